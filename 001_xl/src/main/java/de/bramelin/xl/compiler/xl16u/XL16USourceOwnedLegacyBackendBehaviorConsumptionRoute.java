/*
 * Exposes a behavior-consumption summary under route-style accessors. Every count, flag and
 * decision is passed straight to the summary. The node lists are taken from the summary's
 * underlying result, so callers get the same unmodifiable lists the result holds.
 * hasIndexedCandidates is the only check computed here, from the index count.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

final class XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute {

  private final XL16USourceOwnedLegacyBackendBehaviorConsumptionSummary summary;

  static XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute fromSummary(
      XL16USourceOwnedLegacyBackendBehaviorConsumptionSummary summary) {
    return new XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute(summary);
  }

  private XL16USourceOwnedLegacyBackendBehaviorConsumptionRoute(
      XL16USourceOwnedLegacyBackendBehaviorConsumptionSummary summary) {
    this.summary = XL16UContracts.requireNotNull(summary, "summary");
  }

  public XL16USourceOwnedLegacyBackendBehaviorConsumptionSummary getSummary() {
    return summary;
  }

  /**
   * The decision is recomputed by the summary on each call from the current readiness.
   */
  public XL16USourceOwnedLegacyBackendBehaviorConsumptionSummary.Decision getDecision() {
    return summary.getDecision();
  }

  public String getDecisionId() {
    return summary.getDecisionId();
  }

  public int getConsumedBehaviorNodeCount() {
    return summary.getConsumedBehaviorNodeCount();
  }

  public int getDeclarationNodeCount() {
    return summary.getDeclarationNodeCount();
  }

  public int getStatementNodeCount() {
    return summary.getStatementNodeCount();
  }

  public int getAtomNodeCount() {
    return summary.getAtomNodeCount();
  }

  public int getReturnNodeCount() {
    return summary.getReturnNodeCount();
  }

  public int getAssignmentNodeCount() {
    return summary.getAssignmentNodeCount();
  }

  public int getIncrementNodeCount() {
    return summary.getIncrementNodeCount();
  }

  public int getVariableDefNodeCount() {
    return summary.getVariableDefNodeCount();
  }

  public int getIndexedCandidateCount() {
    return summary.getIndexedCandidateCount();
  }

  /**
   * These list getters skip the summary's own methods and read the result directly. Each returns
   * the result's stored unmodifiable list, so callers cannot change it.
   */
  public List<XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode>
      getConsumedBehaviorNodes() {
    return summary.getBehaviorConsumptionResult().getConsumedBehaviorNodes();
  }

  public List<XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode>
      getDeclarationNodes() {
    return summary.getBehaviorConsumptionResult().getDeclarationNodes();
  }

  public List<XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode>
      getStatementNodes() {
    return summary.getBehaviorConsumptionResult().getStatementNodes();
  }

  public List<XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode>
      getAtomNodes() {
    return summary.getBehaviorConsumptionResult().getAtomNodes();
  }

  public List<XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode>
      getReturnNodes() {
    return summary.getBehaviorConsumptionResult().getReturnNodes();
  }

  public List<XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode>
      getAssignmentNodes() {
    return summary.getBehaviorConsumptionResult().getAssignmentNodes();
  }

  public List<XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode>
      getIncrementNodes() {
    return summary.getBehaviorConsumptionResult().getIncrementNodes();
  }

  public List<XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode>
      getVariableDefNodes() {
    return summary.getBehaviorConsumptionResult().getVariableDefNodes();
  }

  public XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.ConsumedBehaviorNode
      getFirstConsumedBehaviorNode() {
    return summary.getBehaviorConsumptionResult().getFirstConsumedBehaviorNode();
  }

  public boolean hasConsumedBehaviorNodes() {
    return summary.hasConsumedBehaviorNodes();
  }

  /**
   * True when the payload index holds at least one candidate. The consumed-node count does not
   * affect it.
   */
  public boolean hasIndexedCandidates() {
    return getIndexedCandidateCount() > 0;
  }

  public boolean hasDeclarationNodes() {
    return summary.hasDeclarationNodes();
  }

  public boolean hasStatementNodes() {
    return summary.hasStatementNodes();
  }

  public boolean hasAtomNodes() {
    return summary.hasAtomNodes();
  }

  public boolean hasReturnNodes() {
    return summary.hasReturnNodes();
  }

  public boolean hasAssignmentNodes() {
    return summary.hasAssignmentNodes();
  }

  public boolean hasIncrementNodes() {
    return summary.hasIncrementNodes();
  }

  public boolean hasVariableDefNodes() {
    return summary.hasVariableDefNodes();
  }

  public boolean readyForBehaviorConsumption() {
    return summary.readyForBehaviorConsumption();
  }

  /**
   * Mirrors readiness. It can be true at the same time as usesCompatibilitySourceFallback when the
   * underlying route itself requires fallback.
   */
  public boolean usesBehaviorConsumption() {
    return summary.usesBehaviorConsumption();
  }

  /**
   * Both fallback methods here give the same answer, because the summary maps one onto the other.
   */
  public boolean usesCompatibilitySourceFallback() {
    return summary.usesCompatibilitySourceFallback();
  }

  public boolean requiresCompatibilitySourceFallback() {
    return summary.requiresCompatibilitySourceFallback();
  }
}
