/*
 * Wraps one backend invocation execution result and derives one implementation record for each of
 * its executions, but only when that result reports itself ready; otherwise every list stays
 * empty. The full list is built first, then each per-kind list (atom, return, assignment,
 * increment, variable definition) is filtered from it by matching against the upstream result's
 * per-kind execution lists, keeping the full list's order. All lists are built once in the
 * constructor and wrapped as unmodifiable. Counts, readiness and fallback answers compare this
 * object's records with the upstream result's own counts and readiness.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Immutable result of independently implementing adapted XL 1.6 U
 * application-state backend invocation executions and their guarded
 * application-state stages.
 *
 * <p>This boundary creates implementation records from the guarded
 * application-state backend invocation execution boundary. It does not execute
 * generated code, does not mutate state, and does not apply application events.</p>
 */
final class XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult {

    /**
     * Symbolic identifiers for independent XL 1.6 U application-state backend
     * implementations.
     */
    public enum ImplementationMode {
        /**
         * The only constant, so every record built here carries this same mode.
         */
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_BACKEND_IMPLEMENTATION
    }

    /**
     * Upstream result, kept so readiness, per-operation counts and the fallback decision can be
     * checked against it after construction.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult invocationExecutionResult;
    /**
     * One record per upstream execution, in the upstream execution order; empty when the upstream
     * result was not ready at construction time.
     */
    private final List<StateApplicationImplementation> implementations;
    /**
     * Each per-kind list is a subset of implementations, so a record appears in a kind list only
     * if its execution is in the matching upstream kind list.
     */
    private final List<StateApplicationImplementation> atomImplementations;
    private final List<StateApplicationImplementation> returnImplementations;
    private final List<StateApplicationImplementation> assignmentImplementations;
    private final List<StateApplicationImplementation> incrementImplementations;
    private final List<StateApplicationImplementation> variableDefImplementations;

    static XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult fromBackendInvocationExecutionResult(
            XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult invocationExecutionResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult(invocationExecutionResult);
    }

    private XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult(
            XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult invocationExecutionResult) {
        this.invocationExecutionResult = XL16UContracts.requireNotNull(
                invocationExecutionResult, "invocationExecutionResult");
        // Must run before the selections below, because each selection filters this finished list
        // rather than building new records.
        this.implementations = createImplementations(invocationExecutionResult);
        this.atomImplementations = selectImplementations(
                implementations,
                invocationExecutionResult.getAtomExecutions());
        this.returnImplementations = selectImplementations(
                implementations,
                invocationExecutionResult.getReturnExecutions());
        this.assignmentImplementations = selectImplementations(
                implementations,
                invocationExecutionResult.getAssignmentExecutions());
        this.incrementImplementations = selectImplementations(
                implementations,
                invocationExecutionResult.getIncrementExecutions());
        this.variableDefImplementations = selectImplementations(
                implementations,
                invocationExecutionResult.getVariableDefExecutions());
    }

    private static List<StateApplicationImplementation> createImplementations(
            XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult invocationExecutionResult) {
        List<StateApplicationImplementation> implementations =
                new ArrayList<StateApplicationImplementation>();
        // Records are created only for a ready upstream result. For example, an upstream result
        // that is not ready but holds 3 executions yields 0 records, so the count check sees 0
        // against 3 and this stage reports not ready.
        if (invocationExecutionResult.readyForCommitAppMutationApplicationStateApplicationBackendInvocationExecution()) {
            for (XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult.StateApplicationBackendInvocationExecution execution
                    : invocationExecutionResult.getExecutions()) {
                implementations.add(StateApplicationImplementation.fromBackendInvocationExecution(execution));
            }
        }
        return Collections.unmodifiableList(implementations);
    }

