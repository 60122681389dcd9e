/*
 * Groups the three runtime hook backend results (intents, plans and bytecode requests) into one
 * holder built only through of. Its private constructor passes each result through
 * XL16UContracts.requireNotNull under its parameter name. Every other method forwards to one of
 * the three, with no caching and no cross-check between stages, so a caller comparing, say, intent
 * and plan counts must do that itself.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * AST-owned XL16U∞ backend handoff of the runtime hook results.
 */
final class XL16UAstOwnedRuntimeHookBackendHandoff {

	private final XL16UAstOwnedBackendRuntimeHookIntentResult intentResult;
	private final XL16UAstOwnedBackendRuntimeHookPlanResult planResult;
	private final XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult bytecodeRequestResult;

	static XL16UAstOwnedRuntimeHookBackendHandoff of(
			XL16UAstOwnedBackendRuntimeHookIntentResult intentResult,
			XL16UAstOwnedBackendRuntimeHookPlanResult planResult,
			XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult bytecodeRequestResult) {
		return new XL16UAstOwnedRuntimeHookBackendHandoff(
				intentResult,
				planResult,
				bytecodeRequestResult);
	}

	private XL16UAstOwnedRuntimeHookBackendHandoff(
			XL16UAstOwnedBackendRuntimeHookIntentResult intentResult,
			XL16UAstOwnedBackendRuntimeHookPlanResult planResult,
			XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult bytecodeRequestResult) {
		this.intentResult = XL16UContracts.requireNotNull(intentResult, "intentResult");
		this.planResult = XL16UContracts.requireNotNull(planResult, "planResult");
		this.bytecodeRequestResult = XL16UContracts.requireNotNull(
				bytecodeRequestResult,
				"bytecodeRequestResult");
	}

	public XL16UAstOwnedBackendRuntimeHookIntentResult getIntentResult() {
		return intentResult;
	}

	public XL16UAstOwnedBackendRuntimeHookPlanResult getPlanResult() {
		return planResult;
	}

	public XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult getBytecodeRequestResult() {
		return bytecodeRequestResult;
	}

	public int getIntentCount() {
		return intentResult.getIntentCount();
	}

	/**
	 * This overload passes the kind straight to the intent result. The plan overload below takes
	 * the same IntentKind type, so one kind value can query both stages.
	 */
	public int getIntentCount(XL16UAstOwnedBackendRuntimeHookIntentResult.IntentKind kind) {
		return intentResult.getIntentCount(kind);
	}

	public boolean intentsReady() {
		return intentResult.readyForAstOwnedRuntimeHookIntents();
	}

	public int getPhysicalValueNormalizationIntentCount() {
		return intentResult.getPhysicalValueNormalizationIntentCount();
	}

	public int getPhysicalValueProjectionIntentCount() {
		return intentResult.getPhysicalValueProjectionIntentCount();
	}

	public int getPlanCount() {
		return planResult.getPlanCount();
	}

	public int getPlanCount(XL16UAstOwnedBackendRuntimeHookIntentResult.IntentKind kind) {
		return planResult.getPlanCount(kind);
	}

	/**
	 * Although named for physical values in general, this reads the plan result's physical value
	 * check plan count. That count is kept separate from the normalization and projection plan
	 * counts that follow.
	 */
	public int getPhysicalValuePlanCount() {
		return planResult.getPhysicalValueCheckPlanCount();
	}

	public int getPhysicalValueNormalizationPlanCount() {
		return planResult.getPhysicalValueNormalizationPlanCount();
	}

	public int getPhysicalValueProjectionPlanCount() {
		return planResult.getPhysicalValueProjectionPlanCount();
	}

	public int getUnsupportedPlanCount() {
		return planResult.getUnsupportedPlanCount();
	}

	public boolean plansReady() {
		return planResult.readyForAstOwnedRuntimeHookPlans();
	}

	public int getBytecodeRequestCount() {
		return bytecodeRequestResult.getRequestCount();
	}

	/**
	 * Bytecode requests are split into physical value, normalization and projection counts plus an
	 * unsupported count, each taken as the request result reports it.
	 */
	public int getPhysicalValueBytecodeRequestCount() {
		return bytecodeRequestResult.getPhysicalValueRequestCount();
	}

	public int getPhysicalValueNormalizationBytecodeRequestCount() {
		return bytecodeRequestResult.getPhysicalValueNormalizationRequestCount();
	}

	public int getPhysicalValueProjectionBytecodeRequestCount() {
		return bytecodeRequestResult.getPhysicalValueProjectionRequestCount();
	}

	public int getUnsupportedBytecodeRequestCount() {
		return bytecodeRequestResult.getUnsupportedRequestCount();
	}

	public boolean bytecodeRequestsReady() {
		return bytecodeRequestResult.readyForAstOwnedRuntimeHookBytecodeRequests();
	}
}
