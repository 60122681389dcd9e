/*
 * Wraps each adapted invocation from a binding result in an execution record and sorts those
 * records into per-operation lists for atom, return, assignment, increment and variable-def
 * stages. The constructor builds the full list first, and then filters it once for each operation
 * against the binding result's own per-operation invocation lists, so every sub-list keeps the
 * order of the full list. All lists are fixed at construction and wrapped unmodifiable. The
 * readiness and fallback checks combine this result's counts with the binding result's own
 * readiness, so callers read them only after construction.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Guarded backend execution stage for adapted Commitapp mutation application stage invocations.
 *
 */
final class XL16UCommitAppMutationApplicationBackendInvocationExecutionResult {

	/**
	 * Source of truth for readiness and expected counts; every check below consults it again
	 * rather than caching its answers.
	 */
	private final XL16UCommitAppMutationApplicationInvocationBindingResult invocationBindingResult;
	/**
	 * Holds one execution per adapted invocation, in binding order, or stays empty when binding
	 * was not ready.
	 */
	private final List<CommitAppMutationApplicationBackendInvocationExecution> executions;
	/**
	 * Each per-operation list is a subset of executions, in the same relative order.
	 */
	private final List<CommitAppMutationApplicationBackendInvocationExecution> atomExecutions;
	private final List<CommitAppMutationApplicationBackendInvocationExecution> returnExecutions;
	private final List<CommitAppMutationApplicationBackendInvocationExecution> assignmentExecutions;
	private final List<CommitAppMutationApplicationBackendInvocationExecution> incrementExecutions;
	private final List<CommitAppMutationApplicationBackendInvocationExecution> variableDefExecutions;

	/**
	 * Immutable record pairing one adapted invocation with a derived id and a fixed mode; the AST,
	 * token, text, child, operation and slice getters all read through to that invocation.
	 */
	public static final class CommitAppMutationApplicationBackendInvocationExecution {
		private final XL16UCommitAppMutationApplicationInvocationBindingResult.AdaptedCommitAppMutationApplicationInvocation adaptedInvocation;
		private final String executionId;
		private final ExecutionMode executionMode;

		private CommitAppMutationApplicationBackendInvocationExecution(XL16UCommitAppMutationApplicationInvocationBindingResult.AdaptedCommitAppMutationApplicationInvocation adaptedInvocation) {
			this.adaptedInvocation = XL16UContracts.requireNotNull(adaptedInvocation, "adaptedInvocation");
			this.executionMode = ExecutionMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STAGE_EXECUTION;
			// The id is the stage id plus a fixed suffix, so a stage id "s1" yields
			// "s1#commitAppApplicationStageExecuted"; two invocations sharing a stage id get equal
			// ids.
			this.executionId = adaptedInvocation.getStageId() + "#commitAppApplicationStageExecuted";
		}

		private static CommitAppMutationApplicationBackendInvocationExecution fromAdaptedInvocation(XL16UCommitAppMutationApplicationInvocationBindingResult.AdaptedCommitAppMutationApplicationInvocation adaptedInvocation) {
			return new CommitAppMutationApplicationBackendInvocationExecution(adaptedInvocation);
		}

		public XL16UCommitAppMutationApplicationInvocationBindingResult.AdaptedCommitAppMutationApplicationInvocation getAdaptedInvocation() {
			return adaptedInvocation;
		}

		public String getExecutionId() {
			return executionId;
		}

		public ExecutionMode getExecutionMode() {
			return executionMode;
		}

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
		 * Returns the constant true for every instance; nothing in this record inspects the
		 * invocation to decide it.
		 */
		public boolean isSideEffectFreeCommitAppMutationApplicationBackendInvocationExecution() {
			return true;
		}
	}

	public enum ExecutionMode {
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STAGE_EXECUTION
	}

	/**
	 * Only package-level entry point; the execution lists are computed eagerly here.
	 */
	static XL16UCommitAppMutationApplicationBackendInvocationExecutionResult fromInvocationBindingResult(XL16UCommitAppMutationApplicationInvocationBindingResult invocationBindingResult) {
		return new XL16UCommitAppMutationApplicationBackendInvocationExecutionResult(invocationBindingResult);
	}

