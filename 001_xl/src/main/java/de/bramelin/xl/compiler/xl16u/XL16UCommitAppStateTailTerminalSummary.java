/*
 * Gathers the twelve commit-app-state tail stage results into one object with final fields. The
 * stages run from the tail summary through delivery, activation, finalization, commit intent,
 * commit and handoff, then four retirement steps. The static factory forwards every argument to
 * the private constructor, which passes each through XL16UContracts.requireNotNull before storing
 * it. Count getters read straight through to the matching stage, so the summary keeps no numbers
 * of its own. The readiness check joins every stage's readiness with AND. The fallback check joins
 * every stage's fallback flag with OR and also reports fallback whenever that readiness is false.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UCommitAppStateTailTerminalSummary {

    /**
     * Each parameter has its own type, so a call that puts two stages in the wrong order fails to
     * compile rather than silently mixing stages.
     */
    static XL16UCommitAppStateTailTerminalSummary of(
            XL16UCommitAppStateTailSummary tailSummary,
            XL16UCommitAppStateTailDeliveryPayloadIndex deliveryPayloadIndex,
            XL16UCommitAppStateTailDeliveryResult deliveryResult,
            XL16UCommitAppStateTailDeliveryActivationResult deliveryActivationResult,
            XL16UCommitAppStateTailFinalizationResult finalizationResult,
            XL16UCommitAppStateTailCommitIntentResult commitIntentResult,
            XL16UCommitAppStateTailCommitResult commitResult,
            XL16UCommitAppStateTailHandoffResult handoffResult,
            XL16UCommitAppStateTailRetirementSummary retirementSummary,
            XL16UCommitAppStateTailRetirementAuditResult retirementAuditResult,
            XL16UCommitAppStateTailRetirementPublicationResult retirementPublicationResult,
            XL16UCommitAppStateTailRetirementCompletionResult retirementCompletionResult) {
        return new XL16UCommitAppStateTailTerminalSummary(
                tailSummary,
                deliveryPayloadIndex,
                deliveryResult,
                deliveryActivationResult,
                finalizationResult,
                commitIntentResult,
                commitResult,
                handoffResult,
                retirementSummary,
                retirementAuditResult,
                retirementPublicationResult,
                retirementCompletionResult);
    }

    /**
     * One field per stage; every query below reads from these, and none is reassigned after
     * construction.
     */
    private final XL16UCommitAppStateTailSummary tailSummary;
    private final XL16UCommitAppStateTailDeliveryPayloadIndex deliveryPayloadIndex;
    private final XL16UCommitAppStateTailDeliveryResult deliveryResult;
    private final XL16UCommitAppStateTailDeliveryActivationResult
            deliveryActivationResult;
    private final XL16UCommitAppStateTailFinalizationResult finalizationResult;
    private final XL16UCommitAppStateTailCommitIntentResult commitIntentResult;
    private final XL16UCommitAppStateTailCommitResult commitResult;
    private final XL16UCommitAppStateTailHandoffResult handoffResult;
    private final XL16UCommitAppStateTailRetirementSummary retirementSummary;
    private final XL16UCommitAppStateTailRetirementAuditResult
            retirementAuditResult;
    private final XL16UCommitAppStateTailRetirementPublicationResult
            retirementPublicationResult;
    private final XL16UCommitAppStateTailRetirementCompletionResult
            retirementCompletionResult;

    /**
     * The label passed with each argument names the parameter being checked, so a new stage needs
     * both a field and its own labelled check here.
     */
    private XL16UCommitAppStateTailTerminalSummary(
            XL16UCommitAppStateTailSummary tailSummary,
            XL16UCommitAppStateTailDeliveryPayloadIndex deliveryPayloadIndex,
            XL16UCommitAppStateTailDeliveryResult deliveryResult,
            XL16UCommitAppStateTailDeliveryActivationResult
                    deliveryActivationResult,
            XL16UCommitAppStateTailFinalizationResult finalizationResult,
            XL16UCommitAppStateTailCommitIntentResult commitIntentResult,
            XL16UCommitAppStateTailCommitResult commitResult,
            XL16UCommitAppStateTailHandoffResult handoffResult,
            XL16UCommitAppStateTailRetirementSummary retirementSummary,
            XL16UCommitAppStateTailRetirementAuditResult retirementAuditResult,
            XL16UCommitAppStateTailRetirementPublicationResult
                    retirementPublicationResult,
            XL16UCommitAppStateTailRetirementCompletionResult
                    retirementCompletionResult) {
        this.tailSummary = XL16UContracts.requireNotNull(
                tailSummary, "tailSummary");
        this.deliveryPayloadIndex = XL16UContracts.requireNotNull(
                deliveryPayloadIndex, "deliveryPayloadIndex");
        this.deliveryResult = XL16UContracts.requireNotNull(
                deliveryResult, "deliveryResult");
        this.deliveryActivationResult = XL16UContracts.requireNotNull(
                deliveryActivationResult, "deliveryActivationResult");
        this.finalizationResult = XL16UContracts.requireNotNull(
                finalizationResult, "finalizationResult");
        this.commitIntentResult = XL16UContracts.requireNotNull(
                commitIntentResult, "commitIntentResult");
        this.commitResult = XL16UContracts.requireNotNull(
                commitResult, "commitResult");
        this.handoffResult = XL16UContracts.requireNotNull(
                handoffResult, "handoffResult");
        this.retirementSummary = XL16UContracts.requireNotNull(
                retirementSummary, "retirementSummary");
        this.retirementAuditResult = XL16UContracts.requireNotNull(
                retirementAuditResult, "retirementAuditResult");
        this.retirementPublicationResult = XL16UContracts.requireNotNull(
                retirementPublicationResult, "retirementPublicationResult");
        this.retirementCompletionResult = XL16UContracts.requireNotNull(
                retirementCompletionResult, "retirementCompletionResult");
    }

    /**
     * Only the tail summary and the retirement completion result are handed out as objects; the
     * other ten stages are reachable only through their counts and the two aggregate checks.
     */
    public XL16UCommitAppStateTailSummary getTailSummary() {
        return tailSummary;
    }

    public XL16UCommitAppStateTailRetirementCompletionResult
            getRetirementCompletionResult() {
        return retirementCompletionResult;
    }

    /**
     * Each count getter delegates to exactly one stage, with no caching and no cross-checks. For
     * example, a delivered count larger than the payload count is returned as it stands.
     */
    public int getTailRecordCount() {
        return tailSummary.getTailRecordCount();
    }

    public int getPayloadCount() {
        return deliveryPayloadIndex.getPayloadCount();
    }

    public int getDeliveredPayloadCount() {
        return deliveryResult.getDeliveredPayloadCount();
    }

    public int getActivatedDeliveryCount() {
        return deliveryActivationResult.getActivatedDeliveryCount();
    }

    public int getFinalizedDeliveryCount() {
        return finalizationResult.getFinalizedDeliveryCount();
    }

    public int getCommitIntentCount() {
        return commitIntentResult.getCommitIntentCount();
    }

    public int getCommittedMutationCount() {
        return commitResult.getCommittedMutationCount();
    }

    public int getCompletedHandoffCount() {
        return handoffResult.getCompletedHandoffCount();
    }

    public int getRetiredSourceCount() {
        return retirementSummary.getRetiredSourceCount();
    }

    public int getAuditedRetiredSourceCount() {
        return retirementAuditResult.getAuditedRetiredSourceCount();
    }

    public int getPublishedRetiredSourceCount() {
        return retirementPublicationResult.getPublishedRetiredSourceCount();
    }

    public int getCompletedRetiredSourceCount() {
        return retirementCompletionResult.getCompletedRetiredSourceCount();
    }

    /**
     * True only when all twelve stages report ready. The && chain stops at the first stage that is
     * not ready, so later readiness methods are not called. For example, if the commit result is
     * not ready, the handoff and the four retirement checks are skipped and the answer is false.
     */
    public boolean readyForCommitAppStateTailTerminalHandoff() {
        return tailSummary.readyForCommitAppStateTail()
                && deliveryPayloadIndex
                        .readyForCommitAppStateTailPayloadDelivery()
                && deliveryResult
                        .readyForFinalCommitAppStateTailDelivery()
                && deliveryActivationResult
                        .readyForCommitAppStateTailDeliveryActivation()
                && finalizationResult.readyForCommitAppStateTailFinalization()
                && commitIntentResult.readyForCommitAppStateTailCommitIntent()
                && commitResult.readyForCommitAppStateTailCommit()
                && handoffResult.readyForCommitAppStateTailHandoff()
                && retirementSummary.readyForCommitAppStateTailRetirement()
                && retirementAuditResult
                        .readyForCommitAppStateTailRetirementAudit()
                && retirementPublicationResult
                        .readyForCommitAppStateTailRetirementPublication()
                && retirementCompletionResult
                        .readyForCommitAppStateTailRetirementCompletion();
    }

    /**
     * Reports fallback if any stage asks for it, and also whenever the terminal handoff is not
     * ready. So a summary whose twelve stage flags are all false, but whose retirement audit is
     * not ready, still returns true. The result is false only when no stage needs fallback and all
     * twelve are ready. The readiness call comes last and runs only if no stage flag has already
     * answered true.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return tailSummary.requiresCompatibilitySourceFallback()
                || deliveryPayloadIndex.requiresCompatibilitySourceFallback()
                || deliveryResult.requiresCompatibilitySourceFallback()
                || deliveryActivationResult
                        .requiresCompatibilitySourceFallback()
                || finalizationResult.requiresCompatibilitySourceFallback()
                || commitIntentResult.requiresCompatibilitySourceFallback()
                || commitResult.requiresCompatibilitySourceFallback()
                || handoffResult.requiresCompatibilitySourceFallback()
                || retirementSummary.requiresCompatibilitySourceFallback()
                || retirementAuditResult.requiresCompatibilitySourceFallback()
                || retirementPublicationResult
                        .requiresCompatibilitySourceFallback()
                || retirementCompletionResult
                        .requiresCompatibilitySourceFallback()
                || !readyForCommitAppStateTailTerminalHandoff();
    }
}
