package de.bramelin.xl.compiler.xl16u;

import java.util.Collections;
import java.util.List;

/**
 * Read-only handoff view over one AST-owned backend execution schedule and everything derived from
 * it. Every accessor checks hasAstOwnedBackendExecutionSchedule() first. When no schedule is
 * present, accessors fall back to neutral values: false, 0, null, an empty list, or a fixed
 * blocker message. The one exception is the compatibility-fallback route query, which answers
 * true.
 */
public final class XL16UCompilerScopeHandoff {

    /**
     * Single source for every derived view below. Writer use plan, result, index, command batches
     * and the family, capability and work-kind schedules are all reached from here on demand. None
     * of them is stored in a field of this class.
     */
    private XL16UAstOwnedBackendExecutionSchedule astOwnedBackendExecutionSchedule;

    /**
     * An absent schedule answers false here, not vacuously true. "Every consumed record planned"
     * is therefore never reported without a plan.
     */
    public boolean astOwnedBackendWriterUsePlannedEveryConsumedRecord() {
        return hasAstOwnedBackendExecutionSchedule()
                && getAstOwnedBackendWriterUsePlan().plannedEveryConsumedRecord();
    }

    public boolean astOwnedBackendWriterUsePlanReady() {
        return hasAstOwnedBackendExecutionSchedule()
                && getAstOwnedBackendWriterUsePlan().readyForBackendUse();
    }

