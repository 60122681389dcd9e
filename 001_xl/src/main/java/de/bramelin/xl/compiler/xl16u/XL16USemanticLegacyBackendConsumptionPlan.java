/*
 * Joins a consumption bundle with the source-owned, expression-callable and metadata plans, and
 * fixes at construction whether backend consumption takes the AST-owned path or falls back to
 * compatibility source. Only the bundle feeds that decision; the three family plans are stored and
 * handed back unchanged. Counts and readiness flags are read from the bundle on each call, while
 * the decision stays as computed.
 */
package de.bramelin.xl.compiler.xl16u;

public final class XL16USemanticLegacyBackendConsumptionPlan {
  public enum Decision {
    AST_OWNED_SEMANTIC_LEGACY_BACKEND_CONSUMPTION,
    COMPATIBILITY_SOURCE_FALLBACK
  }

  private final XL16USemanticLegacyBackendConsumptionBundle consumptionBundle;
  private final XL16USourceOwnedLegacyBackendConsumptionPlan sourceOwnedPlan;
  private final XL16UExpressionCallableLegacyBackendConsumptionPlan expressionCallablePlan;
  private final XL16UMetadataLegacyBackendConsumptionPlan metadataPlan;
  private final Decision decision;

  static XL16USemanticLegacyBackendConsumptionPlan of(
      XL16USemanticLegacyBackendConsumptionBundle consumptionBundle,
      XL16USourceOwnedLegacyBackendConsumptionPlan sourceOwnedPlan,
      XL16UExpressionCallableLegacyBackendConsumptionPlan expressionCallablePlan,
      XL16UMetadataLegacyBackendConsumptionPlan metadataPlan) {
    return new XL16USemanticLegacyBackendConsumptionPlan(
        consumptionBundle,
        sourceOwnedPlan,
        expressionCallablePlan,
        metadataPlan);
  }

  private XL16USemanticLegacyBackendConsumptionPlan(
      XL16USemanticLegacyBackendConsumptionBundle consumptionBundle,
      XL16USourceOwnedLegacyBackendConsumptionPlan sourceOwnedPlan,
      XL16UExpressionCallableLegacyBackendConsumptionPlan expressionCallablePlan,
      XL16UMetadataLegacyBackendConsumptionPlan metadataPlan) {
    this.consumptionBundle = XL16UContracts.requireNotNull(consumptionBundle, "consumptionBundle");
    this.sourceOwnedPlan = XL16UContracts.requireNotNull(sourceOwnedPlan, "sourceOwnedPlan");
    this.expressionCallablePlan = XL16UContracts.requireNotNull(
        expressionCallablePlan,
        "expressionCallablePlan");
    this.metadataPlan = XL16UContracts.requireNotNull(metadataPlan, "metadataPlan");
    // Because && binds tighter than ?:, AST-owned consumption needs both a ready bundle and no
    // fallback demand: ready with no fallback gives AST_OWNED_SEMANTIC_LEGACY_BACKEND_CONSUMPTION,
    // while ready with fallback, or not ready at all, gives COMPATIBILITY_SOURCE_FALLBACK.
    this.decision = consumptionBundle.readyForSemanticLegacyBackendConsumption()
        && !consumptionBundle.requiresCompatibilitySourceFallback()
        ? Decision.AST_OWNED_SEMANTIC_LEGACY_BACKEND_CONSUMPTION
        : Decision.COMPATIBILITY_SOURCE_FALLBACK;
  }

  public XL16USemanticLegacyBackendConsumptionBundle getConsumptionBundle() {
    return consumptionBundle;
  }

  public XL16USourceOwnedLegacyBackendConsumptionPlan getSourceOwnedPlan() {
    return sourceOwnedPlan;
  }

  public XL16UExpressionCallableLegacyBackendConsumptionPlan getExpressionCallablePlan() {
    return expressionCallablePlan;
  }

  public XL16UMetadataLegacyBackendConsumptionPlan getMetadataPlan() {
    return metadataPlan;
  }

  public Decision getDecision() {
    return decision;
  }

  /**
   * Prefixes the enum name, e.g. "SEMANTIC_LEGACY_BACKEND:COMPATIBILITY_SOURCE_FALLBACK" for the
   * fallback decision.
   */
  public String getDecisionId() {
    return "SEMANTIC_LEGACY_BACKEND:" + decision.name();
  }

  public int getConsumedNodeCount() {
    return consumptionBundle.getConsumedNodeCount();
  }

  /**
   * Asks the bundle again instead of consulting decision, so this method and
   * requiresCompatibilitySourceFallback report the bundle's current answers, while decision holds
   * what the bundle said at construction.
   */
  public boolean readyForSemanticLegacyBackendConsumption() {
    return consumptionBundle.readyForSemanticLegacyBackendConsumption();
  }

  public boolean requiresCompatibilitySourceFallback() {
    return consumptionBundle.requiresCompatibilitySourceFallback();
  }

  /**
   * Both uses... methods compare against the stored decision, which is always one of the two
   * constants, so exactly one of them is true for any plan.
   */
  public boolean usesAstOwnedSemanticLegacyBackendConsumption() {
    return decision == Decision.AST_OWNED_SEMANTIC_LEGACY_BACKEND_CONSUMPTION;
  }

  public boolean usesCompatibilitySourceFallback() {
    return decision == Decision.COMPATIBILITY_SOURCE_FALLBACK;
  }
}
