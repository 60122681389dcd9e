/*
 * Records the execution of a commit-app-state tail dispatch plan by wrapping each planned
 * DispatchItem in an ExecutedTailDispatch, in the plan's order. Each executed dispatch reads its
 * AST, token, text, slice and operation through its dispatch item, which reads them from the tail
 * record. The per-operation lists are filled by matching executed dispatches against the plan's
 * own per-operation item lists. Execution readiness depends on the plan's dispatch readiness and
 * on count checks. The fallback flag adds execution readiness to the plan's own fallback flag.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * XL16U-owned execution bookkeeping result for dispatched commit-app-state tail
 * records.
 */
final class XL16UCommitAppStateTailExecutionResult
{

	/**
	 * One executed dispatch created from a planned commit-app-state tail
	 * dispatch item.
	 */
	public static final class ExecutedTailDispatch
	{

		/**
		 * Execution modes of commit-app-state tail dispatches.
		 */
		public enum ExecutionMode
		{
			/**
			 * The only constant, so every executed dispatch is given this mode.
			 */
			XL16U_COMMIT_APP_STATE_TAIL_EXECUTION
		}

		private final XL16UCommitAppStateTailDispatchPlan.DispatchItem dispatchItem;

		private final String executionId;

		private final ExecutionMode executionMode;

		private static ExecutedTailDispatch fromDispatchItem (
			XL16UCommitAppStateTailDispatchPlan.DispatchItem dispatchItem)
		{
			return new ExecutedTailDispatch (dispatchItem);
		}

		private ExecutedTailDispatch (
			XL16UCommitAppStateTailDispatchPlan.DispatchItem dispatchItem)
		{
			this.dispatchItem =
				XL16UContracts.requireNotNull (dispatchItem, "dispatchItem");
			this.executionMode = ExecutionMode.XL16U_COMMIT_APP_STATE_TAIL_EXECUTION;
			// Appends a suffix to the dispatch id, so tail id t1 becomes
			// t1#commit-app-state-tail-dispatch#tail-executed.
			this.executionId =
				dispatchItem.getDispatchId () + "#tail-executed";
		}

		public XL16UCommitAppStateTailDispatchPlan.DispatchItem getDispatchItem ()
		{
			return dispatchItem;
		}

		public String getExecutionId ()
		{
			return executionId;
		}

		public ExecutionMode getExecutionMode ()
		{
			return executionMode;
		}

		public AST getExecutionAst ()
		{
			// The execution accessors read the dispatch item on each call rather than caching its
			// values.
			return dispatchItem.getDispatchAst ();
		}

		public int getExecutionTokenType ()
		{
			return dispatchItem.getDispatchTokenType ();
		}

		public String getExecutionText ()
		{
			return dispatchItem.getDispatchText ();
		}

		public AST getExecutionFirstChild ()
		{
			return dispatchItem.getDispatchFirstChild ();
		}

		public int getExecutionChildCount ()
		{
			return dispatchItem.getDispatchChildCount ();
		}

		public String getTargetBackendNodeKind ()
		{
			return dispatchItem.getTargetBackendNodeKind ();
		}

		public XL16UBackendMigrationSlice getSlice ()
		{
			return dispatchItem.getSlice ();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation ()
		{
			return dispatchItem.getOperation ();
		}

		public boolean isCommitAppStateTailExecutionRecord ()
		{
			// Returns true for every instance without looking at the dispatch item.
			return true;
		}
	}

	private final XL16UCommitAppStateTailDispatchPlan dispatchPlan;

	/**
	 * Holds one entry per plan item in plan order. The per-operation lists below hold these same
	 * instances.
	 */
	private final List<ExecutedTailDispatch> executedDispatches;

	private final List<ExecutedTailDispatch> atomDispatches;

	private final List<ExecutedTailDispatch> returnDispatches;

	private final List<ExecutedTailDispatch> assignmentDispatches;

	private final List<ExecutedTailDispatch> incrementDispatches;

	private final List<ExecutedTailDispatch> variableDefDispatches;

	private final List<ExecutedTailDispatch> unsupportedDispatches;

	static XL16UCommitAppStateTailExecutionResult fromDispatchPlan (
		XL16UCommitAppStateTailDispatchPlan dispatchPlan)
	{
		return new XL16UCommitAppStateTailExecutionResult (dispatchPlan);
	}

	private XL16UCommitAppStateTailExecutionResult (
		XL16UCommitAppStateTailDispatchPlan dispatchPlan)
	{
		this.dispatchPlan =
			XL16UContracts.requireNotNull (dispatchPlan, "dispatchPlan");
		// Must be assigned before the selections below, which filter this list.
		this.executedDispatches = executeDispatches (dispatchPlan
			.getDispatchItems ());
		this.atomDispatches = selectByDispatchItems (executedDispatches,
			dispatchPlan.getAtomItems ());
		this.returnDispatches = selectByDispatchItems (executedDispatches,
			dispatchPlan.getReturnItems ());
		this.assignmentDispatches = selectByDispatchItems (executedDispatches,
			dispatchPlan.getAssignmentItems ());
		this.incrementDispatches = selectByDispatchItems (executedDispatches,
			dispatchPlan.getIncrementItems ());
		this.variableDefDispatches = selectByDispatchItems (executedDispatches,
			dispatchPlan.getVariableDefItems ());
		this.unsupportedDispatches = selectByDispatchItems (executedDispatches,
			dispatchPlan.getUnsupportedItems ());
	}

