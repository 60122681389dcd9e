/*
 * Turns the stage outputs of a commit-app application backend snapshot result into finalization
 * records, all computed once in the constructor. The full list is built first, and only when the
 * snapshot result reports its stage output ready. Each per-operation list is then filtered out of
 * it by membership in the snapshot's matching output list, so every group keeps the order of the
 * full list. Counts, emptiness checks and first-element lookups read these fixed lists, while the
 * readiness and fallback checks compare them with the snapshot result's own counts. Each nested
 * record passes its AST, token, text, child, operation and slice data through from the output it
 * wraps.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finalization result for the outputs of a commit-app application stage.
 *
 * <p>Outputs are finalized only when the stage output result is ready; they
 * are then grouped by operation. A compatibility source fallback is required
 * when the stage output requires one or when not every output has been
 * finalized.</p>
 */
final class XL16UCommitAppMutationApplicationStageCompletionResult {

    /**
     * Finalization mode recorded in every stage finalization.
     */
    public enum FinalizationMode {
        /**
         * Sole constant, so every finalization record carries the same mode.
         */
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STAGE_FINALIZATION
    }

    /**
     * Source of the outputs and of the counts and readiness flags that the checks below compare
     * against.
     */
    private final XL16UCommitAppMutationApplicationBackendSnapshotResult stageOutputResult;
    /**
     * Every finalization in output order; empty when the stage output was not ready. The five
     * lists below are subsets of it.
     */
    private final List<CommitAppMutationApplicationStageFinalization> finalizations;
    private final List<CommitAppMutationApplicationStageFinalization> atomFinalizations;
    private final List<CommitAppMutationApplicationStageFinalization> returnFinalizations;
    private final List<CommitAppMutationApplicationStageFinalization> assignmentFinalizations;
    private final List<CommitAppMutationApplicationStageFinalization> incrementFinalizations;
    private final List<CommitAppMutationApplicationStageFinalization> variableDefFinalizations;

    static XL16UCommitAppMutationApplicationStageCompletionResult fromStageOutputResult(
            XL16UCommitAppMutationApplicationBackendSnapshotResult stageOutputResult) {
        return new XL16UCommitAppMutationApplicationStageCompletionResult(stageOutputResult);
    }

    private XL16UCommitAppMutationApplicationStageCompletionResult(
            XL16UCommitAppMutationApplicationBackendSnapshotResult stageOutputResult) {
        this.stageOutputResult = XL16UContracts.requireNotNull(
                stageOutputResult,
                "stageOutputResult");
        // Assigned before the selections because each one filters this list; a blank final field
        // cannot be read before it is assigned.
        this.finalizations = createFinalizations(stageOutputResult);
        this.atomFinalizations = selectFinalizations(
                finalizations,
                stageOutputResult.getAtomOutputs());
        this.returnFinalizations = selectFinalizations(
                finalizations,
                stageOutputResult.getReturnOutputs());
        this.assignmentFinalizations = selectFinalizations(
                finalizations,
                stageOutputResult.getAssignmentOutputs());
        this.incrementFinalizations = selectFinalizations(
                finalizations,
                stageOutputResult.getIncrementOutputs());
        this.variableDefFinalizations = selectFinalizations(
                finalizations,
                stageOutputResult.getVariableDefOutputs());
    }

    /**
     * Wraps each output, in output order, into one finalization, but only when the snapshot result
     * is ready. Otherwise the list is empty, and the completeness check then holds only when the
     * snapshot reports zero outputs.
     */
    private static List<CommitAppMutationApplicationStageFinalization> createFinalizations(
            XL16UCommitAppMutationApplicationBackendSnapshotResult stageOutputResult) {
        ArrayList<CommitAppMutationApplicationStageFinalization> finalizations =
                new ArrayList<CommitAppMutationApplicationStageFinalization>();
        if (stageOutputResult.readyForCommitAppMutationApplicationStageOutput()) {
            for (XL16UCommitAppMutationApplicationBackendSnapshotResult
                    .CommitAppMutationApplicationStageOutput output
                    : stageOutputResult.getOutputs()) {
                finalizations.add(CommitAppMutationApplicationStageFinalization.fromOutput(output));
            }
        }
        return Collections.unmodifiableList(finalizations);
    }

