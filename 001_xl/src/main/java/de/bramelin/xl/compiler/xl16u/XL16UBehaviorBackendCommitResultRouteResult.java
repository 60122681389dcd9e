/*
 * Wraps the commit mutation route result together with the commit intent and commit results, and
 * decides whether the commit result route takes the AST-owned path. It compares three counts:
 * finalized outputs from the mutation route, commit intents and committed mutations. The route is
 * ready when all three parts report ready and those counts match. Path, Decision and decision id
 * are derived from that readiness on every call.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendCommitResultRouteResult {

	/**
	 * Two outcomes matching the AST_OWNED and fallback values of XL16UBackendCallSitePath chosen
	 * by selectBehaviorBackendCommitResultPath.
	 */
	enum Decision {
		AST_OWNED_BEHAVIOR_BACKEND_COMMIT_RESULT, COMPATIBILITY_SOURCE_FALLBACK
	}

	/**
	 * The earlier route result supplies the finalized output count that the two commit counts must
	 * match.
	 */
	private final XL16UBehaviorBackendCommitMutationRouteResult commitMutationRouteResult;
	private final XL16UCommitAppMutationCommitIntentResult commitIntentResult;
	private final XL16UCommitAppMutationCommitResult commitResult;

	/**
	 * Factory; the private constructor is the only other way to build an instance.
	 */
	static XL16UBehaviorBackendCommitResultRouteResult of(
			XL16UBehaviorBackendCommitMutationRouteResult commitMutationRouteResult,
			XL16UCommitAppMutationCommitIntentResult commitIntentResult,
			XL16UCommitAppMutationCommitResult commitResult) {
		return new XL16UBehaviorBackendCommitResultRouteResult(commitMutationRouteResult, commitIntentResult, commitResult);
	}

	private XL16UBehaviorBackendCommitResultRouteResult(
			XL16UBehaviorBackendCommitMutationRouteResult commitMutationRouteResult,
			XL16UCommitAppMutationCommitIntentResult commitIntentResult,
			XL16UCommitAppMutationCommitResult commitResult) {
		// Each argument is passed to XL16UContracts.requireNotNull with its name, and later
		// methods use these fields without null checks.
		this.commitMutationRouteResult = XL16UContracts.requireNotNull(commitMutationRouteResult,
				"commitMutationRouteResult"); //$NON-NLS-1$
		this.commitIntentResult = XL16UContracts.requireNotNull(commitIntentResult, "commitIntentResult"); //$NON-NLS-1$
		this.commitResult = XL16UContracts.requireNotNull(commitResult, "commitResult"); //$NON-NLS-1$
	}

	public XL16UBehaviorBackendCommitMutationRouteResult getCommitMutationRouteResult() {
		return commitMutationRouteResult;
	}

	public XL16UCommitAppMutationCommitIntentResult getCommitIntentResult() {
		return commitIntentResult;
	}

	public XL16UCommitAppMutationCommitResult getCommitResult() {
		return commitResult;
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
		return commitMutationRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
		return commitMutationRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	/**
	 * Finalized outputs come through the mutation route result, not from a component held directly
	 * in this class.
	 */
	public int getFinalizedOutputCount() {
		return commitMutationRouteResult.getFinalizedOutputCount();
	}

	public int getCommitIntentCount() {
		return commitIntentResult.getCommitIntentCount();
	}

	public int getCommittedMutationCount() {
		return commitResult.getCommittedMutationCount();
	}

	/**
	 * has* methods only test counts above zero and do not depend on readiness.
	 */
	public boolean hasFinalizedOutputs() {
		return getFinalizedOutputCount() > 0;
	}

	public boolean hasCommitIntents() {
		return getCommitIntentCount() > 0;
	}

	public boolean hasCommittedMutations() {
		return getCommittedMutationCount() > 0;
	}

	public int getFinalizedOutputCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return commitMutationRouteResult.getFinalizedOutputCount(operation);
	}

	public int getCommitIntentCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return commitIntentResult.getCommitIntentCount(operation);
	}

	public int getCommittedMutationCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return commitResult.getCommittedMutationCount(operation);
	}

	public boolean hasFinalizedOutputs(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getFinalizedOutputCount(operation) > 0;
	}

	public boolean hasCommitIntents(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getCommitIntentCount(operation) > 0;
	}

	public boolean hasCommittedMutations(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getCommittedMutationCount(operation) > 0;
	}

	/**
	 * Requires all three counts to be equal. Example: 4 finalized outputs, 4 intents and 4
	 * committed mutations gives true, while 4,4,3 gives false; all zeros give true.
	 */
	public boolean commitResultBoundaryParityReady() {
		return getFinalizedOutputCount() == getCommitIntentCount()
				&& getCommitIntentCount() == getCommittedMutationCount();
	}

	/**
	 * The same three-way equality, taken from each part's count for one operation.
	 */
	public boolean commitResultBoundaryParityReady(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getFinalizedOutputCount(operation) == getCommitIntentCount(operation)
				&& getCommitIntentCount(operation) == getCommittedMutationCount(operation);
	}

	/**
	 * Checks the earlier route's readiness first, then each commit part, and parity last; any
	 * false stops the chain.
	 */
	public boolean readyForBehaviorBackendCommitResultRoute() {
		return commitMutationRouteResult.readyForBehaviorBackendCommitMutationRoute()
				&& commitIntentResult.readyForCommitAppMutationCommitIntent()
				&& commitResult.readyForCommitAppMutationCommit()
				&& commitResultBoundaryParityReady();
	}

	/**
	 * Requires full overall readiness before the per-operation checks. The mutation route result
	 * enters here only through that overall check and its per-operation finalized output count.
	 */
	public boolean readyForBehaviorBackendCommitResultRoute(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return readyForBehaviorBackendCommitResultRoute()
				&& commitIntentResult.readyForCommitAppMutationCommitIntent(operation)
				&& commitResult.readyForCommitAppMutationCommit(operation)
				&& commitResultBoundaryParityReady(operation);
	}

	/**
	 * A replacement counts as consumed only when the route is ready; otherwise this returns false
	 * even if one is present.
	 */
	public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
		return readyForBehaviorBackendCommitResultRoute()
				&& hasSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	/**
	 * AST_OWNED when readyForBehaviorBackendCommitResultRoute() holds, otherwise
	 * COMPATIBILITY_SOURCE_FALLBACK.
	 */
	public XL16UBackendCallSitePath selectBehaviorBackendCommitResultPath() {
		return readyForBehaviorBackendCommitResultRoute()
				? XL16UBackendCallSitePath.AST_OWNED
				: XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/**
	 * Every path other than AST_OWNED maps to the fallback decision.
	 */
	public Decision getDecision() {
		return selectBehaviorBackendCommitResultPath() == XL16UBackendCallSitePath.AST_OWNED
				? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_RESULT
				: Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/**
	 * Prefix plus the constant name, for example
	 * "XL16U_BEHAVIOR_BACKEND_COMMIT_RESULT_ROUTE:AST_OWNED_BEHAVIOR_BACKEND_COMMIT_RESULT" when
	 * ready.
	 */
	public String getDecisionId() {
		return "XL16U_BEHAVIOR_BACKEND_COMMIT_RESULT_ROUTE:" + getDecision().name(); //$NON-NLS-1$
	}

	/**
	 * Forwarded unchanged from the mutation route result; readiness and the commit parts do not
	 * affect it.
	 */
	public boolean compactCommitAppStateTailClosed() {
		return commitMutationRouteResult.compactCommitAppStateTailClosed();
	}

	/**
	 * With two possible paths, this is the negation of readyForBehaviorBackendCommitResultRoute().
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return selectBehaviorBackendCommitResultPath() == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}
}
