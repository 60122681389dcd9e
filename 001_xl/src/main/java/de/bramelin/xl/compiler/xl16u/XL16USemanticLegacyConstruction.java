/*
 * Builds, from one semantic AST emitter result and four source-owned stage results the caller has
 * already computed, the whole chain of backend handoff stages, and keeps four views of it. The
 * expression-callable and metadata families are each derived in five linked steps from the emitter
 * result, while the source-owned family only gains its consumption plan. The three families are
 * then merged into bundles and a combined consumption plan. That plan feeds one linear chain of
 * consumption, action and effect-application stages, ending in an aggregate handoff. Construction
 * happens once in a static factory, and the result exposes only getters over final fields.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16USemanticLegacyBackendHandoff;

/**
 * Internal end-to-end aggregate for one semantic/legacy backend handoff.
 *
 * <p>Every source-owned, expression-callable, and metadata-owned stage remains visible through
 * the aggregate.
 */
public final class XL16USemanticLegacyConstruction {
    /**
     * Wraps the caller-supplied source-owned results plus the plan derived from the consumption
     * result. The same local stage variables are also passed into the bundles behind
     * aggregateHandoff.
     */
    private final XL16USourceOwnedSemanticLegacyBackendHandoff sourceOwnedHandoff;
    /**
     * Expression-callable chain built entirely from the emitter result. Its attachment, boundary,
     * consumption result and plan variables are the same ones later passed into the bundles and
     * the combined plan.
     */
    private final XL16UExpressionCallableSemanticLegacyBackendHandoff expressionCallableHandoff;
    /**
     * Metadata chain, also built from the emitter result and also shared with the bundles and
     * combined plan, held in the nested type below.
     */
    private final MetadataHandoff metadataHandoff;
    /**
     * End of the merged chain, holding the 26 cross-family stage results from the bundles through
     * the consumer snapshot.
     */
    private final XL16USemanticLegacyBackendHandoff aggregateHandoff;

    /**
     * Holds the five metadata stages in pipeline order, from integration through consumption plan.
     * Its constructor is private, so instances come only from the package-private of factory.
     */
    public static final class MetadataHandoff {
        private final XL16UMetadataSemanticBackendIntegrationResult integrationResult;
        private final XL16UMetadataSemanticCodeGenerationAttachmentResult attachmentResult;
        private final XL16UMetadataLegacyCodeGenerationBoundaryResult boundaryResult;
        private final XL16UMetadataLegacyBackendConsumptionResult consumptionResult;
        private final XL16UMetadataLegacyBackendConsumptionPlan consumptionPlan;

        private MetadataHandoff(
                XL16UMetadataSemanticBackendIntegrationResult integrationResult,
                XL16UMetadataSemanticCodeGenerationAttachmentResult attachmentResult,
                XL16UMetadataLegacyCodeGenerationBoundaryResult boundaryResult,
                XL16UMetadataLegacyBackendConsumptionResult consumptionResult,
                XL16UMetadataLegacyBackendConsumptionPlan consumptionPlan) {
            // Each argument passes through XL16UContracts.requireNotNull, and the value it returns
            // is what gets stored, so every field is assigned exactly once in stage order.
            this.integrationResult = XL16UContracts.requireNotNull(
                    integrationResult, "integrationResult");
            this.attachmentResult = XL16UContracts.requireNotNull(
                    attachmentResult, "attachmentResult");
            this.boundaryResult = XL16UContracts.requireNotNull(
                    boundaryResult, "boundaryResult");
            this.consumptionResult = XL16UContracts.requireNotNull(
                    consumptionResult, "consumptionResult");
            this.consumptionPlan = XL16UContracts.requireNotNull(
                    consumptionPlan, "consumptionPlan");
        }

        /**
         * Package-private factory that only forwards to the private constructor.
         * fromSourceOwnedConsumption is its caller in this class.
         */
        static MetadataHandoff of(
                XL16UMetadataSemanticBackendIntegrationResult integrationResult,
                XL16UMetadataSemanticCodeGenerationAttachmentResult attachmentResult,
                XL16UMetadataLegacyCodeGenerationBoundaryResult boundaryResult,
                XL16UMetadataLegacyBackendConsumptionResult consumptionResult,
                XL16UMetadataLegacyBackendConsumptionPlan consumptionPlan) {
            return new MetadataHandoff(
                    integrationResult,
                    attachmentResult,
                    boundaryResult,
                    consumptionResult,
                    consumptionPlan);
        }

