/*
 * Turns an invocation binding result into a list of execution records, one per adapted invocation,
 * but only when the binding result reports it is ready for guarded legacy backend invocation
 * binding; otherwise every list stays empty. The constructor builds the full execution list first
 * and then splits it into per-operation lists by checking each execution's adapted invocation
 * against the binding result's per-operation invocation lists, keeping the original order. The
 * lists are unmodifiable and fixed once built, while the readiness and fallback checks compare the
 * execution count with the adapted invocation count read from the binding result on each call.
 * Fallback is reported whenever the binding result asks for it or that readiness check fails.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult {

	/**
	 * Kept so that the readiness and fallback checks can read the binding result's flags and
	 * adapted invocation count.
	 */
	private final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult invocationBindingResult;
	/**
	 * Holds executions in the order that getAdaptedInvocations returned them; the per-operation
	 * lists are ordered subsets of it.
	 */
	private final List<BackendInvocationExecution> executions;
	private final List<BackendInvocationExecution> atomExecutions;
	private final List<BackendInvocationExecution> returnExecutions;
	private final List<BackendInvocationExecution> assignmentExecutions;
	private final List<BackendInvocationExecution> incrementExecutions;
	private final List<BackendInvocationExecution> variableDefExecutions;

	static XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult fromInvocationBindingResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult invocationBindingResult)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult(invocationBindingResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult invocationBindingResult)
	{
		// The argument is validated here, before the helper calls below read from it.
		this.invocationBindingResult = XL16UContracts.requireNotNull(invocationBindingResult, "invocationBindingResult");
		this.executions = createExecutions(invocationBindingResult);
		// This depends on executions being assigned first, because selectExecutions filters only
		// that list; if no executions were built, each per-operation list is empty regardless of
		// what the binding result lists.
		this.atomExecutions = selectExecutions(executions, invocationBindingResult.getAtomInvocations());
		this.returnExecutions = selectExecutions(executions, invocationBindingResult.getReturnInvocations());
		this.assignmentExecutions = selectExecutions(executions, invocationBindingResult.getAssignmentInvocations());
		this.incrementExecutions = selectExecutions(executions, invocationBindingResult.getIncrementInvocations());
		this.variableDefExecutions = selectExecutions(executions, invocationBindingResult.getVariableDefInvocations());
	}

	private static List<BackendInvocationExecution> createExecutions(
		XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult invocationBindingResult)
	{
		ArrayList<BackendInvocationExecution> executions = new ArrayList<>();
		// When binding is not ready, nothing is built, so executedEveryAdaptedInvocation holds
		// only if the reported adapted invocation count is zero.
		if (invocationBindingResult.readyForGuardedLegacyBackendInvocationBinding()) {
			for (XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult.AdaptedBackendInvocation invocation
				: invocationBindingResult.getAdaptedInvocations()) {
				executions.add(BackendInvocationExecution.fromAdaptedInvocation(invocation));
			}
		}
		// Unmodifiable, so the lists handed out by the getters cannot be changed by callers.
		return Collections.unmodifiableList(executions);
	}

	private static List<BackendInvocationExecution> selectExecutions(List<BackendInvocationExecution> executions,
		List<XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult.AdaptedBackendInvocation> selected)
	{
		// The set gives constant-time membership tests on average, relying on the invocations'
		// equals and hashCode; repeated entries in selected collapse, and the output keeps the
		// order of executions, e.g. executions [x, y, z] with selected [z, x] gives [x, z].
		Set<XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult.AdaptedBackendInvocation> selectedInvocations
			= new HashSet<>(selected);
		ArrayList<BackendInvocationExecution> filtered = new ArrayList<>();
		for (BackendInvocationExecution execution : executions) {
			if (selectedInvocations.contains(execution.getAdaptedInvocation())) {
				filtered.add(execution);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult getInvocationBindingResult() {
		return invocationBindingResult;
	}

	public List<BackendInvocationExecution> getExecutions() {
		return executions;
	}

	public List<BackendInvocationExecution> getAtomExecutions() {
		return atomExecutions;
	}

	public List<BackendInvocationExecution> getReturnExecutions() {
		return returnExecutions;
	}

	public List<BackendInvocationExecution> getAssignmentExecutions() {
		return assignmentExecutions;
	}

	public List<BackendInvocationExecution> getIncrementExecutions() {
		return incrementExecutions;
	}

	public List<BackendInvocationExecution> getVariableDefExecutions() {
		return variableDefExecutions;
	}

	/**
	 * Returns null when no executions were built, instead of throwing.
	 */
	public BackendInvocationExecution getFirstExecution() {
		return executions.isEmpty() ? null : executions.get(0);
	}

	public BackendInvocationExecution getFirstAssignmentExecution() {
		return assignmentExecutions.isEmpty() ? null : assignmentExecutions.get(0);
	}

	public BackendInvocationExecution getFirstAtomExecution() {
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
	 * Uses identity checks against five operation constants; any other operation falls through to
	 * 0, so hasExecutions reports false for it.
	 */
	public int getExecutionCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		operation = XL16UContracts.requireNotNull(operation, "operation");
		if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ATOM) {
			return getAtomExecutionCount();
		}
		if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_RETURN) {
			return getReturnExecutionCount();
		}
		if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ASSIGNMENT) {
			return getAssignmentExecutionCount();
		}
		if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_INCREMENT) {
			return getIncrementExecutionCount();
		}
		if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_VARIABLE_DEF) {
			return getVariableDefExecutionCount();
		}
		return 0;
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
	 * Compares the built list's size with the count the binding result reports, so a mismatch
	 * between its adapted invocation list and its count shows up here.
	 */
	public boolean executedEveryAdaptedInvocation() {
		return getExecutionCount() == invocationBindingResult.getAdaptedInvocationCount();
	}

	public boolean readyForGuardedLegacyBackendInvocationBindingExecution() {
		// Both the binding result's readiness and a full execution count are required; there is no
		// per-operation form of this check.
		return invocationBindingResult.readyForGuardedLegacyBackendInvocationBinding()
			&& executedEveryAdaptedInvocation();
	}

	public boolean requiresCompatibilitySourceFallback() {
		// True when the binding result itself requires fallback, and also whenever the readiness
		// check above fails.
		return invocationBindingResult.requiresCompatibilitySourceFallback()
			|| !readyForGuardedLegacyBackendInvocationBindingExecution();
	}

	/**
	 * Read-only record for one adapted invocation; apart from its id and mode, every accessor
	 * forwards to the wrapped invocation's stage data.
	 */
	public static final class BackendInvocationExecution {

		private final String executionId;
		private final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult.AdaptedBackendInvocation adaptedInvocation;
		private final ExecutionMode executionMode;

		private static BackendInvocationExecution fromAdaptedInvocation(
			XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult.AdaptedBackendInvocation adaptedInvocation)
		{
			return new BackendInvocationExecution(adaptedInvocation);
		}

		private BackendInvocationExecution(
			XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult.AdaptedBackendInvocation adaptedInvocation)
		{
			this.adaptedInvocation
				= XL16UContracts.requireNotNull(adaptedInvocation, "adaptedInvocation");
			this.executionMode
				= ExecutionMode.XL16U_GUARDED_LEGACY_BACKEND_INVOCATION_BINDING_EXECUTION;
			// The id is the invocation's stage id with a fixed suffix, e.g. "stage-3" becomes
			// "stage-3#executed".
			this.executionId = adaptedInvocation.getStageId() + "#executed";
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult.AdaptedBackendInvocation getAdaptedInvocation() {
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
		 * Returns true for every instance, whatever invocation it wraps.
		 */
		public boolean isSideEffectFreeBackendInvocationExecutionRecord() {
			return true;
		}
	}

	enum ExecutionMode {
		XL16U_GUARDED_LEGACY_BACKEND_INVOCATION_BINDING_EXECUTION
	}
}
