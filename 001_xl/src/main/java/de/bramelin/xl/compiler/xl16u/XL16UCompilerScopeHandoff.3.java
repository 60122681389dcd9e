package de.bramelin.xl.compiler.xl16u;

/**
 * Compiler-scope handoff queries that read the backend product path, ownership,
 * execution schedule and execution plan state.
 */
public final class XL16UCompilerScopeHandoff {

  /**
   * Each of these may be null. The queries below test presence first and answer with null, false,
   * 0 or a fixed absent text instead of failing.
   */
  private XL16UAstOwnedBackendOwnershipGate astOwnedBackendOwnershipGate;
  private XL16UBackendProductPathGate backendProductPathGate;
  private XL16UFinalAstOwnedCodegenDirectExecution finalAstOwnedCodegenDirectExecution;
  /**
   * When present, this plan overrides finalAstOwnedCodegenDirectExecution for every writer typed
   * input query.
   */
  private XL16UBackendProductExecutionPlan backendProductExecutionPlan;
  private XL16UAstOwnedBackendExecutionSchedule astOwnedBackendExecutionSchedule;

  /**
   * Returns the final AST-owned code-generator writer typed input plan taken from the
   * backend product execution plan or, failing that, from the direct execution, or
   * {@code null} when neither is present.
   */
  public XL16UFinalAstOwnedCodegenWriterTypedInputPlan
      getFinalAstOwnedCodegenWriterTypedInputPlan() {
    // The execution plan takes precedence. If a plan is present but carries no writer typed input
    // plan, the result is null; there is no fall back to the direct execution field in that case.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getFinalAstOwnedCodegenWriterTypedInputPlan()
            : hasFinalAstOwnedCodegenDirectExecution()
                ? finalAstOwnedCodegenDirectExecution.getWriterTypedInputPlan()
                : null;
  }

  /**
   * Returns whether a final AST-owned code-generator writer typed input plan is
   * available.
   */
  public boolean hasFinalAstOwnedCodegenWriterTypedInputPlan() {
    return getFinalAstOwnedCodegenWriterTypedInputPlan() != null;
  }

  /**
   * Returns the number of writer typed inputs in the plan, or {@code 0} when no plan
   * is available.
   */
  public int getFinalAstOwnedCodegenWriterTypedInputPlanCount() {
    // The plan is resolved twice, once in the has-check and once here. Both resolutions apply the
    // same precedence, so the count comes from the source the check found as long as the fields do
    // not change in between.
    return hasFinalAstOwnedCodegenWriterTypedInputPlan()
            ? getFinalAstOwnedCodegenWriterTypedInputPlan()
                .getWriterTypedInputCount()
            : 0;
  }

  /**
   * Returns the state id of the writer typed input plan, or an absent-state id when no
   * plan is available.
   */
  public String getFinalAstOwnedCodegenWriterTypedInputPlanStateId() {
    // The absent case returns a fixed non-null id, so callers can compare state ids without a null
    // check.
    return hasFinalAstOwnedCodegenWriterTypedInputPlan()
            ? getFinalAstOwnedCodegenWriterTypedInputPlan().getPlanStateId()
            : "XL16U_FINAL_AST_OWNED_WRITER_TYPED_INPUT_PLAN:ABSENT";
  }

  /**
   * Returns the writer typed input plan blocker diagnostic, or an absent-state
   * explanation when no plan is available.
   */
  public String getFinalAstOwnedCodegenWriterTypedInputPlanBlockerReason() {
    return hasFinalAstOwnedCodegenWriterTypedInputPlan()
            ? getFinalAstOwnedCodegenWriterTypedInputPlan().getBlockerReason()
            : "final AST-owned writer typed input plan is absent";
  }

  /**
   * Returns the final AST-owned code-generator writer typed input execution taken from
   * the backend product execution plan or, failing that, from the direct execution, or
   * {@code null} when neither is present.
   */
  public XL16UFinalAstOwnedCodegenWriterTypedInputExecution
      getFinalAstOwnedCodegenWriterTypedInputExecution() {
    // When a product execution plan is present, its own direct execution is consulted and the
    // finalAstOwnedCodegenDirectExecution field is ignored, even if that field is set. The field
    // is read only when no plan exists.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getFinalAstOwnedCodegenDirectExecution()
                .getWriterTypedInputExecution()
            : hasFinalAstOwnedCodegenDirectExecution()
                ? finalAstOwnedCodegenDirectExecution.getWriterTypedInputExecution()
                : null;
  }

