/*
 * Builds finalized outputs from a tail-2 snapshot result and, in a second step, completed handoffs
 * from those finalized outputs. fromOutputResult gives an instance with finalized outputs and no
 * handoffs. fromFinalizationResult takes such an instance, reuses its snapshot result, keeps it as
 * the finalization result and adds one handoff per finalized output of that earlier instance. The
 * readiness checks stack: output readiness of the snapshot, then finalization of every output,
 * then completion of every finalized output. FinalizedStageOutput and CompletedStageHandoff each
 * wrap the previous layer, extend its id with a suffix and forward the AST, token, text, child,
 * operation and slice queries down to it.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Completion/finalization surface over the XL16U commit-app
 * application-state application tail-2 snapshot result.
 */
final class XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult {
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult outputResult;
    /**
     * Null for instances made by fromOutputResult; for instances made by fromFinalizationResult it
     * is the earlier instance whose finalized outputs the handoffs wrap.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult finalizationResult;
    private final List<FinalizedStageOutput> finalizedOutputs;
    private final List<CompletedStageHandoff> completedHandoffs;

    static XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult fromOutputResult(
            XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult outputResult) {
        // Starts the chain with no finalization result and an empty handoff list, so handoff
        // completion can only hold here when there are also 0 finalized outputs.
        return new XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult(outputResult, null, Collections.emptyList());
    }

    static XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult fromFinalizationResult(
            XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult finalizationResult) {
        XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult required =
                XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
        // The snapshot result is taken from the earlier instance, and the constructor builds a
        // fresh finalized list from it, so the handoffs wrap the earlier instance's
        // FinalizedStageOutput objects while getFinalizedOutputs returns new ones with the same
        // ids.
        return new XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult(
                required.getOutputResult(), required, createCompletedHandoffs(required));
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult(
            XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult outputResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult finalizationResult,
            List<CompletedStageHandoff> completedHandoffs) {
        this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
        this.finalizationResult = finalizationResult;
        // Finalized outputs are rebuilt from the snapshot result in both factory paths.
        finalizedOutputs = createFinalizedOutputs(outputResult);
        // Copied and wrapped unmodifiable, so the mutable list from createCompletedHandoffs and
        // the shared empty list from fromOutputResult are both stored the same way.
        this.completedHandoffs = Collections.unmodifiableList(
                new ArrayList<CompletedStageHandoff>(XL16UContracts.requireNotNull(completedHandoffs, "completedHandoffs")));
    }

    private static List<FinalizedStageOutput> createFinalizedOutputs(
            XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult outputResult) {
        ArrayList<FinalizedStageOutput> finalized = new ArrayList<FinalizedStageOutput>();
        // Finalizes only when the whole snapshot is ready for output; otherwise the list is empty,
        // which also makes per-operation finalized counts 0 even for an operation the snapshot
        // reports as ready.
        if (outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail2Output()) {
            for (XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult.StageOutput output : outputResult.getOutputs()) {
                finalized.add(FinalizedStageOutput.fromOutput(output));
            }
        }
        return Collections.unmodifiableList(finalized);
    }

    private static List<CompletedStageHandoff> createCompletedHandoffs(
            XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult finalizationResult) {
        ArrayList<CompletedStageHandoff> completed = new ArrayList<CompletedStageHandoff>();
        // Handoffs are made only when the earlier instance was ready for finalization; otherwise
        // the second instance has 0 handoffs.
        if (finalizationResult.readyForCommitAppMutationApplicationStateApplicationStateTail2Finalization()) {
            for (FinalizedStageOutput output : finalizationResult.getFinalizedOutputs()) {
                completed.add(CompletedStageHandoff.fromFinalizedOutput(output));
            }
        }
        // Left mutable here because the constructor copies it.
        return completed;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult getOutputResult() {
        return outputResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult getFinalizationResult() {
        return finalizationResult;
    }

    public List<FinalizedStageOutput> getFinalizedOutputs() {
        return finalizedOutputs;
    }

    public FinalizedStageOutput getFirstFinalizedOutput() {
        // Returns null instead of throwing when there are no finalized outputs;
        // getFirstCompletedHandoff does the same for handoffs.
        return finalizedOutputs.isEmpty() ? null : finalizedOutputs.get(0);
    }

    public int getFinalizedOutputCount() {
        return finalizedOutputs.size();
    }

    public List<CompletedStageHandoff> getCompletedHandoffs() {
        return completedHandoffs;
    }

    public CompletedStageHandoff getFirstCompletedHandoff() {
        return completedHandoffs.isEmpty() ? null : completedHandoffs.get(0);
    }

    public int getCompletedHandoffCount() {
        return completedHandoffs.size();
    }

    /**
     * Counts by reference equality of the operation in a linear scan, after checking the operation
     * with XL16UContracts.requireNotNull; getCompletedHandoffCount below counts handoffs the same
     * way.
     */
    public int getFinalizedOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
                XL16UContracts.requireNotNull(operation, "operation");
        int count = 0;
        for (FinalizedStageOutput output : finalizedOutputs) {
            if (output.getOperation() == required) {
                count++;
            }
        }
        return count;
    }

    public int getCompletedHandoffCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
                XL16UContracts.requireNotNull(operation, "operation");
        int count = 0;
        for (CompletedStageHandoff handoff : completedHandoffs) {
            if (handoff.getOperation() == required) {
                count++;
            }
        }
        return count;
    }

    public boolean hasFinalizedOutputs() {
        return getFinalizedOutputCount() > 0;
    }

    public boolean hasCompletedHandoffs() {
        return getCompletedHandoffCount() > 0;
    }

    public boolean hasFinalizedOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getFinalizedOutputCount(operation) > 0;
    }

    public boolean hasCompletedHandoffs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCompletedHandoffCount(operation) > 0;
    }

    public boolean finalizedEveryOutput() {
        // A count comparison: with 2 snapshot outputs and a ready snapshot there are 2 finalized
        // outputs and this is true; with a non-ready snapshot it holds only if the snapshot
        // reports 0 outputs.
        return getFinalizedOutputCount() == outputResult.getOutputCount();
    }

    public boolean finalizedEveryOutput(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getFinalizedOutputCount(operation) == outputResult.getOutputCount(operation);
    }

    public boolean completedEveryFinalizedOutput() {
        // On an instance from fromOutputResult there are 0 handoffs, so this is true only when
        // there are also 0 finalized outputs.
        return getCompletedHandoffCount() == getFinalizedOutputCount();
    }

    public boolean completedEveryFinalizedOutput(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCompletedHandoffCount(operation) == getFinalizedOutputCount(operation);
    }

    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail2Finalization() {
        // Needs the snapshot's output readiness as well as the count match, so a non-ready
        // snapshot never counts as finalized even with 0 outputs.
        return outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail2Output()
                && finalizedEveryOutput();
    }

    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail2Finalization(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail2Output(operation)
                && finalizedEveryOutput(operation);
    }

    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail2HandoffCompletion() {
        // Through the two steps: a ready snapshot with 2 outputs gives a first instance with 2
        // finalized outputs and 0 handoffs, so this is false; fromFinalizationResult on it gives 2
        // finalized outputs and 2 handoffs, so this is true.
        return readyForCommitAppMutationApplicationStateApplicationStateTail2Finalization()
                && completedEveryFinalizedOutput();
    }

    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail2HandoffCompletion(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return readyForCommitAppMutationApplicationStateApplicationStateTail2Finalization(operation)
                && completedEveryFinalizedOutput(operation);
    }

    public boolean requiresCompatibilitySourceFallback() {
        // Looks only at the snapshot's fallback and at finalization readiness; missing handoffs do
        // not by themselves require the fallback.
        return outputResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationStateApplicationStateTail2Finalization();
    }

    public enum FinalizationMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL2_FINALIZATION
    }

    public enum CompletionMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL2_HANDOFF_COMPLETION
    }

    public static final class FinalizedStageOutput {
        private final XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult.StageOutput output;
        private final String finalizationId;
        private final FinalizationMode finalizationMode;

        private static FinalizedStageOutput fromOutput(
                XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult.StageOutput output) {
            return new FinalizedStageOutput(output);
        }

        private FinalizedStageOutput(XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult.StageOutput output) {
            this.output = XL16UContracts.requireNotNull(output, "output");
            finalizationMode = FinalizationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL2_FINALIZATION;
            // Extends the snapshot output id, so output id X becomes
            // X#commitAppApplicationStateApplicationStateTail2Finalized.
            finalizationId = output.getOutputId() + "#commitAppApplicationStateApplicationStateTail2Finalized";
        }

        public XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult.StageOutput getOutput() {
            return output;
        }

        public String getFinalizationId() {
            return finalizationId;
        }

        public FinalizationMode getFinalizationMode() {
            return finalizationMode;
        }

        /**
         * Each getter below forwards to the wrapped snapshot output on every call, with nothing
         * cached.
         */
        public String getTargetBackendNodeKind() {
            return output.getTargetBackendNodeKind();
        }

        public AST getFinalizedAst() {
            return output.getOutputAst();
        }

        public int getFinalizedTokenType() {
            return output.getOutputTokenType();
        }

        public String getFinalizedText() {
            return output.getOutputText();
        }

        public AST getFinalizedFirstChild() {
            return output.getOutputFirstChild();
        }

        public int getFinalizedChildCount() {
            return output.getOutputChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return output.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return output.getSlice();
        }

        public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail2Finalization() {
            return true;
        }
    }

    public static final class CompletedStageHandoff {
        private final FinalizedStageOutput finalizedOutput;
        private final String completionId;
        private final CompletionMode completionMode;

        private static CompletedStageHandoff fromFinalizedOutput(FinalizedStageOutput finalizedOutput) {
            return new CompletedStageHandoff(finalizedOutput);
        }

        private CompletedStageHandoff(FinalizedStageOutput finalizedOutput) {
            this.finalizedOutput = XL16UContracts.requireNotNull(finalizedOutput, "finalizedOutput");
            completionMode = CompletionMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL2_HANDOFF_COMPLETION;
            // Extends the finalization id again, so output id X ends up as
            // X#commitAppApplicationStateApplicationStateTail2Finalized#commitAppApplicationStateApplicationStateTail2Completed.
            completionId = finalizedOutput.getFinalizationId()
                    + "#commitAppApplicationStateApplicationStateTail2Completed";
        }

        /**
         * Returns the same object as getFinalizedOutput.
         */
        public FinalizedStageOutput getFinalization() {
            return finalizedOutput;
        }

        public FinalizedStageOutput getFinalizedOutput() {
            return finalizedOutput;
        }

        public String getCompletionId() {
            return completionId;
        }

        public CompletionMode getCompletionMode() {
            return completionMode;
        }

        /**
         * These getters forward through the finalized output to the snapshot output, two layers
         * down, on each call.
         */
        public String getTargetBackendNodeKind() {
            return finalizedOutput.getTargetBackendNodeKind();
        }

        public AST getCompletionAst() {
            return finalizedOutput.getFinalizedAst();
        }

        public int getCompletionTokenType() {
            return finalizedOutput.getFinalizedTokenType();
        }

        public String getCompletionText() {
            return finalizedOutput.getFinalizedText();
        }

        public AST getCompletionFirstChild() {
            return finalizedOutput.getFinalizedFirstChild();
        }

        public int getCompletionChildCount() {
            return finalizedOutput.getFinalizedChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return finalizedOutput.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return finalizedOutput.getSlice();
        }

        public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail2Completion() {
            return true;
        }

        public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail2HandoffCompletion() {
            return true;
        }
    }
}
