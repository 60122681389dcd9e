/*
 * Wraps a consumption plan and reports on it: decision, readiness and fallback pass through to the
 * plan, while per-family counts, presence checks and emptiness are read from the plan's
 * consumption bundle. The only value it computes itself is how many node families are present.
 */
package de.bramelin.xl.compiler.xl16u;

public final class XL16USemanticLegacyBackendConsumptionSummary {
  private final XL16USemanticLegacyBackendConsumptionPlan plan;

  /**
   * The constructor is private, so this is the only way to build a summary; plan goes through
   * requireNotNull there.
   */
  static XL16USemanticLegacyBackendConsumptionSummary fromPlan(
      XL16USemanticLegacyBackendConsumptionPlan plan) {
    return new XL16USemanticLegacyBackendConsumptionSummary(plan);
  }

  private XL16USemanticLegacyBackendConsumptionSummary(
      XL16USemanticLegacyBackendConsumptionPlan plan) {
    this.plan = XL16UContracts.requireNotNull(plan, "plan");
  }

  public XL16USemanticLegacyBackendConsumptionPlan getPlan() {
    return plan;
  }

  public XL16USemanticLegacyBackendConsumptionBundle getConsumptionBundle() {
    return plan.getConsumptionBundle();
  }

  /**
   * The total goes through plan.getConsumedNodeCount, which reads the same bundle that the
   * per-family methods below use.
   */
  public int getConsumedNodeCount() {
    return plan.getConsumedNodeCount();
  }

  public int getSourceOwnedConsumedNodeCount() {
    return getConsumptionBundle().getSourceOwnedConsumedNodeCount();
  }

  public int getExpressionCallableConsumedNodeCount() {
    return getConsumptionBundle().getExpressionCallableConsumedNodeCount();
  }

  public int getMetadataConsumedNodeCount() {
    return getConsumptionBundle().getMetadataConsumedNodeCount();
  }

  /**
   * Adds one for each family that has consumed nodes, so the result runs from 0 to 3; e.g.
   * source-owned and metadata nodes present but no expression-callable ones give 2. Presence comes
   * from the bundle's has... methods, not from the counts.
   */
  public int getConsumedFamilyCount() {
    int count = 0;
    if (hasSourceOwnedConsumedNodes()) {
      count++;
    }
    if (hasExpressionCallableConsumedNodes()) {
      count++;
    }
    if (hasMetadataConsumedNodes()) {
      count++;
    }
    return count;
  }

  public XL16USemanticLegacyBackendConsumptionPlan.Decision getDecision() {
    return plan.getDecision();
  }

  public String getDecisionId() {
    return plan.getDecisionId();
  }

  public boolean hasSourceOwnedConsumedNodes() {
    return getConsumptionBundle().hasSourceOwnedConsumedNodes();
  }

  public boolean hasExpressionCallableConsumedNodes() {
    return getConsumptionBundle().hasExpressionCallableConsumedNodes();
  }

  public boolean hasMetadataConsumedNodes() {
    return getConsumptionBundle().hasMetadataConsumedNodes();
  }

  public boolean isEmpty() {
    return getConsumptionBundle().isEmpty();
  }

  public boolean readyForSemanticLegacyBackendConsumption() {
    return plan.readyForSemanticLegacyBackendConsumption();
  }

  public boolean usesAstOwnedSemanticLegacyBackendConsumption() {
    return plan.usesAstOwnedSemanticLegacyBackendConsumption();
  }

  public boolean usesCompatibilitySourceFallback() {
    return plan.usesCompatibilitySourceFallback();
  }

  public boolean requiresCompatibilitySourceFallback() {
    return plan.requiresCompatibilitySourceFallback();
  }
}