  /**
   * Returns whether a final AST-owned code-generator writer typed input execution is
   * available.
   */
  public boolean hasFinalAstOwnedCodegenWriterTypedInputExecution() {
    // Re-runs the full source selection; true only when the chosen source yields a non-null
    // execution.
    return getFinalAstOwnedCodegenWriterTypedInputExecution() != null;
  }

  /**
   * Returns {@code true} when the direct execution is ready for writer typed input
   * execution.
   */
  public boolean finalAstOwnedCodegenWriterTypedInputExecutionReady() {
    // Same precedence as the execution getter above. With neither source present the answer is
    // false, so a false result cannot tell an absent direct execution from one that is not yet
    // ready.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getFinalAstOwnedCodegenDirectExecution()
                .readyForWriterTypedInputExecution()
            : hasFinalAstOwnedCodegenDirectExecution()
                && finalAstOwnedCodegenDirectExecution
                    .readyForWriterTypedInputExecution();
  }

  /**
   * Returns the number of final AST-owned code-generator writer typed input
   * executions, or {@code 0} when none is available.
   */
  public int getFinalAstOwnedCodegenWriterTypedInputExecutionCount() {
    return hasFinalAstOwnedCodegenWriterTypedInputExecution()
            ? getFinalAstOwnedCodegenWriterTypedInputExecution()
                .getExecutionCount()
            : 0;
  }

  /**
   * Returns the state id for writer typed input execution status, or an absent-state
   * id when no execution is available.
   */
  public String getFinalAstOwnedCodegenWriterTypedInputExecutionStateId() {
    return hasFinalAstOwnedCodegenWriterTypedInputExecution()
            ? getFinalAstOwnedCodegenWriterTypedInputExecution()
                .getExecutionStateId()
            : "XL16U_FINAL_AST_OWNED_WRITER_TYPED_INPUT_EXECUTION:ABSENT";
  }

  /**
   * Returns the writer typed input execution blocker diagnostic, or an absent-state
   * explanation when no execution is available.
   */
  public String getFinalAstOwnedCodegenWriterTypedInputExecutionBlockerReason() {
    return hasFinalAstOwnedCodegenWriterTypedInputExecution()
            ? getFinalAstOwnedCodegenWriterTypedInputExecution().getBlockerReason()
            : "final AST-owned writer typed input execution is absent";
  }

  /**
   * Returns the recorded upstream product path.
   */
  public XL16UBackendProductPathGate.ProductPath getBackendProductPath() {
    // Null when the gate is absent; callers must check before switching on the path.
    return hasBackendProductPathGate()
            ? backendProductPathGate.getProductPath()
            : null;
  }

  /**
   * Returns whether the recorded upstream product path selects the AST-owned backend.
   */
  public boolean backendProductPathSelectsAstOwnedBackend() {
    // With no gate, both this and backendProductPathSelectsCompatibilityFallback() are false, so
    // absence selects neither path.
    return hasBackendProductPathGate()
            && backendProductPathGate.selectsAstOwnedBackendPath();
  }

  /**
   * Returns whether the recorded upstream product path selects the compatibility
   * fallback.
   */
  public boolean backendProductPathSelectsCompatibilityFallback() {
    return hasBackendProductPathGate()
            && backendProductPathGate.selectsCompatibilityFallbackPath();
  }

  /**
   * Returns the recorded backend product path gate blocker reason.
   */
  public String getBackendProductPathBlockerReason() {
    return hasBackendProductPathGate()
            ? backendProductPathGate.getBlockerReason()
            : "compiler-scope backend product path gate is absent";
  }

  /**
   * Returns the recorded backend product path gate blocker kind.
   */
  public XL16UBackendProductPathGate.BlockerKind getBackendProductPathBlockerKind() {
    // Null when the gate is absent, while getBackendProductPathBlockerReason() then returns an
    // absent text, so use the reason to explain a missing kind.
    return hasBackendProductPathGate()
            ? backendProductPathGate.getBlockerKind()
            : null;
  }

