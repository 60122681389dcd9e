/*
 * Collects the results of five commit invocation stages and turns them into one routing decision.
 * The stages are the delivery runtime route, call sites, invocations, invocation binding and
 * backend invocation execution. Counts, in total and per operation, are each read from the stage
 * that owns them. The selected AST call-site replacement and the compact tail flag come from the
 * delivery result. The route is ready only when every stage reports ready and the five counts are
 * equal. A ready route selects the AST-owned path, otherwise the compatibility source fallback,
 * and the decision and its id follow from that path.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

/**
 * Immutable: each field is set once in the private constructor, and every method here only reads
 * it or forwards to it.
 */
final class XL16UBehaviorBackendCommitInvocationRuntimeRouteResult {
  /**
   * Upstream stage of this route; the call-site replacement, the activated application count and
   * the compact tail flag all come from it.
   */
  private final XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult
      deliveryRuntimeRouteResult;
  private final XL16UCommitAppMutationApplicationCallSiteResult callSiteResult;
  private final XL16UCommitAppMutationApplicationInvocationResult
      invocationResult;
  private final XL16UCommitAppMutationApplicationInvocationBindingResult
      invocationBindingResult;
  private final XL16UCommitAppMutationApplicationBackendInvocationExecutionResult
      invocationExecutionResult;

  /**
   * Only way to build an instance, since the constructor is private; the arguments follow the same
   * stage order that the parity chain compares.
   */
  static XL16UBehaviorBackendCommitInvocationRuntimeRouteResult of(
      XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult deliveryRuntimeRouteResult,
      XL16UCommitAppMutationApplicationCallSiteResult callSiteResult,
      XL16UCommitAppMutationApplicationInvocationResult invocationResult,
      XL16UCommitAppMutationApplicationInvocationBindingResult
          invocationBindingResult,
      XL16UCommitAppMutationApplicationBackendInvocationExecutionResult
          invocationExecutionResult) {
    return new XL16UBehaviorBackendCommitInvocationRuntimeRouteResult(
        deliveryRuntimeRouteResult,
        callSiteResult,
        invocationResult,
        invocationBindingResult,
        invocationExecutionResult);
  }

  private XL16UBehaviorBackendCommitInvocationRuntimeRouteResult(
      XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult deliveryRuntimeRouteResult,
      XL16UCommitAppMutationApplicationCallSiteResult callSiteResult,
      XL16UCommitAppMutationApplicationInvocationResult invocationResult,
      XL16UCommitAppMutationApplicationInvocationBindingResult
          invocationBindingResult,
      XL16UCommitAppMutationApplicationBackendInvocationExecutionResult
          invocationExecutionResult) {
    // Each argument goes through requireNotNull under its own name before it is stored; the
    // delegating methods below dereference these fields with no further null checks.
    this.deliveryRuntimeRouteResult =
        XL16UContracts.requireNotNull(
            deliveryRuntimeRouteResult, "deliveryRuntimeRouteResult");
    this.callSiteResult =
        XL16UContracts.requireNotNull(callSiteResult, "callSiteResult");
    this.invocationResult =
        XL16UContracts.requireNotNull(invocationResult, "invocationResult");
    this.invocationBindingResult =
        XL16UContracts.requireNotNull(
            invocationBindingResult, "invocationBindingResult");
    this.invocationExecutionResult =
        XL16UContracts.requireNotNull(
            invocationExecutionResult, "invocationExecutionResult");
  }

  public XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult
      getDeliveryRuntimeRouteResult() {
    return deliveryRuntimeRouteResult;
  }

  public XL16UCommitAppMutationApplicationCallSiteResult
      getCallSiteResult() {
    return callSiteResult;
  }

  public XL16UCommitAppMutationApplicationInvocationResult
      getInvocationResult() {
    return invocationResult;
  }

  public XL16UCommitAppMutationApplicationInvocationBindingResult
      getInvocationBindingResult() {
    return invocationBindingResult;
  }

