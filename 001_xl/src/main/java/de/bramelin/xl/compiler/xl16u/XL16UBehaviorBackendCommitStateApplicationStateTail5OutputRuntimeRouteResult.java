/*
 * Combines a tail-5 stage route result with the matching output and finalization results and
 * decides whether the AST-owned route or the compatibility source fallback applies. Applied
 * mutation counts come from the stage route, output counts from the output result and finalized
 * output counts from the finalization result. Readiness needs all three parts to report ready and
 * their three counts to pass the shared countsMatch check. The path, Decision and decision id are
 * recomputed from that readiness on every call, since the fields are final and nothing is cached.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

@Deprecated
final class XL16UBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRouteResult {

	/**
	 * The two outcomes of getDecision; the constant names end up in the string from getDecisionId,
	 * so renaming one changes that id.
	 */
	public enum Decision {
		AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_OUTPUT_RUNTIME,
		COMPATIBILITY_SOURCE_FALLBACK
	}

	/**
	 * Upstream tail-5 route that supplies the applied mutation counts, the selected call-site
	 * replacement and the compact-tail flag.
	 */
	private final XL16UBehaviorBackendCommitStateApplicationStateTail5RuntimeRouteResult
		stageRuntimeRouteResult;
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult
		outputResult;
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult
		finalizationResult;

	/**
	 * The constructor is private, so this factory is the only way to build an instance.
	 */
	static XL16UBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRouteResult of
		(XL16UBehaviorBackendCommitStateApplicationStateTail5RuntimeRouteResult stageRuntimeRouteResult,
		 XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult outputResult,
		 XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult finalizationResult) {
		return new XL16UBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRouteResult
			(stageRuntimeRouteResult, outputResult, finalizationResult);
	}

	private XL16UBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRouteResult
		(XL16UBehaviorBackendCommitStateApplicationStateTail5RuntimeRouteResult stageRuntimeRouteResult,
		 XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult outputResult,
		 XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult finalizationResult) {
		// Each part is passed through XL16UContracts.requireNotNull with its parameter name as the
		// label, in the order stage route, output, finalization.
		this.stageRuntimeRouteResult = XL16UContracts.requireNotNull
			(stageRuntimeRouteResult, "stageRuntimeRouteResult");
		this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
		this.finalizationResult = XL16UContracts.requireNotNull
			(finalizationResult, "finalizationResult");
	}

	public XL16UBehaviorBackendCommitStateApplicationStateTail5RuntimeRouteResult getStageRuntimeRouteResult() {
		return stageRuntimeRouteResult;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail5OutputResult getOutputResult() {
		return outputResult;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail5FinalizationResult getFinalizationResult() {
		return finalizationResult;
	}

	/**
	 * This is read from the stage route with no readiness check;
	 * consumedSelectedSemanticAstBytecodeCallSiteReplacement adds that condition.
	 */
	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
		getSelectedSemanticAstBytecodeCallSiteReplacement() {
		return stageRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
		return stageRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	public int getAppliedMutationCount() {
		return stageRuntimeRouteResult.getAppliedMutationCount();
	}

	public int getOutputCount() {
		return outputResult.getOutputCount();
	}

	public int getFinalizedOutputCount() {
		return finalizationResult.getFinalizedOutputCount();
	}

	public boolean hasAppliedMutations() {
		return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getAppliedMutationCount());
	}

	public boolean hasOutputs() {
		return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getOutputCount());
	}

	public boolean hasFinalizedOutputs() {
		return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getFinalizedOutputCount());
	}

	/**
	 * The per-operation overloads pass the operation to the same part that backs the no-argument
	 * form of each count.
	 */
	public int getAppliedMutationCount(Operation operation) {
		return stageRuntimeRouteResult.getAppliedMutationCount(operation);
	}

	public int getOutputCount(Operation operation) {
		return outputResult.getOutputCount(operation);
	}

	public int getFinalizedOutputCount(Operation operation) {
		return finalizationResult.getFinalizedOutputCount(operation);
	}

	public boolean hasAppliedMutations(Operation operation) {
		return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getAppliedMutationCount(operation));
	}

	public boolean hasOutputs(Operation operation) {
		return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getOutputCount(operation));
	}

	public boolean hasFinalizedOutputs(Operation operation) {
		return XL16UBehaviorBackendRuntimeRouteRecords
			.hasCount(getFinalizedOutputCount(operation));
	}

	/**
	 * The boundary check hands applied mutations, outputs and finalized outputs together to
	 * countsMatch, so a change in any one stage's count affects readiness.
	 */
	public boolean commitStateApplicationStateTail5OutputRuntimeBoundaryParityReady() {
		return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getAppliedMutationCount(),
			getOutputCount(), getFinalizedOutputCount());
	}

	public boolean commitStateApplicationStateTail5OutputRuntimeBoundaryParityReady
		(Operation operation) {
		return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getAppliedMutationCount(operation),
			getOutputCount(operation), getFinalizedOutputCount(operation));
	}

	/**
	 * The parts are checked with short-circuit && in the order stage route, output, finalization,
	 * parity, so the first false part stops later parts from being queried.
	 */
	public boolean readyForBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRoute() {
		return stageRuntimeRouteResult
			.readyForBehaviorBackendCommitStateApplicationStateTail5RuntimeRoute()
			&& outputResult
				.readyForCommitAppMutationApplicationStateApplicationStateTail5Output()
			&& finalizationResult
				.readyForCommitAppMutationApplicationStateApplicationStateTail5Finalization()
			&& commitStateApplicationStateTail5OutputRuntimeBoundaryParityReady();
	}

	public boolean readyForBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRoute
		(Operation operation) {
		// This starts from the aggregate readiness, so an operation can only be ready when the
		// whole result is. The stage route's per-operation readiness is not consulted here; only
		// output, finalization and per-operation parity are.
		return readyForBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRoute()
			&& outputResult.readyForCommitAppMutationApplicationStateApplicationStateTail5Output
				(operation)
			&& finalizationResult
				.readyForCommitAppMutationApplicationStateApplicationStateTail5Finalization
					(operation)
			&& commitStateApplicationStateTail5OutputRuntimeBoundaryParityReady(operation);
	}

	/**
	 * A selected replacement on a route that is not ready does not count as consumed.
	 */
	public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
		return readyForBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRoute()
			&& hasSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	/**
	 * The path depends only on the aggregate readiness, so per-operation readiness never changes
	 * it.
	 */
	public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail5OutputRuntimePath() {
		return XL16UBehaviorBackendRuntimeRouteRecords.pathForReady
			(readyForBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRoute());
	}

	/**
	 * Any path other than AST_OWNED, including whatever pathForReady returns for a route that is
	 * not ready, maps to COMPATIBILITY_SOURCE_FALLBACK.
	 */
	public Decision getDecision() {
		return selectBehaviorBackendCommitStateApplicationStateTail5OutputRuntimePath() ==
			XL16UBackendCallSitePath.AST_OWNED ?
				Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_OUTPUT_RUNTIME :
				Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/**
	 * The id is the fixed prefix joined by a colon to the constant name, for example
	 * "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_OUTPUT_RUNTIME_ROUTE:COMPATIBILITY_SOURCE_FALLBACK".
	 */
	public String getDecisionId() {
		return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_OUTPUT_RUNTIME_ROUTE:" +
			getDecision().name();
	}

	/**
	 * This flag is passed down the chain to the stage route and takes no part in the readiness
	 * checks here.
	 */
	public boolean compactCommitAppStateTailClosed() {
		return stageRuntimeRouteResult.compactCommitAppStateTailClosed();
	}

	/**
	 * This uses the same path as getDecision, so the two always change together.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return XL16UBehaviorBackendRuntimeRouteRecords.requiresCompatibilitySourceFallback
			(selectBehaviorBackendCommitStateApplicationStateTail5OutputRuntimePath());
	}
}
