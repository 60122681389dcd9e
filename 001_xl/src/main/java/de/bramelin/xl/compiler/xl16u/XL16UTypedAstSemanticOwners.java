/*
 * Sorts the nodes of a typed AST into five owner lists (semantic, lowering, expression, graph and
 * physical value), then answers counting and readiness questions from those lists. Each list is
 * built once at construction by running every node through one Partition predicate and passing the
 * result through the contracts snapshot helper before storing it. The counters walk one stored
 * list and match a node kind, sometimes together with the node detail's category, secondary text,
 * flags or count. The two readiness checks combine the emptiness tests, so one non-empty list is
 * enough for a handoff.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.List;

public final class XL16UTypedAstSemanticOwners
{

	private final XL16UTypedAst typedAst;
	private final List<XL16UTypedAstNode> semanticOwners;
	private final List<XL16UTypedAstNode> loweringOwners;
	private final List<XL16UTypedAstNode> expressionOwners;
	private final List<XL16UTypedAstNode> graphOwners;
	private final List<XL16UTypedAstNode> physicalValueOwners;

	/**
	 * The constructor is private, so this factory is the only way to create an instance.
	 */
	public static XL16UTypedAstSemanticOwners fromTypedAst (XL16UTypedAst typedAst)
	{
		return new XL16UTypedAstSemanticOwners (typedAst);
	}

	private XL16UTypedAstSemanticOwners (XL16UTypedAst typedAst)
	{
		// The null check runs first so that filter is never handed a null AST. Each of the
		// following filter calls walks the whole node list again, which makes five walks in total.
		this.typedAst = XL16UContracts.requireNotNull (typedAst, "typedAst");
		this.semanticOwners = XL16UContracts.snapshotList (filter (typedAst, Partition.SEMANTIC),
			"semanticOwners");
		this.loweringOwners = XL16UContracts.snapshotList (filter (typedAst, Partition.LOWERING),
			"loweringOwners");
		this.expressionOwners = XL16UContracts.snapshotList (filter (typedAst,
			Partition.EXPRESSION), "expressionOwners");
		this.graphOwners = XL16UContracts.snapshotList (filter (typedAst, Partition.GRAPH),
			"graphOwners");
		this.physicalValueOwners = XL16UContracts.snapshotList (filter (typedAst,
			Partition.PHYSICAL_VALUE), "physicalValueOwners");
	}

	public XL16UTypedAst getTypedAst ()
	{
		return typedAst;
	}

	public List<XL16UTypedAstNode> getSemanticOwners ()
	{
		return semanticOwners;
	}

	public List<XL16UTypedAstNode> getLoweringOwners ()
	{
		return loweringOwners;
	}

	public List<XL16UTypedAstNode> getExpressionOwners ()
	{
		return expressionOwners;
	}

	public List<XL16UTypedAstNode> getGraphOwners ()
	{
		return graphOwners;
	}

	public List<XL16UTypedAstNode> getPhysicalValueOwners ()
	{
		return physicalValueOwners;
	}

	public int getSemanticOwnerCount ()
	{
		return semanticOwners.size ();
	}

	public int getLoweringOwnerCount ()
	{
		return loweringOwners.size ();
	}

	public int getExpressionOwnerCount ()
	{
		return expressionOwners.size ();
	}

	public int getGraphOwnerCount ()
	{
		return graphOwners.size ();
	}

	public int getPhysicalValueOwnerCount ()
	{
		return physicalValueOwners.size ();
	}

	public int getAliasSemanticOwnerCount ()
	{
		return countKind (semanticOwners, XL16UTypedAstNode.Kind.ALIAS);
	}

	public int getDeclarationSemanticOwnerCount ()
	{
		return countKind (semanticOwners, XL16UTypedAstNode.Kind.DECLARATION);
	}

	/**
	 * MODULE nodes are counted together with CALLABLE nodes. For example, two callables and one
	 * module in the semantic list give 3.
	 */
	public int getCallableSemanticOwnerCount ()
	{
		return countKind (semanticOwners, XL16UTypedAstNode.Kind.CALLABLE)
			+ countKind (semanticOwners, XL16UTypedAstNode.Kind.MODULE);
	}

	public int getRangeLoweringOwnerCount ()
	{
		return countKind (loweringOwners, XL16UTypedAstNode.Kind.RANGE_CONTRACT);
	}

	public int getQuantityPhysicalValueOwnerCount ()
	{
		return countKind (physicalValueOwners, XL16UTypedAstNode.Kind.QUANTITY_LITERAL);
	}

	/**
	 * Matches CALL nodes whose detail category is exactly "call" and whose secondary text is
	 * exactly "intrinsic". The four call counters differ only in that text, so a call with any
	 * other secondary text is counted by none of them.
	 */
	public int getIntrinsicCallExpressionOwnerCount ()
	{
		return countDetail (expressionOwners, XL16UTypedAstNode.Kind.CALL, "call", "intrinsic");
	}

	public int getAggregateCallExpressionOwnerCount ()
	{
		return countDetail (expressionOwners, XL16UTypedAstNode.Kind.CALL, "call", "aggregate");
	}

	public int getForeignBoundaryCallExpressionOwnerCount ()
	{
		return countDetail (expressionOwners, XL16UTypedAstNode.Kind.CALL, "call",
			"foreign-boundary");
	}

	public int getPlainCallExpressionOwnerCount ()
	{
		return countDetail (expressionOwners, XL16UTypedAstNode.Kind.CALL, "call", "plain");
	}

	/**
	 * Counts only quantity literals whose detail flag is set, so the result never exceeds
	 * getQuantityPhysicalValueOwnerCount.
	 */
	public int getNormalizableQuantityPhysicalValueOwnerCount ()
	{
		return countFlaggedKind (physicalValueOwners, XL16UTypedAstNode.Kind.QUANTITY_LITERAL);
	}

	/**
	 * Both the primary and the secondary detail flag must be set. A range contract with only one
	 * of them counts toward getRangeLoweringOwnerCount but not here.
	 */
	public int getLiteralRangeLoweringOwnerCount ()
	{
		int count = 0;
		for (XL16UTypedAstNode node : loweringOwners)
		{
			if (node.getKind () == XL16UTypedAstNode.Kind.RANGE_CONTRACT
				&& node.getDetail ().getFlag () && node.getDetail ().getSecondaryFlag ())
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Only graph elements whose detail category is "graph" and whose flag is set are counted.
	 * Rewrite rules in the same list are ignored.
	 */
	public int getBranchedGraphOwnerCount ()
	{
		return countFlaggedDetail (graphOwners, XL16UTypedAstNode.Kind.GRAPH_ELEMENT, "graph");
	}

	/**
	 * Sums each rewrite rule's detail count instead of counting nodes. For example, two rules with
	 * counts 3 and 4 give 7, and graph elements add nothing.
	 */
	public int getRewriteGraphElementPayloadCount ()
	{
		int count = 0;
		for (XL16UTypedAstNode node : graphOwners)
		{
			if (node.getKind () == XL16UTypedAstNode.Kind.REWRITE_RULE)
			{
				count += node.getDetail ().getCount ();
			}
		}
		return count;
	}

	public boolean hasSemanticOwners ()
	{
		return !semanticOwners.isEmpty ();
	}

	public boolean hasLoweringOwners ()
	{
		return !loweringOwners.isEmpty ();
	}

	public boolean hasExpressionOwners ()
	{
		return !expressionOwners.isEmpty ();
	}

	public boolean hasGraphOwners ()
	{
		return !graphOwners.isEmpty ();
	}

	public boolean hasPhysicalValueOwners ()
	{
		return !physicalValueOwners.isEmpty ();
	}

	/**
	 * Returns false for an empty AST, or for one whose nodes all fall outside both the semantic
	 * and the physical value lists.
	 */
	public boolean readyForSemanticHandoff ()
	{
		return hasSemanticOwners () || hasPhysicalValueOwners ();
	}

	/**
	 * Returns true as soon as any one of the three lowering-side lists holds a node.
	 */
	public boolean readyForLoweringHandoff ()
	{
		return hasLoweringOwners () || hasExpressionOwners () || hasGraphOwners ();
	}

	/**
	 * Keeps the order of getNodes. A node is added at most once per list, but it can also appear
	 * in other lists.
	 */
	private static List<XL16UTypedAstNode> filter (XL16UTypedAst typedAst, Partition partition)
	{
		ArrayList<XL16UTypedAstNode> selected = new ArrayList<XL16UTypedAstNode> ();
		for (XL16UTypedAstNode node : typedAst.getNodes ())
		{
			if (partition.accepts (node))
			{
				selected.add (node);
			}
		}
		return selected;
	}

	private static int countKind (List<XL16UTypedAstNode> nodes, XL16UTypedAstNode.Kind kind)
	{
		int count = 0;
		for (XL16UTypedAstNode node : nodes)
		{
			if (node.getKind () == kind)
			{
				count++;
			}
		}
		return count;
	}

	private static int countDetail (
		List<XL16UTypedAstNode> nodes, XL16UTypedAstNode.Kind kind, String category,
		String secondaryText)
	{
		int count = 0;
		for (XL16UTypedAstNode node : nodes)
		{
			// Calling equals on the fixed argument means that a null category or secondary text in
			// the detail simply fails to match.
			if (node.getKind () == kind && category.equals (node.getDetail ().getCategory ())
				&& secondaryText.equals (node.getDetail ().getSecondaryText ()))
			{
				count++;
			}
		}
		return count;
	}

	private static int countFlaggedKind (List<XL16UTypedAstNode> nodes, XL16UTypedAstNode.Kind kind)
	{
		int count = 0;
		for (XL16UTypedAstNode node : nodes)
		{
			if (node.getKind () == kind && node.getDetail ().getFlag ())
			{
				count++;
			}
		}
		return count;
	}

	private static int countFlaggedDetail (
		List<XL16UTypedAstNode> nodes, XL16UTypedAstNode.Kind kind, String category)
	{
		int count = 0;
		for (XL16UTypedAstNode node : nodes)
		{
			if (node.getKind () == kind && category.equals (node.getDetail ().getCategory ())
				&& node.getDetail ().getFlag ())
			{
				count++;
			}
		}
		return count;
	}

	// Decides which typed AST nodes belong to each owner list; a node may belong to several.
	private enum Partition
	{
		SEMANTIC
		{
			@Override
			boolean accepts (XL16UTypedAstNode node)
			{
				// Membership here depends on the markers a node carries, not on its kind.
				return node.hasAliasDefinition () || node.hasSymbolMetadata ()
					|| node.hasCallableSignature ();
			}
		},
		LOWERING
		{
			@Override
			boolean accepts (XL16UTypedAstNode node)
			{
				// Some kinds overlap with other lists: ASSIGNMENT is also an expression owner,
				// RANGE_CONTRACT is also a physical value owner and REWRITE_RULE is also a graph
				// owner.
				switch (node.getKind ())
				{
					case DECLARATION:
					case STATEMENT:
					case ASSIGNMENT:
					case CONTROL:
					case INCREMENT:
					case RANGE_CONTRACT:
					case REWRITE_RULE:
						return true;
					default:
						return false;
				}
			}
		},
		EXPRESSION
		{
			@Override
			boolean accepts (XL16UTypedAstNode node)
			{
				switch (node.getKind ())
				{
					case ASSIGNMENT:
					case CALL:
					case CAST:
					case INDEXED_EXPRESSION:
					case QUANTITY_LITERAL:
					case NEW_EXPRESSION:
						return true;
					default:
						return false;
				}
			}
		},
		GRAPH
		{
			@Override
			boolean accepts (XL16UTypedAstNode node)
			{
				return node.getKind () == XL16UTypedAstNode.Kind.GRAPH_ELEMENT
					|| node.getKind () == XL16UTypedAstNode.Kind.REWRITE_RULE;
			}
		},
		PHYSICAL_VALUE
		{
			@Override
			boolean accepts (XL16UTypedAstNode node)
			{
				// The symbol metadata and alias tests also appear in SEMANTIC, so such nodes are
				// always in both lists.
				return node.getKind () == XL16UTypedAstNode.Kind.QUANTITY_LITERAL
					|| node.getKind () == XL16UTypedAstNode.Kind.RANGE_CONTRACT
					|| node.hasSymbolMetadata () || node.hasAliasDefinition ();
			}
		};

		abstract boolean accepts (XL16UTypedAstNode node);
	}
}
