/*
 * Joins a tail-2 guarded mutation runtime route result with a tail-3 stage result and decides
 * whether the tail-3 runtime route takes the AST-owned path or the compatibility source fallback.
 * Mutation counts come from the guarded mutation route and applied mutation counts from the stage
 * result, overall or per Operation. Readiness requires both wrapped results to be ready and the
 * two counts to pass countsMatch, and pathForReady turns that readiness into a path. The output
 * runtime route result wraps this class and takes its applied mutation counts and stage readiness
 * from here.
 */
package de.bramelin.xl.compiler.xl16u;

import static de.bramelin.xl.compiler.xl16u.XL16UBehaviorBackendRuntimeRouteRecords.countsMatch;
import static de.bramelin.xl.compiler.xl16u.XL16UBehaviorBackendRuntimeRouteRecords.hasCount;
import static de.bramelin.xl.compiler.xl16u.XL16UBehaviorBackendRuntimeRouteRecords.pathForReady;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

final class XL16UBehaviorBackendCommitStateApplicationStateTail3RuntimeRouteResult {
    /**
     * getDecision selects the AST-owned constant only for the AST_OWNED path and
     * COMPATIBILITY_SOURCE_FALLBACK for anything else.
     */
    public enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL3_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * This is the tail-2 route, which is the source of mutation counts, the selected replacement
     * and the compact-tail flag for this level and every level built on it.
     */
    private final XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult guardedMutationRuntimeRouteResult;
    /**
     * This is the tail-3 stage, which is the source of applied mutation counts.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail3Result stageResult;

    /**
     * Both parts are passed through requireNotNull, labelled with their parameter names, before
     * they are stored.
     */
    private XL16UBehaviorBackendCommitStateApplicationStateTail3RuntimeRouteResult(
            XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult guardedMutationRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail3Result stageResult) {
        this.guardedMutationRuntimeRouteResult = XL16UContracts.requireNotNull(guardedMutationRuntimeRouteResult,
                "guardedMutationRuntimeRouteResult");
        this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
    }

    /**
     * The constructor is private, so this package-private factory is the only way for other
     * classes to build an instance.
     */
    static XL16UBehaviorBackendCommitStateApplicationStateTail3RuntimeRouteResult of(
            XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult guardedMutationRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail3Result stageResult) {
        return new XL16UBehaviorBackendCommitStateApplicationStateTail3RuntimeRouteResult(
                guardedMutationRuntimeRouteResult, stageResult);
    }

    public XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult getGuardedMutationRuntimeRouteResult() {
        return guardedMutationRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail3Result getStageResult() {
        return stageResult;
    }

    public AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return guardedMutationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return guardedMutationRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public int getMutationCount() {
        return guardedMutationRuntimeRouteResult.getMutationCount();
    }

    public int getAppliedMutationCount() {
        return stageResult.getAppliedMutationCount();
    }

    public boolean hasMutations() {
        return hasCount(getMutationCount());
    }

    public boolean hasAppliedMutations() {
        return hasCount(getAppliedMutationCount());
    }

    public int getMutationCount(Operation operation) {
        return guardedMutationRuntimeRouteResult.getMutationCount(operation);
    }

    public int getAppliedMutationCount(Operation operation) {
        return stageResult.getAppliedMutationCount(operation);
    }

    public boolean hasMutations(Operation operation) {
        return hasCount(getMutationCount(operation));
    }

    public boolean hasAppliedMutations(Operation operation) {
        return hasCount(getAppliedMutationCount(operation));
    }

    /**
     * The mutation count leaving the tail-2 route is checked through countsMatch against the count
     * the tail-3 stage reports as applied.
     */
    public boolean commitStateApplicationStateTail3RuntimeBoundaryParityReady() {
        return countsMatch(getMutationCount(), getAppliedMutationCount());
    }

    public boolean commitStateApplicationStateTail3RuntimeBoundaryParityReady(Operation operation) {
        return countsMatch(getMutationCount(operation), getAppliedMutationCount(operation));
    }

    /**
     * The guarded route's readiness is checked first, then the stage's readiness, then parity;
     * short-circuit && means a failing earlier check skips the later ones.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail3RuntimeRoute() {
        return guardedMutationRuntimeRouteResult
                .readyForBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRoute()
                && stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail3()
                && commitStateApplicationStateTail3RuntimeBoundaryParityReady();
    }

    /**
     * Overall readiness is required before the stage's per-operation readiness and per-operation
     * parity. The guarded route's per-operation readiness is not queried, though its per-operation
     * mutation count feeds the parity check.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateTail3RuntimeRoute(Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationStateTail3RuntimeRoute()
                && stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail3(operation)
                && commitStateApplicationStateTail3RuntimeBoundaryParityReady(operation);
    }

    /**
     * This requires overall readiness as well as a selected replacement; either one missing yields
     * false.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationStateTail3RuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Only overall readiness is handed to pathForReady, so per-operation results never steer the
     * path.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail3RuntimePath() {
        return pathForReady(readyForBehaviorBackendCommitStateApplicationStateTail3RuntimeRoute());
    }

    /**
     * The selected path is compared with AST_OWNED by identity, and every other path maps to
     * COMPATIBILITY_SOURCE_FALLBACK.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationStateTail3RuntimePath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL3_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * The decision name is appended after a colon, for example
     * XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL3_RUNTIME_ROUTE:COMPATIBILITY_SOURCE_FALLBACK
     * when the route is not ready.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL3_RUNTIME_ROUTE:" + getDecision().name();
    }

    /**
     * The flag is read from the guarded mutation route; the output and handoff route results
     * forward this same value, so tail-3 stage data never influences it.
     */
    public boolean compactCommitAppStateTailClosed() {
        return guardedMutationRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * The fallback answer is computed from the same path as getDecision through the shared records
     * helper.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UBehaviorBackendRuntimeRouteRecords
                .requiresCompatibilitySourceFallback(selectBehaviorBackendCommitStateApplicationStateTail3RuntimePath());
    }
}
