/*
 * Wraps an action attachment result, turns each attached action into an executed action, and
 * regroups them by the same families. The constructor first maps the full attached list in order,
 * then filters it against each of the attachment result's family lists. Each executed action holds
 * the very attached action it came from, and attached actions compare by identity. So every family
 * list here has the same members and order as its counterpart in the attachment result. Readiness
 * and fallback chain onto the attachment result, which in turn chains onto the emission result.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult
{

	private final XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult actionAttachmentResult;
	private final List<ExecutedBehaviorAction> executedActions;
	private final List<ExecutedBehaviorAction> atomActions;
	private final List<ExecutedBehaviorAction> returnActions;
	private final List<ExecutedBehaviorAction> assignmentActions;
	private final List<ExecutedBehaviorAction> incrementActions;
	private final List<ExecutedBehaviorAction> variableDefActions;

	static XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult fromActionAttachmentResult
		(XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult actionAttachmentResult)
	{

		return new XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult
			(actionAttachmentResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult
		(XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult actionAttachmentResult)
	{

		this.actionAttachmentResult =
			XL16UContracts.requireNotNull(actionAttachmentResult, "actionAttachmentResult");
		// Must be built before the family selections below, which filter this list.
		this.executedActions = executeActions(actionAttachmentResult.getAttachedActions());
		this.atomActions = selectByAttachedActions(executedActions, actionAttachmentResult.getAtomActions());
		this.returnActions = selectByAttachedActions(executedActions, actionAttachmentResult.getReturnActions());
		this.assignmentActions =
			selectByAttachedActions(executedActions, actionAttachmentResult.getAssignmentActions());
		this.incrementActions =
			selectByAttachedActions(executedActions, actionAttachmentResult.getIncrementActions());
		this.variableDefActions =
			selectByAttachedActions(executedActions, actionAttachmentResult.getVariableDefActions());
	}

	private static List<ExecutedBehaviorAction> executeActions
		(List<XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult.AttachedBehaviorAction> attachedActions)
	{
		// One executed action per attached action, in the same order.
		ArrayList<ExecutedBehaviorAction> actions = new ArrayList<ExecutedBehaviorAction>(attachedActions.size());
		for (XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult.AttachedBehaviorAction attachedAction
			: attachedActions)
		{
			actions.add(ExecutedBehaviorAction.fromAttachedAction(attachedAction));
		}
		return Collections.unmodifiableList(actions);
	}

	private static List<ExecutedBehaviorAction> selectByAttachedActions
		(List<ExecutedBehaviorAction> actions,
		 List<XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult.AttachedBehaviorAction> attachedActions)
	{

		// The set holds attached actions, which compare by identity, so only executed actions
		// wrapping those exact objects are selected; order follows executedActions.
		Set<XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult.AttachedBehaviorAction>
			selectedActions =
				new HashSet<XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult.AttachedBehaviorAction>
				(attachedActions);
		ArrayList<ExecutedBehaviorAction> selected = new ArrayList<ExecutedBehaviorAction>();
		for (ExecutedBehaviorAction action : actions)
		{
			if (selectedActions.contains(action.getAttachedAction()))
			{
				selected.add(action);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	public XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult getActionAttachmentResult()
	{

		return actionAttachmentResult;
	}

	public List<ExecutedBehaviorAction> getExecutedActions()
	{
		return executedActions;
	}

	public List<ExecutedBehaviorAction> getAtomActions()
	{
		return atomActions;
	}

	public List<ExecutedBehaviorAction> getReturnActions()
	{
		return returnActions;
	}

	public List<ExecutedBehaviorAction> getAssignmentActions()
	{
		return assignmentActions;
	}

	public List<ExecutedBehaviorAction> getIncrementActions()
	{
		return incrementActions;
	}

	public List<ExecutedBehaviorAction> getVariableDefActions()
	{
		return variableDefActions;
	}

	/**
	 * Null when nothing was executed, as for the first assignment and atom getters.
	 */
	public ExecutedBehaviorAction getFirstExecutedAction()
	{
		return executedActions.isEmpty() ? null : executedActions.get(0);
	}

	public ExecutedBehaviorAction getFirstAssignmentAction()
	{
		return assignmentActions.isEmpty() ? null : assignmentActions.get(0);
	}

	public ExecutedBehaviorAction getFirstAtomAction()
	{
		return atomActions.isEmpty() ? null : atomActions.get(0);
	}

	public int getExecutedActionCount()
	{
		return executedActions.size();
	}

	public int getAtomActionCount()
	{
		return atomActions.size();
	}

	public int getReturnActionCount()
	{
		return returnActions.size();
	}

	public int getAssignmentActionCount()
	{
		return assignmentActions.size();
	}

	public int getIncrementActionCount()
	{
		return incrementActions.size();
	}

	public int getVariableDefActionCount()
	{
		return variableDefActions.size();
	}

	public boolean executedAllAttachedBehaviorActions()
	{
		// executeActions creates one action per attached action, so this compares the executed
		// list's size with the attachment result's own count.
		return getExecutedActionCount() == actionAttachmentResult.getAttachedActionCount();
	}

	public boolean readyForBehaviorActionExecution()
	{
		// Through readyForBehaviorActionAttachment, this also requires the emission stage to be
		// ready.
		return actionAttachmentResult.readyForBehaviorActionAttachment() && executedAllAttachedBehaviorActions();
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// A fallback needed at the attachment or emission stage carries through to here.
		return actionAttachmentResult.requiresCompatibilitySourceFallback()
			|| !readyForBehaviorActionExecution();
	}

	/**
	 * Also lacks equals and hashCode overrides, so it compares by identity.
	 */
	public static final class ExecutedBehaviorAction
	{
		private final XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult.AttachedBehaviorAction attachedAction;
		private final String executionId;
		private final AST executedAst;

		private static ExecutedBehaviorAction fromAttachedAction
			(XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult.AttachedBehaviorAction attachedAction)
		{
			return new ExecutedBehaviorAction(attachedAction);
		}

		private ExecutedBehaviorAction
			(XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult.AttachedBehaviorAction attachedAction)
		{
			this.attachedAction =
				XL16UContracts.requireNotNull(attachedAction, "attachedAction");
			// The same AST object the attached action holds, which is the emitted node's AST.
			this.executedAst = attachedAction.getAttachedAst();
			// Appends to the attachment id, so "n1#action-attached" becomes
			// "n1#action-attached#action-executed".
			this.executionId = attachedAction.getAttachmentId() + "#action-executed";
		}

		public XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult.AttachedBehaviorAction
			getAttachedAction()
		{

			return attachedAction;
		}

		public String getExecutionId()
		{
			return executionId;
		}

		public AST getExecutedAst()
		{
			return executedAst;
		}

		public int getExecutedTokenType()
		{
			return executedAst.getType();
		}

		public String getExecutedText()
		{
			return executedAst.getText();
		}

		/**
		 * Child shape is read from the shared AST on each call, so changes to that AST show up
		 * here.
		 */
		public AST getExecutedFirstChild()
		{
			return XL16UAstShape.firstChild(executedAst);
		}

		public int getExecutedChildCount()
		{
			return XL16UAstShape.childCount(executedAst);
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
			getOperation()
		{
			// Operation and slice come from the attached action, which reads them from its emitted
			// node.
			return attachedAction.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return attachedAction.getSlice();
		}
	}
}
