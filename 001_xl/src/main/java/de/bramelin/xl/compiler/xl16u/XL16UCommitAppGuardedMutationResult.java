/*
 * Wraps a commit-app completion result, turns each of its completed handoffs into a guarded
 * mutation record, and groups those records by the five emit operations. The constructor builds
 * the full list first, then filters it into per-operation lists by matching each record's handoff
 * against the upstream per-operation handoff lists, so each category keeps the order of the full
 * list. Every list is fixed at construction and returned unmodifiable. The readiness checks
 * compare record counts with the upstream completed-handoff counts, and the fallback check is true
 * whenever the upstream asks for fallback or those counts differ.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Instances come only from fromCompletionResult, and the private constructor does all the work, so
 * the object never changes afterwards.
 */
final class XL16UCommitAppGuardedMutationResult {

	/**
	 * There is a single constant, so every record built here carries the same mode.
	 */
	public enum MutationMode {

		XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_MUTATION

	}

	/**
	 * The upstream result is kept so that readiness and fallback can be recomputed against its
	 * counts on each call.
	 */
	private final XL16UCommitAppCompletionResult handoffCompletionResult;
	/**
	 * Holds one record per completed handoff, in upstream order, and is empty when the upstream is
	 * not ready for completion.
	 */
	private final List<CommitAppGuardedMutation> mutations;
	/**
	 * Each category list is a subset of the full list, chosen by the upstream handoff category; a
	 * record appears in more than one category if the upstream category lists overlap.
	 */
	private final List<CommitAppGuardedMutation> atomMutations;
	private final List<CommitAppGuardedMutation> returnMutations;
	private final List<CommitAppGuardedMutation> assignmentMutations;
	private final List<CommitAppGuardedMutation> incrementMutations;
	private final List<CommitAppGuardedMutation> variableDefMutations;

	static XL16UCommitAppGuardedMutationResult fromCompletionResult(
			XL16UCommitAppCompletionResult handoffCompletionResult) {
		return new XL16UCommitAppGuardedMutationResult(handoffCompletionResult);
	}

	private XL16UCommitAppGuardedMutationResult(XL16UCommitAppCompletionResult handoffCompletionResult) {
		this.handoffCompletionResult = XL16UContracts.requireNotNull(handoffCompletionResult,
				"handoffCompletionResult");
		// This must run before the selectMutations calls below, because they filter this list.
		this.mutations = createMutations(handoffCompletionResult);
		this.atomMutations = selectMutations(mutations, handoffCompletionResult.getAtomHandoffs());
		this.returnMutations = selectMutations(mutations, handoffCompletionResult.getReturnHandoffs());
		this.assignmentMutations = selectMutations(mutations, handoffCompletionResult.getAssignmentHandoffs());
		this.incrementMutations = selectMutations(mutations, handoffCompletionResult.getIncrementHandoffs());
		this.variableDefMutations = selectMutations(mutations, handoffCompletionResult.getVariableDefHandoffs());
	}

	private static List<CommitAppGuardedMutation> createMutations(
			XL16UCommitAppCompletionResult handoffCompletionResult) {
		ArrayList<CommitAppGuardedMutation> mutations = new ArrayList<CommitAppGuardedMutation>();
		// When the upstream is not ready, no records are made at all, so every list on this object
		// stays empty.
		if (handoffCompletionResult.readyForCommitAppCompletion()) {
			for (XL16UCommitAppCompletionResult.CompletedCommitAppHandoff completedHandoff
					: handoffCompletionResult.getCompletedHandoffs()) {
				mutations.add(CommitAppGuardedMutation.fromCompletedHandoff(completedHandoff));
			}
		}
		return Collections.unmodifiableList(mutations);
	}

