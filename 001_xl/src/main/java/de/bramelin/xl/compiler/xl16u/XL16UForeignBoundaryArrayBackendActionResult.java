/*
 * Wraps each array execution of an execution result in a backend action and sorts the actions into
 * ready, no-work and fallback views. All four lists are unmodifiable and built once in the
 * constructor. Unlike the action request plan, actions store no kind of their own: each readiness
 * question is forwarded to the wrapped execution, so the views reflect what the executions
 * reported while the constructor ran. invokeFirst runs the earliest ready action.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UForeignBoundaryArrayBackendActionResult {
	public static XL16UForeignBoundaryArrayBackendActionResult fromExecutionResult(
			XL16UForeignBoundaryArrayExecutionResult executionResult) {
		return new XL16UForeignBoundaryArrayBackendActionResult(executionResult);
	}

	private final XL16UForeignBoundaryArrayExecutionResult executionResult;
	/**
	 * Holds one action per execution in iteration order; the other three lists are filtered
	 * subsets of it in the same order.
	 */
	private final List<ArrayBackendAction> backendActions;
	private final List<ArrayBackendAction> readyBackendActions;
	private final List<ArrayBackendAction> noWorkBackendActions;
	private final List<ArrayBackendAction> fallbackBackendActions;

	private XL16UForeignBoundaryArrayBackendActionResult(
			XL16UForeignBoundaryArrayExecutionResult executionResult) {
		this.executionResult =
				XL16UContracts.requireNotNull(executionResult, "executionResult");
		// Must be built before the filters, which all scan backendActions.
		this.backendActions =
				Collections.unmodifiableList(createActions(executionResult));
		this.readyBackendActions =
				Collections.unmodifiableList(filterReady(backendActions));
		this.noWorkBackendActions =
				Collections.unmodifiableList(filterNoWork(backendActions));
		this.fallbackBackendActions =
				Collections.unmodifiableList(filterFallback(backendActions));
	}

	private static List<ArrayBackendAction> createActions(
			XL16UForeignBoundaryArrayExecutionResult executionResult) {
		ArrayList<ArrayBackendAction> result =
				new ArrayList<>(executionResult.getExecutionCount());

		for (XL16UForeignBoundaryArrayExecutionResult.ArrayExecution execution : executionResult.getExecutions()) {
			// The index is the list size before adding, so actions are numbered 0, 1, 2 in
			// execution order.
			result.add(ArrayBackendAction.fromExecution(execution, result.size()));
		}

		return result;
	}

	private static List<ArrayBackendAction> filterReady(
			List<ArrayBackendAction> actions) {
		// The execution answers each filter's question separately, so this class does not itself
		// guarantee that an action lands in exactly one view.
		ArrayList<ArrayBackendAction> result = new ArrayList<>();

		for (ArrayBackendAction action : actions) {
			if (action.readyForBackendArrayAction()) {
				result.add(action);
			}
		}

		return result;
	}

	private static List<ArrayBackendAction> filterNoWork(
			List<ArrayBackendAction> actions) {
		ArrayList<ArrayBackendAction> result = new ArrayList<>();

		for (ArrayBackendAction action : actions) {
			if (action.hasNoArrayWork()) {
				result.add(action);
			}
		}

		return result;
	}

	private static List<ArrayBackendAction> filterFallback(
			List<ArrayBackendAction> actions) {
		ArrayList<ArrayBackendAction> result = new ArrayList<>();

		for (ArrayBackendAction action : actions) {
			if (action.requiresCompatibilitySourceFallback()) {
				result.add(action);
			}
		}

		return result;
	}

	public XL16UForeignBoundaryArrayExecutionResult getExecutionResult() {
		return executionResult;
	}

	public List<ArrayBackendAction> getBackendActions() {
		return backendActions;
	}

	public ArrayBackendAction getFirstBackendAction() {
		return backendActions.isEmpty() ? null : backendActions.get(0);
	}

	public ArrayBackendAction getFirstReadyBackendAction() {
		return readyBackendActions.isEmpty()
				? null
				: readyBackendActions.get(0);
	}

	public ArrayBackendAction getFirstNoWorkBackendAction() {
		return noWorkBackendActions.isEmpty()
				? null
				: noWorkBackendActions.get(0);
	}

	public ArrayBackendAction getFirstFallbackBackendAction() {
		return fallbackBackendActions.isEmpty()
				? null
				: fallbackBackendActions.get(0);
	}

	public int getBackendActionCount() {
		return backendActions.size();
	}

	public int getReadyBackendActionCount() {
		return readyBackendActions.size();
	}

	public int getNoWorkBackendActionCount() {
		return noWorkBackendActions.size();
	}

	public int getFallbackBackendActionCount() {
		return fallbackBackendActions.size();
	}

	public List<ArrayBackendAction> getReadyBackendActions() {
		return readyBackendActions;
	}

	public List<ArrayBackendAction> getNoWorkBackendActions() {
		return noWorkBackendActions;
	}

	public List<ArrayBackendAction> getFallbackBackendActions() {
		return fallbackBackendActions;
	}

	public String getFirstCompatibilityFallbackRouteKindId() {
		ArrayBackendAction action = getFirstFallbackBackendAction();
		return action == null
				? null
				: action.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getFirstCompatibilityFallbackRouteReason() {
		ArrayBackendAction action = getFirstFallbackBackendAction();
		return action == null
				? null
				: action.getFirstCompatibilityFallbackRouteReason();
	}

	public boolean readyForBackendArrayActions() {
		// True only if at least one action is ready and none needs a fallback; no-work actions do
		// not affect the answer.
		return !readyBackendActions.isEmpty()
				&& fallbackBackendActions.isEmpty();
	}

	public Object invokeFirst(Object argument) throws Throwable {
		// Runs the first ready action and passes through whatever it returns or throws. It checks
		// only that a ready action exists, not readyForBackendArrayActions, so it still runs when
		// fallback actions are present.
		ArrayBackendAction action = getFirstReadyBackendAction();

		if (action == null) {
			// Reached when no action is ready, including when there are no executions at all.
			throw new IllegalStateException(
					"array backend action result has no ready action");
		}

		return action.invoke(argument);
	}

	/**
	 * Pairs one execution with its position; every getter except the id and index reads through to
	 * the execution.
	 */
	static final class ArrayBackendAction {
		private final XL16UForeignBoundaryArrayExecutionResult.ArrayExecution execution;
		private final int backendActionIndex;
		private final String backendActionId;

		private static ArrayBackendAction fromExecution(
				XL16UForeignBoundaryArrayExecutionResult.ArrayExecution execution,
				int index) {
			return new ArrayBackendAction(execution, index);
		}

		private ArrayBackendAction(
				XL16UForeignBoundaryArrayExecutionResult.ArrayExecution execution,
				int index) {
			this.execution = XL16UContracts.requireNotNull(execution, "execution");
			this.backendActionIndex = index;
			// Combines the execution's id with the local index, e.g. execution id E at index 2
			// gives E#backend-array-action#2.
			this.backendActionId = execution.getExecutionId()
					+ "#backend-array-action#"
					+ index;
		}

		public XL16UForeignBoundaryArrayExecutionResult.ArrayExecution getExecution() {
			return execution;
		}

		public int getBackendActionIndex() {
			return backendActionIndex;
		}

		public String getBackendActionId() {
			return backendActionId;
		}

		public String getSourceExpressionText() {
			return execution.getSourceExpressionText();
		}

		public String getExecutionDescriptor() {
			return execution.getExecutionDescriptor();
		}

		public int getEmittedInstructionCount() {
			return execution.getEmittedInstructionCount();
		}

		public String getBlockerReason() {
			return execution.getBlockerReason();
		}

		public Object invoke(Object argument) throws Throwable {
			// Delegates directly, so any Throwable from the execution reaches the caller
			// unchanged.
			return execution.invoke(argument);
		}

		public String getFirstCompatibilityFallbackRouteKindId() {
			// Route details are returned only while the execution reports that it needs a
			// fallback; otherwise null, without reading them.
			return requiresCompatibilitySourceFallback()
					? execution.getFirstCompatibilityFallbackRouteKindId()
					: null;
		}

		public String getFirstCompatibilityFallbackRouteReason() {
			return requiresCompatibilitySourceFallback()
					? execution.getFirstCompatibilityFallbackRouteReason()
					: null;
		}

		public boolean readyForBackendArrayAction() {
			// Evaluated on each call and not stored, unlike the fixed kind in the request plan.
			return execution.readyForArrayExecution();
		}

		public boolean hasNoArrayWork() {
			return execution.hasNoArrayWork();
		}

		public boolean requiresCompatibilitySourceFallback() {
			return execution.requiresCompatibilitySourceFallback();
		}
	}
}
