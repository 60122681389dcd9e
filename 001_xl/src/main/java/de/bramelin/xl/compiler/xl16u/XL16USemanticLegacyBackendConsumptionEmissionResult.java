package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Internal XL16-U emission result over real semantic-legacy AST construction.
 *
 * <p>Emission is a neutral AST boundary. It does not emit target IR and does
 * not replace compatibility source execution.
 */
public final class XL16USemanticLegacyBackendConsumptionEmissionResult
{
	private final XL16USemanticLegacyBackendConsumptionAstConstructionResult
		astConstructionResult;
	private final List<EmittedNode> emittedNodes;
	private final List<EmittedNode> sourceOwnedNodes;
	private final List<EmittedNode> expressionCallableNodes;
	private final List<EmittedNode> metadataNodes;

	/**
	 * Creates an emission result from an AST construction result.
	 *
	 * @param astConstructionResult ready or blocked AST construction result
	 * @return emission result
	 */
	static XL16USemanticLegacyBackendConsumptionEmissionResult
		fromAstConstructionResult(
		XL16USemanticLegacyBackendConsumptionAstConstructionResult
			astConstructionResult)
	{
		return new XL16USemanticLegacyBackendConsumptionEmissionResult
			(astConstructionResult);
	}

	private XL16USemanticLegacyBackendConsumptionEmissionResult
		(XL16USemanticLegacyBackendConsumptionAstConstructionResult
			astConstructionResult)
	{
		this.astConstructionResult = XL16UContracts.requireNotNull
			(astConstructionResult, "astConstructionResult");
		// Emitted nodes follow getAstNodes order one for one. The family lists below are filtered
		// from this list, so they keep construction order, not the order of the family lists.
		this.emittedNodes = emitNodes(astConstructionResult.getAstNodes());
		this.sourceOwnedNodes = selectByAstNodes(emittedNodes,
			astConstructionResult.getSourceOwnedAstNodes());
		this.expressionCallableNodes = selectByAstNodes(emittedNodes,
			astConstructionResult.getExpressionCallableAstNodes());
		this.metadataNodes = selectByAstNodes(emittedNodes,
			astConstructionResult.getMetadataAstNodes());
	}

	private static List<EmittedNode> emitNodes
		(List<XL16USemanticLegacyBackendConsumptionAstConstructionResult
			.ConstructedAstNode> astNodes)
	{
		// The list is presized because exactly one emitted node is created per constructed node.
		ArrayList<EmittedNode> nodes = new ArrayList<EmittedNode>(
			astNodes.size());
		for (XL16USemanticLegacyBackendConsumptionAstConstructionResult
			.ConstructedAstNode astNode : astNodes)
		{
			nodes.add(EmittedNode.fromAstNode(astNode));
		}
		return Collections.unmodifiableList(nodes);
	}

