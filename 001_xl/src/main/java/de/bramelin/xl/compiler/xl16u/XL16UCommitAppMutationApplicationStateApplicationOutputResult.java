/*
 * Wraps each applied state mutation of an application result in an output record, but only when
 * that result reports it is ready; otherwise every list stays empty. The constructor builds the
 * full output list first and then derives five per-operation sublists from it by matching against
 * the application result's per-kind mutation lists. Counts, has-checks and readiness are all
 * computed from these immutable lists. Readiness needs upstream readiness plus one output per
 * applied mutation, and source fallback is required whenever upstream demands it or this stage is
 * not ready.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16UCommitAppMutationApplicationStateApplicationResult.AppliedStateMutation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Materialized application-state outputs for guarded commitApp mutations.
 *
 * <p>This is an internal XL16U artifact. It does not emit bytecode,
 * mutate the real backend AST, or replace source fallback.</p>
 */
final class XL16UCommitAppMutationApplicationStateApplicationOutputResult {

    /**
     * Single mode constant that every output stamps on itself, so the mode carries no per-output
     * information.
     */
    public enum OutputMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_OUTPUT
    }

    /**
     * Upstream result that the output lists are built from; it is also consulted for the count
     * comparisons and for readiness and fallback.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationResult applicationResult;
    /**
     * One output per applied mutation, in the same order as the application result's applied list;
     * it is empty when that result was not ready.
     */
    private final List<StateApplicationOutput> outputs;
    /**
     * Each per-kind list is a subset of outputs in outputs' order, so an output appears in a kind
     * list only if its applied mutation appears in the matching upstream list.
     */
    private final List<StateApplicationOutput> atomOutputs;
    private final List<StateApplicationOutput> returnOutputs;
    private final List<StateApplicationOutput> assignmentOutputs;
    private final List<StateApplicationOutput> incrementOutputs;
    private final List<StateApplicationOutput> variableDefOutputs;

    /**
     * Only entry point; a null application result is rejected by the constructor's requireNotNull.
     */
    static XL16UCommitAppMutationApplicationStateApplicationOutputResult fromApplicationResult(
            XL16UCommitAppMutationApplicationStateApplicationResult applicationResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationOutputResult(applicationResult);
    }

    private XL16UCommitAppMutationApplicationStateApplicationOutputResult(
            XL16UCommitAppMutationApplicationStateApplicationResult applicationResult) {
        this.applicationResult = XL16UContracts.requireNotNull(applicationResult, "applicationResult");
        // Must run before the selectOutputs calls below, because they filter this list rather than
        // building new outputs, so the kind lists share the same output objects.
        this.outputs = createOutputs(applicationResult);
        this.atomOutputs = selectOutputs(outputs, applicationResult.getAtomMutations());
        this.returnOutputs = selectOutputs(outputs, applicationResult.getReturnMutations());
        this.assignmentOutputs = selectOutputs(outputs, applicationResult.getAssignmentMutations());
        this.incrementOutputs = selectOutputs(outputs, applicationResult.getIncrementMutations());
        this.variableDefOutputs = selectOutputs(outputs, applicationResult.getVariableDefMutations());
    }

    /**
     * The readiness gate decides everything: a not-ready result yields an empty list, which makes
     * every count zero and every has-check false, even if the result holds applied mutations.
     */
    private static List<StateApplicationOutput> createOutputs(
            XL16UCommitAppMutationApplicationStateApplicationResult applicationResult) {
        ArrayList<StateApplicationOutput> outputs = new ArrayList<StateApplicationOutput>();
        if (applicationResult.readyForCommitAppMutationApplicationStateApplication()) {
            for (AppliedStateMutation appliedMutation : applicationResult.getAppliedMutations()) {
                outputs.add(StateApplicationOutput.fromAppliedMutation(appliedMutation));
            }
        }
        return Collections.unmodifiableList(outputs);
    }

    /**
     * Builds a HashSet of the selected mutations for lookup and keeps output order, not selection
     * order. AppliedStateMutation does not override equals, so matching is by identity, which
     * works because outputs wrap the very instances the application result returns. Example:
     * outputs for [a, r, b] with selected [b, a, a] give [out(a), out(b)], and the duplicate a
     * collapses in the set.
     */
    private static List<StateApplicationOutput> selectOutputs(
            List<StateApplicationOutput> outputs, List<AppliedStateMutation> selected) {
        Set<AppliedStateMutation> selectedMutations = new HashSet<AppliedStateMutation>(selected);
        ArrayList<StateApplicationOutput> filtered = new ArrayList<StateApplicationOutput>();
        for (StateApplicationOutput output : outputs) {
            if (selectedMutations.contains(output.getAppliedMutation())) {
                filtered.add(output);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16UCommitAppMutationApplicationStateApplicationResult getApplicationResult() {
        return applicationResult;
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

    /**
     * Returns null rather than throwing when no outputs were produced, including when upstream was
     * not ready.
     */
    public StateApplicationOutput getFirstOutput() {
        return outputs.isEmpty() ? null : outputs.get(0);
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
     * Maps each emit operation to its per-kind count; a null operation fails in requireNotNull,
     * and any enum constant not listed reaches the AssertionError.
     */
    public int getOutputCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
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

    public boolean hasOutputs() {
        return getOutputCount() > 0;
    }

    public boolean hasAtomOutputs() {
        return getAtomOutputCount() > 0;
    }

    public boolean hasReturnOutputs() {
        return getReturnOutputCount() > 0;
    }

    public boolean hasAssignmentOutputs() {
        return getAssignmentOutputCount() > 0;
    }

    public boolean hasIncrementOutputs() {
        return getIncrementOutputCount() > 0;
    }

    public boolean hasVariableDefOutputs() {
        return getVariableDefOutputCount() > 0;
    }

    public boolean hasOutputs(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getOutputCount(operation) > 0;
    }

    /**
     * createOutputs maps one to one, so this holds whenever upstream was ready. It fails when
     * upstream was not ready but still had applied mutations, for example 0 outputs against 3
     * applied. With 0 applied it is true, because 0 equals 0.
     */
    public boolean producedOutputForEveryAppliedMutation() {
        return getOutputCount() == applicationResult.getAppliedMutationCount();
    }

    /**
     * Same comparison limited to one operation, using the upstream per-operation applied count.
     */
    public boolean producedOutputForEveryAppliedMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getOutputCount(operation) == applicationResult.getAppliedMutationCount(operation);
    }

    /**
     * Both parts must hold: the upstream check catches a not-ready result whose applied list
     * happens to be empty, which the count comparison alone would accept as 0 equals 0.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationOutput() {
        return applicationResult.readyForCommitAppMutationApplicationStateApplication()
                && producedOutputForEveryAppliedMutation();
    }

    public boolean readyForCommitAppMutationApplicationStateApplicationOutput(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return applicationResult
                .readyForCommitAppMutationApplicationStateApplication(operation)
                && producedOutputForEveryAppliedMutation(operation);
    }

    /**
     * Fallback propagates from upstream, so once any earlier stage requires it, this stage
     * requires it too, regardless of its own outputs.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return applicationResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationStateApplicationOutput();
    }

    /**
     * Thin view over one applied mutation: apart from its id and mode, every getter forwards to
     * that mutation, so the values always match what the applied mutation reports.
     */
    public static final class StateApplicationOutput {

        private final AppliedStateMutation appliedMutation;
        private final String outputId;
        private final OutputMode outputMode;

        private static StateApplicationOutput fromAppliedMutation(AppliedStateMutation appliedMutation) {
            return new StateApplicationOutput(appliedMutation);
        }

        private StateApplicationOutput(AppliedStateMutation appliedMutation) {
            this.appliedMutation = XL16UContracts.requireNotNull(appliedMutation, "appliedMutation");
            this.outputMode = OutputMode
                    .XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_OUTPUT;
            // The id appends a fixed suffix to the applied id, which already carries its own
            // suffix; a committed id c1 becomes
            // c1#commitAppApplicationStateApplied#commitAppApplicationStateApplicationOutput.
            this.outputId = appliedMutation.getApplicationId()
                    + "#commitAppApplicationStateApplicationOutput";
        }

        public AppliedStateMutation getAppliedMutation() {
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

        /**
         * Returns whatever AST the applied mutation returns, with no copy made here, so changes to
         * that tree are visible through every stage that exposes it.
         */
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

        /**
         * Constant true for every instance; it does not check any state.
         */
        public boolean isGuardedCommitAppMutationApplicationStateApplicationOutput() {
            return true;
        }
    }
}
