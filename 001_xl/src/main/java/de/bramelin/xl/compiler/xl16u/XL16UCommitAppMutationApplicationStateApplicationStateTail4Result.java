/*
 * Wraps each guarded mutation from a tail-3 guarded-mutation result in an AppliedStageMutation,
 * which forwards the mutation's AST, token, text, slice and operation under application-oriented
 * names and adds its own id. Instances come either from fromGuardedMutationResult, which delegates
 * to a tail-4 step object, or from of, which takes the tail-3 result and an explicit payload list.
 * Queries count and test the applied list overall or per operation. Readiness chains back: it
 * requires the tail-3 result to be ready and the applied count to match that result's mutation
 * count. The output result built on top of this class reads these same counts.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

@Deprecated
final class XL16UCommitAppMutationApplicationStateApplicationStateTail4Result {

    private final XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult guardedMutationResult;
    /**
     * Derived from the payload list in the constructor, not from the tail-3 result's own
     * mutations, so the payload given to of decides what counts as applied.
     */
    private final List<AppliedStageMutation> appliedMutations;

    /**
     * Does not call the constructor directly; it obtains a step object through create() on each
     * call and hands it the tail-3 result via apply.
     */
    static XL16UCommitAppMutationApplicationStateApplicationStateTail4Result fromGuardedMutationResult(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult guardedMutationResult) {
        return XL16UCommitAppMutationApplicationStateApplicationStateTail4.create().apply(guardedMutationResult);
    }

    static XL16UCommitAppMutationApplicationStateApplicationStateTail4Result of(
                XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult guardedMutationResult,
                List<XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult.StageGuardedMutation>
                        appliedMutationPayload) {
        return new XL16UCommitAppMutationApplicationStateApplicationStateTail4Result(
                guardedMutationResult,
                appliedMutationPayload);
    }

    /**
     * The payload goes through requireNotNull before it is mapped, and it is not stored itself;
     * only the mapped AppliedStageMutation list is kept.
     */
    private XL16UCommitAppMutationApplicationStateApplicationStateTail4Result(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult guardedMutationResult,
            List<XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult.StageGuardedMutation>
                    appliedMutationPayload) {
        this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
        this.appliedMutations = createAppliedMutations(
                XL16UContracts.requireNotNull(appliedMutationPayload, "appliedMutationPayload"));
    }

    private static List<AppliedStageMutation> createAppliedMutations(
            List<XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult.StageGuardedMutation>
                    mutationPayload) {
        // The readiness argument is the constant true, so no readiness of the tail-3 result is
        // consulted while building this list; the mapper wraps one StageGuardedMutation per call.
        return XL16UCommitAppStateTailOperationRecords.mapReadyRecords(
                true,
                mutationPayload,
                new XL16UCommitAppStateTailOperationRecords.RecordMapper<
                        XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult
                                .StageGuardedMutation,
                        AppliedStageMutation>() {
                    @Override
                    public AppliedStageMutation map(
                            XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult
                                    .StageGuardedMutation mutation) {
                        return AppliedStageMutation.fromMutation(mutation);
                    }
                });
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult
            getGuardedMutationResult() {
        return guardedMutationResult;
    }

    public List<AppliedStageMutation> getAppliedMutations() {
        return appliedMutations;
    }

    /**
     * Returns null instead of throwing when the applied list is empty.
     */
    public AppliedStageMutation getFirstAppliedMutation() {
        return appliedMutations.isEmpty() ? null : appliedMutations.get(0);
    }

    public int getAppliedMutationCount() {
        return appliedMutations.size();
    }

    public int getAppliedMutationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.countOperation(appliedMutations, operation);
    }

    public boolean hasAppliedMutations() {
        return XL16UCommitAppStateTailOperationRecords.hasRecords(appliedMutations);
    }

    public boolean hasAppliedMutations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.hasOperation(appliedMutations, operation);
    }

    /**
     * Compares the number of applied mutations with the tail-3 result's mutation count through
     * countMatches. With a payload of two mutations against a tail-3 result reporting three, the
     * counts 2 and 3 are compared, and readiness hangs on that comparison even when the tail-3
     * result is itself ready.
     */
    public boolean appliedEveryGuardedMutation() {
        return XL16UCommitAppStateTailOperationRecords.countMatches(
                getAppliedMutationCount(),
                guardedMutationResult.getMutationCount());
    }

    public boolean appliedEveryGuardedMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.countMatches(
                getAppliedMutationCount(operation),
                guardedMutationResult.getMutationCount(operation));
    }

    /**
     * Checks the tail-3 guarded-mutation readiness first and only then the count comparison; both
     * must hold.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail4() {
        return guardedMutationResult
                .readyForCommitAppMutationApplicationStateApplicationStateTail3GuardedMutation()
                && appliedEveryGuardedMutation();
    }

    /**
     * Per-operation version: tail-3 readiness for that operation, then the applied and guarded
     * counts filtered to that operation.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail4(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return guardedMutationResult
                .readyForCommitAppMutationApplicationStateApplicationStateTail3GuardedMutation(
                        operation)
                && appliedEveryGuardedMutation(operation);
    }

    /**
     * Combines the tail-3 fallback flag with this stage's own readiness through requiresFallback,
     * so the result depends on both the upstream flag and this stage.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UCommitAppStateTailOperationRecords.requiresFallback(
                guardedMutationResult.requiresCompatibilitySourceFallback(),
                readyForCommitAppMutationApplicationStateApplicationStateTail4());
    }

    /**
     * Holds one guarded mutation and forwards its data getters to it; only the application id and
     * the fixed mode belong to this class.
     */
    public static final class AppliedStageMutation
            implements XL16UCommitAppStateTailOperationRecords.OperationRecord {

        private final XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult
                .StageGuardedMutation mutation;
        private final String applicationId;
        private final ApplicationMode applicationMode;

        /**
         * Single constant, assigned to every AppliedStageMutation in its constructor.
         */
        public enum ApplicationMode {
            XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL4_STATE
        }

        private static AppliedStageMutation fromMutation(
                XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult
                        .StageGuardedMutation mutation) {
            return new AppliedStageMutation(mutation);
        }

        private AppliedStageMutation(
                XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult
                        .StageGuardedMutation mutation) {
            this.mutation = XL16UContracts.requireNotNull(mutation, "mutation");
            this.applicationMode = ApplicationMode
                    .XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL4_STATE;
            // The id is the mutation id plus a fixed suffix, so mutation id m1 becomes
            // m1#commitAppApplicationStateApplicationStateTail4Applied; the output stage appends
            // its own suffix to this value.
            this.applicationId = mutation.getMutationId() + "#commitAppApplicationStateApplicationStateTail4Applied";
        }

        public XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult
                .StageGuardedMutation getMutation() {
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
         * Constant marker that answers true for every instance.
         */
        public boolean isIsolatedCommitAppMutationApplicationStateApplicationStateTail4Mutation() {
            return true;
        }

    }

}
