/*
 * Bundles the results of five commit stages (invocation route, implementation, stage output,
 * backend finalization and handoff completion) and decides whether this commit stage can take the
 * AST-owned path. Instances are built only through of(), which checks every stage result for null.
 * Each count and readiness query asks the held stage results again, so nothing is cached. The
 * AST-owned path is chosen only when every stage reports ready and all five counts are equal. The
 * decision, its id and the fallback flag all come from selectBehaviorBackendCommitStagePath, so
 * they always agree with each other.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Routes the backend behavior commit invocation route through semantic AST commit implementation,
 * stage output, backend finalization, and commit-app handoff completion.
 */
final class XL16UBehaviorBackendCommitStageRouteResult {

    /**
     * Two outcomes that mirror the two XL16UBackendCallSitePath values used here; getDecision maps
     * AST_OWNED to the first and every other path to the fallback.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STAGE,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * Besides its own execution count, the invocation route result supplies the semantic AST
     * call-site replacement and the compact commit-app tail flag.
     */
    private final XL16UBehaviorBackendCommitInvocationRouteResult commitInvocationRouteResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult commitApplicationImplementationResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult commitApplicationStageOutputResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult commitApplicationBackendFinalizationResult;
    private final XL16UCommitAppCompletionResult commitAppHandoffCompletionResult;

    /**
     * Private, so of() is the only entry point; because each argument passes through
     * requireNotNull under its parameter name, the delegating getters below can call the stage
     * results without their own null checks.
     */
    private XL16UBehaviorBackendCommitStageRouteResult(
            XL16UBehaviorBackendCommitInvocationRouteResult commitInvocationRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult commitApplicationImplementationResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult commitApplicationStageOutputResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult commitApplicationBackendFinalizationResult,
            XL16UCommitAppCompletionResult commitAppHandoffCompletionResult) {
        this.commitInvocationRouteResult = XL16UContracts.requireNotNull(
                commitInvocationRouteResult, "commitInvocationRouteResult");
        this.commitApplicationImplementationResult = XL16UContracts.requireNotNull(
                commitApplicationImplementationResult, "commitApplicationImplementationResult");
        this.commitApplicationStageOutputResult = XL16UContracts.requireNotNull(
                commitApplicationStageOutputResult, "commitApplicationStageOutputResult");
        this.commitApplicationBackendFinalizationResult = XL16UContracts.requireNotNull(
                commitApplicationBackendFinalizationResult, "commitApplicationBackendFinalizationResult");
        this.commitAppHandoffCompletionResult = XL16UContracts.requireNotNull(
                commitAppHandoffCompletionResult, "commitAppHandoffCompletionResult");
    }

    /**
     * Plain factory with no extra rules; the argument order matches the stage order that readiness
     * is checked in.
     */
    static XL16UBehaviorBackendCommitStageRouteResult of(
            XL16UBehaviorBackendCommitInvocationRouteResult commitInvocationRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult commitApplicationImplementationResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult commitApplicationStageOutputResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult commitApplicationBackendFinalizationResult,
            XL16UCommitAppCompletionResult commitAppHandoffCompletionResult) {
        return new XL16UBehaviorBackendCommitStageRouteResult(
                commitInvocationRouteResult,
                commitApplicationImplementationResult,
                commitApplicationStageOutputResult,
                commitApplicationBackendFinalizationResult,
                commitAppHandoffCompletionResult);
    }

    public XL16UBehaviorBackendCommitInvocationRouteResult getCommitInvocationRouteResult() {
        return commitInvocationRouteResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult
            getCommitApplicationImplementationResult() {
        return commitApplicationImplementationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult
            getCommitApplicationStageOutputResult() {
        return commitApplicationStageOutputResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult
            getCommitApplicationBackendFinalizationResult() {
        return commitApplicationBackendFinalizationResult;
    }

    public XL16UCommitAppCompletionResult getCommitAppHandoffCompletionResult() {
        return commitAppHandoffCompletionResult;
    }

    /**
     * Forwarded from the invocation route result each time it is called, not stored in this
     * object.
     */
    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return commitInvocationRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return commitInvocationRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * The execution count comes from the invocation route; each later count comes from its own
     * stage result, and the parity checks compare these five.
     */
    public int getExecutionCount() {
        return commitInvocationRouteResult.getExecutionCount();
    }

    public int getImplementationCount() {
        return commitApplicationImplementationResult.getImplementationCount();
    }

    public int getOutputCount() {
        return commitApplicationStageOutputResult.getOutputCount();
    }

    public int getFinalizedResultCount() {
        return commitApplicationBackendFinalizationResult.getFinalizedResultCount();
    }

    public int getCompletedHandoffCount() {
        return commitAppHandoffCompletionResult.getCompletedHandoffCount();
    }

    /**
     * True only for a count above zero; a count of zero or below gives false.
     */
    public boolean hasExecutions() {
        return getExecutionCount() > 0;
    }

    public boolean hasImplementations() {
        return getImplementationCount() > 0;
    }

    public boolean hasOutputs() {
        return getOutputCount() > 0;
    }

    public boolean hasFinalizedResults() {
        return getFinalizedResultCount() > 0;
    }

    public boolean hasCompletedHandoffs() {
        return getCompletedHandoffCount() > 0;
    }

    /**
     * The per-operation overloads pass the same operation unchanged to the matching stage result.
     */
    public int getExecutionCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return commitInvocationRouteResult.getExecutionCount(operation);
    }

    public int getImplementationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return commitApplicationImplementationResult.getImplementationCount(operation);
    }

    public int getOutputCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return commitApplicationStageOutputResult.getOutputCount(operation);
    }

