/*
 * Joins the Tail5 output route result with the Tail5 completion result, and decides whether the
 * Tail5 handoff runtime route takes the AST-owned path or falls back to compatibility source. The
 * output route supplies the finalized output counts, and the completion result supplies the
 * completed handoff counts. The route is ready only when both inputs are ready and the two counts
 * pass the parity check. The selected replacement and the tail-closed flag come unchanged from the
 * output route. The guarded-mutation route result takes an instance of this class as its upstream
 * input.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

@Deprecated
final class XL16UBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRouteResult {

    /**
     * Value that getDecision returns, chosen only by whether the selected path is AST_OWNED.
     */
    public enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_HANDOFF_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * Output route one step earlier: the source of finalized output counts, the selected
     * replacement and the tail-closed flag.
     */
    private final XL16UBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRouteResult outputRuntimeRouteResult;
    /**
     * Completion result for the handoff stage: the source of completed handoff counts and of the
     * stage's readiness.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult handoffCompletionResult;

    /**
     * Factory method; because the constructor is private, every instance is built here.
     */
    static XL16UBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRouteResult of(
            XL16UBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRouteResult outputRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult handoffCompletionResult) {
        return new XL16UBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRouteResult(outputRuntimeRouteResult,
                handoffCompletionResult);
    }

    private XL16UBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRouteResult(
            XL16UBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRouteResult outputRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult handoffCompletionResult) {
        // Each argument is checked with XL16UContracts.requireNotNull under its parameter name
        // before it is assigned.
        this.outputRuntimeRouteResult = XL16UContracts.requireNotNull(outputRuntimeRouteResult,
                "outputRuntimeRouteResult");
        this.handoffCompletionResult = XL16UContracts.requireNotNull(handoffCompletionResult, "handoffCompletionResult");
    }

    public XL16UBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRouteResult getOutputRuntimeRouteResult() {
        return outputRuntimeRouteResult;
    }

    /**
     * The getter's name differs from the field name, but it returns the same
     * handoffCompletionResult object.
     */
    public XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult getCompletionResult() {
        return handoffCompletionResult;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return outputRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return outputRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Finalized outputs come from the output route, and completed handoffs come from the
     * completion result; the parity check compares these two.
     */
    public int getFinalizedOutputCount() {
        return outputRuntimeRouteResult.getFinalizedOutputCount();
    }

    public int getCompletedHandoffCount() {
        return handoffCompletionResult.getCompletedHandoffCount();
    }

    public boolean hasFinalizedOutputs() {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getFinalizedOutputCount());
    }

    public boolean hasCompletedHandoffs() {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getCompletedHandoffCount());
    }

    /**
     * The per-operation variants read each operation's counts from the same two objects.
     */
    public int getFinalizedOutputCount(Operation operation) {
        return outputRuntimeRouteResult.getFinalizedOutputCount(operation);
    }

    public int getCompletedHandoffCount(Operation operation) {
        return handoffCompletionResult.getCompletedHandoffCount(operation);
    }

    public boolean hasFinalizedOutputs(Operation operation) {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getFinalizedOutputCount(operation));
    }

    public boolean hasCompletedHandoffs(Operation operation) {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getCompletedHandoffCount(operation));
    }

    /**
     * Finalized outputs are set against completed handoffs, and countsMatch decides whether the
     * route-wide pair matches.
     */
    public boolean commitStateApplicationStateTail5HandoffRuntimeBoundaryParityReady() {
        return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getFinalizedOutputCount(), getCompletedHandoffCount());
    }

    /**
     * The same check, restricted to the counts of one operation on both sides.
     */
    public boolean commitStateApplicationStateTail5HandoffRuntimeBoundaryParityReady(Operation operation) {
        return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getFinalizedOutputCount(operation), getCompletedHandoffCount(operation));
    }

    /**
     * Evaluated left to right with short-circuiting: output route readiness, then completion
     * readiness, then parity. If the output route is not ready, the completion result is never
     * asked.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRoute() {
        return outputRuntimeRouteResult.readyForBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRoute()
                && handoffCompletionResult.readyForCommitAppMutationApplicationStateApplicationStateTail5HandoffCompletion()
                && commitStateApplicationStateTail5HandoffRuntimeBoundaryParityReady();
    }

    /**
     * Starts with the readiness of the whole route, so an operation can never be ready on a route
     * that is not; then the completion readiness and the parity for that operation must hold.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRoute(Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRoute()
                && handoffCompletionResult.readyForCommitAppMutationApplicationStateApplicationStateTail5HandoffCompletion(operation)
                && commitStateApplicationStateTail5HandoffRuntimeBoundaryParityReady(operation);
    }

    /**
     * True only when the route is ready and a replacement was selected upstream; if readiness
     * fails, the replacement counts as not consumed.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * The path choice uses the aggregate readiness flag alone.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimePath() {
        return XL16UBehaviorBackendRuntimeRouteRecords
                .pathForReady(readyForBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRoute());
    }

    /**
     * Only an identical AST_OWNED path gives the AST-owned decision; any other value, including
     * null, gives the fallback.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimePath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_HANDOFF_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Builds the id as a fixed route prefix, a colon and the decision name, for example ending in
     * ":COMPATIBILITY_SOURCE_FALLBACK" when the route is not ready.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_HANDOFF_RUNTIME_ROUTE:" + getDecision().name();
    }

    /**
     * Delegates to the output route, so this class keeps no tail-closed state of its own.
     */
    public boolean compactCommitAppStateTailClosed() {
        return outputRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * Uses the same selected path as getDecision, so the fallback answer comes from the same
     * readiness rule.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UBehaviorBackendRuntimeRouteRecords.requiresCompatibilitySourceFallback(
                selectBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimePath());
    }

}
