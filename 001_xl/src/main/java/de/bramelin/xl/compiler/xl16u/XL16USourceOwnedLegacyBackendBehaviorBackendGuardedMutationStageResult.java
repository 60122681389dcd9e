package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Immutable record of optional isolated mutation application for one guarded mutation result. */
final class XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult {

	/**
	 * Internal factory that applies a guarded mutation result with a fresh stage.
	 * @param guardedMutationResult guarded mutation result.
	 * @return stage result; its applied mutations are empty unless the guarded result is ready.
	 */
	static XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult fromGuardedMutationResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult guardedMutationResult)
	{
		// A new stage per call keeps state from other apply calls out of this result.
		return XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStage.create()
			.apply(guardedMutationResult);
	}

	/**
	 * Internal factory for one stage result with applied mutations.
	 * @param guardedMutationResult guarded mutation result being checked.
	 * @param appliedMutationPayload optional isolated mutations.
	 * @return stage result.
	 */
	static XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult of(
		XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult guardedMutationResult,
		List<XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation>
			appliedMutationPayload)
	{
		// The payload is not checked against the guarded result here. The readiness methods only
		// compare counts.
		return new XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult(
			guardedMutationResult,
			appliedMutationPayload);
	}

	/**
	 * Metadata wrapper for one applied backend mutation state object.
	 */
	public static final class AppliedBackendMutation {

		/**
		 * Source guarded mutation.
		 */
		private final XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation mutation;

		/**
		 * Application id derived from the mutation id.
		 */
		private final String applicationId;

		/**
		 * Application mode of this record.
		 */
		private final ApplicationMode applicationMode;

		/**
		 * Internal application mode marker.
		 */
		enum ApplicationMode {

			XL16U_GUARDED_BACKEND_MUTATION_STATE
		}

		/**
		 * Internal factory for a new applied mutation state record.
		 * @param mutation source guarded mutation.
		 * @return state record.
		 */
		private static AppliedBackendMutation fromMutation(
			XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation mutation)
		{
			// Each call creates a new wrapper, so two stage results never share
			// AppliedBackendMutation instances.
			return new AppliedBackendMutation(mutation);
		}

		/**
		 * Internal constructor for one applied mutation state record.
		 * @param mutation source guarded mutation.
		 */
		private AppliedBackendMutation(
			XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation mutation)
		{
			this.mutation = XL16UContracts.requireNotNull(mutation, "mutation");
			this.applicationMode = ApplicationMode.XL16U_GUARDED_BACKEND_MUTATION_STATE;
			// Derived from the mutation id. For example, "c1#mutated" becomes
			// "c1#mutated#stageApplied".
			this.applicationId = mutation.getMutationId() + "#stageApplied";
		}

		/**
		 * Internal accessor for applied mutation.
		 * @return guarded mutation payload.
		 */
		public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation getMutation() {
			return mutation;
		}

		/**
		 * Internal accessor for application id.
		 * @return application id.
		 */
		public String getApplicationId() {
			return applicationId;
		}

		/**
		 * Internal accessor for apply mode.
		 * @return apply mode marker.
		 */
		public ApplicationMode getApplicationMode() {
			return applicationMode;
		}

		/**
		 * Internal accessor for target backend node kind.
		 * @return backend-oriented node kind.
		 */
		public String getTargetBackendNodeKind() {
			// This getter and the ones below read from the wrapped mutation on every call; nothing
			// is copied into this record.
			return mutation.getTargetBackendNodeKind();
		}

		/**
		 * Internal accessor for the state candidate AST.
		 * @return applied state AST candidate.
		 */
		public AST getApplicationAst() {
			return mutation.getMutationAst();
		}

		/**
		 * Internal accessor for applied candidate token type.
		 * @return state candidate token type.
		 */
		public int getApplicationTokenType() {
			return mutation.getMutationTokenType();
		}

		/**
		 * Internal accessor for applied candidate text.
		 * @return state candidate text.
		 */
		public String getApplicationText() {
			return mutation.getMutationText();
		}

		/**
		 * Internal accessor for applied candidate first child member.
		 * @return state candidate first child.
		 */
		public AST getApplicationFirstChild() {
			return mutation.getMutationFirstChild();
		}

		/**
		 * Internal accessor for applied candidate child count.
		 * @return state candidate child count.
		 */
		public int getApplicationChildCount() {
			return mutation.getMutationChildCount();
		}

		/**
		 * Internal accessor for operation.
		 * @return operation.
		 */
		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return mutation.getOperation();
		}

		/**
		 * Internal accessor for target slice.
		 * @return target slice.
		 */
		public XL16UBackendMigrationSlice getSlice() {
			return mutation.getSlice();
		}

		/**
		 * Internal marker that this is state-only and not live legacy backend mutation.
		 * @return true.
		 */
		public boolean isIsolatedStateMutation() {
			// Always true for this class.
			return true;
		}
	}

	/**
	 * Preserve the guarded mutation result this stage result applies.
	 */
	private final XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult guardedMutationResult;

	/**
	 * All applied isolated stage mutations.
	 */
	private final List<AppliedBackendMutation> appliedMutations;

	/**
	 * Applied mutations for atom mutation records.
	 */
	private final List<AppliedBackendMutation> atomMutations;

	/**
	 * Applied mutations for return mutation records.
	 */
	private final List<AppliedBackendMutation> returnMutations;

	/**
	 * Applied mutations for assignment mutation records.
	 */
	private final List<AppliedBackendMutation> assignmentMutations;

	/**
	 * Applied mutations for increment mutation records.
	 */
	private final List<AppliedBackendMutation> incrementMutations;

	/**
	 * Applied mutations for variable-def mutation records.
	 */
	private final List<AppliedBackendMutation> variableDefMutations;

	/**
	 * Internal constructor for one stage result.
	 * @param guardedMutationResult guarded mutation result being validated.
	 * @param appliedMutationPayload optional isolated applied mutations.
	 */
	private XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult guardedMutationResult,
		List<XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation>
			appliedMutationPayload)
	{
		this.guardedMutationResult = XL16UContracts.requireNotNull(
			guardedMutationResult,
			"guardedMutationResult");
		// The payload may be empty while the guarded result still has mutations, which is the case
		// when it was not ready. Every group below is then empty too.
		this.appliedMutations = createAppliedMutations(
			XL16UContracts.requireNotNull(appliedMutationPayload, "appliedMutationPayload"));
		// Groups reuse the guarded result's per-kind lists. An applied record lands in a group
		// only if its source mutation is in that list. Order follows the payload.
		this.atomMutations = selectMutations(
			appliedMutations,
			guardedMutationResult.getAtomMutations());
		this.returnMutations = selectMutations(
			appliedMutations,
			guardedMutationResult.getReturnMutations());
		this.assignmentMutations = selectMutations(
			appliedMutations,
			guardedMutationResult.getAssignmentMutations());
		this.incrementMutations = selectMutations(
			appliedMutations,
			guardedMutationResult.getIncrementMutations());
		this.variableDefMutations = selectMutations(
			appliedMutations,
			guardedMutationResult.getVariableDefMutations());
	}

	/**
	 * Internal helper to convert payload mutations to applied-state records.
	 * @param mutationPayload guarded mutations to apply.
	 * @return immutable applied mutation list.
	 */
	private static List<AppliedBackendMutation> createAppliedMutations(
		List<XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation> mutationPayload)
	{
		// Presized because exactly one applied record is made per payload entry.
		ArrayList<AppliedBackendMutation> applied = new ArrayList<AppliedBackendMutation>(mutationPayload.size());
		for (XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation mutation : mutationPayload) {
			// Duplicates in the payload are kept, one applied record each.
			applied.add(AppliedBackendMutation.fromMutation(mutation));
		}
		return Collections.unmodifiableList(applied);
	}

	/**
	 * Internal helper for grouping applied mutations.
	 * @param mutations full applied mutation list.
	 * @param selected guarded mutations that should be included.
	 * @return immutable grouped mutation list.
	 */
	private static List<AppliedBackendMutation> selectMutations(
		List<AppliedBackendMutation> mutations,
		List<XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation> selected)
	{
		Set<XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation> selectedMutations =
			new HashSet<XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult.GuardedBackendMutation>(selected);
		ArrayList<AppliedBackendMutation> filtered = new ArrayList<AppliedBackendMutation>();
		for (AppliedBackendMutation mutation : mutations) {
			if (selectedMutations.contains(mutation.getMutation())) {
				filtered.add(mutation);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	/**
	 * Internal accessor for the guarded mutation result being checked.
	 * @return guarded mutation result.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult getGuardedMutationResult() {
		return guardedMutationResult;
	}

	/**
	 * Internal accessor for all applied mutations.
	 * @return applied mutation records.
	 */
	public List<AppliedBackendMutation> getAppliedMutations() {
		return appliedMutations;
	}

	public List<AppliedBackendMutation> getAtomMutations() {
		return atomMutations;
	}

	public List<AppliedBackendMutation> getReturnMutations() {
		return returnMutations;
	}

	public List<AppliedBackendMutation> getAssignmentMutations() {
		return assignmentMutations;
	}

	public List<AppliedBackendMutation> getIncrementMutations() {
		return incrementMutations;
	}

	public List<AppliedBackendMutation> getVariableDefMutations() {
		return variableDefMutations;
	}

	/**
	 * Internal accessor for the first applied mutation.
	 * @return first applied mutation, or null.
	 */
	public AppliedBackendMutation getFirstAppliedMutation() {
		// Returns null when the payload was empty, for example when the guarded result was not
		// ready.
		return appliedMutations.isEmpty() ? null : appliedMutations.get(0);
	}

	/**
	 * Internal accessor for the first assignment applied mutation.
	 * @return first assignment mutation, or null.
	 */
	public AppliedBackendMutation getFirstAssignmentMutation() {
		return assignmentMutations.isEmpty() ? null : assignmentMutations.get(0);
	}

	/**
	 * Internal accessor for the first atom applied mutation.
	 * @return first atom mutation, or null.
	 */
	public AppliedBackendMutation getFirstAtomMutation() {
		return atomMutations.isEmpty() ? null : atomMutations.get(0);
	}

	/**
	 * Internal accessor for applied mutation count.
	 * @return mutation count.
	 */
	public int getAppliedMutationCount() {
		return appliedMutations.size();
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

	public int getAppliedMutationCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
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

	public boolean hasAppliedMutations(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getAppliedMutationCount(operation) > 0;
	}

	public boolean hasAppliedMutations() {
		return !appliedMutations.isEmpty();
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
	 * Internal guard ensuring one applied mutation exists for each guarded mutation record.
	 * @return true if applied count equals guarded mutation count.
	 */
	public boolean appliedEveryGuardedMutation() {
		// Compares counts only. For example, a not-ready guarded result with 3 mutations gives 0
		// == 3, which is false.
		return getAppliedMutationCount() == guardedMutationResult.getMutationCount();
	}

	public boolean appliedEveryGuardedMutation(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// Per-operation form, comparing the size of the applied group against the guarded result's
		// group.
		return getAppliedMutationCount(operation)
			== guardedMutationResult.getMutationCount(operation);
	}

	/**
	 * Internal gate telling whether this stage is fully validated.
	 * @return true when the guarded mutation result is ready and every guarded mutation was applied.
	 */
	public boolean readyForGuardedLegacyBackendMutationStage() {
		// If the guarded result is not ready, the stage applied nothing, so this is false.
		return guardedMutationResult.readyForGuardedLegacyBackendMutation()
			&& appliedEveryGuardedMutation();
	}

	public boolean readyForGuardedLegacyBackendMutationStage(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// Whole-stage readiness is checked first, so one operation is never ready while the stage
		// is not.
		return readyForGuardedLegacyBackendMutationStage()
			&& appliedEveryGuardedMutation(operation);
	}

	/**
	 * Internal fallback flag for this mutation stage not being full compatibility behavior.
	 * @return true when the guarded mutation result requires fallback or the stage is not ready.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		// Fallback is required whenever the guarded result asks for it or this stage is not ready.
		return guardedMutationResult.requiresCompatibilitySourceFallback()
			|| !readyForGuardedLegacyBackendMutationStage();
	}
}
