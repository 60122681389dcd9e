package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Converts executable-route readiness into public execution result groups for
 * the supported conversion subset.
 */
final class XL16UForeignBoundaryArrayExecutionResult {

	private final XL16UForeignBoundaryArrayExecutableActionReadiness readiness;
	private final List<ArrayExecution> executions;
	private final List<ArrayExecution> readyExecutions;
	private final List<ArrayExecution> noWorkExecutions;
	private final List<ArrayExecution> fallbackExecutions;

	/**
	 * Creates public execution result groups from exact executable-route
	 * readiness.
	 *
	 * @param readiness executable-route readiness facts
	 * @return execution result groups
	 */
	public static XL16UForeignBoundaryArrayExecutionResult fromReadiness(
			XL16UForeignBoundaryArrayExecutableActionReadiness readiness) {
		return new XL16UForeignBoundaryArrayExecutionResult(readiness);
	}

	private XL16UForeignBoundaryArrayExecutionResult(
			XL16UForeignBoundaryArrayExecutableActionReadiness readiness) {
		this.readiness = XL16UContracts.requireNotNull(readiness, "readiness");
		// The full list is built first because the three filters read it. All four lists are
		// wrapped unmodifiable, and their order is plan order.
		this.executions = Collections.unmodifiableList(createExecutions(
				readiness));
		this.readyExecutions = Collections.unmodifiableList(filterReady(
				executions));
		this.noWorkExecutions = Collections.unmodifiableList(filterNoWork(
				executions));
		this.fallbackExecutions = Collections.unmodifiableList(filterFallback(
				executions));
	}

	private static List<ArrayExecution> createExecutions(
			XL16UForeignBoundaryArrayExecutableActionReadiness readiness) {
		// The plan's count only sizes the list; the loop below decides its contents.
		ArrayList<ArrayExecution> result = new ArrayList<>(
				readiness.getExecutableActionPlan().getExecutableActionCount());
		for (XL16UForeignBoundaryArrayExecutableActionPlan.ArrayExecutableAction
						action : readiness.getExecutableActionPlan()
						.getExecutableActions()) {
			// The index is the list size before the add, so it is zero-based in plan order; for
			// example, the third action gets index 2.
			result.add(ArrayExecution.fromAction(readiness, action, result.size()));
		}
		return result;
	}

	private static List<ArrayExecution> filterReady(
			List<ArrayExecution> executions) {
		ArrayList<ArrayExecution> result = new ArrayList<>();
		for (ArrayExecution execution : executions) {
			// Each execution's readiness also requires the whole plan to be READY. If any action
			// in the plan needs fallback, this list is empty, even for actions that are ready on
			// their own.
			if (execution.readyForArrayExecution()) {
				result.add(execution);
			}
		}
		return result;
	}

	private static List<ArrayExecution> filterNoWork(
			List<ArrayExecution> executions) {
		ArrayList<ArrayExecution> result = new ArrayList<>();
		for (ArrayExecution execution : executions) {
			// This filter and the fallback filter use the action's own flags only. The three
			// groups need not cover every execution: an action that is ready on its own, in a plan
			// that needs fallback, lands in none of them.
			if (execution.hasNoArrayWork()) {
				result.add(execution);
			}
		}
		return result;
	}

	private static List<ArrayExecution> filterFallback(
			List<ArrayExecution> executions) {
		ArrayList<ArrayExecution> result = new ArrayList<>();
		for (ArrayExecution execution : executions) {
			if (execution.requiresCompatibilitySourceFallback()) {
				result.add(execution);
			}
		}
		return result;
	}

	/**
	 * Returns the readiness facts behind this result.
	 *
	 * @return readiness facts
	 */
	public XL16UForeignBoundaryArrayExecutableActionReadiness getReadiness() {
		return readiness;
	}

	/**
	 * Returns all physical-array executions in plan order.
	 *
	 * @return all executions
	 */
	public List<ArrayExecution> getExecutions() {
		return executions;
	}

	/**
	 * Returns physical-array executions whose executable routes can be invoked.
	 *
	 * @return ready executions
	 */
	public List<ArrayExecution> getReadyExecutions() {
		return readyExecutions;
	}

	/**
	 * Returns physical-array executions with no physical-array work.
	 *
	 * @return no-work executions
	 */
	public List<ArrayExecution> getNoWorkExecutions() {
		return noWorkExecutions;
	}

	/**
	 * Returns physical-array executions that require compatibility fallback.
	 *
	 * @return fallback executions
	 */
	public List<ArrayExecution> getFallbackExecutions() {
		return fallbackExecutions;
	}

