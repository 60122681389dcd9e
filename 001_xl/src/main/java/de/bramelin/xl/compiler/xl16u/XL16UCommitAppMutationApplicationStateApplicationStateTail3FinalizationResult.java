/*
 * Turns the outputs of a tail3 output result into finalized outputs once, at construction, and
 * reports counts, presence and readiness over them. After a null check, the record helper receives
 * the output result's outputs and its output readiness, and maps each record it handles through
 * FinalizedStageOutput.fromOutput. Readiness needs the output stage to be ready and the finalized
 * count to equal the output count, overall or per operation. The completion stage built on this
 * result reads both that readiness and the finalized outputs.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

/**
 * XL16U finalization result (tail3 finalization). It holds one finalized
 * output per output of a ready tail3 output result.
 */
final class XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult {

    /**
     * XL16U finalization mode.
     */
    public enum FinalizationMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL3_FINALIZATION
    }

    private final XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult outputResult;
    /**
     * Fixed after construction; getFinalizedOutputs hands out this same list.
     */
    private final List<FinalizedStageOutput> finalizedOutputs;

    static XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult fromOutputResult(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult outputResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult(outputResult);
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult outputResult) {
        // Checked before createFinalizedOutputs runs, since that method dereferences the parameter
        // directly.
        this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
        this.finalizedOutputs = createFinalizedOutputs(outputResult);
    }

    private static List<FinalizedStageOutput> createFinalizedOutputs(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult outputResult) {
        // The output stage's readiness flag travels with its outputs into the helper. The mapper
        // is the only place finalized outputs are created.
        return XL16UCommitAppStateTailOperationRecords.mapReadyRecords(
                outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail3Output(),
                outputResult.getOutputs(),
                new XL16UCommitAppStateTailOperationRecords.RecordMapper<
                        XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult.StageOutput,
                        FinalizedStageOutput>() {
                    @Override
                    public FinalizedStageOutput map(
                            XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult.StageOutput output) {
                        return FinalizedStageOutput.fromOutput(output);
                    }
                });
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult getOutputResult() {
        return outputResult;
    }

    public List<FinalizedStageOutput> getFinalizedOutputs() {
        return finalizedOutputs;
    }

    public FinalizedStageOutput getFirstFinalizedOutput() {
        // Returns null when nothing was finalized, for example when the helper produced an empty
        // list.
        return finalizedOutputs.isEmpty() ? null : finalizedOutputs.get(0);
    }

    public int getFinalizedOutputCount() {
        return finalizedOutputs.size();
    }

    /**
     * Counts by the operation each finalized output reports, which FinalizedStageOutput delegates
     * to its wrapped output.
     */
    public int getFinalizedOutputCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.countOperation(finalizedOutputs, operation);
    }

    public boolean hasFinalizedOutputs() {
        return XL16UCommitAppStateTailOperationRecords.hasRecords(finalizedOutputs);
    }

    public boolean hasFinalizedOutputs(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.hasOperation(finalizedOutputs, operation);
    }

    /**
     * Compares the finalized count with the upstream output count. With 2 outputs, both finalized,
     * the helper compares 2 with 2.
     */
    public boolean finalizedEveryOutput() {
        return XL16UCommitAppStateTailOperationRecords.countMatches(
                getFinalizedOutputCount(),
                outputResult.getOutputCount());
    }

    public boolean finalizedEveryOutput(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.countMatches(
                getFinalizedOutputCount(operation),
                outputResult.getOutputCount(operation));
    }

    /**
     * True only if the output stage is ready and the counts agree. The completion stage requires
     * this in turn, so a failure here blocks every later tail3 stage.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail3Finalization() {
        return outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail3Output()
                && finalizedEveryOutput();
    }

    /**
     * Per-operation variant, built from the output stage's per-operation readiness and the
     * per-operation counts.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail3Finalization(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail3Output(operation)
                && finalizedEveryOutput(operation);
    }

    /**
     * Derived from the upstream fallback flag and the overall readiness above; the per-operation
     * overload is not used.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UCommitAppStateTailOperationRecords.requiresFallback(
                outputResult.requiresCompatibilitySourceFallback(),
                readyForCommitAppMutationApplicationStateApplicationStateTail3Finalization());
    }

    /**
     * Finalized output view over one guarded mutation output.
     */
    public static final class FinalizedStageOutput implements XL16UCommitAppStateTailOperationRecords.OperationRecord {

        /**
         * The wrapped output; the AST, token, text, child, operation and slice getters all
         * delegate to it.
         */
        private final XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult.StageOutput output;
        private final String finalizationId;
        private final FinalizationMode finalizationMode;

        private static FinalizedStageOutput fromOutput(
                XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult.StageOutput output) {
            return new FinalizedStageOutput(output);
        }

        private FinalizedStageOutput(
                XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult.StageOutput output) {
            this.output = XL16UContracts.requireNotNull(output, "output");
            // The single enum constant means every finalized output shares this mode.
            this.finalizationMode = FinalizationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL3_FINALIZATION;
            // An output id O yields O#commitAppApplicationStateApplicationStateTail3Finalized,
            // which becomes the prefix of the completion id built from it.
            this.finalizationId = output.getOutputId() + "#commitAppApplicationStateApplicationStateTail3Finalized";
        }

        public XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult.StageOutput getOutput() {
            return output;
        }

        public String getFinalizationId() {
            return finalizationId;
        }

        public FinalizationMode getFinalizationMode() {
            return finalizationMode;
        }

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

        @Override
        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return output.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return output.getSlice();
        }

        /**
         * Constant true, identifying the record kind.
         */
        public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail3Finalization() {
            return true;
        }
    }
}
