/*
 * Turns each updated backend node object into an AST-backed mutation, but only when the
 * node-object update result reports it is ready for the guarded update; otherwise every mutation
 * list stays empty. Each mutation copies its node object's tree into new CommonAST nodes at
 * construction time, so later changes to the source tree do not reach the copy. The constructor
 * builds the full mutation list first, then filters it into five per-operation lists using the
 * update result's per-operation node-object lists, keeping the full list's order. Readiness
 * compares mutation counts with the update result's node-object counts, and fallback is needed if
 * the update result asks for it or readiness fails.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.CommonAST;
import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Backend-AST-backed XL 16 U legacy backend AST/node-object mutations.
 *
 * It copies the updated node-object ASTs into inert backend AST containers. Mutations are only
 * created once the node-object update is ready; otherwise the compatibility source fallback
 * is required.
 */
final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult {

    /**
     * Source of the node objects and of the counts the readiness checks compare against.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult nodeObjectUpdateResult;
    /**
     * One mutation per node object, in update order, and empty if the update result was not ready
     * at construction time.
     */
    private final List<AstBackedNodeObjectMutation> mutations;
    private final List<AstBackedNodeObjectMutation> atomMutations;
    private final List<AstBackedNodeObjectMutation> returnMutations;
    private final List<AstBackedNodeObjectMutation> assignmentMutations;
    private final List<AstBackedNodeObjectMutation> incrementMutations;
    private final List<AstBackedNodeObjectMutation> variableDefMutations;

    static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult fromNodeObjectUpdateResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult nodeObjectUpdateResult) {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult(nodeObjectUpdateResult);
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult nodeObjectUpdateResult) {
        this.nodeObjectUpdateResult = XL16UContracts.requireNotNull(nodeObjectUpdateResult, "nodeObjectUpdateResult");
        // This must run before the selectMutations calls below, which only filter this list and
        // reuse its mutation objects.
        this.mutations = createMutations(nodeObjectUpdateResult);
        this.atomMutations = selectMutations(mutations, nodeObjectUpdateResult.getAtomNodeObjects());
        this.returnMutations = selectMutations(mutations, nodeObjectUpdateResult.getReturnNodeObjects());
        this.assignmentMutations = selectMutations(mutations, nodeObjectUpdateResult.getAssignmentNodeObjects());
        this.incrementMutations = selectMutations(mutations, nodeObjectUpdateResult.getIncrementNodeObjects());
        this.variableDefMutations = selectMutations(mutations, nodeObjectUpdateResult.getVariableDefNodeObjects());
    }

    private static List<AstBackedNodeObjectMutation> createMutations(
            XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult nodeObjectUpdateResult) {
        ArrayList<AstBackedNodeObjectMutation> mutations = new ArrayList<AstBackedNodeObjectMutation>();
        // If this gate fails, no mutation or AST copy is made, so every list and count here is
        // empty or zero.
        if (nodeObjectUpdateResult.readyForGuardedLegacyBackendNodeObjectUpdate()) {
            for (XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult.UpdatedBackendNodeObject nodeObject
                    : nodeObjectUpdateResult.getNodeObjects()) {
                // Each call deep-copies that node object's AST, so the copying cost is paid once,
                // here.
                mutations.add(AstBackedNodeObjectMutation.fromNodeObject(nodeObject));
            }
        }
        return Collections.unmodifiableList(mutations);
    }

    /**
     * Keeps, in the order of the mutations list, each mutation whose node object is in selected,
     * checked through HashSet equals and hashCode. Selected objects with no mutation are skipped,
     * and duplicates in selected do not repeat. For example, mutations for objects A, B, C with
     * selected [C, A] give [A, C].
     */
    private static List<AstBackedNodeObjectMutation> selectMutations(
            List<AstBackedNodeObjectMutation> mutations,
            List<XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult.UpdatedBackendNodeObject> selected) {
        Set<XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult.UpdatedBackendNodeObject>
                selectedObjects = new HashSet<XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult
                        .UpdatedBackendNodeObject>(selected);
        ArrayList<AstBackedNodeObjectMutation> filtered = new ArrayList<AstBackedNodeObjectMutation>();
        for (AstBackedNodeObjectMutation mutation : mutations) {
            if (selectedObjects.contains(mutation.getNodeObject())) {
                filtered.add(mutation);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult getNodeObjectUpdateResult() {
        return nodeObjectUpdateResult;
    }

    public List<AstBackedNodeObjectMutation> getMutations() {
        return mutations;
    }

    public List<AstBackedNodeObjectMutation> getAtomMutations() {
        return atomMutations;
    }

    public List<AstBackedNodeObjectMutation> getReturnMutations() {
        return returnMutations;
    }

    public List<AstBackedNodeObjectMutation> getAssignmentMutations() {
        return assignmentMutations;
    }

    public List<AstBackedNodeObjectMutation> getIncrementMutations() {
        return incrementMutations;
    }

    public List<AstBackedNodeObjectMutation> getVariableDefMutations() {
        return variableDefMutations;
    }

    /**
     * Returns null rather than throwing when nothing was mutated, as happens when the update
     * result was not ready.
     */
    public AstBackedNodeObjectMutation getFirstMutation() {
        return mutations.isEmpty() ? null : mutations.get(0);
    }

    public AstBackedNodeObjectMutation getFirstAssignmentMutation() {
        return assignmentMutations.isEmpty() ? null : assignmentMutations.get(0);
    }

    public AstBackedNodeObjectMutation getFirstAtomMutation() {
        return atomMutations.isEmpty() ? null : atomMutations.get(0);
    }

    public int getMutationCount() {
        return mutations.size();
    }

    public int getAtomMutationCount() {
        return atomMutations.size();
    }

    public int getReturnMutationCount() {
        return returnMutations.size();
    }

    public int getAssignmentMutationCount() {
        return assignmentMutations.size();
    }

    public int getIncrementMutationCount() {
        return incrementMutations.size();
    }

    public int getVariableDefMutationCount() {
        return variableDefMutations.size();
    }

    /**
     * Maps each operation to its filtered list's size. A null operation fails in requireNotNull,
     * and an Operation constant without a case throws AssertionError.
     */
    public int getMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
            case EMIT_ASSIGNMENT:
                return getAssignmentMutationCount();
            case EMIT_RETURN:
                return getReturnMutationCount();
            case EMIT_INCREMENT:
                return getIncrementMutationCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefMutationCount();
            case EMIT_ATOM:
                return getAtomMutationCount();
            default:
                throw new AssertionError("Unhandled operation " + operation);
        }
    }

    public boolean hasMutations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getMutationCount(operation) > 0;
    }

    public boolean hasMutations() {
        return !mutations.isEmpty();
    }

    public boolean hasAtomMutations() {
        return !atomMutations.isEmpty();
    }

    public boolean hasReturnMutations() {
        return !returnMutations.isEmpty();
    }

    public boolean hasAssignmentMutations() {
        return !assignmentMutations.isEmpty();
    }

    public boolean hasIncrementMutations() {
        return !incrementMutations.isEmpty();
    }

    public boolean hasVariableDefMutations() {
        return !variableDefMutations.isEmpty();
    }

    public boolean mutatedEveryNodeObject() {
        // The full mutation count must equal the update result's node-object count. If the update
        // was not ready, this holds only when that count is zero.
        return getMutationCount() == nodeObjectUpdateResult.getNodeObjectCount();
    }

    public boolean mutatedEveryNodeObject(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getMutationCount(operation) == nodeObjectUpdateResult.getNodeObjectCount(operation);
    }

    public boolean readyForGuardedBackendAstNodeObjectMutation() {
        // Readiness of the update result is checked directly, because zero node objects and zero
        // mutations would pass the count check alone.
        return nodeObjectUpdateResult.readyForGuardedLegacyBackendNodeObjectUpdate() && mutatedEveryNodeObject();
    }

    public boolean readyForGuardedBackendAstNodeObjectMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // The per-operation match only counts once the whole set is ready.
        return readyForGuardedBackendAstNodeObjectMutation() && mutatedEveryNodeObject(operation);
    }

    public boolean requiresCompatibilitySourceFallback() {
        // Either layer can force fallback. An upstream request wins even when every node object
        // was mutated.
        return nodeObjectUpdateResult.requiresCompatibilitySourceFallback()
                || !readyForGuardedBackendAstNodeObjectMutation();
    }

    /**
     * Holds one node object, an id derived from it and a detached copy of its AST. The operation,
     * slice and target kind are read through to the node object at call time.
     */
    public static final class AstBackedNodeObjectMutation {
        enum MutationKind {
            /**
             * This is the only constant, so every mutation reports the same kind.
             */
            XL16U_AST_BACKED_NODE_OBJECT_MUTATION
        }

        private final XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult.UpdatedBackendNodeObject nodeObject;
        private final String mutationId;
        private final MutationKind mutationKind;
        private final AST mutationAst;

        private static AstBackedNodeObjectMutation fromNodeObject(
                XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult.UpdatedBackendNodeObject nodeObject) {
            return new AstBackedNodeObjectMutation(nodeObject);
        }

        private AstBackedNodeObjectMutation(
                XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult.UpdatedBackendNodeObject nodeObject) {
            this.nodeObject = XL16UContracts.requireNotNull(nodeObject, "nodeObject");
            // For example, the object id "N1" gives the mutation id "N1#astMutated".
            this.mutationId = nodeObject.getObjectId() + "#astMutated";
            this.mutationKind = MutationKind.XL16U_AST_BACKED_NODE_OBJECT_MUTATION;
            // The copy is taken once, here. Later edits to the node object's tree are not
            // reflected in mutationAst.
            this.mutationAst = createMutationAst(nodeObject);
        }

        private static AST createMutationAst(
                XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult.UpdatedBackendNodeObject nodeObject) {
            // With no source AST no copy is made. The token type then reads 0, the text and first
            // child read null, and the child count reads 0.
            if (nodeObject.getObjectAst() == null) {
                return null;
            }

            // The root's type and text come from the node object's own accessors rather than from
            // the AST's fields, while the children come from walking getObjectFirstChild.
            CommonAST copy = new CommonAST();
            copy.setType(nodeObject.getObjectTokenType());
            copy.setText(nodeObject.getObjectText());
            // Walks the first child's sibling chain and appends a recursive copy of each child in
            // turn, so the child order matches the source.
            for (AST child = nodeObject.getObjectFirstChild(); child != null; child = child.getNextSibling()) {
                copy.addChild(copyAst(child));
            }
            return copy;
        }

        /**
         * Copies only the type and text of each node, recursing into children, so the recursion
         * depth equals the depth of the tree.
         */
        private static AST copyAst(AST ast) {
            if (ast == null) {
                return null;
            }

            CommonAST copy = new CommonAST();
            copy.setType(ast.getType());
            copy.setText(ast.getText());
            // Only this node's children are visited here; its own siblings are copied by the
            // caller's loop.
            for (AST child = ast.getFirstChild(); child != null; child = child.getNextSibling()) {
                copy.addChild(copyAst(child));
            }
            return copy;
        }

        public XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult.UpdatedBackendNodeObject
                getNodeObject() {
            return nodeObject;
        }

        public String getMutationId() {
            return mutationId;
        }

        public MutationKind getMutationKind() {
            return mutationKind;
        }

        public AST getMutationAst() {
            return mutationAst;
        }

        public String getTargetBackendNodeKind() {
            return nodeObject.getTargetBackendNodeKind();
        }

        public int getMutationTokenType() {
            return mutationAst == null ? 0 : mutationAst.getType();
        }

        public String getMutationText() {
            return mutationAst == null ? null : mutationAst.getText();
        }

        public AST getMutationFirstChild() {
            return mutationAst == null ? null : mutationAst.getFirstChild();
        }

        /**
         * Counts by walking the copy's sibling chain, for example 3 for children a, b, c, and 0
         * when there is no copy.
         */
        public int getMutationChildCount() {
            int count = 0;
            for (AST child = getMutationFirstChild(); child != null; child = child.getNextSibling()) {
                count++;
            }
            return count;
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return nodeObject.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return nodeObject.getSlice();
        }

        public boolean isAstBackedNodeObjectMutation() {
            return true;
        }

        public boolean ownsAstCopy() {
            // This is false when no copy was made because the source AST was null. The identity
            // test compares against whatever getObjectAst returns at call time.
            return mutationAst != null && mutationAst != nodeObject.getObjectAst();
        }
    }
}
