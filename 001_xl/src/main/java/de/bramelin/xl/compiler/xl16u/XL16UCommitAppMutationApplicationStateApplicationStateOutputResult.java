/*
 * Turns a stage result into a fixed list of state outputs, one per applied mutation, and answers
 * readiness and fallback questions about them. The static factory passes the stage result to the
 * constructor, which builds the output list once. Every later count and readiness check compares
 * that list with what the stage result reports at the time of the call. Each StateOutput wraps one
 * applied mutation, derives an id from its application id and forwards the AST, token, text,
 * child, operation and slice queries to it.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wrapper over the guarded XL16U commit application stage-result surface.
 * Produces one state output per applied mutation once the stage is ready.
 */
final class XL16UCommitAppMutationApplicationStateApplicationStateOutputResult {
    private final XL16UCommitAppMutationApplicationStateApplicationStageResult stageResult;
    /**
     * Built once in the constructor and held as an unmodifiable list; empty when the stage result
     * was not ready at construction time.
     */
    private final List<StateOutput> outputs;

    static XL16UCommitAppMutationApplicationStateApplicationStateOutputResult fromStageResult(
            XL16UCommitAppMutationApplicationStateApplicationStageResult stageResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationStateOutputResult(stageResult);
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateOutputResult(
            XL16UCommitAppMutationApplicationStateApplicationStageResult stageResult) {
        // The stage result is checked with XL16UContracts.requireNotNull before createOutputs
        // reads it, and is kept for the readiness queries below.
        this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
        outputs = createOutputs(stageResult);
    }

    private static List<StateOutput> createOutputs(XL16UCommitAppMutationApplicationStateApplicationStageResult stageResult) {
        ArrayList<StateOutput> outputs = new ArrayList<StateOutput>();
        // Outputs are produced only when the whole stage reports ready; otherwise the list stays
        // empty, so a stage with 3 applied mutations that is not ready yields 0 outputs.
        if (stageResult.readyForCommitAppMutationApplicationStateApplicationStage()) {
            for (XL16UCommitAppMutationApplicationStateApplicationStageResult.AppliedStateApplicationMutation appliedMutation
                    : stageResult.getAppliedMutations()) {
                outputs.add(StateOutput.fromAppliedMutation(appliedMutation));
            }
        }
        // Wrapped unmodifiable so callers of getOutputs cannot add or remove outputs.
        return Collections.unmodifiableList(outputs);
    }

    public XL16UCommitAppMutationApplicationStateApplicationStageResult getStageResult() {
        return stageResult;
    }

    public List<StateOutput> getOutputs() {
        return outputs;
    }

    public StateOutput getFirstOutput() {
        // Returns null rather than throwing when no outputs exist.
        return outputs.isEmpty() ? null : outputs.get(0);
    }

    public int getOutputCount() {
        return outputs.size();
    }

    /**
     * Counts outputs whose operation is the same reference as the given one, by a linear scan; the
     * per-operation count is also 0 whenever the overall stage was not ready, because the list was
     * built only under that check.
     */
    public int getOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
                XL16UContracts.requireNotNull(operation, "operation");
        int count = 0;
        for (StateOutput output : outputs) {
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

    public boolean producedOutputForEveryAppliedMutation() {
        // Compares counts only, not identities: with 3 applied mutations and a ready stage there
        // are 3 outputs and this is true; with a non-ready stage it is true only if the stage also
        // reports 0 applied mutations.
        return getOutputCount() == stageResult.getAppliedMutationCount();
    }

    public boolean producedOutputForEveryAppliedMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getOutputCount(operation) == stageResult.getAppliedMutationCount(operation);
    }

    public boolean readyForCommitAppMutationApplicationStateApplicationStateOutput() {
        // Requires both the stage's own readiness and the count match, so a non-ready stage is
        // never ready here even when both counts are 0.
        return stageResult.readyForCommitAppMutationApplicationStateApplicationStage()
                && producedOutputForEveryAppliedMutation();
    }

    public boolean readyForCommitAppMutationApplicationStateApplicationStateOutput(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stageResult.readyForCommitAppMutationApplicationStateApplicationStage(operation)
                && producedOutputForEveryAppliedMutation(operation);
    }

    public boolean requiresCompatibilitySourceFallback() {
        // True when the stage already asks for the fallback or when this result is not ready, for
        // example whenever the stage was not ready at construction.
        return stageResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationStateApplicationStateOutput();
    }

    /**
     * Single constant stamped on every StateOutput.
     */
    public enum OutputMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_OUTPUT
    }

    public static final class StateOutput {
        private final XL16UCommitAppMutationApplicationStateApplicationStageResult.AppliedStateApplicationMutation appliedMutation;
        private final String outputId;
        private final OutputMode outputMode;

        private static StateOutput fromAppliedMutation(
                XL16UCommitAppMutationApplicationStateApplicationStageResult.AppliedStateApplicationMutation appliedMutation) {
            return new StateOutput(appliedMutation);
        }

        private StateOutput(XL16UCommitAppMutationApplicationStateApplicationStageResult.AppliedStateApplicationMutation appliedMutation) {
            this.appliedMutation = XL16UContracts.requireNotNull(appliedMutation, "appliedMutation");
            outputMode = OutputMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_OUTPUT;
            // The id is the mutation's application id with a fixed suffix, so application id A1
            // gives A1#commitAppApplicationStateApplicationStateOutput.
            outputId = appliedMutation.getApplicationId() + "#commitAppApplicationStateApplicationStateOutput";
        }

        public XL16UCommitAppMutationApplicationStateApplicationStageResult.AppliedStateApplicationMutation getAppliedMutation() {
            return appliedMutation;
        }

        public String getOutputId() {
            return outputId;
        }

        public OutputMode getOutputMode() {
            return outputMode;
        }

        /**
         * The getters below hold no copies; each reads straight from the wrapped applied mutation
         * on every call.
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

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return appliedMutation.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return appliedMutation.getSlice();
        }

        public boolean isGuardedCommitAppMutationApplicationStateApplicationStateOutput() {
            return true;
        }
    }
}
