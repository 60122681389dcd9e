package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutableRuntimeResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendMigrationPayloadSummary;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationHandoff;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeExecutionHandoff;
import de.bramelin.xl.compiler.xl16u.backend.XL16USemanticLegacyBackendHandoff;

/**
 * Central object of the XL16U backend migration: built once from a prepared program, it keeps
 * every intermediate stage as a final field. The constructor wires them together in strict
 * dependency order, and later stages reach earlier results through the private getRetained getters
 * below.
 */
public final class XL16UBackendMigrationHandoff {
    private final XL16UPreparedProgram prepared;
    private final XL16UDiagnosticsHandoff diagnosticsHandoff;
    private final XL16UBackendMigrationWorkQueue workQueue;
    private final XL16UBackendExpressionSiteQueue expressionSiteQueue;
    private final XL16UBackendResolverQueue resolverQueue;
    private final XL16UForeignBoundaryBackendHandoff foreignBoundaryBackendHandoff;
    private final XL16UBackendMetadataQueue metadataQueue;
    private final XL16UBackendLookupPayload backendLookupPayload;
    private final XL16UBackendMigrationPayloadSummary payloadSummary;
    private final XL16UBackendMigrationPlan migrationPlan;
    private final XL16UEarlyBackendConstruction earlyBackendConstruction;
    private final XL16UAstOwnedSourceExpressionConstruction astOwnedSourceExpressionConstruction;
    private final XL16USourceOwnedLegacyGuardedEmissionConstruction sourceOwnedLegacyGuardedEmissionConstruction;
    private final XL16USourceOwnedLegacyBehaviorConstruction sourceOwnedLegacyBehaviorConstruction;
    private final XL16UCommitAppMutationConstruction commitAppMutationConstruction;
    private final XL16UCommitAppStateTailComposition commitAppStateTailComposition;
    private final XL16USemanticLegacyConstruction semanticLegacyConstruction;
    private final XL16UCompilerScopeConstruction compilerScopeConstruction;
    private final XL16UBackendRuntimeExecutionConstruction backendRuntimeExecutionConstruction;
    private final XL16UBackendRuntimeAstHookConstruction backendRuntimeAstHookConstruction;
    private final XL16URuntimeHookExecutableConstruction runtimeHookExecutableConstruction;
    private final XL16URuntimeHookPrimaryConstruction runtimeHookPrimaryConstruction;
    private final XL16URuntimeHookBackendConstruction runtimeHookBackendConstruction;
    private final XL16UBehaviorRuntimeHookCodegenConstruction behaviorRuntimeHookCodegenConstruction;
    private final XL16UBehaviorBackendConcreteTargetConstruction behaviorBackendConcreteTargetConstruction;
    private final XL16UBehaviorBackendRouteConstruction behaviorBackendRouteConstruction;
    private final XL16UFinalAstOwnedCodegenPipeline finalAstOwnedCodegenPipeline;
    private final XL16UFinalAstOwnedCodegenUseIntegrationResult finalAstOwnedCodegenUseIntegrationResult;
    private final XL16UFinalAstOwnedCodegenUseResult finalAstOwnedCodegenUseResult;
    private final XL16UFinalAstOwnedCodegenRouteExecutionResult finalAstOwnedCodegenRouteExecutionResult;
    private final XL16UFinalAstOwnedCodegenDirectExecution finalAstOwnedCodegenDirectExecution;
    private final XL16UBackendProductExecutionPlan backendProductExecutionPlan;
    private final XL16UFrontendTypedAstHandoff frontendTypedAstHandoff;