    /**
     * Keeps the finalizations whose output appears in the given list, in finalization order.
     * Example: finalizations for outputs X, Y, Z and a selection [Z, X] give X's, then Z's
     * finalization. Membership uses the output type's equals and hashCode, and duplicates in the
     * selection count once.
     */
    private static List<CommitAppMutationApplicationStageFinalization> selectFinalizations(
            List<CommitAppMutationApplicationStageFinalization> finalizations,
            List<XL16UCommitAppMutationApplicationBackendSnapshotResult
                    .CommitAppMutationApplicationStageOutput> selected) {
        // A hash set gives each finalization a constant-time membership test instead of a scan of
        // the selection.
        Set<XL16UCommitAppMutationApplicationBackendSnapshotResult
                .CommitAppMutationApplicationStageOutput> selectedOutputs =
                new HashSet<XL16UCommitAppMutationApplicationBackendSnapshotResult
                        .CommitAppMutationApplicationStageOutput>(selected);
        ArrayList<CommitAppMutationApplicationStageFinalization> filtered =
                new ArrayList<CommitAppMutationApplicationStageFinalization>();
        for (CommitAppMutationApplicationStageFinalization finalization : finalizations) {
            if (selectedOutputs.contains(finalization.getOutput())) {
                filtered.add(finalization);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16UCommitAppMutationApplicationBackendSnapshotResult
            getStageOutputResult() {
        return stageOutputResult;
    }

    public List<CommitAppMutationApplicationStageFinalization> getFinalizations() {
        return finalizations;
    }

    public List<CommitAppMutationApplicationStageFinalization> getAtomFinalizations() {
        return atomFinalizations;
    }

    public List<CommitAppMutationApplicationStageFinalization> getReturnFinalizations() {
        return returnFinalizations;
    }

    public List<CommitAppMutationApplicationStageFinalization> getAssignmentFinalizations() {
        return assignmentFinalizations;
    }

    public List<CommitAppMutationApplicationStageFinalization> getIncrementFinalizations() {
        return incrementFinalizations;
    }

    public List<CommitAppMutationApplicationStageFinalization> getVariableDefFinalizations() {
        return variableDefFinalizations;
    }

    /**
     * Returns null rather than throwing when nothing was finalized, which includes every case
     * where the stage output was not ready.
     */
    public CommitAppMutationApplicationStageFinalization getFirstFinalization() {
        return finalizations.isEmpty() ? null : finalizations.get(0);
    }

    public CommitAppMutationApplicationStageFinalization getFirstAssignmentFinalization() {
        return assignmentFinalizations.isEmpty() ? null : assignmentFinalizations.get(0);
    }

    public CommitAppMutationApplicationStageFinalization getFirstAtomFinalization() {
        return atomFinalizations.isEmpty() ? null : atomFinalizations.get(0);
    }

    public int getFinalizationCount() {
        return finalizations.size();
    }

    public int getAtomFinalizationCount() {
        return atomFinalizations.size();
    }

    public int getReturnFinalizationCount() {
        return returnFinalizations.size();
    }

    public int getAssignmentFinalizationCount() {
        return assignmentFinalizations.size();
    }

    public int getIncrementFinalizationCount() {
        return incrementFinalizations.size();
    }

    public int getVariableDefFinalizationCount() {
        return variableDefFinalizations.size();
    }

    /**
     * Maps each of the five operations to its per-operation count. Any other Operation value
     * reaches the default branch and throws AssertionError, so a new operation needs a case here
     * and a list above. A null operation fails in requireNotNull before the switch.
     */
    public int getFinalizationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
                    .Operation operation) {
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
            case EMIT_ASSIGNMENT:
                return getAssignmentFinalizationCount();
            case EMIT_RETURN:
                return getReturnFinalizationCount();
            case EMIT_INCREMENT:
                return getIncrementFinalizationCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefFinalizationCount();
            case EMIT_ATOM:
                return getAtomFinalizationCount();
            default:
                throw new AssertionError("Unhandled operation " + operation);
        }
    }

    /**
     * Throws like the counting method for a null or unhandled operation.
     */
    public boolean hasFinalizations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
                    .Operation operation) {
        return getFinalizationCount(operation) > 0;
    }

