/*
 * Bundles five results of the tail-two stage into one value so they can be passed on together: the
 * snapshot output, two completion results, the guarded-mutation result and a tail-three result.
 * The constructor passes every argument through XL16UContracts.requireNotNull, and the fields are
 * never reassigned. The getters return the stored references unchanged, and the reported stage is
 * fixed at STATE_TAIL2, whatever is stored.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Handoff bundling the results of one commit-app application-state
 * application-state tail-two stage.
 */
final class XL16UCommitAppMutationApplicationStateApplicationStateTail2Handoff {
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult outputResult;
	/**
	 * This field and handoffCompletionResult have the same type, so only argument order tells them
	 * apart; swapping them at a call site still compiles.
	 */
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult finalizationResult;
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult handoffCompletionResult;
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult guardedMutationResult;
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail3Result stageResult;

	static XL16UCommitAppMutationApplicationStateApplicationStateTail2Handoff of(
			XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult outputResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult finalizationResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult handoffCompletionResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult guardedMutationResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail3Result stageResult) {
		// Adds no logic of its own; all validation happens in the private constructor it forwards
		// to.
		return new XL16UCommitAppMutationApplicationStateApplicationStateTail2Handoff(outputResult,
				finalizationResult, handoffCompletionResult, guardedMutationResult, stageResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateTail2Handoff(
			XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult outputResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult finalizationResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult handoffCompletionResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult guardedMutationResult,
			XL16UCommitAppMutationApplicationStateApplicationStateTail3Result stageResult) {
		// Each argument goes through requireNotNull, and the value that call returns is what gets
		// stored.
		this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
		this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
		this.handoffCompletionResult = XL16UContracts
				.requireNotNull(handoffCompletionResult, "handoffCompletionResult");
		this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
		this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
	}

	public XL16UCommitAppStateTailStage getStage() {
		// Fixed constant; it does not reflect the readiness of any stored result.
		return XL16UCommitAppStateTailStage.STATE_TAIL2;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult getOutputResult() {
		return outputResult;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult getFinalizationResult() {
		return finalizationResult;
	}

	/**
	 * Returns handoffCompletionResult, not finalizationResult, even though both have the same
	 * type.
	 */
	public XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult getCompletionResult() {
		return handoffCompletionResult;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult getGuardedMutationResult() {
		return guardedMutationResult;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail3Result getStageResult() {
		return stageResult;
	}
}
