/*
 * Combines a commit application route result with the completion and delivery-activation results
 * for commit delivery, and decides whether delivery takes the AST-owned path. Finalized outputs
 * come from the route result, completed applications from the completion result and activated
 * applications from the activation result. Readiness needs all three inputs to report ready and
 * all three counts to be equal. The path, the Decision, the id and the fallback flag all derive
 * from that readiness. All state is the three final references fixed by of().
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Routing evidence for backend-operation commit delivery consumed by the
 * AST-owned selected replacement call site.
 */
final class XL16UBehaviorBackendCommitDeliveryRouteResult {
    /**
     * Two outcomes that match the XL16UBackendCallSitePath values; getDecision maps AST_OWNED to
     * AST_OWNED_BEHAVIOR_BACKEND_COMMIT_DELIVERY and everything else to the fallback.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_DELIVERY,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * Upstream route; the selected replacement, the finalized output counts, the compact-tail flag
     * and the first readiness term come from it.
     */
    private final XL16UBehaviorBackendCommitApplicationRouteResult commitApplicationRouteResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult
            commitApplicationCompletionResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult
            commitApplicationDeliveryActivationResult;

    /**
     * Sole constructor entry, since the constructor is private; the arguments are forwarded in
     * order.
     */
    static XL16UBehaviorBackendCommitDeliveryRouteResult of(
            XL16UBehaviorBackendCommitApplicationRouteResult commitApplicationRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult
                    commitApplicationCompletionResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult
                    commitApplicationDeliveryActivationResult) {
        return new XL16UBehaviorBackendCommitDeliveryRouteResult(
                commitApplicationRouteResult,
                commitApplicationCompletionResult,
                commitApplicationDeliveryActivationResult);
    }

    private XL16UBehaviorBackendCommitDeliveryRouteResult(
            XL16UBehaviorBackendCommitApplicationRouteResult commitApplicationRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult
                    commitApplicationCompletionResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult
                    commitApplicationDeliveryActivationResult) {
        // Each input is stored as returned by XL16UContracts.requireNotNull, and later queries
        // dereference the fields without their own checks.
        this.commitApplicationRouteResult = XL16UContracts.requireNotNull(
                commitApplicationRouteResult,
                "commitApplicationRouteResult");
        this.commitApplicationCompletionResult = XL16UContracts.requireNotNull(
                commitApplicationCompletionResult,
                "commitApplicationCompletionResult");
        this.commitApplicationDeliveryActivationResult = XL16UContracts.requireNotNull(
                commitApplicationDeliveryActivationResult,
                "commitApplicationDeliveryActivationResult");
    }

    public XL16UBehaviorBackendCommitApplicationRouteResult getCommitApplicationRouteResult() {
        return commitApplicationRouteResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult
            getCommitApplicationCompletionResult() {
        return commitApplicationCompletionResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult
            getCommitApplicationDeliveryActivationResult() {
        return commitApplicationDeliveryActivationResult;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return commitApplicationRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return commitApplicationRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Delivery counts in stage order: finalized outputs from the route, then completed and
     * activated applications from their own results.
     */
    public int getFinalizedOutputCount() {
        return commitApplicationRouteResult.getFinalizedOutputCount();
    }

    public int getCompletedApplicationCount() {
        return commitApplicationCompletionResult.getCompletedApplicationCount();
    }

    public int getActivatedApplicationCount() {
        return commitApplicationDeliveryActivationResult.getActivatedApplicationCount();
    }

    /**
     * Has-checks test for a count above zero, so zero reports false.
     */
    public boolean hasFinalizedOutputs() {
        return getFinalizedOutputCount() > 0;
    }

    public boolean hasCompletedApplications() {
        return getCompletedApplicationCount() > 0;
    }

    public boolean hasActivatedApplications() {
        return getActivatedApplicationCount() > 0;
    }

    /**
     * Per-operation queries send the operation to the same source as the matching total.
     */
    public int getFinalizedOutputCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return commitApplicationRouteResult.getFinalizedOutputCount(operation);
    }

    public int getCompletedApplicationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return commitApplicationCompletionResult.getCompletedApplicationCount(operation);
    }

    public int getActivatedApplicationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return commitApplicationDeliveryActivationResult.getActivatedApplicationCount(operation);
    }

    public boolean hasFinalizedOutputs(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getFinalizedOutputCount(operation) > 0;
    }

    public boolean hasCompletedApplications(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCompletedApplicationCount(operation) > 0;
    }

    public boolean hasActivatedApplications(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getActivatedApplicationCount(operation) > 0;
    }

    /**
     * Three-way equality; for example finalized 4, completed 4, activated 3 fails at the second
     * comparison. All zeros passes.
     */
    public boolean commitDeliveryBoundaryParityReady() {
        return getFinalizedOutputCount() == getCompletedApplicationCount()
                && getCompletedApplicationCount() == getActivatedApplicationCount();
    }

    /**
     * Per-operation form of the same equality; it is independent of the aggregate parity.
     */
    public boolean commitDeliveryBoundaryParityReady(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getFinalizedOutputCount(operation) == getCompletedApplicationCount(operation)
                && getCompletedApplicationCount(operation)
                        == getActivatedApplicationCount(operation);
    }

    /**
     * Evaluated left to right with short-circuiting: upstream route, completion, activation, then
     * count parity.
     */
    public boolean readyForBehaviorBackendCommitDeliveryRoute() {
        return commitApplicationRouteResult.readyForBehaviorBackendCommitApplicationRoute()
                && commitApplicationCompletionResult
                        .readyForGuardedLegacyBackendStateMutationCommitApplicationCompletion()
                && commitApplicationDeliveryActivationResult
                        .readyForGuardedLegacyBackendStateMutationCommitApplicationDeliveryActivation()
                && commitDeliveryBoundaryParityReady();
    }

    /**
     * Starts from aggregate readiness, then asks completion and activation for the given operation
     * and checks per-operation parity. The upstream route is checked only in aggregate, though its
     * per-operation finalized count still enters parity.
     */
    public boolean readyForBehaviorBackendCommitDeliveryRoute(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return readyForBehaviorBackendCommitDeliveryRoute()
                && commitApplicationCompletionResult
                        .readyForGuardedLegacyBackendStateMutationCommitApplicationCompletion(operation)
                && commitApplicationDeliveryActivationResult
                        .readyForGuardedLegacyBackendStateMutationCommitApplicationDeliveryActivation(operation)
                && commitDeliveryBoundaryParityReady(operation);
    }

    /**
     * Requires readiness and a present replacement; path selection does not look at the
     * replacement, so the two can disagree.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitDeliveryRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Only the aggregate readiness chooses the path.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitDeliveryPath() {
        return readyForBehaviorBackendCommitDeliveryRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public Decision getDecision() {
        return selectBehaviorBackendCommitDeliveryPath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_DELIVERY
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Label such as
     * "XL16U_BEHAVIOR_BACKEND_COMMIT_DELIVERY_ROUTE:AST_OWNED_BEHAVIOR_BACKEND_COMMIT_DELIVERY"
     * when the route is ready.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_DELIVERY_ROUTE:" + getDecision().name();
    }

    /**
     * Delegated to the upstream route and not used in any readiness or path check here.
     */
    public boolean compactCommitAppStateTailClosed() {
        return commitApplicationRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * Equivalent to the negation of the aggregate readiness, since only two paths are returned.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendCommitDeliveryPath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
