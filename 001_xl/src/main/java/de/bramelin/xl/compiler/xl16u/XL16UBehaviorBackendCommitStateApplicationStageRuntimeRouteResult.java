/*
 * Combines five stage results of the commit state-application backend route into one immutable
 * value and derives the route decision from them. The invocation result contributes execution
 * counts, the selected call-site replacement and the tail-closed flag. The implementation,
 * snapshot, stage-completion and dispatch-completion results each contribute one count. The route
 * is ready only when every component reports ready and all five counts match; a ready route
 * selects the AST-owned path, and anything else selects the compatibility source fallback. Every
 * query recomputes from the held results, so nothing is cached between calls.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Stage-runtime totals for the selected XL16U commit state-application backend route.
 */
final class XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult {
    /**
     * Supplies execution counts, the selected semantic AST bytecode call-site replacement and the
     * compact tail-closed flag; its execution count is the first link in the parity chain.
     */
    private final XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult
            invocationRuntimeRouteResult;
    /**
     * Supplies implementation counts, the second link in the parity chain.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult
            backendImplementationResult;
    /**
     * Snapshot result whose counts are reported as outputs, the third link in the parity chain.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult
            stageOutputResult;
    /**
     * Stage-completion result whose counts are reported as finalizations, the fourth link.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult
            stageFinalizationResult;
    /**
     * Dispatch-completion result whose completed handoff counts close the parity chain;
     * getCompletionResult returns it.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult
            handoffCompletionResult;

    /**
     * Private, so instances come only from of. Each argument passes through
     * XL16UContracts.requireNotNull with its parameter name before it is stored, and because the
     * fields are final the component references never change afterwards.
     */
    private XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult(
            final XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult
                    invocationRuntimeRouteResult,
            final XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult
                    backendImplementationResult,
            final XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult
                    stageOutputResult,
            final XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult
                    stageFinalizationResult,
            final XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult
                    handoffCompletionResult) {
        this.invocationRuntimeRouteResult = XL16UContracts.requireNotNull(
                invocationRuntimeRouteResult, "invocationRuntimeRouteResult");
        this.backendImplementationResult = XL16UContracts.requireNotNull(
                backendImplementationResult, "backendImplementationResult");
        this.stageOutputResult = XL16UContracts.requireNotNull(
                stageOutputResult, "stageOutputResult");
        this.stageFinalizationResult = XL16UContracts.requireNotNull(
                stageFinalizationResult, "stageFinalizationResult");
        this.handoffCompletionResult = XL16UContracts.requireNotNull(
                handoffCompletionResult, "handoffCompletionResult");
    }

    /**
     * Static factory that forwards its arguments unchanged, in the same order, to the private
     * constructor.
     */
    static XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult of(
            final XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult
                    invocationRuntimeRouteResult,
            final XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult
                    backendImplementationResult,
            final XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult
                    stageOutputResult,
            final XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult
                    stageFinalizationResult,
            final XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult
                    handoffCompletionResult) {
        return new XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult(
                invocationRuntimeRouteResult,
                backendImplementationResult,
                stageOutputResult,
                stageFinalizationResult,
                handoffCompletionResult);
    }

    public XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult
            getInvocationRuntimeRouteResult() {
        return invocationRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult
            getBackendImplementationResult() {
        return backendImplementationResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult
            getStageOutputResult() {
        return stageOutputResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult
            getStageFinalizationResult() {
        return stageFinalizationResult;
    }

    /**
     * Returns the dispatch-completion result held in handoffCompletionResult; the getter name
     * differs from the field name.
     */
    public XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult
            getCompletionResult() {
        return handoffCompletionResult;
    }

    /**
     * Delegates to the invocation result and adds no check of its own, so that result alone
     * decides whether a replacement is present.
     */
    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
            .AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return invocationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return invocationRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Each whole-route count comes from exactly one component, and the has methods below treat
     * only a count above zero as present.
     */
    public int getExecutionCount() { return invocationRuntimeRouteResult.getExecutionCount(); }
    public int getImplementationCount() {
        return backendImplementationResult.getImplementationCount();
    }
    public int getOutputCount() { return stageOutputResult.getOutputCount(); }
    public int getFinalizationCount() {
        return stageFinalizationResult.getFinalizationCount();
    }
    public int getCompletedHandoffCount() {
        return handoffCompletionResult.getCompletedHandoffCount();
    }

    /**
     * A count of zero or less yields false.
     */
    public boolean hasExecutions() { return getExecutionCount() > 0; }
    public boolean hasImplementations() { return getImplementationCount() > 0; }
    public boolean hasOutputs() { return getOutputCount() > 0; }
    public boolean hasFinalizations() { return getFinalizationCount() > 0; }
    public boolean hasCompletedHandoffs() { return getCompletedHandoffCount() > 0; }

    /**
     * Per-operation counts pass the same operation to the same component that supplies the
     * matching total above.
     */
    public int getExecutionCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return invocationRuntimeRouteResult.getExecutionCount(operation);
    }

    public int getImplementationCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return backendImplementationResult.getImplementationCount(operation);
    }

    public int getOutputCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stageOutputResult.getOutputCount(operation);
    }

