/*
 * Wraps each symbol and alias node of a backend integration result as an attached code-generation
 * node, which copies the node's AST, token type and text and derives an attachment id from its
 * integration id. The static factory hands the integration result to the constructor. The
 * constructor attaches the symbol nodes, then the alias nodes, joins the two lists with symbols
 * first, and indexes the joined list under the SYMBOL_METADATA slice alone. Every list and the map
 * are built once and exposed as unmodifiable views. The completeness and fallback queries compare
 * the attached total with the integration result's own integrated node count.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Code-generation attachment step for the metadata-only semantic slice.
 *
 * <p>This result wraps the symbol and alias nodes of an
 * {@link XL16UMetadataSemanticBackendIntegrationResult} as attached nodes.
 * Symbol nodes come first, followed by alias nodes, and all attached nodes are
 * indexed under the symbol-metadata slice.</p>
 */
final class XL16UMetadataSemanticCodeGenerationAttachmentResult {

    /**
     * Kept after construction so the completeness and fallback queries can consult the source
     * result's count and its own fallback flag.
     */
    private final XL16UMetadataSemanticBackendIntegrationResult integrationResult;

    private final List<AttachedGeneratedNode> attachedNodes;

    private final List<AttachedGeneratedNode> symbolNodes;

    private final List<AttachedGeneratedNode> aliasNodes;

    /**
     * Holds exactly one entry, SYMBOL_METADATA, whose value is the joined list, so alias nodes are
     * listed under that slice too.
     */
    private final Map<XL16UBackendMigrationSlice, List<AttachedGeneratedNode>> attachedNodesBySlice;

    static XL16UMetadataSemanticCodeGenerationAttachmentResult fromIntegrationResult(
            XL16UMetadataSemanticBackendIntegrationResult integrationResult) {
        return new XL16UMetadataSemanticCodeGenerationAttachmentResult(integrationResult);
    }

    private XL16UMetadataSemanticCodeGenerationAttachmentResult(
            XL16UMetadataSemanticBackendIntegrationResult integrationResult) {
        // The contract check comes first, before any getter is called on the argument.
        this.integrationResult = XL16UContracts.requireNotNull(integrationResult, "integrationResult");
        this.symbolNodes = attachNodes(integrationResult.getSymbolNodes());
        this.aliasNodes = attachNodes(integrationResult.getAliasNodes());
        // Must run after both attachNodes calls because it reads the two fields; for example, 3
        // symbols and 2 aliases give 5 nodes, with symbols at indexes 0 to 2 and aliases at 3 and
        // 4.
        this.attachedNodes = concatenate(symbolNodes, aliasNodes);
        // Runs last because it indexes the already joined list.
        this.attachedNodesBySlice = createAttachedNodesBySlice(attachedNodes);
    }

    private static List<AttachedGeneratedNode> attachNodes(
            List<XL16UMetadataSemanticBackendIntegrationResult.IntegratedSemanticAstNode> integratedNodes) {
        // Presized to the input size; an empty input list yields an empty unmodifiable list.
        ArrayList<AttachedGeneratedNode> nodes = new ArrayList<AttachedGeneratedNode>(integratedNodes.size());
        for (XL16UMetadataSemanticBackendIntegrationResult.IntegratedSemanticAstNode integratedNode : integratedNodes) {
            nodes.add(AttachedGeneratedNode.fromIntegratedNode(integratedNode));
        }
        // The backing list is local and never handed out, so the returned view cannot be changed
        // through any other reference.
        return Collections.unmodifiableList(nodes);
    }

    private static List<AttachedGeneratedNode> concatenate(List<AttachedGeneratedNode> symbolNodes,
            List<AttachedGeneratedNode> aliasNodes) {
        ArrayList<AttachedGeneratedNode> nodes =
                new ArrayList<AttachedGeneratedNode>(symbolNodes.size() + aliasNodes.size());
        nodes.addAll(symbolNodes);
        nodes.addAll(aliasNodes);
        return Collections.unmodifiableList(nodes);
    }

    private static Map<XL16UBackendMigrationSlice, List<AttachedGeneratedNode>> createAttachedNodesBySlice(
            List<AttachedGeneratedNode> attachedNodes) {
        EnumMap<XL16UBackendMigrationSlice, List<AttachedGeneratedNode>> indexed =
                new EnumMap<XL16UBackendMigrationSlice, List<AttachedGeneratedNode>>(
                        XL16UBackendMigrationSlice.class);
        // Stores the same list object as attachedNodes rather than a second list.
        indexed.put(XL16UBackendMigrationSlice.SYMBOL_METADATA, attachedNodes);
        return Collections.unmodifiableMap(indexed);
    }

