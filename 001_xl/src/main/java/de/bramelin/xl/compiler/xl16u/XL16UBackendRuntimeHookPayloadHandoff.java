/*
 * Holds the seven stage results of one runtime hook payload handoff, unchanged after construction:
 * the payload index, its delivery route, the prepared delivery work, and the delivery, activation,
 * final handoff and publication results. Callers build it only through the static of factory,
 * which forwards to the private constructor. The constructor passes every argument through
 * XL16UContracts.requireNotNull before storing it, and the getters then return those same stored
 * references. No method combines or compares the stages, so any order among them is left to the
 * code that fills the holder.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork;

/**
 * Package-private and final with a private constructor, so instances come only from of, inside
 * this package, and no subclass can add state.
 */
final class XL16UBackendRuntimeHookPayloadHandoff {
    private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex payloadIndex;
    private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute deliveryRoute;
    private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork preparedDeliveryWork;
    private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult deliveryResult;
    private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult activationResult;
    private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult finalHandoffResult;
    /**
     * Unlike the other six types, this one is not imported from the backend package, so Java
     * resolves it in this class's own package.
     */
    private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult publicationResult;

    /**
     * Takes the seven results in the same order as the constructor and adds no logic of its own,
     * so a change to the parameter list has to be made in both places.
     */
    static XL16UBackendRuntimeHookPayloadHandoff of(
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex payloadIndex,
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute deliveryRoute,
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork preparedDeliveryWork,
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult deliveryResult,
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult activationResult,
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult finalHandoffResult,
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult publicationResult) {
        return new XL16UBackendRuntimeHookPayloadHandoff(payloadIndex, deliveryRoute, preparedDeliveryWork,
                deliveryResult, activationResult, finalHandoffResult, publicationResult);
    }

    private XL16UBackendRuntimeHookPayloadHandoff(XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex payloadIndex,
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute deliveryRoute,
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork preparedDeliveryWork,
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult deliveryResult,
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult activationResult,
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult finalHandoffResult,
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult publicationResult) {
        // Each field is assigned the value returned by the check, in parameter order, with the
        // parameter's name as label, so no field is set before the checks on the earlier arguments
        // have run.
        this.payloadIndex = XL16UContracts.requireNotNull(payloadIndex, "payloadIndex");
        this.deliveryRoute = XL16UContracts.requireNotNull(deliveryRoute, "deliveryRoute");
        this.preparedDeliveryWork = XL16UContracts.requireNotNull(preparedDeliveryWork, "preparedDeliveryWork");
        this.deliveryResult = XL16UContracts.requireNotNull(deliveryResult, "deliveryResult");
        this.activationResult = XL16UContracts.requireNotNull(activationResult, "activationResult");
        this.finalHandoffResult = XL16UContracts.requireNotNull(finalHandoffResult, "finalHandoffResult");
        this.publicationResult = XL16UContracts.requireNotNull(publicationResult, "publicationResult");
    }

    /**
     * The getters neither copy nor recheck, so two calls return the same object that the
     * constructor stored.
     */
    public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex getPayloadIndex() {
        return payloadIndex;
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute getDeliveryRoute() {
        return deliveryRoute;
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork getPreparedDeliveryWork() {
        return preparedDeliveryWork;
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult getDeliveryResult() {
        return deliveryResult;
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult getActivationResult() {
        return activationResult;
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult getFinalHandoffResult() {
        return finalHandoffResult;
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult getPublicationResult() {
        return publicationResult;
    }
}
