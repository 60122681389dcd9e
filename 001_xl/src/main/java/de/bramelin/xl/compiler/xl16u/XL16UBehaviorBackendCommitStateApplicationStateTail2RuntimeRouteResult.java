package de.bramelin.xl.compiler.xl16u;

/**
 * Carry a Behavior backend asm-tree-to-AST commit-state
 * application-state runtime stage.
 *
 * <p>This record routes CommitAppMutation application-state Tail2
 * results through an AST-owned Behavior backend transaction + application-state
 * + Tail2 runtime boundary once their staged counts match the accepted
 * application-state mutation runtime route.</p>
 */
final class XL16UBehaviorBackendCommitStateApplicationStateTail2RuntimeRouteResult {

  /** Boundary path derivation for the Behavior backend Tail2 stage. */
  public enum Decision {
    /**
     * Chosen only when the whole-stage Tail2 runtime readiness check passes; any other outcome
     * maps to the fallback constant.
     */
    AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL2_RUNTIME,
    COMPATIBILITY_SOURCE_FALLBACK
  }

  /**
   * Supplies the accepted mutation count, the carried replacement and the compact-tail flag; the
   * stage result supplies only the applied counts.
   */
  private final XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult
      mutationRuntimeRouteResult;
  private final XL16UCommitAppMutationApplicationStateApplicationStateTail2Result
      stageResult;

  private XL16UBehaviorBackendCommitStateApplicationStateTail2RuntimeRouteResult(
      XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult mutationRuntimeRouteResult,
      XL16UCommitAppMutationApplicationStateApplicationStateTail2Result stageResult) {
    // Both arguments are checked before they are stored, and the checked value is the one
    // assigned, so neither field is ever null and the delegating getters need no null checks.
    this.mutationRuntimeRouteResult =
        XL16UContracts.requireNotNull(mutationRuntimeRouteResult, "mutationRuntimeRouteResult");
    this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
  }

  static XL16UBehaviorBackendCommitStateApplicationStateTail2RuntimeRouteResult of(
      XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult mutationRuntimeRouteResult,
      XL16UCommitAppMutationApplicationStateApplicationStateTail2Result stageResult) {
    return new XL16UBehaviorBackendCommitStateApplicationStateTail2RuntimeRouteResult(
        mutationRuntimeRouteResult, stageResult);
  }

  /** Returns the accepted application-state mutation source route. */
  public XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult
      getMutationRuntimeRouteResult() {
    return mutationRuntimeRouteResult;
  }

  /** Returns the staged application-state Tail2 data. */
  public XL16UCommitAppMutationApplicationStateApplicationStateTail2Result
      getStageResult() {
    return stageResult;
  }

  /** Returns the source-carried AST-to-bytecode selected replacement. */
  public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
      getSelectedSemanticAstBytecodeCallSiteReplacement() {
    return mutationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  /** Returns whether a selected AST-to-bytecode replacement is carried. */
  public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
    return mutationRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  /** Returns the accepted application-state mutation count. */
  public int getMutationCount() {
    // Accepted count from the upstream mutation route; compare with getAppliedMutationCount, which
    // comes from this stage's result.
    return mutationRuntimeRouteResult.getMutationCount();
  }

  /** Returns the count of Tail2 mutations applied by the application-state Tail2 stage. */
  public int getAppliedMutationCount() {
    return stageResult.getAppliedMutationCount();
  }

  /** Returns whether this stage carries a mutation candidate. */
  public boolean hasMutations() {
    // Reports upstream candidates, not applied mutations; a stage can have candidates and still
    // none applied.
    return getMutationCount() > 0;
  }

  /** Returns whether this stage carries an applied mutation. */
  public boolean hasAppliedMutations() {
    return getAppliedMutationCount() > 0;
  }

  /** Returns the accepted application-state mutation count for an operation. */
  public int getMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return mutationRuntimeRouteResult.getMutationCount(operation);
  }

