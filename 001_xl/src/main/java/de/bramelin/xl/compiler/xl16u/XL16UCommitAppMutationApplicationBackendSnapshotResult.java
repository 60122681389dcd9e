/*
 * Wraps one guarded backend implementation result, derives one stage output record from each of
 * its implementations, and groups those records by operation, without emitting anything or
 * evaluating bodies, conditions or increments. The static factory calls the private constructor,
 * which builds the full output list first and then filters it once per operation kind. Each
 * grouped list therefore reuses the same record objects, in the same order as the full list.
 * Records are created only when the implementation result reports it is ready; otherwise every
 * list stays empty. Counts, presence checks, readiness and the fallback decision come from
 * comparing these lists with the implementation result's own counts and flags.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * XL16U guarded commit-app/mutation application backend snapshot result.
 *
 * This snapshot turns the guarded per-node backend implementation records
 * into stage output records and groups them by operation. It emits nothing
 * and evaluates no body, condition, or increment.
 */
final class XL16UCommitAppMutationApplicationBackendSnapshotResult {

    /**
     * Single mode value; every output record assigns it in its constructor, so getOutputMode
     * returns this constant for all records.
     */
    public enum OutputMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STAGE_OUTPUT
    }

    private final XL16UCommitAppMutationApplicationBackendImplementationResult backendImplementationResult;
    /**
     * Every output record, in the order returned by getImplementations; unmodifiable, and empty
     * whenever the implementation result was not ready at construction.
     */
    private final List<CommitAppMutationApplicationStageOutput> outputs;

    /**
     * Per-operation views of outputs, each holding the same record instances in outputs order; a
     * record appears in a kind's list only if its implementation is in that kind's implementation
     * list.
     */
    private final List<CommitAppMutationApplicationStageOutput> atomOutputs;
    private final List<CommitAppMutationApplicationStageOutput> returnOutputs;
    private final List<CommitAppMutationApplicationStageOutput> assignmentOutputs;
    private final List<CommitAppMutationApplicationStageOutput> incrementOutputs;
    private final List<CommitAppMutationApplicationStageOutput> variableDefOutputs;

    private XL16UCommitAppMutationApplicationBackendSnapshotResult(
            XL16UCommitAppMutationApplicationBackendImplementationResult
                    backendImplementationResult) {
        // The null check runs before createOutputs and the per-kind getters read the argument.
        this.backendImplementationResult = XL16UContracts.requireNotNull(
                backendImplementationResult, "backendImplementationResult");

        // outputs must be built before the selectOutputs calls below, because each of them filters
        // this list.
        this.outputs = createOutputs(backendImplementationResult);

        this.atomOutputs = selectOutputs(outputs,
                backendImplementationResult.getAtomImplementations());
        this.returnOutputs = selectOutputs(outputs,
                backendImplementationResult.getReturnImplementations());
        this.assignmentOutputs = selectOutputs(outputs,
                backendImplementationResult.getAssignmentImplementations());
        this.incrementOutputs = selectOutputs(outputs,
                backendImplementationResult.getIncrementImplementations());
        this.variableDefOutputs = selectOutputs(outputs,
                backendImplementationResult.getVariableDefImplementations());
    }

    /**
     * Only way to construct this class from outside it, since the constructor is private.
     */
    static XL16UCommitAppMutationApplicationBackendSnapshotResult
    fromBackendImplementationResult(
            XL16UCommitAppMutationApplicationBackendImplementationResult
                    backendImplementationResult) {
        return new XL16UCommitAppMutationApplicationBackendSnapshotResult(
                backendImplementationResult);
    }

    /**
     * Maps each implementation to one output record, keeping order. The readiness gate means a
     * result that is not ready yields an empty list even when it holds implementations.
     */
    private static List<CommitAppMutationApplicationStageOutput> createOutputs(
            XL16UCommitAppMutationApplicationBackendImplementationResult
                    backendImplementationResult) {
        ArrayList<CommitAppMutationApplicationStageOutput> outputs =
                new ArrayList<CommitAppMutationApplicationStageOutput>();

        if (backendImplementationResult
                .readyForCommitAppMutationApplicationBackendImplementation()) {
            for (XL16UCommitAppMutationApplicationBackendImplementationResult
                    .CommitAppMutationApplicationStageImplementation
                            implementation : backendImplementationResult
                            .getImplementations()) {
                outputs.add(CommitAppMutationApplicationStageOutput
                        .fromImplementation(implementation));
            }
        }

        return Collections.unmodifiableList(outputs);
    }

    /**
     * Keeps the outputs whose implementation is in selected, in outputs order rather than selected
     * order. The selected list is copied into a HashSet, so membership uses the implementation's
     * equals and hashCode; an empty selected list or empty outputs gives an empty result.
     */
    private static List<CommitAppMutationApplicationStageOutput> selectOutputs(
            List<CommitAppMutationApplicationStageOutput> outputs,
            List<XL16UCommitAppMutationApplicationBackendImplementationResult
                    .CommitAppMutationApplicationStageImplementation> selected) {
        Set<XL16UCommitAppMutationApplicationBackendImplementationResult
                .CommitAppMutationApplicationStageImplementation> selectedImplementations =
                        new HashSet<XL16UCommitAppMutationApplicationBackendImplementationResult
                                .CommitAppMutationApplicationStageImplementation>(selected);
        ArrayList<CommitAppMutationApplicationStageOutput> filtered =
                new ArrayList<CommitAppMutationApplicationStageOutput>();

        for (CommitAppMutationApplicationStageOutput output : outputs) {
            if (selectedImplementations.contains(output.getImplementation())) {
                filtered.add(output);
            }
        }

        return Collections.unmodifiableList(filtered);
    }

    public XL16UCommitAppMutationApplicationBackendImplementationResult
    getBackendImplementationResult() {
        return backendImplementationResult;
    }

    /**
     * Returns the stored unmodifiable list itself, so callers share it but cannot change it.
     */
    public List<CommitAppMutationApplicationStageOutput> getOutputs() {
        return outputs;
    }

    public List<CommitAppMutationApplicationStageOutput> getAtomOutputs() {
        return atomOutputs;
    }

    public List<CommitAppMutationApplicationStageOutput> getReturnOutputs() {
        return returnOutputs;
    }

    public List<CommitAppMutationApplicationStageOutput> getAssignmentOutputs() {
        return assignmentOutputs;
    }

    public List<CommitAppMutationApplicationStageOutput> getIncrementOutputs() {
        return incrementOutputs;
    }

    public List<CommitAppMutationApplicationStageOutput> getVariableDefOutputs() {
        return variableDefOutputs;
    }

    /**
     * Returns null rather than throwing when no output exists, including when the implementation
     * result was not ready.
     */
    public CommitAppMutationApplicationStageOutput getFirstOutput() {
        return outputs.isEmpty() ? null : outputs.get(0);
    }

    public CommitAppMutationApplicationStageOutput getFirstAssignmentOutput() {
        return assignmentOutputs.isEmpty() ? null : assignmentOutputs.get(0);
    }

    public CommitAppMutationApplicationStageOutput getFirstAtomOutput() {
        return atomOutputs.isEmpty() ? null : atomOutputs.get(0);
    }

    public int getOutputCount() {
        return outputs.size();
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
     * Maps each operation constant handled by a case to its grouped count; a constant without a
     * case leaves the switch and raises the AssertionError below.
     */
    public int getOutputCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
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
        }
        throw new AssertionError("Unhandled operation " + operation);
    }

    public boolean hasOutputs(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Goes through getOutputCount, so an operation without a case raises the AssertionError
        // here too.
        return getOutputCount(operation) > 0;
    }

    public boolean hasOutputs() {
        return !outputs.isEmpty();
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
     * Compares totals only. A ready result with 4 implementations gives 4 outputs, so this is
     * true; a result that is not ready with 4 gives 0 outputs, so it is false; one that is not
     * ready with 0 gives 0 == 0, so it is true.
     */
    public boolean producedOutputForEveryBackendImplementation() {
        return getOutputCount() == backendImplementationResult.getImplementationCount();
    }

    /**
     * Compares one operation's grouped list size with the implementation result's count for the
     * same operation, so it can be true for one operation and false for another.
     */
    public boolean producedOutputForEveryBackendImplementation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getOutputCount(operation) == backendImplementationResult.getImplementationCount(operation);
    }

    /**
     * Because the same readiness gates createOutputs, a result that is not ready makes this false
     * at the first operand; when ready, the second operand checks that the counts match.
     */
    public boolean readyForCommitAppMutationApplicationStageOutput() {
        return backendImplementationResult
                .readyForCommitAppMutationApplicationBackendImplementation()
                && producedOutputForEveryBackendImplementation();
    }

    /**
     * Uses per-operation readiness upstream, but createOutputs was gated on overall readiness; if
     * the overall check failed, outputs are empty and this can be true only for an operation with
     * zero implementations.
     */
    public boolean readyForCommitAppMutationApplicationStageOutput(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return backendImplementationResult
                .readyForCommitAppMutationApplicationBackendImplementation(operation)
                && producedOutputForEveryBackendImplementation(operation);
    }

    /**
     * A result that is not ready upstream makes this snapshot not ready, so it always forces
     * fallback here, as does the implementation result's own fallback flag.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return backendImplementationResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationStageOutput();
    }

    /**
     * A guarded backend-stage output record created from one backend
     * implementation.
     */
    public static final class CommitAppMutationApplicationStageOutput {

        /**
         * The wrapped implementation; the output getters below read from it on each call rather
         * than holding their own values.
         */
        private final XL16UCommitAppMutationApplicationBackendImplementationResult.CommitAppMutationApplicationStageImplementation
                implementation;
        /**
         * Built once in the constructor from the implementation id plus a fixed suffix, e.g. id
         * "n7" gives "n7#commitAppApplicationStageOutput".
         */
        private final String outputId;
        private final OutputMode outputMode;

        private CommitAppMutationApplicationStageOutput(
                XL16UCommitAppMutationApplicationBackendImplementationResult
                        .CommitAppMutationApplicationStageImplementation
                                implementation) {
            // The null check comes before getImplementationId is read for outputId.
            this.implementation = XL16UContracts.requireNotNull(implementation,
                    "implementation");
            this.outputMode = OutputMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STAGE_OUTPUT;
            this.outputId = implementation.getImplementationId()
                    + "#commitAppApplicationStageOutput";
        }

        /**
         * Private, so only the enclosing class can create records, and in this class only
         * createOutputs does.
         */
        private static CommitAppMutationApplicationStageOutput fromImplementation(
                XL16UCommitAppMutationApplicationBackendImplementationResult
                        .CommitAppMutationApplicationStageImplementation
                                implementation) {
            return new CommitAppMutationApplicationStageOutput(implementation);
        }

        public XL16UCommitAppMutationApplicationBackendImplementationResult
        .CommitAppMutationApplicationStageImplementation getImplementation() {
            return implementation;
        }

        public String getOutputId() {
            return outputId;
        }

        public OutputMode getOutputMode() {
            return outputMode;
        }

        /**
         * Each output getter maps to the implementation's matching getter, such as getOutputAst to
         * getImplementationAst, so its value is whatever the implementation reports.
         */
        public String getTargetBackendNodeKind() {
            return implementation.getTargetBackendNodeKind();
        }

        public AST getOutputAst() {
            return implementation.getImplementationAst();
        }

        public int getOutputTokenType() {
            return implementation.getImplementationTokenType();
        }

        public String getOutputText() {
            return implementation.getImplementationText();
        }

        public AST getOutputFirstChild() {
            return implementation.getImplementationFirstChild();
        }

        public int getOutputChildCount() {
            return implementation.getImplementationChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return implementation.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return implementation.getSlice();
        }

        /**
         * Constant marker; every record of this type answers true.
         */
        public boolean isGuardedCommitAppMutationApplicationStageOutputRecord() {
            return true;
        }
    }
}
