/*
 * Decides whether the tail-4 output step may take the AST-owned call-site path; the handoff route
 * and, through it, the guarded mutation route are built on top of it. It combines a stage runtime
 * route with separate output and finalization results. Unlike the other two routes, its parity
 * check therefore compares three counts at once: applied mutations, outputs and finalized outputs.
 * Readiness needs all three inputs to be ready plus that three-way countsMatch, and the resulting
 * flag picks the path via pathForReady. The selected replacement and the compact-tail flag come
 * only from the stage route.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

/**
 * Combines the tail-4 stage runtime route with the output and finalization
 * results. The AST-owned path is selected only when all three are ready and
 * their applied mutation, output and finalized output counts match.
 */
@Deprecated
final class XL16UBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRouteResult {
    /**
     * Source of the applied mutation counts, the selected replacement and the compact-tail flag;
     * its own readiness is the first condition checked.
     */
    private final XL16UBehaviorBackendCommitStateApplicationStateTail4RuntimeRouteResult stageRuntimeRouteResult;
    /**
     * Supplies output counts and an output readiness flag, both in aggregate and per operation.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult outputResult;
    /**
     * Supplies the finalized output counts, which the handoff route later compares against
     * completed handoffs.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult finalizationResult;

    /**
     * All three results are required; no factory builds this route without a finalization result.
     */
    static XL16UBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRouteResult of(
            XL16UBehaviorBackendCommitStateApplicationStateTail4RuntimeRouteResult stageRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult outputResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult finalizationResult) {
        return new XL16UBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRouteResult(
                stageRuntimeRouteResult, outputResult, finalizationResult);
    }

    private XL16UBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRouteResult(
            XL16UBehaviorBackendCommitStateApplicationStateTail4RuntimeRouteResult stageRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult outputResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult finalizationResult) {
        // Checks the three inputs in parameter order with requireNotNull, storing the returned
        // values so every delegating method can use the fields directly.
        this.stageRuntimeRouteResult = XL16UContracts.requireNotNull(stageRuntimeRouteResult, "stageRuntimeRouteResult");
        this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
        this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
    }

    public XL16UBehaviorBackendCommitStateApplicationStateTail4RuntimeRouteResult getStageRuntimeRouteResult() {
        return stageRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult getOutputResult() {
        return outputResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult getFinalizationResult() {
        return finalizationResult;
    }

    /**
     * Forwarded from the stage route; this class neither selects nor alters the replacement.
     */
    public AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stageRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stageRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Each count getter reads from exactly one wrapped result: applied mutations from the stage
     * route, outputs from the output result, and finalized outputs from the finalization result.
     */
    public int getAppliedMutationCount() {
        return stageRuntimeRouteResult.getAppliedMutationCount();
    }

    public int getOutputCount() {
        return outputResult.getOutputCount();
    }

    public int getFinalizedOutputCount() {
        return finalizationResult.getFinalizedOutputCount();
    }

    /**
     * Presence checks share hasCount with the other route classes, so the rule for a present count
     * is defined in one place.
     */
    public boolean hasAppliedMutations() {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getAppliedMutationCount());
    }

    public boolean hasOutputs() {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getOutputCount());
    }

    public boolean hasFinalizedOutputs() {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getFinalizedOutputCount());
    }

    /**
     * Per-operation counts forward the operation unchanged to the same owner as the matching
     * aggregate getter.
     */
    public int getAppliedMutationCount(Operation operation) {
        return stageRuntimeRouteResult.getAppliedMutationCount(operation);
    }

    public int getOutputCount(Operation operation) {
        return outputResult.getOutputCount(operation);
    }

    public int getFinalizedOutputCount(Operation operation) {
        return finalizationResult.getFinalizedOutputCount(operation);
    }

    public boolean hasAppliedMutations(Operation operation) {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getAppliedMutationCount(operation));
    }

    public boolean hasOutputs(Operation operation) {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getOutputCount(operation));
    }

    public boolean hasFinalizedOutputs(Operation operation) {
        return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getFinalizedOutputCount(operation));
    }

    /**
     * Three-way parity: all three totals go to a single countsMatch call, unlike the two-argument
     * form used by the later routes.
     */
    public boolean commitStateApplicationStateTail4OutputRuntimeBoundaryParityReady() {
        return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getAppliedMutationCount(), getOutputCount(),
                getFinalizedOutputCount());
    }

    /**
     * Same three-way check, restricted to one operation's counts from each source.
     */
    public boolean commitStateApplicationStateTail4OutputRuntimeBoundaryParityReady(Operation operation) {
        return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getAppliedMutationCount(operation),
                getOutputCount(operation), getFinalizedOutputCount(operation));
    }

    /**
     * Four conditions in order, and the first false one ends evaluation; an unready stage route
     * gives false without the output or finalization results being asked.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRoute() {
        return stageRuntimeRouteResult.readyForBehaviorBackendCommitStateApplicationStateTail4RuntimeRoute()
                && outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail4Output()
                && finalizationResult.readyForCommitAppMutationApplicationStateApplicationStateTail4Finalization()
                && commitStateApplicationStateTail4OutputRuntimeBoundaryParityReady();
    }

    /**
     * Requires the aggregate readiness, then per-operation readiness of the output and
     * finalization results and per-operation parity; the stage route is checked only in aggregate.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRoute(Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRoute()
                && outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail4Output(operation)
                && finalizationResult.readyForCommitAppMutationApplicationStateApplicationStateTail4Finalization(operation)
                && commitStateApplicationStateTail4OutputRuntimeBoundaryParityReady(operation);
    }

    /**
     * True only when the route is ready and the stage route has selected a replacement.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Only the aggregate readiness reaches pathForReady; per-operation readiness never changes the
     * path.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail4OutputRuntimePath() {
        return XL16UBehaviorBackendRuntimeRouteRecords
                .pathForReady(readyForBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRoute());
    }

    /**
     * Every path other than AST_OWNED maps to COMPATIBILITY_SOURCE_FALLBACK.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationStateTail4OutputRuntimePath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL4_OUTPUT_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * The id is the fixed route prefix, a colon and the decision's enum name, for example ending
     * in ":COMPATIBILITY_SOURCE_FALLBACK" when the path is not AST_OWNED.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL4_OUTPUT_RUNTIME_ROUTE:"
                + getDecision().name();
    }

    /**
     * Delegated to the stage route and not used in any readiness condition here.
     */
    public boolean compactCommitAppStateTailClosed() {
        return stageRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * Shares the path selection with getDecision, handing the path to the shared helper.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UBehaviorBackendRuntimeRouteRecords
                .requiresCompatibilitySourceFallback(selectBehaviorBackendCommitStateApplicationStateTail4OutputRuntimePath());
    }

    public enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL4_OUTPUT_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }
}
