/*
 * Wraps each attached generated node of a semantic code-generation attachment result in a
 * BoundaryNode, which captures its AST, token type and text. The wrappers are exposed as a full
 * list plus symbol and alias sublists. The sublists are drawn from the full list by matching each
 * wrapper's attached node against the attachment result's symbol and alias lists, so they share
 * wrapper instances. XL16UMetadataLegacyBackendConsumptionResult builds on this type the same way,
 * and readiness and fallback questions here chain to the attachment result.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class XL16UMetadataLegacyCodeGenerationBoundaryResult {
	private final XL16UMetadataSemanticCodeGenerationAttachmentResult attachmentResult;
	/**
	 * Unmodifiable, with one wrapper per attached node in the attachment result's order; it must
	 * be assigned before the sublists below are selected from it.
	 */
	private final List<BoundaryNode> boundaryNodes;
	private final List<BoundaryNode> symbolNodes;
	private final List<BoundaryNode> aliasNodes;

	static XL16UMetadataLegacyCodeGenerationBoundaryResult fromAttachmentResult(
			XL16UMetadataSemanticCodeGenerationAttachmentResult attachmentResult) {
		return new XL16UMetadataLegacyCodeGenerationBoundaryResult(attachmentResult);
	}

	private XL16UMetadataLegacyCodeGenerationBoundaryResult(
			XL16UMetadataSemanticCodeGenerationAttachmentResult attachmentResult) {
		this.attachmentResult = XL16UContracts.requireNotNull(attachmentResult, "attachmentResult");
		this.boundaryNodes = createBoundaryNodes(attachmentResult.getAttachedNodes());
		this.symbolNodes = selectBoundaryNodes(boundaryNodes, attachmentResult.getSymbolNodes());
		this.aliasNodes = selectBoundaryNodes(boundaryNodes, attachmentResult.getAliasNodes());
	}

	private static List<BoundaryNode> createBoundaryNodes(
			List<XL16UMetadataSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode> attachedNodes) {
		ArrayList<BoundaryNode> nodes = new ArrayList<BoundaryNode>(attachedNodes.size());

		for (XL16UMetadataSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode attachedNode : attachedNodes) {
			nodes.add(BoundaryNode.fromAttachedNode(attachedNode));
		}

		return Collections.unmodifiableList(nodes);
	}

	// Keeps the order of nodes, restricted to those wrapping one of the given attached nodes.
	private static List<BoundaryNode> selectBoundaryNodes(List<BoundaryNode> nodes,
			List<XL16UMetadataSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode> attachedNodes) {
		// Matching relies on AttachedGeneratedNode's equals and hashCode. Duplicates in
		// attachedNodes add nothing, and output order follows nodes, not attachedNodes.
		Set<XL16UMetadataSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode> selected =
				new HashSet<XL16UMetadataSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode>(attachedNodes);
		ArrayList<BoundaryNode> selectedNodes = new ArrayList<BoundaryNode>(attachedNodes.size());

		for (BoundaryNode node : nodes) {
			if (selected.contains(node.getAttachedNode())) {
				selectedNodes.add(node);
			}
		}

		return Collections.unmodifiableList(selectedNodes);
	}

	public XL16UMetadataSemanticCodeGenerationAttachmentResult getAttachmentResult() {
		return attachmentResult;
	}

	public List<BoundaryNode> getBoundaryNodes() {
		return boundaryNodes;
	}

	public List<BoundaryNode> getSymbolNodes() {
		return symbolNodes;
	}

	public List<BoundaryNode> getAliasNodes() {
		return aliasNodes;
	}

	public BoundaryNode getFirstBoundaryNode() {
		// Returns null when the attachment result had no attached nodes.
		return boundaryNodes.isEmpty() ? null : boundaryNodes.get(0);
	}

	public int getBoundaryNodeCount() {
		return boundaryNodes.size();
	}

	public int getSymbolNodeCount() {
		return symbolNodes.size();
	}

	public int getAliasNodeCount() {
		return aliasNodes.size();
	}

	public boolean isEmpty() {
		return boundaryNodes.isEmpty();
	}

	public boolean hasBoundaryWork() {
		return !isEmpty();
	}

	public boolean hasSymbolNodes() {
		return getSymbolNodeCount() > 0;
	}

	public boolean hasAliasNodes() {
		return getAliasNodeCount() > 0;
	}

	/**
	 * Compares the wrapper count with the attachment result's own count. For example, 4 wrappers
	 * against a count of 4 gives true; against 5 it gives false.
	 */
	public boolean attachedAllMetadataNodes() {
		return getBoundaryNodeCount() == attachmentResult.getAttachedNodeCount();
	}

	public boolean readyForLegacyCodeGenerationBoundary() {
		return attachedAllMetadataNodes();
	}

	/**
	 * True if the count check fails or the attachment result requests fallback. For example,
	 * counts 4 and 5 force fallback whatever the attachment result says.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return !readyForLegacyCodeGenerationBoundary() || attachmentResult.requiresCompatibilitySourceFallback();
	}

	public static final class BoundaryNode {
		private final XL16UMetadataSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode attachedNode;
		/**
		 * The attachment id with a stage suffix; XL16UMetadataLegacyBackendConsumptionResult
		 * appends its own suffix to this value.
		 */
		private final String boundaryId;
		private final AST boundaryAst;
		private final int boundaryTokenType;
		private final String boundaryText;

		private static BoundaryNode fromAttachedNode(
				XL16UMetadataSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode attachedNode) {
			return new BoundaryNode(attachedNode);
		}

		private BoundaryNode(XL16UMetadataSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode attachedNode) {
			this.attachedNode = XL16UContracts.requireNotNull(attachedNode, "attachedNode");
			// AST, token type and text are captured once here, whereas the slice and the two kind
			// flags below are asked of the attached node on every call.
			this.boundaryAst = attachedNode.getAttachedAst();
			this.boundaryTokenType = attachedNode.getAttachedTokenType();
			this.boundaryText = attachedNode.getAttachedText();
			this.boundaryId = attachedNode.getAttachmentId() + "#legacy-codegen-boundary";
		}

		public XL16UMetadataSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode getAttachedNode() {
			return attachedNode;
		}

		public String getBoundaryId() {
			return boundaryId;
		}

		public AST getBoundaryAst() {
			return boundaryAst;
		}

		public int getBoundaryTokenType() {
			return boundaryTokenType;
		}

		public String getBoundaryText() {
			return boundaryText;
		}

		/**
		 * Computed from the stored AST through XL16UAstShape on every call, not cached.
		 */
		public AST getBoundaryFirstChild() {
			return XL16UAstShape.firstChild(boundaryAst);
		}

		public int getBoundaryChildCount() {
			return XL16UAstShape.childCount(boundaryAst);
		}

		public XL16UBackendMigrationSlice getSlice() {
			return attachedNode.getSlice();
		}

		public boolean isSymbolMetadata() {
			return attachedNode.isSymbolMetadata();
		}

		public boolean isAliasDefinition() {
			return attachedNode.isAliasDefinition();
		}
	}
}
