/*
 * Holds the outcome of the behavior backend state-mutation step and decides whether that step may
 * use the AST-owned call-site path. It chains a payload-delivery route result with four stage
 * results: mutation boundary, application, output and finalization. Counts, the selected call-site
 * replacement and the tail-closed flag are read from those results, never stored here. The step is
 * ready only when every wrapped result reports ready and the five stage counts are equal, so each
 * delivered payload is tracked through every stage. The path, the decision, the decision id and
 * the fallback flag all come from that single check. The commit route result wraps this class and
 * reuses its finalized-output count and readiness.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendStateMutationRouteResult {

    /**
     * Upstream route: source of delivered-payload counts, the selected call-site replacement and
     * the tail-closed flag.
     */
    private final XL16UBehaviorBackendPayloadDeliveryRouteResult payloadDeliveryRouteResult;
    private final
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
                    stateMutationBoundaryResult;
    /**
     * Field and getter say stage while the type says application; it supplies the applied-mutation
     * counts.
     */
    private final
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult
                    stateMutationStageResult;
    private final
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult
                    stateMutationOutputResult;
    /**
     * Last stage here; its finalized-output count is what the commit route compares against commit
     * intents.
     */
    private final
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult
                    stateMutationFinalizationResult;

    /**
     * Private so that instances come only from of; each part goes through
     * XL16UContracts.requireNotNull before it is stored.
     */
    private XL16UBehaviorBackendStateMutationRouteResult(
            XL16UBehaviorBackendPayloadDeliveryRouteResult payloadDeliveryRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
                    stateMutationBoundaryResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult
                    stateMutationStageResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult
                    stateMutationOutputResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult
                    stateMutationFinalizationResult) {
        this.payloadDeliveryRouteResult = XL16UContracts.requireNotNull(payloadDeliveryRouteResult,
                "payloadDeliveryRouteResult");
        this.stateMutationBoundaryResult = XL16UContracts.requireNotNull(stateMutationBoundaryResult,
                "stateMutationBoundaryResult");
        this.stateMutationStageResult = XL16UContracts.requireNotNull(stateMutationStageResult,
                "stateMutationStageResult");
        this.stateMutationOutputResult = XL16UContracts.requireNotNull(stateMutationOutputResult,
                "stateMutationOutputResult");
        this.stateMutationFinalizationResult = XL16UContracts.requireNotNull(
                stateMutationFinalizationResult, "stateMutationFinalizationResult");
    }

    static XL16UBehaviorBackendStateMutationRouteResult of(
            XL16UBehaviorBackendPayloadDeliveryRouteResult payloadDeliveryRouteResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
                    stateMutationBoundaryResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult
                    stateMutationStageResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult
                    stateMutationOutputResult,
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult
                    stateMutationFinalizationResult) {
        return new XL16UBehaviorBackendStateMutationRouteResult(payloadDeliveryRouteResult,
                stateMutationBoundaryResult, stateMutationStageResult, stateMutationOutputResult,
                stateMutationFinalizationResult);
    }

    public XL16UBehaviorBackendPayloadDeliveryRouteResult getPayloadDeliveryRouteResult() {
        return payloadDeliveryRouteResult;
    }

    public
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult
                    getStateMutationBoundaryResult() {
        return stateMutationBoundaryResult;
    }

    public
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult
                    getStateMutationStageResult() {
        return stateMutationStageResult;
    }

    public
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult
                    getStateMutationOutputResult() {
        return stateMutationOutputResult;
    }

    public
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult
                    getStateMutationFinalizationResult() {
        return stateMutationFinalizationResult;
    }

    /**
     * Not produced here: passed straight through from the payload-delivery route.
     */
    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return payloadDeliveryRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return payloadDeliveryRouteResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Each count getter reads one wrapped result, in pipeline order: delivered, boundary records,
     * applied, outputs, finalized.
     */
    public int getDeliveredPayloadCount() {
        return payloadDeliveryRouteResult.getDeliveredPayloadCount();
    }

    public int getMutationBoundaryRecordCount() {
        return stateMutationBoundaryResult.getMutationBoundaryRecordCount();
    }

    public int getAppliedStateMutationCount() {
        return stateMutationStageResult.getAppliedStateMutationCount();
    }

    public int getOutputCount() {
        return stateMutationOutputResult.getOutputCount();
    }

    public int getFinalizedOutputCount() {
        return stateMutationFinalizationResult.getFinalizedOutputCount();
    }

    /**
     * Each has-check is true only for a count of at least one; zero gives false.
     */
    public boolean hasDeliveredPayloads() {
        return getDeliveredPayloadCount() > 0;
    }

    public boolean hasMutationBoundaryRecords() {
        return getMutationBoundaryRecordCount() > 0;
    }

    public boolean hasAppliedStateMutations() {
        return getAppliedStateMutationCount() > 0;
    }

    public boolean hasOutputs() {
        return getOutputCount() > 0;
    }

    public boolean hasFinalizedOutputs() {
        return getFinalizedOutputCount() > 0;
    }

    /**
     * Per-operation overloads delegate to the same wrapped results with the given operation,
     * mirroring the totals above.
     */
    public int getDeliveredPayloadCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return payloadDeliveryRouteResult.getDeliveredPayloadCount(operation);
    }

    public int getMutationBoundaryRecordCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stateMutationBoundaryResult.getMutationBoundaryRecordCount(operation);
    }

    public int getAppliedStateMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stateMutationStageResult.getAppliedStateMutationCount(operation);
    }

    public int getOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stateMutationOutputResult.getOutputCount(operation);
    }

    public int getFinalizedOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return stateMutationFinalizationResult.getFinalizedOutputCount(operation);
    }

    public boolean hasDeliveredPayloads(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getDeliveredPayloadCount(operation) > 0;
    }

    public boolean hasMutationBoundaryRecords(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getMutationBoundaryRecordCount(operation) > 0;
    }

    public boolean hasAppliedStateMutations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getAppliedStateMutationCount(operation) > 0;
    }

    public boolean hasOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getOutputCount(operation) > 0;
    }

    public boolean hasFinalizedOutputs(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getFinalizedOutputCount(operation) > 0;
    }

    /**
     * Adjacent stages are compared pairwise, so the whole chain must hold one value. For example,
     * 4 delivered, 4 boundary records, 4 applied, 3 outputs and 3 finalized fails at applied
     * against outputs. All five at zero passes.
     */
    public boolean stateMutationBoundaryParityReady() {
        return getDeliveredPayloadCount() == getMutationBoundaryRecordCount()
                && getMutationBoundaryRecordCount() == getAppliedStateMutationCount()
                && getAppliedStateMutationCount() == getOutputCount()
                && getOutputCount() == getFinalizedOutputCount();
    }

    /**
     * Same five-way chain, but over the counts for the given operation only, so totals can match
     * while one operation's counts do not.
     */
    public boolean stateMutationBoundaryParityReady(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getDeliveredPayloadCount(operation) == getMutationBoundaryRecordCount(operation)
                && getMutationBoundaryRecordCount(operation) == getAppliedStateMutationCount(operation)
                && getAppliedStateMutationCount(operation) == getOutputCount(operation)
                && getOutputCount(operation) == getFinalizedOutputCount(operation);
    }

    /**
     * Short-circuits from the upstream route down through each stage in pipeline order. Parity is
     * checked only after every wrapped result reports ready.
     */
    public boolean readyForBehaviorBackendStateMutationRoute() {
        return payloadDeliveryRouteResult.readyForBehaviorBackendPayloadDeliveryRoute()
                && stateMutationBoundaryResult.readyForGuardedLegacyBackendStateMutation()
                && stateMutationStageResult.readyForGuardedLegacyBackendStateMutationStage()
                && stateMutationOutputResult.readyForGuardedLegacyBackendStateMutationOutput()
                && stateMutationFinalizationResult.readyForGuardedLegacyBackendStateMutationFinalization()
                && stateMutationBoundaryParityReady();
    }

    /**
     * Needs overall readiness first, then per-operation readiness of the four stage results and
     * per-operation parity. The payload-delivery route is not asked about the operation, but its
     * per-operation delivered count still enters through the parity chain.
     */
    public boolean readyForBehaviorBackendStateMutationRoute(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return readyForBehaviorBackendStateMutationRoute()
                && stateMutationBoundaryResult.readyForGuardedLegacyBackendStateMutation(operation)
                && stateMutationStageResult.readyForGuardedLegacyBackendStateMutationStage(operation)
                && stateMutationOutputResult.readyForGuardedLegacyBackendStateMutationOutput(operation)
                && stateMutationFinalizationResult
                        .readyForGuardedLegacyBackendStateMutationFinalization(operation)
                && stateMutationBoundaryParityReady(operation);
    }

    /**
     * Ready alone is not enough: with no selected replacement this stays false even when the
     * AST-owned path is chosen.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return readyForBehaviorBackendStateMutationRoute()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Any failing stage or any count mismatch sends the state-mutation step to the compatibility
     * source path.
     */
    public XL16UBackendCallSitePath selectBehaviorBackendStateMutationPath() {
        return readyForBehaviorBackendStateMutationRoute()
                ? XL16UBackendCallSitePath.AST_OWNED
                : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public Decision getDecision() {
        return selectBehaviorBackendStateMutationPath() == XL16UBackendCallSitePath.AST_OWNED
                ? Decision.AST_OWNED_BEHAVIOR_BACKEND_STATE_MUTATION
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Yields, for example,
     * XL16U_BEHAVIOR_BACKEND_STATE_MUTATION_ROUTE:AST_OWNED_BEHAVIOR_BACKEND_STATE_MUTATION when
     * readiness holds.
     */
    public String getDecisionId() {
        return "XL16U_BEHAVIOR_BACKEND_STATE_MUTATION_ROUTE:" + getDecision().name();
    }

    /**
     * Read from the payload-delivery route; it plays no part in readiness or path selection.
     */
    public boolean compactCommitAppStateTailClosed() {
        return payloadDeliveryRouteResult.compactCommitAppStateTailClosed();
    }

    /**
     * True exactly when readyForBehaviorBackendStateMutationRoute() is false.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return selectBehaviorBackendStateMutationPath()
                == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * Only two outcomes, mapped one-to-one onto the two XL16UBackendCallSitePath values that the
     * path selector returns.
     */
    enum Decision {
        AST_OWNED_BEHAVIOR_BACKEND_STATE_MUTATION,
        COMPATIBILITY_SOURCE_FALLBACK
    }
}
