/*
 * Extends the mutation route with three further stage results (node object update, AST node object
 * mutation and AST node object commit) and decides whether the behavior backend node object step
 * takes the AST_OWNED path or falls back to compatibility source. The updated node count is taken
 * from the wrapped mutation route, so the chain of counts continues across both routes, and
 * readiness includes the mutation route's own readiness. The selected replacement and
 * compactCommitAppStateTailClosed are passed through unchanged. Path, Decision and decision id are
 * recomputed on each call.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendNodeObjectRouteResult {

    /**
     * Mirrors the two path values that selectBehaviorBackendNodeObjectPath can return; its
     * constant names form the suffix of getDecisionId.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_NODE_OBJECT,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    private final XL16UBehaviorBackendMutationRouteResult mutationRouteResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult nodeObjectUpdateResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult astNodeObjectMutationResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult astNodeObjectCommitResult;

    static XL16UBehaviorBackendNodeObjectRouteResult of(
            XL16UBehaviorBackendMutationRouteResult mutationRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult nodeObjectUpdateResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult astNodeObjectMutationResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult astNodeObjectCommitResult
    ) {
        return new XL16UBehaviorBackendNodeObjectRouteResult(
                mutationRouteResult,
                nodeObjectUpdateResult,
                astNodeObjectMutationResult,
                astNodeObjectCommitResult
        );
    }

    private XL16UBehaviorBackendNodeObjectRouteResult(
            XL16UBehaviorBackendMutationRouteResult mutationRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult nodeObjectUpdateResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult astNodeObjectMutationResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult astNodeObjectCommitResult
    ) {
        // Each component is set through requireNotNull with its parameter name, and later queries
        // dereference the fields directly.
        this.mutationRouteResult = XL16UContracts.requireNotNull(mutationRouteResult, "mutationRouteResult");
        this.nodeObjectUpdateResult = XL16UContracts.requireNotNull(nodeObjectUpdateResult, "nodeObjectUpdateResult");
        this.astNodeObjectMutationResult = XL16UContracts.requireNotNull(
                astNodeObjectMutationResult,
                "astNodeObjectMutationResult");
        this.astNodeObjectCommitResult = XL16UContracts.requireNotNull(
                astNodeObjectCommitResult,
                "astNodeObjectCommitResult");
    }

    public XL16UBehaviorBackendMutationRouteResult getMutationRouteResult() {
        return mutationRouteResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult
    getNodeObjectUpdateResult() {
        return nodeObjectUpdateResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult
    getAstNodeObjectMutationResult() {
        return astNodeObjectMutationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
    getAstNodeObjectCommitResult() {
        return astNodeObjectCommitResult;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
    getSelectedSemanticAstBytecodeCallSiteReplacement() {
        // Passed through from the mutation route, which in turn reads it from its completion route
        // result.
        return mutationRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return mutationRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public int getUpdatedNodeCount() {
        // Read from the wrapped mutation route rather than from a component of this class, which
        // links that route's node update count to the node object counts here.
        return mutationRouteResult.getUpdatedNodeCount();
    }

    public int getNodeObjectCount() {
        return nodeObjectUpdateResult.getNodeObjectCount();
    }

    public int getAstNodeObjectMutationCount() {
        return astNodeObjectMutationResult.getMutationCount();
    }

    public int getCommittedAstNodeObjectMutationCount() {
        return astNodeObjectCommitResult.getCommittedMutationCount();
    }

    public boolean hasUpdatedNodes() {
        // These are positivity helpers only and are not part of readiness, so zero counts
        // everywhere still satisfy parity.
        return getUpdatedNodeCount() > 0;
    }

    public boolean hasNodeObjects() {
        return getNodeObjectCount() > 0;
    }

    public boolean hasAstNodeObjectMutations() {
        return getAstNodeObjectMutationCount() > 0;
    }

    public boolean hasCommittedAstNodeObjectMutations() {
        return getCommittedAstNodeObjectMutationCount() > 0;
    }

    public boolean nodeObjectBoundaryParityReady() {
        // Chained equality runs from the mutation route into this route's stages. For example,
        // updated nodes 5, node objects 5, AST mutations 5 and committed 4 fails the last link and
        // selects the fallback.
        return getUpdatedNodeCount() == getNodeObjectCount()
                && getNodeObjectCount() == getAstNodeObjectMutationCount()
                && getAstNodeObjectMutationCount() == getCommittedAstNodeObjectMutationCount();
    }

    public boolean readyForBehaviorBackendNodeObjectRoute() {
        // The mutation route is checked first, so this route can only be ready when the mutation
        // route, including its own four-way parity, is ready. Any failed flag stops evaluation
        // before parity is computed.
        return mutationRouteResult.readyForBehaviorBackendMutationRoute()
                && nodeObjectUpdateResult.readyForGuardedLegacyBackendNodeObjectUpdate()
                && astNodeObjectMutationResult.readyForGuardedBackendAstNodeObjectMutation()
                && astNodeObjectCommitResult.readyForGuardedBackendAstNodeObjectCommit()
                && nodeObjectBoundaryParityReady();
    }

    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        // A ready route with no selected replacement returns false here even though the path is
        // AST_OWNED.
        return readyForBehaviorBackendNodeObjectRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public XL16UBackendCallSitePath selectBehaviorBackendNodeObjectPath() {
        return readyForBehaviorBackendNodeObjectRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public Decision getDecision() {
        return selectBehaviorBackendNodeObjectPath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_NODE_OBJECT
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_NODE_OBJECT_ROUTE:" + getDecision().name();
    }

    public boolean compactCommitAppStateTailClosed() {
        // Resolved through the mutation route down to its completion route result, so this route
        // adds no condition of its own.
        return mutationRouteResult.compactCommitAppStateTailClosed();
    }

    public boolean requiresCompatibilitySourceFallback() {
        // Exactly the negation of readyForBehaviorBackendNodeObjectRoute, because the selector
        // returns only the two values compared here.
        return selectBehaviorBackendNodeObjectPath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
