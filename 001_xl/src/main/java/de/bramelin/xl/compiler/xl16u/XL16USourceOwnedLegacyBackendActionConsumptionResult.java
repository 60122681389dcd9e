/*
 * Matches a list of action ASTs against the boundary nodes a consumption plan reports as consumed,
 * then records which matched nodes fall in the plan's declaration and statement families. All
 * derived lists are computed once in the constructor, in a fixed order. First the ASTs are copied
 * without nulls. Then each AST claims the first still-unclaimed route node that matches it.
 * Finally the matched nodes are split by family. The query methods only read these lists and
 * compare their sizes with the plan's own count, to decide between generated action consumption
 * and the compatibility source fallback.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class XL16USourceOwnedLegacyBackendActionConsumptionResult
{

	private final XL16USourceOwnedLegacyBackendConsumptionPlan plan;
	private final List<AST>                                    actionAsts;
	/**
	 * Route nodes claimed by the action ASTs, in the order of the ASTs that claimed them, with at
	 * most one entry per AST.
	 */
	private final List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> consumedNodes;
	private final List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> declarationNodes;
	private final List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> statementNodes;
	/**
	 * May be null; it takes no part in matching and is only read by its accessor and the two
	 * replacement queries.
	 */
	private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedSemanticAstBytecodeCallSiteReplacement;

	/**
	 * Shorthand for the three-argument factory with no call-site replacement, so
	 * hasSelectedSemanticAstBytecodeCallSiteReplacement reports false.
	 */
	public static XL16USourceOwnedLegacyBackendActionConsumptionResult of
		(XL16USourceOwnedLegacyBackendConsumptionPlan plan, List<AST> actionAsts)
	{
		return new XL16USourceOwnedLegacyBackendActionConsumptionResult
			(plan, actionAsts, null);
	}

	public static XL16USourceOwnedLegacyBackendActionConsumptionResult of
		(XL16USourceOwnedLegacyBackendConsumptionPlan plan,
		 List<AST> actionAsts,
		 XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
			selectedSemanticAstBytecodeCallSiteReplacement)
	{
		return new XL16USourceOwnedLegacyBackendActionConsumptionResult
			(plan, actionAsts, selectedSemanticAstBytecodeCallSiteReplacement);
	}

	private XL16USourceOwnedLegacyBackendActionConsumptionResult
		(XL16USourceOwnedLegacyBackendConsumptionPlan plan, List<AST> actionAsts,
		 XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
			selectedSemanticAstBytecodeCallSiteReplacement)
	{
		this.plan = plan;
		// The normalized list must be built first: matching reads this.actionAsts, which is never
		// null and holds no null entries, so matches never dereferences a null AST.
		this.actionAsts = immutableActionAsts(actionAsts);
		this.consumedNodes = matchConsumedNodes(plan, this.actionAsts);
		// Family selection filters the matched nodes, so consumedNodes must be assigned before
		// these two calls.
		this.declarationNodes = selectMatchedNodes(plan, consumedNodes, true);
		this.statementNodes = selectMatchedNodes(plan, consumedNodes, false);
		this.selectedSemanticAstBytecodeCallSiteReplacement =
			selectedSemanticAstBytecodeCallSiteReplacement;
	}

	private static List<AST> immutableActionAsts(List<AST> actionAsts)
	{
		// A null list is treated like an empty one.
		if (actionAsts == null)
		{
			return java.util.Collections.emptyList();
		}
		// Copies rather than wraps, so later changes to the caller's list do not reach this
		// result; for example [a, null, b] becomes [a, b] and getActionAstCount reports 2.
		ArrayList<AST> values = new ArrayList<AST>(actionAsts.size());
		for (AST actionAst : actionAsts)
		{
			if (actionAst != null)
			{
				values.add(actionAst);
			}
		}
		return Collections.unmodifiableList(values);
	}

	private static List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
		matchConsumedNodes(
			XL16USourceOwnedLegacyBackendConsumptionPlan plan,
			List<AST> actionAsts)
	{
		// Nothing is matched when there is no plan, the plan does not use AST-owned consumption,
		// or there are no ASTs.
		if (plan == null || !plan.usesAstOwnedLegacyBackendConsumption() || actionAsts.isEmpty())
		{
			return java.util.Collections.emptyList();
		}

		List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> routeNodes =
			plan.getConsumptionResult().getConsumedNodes();
		ArrayList<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> matched =
			new ArrayList<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>();
		// Each route node can be claimed once. With route nodes A and B both of token type 5 and
		// text "x", and three distinct ASTs of that type and text, the first AST claims A and the
		// second claims B. The third finds nothing and is dropped.
		Set<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> alreadyMatched =
			new HashSet<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>();
		for (AST actionAst : actionAsts)
		{
			XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode node =
				findFirstUnmatchedNode(routeNodes, alreadyMatched, actionAst);
			if (node != null)
			{
				matched.add(node);
				alreadyMatched.add(node);
			}
		}
		return Collections.unmodifiableList(matched);
	}

	/**
	 * Scans in route order, so when several unclaimed nodes match, the earliest wins; returns null
	 * when none match.
	 */
	private static XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode
		findFirstUnmatchedNode(
			List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> routeNodes,
			Set<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> alreadyMatched,
			AST actionAst)
	{

		for (XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode routeNode : routeNodes)
		{
			if (!alreadyMatched.contains(routeNode) && matches(routeNode, actionAst))
			{
				return routeNode;
			}
		}
		return null;
	}

	private static boolean matches
		(XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode routeNode,
		 AST actionAst)
	{

		// An identical instance matches without consulting the recorded token type and text.
		if (routeNode.getConsumedAst() == actionAst)
		{
			return true;
		}
		// a different AST instance still matches when token type and text agree
		return routeNode.getConsumedTokenType() == actionAst.getType()
			&& safeEquals(routeNode.getConsumedText(), actionAst.getText());
	}

	/**
	 * Two null texts are equal; a null and a non-null text are not.
	 */
	private static boolean safeEquals(String left, String right)
	{
		return left == null ? right == null : left.equals(right);
	}

	private static List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
		selectMatchedNodes(
			XL16USourceOwnedLegacyBackendConsumptionPlan plan,
			List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> nodes,
			boolean declaration)
	{
		if (plan == null)
		{
			return java.util.Collections.emptyList();
		}

		List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> familyNodes =
			declaration
				? plan.getConsumptionResult().getDeclarationNodes()
				: plan.getConsumptionResult().getStatementNodes();
		// Membership follows ConsumedBoundaryNode equality through a HashSet. The output keeps the
		// order of the matched nodes, not the family list's order, and family nodes no AST claimed
		// are left out.
		Set<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> selected =
			new HashSet<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
				(familyNodes);
		ArrayList<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> selectedNodes =
			new ArrayList<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
				(familyNodes.size());
		for (XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode node : nodes)
		{
			if (selected.contains(node))
			{
				selectedNodes.add(node);
			}
		}
		return Collections.unmodifiableList(selectedNodes);
	}

	public XL16USourceOwnedLegacyBackendConsumptionPlan getPlan()
	{
		return plan;
	}

	public List<AST> getActionAsts()
	{
		return actionAsts;
	}

	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> getConsumedNodes()
	{
		return consumedNodes;
	}

	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> getDeclarationNodes()
	{
		return declarationNodes;
	}

	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> getStatementNodes()
	{
		return statementNodes;
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
		getSelectedSemanticAstBytecodeCallSiteReplacement()
	{
		return selectedSemanticAstBytecodeCallSiteReplacement;
	}

	public int getActionAstCount()
	{
		return actionAsts.size();
	}

	public int getConsumedNodeCount()
	{
		return consumedNodes.size();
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

	public boolean consumedAllActiveRouteNodes()
	{
		// Compares only counts: a plan reporting 3 consumed nodes with 2 matched gives false.
		return plan != null && getConsumedNodeCount() == plan.getConsumedNodeCount();
	}

	public boolean readyForGeneratedActionConsumption()
	{
		return plan != null
			&& plan.usesAstOwnedLegacyBackendConsumption()
			&& consumedAllActiveRouteNodes();
	}

	public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement()
	{
		return selectedSemanticAstBytecodeCallSiteReplacement != null;
	}

	/**
	 * True only when a replacement was supplied and the route is fully ready; the replacement
	 * alone is not enough.
	 */
	public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement()
	{
		return hasSelectedSemanticAstBytecodeCallSiteReplacement()
			&& readyForGeneratedActionConsumption();
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// The negation of readyForGeneratedActionConsumption, except that a plan requesting
		// compatibility fallback forces true even when ready.
		return plan == null
			|| plan.usesCompatibilitySourceFallback()
			|| !readyForGeneratedActionConsumption();
	}
}
