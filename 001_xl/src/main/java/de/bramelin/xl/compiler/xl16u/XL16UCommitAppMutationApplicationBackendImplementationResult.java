/*
 * Wraps a backend invocation execution result, turns each of its executions into a stage
 * implementation record, and groups those records by the five emit operations. The full list is
 * built once, and only when the upstream reports itself ready. Each per-operation list is then
 * taken from the full list by checking whether a record's execution is a member of the matching
 * upstream execution list, so every category keeps full-list order. All lists are unmodifiable and
 * fixed after construction. Readiness needs both the upstream's own readiness and equal counts,
 * overall or per operation, and fallback follows from the upstream's fallback flag or from
 * readiness failing.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Construction goes only through fromBackendInvocationExecutionResult, and all lists are computed
 * eagerly in the private constructor.
 */
final class XL16UCommitAppMutationApplicationBackendImplementationResult {

	/**
	 * There is only one constant, so every implementation record carries the same mode.
	 */
	public enum ImplementationMode {

		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_BACKEND_IMPLEMENTATION

	}

	/**
	 * The upstream result is held so that counts, readiness and fallback can be compared against
	 * it on each call.
	 */
	private final XL16UCommitAppMutationApplicationBackendInvocationExecutionResult invocationExecutionResult;
	/**
	 * Holds one record per upstream execution, in upstream order, and is empty when the upstream
	 * was not ready at construction time.
	 */
	private final List<CommitAppMutationApplicationStageImplementation> implementations;
	/**
	 * The per-operation views are drawn from the full list; if the upstream category lists share
	 * an execution, the matching record shows up in each of them.
	 */
	private final List<CommitAppMutationApplicationStageImplementation> atomImplementations;
	private final List<CommitAppMutationApplicationStageImplementation> returnImplementations;
	private final List<CommitAppMutationApplicationStageImplementation> assignmentImplementations;
	private final List<CommitAppMutationApplicationStageImplementation> incrementImplementations;
	private final List<CommitAppMutationApplicationStageImplementation> variableDefImplementations;

	static XL16UCommitAppMutationApplicationBackendImplementationResult fromBackendInvocationExecutionResult(
			XL16UCommitAppMutationApplicationBackendInvocationExecutionResult invocationExecutionResult) {
		return new XL16UCommitAppMutationApplicationBackendImplementationResult(invocationExecutionResult);
	}

	private XL16UCommitAppMutationApplicationBackendImplementationResult(
			XL16UCommitAppMutationApplicationBackendInvocationExecutionResult invocationExecutionResult) {
		this.invocationExecutionResult = XL16UContracts.requireNotNull(invocationExecutionResult,
				"invocationExecutionResult");
		// Must be assigned before the five selectImplementations calls, because each call filters
		// this list.
		this.implementations = createImplementations(invocationExecutionResult);
		this.atomImplementations = selectImplementations(implementations,
				invocationExecutionResult.getAtomExecutions());
		this.returnImplementations = selectImplementations(implementations,
				invocationExecutionResult.getReturnExecutions());
		this.assignmentImplementations = selectImplementations(implementations,
				invocationExecutionResult.getAssignmentExecutions());
		this.incrementImplementations = selectImplementations(implementations,
				invocationExecutionResult.getIncrementExecutions());
		this.variableDefImplementations = selectImplementations(implementations,
				invocationExecutionResult.getVariableDefExecutions());
	}

	private static List<CommitAppMutationApplicationStageImplementation> createImplementations(
			XL16UCommitAppMutationApplicationBackendInvocationExecutionResult invocationExecutionResult) {
		ArrayList<CommitAppMutationApplicationStageImplementation> implementations = new ArrayList<CommitAppMutationApplicationStageImplementation>();
		// Gate: when the upstream is not ready, the loop is skipped entirely, so every count on
		// this object is 0 and the per-operation lists are empty.
		if (invocationExecutionResult.readyForCommitAppMutationApplicationBackendInvocationExecution()) {
			for (XL16UCommitAppMutationApplicationBackendInvocationExecutionResult
					.CommitAppMutationApplicationBackendInvocationExecution execution
					: invocationExecutionResult.getExecutions()) {
				implementations.add(
						CommitAppMutationApplicationStageImplementation.fromBackendInvocationExecution(execution));
			}
		}
		return Collections.unmodifiableList(implementations);
	}

