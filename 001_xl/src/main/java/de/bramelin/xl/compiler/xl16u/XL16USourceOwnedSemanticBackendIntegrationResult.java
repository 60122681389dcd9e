package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Source-owned semantic-backend integration result.
 *
 * <p>This object wraps each node emitted by the source-owned emitter as an
 * integrated node, grouped by declaration and statement slice.</p>
 */
final class XL16USourceOwnedSemanticBackendIntegrationResult {

    /**
     * Creates an integration result for the supplied emitter result.
     *
     * @param emitterResult source-owned emitter result
     * @return integration result
     * @throws NullPointerException if {@code emitterResult} is {@code null}
     */
    static XL16USourceOwnedSemanticBackendIntegrationResult fromEmitterResult(
            XL16USemanticAstBackendEmitterResult emitterResult) {
        // The null check is done by the constructor.
        return new XL16USourceOwnedSemanticBackendIntegrationResult(emitterResult);
    }

    private final XL16USemanticAstBackendEmitterResult emitterResult;
    private final List<IntegratedSemanticAstNode> integratedNodes;
    private final List<IntegratedSemanticAstNode> declarationNodes;
    private final List<IntegratedSemanticAstNode> statementNodes;
    private final Map<XL16UBackendMigrationSlice, List<IntegratedSemanticAstNode>> integratedNodesBySlice;

    private XL16USourceOwnedSemanticBackendIntegrationResult(
            XL16USemanticAstBackendEmitterResult emitterResult) {
        // Checked before the emitter result's node lists are read below.
        this.emitterResult = XL16UContracts.requireNotNull(emitterResult, "emitterResult");
        // The slice lists are built first so that the combined list and the slice map can be made
        // from these same list objects. All three views therefore share the same
        // IntegratedSemanticAstNode instances.
        this.declarationNodes = integrateNodes(emitterResult.getDeclarationNodes());
        this.statementNodes = integrateNodes(emitterResult.getStatementNodes());
        this.integratedNodes = concatenate(this.declarationNodes, this.statementNodes);
        this.integratedNodesBySlice = createIntegratedNodesBySlice(this.declarationNodes, this.statementNodes);
    }

    /**
     * Creates one integrated node per emitted node, in the emitter's order. An empty input gives
     * an empty unmodifiable list.
     */
    private static List<IntegratedSemanticAstNode> integrateNodes(
            List<XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode> emittedNodes) {
        ArrayList<IntegratedSemanticAstNode> nodes = new ArrayList<IntegratedSemanticAstNode>(emittedNodes.size());
        for (XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode emittedNode : emittedNodes) {
            nodes.add(IntegratedSemanticAstNode.fromEmittedNode(emittedNode));
        }
        return Collections.unmodifiableList(nodes);
    }

    private static List<IntegratedSemanticAstNode> concatenate(
            List<IntegratedSemanticAstNode> declarationNodes,
            List<IntegratedSemanticAstNode> statementNodes) {
        // Presized to the exact total so the two addAll calls never grow the backing array.
        ArrayList<IntegratedSemanticAstNode> nodes = new ArrayList<IntegratedSemanticAstNode>(
                declarationNodes.size() + statementNodes.size());
        nodes.addAll(declarationNodes);
        nodes.addAll(statementNodes);
        return Collections.unmodifiableList(nodes);
    }

