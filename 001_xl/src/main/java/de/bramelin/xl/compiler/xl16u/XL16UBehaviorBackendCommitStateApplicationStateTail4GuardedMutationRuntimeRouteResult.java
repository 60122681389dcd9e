/*
 * Decides whether the tail-4 guarded mutation step may take the AST-owned call-site path or must
 * fall back to compatibility source. It wraps a handoff runtime route result and a guarded
 * mutation result, and every query either forwards to one of them or combines them. Readiness
 * needs the handoff route to be ready, the guarded mutation to be ready, and the completed handoff
 * count to pass countsMatch against the mutation count. That one boolean is passed to
 * pathForReady, and getDecision, getDecisionId and requiresCompatibilitySourceFallback all derive
 * from the resulting path. The instance holds only two final references, so each call re-reads the
 * wrapped results.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

/**
 * Combines the tail-4 handoff runtime route with the guarded mutation result.
 * The AST-owned path is selected only when both are ready and their completed
 * handoff and mutation counts match.
 */
@Deprecated
final class XL16UBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRouteResult {
    /**
     * Inner route whose own readiness already covers the earlier tail-4 output and stage routes;
     * it supplies the completed handoff counts and the selected call-site replacement.
     */
    private final XL16UBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRouteResult handoffRuntimeRouteResult;
    /**
     * Supplies the mutation counts that are compared against completed handoffs, plus its own
     * readiness flag for this step.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult guardedMutationResult;

    static XL16UBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRouteResult of(
            XL16UBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRouteResult handoffRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult guardedMutationResult) {
        return new XL16UBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRouteResult(
                handoffRuntimeRouteResult, guardedMutationResult);
    }

    private XL16UBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRouteResult(
            XL16UBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRouteResult handoffRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult guardedMutationResult) {
        // Both inputs pass through requireNotNull with their parameter names, and the returned
        // values are stored, so the delegating methods below use the fields without further
        // checks.
        this.handoffRuntimeRouteResult = XL16UContracts.requireNotNull(handoffRuntimeRouteResult,
                "handoffRuntimeRouteResult");
        this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
    }

    public XL16UBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRouteResult getHandoffRuntimeRouteResult() {
        return handoffRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult getGuardedMutationResult() {
        return guardedMutationResult;
    }

    /**
     * The replacement is not chosen here; it is forwarded from the handoff route, which in turn
     * forwards it from the output route.
     */
    public AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return handoffRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return handoffRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public int getCompletedHandoffCount() {
        return handoffRuntimeRouteResult.getCompletedHandoffCount();
    }

    public int getMutationCount() {
        return guardedMutationResult.getMutationCount();
    }

    /**
     * Presence checks go through the shared hasCount, so all three route classes apply the same
     * rule for a present count.
     */
    public boolean hasCompletedHandoffs() {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getCompletedHandoffCount());
    }

    public boolean hasMutations() {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getMutationCount());
    }

    /**
     * Per-operation overloads forward the operation unchanged to whichever wrapped result owns
     * that count.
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
     * Parity is checked on totals: the handoff side's completed handoffs are compared against this
     * step's mutations.
     */
    public boolean commitStateApplicationStateTail4GuardedMutationRuntimeBoundaryParityReady() {
        return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getCompletedHandoffCount(), getMutationCount());
    }

    public boolean commitStateApplicationStateTail4GuardedMutationRuntimeBoundaryParityReady(Operation operation) {
        return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getCompletedHandoffCount(operation),
                getMutationCount(operation));
    }

    /**
     * Evaluation stops at the first false condition, so a handoff route that is not ready yields
     * false without the guarded mutation result or the counts being consulted.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRoute() {
        return handoffRuntimeRouteResult.readyForBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRoute()
                && guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateTail4GuardedMutation()
                && commitStateApplicationStateTail4GuardedMutationRuntimeBoundaryParityReady();
    }

    /**
     * Starts from the aggregate readiness, so a per-operation true implies an aggregate true;
     * beyond that it checks only the guarded mutation result and the count parity for that
     * operation, not a per-operation readiness of the handoff route.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRoute(
            Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRoute()
                && guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateTail4GuardedMutation(operation)
                && commitStateApplicationStateTail4GuardedMutationRuntimeBoundaryParityReady(operation);
    }

    /**
     * True only when the route is ready and a replacement was selected upstream; a selection on an
     * unready route gives false.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Only the aggregate readiness feeds the path; the per-operation overloads never influence
     * which path is chosen.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimePath() {
        return XL16UBehaviorBackendRuntimeRouteRecords
                .pathForReady(readyForBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRoute());
    }

    /**
     * Any path other than AST_OWNED maps to the fallback decision.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimePath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL4_GUARDED_MUTATION_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * The id is the fixed route prefix, a colon and the decision's enum name, for example ending
     * in ":COMPATIBILITY_SOURCE_FALLBACK" whenever the path is not AST_OWNED.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL4_GUARDED_MUTATION_RUNTIME_ROUTE:"
                + getDecision().name();
    }

    /**
     * Forwarded down the chain to the stage route; it is not part of this class's readiness check.
     */
    public boolean compactCommitAppStateTailClosed() {
        return handoffRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * Derived from the same path selection as getDecision, but the path is handed to the shared
     * helper instead of being tested against the enum here.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UBehaviorBackendRuntimeRouteRecords
                .requiresCompatibilitySourceFallback(selectBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimePath());
    }

    public enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL4_GUARDED_MUTATION_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }
}
