package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Read-only completion ledger for {@code <commitApp>} guarded mutation
 * application handoffs.
 *
 * <p>This ledger records the completion of typed application handoffs
 * for the stage finalizations that were ready for completion.
 */
final class XL16UCommitAppMutationApplicationDispatchCompletionResult {

    /** Completion mode for application handoff result construction. */
    public enum CompletionMode {
        /** Result construction for a completed guarded application handoff. */
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_HANDOFF_COMPLETION
    }

    /** Completed guarded application handoff transfer envelope. */
    public static final class CompletedCommitAppMutationApplication {
        private final XL16UCommitAppMutationApplicationStageCompletionResult.CommitAppMutationApplicationStageFinalization finalization;
        private final String completionId;
        private final CompletionMode completionMode;

        /** Creates a completed application handoff from its stage finalization. */
        private static CompletedCommitAppMutationApplication fromFinalization(
                XL16UCommitAppMutationApplicationStageCompletionResult.CommitAppMutationApplicationStageFinalization finalization) {
            return new CompletedCommitAppMutationApplication(finalization);
        }

        /** Creates one application handoff completion record. */
        private CompletedCommitAppMutationApplication(
                XL16UCommitAppMutationApplicationStageCompletionResult.CommitAppMutationApplicationStageFinalization finalization) {
            // The id derivation below dereferences the parameter, so this check has to stay ahead
            // of it.
            this.finalization = XL16UContracts.requireNotNull(finalization, "finalization");
            this.completionMode =
                    CompletionMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_HANDOFF_COMPLETION;
            // The id is the finalization id plus a fixed suffix. For example, a finalization id of
            // "f1" yields "f1#commitAppApplicationHandoffComplete". Two records share an id
            // exactly when their finalizations share one.
            this.completionId = finalization.getFinalizationId() + "#commitAppApplicationHandoffComplete";
        }

        /**
         * Returns the underlying stage finalization that produced this completed
         * application handoff.
         *
         * @return the underlying stage finalization
         */
        public XL16UCommitAppMutationApplicationStageCompletionResult.CommitAppMutationApplicationStageFinalization
                getFinalization() {
            return finalization;
        }

        /**
         * Returns the underlying stage finalization transfer envelope for this
         * completed application handoff.
         *
         * @return the completed stage finalization envelope
         */
        public XL16UCommitAppMutationApplicationStageCompletionResult.CommitAppMutationApplicationStageFinalization
                getCompletedHandoff() {
            // Returns the same object as getFinalization, so the two names are interchangeable.
            return finalization;
        }

        /**
         * Returns the stable completion-record id.
         *
         * @return the completion record id
         */
        public String getCompletionId() {
            return completionId;
        }

        /**
         * Returns the completion mode.
         *
         * @return the completion mode
         */
        public CompletionMode getCompletionMode() {
            return completionMode;
        }

        /**
         * Returns the target backend node kind completed by this handoff.
         *
         * @return the target backend node kind
         */
        public String getTargetBackendNodeKind() {
            return finalization.getTargetBackendNodeKind();
        }

        /**
         * Returns the finalized result AST for this completed handoff.
         *
         * @return the finalized result AST
         */
        public AST getCompletedAst() {
            return finalization.getFinalizedAst();
        }

        /**
         * Returns the finalized result token type.
         *
         * @return the finalized result token type
         */
        public int getCompletedTokenType() {
            return finalization.getFinalizedTokenType();
        }

        /**
         * Returns the finalized result token text.
         *
         * @return the finalized result token text
         */
        public String getCompletedText() {
            return finalization.getFinalizedText();
        }

        /**
         * Returns the first child of the finalized result AST.
         *
         * @return the first child of the finalized result AST
         */
        public AST getCompletedFirstChild() {
            return finalization.getFinalizedFirstChild();
        }

        /**
         * Returns the number of direct children carried by the finalized result AST.
         *
         * @return the number of direct finalized result children
         */
        public int getCompletedChildCount() {
            return finalization.getFinalizedChildCount();
        }

        /**
         * Returns the code-shaped operation represented by this completed handoff.
         *
         * @return the completed operation
         */
        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return finalization.getOperation();
        }

