/*
 * Derives the tail3 guarded mutations from a tail3 handoff-completion result. It is the last stage
 * of the tail3 chain of output, finalization, completion and mutation. The constructor null-checks
 * the completion result, then maps its completed handoffs through the record helper, together with
 * its completion readiness, into StageGuardedMutation records; the list then stays fixed. Each
 * record reads AST, token, text, child, operation and slice data from its handoff, which reads
 * from its finalized output, which reads from the original output. Readiness and the fallback flag
 * follow the earlier stages: upstream readiness plus matching counts.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

/**
 * XL16U guarded mutation-application result (tail3 guarded mutation). It holds
 * one guarded mutation per completed handoff of a ready tail3 completion result.
 */
final class XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult {

    /**
     * XL16U guarded mutation-output mode.
     */
    public enum MutationMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL3_MUTATION
    }

    private final XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult handoffCompletionResult;
    /**
     * Built once in the constructor and returned unchanged by getMutations.
     */
    private final List<StageGuardedMutation> mutations;

    static XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult
            fromCompletionResult(
                    XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult handoffCompletionResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult(handoffCompletionResult);
    }

    private XL16UCommitAppMutationApplicationStateApplicationStateTail3GuardedMutationResult(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult handoffCompletionResult) {
        // Runs before createMutations because that method calls methods on the same parameter.
        this.handoffCompletionResult = XL16UContracts.requireNotNull(
                handoffCompletionResult, "handoffCompletionResult");
        this.mutations = createMutations(handoffCompletionResult);
    }

    private static List<StageGuardedMutation> createMutations(
            XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult handoffCompletionResult) {
        // The helper receives the completion stage's overall readiness together with its handoffs.
        // Each handoff it maps becomes one mutation through fromCompletedHandoff.
        return XL16UCommitAppStateTailOperationRecords.mapReadyRecords(
                handoffCompletionResult
                        .readyForCommitAppMutationApplicationStateApplicationStateTail3HandoffCompletion(),
                handoffCompletionResult.getCompletedHandoffs(),
                new XL16UCommitAppStateTailOperationRecords.RecordMapper<
                        XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult.CompletedStageHandoff,
                        StageGuardedMutation>() {
                    @Override
                    public StageGuardedMutation map(
                            XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult.CompletedStageHandoff handoff) {
                        return StageGuardedMutation.fromCompletedHandoff(handoff);
                    }
                });
    }

    public XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult getCompletionResult() {
        return handoffCompletionResult;
    }

    public List<StageGuardedMutation> getMutations() {
        return mutations;
    }

    public StageGuardedMutation getFirstMutation() {
        // Null, not an exception, when there are no mutations.
        return mutations.isEmpty() ? null : mutations.get(0);
    }

    public int getMutationCount() {
        return mutations.size();
    }

    /**
     * Counts through each mutation's operation, which comes from its handoff and, further up, from
     * the original output.
     */
    public int getMutationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.countOperation(mutations, operation);
    }

    public boolean hasMutations() {
        return XL16UCommitAppStateTailOperationRecords.hasRecords(mutations);
    }

    public boolean hasMutations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.hasOperation(mutations, operation);
    }

    /**
     * Compares the mutation count with the completion stage's handoff count. For example, 4
     * handoffs mapped into 4 mutations gives the helper 4 and 4.
     */
    public boolean mutatedEveryCompletedHandoff() {
        return XL16UCommitAppStateTailOperationRecords.countMatches(
                getMutationCount(),
                handoffCompletionResult.getCompletedHandoffCount());
    }

    public boolean mutatedEveryCompletedHandoff(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return XL16UCommitAppStateTailOperationRecords.countMatches(
                getMutationCount(operation),
                handoffCompletionResult.getCompletedHandoffCount(operation));
    }

    /**
     * Requires the completion stage to be ready, which already requires finalization and output
     * readiness, and the counts to match at this level as well.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail3GuardedMutation() {
        return handoffCompletionResult
                .readyForCommitAppMutationApplicationStateApplicationStateTail3HandoffCompletion()
                && mutatedEveryCompletedHandoff();
    }

    /**
     * The per-operation form applies the same chain and count comparison to records of one
     * operation only.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationStateTail3GuardedMutation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return handoffCompletionResult
                .readyForCommitAppMutationApplicationStateApplicationStateTail3HandoffCompletion(operation)
                && mutatedEveryCompletedHandoff(operation);
    }

    /**
     * Combines the completion stage's fallback flag with this stage's overall readiness. Because
     * each stage does the same, the flag builds up along the whole chain.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return XL16UCommitAppStateTailOperationRecords.requiresFallback(
                handoffCompletionResult.requiresCompatibilitySourceFallback(),
                readyForCommitAppMutationApplicationStateApplicationStateTail3GuardedMutation());
    }

    /**
     * Guarded mutation-output view over one completed guarded mutation handoff.
     */
    public static final class StageGuardedMutation implements XL16UCommitAppStateTailOperationRecords.OperationRecord {

        /**
         * The handoff this mutation wraps; all the data getters below read from it on each call.
         */
        private final XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult.CompletedStageHandoff completedHandoff;
        private final String mutationId;
        private final MutationMode mutationMode;

        private static StageGuardedMutation fromCompletedHandoff(
                XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult.CompletedStageHandoff completedHandoff) {
            return new StageGuardedMutation(completedHandoff);
        }

        private StageGuardedMutation(
                XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult.CompletedStageHandoff completedHandoff) {
            this.completedHandoff = XL16UContracts.requireNotNull(completedHandoff, "completedHandoff");
            // The enum has one constant, so every mutation gets this mode.
            this.mutationMode = MutationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_STATE_TAIL3_MUTATION;
            // Extends the completion id, so for an output id O the full id is O, then the
            // finalized suffix, then the handoff-complete suffix, then
            // #commitAppApplicationStateApplicationStateTail3Mutated.
            this.mutationId = completedHandoff.getCompletionId() + "#commitAppApplicationStateApplicationStateTail3Mutated";
        }

        public XL16UCommitAppMutationApplicationStateApplicationStateTail3CompletionResult.CompletedStageHandoff getCompletedHandoff() {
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

        @Override
        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return completedHandoff.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return completedHandoff.getSlice();
        }

        /**
         * Always true; it only tags the record as a tail3 guarded mutation.
         */
        public boolean isGuardedCommitAppMutationApplicationStateApplicationStateTail3MutationRecord() {
            return true;
        }
    }
}
