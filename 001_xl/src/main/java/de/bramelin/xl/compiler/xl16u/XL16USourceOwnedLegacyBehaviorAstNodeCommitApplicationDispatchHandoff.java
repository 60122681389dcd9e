/*
 * Bundles the seven commit application dispatch results into one immutable value, so later
 * pipeline steps can receive them as a single argument. Callers create it through the static of
 * method, which passes its arguments unchanged to the private constructor. The constructor runs
 * requireNotNull on each argument in turn and stores the returned value in a final field. The
 * getters then return those stored references, and no method replaces them, so a handoff keeps the
 * same seven results for its whole life.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Holds the seven commit application dispatch results, from call site through backend closure, in
 * build order. Every result must be non-null.
 */
final class XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationDispatchHandoff {

    /**
     * Fields are declared in build order, from the call site result down to the backend closure
     * result. The constructor checks and assigns them in that same order, so the first argument
     * checked is always the earliest stage.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult callSiteResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult invocationResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult invocationBindingResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult backendInvocationExecutionResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult backendImplementationResult;
    /**
     * Holds the commit application snapshot result, which the field name and its getter call the
     * stage output result.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult stageOutputResult;
    /**
     * Holds the backend closure result, the last stage, which the field name and its getter call
     * the backend finalization result.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult backendFinalizationResult;

    /**
     * Other classes can only create instances here, because the constructor is private. The
     * arguments are positional, so callers must pass them in the build order of the fields. Each
     * argument reaches the constructor unchanged, and this method adds no checks of its own.
     */
    static XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationDispatchHandoff of(
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult callSiteResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult invocationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult invocationBindingResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult backendInvocationExecutionResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult backendImplementationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult stageOutputResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult backendFinalizationResult) {
        return new XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationDispatchHandoff(
                callSiteResult,
                invocationResult,
                invocationBindingResult,
                backendInvocationExecutionResult,
                backendImplementationResult,
                stageOutputResult,
                backendFinalizationResult);
    }

    /**
     * The class comment requires every argument to be non-null, and this constructor is where that
     * rule is checked, before the object can reach any caller.
     */
    private XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationDispatchHandoff(
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult callSiteResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult invocationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult invocationBindingResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult backendInvocationExecutionResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult backendImplementationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult stageOutputResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult backendFinalizationResult) {
        // Each argument goes through requireNotNull with its parameter name as the label, and the
        // field stores the value that call returns.
        this.callSiteResult = XL16UContracts.requireNotNull(callSiteResult, "callSiteResult");
        this.invocationResult = XL16UContracts.requireNotNull(invocationResult, "invocationResult");
        this.invocationBindingResult = XL16UContracts.requireNotNull(invocationBindingResult, "invocationBindingResult");
        this.backendInvocationExecutionResult = XL16UContracts.requireNotNull(backendInvocationExecutionResult, "backendInvocationExecutionResult");
        this.backendImplementationResult = XL16UContracts.requireNotNull(backendImplementationResult, "backendImplementationResult");
        this.stageOutputResult = XL16UContracts.requireNotNull(stageOutputResult, "stageOutputResult");
        this.backendFinalizationResult = XL16UContracts.requireNotNull(backendFinalizationResult, "backendFinalizationResult");
    }

    /**
     * Getters return the stored references directly and check nothing, because non-null was
     * settled once in the constructor and final fields cannot be reassigned.
     */
    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult getCallSiteResult() {
        return callSiteResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult getInvocationResult() {
        return invocationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult getInvocationBindingResult() {
        return invocationBindingResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult getBackendInvocationExecutionResult() {
        return backendInvocationExecutionResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult getBackendImplementationResult() {
        return backendImplementationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult getStageOutputResult() {
        // Returns the snapshot result that is stored under the stage output name.
        return stageOutputResult;
    }

    /**
     * Returns the backend closure result, the last of the seven in build order.
     */
    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult getBackendFinalizationResult() {
        return backendFinalizationResult;
    }
}
