/*
 * Decides whether a behavior backend invocation takes the AST-owned path or falls back to the
 * compatibility source. It does so by combining a call-site route result with three legacy backend
 * results: invocation, binding and execution. Nothing is cached, so every query recomputes
 * readiness from the four wrapped results and the decision follows whatever those objects report
 * at call time.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendInvocationRouteResult {
    /**
     * The two outcomes map one to one onto the two call-site paths: getDecision maps AST_OWNED to
     * the first and anything else to the second.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_INVOCATION,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    private final XL16UBehaviorBackendCallSiteRouteResult callSiteRouteResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult backendInvocationResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult invocationBindingResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult invocationExecutionResult;

    /**
     * Plain factory; every argument goes through the constructor's non-null checks.
     */
    static XL16UBehaviorBackendInvocationRouteResult of(
            XL16UBehaviorBackendCallSiteRouteResult callSiteRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult backendInvocationResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult invocationBindingResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult invocationExecutionResult) {
        return new XL16UBehaviorBackendInvocationRouteResult(callSiteRouteResult, backendInvocationResult,
                invocationBindingResult, invocationExecutionResult);
    }

    private XL16UBehaviorBackendInvocationRouteResult(XL16UBehaviorBackendCallSiteRouteResult callSiteRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult backendInvocationResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult invocationBindingResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult invocationExecutionResult) {
        this.callSiteRouteResult = XL16UContracts.requireNotNull(callSiteRouteResult, "callSiteRouteResult");
        this.backendInvocationResult = XL16UContracts.requireNotNull(backendInvocationResult,
                "backendInvocationResult");
        this.invocationBindingResult = XL16UContracts.requireNotNull(invocationBindingResult,
                "invocationBindingResult");
        this.invocationExecutionResult = XL16UContracts.requireNotNull(invocationExecutionResult,
                "invocationExecutionResult");
    }

    public XL16UBehaviorBackendCallSiteRouteResult getCallSiteRouteResult() {
        return callSiteRouteResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult getBackendInvocationResult() {
        return backendInvocationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult getInvocationBindingResult() {
        return invocationBindingResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult
            getBackendInvocationExecutionResult() {
        return invocationExecutionResult;
    }

    /**
     * Delegates to the call-site route; the replacement is not looked up here.
     */
    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return callSiteRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return callSiteRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Each count comes straight from one legacy result, and the three counts feed the parity check
     * below.
     */
    public int getInvocationCount() {
        return backendInvocationResult.getInvocationCount();
    }

    public int getAdaptedInvocationCount() {
        return invocationBindingResult.getAdaptedInvocationCount();
    }

    public int getExecutionCount() {
        return invocationExecutionResult.getExecutionCount();
    }

    /**
     * Each of these has-checks is a plain count greater than zero, so zero or a negative count
     * reads as absent.
     */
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
     * True when all three counts are equal. For example, 4, 4, 4 passes while 4, 4, 3 fails. Zero
     * everywhere also passes, so parity alone does not mean that any invocation happened.
     */
    public boolean invocationBoundaryParityReady() {
        return getInvocationCount() == getAdaptedInvocationCount()
                && getAdaptedInvocationCount() == getExecutionCount();
    }

    /**
     * Requires each of the four wrapped results to report ready and the counts to agree. Any
     * single false sends the route to compatibility fallback.
     */
    public boolean readyForBehaviorBackendInvocationRoute() {
        return callSiteRouteResult.readyForBehaviorBackendCallSiteRoute()
                && backendInvocationResult.readyForGuardedLegacyBackendInvocation()
                && invocationBindingResult.readyForGuardedLegacyBackendInvocationBinding()
                && invocationExecutionResult.readyForGuardedLegacyBackendInvocationBindingExecution()
                && invocationBoundaryParityReady();
    }

    /**
     * Readiness is checked first, so a selected replacement counts as consumed only on the
     * AST-owned path.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendInvocationRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * The only place the path is chosen. getDecision and requiresCompatibilitySourceFallback both
     * derive from it, so they always agree with each other.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendInvocationPath() {
        return readyForBehaviorBackendInvocationRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public Decision getDecision() {
        return selectBehaviorBackendInvocationPath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_INVOCATION
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Yields, for example, XL16U_BEHAVIOR_BACKEND_INVOCATION_ROUTE:COMPATIBILITY_SOURCE_FALLBACK,
     * so renaming an enum constant changes this id.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_INVOCATION_ROUTE:" + getDecision().name();
    }

    /**
     * Passed through from the call-site route and not part of this route's readiness.
     */
    public boolean compactCommitAppStateTailClosed() {
        return callSiteRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * True exactly when readyForBehaviorBackendInvocationRoute is false.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendInvocationPath() == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
