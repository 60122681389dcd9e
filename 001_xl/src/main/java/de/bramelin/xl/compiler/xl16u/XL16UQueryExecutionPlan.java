/*
 * Classifies each query expression of a query IR into one execution decision and keeps them in the
 * order getQueryExpressions returns. decisionFor tests pattern kinds in a fixed priority: cliques,
 * then quotes, then control, for-production or block, then context, then other, and the first
 * match decides the route. Queries that match none are bridge-compatible. The counting and summary
 * methods scan the stored decisions on every call.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XL16UQueryExecutionPlan
{
	private final List<XL16UQueryExecutionDecision> decisions;

	public static XL16UQueryExecutionPlan fromQueryIr(XL16UQueryIr queryIr)
	{
		// A null or empty query IR yields a plan with no decisions, for which allBridgeCompatible
		// returns false.
		if (queryIr == null || queryIr.isEmpty())
		{
			return new XL16UQueryExecutionPlan(Collections.<XL16UQueryExecutionDecision>emptyList());
		}
		List<XL16UQueryExecutionDecision> decisions = new ArrayList<XL16UQueryExecutionDecision>();
		for (XL16UQueryExpressionIr query : queryIr.getQueryExpressions())
		{
			decisions.add(decisionFor(query));
		}
		return new XL16UQueryExecutionPlan(decisions);
	}

	private static XL16UQueryExecutionDecision decisionFor(XL16UQueryExpressionIr query)
	{
		// A clique check outranks every other kind, so a query with a clique and a quote is judged
		// only on its cliques. It is direct-required when every clique has at least two names and
		// deferred otherwise, with the same reason in both cases. For example, "{# a #}" has one
		// name and is deferred.
		if (query.containsClique())
		{
			if (allCliqueElementsDirectBuilderReady(query))
			{
				return XL16UQueryExecutionDecision.directRequired(
						query,
						XL16UQueryExecutionDecision.REASON_CLIQUE_REQUIRES_DIRECT_BUILDER,
						"Query clique interiors require direct query-builder semantics."
				);
			}
			return XL16UQueryExecutionDecision.deferred(
					query,
					XL16UQueryExecutionDecision.REASON_CLIQUE_REQUIRES_DIRECT_BUILDER,
					"Query clique interiors require direct query-builder semantics."
			);
		}
		// Quotes are the only non-clique kind that leads to DEFERRED rather than DIRECT_REQUIRED.
		if (query.countPatternElements(XL16UQueryPatternElementIr.Kind.QUOTE) > 0)
		{
			return XL16UQueryExecutionDecision.deferred(
					query,
					XL16UQueryExecutionDecision.REASON_QUOTE_REQUIRES_DIRECT_BUILDER,
					"Graph/query quote splicing requires direct query-builder semantics."
			);
		}
		if (query.countPatternElements(XL16UQueryPatternElementIr.Kind.CONTROL) > 0
				|| query.countPatternElements(XL16UQueryPatternElementIr.Kind.FOR_PRODUCTION) > 0
				|| query.countPatternElements(XL16UQueryPatternElementIr.Kind.BLOCK) > 0)
		{
			return XL16UQueryExecutionDecision.directRequired(
					query,
					XL16UQueryExecutionDecision.REASON_CONTROL_REQUIRES_DIRECT_BUILDER,
					"Control or block elements need direct query-builder execution."
			);
		}
		if (query.countPatternElements(XL16UQueryPatternElementIr.Kind.CONTEXT) > 0)
		{
			return XL16UQueryExecutionDecision.directRequired(
					query,
					XL16UQueryExecutionDecision.REASON_CONTEXT_REQUIRES_DIRECT_BUILDER,
					"Graph context elements need direct query-builder execution."
			);
		}
		if (query.countPatternElements(XL16UQueryPatternElementIr.Kind.OTHER) > 0)
		{
			return XL16UQueryExecutionDecision.directRequired(
					query,
					XL16UQueryExecutionDecision.REASON_UNKNOWN_PATTERN_REQUIRES_AUDIT,
					"Unknown query-pattern elements must be audited before bridge execution."
			);
		}
		return XL16UQueryExecutionDecision.bridgeCompatible(query);
	}

	private static boolean allCliqueElementsDirectBuilderReady(XL16UQueryExpressionIr query)
	{
		// An expression that reports containing a clique but lists no clique elements returns
		// false here, so its query is deferred.
		if (query.getCliqueElementCount() == 0)
		{
			return false;
		}
		for (XL16UQueryCliqueIr clique : query.getCliqueElements())
		{
			// A whole execution plan is built per clique only to test its shape, which is true
			// when the clique has two or more names.
			if (!clique.toExecutionPlan().isExecutableShape())
			{
				return false;
			}
		}
		return true;
	}

	private XL16UQueryExecutionPlan(List<XL16UQueryExecutionDecision> decisions)
	{
		this.decisions = Collections.unmodifiableList(new ArrayList<XL16UQueryExecutionDecision>(
				XL16UContracts.requireNotNull(decisions, "decisions")));
	}

	public List<XL16UQueryExecutionDecision> getDecisions()
	{
		return decisions;
	}

	public int getQueryCount()
	{
		return decisions.size();
	}

	public boolean isEmpty()
	{
		return decisions.isEmpty();
	}

	public int getBridgeCompatibleQueryCount()
	{
		return countRoute(XL16UQueryExecutionDecision.Route.BRIDGE_COMPATIBLE);
	}

	public int getDirectRequiredQueryCount()
	{
		return countRoute(XL16UQueryExecutionDecision.Route.DIRECT_REQUIRED);
	}

	public int getDeferredQueryCount()
	{
		return countRoute(XL16UQueryExecutionDecision.Route.DEFERRED);
	}

	public boolean hasDirectRequiredQueries()
	{
		return getDirectRequiredQueryCount() > 0;
	}

	public boolean hasDeferredQueries()
	{
		return getDeferredQueryCount() > 0;
	}

	/**
	 * Requires at least one decision, and every decision must be bridge-compatible.
	 */
	public boolean allBridgeCompatible()
	{
		return !isEmpty() && getBridgeCompatibleQueryCount() == getQueryCount();
	}

	/**
	 * Returns the earliest decision in plan order that is direct-required or deferred, or null
	 * when there is none or the plan is empty.
	 */
	public XL16UQueryExecutionDecision getFirstNonBridgeDecision()
	{
		for (XL16UQueryExecutionDecision decision : decisions)
		{
			if (!decision.isBridgeCompatible())
			{
				return decision;
			}
		}
		return null;
	}

	/**
	 * Linear scan over all decisions, repeated on each count or has* call.
	 */
	private int countRoute(XL16UQueryExecutionDecision.Route route)
	{
		int count = 0;
		for (XL16UQueryExecutionDecision decision : decisions)
		{
			if (decision.getRoute() == route)
			{
				count++;
			}
		}
		return count;
	}

}
