/*
 * Combines a tail-3 stage runtime route result with a tail-3 output result and a finalization
 * result, and decides whether the output runtime route takes the AST-owned path or the
 * compatibility source fallback. Applied mutation counts come from the stage route, output counts
 * from the output result and finalized output counts from the finalization result, each available
 * overall or per Operation. Readiness needs all three wrapped results ready and a three-way
 * countsMatch of those counts. The handoff route result wraps this class and builds its readiness
 * on top of this readiness check.
 */
package de.bramelin.xl.compiler.xl16u;

import static de.bramelin.xl.compiler.xl16u.XL16UBehaviorBackendRuntimeRouteRecords.countsMatch;
import static de.bramelin.xl.compiler.xl16u.XL16UBehaviorBackendRuntimeRouteRecords.hasCount;
import static de.bramelin.xl.compiler.xl16u.XL16UBehaviorBackendRuntimeRouteRecords.pathForReady;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

final class XL16UBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRouteResult {
    /**
     * getDecision yields the AST-owned constant only for the AST_OWNED path; every other path
     * gives COMPATIBILITY_SOURCE_FALLBACK.
     */
    public enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL3_OUTPUT_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * This is the upstream stage route, which is the source of applied mutation counts, the
     * selected call-site replacement and the compact-tail flag.
     */
    private final XL16UBehaviorBackendCommitStateApplicationStateTail3RuntimeRouteResult stageRuntimeRouteResult;
    /**
     * This is the source of the output counts, both overall and per operation.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult outputResult;
    /**
     * This is the source of finalized output counts, which the handoff route later compares with
     * completed handoffs.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult finalizationResult;

    /**
     * All three parts pass through requireNotNull, labelled with their parameter names, before
     * they are stored, so the getters can dereference them directly.
     */
    private XL16UBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRouteResult(
            XL16UBehaviorBackendCommitStateApplicationStateTail3RuntimeRouteResult stageRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult outputResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult finalizationResult) {
        this.stageRuntimeRouteResult = XL16UContracts.requireNotNull(stageRuntimeRouteResult,
                "stageRuntimeRouteResult");
        this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
        this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
    }

    /**
     * The constructor is private, so this package-private factory is how other classes create
     * instances.
     */
    static XL16UBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRouteResult of(
            XL16UBehaviorBackendCommitStateApplicationStateTail3RuntimeRouteResult stageRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult outputResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult finalizationResult) {
        return new XL16UBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRouteResult(
                stageRuntimeRouteResult, outputResult, finalizationResult);
    }

    public XL16UBehaviorBackendCommitStateApplicationStateTail3RuntimeRouteResult getStageRuntimeRouteResult() {
        return stageRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult getOutputResult() {
        return outputResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult getFinalizationResult() {
        return finalizationResult;
    }

    /**
     * This is read through from the stage route, which reads it from the guarded mutation route,
     * so each route level answers from that same source.
     */
    public AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stageRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stageRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public int getAppliedMutationCount() {
        return stageRuntimeRouteResult.getAppliedMutationCount();
    }

    public int getOutputCount() {
        return outputResult.getOutputCount();
    }

    public int getFinalizedOutputCount() {
        return finalizationResult.getFinalizedOutputCount();
    }

    public boolean hasAppliedMutations() {
        return hasCount(getAppliedMutationCount());
    }

    public boolean hasOutputs() {
        return hasCount(getOutputCount());
    }

    public boolean hasFinalizedOutputs() {
        return hasCount(getFinalizedOutputCount());
    }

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
        return hasCount(getAppliedMutationCount(operation));
    }

    public boolean hasOutputs(Operation operation) {
        return hasCount(getOutputCount(operation));
    }

    public boolean hasFinalizedOutputs(Operation operation) {
        return hasCount(getFinalizedOutputCount(operation));
    }

    /**
     * Parity here spans three stages: the applied mutation, output and finalized output counts are
     * passed together to the three-argument countsMatch.
     */
    public boolean commitStateApplicationStateTail3OutputRuntimeBoundaryParityReady() {
        return countsMatch(getAppliedMutationCount(), getOutputCount(), getFinalizedOutputCount());
    }

    public boolean commitStateApplicationStateTail3OutputRuntimeBoundaryParityReady(Operation operation) {
        return countsMatch(getAppliedMutationCount(operation), getOutputCount(operation),
                getFinalizedOutputCount(operation));
    }

    /**
     * Four conditions are evaluated in order with short-circuit &&: stage route ready, output
     * ready, finalization ready, then parity; a false stage check skips the count comparison.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRoute() {
        return stageRuntimeRouteResult.readyForBehaviorBackendCommitStateApplicationStateTail3RuntimeRoute()
                && outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail3Output()
                && finalizationResult.readyForCommitAppMutationApplicationStateApplicationStateTail3Finalization()
                && commitStateApplicationStateTail3OutputRuntimeBoundaryParityReady();
    }

    /**
     * Overall readiness must hold first, then per-operation output and finalization readiness and
     * per-operation parity. The stage route's per-operation readiness is not called here, although
     * its per-operation applied mutation count enters the parity check.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRoute(Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRoute()
                && outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail3Output(operation)
                && finalizationResult
                        .readyForCommitAppMutationApplicationStateApplicationStateTail3Finalization(operation)
                && commitStateApplicationStateTail3OutputRuntimeBoundaryParityReady(operation);
    }

    /**
     * This is false whenever the route is not ready, even if a replacement exists upstream, and
     * also when no replacement was selected.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * The path is derived solely from overall readiness and ignores any per-operation result.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail3OutputRuntimePath() {
        return pathForReady(readyForBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRoute());
    }

    /**
     * The path is compared with AST_OWNED by identity, and any other returned path falls to
     * COMPATIBILITY_SOURCE_FALLBACK.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationStateTail3OutputRuntimePath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL3_OUTPUT_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * The route prefix and the decision name are joined with a colon, for example ending in
     * :AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL3_OUTPUT_RUNTIME when the
     * route is ready.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL3_OUTPUT_RUNTIME_ROUTE:"
                + getDecision().name();
    }

    /**
     * The flag is forwarded unchanged from the stage route, so the output and finalization results
     * cannot affect it.
     */
    public boolean compactCommitAppStateTailClosed() {
        return stageRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * This delegates to the shared records helper with the same path that getDecision uses,
     * keeping the two answers tied to one readiness evaluation.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UBehaviorBackendRuntimeRouteRecords
                .requiresCompatibilitySourceFallback(selectBehaviorBackendCommitStateApplicationStateTail3OutputRuntimePath());
    }
}
