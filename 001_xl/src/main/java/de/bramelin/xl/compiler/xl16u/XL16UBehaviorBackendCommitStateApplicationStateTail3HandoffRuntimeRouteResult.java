/*
 * Joins a tail-2 guarded mutation runtime route result with a tail-3 handoff completion result and
 * decides whether the handoff runtime route takes the AST-owned path or the compatibility source
 * fallback. The getters pass counts and the selected call-site replacement straight through from
 * the two wrapped results, so every query re-reads those objects. Readiness needs three things:
 * the output route must be ready, the completion result must be ready, and the finalized output
 * count must pass countsMatch against the completed handoff count. That readiness goes to
 * pathForReady, and the chosen path drives getDecision, getDecisionId and
 * requiresCompatibilitySourceFallback.
 */
package de.bramelin.xl.compiler.xl16u;

import static de.bramelin.xl.compiler.xl16u.XL16UBehaviorBackendRuntimeRouteRecords.countsMatch;
import static de.bramelin.xl.compiler.xl16u.XL16UBehaviorBackendRuntimeRouteRecords.hasCount;
import static de.bramelin.xl.compiler.xl16u.XL16UBehaviorBackendRuntimeRouteRecords.pathForReady;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

final class XL16UBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRouteResult {
    /**
     * These are the two outcomes of the route: getDecision picks the AST-owned constant only when
     * the selected path is AST_OWNED, and any other path maps to COMPATIBILITY_SOURCE_FALLBACK.
     */
    public enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL3_HANDOFF_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * This is the upstream output stage, which supplies the finalized output count, the selected
     * call-site replacement and the compact-tail flag.
     */
    private final XL16UBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRouteResult outputRuntimeRouteResult;
    /**
     * This is the handoff completion stage, which supplies completed handoff counts both overall
     * and per operation.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult handoffCompletionResult;

    /**
     * Both parts pass through XL16UContracts.requireNotNull, labelled with their parameter names,
     * before they are stored, so the delegating getters below dereference them without further
     * checks.
     */
    private XL16UBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRouteResult(
            XL16UBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRouteResult outputRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult handoffCompletionResult) {
        this.outputRuntimeRouteResult = XL16UContracts.requireNotNull(outputRuntimeRouteResult,
                "outputRuntimeRouteResult");
        this.handoffCompletionResult = XL16UContracts.requireNotNull(handoffCompletionResult,
                "handoffCompletionResult");
    }

    /**
     * The constructor is private, so this package-private factory is the only way for other
     * classes to build an instance.
     */
    static XL16UBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRouteResult of(
            XL16UBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRouteResult outputRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult handoffCompletionResult) {
        return new XL16UBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRouteResult(
                outputRuntimeRouteResult, handoffCompletionResult);
    }

    public XL16UBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRouteResult getOutputRuntimeRouteResult() {
        return outputRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult getCompletionResult() {
        return handoffCompletionResult;
    }

    public AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return outputRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return outputRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public int getFinalizedOutputCount() {
        return outputRuntimeRouteResult.getFinalizedOutputCount();
    }

    public int getCompletedHandoffCount() {
        return handoffCompletionResult.getCompletedHandoffCount();
    }

    public boolean hasFinalizedOutputs() {
        return hasCount(getFinalizedOutputCount());
    }

    public boolean hasCompletedHandoffs() {
        return hasCount(getCompletedHandoffCount());
    }

    public int getFinalizedOutputCount(Operation operation) {
        return outputRuntimeRouteResult.getFinalizedOutputCount(operation);
    }

    public int getCompletedHandoffCount(Operation operation) {
        return handoffCompletionResult.getCompletedHandoffCount(operation);
    }

    public boolean hasFinalizedOutputs(Operation operation) {
        return hasCount(getFinalizedOutputCount(operation));
    }

    public boolean hasCompletedHandoffs(Operation operation) {
        return hasCount(getCompletedHandoffCount(operation));
    }

    /**
     * Whole-result parity compares the finalized output count from the output stage with the
     * completed handoff count from the completion stage through countsMatch.
     */
    public boolean commitStateApplicationStateTail3HandoffRuntimeBoundaryParityReady() {
        return countsMatch(getFinalizedOutputCount(), getCompletedHandoffCount());
    }

    public boolean commitStateApplicationStateTail3HandoffRuntimeBoundaryParityReady(Operation operation) {
        return countsMatch(getFinalizedOutputCount(operation), getCompletedHandoffCount(operation));
    }

    /**
     * Three checks are joined with short-circuit &&: upstream output route readiness first, then
     * completion readiness, then parity, and the first false ends the evaluation.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRoute() {
        return outputRuntimeRouteResult.readyForBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRoute()
                && handoffCompletionResult
                        .readyForCommitAppMutationApplicationStateApplicationStateTail3HandoffCompletion()
                && commitStateApplicationStateTail3HandoffRuntimeBoundaryParityReady();
    }

    /**
     * It starts from overall readiness, so an operation cannot be ready while the whole route is
     * not, and then adds the completion stage's per-operation readiness and per-operation parity.
     * The output stage's own per-operation readiness is not consulted here.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRoute(Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRoute()
                && handoffCompletionResult
                        .readyForCommitAppMutationApplicationStateApplicationStateTail3HandoffCompletion(
                                operation)
                && commitStateApplicationStateTail3HandoffRuntimeBoundaryParityReady(operation);
    }

    /**
     * This is true only when the route is ready and a replacement was selected upstream; a ready
     * route with no selected replacement still yields false.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * The path depends only on overall readiness, so per-operation readiness never changes which
     * path is selected.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimePath() {
        return pathForReady(readyForBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRoute());
    }

    /**
     * The selected path is compared with AST_OWNED by identity. Whatever other value pathForReady
     * returns, for example when parity fails and readiness is false, yields
     * COMPATIBILITY_SOURCE_FALLBACK.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimePath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL3_HANDOFF_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * The route name is prefixed to the enum constant name, giving for example
     * XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL3_HANDOFF_RUNTIME_ROUTE:COMPATIBILITY_SOURCE_FALLBACK
     * when the route falls back.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL3_HANDOFF_RUNTIME_ROUTE:"
                + getDecision().name();
    }

    /**
     * The flag is forwarded from the output route, which reads it from its own stage route; the
     * handoff completion result plays no part in it.
     */
    public boolean compactCommitAppStateTailClosed() {
        return outputRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * The fallback question for the selected path is handed to
     * XL16UBehaviorBackendRuntimeRouteRecords, so the answer rests on the same readiness as
     * getDecision.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UBehaviorBackendRuntimeRouteRecords
                .requiresCompatibilitySourceFallback(selectBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimePath());
    }
}
