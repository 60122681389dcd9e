/*
 * Turns the construction plans of a behavior code generation result into constructed nodes, one
 * per plan and in plan order. It then wraps each constructed node in a single ANTLR CommonAST that
 * carries the generated unit's token type and text. Both stages are also split into atom, return,
 * assignment, increment and variable-definition lists by matching each node's generated unit
 * against the unit lists that the code generation result reports. The constructor computes
 * everything once and holds it in unmodifiable lists. The other methods count nodes and compare
 * those counts with the source result to decide whether this stage is ready or the compatibility
 * source fallback is needed.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.CommonAST;
import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult
{
	private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult
		codeGenerationResult;

	private final List<ConstructedBehaviorNode> constructedNodes;
	private final List<ConstructedBehaviorNode> atomConstructedNodes;
	private final List<ConstructedBehaviorNode> returnConstructedNodes;
	private final List<ConstructedBehaviorNode> assignmentConstructedNodes;
	private final List<ConstructedBehaviorNode> incrementConstructedNodes;
	private final List<ConstructedBehaviorNode> variableDefConstructedNodes;

	private final List<ConstructedBehaviorAstNode> astNodes;
	private final List<ConstructedBehaviorAstNode> atomAstNodes;
	private final List<ConstructedBehaviorAstNode> returnAstNodes;
	private final List<ConstructedBehaviorAstNode> assignmentAstNodes;
	private final List<ConstructedBehaviorAstNode> incrementAstNodes;
	private final List<ConstructedBehaviorAstNode> variableDefAstNodes;

	/**
	 * The constructor is private, so this factory is the only way to get an instance, and all node
	 * and AST building happens during that single call.
	 */
	static XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult
		fromCodeGenerationResult(
			final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult codeGenerationResult
		)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult(
			codeGenerationResult
		);
	}

	private XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult(
		final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult codeGenerationResult
	)
	{
		// The null check runs before anything else because every later step reads the code
		// generation result.
		this.codeGenerationResult = XL16UContracts.requireNotNull(
			codeGenerationResult,
			"codeGenerationResult"
		);

		// Order matters here: each category selection below filters constructedNodes, and astNodes
		// is built from it, so it must be assigned first.
		this.constructedNodes = createConstructedNodes(
			codeGenerationResult.getConstructionPlans()
		);
		// A node lands in a category when its plan's generated unit appears in that category's
		// unit list. A node whose unit is in none of the lists appears only in constructedNodes,
		// and one whose unit is listed under two categories appears in both.
		this.atomConstructedNodes = selectByGeneratedUnits(
			this.constructedNodes,
			codeGenerationResult.getAtomUnits()
		);
		this.returnConstructedNodes = selectByGeneratedUnits(
			this.constructedNodes,
			codeGenerationResult.getReturnUnits()
		);
		this.assignmentConstructedNodes = selectByGeneratedUnits(
			this.constructedNodes,
			codeGenerationResult.getAssignmentUnits()
		);
		this.incrementConstructedNodes = selectByGeneratedUnits(
			this.constructedNodes,
			codeGenerationResult.getIncrementUnits()
		);
		this.variableDefConstructedNodes = selectByGeneratedUnits(
			this.constructedNodes,
			codeGenerationResult.getVariableDefUnits()
		);

		// AST category lists are derived from the constructed-node category lists, not from the
		// units again, so an AST node is in the atom AST list exactly when its constructed node is
		// in the atom constructed list.
		this.astNodes = createAstNodes(this.constructedNodes);
		this.atomAstNodes = selectByConstructedNodes(
			this.astNodes,
			this.atomConstructedNodes
		);
		this.returnAstNodes = selectByConstructedNodes(
			this.astNodes,
			this.returnConstructedNodes
		);
		this.assignmentAstNodes = selectByConstructedNodes(
			this.astNodes,
			this.assignmentConstructedNodes
		);
		this.incrementAstNodes = selectByConstructedNodes(
			this.astNodes,
			this.incrementConstructedNodes
		);
		this.variableDefAstNodes = selectByConstructedNodes(
			this.astNodes,
			this.variableDefConstructedNodes
		);
	}

	private static List<ConstructedBehaviorNode> createConstructedNodes(
		final List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.ConstructionPlan> plans
	)
	{
		// Sized to plans.size() because exactly one node is added per plan, keeping plan order.
		final ArrayList<ConstructedBehaviorNode> nodes = new ArrayList<ConstructedBehaviorNode>(
			plans.size()
		);
		for(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.ConstructionPlan plan : plans)
		{
			nodes.add(ConstructedBehaviorNode.fromConstructionPlan(plan));
		}
		// The view wraps a local list that nothing else holds, so callers cannot add or remove
		// nodes afterwards.
		return Collections.unmodifiableList(nodes);
	}

	private static List<ConstructedBehaviorAstNode> createAstNodes(
		final List<ConstructedBehaviorNode> constructedNodes
	)
	{
		final ArrayList<ConstructedBehaviorAstNode> nodes = new ArrayList<ConstructedBehaviorAstNode>(
			constructedNodes.size()
		);
		for(ConstructedBehaviorNode constructedNode : constructedNodes)
		{
			nodes.add(ConstructedBehaviorAstNode.fromConstructedNode(constructedNode));
		}
		return Collections.unmodifiableList(nodes);
	}

	private static List<ConstructedBehaviorNode> selectByGeneratedUnits(
		final List<ConstructedBehaviorNode> nodes,
		final List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.GeneratedBehaviorUnit> generatedUnits
	)
	{
		// Membership goes through a HashSet, so it depends on GeneratedBehaviorUnit's equals and
		// hashCode, and duplicate units in the input collapse. Output follows the order of nodes,
		// not of generatedUnits; for example, nodes n1, n2, n3 with units u1, u2, u1 and
		// generatedUnits [u1] select n1 and n3.
		final Set<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.GeneratedBehaviorUnit>
			selectedUnits = new HashSet<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.GeneratedBehaviorUnit>(
				generatedUnits
			);
		final ArrayList<ConstructedBehaviorNode> selected = new ArrayList<ConstructedBehaviorNode>();
		for(ConstructedBehaviorNode node : nodes)
		{
			// This is the same plan, backend node, artifact and generated unit chain that
			// ConstructedBehaviorNode.getGeneratedUnit follows, so selection and AST creation read
			// the same unit.
			if(selectedUnits.contains(
					node.getConstructionPlan().getBackendNode().getArtifact().getGeneratedUnit()))
			{
				selected.add(node);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	private static List<ConstructedBehaviorAstNode> selectByConstructedNodes(
		final List<ConstructedBehaviorAstNode> astNodes,
		final List<ConstructedBehaviorNode> constructedNodes
	)
	{
		// ConstructedBehaviorNode does not override equals or hashCode, so this set matches by
		// identity. That works because the category lists hold the very instances that
		// createAstNodes wrapped.
		final Set<ConstructedBehaviorNode> selectedNodes = new HashSet<ConstructedBehaviorNode>(
			constructedNodes
		);
		final ArrayList<ConstructedBehaviorAstNode> selected = new ArrayList<ConstructedBehaviorAstNode>();
		for(ConstructedBehaviorAstNode astNode : astNodes)
		{
			if(selectedNodes.contains(astNode.getConstructedNode()))
			{
				selected.add(astNode);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult
		getCodeGenerationResult()
	{
		return this.codeGenerationResult;
	}

	public List<ConstructedBehaviorNode> getConstructedNodes()
	{
		return this.constructedNodes;
	}

	public List<ConstructedBehaviorNode> getAtomConstructedNodes()
	{
		return this.atomConstructedNodes;
	}

	public List<ConstructedBehaviorNode> getReturnConstructedNodes()
	{
		return this.returnConstructedNodes;
	}

	public List<ConstructedBehaviorNode> getAssignmentConstructedNodes()
	{
		return this.assignmentConstructedNodes;
	}

	public List<ConstructedBehaviorNode> getIncrementConstructedNodes()
	{
		return this.incrementConstructedNodes;
	}

	public List<ConstructedBehaviorNode> getVariableDefConstructedNodes()
	{
		return this.variableDefConstructedNodes;
	}

	public List<ConstructedBehaviorAstNode> getAstNodes()
	{
		return this.astNodes;
	}

	public List<ConstructedBehaviorAstNode> getAtomAstNodes()
	{
		return this.atomAstNodes;
	}

	public List<ConstructedBehaviorAstNode> getReturnAstNodes()
	{
		return this.returnAstNodes;
	}

	public List<ConstructedBehaviorAstNode> getAssignmentAstNodes()
	{
		return this.assignmentAstNodes;
	}

	public List<ConstructedBehaviorAstNode> getIncrementAstNodes()
	{
		return this.incrementAstNodes;
	}

	public List<ConstructedBehaviorAstNode> getVariableDefAstNodes()
	{
		return this.variableDefAstNodes;
	}

	public ConstructedBehaviorNode getFirstConstructedNode()
	{
		// Returns null rather than throwing when there were no construction plans.
		return this.constructedNodes.isEmpty() ? null : this.constructedNodes.get(0);
	}

	public ConstructedBehaviorAstNode getFirstAstNode()
	{
		return this.astNodes.isEmpty() ? null : this.astNodes.get(0);
	}

	public int getConstructedNodeCount()
	{
		return this.constructedNodes.size();
	}

	public int getConstructedNodeCount(
		final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
	{
		// The operation is checked before the loop, so a null argument is rejected instead of
		// silently counting zero.
		final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
			XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for(ConstructedBehaviorNode node : this.constructedNodes)
		{
			// Operation is an enum (the commit result switches on its constants), so == compares
			// exact constants.
			if(node.getOperation() == required)
			{
				count++;
			}
		}
		return count;
	}

	public int getAstNodeCount()
	{
		return this.astNodes.size();
	}

	public int getAstNodeCount(
		final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
	{
		final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
			XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for(ConstructedBehaviorAstNode node : this.astNodes)
		{
			if(node.getOperation() == required)
			{
				count++;
			}
		}
		return count;
	}

	public boolean consumedAllConstructionPlans()
	{
		// One node is created per element of getConstructionPlans(), so this holds when the
		// result's reported plan count agrees with that list's size.
		return getConstructedNodeCount() ==
			this.codeGenerationResult.getConstructionPlanCount();
	}

	public boolean consumedAllConstructionPlans(
		final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
	{
		return getConstructedNodeCount(operation) ==
			this.codeGenerationResult.getConstructionPlanCount(operation);
	}

	public boolean createdAstNodeForEveryConstructedNode()
	{
		// createAstNodes wraps each constructed node exactly once, so as the code stands the two
		// sizes are equal.
		return getAstNodeCount() == getConstructedNodeCount();
	}

	public boolean createdAstNodeForEveryConstructedNode(
		final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
	{
		// Per-operation counts agree as well, because an AST node reports the operation of its
		// constructed node.
		return getAstNodeCount(operation) == getConstructedNodeCount(operation);
	}

	public boolean readyForBehaviorAstConstruction()
	{
		// The && chain short-circuits: if the code generation result is not ready, the two count
		// comparisons are never evaluated.
		return this.codeGenerationResult.readyForBehaviorCodeGenerationResult() &&
			consumedAllConstructionPlans() &&
			createdAstNodeForEveryConstructedNode();
	}

	public boolean readyForBehaviorAstConstruction(
		final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
	{
		return this.codeGenerationResult.readyForBehaviorCodeGenerationResult(operation) &&
			consumedAllConstructionPlans(operation) &&
			createdAstNodeForEveryConstructedNode(operation);
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// Fallback is needed when the earlier stage already asks for it or when this stage is not
		// ready. For example, a ready code generation result that reports 4 plans while 3 nodes
		// were built yields true.
		return this.codeGenerationResult.requiresCompatibilitySourceFallback() ||
			!readyForBehaviorAstConstruction();
	}

	/**
	 * Pairs one construction plan with derived id and kind strings; the operation and slice are
	 * read from the plan on every call rather than stored.
	 */
	public static final class ConstructedBehaviorNode
	{
		private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.ConstructionPlan constructionPlan;
		private final String constructedNodeId;
		private final String constructedNodeKind;

		private static ConstructedBehaviorNode fromConstructionPlan(
			final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.ConstructionPlan constructionPlan
		)
		{
			return new ConstructedBehaviorNode(constructionPlan);
		}

		private ConstructedBehaviorNode(
			final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.ConstructionPlan constructionPlan
		)
		{
			this.constructionPlan = XL16UContracts.requireNotNull(
				constructionPlan,
				"constructionPlan"
			);
			// Ids are derived by suffixing: plan id p7 gives p7#constructed, and the AST node
			// later appends #ast to make p7#constructed#ast.
			this.constructedNodeId = constructionPlan.getPlanId() + "#constructed";
			this.constructedNodeKind = constructionPlan.getTargetNodeKind() + "#CONSTRUCTED";
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.ConstructionPlan
			getConstructionPlan()
		{
			return this.constructionPlan;
		}

		public String getConstructedNodeId()
		{
			return this.constructedNodeId;
		}

		public String getConstructedNodeKind()
		{
			return this.constructedNodeKind;
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
			getOperation()
		{
			return this.constructionPlan.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return this.constructionPlan.getSlice();
		}

		/**
		 * This method is private, yet the outer class and ConstructedBehaviorAstNode can still
		 * call it, because Java lets nested classes of one top-level class use each other's
		 * private members.
		 */
		private XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.GeneratedBehaviorUnit
			getGeneratedUnit()
		{
			return this.constructionPlan.getBackendNode().getArtifact().getGeneratedUnit();
		}
	}

	/**
	 * Holds one ANTLR AST built from its constructed node's generated unit. The AST is created
	 * once in the constructor, and the token type and text getters read back from it.
	 */
	public static final class ConstructedBehaviorAstNode
	{
		private final ConstructedBehaviorNode constructedNode;
		private final AST ast;
		private final String astId;

		private static ConstructedBehaviorAstNode fromConstructedNode(
			final ConstructedBehaviorNode constructedNode
		)
		{
			return new ConstructedBehaviorAstNode(constructedNode);
		}

		private ConstructedBehaviorAstNode(final ConstructedBehaviorNode constructedNode)
		{
			this.constructedNode = XL16UContracts.requireNotNull(
				constructedNode,
				"constructedNode"
			);
			this.ast = createAst(constructedNode);
			this.astId = constructedNode.getConstructedNodeId() + "#ast";
		}

		private static AST createAst(final ConstructedBehaviorNode constructedNode)
		{
			final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.GeneratedBehaviorUnit generated =
				constructedNode.getGeneratedUnit();
			// A lone CommonAST with no children or siblings; only its type and text are set, both
			// taken from the generated unit.
			final CommonAST ast = new CommonAST();
			ast.setType(generated.getGeneratedTokenType());
			ast.setText(generated.getGeneratedText());
			return ast;
		}

		public ConstructedBehaviorNode getConstructedNode()
		{
			return this.constructedNode;
		}

		public AST getAst()
		{
			return this.ast;
		}

		public String getAstId()
		{
			return this.astId;
		}

		public int getAstTokenType()
		{
			// Reads from the AST object rather than the generated unit, so any change made to that
			// object through getAst shows up here.
			return this.ast.getType();
		}

		public String getAstText()
		{
			return this.ast.getText();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
			getOperation()
		{
			return this.constructedNode.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return this.constructedNode.getSlice();
		}
	}
}
