package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stage coordinator that tracks the isolated mutation application
 * of the most recently applied guarded mutation result.
 */
final class XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStage {

	/**
	 * Applied mutations of the last apply call.
	 */
	private final ArrayList<XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation>
		appliedMutations;

	/**
	 * Internal factory for a new stage instance.
	 * @return fresh mutation stage.
	 */
	public static XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStage create() {
		return new XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStage();
	}

	/**
	 * Internal constructor for a mutation stage.
	 */
	private XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStage() {
		this.appliedMutations = new ArrayList<XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation>();
	}

	/**
	 * Internal apply for one guarded mutation result.
	 * If the input mutation result is not ready, no guarded mutations are applied.
	 * @param guardedMutationResult guarded mutation result to apply.
	 * @return immutable stage result with optional applied mutation view.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult apply(
		XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult guardedMutationResult)
	{
		XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
		// Each apply replaces the previous contents, so the stage only ever reflects the most
		// recent result.
		appliedMutations.clear();
		// All or nothing: either every mutation of a ready result is taken, or none are.
		if (guardedMutationResult.readyForGuardedLegacyBackendMutation()) {
			appliedMutations.addAll(guardedMutationResult.getMutations());
		}
		// The list is passed as a copy, so a later apply on this stage does not change stage
		// results already returned.
		return XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult.of(
			guardedMutationResult,
			Collections.unmodifiableList(new ArrayList<XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation>(appliedMutations)));
	}

	/**
	 * Internal accessor for currently applied mutation count in this stage.
	 * @return applied mutation count.
	 */
	public int getAppliedMutationCount() {
		// Reflects only the most recent apply call; it is 0 before any call and after a not-ready
		// result.
		return appliedMutations.size();
	}

	/**
	 * Internal accessor for currently applied mutation view.
	 * @return immutable snapshot copy of applied mutation records.
	 */
	public List<XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation> getAppliedMutationsSnapshot() {
		// Copied on every call, so the snapshot does not follow later apply calls.
		return Collections.unmodifiableList(new ArrayList<XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation>(appliedMutations));
	}
}
