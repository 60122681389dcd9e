package de.bramelin.xl.compiler.xl16u;

// Delegating accessors that forward backend migration queries (writer uses, command batches,
// execution commands, execution schedules, and work items) and retained handoff objects to the
// schedules, plans, and indexes they wrap.
public final class XL16UBackendMigrationHandoff {

  /**
   * Every writer-use query fetches the index through getAstOwnedBackendWriterUseIndex() on each
   * call. A caller making several queries that must agree should hold one index.
   */
  public java.util.List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>
      getAstOwnedBackendUsedWriterRecords(XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target) {
    return getAstOwnedBackendWriterUseIndex().getUsedRecords(target);
  }

  public XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord
      getFirstAstOwnedBackendUsedWriterRecord(XL16UAstOwnedBackendWriterCommitPlan.CommitKind commitKind) {
    return getAstOwnedBackendWriterUseIndex().getFirstUsedRecord(commitKind);
  }

  /**
   * This overloads the CommitKind variant above. A literal null argument is ambiguous between the
   * two and needs a cast to pick one.
   */
  public XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord
      getFirstAstOwnedBackendUsedWriterRecord(XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target) {
    return getAstOwnedBackendWriterUseIndex().getFirstUsedRecord(target);
  }

  /**
   * This query is separate from the readiness query below. Nothing here derives one from the
   * other, so do not treat a full index as ready, or the reverse.
   */
  public boolean astOwnedBackendWriterUseIndexedEveryRecord() {
    return getAstOwnedBackendWriterUseIndex().indexedEveryUsedRecord();
  }

  public boolean astOwnedBackendWriterUseIndexReady() {
    return getAstOwnedBackendWriterUseIndex().readyForBackendUse();
  }

  /**
   * The blocker reason and the first fallback route kind and reason come from the same index as
   * the readiness flag. Read them together with that flag.
   */
  public String getAstOwnedBackendWriterUseIndexBlockerReason() {
    return getAstOwnedBackendWriterUseIndex().getBlockerReason();
  }

  public String getAstOwnedBackendWriterUseIndexFirstCompatibilityFallbackRouteKindId() {
    return getAstOwnedBackendWriterUseIndex().getFirstCompatibilityFallbackRouteKindId();
  }

  public String getAstOwnedBackendWriterUseIndexFirstCompatibilityFallbackRouteReason() {
    return getAstOwnedBackendWriterUseIndex().getFirstCompatibilityFallbackRouteReason();
  }

  /**
   * Command batches are grouped four ways: by command kind, family, capability and work kind. The
   * single-batch lookups that follow take the key type of the matching grouping.
   */
  public java.util.List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch>
      getAstOwnedBackendCommandKindBatches() {
    return getAstOwnedBackendCommandBatchSchedule().getCommandKindBatches();
  }

  public java.util.List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch>
      getAstOwnedBackendFamilyCommandBatches() {
    return getAstOwnedBackendCommandBatchSchedule().getFamilyBatches();
  }

  public java.util.List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch>
      getAstOwnedBackendCapabilityCommandBatches() {
    return getAstOwnedBackendCommandBatchSchedule().getCapabilityBatches();
  }

  public java.util.List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch>
      getAstOwnedBackendWorkKindCommandBatches() {
    return getAstOwnedBackendCommandBatchSchedule().getWorkKindBatches();
  }

  public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch
      getAstOwnedBackendCommandKindBatch(XL16UAstOwnedBackendExecutionCommandPlan.CommandKind commandKind) {
    return getAstOwnedBackendCommandBatchSchedule().getCommandKindBatch(commandKind);
  }

  public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch
      getAstOwnedBackendFamilyCommandBatch(XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendCommandBatchSchedule().getFamilyBatch(family);
  }

  public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch
      getAstOwnedBackendCapabilityCommandBatch(XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendCommandBatchSchedule().getCapabilityBatch(capability);
  }

  public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch
      getAstOwnedBackendWorkKindCommandBatch(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendCommandBatchSchedule().getWorkKindBatch(workKind);
  }

