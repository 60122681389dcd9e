/*
 * Turns a finalization result into an unmodifiable list of completed handoffs, one per finalized
 * output. The list is built once in the constructor, and only when the finalization result reports
 * itself ready; otherwise it is empty. Each handoff reads its AST, token, text, child, operation
 * and slice data through its finalized output instead of holding copies. The readiness checks pair
 * upstream readiness with a count match, overall or per operation. The fallback flag is set when
 * upstream needs it or when this stage is not ready.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult
{
	/**
	 * There is a single constant, so every handoff built here reports the same mode.
	 */
	public enum CompletionMode
	{
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_HANDOFF_COMPLETION
	}

	private final XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult finalizationResult;
	private final List<CompletedStateHandoff> completedHandoffs;

	static XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult fromFinalizationResult(			XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult finalizationResult)
	{
		return new XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult(finalizationResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult(			XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult finalizationResult)
	{
		this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
		// The list is built once here, so later queries reuse it rather than rebuilding it.
		this.completedHandoffs = createCompletedHandoffs(finalizationResult);
	}

	private static List<CompletedStateHandoff> createCompletedHandoffs(			XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult finalizationResult)
	{
		ArrayList<CompletedStateHandoff> handoffs =
				new ArrayList<CompletedStateHandoff>();

		// When this gate fails, no handoff is made: 3 finalized outputs with readiness false give
		// an empty list and a count of 0.
		if (finalizationResult
				.readyForCommitAppMutationApplicationStateApplicationStateFinalization())
		{
			for (XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult.FinalizedStateOutput finalization
					: finalizationResult.getFinalizedOutputs())
			{
				handoffs.add(CompletedStateHandoff.fromFinalization(finalization));
			}
		}

		return Collections.unmodifiableList(handoffs);
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult getFinalizationResult()
	{
		return finalizationResult;
	}

	public List<CompletedStateHandoff> getCompletedHandoffs()
	{
		return completedHandoffs;
	}

	public CompletedStateHandoff getFirstCompletedHandoff()
	{
		// Returns null instead of throwing when the list is empty, which happens whenever upstream
		// was not ready.
		return completedHandoffs.isEmpty() ? null : completedHandoffs.get(0);
	}

	public int getCompletedHandoffCount()
	{
		return completedHandoffs.size();
	}

	/**
	 * Matches operations by reference (==), and the operation goes through requireNotNull before
	 * the loop.
	 */
	public int getCompletedHandoffCount(            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
				XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;

		for (CompletedStateHandoff handoff : completedHandoffs)
		{
			if (handoff.getOperation() == required)
			{
				count++;
			}
		}

		return count;
	}

	public boolean hasCompletedHandoffs()
	{
		return getCompletedHandoffCount() > 0;
	}

	public boolean hasCompletedHandoffs(            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getCompletedHandoffCount(operation) > 0;
	}

	/**
	 * Handoffs are made one per finalized output or not at all, so this compares 3 == 3 when
	 * upstream was ready and 0 == 3 when it was not. With no outputs it is 0 == 0 either way.
	 */
	public boolean completedEveryFinalizedOutput()
	{
		return getCompletedHandoffCount()
				== finalizationResult.getFinalizedOutputCount();
	}

	/**
	 * Handoffs exist only if the overall finalization check passed. When that check failed, an
	 * operation with 2 finalized outputs gives 0 == 2, which is false, whatever the operation's
	 * own upstream check says.
	 */
	public boolean completedEveryFinalizedOutput(            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getCompletedHandoffCount(operation)
				== finalizationResult.getFinalizedOutputCount(operation);
	}

	/**
	 * The readiness term is needed because the count match alone is 0 == 0, which is true, for an
	 * empty finalization result that is not ready.
	 */
	public boolean readyForCommitAppMutationApplicationStateApplicationStateHandoffCompletion()
	{
		return finalizationResult
				.readyForCommitAppMutationApplicationStateApplicationStateFinalization()
				&& completedEveryFinalizedOutput();
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationStateHandoffCompletion(            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return finalizationResult
				.readyForCommitAppMutationApplicationStateApplicationStateFinalization(operation)
				&& completedEveryFinalizedOutput(operation);
	}

	/**
	 * The upstream flag already includes the finalization stage's own not-ready case, so a failure
	 * there carries forward even if this stage's counts match.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return finalizationResult.requiresCompatibilitySourceFallback()
				|| !readyForCommitAppMutationApplicationStateApplicationStateHandoffCompletion();
	}

	/**
	 * Wraps one finalized output with a derived id and the fixed mode, and each data getter
	 * forwards to that output.
	 */
	public static final class CompletedStateHandoff
	{
		private final XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult.FinalizedStateOutput finalization;
		private final String completionId;
		private final CompletionMode completionMode;

		private static CompletedStateHandoff fromFinalization(			XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult.FinalizedStateOutput finalization)
		{
			return new CompletedStateHandoff(finalization);
		}

		private CompletedStateHandoff(			XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult.FinalizedStateOutput finalization)
		{
			this.finalization = XL16UContracts.requireNotNull(finalization, "finalization");
			this.completionMode =
					CompletionMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_HANDOFF_COMPLETION;
			// For an output id a, this yields
			// a#commitAppApplicationStateApplicationStateFinalized#commitAppApplicationStateApplicationStateHandoffComplete,
			// because the finalization id already carries one suffix.
			this.completionId = finalization.getFinalizationId()
					+ "#commitAppApplicationStateApplicationStateHandoffComplete";
		}

		public XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult.FinalizedStateOutput getFinalization()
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

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return finalization.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return finalization.getSlice();
		}

		/**
		 * Returns true for every instance, independent of the wrapped output.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateApplicationStateHandoffCompletion()
		{
			return true;
		}
	}
}
