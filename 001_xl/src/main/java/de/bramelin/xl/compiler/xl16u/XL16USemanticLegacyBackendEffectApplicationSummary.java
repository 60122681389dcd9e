/*
 * Gathers the seven stage objects of effect application into one object and answers questions
 * across them: result, route, payload index, dispatch plan, prepared work, execution result and
 * materialization result. Each count getter reads from a single stage, and the per-family counts
 * come from the materialization stage rather than the application result. Readiness is the
 * conjunction of all seven stage readiness checks. Fallback is the disjunction of all seven
 * fallback requests plus negated overall readiness. The retirement gate reads exactly these two
 * answers.
 */
package de.bramelin.xl.compiler.xl16u;

public final class XL16USemanticLegacyBackendEffectApplicationSummary
{

	private final XL16USemanticLegacyBackendEffectApplicationResult applicationResult;
	private final XL16USemanticLegacyBackendEffectApplicationRoute route;
	private final XL16USemanticLegacyBackendEffectApplicationPayloadIndex payloadIndex;
	private final XL16USemanticLegacyBackendEffectApplicationDispatchPlan dispatchPlan;
	private final XL16USemanticLegacyBackendEffectApplicationPreparedWork preparedWork;
	private final XL16USemanticLegacyBackendEffectApplicationExecutionResult executionResult;
	private final XL16USemanticLegacyBackendEffectApplicationMaterializationResult materializationResult;

	/**
	 * The factory is package-private, so only code in this package assembles a summary from its
	 * stages.
	 */
	static XL16USemanticLegacyBackendEffectApplicationSummary of(
			XL16USemanticLegacyBackendEffectApplicationResult applicationResult,
			XL16USemanticLegacyBackendEffectApplicationRoute route,
			XL16USemanticLegacyBackendEffectApplicationPayloadIndex payloadIndex,
			XL16USemanticLegacyBackendEffectApplicationDispatchPlan dispatchPlan,
			XL16USemanticLegacyBackendEffectApplicationPreparedWork preparedWork,
			XL16USemanticLegacyBackendEffectApplicationExecutionResult executionResult,
			XL16USemanticLegacyBackendEffectApplicationMaterializationResult materializationResult)
	{
		return new XL16USemanticLegacyBackendEffectApplicationSummary(
				applicationResult,
				route,
				payloadIndex,
				dispatchPlan,
				preparedWork,
				executionResult,
				materializationResult);
	}

	private XL16USemanticLegacyBackendEffectApplicationSummary(
			XL16USemanticLegacyBackendEffectApplicationResult applicationResult,
			XL16USemanticLegacyBackendEffectApplicationRoute route,
			XL16USemanticLegacyBackendEffectApplicationPayloadIndex payloadIndex,
			XL16USemanticLegacyBackendEffectApplicationDispatchPlan dispatchPlan,
			XL16USemanticLegacyBackendEffectApplicationPreparedWork preparedWork,
			XL16USemanticLegacyBackendEffectApplicationExecutionResult executionResult,
			XL16USemanticLegacyBackendEffectApplicationMaterializationResult materializationResult)
	{
		// Each of the seven stages is checked with requireNotNull before it is stored in its final
		// field.
		this.applicationResult = XL16UContracts.requireNotNull(applicationResult, "applicationResult");
		this.route = XL16UContracts.requireNotNull(route, "route");
		this.payloadIndex = XL16UContracts.requireNotNull(payloadIndex, "payloadIndex");
		this.dispatchPlan = XL16UContracts.requireNotNull(dispatchPlan, "dispatchPlan");
		this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
		this.executionResult = XL16UContracts.requireNotNull(executionResult, "executionResult");
		this.materializationResult = XL16UContracts.requireNotNull(materializationResult, "materializationResult");
	}

	public XL16USemanticLegacyBackendEffectApplicationResult getApplicationResult()
	{
		return applicationResult;
	}

	public XL16USemanticLegacyBackendEffectApplicationRoute getRoute()
	{
		return route;
	}

	public XL16USemanticLegacyBackendEffectApplicationPayloadIndex getPayloadIndex()
	{
		return payloadIndex;
	}

