/*
 * Keeps one mutable list of accepted committed effects that is reused across apply calls. Each
 * apply clears the list and refills it only when the commit result is ready, then hands a copied,
 * unmodifiable snapshot to a new stage result. Because of that copy, a later apply never changes a
 * result already returned. The count and snapshot accessors reflect only the most recent apply,
 * and both are empty before the first one.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Accepts committed source-owned behavior effects into a pipeline-local stage.
 *
 * <p>Effects are only accepted when the commit result is ready for committed backend
 * effects; each call to {@link #apply} replaces the previously accepted effects.</p>
 */
final class XL16USourceOwnedLegacyBackendBehaviorEffectStage {
  private final ArrayList<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>
      acceptedEffects = new ArrayList<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>();

  public static XL16USourceOwnedLegacyBackendBehaviorEffectStage create() {
    return new XL16USourceOwnedLegacyBackendBehaviorEffectStage();
  }

  private XL16USourceOwnedLegacyBackendBehaviorEffectStage() {
  }

  public XL16USourceOwnedLegacyBackendBehaviorEffectStageResult apply(
      final XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult commitResult) {
    XL16UContracts.requireNotNull(commitResult, "commitResult");
    // Clearing comes before the readiness check, so a commit that is not ready leaves zero
    // accepted effects instead of the previous call's.
    acceptedEffects.clear();
    if (commitResult.readyForCommittedBackendEffects()) {
      acceptedEffects.addAll(commitResult.getCommittedEffects());
    }
    // The copy detaches the result from acceptedEffects, which the next apply clears and refills.
    return XL16USourceOwnedLegacyBackendBehaviorEffectStageResult.of(
        commitResult,
        Collections.unmodifiableList(
            new ArrayList<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>(
                acceptedEffects)));
  }

  public int getAcceptedEffectCount() {
    return acceptedEffects.size();
  }

  public List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>
      getAcceptedEffectsSnapshot() {
    return Collections.unmodifiableList(
        new ArrayList<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect>(
            acceptedEffects));
  }
}
