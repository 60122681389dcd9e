/*
 * Wraps each backend invocation execution of an XL16U binding execution result in an
 * implementation record, but only when that result reports it is ready for guarded legacy backend
 * invocation binding execution; otherwise every list stays empty. The constructor builds the full
 * implementation list in execution order, then filters it once per emit operation against the
 * result's matching execution list, so each operation list shares the same record objects. All
 * lists are fixed at construction. The count, first-element and readiness queries read those
 * lists, and the readiness and fallback checks compare their sizes with the execution result's own
 * counts and flags.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.Collections;

/**
 * XL16U-local guarded legacy backend stage-specific implementation boundary.
 *
 * <p>This implementation layer adapts {@link XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult}
 * executions into XL16U-local backend implementation records. It does not run
 * {@code cgAST}, invoke {@code JavaCodeGenerator}, call {@code StringTemplate},
 * return generated text to the compiler coordinator, write {@code .java} files, or
 * link real backend code generation into the default source-owned XL16U compile
 * path.
 */
final class XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult {

	/**
	 * Explicit mode for this implementation boundary.
	 */
	enum ImplementationMode {
		/**
		 * The only constant; each BackendImplementation constructor assigns it, so
		 * getImplementationMode always returns it.
		 */
		XL16U_GUARDED_LEGACY_BACKEND_IMPLEMENTATION
	}

	/**
	 * One XL16U-local implemented backend stage-specific operation record.
	 */
	public static final class BackendImplementation {
		/**
		 * The wrapped execution; the AST, token type, text, child, operation, slice and node-kind
		 * getters all delegate to it on every call instead of holding copied values.
		 */
		private final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult.BackendInvocationExecution invocationExecution;
		private final String implementationId;
		private final ImplementationMode implementationMode;

		private static BackendImplementation fromBackendInvocationExecution(
			XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult.BackendInvocationExecution
				invocationExecution) {
			return new BackendImplementation(invocationExecution);
		}

		private BackendImplementation(
			XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult.BackendInvocationExecution
				invocationExecution) {
			// The null check runs before the id is built below, because building the id calls
			// getExecutionId on this argument.
			this.invocationExecution = XL16UContracts.requireNotNull(
				invocationExecution,
				"invocationExecution"
			);
			implementationMode = ImplementationMode.XL16U_GUARDED_LEGACY_BACKEND_IMPLEMENTATION;
			// Derived by appending a fixed suffix to the execution id; for example, an execution
			// id of assign-2 yields assign-2#implemented. Two executions with the same id
			// therefore produce records with the same id.
			implementationId = invocationExecution.getExecutionId() + "#implemented";
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult.BackendInvocationExecution getBackendInvocationExecution() {
			return invocationExecution;
		}

		public String getImplementationId() {
			return implementationId;
		}

		public ImplementationMode getImplementationMode() {
			return implementationMode;
		}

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
		 * Always true; the record carries no flag that could make it false.
		 */
		public boolean isGuardedLegacyBackendImplementationRecord() {
			return true;
		}
	}

	/**
	 * The source execution result; readiness, completeness and fallback checks query it again on
	 * each call rather than storing its answers.
	 */
	private final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult invocationBindingExecutionResult;
	/**
	 * Contains one record per execution in execution order, or nothing when the source was not
	 * ready; the per-operation lists below reuse these exact objects, so identity comparisons
	 * between lists hold.
	 */
	private final java.util.List<BackendImplementation> implementations;
	private final java.util.List<BackendImplementation> atomImplementations;
	private final java.util.List<BackendImplementation> returnImplementations;
	private final java.util.List<BackendImplementation> assignmentImplementations;
	private final java.util.List<BackendImplementation> incrementImplementations;
	private final java.util.List<BackendImplementation> variableDefImplementations;

	static XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult fromInvocationBindingExecutionResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult invocationBindingExecutionResult) {
		return new XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult(
			invocationBindingExecutionResult
		);
	}

