/*
 * Wraps each constructed node of an emitter result in a small ANTLR CommonAST tree, built once
 * when the node is wrapped. Each tree has a root whose type comes from the item kind and whose
 * text is the source text or kind name, followed by kind, source-range, source-text and semantic
 * children in that fixed order. The result converts the emitter's call, cast and callable lists
 * separately, then joins them in that order into one combined list. Comparing the combined count
 * with the emitter's constructed-node count decides whether compatibility source fallback is
 * needed.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.CommonAST;
import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UExpressionCallableAstConstructionResult {
	/**
	 * Pairs one constructed node with the tree built from it. The sibling-walking getters below
	 * depend on the child order that createAst sets up.
	 */
	public final static class ConstructedAstNode {
		private final XL16UExpressionCallableBackendEmitterResult.ConstructedNode constructedNode;
		private final CommonAST ast;
		private final String astNodeId;

		private static ConstructedAstNode fromConstructedNode(
			XL16UExpressionCallableBackendEmitterResult.ConstructedNode constructedNode) {
			return new ConstructedAstNode(constructedNode);
		}

		private ConstructedAstNode(
			XL16UExpressionCallableBackendEmitterResult.ConstructedNode constructedNode) {
			this.constructedNode = XL16UContracts.requireNotNull(constructedNode, "constructedNode");
			// The tree is built eagerly here, and every AST getter reads from it without
			// rebuilding.
			this.ast = createAst(constructedNode);
			// The id is the constructed node's id with a suffix, so a node with id "n1" gets
			// "n1#ast".
			this.astNodeId = constructedNode.getConstructedNodeId() + "#ast";
		}

		private static CommonAST createAst(
			XL16UExpressionCallableBackendEmitterResult.ConstructedNode constructedNode) {
			// The four children must be added in exactly this order. getKindAst takes the first
			// child, and each later getter steps one sibling further, so reordering or inserting a
			// child would make them return the wrong node.
			CommonAST root = new CommonAST();
			root.setType(getAstTokenType(constructedNode));
			root.setText(getAstText(constructedNode));
			root.addChild(createKindAst(constructedNode));
			root.addChild(createSourceRangeAst(constructedNode));
			root.addChild(createSourceTextAst(constructedNode));
			root.addChild(createSemanticAst(constructedNode));
			return root;
		}

		private static int getAstTokenType(
			XL16UExpressionCallableBackendEmitterResult.ConstructedNode constructedNode) {
			// Maps the item kind to a fixed token type, and any kind not listed falls to the
			// default value. createSemanticAst reuses this, so root and semantic child share a
			// type.
			switch (getKind(constructedNode)) {
				case CALL_EXPRESSION_SITE:
					return 84;
				case CAST_EXPRESSION_SITE:
					return 105;
				case CALLABLE_SIGNATURE:
					return 31;
				default:
					return 81;
			}
		}

		private static String getAstText(
			XL16UExpressionCallableBackendEmitterResult.ConstructedNode constructedNode) {
			String sourceText = getSourceText(constructedNode);
			// Only a null source text falls back to the kind name, so a cast site without text
			// gets "CAST_EXPRESSION_SITE", while an empty string is kept as it is.
			return sourceText == null ? getKind(constructedNode).name() : sourceText;
		}

		private static CommonAST createKindAst(
			XL16UExpressionCallableBackendEmitterResult.ConstructedNode constructedNode) {
			return createChildAst(11,
				getKind(constructedNode).name());
		}

		private static CommonAST createSourceRangeAst(
			XL16UExpressionCallableBackendEmitterResult.ConstructedNode constructedNode) {
			XL16UOffsetRange sourceRange = getSourceRange(constructedNode);
			// Without a range the text is "callable". Otherwise it is start and end joined by a
			// dash, for example start 12 and end 20 give "12-20".
			String rangeText = sourceRange == null ? "callable"
				: sourceRange.getStart() + "-" + sourceRange.getEnd();
			return createChildAst(98, rangeText);
		}

		private static CommonAST createSourceTextAst(
			XL16UExpressionCallableBackendEmitterResult.ConstructedNode constructedNode) {
			return createChildAst(10, getAstText(constructedNode));
		}

		private static CommonAST createSemanticAst(
			XL16UExpressionCallableBackendEmitterResult.ConstructedNode constructedNode) {
			// Repeats the root's token type and text, so getSemanticAstTokenType and
			// getAstTokenType return the same value for trees built here.
			return createChildAst(getAstTokenType(constructedNode), getAstText(constructedNode));
		}

		private static CommonAST createChildAst(int tokenType, String text) {
			CommonAST ast = new CommonAST();
			ast.setType(tokenType);
			ast.setText(text);
			return ast;
		}

		private static XL16UExpressionCallableEmissionPlan.Item.Kind getKind(
			XL16UExpressionCallableBackendEmitterResult.ConstructedNode constructedNode) {
			return constructedNode.getConstructionPlan().getBackendNode().getKind();
		}

		private static XL16UOffsetRange getSourceRange(
			XL16UExpressionCallableBackendEmitterResult.ConstructedNode constructedNode) {
			return constructedNode.getConstructionPlan().getBackendNode().getSourceRange();
		}

		private static String getSourceText(
			XL16UExpressionCallableBackendEmitterResult.ConstructedNode constructedNode) {
			return constructedNode.getConstructionPlan().getBackendNode().getSourceText();
		}

		private static XL16UExpressionCallableEmissionPlan.Item getItem(
			XL16UExpressionCallableBackendEmitterResult.ConstructedNode constructedNode) {
			// Follows plan, backend node, artifact, emitted unit and unit to reach the item. The
			// call-site, cast-site and signature getters all go through this chain.
			return constructedNode.getConstructionPlan().getBackendNode().getArtifact()
				.getEmittedUnit().getUnit().getItem();
		}

		public XL16UExpressionCallableBackendEmitterResult.ConstructedNode getConstructedNode() {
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

		public AST getKindAst() {
			return ast.getFirstChild();
		}

		public AST getSourceRangeAst() {
			// Relies on the source-range child directly following the kind child, as createAst
			// adds them.
			return getKindAst().getNextSibling();
		}

		public AST getSourceTextAst() {
			return getSourceRangeAst().getNextSibling();
		}

		public AST getSemanticAst() {
			return getSourceTextAst().getNextSibling();
		}

		public int getSemanticAstTokenType() {
			return getSemanticAst().getType();
		}

		public String getSemanticAstText() {
			return getSemanticAst().getText();
		}

		public XL16UCallExpressionSite getCallSite() {
			return getItem(constructedNode).getCallSite();
		}

		public XL16UCastExpressionSite getCastSite() {
			return getItem(constructedNode).getCastSite();
		}

		public XL16UCallableSignature getCallableSignature() {
			return getItem(constructedNode).getCallableSignature();
		}

		public boolean hasCallSite() {
			// Checks the item's call site, not the kind, whereas isCallSite compares the kind, so
			// the two can differ if the item and kind disagree.
			return getCallSite() != null;
		}

		public boolean hasCastSite() {
			return getCastSite() != null;
		}

		public boolean hasCallableSignature() {
			return getCallableSignature() != null;
		}

		public boolean hasSemanticAst() {
			// For trees built by createAst the semantic node is the fourth child, so this holds
			// for every node wrapped here.
			return getSemanticAst() != null;
		}

		public int getAstChildCount() {
			int count = 0;
			// Counts direct children only, giving four for a tree built by createAst.
			for (AST child = ast.getFirstChild(); child != null; child = child.getNextSibling()) {
				count++;
			}
			return count;
		}

		public XL16UExpressionCallableEmissionPlan.Item.Kind getKind() {
			return getKind(constructedNode);
		}

		public XL16UBackendMigrationSlice getSlice() {
			return constructedNode.getConstructionPlan().getBackendNode().getSlice();
		}

		public boolean isCallSite() {
			return getKind() == XL16UExpressionCallableEmissionPlan.Item.Kind.CALL_EXPRESSION_SITE;
		}

		public boolean isCastSite() {
			return getKind() == XL16UExpressionCallableEmissionPlan.Item.Kind.CAST_EXPRESSION_SITE;
		}

		public boolean isCallableSignature() {
			return getKind() == XL16UExpressionCallableEmissionPlan.Item.Kind.CALLABLE_SIGNATURE;
		}
	}

	private final XL16UExpressionCallableBackendEmitterResult emitterResult;
	private final List<ConstructedAstNode> astNodes;
	/**
	 * Each kind list is built from the emitter's list of the same kind and is unmodifiable, as is
	 * the combined list.
	 */
	private final List<ConstructedAstNode> callAstNodes;
	private final List<ConstructedAstNode> castAstNodes;
	private final List<ConstructedAstNode> callableAstNodes;

	static XL16UExpressionCallableAstConstructionResult fromEmitterResult(
		XL16UExpressionCallableBackendEmitterResult emitterResult) {
		return new XL16UExpressionCallableAstConstructionResult(emitterResult);
	}

	private XL16UExpressionCallableAstConstructionResult(
		XL16UExpressionCallableBackendEmitterResult emitterResult) {
		this.emitterResult = XL16UContracts.requireNotNull(emitterResult, "emitterResult");
		// The three per-kind lists must exist before the combined list is built, because it
		// concatenates them.
		this.callAstNodes = createAstNodes(emitterResult.getCallConstructedNodes());
		this.castAstNodes = createAstNodes(emitterResult.getCastConstructedNodes());
		this.callableAstNodes = createAstNodes(emitterResult.getCallableConstructedNodes());
		// The combined order is calls, then casts, then callables, so getFirstAstNode returns the
		// first call node when there is one.
		this.astNodes = createAstNodes(callAstNodes, castAstNodes, callableAstNodes);
	}

	private static List<ConstructedAstNode> createAstNodes(
		List<XL16UExpressionCallableBackendEmitterResult.ConstructedNode> constructedNodes) {
		ArrayList<ConstructedAstNode> nodes = new ArrayList<ConstructedAstNode>(
			constructedNodes.size());
		for (XL16UExpressionCallableBackendEmitterResult.ConstructedNode constructedNode
			: constructedNodes) {
			nodes.add(ConstructedAstNode.fromConstructedNode(constructedNode));
		}
		// Wrapped as unmodifiable so callers of the list getters cannot change what the result
		// holds.
		return Collections.unmodifiableList(nodes);
	}

	private static List<ConstructedAstNode> createAstNodes(
		List<ConstructedAstNode> callAstNodes,
		List<ConstructedAstNode> castAstNodes,
		List<ConstructedAstNode> callableAstNodes) {
		ArrayList<ConstructedAstNode> nodes = new ArrayList<ConstructedAstNode>(
			callAstNodes.size() + castAstNodes.size() + callableAstNodes.size());
		nodes.addAll(callAstNodes);
		nodes.addAll(castAstNodes);
		nodes.addAll(callableAstNodes);
		return Collections.unmodifiableList(nodes);
	}

	public XL16UExpressionCallableBackendEmitterResult getEmitterResult() {
		return emitterResult;
	}

	public List<ConstructedAstNode> getAstNodes() {
		return astNodes;
	}

	public List<ConstructedAstNode> getCallAstNodes() {
		return callAstNodes;
	}

	public List<ConstructedAstNode> getCastAstNodes() {
		return castAstNodes;
	}

	public List<ConstructedAstNode> getCallableAstNodes() {
		return callableAstNodes;
	}

	public ConstructedAstNode getFirstAstNode() {
		// Returns null rather than throwing when no nodes were constructed.
		return astNodes.isEmpty() ? null : astNodes.get(0);
	}

	public int getAstNodeCount() {
		return astNodes.size();
	}

	public boolean isEmpty() {
		return astNodes.isEmpty();
	}

	public boolean consumedAllConstructedNodes() {
		// Each constructed node in the three emitter lists yields one AST node, so a mismatch
		// means the emitter's total counts nodes outside those lists.
		return getAstNodeCount() == emitterResult.getConstructedNodeCount();
	}

	public boolean requiresCompatibilitySourceFallback() {
		// Fallback is needed when the counts differ or when the emitter result already requires
		// it.
		return !consumedAllConstructedNodes()
			|| emitterResult.requiresCompatibilitySourceFallback();
	}
}
