/*
 * Combines an invocation route result, a legacy backend implementation result and its snapshot
 * (used as stage output) to decide whether a behavior backend stage takes the AST-owned path or
 * falls back to compatibility source. The route is ready only when all three parts report ready
 * and their execution, implementation and output counts agree. That single readiness check drives
 * the path, the Decision enum and its id string, so every decision query gives a consistent
 * answer.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendStageRouteResult {

	/**
	 * The two outcomes mirror the two call-site paths; getDecision maps AST_OWNED to the first and
	 * any other path to the second.
	 */
	enum Decision {
		AST_OWNED_BEHAVIOR_BACKEND_STAGE,
		COMPATIBILITY_SOURCE_FALLBACK
	}

	private final XL16UBehaviorBackendInvocationRouteResult
			invocationRouteResult;

	private final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult
			backendImplementationResult;

	private final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult
			stageOutputResult;

	static XL16UBehaviorBackendStageRouteResult of(
			XL16UBehaviorBackendInvocationRouteResult invocationRouteResult,
			XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult backendImplementationResult,
			XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult stageOutputResult) {
		return new XL16UBehaviorBackendStageRouteResult(
				invocationRouteResult,
				backendImplementationResult,
				stageOutputResult);
	}

	private XL16UBehaviorBackendStageRouteResult(
			XL16UBehaviorBackendInvocationRouteResult invocationRouteResult,
			XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult backendImplementationResult,
			XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult stageOutputResult) {
		// All three parts are passed through requireNotNull, each labelled with its parameter
		// name.
		this.invocationRouteResult =
				XL16UContracts.requireNotNull(
						invocationRouteResult,
						"invocationRouteResult");

		this.backendImplementationResult =
				XL16UContracts.requireNotNull(
						backendImplementationResult,
						"backendImplementationResult");

		this.stageOutputResult =
				XL16UContracts.requireNotNull(
						stageOutputResult,
						"stageOutputResult");
	}

	public XL16UBehaviorBackendInvocationRouteResult getInvocationRouteResult() {
		return invocationRouteResult;
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult getBackendImplementationResult() {
		return backendImplementationResult;
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult getStageOutputResult() {
		return stageOutputResult;
	}

	/**
	 * Forwards to the invocation route, which alone holds the selected replacement; this class
	 * never selects one itself.
	 */
	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
		return invocationRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
		return invocationRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	public int getExecutionCount() {
		return invocationRouteResult.getExecutionCount();
	}

	public int getImplementationCount() {
		return backendImplementationResult.getImplementationCount();
	}

	public int getOutputCount() {
		return stageOutputResult.getOutputCount();
	}

	/**
	 * Uses > 0, so a zero or negative count is treated as having none.
	 */
	public boolean hasExecutions() {
		return getExecutionCount() > 0;
	}

	public boolean hasImplementations() {
		return getImplementationCount() > 0;
	}

	public boolean hasOutputs() {
		return getOutputCount() > 0;
	}

	// executions, implementations and outputs must all have the same count
	public boolean stageBoundaryParityReady() {
		// Example: 3 executions, 3 implementations and 2 outputs give false, which on its own
		// sends the stage to compatibility fallback even when all three parts are ready.
		return getExecutionCount() == getImplementationCount()
				&& getImplementationCount() == getOutputCount();
	}

	public boolean readyForBehaviorBackendStageRoute() {
		// Short-circuits in this order: if the invocation route is not ready, the implementation,
		// output and parity checks are not evaluated.
		return invocationRouteResult.readyForBehaviorBackendInvocationRoute()
				&& backendImplementationResult
						.readyForGuardedLegacyBackendImplementation()
				&& stageOutputResult
						.readyForGuardedLegacyBackendOutput()
				&& stageBoundaryParityReady();
	}

	public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
		// A ready route that has no selected replacement yields false here even though its path is
		// AST_OWNED.
		return readyForBehaviorBackendStageRoute()
				&& hasSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	public XL16UBackendCallSitePath selectBehaviorBackendStagePath() {
		return readyForBehaviorBackendStageRoute()
				? XL16UBackendCallSitePath.AST_OWNED
				: XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}

	public Decision getDecision() {
		return selectBehaviorBackendStagePath() == XL16UBackendCallSitePath.AST_OWNED
				? Decision.AST_OWNED_BEHAVIOR_BACKEND_STAGE
				: Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}

	public String getDecisionId() {
		// For a ready route this yields
		// XL16U_BEHAVIOR_BACKEND_STAGE_ROUTE:AST_OWNED_BEHAVIOR_BACKEND_STAGE.
		return "XL16U_BEHAVIOR_BACKEND_STAGE_ROUTE:" + getDecision().name();
	}

	public boolean compactCommitAppStateTailClosed() {
		// This is only delegated; it plays no part in readiness and does not affect the selected
		// path.
		return invocationRouteResult.compactCommitAppStateTailClosed();
	}

	public boolean requiresCompatibilitySourceFallback() {
		// True exactly when readyForBehaviorBackendStageRoute is false, since the path selector
		// returns only these two values.
		return selectBehaviorBackendStagePath()
				== XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}
}
