/*
 * Chooses, once at construction, between the backend object payloads of a payload index and the
 * compatibility source fallback. It exposes that fixed choice next to queries that pass straight
 * through to the index.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute {
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex payloadIndex;
    private final Decision decision;

    /**
     * Two outcomes only; the constructor always assigns one of them, so decision is never null.
     */
    enum Decision {
        XL16U_OWNED_BACKEND_OBJECT_PAYLOADS,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute fromPayloadIndex(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex payloadIndex) {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute(payloadIndex);
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex payloadIndex) {
        this.payloadIndex = XL16UContracts.requireNotNull(payloadIndex, "payloadIndex");
        // The owned-payload path needs the index to be ready and not asking for fallback. Any
        // other combination, for example ready but requiring fallback, selects
        // COMPATIBILITY_SOURCE_FALLBACK.
        this.decision = payloadIndex.readyForBackendObjectPayloadDelivery()
                && !payloadIndex.requiresCompatibilitySourceFallback()
                ? Decision.XL16U_OWNED_BACKEND_OBJECT_PAYLOADS
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex getPayloadIndex() {
        return payloadIndex;
    }

    public Decision getDecision() {
        return decision;
    }

    /**
     * For example, "XL16U_BACKEND_OBJECT_PAYLOAD_DELIVERY:COMPATIBILITY_SOURCE_FALLBACK".
     */
    public String getDecisionId() {
        return "XL16U_BACKEND_OBJECT_PAYLOAD_DELIVERY:" + decision.name();
    }

    public int getPayloadCount() {
        return payloadIndex.getPayloadCount();
    }

    /**
     * Asks the index on each call, whereas decision was fixed at construction.
     */
    public boolean readyForBackendObjectPayloadDelivery() {
        return payloadIndex.readyForBackendObjectPayloadDelivery();
    }

    public boolean requiresCompatibilitySourceFallback() {
        return payloadIndex.requiresCompatibilitySourceFallback();
    }

    /**
     * Exactly one of this and usesCompatibilitySourceFallback is true, because decision holds one
     * of two constants.
     */
    public boolean usesXL16UOwnedBackendObjectPayloads() {
        return decision == Decision.XL16U_OWNED_BACKEND_OBJECT_PAYLOADS;
    }

    public boolean usesCompatibilitySourceFallback() {
        return decision == Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
