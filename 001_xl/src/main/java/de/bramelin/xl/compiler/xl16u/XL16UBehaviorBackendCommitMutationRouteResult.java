/*
 * Collects the results of five commit mutation stages and turns them into one routing decision.
 * The stages are the commit stage route, guarded mutation, mutation staging, mutation output and
 * finalization. Counts of completed handoffs, mutations, applied mutations, outputs and finalized
 * outputs are each read from their own stage, in total or per operation. The selected AST
 * call-site replacement and the compact tail flag come from the commit stage route. The route is
 * ready only when all stages report ready and the five counts are equal. Readiness selects the
 * AST-owned path or the compatibility source fallback, and the decision and its id follow.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

/**
 * Immutable: each field is set once in the private constructor, and the methods only read or
 * forward.
 */
final class XL16UBehaviorBackendCommitMutationRouteResult {
  /**
   * Upstream stage; the completed handoff count, the selected replacement and the compact tail
   * flag come from it.
   */
  private final XL16UBehaviorBackendCommitStageRouteResult
      commitStageRouteResult;
  private final XL16UCommitAppGuardedMutationResult
      commitAppGuardedMutationResult;
  private final XL16UCommitAppMutationStageResult commitAppMutationStageResult;
  private final XL16UCommitAppMutationOutputResult commitAppMutationOutputResult;
  private final XL16UCommitAppMutationFinalizationResult
      commitAppMutationFinalizationResult;

  /**
   * Only way to build an instance; argument order matches the handoff, mutation, applied, output
   * and finalized chain used for parity.
   */
  static XL16UBehaviorBackendCommitMutationRouteResult of(
      XL16UBehaviorBackendCommitStageRouteResult commitStageRouteResult,
      XL16UCommitAppGuardedMutationResult commitAppGuardedMutationResult,
      XL16UCommitAppMutationStageResult commitAppMutationStageResult,
      XL16UCommitAppMutationOutputResult commitAppMutationOutputResult,
      XL16UCommitAppMutationFinalizationResult commitAppMutationFinalizationResult) {
    return new XL16UBehaviorBackendCommitMutationRouteResult(
        commitStageRouteResult,
        commitAppGuardedMutationResult,
        commitAppMutationStageResult,
        commitAppMutationOutputResult,
        commitAppMutationFinalizationResult);
  }

  private XL16UBehaviorBackendCommitMutationRouteResult(
      XL16UBehaviorBackendCommitStageRouteResult commitStageRouteResult,
      XL16UCommitAppGuardedMutationResult commitAppGuardedMutationResult,
      XL16UCommitAppMutationStageResult commitAppMutationStageResult,
      XL16UCommitAppMutationOutputResult commitAppMutationOutputResult,
      XL16UCommitAppMutationFinalizationResult commitAppMutationFinalizationResult) {
    // Every argument passes through requireNotNull under its own name before storage; the
    // delegating methods assume these fields are set and do not check again.
    this.commitStageRouteResult =
        XL16UContracts.requireNotNull(commitStageRouteResult, "commitStageRouteResult");
    this.commitAppGuardedMutationResult =
        XL16UContracts.requireNotNull(
            commitAppGuardedMutationResult, "commitAppGuardedMutationResult");
    this.commitAppMutationStageResult =
        XL16UContracts.requireNotNull(
            commitAppMutationStageResult, "commitAppMutationStageResult");
    this.commitAppMutationOutputResult =
        XL16UContracts.requireNotNull(
            commitAppMutationOutputResult, "commitAppMutationOutputResult");
    this.commitAppMutationFinalizationResult =
        XL16UContracts.requireNotNull(
            commitAppMutationFinalizationResult, "commitAppMutationFinalizationResult");
  }

  public XL16UBehaviorBackendCommitStageRouteResult getCommitStageRouteResult() {
    return commitStageRouteResult;
  }

  public XL16UCommitAppGuardedMutationResult getCommitAppGuardedMutationResult() {
    return commitAppGuardedMutationResult;
  }

  public XL16UCommitAppMutationStageResult getCommitAppMutationStageResult() {
    return commitAppMutationStageResult;
  }

  public XL16UCommitAppMutationOutputResult getCommitAppMutationOutputResult() {
    return commitAppMutationOutputResult;
  }

  public XL16UCommitAppMutationFinalizationResult
      getCommitAppMutationFinalizationResult() {
    return commitAppMutationFinalizationResult;
  }

  /**
   * Passed straight through from the commit stage route; no selection happens in this class.
   */
  public AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
    return commitStageRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
    return commitStageRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  /**
   * Each total comes from its own stage, so a mismatch between them shows up only in the parity
   * check below.
   */
  public int getCompletedHandoffCount() {
    return commitStageRouteResult.getCompletedHandoffCount();
  }

  public int getMutationCount() {
    return commitAppGuardedMutationResult.getMutationCount();
  }

  public int getAppliedMutationCount() {
    return commitAppMutationStageResult.getAppliedMutationCount();
  }

  public int getOutputCount() {
    return commitAppMutationOutputResult.getOutputCount();
  }

  public int getFinalizedOutputCount() {
    return commitAppMutationFinalizationResult.getFinalizedOutputCount();
  }

  /**
   * Each has* check only tests whether its count is above zero; zero everywhere gives false here
   * but still passes parity.
   */
  public boolean hasCompletedHandoffs() {
    return getCompletedHandoffCount() > 0;
  }

  public boolean hasMutations() {
    return getMutationCount() > 0;
  }

  public boolean hasAppliedMutations() {
    return getAppliedMutationCount() > 0;
  }

