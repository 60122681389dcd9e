package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Internal XL16-U dispatch plan over a real semantic-legacy backend
 * consumption payload index.
 *
 * <p>This plan owns dispatch-item ordering and semantic-family partitions only.
 * It does not emit legacy backend IR and does not replace compatibility source
 * execution.
 */
public final class XL16USemanticLegacyBackendConsumptionDispatchPlan
{
	private final XL16USemanticLegacyBackendConsumptionPayloadIndex payloadIndex;
	private final List<DispatchItem> dispatchItems;
	private final List<DispatchItem> sourceOwnedItems;
	private final List<DispatchItem> expressionCallableItems;
	private final List<DispatchItem> metadataItems;

	/**
	 * Creates a dispatch plan from a payload index.
	 *
	 * @param payloadIndex ready or blocked payload index
	 * @return dispatch plan
	 */
	static XL16USemanticLegacyBackendConsumptionDispatchPlan fromPayloadIndex(
		XL16USemanticLegacyBackendConsumptionPayloadIndex payloadIndex)
	{
		return new XL16USemanticLegacyBackendConsumptionDispatchPlan
			(payloadIndex);
	}

	private XL16USemanticLegacyBackendConsumptionDispatchPlan
		(XL16USemanticLegacyBackendConsumptionPayloadIndex payloadIndex)
	{
		this.payloadIndex = XL16UContracts.requireNotNull
			(payloadIndex, "payloadIndex");
		this.dispatchItems = createDispatchItems(payloadIndex);
		this.sourceOwnedItems = filterByFamily
			(dispatchItems, SemanticFamily.SOURCE_OWNED);
		this.expressionCallableItems = filterByFamily
			(dispatchItems, SemanticFamily.EXPRESSION_CALLABLE);
		this.metadataItems = filterByFamily
			(dispatchItems, SemanticFamily.METADATA);
	}

	private static List<DispatchItem> createDispatchItems
		(XL16USemanticLegacyBackendConsumptionPayloadIndex payloadIndex)
	{
		ArrayList<DispatchItem> items = new ArrayList<DispatchItem>();
		// A blocked route or an incomplete index yields an empty, unmodifiable plan rather than a
		// partial one. The readiness checks below then report the mismatch against the indexed
		// node count.
		if (!payloadIndex.getRoute().readyForSemanticLegacyBackendConsumption()
			|| !payloadIndex.indexedAllRouteNodes())
		{
			return Collections.unmodifiableList(items);
		}

		// The combined list is built family by family: all source-owned nodes, then
		// expression-callable, then metadata. So getFirstDispatchItem returns a source-owned item
		// whenever one exists.
		for (XL16USourceOwnedLegacyBackendConsumptionResult
			.ConsumedBoundaryNode node : payloadIndex.getSourceOwnedNodes())
		{
			items.add(DispatchItem.fromSourceOwnedNode(node));
		}
		for (XL16UExpressionCallableLegacyBackendConsumptionResult
			.ConsumedBoundaryNode node
			: payloadIndex.getExpressionCallableNodes())
		{
			items.add(DispatchItem.fromExpressionCallableNode(node));
		}
		for (XL16UMetadataLegacyBackendConsumptionResult
			.ConsumedBoundaryNode node : payloadIndex.getMetadataNodes())
		{
			items.add(DispatchItem.fromMetadataNode(node));
		}
		return Collections.unmodifiableList(items);
	}