  /** Returns the count of Tail2 mutations applied for an operation. */
  public int getAppliedMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return stageResult.getAppliedMutationCount(operation);
  }

  /** Returns whether this operation carries a mutation candidate. */
  public boolean hasMutations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return getMutationCount(operation) > 0;
  }

  /** Returns whether this operation carries an applied mutation. */
  public boolean hasAppliedMutations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return getAppliedMutationCount(operation) > 0;
  }

  /** Returns whether the applied Tail2 mutation count matches the accepted mutation count. */
  public boolean commitStateApplicationStateTail2RuntimeBoundaryParityReady() {
    // Parity means the accepted and applied counts are equal: 4 accepted and 4 applied passes,
    // while 4 accepted and 3 applied fails and selects the fallback. Zero accepted and zero
    // applied also passes.
    return getMutationCount() == getAppliedMutationCount();
  }

  /** Returns whether an operation has equal accepted mutation and applied mutation counts. */
  public boolean commitStateApplicationStateTail2RuntimeBoundaryParityReady(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return getMutationCount(operation) == getAppliedMutationCount(operation);
  }

  /**
   * Returns whether the source-owned accepted application-state Tail2 stage has reached
   * an AST-owned transaction + application-state + Tail2 runtime boundary.
   */
  public boolean readyForBehaviorBackendCommitStateApplicationStateTail2RuntimeRoute() {
    // All three must hold: upstream mutation route readiness, Tail2 stage readiness and aggregate
    // parity. Evaluation short-circuits in that order, and any false result selects the fallback.
    return mutationRuntimeRouteResult
            .readyForBehaviorBackendCommitStateApplicationStateMutationRuntimeRoute()
        && stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail2()
        && commitStateApplicationStateTail2RuntimeBoundaryParityReady();
  }

  /** Returns whether one operation has reached the application-state Tail2 runtime boundary. */
  public boolean readyForBehaviorBackendCommitStateApplicationStateTail2RuntimeRoute(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    // Whole-stage readiness is required first, so no single operation can take the AST-owned route
    // while the stage as a whole falls back.
    return readyForBehaviorBackendCommitStateApplicationStateTail2RuntimeRoute()
        && stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail2(operation)
        && commitStateApplicationStateTail2RuntimeBoundaryParityReady(operation);
  }

  /** Returns whether this stage has consumed the source-carried Behavior backend path. */
  public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
    // A carried replacement on a stage that falls back is not reported as consumed.
    return readyForBehaviorBackendCommitStateApplicationStateTail2RuntimeRoute()
        && hasSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  /** Selects the application-state Tail2 runtime path. */
  public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail2RuntimePath() {
    // getDecision and requiresCompatibilitySourceFallback both derive from this selection, so they
    // always agree.
    return readyForBehaviorBackendCommitStateApplicationStateTail2RuntimeRoute()
        ? XL16UBackendCallSitePath.AST_OWNED
        : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
  }

  /** Returns the typed route decision. */
  public Decision getDecision() {
    return selectBehaviorBackendCommitStateApplicationStateTail2RuntimePath()
            == XL16UBackendCallSitePath.AST_OWNED
        ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL2_RUNTIME
        : Decision.COMPATIBILITY_SOURCE_FALLBACK;
  }

  /** Returns the stable application-state Tail2 route decision id. */
  public String getDecisionId() {
    // Fixed prefix plus the Decision constant name; renaming a constant changes the id.
    return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL2_RUNTIME_ROUTE:"
        + getDecision().name();
  }

  /** Returns true when the compact CommitAppMutation application-state Tail remains closed. */
  public boolean compactCommitAppStateTailClosed() {
    // Passed through from the upstream mutation route; this stage's counts do not affect it.
    return mutationRuntimeRouteResult.compactCommitAppStateTailClosed();
  }

  /** Returns true when the compatibility source fallback remains selected. */
  public boolean requiresCompatibilitySourceFallback() {
    return selectBehaviorBackendCommitStateApplicationStateTail2RuntimePath()
        == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
  }
}
