/*
 * Records the mutations passed by a retirement gate as executed, one record for each retired
 * mutation, and groups those records by operation kind. createExecutedMutations wraps the gate's
 * retired mutations only when the gate reports it is ready for retirement. selectMutations then
 * filters that list against the gate's per-kind mutation lists, so the kind lists share the same
 * record objects and keep the full list's order. Everything is unmodifiable and fixed after
 * construction. The execution-readiness and fallback checks compare these counts with the gate's
 * retired counts.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult {
    /**
     * Kept so the count checks below can compare executed records with retired mutations.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult retirementGateResult;
    /**
     * Records in the order of the gate's retired mutations; empty when the gate was not ready for
     * retirement.
     */
    private final List<ExecutedAstNodeObjectMutation> executedMutations;
    /**
     * This and the four kind lists below are subsets of executedMutations that keep its order and
     * share its record instances.
     */
    private final List<ExecutedAstNodeObjectMutation> atomMutations;
    private final List<ExecutedAstNodeObjectMutation> returnMutations;
    private final List<ExecutedAstNodeObjectMutation> assignmentMutations;
    private final List<ExecutedAstNodeObjectMutation> incrementMutations;
    private final List<ExecutedAstNodeObjectMutation> variableDefMutations;

    static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult fromRetirementGateResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult retirementGateResult) {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult(retirementGateResult);
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult retirementGateResult) {
        // The null check comes first because both helper calls below dereference the gate result.
        this.retirementGateResult =
                XL16UContracts.requireNotNull(retirementGateResult, "retirementGateResult");
        // Must be assigned before the five selections, which all filter this list.
        this.executedMutations = createExecutedMutations(retirementGateResult);
        this.atomMutations = selectMutations(
                executedMutations,
                retirementGateResult.getAtomMutations()
        );
        this.returnMutations = selectMutations(
                executedMutations,
                retirementGateResult.getReturnMutations()
        );
        this.assignmentMutations = selectMutations(
                executedMutations,
                retirementGateResult.getAssignmentMutations()
        );
        this.incrementMutations = selectMutations(
                executedMutations,
                retirementGateResult.getIncrementMutations()
        );
        this.variableDefMutations = selectMutations(
                executedMutations,
                retirementGateResult.getVariableDefMutations()
        );
    }

    /**
     * Wraps each retired mutation only when the gate is ready, otherwise returns an empty list.
     * For example, four retired mutations behind an unready gate give zero records, so
     * executedEveryRetiredMutation compares 0 with 4.
     */
    private static List<ExecutedAstNodeObjectMutation> createExecutedMutations(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult retirementGateResult) {
        ArrayList<ExecutedAstNodeObjectMutation> executed = new ArrayList<ExecutedAstNodeObjectMutation>();
        if (retirementGateResult.readyForAstNodeObjectRetirement()) {
            for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                    .CommittedAstNodeObjectMutation mutation
                    : retirementGateResult.getRetiredMutations()) {
                executed.add(ExecutedAstNodeObjectMutation.fromRetiredMutation(mutation));
            }
        }
        return Collections.unmodifiableList(executed);
    }

    /**
     * Keeps the records whose retired mutation is in selected, in the order of mutations rather
     * than of selected. Membership uses the mutation's equals and hashCode through the HashSet, so
     * a duplicate in selected counts once. For example, records for M1, M2, M3 with selected [M3,
     * M1] give [M1, M3].
     */
    private static List<ExecutedAstNodeObjectMutation> selectMutations(
            List<ExecutedAstNodeObjectMutation> mutations,
            List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                    .CommittedAstNodeObjectMutation> selected) {
        Set<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                .CommittedAstNodeObjectMutation> selectedMutations =
                new HashSet<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                        .CommittedAstNodeObjectMutation>(selected);
        ArrayList<ExecutedAstNodeObjectMutation> filtered = new ArrayList<ExecutedAstNodeObjectMutation>();
        for (ExecutedAstNodeObjectMutation mutation : mutations) {
            if (selectedMutations.contains(mutation.getRetiredMutation())) {
                filtered.add(mutation);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult getRetirementGateResult() {
        return retirementGateResult;
    }

    public List<ExecutedAstNodeObjectMutation> getExecutedMutations() {
        return executedMutations;
    }

    public List<ExecutedAstNodeObjectMutation> getAtomMutations() {
        return atomMutations;
    }

    public List<ExecutedAstNodeObjectMutation> getReturnMutations() {
        return returnMutations;
    }

    public List<ExecutedAstNodeObjectMutation> getAssignmentMutations() {
        return assignmentMutations;
    }

    public List<ExecutedAstNodeObjectMutation> getIncrementMutations() {
        return incrementMutations;
    }

    public List<ExecutedAstNodeObjectMutation> getVariableDefMutations() {
        return variableDefMutations;
    }

    /**
     * Returns null instead of throwing when nothing was executed, which includes every unready
     * gate; the two getFirst methods below do the same for their kind lists.
     */
    public ExecutedAstNodeObjectMutation getFirstExecutedMutation() {
        return executedMutations.isEmpty() ? null : executedMutations.get(0);
    }

    public ExecutedAstNodeObjectMutation getFirstAssignmentMutation() {
        return assignmentMutations.isEmpty() ? null : assignmentMutations.get(0);
    }

    public ExecutedAstNodeObjectMutation getFirstAtomMutation() {
        return atomMutations.isEmpty() ? null : atomMutations.get(0);
    }

    public int getExecutedMutationCount() {
        return executedMutations.size();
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
     * Maps an operation to its kind-list count after the null check. Any constant other than these
     * five raises AssertionError, so this switch and the delivery result's switch must both change
     * when Operation gains a constant.
     */
    public int getExecutedMutationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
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

    /**
     * True when the count for that operation is at least one.
     */
    public boolean hasExecutedMutations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getExecutedMutationCount(operation) > 0;
    }

    public boolean hasExecutedMutations() {
        return !executedMutations.isEmpty();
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

    /**
     * Compares counts only. With an unready gate this is true only when the gate's retired count
     * is also 0, which is why readyForAstNodeObjectExecution also requires the gate's readiness.
     */
    public boolean executedEveryRetiredMutation() {
        return getExecutedMutationCount() == retirementGateResult.getRetiredMutationCount();
    }

    /**
     * Compares the filtered kind count with the gate's own retired count for the same operation.
     * For example, three retired EMIT_ATOM mutations need three atom records.
     */
    public boolean executedEveryRetiredMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getExecutedMutationCount(operation)
                == retirementGateResult.getRetiredMutationCount(operation);
    }

    public boolean readyForAstNodeObjectExecution() {
        return retirementGateResult.readyForAstNodeObjectRetirement()
                && executedEveryRetiredMutation();
    }

    /**
     * Adds the per-kind match to the overall check, so it can never be true when the no-argument
     * form is false.
     */
    public boolean readyForAstNodeObjectExecution(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return readyForAstNodeObjectExecution() && executedEveryRetiredMutation(operation);
    }

    /**
     * True when the gate already asks for the fallback or when execution is not fully ready, so
     * any count mismatch routes to the compatibility source.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return retirementGateResult.requiresCompatibilitySourceFallback()
                || !readyForAstNodeObjectExecution();
    }

    /**
     * Wraps one retired mutation. The id and mode are fixed at construction, while the AST, token,
     * text, child, operation and slice accessors read through to the retired mutation on each
     * call.
     */
    public static final class ExecutedAstNodeObjectMutation {
        /**
         * Has a single constant, so every record carries the same mode.
         */
        enum ExecutionMode {
            XL16U_AST_NODE_OBJECT_EXECUTION_RECORD
        }

        private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                .CommittedAstNodeObjectMutation retiredMutation;
        private final String executionId;
        private final ExecutionMode executionMode;

        private static ExecutedAstNodeObjectMutation fromRetiredMutation(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                        .CommittedAstNodeObjectMutation retiredMutation) {
            return new ExecutedAstNodeObjectMutation(retiredMutation);
        }

        private ExecutedAstNodeObjectMutation(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                        .CommittedAstNodeObjectMutation retiredMutation) {
            this.retiredMutation =
                    XL16UContracts.requireNotNull(retiredMutation, "retiredMutation");
            this.executionMode = ExecutionMode.XL16U_AST_NODE_OBJECT_EXECUTION_RECORD;
            // For example, a committed id "m3" becomes "m3#objectExecuted"; a null id becomes
            // "null#objectExecuted" through string concatenation.
            this.executionId = retiredMutation.getCommittedMutationId() + "#objectExecuted";
        }

        public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                .CommittedAstNodeObjectMutation getRetiredMutation() {
            return retiredMutation;
        }

        public String getExecutionId() {
            return executionId;
        }

        public ExecutionMode getExecutionMode() {
            return executionMode;
        }

        public AST getExecutionAst() {
            return retiredMutation.getCommittedAst();
        }

        public String getTargetBackendNodeKind() {
            return retiredMutation.getTargetBackendNodeKind();
        }

        public int getExecutionTokenType() {
            return retiredMutation.getCommittedTokenType();
        }

        public String getExecutionText() {
            return retiredMutation.getCommittedText();
        }

        public AST getExecutionFirstChild() {
            return retiredMutation.getCommittedFirstChild();
        }

        public int getExecutionChildCount() {
            return retiredMutation.getCommittedChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return retiredMutation.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return retiredMutation.getSlice();
        }

        /**
         * Constant true for every instance, whatever the owning result's readiness.
         */
        public boolean isAstNodeObjectExecutionRecord() {
            return true;
        }
    }
}
