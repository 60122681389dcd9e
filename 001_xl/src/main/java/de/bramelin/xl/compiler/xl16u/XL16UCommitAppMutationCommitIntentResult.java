/*
 * Builds a commit intent for each finalized output of a commit-app mutation finalization result,
 * but only when that result reports itself ready for finalization. Each intent records its
 * finalized output, an id derived from the finalization id, and a CommitIntentKind chosen from the
 * output's operation; it reads its AST, token and text data from that output. The constructor
 * creates the full intent list first and then filters it into five per-operation views using the
 * finalization result's atom, return, assignment, increment and variable-def output lists. Counts,
 * presence, readiness and fallback checks are derived from these unmodifiable lists together with
 * the finalization result's own readiness.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Guarded app-owned XL16U commit mutation commit-intent result.
 */
final class XL16UCommitAppMutationCommitIntentResult {

	/**
	 * One kind per supported operation; commitIntentKindFor picks the kind for each intent.
	 */
	public enum CommitIntentKind {
		COMMIT_APP_ATOM_MUTATION, COMMIT_APP_RETURN_MUTATION,
		COMMIT_APP_ASSIGNMENT_MUTATION, COMMIT_APP_INCREMENT_MUTATION,
		COMMIT_APP_VARIABLE_DEF_MUTATION
	}

	private final XL16UCommitAppMutationFinalizationResult finalizationResult;
	private final List<CommitAppMutationCommitIntent> commitIntents;
	private final List<CommitAppMutationCommitIntent> atomIntents;
	private final List<CommitAppMutationCommitIntent> returnIntents;
	private final List<CommitAppMutationCommitIntent> assignmentIntents;
	private final List<CommitAppMutationCommitIntent> incrementIntents;
	private final List<CommitAppMutationCommitIntent> variableDefIntents;

	static XL16UCommitAppMutationCommitIntentResult fromFinalizationResult(
			XL16UCommitAppMutationFinalizationResult finalizationResult) {
		return new XL16UCommitAppMutationCommitIntentResult(finalizationResult);
	}

