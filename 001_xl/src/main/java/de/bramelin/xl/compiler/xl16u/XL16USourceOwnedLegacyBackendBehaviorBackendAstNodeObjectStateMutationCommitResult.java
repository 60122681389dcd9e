/*
 * Commits each state-mutation commit intent into a committed mutation. It then splits the
 * committed mutations into the same five per-operation lists by matching each one's intent against
 * the intent result's per-operation lists. Everything is built in the constructor and wrapped
 * unmodifiable. Commits happen only when the intent result reports itself ready; otherwise every
 * list is empty. Readiness needs the intent layer to be ready and the committed count to match the
 * intent count. Fallback is required when this layer is not ready or the intent layer, which
 * itself folds in the finalization layer, asks for it.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult {
    /**
     * Only one mode exists, and every CommittedStateMutation receives it in its constructor.
     */
    enum CommitMode {
        XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT
    }

    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult stateMutationCommitIntentResult;
    /**
     * Holds one entry per commit intent, in getCommitIntents order, when the intent layer was
     * ready; the five lists below are order-preserving subsets of it.
     */
    private final List<CommittedStateMutation> committedMutations;
    private final List<CommittedStateMutation> atomMutations;
    private final List<CommittedStateMutation> returnMutations;
    private final List<CommittedStateMutation> assignmentMutations;
    private final List<CommittedStateMutation> incrementMutations;
    private final List<CommittedStateMutation> variableDefMutations;

    static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult fromStateMutationCommitIntentResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult stateMutationCommitIntentResult) {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult(
                stateMutationCommitIntentResult);
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult stateMutationCommitIntentResult) {
        this.stateMutationCommitIntentResult = XL16UContracts.requireNotNull(stateMutationCommitIntentResult,
                "stateMutationCommitIntentResult");
        // Must come before the selectMutations calls that read committedMutations; Java rejects
        // reading this blank final before it is assigned.
        this.committedMutations = commitMutations(stateMutationCommitIntentResult);
        // The per-operation intent lists hold the same instances as getCommitIntents, since
        // selectIntents filters that list, so each mutation lands in every list that contains its
        // wrapped intent.
        this.atomMutations = selectMutations(committedMutations, stateMutationCommitIntentResult.getAtomIntents());
        this.returnMutations = selectMutations(committedMutations, stateMutationCommitIntentResult.getReturnIntents());
        this.assignmentMutations = selectMutations(committedMutations,
                stateMutationCommitIntentResult.getAssignmentIntents());
        this.incrementMutations = selectMutations(committedMutations, stateMutationCommitIntentResult.getIncrementIntents());
        this.variableDefMutations = selectMutations(committedMutations,
                stateMutationCommitIntentResult.getVariableDefIntents());
    }

    private static List<CommittedStateMutation> commitMutations(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult stateMutationCommitIntentResult) {
        ArrayList<CommittedStateMutation> mutations = new ArrayList<CommittedStateMutation>();
        // Readiness of the intent layer already includes finalization readiness and the
        // intent-count check, so a shortfall upstream yields zero mutations here. For example, 3
        // intents against a finalized count of 2 gives an empty list.
        if (stateMutationCommitIntentResult.readyForGuardedLegacyBackendStateMutationCommitIntent()) {
            for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult.StateMutationCommitIntent intent : stateMutationCommitIntentResult
                    .getCommitIntents()) {
                mutations.add(CommittedStateMutation.fromCommitIntent(intent));
            }
        }
        return Collections.unmodifiableList(mutations);
    }

    /**
     * Same filter as selectIntents in the intent result, keyed on each mutation's commit intent.
     * Output order follows mutations, not selectedUpstream, and an empty selectedUpstream gives an
     * empty list.
     */
    private static List<CommittedStateMutation> selectMutations(List<CommittedStateMutation> mutations,
            List<?> selectedUpstream) {
        // StateMutationCommitIntent defines no equals or hashCode, so membership here is by object
        // identity.
        Set<Object> selected = new HashSet<Object>();
        for (Object upstream : selectedUpstream) {
            selected.add(upstream);
        }
        ArrayList<CommittedStateMutation> filtered = new ArrayList<CommittedStateMutation>();
        for (CommittedStateMutation mutation : mutations) {
            if (selected.contains(mutation.getCommitIntent())) {
                filtered.add(mutation);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult getStateMutationCommitIntentResult() {
        return stateMutationCommitIntentResult;
    }

    public List<CommittedStateMutation> getCommittedMutations() {
        return committedMutations;
    }

    public List<CommittedStateMutation> getAtomMutations() {
        return atomMutations;
    }

    public List<CommittedStateMutation> getReturnMutations() {
        return returnMutations;
    }

    public List<CommittedStateMutation> getAssignmentMutations() {
        return assignmentMutations;
    }

    public List<CommittedStateMutation> getIncrementMutations() {
        return incrementMutations;
    }

    public List<CommittedStateMutation> getVariableDefMutations() {
        return variableDefMutations;
    }

    /**
     * Returns null when there are no committed mutations, which covers every case where the intent
     * layer was not ready.
     */
    public CommittedStateMutation getFirstCommittedMutation() {
        return committedMutations.isEmpty() ? null : committedMutations.get(0);
    }

    public CommittedStateMutation getFirstAssignmentMutation() {
        return assignmentMutations.isEmpty() ? null : assignmentMutations.get(0);
    }

    public CommittedStateMutation getFirstAtomMutation() {
        return atomMutations.isEmpty() ? null : atomMutations.get(0);
    }

    public int getCommittedMutationCount() {
        return committedMutations.size();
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
     * requireNotNull rejects a null operation first; any Operation constant not listed ends in
     * AssertionError rather than a count of 0.
     */
    public int getCommittedMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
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

    public boolean hasCommittedMutations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCommittedMutationCount(operation) > 0;
    }

    public boolean hasCommittedMutations() {
        return !committedMutations.isEmpty();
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
     * Compares totals only: 0 committed against 0 intents is true, so readiness below also checks
     * the intent layer directly.
     */
    public boolean committedEveryStateMutationCommitIntent() {
        return getCommittedMutationCount() == stateMutationCommitIntentResult.getCommitIntentCount();
    }

    public boolean committedEveryStateMutationCommitIntent(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCommittedMutationCount(operation) == stateMutationCommitIntentResult.getCommitIntentCount(operation);
    }

    /**
     * Both terms are needed: if the intent layer is not ready, commitMutations made nothing, and
     * the count match alone would still hold when the intent count is 0.
     */
    public boolean readyForGuardedLegacyBackendStateMutationCommit() {
        return stateMutationCommitIntentResult.readyForGuardedLegacyBackendStateMutationCommitIntent()
                && committedEveryStateMutationCommitIntent();
    }

    /**
     * Also requires overall readiness, so a mismatch in the total count blocks the answer for
     * every operation.
     */
    public boolean readyForGuardedLegacyBackendStateMutationCommit(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return readyForGuardedLegacyBackendStateMutationCommit() && committedEveryStateMutationCommitIntent(operation);
    }

    /**
     * For example, with the intent layer ready and 2 of 2 intents committed, a finalization layer
     * that demands fallback still makes this true. The intent layer's own fallback check passes
     * that demand through.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return stateMutationCommitIntentResult.requiresCompatibilitySourceFallback()
                || !readyForGuardedLegacyBackendStateMutationCommit();
    }

    /**
     * Wraps one commit intent with the fixed mode and a derived id.
     */
    public static final class CommittedStateMutation {
        private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult.StateMutationCommitIntent commitIntent;
        private final String committedMutationId;
        private final CommitMode commitMode;

        private static CommittedStateMutation fromCommitIntent(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult.StateMutationCommitIntent commitIntent) {
            return new CommittedStateMutation(commitIntent);
        }

        private CommittedStateMutation(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult.StateMutationCommitIntent commitIntent) {
            this.commitIntent = XL16UContracts.requireNotNull(commitIntent, "commitIntent");
            this.commitMode = CommitMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT;
            // The ids chain, so intent id "f1#stateCommitIntent" becomes
            // "f1#stateCommitIntent#stateCommitted", and a committed mutation can be traced back
            // through both layers.
            this.committedMutationId = commitIntent.getCommitIntentId() + "#stateCommitted";
        }

        public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult.StateMutationCommitIntent getCommitIntent() {
            return commitIntent;
        }

        public String getCommittedMutationId() {
            return committedMutationId;
        }

        public CommitMode getCommitMode() {
            return commitMode;
        }

        /**
         * The getters from here read through the wrapped intent to its finalized output on each
         * call, so results mirror what the intent returns at that moment.
         */
        public String getTargetBackendNodeKind() {
            return commitIntent.getTargetBackendNodeKind();
        }

        public AST getCommittedAst() {
            return commitIntent.getCommitAst();
        }

        public int getCommittedTokenType() {
            return commitIntent.getCommitTokenType();
        }

        public String getCommittedText() {
            return commitIntent.getCommitText();
        }

        public AST getCommittedFirstChild() {
            return commitIntent.getCommitFirstChild();
        }

        public int getCommittedChildCount() {
            return commitIntent.getCommitChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult.CommitIntentKind getCommitIntentKind() {
            return commitIntent.getCommitIntentKind();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return commitIntent.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return commitIntent.getSlice();
        }

        /**
         * Constant true for every instance; no state is checked.
         */
        public boolean isGuardedBackendObjectStateMutationCommit() {
            return true;
        }
    }
}