    public XL16UMetadataSemanticBackendIntegrationResult getIntegrationResult() {
        return integrationResult;
    }

    public List<AttachedGeneratedNode> getAttachedNodes() {
        return attachedNodes;
    }

    public List<AttachedGeneratedNode> getSymbolNodes() {
        return symbolNodes;
    }

    public List<AttachedGeneratedNode> getAliasNodes() {
        return aliasNodes;
    }

    /**
     * Returns null for any slice other than SYMBOL_METADATA, and for a null key, because
     * EnumMap.get returns null for keys it does not hold.
     */
    public List<AttachedGeneratedNode> getAttachedNodes(XL16UBackendMigrationSlice slice) {
        return attachedNodesBySlice.get(slice);
    }

    /**
     * Null when nothing was attached; otherwise the first symbol node, or the first alias node
     * when there are no symbols.
     */
    public AttachedGeneratedNode getFirstAttachedNode() {
        return attachedNodes.isEmpty() ? null : attachedNodes.get(0);
    }

    public int getAttachedNodeCount() {
        return attachedNodes.size();
    }

    public int getSymbolNodeCount() {
        return symbolNodes.size();
    }

    public int getAliasNodeCount() {
        return aliasNodes.size();
    }

    public boolean hasSymbolNodes() {
        return getSymbolNodeCount() > 0;
    }

    public boolean hasAliasNodes() {
        return getAliasNodeCount() > 0;
    }

    public boolean isEmpty() {
        return attachedNodes.isEmpty();
    }

    /**
     * With 3 symbols and 2 aliases against an integrated count of 5 this is true; it is false
     * whenever the integration result counts more or fewer nodes than its symbol and alias lists
     * hold.
     */
    public boolean attachedAllIntegratedMetadataNodes() {
        return getAttachedNodeCount() == integrationResult.getIntegratedNodeCount();
    }

    /**
     * The count check is evaluated first; the integration result's own flag is consulted only when
     * every node was attached.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return !attachedAllIntegratedMetadataNodes() || integrationResult.requiresCompatibilitySourceFallback();
    }

    /**
     * Attached code-generation node.
     *
     * <p>Wraps an integrated metadata-only semantic node and copies its AST,
     * token type and text.</p>
     */
    public static final class AttachedGeneratedNode {

        /**
         * Back-reference to the wrapped node; getSlice and the kind checks below still ask it on
         * every call.
         */
        private final XL16UMetadataSemanticBackendIntegrationResult.IntegratedSemanticAstNode integratedNode;

        private final String attachmentId;

        private final AST attachedAst;

        private final int attachedTokenType;

        private final String attachedText;

        private static AttachedGeneratedNode fromIntegratedNode(
                XL16UMetadataSemanticBackendIntegrationResult.IntegratedSemanticAstNode integratedNode) {
            return new AttachedGeneratedNode(integratedNode);
        }

        private AttachedGeneratedNode(XL16UMetadataSemanticBackendIntegrationResult.IntegratedSemanticAstNode integratedNode) {
            this.integratedNode = XL16UContracts.requireNotNull(integratedNode, "integratedNode");
            // AST, token type and text are read once here, and their getters return these stored
            // values instead of asking the integrated node again.
            this.attachedAst = integratedNode.getIntegratedAst();
            this.attachedTokenType = integratedNode.getIntegratedTokenType();
            this.attachedText = integratedNode.getIntegratedText();
            // Appends the fixed suffix to the integration id, so an integration id "n" gives
            // "n#codegen-attached".
            this.attachmentId = integratedNode.getIntegrationId() + "#codegen-attached";
        }

        public XL16UMetadataSemanticBackendIntegrationResult.IntegratedSemanticAstNode getIntegratedNode() {
            return integratedNode;
        }

        public String getAttachmentId() {
            return attachmentId;
        }

        public AST getAttachedAst() {
            return attachedAst;
        }

        public int getAttachedTokenType() {
            return attachedTokenType;
        }

        public String getAttachedText() {
            return attachedText;
        }

        /**
         * Child shape is recomputed from the stored AST on each call rather than cached.
         */
        public AST getAttachedFirstChild() {
            return XL16UAstShape.firstChild(attachedAst);
        }

        public int getAttachedChildCount() {
            return XL16UAstShape.childCount(attachedAst);
        }

        public XL16UBackendMigrationSlice getSlice() {
            return integratedNode.getSlice();
        }

        public boolean isSymbolMetadata() {
            return integratedNode.isSymbolMetadata();
        }

        public boolean isAliasDefinition() {
            return integratedNode.isAliasDefinition();
        }
    }
}
