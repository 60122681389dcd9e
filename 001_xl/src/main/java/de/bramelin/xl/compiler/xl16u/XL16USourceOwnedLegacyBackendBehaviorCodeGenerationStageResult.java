/*
 * Wraps a behavior consumption route and adapts its consumed behavior nodes, but only when the
 * route reports it is ready for behavior consumption. The constructor builds the full adapted list
 * first, then derives declaration and statement views by keeping adapted nodes whose consumed node
 * appears in the route's own declaration or statement lists. Both views therefore keep the order
 * of the full list and hold the same AdaptedBehaviorNode instances. Stage readiness needs a ready
 * route and an adapted count equal to the route's consumed count, and the fallback flag is true
 * whenever the route asks for fallback or the stage is not ready. An optional selected call-site
 * replacement is carried along unchanged and counts as consumed only when the stage is ready.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult
{
	/**
	 * Required non-null; every readiness, count-check and fallback query below reads from this
	 * route.
	 */
	private final XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute behaviorConsumptionRoute;
	/**
	 * Null when built through the one-argument factory, which is what
	 * hasSelectedSemanticAstBytecodeCallSiteReplacement tests.
	 */
	private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedSemanticAstBytecodeCallSiteReplacement;
	private final List<AdaptedBehaviorNode> adaptedBehaviorNodes;
	private final List<AdaptedBehaviorNode> declarationNodes;
	private final List<AdaptedBehaviorNode> statementNodes;

	private XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult(
		XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute behaviorConsumptionRoute,
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
			selectedSemanticAstBytecodeCallSiteReplacement
		)
	{
		this.behaviorConsumptionRoute = XL16UContracts.requireNotNull(
				behaviorConsumptionRoute, "behaviorConsumptionRoute");
		this.selectedSemanticAstBytecodeCallSiteReplacement = selectedSemanticAstBytecodeCallSiteReplacement;
		// Must run before the two selections below, because they filter this list rather than
		// adapting nodes again.
		this.adaptedBehaviorNodes = adaptBehaviorNodes(behaviorConsumptionRoute);
		this.declarationNodes = selectAdaptedBehaviorNodes(this.adaptedBehaviorNodes,
				behaviorConsumptionRoute.getDeclarationNodes());
		this.statementNodes = selectAdaptedBehaviorNodes(this.adaptedBehaviorNodes,
				behaviorConsumptionRoute.getStatementNodes());
	}

	static XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult fromBehaviorConsumptionRoute(
		XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute behaviorConsumptionRoute
		)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult(
				behaviorConsumptionRoute, null);
	}

	static XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult fromBehaviorConsumptionRoute(
		XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute behaviorConsumptionRoute,
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
			selectedSemanticAstBytecodeCallSiteReplacement
		)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult(
				behaviorConsumptionRoute,
				selectedSemanticAstBytecodeCallSiteReplacement);
	}

	/**
	 * When the route is not ready the result is an empty unmodifiable list, so
	 * adaptedAllBehaviorNodes is then true only if the route's consumed count is zero. Otherwise
	 * one adapted node is made per consumed node, in the route's order.
	 */
	private static List<AdaptedBehaviorNode> adaptBehaviorNodes(
		XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute route)
	{
		ArrayList<AdaptedBehaviorNode> nodes = new ArrayList<AdaptedBehaviorNode>(
				route.getConsumedBehaviorNodeCount());
		if (!route.readyForBehaviorConsumption())
		{
			return Collections.unmodifiableList(nodes);
		}

		for (XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode node
			: route.getConsumedBehaviorNodes())
		{
			nodes.add(AdaptedBehaviorNode.fromConsumedBehaviorNode(node));
		}
		return Collections.unmodifiableList(nodes);
	}

	/**
	 * Walks the adapted list and keeps a node when its wrapped consumed node is in behaviorNodes,
	 * so the result follows adapted order, skips consumed nodes that were never adapted, and a
	 * duplicate in behaviorNodes adds nothing. For adapted [A, B, C] and a declaration list [C, A]
	 * the result is [A, C].
	 */
	private static List<AdaptedBehaviorNode> selectAdaptedBehaviorNodes(
		List<AdaptedBehaviorNode> nodes,
		List<XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode> behaviorNodes)
	{
		// Lookups use the consumed node type's equals and hashCode, and the set avoids scanning
		// behaviorNodes once per adapted node.
		Set<XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode> selected =
			new HashSet<XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode>(
					behaviorNodes);
		ArrayList<AdaptedBehaviorNode> selectedNodes = new ArrayList<AdaptedBehaviorNode>(behaviorNodes.size());
		for (AdaptedBehaviorNode node : nodes)
		{
			if (selected.contains(node.getConsumedBehaviorNode()))
			{
				selectedNodes.add(node);
			}
		}
		return Collections.unmodifiableList(selectedNodes);
	}

	public XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute getBehaviorConsumptionRoute()
	{
		return behaviorConsumptionRoute;
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
		getSelectedSemanticAstBytecodeCallSiteReplacement()
	{
		return selectedSemanticAstBytecodeCallSiteReplacement;
	}

	public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement()
	{
		return selectedSemanticAstBytecodeCallSiteReplacement != null;
	}

	/**
	 * A replacement counts as consumed only when it is present and the stage is ready; with no
	 * replacement this is false whatever the stage state.
	 */
	public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement()
	{
		return hasSelectedSemanticAstBytecodeCallSiteReplacement() && readyForBehaviorCodeGenerationStage();
	}

	public List<AdaptedBehaviorNode> getAdaptedBehaviorNodes()
	{
		return adaptedBehaviorNodes;
	}

	public List<AdaptedBehaviorNode> getDeclarationNodes()
	{
		return declarationNodes;
	}

	public List<AdaptedBehaviorNode> getStatementNodes()
	{
		return statementNodes;
	}

	/**
	 * Null when nothing was adapted, which includes every case where the route was not ready.
	 */
	public AdaptedBehaviorNode getFirstAdaptedBehaviorNode()
	{
		return adaptedBehaviorNodes.isEmpty() ? null : adaptedBehaviorNodes.get(0);
	}

	public int getAdaptedBehaviorNodeCount()
	{
		return adaptedBehaviorNodes.size();
	}

	public int getDeclarationNodeCount()
	{
		return declarationNodes.size();
	}

	public int getStatementNodeCount()
	{
		return statementNodes.size();
	}

	public boolean hasDeclarationNodes()
	{
		return getDeclarationNodeCount() > 0;
	}

	public boolean hasStatementNodes()
	{
		return getStatementNodeCount() > 0;
	}

	/**
	 * Compares counts only, not which nodes were adapted.
	 */
	public boolean adaptedAllBehaviorNodes()
	{
		return getAdaptedBehaviorNodeCount() == behaviorConsumptionRoute.getConsumedBehaviorNodeCount();
	}

	/**
	 * For a ready route with 3 consumed nodes and 3 adapted nodes this is true; for a route that
	 * is not ready it is always false, since the first operand already fails.
	 */
	public boolean readyForBehaviorCodeGenerationStage()
	{
		return behaviorConsumptionRoute.readyForBehaviorConsumption() && adaptedAllBehaviorNodes();
	}

	/**
	 * True if either the route itself asks for the compatibility source fallback or this stage is
	 * not ready.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return behaviorConsumptionRoute.requiresCompatibilitySourceFallback()
			|| !readyForBehaviorCodeGenerationStage();
	}

	/**
	 * Stage-local adaptation of a consumed behavior node. It does not emit
	 * bytecode; it only exposes the AST view and metadata of the consumed node.
	 */
	public static final class AdaptedBehaviorNode
	{
		private final XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode
			consumedBehaviorNode;
		private final String stageId;

		private AdaptedBehaviorNode(
			XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode consumedBehaviorNode
			)
		{
			this.consumedBehaviorNode = XL16UContracts.requireNotNull(
					consumedBehaviorNode, "consumedBehaviorNode");
			// The stage id is the consumption id with a fixed suffix, so it stays unique exactly
			// as far as consumption ids are unique.
			this.stageId = consumedBehaviorNode.getBehaviorConsumptionId() + "#behavior-codegen-stage";
		}

		private static AdaptedBehaviorNode fromConsumedBehaviorNode(
			XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode consumedBehaviorNode
			)
		{
			return new AdaptedBehaviorNode(consumedBehaviorNode);
		}

		public XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode getConsumedBehaviorNode()
		{
			return consumedBehaviorNode;
		}

		public String getStageId()
		{
			return stageId;
		}

		/**
		 * This and the accessors below read from the wrapped consumed node on each call; nothing
		 * is stored here apart from the node and the stage id.
		 */
		public AST getAdaptedAst()
		{
			return consumedBehaviorNode.getBehaviorAst();
		}

		public int getAdaptedTokenType()
		{
			return consumedBehaviorNode.getBehaviorTokenType();
		}

		public String getAdaptedText()
		{
			return consumedBehaviorNode.getBehaviorText();
		}

		public AST getAdaptedFirstChild()
		{
			return consumedBehaviorNode.getBehaviorFirstChild();
		}

		public int getAdaptedChildCount()
		{
			return consumedBehaviorNode.getBehaviorChildCount();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return consumedBehaviorNode.getSlice();
		}

		public XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily getBehaviorFamily()
		{
			return consumedBehaviorNode.getBehaviorFamily();
		}

		public boolean isDeclarationLowering()
		{
			return consumedBehaviorNode.isDeclarationLowering();
		}

		public boolean isStatementLowering()
		{
			return consumedBehaviorNode.isStatementLowering();
		}
	}
}
