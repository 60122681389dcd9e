/*
 * Turns each backend invocation execution from the upstream result into an implementation record
 * and groups those records by emit operation. Records are created only when the upstream result
 * reports it is ready; otherwise every list stays empty. Each per-kind list is filtered from the
 * full record list by checking which executions the upstream result lists for that kind. The ready
 * and fallback queries then compare record counts with the upstream execution counts and combine
 * that with the upstream flags. Everything is built once in the constructor and held in
 * unmodifiable lists.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** XL16U-owned implementations for guarded migrated AST-node object state mutation commit application. */
final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult
{
	/**
	 * Has a single constant, so every record reports the same mode.
	 */
	public enum ImplementationMode
	{
		XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_BACKEND_IMPLEMENTATION
	}

	/**
	 * Read-only view of one upstream execution: apart from the id and mode, every getter delegates
	 * to the wrapped execution, so its AST, token and text values are whatever that execution
	 * returns.
	 */
	public static final class StateMutationCommitApplicationImplementation
	{

		private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult.StateMutationCommitApplicationBackendInvocationExecution invocationExecution;
		private final String implementationId;
		private final ImplementationMode implementationMode;

		/**
		 * Private factory called only by createImplementations, so records exist only for
		 * executions of a ready upstream result.
		 */
		private static StateMutationCommitApplicationImplementation fromBackendInvocationExecution(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult.StateMutationCommitApplicationBackendInvocationExecution invocationExecution)
		{
			return new StateMutationCommitApplicationImplementation(invocationExecution);
		}

		private StateMutationCommitApplicationImplementation(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult.StateMutationCommitApplicationBackendInvocationExecution invocationExecution)
		{
			// The execution goes through requireNotNull before its id is read for
			// implementationId.
			this.invocationExecution =
				XL16UContracts.requireNotNull(invocationExecution, "invocationExecution");
			this.implementationMode =
				ImplementationMode
					.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_BACKEND_IMPLEMENTATION;
			// Derived from the execution id, e.g. an execution id of E7 gives
			// E7#stateCommitImplemented, so ids are distinct only as far as the execution ids are.
			this.implementationId = invocationExecution.getExecutionId()
				+ "#stateCommitImplemented";
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult.StateMutationCommitApplicationBackendInvocationExecution getBackendInvocationExecution()
		{
			return invocationExecution;
		}

		public String getImplementationId()
		{
			return implementationId;
		}

		public ImplementationMode getImplementationMode()
		{
			return implementationMode;
		}

		public String getTargetBackendNodeKind()
		{
			return invocationExecution.getTargetBackendNodeKind();
		}

		public AST getImplementationAst()
		{
			return invocationExecution.getExecutionAst();
		}

		public int getImplementationTokenType()
		{
			return invocationExecution.getExecutionTokenType();
		}

		public String getImplementationText()
		{
			return invocationExecution.getExecutionText();
		}

		public AST getImplementationFirstChild()
		{
			return invocationExecution.getExecutionFirstChild();
		}

		public int getImplementationChildCount()
		{
			return invocationExecution.getExecutionChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return invocationExecution.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return invocationExecution.getSlice();
		}

		/**
		 * Constant true for every record; it depends on no state.
		 */
		public boolean isGuardedStateMutationCommitApplicationImplementationRecord()
		{
			return true;
		}
	}

	/**
	 * Kept for the readiness and fallback queries, which reread its flags and counts.
	 */
	private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult invocationExecutionResult;
	/**
	 * One record per upstream execution in upstream order, or empty when upstream was not ready;
	 * the per-kind lists are subsets of it.
	 */
	private final List<StateMutationCommitApplicationImplementation> implementations;
	private final List<StateMutationCommitApplicationImplementation> atomImplementations;
	private final List<StateMutationCommitApplicationImplementation> returnImplementations;
	private final List<StateMutationCommitApplicationImplementation> assignmentImplementations;
	private final List<StateMutationCommitApplicationImplementation> incrementImplementations;
	private final List<StateMutationCommitApplicationImplementation> variableDefImplementations;

	static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult fromBackendInvocationExecutionResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult invocationExecutionResult)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult(
			invocationExecutionResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult invocationExecutionResult)
	{
		// requireNotNull runs first because createImplementations and every selection below call
		// methods on this result.
		this.invocationExecutionResult =
			XL16UContracts.requireNotNull(invocationExecutionResult,
				"invocationExecutionResult");
		// Built before the selections, which filter this list instead of creating new records, so
		// a record in a per-kind list is the same object as in the full list.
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

	private static List<StateMutationCommitApplicationImplementation> createImplementations(
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult invocationExecutionResult)
	{
		ArrayList<StateMutationCommitApplicationImplementation> implementations =
			new ArrayList<StateMutationCommitApplicationImplementation>();
		// The upstream readiness flag is the only gate: when it is false no executions are read at
		// all, and requiresCompatibilitySourceFallback then returns true.
		if (invocationExecutionResult
			.readyForGuardedLegacyBackendStateMutationCommitApplicationBackendInvocationExecution())
		{
			for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult.StateMutationCommitApplicationBackendInvocationExecution execution
				: invocationExecutionResult.getExecutions())
			{
				implementations.add(StateMutationCommitApplicationImplementation
					.fromBackendInvocationExecution(execution));
			}
		}
		return Collections.unmodifiableList(implementations);
	}

	/**
	 * Matches on the wrapped execution, not the record, because the upstream per-kind lists hold
	 * executions while the records are new wrapper objects; for example records for executions [x,
	 * y, z] with upstream atoms [z, x] give the records for x and z, in that order.
	 */
	private static List<StateMutationCommitApplicationImplementation> selectImplementations(
		List<StateMutationCommitApplicationImplementation> implementations,
		List<?> selectedUpstream)
	{
		// Membership uses equals and hashCode of the upstream entries; repeated upstream entries
		// count once.
		Set<Object> selected = new HashSet<Object>();
		for (Object upstream : selectedUpstream)
		{
			selected.add(upstream);
		}
		ArrayList<StateMutationCommitApplicationImplementation> filtered =
			new ArrayList<StateMutationCommitApplicationImplementation>();
		for (StateMutationCommitApplicationImplementation implementation : implementations)
		{
			if (selected.contains(implementation.getBackendInvocationExecution()))
			{
				filtered.add(implementation);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult getBackendInvocationExecutionResult()
	{
		return invocationExecutionResult;
	}

	public List<StateMutationCommitApplicationImplementation> getImplementations()
	{
		return implementations;
	}

	public List<StateMutationCommitApplicationImplementation> getAtomImplementations()
	{
		return atomImplementations;
	}

	public List<StateMutationCommitApplicationImplementation> getReturnImplementations()
	{
		return returnImplementations;
	}

	public List<StateMutationCommitApplicationImplementation> getAssignmentImplementations()
	{
		return assignmentImplementations;
	}

	public List<StateMutationCommitApplicationImplementation> getIncrementImplementations()
	{
		return incrementImplementations;
	}

	public List<StateMutationCommitApplicationImplementation> getVariableDefImplementations()
	{
		return variableDefImplementations;
	}

	/**
	 * Null when nothing was implemented, which covers every case where upstream was not ready.
	 */
	public StateMutationCommitApplicationImplementation getFirstImplementation()
	{
		return implementations.isEmpty() ? null : implementations.get(0);
	}

	public StateMutationCommitApplicationImplementation getFirstAssignmentImplementation()
	{
		return assignmentImplementations.isEmpty() ? null : assignmentImplementations.get(0);
	}

	public StateMutationCommitApplicationImplementation getFirstAtomImplementation()
	{
		return atomImplementations.isEmpty() ? null : atomImplementations.get(0);
	}

	public int getImplementationCount()
	{
		return implementations.size();
	}

	public int getAtomImplementationCount()
	{
		return atomImplementations.size();
	}

	public int getReturnImplementationCount()
	{
		return returnImplementations.size();
	}

	public int getAssignmentImplementationCount()
	{
		return assignmentImplementations.size();
	}

	public int getIncrementImplementationCount()
	{
		return incrementImplementations.size();
	}

	public int getVariableDefImplementationCount()
	{
		return variableDefImplementations.size();
	}

	/**
	 * Dispatches the five emit operations to their per-kind counts after requireNotNull checks the
	 * operation; any other constant ends in AssertionError.
	 */
	public int getImplementationCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		switch (XL16UContracts.requireNotNull(operation, "operation"))
		{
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
				throw new AssertionError("Unhandled operation " + operation);
		}
	}

	public boolean hasImplementations(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getImplementationCount(operation) > 0;
	}

	public boolean hasImplementations()
	{
		return !implementations.isEmpty();
	}

	public boolean hasAtomImplementations()
	{
		return !atomImplementations.isEmpty();
	}

	public boolean hasReturnImplementations()
	{
		return !returnImplementations.isEmpty();
	}

	public boolean hasAssignmentImplementations()
	{
		return !assignmentImplementations.isEmpty();
	}

	public boolean hasIncrementImplementations()
	{
		return !incrementImplementations.isEmpty();
	}

	public boolean hasVariableDefImplementations()
	{
		return !variableDefImplementations.isEmpty();
	}

	/**
	 * Size comparison only: when upstream was not ready the record count is 0, so this is true
	 * only if upstream reports no executions.
	 */
	public boolean implementedEveryBackendInvocationExecution()
	{
		return getImplementationCount()
			== invocationExecutionResult.getExecutionCount();
	}

	/**
	 * Per-operation form compares against the upstream count for the same operation.
	 */
	public boolean implementedEveryBackendInvocationExecution(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getImplementationCount(operation)
			== invocationExecutionResult.getExecutionCount(operation);
	}

	/**
	 * Requires both the upstream flag and matching totals; the flag is reread here rather than
	 * inferred from the record list.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationBackendImplementation()
	{
		return invocationExecutionResult
			.readyForGuardedLegacyBackendStateMutationCommitApplicationBackendInvocationExecution()
			&& implementedEveryBackendInvocationExecution();
	}

	/**
	 * An operation is ready only when the whole result is, even if its own counts match.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationBackendImplementation(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return readyForGuardedLegacyBackendStateMutationCommitApplicationBackendImplementation()
			&& implementedEveryBackendInvocationExecution(operation);
	}

	/**
	 * Falls back when upstream already asks for fallback or when this stage is not ready, e.g.
	 * upstream ready with 4 executions but a record count of 3 still gives true.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return invocationExecutionResult.requiresCompatibilitySourceFallback()
			|| !readyForGuardedLegacyBackendStateMutationCommitApplicationBackendImplementation();
	}
}