    private static Map<XL16UBackendMigrationSlice, List<IntegratedSemanticAstNode>> createIntegratedNodesBySlice(
            List<IntegratedSemanticAstNode> declarationNodes,
            List<IntegratedSemanticAstNode> statementNodes) {
        // Only the two lowering slices are keys. Lookups for any other slice, or for null, return
        // null rather than an empty list.
        EnumMap<XL16UBackendMigrationSlice, List<IntegratedSemanticAstNode>> indexed =
                new EnumMap<XL16UBackendMigrationSlice, List<IntegratedSemanticAstNode>>(XL16UBackendMigrationSlice.class);
        indexed.put(XL16UBackendMigrationSlice.DECLARATION_LOWERING, declarationNodes);
        indexed.put(XL16UBackendMigrationSlice.STATEMENT_LOWERING, statementNodes);
        // The map values are already unmodifiable lists, so neither the map nor its lists can be
        // changed through this view.
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Returns the source-owned emitter result used by this integration result.
     *
     * @return source-owned emitter result
     */
    public XL16USemanticAstBackendEmitterResult getEmitterResult() {
        return emitterResult;
    }

    /**
     * Returns all integrated nodes, declaration nodes first, followed by
     * statement nodes.
     *
     * @return integrated declaration and statement nodes
     */
    public List<IntegratedSemanticAstNode> getIntegratedNodes() {
        return integratedNodes;
    }

    /**
     * Returns integrated declaration-slice nodes.
     *
     * @return integrated declaration nodes
     */
    public List<IntegratedSemanticAstNode> getDeclarationNodes() {
        return declarationNodes;
    }

    /**
     * Returns integrated statement-slice nodes.
     *
     * @return integrated statement nodes
     */
    public List<IntegratedSemanticAstNode> getStatementNodes() {
        return statementNodes;
    }

    /**
     * Returns integrated nodes for the requested source-owned slice.
     *
     * @param slice source-owned migration slice, or {@code null}
     * @return integrated nodes for the requested slice, or {@code null} for
     *         other slices
     */
    public List<IntegratedSemanticAstNode> getIntegratedNodes(XL16UBackendMigrationSlice slice) {
        // A slice outside the two lowering slices returns null, unlike the migration work's slice
        // lookups, so callers must check for null before iterating.
        return integratedNodesBySlice.get(slice);
    }

    /**
     * Returns the first integrated node, or {@code null}.
     *
     * @return first integrated node or {@code null}
     */
    public IntegratedSemanticAstNode getFirstIntegratedNode() {
        return integratedNodes.isEmpty() ? null : integratedNodes.get(0);
    }

    /**
     * Returns the number of integrated source-owned nodes.
     *
     * @return integrated node count
     */
    public int getIntegratedNodeCount() {
        return integratedNodes.size();
    }

    /**
     * Returns the number of integrated declaration-slice nodes.
     *
     * @return declaration node count
     */
    public int getDeclarationNodeCount() {
        return declarationNodes.size();
    }

    /**
     * Returns the number of integrated statement-slice nodes.
     *
     * @return statement node count
     */
    public int getStatementNodeCount() {
        return statementNodes.size();
    }

    /**
     * Returns whether declaration-slice source-owned nodes exist.
     *
     * @return {@code true} if declaration nodes exist
     */
    public boolean hasDeclarationNodes() {
        return getDeclarationNodeCount() > 0;
    }

    /**
     * Returns whether statement-slice source-owned nodes exist.
     *
     * @return {@code true} if statement nodes exist
     */
    public boolean hasStatementNodes() {
        return getStatementNodeCount() > 0;
    }

    /**
     * Returns whether there are no integrated source-owned nodes.
     *
     * @return {@code true} if the integration result is empty
     */
    public boolean isEmpty() {
        return integratedNodes.isEmpty();
    }

    /**
     * Returns whether integration covered all source-owned semantic nodes.
     *
     * @return {@code true} if integrated count equals source-owned lowering count
     */
    public boolean integratedAllSourceOwnedSemanticNodes() {
        // Compares totals only. For example, if the emitter reports 5 source-owned lowering nodes
        // and 3 declaration plus 2 statement nodes were integrated, this is true; a split of 4 and
        // 1 would also give true.
        return getIntegratedNodeCount() == emitterResult.getSourceOwnedLoweringNodeCount();
    }

    /**
     * Returns whether production integration requires compatibility-source fallback.
     *
     * @return {@code true} if fallback is required
     */
    public boolean requiresCompatibilitySourceFallback() {
        // Either condition alone is enough: a count mismatch, or the emitter result asking for
        // fallback itself.
        return !integratedAllSourceOwnedSemanticNodes()
                || emitterResult.requiresCompatibilitySourceFallback();
    }

    /**
     * Integrated source-owned semantic node.
     */
    public static final class IntegratedSemanticAstNode {

        private static IntegratedSemanticAstNode fromEmittedNode(
                XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode emittedNode) {
            return new IntegratedSemanticAstNode(emittedNode);
        }

        private final XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode emittedNode;
        private final String integrationId;
        private final AST integratedAst;
        private final int integratedTokenType;
        private final String integratedText;

        private IntegratedSemanticAstNode(
                XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode emittedNode) {
            // The null check precedes the reads below. Every other value is read once and kept, so
            // later getters do not call the emitted node for it.
            this.emittedNode = XL16UContracts.requireNotNull(emittedNode, "emittedNode");
            // Keeps the reference that getEmittedAst returned, and no new tree is built here. Any
            // change to that AST shows through getIntegratedAst.
            this.integratedAst = emittedNode.getEmittedAst();
            this.integratedTokenType = emittedNode.getEmittedTokenType();
            this.integratedText = emittedNode.getEmittedText();
            // Derived only from the emission id, so the same emission id always gives the same
            // integration id. For example, "decl-0" becomes "decl-0#source-owned-integrated". The
            // ids are distinct only as far as the emission ids are distinct.
            this.integrationId = emittedNode.getEmissionId() + "#source-owned-integrated";
        }

        /**
         * Returns the emitter-result node backing this integrated node.
         *
         * @return emitted semantic node
         */
        public XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode getEmittedNode() {
            return emittedNode;
        }

        /**
         * Returns the deterministic integration identifier.
         *
         * @return integration identifier
         */
        public String getIntegrationId() {
            return integrationId;
        }

        /**
         * Returns the integrated AST value.
         *
         * @return integrated AST
         */
        public AST getIntegratedAst() {
            return integratedAst;
        }

        /**
         * Returns the integrated token type.
         *
         * @return integrated token type
         */
        public int getIntegratedTokenType() {
            return integratedTokenType;
        }

        /**
         * Returns the integrated display text.
         *
         * @return integrated display text
         */
        public String getIntegratedText() {
            return integratedText;
        }

        /**
         * Returns the backend-visible first child of the integrated AST.
         *
         * @return first child, or {@code null}
         */
        public AST getIntegratedFirstChild() {
            // Read from the stored AST through XL16UAstShape, while the child count and child list
            // below come from the emitted node's summary. The two sources are not cross-checked
            // here.
            return XL16UAstShape.firstChild(integratedAst);
        }

        /**
         * Returns the backend-visible child count of the integrated AST.
         *
         * @return integrated child count
         */
        public int getIntegratedChildCount() {
            return emittedNode.getEmittedChildCount();
        }

        /**
         * Returns the backend-visible child chain of the integrated AST.
         *
         * @return immutable summarized children
         */
        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getIntegratedChildren() {
            return emittedNode.getEmittedChildren();
        }

        /**
         * Returns the first backend-visible child chain entry of the integrated AST.
         *
         * @return first integrated child, or {@code null}
         */
        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstIntegratedChild() {
            return emittedNode.getFirstEmittedChild();
        }

        /**
         * Returns the source-owned migration slice.
         *
         * @return declaration or statement slice
         */
        public XL16UBackendMigrationSlice getSlice() {
            return emittedNode.getSlice();
        }

        /**
         * Returns the package index.
         *
         * @return package index of the emitted node
         */
        public int getPackageIndex() {
            return emittedNode.getPackageIndex();
        }

        /**
         * Returns whether this integrated node replaces declaration lowering.
         *
         * @return {@code true} for declaration lowering
         */
        public boolean isDeclarationLowering() {
            // Asks the emitted node directly rather than comparing getSlice, so these flags follow
            // whatever the emitted node reports.
            return emittedNode.isSourceOwnedDeclaration();
        }

        /**
         * Returns whether this integrated node replaces statement lowering.
         *
         * @return {@code true} for statement lowering
         */
        public boolean isStatementLowering() {
            return emittedNode.isSourceOwnedStatement();
        }

    }
}
