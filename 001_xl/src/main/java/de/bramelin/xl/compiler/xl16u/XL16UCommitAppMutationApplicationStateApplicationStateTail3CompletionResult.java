/*
 * Builds the tail3 handoff-completion stage from a tail3 finalization result. Finalized outputs
 * are turned into completed handoffs once, at construction, and the class then answers count,
 * presence and readiness questions about them. The constructor null-checks its input, then passes
 * the finalized outputs and the finalization readiness flag to the record helper; the list it gets
 * back is fixed for the object's life. Readiness needs the finalization stage to be ready and the
 * handoff count to match the finalized-output count, overall or for one operation. The fallback
 * flag is derived from the upstream flag plus this readiness.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

/**
 * XL16U guarded mutation-completion result (tail3 completion). It holds one
 * completed handoff per finalized output of a ready tail3 finalization result.
 */
final class XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult {

    /**
     * XL16U guarded mutation-completion mode.
     */
    public enum CompletionMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL3_HANDOFF_COMPLETION
    }

    private final XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult finalizationResult;
    /**
     * Built once in the constructor; getCompletedHandoffs returns this same list.
     */
    private final List<CompletedStageHandoff> completedHandoffs;

    static XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult fromFinalizationResult(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult finalizationResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult(finalizationResult);
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult finalizationResult) {
        // The check comes first because createCompletedHandoffs dereferences the same parameter
        // directly.
        this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
        this.completedHandoffs = createCompletedHandoffs(finalizationResult);
    }

    private static List<CompletedStageHandoff> createCompletedHandoffs(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult finalizationResult) {
        // The upstream finalization readiness goes to the helper along with the finalized outputs.
        // Each output the helper maps becomes one handoff through fromFinalization.
        return XL16UCommitAppStateTailOperationRecords.mapReadyRecords(
                finalizationResult.readyForCommitAppMutationApplicationStateApplicationStateTail3Finalization(),
                finalizationResult.getFinalizedOutputs(),
                new XL16UCommitAppStateTailOperationRecords.RecordMapper<
                        XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult.FinalizedStageOutput,
                        CompletedStageHandoff>() {
                    @Override
                    public CompletedStageHandoff map(
                            XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult.FinalizedStageOutput finalization) {
                        return CompletedStageHandoff.fromFinalization(finalization);
                    }
                });
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult getFinalizationResult() {
        return finalizationResult;
    }

    public List<CompletedStageHandoff> getCompletedHandoffs() {
        return completedHandoffs;
    }

    public CompletedStageHandoff getFirstCompletedHandoff() {
        // Returns null instead of throwing when the list is empty, so callers must check for null.
        return completedHandoffs.isEmpty() ? null : completedHandoffs.get(0);
    }

    public int getCompletedHandoffCount() {
        return completedHandoffs.size();
    }

    /**
     * Per-operation count. It matches on the operation each handoff reports, which
     * CompletedStageHandoff takes from its finalized output.
     */
    public int getCompletedHandoffCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.countOperation(completedHandoffs, operation);
    }

    public boolean hasCompletedHandoffs() {
        return XL16UCommitAppStateTailOperationRecords.hasRecords(completedHandoffs);
    }

    public boolean hasCompletedHandoffs(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.hasOperation(completedHandoffs, operation);
    }

    /**
     * Compares this stage's handoff count with the upstream finalized-output count. For example, 3
     * finalized outputs mapped into 3 handoffs gives the helper 3 and 3.
     */
    public boolean completedEveryFinalizedOutput() {
        return XL16UCommitAppStateTailOperationRecords.countMatches(
                getCompletedHandoffCount(),
                finalizationResult.getFinalizedOutputCount());
    }

    public boolean completedEveryFinalizedOutput(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.countMatches(
                getCompletedHandoffCount(operation),
                finalizationResult.getFinalizedOutputCount(operation));
    }

    /**
     * Readiness chains upward: it needs the finalization stage to report ready and the counts to
     * match, and finalization readiness in turn depends on the output stage.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail3HandoffCompletion() {
        return finalizationResult.readyForCommitAppMutationApplicationStateApplicationStateTail3Finalization()
                && completedEveryFinalizedOutput();
    }

    /**
     * Same chain restricted to one operation, using the finalization stage's per-operation
     * readiness and counts.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail3HandoffCompletion(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return finalizationResult.readyForCommitAppMutationApplicationStateApplicationStateTail3Finalization(
                operation)
                && completedEveryFinalizedOutput(operation);
    }

    /**
     * Combines the upstream fallback flag with this stage's overall readiness; the per-operation
     * readiness is not consulted here.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UCommitAppStateTailOperationRecords.requiresFallback(
                finalizationResult.requiresCompatibilitySourceFallback(),
                readyForCommitAppMutationApplicationStateApplicationStateTail3HandoffCompletion());
    }

    /**
     * Completed guarded mutation-handoff view over one finalized guarded mutation
     * record.
     */
    public static final class CompletedStageHandoff implements XL16UCommitAppStateTailOperationRecords.OperationRecord {

        /**
         * The wrapped finalized output. Every AST, token, text, child, operation and slice getter
         * below reads from it on each call.
         */
        private final XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult.FinalizedStageOutput finalization;
        private final String completionId;
        private final CompletionMode completionMode;

        /**
         * Private, so handoffs are created only inside the outer class, by the mapper in
         * createCompletedHandoffs.
         */
        private static CompletedStageHandoff fromFinalization(
                XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult.FinalizedStageOutput finalization) {
            return new CompletedStageHandoff(finalization);
        }

        private CompletedStageHandoff(
                XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult.FinalizedStageOutput finalization) {
            this.finalization = XL16UContracts.requireNotNull(finalization, "finalization");
            // The enum has a single constant, so every handoff carries the same mode.
            this.completionMode = CompletionMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL3_HANDOFF_COMPLETION;
            // Ids chain by suffix: a finalization id F becomes
            // F#commitAppApplicationStateApplicationStateTail3HandoffComplete, and the guarded
            // mutation stage appends its own suffix to that.
            this.completionId = finalization.getFinalizationId() + "#commitAppApplicationStateApplicationStateTail3HandoffComplete";
        }

        public XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult.FinalizedStageOutput getFinalization() {
            return finalization;
        }

        public String getCompletionId() {
            return completionId;
        }

        public CompletionMode getCompletionMode() {
            return completionMode;
        }

        public String getTargetBackendNodeKind() {
            return finalization.getTargetBackendNodeKind();
        }

        public AST getCompletionAst() {
            return finalization.getFinalizedAst();
        }

        public int getCompletionTokenType() {
            return finalization.getFinalizedTokenType();
        }

        public String getCompletionText() {
            return finalization.getFinalizedText();
        }

        public AST getCompletionFirstChild() {
            return finalization.getFinalizedFirstChild();
        }

        public int getCompletionChildCount() {
            return finalization.getFinalizedChildCount();
        }

        @Override
        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return finalization.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return finalization.getSlice();
        }

        /**
         * Always true; it marks the record kind and tests nothing.
         */
        public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail3HandoffCompletion() {
            return true;
        }
    }
}
