/*
 * Classifies whether a product compilation unit still needs the compatibility-source bridge,
 * starting from either a routing result or a processed unit. Each constructor first derives a
 * State, then builds the reason id, reason text and retirement target id and reason from it, so
 * state must be assigned before the other fields. The three NOT_USED states carry no retirement
 * target (null fields). The two REQUIRED states name a fixed target id and target reason.
 * Instances are immutable values compared over all five fields.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UProductCompatibilityBridgeUse {

    enum State {
        /** The direct no-reparse route needs no compatibility-source bridge. */
        NOT_USED_DIRECT_NO_REPARSE,

        /**
         * The selected direct product-unit route is valid, but contributes no direct units and therefore
         * needs no legacy-source bridge.
         */
        NOT_USED_EMPTY_DIRECT_PRODUCT_UNIT,

        /**
         * The selected fallback-only diagnostic route emits unsupported/deprecated diagnostics only and
         * therefore needs no compatibility-source bridge.
         */
        NOT_USED_FALLBACK_UNSUPPORTED_DIAGNOSTIC,

        /**
         * The selected route mixes AST-owned direct units with unfinished compatibility-fallback work.
         * The mixed dispatcher is still allowed to replay compatibility source for the unfinished units.
         */
        REQUIRED_MIXED_ROUTE,

        /**
         * The selected route is the remaining compatibility fallback for an unfinished route family.
         * It is still allowed to use the compatibility-source bridge until typed downstream consumers
         * replace this route family.
         */
        REQUIRED_COMPATIBILITY_FALLBACK
    }

    /**
     * Every field is fixed in the constructor. The two retirement fields stay null whenever the
     * bridge is not used.
     */
    private final State state;
    private final String reasonId;
    private final String reason;
    private final String retirementTargetId;
    private final String retirementTargetReason;

    static XL16UProductCompatibilityBridgeUse fromRoutingResult(
            XL16UProductCompilationUnitRoutingResult routingResult) {
        return new XL16UProductCompatibilityBridgeUse(routingResult);
    }

    static XL16UProductCompatibilityBridgeUse fromProcessedUnit(XL16UProcessedCompilationUnit processedUnit) {
        return new XL16UProductCompatibilityBridgeUse(processedUnit);
    }

    private XL16UProductCompatibilityBridgeUse(XL16UProductCompilationUnitRoutingResult routingResult) {
        XL16UContracts.requireNotNull(routingResult, "routingResult");

        this.state = determineState(routingResult);
        // The reason id uses the prefix "XL16U_PRODUCT_COMPATIBILITY_BRIDGE_USE:", while
        // getStateId adds "_STATE". REQUIRED_MIXED_ROUTE thus gives two distinct strings ending in
        // the same state name.
        this.reasonId = "XL16U_PRODUCT_COMPATIBILITY_BRIDGE_USE:" + state.name();
        this.reason = determineReason(routingResult);
        this.retirementTargetId = determineRetirementTargetId();
        this.retirementTargetReason = determineRetirementTargetReason();
    }

    private XL16UProductCompatibilityBridgeUse(XL16UProcessedCompilationUnit processedUnit) {
        XL16UContracts.requireNotNull(processedUnit, "processedUnit");
        // The route plan is rebuilt from the unit's backend product execution plan. It feeds the
        // mixed-route and direct-route checks and supplies the fallback reason.
        XL16UProductCompilationUnitRoutePlan routePlan = getProductRoutePlan(processedUnit);

        this.state = determineState(processedUnit, routePlan);
        this.reasonId = "XL16U_PRODUCT_COMPATIBILITY_BRIDGE_USE:" + state.name();
        this.reason = determineReason(routePlan);
        this.retirementTargetId = determineRetirementTargetId();
        this.retirementTargetReason = determineRetirementTargetReason();
    }

    public State getState() {
        return state;
    }

    public String getStateId() {
        return "XL16U_PRODUCT_COMPATIBILITY_BRIDGE_USE_STATE:" + state.name();
    }

    public String getReasonId() {
        return reasonId;
    }

    public String getReason() {
        return reason;
    }

    public String getRetirementTargetId() {
        return retirementTargetId;
    }

    public String getRetirementTargetReason() {
        return retirementTargetReason;
    }

    /**
     * True for REQUIRED_MIXED_ROUTE and REQUIRED_COMPATIBILITY_FALLBACK, the two states that set a
     * target id.
     */
    public boolean hasRetirementTarget() {
        return retirementTargetId != null;
    }

    /**
     * Written as exclusions of the three NOT_USED states. Any state not excluded here, including a
     * newly added constant, counts as using the bridge.
     */
    public boolean usesCompatibilityBridge() {
        return state != State.NOT_USED_DIRECT_NO_REPARSE
                && state != State.NOT_USED_EMPTY_DIRECT_PRODUCT_UNIT
                && state != State.NOT_USED_FALLBACK_UNSUPPORTED_DIAGNOSTIC;
    }

    public boolean directNoReparseWithoutBridge() {
        return state == State.NOT_USED_DIRECT_NO_REPARSE;
    }

    public boolean emptyDirectProductUnitWithoutBridge() {
        return state == State.NOT_USED_EMPTY_DIRECT_PRODUCT_UNIT;
    }

    public boolean mixedRouteRequiresBridge() {
        return state == State.REQUIRED_MIXED_ROUTE;
    }

    public boolean compatibilityFallbackRequiresBridge() {
        return state == State.REQUIRED_COMPATIBILITY_FALLBACK;
    }

    public boolean fallbackUnsupportedDiagnosticWithoutBridge() {
        return state == State.NOT_USED_FALLBACK_UNSUPPORTED_DIAGNOSTIC;
    }

    /**
     * Checks run in a fixed order and the first match wins. A routing result that has a
     * fallback-only diagnostic and also selects the mixed route is classified
     * NOT_USED_FALLBACK_UNSUPPORTED_DIAGNOSTIC. Anything matching none of the checks falls through
     * to REQUIRED_COMPATIBILITY_FALLBACK.
     */
    private static State determineState(XL16UProductCompilationUnitRoutingResult routingResult) {
        if (routingResult.selectsDirectNoReparse()) {
            return State.NOT_USED_DIRECT_NO_REPARSE;
        }
        if (routingResult.selectsEmptyDirectProductUnit()) {
            return State.NOT_USED_EMPTY_DIRECT_PRODUCT_UNIT;
        }
        if (routingResult.hasFallbackOnlyProductDiagnosticResult()) {
            return State.NOT_USED_FALLBACK_UNSUPPORTED_DIAGNOSTIC;
        }
        if (routingResult.selectsMixedAstOwnedWithCompatibilityFallback()) {
            return State.REQUIRED_MIXED_ROUTE;
        }
        return State.REQUIRED_COMPATIBILITY_FALLBACK;
    }

    /**
     * The unit's route directive is checked first. The mixed state is chosen if either the
     * directive or the route plan says mixed. The plan's direct no-reparse selection counts only
     * when the unit has no execution directive at all. For example, with no directive and a plan
     * that selects direct no-reparse but not mixed, the result is NOT_USED_DIRECT_NO_REPARSE. With
     * some other directive present, the same plan falls through to
     * REQUIRED_COMPATIBILITY_FALLBACK.
     */
    private static State determineState(
            XL16UProcessedCompilationUnit processedUnit,
            XL16UProductCompilationUnitRoutePlan routePlan) {
        if (processedUnit.productUnitRouteDirectiveExecutesDirectNoReparse()) {
            return State.NOT_USED_DIRECT_NO_REPARSE;
        }
        if (processedUnit.productUnitRouteDirectiveExecutesEmptyDirectProductUnit()) {
            return State.NOT_USED_EMPTY_DIRECT_PRODUCT_UNIT;
        }
        if (processedUnit.productUnitRouteDirectiveEmitsFallbackUnsupportedDiagnostic()) {
            return State.NOT_USED_FALLBACK_UNSUPPORTED_DIAGNOSTIC;
        }
        if (processedUnit.productUnitRouteDirectiveExecutesMixedRoute()
                || routePlan.selectsMixedAstOwnedWithCompatibilityFallback()) {
            return State.REQUIRED_MIXED_ROUTE;
        }
        if (!processedUnit.hasProductUnitRouteExecutionDirective()
                && routePlan.selectsDirectNoReparse()) {
            return State.NOT_USED_DIRECT_NO_REPARSE;
        }
        return State.REQUIRED_COMPATIBILITY_FALLBACK;
    }

    /**
     * Fixed texts cover four states, and the fallback state reuses the routing result's
     * route-selection reason. These texts repeat those in the route-plan overload, so wording
     * changes must be made in both.
     */
    private String determineReason(XL16UProductCompilationUnitRoutingResult routingResult) {
        switch (state) {
        case NOT_USED_DIRECT_NO_REPARSE:
            return "direct no-reparse product route retired the compatibility-source bridge";
        case NOT_USED_EMPTY_DIRECT_PRODUCT_UNIT:
            return "empty direct product-unit route retired the compatibility-source bridge";
        case NOT_USED_FALLBACK_UNSUPPORTED_DIAGNOSTIC:
            return "fallback-only product route emits an explicit unsupported/deprecated diagnostic without replaying compatibility source";
        case REQUIRED_MIXED_ROUTE:
            return "mixed product route still requires compatibility-source bridge while AST-owned work is incomplete";
        case REQUIRED_COMPATIBILITY_FALLBACK:
            return routingResult.getRouteSelectionReason();
        default:
            throw new AssertionError(state);
        }
    }

    /**
     * Same texts as the routing-result overload, except that the fallback state takes the route
     * plan's blocker reason.
     */
    private String determineReason(XL16UProductCompilationUnitRoutePlan routePlan) {
        switch (state) {
        case NOT_USED_DIRECT_NO_REPARSE:
            return "direct no-reparse product route retired the compatibility-source bridge";
        case NOT_USED_EMPTY_DIRECT_PRODUCT_UNIT:
            return "empty direct product-unit route retired the compatibility-source bridge";
        case NOT_USED_FALLBACK_UNSUPPORTED_DIAGNOSTIC:
            return "fallback-only product route emits an explicit unsupported/deprecated diagnostic without replaying compatibility source";
        case REQUIRED_MIXED_ROUTE:
            return "mixed product route still requires compatibility-source bridge while AST-owned work is incomplete";
        case REQUIRED_COMPATIBILITY_FALLBACK:
            return routePlan.getBlockerReason();
        default:
            throw new AssertionError(state);
        }
    }

    /**
     * The null cases here line up with usesCompatibilityBridge returning false, and
     * hasRetirementTarget relies on that.
     */
    private String determineRetirementTargetId() {
        switch (state) {
        case NOT_USED_DIRECT_NO_REPARSE:
        case NOT_USED_EMPTY_DIRECT_PRODUCT_UNIT:
        case NOT_USED_FALLBACK_UNSUPPORTED_DIAGNOSTIC:
            return null;
        case REQUIRED_MIXED_ROUTE:
            return "XL16U_COMPATIBILITY_BRIDGE_RETIREMENT_TARGET:MIXED_ROUTE_DIRECT_UNIT_BUILDER";
        case REQUIRED_COMPATIBILITY_FALLBACK:
            return "XL16U_COMPATIBILITY_BRIDGE_RETIREMENT_TARGET:FALLBACK_ROUTE_TYPED_BACKEND_CONSUMER";
        default:
            throw new AssertionError(state);
        }
    }

    private String determineRetirementTargetReason() {
        switch (state) {
        case NOT_USED_DIRECT_NO_REPARSE:
        case NOT_USED_EMPTY_DIRECT_PRODUCT_UNIT:
        case NOT_USED_FALLBACK_UNSUPPORTED_DIAGNOSTIC:
            return null;
        case REQUIRED_MIXED_ROUTE:
            return "replace mixed-route compatibility bridge replay with a real mixed direct-unit builder";
        case REQUIRED_COMPATIBILITY_FALLBACK:
            return "replace compatibility fallback replay with typed backend consumers for the blocked route family";
        default:
            throw new AssertionError(state);
        }
    }

    /**
     * Derives the plan anew from the unit's backend product execution plan on each construction,
     * with no caching here.
     */
    private static XL16UProductCompilationUnitRoutePlan getProductRoutePlan(
            XL16UProcessedCompilationUnit processedUnit) {
        return XL16UProductCompilationUnitRoutePlan.fromProductExecutionPlan(
                processedUnit.getBackendProductExecutionPlan());
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UProductCompatibilityBridgeUse other)) {
            return false;
        }
        // Compares all five fields. hashCode hashes the same five, so equal instances hash alike.
        return state == other.state
                && Objects.equals(reasonId, other.reasonId)
                && Objects.equals(reason, other.reason)
                && Objects.equals(retirementTargetId, other.retirementTargetId)
                && Objects.equals(retirementTargetReason, other.retirementTargetReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, reasonId, reason, retirementTargetId, retirementTargetReason);
    }
}