    /**
     * Field order matters here. Several getRetained getters read from construction fields, so a
     * step that calls one must come after the field it reads is assigned. Otherwise it sees null.
     */
    private XL16UBackendMigrationHandoff(XL16UPreparedProgram prepared) {
        // The prepared program is checked for program sources before anything else reads it. The
        // checked value is what this.prepared keeps.
        this.prepared = XL16UContracts.requirePreparedWithProgramSources(prepared);
        this.diagnosticsHandoff = XL16UDiagnosticsHandoff.fromProgram(this.prepared.getProgram());
        this.frontendTypedAstHandoff =
                XL16UFrontendTypedAstHandoff.fromSummary(this.prepared.getProgram().getFrontendParseSummary());
        this.workQueue = XL16UBackendMigrationWorkQueue.fromLoweringPlan(prepared.getLoweringPlan());
        this.expressionSiteQueue = XL16UBackendExpressionSiteQueue.fromProgram(prepared.getProgram());
        this.resolverQueue = XL16UBackendResolverQueue.fromProgram(prepared.getProgram());
        // Foreign-boundary chain: each stage is built only from the stage directly before it
        // (conversion plan, bytecode request, prepared work, bytecode plan, emission,
        // source-expression binding). All six are handed to one backend handoff so consumers can
        // see every stage, not just the last.
        XL16UForeignBoundaryConversionPlanResult foreignBoundaryConversionPlanResult =
                XL16UForeignBoundaryConversionPlanResult.fromResolverQueue(resolverQueue);
        XL16UForeignBoundaryBytecodeRequestResult foreignBoundaryBytecodeRequestResult =
                XL16UForeignBoundaryBytecodeRequestResult.fromPlanResult(foreignBoundaryConversionPlanResult);
        XL16UForeignBoundaryPreparedWork foreignBoundaryPreparedWork =
                XL16UForeignBoundaryPreparedWork.fromRequestResult(foreignBoundaryBytecodeRequestResult);
        XL16UForeignBoundaryBytecodePlan foreignBoundaryBytecodePlan =
                XL16UForeignBoundaryBytecodePlan.fromPreparedWork(foreignBoundaryPreparedWork);
        XL16UForeignBoundaryBytecodeEmissionResult foreignBoundaryBytecodeEmissionResult =
                XL16UForeignBoundaryBytecodeEmissionResult.fromBytecodePlan(foreignBoundaryBytecodePlan);
        XL16UForeignBoundarySourceExpressionEmissionBindingResult sourceExpressionEmissionBindingResult =
                XL16UForeignBoundarySourceExpressionEmissionBindingResult.fromEmissionResult(
                        foreignBoundaryBytecodeEmissionResult);
        this.foreignBoundaryBackendHandoff = XL16UForeignBoundaryBackendHandoff.of(
                foreignBoundaryConversionPlanResult,
                foreignBoundaryBytecodeRequestResult,
                foreignBoundaryPreparedWork,
                foreignBoundaryBytecodePlan,
                foreignBoundaryBytecodeEmissionResult,
                sourceExpressionEmissionBindingResult);
        this.metadataQueue = XL16UBackendMetadataQueue.fromProgram(prepared.getProgram());
        // The lookup payload and payload summary are created before the migration plan, because
        // the plan receives this object.
        this.backendLookupPayload = createBackendLookupPayload();
        this.payloadSummary = createPayloadSummary();
        // The partly built handoff escapes here. Every field assigned below this line is still
        // null when fromHandoff runs, so it can only use queues, payloads and other fields
        // assigned above.
        this.migrationPlan = XL16UBackendMigrationPlan.fromHandoff(this);
        this.earlyBackendConstruction = XL16UEarlyBackendConstruction.fromPreparedProgram(
                prepared,
                migrationPlan,
                expressionSiteQueue,
                resolverQueue,
                metadataQueue);
        // Needs the semantic AST handoff from the early backend construction, so it must follow
        // it.
        this.astOwnedSourceExpressionConstruction = XL16UAstOwnedSourceExpressionConstruction.fromEarlyBackend(
                earlyBackendConstruction.getSemanticAstHandoff(),
                backendLookupPayload,
                foreignBoundaryBackendHandoff);
        // Source-owned chain: integration, attachment, code-generation boundary, then consumption.
        // Each is built from the one before. These stay local rather than fields because they are
        // only passed on here and to the semantic-legacy construction below.
        XL16USourceOwnedSemanticBackendIntegrationResult sourceOwnedSemanticBackendIntegrationResult =
                XL16USourceOwnedSemanticBackendIntegrationResult.fromEmitterResult(getSemanticAstBackendEmitterResult());
        XL16USourceOwnedSemanticCodeGenerationAttachmentResult sourceOwnedSemanticCodeGenerationAttachmentResult =
                XL16USourceOwnedSemanticCodeGenerationAttachmentResult
                        .fromIntegrationResult(sourceOwnedSemanticBackendIntegrationResult);
        XL16USourceOwnedLegacyCodeGenerationBoundaryResult codeGenerationBoundaryResult =
                XL16USourceOwnedLegacyCodeGenerationBoundaryResult
                        .fromAttachmentResult(sourceOwnedSemanticCodeGenerationAttachmentResult);
        XL16USourceOwnedLegacyBackendConsumptionResult sourceOwnedLegacyBackendConsumptionResult =
                XL16USourceOwnedLegacyBackendConsumptionResult
                        .fromBoundaryResult(codeGenerationBoundaryResult);
        this.sourceOwnedLegacyGuardedEmissionConstruction =
                XL16USourceOwnedLegacyGuardedEmissionConstruction
                        .fromConsumptionResult(sourceOwnedLegacyBackendConsumptionResult);
        // The behaviour, commit-app mutation and state-tail steps each take a retained handoff
        // from the step before. Reordering these three lines changes what each one receives.
        this.sourceOwnedLegacyBehaviorConstruction =
                XL16USourceOwnedLegacyBehaviorConstruction.fromGuardedEmissionHandoff(
                        getRetainedSourceOwnedLegacyBackendGuardedEmissionHandoff());
        this.commitAppMutationConstruction =
                XL16UCommitAppMutationConstruction.fromAstNodeCommitApplicationDispatch(
                        getRetainedSourceOwnedLegacyBehaviorAstNodeCommitApplicationDispatchHandoff());
        this.commitAppStateTailComposition =
                XL16UCommitAppStateTailComposition.fromDispatchHandoff(
                        getRetainedCommitAppMutationApplicationStateApplicationDispatchHandoff());
        // Receives all five results of the source-owned chain, including the intermediate ones,
        // not just the final consumption result.
        this.semanticLegacyConstruction =
                XL16USemanticLegacyConstruction.fromSourceOwnedConsumption(
                        getSemanticAstBackendEmitterResult(),
                        sourceOwnedSemanticBackendIntegrationResult,
                        sourceOwnedSemanticCodeGenerationAttachmentResult,
                        codeGenerationBoundaryResult,
                        sourceOwnedLegacyBackendConsumptionResult);
        // Reads semanticLegacyConstruction through getRetainedSemanticLegacyBackendHandoff. It
        // must therefore come after that field is set at the step above.
        this.backendRuntimeExecutionConstruction =
                XL16UBackendRuntimeExecutionConstruction.fromSnapshots(
                        getSemanticAstBackendConsumerSnapshot(),
                        getRetainedSemanticLegacyBackendHandoff().getEffectApplicationConsumerSnapshot(),
                        getCommitAppStateTailConsumerSnapshot());
        // getRetainedBackendRuntimeAstMutationHandoff reads backendRuntimeExecutionConstruction,
        // assigned just above. Moving this earlier would dereference null.
        this.backendRuntimeAstHookConstruction =
                XL16UBackendRuntimeAstHookConstruction.fromAstMutation(
                        getRetainedBackendRuntimeAstMutationHandoff(),
                        getSemanticAstBackendConsumptionResult(),
                        prepared.getProgram().getSymbolMetadata(),
                        prepared.getLoweringPlan());
        // Both inputs come from getters over backendRuntimeAstHookConstruction and
        // backendRuntimeExecutionConstruction, so both must already be assigned.
        this.runtimeHookExecutableConstruction =
                XL16URuntimeHookExecutableConstruction.fromPayloadPublication(
                        getRetainedRuntimeHookPayloadPublicationResult(),
                        getRetainedBackendExecutableRuntimeResult());
        // Uses the three behaviour and commit-app fields assigned earlier, plus the AST bridge
        // handoff from backendRuntimeAstHookConstruction.
        this.behaviorBackendRouteConstruction =
                XL16UBehaviorBackendRouteConstruction.fromBehaviorAndCommitApp(
                        this.sourceOwnedLegacyBehaviorConstruction,
                        this.commitAppMutationConstruction,
                        this.commitAppStateTailComposition,
                        getRetainedBackendRuntimeAstBridgeHandoff());
        // Collects handoffs from the semantic-legacy, runtime-AST-hook and runtime-hook-executable
        // constructions. It must run after all three.
        this.compilerScopeConstruction =
                XL16UCompilerScopeConstruction.fromProgramAndBackendHandoffs(
                        prepared.getProgram(),
                        prepared.getLoweringPlan(),
                        getRetainedSourceOwnedSemanticLegacyBackendHandoff(),
                        getRetainedBackendRuntimeAstBridgeHandoff(),
                        getRetainedBackendRuntimeHookCallHandoff(),
                        getRetainedBackendRuntimeHookPayloadHandoff(),
                        getRetainedRuntimeHookBytecodeBackendHandoff(),
                        getRetainedRuntimeHookInstructionBackendHandoff(),
                        getRetainedRuntimeHookExecutableBackendHandoff(),
                        getBackendMigrationWorkPackages(),
                        getAstOwnedBackendOwnershipGate());
        // getRetainedCompilerScopeHandoff reads compilerScopeConstruction, so this step has to
        // follow it.
        this.runtimeHookPrimaryConstruction =
                XL16URuntimeHookPrimaryConstruction.fromCompilerScopeAndBackendHandoffs(
                        getRetainedCompilerScopeHandoff(),
                        getRetainedBackendRuntimeAstEmissionHandoff(),
                        getRetainedBackendRuntimeAstBridgeHandoff(),
                        getRetainedRuntimeHookExecutableBackendHandoff(),
                        getRetainedBackendExecutableRuntimeResult());
        // Reads the behaviour route handoff and the selected-primary attachment from
        // runtimeHookPrimaryConstruction, which is assigned just above.
        this.behaviorRuntimeHookCodegenConstruction =
                XL16UBehaviorRuntimeHookCodegenConstruction.fromSelectedPrimaryAttachment(
                        getRetainedBehaviorBackendRouteHandoff().getSelectedCallSiteLinkResult(),
                        getRetainedRuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult(),
                        getRetainedBackendRuntimeAstEmissionHandoff(),
                        getRetainedBackendRuntimeAstBridgeHandoff());
        // Takes the concrete emitter call-site replacement from
        // behaviorRuntimeHookCodegenConstruction, so it must follow that step.
        this.behaviorBackendConcreteTargetConstruction =
                XL16UBehaviorBackendConcreteTargetConstruction.fromRoutesAndEmitter(
                        getRetainedBehaviorBackendRouteHandoff(),
                        getRetainedBehaviorBackendRuntimeRouteTailHandoff(),
                        behaviorRuntimeHookCodegenConstruction
                                .getConcreteEmitterCallSiteReplacementResult());
        // The last construction step. It depends on the primary, behaviour-codegen and
        // concrete-target constructions, so it has to come after all three.
        this.runtimeHookBackendConstruction =
                XL16URuntimeHookBackendConstruction.fromPrimaryAndGuardedTarget(
                        runtimeHookPrimaryConstruction,
                        getRetainedBackendRuntimeAstEmissionHandoff(),
                        behaviorRuntimeHookCodegenConstruction
                                .getConcreteGeneratedMethodBodyEmitterResult(),
                        behaviorBackendConcreteTargetConstruction
                                .getCommitStateApplicationRuntimeTargetHandoff()
                                .getGuardedMutationRuntimeTargetResult());
        // Like the migration plan, the pipeline receives this while it is still being built. The
        // four codegen result fields and backendProductExecutionPlan below are still null at this
        // call.
        this.finalAstOwnedCodegenPipeline =
                XL16UFinalAstOwnedCodegenPipeline.fromHandoff(this);
        // Unwraps the pipeline's delivery result one level per line: use integration, use, route
        // execution, then direct execution. Each field comes from the one before it.
        this.finalAstOwnedCodegenUseIntegrationResult =
                getFinalAstOwnedCodegenDeliveryResult().getUseIntegrationResult();
        this.finalAstOwnedCodegenUseResult =
                finalAstOwnedCodegenUseIntegrationResult.getUseResult();
        this.finalAstOwnedCodegenRouteExecutionResult =
                finalAstOwnedCodegenUseResult.getRouteExecutionResult();
        this.finalAstOwnedCodegenDirectExecution =
                finalAstOwnedCodegenRouteExecutionResult.getDirectExecution();
        // Built only after the direct execution field is set, which is the last of the codegen
        // fields.
        this.backendProductExecutionPlan = createBackendProductExecutionPlan();
        // Attaching the gate and pipeline changes the compiler scope handoff already created
        // above. That handoff is the same object other stages were given earlier, so those stages
        // see the attachment too. It happens last, once both the gate and the direct execution
        // exist.
        getRetainedCompilerScopeHandoff()
                .attachBackendProductPathGate(getBackendProductPathGate());
        getRetainedCompilerScopeHandoff().attachFinalAstOwnedCodegenPipeline(
                getFinalAstOwnedCodegenPipeline(),
                finalAstOwnedCodegenDirectExecution);
    }

