/*
 * Holds the mutations of the most recent guarded-mutation result it accepted and turns them into a
 * backend result. Each apply call clears the stored list, copies in the result's mutations only
 * when that result reports ready, and gives the backend result its own unmodifiable copy, so later
 * calls do not change lists already returned. The count and snapshot methods read the stored list
 * and reflect only the last apply call; before any call they see an empty list.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Guarded stage that applies the mutations of a commit-app mutation
 * application guarded-mutation result.
 *
 * <p>Each call to {@link #apply} replaces the previously applied mutations.
 * Mutations are applied only when the guarded-mutation result is ready;
 * otherwise the stage ends up with no applied mutations.</p>
 */
final class XL16UCommitAppMutationApplicationStage {

    /**
     * Mutable state carried across apply calls. Only apply changes it, and it keeps the result's
     * mutation order.
     */
    private final ArrayList<
            XL16UCommitAppMutationApplicationGuardedMutationResult
                    .CommitAppMutationApplicationGuardedMutation>
            appliedMutations =
                    new ArrayList<
                            XL16UCommitAppMutationApplicationGuardedMutationResult
                                    .CommitAppMutationApplicationGuardedMutation>();

    public static XL16UCommitAppMutationApplicationStage create() {
        return new XL16UCommitAppMutationApplicationStage();
    }

    private XL16UCommitAppMutationApplicationStage() {
    }

    public XL16UCommitAppMutationApplicationBackendResult apply(
            XL16UCommitAppMutationApplicationGuardedMutationResult
                    guardedMutationResult) {
        XL16UContracts.requireNotNull(
                guardedMutationResult,
                "guardedMutationResult");

        // Cleared before the readiness check, so a result that is not ready leaves the stage empty
        // rather than holding the previous call's mutations.
        appliedMutations.clear();

        if (guardedMutationResult.readyForCommitAppMutationApplicationGuardedMutation()) {
            appliedMutations.addAll(guardedMutationResult.getMutations());
        }

        // A fresh copy is wrapped, so the returned backend result is unaffected when the next
        // apply call clears and refills the stored list.
        return XL16UCommitAppMutationApplicationBackendResult.of(
                guardedMutationResult,
                Collections.unmodifiableList(
                        new ArrayList<
                                XL16UCommitAppMutationApplicationGuardedMutationResult
                                        .CommitAppMutationApplicationGuardedMutation>(
                                appliedMutations)));
    }

    public int getAppliedMutationCount() {
        return appliedMutations.size();
    }

    public List<XL16UCommitAppMutationApplicationGuardedMutationResult
            .CommitAppMutationApplicationGuardedMutation>
            getAppliedMutationsSnapshot() {
        // Copies the list, so callers neither see nor cause later changes to the stage's state.
        return Collections.unmodifiableList(
                new ArrayList<
                        XL16UCommitAppMutationApplicationGuardedMutationResult
                                .CommitAppMutationApplicationGuardedMutation>(
                        appliedMutations));
    }
}
