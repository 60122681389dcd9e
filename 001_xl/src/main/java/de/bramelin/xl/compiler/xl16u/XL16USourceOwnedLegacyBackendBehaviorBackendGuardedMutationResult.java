package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Internal XL16U record of guarded legacy-backend mutations, one per completed handoff. */
final class XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult {

	/**
	 * Internal enumeration of the only mutation mode currently supported.
	 */
	enum MutationMode {

		XL16U_GUARDED_LEGACY_BACKEND_MUTATION
	}

	/**
	 * Internal factory that creates one mutation result from one completion result.
	 * @param handoffCompletionResult internal results produced by previous completion.
	 * @return internal mutation result payload.
	 */
	static XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult fromCompletionResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult handoffCompletionResult)
	{
		// Each call builds a new result; nothing is cached or shared between calls.
		return new XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult(handoffCompletionResult);
	}

	/**
	 * Preserve the completion result being mutated.
	 */
	private final XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult handoffCompletionResult;

	/**
	 * One guarded mutation record per completed handoff.
	 */
	private final List<GuardedBackendMutation> mutations;

	/**
	 * Guarded mutations for atom mutation records.
	 */
	private final List<GuardedBackendMutation> atomMutations;

	/**
	 * Guarded mutations for return mutation records.
	 */
	private final List<GuardedBackendMutation> returnMutations;

	/**
	 * Guarded mutations for assignment mutation records.
	 */
	private final List<GuardedBackendMutation> assignmentMutations;

	/**
	 * Guarded mutations for increment mutation records.
	 */
	private final List<GuardedBackendMutation> incrementMutations;

	/**
	 * Guarded mutations for variable-def mutation records.
	 */
	private final List<GuardedBackendMutation> variableDefMutations;

	/**
	 * Internal constructor for one mutation result.
	 * @param handoffCompletionResult completion result being mutated.
	 */
	private XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult handoffCompletionResult)
	{
		// The null check has to run before createMutations, which dereferences the completion
		// result straight away.
		this.handoffCompletionResult = XL16UContracts.requireNotNull(
			handoffCompletionResult,
			"handoffCompletionResult");
		// The full list must be built before the per-kind groups, because each group is filtered
		// out of it. Group order therefore follows completion order, not the order of the per-kind
		// handoff lists.
		this.mutations = createMutations(handoffCompletionResult);
		this.atomMutations = selectMutations(mutations, handoffCompletionResult.getAtomHandoffs());
		this.returnMutations = selectMutations(mutations, handoffCompletionResult.getReturnHandoffs());
		this.assignmentMutations =
			selectMutations(mutations, handoffCompletionResult.getAssignmentHandoffs());
		this.incrementMutations =
			selectMutations(mutations, handoffCompletionResult.getIncrementHandoffs());
		this.variableDefMutations =
			selectMutations(mutations, handoffCompletionResult.getVariableDefHandoffs());
	}

	/**
	 * Internal factory for one mutation per completed handoff.
	 * @param handoffCompletionResult completion result being mutated.
	 * @return mutation records for all completed handoffs, or an empty list if completion is not ready.
	 */
	private static List<GuardedBackendMutation> createMutations(
		XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult handoffCompletionResult)
	{
		ArrayList<GuardedBackendMutation> mutations = new ArrayList<GuardedBackendMutation>();
		// If completion is not ready, no mutations are recorded at all. The result then reports
		// zero mutations, and mutatedEveryCompletedHandoff fails unless there are no completed
		// handoffs.
		if (handoffCompletionResult.readyForGuardedLegacyBackendCompletion()) {
			for (XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult.CompletedBackendHandoff completedHandoff :
					handoffCompletionResult.getCompletedHandoffs()) {
				// One record per completed handoff, in the same order. A repeated handoff yields a
				// repeated record.
				mutations.add(GuardedBackendMutation.fromCompletedHandoff(completedHandoff));
			}
		}
		// The list is unmodifiable, so callers cannot change the mutation set that the counts and
		// guards rely on.
		return Collections.unmodifiableList(mutations);
	}

	/**
	 * Internal helper for grouping mutation records.
	 * @param mutations full mutation list.
	 * @param selected handoffs that should receive grouped mutations.
	 * @return unmodifiable grouped mutations.
	 */
	private static List<GuardedBackendMutation> selectMutations(
		List<GuardedBackendMutation> mutations,
		List<XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult.CompletedBackendHandoff> selected)
	{
		// Membership uses the handoff's equals and hashCode. Duplicates in the selected list
		// collapse. A selected handoff with no mutation is silently dropped.
		Set<XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult.CompletedBackendHandoff> selectedHandoffs =
			new HashSet<XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult.CompletedBackendHandoff>(selected);
		ArrayList<GuardedBackendMutation> filtered = new ArrayList<GuardedBackendMutation>();
		for (GuardedBackendMutation mutation : mutations) {
			// Only handoffs that got a mutation can appear, so every group is empty when
			// completion was not ready.
			if (selectedHandoffs.contains(mutation.getCompletedHandoff())) {
				filtered.add(mutation);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	/**
	 * Internal accessor for the completion result being mutated.
	 * @return completion result.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult getCompletionResult() {
		return handoffCompletionResult;
	}

	/**
	 * Internal accessor for mutation records.
	 * @return mutation records.
	 */
	public List<GuardedBackendMutation> getMutations() {
		return mutations;
	}

	public List<GuardedBackendMutation> getAtomMutations() {
		return atomMutations;
	}

	public List<GuardedBackendMutation> getReturnMutations() {
		return returnMutations;
	}

	public List<GuardedBackendMutation> getAssignmentMutations() {
		return assignmentMutations;
	}

	public List<GuardedBackendMutation> getIncrementMutations() {
		return incrementMutations;
	}

	public List<GuardedBackendMutation> getVariableDefMutations() {
		return variableDefMutations;
	}

	/**
	 * Internal accessor for the first mutation record.
	 * @return first mutation record, or null if no mutations exist.
	 */
	public GuardedBackendMutation getFirstMutation() {
		// Returns null, not an exception, when completion was not ready or had no handoffs.
		return mutations.isEmpty() ? null : mutations.get(0);
	}

	/**
	 * Internal accessor for the first assignment mutation record.
	 * @return first assignment mutation record, or null if no assignment mutations exist.
	 */
	public GuardedBackendMutation getFirstAssignmentMutation() {
		return assignmentMutations.isEmpty() ? null : assignmentMutations.get(0);
	}

	/**
	 * Internal accessor for the first atom mutation record.
	 * @return first atom mutation record, or null if no atom mutations exist.
	 */
	public GuardedBackendMutation getFirstAtomMutation() {
		return atomMutations.isEmpty() ? null : atomMutations.get(0);
	}

	/**
	 * Internal accessor for mutation count.
	 * @return number of mutations.
	 */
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

	public int getMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// Every Operation value needs a case here. A value with no case throws AssertionError
		// instead of returning a count.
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
				// Defensive branch for operations not handled above.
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
	 * Internal guard ensuring one mutation exists for each completion handoff.
	 * @return true if mutation count exactly matches completion handoff count.
	 */
	public boolean mutatedEveryCompletedHandoff() {
		// Compares counts only, not which handoffs were mutated. For example, 3 completed handoffs
		// with completion not ready gives 0 == 3, which is false. Zero completed handoffs gives 0
		// == 0, which is true.
		return getMutationCount() == handoffCompletionResult.getCompletedHandoffCount();
	}

	public boolean mutatedEveryCompletedHandoff(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// Per-operation form: the size of the matching group must equal the completion's own count
		// for that operation.
		return getMutationCount(operation)
			== handoffCompletionResult.getCompletedHandoffCount(operation);
	}

	/**
	 * Internal guard determining whether all completed handoffs are recorded as mutations.
	 * @return true when completion is ready and one mutation exists per completed handoff.
	 */
	public boolean readyForGuardedLegacyBackendMutation() {
		// Completion readiness is checked again here, so an empty result built from zero handoffs
		// of a not-ready completion is still not ready.
		return handoffCompletionResult.readyForGuardedLegacyBackendCompletion()
			&& mutatedEveryCompletedHandoff();
	}

	public boolean readyForGuardedLegacyBackendMutation(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// Overall readiness is checked first, so one operation can never be ready while the whole
		// result is not.
		return readyForGuardedLegacyBackendMutation()
			&& mutatedEveryCompletedHandoff(operation);
	}

	/**
	 * Internal fallback guard for mutation not being full compatibility behavior.
	 * @return true when completion requires fallback or mutation is not ready.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		// Fallback is required whenever this result is not ready, even if the completion result
		// does not itself ask for fallback.
		return handoffCompletionResult.requiresCompatibilitySourceFallback()
			|| !readyForGuardedLegacyBackendMutation();
	}

	/**
	 * Internal guarded mutation payload corresponding one-to-one to completed handoffs.
	 * This object is a record only and does not modify real legacy backend state.
	 */
	public static final class GuardedBackendMutation {

		/**
		 * Source completed handoff for this mutation.
		 */
		private final XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult.CompletedBackendHandoff completedHandoff;

		/**
		 * Mutation id derived from the completion id.
		 */
		private final String mutationId;

		/**
		 * Mutation mode used for this payload.
		 */
		private final MutationMode mutationMode;

		/**
		 * Internal factory for one mutation.
		 * @param completedHandoff completed handoff to mutate.
		 * @return mutation record.
		 */
		private static GuardedBackendMutation fromCompletedHandoff(
			XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult.CompletedBackendHandoff completedHandoff)
		{
			return new GuardedBackendMutation(completedHandoff);
		}

		/**
		 * Internal constructor for one mutation record.
		 * @param completedHandoff completed handoff being mutated.
		 */
		private GuardedBackendMutation(
			XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult.CompletedBackendHandoff completedHandoff)
		{
			this.completedHandoff = XL16UContracts.requireNotNull(completedHandoff, "completedHandoff");
			// Every mutation gets the single mode that exists.
			this.mutationMode = MutationMode.XL16U_GUARDED_LEGACY_BACKEND_MUTATION;
			// Derived from the completion id. For example, completion id "c1" gives "c1#mutated";
			// a null id gives "null#mutated".
			this.mutationId = completedHandoff.getCompletionId() + "#mutated";
		}

		/**
		 * Internal accessor for the completed handoff being mutated.
		 * @return completed handoff.
		 */
		public XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult.CompletedBackendHandoff getCompletedHandoff() {
			return completedHandoff;
		}

		/**
		 * Internal accessor for mutation id.
		 * @return mutation id.
		 */
		public String getMutationId() {
			return mutationId;
		}

		/**
		 * Internal accessor for mutation mode.
		 * @return mutation mode.
		 */
		public MutationMode getMutationMode() {
			return mutationMode;
		}

		/**
		 * Internal accessor for target backend node kind.
		 * @return backend node kind.
		 */
		public String getTargetBackendNodeKind() {
			// This getter and the ones below read from the handoff on every call; nothing is
			// stored in this record.
			return completedHandoff.getTargetBackendNodeKind();
		}

		/**
		 * Internal accessor for the mutated AST candidate.
		 * @return mutated AST candidate.
		 */
		public AST getMutationAst() {
			return completedHandoff.getCompletedAst();
		}

		/**
		 * Internal accessor for mutated token type.
		 * @return mutated token type.
		 */
		public int getMutationTokenType() {
			return completedHandoff.getCompletedTokenType();
		}

		/**
		 * Internal accessor for mutated text.
		 * @return mutated text.
		 */
		public String getMutationText() {
			return completedHandoff.getCompletedText();
		}

		/**
		 * Internal accessor for mutated first-child candidate.
		 * @return mutated first child candidate.
		 */
		public AST getMutationFirstChild() {
			return completedHandoff.getCompletedFirstChild();
		}

		/**
		 * Internal accessor for mutated child count.
		 * @return mutated child count.
		 */
		public int getMutationChildCount() {
			return completedHandoff.getCompletedChildCount();
		}

		/**
		 * Internal accessor for operation.
		 * @return operation.
		 */
		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return completedHandoff.getOperation();
		}

		/**
		 * Internal accessor for slice.
		 * @return slice.
		 */
		public XL16UBackendMigrationSlice getSlice() {
			return completedHandoff.getSlice();
		}

		/**
		 * Internal marker that this is a guarded mutation record.
		 * @return true.
		 */
		public boolean isGuardedLegacyBackendMutationRecord() {
			// Always true for this class.
			return true;
		}
	}
}
