/*
 * Decides whether the commit application step of the behavior backend takes the AST-owned path or
 * the compatibility source fallback, by chaining five stage results: the state commit route, then
 * the commit application gate, application, output and finalization results. Each stage supplies a
 * count, both overall and per Operation. The route is AST-owned only when every stage reports
 * ready and all five counts are equal. Per-operation readiness builds on the overall check and
 * adds each later stage's operation check plus an operation-level count comparison. The selected
 * replacement and the tail-closed flag come from the state commit route only.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendCommitApplicationRouteResult {
    /**
     * Named form of the two paths that selectBehaviorBackendCommitApplicationPath can return.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_APPLICATION,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * First stage of the chain. Besides its own readiness and counts, it is the only source for
     * the selected replacement and for compactCommitAppStateTailClosed.
     */
    private final XL16UBehaviorBackendStateCommitRouteResult stateCommitRouteResult;
    /**
     * The next four fields follow the chain order gate, application, output, finalization, and
     * each supplies one count and one readiness check, both overall and per Operation.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult commitApplicationGateResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult commitApplicationResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult commitApplicationOutputResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult commitApplicationFinalizationResult;

    static XL16UBehaviorBackendCommitApplicationRouteResult of(
            XL16UBehaviorBackendStateCommitRouteResult stateCommitRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult commitApplicationGateResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult commitApplicationResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult commitApplicationOutputResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult commitApplicationFinalizationResult) {
        return new XL16UBehaviorBackendCommitApplicationRouteResult(stateCommitRouteResult, commitApplicationGateResult,
                commitApplicationResult, commitApplicationOutputResult, commitApplicationFinalizationResult);
    }

    private XL16UBehaviorBackendCommitApplicationRouteResult(
            XL16UBehaviorBackendStateCommitRouteResult stateCommitRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult commitApplicationGateResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult commitApplicationResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult commitApplicationOutputResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult commitApplicationFinalizationResult) {
        // Every field is checked in parameter order, with its own name as label, before it is
        // stored.
        this.stateCommitRouteResult = XL16UContracts.requireNotNull(stateCommitRouteResult, "stateCommitRouteResult");
        this.commitApplicationGateResult = XL16UContracts.requireNotNull(
                commitApplicationGateResult, "commitApplicationGateResult");
        this.commitApplicationResult = XL16UContracts.requireNotNull(commitApplicationResult, "commitApplicationResult");
        this.commitApplicationOutputResult = XL16UContracts.requireNotNull(
                commitApplicationOutputResult, "commitApplicationOutputResult");
        this.commitApplicationFinalizationResult = XL16UContracts.requireNotNull(
                commitApplicationFinalizationResult, "commitApplicationFinalizationResult");
    }

    /**
     * The getters return the stored stage results unchanged, so callers can inspect any stage
     * behind the decision.
     */
    public XL16UBehaviorBackendStateCommitRouteResult getStateCommitRouteResult() {
        return stateCommitRouteResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult getCommitApplicationGateResult() {
        return commitApplicationGateResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult getCommitApplicationResult() {
        return commitApplicationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult getCommitApplicationOutputResult() {
        return commitApplicationOutputResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult getCommitApplicationFinalizationResult() {
        return commitApplicationFinalizationResult;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
        // Both replacement methods delegate to the state commit route, not to the later stages.
        return stateCommitRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stateCommitRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Each of the five count getters reads one stage: committed comes from the state commit route,
     * then gated, applied, output and finalized come from the next four results in chain order.
     */
    public int getCommittedMutationCount() {
        return stateCommitRouteResult.getCommittedMutationCount();
    }

    public int getGatedMutationCount() {
        return commitApplicationGateResult.getGatedMutationCount();
    }

    public int getAppliedCommitCount() {
        return commitApplicationResult.getAppliedCommitCount();
    }

    public int getOutputCount() {
        return commitApplicationOutputResult.getOutputCount();
    }

    public int getFinalizedOutputCount() {
        return commitApplicationFinalizationResult.getFinalizedOutputCount();
    }

    /**
     * Each has method tests count > 0, so zero and any negative count both give false.
     */
    public boolean hasCommittedMutations() {
        return getCommittedMutationCount() > 0;
    }

    public boolean hasGatedMutations() {
        return getGatedMutationCount() > 0;
    }

    public boolean hasAppliedCommits() {
        return getAppliedCommitCount() > 0;
    }

    public boolean hasOutputs() {
        return getOutputCount() > 0;
    }

    public boolean hasFinalizedOutputs() {
        return getFinalizedOutputCount() > 0;
    }

    /**
     * The operation overloads ask each stage for its count for that one operation; nothing here
     * sums these counts or checks them against the overall counts.
     */
    public int getCommittedMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stateCommitRouteResult.getCommittedMutationCount(operation);
    }

    public int getGatedMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return commitApplicationGateResult.getGatedMutationCount(operation);
    }

    public int getAppliedCommitCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return commitApplicationResult.getAppliedCommitCount(operation);
    }

    public int getOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return commitApplicationOutputResult.getOutputCount(operation);
    }

    public int getFinalizedOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return commitApplicationFinalizationResult.getFinalizedOutputCount(operation);
    }

    public boolean hasCommittedMutations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCommittedMutationCount(operation) > 0;
    }

    public boolean hasGatedMutations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getGatedMutationCount(operation) > 0;
    }

    public boolean hasAppliedCommits(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getAppliedCommitCount(operation) > 0;
    }

    public boolean hasOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getOutputCount(operation) > 0;
    }

    public boolean hasFinalizedOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getFinalizedOutputCount(operation) > 0;
    }

    // Every stage from commit to finalization must have seen the same number of mutations.
    public boolean commitApplicationBoundaryParityReady() {
        // The comparisons chain neighbouring stages, which makes all five equal. Counts 3, 3, 3,
        // 2, 2 fail at applied against output, while 0 in all five stages passes.
        return getCommittedMutationCount() == getGatedMutationCount()
                && getGatedMutationCount() == getAppliedCommitCount()
                && getAppliedCommitCount() == getOutputCount()
                && getOutputCount() == getFinalizedOutputCount();
    }

    public boolean commitApplicationBoundaryParityReady(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Same neighbour chain, but over the counts for one operation only; the overall counts are
        // not consulted.
        return getCommittedMutationCount(operation) == getGatedMutationCount(operation)
                && getGatedMutationCount(operation) == getAppliedCommitCount(operation)
                && getAppliedCommitCount(operation) == getOutputCount(operation)
                && getOutputCount(operation) == getFinalizedOutputCount(operation);
    }

    public boolean readyForBehaviorBackendCommitApplicationRoute() {
        // Parity comes last and && short-circuits, so the counts are compared only once all five
        // stages report ready. If any stage is not ready, the route falls back whatever the counts
        // are.
        return stateCommitRouteResult.readyForBehaviorBackendStateCommitRoute()
                && commitApplicationGateResult.readyForGuardedLegacyBackendStateMutationCommitApplication()
                && commitApplicationResult.readyForGuardedLegacyBackendStateMutationCommitApplicationResult()
                && commitApplicationOutputResult.readyForGuardedLegacyBackendStateMutationCommitApplicationOutput()
                && commitApplicationFinalizationResult.readyForGuardedLegacyBackendStateMutationCommitApplicationFinalization()
                && commitApplicationBoundaryParityReady();
    }

    public boolean readyForBehaviorBackendCommitApplicationRoute(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Starts from the overall check, so it is never true when that check is false. The state
        // commit route adds no operation-specific readiness here; it enters only through its
        // operation count in the parity check.
        return readyForBehaviorBackendCommitApplicationRoute()
                && commitApplicationGateResult.readyForGuardedLegacyBackendStateMutationCommitApplication(operation)
                && commitApplicationResult.readyForGuardedLegacyBackendStateMutationCommitApplicationResult(operation)
                && commitApplicationOutputResult.readyForGuardedLegacyBackendStateMutationCommitApplicationOutput(operation)
                && commitApplicationFinalizationResult.readyForGuardedLegacyBackendStateMutationCommitApplicationFinalization(operation)
                && commitApplicationBoundaryParityReady(operation);
    }

    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        // Readiness alone does not require a replacement, so a ready route with no selected
        // replacement gives false.
        return readyForBehaviorBackendCommitApplicationRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public XL16UBackendCallSitePath selectBehaviorBackendCommitApplicationPath() {
        // Uses only the overall readiness; the per-operation checks never change the path.
        return readyForBehaviorBackendCommitApplicationRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public Decision getDecision() {
        // Any path other than AST_OWNED maps to the fallback decision. For example, five ready
        // stages with counts 2, 2, 2, 2, 1 fail parity, so the path and the decision are both the
        // compatibility fallback.
        return selectBehaviorBackendCommitApplicationPath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_APPLICATION
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public String getDecisionId() {
        // An AST-owned route yields
        // XL16U_BEHAVIOR_BACKEND_COMMIT_APPLICATION_ROUTE:AST_OWNED_BEHAVIOR_BACKEND_COMMIT_APPLICATION.
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_APPLICATION_ROUTE:" + getDecision().name();
    }

    public boolean compactCommitAppStateTailClosed() {
        // Read from the state commit route alone; the four later stages are not consulted.
        return stateCommitRouteResult.compactCommitAppStateTailClosed();
    }

    public boolean requiresCompatibilitySourceFallback() {
        // True exactly when readyForBehaviorBackendCommitApplicationRoute() is false, which
        // includes a parity mismatch among otherwise ready stages.
        return selectBehaviorBackendCommitApplicationPath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
