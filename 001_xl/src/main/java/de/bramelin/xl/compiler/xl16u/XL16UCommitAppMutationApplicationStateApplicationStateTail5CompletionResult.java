/*
 * Wraps a finalization-stage result and turns its finalized outputs into CompletedStageHandoff
 * records, built once in the constructor and kept in a final field. Counts, presence checks and
 * per-operation filters all go through the shared XL16UCommitAppStateTailOperationRecords helpers.
 * Readiness and fallback are recomputed on each call from the wrapped finalization result, so this
 * stage's answers always include the finalization stage's answers. Each CompletedStageHandoff
 * forwards its AST, token, text, child, operation and slice queries to the FinalizedStageOutput it
 * wraps. The guarded-mutation stage consumes this result the same way this result consumes
 * finalization.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

/**
 * XL16-U guarded CommitApp/Mutation/ApplicationState/ApplicationState/Tail5 completion lane.
 *
 * <p>This handoff-completion result consumes only finalized ApplicationState/ApplicationState/Tail5
 * CommitApp/Mutation/ApplicationState/ApplicationState/Tail5 descriptors. It does not call Mutate, mutate
 * application/workbench/model state, swap descriptor calls, replace source
 * fallback, select the AST-to-Token backend, or deliver Java bytecode.</p>
 */
@Deprecated
final class XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult
{
	/**
	 * Has a single constant, so every CompletedStageHandoff reports the same mode.
	 */
	public enum CompletionMode
	{
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL5_HANDOFF_COMPLETION
	}

	/**
	 * Upstream stage; readiness, per-operation counts and fallback are recomputed against it on
	 * every query rather than cached.
	 */
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult finalizationResult;
	/**
	 * Built once in the constructor; every count, presence and first-element query below reads
	 * this list.
	 */
	private final List<CompletedStageHandoff> completedHandoffs;

