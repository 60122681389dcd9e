/*
 * Bundles the mutation runtime route result with five state stage results (output, finalization,
 * commit intent, commit and gate) and decides whether the commit-state runtime takes the AST-owned
 * path or the compatibility source fallback. Each count getter reads one stage, and the parity
 * checks require those six counts to be equal, either overall or for one operation. Readiness
 * combines every stage's own readiness flag with overall parity. The path, Decision, decision id
 * and fallback flag all derive from that readiness and are recomputed on every call, because
 * nothing is cached. Instances come only from the static of factory and hold final fields.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendCommitStateRuntimeRouteResult {

	/**
	 * The two outcomes map one-to-one onto the two XL16UBackendCallSitePath values that
	 * getDecision compares against.
	 */
	enum Decision {
		AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_RUNTIME,
		COMPATIBILITY_SOURCE_FALLBACK
	}

	/**
	 * The only way to build an instance; the arguments pass straight to the private constructor in
	 * the same order.
	 */
	static XL16UBehaviorBackendCommitStateRuntimeRouteResult of (
			XL16UBehaviorBackendCommitMutationRuntimeRouteResult mutationRuntimeRouteResult,
			XL16UCommitAppMutationApplicationStateOutputResult stateOutputResult,
			XL16UCommitAppMutationApplicationStateFinalizationResult stateFinalizationResult,
			XL16UCommitAppMutationApplicationStateCommitIntentResult stateCommitIntentResult,
			XL16UCommitAppMutationApplicationStateCommitResult stateCommitResult,
			XL16UCommitAppMutationApplicationStateGateResult stateGateResult) {
		return new XL16UBehaviorBackendCommitStateRuntimeRouteResult (
			mutationRuntimeRouteResult,
			stateOutputResult,
			stateFinalizationResult,
			stateCommitIntentResult,
			stateCommitResult,
			stateGateResult);
	}

	/**
	 * Source of the applied mutation count, the selected call-site replacement and the compact
	 * tail flag; the five state results below supply the remaining counts.
	 */
	private final XL16UBehaviorBackendCommitMutationRuntimeRouteResult mutationRuntimeRouteResult;
	private final XL16UCommitAppMutationApplicationStateOutputResult stateOutputResult;
	private final XL16UCommitAppMutationApplicationStateFinalizationResult stateFinalizationResult;
	private final XL16UCommitAppMutationApplicationStateCommitIntentResult stateCommitIntentResult;
	private final XL16UCommitAppMutationApplicationStateCommitResult stateCommitResult;
	private final XL16UCommitAppMutationApplicationStateGateResult stateGateResult;

	/**
	 * Each argument is passed through XL16UContracts.requireNotNull with its own name, and the
	 * returned value is what gets stored, so later getters dereference these fields without
	 * further checks.
	 */
	private XL16UBehaviorBackendCommitStateRuntimeRouteResult (
			XL16UBehaviorBackendCommitMutationRuntimeRouteResult mutationRuntimeRouteResult,
			XL16UCommitAppMutationApplicationStateOutputResult stateOutputResult,
			XL16UCommitAppMutationApplicationStateFinalizationResult stateFinalizationResult,
			XL16UCommitAppMutationApplicationStateCommitIntentResult stateCommitIntentResult,
			XL16UCommitAppMutationApplicationStateCommitResult stateCommitResult,
			XL16UCommitAppMutationApplicationStateGateResult stateGateResult) {
		this.mutationRuntimeRouteResult = XL16UContracts.requireNotNull (
			mutationRuntimeRouteResult,
			"mutationRuntimeRouteResult");
		this.stateOutputResult = XL16UContracts.requireNotNull (
			stateOutputResult,
			"stateOutputResult");
		this.stateFinalizationResult = XL16UContracts.requireNotNull (
			stateFinalizationResult,
			"stateFinalizationResult");
		this.stateCommitIntentResult = XL16UContracts.requireNotNull (
			stateCommitIntentResult,
			"stateCommitIntentResult");
		this.stateCommitResult = XL16UContracts.requireNotNull (
			stateCommitResult,
			"stateCommitResult");
		this.stateGateResult = XL16UContracts.requireNotNull (
			stateGateResult,
			"stateGateResult");
	}

	public XL16UBehaviorBackendCommitMutationRuntimeRouteResult getMutationRuntimeRouteResult () {
		return mutationRuntimeRouteResult;
	}

	public XL16UCommitAppMutationApplicationStateOutputResult getStateOutputResult () {
		return stateOutputResult;
	}

	public XL16UCommitAppMutationApplicationStateFinalizationResult getStateFinalizationResult () {
		return stateFinalizationResult;
	}

	public XL16UCommitAppMutationApplicationStateCommitIntentResult getStateCommitIntentResult () {
		return stateCommitIntentResult;
	}

	public XL16UCommitAppMutationApplicationStateCommitResult getStateCommitResult () {
		return stateCommitResult;
	}

	public XL16UCommitAppMutationApplicationStateGateResult getStateGateResult () {
		return stateGateResult;
	}

	/**
	 * Delegates to the mutation runtime route result, so this value matches what the earlier route
	 * selected and is not chosen again here.
	 */
	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement () {
		return mutationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement ();
	}

	public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement () {
		return mutationRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement ();
	}

	public int getAppliedMutationCount () {
		return mutationRuntimeRouteResult.getAppliedMutationCount ();
	}

	public int getStateOutputCount () {
		return stateOutputResult.getOutputCount ();
	}

	public int getStateFinalizedOutputCount () {
		return stateFinalizationResult.getFinalizedOutputCount ();
	}

	public int getStateCommitIntentCount () {
		return stateCommitIntentResult.getCommitIntentCount ();
	}

	public int getStateCommittedMutationCount () {
		return stateCommitResult.getCommittedMutationCount ();
	}

	public int getStateGatedMutationCount () {
		return stateGateResult.getGatedMutationCount ();
	}

	/**
	 * The has* methods test for a count above zero, so a count of zero, or a negative count, reads
	 * as false.
	 */
	public boolean hasAppliedMutations () {
		return getAppliedMutationCount () > 0;
	}

	public boolean hasStateOutputs () {
		return getStateOutputCount () > 0;
	}

	public boolean hasStateFinalizedOutputs () {
		return getStateFinalizedOutputCount () > 0;
	}

	public boolean hasStateCommitIntents () {
		return getStateCommitIntentCount () > 0;
	}

	public boolean hasStateCommittedMutations () {
		return getStateCommittedMutationCount () > 0;
	}

	public boolean hasStateGatedMutations () {
		return getStateGatedMutationCount () > 0;
	}

	/**
	 * The per-operation overloads below forward the operation unchanged to the matching stage
	 * result; each stage does its own counting for that operation.
	 */
	public int getAppliedMutationCount (
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return mutationRuntimeRouteResult.getAppliedMutationCount (operation);
	}

	public int getStateOutputCount (
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return stateOutputResult.getOutputCount (operation);
	}

	public int getStateFinalizedOutputCount (
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return stateFinalizationResult.getFinalizedOutputCount (operation);
	}

	public int getStateCommitIntentCount (
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return stateCommitIntentResult.getCommitIntentCount (operation);
	}

	public int getStateCommittedMutationCount (
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return stateCommitResult.getCommittedMutationCount (operation);
	}

	public int getStateGatedMutationCount (
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return stateGateResult.getGatedMutationCount (operation);
	}

	public boolean hasAppliedMutations (
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getAppliedMutationCount (operation) > 0;
	}

	public boolean hasStateOutputs (
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getStateOutputCount (operation) > 0;
	}

	public boolean hasStateFinalizedOutputs (
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getStateFinalizedOutputCount (operation) > 0;
	}

	public boolean hasStateCommitIntents (
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getStateCommitIntentCount (operation) > 0;
	}

	public boolean hasStateCommittedMutations (
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getStateCommittedMutationCount (operation) > 0;
	}

	public boolean hasStateGatedMutations (
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getStateGatedMutationCount (operation) > 0;
	}

	/**
	 * The comparisons are chained pairwise, so they pass only when all six counts are equal. For
	 * example, applied 3, outputs 3, finalized 3, intents 3, committed 2 and gated 2 fails at the
	 * intent-to-committed step, and the route falls back.
	 */
	public boolean commitStateRuntimeBoundaryParityReady () {
		return getAppliedMutationCount () == getStateOutputCount ()
			&& getStateOutputCount () == getStateFinalizedOutputCount ()
			&& getStateFinalizedOutputCount () == getStateCommitIntentCount ()
			&& getStateCommitIntentCount () == getStateCommittedMutationCount ()
			&& getStateCommittedMutationCount () == getStateGatedMutationCount ();
	}

	/**
	 * Same chain of six counts as the overall check, limited to one operation; an operation can be
	 * in parity while the totals are not.
	 */
	public boolean commitStateRuntimeBoundaryParityReady (
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getAppliedMutationCount (operation) == getStateOutputCount (operation)
			&& getStateOutputCount (operation) == getStateFinalizedOutputCount (operation)
			&& getStateFinalizedOutputCount (operation) == getStateCommitIntentCount (operation)
			&& getStateCommitIntentCount (operation) == getStateCommittedMutationCount (operation)
			&& getStateCommittedMutationCount (operation) == getStateGatedMutationCount (operation);
	}

	/**
	 * Each stage must report itself ready, and the counts must also line up; ready stages with
	 * mismatched counts still yield false here.
	 */
	public boolean readyForBehaviorBackendCommitStateRuntimeRoute () {
		return mutationRuntimeRouteResult.readyForBehaviorBackendCommitMutationRuntimeRoute ()
			&& stateOutputResult.readyForCommitAppMutationApplicationStateOutput ()
			&& stateFinalizationResult.readyForCommitAppMutationApplicationStateFinalization ()
			&& stateCommitIntentResult.readyForCommitAppMutationApplicationStateCommitIntent ()
			&& stateCommitResult.readyForCommitAppMutationApplicationStateCommit ()
			&& stateGateResult.readyForCommitAppMutationApplicationStateGate ()
			&& commitStateRuntimeBoundaryParityReady ();
	}

	/**
	 * Begins with the overall readiness, so no operation counts as ready while the whole result is
	 * not. The mutation runtime route result is checked only through that overall call, because no
	 * per-operation readiness check on it appears here.
	 */
	public boolean readyForBehaviorBackendCommitStateRuntimeRoute (
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return readyForBehaviorBackendCommitStateRuntimeRoute ()
			&& stateOutputResult.readyForCommitAppMutationApplicationStateOutput (operation)
			&& stateFinalizationResult.readyForCommitAppMutationApplicationStateFinalization (operation)
			&& stateCommitIntentResult.readyForCommitAppMutationApplicationStateCommitIntent (operation)
			&& stateCommitResult.readyForCommitAppMutationApplicationStateCommit (operation)
			&& stateGateResult.readyForCommitAppMutationApplicationStateGate (operation)
			&& commitStateRuntimeBoundaryParityReady (operation);
	}

	/**
	 * A selected replacement counts as consumed only when this route is also ready; on the
	 * fallback path a selected replacement is reported as not consumed.
	 */
	public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement () {
		return readyForBehaviorBackendCommitStateRuntimeRoute ()
			&& hasSelectedSemanticAstBytecodeCallSiteReplacement ();
	}

	/**
	 * This is the single point where readiness turns into a path; getDecision and
	 * requiresCompatibilitySourceFallback both call it again rather than storing the result.
	 */
	public XL16UBackendCallSitePath selectBehaviorBackendCommitStateRuntimePath () {
		return readyForBehaviorBackendCommitStateRuntimeRoute ()
			? XL16UBackendCallSitePath.AST_OWNED
			: XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/**
	 * Since the path only has the two values produced above, anything other than AST_OWNED maps to
	 * the fallback decision.
	 */
	public Decision getDecision () {
		return selectBehaviorBackendCommitStateRuntimePath () == XL16UBackendCallSitePath.AST_OWNED
			? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_RUNTIME
			: Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/**
	 * For a result that is not ready this yields
	 * XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_RUNTIME_ROUTE:COMPATIBILITY_SOURCE_FALLBACK; the prefix
	 * keeps ids from different route results apart.
	 */
	public String getDecisionId () {
		return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_RUNTIME_ROUTE:" + getDecision ().name ();
	}

	/**
	 * Forwarded from the mutation runtime route result and not part of readiness, so it can be
	 * true on either path.
	 */
	public boolean compactCommitAppStateTailClosed () {
		return mutationRuntimeRouteResult.compactCommitAppStateTailClosed ();
	}

	/**
	 * Always the opposite of a ready result, since the path is AST-owned exactly when readiness
	 * holds.
	 */
	public boolean requiresCompatibilitySourceFallback () {
		return selectBehaviorBackendCommitStateRuntimePath () == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}
}
