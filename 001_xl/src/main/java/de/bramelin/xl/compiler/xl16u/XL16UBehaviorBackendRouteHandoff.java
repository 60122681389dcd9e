/*
 * Holds one set of behavior backend route results as a single immutable value. The static factory
 * forwards its arguments unchanged to the private constructor. The constructor checks each
 * argument for null in parameter order and stores it in a final field. The getters return those
 * same references. Nothing here computes, combines or changes a route, and no field can be
 * replaced after construction. A holder is either fully populated or never created.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Immutable holder for the twenty-nine core behavior backend routes, from the selected call-site
 * link to the commit-state application-state mutation runtime route, in build order. Every route
 * must be non-null.
 */
final class XL16UBehaviorBackendRouteHandoff {

	/**
	 * The selected call-site link comes from the codegen side; every other field holds a backend
	 * route result.
	 */
	private final XL16UBehaviorCodegenSelectedCallSiteLinkResult selectedCallSiteLinkResult;
	/**
	 * These ten fields hold the plain routes, from call site through state commit, each with its
	 * own result type.
	 */
	private final XL16UBehaviorBackendCallSiteRouteResult callSiteRouteResult;
	private final XL16UBehaviorBackendInvocationRouteResult invocationRouteResult;
	private final XL16UBehaviorBackendStageRouteResult stageRouteResult;
	private final XL16UBehaviorBackendCompletionRouteResult completionRouteResult;
	private final XL16UBehaviorBackendMutationRouteResult mutationRouteResult;
	private final XL16UBehaviorBackendNodeObjectRouteResult nodeObjectRouteResult;
	private final XL16UBehaviorBackendRetirementRouteResult retirementRouteResult;
	private final XL16UBehaviorBackendPayloadDeliveryRouteResult payloadDeliveryRouteResult;
	private final XL16UBehaviorBackendStateMutationRouteResult stateMutationRouteResult;
	private final XL16UBehaviorBackendStateCommitRouteResult stateCommitRouteResult;
	/**
	 * These six fields hold the commit routes without the Runtime suffix, ending with the commit
	 * result route.
	 */
	private final XL16UBehaviorBackendCommitApplicationRouteResult commitApplicationRouteResult;
	private final XL16UBehaviorBackendCommitDeliveryRouteResult commitDeliveryRouteResult;
	private final XL16UBehaviorBackendCommitInvocationRouteResult commitInvocationRouteResult;
	private final XL16UBehaviorBackendCommitStageRouteResult commitStageRouteResult;
	private final XL16UBehaviorBackendCommitMutationRouteResult commitMutationRouteResult;
	private final XL16UBehaviorBackendCommitResultRouteResult commitResultRouteResult;
	/**
	 * These five fields hold the commit runtime routes: application, delivery, invocation, stage
	 * and mutation.
	 */
	private final XL16UBehaviorBackendCommitApplicationRuntimeRouteResult commitApplicationRuntimeRouteResult;
	private final XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult commitDeliveryRuntimeRouteResult;
	private final XL16UBehaviorBackendCommitInvocationRuntimeRouteResult commitInvocationRuntimeRouteResult;
	private final XL16UBehaviorBackendCommitStageRuntimeRouteResult commitStageRuntimeRouteResult;
	private final XL16UBehaviorBackendCommitMutationRuntimeRouteResult commitMutationRuntimeRouteResult;
	/**
	 * The commit state runtime route is followed by the six commit-state-application runtime
	 * routes, whose names grow by one qualifier at a time.
	 */
	private final XL16UBehaviorBackendCommitStateRuntimeRouteResult commitStateRuntimeRouteResult;
	private final XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult commitStateApplicationRuntimeRouteResult;
	private final XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult commitStateApplicationInvocationRuntimeRouteResult;
	private final XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult commitStateApplicationStageRuntimeRouteResult;
	private final XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult commitStateApplicationMutationRuntimeRouteResult;
	private final XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult commitStateApplicationStateRuntimeRouteResult;
	/**
	 * This is the last field. It is also the last parameter of the factory and the constructor,
	 * and the last field checked.
	 */
	private final XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult commitStateApplicationStateMutationRuntimeRouteResult;