	/**
	 * Wraps each item one to one, so the result has exactly as many entries as the plan has items;
	 * an empty plan gives an empty list.
	 */
	private static List<ExecutedTailDispatch> executeDispatches (
		List<XL16UCommitAppStateTailDispatchPlan.DispatchItem> dispatchItems)
	{
		ArrayList<ExecutedTailDispatch> executed =
			new ArrayList<ExecutedTailDispatch> (dispatchItems.size ());
		for (XL16UCommitAppStateTailDispatchPlan.DispatchItem item : dispatchItems)
		{
			executed.add (ExecutedTailDispatch.fromDispatchItem (item));
		}
		return Collections.unmodifiableList (executed);
	}

	/**
	 * DispatchItem overrides neither equals nor hashCode, so the set matches by identity. This
	 * works because the plan's per-operation lists hold the same instances returned by
	 * getDispatchItems, which executeDispatches wrapped. The output follows the order of
	 * executedDispatches.
	 */
	private static List<ExecutedTailDispatch> selectByDispatchItems (
		List<ExecutedTailDispatch> executedDispatches,
		List<XL16UCommitAppStateTailDispatchPlan.DispatchItem> sourceItems)
	{
		Set<XL16UCommitAppStateTailDispatchPlan.DispatchItem> selected =
			new HashSet<XL16UCommitAppStateTailDispatchPlan.DispatchItem> (
				sourceItems);
		ArrayList<ExecutedTailDispatch> filtered =
			new ArrayList<ExecutedTailDispatch> ();
		for (ExecutedTailDispatch dispatch : executedDispatches)
		{
			if (selected.contains (dispatch.getDispatchItem ()))
			{
				filtered.add (dispatch);
			}
		}
		return Collections.unmodifiableList (filtered);
	}

	public XL16UCommitAppStateTailDispatchPlan getDispatchPlan ()
	{
		return dispatchPlan;
	}

	public List<ExecutedTailDispatch> getExecutedDispatches ()
	{
		return executedDispatches;
	}

	public List<ExecutedTailDispatch> getAtomDispatches ()
	{
		return atomDispatches;
	}

	public List<ExecutedTailDispatch> getReturnDispatches ()
	{
		return returnDispatches;
	}

	public List<ExecutedTailDispatch> getAssignmentDispatches ()
	{
		return assignmentDispatches;
	}

	public List<ExecutedTailDispatch> getIncrementDispatches ()
	{
		return incrementDispatches;
	}

	public List<ExecutedTailDispatch> getVariableDefDispatches ()
	{
		return variableDefDispatches;
	}

	public List<ExecutedTailDispatch> getUnsupportedDispatches ()
	{
		return unsupportedDispatches;
	}

	public ExecutedTailDispatch getFirstExecutedDispatch ()
	{
		// Returns null when no dispatch exists rather than throwing.
		return executedDispatches.isEmpty () ? null
			: executedDispatches.get (0);
	}

	public ExecutedTailDispatch getFirstAssignmentDispatch ()
	{
		return assignmentDispatches.isEmpty () ? null
			: assignmentDispatches.get (0);
	}

	public ExecutedTailDispatch getFirstAtomDispatch ()
	{
		return atomDispatches.isEmpty () ? null
			: atomDispatches.get (0);
	}

	public int getExecutedDispatchCount ()
	{
		return executedDispatches.size ();
	}

	/**
	 * Counts over all executed dispatches by the operation each reads through its dispatch item.
	 */
	public int getExecutedDispatchCount (
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
			XL16UContracts.requireNotNull (operation, "operation");
		int count = 0;
		for (ExecutedTailDispatch dispatch : executedDispatches)
		{
			if (dispatch.getOperation () == required)
			{
				count++;
			}
		}
		return count;
	}

	public int getAtomDispatchCount ()
	{
		return atomDispatches.size ();
	}

	public int getReturnDispatchCount ()
	{
		return returnDispatches.size ();
	}

	public int getAssignmentDispatchCount ()
	{
		return assignmentDispatches.size ();
	}

	public int getIncrementDispatchCount ()
	{
		return incrementDispatches.size ();
	}

	public int getVariableDefDispatchCount ()
	{
		return variableDefDispatches.size ();
	}

	public int getUnsupportedDispatchCount ()
	{
		return unsupportedDispatches.size ();
	}

	public boolean executedEveryDispatchItem ()
	{
		// Both sides count the plan's item list, which executeDispatches maps one to one, so this
		// is true for every result built by the factory. Readiness therefore depends on the plan.
		return getExecutedDispatchCount () == dispatchPlan.getDispatchItemCount ();
	}

	public boolean executedEveryDispatchItem (
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// Both counts come from the operations of the same dispatch items, one from the executed
		// wrappers and one from the plan.
		return getExecutedDispatchCount (operation) == dispatchPlan
			.getDispatchItemCount (operation);
	}

	public boolean readyForCommitAppStateTailExecution ()
	{
		// For example, a plan whose route is not ready makes this false even though zero items
		// were executed for zero planned.
		return dispatchPlan.readyForCommitAppStateTailDispatch ()
			&& executedEveryDispatchItem ();
	}

	public boolean readyForCommitAppStateTailExecution (
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return dispatchPlan.readyForCommitAppStateTailDispatch (operation)
			&& executedEveryDispatchItem (operation);
	}

	public boolean requiresCompatibilitySourceFallback ()
	{
		// Fallback is required when the plan requires it, or when either part of execution
		// readiness fails.
		return dispatchPlan.requiresCompatibilitySourceFallback ()
			|| !readyForCommitAppStateTailExecution ();
	}
}
