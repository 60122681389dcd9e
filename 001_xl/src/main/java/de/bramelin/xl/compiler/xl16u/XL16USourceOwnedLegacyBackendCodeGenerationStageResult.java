/*
 * Wraps each node of an action consumption result in an AdaptedNode, then exposes the nodes, their
 * declaration and statement subsets and readiness checks to code generation. The constructor
 * builds the full adapted list first and then filters it twice against the upstream declaration
 * and statement lists. As a result, every subset holds the same AdaptedNode instances as the full
 * list, in the full list's order. All lists are built once and wrapped as unmodifiable, while the
 * call-site replacement and readiness queries read the upstream result on each call.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class XL16USourceOwnedLegacyBackendCodeGenerationStageResult {
    private final XL16USourceOwnedLegacyBackendActionConsumptionResult actionConsumptionResult;
    private final List<AdaptedNode> adaptedNodes;
    private final List<AdaptedNode> declarationNodes;
    private final List<AdaptedNode> statementNodes;

    public static XL16USourceOwnedLegacyBackendCodeGenerationStageResult fromActionConsumptionResult(
            XL16USourceOwnedLegacyBackendActionConsumptionResult actionConsumptionResult) {
        return new XL16USourceOwnedLegacyBackendCodeGenerationStageResult(actionConsumptionResult);
    }

    private XL16USourceOwnedLegacyBackendCodeGenerationStageResult(
            XL16USourceOwnedLegacyBackendActionConsumptionResult actionConsumptionResult) {
        this.actionConsumptionResult = XL16UContracts.requireNotNull(actionConsumptionResult,
                "actionConsumptionResult");
        // The two selections below filter this list, so it has to be built first.
        this.adaptedNodes = adaptNodes(actionConsumptionResult.getConsumedNodes());
        this.declarationNodes = selectAdaptedNodes(adaptedNodes, actionConsumptionResult.getDeclarationNodes());
        this.statementNodes = selectAdaptedNodes(adaptedNodes, actionConsumptionResult.getStatementNodes());
    }

    private static List<AdaptedNode> adaptNodes(
            List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> consumedNodes) {
        ArrayList<AdaptedNode> nodes = new ArrayList<>(consumedNodes.size());
        for (XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode consumedNode : consumedNodes) {
            nodes.add(AdaptedNode.fromConsumedNode(consumedNode));
        }
        return Collections.unmodifiableList(nodes);
    }

    private static List<AdaptedNode> selectAdaptedNodes(List<AdaptedNode> nodes,
            List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> consumedNodes) {
        // Matching uses ConsumedBoundaryNode equality, which that class leaves as identity, so
        // only the very instances returned by getConsumedNodes are picked. Output order follows
        // the full list, not the selection, and duplicates in the selection collapse: consumed [a,
        // b, c] with selection [c, a, c] gives [a, c]. A selected node absent from the full list
        // is dropped.
        Set<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode> selected = new HashSet<>(consumedNodes);
        ArrayList<AdaptedNode> selectedNodes = new ArrayList<>(consumedNodes.size());
        for (AdaptedNode node : nodes) {
            if (selected.contains(node.getConsumedNode())) {
                selectedNodes.add(node);
            }
        }
        return Collections.unmodifiableList(selectedNodes);
    }

    public XL16USourceOwnedLegacyBackendActionConsumptionResult getActionConsumptionResult() {
        return actionConsumptionResult;
    }

    public List<AdaptedNode> getAdaptedNodes() {
        return adaptedNodes;
    }

    public List<AdaptedNode> getDeclarationNodes() {
        return declarationNodes;
    }

    public List<AdaptedNode> getStatementNodes() {
        return statementNodes;
    }

    /**
     * Returns null, not an exception, when nothing was adapted.
     */
    public AdaptedNode getFirstAdaptedNode() {
        return adaptedNodes.isEmpty() ? null : adaptedNodes.get(0);
    }

    public int getAdaptedNodeCount() {
        return adaptedNodes.size();
    }

    public int getDeclarationNodeCount() {
        return declarationNodes.size();
    }

    public int getStatementNodeCount() {
        return statementNodes.size();
    }

    public boolean hasDeclarationNodes() {
        return getDeclarationNodeCount() > 0;
    }

    public boolean hasStatementNodes() {
        return getStatementNodeCount() > 0;
    }

    /**
     * Compares the adapted count with the count the upstream result reports. Because adaptNodes
     * makes one AdaptedNode per entry of getConsumedNodes, this holds whenever that reported count
     * agrees with the size of that list.
     */
    public boolean adaptedAllGeneratedActionNodes() {
        return getAdaptedNodeCount() == actionConsumptionResult.getConsumedNodeCount();
    }

    /**
     * This and the next two methods pass straight through to the action consumption result on
     * every call.
     */
    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return actionConsumptionResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return actionConsumptionResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return actionConsumptionResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Both the upstream result and the adaptation step have to agree. An upstream result with zero
     * nodes and zero adapted nodes still counts as fully adapted here.
     */
    public boolean readyForCodeGeneration() {
        return actionConsumptionResult.readyForGeneratedActionConsumption() && adaptedAllGeneratedActionNodes();
    }

    /**
     * True when upstream asks for fallback even if this stage is ready, and true whenever
     * readyForCodeGeneration is false.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return actionConsumptionResult.requiresCompatibilitySourceFallback() || !readyForCodeGeneration();
    }

    /**
     * Code-generation view of one consumed node: it keeps the node and a derived stage id, and
     * every other getter returns what the consumed node returns for its AST, token, text, children
     * or slice.
     */
    public static final class AdaptedNode {
        private final XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode consumedNode;
        private final String stageId;

        private static AdaptedNode fromConsumedNode(
                XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode consumedNode) {
            return new AdaptedNode(consumedNode);
        }

        private AdaptedNode(XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode consumedNode) {
            this.consumedNode = XL16UContracts.requireNotNull(consumedNode, "consumedNode");
            // Appends a fixed suffix to the upstream id: a boundary id B becomes
            // B#legacy-backend-consumed one stage earlier and
            // B#legacy-backend-consumed#codegen-stage here. The id is computed once, after the
            // null check on the line above.
            this.stageId = consumedNode.getConsumptionId() + "#codegen-stage";
        }

        public XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode getConsumedNode() {
            return consumedNode;
        }

        public String getStageId() {
            return stageId;
        }

        public AST getAdaptedAst() {
            return consumedNode.getConsumedAst();
        }

        public int getAdaptedTokenType() {
            return consumedNode.getConsumedTokenType();
        }

        public String getAdaptedText() {
            return consumedNode.getConsumedText();
        }

        public AST getAdaptedFirstChild() {
            return consumedNode.getConsumedFirstChild();
        }

        public int getAdaptedChildCount() {
            return consumedNode.getConsumedChildCount();
        }

        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getAdaptedChildren() {
            return consumedNode.getConsumedChildren();
        }

        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstAdaptedChild() {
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
}