  /**
   * Returns whether the upstream backend product path gate is ready for no-reparse
   * product path selection.
   */
  public boolean backendProductPathReadyForNoReparse() {
    return hasBackendProductPathGate()
            && backendProductPathGate.readyForNoReparseProductPath();
  }

  /**
   * Returns the current no-reparse product path blocker kind.
   */
  public XL16UBackendProductPathGate.BlockerKind
      getBackendProductPathNoReparseBlockerKind() {
    return hasBackendProductPathGate()
            ? backendProductPathGate.getNoReparseBlockerKind()
            : null;
  }

  /**
   * Returns the current no-reparse product path blocker reason.
   */
  public String getBackendProductPathNoReparseBlockerReason() {
    return hasBackendProductPathGate()
            ? backendProductPathGate.getNoReparseBlockerReason()
            : "compiler-scope backend product path gate is absent";
  }

  /**
   * Returns the recorded AST-owned backend ownership gate state.
   */
  public XL16UAstOwnedBackendOwnershipGate.OwnershipState getAstOwnedBackendOwnershipState() {
    // Null when the gate is absent; getAstOwnedBackendOwnershipBlockerReason() then explains the
    // absence.
    return hasAstOwnedBackendOwnershipGate()
            ? astOwnedBackendOwnershipGate.getState()
            : null;
  }

  /**
   * Returns the current AST-owned backend structural ownership state.
   */
  public XL16UAstOwnedBackendOwnershipGate.OwnershipState
      getAstOwnedBackendStructuralOwnershipState() {
    return hasAstOwnedBackendOwnershipGate()
            ? astOwnedBackendOwnershipGate.getStructuralOwnershipState()
            : null;
  }

  /**
   * Returns whether the AST-owned backend ownership gate is currently ready.
   */
  public boolean astOwnedBackendOwnershipReady() {
    return hasAstOwnedBackendOwnershipGate()
            && astOwnedBackendOwnershipGate.readyForAstOwnedBackendOwnership();
  }

  /**
   * Returns whether the AST-owned backend structure is ready for ownership.
   */
  public boolean astOwnedBackendStructuralOwnershipReady() {
    return hasAstOwnedBackendOwnershipGate()
            && astOwnedBackendOwnershipGate.readyForAstOwnedBackendStructure();
  }

  /**
   * Returns whether ownership is blocked only by the reparse decision.
   */
  public boolean astOwnedBackendOwnershipBlockedOnlyByReparseDecision() {
    return hasAstOwnedBackendOwnershipGate()
            && astOwnedBackendOwnershipGate.reparseDecisionOnlyBlocksOwnership();
  }

  /**
   * Returns whether AST-owned backend ownership remains blocked.
   */
  public boolean astOwnedBackendOwnershipBlocked() {
    return hasAstOwnedBackendOwnershipGate()
            && astOwnedBackendOwnershipGate.blocksAstOwnedBackendOwnership();
  }

  /**
   * Returns whether the ownership gate forbids compatibility source retirement.
   */
  public boolean astOwnedBackendOwnershipBlocksCompatibilitySourceRetirement() {
    return hasAstOwnedBackendOwnershipGate()
            && astOwnedBackendOwnershipGate.blocksCompatibilitySourceRetirement();
  }

  /**
   * Returns whether compatibility fallback remains required by the recorded ownership
   * state; this is also the case when no gate is present.
   */
  public boolean astOwnedBackendOwnershipRequiresCompatibilitySourceFallback() {
    // The default is inverted here: with no ownership gate the answer is true, so an absent gate
    // always routes to compatibility fallback. astOwnedBackendOwnershipBlocked() returns false in
    // the same case, so a false "blocked" answer must not be read as readiness for AST-owned
    // ownership.
    return !hasAstOwnedBackendOwnershipGate()
            || astOwnedBackendOwnershipGate.requiresCompatibilitySourceFallback();
  }

  /**
   * Returns the recorded AST-owned backend ownership blocker reason.
   */
  public String getAstOwnedBackendOwnershipBlockerReason() {
    return hasAstOwnedBackendOwnershipGate()
            ? astOwnedBackendOwnershipGate.getBlockerReason()
            : "compiler-scope AST-owned backend ownership gate is absent";
  }

