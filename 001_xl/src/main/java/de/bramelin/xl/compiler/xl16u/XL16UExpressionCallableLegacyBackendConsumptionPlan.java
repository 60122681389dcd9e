package de.bramelin.xl.compiler.xl16u;

/**
 * Decision about legacy code-generation backend consumption readiness.
 */
final class XL16UExpressionCallableLegacyBackendConsumptionPlan
{
	private final XL16UExpressionCallableLegacyBackendConsumptionResult consumptionResult;
	private final Decision decision;

	enum Decision
	{
		AST_OWNED_LEGACY_BACKEND_CONSUMPTION,
		COMPATIBILITY_SOURCE_FALLBACK
	}

	static XL16UExpressionCallableLegacyBackendConsumptionPlan fromConsumptionResult
		(XL16UExpressionCallableLegacyBackendConsumptionResult consumptionResult)
	{
		return new XL16UExpressionCallableLegacyBackendConsumptionPlan
			(consumptionResult);
	}

	private XL16UExpressionCallableLegacyBackendConsumptionPlan
		(XL16UExpressionCallableLegacyBackendConsumptionResult consumptionResult)
	{
		this.consumptionResult = XL16UContracts.requireNotNull
			(consumptionResult, "consumptionResult");
		// The decision is fixed at construction. It is AST-owned only when the result is ready and
		// reports no fallback; every other combination falls back.
		this.decision = consumptionResult.readyForLegacyBackendConsumption ()
			&& !consumptionResult.requiresCompatibilitySourceFallback ()
			? Decision.AST_OWNED_LEGACY_BACKEND_CONSUMPTION
			: Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/** Returns the consumed boundary result behind this plan. */
	public XL16UExpressionCallableLegacyBackendConsumptionResult getConsumptionResult ()
	{
		return consumptionResult;
	}

	/** Returns the underlying legacy code-generation boundary result. */
	public XL16UExpressionCallableLegacyCodeGenerationBoundaryResult getBoundaryResult ()
	{
		return consumptionResult.getBoundaryResult ();
	}

	/** Returns whether AST-owned legacy backend consumption can proceed or must fall back. */
	public Decision getDecision ()
	{
		return decision;
	}

	/** Returns the stable identifier for the consumption decision. */
	public String getDecisionId ()
	{
		// The enum name forms part of the id, e.g.
		// "EXPRESSION_CALLABLE_LEGACY_BACKEND:COMPATIBILITY_SOURCE_FALLBACK". Renaming a constant
		// changes the id.
		return "EXPRESSION_CALLABLE_LEGACY_BACKEND:" + decision.name ();
	}

	/** Returns the number of boundary nodes consumed by the legacy backend plan. */
	public int getConsumedNodeCount ()
	{
		return consumptionResult.getConsumedNodeCount ();
	}

	/** Returns the number of consumed expression-site nodes. */
	public int getExpressionSiteNodeCount ()
	{
		return consumptionResult.getExpressionSiteNodeCount ();
	}

	/** Returns the number of consumed callable-resolution nodes. */
	public int getCallableResolutionNodeCount ()
	{
		return consumptionResult.getCallableResolutionNodeCount ();
	}

	/** Returns whether every boundary node was consumed by the legacy backend plan. */
	public boolean consumedAllBoundaryNodes ()
	{
		return consumptionResult.consumedAllBoundaryNodes ();
	}

	/** Returns whether legacy backend consumption is ready. */
	public boolean readyForLegacyBackendConsumption ()
	{
		// This can be true while the decision is still fallback, namely when the boundary result
		// itself requires compatibility-source fallback.
		return consumptionResult.readyForLegacyBackendConsumption ();
	}

	/** Returns whether compatibility-source fallback is still required. */
	public boolean requiresCompatibilitySourceFallback ()
	{
		return consumptionResult.requiresCompatibilitySourceFallback ();
	}

	/** Returns whether AST-owned legacy backend consumption can proceed. */
	public boolean usesAstOwnedLegacyBackendConsumption ()
	{
		return decision == Decision.AST_OWNED_LEGACY_BACKEND_CONSUMPTION;
	}

	/** Returns whether compatibility-source fallback remains required. */
	public boolean usesCompatibilitySourceFallback ()
	{
		return decision == Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}
}
