/*
 * Wraps each node of a legacy code-generation boundary result in a ConsumedBoundaryNode and
 * exposes those wrappers as a full list plus symbol and alias sublists. The constructor builds the
 * full list first. It then derives the sublists from that list by matching each wrapper's boundary
 * node against the boundary result's own symbol and alias lists, so the sublists reuse the same
 * wrapper objects. Readiness and fallback answers combine local counts with the boundary result's
 * answers, so the decision chains back through the earlier stages.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16UMetadataLegacyBackendConsumptionResult {
	private final XL16UMetadataLegacyCodeGenerationBoundaryResult boundaryResult;
	/**
	 * Holds one wrapper per boundary node, in the boundary result's order; symbolNodes and
	 * aliasNodes hold references into this list rather than separate wrappers.
	 */
	private final List<ConsumedBoundaryNode> consumedNodes;
	private final List<ConsumedBoundaryNode> symbolNodes;
	private final List<ConsumedBoundaryNode> aliasNodes;

	static XL16UMetadataLegacyBackendConsumptionResult fromBoundaryResult(
			XL16UMetadataLegacyCodeGenerationBoundaryResult boundaryResult) {
		return new XL16UMetadataLegacyBackendConsumptionResult(boundaryResult);
	}

	private XL16UMetadataLegacyBackendConsumptionResult(XL16UMetadataLegacyCodeGenerationBoundaryResult boundaryResult) {
		this.boundaryResult = XL16UContracts.requireNotNull(boundaryResult, "boundaryResult");
		// Must run before the two selections below, which iterate this field; if the order were
		// swapped they would iterate a null list.
		this.consumedNodes = createConsumedNodes(boundaryResult.getBoundaryNodes());
		this.symbolNodes = selectConsumedNodes(consumedNodes, boundaryResult.getSymbolNodes());
		this.aliasNodes = selectConsumedNodes(consumedNodes, boundaryResult.getAliasNodes());
	}

	private static List<ConsumedBoundaryNode> createConsumedNodes(
			List<XL16UMetadataLegacyCodeGenerationBoundaryResult.BoundaryNode> boundaryNodes) {
		ArrayList<ConsumedBoundaryNode> nodes = new ArrayList<ConsumedBoundaryNode>(boundaryNodes.size());

		for (XL16UMetadataLegacyCodeGenerationBoundaryResult.BoundaryNode boundaryNode : boundaryNodes) {
			nodes.add(ConsumedBoundaryNode.fromBoundaryNode(boundaryNode));
		}

		return Collections.unmodifiableList(nodes);
	}

	// Keeps the order of nodes, restricted to those wrapping one of the given boundary nodes.
	private static List<ConsumedBoundaryNode> selectConsumedNodes(List<ConsumedBoundaryNode> nodes,
			List<XL16UMetadataLegacyCodeGenerationBoundaryResult.BoundaryNode> boundaryNodes) {
		// BoundaryNode does not override equals or hashCode, so the set matches by identity: only
		// the very instances from the boundary result's list match. Duplicate entries in
		// boundaryNodes add nothing, and output order follows nodes.
		Set<XL16UMetadataLegacyCodeGenerationBoundaryResult.BoundaryNode> selected =
				new HashSet<XL16UMetadataLegacyCodeGenerationBoundaryResult.BoundaryNode>(boundaryNodes);
		ArrayList<ConsumedBoundaryNode> selectedNodes = new ArrayList<ConsumedBoundaryNode>(boundaryNodes.size());

		for (ConsumedBoundaryNode node : nodes) {
			if (selected.contains(node.getBoundaryNode())) {
				selectedNodes.add(node);
			}
		}

		return Collections.unmodifiableList(selectedNodes);
	}

	public XL16UMetadataLegacyCodeGenerationBoundaryResult getBoundaryResult() {
		return boundaryResult;
	}

	public List<ConsumedBoundaryNode> getConsumedNodes() {
		return consumedNodes;
	}

	public List<ConsumedBoundaryNode> getSymbolNodes() {
		return symbolNodes;
	}

	public List<ConsumedBoundaryNode> getAliasNodes() {
		return aliasNodes;
	}

	public ConsumedBoundaryNode getFirstConsumedNode() {
		// Returns null rather than throwing when the boundary result had no nodes.
		return consumedNodes.isEmpty() ? null : consumedNodes.get(0);
	}

	public int getConsumedNodeCount() {
		return consumedNodes.size();
	}

	public int getSymbolNodeCount() {
		return symbolNodes.size();
	}

	public int getAliasNodeCount() {
		return aliasNodes.size();
	}

	public boolean isEmpty() {
		return consumedNodes.isEmpty();
	}

	public boolean hasConsumedNodes() {
		return !isEmpty();
	}

	public boolean hasSymbolNodes() {
		return getSymbolNodeCount() > 0;
	}

	public boolean hasAliasNodes() {
		return getAliasNodeCount() > 0;
	}

	/**
	 * True when every boundary node received a wrapper; it compares this list's size with the
	 * boundary result's own count.
	 */
	public boolean consumedAllBoundaryNodes() {
		return getConsumedNodeCount() == boundaryResult.getBoundaryNodeCount();
	}

	public boolean readyForLegacyBackendConsumption() {
		return consumedAllBoundaryNodes() && boundaryResult.readyForLegacyCodeGenerationBoundary();
	}

	/**
	 * Fallback is needed when this stage is not ready, or when the boundary result itself asks for
	 * it. The boundary result in turn consults the attachment result.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return !readyForLegacyBackendConsumption() || boundaryResult.requiresCompatibilitySourceFallback();
	}

	public static final class ConsumedBoundaryNode {
		private final XL16UMetadataLegacyCodeGenerationBoundaryResult.BoundaryNode boundaryNode;
		private final String consumptionId;

		private static ConsumedBoundaryNode fromBoundaryNode(
				XL16UMetadataLegacyCodeGenerationBoundaryResult.BoundaryNode boundaryNode) {
			return new ConsumedBoundaryNode(boundaryNode);
		}

		private ConsumedBoundaryNode(XL16UMetadataLegacyCodeGenerationBoundaryResult.BoundaryNode boundaryNode) {
			this.boundaryNode = XL16UContracts.requireNotNull(boundaryNode, "boundaryNode");
			// Suffixes the boundary id, so ids accumulate stage tags. For example, attachment id a
			// becomes a#legacy-codegen-boundary upstream and
			// a#legacy-codegen-boundary#legacy-backend-consumed here.
			this.consumptionId = boundaryNode.getBoundaryId() + "#legacy-backend-consumed";
		}

		public XL16UMetadataLegacyCodeGenerationBoundaryResult.BoundaryNode getBoundaryNode() {
			return boundaryNode;
		}

		public String getConsumptionId() {
			return consumptionId;
		}

		/**
		 * Unlike BoundaryNode, these accessors store nothing; each call reads through to the
		 * wrapped boundary node.
		 */
		public AST getConsumedAst() {
			return boundaryNode.getBoundaryAst();
		}

		public int getConsumedTokenType() {
			return boundaryNode.getBoundaryTokenType();
		}

		public String getConsumedText() {
			return boundaryNode.getBoundaryText();
		}

		public AST getConsumedFirstChild() {
			return boundaryNode.getBoundaryFirstChild();
		}

		public int getConsumedChildCount() {
			return boundaryNode.getBoundaryChildCount();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return boundaryNode.getSlice();
		}

		public boolean isSymbolMetadata() {
			return boundaryNode.isSymbolMetadata();
		}

		public boolean isAliasDefinition() {
			return boundaryNode.isAliasDefinition();
		}
	}
}
