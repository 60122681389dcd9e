/*
 * Decides whether the tail2 guarded-mutation step of the commit-state application-state route can
 * take the AST-owned path, by pairing the tail2 handoff runtime route result with a guarded
 * mutation result. The selected call-site replacement, the completed handoff counts and the
 * compactCommitAppStateTailClosed flag come from the handoff route result; mutation counts come
 * from the guarded mutation result. The route is ready only when the handoff route is ready, the
 * guarded mutation stage is ready, and the completed handoffs equal the mutations in count. Path,
 * Decision and decision id are recomputed from that readiness on each call.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

final class XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult {
    /**
     * Two-way outcome: the first constant stands for the AST_OWNED path, the second for the
     * compatibility fallback.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL2_GUARDED_MUTATION_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * Upstream handoff route result; its own readiness gates this route, so a fallback there
     * forces a fallback here.
     */
    private final XL16UBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRouteResult handoffRuntimeRouteResult;
    /**
     * Source of guarded mutation counts and of guarded-mutation-stage readiness.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult guardedMutationResult;

    /**
     * Only way to build an instance, as the constructor is private.
     */
    static XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult of(
            XL16UBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRouteResult handoffRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult guardedMutationResult) {
        return new XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult(
                handoffRuntimeRouteResult, guardedMutationResult);
    }

    /**
     * Both arguments go through XL16UContracts.requireNotNull, labelled with their parameter
     * names.
     */
    private XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult(
            XL16UBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRouteResult handoffRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult guardedMutationResult) {
        this.handoffRuntimeRouteResult = XL16UContracts.requireNotNull(
                handoffRuntimeRouteResult, "handoffRuntimeRouteResult");
        this.guardedMutationResult = XL16UContracts.requireNotNull(
                guardedMutationResult, "guardedMutationResult");
    }

    public XL16UBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRouteResult getHandoffRuntimeRouteResult() {
        return handoffRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult getGuardedMutationResult() {
        return guardedMutationResult;
    }

    /**
     * Forwarded unchanged from the handoff route result, which in turn takes it from its own
     * output route result.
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
     * Only a strictly positive count counts as present, so zero completed handoffs gives false.
     */
    public boolean hasCompletedHandoffs() {
        return getCompletedHandoffCount() > 0;
    }

    public boolean hasMutations() {
        return getMutationCount() > 0;
    }

    /**
     * Per-operation counts forward the operation unchanged to the matching input.
     */
    public int getCompletedHandoffCount(Operation operation) {
        return handoffRuntimeRouteResult.getCompletedHandoffCount(operation);
    }

    public int getMutationCount(Operation operation) {
        return guardedMutationResult.getMutationCount(operation);
    }

    public boolean hasCompletedHandoffs(Operation operation) {
        return getCompletedHandoffCount(operation) > 0;
    }

    public boolean hasMutations(Operation operation) {
        return getMutationCount(operation) > 0;
    }

    /**
     * Each completed handoff must be matched by one mutation in total. For example, 4 handoffs and
     * 4 mutations pass, 4 and 3 fail, and 0 and 0 pass.
     */
    public boolean commitStateApplicationStateTail2GuardedMutationRuntimeBoundaryParityReady() {
        return getCompletedHandoffCount() == getMutationCount();
    }

    /**
     * The totals alone can match while one operation's counts differ; this overload checks a
     * single operation.
     */
    public boolean commitStateApplicationStateTail2GuardedMutationRuntimeBoundaryParityReady(
            Operation operation) {
        return getCompletedHandoffCount(operation) == getMutationCount(operation);
    }

    /**
     * Chains upstream readiness, stage readiness and total parity; evaluation stops at the first
     * false.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRoute() {
        return handoffRuntimeRouteResult
                .readyForBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRoute()
                && guardedMutationResult
                .readyForCommitAppMutationApplicationStateApplicationStateTail2GuardedMutation()
                && commitStateApplicationStateTail2GuardedMutationRuntimeBoundaryParityReady();
    }

    /**
     * Builds on the overall readiness and adds the guarded mutation readiness and parity for one
     * operation; the handoff route is checked per operation only inside the overall check, not by
     * operation here.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRoute(
            Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRoute()
                && guardedMutationResult
                .readyForCommitAppMutationApplicationStateApplicationStateTail2GuardedMutation(
                        operation)
                && commitStateApplicationStateTail2GuardedMutationRuntimeBoundaryParityReady(
                        operation);
    }

    /**
     * True only when the route is ready and a replacement was selected; a ready route without one
     * still gives false.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * getDecision and requiresCompatibilitySourceFallback both derive from this path, so this
     * readiness test is the one place that decides the route.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimePath() {
        return readyForBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Maps the chosen path onto this class's enum; for example, 4 handoffs against 3 mutations
     * yields COMPATIBILITY_SOURCE_FALLBACK.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimePath()
                == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL2_GUARDED_MUTATION_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Appends the decision constant name to a fixed route label after a colon.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL2_GUARDED_MUTATION_RUNTIME_ROUTE:"
                + getDecision().name();
    }

    /**
     * Delegated up the chain through the handoff route result; the guarded mutation result plays
     * no part in it.
     */
    public boolean compactCommitAppStateTailClosed() {
        return handoffRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * Exactly the negation of the AST-owned path, since the select method returns only those two
     * values.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimePath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
