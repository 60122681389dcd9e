/*
 * Turns one guarded emission handoff into seventy behavior stage results and groups them into
 * seven handoffs. fromGuardedEmissionHandoff builds the results one after another with static
 * factories. Each factory takes only the result built just before it, except the code generation
 * summary. Runs of consecutive results are packed, in build order, into the core, effect, backend
 * dispatch, AST node delivery, state mutation, commit application and commit application dispatch
 * handoffs. Each group after the first starts from a result read back out of the handoff finished
 * just before it, so the groups must be built in that sequence. The finished object only hands the
 * seven handoffs back through getters, and its fields are final.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Instances come only from of or from fromGuardedEmissionHandoff, because the constructor is
 * private. Both routes end in the same seven requireNotNull calls.
 */
final class XL16USourceOwnedLegacyBehaviorConstruction {

    /**
     * Holds seventeen results, from the consumption result through the commit plan result. Its
     * commit plan result is what the effect group is built from.
     */
    private final XL16USourceOwnedLegacyBehaviorCoreHandoff coreHandoff;
    /**
     * Holds thirteen results, from the effect application result through the final handoff
     * activation result. That last result is read back to start the backend dispatch group.
     */
    private final XL16USourceOwnedLegacyBehaviorEffectHandoff effectHandoff;
    /**
     * Holds eleven results, from the backend call site result through the node update result. The
     * node update result seeds the AST node delivery group.
     */
    private final XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff backendDispatchHandoff;
    /**
     * Holds ten results, from the node object update result through the AST node object delivery
     * result. The delivery result seeds the state mutation group.
     */
    private final XL16USourceOwnedLegacyBehaviorAstNodeDeliveryHandoff astNodeDeliveryHandoff;
    /**
     * Holds six results, from the state mutation boundary result through the state mutation commit
     * result. The commit result is read back as getCommitResult to start the commit application
     * group.
     */
    private final XL16USourceOwnedLegacyBehaviorAstNodeStateMutationHandoff astNodeStateMutationHandoff;
    /**
     * Holds six results, from the commit application gate result through the delivery activation
     * result. The delivery activation result seeds the dispatch group.
     */
    private final XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationHandoff astNodeCommitApplicationHandoff;
    /**
     * Holds seven results, from the commit application call site result through the backend
     * closure result. Nothing later is derived from this group, so it ends the chain.
     */
    private final XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationDispatchHandoff
            astNodeCommitApplicationDispatchHandoff;

    /**
     * Wraps handoffs that were already built and derives nothing itself. The only checks are the
     * constructor's requireNotNull calls, so nothing here verifies that the seven handoffs come
     * from one and the same chain.
     */
    static XL16USourceOwnedLegacyBehaviorConstruction of(
            final XL16USourceOwnedLegacyBehaviorCoreHandoff coreHandoff,
            final XL16USourceOwnedLegacyBehaviorEffectHandoff effectHandoff,
            final XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff backendDispatchHandoff,
            final XL16USourceOwnedLegacyBehaviorAstNodeDeliveryHandoff astNodeDeliveryHandoff,
            final XL16USourceOwnedLegacyBehaviorAstNodeStateMutationHandoff astNodeStateMutationHandoff,
            final XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationHandoff astNodeCommitApplicationHandoff,
            final XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationDispatchHandoff
                    astNodeCommitApplicationDispatchHandoff) {
        // Hands the seven arguments to the private constructor in the same order as the fields.
        return new XL16USourceOwnedLegacyBehaviorConstruction(
                coreHandoff,
                effectHandoff,
                backendDispatchHandoff,
                astNodeDeliveryHandoff,
                astNodeStateMutationHandoff,
                astNodeCommitApplicationHandoff,
                astNodeCommitApplicationDispatchHandoff);
    }