    /**
     * The only way to create this class, because the constructor is private. All work runs eagerly
     * in the constructor.
     */
    public static XL16UBackendMigrationHandoff fromPreparedProgram(XL16UPreparedProgram prepared) {
        return new XL16UBackendMigrationHandoff(prepared);
    }

    /**
     * Levels 1 to 5 and the tail, scheduling, delivery, retirement and terminal handoffs all come
     * from the single state-tail composition. These getters only delegate to it.
     */
    private XL16UCommitAppMutationApplicationStateApplicationStateHandoff
            getRetainedCommitAppStateTail1Handoff() {
        return commitAppStateTailComposition.getLevel1Handoff();
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail2Handoff
            getRetainedCommitAppStateTail2Handoff() {
        return commitAppStateTailComposition.getLevel2Handoff();
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail3Handoff
            getRetainedCommitAppStateTail3Handoff() {
        return commitAppStateTailComposition.getLevel3Handoff();
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail4Handoff
            getRetainedCommitAppStateTail4Handoff() {
        return commitAppStateTailComposition.getLevel4Handoff();
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail5Handoff
            getRetainedCommitAppStateTail5Handoff() {
        return commitAppStateTailComposition.getLevel5Handoff();
    }

    private XL16UCommitAppStateTailHandoff getRetainedCommitAppStateTailHandoff() {
        return commitAppStateTailComposition.getTailHandoff();
    }

    private XL16UCommitAppStateTailSchedulingHandoff
            getRetainedCommitAppStateTailSchedulingHandoff() {
        return commitAppStateTailComposition.getSchedulingHandoff();
    }

    private XL16UCommitAppStateTailDeliveryHandoff
            getRetainedCommitAppStateTailDeliveryHandoff() {
        return commitAppStateTailComposition.getDeliveryHandoff();
    }

    private XL16UCommitAppStateTailRetirementHandoff
            getRetainedCommitAppStateTailRetirementHandoff() {
        return commitAppStateTailComposition.getRetirementHandoff();
    }

    private XL16UCommitAppStateTailTerminalHandoff
            getRetainedCommitAppStateTailTerminalHandoff() {
        return commitAppStateTailComposition.getTerminalHandoff();
    }

    /**
     * Delegates to the early backend construction. It is valid once the constructor has assigned
     * that field.
     */
    private XL16USourceOwnedLoweringBackendHandoff getRetainedSourceOwnedLoweringBackendHandoff() {
        return earlyBackendConstruction.getSourceOwnedLoweringHandoff();
    }

    private XL16UExpressionCallableBackendHandoff getRetainedExpressionCallableBackendHandoff() {
        return earlyBackendConstruction.getExpressionCallableHandoff();
    }

    private XL16UMetadataBackendHandoff getRetainedMetadataBackendHandoff() {
        return earlyBackendConstruction.getMetadataHandoff();
    }

    private XL16UCompatibilityReparseRetirementHandoff
            getRetainedCompatibilityReparseRetirementHandoff() {
        return earlyBackendConstruction.getCompatibilityReparseRetirementHandoff();
    }

    private XL16USemanticAstBackendHandoff getRetainedSemanticAstBackendHandoff() {
        return earlyBackendConstruction.getSemanticAstHandoff();
    }

    /**
     * Delegates to the AST-owned source-expression construction, which is assigned right after the
     * early backend.
     */
    private XL16UAstOwnedBackendHandoff getRetainedAstOwnedBackendHandoff() {
        return astOwnedSourceExpressionConstruction.getAstOwnedBackendHandoff();
    }

    private XL16UAstOwnedIntrinsicCallBackendHandoff
            getRetainedAstOwnedIntrinsicCallBackendHandoff() {
        return astOwnedSourceExpressionConstruction.getIntrinsicCallHandoff();
    }

    private XL16UAstOwnedAliasCastBackendHandoff getRetainedAstOwnedAliasCastBackendHandoff() {
        return astOwnedSourceExpressionConstruction.getAliasCastHandoff();
    }

    private XL16UAstOwnedPhysicalProjectionBackendHandoff
            getRetainedAstOwnedPhysicalProjectionBackendHandoff() {
        return astOwnedSourceExpressionConstruction.getPhysicalProjectionHandoff();
    }

    private XL16UAstOwnedRuntimeHookBackendHandoff
            getRetainedAstOwnedRuntimeHookBackendHandoff() {
        return astOwnedSourceExpressionConstruction.getRuntimeHookHandoff();
    }

    private XL16UAstOwnedPhysicalIntegralNormalizationPolicyHandoff
            getRetainedAstOwnedPhysicalIntegralNormalizationPolicyHandoff() {
        return astOwnedSourceExpressionConstruction.getPhysicalIntegralNormalizationPolicyHandoff();
    }

    private XL16UAstRuntimeHookBackendHandoff
            getRetainedAstRuntimeHookBackendHandoff() {
        return astOwnedSourceExpressionConstruction.getAstRuntimeHookHandoff();
    }

    private XL16USourceExpressionBackendHandoff
            getRetainedSourceExpressionBackendHandoff() {
        return astOwnedSourceExpressionConstruction.getSourceExpressionHandoff();
    }

    /**
     * Delegates to the runtime execution construction. The runtime AST hook and executable steps
     * in the constructor depend on these getters.
     */
    private XL16UBackendRuntimeExecutionHandoff getRetainedBackendRuntimeExecutionHandoff() {
        return backendRuntimeExecutionConstruction.getExecutionHandoff();
    }

    private XL16UBackendRuntimeAstMutationHandoff getRetainedBackendRuntimeAstMutationHandoff() {
        return backendRuntimeExecutionConstruction.getAstMutationHandoff();
    }

    private XL16UBackendExecutableRuntimeResult getRetainedBackendExecutableRuntimeResult() {
        return backendRuntimeExecutionConstruction.getExecutableRuntimeResult();
    }

    /**
     * Delegates to the semantic-legacy construction, which is available from its step in the
     * constructor onward.
     */
    private XL16USourceOwnedSemanticLegacyBackendHandoff
            getRetainedSourceOwnedSemanticLegacyBackendHandoff() {
        return semanticLegacyConstruction.getSourceOwnedHandoff();
    }

    private XL16UExpressionCallableSemanticLegacyBackendHandoff
            getRetainedExpressionCallableSemanticLegacyBackendHandoff() {
        return semanticLegacyConstruction.getExpressionCallableHandoff();
    }

    private XL16USemanticLegacyConstruction.MetadataHandoff
            getRetainedMetadataSemanticLegacyBackendHandoff() {
        return semanticLegacyConstruction.getMetadataHandoff();
    }

    private XL16USemanticLegacyBackendHandoff getRetainedSemanticLegacyBackendHandoff() {
        return semanticLegacyConstruction.getAggregateHandoff();
    }

    /**
     * Delegates to the runtime AST hook construction. The bridge and emission handoffs are used by
     * several later constructor steps.
     */
    private XL16UBackendRuntimeAstEmissionHandoff getRetainedBackendRuntimeAstEmissionHandoff() {
        return backendRuntimeAstHookConstruction.getAstEmissionHandoff();
    }

    private XL16UBackendRuntimeAstBridgeHandoff getRetainedBackendRuntimeAstBridgeHandoff() {
        return backendRuntimeAstHookConstruction.getAstBridgeHandoff();
    }

    private XL16UBackendRuntimeHookCallHandoff getRetainedBackendRuntimeHookCallHandoff() {
        return backendRuntimeAstHookConstruction.getHookCallHandoff();
    }

    private XL16UBackendRuntimeHookPayloadHandoff
            getRetainedBackendRuntimeHookPayloadHandoff() {
        return backendRuntimeAstHookConstruction.getHookPayloadHandoff();
    }

    private XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
            getRetainedRuntimeHookPayloadPublicationResult() {
        return backendRuntimeAstHookConstruction.getHookPayloadPublicationResult();
    }

    /**
     * Delegates to the runtime-hook executable construction, which must be assigned before the
     * compiler scope step reads these.
     */
    private XL16URuntimeHookBytecodeBackendHandoff
            getRetainedRuntimeHookBytecodeBackendHandoff() {
        return runtimeHookExecutableConstruction.getBytecodeHandoff();
    }

    private XL16URuntimeHookInstructionBackendHandoff
            getRetainedRuntimeHookInstructionBackendHandoff() {
        return runtimeHookExecutableConstruction.getInstructionHandoff();
    }

    private XL16URuntimeHookExecutableBackendHandoff
            getRetainedRuntimeHookExecutableBackendHandoff() {
        return runtimeHookExecutableConstruction.getExecutableHandoff();
    }

    /**
     * Reads compilerScopeConstruction. It is used both by later construction steps and by the
     * final attach calls.
     */
    private XL16UCompilerScopeHandoff getRetainedCompilerScopeHandoff() {
        return compilerScopeConstruction.getCompilerScopeHandoff();
    }

    private XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult
            getRetainedRuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult() {
        return runtimeHookPrimaryConstruction
                .getSelectedPrimaryGeneratedMethodBodyAttachmentResult();
    }

    private XL16UBehaviorRuntimeHookCodegenConstruction.Handoff
            getRetainedBehaviorRuntimeHookCodegenHandoff() {
        return behaviorRuntimeHookCodegenConstruction.getHandoff();
    }

    private XL16URuntimeHookBackendHandoff getRetainedRuntimeHookBackendHandoff() {
        return runtimeHookBackendConstruction.getHandoff();
    }

}