        /**
         * Returns the backend-migration slice represented by this completed
         * application handoff.
         *
         * @return the completed backend-migration slice
         */
        public XL16UBackendMigrationSlice getSlice() {
            return finalization.getSlice();
        }

        /**
         * Always returns true for guarded mutation-completion records.
         *
         * @return true for guarded mutation-completion records
         */
        public boolean isGuardedCommitAppMutationApplicationCompletionRecord() {
            // Constant for every record, whatever its finalization holds.
            return true;
        }
    }

    /**
     * Each per-kind list below holds the same record instances as completedApplications, in the
     * same relative order. Filtering never creates a second record for a finalization.
     */
    private final XL16UCommitAppMutationApplicationStageCompletionResult stageFinalizationResult;
    private final List<CompletedCommitAppMutationApplication> completedApplications;
    private final List<CompletedCommitAppMutationApplication> atomApplications;
    private final List<CompletedCommitAppMutationApplication> returnApplications;
    private final List<CompletedCommitAppMutationApplication> assignmentApplications;
    private final List<CompletedCommitAppMutationApplication> incrementApplications;
    private final List<CompletedCommitAppMutationApplication> variableDefApplications;

    /** Creates an immutable application handoff completion result. */
    static XL16UCommitAppMutationApplicationDispatchCompletionResult fromFinalizationResult(
            XL16UCommitAppMutationApplicationStageCompletionResult stageFinalizationResult) {
        return new XL16UCommitAppMutationApplicationDispatchCompletionResult(stageFinalizationResult);
    }

    /** Creates an immutable application handoff completion result. */
    static XL16UCommitAppMutationApplicationDispatchCompletionResult fromStageFinalizationResult(
            XL16UCommitAppMutationApplicationStageCompletionResult stageFinalizationResult) {
        // Alias of fromFinalizationResult. Both build a new ledger from the same input.
        return fromFinalizationResult(stageFinalizationResult);
    }

    /** Creates an immutable application handoff completion result. */
    private XL16UCommitAppMutationApplicationDispatchCompletionResult(
            XL16UCommitAppMutationApplicationStageCompletionResult stageFinalizationResult) {
        this.stageFinalizationResult =
                XL16UContracts.requireNotNull(stageFinalizationResult, "stageFinalizationResult");
        // This list must be built before the per-kind lists below, because they filter it. They do
        // not wrap the stage's per-kind finalizations directly, which is how the readiness gate
        // and source order carry into every per-kind list.
        this.completedApplications = createCompletedApplications(stageFinalizationResult);
        this.atomApplications = selectApplications(
                completedApplications, stageFinalizationResult.getAtomFinalizations());
        this.returnApplications = selectApplications(
                completedApplications, stageFinalizationResult.getReturnFinalizations());
        this.assignmentApplications = selectApplications(
                completedApplications, stageFinalizationResult.getAssignmentFinalizations());
        this.incrementApplications = selectApplications(
                completedApplications, stageFinalizationResult.getIncrementFinalizations());
        this.variableDefApplications = selectApplications(
                completedApplications, stageFinalizationResult.getVariableDefFinalizations());
    }

    /** Creates completed application handoffs in source-stage order. */
    private static List<CompletedCommitAppMutationApplication> createCompletedApplications(
            XL16UCommitAppMutationApplicationStageCompletionResult stageFinalizationResult) {
        List<CompletedCommitAppMutationApplication> handoffs =
                new ArrayList<CompletedCommitAppMutationApplication>();
        // When the stage finalization is not ready, no handoff is created, even if finalizations
        // exist. This list and every per-kind list filtered from it then stay empty, and the
        // count-based queries below see zero completions.
        if (stageFinalizationResult.readyForCommitAppMutationApplicationStageFinalization()) {
            for (XL16UCommitAppMutationApplicationStageCompletionResult.CommitAppMutationApplicationStageFinalization finalization
                    : stageFinalizationResult.getFinalizations()) {
                handoffs.add(CompletedCommitAppMutationApplication.fromFinalization(finalization));
            }
        }
        // The backing list is local to this method, so the unmodifiable view is the only reference
        // to it. The ledger's contents cannot change after construction.
        return Collections.unmodifiableList(handoffs);
    }

    /** Selects completed handoffs matching stage finalization records in source order. */
    private static List<CompletedCommitAppMutationApplication> selectApplications(
            List<CompletedCommitAppMutationApplication> handoffs,
            List<XL16UCommitAppMutationApplicationStageCompletionResult.CommitAppMutationApplicationStageFinalization> selected) {
        // Membership uses the finalizations' equals and hashCode, and duplicates in the selected
        // list collapse into one entry. Output follows the order of the handoffs, not the order of
        // the selected list. Each per-kind list is therefore a subsequence of the completed list,
        // and any selected finalization absent from it is dropped. The set keeps the filter linear
        // instead of rescanning the selected list for every handoff.
        Set<XL16UCommitAppMutationApplicationStageCompletionResult.CommitAppMutationApplicationStageFinalization> selectedFinalizations =
                new HashSet<XL16UCommitAppMutationApplicationStageCompletionResult.CommitAppMutationApplicationStageFinalization>(selected);
        List<CompletedCommitAppMutationApplication> filtered =
                new ArrayList<CompletedCommitAppMutationApplication>();
        for (CompletedCommitAppMutationApplication handoff : handoffs) {
            if (selectedFinalizations.contains(handoff.getFinalization())) {
                filtered.add(handoff);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    /**
     * Returns the application finalization result used to construct this ledger.
     *
     * @return the application finalization result
     */
    public XL16UCommitAppMutationApplicationStageCompletionResult getStageFinalizationResult() {
        return stageFinalizationResult;
    }

    /**
     * Returns completed guarded application envelopes in source-finalization order.
     *
     * @return completed guarded application envelopes
     */
    public List<CompletedCommitAppMutationApplication> getCompletedApplications() {
        return completedApplications;
    }

    /**
     * Returns completed guarded application envelopes in source-finalization order.
     *
     * @return completed guarded application envelopes
     */
    public List<CompletedCommitAppMutationApplication> getCompletedHandoffs() {
        // Same list instance as getCompletedApplications, so both names always see identical
        // contents.
        return completedApplications;
    }

    /**
     * Returns completed atom application envelopes in source-finalization order.
     *
     * @return completed atom application envelopes
     */
    public List<CompletedCommitAppMutationApplication> getAtomApplications() {
        return atomApplications;
    }

    /**
     * Returns completed atom application envelopes in source-finalization order.
     *
     * @return completed atom application envelopes
     */
    public List<CompletedCommitAppMutationApplication> getAtomHandoffs() {
        return atomApplications;
    }

    /**
     * Returns completed return application envelopes in source-finalization order.
     *
     * @return completed return application envelopes
     */
    public List<CompletedCommitAppMutationApplication> getReturnApplications() {
        return returnApplications;
    }

    /**
     * Returns completed assignment application envelopes in source-finalization order.
     *
     * @return completed assignment application envelopes
     */
    public List<CompletedCommitAppMutationApplication> getAssignmentApplications() {
        return assignmentApplications;
    }

    /**
     * Returns completed assignment application envelopes in source-finalization order.
     *
     * @return completed assignment application envelopes
     */
    public List<CompletedCommitAppMutationApplication> getAssignmentHandoffs() {
        return assignmentApplications;
    }

    /**
     * Returns completed increment application envelopes in source-finalization order.
     *
     * @return completed increment application envelopes
     */
    public List<CompletedCommitAppMutationApplication> getIncrementApplications() {
        return incrementApplications;
    }

    /**
     * Returns completed variable-definition application envelopes in
     * source-finalization order.
     *
     * @return completed variable-definition application envelopes
     */
    public List<CompletedCommitAppMutationApplication> getVariableDefApplications() {
        return variableDefApplications;
    }

    /**
     * Returns the first completed guarded application envelope, or null when no
     * finalization reached completion.
     *
     * @return the first completed guarded application envelope, or null
     */
    public CompletedCommitAppMutationApplication getFirstCompletedApplication() {
        // An empty list yields null rather than an exception. The list is empty whenever the stage
        // was not ready.
        return completedApplications.isEmpty() ? null : completedApplications.get(0);
    }

    /**
     * Returns the first completed guarded application envelope, or null when no
     * finalization reached completion.
     *
     * @return the first completed guarded application envelope, or null
     */
    public CompletedCommitAppMutationApplication getFirstCompletedHandoff() {
        return getFirstCompletedApplication();
    }

    /**
     * Returns the first completed assignment application envelope, or null when
     * no assignment finalization reached completion.
     *
     * @return the first completed assignment application envelope, or null
     */
    public CompletedCommitAppMutationApplication getFirstAssignmentApplication() {
        return assignmentApplications.isEmpty() ? null : assignmentApplications.get(0);
    }

    /**
     * Returns the first completed atom application envelope, or null
     * when no atom finalization reached completion.
     *
     * @return the first completed atom application envelope, or null
     */
    public CompletedCommitAppMutationApplication getFirstAtomApplication() {
        return atomApplications.isEmpty() ? null : atomApplications.get(0);
    }

    /**
     * Returns number of completed guarded application envelopes.
     *
     * @return number of completed guarded application envelopes
     */
    public int getCompletedApplicationCount() {
        return completedApplications.size();
    }

    /**
     * Returns number of completed atom application envelopes.
     *
     * @return number of completed atom application envelopes
     */
    public int getAtomApplicationCount() {
        return atomApplications.size();
    }

    /**
     * Returns number of completed atom application envelopes.
     *
     * @return number of completed atom application envelopes
     */
    public int getAtomHandoffCount() {
        return getAtomApplicationCount();
    }

    /**
     * Returns number of completed return application envelopes.
     *
     * @return number of completed return application envelopes
     */
    public int getReturnApplicationCount() {
        return returnApplications.size();
    }

    /**
     * Returns number of completed assignment application envelopes.
     *
     * @return number of completed assignment application envelopes
     */
    public int getAssignmentApplicationCount() {
        return assignmentApplications.size();
    }

    /**
     * Returns number of completed assignment application envelopes.
     *
     * @return number of completed assignment application envelopes
     */
    public int getAssignmentHandoffCount() {
        return getAssignmentApplicationCount();
    }

    /**
     * Returns number of completed increment application envelopes.
     *
     * @return number of completed increment application envelopes
     */
    public int getIncrementApplicationCount() {
        return incrementApplications.size();
    }

    /**
     * Returns number of completed variable-definition application envelopes.
     *
     * @return number of completed variable-definition application envelopes
     */
    public int getVariableDefApplicationCount() {
        return variableDefApplications.size();
    }

    /**
     * Returns number of completed guarded application envelopes for one operation.
     *
     * @param operation the operation to count
     * @return number of completed guarded application envelopes for the operation
     */
    public int getCompletedApplicationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Switching on a null enum reference would throw NullPointerException, so the null check
        // wraps the switch expression. Only these five operations are counted. Any other constant
        // reaches the default branch and throws AssertionError, and every per-operation query
        // below inherits that behaviour.
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
            case EMIT_ASSIGNMENT:
                return getAssignmentApplicationCount();
            case EMIT_RETURN:
                return getReturnApplicationCount();
            case EMIT_INCREMENT:
                return getIncrementApplicationCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefApplicationCount();
            case EMIT_ATOM:
                return getAtomApplicationCount();
            default:
                throw new AssertionError("Unhandled operation " + operation);
        }
    }

    /**
     * Returns number of completed guarded application envelopes for one operation.
     *
     * @param operation the operation to count
     * @return number of completed guarded application envelopes for the operation
     */
    public int getCompletedHandoffCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCompletedApplicationCount(operation);
    }

    /**
     * Returns number of completed guarded application envelopes.
     *
     * @return number of completed guarded application envelopes
     */
    public int getCompletedHandoffCount() {
        return getCompletedApplicationCount();
    }

    /**
     * Returns whether at least one guarded application completed.
     *
     * @return true when at least one guarded application completed
     */
    public boolean hasCompletedApplications() {
        return getCompletedApplicationCount() > 0;
    }

    /**
     * Returns whether at least one guarded application completed.
     *
     * @return true when at least one guarded application completed
     */
    public boolean hasCompletedHandoffs() {
        return hasCompletedApplications();
    }

    /**
     * Returns whether at least one atom application completed.
     *
     * @return true when at least one atom application completed
     */
    public boolean hasAtomApplications() {
        return getAtomApplicationCount() > 0;
    }

    /**
     * Returns whether at least one atom application completed.
     *
     * @return true when at least one atom application completed
     */
    public boolean hasAtomHandoffs() {
        return hasAtomApplications();
    }

    /**
     * Returns whether at least one return application completed.
     *
     * @return true when at least one return application completed
     */
    public boolean hasReturnApplications() {
        return getReturnApplicationCount() > 0;
    }

    /**
     * Returns whether at least one assignment application completed.
     *
     * @return true when at least one assignment application completed
     */
    public boolean hasAssignmentApplications() {
        return getAssignmentApplicationCount() > 0;
    }

    /**
     * Returns whether at least one assignment application completed.
     *
     * @return true when at least one assignment application completed
     */
    public boolean hasAssignmentHandoffs() {
        return hasAssignmentApplications();
    }

    /**
     * Returns whether at least one increment application completed.
     *
     * @return true when at least one increment application completed
     */
    public boolean hasIncrementApplications() {
        return getIncrementApplicationCount() > 0;
    }

    /**
     * Returns whether at least one variable-definition application completed.
     *
     * @return true when at least one variable-definition application completed
     */
    public boolean hasVariableDefApplications() {
        return getVariableDefApplicationCount() > 0;
    }

    /**
     * Returns whether at least one guarded application for an operation completed.
     *
     * @param operation the operation to check
     * @return true when at least one guarded application for the operation completed
     */
    public boolean hasCompletedApplications(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCompletedApplicationCount(operation) > 0;
    }

    /**
     * Returns whether at least one guarded application for an operation completed.
     *
     * @param operation the operation to check
     * @return true when at least one guarded application for the operation completed
     */
    public boolean hasCompletedHandoffs(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return hasCompletedApplications(operation);
    }

    /**
     * Returns whether every stage finalization produced a completed application handoff.
     *
     * @return true when every stage finalization was completed
     */
    public boolean completedEveryStageFinalization() {
        // Compares against every stage finalization, including those skipped by the readiness
        // gate. For example, three finalizations in a stage that is not ready give 0 against 3,
        // which is false.
        return getCompletedApplicationCount() == stageFinalizationResult.getFinalizationCount();
    }

    /**
     * Returns whether every application handoff for an operation completed.
     *
     * @param operation the operation to check
     * @return true when every application handoff for the operation completed
     */
    public boolean completedEveryStageFinalization(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Compares against the stage's count for the same operation. It is true for an operation
        // with no finalizations. When the stage is not ready, it is false for any operation that
        // has some.
        return getCompletedApplicationCount(operation)
                == stageFinalizationResult.getFinalizationCount(operation);
    }

    /**
     * Returns whether the stage finalization was ready and every finalization
     * was completed.
     *
     * @return true when application handoff completion is ready
     */
    public boolean readyForCommitAppMutationApplicationCompletion() {
        // This readiness check is not redundant. With zero finalizations and a stage that is not
        // ready, the counts compare 0 to 0, so completedEveryStageFinalization is true. Only this
        // check makes the result false in that case.
        return stageFinalizationResult.readyForCommitAppMutationApplicationStageFinalization()
                && completedEveryStageFinalization();
    }

    /**
     * Returns whether completion is ready for one handoff operation.
     *
     * @param operation the operation to check
     * @return true when completion is ready for the operation
     */
    public boolean readyForCommitAppMutationApplicationCompletion(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Per-operation form of the readiness rule. The stage must be ready for this operation,
        // and every finalization of that operation must have a completed record.
        return stageFinalizationResult.readyForCommitAppMutationApplicationStageFinalization(operation)
                && completedEveryStageFinalization(operation);
    }

    /**
     * Returns whether the compatibility source fallback is still required.
     *
     * @return true when fallback is still required
     */
    public boolean requiresCompatibilitySourceFallback() {
        // Fallback is required whenever the stage itself asks for it or completion is not fully
        // ready. A stage that is not ready therefore always requires fallback here.
        return stageFinalizationResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationCompletion();
    }
}
