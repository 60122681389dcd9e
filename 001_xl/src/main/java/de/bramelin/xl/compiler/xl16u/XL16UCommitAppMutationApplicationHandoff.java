/*
 * Groups six results of the commit-app mutation application stages into one immutable object:
 * gate, application, output, finalization, completion and delivery activation. The only way to
 * build it is the static factory of, which passes its arguments unchanged to the private
 * constructor. The constructor rejects a null for any of the six before it stores them. After that
 * the getters return the stored references, and the object has no other behaviour.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Internal data carrier that bundles the commit-app mutation application
 * stage results.
 */
final class XL16UCommitAppMutationApplicationHandoff {
    /**
     * The fields are final and set only in the constructor, so one handoff always refers to the
     * same six results.
     */
    private final XL16UCommitAppMutationApplicationGateResult gateResult;
    private final XL16UCommitAppMutationApplicationResult applicationResult;
    private final XL16UCommitAppMutationApplicationOutputResult outputResult;
    private final XL16UCommitAppMutationApplicationFinalizationResult finalizationResult;
    private final XL16UCommitAppMutationApplicationCompletionResult completionResult;
    private final XL16UCommitAppMutationApplicationDeliveryActivationResult deliveryActivationResult;

    /**
     * The parameters follow the same order as the fields and the constructor. Because all six
     * arguments share no type, the compiler catches a swapped pair of arguments.
     */
    static XL16UCommitAppMutationApplicationHandoff of(
            XL16UCommitAppMutationApplicationGateResult gateResult,
            XL16UCommitAppMutationApplicationResult applicationResult,
            XL16UCommitAppMutationApplicationOutputResult outputResult,
            XL16UCommitAppMutationApplicationFinalizationResult finalizationResult,
            XL16UCommitAppMutationApplicationCompletionResult completionResult,
            XL16UCommitAppMutationApplicationDeliveryActivationResult deliveryActivationResult) {
        return new XL16UCommitAppMutationApplicationHandoff(
            gateResult,
            applicationResult,
            outputResult,
            finalizationResult,
            completionResult,
            deliveryActivationResult);
    }

    private XL16UCommitAppMutationApplicationHandoff(
            XL16UCommitAppMutationApplicationGateResult gateResult,
            XL16UCommitAppMutationApplicationResult applicationResult,
            XL16UCommitAppMutationApplicationOutputResult outputResult,
            XL16UCommitAppMutationApplicationFinalizationResult finalizationResult,
            XL16UCommitAppMutationApplicationCompletionResult completionResult,
            XL16UCommitAppMutationApplicationDeliveryActivationResult deliveryActivationResult) {
        // Each argument is checked through XL16UContracts.requireNotNull in field order, so the
        // first null argument is the one reported, by its parameter name. No handoff object is
        // created with a missing stage.
        this.gateResult = XL16UContracts.requireNotNull(gateResult, "gateResult");
        this.applicationResult = XL16UContracts.requireNotNull(applicationResult, "applicationResult");
        this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
        this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
        this.completionResult = XL16UContracts.requireNotNull(completionResult, "completionResult");
        this.deliveryActivationResult = XL16UContracts.requireNotNull(
            deliveryActivationResult,
            "deliveryActivationResult");
    }

    /**
     * The getters hand back the stored references directly, so callers see the stage result
     * objects themselves and not copies.
     */
    public XL16UCommitAppMutationApplicationGateResult getGateResult() {
        return gateResult;
    }

    public XL16UCommitAppMutationApplicationResult getApplicationResult() {
        return applicationResult;
    }

    public XL16UCommitAppMutationApplicationOutputResult getOutputResult() {
        return outputResult;
    }

    public XL16UCommitAppMutationApplicationFinalizationResult getFinalizationResult() {
        return finalizationResult;
    }

    public XL16UCommitAppMutationApplicationCompletionResult getCompletionResult() {
        return completionResult;
    }

    public XL16UCommitAppMutationApplicationDeliveryActivationResult getDeliveryActivationResult() {
        return deliveryActivationResult;
    }
}
