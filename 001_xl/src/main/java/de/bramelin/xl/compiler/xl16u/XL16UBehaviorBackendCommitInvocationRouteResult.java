/*
 * Combines a commit delivery route result with four stage results for state mutation commit
 * applications: call sites, invocations, invocation binding and invocation execution. Each stage
 * contributes a total count and a per-Operation count. The invocation route is ready only when the
 * delivery route and all four stages report their own readiness and the five counts, from
 * activated applications through executions, are equal. Readiness selects the AST-owned path, and
 * anything else selects the compatibility source fallback; the Decision, its ID, the fallback flag
 * and the consumed-replacement flag all follow from that check. The selected replacement and the
 * compact commit-app tail flag come from the delivery route result alone.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

final class XL16UBehaviorBackendCommitInvocationRouteResult {

    /**
     * This upstream route supplies the activated application counts, the selected call-site
     * replacement, the tail flag and the first readiness condition.
     */
    private final XL16UBehaviorBackendCommitDeliveryRouteResult commitDeliveryRouteResult;
    /**
     * Each of these four stage results feeds one count into the parity chain and one readiness
     * flag into the route check.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult
            commitApplicationCallSiteResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult
            commitApplicationInvocationResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult
            commitApplicationInvocationBindingResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult
            commitApplicationInvocationExecutionResult;

    /**
     * The constructor is private, so this factory is the only way to create an instance; the stage
     * arguments follow the same order as the parity chain.
     */
    static XL16UBehaviorBackendCommitInvocationRouteResult of(
            XL16UBehaviorBackendCommitDeliveryRouteResult commitDeliveryRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult
                    commitApplicationCallSiteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult
                    commitApplicationInvocationResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult
                    commitApplicationInvocationBindingResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult
                    commitApplicationInvocationExecutionResult) {
        return new XL16UBehaviorBackendCommitInvocationRouteResult(
                commitDeliveryRouteResult,
                commitApplicationCallSiteResult,
                commitApplicationInvocationResult,
                commitApplicationInvocationBindingResult,
                commitApplicationInvocationExecutionResult);
    }

    private XL16UBehaviorBackendCommitInvocationRouteResult(
            XL16UBehaviorBackendCommitDeliveryRouteResult commitDeliveryRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult
                    commitApplicationCallSiteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult
                    commitApplicationInvocationResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult
                    commitApplicationInvocationBindingResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult
                    commitApplicationInvocationExecutionResult) {
        // Each argument passes through XL16UContracts.requireNotNull before it is stored, because
        // the counts and readiness checks below call these fields without checking them again.
        this.commitDeliveryRouteResult =
                XL16UContracts.requireNotNull(commitDeliveryRouteResult, "commitDeliveryRouteResult");
        this.commitApplicationCallSiteResult =
                XL16UContracts.requireNotNull(commitApplicationCallSiteResult, "commitApplicationCallSiteResult");
        this.commitApplicationInvocationResult =
                XL16UContracts.requireNotNull(commitApplicationInvocationResult, "commitApplicationInvocationResult");
        this.commitApplicationInvocationBindingResult =
                XL16UContracts.requireNotNull(
                        commitApplicationInvocationBindingResult,
                        "commitApplicationInvocationBindingResult");
        this.commitApplicationInvocationExecutionResult =
                XL16UContracts.requireNotNull(
                        commitApplicationInvocationExecutionResult,
                        "commitApplicationInvocationExecutionResult");
    }

    public XL16UBehaviorBackendCommitDeliveryRouteResult getCommitDeliveryRouteResult() {
        return commitDeliveryRouteResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult
            getCommitApplicationCallSiteResult() {
        return commitApplicationCallSiteResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult
            getCommitApplicationInvocationResult() {
        return commitApplicationInvocationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult
            getCommitApplicationInvocationBindingResult() {
        return commitApplicationInvocationBindingResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationExecutionResult
            getCommitApplicationInvocationExecutionResult() {
        return commitApplicationInvocationExecutionResult;
    }

    public AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return commitDeliveryRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return commitDeliveryRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Activated applications come from the delivery route result, not from a stage result, and
     * this count opens the parity chain.
     */
    public int getActivatedApplicationCount() {
        return commitDeliveryRouteResult.getActivatedApplicationCount();
    }

    public int getCallSiteCount() {
        return commitApplicationCallSiteResult.getCallSiteCount();
    }

    public int getInvocationCount() {
        return commitApplicationInvocationResult.getInvocationCount();
    }

    /**
     * This count comes from the binding result and sits between invocations and executions in the
     * parity chain.
     */
    public int getAdaptedInvocationCount() {
        return commitApplicationInvocationBindingResult.getAdaptedInvocationCount();
    }

    public int getExecutionCount() {
        return commitApplicationInvocationExecutionResult.getExecutionCount();
    }

    /**
     * These flags only test for a positive count, and route readiness does not use them, so a
     * route whose counts are all zero can still be ready.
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
     * Each per-operation count passes the same Operation to the matching wrapped result, and
     * parity never mixes totals with per-operation values.
     */
    public int getActivatedApplicationCount(Operation operation) {
        return commitDeliveryRouteResult.getActivatedApplicationCount(operation);
    }

    public int getCallSiteCount(Operation operation) {
        return commitApplicationCallSiteResult.getCallSiteCount(operation);
    }

    public int getInvocationCount(Operation operation) {
        return commitApplicationInvocationResult.getInvocationCount(operation);
    }

    public int getAdaptedInvocationCount(Operation operation) {
        return commitApplicationInvocationBindingResult.getAdaptedInvocationCount(operation);
    }

    public int getExecutionCount(Operation operation) {
        return commitApplicationInvocationExecutionResult.getExecutionCount(operation);
    }

    public boolean hasActivatedApplications(Operation operation) {
        return getActivatedApplicationCount(operation) > 0;
    }

    public boolean hasCallSites(Operation operation) {
        return getCallSiteCount(operation) > 0;
    }

    public boolean hasInvocations(Operation operation) {
        return getInvocationCount(operation) > 0;
    }

    public boolean hasAdaptedInvocations(Operation operation) {
        return getAdaptedInvocationCount(operation) > 0;
    }

    public boolean hasExecutions(Operation operation) {
        return getExecutionCount(operation) > 0;
    }

    /**
     * The four pairwise equalities chain together, so they require all five counts to be equal.
     * For example, 4 activated, 4 call sites, 4 invocations, 3 adapted and 3 executions fails at
     * the third comparison, and the route falls back.
     */
    public boolean commitInvocationBoundaryParityReady() {
        return getActivatedApplicationCount() == getCallSiteCount()
                && getCallSiteCount() == getInvocationCount()
                && getInvocationCount() == getAdaptedInvocationCount()
                && getAdaptedInvocationCount() == getExecutionCount();
    }

    /**
     * This is the same chain restricted to one operation, and totals can match while an operation
     * does not. For example, one activated application each for operations A and B against two
     * call sites for A and none for B gives equal totals of 2 but unequal per-operation counts.
     */
    public boolean commitInvocationBoundaryParityReady(Operation operation) {
        return getActivatedApplicationCount(operation) == getCallSiteCount(operation)
                && getCallSiteCount(operation) == getInvocationCount(operation)
                && getInvocationCount(operation) == getAdaptedInvocationCount(operation)
                && getAdaptedInvocationCount(operation) == getExecutionCount(operation);
    }

    /**
     * Short-circuits in this order: delivery route readiness, then call-site, invocation, binding
     * and execution readiness, with parity last, so a failing early stage skips the later queries.
     */
    public boolean readyForBehaviorBackendCommitInvocationRoute() {
        return commitDeliveryRouteResult.readyForBehaviorBackendCommitDeliveryRoute()
                && commitApplicationCallSiteResult
                        .readyForGuardedLegacyBackendStateMutationCommitApplicationCallSites()
                && commitApplicationInvocationResult
                        .readyForGuardedLegacyBackendStateMutationCommitApplicationInvocation()
                && commitApplicationInvocationBindingResult
                        .readyForGuardedLegacyBackendStateMutationCommitApplicationInvocationBinding()
                && commitApplicationInvocationExecutionResult
                        .readyForGuardedLegacyBackendStateMutationCommitApplicationBackendInvocationExecution()
                && commitInvocationBoundaryParityReady();
    }

    /**
     * The overall check runs first, so an operation is never ready while the whole route is not.
     * Per operation, the delivery route result contributes only its activated application count to
     * parity, while each stage adds its own per-operation readiness.
     */
    public boolean readyForBehaviorBackendCommitInvocationRoute(Operation operation) {
        return readyForBehaviorBackendCommitInvocationRoute()
                && commitApplicationCallSiteResult
                        .readyForGuardedLegacyBackendStateMutationCommitApplicationCallSites(operation)
                && commitApplicationInvocationResult
                        .readyForGuardedLegacyBackendStateMutationCommitApplicationInvocation(operation)
                && commitApplicationInvocationBindingResult
                        .readyForGuardedLegacyBackendStateMutationCommitApplicationInvocationBinding(operation)
                && commitApplicationInvocationExecutionResult
                        .readyForGuardedLegacyBackendStateMutationCommitApplicationBackendInvocationExecution(operation)
                && commitInvocationBoundaryParityReady(operation);
    }

    /**
     * Returns true only when the route is ready and a replacement is selected; a selected
     * replacement on a route that is not ready is not counted as consumed.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitInvocationRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * This is the single decision point, and getDecision, getDecisionId and
     * requiresCompatibilitySourceFallback derive from it, so they cannot disagree with each other.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitInvocationPath() {
        return readyForBehaviorBackendCommitInvocationRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public Decision getDecision() {
        return selectBehaviorBackendCommitInvocationPath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_INVOCATION
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * The suffix is the enum constant name, for example
     * "XL16U_BEHAVIOR_BACKEND_COMMIT_INVOCATION_ROUTE:AST_OWNED_BEHAVIOR_BACKEND_COMMIT_INVOCATION"
     * when ready, so renaming a constant changes the ID.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_INVOCATION_ROUTE:" + getDecision().name();
    }

    /**
     * The flag is read straight from the delivery route result, and this class's readiness and
     * path choice do not consult it.
     */
    public boolean compactCommitAppStateTailClosed() {
        return commitDeliveryRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * The path choice has only two outcomes, so this is true exactly when
     * readyForBehaviorBackendCommitInvocationRoute() is false.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendCommitInvocationPath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * There is one constant per path outcome, and the fallback constant shares its name with the
     * matching path value.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_INVOCATION,
        COMPATIBILITY_SOURCE_FALLBACK
    }
}