	private static List<CommitAppMutationApplicationStageImplementation> selectImplementations(
			List<CommitAppMutationApplicationStageImplementation> implementations,
			List<XL16UCommitAppMutationApplicationBackendInvocationExecutionResult
					.CommitAppMutationApplicationBackendInvocationExecution> selected) {
		// The HashSet copy makes each contains check constant time and drops repeated upstream
		// entries; membership uses the executions' equals and hashCode.
		Set<XL16UCommitAppMutationApplicationBackendInvocationExecutionResult
				.CommitAppMutationApplicationBackendInvocationExecution> selectedExecutions
				= new HashSet<XL16UCommitAppMutationApplicationBackendInvocationExecutionResult
				.CommitAppMutationApplicationBackendInvocationExecution>(selected);
		ArrayList<CommitAppMutationApplicationStageImplementation> filtered = new ArrayList<CommitAppMutationApplicationStageImplementation>();
		// Walking the full list, not the selection, keeps full-list order and adds each record at
		// most once, even if the selection repeats an execution.
		for (CommitAppMutationApplicationStageImplementation implementation : implementations) {
			if (selectedExecutions.contains(implementation.getBackendInvocationExecution())) {
				filtered.add(implementation);
			}
		}
		// Unmodifiable, so callers cannot change the per-operation views after construction.
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppMutationApplicationBackendInvocationExecutionResult getBackendInvocationExecutionResult() {
		return invocationExecutionResult;
	}

	public List<CommitAppMutationApplicationStageImplementation> getImplementations() {
		return implementations;
	}

	public List<CommitAppMutationApplicationStageImplementation> getAtomImplementations() {
		return atomImplementations;
	}

	public List<CommitAppMutationApplicationStageImplementation> getReturnImplementations() {
		return returnImplementations;
	}

	public List<CommitAppMutationApplicationStageImplementation> getAssignmentImplementations() {
		return assignmentImplementations;
	}

	public List<CommitAppMutationApplicationStageImplementation> getIncrementImplementations() {
		return incrementImplementations;
	}

	public List<CommitAppMutationApplicationStageImplementation> getVariableDefImplementations() {
		return variableDefImplementations;
	}

	/**
	 * Null signals "nothing implemented", for example when the upstream was not ready, so callers
	 * must check before use.
	 */
	public CommitAppMutationApplicationStageImplementation getFirstImplementation() {
		return implementations.isEmpty() ? null : implementations.get(0);
	}

	public CommitAppMutationApplicationStageImplementation getFirstAssignmentImplementation() {
		return assignmentImplementations.isEmpty() ? null : assignmentImplementations.get(0);
	}

	public CommitAppMutationApplicationStageImplementation getFirstAtomImplementation() {
		return atomImplementations.isEmpty() ? null : atomImplementations.get(0);
	}

	public int getImplementationCount() {
		return implementations.size();
	}

	public int getAtomImplementationCount() {
		return atomImplementations.size();
	}

	public int getReturnImplementationCount() {
		return returnImplementations.size();
	}

	public int getAssignmentImplementationCount() {
		return assignmentImplementations.size();
	}

	public int getIncrementImplementationCount() {
		return incrementImplementations.size();
	}

	public int getVariableDefImplementationCount() {
		return variableDefImplementations.size();
	}

	/**
	 * Dispatches on the null-checked operation to the matching category count; each case reads a
	 * list fixed at construction, so repeated calls give the same answer.
	 */
	public int getImplementationCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		switch (XL16UContracts.requireNotNull(operation, "operation")) {
		case EMIT_ASSIGNMENT:
			return getAssignmentImplementationCount();
		case EMIT_RETURN:
			return getReturnImplementationCount();
		case EMIT_INCREMENT:
			return getIncrementImplementationCount();
		case EMIT_VARIABLE_DEF:
			return getVariableDefImplementationCount();
		case EMIT_ATOM:
			return getAtomImplementationCount();
		default:
			// Only an operation constant not covered by the five cases above reaches this.
			throw new AssertionError("Unhandled operation " + operation);
		}
	}

	public boolean hasImplementations(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getImplementationCount(operation) > 0;
	}

	public boolean hasImplementations() {
		return !implementations.isEmpty();
	}