	/**
	 * Returns the first execution in plan order, or {@code null}.
	 *
	 * @return first execution, or {@code null}
	 */
	public ArrayExecution getFirstExecution() {
		return executions.isEmpty() ? null : executions.get(0);
	}

	/**
	 * Returns the first ready execution in plan order, or {@code null}.
	 *
	 * @return first ready execution, or {@code null}
	 */
	public ArrayExecution getFirstReadyExecution() {
		return readyExecutions.isEmpty() ? null : readyExecutions.get(0);
	}

	/**
	 * Returns the first no-work execution in plan order, or {@code null}.
	 *
	 * @return first no-work execution, or {@code null}
	 */
	public ArrayExecution getFirstNoWorkExecution() {
		return noWorkExecutions.isEmpty() ? null : noWorkExecutions.get(0);
	}

	/**
	 * Returns the first fallback execution in plan order, or {@code null}.
	 *
	 * @return first fallback execution, or {@code null}
	 */
	public ArrayExecution getFirstFallbackExecution() {
		return fallbackExecutions.isEmpty() ? null : fallbackExecutions.get(0);
	}

	/**
	 * Returns the number of physical-array executions.
	 *
	 * @return execution count
	 */
	public int getExecutionCount() {
		return executions.size();
	}

	/**
	 * Returns the number of ready physical-array executions.
	 *
	 * @return ready execution count
	 */
	public int getReadyExecutionCount() {
		return readyExecutions.size();
	}

	/**
	 * Returns the number of no-work physical-array executions.
	 *
	 * @return no-work execution count
	 */
	public int getNoWorkExecutionCount() {
		return noWorkExecutions.size();
	}

	/**
	 * Returns the number of fallback physical-array executions.
	 *
	 * @return fallback execution count
	 */
	public int getFallbackExecutionCount() {
		return fallbackExecutions.size();
	}

	/**
	 * Returns the compatibility fallback route kind identifier of the first
	 * fallback execution, or {@code null}.
	 *
	 * @return compatibility fallback route kind identifier, or {@code null}
	 */
	public String getFirstCompatibilityFallbackRouteKindId() {
		ArrayExecution execution = getFirstFallbackExecution();
		return execution == null
				? null
				: execution.getFirstCompatibilityFallbackRouteKindId();
	}

	/**
	 * Returns the compatibility fallback route reason of the first fallback
	 * execution, or {@code null}.
	 *
	 * @return compatibility fallback route reason, or {@code null}
	 */
	public String getFirstCompatibilityFallbackRouteReason() {
		ArrayExecution execution = getFirstFallbackExecution();
		return execution == null
				? null
				: execution.getFirstCompatibilityFallbackRouteReason();
	}

	/**
	 * Returns whether the readiness is ready, at least one execution is ready
	 * and no execution requires compatibility fallback.
	 *
	 * @return {@code true} if array execution can proceed
	 */
	public boolean readyForArrayExecution() {
		// Both the plan-level state and the per-action lists must agree. A plan marked READY still
		// gives false if no execution passed the ready filter or any action flags fallback.
		return readiness.readyForArrayExecution()
				&& !readyExecutions.isEmpty()
				&& fallbackExecutions.isEmpty();
	}

	/**
	 * Invokes the first ready execution.
	 *
	 * @param argument foreign value to convert
	 * @return converted value
	 * @throws Throwable if the route cannot execute
	 */
	public Object invokeFirst(Object argument) throws Throwable {
		// Earlier executions that are not ready are skipped; only the first ready one in plan
		// order is invoked.
		ArrayExecution execution = getFirstReadyExecution();
		// An empty plan, a no-work plan and a plan needing fallback all end here, since each
		// leaves the ready list empty.
		if (execution == null) {
			throw new IllegalStateException("XL 1.6U foreign-boundary array "
					+ "execution result has no ready execution.");
		}
		return execution.invoke(argument);
	}

	/**
	 * Execution view for one executable-action record.
	 */
	public static final class ArrayExecution {

		private final XL16UForeignBoundaryArrayExecutableActionReadiness readiness;
		private final XL16UForeignBoundaryArrayExecutableActionPlan
				.ArrayExecutableAction action;
		private final int executionIndex;
		private final String executionId;

		private static ArrayExecution fromAction(
				XL16UForeignBoundaryArrayExecutableActionReadiness readiness,
				XL16UForeignBoundaryArrayExecutableActionPlan.ArrayExecutableAction action,
				int index) {
			return new ArrayExecution(readiness, action, index);
		}

