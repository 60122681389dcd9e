/*
 * Turns a materialization result into two parallel layers: a ConstructedNode for each construction
 * plan, then an ANTLR CommonAST wrapper (ConstructedAstNode) for each ConstructedNode, keeping the
 * plan order. The source-owned, expression-callable and metadata views of each layer are filtered
 * from the full lists, so they share the same instances rather than holding copies. The count and
 * readiness checks compare these lists with the counts the materialization result reports, and the
 * fallback check fails over to compatibility source when anything upstream or here is incomplete.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.CommonAST;
import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendConsumptionMaterializationResult.ConstructionPlan;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendConsumptionMaterializationResult.MaterializedUnit;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendConsumptionPreparedWork.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class XL16USemanticLegacyBackendConsumptionAstConstructionResult
{
	private final XL16USemanticLegacyBackendConsumptionMaterializationResult materializationResult;
	/**
	 * Holds one entry per construction plan in plan order; the three category lists below are
	 * order-preserving subsets of it holding the same instances.
	 */
	private final List<ConstructedNode> constructedNodes;
	private final List<ConstructedNode> sourceOwnedConstructedNodes;
	private final List<ConstructedNode> expressionCallableConstructedNodes;
	private final List<ConstructedNode> metadataConstructedNodes;
	/**
	 * Holds one entry per ConstructedNode at the same index, so astNodes.get(i) wraps
	 * constructedNodes.get(i).
	 */
	private final List<ConstructedAstNode> astNodes;
	private final List<ConstructedAstNode> sourceOwnedAstNodes;
	private final List<ConstructedAstNode> expressionCallableAstNodes;
	private final List<ConstructedAstNode> metadataAstNodes;

	static XL16USemanticLegacyBackendConsumptionAstConstructionResult fromMaterializationResult(
		final XL16USemanticLegacyBackendConsumptionMaterializationResult materializationResult)
	{
		return new XL16USemanticLegacyBackendConsumptionAstConstructionResult(materializationResult);
	}

	private XL16USemanticLegacyBackendConsumptionAstConstructionResult(
		final XL16USemanticLegacyBackendConsumptionMaterializationResult materializationResult)
	{
		this.materializationResult = XL16UContracts.requireNotNull(materializationResult,
			"materializationResult");
		// The order of these assignments matters: the category lists filter constructedNodes,
		// astNodes is built from constructedNodes, and the AST category lists match against the
		// category node lists by identity, so each step needs the one before it already assigned.
		this.constructedNodes = createConstructedNodes(materializationResult.getConstructionPlans());
		this.sourceOwnedConstructedNodes = selectByMaterializedUnits(constructedNodes,
			materializationResult.getSourceOwnedUnits());
		this.expressionCallableConstructedNodes = selectByMaterializedUnits(constructedNodes,
			materializationResult.getExpressionCallableUnits());
		this.metadataConstructedNodes = selectByMaterializedUnits(constructedNodes,
			materializationResult.getMetadataUnits());
		this.astNodes = createAstNodes(constructedNodes);
		this.sourceOwnedAstNodes = selectByConstructedNodes(astNodes,
			sourceOwnedConstructedNodes);
		this.expressionCallableAstNodes = selectByConstructedNodes(astNodes,
			expressionCallableConstructedNodes);
		this.metadataAstNodes = selectByConstructedNodes(astNodes,
			metadataConstructedNodes);
	}

	private static List<ConstructedNode> createConstructedNodes(
		final List<ConstructionPlan> plans)
	{
		// The size hint matches the plan count, because exactly one node is added per plan,
		// duplicates included.
		final ArrayList<ConstructedNode> nodes = new ArrayList<>(plans.size());
		for (final ConstructionPlan plan : plans)
		{
			nodes.add(ConstructedNode.fromConstructionPlan(plan));
		}
		return Collections.unmodifiableList(nodes);
	}

	private static List<ConstructedAstNode> createAstNodes(
		final List<ConstructedNode> constructedNodes)
	{
		final ArrayList<ConstructedAstNode> nodes = new ArrayList<>(constructedNodes.size());
		for (final ConstructedNode constructedNode : constructedNodes)
		{
			nodes.add(ConstructedAstNode.fromConstructedNode(constructedNode));
		}
		return Collections.unmodifiableList(nodes);
	}

	/**
	 * Keeps each node whose plan's backend artifact carries a unit found in the given list,
	 * testing membership with the units' equals and hashCode. The result follows the order of
	 * nodes, not of materializedUnits. Units listed twice count once, and a node whose unit is
	 * absent from every category list lands in no subset.
	 */
	private static List<ConstructedNode> selectByMaterializedUnits(
		final List<ConstructedNode> nodes,
		final List<MaterializedUnit> materializedUnits)
	{
		final Set<MaterializedUnit> selectedUnits = new HashSet<>(materializedUnits);
		final ArrayList<ConstructedNode> selected = new ArrayList<>();
		for (final ConstructedNode node : nodes)
		{
			if (selectedUnits.contains(node.getConstructionPlan().getBackendNode().getArtifact().
				getMaterializedUnit()))
			{
				selected.add(node);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	/**
	 * ConstructedNode does not override equals, so the set matches by identity; this works only
	 * because astNodes was built from the same instances that the category lists hold.
	 */
	private static List<ConstructedAstNode> selectByConstructedNodes(
		final List<ConstructedAstNode> astNodes,
		final List<ConstructedNode> constructedNodes)
	{
		final Set<ConstructedNode> selectedNodes = new HashSet<>(constructedNodes);
		final ArrayList<ConstructedAstNode> selected = new ArrayList<>();
		for (final ConstructedAstNode astNode : astNodes)
		{
			if (selectedNodes.contains(astNode.getConstructedNode()))
			{
				selected.add(astNode);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	public XL16USemanticLegacyBackendConsumptionMaterializationResult
		getMaterializationResult()
	{
		return materializationResult;
	}

	public List<ConstructedNode> getConstructedNodes()
	{
		return constructedNodes;
	}

	public List<ConstructedNode> getSourceOwnedConstructedNodes()
	{
		return sourceOwnedConstructedNodes;
	}

	public List<ConstructedNode> getExpressionCallableConstructedNodes()
	{
		return expressionCallableConstructedNodes;
	}

	public List<ConstructedNode> getMetadataConstructedNodes()
	{
		return metadataConstructedNodes;
	}

	public List<ConstructedAstNode> getAstNodes()
	{
		return astNodes;
	}

	public List<ConstructedAstNode> getSourceOwnedAstNodes()
	{
		return sourceOwnedAstNodes;
	}

	public List<ConstructedAstNode> getExpressionCallableAstNodes()
	{
		return expressionCallableAstNodes;
	}

	public List<ConstructedAstNode> getMetadataAstNodes()
	{
		return metadataAstNodes;
	}

	/**
	 * Returns null rather than throwing when no plans were supplied.
	 */
	public ConstructedNode getFirstConstructedNode()
	{
		return constructedNodes.isEmpty() ? null : constructedNodes.get(0);
	}

	public ConstructedAstNode getFirstAstNode()
	{
		return astNodes.isEmpty() ? null : astNodes.get(0);
	}

	public int getConstructedNodeCount()
	{
		return constructedNodes.size();
	}

	/**
	 * Counts by reference comparison of each node's artifact operation with the required one,
	 * walking the whole list each call.
	 */
	public int getConstructedNodeCount(final Operation operation)
	{
		final Operation required = XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (final ConstructedNode node : constructedNodes)
		{
			if (node.getOperation() == required)
			{
				count++;
			}
		}
		return count;
	}

	public int getAstNodeCount()
	{
		return astNodes.size();
	}

	public int getAstNodeCount(final Operation operation)
	{
		final Operation required = XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (final ConstructedAstNode node : astNodes)
		{
			if (node.getOperation() == required)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * True when one node exists per plan that the materialization result reports; for example, 4
	 * reported plans and 4 built nodes gives true.
	 */
	public boolean consumedAllConstructionPlans()
	{
		return getConstructedNodeCount() == materializationResult.getConstructionPlanCount();
	}

	public boolean consumedAllConstructionPlans(final Operation operation)
	{
		return getConstructedNodeCount(operation) ==
			materializationResult.getConstructionPlanCount(operation);
	}

	/**
	 * Both counts come from lists built one-to-one, so this compares the AST layer's size with the
	 * node layer's.
	 */
	public boolean createdAstNodeForEveryConstructedNode()
	{
		return getAstNodeCount() == getConstructedNodeCount();
	}

	public boolean createdAstNodeForEveryConstructedNode(final Operation operation)
	{
		return getAstNodeCount(operation) == getConstructedNodeCount(operation);
	}

	/**
	 * Short-circuits: the node and AST counts are compared only after the materialization result
	 * reports itself ready.
	 */
	public boolean readyForSemanticLegacyBackendAstConstruction()
	{
		return materializationResult.readyForSemanticLegacyBackendMaterialization() &&
			consumedAllConstructionPlans() &&
			createdAstNodeForEveryConstructedNode();
	}

	public boolean readyForSemanticLegacyBackendAstConstruction(final Operation operation)
	{
		return materializationResult.readyForSemanticLegacyBackendMaterialization(operation) &&
			consumedAllConstructionPlans(operation) &&
			createdAstNodeForEveryConstructedNode(operation);
	}

	/**
	 * True when the materialization layer already asks for fallback or when this stage is not
	 * fully ready, so either failure routes to compatibility source.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return materializationResult.requiresCompatibilitySourceFallback() ||
			!readyForSemanticLegacyBackendAstConstruction();
	}

	/**
	 * A construction plan paired with identifiers derived from it; its operation is read through
	 * the plan's backend artifact each time instead of being stored.
	 */
	public static final class ConstructedNode
	{
		private final ConstructionPlan constructionPlan;
		private final String constructedNodeId;
		private final String constructedNodeKind;

		private static ConstructedNode fromConstructionPlan(
			final ConstructionPlan constructionPlan)
		{
			return new ConstructedNode(constructionPlan);
		}

		private ConstructedNode(final ConstructionPlan constructionPlan)
		{
			this.constructionPlan = XL16UContracts.requireNotNull(constructionPlan,
				"constructionPlan");
			// For a plan id "p7", this gives "p7#constructed", and the AST built from this node
			// later appends "#ast".
			this.constructedNodeId = constructionPlan.getConstructionPlanId() + "#constructed";
			this.constructedNodeKind = constructionPlan.getTargetNodeKind() + "#CONSTRUCTED";
		}

		public ConstructionPlan getConstructionPlan()
		{
			return constructionPlan;
		}

		public String getConstructedNodeId()
		{
			return constructedNodeId;
		}

		public String getConstructedNodeKind()
		{
			return constructedNodeKind;
		}

		public Operation getOperation()
		{
			return constructionPlan.getBackendNode().getArtifact().getOperation();
		}
	}

	/**
	 * Wraps a single childless CommonAST whose token type and text are copied from the
	 * materialized unit of the node's artifact when the wrapper is created.
	 */
	public static final class ConstructedAstNode
	{
		private final ConstructedNode constructedNode;
		private final AST ast;
		private final String astId;

		private static ConstructedAstNode fromConstructedNode(
			final ConstructedNode constructedNode)
		{
			return new ConstructedAstNode(constructedNode);
		}

		private ConstructedAstNode(final ConstructedNode constructedNode)
		{
			this.constructedNode = XL16UContracts.requireNotNull(constructedNode,
				"constructedNode");
			// The type and text are read once here, so getAstTokenType and getAstText report this
			// AST's values even if the unit's values change later.
			CommonAST ast = new CommonAST();
			ast.setType(constructedNode.getConstructionPlan().getBackendNode().getArtifact().
				getMaterializedUnit().getMaterializedTokenType());
			ast.setText(constructedNode.getConstructionPlan().getBackendNode().getArtifact().
				getMaterializedUnit().getMaterializedText());
			this.ast = ast;
			this.astId = constructedNode.getConstructedNodeId() + "#ast";
		}

		public ConstructedNode getConstructedNode()
		{
			return constructedNode;
		}

		public AST getAst()
		{
			return ast;
		}

		public String getAstId()
		{
			return astId;
		}

		public int getAstTokenType()
		{
			return ast.getType();
		}

		public String getAstText()
		{
			return ast.getText();
		}

		public Operation getOperation()
		{
			return constructedNode.getOperation();
		}
	}
}
