/*
 * Combines a state runtime route result, a state completion result and a guarded mutation result
 * into one immutable value, and decides whether the state mutation runtime takes the AST-owned
 * path. The state runtime result contributes finalized outputs, the selected call-site replacement
 * and the tail-closed flag. The completion result contributes completed handoffs, and the guarded
 * mutation result contributes mutations. The route is ready only when all three components report
 * ready and the three counts agree, in total and, for the per-operation checks, for that
 * operation. Any other outcome falls back to the compatibility source path.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Route decision for the XL16U commit state-application state mutation runtime.
 */
final class XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult {
    /**
     * Supplies finalized output counts, the selected replacement and the tail-closed flag; its own
     * readiness also gates this route.
     */
    private final XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult
            stateRuntimeRouteResult;
    /**
     * Completion result whose completed handoff counts sit between finalized outputs and mutations
     * in the parity chain; getCompletionResult returns it.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult
            handoffCompletionResult;
    /**
     * Supplies mutation counts, the last link in the parity chain.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult
            guardedMutationResult;

    /**
     * Stores the three components after passing each through XL16UContracts.requireNotNull with
     * its parameter name; the final fields keep the same references for the life of the instance.
     */
    private XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult(
            final XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult stateRuntimeRouteResult,
            final XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult
                    handoffCompletionResult,
            final XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult
                    guardedMutationResult) {
        this.stateRuntimeRouteResult = XL16UContracts.requireNotNull(
                stateRuntimeRouteResult, "stateRuntimeRouteResult");
        this.handoffCompletionResult = XL16UContracts.requireNotNull(
                handoffCompletionResult, "handoffCompletionResult");
        this.guardedMutationResult = XL16UContracts.requireNotNull(
                guardedMutationResult, "guardedMutationResult");
    }

    /**
     * Forwards its arguments unchanged to the private constructor, which is the only way to create
     * an instance.
     */
    static XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult of(
            final XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult
                    stateRuntimeRouteResult,
            final XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult
                    handoffCompletionResult,
            final XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult
                    guardedMutationResult) {
        return new XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult(
                stateRuntimeRouteResult,
                handoffCompletionResult,
                guardedMutationResult);
    }

    public XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult
            getStateRuntimeRouteResult() {
        return stateRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult
            getCompletionResult() {
        return handoffCompletionResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult
            getGuardedMutationResult() {
        return guardedMutationResult;
    }

    /**
     * Both the replacement and its presence come from the state runtime result alone.
     */
    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
            .AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stateRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stateRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Each total comes from one component, and the has methods report presence only for counts
     * above zero.
     */
    public int getFinalizedOutputCount() {
        return stateRuntimeRouteResult.getFinalizedOutputCount();
    }

    public int getCompletedHandoffCount() {
        return handoffCompletionResult.getCompletedHandoffCount();
    }

    public boolean hasFinalizedOutputs() { return getFinalizedOutputCount() > 0; }

    public boolean hasCompletedHandoffs() { return getCompletedHandoffCount() > 0; }

    public int getMutationCount() { return guardedMutationResult.getMutationCount(); }

    public boolean hasMutations() { return getMutationCount() > 0; }

    /**
     * Per-operation counts pass the operation to the same component that supplies the matching
     * total.
     */
    public int getFinalizedOutputCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
                    operation) {
        return stateRuntimeRouteResult.getFinalizedOutputCount(operation);
    }

    public int getCompletedHandoffCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
                    operation) {
        return handoffCompletionResult.getCompletedHandoffCount(operation);
    }

    public boolean hasFinalizedOutputs(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
                    operation) {
        return getFinalizedOutputCount(operation) > 0;
    }

    public boolean hasCompletedHandoffs(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
                    operation) {
        return getCompletedHandoffCount(operation) > 0;
    }

    public int getMutationCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
                    operation) {
        return guardedMutationResult.getMutationCount(operation);
    }

    public boolean hasMutations(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
                    operation) {
        return getMutationCount(operation) > 0;
    }

    /**
     * Finalized outputs must equal completed handoffs, and those must equal mutations: for example
     * 5, 5, 5 passes and 5, 5, 4 fails. Three zero counts also pass.
     */
    public boolean commitStateApplicationStateMutationRuntimeBoundaryParityReady() {
        return getFinalizedOutputCount() == getCompletedHandoffCount()
                && getCompletedHandoffCount() == getMutationCount();
    }

    /**
     * Applies the same check to one operation. Totals can match while a single operation does not,
     * for example mutations of 3 and 1 across two operations against handoffs of 2 and 2.
     */
    public boolean commitStateApplicationStateMutationRuntimeBoundaryParityReady(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
                    operation) {
        return getFinalizedOutputCount(operation) == getCompletedHandoffCount(operation)
                && getCompletedHandoffCount(operation) == getMutationCount(operation);
    }

    /**
     * Requires the state runtime route, the handoff completion and the guarded mutation results to
     * be ready, and the totals to be in parity.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateMutationRuntimeRoute() {
        return stateRuntimeRouteResult
                .readyForBehaviorBackendCommitStateApplicationStateRuntimeRoute()
                && handoffCompletionResult
                .readyForCommitAppMutationApplicationStateApplicationStateHandoffCompletion()
                && guardedMutationResult
                .readyForCommitAppMutationApplicationStateApplicationStateGuardedMutation()
                && commitStateApplicationStateMutationRuntimeBoundaryParityReady();
    }

    /**
     * Builds on whole-route readiness and adds the per-operation readiness of the completion and
     * guarded mutation results, plus per-operation parity. The state runtime result is checked per
     * operation only through its finalized output count.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateMutationRuntimeRoute(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
                    operation) {
        return readyForBehaviorBackendCommitStateApplicationStateMutationRuntimeRoute()
                && handoffCompletionResult
                .readyForCommitAppMutationApplicationStateApplicationStateHandoffCompletion(
                        operation)
                && guardedMutationResult
                .readyForCommitAppMutationApplicationStateApplicationStateGuardedMutation(
                        operation)
                && commitStateApplicationStateMutationRuntimeBoundaryParityReady(operation);
    }

    /**
     * A replacement counts as consumed only on a ready route.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationStateMutationRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Readiness is the only input: a ready route gives AST_OWNED, and any failing term gives the
     * compatibility source fallback.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateMutationRuntimePath() {
        return readyForBehaviorBackendCommitStateApplicationStateMutationRuntimeRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Derived from the selected path, so the decision never disagrees with it.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationStateMutationRuntimePath()
                == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_MUTATION_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * The prefix plus the decision's enum name; a ready route, for example, ends in
     * ":AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_MUTATION_RUNTIME".
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_MUTATION_RUNTIME_ROUTE:"
                + getDecision().name();
    }

    /**
     * Delegated to the state runtime result and not consulted by any readiness check here.
     */
    public boolean compactCommitAppStateTailClosed() {
        return stateRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * True exactly when the route is not ready.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendCommitStateApplicationStateMutationRuntimePath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * One constant for each path returned by
     * selectBehaviorBackendCommitStateApplicationStateMutationRuntimePath.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_MUTATION_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }
}
