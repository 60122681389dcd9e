/*
 * Builds, in one pass, the whole chain of intermediate results that follows a dispatch handoff,
 * and keeps each phase's bundle for later inspection. The static factory first runs five nested
 * levels. Each level's handoff supplies the stage result that seeds the next level. It then folds
 * the last level into a tail result and drives that result through scheduling, delivery,
 * retirement and terminal phases. Each phase starts from a getter on the bundle of the phase
 * before it, so the phases must run in the order written. Once built, the instance holds ten
 * bundles and only hands them out.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Immutable holder: all ten fields are final and are set once by the private constructor, which
 * only the static factory calls.
 */
final class XL16UCommitAppStateTailComposition {
    /**
     * Bundles for levels one to five; the bundles of levels one to four expose the stage result
     * that the next level starts from.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateHandoff level1Handoff;
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail2Handoff level2Handoff;
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail3Handoff level3Handoff;
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail4Handoff level4Handoff;
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail5Handoff level5Handoff;
    /**
     * Combines all five level bundles with the tail result derived from level five.
     */
    private final XL16UCommitAppStateTailHandoff tailHandoff;
    /**
     * Bundles of the three phases after the tail, chained: scheduling hands delivery its payload
     * index, and delivery hands retirement its handoff result.
     */
    private final XL16UCommitAppStateTailSchedulingHandoff schedulingHandoff;
    private final XL16UCommitAppStateTailDeliveryHandoff deliveryHandoff;
    private final XL16UCommitAppStateTailRetirementHandoff retirementHandoff;
    /**
     * Final bundle of terminal summary, terminal gate and consumer snapshot; the only bundle built
     * from values taken out of several other bundles.
     */
    private final XL16UCommitAppStateTailTerminalHandoff terminalHandoff;

