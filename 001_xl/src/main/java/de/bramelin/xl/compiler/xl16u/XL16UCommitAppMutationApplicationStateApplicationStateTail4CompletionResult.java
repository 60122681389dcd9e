/*
 * Builds the handoff-completion stage of a chain of stage results. It takes a finalization result,
 * wraps each of its finalized outputs in a CompletedStageHandoff, and answers count, presence,
 * readiness and fallback questions over those handoffs. The handoff list is built once in the
 * constructor from the finalization stage's ready flag and output list, and the final field is
 * never reassigned. Readiness here needs the finalization stage to report ready and the handoff
 * count to match the finalized-output count, either overall or for one operation. Each handoff
 * reads its AST, text, token and slice data through the finalized output it wraps.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

/**
 * XL16U commit-app mutation application-state application-state tail4 completion result.
 *
 * Completes finalized outputs into handoffs once the finalization stage is ready.
 */
@Deprecated
final class XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult
{
	/**
	 * Has a single constant, so every handoff built in this file carries the same mode.
	 */
	public enum CompletionMode
	{
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL4_HANDOFF_COMPLETION
	}

	/**
	 * The stage this result was built from; the readiness and fallback checks below ask it again
	 * on each call rather than caching its answers.
	 */
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult finalizationResult;
	private final List<CompletedStageHandoff> completedHandoffs;

	/**
	 * The only way to create an instance, because the constructor is private.
	 */
	static XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult fromFinalizationResult(
		XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult finalizationResult)
	{
		return new XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult(finalizationResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult(
		XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult finalizationResult)
	{
		// The null check runs on the argument before createCompletedHandoffs reads the argument's
		// ready flag and outputs.
		this.finalizationResult = XL16UContracts.requireNotNull(
			finalizationResult, "finalizationResult");
		this.completedHandoffs = createCompletedHandoffs(finalizationResult);
	}

	private static List<CompletedStageHandoff> createCompletedHandoffs(
		XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult finalizationResult)
	{
		// Hands the finalization stage's ready flag, its finalized outputs and a one-to-one mapper
		// to mapReadyRecords; how the flag affects the returned list is decided inside that
		// helper.
		return XL16UCommitAppStateTailOperationRecords.mapReadyRecords(
			finalizationResult.readyForCommitAppMutationApplicationStateApplicationStateTail4Finalization(),
			finalizationResult.getFinalizedOutputs(),
			new XL16UCommitAppStateTailOperationRecords.RecordMapper<XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult.FinalizedStageOutput, CompletedStageHandoff> ()
			{
				@Override
				public CompletedStageHandoff map(XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult.FinalizedStageOutput finalization)
				{
					return CompletedStageHandoff.fromFinalization(finalization);
				}
			});
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult getFinalizationResult()
	{
		return finalizationResult;
	}

	public List<CompletedStageHandoff> getCompletedHandoffs()
	{
		return completedHandoffs;
	}

	/**
	 * Returns null rather than throwing when the list is empty.
	 */
	public CompletedStageHandoff getFirstCompletedHandoff()
	{
		return completedHandoffs.isEmpty() ? null : completedHandoffs.get(0);
	}

	public int getCompletedHandoffCount()
	{
		return completedHandoffs.size();
	}

	/**
	 * Passes the handoffs and the operation to countOperation; each handoff's operation comes from
	 * the finalized output it wraps.
	 */
	public int getCompletedHandoffCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return XL16UCommitAppStateTailOperationRecords.countOperation(
			completedHandoffs, operation);
	}

	public boolean hasCompletedHandoffs()
	{
		return XL16UCommitAppStateTailOperationRecords.hasRecords(completedHandoffs);
	}

	public boolean hasCompletedHandoffs(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return XL16UCommitAppStateTailOperationRecords.hasOperation(completedHandoffs, operation);
	}

	/**
	 * Feeds two counts to countMatches: the handoffs built here and the outputs the finalization
	 * stage holds. For example, that is 3 and 3 when three outputs were each mapped.
	 */
	public boolean completedEveryFinalizedOutput()
	{
		return XL16UCommitAppStateTailOperationRecords.countMatches(
			getCompletedHandoffCount(), finalizationResult.getFinalizedOutputCount());
	}

	public boolean completedEveryFinalizedOutput(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return XL16UCommitAppStateTailOperationRecords.countMatches(
			getCompletedHandoffCount(operation),
			finalizationResult.getFinalizedOutputCount(operation));
	}

	/**
	 * Readiness is chained: the finalization stage must report ready, which itself depends on the
	 * output stage. The && skips the count comparison when that earlier stage is not ready.
	 */
	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail4HandoffCompletion()
	{
		return finalizationResult.readyForCommitAppMutationApplicationStateApplicationStateTail4Finalization()
			&& completedEveryFinalizedOutput();
	}

	/**
	 * Does the same check restricted to one operation, using the finalization stage's
	 * per-operation readiness and the per-operation counts.
	 */
	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail4HandoffCompletion(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return finalizationResult.readyForCommitAppMutationApplicationStateApplicationStateTail4Finalization(operation)
			&& completedEveryFinalizedOutput(operation);
	}

	/**
	 * Combines the finalization stage's own fallback answer with this stage's readiness;
	 * requiresFallback decides how the two are weighed.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return XL16UCommitAppStateTailOperationRecords.requiresFallback(
			finalizationResult.requiresCompatibilitySourceFallback(),
			readyForCommitAppMutationApplicationStateApplicationStateTail4HandoffCompletion());
	}

	/**
	 * One finalized output carried into the completion stage. It keeps a reference to that output
	 * and reads the AST and other data through it on every call instead of copying them.
	 */
	public static final class CompletedStageHandoff implements XL16UCommitAppStateTailOperationRecords.OperationRecord
	{
		private final XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult.FinalizedStageOutput finalization;
		private final String completionId;
		private final CompletionMode completionMode;

		private static CompletedStageHandoff fromFinalization(
			XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult.FinalizedStageOutput finalization)
		{
			return new CompletedStageHandoff(finalization);
		}

		private CompletedStageHandoff(
			XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult.FinalizedStageOutput finalization)
		{
			this.finalization = XL16UContracts.requireNotNull(finalization, "finalization");
			// Every handoff gets the one CompletionMode constant.
			this.completionMode = CompletionMode
				.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL4_HANDOFF_COMPLETION;
			// Appends a fixed suffix to the finalization id. An output with id op1 therefore
			// yields
			// op1#commitAppApplicationStateApplicationStateTail4Finalized#commitAppApplicationStateApplicationStateTail4HandoffComplete.
			// A null finalization id becomes the text null in front of the suffix.
			this.completionId = finalization.getFinalizationId()
				+ "#commitAppApplicationStateApplicationStateTail4HandoffComplete";
		}

		public XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult.FinalizedStageOutput getFinalization()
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
		 * The operation the per-operation counts and readiness checks use; it is taken straight
		 * from the wrapped finalized output.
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
		 * Returns true for every instance, whatever the wrapped data holds.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail4HandoffCompletion()
		{
			return true;
		}
	}
}
