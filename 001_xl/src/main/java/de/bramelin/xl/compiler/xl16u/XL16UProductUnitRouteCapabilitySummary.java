/*
 * Condenses a product-unit routing result into four route-availability flags, plus a blocker id
 * and reason for each route that is unavailable. The flags come from the routing result's route
 * plan and its no-backend-work builder readiness. The blocker reasons come from the gate, the
 * builder and the route plan. The direct flag is computed first because the fallback flag and the
 * direct blocker fields are derived from it. A summary id string spells out all four flags.
 * Instances are immutable values with field-wise equality.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

/**
 * Capability summary for the product-unit route spine.
 *
 * <p>The summary only observes the routing result. It does not alter route execution.
 */
final class XL16UProductUnitRouteCapabilitySummary {

    private final boolean directRouteAvailable;
    private final boolean emptyDirectUnitAvailable;
    private final boolean mixedRouteAvailable;
    private final boolean compatibilityFallbackAvailable;
    /**
     * Each blocker id/reason pair is null whenever its route is available; otherwise it holds the
     * value read from the routing result (or a constant), which may itself be null.
     */
    private final String directRouteBlockerId;
    private final String directRouteBlockerReason;
    private final String emptyDirectUnitBlockerId;
    private final String emptyDirectUnitBlockerReason;
    private final String mixedRouteBlockerId;
    private final String mixedRouteBlockerReason;
    private final String capabilitySummaryId;

    /**
     * Only way to obtain a summary from outside the class, since the constructor is private.
     */
    static XL16UProductUnitRouteCapabilitySummary fromRoutingResult(
            XL16UProductCompilationUnitRoutingResult routingResult) {
        return new XL16UProductUnitRouteCapabilitySummary(routingResult);
    }

    private XL16UProductUnitRouteCapabilitySummary(XL16UProductCompilationUnitRoutingResult routingResult) {
        XL16UContracts.requireNotNull(routingResult, "routingResult");
        this.directRouteAvailable = routingResult.getRoutePlan().selectsDirectNoReparse();
        this.emptyDirectUnitAvailable = routingResult.noBackendWorkDirectUnitBuilderReady();
        // Mixed counts as available only when the plan both selects the mixed route and reports
        // its execution hook ready; selection alone leaves it false and sets the mixed blockers.
        this.mixedRouteAvailable = routingResult.getRoutePlan().selectsMixedAstOwnedWithCompatibilityFallback()
                && routingResult.getRoutePlan().mixedRouteExecutionHookReady();
        // Fallback is the plain negation of direct availability, so it stays true even when the
        // empty-direct or mixed route is available.
        this.compatibilityFallbackAvailable = !this.directRouteAvailable;
        // Direct and mixed blockers both take the routing result's transition blocker id, so when
        // both routes are blocked they share one id while their reasons come from different
        // sources (gate versus route plan).
        this.directRouteBlockerId = this.directRouteAvailable ? null : routingResult.getTransitionBlockerId();
        this.directRouteBlockerReason = this.directRouteAvailable
                ? null : routingResult.getGate().getBlockerReason();
        // Unlike the other blockers, the empty-direct blocker id is a fixed constant rather than a
        // value read from the routing result.
        this.emptyDirectUnitBlockerId = this.emptyDirectUnitAvailable
                ? null : "XL16U_PRODUCT_UNIT_ROUTE_CAPABILITY_BLOCKER:EMPTY_DIRECT_UNIT_NOT_READY";
        this.emptyDirectUnitBlockerReason = this.emptyDirectUnitAvailable
                ? null : routingResult.getNoBackendWorkDirectUnitBuilderBlockerReason();
        this.mixedRouteBlockerId = this.mixedRouteAvailable
                ? null : routingResult.getTransitionBlockerId();
        this.mixedRouteBlockerReason = this.mixedRouteAvailable
                ? null : routingResult.getRoutePlan().getMixedRouteExecutionHookBlockerReason();
        // Example: direct=false, emptyDirect=true, mixed=false gives
        // "XL16U_PRODUCT_UNIT_ROUTE_CAPABILITY:direct=false:emptyDirect=true:mixed=false:fallback=true".
        this.capabilitySummaryId = "XL16U_PRODUCT_UNIT_ROUTE_CAPABILITY:direct="
                + this.directRouteAvailable
                + ":emptyDirect="
                + this.emptyDirectUnitAvailable
                + ":mixed="
                + this.mixedRouteAvailable
                + ":fallback="
                + this.compatibilityFallbackAvailable;
    }

    public boolean directRouteAvailable() {
        return directRouteAvailable;
    }

    public boolean mixedRouteAvailable() {
        return mixedRouteAvailable;
    }

    public boolean emptyDirectUnitAvailable() {
        return emptyDirectUnitAvailable;
    }

    public boolean compatibilityFallbackAvailable() {
        return compatibilityFallbackAvailable;
    }

    public String getDirectRouteBlockerReason() {
        return directRouteBlockerReason;
    }

    public String getDirectRouteBlockerId() {
        return directRouteBlockerId;
    }

    public String getMixedRouteBlockerReason() {
        return mixedRouteBlockerReason;
    }

    public String getEmptyDirectUnitBlockerReason() {
        return emptyDirectUnitBlockerReason;
    }

    public String getMixedRouteBlockerId() {
        return mixedRouteBlockerId;
    }

    public String getEmptyDirectUnitBlockerId() {
        return emptyDirectUnitBlockerId;
    }

    public String getCapabilitySummaryId() {
        return capabilitySummaryId;
    }

    /**
     * Compares all eleven fields; the summary id is built from the four flags, so it adds no
     * distinction beyond them.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UProductUnitRouteCapabilitySummary)) {
            return false;
        }
        XL16UProductUnitRouteCapabilitySummary other = (XL16UProductUnitRouteCapabilitySummary) object;
        return directRouteAvailable == other.directRouteAvailable
                && emptyDirectUnitAvailable == other.emptyDirectUnitAvailable
                && mixedRouteAvailable == other.mixedRouteAvailable
                && compatibilityFallbackAvailable == other.compatibilityFallbackAvailable
                && Objects.equals(directRouteBlockerId, other.directRouteBlockerId)
                && Objects.equals(directRouteBlockerReason, other.directRouteBlockerReason)
                && Objects.equals(emptyDirectUnitBlockerId, other.emptyDirectUnitBlockerId)
                && Objects.equals(emptyDirectUnitBlockerReason, other.emptyDirectUnitBlockerReason)
                && Objects.equals(mixedRouteBlockerId, other.mixedRouteBlockerId)
                && Objects.equals(mixedRouteBlockerReason, other.mixedRouteBlockerReason)
                && Objects.equals(capabilitySummaryId, other.capabilitySummaryId);
    }

    /**
     * Hashes the same eleven fields that equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                directRouteAvailable,
                emptyDirectUnitAvailable,
                mixedRouteAvailable,
                compatibilityFallbackAvailable,
                directRouteBlockerId,
                directRouteBlockerReason,
                emptyDirectUnitBlockerId,
                emptyDirectUnitBlockerReason,
                mixedRouteBlockerId,
                mixedRouteBlockerReason,
                capabilitySummaryId);
    }
}
