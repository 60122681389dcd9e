/*
 * Holds the six results of the commit mutation runtime route (stage runtime route, handoff
 * completion, guarded mutation, backend stage, output, finalization) and decides whether that
 * route may take the AST-owned path. Count getters forward to one component each, either in total
 * or for a single Operation, and the has* methods test those counts for being above zero.
 * Readiness needs every component's own readiness flag plus boundary parity, meaning all six
 * counts are equal. The path, the Decision and the decision id are all recomputed from that
 * readiness on each call, and no state is cached.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendCommitMutationRuntimeRouteResult {

	/**
	 * Two outcomes that mirror the two XL16UBackendCallSitePath values chosen by
	 * selectBehaviorBackendCommitMutationRuntimePath.
	 */
	enum Decision {
		AST_OWNED_BEHAVIOR_BACKEND_COMMIT_MUTATION_RUNTIME, COMPATIBILITY_SOURCE_FALLBACK
	}

	/**
	 * Component results in pipeline order; each supplies one count to the parity chain below and
	 * its own readiness flag.
	 */
	private final XL16UBehaviorBackendCommitStageRuntimeRouteResult stageRuntimeRouteResult;
	private final XL16UCommitAppMutationApplicationDispatchCompletionResult handoffCompletionResult;
	private final XL16UCommitAppMutationApplicationGuardedMutationResult guardedMutationResult;
	private final XL16UCommitAppMutationApplicationBackendResult stageResult;
	private final XL16UCommitAppMutationApplicationOutputResult outputResult;
	private final XL16UCommitAppMutationApplicationFinalizationResult finalizationResult;

	/**
	 * Factory; the private constructor is the only other way in, so every instance passes its
	 * argument checks.
	 */
	static XL16UBehaviorBackendCommitMutationRuntimeRouteResult of(
			XL16UBehaviorBackendCommitStageRuntimeRouteResult stageRuntimeRouteResult,
			XL16UCommitAppMutationApplicationDispatchCompletionResult handoffCompletionResult,
			XL16UCommitAppMutationApplicationGuardedMutationResult guardedMutationResult,
			XL16UCommitAppMutationApplicationBackendResult stageResult,
			XL16UCommitAppMutationApplicationOutputResult outputResult,
			XL16UCommitAppMutationApplicationFinalizationResult finalizationResult) {
		return new XL16UBehaviorBackendCommitMutationRuntimeRouteResult(stageRuntimeRouteResult,
				handoffCompletionResult, guardedMutationResult, stageResult, outputResult, finalizationResult);
	}

	private XL16UBehaviorBackendCommitMutationRuntimeRouteResult(
			XL16UBehaviorBackendCommitStageRuntimeRouteResult stageRuntimeRouteResult,
			XL16UCommitAppMutationApplicationDispatchCompletionResult handoffCompletionResult,
			XL16UCommitAppMutationApplicationGuardedMutationResult guardedMutationResult,
			XL16UCommitAppMutationApplicationBackendResult stageResult,
			XL16UCommitAppMutationApplicationOutputResult outputResult,
			XL16UCommitAppMutationApplicationFinalizationResult finalizationResult) {
		// Each argument goes through XL16UContracts.requireNotNull with its parameter name, and
		// later methods dereference these fields with no further null checks.
		this.stageRuntimeRouteResult = XL16UContracts.requireNotNull(stageRuntimeRouteResult,
				"stageRuntimeRouteResult"); //$NON-NLS-1$
		this.handoffCompletionResult = XL16UContracts.requireNotNull(handoffCompletionResult,
				"handoffCompletionResult"); //$NON-NLS-1$
		this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult"); //$NON-NLS-1$
		this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult"); //$NON-NLS-1$
		this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult"); //$NON-NLS-1$
		this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult"); //$NON-NLS-1$
	}

	public XL16UBehaviorBackendCommitStageRuntimeRouteResult getStageRuntimeRouteResult() {
		return stageRuntimeRouteResult;
	}

	/**
	 * Returns the handoff completion result; the getter name drops the "handoff" prefix that the
	 * field carries.
	 */
	public XL16UCommitAppMutationApplicationDispatchCompletionResult getCompletionResult() {
		return handoffCompletionResult;
	}

	public XL16UCommitAppMutationApplicationGuardedMutationResult getGuardedMutationResult() {
		return guardedMutationResult;
	}

	public XL16UCommitAppMutationApplicationBackendResult getStageResult() {
		return stageResult;
	}

	public XL16UCommitAppMutationApplicationOutputResult getOutputResult() {
		return outputResult;
	}

	public XL16UCommitAppMutationApplicationFinalizationResult getFinalizationResult() {
		return finalizationResult;
	}

	/**
	 * Replacement data is read only from the stage runtime route result, so the other five
	 * components play no part in it.
	 */
	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
		return stageRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
		return stageRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	/**
	 * Total counts, one from each component, listed in the same order the parity check compares
	 * them.
	 */
	public int getStageFinalizationCount() {
		return stageRuntimeRouteResult.getFinalizationCount();
	}

	public int getCompletedHandoffCount() {
		return handoffCompletionResult.getCompletedHandoffCount();
	}

	public int getMutationCount() {
		return guardedMutationResult.getMutationCount();
	}

	public int getAppliedMutationCount() {
		return stageResult.getAppliedMutationCount();
	}

	public int getOutputCount() {
		return outputResult.getOutputCount();
	}

	public int getFinalizedOutputCount() {
		return finalizationResult.getFinalizedOutputCount();
	}

	/**
	 * Each has* method is only a count above zero, so a count of zero means none and readiness is
	 * not consulted.
	 */
	public boolean hasStageFinalizations() {
		return getStageFinalizationCount() > 0;
	}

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
	 * Per-Operation forms of the count getters, each delegating with the same operation to the
	 * same component as its total form.
	 */
	public int getStageFinalizationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return stageRuntimeRouteResult.getFinalizationCount(operation);
	}

	public int getCompletedHandoffCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return handoffCompletionResult.getCompletedHandoffCount(operation);
	}

	public int getMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return guardedMutationResult.getMutationCount(operation);
	}

	public int getAppliedMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return stageResult.getAppliedMutationCount(operation);
	}

	public int getOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return outputResult.getOutputCount(operation);
	}

	public int getFinalizedOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return finalizationResult.getFinalizedOutputCount(operation);
	}

	public boolean hasStageFinalizations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getStageFinalizationCount(operation) > 0;
	}

	public boolean hasCompletedHandoffs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getCompletedHandoffCount(operation) > 0;
	}

	public boolean hasMutations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getMutationCount(operation) > 0;
	}

	public boolean hasAppliedMutations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getAppliedMutationCount(operation) > 0;
	}

	public boolean hasOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getOutputCount(operation) > 0;
	}

	public boolean hasFinalizedOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getFinalizedOutputCount(operation) > 0;
	}

	/**
	 * A chain of equalities between neighbouring counts, which by transitivity requires all six to
	 * be equal. Example: 3,3,3,3,3,3 gives true, while 3,3,3,2,3,3 gives false because 3 mutations
	 * differ from 2 applied mutations. All zeros also give true.
	 */
	public boolean commitMutationRuntimeBoundaryParityReady() {
		return getStageFinalizationCount() == getCompletedHandoffCount() && getCompletedHandoffCount() == getMutationCount()
				&& getMutationCount() == getAppliedMutationCount() && getAppliedMutationCount() == getOutputCount()
				&& getOutputCount() == getFinalizedOutputCount();
	}

	/**
	 * The same six-way equality, restricted to counts for one operation; it does not look at the
	 * totals.
	 */
	public boolean commitMutationRuntimeBoundaryParityReady(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getStageFinalizationCount(operation) == getCompletedHandoffCount(operation)
				&& getCompletedHandoffCount(operation) == getMutationCount(operation)
				&& getMutationCount(operation) == getAppliedMutationCount(operation)
				&& getAppliedMutationCount(operation) == getOutputCount(operation)
				&& getOutputCount(operation) == getFinalizedOutputCount(operation);
	}

	/**
	 * Short-circuits in pipeline order, so a component that is not ready stops the check before
	 * any later flag or the parity check runs.
	 */
	public boolean readyForBehaviorBackendCommitMutationRuntimeRoute() {
		return stageRuntimeRouteResult.readyForBehaviorBackendCommitStageRuntimeRoute()
				&& handoffCompletionResult.readyForCommitAppMutationApplicationCompletion()
				&& guardedMutationResult.readyForCommitAppMutationApplicationGuardedMutation()
				&& stageResult.readyForCommitAppMutationApplicationStage()
				&& outputResult.readyForCommitAppMutationApplicationOutput()
				&& finalizationResult.readyForCommitAppMutationApplicationFinalization()
				&& commitMutationRuntimeBoundaryParityReady();
	}

	/**
	 * First requires overall readiness, then per-operation readiness from five components and
	 * per-operation parity. The stage runtime route result takes part here only through the
	 * overall check and through its per-operation count in parity.
	 */
	public boolean readyForBehaviorBackendCommitMutationRuntimeRoute(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return readyForBehaviorBackendCommitMutationRuntimeRoute()
				&& handoffCompletionResult.readyForCommitAppMutationApplicationCompletion(operation)
				&& guardedMutationResult.readyForCommitAppMutationApplicationGuardedMutation(operation)
				&& stageResult.readyForCommitAppMutationApplicationStage(operation)
				&& outputResult.readyForCommitAppMutationApplicationOutput(operation)
				&& finalizationResult.readyForCommitAppMutationApplicationFinalization(operation)
				&& commitMutationRuntimeBoundaryParityReady(operation);
	}

	/**
	 * True only when the route is ready and a replacement is present; a replacement on a route
	 * that is not ready does not count as consumed.
	 */
	public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
		return readyForBehaviorBackendCommitMutationRuntimeRoute()
				&& hasSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	/**
	 * The only place the path is chosen: AST_OWNED when fully ready, otherwise
	 * COMPATIBILITY_SOURCE_FALLBACK.
	 */
	public XL16UBackendCallSitePath selectBehaviorBackendCommitMutationRuntimePath() {
		return readyForBehaviorBackendCommitMutationRuntimeRoute()
				? XL16UBackendCallSitePath.AST_OWNED
				: XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/**
	 * Maps the chosen path onto this class's Decision, so any path other than AST_OWNED becomes
	 * the fallback decision.
	 */
	public Decision getDecision() {
		return selectBehaviorBackendCommitMutationRuntimePath() == XL16UBackendCallSitePath.AST_OWNED
				? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_MUTATION_RUNTIME
				: Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/**
	 * Prefix plus the enum constant name, for example
	 * "XL16U_BEHAVIOR_BACKEND_COMMIT_MUTATION_RUNTIME_ROUTE:COMPATIBILITY_SOURCE_FALLBACK" when a
	 * count mismatch blocks readiness.
	 */
	public String getDecisionId() {
		return "XL16U_BEHAVIOR_BACKEND_COMMIT_MUTATION_RUNTIME_ROUTE:" + getDecision().name(); //$NON-NLS-1$
	}

	/**
	 * Taken only from the stage runtime route result, with no part played by the other components
	 * or by readiness.
	 */
	public boolean compactCommitAppStateTailClosed() {
		return stageRuntimeRouteResult.compactCommitAppStateTailClosed();
	}

	/**
	 * Since the path has just two outcomes here, this is true exactly when
	 * readyForBehaviorBackendCommitMutationRuntimeRoute() is false.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return selectBehaviorBackendCommitMutationRuntimePath() == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}
}