  /**
   * Returns the structural AST-owned backend ownership blocker reason.
   */
  public String getAstOwnedBackendStructuralOwnershipBlockerReason() {
    return hasAstOwnedBackendOwnershipGate()
            ? astOwnedBackendOwnershipGate.getStructuralBlockerReason()
            : "compiler-scope AST-owned backend ownership gate is absent";
  }

  /**
   * Returns the first recorded compatibility fallback route kind id, or {@code null}
   * when no ownership gate is present.
   */
  public String getAstOwnedBackendOwnershipFirstCompatibilityFallbackRouteKindId() {
    // Route queries return null when the gate is absent, unlike the blocker reason queries, which
    // return an absent text.
    return hasAstOwnedBackendOwnershipGate()
            ? astOwnedBackendOwnershipGate
                .getFirstCompatibilityFallbackRouteKindId()
            : null;
  }

  /**
   * Returns the first recorded compatibility fallback route reason, or {@code null}
   * when no ownership gate is present.
   */
  public String getAstOwnedBackendOwnershipFirstCompatibilityFallbackRouteReason() {
    return hasAstOwnedBackendOwnershipGate()
            ? astOwnedBackendOwnershipGate
                .getFirstCompatibilityFallbackRouteReason()
            : null;
  }

  /**
   * Returns the upstream AST-owned backend execution schedule, or {@code null} when
   * no schedule has been supplied.
   */
  public XL16UAstOwnedBackendExecutionSchedule getAstOwnedBackendExecutionSchedule() {
    // Returns the field as supplied; no copy is made here.
    return astOwnedBackendExecutionSchedule;
  }

  /**
   * Returns whether an AST-owned backend execution schedule was supplied.
   */
  public boolean hasAstOwnedBackendExecutionSchedule() {
    return astOwnedBackendExecutionSchedule != null;
  }

  /**
   * Returns the currently selected AST-owned backend route.
   */
  public XL16UAstOwnedBackendExecutionSchedule.Route
      getAstOwnedBackendExecutionScheduleRoute() {
    return hasAstOwnedBackendExecutionSchedule()
            ? astOwnedBackendExecutionSchedule.getRoute()
            : null;
  }

  /**
   * Builds a typed command plan from the currently recorded execution schedule.
   *
   * @return the derived command plan, or {@code null} when no schedule exists
   */
  public XL16UAstOwnedBackendExecutionCommandPlan
      getAstOwnedBackendExecutionCommandPlan() {
    // The command plan is derived from the schedule on every call and nothing is cached in this
    // class, so repeated calls repeat the derivation. Callers that need several views should hold
    // on to the returned plan.
    return hasAstOwnedBackendExecutionSchedule()
            ? XL16UAstOwnedBackendExecutionCommandPlan
                .fromExecutionSchedule(astOwnedBackendExecutionSchedule)
            : null;
  }

  /**
   * Returns whether a derived execution command plan is currently available.
   */
  public boolean hasAstOwnedBackendExecutionCommandPlan() {
    // Availability is tested by running the full derivation and checking its result for null.
    return getAstOwnedBackendExecutionCommandPlan() != null;
  }

  /**
   * Builds typed command batches from the currently derived execution command plan.
   *
   * @return the derived batch schedule, or {@code null} when no schedule exists
   */
  public XL16UAstOwnedBackendCommandBatchSchedule
      getAstOwnedBackendCommandBatchSchedule() {
    // Presence is decided by the schedule, not by the command plan; each call derives the command
    // plan again before building batches from it.
    return hasAstOwnedBackendExecutionSchedule()
            ? XL16UAstOwnedBackendCommandBatchSchedule
                .fromCommandPlan(getAstOwnedBackendExecutionCommandPlan())
            : null;
  }

  /**
   * Returns whether a derived command batch schedule is currently available.
   */
  public boolean hasAstOwnedBackendCommandBatchSchedule() {
    return getAstOwnedBackendCommandBatchSchedule() != null;
  }