    // Runs the guarded emission payload through each behavior stage in order and groups the results into handoffs.
    static XL16USourceOwnedLegacyBehaviorConstruction fromGuardedEmissionHandoff(
            final XL16USourceOwnedLegacyBackendGuardedEmissionHandoff guardedEmissionHandoff) {
        // Only the input handoff is checked in this method. None of the seventy intermediate
        // results gets a check here before it is passed to the next factory.
        XL16UContracts.requireNotNull(guardedEmissionHandoff, "guardedEmissionHandoff");

        // The guarded emission payload index is the only value read from the input. Every later
        // result in the method descends from this consumption result.
        final XL16USourceOwnedLegacyBackendBehaviorConsumptionResult consumptionResult =
                XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.fromPayloadIndex(
                        guardedEmissionHandoff.getGuardedEmissionPayloadIndex());
        // Consumption result leads to summary, and summary leads to route. Each factory takes only
        // the value built on the line before it, and this holds for every step in the method
        // except the code generation summary.
        final XL16USourceOwnedLegacyBackendBehaviorConsumptionSummary consumptionSummary =
                XL16USourceOwnedLegacyBackendBehaviorConsumptionSummary.of(consumptionResult);
        final XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute consumptionRoute =
                XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute.fromSummary(consumptionSummary);
        // The consumption route is the only value passed in from this chain. The factory's second
        // parameter receives null at this call.
        final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult
                codeGenerationStageResult =
                        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult
                                .fromBehaviorConsumptionRoute(consumptionRoute, null);
        // The emitter result is derived from the stage result alone. The summary below needs both
        // of them, so this line must come before it.
        final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult
                codeGenerationEmitterResult =
                        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult
                                .fromStageResult(codeGenerationStageResult);
        // This is the one step in the whole chain with two inputs. It combines the stage result
        // with the emitter result built from it.
        final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationSummary codeGenerationSummary =
                XL16USourceOwnedLegacyBackendBehaviorCodeGenerationSummary.of(
                        codeGenerationStageResult,
                        codeGenerationEmitterResult);
        // Route, payload index, dispatch plan and prepared work follow here in that order. Each is
        // built from its predecessor only, ending in the code generation result.
        final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationRoute codeGenerationRoute =
                XL16USourceOwnedLegacyBackendBehaviorCodeGenerationRoute.fromSummary(
                        codeGenerationSummary);
        final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPayloadIndex
                codeGenerationPayloadIndex =
                        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPayloadIndex
                                .fromRoute(codeGenerationRoute);
        final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan
                codeGenerationDispatchPlan =
                        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan
                                .fromPayloadIndex(codeGenerationPayloadIndex);
        final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
                codeGenerationPreparedWork =
                        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
                                .fromDispatchPlan(codeGenerationDispatchPlan);
        final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult codeGenerationResult =
                XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.fromPreparedWork(
                        codeGenerationPreparedWork);
        // From here the chain moves past code generation. AST construction, emission, action
        // attachment, action execution, effect and commit plan results follow in that order.
        final XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult
                astConstructionResult =
                        XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult.fromCodeGenerationResult(
                                codeGenerationResult);
        final XL16USourceOwnedLegacyBackendBehaviorEmissionResult emissionResult =
                XL16USourceOwnedLegacyBackendBehaviorEmissionResult.fromAstConstructionResult(
                        astConstructionResult);
        final XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult
                actionAttachmentResult =
                        XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult
                                .fromEmissionResult(emissionResult);
        final XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult actionExecutionResult =
                XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult
                        .fromActionAttachmentResult(actionAttachmentResult);
        final XL16USourceOwnedLegacyBackendBehaviorEffectResult effectResult =
                XL16USourceOwnedLegacyBackendBehaviorEffectResult.fromActionExecutionResult(
                        actionExecutionResult);
        // The commit plan result is the last member of the core group. Through the core handoff,
        // it is also the seed of the effect group.
        final XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult commitPlanResult =
                XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult.fromEffectResult(effectResult);

        // Packs all seventeen results built so far, in the order they were built, so that later
        // code can reach every intermediate step.
        final XL16USourceOwnedLegacyBehaviorCoreHandoff coreHandoff =
                XL16USourceOwnedLegacyBehaviorCoreHandoff.of(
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
        // Starts the effect group from the commit plan result read back through the core handoff,
        // not from the local variable. That ties this group to what the core handoff exposes, and
        // it needs the core handoff to exist first.
        final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult
                effectApplicationResult =
                        XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult
                                .fromCommitPlanResult(coreHandoff.getCommitPlanResult());
        // Route, then payload index, mirror the route-then-index steps of the code generation part
        // of the chain.
        final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute
                effectApplicationRoute =
                        XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute
                                .fromEffectApplicationResult(effectApplicationResult);
        final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex
                effectApplicationPayloadIndex =
                        XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex
                                .fromRoute(effectApplicationRoute);
        // Execution, mutation plan, command execution, materialized effect, commit intent, commit,
        // stage, integration gate and integration execution follow. Each derives from the result
        // before it only.
        final XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult effectExecutionResult =
                XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult.fromPayloadIndex(
                        effectApplicationPayloadIndex);
        final XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult
                effectMutationPlanResult =
                        XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult
                                .fromEffectExecutionResult(effectExecutionResult);
        final XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult
                effectCommandExecutionResult =
                        XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult
                                .fromMutationPlanResult(effectMutationPlanResult);
        final XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult
                materializedEffectResult =
                        XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult
                                .fromCommandExecutionResult(effectCommandExecutionResult);
        final XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult
                effectCommitIntentResult =
                        XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult
                                .fromMaterializedEffectResult(materializedEffectResult);
        final XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult effectCommitResult =
                XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.fromCommitIntentResult(
                        effectCommitIntentResult);
        final XL16USourceOwnedLegacyBackendBehaviorEffectStageResult effectStageResult =
                XL16USourceOwnedLegacyBackendBehaviorEffectStageResult.fromCommitResult(
                        effectCommitResult);
        // The integration gate result is taken from the effect stage result. The integration
        // execution result is built from the gate result and not from the stage result directly.
        final XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult
                effectIntegrationGateResult =
                        XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult
                                .fromStageResult(effectStageResult);
        final XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult
                effectIntegrationExecutionResult =
                        XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult
                                .fromIntegrationGateResult(effectIntegrationGateResult);
        // The final handoff activation result closes the effect group. It is the value the backend
        // dispatch group reads back through the effect handoff.
        final XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult
                finalHandoffActivationResult =
                        XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult
                                .fromIntegrationExecutionResult(
                                        effectIntegrationExecutionResult);

        // Packs the thirteen effect results in build order.
        final XL16USourceOwnedLegacyBehaviorEffectHandoff effectHandoff =
                XL16USourceOwnedLegacyBehaviorEffectHandoff.of(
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
        // Seeds the backend group from the effect handoff's final handoff activation result, so
        // the effect handoff must be built before this line.
        final XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult callSiteResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult.fromFinalHandoffActivationResult(
                        effectHandoff.getFinalHandoffActivationResult());
        // Call site leads to invocation, then invocation binding, then binding execution, each
        // from the one before.
        final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult invocationResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult.fromBackendCallSiteResult(
                        callSiteResult);
        final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult
                invocationBindingResult =
                        XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult
                                .fromBackendInvocationResult(invocationResult);
        final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult
                invocationBindingExecutionResult =
                        XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult
                                .fromInvocationBindingResult(invocationBindingResult);
        // The implementation result is built from the invocation binding execution result. It
        // starts the implementation snapshot and completion steps below.
        final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult
                backendImplementationResult =
                        XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult
                                .fromInvocationBindingExecutionResult(
                                        invocationBindingExecutionResult);
        // The local named stageOutputResult holds the implementation snapshot result. The next
        // factory receives it as its backend output result.
        final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult
                stageOutputResult =
                        XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult
                                .fromBackendImplementationResult(backendImplementationResult);
        // The local named backendFinalizationResult holds the implementation completion result.
        final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult
                backendFinalizationResult =
                        XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult
                                .fromBackendOutputResult(stageOutputResult);
        // The local named handoffCompletionResult holds the backend completion result. The guarded
        // mutation results are derived from it.
        final XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult
                handoffCompletionResult =
                        XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult
                                .fromBackendFinalizationResult(backendFinalizationResult);
        // Guarded mutation result leads to guarded mutation stage result, and that leads to node
        // update result, each taking the one before.
        final XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult
                guardedMutationResult =
                        XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult
                                .fromCompletionResult(handoffCompletionResult);
        final XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult
                guardedMutationStageResult =
                        XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult
                                .fromGuardedMutationResult(guardedMutationResult);
        // The node update result ends the backend group. It seeds the AST node delivery group
        // through the handoff built next.
        final XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult nodeUpdateResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult
                        .fromMutationStageResult(guardedMutationStageResult);

        // Packs the eleven backend results in build order, including the snapshot, completion and
        // backend completion results under the local names above.
        final XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff backendDispatchHandoff =
                XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff.of(
                        callSiteResult,
                        invocationResult,
                        invocationBindingResult,
                        invocationBindingExecutionResult,
                        backendImplementationResult,
                        stageOutputResult,
                        backendFinalizationResult,
                        handoffCompletionResult,
                        guardedMutationResult,
                        guardedMutationStageResult,
                        nodeUpdateResult);
        // Reads the node update result back from the backend dispatch handoff. The node object
        // update result built from it is the first member of the delivery group, not of the
        // backend group.
        final XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult
                nodeObjectUpdateResult =
                        XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult
                                .fromNodeUpdateResult(backendDispatchHandoff.getNodeUpdateResult());
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult
                astNodeObjectMutationResult =
                        XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult
                                .fromNodeObjectUpdateResult(nodeObjectUpdateResult);
        // The commit result comes before the retirement gate, and the retirement gate comes before
        // execution. Execution is derived from the gate result.
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                astNodeObjectCommitResult =
                        XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                                .fromAstNodeObjectMutationResult(
                                        astNodeObjectMutationResult);
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult
                astNodeObjectRetirementGateResult =
                        XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult
                                .fromAstNodeObjectCommitResult(
                                        astNodeObjectCommitResult);
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult
                astNodeObjectExecutionResult =
                        XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult
                                .fromRetirementGateResult(
                                        astNodeObjectRetirementGateResult);
        // Materialization, payload index, delivery route, prepared delivery work and delivery
        // result follow. Each is built from its predecessor only.
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
                astNodeObjectMaterializationResult =
                        XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
                                .fromExecutionResult(astNodeObjectExecutionResult);
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex
                astNodeObjectPayloadIndex =
                        XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex
                                .fromMaterializationResult(
                                        astNodeObjectMaterializationResult);
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute
                astNodeObjectDeliveryRoute =
                        XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute
                                .fromPayloadIndex(astNodeObjectPayloadIndex);
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork
                astNodeObjectPreparedDeliveryWork =
                        XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork
                                .fromDeliveryRoute(astNodeObjectDeliveryRoute);
        // The delivery result is the last delivery step and the input to the state mutation
        // boundary.
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult
                astNodeObjectDeliveryResult =
                        XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult
                                .fromPreparedDeliveryWork(
                                        astNodeObjectPreparedDeliveryWork);

        // Packs the ten delivery results in build order.
        final XL16USourceOwnedLegacyBehaviorAstNodeDeliveryHandoff astNodeDeliveryHandoff =
                XL16USourceOwnedLegacyBehaviorAstNodeDeliveryHandoff.of(
                        nodeObjectUpdateResult,
                        astNodeObjectMutationResult,
                        astNodeObjectCommitResult,
                        astNodeObjectRetirementGateResult,
                        astNodeObjectExecutionResult,
                        astNodeObjectMaterializationResult,
                        astNodeObjectPayloadIndex,
                        astNodeObjectDeliveryRoute,
                        astNodeObjectPreparedDeliveryWork,
                        astNodeObjectDeliveryResult);
        // Seeds the state mutation group from the delivery handoff's delivery result, so that
        // handoff must be built first.
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
                stateMutationBoundaryResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
                        .fromDeliveryResult(
                                astNodeDeliveryHandoff.getAstNodeObjectDeliveryResult());
        // The local named stateMutationStageResult holds the state mutation application result.
        // The next factory receives it as a stage result.
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult
                stateMutationStageResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult
                        .fromStateMutationBoundaryResult(
                                stateMutationBoundaryResult);
        // Output, finalization, commit intent and commit follow here. Each is taken from the value
        // just before it.
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult
                stateMutationOutputResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult
                        .fromStateMutationStageResult(
                                stateMutationStageResult);
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult
                stateMutationFinalizationResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult
                        .fromStateMutationOutputResult(
                                stateMutationOutputResult);
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult
                stateMutationCommitIntentResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult
                        .fromStateMutationFinalizationResult(
                                stateMutationFinalizationResult);
        // The state mutation commit result closes this group. It is read back through
        // getCommitResult to start the commit application group.
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult
                stateMutationCommitResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult
                        .fromStateMutationCommitIntentResult(
                                stateMutationCommitIntentResult);

        // Packs the six state mutation results in build order.
        final XL16USourceOwnedLegacyBehaviorAstNodeStateMutationHandoff
                astNodeStateMutationHandoff =
                XL16USourceOwnedLegacyBehaviorAstNodeStateMutationHandoff.of(
                        stateMutationBoundaryResult,
                        stateMutationStageResult,
                        stateMutationOutputResult,
                        stateMutationFinalizationResult,
                        stateMutationCommitIntentResult,
                        stateMutationCommitResult);
        // The gate comes first. The commit application result below is derived from the gate
        // result, not directly from the commit result.
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult
                commitApplicationGateResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult
                        .fromStateMutationCommitResult(
                                astNodeStateMutationHandoff.getCommitResult());
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult
                commitApplicationResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult
                        .fromCommitApplicationGateResult(commitApplicationGateResult);
        // Output, finalization, completion and delivery activation follow, each built from its
        // predecessor only.
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult
                commitApplicationOutputResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult
                        .fromCommitApplicationResult(commitApplicationResult);
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult
                commitApplicationFinalizationResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult
                        .fromCommitApplicationOutputResult(commitApplicationOutputResult);
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult
                commitApplicationCompletionResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult
                        .fromCommitApplicationFinalizationResult(
                                commitApplicationFinalizationResult);
        // The delivery activation result ends the commit application group and seeds the dispatch
        // group.
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult
                commitApplicationDeliveryActivationResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult
                        .fromCommitApplicationCompletionResult(
                                commitApplicationCompletionResult);

        // Packs the six commit application results in build order.
        final XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationHandoff
                astNodeCommitApplicationHandoff =
                XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationHandoff.of(
                        commitApplicationGateResult,
                        commitApplicationResult,
                        commitApplicationOutputResult,
                        commitApplicationFinalizationResult,
                        commitApplicationCompletionResult,
                        commitApplicationDeliveryActivationResult);
        // Seeds the last group from the commit application handoff's delivery activation result.
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult
                commitApplicationCallSiteResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult
                        .fromDeliveryActivationResult(
                                astNodeCommitApplicationHandoff.getDeliveryActivationResult());
        // Call site leads to invocation, then invocation binding, then invocation execution, then
        // implementation. These repeat the shape of the earlier backend group.
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult
                commitApplicationInvocationResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult
                        .fromCallSiteResult(commitApplicationCallSiteResult);
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult
                commitApplicationInvocationBindingResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult
                        .fromInvocationResult(
                                commitApplicationInvocationResult);
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult
                commitApplicationInvocationExecutionResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult
                        .fromInvocationBindingResult(
                                commitApplicationInvocationBindingResult);
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult
                commitApplicationImplementationResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult
                        .fromBackendInvocationExecutionResult(
                                commitApplicationInvocationExecutionResult);
        // The local named commitApplicationStageOutputResult holds the commit application snapshot
        // result.
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult
                commitApplicationStageOutputResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult
                        .fromBackendImplementationResult(
                                commitApplicationImplementationResult);
        // The local named commitApplicationBackendFinalizationResult holds the backend closure
        // result. It is the last value derived in the chain, and no later step reads it.
        final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult
                commitApplicationBackendFinalizationResult =
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult
                        .fromStageOutputResult(
                                commitApplicationStageOutputResult);

        // Packs the seven dispatch results in build order.
        final XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationDispatchHandoff
                astNodeCommitApplicationDispatchHandoff =
                XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationDispatchHandoff.of(
                        commitApplicationCallSiteResult,
                        commitApplicationInvocationResult,
                        commitApplicationInvocationBindingResult,
                        commitApplicationInvocationExecutionResult,
                        commitApplicationImplementationResult,
                        commitApplicationStageOutputResult,
                        commitApplicationBackendFinalizationResult);

        // Goes through of, so the handoffs built here pass through the same constructor checks as
        // handoffs given to of directly.
        return of(
                coreHandoff,
                effectHandoff,
                backendDispatchHandoff,
                astNodeDeliveryHandoff,
                astNodeStateMutationHandoff,
                astNodeCommitApplicationHandoff,
                astNodeCommitApplicationDispatchHandoff);
    }

    /**
     * Every instance passes through the seven requireNotNull calls below, because this constructor
     * is private. The value each call returns is what gets stored.
     */
    private XL16USourceOwnedLegacyBehaviorConstruction(
            final XL16USourceOwnedLegacyBehaviorCoreHandoff coreHandoff,
            final XL16USourceOwnedLegacyBehaviorEffectHandoff effectHandoff,
            final XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff backendDispatchHandoff,
            final XL16USourceOwnedLegacyBehaviorAstNodeDeliveryHandoff astNodeDeliveryHandoff,
            final XL16USourceOwnedLegacyBehaviorAstNodeStateMutationHandoff
                    astNodeStateMutationHandoff,
            final XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationHandoff
                    astNodeCommitApplicationHandoff,
            final XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationDispatchHandoff
                    astNodeCommitApplicationDispatchHandoff) {
        // Each field stores whatever requireNotNull returns, with the parameter's name as its
        // label. The calls run in field order, from core to commit application dispatch.
        this.coreHandoff = XL16UContracts.requireNotNull(coreHandoff, "coreHandoff");
        this.effectHandoff = XL16UContracts.requireNotNull(effectHandoff, "effectHandoff");
        this.backendDispatchHandoff =
                XL16UContracts.requireNotNull(
                        backendDispatchHandoff,
                        "backendDispatchHandoff");
        this.astNodeDeliveryHandoff =
                XL16UContracts.requireNotNull(
                        astNodeDeliveryHandoff,
                        "astNodeDeliveryHandoff");
        this.astNodeStateMutationHandoff =
                XL16UContracts.requireNotNull(
                        astNodeStateMutationHandoff,
                        "astNodeStateMutationHandoff");
        this.astNodeCommitApplicationHandoff =
                XL16UContracts.requireNotNull(
                        astNodeCommitApplicationHandoff,
                        "astNodeCommitApplicationHandoff");
        this.astNodeCommitApplicationDispatchHandoff =
                XL16UContracts.requireNotNull(
                        astNodeCommitApplicationDispatchHandoff,
                        "astNodeCommitApplicationDispatchHandoff");
    }

    /**
     * Returns the stored core handoff as it is, with no copy or further check.
     */
    public XL16USourceOwnedLegacyBehaviorCoreHandoff getCoreHandoff() {
        return coreHandoff;
    }
    /**
     * Returns the effect handoff, whose final handoff activation result fed the backend dispatch
     * group.
     */
    public XL16USourceOwnedLegacyBehaviorEffectHandoff getEffectHandoff() { return effectHandoff; }
    /**
     * Returns the backend dispatch handoff, whose node update result fed the delivery group.
     */
    public XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff getBackendDispatchHandoff() {
        return backendDispatchHandoff;
    }
    /**
     * Returns the AST node delivery handoff, whose delivery result fed the state mutation group.
     */
    public XL16USourceOwnedLegacyBehaviorAstNodeDeliveryHandoff getAstNodeDeliveryHandoff() {
        return astNodeDeliveryHandoff;
    }
    /**
     * Returns the state mutation handoff, whose commit result fed the commit application group.
     */
    public XL16USourceOwnedLegacyBehaviorAstNodeStateMutationHandoff
            getAstNodeStateMutationHandoff() {
        return astNodeStateMutationHandoff;
    }
    /**
     * Returns the commit application handoff, whose delivery activation result fed the dispatch
     * group.
     */
    public XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationHandoff
            getAstNodeCommitApplicationHandoff() {
        return astNodeCommitApplicationHandoff;
    }
    /**
     * Returns the last handoff in the chain. No other handoff is derived from it.
     */
    public XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationDispatchHandoff
            getAstNodeCommitApplicationDispatchHandoff() {
        return astNodeCommitApplicationDispatchHandoff;
    }
}
