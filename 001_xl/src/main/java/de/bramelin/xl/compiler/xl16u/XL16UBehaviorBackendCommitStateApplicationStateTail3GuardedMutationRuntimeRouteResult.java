package de.bramelin.xl.compiler.xl16u;

/**
 * Carry a Behavior backend asm-tree-to-AST commit-state
 * application-state runtime stage.
 *
 * <p>This record routes Tail3 handoff runtime route results
 * and CommitAppMutation application-state Tail3 guarded mutation results
 * through an AST-owned Behavior backend handoff + guarded mutation runtime
 * boundary once their staged counts match.</p>
 */
final class XL16UBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRouteResult {

  /** Boundary path derivation for the Behavior backend Tail3 guarded mutation stage. */
  public enum Decision {
    /**
     * Chosen only when the whole-stage guarded mutation readiness check passes; any other outcome
     * maps to the fallback constant.
     */
    AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL3_GUARDED_MUTATION_RUNTIME,
    COMPATIBILITY_SOURCE_FALLBACK
  }

  /**
   * Supplies the completed handoff count, the carried replacement and the compact-tail flag; the
   * guarded mutation result supplies only mutation counts.
   */
  private final XL16UBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRouteResult
      handoffRuntimeRouteResult;
  private final XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult
      guardedMutationResult;

  private XL16UBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRouteResult(
      XL16UBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRouteResult handoffRuntimeRouteResult,
      XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult guardedMutationResult) {
    // Both arguments are checked before they are stored, and the checked value is the one
    // assigned, so neither field is ever null and the delegating getters need no null checks.
    this.handoffRuntimeRouteResult =
        XL16UContracts.requireNotNull(handoffRuntimeRouteResult, "handoffRuntimeRouteResult");
    this.guardedMutationResult =
        XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
  }

  static XL16UBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRouteResult of(
      XL16UBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRouteResult handoffRuntimeRouteResult,
      XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult guardedMutationResult) {
    return new XL16UBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRouteResult(
        handoffRuntimeRouteResult, guardedMutationResult);
  }

  /** Returns the Tail3 handoff source route. */
  public XL16UBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRouteResult
      getHandoffRuntimeRouteResult() {
    return handoffRuntimeRouteResult;
  }

  /** Returns the staged Tail3 guarded mutation results. */
  public XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult
      getGuardedMutationResult() {
    return guardedMutationResult;
  }

  /** Returns the source-carried AST-to-bytecode selected replacement. */
  public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
      getSelectedSemanticAstBytecodeCallSiteReplacement() {
    return handoffRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  /** Returns whether a selected AST-to-bytecode replacement is carried. */
  public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
    return handoffRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  /** Returns the count of completed Tail3 handoffs at this stage. */
  public int getCompletedHandoffCount() {
    // Counted upstream by the handoff route; parity compares it with the guarded mutation count
    // from this stage's result.
    return handoffRuntimeRouteResult.getCompletedHandoffCount();
  }

  /** Returns the count of Tail3 guarded mutations produced at this stage. */
  public int getMutationCount() {
    return guardedMutationResult.getMutationCount();
  }

  /** Returns whether this stage carries completed Tail3 handoffs. */
  public boolean hasCompletedHandoffs() {
    // Presence goes through the shared records helper rather than a local comparison, so changing
    // that helper changes this check too.
    return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getCompletedHandoffCount());
  }

  /** Returns whether this stage carries a Tail3 guarded mutation. */
  public boolean hasMutations() {
    return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getMutationCount());
  }

  /** Returns the count of completed Tail3 handoffs for an operation. */
  public int getCompletedHandoffCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return handoffRuntimeRouteResult.getCompletedHandoffCount(operation);
  }

  /** Returns the count of Tail3 guarded mutations produced for an operation. */
  public int getMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return guardedMutationResult.getMutationCount(operation);
  }

  /** Returns whether this operation has completed Tail3 handoffs. */
  public boolean hasCompletedHandoffs(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(
        getCompletedHandoffCount(operation));
  }

  /** Returns whether this operation carries a Tail3 guarded mutation. */
  public boolean hasMutations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getMutationCount(operation));
  }

  /** Returns whether completed Tail3 handoffs match guarded mutation count. */
  public boolean commitStateApplicationStateTail3GuardedMutationRuntimeBoundaryParityReady() {
    // Compares the upstream completed handoff count with this stage's guarded mutation count
    // through the shared helper; a false result makes the stage not ready and keeps the route on
    // the fallback path.
    return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(
        getCompletedHandoffCount(), getMutationCount());
  }

  /** Returns whether an operation has equal completed handoff and guarded mutation counts. */
  public boolean commitStateApplicationStateTail3GuardedMutationRuntimeBoundaryParityReady(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(
        getCompletedHandoffCount(operation), getMutationCount(operation));
  }

  /**
   * Returns whether the source-owned Tail3 stage has reached an AST-owned
   * handoff + guarded mutation runtime boundary.
   */
  public boolean readyForBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRoute() {
    // All three must hold: upstream handoff route readiness, guarded mutation stage readiness and
    // aggregate parity. They are evaluated in that order with short-circuiting, and any false
    // result selects the fallback.
    return handoffRuntimeRouteResult
            .readyForBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRoute()
        && guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateTail3GuardedMutation()
        && commitStateApplicationStateTail3GuardedMutationRuntimeBoundaryParityReady();
  }

  /** Returns whether one operation has reached the Tail3 guarded mutation runtime boundary. */
  public boolean readyForBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRoute(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    // Whole-stage readiness comes first, so one operation cannot be ready while the stage is not.
    // Per operation it then checks guarded mutation readiness and parity.
    return readyForBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRoute()
        && guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateTail3GuardedMutation(
            operation)
        && commitStateApplicationStateTail3GuardedMutationRuntimeBoundaryParityReady(operation);
  }

  /** Returns whether this stage has consumed the source-carried Behavior backend path. */
  public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
    // A carried replacement on a stage that is not ready is not reported as consumed.
    return readyForBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRoute()
        && hasSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  /** Selects the Tail3 guarded mutation runtime path. */
  public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimePath() {
    // The shared helper maps the ready flag to a path; getDecision and
    // requiresCompatibilitySourceFallback both read this path.
    return XL16UBehaviorBackendRuntimeRouteRecords.pathForReady(
        readyForBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRoute());
  }

  /** Returns the typed route decision. */
  public Decision getDecision() {
    // Only AST_OWNED maps to the AST-owned decision; any other path the helper returns maps to the
    // fallback constant.
    return selectBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimePath()
            == XL16UBackendCallSitePath.AST_OWNED
        ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL3_GUARDED_MUTATION_RUNTIME
        : Decision.COMPATIBILITY_SOURCE_FALLBACK;
  }

  /** Returns the stable Tail3 guarded mutation route decision id. */
  public String getDecisionId() {
    // Fixed prefix plus the Decision constant name; renaming a constant changes the id.
    return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL3_GUARDED_MUTATION_RUNTIME_ROUTE:"
        + getDecision().name();
  }

  /** Returns true when the compact CommitAppMutation application-state Tail remains closed. */
  public boolean compactCommitAppStateTailClosed() {
    // Passed through from the handoff route; guarded mutation counts do not affect it.
    return handoffRuntimeRouteResult.compactCommitAppStateTailClosed();
  }

  /** Returns true when the compatibility source fallback remains selected. */
  public boolean requiresCompatibilitySourceFallback() {
    return XL16UBehaviorBackendRuntimeRouteRecords.requiresCompatibilitySourceFallback(
        selectBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimePath());
  }
}
