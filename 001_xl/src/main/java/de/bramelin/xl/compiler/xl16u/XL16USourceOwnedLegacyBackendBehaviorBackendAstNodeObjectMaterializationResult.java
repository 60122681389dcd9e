/*
 * Wraps each executed AST/node-object mutation of an execution result in an inert payload, but
 * only when that result reports it is ready for AST/node-object execution; otherwise every payload
 * list stays empty. The constructor builds the full payload list first, then derives the five
 * per-operation lists by filtering that list against the execution result's per-operation mutation
 * lists, so each filtered list keeps the full list's order. The count, has and first accessors
 * read these lists. The readiness checks compare payload counts with the execution result's
 * mutation counts, and the fallback flag is raised when the execution result asks for fallback or
 * readiness fails.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Backend-AST-backed XL 16 U legacy backend AST/node-object materialized payloads.
 *
 * It materializes the executed AST/node-object mutations as inert payload wrappers. Payloads are
 * only created once the execution result is ready; otherwise the compatibility source fallback
 * is required.
 */
final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult {

    /**
     * Source of the mutations and of the counts that the readiness checks compare against.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult executionResult;
    /**
     * One payload per executed mutation, in execution order, and empty whenever the execution
     * result was not ready at construction time.
     */
    private final List<MaterializedBackendObjectPayload> materializedPayloads;
    private final List<MaterializedBackendObjectPayload> atomPayloads;
    private final List<MaterializedBackendObjectPayload> returnPayloads;
    private final List<MaterializedBackendObjectPayload> assignmentPayloads;
    private final List<MaterializedBackendObjectPayload> incrementPayloads;
    private final List<MaterializedBackendObjectPayload> variableDefPayloads;

    static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult fromExecutionResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult executionResult) {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult(executionResult);
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult executionResult) {
        this.executionResult = XL16UContracts.requireNotNull(executionResult, "executionResult");
        // This must run before the selectPayloads calls below, because they filter this list and
        // only reuse its payload objects; they never create new ones.
        this.materializedPayloads = createPayloads(executionResult);
        this.atomPayloads = selectPayloads(materializedPayloads, executionResult.getAtomMutations());
        this.returnPayloads = selectPayloads(materializedPayloads, executionResult.getReturnMutations());
        this.assignmentPayloads = selectPayloads(materializedPayloads, executionResult.getAssignmentMutations());
        this.incrementPayloads = selectPayloads(materializedPayloads, executionResult.getIncrementMutations());
        this.variableDefPayloads = selectPayloads(materializedPayloads, executionResult.getVariableDefMutations());
    }

    private static List<MaterializedBackendObjectPayload> createPayloads(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult executionResult) {
        ArrayList<MaterializedBackendObjectPayload> payloads = new ArrayList<MaterializedBackendObjectPayload>();
        // If this gate fails, no payload is made, so every list and count in this object is empty
        // or zero.
        if (executionResult.readyForAstNodeObjectExecution()) {
            for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult.ExecutedAstNodeObjectMutation
                    executedMutation : executionResult.getExecutedMutations()) {
                // Payload order follows the order of getExecutedMutations().
                payloads.add(MaterializedBackendObjectPayload.fromExecutedMutation(executedMutation));
            }
        }
        return Collections.unmodifiableList(payloads);
    }

    /**
     * Keeps, in the order of the payloads list, each payload whose mutation is in selected. The
     * check uses a HashSet, so it goes by the mutation's equals and hashCode. A selected mutation
     * with no payload is skipped, and a duplicate in selected does not duplicate output. For
     * example, payloads for mutations A, B, C with selected [C, A] give [A, C].
     */
    private static List<MaterializedBackendObjectPayload> selectPayloads(
            List<MaterializedBackendObjectPayload> payloads,
            List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult.ExecutedAstNodeObjectMutation>
                    selected) {
        Set<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult.ExecutedAstNodeObjectMutation>
                selectedMutations = new HashSet<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult
                        .ExecutedAstNodeObjectMutation>(selected);
        ArrayList<MaterializedBackendObjectPayload> filtered =
                new ArrayList<MaterializedBackendObjectPayload>();
        for (MaterializedBackendObjectPayload payload : payloads) {
            if (selectedMutations.contains(payload.getExecutedMutation())) {
                filtered.add(payload);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult getExecutionResult() {
        return executionResult;
    }

    public List<MaterializedBackendObjectPayload> getMaterializedPayloads() {
        return materializedPayloads;
    }

    public List<MaterializedBackendObjectPayload> getAtomPayloads() {
        return atomPayloads;
    }

    public List<MaterializedBackendObjectPayload> getReturnPayloads() {
        return returnPayloads;
    }

    public List<MaterializedBackendObjectPayload> getAssignmentPayloads() {
        return assignmentPayloads;
    }

    public List<MaterializedBackendObjectPayload> getIncrementPayloads() {
        return incrementPayloads;
    }

    public List<MaterializedBackendObjectPayload> getVariableDefPayloads() {
        return variableDefPayloads;
    }

    /**
     * Returns null rather than throwing when there are no payloads, as happens when the execution
     * result was not ready.
     */
    public MaterializedBackendObjectPayload getFirstPayload() {
        return materializedPayloads.isEmpty() ? null : materializedPayloads.get(0);
    }

    public MaterializedBackendObjectPayload getFirstAssignmentPayload() {
        return assignmentPayloads.isEmpty() ? null : assignmentPayloads.get(0);
    }

    public MaterializedBackendObjectPayload getFirstAtomPayload() {
        return atomPayloads.isEmpty() ? null : atomPayloads.get(0);
    }

    public int getMaterializedPayloadCount() {
        return materializedPayloads.size();
    }

    public int getAtomPayloadCount() {
        return atomPayloads.size();
    }

    public int getReturnPayloadCount() {
        return returnPayloads.size();
    }

    public int getAssignmentPayloadCount() {
        return assignmentPayloads.size();
    }

    public int getIncrementPayloadCount() {
        return incrementPayloads.size();
    }

    public int getVariableDefPayloadCount() {
        return variableDefPayloads.size();
    }

    /**
     * Maps each operation to the count of its filtered list. requireNotNull rejects a null
     * operation first, and any Operation constant without a case here reaches the default and
     * throws AssertionError.
     */
    public int getMaterializedPayloadCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
            case EMIT_ASSIGNMENT:
                return getAssignmentPayloadCount();
            case EMIT_RETURN:
                return getReturnPayloadCount();
            case EMIT_INCREMENT:
                return getIncrementPayloadCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefPayloadCount();
            case EMIT_ATOM:
                return getAtomPayloadCount();
            default:
                throw new AssertionError("Unhandled operation " + operation);
        }
    }

    public boolean hasMaterializedPayloads(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getMaterializedPayloadCount(operation) > 0;
    }

    public boolean hasMaterializedPayloads() {
        return !materializedPayloads.isEmpty();
    }

    public boolean hasAtomPayloads() {
        return !atomPayloads.isEmpty();
    }

    public boolean hasReturnPayloads() {
        return !returnPayloads.isEmpty();
    }

    public boolean hasAssignmentPayloads() {
        return !assignmentPayloads.isEmpty();
    }

    public boolean hasIncrementPayloads() {
        return !incrementPayloads.isEmpty();
    }

    public boolean hasVariableDefPayloads() {
        return !variableDefPayloads.isEmpty();
    }

    /**
     * The full payload count must equal the execution result's executed-mutation count. When
     * nothing was materialized because the result was not ready, this holds only if that count is
     * zero.
     */
    public boolean materializedEveryExecutedMutation() {
        return getMaterializedPayloadCount() == executionResult.getExecutedMutationCount();
    }

    public boolean materializedEveryExecutedMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Same check restricted to one operation, pairing that operation's payload list with the
        // execution result's count for the same operation.
        return getMaterializedPayloadCount(operation) == executionResult.getExecutedMutationCount(operation);
    }

    public boolean readyForBackendObjectPayloads() {
        // The readiness test is repeated here, not inferred from the counts, because an unready
        // result with zero executed mutations would otherwise pass the count check.
        return executionResult.readyForAstNodeObjectExecution() && materializedEveryExecutedMutation();
    }

    public boolean readyForBackendObjectPayloads(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Overall readiness is required first, so a full match for one operation cannot hide a
        // mismatch in the whole set.
        return readyForBackendObjectPayloads() && materializedEveryExecutedMutation(operation);
    }

    public boolean requiresCompatibilitySourceFallback() {
        // Fallback is needed if either layer asks for it. An upstream fallback request wins even
        // when every payload was materialized.
        return executionResult.requiresCompatibilitySourceFallback() || !readyForBackendObjectPayloads();
    }

    /**
     * Immutable view of one executed mutation. Only the id and kind strings are computed here;
     * every other accessor reads through to the wrapped mutation at call time.
     */
    public static final class MaterializedBackendObjectPayload {
        private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult.ExecutedAstNodeObjectMutation
                executedMutation;
        private final String payloadId;
        private final String payloadKind;

        private static MaterializedBackendObjectPayload fromExecutedMutation(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult.ExecutedAstNodeObjectMutation
                        executedMutation) {
            return new MaterializedBackendObjectPayload(executedMutation);
        }

        private MaterializedBackendObjectPayload(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult.ExecutedAstNodeObjectMutation
                        executedMutation) {
            this.executedMutation = XL16UContracts.requireNotNull(executedMutation, "executedMutation");
            // The id is the execution id with a fixed suffix, for example "E1" becomes
            // "E1#objectMaterialized". A null execution id would give "null#objectMaterialized"
            // through string concatenation.
            this.payloadId = executedMutation.getExecutionId() + "#objectMaterialized";
            // The kind is the target node kind plus a fixed suffix, for example "ASSIGN" becomes
            // "ASSIGN_MATERIALIZED_OBJECT_PAYLOAD".
            this.payloadKind = executedMutation.getTargetBackendNodeKind() + "_MATERIALIZED_OBJECT_PAYLOAD";
        }

        public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult.ExecutedAstNodeObjectMutation
                getExecutedMutation() {
            return executedMutation;
        }

        public String getPayloadId() {
            return payloadId;
        }

        public String getPayloadKind() {
            return payloadKind;
        }

        /**
         * This accessor makes no copy of its own and returns whatever the wrapped mutation
         * returns.
         */
        public AST getPayloadAst() {
            return executedMutation.getExecutionAst();
        }

        public String getTargetBackendNodeKind() {
            return executedMutation.getTargetBackendNodeKind();
        }

        public int getPayloadTokenType() {
            return executedMutation.getExecutionTokenType();
        }

        public String getPayloadText() {
            return executedMutation.getExecutionText();
        }

        public AST getPayloadFirstChild() {
            return executedMutation.getExecutionFirstChild();
        }

        public int getPayloadChildCount() {
            return executedMutation.getExecutionChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return executedMutation.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return executedMutation.getSlice();
        }

        /**
         * Returns true for every payload instance; no input changes it.
         */
        public boolean isFinalBackendObjectPayload() {
            return true;
        }
    }
}
