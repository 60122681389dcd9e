/*
 * Turns an explicitly supplied list of guarded mutations into applied-mutation records and splits
 * them into atom, return, assignment, increment and variable-def lists. The default path hands the
 * guarded result to a newly created application stage, which is expected to call of with the
 * mutations it applied. The full applied list comes from that payload, while the per-operation
 * lists filter it against the guarded result's own per-operation lists. Readiness and fallback
 * then compare the applied counts with the guarded result's counts and readiness.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Guarded result of applying supplied adapted Commitapp mutation application mutation state.
 *
 */
final class XL16UCommitAppMutationApplicationBackendResult {

	/**
	 * Supplies the per-operation selections, the expected counts and the upstream readiness; the
	 * applied records themselves come from the payload instead.
	 */
	private final XL16UCommitAppMutationApplicationGuardedMutationResult guardedMutationResult;
	/**
	 * Holds one record per payload entry, in payload order; a payload entry that is in none of the
	 * guarded per-operation lists appears here but in no sub-list.
	 */
	private final List<AppliedCommitAppMutationApplication> appliedMutations;
	private final List<AppliedCommitAppMutationApplication> atomMutations;
	private final List<AppliedCommitAppMutationApplication> returnMutations;
	private final List<AppliedCommitAppMutationApplication> assignmentMutations;
	private final List<AppliedCommitAppMutationApplication> incrementMutations;
	private final List<AppliedCommitAppMutationApplication> variableDefMutations;

	/**
	 * Immutable record pairing one guarded mutation with a derived id and a fixed mode; the AST,
	 * token, text, child, operation and slice getters read through to that mutation.
	 */
	public static final class AppliedCommitAppMutationApplication {
		private final XL16UCommitAppMutationApplicationGuardedMutationResult.CommitAppMutationApplicationGuardedMutation mutation;
		private final String applicationId;
		private final ApplicationMode applicationMode;

		private AppliedCommitAppMutationApplication(XL16UCommitAppMutationApplicationGuardedMutationResult.CommitAppMutationApplicationGuardedMutation mutation) {
			this.mutation = XL16UContracts.requireNotNull(mutation, "mutation");
			this.applicationMode = ApplicationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE;
			// The id is the mutation id plus a fixed suffix, so a mutation id "m1" yields
			// "m1#commitAppApplicationStageApplied".
			this.applicationId = mutation.getMutationId() + "#commitAppApplicationStageApplied";
		}

		private static AppliedCommitAppMutationApplication fromMutation(XL16UCommitAppMutationApplicationGuardedMutationResult.CommitAppMutationApplicationGuardedMutation mutation) {
			return new AppliedCommitAppMutationApplication(mutation);
		}

		public XL16UCommitAppMutationApplicationGuardedMutationResult.CommitAppMutationApplicationGuardedMutation getMutation() {
			return mutation;
		}

		public String getApplicationId() {
			return applicationId;
		}

		public ApplicationMode getApplicationMode() {
			return applicationMode;
		}

		public String getTargetBackendNodeKind() {
			return mutation.getTargetBackendNodeKind();
		}

		public AST getApplicationAst() {
			return mutation.getMutationAst();
		}

		public int getApplicationTokenType() {
			return mutation.getMutationTokenType();
		}

		public String getApplicationText() {
			return mutation.getMutationText();
		}

		public AST getApplicationFirstChild() {
			return mutation.getMutationFirstChild();
		}

		public int getApplicationChildCount() {
			return mutation.getMutationChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return mutation.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return mutation.getSlice();
		}

		/**
		 * Returns the constant true for every instance, whatever the mutation holds.
		 */
		public boolean isIsolatedCommitAppMutationApplicationStageStateMutation() {
			return true;
		}

		public enum ApplicationMode {
			XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE
		}
	}

	/**
	 * Delegates the whole application to a fresh stage instance; the result is whatever that
	 * stage's apply returns.
	 */
	static XL16UCommitAppMutationApplicationBackendResult fromGuardedMutationResult(XL16UCommitAppMutationApplicationGuardedMutationResult guardedMutationResult) {
		return XL16UCommitAppMutationApplicationStage.create().apply(guardedMutationResult);
	}

	/**
	 * Direct constructor path; the payload is taken as given, so the caller decides which guarded
	 * mutations count as applied.
	 */
	static XL16UCommitAppMutationApplicationBackendResult of(
			XL16UCommitAppMutationApplicationGuardedMutationResult guardedMutationResult,
			List<XL16UCommitAppMutationApplicationGuardedMutationResult.CommitAppMutationApplicationGuardedMutation> appliedMutationPayload
	) {
		return new XL16UCommitAppMutationApplicationBackendResult(guardedMutationResult, appliedMutationPayload);
	}

	private XL16UCommitAppMutationApplicationBackendResult(XL16UCommitAppMutationApplicationGuardedMutationResult guardedMutationResult, List<XL16UCommitAppMutationApplicationGuardedMutationResult.CommitAppMutationApplicationGuardedMutation> appliedMutationPayload) {
		this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
		// The payload is checked for null before its size is read for the list capacity.
		this.appliedMutations = createAppliedMutations(XL16UContracts.requireNotNull(appliedMutationPayload, "appliedMutationPayload"));
		// The per-operation filters run after the applied list exists, because they select from
		// it.
		this.atomMutations = selectMutations(appliedMutations, guardedMutationResult.getAtomMutations());
		this.returnMutations = selectMutations(appliedMutations, guardedMutationResult.getReturnMutations());
		this.assignmentMutations = selectMutations(appliedMutations, guardedMutationResult.getAssignmentMutations());
		this.incrementMutations = selectMutations(appliedMutations, guardedMutationResult.getIncrementMutations());
		this.variableDefMutations = selectMutations(appliedMutations, guardedMutationResult.getVariableDefMutations());
	}