        /**
         * Getters return the stored references directly. The fields are final and there are no
         * setters, so a MetadataHandoff never changes which stage objects it points to.
         */
        public XL16UMetadataSemanticBackendIntegrationResult getIntegrationResult() {
            return integrationResult;
        }

        public XL16UMetadataSemanticCodeGenerationAttachmentResult getAttachmentResult() {
            return attachmentResult;
        }

        public XL16UMetadataLegacyCodeGenerationBoundaryResult getBoundaryResult() {
            return boundaryResult;
        }

        public XL16UMetadataLegacyBackendConsumptionResult getConsumptionResult() {
            return consumptionResult;
        }

        public XL16UMetadataLegacyBackendConsumptionPlan getConsumptionPlan() {
            return consumptionPlan;
        }
    }

    /**
     * This is the only path to an instance, since the constructor is private. The emitter result
     * feeds both the expression-callable and metadata chains, while the four source-owned
     * arguments are taken as given and not rebuilt from it. Every later step consumes results
     * produced earlier, so the statement order follows data dependencies; a step can only move if
     * all the inputs it names are already built.
     */
    static XL16USemanticLegacyConstruction fromSourceOwnedConsumption(
            XL16USemanticAstBackendEmitterResult semanticAstEmitterResult,
            XL16USourceOwnedSemanticBackendIntegrationResult sourceOwnedIntegrationResult,
            XL16USourceOwnedSemanticCodeGenerationAttachmentResult sourceOwnedAttachmentResult,
            XL16USourceOwnedLegacyCodeGenerationBoundaryResult sourceOwnedBoundaryResult,
            XL16USourceOwnedLegacyBackendConsumptionResult sourceOwnedConsumptionResult) {
        // All five inputs are checked before any factory call below runs, so the checks happen
        // ahead of every derivation.
        XL16UContracts.requireNotNull(semanticAstEmitterResult, "semanticAstEmitterResult");
        XL16UContracts.requireNotNull(sourceOwnedIntegrationResult, "sourceOwnedIntegrationResult");
        XL16UContracts.requireNotNull(sourceOwnedAttachmentResult, "sourceOwnedAttachmentResult");
        XL16UContracts.requireNotNull(sourceOwnedBoundaryResult, "sourceOwnedBoundaryResult");
        XL16UContracts.requireNotNull(sourceOwnedConsumptionResult, "sourceOwnedConsumptionResult");

        // This is the one stage this method derives for the source-owned family. The same variable
        // goes into sourceOwnedHandoff and into the combined consumption plan further down.
        XL16USourceOwnedLegacyBackendConsumptionPlan sourceOwnedConsumptionPlan =
                sourceOwnedConsumptionResult.toConsumptionPlan();
        XL16USourceOwnedSemanticLegacyBackendHandoff sourceOwnedHandoff =
                XL16USourceOwnedSemanticLegacyBackendHandoff.of(
                        sourceOwnedIntegrationResult,
                        sourceOwnedAttachmentResult,
                        sourceOwnedBoundaryResult,
                        sourceOwnedConsumptionResult,
                        sourceOwnedConsumptionPlan);

        // Five-step chain: integration from the emitter result, then attachment, boundary,
        // consumption result and plan, each built from the previous one.
        XL16UExpressionCallableSemanticBackendIntegrationResult expressionCallableIntegrationResult =
                XL16UExpressionCallableSemanticBackendIntegrationResult.fromEmitterResult(
                        semanticAstEmitterResult);
        XL16UExpressionCallableSemanticCodeGenerationAttachmentResult expressionCallableAttachmentResult =
                XL16UExpressionCallableSemanticCodeGenerationAttachmentResult.fromIntegrationResult(
                        expressionCallableIntegrationResult);
        XL16UExpressionCallableLegacyCodeGenerationBoundaryResult expressionCallableBoundaryResult =
                XL16UExpressionCallableLegacyCodeGenerationBoundaryResult.fromAttachmentResult(
                        expressionCallableAttachmentResult);
        XL16UExpressionCallableLegacyBackendConsumptionResult expressionCallableConsumptionResult =
                XL16UExpressionCallableLegacyBackendConsumptionResult.fromBoundaryResult(
                        expressionCallableBoundaryResult);
        XL16UExpressionCallableLegacyBackendConsumptionPlan expressionCallableConsumptionPlan =
                XL16UExpressionCallableLegacyBackendConsumptionPlan.fromConsumptionResult(
                        expressionCallableConsumptionResult);
        // Wraps the five stages in the order they were produced.
        XL16UExpressionCallableSemanticLegacyBackendHandoff expressionCallableHandoff =
                XL16UExpressionCallableSemanticLegacyBackendHandoff.of(
                        expressionCallableIntegrationResult,
                        expressionCallableAttachmentResult,
                        expressionCallableBoundaryResult,
                        expressionCallableConsumptionResult,
                        expressionCallableConsumptionPlan);

        // Repeats the same five-step pattern, again starting from the emitter result, so the
        // emitter result is read by two independent chains.
        XL16UMetadataSemanticBackendIntegrationResult metadataIntegrationResult =
                XL16UMetadataSemanticBackendIntegrationResult.fromEmitterResult(semanticAstEmitterResult);
        XL16UMetadataSemanticCodeGenerationAttachmentResult metadataAttachmentResult =
                XL16UMetadataSemanticCodeGenerationAttachmentResult.fromIntegrationResult(
                        metadataIntegrationResult);
        XL16UMetadataLegacyCodeGenerationBoundaryResult metadataBoundaryResult =
                XL16UMetadataLegacyCodeGenerationBoundaryResult.fromAttachmentResult(
                        metadataAttachmentResult);
        XL16UMetadataLegacyBackendConsumptionResult metadataConsumptionResult =
                XL16UMetadataLegacyBackendConsumptionResult.fromBoundaryResult(
                        metadataBoundaryResult);
        XL16UMetadataLegacyBackendConsumptionPlan metadataConsumptionPlan =
                XL16UMetadataLegacyBackendConsumptionPlan.fromConsumptionResult(
                        metadataConsumptionResult);
        // Built through the nested type's factory rather than a separate top-level handoff class.
        MetadataHandoff metadataHandoff = MetadataHandoff.of(
                metadataIntegrationResult,
                metadataAttachmentResult,
                metadataBoundaryResult,
                metadataConsumptionResult,
                metadataConsumptionPlan);

        // Each bundle merges one stage level across the families, always passing them as
        // source-owned, expression-callable, metadata.
        XL16USemanticCodeGenerationAttachmentBundle attachmentBundle =
                XL16USemanticCodeGenerationAttachmentBundle.of(
                        sourceOwnedAttachmentResult,
                        expressionCallableAttachmentResult,
                        metadataAttachmentResult);
        XL16USemanticLegacyCodeGenerationBoundaryBundle boundaryBundle =
                XL16USemanticLegacyCodeGenerationBoundaryBundle.of(
                        sourceOwnedBoundaryResult,
                        expressionCallableBoundaryResult,
                        metadataBoundaryResult);
        XL16USemanticLegacyBackendConsumptionBundle consumptionBundle =
                XL16USemanticLegacyBackendConsumptionBundle.of(
                        sourceOwnedConsumptionResult,
                        expressionCallableConsumptionResult,
                        metadataConsumptionResult);
        // The combined plan takes the consumption bundle together with all three per-family plans,
        // so it receives both the merged results and each family's own plan.
        XL16USemanticLegacyBackendConsumptionPlan consumptionPlan =
                XL16USemanticLegacyBackendConsumptionPlan.of(
                        consumptionBundle,
                        sourceOwnedConsumptionPlan,
                        expressionCallableConsumptionPlan,
                        metadataConsumptionPlan);
        // From here the chain is strictly linear, with each factory taking only the previous
        // stage: summary, route, payload index, dispatch plan, prepared work, execution,
        // materialization, AST construction and emission.
        XL16USemanticLegacyBackendConsumptionSummary consumptionSummary =
                XL16USemanticLegacyBackendConsumptionSummary.fromPlan(consumptionPlan);
        XL16USemanticLegacyBackendConsumptionRoute consumptionRoute =
                XL16USemanticLegacyBackendConsumptionRoute.fromSummary(consumptionSummary);
        XL16USemanticLegacyBackendConsumptionPayloadIndex consumptionPayloadIndex =
                XL16USemanticLegacyBackendConsumptionPayloadIndex.fromRoute(consumptionRoute);
        XL16USemanticLegacyBackendConsumptionDispatchPlan consumptionDispatchPlan =
                XL16USemanticLegacyBackendConsumptionDispatchPlan.fromPayloadIndex(
                        consumptionPayloadIndex);
        XL16USemanticLegacyBackendConsumptionPreparedWork consumptionPreparedWork =
                XL16USemanticLegacyBackendConsumptionPreparedWork.fromDispatchPlan(
                        consumptionDispatchPlan);
        XL16USemanticLegacyBackendConsumptionExecutionResult consumptionExecutionResult =
                XL16USemanticLegacyBackendConsumptionExecutionResult.fromPreparedWork(
                        consumptionPreparedWork);
        XL16USemanticLegacyBackendConsumptionMaterializationResult consumptionMaterializationResult =
                XL16USemanticLegacyBackendConsumptionMaterializationResult.fromExecutionResult(
                        consumptionExecutionResult);
        XL16USemanticLegacyBackendConsumptionAstConstructionResult consumptionAstConstructionResult =
                XL16USemanticLegacyBackendConsumptionAstConstructionResult.fromMaterializationResult(
                        consumptionMaterializationResult);
        XL16USemanticLegacyBackendConsumptionEmissionResult consumptionEmissionResult =
                XL16USemanticLegacyBackendConsumptionEmissionResult.fromAstConstructionResult(
                        consumptionAstConstructionResult);
        // Action attachment and action execution continue from emission. The effect result and
        // effect application result follow from action execution.
        XL16USemanticLegacyBackendActionAttachmentResult actionAttachmentResult =
                XL16USemanticLegacyBackendActionAttachmentResult.fromEmissionResult(
                        consumptionEmissionResult);
        XL16USemanticLegacyBackendActionExecutionResult actionExecutionResult =
                XL16USemanticLegacyBackendActionExecutionResult.fromActionAttachmentResult(
                        actionAttachmentResult);
        XL16USemanticLegacyBackendEffectResult effectResult =
                XL16USemanticLegacyBackendEffectResult.fromActionExecutionResult(
                        actionExecutionResult);
        XL16USemanticLegacyBackendEffectApplicationResult effectApplicationResult =
                XL16USemanticLegacyBackendEffectApplicationResult.fromEffectResult(
                        effectResult);
        // Effect application repeats the route, payload index, dispatch plan, prepared work,
        // execution and materialization sequence used for consumption, starting from the
        // application result.
        XL16USemanticLegacyBackendEffectApplicationRoute effectApplicationRoute =
                XL16USemanticLegacyBackendEffectApplicationRoute.fromApplicationResult(
                        effectApplicationResult);
        XL16USemanticLegacyBackendEffectApplicationPayloadIndex effectApplicationPayloadIndex =
                XL16USemanticLegacyBackendEffectApplicationPayloadIndex.fromRoute(
                        effectApplicationRoute);
        XL16USemanticLegacyBackendEffectApplicationDispatchPlan effectApplicationDispatchPlan =
                XL16USemanticLegacyBackendEffectApplicationDispatchPlan.fromPayloadIndex(
                        effectApplicationPayloadIndex);
        XL16USemanticLegacyBackendEffectApplicationPreparedWork effectApplicationPreparedWork =
                XL16USemanticLegacyBackendEffectApplicationPreparedWork.fromDispatchPlan(
                        effectApplicationDispatchPlan);
        XL16USemanticLegacyBackendEffectApplicationExecutionResult effectApplicationExecutionResult =
                XL16USemanticLegacyBackendEffectApplicationExecutionResult.fromPreparedWork(
                        effectApplicationPreparedWork);
        XL16USemanticLegacyBackendEffectApplicationMaterializationResult
                effectApplicationMaterializationResult =
                XL16USemanticLegacyBackendEffectApplicationMaterializationResult.fromExecutionResult(
                        effectApplicationExecutionResult);
        // The consumption summary was derived from the plan alone, but this summary takes all
        // seven effect-application stages, so it can only be built after materialization.
        XL16USemanticLegacyBackendEffectApplicationSummary effectApplicationSummary =
                XL16USemanticLegacyBackendEffectApplicationSummary.of(
                        effectApplicationResult,
                        effectApplicationRoute,
                        effectApplicationPayloadIndex,
                        effectApplicationDispatchPlan,
                        effectApplicationPreparedWork,
                        effectApplicationExecutionResult,
                        effectApplicationMaterializationResult);
        // The gate reads only the summary. The snapshot then pairs that summary with the gate
        // result, so the gate has to exist first.
        XL16USemanticLegacyBackendEffectApplicationRetirementGateResult
                effectApplicationRetirementGateResult =
                XL16USemanticLegacyBackendEffectApplicationRetirementGateResult.fromSummary(
                        effectApplicationSummary);
        XL16USemanticLegacyBackendEffectApplicationConsumerSnapshot effectApplicationConsumerSnapshot =
                XL16USemanticLegacyBackendEffectApplicationConsumerSnapshot.of(
                        effectApplicationSummary,
                        effectApplicationRetirementGateResult);
        // Collects the 26 stages from the bundles onward in the order they were produced. The
        // per-family handoffs are not among its arguments and are kept beside it in the
        // construction.
        XL16USemanticLegacyBackendHandoff aggregateHandoff = XL16USemanticLegacyBackendHandoff.of(
                attachmentBundle,
                boundaryBundle,
                consumptionBundle,
                consumptionPlan,
                consumptionSummary,
                consumptionRoute,
                consumptionPayloadIndex,
                consumptionDispatchPlan,
                consumptionPreparedWork,
                consumptionExecutionResult,
                consumptionMaterializationResult,
                consumptionAstConstructionResult,
                consumptionEmissionResult,
                actionAttachmentResult,
                actionExecutionResult,
                effectResult,
                effectApplicationResult,
                effectApplicationRoute,
                effectApplicationPayloadIndex,
                effectApplicationDispatchPlan,
                effectApplicationPreparedWork,
                effectApplicationExecutionResult,
                effectApplicationMaterializationResult,
                effectApplicationSummary,
                effectApplicationRetirementGateResult,
                effectApplicationConsumerSnapshot);

        // The family handoffs and the aggregate were built from the same local stage variables, so
        // the four views describe one run of the pipeline.
        return new XL16USemanticLegacyConstruction(
                sourceOwnedHandoff,
                expressionCallableHandoff,
                metadataHandoff,
                aggregateHandoff);
    }

