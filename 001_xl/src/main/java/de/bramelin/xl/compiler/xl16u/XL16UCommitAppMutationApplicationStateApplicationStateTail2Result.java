/*
 * Builds one applied record for each guarded state mutation in a payload list, then checks the
 * applied set against the guarded-mutation result it came with. fromGuardedMutationResult hands
 * the work to a separate stage object, while of takes the payload directly. Either way, the
 * private constructor converts the payload once into an unmodifiable list. Unlike the snapshot and
 * guarded-mutation stages here, this conversion runs no readiness check first: every payload entry
 * becomes an applied record. Readiness is decided afterwards by comparing counts with the
 * guarded-mutation result, overall or per operation, and AppliedStateMutation forwards its AST,
 * token, text, operation and slice queries to the mutation it wraps.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Result for the XL16U commit-app application-state application-state
 * tail-two application stage.
 */
final class XL16UCommitAppMutationApplicationStateApplicationStateTail2Result {
	/**
	 * Supplies the expected counts and the upstream readiness; it is not read while the applied
	 * list is built.
	 */
	private final XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult guardedMutationResult;
	private final List<AppliedStateMutation> appliedMutations;

	static XL16UCommitAppMutationApplicationStateApplicationStateTail2Result fromGuardedMutationResult(
			XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult guardedMutationResult) {
		// Construction is delegated to the stage object, which picks the payload passed to of.
		return XL16UCommitAppMutationApplicationStateApplicationStateTail2.create().apply(guardedMutationResult);
	}

	static XL16UCommitAppMutationApplicationStateApplicationStateTail2Result of(
			XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult guardedMutationResult,
			List<XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult.StateGuardedMutation> appliedMutationPayload) {
		return new XL16UCommitAppMutationApplicationStateApplicationStateTail2Result(guardedMutationResult,
				appliedMutationPayload);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateTail2Result(
			XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult guardedMutationResult,
			List<XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult.StateGuardedMutation> appliedMutationPayload) {
		this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
		// The payload and the guarded result arrive as separate arguments, so nothing here ties
		// one to the other; only the count checks below relate them.
		this.appliedMutations = createAppliedMutations(XL16UContracts.requireNotNull(appliedMutationPayload,
				"appliedMutationPayload"));
	}

	private static List<AppliedStateMutation> createAppliedMutations(
			List<XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult.StateGuardedMutation> mutationPayload) {
		// Presized to the payload, one slot per mutation, in the payload's iteration order.
		ArrayList<AppliedStateMutation> applied = new ArrayList<AppliedStateMutation>(mutationPayload.size());
		for (XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult.StateGuardedMutation mutation : mutationPayload) {
			applied.add(AppliedStateMutation.fromMutation(mutation));
		}
		// Unmodifiable, so callers of getAppliedMutations cannot add or remove entries.
		return Collections.unmodifiableList(applied);
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult getGuardedMutationResult() {
		return guardedMutationResult;
	}

	public List<AppliedStateMutation> getAppliedMutations() {
		return appliedMutations;
	}

	public AppliedStateMutation getFirstAppliedMutation() {
		return appliedMutations.isEmpty() ? null : appliedMutations.get(0);
	}

	public int getAppliedMutationCount() {
		return appliedMutations.size();
	}

	public int getAppliedMutationCount(Operation operation) {
		Operation checkedOperation = XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (AppliedStateMutation appliedMutation : appliedMutations) {
			// Operations are matched by reference identity (==).
			if (appliedMutation.getOperation() == checkedOperation) {
				count++;
			}
		}
		return count;
	}

	public boolean hasAppliedMutations() {
		return getAppliedMutationCount() > 0;
	}

	public boolean hasAppliedMutations(Operation operation) {
		return getAppliedMutationCount(operation) > 0;
	}

	public boolean appliedEveryGuardedMutation() {
		// Example: a guarded result with 4 mutations and a payload of 3 gives 3 against 4, so this
		// is false, readiness fails and fallback is required.
		return getAppliedMutationCount() == guardedMutationResult.getMutationCount();
	}

	public boolean appliedEveryGuardedMutation(Operation operation) {
		return getAppliedMutationCount(operation) == guardedMutationResult.getMutationCount(operation);
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail2() {
		// Needs both upstream readiness and a full count match; a matching count alone does not
		// make this stage ready.
		return guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateGuardedMutation()
				&& appliedEveryGuardedMutation();
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail2(Operation operation) {
		return guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateGuardedMutation(
				operation) && appliedEveryGuardedMutation(operation);
	}

	/**
	 * True when upstream asks for fallback or when this stage is not ready.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return guardedMutationResult.requiresCompatibilitySourceFallback()
				|| !readyForCommitAppMutationApplicationStateApplicationStateTail2();
	}

	public static final class AppliedStateMutation {
		private final XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult.StateGuardedMutation mutation;
		private final String applicationId;
		private final ApplicationMode applicationMode;

		private static AppliedStateMutation fromMutation(
				XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult.StateGuardedMutation mutation) {
			return new AppliedStateMutation(mutation);
		}

		private AppliedStateMutation(
				XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult.StateGuardedMutation mutation) {
			this.mutation = XL16UContracts.requireNotNull(mutation, "mutation");
			this.applicationMode = ApplicationMode
					.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL2_STATE;
			// Example: mutation id m2 gives application id
			// m2#commitAppApplicationStateApplicationStateTail2Applied.
			this.applicationId = mutation.getMutationId() + "#commitAppApplicationStateApplicationStateTail2Applied";
		}

		public XL16UCommitAppMutationApplicationStateApplicationStateGuardedMutationResult.StateGuardedMutation getMutation() {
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

		public Operation getOperation() {
			return mutation.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return mutation.getSlice();
		}

		/**
		 * Constant marker that returns true for every instance.
		 */
		public boolean isIsolatedCommitAppMutationApplicationStateApplicationStateTail2Mutation() {
			return true;
		}

		/**
		 * Single-constant enum that every AppliedStateMutation stores as its mode.
		 */
		public enum ApplicationMode {
			XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL2_STATE
		}
	}
}
