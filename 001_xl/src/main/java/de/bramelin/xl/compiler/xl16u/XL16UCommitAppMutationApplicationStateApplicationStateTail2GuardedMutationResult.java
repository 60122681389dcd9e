/*
 * Turns a tail-two completion result into guarded mutation records, one per completed handoff, but
 * only when the completion result reports itself ready; otherwise the list stays empty. The list
 * is built once in the constructor and wrapped unmodifiable, so every count and readiness query
 * below reads the same fixed list. Readiness compares the mutation count with the completion
 * result's completed-handoff count, overall or per operation. Fallback is reported when the
 * completion result asks for it or that comparison fails. Each StageGuardedMutation forwards its
 * AST, token, text, operation and slice queries to the completed handoff it wraps.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Guarded-mutation result for the XL16U commit-app application-state
 * application-state tail-two mutation stage.
 */
final class XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult {
	/**
	 * Kept so that readiness, fallback and per-operation counts can be checked against the
	 * completed-handoff counts it reports.
	 */
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult handoffCompletionResult;
	private final List<StageGuardedMutation> mutations;

	static XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult fromCompletionResult(
			XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult handoffCompletionResult) {
		return new XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult(
				handoffCompletionResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult(
			XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult handoffCompletionResult) {
		this.handoffCompletionResult = XL16UContracts.requireNotNull(handoffCompletionResult, "handoffCompletionResult");
		// Runs after the null check on the same argument, so the mutation list and the stored
		// completion result always describe the same completion result.
		this.mutations = createMutations(handoffCompletionResult);
	}

	private static List<StageGuardedMutation> createMutations(
			XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult handoffCompletionResult) {
		ArrayList<StageGuardedMutation> mutations = new ArrayList<StageGuardedMutation>();
		// An unready result gives an empty list, never a partial one: with 3 completed handoffs
		// but not ready, 0 mutations are built, and mutatedEveryCompletedHandoff then compares 0
		// with 3 and returns false.
		if (!handoffCompletionResult.readyForCommitAppMutationApplicationStateApplicationStateTail2HandoffCompletion()) {
			return Collections.unmodifiableList(mutations);
		}
		// Mutations follow the iteration order of getCompletedHandoffs, so the first mutation
		// wraps the first completed handoff.
		for (XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult.CompletedStageHandoff handoff : handoffCompletionResult
				.getCompletedHandoffs()) {
			mutations.add(StageGuardedMutation.fromCompletedHandoff(handoff));
		}
		return Collections.unmodifiableList(mutations);
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult getCompletionResult() {
		return handoffCompletionResult;
	}

	public List<StageGuardedMutation> getMutations() {
		return mutations;
	}

	public StageGuardedMutation getFirstMutation() {
		// Returns null, not an exception, when the completion result was not ready or had no
		// completed handoffs.
		return mutations.isEmpty() ? null : mutations.get(0);
	}

	public int getMutationCount() {
		return mutations.size();
	}

	public int getMutationCount(Operation operation) {
		// Operations are matched by reference identity (==), not by equals.
		Operation checkedOperation = XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (StageGuardedMutation mutation : mutations) {
			if (mutation.getOperation() == checkedOperation) {
				count++;
			}
		}
		return count;
	}

	public boolean hasMutations() {
		return getMutationCount() > 0;
	}

	public boolean hasMutations(Operation operation) {
		return getMutationCount(operation) > 0;
	}

	public boolean mutatedEveryCompletedHandoff() {
		// Only equal counts pass, so a completion result with zero completed handoffs and zero
		// mutations counts as fully mutated.
		return getMutationCount() == handoffCompletionResult.getCompletedHandoffCount();
	}

	public boolean mutatedEveryCompletedHandoff(Operation operation) {
		return getMutationCount(operation) == handoffCompletionResult.getCompletedHandoffCount(operation);
	}

	/**
	 * Both checks are needed: the count check alone passes for an unready completion result that
	 * has no completed handoffs.
	 */
	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail2GuardedMutation() {
		return handoffCompletionResult.readyForCommitAppMutationApplicationStateApplicationStateTail2HandoffCompletion()
				&& mutatedEveryCompletedHandoff();
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail2GuardedMutation(Operation operation) {
		return handoffCompletionResult
				.readyForCommitAppMutationApplicationStateApplicationStateTail2HandoffCompletion(
						operation)
				&& mutatedEveryCompletedHandoff(operation);
	}

	/**
	 * Example: a ready completion result with 2 handoffs and 2 mutations gives false here unless
	 * the completion result itself requires fallback.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return handoffCompletionResult.requiresCompatibilitySourceFallback()
				|| !readyForCommitAppMutationApplicationStateApplicationStateTail2GuardedMutation();
	}

	public enum MutationMode {
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL2_MUTATION
	}

	public static final class StageGuardedMutation {
		private final XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult.CompletedStageHandoff completedHandoff;
		private final String mutationId;
		private final MutationMode mutationMode;

		private static StageGuardedMutation fromCompletedHandoff(
				XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult.CompletedStageHandoff completedHandoff) {
			return new StageGuardedMutation(completedHandoff);
		}

		private StageGuardedMutation(
				XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult.CompletedStageHandoff completedHandoff) {
			this.completedHandoff = XL16UContracts.requireNotNull(completedHandoff, "completedHandoff");
			// Every record gets the enum's single constant, whatever its operation.
			this.mutationMode = MutationMode
					.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL2_MUTATION;
			// Example: completion id c7 gives mutation id
			// c7#commitAppApplicationStateApplicationStateTail2Mutated.
			this.mutationId = completedHandoff.getCompletionId() + "#commitAppApplicationStateApplicationStateTail2Mutated";
		}

		public XL16UCommitAppMutationApplicationStateApplicationStateTail2CompletionResult.CompletedStageHandoff getCompletedHandoff() {
			return completedHandoff;
		}

		public String getMutationId() {
			return mutationId;
		}

		public MutationMode getMutationMode() {
			return mutationMode;
		}

		public String getTargetBackendNodeKind() {
			return completedHandoff.getTargetBackendNodeKind();
		}

		/**
		 * This and the accessors below read the wrapped handoff on each call and keep no copy of
		 * their own.
		 */
		public AST getMutationAst() {
			return completedHandoff.getCompletionAst();
		}

		public int getMutationTokenType() {
			return completedHandoff.getCompletionTokenType();
		}

		public String getMutationText() {
			return completedHandoff.getCompletionText();
		}

		public AST getMutationFirstChild() {
			return completedHandoff.getCompletionFirstChild();
		}

		public int getMutationChildCount() {
			return completedHandoff.getCompletionChildCount();
		}

		public Operation getOperation() {
			return completedHandoff.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return completedHandoff.getSlice();
		}

		/**
		 * Constant marker that returns true for every instance.
		 */
		public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail2MutationRecord() {
			return true;
		}
	}
}
