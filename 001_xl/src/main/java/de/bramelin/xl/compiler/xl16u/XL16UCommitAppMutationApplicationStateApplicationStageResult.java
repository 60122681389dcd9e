/*
 * Records which guarded state-application mutations were applied and checks that the applied set
 * covers the guarded mutation result it came from. A result is built from that guarded result plus
 * a payload list of its mutations. Each payload entry is wrapped, in order, in an
 * AppliedStateApplicationMutation. Five per-operation views are then cut from these records by
 * membership in the guarded result's matching mutation lists. Per-operation counts come from those
 * views through a switch on Operation, and readiness compares them with the guarded result's
 * counts. A count gap, an unready guarded result or an upstream fallback demand makes the
 * compatibility source fallback required.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult.StateApplicationGuardedMutation;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Result of the isolated state-application stage applying an already guarded mutation.
 */
final class XL16UCommitAppMutationApplicationStateApplicationStageResult {

    /**
     * Immutable state-application record produced from a guarded mutation.
     */
    public static final class AppliedStateApplicationMutation {

        /** Mode marking a guarded commit-application metadata state-application application. */
        public enum ApplicationMode {
            /** Guarded commit-application metadata mutation state was applied. */
            XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE
        }

        private final StateApplicationGuardedMutation mutation;
        /**
         * Derived from the guarded mutation's id plus a fixed suffix. For example, mutation id
         * "m1" gives "m1#commitAppApplicationStateApplicationStageApplied".
         */
        private final String applicationId;
        private final ApplicationMode applicationMode;

        /**
         * The mutation is passed through requireNotNull before its id is read to build
         * applicationId.
         */
        private AppliedStateApplicationMutation(StateApplicationGuardedMutation mutation) {
            this.mutation = XL16UContracts.requireNotNull(mutation, "mutation");
            this.applicationMode = ApplicationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE;
            this.applicationId = mutation.getMutationId() + "#commitAppApplicationStateApplicationStageApplied";
        }

        public StateApplicationGuardedMutation getMutation() {
            return mutation;
        }

        public String getApplicationId() {
            return applicationId;
        }

        public ApplicationMode getApplicationMode() {
            return applicationMode;
        }

        /**
         * This getter and the ones below read straight through to the guarded mutation. An applied
         * record therefore mirrors its node kind, AST, token, text, children, operation and slice.
         */
        public String getTargetBackendNodeKind() {
            return mutation.getTargetBackendNodeKind();
        }

        public AST getApplicationAst() {
            return mutation.getMutationAst();
        }

        public int getApplicationTokenType() {
            return mutation.getMutationTokenType();
        }

        public String getApplicationText() {
            return mutation.getMutationText();
        }

        public AST getApplicationFirstChild() {
            return mutation.getMutationFirstChild();
        }

        public int getApplicationChildCount() {
            return mutation.getMutationChildCount();
        }

        public Operation getOperation() {
            return mutation.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return mutation.getSlice();
        }

        /**
         * Constant marker: any instance of this type answers true.
         */
        public boolean isIsolatedCommitAppMutationApplicationStateApplicationStateMutation() {
            return true;
        }

        private static AppliedStateApplicationMutation fromMutation(StateApplicationGuardedMutation mutation) {
            return new AppliedStateApplicationMutation(mutation);
        }
    }

    private final XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult guardedMutationResult;
    /**
     * One record per payload entry, in payload order, unmodifiable. Unlike the per-operation
     * views, this count follows the payload, not the guarded result.
     */
    private final List<AppliedStateApplicationMutation> appliedMutations;
    /**
     * This and the four lists below are ordered subsets of appliedMutations, one per operation
     * kind.
     */
    private final List<AppliedStateApplicationMutation> atomMutations;
    private final List<AppliedStateApplicationMutation> returnMutations;
    private final List<AppliedStateApplicationMutation> assignmentMutations;
    private final List<AppliedStateApplicationMutation> incrementMutations;
    private final List<AppliedStateApplicationMutation> variableDefMutations;

    /**
     * The payload is taken as given, with no check that its entries belong to
     * guardedMutationResult. The per-operation views and the count comparisons are what reveal a
     * mismatch.
     */
    private XL16UCommitAppMutationApplicationStateApplicationStageResult(
        XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult guardedMutationResult,
        List<StateApplicationGuardedMutation> appliedMutationPayload) {
        this.guardedMutationResult = XL16UContracts
            .requireNotNull(guardedMutationResult, "guardedMutationResult");
        // Must be built before the selections below, which filter these records.
        this.appliedMutations = createAppliedMutations(XL16UContracts
            .requireNotNull(appliedMutationPayload, "appliedMutationPayload"));
        this.atomMutations = selectMutations(appliedMutations,
            guardedMutationResult.getAtomMutations());
        this.returnMutations = selectMutations(appliedMutations,
            guardedMutationResult.getReturnMutations());
        this.assignmentMutations = selectMutations(appliedMutations,
            guardedMutationResult.getAssignmentMutations());
        this.incrementMutations = selectMutations(appliedMutations,
            guardedMutationResult.getIncrementMutations());
        this.variableDefMutations = selectMutations(appliedMutations,
            guardedMutationResult.getVariableDefMutations());
    }

