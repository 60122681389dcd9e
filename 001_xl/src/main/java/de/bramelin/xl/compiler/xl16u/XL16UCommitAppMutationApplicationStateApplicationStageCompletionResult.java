/*
 * Turns the outputs of a state-application backend snapshot result into finalization records and
 * answers readiness queries over them. The constructor first asks the snapshot whether its stage
 * output is ready. Only then is each output wrapped, in order, in one
 * StateApplicationFinalization; otherwise the record list stays empty. Five per-operation views
 * (atom, return, assignment, increment, variable definition) are then cut from that list by
 * membership in the snapshot's matching output lists. Record counts are compared with the
 * snapshot's own output counts to decide readiness, and a shortfall or an upstream fallback demand
 * means the compatibility source fallback is required.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult.StateApplicationOutput;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Result of a guarded, already-applied state-application stage finalization.
 *
 * <p>Each stage output becomes one finalization record, but only when the stage
 * output result is ready; otherwise no records are produced and the result
 * requires the compatibility source fallback.</p>
 */
final class XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult {

    /**
     * Has a single constant, so every finalization record carries the same mode.
     */
    public enum FinalizationMode {

        /**
         * A guarded, already-applied state-application stage record was finalized.
         */
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STAGE_FINALIZATION
    }

    /** Immutable finalization record wrapping a single stage output. */
    public static final class StateApplicationFinalization {

        private final StateApplicationOutput output;
        /**
         * Derived from the wrapped output's id, so records are only as distinct as their outputs'
         * ids are.
         */
        private final String finalizationId;
        private final FinalizationMode finalizationMode;

        /**
         * The output is passed through requireNotNull before anything is read from it, because the
         * id below dereferences it.
         */
        private StateApplicationFinalization(StateApplicationOutput output) {
            this.output = XL16UContracts
                .requireNotNull(output, "output");
            this.finalizationMode = FinalizationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STAGE_FINALIZATION;
            // An output with id "out1" yields
            // "out1#commitAppApplicationStateApplicationStageFinalized".
            this.finalizationId = output.getOutputId() + "#commitAppApplicationStateApplicationStageFinalized";
        }

        public StateApplicationOutput getOutput() {
            return output;
        }

        public String getFinalizationId() {
            return finalizationId;
        }

        public FinalizationMode getFinalizationMode() {
            return finalizationMode;
        }

        /**
         * This getter and the ones below read straight through to the wrapped output. A record
         * therefore reports exactly the node kind, AST, token, text, children, operation and slice
         * of the output it was made from.
         */
        public String getTargetBackendNodeKind() {
            return output.getTargetBackendNodeKind();
        }

        public AST getFinalizationAst() {
            return output.getOutputAst();
        }

        public int getFinalizationTokenType() {
            return output.getOutputTokenType();
        }

        public String getFinalizationText() {
            return output.getOutputText();
        }

        public AST getFinalizationFirstChild() {
            return output.getOutputFirstChild();
        }

        public int getFinalizationChildCount() {
            return output.getOutputChildCount();
        }

        public Operation getOperation() {
            return output.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return output.getSlice();
        }

        /**
         * Constant marker: any instance of this type answers true.
         */
        public boolean isGuardedCommitAppMutationApplicationStateApplicationStageFinalizationRecord() {
            return true;
        }

        private static StateApplicationFinalization fromOutput(StateApplicationOutput output) {
            return new StateApplicationFinalization(output);
        }
    }

    private final XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult stageOutputResult;
    /**
     * Holds one record per snapshot output, in the snapshot's output order, or is empty when the
     * snapshot was not ready; it is unmodifiable.
     */
    private final List<StateApplicationFinalization> finalizations;
    /**
     * This and the four lists below are ordered subsets of finalizations, one per operation kind.
     */
    private final List<StateApplicationFinalization> atomFinalizations;
    private final List<StateApplicationFinalization> returnFinalizations;
    private final List<StateApplicationFinalization> assignmentFinalizations;
    private final List<StateApplicationFinalization> incrementFinalizations;
    private final List<StateApplicationFinalization> variableDefFinalizations;

    private XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult(
        XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult stageOutputResult) {
        this.stageOutputResult = XL16UContracts
            .requireNotNull(stageOutputResult, "stageOutputResult");
        // Must run before the selections below, since each view filters this list rather than the
        // raw outputs.
        this.finalizations = createFinalizations(stageOutputResult);
        this.atomFinalizations = selectFinalizations(finalizations,
            stageOutputResult.getAtomOutputs());
        this.returnFinalizations = selectFinalizations(finalizations,
            stageOutputResult.getReturnOutputs());
        this.assignmentFinalizations = selectFinalizations(finalizations,
            stageOutputResult.getAssignmentOutputs());
        this.incrementFinalizations = selectFinalizations(finalizations,
            stageOutputResult.getIncrementOutputs());
        this.variableDefFinalizations = selectFinalizations(finalizations,
            stageOutputResult.getVariableDefOutputs());
    }

