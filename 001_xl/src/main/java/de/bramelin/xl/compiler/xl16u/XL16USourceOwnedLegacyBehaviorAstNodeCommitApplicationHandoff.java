/*
 * Groups the six commit application results, from the gate result to the delivery activation
 * result, into one immutable value that can be handed along the pipeline. The static of method
 * passes its arguments unchanged to the private constructor. The constructor passes each argument
 * through requireNotNull under its own name and keeps the returned reference in a final field. The
 * getters return those references as stored, and nothing in the class changes them after
 * construction.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Holds the six commit application results, from gate through delivery activation, in build
 * order. Every result must be non-null.
 */
final class XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationHandoff {

    /**
     * Field order matches build order and also the parameter order of of and the constructor,
     * which is the order callers must use.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult gateResult;
    /**
     * Holds the commit application result itself, second in build order after the gate result.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult applicationResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult outputResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult finalizationResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult completionResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult deliveryActivationResult;

    /**
     * This is the entry point for callers, because the constructor is private. It adds no logic,
     * so all validation happens in the constructor.
     */
    static XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationHandoff of(
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult gateResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult applicationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult outputResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult finalizationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult completionResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult deliveryActivationResult) {
        return new XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationHandoff(
                gateResult,
                applicationResult,
                outputResult,
                finalizationResult,
                completionResult,
                deliveryActivationResult);
    }

    /**
     * Checks run in field order, so when several arguments are null the gate result is checked
     * before the delivery activation result.
     */
    private XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationHandoff(
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult gateResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult applicationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult outputResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult finalizationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult completionResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult deliveryActivationResult) {
        // requireNotNull receives the parameter name as a label, and the field stores its return
        // value rather than the raw parameter.
        this.gateResult = XL16UContracts.requireNotNull(gateResult, "gateResult");
        this.applicationResult = XL16UContracts.requireNotNull(applicationResult, "applicationResult");
        this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
        this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
        this.completionResult = XL16UContracts.requireNotNull(completionResult, "completionResult");
        this.deliveryActivationResult = XL16UContracts.requireNotNull(deliveryActivationResult, "deliveryActivationResult");
    }

    /**
     * Getters do no checks of their own, because a non-null field was established once at
     * construction and final fields cannot be reassigned.
     */
    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult getGateResult() {
        return gateResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult getApplicationResult() {
        return applicationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult getOutputResult() {
        return outputResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult getFinalizationResult() {
        return finalizationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult getCompletionResult() {
        return completionResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult getDeliveryActivationResult() {
        // Returns the delivery activation result, the sixth and final stage held here.
        return deliveryActivationResult;
    }
}
