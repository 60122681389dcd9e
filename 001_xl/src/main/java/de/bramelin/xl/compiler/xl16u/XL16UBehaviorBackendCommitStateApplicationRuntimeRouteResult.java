/*
 * Bundles the results of seven consecutive commit-state application stages (state runtime route,
 * application, output, finalization, dispatch completion, delivery activation, call sites) and
 * turns them into one routing decision. The route result and its six application-stage results are
 * fixed at construction and only read afterwards. Count queries delegate to the matching stage,
 * either in total or for one Operation. The AST-owned path is chosen only when every stage reports
 * itself ready and all seven counts agree. Otherwise the decision falls back to the compatibility
 * source path.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Instances come only from the static factory of, so each one holds seven non-null stage results
 * that stay fixed for its lifetime.
 */
final class XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult {

    /**
     * Two-value mirror of XL16UBackendCallSitePath for this route; getDecision maps AST_OWNED to
     * the first constant and anything else to the fallback constant.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * The upstream route result; it supplies the gated mutation count, the selected call-site
     * replacement and the compact tail flag, none of which the six application stages provide.
     */
    private final XL16UBehaviorBackendCommitStateRuntimeRouteResult stateRuntimeRouteResult;
    private final XL16UCommitAppMutationApplicationStateApplicationResult applicationResult;
    private final XL16UCommitAppMutationApplicationStateApplicationOutputResult outputResult;
    private final XL16UCommitAppMutationApplicationStateApplicationFinalizationResult finalizationResult;
    private final XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult completionResult;
    private final XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult deliveryActivationResult;
    private final XL16UCommitAppMutationApplicationStateApplicationCallSiteResult callSiteResult;

    private XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult(
            final XL16UBehaviorBackendCommitStateRuntimeRouteResult stateRuntimeRouteResult,
            final XL16UCommitAppMutationApplicationStateApplicationResult applicationResult,
            final XL16UCommitAppMutationApplicationStateApplicationOutputResult outputResult,
            final XL16UCommitAppMutationApplicationStateApplicationFinalizationResult finalizationResult,
            final XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult completionResult,
            final XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult deliveryActivationResult,
            final XL16UCommitAppMutationApplicationStateApplicationCallSiteResult callSiteResult) {
        // Each argument is checked by XL16UContracts.requireNotNull with its parameter name as the
        // label, so the delegating getters below never dereference a null stage.
        this.stateRuntimeRouteResult = XL16UContracts.requireNotNull(stateRuntimeRouteResult, "stateRuntimeRouteResult");
        this.applicationResult = XL16UContracts.requireNotNull(applicationResult, "applicationResult");
        this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
        this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
        this.completionResult = XL16UContracts.requireNotNull(completionResult, "completionResult");
        this.deliveryActivationResult = XL16UContracts.requireNotNull(deliveryActivationResult, "deliveryActivationResult");
        this.callSiteResult = XL16UContracts.requireNotNull(callSiteResult, "callSiteResult");
    }

    static XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult of(
            final XL16UBehaviorBackendCommitStateRuntimeRouteResult stateRuntimeRouteResult,
            final XL16UCommitAppMutationApplicationStateApplicationResult applicationResult,
            final XL16UCommitAppMutationApplicationStateApplicationOutputResult outputResult,
            final XL16UCommitAppMutationApplicationStateApplicationFinalizationResult finalizationResult,
            final XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult completionResult,
            final XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult deliveryActivationResult,
            final XL16UCommitAppMutationApplicationStateApplicationCallSiteResult callSiteResult) {
        // The factory passes the arguments straight through in the same order, so the null checks
        // in the constructor apply to factory calls as well.
        return new XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult(
                stateRuntimeRouteResult,
                applicationResult,
                outputResult,
                finalizationResult,
                completionResult,
                deliveryActivationResult,
                callSiteResult);
    }

