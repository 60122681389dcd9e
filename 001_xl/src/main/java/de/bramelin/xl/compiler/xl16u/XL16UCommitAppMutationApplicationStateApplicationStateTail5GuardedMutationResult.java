/*
 * Builds the last stage shown in the chain, wrapping a handoff-completion result and deriving one
 * StageGuardedMutation record per completed handoff in its constructor. Like the finalization and
 * completion stages, it delegates list building, counting, per-operation filtering and fallback to
 * XL16UCommitAppStateTailOperationRecords. Readiness is recomputed on each call. It requires
 * completion readiness, which requires finalization readiness, which requires output readiness,
 * plus a count comparison at each step. Each StageGuardedMutation forwards its queries through the
 * completed handoff, then the finalized output, then the stage output.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

/**
 * XL16-U guarded CommitApp/Mutation/ApplicationState/ApplicationState/Tail5 Mutation lane.
 *
 * <p>Mutations are created only when the ApplicationState/ApplicationState/Tail5 CommitApp/Mutation/ApplicationState/ApplicationState/Tail5
 * handoff completion is ready. The mutation is metadata-only: it does not call Mutate,
 * mutate application/workbench state, swap descriptor calls, replace source fallback,
 * select the AST-to-Token backend, or deliver Java bytecode.</p>
 */
@Deprecated
final class XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult
{
	/**
	 * A single constant, shared by every StageGuardedMutation.
	 */
	public enum MutationMode
	{
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL5_MUTATION
	}

	/**
	 * Upstream completion result; queried live for readiness, per-operation counts and fallback.
	 */
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult handoffCompletionResult;
	/**
	 * Assigned once from createMutations; all mutation counts and lookups read this list.
	 */
	private final List<StageGuardedMutation> mutations;

	static XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult fromCompletionResult(
		XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult handoffCompletionResult)
	{
		return new XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult(handoffCompletionResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult(
		XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult handoffCompletionResult)
	{
		// Null-checked before createMutations dereferences the completion result.
		this.handoffCompletionResult = XL16UContracts.requireNotNull(handoffCompletionResult, "handoffCompletionResult");
		this.mutations = createMutations(handoffCompletionResult);
	}

	private static List<StageGuardedMutation> createMutations(
		XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult handoffCompletionResult)
	{
		// The completion stage's readiness is read once here and handed to the helper with the
		// completed handoffs and a mapper.
		return XL16UCommitAppStateTailOperationRecords.mapReadyRecords(
			handoffCompletionResult.readyForCommitAppMutationApplicationStateApplicationStateTail5HandoffCompletion(),
			handoffCompletionResult.getCompletedHandoffs(),
			new XL16UCommitAppStateTailOperationRecords.RecordMapper<
				XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult.CompletedStageHandoff,
				StageGuardedMutation>()
			{
				@Override
				public StageGuardedMutation map(
					XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult.CompletedStageHandoff handoff)
				{
					// Maps each completed handoff to exactly one mutation record.
					return StageGuardedMutation.fromCompletedHandoff(handoff);
				}
			});
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult getCompletionResult()
	{
		return handoffCompletionResult;
	}

	public List<StageGuardedMutation> getMutations()
	{
		return mutations;
	}

	public StageGuardedMutation getFirstMutation()
	{
		// Null when no mutations were built.
		return mutations.isEmpty() ? null : mutations.get(0);
	}

	public int getMutationCount()
	{
		return mutations.size();
	}

	public int getMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// Uses StageGuardedMutation.getOperation, which resolves through the handoff to the
		// original output's operation.
		return XL16UCommitAppStateTailOperationRecords.countOperation(mutations, operation);
	}

	public boolean hasMutations()
	{
		return XL16UCommitAppStateTailOperationRecords.hasRecords(mutations);
	}

	public boolean hasMutations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return XL16UCommitAppStateTailOperationRecords.hasOperation(mutations, operation);
	}

	public boolean mutatedEveryCompletedHandoff()
	{
		// Mutation count and completed-handoff count are passed to the helper for comparison.
		return XL16UCommitAppStateTailOperationRecords.countMatches(
			getMutationCount(),
			handoffCompletionResult.getCompletedHandoffCount());
	}

	public boolean mutatedEveryCompletedHandoff(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return XL16UCommitAppStateTailOperationRecords.countMatches(
			getMutationCount(operation),
			handoffCompletionResult.getCompletedHandoffCount(operation));
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail5GuardedMutation()
	{
		// Short-circuits on the completion stage, whose readiness already covers the finalization
		// and output stages, before comparing counts.
		return handoffCompletionResult.readyForCommitAppMutationApplicationStateApplicationStateTail5HandoffCompletion()
			&& mutatedEveryCompletedHandoff();
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail5GuardedMutation(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// Per-operation variant: each earlier stage is asked about the same operation, and counts
		// are filtered by it.
		return handoffCompletionResult.readyForCommitAppMutationApplicationStateApplicationStateTail5HandoffCompletion(operation)
			&& mutatedEveryCompletedHandoff(operation);
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// The completion stage's fallback flag and this stage's readiness go to the shared helper,
		// so the result reflects the whole chain back to the output stage.
		return XL16UCommitAppStateTailOperationRecords.requiresFallback(
			handoffCompletionResult.requiresCompatibilitySourceFallback(),
			readyForCommitAppMutationApplicationStateApplicationStateTail5GuardedMutation());
	}

	/**
	 * Wraps one completed handoff and adds a mutation ID and mode; other accessors forward through
	 * the handoff to the finalized output and then to the stage output.
	 */
	public static final class StageGuardedMutation
		implements XL16UCommitAppStateTailOperationRecords.OperationRecord
	{
		private final XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult.CompletedStageHandoff completedHandoff;
		private final String mutationId;
		private final MutationMode mutationMode;

		private static StageGuardedMutation fromCompletedHandoff(
			XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult.CompletedStageHandoff completedHandoff)
		{
			return new StageGuardedMutation(completedHandoff);
		}

		private StageGuardedMutation(
			XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult.CompletedStageHandoff completedHandoff)
		{
			this.completedHandoff = XL16UContracts.requireNotNull(completedHandoff, "completedHandoff");
			this.mutationMode = MutationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL5_MUTATION;
			// Example: with an output ID O, the full ID is O +
			// "#commitAppApplicationStateApplicationStateTail5Finalized" +
			// "#commitAppApplicationStateApplicationStateTail5HandoffComplete" +
			// "#commitAppApplicationStateApplicationStateTail5Mutated".
			this.mutationId = completedHandoff.getCompletionId() + "#commitAppApplicationStateApplicationStateTail5Mutated";
		}

		public XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult.CompletedStageHandoff getCompletedHandoff()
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

		/**
		 * Resolved through getCompletionAst, then getFinalizedAst, then getOutputAst on each call.
		 */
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

		/**
		 * Implements OperationRecord so the enclosing class's per-operation helpers can filter
		 * mutations.
		 */
		@Override
		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return completedHandoff.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return completedHandoff.getSlice();
		}

		/**
		 * Always true, whatever handoff is wrapped.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail5MutationRecord()
		{
			return true;
		}
	}

}
