/*
 * Collects twenty-two results of the backend runtime pipeline into one holder with final fields
 * and no setters, running from the execution transition and plan through the payload, behavior,
 * state and semantic mutation stages. The public factory of forwards its arguments in the same
 * order to the private constructor. The constructor passes each argument through
 * XL16UBackendContracts.requireNotNull, labelled with its own parameter name, and stores what that
 * call returns. Getters hand back the stored references without recomputing or copying them.
 * Nothing here compares the results with one another, so whether they belong to the same run is
 * left to the code that assembles them.
 */
package de.bramelin.xl.compiler.xl16u.backend;

/**
 * The class is final and its only constructor is private, so of is the sole way to get an instance
 * and no subclass can add mutable state or bypass the per-argument checks.
 */
public final class XL16UBackendRuntimeExecutionHandoff {
    /**
     * Fields are declared in the same order as the parameters of of and of the constructor. Adding
     * a stage means extending all three lists at the same position and adding a matching getter.
     */
    private final XL16UBackendExecutionTransition executionTransition;
    private final XL16UBackendExecutionPlan executionPlan;
    private final XL16UBackendExecutableRuntimeResult executableRuntimeResult;
    private final XL16UBackendRuntimeActionConsumerResult actionConsumerResult;
    private final XL16UBackendRuntimeActionExecutionResult actionExecutionResult;
    private final XL16UBackendRuntimePayloadMaterializationResult payloadMaterializationResult;
    private final XL16UBackendRuntimePayloadIndex payloadIndex;
    private final XL16UBackendRuntimePayloadDeliveryRoute payloadDeliveryRoute;
    private final XL16UBackendRuntimePayloadPreparedDeliveryWork payloadPreparedDeliveryWork;
    private final XL16UBackendRuntimePayloadDeliveryResult payloadDeliveryResult;
    /**
     * This activation result and the one held inside finalHandoffResult are stored independently.
     * A final handoff result is built from an activation result through
     * fromPayloadActivationResult, but this holder never checks that
     * finalHandoffResult.getPayloadActivationResult() is this same object.
     */
    private final XL16UBackendRuntimePayloadActivationResult payloadActivationResult;
    private final XL16UBackendRuntimeFinalHandoffResult finalHandoffResult;
    /**
     * XL16UBackendRuntimeFinalHandoffResult.createRuntimeBehaviorResult derives a behavior result
     * from a final handoff result, yet here the two arrive as separate arguments with no check
     * that one came from the other.
     */
    private final XL16UBackendRuntimeBehaviorResult behaviorResult;
    private final XL16UBackendRuntimeBehaviorExecutionResult behaviorExecutionResult;
    private final XL16UBackendRuntimeEffectApplicationResult effectApplicationResult;
    /**
     * From the state result onward, each stage is likewise only passed through requireNotNull; the
     * holder never reads their contents or derives anything from them.
     */
    private final XL16UBackendRuntimeStateResult stateResult;
    private final XL16UBackendRuntimePublishedResult publishedResult;
    private final XL16UBackendRuntimeSemanticExecutionResult semanticExecutionResult;
    private final XL16UBackendRuntimeSemanticStateUpdateResult semanticStateUpdateResult;
    private final XL16UBackendRuntimeSemanticMutationIntentResult semanticMutationIntentResult;
    private final XL16UBackendRuntimeSemanticMutationStateResult semanticMutationStateResult;
    private final XL16UBackendRuntimeSemanticMutationApplicationResult semanticMutationApplicationResult;

    /**
     * Forwards all twenty-two arguments unchanged and in order and does no work of its own. Any
     * handling of a null argument is therefore whatever requireNotNull does in the constructor,
     * with that parameter's name as the label.
     */
    public static XL16UBackendRuntimeExecutionHandoff of(XL16UBackendExecutionTransition executionTransition,
                                                         XL16UBackendExecutionPlan executionPlan,
                                                         XL16UBackendExecutableRuntimeResult executableRuntimeResult,
                                                         XL16UBackendRuntimeActionConsumerResult actionConsumerResult,
                                                         XL16UBackendRuntimeActionExecutionResult actionExecutionResult,
                                                         XL16UBackendRuntimePayloadMaterializationResult payloadMaterializationResult,
                                                         XL16UBackendRuntimePayloadIndex payloadIndex,
                                                         XL16UBackendRuntimePayloadDeliveryRoute payloadDeliveryRoute,
                                                         XL16UBackendRuntimePayloadPreparedDeliveryWork payloadPreparedDeliveryWork,
                                                         XL16UBackendRuntimePayloadDeliveryResult payloadDeliveryResult,
                                                         XL16UBackendRuntimePayloadActivationResult payloadActivationResult,
                                                         XL16UBackendRuntimeFinalHandoffResult finalHandoffResult,
                                                         XL16UBackendRuntimeBehaviorResult behaviorResult,
                                                         XL16UBackendRuntimeBehaviorExecutionResult behaviorExecutionResult,
                                                         XL16UBackendRuntimeEffectApplicationResult effectApplicationResult,
                                                         XL16UBackendRuntimeStateResult stateResult,
                                                         XL16UBackendRuntimePublishedResult publishedResult,
                                                         XL16UBackendRuntimeSemanticExecutionResult semanticExecutionResult,
                                                         XL16UBackendRuntimeSemanticStateUpdateResult semanticStateUpdateResult,
                                                         XL16UBackendRuntimeSemanticMutationIntentResult semanticMutationIntentResult,
                                                         XL16UBackendRuntimeSemanticMutationStateResult semanticMutationStateResult,
                                                         XL16UBackendRuntimeSemanticMutationApplicationResult semanticMutationApplicationResult) {
        // The argument order mirrors the constructor signature position by position. When a stage
        // is inserted, it must go at the same position in both lists so each value lands in the
        // intended field.
        return new XL16UBackendRuntimeExecutionHandoff(executionTransition, executionPlan, executableRuntimeResult,
                actionConsumerResult, actionExecutionResult, payloadMaterializationResult, payloadIndex,
                payloadDeliveryRoute, payloadPreparedDeliveryWork, payloadDeliveryResult, payloadActivationResult,
                finalHandoffResult, behaviorResult, behaviorExecutionResult, effectApplicationResult, stateResult,
                publishedResult, semanticExecutionResult, semanticStateUpdateResult, semanticMutationIntentResult,
                semanticMutationStateResult, semanticMutationApplicationResult);
    }