  /**
   * Builds command readiness from the currently derived execution command plan.
   *
   * @return the derived readiness view, or {@code null} when no schedule exists
   */
  public XL16UAstOwnedBackendCommandReadiness
      getAstOwnedBackendCommandReadiness() {
    // As with the batch schedule, the command plan is derived again here, so readiness and batches
    // obtained in separate calls come from separate derivations.
    return hasAstOwnedBackendExecutionSchedule()
            ? XL16UAstOwnedBackendCommandReadiness
                .fromCommandPlan(getAstOwnedBackendExecutionCommandPlan())
            : null;
  }

  /**
   * Returns whether derived command readiness is currently available.
   */
  public boolean hasAstOwnedBackendCommandReadiness() {
    return getAstOwnedBackendCommandReadiness() != null;
  }

  /**
   * Returns the current derived command readiness state.
   */
  public XL16UAstOwnedBackendCommandReadiness.ReadinessState
      getAstOwnedBackendCommandReadinessState() {
    // Only the schedule is checked before getState() is called, so this relies on readiness being
    // derivable whenever a schedule is present.
    return hasAstOwnedBackendExecutionSchedule()
            ? getAstOwnedBackendCommandReadiness().getState()
            : null;
  }

  /**
   * Returns the upstream backend product execution plan, or {@code null} when none
   * has been supplied.
   */
  public XL16UBackendProductExecutionPlan getBackendProductExecutionPlan() {
    return backendProductExecutionPlan;
  }

  /**
   * Returns whether a backend product execution plan was supplied.
   */
  public boolean hasBackendProductExecutionPlan() {
    return getBackendProductExecutionPlan() != null;
  }

