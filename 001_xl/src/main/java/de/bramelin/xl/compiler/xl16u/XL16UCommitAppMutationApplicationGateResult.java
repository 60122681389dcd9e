/*
 * Decides, from one readiness check on the commit result, whether committed mutations may pass on
 * to application. When the result is ready, all committed mutations are copied into the gated list
 * and split into five per-operation lists by matching them against the commit result's own
 * per-operation lists. When it is not ready, every list is empty and the decision is the fallback.
 * Readiness here needs both the ready decision and gated counts equal to the committed counts the
 * commit result reports.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UCommitAppMutationCommitResult.CommittedCommitAppMutation;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * XL16-U compiler/workflow diagnostic/metadata/output result.
 */
final class XL16UCommitAppMutationApplicationGateResult {
    /**
     * Exactly two outcomes, so usesXL16UOwnedCommitAppMutationApplication and
     * requiresCompatibilitySourceFallback always return opposite values.
     */
    public enum ApplicationDecision {
        XL16U_COMMIT_APP_MUTATION_APPLICATION_READY,
        COMPATIBILITY_SOURCE_FALLBACK,
    }

    private final XL16UCommitAppMutationCommitResult commitResult;

    private final ApplicationDecision applicationDecision;

    /**
     * Copy of the committed mutations when ready, otherwise empty; it is unmodifiable like the
     * per-operation lists below.
     */
    private final List<CommittedCommitAppMutation> gatedMutations;

    private final List<CommittedCommitAppMutation> atomMutations;
    private final List<CommittedCommitAppMutation> returnMutations;
    private final List<CommittedCommitAppMutation> assignmentMutations;
    private final List<CommittedCommitAppMutation> incrementMutations;
    private final List<CommittedCommitAppMutation> variableDefMutations;

    static XL16UCommitAppMutationApplicationGateResult fromCommitResult(
            XL16UCommitAppMutationCommitResult commitResult) {
        return new XL16UCommitAppMutationApplicationGateResult(commitResult);
    }

    private XL16UCommitAppMutationApplicationGateResult(XL16UCommitAppMutationCommitResult commitResult) {
        this.commitResult = XL16UContracts.requireNotNull(commitResult, "commitResult");
        // The decision and the gated list both follow readyForCommitAppMutationCommit, which is
        // called once for each of them.
        this.applicationDecision =
                commitResult.readyForCommitAppMutationCommit()
                        ? ApplicationDecision.XL16U_COMMIT_APP_MUTATION_APPLICATION_READY
                        : ApplicationDecision.COMPATIBILITY_SOURCE_FALLBACK;

        // Must run before the selections, which filter gatedMutations.
        this.gatedMutations = createGatedMutations(commitResult);

        this.atomMutations = selectByCommittedMutations(gatedMutations, commitResult.getAtomMutations());
        this.returnMutations = selectByCommittedMutations(gatedMutations, commitResult.getReturnMutations());
        this.assignmentMutations = selectByCommittedMutations(gatedMutations, commitResult.getAssignmentMutations());
        this.incrementMutations = selectByCommittedMutations(gatedMutations, commitResult.getIncrementMutations());
        this.variableDefMutations = selectByCommittedMutations(gatedMutations, commitResult.getVariableDefMutations());
    }

    /**
     * Copies into a new list so the gated list does not follow later changes to the commit
     * result's list; a result that is not ready gives an empty list, never a partial one.
     */
    private static List<CommittedCommitAppMutation> createGatedMutations(
            XL16UCommitAppMutationCommitResult commitResult) {
        if (!commitResult.readyForCommitAppMutationCommit()) {
            return Collections.unmodifiableList(new ArrayList<CommittedCommitAppMutation>());
        }

        return Collections.unmodifiableList(
                new ArrayList<CommittedCommitAppMutation>(commitResult.getCommittedMutations()));
    }

