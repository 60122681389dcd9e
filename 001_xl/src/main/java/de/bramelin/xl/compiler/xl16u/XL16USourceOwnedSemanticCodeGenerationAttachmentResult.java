/*
 * Wraps one backend integration result and turns each of its integrated declaration and statement
 * nodes into an AttachedGeneratedNode, fixing every list at construction. The constructor attaches
 * the declarations and the statements, joins them with declarations first, and then indexes the
 * same two lists by migration slice. The count queries and the fallback check compare the attached
 * total with the integration result's own integrated node count. Each list and the map are
 * unmodifiable wrappers over collections built here.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Pull-owned attachment result that turns backend-integrated semantic AST nodes
 * into code-generation-facing AST attachment points.
 *
 * <p>This is still transition-only migration infrastructure.  It does not emit
 * bytecode, install method bodies, or replace the old XL16 backend.  Instead,
 * it preserves the shape needed to attach prepared source-owned declaration
 * and statement AST nodes back into backend-facing code-generation
 * structures.</p>
 */
final class XL16USourceOwnedSemanticCodeGenerationAttachmentResult {

    private final XL16USourceOwnedSemanticBackendIntegrationResult integrationResult;
    private final List<AttachedGeneratedNode> attachedNodes;
    private final List<AttachedGeneratedNode> declarationNodes;
    private final List<AttachedGeneratedNode> statementNodes;
    /**
     * Holds exactly two keys, DECLARATION_LOWERING and STATEMENT_LOWERING. Its values are the same
     * list instances stored in declarationNodes and statementNodes, not copies.
     */
    private final Map<XL16UBackendMigrationSlice, List<AttachedGeneratedNode>> attachedNodesBySlice;

    static XL16USourceOwnedSemanticCodeGenerationAttachmentResult fromIntegrationResult(
            XL16USourceOwnedSemanticBackendIntegrationResult integrationResult) {
        return new XL16USourceOwnedSemanticCodeGenerationAttachmentResult(integrationResult);
    }

    private XL16USourceOwnedSemanticCodeGenerationAttachmentResult(
            XL16USourceOwnedSemanticBackendIntegrationResult integrationResult) {
        this.integrationResult = XL16UContracts.requireNotNull(integrationResult, "integrationResult");
        // Both lists must be built before concatenate and createAttachedNodesBySlice run, because
        // those two calls read the finished fields.
        this.declarationNodes = attachNodes(integrationResult.getDeclarationNodes());
        this.statementNodes = attachNodes(integrationResult.getStatementNodes());
        this.attachedNodes = concatenate(declarationNodes, statementNodes);
        this.attachedNodesBySlice = createAttachedNodesBySlice(declarationNodes, statementNodes);
    }

    private static List<AttachedGeneratedNode> attachNodes(
            List<XL16USourceOwnedSemanticBackendIntegrationResult.IntegratedSemanticAstNode> integratedNodes) {
        // Presized to the input size, because each integrated node yields exactly one attached
        // node, in the same order.
        ArrayList<AttachedGeneratedNode> nodes = new ArrayList<>(integratedNodes.size());
        for (XL16USourceOwnedSemanticBackendIntegrationResult.IntegratedSemanticAstNode integratedNode
                : integratedNodes) {
            nodes.add(AttachedGeneratedNode.fromIntegratedNode(integratedNode));
        }
        // Callers get a read-only view, so the lists shared with the slice map cannot drift apart
        // from the combined list.
        return Collections.unmodifiableList(nodes);
    }

    private static List<AttachedGeneratedNode> concatenate(
            List<AttachedGeneratedNode> declarationNodes,
            List<AttachedGeneratedNode> statementNodes) {
        ArrayList<AttachedGeneratedNode> nodes = new ArrayList<>(
                declarationNodes.size() + statementNodes.size());
        // Declarations go first. As a result, getFirstAttachedNode returns the first declaration,
        // or the first statement when there are no declarations.
        nodes.addAll(declarationNodes);
        nodes.addAll(statementNodes);
        return Collections.unmodifiableList(nodes);
    }

    private static Map<XL16UBackendMigrationSlice, List<AttachedGeneratedNode>> createAttachedNodesBySlice(
            List<AttachedGeneratedNode> declarationNodes,
            List<AttachedGeneratedNode> statementNodes) {
        EnumMap<XL16UBackendMigrationSlice, List<AttachedGeneratedNode>> indexed =
            new EnumMap<>(XL16UBackendMigrationSlice.class);
        indexed.put(XL16UBackendMigrationSlice.DECLARATION_LOWERING, declarationNodes);
        indexed.put(XL16UBackendMigrationSlice.STATEMENT_LOWERING, statementNodes);
        return Collections.unmodifiableMap(indexed);
    }

