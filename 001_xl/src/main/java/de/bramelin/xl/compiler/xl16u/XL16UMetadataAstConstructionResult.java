/*
 * Turns an emitter result's constructed nodes into small ANTLR CommonAST trees and keeps them in
 * three read-only views: symbol nodes, alias nodes, and both together with symbols first. Each
 * wrapper builds a root that carries the node's name and a token type chosen by its kind, with
 * kind, name and semantic children in that fixed order, which the child accessors depend on.
 * Symbol and alias payloads are not copied into the tree; they are read back through the
 * construction plan chain on demand. The fallback check compares the node count against the
 * emitter's total.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.CommonAST;
import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XL16UMetadataAstConstructionResult {
	private final XL16UMetadataBackendEmitterResult emitterResult;
	private final List<ConstructedAstNode> astNodes;
	private final List<ConstructedAstNode> symbolAstNodes;
	private final List<ConstructedAstNode> aliasAstNodes;

	static XL16UMetadataAstConstructionResult fromEmitterResult(
			XL16UMetadataBackendEmitterResult emitterResult) {
		return new XL16UMetadataAstConstructionResult(emitterResult);
	}

	/**
	 * The symbol and alias lists are built first, and the combined list reuses their wrappers, so
	 * a node found through getAstNodes is the same object as in its kind-specific list.
	 */
	private XL16UMetadataAstConstructionResult(
			XL16UMetadataBackendEmitterResult emitterResult) {
		this.emitterResult = XL16UContracts.requireNotNull(emitterResult, "emitterResult");
		this.symbolAstNodes = createAstNodes(
				emitterResult.getSymbolConstructedNodes());
		this.aliasAstNodes = createAstNodes(
				emitterResult.getAliasConstructedNodes());
		this.astNodes = createAstNodes(symbolAstNodes, aliasAstNodes);
	}

	private static List<ConstructedAstNode> createAstNodes(
			List<XL16UMetadataBackendEmitterResult.ConstructedNode> constructedNodes) {
		ArrayList<ConstructedAstNode> nodes =
				new ArrayList<ConstructedAstNode>(constructedNodes.size());
		for (XL16UMetadataBackendEmitterResult.ConstructedNode constructedNode
				: constructedNodes) {
			nodes.add(ConstructedAstNode.fromConstructedNode(constructedNode));
		}
		return Collections.unmodifiableList(nodes);
	}

	private static List<ConstructedAstNode> createAstNodes(
			List<ConstructedAstNode> symbolAstNodes,
			List<ConstructedAstNode> aliasAstNodes) {
		ArrayList<ConstructedAstNode> nodes =
				new ArrayList<ConstructedAstNode>(
						symbolAstNodes.size() + aliasAstNodes.size());
		nodes.addAll(symbolAstNodes);
		nodes.addAll(aliasAstNodes);
		return Collections.unmodifiableList(nodes);
	}

	public XL16UMetadataBackendEmitterResult getEmitterResult() {
		return emitterResult;
	}

	public List<ConstructedAstNode> getAstNodes() {
		return astNodes;
	}

	public List<ConstructedAstNode> getSymbolAstNodes() {
		return symbolAstNodes;
	}

	public List<ConstructedAstNode> getAliasAstNodes() {
		return aliasAstNodes;
	}

	public ConstructedAstNode getFirstAstNode() {
		return astNodes.isEmpty() ? null : astNodes.get(0);
	}

	public int getAstNodeCount() {
		return astNodes.size();
	}

	public boolean isEmpty() {
		return astNodes.isEmpty();
	}

	/**
	 * True only when the symbol and alias lists together account for every node the emitter
	 * reports; any node the emitter counts outside those two lists makes this false.
	 */
	public boolean consumedAllConstructedNodes() {
		return getAstNodeCount() == emitterResult.getConstructedNodeCount();
	}

	/**
	 * Fallback is needed when some constructed node was not wrapped here, or when the emitter
	 * itself already asks for it.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return !consumedAllConstructedNodes()
				|| emitterResult.requiresCompatibilitySourceFallback();
	}

	public static final class ConstructedAstNode {
		private final XL16UMetadataBackendEmitterResult.ConstructedNode
				constructedNode;
		private final CommonAST ast;
		private final String astNodeId;

		private static ConstructedAstNode fromConstructedNode(
				XL16UMetadataBackendEmitterResult.ConstructedNode constructedNode) {
			return new ConstructedAstNode(constructedNode);
		}

		private ConstructedAstNode(
				XL16UMetadataBackendEmitterResult.ConstructedNode constructedNode) {
			this.constructedNode = XL16UContracts.requireNotNull(
					constructedNode, "constructedNode");
			this.ast = createAst(constructedNode);
			// The id is the constructed node id with #ast appended, for example n3 becomes n3#ast.
			this.astNodeId =
					constructedNode.getConstructedNodeId() + "#ast";
		}

		/**
		 * Builds the tree the accessors below navigate: a root of the kind's token type named
		 * after the node, then the kind name child, the node name child, and a semantic child that
		 * repeats the root's type and text.
		 */
		private static CommonAST createAst(
				XL16UMetadataBackendEmitterResult.ConstructedNode constructedNode) {
			CommonAST ast = new CommonAST();
			ast.setType(getAstTokenType(constructedNode));
			ast.setText(getName(constructedNode));
			// raw parser token types: 11 for the kind and name children
			ast.addChild(createChildAst(11,
					getKind(constructedNode).name()));
			ast.addChild(createChildAst(11, getName(constructedNode)));
			ast.addChild(createSemanticAst(constructedNode));
			return ast;
		}

		private static CommonAST createSemanticAst(
				XL16UMetadataBackendEmitterResult.ConstructedNode constructedNode) {
			return createChildAst(getAstTokenType(constructedNode),
					getName(constructedNode));
		}

		/**
		 * Alias definitions get 76 and every other kind gets 35; the root and the semantic child
		 * both use this value.
		 */
		private static int getAstTokenType(
				XL16UMetadataBackendEmitterResult.ConstructedNode constructedNode) {
			if (getKind(constructedNode)
					== XL16UMetadataBackendEmissionPlan.Item.Kind.ALIAS_DEFINITION) {
				return 76;
			}
			return 35;
		}

		private static CommonAST createChildAst(int tokenType, String text) {
			CommonAST child = new CommonAST();
			child.setType(tokenType);
			child.setText(text);
			return child;
		}

		private static XL16UMetadataBackendEmissionPlan.Item.Kind getKind(
				XL16UMetadataBackendEmitterResult.ConstructedNode constructedNode) {
			return constructedNode.getConstructionPlan().getBackendNode().getKind();
		}

		private static String getName(
				XL16UMetadataBackendEmitterResult.ConstructedNode constructedNode) {
			return constructedNode.getConstructionPlan().getBackendNode().getName();
		}

		/**
		 * Reaches the emission plan item through construction plan, backend node, artifact and
		 * emitted unit; the symbol and alias getters below read through this chain on each call.
		 */
		private static XL16UMetadataBackendEmissionPlan.Item getItem(
				XL16UMetadataBackendEmitterResult.ConstructedNode constructedNode) {
			return constructedNode.getConstructionPlan().getBackendNode()
					.getArtifact().getEmittedUnit().getUnit().getItem();
		}

		public XL16UMetadataBackendEmitterResult.ConstructedNode getConstructedNode() {
			return constructedNode;
		}

		public AST getAst() {
			return ast;
		}

		public String getAstNodeId() {
			return astNodeId;
		}

		public int getAstTokenType() {
			return ast.getType();
		}

		public String getAstText() {
			return ast.getText();
		}

		/**
		 * Relies on createAst adding the kind child first; getNameAst and getSemanticAst step
		 * along siblings from here, so reordering the children there breaks all three.
		 */
		public AST getKindAst() {
			return ast.getFirstChild();
		}

		public AST getNameAst() {
			return getKindAst().getNextSibling();
		}

		public AST getSemanticAst() {
			return getNameAst().getNextSibling();
		}

		public int getSemanticAstTokenType() {
			return getSemanticAst().getType();
		}

		public String getSemanticAstText() {
			return getSemanticAst().getText();
		}

		public XL16USymbolMetadata getSymbolMetadata() {
			return getItem(constructedNode).getSymbolMetadata();
		}

		public XL16UAliasDefinition getAliasDefinition() {
			return getItem(constructedNode).getAliasDefinition();
		}

		public boolean hasSymbolMetadata() {
			return getSymbolMetadata() != null;
		}

		public boolean hasAliasDefinition() {
			return getAliasDefinition() != null;
		}

		/**
		 * Symbol metadata with a preferred unit answers first; otherwise an alias definition with
		 * a default preferred unit counts, and a node with neither gives false.
		 */
		public boolean hasPreferredUnitMetadata() {
			XL16USymbolMetadata symbolMetadata = getSymbolMetadata();
			if (symbolMetadata != null
					&& symbolMetadata.hasPreferredUnit()) {
				return true;
			}
			XL16UAliasDefinition aliasDefinition = getAliasDefinition();
			return aliasDefinition != null
					&& aliasDefinition.hasDefaultPreferredUnit();
		}

		public boolean hasSemanticAst() {
			return getSemanticAst() != null;
		}

		/**
		 * Walks the sibling chain rather than storing a count; trees built by createAst have three
		 * children.
		 */
		public int getAstChildCount() {
			int count = 0;
			for (AST child = ast.getFirstChild(); child != null;
					child = child.getNextSibling()) {
				count++;
			}
			return count;
		}

		public XL16UMetadataBackendEmissionPlan.Item.Kind getKind() {
			return getKind(constructedNode);
		}

		public XL16UBackendMigrationSlice getSlice() {
			return constructedNode.getConstructionPlan().getBackendNode()
					.getSlice();
		}

		public boolean isSymbolMetadata() {
			return getKind()
					== XL16UMetadataBackendEmissionPlan.Item.Kind.SYMBOL_METADATA;
		}

		public boolean isAliasDefinition() {
			return getKind()
					== XL16UMetadataBackendEmissionPlan.Item.Kind.ALIAS_DEFINITION;
		}
	}
}
