/*
 * Pairs one query expression with an execution route (bridge-compatible, direct-required or
 * deferred), a reason id and a readable reason. Every instance is made through one of three
 * factories that all funnel into of and the private constructor. bridgeCompatible fixes the reason
 * to REASON_BRIDGE_SUPPORTED, while directRequired and deferred take the caller's reason id and
 * text.
 */
package de.bramelin.xl.compiler.xl16u;

public final class XL16UQueryExecutionDecision
{
	/**
	 * These reason ids are the values XL16UQueryExecutionPlan passes to the factories when it
	 * classifies a query.
	 */
	public static final String REASON_BRIDGE_SUPPORTED =
			"XL16U-QUERY-BRIDGE-SUPPORTED";

	public static final String REASON_CLIQUE_REQUIRES_DIRECT_BUILDER =
			"XL16U-QUERY-CLIQUE-REQUIRES-DIRECT-BUILDER";

	public static final String REASON_QUOTE_REQUIRES_DIRECT_BUILDER =
			"XL16U-QUERY-QUOTE-REQUIRES-DIRECT-BUILDER";

	public static final String REASON_CONTROL_REQUIRES_DIRECT_BUILDER =
			"XL16U-QUERY-CONTROL-REQUIRES-DIRECT-BUILDER";

	public static final String REASON_CONTEXT_REQUIRES_DIRECT_BUILDER =
			"XL16U-QUERY-CONTEXT-REQUIRES-DIRECT-BUILDER";

	public static final String REASON_UNKNOWN_PATTERN_REQUIRES_AUDIT =
			"XL16U-QUERY-UNKNOWN-PATTERN-REQUIRES-AUDIT";

	/**
	 * Each predicate below tests exactly one constant, so exactly one of isBridgeCompatible,
	 * requiresDirectExecution and isDeferred is true for any decision.
	 */
	public enum Route
	{
		BRIDGE_COMPATIBLE,
		DIRECT_REQUIRED,
		DEFERRED
	}

	private final XL16UQueryExpressionIr query;

	private final Route route;

	private final String reasonId;

	private final String reason;

	public static XL16UQueryExecutionDecision bridgeCompatible(XL16UQueryExpressionIr query)
	{
		return of(
				query,
				Route.BRIDGE_COMPATIBLE,
				REASON_BRIDGE_SUPPORTED,
				"The current compatibility bridge can execute this query form."
		);
	}

	public static XL16UQueryExecutionDecision directRequired(
			XL16UQueryExpressionIr query,
			String reasonId,
			String reason
	)
	{
		return of(query, Route.DIRECT_REQUIRED, reasonId, reason);
	}

	public static XL16UQueryExecutionDecision deferred(
			XL16UQueryExpressionIr query,
			String reasonId,
			String reason
	)
	{
		return of(query, Route.DEFERRED, reasonId, reason);
	}

	private static XL16UQueryExecutionDecision of(
			XL16UQueryExpressionIr query,
			Route route,
			String reasonId,
			String reason
	)
	{
		return new XL16UQueryExecutionDecision(query, route, reasonId, reason);
	}

	private XL16UQueryExecutionDecision(
			XL16UQueryExpressionIr query,
			Route route,
			String reasonId,
			String reason
	)
	{
		// The query and route must be non-null, while null reason id or text is stored as an empty
		// string.
		this.query = XL16UContracts.requireNotNull(query, "query");
		this.route = XL16UContracts.requireNotNull(route, "route");
		this.reasonId = reasonId == null ? "" : reasonId;
		this.reason = reason == null ? "" : reason;
	}

	public XL16UQueryExpressionIr getQuery()
	{
		return query;
	}

	public Route getRoute()
	{
		return route;
	}

	public String getReasonId()
	{
		return reasonId;
	}

	public String getReason()
	{
		return reason;
	}

	public boolean isBridgeCompatible()
	{
		return route == Route.BRIDGE_COMPATIBLE;
	}

	public boolean requiresDirectExecution()
	{
		return route == Route.DIRECT_REQUIRED;
	}

	public boolean isDeferred()
	{
		return route == Route.DEFERRED;
	}

}
