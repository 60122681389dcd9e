/*
 * Turns each behavior node of an emission result into an attached action and groups those actions
 * by node family. The constructor builds the full action list first, one action per emitted node
 * in emission order. It then filters that list against the emission result's atom, return,
 * assignment, increment and variable-definition node lists. Each action keeps its emitted node and
 * AST and derives its id from the node's emission id. The readiness and fallback queries combine
 * the emission result's own verdict with a count check.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult
{

	private final XL16USourceOwnedLegacyBackendBehaviorEmissionResult emissionResult;
	private final List<AttachedBehaviorAction> attachedActions;
	private final List<AttachedBehaviorAction> atomActions;
	private final List<AttachedBehaviorAction> returnActions;
	private final List<AttachedBehaviorAction> assignmentActions;
	private final List<AttachedBehaviorAction> incrementActions;
	private final List<AttachedBehaviorAction> variableDefActions;

	static XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult fromEmissionResult
		(XL16USourceOwnedLegacyBackendBehaviorEmissionResult emissionResult)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult(emissionResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult
		(XL16USourceOwnedLegacyBackendBehaviorEmissionResult emissionResult)
	{
		this.emissionResult = XL16UContracts.requireNotNull(emissionResult, "emissionResult");
		// Family lists are filtered from this list, so it must exist before them. Every family
		// entry is the same action object as in this list, which lets the execution stage match
		// families by identity.
		this.attachedActions = attachActions(emissionResult.getEmittedNodes());
		this.atomActions = selectByEmittedNodes(attachedActions, emissionResult.getAtomNodes());
		this.returnActions = selectByEmittedNodes(attachedActions, emissionResult.getReturnNodes());
		this.assignmentActions =
			selectByEmittedNodes(attachedActions, emissionResult.getAssignmentNodes());
		this.incrementActions =
			selectByEmittedNodes(attachedActions, emissionResult.getIncrementNodes());
		this.variableDefActions =
			selectByEmittedNodes(attachedActions, emissionResult.getVariableDefNodes());
	}

	private static List<AttachedBehaviorAction> attachActions
		(List<XL16USourceOwnedLegacyBackendBehaviorEmissionResult.EmittedBehaviorNode> emittedNodes)
	{

		// One action per emitted node, in the same order; the list is unmodifiable.
		ArrayList<AttachedBehaviorAction> actions = new ArrayList<AttachedBehaviorAction>
			(emittedNodes.size());
		for (XL16USourceOwnedLegacyBackendBehaviorEmissionResult.EmittedBehaviorNode emittedNode
			: emittedNodes)
		{
			actions.add(AttachedBehaviorAction.fromEmittedNode(emittedNode));
		}
		return Collections.unmodifiableList(actions);
	}

	private static List<AttachedBehaviorAction> selectByEmittedNodes
		(List<AttachedBehaviorAction> actions,
		 List<XL16USourceOwnedLegacyBackendBehaviorEmissionResult.EmittedBehaviorNode> emittedNodes)
	{

		// Membership follows the emitted node's equality through a HashSet. The result keeps the
		// attached order, and family nodes with no attached action are omitted.
		Set<XL16USourceOwnedLegacyBackendBehaviorEmissionResult.EmittedBehaviorNode> selectedNodes =
			new HashSet<XL16USourceOwnedLegacyBackendBehaviorEmissionResult.EmittedBehaviorNode>
				(emittedNodes);
		ArrayList<AttachedBehaviorAction> selected = new ArrayList<AttachedBehaviorAction>();
		for (AttachedBehaviorAction action : actions)
		{
			if (selectedNodes.contains(action.getEmittedNode()))
			{
				selected.add(action);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	public XL16USourceOwnedLegacyBackendBehaviorEmissionResult getEmissionResult()
	{
		return emissionResult;
	}

	public List<AttachedBehaviorAction> getAttachedActions()
	{
		return attachedActions;
	}

	public List<AttachedBehaviorAction> getAtomActions()
	{
		return atomActions;
	}

	public List<AttachedBehaviorAction> getReturnActions()
	{
		return returnActions;
	}

	public List<AttachedBehaviorAction> getAssignmentActions()
	{
		return assignmentActions;
	}

	public List<AttachedBehaviorAction> getIncrementActions()
	{
		return incrementActions;
	}

	public List<AttachedBehaviorAction> getVariableDefActions()
	{
		return variableDefActions;
	}

	/**
	 * Returns null instead of throwing when nothing was attached; the two getters below do the
	 * same for their families.
	 */
	public AttachedBehaviorAction getFirstAttachedAction()
	{
		return attachedActions.isEmpty() ? null : attachedActions.get(0);
	}

	public AttachedBehaviorAction getFirstAssignmentAction()
	{
		return assignmentActions.isEmpty() ? null : assignmentActions.get(0);
	}

	public AttachedBehaviorAction getFirstAtomAction()
	{
		return atomActions.isEmpty() ? null : atomActions.get(0);
	}

	public int getAttachedActionCount()
	{
		return attachedActions.size();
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

	public boolean attachedAllEmittedBehaviorNodes()
	{
		// attachActions adds one action per element of getEmittedNodes, so this compares that
		// list's size with the count the emission result reports.
		return getAttachedActionCount() == emissionResult.getEmittedNodeCount();
	}

	public boolean readyForBehaviorActionAttachment()
	{
		// Needs both the upstream emission readiness and a complete attachment.
		return emissionResult.readyForBehaviorBackendEmission() && attachedAllEmittedBehaviorNodes();
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// True when the emission stage already needs fallback or this stage is not ready.
		return emissionResult.requiresCompatibilitySourceFallback()
			|| !readyForBehaviorActionAttachment();
	}

	/**
	 * Does not override equals or hashCode, so sets holding these actions compare them by
	 * identity.
	 */
	public static final class AttachedBehaviorAction
	{

		private final XL16USourceOwnedLegacyBackendBehaviorEmissionResult.EmittedBehaviorNode emittedNode;
		private final String attachmentId;
		private final AST attachedAst;

		private static AttachedBehaviorAction fromEmittedNode
			(XL16USourceOwnedLegacyBackendBehaviorEmissionResult.EmittedBehaviorNode emittedNode)
		{
			return new AttachedBehaviorAction(emittedNode);
		}

		private AttachedBehaviorAction
			(XL16USourceOwnedLegacyBackendBehaviorEmissionResult.EmittedBehaviorNode emittedNode)
		{
			this.emittedNode =
				XL16UContracts.requireNotNull(emittedNode, "emittedNode");
			// Keeps the emitted AST itself; token type and text are read from it on each call.
			this.attachedAst = emittedNode.getEmittedAst();
			// The id extends the emission id, so emission id "n1" yields "n1#action-attached".
			this.attachmentId = emittedNode.getEmissionId() + "#action-attached";
		}

		public XL16USourceOwnedLegacyBackendBehaviorEmissionResult.EmittedBehaviorNode
			getEmittedNode()
		{

			return emittedNode;
		}

		public String getAttachmentId()
		{
			return attachmentId;
		}

		public AST getAttachedAst()
		{
			return attachedAst;
		}

		public int getAttachedTokenType()
		{
			return attachedAst.getType();
		}

		public String getAttachedText()
		{
			return attachedAst.getText();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
			getOperation()
		{
			// Operation and slice are read through the emitted node each time rather than stored.
			return emittedNode.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return emittedNode.getSlice();
		}
	}
}
