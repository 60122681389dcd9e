package de.bramelin.xl.compiler.xl16u;

/**
 * Read-only facade over the backend migration state. Apart from the product execution plan,
 * nothing here is stored: every public accessor re-derives its gate or plan from the getters it
 * depends on and delegates a single query to it.
 */
public final class XL16UBackendMigrationHandoff {
    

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

    /**
     * Unlike the gates above, the product execution plan is held in a final field and returned as
     * is. Every getBackendProductExecution* query reflects the plan as it was fixed for this
     * instance, even if the getters it was built from would return something different on a later
     * call.
     */
    private final XL16UBackendProductExecutionPlan backendProductExecutionPlan;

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
}