	private static List<AppliedCommitAppMutationApplication> createAppliedMutations(List<XL16UCommitAppMutationApplicationGuardedMutationResult.CommitAppMutationApplicationGuardedMutation> mutationPayload) {
		// Presized to the payload so that each element is added once without resizing.
		ArrayList<AppliedCommitAppMutationApplication> applied = new ArrayList<>(mutationPayload.size());
		for (XL16UCommitAppMutationApplicationGuardedMutationResult.CommitAppMutationApplicationGuardedMutation mutation : mutationPayload) {
			applied.add(AppliedCommitAppMutationApplication.fromMutation(mutation));
		}
		return Collections.unmodifiableList(applied);
	}

	/**
	 * Matching goes through a HashSet of the selected mutations, so it depends on that type's
	 * equals and hashCode; iterating the applied list keeps payload order.
	 */
	private static List<AppliedCommitAppMutationApplication> selectMutations(List<AppliedCommitAppMutationApplication> mutations, List<XL16UCommitAppMutationApplicationGuardedMutationResult.CommitAppMutationApplicationGuardedMutation> selected) {
		Set<XL16UCommitAppMutationApplicationGuardedMutationResult.CommitAppMutationApplicationGuardedMutation> selectedMutations = new HashSet<>(selected);
		ArrayList<AppliedCommitAppMutationApplication> filtered = new ArrayList<>();
		for (AppliedCommitAppMutationApplication mutation : mutations) {
			if (selectedMutations.contains(mutation.getMutation())) {
				filtered.add(mutation);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppMutationApplicationGuardedMutationResult getGuardedMutationResult() {
		return guardedMutationResult;
	}

	public List<AppliedCommitAppMutationApplication> getAppliedMutations() {
		return appliedMutations;
	}

	public List<AppliedCommitAppMutationApplication> getAtomMutations() {
		return atomMutations;
	}

	public List<AppliedCommitAppMutationApplication> getReturnMutations() {
		return returnMutations;
	}

	public List<AppliedCommitAppMutationApplication> getAssignmentMutations() {
		return assignmentMutations;
	}

	public List<AppliedCommitAppMutationApplication> getIncrementMutations() {
		return incrementMutations;
	}

	public List<AppliedCommitAppMutationApplication> getVariableDefMutations() {
		return variableDefMutations;
	}

	/**
	 * Returns null when the payload was empty.
	 */
	public AppliedCommitAppMutationApplication getFirstAppliedMutation() {
		return appliedMutations.isEmpty() ? null : appliedMutations.get(0);
	}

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

	/**
	 * The operation goes through requireNotNull first, and any constant without a case raises an
	 * AssertionError rather than returning a count.
	 */
	public int getAppliedMutationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		switch (XL16UContracts.requireNotNull(operation, "operation")) {
			case EMIT_ATOM: return getAtomMutationCount();
			case EMIT_RETURN: return getReturnMutationCount();
			case EMIT_ASSIGNMENT: return getAssignmentMutationCount();
			case EMIT_INCREMENT: return getIncrementMutationCount();
			case EMIT_VARIABLE_DEF: return getVariableDefMutationCount();
			default: throw new AssertionError("Unhandled operation " + operation);
		}
	}

	/**
	 * Counts against zero; empty payload means false for every has check.
	 */
	public boolean hasAppliedMutations() {
		return getAppliedMutationCount() > 0;
	}

	public boolean hasAtomMutations() {
		return getAtomMutationCount() > 0;
	}

	public boolean hasReturnMutations() {
		return getReturnMutationCount() > 0;
	}

	public boolean hasAssignmentMutations() {
		return getAssignmentMutationCount() > 0;
	}

	public boolean hasIncrementMutations() {
		return getIncrementMutationCount() > 0;
	}

	public boolean hasVariableDefMutations() {
		return getVariableDefMutationCount() > 0;
	}

	public boolean hasAppliedMutations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getAppliedMutationCount(operation) > 0;
	}

	/**
	 * Compares sizes only: a payload of 2 mutations against a guarded count of 2 returns true even
	 * if the payload holds different mutations.
	 */
	public boolean appliedEveryGuardedMutation() {
		return getAppliedMutationCount() == guardedMutationResult.getMutationCount();
	}

	/**
	 * Per-operation form of the size comparison, using the filtered list and the guarded count for
	 * that operation.
	 */
	public boolean appliedEveryGuardedMutation(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getAppliedMutationCount(operation) == guardedMutationResult.getMutationCount(operation);
	}

	/**
	 * Requires upstream guarded-mutation readiness as well, since matching counts alone, for
	 * example 0 and 0, would otherwise pass.
	 */
	public boolean readyForCommitAppMutationApplicationStage() {
		return guardedMutationResult.readyForCommitAppMutationApplicationGuardedMutation()
				&& appliedEveryGuardedMutation();
	}

	public boolean readyForCommitAppMutationApplicationStage(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return guardedMutationResult.readyForCommitAppMutationApplicationGuardedMutation(operation)
				&& appliedEveryGuardedMutation(operation);
	}

	/**
	 * True when the guarded result already asks for fallback or this stage is not ready in the
	 * overall, not per-operation, sense.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return guardedMutationResult.requiresCompatibilitySourceFallback()
				|| !readyForCommitAppMutationApplicationStage();
	}
}
