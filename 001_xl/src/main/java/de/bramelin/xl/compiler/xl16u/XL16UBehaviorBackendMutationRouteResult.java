/*
 * Bundles the completion route, guarded mutation, mutation stage and node update results into one
 * immutable value, and from them derives whether the behavior backend mutation takes the AST_OWNED
 * path or the COMPATIBILITY_SOURCE_FALLBACK path. Counts are read from each stage, and parity
 * requires the four counts to match in a chain. Readiness needs every stage's own ready flag plus
 * that parity. Path, Decision and decision id are recomputed from readiness on every call, so the
 * result follows whatever the component objects report.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendMutationRouteResult {

    /**
     * Two-valued mirror of the selected path: AST_OWNED maps to the first constant and everything
     * else to the fallback, and the constant name is embedded in getDecisionId.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_MUTATION,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    private final XL16UBehaviorBackendCompletionRouteResult completionRouteResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult guardedMutationResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult mutationStageResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult nodeUpdateResult;

    static XL16UBehaviorBackendMutationRouteResult of(
            XL16UBehaviorBackendCompletionRouteResult completionRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult guardedMutationResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult mutationStageResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult nodeUpdateResult
    ) {
        return new XL16UBehaviorBackendMutationRouteResult(
                completionRouteResult,
                guardedMutationResult,
                mutationStageResult,
                nodeUpdateResult
        );
    }

    private XL16UBehaviorBackendMutationRouteResult(
            XL16UBehaviorBackendCompletionRouteResult completionRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult guardedMutationResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult mutationStageResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult nodeUpdateResult
    ) {
        // Every field is set through XL16UContracts.requireNotNull with its parameter name as
        // label, and the delegating getters below dereference these fields without further checks.
        this.completionRouteResult = XL16UContracts.requireNotNull(completionRouteResult, "completionRouteResult");
        this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
        this.mutationStageResult = XL16UContracts.requireNotNull(mutationStageResult, "mutationStageResult");
        this.nodeUpdateResult = XL16UContracts.requireNotNull(nodeUpdateResult, "nodeUpdateResult");
    }

    public XL16UBehaviorBackendCompletionRouteResult getCompletionRouteResult() {
        return completionRouteResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult getGuardedMutationResult() {
        return guardedMutationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult getMutationStageResult() {
        return mutationStageResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult getNodeUpdateResult() {
        return nodeUpdateResult;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
    getSelectedSemanticAstBytecodeCallSiteReplacement() {
        // The selected replacement comes only from the completion route result; this stage adds no
        // selection of its own.
        return completionRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return completionRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public int getCompletedHandoffCount() {
        return completionRouteResult.getCompletedHandoffCount();
    }

    public int getMutationCount() {
        return guardedMutationResult.getMutationCount();
    }

    public int getAppliedMutationCount() {
        return mutationStageResult.getAppliedMutationCount();
    }

    public int getUpdatedNodeCount() {
        return nodeUpdateResult.getUpdatedNodeCount();
    }

    public boolean hasCompletedHandoffs() {
        // These are positivity checks for callers only. None of the has* helpers takes part in
        // readiness, so a route whose counts are all zero can still be ready.
        return getCompletedHandoffCount() > 0;
    }

    public boolean hasMutations() {
        return getMutationCount() > 0;
    }

    public boolean hasAppliedMutations() {
        return getAppliedMutationCount() > 0;
    }

    public boolean hasUpdatedNodes() {
        return getUpdatedNodeCount() > 0;
    }

    public boolean mutationBoundaryParityReady() {
        // Compares neighbouring counts in stage order. For example, handoffs 3, mutations 3,
        // applied 3 and updated nodes 2 fails at the last link and forces the fallback path, while
        // all four at 0 passes.
        return getCompletedHandoffCount() == getMutationCount()
                && getMutationCount() == getAppliedMutationCount()
                && getAppliedMutationCount() == getUpdatedNodeCount();
    }

    public boolean readyForBehaviorBackendMutationRoute() {
        // Stage flags are checked before parity and short-circuit, so a single stage that is not
        // ready yields false without reading the counts.
        return completionRouteResult.readyForBehaviorBackendCompletionRoute()
                && guardedMutationResult.readyForGuardedLegacyBackendMutation()
                && mutationStageResult.readyForGuardedLegacyBackendMutationStage()
                && nodeUpdateResult.readyForGuardedLegacyBackendNodeUpdate()
                && mutationBoundaryParityReady();
    }

    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        // True only when the route is ready and a replacement is selected. A ready route without a
        // selected replacement still picks AST_OWNED but reports false here.
        return readyForBehaviorBackendMutationRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public XL16UBackendCallSitePath selectBehaviorBackendMutationPath() {
        return readyForBehaviorBackendMutationRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public Decision getDecision() {
        return selectBehaviorBackendMutationPath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_MUTATION
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public String getDecisionId() {
        // Produces, for example,
        // XL16U_BEHAVIOR_BACKEND_MUTATION_ROUTE:COMPATIBILITY_SOURCE_FALLBACK, so renaming a
        // Decision constant changes the id string.
        return "XL16U_BEHAVIOR_BACKEND_MUTATION_ROUTE:" + getDecision().name();
    }

    public boolean compactCommitAppStateTailClosed() {
        return completionRouteResult.compactCommitAppStateTailClosed();
    }

    public boolean requiresCompatibilitySourceFallback() {
        // The path selector returns only two values, so this is exactly the negation of
        // readyForBehaviorBackendMutationRoute.
        return selectBehaviorBackendMutationPath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