	/**
	 * The filter walks the combined list, so each family list keeps payload-index order. It holds
	 * the same DispatchItem instances as dispatchItems, not copies.
	 */
	private static List<DispatchItem> filterByFamily
		(List<DispatchItem> items, SemanticFamily family)
	{
		ArrayList<DispatchItem> filtered = new ArrayList<DispatchItem>();
		for (DispatchItem item : items)
		{
			if (item.getSemanticFamily() == family)
			{
				filtered.add(item);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	/**
	 * Returns the payload index used to create this plan.
	 */
	public XL16USemanticLegacyBackendConsumptionPayloadIndex getPayloadIndex()
	{
		return payloadIndex;
	}

	/**
	 * Returns all dispatch items in payload-index order.
	 *
	 * @return dispatch items
	 */
	public List<DispatchItem> getDispatchItems()
	{
		return dispatchItems;
	}

	/**
	 * Returns all source-owned dispatch items in payload-index order.
	 *
	 * @return source-owned dispatch items
	 */
	public List<DispatchItem> getSourceOwnedItems()
	{
		return sourceOwnedItems;
	}

	/**
	 * Returns all expression-callable dispatch items in payload-index order.
	 *
	 * @return expression-callable dispatch items
	 */
	public List<DispatchItem> getExpressionCallableItems()
	{
		return expressionCallableItems;
	}

	/**
	 * Returns all metadata dispatch items in payload-index order.
	 *
	 * @return metadata dispatch items
	 */
	public List<DispatchItem> getMetadataItems()
	{
		return metadataItems;
	}

	/**
	 * Returns the first dispatch item, or {@code null} when none exists.
	 */
	public DispatchItem getFirstDispatchItem()
	{
		// This returns null both for a blocked plan and for a ready plan with no nodes.
		return dispatchItems.isEmpty() ? null : dispatchItems.get(0);
	}

	/**
	 * Returns the first source-owned dispatch item, or {@code null}.
	 */
	public DispatchItem getFirstSourceOwnedItem()
	{
		return sourceOwnedItems.isEmpty() ? null : sourceOwnedItems.get(0);
	}

	/**
	 * Returns the first expression-callable dispatch item, or {@code null}.
	 */
	public DispatchItem getFirstExpressionCallableItem()
	{
		return expressionCallableItems.isEmpty()
			? null
			: expressionCallableItems.get(0);
	}

	/**
	 * Returns the first metadata dispatch item, or {@code null}.
	 */
	public DispatchItem getFirstMetadataItem()
	{
		return metadataItems.isEmpty() ? null : metadataItems.get(0);
	}

	/**
	 * Returns the total number of dispatch items.
	 */
	public int getDispatchItemCount()
	{
		return dispatchItems.size();
	}

	/**
	 * Returns the number of dispatch items with the requested operation.
	 *
	 * @param operation operation to count
	 * @return dispatch item count
	 */
	public int getDispatchItemCount
		(XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		// The operation is checked for null before counting, so counting never compares against a
		// null operation.
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation required =
			XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (DispatchItem item : dispatchItems)
		{
			if (item.getOperation() == required)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the number of source-owned dispatch items.
	 */
	public int getSourceOwnedItemCount()
	{
		return sourceOwnedItems.size();
	}

	/**
	 * Returns the number of expression-callable dispatch items.
	 */
	public int getExpressionCallableItemCount()
	{
		return expressionCallableItems.size();
	}

	/**
	 * Returns the number of metadata dispatch items.
	 */
	public int getMetadataItemCount()
	{
		return metadataItems.size();
	}

	/**
	 * Returns whether every indexed node became one dispatch item.
	 */
	public boolean dispatchesAllIndexedNodes()
	{
		// This compares counts only. It shows that no indexed node was dropped, not which nodes
		// were matched.
		return getDispatchItemCount() == payloadIndex.getIndexedNodeCount();
	}

	/**
	 * Returns whether dispatch items match indexed nodes for an operation.
	 *
	 * @param operation operation to compare
	 * @return {@code true} if every indexed node of the operation dispatches
	 */
	public boolean dispatchesAllIndexedNodes
		(XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		return getDispatchItemCount(operation)
			== payloadIndex.getIndexedNodeCount(operation);
	}

	/**
	 * Returns whether the route is ready, all route nodes are indexed and
	 * every indexed node is dispatched.
	 */
	public boolean readyForSemanticLegacyBackendDispatch()
	{
		// All three conditions must hold. A blocked route yields an empty plan, which alone could
		// still match a zero indexed count.
		return payloadIndex.getRoute().readyForSemanticLegacyBackendConsumption()
			&& payloadIndex.indexedAllRouteNodes()
			&& dispatchesAllIndexedNodes();
	}

	/**
	 * Returns whether dispatch readiness is scoped to one operation.
	 *
	 * @param operation operation to check
	 * @return {@code true} if all nodes of the operation are dispatched
	 */
	public boolean readyForSemanticLegacyBackendDispatch
		(XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		// Even the per-operation check requires the whole route to be ready. Only the indexing and
		// dispatch counts are narrowed to the operation.
		return payloadIndex.getRoute().readyForSemanticLegacyBackendConsumption()
			&& payloadIndex.indexedAllRouteNodes(operation)
			&& dispatchesAllIndexedNodes(operation);
	}

	/**
	 * Returns whether compatibility-source fallback remains required.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		// Fallback stays required whenever the route itself demands it, even if every indexed node
		// was dispatched.
		return payloadIndex.getRoute().requiresCompatibilitySourceFallback()
			|| !readyForSemanticLegacyBackendDispatch();
	}

	/**
	 * Semantic family of a dispatch item.
	 */
	public enum SemanticFamily
	{
		/** Source-owned family. */
		SOURCE_OWNED,
		/** Expression/callable family. */
		EXPRESSION_CALLABLE,
		/** Metadata family. */
		METADATA
	}

	/**
	 * One stable dispatch item over a real payload node.
	 */
	public static final class DispatchItem
	{
		private final SemanticFamily semanticFamily;
		/**
		 * This field is typed as Object, but the factory methods tie its concrete type to
		 * semanticFamily. The getters cast on that basis.
		 */
		private final Object consumedNode;
		private final String dispatchId;

		private static DispatchItem fromSourceOwnedNode
			(XL16USourceOwnedLegacyBackendConsumptionResult
				.ConsumedBoundaryNode consumedNode)
		{
			return new DispatchItem(SemanticFamily.SOURCE_OWNED,
				consumedNode, consumedNode.getConsumptionId());
		}

		private static DispatchItem fromExpressionCallableNode
			(XL16UExpressionCallableLegacyBackendConsumptionResult
				.ConsumedBoundaryNode consumedNode)
		{
			return new DispatchItem(SemanticFamily.EXPRESSION_CALLABLE,
				consumedNode, consumedNode.getConsumptionId());
		}

		private static DispatchItem fromMetadataNode
			(XL16UMetadataLegacyBackendConsumptionResult
				.ConsumedBoundaryNode consumedNode)
		{
			return new DispatchItem(SemanticFamily.METADATA,
				consumedNode, consumedNode.getConsumptionId());
		}

		private DispatchItem(SemanticFamily semanticFamily, Object consumedNode,
			String consumptionId)
		{
			this.semanticFamily = XL16UContracts.requireNotNull
				(semanticFamily, "semanticFamily");
			this.consumedNode = XL16UContracts.requireNotNull
				(consumedNode, "consumedNode");
			// The id is the consumption id plus a fixed suffix, so "n1" becomes
			// "n1#semantic-legacy-backend-dispatch". Ids are distinct only as far as consumption
			// ids are distinct.
			this.dispatchId = consumptionId
				+ "#semantic-legacy-backend-dispatch";
		}

		/**
		 * Returns the semantic family.
		 */
		public SemanticFamily getSemanticFamily()
		{
			return semanticFamily;
		}

		/**
		 * Returns the dispatched payload node.
		 *
		 * <p>The concrete type is one of the family-specific consumed node types.
		 */
		public Object getConsumedNode()
		{
			return consumedNode;
		}

		/**
		 * Returns the stable dispatch item identifier.
		 */
		public String getDispatchId()
		{
			return dispatchId;
		}

		/**
		 * Returns the operation represented by this dispatch item.
		 */
		public XL16USemanticLegacyBackendConsumptionPreparedWork.Operation
			getOperation()
		{
			// Any family that is neither source-owned nor expression-callable maps to
			// CONSUME_METADATA. A new SemanticFamily constant would fall through to the metadata
			// branch here and in the accessors below.
			if (isSourceOwned())
			{
				return XL16USemanticLegacyBackendConsumptionPreparedWork
					.Operation.CONSUME_SOURCE_OWNED;
			}
			if (isExpressionCallable())
			{
				return XL16USemanticLegacyBackendConsumptionPreparedWork
					.Operation.CONSUME_EXPRESSION_CALLABLE;
			}
			return XL16USemanticLegacyBackendConsumptionPreparedWork.Operation
				.CONSUME_METADATA;
		}

		/**
		 * Returns the active ANTLR AST retained by the dispatched payload node.
		 */
		public AST getDispatchAst()
		{
			return getConsumedAst();
		}

		/**
		 * Returns the active ANTLR AST retained by the dispatched payload node.
		 *
		 * @return active input AST for this dispatch item
		 */
		public AST getConsumedAst()
		{
			// Every family branch reads the AST from its own node type, so no cast is made for the
			// wrong family.
			if (isSourceOwned())
			{
				return getSourceOwnedNode().getConsumedAst();
			}
			if (isExpressionCallable())
			{
				return getExpressionCallableNode().getConsumedAst();
			}
			return getMetadataNode().getConsumedAst();
		}

		/**
		 * Returns the dispatched payload node's token type.
		 *
		 * @return ANTLR token type of the active dispatched AST
		 */
		public int getDispatchTokenType()
		{
			if (isSourceOwned())
			{
				return getSourceOwnedNode().getConsumedTokenType();
			}
			if (isExpressionCallable())
			{
				return getExpressionCallableNode().getConsumedTokenType();
			}
			return getMetadataNode().getConsumedTokenType();
		}

		/**
		 * Returns the dispatched payload node's token text.
		 *
		 * @return ANTLR token text of the active dispatched AST
		 */
		public String getDispatchText()
		{
			if (isSourceOwned())
			{
				return getSourceOwnedNode().getConsumedText();
			}
			if (isExpressionCallable())
			{
				return getExpressionCallableNode().getConsumedText();
			}
			return getMetadataNode().getConsumedText();
		}

		/**
		 * Returns the owning migration slice of the dispatch item.
		 *
		 * @return migration slice of the dispatched payload node
		 */
		public XL16UBackendMigrationSlice getSlice()
		{
			if (isSourceOwned())
			{
				return getSourceOwnedNode().getSlice();
			}
			if (isExpressionCallable())
			{
				return getExpressionCallableNode().getSlice();
			}
			return getMetadataNode().getSlice();
		}

		/**
		 * Returns the source-owned node represented by this dispatch item.
		 *
		 * @return source-owned node
		 */
		public XL16USourceOwnedLegacyBackendConsumptionResult
			.ConsumedBoundaryNode getSourceOwnedNode()
		{
			// This cast and the two below throw ClassCastException when the item belongs to
			// another family. Check isSourceOwned, isExpressionCallable or isMetadata first.
			return (XL16USourceOwnedLegacyBackendConsumptionResult
				.ConsumedBoundaryNode) consumedNode;
		}

		/**
		 * Returns the expression-callable node represented by this dispatch item.
		 *
		 * @return expression-callable node
		 */
		public XL16UExpressionCallableLegacyBackendConsumptionResult
			.ConsumedBoundaryNode getExpressionCallableNode()
		{
			return (XL16UExpressionCallableLegacyBackendConsumptionResult
				.ConsumedBoundaryNode) consumedNode;
		}

		/**
		 * Returns the metadata node represented by this dispatch item.
		 *
		 * @return metadata node
		 */
		public XL16UMetadataLegacyBackendConsumptionResult
			.ConsumedBoundaryNode getMetadataNode()
		{
			return (XL16UMetadataLegacyBackendConsumptionResult
				.ConsumedBoundaryNode) consumedNode;
		}

		/**
		 * Returns whether this item represents source-owned semantic work.
		 */
		public boolean isSourceOwned()
		{
			return semanticFamily == SemanticFamily.SOURCE_OWNED;
		}

		/**
		 * Returns whether this item represents expression-callable semantic work.
		 */
		public boolean isExpressionCallable()
		{
			return semanticFamily == SemanticFamily.EXPRESSION_CALLABLE;
		}

		/**
		 * Returns whether this item represents metadata semantic work.
		 */
		public boolean isMetadata()
		{
			return semanticFamily == SemanticFamily.METADATA;
		}
	}
}