  public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
      getAstOwnedBackendExecutionCommands() {
    return getAstOwnedBackendExecutionCommandPlan().getCommands();
  }

  public int getAstOwnedBackendExecutionCommandCount() {
    return getAstOwnedBackendExecutionCommandPlan().getCommandCount();
  }

  public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand() {
    return getAstOwnedBackendExecutionCommandPlan().getFirstCommand();
  }

  /**
   * These overloads take a CommandKind, Family, Capability or WorkKind. Their four parameter types
   * are unrelated reference types, so a literal null argument is a compile-time ambiguity. Callers
   * must pass a typed variable or a cast.
   */
  public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
      getAstOwnedBackendExecutionCommands(
          XL16UAstOwnedBackendExecutionCommandPlan.CommandKind commandKind) {
    return getAstOwnedBackendExecutionCommandPlan().getCommands(commandKind);
  }

  public int getAstOwnedBackendExecutionCommandCount(
      XL16UAstOwnedBackendExecutionCommandPlan.CommandKind commandKind) {
    return getAstOwnedBackendExecutionCommandPlan().getCommandCount(commandKind);
  }

  public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand(
      XL16UAstOwnedBackendExecutionCommandPlan.CommandKind commandKind) {
    return getAstOwnedBackendExecutionCommandPlan().getFirstCommand(commandKind);
  }

  public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
      getAstOwnedBackendExecutionCommands(XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendExecutionCommandPlan().getCommands(family);
  }

  public int getAstOwnedBackendExecutionCommandCount(XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendExecutionCommandPlan().getCommandCount(family);
  }

  public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand
      getFirstAstOwnedBackendExecutionCommand(
          XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendExecutionCommandPlan().getFirstCommand(family);
  }

  public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
      getAstOwnedBackendExecutionCommands(
          XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendExecutionCommandPlan().getCommands(capability);
  }

  public int getAstOwnedBackendExecutionCommandCount(XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendExecutionCommandPlan().getCommandCount(capability);
  }

  public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand(
      XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendExecutionCommandPlan().getFirstCommand(capability);
  }

  public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
      getAstOwnedBackendExecutionCommands(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendExecutionCommandPlan().getCommands(workKind);
  }

  public int getAstOwnedBackendExecutionCommandCount(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendExecutionCommandPlan().getCommandCount(workKind);
  }

  public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand(
      XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendExecutionCommandPlan().getFirstCommand(workKind);
  }

  /**
   * This is the AST-owned subset of the execution commands. The compatibility-fallback subset
   * comes from its own accessors below. Nothing here checks how the two subsets relate to the full
   * command list.
   */
  public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
      getAstOwnedBackendExecutionAstOwnedCommands() {
    return getAstOwnedBackendExecutionCommandPlan().getAstOwnedCommands();
  }

  public int getAstOwnedBackendExecutionAstOwnedCommandCount() {
    return getAstOwnedBackendExecutionCommandPlan().getAstOwnedCommandCount();
  }

  public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionAstOwnedCommand() {
    return getAstOwnedBackendExecutionCommandPlan().getFirstAstOwnedCommand();
  }

  public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
      getAstOwnedBackendExecutionCompatibilityFallbackCommands() {
    return getAstOwnedBackendExecutionCommandPlan().getCompatibilityFallbackCommands();
  }

  public int getAstOwnedBackendExecutionCompatibilityFallbackCommandCount() {
    return getAstOwnedBackendExecutionCommandPlan().getCompatibilityFallbackCommandCount();
  }

  public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCompatibilityFallbackCommand() {
    return getAstOwnedBackendExecutionCommandPlan().getFirstCompatibilityFallbackCommand();
  }

  /**
   * fromExecutionSchedule builds this view from the execution schedule on every call, and this
   * method keeps no reference to it. Each of the three accessors below calls this method again. A
   * caller that needs the batches, their count and the first batch from one consistent view should
   * hold the returned schedule and query it directly.
   */
  public XL16UAstOwnedBackendFamilyExecutionSchedule getAstOwnedBackendFamilyExecutionSchedule() {
    return XL16UAstOwnedBackendFamilyExecutionSchedule.fromExecutionSchedule(
        getAstOwnedBackendExecutionSchedule());
  }

