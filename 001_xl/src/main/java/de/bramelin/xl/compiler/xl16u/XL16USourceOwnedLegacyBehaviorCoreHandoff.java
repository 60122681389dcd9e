/*
 * Gathers seventeen backend behavior objects, from the consumption result through the code
 * generation parts to the commit plan result, into one holder that code in this package builds
 * once and then only reads. Data enters only through the static factory of, which forwards every
 * argument unchanged and in the same order to the private constructor. The constructor passes each
 * argument through XL16UContracts.requireNotNull with its parameter name and stores what that call
 * returns in a final field. The getters hand back those stored references as they are, so the
 * holder shares its parts with whoever built it rather than owning copies.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed and can only
 * be built through of; with no access modifier it is visible only inside this package, even though
 * its getters are public.
 */
final class XL16USourceOwnedLegacyBehaviorCoreHandoff {

    /**
     * Each field is final and set exactly once in the constructor, so a handoff always points at
     * the same seventeen objects; adding a part means touching the field, the of parameter list,
     * the forwarded argument, the constructor assignment and a getter, all in matching order.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorConsumptionResult consumptionResult;
    private final XL16USourceOwnedLegacyBackendBehaviorConsumptionSummary consumptionSummary;
    private final XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute consumptionRoute;
    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult codeGenerationStageResult;
    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult codeGenerationEmitterResult;
    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationSummary codeGenerationSummary;
    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationRoute codeGenerationRoute;
    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPayloadIndex codeGenerationPayloadIndex;
    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan codeGenerationDispatchPlan;
    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork codeGenerationPreparedWork;
    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult codeGenerationResult;
    private final XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult astConstructionResult;
    private final XL16USourceOwnedLegacyBackendBehaviorEmissionResult emissionResult;
    private final XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult actionAttachmentResult;
    private final XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult actionExecutionResult;
    private final XL16USourceOwnedLegacyBackendBehaviorEffectResult effectResult;
    private final XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult commitPlanResult;

    /**
     * Forwards its seventeen arguments by position to the constructor, whose parameters repeat
     * these types in the same sequence, so keeping the two lists aligned is what puts each value
     * into the field named for it. It adds no checks of its own, so any rejection of an argument
     * comes from the constructor.
     */
    static XL16USourceOwnedLegacyBehaviorCoreHandoff of(final XL16USourceOwnedLegacyBackendBehaviorConsumptionResult consumptionResult,
            final XL16USourceOwnedLegacyBackendBehaviorConsumptionSummary consumptionSummary,
            final XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute consumptionRoute,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult codeGenerationStageResult,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult codeGenerationEmitterResult,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationSummary codeGenerationSummary,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationRoute codeGenerationRoute,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPayloadIndex codeGenerationPayloadIndex,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan codeGenerationDispatchPlan,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork codeGenerationPreparedWork,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult codeGenerationResult,
            final XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult astConstructionResult,
            final XL16USourceOwnedLegacyBackendBehaviorEmissionResult emissionResult,
            final XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult actionAttachmentResult,
            final XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult actionExecutionResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectResult effectResult,
            final XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult commitPlanResult) {
        // Builds a new instance on every call; no instance is cached or shared between calls.
        return new XL16USourceOwnedLegacyBehaviorCoreHandoff(
                consumptionResult,
                consumptionSummary,
                consumptionRoute,
                codeGenerationStageResult,
                codeGenerationEmitterResult,
                codeGenerationSummary,
                codeGenerationRoute,
                codeGenerationPayloadIndex,
                codeGenerationDispatchPlan,
                codeGenerationPreparedWork,
                codeGenerationResult,
                astConstructionResult,
                emissionResult,
                actionAttachmentResult,
                actionExecutionResult,
                effectResult,
                commitPlanResult);
    }

