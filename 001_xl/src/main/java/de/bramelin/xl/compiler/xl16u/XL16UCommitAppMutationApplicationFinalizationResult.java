/*
 * Wraps an earlier output result and turns each of its outputs into a finalized record that
 * carries a finalization id and a fixed mode, but only when that result reports itself ready;
 * otherwise the finalized list stays empty. The five per-operation lists are then built by
 * matching the finalized records against the source result's own per-operation lists, so their
 * order follows the full finalized list. The readiness and fallback checks compare the counts here
 * with the counts the source result reports, so a source that is not ready always leads to the
 * fallback answer.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16UCommitAppMutationApplicationOutputResult.CommitAppMutationApplicationOutput;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * XL16-U compiler/workflow diagnostic/metadata/output result.
 */
final class XL16UCommitAppMutationApplicationFinalizationResult {
    /**
     * The enum has one constant, so every finalized record carries the same mode.
     */
    public enum FinalizationMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_FINALIZATION,
    }

    private final XL16UCommitAppMutationApplicationOutputResult outputResult;

    /**
     * Every finalized record in source order, or empty when the source result was not ready; it is
     * unmodifiable like the five lists below, so the getters return it directly.
     */
    private final List<FinalizedCommitAppMutationApplicationOutput> finalizedOutputs;

    /**
     * Subsets of finalizedOutputs, one per operation kind; they can only hold records that were
     * finalized, so all of them are empty whenever finalizedOutputs is.
     */
    private final List<FinalizedCommitAppMutationApplicationOutput> atomOutputs;
    private final List<FinalizedCommitAppMutationApplicationOutput> returnOutputs;
    private final List<FinalizedCommitAppMutationApplicationOutput> assignmentOutputs;
    private final List<FinalizedCommitAppMutationApplicationOutput> incrementOutputs;
    private final List<FinalizedCommitAppMutationApplicationOutput> variableDefOutputs;

    static XL16UCommitAppMutationApplicationFinalizationResult fromOutputResult(
            XL16UCommitAppMutationApplicationOutputResult outputResult) {
        return new XL16UCommitAppMutationApplicationFinalizationResult(outputResult);
    }

    private XL16UCommitAppMutationApplicationFinalizationResult(
            XL16UCommitAppMutationApplicationOutputResult outputResult) {
        this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");

        // finalizedOutputs must be built before the selections below, because each selection
        // filters it.
        this.finalizedOutputs = createFinalizedOutputs(outputResult);

        this.atomOutputs = selectByOutputs(finalizedOutputs, outputResult.getAtomOutputs());
        this.returnOutputs = selectByOutputs(finalizedOutputs, outputResult.getReturnOutputs());
        this.assignmentOutputs = selectByOutputs(finalizedOutputs, outputResult.getAssignmentOutputs());
        this.incrementOutputs = selectByOutputs(finalizedOutputs, outputResult.getIncrementOutputs());
        this.variableDefOutputs = selectByOutputs(finalizedOutputs, outputResult.getVariableDefOutputs());
    }

    /**
     * Wraps each source output in order; readiness gates the whole list rather than single
     * outputs, so a source that is not ready yields an empty list, never a partial one.
     */
    private static List<FinalizedCommitAppMutationApplicationOutput> createFinalizedOutputs(
            XL16UCommitAppMutationApplicationOutputResult outputResult) {
        ArrayList<FinalizedCommitAppMutationApplicationOutput> finalized = new ArrayList<FinalizedCommitAppMutationApplicationOutput>();

        if (outputResult.readyForCommitAppMutationApplicationOutput()) {
            for (CommitAppMutationApplicationOutput output : outputResult.getOutputs()) {
                finalized.add(FinalizedCommitAppMutationApplicationOutput.fromOutput(output));
            }
        }

        return Collections.unmodifiableList(finalized);
    }

    /**
     * Keeps the records whose source output appears in sourceOutputs, in the order of outputs; the
     * set turns each lookup into a hash probe, so membership relies on the output type's equals
     * and hashCode. Duplicates in sourceOutputs collapse, while a record repeated in outputs is
     * kept each time.
     */
    private static List<FinalizedCommitAppMutationApplicationOutput> selectByOutputs(
            List<FinalizedCommitAppMutationApplicationOutput> outputs,
            List<CommitAppMutationApplicationOutput> sourceOutputs) {
        Set<CommitAppMutationApplicationOutput> selectedOutputs =
                new HashSet<CommitAppMutationApplicationOutput>(sourceOutputs);
        ArrayList<FinalizedCommitAppMutationApplicationOutput> selected =
                new ArrayList<FinalizedCommitAppMutationApplicationOutput>();

        for (FinalizedCommitAppMutationApplicationOutput output : outputs) {
            if (selectedOutputs.contains(output.getOutput())) {
                selected.add(output);
            }
        }

        return Collections.unmodifiableList(selected);
    }

    public XL16UCommitAppMutationApplicationOutputResult getOutputResult() {
        return outputResult;
    }

    public List<FinalizedCommitAppMutationApplicationOutput> getFinalizedOutputs() {
        return finalizedOutputs;
    }

    public List<FinalizedCommitAppMutationApplicationOutput> getAtomOutputs() {
        return atomOutputs;
    }

    public List<FinalizedCommitAppMutationApplicationOutput> getReturnOutputs() {
        return returnOutputs;
    }

    public List<FinalizedCommitAppMutationApplicationOutput> getAssignmentOutputs() {
        return assignmentOutputs;
    }

    public List<FinalizedCommitAppMutationApplicationOutput> getIncrementOutputs() {
        return incrementOutputs;
    }

    public List<FinalizedCommitAppMutationApplicationOutput> getVariableDefOutputs() {
        return variableDefOutputs;
    }

    /**
     * Returns null rather than throwing when nothing was finalized.
     */
    public FinalizedCommitAppMutationApplicationOutput getFirstFinalizedOutput() {
        return finalizedOutputs.isEmpty() ? null : finalizedOutputs.get(0);
    }

    public FinalizedCommitAppMutationApplicationOutput getFirstAssignmentOutput() {
        return assignmentOutputs.isEmpty() ? null : assignmentOutputs.get(0);
    }

    public FinalizedCommitAppMutationApplicationOutput getFirstAtomOutput() {
        return atomOutputs.isEmpty() ? null : atomOutputs.get(0);
    }

    public int getFinalizedOutputCount() {
        return finalizedOutputs.size();
    }

    public int getAtomOutputCount() {
        return atomOutputs.size();
    }

    public int getReturnOutputCount() {
        return returnOutputs.size();
    }

    public int getAssignmentOutputCount() {
        return assignmentOutputs.size();
    }

    public int getIncrementOutputCount() {
        return incrementOutputs.size();
    }

    public int getVariableDefOutputCount() {
        return variableDefOutputs.size();
    }

    /**
     * Maps each handled operation to the count of its list; any other constant ends in an
     * AssertionError, so a new Operation needs a case here and a matching list.
     */
    public int getFinalizedOutputCount(Operation operation) {
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
            case EMIT_ATOM:
                return getAtomOutputCount();
            case EMIT_RETURN:
                return getReturnOutputCount();
            case EMIT_ASSIGNMENT:
                return getAssignmentOutputCount();
            case EMIT_INCREMENT:
                return getIncrementOutputCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefOutputCount();
            default:
                throw new AssertionError("Unhandled operation " + operation);
        }
    }

    public boolean hasFinalizedOutputs(Operation operation) {
        return getFinalizedOutputCount(operation) > 0;
    }

    public boolean hasFinalizedOutputs() {
        return !finalizedOutputs.isEmpty();
    }

    public boolean hasAtomOutputs() {
        return !atomOutputs.isEmpty();
    }

    public boolean hasReturnOutputs() {
        return !returnOutputs.isEmpty();
    }

    public boolean hasAssignmentOutputs() {
        return !assignmentOutputs.isEmpty();
    }

    public boolean hasIncrementOutputs() {
        return !incrementOutputs.isEmpty();
    }

    public boolean hasVariableDefOutputs() {
        return !variableDefOutputs.isEmpty();
    }

    /**
     * With a ready source of three outputs, three records are finalized, and this returns true if
     * the source reports 3; a source that is not ready but has outputs gives 0 here and so false.
     */
    public boolean finalizedEveryApplicationOutput() {
        return getFinalizedOutputCount() == outputResult.getOutputCount();
    }

    public boolean finalizedEveryApplicationOutput(Operation operation) {
        return getFinalizedOutputCount(operation) == outputResult.getOutputCount(operation);
    }

    /**
     * Both conditions are needed, because a source that is not ready and has no outputs still has
     * matching counts of zero.
     */
    public boolean readyForCommitAppMutationApplicationFinalization() {
        return outputResult.readyForCommitAppMutationApplicationOutput()
                && finalizedEveryApplicationOutput();
    }

    public boolean readyForCommitAppMutationApplicationFinalization(Operation operation) {
        return outputResult.readyForCommitAppMutationApplicationOutput(operation)
                && finalizedEveryApplicationOutput(operation);
    }

    /**
     * True when the source already asks for fallback or this stage is not ready, so a source that
     * is not ready always leads to fallback.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return outputResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationFinalization();
    }

    /**
     * Record over one source output whose fields are all final; it forwards the AST, token, text,
     * child, operation and slice accessors to that output and adds only the id and the mode.
     */
    public static final class FinalizedCommitAppMutationApplicationOutput {
        private final CommitAppMutationApplicationOutput output;
        private final String finalizationId;
        private final FinalizationMode finalizationMode;

        private static FinalizedCommitAppMutationApplicationOutput fromOutput(
                CommitAppMutationApplicationOutput output) {
            return new FinalizedCommitAppMutationApplicationOutput(output);
        }

        private FinalizedCommitAppMutationApplicationOutput(CommitAppMutationApplicationOutput output) {
            this.output = XL16UContracts.requireNotNull(output, "output");
            this.finalizationMode =
                    FinalizationMode
                            .XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_FINALIZATION;
            // The id is derived from the source id; for example, an output id "out-1" gives
            // "out-1#commitAppApplicationFinalized".
            this.finalizationId = output.getOutputId() + "#commitAppApplicationFinalized";
        }

        public CommitAppMutationApplicationOutput getOutput() {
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

        public Operation getOperation() {
            return output.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return output.getSlice();
        }

        /**
         * Returns true for every record, since the enum offers only one finalization mode.
         */
        public boolean isGuardedCommitAppMutationApplicationFinalization() {
            return true;
        }
    }
}