  public java.util.List<XL16UAstOwnedBackendFamilyExecutionSchedule.FamilyBatch>
      getAstOwnedBackendFamilyExecutionBatches() {
    return getAstOwnedBackendFamilyExecutionSchedule().getBatches();
  }

  public int getAstOwnedBackendFamilyExecutionBatchCount() {
    return getAstOwnedBackendFamilyExecutionSchedule().getBatchCount();
  }

  public XL16UAstOwnedBackendFamilyExecutionSchedule.FamilyBatch getFirstAstOwnedBackendFamilyExecutionBatch() {
    return getAstOwnedBackendFamilyExecutionSchedule().getFirstBatch();
  }

  public XL16UAstOwnedBackendFamilyExecutionSchedule.FamilyBatch
      getAstOwnedBackendFamilyExecutionBatch(XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendFamilyExecutionSchedule().getBatch(family);
  }

  /**
   * Like the family view, this is derived from the execution schedule on each call. The list,
   * count and first-batch accessors below each go through fromExecutionSchedule separately.
   */
  public XL16UAstOwnedBackendCapabilityExecutionSchedule getAstOwnedBackendCapabilityExecutionSchedule() {
    return XL16UAstOwnedBackendCapabilityExecutionSchedule.fromExecutionSchedule(
        getAstOwnedBackendExecutionSchedule());
  }

  public java.util.List<XL16UAstOwnedBackendCapabilityExecutionSchedule.CapabilityBatch>
      getAstOwnedBackendCapabilityExecutionBatches() {
    return getAstOwnedBackendCapabilityExecutionSchedule().getBatches();
  }

  public int getAstOwnedBackendCapabilityExecutionBatchCount() {
    return getAstOwnedBackendCapabilityExecutionSchedule().getBatchCount();
  }

  public XL16UAstOwnedBackendCapabilityExecutionSchedule.CapabilityBatch
      getFirstAstOwnedBackendCapabilityExecutionBatch() {
    return getAstOwnedBackendCapabilityExecutionSchedule().getFirstBatch();
  }

  public XL16UAstOwnedBackendCapabilityExecutionSchedule.CapabilityBatch
      getAstOwnedBackendCapabilityExecutionBatch(XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendCapabilityExecutionSchedule().getBatch(capability);
  }

  /**
   * This work-kind view is derived the same way as the family and capability views. Hold the
   * result when several of its answers must agree.
   */
  public XL16UAstOwnedBackendWorkKindExecutionSchedule getAstOwnedBackendWorkKindExecutionSchedule() {
    return XL16UAstOwnedBackendWorkKindExecutionSchedule.fromExecutionSchedule(
        getAstOwnedBackendExecutionSchedule());
  }

  public java.util.List<XL16UAstOwnedBackendWorkKindExecutionSchedule.WorkKindBatch>
      getAstOwnedBackendWorkKindExecutionBatches() {
    return getAstOwnedBackendWorkKindExecutionSchedule().getBatches();
  }

  public int getAstOwnedBackendWorkKindExecutionBatchCount() {
    return getAstOwnedBackendWorkKindExecutionSchedule().getBatchCount();
  }

  public XL16UAstOwnedBackendWorkKindExecutionSchedule.WorkKindBatch
      getFirstAstOwnedBackendWorkKindExecutionBatch() {
    return getAstOwnedBackendWorkKindExecutionSchedule().getFirstBatch();
  }

  public XL16UAstOwnedBackendWorkKindExecutionSchedule.WorkKindBatch
      getAstOwnedBackendWorkKindExecutionBatch(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendWorkKindExecutionSchedule().getBatch(workKind);
  }

  /**
   * The two route flags are independent queries on the execution schedule. This class does not
   * make them exclusive or derive either one from the other.
   */
  public boolean astOwnedBackendExecutionScheduleUsesAstOwnedBackendRoute() {
    return getAstOwnedBackendExecutionSchedule().usesAstOwnedBackendRoute();
  }

