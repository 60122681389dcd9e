/*
 * Wraps a runtime payload index as a delivery route. It fixes a route id and a direct-delivery
 * flag from the index at construction, and forwards state, blocker and scheduling queries to the
 * index on every call. Delivery is blocked exactly when the route needs the compatibility source
 * fallback, that is, when the index was not ready at construction.
 * createRuntimePayloadPreparedDeliveryWork passes the route on to the next stage.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.List;

public final class XL16UBackendRuntimePayloadDeliveryRoute {

    private final XL16UBackendRuntimePayloadIndex payloadIndex;
    private final String routeId;
    private final boolean directDelivery;

    public static XL16UBackendRuntimePayloadDeliveryRoute fromPayloadIndex(
            XL16UBackendRuntimePayloadIndex payloadIndex) {
        return new XL16UBackendRuntimePayloadDeliveryRoute(payloadIndex);
    }

    private XL16UBackendRuntimePayloadDeliveryRoute(XL16UBackendRuntimePayloadIndex payloadIndex) {
        this.payloadIndex = XL16UBackendContracts.requireNotNull(payloadIndex, "payloadIndex");
        // For example, an index holding 3 payloads gives "XL16U_BACKEND_RUNTIME_PAYLOAD_ROUTE:3".
        // The id keeps this count, while getPayloadCount asks the index again on each call.
        this.routeId = "XL16U_BACKEND_RUNTIME_PAYLOAD_ROUTE:" + payloadIndex.getIndexedPayloadCount();
        // Readiness is read once here, unlike the forwarding getters, so later readiness queries
        // on this route report the value captured at construction.
        this.directDelivery = payloadIndex.readyForRuntimePayloadIndex();
    }

    public XL16UBackendRuntimePayloadIndex getPayloadIndex() {
        return payloadIndex;
    }

    public String getRouteId() {
        return routeId;
    }

    public int getPayloadCount() {
        return payloadIndex.getIndexedPayloadCount();
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return payloadIndex.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return payloadIndex.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return payloadIndex.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return payloadIndex.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return payloadIndex.waitingForBackendExecutionReadiness();
    }

    public boolean readyForRuntimePayloadDelivery() {
        return directDelivery;
    }

    public boolean requiresCompatibilitySourceFallback() {
        return !directDelivery;
    }

    public boolean blocksRuntimePayloadDelivery() {
        // The same condition as needing the compatibility fallback; both return the negated
        // direct-delivery flag.
        return requiresCompatibilitySourceFallback();
    }

    public boolean compactCommitAppStateTailClosed() {
        return payloadIndex.compactCommitAppStateTailClosed();
    }

    public XL16UBackendRuntimePayloadPreparedDeliveryWork createRuntimePayloadPreparedDeliveryWork() {
        return XL16UBackendRuntimePayloadPreparedDeliveryWork.fromDeliveryRoute(this);
    }
}
