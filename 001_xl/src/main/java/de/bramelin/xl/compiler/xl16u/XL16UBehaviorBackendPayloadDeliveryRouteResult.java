/*
 * Adds payload delivery on top of a behavior backend retirement route. It holds the payload index,
 * delivery route, prepared delivery work and delivery result alongside the retirement route, and
 * decides between the AST_OWNED path and the compatibility source fallback. Payload counts flow
 * from materialized through indexed, routed and prepared to delivered, and both total and
 * per-operation queries compare them in that order. Per-operation readiness is layered over total
 * readiness, while path, Decision and decision id depend only on the totals. Every query is
 * recomputed from the held components.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendPayloadDeliveryRouteResult {

    /**
     * Mirrors the two path values that selectBehaviorBackendPayloadDeliveryPath returns; the
     * constant names end up in getDecisionId.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_PAYLOAD_DELIVERY,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    private final XL16UBehaviorBackendRetirementRouteResult retirementRouteResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex payloadIndex;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute deliveryRoute;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork preparedDeliveryWork;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult deliveryResult;

    static XL16UBehaviorBackendPayloadDeliveryRouteResult of(
            XL16UBehaviorBackendRetirementRouteResult retirementRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex payloadIndex,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute deliveryRoute,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork preparedDeliveryWork,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult deliveryResult
    ) {
        return new XL16UBehaviorBackendPayloadDeliveryRouteResult(
                retirementRouteResult,
                payloadIndex,
                deliveryRoute,
                preparedDeliveryWork,
                deliveryResult
        );
    }

    private XL16UBehaviorBackendPayloadDeliveryRouteResult(
            XL16UBehaviorBackendRetirementRouteResult retirementRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex payloadIndex,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute deliveryRoute,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork
                    preparedDeliveryWork,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult deliveryResult
    ) {
        // All five components go through requireNotNull with their parameter names, and the
        // delegating queries read the fields without further checks.
        this.retirementRouteResult = XL16UContracts.requireNotNull(
                retirementRouteResult,
                "retirementRouteResult"
        );
        this.payloadIndex = XL16UContracts.requireNotNull(payloadIndex, "payloadIndex");
        this.deliveryRoute = XL16UContracts.requireNotNull(deliveryRoute, "deliveryRoute");
        this.preparedDeliveryWork = XL16UContracts.requireNotNull(
                preparedDeliveryWork,
                "preparedDeliveryWork"
        );
        this.deliveryResult = XL16UContracts.requireNotNull(deliveryResult, "deliveryResult");
    }

    public XL16UBehaviorBackendRetirementRouteResult getRetirementRouteResult() {
        return retirementRouteResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex getPayloadIndex() {
        return payloadIndex;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute getDeliveryRoute() {
        return deliveryRoute;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork
    getPreparedDeliveryWork() {
        return preparedDeliveryWork;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult
    getDeliveryResult() {
        return deliveryResult;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
    getSelectedSemanticAstBytecodeCallSiteReplacement() {
        // The replacement is not chosen here; it is read from the retirement route result.
        return retirementRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return retirementRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public int getMaterializedPayloadCount() {
        // Total materialized payloads come from the retirement route and start the count chain
        // that parity checks against the four components of this class.
        return retirementRouteResult.getMaterializedPayloadCount();
    }

    public int getIndexedPayloadCount() {
        return payloadIndex.getPayloadCount();
    }

    public int getRoutedPayloadCount() {
        // The delivery route offers only a total count here; the per-operation methods below have
        // no routed counterpart.
        return deliveryRoute.getPayloadCount();
    }

    public int getPreparedDeliveryCount() {
        return preparedDeliveryWork.getPreparedDeliveryCount();
    }

    public int getDeliveredPayloadCount() {
        return deliveryResult.getDeliveredPayloadCount();
    }

    public boolean hasMaterializedPayloads() {
        // These are positivity helpers only. None of them feeds readiness, so an all-zero chain
        // passes parity.
        return getMaterializedPayloadCount() > 0;
    }

    public boolean hasIndexedPayloads() {
        return getIndexedPayloadCount() > 0;
    }

    public boolean hasRoutedPayloads() {
        return getRoutedPayloadCount() > 0;
    }

    public boolean hasPreparedDeliveries() {
        return getPreparedDeliveryCount() > 0;
    }

    public boolean hasDeliveredPayloads() {
        return getDeliveredPayloadCount() > 0;
    }

    public int getMaterializedPayloadCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Unlike the total, the per-operation materialized count is read from the retirement
        // route's materialization result rather than through a delegate on the route itself.
        return retirementRouteResult.getMaterializationResult().getMaterializedPayloadCount(operation);
    }

    public int getIndexedPayloadCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return payloadIndex.getPayloadCount(operation);
    }

    public int getPreparedDeliveryCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return preparedDeliveryWork.getPreparedDeliveryCount(operation);
    }

    public int getDeliveredPayloadCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return deliveryResult.getDeliveredPayloadCount(operation);
    }

    public boolean hasMaterializedPayloads(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getMaterializedPayloadCount(operation) > 0;
    }

    public boolean hasIndexedPayloads(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getIndexedPayloadCount(operation) > 0;
    }

    public boolean hasPreparedDeliveries(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getPreparedDeliveryCount(operation) > 0;
    }

    public boolean hasDeliveredPayloads(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getDeliveredPayloadCount(operation) > 0;
    }

    public boolean payloadDeliveryBoundaryParityReady() {
        // Chained equality over five totals. For example, materialized 4, indexed 4, routed 4,
        // prepared 3 and delivered 3 fails at routed versus prepared and forces the fallback path.
        return getMaterializedPayloadCount() == getIndexedPayloadCount()
                && getIndexedPayloadCount() == getRoutedPayloadCount()
                && getRoutedPayloadCount() == getPreparedDeliveryCount()
                && getPreparedDeliveryCount() == getDeliveredPayloadCount();
    }

    public boolean payloadDeliveryBoundaryParityReady(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Per-operation parity compares materialized, indexed, prepared and delivered only,
        // because no per-operation routed count is read. For one operation, counts of 2, 2, 2 and
        // 1 fail even when the totals all match.
        return getMaterializedPayloadCount(operation) == getIndexedPayloadCount(operation)
                && getIndexedPayloadCount(operation) == getPreparedDeliveryCount(operation)
                && getPreparedDeliveryCount(operation) == getDeliveredPayloadCount(operation);
    }

    public boolean readyForBehaviorBackendPayloadDeliveryRoute() {
        // Retirement route readiness is checked first and short-circuits, then each component's
        // own ready flag, and total parity last. Any false result selects the fallback.
        return retirementRouteResult.readyForBehaviorBackendRetirementRoute()
                && payloadIndex.readyForBackendObjectPayloadDelivery()
                && deliveryRoute.readyForBackendObjectPayloadDelivery()
                && preparedDeliveryWork.readyForBackendObjectDeliveryResult()
                && deliveryResult.readyForFinalBackendObjectDelivery()
                && payloadDeliveryBoundaryParityReady();
    }

    public boolean readyForBehaviorBackendPayloadDeliveryRoute(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Total readiness is required before any per-operation check, so an operation cannot be
        // ready while the whole route is not. The delivery route has no per-operation flag in this
        // conjunction.
        return readyForBehaviorBackendPayloadDeliveryRoute()
                && payloadIndex.readyForBackendObjectPayloadDelivery(operation)
                && preparedDeliveryWork.readyForBackendObjectDeliveryResult(operation)
                && deliveryResult.readyForFinalBackendObjectDelivery(operation)
                && payloadDeliveryBoundaryParityReady(operation);
    }

    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        // True only when the total route is ready and a replacement is selected; per-operation
        // readiness is not consulted.
        return readyForBehaviorBackendPayloadDeliveryRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public XL16UBackendCallSitePath selectBehaviorBackendPayloadDeliveryPath() {
        // Path selection uses the total readiness only, so a failing per-operation check does not
        // change the path chosen here.
        return readyForBehaviorBackendPayloadDeliveryRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public Decision getDecision() {
        return selectBehaviorBackendPayloadDeliveryPath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_PAYLOAD_DELIVERY
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public String getDecisionId() {
        // Yields, for example,
        // XL16U_BEHAVIOR_BACKEND_PAYLOAD_DELIVERY_ROUTE:AST_OWNED_BEHAVIOR_BACKEND_PAYLOAD_DELIVERY.
        return "XL16U_BEHAVIOR_BACKEND_PAYLOAD_DELIVERY_ROUTE:" + getDecision().name();
    }

    public boolean compactCommitAppStateTailClosed() {
        // Passed straight through from the retirement route result; this route adds no condition.
        return retirementRouteResult.compactCommitAppStateTailClosed();
    }

    public boolean requiresCompatibilitySourceFallback() {
        // Exactly the negation of total readiness, since the selector returns only these two
        // values.
        return selectBehaviorBackendPayloadDeliveryPath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