	/**
	 * The factory adds no checks of its own; validation happens in the constructor. Each parameter
	 * has a distinct type, so two swapped arguments cause a compile error, not a silently misfiled
	 * route.
	 */
	static XL16UBehaviorBackendRouteHandoff of(
			final XL16UBehaviorCodegenSelectedCallSiteLinkResult selectedCallSiteLinkResult,
			final XL16UBehaviorBackendCallSiteRouteResult callSiteRouteResult,
			final XL16UBehaviorBackendInvocationRouteResult invocationRouteResult,
			final XL16UBehaviorBackendStageRouteResult stageRouteResult,
			final XL16UBehaviorBackendCompletionRouteResult completionRouteResult,
			final XL16UBehaviorBackendMutationRouteResult mutationRouteResult,
			final XL16UBehaviorBackendNodeObjectRouteResult nodeObjectRouteResult,
			final XL16UBehaviorBackendRetirementRouteResult retirementRouteResult,
			final XL16UBehaviorBackendPayloadDeliveryRouteResult payloadDeliveryRouteResult,
			final XL16UBehaviorBackendStateMutationRouteResult stateMutationRouteResult,
			final XL16UBehaviorBackendStateCommitRouteResult stateCommitRouteResult,
			final XL16UBehaviorBackendCommitApplicationRouteResult commitApplicationRouteResult,
			final XL16UBehaviorBackendCommitDeliveryRouteResult commitDeliveryRouteResult,
			final XL16UBehaviorBackendCommitInvocationRouteResult commitInvocationRouteResult,
			final XL16UBehaviorBackendCommitStageRouteResult commitStageRouteResult,
			final XL16UBehaviorBackendCommitMutationRouteResult commitMutationRouteResult,
			final XL16UBehaviorBackendCommitResultRouteResult commitResultRouteResult,
			final XL16UBehaviorBackendCommitApplicationRuntimeRouteResult commitApplicationRuntimeRouteResult,
			final XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult commitDeliveryRuntimeRouteResult,
			final XL16UBehaviorBackendCommitInvocationRuntimeRouteResult commitInvocationRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStageRuntimeRouteResult commitStageRuntimeRouteResult,
			final XL16UBehaviorBackendCommitMutationRuntimeRouteResult commitMutationRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStateRuntimeRouteResult commitStateRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult commitStateApplicationRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult commitStateApplicationInvocationRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult commitStateApplicationStageRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult commitStateApplicationMutationRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult commitStateApplicationStateRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult commitStateApplicationStateMutationRuntimeRouteResult) {
		// The arguments are passed in exactly the order the constructor declares them. That order
		// matches the field order.
		return new XL16UBehaviorBackendRouteHandoff(
				selectedCallSiteLinkResult,
				callSiteRouteResult,
				invocationRouteResult,
				stageRouteResult,
				completionRouteResult,
				mutationRouteResult,
				nodeObjectRouteResult,
				retirementRouteResult,
				payloadDeliveryRouteResult,
				stateMutationRouteResult,
				stateCommitRouteResult,
				commitApplicationRouteResult,
				commitDeliveryRouteResult,
				commitInvocationRouteResult,
				commitStageRouteResult,
				commitMutationRouteResult,
				commitResultRouteResult,
				commitApplicationRuntimeRouteResult,
				commitDeliveryRuntimeRouteResult,
				commitInvocationRuntimeRouteResult,
				commitStageRuntimeRouteResult,
				commitMutationRuntimeRouteResult,
				commitStateRuntimeRouteResult,
				commitStateApplicationRuntimeRouteResult,
				commitStateApplicationInvocationRuntimeRouteResult,
				commitStateApplicationStageRuntimeRouteResult,
				commitStateApplicationMutationRuntimeRouteResult,
				commitStateApplicationStateRuntimeRouteResult,
				commitStateApplicationStateMutationRuntimeRouteResult);
	}

