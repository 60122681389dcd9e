/*
 * Combines an application runtime route result, a dispatch completion result and a delivery
 * activation result into one decision about the commit delivery runtime route. Counts are read
 * from the wrapped results, either as totals or for one Operation. The route is ready only when
 * each wrapped result reports its own readiness and the finalized output, completed application
 * and activated application counts are equal. Readiness selects the AST-owned path, and anything
 * else selects the compatibility source fallback; the Decision, its ID and the fallback flag all
 * come from that one choice. Nothing is cached, so every query asks the wrapped results again.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

final class XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult {

    /**
     * Supplies the selected call-site replacement, the finalized output counts and the compact
     * commit-app tail flag, while the other two fields supply only their own counts and readiness.
     */
    private final XL16UBehaviorBackendCommitApplicationRuntimeRouteResult applicationRuntimeRouteResult;
    private final XL16UCommitAppMutationApplicationDispatchCompletionResult completionResult;
    private final XL16UCommitAppMutationApplicationDeliveryActivationResult deliveryActivationResult;

    /**
     * The constructor is private, so this factory is the only way to build an instance; the
     * argument order matches the order of the parity comparison.
     */
    static XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult of(
            XL16UBehaviorBackendCommitApplicationRuntimeRouteResult applicationRuntimeRouteResult,
            XL16UCommitAppMutationApplicationDispatchCompletionResult completionResult,
            XL16UCommitAppMutationApplicationDeliveryActivationResult deliveryActivationResult) {
        return new XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult(
                applicationRuntimeRouteResult,
                completionResult,
                deliveryActivationResult);
    }

    private XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult(
            XL16UBehaviorBackendCommitApplicationRuntimeRouteResult applicationRuntimeRouteResult,
            XL16UCommitAppMutationApplicationDispatchCompletionResult completionResult,
            XL16UCommitAppMutationApplicationDeliveryActivationResult deliveryActivationResult) {
        // Each argument passes through XL16UContracts.requireNotNull before it is stored, because
        // every delegating method below dereferences these fields without checking them again.
        this.applicationRuntimeRouteResult =
                XL16UContracts.requireNotNull(applicationRuntimeRouteResult, "applicationRuntimeRouteResult");
        this.completionResult = XL16UContracts.requireNotNull(completionResult, "completionResult");
        this.deliveryActivationResult =
                XL16UContracts.requireNotNull(deliveryActivationResult, "deliveryActivationResult");
    }

    public XL16UBehaviorBackendCommitApplicationRuntimeRouteResult getApplicationRuntimeRouteResult() {
        return applicationRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationDispatchCompletionResult getCompletionResult() {
        return completionResult;
    }

    public XL16UCommitAppMutationApplicationDeliveryActivationResult getDeliveryActivationResult() {
        return deliveryActivationResult;
    }

    public AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return applicationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return applicationRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public int getFinalizedOutputCount() {
        return applicationRuntimeRouteResult.getFinalizedOutputCount();
    }

    public int getCompletedApplicationCount() {
        return completionResult.getCompletedApplicationCount();
    }

    public int getActivatedApplicationCount() {
        return deliveryActivationResult.getActivatedApplicationCount();
    }

    /**
     * These flags only test for a positive count, and readiness does not use them, so a route
     * whose counts are all zero can still be ready.
     */
    public boolean hasFinalizedOutputs() {
        return getFinalizedOutputCount() > 0;
    }

    public boolean hasCompletedApplications() {
        return getCompletedApplicationCount() > 0;
    }

    public boolean hasActivatedApplications() {
        return getActivatedApplicationCount() > 0;
    }

    public int getFinalizedOutputCount(Operation operation) {
        return applicationRuntimeRouteResult.getFinalizedOutputCount(operation);
    }

    public int getCompletedApplicationCount(Operation operation) {
        return completionResult.getCompletedApplicationCount(operation);
    }

    public int getActivatedApplicationCount(Operation operation) {
        return deliveryActivationResult.getActivatedApplicationCount(operation);
    }

    public boolean hasFinalizedOutputs(Operation operation) {
        return getFinalizedOutputCount(operation) > 0;
    }

    public boolean hasCompletedApplications(Operation operation) {
        return getCompletedApplicationCount(operation) > 0;
    }

    public boolean hasActivatedApplications(Operation operation) {
        return getActivatedApplicationCount(operation) > 0;
    }

    /**
     * Compares the three totals pairwise, so all-zero counts also pass; for example, 3 finalized,
     * 3 completed and 2 activated fails the second comparison and the route falls back.
     */
    public boolean commitDeliveryRuntimeBoundaryParityReady() {
        return getFinalizedOutputCount() == getCompletedApplicationCount()
                && getCompletedApplicationCount() == getActivatedApplicationCount();
    }

    public boolean commitDeliveryRuntimeBoundaryParityReady(Operation operation) {
        return getFinalizedOutputCount(operation) == getCompletedApplicationCount(operation)
                && getCompletedApplicationCount(operation) == getActivatedApplicationCount(operation);
    }

    /**
     * Short-circuits in order: the three wrapped readiness flags come first and parity comes last,
     * so a failing early flag skips the later queries.
     */
    public boolean readyForBehaviorBackendCommitDeliveryRuntimeRoute() {
        return applicationRuntimeRouteResult.readyForBehaviorBackendCommitApplicationRuntimeRoute()
                && completionResult.readyForCommitAppMutationApplicationCompletion()
                && deliveryActivationResult.readyForCommitAppMutationApplicationDeliveryActivation()
                && commitDeliveryRuntimeBoundaryParityReady();
    }

    /**
     * Overall readiness is required first, so no operation can be ready while the whole route is
     * not. Per operation, this adds completion readiness, delivery activation readiness and
     * per-operation parity; the application runtime route result enters only through its finalized
     * output count for that operation.
     */
    public boolean readyForBehaviorBackendCommitDeliveryRuntimeRoute(Operation operation) {
        return readyForBehaviorBackendCommitDeliveryRuntimeRoute()
                && completionResult.readyForCommitAppMutationApplicationCompletion(operation)
                && deliveryActivationResult.readyForCommitAppMutationApplicationDeliveryActivation(operation)
                && commitDeliveryRuntimeBoundaryParityReady(operation);
    }

    /**
     * A ready route with no selected replacement reports false here, and a selected replacement on
     * a route that is not ready is not counted as consumed.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitDeliveryRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * This is the only place the path is chosen, and getDecision and
     * requiresCompatibilitySourceFallback both derive from it, so the three always agree.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitDeliveryRuntimePath() {
        return readyForBehaviorBackendCommitDeliveryRuntimeRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public Decision getDecision() {
        return selectBehaviorBackendCommitDeliveryRuntimePath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_DELIVERY_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * The suffix is the enum constant name, for example
     * "XL16U_BEHAVIOR_BACKEND_COMMIT_DELIVERY_RUNTIME_ROUTE:COMPATIBILITY_SOURCE_FALLBACK" when
     * not ready, so renaming a constant changes the ID.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_DELIVERY_RUNTIME_ROUTE:" + getDecision().name();
    }

    public boolean compactCommitAppStateTailClosed() {
        return applicationRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * The path choice has only two outcomes, so this is true exactly when
     * readyForBehaviorBackendCommitDeliveryRuntimeRoute() is false.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendCommitDeliveryRuntimePath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * There is one constant per path outcome, and the fallback constant shares its name with the
     * matching path value.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_DELIVERY_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }
}
