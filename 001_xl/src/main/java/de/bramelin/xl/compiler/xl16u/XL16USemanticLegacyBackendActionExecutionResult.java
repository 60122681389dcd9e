/*
 * Takes an action attachment result and wraps each of its attached actions in an executed action,
 * keeping the same order. It then splits those executed actions into source-owned,
 * expression-callable and metadata lists by looking up each one's attached action in the
 * attachment result's matching category list. All lists are computed once in the private
 * constructor, reached through fromActionAttachmentResult, and stored unmodifiable. Counts and
 * readiness checks mirror the attachment stage: they compare this stage's counts with the
 * attachment result's counts and combine the outcome with that result's readiness and fallback
 * answers, so a failure at an earlier stage carries through here.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class XL16USemanticLegacyBackendActionExecutionResult {

	private final XL16USemanticLegacyBackendActionAttachmentResult actionAttachmentResult;
	private final List<ExecutedAction> executedActions;
	private final List<ExecutedAction> sourceOwnedActions;
	private final List<ExecutedAction> expressionCallableActions;
	private final List<ExecutedAction> metadataActions;

	static XL16USemanticLegacyBackendActionExecutionResult fromActionAttachmentResult(
		XL16USemanticLegacyBackendActionAttachmentResult actionAttachmentResult)
	{
		return new XL16USemanticLegacyBackendActionExecutionResult( actionAttachmentResult );
	}

	private XL16USemanticLegacyBackendActionExecutionResult(
		XL16USemanticLegacyBackendActionAttachmentResult actionAttachmentResult)
	{
		this.actionAttachmentResult =
			XL16UContracts.requireNotNull( actionAttachmentResult, "actionAttachmentResult" );
		// The executed list is built before the selections below, which filter it rather than
		// wrapping the attachment result's category lists again.
		this.executedActions = executeActions( actionAttachmentResult.getAttachedActions() );
		this.sourceOwnedActions =
			selectByAttachedActions(
				executedActions,
				actionAttachmentResult.getSourceOwnedActions() );
		this.expressionCallableActions =
			selectByAttachedActions(
				executedActions,
				actionAttachmentResult.getExpressionCallableActions() );
		this.metadataActions =
			selectByAttachedActions(
				executedActions,
				actionAttachmentResult.getMetadataActions() );
	}

	/**
	 * Maps one to one: each attached action becomes exactly one executed action at the same
	 * position, and an empty input gives an empty unmodifiable list.
	 */
	private static List<ExecutedAction> executeActions(
		List<XL16USemanticLegacyBackendActionAttachmentResult.AttachedAction> attachedActions)
	{
		ArrayList<ExecutedAction> actions =
			new ArrayList<ExecutedAction>( attachedActions.size() );
		for ( XL16USemanticLegacyBackendActionAttachmentResult.AttachedAction attachedAction :
			attachedActions )
		{
			actions.add( ExecutedAction.fromAttachedAction( attachedAction ) );
		}
		return Collections.unmodifiableList( actions );
	}

	/**
	 * Matching uses a HashSet of AttachedAction, which has no equals or hashCode of its own, so it
	 * works by identity. Matches are found because the attachment result's category lists hold the
	 * same AttachedAction objects as its full list. Output order follows the executed list.
	 */
	private static List<ExecutedAction> selectByAttachedActions(
		List<ExecutedAction> actions,
		List<XL16USemanticLegacyBackendActionAttachmentResult.AttachedAction> attachedActions)
	{
		Set<XL16USemanticLegacyBackendActionAttachmentResult.AttachedAction> selectedActions =
			new HashSet<XL16USemanticLegacyBackendActionAttachmentResult.AttachedAction>(
				attachedActions );
		ArrayList<ExecutedAction> selected = new ArrayList<ExecutedAction>();
		for ( ExecutedAction action : actions )
		{
			if ( selectedActions.contains( action.getAttachedAction() ) )
			{
				selected.add( action );
			}
		}
		return Collections.unmodifiableList( selected );
	}

	public XL16USemanticLegacyBackendActionAttachmentResult getActionAttachmentResult()
	{
		return actionAttachmentResult;
	}

	public List<ExecutedAction> getExecutedActions()
	{
		return executedActions;
	}

	public List<ExecutedAction> getSourceOwnedActions()
	{
		return sourceOwnedActions;
	}

	public List<ExecutedAction> getExpressionCallableActions()
	{
		return expressionCallableActions;
	}

	public List<ExecutedAction> getMetadataActions()
	{
		return metadataActions;
	}

	/**
	 * Null when nothing was executed, as for the other getFirst methods here.
	 */
	public ExecutedAction getFirstExecutedAction()
	{
		return executedActions.isEmpty() ? null : executedActions.get( 0 );
	}

	public ExecutedAction getFirstSourceOwnedAction()
	{
		return sourceOwnedActions.isEmpty() ? null : sourceOwnedActions.get( 0 );
	}

	public ExecutedAction getFirstExpressionCallableAction()
	{
		return expressionCallableActions.isEmpty() ? null : expressionCallableActions.get( 0 );
	}

	public ExecutedAction getFirstMetadataAction()
	{
		return metadataActions.isEmpty() ? null : metadataActions.get( 0 );
	}

	public int getExecutedActionCount()
	{
		return executedActions.size();
	}

	/**
	 * The operation goes through XL16UContracts.requireNotNull and is then compared by reference
	 * (==); an operation with no actions gives 0.
	 */
	public int getExecutedActionCount(
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation required =
			XL16UContracts.requireNotNull( operation, "operation" );
		int count = 0;
		for ( ExecutedAction action : executedActions )
		{
			if ( action.getOperation() == required )
			{
				count++;
			}
		}
		return count;
	}

	public int getSourceOwnedActionCount()
	{
		return sourceOwnedActions.size();
	}

	public int getExpressionCallableActionCount()
	{
		return expressionCallableActions.size();
	}

	public int getMetadataActionCount()
	{
		return metadataActions.size();
	}

	/**
	 * Compares this stage's size with the attachment result's count; for example, 4 attached
	 * actions produce 4 executed actions, and the two counts then match.
	 */
	public boolean executedAllAttachedActions()
	{
		return getExecutedActionCount() == actionAttachmentResult.getAttachedActionCount();
	}

	/**
	 * Counts only the actions of the given operation on both sides, so one operation can match
	 * while another does not.
	 */
	public boolean executedAllAttachedActions(
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		return getExecutedActionCount( operation )
			== actionAttachmentResult.getAttachedActionCount( operation );
	}

	/**
	 * Short-circuits, so execution counts are compared only when the attachment stage reports
	 * ready, and that readiness in turn requires the emission stage to be ready.
	 */
	public boolean readyForSemanticLegacyBackendActionExecution()
	{
		return actionAttachmentResult.readyForSemanticLegacyBackendActionAttachment()
			&& executedAllAttachedActions();
	}

	public boolean readyForSemanticLegacyBackendActionExecution(
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		return actionAttachmentResult.readyForSemanticLegacyBackendActionAttachment( operation )
			&& executedAllAttachedActions( operation );
	}

	/**
	 * True if any earlier stage asks for the fallback or this stage is not ready; because
	 * readiness here includes attachment readiness, an attachment count mismatch alone is enough.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return actionAttachmentResult.requiresCompatibilitySourceFallback()
			|| !readyForSemanticLegacyBackendActionExecution();
	}

	/**
	 * Wraps one attached action. Its getters delegate to that action, which reads the emitted
	 * node, so the AST, token type, text and category flags all come from the emitted node.
	 */
	public static final class ExecutedAction
	{
		private final XL16USemanticLegacyBackendActionAttachmentResult.AttachedAction attachedAction;
		private final String executionId;

		private static ExecutedAction fromAttachedAction(
			XL16USemanticLegacyBackendActionAttachmentResult.AttachedAction attachedAction)
		{
			return new ExecutedAction( attachedAction );
		}

		private ExecutedAction(
			XL16USemanticLegacyBackendActionAttachmentResult.AttachedAction attachedAction)
		{
			this.attachedAction =
				XL16UContracts.requireNotNull( attachedAction, "attachedAction" );
			// Builds on the action id, so ids chain: an emission id of n1 yields
			// n1#semantic-legacy-backend-action-attached#semantic-legacy-backend-action-executed.
			this.executionId =
				attachedAction.getActionId() + "#semantic-legacy-backend-action-executed";
		}

		public XL16USemanticLegacyBackendActionAttachmentResult.AttachedAction getAttachedAction()
		{
			return attachedAction;
		}

		public String getExecutionId()
		{
			return executionId;
		}

		public AST getExecutedAst()
		{
			return attachedAction.getAttachedAst();
		}

		public int getExecutedTokenType()
		{
			return attachedAction.getAttachedTokenType();
		}

		public String getExecutedText()
		{
			return attachedAction.getAttachedText();
		}

		public XL16USemanticLegacyBackendConsumptionPreparedWork.Operation getOperation()
		{
			return attachedAction.getOperation();
		}

		public boolean isSourceOwnedExecution()
		{
			return attachedAction.isSourceOwnedAction();
		}

		public boolean isExpressionCallableExecution()
		{
			return attachedAction.isExpressionCallableAction();
		}

		public boolean isMetadataExecution()
		{
			return attachedAction.isMetadataAction();
		}
	}
}