    public XL16USourceOwnedSemanticBackendIntegrationResult getIntegrationResult() {
        return integrationResult;
    }

    /** All nodes that are ready for backend-facing code-generation attachment. */
    public List<AttachedGeneratedNode> getAttachedNodes() {
        return attachedNodes;
    }

    public List<AttachedGeneratedNode> getDeclarationNodes() {
        return declarationNodes;
    }

    public List<AttachedGeneratedNode> getStatementNodes() {
        return statementNodes;
    }

    public List<AttachedGeneratedNode> getAttachedNodes(XL16UBackendMigrationSlice slice) {
        // Returns null for any slice other than the two indexed keys, and for a null slice,
        // because EnumMap.get yields null for absent keys.
        return attachedNodesBySlice.get(slice);
    }

    public AttachedGeneratedNode getFirstAttachedNode() {
        // Returns null rather than throwing when both lists are empty.
        return attachedNodes.isEmpty() ? null : attachedNodes.get(0);
    }

    public int getAttachedNodeCount() {
        return attachedNodes.size();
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

    public boolean isEmpty() {
        return attachedNodes.isEmpty();
    }

    public boolean attachedAllIntegratedSourceOwnedNodes() {
        // Compares against the integration result's own count. For example, 3 declarations plus 1
        // statement attached against 5 integrated nodes gives false.
        return getAttachedNodeCount() == integrationResult.getIntegratedNodeCount();
    }

    public boolean requiresCompatibilitySourceFallback() {
        // Fallback is needed when the counts disagree or when the integration result itself
        // already asks for it.
        return !attachedAllIntegratedSourceOwnedNodes()
            || integrationResult.requiresCompatibilitySourceFallback();
    }

    /**
     * A source-owned AST node that is now attached to the backend-facing
     * code-generation boundary, still as prepared AST material rather than
     * emitted JVM code.
     */
    public static final class AttachedGeneratedNode {
        /**
         * Kept so that child and slice queries can delegate to the node they were built from.
         */
        private final XL16USourceOwnedSemanticBackendIntegrationResult.IntegratedSemanticAstNode integratedNode;
        private final String attachmentId;
        private final AST attachedAst;
        private final int attachedTokenType;
        private final String attachedText;

        private static AttachedGeneratedNode fromIntegratedNode(
                XL16USourceOwnedSemanticBackendIntegrationResult.IntegratedSemanticAstNode integratedNode) {
            return new AttachedGeneratedNode(integratedNode);
        }

        private AttachedGeneratedNode(
                XL16USourceOwnedSemanticBackendIntegrationResult.IntegratedSemanticAstNode integratedNode) {
            this.integratedNode = XL16UContracts.requireNotNull(integratedNode, "integratedNode");
            // The AST, token type and text are read once here. The AST reference is stored as it
            // is, so this node and the integrated node share the same tree.
            this.attachedAst = integratedNode.getIntegratedAst();
            this.attachedTokenType = integratedNode.getIntegratedTokenType();
            this.attachedText = integratedNode.getIntegratedText();
            // Derived from the integration id by appending a fixed suffix. For example, an id "d1"
            // becomes "d1#codegen-attached".
            this.attachmentId = integratedNode.getIntegrationId() + "#codegen-attached";
        }

        public XL16USourceOwnedSemanticBackendIntegrationResult.IntegratedSemanticAstNode getIntegratedNode() {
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

        public AST getAttachedFirstChild() {
            // Computed from the attached AST through XL16UAstShape. By contrast, the child count
            // and child list below come from the integrated node's own records.
            return XL16UAstShape.firstChild(attachedAst);
        }

        public int getAttachedChildCount() {
            return integratedNode.getIntegratedChildCount();
        }

        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getAttachedChildren() {
            return integratedNode.getIntegratedChildren();
        }

        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstAttachedChild() {
            return integratedNode.getFirstIntegratedChild();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return integratedNode.getSlice();
        }

        public boolean isDeclarationLowering() {
            return integratedNode.isDeclarationLowering();
        }

        public boolean isStatementLowering() {
            return integratedNode.isStatementLowering();
        }
    }
}
