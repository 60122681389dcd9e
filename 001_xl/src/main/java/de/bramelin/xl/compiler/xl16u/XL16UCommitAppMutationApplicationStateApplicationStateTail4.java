/*
 * Applies a tail 3 guarded mutation result by refilling one reusable list with its mutations. It
 * then packages a snapshot of that list, together with the upstream result, into a tail 4 result.
 * The list lives as long as the instance, so the count and snapshot getters read it as the most
 * recent apply left it, and see an empty list before any apply.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.List;

@Deprecated
final class XL16UCommitAppMutationApplicationStateApplicationStateTail4 {
    private final ArrayList<XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult.StageGuardedMutation> appliedMutations =
            new ArrayList<>();

    public static XL16UCommitAppMutationApplicationStateApplicationStateTail4 create() {
        return new XL16UCommitAppMutationApplicationStateApplicationStateTail4();
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail4() {
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail4Result apply(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult guardedMutationResult) {
        XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
        // Passes the upstream readiness flag and mutation list to replaceWithReadyRecords, which
        // works on the shared field rather than on a fresh list.
        XL16UCommitAppStateTailOperationRecords.replaceWithReadyRecords(appliedMutations,
                guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateTail3GuardedMutation(),
                guardedMutationResult.getMutations());
        // The result receives immutableSnapshot of the list, not the field itself, because the
        // next apply on this instance refills that field.
        return XL16UCommitAppMutationApplicationStateApplicationStateTail4Result.of(
                guardedMutationResult,
                XL16UCommitAppStateTailOperationRecords.immutableSnapshot(appliedMutations));
    }

    public int getAppliedMutationCount() {
        return appliedMutations.size();
    }

    public List<XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult.StageGuardedMutation> getAppliedMutationsSnapshot() {
        return XL16UCommitAppStateTailOperationRecords.immutableSnapshot(appliedMutations);
    }
}