	private XL16UCommitAppMutationCommitIntentResult(
			XL16UCommitAppMutationFinalizationResult finalizationResult) {
		this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult,
				"finalizationResult");
		// Must be built before the per-operation lists, since each of them filters this list.
		this.commitIntents = createCommitIntents(finalizationResult);
		this.atomIntents = selectIntents(commitIntents,
				finalizationResult.getAtomOutputs());
		this.returnIntents = selectIntents(commitIntents,
				finalizationResult.getReturnOutputs());
		this.assignmentIntents = selectIntents(commitIntents,
				finalizationResult.getAssignmentOutputs());
		this.incrementIntents = selectIntents(commitIntents,
				finalizationResult.getIncrementOutputs());
		this.variableDefIntents = selectIntents(commitIntents,
				finalizationResult.getVariableDefOutputs());
	}

	private static List<CommitAppMutationCommitIntent> createCommitIntents(
			XL16UCommitAppMutationFinalizationResult finalizationResult) {
		ArrayList<CommitAppMutationCommitIntent> out =
				new ArrayList<CommitAppMutationCommitIntent>();
		// When finalization is not ready, no intents are created, so every count is 0 and
		// readyForCommitAppMutationCommitIntent is false.
		if (finalizationResult.readyForCommitAppMutationFinalization()) {
			for (XL16UCommitAppMutationFinalizationResult.FinalizedCommitAppMutationOutput
					finalizedOutput
					: finalizationResult.getFinalizedOutputs()) {
				// Creating an intent computes its kind, so an output whose operation is
				// unsupported aborts construction of the whole result.
				out.add(CommitAppMutationCommitIntent
						.fromFinalizedOutput(finalizedOutput));
			}
		}
		return Collections.unmodifiableList(out);
	}

	/**
	 * The upstream list is typed as List<?>, so its elements are compared with equals against each
	 * intent's finalized output. Only upstream elements equal to a finalized output select
	 * anything. Intents keep their order from the intent list, not from selectedUpstream.
	 */
	private static List<CommitAppMutationCommitIntent> selectIntents(
			List<CommitAppMutationCommitIntent> intents,
			List<?> selectedUpstream) {
		// Copying into a set collapses duplicate upstream entries and gives constant-time lookups
		// in the loop below.
		Set<Object> selected = new HashSet<Object>();
		for (Object upstream : selectedUpstream) {
			selected.add(upstream);
		}
		ArrayList<CommitAppMutationCommitIntent> out =
				new ArrayList<CommitAppMutationCommitIntent>();
		for (CommitAppMutationCommitIntent intent : intents) {
			if (selected.contains(intent.getFinalizedOutput())) {
				out.add(intent);
			}
		}
		return Collections.unmodifiableList(out);
	}

	public XL16UCommitAppMutationFinalizationResult getFinalizationResult() {
		return finalizationResult;
	}

	public List<CommitAppMutationCommitIntent> getCommitIntents() {
		return commitIntents;
	}

	public List<CommitAppMutationCommitIntent> getAtomIntents() {
		return atomIntents;
	}

	public List<CommitAppMutationCommitIntent> getReturnIntents() {
		return returnIntents;
	}

	public List<CommitAppMutationCommitIntent> getAssignmentIntents() {
		return assignmentIntents;
	}

	public List<CommitAppMutationCommitIntent> getIncrementIntents() {
		return incrementIntents;
	}

	public List<CommitAppMutationCommitIntent> getVariableDefIntents() {
		return variableDefIntents;
	}

	public CommitAppMutationCommitIntent getFirstCommitIntent() {
		return commitIntents.isEmpty() ? null : commitIntents.get(0);
	}

	public CommitAppMutationCommitIntent getFirstAssignmentIntent() {
		return assignmentIntents.isEmpty() ? null : assignmentIntents.get(0);
	}

	public CommitAppMutationCommitIntent getFirstAtomIntent() {
		return atomIntents.isEmpty() ? null : atomIntents.get(0);
	}

	public int getCommitIntentCount() {
		return commitIntents.size();
	}

	public int getAtomIntentCount() {
		return atomIntents.size();
	}

	public int getReturnIntentCount() {
		return returnIntents.size();
	}

	public int getAssignmentIntentCount() {
		return assignmentIntents.size();
	}

	public int getIncrementIntentCount() {
		return incrementIntents.size();
	}

	public int getVariableDefIntentCount() {
		return variableDefIntents.size();
	}

	/**
	 * The operation goes through requireNotNull before the switch. The same five operations as in
	 * commitIntentKindFor are covered, and any other constant raises AssertionError here.
	 */
	public int getCommitIntentCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		switch (XL16UContracts.requireNotNull(operation, "operation")) {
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

	public boolean hasCommitIntents(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getCommitIntentCount(operation) > 0;
	}

	/**
	 * Equivalent to getCommitIntentCount() > 0; the per-kind checks below work the same way on
	 * their own lists.
	 */
	public boolean hasCommitIntents() {
		return !commitIntents.isEmpty();
	}

	public boolean hasAtomIntents() {
		return !atomIntents.isEmpty();
	}

	public boolean hasReturnIntents() {
		return !returnIntents.isEmpty();
	}

	public boolean hasAssignmentIntents() {
		return !assignmentIntents.isEmpty();
	}

	public boolean hasIncrementIntents() {
		return !incrementIntents.isEmpty();
	}

	public boolean hasVariableDefIntents() {
		return !variableDefIntents.isEmpty();
	}

	/**
	 * With 4 finalized outputs reported and a ready finalization, 4 intents are built and this is
	 * true. An unready finalization reporting 4 has 0 intents and gives false.
	 */
	public boolean createdCommitIntentForEveryFinalizedOutput() {
		return getCommitIntentCount() == finalizationResult.getFinalizedOutputCount();
	}

	public boolean createdCommitIntentForEveryFinalizedOutput(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getCommitIntentCount(operation) == finalizationResult
				.getFinalizedOutputCount(operation);
	}

	public boolean readyForCommitAppMutationCommitIntent() {
		return finalizationResult.readyForCommitAppMutationFinalization()
				&& createdCommitIntentForEveryFinalizedOutput();
	}

	/**
	 * Intents exist only when the whole finalization is ready. So for an operation with finalized
	 * outputs, this returns false whenever the whole finalization is not ready, even if the
	 * operation's own finalization check passes.
	 */
	public boolean readyForCommitAppMutationCommitIntent(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return finalizationResult.readyForCommitAppMutationFinalization(operation)
				&& createdCommitIntentForEveryFinalizedOutput(operation);
	}

	/**
	 * Falls back when the finalization result asks for it or when this step is not ready.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return finalizationResult.requiresCompatibilitySourceFallback()
				|| !readyForCommitAppMutationCommitIntent();
	}

	public static final class CommitAppMutationCommitIntent {

		private final XL16UCommitAppMutationFinalizationResult.FinalizedCommitAppMutationOutput
				finalizedOutput;
		private final String commitIntentId;
		private final CommitIntentKind commitIntentKind;

		private static CommitAppMutationCommitIntent fromFinalizedOutput(
				XL16UCommitAppMutationFinalizationResult.FinalizedCommitAppMutationOutput
						finalizedOutput) {
			return new CommitAppMutationCommitIntent(finalizedOutput);
		}

		private CommitAppMutationCommitIntent(
				XL16UCommitAppMutationFinalizationResult.FinalizedCommitAppMutationOutput
						finalizedOutput) {
			this.finalizedOutput = XL16UContracts.requireNotNull(finalizedOutput,
					"finalizedOutput");
			// The kind is fixed at construction, so an unsupported operation fails here rather
			// than on a later getter call.
			this.commitIntentKind =
					commitIntentKindFor(finalizedOutput.getOperation());
			// For a finalization id of "f7", the id is "f7#commitAppCommitIntent".
			this.commitIntentId = finalizedOutput.getFinalizationId()
					+ "#commitAppCommitIntent";
		}

		private static CommitIntentKind commitIntentKindFor(
				XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
			// Switching on a null enum throws NullPointerException. Constants outside the five
			// cases raise IllegalArgumentException.
			switch (operation) {
			case EMIT_ASSIGNMENT:
				return CommitIntentKind.COMMIT_APP_ASSIGNMENT_MUTATION;
			case EMIT_RETURN:
				return CommitIntentKind.COMMIT_APP_RETURN_MUTATION;
			case EMIT_INCREMENT:
				return CommitIntentKind.COMMIT_APP_INCREMENT_MUTATION;
			case EMIT_VARIABLE_DEF:
				return CommitIntentKind.COMMIT_APP_VARIABLE_DEF_MUTATION;
			case EMIT_ATOM:
				return CommitIntentKind.COMMIT_APP_ATOM_MUTATION;
			default:
				throw new IllegalArgumentException("Unsupported behavior operation: "
						+ operation);
			}
		}

		public XL16UCommitAppMutationFinalizationResult.FinalizedCommitAppMutationOutput
				getFinalizedOutput() {
			return finalizedOutput;
		}

		public String getCommitIntentId() {
			return commitIntentId;
		}

		public CommitIntentKind getCommitIntentKind() {
			return commitIntentKind;
		}

		/**
		 * This getter and the ones after it read from the finalized output on each call; the
		 * intent stores only that output, its id and its kind.
		 */
		public String getTargetBackendNodeKind() {
			return finalizedOutput.getTargetBackendNodeKind();
		}

		public AST getCommitAst() {
			return finalizedOutput.getFinalizedAst();
		}

		public int getCommitTokenType() {
			return finalizedOutput.getFinalizedTokenType();
		}

		public String getCommitText() {
			return finalizedOutput.getFinalizedText();
		}

		public AST getCommitFirstChild() {
			return finalizedOutput.getFinalizedFirstChild();
		}

		public int getCommitChildCount() {
			return finalizedOutput.getFinalizedChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
				getOperation() {
			return finalizedOutput.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return finalizedOutput.getSlice();
		}

		/**
		 * Always true for instances of this class.
		 */
		public boolean isGuardedCommitAppMutationCommitIntent() {
			return true;
		}
	}
}
