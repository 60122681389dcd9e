/*
 * Combines four earlier results for the commit state application invocation runtime and decides
 * whether the AST-owned path can be used or the compatibility source fallback is required. The
 * earlier results are the state application runtime route result, the invocation result, the
 * binding result and the backend execution result. Counts and readiness are always read live from
 * the wrapped results; nothing is cached or copied here. The route is AST-owned only when every
 * wrapped result reports itself ready and their counts agree step by step: call sites,
 * invocations, adapted invocations, executions. Both getDecision and getDecisionId are derived
 * from that single path choice.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult {

    /**
     * Has exactly two values, and getDecision maps the selected call-site path onto them one to
     * one.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_INVOCATION_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * Supplies the call-site count, the selected bytecode call-site replacement and the
     * compact-tail flag; the other three fields each supply one later count in the chain.
     */
    private final XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult stateApplicationRuntimeRouteResult;
    private final XL16UCommitAppMutationApplicationStateApplicationInvocationResult invocationResult;
    private final XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult invocationBindingResult;
    private final XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult invocationExecutionResult;

    private XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult(
            XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult stateApplicationRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationInvocationResult invocationResult,
            XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult invocationBindingResult,
            XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult invocationExecutionResult) {
        // Every argument goes through XL16UContracts.requireNotNull with its parameter name, so
        // the delegating methods below dereference these fields without their own null checks.
        this.stateApplicationRuntimeRouteResult = XL16UContracts.requireNotNull(
                stateApplicationRuntimeRouteResult, "stateApplicationRuntimeRouteResult");
        this.invocationResult = XL16UContracts.requireNotNull(invocationResult, "invocationResult");
        this.invocationBindingResult = XL16UContracts.requireNotNull(invocationBindingResult, "invocationBindingResult");
        this.invocationExecutionResult = XL16UContracts.requireNotNull(invocationExecutionResult, "invocationExecutionResult");
    }

    /**
     * The constructor is private, so this factory is the only way to create an instance.
     */
    static XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult of(
            XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult stateApplicationRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationInvocationResult invocationResult,
            XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult invocationBindingResult,
            XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult invocationExecutionResult) {
        return new XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult(
                stateApplicationRuntimeRouteResult, invocationResult, invocationBindingResult, invocationExecutionResult);
    }

    public XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult getStateApplicationRuntimeRouteResult() {
        return stateApplicationRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationInvocationResult getInvocationResult() {
        return invocationResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult getInvocationBindingResult() {
        return invocationBindingResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult getBackendInvocationExecutionResult() {
        return invocationExecutionResult;
    }

    /**
     * The replacement always comes from the runtime route result; the invocation-stage results are
     * not consulted for it.
     */
    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stateApplicationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stateApplicationRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * The four count getters each read a different wrapped result: call sites from the runtime
     * route, invocations from the invocation result, adapted invocations from the binding, and
     * executions from the execution result.
     */
    public int getCallSiteCount() {
        return stateApplicationRuntimeRouteResult.getCallSiteCount();
    }

    public int getInvocationCount() {
        return invocationResult.getInvocationCount();
    }

    public int getAdaptedInvocationCount() {
        return invocationBindingResult.getAdaptedInvocationCount();
    }

    public int getExecutionCount() {
        return invocationExecutionResult.getExecutionCount();
    }

    /**
     * Each has* check is simply its count greater than zero, so a zero or negative count reads as
     * false.
     */
    public boolean hasCallSites() {
        return getCallSiteCount() > 0;
    }

    public boolean hasInvocations() {
        return getInvocationCount() > 0;
    }

    public boolean hasAdaptedInvocations() {
        return getAdaptedInvocationCount() > 0;
    }

    public boolean hasExecutions() {
        return getExecutionCount() > 0;
    }

    /**
     * The per-operation overloads forward the same operation to the same wrapped result as their
     * aggregate counterparts.
     */
    public int getCallSiteCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stateApplicationRuntimeRouteResult.getCallSiteCount(operation);
    }

    public int getInvocationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return invocationResult.getInvocationCount(operation);
    }

    public int getAdaptedInvocationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return invocationBindingResult.getAdaptedInvocationCount(operation);
    }

    public int getExecutionCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return invocationExecutionResult.getExecutionCount(operation);
    }

    public boolean hasCallSites(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCallSiteCount(operation) > 0;
    }

    public boolean hasInvocations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getInvocationCount(operation) > 0;
    }

    public boolean hasAdaptedInvocations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getAdaptedInvocationCount(operation) > 0;
    }

    public boolean hasExecutions(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getExecutionCount(operation) > 0;
    }

    /**
     * Chained equality makes all four counts equal. For example, counts 3, 3, 3, 2 fail at the
     * last step, while all zeros pass, so an empty run still counts as parity-ready.
     */
    public boolean commitStateApplicationInvocationRuntimeBoundaryParityReady() {
        return getCallSiteCount() == getInvocationCount()
                && getInvocationCount() == getAdaptedInvocationCount()
                && getAdaptedInvocationCount() == getExecutionCount();
    }

    /**
     * Applies the same four-way equality, but only to the counts for the given operation.
     */
    public boolean commitStateApplicationInvocationRuntimeBoundaryParityReady(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCallSiteCount(operation) == getInvocationCount(operation)
                && getInvocationCount(operation) == getAdaptedInvocationCount(operation)
                && getAdaptedInvocationCount(operation) == getExecutionCount(operation);
    }

    /**
     * Each stage's own readiness is checked in pipeline order before parity, and && stops at the
     * first false.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationInvocationRuntimeRoute() {
        return stateApplicationRuntimeRouteResult.readyForBehaviorBackendCommitStateApplicationRuntimeRoute()
                && invocationResult.readyForCommitAppMutationApplicationStateApplicationInvocation()
                && invocationBindingResult.readyForCommitAppMutationApplicationStateApplicationInvocationBinding()
                && invocationExecutionResult.readyForCommitAppMutationApplicationStateApplicationBackendInvocationExecution()
                && commitStateApplicationInvocationRuntimeBoundaryParityReady();
    }

    /**
     * An operation can only be ready if the aggregate route is ready first. The runtime route
     * result is not asked about the operation itself; only the three invocation-stage results and
     * the per-operation parity are.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationInvocationRuntimeRoute(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationInvocationRuntimeRoute()
                && invocationResult.readyForCommitAppMutationApplicationStateApplicationInvocation(operation)
                && invocationBindingResult.readyForCommitAppMutationApplicationStateApplicationInvocationBinding(operation)
                && invocationExecutionResult.readyForCommitAppMutationApplicationStateApplicationBackendInvocationExecution(operation)
                && commitStateApplicationInvocationRuntimeBoundaryParityReady(operation);
    }

    /**
     * True only when the route is ready and a replacement is present; a replacement on a route
     * that is not ready counts as not consumed.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationInvocationRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Uses only aggregate readiness; per-operation readiness never affects the selected path.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationInvocationRuntimePath() {
        return readyForBehaviorBackendCommitStateApplicationInvocationRuntimeRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Any path other than AST_OWNED becomes COMPATIBILITY_SOURCE_FALLBACK.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationInvocationRuntimePath()
                == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_INVOCATION_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Yields the fixed prefix, a colon and the enum name, for example ending in
     * ":COMPATIBILITY_SOURCE_FALLBACK" when not ready.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_INVOCATION_RUNTIME_ROUTE:"
                + getDecision().name();
    }

    /**
     * Forwarded as is; it takes no part in readiness or path selection here.
     */
    public boolean compactCommitAppStateTailClosed() {
        return stateApplicationRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * True exactly when getDecision returns COMPATIBILITY_SOURCE_FALLBACK, since both read the
     * same path.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendCommitStateApplicationInvocationRuntimePath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
