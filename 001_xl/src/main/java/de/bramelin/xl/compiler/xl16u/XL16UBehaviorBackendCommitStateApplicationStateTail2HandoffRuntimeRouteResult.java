/*
 * Decides whether the tail2 handoff step of the commit-state application-state route can take the
 * AST-owned path, joining the tail2 output runtime route result with a handoff completion result.
 * Finalized output counts, the selected call-site replacement and the
 * compactCommitAppStateTailClosed flag come from the output route result; completed handoff counts
 * come from the completion result. Readiness needs both inputs ready and the finalized output
 * count equal to the completed handoff count, in total and, in the overload, per operation. The
 * guarded-mutation route result takes this class as its upstream, so this readiness also gates
 * that step.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

final class XL16UBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRouteResult {
    /**
     * Two-way outcome: the first constant stands for the AST_OWNED path, the second for the
     * compatibility fallback.
     */
    public enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL2_HANDOFF_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * Upstream output route result; its readiness gates this route, and it supplies the finalized
     * output counts that the parity checks compare against.
     */
    private final XL16UBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRouteResult outputRuntimeRouteResult;
    /**
     * Source of completed handoff counts and of handoff-completion readiness; the getter exposes
     * it as getCompletionResult.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult handoffCompletionResult;

    /**
     * Only way to build an instance, as the constructor is private.
     */
    static XL16UBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRouteResult of(
            XL16UBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRouteResult outputRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult handoffCompletionResult) {
        return new XL16UBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRouteResult(
                outputRuntimeRouteResult, handoffCompletionResult);
    }

    /**
     * Both arguments go through XL16UContracts.requireNotNull, labelled with their parameter
     * names.
     */
    private XL16UBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRouteResult(
            XL16UBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRouteResult outputRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult handoffCompletionResult) {
        this.outputRuntimeRouteResult = XL16UContracts.requireNotNull(
                outputRuntimeRouteResult, "outputRuntimeRouteResult");
        this.handoffCompletionResult = XL16UContracts.requireNotNull(
                handoffCompletionResult, "handoffCompletionResult");
    }

    public XL16UBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRouteResult getOutputRuntimeRouteResult() {
        return outputRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult getCompletionResult() {
        return handoffCompletionResult;
    }

    /**
     * Forwarded unchanged from the output route result; this class never inspects the replacement.
     */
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

    /**
     * Only a strictly positive count counts as present, so zero gives false.
     */
    public boolean hasFinalizedOutputs() {
        return getFinalizedOutputCount() > 0;
    }

    public boolean hasCompletedHandoffs() {
        return getCompletedHandoffCount() > 0;
    }

    /**
     * Per-operation counts forward the operation unchanged to the matching input.
     */
    public int getFinalizedOutputCount(Operation operation) {
        return outputRuntimeRouteResult.getFinalizedOutputCount(operation);
    }

    public int getCompletedHandoffCount(Operation operation) {
        return handoffCompletionResult.getCompletedHandoffCount(operation);
    }

    public boolean hasFinalizedOutputs(Operation operation) {
        return getFinalizedOutputCount(operation) > 0;
    }

    public boolean hasCompletedHandoffs(Operation operation) {
        return getCompletedHandoffCount(operation) > 0;
    }

    /**
     * Each finalized output must be matched by one completed handoff. For example, 5 and 5 pass, 5
     * and 4 fail, and 0 and 0 pass, so an empty stage is in parity.
     */
    public boolean commitStateApplicationStateTail2HandoffRuntimeBoundaryParityReady() {
        return getFinalizedOutputCount() == getCompletedHandoffCount();
    }

    /**
     * The totals can agree while one operation's counts differ; this overload checks a single
     * operation.
     */
    public boolean commitStateApplicationStateTail2HandoffRuntimeBoundaryParityReady(
            Operation operation) {
        return getFinalizedOutputCount(operation) == getCompletedHandoffCount(operation);
    }

    /**
     * Chains upstream readiness, completion readiness and total parity; evaluation stops at the
     * first false.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRoute() {
        return outputRuntimeRouteResult
                .readyForBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRoute()
                && handoffCompletionResult
                .readyForCommitAppMutationApplicationStateApplicationStateTail2HandoffCompletion()
                && commitStateApplicationStateTail2HandoffRuntimeBoundaryParityReady();
    }

    /**
     * Builds on the overall readiness and adds handoff completion readiness and parity for the
     * given operation; the output route result is checked only through the overall call.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRoute(
            Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRoute()
                && handoffCompletionResult
                .readyForCommitAppMutationApplicationStateApplicationStateTail2HandoffCompletion(
                        operation)
                && commitStateApplicationStateTail2HandoffRuntimeBoundaryParityReady(
                        operation);
    }

    /**
     * True only when the route is ready and a replacement was selected.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * getDecision and requiresCompatibilitySourceFallback both derive from this path, so the
     * readiness test here decides all three answers.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimePath() {
        return readyForBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Maps the chosen path onto this class's enum; for example, 5 finalized outputs against 4
     * handoffs yields COMPATIBILITY_SOURCE_FALLBACK.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimePath()
                == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL2_HANDOFF_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Appends the decision constant name to a fixed route label after a colon.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL2_HANDOFF_RUNTIME_ROUTE:"
                + getDecision().name();
    }

    /**
     * Delegated to the output route result alone; the completion result plays no part in it.
     */
    public boolean compactCommitAppStateTailClosed() {
        return outputRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * Exactly the negation of the AST-owned path, since the select method returns only those two
     * values.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimePath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
