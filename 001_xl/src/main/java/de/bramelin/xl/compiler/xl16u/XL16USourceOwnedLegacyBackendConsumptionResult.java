/*
 * Wraps each boundary node of a legacy code-generation boundary result as a ConsumedBoundaryNode
 * with its own consumption id. It then splits the wrapped nodes into declaration and statement
 * lists and indexes those two lists by migration slice. The constructor runs these steps in that
 * fixed order because each step reads the previous step's output. All lists and the slice map are
 * built once and are unmodifiable. The readiness checks combine node counts with the boundary
 * result's own flags on every call, and toConsumptionPlan hands this result to a plan that fixes a
 * decision from them.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class XL16USourceOwnedLegacyBackendConsumptionResult {
    private final XL16USourceOwnedLegacyCodeGenerationBoundaryResult boundaryResult;
    private final List<ConsumedBoundaryNode> consumedNodes;
    private final List<ConsumedBoundaryNode> declarationNodes;
    private final List<ConsumedBoundaryNode> statementNodes;
    private final Map<XL16UBackendMigrationSlice, List<ConsumedBoundaryNode>> consumedNodesBySlice;

    static XL16USourceOwnedLegacyBackendConsumptionResult fromBoundaryResult(
            XL16USourceOwnedLegacyCodeGenerationBoundaryResult boundaryResult) {
        return new XL16USourceOwnedLegacyBackendConsumptionResult(boundaryResult);
    }

    XL16USourceOwnedLegacyBackendConsumptionPlan toConsumptionPlan() {
        return XL16USourceOwnedLegacyBackendConsumptionPlan.fromConsumptionResult(this);
    }

    private XL16USourceOwnedLegacyBackendConsumptionResult(
            XL16USourceOwnedLegacyCodeGenerationBoundaryResult boundaryResult) {
        this.boundaryResult = XL16UContracts.requireNotNull(boundaryResult, "boundaryResult");
        // Makes exactly one wrapper per boundary node, in boundary order, so the consumed count
        // matches getBoundaryNodes().size().
        this.consumedNodes = createConsumedNodes(boundaryResult.getBoundaryNodes());
        // The two subsets are chosen by the boundary result's declaration and statement lists, not
        // by each node's getSlice or isDeclarationLowering.
        this.declarationNodes = selectConsumedNodes(consumedNodes, boundaryResult.getDeclarationNodes());
        this.statementNodes = selectConsumedNodes(consumedNodes, boundaryResult.getStatementNodes());
        this.consumedNodesBySlice = createConsumedNodesBySlice(declarationNodes, statementNodes);
    }

    private static List<ConsumedBoundaryNode> createConsumedNodes(
            List<XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode> boundaryNodes) {
        ArrayList<ConsumedBoundaryNode> nodes = new ArrayList<>(boundaryNodes.size());
        for (XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode boundaryNode : boundaryNodes) {
            nodes.add(ConsumedBoundaryNode.fromBoundaryNode(boundaryNode));
        }
        return Collections.unmodifiableList(nodes);
    }

    private static List<ConsumedBoundaryNode> selectConsumedNodes(List<ConsumedBoundaryNode> nodes,
            List<XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode> boundaryNodes) {
        // Membership follows BoundaryNode equality. Output order follows the full consumed list,
        // duplicates in the selection count once, and a selected node missing from that list is
        // dropped: nodes [a, b, c] with selection [c, a] give [a, c].
        Set<XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode> selected = new HashSet<>(boundaryNodes);
        ArrayList<ConsumedBoundaryNode> selectedNodes = new ArrayList<>(boundaryNodes.size());
        for (ConsumedBoundaryNode node : nodes) {
            if (selected.contains(node.getBoundaryNode())) {
                selectedNodes.add(node);
            }
        }
        return Collections.unmodifiableList(selectedNodes);
    }

    private static Map<XL16UBackendMigrationSlice, List<ConsumedBoundaryNode>> createConsumedNodesBySlice(
            List<ConsumedBoundaryNode> declarationNodes,
            List<ConsumedBoundaryNode> statementNodes) {
        // Only the two lowering slices get entries, and each holds the very list stored in
        // declarationNodes or statementNodes.
        EnumMap<XL16UBackendMigrationSlice, List<ConsumedBoundaryNode>> indexed = new EnumMap<>(
                XL16UBackendMigrationSlice.class);
        indexed.put(XL16UBackendMigrationSlice.DECLARATION_LOWERING, declarationNodes);
        indexed.put(XL16UBackendMigrationSlice.STATEMENT_LOWERING, statementNodes);
        return Collections.unmodifiableMap(indexed);
    }

    public XL16USourceOwnedLegacyCodeGenerationBoundaryResult getBoundaryResult() {
        return boundaryResult;
    }

    public List<ConsumedBoundaryNode> getConsumedNodes() {
        return consumedNodes;
    }

    public List<ConsumedBoundaryNode> getDeclarationNodes() {
        return declarationNodes;
    }

    public List<ConsumedBoundaryNode> getStatementNodes() {
        return statementNodes;
    }

    /**
     * The map gives null, not an empty list, for any slice other than declaration or statement
     * lowering, and for a null slice.
     */
    public List<ConsumedBoundaryNode> getConsumedNodes(XL16UBackendMigrationSlice slice) {
        return consumedNodesBySlice.get(slice);
    }

    /**
     * Returns null when the boundary result had no nodes.
     */
    public ConsumedBoundaryNode getFirstConsumedNode() {
        return consumedNodes.isEmpty() ? null : consumedNodes.get(0);
    }

    public int getConsumedNodeCount() {
        return consumedNodes.size();
    }

    public int getDeclarationNodeCount() {
        return declarationNodes.size();
    }

    public int getStatementNodeCount() {
        return statementNodes.size();
    }

    public boolean isEmpty() {
        return consumedNodes.isEmpty();
    }

    public boolean hasConsumedNodes() {
        return !isEmpty();
    }

    public boolean hasDeclarationNodes() {
        return getDeclarationNodeCount() > 0;
    }

    public boolean hasStatementNodes() {
        return getStatementNodeCount() > 0;
    }

    /**
     * Compares counts only. Because createConsumedNodes makes one wrapper per node, this fails
     * only if the boundary result's reported count differs from the size of its node list.
     */
    public boolean consumedAllBoundaryNodes() {
        return getConsumedNodeCount() == boundaryResult.getBoundaryNodeCount();
    }

    /**
     * An empty boundary result still passes the count check, so readiness then rests on the
     * boundary result's own flag.
     */
    public boolean readyForLegacyBackendConsumption() {
        return consumedAllBoundaryNodes() && boundaryResult.readyForLegacyCodeGenerationBoundary();
    }

    /**
     * True if this stage is not ready or if the boundary result asks for fallback on its own, so a
     * ready result can still fall back.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return !readyForLegacyBackendConsumption() || boundaryResult.requiresCompatibilitySourceFallback();
    }

    /**
     * Read-through wrapper: every getter except getBoundaryNode and getConsumptionId returns what
     * the boundary node returns. It keeps default identity equality, which is what the
     * code-generation stage's selection matches by.
     */
    public static final class ConsumedBoundaryNode {
        private final XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode boundaryNode;
        private final String consumptionId;

        private static ConsumedBoundaryNode fromBoundaryNode(
                XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode boundaryNode) {
            return new ConsumedBoundaryNode(boundaryNode);
        }

        private ConsumedBoundaryNode(XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode boundaryNode) {
            this.boundaryNode = XL16UContracts.requireNotNull(boundaryNode, "boundaryNode");
            // Computed once from the boundary id, e.g. B becomes B#legacy-backend-consumed. The
            // code-generation stage appends #codegen-stage to this id.
            this.consumptionId = boundaryNode.getBoundaryId() + "#legacy-backend-consumed";
        }

        public XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode getBoundaryNode() {
            return boundaryNode;
        }

        public String getConsumptionId() {
            return consumptionId;
        }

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

        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getConsumedChildren() {
            return boundaryNode.getBoundaryChildren();
        }

        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstConsumedChild() {
            return boundaryNode.getFirstBoundaryChild();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return boundaryNode.getSlice();
        }

        public boolean isDeclarationLowering() {
            return boundaryNode.isDeclarationLowering();
        }

        public boolean isStatementLowering() {
            return boundaryNode.isStatementLowering();
        }
    }
}
