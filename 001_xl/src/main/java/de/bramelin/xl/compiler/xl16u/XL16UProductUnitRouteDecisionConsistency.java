/*
 * Cross-checks a routing result against the processed compilation unit it produced and reports
 * whether the pipeline stayed in agreement. Three checks are made. The route ids from the routing
 * result, its decision and its execution directive must all match. The directive's bridge state
 * must be the same state that the produced unit's compatibility-source bridge use maps to. A
 * retirement target must be present exactly when the directive requires the bridge. All flags are
 * computed in the constructor first. A mismatch id and reason are then chosen from them, in the
 * fixed order route, bridge, retirement target, so only the first failing check is described.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

/**
 * Immutable; the constructor computes every field, and the getters return them or, for the two
 * state-id getters, the state's id.
 */
final class XL16UProductUnitRouteDecisionConsistency {

    /**
     * True only when all three checks (route, bridge directive, retirement target) hold.
     */
    private final boolean consistent;
    private final boolean routeConsistent;
    /**
     * Both bridge states come from the same factory and are compared by identity, not equals.
     */
    private final XL16UProductUnitRouteBridgeState directiveBridgeState;
    private final XL16UProductUnitRouteBridgeState producedBridgeState;
    private final boolean directiveRequiresCompatibilitySourceBridge;
    private final boolean producedCompatibilitySourceBridge;
    private final boolean bridgeDirectiveConsistent;
    private final boolean retirementTargetConsistent;
    /**
     * Can be true only when the directive requires the compatibility-source bridge; otherwise the
     * target id and reason stay null.
     */
    private final boolean hasRetirementTarget;
    private final String retirementTargetId;
    private final String retirementTargetReason;
    private final String consistencyId;
    /**
     * Mismatch id and reason are null when consistent and otherwise name only the first failing
     * check.
     */
    private final String mismatchId;
    private final String mismatchReason;

    /**
     * Requires both inputs; the processed unit supplies the produced-bridge and retirement-target
     * facts, and the routing result supplies everything else.
     */
    static XL16UProductUnitRouteDecisionConsistency fromRoutingResult(
            XL16UProductCompilationUnitRoutingResult routingResult,
            XL16UProcessedCompilationUnit processedUnit) {
        return new XL16UProductUnitRouteDecisionConsistency(routingResult, processedUnit);
    }

    private XL16UProductUnitRouteDecisionConsistency(
            XL16UProductCompilationUnitRoutingResult routingResult,
            XL16UProcessedCompilationUnit processedUnit) {
        XL16UContracts.requireNotNull(routingResult, "routingResult");
        XL16UContracts.requireNotNull(processedUnit, "processedUnit");

        String actualRouteId = routingResult.getProductUnitRouteId();
        String decisionRouteId = routingResult.getRouteDecision().getSelectedRouteId();
        String directiveRouteId = routingResult.getRouteExecutionDirective().getSelectedRouteId();
        // All three ids must match; Objects.equals treats null as equal to null, so three null ids
        // count as consistent, while ids A, B, B fail.
        this.routeConsistent = Objects.equals(actualRouteId, decisionRouteId)
                && Objects.equals(decisionRouteId, directiveRouteId);

        this.directiveBridgeState = routingResult.getRouteExecutionDirective().getBridgeState();
        // Inverts the unit's bridge use before mapping it, so it lands on the same scale as the
        // directive's state: a unit that uses the compatibility-source bridge maps to
        // forDirectNoReparse(false).
        this.producedBridgeState = XL16UProductUnitRouteBridgeState.forDirectNoReparse(
                !processedUnit.producedCompilationUnitUsesCompatibilitySourceBridge());
        this.directiveRequiresCompatibilitySourceBridge =
                directiveBridgeState.requiresCompatibilitySourceBridge();
        this.producedCompatibilitySourceBridge =
                producedBridgeState.requiresCompatibilitySourceBridge();
        // Identity comparison; any pair of distinct state instances counts as drift.
        this.bridgeDirectiveConsistent = directiveBridgeState == producedBridgeState;
        // Short-circuits, so the processed unit is asked about a retirement target only when the
        // directive requires the bridge.
        this.hasRetirementTarget = directiveRequiresCompatibilitySourceBridge
                && processedUnit.hasProductCompatibilitySourceRetirementTarget();
        this.retirementTargetId = hasRetirementTarget
                ? processedUnit.getProductCompatibilitySourceRetirementTargetId()
                : null;
        this.retirementTargetReason = hasRetirementTarget
                ? processedUnit.getProductCompatibilitySourceRetirementTargetReason()
                : null;
        // Fails only when the directive requires the bridge but the unit has no target (true vs
        // false); when the bridge is not required, hasRetirementTarget is forced false, so this
        // check passes.
        this.retirementTargetConsistent =
                directiveRequiresCompatibilitySourceBridge == hasRetirementTarget;
        this.consistent = routeConsistent && bridgeDirectiveConsistent && retirementTargetConsistent;
        // Must come after all three flags are assigned, because both determine methods read them
        // from the fields.
        this.mismatchId = consistent ? null : determineMismatchId();
        this.mismatchReason = consistent
                ? null
                : determineMismatchReason(actualRouteId, decisionRouteId, directiveRouteId);
        this.consistencyId = "XL16U_PRODUCT_UNIT_ROUTE_DECISION_STATE:"
                + (consistent ? "CONSISTENT" : "MISMATCH");
    }

