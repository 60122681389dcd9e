/*
 * Turns each applied mutation of a tail-4 stage result into a StageOutput, which re-exposes that
 * mutation's AST, token, text, slice and operation under output-oriented names and adds an output
 * id. The list is built once in the constructor through the shared operation-record helper, with
 * the stage's own readiness passed alongside the applied mutations. Counting, presence and
 * readiness queries then work either over all outputs or filtered by one operation. Readiness
 * chains upward: this result is ready only when the stage result is ready and the output count
 * matches the applied-mutation count.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

@Deprecated
final class XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult {

    private final XL16UCommitAppMutationApplicationStateApplicationStateTail4Result stageResult;
    /**
     * Built once in the constructor from the stage result; every count, presence and readiness
     * query here reads this list.
     */
    private final List<StageOutput> outputs;

    /**
     * Has a single constant, and every StageOutput is given it in its constructor.
     */
    public enum OutputMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL4_OUTPUT,
    }

    static XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult fromStageResult(
            XL16UCommitAppMutationApplicationStateApplicationStateTail4Result stageResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult(stageResult);
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult(
            XL16UCommitAppMutationApplicationStateApplicationStateTail4Result stageResult) {
        this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
        this.outputs = createOutputs(stageResult);
    }

    /**
     * Hands the stage result's readiness flag and its applied mutations to mapReadyRecords, with
     * an anonymous mapper that wraps one AppliedStageMutation in one StageOutput per call. The
     * flag comes from the stage result here, whereas the tail-4 result passes the constant true
     * when building its own list.
     */
    private static List<StageOutput> createOutputs(
            XL16UCommitAppMutationApplicationStateApplicationStateTail4Result stageResult) {
        return XL16UCommitAppStateTailOperationRecords.mapReadyRecords(
                stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail4(),
                stageResult.getAppliedMutations(),
                new XL16UCommitAppStateTailOperationRecords.RecordMapper<
                        XL16UCommitAppMutationApplicationStateApplicationStateTail4Result.AppliedStageMutation,
                        StageOutput>() {
                    @Override
                    public StageOutput map(
                            XL16UCommitAppMutationApplicationStateApplicationStateTail4Result.AppliedStageMutation appliedMutation) {
                        return StageOutput.fromAppliedMutation(appliedMutation);
                    }
                });
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail4Result getStageResult() {
        return stageResult;
    }

    public List<StageOutput> getOutputs() {
        return outputs;
    }

    /**
     * Returns null rather than throwing when there are no outputs, so callers must check for null.
     */
    public StageOutput getFirstOutput() {
        return outputs.isEmpty() ? null : outputs.get(0);
    }

    public int getOutputCount() {
        return outputs.size();
    }

    public int getOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.countOperation(outputs, operation);
    }

    public boolean hasOutputs() {
        return XL16UCommitAppStateTailOperationRecords.hasRecords(outputs);
    }

    public boolean hasOutputs(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.hasOperation(outputs, operation);
    }

    /**
     * Compares the total output count with the stage result's total applied-mutation count through
     * countMatches; three applied mutations mapped into three outputs, for example, give the
     * counts 3 and 3.
     */
    public boolean producedOutputForEveryAppliedMutation() {
        return XL16UCommitAppStateTailOperationRecords.countMatches(
                getOutputCount(),
                stageResult.getAppliedMutationCount());
    }

    public boolean producedOutputForEveryAppliedMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.countMatches(
                getOutputCount(operation),
                stageResult.getAppliedMutationCount(operation));
    }

    /**
     * Needs the stage result to report itself ready and the counts to match; the && skips the
     * count check once the stage is not ready.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail4Output() {
        return stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail4()
                && producedOutputForEveryAppliedMutation();
    }

    /**
     * Same chain restricted to one operation: the stage's per-operation readiness first, then the
     * per-operation counts of outputs and applied mutations.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail4Output(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail4(operation)
                && producedOutputForEveryAppliedMutation(operation);
    }

    /**
     * Passes the upstream stage's fallback flag together with this output's own readiness to
     * requiresFallback, so the answer depends on both the tail-4 result and whether its outputs
     * line up.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UCommitAppStateTailOperationRecords.requiresFallback(
                stageResult.requiresCompatibilitySourceFallback(),
                readyForCommitAppMutationApplicationStateApplicationStateTail4Output());
    }

    /**
     * Wraps one applied mutation; the AST, token, text, child, operation, slice and backend-kind
     * getters all forward to it, and only the id and mode are computed here.
     */
    public static final class StageOutput implements XL16UCommitAppStateTailOperationRecords.OperationRecord {
        private final XL16UCommitAppMutationApplicationStateApplicationStateTail4Result.AppliedStageMutation appliedMutation;
        private final String outputId;
        private final OutputMode outputMode;

        private static StageOutput fromAppliedMutation(
                XL16UCommitAppMutationApplicationStateApplicationStateTail4Result.AppliedStageMutation appliedMutation) {
            return new StageOutput(appliedMutation);
        }

        private StageOutput(
                XL16UCommitAppMutationApplicationStateApplicationStateTail4Result.AppliedStageMutation appliedMutation) {
            this.appliedMutation = XL16UContracts.requireNotNull(appliedMutation, "appliedMutation");
            this.outputMode = OutputMode
                    .XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL4_OUTPUT;
            // Appends a fixed suffix to the application id, which is itself the mutation id plus a
            // suffix. A mutation id of m1 gives
            // m1#commitAppApplicationStateApplicationStateTail4Applied#commitAppApplicationStateApplicationStateTail4Output.
            this.outputId = appliedMutation.getApplicationId() + "#commitAppApplicationStateApplicationStateTail4Output";
        }

        public XL16UCommitAppMutationApplicationStateApplicationStateTail4Result.AppliedStageMutation
                getAppliedMutation() {
            return appliedMutation;
        }

        public String getOutputId() {
            return outputId;
        }

        public OutputMode getOutputMode() {
            return outputMode;
        }

        public String getTargetBackendNodeKind() {
            return appliedMutation.getTargetBackendNodeKind();
        }

        public AST getOutputAst() {
            return appliedMutation.getApplicationAst();
        }

        public int getOutputTokenType() {
            return appliedMutation.getApplicationTokenType();
        }

        public String getOutputText() {
            return appliedMutation.getApplicationText();
        }

        public AST getOutputFirstChild() {
            return appliedMutation.getApplicationFirstChild();
        }

        public int getOutputChildCount() {
            return appliedMutation.getApplicationChildCount();
        }

        @Override
        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return appliedMutation.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return appliedMutation.getSlice();
        }

        /**
         * Constant marker: every StageOutput answers true, whatever its mutation.
         */
        public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail4Output() {
            return true;
        }

    }

}