  public boolean astOwnedBackendExecutionScheduleUsesCompatibilitySourceFallbackRoute() {
    return getAstOwnedBackendExecutionSchedule().usesCompatibilitySourceFallbackRoute();
  }

  /**
   * Each count is forwarded separately from its matching list. Nothing here checks that a count
   * equals the size of the list with the same name.
   */
  public int getAstOwnedBackendExecutionScheduledWorkItemCount() {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItemCount();
  }

  public int getAstOwnedBackendExecutionAstOwnedWorkItemCount() {
    return getAstOwnedBackendExecutionSchedule().getAstOwnedWorkItemCount();
  }

  /**
   * A supported AST-owned candidate is counted apart from an AST-owned item. Likewise, an
   * unsupported fallback candidate is counted apart from a fallback item. Keep each pair distinct
   * when adding accessors.
   */
  public int getAstOwnedBackendExecutionSupportedAstOwnedCandidateWorkItemCount() {
    return getAstOwnedBackendExecutionSchedule().getSupportedAstOwnedCandidateWorkItemCount();
  }

  public int getAstOwnedBackendExecutionCompatibilityFallbackWorkItemCount() {
    return getAstOwnedBackendExecutionSchedule().getCompatibilityFallbackWorkItemCount();
  }

  public int getAstOwnedBackendExecutionUnsupportedCompatibilityFallbackCandidateWorkItemCount() {
    return getAstOwnedBackendExecutionSchedule()
        .getUnsupportedCompatibilityFallbackCandidateWorkItemCount();
  }

  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionScheduledWorkItems() {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItems();
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
      getFirstAstOwnedBackendExecutionScheduledWorkItem() {
    // Unlike the family, capability and work-kind overloads further down, the first scheduled item
    // is taken here from the full list rather than asked of the schedule. An empty list gives null
    // instead of letting get(0) throw.
    java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> items =
        getAstOwnedBackendExecutionScheduledWorkItems();
    return items.isEmpty() ? null : items.get(0);
  }

  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionAstOwnedWorkItems() {
    return getAstOwnedBackendExecutionSchedule().getAstOwnedWorkItems();
  }

  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionSupportedAstOwnedCandidateWorkItems() {
    return getAstOwnedBackendExecutionSchedule().getSupportedAstOwnedCandidateWorkItems();
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
      getFirstAstOwnedBackendExecutionAstOwnedWorkItem() {
    return getAstOwnedBackendExecutionSchedule().getFirstAstOwnedWorkItem();
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
      getFirstAstOwnedBackendExecutionSupportedAstOwnedCandidateWorkItem() {
    return getAstOwnedBackendExecutionSchedule().getFirstSupportedAstOwnedCandidateWorkItem();
  }

  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionCompatibilityFallbackWorkItems() {
    return getAstOwnedBackendExecutionSchedule().getCompatibilityFallbackWorkItems();
  }

  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionUnsupportedCompatibilityFallbackCandidateWorkItems() {
    return getAstOwnedBackendExecutionSchedule()
        .getUnsupportedCompatibilityFallbackCandidateWorkItems();
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
      getFirstAstOwnedBackendExecutionCompatibilityFallbackWorkItem() {
    return getAstOwnedBackendExecutionSchedule().getFirstCompatibilityFallbackWorkItem();
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
      getFirstAstOwnedBackendExecutionUnsupportedCompatibilityFallbackCandidateWorkItem() {
    return getAstOwnedBackendExecutionSchedule()
        .getFirstUnsupportedCompatibilityFallbackCandidateWorkItem();
  }

  /**
   * The scheduled-item list, count and first-item accessors are each overloaded on Family,
   * Capability and WorkKind. A bare null argument does not compile without a cast.
   */
  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionScheduledWorkItems(XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItems(family);
  }

  public int getAstOwnedBackendExecutionScheduledWorkItemCount(
      XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItemCount(family);
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
      getFirstAstOwnedBackendExecutionScheduledWorkItem(XL16UAstOwnedBackendConsumer.Family family) {
    return getAstOwnedBackendExecutionSchedule().getFirstScheduledWorkItem(family);
  }

  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionScheduledWorkItems(
          XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItems(capability);
  }

  public int getAstOwnedBackendExecutionScheduledWorkItemCount(
      XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItemCount(capability);
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionScheduledWorkItem(
      XL16UAstOwnedBackendConsumer.Capability capability) {
    return getAstOwnedBackendExecutionSchedule().getFirstScheduledWorkItem(capability);
  }

  public java.util.List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
      getAstOwnedBackendExecutionScheduledWorkItems(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItems(workKind);
  }

  public int getAstOwnedBackendExecutionScheduledWorkItemCount(
      XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendExecutionSchedule().getScheduledWorkItemCount(workKind);
  }

  public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
      getFirstAstOwnedBackendExecutionScheduledWorkItem(
          XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
    return getAstOwnedBackendExecutionSchedule().getFirstScheduledWorkItem(workKind);
  }

  /**
   * The route blocker reason and the first fallback route kind and reason are asked of the
   * execution schedule. They are not asked of the writer-use index, whose accessors above have
   * similar names.
   */
  public String getAstOwnedBackendExecutionScheduleRouteBlockerReason() {
    return getAstOwnedBackendExecutionSchedule().getRouteBlockerReason();
  }

  public String getAstOwnedBackendExecutionScheduleFirstCompatibilityFallbackRouteKindId() {
    return getAstOwnedBackendExecutionSchedule().getFirstCompatibilityFallbackRouteKindId();
  }

  public String getAstOwnedBackendExecutionScheduleFirstCompatibilityFallbackRouteReason() {
    return getAstOwnedBackendExecutionSchedule().getFirstCompatibilityFallbackRouteReason();
  }

  /**
   * Each public handoff accessor forwards to the getRetained method for the same handoff type,
   * with no check or conversion in between. Keep that pairing by type when adding another handoff.
   */
  public XL16UAstOwnedBackendHandoff getAstOwnedBackendHandoff() {
    return getRetainedAstOwnedBackendHandoff();
  }

  public XL16UAstOwnedIntrinsicCallBackendHandoff getAstOwnedIntrinsicCallBackendHandoff() {
    return getRetainedAstOwnedIntrinsicCallBackendHandoff();
  }

  public XL16UAstOwnedAliasCastBackendHandoff getAstOwnedAliasCastBackendHandoff() {
    return getRetainedAstOwnedAliasCastBackendHandoff();
  }

  public XL16UAstOwnedPhysicalProjectionBackendHandoff getAstOwnedPhysicalProjectionBackendHandoff() {
    return getRetainedAstOwnedPhysicalProjectionBackendHandoff();
  }

  public XL16UAstOwnedRuntimeHookBackendHandoff getAstOwnedRuntimeHookBackendHandoff() {
    return getRetainedAstOwnedRuntimeHookBackendHandoff();
  }

  /**
   * This returns the AST runtime-hook handoff, which is a distinct type from the AST-owned
   * runtime-hook handoff above. The two accessors are not interchangeable.
   */
  public XL16UAstRuntimeHookBackendHandoff getAstRuntimeHookBackendHandoff() {
    return getRetainedAstRuntimeHookBackendHandoff();
  }

  public XL16UAstOwnedPhysicalIntegralNormalizationPolicyHandoff
      getAstOwnedPhysicalIntegralNormalizationPolicyHandoff() {
    return getRetainedAstOwnedPhysicalIntegralNormalizationPolicyHandoff();
  }

  /**
   * This goes through the retained intrinsic-call handoff, the same object that
   * getAstOwnedIntrinsicCallBackendHandoff returns. The plan result and bytecode plan therefore
   * always come from that one handoff.
   */
  public XL16UAstOwnedBackendIntrinsicCallPlanResult getAstOwnedBackendIntrinsicCallPlanResult() {
    return getRetainedAstOwnedIntrinsicCallBackendHandoff().getPlanResult();
  }

  public XL16UAstOwnedBackendIntrinsicCallBytecodePlan getAstOwnedBackendIntrinsicCallBytecodePlan() {
    return getRetainedAstOwnedIntrinsicCallBackendHandoff().getBytecodePlan();
  }

}
