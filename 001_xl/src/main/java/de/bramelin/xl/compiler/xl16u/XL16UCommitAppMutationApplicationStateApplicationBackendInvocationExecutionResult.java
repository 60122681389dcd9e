/*
 * Wraps one invocation binding result and derives one execution record for each adapted
 * invocation, but only when the binding result reports itself ready; otherwise every list stays
 * empty. The full list is built first, then each per-kind list (atom, return, assignment,
 * increment, variable definition) is filtered from it by matching against the binding result's
 * per-kind invocation lists, keeping the full list's order. All lists are fixed and unmodifiable
 * after the constructor. Counts, readiness and fallback compare these records with the binding
 * result's own counts and readiness, and the implementation stage builds on these same record
 * objects.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Immutable result of guarded execution-boundary records derived from adapted
 * XL 1.6 U application-state backend invocation records.
 *
 * <p>This boundary creates execution records from the guarded
 * application-state backend invocation boundary. It does not emit generated code,
 * does not mutate state, and does not apply application events.</p>
 */
final class XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult {

    /**
     * Symbolic identifiers for guarded XL 1.6 U application-state stage records.
     */
    public enum ExecutionMode {
        /**
         * The single constant, assigned to every execution record.
         */
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STAGE_EXECUTION
    }

    /**
     * Binding result this stage derives from, consulted again for readiness, counts and fallback.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult invocationBindingResult;
    /**
     * One record per adapted invocation, in the binding result's order; empty if binding was not
     * ready.
     */
    private final List<StateApplicationBackendInvocationExecution> executions;
    /**
     * Each kind list is a subset of executions, filtered by the binding result's matching kind
     * list.
     */
    private final List<StateApplicationBackendInvocationExecution> atomExecutions;
    private final List<StateApplicationBackendInvocationExecution> returnExecutions;
    private final List<StateApplicationBackendInvocationExecution> assignmentExecutions;
    private final List<StateApplicationBackendInvocationExecution> incrementExecutions;
    private final List<StateApplicationBackendInvocationExecution> variableDefExecutions;

    static XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult fromInvocationBindingResult(
            XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult invocationBindingResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult(invocationBindingResult);
    }

    private XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult(
            XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult invocationBindingResult) {
        this.invocationBindingResult = XL16UContracts.requireNotNull(
                invocationBindingResult, "invocationBindingResult");
        // Must precede the selections, which only filter this list and never create records.
        this.executions = createExecutions(invocationBindingResult);
        this.atomExecutions = selectExecutions(
                executions,
                invocationBindingResult.getAtomInvocations());
        this.returnExecutions = selectExecutions(
                executions,
                invocationBindingResult.getReturnInvocations());
        this.assignmentExecutions = selectExecutions(
                executions,
                invocationBindingResult.getAssignmentInvocations());
        this.incrementExecutions = selectExecutions(
                executions,
                invocationBindingResult.getIncrementInvocations());
        this.variableDefExecutions = selectExecutions(
                executions,
                invocationBindingResult.getVariableDefInvocations());
    }

    private static List<StateApplicationBackendInvocationExecution> createExecutions(
            XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult invocationBindingResult) {
        List<StateApplicationBackendInvocationExecution> executions =
                new ArrayList<StateApplicationBackendInvocationExecution>();
        // Gate on binding readiness. For example, a not-ready binding result with 2 adapted
        // invocations yields 0 executions, so the count comparison later sees 0 against 2.
        if (invocationBindingResult.readyForCommitAppMutationApplicationStateApplicationInvocationBinding()) {
            for (XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult.AdaptedStateApplicationInvocation invocation
                    : invocationBindingResult.getAdaptedInvocations()) {
                executions.add(StateApplicationBackendInvocationExecution.fromAdaptedInvocation(invocation));
            }
        }
        return Collections.unmodifiableList(executions);
    }

