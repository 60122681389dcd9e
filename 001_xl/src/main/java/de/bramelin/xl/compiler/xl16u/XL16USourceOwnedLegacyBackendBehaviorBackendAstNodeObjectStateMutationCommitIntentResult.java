/*
 * Turns a state-mutation finalization result into one commit intent per finalized output. It then
 * splits those intents into five per-operation lists (atom, return, assignment, increment,
 * variable definition) by matching each intent's finalized output against the upstream
 * per-operation output lists. All lists are built once in the constructor and wrapped
 * unmodifiable. When the upstream result is not ready, no intents are created and every list is
 * empty. Readiness and fallback queries combine the upstream verdict with a count comparison
 * between intents made and outputs finalized, so a gap in either layer carries downstream.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult {
    /**
     * One kind per behavior operation; commitIntentKindFor maps each Operation it handles to
     * exactly one of these five.
     */
    enum CommitIntentKind {
        COMMIT_ATOM_BACKEND_OBJECT_STATE_MUTATION,
        COMMIT_RETURN_BACKEND_OBJECT_STATE_MUTATION,
        COMMIT_ASSIGNMENT_BACKEND_OBJECT_STATE_MUTATION,
        COMMIT_INCREMENT_BACKEND_OBJECT_STATE_MUTATION,
        COMMIT_VARIABLE_DEF_BACKEND_OBJECT_STATE_MUTATION
    }

    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult stateMutationFinalizationResult;
    /**
     * Holds the intents in the order of the upstream getFinalizedOutputs; the five lists below are
     * order-preserving subsets of this one.
     */
    private final List<StateMutationCommitIntent> commitIntents;
    private final List<StateMutationCommitIntent> atomIntents;
    private final List<StateMutationCommitIntent> returnIntents;
    private final List<StateMutationCommitIntent> assignmentIntents;
    private final List<StateMutationCommitIntent> incrementIntents;
    private final List<StateMutationCommitIntent> variableDefIntents;

    static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult fromStateMutationFinalizationResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult stateMutationFinalizationResult) {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult(
                stateMutationFinalizationResult);
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult stateMutationFinalizationResult) {
        // The checked parameter is kept as the field, and the later steps read the same object, so
        // they run only after requireNotNull returns.
        this.stateMutationFinalizationResult = XL16UContracts.requireNotNull(stateMutationFinalizationResult,
                "stateMutationFinalizationResult");
        // Must come before the five selectIntents calls that read commitIntents; Java rejects
        // reading this blank final before it is assigned.
        this.commitIntents = createCommitIntents(stateMutationFinalizationResult);
        // Each selection is independent. An intent whose output is in none of the upstream
        // per-operation lists appears only in commitIntents, and one whose output is in several
        // lists appears in each.
        this.atomIntents = selectIntents(commitIntents, stateMutationFinalizationResult.getAtomOutputs());
        this.returnIntents = selectIntents(commitIntents, stateMutationFinalizationResult.getReturnOutputs());
        this.assignmentIntents = selectIntents(commitIntents, stateMutationFinalizationResult.getAssignmentOutputs());
        this.incrementIntents = selectIntents(commitIntents, stateMutationFinalizationResult.getIncrementOutputs());
        this.variableDefIntents = selectIntents(commitIntents,
                stateMutationFinalizationResult.getVariableDefOutputs());
    }

    private static List<StateMutationCommitIntent> createCommitIntents(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult stateMutationFinalizationResult) {
        ArrayList<StateMutationCommitIntent> intents = new ArrayList<StateMutationCommitIntent>();
        // Gate: when upstream is not ready, no intents are made even if finalized outputs exist.
        // For example, 2 finalized outputs with upstream not ready give 0 intents, and later count
        // checks compare 0 with the upstream finalized count.
        if (stateMutationFinalizationResult.readyForGuardedLegacyBackendStateMutationFinalization()) {
            for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult.FinalizedStateMutationOutput finalizedOutput : stateMutationFinalizationResult
                    .getFinalizedOutputs()) {
                intents.add(StateMutationCommitIntent.fromFinalizedOutput(finalizedOutput));
            }
        }
        // Wrapped unmodifiable so callers of getCommitIntents cannot add or remove intents behind
        // the per-operation lists derived from it.
        return Collections.unmodifiableList(intents);
    }

    /**
     * Returns the intents whose finalized output is among selectedUpstream, in the intents'
     * original order; the set avoids scanning selectedUpstream once per intent.
     */
    private static List<StateMutationCommitIntent> selectIntents(List<StateMutationCommitIntent> intents,
            List<?> selectedUpstream) {
        // Membership relies on equals and hashCode of the upstream objects. Duplicates in
        // selectedUpstream collapse, and an empty list yields an empty result.
        Set<Object> selected = new HashSet<Object>();
        for (Object upstream : selectedUpstream) {
            selected.add(upstream);
        }
        ArrayList<StateMutationCommitIntent> filtered = new ArrayList<StateMutationCommitIntent>();
        for (StateMutationCommitIntent intent : intents) {
            // Upstream outputs that have no intent are simply absent, so a per-operation list can
            // be shorter than its upstream list.
            if (selected.contains(intent.getFinalizedOutput())) {
                filtered.add(intent);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult getStateMutationFinalizationResult() {
        return stateMutationFinalizationResult;
    }

    public List<StateMutationCommitIntent> getCommitIntents() {
        return commitIntents;
    }

    public List<StateMutationCommitIntent> getAtomIntents() {
        return atomIntents;
    }

    public List<StateMutationCommitIntent> getReturnIntents() {
        return returnIntents;
    }

    public List<StateMutationCommitIntent> getAssignmentIntents() {
        return assignmentIntents;
    }

    public List<StateMutationCommitIntent> getIncrementIntents() {
        return incrementIntents;
    }

    public List<StateMutationCommitIntent> getVariableDefIntents() {
        return variableDefIntents;
    }

    /**
     * Returns null rather than throwing when there are no intents, which includes every case where
     * upstream was not ready.
     */
    public StateMutationCommitIntent getFirstCommitIntent() {
        return commitIntents.isEmpty() ? null : commitIntents.get(0);
    }

    public StateMutationCommitIntent getFirstAssignmentIntent() {
        return assignmentIntents.isEmpty() ? null : assignmentIntents.get(0);
    }

    public StateMutationCommitIntent getFirstAtomIntent() {
        return atomIntents.isEmpty() ? null : atomIntents.get(0);
    }

    public int getCommitIntentCount() {
        return commitIntents.size();
    }

    public int getAtomIntentCount() {
        return atomIntents.size();
    }

    public int getReturnIntentCount() {
        return returnIntents.size();
    }

    public int getAssignmentIntentCount() {
        return assignmentIntents.size();
    }

    public int getIncrementIntentCount() {
        return incrementIntents.size();
    }

    public int getVariableDefIntentCount() {
        return variableDefIntents.size();
    }

    /**
     * A null operation is rejected by requireNotNull before the switch; an Operation constant not
     * listed here raises AssertionError instead of returning 0.
     */
    public int getCommitIntentCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
            case EMIT_ASSIGNMENT:
                return getAssignmentIntentCount();
            case EMIT_RETURN:
                return getReturnIntentCount();
            case EMIT_INCREMENT:
                return getIncrementIntentCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefIntentCount();
            case EMIT_ATOM:
                return getAtomIntentCount();
            default:
                throw new AssertionError("Unhandled operation " + operation);
        }
    }

    public boolean hasCommitIntents(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCommitIntentCount(operation) > 0;
    }

    public boolean hasCommitIntents() {
        return !commitIntents.isEmpty();
    }

    public boolean hasAtomIntents() {
        return !atomIntents.isEmpty();
    }

    public boolean hasReturnIntents() {
        return !returnIntents.isEmpty();
    }

    public boolean hasAssignmentIntents() {
        return !assignmentIntents.isEmpty();
    }

    public boolean hasIncrementIntents() {
        return !incrementIntents.isEmpty();
    }

    public boolean hasVariableDefIntents() {
        return !variableDefIntents.isEmpty();
    }

    /**
     * Compares totals only: 3 intents against an upstream finalized count of 3 gives true. With
     * upstream not ready, a nonzero finalized count gives false, but a finalized count of 0 gives
     * true, so readiness must not rest on this alone.
     */
    public boolean createdCommitIntentForEveryFinalizedStateMutation() {
        return getCommitIntentCount() == stateMutationFinalizationResult.getFinalizedOutputCount();
    }

    public boolean createdCommitIntentForEveryFinalizedStateMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCommitIntentCount(operation) == stateMutationFinalizationResult.getFinalizedOutputCount(operation);
    }

    /**
     * The upstream readiness term covers that zero case: both conditions must hold, so an upstream
     * that is not ready always makes this false.
     */
    public boolean readyForGuardedLegacyBackendStateMutationCommitIntent() {
        return stateMutationFinalizationResult.readyForGuardedLegacyBackendStateMutationFinalization()
                && createdCommitIntentForEveryFinalizedStateMutation();
    }

    /**
     * Also requires overall readiness, so a mismatch in the total count blocks the answer for
     * every operation, not just the one affected.
     */
    public boolean readyForGuardedLegacyBackendStateMutationCommitIntent(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return readyForGuardedLegacyBackendStateMutationCommitIntent()
                && createdCommitIntentForEveryFinalizedStateMutation(operation);
    }

    /**
     * Fallback is needed whenever upstream already asks for it or this layer is not ready. For
     * example, a ready upstream with 1 intent against a finalized count of 3 gives true.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return stateMutationFinalizationResult.requiresCompatibilitySourceFallback()
                || !readyForGuardedLegacyBackendStateMutationCommitIntent();
    }

    /**
     * Wraps one finalized output and adds a derived id and a kind; the remaining getters read
     * through to the wrapped output on each call.
     */
    public static final class StateMutationCommitIntent {
        private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult.FinalizedStateMutationOutput finalizedOutput;
        private final String commitIntentId;
        private final CommitIntentKind commitIntentKind;

        private static StateMutationCommitIntent fromFinalizedOutput(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult.FinalizedStateMutationOutput finalizedOutput) {
            return new StateMutationCommitIntent(finalizedOutput);
        }

        private StateMutationCommitIntent(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult.FinalizedStateMutationOutput finalizedOutput) {
            this.finalizedOutput = XL16UContracts.requireNotNull(finalizedOutput, "finalizedOutput");
            // The kind depends only on the output's operation; an unmapped operation makes
            // construction fail, so no intent exists with an unknown kind.
            this.commitIntentKind = commitIntentKindFor(finalizedOutput.getOperation());
            // The id extends the finalization id, so "f1" becomes "f1#stateCommitIntent", and the
            // intent can be traced back to its finalized output.
            this.commitIntentId = finalizedOutput.getFinalizationId() + "#stateCommitIntent";
        }

        private static CommitIntentKind commitIntentKindFor(
                XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
            // Unlike getCommitIntentCount, this switch has no requireNotNull, so a null operation
            // throws NullPointerException from the switch itself.
            switch (operation) {
                case EMIT_ATOM:
                    return CommitIntentKind.COMMIT_ATOM_BACKEND_OBJECT_STATE_MUTATION;
                case EMIT_RETURN:
                    return CommitIntentKind.COMMIT_RETURN_BACKEND_OBJECT_STATE_MUTATION;
                case EMIT_ASSIGNMENT:
                    return CommitIntentKind.COMMIT_ASSIGNMENT_BACKEND_OBJECT_STATE_MUTATION;
                case EMIT_INCREMENT:
                    return CommitIntentKind.COMMIT_INCREMENT_BACKEND_OBJECT_STATE_MUTATION;
                case EMIT_VARIABLE_DEF:
                    return CommitIntentKind.COMMIT_VARIABLE_DEF_BACKEND_OBJECT_STATE_MUTATION;
                default:
                    throw new IllegalArgumentException("Unsupported behavior operation: " + operation);
            }
        }

        public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult.FinalizedStateMutationOutput getFinalizedOutput() {
            return finalizedOutput;
        }

        public String getCommitIntentId() {
            return commitIntentId;
        }

        public CommitIntentKind getCommitIntentKind() {
            return commitIntentKind;
        }

        /**
         * From here on each getter reads the wrapped output at call time, so these values follow
         * whatever the finalized output returns.
         */
        public String getTargetBackendNodeKind() {
            return finalizedOutput.getTargetBackendNodeKind();
        }

        public AST getCommitAst() {
            return finalizedOutput.getFinalizedAst();
        }

        public int getCommitTokenType() {
            return finalizedOutput.getFinalizedTokenType();
        }

        public String getCommitText() {
            return finalizedOutput.getFinalizedText();
        }

        public AST getCommitFirstChild() {
            return finalizedOutput.getFinalizedFirstChild();
        }

        public int getCommitChildCount() {
            return finalizedOutput.getFinalizedChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return finalizedOutput.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return finalizedOutput.getSlice();
        }

        /**
         * Constant true for every instance; it does not inspect the wrapped output.
         */
        public boolean isGuardedBackendObjectStateMutationCommitIntent() {
            return true;
        }
    }
}
