/*
 * Holds the guarded mutations that state tail 3 applied, wraps each one in an
 * AppliedStageMutation, and reports whether that set covers what the tail 2 guarded mutation
 * result produced. Instances come from of, which takes the upstream result and an explicit list,
 * or from fromGuardedMutationResult, which hands the upstream result to a fresh tail 3 stage
 * object. The applied list is built once in the constructor. It is the source for the counts, the
 * per-operation queries, and the readiness and fallback answers. The output result later wraps
 * these applied mutations again and reads through the same chain of getters.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

final class XL16UCommitAppMutationApplicationStateApplicationStateTail3Result {
    /**
     * Adds an id and a fixed mode to one guarded mutation. Every other getter forwards to that
     * mutation, so the AST, text and counts reported here come from upstream.
     */
    public static final class AppliedStageMutation
            implements XL16UCommitAppStateTailOperationRecords.OperationRecord {
        /**
         * Has a single constant, so all applied mutations share one mode value.
         */
        public enum ApplicationMode {
            XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL3_STATE
        }

        private final XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult.StageGuardedMutation mutation;
        private final String applicationId;
        private final ApplicationMode applicationMode;

        private static AppliedStageMutation fromMutation(
                XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult.StageGuardedMutation mutation) {
            return new AppliedStageMutation(mutation);
        }

        private AppliedStageMutation(
                XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult.StageGuardedMutation mutation) {
            this.mutation = XL16UContracts.requireNotNull(mutation, "mutation");
            this.applicationMode = ApplicationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL3_STATE;
            // The id is the guarded mutation's id plus a fixed suffix; for example, m1 becomes
            // m1#commitAppApplicationStateApplicationStateTail3Applied. Duplicate upstream ids
            // therefore stay duplicates here.
            this.applicationId = mutation.getMutationId()
                    + "#commitAppApplicationStateApplicationStateTail3Applied";
        }

        public XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult.StageGuardedMutation getMutation() {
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
         * Always true, regardless of the wrapped mutation.
         */
        public boolean isIsolatedCommitAppMutationApplicationStateApplicationStateTail3Mutation() {
            return true;
        }
    }

    private final XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult guardedMutationResult;
    private final List<AppliedStageMutation> appliedMutations;

    /**
     * Builds through the tail 3 stage's create and apply instead of calling of directly, so the
     * applied list comes from that stage's apply.
     */
    static XL16UCommitAppMutationApplicationStateApplicationStateTail3Result fromGuardedMutationResult(
            XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult guardedMutationResult) {
        return XL16UCommitAppMutationApplicationStateApplicationStateTail3.create()
                .apply(guardedMutationResult);
    }

    /**
     * Takes the list of guarded mutations to treat as applied; they are wrapped in the
     * constructor. The upstream result is kept for the counts, readiness and fallback.
     */
    static XL16UCommitAppMutationApplicationStateApplicationStateTail3Result of(
            XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult guardedMutationResult,
            List<XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult.StageGuardedMutation> appliedMutations) {
        return new XL16UCommitAppMutationApplicationStateApplicationStateTail3Result(
                guardedMutationResult, appliedMutations);
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail3Result(
            XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult guardedMutationResult,
            List<XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult.StageGuardedMutation> appliedMutations) {
        this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
        // Both arguments go through requireNotNull, the upstream result first. The list is
        // labelled appliedMutationPayload, not appliedMutations.
        this.appliedMutations = createAppliedMutations(XL16UContracts.requireNotNull(appliedMutations,
                "appliedMutationPayload"));
    }

    private static List<AppliedStageMutation> createAppliedMutations(
            List<XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult.StageGuardedMutation> appliedMutations) {
        // The readiness argument is fixed at true here, whereas the output result passes its
        // stage's readiness. The mapper turns each payload it receives into an
        // AppliedStageMutation.
        return XL16UCommitAppStateTailOperationRecords.mapReadyRecords(true, appliedMutations,
                new XL16UCommitAppStateTailOperationRecords.RecordMapper<
                        XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult.StageGuardedMutation,
                        AppliedStageMutation>() {
                    @Override
                    public AppliedStageMutation map(
                            XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult.StageGuardedMutation payload) {
                        return AppliedStageMutation.fromMutation(payload);
                    }
                });
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail2GuardedMutationResult getGuardedMutationResult() {
        return guardedMutationResult;
    }

    public List<AppliedStageMutation> getAppliedMutations() {
        return appliedMutations;
    }

    /**
     * Returns null when nothing was applied, rather than throwing.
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
     * Compares the applied count with the upstream mutation count through countMatches. For
     * example, four guarded mutations of which four were applied give the pair (4, 4).
     */
    public boolean appliedEveryGuardedMutation() {
        return XL16UCommitAppStateTailOperationRecords.countMatches(getAppliedMutationCount(),
                guardedMutationResult.getMutationCount());
    }

    public boolean appliedEveryGuardedMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.countMatches(getAppliedMutationCount(operation),
                guardedMutationResult.getMutationCount(operation));
    }

    /**
     * The upstream readiness is evaluated first and && short-circuits, so the applied-count
     * comparison runs only when the tail 2 guarded mutation result is ready.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail3() {
        return guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateTail2GuardedMutation()
                && appliedEveryGuardedMutation();
    }

    /**
     * In this per-operation form, both the upstream readiness and the count comparison are asked
     * for the given operation only.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail3(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateTail2GuardedMutation(
                operation) && appliedEveryGuardedMutation(operation);
    }

    /**
     * Combines the upstream fallback flag with this stage's overall readiness. The output result
     * feeds this value into its own requiresFallback call.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UCommitAppStateTailOperationRecords.requiresFallback(
                guardedMutationResult.requiresCompatibilitySourceFallback(),
                readyForCommitAppMutationApplicationStateApplicationStateTail3());
    }
}