    /**
     * Private, so fromSourceOwnedConsumption is the only way to build one. Each part passes
     * through requireNotNull again, and its returned value is stored.
     */
    private XL16USemanticLegacyConstruction(
            XL16USourceOwnedSemanticLegacyBackendHandoff sourceOwnedHandoff,
            XL16UExpressionCallableSemanticLegacyBackendHandoff expressionCallableHandoff,
            MetadataHandoff metadataHandoff,
            XL16USemanticLegacyBackendHandoff aggregateHandoff) {
        this.sourceOwnedHandoff = XL16UContracts.requireNotNull(
                sourceOwnedHandoff, "sourceOwnedHandoff");
        this.expressionCallableHandoff = XL16UContracts.requireNotNull(
                expressionCallableHandoff, "expressionCallableHandoff");
        this.metadataHandoff = XL16UContracts.requireNotNull(
                metadataHandoff, "metadataHandoff");
        this.aggregateHandoff = XL16UContracts.requireNotNull(
                aggregateHandoff, "aggregateHandoff");
    }

    /**
     * Getters expose the four views directly. The fields are final and there are no setters.
     */
    public XL16USourceOwnedSemanticLegacyBackendHandoff getSourceOwnedHandoff() {
        return sourceOwnedHandoff;
    }

    public XL16UExpressionCallableSemanticLegacyBackendHandoff getExpressionCallableHandoff() {
        return expressionCallableHandoff;
    }

    public MetadataHandoff getMetadataHandoff() {
        return metadataHandoff;
    }

    public XL16USemanticLegacyBackendHandoff getAggregateHandoff() {
        return aggregateHandoff;
    }
}
