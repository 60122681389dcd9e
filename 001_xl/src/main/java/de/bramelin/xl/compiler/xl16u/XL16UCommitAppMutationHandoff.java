/*
 * Bundles the seven results of the guarded commit-app mutation branch into one immutable holder
 * passed downstream. They run from the completion result through guarded mutation, stage, output,
 * finalization and commit intent to commit. Construction goes through of, which forwards to the
 * private constructor, and the getters return the stored references unchanged.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Downstream snapshot of the results of the guarded commit-app
 * mutation branch.
 */
final class XL16UCommitAppMutationHandoff
{
	private final XL16UCommitAppCompletionResult handoffCompletionResult;
	private final XL16UCommitAppGuardedMutationResult guardedMutationResult;
	private final XL16UCommitAppMutationStageResult mutationStageResult;
	private final XL16UCommitAppMutationOutputResult mutationOutputResult;
	private final XL16UCommitAppMutationFinalizationResult mutationFinalizationResult;
	private final XL16UCommitAppMutationCommitIntentResult mutationCommitIntentResult;
	private final XL16UCommitAppMutationCommitResult mutationCommitResult;

	/**
	 * Every parameter has a distinct type, so a call with arguments in the wrong order does not
	 * compile.
	 */
	static XL16UCommitAppMutationHandoff of(
		XL16UCommitAppCompletionResult handoffCompletionResult,
		XL16UCommitAppGuardedMutationResult guardedMutationResult,
		XL16UCommitAppMutationStageResult mutationStageResult,
		XL16UCommitAppMutationOutputResult mutationOutputResult,
		XL16UCommitAppMutationFinalizationResult mutationFinalizationResult,
		XL16UCommitAppMutationCommitIntentResult mutationCommitIntentResult,
		XL16UCommitAppMutationCommitResult mutationCommitResult)
	{
		return new XL16UCommitAppMutationHandoff(
			handoffCompletionResult,
			guardedMutationResult,
			mutationStageResult,
			mutationOutputResult,
			mutationFinalizationResult,
			mutationCommitIntentResult,
			mutationCommitResult);
	}

	private XL16UCommitAppMutationHandoff(
		XL16UCommitAppCompletionResult handoffCompletionResult,
		XL16UCommitAppGuardedMutationResult guardedMutationResult,
		XL16UCommitAppMutationStageResult mutationStageResult,
		XL16UCommitAppMutationOutputResult mutationOutputResult,
		XL16UCommitAppMutationFinalizationResult mutationFinalizationResult,
		XL16UCommitAppMutationCommitIntentResult mutationCommitIntentResult,
		XL16UCommitAppMutationCommitResult mutationCommitResult)
	{
		// Each argument goes through requireNotNull with its parameter name as the label, so a
		// handoff never holds a missing result. Only nullness is checked here; whether the seven
		// results belong to the same run is up to the caller.
		this.handoffCompletionResult =
			XL16UContracts.requireNotNull(handoffCompletionResult,
				"handoffCompletionResult");
		this.guardedMutationResult =
			XL16UContracts.requireNotNull(guardedMutationResult,
				"guardedMutationResult");
		this.mutationStageResult =
			XL16UContracts.requireNotNull(mutationStageResult,
				"mutationStageResult");
		this.mutationOutputResult =
			XL16UContracts.requireNotNull(mutationOutputResult,
				"mutationOutputResult");
		this.mutationFinalizationResult =
			XL16UContracts.requireNotNull(mutationFinalizationResult,
				"mutationFinalizationResult");
		this.mutationCommitIntentResult =
			XL16UContracts.requireNotNull(mutationCommitIntentResult,
				"mutationCommitIntentResult");
		this.mutationCommitResult =
			XL16UContracts.requireNotNull(mutationCommitResult,
				"mutationCommitResult");
	}

	/**
	 * The getter name drops the handoff prefix of the field it returns.
	 */
	public XL16UCommitAppCompletionResult getCompletionResult()
	{
		return handoffCompletionResult;
	}

	public XL16UCommitAppGuardedMutationResult getGuardedMutationResult()
	{
		return guardedMutationResult;
	}

	public XL16UCommitAppMutationStageResult getMutationStageResult()
	{
		return mutationStageResult;
	}

	public XL16UCommitAppMutationOutputResult getMutationOutputResult()
	{
		return mutationOutputResult;
	}

	public XL16UCommitAppMutationFinalizationResult getMutationFinalizationResult()
	{
		return mutationFinalizationResult;
	}

	public XL16UCommitAppMutationCommitIntentResult getMutationCommitIntentResult()
	{
		return mutationCommitIntentResult;
	}

	public XL16UCommitAppMutationCommitResult getMutationCommitResult()
	{
		return mutationCommitResult;
	}
}
