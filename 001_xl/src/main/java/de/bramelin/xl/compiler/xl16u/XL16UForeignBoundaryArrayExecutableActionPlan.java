/*
 * Wraps each prepared array action in an ArrayExecutableAction, numbered by its position, and
 * splits them into ready, no-work and fallback lists. All lists are built once in the constructor
 * and share the same wrapper instances. Each list uses its own predicate, all delegated to the
 * prepared action. Execution goes through invokeFirst or invoke, which reach the generated method
 * handle on the action's route.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UForeignBoundaryArrayExecutableActionPlan
{
	private final XL16UForeignBoundaryArrayPreparedActionWork preparedWork;
	private final List<ArrayExecutableAction> executableActions;
	private final List<ArrayExecutableAction> readyExecutableActions;
	private final List<ArrayExecutableAction> noWorkExecutableActions;
	private final List<ArrayExecutableAction> fallbackExecutableActions;

	public static XL16UForeignBoundaryArrayExecutableActionPlan fromPreparedWork (
		XL16UForeignBoundaryArrayPreparedActionWork preparedWork)
	{
		return new XL16UForeignBoundaryArrayExecutableActionPlan (preparedWork);
	}

	private XL16UForeignBoundaryArrayExecutableActionPlan (
		XL16UForeignBoundaryArrayPreparedActionWork preparedWork)
	{
		this.preparedWork = XL16UContracts.requireNotNull (preparedWork, "preparedWork");
		// The filters read the stored executableActions list, so every sublist keeps
		// prepared-action order.
		this.executableActions = Collections.unmodifiableList (createExecutableActions (preparedWork));
		this.readyExecutableActions = Collections.unmodifiableList (filterReady (executableActions));
		this.noWorkExecutableActions = Collections.unmodifiableList (filterNoWork (executableActions));
		this.fallbackExecutableActions = Collections.unmodifiableList (filterFallback (executableActions));
	}

	private static List<ArrayExecutableAction> createExecutableActions (
		XL16UForeignBoundaryArrayPreparedActionWork preparedWork)
	{
		ArrayList<ArrayExecutableAction> result =
			new ArrayList<ArrayExecutableAction> (preparedWork.getPreparedActionCount ());
		for (XL16UForeignBoundaryArrayPreparedActionWork.ArrayPreparedAction action
			: preparedWork.getPreparedActions ())
		{
			// The executable index is the position in this list. For example, the third prepared
			// action gets index 2.
			result.add (ArrayExecutableAction.fromPreparedAction (action, result.size ()));
		}
		return result;
	}

	private static List<ArrayExecutableAction> filterReady (List<ArrayExecutableAction> actions)
	{
		ArrayList<ArrayExecutableAction> result = new ArrayList<ArrayExecutableAction> ();
		for (ArrayExecutableAction action : actions)
		{
			if (action.readyForArrayExecution ())
			{
				result.add (action);
			}
		}
		return result;
	}

	private static List<ArrayExecutableAction> filterNoWork (List<ArrayExecutableAction> actions)
	{
		ArrayList<ArrayExecutableAction> result = new ArrayList<ArrayExecutableAction> ();
		for (ArrayExecutableAction action : actions)
		{
			if (action.hasNoArrayWork ())
			{
				result.add (action);
			}
		}
		return result;
	}

	private static List<ArrayExecutableAction> filterFallback (List<ArrayExecutableAction> actions)
	{
		ArrayList<ArrayExecutableAction> result = new ArrayList<ArrayExecutableAction> ();
		for (ArrayExecutableAction action : actions)
		{
			if (action.requiresCompatibilitySourceFallback ())
			{
				result.add (action);
			}
		}
		return result;
	}

	public XL16UForeignBoundaryArrayPreparedActionWork getPreparedWork ()
	{
		return preparedWork;
	}

	public List<ArrayExecutableAction> getExecutableActions ()
	{
		return executableActions;
	}

	public List<ArrayExecutableAction> getReadyExecutableActions ()
	{
		return readyExecutableActions;
	}

	public List<ArrayExecutableAction> getNoWorkExecutableActions ()
	{
		return noWorkExecutableActions;
	}

	public List<ArrayExecutableAction> getFallbackExecutableActions ()
	{
		return fallbackExecutableActions;
	}

	public ArrayExecutableAction getFirstExecutableAction ()
	{
		return executableActions.isEmpty () ? null : executableActions.get (0);
	}

	public ArrayExecutableAction getFirstReadyExecutableAction ()
	{
		return readyExecutableActions.isEmpty () ? null : readyExecutableActions.get (0);
	}

	public ArrayExecutableAction getFirstNoWorkExecutableAction ()
	{
		return noWorkExecutableActions.isEmpty () ? null : noWorkExecutableActions.get (0);
	}

	public ArrayExecutableAction getFirstFallbackExecutableAction ()
	{
		return fallbackExecutableActions.isEmpty () ? null : fallbackExecutableActions.get (0);
	}

	public int getExecutableActionCount ()
	{
		return executableActions.size ();
	}

	public int getReadyExecutableActionCount ()
	{
		return readyExecutableActions.size ();
	}

	public int getNoWorkExecutableActionCount ()
	{
		return noWorkExecutableActions.size ();
	}

	public int getFallbackExecutableActionCount ()
	{
		return fallbackExecutableActions.size ();
	}

	public String getFirstCompatibilityFallbackRouteKindId ()
	{
		ArrayExecutableAction action = getFirstFallbackExecutableAction ();
		// Fallback info comes only from the first action in fallback order.
		return action == null ? null : action.getFirstCompatibilityFallbackRouteKindId ();
	}

	public String getFirstCompatibilityFallbackRouteReason ()
	{
		ArrayExecutableAction action = getFirstFallbackExecutableAction ();
		return action == null ? null : action.getFirstCompatibilityFallbackRouteReason ();
	}

	public boolean readyForArrayExecution ()
	{
		// An empty plan is not ready, because at least one ready action is required and no action
		// may need a fallback.
		return !readyExecutableActions.isEmpty () && fallbackExecutableActions.isEmpty ();
	}

	/**
	 * Picks the first ready action without checking the plan's overall readiness, so a plan that
	 * still has fallback actions can run here.
	 */
	public Object invokeFirst (Object argument) throws Throwable
	{
		ArrayExecutableAction action = getFirstReadyExecutableAction ();
		if (action == null)
		{
			throw new IllegalStateException (
				"XL 1.6U foreign-boundary array execution has no ready action.");
		}
		return action.invoke (argument);
	}

	public static final class ArrayExecutableAction
	{
		private final XL16UForeignBoundaryArrayPreparedActionWork.ArrayPreparedAction preparedAction;
		private final int executableIndex;
		private final String executableActionId;

		private static ArrayExecutableAction fromPreparedAction (
			XL16UForeignBoundaryArrayPreparedActionWork.ArrayPreparedAction preparedAction,
			int index)
		{
			return new ArrayExecutableAction (preparedAction, index);
		}

		private ArrayExecutableAction (
			XL16UForeignBoundaryArrayPreparedActionWork.ArrayPreparedAction preparedAction,
			int index)
		{
			this.preparedAction =
				XL16UContracts.requireNotNull (preparedAction, "preparedAction");
			this.executableIndex = index;
			// Extends the prepared id. For example, prepared id "p" at index 2 gives
			// "p#executable-array-action#2".
			this.executableActionId =
				preparedAction.getPreparedActionId () + "#executable-array-action#" + index;
		}

		public XL16UForeignBoundaryArrayPreparedActionWork.ArrayPreparedAction getPreparedAction ()
		{
			return preparedAction;
		}

		public int getExecutableIndex ()
		{
			return executableIndex;
		}

		public String getExecutableActionId ()
		{
			return executableActionId;
		}

		public String getSourceExpressionText ()
		{
			return preparedAction.getSourceExpressionText ();
		}

		public String getExecutionDescriptor ()
		{
			return preparedAction.getExecutionDescriptor ();
		}

		public int getEmittedInstructionCount ()
		{
			return preparedAction.getEmittedInstructionCount ();
		}

		public String getBlockerReason ()
		{
			return preparedAction.getBlockerReason ();
		}

		public String getFirstCompatibilityFallbackRouteKindId ()
		{
			// Returns the prepared action's route kind only while this action needs a fallback,
			// and null otherwise.
			return requiresCompatibilitySourceFallback ()
				? preparedAction.getFirstCompatibilityFallbackRouteKindId ()
				: null;
		}

		public String getFirstCompatibilityFallbackRouteReason ()
		{
			return requiresCompatibilitySourceFallback ()
				? preparedAction.getFirstCompatibilityFallbackRouteReason ()
				: null;
		}

		/**
		 * Throws IllegalStateException unless the prepared action is ready. Otherwise it follows
		 * request, candidate and route to the generated method handle, and any Throwable that call
		 * raises passes through unchanged.
		 */
		public Object invoke (Object argument) throws Throwable
		{
			if (!readyForArrayExecution ())
			{
				throw new IllegalStateException (
					"XL 1.6U foreign-boundary array executable action is not ready.");
			}
			return preparedAction.getRequest ()
				.getCandidate ()
				.getRoute ()
				.invokeGeneratedMethodHandle (argument);
		}

		/**
		 * Readiness is taken from the prepared action as is, so this wrapper adds no readiness
		 * check of its own.
		 */
		public boolean readyForArrayExecution ()
		{
			return preparedAction.readyForArrayPreparedAction ();
		}

		public boolean hasNoArrayWork ()
		{
			return preparedAction.hasNoArrayWork ();
		}

		public boolean requiresCompatibilitySourceFallback ()
		{
			return preparedAction.requiresCompatibilitySourceFallback ();
		}
	}
}