	private static List<CommitAppGuardedMutation> selectMutations(List<CommitAppGuardedMutation> mutations,
			List<?> selectedUpstream) {
		// Copying into a HashSet gives constant-time lookups and collapses duplicate upstream
		// entries; matching relies on the upstream objects' equals and hashCode.
		Set<Object> selected = new HashSet<Object>();
		for (Object upstream : selectedUpstream) {
			selected.add(upstream);
		}

		ArrayList<CommitAppGuardedMutation> filtered = new ArrayList<CommitAppGuardedMutation>();
		// Iterating the full list rather than the upstream list keeps each category in full-list
		// order and adds each record at most once.
		for (CommitAppGuardedMutation mutation : mutations) {
			if (selected.contains(mutation.getCompletedHandoff())) {
				filtered.add(mutation);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppCompletionResult getCompletionResult() {
		return handoffCompletionResult;
	}

	public List<CommitAppGuardedMutation> getMutations() {
		return mutations;
	}

	public List<CommitAppGuardedMutation> getAtomMutations() {
		return atomMutations;
	}

	public List<CommitAppGuardedMutation> getReturnMutations() {
		return returnMutations;
	}

	public List<CommitAppGuardedMutation> getAssignmentMutations() {
		return assignmentMutations;
	}

	public List<CommitAppGuardedMutation> getIncrementMutations() {
		return incrementMutations;
	}

	public List<CommitAppGuardedMutation> getVariableDefMutations() {
		return variableDefMutations;
	}

	/**
	 * Returns null instead of throwing when nothing was mutated, for example when the upstream was
	 * not ready.
	 */
	public CommitAppGuardedMutation getFirstMutation() {
		return mutations.isEmpty() ? null : mutations.get(0);
	}

	public CommitAppGuardedMutation getFirstAssignmentMutation() {
		return assignmentMutations.isEmpty() ? null : assignmentMutations.get(0);
	}

	public CommitAppGuardedMutation getFirstAtomMutation() {
		return atomMutations.isEmpty() ? null : atomMutations.get(0);
	}

	public int getMutationCount() {
		return mutations.size();
	}

	public int getAtomMutationCount() {
		return atomMutations.size();
	}

	public int getReturnMutationCount() {
		return returnMutations.size();
	}

	public int getAssignmentMutationCount() {
		return assignmentMutations.size();
	}

	public int getIncrementMutationCount() {
		return incrementMutations.size();
	}

	public int getVariableDefMutationCount() {
		return variableDefMutations.size();
	}

	/**
	 * The operation is null-checked before the switch dispatches it to the matching category
	 * count.
	 */
	public int getMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		switch (XL16UContracts.requireNotNull(operation, "operation")) {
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
			// Reached only by an operation constant outside the five handled above.
			throw new AssertionError("Unhandled operation " + operation);
		}
	}

	public boolean hasMutations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getMutationCount(operation) > 0;
	}

	public boolean hasMutations() {
		return !mutations.isEmpty();
	}

	public boolean hasAtomMutations() {
		return !atomMutations.isEmpty();
	}

	public boolean hasReturnMutations() {
		return !returnMutations.isEmpty();
	}

	public boolean hasAssignmentMutations() {
		return !assignmentMutations.isEmpty();
	}

	public boolean hasIncrementMutations() {
		return !incrementMutations.isEmpty();
	}

	public boolean hasVariableDefMutations() {
		return !variableDefMutations.isEmpty();
	}

	/**
	 * With a ready upstream reporting 3 completed handoffs, 3 records are made and this is true.
	 * With a not-ready upstream, 0 records are made, so this holds only if the upstream reports 0.
	 */
	public boolean mutatedEveryCompletedHandoff() {
		return getMutationCount() == handoffCompletionResult.getCompletedHandoffCount();
	}

	public boolean mutatedEveryCompletedHandoff(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getMutationCount(operation) == handoffCompletionResult.getCompletedHandoffCount(operation);
	}

	/**
	 * Both parts are needed: a not-ready upstream with zero completed handoffs would pass the
	 * count check on its own.
	 */
	public boolean readyForCommitAppGuardedMutation() {
		return handoffCompletionResult.readyForCommitAppCompletion() && mutatedEveryCompletedHandoff();
	}

	public boolean readyForCommitAppGuardedMutation(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return handoffCompletionResult.readyForCommitAppCompletion(operation)
				&& mutatedEveryCompletedHandoff(operation);
	}

	/**
	 * Falls back when the upstream asks for it or when this stage is not fully ready.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return handoffCompletionResult.requiresCompatibilitySourceFallback() || !readyForCommitAppGuardedMutation();
	}

	/**
	 * An immutable record that pairs one completed handoff with a derived id and mode; every other
	 * accessor reads straight through to the handoff.
	 */
	public static final class CommitAppGuardedMutation {

		private final XL16UCommitAppCompletionResult.CompletedCommitAppHandoff completedHandoff;
		private final String mutationId;
		private final MutationMode mutationMode;

		private static CommitAppGuardedMutation fromCompletedHandoff(
				XL16UCommitAppCompletionResult.CompletedCommitAppHandoff completedHandoff) {
			return new CommitAppGuardedMutation(completedHandoff);
		}

		private CommitAppGuardedMutation(
				XL16UCommitAppCompletionResult.CompletedCommitAppHandoff completedHandoff) {
			this.completedHandoff = XL16UContracts.requireNotNull(completedHandoff, "completedHandoff");
			this.mutationMode = MutationMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_MUTATION;
			// Appends a fixed suffix to the upstream completion id, so "c1" becomes
			// "c1#commitAppMutated".
			this.mutationId = completedHandoff.getCompletionId() + "#commitAppMutated";
		}

		public XL16UCommitAppCompletionResult.CompletedCommitAppHandoff getCompletedHandoff() {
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

		public AST getMutationAst() {
			return completedHandoff.getCompletedAst();
		}

		public int getMutationTokenType() {
			return completedHandoff.getCompletedTokenType();
		}

		public String getMutationText() {
			return completedHandoff.getCompletedText();
		}

		public AST getMutationFirstChild() {
			return completedHandoff.getCompletedFirstChild();
		}

		public int getMutationChildCount() {
			return completedHandoff.getCompletedChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return completedHandoff.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return completedHandoff.getSlice();
		}

		/**
		 * A constant marker that is true for every instance.
		 */
		public boolean isGuardedCommitAppMutationRecord() {
			return true;
		}

	}

}
