/*
 * Combines the route result of the Tail3 guarded-mutation step with the Tail4 stage result, and
 * decides whether the Tail4 runtime route takes the AST-owned path or falls back to compatibility
 * source. The upstream route supplies the planned mutation counts, and the stage result supplies
 * the applied counts. The route is ready only when both inputs report ready and the two counts
 * pass the parity check. The selected call-site replacement and the tail-closed flag come
 * unchanged from the upstream route. Nothing is cached, so every query recomputes from the two
 * final fields.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

@Deprecated
final class XL16UBehaviorBackendCommitStateApplicationStateTail4RuntimeRouteResult {

    /**
     * Value that getDecision returns: the first constant matches the AST_OWNED path, and the
     * second covers every other path.
     */
    public enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL4_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * Upstream route: the source of the planned counts, the selected replacement and the
     * tail-closed flag.
     */
    private final XL16UBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRouteResult guardedMutationRuntimeRouteResult;
    /**
     * Tail4 stage result: the source of the applied counts and of the stage's own readiness.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail4Result stageResult;

    /**
     * The constructor is private, so code outside the class can create an instance only through
     * this factory.
     */
    static XL16UBehaviorBackendCommitStateApplicationStateTail4RuntimeRouteResult of(
            XL16UBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRouteResult guardedMutationRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4Result stageResult) {
        return new XL16UBehaviorBackendCommitStateApplicationStateTail4RuntimeRouteResult(guardedMutationRuntimeRouteResult,
                stageResult);
    }

    private XL16UBehaviorBackendCommitStateApplicationStateTail4RuntimeRouteResult(
            XL16UBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRouteResult guardedMutationRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4Result stageResult) {
        // Each input goes through XL16UContracts.requireNotNull with its parameter name before it
        // is stored.
        this.guardedMutationRuntimeRouteResult = XL16UContracts.requireNotNull(guardedMutationRuntimeRouteResult,
                "guardedMutationRuntimeRouteResult");
        this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
    }

    public XL16UBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRouteResult
            getGuardedMutationRuntimeRouteResult() {
        return guardedMutationRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail4Result getStageResult() {
        return stageResult;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return guardedMutationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return guardedMutationRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Gives the planned count from the upstream route, while getAppliedMutationCount gives the
     * applied count from the stage.
     */
    public int getMutationCount() {
        return guardedMutationRuntimeRouteResult.getMutationCount();
    }

    public int getAppliedMutationCount() {
        return stageResult.getAppliedMutationCount();
    }

    public boolean hasMutations() {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getMutationCount());
    }

    public boolean hasAppliedMutations() {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getAppliedMutationCount());
    }

    public int getMutationCount(Operation operation) {
        return guardedMutationRuntimeRouteResult.getMutationCount(operation);
    }

    public int getAppliedMutationCount(Operation operation) {
        return stageResult.getAppliedMutationCount(operation);
    }

    public boolean hasMutations(Operation operation) {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getMutationCount(operation));
    }

    public boolean hasAppliedMutations(Operation operation) {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getAppliedMutationCount(operation));
    }

    /**
     * Parity pairs the planned count from the upstream route with the applied count from the
     * stage, and countsMatch decides whether the pair matches.
     */
    public boolean commitStateApplicationStateTail4RuntimeBoundaryParityReady() {
        return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getMutationCount(), getAppliedMutationCount());
    }

    public boolean commitStateApplicationStateTail4RuntimeBoundaryParityReady(Operation operation) {
        return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getMutationCount(operation), getAppliedMutationCount(operation));
    }

    /**
     * The checks short-circuit in order: upstream readiness, then stage readiness, then parity. If
     * the upstream route is not ready, neither the stage nor the counts are consulted.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail4RuntimeRoute() {
        return guardedMutationRuntimeRouteResult.readyForBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRoute()
                && stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail4()
                && commitStateApplicationStateTail4RuntimeBoundaryParityReady();
    }

    /**
     * An operation can be ready only if the whole route is ready, and only then are the stage
     * readiness and count parity checked for that one operation.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail4RuntimeRoute(Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationStateTail4RuntimeRoute()
                && stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail4(operation)
                && commitStateApplicationStateTail4RuntimeBoundaryParityReady(operation);
    }

    /**
     * Returns true only when the route is ready and the upstream route reports a selected
     * replacement, so a selection on a route that is not ready is not counted as consumed.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationStateTail4RuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * The path depends only on the readiness of the whole route, never on a single operation.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail4RuntimePath() {
        return XL16UBehaviorBackendRuntimeRouteRecords.pathForReady(readyForBehaviorBackendCommitStateApplicationStateTail4RuntimeRoute());
    }

    /**
     * Any path other than AST_OWNED, including null, gives the compatibility fallback, because the
     * comparison is by identity against that one constant.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationStateTail4RuntimePath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL4_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Joins a fixed route prefix and the decision name with a colon. For example, a route that is
     * not ready yields an id ending in ":COMPATIBILITY_SOURCE_FALLBACK".
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL4_RUNTIME_ROUTE:" + getDecision().name();
    }

    public boolean compactCommitAppStateTailClosed() {
        return guardedMutationRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * Feeds the same selected path that getDecision uses into the shared helper, so both answers
     * come from one readiness rule.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UBehaviorBackendRuntimeRouteRecords.requiresCompatibilitySourceFallback(
                selectBehaviorBackendCommitStateApplicationStateTail4RuntimePath());
    }

}
