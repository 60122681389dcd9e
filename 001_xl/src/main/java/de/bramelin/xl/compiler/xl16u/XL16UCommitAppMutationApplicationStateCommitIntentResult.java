/*
 * Turns a finalization result into immutable state commit intents, one per finalized output, and
 * groups them by behavior operation. The constructor first builds the full intent list, and only
 * when the finalization result reports itself ready. It then filters that list into atom, return,
 * assignment, increment and variable-definition lists, using the finalization result's matching
 * output lists. Count, first-element and has-queries read those lists. The readiness and fallback
 * checks combine them with the finalization result's own state. Each StateCommitIntent wraps one
 * finalized output, derives its kind and id from it, and forwards AST, token, text, child and
 * slice queries to it.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UCommitAppMutationApplicationStateCommitIntentResult
{
	/**
	 * The constructor is private, so this is the only way to build an instance; all intent lists
	 * are computed here once and never rebuilt.
	 */
	static XL16UCommitAppMutationApplicationStateCommitIntentResult fromFinalizationResult(
		XL16UCommitAppMutationApplicationStateFinalizationResult finalizationResult)
	{
		return new XL16UCommitAppMutationApplicationStateCommitIntentResult(finalizationResult);
	}

	public enum CommitIntentKind
	{
		COMMIT_APP_APPLICATION_STATE_ATOM_MUTATION,
		COMMIT_APP_APPLICATION_STATE_RETURN_MUTATION,
		COMMIT_APP_APPLICATION_STATE_ASSIGNMENT_MUTATION,
		COMMIT_APP_APPLICATION_STATE_INCREMENT_MUTATION,
		COMMIT_APP_APPLICATION_STATE_VARIABLE_DEF_MUTATION
	}

	private final XL16UCommitAppMutationApplicationStateFinalizationResult finalizationResult;
	/**
	 * Holds every intent in finalized-output order, and is empty when the finalization result was
	 * not ready; the five lists below are filtered subsets of it in the same order.
	 */
	private final List<StateCommitIntent> commitIntents;
	private final List<StateCommitIntent> atomIntents;
	private final List<StateCommitIntent> returnIntents;
	private final List<StateCommitIntent> assignmentIntents;
	private final List<StateCommitIntent> incrementIntents;
	private final List<StateCommitIntent> variableDefIntents;

	private XL16UCommitAppMutationApplicationStateCommitIntentResult(
		XL16UCommitAppMutationApplicationStateFinalizationResult finalizationResult)
	{
		this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
		// Must be assigned before the select calls, because each of them iterates this field; if
		// the order were swapped, a null list would reach selectCommitIntents.
		this.commitIntents = createCommitIntents(finalizationResult);
		this.atomIntents = selectCommitIntents(commitIntents, finalizationResult.getAtomOutputs());
		this.returnIntents = selectCommitIntents(commitIntents, finalizationResult.getReturnOutputs());
		this.assignmentIntents = selectCommitIntents(commitIntents, finalizationResult.getAssignmentOutputs());
		this.incrementIntents = selectCommitIntents(commitIntents, finalizationResult.getIncrementOutputs());
		this.variableDefIntents = selectCommitIntents(commitIntents, finalizationResult.getVariableDefOutputs());
	}

	/**
	 * Fills the list either completely, one entry per element of getFinalizedOutputs, or not at
	 * all; the completeness checks further down depend on this all-or-nothing shape.
	 */
	private static List<StateCommitIntent> createCommitIntents(
		XL16UCommitAppMutationApplicationStateFinalizationResult finalizationResult)
	{
		ArrayList<StateCommitIntent> intents = new ArrayList<StateCommitIntent>();
		if (finalizationResult.readyForCommitAppMutationApplicationStateFinalization())
		{
			for (XL16UCommitAppMutationApplicationStateFinalizationResult.FinalizedStateOutput finalizedOutput
				: finalizationResult.getFinalizedOutputs())
			{
				intents.add(StateCommitIntent.fromFinalizedOutput(finalizedOutput));
			}
		}
		return Collections.unmodifiableList(intents);
	}

	/**
	 * Keeps the intents whose finalized output appears in the selected list. A HashSet makes each
	 * lookup constant time instead of a scan, with membership decided by FinalizedStateOutput's
	 * equals and hashCode. The order follows intents, not selected.
	 */
	private static List<StateCommitIntent> selectCommitIntents(
		List<StateCommitIntent> intents,
		List<XL16UCommitAppMutationApplicationStateFinalizationResult.FinalizedStateOutput> selected)
	{
		java.util.Set<XL16UCommitAppMutationApplicationStateFinalizationResult.FinalizedStateOutput> selectedOutputs =
			new java.util.HashSet<XL16UCommitAppMutationApplicationStateFinalizationResult.FinalizedStateOutput>(selected);
		ArrayList<StateCommitIntent> filtered = new ArrayList<StateCommitIntent>();
		for (StateCommitIntent intent : intents)
		{
			if (selectedOutputs.contains(intent.getFinalizedOutput()))
			{
				filtered.add(intent);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppMutationApplicationStateFinalizationResult getFinalizationResult()
	{
		return finalizationResult;
	}

	public List<StateCommitIntent> getCommitIntents()
	{
		return commitIntents;
	}

	public List<StateCommitIntent> getAtomIntents()
	{
		return atomIntents;
	}

	public List<StateCommitIntent> getReturnIntents()
	{
		return returnIntents;
	}

	public List<StateCommitIntent> getAssignmentIntents()
	{
		return assignmentIntents;
	}

	public List<StateCommitIntent> getIncrementIntents()
	{
		return incrementIntents;
	}

	public List<StateCommitIntent> getVariableDefIntents()
	{
		return variableDefIntents;
	}

	/**
	 * Returns null rather than throwing when the list is empty, so callers need a null check or a
	 * prior hasCommitIntents call.
	 */
	public StateCommitIntent getFirstCommitIntent()
	{
		return commitIntents.isEmpty() ? null : commitIntents.get(0);
	}

	public StateCommitIntent getFirstAssignmentIntent()
	{
		return assignmentIntents.isEmpty() ? null : assignmentIntents.get(0);
	}

	public StateCommitIntent getFirstAtomIntent()
	{
		return atomIntents.isEmpty() ? null : atomIntents.get(0);
	}

	public int getCommitIntentCount()
	{
		return commitIntents.size();
	}

	public int getAtomIntentCount()
	{
		return atomIntents.size();
	}

	public int getReturnIntentCount()
	{
		return returnIntents.size();
	}

	public int getAssignmentIntentCount()
	{
		return assignmentIntents.size();
	}

	public int getIncrementIntentCount()
	{
		return incrementIntents.size();
	}

	public int getVariableDefIntentCount()
	{
		return variableDefIntents.size();
	}

	/**
	 * The operation passes the contract check before the switch, and any Operation constant
	 * outside these five cases ends in an AssertionError.
	 */
	public int getCommitIntentCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		switch (XL16UContracts.requireNotNull(operation, "operation"))
		{
			case EMIT_ASSIGNMENT:
				return getAssignmentIntentCount();
			case EMIT_RETURN:
				return getReturnIntentCount();
			case EMIT_INCREMENT:
				return getIncrementIntentCount();
			case EMIT_VARIABLE_DEF:
				return getVariableDefIntentCount();
			case EMIT_ATOM:
				return getAtomIntentCount();
			default:
				throw new AssertionError("Unhandled operation " + operation);
		}
	}

	public boolean hasCommitIntents()
	{
		return getCommitIntentCount() > 0;
	}

	public boolean hasAtomIntents()
	{
		return getAtomIntentCount() > 0;
	}

	public boolean hasReturnIntents()
	{
		return getReturnIntentCount() > 0;
	}

	public boolean hasAssignmentIntents()
	{
		return getAssignmentIntentCount() > 0;
	}

	public boolean hasIncrementIntents()
	{
		return getIncrementIntentCount() > 0;
	}

	public boolean hasVariableDefIntents()
	{
		return getVariableDefIntentCount() > 0;
	}

	public boolean hasCommitIntents(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getCommitIntentCount(operation) > 0;
	}

	/**
	 * Example: a ready finalization with 3 outputs yields 3 intents and true; if it was not ready,
	 * no intents are built and 0 against 3 gives false, while 0 outputs give 0 == 0 and true.
	 */
	public boolean createdCommitIntentForEveryFinalizedOutput()
	{
		return getCommitIntentCount() == finalizationResult.getFinalizedOutputCount();
	}

	/**
	 * Intents exist only when the whole finalization result was ready. If it was not, and the
	 * result reports 2 outputs for this operation, the count here is 0 and this returns false.
	 */
	public boolean createdCommitIntentForEveryFinalizedOutput(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getCommitIntentCount(operation) == finalizationResult.getFinalizedOutputCount(operation);
	}

	public boolean readyForCommitAppMutationApplicationStateCommitIntent()
	{
		return finalizationResult.readyForCommitAppMutationApplicationStateFinalization()
			&& createdCommitIntentForEveryFinalizedOutput();
	}

	/**
	 * Operation readiness comes from the finalization result, but the intent count comes from a
	 * list built only on overall readiness. An operation with outputs can therefore pass the first
	 * check and fail the second.
	 */
	public boolean readyForCommitAppMutationApplicationStateCommitIntent(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return finalizationResult.readyForCommitAppMutationApplicationStateFinalization(operation)
			&& createdCommitIntentForEveryFinalizedOutput(operation);
	}

	/**
	 * Either condition alone forces fallback: finalization asked for it, or this stage is not
	 * ready.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return finalizationResult.requiresCompatibilitySourceFallback()
			|| !readyForCommitAppMutationApplicationStateCommitIntent();
	}

	/**
	 * Declares no equals or hashCode, so set lookups on intents, as in the commit result's
	 * filtering, match by object identity.
	 */
	public static final class StateCommitIntent
	{
		private final XL16UCommitAppMutationApplicationStateFinalizationResult.FinalizedStateOutput finalizedOutput;
		private final String commitIntentId;
		private final CommitIntentKind commitIntentKind;

		private static StateCommitIntent fromFinalizedOutput(
			XL16UCommitAppMutationApplicationStateFinalizationResult.FinalizedStateOutput finalizedOutput)
		{
			return new StateCommitIntent(finalizedOutput);
		}

		private StateCommitIntent(XL16UCommitAppMutationApplicationStateFinalizationResult.FinalizedStateOutput finalizedOutput)
		{
			this.finalizedOutput = XL16UContracts.requireNotNull(finalizedOutput, "finalizedOutput");
			// The kind depends only on the operation. An unmapped operation throws
			// IllegalArgumentException, and a null one throws NullPointerException at the switch;
			// either aborts the enclosing result's constructor.
			this.commitIntentKind = commitIntentKindFor(finalizedOutput.getOperation());
			// Example: a finalization id of f1 gives f1#commitAppApplicationStateCommitIntent, to
			// which the commit stage appends its own suffix.
			this.commitIntentId = finalizedOutput.getFinalizationId() + "#commitAppApplicationStateCommitIntent";
		}

		private static CommitIntentKind commitIntentKindFor(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
		{
			switch (operation)
			{
				case EMIT_ASSIGNMENT:
					return CommitIntentKind.COMMIT_APP_APPLICATION_STATE_ASSIGNMENT_MUTATION;
				case EMIT_RETURN:
					return CommitIntentKind.COMMIT_APP_APPLICATION_STATE_RETURN_MUTATION;
				case EMIT_INCREMENT:
					return CommitIntentKind.COMMIT_APP_APPLICATION_STATE_INCREMENT_MUTATION;
				case EMIT_VARIABLE_DEF:
					return CommitIntentKind.COMMIT_APP_APPLICATION_STATE_VARIABLE_DEF_MUTATION;
				case EMIT_ATOM:
					return CommitIntentKind.COMMIT_APP_APPLICATION_STATE_ATOM_MUTATION;
				default:
					throw new IllegalArgumentException("Unsupported behavior operation: " + operation);
			}
		}

		public XL16UCommitAppMutationApplicationStateFinalizationResult.FinalizedStateOutput getFinalizedOutput()
		{
			return finalizedOutput;
		}

		public String getCommitIntentId()
		{
			return commitIntentId;
		}

		public CommitIntentKind getCommitIntentKind()
		{
			return commitIntentKind;
		}

		/**
		 * This and the following getters read through to the finalized output on each call; the
		 * intent stores only that reference.
		 */
		public String getTargetBackendNodeKind()
		{
			return finalizedOutput.getTargetBackendNodeKind();
		}

		public AST getCommitAst()
		{
			return finalizedOutput.getFinalizedAst();
		}

		public int getCommitTokenType()
		{
			return finalizedOutput.getFinalizedTokenType();
		}

		public String getCommitText()
		{
			return finalizedOutput.getFinalizedText();
		}

		public AST getCommitFirstChild()
		{
			return finalizedOutput.getFinalizedFirstChild();
		}

		public int getCommitChildCount()
		{
			return finalizedOutput.getFinalizedChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return finalizedOutput.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return finalizedOutput.getSlice();
		}

		/**
		 * Constant true for every intent.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateCommitIntent()
		{
			return true;
		}
	}
}
