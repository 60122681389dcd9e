/*
 * Finds aggregate calls (sum, avg or mean, min, max, count, empty, weighted_avg) in source text
 * whose argument opens with a query from the query IR, and records one Binding per match.
 * fromSourceAndQueryIr turns the IR into an execution plan. For each decision, bindingFor walks
 * backwards from the query's start offset to a '(' and the identifier before it. Queries that are
 * not directly inside a known aggregate call are dropped. Each Binding keeps the call range, the
 * argument text, the text after the query, any weighted-average weight and the query's route
 * decision. The finished plan counts bindings by route and feeds the fallback gate and the direct
 * emitter plan.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAggregateKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Aggregate-specific XL16U query execution plan.
 * <p>
 * Binds each query decision that appears as the argument of a known aggregate
 * call (sum, avg, min, ...) to that call, so aggregate consumers can decide
 * between the compatibility bridge, a direct builder or deferral.
 * </p>
 */
public final class XL16UAggregateQueryExecutionPlan
{
	public static final String REASON_COMPLEX_PROJECTION_COMPILER_REQUIRED =
		"XL16U-DIRECT-AGGREGATE-COMPLEX-PROJECTION-COMPILER-REQUIRED";
	/**
	 * Returned by getDirectAggregateEmitterProjectionBlockerReasonId when a weighted average
	 * cannot go to the direct emitter.
	 */
	public static final String REASON_WEIGHTED_AVERAGE_EMITTER_REQUIRED =
		"XL16U-DIRECT-AGGREGATE-WEIGHTED-AVERAGE-EMITTER-REQUIRED";

	/**
	 * Immutable. Null strings are stored as "", so the has* methods only need a length test.
	 */
	public static final class Binding
	{
		private final XL16UAggregateKind aggregateKind;
		private final String aggregateName;
		private final XL16UOffsetRange aggregateCallRange;
		private final String aggregateArgumentSource;
		private final String postQueryProjectionSource;
		private final String weightedAverageWeightSource;
		private final XL16UQueryExecutionDecision queryDecision;

		private Binding( XL16UAggregateKind aggregateKind,
		                 String aggregateName,
		                 XL16UOffsetRange aggregateCallRange,
		                 String aggregateArgumentSource,
		                 String postQueryProjectionSource,
		                 String weightedAverageWeightSource,
		                 XL16UQueryExecutionDecision queryDecision )
		{
			this.aggregateKind = XL16UContracts.requireNotNull( aggregateKind, "aggregateKind" );
			this.aggregateName = aggregateName == null ? "" : aggregateName;
			this.aggregateCallRange = XL16UContracts.requireNotNull( aggregateCallRange,
			                                                         "aggregateCallRange" );
			this.aggregateArgumentSource = aggregateArgumentSource == null ? ""
			                                                               : aggregateArgumentSource;
			this.postQueryProjectionSource = postQueryProjectionSource == null ? ""
			                                                                    : postQueryProjectionSource;
			this.weightedAverageWeightSource = weightedAverageWeightSource == null ? ""
			                                                                       : weightedAverageWeightSource;
			this.queryDecision = XL16UContracts.requireNotNull( queryDecision, "queryDecision" );
		}

		public XL16UAggregateKind getAggregateKind ()
		{
			return aggregateKind;
		}

		public String getAggregateName ()
		{
			return aggregateName;
		}

		public XL16UOffsetRange getAggregateCallRange ()
		{
			return aggregateCallRange;
		}

		public String getAggregateArgumentSource ()
		{
			return aggregateArgumentSource;
		}

		public String getPostQueryProjectionSource ()
		{
			return postQueryProjectionSource;
		}

		public boolean hasPostQueryProjectionSource ()
		{
			return postQueryProjectionSource.length() > 0;
		}

		public String getWeightedAverageWeightSource ()
		{
			return weightedAverageWeightSource;
		}

		public boolean hasWeightedAverageWeightSource ()
		{
			return weightedAverageWeightSource.length() > 0;
		}

		public XL16UQueryExecutionDecision getQueryDecision ()
		{
			return queryDecision;
		}

		public boolean isBridgeCompatible ()
		{
			return queryDecision.isBridgeCompatible();
		}

		/**
		 * Returns true when no projection blocker reason applies to this
		 * aggregate for the direct-builder emitter.
		 */
		public boolean isDirectAggregateEmitterProjectionReady ()
		{
			// The projection is ready exactly when the blocker reason id is empty, so this and the
			// method below cannot disagree.
			return getDirectAggregateEmitterProjectionBlockerReasonId().length() == 0;
		}

		public String getDirectAggregateEmitterProjectionBlockerReasonId ()
		{
			// The blocker applies only to weighted averages. It applies when no weight argument
			// was captured, or when the weight text contains "(*" and is not rooted at this
			// binding's own query.
			if( aggregateKind == XL16UAggregateKind.WEIGHTED_AVERAGE &&
			    ( !hasWeightedAverageWeightSource()
			      || ( weightedAverageWeightSource.contains( "(*" )
			           && !isSameQueryWeightedAverageWeightSource() ) ) )
			{
				return REASON_WEIGHTED_AVERAGE_EMITTER_REQUIRED;
			}
			return "";
		}

