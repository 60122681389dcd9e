/*
 * Turns each completed state application from a dispatch completion result into a guarded mutation
 * record and groups those records by emitted node kind: atom, return, assignment, increment or
 * variable definition. fromCompletionResult builds the full list, then filters it once per kind
 * against the completion result's per-kind application lists, so each kind list keeps the full
 * list's order. Records are created only when the completion result reports itself ready;
 * otherwise all lists are empty. The count, ready and fallback queries compare these lists with
 * the completion result's counts, and a fallback flagged upstream always carries through.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult {

    public static enum MutationMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_MUTATION
    }

    /**
     * Record around one completed application. The AST, token, text, child, operation and slice
     * getters read through to it under mutation names, so the record stores only the application,
     * the fixed mode and the id.
     */
    public static final class StateApplicationGuardedMutation {

        private final XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult.CompletedStateApplication completedApplication;
        private final MutationMode mutationMode;
        private final String mutationId;

        private StateApplicationGuardedMutation(XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult.CompletedStateApplication completedApplication) {
            this.completedApplication = XL16UContracts.requireNotNull(completedApplication, "completedApplication");
            this.mutationMode = MutationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_MUTATION;
            // The id extends the completion id with a fixed suffix, for example "c7" becomes
            // "c7#commitAppApplicationStateApplicationMutated".
            this.mutationId = completedApplication.getCompletionId() + "#commitAppApplicationStateApplicationMutated";
        }

        private static StateApplicationGuardedMutation fromCompletedHandoff(
                XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult.CompletedStateApplication completedApplication) {
            return new StateApplicationGuardedMutation(completedApplication);
        }

        public XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult.CompletedStateApplication getCompletedApplication() {
            return this.completedApplication;
        }

        /**
         * Returns the same object as getCompletedApplication; both names read one field.
         */
        public XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult.CompletedStateApplication getCompletedHandoff() {
            return this.completedApplication;
        }

        public String getMutationId() {
            return this.mutationId;
        }

        public MutationMode getMutationMode() {
            return this.mutationMode;
        }

        public String getTargetBackendNodeKind() {
            return this.completedApplication.getTargetBackendNodeKind();
        }

        public antlr.collections.AST getMutationAst() {
            return this.completedApplication.getCompletionAst();
        }

        public int getMutationTokenType() {
            return this.completedApplication.getCompletionTokenType();
        }

        public String getMutationText() {
            return this.completedApplication.getCompletionText();
        }

        public antlr.collections.AST getMutationFirstChild() {
            return this.completedApplication.getCompletionFirstChild();
        }

        public int getMutationChildCount() {
            return this.completedApplication.getCompletionChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return this.completedApplication.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return this.completedApplication.getSlice();
        }

        /**
         * Always true; it marks the record type rather than checking any state.
         */
        public boolean isGuardedCommitAppMutationApplicationStateApplicationMutationRecord() {
            return true;
        }
    }

    /**
     * The completion result this stage reads from; the ready, fallback and "every handoff" queries
     * consult it on each call.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult handoffCompletionResult;
    /**
     * Every record, in the order of getCompletedApplications, and empty when the completion result
     * was not ready. The five kind lists below are filtered from it and share its record objects.
     */
    private final java.util.List<StateApplicationGuardedMutation> mutations;
    private final java.util.List<StateApplicationGuardedMutation> atomMutations;
    private final java.util.List<StateApplicationGuardedMutation> returnMutations;
    private final java.util.List<StateApplicationGuardedMutation> assignmentMutations;
    private final java.util.List<StateApplicationGuardedMutation> incrementMutations;
    private final java.util.List<StateApplicationGuardedMutation> variableDefMutations;

    private XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult(
            XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult handoffCompletionResult) {
        this.handoffCompletionResult = XL16UContracts.requireNotNull(handoffCompletionResult, "handoffCompletionResult");
        // The full list is assigned first because each kind list is filtered from it.
        this.mutations = createMutations(handoffCompletionResult);
        this.atomMutations = selectMutations(this.mutations, handoffCompletionResult.getAtomApplications());
        this.returnMutations = selectMutations(this.mutations, handoffCompletionResult.getReturnApplications());
        this.assignmentMutations = selectMutations(this.mutations, handoffCompletionResult.getAssignmentApplications());
        this.incrementMutations = selectMutations(this.mutations, handoffCompletionResult.getIncrementApplications());
        this.variableDefMutations = selectMutations(this.mutations, handoffCompletionResult.getVariableDefApplications());
    }

    static XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult fromCompletionResult(
            XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult handoffCompletionResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult(handoffCompletionResult);
    }

    /**
     * Returns an empty list when the completion result is not ready, even if it holds completed
     * applications. Otherwise it makes one record per completed application, in iteration order,
     * behind an unmodifiable wrapper.
     */
    private static java.util.List<StateApplicationGuardedMutation> createMutations(
            XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult handoffCompletionResult) {
        java.util.ArrayList<StateApplicationGuardedMutation> mutations =
                new java.util.ArrayList<StateApplicationGuardedMutation>();
        if (handoffCompletionResult.readyForCommitAppMutationApplicationStateApplicationCompletion()) {
            for (XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult.CompletedStateApplication handoff
                    : handoffCompletionResult.getCompletedApplications()) {
                mutations.add(StateApplicationGuardedMutation.fromCompletedHandoff(handoff));
            }
        }
        return java.util.Collections.unmodifiableList(mutations);
    }

    /**
     * Keeps each record whose completed application appears in selected, preserving the order of
     * mutations. For example, records for [x, y, z] with selected [z, x] give the records for [x,
     * z]. Duplicates in selected collapse in the set, and entries without a record are dropped.
     * Matching relies on the completed applications' equals and hashCode.
     */
    private static java.util.List<StateApplicationGuardedMutation> selectMutations(
            java.util.List<StateApplicationGuardedMutation> mutations,
            java.util.List<XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult.CompletedStateApplication> selected) {
        java.util.Set<XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult.CompletedStateApplication> selectedHandoffs =
                new java.util.HashSet<XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult.CompletedStateApplication>(selected);
        java.util.ArrayList<StateApplicationGuardedMutation> filtered =
                new java.util.ArrayList<StateApplicationGuardedMutation>();
        for (StateApplicationGuardedMutation mutation : mutations) {
            if (selectedHandoffs.contains(mutation.getCompletedApplication())) {
                filtered.add(mutation);
            }
        }
        return java.util.Collections.unmodifiableList(filtered);
    }

    public XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult getCompletionResult() {
        return this.handoffCompletionResult;
    }

    public java.util.List<StateApplicationGuardedMutation> getMutations() {
        return this.mutations;
    }

    public java.util.List<StateApplicationGuardedMutation> getAtomMutations() {
        return this.atomMutations;
    }

    public java.util.List<StateApplicationGuardedMutation> getReturnMutations() {
        return this.returnMutations;
    }

    public java.util.List<StateApplicationGuardedMutation> getAssignmentMutations() {
        return this.assignmentMutations;
    }

    public java.util.List<StateApplicationGuardedMutation> getIncrementMutations() {
        return this.incrementMutations;
    }

    public java.util.List<StateApplicationGuardedMutation> getVariableDefMutations() {
        return this.variableDefMutations;
    }

    public StateApplicationGuardedMutation getFirstMutation() {
        return this.mutations.isEmpty() ? null : this.mutations.get(0);
    }

    /**
     * Returns null when there is no assignment record; the atom form below behaves the same way
     * for atoms.
     */
    public StateApplicationGuardedMutation getFirstAssignmentMutation() {
        return this.assignmentMutations.isEmpty() ? null : this.assignmentMutations.get(0);
    }

    public StateApplicationGuardedMutation getFirstAtomMutation() {
        return this.atomMutations.isEmpty() ? null : this.atomMutations.get(0);
    }

    public int getMutationCount() {
        return this.mutations.size();
    }

    /**
     * Unlike the kind lists, this counts by scanning every record's getOperation. It reflects what
     * each completed application reports, not which upstream kind list contains it. An operation
     * with no records gives 0.
     */
    public int getMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
                XL16UContracts.requireNotNull(operation, "operation");
        int count = 0;
        for (StateApplicationGuardedMutation mutation : this.mutations) {
            if (mutation.getOperation() == required) {
                count++;
            }
        }
        return count;
    }

    public boolean hasMutations() {
        return getMutationCount() > 0;
    }

    public boolean hasMutations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getMutationCount(operation) > 0;
    }

    public int getAtomMutationCount() {
        return this.atomMutations.size();
    }

    public int getReturnMutationCount() {
        return this.returnMutations.size();
    }

    public int getAssignmentMutationCount() {
        return this.assignmentMutations.size();
    }

    public int getIncrementMutationCount() {
        return this.incrementMutations.size();
    }

    public int getVariableDefMutationCount() {
        return this.variableDefMutations.size();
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

    /**
     * Compares the record count with the completion result's count. Since no records exist when
     * the completion result is not ready, this holds then only if its count is 0 too.
     */
    public boolean mutatedEveryCompletedHandoff() {
        return getMutationCount() == this.handoffCompletionResult.getCompletedApplicationCount();
    }

    /**
     * Per-operation form: the scanned count from getMutationCount(operation) against the
     * completion result's count for the same operation.
     */
    public boolean mutatedEveryCompletedHandoff(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getMutationCount(operation) == this.handoffCompletionResult.getCompletedApplicationCount(operation);
    }

    /**
     * Requires the upstream completion flag and one record per completed application.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationGuardedMutation() {
        return this.handoffCompletionResult.readyForCommitAppMutationApplicationStateApplicationCompletion()
                && mutatedEveryCompletedHandoff();
    }

    /**
     * Per-operation readiness uses the completion result's per-operation flag, not the overall
     * one, together with the per-operation count match.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationGuardedMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return this.handoffCompletionResult.readyForCommitAppMutationApplicationStateApplicationCompletion(operation)
                && mutatedEveryCompletedHandoff(operation);
    }

    /**
     * Fallback is needed when the completion result already requires it or when this stage is not
     * ready.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return this.handoffCompletionResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationStateApplicationGuardedMutation();
    }
}
