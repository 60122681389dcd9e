/*
 * Turns each implementation from a backend implementation result into an output record, and
 * exposes those records as one full list and as category lists for atom, return, assignment,
 * increment and variable-definition implementations. The constructor builds the full list first.
 * It then derives each category list by filtering the full list against the matching list from the
 * implementation result, so every category list holds the same output objects in the full list's
 * order. Outputs exist only when the implementation result reports ready; otherwise every list is
 * empty. Readiness and fallback queries compare output counts with the implementation result's
 * counts, either overall or for one operation.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All lists are made unmodifiable and fixed in the constructor, so a snapshot never changes after
 * it is built.
 */
final class XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult {

    /**
     * Has a single constant, so every output carries the same mode.
     */
    public enum OutputMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STAGE_OUTPUT
    }

    /**
     * Wraps one implementation and passes the AST, token, text, child, operation and slice queries
     * through to it, so an output always reports whatever its implementation currently returns.
     */
    public static final class StateApplicationOutput {
        private final XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult.StateApplicationImplementation implementation;
        private final String outputId;
        private final OutputMode outputMode;

        private static StateApplicationOutput fromImplementation(
                XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult.StateApplicationImplementation implementation) {
            return new StateApplicationOutput(implementation);
        }

        private StateApplicationOutput(
                XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult.StateApplicationImplementation implementation) {
            // The null check must run before the id is built on the next lines, because building
            // the id dereferences the implementation.
            this.implementation = XL16UContracts.requireNotNull(implementation, "implementation");
            this.outputMode = OutputMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STAGE_OUTPUT;
            // For example, an implementation id of "impl7" gives the output id
            // "impl7#commitAppApplicationStateApplicationOutput".
            this.outputId = implementation.getImplementationId() + "#commitAppApplicationStateApplicationOutput";
        }

        public XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult.StateApplicationImplementation getImplementation() {
            return implementation;
        }

        public String getOutputId() {
            return outputId;
        }

        public OutputMode getOutputMode() {
            return outputMode;
        }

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
         * Returns a constant true and reads no state.
         */
        public boolean isGuardedCommitAppMutationApplicationStateApplicationStageOutputRecord() {
            return true;
        }
    }

    private final XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult backendImplementationResult;
    private final List<StateApplicationOutput> outputs;
    /**
     * This field and the four after it are subsets of outputs holding the same object references,
     * not copies.
     */
    private final List<StateApplicationOutput> atomOutputs;
    private final List<StateApplicationOutput> returnOutputs;
    private final List<StateApplicationOutput> assignmentOutputs;
    private final List<StateApplicationOutput> incrementOutputs;
    private final List<StateApplicationOutput> variableDefOutputs;

    static XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult fromBackendImplementationResult(
            XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult backendImplementationResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult(backendImplementationResult);
    }

    private XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult(
            XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult backendImplementationResult) {
        this.backendImplementationResult = XL16UContracts.requireNotNull(backendImplementationResult, "backendImplementationResult");
        // Must run before the selectOutputs calls below, which filter the list assigned here.
        this.outputs = createOutputs(backendImplementationResult);
        this.atomOutputs = selectOutputs(outputs, backendImplementationResult.getAtomImplementations());
        this.returnOutputs = selectOutputs(outputs, backendImplementationResult.getReturnImplementations());
        this.assignmentOutputs = selectOutputs(outputs, backendImplementationResult.getAssignmentImplementations());
        this.incrementOutputs = selectOutputs(outputs, backendImplementationResult.getIncrementImplementations());
        this.variableDefOutputs = selectOutputs(outputs, backendImplementationResult.getVariableDefImplementations());
    }

    /**
     * Creates one output per implementation, in the order getImplementations returns them, but
     * only when the implementation result reports ready; otherwise it returns an empty list, and
     * every count and category list becomes empty too.
     */
    private static List<StateApplicationOutput> createOutputs(
            XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult backendImplementationResult) {
        ArrayList<StateApplicationOutput> outputs = new ArrayList<StateApplicationOutput>();
        if (backendImplementationResult.readyForCommitAppMutationApplicationStateApplicationBackendImplementation()) {
            for (XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult.StateApplicationImplementation implementation : backendImplementationResult.getImplementations()) {
                outputs.add(StateApplicationOutput.fromImplementation(implementation));
            }
        }
        return Collections.unmodifiableList(outputs);
    }

    /**
     * Membership is tested against a HashSet, so it relies on the implementation's equals and
     * hashCode. The result keeps the order of outputs rather than the order of selected. For
     * example, outputs for A, B and C with selected [C, A] give [A, C]. Duplicates in selected add
     * nothing extra, and selected entries that have no output are ignored.
     */
    private static List<StateApplicationOutput> selectOutputs(List<StateApplicationOutput> outputs,
            List<XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult.StateApplicationImplementation> selected) {
        Set<XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult.StateApplicationImplementation> selectedImplementations =
                new HashSet<XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult.StateApplicationImplementation>(selected);
        ArrayList<StateApplicationOutput> filtered = new ArrayList<StateApplicationOutput>();
        for (StateApplicationOutput output : outputs) {
            if (selectedImplementations.contains(output.getImplementation())) {
                filtered.add(output);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult getBackendImplementationResult() {
        return backendImplementationResult;
    }

    public List<StateApplicationOutput> getOutputs() {
        return outputs;
    }

    public List<StateApplicationOutput> getAtomOutputs() {
        return atomOutputs;
    }

    public List<StateApplicationOutput> getReturnOutputs() {
        return returnOutputs;
    }

    public List<StateApplicationOutput> getAssignmentOutputs() {
        return assignmentOutputs;
    }

    public List<StateApplicationOutput> getIncrementOutputs() {
        return incrementOutputs;
    }

    public List<StateApplicationOutput> getVariableDefOutputs() {
        return variableDefOutputs;
    }

    public StateApplicationOutput getFirstOutput() {
        // Returns null rather than throwing when no outputs were created.
        return outputs.isEmpty() ? null : outputs.get(0);
    }

    public int getOutputCount() {
        return outputs.size();
    }

    /**
     * Rejects a null operation through requireNotNull, then counts outputs whose operation is the
     * same instance as the argument.
     */
    public int getOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
                XL16UContracts.requireNotNull(operation, "operation");
        int count = 0;
        for (StateApplicationOutput output : outputs) {
            if (output.getOperation() == required) {
                count++;
            }
        }
        return count;
    }

    public boolean hasOutputs() {
        return getOutputCount() > 0;
    }

    public boolean hasOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getOutputCount(operation) > 0;
    }

    /**
     * Compares counts only. If the result was not ready and has 3 implementations, there are 0
     * outputs and this returns false. If it has 0 implementations, this returns true.
     */
    public boolean producedOutputForEveryBackendImplementation() {
        return getOutputCount() == backendImplementationResult.getImplementationCount();
    }

    public boolean producedOutputForEveryBackendImplementation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getOutputCount(operation) == backendImplementationResult.getImplementationCount(operation);
    }

    /**
     * Both conditions must hold. Readiness of the implementation result alone is not enough if the
     * output count differs from its implementation count.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStageOutput() {
        return backendImplementationResult.readyForCommitAppMutationApplicationStateApplicationBackendImplementation()
                && producedOutputForEveryBackendImplementation();
    }

    public boolean readyForCommitAppMutationApplicationStateApplicationStageOutput(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return backendImplementationResult.readyForCommitAppMutationApplicationStateApplicationBackendImplementation(operation)
                && producedOutputForEveryBackendImplementation(operation);
    }

    /**
     * Falls back when the implementation result already asks for it, or when this stage is not
     * ready. So an unready upstream result always leads to fallback here as well.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return backendImplementationResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationStateApplicationStageOutput();
    }
}