	/**
	 * The null check must run before the list builders, which dereference the binding result.
	 */
	private XL16UCommitAppMutationApplicationBackendInvocationExecutionResult(XL16UCommitAppMutationApplicationInvocationBindingResult invocationBindingResult) {
		this.invocationBindingResult = XL16UContracts.requireNotNull(invocationBindingResult, "invocationBindingResult");
		// The full list is built before the per-operation filters, which select from it.
		this.executions = createExecutions(invocationBindingResult);
		this.atomExecutions = selectExecutions(executions, invocationBindingResult.getAtomInvocations());
		this.returnExecutions = selectExecutions(executions, invocationBindingResult.getReturnInvocations());
		this.assignmentExecutions = selectExecutions(executions, invocationBindingResult.getAssignmentInvocations());
		this.incrementExecutions = selectExecutions(executions, invocationBindingResult.getIncrementInvocations());
		this.variableDefExecutions = selectExecutions(executions, invocationBindingResult.getVariableDefInvocations());
	}

	private static List<CommitAppMutationApplicationBackendInvocationExecution> createExecutions(XL16UCommitAppMutationApplicationInvocationBindingResult invocationBindingResult) {
		ArrayList<CommitAppMutationApplicationBackendInvocationExecution> executions = new ArrayList<>();
		// When binding is not ready, no execution is created at all, so every list stays empty and
		// the readiness check below fails unless there were no adapted invocations.
		if (invocationBindingResult.readyForCommitAppMutationApplicationInvocationBinding()) {
			for (XL16UCommitAppMutationApplicationInvocationBindingResult.AdaptedCommitAppMutationApplicationInvocation invocation : invocationBindingResult.getAdaptedInvocations()) {
				executions.add(CommitAppMutationApplicationBackendInvocationExecution.fromAdaptedInvocation(invocation));
			}
		}
		// Returned unmodifiable so that the getters can hand out the shared list directly.
		return Collections.unmodifiableList(executions);
	}