  /**
   * Returns the backend execution stage; the getter name differs from the field name.
   */
  public XL16UCommitAppMutationApplicationBackendInvocationExecutionResult
      getBackendInvocationExecutionResult() {
    return invocationExecutionResult;
  }

  /**
   * Passed straight through from the delivery route; this class adds no selection logic of its
   * own.
   */
  public AstOwnedBridgeCallSiteReplacement
      getSelectedSemanticAstBytecodeCallSiteReplacement() {
    return deliveryRuntimeRouteResult
        .getSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
    return deliveryRuntimeRouteResult
        .hasSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  /**
   * Each total count comes from a different stage: activated applications from delivery, then call
   * sites, invocations, adapted invocations and executions from the four later results.
   */
  public int getActivatedApplicationCount() {
    return deliveryRuntimeRouteResult.getActivatedApplicationCount();
  }

  public int getCallSiteCount() {
    return callSiteResult.getCallSiteCount();
  }

  public int getInvocationCount() {
    return invocationResult.getInvocationCount();
  }

  public int getAdaptedInvocationCount() {
    return invocationBindingResult.getAdaptedInvocationCount();
  }

  public int getExecutionCount() {
    return invocationExecutionResult.getExecutionCount();
  }

  /**
   * The has* checks only test whether a count is above zero; all-zero counts make them false while
   * parity still holds.
   */
  public boolean hasActivatedApplications() {
    return getActivatedApplicationCount() > 0;
  }

  public boolean hasCallSites() {
    return getCallSiteCount() > 0;
  }

  public boolean hasInvocations() {
    return getInvocationCount() > 0;
  }

  public boolean hasAdaptedInvocations() {
    return getAdaptedInvocationCount() > 0;
  }

  public boolean hasExecutions() {
    return getExecutionCount() > 0;
  }

  /**
   * Each per-operation overload passes the operation unchanged to the same stage as its total
   * counterpart, so totals and per-operation values never mix.
   */
  public int getActivatedApplicationCount(
      Operation operation) {
    return deliveryRuntimeRouteResult.getActivatedApplicationCount(operation);
  }

  public int getCallSiteCount(Operation operation) {
    return callSiteResult.getCallSiteCount(operation);
  }

  public int getInvocationCount(Operation operation) {
    return invocationResult.getInvocationCount(operation);
  }

  public int getAdaptedInvocationCount(
      Operation operation) {
    return invocationBindingResult.getAdaptedInvocationCount(operation);
  }

  public int getExecutionCount(Operation operation) {
    return invocationExecutionResult.getExecutionCount(operation);
  }

  public boolean hasActivatedApplications(
      Operation operation) {
    return getActivatedApplicationCount(operation) > 0;
  }

  public boolean hasCallSites(Operation operation) {
    return getCallSiteCount(operation) > 0;
  }

  public boolean hasInvocations(Operation operation) {
    return getInvocationCount(operation) > 0;
  }

  public boolean hasAdaptedInvocations(
      Operation operation) {
    return getAdaptedInvocationCount(operation) > 0;
  }

  public boolean hasExecutions(Operation operation) {
    return getExecutionCount(operation) > 0;
  }

  /**
   * Compares neighbouring counts down the stage chain, so all five must be equal: counts 3,3,3,3,3
   * pass, while 3,3,2,2,2 fail at call sites versus invocations. Five zeros also pass.
   */
  public boolean commitInvocationRuntimeBoundaryParityReady() {
    return getActivatedApplicationCount() == getCallSiteCount()
        && getCallSiteCount() == getInvocationCount()
        && getInvocationCount() == getAdaptedInvocationCount()
        && getAdaptedInvocationCount() == getExecutionCount();
  }

  /**
   * Same chain for one operation, independent of the totals; an operation with no entries in any
   * stage passes with all zeros.
   */
  public boolean commitInvocationRuntimeBoundaryParityReady(
      Operation operation) {
    return getActivatedApplicationCount(operation)
        == getCallSiteCount(operation)
        && getCallSiteCount(operation) == getInvocationCount(operation)
        && getInvocationCount(operation)
            == getAdaptedInvocationCount(operation)
        && getAdaptedInvocationCount(operation)
            == getExecutionCount(operation);
  }

  /**
   * All five stage flags must hold, and then total parity; the && chain stops at the first false,
   * so later stages are not asked.
   */
  public boolean readyForBehaviorBackendCommitInvocationRuntimeRoute() {
    return deliveryRuntimeRouteResult
            .readyForBehaviorBackendCommitDeliveryRuntimeRoute()
        && callSiteResult.readyForCommitAppMutationApplicationCallSites()
        && invocationResult.readyForCommitAppMutationApplicationInvocation()
        && invocationBindingResult
            .readyForCommitAppMutationApplicationInvocationBinding()
        && invocationExecutionResult
            .readyForCommitAppMutationApplicationBackendInvocationExecution()
        && commitInvocationRuntimeBoundaryParityReady();
  }

  /**
   * Overall readiness is checked first, so a route that is not ready is never ready for any single
   * operation. The delivery stage is not asked per operation; only the four later stages and
   * per-operation parity are.
   */
  public boolean readyForBehaviorBackendCommitInvocationRuntimeRoute(
      Operation operation) {
    return readyForBehaviorBackendCommitInvocationRuntimeRoute()
        && callSiteResult.readyForCommitAppMutationApplicationCallSites(
            operation)
        && invocationResult.readyForCommitAppMutationApplicationInvocation(
            operation)
        && invocationBindingResult
            .readyForCommitAppMutationApplicationInvocationBinding(operation)
        && invocationExecutionResult
            .readyForCommitAppMutationApplicationBackendInvocationExecution(
                operation)
        && commitInvocationRuntimeBoundaryParityReady(operation);
  }

  /**
   * A ready route with no selected replacement still gives false here; both conditions are needed.
   */
  public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
    return readyForBehaviorBackendCommitInvocationRuntimeRoute()
        && hasSelectedSemanticAstBytecodeCallSiteReplacement();
  }

