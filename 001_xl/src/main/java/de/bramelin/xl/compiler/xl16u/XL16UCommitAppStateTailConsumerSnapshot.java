/*
 * Gives the consumer of the state tail a single read-only view. It stores the terminal summary,
 * the terminal gate, the stage list and a count, and it forwards the five per-kind counts from the
 * summary. From the summary and gate together it derives readiness, fallback and
 * retirement-blocking flags. toBackendExecutionSnapshot flattens those counts and flags into the
 * backend snapshot type.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionSnapshot;

import java.util.List;

final class XL16UCommitAppStateTailConsumerSnapshot {
    private final XL16UCommitAppStateTailTerminalSummary terminalSummary;
    private final XL16UCommitAppStateTailTerminalGateResult terminalGateResult;
    private final List<XL16UCommitAppStateTailStage> stages;
    /**
     * Stored as given with no range check, so any int is kept.
     */
    private final int deprecatedStageStackStageCount;

    /**
     * The factory does no checks itself; all validation happens in the constructor.
     */
    static XL16UCommitAppStateTailConsumerSnapshot of(
            XL16UCommitAppStateTailTerminalSummary terminalSummary,
            XL16UCommitAppStateTailTerminalGateResult terminalGateResult,
            List<XL16UCommitAppStateTailStage> stages,
            int deprecatedStageStackStageCount) {
        return new XL16UCommitAppStateTailConsumerSnapshot(
                terminalSummary,
                terminalGateResult,
                stages,
                deprecatedStageStackStageCount);
    }

    private XL16UCommitAppStateTailConsumerSnapshot(
            XL16UCommitAppStateTailTerminalSummary terminalSummary,
            XL16UCommitAppStateTailTerminalGateResult terminalGateResult,
            List<XL16UCommitAppStateTailStage> stages,
            int deprecatedStageStackStageCount) {
        this.terminalSummary = XL16UContracts.requireNotNull(terminalSummary, "terminalSummary");
        this.terminalGateResult = XL16UContracts.requireNotNull(terminalGateResult, "terminalGateResult");
        this.stages = XL16UContracts.requireNotNull(stages, "stages");
        this.deprecatedStageStackStageCount = deprecatedStageStackStageCount;
    }

    public XL16UCommitAppStateTailTerminalSummary getTerminalSummary() {
        return terminalSummary;
    }

    public XL16UCommitAppStateTailTerminalGateResult getTerminalGateResult() {
        return terminalGateResult;
    }

    /**
     * The count getters store nothing; each call reads the terminal summary again.
     */
    public int getTailRecordCount() {
        return terminalSummary.getTailRecordCount();
    }

    public int getDeliveredPayloadCount() {
        return terminalSummary.getDeliveredPayloadCount();
    }

    public int getCommittedMutationCount() {
        return terminalSummary.getCommittedMutationCount();
    }

    public int getCompletedHandoffCount() {
        return terminalSummary.getCompletedHandoffCount();
    }

    public int getCompletedRetiredSourceCount() {
        return terminalSummary.getCompletedRetiredSourceCount();
    }

    public List<XL16UCommitAppStateTailStage> getStages() {
        return stages;
    }

    public int getDeprecatedStageStackStageCount() {
        return deprecatedStageStackStageCount;
    }

    /**
     * Plain int sum of the five counts; for example, 3 tail records, 2 delivered payloads, 0
     * mutations, 1 handoff and 0 retired sources give 6.
     */
    public int getTailWorkItemCount() {
        return getTailRecordCount()
                + getDeliveredPayloadCount()
                + getCommittedMutationCount()
                + getCompletedHandoffCount()
                + getCompletedRetiredSourceCount();
    }

    /**
     * True when the sum is positive; counts that are all zero give false.
     */
    public boolean hasTailWork() {
        return getTailWorkItemCount() > 0;
    }

    /**
     * Needs both the summary and the gate to report ready.
     */
    public boolean readyForCommitAppStateTailConsumer() {
        return terminalSummary.readyForCommitAppStateTailTerminalHandoff()
                && terminalGateResult.readyForCommitAppStateTailTerminalGate();
    }

    /**
     * requiresCompatibilitySourceFallback is already true whenever the snapshot is not ready, so
     * this is true only when it is ready and neither the summary nor the gate asks for fallback.
     */
    public boolean compactCommitAppStateTailClosed() {
        return readyForCommitAppStateTailConsumer() && !requiresCompatibilitySourceFallback();
    }

    /**
     * Not being ready counts as needing fallback, so a snapshot that is not ready always reports
     * fallback.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return terminalSummary.requiresCompatibilitySourceFallback()
                || terminalGateResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppStateTailConsumer();
    }

    /**
     * Blocks whenever the gate says so or fallback is needed, which includes every case where the
     * snapshot is not ready.
     */
    public boolean blocksCompatibilitySourceRetirement() {
        return terminalGateResult.blocksCompatibilitySourceRetirement() || requiresCompatibilitySourceFallback();
    }

    /**
     * Arguments are positional and several share a type, so a swapped pair would still compile;
     * keep this order matching the parameter order of commitAppStateTail.
     */
    public XL16UBackendExecutionSnapshot toBackendExecutionSnapshot() {
        return XL16UBackendExecutionSnapshot.commitAppStateTail(
                getTailRecordCount(),
                getDeliveredPayloadCount(),
                getCommittedMutationCount(),
                getCompletedHandoffCount(),
                getCompletedRetiredSourceCount(),
                getTailWorkItemCount(),
                hasTailWork(),
                readyForCommitAppStateTailConsumer(),
                compactCommitAppStateTailClosed(),
                requiresCompatibilitySourceFallback(),
                blocksCompatibilitySourceRetirement());
    }
}
