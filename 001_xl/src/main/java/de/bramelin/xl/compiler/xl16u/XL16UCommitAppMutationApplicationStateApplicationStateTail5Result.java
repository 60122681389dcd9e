/*
 * Turns a tail-4 guarded-mutation result and a payload of its guarded mutations into a list of
 * applied mutations, and answers count and readiness questions over them.
 * fromGuardedMutationResult delegates to the tail-5 stage's apply. The of factory builds the
 * result directly from a guarded-mutation result and an explicit payload list.
 * AppliedStageMutation wraps one guarded mutation, forwards its AST, token, text, child, operation
 * and slice queries, and adds an application id and a single application mode. Readiness requires
 * the tail-4 result to be ready and the applied count to match its mutation count; the output
 * layer builds its own readiness on top of this.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

@Deprecated
final class XL16UCommitAppMutationApplicationStateApplicationStateTail5Result {

	private final XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult guardedMutationResult;
	private final List<AppliedStageMutation> appliedMutations;

	static XL16UCommitAppMutationApplicationStateApplicationStateTail5Result fromGuardedMutationResult(
			XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult guardedMutationResult) {
		// Builds nothing itself; the returned instance comes from the apply method of a newly
		// created tail-5 stage.
		return XL16UCommitAppMutationApplicationStateApplicationStateTail5.create().apply(guardedMutationResult);
	}

	/**
	 * Takes the payload separately from the guarded-mutation result, so the list need not match
	 * that result's mutations. appliedEveryGuardedMutation is where the two sizes are compared.
	 */
	static XL16UCommitAppMutationApplicationStateApplicationStateTail5Result of(
			XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult guardedMutationResult,
			List<XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult.StageGuardedMutation> appliedMutationPayload) {
		return new XL16UCommitAppMutationApplicationStateApplicationStateTail5Result(guardedMutationResult,
				appliedMutationPayload);
	}

	private XL16UCommitAppMutationApplicationStateApplicationStateTail5Result(
			XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult guardedMutationResult,
			List<XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult.StageGuardedMutation> appliedMutationPayload) {
		this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
		// Both arguments are null-checked, and the payload is checked before it is mapped. The
		// mapped list is built once here.
		this.appliedMutations = createAppliedMutations(
				XL16UContracts.requireNotNull(appliedMutationPayload, "appliedMutationPayload"));
	}

	private static List<AppliedStageMutation> createAppliedMutations(
			List<XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult.StageGuardedMutation> mutationPayload) {
		// Passes a constant true as the readiness flag, while the output layer passes its stage
		// readiness. Mapping here therefore never depends on whether the tail-4 result is ready.
		// Each guarded mutation given to the mapper becomes one AppliedStageMutation.
		return XL16UCommitAppStateTailOperationRecords.mapReadyRecords(true, mutationPayload, new XL16UCommitAppStateTailOperationRecords.RecordMapper<XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult.StageGuardedMutation, AppliedStageMutation>() {
			@Override
			public AppliedStageMutation map(
					final XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult.StageGuardedMutation mutation) {
				return AppliedStageMutation.fromMutation(mutation);
			}
		});
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult getGuardedMutationResult() {
		return guardedMutationResult;
	}

	public List<AppliedStageMutation> getAppliedMutations() {
		return appliedMutations;
	}

	public AppliedStageMutation getFirstAppliedMutation() {
		// Null when no applied mutations were built.
		return appliedMutations.isEmpty() ? null : appliedMutations.get(0);
	}

	public int getAppliedMutationCount() {
		return appliedMutations.size();
	}

	public int getAppliedMutationCount(
			final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return XL16UCommitAppStateTailOperationRecords.countOperation(appliedMutations, operation);
	}

	public boolean hasAppliedMutations() {
		return XL16UCommitAppStateTailOperationRecords.hasRecords(appliedMutations);
	}

	public boolean hasAppliedMutations(
			final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return XL16UCommitAppStateTailOperationRecords.hasOperation(appliedMutations, operation);
	}

	/**
	 * Compares the applied count with the tail-4 result's mutation count through countMatches. A
	 * payload of 2 taken from a result holding 3 mutations passes the pair (2, 3).
	 */
	public boolean appliedEveryGuardedMutation() {
		return XL16UCommitAppStateTailOperationRecords.countMatches(getAppliedMutationCount(),
				guardedMutationResult.getMutationCount());
	}

	public boolean appliedEveryGuardedMutation(
			final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return XL16UCommitAppStateTailOperationRecords.countMatches(getAppliedMutationCount(operation),
				guardedMutationResult.getMutationCount(operation));
	}

	/**
	 * Short-circuits: the applied-count check runs only if the tail-4 guarded-mutation result
	 * reports ready.
	 */
	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail5() {
		return guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateTail4GuardedMutation()
				&& appliedEveryGuardedMutation();
	}

	/**
	 * Applies the same two checks restricted to one operation, using per-operation counts on both
	 * sides.
	 */
	public boolean readyForCommitAppMutationApplicationStateApplicationStateTail5(
			final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return guardedMutationResult
				.readyForCommitAppMutationApplicationStateApplicationStateTail4GuardedMutation(operation)
				&& appliedEveryGuardedMutation(operation);
	}

	/**
	 * Combines the tail-4 result's fallback answer with this layer's overall readiness through
	 * requiresFallback. The output layer then feeds this method's answer into its own fallback
	 * decision.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return XL16UCommitAppStateTailOperationRecords.requiresFallback(
				guardedMutationResult.requiresCompatibilitySourceFallback(),
				readyForCommitAppMutationApplicationStateApplicationStateTail5());
	}

	/**
	 * Wraps a single guarded mutation; its content getters read through to that mutation at call
	 * time.
	 */
	public static final class AppliedStageMutation
			implements XL16UCommitAppStateTailOperationRecords.OperationRecord {

		public enum ApplicationMode {
			XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL5_STATE
		}

		private final XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult.StageGuardedMutation mutation;
		private final String applicationId;
		private final ApplicationMode applicationMode;

		private static AppliedStageMutation fromMutation(
				XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult.StageGuardedMutation mutation) {
			return new AppliedStageMutation(mutation);
		}

		private AppliedStageMutation(
				XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult.StageGuardedMutation mutation) {
			this.mutation = XL16UContracts.requireNotNull(mutation, "mutation");
			this.applicationMode = ApplicationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL5_STATE;
			// The application id is the mutation id plus an applied suffix. A mutation id of m1
			// gives m1#commitAppApplicationStateApplicationStateTail5Applied, which StageOutput
			// extends again with its output suffix.
			this.applicationId = mutation.getMutationId() + "#commitAppApplicationStateApplicationStateTail5Applied";
		}

		public XL16UCommitAppMutationApplicationStateApplicationStateTail4GuardedMutationResult.StageGuardedMutation getMutation() {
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

		@Override
		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return mutation.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return mutation.getSlice();
		}

		/**
		 * Always true, whatever the wrapped mutation holds.
		 */
		public boolean isIsolatedCommitAppMutationApplicationStateApplicationStateTail5Mutation() {
			return true;
		}
	}
}
