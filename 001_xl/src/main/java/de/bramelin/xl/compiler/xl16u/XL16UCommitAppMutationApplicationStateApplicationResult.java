/*
 * Turns the gated mutations of a gate result into applied mutation records, but only when that
 * gate result reports ready; otherwise every list stays empty. The constructor builds the full
 * applied list and then filters it into five per-operation lists by matching each applied record's
 * source mutation against the gate's per-kind lists. Counts, has-checks, readiness and fallback
 * are all derived from these immutable lists compared with the gate's counts. The output result
 * stage reads this class through getAppliedMutations, the per-kind getters and the readiness
 * check.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16UCommitAppMutationApplicationStateCommitIntentResult.CommitIntentKind;
import de.bramelin.xl.compiler.xl16u.XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Applied state mutation result for guarded commitApp mutations.
 *
 * <p>This is internal XL16U scaffolding. It does not mutate the real
 * backend AST, emit bytecode, or replace source fallback.</p>
 */
final class XL16UCommitAppMutationApplicationStateApplicationResult {

    /**
     * Single mode constant stamped on every applied mutation.
     */
    public enum ApplicationMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION
    }

    /**
     * Source of the gated mutations and of the counts this result is compared against; it is also
     * consulted for readiness and fallback.
     */
    private final XL16UCommitAppMutationApplicationStateGateResult applicationGateResult;
    /**
     * One record per gated mutation, in gate order; it is empty when the gate was not ready.
     */
    private final List<AppliedStateMutation> appliedMutations;
    /**
     * Each per-kind list is a subset of appliedMutations in appliedMutations' order, never new
     * records, so identity checks downstream match the full list.
     */
    private final List<AppliedStateMutation> atomMutations;
    private final List<AppliedStateMutation> returnMutations;
    private final List<AppliedStateMutation> assignmentMutations;
    private final List<AppliedStateMutation> incrementMutations;
    private final List<AppliedStateMutation> variableDefMutations;

    /**
     * Sole entry point; a null gate result is rejected in the constructor.
     */
    static XL16UCommitAppMutationApplicationStateApplicationResult fromApplicationGateResult(
            XL16UCommitAppMutationApplicationStateGateResult applicationGateResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationResult(applicationGateResult);
    }

    private XL16UCommitAppMutationApplicationStateApplicationResult(
            XL16UCommitAppMutationApplicationStateGateResult applicationGateResult) {
        this.applicationGateResult = XL16UContracts.requireNotNull(
                applicationGateResult, "applicationGateResult");
        // Must be assigned before the selectByGatedMutations calls, which filter this list.
        this.appliedMutations = applyMutations(applicationGateResult);
        this.atomMutations = selectByGatedMutations(appliedMutations,
                applicationGateResult.getAtomMutations());
        this.returnMutations = selectByGatedMutations(appliedMutations,
                applicationGateResult.getReturnMutations());
        this.assignmentMutations = selectByGatedMutations(appliedMutations,
                applicationGateResult.getAssignmentMutations());
        this.incrementMutations = selectByGatedMutations(appliedMutations,
                applicationGateResult.getIncrementMutations());
        this.variableDefMutations = selectByGatedMutations(appliedMutations,
                applicationGateResult.getVariableDefMutations());
    }

    /**
     * The gate's readiness controls everything: when it is not ready, the result is empty, so all
     * counts are zero and all has-checks are false.
     */
    private static List<AppliedStateMutation> applyMutations(
            XL16UCommitAppMutationApplicationStateGateResult applicationGateResult) {
        ArrayList<AppliedStateMutation> mutations = new ArrayList<AppliedStateMutation>();
        if (applicationGateResult.readyForCommitAppMutationApplicationStateGate()) {
            for (CommittedStateMutation mutation : applicationGateResult.getGatedMutations()) {
                mutations.add(AppliedStateMutation.fromGatedMutation(mutation));
            }
        }
        return Collections.unmodifiableList(mutations);
    }

    /**
     * Looks up each record's source mutation in a HashSet built from the gate's per-kind list.
     * Matching follows CommittedStateMutation's equality, and the output keeps applied order.
     * Example: applied from [x, y, z] with gated kind list [z, x] gives [applied(x), applied(z)];
     * duplicates in the kind list collapse.
     */
    private static List<AppliedStateMutation> selectByGatedMutations(
            List<AppliedStateMutation> mutations,
            List<CommittedStateMutation> gatedMutations) {
        Set<CommittedStateMutation> selectedMutations =
                new HashSet<CommittedStateMutation>(gatedMutations);
        ArrayList<AppliedStateMutation> selected = new ArrayList<AppliedStateMutation>();
        for (AppliedStateMutation mutation : mutations) {
            if (selectedMutations.contains(mutation.getGatedMutation())) {
                selected.add(mutation);
            }
        }
        return Collections.unmodifiableList(selected);
    }

    public XL16UCommitAppMutationApplicationStateGateResult getApplicationGateResult() {
        return applicationGateResult;
    }

    public List<AppliedStateMutation> getAppliedMutations() {
        return appliedMutations;
    }

    public List<AppliedStateMutation> getAtomMutations() {
        return atomMutations;
    }

    public List<AppliedStateMutation> getReturnMutations() {
        return returnMutations;
    }

    public List<AppliedStateMutation> getAssignmentMutations() {
        return assignmentMutations;
    }

    public List<AppliedStateMutation> getIncrementMutations() {
        return incrementMutations;
    }

    public List<AppliedStateMutation> getVariableDefMutations() {
        return variableDefMutations;
    }

    /**
     * Returns null when nothing was applied, including when the gate was not ready.
     */
    public AppliedStateMutation getFirstAppliedMutation() {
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
     * Dispatches an emit operation to its per-kind count; null fails in requireNotNull, and
     * unlisted constants reach the AssertionError.
     */
    public int getAppliedMutationCount(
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

    public boolean hasAppliedMutations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getAppliedMutationCount(operation) > 0;
    }

    /**
     * Holds whenever the gate was ready, because applyMutations maps one to one. It fails when the
     * gate was not ready but reported gated mutations, for example 0 applied against 2 gated.
     */
    public boolean appliedEveryGatedStateMutation() {
        return getAppliedMutationCount() == applicationGateResult.getGatedMutationCount();
    }

    /**
     * Per-operation version, comparing against the gate's count for that same operation.
     */
    public boolean appliedEveryGatedStateMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getAppliedMutationCount(operation)
                == applicationGateResult.getGatedMutationCount(operation);
    }

    /**
     * The gate check is needed because, with zero gated mutations, the count comparison alone
     * would pass as 0 equals 0.
     */
    public boolean readyForCommitAppMutationApplicationStateApplication() {
        return applicationGateResult.readyForCommitAppMutationApplicationStateGate()
                && appliedEveryGatedStateMutation();
    }

    public boolean readyForCommitAppMutationApplicationStateApplication(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return applicationGateResult.readyForCommitAppMutationApplicationStateGate(operation)
                && appliedEveryGatedStateMutation(operation);
    }

    /**
     * Fallback is inherited from the gate and also forced by any readiness failure here; the
     * output result stage then ORs this into its own fallback.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return applicationGateResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationStateApplication();
    }

    /**
     * Record of one gated mutation: apart from its id and mode, every getter forwards to the
     * committed mutation it was built from.
     */
    public static final class AppliedStateMutation {

        private final CommittedStateMutation gatedMutation;
        private final String applicationId;
        private final ApplicationMode applicationMode;

        private static AppliedStateMutation fromGatedMutation(CommittedStateMutation gatedMutation) {
            return new AppliedStateMutation(gatedMutation);
        }

        private AppliedStateMutation(CommittedStateMutation gatedMutation) {
            this.gatedMutation = XL16UContracts.requireNotNull(gatedMutation, "gatedMutation");
            this.applicationMode =
                    ApplicationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION;
            // The id is the committed mutation's id plus a fixed suffix, so c1 becomes
            // c1#commitAppApplicationStateApplied; the output stage appends a further suffix to
            // this value.
            this.applicationId = gatedMutation.getCommittedMutationId()
                    + "#commitAppApplicationStateApplied";
        }

        public CommittedStateMutation getGatedMutation() {
            return gatedMutation;
        }

        public String getApplicationId() {
            return applicationId;
        }

        public ApplicationMode getApplicationMode() {
            return applicationMode;
        }

        public String getTargetBackendNodeKind() {
            return gatedMutation.getTargetBackendNodeKind();
        }

        /**
         * Returns the committed mutation's AST as is, with no copy made here.
         */
        public AST getApplicationAst() {
            return gatedMutation.getCommittedAst();
        }

        public int getApplicationTokenType() {
            return gatedMutation.getCommittedTokenType();
        }

        public String getApplicationText() {
            return gatedMutation.getCommittedText();
        }

        public AST getApplicationFirstChild() {
            return gatedMutation.getCommittedFirstChild();
        }

        public int getApplicationChildCount() {
            return gatedMutation.getCommittedChildCount();
        }

        public CommitIntentKind getCommitIntentKind() {
            return gatedMutation.getCommitIntentKind();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return gatedMutation.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return gatedMutation.getSlice();
        }

        /**
         * Constant true for every instance, with no state check.
         */
        public boolean isGuardedCommitAppMutationApplicationStateApplication() {
            return true;
        }
    }
}
