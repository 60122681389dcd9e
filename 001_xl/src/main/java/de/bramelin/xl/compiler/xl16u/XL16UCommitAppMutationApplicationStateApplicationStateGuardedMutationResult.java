/*
 * Wraps each completed handoff of a completion result in a guarded mutation record, one for one.
 * It does this only when that result reports handoff completion ready; otherwise the record list
 * is empty. Nothing in this class alters an AST: each record stores its handoff, a derived id and
 * a fixed mode, and forwards all data reads to the handoff. Readiness is upstream readiness plus a
 * count match, overall or per operation. The fallback flag extends the one from the completion
 * stage.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult
{
	public enum MutationMode
	{
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_MUTATION
	}

	/**
	 * Every count and readiness check here compares against this completion result, which is also
	 * the source of the mutation list.
	 */
	private final XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult handoffCompletionResult;
	private final List<StateGuardedMutation> mutations;

	static XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult fromCompletionResult(			XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult handoffCompletionResult)
	{
		return new XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult(
				handoffCompletionResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult(			XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult handoffCompletionResult)
	{
		this.handoffCompletionResult =
				XL16UContracts.requireNotNull(handoffCompletionResult, "handoffCompletionResult");
		// Built once, so repeated getMutations calls return the same unmodifiable list.
		this.mutations = createMutations(handoffCompletionResult);
	}

	private static List<StateGuardedMutation> createMutations(			XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult handoffCompletionResult)
	{
		ArrayList<StateGuardedMutation> mutations =
				new ArrayList<StateGuardedMutation>();

		// The completion result holds handoffs only when it is ready, given how it builds them, so
		// this gate and the handoff list agree: not ready means 0 handoffs and 0 mutations.
		if (handoffCompletionResult
				.readyForCommitAppMutationApplicationStateApplicationStateHandoffCompletion())
		{
			for (XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult.CompletedStateHandoff handoff
					: handoffCompletionResult.getCompletedHandoffs())
			{
				mutations.add(StateGuardedMutation.fromCompletedHandoff(handoff));
			}
		}

		return Collections.unmodifiableList(mutations);
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult getCompletionResult()
	{
		return handoffCompletionResult;
	}

	public List<StateGuardedMutation> getMutations()
	{
		return mutations;
	}

	public StateGuardedMutation getFirstMutation()
	{
		// Returns null when no record was made, which includes every not-ready case.
		return mutations.isEmpty() ? null : mutations.get(0);
	}

	public int getMutationCount()
	{
		return mutations.size();
	}

	/**
	 * Counts by reference equality (==) of operations, and the operation is passed through
	 * requireNotNull first.
	 */
	public int getMutationCount(            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
				XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;

		for (StateGuardedMutation mutation : mutations)
		{
			if (mutation.getOperation() == required)
			{
				count++;
			}
		}

		return count;
	}

	public boolean hasMutations()
	{
		return getMutationCount() > 0;
	}

	public boolean hasMutations(            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getMutationCount(operation) > 0;
	}

	/**
	 * Records are made one per handoff or not at all, so the two counts agree in each traced case:
	 * 3 == 3 after a ready pass, and 0 == 0 when upstream had no handoffs.
	 */
	public boolean mutatedEveryCompletedHandoff()
	{
		return getMutationCount()
				== handoffCompletionResult.getCompletedHandoffCount();
	}

	/**
	 * The per-operation counts follow the same one-for-one mapping, so an operation with 2
	 * handoffs has 2 records.
	 */
	public boolean mutatedEveryCompletedHandoff(            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getMutationCount(operation)
				== handoffCompletionResult.getCompletedHandoffCount(operation);
	}

	/**
	 * Readiness therefore rests on the completion result's readiness, which itself requires the
	 * finalization stage to be ready.
	 */
	public boolean readyForCommitAppMutationApplicationStateApplicationStateGuardedMutation()
	{
		return handoffCompletionResult
				.readyForCommitAppMutationApplicationStateApplicationStateHandoffCompletion()
				&& mutatedEveryCompletedHandoff();
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationStateGuardedMutation(            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return handoffCompletionResult
				.readyForCommitAppMutationApplicationStateApplicationStateHandoffCompletion(operation)
				&& mutatedEveryCompletedHandoff(operation);
	}

	/**
	 * Set when the completion stage needs the fallback or this stage is not ready, which carries
	 * any earlier failure forward.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return handoffCompletionResult.requiresCompatibilitySourceFallback()
				|| !readyForCommitAppMutationApplicationStateApplicationStateGuardedMutation();
	}

	/**
	 * Records one completed handoff, keeping the handoff itself and reading every data value
	 * through it, so no AST or text is copied here.
	 */
	public static final class StateGuardedMutation
	{
		private final XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult.CompletedStateHandoff completedHandoff;
		private final String mutationId;
		private final MutationMode mutationMode;

		private static StateGuardedMutation fromCompletedHandoff(			XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult.CompletedStateHandoff completedHandoff)
		{
			return new StateGuardedMutation(completedHandoff);
		}

		private StateGuardedMutation(			XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult.CompletedStateHandoff completedHandoff)
		{
			this.completedHandoff = XL16UContracts.requireNotNull(completedHandoff, "completedHandoff");
			this.mutationMode =
					MutationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_MUTATION;
			// For an output id a, the full id is
			// a#commitAppApplicationStateApplicationStateFinalized#commitAppApplicationStateApplicationStateHandoffComplete#commitAppApplicationStateApplicationStateMutated,
			// with one suffix per stage.
			this.mutationId = completedHandoff.getCompletionId()
					+ "#commitAppApplicationStateApplicationStateMutated";
		}

		public XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult.CompletedStateHandoff getCompletedHandoff()
		{
			return completedHandoff;
		}

		public String getMutationId()
		{
			return mutationId;
		}

		public MutationMode getMutationMode()
		{
			return mutationMode;
		}

		public String getTargetBackendNodeKind()
		{
			return completedHandoff.getTargetBackendNodeKind();
		}

		public AST getMutationAst()
		{
			return completedHandoff.getCompletionAst();
		}

		public int getMutationTokenType()
		{
			return completedHandoff.getCompletionTokenType();
		}

		public String getMutationText()
		{
			return completedHandoff.getCompletionText();
		}

		public AST getMutationFirstChild()
		{
			return completedHandoff.getCompletionFirstChild();
		}

		public int getMutationChildCount()
		{
			return completedHandoff.getCompletionChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return completedHandoff.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return completedHandoff.getSlice();
		}

		/**
		 * Returns true for every record, regardless of the handoff it wraps.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateApplicationStateMutationRecord()
		{
			return true;
		}
	}
}
