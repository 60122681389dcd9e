/*
 * Turns a dispatch completion result into one guarded mutation record per completed commit-app
 * application, and builds records only when the completion result reports that it is ready.
 * Construction runs in a fixed order: check the input for null, build the full record list, then
 * filter that list into five per-operation views. The per-operation views come from the completion
 * result's atom, return, assignment, increment and variable-def application lists. Every list is
 * unmodifiable and fixed once the constructor returns. The readiness and fallback queries compare
 * these record counts with the counts the completion result reports.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Package-private XL16U mutation records for completed
 * commit handoffs. It materializes mutation records from completed
 * commit handoffs, but only when the completion result is ready;
 * otherwise no records are created.
 */
final class XL16UCommitAppMutationApplicationGuardedMutationResult {
    /**
     * Has exactly one constant, and the nested record constructor gives every record that
     * constant.
     */
    public enum MutationMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_MUTATION
    }

    /**
     * Kept so that the readiness, fallback and count-comparison queries can consult the upstream
     * completion result after construction.
     */
    private final XL16UCommitAppMutationApplicationDispatchCompletionResult handoffCompletionResult;
    /**
     * All records, in the order the completion result returns its completed applications; the list
     * is empty when that result was not ready.
     */
    private final List<CommitAppMutationApplicationGuardedMutation> mutations;
    /**
     * Per-operation views: each holds a subset of mutations, taken from the same record objects
     * rather than copies, and keeps the order of mutations.
     */
    private final List<CommitAppMutationApplicationGuardedMutation> atomMutations;
    private final List<CommitAppMutationApplicationGuardedMutation> returnMutations;
    private final List<CommitAppMutationApplicationGuardedMutation> assignmentMutations;
    private final List<CommitAppMutationApplicationGuardedMutation> incrementMutations;
    private final List<CommitAppMutationApplicationGuardedMutation> variableDefMutations;

    static XL16UCommitAppMutationApplicationGuardedMutationResult fromCompletionResult(
            XL16UCommitAppMutationApplicationDispatchCompletionResult handoffCompletionResult) {
        return new XL16UCommitAppMutationApplicationGuardedMutationResult(handoffCompletionResult);
    }

    private XL16UCommitAppMutationApplicationGuardedMutationResult(
            XL16UCommitAppMutationApplicationDispatchCompletionResult handoffCompletionResult) {
        // The null check comes first because every later line in the constructor reads
        // handoffCompletionResult.
        this.handoffCompletionResult = XL16UContracts.requireNotNull(handoffCompletionResult,
            "handoffCompletionResult");
        // Must run before the selectMutations calls below, since they only filter this list and
        // never create records of their own.
        mutations = createMutations(handoffCompletionResult);
        atomMutations = selectMutations(mutations, handoffCompletionResult.getAtomApplications());
        returnMutations = selectMutations(mutations, handoffCompletionResult.getReturnApplications());
        assignmentMutations = selectMutations(mutations, handoffCompletionResult.getAssignmentApplications());
        incrementMutations = selectMutations(mutations, handoffCompletionResult.getIncrementApplications());
        variableDefMutations = selectMutations(mutations, handoffCompletionResult.getVariableDefApplications());
    }

    private static List<CommitAppMutationApplicationGuardedMutation> createMutations(
            XL16UCommitAppMutationApplicationDispatchCompletionResult handoffCompletionResult) {
        ArrayList<CommitAppMutationApplicationGuardedMutation> mutations = new ArrayList<>();

        // This is the only gate. If the completion result is not ready, no records are built, so
        // every list and count in this object is empty or zero.
        if (handoffCompletionResult.readyForCommitAppMutationApplicationCompletion()) {
            for (XL16UCommitAppMutationApplicationDispatchCompletionResult.CompletedCommitAppMutationApplication handoff
                : handoffCompletionResult.getCompletedApplications()) {
                // One record per completed application, so the number of records equals the number
                // of entries in getCompletedApplications().
                mutations.add(CommitAppMutationApplicationGuardedMutation.fromCompletedHandoff(handoff));
            }
        }

        // Wrapped as unmodifiable so callers of getMutations cannot change the list that the views
        // and counts rely on.
        return Collections.unmodifiableList(mutations);
    }

    private static List<CommitAppMutationApplicationGuardedMutation> selectMutations(
            List<CommitAppMutationApplicationGuardedMutation> mutations,
            List<XL16UCommitAppMutationApplicationDispatchCompletionResult.CompletedCommitAppMutationApplication> selected) {
        // Membership is tested with a HashSet, so matching uses the completed application's equals
        // and hashCode. A handoff listed twice in selected still yields only one record.
        Set<XL16UCommitAppMutationApplicationDispatchCompletionResult.CompletedCommitAppMutationApplication> selectedHandoffs = new HashSet<>(selected);
        ArrayList<CommitAppMutationApplicationGuardedMutation> filtered = new ArrayList<>();
        // The loop walks the full record list rather than selected, so the output follows the
        // order of mutations. For example, with records for handoffs A, B, C and selected = [C,
        // A], the result is [A, C]. A selected handoff that has no record, which is every handoff
        // when the result was not ready, contributes nothing.
        for (CommitAppMutationApplicationGuardedMutation mutation : mutations) {
            if (selectedHandoffs.contains(mutation.getCompletedApplication())) {
                filtered.add(mutation);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16UCommitAppMutationApplicationDispatchCompletionResult getCompletionResult() {
        return handoffCompletionResult;
    }

    public List<CommitAppMutationApplicationGuardedMutation> getMutations() {
        return mutations;
    }

    public List<CommitAppMutationApplicationGuardedMutation> getAtomMutations() {
        return atomMutations;
    }

    public List<CommitAppMutationApplicationGuardedMutation> getReturnMutations() {
        return returnMutations;
    }

    public List<CommitAppMutationApplicationGuardedMutation> getAssignmentMutations() {
        return assignmentMutations;
    }

    public List<CommitAppMutationApplicationGuardedMutation> getIncrementMutations() {
        return incrementMutations;
    }

    public List<CommitAppMutationApplicationGuardedMutation> getVariableDefMutations() {
        return variableDefMutations;
    }

    public CommitAppMutationApplicationGuardedMutation getFirstMutation() {
        // Returns null instead of throwing when there are no records, including every case where
        // the completion result was not ready.
        return mutations.isEmpty() ? null : mutations.get(0);
    }

    public CommitAppMutationApplicationGuardedMutation getFirstAssignmentMutation() {
        return assignmentMutations.isEmpty() ? null : assignmentMutations.get(0);
    }

    public CommitAppMutationApplicationGuardedMutation getFirstAtomMutation() {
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

    public int getMutationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // A null operation is passed to requireNotNull before the switch, because switching on a
        // null enum would otherwise throw NullPointerException.
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
            case EMIT_ATOM:
                return getAtomMutationCount();
            case EMIT_RETURN:
                return getReturnMutationCount();
            case EMIT_ASSIGNMENT:
                return getAssignmentMutationCount();
            case EMIT_INCREMENT:
                return getIncrementMutationCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefMutationCount();
            default:
                // Reached only by an Operation constant without a case above, so any new operation
                // needs its own list and case here.
                throw new AssertionError("Unhandled operation " + operation);
        }
    }

    public boolean hasMutations() {
        return getMutationCount() > 0;
    }

    public boolean hasAtomMutations() {
        return getAtomMutationCount() > 0;
    }

    public boolean hasReturnMutations() {
        return getReturnMutationCount() > 0;
    }

    public boolean hasAssignmentMutations() {
        return getAssignmentMutationCount() > 0;
    }

    public boolean hasIncrementMutations() {
        return getIncrementMutationCount() > 0;
    }

    public boolean hasVariableDefMutations() {
        return getVariableDefMutationCount() > 0;
    }

    public boolean hasMutations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getMutationCount(operation) > 0;
    }

    public boolean mutatedEveryCompletedHandoff() {
        // For example, with 3 reported completed applications and a ready result there are 3
        // records, so this returns true. With a result that is not ready there are 0 records
        // against 3, so it returns false. It is true with no records only when the reported count
        // is also 0.
        return getMutationCount() == handoffCompletionResult.getCompletedApplicationCount();
    }

    public boolean mutatedEveryCompletedHandoff(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Compares one operation's record count with the count the completion result reports for
        // that same operation.
        return getMutationCount(operation)
            == handoffCompletionResult.getCompletedApplicationCount(operation);
    }

    public boolean readyForCommitAppMutationApplicationGuardedMutation() {
        // Needs both conditions. A result that is not ready produces no records, so this returns
        // false even when the count comparison happens to match at zero.
        return handoffCompletionResult.readyForCommitAppMutationApplicationCompletion()
            && mutatedEveryCompletedHandoff();
    }

    public boolean readyForCommitAppMutationApplicationGuardedMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return handoffCompletionResult.readyForCommitAppMutationApplicationCompletion(operation)
            && mutatedEveryCompletedHandoff(operation);
    }

    public boolean requiresCompatibilitySourceFallback() {
        // True when the upstream result already asks for fallback or when this stage is not ready,
        // so fallback is never cleared at this stage.
        return handoffCompletionResult.requiresCompatibilitySourceFallback()
            || !readyForCommitAppMutationApplicationGuardedMutation();
    }

    /**
     * Record that wraps one completed application. Apart from the id and mode fixed in the
     * constructor, its getters pass straight through to that application.
     */
    public static final class CommitAppMutationApplicationGuardedMutation {
        private final XL16UCommitAppMutationApplicationDispatchCompletionResult.CompletedCommitAppMutationApplication completedApplication;
        private final String mutationId;
        private final MutationMode mutationMode;

        /**
         * Private, so records are created only through createMutations in the enclosing class.
         */
        private static CommitAppMutationApplicationGuardedMutation fromCompletedHandoff(
                XL16UCommitAppMutationApplicationDispatchCompletionResult.CompletedCommitAppMutationApplication completedApplication) {
            return new CommitAppMutationApplicationGuardedMutation(completedApplication);
        }

        private CommitAppMutationApplicationGuardedMutation(
                XL16UCommitAppMutationApplicationDispatchCompletionResult.CompletedCommitAppMutationApplication completedApplication) {
            this.completedApplication = XL16UContracts.requireNotNull(completedApplication,
                "completedApplication");
            mutationMode = MutationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_MUTATION;
            // The id is the completion id with a fixed suffix, so a completion id of "c1" gives
            // "c1#commitAppApplicationMutated". Ids are unique only if the completion ids are.
            mutationId = completedApplication.getCompletionId() + "#commitAppApplicationMutated";
        }

        public XL16UCommitAppMutationApplicationDispatchCompletionResult.CompletedCommitAppMutationApplication getCompletedApplication() {
            return completedApplication;
        }

        public XL16UCommitAppMutationApplicationDispatchCompletionResult.CompletedCommitAppMutationApplication getCompletedHandoff() {
            // Returns the same object as getCompletedApplication.
            return completedApplication;
        }

        public String getMutationId() {
            return mutationId;
        }

        public MutationMode getMutationMode() {
            return mutationMode;
        }

        public String getTargetBackendNodeKind() {
            // This and the following getters call the completed application on every access, so no
            // node data is copied into the record.
            return completedApplication.getTargetBackendNodeKind();
        }

        public AST getMutationAst() {
            return completedApplication.getCompletedAst();
        }

        public int getMutationTokenType() {
            return completedApplication.getCompletedTokenType();
        }

        public String getMutationText() {
            return completedApplication.getCompletedText();
        }

        public AST getMutationFirstChild() {
            return completedApplication.getCompletedFirstChild();
        }

        public int getMutationChildCount() {
            return completedApplication.getCompletedChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return completedApplication.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return completedApplication.getSlice();
        }

        public boolean isGuardedCommitAppMutationApplicationMutationRecord() {
            // Always true for every instance.
            return true;
        }
    }
}
