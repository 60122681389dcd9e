/*
 * Holds the five results of the state application chain together so later code can pass them as
 * one value: application, output, finalization, completion and delivery activation. Each result
 * goes through XL16UContracts.requireNotNull on construction, and the getters return the same
 * references without copying. The bundle does not compare the five results with one another, so
 * any consistency they need has to come from the caller of of.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UCommitAppMutationApplicationStateApplicationHandoff {

    /**
     * The five fields are final and set once in the constructor, so a handoff keeps referring to
     * the same results for its whole life.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationResult applicationResult;
    private final XL16UCommitAppMutationApplicationStateApplicationOutputResult outputResult;
    private final XL16UCommitAppMutationApplicationStateApplicationFinalizationResult finalizationResult;
    private final XL16UCommitAppMutationApplicationStateApplicationCompletionResult completionResult;
    private final XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult deliveryActivationResult;

    private XL16UCommitAppMutationApplicationStateApplicationHandoff(
            XL16UCommitAppMutationApplicationStateApplicationResult applicationResult,
            XL16UCommitAppMutationApplicationStateApplicationOutputResult outputResult,
            XL16UCommitAppMutationApplicationStateApplicationFinalizationResult finalizationResult,
            XL16UCommitAppMutationApplicationStateApplicationCompletionResult completionResult,
            XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult deliveryActivationResult) {
        // Each argument is checked on its own, with its own name as the label.
        this.applicationResult = XL16UContracts.requireNotNull(applicationResult, "applicationResult");
        this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
        this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
        this.completionResult = XL16UContracts.requireNotNull(completionResult, "completionResult");
        this.deliveryActivationResult =
                XL16UContracts.requireNotNull(deliveryActivationResult, "deliveryActivationResult");
    }

    /**
     * The constructor is private, so this is the only way to create a handoff from outside the
     * class; the arguments are passed through unchanged and in the same order.
     */
    static XL16UCommitAppMutationApplicationStateApplicationHandoff of(
            XL16UCommitAppMutationApplicationStateApplicationResult applicationResult,
            XL16UCommitAppMutationApplicationStateApplicationOutputResult outputResult,
            XL16UCommitAppMutationApplicationStateApplicationFinalizationResult finalizationResult,
            XL16UCommitAppMutationApplicationStateApplicationCompletionResult completionResult,
            XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult deliveryActivationResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationHandoff(
                applicationResult,
                outputResult,
                finalizationResult,
                completionResult,
                deliveryActivationResult);
    }

    public XL16UCommitAppMutationApplicationStateApplicationResult getApplicationResult() {
        return this.applicationResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationOutputResult getOutputResult() {
        return this.outputResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationFinalizationResult getFinalizationResult() {
        return this.finalizationResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationCompletionResult getCompletionResult() {
        return this.completionResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult getDeliveryActivationResult() {
        return this.deliveryActivationResult;
    }
}
