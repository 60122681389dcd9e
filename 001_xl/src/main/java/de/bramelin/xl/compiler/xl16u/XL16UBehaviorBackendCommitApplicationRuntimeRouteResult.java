/*
 * Bundles the five stage results of the commit application runtime route (commit-result route,
 * gate, application, output and finalization) and turns them into one routing decision. Each count
 * query, whether for all operations or for one operation, reads straight from the stage that owns
 * it. Readiness needs every stage's own readiness check plus equal counts across all five stages.
 * The path, the Decision, the decision id and the fallback flag all follow from that one readiness
 * check. The fields are final and set once through of(), so repeated queries give the same answers
 * as long as the wrapped results do not change.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Routing evidence for backend-operation commit application runtime activation
 * consumed by the AST-owned selected replacement call site.
 */
final class XL16UBehaviorBackendCommitApplicationRuntimeRouteResult {
    /**
     * Two outcomes that match the two XL16UBackendCallSitePath values chosen below; getDecision
     * maps AST_OWNED to the first and every other path to COMPATIBILITY_SOURCE_FALLBACK.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_APPLICATION_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * Upstream route result; it supplies the selected replacement, the committed counts, the
     * compact-tail flag and the first readiness term.
     */
    private final XL16UBehaviorBackendCommitResultRouteResult commitResultRouteResult;
    private final XL16UCommitAppMutationApplicationGateResult applicationGateResult;
    private final XL16UCommitAppMutationApplicationResult applicationResult;
    private final XL16UCommitAppMutationApplicationOutputResult outputResult;
    private final XL16UCommitAppMutationApplicationFinalizationResult finalizationResult;

    /**
     * Only way to build an instance, since the constructor is private; the arguments pass through
     * unchanged in the same order.
     */
    static XL16UBehaviorBackendCommitApplicationRuntimeRouteResult of(
            XL16UBehaviorBackendCommitResultRouteResult commitResultRouteResult,
            XL16UCommitAppMutationApplicationGateResult applicationGateResult,
            XL16UCommitAppMutationApplicationResult applicationResult,
            XL16UCommitAppMutationApplicationOutputResult outputResult,
            XL16UCommitAppMutationApplicationFinalizationResult finalizationResult) {
        return new XL16UBehaviorBackendCommitApplicationRuntimeRouteResult(
                commitResultRouteResult,
                applicationGateResult,
                applicationResult,
                outputResult,
                finalizationResult);
    }

    private XL16UBehaviorBackendCommitApplicationRuntimeRouteResult(
            XL16UBehaviorBackendCommitResultRouteResult commitResultRouteResult,
            XL16UCommitAppMutationApplicationGateResult applicationGateResult,
            XL16UCommitAppMutationApplicationResult applicationResult,
            XL16UCommitAppMutationApplicationOutputResult outputResult,
            XL16UCommitAppMutationApplicationFinalizationResult finalizationResult) {
        // Each argument goes through XL16UContracts.requireNotNull and the returned value is
        // stored, so the getters and delegating queries below use the fields without further
        // checks.
        this.commitResultRouteResult = XL16UContracts.requireNotNull(
                commitResultRouteResult,
                "commitResultRouteResult");
        this.applicationGateResult = XL16UContracts.requireNotNull(
                applicationGateResult,
                "applicationGateResult");
        this.applicationResult = XL16UContracts.requireNotNull(
                applicationResult,
                "applicationResult");
        this.outputResult = XL16UContracts.requireNotNull(
                outputResult,
                "outputResult");
        this.finalizationResult = XL16UContracts.requireNotNull(
                finalizationResult,
                "finalizationResult");
    }

    public XL16UBehaviorBackendCommitResultRouteResult getCommitResultRouteResult() {
        return commitResultRouteResult;
    }

    public XL16UCommitAppMutationApplicationGateResult getApplicationGateResult() {
        return applicationGateResult;
    }

    public XL16UCommitAppMutationApplicationResult getApplicationResult() {
        return applicationResult;
    }

    public XL16UCommitAppMutationApplicationOutputResult getOutputResult() {
        return outputResult;
    }

    public XL16UCommitAppMutationApplicationFinalizationResult getFinalizationResult() {
        return finalizationResult;
    }

    /**
     * The replacement is read from the commit-result route each time rather than copied, so it
     * reflects whatever that result holds.
     */
    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return commitResultRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return commitResultRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Aggregate counts, one per stage in pipeline order: committed, gated, applied, output,
     * finalized; each is read live from its stage result.
     */
    public int getCommittedMutationCount() {
        return commitResultRouteResult.getCommittedMutationCount();
    }

    public int getGatedMutationCount() {
        return applicationGateResult.getGatedMutationCount();
    }

    public int getAppliedMutationCount() {
        return applicationResult.getAppliedMutationCount();
    }

    public int getOutputCount() {
        return outputResult.getOutputCount();
    }

    public int getFinalizedOutputCount() {
        return finalizationResult.getFinalizedOutputCount();
    }

    /**
     * Each has-check is true only for a count above zero; a zero count gives false even when the
     * route is ready.
     */
    public boolean hasCommittedMutations() {
        return getCommittedMutationCount() > 0;
    }

