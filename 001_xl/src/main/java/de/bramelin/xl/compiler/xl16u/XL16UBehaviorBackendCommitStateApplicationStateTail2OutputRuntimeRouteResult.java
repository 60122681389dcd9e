package de.bramelin.xl.compiler.xl16u;

/**
 * Carry a Behavior backend asm-tree-to-AST commit-state
 * application-state runtime stage.
 *
 * <p>This record routes CommitAppMutation application-state Tail2 output
 * and finalization results through an AST-owned Behavior backend
 * transaction + application-state + Tail2 output runtime boundary once their
 * staged counts match the existing application-state Tail2 runtime
 * route.</p>
 */
final class XL16UBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRouteResult {

  /** Boundary path derivation for the Behavior backend Tail2 output stage. */
  public enum Decision {
    /**
     * Chosen only when the whole-stage readiness check passes; every other outcome maps to the
     * fallback constant below.
     */
    AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL2_OUTPUT_RUNTIME,
    COMPATIBILITY_SOURCE_FALLBACK
  }

  /**
   * The upstream Tail2 runtime route supplies the applied mutation count, the carried replacement
   * and the compact-tail flag; this class never recomputes them.
   */
  private final XL16UBehaviorBackendCommitStateApplicationStateTail2RuntimeRouteResult
      stageRuntimeRouteResult;
  private final XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult
      outputResult;
  private final XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult
      finalizationResult;

  private XL16UBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRouteResult(
      XL16UBehaviorBackendCommitStateApplicationStateTail2RuntimeRouteResult stageRuntimeRouteResult,
      XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult outputResult,
      XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult finalizationResult) {
    // Each argument is checked before it is stored, and the checked value is the one assigned, so
    // every field is non-null for the life of the object and the delegating getters need no null
    // checks.
    this.stageRuntimeRouteResult =
        XL16UContracts.requireNotNull(stageRuntimeRouteResult, "stageRuntimeRouteResult");
    this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
    this.finalizationResult =
        XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
  }

  /**
   * The only way to build this record, since the constructor is private; a null argument fails
   * here through the constructor.
   */
  static XL16UBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRouteResult of(
      XL16UBehaviorBackendCommitStateApplicationStateTail2RuntimeRouteResult stageRuntimeRouteResult,
      XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult outputResult,
      XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult finalizationResult) {
    return new XL16UBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRouteResult(
        stageRuntimeRouteResult, outputResult, finalizationResult);
  }

  /** Returns the application-state Tail2 runtime source route. */
  public XL16UBehaviorBackendCommitStateApplicationStateTail2RuntimeRouteResult
      getStageRuntimeRouteResult() {
    return stageRuntimeRouteResult;
  }

  /** Returns the staged application-state Tail2 output data. */
  public
      XL16UCommitAppMutationApplicationStateApplicationStateTail2SnapshotResult
      getOutputResult() {
    return outputResult;
  }

  /** Returns the staged application-state Tail2 finalization data. */
  public
      XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult
      getFinalizationResult() {
    return finalizationResult;
  }

  /** Returns the source-carried AST-to-bytecode selected replacement. */
  public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
      getSelectedSemanticAstBytecodeCallSiteReplacement() {
    return stageRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  /** Returns whether a selected AST-to-bytecode replacement is carried. */
  public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
    return stageRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  /** Returns the count of applied application-state Tail2 mutations at this stage. */
  public int getAppliedMutationCount() {
    // Comes from the upstream stage rather than from the output result, so it is the reference
    // count that staged and finalized outputs must match.
    return stageRuntimeRouteResult.getAppliedMutationCount();
  }

  /** Returns the count of Tail2 outputs staged by the output result. */
  public int getOutputCount() {
    return outputResult.getOutputCount();
  }

  /** Returns the count of Tail2 outputs finalized by the finalization result. */
  public int getFinalizedOutputCount() {
    return finalizationResult.getFinalizedOutputCount();
  }

  /** Returns whether this stage carries an applied mutation. */
  public boolean hasAppliedMutations() {
    // Only a strictly positive count reads as present; zero, and any negative value a delegate
    // might return, reads as none.
    return getAppliedMutationCount() > 0;
  }

  /** Returns whether this stage carries an output. */
  public boolean hasOutputs() {
    return getOutputCount() > 0;
  }

  /** Returns whether this stage carries a finalized output. */
  public boolean hasFinalizedOutputs() {
    return getFinalizedOutputCount() > 0;
  }

  /** Returns the count of applied application-state Tail2 mutations for an operation. */
  public int getAppliedMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return stageRuntimeRouteResult.getAppliedMutationCount(operation);
  }

