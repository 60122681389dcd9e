/*
 * Pairs the tail-4 guarded-mutation route with the tail-5 stage result and decides whether the
 * tail-5 step takes the AST-owned route or falls back to compatibility source. The guarded route
 * supplies the mutation count, the selected call-site replacement and the compact-tail flag, while
 * the stage result supplies the applied mutation count. Readiness needs the guarded route ready,
 * the stage ready and those two counts to pass countsMatch. The path, Decision and id are
 * recomputed from that readiness on each call, and the tail-5 output route wraps this object and
 * builds on its readiness and applied counts.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

@Deprecated
final class XL16UBehaviorBackendCommitStateApplicationStateTail5RuntimeRouteResult {

	public enum Decision {
		AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_RUNTIME,
		COMPATIBILITY_SOURCE_FALLBACK
	}

	/**
	 * This previous tail-4 route provides the mutation count that the stage's applied count is
	 * compared with.
	 */
	private final XL16UBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRouteResult
		guardedMutationRuntimeRouteResult;
	/**
	 * The stage result is the source of applied mutation counts and of stage readiness.
	 */
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail5Result stageResult;

	/**
	 * The constructor is private, so this factory is the only way to build an instance.
	 */
	static XL16UBehaviorBackendCommitStateApplicationStateTail5RuntimeRouteResult of
		(XL16UBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRouteResult
			guardedMutationRuntimeRouteResult,
		 XL16UCommitAppMutationApplicationStateApplicationStateTail5Result stageResult) {
		return new XL16UBehaviorBackendCommitStateApplicationStateTail5RuntimeRouteResult
			(guardedMutationRuntimeRouteResult, stageResult);
	}

	private XL16UBehaviorBackendCommitStateApplicationStateTail5RuntimeRouteResult
		(XL16UBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRouteResult
			guardedMutationRuntimeRouteResult,
		 XL16UCommitAppMutationApplicationStateApplicationStateTail5Result stageResult) {
		// Both parts are passed through XL16UContracts.requireNotNull with their parameter names
		// as labels, the guarded route first.
		this.guardedMutationRuntimeRouteResult = XL16UContracts.requireNotNull
			(guardedMutationRuntimeRouteResult, "guardedMutationRuntimeRouteResult");
		this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
	}

	public XL16UBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRouteResult
		getGuardedMutationRuntimeRouteResult() {
		return guardedMutationRuntimeRouteResult;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail5Result
		getStageResult() {
		return stageResult;
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
		getSelectedSemanticAstBytecodeCallSiteReplacement() {
		return guardedMutationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
		return guardedMutationRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	/**
	 * The mutation count comes from the guarded route, unlike getAppliedMutationCount, which reads
	 * the stage; the parity check compares the two.
	 */
	public int getMutationCount() {
		return guardedMutationRuntimeRouteResult.getMutationCount();
	}

	public int getAppliedMutationCount() {
		return stageResult.getAppliedMutationCount();
	}

	public boolean hasMutations() {
		return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getMutationCount());
	}

	public boolean hasAppliedMutations() {
		return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getAppliedMutationCount());
	}

	/**
	 * The per-operation overloads pass the operation to the same part that backs the no-argument
	 * count.
	 */
	public int getMutationCount(Operation operation) {
		return guardedMutationRuntimeRouteResult.getMutationCount(operation);
	}

	public int getAppliedMutationCount(Operation operation) {
		return stageResult.getAppliedMutationCount(operation);
	}

	public boolean hasMutations(Operation operation) {
		return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getMutationCount(operation));
	}

	public boolean hasAppliedMutations(Operation operation) {
		return XL16UBehaviorBackendRuntimeRouteRecords.hasCount(getAppliedMutationCount(operation));
	}

	/**
	 * Parity sets the guarded route's mutation count against the stage's applied count through
	 * countsMatch.
	 */
	public boolean commitStateApplicationStateTail5RuntimeBoundaryParityReady() {
		return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getMutationCount(),
			getAppliedMutationCount());
	}

	public boolean commitStateApplicationStateTail5RuntimeBoundaryParityReady(Operation operation) {
		return XL16UBehaviorBackendRuntimeRouteRecords.countsMatch(getMutationCount(operation),
			getAppliedMutationCount(operation));
	}

	/**
	 * The checks are short-circuit && in the order guarded route, stage, parity, so a route that
	 * is not ready skips the stage and count queries.
	 */
	public boolean readyForBehaviorBackendCommitStateApplicationStateTail5RuntimeRoute() {
		return guardedMutationRuntimeRouteResult
			.readyForBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRoute()
			&& stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail5()
			&& commitStateApplicationStateTail5RuntimeBoundaryParityReady();
	}

	public boolean readyForBehaviorBackendCommitStateApplicationStateTail5RuntimeRoute
		(Operation operation) {
		// This requires aggregate readiness first and then adds the stage's per-operation
		// readiness and per-operation parity. The guarded route's per-operation readiness is not
		// checked.
		return readyForBehaviorBackendCommitStateApplicationStateTail5RuntimeRoute()
			&& stageResult.readyForCommitAppMutationApplicationStateApplicationStateTail5
				(operation)
			&& commitStateApplicationStateTail5RuntimeBoundaryParityReady(operation);
	}

	/**
	 * A replacement selected upstream counts as consumed only when this route is ready.
	 */
	public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
		return readyForBehaviorBackendCommitStateApplicationStateTail5RuntimeRoute()
			&& hasSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	/**
	 * The path rests only on the aggregate readiness, never on a single operation.
	 */
	public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateTail5RuntimePath() {
		return XL16UBehaviorBackendRuntimeRouteRecords.pathForReady
			(readyForBehaviorBackendCommitStateApplicationStateTail5RuntimeRoute());
	}

	/**
	 * Any path other than AST_OWNED maps to COMPATIBILITY_SOURCE_FALLBACK.
	 */
	public Decision getDecision() {
		return selectBehaviorBackendCommitStateApplicationStateTail5RuntimePath() ==
			XL16UBackendCallSitePath.AST_OWNED ?
				Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_RUNTIME :
				Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/**
	 * The id is the prefix joined by a colon to the decision name, for example
	 * "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_RUNTIME_ROUTE:AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_RUNTIME".
	 */
	public String getDecisionId() {
		return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_TAIL5_RUNTIME_ROUTE:" +
			getDecision().name();
	}

	/**
	 * This flag is passed through from the guarded route and takes no part in readiness here.
	 */
	public boolean compactCommitAppStateTailClosed() {
		return guardedMutationRuntimeRouteResult.compactCommitAppStateTailClosed();
	}

	/**
	 * This is derived from the same path as getDecision, so the two stay consistent.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return XL16UBehaviorBackendRuntimeRouteRecords.requiresCompatibilitySourceFallback
			(selectBehaviorBackendCommitStateApplicationStateTail5RuntimePath());
	}
}
