/*
 * Pairs a behavior code-generation result with a call-site replacement result, and reads the
 * selected semantic AST bytecode call-site replacement from the latter once, at construction. The
 * readiness queries forward to the two wrapped results. The link counts as made only when both
 * results report ready and a selected replacement is present. The two compact-commit tail queries
 * and the fallback flag all derive from that single link condition, so the fallback flag is always
 * its exact negation.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorCodegenSelectedCallSiteLinkResult {

    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult behaviorCodeGenerationResult;
    private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult;
    /**
     * Taken from the call-site result in the constructor and may be null, which
     * hasSelectedSemanticAstBytecodeCallSiteReplacement reports.
     */
    private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedSemanticAstBytecodeCallSiteReplacement;

    static XL16UBehaviorCodegenSelectedCallSiteLinkResult of(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult behaviorCodeGenerationResult,
            final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult) {
        return new XL16UBehaviorCodegenSelectedCallSiteLinkResult(
                behaviorCodeGenerationResult, callSiteReplacementResult);
    }

    private XL16UBehaviorCodegenSelectedCallSiteLinkResult(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult behaviorCodeGenerationResult,
            final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult) {
        this.behaviorCodeGenerationResult = XL16UContracts.requireNotNull(
                behaviorCodeGenerationResult, "behaviorCodeGenerationResult");
        this.callSiteReplacementResult = XL16UContracts.requireNotNull(
                callSiteReplacementResult, "callSiteReplacementResult");
        // This runs after both arguments have gone through requireNotNull, so the getter is called
        // only on a checked argument.
        this.selectedSemanticAstBytecodeCallSiteReplacement =
                callSiteReplacementResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult getBehaviorCodeGenerationResult() {
        return behaviorCodeGenerationResult;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult getCallSiteReplacementResult() {
        return callSiteReplacementResult;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return selectedSemanticAstBytecodeCallSiteReplacement;
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return selectedSemanticAstBytecodeCallSiteReplacement != null;
    }

    public boolean behaviorCodeGenerationReady() {
        return behaviorCodeGenerationResult.readyForBehaviorCodeGenerationResult();
    }

    public boolean selectedSemanticAstBytecodeCallSiteReady() {
        return callSiteReplacementResult.readyForSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Short-circuits from left to right, so the call-site result is not queried when behavior code
     * generation is not ready. Example: both results ready but no selected replacement gives
     * false.
     */
    public boolean linkedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return behaviorCodeGenerationReady()
                && selectedSemanticAstBytecodeCallSiteReady()
                && hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * Returns the link condition unchanged, and compactCommitAppAdapterStateTailClosed chains to
     * this method, so the two tail queries always agree.
     */
    public boolean compactCommitAppStateTailClosed() {
        return linkedSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean compactCommitAppAdapterStateTailClosed() {
        return compactCommitAppStateTailClosed();
    }

    /**
     * True whenever any of the three link conditions fails, for example when both results are
     * ready but nothing was selected.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return !linkedSelectedSemanticAstBytecodeCallSiteReplacement();
    }
}
