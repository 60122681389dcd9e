/*
 * Holds a reusable buffer of guarded mutations. Each apply call clears it and refills it from a
 * guarded-mutation result only when that result is ready. It then returns a stage result built
 * from a copy of the buffer, so later calls do not change earlier results.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Guarded commit-app mutation stage.
 *
 * It consumes one {@link XL16UCommitAppGuardedMutationResult} and
 * freezes one commit-app-local application view over the guarded
 * commit-app mutations.
 */
final class XL16UCommitAppMutationStage
{
	private final ArrayList<XL16UCommitAppGuardedMutationResult.CommitAppGuardedMutation> appliedMutations =
		new ArrayList<XL16UCommitAppGuardedMutationResult.CommitAppGuardedMutation>();

	public static XL16UCommitAppMutationStage create()
	{
		return new XL16UCommitAppMutationStage();
	}

	private XL16UCommitAppMutationStage()
	{
	}

	public XL16UCommitAppMutationStageResult apply(
		XL16UCommitAppGuardedMutationResult guardedMutationResult
	)
	{
		XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
		// Clearing first means a not-ready input leaves the buffer empty instead of keeping the
		// previous call's mutations.
		appliedMutations.clear();
		if (guardedMutationResult.readyForCommitAppGuardedMutation())
		{
			appliedMutations.addAll(guardedMutationResult.getMutations());
		}
		return XL16UCommitAppMutationStageResult.of(
			guardedMutationResult,
			Collections.unmodifiableList(
				new ArrayList<
					XL16UCommitAppGuardedMutationResult.CommitAppGuardedMutation
				>(appliedMutations)));
	}

	/**
	 * Reflects only the most recent apply call, or 0 before any call.
	 */
	public int getAppliedMutationCount()
	{
		return appliedMutations.size();
	}

	public List<XL16UCommitAppGuardedMutationResult.CommitAppGuardedMutation> getAppliedMutationsSnapshot()
	{
		return Collections.unmodifiableList(
			new ArrayList<
				XL16UCommitAppGuardedMutationResult.CommitAppGuardedMutation
			>(appliedMutations));
	}
}