    public boolean hasGatedMutations() {
        return getGatedMutationCount() > 0;
    }

    public boolean hasAppliedMutations() {
        return getAppliedMutationCount() > 0;
    }

    public boolean hasOutputs() {
        return getOutputCount() > 0;
    }

    public boolean hasFinalizedOutputs() {
        return getFinalizedOutputCount() > 0;
    }

    /**
     * Per-operation overloads pass the operation unchanged to the same stage as the aggregate
     * query, so an operation count comes from the same source as its total.
     */
    public int getCommittedMutationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return commitResultRouteResult.getCommittedMutationCount(operation);
    }

    public int getGatedMutationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return applicationGateResult.getGatedMutationCount(operation);
    }

    public int getAppliedMutationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return applicationResult.getAppliedMutationCount(operation);
    }

    public int getOutputCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return outputResult.getOutputCount(operation);
    }

    public int getFinalizedOutputCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return finalizationResult.getFinalizedOutputCount(operation);
    }

    public boolean hasCommittedMutations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCommittedMutationCount(operation) > 0;
    }

    public boolean hasGatedMutations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getGatedMutationCount(operation) > 0;
    }

    public boolean hasAppliedMutations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getAppliedMutationCount(operation) > 0;
    }

    public boolean hasOutputs(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getOutputCount(operation) > 0;
    }

    public boolean hasFinalizedOutputs(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getFinalizedOutputCount(operation) > 0;
    }

    /**
     * Chained equality over neighbouring stages, so all five counts must be equal; for example 3,
     * 3, 3, 3, 2 fails at the last comparison. All zeros passes, so parity alone does not show
     * that any mutation went through.
     */
    public boolean commitApplicationRuntimeBoundaryParityReady() {
        return getCommittedMutationCount() == getGatedMutationCount()
                && getGatedMutationCount() == getAppliedMutationCount()
                && getAppliedMutationCount() == getOutputCount()
                && getOutputCount() == getFinalizedOutputCount();
    }

    /**
     * Same five-way equality but for one operation; it can hold for an operation while the
     * aggregate parity fails, and the reverse can also happen.
     */
    public boolean commitApplicationRuntimeBoundaryParityReady(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCommittedMutationCount(operation) == getGatedMutationCount(operation)
                && getGatedMutationCount(operation) == getAppliedMutationCount(operation)
                && getAppliedMutationCount(operation) == getOutputCount(operation)
                && getOutputCount(operation) == getFinalizedOutputCount(operation);
    }

    /**
     * Terms are evaluated left to right with short-circuiting, so a stage that is not ready stops
     * the check before the parity counts are read.
     */
    public boolean readyForBehaviorBackendCommitApplicationRuntimeRoute() {
        return commitResultRouteResult.readyForBehaviorBackendCommitResultRoute()
                && applicationGateResult.readyForCommitAppMutationApplicationGate()
                && applicationResult.readyForCommitAppMutationApplication()
                && outputResult.readyForCommitAppMutationApplicationOutput()
                && finalizationResult.readyForCommitAppMutationApplicationFinalization()
                && commitApplicationRuntimeBoundaryParityReady();
    }

    /**
     * Needs the aggregate readiness first, then per-operation readiness of the gate, application,
     * output and finalization stages and per-operation parity. The commit-result route is checked
     * only in aggregate, although its per-operation committed count still enters the parity term.
     */
    public boolean readyForBehaviorBackendCommitApplicationRuntimeRoute(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return readyForBehaviorBackendCommitApplicationRuntimeRoute()
                && applicationGateResult.readyForCommitAppMutationApplicationGate(operation)
                && applicationResult.readyForCommitAppMutationApplication(operation)
                && outputResult.readyForCommitAppMutationApplicationOutput(operation)
                && finalizationResult.readyForCommitAppMutationApplicationFinalization(operation)
                && commitApplicationRuntimeBoundaryParityReady(operation);
    }

    /**
     * True only when the route is ready and a replacement is present; the path choice below
     * ignores the replacement, so the AST-owned path can be chosen while this returns false.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitApplicationRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * The only place the path is decided; the aggregate readiness alone chooses between AST_OWNED
     * and the compatibility fallback.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitApplicationRuntimePath() {
        return readyForBehaviorBackendCommitApplicationRuntimeRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public Decision getDecision() {
        return selectBehaviorBackendCommitApplicationRuntimePath()
                == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_APPLICATION_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Stable label built from the enum constant name, for example
     * "XL16U_BEHAVIOR_BACKEND_COMMIT_APPLICATION_RUNTIME_ROUTE:COMPATIBILITY_SOURCE_FALLBACK" when
     * readiness fails.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_APPLICATION_RUNTIME_ROUTE:"
                + getDecision().name();
    }

    /**
     * Passed through from the commit-result route; it plays no part in readiness or the path
     * decision here.
     */
    public boolean compactCommitAppStateTailClosed() {
        return commitResultRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * Always the negation of the aggregate readiness, because the path has only the two values.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendCommitApplicationRuntimePath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
