/*
 * Joins the Tail5 handoff route result with the Tail5 guarded-mutation result, and decides whether
 * the Tail5 guarded-mutation runtime route takes the AST-owned path or falls back to compatibility
 * source. Completed handoffs are counted upstream and mutations are counted by the
 * guarded-mutation result. The route is ready when both inputs are ready and those two counts pass
 * the parity check. The selected replacement and the tail-closed flag come unchanged from the
 * handoff route. Because nothing is cached, a change in either input shows up in the next query.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

@Deprecated
final class XL16UBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRouteResult {

    /**
     * Value that getDecision returns: the AST-owned constant only for the AST_OWNED path, and the
     * fallback for all others.
     */
    public enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_GUARDED_MUTATION_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * Handoff route one step earlier: the source of completed-handoff counts, the selected
     * replacement and the tail-closed flag.
     */
    private final XL16UBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRouteResult handoffRuntimeRouteResult;
    /**
     * Guarded-mutation stage: the source of mutation counts and of its own readiness.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult guardedMutationResult;

    /**
     * Static factory, which is the only way to build an instance because the constructor is
     * private.
     */
    static XL16UBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRouteResult of(
            XL16UBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRouteResult handoffRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult guardedMutationResult) {
        return new XL16UBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRouteResult(handoffRuntimeRouteResult,
                guardedMutationResult);
    }

    private XL16UBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRouteResult(
            XL16UBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRouteResult handoffRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult guardedMutationResult) {
        // Each argument is passed to XL16UContracts.requireNotNull with its parameter name before
        // assignment.
        this.handoffRuntimeRouteResult = XL16UContracts.requireNotNull(handoffRuntimeRouteResult,
                "handoffRuntimeRouteResult");
        this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
    }

    public XL16UBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRouteResult getHandoffRuntimeRouteResult() {
        return handoffRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult
            getGuardedMutationResult() {
        return guardedMutationResult;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return handoffRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return handoffRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Completed handoffs are read from the handoff route, while getMutationCount reads from the
     * guarded-mutation result; parity compares these two sources.
     */
    public int getCompletedHandoffCount() {
        return handoffRuntimeRouteResult.getCompletedHandoffCount();
    }

    public int getMutationCount() {
        return guardedMutationResult.getMutationCount();
    }

    public boolean hasCompletedHandoffs() {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getCompletedHandoffCount());
    }

    public boolean hasMutations() {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getMutationCount());
    }

    /**
     * The per-operation counts come from the same two sources as the totals.
     */
    public int getCompletedHandoffCount(Operation operation) {
        return handoffRuntimeRouteResult.getCompletedHandoffCount(operation);
    }

    public int getMutationCount(Operation operation) {
        return guardedMutationResult.getMutationCount(operation);
    }

    public boolean hasCompletedHandoffs(Operation operation) {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getCompletedHandoffCount(operation));
    }

    public boolean hasMutations(Operation operation) {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getMutationCount(operation));
    }

    /**
     * Pairs the completed handoffs with the mutations, and countsMatch decides the outcome for the
     * whole route.
     */
    public boolean commitStateApplicationStateTail5GuardedMutationRuntimeBoundaryParityReady() {
        return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getCompletedHandoffCount(), getMutationCount());
    }

    /**
     * The same pairing for one operation, using that operation's counts on both sides.
     */
    public boolean commitStateApplicationStateTail5GuardedMutationRuntimeBoundaryParityReady(Operation operation) {
        return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getCompletedHandoffCount(operation), getMutationCount(operation));
    }

    /**
     * The checks short-circuit from left to right: upstream handoff readiness, then
     * guarded-mutation readiness, then parity. A failure upstream stops the evaluation before the
     * stage is asked.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRoute() {
        return handoffRuntimeRouteResult.readyForBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRoute()
                && guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateTail5GuardedMutation()
                && commitStateApplicationStateTail5GuardedMutationRuntimeBoundaryParityReady();
    }

    /**
     * Aggregate readiness is checked first, so no operation is ready on a route that is not; then
     * the stage's per-operation readiness and per-operation parity must also hold.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRoute(Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRoute()
                && guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateTail5GuardedMutation(operation)
                && commitStateApplicationStateTail5GuardedMutationRuntimeBoundaryParityReady(operation);
    }

    /**
     * Returns true only when this route is ready and the handoff route reports a selected
     * replacement; otherwise it returns false even if a replacement was selected.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Only the aggregate readiness flag feeds the path choice, and per-operation readiness plays
     * no part.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimePath() {
        return XL16UBehaviorBackendRuntimeRouteRecords
                .pathForReady(readyForBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRoute());
    }

    /**
     * Identity comparison against AST_OWNED: every other path value, null included, yields the
     * compatibility fallback.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimePath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_GUARDED_MUTATION_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Joins the route prefix and the decision name with a colon, for example ending in
     * ":AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_GUARDED_MUTATION_RUNTIME"
     * when the route is ready.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_GUARDED_MUTATION_RUNTIME_ROUTE:" + getDecision().name();
    }

    /**
     * Delegates to the handoff route, so this flag is the same at every step of the chain down to
     * where it is first computed.
     */
    public boolean compactCommitAppStateTailClosed() {
        return handoffRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * Hands the selected path to the shared helper, so this answer follows the same readiness
     * evaluation as getDecision.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UBehaviorBackendRuntimeRouteRecords.requiresCompatibilitySourceFallback(
                selectBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimePath());
    }

}
