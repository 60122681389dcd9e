/*
 * Bundles the runtime side of the commit stage as four results (invocation runtime route, backend
 * implementation, stage output and stage finalization) and decides between the AST-owned path and
 * the compatibility source fallback. of() checks each result for null, and every count or
 * readiness query asks the held results again without caching. The AST-owned path needs all four
 * stages to report ready and all four counts to be equal. The decision, its id and the fallback
 * flag all come from selectBehaviorBackendCommitStageRuntimePath, so they cannot disagree.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Routes commit-stage runtime invocation results through commit-app mutation application backend
 * implementation, stage output, and stage finalization.
 */
final class XL16UBehaviorBackendCommitStageRuntimeRouteResult {

    /**
     * getDecision maps XL16UBackendCallSitePath.AST_OWNED to the first value and every other path
     * to the fallback.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STAGE_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * The invocation runtime route result also supplies the selected semantic AST call-site
     * replacement and the compact commit-app tail flag.
     */
    private final XL16UBehaviorBackendCommitInvocationRuntimeRouteResult invocationRuntimeRouteResult;
    private final XL16UCommitAppMutationApplicationBackendImplementationResult backendImplementationResult;
    private final XL16UCommitAppMutationApplicationBackendSnapshotResult stageOutputResult;
    private final XL16UCommitAppMutationApplicationStageCompletionResult stageFinalizationResult;

    /**
     * Private constructor reached only through of(); once requireNotNull has passed for all four
     * arguments, the delegating methods need no null handling.
     */
    private XL16UBehaviorBackendCommitStageRuntimeRouteResult(
            XL16UBehaviorBackendCommitInvocationRuntimeRouteResult invocationRuntimeRouteResult,
            XL16UCommitAppMutationApplicationBackendImplementationResult backendImplementationResult,
            XL16UCommitAppMutationApplicationBackendSnapshotResult stageOutputResult,
            XL16UCommitAppMutationApplicationStageCompletionResult stageFinalizationResult) {
        this.invocationRuntimeRouteResult = XL16UContracts.requireNotNull(
                invocationRuntimeRouteResult, "invocationRuntimeRouteResult");
        this.backendImplementationResult = XL16UContracts.requireNotNull(
                backendImplementationResult, "backendImplementationResult");
        this.stageOutputResult = XL16UContracts.requireNotNull(
                stageOutputResult, "stageOutputResult");
        this.stageFinalizationResult = XL16UContracts.requireNotNull(
                stageFinalizationResult, "stageFinalizationResult");
    }

    /**
     * Plain factory with no rules beyond the constructor's null checks.
     */
    static XL16UBehaviorBackendCommitStageRuntimeRouteResult of(
            XL16UBehaviorBackendCommitInvocationRuntimeRouteResult invocationRuntimeRouteResult,
            XL16UCommitAppMutationApplicationBackendImplementationResult backendImplementationResult,
            XL16UCommitAppMutationApplicationBackendSnapshotResult stageOutputResult,
            XL16UCommitAppMutationApplicationStageCompletionResult stageFinalizationResult) {
        return new XL16UBehaviorBackendCommitStageRuntimeRouteResult(
                invocationRuntimeRouteResult,
                backendImplementationResult,
                stageOutputResult,
                stageFinalizationResult);
    }

    public XL16UBehaviorBackendCommitInvocationRuntimeRouteResult getInvocationRuntimeRouteResult() {
        return invocationRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationBackendImplementationResult getBackendImplementationResult() {
        return backendImplementationResult;
    }

    public XL16UCommitAppMutationApplicationBackendSnapshotResult getStageOutputResult() {
        return stageOutputResult;
    }

    public XL16UCommitAppMutationApplicationStageCompletionResult getStageFinalizationResult() {
        return stageFinalizationResult;
    }

    /**
     * Forwarded from the invocation runtime route on every call rather than stored here.
     */
    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return invocationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return invocationRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * The execution count comes from the invocation runtime route; the other three counts each
     * come from their own stage, and the parity check compares all four.
     */
    public int getExecutionCount() {
        return invocationRuntimeRouteResult.getExecutionCount();
    }

    public int getImplementationCount() {
        return backendImplementationResult.getImplementationCount();
    }

    public int getOutputCount() {
        return stageOutputResult.getOutputCount();
    }

    public int getFinalizationCount() {
        return stageFinalizationResult.getFinalizationCount();
    }

    /**
     * True only for a count above zero.
     */
    public boolean hasExecutions() {
        return getExecutionCount() > 0;
    }

    public boolean hasImplementations() {
        return getImplementationCount() > 0;
    }

    public boolean hasOutputs() {
        return getOutputCount() > 0;
    }

    public boolean hasFinalizations() {
        return getFinalizationCount() > 0;
    }

    /**
     * The per-operation overloads hand the operation unchanged to the matching stage result.
     */
    public int getExecutionCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return invocationRuntimeRouteResult.getExecutionCount(operation);
    }

