/*
 * Bundles five already-built results into one immutable carrier: the output, finalization,
 * completion and guarded-mutation results of the tail-4 step, plus the tail-5 result built after
 * it. A caller assembles it once through of and then reads each part back through getters. No
 * field changes after construction, and the class computes nothing from its parts. Its stage is a
 * fixed constant rather than something derived from any field.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UCommitAppMutationApplicationStateApplicationStateTail4Handoff {

    /**
     * Each field is set once in the constructor after passing through
     * XL16UContracts.requireNotNull, with its own name given as the label, so that label names the
     * argument being checked.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult outputResult;
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult finalizationResult;
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult handoffCompletionResult;
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult guardedMutationResult;
    private final XL16UCommitAppMutationApplicationStateApplicationStateTail5Result stageResult;

    /**
     * Only route to an instance, since the constructor is private; it forwards all five arguments
     * unchanged and in the same order.
     */
    static XL16UCommitAppMutationApplicationStateApplicationStateTail4Handoff of(
            XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult outputResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult finalizationResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult handoffCompletionResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult guardedMutationResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail5Result stageResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationStateTail4Handoff(
                outputResult,
                finalizationResult,
                handoffCompletionResult,
                guardedMutationResult,
                stageResult);
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail4Handoff(
            XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult outputResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult finalizationResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult handoffCompletionResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult guardedMutationResult,
            XL16UCommitAppMutationApplicationStateApplicationStateTail5Result stageResult) {
        this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
        this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
        this.handoffCompletionResult = XL16UContracts.requireNotNull(handoffCompletionResult, "handoffCompletionResult");
        this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
        this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail4OutputResult getOutputResult() {
        return outputResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail4FinalizationResult getFinalizationResult() {
        return finalizationResult;
    }

    /**
     * Returns the field named handoffCompletionResult; the getter name and the field name differ,
     * so search for both when renaming either.
     */
    public XL16UCommitAppMutationApplicationStateApplicationStateTail4CompletionResult getCompletionResult() {
        return handoffCompletionResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult
            getGuardedMutationResult() {
        return guardedMutationResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail5Result getStageResult() {
        return stageResult;
    }

    /**
     * Always returns DEPRECATED_STAGE_STACK_LEVEL_4, whatever the five stored results hold.
     */
    public XL16UCommitAppStateTailStage getStage() {
        return XL16UCommitAppStateTailStage.DEPRECATED_STAGE_STACK_LEVEL_4;
    }

}
