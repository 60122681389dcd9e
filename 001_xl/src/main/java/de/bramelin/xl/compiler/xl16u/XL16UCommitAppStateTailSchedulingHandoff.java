/*
 * Holds seven commit/app-state tail descriptors for a scheduling step: summary, route, payload
 * index, dispatch plan, execution result, materialization result and delivery payload index. The
 * static factory passes them to the private constructor, which stores each one once, and the
 * getters return those stored references unchanged. Nothing here checks readiness or builds jobs.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Descriptors-only scheduling handoff for commit/app-state tail routes.
 *
 * <p>This view collects the prerequisite handoff objects without creating
 * executable jobs.</p>
 */
final class XL16UCommitAppStateTailSchedulingHandoff {

	/**
	 * Every field is final and set only in the constructor, so the handoff always exposes the same
	 * seven objects.
	 */
	private final XL16UCommitAppStateTailSummary summary;
	private final XL16UCommitAppStateTailRoute route;
	private final XL16UCommitAppStateTailPayloadIndex payloadIndex;
	private final XL16UCommitAppStateTailDispatchPlan dispatchPlan;
	private final XL16UCommitAppStateTailExecutionResult executionResult;
	private final XL16UCommitAppStateTailMaterializationResult materializationResult;
	private final XL16UCommitAppStateTailDeliveryPayloadIndex deliveryPayloadIndex;

	/**
	 * Creates a descriptors-only scheduling handoff.
	 *
	 * @return scheduling handoff
	 */
	static XL16UCommitAppStateTailSchedulingHandoff of(
		XL16UCommitAppStateTailSummary summary,
		XL16UCommitAppStateTailRoute route,
		XL16UCommitAppStateTailPayloadIndex payloadIndex,
		XL16UCommitAppStateTailDispatchPlan dispatchPlan,
		XL16UCommitAppStateTailExecutionResult executionResult,
		XL16UCommitAppStateTailMaterializationResult materializationResult,
		XL16UCommitAppStateTailDeliveryPayloadIndex deliveryPayloadIndex)
	{
		// Each parameter has a distinct type, so passing the arguments in the wrong order does not
		// compile.
		return new XL16UCommitAppStateTailSchedulingHandoff(
			summary,
			route,
			payloadIndex,
			dispatchPlan,
			executionResult,
			materializationResult,
			deliveryPayloadIndex);
	}

	private XL16UCommitAppStateTailSchedulingHandoff(
		XL16UCommitAppStateTailSummary summary,
		XL16UCommitAppStateTailRoute route,
		XL16UCommitAppStateTailPayloadIndex payloadIndex,
		XL16UCommitAppStateTailDispatchPlan dispatchPlan,
		XL16UCommitAppStateTailExecutionResult executionResult,
		XL16UCommitAppStateTailMaterializationResult materializationResult,
		XL16UCommitAppStateTailDeliveryPayloadIndex deliveryPayloadIndex)
	{
		// Each argument goes through XL16UContracts.requireNotNull with its own parameter name
		// before it is stored. Nothing checks that route wraps this same summary, so callers must
		// pass objects from one pipeline run.
		this.summary = XL16UContracts.requireNotNull(summary, "summary");
		this.route = XL16UContracts.requireNotNull(route, "route");
		this.payloadIndex = XL16UContracts.requireNotNull(payloadIndex, "payloadIndex");
		this.dispatchPlan = XL16UContracts.requireNotNull(dispatchPlan, "dispatchPlan");
		this.executionResult = XL16UContracts.requireNotNull(executionResult, "executionResult");
		this.materializationResult =
			XL16UContracts.requireNotNull(materializationResult, "materializationResult");
		this.deliveryPayloadIndex =
			XL16UContracts.requireNotNull(deliveryPayloadIndex, "deliveryPayloadIndex");
	}

	/** @return commit/app-state tail summary */
	public XL16UCommitAppStateTailSummary getSummary() {
		// No getter consults readiness, so a blocked tail route still hands over every descriptor.
		// Callers should check route.usesCommitAppStateTail() or
		// requiresCompatibilitySourceFallback() before using tail output.
		return summary;
	}

	/** @return commit/app-state tail route */
	public XL16UCommitAppStateTailRoute getRoute() {
		return route;
	}

	/** @return commit/app-state payload index */
	public XL16UCommitAppStateTailPayloadIndex getPayloadIndex() {
		return payloadIndex;
	}

	/** @return commit/app-state dispatch plan */
	public XL16UCommitAppStateTailDispatchPlan getDispatchPlan() {
		return dispatchPlan;
	}

	/** @return commit/app-state execution result */
	public XL16UCommitAppStateTailExecutionResult getExecutionResult() {
		return executionResult;
	}

	/** @return commit/app-state materialization result */
	public XL16UCommitAppStateTailMaterializationResult getMaterializationResult() {
		return materializationResult;
	}

	/** @return commit/app-state delivery payload index */
	public XL16UCommitAppStateTailDeliveryPayloadIndex getDeliveryPayloadIndex() {
		// The delivery payload index comes back as given, like the other six getters.
		return deliveryPayloadIndex;
	}
}