	private static List<EmittedNode> selectByAstNodes
		(List<EmittedNode> nodes,
		List<XL16USemanticLegacyBackendConsumptionAstConstructionResult
			.ConstructedAstNode> astNodes)
	{
		// A hash set gives constant-time membership per emitted node and relies on
		// ConstructedAstNode equality. Duplicates in astNodes collapse to one. A family node that
		// is absent from getAstNodes is not emitted.
		Set<XL16USemanticLegacyBackendConsumptionAstConstructionResult
			.ConstructedAstNode> selectedAstNodes =
			new HashSet<XL16USemanticLegacyBackendConsumptionAstConstructionResult
				.ConstructedAstNode>(astNodes);
		ArrayList<EmittedNode> selected = new ArrayList<EmittedNode>();
		for (EmittedNode node : nodes)
		{
			// Each emitted node is kept at most once per family list, whatever the multiplicity in
			// the family's AST node list.
			if (selectedAstNodes.contains(node.getAstNode()))
			{
				selected.add(node);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	/**
	 * Returns the AST construction result used to create this emission result.
	 */
	public XL16USemanticLegacyBackendConsumptionAstConstructionResult
		getAstConstructionResult()
	{
		return astConstructionResult;
	}

	/**
	 * Returns all non-executing emitted nodes in construction order.
	 *
	 * @return emitted nodes
	 */
	public List<EmittedNode> getEmittedNodes()
	{
		return emittedNodes;
	}

	/**
	 * Returns all emitted source-owned nodes in construction order.
	 *
	 * @return source-owned emitted nodes
	 */
	public List<EmittedNode> getSourceOwnedNodes()
	{
		return sourceOwnedNodes;
	}

	/**
	 * Returns all emitted expression-callable nodes in construction order.
	 *
	 * @return expression-callable emitted nodes
	 */
	public List<EmittedNode> getExpressionCallableNodes()
	{
		return expressionCallableNodes;
	}

	/**
	 * Returns all emitted metadata nodes in construction order.
	 *
	 * @return metadata emitted nodes
	 */
	public List<EmittedNode> getMetadataNodes()
	{
		return metadataNodes;
	}

	/**
	 * Returns the first emitted node, or {@code null} when none exists.
	 */
	public EmittedNode getFirstEmittedNode()
	{
		return emittedNodes.isEmpty() ? null : emittedNodes.get(0);
	}

	/**
	 * Returns the first emitted source-owned node, or {@code null}.
	 */
	public EmittedNode getFirstSourceOwnedNode()
	{
		return sourceOwnedNodes.isEmpty() ? null : sourceOwnedNodes.get(0);
	}

	/**
	 * Returns the first emitted expression-callable node, or {@code null}.
	 */
	public EmittedNode getFirstExpressionCallableNode()
	{
		return expressionCallableNodes.isEmpty()
			? null
			: expressionCallableNodes.get(0);
	}

	/**
	 * Returns the first emitted metadata node, or {@code null}.
	 */
	public EmittedNode getFirstMetadataNode()
	{
		return metadataNodes.isEmpty() ? null : metadataNodes.get(0);
	}

	/**
	 * Returns the total number of emitted nodes.
	 */
	public int getEmittedNodeCount()
	{
		return emittedNodes.size();
	}

	/**
	 * Returns the number of emitted nodes for the requested operation.
	 *
	 * @param operation operation to count
	 * @return emitted node count
	 */
	public int getEmittedNodeCount
		(
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation required =
			XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (EmittedNode node : emittedNodes)
		{
			if (node.getOperation() == required)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns whether the requested operation has any emitted nodes.
	 *
	 * @param operation operation to check
	 * @return {@code true} if emitted work exists for the operation
	 */
	public boolean hasEmittedNodes
		(XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		// This is true only when at least one emitted node has exactly this operation.
		return getEmittedNodeCount(operation) > 0;
	}

	/**
	 * Returns whether any emitted work exists.
	 */
	public boolean hasEmittedNodes()
	{
		return getEmittedNodeCount() > 0;
	}

	/**
	 * Returns the number of emitted source-owned nodes.
	 */
	public int getSourceOwnedNodeCount()
	{
		return sourceOwnedNodes.size();
	}

	/**
	 * Returns the number of emitted expression-callable nodes.
	 */
	public int getExpressionCallableNodeCount()
	{
		return expressionCallableNodes.size();
	}

	/**
	 * Returns the number of emitted metadata nodes.
	 */
	public int getMetadataNodeCount()
	{
		return metadataNodes.size();
	}

	/**
	 * Returns whether every constructed AST node was emitted.
	 */
	public boolean emittedAllConstructedAstNodes()
	{
		// This compares counts only, against the count reported by the construction result.
		return getEmittedNodeCount() == astConstructionResult.getAstNodeCount();
	}

	/**
	 * Returns whether emitted and constructed AST node counts match for an
	 * operation.
	 *
	 * @param operation operation to compare
	 * @return {@code true} if emission covers all constructed nodes of the
	 * operation
	 */
	public boolean emittedAllConstructedAstNodes
		(
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		return getEmittedNodeCount(operation)
			== astConstructionResult.getAstNodeCount(operation);
	}

	/**
	 * Returns whether the emission boundary is ready.
	 */
	public boolean readyForSemanticLegacyBackendEmission()
	{
		// Nothing here requires emitted work. A ready construction with zero nodes gives a ready
		// emission with no nodes.
		return astConstructionResult.readyForSemanticLegacyBackendAstConstruction()
			&& emittedAllConstructedAstNodes();
	}

	/**
	 * Returns whether emission readiness is scoped to one operation.
	 *
	 * @param operation operation to check
	 * @return {@code true} if all constructed AST nodes for the operation were
	 * emitted
	 */
	public boolean readyForSemanticLegacyBackendEmission
		(
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		// The operation scope applies to both construction readiness and the count comparison.
		return astConstructionResult
			.readyForSemanticLegacyBackendAstConstruction(operation)
			&& emittedAllConstructedAstNodes(operation);
	}

	/**
	 * Returns whether compatibility-source fallback remains required.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		// Fallback stays required whenever construction already requires it, even if emission
		// covered every constructed node.
		return astConstructionResult.requiresCompatibilitySourceFallback()
			|| !readyForSemanticLegacyBackendEmission();
	}

	/**
	 * One immutable non-executing emitted node.
	 */
	public static final class EmittedNode
	{
		private final XL16USemanticLegacyBackendConsumptionAstConstructionResult
			.ConstructedAstNode astNode;
		private final String emissionId;
		private final AST emittedAst;

		private static EmittedNode fromAstNode(
			XL16USemanticLegacyBackendConsumptionAstConstructionResult
				.ConstructedAstNode astNode)
		{
			return new EmittedNode(astNode);
		}

		private EmittedNode
			(XL16USemanticLegacyBackendConsumptionAstConstructionResult
				.ConstructedAstNode astNode)
		{
			this.astNode = XL16UContracts.requireNotNull(astNode, "astNode");
			// The AST reference is taken once here. Token type and text are read from it on every
			// call.
			this.emittedAst = astNode.getAst();
			// The id is the AST id plus a fixed suffix, so "a1" becomes
			// "a1#semantic-legacy-backend-emitted".
			this.emissionId = astNode.getAstId()
				+ "#semantic-legacy-backend-emitted";
		}

		/**
		 * Returns the constructed AST node selected as the active input.
		 *
		 * @return constructed AST node
		 */
		public XL16USemanticLegacyBackendConsumptionAstConstructionResult
			.ConstructedAstNode getAstNode()
		{
			return astNode;
		}

		/**
		 * Returns the stable emission identifier.
		 *
		 * @return emission identifier
		 */
		public String getEmissionId()
		{
			return emissionId;
		}

		/**
		 * Returns the active ANTLR AST retained by the emitted node.
		 *
		 * @return emitted active AST
		 */
		public AST getEmittedAst()
		{
			return emittedAst;
		}

		/**
		 * Returns the emitted active ANTLR token type.
		 *
		 * @return emitted token type
		 */
		public int getEmittedTokenType()
		{
			return emittedAst.getType();
		}

		/**
		 * Returns the emitted active ANTLR token text.
		 *
		 * @return emitted token text
		 */
		public String getEmittedText()
		{
			return emittedAst.getText();
		}

		/**
		 * Returns the operation represented by this emitted node.
		 *
		 * @return semantic-legacy backend operation
		 */
		public XL16USemanticLegacyBackendConsumptionPreparedWork.Operation
			getOperation()
		{
			return astNode.getOperation();
		}

		/**
		 * Returns whether this emitted node belongs to source-owned work.
		 *
		 * @return {@code true} for source-owned emitted work
		 */
		public boolean isSourceOwnedEmission()
		{
			// The family tests here derive from the operation of the constructed node, not from a
			// stored family field.
			return getOperation()
				== XL16USemanticLegacyBackendConsumptionPreparedWork
					.Operation.CONSUME_SOURCE_OWNED;
		}

		/**
		 * Returns whether this emitted node belongs to expression-callable work.
		 *
		 * @return {@code true} for expression-callable emitted work
		 */
		public boolean isExpressionCallableEmission()
		{
			return getOperation()
				== XL16USemanticLegacyBackendConsumptionPreparedWork
					.Operation.CONSUME_EXPRESSION_CALLABLE;
		}

		/**
		 * Returns whether this emitted node belongs to metadata work.
		 *
		 * @return {@code true} for metadata emitted work
		 */
		public boolean isMetadataEmission()
		{
			return getOperation()
				== XL16USemanticLegacyBackendConsumptionPreparedWork
					.Operation.CONSUME_METADATA;
		}
	}
}
