package de.bramelin.xl.compiler.xl16u;

import java.util.List;

// Forwards final codegen queries to the input set, plan, command, and route-execution helpers.
public final class XL16UBackendMigrationHandoff
{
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
}