    public int getImplementationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return backendImplementationResult.getImplementationCount(operation);
    }

    public int getOutputCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stageOutputResult.getOutputCount(operation);
    }

    public int getFinalizationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stageFinalizationResult.getFinalizationCount(operation);
    }

    /**
     * Per-operation versions of the has* checks, where again only a positive count gives true.
     */
    public boolean hasExecutions(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getExecutionCount(operation) > 0;
    }

    public boolean hasImplementations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getImplementationCount(operation) > 0;
    }

    public boolean hasOutputs(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getOutputCount(operation) > 0;
    }

    public boolean hasFinalizations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getFinalizationCount(operation) > 0;
    }

    /**
     * The three neighbouring equalities together require all four counts to be equal; 2,2,2,1
     * fails at the last step. All counts at zero pass.
     */
    public boolean commitStageRuntimeBoundaryParityReady() {
        return getExecutionCount() == getImplementationCount()
            && getImplementationCount() == getOutputCount()
            && getOutputCount() == getFinalizationCount();
    }

    /**
     * The same four-way equality, limited to one operation.
     */
    public boolean commitStageRuntimeBoundaryParityReady(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getExecutionCount(operation) == getImplementationCount(operation)
            && getImplementationCount(operation) == getOutputCount(operation)
            && getOutputCount(operation) == getFinalizationCount(operation);
    }

    /**
     * Stage readiness in pipeline order, then parity; short-circuiting means a failing earlier
     * stage stops the later calls.
     */
    public boolean readyForBehaviorBackendCommitStageRuntimeRoute() {
        return invocationRuntimeRouteResult.readyForBehaviorBackendCommitInvocationRuntimeRoute()
            && backendImplementationResult.readyForCommitAppMutationApplicationBackendImplementation()
            && stageOutputResult.readyForCommitAppMutationApplicationStageOutput()
            && stageFinalizationResult.readyForCommitAppMutationApplicationStageFinalization()
            && commitStageRuntimeBoundaryParityReady();
    }

    /**
     * Whole-route readiness comes first, so an operation is never ready on a route that is not.
     * The invocation runtime route has no per-operation check here, so only the three later stages
     * and per-operation parity are asked.
     */
    public boolean readyForBehaviorBackendCommitStageRuntimeRoute(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return readyForBehaviorBackendCommitStageRuntimeRoute()
            && backendImplementationResult.readyForCommitAppMutationApplicationBackendImplementation(operation)
            && stageOutputResult.readyForCommitAppMutationApplicationStageOutput(operation)
            && stageFinalizationResult.readyForCommitAppMutationApplicationStageFinalization(operation)
            && commitStageRuntimeBoundaryParityReady(operation);
    }

    /**
     * Needs both a ready route and a selected replacement; either one alone gives false.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStageRuntimeRoute()
            && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * The single place the runtime path is chosen; getDecision and
     * requiresCompatibilitySourceFallback both depend on it.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStageRuntimePath() {
        return readyForBehaviorBackendCommitStageRuntimeRoute()
            ? XL16UBackendCallSitePath.AST_OWNED
            : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public Decision getDecision() {
        return selectBehaviorBackendCommitStageRuntimePath() == XL16UBackendCallSitePath.AST_OWNED
            ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STAGE_RUNTIME
            : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * For a ready route this gives
     * "XL16U_BEHAVIOR_BACKEND_COMMIT_STAGE_RUNTIME_ROUTE:AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STAGE_RUNTIME".
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STAGE_RUNTIME_ROUTE:" + getDecision().name();
    }

    /**
     * Passed through from the invocation runtime route; it does not affect readiness or the path
     * choice here.
     */
    public boolean compactCommitAppStateTailClosed() {
        return invocationRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * True exactly when readyForBehaviorBackendCommitStageRuntimeRoute() is false.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendCommitStageRuntimePath()
            == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
