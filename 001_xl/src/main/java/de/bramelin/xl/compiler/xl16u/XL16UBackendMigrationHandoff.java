package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution;
import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput;
import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutableRuntimeResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendMigrationPayloadSummary;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationHandoff;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeExecutionHandoff;
import de.bramelin.xl.compiler.xl16u.backend.XL16USemanticLegacyBackendHandoff;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadataRegistry;

import java.util.List;

import org.objectweb.asm.MethodVisitor;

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
     * Delegate to the source-owned guarded emission, behaviour and commit-app mutation
     * constructions. Each is valid once the constructor has assigned its construction.
     */
    private XL16USourceOwnedLegacyBackendGuardedEmissionHandoff
            getRetainedSourceOwnedLegacyBackendGuardedEmissionHandoff() {
        return sourceOwnedLegacyGuardedEmissionConstruction.getGuardedEmissionHandoff();
    }

    private XL16USourceOwnedLegacyBehaviorCoreHandoff
            getRetainedSourceOwnedLegacyBehaviorCoreHandoff() {
        return sourceOwnedLegacyBehaviorConstruction.getCoreHandoff();
    }

    private XL16USourceOwnedLegacyBehaviorEffectHandoff
            getRetainedSourceOwnedLegacyBehaviorEffectHandoff() {
        return sourceOwnedLegacyBehaviorConstruction.getEffectHandoff();
    }

    private XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff
            getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff() {
        return sourceOwnedLegacyBehaviorConstruction.getBackendDispatchHandoff();
    }

    private XL16USourceOwnedLegacyBehaviorAstNodeDeliveryHandoff
            getRetainedSourceOwnedLegacyBehaviorAstNodeDeliveryHandoff() {
        return sourceOwnedLegacyBehaviorConstruction.getAstNodeDeliveryHandoff();
    }

    private XL16USourceOwnedLegacyBehaviorAstNodeCommitApplicationDispatchHandoff
            getRetainedSourceOwnedLegacyBehaviorAstNodeCommitApplicationDispatchHandoff() {
        return sourceOwnedLegacyBehaviorConstruction.getAstNodeCommitApplicationDispatchHandoff();
    }

    private XL16UCommitAppMutationApplicationStateApplicationDispatchHandoff
            getRetainedCommitAppMutationApplicationStateApplicationDispatchHandoff() {
        return commitAppMutationConstruction.getStateApplicationDispatchHandoff();
    }

    /**
     * Delegate to the behaviour route construction, which the concrete-target and behaviour
     * codegen steps read.
     */
    private XL16UBehaviorBackendRouteHandoff getRetainedBehaviorBackendRouteHandoff() {
        return behaviorBackendRouteConstruction.getRouteHandoff();
    }

    private XL16UBehaviorBackendRuntimeRouteTailHandoff
            getRetainedBehaviorBackendRuntimeRouteTailHandoff() {
        return behaviorBackendRouteConstruction.getRuntimeRouteTailHandoff();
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

	/**
	 * This class holds no fields. Each query fetches the input set, the pipeline or the
	 * direct-execution helper again and walks down from there, so two calls in a row read whatever
	 * those accessors return at that moment. The input-set queries that follow read that set
	 * directly and do not pass through the pipeline plan.
	 */
	public int getFinalAstOwnedCodegenExecutableAstOwnedSurfaceInputCount()
	{
		return getFinalAstOwnedCodegenInputSet().getExecutableAstOwnedSurfaceInputCount();
	}

	public int getFinalAstOwnedCodegenRuntimeHookExecutableCoverageGapInputCount()
	{
		return getFinalAstOwnedCodegenInputSet().getRuntimeHookExecutableCoverageGapInputCount();
	}

	public int getFinalAstOwnedCodegenSourceExpressionExecutableCoverageGapInputCount()
	{
		return getFinalAstOwnedCodegenInputSet().getSourceExpressionExecutableCoverageGapInputCount();
	}

	public int getFinalAstOwnedCodegenExecutableCoverageGapInputCount()
	{
		return getFinalAstOwnedCodegenInputSet().getExecutableCoverageGapInputCount();
	}

	public int getFinalAstOwnedCodegenContractDiscoveredExecutableRouteInputCount()
	{
		return getFinalAstOwnedCodegenInputSet().getDiscoveredExecutableRouteInputCount();
	}

	public int getFinalAstOwnedCodegenContractReadyExecutableRouteInputCount()
	{
		return getFinalAstOwnedCodegenInputSet().getReadyExecutableRouteInputCount();
	}

	public int getFinalAstOwnedCodegenContractDiscoveredSourceExpressionRouteInputCount()
	{
		return getFinalAstOwnedCodegenInputSet().getDiscoveredSourceExpressionRouteInputCount();
	}

	public int getFinalAstOwnedCodegenContractReadySourceExpressionRouteInputCount()
	{
		return getFinalAstOwnedCodegenInputSet().getReadySourceExpressionRouteInputCount();
	}

	public int getFinalAstOwnedCodegenContractCompatibilityFallbackSourceExpressionRouteInputCount()
	{
		return getFinalAstOwnedCodegenInputSet()
			.getCompatibilityFallbackSourceExpressionRouteInputCount();
	}

	/**
	 * This contract fallback count comes from the input set.
	 * getFinalAstOwnedCodegenCompatibilityFallbackRouteInputCount further down reads the route
	 * input plan instead, so despite the similar names these are two separate numbers.
	 */
	public int getFinalAstOwnedCodegenContractCompatibilityFallbackRouteInputCount()
	{
		return getFinalAstOwnedCodegenInputSet()
			.getCompatibilityFallbackRouteInputCount();
	}

	public int getFinalAstOwnedCodegenPhysicalArrayForeignBoundaryInputCount()
	{
		return getFinalAstOwnedCodegenInputSet()
			.getPhysicalArrayForeignBoundaryInputCount();
	}

	public int getFinalAstOwnedCodegenReadyPhysicalArrayForeignBoundaryInputCount()
	{
		return getFinalAstOwnedCodegenInputSet()
			.getReadyPhysicalArrayForeignBoundaryInputCount();
	}

	public int getFinalAstOwnedCodegenNoArrayWorkPhysicalArrayForeignBoundaryInputCount()
	{
		return getFinalAstOwnedCodegenInputSet()
			.getNoArrayWorkPhysicalArrayForeignBoundaryInputCount();
	}

	public int getFinalAstOwnedCodegenFallbackPhysicalArrayForeignBoundaryInputCount()
	{
		return getFinalAstOwnedCodegenInputSet()
			.getFallbackPhysicalArrayForeignBoundaryInputCount();
	}

	/**
	 * Input readiness belongs to the input set alone. Command readiness and executable action
	 * readiness are asked of their own objects further down, and none of the three is derived from
	 * another here.
	 */
	public boolean finalAstOwnedCodegenInputReady()
	{
		return getFinalAstOwnedCodegenInputSet().readyForTypedFinalCodegenInput();
	}

	public XL16UFinalAstOwnedCodegenInputSet.InputState getFinalAstOwnedCodegenInputState()
	{
		return getFinalAstOwnedCodegenInputSet().getState();
	}

	/**
	 * getPresentFinalAstOwnedCodegenInputFamilyCount and hasPresentFinalAstOwnedCodegenInputFamily
	 * answer the same questions from the same input set without returning the list.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenInputSet.InputFamily>
	getPresentFinalAstOwnedCodegenInputFamilies()
	{
		return getFinalAstOwnedCodegenInputSet().getPresentInputFamilies();
	}

	public int getPresentFinalAstOwnedCodegenInputFamilyCount()
	{
		return getFinalAstOwnedCodegenInputSet().getPresentInputFamilyCount();
	}

	public boolean hasPresentFinalAstOwnedCodegenInputFamily(
		XL16UFinalAstOwnedCodegenInputSet.InputFamily inputFamily)
	{
		return getFinalAstOwnedCodegenInputSet().hasPresentInputFamily(inputFamily);
	}

	public String getFinalAstOwnedCodegenInputBlockerReason()
	{
		return getFinalAstOwnedCodegenInputSet().getBlockerReason();
	}

	public XL16UFinalAstOwnedCodegenPipeline getFinalAstOwnedCodegenPipeline()
	{
		return this.finalAstOwnedCodegenPipeline;
	}

	public XL16UFinalAstOwnedCodegenInputSet getFinalAstOwnedCodegenInputSet()
	{
		return getFinalAstOwnedCodegenPipeline().getInputSet();
	}

	/**
	 * This is the root of the plan chain: pipeline plan, command plan, command readiness, prepared
	 * work, executable action plan, target schedule, route input plan, route payload plan. Each
	 * getter below reaches its link by calling the getter for the link above it. Rerouting one
	 * link therefore changes what every deeper query reads.
	 */
	public XL16UFinalAstOwnedCodegenPlan getFinalAstOwnedCodegenPlan()
	{
		return getFinalAstOwnedCodegenPipeline().getPlan();
	}

	public XL16UFinalAstOwnedCodegenCommandPlan getFinalAstOwnedCodegenCommandPlan()
	{
		return getFinalAstOwnedCodegenPlan().getCommandPlan();
	}

	public XL16UFinalAstOwnedCodegenCommandReadiness getFinalAstOwnedCodegenCommandReadiness()
	{
		return getFinalAstOwnedCodegenCommandPlan().getReadiness();
	}

	public XL16UFinalAstOwnedCodegenPreparedWork getFinalAstOwnedCodegenPreparedWork()
	{
		return getFinalAstOwnedCodegenCommandReadiness().getPreparedWork();
	}

	public XL16UFinalAstOwnedCodegenExecutableActionPlan
	getFinalAstOwnedCodegenExecutableActionPlan()
	{
		return getFinalAstOwnedCodegenPreparedWork()
			.getExecutableActionPlan();
	}

	public XL16UFinalAstOwnedCodegenExecutableActionReadiness
	getFinalAstOwnedCodegenExecutableActionReadiness()
	{
		return getFinalAstOwnedCodegenExecutableActionPlan().getReadiness();
	}

	public XL16UFinalAstOwnedCodegenTargetSchedule getFinalAstOwnedCodegenTargetSchedule()
	{
		return getFinalAstOwnedCodegenExecutableActionPlan().getTargetSchedule();
	}

	/**
	 * Continues the plan chain from the target schedule: writer commit plan, commit result,
	 * delivery plan and its delivery result. The constructor unwraps the use and route execution
	 * results from this and keeps them in fields.
	 */
	public XL16UFinalAstOwnedCodegenDeliveryResult getFinalAstOwnedCodegenDeliveryResult()
	{
		return getFinalAstOwnedCodegenTargetSchedule().getWriterCommitPlan().createCommitResult()
			.createDeliveryPlan().getDeliveryResult();
	}

	public XL16UFinalAstOwnedCodegenRouteExecutionResult getFinalAstOwnedCodegenRouteExecutionResult()
	{
		return this.finalAstOwnedCodegenRouteExecutionResult;
	}

	public XL16UFinalAstOwnedCodegenDirectExecution getFinalAstOwnedCodegenDirectExecution()
	{
		return this.finalAstOwnedCodegenDirectExecution;
	}

	public XL16UFinalAstOwnedCodegenPlan.Decision getFinalAstOwnedCodegenDecision()
	{
		return getFinalAstOwnedCodegenPlan().getDecision();
	}

	public int getFinalAstOwnedCodegenDirectRouteCount()
	{
		return getFinalAstOwnedCodegenPlan().getDirectRouteCount();
	}

	public int getFinalAstOwnedCodegenDirectWorkItemCount()
	{
		return getFinalAstOwnedCodegenPlan().getDirectWorkItemCount();
	}

	/**
	 * getFinalAstOwnedCodegenDirectWorkItemCount and getFirstFinalAstOwnedCodegenWorkItem read the
	 * same plan without the list.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenPlan.WorkItem> getFinalAstOwnedCodegenWorkItems()
	{
		return getFinalAstOwnedCodegenPlan().getWorkItems();
	}

	public XL16UFinalAstOwnedCodegenPlan.WorkItem getFirstFinalAstOwnedCodegenWorkItem()
	{
		return getFinalAstOwnedCodegenPlan().getFirstWorkItem();
	}

	/**
	 * The command count overloads and getFirstFinalAstOwnedCodegenCommand cover the same command
	 * plan without the list.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenCommandPlan.Command>
	getFinalAstOwnedCodegenCommands()
	{
		return getFinalAstOwnedCodegenCommandPlan().getCommands();
	}

	public XL16UFinalAstOwnedCodegenCommandPlan.Command getFirstFinalAstOwnedCodegenCommand()
	{
		return getFinalAstOwnedCodegenCommandPlan().getFirstCommand();
	}

	public int getFinalAstOwnedCodegenCommandCount()
	{
		return getFinalAstOwnedCodegenCommandPlan().getCommandCount();
	}

	/**
	 * The no-argument overload returns the total count. This one narrows it to one CommandKind.
	 */
	public int getFinalAstOwnedCodegenCommandCount(
		XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind)
	{
		return getFinalAstOwnedCodegenCommandPlan().getCommandCount(commandKind);
	}

	public XL16UFinalAstOwnedCodegenCommandPlan.Command getFinalAstOwnedCodegenCommand(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		return getFinalAstOwnedCodegenCommandPlan().getCommand(routeKind);
	}

	public boolean hasFinalAstOwnedCodegenCommand(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		return getFinalAstOwnedCodegenCommandPlan().hasCommand(routeKind);
	}

	public int getFinalAstOwnedCodegenDirectCommandCount()
	{
		return getFinalAstOwnedCodegenCommandPlan().getDirectCodegenCommandCount();
	}

	public int getFinalAstOwnedCodegenCompatibilityFallbackCommandCount()
	{
		return getFinalAstOwnedCodegenCommandPlan().getCompatibilityFallbackCommandCount();
	}

	public int getFinalAstOwnedCodegenBlockedCommandCount()
	{
		return getFinalAstOwnedCodegenCommandPlan().getBlockedCommandCount();
	}

	public XL16UFinalAstOwnedCodegenCommandReadiness.ReadinessState
	getFinalAstOwnedCodegenCommandReadinessState()
	{
		return getFinalAstOwnedCodegenCommandReadiness().getState();
	}

	/**
	 * Ready and blocked are two separate calls on the readiness object. Nothing here makes one the
	 * negation of the other.
	 */
	public boolean finalAstOwnedCodegenCommandsReady()
	{
		return getFinalAstOwnedCodegenCommandReadiness()
			.readyForFinalCodegenCommandExecution();
	}

	public boolean finalAstOwnedCodegenCommandsBlocked()
	{
		return getFinalAstOwnedCodegenCommandReadiness()
			.blocksFinalCodegenCommandExecution();
	}

	public String getFinalAstOwnedCodegenCommandBlockerReason()
	{
		return getFinalAstOwnedCodegenCommandReadiness().getBlockerReason();
	}

	public int getFinalAstOwnedCodegenPreparedCommandCount()
	{
		return getFinalAstOwnedCodegenPreparedWork().getPreparedCommandCount();
	}

	public int getFinalAstOwnedCodegenReadyPreparedCommandCount()
	{
		return getFinalAstOwnedCodegenPreparedWork().getReadyPreparedCommandCount();
	}

	public int getFinalAstOwnedCodegenCompatibilityFallbackPreparedCommandCount()
	{
		return getFinalAstOwnedCodegenPreparedWork()
			.getCompatibilityFallbackPreparedCommandCount();
	}

	public int getFinalAstOwnedCodegenBlockedPreparedCommandCount()
	{
		return getFinalAstOwnedCodegenPreparedWork().getBlockedPreparedCommandCount();
	}

	public int getFinalAstOwnedCodegenExecutableActionCount()
	{
		return getFinalAstOwnedCodegenExecutableActionPlan().getExecutableActionCount();
	}

	public int getFinalAstOwnedCodegenReadyExecutableActionCount()
	{
		return getFinalAstOwnedCodegenExecutableActionPlan()
			.getReadyExecutableActionCount();
	}

	public int getFinalAstOwnedCodegenCompatibilityFallbackActionCount()
	{
		return getFinalAstOwnedCodegenExecutableActionPlan()
			.getCompatibilityFallbackActionCount();
	}

	public int getFinalAstOwnedCodegenBlockedActionCount()
	{
		return getFinalAstOwnedCodegenExecutableActionPlan()
			.getBlockedActionCount();
	}

	public XL16UFinalAstOwnedCodegenExecutableActionReadiness.State
	getFinalAstOwnedCodegenExecutableActionReadinessState()
	{
		return getFinalAstOwnedCodegenExecutableActionReadiness()
			.getState();
	}

	/**
	 * This mirrors the command readiness pair above, but it reads the readiness taken from the
	 * executable action plan.
	 */
	public boolean finalAstOwnedCodegenExecutableActionsReady()
	{
		return getFinalAstOwnedCodegenExecutableActionReadiness()
			.readyForFinalCodegenExecution();
	}

	public boolean finalAstOwnedCodegenExecutableActionsBlocked()
	{
		return getFinalAstOwnedCodegenExecutableActionReadiness()
			.blocksFinalCodegenExecution();
	}

	public String getFinalAstOwnedCodegenExecutableActionBlockerReason()
	{
		return getFinalAstOwnedCodegenExecutableActionReadiness()
			.getBlockerReason();
	}

	public int getFinalAstOwnedCodegenTargetBatchCount()
	{
		return getFinalAstOwnedCodegenTargetSchedule().getBatchCount();
	}

	public XL16UFinalAstOwnedCodegenTargetSchedule.TargetBatch getFirstFinalAstOwnedCodegenTargetBatch()
	{
		return getFinalAstOwnedCodegenTargetSchedule().getFirstBatch();
	}

	public XL16UFinalAstOwnedCodegenRouteInputPlan getFinalAstOwnedCodegenRouteInputPlan()
	{
		return getFinalAstOwnedCodegenTargetSchedule().getRouteInputPlan();
	}

	public int getFinalAstOwnedCodegenRouteInputCount()
	{
		return getFinalAstOwnedCodegenRouteInputPlan().getRouteInputCount();
	}

	/**
	 * getFinalAstOwnedCodegenRouteInputCount has three one-argument overloads taking Target,
	 * RouteKind and CommandKind, and the has and getFirst families follow the same pattern. A bare
	 * null literal matches all three and will not compile, so a null must be cast to the intended
	 * type.
	 */
	public int getFinalAstOwnedCodegenRouteInputCount(
		XL16UFinalAstOwnedCodegenTargetSchedule.Target target)
	{
		return getFinalAstOwnedCodegenRouteInputPlan().getRouteInputCount(target);
	}

	/**
	 * The has-queries ask the direct-execution helper, while the count and first-input queries
	 * beside them use the route input plan from the target schedule. The two sources are not
	 * compared here.
	 */
	public boolean hasFinalAstOwnedCodegenRouteInputs(
		XL16UFinalAstOwnedCodegenTargetSchedule.Target target)
	{
		return getFinalAstOwnedCodegenDirectExecution()
			.hasRouteInputs(target);
	}

	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstFinalAstOwnedCodegenRouteInput(
		XL16UFinalAstOwnedCodegenTargetSchedule.Target target)
	{
		return getFinalAstOwnedCodegenRouteInputPlan().getFirstRouteInput(target);
	}

	public int getFinalAstOwnedCodegenRouteInputCount(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		return getFinalAstOwnedCodegenRouteInputPlan().getRouteInputCount(routeKind);
	}

	public boolean hasFinalAstOwnedCodegenRouteInputs(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		return getFinalAstOwnedCodegenDirectExecution().hasRouteInputs(routeKind);
	}

	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstFinalAstOwnedCodegenRouteInput(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		return getFinalAstOwnedCodegenRouteInputPlan().getFirstRouteInput(routeKind);
	}

	public int getFinalAstOwnedCodegenReadyRouteInputCount()
	{
		return getFinalAstOwnedCodegenRouteInputPlan().getReadyRouteInputCount();
	}

	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput
	getFirstFinalAstOwnedCodegenReadyRouteInput()
	{
		return getFinalAstOwnedCodegenRouteInputPlan().getFirstReadyRouteInput();
	}

	/**
	 * This count comes from the route input plan, unlike
	 * getFinalAstOwnedCodegenContractCompatibilityFallbackRouteInputCount, which reads the input
	 * set.
	 */
	public int getFinalAstOwnedCodegenCompatibilityFallbackRouteInputCount()
	{
		return getFinalAstOwnedCodegenRouteInputPlan()
			.getCompatibilityFallbackRouteInputCount();
	}

	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput
	getFirstFinalAstOwnedCodegenCompatibilityFallbackRouteInput()
	{
		return getFinalAstOwnedCodegenRouteInputPlan()
			.getFirstCompatibilityFallbackRouteInput();
	}

	public int getFinalAstOwnedCodegenBlockedRouteInputCount()
	{
		return getFinalAstOwnedCodegenRouteInputPlan().getBlockedRouteInputCount();
	}

	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput
	getFirstFinalAstOwnedCodegenBlockedRouteInput()
	{
		return getFinalAstOwnedCodegenRouteInputPlan().getFirstBlockedRouteInput();
	}

	public int getFinalAstOwnedCodegenRouteInputCount(
		XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind)
	{
		return getFinalAstOwnedCodegenRouteInputPlan().getRouteInputCount(commandKind);
	}

	public boolean hasFinalAstOwnedCodegenRouteInputs(
		XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind)
	{
		return getFinalAstOwnedCodegenDirectExecution().hasRouteInputs(commandKind);
	}

	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstFinalAstOwnedCodegenRouteInput(
		XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind)
	{
		return getFinalAstOwnedCodegenRouteInputPlan().getFirstRouteInput(commandKind);
	}

	/**
	 * The payload plan is obtained through createRoutePayloadPlan on every call, because nothing
	 * is stored. Every payload count and first-payload query below repeats that call, so two of
	 * them may not read the same plan object.
	 */
	public XL16UFinalAstOwnedCodegenRoutePayloadPlan
	getFinalAstOwnedCodegenRoutePayloadPlan()
	{
		return getFinalAstOwnedCodegenRouteInputPlan().createRoutePayloadPlan();
	}

	public int getFinalAstOwnedCodegenRoutePayloadCount()
	{
		return getFinalAstOwnedCodegenRoutePayloadPlan().getRoutePayloadCount();
	}

	public int getFinalAstOwnedCodegenReadyRoutePayloadCount()
	{
		return getFinalAstOwnedCodegenRoutePayloadPlan().getReadyRoutePayloadCount();
	}

	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
	getFirstFinalAstOwnedCodegenReadyRoutePayload()
	{
		return getFinalAstOwnedCodegenRoutePayloadPlan().getFirstReadyRoutePayload();
	}

	public int getFinalAstOwnedCodegenCompatibilityFallbackRoutePayloadCount()
	{
		return getFinalAstOwnedCodegenRoutePayloadPlan()
			.getCompatibilityFallbackRoutePayloadCount();
	}

	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
	getFirstFinalAstOwnedCodegenCompatibilityFallbackRoutePayload()
	{
		return getFinalAstOwnedCodegenRoutePayloadPlan()
			.getFirstCompatibilityFallbackRoutePayload();
	}

	public int getFinalAstOwnedCodegenBlockedRoutePayloadCount()
	{
		return getFinalAstOwnedCodegenRoutePayloadPlan()
			.getBlockedRoutePayloadCount();
	}

	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
	getFirstFinalAstOwnedCodegenBlockedRoutePayload()
	{
		return getFinalAstOwnedCodegenRoutePayloadPlan()
			.getFirstBlockedRoutePayload();
	}

	public int getFinalAstOwnedCodegenRoutePayloadCount(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		return getFinalAstOwnedCodegenRoutePayloadPlan()
			.getRoutePayloadCount(routeKind);
	}

	/**
	 * As with route inputs, payload existence is asked of the direct-execution helper rather than
	 * the payload plan that backs the neighbouring count and first queries.
	 */
	public boolean hasFinalAstOwnedCodegenRoutePayloads(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		return getFinalAstOwnedCodegenDirectExecution()
			.hasRoutePayloads(routeKind);
	}

	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
	getFirstFinalAstOwnedCodegenRoutePayload(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		return getFinalAstOwnedCodegenRoutePayloadPlan()
			.getFirstRoutePayload(routeKind);
	}

	public int getFinalAstOwnedCodegenRoutePayloadCount(
		XL16UFinalAstOwnedCodegenTargetSchedule.Target target)
	{
		return getFinalAstOwnedCodegenRoutePayloadPlan().getRoutePayloadCount(target);
	}

	public boolean hasFinalAstOwnedCodegenRoutePayloads(
		XL16UFinalAstOwnedCodegenTargetSchedule.Target target)
	{
		return getFinalAstOwnedCodegenDirectExecution()
			.hasRoutePayloads(target);
	}

	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
	getFirstFinalAstOwnedCodegenRoutePayload(
		XL16UFinalAstOwnedCodegenTargetSchedule.Target target)
	{
		return getFinalAstOwnedCodegenRoutePayloadPlan()
			.getFirstRoutePayload(target);
	}

	public int getFinalAstOwnedCodegenRoutePayloadCount(
		XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind)
	{
		return getFinalAstOwnedCodegenRoutePayloadPlan()
			.getRoutePayloadCount(commandKind);
	}

	public boolean hasFinalAstOwnedCodegenRoutePayloads(
		XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind)
	{
		return getFinalAstOwnedCodegenDirectExecution()
			.hasRoutePayloads(commandKind);
	}

	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
	getFirstFinalAstOwnedCodegenRoutePayload(
		XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind)
	{
		return getFinalAstOwnedCodegenRoutePayloadPlan()
			.getFirstRoutePayload(commandKind);
	}

	/**
	 * Queries named RouteExecution read the direct-execution helper, not the payload plan.
	 * getFinalAstOwnedCodegenRoutePayloadCount with the same RouteKind argument goes through
	 * createRoutePayloadPlan instead.
	 */
	public int getFinalAstOwnedCodegenRouteExecutionPayloadCount(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		return getFinalAstOwnedCodegenDirectExecution()
			.getRoutePayloadCount(routeKind);
	}

	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput
	getFirstFinalAstOwnedCodegenRouteExecutionInput(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		return getFinalAstOwnedCodegenDirectExecution()
			.getFirstRouteInput(routeKind);
	}

	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
	getFirstFinalAstOwnedCodegenRouteExecutionPayload(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		return getFinalAstOwnedCodegenDirectExecution()
			.getFirstRoutePayload(routeKind);
	}

	public int getFinalAstOwnedCodegenReadyRouteExecutionInputCount()
	{
		return getFinalAstOwnedCodegenDirectExecution()
			.getReadyRouteInputCount();
	}

	/**
	 * This list comes from the route execution result, while the ready count and first ready input
	 * beside it come from the direct-execution helper.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput>
	getFinalAstOwnedCodegenReadyRouteExecutionInputs()
	{
		return getFinalAstOwnedCodegenRouteExecutionResult()
			.getReadyRouteInputs();
	}

	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput
	getFirstFinalAstOwnedCodegenReadyRouteExecutionInput()
	{
		return getFinalAstOwnedCodegenDirectExecution()
			.getFirstReadyRouteInput();
	}

	public int getFinalAstOwnedCodegenReadyRouteExecutionPayloadCount()
	{
		return getFinalAstOwnedCodegenDirectExecution()
			.getReadyRoutePayloadCount();
	}

	/**
	 * This list also comes from the route execution result, while
	 * getFinalAstOwnedCodegenReadyRouteExecutionPayloadCount reads the direct-execution helper.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload>
	getFinalAstOwnedCodegenReadyRouteExecutionPayloads()
	{
		return getFinalAstOwnedCodegenRouteExecutionResult()
			.getReadyRoutePayloads();
	}

	/**
	 * The element type is the imported RouteExecution, written in full. The list comes from the
	 * source expression route result, while the first fallback execution below comes from the
	 * direct execution. If the two objects ever disagree, a caller that mixes this list with the
	 * first-element getter sees different entries.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> getFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRouteExecutions() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getCompatibilityFallbackSourceExpressionExecutions();
	}

	/**
	 * This reads the direct execution, while the deprecated list above reads the route result.
	 */
	public RouteExecution getFirstFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRouteExecution() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackSourceExpressionRouteExecution();
	}


	public int getFinalAstOwnedCodegenBlockedSourceExpressionRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution().getBlockedSourceExpressionRouteExecutionCount();
	}

	/**
	 * The blocked execution count above and the first blocked execution below read the direct
	 * execution, but this list reads the source expression route result.
	 */
	@Deprecated
	public List<RouteExecution> getFinalAstOwnedCodegenBlockedSourceExpressionRouteExecutions() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getBlockedSourceExpressionExecutions();
	}

	public RouteExecution getFirstFinalAstOwnedCodegenBlockedSourceExpressionRouteExecution() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedSourceExpressionRouteExecution();
	}


	/**
	 * Ready, fallback and blocked inputs each follow the same pattern. The count and the first
	 * element come from the direct execution, and the deprecated full list comes from the source
	 * expression route result.
	 */
	public int getFinalAstOwnedCodegenReadySourceExpressionRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution().getReadySourceExpressionRouteInputCount();
	}

	@Deprecated
	public List<RouteInput> getFinalAstOwnedCodegenReadySourceExpressionRouteInputs() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getReadySourceExpressionRouteInputs();
	}

	public RouteInput getFirstFinalAstOwnedCodegenReadySourceExpressionRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstReadySourceExpressionRouteInput();
	}


	public int getFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackSourceExpressionRouteInputCount();
	}

	@Deprecated
	public List<RouteInput> getFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRouteInputs() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getCompatibilityFallbackSourceExpressionRouteInputs();
	}

	public RouteInput getFirstFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackSourceExpressionRouteInput();
	}


	public int getFinalAstOwnedCodegenBlockedSourceExpressionRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution().getBlockedSourceExpressionRouteInputCount();
	}

	@Deprecated
	public List<RouteInput> getFinalAstOwnedCodegenBlockedSourceExpressionRouteInputs() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getBlockedSourceExpressionRouteInputs();
	}

	public RouteInput getFirstFinalAstOwnedCodegenBlockedSourceExpressionRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedSourceExpressionRouteInput();
	}


	/**
	 * The total input count and the first input have no deprecated list form. Both read only the
	 * direct execution, unlike the ready, fallback and blocked input accessors.
	 */
	public int getFinalAstOwnedCodegenSourceExpressionRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution().getSourceExpressionRouteInputCount();
	}

	public RouteInput getFirstFinalAstOwnedCodegenSourceExpressionRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution().getFirstSourceExpressionRouteInput();
	}

	/**
	 * As with inputs, the total payload count and the first payload exist only on the direct
	 * execution, with no list accessor beside them.
	 */
	public int getFinalAstOwnedCodegenSourceExpressionRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getSourceExpressionRoutePayloadCount();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenSourceExpressionRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstSourceExpressionRoutePayload();
	}


	/**
	 * Payload accessors repeat the input pattern: the count and first element come from the direct
	 * execution, and the deprecated list from the route result.
	 */
	public int getFinalAstOwnedCodegenReadySourceExpressionRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getReadySourceExpressionRoutePayloadCount();
	}

	@Deprecated
	public List<RoutePayload> getFinalAstOwnedCodegenReadySourceExpressionRoutePayloads() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getReadySourceExpressionRoutePayloads();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenReadySourceExpressionRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstReadySourceExpressionRoutePayload();
	}


	public int getFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackSourceExpressionRoutePayloadCount();
	}

	@Deprecated
	public List<RoutePayload> getFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRoutePayloads() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getCompatibilityFallbackSourceExpressionRoutePayloads();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackSourceExpressionRoutePayload();
	}


	public int getFinalAstOwnedCodegenBlockedSourceExpressionRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getBlockedSourceExpressionRoutePayloadCount();
	}

	@Deprecated
	public List<RoutePayload> getFinalAstOwnedCodegenBlockedSourceExpressionRoutePayloads() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getBlockedSourceExpressionRoutePayloads();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenBlockedSourceExpressionRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedSourceExpressionRoutePayload();
	}


	/**
	 * The readiness and usability predicates are all deprecated. They answer from the direct
	 * execution only and never consult the route result objects that back the deprecated list
	 * accessors.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenSourceExpressionRouteReady() {
		// This reports readiness for source expression direct execution as decided by the direct
		// execution object alone.
		return getFinalAstOwnedCodegenDirectExecution()
				.readyForSourceExpressionDirectExecution();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadySourceExpressionRoutePayloadUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadySourceExpressionRoutePayload();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadySourceExpressionRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadySourceExpressionRouteInput();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadySourceExpressionRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadySourceExpressionRouteExecution();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackSourceExpressionRoutePayloadUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackSourceExpressionRoutePayload();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackSourceExpressionRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackSourceExpressionRouteInput();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackSourceExpressionRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackSourceExpressionRouteExecution();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedSourceExpressionRoutePayloadUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedSourceExpressionRoutePayload();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedSourceExpressionRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedSourceExpressionRouteInput();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedSourceExpressionRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedSourceExpressionRouteExecution();
	}

	public XL16UFinalAstOwnedCodegenSourceExpressionRouteResult getFinalAstOwnedCodegenSourceExpressionRouteResult() {
		return getFinalAstOwnedCodegenRouteExecutionResult().getSourceExpressionRouteResult();
	}

	/**
	 * The runtime hook route result is reached through the route execution result, not the direct
	 * execution. Every deprecated runtime hook list accessor below calls this method, so each call
	 * fetches the result object again instead of holding it.
	 */
	public XL16UFinalAstOwnedCodegenRuntimeHookRouteResult getFinalAstOwnedCodegenRuntimeHookRouteResult() {
		return getFinalAstOwnedCodegenRouteExecutionResult().getRuntimeHookRouteResult();
	}

	/**
	 * The total runtime hook execution count is paired with a deprecated full list but no
	 * first-element getter.
	 */
	public int getFinalAstOwnedCodegenRuntimeHookRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution().getRuntimeHookRouteExecutionCount();
	}

	/**
	 * The count above comes from the direct execution, but this list comes from the runtime hook
	 * route result. A change to either source can make the count differ from the list size.
	 */
	@Deprecated
	public List<RouteExecution> getFinalAstOwnedCodegenRuntimeHookRouteExecutions() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult().getRuntimeHookExecutions();
	}


	/**
	 * Ready, fallback and blocked runtime hook executions follow the split used elsewhere. The
	 * count and first element come from the direct execution, and the deprecated list from the
	 * runtime hook route result.
	 */
	public int getFinalAstOwnedCodegenReadyRuntimeHookRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getReadyRuntimeHookRouteExecutionCount();
	}

	@Deprecated
	public List<RouteExecution> getFinalAstOwnedCodegenReadyRuntimeHookRouteExecutions() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult().getReadyRuntimeHookExecutions();
	}

	public RouteExecution getFirstFinalAstOwnedCodegenReadyRuntimeHookRouteExecution() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstReadyRuntimeHookRouteExecution();
	}


	public int getFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackRuntimeHookRouteExecutionCount();
	}

	@Deprecated
	public List<RouteExecution> getFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRouteExecutions() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult()
				.getCompatibilityFallbackRuntimeHookExecutions();
	}

	public RouteExecution getFirstFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRouteExecution() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackRuntimeHookRouteExecution();
	}


	public int getFinalAstOwnedCodegenBlockedRuntimeHookRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution().getBlockedRuntimeHookRouteExecutionCount();
	}

	@Deprecated
	public List<RouteExecution> getFinalAstOwnedCodegenBlockedRuntimeHookRouteExecutions() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult().getBlockedRuntimeHookExecutions();
	}

	public RouteExecution getFirstFinalAstOwnedCodegenBlockedRuntimeHookRouteExecution() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedRuntimeHookRouteExecution();
	}


	/**
	 * Runtime hook inputs repeat the source expression input pattern, with the lists taken from
	 * the runtime hook route result instead.
	 */
	public int getFinalAstOwnedCodegenReadyRuntimeHookRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution().getReadyRuntimeHookRouteInputCount();
	}

	@Deprecated
	public List<RouteInput> getFinalAstOwnedCodegenReadyRuntimeHookRouteInputs() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult().getReadyRuntimeHookRouteInputs();
	}

	public RouteInput getFirstFinalAstOwnedCodegenReadyRuntimeHookRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution().getFirstReadyRuntimeHookRouteInput();
	}


	public int getFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackRuntimeHookRouteInputCount();
	}

	@Deprecated
	public List<RouteInput> getFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRouteInputs() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult()
				.getCompatibilityFallbackRuntimeHookRouteInputs();
	}

	public RouteInput getFirstFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackRuntimeHookRouteInput();
	}


	public int getFinalAstOwnedCodegenBlockedRuntimeHookRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution().getBlockedRuntimeHookRouteInputCount();
	}

	@Deprecated
	public List<RouteInput> getFinalAstOwnedCodegenBlockedRuntimeHookRouteInputs() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult().getBlockedRuntimeHookRouteInputs();
	}

	public RouteInput getFirstFinalAstOwnedCodegenBlockedRuntimeHookRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution().getFirstBlockedRuntimeHookRouteInput();
	}


	/**
	 * The total runtime hook input count and the first input read only the direct execution and
	 * have no list form.
	 */
	public int getFinalAstOwnedCodegenRuntimeHookRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution().getRuntimeHookRouteInputCount();
	}

	public RouteInput getFirstFinalAstOwnedCodegenRuntimeHookRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution().getFirstRuntimeHookRouteInput();
	}

	/**
	 * The total runtime hook payload count and the first payload likewise read only the direct
	 * execution.
	 */
	public int getFinalAstOwnedCodegenRuntimeHookRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getRuntimeHookRoutePayloadCount();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenRuntimeHookRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstRuntimeHookRoutePayload();
	}


	public int getFinalAstOwnedCodegenReadyRuntimeHookRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getReadyRuntimeHookRoutePayloadCount();
	}

	@Deprecated
	public List<RoutePayload> getFinalAstOwnedCodegenReadyRuntimeHookRoutePayloads() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult()
				.getReadyRuntimeHookRoutePayloads();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenReadyRuntimeHookRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstReadyRuntimeHookRoutePayload();
	}


	public int getFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackRuntimeHookRoutePayloadCount();
	}

	@Deprecated
	public List<RoutePayload> getFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRoutePayloads() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult()
				.getCompatibilityFallbackRuntimeHookRoutePayloads();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackRuntimeHookRoutePayload();
	}


	public int getFinalAstOwnedCodegenBlockedRuntimeHookRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getBlockedRuntimeHookRoutePayloadCount();
	}

	@Deprecated
	public List<RoutePayload> getFinalAstOwnedCodegenBlockedRuntimeHookRoutePayloads() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult()
				.getBlockedRuntimeHookRoutePayloads();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenBlockedRuntimeHookRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedRuntimeHookRoutePayload();
	}


	/**
	 * All deprecated runtime hook predicates answer from the direct execution, mirroring the
	 * source expression predicates above.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenRuntimeHookRouteReady() {
		// This reports readiness for runtime hook direct execution as decided by the direct
		// execution object alone.
		return getFinalAstOwnedCodegenDirectExecution().readyForRuntimeHookDirectExecution();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadyRuntimeHookRoutePayloadUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadyRuntimeHookRoutePayload();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadyRuntimeHookRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadyRuntimeHookRouteInput();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadyRuntimeHookRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadyRuntimeHookRouteExecution();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackRuntimeHookRoutePayloadUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackRuntimeHookRoutePayload();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackRuntimeHookRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackRuntimeHookRouteInput();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackRuntimeHookRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackRuntimeHookRouteExecution();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedRuntimeHookRoutePayloadUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedRuntimeHookRoutePayload();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedRuntimeHookRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedRuntimeHookRouteInput();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedRuntimeHookRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedRuntimeHookRouteExecution();
	}

	/**
	 * Foreign boundary routes expose only the route result and one execution count here. Any finer
	 * detail has to be read from the returned result object.
	 */
	public XL16UFinalAstOwnedCodegenForeignBoundaryRouteResult getFinalAstOwnedCodegenForeignBoundaryRouteResult() {
		return getFinalAstOwnedCodegenRouteExecutionResult().getForeignBoundaryRouteResult();
	}

	/**
	 * This count comes from the direct execution, like the other counts, not from the foreign
	 * boundary route result returned above.
	 */
	public int getFinalAstOwnedCodegenForeignBoundaryRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution().getForeignBoundaryRouteExecutionCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen foreign boundary route
	 * execution inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution>
			getFinalAstOwnedCodegenForeignBoundaryRouteExecutions() {
		// The list is read from the foreign-boundary route result, while the matching count and
		// first-element accessors read the direct execution. Nothing here ties the two reads
		// together, so a list size and a count fetched in separate calls are not guaranteed to
		// come from the same view.
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult().getForeignBoundaryExecutions();
	}

	/**
	 * Returns how many ready foreign-boundary generated-helper route execution
	 * requests are retained by the final AST-owned codegen boundary.
	 */
	public int getFinalAstOwnedCodegenReadyForeignBoundaryRouteExecutionCount() {
		// This count comes from the direct execution, not from the size of the deprecated list,
		// which is read from the route result. Keep both in mind when replacing the list accessor
		// with this count.
		return getFinalAstOwnedCodegenDirectExecution()
				.getReadyForeignBoundaryRouteExecutionCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen ready foreign boundary route
	 * execution inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution>
			getFinalAstOwnedCodegenReadyForeignBoundaryRouteExecutions() {
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getReadyForeignBoundaryExecutions();
	}

	/**
	 * Returns the first ready foreign-boundary generated-helper route execution request,
	 * if one is retained by the final AST-owned codegen boundary.
	 */
	public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution
			getFirstFinalAstOwnedCodegenReadyForeignBoundaryRouteExecution() {
		// The first element is asked of the direct execution rather than taken from the head of
		// the deprecated list. What is returned when nothing is retained is decided there, not
		// here.
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstReadyForeignBoundaryRouteExecution();
	}

	/**
	 * Returns how many foreign-boundary generated-helper route execution
	 * requests still use temporary compatibility-lowering routes.
	 */
	public int getFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackForeignBoundaryRouteExecutionCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen compatibility-fallback
	 * foreign-boundary route execution inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution>
			getFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRouteExecutions() {
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getCompatibilityFallbackForeignBoundaryExecutions();
	}

	/**
	 * Returns the first compatibility-fallback foreign-boundary generated-helper
	 * route execution request.
	 */
	public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution
			getFirstFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRouteExecution() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackForeignBoundaryRouteExecution();
	}

	/**
	 * Returns how many foreign-boundary generated-helper route execution requests are
	 * still blocked.
	 */
	public int getFinalAstOwnedCodegenBlockedForeignBoundaryRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getBlockedForeignBoundaryRouteExecutionCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen blocked foreign boundary route
	 * execution inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution>
			getFinalAstOwnedCodegenBlockedForeignBoundaryRouteExecutions() {
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getBlockedForeignBoundaryExecutions();
	}

	/**
	 * Returns the first blocked foreign-boundary generated-helper route execution
	 * request.
	 */
	public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution
			getFirstFinalAstOwnedCodegenBlockedForeignBoundaryRouteExecution() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedForeignBoundaryRouteExecution();
	}

	/**
	 * Returns how many ready foreign-boundary generated-helper route inputs are
	 * retained by the final AST-owned codegen boundary.
	 */
	public int getFinalAstOwnedCodegenReadyForeignBoundaryRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getReadyForeignBoundaryRouteInputCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen ready foreign boundary route
	 * input inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput>
			getFinalAstOwnedCodegenReadyForeignBoundaryRouteInputs() {
		// The ready inputs list is read from the route result, while the ready input count uses
		// the direct execution.
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getReadyForeignBoundaryRouteInputs();
	}

	/**
	 * Returns the first ready foreign-boundary generated-helper route input, if one is
	 * retained by the final AST-owned codegen boundary.
	 */
	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput
			getFirstFinalAstOwnedCodegenReadyForeignBoundaryRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstReadyForeignBoundaryRouteInput();
	}

	/**
	 * Returns how many foreign-boundary generated-helper route inputs still use
	 * temporary compatibility-lowering routes.
	 */
	public int getFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackForeignBoundaryRouteInputCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen compatibility-fallback
	 * foreign-boundary route input inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput>
			getFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRouteInputs() {
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getCompatibilityFallbackForeignBoundaryRouteInputs();
	}

	/**
	 * Returns the first compatibility-fallback foreign-boundary generated-helper route
	 * input retained by the final AST-owned codegen boundary.
	 */
	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput
			getFirstFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackForeignBoundaryRouteInput();
	}

	/**
	 * Returns how many foreign-boundary generated-helper route inputs are still blocked.
	 */
	public int getFinalAstOwnedCodegenBlockedForeignBoundaryRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getBlockedForeignBoundaryRouteInputCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen blocked foreign boundary route
	 * input inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput>
			getFinalAstOwnedCodegenBlockedForeignBoundaryRouteInputs() {
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getBlockedForeignBoundaryRouteInputs();
	}

	/**
	 * Returns the first blocked foreign-boundary generated-helper route input, if one is
	 * retained by the final AST-owned codegen boundary.
	 */
	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput
			getFirstFinalAstOwnedCodegenBlockedForeignBoundaryRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedForeignBoundaryRouteInput();
	}

	/**
	 * Returns how many foreign-boundary route inputs feed the final AST-owned
	 * codegen boundary.
	 */
	public int getFinalAstOwnedCodegenForeignBoundaryRouteInputCount() {
		// This total is read directly. It is not computed here from the ready, fallback and
		// blocked input counts.
		return getFinalAstOwnedCodegenDirectExecution()
				.getForeignBoundaryRouteInputCount();
	}

	/**
	 * Returns the first foreign-boundary route input retained by the final
	 * AST-owned codegen boundary, if one is present.
	 */
	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput
			getFirstFinalAstOwnedCodegenForeignBoundaryRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstForeignBoundaryRouteInput();
	}

	/**
	 * Returns how many foreign-boundary route payloads feed the final AST-owned
	 * codegen boundary.
	 */
	public int getFinalAstOwnedCodegenForeignBoundaryRoutePayloadCount() {
		// The total payload count is read directly, not summed here from the three per-state
		// payload counts.
		return getFinalAstOwnedCodegenDirectExecution()
				.getForeignBoundaryRoutePayloadCount();
	}

	/**
	 * Returns the first foreign-boundary route payload retained by the final
	 * AST-owned codegen boundary, if one is present.
	 */
	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
			getFirstFinalAstOwnedCodegenForeignBoundaryRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstForeignBoundaryRoutePayload();
	}

	/**
	 * Returns how many ready foreign-boundary route payloads are retained by the
	 * final AST-owned codegen boundary.
	 */
	public int getFinalAstOwnedCodegenReadyForeignBoundaryRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getReadyForeignBoundaryRoutePayloadCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen ready foreign boundary route
	 * payload inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload>
			getFinalAstOwnedCodegenReadyForeignBoundaryRoutePayloads() {
		// The payload list comes from the route result, while the matching count and first payload
		// come from the direct execution.
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getReadyForeignBoundaryRoutePayloads();
	}

	/**
	 * Returns the first ready foreign-boundary route payload, if one is retained by the
	 * final AST-owned codegen boundary.
	 */
	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
			getFirstFinalAstOwnedCodegenReadyForeignBoundaryRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstReadyForeignBoundaryRoutePayload();
	}

	/**
	 * Returns how many foreign-boundary route payloads still use temporary
	 * compatibility-lowering routes.
	 */
	public int getFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackForeignBoundaryRoutePayloadCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen compatibility-fallback
	 * foreign-boundary route payload inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload>
			getFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRoutePayloads() {
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getCompatibilityFallbackForeignBoundaryRoutePayloads();
	}

	/**
	 * Returns the first compatibility-fallback foreign-boundary route payload retained
	 * by the final AST-owned codegen boundary.
	 */
	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
			getFirstFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackForeignBoundaryRoutePayload();
	}

	/**
	 * Returns how many foreign-boundary route payloads are still blocked.
	 */
	public int getFinalAstOwnedCodegenBlockedForeignBoundaryRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getBlockedForeignBoundaryRoutePayloadCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen blocked foreign boundary route
	 * payload inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload>
			getFinalAstOwnedCodegenBlockedForeignBoundaryRoutePayloads() {
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getBlockedForeignBoundaryRoutePayloads();
	}

	/**
	 * Returns the first blocked foreign-boundary route payload, if one is retained by
	 * the final AST-owned codegen boundary.
	 */
	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
			getFirstFinalAstOwnedCodegenBlockedForeignBoundaryRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedForeignBoundaryRoutePayload();
	}

	/**
	 * Returns whether the foreign-boundary routes are ready for direct execution
	 * at the final AST-owned codegen boundary.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenForeignBoundaryRouteReady() {
		// This readiness flag comes from the direct execution. Pipeline readiness is read from the
		// pipeline instead, so the two flags are separate questions and can be asked
		// independently.
		return getFinalAstOwnedCodegenDirectExecution()
				.readyForForeignBoundaryDirectExecution();
	}

	/**
	 * Returns whether the first ready foreign-boundary route payload can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadyForeignBoundaryRoutePayloadUsable() {
		// Each usable check re-fetches the direct execution and asks it one question. Checking the
		// payload, then the input, then the execution is three independent calls.
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadyForeignBoundaryRoutePayload();
	}

	/**
	 * Returns whether the first ready foreign-boundary route input can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadyForeignBoundaryRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadyForeignBoundaryRouteInput();
	}

	/**
	 * Returns whether the first ready foreign-boundary route execution can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadyForeignBoundaryRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadyForeignBoundaryRouteExecution();
	}

	/**
	 * Returns whether the first compatibility-fallback foreign-boundary route
	 * payload can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackForeignBoundaryRoutePayloadUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackForeignBoundaryRoutePayload();
	}

	/**
	 * Returns whether the first compatibility-fallback foreign-boundary route
	 * input can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackForeignBoundaryRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackForeignBoundaryRouteInput();
	}

	/**
	 * Returns whether the first compatibility-fallback foreign-boundary route
	 * execution can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackForeignBoundaryRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackForeignBoundaryRouteExecution();
	}

	/**
	 * Returns whether the first blocked foreign-boundary route payload can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedForeignBoundaryRoutePayloadUsable() {
		// The answer for a blocked payload comes from the direct execution. This wrapper adds no
		// rule that blocked entries are never usable.
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedForeignBoundaryRoutePayload();
	}

	/**
	 * Returns whether the first blocked foreign-boundary route input can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedForeignBoundaryRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedForeignBoundaryRouteInput();
	}

	/**
	 * Returns whether the first blocked foreign-boundary route execution can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedForeignBoundaryRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedForeignBoundaryRouteExecution();
	}

	/**
	 * Returns how many individual route requests the final AST-owned codegen input
	 * contains for a concrete route kind.
	 */
	public int getFinalAstOwnedCodegenWorkItemCount(
			XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		// The route kind reaches the plan unchanged. What a null kind or a kind with no work items
		// yields is decided by the plan.
		return getFinalAstOwnedCodegenPlan().getWorkItemCount(routeKind);
	}

	/**
	 * Returns the lowering state for one concrete route kind inside the final
	 * AST-owned codegen input.
	 */
	public XL16UFinalAstOwnedCodegenPlan.WorkItemState getFinalAstOwnedCodegenWorkItemState(
			XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		// The route kind is forwarded as given, and the returned state object comes straight from
		// the plan.
		return getFinalAstOwnedCodegenPlan().getWorkItemState(routeKind);
	}

	/**
	 * Returns how many individual final AST-owned codegen input requests are
	 * ready.
	 */
	public int getFinalAstOwnedCodegenReadyRouteCount() {
		// The ready, compatibility-fallback and blocked counts are three separate plan calls. No
		// sum or consistency check between them is made here.
		return getFinalAstOwnedCodegenPlan().getReadyRouteCount();
	}

	/**
	 * Returns how many individual final AST-owned codegen input requests still
	 * use temporary compatibility-lowering routes.
	 */
	public int getFinalAstOwnedCodegenCompatibilityFallbackRouteCount() {
		return getFinalAstOwnedCodegenPlan().getCompatibilityFallbackRouteCount();
	}

	/**
	 * Returns how many individual final AST-owned codegen input requests are
	 * still blocked.
	 */
	public int getFinalAstOwnedCodegenBlockedRouteCount() {
		return getFinalAstOwnedCodegenPlan().getBlockedRouteCount();
	}

	/**
	 * Returns whether the final AST-owned codegen plan has direct codegen work.
	 */
	public boolean finalAstOwnedCodegenHasDirectWork() {
		return getFinalAstOwnedCodegenPlan().hasDirectCodegenWork();
	}

	/**
	 * Returns whether every individual codegen work item is ready.
	 */
	public boolean finalAstOwnedCodegenAllWorkItemsReady() {
		// This all-ready flag is read from the plan independently of the three counts above.
		return getFinalAstOwnedCodegenPlan().allWorkItemsReady();
	}

	/**
	 * Returns true when any individual codegen work item still compiles through
	 * the source-level compatibility fallback.
	 */
	public boolean finalAstOwnedCodegenUsesCompatibilitySourceFallback() {
		// This flag and the one below come from different plan methods. They are not derived from
		// each other in this class.
		return getFinalAstOwnedCodegenPlan().usesCompatibilitySourceFallback();
	}

	/**
	 * Returns whether at least one individual final AST-owned codegen input
	 * request still uses a temporary compatibility-lowering route.
	 */
	public boolean finalAstOwnedCodegenHasCompatibilityFallbackWorkItems() {
		return getFinalAstOwnedCodegenPlan().hasCompatibilityFallbackWorkItems();
	}

	/**
	 * Returns whether at least one individual final AST-owned codegen input
	 * request is still blocked.
	 */
	public boolean finalAstOwnedCodegenHasBlockedWorkItems() {
		return getFinalAstOwnedCodegenPlan().hasBlockedWorkItems();
	}

	/**
	 * Returns the state of the final AST-owned codegen pipeline.
	 */
	public XL16UFinalAstOwnedCodegenPipeline.State getFinalAstOwnedCodegenPipelineState() {
		// The pipeline state is returned as the pipeline holds it, with no mapping applied here.
		return getFinalAstOwnedCodegenPipeline().getState();
	}

	/**
	 * Returns which route families are present in the migration boundary.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenPipeline.RouteKind> getPresentFinalAstOwnedCodegenRouteKinds() {
		// The list comes straight from the pipeline, and whether it can be modified is up to the
		// pipeline.
		return getFinalAstOwnedCodegenPipeline().getPresentRouteKinds();
	}

	/**
	 * Returns how many route families are present in the migration boundary.
	 */
	public int getPresentFinalAstOwnedCodegenRouteKindCount() {
		// This count is read from the pipeline separately, not computed from the deprecated list
		// above.
		return getFinalAstOwnedCodegenPipeline().getPresentRouteKindCount();
	}

	/**
	 * Returns whether the requested route family is present in the migration
	 * boundary.
	 */
	public boolean hasPresentFinalAstOwnedCodegenRouteKind(
			XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		// The route kind is forwarded unchanged to the pipeline.
		return getFinalAstOwnedCodegenPipeline().hasPresentRouteKind(routeKind);
	}

	/**
	 * Returns whether the final AST-owned codegen pipeline is ready.
	 */
	public boolean finalAstOwnedCodegenPipelineReady() {
		// The pipeline answers ready and blocked in separate calls. Nothing here states that
		// exactly one of them is true.
		return getFinalAstOwnedCodegenPipeline().readyForFinalAstOwnedCodegen();
	}

	/**
	 * Returns whether the final AST-owned codegen pipeline is blocked.
	 */
	public boolean finalAstOwnedCodegenPipelineBlocked() {
		// This is read independently of the ready flag, with no combined check in this class.
		return getFinalAstOwnedCodegenPipeline().blockedForFinalAstOwnedCodegen();
	}

	/**
	 * Returns the reason why the final AST-owned codegen pipeline is blocked.
	 */
	public String getFinalAstOwnedCodegenPipelineBlockerReason() {
		// The reason string is returned exactly as the pipeline gives it. No empty or null
		// replacement happens here.
		return getFinalAstOwnedCodegenPipeline().getBlockerReason();
	}

	/**
	 * Returns the id of the first route family that still uses temporary
	 * compatibility lowering.
	 */
	public String getFinalAstOwnedCodegenPipelineFirstCompatibilityFallbackRouteKindId() {
		// The id and the matching reason are fetched in two separate pipeline calls. They describe
		// the same route family only if the pipeline answers both about the same first entry.
		return getFinalAstOwnedCodegenPipeline().getFirstCompatibilityFallbackRouteKindId();
	}

	/**
	 * Returns the reason why the first compatibility-lowering route family still
	 * uses compatibility lowering.
	 */
	public String getFinalAstOwnedCodegenPipelineFirstCompatibilityFallbackRouteReason() {
		// Pair this with the id accessor above. Each call goes to the pipeline again.
		return getFinalAstOwnedCodegenPipeline().getFirstCompatibilityFallbackRouteReason();
	}

	/**
	 * Emits method-body bytecode for the first runtime-hook fragment.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstRuntimeHookMethodBodyTo(
			MethodVisitor methodVisitor)
	{
		// Bytecode goes into the caller's visitor, and ASM appends instructions in the order of
		// the visit calls. Emitting several bodies into one visitor therefore concatenates them in
		// call order. The int result is passed through unchanged.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstRuntimeHookMethodBodyTo(methodVisitor);
	}

	/**
	 * Emits method-body bytecode for the first route payload that refers to a
	 * runtime-hook fragment.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstRuntimeHookRoutePayloadMethodBodyTo(
			MethodVisitor methodVisitor)
	{
		// This picks the first payload referring to a runtime-hook fragment. The overload below
		// restricts it to ready payloads, and that selection happens in the direct execution.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstRuntimeHookRoutePayloadMethodBodyTo(methodVisitor);
	}

	/**
	 * Emits method-body bytecode for the first ready route payload that refers
	 * to a runtime-hook fragment.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstReadyRuntimeHookRoutePayloadMethodBodyTo(
			MethodVisitor methodVisitor)
	{
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstReadyRuntimeHookRoutePayloadMethodBodyTo(methodVisitor);
	}

	/**
	 * Emits method-body bytecode for one explicit runtime-hook route payload at
	 * the final AST-owned codegen boundary.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenRuntimeHookRoutePayloadMethodBodyTo(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			MethodVisitor methodVisitor)
	{
		// The payload and visitor are handed over unchanged. This wrapper does not check that the
		// payload refers to a runtime-hook fragment or that the direct execution retains it.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitRuntimeHookRoutePayloadMethodBodyTo(routePayload, methodVisitor);
	}

	/**
	 * Creates a method-body artifact for the first runtime-hook fragment.
	 */
	@Deprecated
	public XL16URuntimeHookBytecodeArtifact createFinalAstOwnedCodegenFirstRuntimeHookMethodBodyArtifact(
			String artifactOwnerInternalName,
			String methodName)
	{
		// Both names go to the direct execution unchanged. No conversion between dotted and
		// slash-separated class names happens here, so callers must already use the form the
		// direct execution expects.
		return getFinalAstOwnedCodegenDirectExecution()
				.createFirstRuntimeHookMethodBodyArtifact(
						artifactOwnerInternalName,
						methodName);
	}

	/**
	 * Creates a method-body artifact for the first runtime-hook route payload.
	 */
	@Deprecated
	public XL16URuntimeHookBytecodeArtifact createFinalAstOwnedCodegenFirstRuntimeHookRoutePayloadMethodBodyArtifact(
			String artifactOwnerInternalName,
			String methodName)
	{
		return getFinalAstOwnedCodegenDirectExecution()
				.createFirstRuntimeHookRoutePayloadMethodBodyArtifact(
						artifactOwnerInternalName,
						methodName);
	}

	/**
	 * Creates a method-body artifact for the first ready runtime-hook route
	 * payload.
	 */
	@Deprecated
	public XL16URuntimeHookBytecodeArtifact createFinalAstOwnedCodegenFirstReadyRuntimeHookRoutePayloadMethodBodyArtifact(
			String artifactOwnerInternalName,
			String methodName)
	{
		return getFinalAstOwnedCodegenDirectExecution()
				.createFirstReadyRuntimeHookRoutePayloadMethodBodyArtifact(
						artifactOwnerInternalName,
						methodName);
	}

	/**
	 * Creates a method-body artifact for one explicit runtime-hook route payload.
	 */
	@Deprecated
	public XL16URuntimeHookBytecodeArtifact createFinalAstOwnedCodegenRuntimeHookRoutePayloadMethodBodyArtifact(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			String artifactOwnerInternalName,
			String methodName)
	{
		// The explicit payload and both names pass through as given. Any check on the payload kind
		// happens in the direct execution, not here.
		return getFinalAstOwnedCodegenDirectExecution()
				.createRuntimeHookRoutePayloadMethodBodyArtifact(routePayload, artifactOwnerInternalName, methodName);
	}

	/**
	 * Emits the first available source-expression fragment into a method body.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstSourceExpressionMethodBodyTo(
			MethodVisitor methodVisitor)
	{
		// This overload has no kind parameter. Java chooses between it and the kind-taking
		// overload by argument count, so dropping the kind changes which method of the direct
		// execution runs.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstSourceExpressionMethodBodyTo(methodVisitor);
	}

	/**
	 * Emits the first route payload that refers to a source-expression fragment
	 * into a method body.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstSourceExpressionRoutePayloadMethodBodyTo(
			MethodVisitor methodVisitor)
	{
		// The first matching payload is chosen by the direct execution, and its bytecode goes into
		// the caller's visitor.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstSourceExpressionRoutePayloadMethodBodyTo(methodVisitor);
	}

	/**
	 * Emits the first ready route payload that refers to a source-expression
	 * fragment into a method body.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstReadySourceExpressionRoutePayloadMethodBodyTo(
			MethodVisitor methodVisitor)
	{
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstReadySourceExpressionRoutePayloadMethodBodyTo(methodVisitor);
	}

	/**
	 * Emits one explicit source-expression route payload into a method body.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenSourceExpressionRoutePayloadMethodBodyTo(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			MethodVisitor methodVisitor)
	{
		// The payload and visitor pass through unchanged, with no kind filter applied here.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitSourceExpressionRoutePayloadMethodBodyTo(routePayload, methodVisitor);
	}

	/**
	 * Emits the first available source-expression fragment of the requested
	 * kind into a method body.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstSourceExpressionMethodBodyTo(
			XL16UAstOwnedSourceExpressionEmission.Kind expressionKind,
			MethodVisitor methodVisitor)
	{
		// The kind is forwarded unchanged. How a null kind is treated depends on the direct
		// execution.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstSourceExpressionMethodBodyTo(expressionKind, methodVisitor);
	}

	/**
	 * Emits the first route payload that refers to a source-expression fragment
	 * of the requested kind into a method body.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstSourceExpressionRoutePayloadMethodBodyTo(
			XL16UAstOwnedSourceExpressionEmission.Kind expressionKind,
			MethodVisitor methodVisitor)
	{
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstSourceExpressionRoutePayloadMethodBodyTo(expressionKind, methodVisitor);
	}

	/**
	 * Emits the first ready route payload that refers to a source-expression
	 * fragment of the requested kind into a method body.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstReadySourceExpressionRoutePayloadMethodBodyTo(
			XL16UAstOwnedSourceExpressionEmission.Kind expressionKind,
			MethodVisitor methodVisitor)
	{
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstReadySourceExpressionRoutePayloadMethodBodyTo(expressionKind, methodVisitor);
	}

	/**
	 * Emits one explicit source-expression route payload into a method body of
	 * the requested kind.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenSourceExpressionRoutePayloadMethodBodyTo(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			XL16UAstOwnedSourceExpressionEmission.Kind expressionKind,
			MethodVisitor methodVisitor)
	{
		// The payload, kind and visitor are forwarded in this order, which matches the delegate's
		// parameter order. Swapping them would not compile, because their types differ.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitSourceExpressionRoutePayloadMethodBodyTo(
						routePayload,
						expressionKind,
						methodVisitor);
	}

	/**
	 * Emits all source-expression fragments into method bodies.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenSourceExpressionMethodBodiesTo(
			MethodVisitor methodVisitor)
	{
		// Every source-expression body is emitted into the one visitor given, in the order the
		// direct execution produces them. The int result is passed through unchanged.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitAllSourceExpressionMethodBodiesTo(methodVisitor);
	}

	/**
	 * Emits all source-expression fragments of the requested kind into method
	 * bodies.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenSourceExpressionMethodBodiesTo(
			XL16UAstOwnedSourceExpressionEmission.Kind expressionKind,
			MethodVisitor methodVisitor)
	{
		// This is the same single-visitor behaviour as the overload without a kind, limited to the
		// requested kind.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitAllSourceExpressionMethodBodiesTo(expressionKind, methodVisitor);
	}

	/**
	 * Invokes the first source-expression generated helper with the given
	 * arguments.
	 */
	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstSourceExpressionGeneratedHelper(Object... args)
			throws ReflectiveOperationException
	{
		// The arguments reach the helper as one array, passed on unchanged. A call with no
		// arguments passes an empty array. A lone literal null is taken by Java as the array
		// itself, not as one null argument; cast it to Object to pass a single null. Any
		// ReflectiveOperationException from the direct execution propagates unchanged, since
		// nothing here catches it.
		return getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstSourceExpressionGeneratedHelper(args);
	}

	/**
	 * Deprecated pass-through to the codegen direct execution. The arguments are forwarded
	 * unchanged, and the reflective exception is propagated rather than wrapped.
	 */
	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstSourceExpressionRoutePayloadGeneratedHelper(Object... arguments)
			throws ReflectiveOperationException
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstSourceExpressionRoutePayloadGeneratedHelper(arguments);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstReadySourceExpressionRoutePayloadGeneratedHelper(Object... arguments)
			throws ReflectiveOperationException
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstReadySourceExpressionRoutePayloadGeneratedHelper(arguments);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenSourceExpressionRoutePayloadGeneratedHelper(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			Object... arguments) throws ReflectiveOperationException
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeSourceExpressionRoutePayloadGeneratedHelper(routePayload, arguments);
	}

	/**
	 * The Handle variants declare Throwable, because whatever the invoked helper throws can reach
	 * the caller unchanged.
	 */
	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstSourceExpressionGeneratedHelperHandle(Object... arguments)
			throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstSourceExpressionGeneratedHelperHandle(arguments);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstSourceExpressionRoutePayloadGeneratedHelperHandle(Object... arguments)
			throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstSourceExpressionRoutePayloadGeneratedHelperHandle(arguments);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstReadySourceExpressionRoutePayloadGeneratedHelperHandle(
			Object... arguments) throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstReadySourceExpressionRoutePayloadGeneratedHelperHandle(arguments);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenSourceExpressionRoutePayloadGeneratedHelperHandle(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			Object... arguments) throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeSourceExpressionRoutePayloadGeneratedHelperHandle(routePayload, arguments);
	}

	/**
	 * Deprecated pass-through that forwards one argument to the foreign-boundary array handoff of
	 * the direct execution.
	 */
	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstReadyForeignBoundaryArrayBackendHandoff(Object argument)
			throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstReadyForeignBoundaryArrayBackendHandoff(argument);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstForeignBoundaryRoutePayloadArrayBackendHandoff(Object argument)
			throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstForeignBoundaryRoutePayloadArrayBackendHandoff(argument);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstReadyForeignBoundaryRoutePayloadArrayBackendHandoff(Object argument)
			throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstReadyForeignBoundaryRoutePayloadArrayBackendHandoff(argument);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenForeignBoundaryRoutePayloadArrayBackendHandoff(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			Object argument) throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeForeignBoundaryRoutePayloadArrayBackendHandoff(routePayload, argument);
	}

	public XL16UProgram getProgram()
	{
		return this.prepared.getProgram();
	}

	public XL16UFrontendRouteGate.Route getFrontendRoute()
	{
		return this.getProgram().getFrontendRoute();
	}

	public XL16UFrontendParseSummary getFrontendParseSummary()
	{
		return this.getProgram().getFrontendParseSummary();
	}

	public boolean usesExperimentalAntlrFrontendRoute()
	{
		return this.getProgram().usesExperimentalAntlrFrontendRoute();
	}

	public XL16UFrontendTypedAstHandoff getFrontendTypedAstHandoff()
	{
		return this.frontendTypedAstHandoff;
	}

	public boolean frontendTypedAstReadyForBackendHandoff()
	{
		return this.frontendTypedAstHandoff.readyForBackendHandoff();
	}

	public String getSource()
	{
		// Forwards to the program's primary source. The compatibility source is a separate
		// accessor and may differ.
		return this.getProgram().getSource();
	}

	public RecognitionExceptionList getDiagnostics()
	{
		return this.diagnosticsHandoff.getDiagnostics();
	}

	public XL16UDiagnosticsHandoff getDiagnosticsHandoff()
	{
		return this.diagnosticsHandoff;
	}

	public int getDiagnosticCount()
	{
		return this.diagnosticsHandoff.getDiagnosticCount();
	}

	public List<XL16UDiagnosticsHandoff.DiagnosticRecord> getDiagnosticRecords()
	{
		return this.diagnosticsHandoff.getDiagnosticRecords();
	}

	public XL16UDiagnosticsHandoff.DiagnosticRecord getFirstDiagnosticRecord()
	{
		return this.diagnosticsHandoff.getFirstDiagnosticRecord();
	}

	public int getDiagnosticErrorCount()
	{
		return this.diagnosticsHandoff.getErrorCount();
	}

	public boolean hasDiagnostics()
	{
		return this.diagnosticsHandoff.hasDiagnostics();
	}

	public boolean hasDiagnosticErrors()
	{
		return this.diagnosticsHandoff.hasErrors();
	}

	public boolean hasDiagnosticWarnings()
	{
		return this.diagnosticsHandoff.hasWarnings();
	}

	public boolean diagnosticsClean()
	{
		return this.diagnosticsHandoff.diagnosticsClean();
	}

	public boolean diagnosticsHandoffReady()
	{
		return this.diagnosticsHandoff.readyForDiagnosticsHandoff();
	}

	public String getCompatibilitySource()
	{
		return this.getProgram().getCompatibilitySource();
	}

	/**
	 * Built in the constructor once the queues exist. The program supplies the registries, ranged
	 * symbols, write sites and lowering plans, and the expression site queue the call and cast
	 * sites.
	 */
	private XL16UBackendLookupPayload createBackendLookupPayload()
	{
		return XL16UBackendLookupPayload.of(
				this.getProgram().getSymbolMetadata(),
				this.getProgram().getCallables(),
				this.getProgram().getAliasDefinitions(),
				this.getProgram().getRangedSymbols(),
				this.getProgram().getWriteSites(),
				this.getCallExpressionSites(),
				this.getCastExpressionSites(),
				this.prepared.getLoweringPlan(),
				this.prepared.getDeclarationLoweringPlan(),
				this.prepared.getStatementLoweringPlan());
	}

	/**
	 * Counts the lookup payload, so it must follow createBackendLookupPayload in the constructor.
	 */
	private XL16UBackendMigrationPayloadSummary createPayloadSummary()
	{
		return XL16UBackendMigrationPayloadSummary.of(
				this.backendLookupPayload.getLoweringEntryCount(),
				this.getRangedSymbols().size(),
				this.getWriteSites().size(),
				this.expressionSiteQueue.getExpressionSiteCount(),
				this.resolverQueue.getCallableSignatureCount(),
				this.metadataQueue.getSymbolMetadataCount(),
				this.metadataQueue.getAliasDefinitionCount());
	}

	public XL16UBackendMigrationPayloadSummary getBackendMigrationPayloadSummary()
	{
		return this.payloadSummary;
	}

	public int getRangedSymbolCount()
	{
		return this.payloadSummary.getRangedSymbolCount();
	}

	public int getWriteSiteCount()
	{
		return this.payloadSummary.getWriteSiteCount();
	}

	public int getExpressionSiteCount()
	{
		return this.payloadSummary.getExpressionSiteCount();
	}

	public int getCallableSignatureCount()
	{
		return this.payloadSummary.getCallableSignatureCount();
	}

	public int getSymbolMetadataCount()
	{
		return this.payloadSummary.getSymbolMetadataCount();
	}

	public int getAliasDefinitionCount()
	{
		return this.payloadSummary.getAliasDefinitionCount();
	}

	public int getDeclarationLoweringEntryCount()
	{
		return this.backendLookupPayload.getDeclarationLoweringEntryCount();
	}

	public int getStatementLoweringEntryCount()
	{
		return this.backendLookupPayload.getStatementLoweringEntryCount();
	}

	public XL16UBackendMigrationWorkPackages getBackendMigrationWorkPackages()
	{
		return this.earlyBackendConstruction.getWorkPackages();
	}

	public List<XL16URangedSymbol> getRangedSymbols()
	{
		return this.backendLookupPayload.getRangedSymbols();
	}

	public List<XL16UWriteSite> getWriteSites()
	{
		return this.backendLookupPayload.getWriteSites();
	}

	public List<XL16UCallExpressionSite> getCallExpressionSites()
	{
		return this.expressionSiteQueue.getCallSites();
	}

	public List<XL16UCastExpressionSite> getCastExpressionSites()
	{
		return this.expressionSiteQueue.getCastSites();
	}

	public List<XL16UCallExpressionSite> getOrdinaryCallExpressionSites()
	{
		return this.expressionSiteQueue.getOrdinaryCallSites();
	}

	public List<XL16UCallExpressionSite> getAggregateCallExpressionSites()
	{
		return this.expressionSiteQueue.getAggregateCallSites();
	}

	public List<XL16UCallExpressionSite> getIntrinsicCallExpressionSites()
	{
		return this.expressionSiteQueue.getIntrinsicCallSites();
	}

	/**
	 * The kind is passed through unchecked, so the queue decides how a null kind is handled.
	 */
	public List<XL16UCallExpressionSite> getCallExpressionSitesOfKind(XL16UCallExpressionSyntax.Kind kind)
	{
		return this.expressionSiteQueue.getCallSitesOfKind(kind);
	}

	public XL16USymbolMetadataRegistry getSymbolMetadata()
	{
		return this.backendLookupPayload.getSymbolMetadata();
	}

	public XL16UCallableRegistry getCallables()
	{
		return this.backendLookupPayload.getCallables();
	}

	public XL16UAliasRegistry getAliasDefinitions()
	{
		return this.backendLookupPayload.getAliasDefinitions();
	}

	public AST getLegacyTree()
	{
		return this.prepared.getLegacyTree();
	}

	public boolean hasLegacyTree()
	{
		return this.prepared.hasLegacyTree();
	}

	public XL16UPreparedProgram.LegacyTreeOrigin getLegacyTreeOrigin()
	{
		return this.prepared.getLegacyTreeOrigin();
	}

	public boolean usesCompatibilitySourceReparse()
	{
		return this.prepared.usesCompatibilitySourceReparse();
	}

	public boolean canUsePreparedLegacyTreeWithoutReparse()
	{
		// True only when the prepared program reports a provided legacy tree. This is the case in
		// which no compatibility-source reparse produced the tree.
		return this.prepared.usesProvidedLegacyTree();
	}

	public XL16UCompilerScopeHandoff toCompilerScopeHandoff()
	{
		// Starts from the retained compiler scope handoff and attaches the frontend parse summary,
		// the aggregate query fallback gate, the codegen pipeline together with its direct
		// execution, and the backend product execution plan. Each attach call works on the value
		// returned by the previous one.
		return this.getRetainedCompilerScopeHandoff()
				.attachFrontendParseSummary(this.getFrontendRoute(), this.getFrontendParseSummary())
				.attachAggregateQueryFallbackGate(this.getProgram().getAggregateQueryFallbackGate())
				.attachFinalAstOwnedCodegenPipeline(
						this.getFinalAstOwnedCodegenPipeline(),
						this.getFinalAstOwnedCodegenDirectExecution())
				.attachBackendProductExecutionPlan(this.getBackendProductExecutionPlan());
	}

	public XL16ULoweringPlan getLoweringPlan()
	{
		return this.prepared.getLoweringPlan();
	}

	public XL16UDeclarationLoweringPlan getDeclarationLoweringPlan()
	{
		return this.prepared.getDeclarationLoweringPlan();
	}

	public XL16UStatementLoweringPlan getStatementLoweringPlan()
	{
		return this.prepared.getStatementLoweringPlan();
	}

	public XL16USourceOwnedLegacyCodeGenerationBoundaryResult getSourceOwnedLegacyCodeGenerationBoundaryResult()
	{
		return this.getRetainedSourceOwnedSemanticLegacyBackendHandoff().getBoundaryResult();
	}

	public XL16USourceOwnedLegacyBackendConsumptionResult getSourceOwnedLegacyBackendConsumptionResult()
	{
		return this.getRetainedSourceOwnedSemanticLegacyBackendHandoff().getConsumptionResult();
	}

	public XL16USourceOwnedLegacyBackendConsumptionPlan getSourceOwnedLegacyBackendConsumptionPlan()
	{
		return this.getRetainedSourceOwnedSemanticLegacyBackendHandoff().getConsumptionPlan();
	}

	public XL16USourceOwnedLoweringMigrationWork getSourceOwnedLoweringMigrationWork()
	{
		// The source-owned lowering accessors read from the same retained handoff, so their
		// results come from one snapshot.
		return this.getRetainedSourceOwnedLoweringBackendHandoff().getMigrationWork();
	}

	public XL16USourceOwnedLoweringBackendHandoff getSourceOwnedLoweringBackendHandoff()
	{
		return this.getRetainedSourceOwnedLoweringBackendHandoff();
	}

	public XL16USourceOwnedLoweringBackendBatch getSourceOwnedLoweringBackendBatch()
	{
		return this.getRetainedSourceOwnedLoweringBackendHandoff().getBackendBatch();
	}

	public XL16USourceOwnedLoweringEmissionPlan getSourceOwnedLoweringEmissionPlan()
	{
		return this.getRetainedSourceOwnedLoweringBackendHandoff().getEmissionPlan();
	}

	public XL16USourceOwnedLoweringPreparedBackendWork getSourceOwnedLoweringPreparedBackendWork()
	{
		return this.getRetainedSourceOwnedLoweringBackendHandoff().getPreparedWork();
	}

	public XL16USourceOwnedLoweringBackendEmitterResult getSourceOwnedLoweringBackendEmitterResult()
	{
		return this.getRetainedSourceOwnedLoweringBackendHandoff().getEmitterResult();
	}

	public XL16USourceOwnedLoweringAstConstructionResult getSourceOwnedLoweringAstConstructionResult()
	{
		return this.getRetainedSourceOwnedLoweringBackendHandoff().getAstConstructionResult();
	}

	public XL16UExpressionCallableBackendMigrationWork getExpressionCallableBackendMigrationWork()
	{
		// The expression-callable accessors all read from one retained handoff.
		return this.getRetainedExpressionCallableBackendHandoff().getMigrationWork();
	}

	public XL16UExpressionCallableBackendHandoff getExpressionCallableBackendHandoff()
	{
		return this.getRetainedExpressionCallableBackendHandoff();
	}

	public XL16UExpressionCallableBackendBatch getExpressionCallableBackendBatch()
	{
		return this.getRetainedExpressionCallableBackendHandoff().getBackendBatch();
	}

	public XL16UExpressionCallableEmissionPlan getExpressionCallableEmissionPlan()
	{
		return this.getRetainedExpressionCallableBackendHandoff().getEmissionPlan();
	}

	public XL16UExpressionCallablePreparedBackendWork getExpressionCallablePreparedBackendWork()
	{
		return this.getRetainedExpressionCallableBackendHandoff().getPreparedWork();
	}

	public XL16UExpressionCallableBackendEmitterResult getExpressionCallableBackendEmitterResult()
	{
		return this.getRetainedExpressionCallableBackendHandoff().getEmitterResult();
	}

	public XL16UExpressionCallableAstConstructionResult getExpressionCallableAstConstructionResult()
	{
		return this.getRetainedExpressionCallableBackendHandoff().getAstConstructionResult();
	}

	public XL16UMetadataBackendHandoffMigrationWork getMetadataBackendHandoffMigrationWork()
	{
		// The metadata accessors all read from one retained handoff.
		return this.getRetainedMetadataBackendHandoff().getMigrationWork();
	}

	public XL16UMetadataBackendHandoff getMetadataBackendHandoff()
	{
		return this.getRetainedMetadataBackendHandoff();
	}

	public XL16UMetadataBackendHandoffBatch getMetadataBackendHandoffBatch()
	{
		return this.getRetainedMetadataBackendHandoff().getBackendBatch();
	}

	public XL16UMetadataBackendEmissionPlan getMetadataBackendEmissionPlan()
	{
		return this.getRetainedMetadataBackendHandoff().getEmissionPlan();
	}

	public XL16UMetadataBackendPreparedWork getMetadataBackendPreparedWork()
	{
		return this.getRetainedMetadataBackendHandoff().getPreparedWork();
	}

	public XL16UMetadataBackendEmitterResult getMetadataBackendEmitterResult()
	{
		return this.getRetainedMetadataBackendHandoff().getEmitterResult();
	}

	public XL16UMetadataAstConstructionResult getMetadataAstConstructionResult()
	{
		return this.getRetainedMetadataBackendHandoff().getAstConstructionResult();
	}

	public XL16UCompatibilityReparseRetirementMigrationWork getCompatibilityReparseRetirementMigrationWork()
	{
		// These return the retained retirement data as it is. They do not include the two blockers
		// added in this class, so use the effective accessors to get the merged decision.
		return this.getRetainedCompatibilityReparseRetirementHandoff().getMigrationWork();
	}

	public XL16UCompatibilityReparseRetirementHandoff getCompatibilityReparseRetirementHandoff()
	{
		return this.getRetainedCompatibilityReparseRetirementHandoff();
	}

	public XL16UCompatibilityReparseRetirementBackendGate getCompatibilityReparseRetirementBackendGate()
	{
		return this.getRetainedCompatibilityReparseRetirementHandoff().getBackendGate();
	}

	public XL16UCompatibilityReparseRetirementPlan getCompatibilityReparseRetirementPlan()
	{
		return this.getRetainedCompatibilityReparseRetirementHandoff().getRetirementPlan();
	}

	public XL16UCompatibilityReparseRetirementResult getCompatibilityReparseRetirementResult()
	{
		return this.getRetainedCompatibilityReparseRetirementHandoff().getRetirementResult();
	}

	public XL16UCompatibilityReparseRetirementPlan.Decision getEffectiveCompatibilityReparseRetirementDecision()
	{
		// The effective decision depends only on the merged blocker list, not on the retained
		// retirement plan or result. It can therefore be REPARSE_REQUIRED even when only the
		// source-expression proof or the codegen input blocks.
		return this.hasCompatibilityReparseRetirementBlocker()
				? XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_REQUIRED
				: XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_FREE;
	}

	public String getEffectiveCompatibilityReparseRetirementDecisionId()
	{
		// Builds a stable id from the decision name. For example, an empty blocker list yields
		// "COMPATIBILITY_REPARSE_RETIREMENT:EFFECTIVE:REPARSE_FREE".
		return "COMPATIBILITY_REPARSE_RETIREMENT:EFFECTIVE:"
				+ this.getEffectiveCompatibilityReparseRetirementDecision().name();
	}

	public String getEffectiveCompatibilityReparseRetirementBlockerReason()
	{
		// Returns null exactly when no blocker exists. Otherwise it returns the reason of the
		// first blocker in merged order.
		if (this.effectiveCompatibilityReparseRetirementIsReparseFree())
		{
			return null;
		}
		return this.getFirstCompatibilityReparseRetirementBlockerReason();
	}

	public boolean effectiveCompatibilityReparseRetirementIsReparseRequired()
	{
		return this.getEffectiveCompatibilityReparseRetirementDecision()
				== XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_REQUIRED;
	}

	public boolean effectiveCompatibilityReparseRetirementIsReparseFree()
	{
		return this.getEffectiveCompatibilityReparseRetirementDecision()
				== XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_FREE;
	}

	public boolean effectiveCompatibilitySourceReparseRetired()
	{
		// Same value as effectiveCompatibilityReparseRetirementIsReparseFree, kept under a second
		// name.
		return this.effectiveCompatibilityReparseRetirementIsReparseFree();
	}

	public int getCompatibilityReparseRetirementBlockerCount()
	{
		return this.getCompatibilityReparseRetirementBlockers().size();
	}

	public List<XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind>
		getCompatibilityReparseRetirementBlockers()
	{
		// Retained blockers come first and keep their order.
		// SOURCE_EXPRESSION_OWNED_SCHEDULED_DEMAND is added next, then
		// FINAL_AST_OWNED_CODEGEN_INPUT. The first-blocker accessors and the effective blocker
		// reason read index 0, so changing this order changes which reason is reported. For
		// example, if only the codegen input check blocks, the retained list is
		// [METADATA_AST_CONSTRUCTION] and the result is [METADATA_AST_CONSTRUCTION,
		// FINAL_AST_OWNED_CODEGEN_INPUT].
		List<XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind> blockers =
				this.getRetainedCompatibilityReparseRetirementHandoff().getBlockers();
		if (!this.sourceExpressionOwnedScheduledDemandBlocksReparseRetirement())
		{
			if (!this.finalAstOwnedCodegenInputBlocksReparseRetirement())
			{
				// When neither extra check blocks, the retained list is returned as it is, with no
				// copy and no wrapper. Only the merged paths below return a fresh unmodifiable
				// copy.
				return blockers;
			}
			java.util.ArrayList<XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind> merged =
					new java.util.ArrayList<XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind>(blockers);
			merged.add(XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind.FINAL_AST_OWNED_CODEGEN_INPUT);
			return java.util.Collections.unmodifiableList(merged);
		}
		java.util.ArrayList<XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind> merged =
				new java.util.ArrayList<XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind>(blockers);
		merged.add(XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind
				.SOURCE_EXPRESSION_OWNED_SCHEDULED_DEMAND);
		if (this.finalAstOwnedCodegenInputBlocksReparseRetirement())
		{
			merged.add(XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind
					.FINAL_AST_OWNED_CODEGEN_INPUT);
		}
		return java.util.Collections.unmodifiableList(merged);
	}

	public XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind
		getFirstCompatibilityReparseRetirementBlocker()
	{
		List<XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind> blockers =
				this.getCompatibilityReparseRetirementBlockers();
		// Returns null on an empty list, which is the same condition as a REPARSE_FREE effective
		// decision.
		return blockers.isEmpty() ? null : blockers.get(0);
	}

	public String getFirstCompatibilityReparseRetirementBlockerId()
	{
		XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind blocker =
				this.getFirstCompatibilityReparseRetirementBlocker();
		// Returns the enum constant name, or null when nothing blocks.
		return blocker == null ? null : blocker.name();
	}

	public String getFirstCompatibilityReparseRetirementBlockerReason()
	{
		XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind blocker =
				this.getFirstCompatibilityReparseRetirementBlocker();
		if (blocker == null)
		{
			return null;
		}
		// Each blocker kind gets its reason from the part that raised it. The three
		// AST-construction kinds come from the retained retirement handoff. The two kinds added in
		// this class have their own reason accessors. Any other kind reaches the default branch
		// and throws AssertionError, so a new blocker kind also needs a case here.
		switch (blocker)
		{
			case SOURCE_OWNED_AST_CONSTRUCTION:
			case EXPRESSION_CALLABLE_AST_CONSTRUCTION:
			case METADATA_AST_CONSTRUCTION:
				return this.getRetainedCompatibilityReparseRetirementHandoff().getBlockerReason(blocker);
			case SOURCE_EXPRESSION_OWNED_SCHEDULED_DEMAND:
				return this.getSourceExpressionOwnedScheduledDemandReparseRetirementBlockerReason();
			case FINAL_AST_OWNED_CODEGEN_INPUT:
				return this.getFinalAstOwnedCodegenInputRetirementBlockerReason();
			default:
				throw new AssertionError(blocker);
		}
	}

	public boolean hasCompatibilityReparseRetirementBlocker()
	{
		// Rebuilds the merged list on every call, so the result always reflects the current state
		// of the retained handoffs and the pipeline.
		return this.getCompatibilityReparseRetirementBlockerCount() > 0;
	}

	public boolean hasCompatibilityReparseRetirementBlocker(
			XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind kind)
	{
		// A null kind is rejected by requireNotNull rather than answered with false.
		return this.getCompatibilityReparseRetirementBlockers()
				.contains(XL16UContracts.requireNotNull(kind, "kind"));
	}

	public boolean sourceOwnedAstConstructionBlocksReparseRetirement()
	{
		// Reports only the retained handoff's view. The merged list can still contain other
		// blockers.
		return this.getRetainedCompatibilityReparseRetirementHandoff().sourceOwnedAstConstructionBlocksRetirement();
	}

	public boolean expressionCallableAstConstructionBlocksReparseRetirement()
	{
		return this.getRetainedCompatibilityReparseRetirementHandoff()
				.expressionCallableAstConstructionBlocksRetirement();
	}

	public boolean metadataAstConstructionBlocksReparseRetirement()
	{
		return this.getRetainedCompatibilityReparseRetirementHandoff().metadataAstConstructionBlocksRetirement();
	}

	public boolean sourceExpressionOwnedScheduledDemandBlocksReparseRetirement()
	{
		// The check is inverted: scheduled demand blocks retirement whenever the ownership proof
		// does not allow it.
		return !this.getRetainedSourceExpressionBackendHandoff().ownershipProofAllowsReparseRetirement();
	}

	public String getSourceExpressionOwnedScheduledDemandReparseRetirementBlockerReason()
	{
		return this.getRetainedSourceExpressionBackendHandoff().getOwnershipProof().getBlockerReason();
	}

	public boolean finalAstOwnedCodegenInputBlocksReparseRetirement()
	{
		// With no codegen pipeline there is no codegen input to wait for, so this never blocks. It
		// blocks only when a pipeline exists and its input is not ready.
		return this.finalAstOwnedCodegenPipeline != null && !this.finalAstOwnedCodegenInputReady();
	}

	public String getFinalAstOwnedCodegenInputRetirementBlockerReason()
	{
		// Returns null when the codegen input does not block, even if the pipeline still reports a
		// blocker reason of its own.
		return this.finalAstOwnedCodegenInputBlocksReparseRetirement()
				? this.getFinalAstOwnedCodegenInputBlockerReason()
				: null;
	}

	public XL16UCommitAppStateTailConsumerSnapshot getCommitAppStateTailConsumerSnapshot()
	{
		return this.getRetainedCommitAppStateTailTerminalHandoff().getConsumerSnapshot();
	}

	public XL16USemanticAstBackendConsumerSnapshot getSemanticAstBackendConsumerSnapshot()
	{
		// The semantic AST accessors all read from one retained handoff.
		return this.getRetainedSemanticAstBackendHandoff().getConsumerSnapshot();
	}

	public XL16USemanticAstBackendHandoff getSemanticAstBackendHandoff()
	{
		return this.getRetainedSemanticAstBackendHandoff();
	}

	public XL16USemanticAstBackendConsumptionResult getSemanticAstBackendConsumptionResult()
	{
		return this.getRetainedSemanticAstBackendHandoff().getConsumptionResult();
	}

	public XL16USemanticAstBackendEmitterResult getSemanticAstBackendEmitterResult()
	{
		return this.getRetainedSemanticAstBackendHandoff().getEmitterResult();
	}

	public XL16UAstOwnedBackendConsumerResult getAstOwnedBackendConsumerResult()
	{
		// The AST-owned backend accessors all read from one retained handoff.
		return this.getRetainedAstOwnedBackendHandoff().getConsumerResult();
	}

	public XL16UAstOwnedBackendFamilyResult getAstOwnedBackendFamilyResult()
	{
		return this.getRetainedAstOwnedBackendHandoff().getFamilyResult();
	}

	public XL16UAstOwnedBackendFamilyEmissionResult getAstOwnedBackendFamilyEmissionResult()
	{
		return this.getRetainedAstOwnedBackendHandoff().getFamilyEmissionResult();
	}

	public XL16UAstOwnedBackendCodegenIrResult getAstOwnedBackendCodegenIrResult()
	{
		return this.getRetainedAstOwnedBackendHandoff().getCodegenIrResult();
	}

    

    /**
     * The work plan comes from the retained AST-owned handoff, so every gate built from it sees
     * the same handoff object rather than a freshly produced one.
     */
    public XL16UAstOwnedBackendWorkPlanResult getAstOwnedBackendWorkPlanResult() {
        return getRetainedAstOwnedBackendHandoff().getWorkPlanResult();
    }

    /**
     * Builds the ownership gate anew on every call, since nothing in this class caches it. Every
     * ownership query below goes through here, as do the product path gate, the execution schedule
     * and the command plan, so one top-level query can rebuild it several times. The five inputs
     * are positional and must stay in the order that of(...) declares. The reparse retirement
     * decision and its blocker reason are passed as a pair and should come from the same effective
     * decision.
     */
    public XL16UAstOwnedBackendOwnershipGate getAstOwnedBackendOwnershipGate() {
        return XL16UAstOwnedBackendOwnershipGate.of(
                getAstOwnedBackendWorkPlanResult(),
                getAstOwnedBackendFinalCodegenContract(),
                getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProof(),
                getEffectiveCompatibilityReparseRetirementDecision(),
                getEffectiveCompatibilityReparseRetirementBlockerReason());
    }

    public XL16UAstOwnedBackendOwnershipGate.OwnershipState getAstOwnedBackendOwnershipState() {
        return getAstOwnedBackendOwnershipGate().getState();
    }

    public boolean astOwnedBackendOwnershipReady() {
        return getAstOwnedBackendOwnershipGate().readyForAstOwnedBackendOwnership();
    }

    public boolean astOwnedBackendOwnershipBlocked() {
        return getAstOwnedBackendOwnershipGate().blocksAstOwnedBackendOwnership();
    }

    public boolean astOwnedBackendOwnershipBlocksCompatibilitySourceRetirement() {
        return getAstOwnedBackendOwnershipGate().blocksCompatibilitySourceRetirement();
    }

    public boolean astOwnedBackendOwnershipRequiresCompatibilitySourceFallback() {
        return getAstOwnedBackendOwnershipGate().requiresCompatibilitySourceFallback();
    }

    public String getAstOwnedBackendOwnershipBlockerReason() {
        return getAstOwnedBackendOwnershipGate().getBlockerReason();
    }

    public String getAstOwnedBackendOwnershipFirstCompatibilityFallbackRouteKindId() {
        return getAstOwnedBackendOwnershipGate().getFirstCompatibilityFallbackRouteKindId();
    }

    public String getAstOwnedBackendOwnershipFirstCompatibilityFallbackRouteReason() {
        return getAstOwnedBackendOwnershipGate().getFirstCompatibilityFallbackRouteReason();
    }

    public boolean astOwnedBackendOwnershipFinalCodegenDemandMatchesWorkPlan() {
        return getAstOwnedBackendOwnershipGate().finalCodegenDemandMatchesWorkPlan();
    }

    /**
     * The product path gate layers the final AST-owned codegen pipeline and its direct execution
     * over a fresh ownership gate. The path it selects can therefore differ from the ownership
     * state alone, for example when ownership is ready but the codegen side is not.
     */
    public XL16UBackendProductPathGate getBackendProductPathGate() {
        return XL16UBackendProductPathGate.fromOwnershipAndFinalCodegen(
                getAstOwnedBackendOwnershipGate(),
                getFinalAstOwnedCodegenPipeline(),
                getFinalAstOwnedCodegenDirectExecution());
    }

    public XL16UBackendProductPathGate.ProductPath getBackendProductPath() {
        return getBackendProductPathGate().getProductPath();
    }

    public boolean backendProductPathSelectsAstOwnedBackend() {
        return getBackendProductPathGate().selectsAstOwnedBackendPath();
    }

    public boolean backendProductPathSelectsCompatibilityFallback() {
        return getBackendProductPathGate().selectsCompatibilityFallbackPath();
    }

    public String getBackendProductPathBlockerReason() {
        return getBackendProductPathGate().getBlockerReason();
    }

    public XL16UBackendProductPathGate.BlockerKind getBackendProductPathBlockerKind() {
        return getBackendProductPathGate().getBlockerKind();
    }

    /**
     * The no-reparse readiness query has its own blocker kind and reason, below. A path can be
     * selected while the no-reparse path is still blocked, so check the no-reparse accessors, not
     * getBackendProductPathBlockerReason, for that case.
     */
    public boolean backendProductPathReadyForNoReparse() {
        return getBackendProductPathGate().readyForNoReparseProductPath();
    }

    public XL16UBackendProductPathGate.BlockerKind getBackendProductPathNoReparseBlockerKind() {
        return getBackendProductPathGate().getNoReparseBlockerKind();
    }

    public String getBackendProductPathNoReparseBlockerReason() {
        return getBackendProductPathGate().getNoReparseBlockerReason();
    }

    public XL16UAstOwnedBackendOwnershipGate.OwnershipState getBackendProductPathOwnershipState() {
        return getBackendProductPathGate().getOwnershipState();
    }

    /**
     * The structural ownership state is read from the same gate as
     * getAstOwnedBackendOwnershipState. Comparing the two shows whether a block is structural or
     * lies elsewhere in the gate's inputs.
     */
    public XL16UAstOwnedBackendOwnershipGate.OwnershipState getAstOwnedBackendStructuralOwnershipState() {
        return getAstOwnedBackendOwnershipGate().getStructuralOwnershipState();
    }

    public boolean astOwnedBackendStructuralOwnershipReady() {
        return getAstOwnedBackendOwnershipGate().readyForAstOwnedBackendStructure();
    }

    public boolean astOwnedBackendOwnershipBlockedOnlyByReparseDecision() {
        return getAstOwnedBackendOwnershipGate().reparseDecisionOnlyBlocksOwnership();
    }

    public String getAstOwnedBackendStructuralOwnershipBlockerReason() {
        return getAstOwnedBackendOwnershipGate().getStructuralBlockerReason();
    }

    /**
     * Start of a derivation chain: ownership gate, then execution schedule, then command plan,
     * then batch schedule or readiness. Each link is rebuilt from the one before on every call.
     * Changing how one link is built changes everything downstream of it.
     */
    public XL16UAstOwnedBackendExecutionSchedule getAstOwnedBackendExecutionSchedule() {
        return XL16UAstOwnedBackendExecutionSchedule.fromOwnershipGate(getAstOwnedBackendOwnershipGate());
    }

    public XL16UAstOwnedBackendExecutionSchedule.Route getAstOwnedBackendExecutionScheduleRoute() {
        return getAstOwnedBackendExecutionSchedule().getRoute();
    }

    public XL16UAstOwnedBackendExecutionCommandPlan getAstOwnedBackendExecutionCommandPlan() {
        return XL16UAstOwnedBackendExecutionCommandPlan.fromExecutionSchedule(
                getAstOwnedBackendExecutionSchedule());
    }

    /**
     * The batch schedule and the command readiness each request their own command plan. Two calls
     * therefore yield two plans derived from separate ownership gates.
     */
    public XL16UAstOwnedBackendCommandBatchSchedule getAstOwnedBackendCommandBatchSchedule() {
        return XL16UAstOwnedBackendCommandBatchSchedule.fromCommandPlan(
                getAstOwnedBackendExecutionCommandPlan());
    }

    public XL16UAstOwnedBackendCommandReadiness getAstOwnedBackendCommandReadiness() {
        return XL16UAstOwnedBackendCommandReadiness.fromCommandPlan(
                getAstOwnedBackendExecutionCommandPlan());
    }

    public XL16UAstOwnedBackendCommandReadiness.ReadinessState getAstOwnedBackendCommandReadinessState() {
        return getAstOwnedBackendCommandReadiness().getState();
    }

    public XL16UBackendProductExecutionPlan getBackendProductExecutionPlan() {
        return backendProductExecutionPlan;
    }
    
    /**
     * Gathers the whole backend state into one product execution plan. All arguments are
     * positional and must stay in the order fromProductPathAndCommands declares, and several of
     * them are counts or stages of the same writer pipeline. That pipeline runs manifest, commit
     * plan, commit result, publication, publication index, delivery plan, delivery result,
     * consumption, consumption index, use plan, use result and use index. Each getter called here
     * re-derives its own value, so a single call builds the ownership gate more than once.
     */
    private XL16UBackendProductExecutionPlan createBackendProductExecutionPlan() {
        return XL16UBackendProductExecutionPlan.fromProductPathAndCommands(
                getBackendProductPathGate(),
                getAstOwnedBackendExecutionCommandPlan(),
                getAstOwnedBackendCommandReadiness(),
                getAstOwnedBackendCommandActionRequestPlan(),
                getAstOwnedBackendPreparedActionWork(),
                getAstOwnedBackendExecutableActionPlan(),
                getAstOwnedBackendExecutableActionReadiness(),
                getAstOwnedBackendExecutableActionTargetSchedule(),
                getAstOwnedBackendCompatibilityFallbackWriterInput(),
                getAstOwnedBackendWriterManifest(),
                getAstOwnedBackendWriterCommitPlan(),
                getAstOwnedBackendWriterCommitResult(),
                getAstOwnedBackendWriterPublicationResult(),
                getAstOwnedBackendWriterPublicationIndex(),
                getAstOwnedBackendWriterDeliveryPlan(),
                getAstOwnedBackendWriterDeliveryResult(),
                getAstOwnedBackendWriterConsumptionResult(),
                getAstOwnedBackendWriterConsumptionIndex(),
                getAstOwnedBackendWriterUsePlan(),
                getAstOwnedBackendWriterUseResult(),
                getAstOwnedBackendWriterUseIndex(),
                getFinalAstOwnedCodegenPipeline(),
                getFinalAstOwnedCodegenDirectExecution());
    }

    /**
     * From here on, every accessor reads the stored plan, not a freshly derived one.
     */
    public XL16UBackendProductExecutionPlan.ExecutionState getBackendProductExecutionState() {
        return getBackendProductExecutionPlan().getState();
    }
    
    public boolean backendProductReadyForAstOwnedExecution() {
        return getBackendProductExecutionPlan().readyForAstOwnedProductExecution();
    }
    
    public boolean backendProductRequiresCompatibilityFallback() {
        return getBackendProductExecutionPlan().requiresCompatibilityFallback();
    }

    public boolean backendProductExecutionBlocked() {
        return getBackendProductExecutionPlan().blocksProductExecution();
    }

    public String getBackendProductExecutionBlockerReason() {
        return getBackendProductExecutionPlan().getBlockerReason();
    }

    public int getBackendProductExecutionActionRequestCount() {
        return getBackendProductExecutionPlan().getActionRequestCount();
    }

    public int getBackendProductExecutionPreparedActionCount() {
        return getBackendProductExecutionPlan().getPreparedActionCount();
    }

    public int getBackendProductExecutionExecutableActionCount() {
        return getBackendProductExecutionPlan().getExecutableActionCount();
    }

    public int getBackendProductExecutionAstOwnedExecutableActionCount() {
        return getBackendProductExecutionPlan().getAstOwnedExecutableActionCount();
    }

    public int getBackendProductExecutionCompatibilityFallbackExecutableActionCount() {
        return getBackendProductExecutionPlan().getCompatibilityFallbackExecutableActionCount();
    }

    public int getBackendProductExecutionTargetBatchCount() {
        return getBackendProductExecutionPlan().getTargetBatchCount();
    }

    @Deprecated
    public int getBackendProductExecutionCompatibilityFallbackWriterActionCount() {
        return getBackendProductExecutionPlan().getCompatibilityFallbackWriterActionCount();
    }

    @Deprecated
    public boolean backendProductCompatibilityFallbackWriterRequiresFallback() {
        return getBackendProductExecutionPlan().compatibilityFallbackWriterRequiresFallback();
    }

    public int getBackendProductExecutionWriterOutputCount() {
        return getBackendProductExecutionPlan().getWriterOutputCount();
    }

    public boolean backendProductExecutionHasWriterOutputs() {
        return getBackendProductExecutionPlan().hasWriterOutputs();
    }

    public boolean backendProductExecutionWriterCommitReady() {
        return getBackendProductExecutionPlan().writerCommitReady();
    }

    public String getBackendProductExecutionWriterBlockerReason() {
        return getBackendProductExecutionPlan().getWriterBlockerReason();
    }

    /**
     * The writer accessors follow the pipeline order. Each stage has a count, a flag saying
     * whether it covered every item of the previous stage, a ready flag and a blocker reason. A
     * count can be non-zero while the matching "every" flag is false, meaning the stage covered
     * only part of the previous stage.
     */
    public int getBackendProductExecutionWriterCommitStepCount() {
        return getBackendProductExecutionPlan().getWriterCommitStepCount();
    }

    public boolean backendProductExecutionWriterCommitPlanReady() {
        return getBackendProductExecutionPlan().writerCommitPlanReady();
    }

    public String getBackendProductExecutionWriterCommitBlockerReason() {
        return getBackendProductExecutionPlan().getWriterCommitBlockerReason();
    }

    public int getBackendProductExecutionCommittedWriterStepCount() {
        return getBackendProductExecutionPlan().getCommittedWriterStepCount();
    }

    public boolean backendProductExecutionCommittedEveryWriterStep() {
        return getBackendProductExecutionPlan().committedEveryWriterStep();
    }

    public boolean backendProductExecutionCommittedWriterReady() {
        return getBackendProductExecutionPlan().committedWriterReady();
    }

    public String getBackendProductExecutionCommittedWriterBlockerReason() {
        return getBackendProductExecutionPlan().getCommittedWriterBlockerReason();
    }

    public int getBackendProductExecutionPublishedWriterRecordCount() {
        return getBackendProductExecutionPlan().getPublishedWriterRecordCount();
    }

    public boolean backendProductExecutionPublishedEveryCommittedWriterStep() {
        return getBackendProductExecutionPlan().publishedEveryCommittedWriterStep();
    }

    public boolean backendProductExecutionPublishedWriterReady() {
        return getBackendProductExecutionPlan().publishedWriterReady();
    }

    public String getBackendProductExecutionPublishedWriterBlockerReason() {
        return getBackendProductExecutionPlan().getPublishedWriterBlockerReason();
    }

    /**
     * The publication index has separate flags for having any published records and for having
     * indexed every record. An empty index can fail the first while still passing the second, so
     * both are needed to judge readiness.
     */
    public int getBackendProductExecutionPublicationIndexRecordCount() {
        return getBackendProductExecutionPlan().getPublicationIndexRecordCount();
    }

    public boolean backendProductExecutionPublicationIndexHasPublishedRecords() {
        return getBackendProductExecutionPlan().publicationIndexHasPublishedRecords();
    }

    public boolean backendProductExecutionPublicationIndexIndexedEveryRecord() {
        return getBackendProductExecutionPlan().publicationIndexIndexedEveryRecord();
    }

    public boolean backendProductExecutionPublicationIndexReady() {
        return getBackendProductExecutionPlan().publicationIndexReady();
    }

    public String getBackendProductExecutionPublicationIndexBlockerReason() {
        return getBackendProductExecutionPlan().getPublicationIndexBlockerReason();
    }

    public int getBackendProductExecutionWriterDeliveryItemCount() {
        return getBackendProductExecutionPlan().getWriterDeliveryItemCount();
    }

    public boolean backendProductExecutionWriterDeliveryPlannedEveryRecord() {
        return getBackendProductExecutionPlan().writerDeliveryPlannedEveryRecord();
    }

    public boolean backendProductExecutionWriterDeliveryReady() {
        return getBackendProductExecutionPlan().writerDeliveryReady();
    }

    public String getBackendProductExecutionWriterDeliveryBlockerReason() {
        return getBackendProductExecutionPlan().getWriterDeliveryBlockerReason();
    }

    public int getBackendProductExecutionDeliveredWriterRecordCount() {
        return getBackendProductExecutionPlan().getDeliveredWriterRecordCount();
    }

    public boolean backendProductExecutionDeliveredEveryWriterDeliveryItem() {
        return getBackendProductExecutionPlan().deliveredEveryWriterDeliveryItem();
    }

    public boolean backendProductExecutionDeliveredWriterReady() {
        return getBackendProductExecutionPlan().deliveredWriterReady();
    }

    public String getBackendProductExecutionDeliveredWriterBlockerReason() {
        return getBackendProductExecutionPlan().getDeliveredWriterBlockerReason();
    }

    public int getBackendProductExecutionConsumedWriterRecordCount() {
        return getBackendProductExecutionPlan().getConsumedWriterRecordCount();
    }

    public boolean backendProductExecutionConsumedEveryDeliveredWriterRecord() {
        return getBackendProductExecutionPlan().consumedEveryDeliveredWriterRecord();
    }

    public boolean backendProductExecutionConsumedWriterReady() {
        return getBackendProductExecutionPlan().consumedWriterReady();
    }

    public String getBackendProductExecutionConsumedWriterBlockerReason() {
        return getBackendProductExecutionPlan().getConsumedWriterBlockerReason();
    }

    public int getBackendProductExecutionConsumptionIndexRecordCount() {
        return getBackendProductExecutionPlan().getConsumptionIndexRecordCount();
    }

    public boolean backendProductExecutionConsumptionIndexHasConsumedRecords() {
        return getBackendProductExecutionPlan().consumptionIndexHasConsumedRecords();
    }

    public boolean backendProductExecutionConsumptionIndexIndexedEveryRecord() {
        return getBackendProductExecutionPlan().consumptionIndexIndexedEveryRecord();
    }

    public boolean backendProductExecutionConsumptionIndexReady() {
        return getBackendProductExecutionPlan().consumptionIndexReady();
    }

    public String getBackendProductExecutionConsumptionIndexBlockerReason() {
        return getBackendProductExecutionPlan().getConsumptionIndexBlockerReason();
    }

    public int getBackendProductExecutionWriterUseItemCount() {
        return getBackendProductExecutionPlan().getWriterUseItemCount();
    }

    public boolean backendProductExecutionWriterUsePlannedEveryConsumedRecord() {
        return getBackendProductExecutionPlan().writerUsePlannedEveryConsumedRecord();
    }

    public boolean backendProductExecutionWriterUsePlanReady() {
        return getBackendProductExecutionPlan().writerUsePlanReady();
    }

    public String getBackendProductExecutionWriterUsePlanBlockerReason() {
        return getBackendProductExecutionPlan().getWriterUsePlanBlockerReason();
    }

    public int getBackendProductExecutionUsedWriterRecordCount() {
        return getBackendProductExecutionPlan().getUsedWriterRecordCount();
    }

    public boolean backendProductExecutionUsedEveryWriterUseItem() {
        return getBackendProductExecutionPlan().usedEveryWriterUseItem();
    }

    public boolean backendProductExecutionWriterUseResultReady() {
        return getBackendProductExecutionPlan().writerUseResultReady();
    }

    public String getBackendProductExecutionWriterUseResultBlockerReason() {
        return getBackendProductExecutionPlan().getWriterUseResultBlockerReason();
    }

    public int getBackendProductExecutionWriterUseIndexRecordCount() {
        return getBackendProductExecutionPlan().getWriterUseIndexRecordCount();
    }

    public boolean backendProductExecutionWriterUseIndexHasUsedRecords() {
        return getBackendProductExecutionPlan().writerUseIndexHasUsedRecords();
    }

    public boolean backendProductExecutionWriterUseIndexIndexedEveryRecord() {
        return getBackendProductExecutionPlan().writerUseIndexIndexedEveryRecord();
    }

    public boolean backendProductExecutionWriterUseIndexReady() {
        return getBackendProductExecutionPlan().writerUseIndexReady();
    }

    public String getBackendProductExecutionWriterUseIndexBlockerReason() {
        return getBackendProductExecutionPlan().getWriterUseIndexBlockerReason();
    }

    /**
     * This readiness comes straight from the stored plan. Use the breakdown below to find which
     * stage keeps it false.
     */
    public boolean backendProductReadyForNoReparseExecution() {
        return getBackendProductExecutionPlan().readyForNoReparseProductExecution();
    }

    /**
     * The breakdown names the first incomplete stage and the next action. It answers "what blocks
     * no-reparse execution" without evaluating each writer stage in turn.
     */
    public XL16UBackendNoReparseReadinessBreakdown getBackendNoReparseReadinessBreakdown() {
        return getBackendProductExecutionPlan().getNoReparseReadinessBreakdown();
    }

    public boolean backendNoReparseReadinessReady() {
        return getBackendNoReparseReadinessBreakdown().ready();
    }

    public String getBackendNoReparseReadinessId() {
        return getBackendNoReparseReadinessBreakdown().getReadinessId();
    }

    public XL16UBackendNoReparseReadinessBreakdown.Stage getBackendNoReparseFirstIncompleteStage() {
        return getBackendNoReparseReadinessBreakdown().getFirstIncompleteStage();
    }

    public String getBackendNoReparseFirstIncompleteStageId() {
        return getBackendNoReparseReadinessBreakdown().getFirstIncompleteStageId();
    }

    public String getBackendNoReparseFirstIncompleteStageReason() {
        return getBackendNoReparseReadinessBreakdown().getFirstIncompleteStageReason();
    }

    public String getBackendNoReparseNextActionId() {
        return getBackendNoReparseReadinessBreakdown().getNextActionId();
    }

    public String getBackendNoReparseNextActionReason() {
        return getBackendNoReparseReadinessBreakdown().getNextActionReason();
    }

    /**
     * Candidate profile, coverage and the overall route switch each have their own eligibility
     * flag, blocker reason and blocker id. The id is for comparing in code; the reason is for
     * reporting.
     */
    public boolean backendProductExecutionCandidateProfileEligibleForProductSwitch() {
        return getBackendProductExecutionPlan().backendExecutionCandidateProfileEligibleForProductSwitch();
    }

    public String getBackendProductExecutionCandidateProfileSwitchBlockerReason() {
        return getBackendProductExecutionPlan().getBackendExecutionCandidateProfileSwitchBlockerReason();
    }

    public String getBackendProductExecutionCandidateProfileSwitchBlockerId() {
        return getBackendProductExecutionPlan().getBackendExecutionCandidateProfileSwitchBlockerId();
    }

    public boolean backendProductExecutionCoverageEligibleForProductSwitch() {
        return getBackendProductExecutionPlan().backendExecutionCoverageEligibleForProductSwitch();
    }

    public String getBackendProductExecutionCoverageSwitchBlockerReason() {
        return getBackendProductExecutionPlan().getBackendExecutionCoverageSwitchBlockerReason();
    }

    public String getBackendProductExecutionCoverageSwitchBlockerId() {
        return getBackendProductExecutionPlan().getBackendExecutionCoverageSwitchBlockerId();
    }

    public boolean backendProductRouteSwitchEligible() {
        return getBackendProductExecutionPlan().backendProductRouteSwitchEligible();
    }

    public String getBackendProductRouteSwitchBlockerReason() {
        return getBackendProductExecutionPlan().getBackendProductRouteSwitchBlockerReason();
    }

    public String getBackendProductRouteSwitchBlockerId() {
        return getBackendProductExecutionPlan().getBackendProductRouteSwitchBlockerId();
    }

    /**
     * The switch decision is returned as a route activation decision. Its id, reason and blocker
     * id are also available directly from the plan through the three accessors that follow.
     */
    public XL16UBackendProductRouteActivationDecision getBackendProductRouteSwitchDecision() {
        return getBackendProductExecutionPlan().getBackendProductRouteSwitchDecision();
    }

    public String getBackendProductRouteSwitchDecisionId() {
        return getBackendProductExecutionPlan().getBackendProductRouteSwitchDecisionId();
    }

    public String getBackendProductRouteSwitchDecisionReason() {
        return getBackendProductExecutionPlan().getBackendProductRouteSwitchDecisionReason();
    }

    public String getBackendProductRouteSwitchDecisionBlockerId() {
        return getBackendProductExecutionPlan().getBackendProductRouteSwitchDecisionBlockerId();
    }

    /**
     * Built anew on every call, like the ownership and product path gates.
     */
    public XL16UAntlrBackendProductHandoffGate getAntlrBackendProductHandoffGate() {
        return XL16UAntlrBackendProductHandoffGate.fromHandoff(this);
    }

    public boolean antlrBackendProductHandoffReady() {
        return getAntlrBackendProductHandoffGate().readyForProductHandoff();
    }

    public String getAntlrBackendProductHandoffStateId() {
        return getAntlrBackendProductHandoffGate().getStateId();
    }

    public String getAntlrBackendProductHandoffBlockerReason() {
        return getAntlrBackendProductHandoffGate().getBlockerReason();
    }

    /**
     * The ANTLR route may switch to the product route when its product handoff is ready and the
     * backend product route switch is eligible. The ANTLR handoff blocker takes precedence.
     */
    public boolean antlrProductRouteSwitchEligible() {
        return antlrBackendProductHandoffReady() && backendProductRouteSwitchEligible();
    }

    public String getAntlrProductRouteSwitchBlockerId() {
        return antlrBackendProductHandoffReady()
                ? getBackendProductRouteSwitchBlockerId()
                : getAntlrBackendProductHandoffStateId();
    }

    public String getAntlrProductRouteSwitchBlockerReason() {
        return antlrBackendProductHandoffReady()
                ? getBackendProductRouteSwitchBlockerReason()
                : getAntlrBackendProductHandoffBlockerReason();
    }

    /**
     * The no-reparse product execution gate chooses one of three outcomes: direct, compatibility
     * fallback or blocked. The three boolean accessors below each test one of these outcomes on
     * the stored plan.
     */
    public XL16UBackendNoReparseProductExecutionGate getBackendNoReparseProductExecutionGate() {
        return getBackendProductExecutionPlan().getNoReparseProductExecutionGate();
    }

    public XL16UBackendNoReparseProductExecutionGate.Route getBackendNoReparseProductExecutionRoute() {
        return getBackendProductExecutionPlan().getNoReparseProductExecutionRoute();
    }

    public String getBackendNoReparseProductExecutionRouteId() {
        return getBackendProductExecutionPlan().getNoReparseProductExecutionRouteId();
    }

    public boolean backendNoReparseProductExecutionSelectsDirect() {
        return getBackendProductExecutionPlan().noReparseProductExecutionSelectsDirect();
    }

    public boolean backendNoReparseProductExecutionSelectsCompatibilityFallback() {
        return getBackendProductExecutionPlan().noReparseProductExecutionSelectsCompatibilityFallback();
    }

    public boolean backendNoReparseProductExecutionBlocked() {
        return getBackendProductExecutionPlan().noReparseProductExecutionBlocked();
    }

    public String getBackendNoReparseProductExecutionBlockerReason() {
        return getBackendProductExecutionPlan().getNoReparseProductExecutionBlockerReason();
    }
    
    /**
     * The codegen pipeline state is the one captured in the stored plan. It may differ from a
     * fresh getFinalAstOwnedCodegenPipeline() that getBackendProductPathGate would use.
     */
    public XL16UFinalAstOwnedCodegenPipeline.State getBackendProductFinalAstOwnedCodegenPipelineState() {
        return getBackendProductExecutionPlan().getFinalAstOwnedCodegenPipelineState();
    }

    @Deprecated
    public boolean backendProductFinalAstOwnedCodegenPipelineReady() {
        return getBackendProductExecutionPlan().finalAstOwnedCodegenPipelineReady();
    }

	/**
	 * Reads the product execution plan rather than the AST-owned command chain, so its answers can
	 * differ from the readiness methods below.
	 */
	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenPipelineBlocked() {
		return getBackendProductExecutionPlan().finalAstOwnedCodegenPipelineBlocked();
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenPipelineRequiresCompatibilityFallback() {
		return getBackendProductExecutionPlan().finalAstOwnedCodegenPipelineRequiresCompatibilityFallback();
	}

	@Deprecated
	public String getBackendProductFinalAstOwnedCodegenPipelineBlockerReason() {
		return getBackendProductExecutionPlan().getFinalAstOwnedCodegenPipelineBlockerReason();
	}

	@Deprecated
	public int getBackendProductFinalAstOwnedCodegenDirectExecutionCount() {
		return getBackendProductExecutionPlan().getFinalAstOwnedCodegenDirectExecutionCount();
	}

	@Deprecated
	public int getBackendProductFinalAstOwnedCodegenReadyDirectExecutionCount() {
		return getBackendProductExecutionPlan().getFinalAstOwnedCodegenReadyDirectExecutionCount();
	}

	@Deprecated
	public int getBackendProductFinalAstOwnedCodegenCompatibilityFallbackDirectExecutionCount() {
		return getBackendProductExecutionPlan()
			.getFinalAstOwnedCodegenCompatibilityFallbackDirectExecutionCount();
	}

	@Deprecated
	public int getBackendProductFinalAstOwnedCodegenBlockedDirectExecutionCount() {
		return getBackendProductExecutionPlan().getFinalAstOwnedCodegenBlockedDirectExecutionCount();
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenDirectExecutionReady() {
		return getBackendProductExecutionPlan().finalAstOwnedCodegenDirectExecutionReady();
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenDirectExecutionRequiresCompatibilityFallback() {
		return getBackendProductExecutionPlan()
			.finalAstOwnedCodegenDirectExecutionRequiresCompatibilityFallback();
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenDirectExecutionBlocked() {
		return getBackendProductExecutionPlan().finalAstOwnedCodegenDirectExecutionBlocked();
	}

	@Deprecated
	public String getBackendProductFinalAstOwnedCodegenDirectExecutionBlockerReason() {
		return getBackendProductExecutionPlan().getFinalAstOwnedCodegenDirectExecutionBlockerReason();
	}

	/**
	 * The ready, blocked and fallback queries below each fetch the readiness again, so values read
	 * in separate calls may come from different readiness objects.
	 */
	public boolean astOwnedBackendCommandsReadyForExecution() {
		return getAstOwnedBackendCommandReadiness().readyForAstOwnedCommandExecution();
	}

	public boolean astOwnedBackendCommandsBlocked() {
		return getAstOwnedBackendCommandReadiness().blocksAstOwnedCommandExecution();
	}

	public boolean astOwnedBackendCommandsRequireCompatibilitySourceFallback() {
		return getAstOwnedBackendCommandReadiness().requiresCompatibilitySourceFallback();
	}

	public String getAstOwnedBackendCommandReadinessBlockerReason() {
		return getAstOwnedBackendCommandReadiness().getBlockerReason();
	}

	public String getAstOwnedBackendCommandReadinessFirstCompatibilityFallbackRouteKindId() {
		return getAstOwnedBackendCommandReadiness().getFirstCompatibilityFallbackRouteKindId();
	}

	public String getAstOwnedBackendCommandReadinessFirstCompatibilityFallbackRouteReason() {
		return getAstOwnedBackendCommandReadiness().getFirstCompatibilityFallbackRouteReason();
	}

	/**
	 * Stage one of the chain. The later stages build on it in order: readiness, request plan,
	 * prepared work, executable plan, target schedule, writer input, writer result. Each getter
	 * calls its factory again on every call, so two getters never share one build. To read several
	 * values from one stage, fetch that stage once and query it.
	 */
	public XL16UAstOwnedBackendCommandActionRequestPlan getAstOwnedBackendCommandActionRequestPlan() {
		return XL16UAstOwnedBackendCommandActionRequestPlan.fromReadiness(
			getAstOwnedBackendCommandReadiness());
	}

	/**
	 * Reported by the request plan built on this call. The same query on a later stage reads that
	 * stage's own object, so comparing stages shows where the first fallback route changes.
	 */
	public String getAstOwnedBackendCommandActionRequestFirstCompatibilityFallbackRouteKindId() {
		return getAstOwnedBackendCommandActionRequestPlan()
			.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getAstOwnedBackendCommandActionRequestFirstCompatibilityFallbackRouteReason() {
		return getAstOwnedBackendCommandActionRequestPlan()
			.getFirstCompatibilityFallbackRouteReason();
	}

	public java.util.List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>
			getAstOwnedBackendCommandActionRequests() {
		return getAstOwnedBackendCommandActionRequestPlan().getActionRequests();
	}

	public int getAstOwnedBackendCommandActionRequestCount() {
		return getAstOwnedBackendCommandActionRequestPlan().getActionRequestCount();
	}

	public XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest
			getFirstAstOwnedBackendCommandActionRequest() {
		return getAstOwnedBackendCommandActionRequestPlan().getFirstActionRequest();
	}

	public java.util.List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>
			getAstOwnedBackendCommandAstOwnedActionRequests() {
		return getAstOwnedBackendCommandActionRequestPlan().getAstOwnedActionRequests();
	}

	public java.util.List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>
			getAstOwnedBackendCommandCompatibilityFallbackActionRequests() {
		return getAstOwnedBackendCommandActionRequestPlan()
			.getCompatibilityFallbackActionRequests();
	}

	public java.util.List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>
			getAstOwnedBackendCommandActionRequests(
				XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind) {
		return getAstOwnedBackendCommandActionRequestPlan().getActionRequests(actionKind);
	}

	/**
	 * The action-kind, family, capability and work-kind overloads all take one reference
	 * parameter. A bare null argument is therefore ambiguous and does not compile; cast it to pick
	 * an overload.
	 */
	public java.util.List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>
			getAstOwnedBackendCommandActionRequests(
				XL16UAstOwnedBackendConsumer.Family family) {
		return getAstOwnedBackendCommandActionRequestPlan().getActionRequests(family);
	}

	public java.util.List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>
			getAstOwnedBackendCommandActionRequests(
				XL16UAstOwnedBackendConsumer.Capability capability) {
		return getAstOwnedBackendCommandActionRequestPlan().getActionRequests(capability);
	}

	public java.util.List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>
			getAstOwnedBackendCommandActionRequests(
				XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
		return getAstOwnedBackendCommandActionRequestPlan().getActionRequests(workKind);
	}

	/**
	 * Stage two. Each call builds a new request plan to convert.
	 */
	public XL16UAstOwnedBackendPreparedActionWork getAstOwnedBackendPreparedActionWork() {
		return XL16UAstOwnedBackendPreparedActionWork.fromRequestPlan(
			getAstOwnedBackendCommandActionRequestPlan());
	}

	public String getAstOwnedBackendPreparedActionFirstCompatibilityFallbackRouteKindId() {
		return getAstOwnedBackendPreparedActionWork()
			.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getAstOwnedBackendPreparedActionFirstCompatibilityFallbackRouteReason() {
		return getAstOwnedBackendPreparedActionWork()
			.getFirstCompatibilityFallbackRouteReason();
	}

	public java.util.List<XL16UAstOwnedBackendPreparedActionWork.PreparedAction>
			getAstOwnedBackendPreparedActions() {
		return getAstOwnedBackendPreparedActionWork().getPreparedActions();
	}

	public int getAstOwnedBackendPreparedActionCount() {
		return getAstOwnedBackendPreparedActionWork().getPreparedActionCount();
	}

	public XL16UAstOwnedBackendPreparedActionWork.PreparedAction
			getFirstAstOwnedBackendPreparedAction() {
		return getAstOwnedBackendPreparedActionWork().getFirstPreparedAction();
	}

	public java.util.List<XL16UAstOwnedBackendPreparedActionWork.PreparedAction>
			getAstOwnedBackendPreparedActions(
				XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind) {
		return getAstOwnedBackendPreparedActionWork().getPreparedActions(actionKind);
	}

	/**
	 * Counts prepared actions of one kind only. The no-argument overload counts all of them.
	 */
	public int getAstOwnedBackendPreparedActionCount(
			XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind) {
		return getAstOwnedBackendPreparedActionWork().getPreparedActionCount(actionKind);
	}

	public XL16UAstOwnedBackendPreparedActionWork.PreparedAction getFirstAstOwnedBackendPreparedAction(
			XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind) {
		return getAstOwnedBackendPreparedActionWork().getFirstPreparedAction(actionKind);
	}

	/**
	 * Stage three. Converts freshly prepared work, which itself rebuilds the request plan.
	 */
	public XL16UAstOwnedBackendExecutableActionPlan getAstOwnedBackendExecutableActionPlan() {
		return XL16UAstOwnedBackendExecutableActionPlan.fromPreparedWork(
			getAstOwnedBackendPreparedActionWork());
	}

	public String getAstOwnedBackendExecutableActionFirstCompatibilityFallbackRouteKindId() {
		return getAstOwnedBackendExecutableActionPlan()
			.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getAstOwnedBackendExecutableActionFirstCompatibilityFallbackRouteReason() {
		return getAstOwnedBackendExecutableActionPlan()
			.getFirstCompatibilityFallbackRouteReason();
	}

	public java.util.List<XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction>
			getAstOwnedBackendExecutableActions() {
		return getAstOwnedBackendExecutableActionPlan().getExecutableActions();
	}

	public int getAstOwnedBackendExecutableActionCount() {
		return getAstOwnedBackendExecutableActionPlan().getExecutableActionCount();
	}

	public XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction
			getFirstAstOwnedBackendExecutableAction() {
		return getAstOwnedBackendExecutableActionPlan().getFirstExecutableAction();
	}

	public java.util.List<XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction>
			getAstOwnedBackendExecutableActions(
				XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind) {
		return getAstOwnedBackendExecutableActionPlan().getExecutableActions(actionKind);
	}

	/**
	 * Built from a freshly built executable plan, not from the plan returned by an earlier call.
	 */
	public XL16UAstOwnedBackendExecutableActionReadiness getAstOwnedBackendExecutableActionReadiness() {
		return XL16UAstOwnedBackendExecutableActionReadiness.fromPlan(
			getAstOwnedBackendExecutableActionPlan());
	}

	public boolean astOwnedBackendExecutableActionsReady() {
		return getAstOwnedBackendExecutableActionReadiness().readyForAstOwnedExecution();
	}

	public boolean astOwnedBackendExecutableActionsBlocked() {
		return getAstOwnedBackendExecutableActionReadiness().blocksAstOwnedExecution();
	}

	public String getAstOwnedBackendExecutableActionBlockerReason() {
		return getAstOwnedBackendExecutableActionReadiness().getBlockerReason();
	}

	public String getAstOwnedBackendExecutableActionReadinessFirstCompatibilityFallbackRouteKindId() {
		return getAstOwnedBackendExecutableActionReadiness()
			.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getAstOwnedBackendExecutableActionReadinessFirstCompatibilityFallbackRouteReason() {
		return getAstOwnedBackendExecutableActionReadiness()
			.getFirstCompatibilityFallbackRouteReason();
	}

	/**
	 * Groups the executable actions into batches by target. Every writer input below starts from a
	 * call to this method.
	 */
	public XL16UAstOwnedBackendExecutableActionTargetSchedule
			getAstOwnedBackendExecutableActionTargetSchedule() {
		return XL16UAstOwnedBackendExecutableActionTargetSchedule.fromExecutableActionPlan(
			getAstOwnedBackendExecutableActionPlan());
	}

	public String getAstOwnedBackendExecutableActionTargetFirstCompatibilityFallbackRouteKindId() {
		return getAstOwnedBackendExecutableActionTargetSchedule()
			.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getAstOwnedBackendExecutableActionTargetFirstCompatibilityFallbackRouteReason() {
		return getAstOwnedBackendExecutableActionTargetSchedule()
			.getFirstCompatibilityFallbackRouteReason();
	}

	public java.util.List<XL16UAstOwnedBackendExecutableActionTargetSchedule.TargetBatch>
			getAstOwnedBackendExecutableActionTargetBatches() {
		return getAstOwnedBackendExecutableActionTargetSchedule().getBatches();
	}

	public XL16UAstOwnedBackendExecutableActionTargetSchedule.TargetBatch
			getAstOwnedBackendExecutableActionTargetBatch(
				XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target) {
		// The target passed in selects the batch. Each call builds a new schedule before looking
		// the batch up.
		return getAstOwnedBackendExecutableActionTargetSchedule().getBatch(target);
	}

	public XL16UAstOwnedBackendExecutableActionTargetReadiness
			getAstOwnedBackendExecutableActionTargetReadiness(
				XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target) {
		return getAstOwnedBackendExecutableActionTargetSchedule().getReadiness(target);
	}

	public boolean astOwnedBackendHasDeclarationStateWriterActions() {
		return getAstOwnedBackendExecutableActionTargetSchedule()
			.hasDeclarationStateWriterActions();
	}

	/**
	 * Reads a freshly built schedule. It reports whether fallback writer actions exist, not
	 * whether that writer is ready.
	 */
	@Deprecated
	public boolean astOwnedBackendHasCompatibilityFallbackWriterActions() {
		return getAstOwnedBackendExecutableActionTargetSchedule()
			.hasCompatibilityFallbackWriterActions();
	}

	@Deprecated
	public int getAstOwnedBackendCompatibilityFallbackWriterActionCount() {
		// Counts only the actions scheduled to the compatibility fallback writer target, taken
		// from a freshly built schedule.
		return getAstOwnedBackendExecutableActionTargetSchedule()
			.getExecutableActionCount(
				XL16UAstOwnedBackendExecutableActionTargetSchedule.Target
					.COMPATIBILITY_FALLBACK_WRITER);
	}

	@Deprecated
	public boolean astOwnedBackendCompatibilityFallbackWriterReady() {
		// Builds a new schedule and reads that target's readiness from it. The result can disagree
		// with the count above if the readiness source changes between the two calls.
		return getAstOwnedBackendExecutableActionTargetReadiness(
			XL16UAstOwnedBackendExecutableActionTargetSchedule.Target
				.COMPATIBILITY_FALLBACK_WRITER)
			.readyForAstOwnedExecution();
	}

	@Deprecated
	public String getAstOwnedBackendCompatibilityFallbackWriterFirstCompatibilityFallbackRouteKindId() {
		return getAstOwnedBackendExecutableActionTargetReadiness(
			XL16UAstOwnedBackendExecutableActionTargetSchedule.Target
				.COMPATIBILITY_FALLBACK_WRITER)
			.getFirstCompatibilityFallbackRouteKindId();
	}

	@Deprecated
	public String getAstOwnedBackendCompatibilityFallbackWriterFirstCompatibilityFallbackRouteReason() {
		return getAstOwnedBackendExecutableActionTargetReadiness(
			XL16UAstOwnedBackendExecutableActionTargetSchedule.Target
				.COMPATIBILITY_FALLBACK_WRITER)
			.getFirstCompatibilityFallbackRouteReason();
	}

	/**
	 * Input for the declaration state writer, taken from the declaration state writer batch of a
	 * freshly built schedule.
	 */
	public XL16UAstOwnedBackendDeclarationStateWriterInput
			getAstOwnedBackendDeclarationStateWriterInput() {
		return XL16UAstOwnedBackendDeclarationStateWriterInput.fromTargetSchedule(
			getAstOwnedBackendExecutableActionTargetSchedule());
	}

	public int getAstOwnedBackendDeclarationStateWriterActionCount() {
		return getAstOwnedBackendDeclarationStateWriterInput().getExecutableActionCount();
	}

	/**
	 * Asks the newly built writer input whether declaration state can be written. This is separate
	 * from commit readiness, which is read from the writer result.
	 */
	public boolean astOwnedBackendDeclarationStateWriterReady() {
		return getAstOwnedBackendDeclarationStateWriterInput()
			.readyForDeclarationStateWriting();
	}

	public XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction
			getFirstAstOwnedBackendDeclarationStateWriterAction() {
		return getAstOwnedBackendDeclarationStateWriterInput().getFirstExecutableAction();
	}

	@Deprecated
	public XL16UAstOwnedBackendCompatibilityFallbackWriterInput
			getAstOwnedBackendCompatibilityFallbackWriterInput() {
		// Built from its own schedule, separate from the one behind the target readiness methods
		// above.
		return XL16UAstOwnedBackendCompatibilityFallbackWriterInput.fromTargetSchedule(
			getAstOwnedBackendExecutableActionTargetSchedule());
	}

	@Deprecated
	public String getAstOwnedBackendCompatibilityFallbackWriterInputFirstCompatibilityFallbackRouteKindId() {
		return getAstOwnedBackendCompatibilityFallbackWriterInput()
			.getFirstCompatibilityFallbackRouteKindId();
	}

	@Deprecated
	public String getAstOwnedBackendCompatibilityFallbackWriterInputFirstCompatibilityFallbackRouteReason() {
		return getAstOwnedBackendCompatibilityFallbackWriterInput()
			.getFirstCompatibilityFallbackRouteReason();
	}

	@Deprecated
	public XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction
			getFirstAstOwnedBackendCompatibilityFallbackWriterAction() {
		return getAstOwnedBackendCompatibilityFallbackWriterInput()
			.getFirstExecutableAction();
	}

	/**
	 * Wraps a newly built writer input. The state updates, their count, the first update and
	 * commit readiness all come from this result, so fetch it once when reading more than one of
	 * them.
	 */
	public XL16UAstOwnedBackendDeclarationStateWriterResult
			getAstOwnedBackendDeclarationStateWriterResult() {
		return XL16UAstOwnedBackendDeclarationStateWriterResult.fromWriterInput(
			getAstOwnedBackendDeclarationStateWriterInput());
	}

	public java.util.List<XL16UAstOwnedBackendDeclarationStateWriterResult.StateUpdate>
			getAstOwnedBackendDeclarationStateUpdates() {
		return getAstOwnedBackendDeclarationStateWriterResult().getStateUpdates();
	}

	public int getAstOwnedBackendDeclarationStateUpdateCount() {
		return getAstOwnedBackendDeclarationStateWriterResult().getStateUpdateCount();
	}

	public XL16UAstOwnedBackendDeclarationStateWriterResult.StateUpdate
			getFirstAstOwnedBackendDeclarationStateUpdate() {
		return getAstOwnedBackendDeclarationStateWriterResult().getFirstStateUpdate();
	}

	/**
	 * Commit readiness belongs to the writer result, so this builds the input and the result
	 * again.
	 */
	public boolean astOwnedBackendDeclarationStateCommitReady() {
		return getAstOwnedBackendDeclarationStateWriterResult()
			.readyForDeclarationStateCommit();
	}

	/**
	 * Each call rebuilds the whole chain behind the schedule. That is one readiness fetch plus
	 * five factory calls (request plan, prepared work, executable plan, schedule, bytecode writer
	 * input).
	 */
	public XL16UAstOwnedBackendBytecodeWriterInput
			getAstOwnedBackendStatementBytecodeWriterInput() {
		return XL16UAstOwnedBackendBytecodeWriterInput.forStatementTarget(
			getAstOwnedBackendExecutableActionTargetSchedule());
	}

	/**
	 * Reads the same kind of schedule as the statement input but selects the expression target.
	 * Building both inputs builds two separate chains.
	 */
	public XL16UAstOwnedBackendBytecodeWriterInput
			getAstOwnedBackendExpressionBytecodeWriterInput() {
		return XL16UAstOwnedBackendBytecodeWriterInput.forExpressionTarget(
			getAstOwnedBackendExecutableActionTargetSchedule());
	}

	/**
	 * Adds a sixth factory call on top of the input chain. Calling the emission count and then the
	 * first emission therefore runs twelve factory calls. Fetch the result once to keep both
	 * values from a single build.
	 */
	public XL16UAstOwnedBackendBytecodeWriterResult
			getAstOwnedBackendStatementBytecodeWriterResult() {
		return XL16UAstOwnedBackendBytecodeWriterResult.fromWriterInput(
			getAstOwnedBackendStatementBytecodeWriterInput());
	}

	public XL16UAstOwnedBackendBytecodeWriterResult
			getAstOwnedBackendExpressionBytecodeWriterResult() {
		return XL16UAstOwnedBackendBytecodeWriterResult.fromWriterInput(
			getAstOwnedBackendExpressionBytecodeWriterInput());
	}

	public int getAstOwnedBackendStatementBytecodeEmissionCount() {
		return getAstOwnedBackendStatementBytecodeWriterResult().getBytecodeEmissionCount();
	}

	public int getAstOwnedBackendExpressionBytecodeEmissionCount() {
		return getAstOwnedBackendExpressionBytecodeWriterResult().getBytecodeEmissionCount();
	}

	public XL16UAstOwnedBackendBytecodeWriterResult.BytecodeEmission
			getFirstAstOwnedBackendStatementBytecodeEmission() {
		return getAstOwnedBackendStatementBytecodeWriterResult().getFirstBytecodeEmission();
	}

	public XL16UAstOwnedBackendBytecodeWriterResult.BytecodeEmission
			getFirstAstOwnedBackendExpressionBytecodeEmission() {
		return getAstOwnedBackendExpressionBytecodeWriterResult().getFirstBytecodeEmission();
	}

	public boolean astOwnedBackendStatementBytecodeEmissionReady() {
		return getAstOwnedBackendStatementBytecodeWriterResult()
			.readyForBytecodeEmission();
	}

	public boolean astOwnedBackendExpressionBytecodeEmissionReady() {
		return getAstOwnedBackendExpressionBytecodeWriterResult()
			.readyForBytecodeEmission();
	}

	/**
	 * Callable registry and metadata inputs come from the same kind of schedule but use different
	 * targets. Each builds its own chain.
	 */
	public XL16UAstOwnedBackendModelWriterInput
			getAstOwnedBackendCallableRegistryWriterInput() {
		return XL16UAstOwnedBackendModelWriterInput.forCallableRegistry(
			getAstOwnedBackendExecutableActionTargetSchedule());
	}

	public XL16UAstOwnedBackendModelWriterInput getAstOwnedBackendMetadataWriterInput() {
		return XL16UAstOwnedBackendModelWriterInput.forMetadataModel(
			getAstOwnedBackendExecutableActionTargetSchedule());
	}

	/**
	 * The callable registry result and the metadata result are built independently. Only the
	 * callable registry exposes commit readiness here.
	 */
	public XL16UAstOwnedBackendModelWriterResult
			getAstOwnedBackendCallableRegistryWriterResult() {
		return XL16UAstOwnedBackendModelWriterResult.fromWriterInput(
			getAstOwnedBackendCallableRegistryWriterInput());
	}

	public XL16UAstOwnedBackendModelWriterResult getAstOwnedBackendMetadataWriterResult() {
		return XL16UAstOwnedBackendModelWriterResult.fromWriterInput(
			getAstOwnedBackendMetadataWriterInput());
	}

	public int getAstOwnedBackendCallableRegistryUpdateCount() {
		return getAstOwnedBackendCallableRegistryWriterResult().getModelUpdateCount();
	}

	public int getAstOwnedBackendMetadataUpdateCount() {
		return getAstOwnedBackendMetadataWriterResult().getModelUpdateCount();
	}

	public XL16UAstOwnedBackendModelWriterResult.ModelUpdate
			getFirstAstOwnedBackendCallableRegistryUpdate() {
		return getAstOwnedBackendCallableRegistryWriterResult().getFirstModelUpdate();
	}

	public XL16UAstOwnedBackendModelWriterResult.ModelUpdate
			getFirstAstOwnedBackendMetadataUpdate() {
		return getAstOwnedBackendMetadataWriterResult().getFirstModelUpdate();
	}

	public boolean astOwnedBackendCallableRegistryCommitReady() {
		return getAstOwnedBackendCallableRegistryWriterResult().readyForModelCommit();
	}

	/**
	 * Bundles the seven writer results, each built anew from the target schedule, with the
	 * compatibility fallback writer input. The writer chain below starts here and, like the
	 * stages above, is derived again on every call.
	 */
	public XL16UAstOwnedBackendWriterManifest getAstOwnedBackendWriterManifest() {
		return XL16UAstOwnedBackendWriterManifest.fromWriterResults(
			getAstOwnedBackendDeclarationStateWriterResult(),
			getAstOwnedBackendStatementBytecodeWriterResult(),
			getAstOwnedBackendExpressionBytecodeWriterResult(),
			getAstOwnedBackendCallableRegistryWriterResult(),
			getAstOwnedBackendMetadataWriterResult(),
			XL16UAstOwnedBackendExecutableBodyWriterResult.fromWriterInput(
				XL16UAstOwnedBackendExecutableBodyWriterInput.forRuntimeHook(
					getAstOwnedBackendExecutableActionTargetSchedule())),
			XL16UAstOwnedBackendExecutableBodyWriterResult.fromWriterInput(
				XL16UAstOwnedBackendExecutableBodyWriterInput.forSourceExpressionBody(
					getAstOwnedBackendExecutableActionTargetSchedule())),
			getAstOwnedBackendCompatibilityFallbackWriterInput());
	}

	public XL16UAstOwnedBackendWriterCommitPlan getAstOwnedBackendWriterCommitPlan() {
		return XL16UAstOwnedBackendWriterCommitPlan.fromWriterManifest(
			getAstOwnedBackendWriterManifest());
	}

	public XL16UAstOwnedBackendWriterCommitResult getAstOwnedBackendWriterCommitResult() {
		return XL16UAstOwnedBackendWriterCommitResult.fromCommitPlan(
			getAstOwnedBackendWriterCommitPlan());
	}

	public XL16UAstOwnedBackendWriterPublicationResult getAstOwnedBackendWriterPublicationResult() {
		return XL16UAstOwnedBackendWriterPublicationResult.fromCommitResult(
			getAstOwnedBackendWriterCommitResult());
	}

	public XL16UAstOwnedBackendWriterPublicationIndex getAstOwnedBackendWriterPublicationIndex() {
		return XL16UAstOwnedBackendWriterPublicationIndex.fromPublicationResult(
			getAstOwnedBackendWriterPublicationResult());
	}

	public XL16UAstOwnedBackendWriterDeliveryPlan getAstOwnedBackendWriterDeliveryPlan() {
		return XL16UAstOwnedBackendWriterDeliveryPlan.fromPublicationIndex(
			getAstOwnedBackendWriterPublicationIndex());
	}

	public XL16UAstOwnedBackendWriterDeliveryResult getAstOwnedBackendWriterDeliveryResult() {
		return XL16UAstOwnedBackendWriterDeliveryResult.fromDeliveryPlan(
			getAstOwnedBackendWriterDeliveryPlan());
	}

	public XL16UAstOwnedBackendWriterConsumptionResult getAstOwnedBackendWriterConsumptionResult() {
		return XL16UAstOwnedBackendWriterConsumptionResult.fromDeliveryResult(
			getAstOwnedBackendWriterDeliveryResult());
	}

	public XL16UAstOwnedBackendWriterConsumptionIndex getAstOwnedBackendWriterConsumptionIndex() {
		return XL16UAstOwnedBackendWriterConsumptionIndex.fromConsumptionResult(
			getAstOwnedBackendWriterConsumptionResult());
	}

	public XL16UAstOwnedBackendWriterUsePlan getAstOwnedBackendWriterUsePlan() {
		return XL16UAstOwnedBackendWriterUsePlan.fromConsumptionIndex(
			getAstOwnedBackendWriterConsumptionIndex());
	}

	public XL16UAstOwnedBackendWriterUseResult getAstOwnedBackendWriterUseResult() {
		return XL16UAstOwnedBackendWriterUseResult.fromUsePlan(
			getAstOwnedBackendWriterUsePlan());
	}

	public XL16UAstOwnedBackendWriterUseIndex getAstOwnedBackendWriterUseIndex() {
		return XL16UAstOwnedBackendWriterUseIndex.fromUseResult(
			getAstOwnedBackendWriterUseResult());
	}

  /**
   * Every writer-use query fetches the index through getAstOwnedBackendWriterUseIndex() on each
   * call. A caller making several queries that must agree should hold one index.
   */
  public java.util.List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>
      getAstOwnedBackendUsedWriterRecords(XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target) {
    return getAstOwnedBackendWriterUseIndex().getUsedRecords(target);
  }

  public XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord
      getFirstAstOwnedBackendUsedWriterRecord(XL16UAstOwnedBackendWriterCommitPlan.CommitKind commitKind) {
    return getAstOwnedBackendWriterUseIndex().getFirstUsedRecord(commitKind);
  }

  /**
   * This overloads the CommitKind variant above. A literal null argument is ambiguous between the
   * two and needs a cast to pick one.
   */
  public XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord
      getFirstAstOwnedBackendUsedWriterRecord(XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target) {
    return getAstOwnedBackendWriterUseIndex().getFirstUsedRecord(target);
  }

  /**
   * This query is separate from the readiness query below. Nothing here derives one from the
   * other, so do not treat a full index as ready, or the reverse.
   */
  public boolean astOwnedBackendWriterUseIndexedEveryRecord() {
    return getAstOwnedBackendWriterUseIndex().indexedEveryUsedRecord();
  }

  public boolean astOwnedBackendWriterUseIndexReady() {
    return getAstOwnedBackendWriterUseIndex().readyForBackendUse();
  }

  /**
   * The blocker reason and the first fallback route kind and reason come from the same index as
   * the readiness flag. Read them together with that flag.
   */
  public String getAstOwnedBackendWriterUseIndexBlockerReason() {
    return getAstOwnedBackendWriterUseIndex().getBlockerReason();
  }

  public String getAstOwnedBackendWriterUseIndexFirstCompatibilityFallbackRouteKindId() {
    return getAstOwnedBackendWriterUseIndex().getFirstCompatibilityFallbackRouteKindId();
  }

  public String getAstOwnedBackendWriterUseIndexFirstCompatibilityFallbackRouteReason() {
    return getAstOwnedBackendWriterUseIndex().getFirstCompatibilityFallbackRouteReason();
  }

  /**
   * Command batches are grouped four ways: by command kind, family, capability and work kind. The
   * single-batch lookups that follow take the key type of the matching grouping.
   */
  public java.util.List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch>
      getAstOwnedBackendCommandKindBatches() {
    return getAstOwnedBackendCommandBatchSchedule().getCommandKindBatches();
  }

  public java.util.List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch>
      getAstOwnedBackendFamilyCommandBatches() {
    return getAstOwnedBackendCommandBatchSchedule().getFamilyBatches();
  }

  public java.util.List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch>
      getAstOwnedBackendCapabilityCommandBatches() {
    return getAstOwnedBackendCommandBatchSchedule().getCapabilityBatches();
  }

  public java.util.List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch>
      getAstOwnedBackendWorkKindCommandBatches() {
    return getAstOwnedBackendCommandBatchSchedule().getWorkKindBatches();
  }

  public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch
      getAstOwnedBackendCommandKindBatch(XL16UAstOwnedBackendExecutionCommandPlan.CommandKind commandKind) {
    return getAstOwnedBackendCommandBatchSchedule().getCommandKindBatch(commandKind);
  }

  public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch
      getAstOwnedBackendFamilyCommandBatch(XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendCommandBatchSchedule().getFamilyBatch(family);
  }

  public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch
      getAstOwnedBackendCapabilityCommandBatch(XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendCommandBatchSchedule().getCapabilityBatch(capability);
  }

  public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch
      getAstOwnedBackendWorkKindCommandBatch(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendCommandBatchSchedule().getWorkKindBatch(workKind);
  }

  public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
      getAstOwnedBackendExecutionCommands() {
    return getAstOwnedBackendExecutionCommandPlan().getCommands();
  }

  public int getAstOwnedBackendExecutionCommandCount() {
    return getAstOwnedBackendExecutionCommandPlan().getCommandCount();
  }

  public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand() {
    return getAstOwnedBackendExecutionCommandPlan().getFirstCommand();
  }

  /**
   * These overloads take a CommandKind, Family, Capability or WorkKind. Their four parameter types
   * are unrelated reference types, so a literal null argument is a compile-time ambiguity. Callers
   * must pass a typed variable or a cast.
   */
  public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
      getAstOwnedBackendExecutionCommands(
          XL16UAstOwnedBackendExecutionCommandPlan.CommandKind commandKind) {
    return getAstOwnedBackendExecutionCommandPlan().getCommands(commandKind);
  }

  public int getAstOwnedBackendExecutionCommandCount(
      XL16UAstOwnedBackendExecutionCommandPlan.CommandKind commandKind) {
    return getAstOwnedBackendExecutionCommandPlan().getCommandCount(commandKind);
  }

  public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand(
      XL16UAstOwnedBackendExecutionCommandPlan.CommandKind commandKind) {
    return getAstOwnedBackendExecutionCommandPlan().getFirstCommand(commandKind);
  }

  public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
      getAstOwnedBackendExecutionCommands(XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendExecutionCommandPlan().getCommands(family);
  }

  public int getAstOwnedBackendExecutionCommandCount(XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendExecutionCommandPlan().getCommandCount(family);
  }

  public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand
      getFirstAstOwnedBackendExecutionCommand(
          XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendExecutionCommandPlan().getFirstCommand(family);
  }

  public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
      getAstOwnedBackendExecutionCommands(
          XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendExecutionCommandPlan().getCommands(capability);
  }

  public int getAstOwnedBackendExecutionCommandCount(XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendExecutionCommandPlan().getCommandCount(capability);
  }

  public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand(
      XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendExecutionCommandPlan().getFirstCommand(capability);
  }

  public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
      getAstOwnedBackendExecutionCommands(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendExecutionCommandPlan().getCommands(workKind);
  }

  public int getAstOwnedBackendExecutionCommandCount(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendExecutionCommandPlan().getCommandCount(workKind);
  }

  public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand(
      XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendExecutionCommandPlan().getFirstCommand(workKind);
  }

  /**
   * This is the AST-owned subset of the execution commands. The compatibility-fallback subset
   * comes from its own accessors below. Nothing here checks how the two subsets relate to the full
   * command list.
   */
  public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
      getAstOwnedBackendExecutionAstOwnedCommands() {
    return getAstOwnedBackendExecutionCommandPlan().getAstOwnedCommands();
  }

  public int getAstOwnedBackendExecutionAstOwnedCommandCount() {
    return getAstOwnedBackendExecutionCommandPlan().getAstOwnedCommandCount();
  }

  public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionAstOwnedCommand() {
    return getAstOwnedBackendExecutionCommandPlan().getFirstAstOwnedCommand();
  }

  public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
      getAstOwnedBackendExecutionCompatibilityFallbackCommands() {
    return getAstOwnedBackendExecutionCommandPlan().getCompatibilityFallbackCommands();
  }

  public int getAstOwnedBackendExecutionCompatibilityFallbackCommandCount() {
    return getAstOwnedBackendExecutionCommandPlan().getCompatibilityFallbackCommandCount();
  }

  public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCompatibilityFallbackCommand() {
    return getAstOwnedBackendExecutionCommandPlan().getFirstCompatibilityFallbackCommand();
  }

  /**
   * fromExecutionSchedule builds this view from the execution schedule on every call, and this
   * method keeps no reference to it. Each of the three accessors below calls this method again. A
   * caller that needs the batches, their count and the first batch from one consistent view should
   * hold the returned schedule and query it directly.
   */
  public XL16UAstOwnedBackendFamilyExecutionSchedule getAstOwnedBackendFamilyExecutionSchedule() {
    return XL16UAstOwnedBackendFamilyExecutionSchedule.fromExecutionSchedule(
        getAstOwnedBackendExecutionSchedule());
  }

  public java.util.List<XL16UAstOwnedBackendFamilyExecutionSchedule.FamilyBatch>
      getAstOwnedBackendFamilyExecutionBatches() {
    return getAstOwnedBackendFamilyExecutionSchedule().getBatches();
  }

  public int getAstOwnedBackendFamilyExecutionBatchCount() {
    return getAstOwnedBackendFamilyExecutionSchedule().getBatchCount();
  }

  public XL16UAstOwnedBackendFamilyExecutionSchedule.FamilyBatch getFirstAstOwnedBackendFamilyExecutionBatch() {
    return getAstOwnedBackendFamilyExecutionSchedule().getFirstBatch();
  }

  public XL16UAstOwnedBackendFamilyExecutionSchedule.FamilyBatch
      getAstOwnedBackendFamilyExecutionBatch(XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendFamilyExecutionSchedule().getBatch(family);
  }

  /**
   * Like the family view, this is derived from the execution schedule on each call. The list,
   * count and first-batch accessors below each go through fromExecutionSchedule separately.
   */
  public XL16UAstOwnedBackendCapabilityExecutionSchedule getAstOwnedBackendCapabilityExecutionSchedule() {
    return XL16UAstOwnedBackendCapabilityExecutionSchedule.fromExecutionSchedule(
        getAstOwnedBackendExecutionSchedule());
  }

  public java.util.List<XL16UAstOwnedBackendCapabilityExecutionSchedule.CapabilityBatch>
      getAstOwnedBackendCapabilityExecutionBatches() {
    return getAstOwnedBackendCapabilityExecutionSchedule().getBatches();
  }

  public int getAstOwnedBackendCapabilityExecutionBatchCount() {
    return getAstOwnedBackendCapabilityExecutionSchedule().getBatchCount();
  }

  public XL16UAstOwnedBackendCapabilityExecutionSchedule.CapabilityBatch
      getFirstAstOwnedBackendCapabilityExecutionBatch() {
    return getAstOwnedBackendCapabilityExecutionSchedule().getFirstBatch();
  }

  public XL16UAstOwnedBackendCapabilityExecutionSchedule.CapabilityBatch
      getAstOwnedBackendCapabilityExecutionBatch(XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendCapabilityExecutionSchedule().getBatch(capability);
  }

  /**
   * This work-kind view is derived the same way as the family and capability views. Hold the
   * result when several of its answers must agree.
   */
  public XL16UAstOwnedBackendWorkKindExecutionSchedule getAstOwnedBackendWorkKindExecutionSchedule() {
    return XL16UAstOwnedBackendWorkKindExecutionSchedule.fromExecutionSchedule(
        getAstOwnedBackendExecutionSchedule());
  }

  public java.util.List<XL16UAstOwnedBackendWorkKindExecutionSchedule.WorkKindBatch>
      getAstOwnedBackendWorkKindExecutionBatches() {
    return getAstOwnedBackendWorkKindExecutionSchedule().getBatches();
  }

  public int getAstOwnedBackendWorkKindExecutionBatchCount() {
    return getAstOwnedBackendWorkKindExecutionSchedule().getBatchCount();
  }

  public XL16UAstOwnedBackendWorkKindExecutionSchedule.WorkKindBatch
      getFirstAstOwnedBackendWorkKindExecutionBatch() {
    return getAstOwnedBackendWorkKindExecutionSchedule().getFirstBatch();
  }

  public XL16UAstOwnedBackendWorkKindExecutionSchedule.WorkKindBatch
      getAstOwnedBackendWorkKindExecutionBatch(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendWorkKindExecutionSchedule().getBatch(workKind);
  }

  /**
   * The two route flags are independent queries on the execution schedule. This class does not
   * make them exclusive or derive either one from the other.
   */
  public boolean astOwnedBackendExecutionScheduleUsesAstOwnedBackendRoute() {
    return getAstOwnedBackendExecutionSchedule().usesAstOwnedBackendRoute();
  }

  public boolean astOwnedBackendExecutionScheduleUsesCompatibilitySourceFallbackRoute() {
    return getAstOwnedBackendExecutionSchedule().usesCompatibilitySourceFallbackRoute();
  }

  /**
   * Each count is forwarded separately from its matching list. Nothing here checks that a count
   * equals the size of the list with the same name.
   */
  public int getAstOwnedBackendExecutionScheduledWorkItemCount() {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItemCount();
  }

  public int getAstOwnedBackendExecutionAstOwnedWorkItemCount() {
    return getAstOwnedBackendExecutionSchedule().getAstOwnedWorkItemCount();
  }

  /**
   * A supported AST-owned candidate is counted apart from an AST-owned item. Likewise, an
   * unsupported fallback candidate is counted apart from a fallback item. Keep each pair distinct
   * when adding accessors.
   */
  public int getAstOwnedBackendExecutionSupportedAstOwnedCandidateWorkItemCount() {
    return getAstOwnedBackendExecutionSchedule().getSupportedAstOwnedCandidateWorkItemCount();
  }

  public int getAstOwnedBackendExecutionCompatibilityFallbackWorkItemCount() {
    return getAstOwnedBackendExecutionSchedule().getCompatibilityFallbackWorkItemCount();
  }

  public int getAstOwnedBackendExecutionUnsupportedCompatibilityFallbackCandidateWorkItemCount() {
    return getAstOwnedBackendExecutionSchedule()
        .getUnsupportedCompatibilityFallbackCandidateWorkItemCount();
  }

  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionScheduledWorkItems() {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItems();
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
      getFirstAstOwnedBackendExecutionScheduledWorkItem() {
    // Unlike the family, capability and work-kind overloads further down, the first scheduled item
    // is taken here from the full list rather than asked of the schedule. An empty list gives null
    // instead of letting get(0) throw.
    java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> items =
        getAstOwnedBackendExecutionScheduledWorkItems();
    return items.isEmpty() ? null : items.get(0);
  }

  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionAstOwnedWorkItems() {
    return getAstOwnedBackendExecutionSchedule().getAstOwnedWorkItems();
  }

  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionSupportedAstOwnedCandidateWorkItems() {
    return getAstOwnedBackendExecutionSchedule().getSupportedAstOwnedCandidateWorkItems();
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
      getFirstAstOwnedBackendExecutionAstOwnedWorkItem() {
    return getAstOwnedBackendExecutionSchedule().getFirstAstOwnedWorkItem();
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
      getFirstAstOwnedBackendExecutionSupportedAstOwnedCandidateWorkItem() {
    return getAstOwnedBackendExecutionSchedule().getFirstSupportedAstOwnedCandidateWorkItem();
  }

  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionCompatibilityFallbackWorkItems() {
    return getAstOwnedBackendExecutionSchedule().getCompatibilityFallbackWorkItems();
  }

  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionUnsupportedCompatibilityFallbackCandidateWorkItems() {
    return getAstOwnedBackendExecutionSchedule()
        .getUnsupportedCompatibilityFallbackCandidateWorkItems();
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
      getFirstAstOwnedBackendExecutionCompatibilityFallbackWorkItem() {
    return getAstOwnedBackendExecutionSchedule().getFirstCompatibilityFallbackWorkItem();
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
      getFirstAstOwnedBackendExecutionUnsupportedCompatibilityFallbackCandidateWorkItem() {
    return getAstOwnedBackendExecutionSchedule()
        .getFirstUnsupportedCompatibilityFallbackCandidateWorkItem();
  }

  /**
   * The scheduled-item list, count and first-item accessors are each overloaded on Family,
   * Capability and WorkKind. A bare null argument does not compile without a cast.
   */
  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionScheduledWorkItems(XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItems(family);
  }

  public int getAstOwnedBackendExecutionScheduledWorkItemCount(
      XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItemCount(family);
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
      getFirstAstOwnedBackendExecutionScheduledWorkItem(XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendExecutionSchedule().getFirstScheduledWorkItem(family);
  }

  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionScheduledWorkItems(
          XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItems(capability);
  }

  public int getAstOwnedBackendExecutionScheduledWorkItemCount(
      XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItemCount(capability);
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionScheduledWorkItem(
      XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendExecutionSchedule().getFirstScheduledWorkItem(capability);
  }

  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionScheduledWorkItems(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItems(workKind);
  }

  public int getAstOwnedBackendExecutionScheduledWorkItemCount(
      XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItemCount(workKind);
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
      getFirstAstOwnedBackendExecutionScheduledWorkItem(
          XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendExecutionSchedule().getFirstScheduledWorkItem(workKind);
  }

  /**
   * The route blocker reason and the first fallback route kind and reason are asked of the
   * execution schedule. They are not asked of the writer-use index, whose accessors above have
   * similar names.
   */
  public String getAstOwnedBackendExecutionScheduleRouteBlockerReason() {
    return getAstOwnedBackendExecutionSchedule().getRouteBlockerReason();
  }

  public String getAstOwnedBackendExecutionScheduleFirstCompatibilityFallbackRouteKindId() {
    return getAstOwnedBackendExecutionSchedule().getFirstCompatibilityFallbackRouteKindId();
  }

  public String getAstOwnedBackendExecutionScheduleFirstCompatibilityFallbackRouteReason() {
    return getAstOwnedBackendExecutionSchedule().getFirstCompatibilityFallbackRouteReason();
  }

  /**
   * Each public handoff accessor forwards to the getRetained method for the same handoff type,
   * with no check or conversion in between. Keep that pairing by type when adding another handoff.
   */
  public XL16UAstOwnedBackendHandoff getAstOwnedBackendHandoff() {
    return getRetainedAstOwnedBackendHandoff();
  }

  public XL16UAstOwnedIntrinsicCallBackendHandoff getAstOwnedIntrinsicCallBackendHandoff() {
    return getRetainedAstOwnedIntrinsicCallBackendHandoff();
  }

  public XL16UAstOwnedAliasCastBackendHandoff getAstOwnedAliasCastBackendHandoff() {
    return getRetainedAstOwnedAliasCastBackendHandoff();
  }

  public XL16UAstOwnedPhysicalProjectionBackendHandoff getAstOwnedPhysicalProjectionBackendHandoff() {
    return getRetainedAstOwnedPhysicalProjectionBackendHandoff();
  }

  public XL16UAstOwnedRuntimeHookBackendHandoff getAstOwnedRuntimeHookBackendHandoff() {
    return getRetainedAstOwnedRuntimeHookBackendHandoff();
  }

  /**
   * This returns the AST runtime-hook handoff, which is a distinct type from the AST-owned
   * runtime-hook handoff above. The two accessors are not interchangeable.
   */
  public XL16UAstRuntimeHookBackendHandoff getAstRuntimeHookBackendHandoff() {
    return getRetainedAstRuntimeHookBackendHandoff();
  }

  public XL16UAstOwnedPhysicalIntegralNormalizationPolicyHandoff
      getAstOwnedPhysicalIntegralNormalizationPolicyHandoff() {
    return getRetainedAstOwnedPhysicalIntegralNormalizationPolicyHandoff();
  }

  /**
   * This goes through the retained intrinsic-call handoff, the same object that
   * getAstOwnedIntrinsicCallBackendHandoff returns. The plan result and bytecode plan therefore
   * always come from that one handoff.
   */
  public XL16UAstOwnedBackendIntrinsicCallPlanResult getAstOwnedBackendIntrinsicCallPlanResult() {
    return getRetainedAstOwnedIntrinsicCallBackendHandoff().getPlanResult();
  }

  public XL16UAstOwnedBackendIntrinsicCallBytecodePlan getAstOwnedBackendIntrinsicCallBytecodePlan() {
    return getRetainedAstOwnedIntrinsicCallBackendHandoff().getBytecodePlan();
  }

	/**
	 * Intrinsic call parts, each read from the retained intrinsic call handoff. This family
	 * exposes no plan, request, prepared work or bytecode plan getter here, unlike alias cast and
	 * physical projection.
	 */
	public XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult
			getAstOwnedBackendIntrinsicCallBytecodeEmissionResult() {
		return getRetainedAstOwnedIntrinsicCallBackendHandoff().getBytecodeEmissionResult();
	}

	public XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate getAstOwnedBackendIntrinsicCallMethodBodyTemplate() {
		return getRetainedAstOwnedIntrinsicCallBackendHandoff().getMethodBodyTemplate();
	}

	public XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact getAstOwnedBackendIntrinsicCallBytecodeArtifact() {
		return getRetainedAstOwnedIntrinsicCallBackendHandoff().getBytecodeArtifact();
	}

	public XL16UAstOwnedBackendIntrinsicCallLoadedArtifact getAstOwnedBackendIntrinsicCallLoadedArtifact() {
		return getRetainedAstOwnedIntrinsicCallBackendHandoff().getLoadedArtifact();
	}

	public XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult
			getAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult() {
		return getRetainedAstOwnedIntrinsicCallBackendHandoff().getSourceExpressionMethodBodyResult();
	}

	public XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult
			getAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult() {
		return getRetainedAstOwnedIntrinsicCallBackendHandoff()
				.getSourceExpressionMethodBodyCollectionResult();
	}

	/**
	 * Alias cast parts, from plan result through source expression method body collection, all
	 * read from the retained alias cast handoff.
	 */
	public XL16UAstOwnedBackendAliasCastPlanResult getAstOwnedBackendAliasCastPlanResult() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getPlanResult();
	}

	public XL16UAstOwnedBackendAliasCastBytecodeRequestResult
			getAstOwnedBackendAliasCastBytecodeRequestResult() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getBytecodeRequestResult();
	}

	public XL16UAstOwnedBackendAliasCastPreparedWork getAstOwnedBackendAliasCastPreparedWork() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getPreparedWork();
	}

	public XL16UAstOwnedBackendAliasCastBytecodePlan getAstOwnedBackendAliasCastBytecodePlan() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getBytecodePlan();
	}

	public XL16UAstOwnedBackendAliasCastBytecodeEmissionResult
			getAstOwnedBackendAliasCastBytecodeEmissionResult() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getBytecodeEmissionResult();
	}

	public XL16UAstOwnedBackendAliasCastMethodBodyTemplate getAstOwnedBackendAliasCastMethodBodyTemplate() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getMethodBodyTemplate();
	}

	public XL16UAstOwnedBackendAliasCastBytecodeArtifact getAstOwnedBackendAliasCastBytecodeArtifact() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getBytecodeArtifact();
	}

	public XL16UAstOwnedBackendAliasCastLoadedArtifact getAstOwnedBackendAliasCastLoadedArtifact() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getLoadedArtifact();
	}

	public XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult
			getAstOwnedBackendAliasCastSourceExpressionMethodBodyResult() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getSourceExpressionMethodBodyResult();
	}

	public XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult
			getAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult() {
		return getRetainedAstOwnedAliasCastBackendHandoff()
				.getSourceExpressionMethodBodyCollectionResult();
	}

	/**
	 * Physical projection parts, in the same order and with the same set of getters as alias cast.
	 */
	public XL16UAstOwnedBackendPhysicalProjectionPlanResult
			getAstOwnedBackendPhysicalProjectionPlanResult() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getPlanResult();
	}

	public XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult
			getAstOwnedBackendPhysicalProjectionBytecodeRequestResult() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getBytecodeRequestResult();
	}

	public XL16UAstOwnedBackendPhysicalProjectionPreparedWork
			getAstOwnedBackendPhysicalProjectionPreparedWork() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getPreparedWork();
	}

	public XL16UAstOwnedBackendPhysicalProjectionBytecodePlan
			getAstOwnedBackendPhysicalProjectionBytecodePlan() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getBytecodePlan();
	}

	public XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult
			getAstOwnedBackendPhysicalProjectionBytecodeEmissionResult() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getBytecodeEmissionResult();
	}

	public XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate
			getAstOwnedBackendPhysicalProjectionMethodBodyTemplate() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getMethodBodyTemplate();
	}

	public XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact
			getAstOwnedBackendPhysicalProjectionBytecodeArtifact() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getBytecodeArtifact();
	}

	public XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact
			getAstOwnedBackendPhysicalProjectionLoadedArtifact() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getLoadedArtifact();
	}

	public XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult
			getAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff()
				.getSourceExpressionMethodBodyResult();
	}

	public XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult
			getAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff()
				.getSourceExpressionMethodBodyCollectionResult();
	}

	/**
	 * Only intent, plan and request results are exposed for the AST-owned runtime hook handoff.
	 */
	public XL16UAstOwnedBackendRuntimeHookIntentResult getAstOwnedBackendRuntimeHookIntentResult() {
		return getRetainedAstOwnedRuntimeHookBackendHandoff().getIntentResult();
	}

	public XL16UAstOwnedBackendRuntimeHookPlanResult getAstOwnedBackendRuntimeHookPlanResult() {
		return getRetainedAstOwnedRuntimeHookBackendHandoff().getPlanResult();
	}

	public XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult
			getAstOwnedBackendRuntimeHookBytecodeRequestResult() {
		return getRetainedAstOwnedRuntimeHookBackendHandoff().getBytecodeRequestResult();
	}

	/**
	 * The final codegen contract comes from the general AST-owned handoff, not from any
	 * family-specific one.
	 */
	public XL16UAstOwnedBackendFinalCodegenContract getAstOwnedBackendFinalCodegenContract() {
		return getRetainedAstOwnedBackendHandoff().getFinalCodegenContract();
	}

	/**
	 * Source expression parts, all read from the retained source expression handoff.
	 */
	public XL16UAstOwnedSourceExpressionEmissionPlan getAstOwnedSourceExpressionEmissionPlan() {
		return getRetainedSourceExpressionBackendHandoff().getEmissionPlan();
	}

	public XL16UAstOwnedSourceExpressionPreparedEmissionWork
			getAstOwnedSourceExpressionPreparedEmissionWork() {
		return getRetainedSourceExpressionBackendHandoff().getPreparedWork();
	}

	public XL16UAstOwnedSourceExpressionEmissionResult getAstOwnedSourceExpressionEmissionResult() {
		return getRetainedSourceExpressionBackendHandoff().getEmissionResult();
	}

	public XL16UAstOwnedSourceExpressionMethodBodyBuilder
			getAstOwnedSourceExpressionMethodBodyBuilder() {
		return getRetainedSourceExpressionBackendHandoff().getMethodBodyBuilder();
	}

	public XL16UAstOwnedSourceExpressionMethodBodyPlan getAstOwnedSourceExpressionMethodBodyPlan() {
		return getRetainedSourceExpressionBackendHandoff().getMethodBodyPlan();
	}

	public XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts
			getAstOwnedSourceExpressionHelperBytecodeArtifacts() {
		return getRetainedSourceExpressionBackendHandoff().getHelperBytecodeArtifacts();
	}

	public XL16UAstOwnedSourceExpressionLoadedHelperArtifacts
			getAstOwnedSourceExpressionLoadedHelperArtifacts() {
		return getRetainedSourceExpressionBackendHandoff().getLoadedHelperArtifacts();
	}

	public XL16UAstOwnedSourceExpressionHelperInvocationDispatcher
			getAstOwnedSourceExpressionHelperInvocationDispatcher() {
		return getRetainedSourceExpressionBackendHandoff().getHelperInvocationDispatcher();
	}

	public XL16UAstOwnedSourceExpressionHelperInvocationResult
			getAstOwnedSourceExpressionHelperInvocationResult() {
		return getRetainedSourceExpressionBackendHandoff().getHelperInvocationResult();
	}

	/**
	 * Route over the selected primary integration result of the runtime hook primary construction,
	 * built anew on every call. The final codegen input set reads it as its runtime hook route.
	 */
	public XL16URuntimeHookGeneratedBodyRoute getPrimaryRuntimeHookGeneratedBodyRoute() {
		return XL16URuntimeHookGeneratedBodyRoute.of(
			runtimeHookPrimaryConstruction.getSelectedPrimaryGeneratedMethodBodyIntegrationResult());
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyRoute
			getAstOwnedSourceExpressionGeneratedBodyRoute() {
		return getRetainedSourceExpressionBackendHandoff().getGeneratedBodyRoute();
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
			getAstOwnedSourceExpressionGeneratedBodyPreparedWork() {
		return getRetainedSourceExpressionBackendHandoff().getGeneratedBodyPreparedWork();
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult
			getAstOwnedSourceExpressionGeneratedBodyExecutionResult() {
		return getRetainedSourceExpressionBackendHandoff().getGeneratedBodyExecutionResult();
	}

	/**
	 * These getters lack the AstOwned prefix but still read the same source expression handoff as
	 * the ones above.
	 */
	public XL16USourceExpressionBodySchedule getSourceExpressionBodySchedule() {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule();
	}

	public XL16USourceExpressionFinalBodyArtifacts getSourceExpressionFinalBodyArtifacts() {
		return getRetainedSourceExpressionBackendHandoff().getFinalBodyArtifacts();
	}

	public XL16USourceExpressionFinalBodyLoadedArtifacts
			getSourceExpressionFinalBodyLoadedArtifacts() {
		return getRetainedSourceExpressionBackendHandoff().getFinalBodyLoadedArtifacts();
	}

	public XL16USourceExpressionFinalBodyInvocationResult
			getSourceExpressionFinalBodyInvocationResult() {
		return getRetainedSourceExpressionBackendHandoff().getFinalBodyInvocationResult();
	}

	public XL16USourceExpressionFinalMethodBodyPlan getSourceExpressionFinalMethodBodyPlan() {
		return getRetainedSourceExpressionBackendHandoff().getFinalMethodBodyPlan();
	}

	public XL16USourceExpressionFinalMethodBodyBuilder getSourceExpressionFinalMethodBodyBuilder() {
		return getRetainedSourceExpressionBackendHandoff().getFinalMethodBodyBuilder();
	}

	public XL16USourceExpressionGeneratedMethodBodyIntegrationResult
			getSourceExpressionGeneratedMethodBodyIntegrationResult() {
		return getRetainedSourceExpressionBackendHandoff().getGeneratedMethodBodyIntegrationResult();
	}

	public XL16USourceExpressionConcreteMethodBodyEmissionResult
			getSourceExpressionConcreteMethodBodyEmissionResult() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult();
	}

	public XL16USourceExpressionConcreteMethodBodyArtifactResult
			getSourceExpressionConcreteMethodBodyArtifactResult() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactResult();
	}

	public XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
			getSourceExpressionConcreteMethodBodyLoadedArtifactResult() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult();
	}

	public XL16USourceExpressionConcreteMethodBodyInvocationResult
			getSourceExpressionConcreteMethodBodyInvocationResult() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult();
	}

	public XL16USourceExpressionConcreteBackendRoute getSourceExpressionConcreteBackendRoute() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRoute();
	}

	/**
	 * Returns the whole retained source expression handoff rather than one part. To read several
	 * parts from one consistent handoff, fetch it here once instead of calling the narrower
	 * getters in sequence, since each of those fetches the handoff again.
	 */
	public XL16USourceExpressionBackendHandoff getSourceExpressionBackendHandoff() {
		return getRetainedSourceExpressionBackendHandoff();
	}

	/**
	 * Only the policy result is exposed for the physical integral normalization handoff.
	 */
	public XL16UAstOwnedBackendPhysicalIntegralNormalizationPolicyResult
			getAstOwnedBackendPhysicalIntegralNormalizationPolicyResult() {
		return getRetainedAstOwnedPhysicalIntegralNormalizationPolicyHandoff().getPolicyResult();
	}

	/**
	 * This AST runtime hook handoff is a different object from the AST-owned runtime hook handoff
	 * used at 132. Despite the similar names, plan, prepared work and artifacts must be read from
	 * this one, not mixed with the intent, plan and request results there.
	 */
	public XL16UAstRuntimeHookBytecodePlan getAstRuntimeHookBytecodePlan() {
		return getRetainedAstRuntimeHookBackendHandoff().getBytecodePlan();
	}

	public XL16UAstRuntimeHookBytecodePreparedWork getAstRuntimeHookBytecodePreparedWork() {
		return getRetainedAstRuntimeHookBackendHandoff().getPreparedWork();
	}

	public XL16UAstRuntimeHookBytecodeEmissionResult getAstRuntimeHookBytecodeEmissionResult() {
		return getRetainedAstRuntimeHookBackendHandoff().getEmissionResult();
	}

	public XL16UAstRuntimeHookMethodBodyTemplate getAstRuntimeHookMethodBodyTemplate() {
		return getRetainedAstRuntimeHookBackendHandoff().getMethodBodyTemplate();
	}

	public XL16UAstRuntimeHookBytecodeArtifact getAstRuntimeHookBytecodeArtifact() {
		return getRetainedAstRuntimeHookBackendHandoff().getBytecodeArtifact();
	}

	public XL16UAstRuntimeHookLoadedArtifact getAstRuntimeHookLoadedArtifact() {
		return getRetainedAstRuntimeHookBackendHandoff().getLoadedArtifact();
	}

	/**
	 * Node counts come from the consumer result, while the operation counts from 396 on come from
	 * the family result. A node count and an operation count for the same kind are separate
	 * figures and need not match.
	 */
	public int getAstOwnedBackendConsumerNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult().getConsumedNodeCount();
	}

	/**
	 * Overload that narrows the consumed node count to one family; the filtering is done by the
	 * consumer result.
	 */
	public int getAstOwnedBackendConsumerNodeCount(
			final XL16UAstOwnedBackendConsumer.Family family) {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getConsumedNodeCount(family);
	}

	/**
	 * Overload that narrows the consumed node count to one capability instead of one family.
	 */
	public int getAstOwnedBackendConsumerNodeCount(
			final XL16UAstOwnedBackendConsumer.Capability capability) {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getConsumedNodeCount(capability);
	}

	/**
	 * The unsupported count, list, first node and flag below are read from the handoff itself, not
	 * from its consumer result. Keep these four consistent with each other rather than mixing them
	 * with consumer result counts.
	 */
	public int getAstOwnedBackendUnsupportedConsumerNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getUnsupportedConsumerNodeCount();
	}

	/**
	 * The list is passed through exactly as the handoff returns it; this class neither copies nor
	 * wraps it.
	 */
	public List<XL16UAstOwnedBackendConsumerResult.ConsumedFamilyNode>
			getAstOwnedBackendUnsupportedConsumerNodes() {
		return getRetainedAstOwnedBackendHandoff().getUnsupportedConsumerNodes();
	}

	/**
	 * Test astOwnedBackendHasUnsupportedConsumerNodes first. What this returns when no node is
	 * unsupported is decided by the handoff, not here.
	 */
	public XL16UAstOwnedBackendConsumerResult.ConsumedFamilyNode
			getAstOwnedBackendFirstUnsupportedConsumerNode() {
		return getRetainedAstOwnedBackendHandoff().getFirstUnsupportedConsumerNode();
	}

	public boolean astOwnedBackendHasUnsupportedConsumerNodes() {
		return getRetainedAstOwnedBackendHandoff().hasUnsupportedConsumerNodes();
	}

	public int getAstOwnedBackendVariableDeclarationNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getVariableDeclarationNodeCount();
	}

	public int getAstOwnedBackendRangedDeclarationNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getRangedDeclarationNodeCount();
	}

	public int getAstOwnedBackendPhysicalDeclarationNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getPhysicalDeclarationNodeCount();
	}

	public int getAstOwnedBackendReturnStatementNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getReturnStatementNodeCount();
	}

	public int getAstOwnedBackendAssignmentStatementNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getAssignmentStatementNodeCount();
	}

	public int getAstOwnedBackendIncrementStatementNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getIncrementStatementNodeCount();
	}

	public int getAstOwnedBackendExpressionStatementNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getExpressionStatementNodeCount();
	}

	public int getAstOwnedBackendCallExpressionNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult().getCallExpressionNodeCount();
	}

	public int getAstOwnedBackendCastExpressionNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult().getCastExpressionNodeCount();
	}

	public int getAstOwnedBackendCallableSignatureNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getCallableSignatureNodeCount();
	}

	public int getAstOwnedBackendAliasMetadataNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getAliasMetadataNodeCount();
	}

	public int getAstOwnedBackendPreferredUnitMetadataNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getPreferredUnitMetadataNodeCount();
	}

	public int getAstOwnedBackendSymbolMetadataNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getSymbolMetadataNodeCount();
	}

	/**
	 * Readiness here reflects only the consumer result. Family operation readiness at 470 is
	 * checked separately, so a caller that needs both must ask both.
	 */
	public boolean astOwnedBackendConsumerReady() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.readyForAstOwnedBackendConsumer();
	}

	public int getAstOwnedBackendFamilyOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult().getOperationCount();
	}

	/**
	 * Overload that narrows the operation count to one operation kind; the per-kind getters below
	 * read the same family result.
	 */
	public int getAstOwnedBackendFamilyOperationCount(
			final XL16UAstOwnedBackendFamilyResult.Operation operation) {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult().getOperationCount(operation);
	}

	public int getAstOwnedBackendVariableDeclarationOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getVariableDeclarationOperationCount();
	}

	public int getAstOwnedBackendRangedDeclarationOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getRangedDeclarationOperationCount();
	}

	public int getAstOwnedBackendPhysicalDeclarationOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getPhysicalDeclarationOperationCount();
	}

	public int getAstOwnedBackendReturnStatementOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getReturnStatementOperationCount();
	}

	public int getAstOwnedBackendAssignmentStatementOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getAssignmentStatementOperationCount();
	}

	public int getAstOwnedBackendIncrementStatementOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getIncrementStatementOperationCount();
	}

	public int getAstOwnedBackendExpressionStatementOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getExpressionStatementOperationCount();
	}

	public int getAstOwnedBackendCallExpressionOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getCallExpressionOperationCount();
	}

	public int getAstOwnedBackendCastExpressionOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getCastExpressionOperationCount();
	}

	public int getAstOwnedBackendCallableSignatureOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getCallableSignatureOperationCount();
	}

	public int getAstOwnedBackendAliasMetadataOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getAliasMetadataOperationCount();
	}

	public int getAstOwnedBackendPreferredUnitMetadataOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getPreferredUnitMetadataOperationCount();
	}

	public int getAstOwnedBackendSymbolMetadataOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getSymbolMetadataOperationCount();
	}

	public boolean astOwnedBackendFamilyOperationsReady() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.readyForAstOwnedBackendFamilyOperations();
	}

	/**
	 * Unlike the unsupported consumer node count at 310, this count comes from the family result
	 * rather than the handoff itself.
	 */
	public int getAstOwnedBackendFamilyUnsupportedOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult().getUnsupportedOperationCount();
	}

  /**
   * Route records are fetched by index directly from the handoff. This class does no bounds check
   * on the index, unlike the prepared-work index accessors, which rely on List.get.
   */
  public XL16UAstOwnedSourceExpressionMethodBodyPlan
      .SourceExpressionMethodBodyPlanRecord
      getAstOwnedSourceExpressionGeneratedHelperBodyRouteRecord(
          int index) {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyRouteRecord(index);
  }

  public XL16UAstOwnedSourceExpressionMethodBodyPlan
      .SourceExpressionMethodBodyPlanRecord
      getAstOwnedSourceExpressionAfterExistingStackValueBodyRouteRecord(
          int index) {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyRouteRecord(index);
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteHasHelperBodies() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteHasHelperBodies();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteHasAfterExistingStackValueBodies() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteHasAfterExistingStackValueBodies();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteReady() {
    return getRetainedSourceExpressionBackendHandoff()
        .readyForGeneratedBodyRoute();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteBlocked() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteBlocked();
  }

  public XL16UAstOwnedSourceExpressionGeneratedBodyRoute
      .GeneratedBodyRouteState
      getAstOwnedSourceExpressionGeneratedBodyRouteState() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyRouteState();
  }

  public String
      getAstOwnedSourceExpressionGeneratedBodyRouteBlockerReason() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyRouteBlockerReason();
  }

  public XL16UAstOwnedSourceExpressionGeneratedBodyRoute
      .GeneratedBodyRouteBlockerKind
      getAstOwnedSourceExpressionGeneratedBodyRouteFirstCompatibilityFallbackBlockerKind() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyRouteFirstCompatibilityFallbackBlockerKind();
  }

  public String
      getAstOwnedSourceExpressionGeneratedBodyRouteFirstCompatibilityFallbackBlockerReason() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyRouteFirstCompatibilityFallbackBlockerReason();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteRequiresCompatibilitySourceFallback() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteRequiresCompatibilitySourceFallback();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteHelperArtifactsCoverGeneratedHelperBodies() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteHelperArtifactsCoverGeneratedHelperBodies();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteLoadedArtifactsCoverGeneratedHelperBodies() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteLoadedArtifactsCoverGeneratedHelperBodies();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteHelperInvocationsCoverGeneratedHelperBodies() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteHelperInvocationsCoverGeneratedHelperBodies();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteSupportCountsMatch() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteSupportCountsMatch();
  }

  /**
   * Both the index and the arguments go to the handoff unchanged. With Java varargs, a caller
   * passing a single Object[] supplies the argument array itself, not one array-valued argument.
   */
  public boolean
      acceptsAstOwnedSourceExpressionGeneratedBodyRouteHelperArguments(
          int index,
          Object... arguments) {
    return getRetainedSourceExpressionBackendHandoff()
        .acceptsGeneratedBodyRouteHelperArguments(index, arguments);
  }

  /**
   * The Throwable from the helper invocation is not wrapped here, so callers see exactly what the
   * helper threw.
   */
  public Object invokeAstOwnedSourceExpressionGeneratedBodyRouteHelper(
      int index,
      Object... arguments) throws Throwable {
    return getRetainedSourceExpressionBackendHandoff()
        .invokeGeneratedBodyRouteHelper(index, arguments);
  }

  /**
   * The visitor is handed on as it is. The returned int is whatever the handoff reports for this
   * route.
   */
  public int emitAstOwnedSourceExpressionGeneratedHelperBodyRouteTo(
      int index,
      MethodVisitor output) {
    return getRetainedSourceExpressionBackendHandoff()
        .emitGeneratedHelperBodyRouteTo(index, output);
  }

  public int emitAstOwnedSourceExpressionAfterExistingStackValueBodyRouteTo(
      int index,
      MethodVisitor output) {
    return getRetainedSourceExpressionBackendHandoff()
        .emitAfterExistingStackValueBodyRouteTo(index, output);
  }

  /**
   * This no-argument form and the overload taking a kind forward to separate handoff methods.
   * Neither is computed from the other here, so any agreement between them is kept by the handoff.
   */
  public int getAstOwnedSourceExpressionGeneratedBodyPreparedWorkCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getPreparedBodyWorkCount();
  }

  public int getAstOwnedSourceExpressionGeneratedBodyPreparedWorkCount(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getPreparedBodyWorkCount(kind);
  }

  /**
   * Ready counts come from their own handoff methods rather than from filtering the lists returned
   * below.
   */
  public int getAstOwnedSourceExpressionGeneratedBodyReadyPreparedWorkCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyPreparedBodyWorkCount();
  }

  public int getAstOwnedSourceExpressionGeneratedBodyReadyPreparedWorkCount(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyPreparedBodyWorkCount(kind);
  }

  public int
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWorkCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWorkCount();
  }

  public int
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWorkCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWorkCount(kind);
  }

  public int
      getAstOwnedSourceExpressionReadyGeneratedHelperBodyPreparedWorkCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyGeneratedHelperBodyWorkCount();
  }

  public int
      getAstOwnedSourceExpressionReadyGeneratedHelperBodyPreparedWorkCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyGeneratedHelperBodyWorkCount(kind);
  }

  public int
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWorkCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWorkCount();
  }

  public int
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWorkCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWorkCount(kind);
  }

  public int
      getAstOwnedSourceExpressionReadyAfterExistingStackValueBodyPreparedWorkCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyAfterExistingStackValueBodyWorkCount();
  }

  public int
      getAstOwnedSourceExpressionReadyAfterExistingStackValueBodyPreparedWorkCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyAfterExistingStackValueBodyWorkCount(kind);
  }

  /**
   * The result may be null when there is no such work. The emit, accepts and invoke helpers below
   * each handle that null in their own way.
   */
  public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .GeneratedHelperBodyWork
      getAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWork() {
    return getRetainedSourceExpressionBackendHandoff()
        .getFirstGeneratedHelperBodyWork();
  }

  public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .GeneratedHelperBodyWork
      getAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWork(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getFirstGeneratedHelperBodyWork(kind);
  }

  public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .AfterExistingStackValueBodyWork
      getAstOwnedSourceExpressionFirstAfterExistingStackValueBodyPreparedWork() {
    return getRetainedSourceExpressionBackendHandoff()
        .getFirstAfterExistingStackValueBodyWork();
  }

  public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .AfterExistingStackValueBodyWork
      getAstOwnedSourceExpressionFirstAfterExistingStackValueBodyPreparedWork(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getFirstAfterExistingStackValueBodyWork(kind);
  }

  public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .GeneratedHelperBodyWork>
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWork() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWork();
  }

  public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .GeneratedHelperBodyWork>
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWork(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWork(kind);
  }

  /**
   * The ready list for a kind is returned as the handoff provides it, with no filtering added
   * here.
   */
  public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .GeneratedHelperBodyWork>
      getAstOwnedSourceExpressionReadyGeneratedHelperBodyPreparedWork(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyGeneratedHelperBodyWork(kind);
  }

  public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .AfterExistingStackValueBodyWork>
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWork() {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWork();
  }

  public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .AfterExistingStackValueBodyWork>
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWork(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWork(kind);
  }

  public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .AfterExistingStackValueBodyWork>
      getAstOwnedSourceExpressionReadyAfterExistingStackValueBodyPreparedWork(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyAfterExistingStackValueBodyWork(kind);
  }

  public List<String>
      getAstOwnedSourceExpressionGeneratedBodyPreparedWorkDescriptors() {
    return getRetainedSourceExpressionBackendHandoff()
        .getPreparedBodyWorkDescriptors();
  }

  public List<String>
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWorkDescriptors() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWorkDescriptors();
  }

  public List<String>
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWorkDescriptors() {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWorkDescriptors();
  }

  public List<String>
      getAstOwnedSourceExpressionGeneratedBodyPreparedWorkSourceTexts() {
    return getRetainedSourceExpressionBackendHandoff()
        .getPreparedBodyWorkSourceTexts();
  }

  public List<String>
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWorkSourceTexts() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWorkSourceTexts();
  }

  public List<String>
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWorkSourceTexts() {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWorkSourceTexts();
  }

  public List<XL16UAstOwnedSourceExpressionEmission.Kind>
      getAstOwnedSourceExpressionGeneratedBodyPreparedWorkKinds() {
    return getRetainedSourceExpressionBackendHandoff()
        .getPreparedBodyWorkKinds();
  }

  public List<XL16UAstOwnedSourceExpressionEmission.Kind>
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWorkKinds() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWorkKinds();
  }

  public List<XL16UAstOwnedSourceExpressionEmission.Kind>
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWorkKinds() {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWorkKinds();
  }

  /**
   * The index is looked up in the full, unfiltered helper-body work list, so it counts across
   * every kind. A position taken from a list filtered by kind may name different work here. An
   * index outside the list makes List.get throw IndexOutOfBoundsException rather than return null.
   */
  public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .GeneratedHelperBodyWork
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWork(
          int index) {
    // The full list is fetched again on every indexed lookup, so each call sees whatever the
    // handoff holds at that moment.
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWork()
        .get(index);
  }

  /**
   * The same indexing rule as the helper-body lookup applies. The position is within the
   * unfiltered after-existing-stack-value list, and an index out of range throws
   * IndexOutOfBoundsException.
   */
  public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .AfterExistingStackValueBodyWork
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWork(
          int index) {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWork()
        .get(index);
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyPreparedWorkReady() {
    return getRetainedSourceExpressionBackendHandoff()
        .readyForGeneratedBodyPreparedWork();
  }

  public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .GeneratedBodyPreparedWorkState
      getAstOwnedSourceExpressionGeneratedBodyPreparedWorkState() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyPreparedWorkState();
  }

  public String
      getAstOwnedSourceExpressionGeneratedBodyPreparedWorkBlockerReason() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyPreparedWorkBlockerReason();
  }

  /**
   * The prepared-work blocker kind reuses the route's GeneratedBodyRouteBlockerKind type, so the
   * route and prepared-work accessors report from the same set of values.
   */
  public XL16UAstOwnedSourceExpressionGeneratedBodyRoute
      .GeneratedBodyRouteBlockerKind
      getAstOwnedSourceExpressionGeneratedBodyPreparedWorkFirstCompatibilityFallbackBlockerKind() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyPreparedWorkFirstCompatibilityFallbackBlockerKind();
  }

  public String
      getAstOwnedSourceExpressionGeneratedBodyPreparedWorkFirstCompatibilityFallbackBlockerReason() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyPreparedWorkFirstCompatibilityFallbackBlockerReason();
  }

  /**
   * This asks the handoff about prepared work of the kind as a whole. It is a separate query from
   * the first-work lookups, which return null for an absent kind.
   */
  public boolean astOwnedSourceExpressionGeneratedBodyPreparedWorkExists(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .hasPreparedBodyWork(kind);
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyPreparedWorkCoversRoute() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyPreparedWorkCoversRoute();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyPreparedWorkRequiresCompatibilitySourceFallback() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyPreparedWorkRequiresCompatibilitySourceFallback();
  }

  /**
   * This goes through the index lookup above, so an index out of range throws instead of returning
   * 0. The first-by-kind variant tolerates absent work instead.
   */
  public int emitAstOwnedSourceExpressionGeneratedHelperBodyPreparedWorkTo(
      int index,
      MethodVisitor output) {
    return getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWork(index)
        .emitGeneratedHelperBodyTo(output);
  }

  /**
   * When no helper-body work exists for the kind, 0 is returned and nothing is written to output.
   */
  public int emitAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWorkTo(
      XL16UAstOwnedSourceExpressionEmission.Kind kind,
      MethodVisitor output) {
    XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
        .GeneratedHelperBodyWork work =
            getAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWork(
                kind);
    // The null check keeps an absent kind from turning into a NullPointerException; the visitor is
    // only passed on when there is work.
    return work == null ? 0 : work.emitGeneratedHelperBodyTo(output);
  }

  /**
   * An index out of range throws IndexOutOfBoundsException from the lookup before anything is
   * emitted.
   */
  public int emitAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWorkTo(
      int index,
      MethodVisitor output) {
    return getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWork(
        index).emitAfterExistingStackValueTo(output);
  }

  /**
   * Missing after-existing-stack-value work for the kind yields 0 and leaves output untouched.
   */
  public int emitAstOwnedSourceExpressionFirstAfterExistingStackValueBodyPreparedWorkTo(
      XL16UAstOwnedSourceExpressionEmission.Kind kind,
      MethodVisitor output) {
    XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
        .AfterExistingStackValueBodyWork work =
            getAstOwnedSourceExpressionFirstAfterExistingStackValueBodyPreparedWork(
                kind);
    return work == null ? 0 : work.emitAfterExistingStackValueTo(output);
  }

  /**
   * A bad index throws rather than answering false; only the first-by-kind variant turns absent
   * work into false.
   */
  public boolean
      acceptsAstOwnedSourceExpressionGeneratedHelperBodyPreparedWorkArguments(
          int index,
          Object... arguments) {
    return getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWork(index)
        .acceptsArguments(arguments);
  }

  /**
   * Absent work counts as not accepting the arguments. The short-circuit means acceptsArguments is
   * never called on null.
   */
  public boolean
      acceptsAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWorkArguments(
          XL16UAstOwnedSourceExpressionEmission.Kind kind,
          Object... arguments) {
    XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
        .GeneratedHelperBodyWork work =
            getAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWork(
                kind);
    return work != null && work.acceptsArguments(arguments);
  }

  /**
   * An index out of range throws before anything is invoked. Any Throwable raised by the work's
   * invoke passes through unchanged.
   */
  public Object invokeAstOwnedSourceExpressionGeneratedHelperBodyPreparedWork(
      int index,
      Object... arguments) throws Throwable {
    return getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWork(index)
        .invoke(arguments);
  }

  /**
   * The emit and accepts variants answer an absent kind with 0 or false. Invoking has no neutral
   * result, so missing work becomes an IllegalStateException that names the kind.
   */
  public Object
      invokeAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWork(
          XL16UAstOwnedSourceExpressionEmission.Kind kind,
          Object... arguments) throws Throwable {
    XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
        .GeneratedHelperBodyWork work =
            getAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWork(
                kind);
    // Without this check an absent kind would surface as a NullPointerException from the invoke
    // call, with no mention of which kind was asked for.
    if (work == null) {
      throw new IllegalStateException(
          "No AST-owned source-expression generated-helper body prepared work is available for "
              + kind);
    }
    return work.invoke(arguments);
  }

  /**
   * Execution counts are read from the handoff alongside the prepared-work counts. This class
   * keeps no counters of its own, and invoking through it does not update any count here.
   */
  public int getAstOwnedSourceExpressionGeneratedBodyExecutionCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyExecutionCount();
  }

  public int getAstOwnedSourceExpressionGeneratedBodyExecutionCount(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyExecutionCount(kind);
  }

  public int
      getAstOwnedSourceExpressionGeneratedBodyReadyExecutionCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyGeneratedBodyExecutionCount();
  }

  public int
      getAstOwnedSourceExpressionGeneratedBodyReadyExecutionCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyGeneratedBodyExecutionCount(kind);
  }

  public int
      getAstOwnedSourceExpressionGeneratedHelperBodyExecutionCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyExecutionCount();
  }

  public int
      getAstOwnedSourceExpressionGeneratedHelperBodyExecutionCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyExecutionCount(kind);
  }

  public int
      getAstOwnedSourceExpressionReadyGeneratedHelperBodyExecutionCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyGeneratedHelperBodyExecutionCount();
  }

  public int
      getAstOwnedSourceExpressionReadyGeneratedHelperBodyExecutionCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyGeneratedHelperBodyExecutionCount(kind);
  }

  public int
      getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutionCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyExecutionCount();
  }

  public int
      getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutionCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyExecutionCount(kind);
  }

	/**
	 * This class holds no fields. Every accessor calls getRetainedSourceExpressionBackendHandoff()
	 * again, so nothing is cached here and each result comes from whatever handoff that call
	 * returns.
	 */
	public int getAstOwnedSourceExpressionReadyAfterExistingStackValueBodyExecutionCount() {
		return getRetainedSourceExpressionBackendHandoff()
				.getReadyAfterExistingStackValueBodyExecutionCount();
	}

	public int getAstOwnedSourceExpressionReadyAfterExistingStackValueBodyExecutionCount(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getReadyAfterExistingStackValueBodyExecutionCount(kind);
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution getAstOwnedSourceExpressionFirstGeneratedHelperBodyExecution() {
		return getRetainedSourceExpressionBackendHandoff().getFirstGeneratedHelperBodyExecution();
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution getAstOwnedSourceExpressionFirstGeneratedHelperBodyExecution(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getFirstGeneratedHelperBodyExecution(kind);
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution getAstOwnedSourceExpressionFirstAfterExistingStackValueBodyExecution() {
		return getRetainedSourceExpressionBackendHandoff()
				.getFirstAfterExistingStackValueBodyExecution();
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution getAstOwnedSourceExpressionFirstAfterExistingStackValueBodyExecution(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getFirstAfterExistingStackValueBodyExecution(kind);
	}

	public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution> getAstOwnedSourceExpressionGeneratedHelperBodyExecutions() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedHelperBodyExecutions();
	}

	public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution> getAstOwnedSourceExpressionGeneratedHelperBodyExecutions(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedHelperBodyExecutions(kind);
	}

	public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution> getAstOwnedSourceExpressionReadyGeneratedHelperBodyExecutions(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getReadyGeneratedHelperBodyExecutions(kind);
	}

	public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution> getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutions() {
		return getRetainedSourceExpressionBackendHandoff()
				.getAfterExistingStackValueBodyExecutions();
	}

	public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution> getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutions(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getAfterExistingStackValueBodyExecutions(kind);
	}

	public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution> getAstOwnedSourceExpressionReadyAfterExistingStackValueBodyExecutions(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getReadyAfterExistingStackValueBodyExecutions(kind);
	}

	public List<String> getAstOwnedSourceExpressionGeneratedBodyExecutionDescriptors() {
		return getRetainedSourceExpressionBackendHandoff().getGeneratedBodyExecutionDescriptors();
	}

	public List<String> getAstOwnedSourceExpressionGeneratedHelperBodyExecutionDescriptors() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedHelperBodyExecutionDescriptors();
	}

	public List<String> getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutionDescriptors() {
		return getRetainedSourceExpressionBackendHandoff()
				.getAfterExistingStackValueBodyExecutionDescriptors();
	}

	public List<String> getAstOwnedSourceExpressionGeneratedBodyExecutionSourceTexts() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionSourceTexts();
	}

	public List<String> getAstOwnedSourceExpressionGeneratedHelperBodyExecutionSourceTexts() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedHelperBodyExecutionSourceTexts();
	}

	public List<String> getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutionSourceTexts() {
		return getRetainedSourceExpressionBackendHandoff()
				.getAfterExistingStackValueBodyExecutionSourceTexts();
	}

	public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedSourceExpressionGeneratedBodyExecutionKinds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionKinds();
	}

	public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedSourceExpressionGeneratedHelperBodyExecutionKinds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedHelperBodyExecutionKinds();
	}

	public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutionKinds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getAfterExistingStackValueBodyExecutionKinds();
	}

	public List<String> getAstOwnedSourceExpressionGeneratedBodyExecutionIds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionIds();
	}

	public List<String> getAstOwnedSourceExpressionGeneratedHelperBodyExecutionIds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedHelperBodyExecutionIds();
	}

	public List<String> getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutionIds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getAfterExistingStackValueBodyExecutionIds();
	}

	/**
	 * Looks up the full helper list, not a per-kind or ready subset. Indices therefore match
	 * getAstOwnedSourceExpressionGeneratedHelperBodyExecutions() called without a kind. An index
	 * below 0, or at or past the list size, throws IndexOutOfBoundsException from List.get; unlike
	 * the "first" accessors, this never returns null.
	 */
	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution getAstOwnedSourceExpressionGeneratedHelperBodyExecution(
			int index) {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedHelperBodyExecutions()
				.get(index);
	}

	/**
	 * Same indexing rule as the helper lookup above, applied to the unfiltered
	 * after-existing-stack-value list. A bad index throws instead of yielding null.
	 */
	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution getAstOwnedSourceExpressionAfterExistingStackValueBodyExecution(
			int index) {
		return getRetainedSourceExpressionBackendHandoff()
				.getAfterExistingStackValueBodyExecutions()
				.get(index);
	}

	public boolean astOwnedSourceExpressionGeneratedBodyExecutionReady() {
		return getRetainedSourceExpressionBackendHandoff()
				.readyForGeneratedBodyExecution();
	}

	public boolean astOwnedSourceExpressionGeneratedBodyExecutionExists(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.hasGeneratedBodyExecutions(kind);
	}

	public boolean astOwnedSourceExpressionGeneratedBodyExecutionCoversPreparedWork() {
		return getRetainedSourceExpressionBackendHandoff()
				.generatedBodyExecutionCoversPreparedWork();
	}

	public boolean astOwnedSourceExpressionGeneratedBodyExecutionRequiresCompatibilitySourceFallback() {
		return getRetainedSourceExpressionBackendHandoff()
				.generatedBodyExecutionRequiresCompatibilitySourceFallback();
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedBodyExecutionState getAstOwnedSourceExpressionGeneratedBodyExecutionState() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionState();
	}

	public String getAstOwnedSourceExpressionGeneratedBodyExecutionBlockerReason() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionBlockerReason();
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyRoute.GeneratedBodyRouteBlockerKind getAstOwnedSourceExpressionGeneratedBodyExecutionFirstCompatibilityFallbackBlockerKind() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionFirstCompatibilityFallbackBlockerKind();
	}

	public String getAstOwnedSourceExpressionGeneratedBodyExecutionFirstCompatibilityFallbackBlockerReason() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionFirstCompatibilityFallbackBlockerReason();
	}

	/**
	 * When no first execution exists, this returns 0 and never touches methodVisitor. A caller
	 * cannot tell that apart from an execution whose emit call also returned 0.
	 */
	public int emitAstOwnedSourceExpressionFirstGeneratedHelperBodyExecutionTo(
			MethodVisitor methodVisitor) {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution execution =
				getRetainedSourceExpressionBackendHandoff().getFirstGeneratedHelperBodyExecution();
		return execution == null ? 0 : execution.emitGeneratedHelperBodyTo(methodVisitor);
	}

	/**
	 * Uses the kind-filtered accessor, so the same rule applies per kind: a missing execution
	 * returns 0 and emits nothing.
	 */
	public int emitAstOwnedSourceExpressionFirstGeneratedHelperBodyExecutionTo(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			MethodVisitor methodVisitor) {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution execution =
				getAstOwnedSourceExpressionFirstGeneratedHelperBodyExecution(kind);
		return execution == null ? 0 : execution.emitGeneratedHelperBodyTo(methodVisitor);
	}

	/**
	 * Unlike the first-execution variants, a bad index throws here rather than returning 0.
	 * methodVisitor receives nothing in that case.
	 */
	public int emitAstOwnedSourceExpressionGeneratedHelperBodyExecutionTo(
			int index,
			MethodVisitor methodVisitor) {
		return getAstOwnedSourceExpressionGeneratedHelperBodyExecution(index)
				.emitGeneratedHelperBodyTo(methodVisitor);
	}

	/**
	 * A missing first execution returns 0 and leaves methodVisitor untouched, as in the
	 * helper-body variant.
	 */
	public int emitAstOwnedSourceExpressionFirstAfterExistingStackValueBodyExecutionTo(
			MethodVisitor methodVisitor) {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution execution =
				getRetainedSourceExpressionBackendHandoff()
						.getFirstAfterExistingStackValueBodyExecution();
		return execution == null ? 0 : execution.emitAfterExistingStackValueTo(methodVisitor);
	}

	/**
	 * Per-kind version of the method above, with the same null-to-0 rule.
	 */
	public int emitAstOwnedSourceExpressionFirstAfterExistingStackValueBodyExecutionTo(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			MethodVisitor methodVisitor) {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution execution =
				getAstOwnedSourceExpressionFirstAfterExistingStackValueBodyExecution(kind);
		return execution == null ? 0 : execution.emitAfterExistingStackValueTo(methodVisitor);
	}

	/**
	 * There is no null fallback here; an out-of-range index throws before anything is emitted.
	 */
	public int emitAstOwnedSourceExpressionAfterExistingStackValueBodyExecutionTo(
			int index,
			MethodVisitor methodVisitor) {
		return getAstOwnedSourceExpressionAfterExistingStackValueBodyExecution(index)
				.emitAfterExistingStackValueTo(methodVisitor);
	}

	/**
	 * A missing first execution yields false, not an exception. So false means either "nothing
	 * available" or "arguments rejected".
	 */
	public boolean acceptsAstOwnedSourceExpressionFirstGeneratedHelperBodyExecutionArguments(
			Object... arguments) {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution execution =
				getRetainedSourceExpressionBackendHandoff().getFirstGeneratedHelperBodyExecution();
		return execution != null && execution.acceptsArguments(arguments);
	}

	/**
	 * Per-kind version of the method above: false also covers the case of no execution for that
	 * kind.
	 */
	public boolean acceptsAstOwnedSourceExpressionFirstGeneratedHelperBodyExecutionArguments(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			Object... arguments) {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution execution =
				getAstOwnedSourceExpressionFirstGeneratedHelperBodyExecution(kind);
		return execution != null && execution.acceptsArguments(arguments);
	}

	/**
	 * An out-of-range index throws rather than returning false, unlike the "first" variants.
	 */
	public boolean acceptsAstOwnedSourceExpressionGeneratedHelperBodyExecutionArguments(
			int index,
			Object... arguments) {
		return getAstOwnedSourceExpressionGeneratedHelperBodyExecution(index)
				.acceptsArguments(arguments);
	}

	/**
	 * Here a missing execution throws IllegalStateException instead of returning a placeholder.
	 * Any Throwable from invoke passes through unchanged.
	 */
	public Object invokeAstOwnedSourceExpressionFirstGeneratedHelperBodyExecution(
			Object... arguments) throws Throwable {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution execution =
				getRetainedSourceExpressionBackendHandoff().getFirstGeneratedHelperBodyExecution();
		if (execution == null) {
			throw new IllegalStateException(
					"No AST-owned source-expression generated-helper body execution is available");
		}
		return execution.invoke(arguments);
	}

	/**
	 * The message includes the kind. A null kind appears as "null" through string concatenation.
	 */
	public Object invokeAstOwnedSourceExpressionFirstGeneratedHelperBodyExecution(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			Object... arguments) throws Throwable {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution execution =
				getAstOwnedSourceExpressionFirstGeneratedHelperBodyExecution(kind);
		if (execution == null) {
			throw new IllegalStateException(
					"No AST-owned source-expression generated-helper body execution is available for "
							+ kind);
		}
		return execution.invoke(arguments);
	}

	/**
	 * There is no null or range check. A bad index throws IndexOutOfBoundsException before invoke
	 * runs.
	 */
	public Object invokeAstOwnedSourceExpressionGeneratedHelperBodyExecution(
			int index,
			Object... arguments) throws Throwable {
		return getAstOwnedSourceExpressionGeneratedHelperBodyExecution(index).invoke(arguments);
	}

	/**
	 * "Supply" is the schedule's scheduled-body count. The matching demand figure is
	 * getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodyDemandCount().
	 */
	public int getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodySupplyCount() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getScheduledBodyCount();
	}

	/**
	 * Reads the same schedule value as
	 * getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodyDemandCount(kind), so the two
	 * always agree.
	 */
	public int getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyDemandCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getDemandCount(kind);
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodySupplyCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getScheduledBodyCount(kind);
	}

	/**
	 * The gap count is taken as the schedule reports it; nothing here compares demand and supply.
	 */
	public int getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyCoverageGapCount() {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getCoverageGapCount();
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyCoverageGapCount(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getCoverageGapCount(kind);
	}

	public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyCoverageGapKinds() {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getCoverageGapKinds();
	}

	public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyFirstCoverageGapKind() {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getFirstCoverageGapKind();
	}

	/**
	 * This is the only kind-taking accessor that rejects a null kind up front, through
	 * XL16UContracts.requireNotNull. The other overloads pass null straight on to the handoff or
	 * schedule.
	 */
	public boolean astOwnedBackendFinalCodegenSourceExpressionGeneratedBodyHasCoverageGapKind(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		XL16UContracts.requireNotNull(kind, "sourceExpressionGeneratedBodyCoverageGapKind");
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().hasCoverageGapKind(kind);
	}

	public boolean astOwnedBackendFinalCodegenSourceExpressionGeneratedBodyDemandCovered() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().demandCovered();
	}

	public boolean astOwnedBackendFinalCodegenSourceExpressionGeneratedBodyDemandCovered(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule()
				.demandCovered(kind);
	}

	/**
	 * Whole-schedule readiness is asked of the schedule itself. The per-kind overload below asks
	 * the handoff instead, so the two answers come from different objects.
	 */
	public boolean astOwnedBackendFinalCodegenSourceExpressionGeneratedBodiesReady() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule()
				.readyForSourceExpressionBodySchedule();
	}

	/**
	 * Goes to the handoff, not to getBodySchedule(), unlike the no-argument overload.
	 */
	public boolean astOwnedBackendFinalCodegenSourceExpressionGeneratedBodiesReady(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().readyForBodySchedule(kind);
	}

	/**
	 * Reaches the state through getGeneratedBodyExecutionResult().
	 * getAstOwnedSourceExpressionGeneratedBodyExecutionState() asks the handoff directly instead.
	 */
	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedBodyExecutionState getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyExecutionState() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionResult().getGeneratedBodyExecutionState();
	}

	/**
	 * The whole-schedule blocker reason comes from the schedule, while the per-kind reason below
	 * comes from the handoff.
	 */
	public String getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyBlockerReason() {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getBlockerReason();
	}

	/**
	 * Asked of the handoff rather than the schedule, matching the per-kind readiness check above.
	 */
	public String getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyBlockerReason(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getBodyScheduleBlockerReason(kind);
	}

	/**
	 * Scheduled bodies across the schedule. The helper and after-existing-stack-value lists below
	 * are views the schedule provides separately.
	 */
	public List<XL16USourceExpressionBodySchedule.ScheduledBody> getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodies() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getScheduledBodies();
	}

	public List<XL16USourceExpressionBodySchedule.ScheduledBody> getAstOwnedBackendFinalCodegenScheduledGeneratedHelperBodies() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getGeneratedHelperBodies();
	}

	public List<XL16USourceExpressionBodySchedule.ScheduledBody> getAstOwnedBackendFinalCodegenScheduledAfterExistingStackValueBodies() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getAfterExistingStackValueBodies();
	}

	public List<XL16USourceExpressionBodySchedule.ScheduledBody> getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodies(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getScheduledBodies(kind);
	}

	public List<String> getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodyExecutionIds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getScheduledBodyExecutionIds();
	}

	public List<String> getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodyExecutionDescriptors() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule()
				.getScheduledBodyExecutionDescriptors();
	}

	public List<String> getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodySourceTexts() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getScheduledBodySourceExpressionTexts();
	}

	public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodyKinds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getScheduledBodyKinds();
	}

	public XL16USourceExpressionBodySchedule.ScheduledBody getAstOwnedBackendFinalCodegenFirstScheduledSourceExpressionBody() {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getFirstScheduledBody();
	}

	public XL16USourceExpressionBodySchedule.ScheduledBody getAstOwnedBackendFinalCodegenFirstScheduledSourceExpressionBody(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getFirstScheduledBody(kind);
	}

	/**
	 * Same demand count that
	 * getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodySupplyCount() is compared against
	 * for coverage.
	 */
	public int getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodyDemandCount() {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getDemandCount();
	}

	/**
	 * Identical call to
	 * getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyDemandCount(kind).
	 */
	public int getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodyDemandCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getDemandCount(kind);
	}

	/**
	 * The helper handle is looked up by kind through the handoff itself, not through the emission
	 * result. It declares Throwable because it passes the handle call straight on. Callers
	 * therefore need a broader catch than for the reflective helper invocation further down, which
	 * declares only ReflectiveOperationException.
	 */
	public Object invokeAstOwnedBackendFinalCodegenFirstSourceExpressionGeneratedMethodBodyIntegrationGeneratedHelperHandle(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			Object... arguments) throws Throwable {
		// Each accessor asks for the retained handoff anew. Nothing in this class caches the
		// handoff or any value taken from it, so repeated calls report whatever the handoff holds
		// at the time of the call.
		return getRetainedSourceExpressionBackendHandoff()
				.invokeFirstGeneratedMethodBodyIntegrationGeneratedHelperHandle(kind, arguments);
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissions() {
		// The unfiltered list comes from the emission result, while the kind-filtered overloads
		// below ask the handoff directly. Changes to how emissions are stored have to keep both
		// paths consistent.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult().getEmissions();
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissions(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		// Filtering by kind is left to the handoff; this class does no filtering of its own.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissions(kind);
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyGeneratedHelperEmissions(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyGeneratedHelperEmissions(kind);
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyAfterExistingStackValueEmissions(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyAfterExistingStackValueEmissions(kind);
	}

	public XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmission(int index) {
		// The index is passed through unchecked, so range handling is whatever the emission result
		// does.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult().getEmission(index);
	}

	public XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyEmission() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult().getFirstEmission();
	}

	public XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyEmission(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		// The first emission of a kind is read through the emission result, whereas the list and
		// count for a kind are read through the handoff.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult()
				.getFirstEmission(kind);
	}

	public XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyGeneratedHelperEmission(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult()
				.getFirstGeneratedHelperEmission(kind);
	}

	public XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyAfterExistingStackValueEmission(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult()
				.getFirstAfterExistingStackValueEmission(kind);
	}

	/**
	 * Counts without a kind come from the emission result; the overloads taking a kind come from
	 * the handoff.
	 */
	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionCount() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult().getEmissionCount();
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionCount(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionCount(kind);
	}

	/**
	 * This helper count is the emission-side one; the artifact side reports a separate expected
	 * helper artifact count.
	 */
	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyGeneratedHelperEmissionCount() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult()
				.getGeneratedHelperEmissionCount();
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyGeneratedHelperEmissionCount(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyGeneratedHelperEmissionCount(kind);
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyAfterExistingStackValueEmissionCount() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult()
				.getAfterExistingStackValueEmissionCount();
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyAfterExistingStackValueEmissionCount(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyAfterExistingStackValueEmissionCount(kind);
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionIds() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionIds();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionExecutionIds() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionExecutionIds();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionExecutionDescriptors() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionExecutionDescriptors();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionSourceExpressionTexts() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionSourceExpressionTexts();
	}

	public java.util.List<XL16UAstOwnedSourceExpressionEmission.Kind>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionKinds() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionKinds();
	}

	/**
	 * Ready and blocked are separate queries on the result. This class does not derive one from
	 * the other, so a caller that needs both must ask both.
	 */
	public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionReady() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.readyForSourceExpressionConcreteMethodBodyEmission();
	}

	public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionBlocked() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.blocksSourceExpressionConcreteMethodBodyEmission();
	}

	public XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteMethodBodyEmissionState
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionState() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.getConcreteMethodBodyEmissionState();
	}

	/**
	 * The reason is returned exactly as the result gives it; no default text is put in its place
	 * here.
	 */
	public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionBlockerReason() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.getConcreteMethodBodyEmissionBlockerReason();
	}

	/**
	 * The fallback route kind and reason are asked of the handoff, not of the emission result used
	 * for the state and blocker reason above.
	 */
	public XL16UAstOwnedSourceExpressionEmission.Kind
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionFirstCompatibilityFallbackRouteKind() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionFirstCompatibilityFallbackRouteKind();
	}

	public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionFirstCompatibilityFallbackRouteReason() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionFirstCompatibilityFallbackRouteReason();
	}

	/**
	 * The int from the result is passed back unchanged. This class makes no visits of its own on
	 * the method visitor, so everything written to it comes from the result.
	 */
	public int emitAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyEmissionTo(
			org.objectweb.asm.MethodVisitor methodVisitor) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.emitFirstEmissionTo(methodVisitor);
	}

	/**
	 * Only the first emission of the given kind is written; later emissions of that kind are not
	 * touched.
	 */
	public int emitAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyEmissionTo(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			org.objectweb.asm.MethodVisitor methodVisitor) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.emitFirstEmissionTo(kind, methodVisitor);
	}

	/**
	 * All emissions are written to the same visitor in one call, in the order the result keeps
	 * them.
	 */
	public int emitAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionsTo(
			org.objectweb.asm.MethodVisitor methodVisitor) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.emitAllEmissionsTo(methodVisitor);
	}

	public int emitAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionsTo(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			org.objectweb.asm.MethodVisitor methodVisitor) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.emitEmissionsTo(kind, methodVisitor);
	}

	/**
	 * This is the reflective variant; its checked failures surface as ReflectiveOperationException
	 * rather than a bare Throwable.
	 */
	public Object invokeAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyEmissionGeneratedHelper(
			Object... arguments) throws ReflectiveOperationException {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.invokeFirstGeneratedHelper(arguments);
	}

	public Object invokeAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyEmissionGeneratedHelperHandle(
			Object... arguments) throws Throwable {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.invokeFirstGeneratedHelperHandle(arguments);
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyArtifactResult.ConcreteSourceExpressionMethodBodyArtifact>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifacts() {
		// The unfiltered artifact list comes from the artifact result; the kind-filtered overload
		// below asks the handoff.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactResult().getArtifacts();
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyArtifactResult.ConcreteSourceExpressionMethodBodyArtifact>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifacts(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifacts(kind);
	}

	public XL16USourceExpressionConcreteMethodBodyArtifactResult.ConcreteSourceExpressionMethodBodyArtifact
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifact(int index) {
		// The index goes to the artifact result unchecked, as with the emission accessor by index.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactResult().getArtifact(index);
	}

	public XL16USourceExpressionConcreteMethodBodyArtifactResult.ConcreteSourceExpressionMethodBodyArtifact
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyArtifact() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactResult()
				.getFirstArtifact();
	}

	public XL16USourceExpressionConcreteMethodBodyArtifactResult.ConcreteSourceExpressionMethodBodyArtifact
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyArtifact(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactResult()
				.getFirstArtifact(kind);
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactCount() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactResult().getArtifactCount();
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactCount(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactCount(kind);
	}

	/**
	 * This is the expected number of generated-helper artifacts, read from the artifact result. It
	 * is not the generated-helper emission count reported on the emission side.
	 */
	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyExpectedGeneratedHelperArtifactCount() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactResult()
				.getExpectedGeneratedHelperArtifactCount();
	}

	/**
	 * Despite sharing its name with the emission-side count, this value is read from the artifact
	 * result.
	 */
	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactAfterExistingStackValueEmissionCount() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactResult()
				.getAfterExistingStackValueEmissionCount();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactIds() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactIds();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactExecutionIds() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactExecutionIds();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactMethodDescriptors() {
		// Artifacts expose method descriptors, while emissions expose execution descriptors; the
		// two lists come from different queries on the handoff.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactMethodDescriptors();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactSourceExpressionTexts() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactSourceExpressionTexts();
	}

	public java.util.List<XL16UAstOwnedSourceExpressionEmission.Kind>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactKinds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactKinds();
	}

	public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactsReady() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactResult()
				.readyForSourceExpressionConcreteMethodBodyArtifacts();
	}

	/**
	 * Needing the compatibility source fallback is asked separately from readiness; neither is
	 * inferred from the other here.
	 */
	public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactsRequireCompatibilitySourceFallback() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactResult()
				.requiresCompatibilitySourceFallbackForConcreteMethodBodyArtifacts();
	}

	public XL16USourceExpressionConcreteMethodBodyArtifactResult.ConcreteMethodBodyArtifactState
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactState() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactResult()
				.getConcreteMethodBodyArtifactState();
	}

	public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactBlockerReason() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactResult()
				.getConcreteMethodBodyArtifactBlockerReason();
	}

	public XL16UAstOwnedSourceExpressionEmission.Kind
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactFirstCompatibilityFallbackRouteKind() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactFirstCompatibilityFallbackRouteKind();
	}

	public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactFirstCompatibilityFallbackRouteReason() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactFirstCompatibilityFallbackRouteReason();
	}

	/**
	 * This looks up one artifact by index and emits only that artifact's method body. The returned
	 * artifact is used at once with no check in between, so the index has to name an existing
	 * artifact. The int comes back from the artifact unchanged.
	 */
	public int emitAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactTo(
			int index,
			org.objectweb.asm.MethodVisitor methodVisitor) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactResult()
				.getArtifact(index)
				.emitMethodBodyTo(methodVisitor);
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult.LoadedConcreteSourceExpressionMethodBodyArtifact>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifacts() {
		// Loaded artifacts come from a third result, separate from both the emission and the
		// artifact results. The unfiltered list, the lookup by index and the first loaded artifact
		// go through that result, while lists and counts by kind go through the handoff.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult()
				.getLoadedArtifacts();
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult.LoadedConcreteSourceExpressionMethodBodyArtifact>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifacts(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyLoadedArtifacts(kind);
	}

	public XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult.LoadedConcreteSourceExpressionMethodBodyArtifact
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifact(int index) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult()
				.getLoadedArtifact(index);
	}

	public XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult.LoadedConcreteSourceExpressionMethodBodyArtifact
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyLoadedArtifact() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult()
				.getFirstLoadedArtifact();
	}

	public XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult.LoadedConcreteSourceExpressionMethodBodyArtifact
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyLoadedArtifact(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		// The first loaded artifact of a kind is read through the loaded-artifact result, like its
		// unfiltered counterpart above.
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyLoadedArtifactResult()
				.getFirstLoadedArtifact(kind);
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactCount() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult()
				.getLoadedArtifactCount();
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactCount(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactCount(kind);
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactIds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyLoadedArtifactIds();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactExecutionIds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyLoadedArtifactExecutionIds();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactMethodDescriptors() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyLoadedArtifactMethodDescriptors();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactSourceExpressionTexts() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyLoadedArtifactSourceExpressionTexts();
	}

	public java.util.List<XL16UAstOwnedSourceExpressionEmission.Kind>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactKinds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyLoadedArtifactKinds();
	}

    /**
     * The state, ready flag, fallback flag and blocker reason come from four separate calls on the
     * same result object. This class does not enforce that the ready and fallback flags exclude
     * each other.
     */
    public XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult.ConcreteMethodBodyLoadedArtifactState getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactState() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult().getConcreteMethodBodyLoadedArtifactState();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactsReady() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult().readyForSourceExpressionConcreteMethodBodyLoadedArtifacts();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactsRequireCompatibilitySourceFallback() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult().requiresCompatibilitySourceFallbackForConcreteMethodBodyLoadedArtifacts();
    }

    /**
     * Read this reason together with the ready flag. This class does not tie the two together.
     */
    public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactBlockerReason() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult().getConcreteMethodBodyLoadedArtifactBlockerReason();
    }

    /**
     * The first fallback route kind and reason for loaded artifacts come from the handoff, not
     * from the loaded-artifact result.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactFirstCompatibilityFallbackRouteKind() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactFirstCompatibilityFallbackRouteKind();
    }

    public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactFirstCompatibilityFallbackRouteReason() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactFirstCompatibilityFallbackRouteReason();
    }

    /**
     * The index picks an entry in the loaded-artifact result, which also defines its valid range.
     * Java varargs rule: a lone Object[] argument becomes the whole argument array, not one
     * argument. Cast it to Object to pass an array as a single value.
     */
    public Object invokeAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifact(int index, Object... args) throws ReflectiveOperationException {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult().invoke(index, args);
    }

    /**
     * This handle variant declares Throwable, not ReflectiveOperationException, so callers must
     * handle the broader type. The same index and varargs rules apply as in the reflective variant
     * above.
     */
    public Object invokeAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactHandle(int index, Object... args) throws Throwable {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult().invokeHandle(index, args);
    }

    /**
     * The unfiltered list comes from the invocation result. The by-kind overload below asks the
     * handoff instead. A change to how one side filters or orders entries does not reach the
     * other.
     */
    public List<XL16USourceExpressionConcreteMethodBodyInvocationResult.ConcreteSourceExpressionMethodBodyInvocation> getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocations() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().getInvocations();
    }

    /**
     * Filtered by the handoff, not by the invocation result. Compare the first-by-kind lookup
     * further down, which the result answers.
     */
    public List<XL16USourceExpressionConcreteMethodBodyInvocationResult.ConcreteSourceExpressionMethodBodyInvocation> getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocations(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocations(kind);
    }

    public XL16USourceExpressionConcreteMethodBodyInvocationResult.ConcreteSourceExpressionMethodBodyInvocation getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocation(int index) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().getInvocation(index);
    }

    public XL16USourceExpressionConcreteMethodBodyInvocationResult.ConcreteSourceExpressionMethodBodyInvocation getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyInvocation() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().getFirstInvocation();
    }

    /**
     * Unlike the by-kind list and count, this by-kind lookup goes through the invocation result.
     * The two paths can differ if the result and the handoff apply different kind filters.
     */
    public XL16USourceExpressionConcreteMethodBodyInvocationResult.ConcreteSourceExpressionMethodBodyInvocation getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyInvocation(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().getFirstInvocation(kind);
    }

    /**
     * The total comes from the invocation result. The by-kind count below comes from the handoff,
     * so summing the per-kind counts is not shown to equal this value.
     */
    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().getInvocationCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationCount(kind);
    }

    /**
     * The ids, execution ids, descriptors, texts and kinds are each separate handoff calls. This
     * class does not check that the lists have the same length or order.
     */
    public List<String> getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationIds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationIds();
    }

    public List<String> getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationExecutionIds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationExecutionIds();
    }

    public List<String> getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationMethodDescriptors() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationMethodDescriptors();
    }

    public List<String> getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationSourceExpressionTexts() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationSourceExpressionTexts();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationKinds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationKinds();
    }

    public XL16USourceExpressionConcreteMethodBodyInvocationResult.InvocationState getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationState() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().getInvocationState();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationsReady() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().readyForSourceExpressionConcreteMethodBodyInvocations();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationsRequireCompatibilitySourceFallback() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().requiresCompatibilitySourceFallbackForConcreteMethodBodyInvocations();
    }

    public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationBlockerReason() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().getInvocationBlockerReason();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationFirstCompatibilityFallbackRouteKind() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationFirstCompatibilityFallbackRouteKind();
    }

    public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationFirstCompatibilityFallbackRouteReason() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationFirstCompatibilityFallbackRouteReason();
    }

    /**
     * This index counts entries of the invocation result, not of the loaded-artifact result.
     * Nothing here maps an artifact index to an invocation index. The varargs rule from the
     * artifact invoke applies here too.
     */
    public Object invokeAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocation(int index, Object... args) throws ReflectiveOperationException {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().invoke(index, args);
    }

    /**
     * Handle variant of the invocation call. It declares Throwable, so callers must catch or
     * declare it.
     */
    public Object invokeAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyInvocationHandle(int index, Object... args) throws Throwable {
        return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult().invokeHandle(index, args);
    }

    /**
     * Route counts without a kind cover the whole handoff. Each overload taking a kind restricts
     * the count to that one kind.
     */
    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteEmissionCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteEmissionCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteEmissionCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteEmissionCount(kind);
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteGeneratedHelperEmissionCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteGeneratedHelperEmissionCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteGeneratedHelperEmissionCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteGeneratedHelperEmissionCount(kind);
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteAfterExistingStackValueEmissionCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteAfterExistingStackValueEmissionCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteAfterExistingStackValueEmissionCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteAfterExistingStackValueEmissionCount(kind);
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteArtifactCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteArtifactCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteArtifactCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteArtifactCount(kind);
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteLoadedArtifactCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteLoadedArtifactCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteLoadedArtifactCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteLoadedArtifactCount(kind);
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteInvocationCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteInvocationCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteInvocationCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteInvocationCount(kind);
    }

    /**
     * Emission, ready, owned and fallback route kinds are four independent lists from the handoff.
     * Each has its own count and first-kind accessor below.
     */
    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteEmissionRouteKinds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteEmissionRouteKinds();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteReadyRouteKinds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteReadyRouteKinds();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedRouteKinds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteOwnedRouteKinds();
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteCompatibilityFallbackRouteKinds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteCompatibilityFallbackRouteKinds();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteFirstEmissionRouteKind() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteFirstEmissionRouteKind();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteFirstReadyRouteKind() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteFirstReadyRouteKind();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteFirstOwnedRouteKind() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteFirstOwnedRouteKind();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteFirstCompatibilityFallbackRouteKind() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteFirstCompatibilityFallbackRouteKind();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteEmissionRouteCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteEmissionRouteCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteReadyRouteCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteReadyRouteCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedRouteCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteOwnedRouteCount();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteCompatibilityFallbackRouteCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteCompatibilityFallbackRouteCount();
    }

    /**
     * The Has...RouteKind checks ask the handoff directly. They are not derived here from the kind
     * lists above.
     */
    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteHasEmissionRouteKind(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteHasEmissionRouteKind(kind);
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteHasReadyRouteKind(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteHasReadyRouteKind(kind);
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteHasOwnedRouteKind(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteHasOwnedRouteKind(kind);
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteHasCompatibilityFallbackRouteKind(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteHasCompatibilityFallbackRouteKind(kind);
    }

    /**
     * Answered by the handoff as a single flag, not computed here from the owned and emission
     * route counts.
     */
    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnsAllEmissionRoutes() {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteOwnsAllEmissionRoutes();
    }

    /**
     * The coverage gap list, count, first kind and membership check are separate handoff calls.
     * This class does not derive one from another.
     */
    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedDemandCoverageGapKinds() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteOwnedDemandCoverageGapKinds();
    }

    public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedDemandCoverageGapCount() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteOwnedDemandCoverageGapCount();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteFirstOwnedDemandCoverageGapKind() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteFirstOwnedDemandCoverageGapKind();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteHasOwnedDemandCoverageGapKind(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteHasOwnedDemandCoverageGapKind(kind);
    }

    /**
     * The overload without a kind asks about all owned demand. The kind overload below asks about
     * a single kind.
     */
    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedDemandCovered() {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteOwnedDemandCovered();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedDemandCovered(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteOwnedDemandCovered(kind);
    }

    /**
     * Readiness for owned scheduled demand, overall or for one kind. When readiness is false, the
     * matching blocker reason below is the place to look.
     */
    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteReadyForOwnedScheduledDemand() {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteReadyForOwnedScheduledDemand();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteReadyForOwnedScheduledDemand(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().concreteBackendRouteReadyForOwnedScheduledDemand(kind);
    }

    /**
     * This blocker reason covers all owned scheduled demand. The kind overload below gives the
     * reason for one kind only.
     */
    public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedScheduledDemandBlockerReason() {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteOwnedScheduledDemandBlockerReason();
    }

    public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteBackendRouteOwnedScheduledDemandBlockerReason(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRouteOwnedScheduledDemandBlockerReason(kind);
    }

    /**
     * The proof object, its state and the ready flag are fetched by separate calls on the handoff.
     * Use one proof instance when the values must agree.
     */
    public XL16USourceExpressionBackendHandoff.OwnershipProof getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProof() {
        return getRetainedSourceExpressionBackendHandoff().getOwnershipProof();
    }

    public XL16USourceExpressionBackendHandoff.OwnershipProofState getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProofState() {
        return getRetainedSourceExpressionBackendHandoff().getOwnershipProofState();
    }

    public boolean astOwnedBackendFinalCodegenSourceExpressionOwnershipProofReady() {
        return getRetainedSourceExpressionBackendHandoff().ownershipProofReady();
    }

    /**
     * Whether reparse retirement is allowed is decided by the handoff, not computed here from the
     * proof state.
     */
    public boolean astOwnedBackendFinalCodegenSourceExpressionOwnershipProofAllowsReparseRetirement() {
        return getRetainedSourceExpressionBackendHandoff().ownershipProofAllowsReparseRetirement();
    }

    /**
     * These three reach the proof through the proof getter below and dereference it without a
     * check. If that getter returns null, they throw NullPointerException rather than returning
     * null. They do not consult the proof state or the ready flag first.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProofFirstCoverageGapKind() {
        return getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProof().getFirstCoverageGapKind();
    }

    /**
     * Unlike the route-level first fallback accessors above, this one reads from the ownership
     * proof object.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProofFirstCompatibilityFallbackRouteKind() {
        return getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProof().getFirstCompatibilityFallbackRouteKind();
    }

    public String getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProofFirstCompatibilityFallbackRouteReason() {
        return getAstOwnedBackendFinalCodegenSourceExpressionOwnershipProof().getFirstCompatibilityFallbackRouteReason();
    }

	/**
	 * The depth goes through unchecked. Any range rule, or the outcome of a bad depth, is decided
	 * by getStageCountAtDepth on the route tail handoff.
	 */
	public int getBehaviorBackendCommitStateApplicationStateRuntimeRouteStageCountAtDepth(int depth) {
			return getRetainedBehaviorBackendRuntimeRouteTailHandoff().getStageCountAtDepth(depth);
		}

	/**
	 * Counts on the deprecated stage stack, which is queried separately from the stack counted by
	 * the method above. The same depth may therefore give different counts from the two methods.
	 */
	public int getBehaviorBackendCommitStateApplicationStateDeprecatedRuntimeRouteStageCountAtDepth(
			int deprecatedRuntimeRouteStageStackDepth) {
			return getRetainedBehaviorBackendRuntimeRouteTailHandoff()
					.getDeprecatedStageStackStageCountAtDepth(deprecatedRuntimeRouteStageStackDepth);
		}

	/**
	 * First of the six core results: AST construction, emission, action attachment, action
	 * execution, effect and commit plan. All of them read
	 * getRetainedSourceOwnedLegacyBehaviorCoreHandoff.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult
			getSourceOwnedBackendBehaviorAstConstructionResult() {
			return getSourceOwnedLegacyBackendBehaviorAstConstructionResult();
		}

	/**
	 * This deprecated body holds the actual handoff call, and the non-deprecated getter above
	 * relies on it. The same holds for every deprecated twin in this class.
	 */
	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult
			getSourceOwnedLegacyBackendBehaviorAstConstructionResult() {
			return getRetainedSourceOwnedLegacyBehaviorCoreHandoff().getAstConstructionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEmissionResult getSourceOwnedBackendBehaviorEmissionResult() {
			return getSourceOwnedLegacyBackendBehaviorEmissionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEmissionResult getSourceOwnedLegacyBackendBehaviorEmissionResult() {
			return getRetainedSourceOwnedLegacyBehaviorCoreHandoff().getEmissionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult
			getSourceOwnedBackendBehaviorActionAttachmentResult() {
			return getSourceOwnedLegacyBackendBehaviorActionAttachmentResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult
			getSourceOwnedLegacyBackendBehaviorActionAttachmentResult() {
			return getRetainedSourceOwnedLegacyBehaviorCoreHandoff().getActionAttachmentResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult
			getSourceOwnedBackendBehaviorActionExecutionResult() {
			return getSourceOwnedLegacyBackendBehaviorActionExecutionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult
			getSourceOwnedLegacyBackendBehaviorActionExecutionResult() {
			return getRetainedSourceOwnedLegacyBehaviorCoreHandoff().getActionExecutionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectResult getSourceOwnedBackendBehaviorEffectResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectResult getSourceOwnedLegacyBackendBehaviorEffectResult() {
			return getRetainedSourceOwnedLegacyBehaviorCoreHandoff().getEffectResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult getSourceOwnedBackendBehaviorCommitPlanResult() {
			return getSourceOwnedLegacyBackendBehaviorCommitPlanResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult getSourceOwnedLegacyBackendBehaviorCommitPlanResult() {
			return getRetainedSourceOwnedLegacyBehaviorCoreHandoff().getCommitPlanResult();
		}

	/**
	 * From here through final handoff activation, values come from the effect handoff, not the
	 * core handoff. So the commit plan above and the effect commit results below are taken from
	 * different handoffs.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult
			getSourceOwnedBackendBehaviorEffectApplicationResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectApplicationResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult
			getSourceOwnedLegacyBackendBehaviorEffectApplicationResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectApplicationResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute
			getSourceOwnedBackendBehaviorEffectApplicationRoute() {
			return getSourceOwnedLegacyBackendBehaviorEffectApplicationRoute();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute
			getSourceOwnedLegacyBackendBehaviorEffectApplicationRoute() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectApplicationRoute();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex
			getSourceOwnedBackendBehaviorEffectApplicationPayloadIndex() {
			return getSourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex
			getSourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectApplicationPayloadIndex();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult
			getSourceOwnedBackendBehaviorEffectExecutionResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectExecutionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult
			getSourceOwnedLegacyBackendBehaviorEffectExecutionResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectExecutionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult
			getSourceOwnedBackendBehaviorEffectMutationPlanResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectMutationPlanResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult
			getSourceOwnedLegacyBackendBehaviorEffectMutationPlanResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectMutationPlanResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult
			getSourceOwnedBackendBehaviorEffectCommandExecutionResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult
			getSourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectCommandExecutionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult
			getSourceOwnedBackendBehaviorMaterializedEffectResult() {
			return getSourceOwnedLegacyBackendBehaviorMaterializedEffectResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult
			getSourceOwnedLegacyBackendBehaviorMaterializedEffectResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getMaterializedEffectResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult
			getSourceOwnedBackendBehaviorEffectCommitIntentResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectCommitIntentResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult
			getSourceOwnedLegacyBackendBehaviorEffectCommitIntentResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectCommitIntentResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult
			getSourceOwnedBackendBehaviorEffectCommitResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectCommitResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult
			getSourceOwnedLegacyBackendBehaviorEffectCommitResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectCommitResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectStageResult
			getSourceOwnedBackendBehaviorEffectStageResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectStageResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectStageResult
			getSourceOwnedLegacyBackendBehaviorEffectStageResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectStageResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult
			getSourceOwnedBackendBehaviorEffectIntegrationGateResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult
			getSourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectIntegrationGateResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult
			getSourceOwnedBackendBehaviorEffectIntegrationExecutionResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult
			getSourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectIntegrationExecutionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult
			getSourceOwnedBackendBehaviorFinalHandoffActivationResult() {
			return getSourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult
			getSourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getFinalHandoffActivationResult();
		}

	/**
	 * Returns what getRetainedSourceOwnedLegacyBehaviorEffectHandoff returns, which is the same
	 * call the effect result getters above use.
	 */
	public XL16USourceOwnedLegacyBehaviorEffectHandoff getSourceOwnedBehaviorEffectHandoff() {
			return getSourceOwnedLegacyBehaviorEffectHandoff();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBehaviorEffectHandoff getSourceOwnedLegacyBehaviorEffectHandoff() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff();
		}

	/**
	 * The backend dispatch results start here, and all of them read
	 * getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff, up to the getter that returns
	 * that handoff itself.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult
			getSourceOwnedBackendBehaviorBackendCallSiteResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendCallSiteResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult
			getSourceOwnedLegacyBackendBehaviorBackendCallSiteResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getCallSiteResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult
			getSourceOwnedBackendBehaviorBackendInvocationResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendInvocationResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult
			getSourceOwnedLegacyBackendBehaviorBackendInvocationResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getInvocationResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult
			getSourceOwnedBackendBehaviorBackendInvocationBindingResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult
			getSourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getInvocationBindingResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult
			getSourceOwnedBackendBehaviorBackendInvocationBindingExecutionResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult
			getSourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getInvocationBindingExecutionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult
			getSourceOwnedBackendBehaviorBackendImplementationResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendImplementationResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult
			getSourceOwnedLegacyBackendBehaviorBackendImplementationResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getBackendImplementationResult();
		}

	/**
	 * Named "Snapshot" but resolved through the two deprecated "StageOutput" getters below. All
	 * three return the value of getStageOutputResult on the dispatch handoff, so editing either
	 * deprecated body also changes this getter.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult
			getSourceOwnedBackendBehaviorBackendSnapshotResult() {
			return getSourceOwnedBackendBehaviorBackendStageOutputResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult
			getSourceOwnedBackendBehaviorBackendStageOutputResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendStageOutputResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult
			getSourceOwnedLegacyBackendBehaviorBackendStageOutputResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getStageOutputResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult
			getSourceOwnedBackendBehaviorBackendImplementationCompletionResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult();
		}

	/**
	 * Returns getBackendFinalizationResult from the dispatch handoff, not a getter named for
	 * completion. Keep this pairing if either side is renamed.
	 */
	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult
			getSourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getBackendFinalizationResult();
		}

	/**
	 * Passes through two deprecated getters before reaching getCompletionResult on the dispatch
	 * handoff. The "Dispatch" and "Handoff" names give the same value. That value is a separate
	 * type from the implementation completion result above.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult
			getSourceOwnedBackendBehaviorBackendDispatchCompletionResult() {
			return getSourceOwnedBackendBehaviorBackendHandoffCompletionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult
			getSourceOwnedBackendBehaviorBackendHandoffCompletionResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendHandoffCompletionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult
			getSourceOwnedLegacyBackendBehaviorBackendHandoffCompletionResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getCompletionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult
			getSourceOwnedBackendBehaviorBackendGuardedMutationResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult
			getSourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getGuardedMutationResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult
			getSourceOwnedBackendBehaviorBackendGuardedMutationStageResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult
			getSourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getGuardedMutationStageResult();
		}

	/**
	 * The node update result comes from the backend dispatch handoff. The node object update
	 * result further down comes from the AST node delivery handoff. Despite the similar names, the
	 * two have different types and sources.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult
			getSourceOwnedBackendBehaviorBackendNodeUpdateResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult
			getSourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getNodeUpdateResult();
		}

	/**
	 * Returns the dispatch handoff itself, matching the effect handoff getter for its group.
	 */
	public XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff
			getSourceOwnedBehaviorBackendDispatchHandoff() {
			return getSourceOwnedLegacyBehaviorBackendDispatchHandoff();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff
			getSourceOwnedLegacyBehaviorBackendDispatchHandoff() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff();
		}

	/**
	 * The remaining getters read getRetainedSourceOwnedLegacyBehaviorAstNodeDeliveryHandoff, not
	 * the dispatch handoff, although their type names still say "Backend".
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult
			getSourceOwnedBackendBehaviorBackendNodeObjectUpdateResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult
			getSourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult() {
			return getRetainedSourceOwnedLegacyBehaviorAstNodeDeliveryHandoff().getNodeObjectUpdateResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult
			getSourceOwnedBackendBehaviorBackendAstNodeObjectMutationResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult
			getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult() {
			return getRetainedSourceOwnedLegacyBehaviorAstNodeDeliveryHandoff().getAstNodeObjectMutationResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
			getSourceOwnedBackendBehaviorBackendAstNodeObjectCommitResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
			getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult() {
			return getRetainedSourceOwnedLegacyBehaviorAstNodeDeliveryHandoff().getAstNodeObjectCommitResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult
			getSourceOwnedBackendBehaviorBackendAstNodeObjectRetirementGateResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult
			getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult() {
			return getRetainedSourceOwnedLegacyBehaviorAstNodeDeliveryHandoff().getAstNodeObjectRetirementGateResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult
			getSourceOwnedBackendBehaviorBackendAstNodeObjectExecutionResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult
			getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult() {
			return getRetainedSourceOwnedLegacyBehaviorAstNodeDeliveryHandoff().getAstNodeObjectExecutionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
			getSourceOwnedBackendBehaviorBackendAstNodeObjectMaterializationResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
			getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult() {
			return getRetainedSourceOwnedLegacyBehaviorAstNodeDeliveryHandoff().getAstNodeObjectMaterializationResult();
		}
}