  /**
   * Returns the recorded backend product execution state.
   */
  public XL16UBackendProductExecutionPlan.ExecutionState getBackendProductExecutionState() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getState()
            : null;
  }

  /**
   * Returns whether the execution plan is ready to execute the AST-owned backend
   * product.
   */
  public boolean backendProductReadyForAstOwnedExecution() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().readyForAstOwnedProductExecution();
  }

  /**
   * Returns whether compatibility fallback is still required; this is also the case
   * when no execution plan is present.
   */
  public boolean backendProductRequiresCompatibilityFallback() {
    // Absence of a plan yields true, mirroring the ownership-gate query.
    // backendProductExecutionBlocked() yields false in the same case, so "not blocked" and
    // "requires fallback" hold together whenever no plan is recorded.
    return !hasBackendProductExecutionPlan()
            || getBackendProductExecutionPlan().requiresCompatibilityFallback();
  }

  /**
   * Returns whether the recorded execution plan blocks product execution.
   */
  public boolean backendProductExecutionBlocked() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().blocksProductExecution();
  }

  /**
   * Returns whether the backend execution candidate profile is eligible for the
   * product-route switch.
   */
  public boolean backendProductExecutionCandidateProfileEligibleForProductSwitch() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan()
                .backendExecutionCandidateProfileEligibleForProductSwitch();
  }

  /**
   * Returns the reason the backend execution candidate profile is blocked from the
   * product-route switch.
   */
  public String getBackendProductExecutionCandidateProfileSwitchBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getBackendExecutionCandidateProfileSwitchBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the typed blocker id for the candidate-profile product-route switch.
   */
  public String getBackendProductExecutionCandidateProfileSwitchBlockerId() {
    // Absent-plan blocker ids take the form PREFIX:REASON. Here the two literals join into
    // XL16U_BACKEND_EXECUTION_CANDIDATE_PROFILE_SWITCH_BLOCKER:PRODUCT_EXECUTION_PLAN_ABSENT, and
    // as both parts are constants the join happens at compile time.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getBackendExecutionCandidateProfileSwitchBlockerId()
            : "XL16U_BACKEND_EXECUTION_CANDIDATE_PROFILE_SWITCH_BLOCKER:"
                    + "PRODUCT_EXECUTION_PLAN_ABSENT";
  }

  /**
   * Returns whether the backend execution coverage is eligible for the product-route
   * switch.
   */
  public boolean backendProductExecutionCoverageEligibleForProductSwitch() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan()
                .backendExecutionCoverageEligibleForProductSwitch();
  }

  /**
   * Returns the reason the backend execution coverage is blocked from the
   * product-route switch.
   */
  public String getBackendProductExecutionCoverageSwitchBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getBackendExecutionCoverageSwitchBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the typed blocker id for the execution coverage product-route switch.
   */
  public String getBackendProductExecutionCoverageSwitchBlockerId() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getBackendExecutionCoverageSwitchBlockerId()
            : "XL16U_BACKEND_EXECUTION_COVERAGE_SWITCH_BLOCKER:"
                    + "PRODUCT_EXECUTION_PLAN_ABSENT";
  }

  /**
   * Returns whether the backend product route switch is currently eligible.
   */
  public boolean backendProductRouteSwitchEligible() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().backendProductRouteSwitchEligible();
  }

  /**
   * Returns the product-route switch blocker reason.
   */
  public String getBackendProductRouteSwitchBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getBackendProductRouteSwitchBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the typed product-route switch blocker id.
   */
  public String getBackendProductRouteSwitchBlockerId() {
    // With no plan, this and getBackendProductRouteSwitchDecisionBlockerId() return the identical
    // id XL16U_BACKEND_PRODUCT_ROUTE_SWITCH_BLOCKER:PRODUCT_EXECUTION_PLAN_ABSENT, so the id alone
    // does not say which of the two queries produced it.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getBackendProductRouteSwitchBlockerId()
            : "XL16U_BACKEND_PRODUCT_ROUTE_SWITCH_BLOCKER:"
                    + "PRODUCT_EXECUTION_PLAN_ABSENT";
  }

  /**
   * Returns the product-route switch decision recorded by the execution plan.
   */
  public XL16UBackendProductRouteActivationDecision getBackendProductRouteSwitchDecision() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getBackendProductRouteSwitchDecision()
            : null;
  }

  /**
   * Returns the typed product-route activation decision id.
   */
  public String getBackendProductRouteSwitchDecisionId() {
    // Unlike the blocker id queries, the decision id has no absent sentinel and is null when no
    // plan is present.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getBackendProductRouteSwitchDecisionId()
            : null;
  }

  /**
   * Returns the product-route activation decision reason.
   */
  public String getBackendProductRouteSwitchDecisionReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getBackendProductRouteSwitchDecisionReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the typed blocker id for the product-route activation decision.
   */
  public String getBackendProductRouteSwitchDecisionBlockerId() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getBackendProductRouteSwitchDecisionBlockerId()
            : "XL16U_BACKEND_PRODUCT_ROUTE_SWITCH_BLOCKER:"
                    + "PRODUCT_EXECUTION_PLAN_ABSENT";
  }

  /**
   * Returns the current execution plan blocker reason.
   */
  public String getBackendProductExecutionBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the action request count.
   */
  public int getBackendProductExecutionActionRequestCount() {
    // A count of 0 is returned both for a missing plan and for a plan with no action requests; use
    // hasBackendProductExecutionPlan() to tell them apart. The same holds for every count query
    // below.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getActionRequestCount()
            : 0;
  }

  /**
   * Returns the prepared action count.
   */
  public int getBackendProductExecutionPreparedActionCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getPreparedActionCount()
            : 0;
  }

  /**
   * Returns the executable action count.
   */
  public int getBackendProductExecutionExecutableActionCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getExecutableActionCount()
            : 0;
  }

  /**
   * Returns the AST-owned executable action count.
   */
  public int getBackendProductExecutionAstOwnedExecutableActionCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getAstOwnedExecutableActionCount()
            : 0;
  }

  /**
   * Returns the compatibility-fallback executable action count.
   */
  public int getBackendProductExecutionCompatibilityFallbackExecutableActionCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getCompatibilityFallbackExecutableActionCount()
            : 0;
  }

  /**
   * Returns the target batch count.
   */
  public int getBackendProductExecutionTargetBatchCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getTargetBatchCount()
            : 0;
  }

  /**
   * Returns the compatibility-fallback writer action count.
   */
  @Deprecated
  public int getBackendProductExecutionCompatibilityFallbackWriterActionCount() {
    // Still forwarded to the plan; with no plan it reports 0 like the other counts.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getCompatibilityFallbackWriterActionCount()
            : 0;
  }

  /**
   * Returns whether the backend execution plan records a writer that requires
   * compatibility fallback.
   */
  @Deprecated
  public boolean backendProductCompatibilityFallbackWriterRequiresFallback() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan()
                .compatibilityFallbackWriterRequiresFallback();
  }

  /**
   * Returns the writer output count carried by the execution plan.
   */
  public int getBackendProductExecutionWriterOutputCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getWriterOutputCount()
            : 0;
  }

  /**
   * Returns whether writer outputs are currently carried by the execution plan.
   */
  public boolean backendProductExecutionHasWriterOutputs() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().hasWriterOutputs();
  }

  /**
   * Returns whether carried writer outputs are ready for commitment.
   */
  public boolean backendProductExecutionWriterCommitReady() {
    // Every readiness query below is false without a plan, so a false answer may only mean no plan
    // was recorded; the matching blocker reason then returns the absent-plan text.
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().writerCommitReady();
  }

  /**
   * Returns the current writer output blocker diagnostic, or an absent-plan
   * explanation when no execution plan has been recorded.
   */
  public String getBackendProductExecutionWriterBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getWriterBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the writer commit step count carried by the execution plan.
   */
  public int getBackendProductExecutionWriterCommitStepCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getWriterCommitStepCount()
            : 0;
  }

  /**
   * Returns whether the execution plan carries a ready writer commit plan.
   */
  public boolean backendProductExecutionWriterCommitPlanReady() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().writerCommitPlanReady();
  }

  /**
   * Returns the current writer commit plan blocker diagnostic.
   */
  public String getBackendProductExecutionWriterCommitBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getWriterCommitBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the committed writer step count carried by the execution plan.
   */
  public int getBackendProductExecutionCommittedWriterStepCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getCommittedWriterStepCount()
            : 0;
  }

  /**
   * Returns whether every writer step has been committed.
   */
  public boolean backendProductExecutionCommittedEveryWriterStep() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().committedEveryWriterStep();
  }

  /**
   * Returns whether the committed writer result is ready.
   */
  public boolean backendProductExecutionCommittedWriterReady() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().committedWriterReady();
  }

  /**
   * Returns the current committed writer blocker diagnostic.
   */
  public String getBackendProductExecutionCommittedWriterBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getCommittedWriterBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the published writer record count.
   */
  public int getBackendProductExecutionPublishedWriterRecordCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getPublishedWriterRecordCount()
            : 0;
  }

  /**
   * Returns whether every committed writer step has been published.
   */
  public boolean backendProductExecutionPublishedEveryCommittedWriterStep() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().publishedEveryCommittedWriterStep();
  }

  /**
   * Returns whether the published writer result is ready.
   */
  public boolean backendProductExecutionPublishedWriterReady() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().publishedWriterReady();
  }

  /**
   * Returns the current published writer blocker diagnostic.
   */
  public String getBackendProductExecutionPublishedWriterBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getPublishedWriterBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the publication index record count.
   */
  public int getBackendProductExecutionPublicationIndexRecordCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getPublicationIndexRecordCount()
            : 0;
  }

  /**
   * Returns whether the publication index holds published records.
   */
  public boolean backendProductExecutionPublicationIndexHasPublishedRecords() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().publicationIndexHasPublishedRecords();
  }

  /**
   * Returns whether the publication index covers every published record.
   */
  public boolean backendProductExecutionPublicationIndexIndexedEveryRecord() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().publicationIndexIndexedEveryRecord();
  }

  /**
   * Returns whether the publication index is ready.
   */
  public boolean backendProductExecutionPublicationIndexReady() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().publicationIndexReady();
  }

  /**
   * Returns the current publication index blocker diagnostic.
   */
  public String getBackendProductExecutionPublicationIndexBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getPublicationIndexBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the writer delivery item count.
   */
  public int getBackendProductExecutionWriterDeliveryItemCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getWriterDeliveryItemCount()
            : 0;
  }

  /**
   * Returns whether writer delivery is planned for every record.
   */
  public boolean backendProductExecutionWriterDeliveryPlannedEveryRecord() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().writerDeliveryPlannedEveryRecord();
  }

  /**
   * Returns whether writer delivery is ready.
   */
  public boolean backendProductExecutionWriterDeliveryReady() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().writerDeliveryReady();
  }

  /**
   * Returns the current writer delivery blocker diagnostic.
   */
  public String getBackendProductExecutionWriterDeliveryBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getWriterDeliveryBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }
}
