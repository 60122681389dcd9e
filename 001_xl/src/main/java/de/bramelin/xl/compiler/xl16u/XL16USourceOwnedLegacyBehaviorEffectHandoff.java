/*
 * Gathers thirteen backend behavior objects, from the effect application result through the effect
 * commit and integration results to the final handoff activation result, into one read-only holder
 * for use inside this package. The only way in is the static factory of, which passes its
 * arguments unchanged and in the same order to the private constructor. There each argument goes
 * through XL16UContracts.requireNotNull under its own parameter name before it is stored in a
 * final field. The getters return those stored references directly, with no copying, so the holder
 * and its builder share the same part objects.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * The class is final and package-private and has a private constructor, so code outside this
 * package cannot name it and code inside can only obtain instances from of.
 */
final class XL16USourceOwnedLegacyBehaviorEffectHandoff {

    /**
     * Thirteen final fields, one per part; each is assigned once in the constructor and never
     * changes afterward, so the set of parts a handoff carries is fixed when it is created.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult effectApplicationResult;
    private final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute effectApplicationRoute;
    private final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex effectApplicationPayloadIndex;
    private final XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult effectExecutionResult;
    private final XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult effectMutationPlanResult;
    private final XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult effectCommandExecutionResult;
    private final XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult materializedEffectResult;
    private final XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult effectCommitIntentResult;
    private final XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult effectCommitResult;
    private final XL16USourceOwnedLegacyBackendBehaviorEffectStageResult effectStageResult;
    private final XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult effectIntegrationGateResult;
    private final XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult effectIntegrationExecutionResult;
    private final XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult finalHandoffActivationResult;

    /**
     * Takes the thirteen parts in the same positional order as the constructor and forwards them
     * as given, so reordering either list without the other would send values to the wrong
     * constructor parameter wherever the types permit.
     */
    static XL16USourceOwnedLegacyBehaviorEffectHandoff of(final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult effectApplicationResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute effectApplicationRoute,
            final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex effectApplicationPayloadIndex,
            final XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult effectExecutionResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult effectMutationPlanResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult effectCommandExecutionResult,
            final XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult materializedEffectResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult effectCommitIntentResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult effectCommitResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectStageResult effectStageResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult effectIntegrationGateResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult effectIntegrationExecutionResult,
            final XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult finalHandoffActivationResult) {
        // A new instance is built on each call; nothing is cached.
        return new XL16USourceOwnedLegacyBehaviorEffectHandoff(
                effectApplicationResult,
                effectApplicationRoute,
                effectApplicationPayloadIndex,
                effectExecutionResult,
                effectMutationPlanResult,
                effectCommandExecutionResult,
                materializedEffectResult,
                effectCommitIntentResult,
                effectCommitResult,
                effectStageResult,
                effectIntegrationGateResult,
                effectIntegrationExecutionResult,
                finalHandoffActivationResult);
    }

    /**
     * Private constructor holding all the validation for this class: each field is set from
     * XL16UContracts.requireNotNull, which is given the argument and its parameter name as the
     * label.
     */
    private XL16USourceOwnedLegacyBehaviorEffectHandoff(
            final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult effectApplicationResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute effectApplicationRoute,
            final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex effectApplicationPayloadIndex,
            final XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult effectExecutionResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult effectMutationPlanResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult effectCommandExecutionResult,
            final XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult materializedEffectResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult effectCommitIntentResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult effectCommitResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectStageResult effectStageResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult effectIntegrationGateResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult effectIntegrationExecutionResult,
            final XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult finalHandoffActivationResult) {
        // Assignments run in declaration order, so if a check ends construction early, the later
        // fields stay unset and the caller of of receives no instance at all.
        this.effectApplicationResult = XL16UContracts.requireNotNull(effectApplicationResult, "effectApplicationResult");
        this.effectApplicationRoute = XL16UContracts.requireNotNull(effectApplicationRoute, "effectApplicationRoute");
        this.effectApplicationPayloadIndex = XL16UContracts.requireNotNull(effectApplicationPayloadIndex, "effectApplicationPayloadIndex");
        this.effectExecutionResult = XL16UContracts.requireNotNull(effectExecutionResult, "effectExecutionResult");
        this.effectMutationPlanResult = XL16UContracts.requireNotNull(effectMutationPlanResult, "effectMutationPlanResult");
        this.effectCommandExecutionResult = XL16UContracts.requireNotNull(effectCommandExecutionResult, "effectCommandExecutionResult");
        this.materializedEffectResult = XL16UContracts.requireNotNull(materializedEffectResult, "materializedEffectResult");
        // The commit intent result and the commit result are separate parts that are checked
        // independently, so supplying one does not stand in for the other.
        this.effectCommitIntentResult = XL16UContracts.requireNotNull(effectCommitIntentResult, "effectCommitIntentResult");
        this.effectCommitResult = XL16UContracts.requireNotNull(effectCommitResult, "effectCommitResult");
        this.effectStageResult = XL16UContracts.requireNotNull(effectStageResult, "effectStageResult");
        this.effectIntegrationGateResult = XL16UContracts.requireNotNull(effectIntegrationGateResult, "effectIntegrationGateResult");
        this.effectIntegrationExecutionResult = XL16UContracts.requireNotNull(effectIntegrationExecutionResult, "effectIntegrationExecutionResult");
        // finalHandoffActivationResult is checked last; when several arguments would fail, the
        // check reaches whichever comes earliest in this sequence first.
        this.finalHandoffActivationResult = XL16UContracts.requireNotNull(finalHandoffActivationResult, "finalHandoffActivationResult");
    }

    /**
     * Getters return the stored reference as it is, without copying or re-validating, so changes
     * made through a returned object, where its type allows them, are seen by every other holder
     * of that object.
     */
    public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult getEffectApplicationResult() {
        return this.effectApplicationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute getEffectApplicationRoute() {
        return this.effectApplicationRoute;
    }

    public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex getEffectApplicationPayloadIndex() {
        return this.effectApplicationPayloadIndex;
    }

    public XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult getEffectExecutionResult() {
        return this.effectExecutionResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult getEffectMutationPlanResult() {
        return this.effectMutationPlanResult;
    }

    /**
     * These getters add no null handling of their own and may be called in any order and any
     * number of times, since each only reads a final field.
     */
    public XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult getEffectCommandExecutionResult() {
        return this.effectCommandExecutionResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult getMaterializedEffectResult() {
        return this.materializedEffectResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult getEffectCommitIntentResult() {
        return this.effectCommitIntentResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult getEffectCommitResult() {
        return this.effectCommitResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorEffectStageResult getEffectStageResult() {
        return this.effectStageResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult getEffectIntegrationGateResult() {
        return this.effectIntegrationGateResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult getEffectIntegrationExecutionResult() {
        return this.effectIntegrationExecutionResult;
    }

    /**
     * As with the other fields, the Java memory model makes this final field visible to any thread
     * that obtains the handoff after the constructor has finished.
     */
    public XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult getFinalHandoffActivationResult() {
        return this.finalHandoffActivationResult;
    }
}
