/*
 * Bundles five results into one immutable holder: output, finalization, completion, guarded
 * mutation and a stage result. Each is checked with requireNotNull and stored as given. The
 * constructor does not verify that each result was built from the one before it, so callers must
 * pass a matching chain, for example a finalization result made by fromOutputResult on the same
 * output result. The stage the holder reports is fixed.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UCommitAppMutationApplicationStateApplicationStateHandoff
{
	private final XL16UCommitAppMutationApplicationStateApplicationStateOutputResult outputResult;
	private final XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult finalizationResult;
	private final XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult handoffCompletionResult;
	private final XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult guardedMutationResult;
	/**
	 * The stage result is stored as given, and the holder reads nothing from it.
	 */
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail2Result stageResult;

	/**
	 * This is the only way to build a holder because the constructor is private, and the arguments
	 * are in chain order.
	 */
	static XL16UCommitAppMutationApplicationStateApplicationStateHandoff of(			XL16UCommitAppMutationApplicationStateApplicationStateOutputResult outputResult,
			XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult finalizationResult,
			XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult handoffCompletionResult,
			XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult guardedMutationResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail2Result stageResult)
	{
		return new XL16UCommitAppMutationApplicationStateApplicationStateHandoff(
				outputResult, finalizationResult, handoffCompletionResult,
				guardedMutationResult, stageResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateHandoff(			XL16UCommitAppMutationApplicationStateApplicationStateOutputResult outputResult,
			XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult finalizationResult,
			XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult handoffCompletionResult,
			XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult guardedMutationResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail2Result stageResult)
	{
		// Each argument is passed to requireNotNull under its own name, in declaration order.
		this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
		this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
		this.handoffCompletionResult = XL16UContracts.requireNotNull(handoffCompletionResult,
				"handoffCompletionResult");
		this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult,
				"guardedMutationResult");
		this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateOutputResult getOutputResult()
	{
		return outputResult;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult getFinalizationResult()
	{
		return finalizationResult;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateCompletionResult getCompletionResult()
	{
		return handoffCompletionResult;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult getGuardedMutationResult()
	{
		return guardedMutationResult;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail2Result getStageResult()
	{
		return stageResult;
	}

	/**
	 * Returns STATE_STAGE for every holder, independent of the results it carries or their
	 * readiness.
	 */
	public XL16UCommitAppStateTailStage getStage()
	{
		return XL16UCommitAppStateTailStage.STATE_STAGE;
	}
}
