/*
 * Holds the ten stage results of one guarded commitApp mutation application dispatch together in
 * one record, so a caller can pass the whole chain along and read back any stage. The static
 * factory of is the only entry point and forwards to a private constructor that runs every
 * argument through XL16UContracts.requireNotNull. The fields are final and have no setters, so
 * each getter returns the same instance the factory was given. The bundle does not compare the
 * stages with one another, for example whether the completion result was built from the stored
 * stage finalization result.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Bundles the stage results of one guarded {@code <commitApp>} mutation
 * application dispatch.
 */
final class XL16UCommitAppMutationApplicationDispatchHandoff {
    private final XL16UCommitAppMutationApplicationCallSiteResult callSiteResult;
    private final XL16UCommitAppMutationApplicationInvocationResult invocationResult;
    private final XL16UCommitAppMutationApplicationInvocationBindingResult invocationBindingResult;
    private final XL16UCommitAppMutationApplicationBackendInvocationExecutionResult invocationExecutionResult;
    private final XL16UCommitAppMutationApplicationBackendImplementationResult backendImplementationResult;
    /**
     * The field is named stageOutputResult but holds the backend snapshot result;
     * getStageOutputResult exposes it under that same name.
     */
    private final XL16UCommitAppMutationApplicationBackendSnapshotResult stageOutputResult;
    /**
     * Holds the stage completion result. Its finalizations are what
     * XL16UCommitAppMutationApplicationDispatchCompletionResult turns into completed handoffs.
     */
    private final XL16UCommitAppMutationApplicationStageCompletionResult stageFinalizationResult;
    /**
     * Holds the dispatch completion ledger. It is stored on its own, next to the stage completion
     * result, and is not rebuilt from it here.
     */
    private final XL16UCommitAppMutationApplicationDispatchCompletionResult handoffCompletionResult;
    private final XL16UCommitAppMutationApplicationGuardedMutationResult guardedMutationResult;
    /**
     * Holds the backend result. getStageResult exposes it; it is a separate field from
     * stageOutputResult and stageFinalizationResult.
     */
    private final XL16UCommitAppMutationApplicationBackendResult stageResult;

    /** Creates a guarded dispatch handoff from its stage results. */
    static XL16UCommitAppMutationApplicationDispatchHandoff of(
            XL16UCommitAppMutationApplicationCallSiteResult callSiteResult,
            XL16UCommitAppMutationApplicationInvocationResult invocationResult,
            XL16UCommitAppMutationApplicationInvocationBindingResult invocationBindingResult,
            XL16UCommitAppMutationApplicationBackendInvocationExecutionResult invocationExecutionResult,
            XL16UCommitAppMutationApplicationBackendImplementationResult backendImplementationResult,
            XL16UCommitAppMutationApplicationBackendSnapshotResult stageOutputResult,
            XL16UCommitAppMutationApplicationStageCompletionResult stageFinalizationResult,
            XL16UCommitAppMutationApplicationDispatchCompletionResult handoffCompletionResult,
            XL16UCommitAppMutationApplicationGuardedMutationResult guardedMutationResult,
            XL16UCommitAppMutationApplicationBackendResult stageResult) {
        // Passes the arguments on in the same order as the constructor. All ten parameter types
        // differ, so swapping two of them is caught at compile time and not at run time.
        return new XL16UCommitAppMutationApplicationDispatchHandoff(
                callSiteResult,
                invocationResult,
                invocationBindingResult,
                invocationExecutionResult,
                backendImplementationResult,
                stageOutputResult,
                stageFinalizationResult,
                handoffCompletionResult,
                guardedMutationResult,
                stageResult);
    }

