/*
 * Chooses one product-unit route from a routing result's capability summary, testing routes in a
 * fixed priority: direct no-reparse, empty direct unit, mixed, fallback-only diagnostic, and
 * finally compatibility fallback. The first route that applies wins. Available routes carry no
 * blocker. The two fallback branches record blocker id and reason, taken either from the routing
 * result's fallback-only replacement fields or from the capability summary. The execution
 * directive is built from this object through its selects* queries.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

/**
 * Reusable decision object for the product-unit route spine.
 *
 * <p>The decision carries execution-readiness state. Ready routes are selected
 * only when their state is explicit; otherwise the spine falls back to an
 * unsupported diagnostic or the compatibility path.
 */
final class XL16UProductUnitRouteDecision {

    /**
     * Declared in the same order the constructor tests the cases, from direct no-reparse down to
     * the catch-all compatibility fallback.
     */
    enum Decision {
        USE_DIRECT_NO_REPARSE,
        USE_EMPTY_DIRECT_PRODUCT_UNIT,
        USE_MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK,
        USE_FALLBACK_UNSUPPORTED_DIAGNOSTIC,
        USE_COMPATIBILITY_FALLBACK
    }

    private final Decision decision;
    private final String decisionId;
    private final String selectedRouteId;
    private final String reason;
    /**
     * Blocker fields are non-null only on the two fallback branches; the three available-route
     * decisions set both to null.
     */
    private final String blockerId;
    private final String blockerReason;

    static XL16UProductUnitRouteDecision fromRoutingResult(
            XL16UProductCompilationUnitRoutingResult routingResult) {
        return new XL16UProductUnitRouteDecision(routingResult);
    }

    /**
     * Reads the capability summary already held by the routing result rather than building a new
     * one, so the decision follows whatever summary that result carries.
     */
    private XL16UProductUnitRouteDecision(XL16UProductCompilationUnitRoutingResult routingResult) {
        XL16UContracts.requireNotNull(routingResult, "routingResult");
        XL16UProductUnitRouteCapabilitySummary capability = routingResult.getRouteCapabilitySummary();
        // Direct wins even when the empty-direct and mixed routes are also available, because the
        // later branches are tested only if this one fails.
        if (capability.directRouteAvailable()) {
            this.decision = Decision.USE_DIRECT_NO_REPARSE;
            this.selectedRouteId = "XL16U_PRODUCT_UNIT_ROUTE:DIRECT_NO_REPARSE";
            this.reason = "direct no-reparse route is available";
            this.blockerId = null;
            this.blockerReason = null;
        } else if (capability.emptyDirectUnitAvailable()) {
            this.decision = Decision.USE_EMPTY_DIRECT_PRODUCT_UNIT;
            this.selectedRouteId = "XL16U_PRODUCT_UNIT_ROUTE:EMPTY_DIRECT_PRODUCT_UNIT";
            this.reason = "empty direct product-unit builder is available";
            this.blockerId = null;
            this.blockerReason = null;
        } else if (capability.mixedRouteAvailable()) {
            this.decision = Decision.USE_MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK;
            this.selectedRouteId = "XL16U_PRODUCT_UNIT_ROUTE:MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK";
            this.reason = "mixed route is available";
            this.blockerId = null;
            this.blockerReason = null;
        } else if (routingResult.hasFallbackOnlyProductDiagnosticResult()) {
            this.decision = Decision.USE_FALLBACK_UNSUPPORTED_DIAGNOSTIC;
            // This route id is shared with the compatibility-fallback branch, so the two cases can
            // only be told apart by decision or decisionId.
            this.selectedRouteId = "XL16U_PRODUCT_UNIT_ROUTE:COMPATIBILITY_FALLBACK";
            this.reason = "fallback-only product route emits an explicit unsupported diagnostic "
                    + "without compatibility-source replay";
            this.blockerId = routingResult.getFallbackOnlyProductRouteReplacementBlockerId();
            this.blockerReason = routingResult.getFallbackOnlyProductRouteReplacementBlockerReason();
        } else {
            this.decision = Decision.USE_COMPATIBILITY_FALLBACK;
            this.selectedRouteId = "XL16U_PRODUCT_UNIT_ROUTE:COMPATIBILITY_FALLBACK";
            this.reason = "compatibility fallback remains the only available product route";
            // Prefers the direct route's blocker and uses the mixed route's only when the direct
            // one is null; for example, direct blocker null and mixed blocker "M" yields "M".
            this.blockerId = firstNonNull(capability.getDirectRouteBlockerId(),
                    capability.getMixedRouteBlockerId());
            this.blockerReason = firstNonNull(capability.getDirectRouteBlockerReason(),
                    capability.getMixedRouteBlockerReason());
        }
        // Built after the branch chain so it reflects the chosen value, e.g.
        // "XL16U_PRODUCT_UNIT_ROUTE_DECISION:USE_MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK".
        this.decisionId = "XL16U_PRODUCT_UNIT_ROUTE_DECISION:" + decision.name();
    }

    public Decision getDecision() {
        return decision;
    }

    public String getDecisionId() {
        return decisionId;
    }

    public String getSelectedRouteId() {
        return selectedRouteId;
    }

    public String getReason() {
        return reason;
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    public String getBlockerId() {
        return blockerId;
    }

    public boolean selectsDirectNoReparse() {
        return decision == Decision.USE_DIRECT_NO_REPARSE;
    }

    public boolean selectsMixedRoute() {
        return decision == Decision.USE_MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK;
    }

    public boolean selectsEmptyDirectProductUnit() {
        return decision == Decision.USE_EMPTY_DIRECT_PRODUCT_UNIT;
    }

    public boolean selectsCompatibilityFallback() {
        return decision == Decision.USE_COMPATIBILITY_FALLBACK;
    }

    public boolean selectsFallbackUnsupportedDiagnostic() {
        return decision == Decision.USE_FALLBACK_UNSUPPORTED_DIAGNOSTIC;
    }

    /**
     * Returns second when first is null, so two nulls give null.
     */
    private static String firstNonNull(String first, String second) {
        return first != null ? first : second;
    }

    /**
     * Field-wise equality over all six fields; decisionId is derived from decision, so the two
     * always agree.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UProductUnitRouteDecision)) {
            return false;
        }
        XL16UProductUnitRouteDecision other = (XL16UProductUnitRouteDecision) object;
        return decision == other.decision
                && Objects.equals(decisionId, other.decisionId)
                && Objects.equals(selectedRouteId, other.selectedRouteId)
                && Objects.equals(reason, other.reason)
                && Objects.equals(blockerId, other.blockerId)
                && Objects.equals(blockerReason, other.blockerReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(decision, decisionId, selectedRouteId, reason, blockerId, blockerReason);
    }
}
