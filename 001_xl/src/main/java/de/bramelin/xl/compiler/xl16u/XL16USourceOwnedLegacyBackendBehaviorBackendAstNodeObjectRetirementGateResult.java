/*
 * Decides whether the committed AST-node object mutations of one commit result are retired, and
 * exposes them both as a whole and grouped by operation kind. The constructor reads
 * readyForGuardedBackendAstNodeObjectCommit() from the commit result. When it is true, the
 * decision is READY and every committed mutation is copied into an unmodifiable retired list; when
 * it is false, the decision is COMPATIBILITY_SOURCE_FALLBACK and the list is empty. Five per-kind
 * lists are then filtered out of that retired list, so a kind list never holds a mutation the
 * retired list lacks. Lists and decision are fixed at construction, while the readiness queries
 * compare retired counts against the counts the commit result reports at call time.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Retirement gate over the normal backend AST-node object commit outcome.
 *
 * <p>This boundary replays the committed AST-node object mutation records as
 * retired object state only when the prior XL16U path is already complete and
 * guarded. Any unresolved upstream object does not enter as a committed state
 * transition.</p>
 */
final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult {
    /**
     * There are two outcomes: READY when the commit result was guarded-ready at construction, and
     * COMPATIBILITY_SOURCE_FALLBACK otherwise. The constant's name is also embedded in
     * getDecisionId().
     */
    enum RetirementDecision {
        XL16U_AST_NODE_OBJECT_RETIREMENT_READY,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * The commit result this gate was built from. It is queried again by the count checks, so
     * those checks see whatever the commit result reports when they are called.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
        astNodeObjectCommitResult;
    private final RetirementDecision retirementDecision;
    /**
     * Retired mutations in the order getCommittedMutations() returned them, or empty under
     * fallback; unmodifiable in both cases.
     */
    private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult.CommittedAstNodeObjectMutation>
        retiredMutations;
    /**
     * Each per-kind list keeps only the retired mutations that also appear in the matching kind
     * list of the commit result, in retired-list order.
     */
    private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult.CommittedAstNodeObjectMutation>
        atomMutations;
    private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult.CommittedAstNodeObjectMutation>
        returnMutations;
    private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult.CommittedAstNodeObjectMutation>
        assignmentMutations;
    private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult.CommittedAstNodeObjectMutation>
        incrementMutations;
    private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult.CommittedAstNodeObjectMutation>
        variableDefMutations;

    static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult
            fromAstNodeObjectCommitResult(
                    XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                            astNodeObjectCommitResult) {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult(
                astNodeObjectCommitResult);
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                    astNodeObjectCommitResult) {
        // The argument goes through XL16UContracts.requireNotNull before any method is called on
        // it.
        this.astNodeObjectCommitResult = XL16UContracts.requireNotNull(
                astNodeObjectCommitResult,
                "astNodeObjectCommitResult");
        // The same readiness call also guards createRetiredMutations, so under fallback the
        // retired list and every kind list come out empty.
        this.retirementDecision = astNodeObjectCommitResult.readyForGuardedBackendAstNodeObjectCommit()
                ? RetirementDecision.XL16U_AST_NODE_OBJECT_RETIREMENT_READY
                : RetirementDecision.COMPATIBILITY_SOURCE_FALLBACK;
        this.retiredMutations = createRetiredMutations(astNodeObjectCommitResult);
        List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                .CommittedAstNodeObjectMutation> retiredMutationRefs = this.retiredMutations;
        // Filtering from the retired list, rather than taking the commit result's kind lists
        // directly, is what makes fallback yield empty kind lists. Example: committed [a, b, c]
        // with atoms [b] gives atomMutations [b] when READY and [] under fallback.
        this.atomMutations = selectMutations(retiredMutationRefs,
                astNodeObjectCommitResult.getAtomMutations());
        this.returnMutations = selectMutations(retiredMutationRefs,
                astNodeObjectCommitResult.getReturnMutations());
        this.assignmentMutations = selectMutations(retiredMutationRefs,
                astNodeObjectCommitResult.getAssignmentMutations());
        this.incrementMutations = selectMutations(retiredMutationRefs,
                astNodeObjectCommitResult.getIncrementMutations());
        this.variableDefMutations = selectMutations(retiredMutationRefs,
                astNodeObjectCommitResult.getVariableDefMutations());
    }

    private static List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
            .CommittedAstNodeObjectMutation> createRetiredMutations(
                    XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                            astNodeObjectCommitResult) {
        // Returns an empty list instead of null, so callers can count and iterate without checks.
        if (!astNodeObjectCommitResult.readyForGuardedBackendAstNodeObjectCommit()) {
            return Collections.unmodifiableList(
                    new ArrayList<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                            .CommittedAstNodeObjectMutation>());
        }
        // The new ArrayList holds the elements present now, so later changes to the list the
        // commit result returned do not show up here.
        return Collections.unmodifiableList(new ArrayList<>(
                astNodeObjectCommitResult.getCommittedMutations()));
    }

    private static List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
            .CommittedAstNodeObjectMutation> selectMutations(
                    List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                            .CommittedAstNodeObjectMutation> retiredMutations,
                    List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                            .CommittedAstNodeObjectMutation> selected) {
        // Membership goes through a HashSet, so matching relies on the mutation type's equals and
        // hashCode, and duplicates in selected count once.
        Set<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                .CommittedAstNodeObjectMutation> selectedMutations = new HashSet<>(selected);
        ArrayList<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                .CommittedAstNodeObjectMutation> filtered = new ArrayList<>();
        // Walking the retired list rather than the selected one keeps retired order and drops
        // selected entries that were never retired. A mutation repeated in the retired list stays
        // repeated.
        for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                    .CommittedAstNodeObjectMutation mutation : retiredMutations) {
            if (selectedMutations.contains(mutation)) {
                filtered.add(mutation);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult getAstNodeObjectCommitResult() {
        return astNodeObjectCommitResult;
    }

    public RetirementDecision getRetirementDecision() {
        return retirementDecision;
    }

    /**
     * Example: under fallback this yields
     * XL16U_AST_NODE_OBJECT_RETIREMENT#COMPATIBILITY_SOURCE_FALLBACK.
     */
    public String getDecisionId() {
        return "XL16U_AST_NODE_OBJECT_RETIREMENT#" + retirementDecision.name();
    }

    public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult.CommittedAstNodeObjectMutation>
            getRetiredMutations() {
        return retiredMutations;
    }

    public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult.CommittedAstNodeObjectMutation>
            getAtomMutations() {
        return atomMutations;
    }

    public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult.CommittedAstNodeObjectMutation>
            getReturnMutations() {
        return returnMutations;
    }

    public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult.CommittedAstNodeObjectMutation>
            getAssignmentMutations() {
        return assignmentMutations;
    }

    public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult.CommittedAstNodeObjectMutation>
            getIncrementMutations() {
        return incrementMutations;
    }

    public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult.CommittedAstNodeObjectMutation>
            getVariableDefMutations() {
        return variableDefMutations;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                    .CommittedAstNodeObjectMutation getFirstRetiredMutation() {
        // Returns null when nothing was retired, which includes every fallback result.
        return retiredMutations.isEmpty() ? null : retiredMutations.get(0);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                    .CommittedAstNodeObjectMutation getFirstAssignmentMutation() {
        return assignmentMutations.isEmpty() ? null : assignmentMutations.get(0);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
                    .CommittedAstNodeObjectMutation getFirstAtomMutation() {
        return atomMutations.isEmpty() ? null : atomMutations.get(0);
    }

    public int getRetiredMutationCount() {
        return retiredMutations.size();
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

    public int getRetiredMutationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Maps each of the five handled operations to its kind-list count. Any other Operation
        // constant ends in AssertionError, so adding a constant needs a new case here and in the
        // matching switch of the state-mutation application result.
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
            case EMIT_ASSIGNMENT: return getAssignmentMutationCount();
            case EMIT_RETURN: return getReturnMutationCount();
            case EMIT_INCREMENT: return getIncrementMutationCount();
            case EMIT_VARIABLE_DEF: return getVariableDefMutationCount();
            case EMIT_ATOM: return getAtomMutationCount();
            default: throw new AssertionError("Unhandled operation " + operation);
        }
    }

    public boolean hasRetiredMutations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getRetiredMutationCount(operation) > 0;
    }

    public boolean hasRetiredMutations() {
        return !retiredMutations.isEmpty();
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
     * Under fallback the retired count is 0, so this is true only when the commit result reports 0
     * committed mutations. For example, 3 committed gives 0 == 3, which is false.
     */
    public boolean retiredEveryCommittedMutation() {
        return getRetiredMutationCount() == astNodeObjectCommitResult.getCommittedMutationCount();
    }

    public boolean retiredEveryCommittedMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // True only when the filtered kind list has exactly as many entries as the commit result
        // reports for that operation at call time.
        return getRetiredMutationCount(operation)
                == astNodeObjectCommitResult.getCommittedMutationCount(operation);
    }

    public boolean readyForAstNodeObjectRetirement() {
        // Needs both the READY decision and a full count match;
        // usesXL16UOwnedAstNodeObjectRetirement reports READY alone.
        return retirementDecision == RetirementDecision.XL16U_AST_NODE_OBJECT_RETIREMENT_READY
                && retiredEveryCommittedMutation();
    }

    public boolean readyForAstNodeObjectRetirement(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // The per-operation check runs only after the overall check passes. With a false overall
        // result, even a null operation returns false instead of reaching requireNotNull.
        return readyForAstNodeObjectRetirement() && retiredEveryCommittedMutation(operation);
    }

    public boolean usesXL16UOwnedAstNodeObjectRetirement() {
        return retirementDecision == RetirementDecision.XL16U_AST_NODE_OBJECT_RETIREMENT_READY;
    }

    /**
     * This is the exact complement of usesXL16UOwnedAstNodeObjectRetirement, since the decision
     * has only two values; it does not look at counts.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return retirementDecision == RetirementDecision.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
