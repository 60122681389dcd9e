package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Result of consuming legacy expression/callable boundary nodes for backend readiness.
 */
final class XL16UExpressionCallableLegacyBackendConsumptionResult
{
	private final XL16UExpressionCallableLegacyCodeGenerationBoundaryResult boundaryResult;
	private final List<ConsumedBoundaryNode> consumedNodes;
	private final List<ConsumedBoundaryNode> expressionSiteNodes;
	private final List<ConsumedBoundaryNode> callableResolutionNodes;

	static XL16UExpressionCallableLegacyBackendConsumptionResult fromBoundaryResult
		(XL16UExpressionCallableLegacyCodeGenerationBoundaryResult boundaryResult)
	{
		return new XL16UExpressionCallableLegacyBackendConsumptionResult (boundaryResult);
	}

	private XL16UExpressionCallableLegacyBackendConsumptionResult
		(XL16UExpressionCallableLegacyCodeGenerationBoundaryResult boundaryResult)
	{
		this.boundaryResult = XL16UContracts.requireNotNull
			(boundaryResult, "boundaryResult");
		// The full consumed list must exist first, because both filtered lists below are selected
		// from it.
		this.consumedNodes = createConsumedNodes (boundaryResult.getBoundaryNodes ());
		this.expressionSiteNodes = selectConsumedNodes
			(consumedNodes, boundaryResult.getExpressionSiteNodes ());
		this.callableResolutionNodes = selectConsumedNodes
			(consumedNodes, boundaryResult.getCallableResolutionNodes ());
	}

	private static List<ConsumedBoundaryNode> createConsumedNodes
		(List<XL16UExpressionCallableLegacyCodeGenerationBoundaryResult.BoundaryNode> boundaryNodes)
	{
		// There is exactly one consumed node per boundary node, in the boundary result's order.
		ArrayList<ConsumedBoundaryNode> nodes = new ArrayList<> (boundaryNodes.size ());
		for (XL16UExpressionCallableLegacyCodeGenerationBoundaryResult.BoundaryNode boundaryNode
			: boundaryNodes)
		{
			nodes.add (ConsumedBoundaryNode.fromBoundaryNode (boundaryNode));
		}
		return Collections.unmodifiableList (nodes);
	}

	/**
	 * The output keeps the order of the full consumed list, not the order of the subset. Matching
	 * uses BoundaryNode equals/hashCode through the set, so duplicates in the subset count once,
	 * and subset nodes absent from the full list are dropped.
	 */
	private static List<ConsumedBoundaryNode> selectConsumedNodes
		(List<ConsumedBoundaryNode> nodes,
		 List<XL16UExpressionCallableLegacyCodeGenerationBoundaryResult.BoundaryNode> boundaryNodes)
	{
		Set<XL16UExpressionCallableLegacyCodeGenerationBoundaryResult.BoundaryNode> selected =
			new HashSet<> (boundaryNodes);
		ArrayList<ConsumedBoundaryNode> selectedNodes = new ArrayList<> (boundaryNodes.size ());
		for (ConsumedBoundaryNode node : nodes)
		{
			if (selected.contains (node.getBoundaryNode ()))
			{
				selectedNodes.add (node);
			}
		}
		return Collections.unmodifiableList (selectedNodes);
	}

	/** Returns the boundary result consumed by legacy backend planning. */
	public XL16UExpressionCallableLegacyCodeGenerationBoundaryResult getBoundaryResult ()
	{
		return boundaryResult;
	}

	/** Returns consumed boundary nodes in deterministic order. */
	public List<ConsumedBoundaryNode> getConsumedNodes ()
	{
		return consumedNodes;
	}

	/** Returns consumed expression-site boundary nodes in deterministic order. */
	public List<ConsumedBoundaryNode> getExpressionSiteNodes ()
	{
		return expressionSiteNodes;
	}

	/** Returns consumed callable-resolution boundary nodes in deterministic order. */
	public List<ConsumedBoundaryNode> getCallableResolutionNodes ()
	{
		return callableResolutionNodes;
	}

	/** Returns the first consumed node, or null when there is none. */
	public ConsumedBoundaryNode getFirstConsumedNode ()
	{
		// Returns null when nothing was consumed.
		return consumedNodes.isEmpty () ? null : consumedNodes.get (0);
	}

	/** Returns the number of consumed boundary nodes. */
	public int getConsumedNodeCount ()
	{
		return consumedNodes.size ();
	}

	/** Returns the number of consumed expression-site boundary nodes. */
	public int getExpressionSiteNodeCount ()
	{
		return expressionSiteNodes.size ();
	}