  public boolean hasOutputs() {
    return getOutputCount() > 0;
  }

  public boolean hasFinalizedOutputs() {
    return getFinalizedOutputCount() > 0;
  }

  /**
   * Each per-operation overload forwards the operation unchanged to the same stage as its total
   * counterpart.
   */
  public int getCompletedHandoffCount(Operation operation) {
    return commitStageRouteResult.getCompletedHandoffCount(operation);
  }

  public int getMutationCount(Operation operation) {
    return commitAppGuardedMutationResult.getMutationCount(operation);
  }

  public int getAppliedMutationCount(Operation operation) {
    return commitAppMutationStageResult.getAppliedMutationCount(operation);
  }

  public int getOutputCount(Operation operation) {
    return commitAppMutationOutputResult.getOutputCount(operation);
  }

  public int getFinalizedOutputCount(Operation operation) {
    return commitAppMutationFinalizationResult.getFinalizedOutputCount(operation);
  }

  public boolean hasCompletedHandoffs(Operation operation) {
    return getCompletedHandoffCount(operation) > 0;
  }

  public boolean hasMutations(Operation operation) {
    return getMutationCount(operation) > 0;
  }

  public boolean hasAppliedMutations(Operation operation) {
    return getAppliedMutationCount(operation) > 0;
  }

  public boolean hasOutputs(Operation operation) {
    return getOutputCount(operation) > 0;
  }

  public boolean hasFinalizedOutputs(Operation operation) {
    return getFinalizedOutputCount(operation) > 0;
  }

  /**
   * Neighbouring counts are compared down the chain, so all five must match: 4,4,4,4,4 passes,
   * while 4,4,3,3,3 fails at mutations versus applied mutations.
   */
  public boolean commitMutationBoundaryParityReady() {
    return getCompletedHandoffCount() == getMutationCount()
        && getMutationCount() == getAppliedMutationCount()
        && getAppliedMutationCount() == getOutputCount()
        && getOutputCount() == getFinalizedOutputCount();
  }

  /**
   * Same chain restricted to one operation, checked independently of the totals.
   */
  public boolean commitMutationBoundaryParityReady(Operation operation) {
    return getCompletedHandoffCount(operation) == getMutationCount(operation)
        && getMutationCount(operation) == getAppliedMutationCount(operation)
        && getAppliedMutationCount(operation) == getOutputCount(operation)
        && getOutputCount(operation) == getFinalizedOutputCount(operation);
  }

  /**
   * The && chain stops at the first stage that is not ready, so later stage flags and parity are
   * not evaluated.
   */
  public boolean readyForBehaviorBackendCommitMutationRoute() {
    return commitStageRouteResult.readyForBehaviorBackendCommitStageRoute()
        && commitAppGuardedMutationResult.readyForCommitAppGuardedMutation()
        && commitAppMutationStageResult.readyForCommitAppMutationStage()
        && commitAppMutationOutputResult.readyForCommitAppMutationOutput()
        && commitAppMutationFinalizationResult.readyForCommitAppMutationFinalization()
        && commitMutationBoundaryParityReady();
  }

  /**
   * Overall readiness comes first, so no operation can be ready on a route that is not ready. The
   * commit stage route is not asked per operation; only the four later stages and per-operation
   * parity are.
   */
  public boolean readyForBehaviorBackendCommitMutationRoute(Operation operation) {
    return readyForBehaviorBackendCommitMutationRoute()
        && commitAppGuardedMutationResult.readyForCommitAppGuardedMutation(operation)
        && commitAppMutationStageResult.readyForCommitAppMutationStage(operation)
        && commitAppMutationOutputResult.readyForCommitAppMutationOutput(operation)
        && commitAppMutationFinalizationResult.readyForCommitAppMutationFinalization(operation)
        && commitMutationBoundaryParityReady(operation);
  }

  /**
   * Needs both a ready route and a selected replacement; either one alone gives false.
   */
  public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
    return readyForBehaviorBackendCommitMutationRoute()
        && hasSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  /**
   * Uses only overall readiness, so per-operation results never change the path.
   */
  public XL16UBackendCallSitePath selectBehaviorBackendCommitMutationPath() {
    return readyForBehaviorBackendCommitMutationRoute()
        ? XL16UBackendCallSitePath.AST_OWNED
        : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
  }

  public Decision getDecision() {
    return selectBehaviorBackendCommitMutationPath() == XL16UBackendCallSitePath.AST_OWNED
        ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_MUTATION
        : Decision.COMPATIBILITY_SOURCE_FALLBACK;
  }

  /**
   * For example
   * XL16U_BEHAVIOR_BACKEND_COMMIT_MUTATION_ROUTE:AST_OWNED_BEHAVIOR_BACKEND_COMMIT_MUTATION when
   * ready; the suffix is the enum constant name, so renaming a constant changes the id.
   */
  public String getDecisionId() {
    return "XL16U_BEHAVIOR_BACKEND_COMMIT_MUTATION_ROUTE:" + getDecision().name();
  }

  /**
   * Forwarded from the commit stage route and not part of this route's readiness check.
   */
  public boolean compactCommitAppStateTailClosed() {
    return commitStageRouteResult.compactCommitAppStateTailClosed();
  }

  /**
   * True exactly when the route is not ready, the complement of the AST-owned path.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return selectBehaviorBackendCommitMutationPath()
        == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
  }

  enum Decision {
    AST_OWNED_BEHAVIOR_BACKEND_COMMIT_MUTATION,
    COMPATIBILITY_SOURCE_FALLBACK
  }
}
