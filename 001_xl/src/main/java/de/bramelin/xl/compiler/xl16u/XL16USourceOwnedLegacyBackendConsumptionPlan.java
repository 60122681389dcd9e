/*
 * Turns a backend consumption result into a single decision between consuming AST-owned nodes in
 * the legacy backend and falling back to compatibility source. The decision is taken once, in the
 * constructor. The other queries delegate to the result on each call, so only the decision is
 * fixed when the plan is built.
 */
package de.bramelin.xl.compiler.xl16u;

public final class XL16USourceOwnedLegacyBackendConsumptionPlan {
    public enum Decision {
        AST_OWNED_LEGACY_BACKEND_CONSUMPTION,
        COMPATIBILITY_SOURCE_FALLBACK
    }

    private final XL16USourceOwnedLegacyBackendConsumptionResult consumptionResult;
    private final Decision decision;

    /**
     * Package-private, and the constructor is private, so plans are only made inside this package,
     * for example through the result's toConsumptionPlan.
     */
    static XL16USourceOwnedLegacyBackendConsumptionPlan fromConsumptionResult(
            XL16USourceOwnedLegacyBackendConsumptionResult consumptionResult) {
        return new XL16USourceOwnedLegacyBackendConsumptionPlan(consumptionResult);
    }

    private XL16USourceOwnedLegacyBackendConsumptionPlan(
            XL16USourceOwnedLegacyBackendConsumptionResult consumptionResult) {
        this.consumptionResult = XL16UContracts.requireNotNull(consumptionResult, "consumptionResult");
        // The AST-owned path needs the result to be ready and not to ask for fallback. Every other
        // combination picks the fallback, so the field always holds one of the two constants.
        this.decision = consumptionResult.readyForLegacyBackendConsumption()
                && !consumptionResult.requiresCompatibilitySourceFallback()
                        ? Decision.AST_OWNED_LEGACY_BACKEND_CONSUMPTION
                        : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    public XL16USourceOwnedLegacyBackendConsumptionResult getConsumptionResult() {
        return consumptionResult;
    }

    public XL16USourceOwnedLegacyCodeGenerationBoundaryResult getBoundaryResult() {
        return consumptionResult.getBoundaryResult();
    }

    public Decision getDecision() {
        return decision;
    }

    /**
     * Prefixes the constant name, e.g. SOURCE_OWNED_LEGACY_BACKEND:COMPATIBILITY_SOURCE_FALLBACK
     * for the fallback decision.
     */
    public String getDecisionId() {
        return "SOURCE_OWNED_LEGACY_BACKEND:" + decision.name();
    }

    public int getConsumedNodeCount() {
        return consumptionResult.getConsumedNodeCount();
    }

    public int getDeclarationNodeCount() {
        return consumptionResult.getDeclarationNodeCount();
    }

    public int getStatementNodeCount() {
        return consumptionResult.getStatementNodeCount();
    }

    public boolean consumedAllBoundaryNodes() {
        return consumptionResult.consumedAllBoundaryNodes();
    }

    public boolean readyForLegacyBackendConsumption() {
        return consumptionResult.readyForLegacyBackendConsumption();
    }

    /**
     * Unlike usesCompatibilitySourceFallback, which reports the stored decision, this asks the
     * result again on each call.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return consumptionResult.requiresCompatibilitySourceFallback();
    }

    public boolean usesAstOwnedLegacyBackendConsumption() {
        return decision == Decision.AST_OWNED_LEGACY_BACKEND_CONSUMPTION;
    }

    public boolean usesCompatibilitySourceFallback() {
        return decision == Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }
}