	/** Returns the number of consumed callable-resolution boundary nodes. */
	public int getCallableResolutionNodeCount ()
	{
		return callableResolutionNodes.size ();
	}

	/** Returns whether no boundary nodes were consumed. */
	public boolean isEmpty ()
	{
		return consumedNodes.isEmpty ();
	}

	/** Returns whether any boundary nodes were consumed. */
	public boolean hasConsumedNodes ()
	{
		return !isEmpty ();
	}

	/** Returns whether any expression-site boundary nodes were consumed. */
	public boolean hasExpressionSiteNodes ()
	{
		return getExpressionSiteNodeCount () > 0;
	}

	/** Returns whether any callable-resolution boundary nodes were consumed. */
	public boolean hasCallableResolutionNodes ()
	{
		return getCallableResolutionNodeCount () > 0;
	}

	/** Returns whether all collected legacy backend boundary nodes were consumed. */
	public boolean consumedAllBoundaryNodes ()
	{
		// This compares counts only, not node identity, against the boundary result's own count.
		return getConsumedNodeCount () == boundaryResult.getBoundaryNodeCount ();
	}

	/** Returns whether AST-owned legacy backend consumption can proceed without fallback. */
	public boolean readyForLegacyBackendConsumption ()
	{
		// Readiness needs both full consumption and a ready boundary result.
		return consumedAllBoundaryNodes ()
			&& boundaryResult.readyForLegacyCodeGenerationBoundary ();
	}

	/** Returns whether compatibility-source fallback remains required. */
	public boolean requiresCompatibilitySourceFallback ()
	{
		// Fallback is required whenever consumption is not ready, even if the boundary result
		// itself does not ask for fallback.
		return !readyForLegacyBackendConsumption ()
			|| boundaryResult.requiresCompatibilitySourceFallback ();
	}

	/**
	 * One consumed boundary node projected for legacy backend readiness.
	 */
	public static final class ConsumedBoundaryNode
	{
		private final XL16UExpressionCallableLegacyCodeGenerationBoundaryResult.BoundaryNode boundaryNode;
		private final String consumptionId;

		private static ConsumedBoundaryNode fromBoundaryNode
			(XL16UExpressionCallableLegacyCodeGenerationBoundaryResult.BoundaryNode boundaryNode)
		{
			return new ConsumedBoundaryNode (boundaryNode);
		}

		private ConsumedBoundaryNode
			(XL16UExpressionCallableLegacyCodeGenerationBoundaryResult.BoundaryNode boundaryNode)
		{
			this.boundaryNode = XL16UContracts.requireNotNull
				(boundaryNode, "boundaryNode");
			// The id is derived from the boundary id, e.g. "X" becomes
			// "X#legacy-backend-consumed". It is unique only as far as boundary ids are.
			this.consumptionId = boundaryNode.getBoundaryId () + "#legacy-backend-consumed";
		}

		/** Returns the boundary node consumed by legacy backend planning. */
		public XL16UExpressionCallableLegacyCodeGenerationBoundaryResult.BoundaryNode getBoundaryNode ()
		{
			return boundaryNode;
		}

		/** Returns the stable identifier for this backend consumption record. */
		public String getConsumptionId ()
		{
			return consumptionId;
		}

		/** Returns the AST consumed for code-generation preparation. */
		public AST getConsumedAst ()
		{
			return boundaryNode.getBoundaryAst ();
		}

		/** Returns the ANTLR token type consumed from the boundary node. */
		public int getConsumedTokenType ()
		{
			return boundaryNode.getBoundaryTokenType ();
		}

		/** Returns the text consumed from the boundary node. */
		public String getConsumedText ()
		{
			return boundaryNode.getBoundaryText ();
		}

		/** Returns the first child consumed from the boundary node, or null. */
		public AST getConsumedFirstChild ()
		{
			return boundaryNode.getBoundaryFirstChild ();
		}

		/** Returns the child count consumed from the boundary node. */
		public int getConsumedChildCount ()
		{
			return boundaryNode.getBoundaryChildCount ();
		}

		/** Returns the migration slice represented by the consumed node. */
		public XL16UBackendMigrationSlice getSlice ()
		{
			return boundaryNode.getSlice ();
		}

		/** Returns whether the consumed node is an expression-site boundary node. */
		public boolean isExpressionSite ()
		{
			return boundaryNode.isExpressionSite ();
		}

		/** Returns whether the consumed node is a callable-resolution boundary node. */
		public boolean isCallableResolution ()
		{
			return boundaryNode.isCallableResolution ();
		}
	}
}