	private static List<CommitAppMutationApplicationBackendInvocationExecution> selectExecutions(List<CommitAppMutationApplicationBackendInvocationExecution> executions, List<XL16UCommitAppMutationApplicationInvocationBindingResult.AdaptedCommitAppMutationApplicationInvocation> selected) {
		// Membership is tested through a HashSet, so matching relies on the adapted invocation
		// type's equals and hashCode; duplicates in the selected list collapse.
		Set<XL16UCommitAppMutationApplicationInvocationBindingResult.AdaptedCommitAppMutationApplicationInvocation> selectedInvocations = new HashSet<>(selected);
		ArrayList<CommitAppMutationApplicationBackendInvocationExecution> filtered = new ArrayList<>();
		// Iterating the executions rather than the selected list keeps binding order and drops any
		// selected invocation that has no execution.
		for (CommitAppMutationApplicationBackendInvocationExecution execution : executions) {
			if (selectedInvocations.contains(execution.getAdaptedInvocation())) {
				filtered.add(execution);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppMutationApplicationInvocationBindingResult getInvocationBindingResult() {
		return invocationBindingResult;
	}

	public List<CommitAppMutationApplicationBackendInvocationExecution> getExecutions() {
		return executions;
	}

	public List<CommitAppMutationApplicationBackendInvocationExecution> getAtomExecutions() {
		return atomExecutions;
	}

	public List<CommitAppMutationApplicationBackendInvocationExecution> getReturnExecutions() {
		return returnExecutions;
	}

	public List<CommitAppMutationApplicationBackendInvocationExecution> getAssignmentExecutions() {
		return assignmentExecutions;
	}

	public List<CommitAppMutationApplicationBackendInvocationExecution> getIncrementExecutions() {
		return incrementExecutions;
	}

	public List<CommitAppMutationApplicationBackendInvocationExecution> getVariableDefExecutions() {
		return variableDefExecutions;
	}

	/**
	 * Returns null, not an exception, when nothing was executed.
	 */
	public CommitAppMutationApplicationBackendInvocationExecution getFirstExecution() {
		return executions.isEmpty() ? null : executions.get(0);
	}

	public CommitAppMutationApplicationBackendInvocationExecution getFirstAssignmentExecution() {
		return assignmentExecutions.isEmpty() ? null : assignmentExecutions.get(0);
	}

	public CommitAppMutationApplicationBackendInvocationExecution getFirstAtomExecution() {
		return atomExecutions.isEmpty() ? null : atomExecutions.get(0);
	}

	public int getExecutionCount() {
		return executions.size();
	}

	public int getAtomExecutionCount() {
		return atomExecutions.size();
	}

	public int getReturnExecutionCount() {
		return returnExecutions.size();
	}

	public int getAssignmentExecutionCount() {
		return assignmentExecutions.size();
	}

	public int getIncrementExecutionCount() {
		return incrementExecutions.size();
	}

	public int getVariableDefExecutionCount() {
		return variableDefExecutions.size();
	}

	/**
	 * The operation is passed through requireNotNull before dispatch; each case returns the size
	 * of the matching per-operation list.
	 */
	public int getExecutionCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		switch (XL16UContracts.requireNotNull(operation, "operation")) {
			case EMIT_ATOM: return getAtomExecutionCount();
			case EMIT_RETURN: return getReturnExecutionCount();
			case EMIT_ASSIGNMENT: return getAssignmentExecutionCount();
			case EMIT_INCREMENT: return getIncrementExecutionCount();
			case EMIT_VARIABLE_DEF: return getVariableDefExecutionCount();
			// Reached only by an operation constant that has no case above.
			default: throw new AssertionError("Unhandled operation " + operation);
		}
	}

	public boolean hasExecutions(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getExecutionCount(operation) > 0;
	}

	public boolean hasExecutions() {
		return !executions.isEmpty();
	}

	public boolean hasAtomExecutions() {
		return !atomExecutions.isEmpty();
	}

	public boolean hasReturnExecutions() {
		return !returnExecutions.isEmpty();
	}

	public boolean hasAssignmentExecutions() {
		return !assignmentExecutions.isEmpty();
	}

	public boolean hasIncrementExecutions() {
		return !incrementExecutions.isEmpty();
	}

	public boolean hasVariableDefExecutions() {
		return !variableDefExecutions.isEmpty();
	}

	/**
	 * Compares sizes only, so with 3 adapted invocations and 3 executions it returns true; after
	 * an unready binding with 3 invocations it is 0 versus 3, so false.
	 */
	public boolean executedEveryAdaptedCommitAppMutationApplicationInvocation() {
		return getExecutionCount() == invocationBindingResult.getAdaptedInvocationCount();
	}

	/**
	 * Same size comparison, limited to one operation's list and that operation's adapted count.
	 */
	public boolean executedEveryAdaptedCommitAppMutationApplicationInvocation(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getExecutionCount(operation) == invocationBindingResult.getAdaptedInvocationCount(operation);
	}

	/**
	 * Both conditions are needed: a binding that is not ready but has zero adapted invocations
	 * would otherwise pass the count check.
	 */
	public boolean readyForCommitAppMutationApplicationBackendInvocationExecution() {
		return invocationBindingResult.readyForCommitAppMutationApplicationInvocationBinding()
				&& executedEveryAdaptedCommitAppMutationApplicationInvocation();
	}

	public boolean readyForCommitAppMutationApplicationBackendInvocationExecution(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return invocationBindingResult.readyForCommitAppMutationApplicationInvocationBinding(operation)
				&& executedEveryAdaptedCommitAppMutationApplicationInvocation(operation);
	}

	/**
	 * Fallback is required when the binding result already asks for it or this stage is not fully
	 * ready; it is the exact negation of readiness only when the binding side does not request
	 * fallback.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return invocationBindingResult.requiresCompatibilitySourceFallback()
				|| !readyForCommitAppMutationApplicationBackendInvocationExecution();
	}
}