  /** Returns the count of Tail2 outputs staged for an operation. */
  public int getOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return outputResult.getOutputCount(operation);
  }

  /** Returns the count of Tail2 outputs finalized for an operation. */
  public int getFinalizedOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return finalizationResult.getFinalizedOutputCount(operation);
  }

  /** Returns whether this operation carries an applied mutation. */
  public boolean hasAppliedMutations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return getAppliedMutationCount(operation) > 0;
  }

  /** Returns whether this operation carries an output. */
  public boolean hasOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return getOutputCount(operation) > 0;
  }

  /** Returns whether this operation carries a finalized output. */
  public boolean hasFinalizedOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return getFinalizedOutputCount(operation) > 0;
  }

  /** Returns whether applied mutations equal staged outputs and finalized outputs. */
  public boolean commitStateApplicationStateTail2OutputRuntimeBoundaryParityReady() {
    // All three counts must be equal, checked as applied equals staged and staged equals
    // finalized. For example 3, 3, 3 passes, while 3, 3, 2 fails and forces the fallback path.
    // Three zeros also pass, so an empty stage is parity-ready and its route then depends only on
    // the readiness flags of the three parts.
    return getAppliedMutationCount() == getOutputCount()
        && getOutputCount() == getFinalizedOutputCount();
  }

  /** Returns whether an operation has equal applied, staged, and finalized Tail2 counts. */
  public boolean commitStateApplicationStateTail2OutputRuntimeBoundaryParityReady(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    // Same chain for a single operation; its counts are compared independently of the aggregate
    // totals.
    return getAppliedMutationCount(operation) == getOutputCount(operation)
        && getOutputCount(operation) == getFinalizedOutputCount(operation);
  }

  /**
   * Returns whether the source-owned application-state Tail2 stage has reached
   * an AST-owned transaction + application-state + output runtime boundary.
   */
  public boolean readyForBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRoute() {
    // Every condition must hold: upstream Tail2 runtime readiness, output readiness, finalization
    // readiness and aggregate parity. Upstream readiness is evaluated first and short-circuits the
    // rest; any false result selects the compatibility source fallback.
    return stageRuntimeRouteResult
            .readyForBehaviorBackendCommitStateApplicationStateTail2RuntimeRoute()
        && outputResult
            .readyForCommitAppMutationApplicationStateApplicationStateTail2Output()
        && finalizationResult
            .readyForCommitAppMutationApplicationStateApplicationStateTail2Finalization()
        && commitStateApplicationStateTail2OutputRuntimeBoundaryParityReady();
  }

  /** Returns whether one operation has reached the application-state Tail2 output runtime boundary. */
  public boolean readyForBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRoute(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    // Whole-stage readiness is required first, so an operation whose own counts and flags match is
    // still not ready while the stage as a whole fails. Beyond that it checks per-operation output
    // and finalization readiness and per-operation parity.
    return readyForBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRoute()
        && outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail2Output(operation)
        && finalizationResult.readyForCommitAppMutationApplicationStateApplicationStateTail2Finalization(operation)
        && commitStateApplicationStateTail2OutputRuntimeBoundaryParityReady(operation);
  }

  /** Returns whether this stage has consumed the source-carried Behavior backend path. */
  public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
    // A replacement carried on a stage that falls back is not reported as consumed.
    return readyForBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRoute()
        && hasSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  /** Selects the application-state Tail2 output runtime path. */
  public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail2OutputRuntimePath() {
    // Single point of path selection; getDecision and requiresCompatibilitySourceFallback both
    // derive from it, so they always agree.
    return readyForBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRoute()
        ? XL16UBackendCallSitePath.AST_OWNED
        : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
  }

  /** Returns the typed route decision. */
  public Decision getDecision() {
    return selectBehaviorBackendCommitStateApplicationStateTail2OutputRuntimePath()
            == XL16UBackendCallSitePath.AST_OWNED
        ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL2_OUTPUT_RUNTIME
        : Decision.COMPATIBILITY_SOURCE_FALLBACK;
  }

  /** Returns the stable application-state Tail2 output route decision id. */
  public String getDecisionId() {
    // The id is the fixed prefix plus the Decision constant name, so renaming a constant changes
    // the id.
    return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL2_OUTPUT_RUNTIME_ROUTE:"
        + getDecision().name();
  }

  /** Returns true when the compact CommitAppMutation application-state Tail remains closed. */
  public boolean compactCommitAppStateTailClosed() {
    // Taken from the upstream route unchanged; this stage's outputs do not affect it.
    return stageRuntimeRouteResult.compactCommitAppStateTailClosed();
  }

  /** Returns true when the compatibility source fallback remains selected. */
  public boolean requiresCompatibilitySourceFallback() {
    return selectBehaviorBackendCommitStateApplicationStateTail2OutputRuntimePath()
        == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
  }
}
