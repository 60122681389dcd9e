/*
 * Converts each node attached by a semantic code-generation attachment result into a BoundaryNode
 * that carries the node's AST, token type, text and a derived boundary id. The constructor first
 * builds the full list in the order of getAttachedNodes. It then picks the declaration and
 * statement subsets out of that list by matching against the attachment result's own subset lists,
 * and indexes those two subsets by migration slice. Readiness compares the boundary count with the
 * attachment result's attached-node count. Fallback is reported when that check fails or when the
 * attachment result itself asks for fallback.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class XL16USourceOwnedLegacyCodeGenerationBoundaryResult {
    private final XL16USourceOwnedSemanticCodeGenerationAttachmentResult attachmentResult;
    private final List<BoundaryNode> boundaryNodes;
    private final List<BoundaryNode> declarationNodes;
    private final List<BoundaryNode> statementNodes;
    /**
     * Holds exactly two keys, DECLARATION_LOWERING and STATEMENT_LOWERING, which map to the same
     * list objects as declarationNodes and statementNodes.
     */
    private final Map<XL16UBackendMigrationSlice, List<BoundaryNode>> boundaryNodesBySlice;

    static XL16USourceOwnedLegacyCodeGenerationBoundaryResult fromAttachmentResult(
            XL16USourceOwnedSemanticCodeGenerationAttachmentResult attachmentResult) {
        return new XL16USourceOwnedLegacyCodeGenerationBoundaryResult(attachmentResult);
    }

    private XL16USourceOwnedLegacyCodeGenerationBoundaryResult(
            XL16USourceOwnedSemanticCodeGenerationAttachmentResult attachmentResult) {
        this.attachmentResult = XL16UContracts.requireNotNull(attachmentResult, "attachmentResult");
        // The full list must exist before the two selections below, because they filter these
        // BoundaryNode objects rather than creating new ones, so a node in a subset and in the
        // full list is the same instance.
        this.boundaryNodes = createBoundaryNodes(attachmentResult.getAttachedNodes());
        this.declarationNodes = selectBoundaryNodes(this.boundaryNodes, attachmentResult.getDeclarationNodes());
        this.statementNodes = selectBoundaryNodes(this.boundaryNodes, attachmentResult.getStatementNodes());
        this.boundaryNodesBySlice = createBoundaryNodesBySlice(this.declarationNodes, this.statementNodes);
    }

    private static List<BoundaryNode> createBoundaryNodes(
            List<XL16USourceOwnedSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode> attachedNodes) {
        ArrayList<BoundaryNode> nodes = new ArrayList<BoundaryNode>(attachedNodes.size());
        for (Iterator<XL16USourceOwnedSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode> it =
                attachedNodes.iterator(); it.hasNext();) {
            nodes.add(BoundaryNode.fromAttachedNode(it.next()));
        }
        return Collections.unmodifiableList(nodes);
    }

    /**
     * Keeps the order of nodes, not of attachedNodes: a node is kept when its underlying attached
     * node is in the set, so entries of attachedNodes absent from nodes are dropped and duplicates
     * within attachedNodes add no extra entries.
     */
    private static List<BoundaryNode> selectBoundaryNodes(List<BoundaryNode> nodes,
            List<XL16USourceOwnedSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode> attachedNodes) {
        // Set membership relies on AttachedGeneratedNode's equals and hashCode, and makes each
        // lookup in the loop below constant time on average.
        Set<XL16USourceOwnedSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode> selected =
                new HashSet<XL16USourceOwnedSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode>(attachedNodes);
        ArrayList<BoundaryNode> selectedNodes = new ArrayList<BoundaryNode>(attachedNodes.size());
        for (Iterator<BoundaryNode> it = nodes.iterator(); it.hasNext();) {
            BoundaryNode node = it.next();
            if (selected.contains(node.getAttachedNode())) {
                selectedNodes.add(node);
            }
        }
        return Collections.unmodifiableList(selectedNodes);
    }

    private static Map<XL16UBackendMigrationSlice, List<BoundaryNode>> createBoundaryNodesBySlice(
            List<BoundaryNode> declarationNodes, List<BoundaryNode> statementNodes) {
        EnumMap<XL16UBackendMigrationSlice, List<BoundaryNode>> indexed =
                new EnumMap<XL16UBackendMigrationSlice, List<BoundaryNode>>(XL16UBackendMigrationSlice.class);
        indexed.put(XL16UBackendMigrationSlice.DECLARATION_LOWERING, declarationNodes);
        indexed.put(XL16UBackendMigrationSlice.STATEMENT_LOWERING, statementNodes);
        return Collections.unmodifiableMap(indexed);
    }

    public XL16USourceOwnedSemanticCodeGenerationAttachmentResult getAttachmentResult() {
        return this.attachmentResult;
    }

    public List<BoundaryNode> getBoundaryNodes() {
        return this.boundaryNodes;
    }

    public List<BoundaryNode> getDeclarationNodes() {
        return this.declarationNodes;
    }

    public List<BoundaryNode> getStatementNodes() {
        return this.statementNodes;
    }

    /**
     * Returns null for any slice constant other than the two indexed ones, and also for a null
     * argument, since EnumMap.get returns null for null keys.
     */
    public List<BoundaryNode> getBoundaryNodes(XL16UBackendMigrationSlice slice) {
        return this.boundaryNodesBySlice.get(slice);
    }

    public BoundaryNode getFirstBoundaryNode() {
        return this.boundaryNodes.isEmpty() ? null : this.boundaryNodes.get(0);
    }

    public int getBoundaryNodeCount() {
        return this.boundaryNodes.size();
    }

    public int getDeclarationNodeCount() {
        return this.declarationNodes.size();
    }

    public int getStatementNodeCount() {
        return this.statementNodes.size();
    }

    public boolean isEmpty() {
        return this.boundaryNodes.isEmpty();
    }

    public boolean hasBoundaryWork() {
        return !isEmpty();
    }

    public boolean hasDeclarationNodes() {
        return getDeclarationNodeCount() > 0;
    }

    public boolean hasStatementNodes() {
        return getStatementNodeCount() > 0;
    }

    /**
     * Compares counts only, not which nodes are present; because the constructor adds one boundary
     * node per entry of getAttachedNodes, this holds whenever the attachment result's count agrees
     * with the size of that list.
     */
    public boolean attachedAllSourceOwnedNodes() {
        return getBoundaryNodeCount() == this.attachmentResult.getAttachedNodeCount();
    }

    public boolean readyForLegacyCodeGenerationBoundary() {
        return attachedAllSourceOwnedNodes();
    }

    public boolean requiresCompatibilitySourceFallback() {
        // For example, with matching counts and an attachment result that does not ask for
        // fallback this returns false, while a count mismatch alone makes it true regardless of
        // the attachment result.
        return !readyForLegacyCodeGenerationBoundary() || this.attachmentResult.requiresCompatibilitySourceFallback();
    }

    /**
     * Fields are final; AST, token type and text are read once at construction, while children,
     * slice and lowering flags are fetched from the attached node on every call.
     */
    public static final class BoundaryNode {
        private final XL16USourceOwnedSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode attachedNode;
        private final String boundaryId;
        private final AST boundaryAst;
        private final int boundaryTokenType;
        private final String boundaryText;

        private static BoundaryNode fromAttachedNode(
                XL16USourceOwnedSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode attachedNode) {
            return new BoundaryNode(attachedNode);
        }

        private BoundaryNode(XL16USourceOwnedSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode attachedNode) {
            this.attachedNode = XL16UContracts.requireNotNull(attachedNode, "attachedNode");
            this.boundaryAst = attachedNode.getAttachedAst();
            this.boundaryTokenType = attachedNode.getAttachedTokenType();
            this.boundaryText = attachedNode.getAttachedText();
            // An attachment id of n7 yields n7#legacy-codegen-boundary, and a null id gives the
            // text null followed by the suffix through string concatenation.
            this.boundaryId = attachedNode.getAttachmentId() + "#legacy-codegen-boundary";
        }

        public XL16USourceOwnedSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode getAttachedNode() {
            return this.attachedNode;
        }

        public String getBoundaryId() {
            return this.boundaryId;
        }

        public AST getBoundaryAst() {
            return this.boundaryAst;
        }

        public int getBoundaryTokenType() {
            return this.boundaryTokenType;
        }

        public String getBoundaryText() {
            return this.boundaryText;
        }

        /**
         * The first child comes from the stored AST through XL16UAstShape, whereas the count and
         * list below come from the attached node's own child data.
         */
        public AST getBoundaryFirstChild() {
            return XL16UAstShape.firstChild(this.boundaryAst);
        }

        public int getBoundaryChildCount() {
            return this.attachedNode.getAttachedChildCount();
        }

        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getBoundaryChildren() {
            return this.attachedNode.getAttachedChildren();
        }

        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstBoundaryChild() {
            return this.attachedNode.getFirstAttachedChild();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return this.attachedNode.getSlice();
        }

        public boolean isDeclarationLowering() {
            return this.attachedNode.isDeclarationLowering();
        }

        public boolean isStatementLowering() {
            return this.attachedNode.isStatementLowering();
        }
    }
}