		private ArrayExecution(
				XL16UForeignBoundaryArrayExecutableActionReadiness readiness,
				XL16UForeignBoundaryArrayExecutableActionPlan.ArrayExecutableAction action,
				int index) {
			this.readiness = XL16UContracts.requireNotNull(readiness, "readiness");
			this.action = XL16UContracts.requireNotNull(action, "action");
			this.executionIndex = index;
			// The index makes the id distinct per position; for example, action id "a" at index 2
			// gives "a#array-execution#2".
			this.executionId = action.getExecutableActionId()
					+ "#array-execution#" + index;
		}

		/**
		 * Returns the readiness facts behind this execution.
		 *
		 * @return readiness facts
		 */
		public XL16UForeignBoundaryArrayExecutableActionReadiness getReadiness() {
			return readiness;
		}

		/**
		 * Returns the backing executable-action record.
		 *
		 * @return executable-action record
		 */
		public XL16UForeignBoundaryArrayExecutableActionPlan
				.ArrayExecutableAction getAction() {
			return action;
		}

		/**
		 * Returns the execution index.
		 *
		 * @return execution index
		 */
		public int getExecutionIndex() {
			return executionIndex;
		}

		/**
		 * Returns the execution identifier.
		 *
		 * @return execution identifier
		 */
		public String getExecutionId() {
			return executionId;
		}

		/**
		 * Returns the source expression text.
		 *
		 * @return source expression text
		 */
		public String getSourceExpressionText() {
			return action.getSourceExpressionText();
		}

		/**
		 * Returns the execution descriptor.
		 *
		 * @return execution descriptor
		 */
		public String getExecutionDescriptor() {
			return action.getExecutionDescriptor();
		}

		/**
		 * Returns the number of emitted instructions.
		 *
		 * @return emitted instruction count
		 */
		public int getEmittedInstructionCount() {
			return action.getEmittedInstructionCount();
		}

		/**
		 * Returns the readiness blocker reason if this execution is not ready.
		 *
		 * @return blocker reason, or {@code null}
		 */
		public String getBlockerReason() {
			// The reason is the plan-level one, so it may describe a different action (the plan's
			// first fallback action). When the plan is READY but this action is not, the plan
			// reason is null, so null here does not by itself mean ready.
			return readyForArrayExecution() ? null : readiness.getBlockerReason();
		}

		/**
		 * Returns the compatibility fallback route kind identifier for this
		 * execution, or {@code null}.
		 *
		 * @return compatibility fallback route kind identifier, or {@code null}
		 */
		public String getFirstCompatibilityFallbackRouteKindId() {
			return requiresCompatibilitySourceFallback()
					? action.getFirstCompatibilityFallbackRouteKindId()
					: null;
		}

		/**
		 * Returns the compatibility fallback route reason for this execution,
		 * or {@code null}.
		 *
		 * @return compatibility fallback route reason, or {@code null}
		 */
		public String getFirstCompatibilityFallbackRouteReason() {
			return requiresCompatibilitySourceFallback()
					? action.getFirstCompatibilityFallbackRouteReason()
					: null;
		}

		/**
		 * Invokes this execution.
		 *
		 * @param argument foreign value to convert
		 * @return converted value
		 * @throws Throwable if the route cannot execute
		 */
		public Object invoke(Object argument) throws Throwable {
			// The check repeats the plan and action conditions so that an action which is ready on
			// its own is not run while its plan needs fallback.
			if (!readyForArrayExecution()) {
				throw new IllegalStateException("XL 1.6U foreign-boundary array "
						+ "execution is not ready.");
			}
			return action.invoke(argument);
		}

		/**
		 * Returns whether this execution can execute.
		 *
		 * @return {@code true} if ready
		 */
		public boolean readyForArrayExecution() {
			// Both must hold; any fallback action elsewhere in the plan blocks every execution.
			return readiness.readyForArrayExecution()
					&& action.readyForArrayExecution();
		}

		/**
		 * Returns whether this execution has no physical-array work.
		 *
		 * @return {@code true} if this is no-work
		 */
		public boolean hasNoArrayWork() {
			return action.hasNoArrayWork();
		}

		/**
		 * Returns whether this execution requires compatibility fallback.
		 *
		 * @return {@code true} if fallback is required
		 */
		public boolean requiresCompatibilitySourceFallback() {
			return action.requiresCompatibilitySourceFallback();
		}
	}
}
