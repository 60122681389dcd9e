/*
 * Turns the applied mutations of a state tail 3 result into StageOutput records and answers count
 * and readiness questions about them. The constructor derives the output list once by handing
 * mapReadyRecords the stage's readiness flag, its applied mutations and a mapper; the list is
 * stored and never rebuilt. StageOutput wraps one applied mutation, reads its AST, text, token
 * type, operation and slice through it, and adds only an output id and a fixed mode. The readiness
 * checks combine the stage's own readiness with a comparison of the output count against the
 * applied-mutation count, either overall or for one operation.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

final class XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult {
    /**
     * Has a single constant, so every StageOutput carries the same mode.
     */
    public enum OutputMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL3_OUTPUT
    }

    private final XL16UCommitAppMutationApplicationStateApplicationStateTail3Result stageResult;
    private final List<StageOutput> outputs;

    static XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult fromStageResult(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3Result stageResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult(stageResult);
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3Result stageResult) {
        this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
        // Reads this.stageResult, so it must run after that field is assigned. The outputs list is
        // fixed from this point on.
        this.outputs = createOutputs(this.stageResult);
    }

    private static List<StageOutput> createOutputs(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3Result stageResult) {
        // The first argument is the stage's tail 3 readiness, whereas the stage result's own
        // mapping passes a fixed true. Each payload the helper hands to the mapper becomes a
        // StageOutput.
        return XL16UCommitAppStateTailOperationRecords.mapReadyRecords(stageResult.
                readyForCommitAppMutationApplicationStateApplicationStateTail3(), stageResult.
                getAppliedMutations(),
                new XL16UCommitAppStateTailOperationRecords.RecordMapper<
                        XL16UCommitAppMutationApplicationStateApplicationStateTail3Result.AppliedStageMutation,
                        StageOutput>() {
                    @Override
                    public StageOutput map(
                            XL16UCommitAppMutationApplicationStateApplicationStateTail3Result.AppliedStageMutation payload) {
                        return StageOutput.fromAppliedMutation(payload);
                    }
                });
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail3Result getStageResult() {
        return stageResult;
    }

    public List<StageOutput> getOutputs() {
        return outputs;
    }

    /**
     * Returns null when there are no outputs instead of throwing, so callers must check before
     * using the result.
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

    public boolean hasOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.hasOperation(outputs, operation);
    }

    /**
     * Compares the total output count with the stage's applied-mutation count through
     * countMatches. For example, three applied mutations that yielded three outputs give the pair
     * (3, 3).
     */
    public boolean producedOutputForEveryAppliedMutation() {
        return XL16UCommitAppStateTailOperationRecords.countMatches(getOutputCount(),
                stageResult.getAppliedMutationCount());
    }

    /**
     * Does the same comparison, with both sides counted for the given operation only.
     */
    public boolean producedOutputForEveryAppliedMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.countMatches(getOutputCount(operation),
                stageResult.getAppliedMutationCount(operation));
    }

    /**
     * The stage readiness is checked first and && short-circuits, so when the stage is not ready
     * the output-count comparison is never evaluated.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail3Output() {
        return stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail3()
                && producedOutputForEveryAppliedMutation();
    }

    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail3Output(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail3(operation)
                && producedOutputForEveryAppliedMutation(operation);
    }

    /**
     * Passes the stage's own fallback flag, together with this object's readiness, to
     * requiresFallback. The fallback decision therefore chains from the guarded mutation result,
     * through the stage result, to here.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UCommitAppStateTailOperationRecords.requiresFallback(
                stageResult.requiresCompatibilitySourceFallback(),
                readyForCommitAppMutationApplicationStateApplicationStateTail3Output());
    }

    /**
     * Implements OperationRecord, the type that the operation-based count and presence helpers
     * accept. Its getOperation forwards to the applied mutation.
     */
    public static final class StageOutput
            implements XL16UCommitAppStateTailOperationRecords.OperationRecord {
        private final XL16UCommitAppMutationApplicationStateApplicationStateTail3Result.AppliedStageMutation appliedMutation;
        private final String outputId;
        private final OutputMode outputMode;

        private static StageOutput fromAppliedMutation(
                XL16UCommitAppMutationApplicationStateApplicationStateTail3Result.AppliedStageMutation mutation) {
            return new StageOutput(mutation);
        }

        private StageOutput(
                XL16UCommitAppMutationApplicationStateApplicationStateTail3Result.AppliedStageMutation mutation) {
            this.appliedMutation = XL16UContracts.requireNotNull(mutation, "appliedMutation");
            this.outputMode = OutputMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL3_OUTPUT;
            // Appends a fixed suffix to the applied mutation's id. For example, guarded mutation
            // id m1 becomes m1#commitAppApplicationStateApplicationStateTail3Applied, and then
            // m1#commitAppApplicationStateApplicationStateTail3Applied#commitAppApplicationStateApplicationStateTail3Output.
            this.outputId = mutation.getApplicationId()
                    + "#commitAppApplicationStateApplicationStateTail3Output";
        }

        public XL16UCommitAppMutationApplicationStateApplicationStateTail3Result.AppliedStageMutation getAppliedMutation() {
            return appliedMutation;
        }

        public String getOutputId() {
            return outputId;
        }

        public OutputMode getOutputMode() {
            return outputMode;
        }

        /**
         * These getters keep no values of their own. Each reads through the applied mutation,
         * which in turn reads through its guarded mutation.
         */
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
         * A constant true; nothing about the wrapped mutation is checked.
         */
        public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail3Output() {
            return true;
        }
    }
}