    /**
     * Private, so that of is the single entry point; every argument is stored only after going
     * through XL16UContracts.requireNotNull, and the label passed with it is the parameter's own
     * name, so the check is told which part it is looking at.
     */
    private XL16USourceOwnedLegacyBehaviorCoreHandoff(
            final XL16USourceOwnedLegacyBackendBehaviorConsumptionResult consumptionResult,
            final XL16USourceOwnedLegacyBackendBehaviorConsumptionSummary consumptionSummary,
            final XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute consumptionRoute,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult codeGenerationStageResult,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult codeGenerationEmitterResult,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationSummary codeGenerationSummary,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationRoute codeGenerationRoute,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPayloadIndex codeGenerationPayloadIndex,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan codeGenerationDispatchPlan,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork codeGenerationPreparedWork,
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult codeGenerationResult,
            final XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult astConstructionResult,
            final XL16USourceOwnedLegacyBackendBehaviorEmissionResult emissionResult,
            final XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult actionAttachmentResult,
            final XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult actionExecutionResult,
            final XL16USourceOwnedLegacyBackendBehaviorEffectResult effectResult,
            final XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult commitPlanResult) {
        // The checks run top to bottom in declaration order; if one of them stops construction,
        // the fields below it are never assigned and no half-built handoff escapes, because of
        // returns the object only after the constructor finishes.
        this.consumptionResult = XL16UContracts.requireNotNull(consumptionResult, "consumptionResult");
        this.consumptionSummary = XL16UContracts.requireNotNull(consumptionSummary, "consumptionSummary");
        this.consumptionRoute = XL16UContracts.requireNotNull(consumptionRoute, "consumptionRoute");
        // The code generation parts from here down to codeGenerationResult are taken as separate
        // objects, each checked on its own, so one of them being present says nothing about the
        // others.
        this.codeGenerationStageResult = XL16UContracts.requireNotNull(codeGenerationStageResult, "codeGenerationStageResult");
        this.codeGenerationEmitterResult = XL16UContracts.requireNotNull(codeGenerationEmitterResult, "codeGenerationEmitterResult");
        this.codeGenerationSummary = XL16UContracts.requireNotNull(codeGenerationSummary, "codeGenerationSummary");
        this.codeGenerationRoute = XL16UContracts.requireNotNull(codeGenerationRoute, "codeGenerationRoute");
        this.codeGenerationPayloadIndex = XL16UContracts.requireNotNull(codeGenerationPayloadIndex, "codeGenerationPayloadIndex");
        this.codeGenerationDispatchPlan = XL16UContracts.requireNotNull(codeGenerationDispatchPlan, "codeGenerationDispatchPlan");
        this.codeGenerationPreparedWork = XL16UContracts.requireNotNull(codeGenerationPreparedWork, "codeGenerationPreparedWork");
        this.codeGenerationResult = XL16UContracts.requireNotNull(codeGenerationResult, "codeGenerationResult");
        // The remaining parts, from the AST construction result to the commit plan result, get the
        // same per-argument check; if either a parameter or its string label is renamed, the other
        // must be changed to match.
        this.astConstructionResult = XL16UContracts.requireNotNull(astConstructionResult, "astConstructionResult");
        this.emissionResult = XL16UContracts.requireNotNull(emissionResult, "emissionResult");
        this.actionAttachmentResult = XL16UContracts.requireNotNull(actionAttachmentResult, "actionAttachmentResult");
        this.actionExecutionResult = XL16UContracts.requireNotNull(actionExecutionResult, "actionExecutionResult");
        this.effectResult = XL16UContracts.requireNotNull(effectResult, "effectResult");
        this.commitPlanResult = XL16UContracts.requireNotNull(commitPlanResult, "commitPlanResult");
    }

    /**
     * Each getter returns the stored reference itself, with no copying or re-checking, so a caller
     * that changes a returned object, where its type allows that, changes what every other reader
     * of this handoff sees.
     */
    public XL16USourceOwnedLegacyBackendBehaviorConsumptionResult getConsumptionResult() {
        return this.consumptionResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorConsumptionSummary getConsumptionSummary() {
        return this.consumptionSummary;
    }

    public XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute getConsumptionRoute() {
        return this.consumptionRoute;
    }

    /**
     * None of these getters adds a null check of its own; whatever the constructor's check let
     * through is what they return, and they may be called in any order and any number of times.
     */
    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult getCodeGenerationStageResult() {
        return this.codeGenerationStageResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult getCodeGenerationEmitterResult() {
        return this.codeGenerationEmitterResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationSummary getCodeGenerationSummary() {
        return this.codeGenerationSummary;
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationRoute getCodeGenerationRoute() {
        return this.codeGenerationRoute;
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPayloadIndex getCodeGenerationPayloadIndex() {
        return this.codeGenerationPayloadIndex;
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan getCodeGenerationDispatchPlan() {
        return this.codeGenerationDispatchPlan;
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork getCodeGenerationPreparedWork() {
        return this.codeGenerationPreparedWork;
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult getCodeGenerationResult() {
        return this.codeGenerationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult getAstConstructionResult() {
        return this.astConstructionResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorEmissionResult getEmissionResult() {
        return this.emissionResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult getActionAttachmentResult() {
        return this.actionAttachmentResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult getActionExecutionResult() {
        return this.actionExecutionResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorEffectResult getEffectResult() {
        return this.effectResult;
    }

    /**
     * Like the rest, this getter reads a final field only, and the Java memory model makes final
     * fields visible to any thread that obtains the handoff after the constructor has finished.
     */
    public XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult getCommitPlanResult() {
        return this.commitPlanResult;
    }
}