    /**
     * Filters mutations to those present in selectedMutations and keeps the order of mutations;
     * membership uses the mutation type's equals and hashCode, and duplicates in selectedMutations
     * count once.
     */
    private static List<CommittedCommitAppMutation> selectByCommittedMutations(
            List<CommittedCommitAppMutation> mutations,
            List<CommittedCommitAppMutation> selectedMutations) {
        Set<CommittedCommitAppMutation> selectedSet =
                new HashSet<CommittedCommitAppMutation>(selectedMutations);
        ArrayList<CommittedCommitAppMutation> selected =
                new ArrayList<CommittedCommitAppMutation>();

        for (CommittedCommitAppMutation mutation : mutations) {
            if (selectedSet.contains(mutation)) {
                selected.add(mutation);
            }
        }

        return Collections.unmodifiableList(selected);
    }

    public XL16UCommitAppMutationCommitResult getCommitResult() {
        return commitResult;
    }

    public ApplicationDecision getApplicationDecision() {
        return applicationDecision;
    }

    /**
     * For example, the fallback decision gives
     * "XL16U_COMMIT_APP_MUTATION_APPLICATION#COMPATIBILITY_SOURCE_FALLBACK".
     */
    public String getDecisionId() {
        return "XL16U_COMMIT_APP_MUTATION_APPLICATION#" + applicationDecision.name();
    }

    public List<CommittedCommitAppMutation> getGatedMutations() {
        return gatedMutations;
    }

    public List<CommittedCommitAppMutation> getAtomMutations() {
        return atomMutations;
    }

    public List<CommittedCommitAppMutation> getReturnMutations() {
        return returnMutations;
    }

    public List<CommittedCommitAppMutation> getAssignmentMutations() {
        return assignmentMutations;
    }

    public List<CommittedCommitAppMutation> getIncrementMutations() {
        return incrementMutations;
    }

    public List<CommittedCommitAppMutation> getVariableDefMutations() {
        return variableDefMutations;
    }

    /**
     * Null when nothing was gated, which includes every fallback case.
     */
    public CommittedCommitAppMutation getFirstGatedMutation() {
        return gatedMutations.isEmpty() ? null : gatedMutations.get(0);
    }

    public CommittedCommitAppMutation getFirstAssignmentMutation() {
        return assignmentMutations.isEmpty() ? null : assignmentMutations.get(0);
    }

    public CommittedCommitAppMutation getFirstAtomMutation() {
        return atomMutations.isEmpty() ? null : atomMutations.get(0);
    }

    public int getGatedMutationCount() {
        return gatedMutations.size();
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
     * Each handled operation maps to the count of its list; any other constant throws an
     * AssertionError, so a new Operation needs a case and a list here.
     */
    public int getGatedMutationCount(Operation operation) {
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

    public boolean hasGatedMutations(Operation operation) {
        return getGatedMutationCount(operation) > 0;
    }

    public boolean hasGatedMutations() {
        return !gatedMutations.isEmpty();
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
     * When ready, the gated list is a full copy, so the counts match if the commit result's
     * reported count agrees with its list size; under fallback this is true only when zero
     * mutations were committed.
     */
    public boolean gatedEveryCommittedCommitAppMutation() {
        return getGatedMutationCount() == commitResult.getCommittedMutationCount();
    }

    public boolean gatedEveryCommittedCommitAppMutation(Operation operation) {
        return getGatedMutationCount(operation) == commitResult.getCommittedMutationCount(operation);
    }

    /**
     * The decision check is needed because under fallback with no committed mutations the counts
     * still match at zero.
     */
    public boolean readyForCommitAppMutationApplicationGate() {
        return applicationDecision == ApplicationDecision.XL16U_COMMIT_APP_MUTATION_APPLICATION_READY
                && gatedEveryCommittedCommitAppMutation();
    }

    public boolean readyForCommitAppMutationApplicationGate(Operation operation) {
        return applicationDecision == ApplicationDecision.XL16U_COMMIT_APP_MUTATION_APPLICATION_READY
                && gatedEveryCommittedCommitAppMutation(operation);
    }

    public boolean usesXL16UOwnedCommitAppMutationApplication() {
        return applicationDecision == ApplicationDecision.XL16U_COMMIT_APP_MUTATION_APPLICATION_READY;
    }

    public boolean requiresCompatibilitySourceFallback() {
        return applicationDecision == ApplicationDecision.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
