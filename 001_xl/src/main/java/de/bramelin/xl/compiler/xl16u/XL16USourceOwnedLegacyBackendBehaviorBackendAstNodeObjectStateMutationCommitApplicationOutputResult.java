/*
 * Builds one output record for each applied commit of a commit-application result, doing so only
 * when that result reports itself ready; otherwise every output list is empty. The constructor
 * creates the full output list and then filters it against the result's atom, return, assignment,
 * increment and variable-def commits, giving five per-operation lists that keep the full list's
 * order. All lists are unmodifiable and fixed once built. Readiness and fallback are decided by
 * comparing output counts with the applied-commit counts of the same result, and each output reads
 * its AST, token and operation data through from its applied commit.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult.AppliedStateMutationCommit;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult {

    /**
     * Only mode there is; every output gets it in its constructor.
     */
    public enum OutputMode {
        XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_OUTPUT
    }

    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult commitApplicationResult;
    /**
     * Outputs in applied-commit order; the per-operation lists are filtered from this list rather
     * than built separately.
     */
    private final List<StateMutationCommitApplicationOutput> outputs;
    private final List<StateMutationCommitApplicationOutput> atomOutputs;
    private final List<StateMutationCommitApplicationOutput> returnOutputs;
    private final List<StateMutationCommitApplicationOutput> assignmentOutputs;
    private final List<StateMutationCommitApplicationOutput> incrementOutputs;
    private final List<StateMutationCommitApplicationOutput> variableDefOutputs;

    static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult fromCommitApplicationResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult commitApplicationResult) {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult(commitApplicationResult);
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationOutputResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult commitApplicationResult) {
        // Held so the readiness and fallback checks can compare against the same result the
        // outputs came from.
        this.commitApplicationResult = XL16UContracts.requireNotNull(
                commitApplicationResult,
                "commitApplicationResult");
        // Has to come before the selections, which filter it; an empty result here makes all five
        // sublists empty too.
        outputs = createOutputs(commitApplicationResult);
        atomOutputs = selectOutputs(
                outputs,
                commitApplicationResult.getAtomCommits());
        returnOutputs = selectOutputs(
                outputs,
                commitApplicationResult.getReturnCommits());
        assignmentOutputs = selectOutputs(
                outputs,
                commitApplicationResult.getAssignmentCommits());
        incrementOutputs = selectOutputs(
                outputs,
                commitApplicationResult.getIncrementCommits());
        variableDefOutputs = selectOutputs(
                outputs,
                commitApplicationResult.getVariableDefCommits());
    }

    private static List<StateMutationCommitApplicationOutput> createOutputs(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult commitApplicationResult) {
        List<StateMutationCommitApplicationOutput> created =
                new ArrayList<StateMutationCommitApplicationOutput>();
        // A commit-application result that is not ready yields no outputs at all, and the
        // readiness check below then fails on its first clause.
        if (commitApplicationResult.readyForGuardedLegacyBackendStateMutationCommitApplicationResult()) {
            for (AppliedStateMutationCommit appliedCommit : commitApplicationResult.getAppliedCommits()) {
                created.add(StateMutationCommitApplicationOutput.fromAppliedCommit(appliedCommit));
            }
        }
        return Collections.unmodifiableList(created);
    }

    /**
     * Returns the outputs of source whose applied commit appears in selectedCommits, keeping
     * source order; equality is the commits' equals and hashCode, and duplicates in
     * selectedCommits add nothing. For example, outputs for commits P, Q, R filtered by [R, P]
     * give the outputs for P then R.
     */
    private static List<StateMutationCommitApplicationOutput> selectOutputs(
            List<StateMutationCommitApplicationOutput> source,
            List<?> selectedCommits) {
        // Hash set so each output costs one lookup instead of a pass over selectedCommits.
        Set<Object> selectedCommitSet =
                new HashSet<Object>();
        for (Object selectedCommit : selectedCommits) {
            selectedCommitSet.add(selectedCommit);
        }
        List<StateMutationCommitApplicationOutput> filtered =
                new ArrayList<StateMutationCommitApplicationOutput>();
        for (StateMutationCommitApplicationOutput output : source) {
            if (selectedCommitSet.contains(output.getAppliedCommit())) {
                filtered.add(output);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationResult getCommitApplicationResult() {
        return commitApplicationResult;
    }

    public List<StateMutationCommitApplicationOutput> getOutputs() {
        return outputs;
    }

    public List<StateMutationCommitApplicationOutput> getAtomOutputs() {
        return atomOutputs;
    }

    public List<StateMutationCommitApplicationOutput> getReturnOutputs() {
        return returnOutputs;
    }

    public List<StateMutationCommitApplicationOutput> getAssignmentOutputs() {
        return assignmentOutputs;
    }

    public List<StateMutationCommitApplicationOutput> getIncrementOutputs() {
        return incrementOutputs;
    }

    public List<StateMutationCommitApplicationOutput> getVariableDefOutputs() {
        return variableDefOutputs;
    }

    /**
     * Null when nothing was produced, as are the first-assignment and first-atom getters, so
     * callers must test the result.
     */
    public StateMutationCommitApplicationOutput getFirstOutput() {
        return outputs.isEmpty() ? null : outputs.get(0);
    }

    public StateMutationCommitApplicationOutput getFirstAssignmentOutput() {
        return assignmentOutputs.isEmpty() ? null : assignmentOutputs.get(0);
    }

    public StateMutationCommitApplicationOutput getFirstAtomOutput() {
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
     * Covers the five emit operations; any other Operation constant throws AssertionError, so this
     * switch and the sublists have to grow together.
     */
    public int getOutputCount(Operation operation) {
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
        case EMIT_ASSIGNMENT:
            return getAssignmentOutputCount();
        case EMIT_RETURN:
            return getReturnOutputCount();
        case EMIT_INCREMENT:
            return getIncrementOutputCount();
        case EMIT_VARIABLE_DEF:
            return getVariableDefOutputCount();
        case EMIT_ATOM:
            return getAtomOutputCount();
        default:
            throw new AssertionError("Unhandled operation " + operation);
        }
    }

    /**
     * Shares the switch in getOutputCount(operation), so an unhandled operation throws here too.
     */
    public boolean hasOutputs(Operation operation) {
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
     * E.g. a ready result with 4 applied commits produces 4 outputs and this is true; a result
     * that is not ready with 4 applied commits gives 0 against 4, so false.
     */
    public boolean producedOutputForEveryAppliedCommit() {
        return getOutputCount() == commitApplicationResult.getAppliedCommitCount();
    }

    /**
     * Per-operation form, e.g. 1 return output against 1 applied return commit is true; unhandled
     * operations throw before the comparison.
     */
    public boolean producedOutputForEveryAppliedCommit(Operation operation) {
        return getOutputCount(operation) == commitApplicationResult.getAppliedCommitCount(operation);
    }

    /**
     * Requires the upstream readiness flag and a full output count.
     */
    public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationOutput() {
        return commitApplicationResult.readyForGuardedLegacyBackendStateMutationCommitApplicationResult()
                && producedOutputForEveryAppliedCommit();
    }

    public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationOutput(
            Operation operation) {
        // The whole-result check short-circuits first, so the per-operation comparison only
        // matters once the full result is ready.
        return readyForGuardedLegacyBackendStateMutationCommitApplicationOutput()
                && producedOutputForEveryAppliedCommit(operation);
    }

    /**
     * Fallback is needed when the commit-application result already asks for it or this stage is
     * not ready, so an upstream result that is not ready always means fallback.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return commitApplicationResult.requiresCompatibilitySourceFallback()
                || !readyForGuardedLegacyBackendStateMutationCommitApplicationOutput();
    }

    /**
     * Wraps one applied commit with a derived id and the fixed mode; the remaining accessors read
     * through to the applied commit each time.
     */
    public static final class StateMutationCommitApplicationOutput {
        private final AppliedStateMutationCommit appliedCommit;
        private final String outputId;
        private final OutputMode outputMode;

        private static StateMutationCommitApplicationOutput fromAppliedCommit(
                AppliedStateMutationCommit appliedCommit) {
            return new StateMutationCommitApplicationOutput(appliedCommit);
        }

        private StateMutationCommitApplicationOutput(
                AppliedStateMutationCommit appliedCommit) {
            this.appliedCommit = XL16UContracts.requireNotNull(appliedCommit, "appliedCommit");
            outputMode = OutputMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_OUTPUT;
            // The id is the application id plus a suffix, e.g. application id c7 becomes
            // c7#stateCommitOutput, so output ids are distinct whenever application ids are.
            outputId = appliedCommit.getApplicationId() + "#stateCommitOutput";
        }

        public AppliedStateMutationCommit getAppliedCommit() {
            return appliedCommit;
        }

        public String getOutputId() {
            return outputId;
        }

        public OutputMode getOutputMode() {
            return outputMode;
        }

        public String getTargetBackendNodeKind() {
            return appliedCommit.getTargetBackendNodeKind();
        }

        public AST getOutputAst() {
            return appliedCommit.getApplicationAst();
        }

        public int getOutputTokenType() {
            return appliedCommit.getApplicationTokenType();
        }

        public String getOutputText() {
            return appliedCommit.getApplicationText();
        }

        public AST getOutputFirstChild() {
            return appliedCommit.getApplicationFirstChild();
        }

        public int getOutputChildCount() {
            return appliedCommit.getApplicationChildCount();
        }

        public Operation getOperation() {
            return appliedCommit.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return appliedCommit.getSlice();
        }

        /**
         * Always true; this class has no path that sets it otherwise.
         */
        public boolean isGuardedBackendObjectStateMutationCommitApplicationOutput() {
            return true;
        }
    }
}
