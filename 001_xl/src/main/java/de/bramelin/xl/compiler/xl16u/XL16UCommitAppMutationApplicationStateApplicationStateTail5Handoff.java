/*
 * Bundles five already-computed tail-5 results into one immutable value so they can be passed
 * onward together: the stage result with its output, finalization, completion and guarded-mutation
 * results. The constructor is private, so the static factory of is the only way in. Each argument
 * is checked for null before it is stored, and the getters hand back the stored references.
 * getStage reports a fixed stage constant rather than deriving it from any part.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UCommitAppMutationApplicationStateApplicationStateTail5Handoff {

	private final XL16UCommitAppMutationApplicationStateApplicationStateTail5Result stageResult;
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult outputResult;
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult finalizationResult;
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult handoffCompletionResult;
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult guardedMutationResult;

	/**
	 * Passes the five parts to the private constructor unchanged and in the same order.
	 */
	static XL16UCommitAppMutationApplicationStateApplicationStateTail5Handoff of(
			XL16UCommitAppMutationApplicationStateApplicationStateTail5Result stageResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult outputResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult finalizationResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult handoffCompletionResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult guardedMutationResult) {
		return new XL16UCommitAppMutationApplicationStateApplicationStateTail5Handoff(stageResult, outputResult,
				finalizationResult, handoffCompletionResult, guardedMutationResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateTail5Handoff(
			XL16UCommitAppMutationApplicationStateApplicationStateTail5Result stageResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult outputResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult finalizationResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult handoffCompletionResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult guardedMutationResult) {
		// Each part goes through XL16UContracts.requireNotNull labelled with its own field name,
		// so a null argument is reported under that name. Nothing here checks that the parts refer
		// to one another, for example that the output result wraps this same stage result.
		this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
		this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
		this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
		this.handoffCompletionResult = XL16UContracts.requireNotNull(handoffCompletionResult,
				"handoffCompletionResult");
		this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail5Result getStageResult() {
		return stageResult;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult getOutputResult() {
		return outputResult;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult getFinalizationResult() {
		return finalizationResult;
	}

	/**
	 * Returns the field stored as handoffCompletionResult; the getter name drops the handoff
	 * prefix.
	 */
	public XL16UCommitAppMutationApplicationStateApplicationStateTail5CompletionResult getCompletionResult() {
		return handoffCompletionResult;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult getGuardedMutationResult() {
		return guardedMutationResult;
	}

	/**
	 * Always the DEPRECATED_STAGE_STACK_LEVEL_5 constant, whatever the stored results contain.
	 */
	public XL16UCommitAppStateTailStage getStage() {
		return XL16UCommitAppStateTailStage.DEPRECATED_STAGE_STACK_LEVEL_5;
	}
}