	public boolean hasAtomImplementations() {
		return !atomImplementations.isEmpty();
	}

	public boolean hasReturnImplementations() {
		return !returnImplementations.isEmpty();
	}

	public boolean hasAssignmentImplementations() {
		return !assignmentImplementations.isEmpty();
	}

	public boolean hasIncrementImplementations() {
		return !incrementImplementations.isEmpty();
	}

	public boolean hasVariableDefImplementations() {
		return !variableDefImplementations.isEmpty();
	}

	/**
	 * Counts are compared with the upstream's own execution count. With a ready upstream of 4
	 * executions, 4 records are built and this is true. With a not-ready upstream, 0 records are
	 * built, so this is true only when the upstream also reports 0.
	 */
	public boolean implementedEveryBackendInvocationExecution() {
		return getImplementationCount() == invocationExecutionResult.getExecutionCount();
	}

	public boolean implementedEveryBackendInvocationExecution(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// Same comparison for one operation. If the upstream lists 2 assignment executions and
		// both were turned into records, EMIT_ASSIGNMENT yields 2 == 2.
		return getImplementationCount(operation) == invocationExecutionResult.getExecutionCount(operation);
	}

	/**
	 * Checking upstream readiness first matters: a not-ready upstream with 0 executions would pass
	 * the count equality alone.
	 */
	public boolean readyForCommitAppMutationApplicationBackendImplementation() {
		return invocationExecutionResult.readyForCommitAppMutationApplicationBackendInvocationExecution()
				&& implementedEveryBackendInvocationExecution();
	}

	/**
	 * The per-operation form pairs the upstream's per-operation readiness with the per-operation
	 * count match, so one operation can be ready while another is not.
	 */
	public boolean readyForCommitAppMutationApplicationBackendImplementation(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return invocationExecutionResult.readyForCommitAppMutationApplicationBackendInvocationExecution(operation)
				&& implementedEveryBackendInvocationExecution(operation);
	}

	/**
	 * True if the upstream requests fallback or this stage is not fully ready, so a fallback
	 * requested anywhere upstream always carries through.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return invocationExecutionResult.requiresCompatibilitySourceFallback()
				|| !readyForCommitAppMutationApplicationBackendImplementation();
	}

	/**
	 * An immutable record wrapping one execution; apart from the id, mode and marker, each
	 * accessor forwards to that execution.
	 */
	public static final class CommitAppMutationApplicationStageImplementation {

		private final XL16UCommitAppMutationApplicationBackendInvocationExecutionResult
				.CommitAppMutationApplicationBackendInvocationExecution invocationExecution;
		private final String implementationId;
		private final ImplementationMode implementationMode;

		private static CommitAppMutationApplicationStageImplementation fromBackendInvocationExecution(
				XL16UCommitAppMutationApplicationBackendInvocationExecutionResult
						.CommitAppMutationApplicationBackendInvocationExecution invocationExecution) {
			return new CommitAppMutationApplicationStageImplementation(invocationExecution);
		}

		private CommitAppMutationApplicationStageImplementation(
				XL16UCommitAppMutationApplicationBackendInvocationExecutionResult
						.CommitAppMutationApplicationBackendInvocationExecution invocationExecution) {
			// The null check runs before the id is built, so a null execution fails here rather
			// than during string concatenation.
			this.invocationExecution = XL16UContracts.requireNotNull(invocationExecution, "invocationExecution");
			this.implementationMode = ImplementationMode
					.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_BACKEND_IMPLEMENTATION;
			// The id is the execution id plus a fixed suffix; an execution id "e3" yields
			// "e3#commitAppApplicationImplemented".
			this.implementationId = invocationExecution.getExecutionId() + "#commitAppApplicationImplemented";
		}

		public XL16UCommitAppMutationApplicationBackendInvocationExecutionResult
				.CommitAppMutationApplicationBackendInvocationExecution getBackendInvocationExecution() {
			return invocationExecution;
		}

		public String getImplementationId() {
			return implementationId;
		}

		public ImplementationMode getImplementationMode() {
			return implementationMode;
		}

		/**
		 * This and the following accessors return the execution's values unchanged, so changes
		 * upstream show through here.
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
		 * A constant marker that returns true for every instance.
		 */
		public boolean isGuardedCommitAppMutationApplicationImplementationRecord() {
			return true;
		}

	}

}
