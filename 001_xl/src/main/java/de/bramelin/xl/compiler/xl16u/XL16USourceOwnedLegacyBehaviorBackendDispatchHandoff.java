/*
 * Gathers the eleven backend dispatch results of the behavior pipeline, from the call site result
 * to the node update result, into one immutable value. The first four results are a dispatch run:
 * call site, invocation, binding and binding execution. Next comes an implementation run of
 * implementation, snapshot and implementation completion. The last four are completion, two
 * guarded mutation results and the node update. The static of method passes its arguments to the
 * private constructor, which checks each one with requireNotNull under its own name and keeps the
 * returned values in final fields for the getters.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Holds the eleven backend dispatch results of the behavior pipeline, from call site through node
 * update, in build order. Every result must be non-null.
 */
final class XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff {

    /**
     * Field order is build order, and it is also the parameter order of of and the constructor.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult callSiteResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult invocationResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult invocationBindingResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult invocationBindingExecutionResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult backendImplementationResult;
    /**
     * Holds the implementation snapshot result, which the field name and its getter call the stage
     * output result.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult stageOutputResult;
    /**
     * Holds the implementation completion result under the backend finalization name. Its type
     * differs from completionResult below, which holds the backend completion result.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult backendFinalizationResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult completionResult;
    /**
     * The guarded mutation result and its stage result are two separate stored values, kept in
     * that order before the node update.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult guardedMutationResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult guardedMutationStageResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult nodeUpdateResult;

    /**
     * Takes eleven positional arguments in build order and passes them through unchanged. Any
     * validation happens in the constructor.
     */
    static XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff of(
            final XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult callSiteResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult invocationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult invocationBindingResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult invocationBindingExecutionResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult backendImplementationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult stageOutputResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult backendFinalizationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult completionResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult guardedMutationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult guardedMutationStageResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult nodeUpdateResult) {
        return new XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff(
                callSiteResult,
                invocationResult,
                invocationBindingResult,
                invocationBindingExecutionResult,
                backendImplementationResult,
                stageOutputResult,
                backendFinalizationResult,
                completionResult,
                guardedMutationResult,
                guardedMutationStageResult,
                nodeUpdateResult);
    }

    /**
     * Private, so of is the only way other classes can create an instance. The class comment
     * requires all eleven arguments to be non-null, and they are checked here.
     */
    private XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff(
            final XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult callSiteResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult invocationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult invocationBindingResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult invocationBindingExecutionResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult backendImplementationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult stageOutputResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult backendFinalizationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult completionResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult guardedMutationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult guardedMutationStageResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult nodeUpdateResult) {
        // Each value is checked with requireNotNull under its parameter name, and the returned
        // value is stored. Checks run in field order, call site first and node update last.
        this.callSiteResult = XL16UContracts.requireNotNull(callSiteResult, "callSiteResult");
        this.invocationResult = XL16UContracts.requireNotNull(invocationResult, "invocationResult");
        this.invocationBindingResult = XL16UContracts.requireNotNull(invocationBindingResult, "invocationBindingResult");
        this.invocationBindingExecutionResult = XL16UContracts.requireNotNull(invocationBindingExecutionResult, "invocationBindingExecutionResult");
        this.backendImplementationResult = XL16UContracts.requireNotNull(backendImplementationResult, "backendImplementationResult");
        this.stageOutputResult = XL16UContracts.requireNotNull(stageOutputResult, "stageOutputResult");
        this.backendFinalizationResult = XL16UContracts.requireNotNull(backendFinalizationResult, "backendFinalizationResult");
        this.completionResult = XL16UContracts.requireNotNull(completionResult, "completionResult");
        this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
        this.guardedMutationStageResult = XL16UContracts.requireNotNull(guardedMutationStageResult, "guardedMutationStageResult");
        this.nodeUpdateResult = XL16UContracts.requireNotNull(nodeUpdateResult, "nodeUpdateResult");
    }

    /**
     * Getters return the stored references directly and check nothing, because the constructor has
     * already checked them.
     */
    public XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult getCallSiteResult() {
        return callSiteResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult getInvocationResult() {
        return invocationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult getInvocationBindingResult() {
        return invocationBindingResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult getInvocationBindingExecutionResult() {
        return invocationBindingExecutionResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult getBackendImplementationResult() {
        return backendImplementationResult;
    }

    /**
     * Returns the snapshot result that is stored under the stage output name.
     */
    public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult getStageOutputResult() {
        return stageOutputResult;
    }

    /**
     * Returns the implementation completion result, not the backend completion result that
     * getCompletionResult returns.
     */
    public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult getBackendFinalizationResult() {
        return backendFinalizationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult getCompletionResult() {
        return completionResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult getGuardedMutationResult() {
        return guardedMutationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult getGuardedMutationStageResult() {
        return guardedMutationStageResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult getNodeUpdateResult() {
        // Returns the node update result, the eleventh and last in build order.
        return nodeUpdateResult;
    }
}