    public XL16UBehaviorBackendCommitStateRuntimeRouteResult getStateRuntimeRouteResult() {
        return stateRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationResult getApplicationResult() {
        return applicationResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationOutputResult getOutputResult() {
        return outputResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationFinalizationResult getFinalizationResult() {
        return finalizationResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult getCompletionResult() {
        return completionResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult getDeliveryActivationResult() {
        return deliveryActivationResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationCallSiteResult getCallSiteResult() {
        return callSiteResult;
    }

    /**
     * Delegates without checking readiness, so a replacement may be returned even when the
     * decision is the compatibility fallback;
     * consumedSelectedSemanticAstBytecodeCallSiteReplacement adds that check.
     */
    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stateRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return stateRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Reads the upstream getStateGatedMutationCount, which is the first value in the parity chain
     * below.
     */
    public int getGatedMutationCount() {
        return stateRuntimeRouteResult.getStateGatedMutationCount();
    }

    public int getAppliedMutationCount() {
        return applicationResult.getAppliedMutationCount();
    }

    public int getOutputCount() {
        return outputResult.getOutputCount();
    }

    public int getFinalizedOutputCount() {
        return finalizationResult.getFinalizedOutputCount();
    }

    public int getCompletedApplicationCount() {
        return completionResult.getCompletedApplicationCount();
    }

    public int getActivatedApplicationCount() {
        return deliveryActivationResult.getActivatedApplicationCount();
    }

    public int getCallSiteCount() {
        return callSiteResult.getCallSiteCount();
    }

    /**
     * Each has* predicate is a strict greater-than-zero test on its count, so a zero or negative
     * count reads as having none.
     */
    public boolean hasGatedMutations() {
        return getGatedMutationCount() > 0;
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

    public boolean hasCompletedApplications() {
        return getCompletedApplicationCount() > 0;
    }

    public boolean hasActivatedApplications() {
        return getActivatedApplicationCount() > 0;
    }

    public boolean hasCallSites() {
        return getCallSiteCount() > 0;
    }

    /**
     * Per-operation counts delegate to the same stages as the totals, passing the Operation
     * through unchanged; they feed the per-operation parity check.
     */
    public int getGatedMutationCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stateRuntimeRouteResult.getStateGatedMutationCount(operation);
    }

    public int getAppliedMutationCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return applicationResult.getAppliedMutationCount(operation);
    }

    public int getOutputCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return outputResult.getOutputCount(operation);
    }

    public int getFinalizedOutputCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return finalizationResult.getFinalizedOutputCount(operation);
    }

    public int getCompletedApplicationCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return completionResult.getCompletedApplicationCount(operation);
    }

    public int getActivatedApplicationCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return deliveryActivationResult.getActivatedApplicationCount(operation);
    }

    public int getCallSiteCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return callSiteResult.getCallSiteCount(operation);
    }

    public boolean hasGatedMutations(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getGatedMutationCount(operation) > 0;
    }

    public boolean hasAppliedMutations(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getAppliedMutationCount(operation) > 0;
    }

    public boolean hasOutputs(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getOutputCount(operation) > 0;
    }

    public boolean hasFinalizedOutputs(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getFinalizedOutputCount(operation) > 0;
    }

    public boolean hasCompletedApplications(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCompletedApplicationCount(operation) > 0;
    }

    public boolean hasActivatedApplications(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getActivatedApplicationCount(operation) > 0;
    }

    public boolean hasCallSites(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCallSiteCount(operation) > 0;
    }

    /**
     * The six chained equalities together require all seven totals to be equal; for example gated
     * 3, applied 3, output 3, finalized 3, completed 3, activated 3, call sites 2 fails only at
     * the last comparison. Evaluation stops at the first mismatch, so later counts are not read.
     */
    public boolean commitStateApplicationRuntimeBoundaryParityReady() {
        return getGatedMutationCount() == getAppliedMutationCount()
                && getAppliedMutationCount() == getOutputCount()
                && getOutputCount() == getFinalizedOutputCount()
                && getFinalizedOutputCount() == getCompletedApplicationCount()
                && getCompletedApplicationCount() == getActivatedApplicationCount()
                && getActivatedApplicationCount() == getCallSiteCount();
    }