	private XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult invocationBindingExecutionResult) {
		this.invocationBindingExecutionResult = XL16UContracts.requireNotNull(
			invocationBindingExecutionResult,
			"invocationBindingExecutionResult"
		);
		// Must come first, since every selectImplementations call below filters this list instead
		// of creating new records.
		implementations = createImplementations(invocationBindingExecutionResult);

		java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult.BackendInvocationExecution> atomExecutions =
			invocationBindingExecutionResult.getAtomExecutions();
		// A per-operation list can only hold executions that also appear in getExecutions; an
		// execution listed only under an operation getter is left out.
		atomImplementations = selectImplementations(implementations, atomExecutions);

		java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult.BackendInvocationExecution> returnExecutions =
			invocationBindingExecutionResult.getReturnExecutions();
		returnImplementations = selectImplementations(implementations, returnExecutions);

		java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult.BackendInvocationExecution> assignmentExecutions =
			invocationBindingExecutionResult.getAssignmentExecutions();
		assignmentImplementations = selectImplementations(implementations, assignmentExecutions);

		java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult.BackendInvocationExecution> incrementExecutions =
			invocationBindingExecutionResult.getIncrementExecutions();
		incrementImplementations = selectImplementations(implementations, incrementExecutions);

		java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult.BackendInvocationExecution> variableDefExecutions =
			invocationBindingExecutionResult.getVariableDefExecutions();
		variableDefImplementations = selectImplementations(implementations, variableDefExecutions);
	}

	private static java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation> createImplementations(
		XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult invocationBindingExecutionResult) {
		java.util.ArrayList<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation> implementations =
			new java.util.ArrayList<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation>();
		// The readiness gate: when it is false, no execution is wrapped, and the full list and all
		// five operation lists end up empty regardless of how many executions the source lists.
		if (invocationBindingExecutionResult.readyForGuardedLegacyBackendInvocationBindingExecution()) {
			java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult.BackendInvocationExecution> executions =
				invocationBindingExecutionResult.getExecutions();
			int index = 0;
			while (index < executions.size()) {
				XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult.BackendInvocationExecution execution =
					executions.get(index);
				// Each execution gets its own new record, so if the same execution appears twice
				// in getExecutions, two distinct records wrap it.
				implementations.add(
					XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation
						.fromBackendInvocationExecution(execution)
				);
				index++;
			}
		}
		// The backing ArrayList is local and never escapes, so the unmodifiable view is the only
		// way to reach it.
		return Collections.unmodifiableList(implementations);
	}

	/**
	 * Keeps implementations whose wrapped execution is in selected, preserving the order of
	 * implementations. Matching uses BackendInvocationExecution's equals and hashCode. Repeated
	 * entries in selected do not add a record twice, but two records wrapping equal executions are
	 * both kept.
	 */
	private static java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation> selectImplementations(
		java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation> implementations,
		java.util.List<XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult.BackendInvocationExecution> selected) {
		// A HashSet copy turns each containment test into a hash lookup; an empty selected list
		// yields an empty result.
		java.util.Set<XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult.BackendInvocationExecution> selectedExecutions =
			new java.util.HashSet<XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult.BackendInvocationExecution>(
				selected
			);
		java.util.ArrayList<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation> filtered =
			new java.util.ArrayList<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation>();
		int index = 0;
		while (index < implementations.size()) {
			XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation implementation =
				implementations.get(index);
			// The test is made against the wrapped execution, not the record, because the records
			// are new objects that never appear in the source lists.
			if (selectedExecutions.contains(implementation.getBackendInvocationExecution())) {
				filtered.add(implementation);
			}
			index++;
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult getInvocationBindingExecutionResult() {
		return invocationBindingExecutionResult;
	}

	public java.util.List<BackendImplementation> getImplementations() {
		return implementations;
	}

	public java.util.List<BackendImplementation> getAtomImplementations() {
		return atomImplementations;
	}

	public java.util.List<BackendImplementation> getReturnImplementations() {
		return returnImplementations;
	}

	public java.util.List<BackendImplementation> getAssignmentImplementations() {
		return assignmentImplementations;
	}

	public java.util.List<BackendImplementation> getIncrementImplementations() {
		return incrementImplementations;
	}

	public java.util.List<BackendImplementation> getVariableDefImplementations() {
		return variableDefImplementations;
	}

	/**
	 * Gives null rather than throwing when the list is empty, for example after a not-ready
	 * source, so callers must check the result.
	 */
	public BackendImplementation getFirstImplementation() {
		BackendImplementation implementation;
		if (implementations.isEmpty()) {
			implementation = null;
		} else {
			implementation = implementations.get(0);
		}
		return implementation;
	}

	/**
	 * Picks the first assignment record in overall execution order, which need not be the first
	 * entry of getAssignmentExecutions.
	 */
	public BackendImplementation getFirstAssignmentImplementation() {
		BackendImplementation implementation;
		if (assignmentImplementations.isEmpty()) {
			implementation = null;
		} else {
			implementation = assignmentImplementations.get(0);
		}
		return implementation;
	}

	public BackendImplementation getFirstAtomImplementation() {
		BackendImplementation implementation;
		if (atomImplementations.isEmpty()) {
			implementation = null;
		} else {
			implementation = atomImplementations.get(0);
		}
		return implementation;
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
	 * Dispatches on the emit operations that have dedicated lists. Any other Operation constant
	 * counts as 0, so hasImplementations(operation) is false for it. Passing null fails in
	 * requireNotNull before any comparison.
	 */
	public int getImplementationCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		operation = XL16UContracts.requireNotNull(operation, "operation");
		int count;
		if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ATOM) {
			count = getAtomImplementationCount();
		} else if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_RETURN) {
			count = getReturnImplementationCount();
		} else if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ASSIGNMENT) {
			count = getAssignmentImplementationCount();
		} else if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_INCREMENT) {
			count = getIncrementImplementationCount();
		} else if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_VARIABLE_DEF) {
			count = getVariableDefImplementationCount();
		} else {
			count = 0;
		}
		return count;
	}

	public boolean hasImplementations(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// This overload performs no null check itself; it relies on getImplementationCount
		// rejecting null.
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
	 * Only sizes are compared, so a not-ready source reporting zero executions makes this true
	 * with both counts at 0; readyForGuardedLegacyBackendImplementation adds the source readiness
	 * check for that case.
	 */
	public boolean implementedEveryBackendInvocationExecution() {
		return getImplementationCount() == invocationBindingExecutionResult.getExecutionCount();
	}

	public boolean implementedEveryBackendInvocationExecution(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		operation = XL16UContracts.requireNotNull(operation, "operation");
		// For an operation outside the five dispatched ones, the local count is 0, so this holds
		// only when the source also reports 0 for it.
		return getImplementationCount(operation)
			== invocationBindingExecutionResult.getExecutionCount(operation);
	}

	public boolean readyForGuardedLegacyBackendImplementation() {
		// Both conditions are needed: source readiness alone would ignore lost executions, and the
		// count check alone would accept an empty, not-ready source.
		return invocationBindingExecutionResult.readyForGuardedLegacyBackendInvocationBindingExecution()
			&& implementedEveryBackendInvocationExecution();
	}

	public boolean readyForGuardedLegacyBackendImplementation(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		operation = XL16UContracts.requireNotNull(operation, "operation");
		// The overall check runs first, so an operation whose counts match is still not ready when
		// any other execution went unwrapped.
		return readyForGuardedLegacyBackendImplementation()
			&& implementedEveryBackendInvocationExecution(operation);
	}

	/**
	 * True when the source already asks for fallback or when this layer is not ready, so readiness
	 * failures propagate downstream as fallback requests.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return invocationBindingExecutionResult.requiresCompatibilitySourceFallback()
			|| !readyForGuardedLegacyBackendImplementation();
	}
}