	/**
	 * The constructor is private, so the factory is the only way to build a holder. A caller
	 * outside this class cannot produce an instance that skipped the null checks.
	 */
	private XL16UBehaviorBackendRouteHandoff(
			final XL16UBehaviorCodegenSelectedCallSiteLinkResult selectedCallSiteLinkResult,
			final XL16UBehaviorBackendCallSiteRouteResult callSiteRouteResult,
			final XL16UBehaviorBackendInvocationRouteResult invocationRouteResult,
			final XL16UBehaviorBackendStageRouteResult stageRouteResult,
			final XL16UBehaviorBackendCompletionRouteResult completionRouteResult,
			final XL16UBehaviorBackendMutationRouteResult mutationRouteResult,
			final XL16UBehaviorBackendNodeObjectRouteResult nodeObjectRouteResult,
			final XL16UBehaviorBackendRetirementRouteResult retirementRouteResult,
			final XL16UBehaviorBackendPayloadDeliveryRouteResult payloadDeliveryRouteResult,
			final XL16UBehaviorBackendStateMutationRouteResult stateMutationRouteResult,
			final XL16UBehaviorBackendStateCommitRouteResult stateCommitRouteResult,
			final XL16UBehaviorBackendCommitApplicationRouteResult commitApplicationRouteResult,
			final XL16UBehaviorBackendCommitDeliveryRouteResult commitDeliveryRouteResult,
			final XL16UBehaviorBackendCommitInvocationRouteResult commitInvocationRouteResult,
			final XL16UBehaviorBackendCommitStageRouteResult commitStageRouteResult,
			final XL16UBehaviorBackendCommitMutationRouteResult commitMutationRouteResult,
			final XL16UBehaviorBackendCommitResultRouteResult commitResultRouteResult,
			final XL16UBehaviorBackendCommitApplicationRuntimeRouteResult commitApplicationRuntimeRouteResult,
			final XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult commitDeliveryRuntimeRouteResult,
			final XL16UBehaviorBackendCommitInvocationRuntimeRouteResult commitInvocationRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStageRuntimeRouteResult commitStageRuntimeRouteResult,
			final XL16UBehaviorBackendCommitMutationRuntimeRouteResult commitMutationRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStateRuntimeRouteResult commitStateRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult commitStateApplicationRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult commitStateApplicationInvocationRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult commitStateApplicationStageRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult commitStateApplicationMutationRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult commitStateApplicationStateRuntimeRouteResult,
			final XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult commitStateApplicationStateMutationRuntimeRouteResult) {
		// The checks run top to bottom, so the first null argument in parameter order is the one
		// reported by name. Fields before it are assigned, but the partly built object is never
		// returned.
		this.selectedCallSiteLinkResult = XL16UContracts.requireNotNull(selectedCallSiteLinkResult, "selectedCallSiteLinkResult");
		this.callSiteRouteResult = XL16UContracts.requireNotNull(callSiteRouteResult, "callSiteRouteResult");
		this.invocationRouteResult = XL16UContracts.requireNotNull(invocationRouteResult, "invocationRouteResult");
		this.stageRouteResult = XL16UContracts.requireNotNull(stageRouteResult, "stageRouteResult");
		this.completionRouteResult = XL16UContracts.requireNotNull(completionRouteResult, "completionRouteResult");
		this.mutationRouteResult = XL16UContracts.requireNotNull(mutationRouteResult, "mutationRouteResult");
		this.nodeObjectRouteResult = XL16UContracts.requireNotNull(nodeObjectRouteResult, "nodeObjectRouteResult");
		this.retirementRouteResult = XL16UContracts.requireNotNull(retirementRouteResult, "retirementRouteResult");
		this.payloadDeliveryRouteResult = XL16UContracts.requireNotNull(payloadDeliveryRouteResult, "payloadDeliveryRouteResult");
		this.stateMutationRouteResult = XL16UContracts.requireNotNull(stateMutationRouteResult, "stateMutationRouteResult");
		this.stateCommitRouteResult = XL16UContracts.requireNotNull(stateCommitRouteResult, "stateCommitRouteResult");
		this.commitApplicationRouteResult = XL16UContracts.requireNotNull(commitApplicationRouteResult, "commitApplicationRouteResult");
		this.commitDeliveryRouteResult = XL16UContracts.requireNotNull(commitDeliveryRouteResult, "commitDeliveryRouteResult");
		this.commitInvocationRouteResult = XL16UContracts.requireNotNull(commitInvocationRouteResult, "commitInvocationRouteResult");
		this.commitStageRouteResult = XL16UContracts.requireNotNull(commitStageRouteResult, "commitStageRouteResult");
		this.commitMutationRouteResult = XL16UContracts.requireNotNull(commitMutationRouteResult, "commitMutationRouteResult");
		this.commitResultRouteResult = XL16UContracts.requireNotNull(commitResultRouteResult, "commitResultRouteResult");
		// From here on the checks cover the runtime routes. The same rule applies: each argument
		// is checked and its name is passed with it.
		this.commitApplicationRuntimeRouteResult = XL16UContracts.requireNotNull(commitApplicationRuntimeRouteResult, "commitApplicationRuntimeRouteResult");
		this.commitDeliveryRuntimeRouteResult = XL16UContracts.requireNotNull(commitDeliveryRuntimeRouteResult, "commitDeliveryRuntimeRouteResult");
		this.commitInvocationRuntimeRouteResult = XL16UContracts.requireNotNull(commitInvocationRuntimeRouteResult, "commitInvocationRuntimeRouteResult");
		this.commitStageRuntimeRouteResult = XL16UContracts.requireNotNull(commitStageRuntimeRouteResult, "commitStageRuntimeRouteResult");
		this.commitMutationRuntimeRouteResult = XL16UContracts.requireNotNull(commitMutationRuntimeRouteResult, "commitMutationRuntimeRouteResult");
		this.commitStateRuntimeRouteResult = XL16UContracts.requireNotNull(commitStateRuntimeRouteResult, "commitStateRuntimeRouteResult");
		this.commitStateApplicationRuntimeRouteResult = XL16UContracts.requireNotNull(commitStateApplicationRuntimeRouteResult, "commitStateApplicationRuntimeRouteResult");
		this.commitStateApplicationInvocationRuntimeRouteResult = XL16UContracts.requireNotNull(commitStateApplicationInvocationRuntimeRouteResult, "commitStateApplicationInvocationRuntimeRouteResult");
		this.commitStateApplicationStageRuntimeRouteResult = XL16UContracts.requireNotNull(commitStateApplicationStageRuntimeRouteResult, "commitStateApplicationStageRuntimeRouteResult");
		this.commitStateApplicationMutationRuntimeRouteResult = XL16UContracts.requireNotNull(commitStateApplicationMutationRuntimeRouteResult, "commitStateApplicationMutationRuntimeRouteResult");
		this.commitStateApplicationStateRuntimeRouteResult = XL16UContracts.requireNotNull(commitStateApplicationStateRuntimeRouteResult, "commitStateApplicationStateRuntimeRouteResult");
		// Once this last check passes, all fields are non-null for the lifetime of the holder.
		this.commitStateApplicationStateMutationRuntimeRouteResult = XL16UContracts.requireNotNull(commitStateApplicationStateMutationRuntimeRouteResult, "commitStateApplicationStateMutationRuntimeRouteResult");
	}

