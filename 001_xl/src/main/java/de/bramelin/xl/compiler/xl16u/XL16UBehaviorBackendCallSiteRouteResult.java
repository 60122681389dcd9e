/*
 * Decides whether a behavior backend call site takes the AST-owned path or the compatibility
 * source fallback, from the selected call site link result and the legacy backend call site
 * result. The route is AST-owned only when the link result reports its selected replacement as
 * linked and the backend result is ready for guarded legacy call sites. Path, decision, decision
 * id and fallback flag are each recomputed from that check on every call, and nothing is cached.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendCallSiteRouteResult {
    /**
     * Named form of the two paths that selectBehaviorBackendCallSitePath can return, used by
     * getDecision and getDecisionId.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_CALL_SITE,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    private final XL16UBehaviorCodegenSelectedCallSiteLinkResult selectedCallSiteLinkResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult backendCallSiteResult;

    static XL16UBehaviorBackendCallSiteRouteResult of(
            XL16UBehaviorCodegenSelectedCallSiteLinkResult selectedCallSiteLinkResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult backendCallSiteResult) {
        return new XL16UBehaviorBackendCallSiteRouteResult(selectedCallSiteLinkResult, backendCallSiteResult);
    }

    private XL16UBehaviorBackendCallSiteRouteResult(
            XL16UBehaviorCodegenSelectedCallSiteLinkResult selectedCallSiteLinkResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult backendCallSiteResult) {
        this.selectedCallSiteLinkResult = XL16UContracts.requireNotNull(
                selectedCallSiteLinkResult, "selectedCallSiteLinkResult");
        this.backendCallSiteResult = XL16UContracts.requireNotNull(backendCallSiteResult, "backendCallSiteResult");
    }

    public XL16UBehaviorCodegenSelectedCallSiteLinkResult getSelectedCallSiteLinkResult() {
        return selectedCallSiteLinkResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult getBackendCallSiteResult() {
        return backendCallSiteResult;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return selectedCallSiteLinkResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return selectedCallSiteLinkResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean readyForBehaviorBackendCallSiteRoute() {
        return selectedCallSiteLinkResult.linkedSelectedSemanticAstBytecodeCallSiteReplacement()
                && backendCallSiteResult.readyForGuardedLegacyBackendCallSites();
    }

    /**
     * Being ready does not imply that a replacement was selected, so both are checked: a ready
     * route with no selected replacement gives false.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCallSiteRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public XL16UBackendCallSitePath selectBehaviorBackendCallSitePath() {
        return readyForBehaviorBackendCallSiteRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Any path other than AST_OWNED maps to the fallback decision. For example, with the link
     * ready but the backend not ready, the path is COMPATIBILITY_SOURCE_FALLBACK, and so is the
     * decision.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCallSitePath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_CALL_SITE
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public String getDecisionId() {
        // For example, an AST-owned route yields
        // XL16U_BEHAVIOR_BACKEND_CALL_SITE_ROUTE:AST_OWNED_BEHAVIOR_BACKEND_CALL_SITE.
        return "XL16U_BEHAVIOR_BACKEND_CALL_SITE_ROUTE:" + getDecision().name();
    }

    public boolean compactCommitAppStateTailClosed() {
        // Read from the link result alone; the backend call site result plays no part here.
        return selectedCallSiteLinkResult.compactCommitAppStateTailClosed();
    }

    /**
     * True exactly when readyForBehaviorBackendCallSiteRoute is false.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendCallSitePath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