    /**
     * Same seven-way equality as the total version but for one Operation, so totals can match
     * while a single operation's counts differ, and the reverse.
     */
    public boolean commitStateApplicationRuntimeBoundaryParityReady(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getGatedMutationCount(operation) == getAppliedMutationCount(operation)
                && getAppliedMutationCount(operation) == getOutputCount(operation)
                && getOutputCount(operation) == getFinalizedOutputCount(operation)
                && getFinalizedOutputCount(operation) == getCompletedApplicationCount(operation)
                && getCompletedApplicationCount(operation) == getActivatedApplicationCount(operation)
                && getActivatedApplicationCount(operation) == getCallSiteCount(operation);
    }

    /**
     * Requires the readiness flag of every stage plus count parity, checked left to right with
     * short-circuiting. A stage that is not ready therefore stops evaluation before later stages
     * are queried. All counts equal to zero with all stages ready still passes.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationRuntimeRoute() {
        return stateRuntimeRouteResult.readyForBehaviorBackendCommitStateRuntimeRoute()
                && applicationResult.readyForCommitAppMutationApplicationStateApplication()
                && outputResult.readyForCommitAppMutationApplicationStateApplicationOutput()
                && finalizationResult.readyForCommitAppMutationApplicationStateApplicationFinalization()
                && completionResult.readyForCommitAppMutationApplicationStateApplicationCompletion()
                && deliveryActivationResult.readyForCommitAppMutationApplicationStateApplicationDeliveryActivation()
                && callSiteResult.readyForCommitAppMutationApplicationStateApplicationCallSites()
                && commitStateApplicationRuntimeBoundaryParityReady();
    }

    /**
     * Starts with the whole-result readiness, so a single operation can never be ready when the
     * aggregate is not. It then adds per-operation readiness for the six application stages and
     * per-operation parity. The upstream route result has no per-operation readiness call here, so
     * its per-operation gated count takes part only through the parity comparison.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationRuntimeRoute(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationRuntimeRoute()
                && applicationResult.readyForCommitAppMutationApplicationStateApplication(operation)
                && outputResult.readyForCommitAppMutationApplicationStateApplicationOutput(operation)
                && finalizationResult.readyForCommitAppMutationApplicationStateApplicationFinalization(operation)
                && completionResult.readyForCommitAppMutationApplicationStateApplicationCompletion(operation)
                && deliveryActivationResult.readyForCommitAppMutationApplicationStateApplicationDeliveryActivation(operation)
                && callSiteResult.readyForCommitAppMutationApplicationStateApplicationCallSites(operation)
                && commitStateApplicationRuntimeBoundaryParityReady(operation);
    }

    /**
     * True only when the route is ready and the upstream result holds a selected replacement. A
     * ready route without a replacement yields false here even though the decision is still
     * AST-owned.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * This readiness check is the only input to path selection; every other path or decision query
     * below derives from it, so changing readiness changes all of them together.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationRuntimePath() {
        return readyForBehaviorBackendCommitStateApplicationRuntimeRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Recomputes the full readiness chain on each call instead of caching it; with immutable
     * fields the result is stable as long as the stage results themselves do not change.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationRuntimePath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * The identifier is a fixed prefix, a colon and the enum constant name, for example
     * XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_RUNTIME_ROUTE:COMPATIBILITY_SOURCE_FALLBACK
     * when any stage is not ready. Renaming a Decision constant therefore changes this string.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_RUNTIME_ROUTE:"
                + getDecision().name();
    }

    /**
     * Passed through from the upstream route result and not part of readiness or parity, so it can
     * be true or false under either decision.
     */
    public boolean compactCommitAppStateTailClosed() {
        return stateRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * Since path selection returns only the two values, this is exactly the negation of
     * readyForBehaviorBackendCommitStateApplicationRuntimeRoute().
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendCommitStateApplicationRuntimePath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
