/*
 * Reduces an aggregate plan to a single directive by precedence. A missing or binding-free plan
 * gives NO_AGGREGATE_QUERIES. Otherwise any DEFERRED binding wins, then any DIRECT_REQUIRED
 * binding, and anything else allows the compatibility bridge. For the deferred and direct cases,
 * the reason id and text come from the first binding on that route. The gate keeps the plan and
 * the reason strings, and its predicates simply test the directive.
 */
package de.bramelin.xl.compiler.xl16u;

/** Aggregate-consumer gate for XL16U query routes. */
public final class XL16UAggregateQueryFallbackGate
{
	public enum Directive
	{
		NO_AGGREGATE_QUERIES,
		COMPATIBILITY_BRIDGE_ALLOWED,
		DIRECT_BUILDER_REQUIRED,
		DEFERRED
	}

	public static final String REASON_NO_AGGREGATE_QUERIES =
		"XL16U-AGGREGATE-QUERY-NONE";
	public static final String REASON_BRIDGE_ALLOWED =
		"XL16U-AGGREGATE-QUERY-BRIDGE-ALLOWED";

	public static XL16UAggregateQueryFallbackGate fromPlan
		( XL16UAggregateQueryExecutionPlan plan )
	{
		// A null plan is treated like an empty one, and the gate then holds null as its plan.
		if( plan == null || plan.getBindingCount() == 0 )
		{
			return new XL16UAggregateQueryFallbackGate( plan,
			                                           Directive.NO_AGGREGATE_QUERIES,
			                                           REASON_NO_AGGREGATE_QUERIES,
			                                           "No aggregate query bindings were found." );
		}

		// Deferred is checked before direct. So for bindings [DIRECT_REQUIRED, DEFERRED], the
		// directive is DEFERRED with the second binding's reason, even though a direct binding
		// came first.
		XL16UAggregateQueryExecutionPlan.Binding firstDeferred =
			firstBindingForRoute( plan, XL16UQueryExecutionDecision.Route.DEFERRED );
		if( firstDeferred != null )
		{
			XL16UQueryExecutionDecision decision = firstDeferred.getQueryDecision();
			return new XL16UAggregateQueryFallbackGate( plan,
			                                           Directive.DEFERRED,
			                                           decision.getReasonId(),
			                                           decision.getReason() );
		}

		XL16UAggregateQueryExecutionPlan.Binding firstDirect =
			firstBindingForRoute( plan, XL16UQueryExecutionDecision.Route.DIRECT_REQUIRED );
		if( firstDirect != null )
		{
			XL16UQueryExecutionDecision decision = firstDirect.getQueryDecision();
			return new XL16UAggregateQueryFallbackGate( plan,
			                                           Directive.DIRECT_BUILDER_REQUIRED,
			                                           decision.getReasonId(),
			                                           decision.getReason() );
		}

		// Reached whenever no binding has either route, so any other route value also lands on the
		// bridge directive.
		return new XL16UAggregateQueryFallbackGate( plan,
		                                           Directive.COMPATIBILITY_BRIDGE_ALLOWED,
		                                           REASON_BRIDGE_ALLOWED,
		                                           "All aggregate query bindings are compatible with the current bridge." );
	}

	/**
	 * Returns the earliest matching binding in plan order, or null when none matches.
	 */
	private static XL16UAggregateQueryExecutionPlan.Binding firstBindingForRoute( XL16UAggregateQueryExecutionPlan plan,
	                                                                              XL16UQueryExecutionDecision.Route route )
	{
		for( XL16UAggregateQueryExecutionPlan.Binding binding : plan.getBindings() )
		{
			if( binding.getQueryDecision().getRoute() == route )
			{
				return binding;
			}
		}
		return null;
	}

	private final XL16UAggregateQueryExecutionPlan plan;
	private final Directive directive;
	private final String blockerReasonId;
	private final String blockerReason;

	private XL16UAggregateQueryFallbackGate( XL16UAggregateQueryExecutionPlan plan,
	                                         Directive directive,
	                                         String blockerReasonId,
	                                         String blockerReason )
	{
		this.plan = plan;
		this.directive = XL16UContracts.requireNotNull( directive, "directive" );
		// Null reasons become "", so callers never get null from the reason getters.
		this.blockerReasonId = blockerReasonId == null ? "" : blockerReasonId;
		this.blockerReason = blockerReason == null ? "" : blockerReason;
	}

	public XL16UAggregateQueryExecutionPlan getPlan ()
	{
		return plan;
	}

	public Directive getDirective ()
	{
		return directive;
	}

	public String getBlockerReasonId ()
	{
		return blockerReasonId;
	}

	public String getBlockerReason ()
	{
		return blockerReason;
	}

	/**
	 * Only one predicate can be true for a gate. With NO_AGGREGATE_QUERIES, all three are false.
	 */
	public boolean allowsCompatibilityBridge ()
	{
		return directive == Directive.COMPATIBILITY_BRIDGE_ALLOWED;
	}

	public boolean requiresDirectBuilder ()
	{
		return directive == Directive.DIRECT_BUILDER_REQUIRED;
	}

	public boolean isDeferred ()
	{
		return directive == Directive.DEFERRED;
	}
}
