/*
 * Derives a final two-way decision from a legacy backend consumption result. The result is used to
 * consume metadata through the AST-owned legacy backend or fall back to compatibility source. The
 * decision is fixed at construction, and the count and readiness getters forward to the wrapped
 * result. The decision can differ from the raw fallback flag, which
 * requiresCompatibilitySourceFallback passes through unchanged.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Final legacy-backend consumption decision for metadata slices.
 */
final class XL16UMetadataLegacyBackendConsumptionPlan {

    private final XL16UMetadataLegacyBackendConsumptionResult consumptionResult;
    /**
     * Computed once, so later changes in what the result reports do not change it.
     */
    private final Decision decision;

    enum Decision {

        AST_OWNED_LEGACY_BACKEND_CONSUMPTION,
        COMPATIBILITY_SOURCE_FALLBACK

    }

    static XL16UMetadataLegacyBackendConsumptionPlan fromConsumptionResult(
            XL16UMetadataLegacyBackendConsumptionResult consumptionResult) {
        return new XL16UMetadataLegacyBackendConsumptionPlan(consumptionResult);
    }

    private XL16UMetadataLegacyBackendConsumptionPlan(
            XL16UMetadataLegacyBackendConsumptionResult consumptionResult) {
        this.consumptionResult = XL16UContracts.requireNotNull(
                consumptionResult,
                "consumptionResult");
        // AST_OWNED is chosen only when the result is ready and asks for no fallback. Ready with
        // fallback gives COMPATIBILITY_SOURCE_FALLBACK, and so does not ready without fallback.
        this.decision = consumptionResult.readyForLegacyBackendConsumption()
                && !consumptionResult.requiresCompatibilitySourceFallback()
                ? Decision.AST_OWNED_LEGACY_BACKEND_CONSUMPTION
                : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public XL16UMetadataLegacyBackendConsumptionResult getConsumptionResult() {
        return consumptionResult;
    }

    public XL16UMetadataLegacyCodeGenerationBoundaryResult getBoundaryResult() {
        return consumptionResult.getBoundaryResult();
    }

    public Decision getDecision() {
        return decision;
    }

    /**
     * Prefixes the enum constant name, for example
     * METADATA_LEGACY_BACKEND:COMPATIBILITY_SOURCE_FALLBACK.
     */
    public String getDecisionId() {
        return "METADATA_LEGACY_BACKEND:" + decision.name();
    }

    public int getConsumedNodeCount() {
        return consumptionResult.getConsumedNodeCount();
    }

    public int getSymbolNodeCount() {
        return consumptionResult.getSymbolNodeCount();
    }

    public int getAliasNodeCount() {
        return consumptionResult.getAliasNodeCount();
    }

    public boolean consumedAllBoundaryNodes() {
        return consumptionResult.consumedAllBoundaryNodes();
    }

    public boolean readyForLegacyBackendConsumption() {
        return consumptionResult.readyForLegacyBackendConsumption();
    }

    /**
     * This is the raw flag from the result; it can be false while usesCompatibilitySourceFallback
     * is true, when the result is not ready.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return consumptionResult.requiresCompatibilitySourceFallback();
    }

    public boolean usesAstOwnedLegacyBackendConsumption() {
        return decision == Decision.AST_OWNED_LEGACY_BACKEND_CONSUMPTION;
    }

    /**
     * Follows the decision, so it is true whenever AST-owned consumption was not chosen.
     */
    public boolean usesCompatibilitySourceFallback() {
        return decision == Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

}