    private static List<AppliedStateApplicationMutation> createAppliedMutations(
            List<StateApplicationGuardedMutation> mutationPayload) {
        // Each payload entry, including a duplicate, becomes its own record; each entry passes
        // through requireNotNull in the record constructor.
        ArrayList<AppliedStateApplicationMutation> applied = new ArrayList<>(mutationPayload.size());
        for (StateApplicationGuardedMutation mutation : mutationPayload) {
            applied.add(AppliedStateApplicationMutation.fromMutation(mutation));
        }
        return Collections.unmodifiableList(applied);
    }

    /**
     * Keeps records whose guarded mutation is in selected, preserving the order of mutations. A
     * payload entry absent from every guarded per-operation list therefore appears only in
     * appliedMutations. The HashSet lookup relies on StateApplicationGuardedMutation's equals and
     * hashCode.
     */
    private static List<AppliedStateApplicationMutation> selectMutations(
            List<AppliedStateApplicationMutation> mutations,
            List<StateApplicationGuardedMutation> selected) {
        Set<StateApplicationGuardedMutation> selectedMutations = new HashSet<>(selected);
        ArrayList<AppliedStateApplicationMutation> filtered = new ArrayList<>();
        for (AppliedStateApplicationMutation mutation : mutations) {
            if (selectedMutations.contains(mutation.getMutation())) {
                filtered.add(mutation);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    /**
     * Delegates to the stage object for this step, which decides the payload before a result is
     * built.
     */
    static XL16UCommitAppMutationApplicationStateApplicationStageResult fromGuardedMutationResult(
            XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult guardedMutationResult) {
        return XL16UCommitAppMutationApplicationStateApplicationStage.create().apply(guardedMutationResult);
    }

    /**
     * Builds a result directly from a given payload, without going through the stage.
     */
    static XL16UCommitAppMutationApplicationStateApplicationStageResult of(
            XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult guardedMutationResult,
            List<StateApplicationGuardedMutation> appliedMutationPayload) {
        return new XL16UCommitAppMutationApplicationStateApplicationStageResult(guardedMutationResult,
            appliedMutationPayload);
    }

    public XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult getGuardedMutationResult() {
        return guardedMutationResult;
    }

    public List<AppliedStateApplicationMutation> getAppliedMutations() {
        return appliedMutations;
    }

    public List<AppliedStateApplicationMutation> getAtomMutations() {
        return atomMutations;
    }

    public List<AppliedStateApplicationMutation> getReturnMutations() {
        return returnMutations;
    }

    public List<AppliedStateApplicationMutation> getAssignmentMutations() {
        return assignmentMutations;
    }

    public List<AppliedStateApplicationMutation> getIncrementMutations() {
        return incrementMutations;
    }

    public List<AppliedStateApplicationMutation> getVariableDefMutations() {
        return variableDefMutations;
    }

    /**
     * Returns null when the payload was empty.
     */
    public AppliedStateApplicationMutation getFirstAppliedMutation() {
        return appliedMutations.isEmpty() ? null : appliedMutations.get(0);
    }

    public int getAppliedMutationCount() {
        return appliedMutations.size();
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
     * Maps each of the five handled operations to its view's size. Any other Operation constant
     * reaches the default branch and raises an AssertionError.
     */
    public int getAppliedMutationCount(Operation operation) {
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
                throw new AssertionError("Unhandled operation " + operation);
        }
    }

    public boolean hasAppliedMutations() {
        return getAppliedMutationCount() > 0;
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

    public boolean hasAppliedMutations(Operation operation) {
        return getAppliedMutationCount(operation) > 0;
    }

    /**
     * Compares sizes only. For example, a guarded result with 2 atom and 1 return mutation and a
     * full payload gives 3 == 3. If the return mutation is left out of the payload, 2 != 3 and
     * this is false.
     */
    public boolean appliedEveryGuardedMutation() {
        return getAppliedMutationCount() == guardedMutationResult.getMutationCount();
    }

    /**
     * Per-operation form, so a gap in one operation can be found even when the total count
     * matches.
     */
    public boolean appliedEveryGuardedMutation(Operation operation) {
        return getAppliedMutationCount(operation) == guardedMutationResult.getMutationCount(operation);
    }

    /**
     * Requires the guarded result to be ready as well, because a matching count alone does not
     * show that the guarded step succeeded.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStage() {
        return guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationGuardedMutation()
            && appliedEveryGuardedMutation();
    }

    public boolean readyForCommitAppMutationApplicationStateApplicationStage(Operation operation) {
        return guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationGuardedMutation(operation)
            && appliedEveryGuardedMutation(operation);
    }

    /**
     * True if the guarded result already demands the fallback or if this stage is not ready. For
     * example, a payload one mutation short yields true here.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return guardedMutationResult.requiresCompatibilitySourceFallback()
            || !readyForCommitAppMutationApplicationStateApplicationStage();
    }
}