	/**
	 * Every getter below returns its field unchanged, with no copy and no lazy work. Two calls on
	 * the same holder return the same object.
	 */
	public XL16UBehaviorCodegenSelectedCallSiteLinkResult getSelectedCallSiteLinkResult() {
		return selectedCallSiteLinkResult;
	}

	public XL16UBehaviorBackendCallSiteRouteResult getCallSiteRouteResult() {
		return callSiteRouteResult;
	}

	public XL16UBehaviorBackendInvocationRouteResult getInvocationRouteResult() {
		return invocationRouteResult;
	}

	public XL16UBehaviorBackendStageRouteResult getStageRouteResult() {
		return stageRouteResult;
	}

	public XL16UBehaviorBackendCompletionRouteResult getCompletionRouteResult() {
		return completionRouteResult;
	}

	public XL16UBehaviorBackendMutationRouteResult getMutationRouteResult() {
		return mutationRouteResult;
	}

	public XL16UBehaviorBackendNodeObjectRouteResult getNodeObjectRouteResult() {
		return nodeObjectRouteResult;
	}

	public XL16UBehaviorBackendRetirementRouteResult getRetirementRouteResult() {
		return retirementRouteResult;
	}

	public XL16UBehaviorBackendPayloadDeliveryRouteResult getPayloadDeliveryRouteResult() {
		return payloadDeliveryRouteResult;
	}