    /** Creates one dispatch handoff record; every stage result is required. */
    private XL16UCommitAppMutationApplicationDispatchHandoff(
            XL16UCommitAppMutationApplicationCallSiteResult callSiteResult,
            XL16UCommitAppMutationApplicationInvocationResult invocationResult,
            XL16UCommitAppMutationApplicationInvocationBindingResult invocationBindingResult,
            XL16UCommitAppMutationApplicationBackendInvocationExecutionResult invocationExecutionResult,
            XL16UCommitAppMutationApplicationBackendImplementationResult backendImplementationResult,
            XL16UCommitAppMutationApplicationBackendSnapshotResult stageOutputResult,
            XL16UCommitAppMutationApplicationStageCompletionResult stageFinalizationResult,
            XL16UCommitAppMutationApplicationDispatchCompletionResult handoffCompletionResult,
            XL16UCommitAppMutationApplicationGuardedMutationResult guardedMutationResult,
            XL16UCommitAppMutationApplicationBackendResult stageResult) {
        // Each requireNotNull call is labelled with its own parameter name and runs in parameter
        // order. When several arguments are null, the call for callSiteResult is reached first and
        // the one for stageResult last.
        this.callSiteResult = XL16UContracts.requireNotNull(callSiteResult, "callSiteResult");
        this.invocationResult = XL16UContracts.requireNotNull(invocationResult, "invocationResult");
        this.invocationBindingResult =
                XL16UContracts.requireNotNull(invocationBindingResult, "invocationBindingResult");
        this.invocationExecutionResult =
                XL16UContracts.requireNotNull(invocationExecutionResult, "invocationExecutionResult");
        this.backendImplementationResult =
                XL16UContracts.requireNotNull(backendImplementationResult, "backendImplementationResult");
        this.stageOutputResult = XL16UContracts.requireNotNull(stageOutputResult, "stageOutputResult");
        this.stageFinalizationResult =
                XL16UContracts.requireNotNull(stageFinalizationResult, "stageFinalizationResult");
        this.handoffCompletionResult =
                XL16UContracts.requireNotNull(handoffCompletionResult, "handoffCompletionResult");
        this.guardedMutationResult =
                XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
        this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
    }

    /** Returns the call-site result represented by this bundle. */
    public XL16UCommitAppMutationApplicationCallSiteResult getCallSiteResult() {
        return callSiteResult;
    }

    /** Returns the invocation result represented by this bundle. */
    public XL16UCommitAppMutationApplicationInvocationResult getInvocationResult() {
        return invocationResult;
    }

    /** Returns the invocation-binding result represented by this bundle. */
    public XL16UCommitAppMutationApplicationInvocationBindingResult getInvocationBindingResult() {
        return invocationBindingResult;
    }

    /** Returns the backend-invocation execution result represented by this bundle. */
    public XL16UCommitAppMutationApplicationBackendInvocationExecutionResult getBackendInvocationExecutionResult() {
        // The getter name says BackendInvocationExecution while the field is
        // invocationExecutionResult; both refer to the same stored value.
        return invocationExecutionResult;
    }

    /** Returns the guarded backend-implementation result represented by this bundle. */
    public XL16UCommitAppMutationApplicationBackendImplementationResult getBackendImplementationResult() {
        return backendImplementationResult;
    }

    /** Returns the backend-output stage result represented by this bundle. */
    public XL16UCommitAppMutationApplicationBackendSnapshotResult getStageOutputResult() {
        return stageOutputResult;
    }

    /** Returns the backend-finalization stage result represented by this bundle. */
    public XL16UCommitAppMutationApplicationStageCompletionResult getStageFinalizationResult() {
        // The finalization stage is stored as an
        // XL16UCommitAppMutationApplicationStageCompletionResult, so the names finalization and
        // completion refer to the same object here.
        return stageFinalizationResult;
    }

    /** Returns the backend-completion result represented by this bundle. */
    public XL16UCommitAppMutationApplicationDispatchCompletionResult getCompletionResult() {
        // The getter is named getCompletionResult, while the field is handoffCompletionResult. It
        // returns the dispatch completion ledger, not the stage completion result from
        // getStageFinalizationResult.
        return handoffCompletionResult;
    }

    /** Returns the guarded backend-mutation result represented by this bundle. */
    public XL16UCommitAppMutationApplicationGuardedMutationResult getGuardedMutationResult() {
        return guardedMutationResult;
    }

    /** Returns the backend-mutation stage result represented by this bundle. */
    public XL16UCommitAppMutationApplicationBackendResult getStageResult() {
        // Returns the value stored at construction, which the constructor has already checked with
        // requireNotNull.
        return stageResult;
    }
}