    /**
     * Builds a HashSet of the selected executions for constant-time lookups, then walks the full
     * list so the result keeps its order. The execution class defines no equals or hashCode, so
     * matching is by object identity. It works because the upstream kind lists are filtered from
     * the same execution objects that the records wrap.
     */
    private static List<StateApplicationImplementation> selectImplementations(
            List<StateApplicationImplementation> implementations,
            List<XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult.StateApplicationBackendInvocationExecution> selected) {
        Set<XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult.StateApplicationBackendInvocationExecution> selectedExecutions =
                new HashSet<XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult.StateApplicationBackendInvocationExecution>(selected);
        List<StateApplicationImplementation> filtered =
                new ArrayList<StateApplicationImplementation>();
        for (StateApplicationImplementation implementation : implementations) {
            if (selectedExecutions.contains(implementation.getBackendInvocationExecution())) {
                filtered.add(implementation);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult getBackendInvocationExecutionResult() {
        return invocationExecutionResult;
    }

    public List<StateApplicationImplementation> getImplementations() {
        return implementations;
    }

    public List<StateApplicationImplementation> getAtomImplementations() {
        return atomImplementations;
    }

    public List<StateApplicationImplementation> getReturnImplementations() {
        return returnImplementations;
    }

    public List<StateApplicationImplementation> getAssignmentImplementations() {
        return assignmentImplementations;
    }

    public List<StateApplicationImplementation> getIncrementImplementations() {
        return incrementImplementations;
    }

    public List<StateApplicationImplementation> getVariableDefImplementations() {
        return variableDefImplementations;
    }

    /**
     * Returns null rather than throwing when no records exist, for example when the upstream
     * result was not ready.
     */
    public StateApplicationImplementation getFirstImplementation() {
        return implementations.isEmpty() ? null : implementations.get(0);
    }

    public int getImplementationCount() {
        return implementations.size();
    }

    /**
     * Linear scan that compares each record's operation with the given one using ==, so only the
     * same operation instance counts.
     */
    public int getImplementationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        int result = 0;
        for (StateApplicationImplementation implementation : implementations) {
            if (implementation.getOperation() == operation) {
                result++;
            }
        }
        return result;
    }

    public boolean hasImplementations() {
        return getImplementationCount() > 0;
    }

    public boolean hasImplementations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getImplementationCount(operation) > 0;
    }

    /**
     * True when the upstream result was ready, because one record is then created for each
     * execution. When it was not ready this holds only if the upstream result has zero executions,
     * since no records are made.
     */
    public boolean implementedEveryBackendInvocationExecution() {
        return getImplementationCount()
                == invocationExecutionResult.getExecutionCount();
    }

    /**
     * Per-operation form. Records exist only if the whole upstream result was ready, so with a
     * not-ready upstream this is true only when that operation has zero upstream executions.
     */
    public boolean implementedEveryBackendInvocationExecution(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getImplementationCount(operation)
                == invocationExecutionResult.getExecutionCount(operation);
    }

    /**
     * Needs both the upstream readiness and a matching total count. The second check guards
     * against records missing for any execution.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationBackendImplementation() {
        return invocationExecutionResult
                .readyForCommitAppMutationApplicationStateApplicationBackendInvocationExecution()
                && implementedEveryBackendInvocationExecution();
    }

    /**
     * Upstream readiness is checked for this operation only, but records were gated on overall
     * upstream readiness. An operation that is ready upstream can therefore still fail here when
     * the upstream result as a whole was not ready and has executions of that operation.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationBackendImplementation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return invocationExecutionResult
                .readyForCommitAppMutationApplicationStateApplicationBackendInvocationExecution(
                        operation)
                && implementedEveryBackendInvocationExecution(operation);
    }

    /**
     * Fallback is needed if any earlier stage asked for it or this stage is not ready, so a
     * not-ready result here always reports true.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return invocationExecutionResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationStateApplicationBackendImplementation();
    }

    /**
     * A guarded implementation record for one application-state backend stage.
     */
    public static final class StateApplicationImplementation {
        /**
         * Source execution. Every descriptive accessor below reads through to it.
         */
        private final XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult.StateApplicationBackendInvocationExecution invocationExecution;
        private final String implementationId;
        private final ImplementationMode implementationMode;

        private static StateApplicationImplementation fromBackendInvocationExecution(
                XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult.StateApplicationBackendInvocationExecution invocationExecution) {
            return new StateApplicationImplementation(invocationExecution);
        }

        private StateApplicationImplementation(
                XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult.StateApplicationBackendInvocationExecution invocationExecution) {
            this.invocationExecution = XL16UContracts.requireNotNull(
                    invocationExecution, "invocationExecution");
            this.implementationMode =
                    ImplementationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_BACKEND_IMPLEMENTATION;
            // Appends a fixed suffix to the execution id. Execution ids are themselves stage ids
            // plus a suffix, so stage "s1" becomes
            // "s1#commitAppApplicationStateApplicationStageExecuted#commitAppApplicationStateApplicationImplemented".
            this.implementationId = invocationExecution.getExecutionId()
                    + "#commitAppApplicationStateApplicationImplemented";
        }

        public XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult.StateApplicationBackendInvocationExecution getBackendInvocationExecution() {
            return invocationExecution;
        }

        public String getImplementationId() {
            return implementationId;
        }

        public ImplementationMode getImplementationMode() {
            return implementationMode;
        }

        /**
         * This and the accessors below return the execution's values directly, so the AST nodes
         * are the same objects the execution exposes.
         */
        public String getTargetBackendNodeKind() {
            return invocationExecution.getTargetBackendNodeKind();
        }

        public AST getImplementationAst() {
            return invocationExecution.getExecutionAst();
        }

        public int getImplementationTokenType() {
            return invocationExecution.getExecutionTokenType();
        }

        public String getImplementationText() {
            return invocationExecution.getExecutionText();
        }

        public AST getImplementationFirstChild() {
            return invocationExecution.getExecutionFirstChild();
        }

        public int getImplementationChildCount() {
            return invocationExecution.getExecutionChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return invocationExecution.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return invocationExecution.getSlice();
        }

        /**
         * Always true for every record of this class, so it marks the record type rather than any
         * checked state.
         */
        public boolean isGuardedCommitAppMutationApplicationStateApplicationImplementationRecord() {
            return true;
        }
    }
}