	public XL16UBehaviorBackendStateMutationRouteResult getStateMutationRouteResult() {
		return stateMutationRouteResult;
	}

	public XL16UBehaviorBackendStateCommitRouteResult getStateCommitRouteResult() {
		return stateCommitRouteResult;
	}

	/**
	 * The commit route getters follow the same order as the fields, so they can be read side by
	 * side with the factory's parameter list.
	 */
	public XL16UBehaviorBackendCommitApplicationRouteResult getCommitApplicationRouteResult() {
		return commitApplicationRouteResult;
	}

	public XL16UBehaviorBackendCommitDeliveryRouteResult getCommitDeliveryRouteResult() {
		return commitDeliveryRouteResult;
	}

	public XL16UBehaviorBackendCommitInvocationRouteResult getCommitInvocationRouteResult() {
		return commitInvocationRouteResult;
	}

	public XL16UBehaviorBackendCommitStageRouteResult getCommitStageRouteResult() {
		return commitStageRouteResult;
	}

	public XL16UBehaviorBackendCommitMutationRouteResult getCommitMutationRouteResult() {
		return commitMutationRouteResult;
	}

	public XL16UBehaviorBackendCommitResultRouteResult getCommitResultRouteResult() {
		return commitResultRouteResult;
	}

	/**
	 * The runtime route getters start here and run in field order.
	 */
	public XL16UBehaviorBackendCommitApplicationRuntimeRouteResult getCommitApplicationRuntimeRouteResult() {
		return commitApplicationRuntimeRouteResult;
	}

	public XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult getCommitDeliveryRuntimeRouteResult() {
		return commitDeliveryRuntimeRouteResult;
	}

	public XL16UBehaviorBackendCommitInvocationRuntimeRouteResult getCommitInvocationRuntimeRouteResult() {
		return commitInvocationRuntimeRouteResult;
	}

	public XL16UBehaviorBackendCommitStageRuntimeRouteResult getCommitStageRuntimeRouteResult() {
		return commitStageRuntimeRouteResult;
	}

	public XL16UBehaviorBackendCommitMutationRuntimeRouteResult getCommitMutationRuntimeRouteResult() {
		return commitMutationRuntimeRouteResult;
	}

	public XL16UBehaviorBackendCommitStateRuntimeRouteResult getCommitStateRuntimeRouteResult() {
		return commitStateRuntimeRouteResult;
	}

	/**
	 * The six commit-state-application runtime getters start here, and each returns its own
	 * distinct result type.
	 */
	public XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult getCommitStateApplicationRuntimeRouteResult() {
		return commitStateApplicationRuntimeRouteResult;
	}

	public XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult getCommitStateApplicationInvocationRuntimeRouteResult() {
		return commitStateApplicationInvocationRuntimeRouteResult;
	}

	public XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult getCommitStateApplicationStageRuntimeRouteResult() {
		return commitStateApplicationStageRuntimeRouteResult;
	}

	public XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult getCommitStateApplicationMutationRuntimeRouteResult() {
		return commitStateApplicationMutationRuntimeRouteResult;
	}

	public XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult getCommitStateApplicationStateRuntimeRouteResult() {
		return commitStateApplicationStateRuntimeRouteResult;
	}

	/**
	 * This returns the last route the holder keeps. Like every other getter, it is never null.
	 */
	public XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult getCommitStateApplicationStateMutationRuntimeRouteResult() {
		return commitStateApplicationStateMutationRuntimeRouteResult;
	}
}
