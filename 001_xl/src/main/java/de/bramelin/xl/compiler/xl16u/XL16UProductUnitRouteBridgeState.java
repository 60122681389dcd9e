/*
 * A two-valued marker for whether a product unit route still needs the compatibility-source
 * bridge. forDirectNoReparse maps a direct no-reparse route to RETIRED and any other route to
 * REQUIRED.
 */
package de.bramelin.xl.compiler.xl16u;

enum XL16UProductUnitRouteBridgeState {
    REQUIRED,
    RETIRED;

    public String getStateId() {
        return "XL16U_PRODUCT_UNIT_ROUTE_BRIDGE_STATE:" + name();
    }

    public boolean requiresCompatibilitySourceBridge() {
        return this == REQUIRED;
    }

    public boolean retiresCompatibilitySourceBridge() {
        return this == RETIRED;
    }

    static XL16UProductUnitRouteBridgeState forDirectNoReparse(boolean directNoReparse) {
        return directNoReparse ? RETIRED : REQUIRED;
    }
}
