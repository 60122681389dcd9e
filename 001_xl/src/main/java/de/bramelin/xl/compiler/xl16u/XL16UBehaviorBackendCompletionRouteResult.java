/*
 * Joins a stage route result with a backend finalization result and a handoff completion result,
 * and decides whether the behavior backend completion takes the AST-owned path or the
 * compatibility source fallback. Readiness needs all three inputs to report themselves ready and
 * their output, finalized and handoff counts to be equal. The path, Decision, decision id and
 * fallback flag are recomputed from readiness on each call.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendCompletionRouteResult {

	enum Decision {
		AST_OWNED_BEHAVIOR_BACKEND_COMPLETION,
		COMPATIBILITY_SOURCE_FALLBACK
	}

	/**
	 * The only way to build an instance; arguments pass unchanged to the private constructor.
	 */
	static XL16UBehaviorBackendCompletionRouteResult of (
			XL16UBehaviorBackendStageRouteResult stageRouteResult,
			XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult backendFinalizationResult,
			XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult handoffCompletionResult) {
		return new XL16UBehaviorBackendCompletionRouteResult (
			stageRouteResult,
			backendFinalizationResult,
			handoffCompletionResult);
	}

	private final XL16UBehaviorBackendStageRouteResult stageRouteResult;
	private final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult backendFinalizationResult;
	private final XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult handoffCompletionResult;

	/**
	 * Each input goes through XL16UContracts.requireNotNull before being stored in a final field.
	 */
	private XL16UBehaviorBackendCompletionRouteResult (
			XL16UBehaviorBackendStageRouteResult stageRouteResult,
			XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult backendFinalizationResult,
			XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult handoffCompletionResult) {
		this.stageRouteResult = XL16UContracts.requireNotNull (stageRouteResult, "stageRouteResult");
		this.backendFinalizationResult = XL16UContracts.requireNotNull (
			backendFinalizationResult,
			"backendFinalizationResult");
		this.handoffCompletionResult = XL16UContracts.requireNotNull (
			handoffCompletionResult,
			"handoffCompletionResult");
	}

	public XL16UBehaviorBackendStageRouteResult getStageRouteResult () {
		return stageRouteResult;
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult getBackendFinalizationResult () {
		return backendFinalizationResult;
	}

	/**
	 * Returns the handoff completion result, which is the value the factory received as its third
	 * argument.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult getCompletionResult () {
		return handoffCompletionResult;
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement () {
		return stageRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement ();
	}

	public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement () {
		return stageRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement ();
	}

	public int getOutputCount () {
		return stageRouteResult.getOutputCount ();
	}

	public int getFinalizedResultCount () {
		return backendFinalizationResult.getFinalizedResultCount ();
	}

	public int getCompletedHandoffCount () {
		return handoffCompletionResult.getCompletedHandoffCount ();
	}

	public boolean hasOutputs () {
		return getOutputCount () > 0;
	}

	public boolean hasFinalizedResults () {
		return getFinalizedResultCount () > 0;
	}

	public boolean hasCompletedHandoffs () {
		return getCompletedHandoffCount () > 0;
	}

	/**
	 * Output, finalized and handoff counts must be equal; for example, 4 outputs with 4 finalized
	 * results and 3 completed handoffs fails and leads to the fallback path.
	 */
	public boolean completionBoundaryParityReady () {
		return getOutputCount () == getFinalizedResultCount ()
			&& getFinalizedResultCount () == getCompletedHandoffCount ();
	}

	/**
	 * Stage readiness, the two guarded legacy backend readiness flags and count parity must all
	 * hold together.
	 */
	public boolean readyForBehaviorBackendCompletionRoute () {
		return stageRouteResult.readyForBehaviorBackendStageRoute ()
			&& backendFinalizationResult.readyForGuardedLegacyBackendFinalization ()
			&& handoffCompletionResult.readyForGuardedLegacyBackendCompletion ()
			&& completionBoundaryParityReady ();
	}

	/**
	 * True only when the route is ready and the stage route result has selected a replacement.
	 */
	public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement () {
		return readyForBehaviorBackendCompletionRoute ()
			&& hasSelectedSemanticAstBytecodeCallSiteReplacement ();
	}

	/**
	 * Each decision getter below calls this method again, because the chosen path is not stored.
	 */
	public XL16UBackendCallSitePath selectBehaviorBackendCompletionPath () {
		return readyForBehaviorBackendCompletionRoute ()
			? XL16UBackendCallSitePath.AST_OWNED
			: XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}

	public Decision getDecision () {
		return selectBehaviorBackendCompletionPath () == XL16UBackendCallSitePath.AST_OWNED
			? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMPLETION
			: Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/**
	 * A ready result yields
	 * XL16U_BEHAVIOR_BACKEND_COMPLETION_ROUTE:AST_OWNED_BEHAVIOR_BACKEND_COMPLETION.
	 */
	public String getDecisionId () {
		return "XL16U_BEHAVIOR_BACKEND_COMPLETION_ROUTE:" + getDecision ().name ();
	}

	/**
	 * Forwarded from the stage route result and independent of readiness.
	 */
	public boolean compactCommitAppStateTailClosed () {
		return stageRouteResult.compactCommitAppStateTailClosed ();
	}

	/**
	 * True exactly when readyForBehaviorBackendCompletionRoute is false.
	 */
	public boolean requiresCompatibilitySourceFallback () {
		return selectBehaviorBackendCompletionPath () == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}
}
