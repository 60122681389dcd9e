/*
 * Combines the stage runtime route result with the guarded mutation and stage results to decide
 * whether the commit state application mutation runtime can take the AST-owned path. Completed
 * handoffs come from the stage runtime route, mutations from the guarded mutation result, and
 * applied mutations from the stage result. The route is ready only when all three wrapped results
 * report readiness and those three counts are equal. The selected path then drives Decision, the
 * decision id and the fallback flag.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult {

    /**
     * Has exactly two values, matching the AST_OWNED and COMPATIBILITY_SOURCE_FALLBACK paths one
     * to one.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_MUTATION_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * The only source of the selected replacement, the handoff counts and the compact-tail flag.
     */
    private final XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult stageRuntimeRouteResult;
    private final XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult guardedMutationResult;
    private final XL16UCommitAppMutationApplicationStateApplicationStageResult stageResult;

    private XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult(
            XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult stageRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult guardedMutationResult,
            XL16UCommitAppMutationApplicationStateApplicationStageResult stageResult) {
        // Every argument passes through XL16UContracts.requireNotNull with its name, and the
        // delegating methods rely on the stored fields being dereferenceable.
        this.stageRuntimeRouteResult = XL16UContracts.requireNotNull(
                stageRuntimeRouteResult, "stageRuntimeRouteResult");
        this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
        this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
    }

    /**
     * The constructor is private, so all instances come from this factory.
     */
    static XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult of(
            XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult stageRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult guardedMutationResult,
            XL16UCommitAppMutationApplicationStateApplicationStageResult stageResult) {
        return new XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult(
                stageRuntimeRouteResult, guardedMutationResult, stageResult);
    }

    public XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult getStageRuntimeRouteResult() {
        return stageRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult getGuardedMutationResult() {
        return guardedMutationResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStageResult getStageResult() {
        return stageResult;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stageRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stageRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Each aggregate count is read fresh from its wrapped result on every call.
     */
    public int getCompletedHandoffCount() {
        return stageRuntimeRouteResult.getCompletedHandoffCount();
    }

    public int getMutationCount() {
        return guardedMutationResult.getMutationCount();
    }

    public int getAppliedMutationCount() {
        return stageResult.getAppliedMutationCount();
    }

    /**
     * A count of zero or less reports false.
     */
    public boolean hasCompletedHandoffs() {
        return getCompletedHandoffCount() > 0;
    }

    public boolean hasMutations() {
        return getMutationCount() > 0;
    }

    public boolean hasAppliedMutations() {
        return getAppliedMutationCount() > 0;
    }

    /**
     * Forwards the operation unchanged to the same wrapped result used by the aggregate count.
     */
    public int getCompletedHandoffCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stageRuntimeRouteResult.getCompletedHandoffCount(operation);
    }

    public int getMutationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return guardedMutationResult.getMutationCount(operation);
    }

    public int getAppliedMutationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stageResult.getAppliedMutationCount(operation);
    }

    public boolean hasCompletedHandoffs(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCompletedHandoffCount(operation) > 0;
    }

    public boolean hasMutations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getMutationCount(operation) > 0;
    }

    public boolean hasAppliedMutations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getAppliedMutationCount(operation) > 0;
    }

    /**
     * All three counts must be equal. Handoffs 2, mutations 2 and applied 1 fail on the second
     * comparison, while 0, 0, 0 passes.
     */
    public boolean commitStateApplicationMutationRuntimeBoundaryParityReady() {
        return getCompletedHandoffCount() == getMutationCount()
                && getMutationCount() == getAppliedMutationCount();
    }

    /**
     * Applies the same equality chain, restricted to the given operation's counts.
     */
    public boolean commitStateApplicationMutationRuntimeBoundaryParityReady(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCompletedHandoffCount(operation) == getMutationCount(operation)
                && getMutationCount(operation) == getAppliedMutationCount(operation);
    }

    /**
     * && short-circuits, so once one stage reports it is not ready, the later stages and the
     * parity check are not evaluated.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationMutationRuntimeRoute() {
        return stageRuntimeRouteResult.readyForBehaviorBackendCommitStateApplicationStageRuntimeRoute()
                && guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationGuardedMutation()
                && stageResult.readyForCommitAppMutationApplicationStateApplicationStage()
                && commitStateApplicationMutationRuntimeBoundaryParityReady();
    }

    /**
     * Requires aggregate readiness first. The stage runtime route result is not asked per
     * operation; only the guarded mutation result, the stage result and the per-operation parity
     * are.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationMutationRuntimeRoute(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationMutationRuntimeRoute()
                && guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationGuardedMutation(operation)
                && stageResult.readyForCommitAppMutationApplicationStateApplicationStage(operation)
                && commitStateApplicationMutationRuntimeBoundaryParityReady(operation);
    }

    /**
     * True only when the route is ready and a replacement is also present.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationMutationRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Decided from aggregate readiness alone; no per-operation check can change the path.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationMutationRuntimePath() {
        return readyForBehaviorBackendCommitStateApplicationMutationRuntimeRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Any path that is not AST_OWNED maps to COMPATIBILITY_SOURCE_FALLBACK.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationMutationRuntimePath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_MUTATION_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Appends the decision's enum name after a colon to the fixed route prefix.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_MUTATION_RUNTIME_ROUTE:"
                + getDecision().name();
    }

    /**
     * Forwarded from the stage runtime route result; it is not part of the readiness check.
     */
    public boolean compactCommitAppStateTailClosed() {
        return stageRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * True exactly when getDecision returns COMPATIBILITY_SOURCE_FALLBACK, since both derive from
     * the same path selection.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendCommitStateApplicationMutationRuntimePath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