    /**
     * Each field is assigned from the value requireNotNull returns rather than from the raw
     * parameter. The stored reference is therefore whatever that check hands back for the given
     * argument.
     */
    private XL16UBackendRuntimeExecutionHandoff(XL16UBackendExecutionTransition executionTransition,
                                                XL16UBackendExecutionPlan executionPlan,
                                                XL16UBackendExecutableRuntimeResult executableRuntimeResult,
                                                XL16UBackendRuntimeActionConsumerResult actionConsumerResult,
                                                XL16UBackendRuntimeActionExecutionResult actionExecutionResult,
                                                XL16UBackendRuntimePayloadMaterializationResult payloadMaterializationResult,
                                                XL16UBackendRuntimePayloadIndex payloadIndex,
                                                XL16UBackendRuntimePayloadDeliveryRoute payloadDeliveryRoute,
                                                XL16UBackendRuntimePayloadPreparedDeliveryWork payloadPreparedDeliveryWork,
                                                XL16UBackendRuntimePayloadDeliveryResult payloadDeliveryResult,
                                                XL16UBackendRuntimePayloadActivationResult payloadActivationResult,
                                                XL16UBackendRuntimeFinalHandoffResult finalHandoffResult,
                                                XL16UBackendRuntimeBehaviorResult behaviorResult,
                                                XL16UBackendRuntimeBehaviorExecutionResult behaviorExecutionResult,
                                                XL16UBackendRuntimeEffectApplicationResult effectApplicationResult,
                                                XL16UBackendRuntimeStateResult stateResult,
                                                XL16UBackendRuntimePublishedResult publishedResult,
                                                XL16UBackendRuntimeSemanticExecutionResult semanticExecutionResult,
                                                XL16UBackendRuntimeSemanticStateUpdateResult semanticStateUpdateResult,
                                                XL16UBackendRuntimeSemanticMutationIntentResult semanticMutationIntentResult,
                                                XL16UBackendRuntimeSemanticMutationStateResult semanticMutationStateResult,
                                                XL16UBackendRuntimeSemanticMutationApplicationResult semanticMutationApplicationResult) {
        // Checks run in field order, one per argument, each labelled with the parameter's own
        // name. If a check does not return normally, construction stops there, the remaining
        // fields are never assigned and no instance reaches the caller.
        this.executionTransition = XL16UBackendContracts.requireNotNull(executionTransition, "executionTransition");
        this.executionPlan = XL16UBackendContracts.requireNotNull(executionPlan, "executionPlan");
        this.executableRuntimeResult = XL16UBackendContracts.requireNotNull(executableRuntimeResult, "executableRuntimeResult");
        this.actionConsumerResult = XL16UBackendContracts.requireNotNull(actionConsumerResult, "actionConsumerResult");
        this.actionExecutionResult = XL16UBackendContracts.requireNotNull(actionExecutionResult, "actionExecutionResult");
        this.payloadMaterializationResult = XL16UBackendContracts.requireNotNull(payloadMaterializationResult,
                "payloadMaterializationResult");
        this.payloadIndex = XL16UBackendContracts.requireNotNull(payloadIndex, "payloadIndex");
        this.payloadDeliveryRoute = XL16UBackendContracts.requireNotNull(payloadDeliveryRoute, "payloadDeliveryRoute");
        this.payloadPreparedDeliveryWork = XL16UBackendContracts.requireNotNull(payloadPreparedDeliveryWork,
                "payloadPreparedDeliveryWork");
        this.payloadDeliveryResult = XL16UBackendContracts.requireNotNull(payloadDeliveryResult,
                "payloadDeliveryResult");
        this.payloadActivationResult = XL16UBackendContracts.requireNotNull(payloadActivationResult,
                "payloadActivationResult");
        this.finalHandoffResult = XL16UBackendContracts.requireNotNull(finalHandoffResult, "finalHandoffResult");
        this.behaviorResult = XL16UBackendContracts.requireNotNull(behaviorResult, "behaviorResult");
        this.behaviorExecutionResult = XL16UBackendContracts.requireNotNull(behaviorExecutionResult,
                "behaviorExecutionResult");
        this.effectApplicationResult = XL16UBackendContracts.requireNotNull(effectApplicationResult,
                "effectApplicationResult");
        this.stateResult = XL16UBackendContracts.requireNotNull(stateResult, "stateResult");
        this.publishedResult = XL16UBackendContracts.requireNotNull(publishedResult, "publishedResult");
        this.semanticExecutionResult = XL16UBackendContracts.requireNotNull(semanticExecutionResult,
                "semanticExecutionResult");
        this.semanticStateUpdateResult = XL16UBackendContracts.requireNotNull(semanticStateUpdateResult,
                "semanticStateUpdateResult");
        this.semanticMutationIntentResult = XL16UBackendContracts.requireNotNull(semanticMutationIntentResult,
                "semanticMutationIntentResult");
        this.semanticMutationStateResult = XL16UBackendContracts.requireNotNull(semanticMutationStateResult,
                "semanticMutationStateResult");
        // This is the last check. Once it returns the object is fully populated, and because every
        // field is final none of the references can be replaced afterwards.
        this.semanticMutationApplicationResult = XL16UBackendContracts.requireNotNull(
                semanticMutationApplicationResult, "semanticMutationApplicationResult");
    }