    /**
     * Builds a HashSet of the selected invocations, then walks the full list so order is
     * preserved. Matching uses the invocation type's equals and hashCode. Execution records keep
     * their own identity, which the implementation stage depends on when it matches records
     * against these kind lists.
     */
    private static List<StateApplicationBackendInvocationExecution> selectExecutions(
            List<StateApplicationBackendInvocationExecution> executions,
            List<XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult.AdaptedStateApplicationInvocation> selected) {
        Set<XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult.AdaptedStateApplicationInvocation> selectedInvocations =
                new HashSet<XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult.AdaptedStateApplicationInvocation>(selected);
        List<StateApplicationBackendInvocationExecution> filtered =
                new ArrayList<StateApplicationBackendInvocationExecution>();
        for (StateApplicationBackendInvocationExecution execution : executions) {
            if (selectedInvocations.contains(execution.getAdaptedInvocation())) {
                filtered.add(execution);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult getInvocationBindingResult() {
        return invocationBindingResult;
    }

    public List<StateApplicationBackendInvocationExecution> getExecutions() {
        return executions;
    }

    public List<StateApplicationBackendInvocationExecution> getAtomExecutions() {
        return atomExecutions;
    }

    public List<StateApplicationBackendInvocationExecution> getReturnExecutions() {
        return returnExecutions;
    }

    public List<StateApplicationBackendInvocationExecution> getAssignmentExecutions() {
        return assignmentExecutions;
    }

    public List<StateApplicationBackendInvocationExecution> getIncrementExecutions() {
        return incrementExecutions;
    }

    public List<StateApplicationBackendInvocationExecution> getVariableDefExecutions() {
        return variableDefExecutions;
    }

    /**
     * Returns null rather than throwing when there are no executions.
     */
    public StateApplicationBackendInvocationExecution getFirstExecution() {
        return executions.isEmpty() ? null : executions.get(0);
    }

    public int getExecutionCount() {
        return executions.size();
    }

    /**
     * Counts executions whose operation is the same instance as the argument, comparing with ==.
     */
    public int getExecutionCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        int result = 0;
        for (StateApplicationBackendInvocationExecution execution : executions) {
            if (execution.getOperation() == operation) {
                result++;
            }
        }
        return result;
    }

    public boolean hasExecutions() {
        return getExecutionCount() > 0;
    }

    public boolean hasExecutions(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getExecutionCount(operation) > 0;
    }

    /**
     * Holds whenever binding was ready, because exactly one execution is added per adapted
     * invocation. Otherwise it holds only if the binding result has no adapted invocations.
     */
    public boolean executedEveryAdaptedStateApplicationInvocation() {
        return getExecutionCount()
                == invocationBindingResult.getAdaptedInvocationCount();
    }

    /**
     * Per-operation form. With a not-ready binding there are no executions, so this holds only
     * when that operation has zero adapted invocations.
     */
    public boolean executedEveryAdaptedStateApplicationInvocation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getExecutionCount(operation)
                == invocationBindingResult.getAdaptedInvocationCount(operation);
    }

    /**
     * Requires binding readiness and a complete one-to-one set of executions. The implementation
     * stage uses this to decide whether to build any records.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationBackendInvocationExecution() {
        return invocationBindingResult
                .readyForCommitAppMutationApplicationStateApplicationInvocationBinding()
                && executedEveryAdaptedStateApplicationInvocation();
    }

    /**
     * Checks binding readiness for this operation only, while execution records were gated on
     * overall binding readiness. An operation can therefore pass binding yet fail here when the
     * whole binding was not ready.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationBackendInvocationExecution(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return invocationBindingResult
                .readyForCommitAppMutationApplicationStateApplicationInvocationBinding(operation)
                && executedEveryAdaptedStateApplicationInvocation(operation);
    }

    /**
     * True if binding asked for fallback or this stage is not ready. The implementation stage ORs
     * this into its own answer.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return invocationBindingResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationStateApplicationBackendInvocationExecution();
    }

    /**
     * A guarded execution record for one application-state backend stage.
     */
    public static final class StateApplicationBackendInvocationExecution {
        /**
         * Source invocation. The descriptive accessors below read its stage values.
         */
        private final XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult.AdaptedStateApplicationInvocation adaptedInvocation;
        private final String executionId;
        private final ExecutionMode executionMode;

        private static StateApplicationBackendInvocationExecution fromAdaptedInvocation(
                XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult.AdaptedStateApplicationInvocation adaptedInvocation) {
            return new StateApplicationBackendInvocationExecution(adaptedInvocation);
        }

        private StateApplicationBackendInvocationExecution(
                XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult.AdaptedStateApplicationInvocation adaptedInvocation) {
            this.adaptedInvocation = XL16UContracts.requireNotNull(
                    adaptedInvocation, "adaptedInvocation");
            this.executionMode =
                    ExecutionMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STAGE_EXECUTION;
            // Execution id is the stage id plus a fixed suffix, for example stage "s1" becomes
            // "s1#commitAppApplicationStateApplicationStageExecuted". The implementation stage
            // appends a further suffix to this.
            this.executionId = adaptedInvocation.getStageId()
                    + "#commitAppApplicationStateApplicationStageExecuted";
        }

        public XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult.AdaptedStateApplicationInvocation getAdaptedInvocation() {
            return adaptedInvocation;
        }

        public String getExecutionId() {
            return executionId;
        }

        public ExecutionMode getExecutionMode() {
            return executionMode;
        }

        /**
         * This and the following accessors expose the invocation's stage data under execution
         * names, returning the same values, including the same AST nodes, without copies.
         */
        public String getTargetBackendNodeKind() {
            return adaptedInvocation.getTargetBackendNodeKind();
        }

        public AST getExecutionAst() {
            return adaptedInvocation.getStageAst();
        }

        public int getExecutionTokenType() {
            return adaptedInvocation.getStageTokenType();
        }

        public String getExecutionText() {
            return adaptedInvocation.getStageText();
        }

        public AST getExecutionFirstChild() {
            return adaptedInvocation.getStageFirstChild();
        }

        public int getExecutionChildCount() {
            return adaptedInvocation.getStageChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return adaptedInvocation.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return adaptedInvocation.getSlice();
        }

        /**
         * Constant true for every instance, marking the record type rather than reflecting any
         * check.
         */
        public boolean isSideEffectFreeCommitAppMutationApplicationStateApplicationBackendInvocationExecution() {
            return true;
        }
    }
}