    /**
     * When the schedule is absent this returns a fixed, non-null reason instead of null. A caller
     * that sees readiness false can still report why.
     */
    public String getAstOwnedBackendWriterUsePlanBlockerReason() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUsePlan().getBlockerReason()
                : "compiler-scope AST-owned backend writer use plan is absent";
    }

    /**
     * Null both when the schedule is absent and when the plan reports no first fallback route. A
     * null here does not say which case applies.
     */
    public String getAstOwnedBackendWriterUsePlanFirstCompatibilityFallbackRouteKindId() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUsePlan().getFirstCompatibilityFallbackRouteKindId()
                : null;
    }

    public String getAstOwnedBackendWriterUsePlanFirstCompatibilityFallbackRouteReason() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUsePlan().getFirstCompatibilityFallbackRouteReason()
                : null;
    }

    /**
     * fromUsePlan is invoked on every call; the result is not kept here. Each accessor that goes
     * through this method derives the result again from the current plan.
     */
    public XL16UAstOwnedBackendWriterUseResult getAstOwnedBackendWriterUseResult() {
        return hasAstOwnedBackendExecutionSchedule()
                ? XL16UAstOwnedBackendWriterUseResult.fromUsePlan(
                        getAstOwnedBackendWriterUsePlan())
                : null;
    }

    /**
     * Zero when the schedule is absent, so the count never needs a null check on the result.
     */
    public int getAstOwnedBackendUsedWriterRecordCount() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseResult().getUsedRecordCount()
                : 0;
    }

    public XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord getFirstAstOwnedBackendUsedWriterRecord() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseResult().getFirstUsedRecord()
                : null;
    }

    /**
     * Like the plan check above, an absent schedule gives false rather than "every item used".
     */
    public boolean astOwnedBackendWriterUsedEveryPlannedItem() {
        return hasAstOwnedBackendExecutionSchedule()
                && getAstOwnedBackendWriterUseResult().usedEveryPlannedItem();
    }

    public boolean astOwnedBackendWriterUseResultReady() {
        return hasAstOwnedBackendExecutionSchedule()
                && getAstOwnedBackendWriterUseResult().readyForBackendUse();
    }

    /**
     * Fixed, non-null reason for the absent case, worded for the use result rather than the plan.
     * Callers can tell which stage was missing.
     */
    public String getAstOwnedBackendWriterUseResultBlockerReason() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseResult().getBlockerReason()
                : "compiler-scope AST-owned backend writer use result is absent";
    }

    public String getAstOwnedBackendWriterUseResultFirstCompatibilityFallbackRouteKindId() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseResult().getFirstCompatibilityFallbackRouteKindId()
                : null;
    }

    public String getAstOwnedBackendWriterUseResultFirstCompatibilityFallbackRouteReason() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseResult().getFirstCompatibilityFallbackRouteReason()
                : null;
    }

    /**
     * Built from getAstOwnedBackendWriterUseResult(), which itself rebuilds from the plan. Each
     * call therefore runs plan -> result -> index again.
     */
    public XL16UAstOwnedBackendWriterUseIndex getAstOwnedBackendWriterUseIndex() {
        return hasAstOwnedBackendExecutionSchedule()
                ? XL16UAstOwnedBackendWriterUseIndex.fromUseResult(
                        getAstOwnedBackendWriterUseResult())
                : null;
    }

    /**
     * The by-kind and by-target overloads each rebuild the whole index per call. For many lookups,
     * fetch the index once and query it directly.
     */
    public List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord> getAstOwnedBackendUsedWriterRecords(
            XL16UAstOwnedBackendWriterCommitPlan.CommitKind kind) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseIndex().getUsedRecords(kind)
                : Collections.emptyList();
    }

    public List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord> getAstOwnedBackendUsedWriterRecords(
            XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseIndex().getUsedRecords(target)
                : Collections.emptyList();
    }

    /**
     * Null both when the schedule is absent and when the index holds no used record for this kind.
     */
    public XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord getFirstAstOwnedBackendUsedWriterRecord(
            XL16UAstOwnedBackendWriterCommitPlan.CommitKind kind) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseIndex().getFirstUsedRecord(kind)
                : null;
    }

    public XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord getFirstAstOwnedBackendUsedWriterRecord(
            XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseIndex().getFirstUsedRecord(target)
                : null;
    }

    /**
     * False when absent, so a missing schedule is never taken as "every used record indexed".
     */
    public boolean astOwnedBackendWriterUseIndexedEveryRecord() {
        return hasAstOwnedBackendExecutionSchedule()
                && getAstOwnedBackendWriterUseIndex().indexedEveryUsedRecord();
    }

    public boolean astOwnedBackendWriterUseIndexReady() {
        return hasAstOwnedBackendExecutionSchedule()
                && getAstOwnedBackendWriterUseIndex().readyForBackendUse();
    }

    /**
     * Fixed, non-null reason for the absent index, matching the plan and result blocker messages
     * above.
     */
    public String getAstOwnedBackendWriterUseIndexBlockerReason() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseIndex().getBlockerReason()
                : "compiler-scope AST-owned backend writer use index is absent";
    }

    public String getAstOwnedBackendWriterUseIndexFirstCompatibilityFallbackRouteKindId() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseIndex().getFirstCompatibilityFallbackRouteKindId()
                : null;
    }

    public String getAstOwnedBackendWriterUseIndexFirstCompatibilityFallbackRouteReason() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseIndex().getFirstCompatibilityFallbackRouteReason()
                : null;
    }

    /**
     * Collections.emptyList() is immutable. When the schedule is absent, callers must not add to
     * the returned list.
     */
    public List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch> getAstOwnedBackendCommandKindBatches() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getCommandKindBatches()
                : Collections.emptyList();
    }

    public List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch> getAstOwnedBackendFamilyCommandBatches() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getFamilyBatches()
                : Collections.emptyList();
    }

    public List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch> getAstOwnedBackendCapabilityCommandBatches() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getCapabilityBatches()
                : Collections.emptyList();
    }

    public List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch> getAstOwnedBackendWorkKindCommandBatches() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getWorkKindBatches()
                : Collections.emptyList();
    }

    /**
     * Null when absent. Also null whenever the batch schedule has no batch for this kind, as far
     * as getCommandKindBatch returns it.
     */
    public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch getAstOwnedBackendCommandKindBatch(
            XL16UAstOwnedBackendExecutionCommandPlan.CommandKind kind) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getCommandKindBatch(kind)
                : null;
    }

    public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch getAstOwnedBackendFamilyCommandBatch(
            XL16UAstOwnedBackendConsumer.Family family) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getFamilyBatch(family)
                : null;
    }

    public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch getAstOwnedBackendCapabilityCommandBatch(
            XL16UAstOwnedBackendConsumer.Capability capability) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getCapabilityBatch(capability)
                : null;
    }

    public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch getAstOwnedBackendWorkKindCommandBatch(
            XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getWorkKindBatch(workKind)
                : null;
    }

    public List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> getAstOwnedBackendExecutionCommands() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendExecutionCommandPlan().getCommands()
                : Collections.emptyList();
    }

    /**
     * Zero when the schedule is absent, because the list accessor then returns an empty list.
     */
    public int getAstOwnedBackendExecutionCommandCount() {
        return getAstOwnedBackendExecutionCommands().size();
    }

    public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand() {
        List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands =
                getAstOwnedBackendExecutionCommands();
        // Null for an empty list, whether the schedule is absent or the plan simply has no
        // commands. Both cases look the same to the caller.
        return commands.isEmpty() ? null : commands.get(0);
    }

    public List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> getAstOwnedBackendExecutionCommands(
            XL16UAstOwnedBackendExecutionCommandPlan.CommandKind kind) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendExecutionCommandPlan().getCommands(kind)
                : Collections.emptyList();
    }

    /**
     * Counts only commands of this kind; the unfiltered overload above counts all of them.
     */
    public int getAstOwnedBackendExecutionCommandCount(
            XL16UAstOwnedBackendExecutionCommandPlan.CommandKind kind) {
        return getAstOwnedBackendExecutionCommands(kind).size();
    }

    public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand(
            XL16UAstOwnedBackendExecutionCommandPlan.CommandKind kind) {
        List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands =
                getAstOwnedBackendExecutionCommands(kind);
        return commands.isEmpty() ? null : commands.get(0);
    }

    public List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> getAstOwnedBackendExecutionCommands(
            XL16UAstOwnedBackendConsumer.Family family) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendExecutionCommandPlan().getCommands(family)
                : Collections.emptyList();
    }

    public int getAstOwnedBackendExecutionCommandCount(XL16UAstOwnedBackendConsumer.Family family) {
        return getAstOwnedBackendExecutionCommands(family).size();
    }

    public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand(
            XL16UAstOwnedBackendConsumer.Family family) {
        List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands =
                getAstOwnedBackendExecutionCommands(family);
        return commands.isEmpty() ? null : commands.get(0);
    }

    public List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> getAstOwnedBackendExecutionCommands(
            XL16UAstOwnedBackendConsumer.Capability capability) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendExecutionCommandPlan().getCommands(capability)
                : Collections.emptyList();
    }

    public int getAstOwnedBackendExecutionCommandCount(XL16UAstOwnedBackendConsumer.Capability capability) {
        return getAstOwnedBackendExecutionCommands(capability).size();
    }

    public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand(
            XL16UAstOwnedBackendConsumer.Capability capability) {
        List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands =
                getAstOwnedBackendExecutionCommands(capability);
        return commands.isEmpty() ? null : commands.get(0);
    }

    public List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> getAstOwnedBackendExecutionCommands(
            XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendExecutionCommandPlan().getCommands(workKind)
                : Collections.emptyList();
    }

    public int getAstOwnedBackendExecutionCommandCount(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
        return getAstOwnedBackendExecutionCommands(workKind).size();
    }

    public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand(
            XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
        List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands =
                getAstOwnedBackendExecutionCommands(workKind);
        return commands.isEmpty() ? null : commands.get(0);
    }

    /**
     * Holds only AST-owned commands; compatibility-fallback commands come from their own accessor
     * below.
     */
    public List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> getAstOwnedBackendExecutionAstOwnedCommands() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendExecutionCommandPlan().getAstOwnedCommands()
                : Collections.emptyList();
    }

    public int getAstOwnedBackendExecutionAstOwnedCommandCount() {
        return getAstOwnedBackendExecutionAstOwnedCommands().size();
    }

    public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionAstOwnedCommand() {
        List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands =
                getAstOwnedBackendExecutionAstOwnedCommands();
        return commands.isEmpty() ? null : commands.get(0);
    }

    /**
     * Lists the fallback commands kept apart from the AST-owned list above.
     */
    public List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> getAstOwnedBackendExecutionCompatibilityFallbackCommands() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendExecutionCommandPlan().getCompatibilityFallbackCommands()
                : Collections.emptyList();
    }

    public int getAstOwnedBackendExecutionCompatibilityFallbackCommandCount() {
        return getAstOwnedBackendExecutionCompatibilityFallbackCommands().size();
    }

    public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCompatibilityFallbackCommand() {
        List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands =
                getAstOwnedBackendExecutionCompatibilityFallbackCommands();
        return commands.isEmpty() ? null : commands.get(0);
    }

    /**
     * fromExecutionSchedule is called on each access; the family schedule is not stored. Repeated
     * calls produce separately built schedules.
     */
    public XL16UAstOwnedBackendFamilyExecutionSchedule getAstOwnedBackendFamilyExecutionSchedule() {
        return hasAstOwnedBackendExecutionSchedule()
                ? XL16UAstOwnedBackendFamilyExecutionSchedule.fromExecutionSchedule(
                        astOwnedBackendExecutionSchedule)
                : null;
    }

    /**
     * Builds a family schedule just to test it for null. The test is true only when the execution
     * schedule is present and the factory returns non-null.
     */
    public boolean hasAstOwnedBackendFamilyExecutionSchedule() {
        return getAstOwnedBackendFamilyExecutionSchedule() != null;
    }

    /**
     * Guarded by the execution-schedule check, not by the result of
     * hasAstOwnedBackendFamilyExecutionSchedule(). Each call also builds the family schedule
     * again.
     */
    public List<XL16UAstOwnedBackendFamilyExecutionSchedule.FamilyBatch> getAstOwnedBackendFamilyExecutionBatches() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendFamilyExecutionSchedule().getBatches()
                : Collections.emptyList();
    }

    public int getAstOwnedBackendFamilyExecutionBatchCount() {
        return getAstOwnedBackendFamilyExecutionBatches().size();
    }

    /**
     * Null when there are no family batches, including when the schedule is absent.
     */
    public XL16UAstOwnedBackendFamilyExecutionSchedule.FamilyBatch
            getFirstAstOwnedBackendFamilyExecutionBatch() {
        List<XL16UAstOwnedBackendFamilyExecutionSchedule.FamilyBatch> batches =
                getAstOwnedBackendFamilyExecutionBatches();
        return batches.isEmpty() ? null : batches.get(0);
    }

    public XL16UAstOwnedBackendFamilyExecutionSchedule.FamilyBatch
            getAstOwnedBackendFamilyExecutionBatch(XL16UAstOwnedBackendConsumer.Family family) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendFamilyExecutionSchedule().getBatch(family)
                : null;
    }

    /**
     * Same on-demand build as the family schedule: a new capability schedule per call from the
     * same execution schedule.
     */
    public XL16UAstOwnedBackendCapabilityExecutionSchedule getAstOwnedBackendCapabilityExecutionSchedule() {
        return hasAstOwnedBackendExecutionSchedule()
                ? XL16UAstOwnedBackendCapabilityExecutionSchedule.fromExecutionSchedule(
                        astOwnedBackendExecutionSchedule)
                : null;
    }

    /**
     * Builds the capability schedule once per call only to compare it with null.
     */
    public boolean hasAstOwnedBackendCapabilityExecutionSchedule() {
        return getAstOwnedBackendCapabilityExecutionSchedule() != null;
    }

    public List<XL16UAstOwnedBackendCapabilityExecutionSchedule.CapabilityBatch> getAstOwnedBackendCapabilityExecutionBatches() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCapabilityExecutionSchedule().getBatches()
                : Collections.emptyList();
    }

    public int getAstOwnedBackendCapabilityExecutionBatchCount() {
        return getAstOwnedBackendCapabilityExecutionBatches().size();
    }

    public XL16UAstOwnedBackendCapabilityExecutionSchedule.CapabilityBatch
            getFirstAstOwnedBackendCapabilityExecutionBatch() {
        List<XL16UAstOwnedBackendCapabilityExecutionSchedule.CapabilityBatch> batches =
                getAstOwnedBackendCapabilityExecutionBatches();
        return batches.isEmpty() ? null : batches.get(0);
    }

    public XL16UAstOwnedBackendCapabilityExecutionSchedule.CapabilityBatch
            getAstOwnedBackendCapabilityExecutionBatch(XL16UAstOwnedBackendConsumer.Capability capability) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCapabilityExecutionSchedule().getBatch(capability)
                : null;
    }

    /**
     * Same on-demand build per call, grouped by work kind.
     */
    public XL16UAstOwnedBackendWorkKindExecutionSchedule getAstOwnedBackendWorkKindExecutionSchedule() {
        return hasAstOwnedBackendExecutionSchedule()
                ? XL16UAstOwnedBackendWorkKindExecutionSchedule.fromExecutionSchedule(
                        astOwnedBackendExecutionSchedule)
                : null;
    }

    /**
     * Builds the work-kind schedule once per call only to compare it with null.
     */
    public boolean hasAstOwnedBackendWorkKindExecutionSchedule() {
        return getAstOwnedBackendWorkKindExecutionSchedule() != null;
    }

    public List<XL16UAstOwnedBackendWorkKindExecutionSchedule.WorkKindBatch> getAstOwnedBackendWorkKindExecutionBatches() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWorkKindExecutionSchedule().getBatches()
                : Collections.emptyList();
    }

    public int getAstOwnedBackendWorkKindExecutionBatchCount() {
        return getAstOwnedBackendWorkKindExecutionBatches().size();
    }

    public XL16UAstOwnedBackendWorkKindExecutionSchedule.WorkKindBatch
            getFirstAstOwnedBackendWorkKindExecutionBatch() {
        List<XL16UAstOwnedBackendWorkKindExecutionSchedule.WorkKindBatch> batches =
                getAstOwnedBackendWorkKindExecutionBatches();
        return batches.isEmpty() ? null : batches.get(0);
    }

    public XL16UAstOwnedBackendWorkKindExecutionSchedule.WorkKindBatch
            getAstOwnedBackendWorkKindExecutionBatch(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWorkKindExecutionSchedule().getBatch(workKind)
                : null;
    }

    /**
     * False when absent. The AST-owned route is only reported when a schedule exists and says so.
     */
    public boolean astOwnedBackendExecutionScheduleUsesAstOwnedBackendRoute() {
        return hasAstOwnedBackendExecutionSchedule()
                && astOwnedBackendExecutionSchedule.usesAstOwnedBackendRoute();
    }

    /**
     * Unlike every other accessor here, this answers true when the schedule is absent. No schedule
     * means the compatibility source fallback route is the one in use. The two route queries are
     * not simply negations of each other: with a schedule, both answers come from the schedule
     * itself.
     */
    public boolean astOwnedBackendExecutionScheduleUsesCompatibilitySourceFallbackRoute() {
        return !hasAstOwnedBackendExecutionSchedule()
                || astOwnedBackendExecutionSchedule
                        .usesCompatibilitySourceFallbackRoute();
    }

    /**
     * Zero when absent. The three work-item counts below share this default, so a missing schedule
     * reads as no scheduled work.
     */
    public int getAstOwnedBackendExecutionScheduledWorkItemCount() {
        return hasAstOwnedBackendExecutionSchedule()
                ? astOwnedBackendExecutionSchedule.getScheduledWorkItemCount()
                : 0;
    }

    public int getAstOwnedBackendExecutionAstOwnedWorkItemCount() {
        return hasAstOwnedBackendExecutionSchedule()
                ? astOwnedBackendExecutionSchedule.getAstOwnedWorkItemCount()
                : 0;
    }

    /**
     * Counts supported AST-owned candidates as the schedule reports them. This is separate from
     * the AST-owned work-item count above.
     */
    public int getAstOwnedBackendExecutionSupportedAstOwnedCandidateWorkItemCount() {
        return hasAstOwnedBackendExecutionSchedule()
                ? astOwnedBackendExecutionSchedule.getSupportedAstOwnedCandidateWorkItemCount()
                : 0;
    }

}
