/*
 * Decides whether the compatibility bridge can be deleted, based on three flags. The flags record
 * whether the product router is detached, whether the direct compatibility-unit route is retained
 * and whether the injected legacy-tree route is retained. The constructor stores the flags and
 * derives a State once; the ID, blocker and signature methods turn that state and the flags into
 * strings. An attached router outranks either retained route. READY_FOR_DELETION needs the router
 * detached and both routes dropped.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UCompatibilityBridgeRemovalPlan {
    public enum State {
        PRODUCT_ROUTER_STILL_ATTACHED,
        BLOCKED_BY_INJECTED_LEGACY_TREE_ROUTE,
        READY_FOR_DELETION
    }

    private static final String TRACKER_ID = "POST-BRIDGE-01";

    private final boolean productRouterDetached;
    private final boolean directCompatibilityUnitRouteRetained;
    private final boolean injectedLegacyTreeRouteRetained;
    private final State state;

    /**
     * Router detached with both routes retained, which yields
     * BLOCKED_BY_INJECTED_LEGACY_TREE_ROUTE.
     */
    static XL16UCompatibilityBridgeRemovalPlan currentReleaseState() {
        return new XL16UCompatibilityBridgeRemovalPlan(
                true,
                true,
                true);
    }

    static XL16UCompatibilityBridgeRemovalPlan of(
            boolean productRouterDetached,
            boolean directCompatibilityUnitRouteRetained,
            boolean injectedLegacyTreeRouteRetained) {
        return new XL16UCompatibilityBridgeRemovalPlan(
                productRouterDetached,
                directCompatibilityUnitRouteRetained,
                injectedLegacyTreeRouteRetained);
    }

    private XL16UCompatibilityBridgeRemovalPlan(
            boolean productRouterDetached,
            boolean directCompatibilityUnitRouteRetained,
            boolean injectedLegacyTreeRouteRetained) {
        this.productRouterDetached = productRouterDetached;
        this.directCompatibilityUnitRouteRetained =
                directCompatibilityUnitRouteRetained;
        this.injectedLegacyTreeRouteRetained =
                injectedLegacyTreeRouteRetained;
        // Must run after the three assignments above. Called earlier, it would see the default
        // false values and always report PRODUCT_ROUTER_STILL_ATTACHED.
        this.state = determineState();
    }

    public State getState() {
        return state;
    }

    public String getStateId() {
        return "XL16U_COMPATIBILITY_BRIDGE_REMOVAL:" + state.name();
    }

    public boolean productRouterDetached() {
        return productRouterDetached;
    }

    public boolean directCompatibilityUnitRouteRetained() {
        return directCompatibilityUnitRouteRetained;
    }

    public boolean injectedLegacyTreeRouteRetained() {
        return injectedLegacyTreeRouteRetained;
    }

    public boolean readyForDeletion() {
        return state == State.READY_FOR_DELETION;
    }

    public boolean blocked() {
        return !readyForDeletion();
    }

    /**
     * Follows determineState's order and returns null exactly when the state is
     * READY_FOR_DELETION. Either retained route maps to the same LEGACY_TREE_ROUTE ID.
     */
    public String getBlockerId() {
        if (!productRouterDetached) {
            return "XL16U_COMPATIBILITY_BRIDGE_BLOCKER:PRODUCT_ROUTER";
        }
        if (directCompatibilityUnitRouteRetained || injectedLegacyTreeRouteRetained) {
            return "XL16U_COMPATIBILITY_BRIDGE_BLOCKER:LEGACY_TREE_ROUTE";
        }
        return null;
    }

    /**
     * Unlike the ID, the reason tells the two routes apart and names the direct route first when
     * both are retained. For example, of(true, false, true) gives the injected legacy-tree reason.
     */
    public String getBlockerReason() {
        if (!productRouterDetached) {
            return "product router still depends on compatibility bridge";
        }
        if (directCompatibilityUnitRouteRetained) {
            return "direct compatibility-unit conversion route is still retained";
        }
        if (injectedLegacyTreeRouteRetained) {
            return "injected legacy-tree compatibility route is still retained";
        }
        return null;
    }

    /**
     * For currentReleaseState this is the state ID followed by
     * ":routerDetached=true:directCompatibilityUnit=true:injectedLegacyTree=true".
     */
    public String getSummarySignature() {
        return getStateId()
                + ":routerDetached=" + productRouterDetached
                + ":directCompatibilityUnit="
                + directCompatibilityUnitRouteRetained
                + ":injectedLegacyTree="
                + injectedLegacyTreeRouteRetained;
    }

    /**
     * The blocked state is also chosen when only the direct compatibility-unit route is retained,
     * even though its name mentions only the injected route.
     */
    private State determineState() {
        if (!productRouterDetached) {
            return State.PRODUCT_ROUTER_STILL_ATTACHED;
        }
        if (directCompatibilityUnitRouteRetained || injectedLegacyTreeRouteRetained) {
            return State.BLOCKED_BY_INJECTED_LEGACY_TREE_ROUTE;
        }
        return State.READY_FOR_DELETION;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof XL16UCompatibilityBridgeRemovalPlan other)) {
            return false;
        }
        // Plans with equal flags always have equal states, because the state is derived from the
        // flags, so hashCode over the same four values stays consistent with this.
        return productRouterDetached == other.productRouterDetached
                && directCompatibilityUnitRouteRetained
                        == other.directCompatibilityUnitRouteRetained
                && injectedLegacyTreeRouteRetained
                        == other.injectedLegacyTreeRouteRetained
                && state == other.state;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                productRouterDetached,
                directCompatibilityUnitRouteRetained,
                injectedLegacyTreeRouteRetained,
                state);
    }
}
