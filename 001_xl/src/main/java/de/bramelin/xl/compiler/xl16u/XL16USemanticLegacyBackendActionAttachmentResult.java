/*
 * Wraps an emission result and builds one attached action per emitted node, in the emitted order.
 * It then splits those actions into source-owned, expression-callable and metadata lists by
 * matching each action's node against the emission result's category node lists. Everything is
 * computed once in the private constructor, reached through fromEmissionResult, and each list is
 * stored unmodifiable, so later queries only read it. The count and readiness methods compare
 * these derived counts with the emission result's own counts and combine the outcome with that
 * result's readiness and fallback answers.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class XL16USemanticLegacyBackendActionAttachmentResult {

	/**
	 * Kept because the count, readiness and fallback checks consult the emission result again on
	 * each call instead of caching its answers.
	 */
	private final XL16USemanticLegacyBackendConsumptionEmissionResult emissionResult;
	private final List<AttachedAction> attachedActions;
	private final List<AttachedAction> sourceOwnedActions;
	private final List<AttachedAction> expressionCallableActions;
	private final List<AttachedAction> metadataActions;

	static XL16USemanticLegacyBackendActionAttachmentResult fromEmissionResult(
		XL16USemanticLegacyBackendConsumptionEmissionResult emissionResult)
	{
		return new XL16USemanticLegacyBackendActionAttachmentResult( emissionResult );
	}

	private XL16USemanticLegacyBackendActionAttachmentResult(
		XL16USemanticLegacyBackendConsumptionEmissionResult emissionResult)
	{
		// The attached list is built before the three selections, which filter it instead of
		// creating new actions.
		this.emissionResult = XL16UContracts.requireNotNull( emissionResult, "emissionResult" );
		this.attachedActions = attachActions( emissionResult.getEmittedNodes() );
		this.sourceOwnedActions = selectByEmittedNodes(
			attachedActions,
			emissionResult.getSourceOwnedNodes() );
		this.expressionCallableActions = selectByEmittedNodes(
			attachedActions,
			emissionResult.getExpressionCallableNodes() );
		this.metadataActions = selectByEmittedNodes(
			attachedActions,
			emissionResult.getMetadataNodes() );
	}

	/**
	 * Creates one action per list entry in input order; a node listed twice yields two distinct
	 * actions, and an empty list yields an empty unmodifiable list.
	 */
	private static List<AttachedAction> attachActions(
		List<XL16USemanticLegacyBackendConsumptionEmissionResult.EmittedNode> emittedNodes)
	{
		ArrayList<AttachedAction> actions =
			new ArrayList<AttachedAction>( emittedNodes.size() );
		for ( XL16USemanticLegacyBackendConsumptionEmissionResult.EmittedNode emittedNode :
			emittedNodes )
		{
			actions.add( AttachedAction.fromEmittedNode( emittedNode ) );
		}
		return Collections.unmodifiableList( actions );
	}

	/**
	 * Keeps the actions whose node appears in the category list, tested through a HashSet, so
	 * membership follows EmittedNode's equals and hashCode. Output order follows the full actions
	 * list, not the category list, and a category node with no matching action contributes
	 * nothing.
	 */
	private static List<AttachedAction> selectByEmittedNodes(
		List<AttachedAction> actions,
		List<XL16USemanticLegacyBackendConsumptionEmissionResult.EmittedNode> emittedNodes)
	{
		Set<XL16USemanticLegacyBackendConsumptionEmissionResult.EmittedNode> selectedNodes =
			new HashSet<XL16USemanticLegacyBackendConsumptionEmissionResult.EmittedNode>(
				emittedNodes );
		ArrayList<AttachedAction> selected = new ArrayList<AttachedAction>();
		for ( AttachedAction action : actions )
		{
			if ( selectedNodes.contains( action.getEmittedNode() ) )
			{
				selected.add( action );
			}
		}
		return Collections.unmodifiableList( selected );
	}

	public XL16USemanticLegacyBackendConsumptionEmissionResult getEmissionResult()
	{
		return emissionResult;
	}

	public List<AttachedAction> getAttachedActions()
	{
		return attachedActions;
	}

	public List<AttachedAction> getSourceOwnedActions()
	{
		return sourceOwnedActions;
	}

	public List<AttachedAction> getExpressionCallableActions()
	{
		return expressionCallableActions;
	}

	public List<AttachedAction> getMetadataActions()
	{
		return metadataActions;
	}

	/**
	 * Returns null rather than throwing when there are no actions; the three getFirst methods
	 * below follow the same rule.
	 */
	public AttachedAction getFirstAttachedAction()
	{
		return attachedActions.isEmpty() ? null : attachedActions.get( 0 );
	}

	public AttachedAction getFirstSourceOwnedAction()
	{
		return sourceOwnedActions.isEmpty() ? null : sourceOwnedActions.get( 0 );
	}

	public AttachedAction getFirstExpressionCallableAction()
	{
		return expressionCallableActions.isEmpty() ? null : expressionCallableActions.get( 0 );
	}

	public AttachedAction getFirstMetadataAction()
	{
		return metadataActions.isEmpty() ? null : metadataActions.get( 0 );
	}

	public int getAttachedActionCount()
	{
		return attachedActions.size();
	}

	/**
	 * Counts actions whose operation is the same reference as the argument (==), after passing the
	 * argument through XL16UContracts.requireNotNull; an operation with no actions gives 0.
	 */
	public int getAttachedActionCount(
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation required =
			XL16UContracts.requireNotNull( operation, "operation" );
		int count = 0;
		for ( AttachedAction action : attachedActions )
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
	 * Compares the number of built actions with the count the emission result reports; for
	 * example, 3 emitted nodes give 3 actions, so this is true when that reported count is also 3.
	 */
	public boolean attachedAllEmittedNodes()
	{
		return getAttachedActionCount() == emissionResult.getEmittedNodeCount();
	}

	public boolean attachedAllEmittedNodes(
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		return getAttachedActionCount( operation ) == emissionResult.getEmittedNodeCount( operation );
	}

	/**
	 * Short-circuits, so attachment counts are compared only once the emission stage reports
	 * ready.
	 */
	public boolean readyForSemanticLegacyBackendActionAttachment()
	{
		return emissionResult.readyForSemanticLegacyBackendEmission() && attachedAllEmittedNodes();
	}

	public boolean readyForSemanticLegacyBackendActionAttachment(
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		return emissionResult.readyForSemanticLegacyBackendEmission( operation )
			&& attachedAllEmittedNodes( operation );
	}

	/**
	 * True when the emission stage already asks for the fallback or this stage is not ready, so an
	 * emission result that needs no fallback still yields true if the attachment counts differ.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return emissionResult.requiresCompatibilitySourceFallback()
			|| !readyForSemanticLegacyBackendActionAttachment();
	}

	/**
	 * Holds only the emitted node and a derived id; the other getters read through to the node. It
	 * does not override equals or hashCode, so sets compare actions by identity.
	 */
	public static final class AttachedAction
	{
		private final XL16USemanticLegacyBackendConsumptionEmissionResult.EmittedNode emittedNode;
		private final String actionId;

		private static AttachedAction fromEmittedNode(
			XL16USemanticLegacyBackendConsumptionEmissionResult.EmittedNode emittedNode)
		{
			return new AttachedAction( emittedNode );
		}

		private AttachedAction(
			XL16USemanticLegacyBackendConsumptionEmissionResult.EmittedNode emittedNode)
		{
			this.emittedNode =
				XL16UContracts.requireNotNull( emittedNode, "emittedNode" );
			// Appends a fixed suffix to the emission id, so an emission id of n1 gives
			// n1#semantic-legacy-backend-action-attached.
			this.actionId =
				emittedNode.getEmissionId() + "#semantic-legacy-backend-action-attached";
		}

		public XL16USemanticLegacyBackendConsumptionEmissionResult.EmittedNode getEmittedNode()
		{
			return emittedNode;
		}

		public String getActionId()
		{
			return actionId;
		}

		public AST getAttachedAst()
		{
			return emittedNode.getEmittedAst();
		}

		public int getAttachedTokenType()
		{
			return emittedNode.getEmittedTokenType();
		}

		public String getAttachedText()
		{
			return emittedNode.getEmittedText();
		}

		public XL16USemanticLegacyBackendConsumptionPreparedWork.Operation getOperation()
		{
			return emittedNode.getOperation();
		}

		public boolean isSourceOwnedAction()
		{
			return emittedNode.isSourceOwnedEmission();
		}

		public boolean isExpressionCallableAction()
		{
			return emittedNode.isExpressionCallableEmission();
		}

		public boolean isMetadataAction()
		{
			return emittedNode.isMetadataEmission();
		}
	}
}