		/**
		 * Returns true when the weighted-average weight argument starts with the
		 * exact source of this binding's query and is followed by nothing or by
		 * a member access ({@code .}) or index ({@code [}).
		 */
		public boolean isSameQueryWeightedAverageWeightSource ()
		{
			String weight = weightedAverageWeightSource.trim();
			if( weight.length() == 0 )
			{
				return false;
			}
			String querySource = queryDecision.getQuery().getSourceText();
			// This is a plain prefix test. With query "items", the weight "itemsX" passes here,
			// but its suffix "X" is rejected below. The weight "items.qty" passes because its
			// suffix starts with '.'.
			if( !weight.startsWith( querySource ) )
			{
				return false;
			}
			String suffix = weight.substring( querySource.length() ).trim();
			return suffix.length() == 0
				|| suffix.startsWith( "." )
				|| suffix.startsWith( "[" );
		}
	}

	/**
	 * A null source, a null IR or an empty IR gives an empty plan. Bindings keep the order of the
	 * execution plan's decisions.
	 */
	public static XL16UAggregateQueryExecutionPlan fromSourceAndQueryIr
		( String source, XL16UQueryIr queryIr )
	{
		if( source == null || queryIr == null || queryIr.isEmpty() )
		{
			return new XL16UAggregateQueryExecutionPlan( Collections.<Binding>emptyList() );
		}

		XL16UQueryExecutionPlan queryPlan = queryIr.toExecutionPlan();
		List<Binding> bindings = new ArrayList<Binding>();
		for( XL16UQueryExecutionDecision decision : queryPlan.getDecisions() )
		{
			Binding binding = bindingFor( source, decision );
			if( binding != null )
			{
				bindings.add( binding );
			}
		}
		return new XL16UAggregateQueryExecutionPlan( bindings );
	}

	/**
	 * Example: in "x = sum(Q.v)" with query Q at 8..9, the '(' is at 7 and the name is "sum"
	 * (4..7). The matching ')' is at 11, so the range is 4..12, the argument is "Q.v" and the
	 * post-query projection is ".v".
	 */
	private static Binding bindingFor( String source, XL16UQueryExecutionDecision decision )
	{
		XL16UQueryExpressionIr query = decision.getQuery();
		int queryStart = query.getRange().getStart();
		// The query must be the first non-whitespace text after '('. In sum(1 + Q), the character
		// before Q is not '(', so that query gets no binding.
		int openParen = previousNonWhitespace( source, queryStart - 1 );
		if( openParen < 0 || source.charAt( openParen ) != '(' )
		{
			return null;
		}
		// If only whitespace precedes the '(', previousNonWhitespace returns -1, so nameEnd and
		// nameStart are both 0 and the method returns null.
		int nameEnd = previousNonWhitespace( source, openParen - 1 ) + 1;
		int nameStart = nameEnd;
		// The scan stops at any non-identifier character, such as '.'. So "obj.sum(" still yields
		// the name "sum".
		while( nameStart > 0 && Character.isJavaIdentifierPart( source.charAt( nameStart - 1 ) ) )
		{
			nameStart--;
		}
		if( nameStart == nameEnd )
		{
			return null;
		}
		String name = source.substring( nameStart, nameEnd );
		XL16UAggregateKind aggregateKind = aggregateKindOf( name );
		if( aggregateKind == null )
		{
			return null;
		}
		// If the parenthesis is unmatched, the call and the argument are cut off at the query's
		// end. The argument then ends with the query, and the projection is empty.
		int callEnd = findAggregateCallEnd( source, openParen );
		int argumentEnd = callEnd - 1;
		if( callEnd < 0 )
		{
			callEnd = query.getRange().getEnd();
			argumentEnd = callEnd;
		}
		String argumentSource = source.substring( openParen + 1, argumentEnd );
		String postQueryProjectionSource;
		String weightedAverageWeightSource = "";
		if( aggregateKind == XL16UAggregateKind.WEIGHTED_AVERAGE )
		{
			// Only the first top-level comma splits the arguments. Without a comma, the weight
			// stays "", so the binding keeps the weighted-average blocker.
			int comma = findTopLevelComma( argumentSource );
			if( comma < 0 )
			{
				postQueryProjectionSource = source.substring( query.getRange().getEnd(), argumentEnd ).trim();
			}
			else
			{
				int firstStart = openParen + 1;
				int firstEnd = firstStart + comma;
				int queryEnd = query.getRange().getEnd();
				// The query must lie wholly inside the first argument. Example:
				// weighted_avg(Q.price, Q.qty) gives the projection ".price" and the weight
				// "Q.qty". Otherwise both the projection and the weight stay empty.
				if( queryStart >= firstStart && queryEnd <= firstEnd )
				{
					postQueryProjectionSource = source.substring( queryEnd, firstEnd ).trim();
					weightedAverageWeightSource = argumentSource.substring( comma + 1 ).trim();
				}
				else
				{
					postQueryProjectionSource = "";
				}
			}
		}
		else
		{
			postQueryProjectionSource = source.substring( query.getRange().getEnd(), argumentEnd ).trim();
		}
		return new Binding( aggregateKind,
		                    name,
		                    XL16UOffsetRange.of( nameStart, callEnd ),
		                    argumentSource,
		                    postQueryProjectionSource,
		                    weightedAverageWeightSource,
		                    decision );
	}

