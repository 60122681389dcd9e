/*
 * Combines three stage results of the commit-state application-state runtime route: a mutation
 * runtime route result, an output result and a finalization result. From them it decides whether
 * the route takes the AST-owned call-site path or the compatibility source fallback. Count and
 * readiness queries mostly delegate to one of the three inputs. The parity checks require applied
 * mutations, outputs and finalized outputs to be equal in number, in total or per operation. The
 * path, the Decision constant and the decision id are all derived from
 * readyForBehaviorBackendCommitStateApplicationStateRuntimeRoute on each call, so nothing is
 * cached.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

/**
 * Fields are final and set once; every query below recomputes its answer from the three wrapped
 * results on each call.
 */
final class XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult {
    /**
     * Two-way outcome mirroring the path: the first constant pairs with AST_OWNED, the second with
     * COMPATIBILITY_SOURCE_FALLBACK.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_RUNTIME,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    /**
     * Upstream route result; it supplies the selected call-site replacement, the applied mutation
     * counts and the compactCommitAppStateTailClosed flag.
     */
    private final XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult mutationRuntimeRouteResult;
    /**
     * Source of output counts, in total and per operation, and of output-stage readiness.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateOutputResult outputResult;
    /**
     * Source of finalized output counts and finalization-stage readiness.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult finalizationResult;

    /**
     * Only way to build an instance, since the constructor is private; the arguments are passed
     * straight through in the same order.
     */
    static XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult of(
            XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult mutationRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateOutputResult outputResult,
            XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult finalizationResult) {
        return new XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult(
                mutationRuntimeRouteResult, outputResult, finalizationResult);
    }

    /**
     * Each argument goes through XL16UContracts.requireNotNull, labelled with its parameter name.
     */
    private XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult(
            XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult mutationRuntimeRouteResult,
            XL16UCommitAppMutationApplicationStateApplicationStateOutputResult outputResult,
            XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult finalizationResult) {
        this.mutationRuntimeRouteResult = XL16UContracts.requireNotNull(
                mutationRuntimeRouteResult, "mutationRuntimeRouteResult");
        this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
        this.finalizationResult = XL16UContracts.requireNotNull(
                finalizationResult, "finalizationResult");
    }

    public XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult getMutationRuntimeRouteResult() {
        return mutationRuntimeRouteResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateOutputResult getOutputResult() {
        return outputResult;
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateFinalizationResult getFinalizationResult() {
        return finalizationResult;
    }

    /**
     * The replacement comes from the mutation route result; this class forwards it without
     * inspecting it.
     */
    public AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return mutationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return mutationRuntimeRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public int getAppliedMutationCount() {
        return mutationRuntimeRouteResult.getAppliedMutationCount();
    }

    public int getOutputCount() {
        return outputResult.getOutputCount();
    }

    public int getFinalizedOutputCount() {
        return finalizationResult.getFinalizedOutputCount();
    }

    /**
     * The has-methods count a stage as present only for a strictly positive count, so zero gives
     * false.
     */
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
     * Per-operation overloads forward the operation unchanged to the matching input; this class
     * does not check it.
     */
    public int getAppliedMutationCount(Operation operation) {
        return mutationRuntimeRouteResult.getAppliedMutationCount(operation);
    }

    public int getOutputCount(Operation operation) {
        return outputResult.getOutputCount(operation);
    }

    public int getFinalizedOutputCount(Operation operation) {
        return finalizationResult.getFinalizedOutputCount(operation);
    }

    public boolean hasAppliedMutations(Operation operation) {
        return getAppliedMutationCount(operation) > 0;
    }

    public boolean hasOutputs(Operation operation) {
        return getOutputCount(operation) > 0;
    }

    public boolean hasFinalizedOutputs(Operation operation) {
        return getFinalizedOutputCount(operation) > 0;
    }

    /**
     * All three totals must be equal. For example, 3 applied mutations, 3 outputs and 2 finalized
     * outputs fail, while 0, 0 and 0 pass, so an empty route counts as being in parity.
     */
    public boolean commitStateApplicationStateRuntimeBoundaryParityReady() {
        return getAppliedMutationCount() == getOutputCount()
                && getOutputCount() == getFinalizedOutputCount();
    }

    /**
     * Same three-way equality for one operation; the overall check compares only totals, so it
     * cannot see one operation's counts differing while the totals still match.
     */
    public boolean commitStateApplicationStateRuntimeBoundaryParityReady(
            Operation operation) {
        return getAppliedMutationCount(operation) == getOutputCount(operation)
                && getOutputCount(operation) == getFinalizedOutputCount(operation);
    }

    /**
     * All three input stages must report ready and the totals must be in parity; the && chain
     * stops at the first false, so later checks are skipped once one fails.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateRuntimeRoute() {
        return mutationRuntimeRouteResult
                .readyForBehaviorBackendCommitStateApplicationMutationRuntimeRoute()
                && outputResult.readyForCommitAppMutationApplicationStateApplicationStateOutput()
                && finalizationResult
                .readyForCommitAppMutationApplicationStateApplicationStateFinalization()
                && commitStateApplicationStateRuntimeBoundaryParityReady();
    }

    /**
     * Starts from the overall readiness, then adds output and finalization readiness for the given
     * operation plus per-operation parity; the mutation route result is consulted only through the
     * overall check.
     */
    public boolean readyForBehaviorBackendCommitStateApplicationStateRuntimeRoute(
            Operation operation) {
        return readyForBehaviorBackendCommitStateApplicationStateRuntimeRoute()
                && outputResult.readyForCommitAppMutationApplicationStateApplicationStateOutput(
                operation)
                && finalizationResult
                .readyForCommitAppMutationApplicationStateApplicationStateFinalization(
                        operation)
                && commitStateApplicationStateRuntimeBoundaryParityReady(operation);
    }

    /**
     * True only when the route is ready and a replacement was selected; a ready route without a
     * replacement gives false.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendCommitStateApplicationStateRuntimeRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * The single place where readiness becomes a path; getDecision and
     * requiresCompatibilitySourceFallback both derive from it, so changing this condition changes
     * all three answers.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendCommitStateApplicationStateRuntimePath() {
        return readyForBehaviorBackendCommitStateApplicationStateRuntimeRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Maps the chosen path onto this class's own enum; for example, failed parity yields
     * COMPATIBILITY_SOURCE_FALLBACK.
     */
    public Decision getDecision() {
        return selectBehaviorBackendCommitStateApplicationStateRuntimePath()
                == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_RUNTIME
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Appends the decision constant name to a fixed route label. A route that is not ready gives
     * XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_RUNTIME_ROUTE:COMPATIBILITY_SOURCE_FALLBACK.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_COMMIT_STATE_APPLICATION_STATE_RUNTIME_ROUTE:"
                + getDecision().name();
    }

    /**
     * Delegated to the mutation route result alone; the output and finalization results play no
     * part in it.
     */
    public boolean compactCommitAppStateTailClosed() {
        return mutationRuntimeRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * Exactly the negation of choosing the AST-owned path, because the select method returns only
     * those two values.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendCommitStateApplicationStateRuntimePath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
