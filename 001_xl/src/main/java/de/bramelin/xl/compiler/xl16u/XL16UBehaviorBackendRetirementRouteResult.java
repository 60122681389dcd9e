/*
 * Bundles four upstream results (node-object route, retirement gate, execution and
 * materialization) and derives whether behavior-backend retirement can take the AST-owned path or
 * must fall back to the compatibility source path. Only the four references are stored, so every
 * count, flag and decision is recomputed from them on each call. The path choice needs every
 * part's readiness flag plus equal counts across the parts. The decision, its id and the fallback
 * flag all derive from selectBehaviorBackendRetirementPath, so they always agree.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Closed fact bundle for the behavior-backend retirement boundary.
 * Retired, executed, and materialized counts must preserve the committed
 * behavior-backend AST node-object count before AST-owned behavior-backend
 * retirement is accepted.
 */
final class XL16UBehaviorBackendRetirementRouteResult {
  /**
   * Mirrors the two call-site paths one to one: getDecision maps AST_OWNED to the first constant
   * and any other path to the fallback constant.
   */
  static enum Decision {
    AST_OWNED_BEHAVIOR_BACKEND_RETIREMENT,
    COMPATIBILITY_SOURCE_FALLBACK
  }

  private final XL16UBehaviorBackendNodeObjectRouteResult nodeObjectRouteResult;
  private final
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult
          retirementGateResult;
  private final
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult
          executionResult;
  private final
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
          materializationResult;

  static XL16UBehaviorBackendRetirementRouteResult of(
      XL16UBehaviorBackendNodeObjectRouteResult nodeObjectRouteResult,
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult
          retirementGateResult,
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult
          executionResult,
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
          materializationResult) {
    return new XL16UBehaviorBackendRetirementRouteResult(
        nodeObjectRouteResult,
        retirementGateResult,
        executionResult,
        materializationResult);
  }

  /**
   * Each part passes through XL16UContracts.requireNotNull under its parameter name, so a missing
   * part is reported here rather than at a later delegating call.
   */
  private XL16UBehaviorBackendRetirementRouteResult(
      XL16UBehaviorBackendNodeObjectRouteResult nodeObjectRouteResult,
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult
          retirementGateResult,
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult
          executionResult,
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
          materializationResult) {
    this.nodeObjectRouteResult =
        XL16UContracts.requireNotNull(nodeObjectRouteResult, "nodeObjectRouteResult");
    this.retirementGateResult =
        XL16UContracts.requireNotNull(retirementGateResult, "retirementGateResult");
    this.executionResult = XL16UContracts.requireNotNull(executionResult, "executionResult");
    this.materializationResult =
        XL16UContracts.requireNotNull(materializationResult, "materializationResult");
  }

  public XL16UBehaviorBackendNodeObjectRouteResult getNodeObjectRouteResult() {
    return nodeObjectRouteResult;
  }

  public
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult
          getRetirementGateResult() {
    return retirementGateResult;
  }

  public
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult
          getExecutionResult() {
    return executionResult;
  }

  public
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
          getMaterializationResult() {
    return materializationResult;
  }

  /**
   * Delegates to the node-object route result; pair it with
   * hasSelectedSemanticAstBytecodeCallSiteReplacement, which reads the same source.
   */
  public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
      getSelectedSemanticAstBytecodeCallSiteReplacement() {
    return nodeObjectRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
    return nodeObjectRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  public int getCommittedAstNodeObjectMutationCount() {
    return nodeObjectRouteResult.getCommittedAstNodeObjectMutationCount();
  }

  public int getRetiredMutationCount() {
    return retirementGateResult.getRetiredMutationCount();
  }

  public int getExecutedMutationCount() {
    return executionResult.getExecutedMutationCount();
  }

  public int getMaterializedPayloadCount() {
    return materializationResult.getMaterializedPayloadCount();
  }

  /**
   * Each has* check is strictly positive, so a count of zero yields false.
   */
  public boolean hasCommittedAstNodeObjectMutations() {
    return getCommittedAstNodeObjectMutationCount() > 0;
  }

  public boolean hasRetiredMutations() {
    return getRetiredMutationCount() > 0;
  }

  public boolean hasExecutedMutations() {
    return getExecutedMutationCount() > 0;
  }

  public boolean hasMaterializedPayloads() {
    return getMaterializedPayloadCount() > 0;
  }

  /**
   * Chained equality means committed, retired, executed and materialized counts must all match.
   * With counts 3, 3, 3, 2 the last comparison fails and parity is false. With all four at 0
   * parity is true, so parity alone does not require any mutation to exist.
   */
  public boolean retirementBoundaryParityReady() {
    return getCommittedAstNodeObjectMutationCount() == getRetiredMutationCount()
        && getRetiredMutationCount() == getExecutedMutationCount()
        && getExecutedMutationCount() == getMaterializedPayloadCount();
  }

  /**
   * Every part must report its own readiness and the counts must be at parity; if any one check is
   * false, the route falls back to the compatibility source path.
   */
  public boolean readyForBehaviorBackendRetirementRoute() {
    return nodeObjectRouteResult.readyForBehaviorBackendNodeObjectRoute()
        && retirementGateResult.readyForAstNodeObjectRetirement()
        && executionResult.readyForAstNodeObjectExecution()
        && materializationResult.readyForBackendObjectPayloads()
        && retirementBoundaryParityReady();
  }

  /**
   * A route can be ready without a selected replacement. In that case this reports false, so
   * consumption requires both conditions.
   */
  public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
    return readyForBehaviorBackendRetirementRoute()
        && hasSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  /**
   * This is the single place where readiness becomes a path, and getDecision and
   * requiresCompatibilitySourceFallback both build on it.
   */
  public XL16UBackendCallSitePath selectBehaviorBackendRetirementPath() {
    return readyForBehaviorBackendRetirementRoute()
        ? XL16UBackendCallSitePath.AST_OWNED
        : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
  }

  public Decision getDecision() {
    return selectBehaviorBackendRetirementPath() == XL16UBackendCallSitePath.AST_OWNED
        ? Decision.AST_OWNED_BEHAVIOR_BACKEND_RETIREMENT
        : Decision.COMPATIBILITY_SOURCE_FALLBACK;
  }

  /**
   * The id is the fixed prefix joined to the enum constant name, for example
   * "XL16U_BEHAVIOR_BACKEND_RETIREMENT_ROUTE:COMPATIBILITY_SOURCE_FALLBACK". Renaming a Decision
   * constant therefore changes the emitted id.
   */
  public String getDecisionId() {
    return "XL16U_BEHAVIOR_BACKEND_RETIREMENT_ROUTE:"
        + getDecision().name();
  }

  /**
   * Passed straight through from the node-object route result; it plays no part in this class's
   * readiness or path choice.
   */
  public boolean compactCommitAppStateTailClosed() {
    return nodeObjectRouteResult.compactCommitAppStateTailClosed();
  }

  /**
   * Because only two paths are ever selected, this is equivalent to the negation of
   * readyForBehaviorBackendRetirementRoute.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return selectBehaviorBackendRetirementPath() == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
  }
}
