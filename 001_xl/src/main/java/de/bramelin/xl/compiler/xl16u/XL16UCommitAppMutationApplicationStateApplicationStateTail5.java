/*
 * Runs the tail-5 step. It takes a tail-4 guarded-mutation result, refills its own list of applied
 * mutations from that result's mutations and readiness, and returns a tail-5 result holding an
 * immutable snapshot of that list. The list lives in the instance and persists between apply
 * calls, so both getters report whatever the latest apply left there.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.List;

@Deprecated
final class XL16UCommitAppMutationApplicationStateApplicationStateTail5 {

    /**
     * Mutable and owned by this instance; apply updates it in place, and only snapshots are handed
     * out.
     */
    private final ArrayList<XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult.StageGuardedMutation>
            appliedMutations = new ArrayList<XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult
                    .StageGuardedMutation>();

    public static XL16UCommitAppMutationApplicationStateApplicationStateTail5 create() {
        return new XL16UCommitAppMutationApplicationStateApplicationStateTail5();
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail5() {
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail5Result apply(
            final XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult guardedMutationResult) {
        XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");

        // Runs before the result is built so the snapshot reflects this call's mutations; the
        // readiness flag goes to the helper together with the mutations.
        XL16UCommitAppStateTailOperationRecords.replaceWithReadyRecords(
                appliedMutations,
                guardedMutationResult
                        .readyForCommitAppMutationApplicationStateApplicationStateTail4GuardedMutation(),
                guardedMutationResult.getMutations());

        return XL16UCommitAppMutationApplicationStateApplicationStateTail5Result.of(
                guardedMutationResult,
                XL16UCommitAppStateTailOperationRecords.immutableSnapshot(appliedMutations));
    }

    public int getAppliedMutationCount() {
        return appliedMutations.size();
    }

    public List<XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult.StageGuardedMutation>
            getAppliedMutationsSnapshot() {
        return XL16UCommitAppStateTailOperationRecords.immutableSnapshot(appliedMutations);
    }

}