	/**
	 * Returns an index relative to the given string. Commas inside (), [], {} or quoted text are
	 * skipped, and inside quotes a backslash escapes the next character. An unmatched closer
	 * drives a counter negative, so later commas are not treated as top level.
	 */
	private static int findTopLevelComma( String source )
	{
		int parens = 0;
		int brackets = 0;
		int braces = 0;
		char quote = 0;
		boolean escaped = false;
		for( int i = 0; i < source.length(); i++ )
		{
			char c = source.charAt( i );
			if( quote != 0 )
			{
				if( escaped )
				{
					escaped = false;
				}
				else if( c == '\\' )
				{
					escaped = true;
				}
				else if( c == quote )
				{
					quote = 0;
				}
				continue;
			}
			if( c == '"' || c == '\'' )
			{
				quote = c;
			}
			else if( c == '(' )
			{
				parens++;
			}
			else if( c == ')' )
			{
				parens--;
			}
			else if( c == '[' )
			{
				brackets++;
			}
			else if( c == ']' )
			{
				brackets--;
			}
			else if( c == '{' )
			{
				braces++;
			}
			else if( c == '}' )
			{
				braces--;
			}
			else if( c == ',' && parens == 0 && brackets == 0 && braces == 0 )
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Matching is exact and case-sensitive. avg and mean both map to AVERAGE, and any other name
	 * gives null, which means no binding.
	 */
	private static XL16UAggregateKind aggregateKindOf( String name )
	{
		if( "sum".equals( name ) )
		{
			return XL16UAggregateKind.SUM;
		}
		if( "avg".equals( name ) || "mean".equals( name ) )
		{
			return XL16UAggregateKind.AVERAGE;
		}
		if( "min".equals( name ) )
		{
			return XL16UAggregateKind.MIN;
		}
		if( "max".equals( name ) )
		{
			return XL16UAggregateKind.MAX;
		}
		if( "count".equals( name ) )
		{
			return XL16UAggregateKind.COUNT;
		}
		if( "empty".equals( name ) )
		{
			return XL16UAggregateKind.EMPTY;
		}
		if( "weighted_avg".equals( name ) )
		{
			return XL16UAggregateKind.WEIGHTED_AVERAGE;
		}
		return null;
	}

	/**
	 * Returns the offset just past the matching ')', or -1 when no match is found.
	 */
	private static int findAggregateCallEnd( String source, int openParen )
	{
		int close = XL16UParenMatcher.findMatchingParenSkippingLiterals( source, openParen );
		return close < 0 ? -1 : close + 1;
	}

	/**
	 * Scans backwards from offset, inclusive. A negative offset skips the loop and returns -1.
	 */
	private static int previousNonWhitespace( String source, int offset )
	{
		for( int i = offset; i >= 0; i-- )
		{
			if( !Character.isWhitespace( source.charAt( i ) ) )
			{
				return i;
			}
		}
		return -1;
	}

	private final List<Binding> bindings;

	private XL16UAggregateQueryExecutionPlan( List<Binding> bindings )
	{
		// The list is copied, so later changes to the caller's list do not affect the plan.
		this.bindings = Collections.unmodifiableList( new ArrayList<Binding>(
				XL16UContracts.requireNotNull( bindings, "bindings" ) ) );
	}

	public List<Binding> getBindings ()
	{
		return bindings;
	}

	public int getBindingCount ()
	{
		return bindings.size();
	}

	/**
	 * Counting defers to each decision's own bridge check rather than to its route.
	 */
	public int getBridgeCompatibleBindingCount ()
	{
		int count = 0;
		for( Binding binding : bindings )
		{
			if( binding.isBridgeCompatible() )
			{
				count++;
			}
		}
		return count;
	}

	public int getDirectRequiredBindingCount ()
	{
		return countRoute( XL16UQueryExecutionDecision.Route.DIRECT_REQUIRED );
	}

	public int getDeferredBindingCount ()
	{
		return countRoute( XL16UQueryExecutionDecision.Route.DEFERRED );
	}

	public XL16UAggregateQueryFallbackGate toFallbackGate ()
	{
		return XL16UAggregateQueryFallbackGate.fromPlan( this );
	}

	public XL16UDirectAggregateEmitterPlan toDirectEmitterPlan ()
	{
		return XL16UDirectAggregateEmitterPlan.fromAggregatePlan( this );
	}

	/**
	 * Compares by identity against the enum constant. Shared by the direct-required and deferred
	 * counts.
	 */
	private int countRoute( XL16UQueryExecutionDecision.Route route )
	{
		int count = 0;
		for( Binding binding : bindings )
		{
			if( binding.getQueryDecision().getRoute() == route )
			{
				count++;
			}
		}
		return count;
	}
}
