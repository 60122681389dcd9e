/*
 * Turns a commit result into completed tail handoffs, one for each committed mutation, but only
 * when the commit result reports it is ready for commit; otherwise the list stays empty. The
 * counting and readiness queries compare the number of completed handoffs with the commit result's
 * committed-mutation counts, either overall or for one operation. A fallback is reported when the
 * commit result asks for one or when the handoff is not ready. Each completed handoff reads its
 * AST, token type, text, operation and slice straight from the committed mutation it wraps.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UCommitAppStateTailHandoffResult
{
	public enum HandoffMode
	{
		XL16U_COMMIT_APP_STATE_TAIL_HANDOFF
	}

	private final XL16UCommitAppStateTailCommitResult commitResult;

	private final List<CompletedTailHandoff> completedHandoffs;

	static XL16UCommitAppStateTailHandoffResult fromCommitResult(
		XL16UCommitAppStateTailCommitResult commitResult)
	{
		return new XL16UCommitAppStateTailHandoffResult(commitResult);
	}

	private XL16UCommitAppStateTailHandoffResult(XL16UCommitAppStateTailCommitResult commitResult)
	{
		this.commitResult = XL16UContracts.requireNotNull(commitResult, "commitResult");
		// The list is built once here and never changes afterwards, so every later query works
		// from this snapshot.
		this.completedHandoffs = completeHandoffs(commitResult);
	}

	private static List<CompletedTailHandoff> completeHandoffs(
		XL16UCommitAppStateTailCommitResult commitResult)
	{
		ArrayList<CompletedTailHandoff> handoffs = new ArrayList<CompletedTailHandoff>();
		// When commit is not ready, no handoffs are created, so completedEveryCommittedMutation
		// then holds only if the commit result reports zero committed mutations.
		if (commitResult.readyForCommitAppStateTailCommit())
		{
			for (XL16UCommitAppStateTailCommitResult.CommittedTailMutation mutation
				: commitResult.getCommittedMutations())
			{
				handoffs.add(CompletedTailHandoff.fromCommittedMutation(mutation));
			}
		}
		// Unmodifiable, so getCompletedHandoffs can return this list directly without callers
		// changing the stored state.
		return Collections.unmodifiableList(handoffs);
	}

	public XL16UCommitAppStateTailCommitResult getCommitResult()
	{
		return commitResult;
	}

	public List<CompletedTailHandoff> getCompletedHandoffs()
	{
		return completedHandoffs;
	}

	public CompletedTailHandoff getFirstCompletedHandoff()
	{
		// Returns null instead of throwing when no handoff was completed.
		return completedHandoffs.isEmpty() ? null : completedHandoffs.get(0);
	}

	public int getCompletedHandoffCount()
	{
		return completedHandoffs.size();
	}

	/**
	 * Scans every completed handoff and compares its operation with == against the required one.
	 */
	public int getCompletedHandoffCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
			XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (CompletedTailHandoff handoff : completedHandoffs)
		{
			if (handoff.getOperation() == required)
			{
				count++;
			}
		}
		return count;
	}

	public boolean hasCompletedHandoffs()
	{
		return getCompletedHandoffCount() > 0;
	}

	public boolean hasCompletedHandoffs(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getCompletedHandoffCount(operation) > 0;
	}

	public boolean completedEveryCommittedMutation()
	{
		// Compares only the counts: two handoffs against two committed mutations yields true,
		// without checking which mutations they came from.
		return getCompletedHandoffCount() == commitResult.getCommittedMutationCount();
	}

	public boolean completedEveryCommittedMutation(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getCompletedHandoffCount(operation) == commitResult.getCommittedMutationCount(
			operation);
	}

	public boolean readyForCommitAppStateTailHandoff()
	{
		// Both conditions must hold, so a commit result that is not ready is never ready for
		// handoff, whatever the counts are.
		return commitResult.readyForCommitAppStateTailCommit() && completedEveryCommittedMutation();
	}

	public boolean readyForCommitAppStateTailHandoff(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return commitResult.readyForCommitAppStateTailCommit(operation)
			&& completedEveryCommittedMutation(operation);
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// True when the commit result already asks for a fallback, and also whenever the handoff
		// is not ready.
		return commitResult.requiresCompatibilitySourceFallback()
			|| !readyForCommitAppStateTailHandoff();
	}

	/**
	 * Pairs one committed mutation with a handoff id and mode; every other getter forwards to the
	 * wrapped mutation.
	 */
	public static final class CompletedTailHandoff
	{
		private final XL16UCommitAppStateTailCommitResult.CommittedTailMutation committedMutation;

		private final String handoffId;

		private final HandoffMode handoffMode;

		private static CompletedTailHandoff fromCommittedMutation(
			XL16UCommitAppStateTailCommitResult.CommittedTailMutation committedMutation)
		{
			return new CompletedTailHandoff(committedMutation);
		}

		private CompletedTailHandoff(
			XL16UCommitAppStateTailCommitResult.CommittedTailMutation committedMutation)
		{
			this.committedMutation = XL16UContracts.requireNotNull(committedMutation,
				"committedMutation");
			this.handoffMode = HandoffMode.XL16U_COMMIT_APP_STATE_TAIL_HANDOFF;
			// The id is the committed mutation id with a fixed suffix, so a mutation id "M"
			// becomes "M#tail-handoff".
			this.handoffId = committedMutation.getCommittedMutationId() + "#tail-handoff";
		}

		public XL16UCommitAppStateTailCommitResult.CommittedTailMutation getCommittedMutation()
		{
			return committedMutation;
		}

		public String getHandoffId()
		{
			return handoffId;
		}

		public HandoffMode getHandoffMode()
		{
			return handoffMode;
		}

		public AST getHandoffAst()
		{
			return committedMutation.getCommittedAst();
		}

		public int getHandoffTokenType()
		{
			return committedMutation.getCommittedTokenType();
		}

		public String getHandoffText()
		{
			return committedMutation.getCommittedText();
		}

		public
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return committedMutation.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return committedMutation.getSlice();
		}
	}
}