    /**
     * Returns the stored reference directly, so every call yields the same object that was passed
     * to of.
     */
    public XL16UBackendExecutionTransition getExecutionTransition() {
        return executionTransition;
    }

    public XL16UBackendExecutionPlan getExecutionPlan() {
        return executionPlan;
    }

    /**
     * Like the other getters, this neither copies nor recomputes the value. Any mutability of the
     * returned object is that object's own, not something this holder controls.
     */
    public XL16UBackendExecutableRuntimeResult getExecutableRuntimeResult() {
        return executableRuntimeResult;
    }
    /**
     * The one-line getters below follow the same pattern for the remaining stages, in the same
     * order as the fields.
     */
    public XL16UBackendRuntimeActionConsumerResult getActionConsumerResult() { return actionConsumerResult; }
    public XL16UBackendRuntimeActionExecutionResult getActionExecutionResult() { return actionExecutionResult; }
    public XL16UBackendRuntimePayloadMaterializationResult getPayloadMaterializationResult() { return payloadMaterializationResult; }
    public XL16UBackendRuntimePayloadIndex getPayloadIndex() { return payloadIndex; }
    public XL16UBackendRuntimePayloadDeliveryRoute getPayloadDeliveryRoute() { return payloadDeliveryRoute; }
    public XL16UBackendRuntimePayloadPreparedDeliveryWork getPayloadPreparedDeliveryWork() { return payloadPreparedDeliveryWork; }
    public XL16UBackendRuntimePayloadDeliveryResult getPayloadDeliveryResult() { return payloadDeliveryResult; }
    public XL16UBackendRuntimePayloadActivationResult getPayloadActivationResult() { return payloadActivationResult; }
    /**
     * Returns the final handoff result exactly as passed to of. Its own getPayloadActivationResult
     * may be a different object from getPayloadActivationResult here, since the constructor never
     * compares them.
     */
    public XL16UBackendRuntimeFinalHandoffResult getFinalHandoffResult() { return finalHandoffResult; }
    public XL16UBackendRuntimeBehaviorResult getBehaviorResult() { return behaviorResult; }
    public XL16UBackendRuntimeBehaviorExecutionResult getBehaviorExecutionResult() { return behaviorExecutionResult; }
    public XL16UBackendRuntimeEffectApplicationResult getEffectApplicationResult() { return effectApplicationResult; }
    /**
     * The state result is returned as given. No relation to the effect application or published
     * results is enforced by this holder.
     */
    public XL16UBackendRuntimeStateResult getStateResult() { return stateResult; }
    public XL16UBackendRuntimePublishedResult getPublishedResult() { return publishedResult; }
    public XL16UBackendRuntimeSemanticExecutionResult getSemanticExecutionResult() { return semanticExecutionResult; }
    public XL16UBackendRuntimeSemanticStateUpdateResult getSemanticStateUpdateResult() { return semanticStateUpdateResult; }
    public XL16UBackendRuntimeSemanticMutationIntentResult getSemanticMutationIntentResult() { return semanticMutationIntentResult; }
    public XL16UBackendRuntimeSemanticMutationStateResult getSemanticMutationStateResult() { return semanticMutationStateResult; }
    /**
     * This is the last stage in argument order. Once construction has finished, this getter, like
     * the others, returns the non-null-checked reference stored by the constructor.
     */
    public XL16UBackendRuntimeSemanticMutationApplicationResult getSemanticMutationApplicationResult() { return semanticMutationApplicationResult; }

}