    public int getFinalizationCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stageFinalizationResult.getFinalizationCount(operation);
    }

    public int getCompletedHandoffCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return handoffCompletionResult.getCompletedHandoffCount(operation);
    }

    public boolean hasExecutions(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getExecutionCount(operation) > 0;
    }

    public boolean hasImplementations(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getImplementationCount(operation) > 0;
    }

    public boolean hasOutputs(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getOutputCount(operation) > 0;
    }

    public boolean hasFinalizations(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getFinalizationCount(operation) > 0;
    }

    public boolean hasCompletedHandoffs(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCompletedHandoffCount(operation) > 0;
    }

    /**
     * The chained equality means all five totals must be equal: for example 4, 4, 4, 4, 4 passes,
     * while 4, 4, 3, 3, 3 fails at the second comparison. Five zero counts also pass.
     */
    public boolean commitStateApplicationStageRuntimeBoundaryParityReady() {
        return getExecutionCount() == getImplementationCount()
                && getImplementationCount() == getOutputCount()
                && getOutputCount() == getFinalizationCount()
                && getFinalizationCount() == getCompletedHandoffCount();
    }

    /**
     * Applies the same equality chain to one operation. A route can match in total yet fail here
     * when per-operation counts offset each other, for example executions of 2 and 1 across two
     * operations against implementations of 1 and 2.
     */
    public boolean commitStateApplicationStageRuntimeBoundaryParityReady(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getExecutionCount(operation) == getImplementationCount(operation)
                && getImplementationCount(operation) == getOutputCount(operation)
                && getOutputCount(operation) == getFinalizationCount(operation)
                && getFinalizationCount(operation) == getCompletedHandoffCount(operation);
    }

    /**
     * Ready only when each of the five components reports its own readiness and the total counts
     * are in parity; evaluation stops at the first false term.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStageRuntimeRoute() {
        return invocationRuntimeRouteResult
                .readyForBehaviorBackendCommitStateApplicationInvocationRuntimeRoute()
                && backendImplementationResult
                .readyForCommitAppMutationApplicationStateApplicationBackendImplementation()
                && stageOutputResult
                .readyForCommitAppMutationApplicationStateApplicationStageOutput()
                && stageFinalizationResult
                .readyForCommitAppMutationApplicationStateApplicationStageFinalization()
                && handoffCompletionResult
                .readyForCommitAppMutationApplicationStateApplicationCompletion()
                && commitStateApplicationStageRuntimeBoundaryParityReady();
    }

    /**
     * Requires whole-route readiness first, then the per-operation readiness of the
     * implementation, output, finalization and completion results, plus per-operation parity. The
     * invocation result is consulted per operation only through its execution count in the parity
     * check.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStageRuntimeRoute(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationStageRuntimeRoute()
                && backendImplementationResult
                .readyForCommitAppMutationApplicationStateApplicationBackendImplementation(operation)
                && stageOutputResult
                .readyForCommitAppMutationApplicationStateApplicationStageOutput(operation)
                && stageFinalizationResult
                .readyForCommitAppMutationApplicationStateApplicationStageFinalization(operation)
                && handoffCompletionResult
                .readyForCommitAppMutationApplicationStateApplicationCompletion(operation)
                && commitStateApplicationStageRuntimeBoundaryParityReady(operation);
    }

    /**
     * True only when the route is ready and a replacement is present, so a replacement on an
     * unready route is not reported as consumed.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationStageRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * The single branch point of the class: readiness selects AST_OWNED, and any failing readiness
     * term selects the compatibility source fallback.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStageRuntimePath() {
        return readyForBehaviorBackendCommitStateApplicationStageRuntimeRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Maps the selected path onto the local enum, so the decision and the path always agree.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationStageRuntimePath()
                == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STAGE_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Appends the decision's enum name to a fixed prefix; an unready route, for example, gives the
     * prefix followed by ":COMPATIBILITY_SOURCE_FALLBACK".
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STAGE_RUNTIME_ROUTE:"
                + getDecision().name();
    }

    /**
     * Passed straight through from the invocation result and not part of any readiness check in
     * this class.
     */
    public boolean compactCommitAppStateTailClosed() {
        return invocationRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * Equivalent to the route not being ready, since selection has only two outcomes.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendCommitStateApplicationStageRuntimePath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * One constant for each of the two paths chosen by
     * selectBehaviorBackendCommitStateApplicationStageRuntimePath.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STAGE_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }
}
