/*
 * Turns a semantic AST backend emitter result into integrated nodes. The emitter's symbol metadata
 * nodes and alias definition nodes are each wrapped in IntegratedSemanticAstNode, then joined into
 * one list, symbols first, and indexed by migration slice. Here the sublists are built first and
 * the full list is derived from them, so no matching step is needed. Completeness is judged by
 * comparing the joined count with the emitter's metadata count, and fallback chains to the emitter
 * result.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

final class XL16UMetadataSemanticBackendIntegrationResult {
	private final XL16USemanticAstBackendEmitterResult emitterResult;
	private final List<IntegratedSemanticAstNode> integratedNodes;
	private final List<IntegratedSemanticAstNode> symbolNodes;
	private final List<IntegratedSemanticAstNode> aliasNodes;
	/**
	 * Holds a single entry, SYMBOL_METADATA, mapped to the whole integrated list.
	 */
	private final Map<XL16UBackendMigrationSlice, List<IntegratedSemanticAstNode>> integratedNodesBySlice;

	static XL16UMetadataSemanticBackendIntegrationResult fromEmitterResult(
			XL16USemanticAstBackendEmitterResult emitterResult) {
		return new XL16UMetadataSemanticBackendIntegrationResult(emitterResult);
	}

	private XL16UMetadataSemanticBackendIntegrationResult(XL16USemanticAstBackendEmitterResult emitterResult) {
		this.emitterResult = XL16UContracts.requireNotNull(emitterResult, "emitterResult");
		// Symbol and alias nodes must be wrapped before concatenate and indexing, which read these
		// fields. An emitted node present in both source lists is wrapped twice and counted twice.
		this.symbolNodes = integrateNodes(emitterResult.getSymbolMetadataNodes());
		this.aliasNodes = integrateNodes(emitterResult.getAliasDefinitionNodes());
		this.integratedNodes = concatenate(symbolNodes, aliasNodes);
		this.integratedNodesBySlice = createIntegratedNodesBySlice(integratedNodes);
	}

	private static List<IntegratedSemanticAstNode> integrateNodes(
			List<XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode> emittedNodes) {
		ArrayList<IntegratedSemanticAstNode> nodes = new ArrayList<IntegratedSemanticAstNode>(emittedNodes.size());

		for (XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode emittedNode : emittedNodes) {
			nodes.add(IntegratedSemanticAstNode.fromEmittedNode(emittedNode));
		}

		return Collections.unmodifiableList(nodes);
	}

	private static List<IntegratedSemanticAstNode> concatenate(List<IntegratedSemanticAstNode> symbolNodes,
			List<IntegratedSemanticAstNode> aliasNodes) {
		// Order is all symbol nodes, then all alias nodes; for example, symbols s1 and s2 with
		// alias a1 give s1, s2, a1.
		ArrayList<IntegratedSemanticAstNode> nodes =
				new ArrayList<IntegratedSemanticAstNode>(symbolNodes.size() + aliasNodes.size());

		nodes.addAll(symbolNodes);
		nodes.addAll(aliasNodes);
		return Collections.unmodifiableList(nodes);
	}

	// All integrated nodes, aliases included, are indexed under the symbol metadata slice.
	private static Map<XL16UBackendMigrationSlice, List<IntegratedSemanticAstNode>> createIntegratedNodesBySlice(
			List<IntegratedSemanticAstNode> integratedNodes) {
		EnumMap<XL16UBackendMigrationSlice, List<IntegratedSemanticAstNode>> indexed =
				new EnumMap<XL16UBackendMigrationSlice, List<IntegratedSemanticAstNode>>(
						XL16UBackendMigrationSlice.class);

		indexed.put(XL16UBackendMigrationSlice.SYMBOL_METADATA, integratedNodes);
		return Collections.unmodifiableMap(indexed);
	}

	public XL16USemanticAstBackendEmitterResult getEmitterResult() {
		return emitterResult;
	}

	public List<IntegratedSemanticAstNode> getIntegratedNodes() {
		return integratedNodes;
	}

	public List<IntegratedSemanticAstNode> getSymbolNodes() {
		return symbolNodes;
	}

	public List<IntegratedSemanticAstNode> getAliasNodes() {
		return aliasNodes;
	}

	/**
	 * EnumMap.get returns null for every slice other than SYMBOL_METADATA, so callers get null
	 * rather than an empty list there.
	 */
	public List<IntegratedSemanticAstNode> getIntegratedNodes(XL16UBackendMigrationSlice slice) {
		return integratedNodesBySlice.get(slice);
	}

	public IntegratedSemanticAstNode getFirstIntegratedNode() {
		// Because of the symbol-first order, this is the first symbol node; if there are no
		// symbols it is the first alias node, and null when both lists are empty.
		return integratedNodes.isEmpty() ? null : integratedNodes.get(0);
	}

	public int getIntegratedNodeCount() {
		return integratedNodes.size();
	}

	public int getSymbolNodeCount() {
		return symbolNodes.size();
	}

	public int getAliasNodeCount() {
		return aliasNodes.size();
	}

	public boolean hasSymbolNodes() {
		return getSymbolNodeCount() > 0;
	}

	public boolean hasAliasNodes() {
		return getAliasNodeCount() > 0;
	}

	public boolean isEmpty() {
		return integratedNodes.isEmpty();
	}

	/**
	 * For example, 3 symbol plus 2 alias nodes give 5, which must equal the emitter's metadata
	 * node count; a count of 6 makes this false.
	 */
	public boolean integratedAllMetadataSemanticNodes() {
		return getIntegratedNodeCount() == emitterResult.getMetadataNodeCount();
	}

	public boolean requiresCompatibilitySourceFallback() {
		// Fallback follows either a count mismatch in this stage or the emitter result's own
		// request.
		return !integratedAllMetadataSemanticNodes() || emitterResult.requiresCompatibilitySourceFallback();
	}

	public static final class IntegratedSemanticAstNode {
		private final XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode emittedNode;
		private final String integrationId;
		private final AST integratedAst;
		private final int integratedTokenType;
		private final String integratedText;

		private static IntegratedSemanticAstNode fromEmittedNode(
				XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode emittedNode) {
			return new IntegratedSemanticAstNode(emittedNode);
		}

		private IntegratedSemanticAstNode(XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode emittedNode) {
			this.emittedNode = XL16UContracts.requireNotNull(emittedNode, "emittedNode");
			// Captures AST, token type and text at construction; slice and kind flags are read
			// from the emitted node on each call.
			this.integratedAst = emittedNode.getEmittedAst();
			this.integratedTokenType = emittedNode.getEmittedTokenType();
			this.integratedText = emittedNode.getEmittedText();
			// Appends the stage tag to the emission id, so emission id e becomes
			// e#metadata-integrated.
			this.integrationId = emittedNode.getEmissionId() + "#metadata-integrated";
		}

		public XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode getEmittedNode() {
			return emittedNode;
		}

		public String getIntegrationId() {
			return integrationId;
		}

		public AST getIntegratedAst() {
			return integratedAst;
		}

		public int getIntegratedTokenType() {
			return integratedTokenType;
		}

		public String getIntegratedText() {
			return integratedText;
		}

		public XL16UBackendMigrationSlice getSlice() {
			return emittedNode.getSlice();
		}

		public boolean isSymbolMetadata() {
			return emittedNode.isSymbolMetadata();
		}

		public boolean isAliasDefinition() {
			return emittedNode.isAliasDefinition();
		}
	}
}
