/*
 * Turns every tail commit intent into a CommittedTailMutation, but only when the intent result
 * reports itself ready; otherwise nothing is committed. Intents of the unsupported kind are
 * committed just like assignment intents, since no filter on kind is applied. Each committed
 * mutation reads its AST, token data, operation and slice through its intent, and from there
 * through the finalized delivery. Count, readiness and fallback checks compare this stage with the
 * intent result.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UCommitAppStateTailCommitResult
{

	public enum CommitMode
	{
		XL16U_COMMIT_APP_STATE_TAIL_COMMIT
	}


	/**
	 * Immutable record of one committed intent; only the id and the fixed commit mode are stored
	 * locally.
	 */
	public static final class CommittedTailMutation
	{

		private final XL16UCommitAppStateTailCommitIntentResult.TailCommitIntent commitIntent;
		private final String committedMutationId;
		private final CommitMode commitMode;


		private static CommittedTailMutation fromCommitIntent(
			XL16UCommitAppStateTailCommitIntentResult.TailCommitIntent commitIntent)
		{
			return new CommittedTailMutation(commitIntent);
		}


		private CommittedTailMutation(
			XL16UCommitAppStateTailCommitIntentResult.TailCommitIntent commitIntent)
		{
			this.commitIntent = XL16UContracts.requireNotNull(commitIntent, "commitIntent");
			this.commitMode = CommitMode.XL16U_COMMIT_APP_STATE_TAIL_COMMIT;
			// Ids keep growing along the chain: f1#tail-commit-intent becomes
			// f1#tail-commit-intent#tail-committed.
			this.committedMutationId = commitIntent.getCommitIntentId() + "#tail-committed";
		}


		public XL16UCommitAppStateTailCommitIntentResult.TailCommitIntent getCommitIntent()
		{
			return commitIntent;
		}


		public String getCommittedMutationId()
		{
			return committedMutationId;
		}


		public CommitMode getCommitMode()
		{
			return commitMode;
		}


		public AST getCommittedAst()
		{
			return commitIntent.getCommitIntentAst();
		}


		public int getCommittedTokenType()
		{
			return commitIntent.getCommitIntentTokenType();
		}


		public String getCommittedText()
		{
			return commitIntent.getCommitIntentText();
		}


		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return commitIntent.getOperation();
		}


		public XL16UBackendMigrationSlice getSlice()
		{
			return commitIntent.getSlice();
		}
	}


	private final XL16UCommitAppStateTailCommitIntentResult commitIntentResult;
	private final List<CommittedTailMutation> committedMutations;


	static XL16UCommitAppStateTailCommitResult fromCommitIntentResult(
		XL16UCommitAppStateTailCommitIntentResult commitIntentResult)
	{
		return new XL16UCommitAppStateTailCommitResult(commitIntentResult);
	}


	private XL16UCommitAppStateTailCommitResult(
		XL16UCommitAppStateTailCommitIntentResult commitIntentResult)
	{
		this.commitIntentResult = XL16UContracts.requireNotNull(commitIntentResult, "commitIntentResult");
		this.committedMutations = commitMutations(commitIntentResult);
	}


	private static List<CommittedTailMutation> commitMutations(
		XL16UCommitAppStateTailCommitIntentResult commitIntentResult)
	{
		ArrayList<CommittedTailMutation> mutations = new ArrayList<CommittedTailMutation>();
		// Uses the same gate as the intent stage. When the intent result is not ready, the list
		// stays empty; otherwise one mutation is made per intent, in intent order.
		if (commitIntentResult.readyForCommitAppStateTailCommitIntent()) {
			for (XL16UCommitAppStateTailCommitIntentResult.TailCommitIntent intent
				: commitIntentResult.getCommitIntents()) {
				mutations.add(CommittedTailMutation.fromCommitIntent(intent));
			}
		}
		return Collections.unmodifiableList(mutations);
	}


	public XL16UCommitAppStateTailCommitIntentResult getCommitIntentResult()
	{
		return commitIntentResult;
	}


	public List<CommittedTailMutation> getCommittedMutations()
	{
		return committedMutations;
	}


	public CommittedTailMutation getFirstCommittedMutation()
	{
		return committedMutations.isEmpty() ? null : committedMutations.get(0);
	}


	public int getCommittedMutationCount()
	{
		return committedMutations.size();
	}


	/**
	 * Scans all committed mutations on every call and matches by enum identity.
	 */
	public int getCommittedMutationCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
			XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (CommittedTailMutation mutation : committedMutations) {
			if (mutation.getOperation() == required) {
				count++;
			}
		}
		return count;
	}


	public boolean hasCommittedMutations()
	{
		return getCommittedMutationCount() > 0;
	}


	public boolean hasCommittedMutations(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getCommittedMutationCount(operation) > 0;
	}


	/**
	 * When the intent result was ready at construction, one mutation was made per intent, so this
	 * holds. It fails only when that readiness check was false and intents exist, for example 0
	 * committed against 2 intents.
	 */
	public boolean committedEveryTailCommitIntent()
	{
		return getCommittedMutationCount() == commitIntentResult.getCommitIntentCount();
	}


	public boolean committedEveryTailCommitIntent(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getCommittedMutationCount(operation)
			== commitIntentResult.getCommitIntentCount(operation);
	}


	public boolean readyForCommitAppStateTailCommit()
	{
		return commitIntentResult.readyForCommitAppStateTailCommitIntent()
			&& committedEveryTailCommitIntent();
	}


	/**
	 * Checks per-operation readiness upstream, but the committed list was gated by overall
	 * readiness. An operation that is ready upstream therefore gets false here if the overall
	 * check failed at construction and that operation has intents.
	 */
	public boolean readyForCommitAppStateTailCommit(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return commitIntentResult.readyForCommitAppStateTailCommitIntent(operation)
			&& committedEveryTailCommitIntent(operation);
	}


	/**
	 * Fallback carries through from the intent result, and is also needed whenever this stage is
	 * not ready.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return commitIntentResult.requiresCompatibilitySourceFallback()
			|| !readyForCommitAppStateTailCommit();
	}
}