    public boolean hasFinalizations() {
        return !finalizations.isEmpty();
    }

    public boolean hasAtomFinalizations() {
        return !atomFinalizations.isEmpty();
    }

    public boolean hasReturnFinalizations() {
        return !returnFinalizations.isEmpty();
    }

    public boolean hasAssignmentFinalizations() {
        return !assignmentFinalizations.isEmpty();
    }

    public boolean hasIncrementFinalizations() {
        return !incrementFinalizations.isEmpty();
    }

    public boolean hasVariableDefFinalizations() {
        return !variableDefFinalizations.isEmpty();
    }

    /**
     * Compares the finalized total with the snapshot's output total. If the snapshot is not ready,
     * nothing is finalized, so 2 outputs give 0 == 2, false, while 0 outputs give true.
     */
    public boolean finalizedEveryStageOutput() {
        return getFinalizationCount() == stageOutputResult.getOutputCount();
    }

    /**
     * Compares the filtered count for one operation with the snapshot's output count for the same
     * operation.
     */
    public boolean finalizedEveryStageOutput(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
                    .Operation operation) {
        return getFinalizationCount(operation)
                == stageOutputResult.getOutputCount(operation);
    }

    /**
     * Both conditions are checked. The count comparison catches any gap between the snapshot's
     * reported output count and the records built from its output list.
     */
    public boolean readyForCommitAppMutationApplicationStageFinalization() {
        return stageOutputResult.readyForCommitAppMutationApplicationStageOutput()
                && finalizedEveryStageOutput();
    }

    /**
     * Combines the snapshot's readiness for the given operation with that operation's count match.
     * Finalizations exist only when the snapshot is ready overall, so otherwise this can be true
     * only if it has no outputs of that operation.
     */
    public boolean readyForCommitAppMutationApplicationStageFinalization(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
                    .Operation operation) {
        return stageOutputResult
                .readyForCommitAppMutationApplicationStageOutput(operation)
                && finalizedEveryStageOutput(operation);
    }

    /**
     * Readiness fails whenever the snapshot is not ready overall, so such a snapshot always leads
     * to a fallback here, even if it does not require one itself.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return stageOutputResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationStageFinalization();
    }

    /**
     * Record with final fields that pairs one stage output with a derived finalization id and the
     * fixed mode. Its AST, token, text, child, operation and slice getters read through to that
     * output on each call.
     */
    public static final class CommitAppMutationApplicationStageFinalization {

        private final XL16UCommitAppMutationApplicationBackendSnapshotResult
                .CommitAppMutationApplicationStageOutput output;
        private final String finalizationId;
        private final FinalizationMode finalizationMode;

        /**
         * Private, so finalizations are created only inside the enclosing result class.
         */
        private static CommitAppMutationApplicationStageFinalization fromOutput(
                XL16UCommitAppMutationApplicationBackendSnapshotResult
                        .CommitAppMutationApplicationStageOutput output) {
            return new CommitAppMutationApplicationStageFinalization(output);
        }

        private CommitAppMutationApplicationStageFinalization(
                XL16UCommitAppMutationApplicationBackendSnapshotResult
                        .CommitAppMutationApplicationStageOutput output) {
            // Checked first because the id derivation below dereferences the output.
            this.output = XL16UContracts.requireNotNull(output, "output");
            this.finalizationMode =
                    FinalizationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STAGE_FINALIZATION;
            // Example: an output id of "out3" yields "out3#commitAppApplicationStageFinalized"; a
            // null id would give "null#commitAppApplicationStageFinalized" through string
            // concatenation.
            this.finalizationId = output.getOutputId()
                    + "#commitAppApplicationStageFinalized";
        }

        public XL16UCommitAppMutationApplicationBackendSnapshotResult
                .CommitAppMutationApplicationStageOutput getOutput() {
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

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
                .Operation getOperation() {
            return output.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return output.getSlice();
        }

        /**
         * Constant true for every record; it does not inspect the mode or the wrapped output.
         */
        public boolean isGuardedCommitAppMutationApplicationStageFinalizationRecord() {
            return true;
        }
    }
}
