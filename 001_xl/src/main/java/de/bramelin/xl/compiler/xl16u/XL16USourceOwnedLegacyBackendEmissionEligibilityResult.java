/*
 * Splits the nodes of a legacy-backend consumption result into those the direct emission path may
 * take and those it may not, judged by token type, and reports whether the whole result can go
 * through guarded direct emission. The constructor walks getConsumedNodes once, in order. It wraps
 * each accepted node in an EligibleConsumedNode and keeps each rejected node as it is. It then
 * splits the eligible list again into declaration-lowering and statement-lowering lists. All lists
 * are built once, made unmodifiable and only read afterwards, so the counts and readiness checks
 * always work on fixed state.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XL16USourceOwnedLegacyBackendEmissionEligibilityResult {

	/**
	 * Wraps one accepted consumed node and forwards every query to it, adding only a derived
	 * eligibility id. The AST, text, children and slice are therefore whatever the wrapped node
	 * returns.
	 */
	public static final class EligibleConsumedNode {

		private final XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode consumedNode;
		private final String eligibilityId;

		/**
		 * Only the enclosing result calls this, so each instance stands for a node that passed
		 * isDirectLegacyCompatibleSemanticShape.
		 */
		private static EligibleConsumedNode fromConsumedNode(
			XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode consumedNode
		) {
			return new EligibleConsumedNode(consumedNode);
		}

		private EligibleConsumedNode(XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode consumedNode) {
			this.consumedNode = XL16UContracts.requireNotNull(consumedNode, "consumedNode");
			// Appends a fixed suffix to the consumption id, so a node with consumption id n3 gets
			// n3#direct-emission-eligible; the id is fixed at construction.
			this.eligibilityId = consumedNode.getConsumptionId() + "#direct-emission-eligible";
		}

		public XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode getConsumedNode() {
			return consumedNode;
		}

		public String getEligibilityId() {
			return eligibilityId;
		}

		public AST getEligibleAst() {
			return consumedNode.getConsumedAst();
		}

		public int getEligibleTokenType() {
			return consumedNode.getConsumedTokenType();
		}

		public String getEligibleText() {
			return consumedNode.getConsumedText();
		}

		public AST getEligibleFirstChild() {
			return consumedNode.getConsumedFirstChild();
		}

		public int getEligibleChildCount() {
			return consumedNode.getConsumedChildCount();
		}

		public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getEligibleChildren() {
			return consumedNode.getConsumedChildren();
		}

		public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstEligibleChild() {
			return consumedNode.getFirstConsumedChild();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return consumedNode.getSlice();
		}

		public boolean isDeclarationLowering() {
			return consumedNode.isDeclarationLowering();
		}

		public boolean isStatementLowering() {
			return consumedNode.isStatementLowering();
		}
	}

	private final XL16USourceOwnedLegacyBackendConsumptionResult consumptionResult;
	private final List<EligibleConsumedNode> eligibleNodes;
	private final List<EligibleConsumedNode> eligibleDeclarationNodes;
	private final List<EligibleConsumedNode> eligibleStatementNodes;
	private final List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> ineligibleNodes;

	static XL16USourceOwnedLegacyBackendEmissionEligibilityResult fromConsumptionResult(
		XL16USourceOwnedLegacyBackendConsumptionResult consumptionResult
	) {
		return new XL16USourceOwnedLegacyBackendEmissionEligibilityResult(consumptionResult);
	}

	private XL16USourceOwnedLegacyBackendEmissionEligibilityResult(
		XL16USourceOwnedLegacyBackendConsumptionResult consumptionResult
	) {
		this.consumptionResult = XL16UContracts.requireNotNull(consumptionResult, "consumptionResult");
		ArrayList<EligibleConsumedNode> eligible = new ArrayList<EligibleConsumedNode>();
		ArrayList<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> ineligible =
			new ArrayList<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>();
		// Node order is kept in both lists, so getFirstEligibleNode and getFirstIneligibleNode
		// return the earliest node of each kind.
		for (XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode node : consumptionResult.getConsumedNodes()) {
			if (isDirectLegacyCompatibleSemanticShape(node)) {
				eligible.add(EligibleConsumedNode.fromConsumedNode(node));
			} else {
				ineligible.add(node);
			}
		}
		this.eligibleNodes = Collections.unmodifiableList(eligible);
		// Both selections read eligibleNodes, so they must come after its assignment. Each
		// eligible node lands in exactly one of the two lists, because the test is equality with
		// true or with false.
		this.eligibleDeclarationNodes = selectByDeclarationState(eligibleNodes, true);
		this.eligibleStatementNodes = selectByDeclarationState(eligibleNodes, false);
		this.ineligibleNodes = Collections.unmodifiableList(ineligible);
	}

	// Token types of the legacy grammar that the direct emission path can handle.
	private static boolean isDirectLegacyCompatibleSemanticShape(
		XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode node
	) {
		// A listed type is accepted whatever its lowering kind. Type 98 is accepted only for
		// declaration lowering, so a statement-lowered 98 node goes to the ineligible list. Any
		// other type is rejected. The payload index's getBehaviorFamily switches on the same token
		// sets.
		switch (node.getConsumedTokenType()) {
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 35:
		case 36:
		case 85:
		case 134:
		case 157:
		case 168:
		case 169:
		case 170:
		case 171:
		case 172:
		case 194:
		case 195:
		case 196:
		case 197:
			return true;
		case 98:
			return node.isDeclarationLowering();
		default:
			return false;
		}
	}

	private static List<EligibleConsumedNode> selectByDeclarationState(
		List<EligibleConsumedNode> nodes,
		boolean declaration
	) {
		ArrayList<EligibleConsumedNode> selected = new ArrayList<EligibleConsumedNode>();
		for (EligibleConsumedNode node : nodes) {
			if (node.isDeclarationLowering() == declaration) {
				selected.add(node);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	public XL16USourceOwnedLegacyBackendConsumptionResult getConsumptionResult() {
		return consumptionResult;
	}

	public List<EligibleConsumedNode> getEligibleNodes() {
		return eligibleNodes;
	}

	public List<EligibleConsumedNode> getEligibleDeclarationNodes() {
		return eligibleDeclarationNodes;
	}

	public List<EligibleConsumedNode> getEligibleStatementNodes() {
		return eligibleStatementNodes;
	}

	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> getIneligibleNodes() {
		return ineligibleNodes;
	}

	/**
	 * Returns null rather than throwing when no node qualified.
	 */
	public EligibleConsumedNode getFirstEligibleNode() {
		return eligibleNodes.isEmpty() ? null : eligibleNodes.get(0);
	}

	public XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode getFirstIneligibleNode() {
		return ineligibleNodes.isEmpty() ? null : ineligibleNodes.get(0);
	}

	public int getEligibleNodeCount() {
		return eligibleNodes.size();
	}

	public int getIneligibleNodeCount() {
		return ineligibleNodes.size();
	}

	public int getConsumedNodeCount() {
		return consumptionResult.getConsumedNodeCount();
	}

	public int getEligibleDeclarationNodeCount() {
		return eligibleDeclarationNodes.size();
	}

	public int getEligibleStatementNodeCount() {
		return eligibleStatementNodes.size();
	}

	/**
	 * True only when nothing was rejected and the eligible count also equals the consumption
	 * result's own count. An empty consumption result whose count is 0 counts as all-eligible.
	 */
	public boolean allConsumedNodesEligibleForDirectEmission() {
		return ineligibleNodes.isEmpty() && eligibleNodes.size() == consumptionResult.getConsumedNodeCount();
	}

	/**
	 * Needs all three: the consumption result is ready for legacy backend consumption, every node
	 * is eligible, and the consumption result does not demand source fallback. Example: nodes of
	 * types 4, 134 and a statement-lowered 98 give 2 eligible and 1 ineligible, so this is false
	 * even when the consumption result is ready.
	 */
	public boolean readyForGuardedDirectEmission() {
		return consumptionResult.readyForLegacyBackendConsumption()
			&& allConsumedNodesEligibleForDirectEmission()
			&& !consumptionResult.requiresCompatibilitySourceFallback();
	}

	/**
	 * Exact negation of readyForGuardedDirectEmission, so any single failed condition there,
	 * including a fallback already required by the consumption result, makes this true.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return !readyForGuardedDirectEmission();
	}
}
