/*
 * Gives access to a consumption summary and, through it, to the plan, the decision, the counts and
 * the consumed node lists of each family. It holds only the summary; the decision and count
 * getters forward to it, while node lists and first nodes go from the summary to the consumption
 * bundle and then to that family's consumption result. Nothing is cached, so each call walks that
 * chain again.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

public final class XL16USemanticLegacyBackendConsumptionRoute {
  private final XL16USemanticLegacyBackendConsumptionSummary summary;

  static XL16USemanticLegacyBackendConsumptionRoute fromSummary(
      XL16USemanticLegacyBackendConsumptionSummary summary) {
    return new XL16USemanticLegacyBackendConsumptionRoute(summary);
  }

  private XL16USemanticLegacyBackendConsumptionRoute(
      XL16USemanticLegacyBackendConsumptionSummary summary) {
    // The constructor is private, so fromSummary is the only way to build a route.
    this.summary = XL16UContracts.requireNotNull(summary, "summary");
  }

  public XL16USemanticLegacyBackendConsumptionSummary getSummary() {
    return summary;
  }

  public XL16USemanticLegacyBackendConsumptionPlan getPlan() {
    return summary.getPlan();
  }

  public XL16USemanticLegacyBackendConsumptionPlan.Decision getDecision() {
    return summary.getDecision();
  }

  public String getDecisionId() {
    return summary.getDecisionId();
  }

  public int getConsumedNodeCount() {
    return summary.getConsumedNodeCount();
  }

  public int getSourceOwnedConsumedNodeCount() {
    return summary.getSourceOwnedConsumedNodeCount();
  }

  public int getExpressionCallableConsumedNodeCount() {
    return summary.getExpressionCallableConsumedNodeCount();
  }

  public int getMetadataConsumedNodeCount() {
    return summary.getMetadataConsumedNodeCount();
  }

  public int getConsumedFamilyCount() {
    return summary.getConsumedFamilyCount();
  }

  /**
   * Reads the nodes from the bundle's source-owned consumption result; the two methods below do
   * the same for the expression-callable and metadata results, and each returns the list as the
   * result gives it.
   */
  public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
      getSourceOwnedConsumedNodes() {
    return summary.getConsumptionBundle()
        .getSourceOwnedConsumptionResult()
        .getConsumedNodes();
  }

  public List<XL16UExpressionCallableLegacyBackendConsumptionResult.ConsumedBoundaryNode>
      getExpressionCallableConsumedNodes() {
    return summary.getConsumptionBundle()
        .getExpressionCallableConsumptionResult()
        .getConsumedNodes();
  }

  public List<XL16UMetadataLegacyBackendConsumptionResult.ConsumedBoundaryNode>
      getMetadataConsumedNodes() {
    return summary.getConsumptionBundle()
        .getMetadataConsumptionResult()
        .getConsumedNodes();
  }

  /**
   * The first-node getters follow the same path and return the result's first consumed node
   * unchanged, whatever the result yields for an empty family.
   */
  public XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode
      getFirstSourceOwnedConsumedNode() {
    return summary.getConsumptionBundle()
        .getSourceOwnedConsumptionResult()
        .getFirstConsumedNode();
  }

  public XL16UExpressionCallableLegacyBackendConsumptionResult.ConsumedBoundaryNode
      getFirstExpressionCallableConsumedNode() {
    return summary.getConsumptionBundle()
        .getExpressionCallableConsumptionResult()
        .getFirstConsumedNode();
  }

  public XL16UMetadataLegacyBackendConsumptionResult.ConsumedBoundaryNode
      getFirstMetadataConsumedNode() {
    return summary.getConsumptionBundle()
        .getMetadataConsumptionResult()
        .getFirstConsumedNode();
  }

  /**
   * The two uses... flags come from the plan's stored decision, while readiness and required
   * fallback come from the bundle's current answers through the summary and the plan.
   */
  public boolean usesAstOwnedSemanticLegacyBackendConsumption() {
    return summary.usesAstOwnedSemanticLegacyBackendConsumption();
  }

  public boolean usesCompatibilitySourceFallback() {
    return summary.usesCompatibilitySourceFallback();
  }

  public boolean readyForSemanticLegacyBackendConsumption() {
    return summary.readyForSemanticLegacyBackendConsumption();
  }

  public boolean requiresCompatibilitySourceFallback() {
    return summary.requiresCompatibilitySourceFallback();
  }
}
