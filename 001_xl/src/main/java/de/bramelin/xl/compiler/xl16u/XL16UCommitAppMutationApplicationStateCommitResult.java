/*
 * Turns a commit intent result into committed state mutations, one per intent, all under a single
 * guarded commit mode. Mutations are built only when the intent result reports itself ready. They
 * are then split into atom, return, assignment, increment and variable-definition lists by
 * matching each mutation's intent against the intent result's per-kind lists. Count,
 * first-element, completeness, readiness and fallback queries read those lists and chain to the
 * intent result's checks, which in turn consult the finalization result. Each
 * CommittedStateMutation forwards its AST, token, text, slice and operation queries to its intent.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UCommitAppMutationApplicationStateCommitResult
{
	static XL16UCommitAppMutationApplicationStateCommitResult fromCommitIntentResult(
		XL16UCommitAppMutationApplicationStateCommitIntentResult commitIntentResult)
	{
		return new XL16UCommitAppMutationApplicationStateCommitResult(commitIntentResult);
	}

	/**
	 * The only mode; every mutation is built with it.
	 */
	public enum CommitMode
	{
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_COMMIT
	}

	private final XL16UCommitAppMutationApplicationStateCommitIntentResult commitIntentResult;
	/**
	 * Holds all mutations in commit-intent order, and is empty unless the intent result was ready;
	 * the per-kind lists below are ordered subsets of it.
	 */
	private final List<CommittedStateMutation> committedMutations;
	private final List<CommittedStateMutation> atomMutations;
	private final List<CommittedStateMutation> returnMutations;
	private final List<CommittedStateMutation> assignmentMutations;
	private final List<CommittedStateMutation> incrementMutations;
	private final List<CommittedStateMutation> variableDefMutations;

	private XL16UCommitAppMutationApplicationStateCommitResult(
		XL16UCommitAppMutationApplicationStateCommitIntentResult commitIntentResult)
	{
		this.commitIntentResult = XL16UContracts.requireNotNull(commitIntentResult, "commitIntentResult");
		// Must come before the selections, which filter this field.
		this.committedMutations = commitMutations(commitIntentResult);
		this.atomMutations = selectByCommitIntents(committedMutations, commitIntentResult.getAtomIntents());
		this.returnMutations = selectByCommitIntents(committedMutations, commitIntentResult.getReturnIntents());
		this.assignmentMutations = selectByCommitIntents(committedMutations, commitIntentResult.getAssignmentIntents());
		this.incrementMutations = selectByCommitIntents(committedMutations, commitIntentResult.getIncrementIntents());
		this.variableDefMutations = selectByCommitIntents(committedMutations, commitIntentResult.getVariableDefIntents());
	}

	/**
	 * The readiness check already includes the intent stage's completeness, so mutations are built
	 * for every intent or for none. Example: a ready chain with 4 finalized outputs gives 4
	 * intents and 4 mutations; any stage not ready gives an empty list.
	 */
	private static List<CommittedStateMutation> commitMutations(
		XL16UCommitAppMutationApplicationStateCommitIntentResult commitIntentResult)
	{
		ArrayList<CommittedStateMutation> mutations = new ArrayList<CommittedStateMutation>();
		if (commitIntentResult.readyForCommitAppMutationApplicationStateCommitIntent())
		{
			for (XL16UCommitAppMutationApplicationStateCommitIntentResult.StateCommitIntent intent
				: commitIntentResult.getCommitIntents())
			{
				mutations.add(CommittedStateMutation.fromCommitIntent(intent));
			}
		}
		return Collections.unmodifiableList(mutations);
	}

	/**
	 * StateCommitIntent has no equals or hashCode, so the HashSet matches by identity. That works
	 * because each mutation holds the very intent object taken from the intent result's own list.
	 * The output keeps the order of mutations.
	 */
	private static List<CommittedStateMutation> selectByCommitIntents(
		List<CommittedStateMutation> mutations,
		List<XL16UCommitAppMutationApplicationStateCommitIntentResult.StateCommitIntent> commitIntents)
	{
		java.util.Set<XL16UCommitAppMutationApplicationStateCommitIntentResult.StateCommitIntent> selectedIntents =
			new java.util.HashSet<XL16UCommitAppMutationApplicationStateCommitIntentResult.StateCommitIntent>(commitIntents);
		ArrayList<CommittedStateMutation> selected = new ArrayList<CommittedStateMutation>();
		for (CommittedStateMutation mutation : mutations)
		{
			if (selectedIntents.contains(mutation.getCommitIntent()))
			{
				selected.add(mutation);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	public XL16UCommitAppMutationApplicationStateCommitIntentResult getCommitIntentResult()
	{
		return commitIntentResult;
	}

	public List<CommittedStateMutation> getCommittedMutations()
	{
		return committedMutations;
	}

	public List<CommittedStateMutation> getAtomMutations()
	{
		return atomMutations;
	}

	public List<CommittedStateMutation> getReturnMutations()
	{
		return returnMutations;
	}

	public List<CommittedStateMutation> getAssignmentMutations()
	{
		return assignmentMutations;
	}

	public List<CommittedStateMutation> getIncrementMutations()
	{
		return incrementMutations;
	}

	public List<CommittedStateMutation> getVariableDefMutations()
	{
		return variableDefMutations;
	}

	/**
	 * Returns null on an empty list instead of throwing.
	 */
	public CommittedStateMutation getFirstCommittedMutation()
	{
		return committedMutations.isEmpty() ? null : committedMutations.get(0);
	}

	public CommittedStateMutation getFirstAssignmentMutation()
	{
		return assignmentMutations.isEmpty() ? null : assignmentMutations.get(0);
	}

	public CommittedStateMutation getFirstAtomMutation()
	{
		return atomMutations.isEmpty() ? null : atomMutations.get(0);
	}

	public int getCommittedMutationCount()
	{
		return committedMutations.size();
	}

	public int getAtomMutationCount()
	{
		return atomMutations.size();
	}

	public int getReturnMutationCount()
	{
		return returnMutations.size();
	}

	public int getAssignmentMutationCount()
	{
		return assignmentMutations.size();
	}

	public int getIncrementMutationCount()
	{
		return incrementMutations.size();
	}

	public int getVariableDefMutationCount()
	{
		return variableDefMutations.size();
	}

	/**
	 * Dispatches to the per-kind count after the contract check; operations outside the five cases
	 * raise an AssertionError.
	 */
	public int getCommittedMutationCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		switch (XL16UContracts.requireNotNull(operation, "operation"))
		{
			case EMIT_ASSIGNMENT:
				return getAssignmentMutationCount();
			case EMIT_RETURN:
				return getReturnMutationCount();
			case EMIT_INCREMENT:
				return getIncrementMutationCount();
			case EMIT_VARIABLE_DEF:
				return getVariableDefMutationCount();
			case EMIT_ATOM:
				return getAtomMutationCount();
			default:
				throw new AssertionError("Unhandled operation " + operation);
		}
	}

	public boolean hasCommittedMutations()
	{
		return getCommittedMutationCount() > 0;
	}

	public boolean hasAtomMutations()
	{
		return getAtomMutationCount() > 0;
	}

	public boolean hasReturnMutations()
	{
		return getReturnMutationCount() > 0;
	}

	public boolean hasAssignmentMutations()
	{
		return getAssignmentMutationCount() > 0;
	}

	public boolean hasIncrementMutations()
	{
		return getIncrementMutationCount() > 0;
	}

	public boolean hasVariableDefMutations()
	{
		return getVariableDefMutationCount() > 0;
	}

	public boolean hasCommittedMutations(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getCommittedMutationCount(operation) > 0;
	}

	/**
	 * Example: 5 intents and 5 mutations give true; an intent result that was not ready gives 0
	 * mutations against 5 intents and false, or 0 against 0 and true.
	 */
	public boolean committedEveryStateCommitIntent()
	{
		return getCommittedMutationCount() == commitIntentResult.getCommitIntentCount();
	}

	public boolean committedEveryStateCommitIntent(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getCommittedMutationCount(operation) == commitIntentResult.getCommitIntentCount(operation);
	}

	public boolean readyForCommitAppMutationApplicationStateCommit()
	{
		return commitIntentResult.readyForCommitAppMutationApplicationStateCommitIntent()
			&& committedEveryStateCommitIntent();
	}

	/**
	 * Both conditions are per operation, but the mutation count comes from a list built only when
	 * the whole intent result was ready.
	 */
	public boolean readyForCommitAppMutationApplicationStateCommit(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return commitIntentResult.readyForCommitAppMutationApplicationStateCommitIntent(operation)
			&& committedEveryStateCommitIntent(operation);
	}

	/**
	 * True when any earlier stage asked for fallback, or when this stage is not ready; because
	 * readiness chains through the intent and finalization results, a failed check at any stage
	 * shows up here.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return commitIntentResult.requiresCompatibilitySourceFallback()
			|| !readyForCommitAppMutationApplicationStateCommit();
	}

	/**
	 * Wraps one commit intent and fixes its mode and id; built only by commitMutations via
	 * fromCommitIntent.
	 */
	public static final class CommittedStateMutation
	{
		private final XL16UCommitAppMutationApplicationStateCommitIntentResult.StateCommitIntent commitIntent;
		private final String committedMutationId;
		private final CommitMode commitMode;

		private static CommittedStateMutation fromCommitIntent(
			XL16UCommitAppMutationApplicationStateCommitIntentResult.StateCommitIntent commitIntent)
		{
			return new CommittedStateMutation(commitIntent);
		}

		private CommittedStateMutation(
			XL16UCommitAppMutationApplicationStateCommitIntentResult.StateCommitIntent commitIntent)
		{
			this.commitIntent = XL16UContracts.requireNotNull(commitIntent, "commitIntent");
			this.commitMode = CommitMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_COMMIT;
			// Example: intent id f1#commitAppApplicationStateCommitIntent gives
			// f1#commitAppApplicationStateCommitIntent#commitAppApplicationStateCommitted, so the
			// id traces back to the finalization id.
			this.committedMutationId = commitIntent.getCommitIntentId() + "#commitAppApplicationStateCommitted";
		}

		public XL16UCommitAppMutationApplicationStateCommitIntentResult.StateCommitIntent getCommitIntent()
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

		/**
		 * This and the following getters read through the intent, which reads through its
		 * finalized output; the mutation stores nothing beyond the intent reference.
		 */
		public String getTargetBackendNodeKind()
		{
			return commitIntent.getTargetBackendNodeKind();
		}

		public AST getCommittedAst()
		{
			return commitIntent.getCommitAst();
		}

		public int getCommittedTokenType()
		{
			return commitIntent.getCommitTokenType();
		}

		public String getCommittedText()
		{
			return commitIntent.getCommitText();
		}

		public AST getCommittedFirstChild()
		{
			return commitIntent.getCommitFirstChild();
		}

		public int getCommittedChildCount()
		{
			return commitIntent.getCommitChildCount();
		}

		public XL16UCommitAppMutationApplicationStateCommitIntentResult.CommitIntentKind getCommitIntentKind()
		{
			return commitIntent.getCommitIntentKind();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return commitIntent.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return commitIntent.getSlice();
		}

		/**
		 * Constant true for every mutation.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateCommit()
		{
			return true;
		}
	}
}
