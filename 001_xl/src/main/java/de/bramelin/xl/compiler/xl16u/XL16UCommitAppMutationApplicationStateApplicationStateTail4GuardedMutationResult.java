/*
 * Builds the guarded-mutation stage, the last of the chain shown here. It takes a
 * handoff-completion result, wraps each CompletedStageHandoff in a StageGuardedMutation, and
 * answers count, readiness and fallback queries. The mutation list is built once in the
 * constructor from the completion stage's ready flag and handoff list. Readiness requires the
 * completion stage to be ready, which in turn requires finalization and the output stage, plus a
 * mutation count equal to the handoff count. Each mutation reaches its AST, text, token type and
 * slice through two layers of wrapped records down to the original stage output.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

/**
 * XL16U commit-app mutation application-state application-state tail4 guarded mutation result.
 *
 * Turns completed handoffs into guarded mutations once the completion stage is ready.
 */
@Deprecated
final class XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult
{
	/**
	 * Has one constant, so every mutation record has the same mode.
	 */
	public enum MutationMode
	{
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL4_MUTATION
	}

	/**
	 * The completion stage this result reads from; getCompletionResult returns it under a shorter
	 * name.
	 */
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult handoffCompletionResult;
	private final List<StageGuardedMutation> mutations;

	static XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult fromCompletionResult(
		XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult handoffCompletionResult)
	{
		return new XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult(handoffCompletionResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult(
		XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult handoffCompletionResult)
	{
		// The argument is checked before createMutations reads its ready flag and handoffs.
		this.handoffCompletionResult = XL16UContracts.requireNotNull(
			handoffCompletionResult, "handoffCompletionResult");
		this.mutations = createMutations(handoffCompletionResult);
	}

	private static List<StageGuardedMutation> createMutations(
		XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult handoffCompletionResult)
	{
		// Hands the completion stage's ready flag, its handoffs and a one-to-one mapper to
		// mapReadyRecords; whether a not-ready stage yields any records is decided inside that
		// helper.
		return XL16UCommitAppStateTailOperationRecords.mapReadyRecords(
			handoffCompletionResult.readyForCommitAppMutationApplicationStateApplicationStateTail4HandoffCompletion(),
			handoffCompletionResult.getCompletedHandoffs(),
			new XL16UCommitAppStateTailOperationRecords.RecordMapper<XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult.CompletedStageHandoff, StageGuardedMutation> ()
				{
				@Override
				public StageGuardedMutation map(XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult.CompletedStageHandoff handoff)
				{
					return StageGuardedMutation.fromCompletedHandoff(handoff);
				}
			});
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult getCompletionResult()
	{
		return handoffCompletionResult;
	}

	public List<StageGuardedMutation> getMutations()
	{
		return mutations;
	}

	/**
	 * Returns null instead of throwing when there are no mutations.
	 */
	public StageGuardedMutation getFirstMutation()
	{
		return mutations.isEmpty() ? null : mutations.get(0);
	}

	public int getMutationCount()
	{
		return mutations.size();
	}

	/**
	 * Counts mutations for one operation; each mutation's operation comes through the handoff and
	 * the finalized output from the original stage output.
	 */
	public int getMutationCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return XL16UCommitAppStateTailOperationRecords.countOperation(mutations, operation);
	}

	public boolean hasMutations()
	{
		return XL16UCommitAppStateTailOperationRecords.hasRecords(mutations);
	}

	public boolean hasMutations(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return XL16UCommitAppStateTailOperationRecords.hasOperation(mutations, operation);
	}

	/**
	 * Passes the mutation count and the completion stage's handoff count to countMatches. For
	 * example, four handoffs each mapped once give 4 and 4.
	 */
	public boolean mutatedEveryCompletedHandoff()
	{
		return XL16UCommitAppStateTailOperationRecords.countMatches(
			getMutationCount(), handoffCompletionResult.getCompletedHandoffCount());
	}

	public boolean mutatedEveryCompletedHandoff(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return XL16UCommitAppStateTailOperationRecords.countMatches(
			getMutationCount(operation),
			handoffCompletionResult.getCompletedHandoffCount(operation));
	}

	/**
	 * Readiness chains through all earlier stages: completion readiness depends on finalization
	 * readiness, which depends on output readiness. The && skips the count comparison when any of
	 * them is not ready.
	 */
	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail4GuardedMutation()
	{
		return handoffCompletionResult.readyForCommitAppMutationApplicationStateApplicationStateTail4HandoffCompletion()
			&& mutatedEveryCompletedHandoff();
	}

	/**
	 * The per-operation form of the same chain; each stage below is asked for that operation's
	 * readiness.
	 */
	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail4GuardedMutation(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return handoffCompletionResult.readyForCommitAppMutationApplicationStateApplicationStateTail4HandoffCompletion(operation)
			&& mutatedEveryCompletedHandoff(operation);
	}

	/**
	 * Combines the completion stage's fallback answer, itself built from the earlier stages, with
	 * this stage's readiness through requiresFallback.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return XL16UCommitAppStateTailOperationRecords.requiresFallback(
			handoffCompletionResult.requiresCompatibilitySourceFallback(),
			readyForCommitAppMutationApplicationStateApplicationStateTail4GuardedMutation());
	}

	/**
	 * One completed handoff carried into the mutation stage. Its getters call through the handoff,
	 * which calls through the finalized output, so data is read from the original stage output on
	 * every call.
	 */
	public static final class StageGuardedMutation implements XL16UCommitAppStateTailOperationRecords.OperationRecord
	{
		private final XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult.CompletedStageHandoff completedHandoff;
		private final String mutationId;
		private final MutationMode mutationMode;

		private static StageGuardedMutation fromCompletedHandoff(
			XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult.CompletedStageHandoff completedHandoff)
		{
			return new StageGuardedMutation(completedHandoff);
		}

		private StageGuardedMutation(
			XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult.CompletedStageHandoff completedHandoff)
		{
			this.completedHandoff = XL16UContracts.requireNotNull(
				completedHandoff, "completedHandoff");
			// Every mutation receives the single MutationMode constant.
			this.mutationMode = MutationMode
				.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL4_MUTATION;
			// Extends the completion id with one more suffix. An output id op1 ends up as op1
			// followed by the Finalized, HandoffComplete and Mutated suffixes, each introduced by
			// a hash sign.
			this.mutationId = completedHandoff.getCompletionId()
				+ "#commitAppApplicationStateApplicationStateTail4Mutated";
		}

		public XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult.CompletedStageHandoff getCompletedHandoff()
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

		/**
		 * Supplies the operation used by the per-operation counts, forwarded through the handoff.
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
		 * Returns true for every instance, whatever the wrapped handoff holds.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail4MutationRecord()
		{
			return true;
		}
	}
}