	static XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult fromFinalizationResult(
		XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult finalizationResult)
	{
		return new XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult(finalizationResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult(
		XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult finalizationResult)
	{
		// The null check comes first because createCompletedHandoffs on the next line dereferences
		// the argument.
		this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
		this.completedHandoffs = createCompletedHandoffs(finalizationResult);
	}

	private static List<CompletedStageHandoff> createCompletedHandoffs(
		XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult finalizationResult)
	{
		// Passes the finalization's overall readiness flag, its finalized outputs and a mapper to
		// the shared helper. The flag is evaluated once here, so the handoff list reflects
		// readiness at construction time.
		return XL16UCommitAppStateTailOperationRecords.mapReadyRecords(
			finalizationResult.readyForCommitAppMutationApplicationStateApplicationStateTail5Finalization(),
			finalizationResult.getFinalizedOutputs(),
			new XL16UCommitAppStateTailOperationRecords.RecordMapper<
				XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult.FinalizedStageOutput,
				CompletedStageHandoff>()
			{
				@Override
				public CompletedStageHandoff map(
					XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult.FinalizedStageOutput finalization)
				{
					// Each finalized output becomes exactly one handoff wrapping it.
					return CompletedStageHandoff.fromFinalization(finalization);
				}
			});
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult getFinalizationResult()
	{
		return finalizationResult;
	}

	public List<CompletedStageHandoff> getCompletedHandoffs()
	{
		return completedHandoffs;
	}

	public CompletedStageHandoff getFirstCompletedHandoff()
	{
		// Returns null instead of throwing when the list is empty.
		return completedHandoffs.isEmpty() ? null : completedHandoffs.get(0);
	}

	public int getCompletedHandoffCount()
	{
		return completedHandoffs.size();
	}

	public int getCompletedHandoffCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// Works because CompletedStageHandoff implements OperationRecord, whose getOperation the
		// helper reads to filter the list.
		return XL16UCommitAppStateTailOperationRecords.countOperation(completedHandoffs, operation);
	}

	public boolean hasCompletedHandoffs()
	{
		return XL16UCommitAppStateTailOperationRecords.hasRecords(completedHandoffs);
	}

	public boolean hasCompletedHandoffs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return XL16UCommitAppStateTailOperationRecords.hasOperation(completedHandoffs, operation);
	}

	public boolean completedEveryFinalizedOutput()
	{
		// Passes this stage's handoff count and the finalization stage's finalized-output count to
		// the helper for comparison.
		return XL16UCommitAppStateTailOperationRecords.countMatches(
			getCompletedHandoffCount(),
			finalizationResult.getFinalizedOutputCount());
	}

	public boolean completedEveryFinalizedOutput(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return XL16UCommitAppStateTailOperationRecords.countMatches(
			getCompletedHandoffCount(operation),
			finalizationResult.getFinalizedOutputCount(operation));
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail5HandoffCompletion()
	{
		// Readiness chains backwards through the stages: finalization readiness itself requires
		// output readiness. The && skips the count comparison when the upstream stage is not
		// ready.
		return finalizationResult.readyForCommitAppMutationApplicationStateApplicationStateTail5Finalization()
			&& completedEveryFinalizedOutput();
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail5HandoffCompletion(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// The same chain restricted to one operation, using the upstream per-operation readiness
		// and per-operation counts.
		return finalizationResult.readyForCommitAppMutationApplicationStateApplicationStateTail5Finalization(operation)
			&& completedEveryFinalizedOutput(operation);
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// Combines the upstream fallback flag with this stage's readiness. That readiness already
		// includes the upstream check, so the decision reflects every earlier stage.
		return XL16UCommitAppStateTailOperationRecords.requiresFallback(
			finalizationResult.requiresCompatibilitySourceFallback(),
			readyForCommitAppMutationApplicationStateApplicationStateTail5HandoffCompletion());
	}

	/**
	 * Wraps one FinalizedStageOutput. Its getters forward under Completion names instead of
	 * storing their own values, except for the ID and mode fixed in the constructor.
	 */
	public static final class CompletedStageHandoff
		implements XL16UCommitAppStateTailOperationRecords.OperationRecord
	{
		private final XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult.FinalizedStageOutput finalization;
		private final String completionId;
		private final CompletionMode completionMode;

		private static CompletedStageHandoff fromFinalization(
			XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult.FinalizedStageOutput finalization)
		{
			return new CompletedStageHandoff(finalization);
		}

		private CompletedStageHandoff(
			XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult.FinalizedStageOutput finalization)
		{
			this.finalization = XL16UContracts.requireNotNull(finalization, "finalization");
			this.completionMode = CompletionMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL5_HANDOFF_COMPLETION;
			// The ID is fixed at construction. For example, a finalization ID ending in
			// "#commitAppApplicationStateApplicationStateTail5Finalized" gains
			// "#commitAppApplicationStateApplicationStateTail5HandoffComplete", so the ID records
			// each stage the record passed through.
			this.completionId = finalization.getFinalizationId() + "#commitAppApplicationStateApplicationStateTail5HandoffComplete";
		}

		public XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult.FinalizedStageOutput getFinalization()
		{
			return finalization;
		}

		public String getCompletionId()
		{
			return completionId;
		}

		public CompletionMode getCompletionMode()
		{
			return completionMode;
		}

		public String getTargetBackendNodeKind()
		{
			return finalization.getTargetBackendNodeKind();
		}

		/**
		 * Forwarded from getFinalizedAst on each call; this record holds no AST field of its own.
		 */
		public AST getCompletionAst()
		{
			return finalization.getFinalizedAst();
		}

		public int getCompletionTokenType()
		{
			return finalization.getFinalizedTokenType();
		}

		public String getCompletionText()
		{
			return finalization.getFinalizedText();
		}

		public AST getCompletionFirstChild()
		{
			return finalization.getFinalizedFirstChild();
		}

		public int getCompletionChildCount()
		{
			return finalization.getFinalizedChildCount();
		}

		/**
		 * Required by OperationRecord; the enclosing class's per-operation count and presence
		 * queries filter on this value.
		 */
		@Override
		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return finalization.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return finalization.getSlice();
		}

		/**
		 * Constant true for every instance.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail5HandoffCompletion()
		{
			return true;
		}
	}

}
