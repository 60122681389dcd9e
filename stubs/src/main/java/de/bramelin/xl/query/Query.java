// Stand-in for the XL query runtime's de.bramelin.xl.query.Query: a compiled query, which yields the matches of its pattern in a graph.
package de.bramelin.xl.query;

import de.bramelin.xl.vmx.VMXState;

/**
 * Compiled code subclasses this; find*Matches yields each match of the out parameter of the
 * given type to the generator loop of frame.
 */
public abstract class Query
{
	/** The graph that queries run in. */
	public interface Graph
	{
		QueryState createQueryState ();
	}

	/** The state of one query run. */
	public static class QueryState
	{
		private int extentVisibility;

		/** Returns this state. */
		public QueryState setExtentVisibility (int visibility)
		{
			extentVisibility = visibility;
			return this;
		}
	}

	/** The graph of model at run time: the host hands in a model that is its graph. */
	public static Graph currentGraph (Object model)
	{
		return (Graph) model;
	}

	public abstract Object findMatches (VMXState frame, QueryState state);

	public abstract void findVoidMatches (VMXState frame, QueryState state);

	public abstract boolean findBooleanMatches (VMXState frame, QueryState state);

	public abstract byte findByteMatches (VMXState frame, QueryState state);

	public abstract short findShortMatches (VMXState frame, QueryState state);

	public abstract char findCharMatches (VMXState frame, QueryState state);

	public abstract int findIntMatches (VMXState frame, QueryState state);

	public abstract long findLongMatches (VMXState frame, QueryState state);

	public abstract float findFloatMatches (VMXState frame, QueryState state);

	public abstract double findDoubleMatches (VMXState frame, QueryState state);
}