    /**
     * Checks run in priority order route, bridge, retirement target, so with route and bridge
     * drift together only ROUTE_DRIFT is reported.
     */
    private String determineMismatchId() {
        if (!routeConsistent) {
            return "XL16U_PRODUCT_UNIT_ROUTE_DECISION_MISMATCH:ROUTE_DRIFT";
        }
        if (!bridgeDirectiveConsistent) {
            return "XL16U_PRODUCT_UNIT_ROUTE_DECISION_MISMATCH:BRIDGE_DRIFT";
        }
        if (!retirementTargetConsistent) {
            return "XL16U_PRODUCT_UNIT_ROUTE_DECISION_MISMATCH:RETIREMENT_TARGET_DRIFT";
        }
        // Reachable only if called while all checks pass, which the constructor never does.
        return null;
    }

    /**
     * Mirrors the priority of determineMismatchId; e.g. route drift gives "product route decision
     * drift: actual=A, decision=B, directive=B".
     */
    private String determineMismatchReason(String actualRouteId, String decisionRouteId,
            String directiveRouteId) {
        if (!routeConsistent) {
            return "product route decision drift: actual=" + actualRouteId
                    + ", decision=" + decisionRouteId
                    + ", directive=" + directiveRouteId;
        }
        if (!bridgeDirectiveConsistent) {
            return "product route bridge drift: directiveBridge=" + directiveBridgeState.getStateId()
                    + ", producedBridge=" + producedBridgeState.getStateId();
        }
        if (!retirementTargetConsistent) {
            return "product route bridge retirement target drift: directiveRequiresBridge="
                    + directiveRequiresCompatibilitySourceBridge
                    + ", hasRetirementTarget=" + hasRetirementTarget;
        }
        return null;
    }

    public boolean routeConsistent() {
        return routeConsistent;
    }

    public boolean bridgeDirectiveConsistent() {
        return bridgeDirectiveConsistent;
    }

    public boolean retirementTargetConsistent() {
        return retirementTargetConsistent;
    }

    public boolean hasRetirementTarget() {
        return hasRetirementTarget;
    }

    public String getRetirementTargetId() {
        return retirementTargetId;
    }

    public String getRetirementTargetReason() {
        return retirementTargetReason;
    }

    public boolean directiveRequiresCompatibilitySourceBridge() {
        return directiveRequiresCompatibilitySourceBridge;
    }

    public boolean producedCompatibilitySourceBridge() {
        return producedCompatibilitySourceBridge;
    }

    public XL16UProductUnitRouteBridgeState getDirectiveBridgeState() {
        return directiveBridgeState;
    }

    public XL16UProductUnitRouteBridgeState getProducedBridgeState() {
        return producedBridgeState;
    }

    /**
     * Reads the id from the stored state on each call rather than caching it.
     */
    public String getDirectiveBridgeStateId() {
        return directiveBridgeState.getStateId();
    }

    public String getProducedBridgeStateId() {
        return producedBridgeState.getStateId();
    }

    public boolean consistent() {
        return consistent;
    }

    public String getConsistencyId() {
        return consistencyId;
    }

    public String getMismatchReason() {
        return mismatchReason;
    }

    public String getMismatchId() {
        return mismatchId;
    }

    /**
     * Compares all fourteen fields, bridge states by identity and strings null-safely.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UProductUnitRouteDecisionConsistency)) {
            return false;
        }
        XL16UProductUnitRouteDecisionConsistency other = (XL16UProductUnitRouteDecisionConsistency) object;
        return consistent == other.consistent
                && routeConsistent == other.routeConsistent
                && directiveBridgeState == other.directiveBridgeState
                && producedBridgeState == other.producedBridgeState
                && directiveRequiresCompatibilitySourceBridge
                        == other.directiveRequiresCompatibilitySourceBridge
                && producedCompatibilitySourceBridge == other.producedCompatibilitySourceBridge
                && bridgeDirectiveConsistent == other.bridgeDirectiveConsistent
                && retirementTargetConsistent == other.retirementTargetConsistent
                && hasRetirementTarget == other.hasRetirementTarget
                && Objects.equals(retirementTargetId, other.retirementTargetId)
                && Objects.equals(retirementTargetReason, other.retirementTargetReason)
                && Objects.equals(consistencyId, other.consistencyId)
                && Objects.equals(mismatchId, other.mismatchId)
                && Objects.equals(mismatchReason, other.mismatchReason);
    }

    /**
     * Hashes the same fourteen fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                consistent,
                routeConsistent,
                directiveBridgeState,
                producedBridgeState,
                directiveRequiresCompatibilitySourceBridge,
                producedCompatibilitySourceBridge,
                bridgeDirectiveConsistent,
                retirementTargetConsistent,
                hasRetirementTarget,
                retirementTargetId,
                retirementTargetReason,
                consistencyId,
                mismatchId,
                mismatchReason);
    }
}
