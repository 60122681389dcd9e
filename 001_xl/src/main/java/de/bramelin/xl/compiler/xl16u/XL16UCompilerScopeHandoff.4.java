package de.bramelin.xl.compiler.xl16u;

import java.util.Collections;
import java.util.List;

/**
 * Read-only view over the compiler-scope backend state. Every accessor first checks that its
 * backing plan or schedule exists. If it does not, the accessor returns a fixed default instead of
 * throwing: 0 for counts, false for ready, selects and has checks, an empty list for lists, null
 * for objects and ids, and an "is absent" message for blocker reasons. Callers need no presence
 * check before asking.
 */
public final class XL16UCompilerScopeHandoff
{
	// Backend product execution plan

	public int getBackendProductExecutionDeliveredWriterRecordCount ()
	{
		// An absent plan reports zero records, so zero alone cannot tell an empty plan from a
		// missing one. Use hasBackendProductExecutionPlan to tell them apart.
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getDeliveredWriterRecordCount ()
			: 0;
	}

	public boolean backendProductExecutionDeliveredEveryWriterDeliveryItem ()
	{
		// False both when the plan is absent and when the plan itself reports false.
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().deliveredEveryWriterDeliveryItem ();
	}

	public boolean backendProductExecutionDeliveredWriterReady ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().deliveredWriterReady ();
	}

	public String getBackendProductExecutionDeliveredWriterBlockerReason ()
	{
		// Every blocker-reason accessor in this section uses the same absence message, so that
		// text does not say which stage asked.
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getDeliveredWriterBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public int getBackendProductExecutionConsumedWriterRecordCount ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getConsumedWriterRecordCount ()
			: 0;
	}

	public boolean backendProductExecutionConsumedEveryDeliveredWriterRecord ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().consumedEveryDeliveredWriterRecord ();
	}

	public boolean backendProductExecutionConsumedWriterReady ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().consumedWriterReady ();
	}

	public String getBackendProductExecutionConsumedWriterBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getConsumedWriterBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public int getBackendProductExecutionConsumptionIndexRecordCount ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getConsumptionIndexRecordCount ()
			: 0;
	}

	public boolean backendProductExecutionConsumptionIndexHasConsumedRecords ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().consumptionIndexHasConsumedRecords ();
	}

	public boolean backendProductExecutionConsumptionIndexIndexedEveryRecord ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().consumptionIndexIndexedEveryRecord ();
	}

	public boolean backendProductExecutionConsumptionIndexReady ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().consumptionIndexReady ();
	}

	public String getBackendProductExecutionConsumptionIndexBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getConsumptionIndexBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public int getBackendProductExecutionWriterUseItemCount ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getWriterUseItemCount ()
			: 0;
	}

	public boolean backendProductExecutionWriterUsePlannedEveryConsumedRecord ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().writerUsePlannedEveryConsumedRecord ();
	}

	public boolean backendProductExecutionWriterUsePlanReady ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().writerUsePlanReady ();
	}

	public String getBackendProductExecutionWriterUsePlanBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getWriterUsePlanBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public int getBackendProductExecutionUsedWriterRecordCount ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getUsedWriterRecordCount ()
			: 0;
	}

	public boolean backendProductExecutionUsedEveryWriterUseItem ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().usedEveryWriterUseItem ();
	}

	public boolean backendProductExecutionWriterUseResultReady ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().writerUseResultReady ();
	}

	public String getBackendProductExecutionWriterUseResultBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getWriterUseResultBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public int getBackendProductExecutionWriterUseIndexRecordCount ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getWriterUseIndexRecordCount ()
			: 0;
	}

	public boolean backendProductExecutionWriterUseIndexHasUsedRecords ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().writerUseIndexHasUsedRecords ();
	}

	public boolean backendProductExecutionWriterUseIndexIndexedEveryRecord ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().writerUseIndexIndexedEveryRecord ();
	}

	public boolean backendProductExecutionWriterUseIndexReady ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().writerUseIndexReady ();
	}

	public String getBackendProductExecutionWriterUseIndexBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getWriterUseIndexBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public boolean backendProductReadyForNoReparseExecution ()
	{
		// The overall gate for running without reparsing. It is false whenever the plan is absent.
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().readyForNoReparseProductExecution ();
	}

	public XL16UBackendNoReparseReadinessBreakdown getBackendNoReparseReadinessBreakdown ()
	{
		// Null when the plan is absent. The accessors below check only for the plan, not for this
		// result, so they rely on a present plan always giving a non-null breakdown.
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getNoReparseReadinessBreakdown ()
			: null;
	}

	public boolean backendNoReparseReadinessReady ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendNoReparseReadinessBreakdown ().ready ();
	}

	public String getBackendNoReparseReadinessId ()
	{
		// Ids and the stage come back null for an absent plan, while the reason accessors return
		// the absence message. Callers that show a reason need no null check; callers that compare
		// ids do.
		return hasBackendProductExecutionPlan ()
			? getBackendNoReparseReadinessBreakdown ().getReadinessId ()
			: null;
	}

	public XL16UBackendNoReparseReadinessBreakdown.Stage getBackendNoReparseFirstIncompleteStage ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendNoReparseReadinessBreakdown ().getFirstIncompleteStage ()
			: null;
	}

	public String getBackendNoReparseFirstIncompleteStageId ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendNoReparseReadinessBreakdown ().getFirstIncompleteStageId ()
			: null;
	}

	public String getBackendNoReparseFirstIncompleteStageReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendNoReparseReadinessBreakdown ().getFirstIncompleteStageReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public String getBackendNoReparseNextActionId ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendNoReparseReadinessBreakdown ().getNextActionId ()
			: null;
	}

	public String getBackendNoReparseNextActionReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendNoReparseReadinessBreakdown ().getNextActionReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public XL16UBackendNoReparseProductExecutionGate getBackendNoReparseProductExecutionGate ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getNoReparseProductExecutionGate ()
			: null;
	}

	public XL16UBackendNoReparseProductExecutionGate.Route getBackendNoReparseProductExecutionRoute ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getNoReparseProductExecutionRoute ()
			: null;
	}

	public String getBackendNoReparseProductExecutionRouteId ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getNoReparseProductExecutionRouteId ()
			: null;
	}

	public boolean backendNoReparseProductExecutionSelectsDirect ()
	{
		// Direct, compatibility fallback and blocked are all false when the plan is absent. An
		// absent plan therefore selects no route at all rather than counting as blocked.
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().noReparseProductExecutionSelectsDirect ();
	}

	public boolean backendNoReparseProductExecutionSelectsCompatibilityFallback ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().noReparseProductExecutionSelectsCompatibilityFallback ();
	}

	public boolean backendNoReparseProductExecutionBlocked ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().noReparseProductExecutionBlocked ();
	}

	public String getBackendNoReparseProductExecutionBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getNoReparseProductExecutionBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public XL16UFinalAstOwnedCodegenPipeline.State getBackendProductFinalAstOwnedCodegenPipelineState ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenPipelineState ()
			: null;
	}

	public XL16UFinalAstOwnedCodegenCoverageProfile getBackendProductFinalAstOwnedCodegenCoverageProfile ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenCoverageProfile ()
			: null;
	}

	public XL16UFinalAstOwnedCodegenCoverageProfile.CoverageState getBackendProductFinalAstOwnedCodegenCoverageState ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenCoverageState ()
			: null;
	}

	public boolean backendProductFinalAstOwnedCodegenCoverageReadyForNoReparse ()
	{
		// The three coverage checks share that rule: all false on an absent plan.
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().finalAstOwnedCodegenCoverageReadyForNoReparse ();
	}

	public boolean backendProductFinalAstOwnedCodegenCoverageRequiresCompatibilityFallback ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().finalAstOwnedCodegenCoverageRequiresCompatibilityFallback ();
	}

	public boolean backendProductFinalAstOwnedCodegenCoverageBlocked ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().finalAstOwnedCodegenCoverageBlocked ();
	}

	public String getBackendProductFinalAstOwnedCodegenCoverageBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenCoverageBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenPipelineReady ()
	{
		// Deprecated pass-throughs that keep the same absent-plan defaults: false, 0 or the
		// absence message.
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().finalAstOwnedCodegenPipelineReady ();
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenPipelineBlocked ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().finalAstOwnedCodegenPipelineBlocked ();
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenPipelineRequiresCompatibilityFallback ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ()
				.finalAstOwnedCodegenPipelineRequiresCompatibilityFallback ();
	}

	@Deprecated
	public String getBackendProductFinalAstOwnedCodegenPipelineBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenPipelineBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	@Deprecated
	public int getBackendProductFinalAstOwnedCodegenDirectExecutionCount ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenDirectExecutionCount ()
			: 0;
	}

	@Deprecated
	public int getBackendProductFinalAstOwnedCodegenReadyDirectExecutionCount ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenReadyDirectExecutionCount ()
			: 0;
	}

	@Deprecated
	public int getBackendProductFinalAstOwnedCodegenCompatibilityFallbackDirectExecutionCount ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ()
				.getFinalAstOwnedCodegenCompatibilityFallbackDirectExecutionCount ()
			: 0;
	}

	@Deprecated
	public int getBackendProductFinalAstOwnedCodegenBlockedDirectExecutionCount ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenBlockedDirectExecutionCount ()
			: 0;
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenDirectExecutionReady ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().finalAstOwnedCodegenDirectExecutionReady ();
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenDirectExecutionRequiresCompatibilityFallback ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ()
				.finalAstOwnedCodegenDirectExecutionRequiresCompatibilityFallback ();
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenDirectExecutionBlocked ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().finalAstOwnedCodegenDirectExecutionBlocked ();
	}

	@Deprecated
	public String getBackendProductFinalAstOwnedCodegenDirectExecutionBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenDirectExecutionBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	// AST-owned backend commands

	public boolean astOwnedBackendCommandsReadyForExecution ()
	{
		// No schedule means not ready.
		return hasAstOwnedBackendExecutionSchedule ()
			&& getAstOwnedBackendCommandReadiness ().readyForAstOwnedCommandExecution ();
	}

	public boolean astOwnedBackendCommandsBlocked ()
	{
		// In this section a missing schedule counts as blocked and as needing the compatibility
		// source fallback. This is the reverse of the product-execution checks above, where
		// absence makes every check false. Like the checks below, this relies on a present
		// schedule always giving a non-null readiness.
		return !hasAstOwnedBackendExecutionSchedule ()
			|| getAstOwnedBackendCommandReadiness ().blocksAstOwnedCommandExecution ();
	}

	public boolean astOwnedBackendCommandsRequireCompatibilitySourceFallback ()
	{
		return !hasAstOwnedBackendExecutionSchedule ()
			|| getAstOwnedBackendCommandReadiness ().requiresCompatibilitySourceFallback ();
	}

	public String getAstOwnedBackendCommandReadinessBlockerReason ()
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandReadiness ().getBlockerReason ()
			: "compiler-scope AST-owned backend command readiness is absent";
	}

	public String getAstOwnedBackendCommandReadinessFirstCompatibilityFallbackRouteKindId ()
	{
		// Null, not the absence message, when the schedule is absent.
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandReadiness ()
				.getFirstCompatibilityFallbackRouteKindId ()
			: null;
	}

	public String getAstOwnedBackendCommandReadinessFirstCompatibilityFallbackRouteReason ()
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandReadiness ()
				.getFirstCompatibilityFallbackRouteReason ()
			: null;
	}

	// Backend command action requests
	public XL16UAstOwnedBackendCommandActionRequestPlan getAstOwnedBackendCommandActionRequestPlan ()
	{
		// No plan is stored here. Each call passes the current readiness to fromReadiness, and
		// accessors below call this again for every value. Keep the returned plan when several
		// values must come from one snapshot.
		return hasAstOwnedBackendExecutionSchedule ()
			? XL16UAstOwnedBackendCommandActionRequestPlan.fromReadiness (
				getAstOwnedBackendCommandReadiness ())
			: null;
	}

	public boolean hasAstOwnedBackendCommandActionRequestPlan ()
	{
		// True only when a schedule exists and fromReadiness gave a non-null plan.
		return getAstOwnedBackendCommandActionRequestPlan () != null;
	}

	public String getAstOwnedBackendCommandActionRequestFirstCompatibilityFallbackRouteKindId ()
	{
		// Guarded by the plan check instead of the schedule check, so a null plan from
		// fromReadiness gives null here rather than a NullPointerException.
		return hasAstOwnedBackendCommandActionRequestPlan ()
			? getAstOwnedBackendCommandActionRequestPlan ()
				.getFirstCompatibilityFallbackRouteKindId ()
			: null;
	}

	public String getAstOwnedBackendCommandActionRequestFirstCompatibilityFallbackRouteReason ()
	{
		return hasAstOwnedBackendCommandActionRequestPlan ()
			? getAstOwnedBackendCommandActionRequestPlan ()
				.getFirstCompatibilityFallbackRouteReason ()
			: null;
	}

	public List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> getAstOwnedBackendCommandActionRequests ()
	{
		// List accessors guard on the schedule only, so they depend on fromReadiness returning a
		// plan whenever a schedule exists. The absent case returns the immutable empty list from
		// Collections, so callers must not add to the result.
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandActionRequestPlan ().getActionRequests ()
			: Collections.<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>emptyList ();
	}

	public int getAstOwnedBackendCommandActionRequestCount ()
	{
		// Depends on the list accessor never returning null. The count is 0 when the schedule is
		// absent.
		return getAstOwnedBackendCommandActionRequests ().size ();
	}

	public XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest getFirstAstOwnedBackendCommandActionRequest ()
	{
		List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> requests =
			getAstOwnedBackendCommandActionRequests ();
		// Null both for an absent schedule and for a plan with no requests.
		return requests.isEmpty () ? null : requests.get (0);
	}

	public List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> getAstOwnedBackendCommandAstOwnedActionRequests ()
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandActionRequestPlan ().getAstOwnedActionRequests ()
			: Collections.<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>emptyList ();
	}

	public List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> getAstOwnedBackendCommandCompatibilityFallbackActionRequests ()
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandActionRequestPlan ()
				.getCompatibilityFallbackActionRequests ()
			: Collections.<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>emptyList ();
	}

	/**
	 * Filtering overloads select requests by one key: action kind, consumer family, capability or
	 * work kind. They share the empty-list default for an absent schedule.
	 */
	public List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> getAstOwnedBackendCommandActionRequests (
		XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind)
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandActionRequestPlan ().getActionRequests (actionKind)
			: Collections.<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>emptyList ();
	}

	public List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> getAstOwnedBackendCommandActionRequests (
		XL16UAstOwnedBackendConsumer.Family family)
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandActionRequestPlan ().getActionRequests (family)
			: Collections.<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>emptyList ();
	}

	public List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> getAstOwnedBackendCommandActionRequests (
		XL16UAstOwnedBackendConsumer.Capability capability)
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandActionRequestPlan ().getActionRequests (capability)
			: Collections.<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>emptyList ();
	}

	public List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> getAstOwnedBackendCommandActionRequests (
		XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind)
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandActionRequestPlan ().getActionRequests (workKind)
			: Collections.<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>emptyList ();
	}

	// Backend prepared actions
	public XL16UAstOwnedBackendPreparedActionWork getAstOwnedBackendPreparedActionWork ()
	{
		// Prepared work is derived in two steps from the current readiness: readiness to request
		// plan, then request plan to prepared work. Nothing is kept, so every call repeats both
		// steps.
		return hasAstOwnedBackendExecutionSchedule ()
			? XL16UAstOwnedBackendPreparedActionWork.fromRequestPlan (
				getAstOwnedBackendCommandActionRequestPlan ())
			: null;
	}

	public boolean hasAstOwnedBackendPreparedActionWork ()
	{
		// Evaluating this runs both factories and then discards the result.
		return getAstOwnedBackendPreparedActionWork () != null;
	}

	public String getAstOwnedBackendPreparedActionFirstCompatibilityFallbackRouteKindId ()
	{
		// Null, not a message, when there is no prepared work.
		return hasAstOwnedBackendPreparedActionWork ()
			? getAstOwnedBackendPreparedActionWork ()
				.getFirstCompatibilityFallbackRouteKindId ()
			: null;
	}

	public String getAstOwnedBackendPreparedActionFirstCompatibilityFallbackRouteReason ()
	{
		return hasAstOwnedBackendPreparedActionWork ()
			? getAstOwnedBackendPreparedActionWork ()
				.getFirstCompatibilityFallbackRouteReason ()
			: null;
	}

	public List<XL16UAstOwnedBackendPreparedActionWork.PreparedAction> getAstOwnedBackendPreparedActions ()
	{
		// Guards on the schedule, not on the prepared work, so a present schedule is expected to
		// always give prepared work. The absent case returns an immutable empty list.
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendPreparedActionWork ().getPreparedActions ()
			: Collections.<XL16UAstOwnedBackendPreparedActionWork.PreparedAction>emptyList ();
	}

	public int getAstOwnedBackendPreparedActionCount ()
	{
		return getAstOwnedBackendPreparedActions ().size ();
	}

	public XL16UAstOwnedBackendPreparedActionWork.PreparedAction getFirstAstOwnedBackendPreparedAction ()
	{
		List<XL16UAstOwnedBackendPreparedActionWork.PreparedAction> actions =
			getAstOwnedBackendPreparedActions ();
		// Null both for an absent schedule and for work with no prepared actions.
		return actions.isEmpty () ? null : actions.get (0);
	}

	public List<XL16UAstOwnedBackendPreparedActionWork.PreparedAction> getAstOwnedBackendPreparedActions (
		XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind)
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendPreparedActionWork ().getPreparedActions (actionKind)
			: Collections.<XL16UAstOwnedBackendPreparedActionWork.PreparedAction>emptyList ();
	}

	public int getAstOwnedBackendPreparedActionCount (
		XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind)
	{
		// Counts only the actions of the given kind. The count is 0 when the schedule is absent.
		return getAstOwnedBackendPreparedActions (actionKind).size ();
	}

}