    /**
     * Runs every stage eagerly and in a fixed order. If any step throws, the exception propagates
     * and no partial instance is returned.
     */
    static XL16UCommitAppStateTailComposition fromDispatchHandoff(
            XL16UCommitAppMutationApplicationStateApplicationDispatchHandoff dispatchHandoff) {
        // Checked before any stage factory runs, with the parameter name as label.
        XL16UContracts.requireNotNull(dispatchHandoff, "dispatchHandoff");

        // Level one: output, finalization, completion and guarded mutation each derive from the
        // one before, and the tail-2 result closes the level. Levels two to four repeat this
        // five-step shape, and level five stops after the guarded step.
        final XL16UCommitAppMutationApplicationStateApplicationStateOutputResult level1Output =
                XL16UCommitAppMutationApplicationStateApplicationStateOutputResult.fromStageResult(dispatchHandoff.getStageResult());
        final XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult level1Finalization =
                XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult.fromOutputResult(level1Output);
        final XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult level1Completion =
                XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult.fromFinalizationResult(level1Finalization);
        final XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult level1Guarded =
                XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult.fromCompletionResult(level1Completion);
        final XL16UCommitAppMutationApplicationStateApplicationStateTail2Result level1Tail =
                XL16UCommitAppMutationApplicationStateApplicationStateTail2Result.fromGuardedMutationResult(level1Guarded);
        // The bundle stores all five level results; its stage result, not the local tail variable,
        // is what level two reads next.
        final XL16UCommitAppMutationApplicationStateApplicationStateHandoff level1Handoff =
                XL16UCommitAppMutationApplicationStateApplicationStateHandoff.of(
                        level1Output, level1Finalization, level1Completion, level1Guarded, level1Tail);

        // Level two starts from level one's bundled stage result, so level one must be complete
        // before this line.
        final XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult level2Output =
                XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult.fromStageResult(level1Handoff.getStageResult());
        final XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult level2Finalization =
                XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult.fromOutputResult(level2Output);
        final XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult level2Completion =
                XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult.fromFinalizationResult(level2Finalization);
        final XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult level2Guarded =
                XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult.fromCompletionResult(level2Completion);
        final XL16UCommitAppMutationApplicationStateApplicationStateTail3Result level2Tail =
                XL16UCommitAppMutationApplicationStateApplicationStateTail3Result.fromGuardedMutationResult(level2Guarded);
        final XL16UCommitAppMutationApplicationStateApplicationStateTail2Handoff level2Handoff =
                XL16UCommitAppMutationApplicationStateApplicationStateTail2Handoff.of(
                        level2Output, level2Finalization, level2Completion, level2Guarded, level2Tail);

        // Level three repeats the shape, seeded from level two's bundled stage result.
        final XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult level3Output =
                XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult.fromStageResult(level2Handoff.getStageResult());
        final XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult level3Finalization =
                XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult.fromOutputResult(level3Output);
        final XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult level3Completion =
                XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult.fromFinalizationResult(level3Finalization);
        final XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult level3Guarded =
                XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult.fromCompletionResult(level3Completion);
        final XL16UCommitAppMutationApplicationStateApplicationStateTail4Result level3Tail =
                XL16UCommitAppMutationApplicationStateApplicationStateTail4Result.fromGuardedMutationResult(level3Guarded);
        final XL16UCommitAppMutationApplicationStateApplicationStateTail3Handoff level3Handoff =
                XL16UCommitAppMutationApplicationStateApplicationStateTail3Handoff.of(
                        level3Output, level3Finalization, level3Completion, level3Guarded, level3Tail);

        // Level four repeats the shape, seeded from level three's bundled stage result.
        final XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult level4Output =
                XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult.fromStageResult(level3Handoff.getStageResult());
        final XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult level4Finalization =
                XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult.fromOutputResult(level4Output);
        final XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult level4Completion =
                XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult.fromFinalizationResult(level4Finalization);
        final XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult level4Guarded =
                XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult.fromCompletionResult(level4Completion);
        final XL16UCommitAppMutationApplicationStateApplicationStateTail5Result level4Tail =
                XL16UCommitAppMutationApplicationStateApplicationStateTail5Result.fromGuardedMutationResult(level4Guarded);
        final XL16UCommitAppMutationApplicationStateApplicationStateTail4Handoff level4Handoff =
                XL16UCommitAppMutationApplicationStateApplicationStateTail4Handoff.of(
                        level4Output, level4Finalization, level4Completion, level4Guarded, level4Tail);

        // Level five has no tail result of its own; its guarded mutation result leaves the levels
        // through the bundle instead.
        final XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult level5Output =
                XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult.fromStageResult(level4Handoff.getStageResult());
        final XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult level5Finalization =
                XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult.fromOutputResult(level5Output);
        final XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult level5Completion =
                XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult.fromFinalizationResult(level5Finalization);
        final XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult level5Guarded =
                XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult.fromCompletionResult(level5Completion);
        // Unlike the earlier bundles, this one takes level four's stage result as its first
        // argument in place of a tail result.
        final XL16UCommitAppMutationApplicationStateApplicationStateTail5Handoff level5Handoff =
                XL16UCommitAppMutationApplicationStateApplicationStateTail5Handoff.of(
                        level4Handoff.getStageResult(), level5Output, level5Finalization, level5Completion, level5Guarded);

        // The tail result is read from the level-five bundle's guarded mutation result, which ends
        // the level chain.
        final de.bramelin.xl.compiler.xl16u.XL16UCommitAppStateTailResult tailResult =
                XL16UCommitAppStateTailResult.fromGuardedMutationResult(level5Handoff.getGuardedMutationResult());
        // The tail bundle carries all five levels, and it later supplies the stage list and the
        // deprecated count for the consumer snapshot.
        final XL16UCommitAppStateTailHandoff tailHandoff = XL16UCommitAppStateTailHandoff.of(
                level1Handoff,
                level2Handoff,
                level3Handoff,
                level4Handoff,
                level5Handoff,
                tailResult);

        // Scheduling phase: seven results in a strict chain from summary to delivery payload
        // index, each built only from the one before it.
        final XL16UCommitAppStateTailSummary summary = XL16UCommitAppStateTailSummary.of(tailHandoff.getTailResult());
        final XL16UCommitAppStateTailRoute route = XL16UCommitAppStateTailRoute.fromSummary(summary);
        final XL16UCommitAppStateTailPayloadIndex payloadIndex = XL16UCommitAppStateTailPayloadIndex.fromRoute(route);
        final XL16UCommitAppStateTailDispatchPlan dispatchPlan =
                XL16UCommitAppStateTailDispatchPlan.fromPayloadIndex(payloadIndex);
        final XL16UCommitAppStateTailExecutionResult executionResult =
                XL16UCommitAppStateTailExecutionResult.fromDispatchPlan(dispatchPlan);
        final XL16UCommitAppStateTailMaterializationResult materialization =
                XL16UCommitAppStateTailMaterializationResult.fromExecutionResult(executionResult);
        final XL16UCommitAppStateTailDeliveryPayloadIndex deliveryPayloadIndex =
                XL16UCommitAppStateTailDeliveryPayloadIndex.fromMaterializationResult(materialization);
        // The delivery payload index stored here is read back twice, once to start delivery and
        // once to build the terminal summary.
        final XL16UCommitAppStateTailSchedulingHandoff schedulingHandoff =
                XL16UCommitAppStateTailSchedulingHandoff.of(
                        summary,
                        route,
                        payloadIndex,
                        dispatchPlan,
                        executionResult,
                        materialization,
                        deliveryPayloadIndex);

        // Delivery phase starts from the scheduling bundle's payload index and runs eight steps,
        // ending in a handoff result.
        final XL16UCommitAppStateTailDeliveryRoute deliveryRoute =
                XL16UCommitAppStateTailDeliveryRoute.fromPayloadIndex(schedulingHandoff.getDeliveryPayloadIndex());
        final XL16UCommitAppStateTailPreparedDeliveryWork preparedDelivery =
                XL16UCommitAppStateTailPreparedDeliveryWork.fromDeliveryRoute(deliveryRoute);
        final XL16UCommitAppStateTailDeliveryResult deliveryResult =
                XL16UCommitAppStateTailDeliveryResult.fromPreparedDeliveryWork(preparedDelivery);
        final XL16UCommitAppStateTailDeliveryActivationResult activation =
                XL16UCommitAppStateTailDeliveryActivationResult.fromDeliveryResult(deliveryResult);
        final XL16UCommitAppStateTailFinalizationResult finalization =
                XL16UCommitAppStateTailFinalizationResult.fromActivationResult(activation);
        final XL16UCommitAppStateTailCommitIntentResult commitIntent =
                XL16UCommitAppStateTailCommitIntentResult.fromFinalizationResult(finalization);
        final XL16UCommitAppStateTailCommitResult commitResult =
                XL16UCommitAppStateTailCommitResult.fromCommitIntentResult(commitIntent);
        final XL16UCommitAppStateTailHandoffResult handoffResult =
                XL16UCommitAppStateTailHandoffResult.fromCommitResult(commitResult);
        final XL16UCommitAppStateTailDeliveryHandoff deliveryHandoff =
                XL16UCommitAppStateTailDeliveryHandoff.of(
                        deliveryRoute,
                        preparedDelivery,
                        deliveryResult,
                        activation,
                        finalization,
                        commitIntent,
                        commitResult,
                        handoffResult);

        // Retirement phase starts from the delivery bundle's handoff result and runs eight steps,
        // ending in a completion result.
        final XL16UCommitAppStateTailRetirementGateResult retirementGate =
                XL16UCommitAppStateTailRetirementGateResult.fromHandoffResult(deliveryHandoff.getHandoffResult());
        final XL16UCommitAppStateTailRetirementPlan retirementPlan =
                XL16UCommitAppStateTailRetirementPlan.fromGateResult(retirementGate);
        final XL16UCommitAppStateTailRetirementResult retirementResult =
                XL16UCommitAppStateTailRetirementResult.fromRetirementPlan(retirementPlan);
        final XL16UCommitAppStateTailRetirementSummary retirementSummary =
                XL16UCommitAppStateTailRetirementSummary.of(retirementResult);
        final XL16UCommitAppStateTailRetirementRoute retirementRoute =
                XL16UCommitAppStateTailRetirementRoute.fromSummary(retirementSummary);
        final XL16UCommitAppStateTailRetirementAuditResult auditResult =
                XL16UCommitAppStateTailRetirementAuditResult.fromRoute(retirementRoute);
        final XL16UCommitAppStateTailRetirementPublicationResult publication =
                XL16UCommitAppStateTailRetirementPublicationResult.fromAuditResult(auditResult);
        final XL16UCommitAppStateTailRetirementCompletionResult completion =
                XL16UCommitAppStateTailRetirementCompletionResult.fromPublicationResult(publication);
        final XL16UCommitAppStateTailRetirementHandoff retirementHandoff =
                XL16UCommitAppStateTailRetirementHandoff.of(
                        retirementGate,
                        retirementPlan,
                        retirementResult,
                        retirementSummary,
                        retirementRoute,
                        auditResult,
                        publication,
                        completion);

        // The terminal summary gathers twelve values, all read through getters: two from
        // scheduling, six from delivery and four from retirement. The level and tail bundles
        // contribute nothing here.
        final XL16UCommitAppStateTailTerminalSummary terminalSummary = XL16UCommitAppStateTailTerminalSummary.of(
                schedulingHandoff.getSummary(),
                schedulingHandoff.getDeliveryPayloadIndex(),
                deliveryHandoff.getDeliveryResult(),
                deliveryHandoff.getDeliveryActivationResult(),
                deliveryHandoff.getFinalizationResult(),
                deliveryHandoff.getCommitIntentResult(),
                deliveryHandoff.getCommitResult(),
                deliveryHandoff.getHandoffResult(),
                retirementHandoff.getSummary(),
                retirementHandoff.getAuditResult(),
                retirementHandoff.getPublicationResult(),
                retirementHandoff.getCompletionResult());
        // The gate depends only on the terminal summary.
        final XL16UCommitAppStateTailTerminalGateResult terminalGate =
                XL16UCommitAppStateTailTerminalGateResult.fromSummary(terminalSummary);
        // The snapshot pairs the terminal summary and gate with the stage list and the deprecated
        // count taken from the tail bundle.
        final XL16UCommitAppStateTailConsumerSnapshot snapshot = XL16UCommitAppStateTailConsumerSnapshot.of(
                terminalSummary,
                terminalGate,
                tailHandoff.getStages(),
                tailHandoff.getDeprecatedStageStackStageCount());
        final XL16UCommitAppStateTailTerminalHandoff terminalHandoff =
                XL16UCommitAppStateTailTerminalHandoff.of(terminalSummary, terminalGate, snapshot);

        // All ten bundles are kept, including the intermediate ones, so callers can inspect any
        // phase.
        return new XL16UCommitAppStateTailComposition(
                level1Handoff,
                level2Handoff,
                level3Handoff,
                level4Handoff,
                level5Handoff,
                tailHandoff,
                schedulingHandoff,
                deliveryHandoff,
                retirementHandoff,
                terminalHandoff);
    }

