package de.bramelin.xl.compiler.xl16u;

/**
 * Facade over the AST-owned backend pipeline. It holds no state of its own: every method delegates
 * to the product execution plan, to the command readiness, or to one of the stages built from that
 * readiness.
 */
public final class XL16UBackendMigrationHandoff {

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

}
