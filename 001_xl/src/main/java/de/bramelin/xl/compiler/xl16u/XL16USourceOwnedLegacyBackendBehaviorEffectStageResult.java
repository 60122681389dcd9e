/*
 * Records which committed effects a stage accepted and sorts them into five kind lists. The
 * accepted list is copied on construction. Each kind list holds the accepted effects that also
 * appear in the commit result's matching kind list, in accepted order. fromCommitResult runs a
 * fresh stage, so the result reflects exactly one apply. Integration readiness needs a ready
 * commit and an accepted count equal to the committed count, and the fallback flag is raised
 * whenever either one fails.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Outcome of a source-owned behavior effect stage.
 *
 * <p>Holds the committed effects of a
 * {@link XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult} that were accepted by the
 * stage, grouped by the kind of effect.</p>
 */
final class XL16USourceOwnedLegacyBackendBehaviorEffectStageResult {
  private final XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult commitResult;
  private final List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>
      acceptedEffects;
  private final List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>
      atomEffects;
  private final List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>
      returnEffects;
  private final List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>
      assignmentEffects;
  private final List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>
      incrementEffects;
  private final List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>
      variableDefEffects;

  static XL16USourceOwnedLegacyBackendBehaviorEffectStageResult fromCommitResult(
      final XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult commitResult) {
    // A new stage for each call, so no accepted effects carry over from any earlier call.
    return XL16USourceOwnedLegacyBackendBehaviorEffectStage.create().apply(commitResult);
  }

  static XL16USourceOwnedLegacyBackendBehaviorEffectStageResult of(
      final XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult commitResult,
      final List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect> acceptedEffects) {
    return new XL16USourceOwnedLegacyBackendBehaviorEffectStageResult(commitResult, acceptedEffects);
  }

  private XL16USourceOwnedLegacyBackendBehaviorEffectStageResult(
      final XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult commitResult,
      final List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect> acceptedEffects) {
    this.commitResult = XL16UContracts.requireNotNull(commitResult, "commitResult");
    // The copy keeps later changes to the caller's list out of this result, including the stage's
    // own list, which the stage clears on its next apply.
    this.acceptedEffects =
        Collections.unmodifiableList(new ArrayList<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult
            .CommittedBackendEffect>(
                XL16UContracts.requireNotNull(acceptedEffects, "acceptedEffects")));
    // The kind lists are drawn only from the accepted effects, so when a stage rejects a commit
    // that is not ready, every kind list here is empty even if the commit has effects of that
    // kind.
    this.atomEffects = selectEffects(acceptedEffects, commitResult.getAtomEffects());
    this.returnEffects = selectEffects(acceptedEffects, commitResult.getReturnEffects());
    this.assignmentEffects = selectEffects(acceptedEffects, commitResult.getAssignmentEffects());
    this.incrementEffects = selectEffects(acceptedEffects, commitResult.getIncrementEffects());
    this.variableDefEffects = selectEffects(acceptedEffects, commitResult.getVariableDefEffects());
  }

  /**
   * Accepts List<?> and compares through Object equals, so the upstream list's element type is not
   * checked. Hashing the upstream list makes each lookup a set probe. Order follows the accepted
   * list: accepted [E1, E2, E3] with upstream [E3, E1] gives [E1, E3].
   */
  private static List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>
      selectEffects(
          final List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect> effects,
          final List<?> selectedUpstream) {
    final Set<Object> selected = new HashSet<Object>();
    for (final Object upstream : selectedUpstream) {
      selected.add(upstream);
    }
    final ArrayList<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect> filtered =
        new ArrayList<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>();
    for (final XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect effect : effects) {
      if (selected.contains(effect)) {
        filtered.add(effect);
      }
    }
    return Collections.unmodifiableList(filtered);
  }

  public XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult getCommitResult() {
    return commitResult;
  }

  public List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>
      getAcceptedEffects() {
    return acceptedEffects;
  }

  public List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>
      getAtomEffects() {
    return atomEffects;
  }

  public List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>
      getReturnEffects() {
    return returnEffects;
  }

  public List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>
      getAssignmentEffects() {
    return assignmentEffects;
  }

  public List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>
      getIncrementEffects() {
    return incrementEffects;
  }

  public List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>
      getVariableDefEffects() {
    return variableDefEffects;
  }

  /**
   * Null when the stage accepted nothing, and the two methods below do the same for their kinds.
   */
  public XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect
      getFirstAcceptedEffect() {
    return acceptedEffects.isEmpty() ? null : acceptedEffects.get(0);
  }

  public XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect
      getFirstAssignmentEffect() {
    return assignmentEffects.isEmpty() ? null : assignmentEffects.get(0);
  }

  public XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect
      getFirstAtomEffect() {
    return atomEffects.isEmpty() ? null : atomEffects.get(0);
  }

  public int getAcceptedEffectCount() {
    return acceptedEffects.size();
  }

  public int getAtomEffectCount() {
    return atomEffects.size();
  }

  public int getReturnEffectCount() {
    return returnEffects.size();
  }

  public int getAssignmentEffectCount() {
    return assignmentEffects.size();
  }

  public int getIncrementEffectCount() {
    return incrementEffects.size();
  }

  public int getVariableDefEffectCount() {
    return variableDefEffects.size();
  }

  /**
   * Each has-method is true exactly when the matching count is above zero.
   */
  public boolean hasAcceptedEffects() {
    return getAcceptedEffectCount() > 0;
  }

  public boolean hasAtomEffects() {
    return getAtomEffectCount() > 0;
  }

  public boolean hasReturnEffects() {
    return getReturnEffectCount() > 0;
  }

  public boolean hasAssignmentEffects() {
    return getAssignmentEffectCount() > 0;
  }

  public boolean hasIncrementEffects() {
    return getIncrementEffectCount() > 0;
  }

  public boolean hasVariableDefEffects() {
    return getVariableDefEffectCount() > 0;
  }

  /**
   * Compares counts only. Example: a commit that is not ready and has 3 committed effects gives 0
   * accepted and false. With 0 committed effects the result is true, but readiness still fails on
   * the commit check.
   */
  public boolean acceptedEveryCommittedEffect() {
    return getAcceptedEffectCount() == commitResult.getCommittedEffectCount();
  }

  /**
   * Requires both a ready commit and full acceptance, and fails if either is missing.
   */
  public boolean readyForBackendStageIntegration() {
    return commitResult.readyForCommittedBackendEffects() && acceptedEveryCommittedEffect();
  }

  /**
   * True if the commit already asks for fallback, or if either readiness condition above fails.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return commitResult.requiresCompatibilitySourceFallback() || !readyForBackendStageIntegration();
  }
}