    /**
     * Private, so it is reached only through fromDispatchHandoff. Each bundle goes through
     * requireNotNull with its name as label, in field order.
     */
    private XL16UCommitAppStateTailComposition(
            XL16UCommitAppMutationApplicationStateApplicationStateHandoff level1Handoff,
            XL16UCommitAppMutationApplicationStateApplicationStateTail2Handoff level2Handoff,
            XL16UCommitAppMutationApplicationStateApplicationStateTail3Handoff level3Handoff,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4Handoff level4Handoff,
            XL16UCommitAppMutationApplicationStateApplicationStateTail5Handoff level5Handoff,
            XL16UCommitAppStateTailHandoff tailHandoff,
            XL16UCommitAppStateTailSchedulingHandoff schedulingHandoff,
            XL16UCommitAppStateTailDeliveryHandoff deliveryHandoff,
            XL16UCommitAppStateTailRetirementHandoff retirementHandoff,
            XL16UCommitAppStateTailTerminalHandoff terminalHandoff) {
        this.level1Handoff = XL16UContracts.requireNotNull(level1Handoff, "level1Handoff");
        this.level2Handoff = XL16UContracts.requireNotNull(level2Handoff, "level2Handoff");
        this.level3Handoff = XL16UContracts.requireNotNull(level3Handoff, "level3Handoff");
        this.level4Handoff = XL16UContracts.requireNotNull(level4Handoff, "level4Handoff");
        this.level5Handoff = XL16UContracts.requireNotNull(level5Handoff, "level5Handoff");
        this.tailHandoff = XL16UContracts.requireNotNull(tailHandoff, "tailHandoff");
        this.schedulingHandoff = XL16UContracts.requireNotNull(schedulingHandoff, "schedulingHandoff");
        this.deliveryHandoff = XL16UContracts.requireNotNull(deliveryHandoff, "deliveryHandoff");
        this.retirementHandoff = XL16UContracts.requireNotNull(retirementHandoff, "retirementHandoff");
        this.terminalHandoff = XL16UContracts.requireNotNull(terminalHandoff, "terminalHandoff");
    }

    /**
     * Accessors return the stored bundles by reference, with no copying or extra checks.
     */
    public XL16UCommitAppMutationApplicationStateApplicationStateHandoff getLevel1Handoff() {
        return level1Handoff;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail2Handoff getLevel2Handoff() {
        return level2Handoff;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail3Handoff getLevel3Handoff() {
        return level3Handoff;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail4Handoff getLevel4Handoff() {
        return level4Handoff;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail5Handoff getLevel5Handoff() {
        return level5Handoff;
    }

    public XL16UCommitAppStateTailHandoff getTailHandoff() {
        return tailHandoff;
    }

    public XL16UCommitAppStateTailSchedulingHandoff getSchedulingHandoff() {
        return schedulingHandoff;
    }

    public XL16UCommitAppStateTailDeliveryHandoff getDeliveryHandoff() {
        return deliveryHandoff;
    }

    public XL16UCommitAppStateTailRetirementHandoff getRetirementHandoff() {
        return retirementHandoff;
    }

    public XL16UCommitAppStateTailTerminalHandoff getTerminalHandoff() {
        return terminalHandoff;
    }
}
