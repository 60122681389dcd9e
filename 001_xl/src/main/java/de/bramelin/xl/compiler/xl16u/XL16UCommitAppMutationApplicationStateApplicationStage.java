/*
 * Copies the mutations of a guarded-mutation result into a stage result, but only when that result
 * is ready; otherwise it passes an empty list. The stage keeps its own list across calls: each
 * apply clears it first, so afterwards the count and snapshot reflect only the latest call.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Mechanical application stage from guarded commitApp mutation capsules to
 * application-state mutation capsules.
 */
final class XL16UCommitAppMutationApplicationStateApplicationStage {

    /**
     * Shared by apply, the count and the snapshot; only the most recent apply's mutations are
     * held.
     */
    private final ArrayList<XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult.StateApplicationGuardedMutation>
            appliedMutations =
            new ArrayList<XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult
                    .StateApplicationGuardedMutation>();

    public static XL16UCommitAppMutationApplicationStateApplicationStage create() {
        return new XL16UCommitAppMutationApplicationStateApplicationStage();
    }

    private XL16UCommitAppMutationApplicationStateApplicationStage() {
    }

    public XL16UCommitAppMutationApplicationStateApplicationStageResult apply(
            XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult
                    guardedMutationResult) {
        XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
        // Clearing first keeps a not-ready input from leaving the previous call's mutations in
        // place.
        appliedMutations.clear();
        if (guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationGuardedMutation()) {
            appliedMutations.addAll(guardedMutationResult.getMutations());
        }
        // Passes a fresh unmodifiable copy, so the next apply's clear does not change a result
        // that was already returned.
        return XL16UCommitAppMutationApplicationStateApplicationStageResult.of(
                guardedMutationResult,
                Collections.unmodifiableList(
                        new ArrayList<
                                XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult
                                        .StateApplicationGuardedMutation>(appliedMutations)));
    }

    public int getAppliedMutationCount() {
        return appliedMutations.size();
    }

    /**
     * Returns a copy, so later apply calls do not change a snapshot the caller already holds.
     */
    public List<XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult
            .StateApplicationGuardedMutation> getAppliedMutationsSnapshot() {
        return Collections.unmodifiableList(
                new ArrayList<
                        XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult
                                .StateApplicationGuardedMutation>(appliedMutations));
    }
}