	public XL16USemanticLegacyBackendEffectApplicationDispatchPlan getDispatchPlan()
	{
		return dispatchPlan;
	}

	public XL16USemanticLegacyBackendEffectApplicationPreparedWork getPreparedWork()
	{
		return preparedWork;
	}

	public XL16USemanticLegacyBackendEffectApplicationExecutionResult getExecutionResult()
	{
		return executionResult;
	}

	public XL16USemanticLegacyBackendEffectApplicationMaterializationResult getMaterializationResult()
	{
		return materializationResult;
	}

	public int getApplicationCount()
	{
		return applicationResult.getApplicationCount();
	}

	/**
	 * Each stage count is read from its own object, so the numbers can differ. For example, an
	 * application count of 4 next to a payload count of 3 means the index reports one fewer than
	 * the result.
	 */
	public int getPayloadCount()
	{
		return payloadIndex.getIndexedApplicationCount();
	}

	public int getDispatchItemCount()
	{
		return dispatchPlan.getDispatchItemCount();
	}

	public int getPreparedApplicationCount()
	{
		return preparedWork.getPreparedApplicationCount();
	}

	public int getExecutedApplicationCount()
	{
		return executionResult.getExecutedApplicationCount();
	}

	public int getMaterializedApplicationCount()
	{
		return materializationResult.getMaterializedApplicationCount();
	}

	/**
	 * Family counts come from the materialization stage, not from applicationResult, so they
	 * reflect what materialization reports.
	 */
	public int getSourceOwnedApplicationCount()
	{
		return materializationResult.getSourceOwnedApplicationCount();
	}

	public int getExpressionCallableApplicationCount()
	{
		return materializationResult.getExpressionCallableApplicationCount();
	}

	public int getMetadataApplicationCount()
	{
		return materializationResult.getMetadataApplicationCount();
	}

	/**
	 * Each coverage check delegates to a single stage's own method; this one asks the route
	 * whether it routed all applied effects.
	 */
	public boolean routeCoversAllApplications()
	{
		return route.routedAllAppliedEffects();
	}

	public boolean payloadIndexesAllRoutedApplications()
	{
		return payloadIndex.indexedAllRoutedApplications();
	}

	public boolean dispatchesAllIndexedApplications()
	{
		return dispatchPlan.dispatchesAllIndexedApplications();
	}

	public boolean preparedAllDispatchItems()
	{
		return preparedWork.preparedAllDispatchItems();
	}

	public boolean executedAllPreparedApplications()
	{
		return executionResult.executedAllPreparedApplications();
	}

	public boolean materializedAllExecutedApplications()
	{
		return materializationResult.materializedAllExecutedApplications();
	}

	public boolean readyForSemanticLegacyBackendEffectApplication()
	{
		// Stages are asked in the order written, with short-circuiting, so a not-ready application
		// result means the later six stages are never asked.
		return applicationResult.readyForSemanticLegacyBackendEffectApplication()
				&& route.readyForSemanticLegacyBackendEffectApplicationRoute()
				&& payloadIndex.readyForSemanticLegacyBackendEffectApplicationIndex()
				&& dispatchPlan.readyForSemanticLegacyBackendEffectApplicationDispatch()
				&& preparedWork.readyForSemanticLegacyBackendEffectApplicationPreparation()
				&& executionResult.readyForSemanticLegacyBackendEffectApplicationExecution()
				&& materializationResult.readyForSemanticLegacyBackendEffectApplicationMaterialization();
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// Any stage's fallback request, or any stage not being ready, makes this true. The final
		// !ready term also catches readiness failures in stages that do not ask for fallback
		// themselves.
		return applicationResult.requiresCompatibilitySourceFallback()
				|| route.requiresCompatibilitySourceFallback()
				|| payloadIndex.requiresCompatibilitySourceFallback()
				|| dispatchPlan.requiresCompatibilitySourceFallback()
				|| preparedWork.requiresCompatibilitySourceFallback()
				|| executionResult.requiresCompatibilitySourceFallback()
				|| materializationResult.requiresCompatibilitySourceFallback()
				|| !readyForSemanticLegacyBackendEffectApplication();
	}
}
