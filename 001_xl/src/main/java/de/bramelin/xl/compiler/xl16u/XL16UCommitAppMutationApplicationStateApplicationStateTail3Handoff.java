/*
 * Bundles the five results that exist once the state tail 3 step has run: its output,
 * finalization, completion and guarded mutation results, plus the tail 4 stage result that
 * follows. Callers can build it only through of, because the constructor is private. Every field
 * is final, so a handoff never changes after it is created. The getters hand back the stored
 * references, while getStage reports a fixed stage constant rather than reading anything from the
 * stored results.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UCommitAppMutationApplicationStateApplicationStateTail3Handoff {
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult outputResult;
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult finalizationResult;
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult handoffCompletionResult;
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult guardedMutationResult;
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail4Result stageResult;

    /**
     * Passes its arguments straight to the constructor in the same order. The parameter names are
     * shorter than the field names but match them one to one.
     */
    static XL16UCommitAppMutationApplicationStateApplicationStateTail3Handoff of(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult output,
            XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult finalization,
            XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult completion,
            XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult mutation,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4Result stage) {
        return new XL16UCommitAppMutationApplicationStateApplicationStateTail3Handoff(
                output, finalization, completion, mutation, stage);
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail3Handoff(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult output,
            XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult finalization,
            XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult completion,
            XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult mutation,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4Result stage) {
        // Each argument goes through requireNotNull, labelled with its field name, so a missing
        // result can be identified by field rather than surfacing later in a getter's caller.
        this.outputResult = XL16UContracts.requireNotNull(output, "outputResult");
        this.finalizationResult = XL16UContracts.requireNotNull(finalization, "finalizationResult");
        this.handoffCompletionResult = XL16UContracts.requireNotNull(completion, "handoffCompletionResult");
        this.guardedMutationResult = XL16UContracts.requireNotNull(mutation, "guardedMutationResult");
        this.stageResult = XL16UContracts.requireNotNull(stage, "stageResult");
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail3OutputResult getOutputResult() {
        return outputResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail3FinalizationResult getFinalizationResult() {
        return finalizationResult;
    }

    /**
     * The getter name drops the handoff prefix that the field carries, so renaming one does not
     * rename the other.
     */
    public XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult getCompletionResult() {
        return handoffCompletionResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult getGuardedMutationResult() {
        return guardedMutationResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail4Result getStageResult() {
        return stageResult;
    }

    /**
     * Always STATE_TAIL3, even though stageResult holds a tail 4 result; the value is a constant
     * and reads no field.
     */
    public XL16UCommitAppStateTailStage getStage() {
        return XL16UCommitAppStateTailStage.STATE_TAIL3;
    }
}