    public int getFinalizedResultCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return commitApplicationBackendFinalizationResult.getFinalizedResultCount(operation);
    }

    public int getCompletedHandoffCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return commitAppHandoffCompletionResult.getCompletedHandoffCount(operation);
    }

    /**
     * Per-operation counterparts of the has* checks above, with the same rule that only a positive
     * count gives true.
     */
    public boolean hasExecutions(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getExecutionCount(operation) > 0;
    }

    public boolean hasImplementations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getImplementationCount(operation) > 0;
    }

    public boolean hasOutputs(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getOutputCount(operation) > 0;
    }

    public boolean hasFinalizedResults(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getFinalizedResultCount(operation) > 0;
    }

    public boolean hasCompletedHandoffs(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCompletedHandoffCount(operation) > 0;
    }

    /**
     * The four chained equalities compare neighbouring stages, so together they hold only when all
     * five counts are equal; counts 3,3,3,3,2 fail at the last comparison. All counts at zero
     * pass, so parity alone does not mean any work was done.
     */
    public boolean commitStageBoundaryParityReady() {
        return getExecutionCount() == getImplementationCount()
            && getImplementationCount() == getOutputCount()
            && getOutputCount() == getFinalizedResultCount()
            && getFinalizedResultCount() == getCompletedHandoffCount();
    }

    /**
     * Same five-way equality, limited to one operation's counts.
     */
    public boolean commitStageBoundaryParityReady(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getExecutionCount(operation) == getImplementationCount(operation)
            && getImplementationCount(operation) == getOutputCount(operation)
            && getOutputCount(operation) == getFinalizedResultCount(operation)
            && getFinalizedResultCount(operation) == getCompletedHandoffCount(operation);
    }

    /**
     * Checks stage readiness in pipeline order and then count parity; && stops at the first false
     * result, so later stages are not asked once an earlier one fails.
     */
    public boolean readyForBehaviorBackendCommitStageRoute() {
        return commitInvocationRouteResult.readyForBehaviorBackendCommitInvocationRoute()
            && commitApplicationImplementationResult
                .readyForGuardedLegacyBackendStateMutationCommitApplicationBackendImplementation()
            && commitApplicationStageOutputResult
                .readyForGuardedLegacyBackendStateMutationCommitApplicationOutput()
            && commitApplicationBackendFinalizationResult
                .readyForGuardedLegacyBackendStateMutationCommitApplicationBackendFinalization()
            && commitAppHandoffCompletionResult.readyForCommitAppCompletion()
            && commitStageBoundaryParityReady();
    }

    /**
     * Requires whole-route readiness first, so no single operation can be ready while the route as
     * a whole is not. After that it asks only the four later stages for per-operation readiness,
     * because the invocation route offers no per-operation check here, and ends with per-operation
     * parity.
     */
    public boolean readyForBehaviorBackendCommitStageRoute(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return readyForBehaviorBackendCommitStageRoute()
            && commitApplicationImplementationResult
                .readyForGuardedLegacyBackendStateMutationCommitApplicationBackendImplementation(operation)
            && commitApplicationStageOutputResult
                .readyForGuardedLegacyBackendStateMutationCommitApplicationOutput(operation)
            && commitApplicationBackendFinalizationResult
                .readyForGuardedLegacyBackendStateMutationCommitApplicationBackendFinalization(operation)
            && commitAppHandoffCompletionResult.readyForCommitAppCompletion(operation)
            && commitStageBoundaryParityReady(operation);
    }

    /**
     * A route that is ready but has no selected replacement gives false, as does a replacement on
     * a route that is not ready.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStageRoute()
            && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * The only place the path is chosen; getDecision and requiresCompatibilitySourceFallback both
     * go through it.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStagePath() {
        return readyForBehaviorBackendCommitStageRoute()
            ? XL16UBackendCallSitePath.AST_OWNED
            : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public Decision getDecision() {
        return selectBehaviorBackendCommitStagePath() == XL16UBackendCallSitePath.AST_OWNED
            ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STAGE
            : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * For a route that is not ready this gives
     * "XL16U_BEHAVIOR_BACKEND_COMMIT_STAGE_ROUTE:COMPATIBILITY_SOURCE_FALLBACK".
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STAGE_ROUTE:" + getDecision().name();
    }

    /**
     * Passed through from the invocation route; it plays no part in the readiness or path choice
     * in this class.
     */
    public boolean compactCommitAppStateTailClosed() {
        return commitInvocationRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * True exactly when readyForBehaviorBackendCommitStageRoute() is false.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendCommitStagePath() == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
