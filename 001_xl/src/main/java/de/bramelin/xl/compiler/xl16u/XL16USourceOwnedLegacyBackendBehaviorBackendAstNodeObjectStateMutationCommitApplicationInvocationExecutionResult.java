/*
 * Turns each adapted stage of a binding result into an execution record, and sorts the records
 * into the same five per-operation lists that the binding result exposes. The constructor creates
 * records only when the binding result reports itself ready. It then fills each per-operation list
 * with the records whose adapted stage sits in the matching binding-result list. A record performs
 * no work of its own; it reads its AST, token and operation data back through its adapted stage.
 * The count, readiness and fallback queries chain onto the binding result's own queries, so a
 * shortfall at either level makes this result ask for the compatibility source path.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Guarded bridge result that represents adapted state-mutation commit-application invocations
 * as side-effect-free backend AST-node object execution stages.
 */
final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult {
	/**
	 * Has a single constant, and every execution record carries it.
	 */
	public enum ExecutionMode {
		XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_STAGE_EXECUTION
	}

	/**
	 * Apart from the id and mode, each accessor reads through the adapted stage to the upstream
	 * invocation, so this chain of wrappers holds no copies of the AST or its text.
	 */
	public static final class StateMutationCommitApplicationBackendInvocationExecution {
		private final
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult.AdaptedStateMutationCommitApplicationInvocation
			adaptedInvocation;
		private final String executionId;
		private final ExecutionMode executionMode;

		private StateMutationCommitApplicationBackendInvocationExecution (
			final
				XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult.AdaptedStateMutationCommitApplicationInvocation adaptedInvocation) {
			this.adaptedInvocation = XL16UContracts.requireNotNull (adaptedInvocation, "adaptedInvocation");
			this.executionMode =
				ExecutionMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_STAGE_EXECUTION;
			// The execution id extends the stage id, which in turn extends the upstream invocation
			// id: invocation id inv7 gives stage id inv7#stateCommitStage and execution id
			// inv7#stateCommitStage#stateCommitStageExecuted.
			this.executionId = adaptedInvocation.getStageId () + "#stateCommitStageExecuted";
		}

		/**
		 * Called only from createExecutions, once for each adapted stage of a ready binding
		 * result.
		 */
		private static StateMutationCommitApplicationBackendInvocationExecution fromAdaptedInvocation (
			final
				XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult.AdaptedStateMutationCommitApplicationInvocation adaptedInvocation) {
			return new StateMutationCommitApplicationBackendInvocationExecution (adaptedInvocation);
		}

		public
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult.AdaptedStateMutationCommitApplicationInvocation
		getAdaptedInvocation () {
			return adaptedInvocation;
		}

		public String getExecutionId () {
			return executionId;
		}

		public ExecutionMode getExecutionMode () {
			return executionMode;
		}

		public String getTargetBackendNodeKind () {
			return adaptedInvocation.getTargetBackendNodeKind ();
		}

		public AST getExecutionAst () {
			return adaptedInvocation.getStageAst ();
		}

		public int getExecutionTokenType () {
			return adaptedInvocation.getStageTokenType ();
		}

		public String getExecutionText () {
			return adaptedInvocation.getStageText ();
		}

		public AST getExecutionFirstChild () {
			return adaptedInvocation.getStageFirstChild ();
		}

		public int getExecutionChildCount () {
			return adaptedInvocation.getStageChildCount ();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation () {
			return adaptedInvocation.getOperation ();
		}

		public XL16UBackendMigrationSlice getSlice () {
			return adaptedInvocation.getSlice ();
		}

		/**
		 * Returns true for every record; no method of this type changes the AST or any other
		 * object it reaches.
		 */
		public boolean isSideEffectFreeStateMutationCommitApplicationBackendInvocationExecution () {
			return true;
		}
	}

	private final
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult
		invocationBindingResult;
	/**
	 * All records, one for each adapted stage, in the binding result's order; empty when the
	 * binding result was not ready.
	 */
	private final List<StateMutationCommitApplicationBackendInvocationExecution> executions;
	/**
	 * The per-operation lists are subsets of executions that hold the same record objects, kept in
	 * executions order.
	 */
	private final List<StateMutationCommitApplicationBackendInvocationExecution> atomExecutions;
	private final List<StateMutationCommitApplicationBackendInvocationExecution> returnExecutions;
	private final List<StateMutationCommitApplicationBackendInvocationExecution> assignmentExecutions;
	private final List<StateMutationCommitApplicationBackendInvocationExecution> incrementExecutions;
	private final List<StateMutationCommitApplicationBackendInvocationExecution> variableDefExecutions;

	private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult (
		final
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult invocationBindingResult) {
		this.invocationBindingResult =
			XL16UContracts.requireNotNull (invocationBindingResult, "invocationBindingResult");
		// executions has to exist before the filtering calls below.
		this.executions = createExecutions (invocationBindingResult);
		this.atomExecutions = selectExecutions (executions, invocationBindingResult.getAtomInvocations ());
		this.returnExecutions = selectExecutions (executions, invocationBindingResult.getReturnInvocations ());
		this.assignmentExecutions =
			selectExecutions (executions, invocationBindingResult.getAssignmentInvocations ());
		this.incrementExecutions =
			selectExecutions (executions, invocationBindingResult.getIncrementInvocations ());
		this.variableDefExecutions =
			selectExecutions (executions, invocationBindingResult.getVariableDefInvocations ());
	}

	static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult fromInvocationBindingResult (
		final
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult invocationBindingResult) {
		return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult (
			invocationBindingResult);
	}

	/**
	 * The gate is the binding result's readiness, which already requires the upstream invocation
	 * result to be ready and the adapted count to match the upstream count. Otherwise the list
	 * stays empty and so does every per-operation list.
	 */
	private static List<StateMutationCommitApplicationBackendInvocationExecution> createExecutions (
		final
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult invocationBindingResult) {
		final ArrayList<StateMutationCommitApplicationBackendInvocationExecution> executions =
			new ArrayList<StateMutationCommitApplicationBackendInvocationExecution> ();

		if (invocationBindingResult
			.readyForGuardedLegacyBackendStateMutationCommitApplicationInvocationBinding ()) {
			for (final
				XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult.AdaptedStateMutationCommitApplicationInvocation adaptedInvocation : invocationBindingResult
				.getAdaptedInvocations ()) {
				executions.add (StateMutationCommitApplicationBackendInvocationExecution
					.fromAdaptedInvocation (adaptedInvocation));
			}
		}

		return Collections.unmodifiableList (executions);
	}

	/**
	 * Matching runs on AdaptedStateMutationCommitApplicationInvocation objects, which define no
	 * equals or hashCode, so the HashSet compares identities. This works because the binding
	 * result's per-operation lists hold the same stage instances that each record wraps. Records
	 * keep executions order, and duplicates in selectedUpstream count once.
	 */
	private static List<StateMutationCommitApplicationBackendInvocationExecution> selectExecutions (
		final List<StateMutationCommitApplicationBackendInvocationExecution> executions,
		final List<?> selectedUpstream) {
		final Set<Object> selected = new HashSet<Object> ();

		for (final Object upstream : selectedUpstream) {
			selected.add (upstream);
		}

		final ArrayList<StateMutationCommitApplicationBackendInvocationExecution> filtered =
			new ArrayList<StateMutationCommitApplicationBackendInvocationExecution> ();

		for (final
			StateMutationCommitApplicationBackendInvocationExecution execution : executions) {
			if (selected.contains (execution.getAdaptedInvocation ())) {
				filtered.add (execution);
			}
		}

		return Collections.unmodifiableList (filtered);
	}

	public
	XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult
	getInvocationBindingResult () {
		return invocationBindingResult;
	}

	public List<StateMutationCommitApplicationBackendInvocationExecution> getExecutions () {
		return executions;
	}

	public List<StateMutationCommitApplicationBackendInvocationExecution> getAtomExecutions () {
		return atomExecutions;
	}

	public List<StateMutationCommitApplicationBackendInvocationExecution> getReturnExecutions () {
		return returnExecutions;
	}

	public List<StateMutationCommitApplicationBackendInvocationExecution> getAssignmentExecutions () {
		return assignmentExecutions;
	}

	public List<StateMutationCommitApplicationBackendInvocationExecution> getIncrementExecutions () {
		return incrementExecutions;
	}

	public List<StateMutationCommitApplicationBackendInvocationExecution> getVariableDefExecutions () {
		return variableDefExecutions;
	}

	/**
	 * Returns null when the list is empty; the assignment and atom variants behave the same way.
	 */
	public StateMutationCommitApplicationBackendInvocationExecution getFirstExecution () {
		return executions.isEmpty () ? null : executions.get (0);
	}

	public StateMutationCommitApplicationBackendInvocationExecution getFirstAssignmentExecution () {
		return assignmentExecutions.isEmpty () ? null : assignmentExecutions.get (0);
	}

	public StateMutationCommitApplicationBackendInvocationExecution getFirstAtomExecution () {
		return atomExecutions.isEmpty () ? null : atomExecutions.get (0);
	}

	public int getExecutionCount () {
		return executions.size ();
	}

	public int getAtomExecutionCount () {
		return atomExecutions.size ();
	}

	public int getReturnExecutionCount () {
		return returnExecutions.size ();
	}

	public int getAssignmentExecutionCount () {
		return assignmentExecutions.size ();
	}

	public int getIncrementExecutionCount () {
		return incrementExecutions.size ();
	}

	public int getVariableDefExecutionCount () {
		return variableDefExecutions.size ();
	}

	/**
	 * Uses the same switch as the binding result's per-operation count: the operation first passes
	 * the contract null check, and any constant outside the five cases throws AssertionError,
	 * which hasExecutions(operation) also lets through.
	 */
	public int getExecutionCount (
		final
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		switch (XL16UContracts.requireNotNull (operation, "operation")) {
			case EMIT_ASSIGNMENT:
				return getAssignmentExecutionCount ();
			case EMIT_RETURN:
				return getReturnExecutionCount ();
			case EMIT_INCREMENT:
				return getIncrementExecutionCount ();
			case EMIT_VARIABLE_DEF:
				return getVariableDefExecutionCount ();
			case EMIT_ATOM:
				return getAtomExecutionCount ();
			default:
				throw new AssertionError ("Unhandled operation " + operation);
		}
	}

	public boolean hasExecutions (
		final
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getExecutionCount (operation) > 0;
	}

	public boolean hasExecutions () {
		return !executions.isEmpty ();
	}

	public boolean hasAtomExecutions () {
		return !atomExecutions.isEmpty ();
	}

	public boolean hasReturnExecutions () {
		return !returnExecutions.isEmpty ();
	}

	public boolean hasAssignmentExecutions () {
		return !assignmentExecutions.isEmpty ();
	}

	public boolean hasIncrementExecutions () {
		return !incrementExecutions.isEmpty ();
	}

	public boolean hasVariableDefExecutions () {
		return !variableDefExecutions.isEmpty ();
	}

	/**
	 * Compares counts with the binding result's adapted count. When the binding result is not
	 * ready no records exist, so this is true only if nothing was adapted; for example, 0 records
	 * against 2 adapted stages gives false.
	 */
	public boolean executedEveryAdaptedCommitApplicationInvocation () {
		return getExecutionCount () == invocationBindingResult.getAdaptedInvocationCount ();
	}

	public boolean executedEveryAdaptedCommitApplicationInvocation (
		final
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getExecutionCount (operation) ==
			invocationBindingResult.getAdaptedInvocationCount (operation);
	}

	/**
	 * Both conditions are needed: the count check alone would be true for a not-ready binding
	 * result that adapted nothing, because 0 equals 0.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationBackendInvocationExecution () {
		return invocationBindingResult
			.readyForGuardedLegacyBackendStateMutationCommitApplicationInvocationBinding () &&
			executedEveryAdaptedCommitApplicationInvocation ();
	}

	/**
	 * Adds the per-operation count check on top of overall readiness; an operation the switch does
	 * not handle throws instead of returning false.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationBackendInvocationExecution (
		final
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return readyForGuardedLegacyBackendStateMutationCommitApplicationBackendInvocationExecution () &&
			executedEveryAdaptedCommitApplicationInvocation (operation);
	}

	/**
	 * Takes on every fallback request of the binding result, which in turn takes on the upstream
	 * one, and adds one more when this level is not ready.
	 */
	public boolean requiresCompatibilitySourceFallback () {
		return invocationBindingResult.requiresCompatibilitySourceFallback () ||
			!readyForGuardedLegacyBackendStateMutationCommitApplicationBackendInvocationExecution ();
	}
}
