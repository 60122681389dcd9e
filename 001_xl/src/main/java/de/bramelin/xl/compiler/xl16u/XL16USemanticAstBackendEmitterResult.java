/*
 * Wraps one backend consumption result and turns each consumed semantic AST node into an emitted
 * node. Each emitted node keeps the node's AST, token type and text, and it delegates its category
 * flags and child data to the consumed node. The constructor emits the three consumed groups
 * separately and joins them into one list in lowering, expression-callable, metadata order. It
 * then derives six category lists by filtering that joined list. All lists are built once and
 * exposed read-only, and the completeness check compares the joined size with the consumption
 * result's consumed count to feed the fallback decision.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode;
import de.bramelin.xl.compiler.xl16u.XL16USemanticAstBackendConsumptionResult.SemanticAstChild;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16USemanticAstBackendEmitterResult {

    private final XL16USemanticAstBackendConsumptionResult consumptionResult;
    /**
     * Concatenation of the three per-group lists below, in the order the constructor joins them;
     * every filtered list and the first-node lookup read from it.
     */
    private final List<EmittedSemanticAstNode> emittedNodes;
    /**
     * One emitted node per entry of the matching consumption-result group, kept in that group's
     * order.
     */
    private final List<EmittedSemanticAstNode> sourceOwnedLoweringNodes;
    private final List<EmittedSemanticAstNode> expressionCallableNodes;
    private final List<EmittedSemanticAstNode> metadataNodes;
    /**
     * The six lists from here on are subsets of emittedNodes picked by one flag each; a node whose
     * flags overlap appears in every matching list, so their sizes need not add up to the emitted
     * count.
     */
    private final List<EmittedSemanticAstNode> declarationNodes;
    private final List<EmittedSemanticAstNode> statementNodes;
    private final List<EmittedSemanticAstNode> expressionSiteNodes;
    private final List<EmittedSemanticAstNode> callableSignatureNodes;
    private final List<EmittedSemanticAstNode> symbolMetadataNodes;
    private final List<EmittedSemanticAstNode> aliasDefinitionNodes;

    static XL16USemanticAstBackendEmitterResult fromConsumptionResult(
            final XL16USemanticAstBackendConsumptionResult consumptionResult) {
        return new XL16USemanticAstBackendEmitterResult(consumptionResult);
    }

    private XL16USemanticAstBackendEmitterResult(
            final XL16USemanticAstBackendConsumptionResult consumptionResult) {
        this.consumptionResult = XL16UContracts.requireNotNull(
                consumptionResult,
                "consumptionResult");
        this.sourceOwnedLoweringNodes = emitNodes(consumptionResult.getSourceOwnedLoweringNodes());
        this.expressionCallableNodes = emitNodes(consumptionResult.getExpressionCallableNodes());
        this.metadataNodes = emitNodes(consumptionResult.getMetadataNodes());
        // Built after the three groups and before the filters, because every filter below iterates
        // this joined list; moving it later would hand them a null list and the for-each would
        // throw.
        this.emittedNodes = concatenate(
                sourceOwnedLoweringNodes,
                expressionCallableNodes,
                metadataNodes);
        // Filtering keeps the joined order, so a declaration from the lowering group always
        // precedes one from the metadata group.
        this.declarationNodes = filterDeclarationNodes(emittedNodes);
        this.statementNodes = filterStatementNodes(emittedNodes);
        this.expressionSiteNodes = filterExpressionSiteNodes(emittedNodes);
        this.callableSignatureNodes = filterCallableSignatureNodes(emittedNodes);
        this.symbolMetadataNodes = filterSymbolMetadataNodes(emittedNodes);
        this.aliasDefinitionNodes = filterAliasDefinitionNodes(emittedNodes);
    }

    /**
     * Maps each consumed node to a new emitted node at the same index, so three inputs yield three
     * emitted nodes; an empty input yields an empty read-only list, and a null element reaches the
     * emitted node's requireNotNull check.
     */
    private static List<EmittedSemanticAstNode> emitNodes(
            final List<ConsumedSemanticAstNode> consumedNodes) {
        final ArrayList<EmittedSemanticAstNode> nodes = new ArrayList<>(
                consumedNodes.size());

        for (final ConsumedSemanticAstNode consumedNode : consumedNodes) {
            nodes.add(EmittedSemanticAstNode.fromConsumedNode(consumedNode));
        }

        // The wrapper is a view over a local list that nothing else holds, so callers cannot
        // change the result through it.
        return Collections.unmodifiableList(nodes);
    }

    /**
     * Copies the three lists into one presized list; with group sizes 2, 1 and 4 the result holds
     * 7 nodes: indices 0-1 are lowering, 2 is callable and 3-6 are metadata.
     */
    private static List<EmittedSemanticAstNode> concatenate(
            final List<EmittedSemanticAstNode> sourceOwnedLoweringNodes,
            final List<EmittedSemanticAstNode> expressionCallableNodes,
            final List<EmittedSemanticAstNode> metadataNodes) {
        final ArrayList<EmittedSemanticAstNode> nodes = new ArrayList<>(
                sourceOwnedLoweringNodes.size()
                        + expressionCallableNodes.size()
                        + metadataNodes.size());
        nodes.addAll(sourceOwnedLoweringNodes);
        nodes.addAll(expressionCallableNodes);
        nodes.addAll(metadataNodes);
        return Collections.unmodifiableList(nodes);
    }

    /**
     * Collects nodes whose consumed node reports a source-owned declaration; the five filters
     * after it follow the same pattern with a different flag.
     */
    private static List<EmittedSemanticAstNode> filterDeclarationNodes(
            final List<EmittedSemanticAstNode> nodes) {
        final ArrayList<EmittedSemanticAstNode> filtered = new ArrayList<>();

        for (final EmittedSemanticAstNode node : nodes) {
            if (node.isSourceOwnedDeclaration()) {
                filtered.add(node);
            }
        }

        return Collections.unmodifiableList(filtered);
    }

    private static List<EmittedSemanticAstNode> filterStatementNodes(
            final List<EmittedSemanticAstNode> nodes) {
        final ArrayList<EmittedSemanticAstNode> filtered = new ArrayList<>();

        for (final EmittedSemanticAstNode node : nodes) {
            if (node.isSourceOwnedStatement()) {
                filtered.add(node);
            }
        }

        return Collections.unmodifiableList(filtered);
    }

    private static List<EmittedSemanticAstNode> filterExpressionSiteNodes(
            final List<EmittedSemanticAstNode> nodes) {
        final ArrayList<EmittedSemanticAstNode> filtered = new ArrayList<>();

        for (final EmittedSemanticAstNode node : nodes) {
            if (node.isExpressionSite()) {
                filtered.add(node);
            }
        }

        return Collections.unmodifiableList(filtered);
    }

    private static List<EmittedSemanticAstNode> filterCallableSignatureNodes(
            final List<EmittedSemanticAstNode> nodes) {
        final ArrayList<EmittedSemanticAstNode> filtered = new ArrayList<>();

        for (final EmittedSemanticAstNode node : nodes) {
            if (node.isCallableSignature()) {
                filtered.add(node);
            }
        }

        return Collections.unmodifiableList(filtered);
    }

    private static List<EmittedSemanticAstNode> filterSymbolMetadataNodes(
            final List<EmittedSemanticAstNode> nodes) {
        final ArrayList<EmittedSemanticAstNode> filtered = new ArrayList<>();

        for (final EmittedSemanticAstNode node : nodes) {
            if (node.isSymbolMetadata()) {
                filtered.add(node);
            }
        }

        return Collections.unmodifiableList(filtered);
    }

    private static List<EmittedSemanticAstNode> filterAliasDefinitionNodes(
            final List<EmittedSemanticAstNode> nodes) {
        final ArrayList<EmittedSemanticAstNode> filtered = new ArrayList<>();

        for (final EmittedSemanticAstNode node : nodes) {
            if (node.isAliasDefinition()) {
                filtered.add(node);
            }
        }

        return Collections.unmodifiableList(filtered);
    }

    public XL16USemanticAstBackendConsumptionResult getConsumptionResult() {
        return consumptionResult;
    }

    public List<EmittedSemanticAstNode> getEmittedNodes() {
        return emittedNodes;
    }

    public List<EmittedSemanticAstNode> getSourceOwnedLoweringNodes() {
        return sourceOwnedLoweringNodes;
    }

    public List<EmittedSemanticAstNode> getExpressionCallableNodes() {
        return expressionCallableNodes;
    }

    public List<EmittedSemanticAstNode> getMetadataNodes() {
        return metadataNodes;
    }

    public List<EmittedSemanticAstNode> getDeclarationNodes() {
        return declarationNodes;
    }

    public List<EmittedSemanticAstNode> getStatementNodes() {
        return statementNodes;
    }

    public List<EmittedSemanticAstNode> getExpressionSiteNodes() {
        return expressionSiteNodes;
    }

    public List<EmittedSemanticAstNode> getCallableSignatureNodes() {
        return callableSignatureNodes;
    }

    public List<EmittedSemanticAstNode> getSymbolMetadataNodes() {
        return symbolMetadataNodes;
    }

    public List<EmittedSemanticAstNode> getAliasDefinitionNodes() {
        return aliasDefinitionNodes;
    }

    /**
     * Returns null rather than throwing when nothing was emitted. Otherwise, following the
     * concatenation order, it returns the first lowering node if that group is non-empty, else the
     * first expression-callable node, else the first metadata node.
     */
    public EmittedSemanticAstNode getFirstEmittedNode() {
        return emittedNodes.isEmpty() ? null : emittedNodes.get(0);
    }

    public int getEmittedNodeCount() {
        return emittedNodes.size();
    }

    public int getSourceOwnedLoweringNodeCount() {
        return sourceOwnedLoweringNodes.size();
    }

    public int getExpressionCallableNodeCount() {
        return expressionCallableNodes.size();
    }

    public int getMetadataNodeCount() {
        return metadataNodes.size();
    }

    public int getDeclarationNodeCount() {
        return declarationNodes.size();
    }

    public int getStatementNodeCount() {
        return statementNodes.size();
    }

    public int getExpressionSiteNodeCount() {
        return expressionSiteNodes.size();
    }

    public int getCallableSignatureNodeCount() {
        return callableSignatureNodes.size();
    }

    public int getSymbolMetadataNodeCount() {
        return symbolMetadataNodes.size();
    }

    public int getAliasDefinitionNodeCount() {
        return aliasDefinitionNodes.size();
    }

    /**
     * Each has-check is true once its filtered list holds at least one node; with no emitted nodes
     * all six are false.
     */
    public boolean hasDeclarationNodes() {
        return getDeclarationNodeCount() > 0;
    }

    public boolean hasStatementNodes() {
        return getStatementNodeCount() > 0;
    }

    public boolean hasExpressionSiteNodes() {
        return getExpressionSiteNodeCount() > 0;
    }

    public boolean hasCallableSignatureNodes() {
        return getCallableSignatureNodeCount() > 0;
    }

    public boolean hasSymbolMetadataNodes() {
        return getSymbolMetadataNodeCount() > 0;
    }

    public boolean hasAliasDefinitionNodes() {
        return getAliasDefinitionNodeCount() > 0;
    }

    /**
     * Category lists can be empty while this is false, when no emitted node carries those flags.
     */
    public boolean isEmpty() {
        return emittedNodes.isEmpty();
    }

    /**
     * True only when the joined size equals the consumed count the consumption result reports;
     * with groups of 2, 1 and 4 and a consumed count of 8, it compares 7 with 8 and returns false.
     */
    public boolean emittedAllConsumedSemanticAstNodes() {
        return getEmittedNodeCount() == consumptionResult.getConsumedNodeCount();
    }

    /**
     * Passed straight through from the consumption result; the emitter adds no check of its own
     * here.
     */
    public boolean retiredCompatibilitySourceReparse() {
        return consumptionResult.retiredCompatibilitySourceReparse();
    }

    /**
     * Fallback is needed if emission did not cover every consumed node or the consumption result
     * already demands it; because of ||, the consumption result is not asked when the counts
     * differ.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return !emittedAllConsumedSemanticAstNodes()
                || consumptionResult.requiresCompatibilitySourceFallback();
    }

    /**
     * Pairs a consumed node with values read from it once at construction: the AST, token type,
     * text and id are fixed then, while children, package, slice and flags are read from the
     * consumed node on each call.
     */
    public static final class EmittedSemanticAstNode {

        private final ConsumedSemanticAstNode consumedNode;
        private final String emissionId;
        private final AST emittedAst;
        private final int emittedTokenType;
        private final String emittedText;

        private static EmittedSemanticAstNode fromConsumedNode(
                final ConsumedSemanticAstNode consumedNode) {
            return new EmittedSemanticAstNode(consumedNode);
        }

        private EmittedSemanticAstNode(final ConsumedSemanticAstNode consumedNode) {
            this.consumedNode = XL16UContracts.requireNotNull(
                    consumedNode,
                    "consumedNode");
            this.emittedAst = consumedNode.getSemanticAst();
            this.emittedTokenType = consumedNode.getSemanticAstTokenType();
            this.emittedText = consumedNode.getSemanticAstText();
            // The id is the consumption id with a fixed suffix, so a consumption id of n7 gives
            // n7#backend-emitted; a null id would give null#backend-emitted through string
            // concatenation.
            this.emissionId = consumedNode.getConsumptionId() + "#backend-emitted";
        }

        public ConsumedSemanticAstNode getConsumedNode() {
            return consumedNode;
        }

        public String getEmissionId() {
            return emissionId;
        }

        public AST getEmittedAst() {
            return emittedAst;
        }

        public int getEmittedTokenType() {
            return emittedTokenType;
        }

        public String getEmittedText() {
            return emittedText;
        }

        /**
         * Derived from the AST held here through XL16UAstShape, whereas the child count and child
         * list below come from the consumed node.
         */
        public AST getEmittedFirstChild() {
            return XL16UAstShape.firstChild(emittedAst);
        }

        public int getEmittedChildCount() {
            return consumedNode.getSemanticAstChildCount();
        }

        public List<SemanticAstChild> getEmittedChildren() {
            return consumedNode.getSemanticAstChildren();
        }

        public SemanticAstChild getFirstEmittedChild() {
            return consumedNode.getFirstSemanticAstChild();
        }

        public XL16UBackendMigrationPackage getMigrationPackage() {
            return consumedNode.getMigrationPackage();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return consumedNode.getSlice();
        }

        public int getPackageIndex() {
            return consumedNode.getPackageIndex();
        }

        /**
         * The category flags all delegate to the consumed node, so the outer class's filters see
         * whatever that node reports when the result is built.
         */
        public boolean isSourceOwnedLowering() {
            return consumedNode.isSourceOwnedLowering();
        }

        public boolean isSourceOwnedDeclaration() {
            return consumedNode.isSourceOwnedDeclaration();
        }

        public boolean isSourceOwnedStatement() {
            return consumedNode.isSourceOwnedStatement();
        }

        public boolean isExpressionCallable() {
            return consumedNode.isExpressionCallable();
        }

        public boolean isExpressionSite() {
            return consumedNode.isExpressionSite();
        }

        public boolean isCallableSignature() {
            return consumedNode.isCallableSignature();
        }

        public boolean isMetadata() {
            return consumedNode.isMetadata();
        }

        public boolean isSymbolMetadata() {
            return consumedNode.isSymbolMetadata();
        }

        public boolean isAliasDefinition() {
            return consumedNode.isAliasDefinition();
        }
    }
}