  /**
   * Depends only on overall readiness, so the per-operation checks never change the chosen path.
   */
  public XL16UBackendCallSitePath
      selectBehaviorBackendCommitInvocationRuntimePath() {
    return readyForBehaviorBackendCommitInvocationRuntimeRoute()
        ? XL16UBackendCallSitePath.AST_OWNED
        : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
  }

  public Decision getDecision() {
    return selectBehaviorBackendCommitInvocationRuntimePath()
            == XL16UBackendCallSitePath.AST_OWNED
        ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_INVOCATION_RUNTIME
        : Decision.COMPATIBILITY_SOURCE_FALLBACK;
  }

  /**
   * For a route that is not ready this yields
   * XL16U_BEHAVIOR_BACKEND_COMMIT_INVOCATION_RUNTIME_ROUTE:COMPATIBILITY_SOURCE_FALLBACK; renaming
   * a Decision constant changes the id string.
   */
  public String getDecisionId() {
    return "XL16U_BEHAVIOR_BACKEND_COMMIT_INVOCATION_RUNTIME_ROUTE:"
        + getDecision().name();
  }

  /**
   * Forwarded from the delivery route and not part of this class's readiness check.
   */
  public boolean compactCommitAppStateTailClosed() {
    return deliveryRuntimeRouteResult.compactCommitAppStateTailClosed();
  }

  /**
   * Exact complement of the AST-owned path, so it is true exactly when readiness is false.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return selectBehaviorBackendCommitInvocationRuntimePath()
        == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
  }

  enum Decision {
    AST_OWNED_BEHAVIOR_BACKEND_COMMIT_INVOCATION_RUNTIME,
    COMPATIBILITY_SOURCE_FALLBACK
  }
}
