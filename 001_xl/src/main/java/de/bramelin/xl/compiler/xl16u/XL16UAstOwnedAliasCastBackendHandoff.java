/*
 * Holds ten alias-cast backend stage results (plan, bytecode requests, prepared work, bytecode
 * plan, bytecode emission, method-body template, bytecode artifact, loaded artifact, a
 * source-expression method body and a source-expression method-body collection), each required to
 * be non-null. Nothing is computed or cached here: every count, readiness flag, state and blocker
 * getter forwards to one held object, so each value is whatever that object reports at call time.
 * No aggregate readiness is offered, so a caller wanting the whole handoff ready must check each
 * stage flag itself.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UAstOwnedAliasCastBackendHandoff
{
	private final XL16UAstOwnedBackendAliasCastPlanResult planResult;
	private final XL16UAstOwnedBackendAliasCastBytecodeRequestResult bytecodeRequestResult;
	private final XL16UAstOwnedBackendAliasCastPreparedWork preparedWork;
	private final XL16UAstOwnedBackendAliasCastBytecodePlan bytecodePlan;
	private final XL16UAstOwnedBackendAliasCastBytecodeEmissionResult bytecodeEmissionResult;
	private final XL16UAstOwnedBackendAliasCastMethodBodyTemplate methodBodyTemplate;
	private final XL16UAstOwnedBackendAliasCastBytecodeArtifact bytecodeArtifact;
	private final XL16UAstOwnedBackendAliasCastLoadedArtifact loadedArtifact;
	private final XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult
		sourceExpressionMethodBodyResult;
	private final XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult
		sourceExpressionMethodBodyCollectionResult;

	/**
	 * Only way to build a handoff; every argument goes straight to the private constructor in the
	 * same order.
	 */
	static XL16UAstOwnedAliasCastBackendHandoff of(
		XL16UAstOwnedBackendAliasCastPlanResult planResult,
		XL16UAstOwnedBackendAliasCastBytecodeRequestResult bytecodeRequestResult,
		XL16UAstOwnedBackendAliasCastPreparedWork preparedWork,
		XL16UAstOwnedBackendAliasCastBytecodePlan bytecodePlan,
		XL16UAstOwnedBackendAliasCastBytecodeEmissionResult bytecodeEmissionResult,
		XL16UAstOwnedBackendAliasCastMethodBodyTemplate methodBodyTemplate,
		XL16UAstOwnedBackendAliasCastBytecodeArtifact bytecodeArtifact,
		XL16UAstOwnedBackendAliasCastLoadedArtifact loadedArtifact,
		XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult
			sourceExpressionMethodBodyResult,
		XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult
			sourceExpressionMethodBodyCollectionResult)
	{
		return new XL16UAstOwnedAliasCastBackendHandoff(
			planResult,
			bytecodeRequestResult,
			preparedWork,
			bytecodePlan,
			bytecodeEmissionResult,
			methodBodyTemplate,
			bytecodeArtifact,
			loadedArtifact,
			sourceExpressionMethodBodyResult,
			sourceExpressionMethodBodyCollectionResult);
	}

	/**
	 * Each argument is checked with XL16UContracts.requireNotNull, passing its own parameter name,
	 * in declaration order, so the first null argument is the one reported.
	 */
	private XL16UAstOwnedAliasCastBackendHandoff(
		XL16UAstOwnedBackendAliasCastPlanResult planResult,
		XL16UAstOwnedBackendAliasCastBytecodeRequestResult bytecodeRequestResult,
		XL16UAstOwnedBackendAliasCastPreparedWork preparedWork,
		XL16UAstOwnedBackendAliasCastBytecodePlan bytecodePlan,
		XL16UAstOwnedBackendAliasCastBytecodeEmissionResult bytecodeEmissionResult,
		XL16UAstOwnedBackendAliasCastMethodBodyTemplate methodBodyTemplate,
		XL16UAstOwnedBackendAliasCastBytecodeArtifact bytecodeArtifact,
		XL16UAstOwnedBackendAliasCastLoadedArtifact loadedArtifact,
		XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult
			sourceExpressionMethodBodyResult,
		XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult
			sourceExpressionMethodBodyCollectionResult)
	{
		this.planResult = XL16UContracts.requireNotNull(planResult, "planResult");
		this.bytecodeRequestResult = XL16UContracts.requireNotNull(
			bytecodeRequestResult,
			"bytecodeRequestResult");
		this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
		this.bytecodePlan = XL16UContracts.requireNotNull(bytecodePlan, "bytecodePlan");
		this.bytecodeEmissionResult = XL16UContracts.requireNotNull(
			bytecodeEmissionResult,
			"bytecodeEmissionResult");
		this.methodBodyTemplate = XL16UContracts.requireNotNull(
			methodBodyTemplate,
			"methodBodyTemplate");
		this.bytecodeArtifact = XL16UContracts.requireNotNull(bytecodeArtifact, "bytecodeArtifact");
		this.loadedArtifact = XL16UContracts.requireNotNull(loadedArtifact, "loadedArtifact");
		this.sourceExpressionMethodBodyResult = XL16UContracts.requireNotNull(
			sourceExpressionMethodBodyResult,
			"sourceExpressionMethodBodyResult");
		this.sourceExpressionMethodBodyCollectionResult = XL16UContracts.requireNotNull(
			sourceExpressionMethodBodyCollectionResult,
			"sourceExpressionMethodBodyCollectionResult");
	}

	public XL16UAstOwnedBackendAliasCastPlanResult getPlanResult()
	{
		return planResult;
	}

	public XL16UAstOwnedBackendAliasCastBytecodeRequestResult getBytecodeRequestResult()
	{
		return bytecodeRequestResult;
	}

	public XL16UAstOwnedBackendAliasCastPreparedWork getPreparedWork()
	{
		return preparedWork;
	}

	public XL16UAstOwnedBackendAliasCastBytecodePlan getBytecodePlan()
	{
		return bytecodePlan;
	}

	public XL16UAstOwnedBackendAliasCastBytecodeEmissionResult getBytecodeEmissionResult()
	{
		return bytecodeEmissionResult;
	}

	public XL16UAstOwnedBackendAliasCastMethodBodyTemplate getMethodBodyTemplate()
	{
		return methodBodyTemplate;
	}

	public XL16UAstOwnedBackendAliasCastBytecodeArtifact getBytecodeArtifact()
	{
		return bytecodeArtifact;
	}

	public XL16UAstOwnedBackendAliasCastLoadedArtifact getLoadedArtifact()
	{
		return loadedArtifact;
	}

	public XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult
		getSourceExpressionMethodBodyResult()
	{
		return sourceExpressionMethodBodyResult;
	}

	public XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult
		getSourceExpressionMethodBodyCollectionResult()
	{
		return sourceExpressionMethodBodyCollectionResult;
	}

	/**
	 * Plan, bytecode request, prepared work, bytecode plan and bytecode emission each expose a
	 * total count paired with an unsupported count, both read from the same stage object.
	 */
	public int getPlanCount()
	{
		return planResult.getPlanCount();
	}

	public int getUnsupportedPlanCount()
	{
		return planResult.getUnsupportedPlanCount();
	}

	/**
	 * Forwards only the plan stage's own readiness; a ready plan says nothing about later stages.
	 */
	public boolean planningReady()
	{
		return planResult.readyForAstOwnedAliasCastPlanning();
	}

	public int getBytecodeRequestCount()
	{
		return bytecodeRequestResult.getRequestCount();
	}

	public int getUnsupportedBytecodeRequestCount()
	{
		return bytecodeRequestResult.getUnsupportedRequestCount();
	}

	public boolean bytecodeRequestsReady()
	{
		return bytecodeRequestResult.readyForAstOwnedAliasCastBytecodeRequests();
	}

	/**
	 * Both prepared-work counts come from the prepared work's alias-cast totals, not from a
	 * separate work tally.
	 */
	public int getPreparedWorkCount()
	{
		return preparedWork.getAliasCastCount();
	}

	public int getUnsupportedPreparedWorkCount()
	{
		return preparedWork.getUnsupportedAliasCastCount();
	}

	public boolean preparedWorkReady()
	{
		return preparedWork.readyForAstOwnedAliasCastPreparedWork();
	}

	/**
	 * Counts operations in the bytecode plan, which need not match the bytecode request count
	 * above since they come from different objects.
	 */
	public int getBytecodeOperationCount()
	{
		return bytecodePlan.getOperationCount();
	}

	public int getUnsupportedBytecodeOperationCount()
	{
		return bytecodePlan.getUnsupportedOperationCount();
	}

	public boolean bytecodePlanReady()
	{
		return bytecodePlan.readyForAstOwnedAliasCastBytecodePlan();
	}

	public int getBytecodeEmissionCount()
	{
		return bytecodeEmissionResult.getEmissionCount();
	}

	public int getUnsupportedBytecodeEmissionCount()
	{
		return bytecodeEmissionResult.getUnsupportedEmissionCount();
	}

	public boolean bytecodeEmissionReady()
	{
		return bytecodeEmissionResult.readyForAstOwnedAliasCastBytecodeEmission();
	}

	/**
	 * The method-body template, bytecode artifact and loaded artifact expose readiness only; no
	 * counts are forwarded for them.
	 */
	public boolean methodBodyTemplateReady()
	{
		return methodBodyTemplate.readyForAstOwnedAliasCastMethodBodyTemplate();
	}

	public boolean bytecodeArtifactReady()
	{
		return bytecodeArtifact.readyForAstOwnedAliasCastBytecodeArtifact();
	}

	public boolean loadedArtifactReady()
	{
		return loadedArtifact.readyForAstOwnedAliasCastLoadedArtifact();
	}

	public boolean sourceExpressionMethodBodyReady()
	{
		return sourceExpressionMethodBodyResult
			.readyForAstOwnedAliasCastSourceExpressionMethodBody();
	}

	/**
	 * Emitted instruction count of the single source-expression method body, kept apart from the
	 * collection's own count returned by getSourceExpressionMethodBodyCollectionEmissionCount.
	 */
	public int getSourceExpressionMethodBodyEmissionCount()
	{
		return sourceExpressionMethodBodyResult.getEmittedInstructionCount();
	}

	public boolean sourceExpressionMethodBodyCollectionReady()
	{
		return sourceExpressionMethodBodyCollectionResult
			.readyForAstOwnedAliasCastSourceExpressionMethodBodyCollection();
	}

	/**
	 * State of the collection stage, taken directly from the collection result and read together
	 * with the blocker reason and fallback getters below.
	 */
	public XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult
		.SourceExpressionMethodBodyCollectionState getSourceExpressionMethodBodyCollectionState()
	{
		return sourceExpressionMethodBodyCollectionResult.getSourceExpressionMethodBodyCollectionState();
	}

	public String getSourceExpressionMethodBodyCollectionBlockerReason()
	{
		return sourceExpressionMethodBodyCollectionResult.getSourceExpressionMethodBodyCollectionBlockerReason();
	}

	/**
	 * The first compatibility-fallback blocker is reported as a kind and a reason through two
	 * separate getters, both read from the collection result.
	 */
	public XL16UAstOwnedSourceExpressionEmission.Kind
		getSourceExpressionMethodBodyCollectionFirstCompatibilityFallbackBlockerKind()
	{
		return sourceExpressionMethodBodyCollectionResult
			.getFirstCompatibilityFallbackBlockerKind();
	}

	public String getSourceExpressionMethodBodyCollectionFirstCompatibilityFallbackBlockerReason()
	{
		return sourceExpressionMethodBodyCollectionResult
			.getFirstCompatibilityFallbackBlockerReason();
	}

	/**
	 * Binding counts of the collection stage: a total and an unsupported count, paired like the
	 * stage counts above.
	 */
	public int getSourceExpressionMethodBodyBindingCount()
	{
		return sourceExpressionMethodBodyCollectionResult.getBindingCount();
	}

	public int getSourceExpressionMethodBodyUnsupportedBindingCount()
	{
		return sourceExpressionMethodBodyCollectionResult.getUnsupportedBindingCount();
	}

	/**
	 * Instructions emitted across the collection, as the collection result reports them; compare
	 * with getSourceExpressionMethodBodyEmissionCount for the single body.
	 */
	public int getSourceExpressionMethodBodyCollectionEmissionCount()
	{
		return sourceExpressionMethodBodyCollectionResult.getEmittedInstructionCount();
	}
}
