/*
 * Turns a route decision into what should be executed next, mapping each decision value to one
 * directive value. It copies the decision's route id, decision id, blocker id and reason
 * unchanged. It also derives a bridge state from the chosen directive. Direct, empty-direct and
 * fallback-diagnostic directives take forDirectNoReparse(true). Mixed and compatibility fallback
 * take false. The bridge-requirement flags and the state id are read from that state once and
 * stored. The consistency check later compares this bridge state and route id against what was
 * actually produced.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

/**
 * Reusable execution directive for the product-unit route spine.
 *
 * <p>The directive is a thin execution boundary over the already-explicit
 * product-unit route decision. It captures which reachable route should be
 * executed next.
 */
final class XL16UProductUnitRouteExecutionDirective {

    /**
     * One value per decision value, in the same order as the decision enum.
     */
    enum Directive {
        EXECUTE_DIRECT_NO_REPARSE,
        EXECUTE_EMPTY_DIRECT_PRODUCT_UNIT,
        EXECUTE_MIXED_ROUTE,
        EMIT_FALLBACK_UNSUPPORTED_DIAGNOSTIC,
        EXECUTE_COMPATIBILITY_FALLBACK
    }

    private final Directive directive;
    private final String directiveId;
    private final String selectedRouteId;
    private final String decisionId;
    /**
     * Carries the decision's blocker id, so it is null unless the decision was one of the two
     * fallback cases.
     */
    private final String decisionBlockerId;
    private final String reason;
    private final XL16UProductUnitRouteBridgeState bridgeState;
    private final String bridgeStateId;
    /**
     * Both flags are read from bridgeState at construction and stored, so equals and hashCode
     * never call back into the state.
     */
    private final boolean requiresCompatibilitySourceBridge;
    private final boolean retiresCompatibilitySourceBridge;

    /**
     * Only way to build a directive, since the constructor is private; it takes the decision, not
     * the routing result.
     */
    static XL16UProductUnitRouteExecutionDirective fromRouteDecision(
            XL16UProductUnitRouteDecision routeDecision) {
        return new XL16UProductUnitRouteExecutionDirective(routeDecision);
    }

    private XL16UProductUnitRouteExecutionDirective(XL16UProductUnitRouteDecision routeDecision) {
        XL16UContracts.requireNotNull(routeDecision, "routeDecision");
        // The four selects* tests cover four of the five decision values, so the else branch is
        // reached only for USE_COMPATIBILITY_FALLBACK.
        if (routeDecision.selectsDirectNoReparse()) {
            this.directive = Directive.EXECUTE_DIRECT_NO_REPARSE;
        } else if (routeDecision.selectsEmptyDirectProductUnit()) {
            this.directive = Directive.EXECUTE_EMPTY_DIRECT_PRODUCT_UNIT;
        } else if (routeDecision.selectsMixedRoute()) {
            this.directive = Directive.EXECUTE_MIXED_ROUTE;
        } else if (routeDecision.selectsFallbackUnsupportedDiagnostic()) {
            this.directive = Directive.EMIT_FALLBACK_UNSUPPORTED_DIAGNOSTIC;
        } else {
            this.directive = Directive.EXECUTE_COMPATIBILITY_FALLBACK;
        }
        this.directiveId = "XL16U_PRODUCT_UNIT_ROUTE_EXECUTION:" + directive.name();
        // Copied verbatim from the decision; the consistency check relies on this id matching the
        // decision's selected route id.
        this.selectedRouteId = routeDecision.getSelectedRouteId();
        this.decisionId = routeDecision.getDecisionId();
        this.decisionBlockerId = routeDecision.getBlockerId();
        this.reason = routeDecision.getReason();
        // The consistency check feeds this same factory with the negation of the produced unit's
        // bridge use, so true here marks routes whose unit is expected not to use the
        // compatibility-source bridge: mixed and compatibility fallback pass false.
        this.bridgeState = XL16UProductUnitRouteBridgeState.forDirectNoReparse(
                directive == Directive.EXECUTE_DIRECT_NO_REPARSE
                        || directive == Directive.EXECUTE_EMPTY_DIRECT_PRODUCT_UNIT
                        || directive == Directive.EMIT_FALLBACK_UNSUPPORTED_DIAGNOSTIC);
        this.requiresCompatibilitySourceBridge = bridgeState.requiresCompatibilitySourceBridge();
        this.retiresCompatibilitySourceBridge = bridgeState.retiresCompatibilitySourceBridge();
        this.bridgeStateId = bridgeState.getStateId();
    }

    public Directive getDirective() {
        return directive;
    }

    public String getDirectiveId() {
        return directiveId;
    }

    public String getSelectedRouteId() {
        return selectedRouteId;
    }

    public String getDecisionId() {
        return decisionId;
    }

    public String getDecisionBlockerId() {
        return decisionBlockerId;
    }

    public String getReason() {
        return reason;
    }

    public String getBridgeStateId() {
        return bridgeStateId;
    }

    public XL16UProductUnitRouteBridgeState getBridgeState() {
        return bridgeState;
    }

    public boolean executesDirectNoReparse() {
        return directive == Directive.EXECUTE_DIRECT_NO_REPARSE;
    }

    public boolean executesMixedRoute() {
        return directive == Directive.EXECUTE_MIXED_ROUTE;
    }

    public boolean executesEmptyDirectProductUnit() {
        return directive == Directive.EXECUTE_EMPTY_DIRECT_PRODUCT_UNIT;
    }

    public boolean executesCompatibilityFallback() {
        return directive == Directive.EXECUTE_COMPATIBILITY_FALLBACK;
    }

    public boolean emitsFallbackUnsupportedDiagnostic() {
        return directive == Directive.EMIT_FALLBACK_UNSUPPORTED_DIAGNOSTIC;
    }

    public boolean requiresCompatibilitySourceBridge() {
        return requiresCompatibilitySourceBridge;
    }

    public boolean retiresCompatibilitySourceBridge() {
        return retiresCompatibilitySourceBridge;
    }

    /**
     * Compares all ten fields, the enum and bridge state by identity and the strings null-safely.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UProductUnitRouteExecutionDirective)) {
            return false;
        }
        XL16UProductUnitRouteExecutionDirective other = (XL16UProductUnitRouteExecutionDirective) object;
        return requiresCompatibilitySourceBridge == other.requiresCompatibilitySourceBridge
                && retiresCompatibilitySourceBridge == other.retiresCompatibilitySourceBridge
                && directive == other.directive
                && Objects.equals(directiveId, other.directiveId)
                && Objects.equals(selectedRouteId, other.selectedRouteId)
                && Objects.equals(decisionId, other.decisionId)
                && Objects.equals(decisionBlockerId, other.decisionBlockerId)
                && bridgeState == other.bridgeState
                && Objects.equals(bridgeStateId, other.bridgeStateId)
                && Objects.equals(reason, other.reason);
    }

    /**
     * Hashes the same ten fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                directive,
                directiveId,
                selectedRouteId,
                decisionId,
                decisionBlockerId,
                reason,
                bridgeState,
                bridgeStateId,
                requiresCompatibilitySourceBridge,
                retiresCompatibilitySourceBridge);
    }
}
