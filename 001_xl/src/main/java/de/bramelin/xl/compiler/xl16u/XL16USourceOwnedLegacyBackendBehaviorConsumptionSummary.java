/*
 * Turns a behavior-consumption result into a two-way decision and a decision id. Counts and
 * readiness are read from the result, and the indexed count from the result's payload index.
 * Nothing is cached, so each call reflects the result's current state. The uses-flags are aliases
 * for the readiness and fallback checks.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16USourceOwnedLegacyBackendBehaviorConsumptionSummary {

  /**
   * Only two outcomes are possible. Any result that is not ready for behavior consumption maps to
   * fallback.
   */
  enum Decision {
    GUARDED_BEHAVIOR_CONSUMPTION,
    COMPATIBILITY_SOURCE_FALLBACK
  }

  private final XL16USourceOwnedLegacyBackendBehaviorConsumptionResult behaviorConsumptionResult;

  static XL16USourceOwnedLegacyBackendBehaviorConsumptionSummary of(
      XL16USourceOwnedLegacyBackendBehaviorConsumptionResult behaviorConsumptionResult) {
    return new XL16USourceOwnedLegacyBackendBehaviorConsumptionSummary(behaviorConsumptionResult);
  }

  private XL16USourceOwnedLegacyBackendBehaviorConsumptionSummary(
      XL16USourceOwnedLegacyBackendBehaviorConsumptionResult behaviorConsumptionResult) {
    this.behaviorConsumptionResult =
        XL16UContracts.requireNotNull(behaviorConsumptionResult, "behaviorConsumptionResult");
  }

  public XL16USourceOwnedLegacyBackendBehaviorConsumptionResult getBehaviorConsumptionResult() {
    return behaviorConsumptionResult;
  }

  public XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex getPayloadIndex() {
    return behaviorConsumptionResult.getPayloadIndex();
  }

  public int getIndexedCandidateCount() {
    return getPayloadIndex().getIndexedCandidateCount();
  }

  public int getConsumedBehaviorNodeCount() {
    return behaviorConsumptionResult.getConsumedBehaviorNodeCount();
  }

  public int getDeclarationNodeCount() {
    return behaviorConsumptionResult.getDeclarationNodeCount();
  }

  public int getStatementNodeCount() {
    return behaviorConsumptionResult.getStatementNodeCount();
  }

  public int getAtomNodeCount() {
    return behaviorConsumptionResult.getAtomNodeCount();
  }

  public int getReturnNodeCount() {
    return behaviorConsumptionResult.getReturnNodeCount();
  }

  public int getAssignmentNodeCount() {
    return behaviorConsumptionResult.getAssignmentNodeCount();
  }

  public int getIncrementNodeCount() {
    return behaviorConsumptionResult.getIncrementNodeCount();
  }

  public int getVariableDefNodeCount() {
    return behaviorConsumptionResult.getVariableDefNodeCount();
  }

  /**
   * The decision is based on readiness alone, so a route that itself requires fallback can still
   * yield GUARDED_BEHAVIOR_CONSUMPTION here.
   */
  public Decision getDecision() {
    return readyForBehaviorConsumption()
        ? Decision.GUARDED_BEHAVIOR_CONSUMPTION
        : Decision.COMPATIBILITY_SOURCE_FALLBACK;
  }

  /**
   * A ready result gives
   * "SOURCE_OWNED_LEGACY_BACKEND_BEHAVIOR_CONSUMPTION:GUARDED_BEHAVIOR_CONSUMPTION". A result that
   * is not ready gives the same prefix followed by COMPATIBILITY_SOURCE_FALLBACK.
   */
  public String getDecisionId() {
    return "SOURCE_OWNED_LEGACY_BACKEND_BEHAVIOR_CONSUMPTION:" + getDecision().name();
  }

  public boolean hasConsumedBehaviorNodes() {
    return getConsumedBehaviorNodeCount() > 0;
  }

  public boolean hasDeclarationNodes() {
    return getDeclarationNodeCount() > 0;
  }

  public boolean hasStatementNodes() {
    return getStatementNodeCount() > 0;
  }

  public boolean hasAtomNodes() {
    return getAtomNodeCount() > 0;
  }

  public boolean hasReturnNodes() {
    return getReturnNodeCount() > 0;
  }

  public boolean hasAssignmentNodes() {
    return getAssignmentNodeCount() > 0;
  }

  public boolean hasIncrementNodes() {
    return getIncrementNodeCount() > 0;
  }

  public boolean hasVariableDefNodes() {
    return getVariableDefNodeCount() > 0;
  }

  public boolean consumedAllIndexedCandidates() {
    return behaviorConsumptionResult.consumedAllIndexedCandidates();
  }

  public boolean readyForBehaviorConsumption() {
    return behaviorConsumptionResult.readyForBehaviorConsumption();
  }

  /**
   * Alias of readiness, kept consistent with getDecision returning GUARDED_BEHAVIOR_CONSUMPTION.
   */
  public boolean usesBehaviorConsumption() {
    return readyForBehaviorConsumption();
  }

  public boolean usesCompatibilitySourceFallback() {
    return requiresCompatibilitySourceFallback();
  }

  /**
   * True if the route requires fallback or the result is not ready. It is therefore not always the
   * negation of usesBehaviorConsumption.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return behaviorConsumptionResult.requiresCompatibilitySourceFallback();
  }
}