    private static List<StateApplicationFinalization> createFinalizations(
            XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult stageOutputResult) {
        ArrayList<StateApplicationFinalization> finalizations = new ArrayList<>();
        // The gate for the whole result: when this is false, no records are made even if the
        // snapshot has outputs. As a result, every view and count is empty or zero.
        if (stageOutputResult.readyForCommitAppMutationApplicationStateApplicationStageOutput()) {
            // An output listed twice yields two records, and both are kept by any view that
            // selects that output.
            for (StateApplicationOutput output : stageOutputResult.getOutputs()) {
                finalizations.add(StateApplicationFinalization.fromOutput(output));
            }
        }
        return Collections.unmodifiableList(finalizations);
    }

    /**
     * Keeps the records whose wrapped output appears in selected, in the order of finalizations
     * rather than of selected. Outputs in selected that have no record are dropped. The HashSet
     * lookup relies on StateApplicationOutput's equals and hashCode.
     */
    private static List<StateApplicationFinalization> selectFinalizations(
            List<StateApplicationFinalization> finalizations,
            List<StateApplicationOutput> selected) {
        Set<StateApplicationOutput> selectedOutputs = new HashSet<>(selected);
        ArrayList<StateApplicationFinalization> filtered = new ArrayList<>();
        for (StateApplicationFinalization finalization : finalizations) {
            if (selectedOutputs.contains(finalization.getOutput())) {
                filtered.add(finalization);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    static XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult fromStageOutputResult(
            XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult stageOutputResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult(stageOutputResult);
    }

    public XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult getStageOutputResult() {
        return stageOutputResult;
    }

    public List<StateApplicationFinalization> getFinalizations() {
        return finalizations;
    }

    public List<StateApplicationFinalization> getAtomFinalizations() {
        return atomFinalizations;
    }

    public List<StateApplicationFinalization> getReturnFinalizations() {
        return returnFinalizations;
    }

    public List<StateApplicationFinalization> getAssignmentFinalizations() {
        return assignmentFinalizations;
    }

    public List<StateApplicationFinalization> getIncrementFinalizations() {
        return incrementFinalizations;
    }

    public List<StateApplicationFinalization> getVariableDefFinalizations() {
        return variableDefFinalizations;
    }

    /**
     * Returns null, not an exception, when there are no records, which includes the case where the
     * snapshot was not ready.
     */
    public StateApplicationFinalization getFirstFinalization() {
        return finalizations.isEmpty() ? null : finalizations.get(0);
    }

    public int getFinalizationCount() {
        return finalizations.size();
    }

    /**
     * Counts by scanning all records and comparing the operation enum by identity; a null
     * operation is passed to requireNotNull first.
     */
    public int getFinalizationCount(Operation operation) {
        Operation required = XL16UContracts.requireNotNull(operation, "operation");
        int count = 0;
        for (StateApplicationFinalization finalization : finalizations) {
            if (finalization.getOperation() == required) {
                count += 1;
            }
        }
        return count;
    }

    public boolean hasFinalizations() {
        return getFinalizationCount() > 0;
    }

    public boolean hasFinalizations(Operation operation) {
        return getFinalizationCount(operation) > 0;
    }

    /**
     * Compares sizes only. For example, a ready snapshot with 3 outputs gives 3 records, and 3 ==
     * 3 holds. An unready snapshot with 3 outputs gives 0 records, so this is false, while an
     * unready snapshot with 0 outputs gives 0 == 0.
     */
    public boolean finalizedEveryStageOutput() {
        return getFinalizationCount() == stageOutputResult.getOutputCount();
    }

    public boolean finalizedEveryStageOutput(Operation operation) {
        return getFinalizationCount(operation) == stageOutputResult.getOutputCount(operation);
    }

    /**
     * Both conditions are needed, because an unready snapshot with no outputs still satisfies
     * finalizedEveryStageOutput.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStageFinalization() {
        return stageOutputResult.readyForCommitAppMutationApplicationStateApplicationStageOutput()
            && finalizedEveryStageOutput();
    }

    /**
     * Uses the snapshot's per-operation readiness, but records exist only when the overall
     * snapshot is ready. If the overall snapshot is not ready, this can be true only for an
     * operation with zero outputs.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStageFinalization(Operation operation) {
        return stageOutputResult.readyForCommitAppMutationApplicationStateApplicationStageOutput(operation)
            && finalizedEveryStageOutput(operation);
    }

    /**
     * True if the snapshot already demands the fallback or if this stage is not fully finalized.
     * For example, an unready snapshot always leads here to true.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return stageOutputResult.requiresCompatibilitySourceFallback()
            || !readyForCommitAppMutationApplicationStateApplicationStageFinalization();
    }
}
