/*
 * Decides whether the tail-4 handoff step may take the AST-owned call-site path, sitting between
 * the output runtime route it wraps and the guarded mutation route that wraps it. Counts and the
 * selected replacement come from the output route and from the handoff completion result.
 * Readiness requires both of them to report ready and the finalized output count to pass
 * countsMatch against the completed handoff count. That readiness flag alone selects the path
 * through pathForReady, and the decision, its id and the fallback flag all follow from that path.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

/**
 * Combines the tail-4 output runtime route with the handoff completion result.
 * The AST-owned path is selected only when both are ready and their finalized
 * output and completed handoff counts match.
 */
@Deprecated
final class XL16UBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRouteResult {
    /**
     * Supplies finalized output counts, the selected replacement and the compact-tail flag; its
     * readiness already includes the stage route, output and finalization checks.
     */
    private final XL16UBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRouteResult outputRuntimeRouteResult;
    /**
     * Exposed through getCompletionResult; its completed handoff counts are what the guarded
     * mutation route later compares against its mutation counts.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult handoffCompletionResult;

    static XL16UBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRouteResult of(
            XL16UBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRouteResult outputRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult handoffCompletionResult) {
        return new XL16UBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRouteResult(
                outputRuntimeRouteResult, handoffCompletionResult);
    }

    private XL16UBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRouteResult(
            XL16UBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRouteResult outputRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult handoffCompletionResult) {
        // Each input passes through requireNotNull under its parameter name, and the returned
        // value is stored, so the delegating methods below use the fields directly.
        this.outputRuntimeRouteResult = XL16UContracts.requireNotNull(outputRuntimeRouteResult, "outputRuntimeRouteResult");
        this.handoffCompletionResult = XL16UContracts.requireNotNull(handoffCompletionResult, "handoffCompletionResult");
    }

    public XL16UBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRouteResult getOutputRuntimeRouteResult() {
        return outputRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult getCompletionResult() {
        return handoffCompletionResult;
    }

    public AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return outputRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return outputRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Finalized outputs come from the wrapped output route, which reads them from its finalization
     * result.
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
     * The operation is forwarded as-is; per-operation counts are neither summed nor cached here,
     * since the class keeps no state beyond the two references.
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
     * Links the previous step to this one: the totals of finalized outputs and completed handoffs
     * go to countsMatch, and the guarded mutation route repeats the pattern one step further.
     */
    public boolean commitStateApplicationStateTail4HandoffRuntimeBoundaryParityReady() {
        return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getFinalizedOutputCount(), getCompletedHandoffCount());
    }

    public boolean commitStateApplicationStateTail4HandoffRuntimeBoundaryParityReady(Operation operation) {
        return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getFinalizedOutputCount(operation),
                getCompletedHandoffCount(operation));
    }

    /**
     * All three conditions must hold; if the output route is not ready, evaluation stops there and
     * readiness is false whatever the counts are.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRoute() {
        return outputRuntimeRouteResult.readyForBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRoute()
                && handoffCompletionResult.readyForCommitAppMutationApplicationStateApplicationStateTail4HandoffCompletion()
                && commitStateApplicationStateTail4HandoffRuntimeBoundaryParityReady();
    }

    /**
     * Requires the aggregate readiness first, then only the completion result's per-operation
     * readiness and per-operation parity; the output route's per-operation readiness is never
     * consulted.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRoute(Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRoute()
                && handoffCompletionResult.readyForCommitAppMutationApplicationStateApplicationStateTail4HandoffCompletion(operation)
                && commitStateApplicationStateTail4HandoffRuntimeBoundaryParityReady(operation);
    }

    /**
     * Reports the upstream replacement as consumed only when this route is itself ready.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Path selection ignores per-operation readiness; only the aggregate flag is passed to
     * pathForReady.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimePath() {
        return XL16UBehaviorBackendRuntimeRouteRecords
                .pathForReady(readyForBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRoute());
    }

    /**
     * Anything but AST_OWNED becomes COMPATIBILITY_SOURCE_FALLBACK.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimePath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL4_HANDOFF_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * When the path is AST_OWNED, the id is the route prefix followed by
     * ":AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL4_HANDOFF_RUNTIME".
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL4_HANDOFF_RUNTIME_ROUTE:"
                + getDecision().name();
    }

    /**
     * Pure delegation to the output route; it is not among the readiness conditions here.
     */
    public boolean compactCommitAppStateTailClosed() {
        return outputRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * Uses the same path selection as getDecision, so both answers come from one readiness rule.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UBehaviorBackendRuntimeRouteRecords
                .requiresCompatibilitySourceFallback(selectBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimePath());
    }

    public enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL4_HANDOFF_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }
}
