/*
 * Wraps a commit-app mutation application gate result and turns its gated mutations into
 * applied-mutation records, all computed once in the constructor. The full applied list is built
 * first, and only when the gate reports ready. Each per-operation list is then filtered out of it
 * by membership in the gate's matching gated list, so every group keeps the applied order. Counts,
 * emptiness checks and first-element lookups read these fixed lists, while the readiness and
 * fallback checks compare them with the gate's own counts. The nested record passes its AST,
 * token, text, slice and related data through from the gated mutation it wraps.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Application result for one commit-app mutation application gate.
 *
 * <p>Mutations are applied only when the gate result is ready; they are then
 * grouped by operation in the order of the applied mutations. A compatibility
 * source fallback is required when the gate requires one or when not every
 * gated mutation has been applied.</p>
 */
final class XL16UCommitAppMutationApplicationResult {

    /**
     * Application mode recorded in every applied mutation.
     */
    public enum ApplicationMode {
        /**
         * Sole constant, so every applied record carries the same mode.
         */
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION
    }

    /**
     * Source of the gated mutations and of the counts and readiness flags that the checks below
     * compare against.
     */
    private final XL16UCommitAppMutationApplicationGateResult applicationGateResult;
    /**
     * All applied records in gate order; empty when the gate was not ready. The five lists below
     * are subsets of it, one per operation.
     */
    private final List<AppliedCommitAppMutation> appliedMutations;
    private final List<AppliedCommitAppMutation> atomMutations;
    private final List<AppliedCommitAppMutation> returnMutations;
    private final List<AppliedCommitAppMutation> assignmentMutations;
    private final List<AppliedCommitAppMutation> incrementMutations;
    private final List<AppliedCommitAppMutation> variableDefMutations;

    static XL16UCommitAppMutationApplicationResult fromApplicationGateResult(
            XL16UCommitAppMutationApplicationGateResult applicationGateResult) {
        return new XL16UCommitAppMutationApplicationResult(applicationGateResult);
    }

    private XL16UCommitAppMutationApplicationResult(
            XL16UCommitAppMutationApplicationGateResult applicationGateResult) {
        this.applicationGateResult = XL16UContracts.requireNotNull(
                applicationGateResult,
                "applicationGateResult");
        // Must be assigned before the selections below, since each of them filters this list; a
        // blank final field cannot be read before it is assigned.
        this.appliedMutations = applyMutations(applicationGateResult);
        this.atomMutations = selectByGatedMutations(
                appliedMutations,
                applicationGateResult.getAtomMutations());
        this.returnMutations = selectByGatedMutations(
                appliedMutations,
                applicationGateResult.getReturnMutations());
        this.assignmentMutations = selectByGatedMutations(
                appliedMutations,
                applicationGateResult.getAssignmentMutations());
        this.incrementMutations = selectByGatedMutations(
                appliedMutations,
                applicationGateResult.getIncrementMutations());
        this.variableDefMutations = selectByGatedMutations(
                appliedMutations,
                applicationGateResult.getVariableDefMutations());
    }

    /**
     * Wraps each gated mutation, in gate order, into one applied record. If the gate is not ready,
     * nothing is wrapped and the list is empty, and the completeness checks then hold only when
     * the gate reports zero gated mutations.
     */
    private static List<AppliedCommitAppMutation> applyMutations(
            XL16UCommitAppMutationApplicationGateResult applicationGateResult) {
        ArrayList<AppliedCommitAppMutation> mutations =
                new ArrayList<AppliedCommitAppMutation>();
        if (applicationGateResult.readyForCommitAppMutationApplicationGate()) {
            for (XL16UCommitAppMutationCommitResult.CommittedCommitAppMutation mutation
                    : applicationGateResult.getGatedMutations()) {
                mutations.add(AppliedCommitAppMutation.fromGatedMutation(mutation));
            }
        }
        return Collections.unmodifiableList(mutations);
    }

    /**
     * Keeps the applied records whose gated mutation occurs in the given list, in the order of the
     * applied list rather than the given one. Example: records for A, B, C and a gated list [C, A]
     * give the records for A, then C. Membership uses the committed mutation type's equals and
     * hashCode, and repeated entries in the given list count once.
     */
    private static List<AppliedCommitAppMutation> selectByGatedMutations(
            List<AppliedCommitAppMutation> mutations,
            List<XL16UCommitAppMutationCommitResult.CommittedCommitAppMutation>
                    gatedMutations) {
        // A hash set gives each applied record a constant-time membership test instead of a scan
        // of the gated list.
        Set<XL16UCommitAppMutationCommitResult.CommittedCommitAppMutation>
                selectedMutations =
                        new HashSet<XL16UCommitAppMutationCommitResult
                                .CommittedCommitAppMutation>(gatedMutations);
        ArrayList<AppliedCommitAppMutation> selected =
                new ArrayList<AppliedCommitAppMutation>();
        for (AppliedCommitAppMutation mutation : mutations) {
            if (selectedMutations.contains(mutation.getGatedMutation())) {
                selected.add(mutation);
            }
        }
        return Collections.unmodifiableList(selected);
    }

    public XL16UCommitAppMutationApplicationGateResult getApplicationGateResult() {
        return applicationGateResult;
    }

