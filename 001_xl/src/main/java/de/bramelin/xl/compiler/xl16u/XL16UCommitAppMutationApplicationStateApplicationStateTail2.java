/*
 * Collects the mutations of a guarded-mutation result and hands them on as a tail-2 result. The
 * instance keeps one mutable list shared across calls. apply empties that list, refills it only
 * when the guarded result reports ready, and passes a copy to
 * XL16UCommitAppMutationApplicationStateApplicationStateTail2Result.of. The count and snapshot
 * methods therefore describe only the most recent apply call.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tail-2 over the guarded XL16U guarded-mutation result.
 * Each call to {@link #apply} replaces the previously applied mutations.
 */
final class XL16UCommitAppMutationApplicationStateApplicationStateTail2 {
    /**
     * Holds the mutations of the latest apply call; it is empty before the first call and after a
     * call whose input was not ready.
     */
    private final ArrayList<XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult.StateGuardedMutation> appliedMutations =
            new ArrayList<XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult.StateGuardedMutation>();

    public static XL16UCommitAppMutationApplicationStateApplicationStateTail2 create() {
        return new XL16UCommitAppMutationApplicationStateApplicationStateTail2();
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail2() {
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail2Result apply(
            XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult guardedMutationResult) {
        XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
        // Clearing first means a not-ready input leaves 0 applied mutations instead of keeping
        // those of the previous call.
        appliedMutations.clear();
        if (guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateGuardedMutation()) {
            appliedMutations.addAll(guardedMutationResult.getMutations());
        }
        // The result gets its own unmodifiable copy, so a later apply that clears this list does
        // not change results already returned.
        return XL16UCommitAppMutationApplicationStateApplicationStateTail2Result.of(
                guardedMutationResult, Collections.unmodifiableList(new ArrayList<XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult.StateGuardedMutation>(appliedMutations)));
    }

    public int getAppliedMutationCount() {
        return appliedMutations.size();
    }

    public List<XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult.StateGuardedMutation> getAppliedMutationsSnapshot() {
        // Copied so the snapshot stays fixed when a later apply rewrites the list.
        return Collections.unmodifiableList(
                new ArrayList<XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult.StateGuardedMutation>(appliedMutations));
    }
}
