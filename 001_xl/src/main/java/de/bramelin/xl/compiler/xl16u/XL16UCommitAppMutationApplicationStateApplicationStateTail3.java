/*
 * Holds the guarded mutations taken from a tail-2 guarded mutation result and passes them on as a
 * tail3 result. Each apply call gives the record helper three things: the shared list, the input's
 * tail-2 readiness flag and the input's mutations. It then wraps the input together with an
 * immutable snapshot of that list. The count and snapshot getters read the same list afterwards.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.List;

/**
 * XL16U guarded mutation-application stage (tail3). It keeps the guarded
 * mutation records of a tail-2 result once that result is ready for tail-2
 * guarded mutation, and exposes them as immutable snapshots.
 */
final class XL16UCommitAppMutationApplicationStateApplicationStateTail3 {

    /**
     * Instance state kept across apply calls. Only apply changes it, and only through the record
     * helper.
     */
    private final ArrayList<XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult.StageGuardedMutation> appliedMutations = new ArrayList<>();

    public static XL16UCommitAppMutationApplicationStateApplicationStateTail3 create() {
        return new XL16UCommitAppMutationApplicationStateApplicationStateTail3();
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail3() {
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail3Result apply(
            XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult guardedMutationResult) {
        XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
        // The snapshot is taken after the helper has run, so the returned result sees the list as
        // the helper left it.
        XL16UCommitAppStateTailOperationRecords.replaceWithReadyRecords(
                appliedMutations,
                guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateTail2GuardedMutation(),
                guardedMutationResult.getMutations());
        return XL16UCommitAppMutationApplicationStateApplicationStateTail3Result.of(
                guardedMutationResult,
                XL16UCommitAppStateTailOperationRecords.immutableSnapshot(appliedMutations));
    }

    public int getAppliedMutationCount() {
        return appliedMutations.size();
    }

    public List<XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult.StageGuardedMutation> getAppliedMutationsSnapshot() {
        return XL16UCommitAppStateTailOperationRecords.immutableSnapshot(appliedMutations);
    }
}