    public List<AppliedCommitAppMutation> getAppliedMutations() {
        return appliedMutations;
    }

    public List<AppliedCommitAppMutation> getAtomMutations() {
        return atomMutations;
    }

    public List<AppliedCommitAppMutation> getReturnMutations() {
        return returnMutations;
    }

    public List<AppliedCommitAppMutation> getAssignmentMutations() {
        return assignmentMutations;
    }

    public List<AppliedCommitAppMutation> getIncrementMutations() {
        return incrementMutations;
    }

    public List<AppliedCommitAppMutation> getVariableDefMutations() {
        return variableDefMutations;
    }

    /**
     * Returns null rather than throwing when nothing was applied, which includes every case where
     * the gate was not ready.
     */
    public AppliedCommitAppMutation getFirstAppliedMutation() {
        return appliedMutations.isEmpty() ? null : appliedMutations.get(0);
    }

    public AppliedCommitAppMutation getFirstAssignmentMutation() {
        return assignmentMutations.isEmpty() ? null : assignmentMutations.get(0);
    }

    public AppliedCommitAppMutation getFirstAtomMutation() {
        return atomMutations.isEmpty() ? null : atomMutations.get(0);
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
     * Maps each of the five operations to its per-operation count. Any other Operation value
     * reaches the default branch and throws AssertionError, so a new operation needs a case here
     * and a list above. A null operation fails in requireNotNull before the switch.
     */
    public int getAppliedMutationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
                    operation) {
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
     * Throws like the counting method for a null or unhandled operation.
     */
    public boolean hasAppliedMutations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
                    operation) {
        return getAppliedMutationCount(operation) > 0;
    }

    public boolean hasAppliedMutations() {
        return !appliedMutations.isEmpty();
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
     * Compares the applied total with the gate's gated total. If the gate is not ready, nothing is
     * applied, so 3 gated mutations give 0 == 3, false, while 0 gated mutations give true.
     */
    public boolean appliedEveryGatedCommitAppMutation() {
        return getAppliedMutationCount()
                == applicationGateResult.getGatedMutationCount();
    }

    /**
     * Compares the filtered count for one operation with the gate's count for the same operation.
     */
    public boolean appliedEveryGatedCommitAppMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
                    operation) {
        return getAppliedMutationCount(operation)
                == applicationGateResult.getGatedMutationCount(operation);
    }

    /**
     * Both conditions are checked. The count comparison catches any gap between the gate's
     * reported gated count and the records built from its gated list.
     */
    public boolean readyForCommitAppMutationApplication() {
        return applicationGateResult.readyForCommitAppMutationApplicationGate()
                && appliedEveryGatedCommitAppMutation();
    }

    /**
     * Combines the gate's readiness for the given operation with that operation's count match.
     * Records exist only when the gate is ready overall, so otherwise this can be true only if the
     * gate has no gated mutations of that operation.
     */
    public boolean readyForCommitAppMutationApplication(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
                    operation) {
        return applicationGateResult
                .readyForCommitAppMutationApplicationGate(operation)
                && appliedEveryGatedCommitAppMutation(operation);
    }

    /**
     * Readiness fails whenever the gate is not ready overall, so such a gate always leads to a
     * fallback here, even if the gate itself does not require one.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return applicationGateResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplication();
    }

    /**
     * Record with final fields that pairs one gated mutation with a derived application id and the
     * fixed mode. Its AST, token, text, child, intent, operation and slice getters read through to
     * that mutation on each call.
     */
    public static final class AppliedCommitAppMutation {

        private final XL16UCommitAppMutationCommitResult.CommittedCommitAppMutation
                gatedMutation;
        private final String applicationId;
        private final ApplicationMode applicationMode;

        /**
         * Private, so records are created only inside the enclosing result class.
         */
        private static AppliedCommitAppMutation fromGatedMutation(
                XL16UCommitAppMutationCommitResult.CommittedCommitAppMutation
                        gatedMutation) {
            return new AppliedCommitAppMutation(gatedMutation);
        }

        private AppliedCommitAppMutation(
                XL16UCommitAppMutationCommitResult.CommittedCommitAppMutation
                        gatedMutation) {
            // Checked first because the id derivation below dereferences the gated mutation.
            this.gatedMutation = XL16UContracts.requireNotNull(
                    gatedMutation,
                    "gatedMutation");
            this.applicationMode =
                    ApplicationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION;
            // Example: a committed mutation id of "m7" yields "m7#commitAppApplied"; a null id
            // would give "null#commitAppApplied" through string concatenation.
            this.applicationId = gatedMutation.getCommittedMutationId()
                    + "#commitAppApplied";
        }

        public XL16UCommitAppMutationCommitResult.CommittedCommitAppMutation
                getGatedMutation() {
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

        public XL16UCommitAppMutationCommitIntentResult.CommitIntentKind
                getCommitIntentKind() {
            return gatedMutation.getCommitIntentKind();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
                .Operation getOperation() {
            return gatedMutation.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return gatedMutation.getSlice();
        }

        /**
         * Constant true for every record; it does not inspect the mode or the wrapped mutation.
         */
        public boolean isGuardedCommitAppMutationApplication() {
            return true;
        }
    }
}
