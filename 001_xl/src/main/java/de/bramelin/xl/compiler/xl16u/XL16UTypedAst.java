package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable typed-AST snapshot for one parsed source text.
 */
public final class XL16UTypedAst {
	
	/** Immutable node list in parser traversal order. */
	private final List<XL16UTypedAstNode> nodes;
	
	/**
	 * Create an immutable typed-AST snapshot.
	 *
	 * @param nodes parsed nodes
	 * @return immutable typed AST
	 */
	public static XL16UTypedAst of(List<XL16UTypedAstNode> nodes) {
		return new XL16UTypedAst(nodes);
	}
	
	/**
	 * Create an empty typed-AST value.
	 *
	 * @return empty typed AST
	 */
	public static XL16UTypedAst empty() {
		// An empty AST goes through the same copying path as any other snapshot.
		return of(Collections.<XL16UTypedAstNode>emptyList());
	}
	
	/**
	 * Create one immutable typed-AST snapshot.
	 *
	 * @param nodes parsed nodes
	 */
	private XL16UTypedAst(List<XL16UTypedAstNode> nodes) {
		// A null list is rejected. The list is copied before wrapping, so later changes to the
		// caller's list never show in this snapshot.
		this.nodes = Collections.unmodifiableList(new ArrayList<XL16UTypedAstNode>(XL16UContracts.requireNotNull(nodes, "nodes")));
	}
	
	/**
	 * Return all typed AST nodes in traversal order.
	 *
	 * @return immutable parsed node list
	 */
	public List<XL16UTypedAstNode> getNodes() {
		return nodes;
	}
	
	/**
	 * Return the number of typed AST nodes.
	 *
	 * @return number of parsed nodes
	 */
	public int getNodeCount() {
		return nodes.size();
	}
	
	/**
	 * Return whether no typed AST nodes are present.
	 *
	 * @return {@code true} when this AST has no nodes
	 */
	public boolean isEmpty() {
		return nodes.isEmpty();
	}
	
	/**
	 * Return whether at least one typed AST node is present.
	 *
	 * @return {@code true} when this AST has at least one node
	 */
	public boolean hasNodes() {
		return !isEmpty();
	}
	
	/**
	 * Count typed AST nodes of one kind.
	 *
	 * @param kind requested node kind
	 * @return number of matching nodes
	 */
	public int countKind(XL16UTypedAstNode.Kind kind) {
		// This is a linear scan by identity. Every node has a non-null kind, so a null argument
		// counts nothing.
		int count = 0;
		for (XL16UTypedAstNode node : nodes) {
			if (node.getKind() == kind) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Return typed AST nodes of one kind.
	 *
	 * @param kind requested node kind
	 * @return immutable matching node list in traversal order
	 */
	public List<XL16UTypedAstNode> getNodesOfKind(XL16UTypedAstNode.Kind kind) {
		// A new filtered list is built on every call, in traversal order. It is read-only to
		// callers.
		ArrayList<XL16UTypedAstNode> selected = new ArrayList<XL16UTypedAstNode>();
		for (XL16UTypedAstNode node : nodes) {
			if (node.getKind() == kind) {
				selected.add(node);
			}
		}
		return Collections.unmodifiableList(selected);
	}
	
	/**
	 * Return the semantic fact owners for this AST snapshot.
	 *
	 * @return typed semantic fact owner collection
	 */
	public XL16UTypedAstSemanticOwners toSemanticOwners() {
		// Semantic owners are derived from this snapshot on every call rather than cached.
		return XL16UTypedAstSemanticOwners.fromTypedAst(this);
	}
}
