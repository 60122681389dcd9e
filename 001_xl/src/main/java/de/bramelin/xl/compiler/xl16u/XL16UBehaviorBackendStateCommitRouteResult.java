/*
 * Holds the outcome of the behavior backend state commit step and decides from it whether that
 * step may take the AST-owned call-site path. It wraps three results: the state-mutation route,
 * the commit intents and the commits. Counts, the selected call-site replacement and the
 * tail-closed flag are read from those results, never stored here. One readiness check drives the
 * path, the decision, the decision id and the fallback flag, so all four always agree. All three
 * parts must be ready and the finalized-output, commit-intent and committed-mutation counts must
 * match.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendStateCommitRouteResult {

    /**
     * Upstream stage: source of the finalized-output count, the selected call-site replacement and
     * the tail-closed flag.
     */
    private final XL16UBehaviorBackendStateMutationRouteResult stateMutationRouteResult;
    private final
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult
                    stateMutationCommitIntentResult;
    private final
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult
                    stateMutationCommitResult;

    /**
     * Private so that instances come only from of; each part goes through
     * XL16UContracts.requireNotNull before it is stored.
     */
    private XL16UBehaviorBackendStateCommitRouteResult(
            XL16UBehaviorBackendStateMutationRouteResult stateMutationRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult
                    stateMutationCommitIntentResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult
                    stateMutationCommitResult) {
        this.stateMutationRouteResult = XL16UContracts.requireNotNull(stateMutationRouteResult,
                "stateMutationRouteResult");
        this.stateMutationCommitIntentResult = XL16UContracts.requireNotNull(
                stateMutationCommitIntentResult, "stateMutationCommitIntentResult");
        this.stateMutationCommitResult = XL16UContracts.requireNotNull(stateMutationCommitResult,
                "stateMutationCommitResult");
    }

    static XL16UBehaviorBackendStateCommitRouteResult of(
            XL16UBehaviorBackendStateMutationRouteResult stateMutationRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult
                    stateMutationCommitIntentResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult
                    stateMutationCommitResult) {
        return new XL16UBehaviorBackendStateCommitRouteResult(stateMutationRouteResult,
                stateMutationCommitIntentResult, stateMutationCommitResult);
    }

    public XL16UBehaviorBackendStateMutationRouteResult getStateMutationRouteResult() {
        return stateMutationRouteResult;
    }

    public
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult
                    getStateMutationCommitIntentResult() {
        return stateMutationCommitIntentResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult
            getStateMutationCommitResult() {
        return stateMutationCommitResult;
    }

    /**
     * Passed through from the state-mutation route, which reads it from its own payload-delivery
     * route.
     */
    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stateMutationRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stateMutationRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public int getFinalizedOutputCount() {
        return stateMutationRouteResult.getFinalizedOutputCount();
    }

    public int getCommitIntentCount() {
        return stateMutationCommitIntentResult.getCommitIntentCount();
    }

    public int getCommittedMutationCount() {
        return stateMutationCommitResult.getCommittedMutationCount();
    }

    /**
     * True only for a count of at least one; zero (and any negative count) gives false.
     */
    public boolean hasFinalizedOutputs() {
        return getFinalizedOutputCount() > 0;
    }

    public boolean hasCommitIntents() {
        return getCommitIntentCount() > 0;
    }

    public boolean hasCommittedMutations() {
        return getCommittedMutationCount() > 0;
    }

    /**
     * Per-operation overloads delegate to the same wrapped results as the totals above, filtered
     * by the given operation.
     */
    public int getFinalizedOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stateMutationRouteResult.getFinalizedOutputCount(operation);
    }

    public int getCommitIntentCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stateMutationCommitIntentResult.getCommitIntentCount(operation);
    }

    public int getCommittedMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stateMutationCommitResult.getCommittedMutationCount(operation);
    }

    public boolean hasFinalizedOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getFinalizedOutputCount(operation) > 0;
    }

    public boolean hasCommitIntents(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCommitIntentCount(operation) > 0;
    }

    public boolean hasCommittedMutations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCommittedMutationCount(operation) > 0;
    }

    /**
     * Each finalized output should yield one commit intent and each intent one committed mutation.
     * For example, 3, 3 and 2 fails. All three at zero passes, so empty work is still
     * parity-ready.
     */
    public boolean stateCommitBoundaryParityReady() {
        return getFinalizedOutputCount() == getCommitIntentCount()
                && getCommitIntentCount() == getCommittedMutationCount();
    }

    /**
     * Same three-way equality, but only over the counts recorded for the given operation.
     */
    public boolean stateCommitBoundaryParityReady(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getFinalizedOutputCount(operation) == getCommitIntentCount(operation)
                && getCommitIntentCount(operation) == getCommittedMutationCount(operation);
    }

    /**
     * Evaluated left to right with short-circuiting, so the upstream route is checked first and
     * the parity counts are read only when every wrapped result reports ready.
     */
    public boolean readyForBehaviorBackendStateCommitRoute() {
        return stateMutationRouteResult.readyForBehaviorBackendStateMutationRoute()
                && stateMutationCommitIntentResult
                        .readyForGuardedLegacyBackendStateMutationCommitIntent()
                && stateMutationCommitResult.readyForGuardedLegacyBackendStateMutationCommit()
                && stateCommitBoundaryParityReady();
    }

    /**
     * Needs the overall readiness first. The per-operation part then checks intents, commits and
     * per-operation parity. The route is not asked about the operation directly, but its
     * per-operation finalized-output count still enters through the parity check.
     */
    public boolean readyForBehaviorBackendStateCommitRoute(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return readyForBehaviorBackendStateCommitRoute()
                && stateMutationCommitIntentResult
                        .readyForGuardedLegacyBackendStateMutationCommitIntent(operation)
                && stateMutationCommitResult
                        .readyForGuardedLegacyBackendStateMutationCommit(operation)
                && stateCommitBoundaryParityReady(operation);
    }

    /**
     * Being ready is not enough: with no selected replacement this stays false even on the
     * AST-owned path.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendStateCommitRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Any failed check, whether a wrapped stage or a count mismatch, falls back to the
     * compatibility source path.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendStateCommitPath() {
        return readyForBehaviorBackendStateCommitRoute() ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public Decision getDecision() {
        return selectBehaviorBackendStateCommitPath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_STATE_COMMIT
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Yields, for example, XL16U_BEHAVIOR_BACKEND_STATE_COMMIT_ROUTE:COMPATIBILITY_SOURCE_FALLBACK
     * when readiness fails.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_STATE_COMMIT_ROUTE:" + getDecision().name();
    }

    /**
     * Read from the upstream route only; it plays no part in readiness or path selection.
     */
    public boolean compactCommitAppStateTailClosed() {
        return stateMutationRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * True exactly when readyForBehaviorBackendStateCommitRoute() is false.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendStateCommitPath() == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_STATE_COMMIT,
        COMPATIBILITY_SOURCE_FALLBACK
    }
}
