/*
 * Finalizes the outputs of one upstream commit-application snapshot result, wrapping each output
 * in a finalized result record. This happens only when the snapshot result reports it is ready for
 * output; otherwise all lists stay empty. The constructor first builds the full finalized list,
 * then filters it into five per-operation views by looking each output up in the snapshot's own
 * per-operation output lists. Counts, first-element lookups and has-queries read these
 * unmodifiable lists, which never change after construction. The readiness checks compare their
 * sizes with the snapshot's output counts, and the fallback decision combines the snapshot's own
 * fallback flag with this stage's readiness.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult {
    /**
     * Snapshot stage result this object finalizes; its readiness and output counts are the
     * baseline for every check below.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult stageOutputResult;
    /**
     * One finalized result per snapshot output in output order, or empty when the snapshot was not
     * ready.
     */
    private final List<FinalizedStateMutationCommitApplicationBackendResult> finalizedResults;
    /**
     * Finalized results whose output is in the snapshot's atom output list; the four fields below
     * apply the same rule to their own lists.
     */
    private final List<FinalizedStateMutationCommitApplicationBackendResult> atomResults;
    private final List<FinalizedStateMutationCommitApplicationBackendResult> returnResults;
    private final List<FinalizedStateMutationCommitApplicationBackendResult> assignmentResults;
    private final List<FinalizedStateMutationCommitApplicationBackendResult> incrementResults;
    private final List<FinalizedStateMutationCommitApplicationBackendResult> variableDefResults;

    /**
     * Single mode constant shared by every finalized result in this file.
     */
    enum FinalizationMode {
        XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_STAGE_RESULT_FINALIZATION
    }

    static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult
    fromStageOutputResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult stageOutputResult
    ) {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult(
                stageOutputResult
        );
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationBackendClosureResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult stageOutputResult
    ) {
        // Checked before use because both createFinalizedResults and every selectResults call read
        // from stageOutputResult.
        this.stageOutputResult = XL16UContracts.requireNotNull(
                stageOutputResult,
                "stageOutputResult"
        );

        // Has to exist before the selectResults calls, since each view is drawn only from this
        // list and never from the snapshot directly.
        this.finalizedResults =
                createFinalizedResults(stageOutputResult);

        this.atomResults = selectResults(
                finalizedResults,
                stageOutputResult.getAtomOutputs()
        );

        this.returnResults = selectResults(
                finalizedResults,
                stageOutputResult.getReturnOutputs()
        );

        this.assignmentResults = selectResults(
                finalizedResults,
                stageOutputResult.getAssignmentOutputs()
        );

        this.incrementResults = selectResults(
                finalizedResults,
                stageOutputResult.getIncrementOutputs()
        );

        this.variableDefResults = selectResults(
                finalizedResults,
                stageOutputResult.getVariableDefOutputs()
        );
    }

    /**
     * Wraps every snapshot output, in getOutputs order, but only when the snapshot is ready for
     * output. A snapshot that is not ready yields an empty list even if it has outputs. The
     * finalization check below then stays false, because it also requires that same readiness.
     */
    private static List<FinalizedStateMutationCommitApplicationBackendResult> createFinalizedResults(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult stageOutputResult
    ) {
        ArrayList<FinalizedStateMutationCommitApplicationBackendResult> results =
                new ArrayList<FinalizedStateMutationCommitApplicationBackendResult>();

        if (stageOutputResult.readyForGuardedLegacyBackendStateMutationCommitApplicationOutput()) {
            for (
                    XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult.StateMutationCommitApplicationOutput output :
                    stageOutputResult.getOutputs()
            ) {
                results.add(
                        FinalizedStateMutationCommitApplicationBackendResult.fromOutput(
                                output
                        )
                );
            }
        }

        return Collections.unmodifiableList(results);
    }

    /**
     * Filters results down to those whose output is a member of selectedUpstream, using the
     * outputs' equals and hashCode. The order of results is kept, and an upstream output without a
     * finalized result contributes nothing. Example: results for outputs X, Y, Z and an upstream
     * list of Z, Z, X give the results for X then Z.
     */
    private static List<FinalizedStateMutationCommitApplicationBackendResult> selectResults(
            List<FinalizedStateMutationCommitApplicationBackendResult> results,
            List<?> selectedUpstream
    ) {
        // Hash lookups replace a linear scan of the upstream list for every result; repeated
        // upstream outputs become a single entry.
        Set<Object> selected = new HashSet<Object>();

        for (Object upstream : selectedUpstream) {
            selected.add(upstream);
        }

        ArrayList<FinalizedStateMutationCommitApplicationBackendResult> filtered =
                new ArrayList<FinalizedStateMutationCommitApplicationBackendResult>();

        for (FinalizedStateMutationCommitApplicationBackendResult result : results) {
            if (selected.contains(result.getOutput())) {
                filtered.add(result);
            }
        }

        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult getStageOutputResult() {
        return stageOutputResult;
    }

    public List<FinalizedStateMutationCommitApplicationBackendResult> getFinalizedResults() {
        return finalizedResults;
    }

    public List<FinalizedStateMutationCommitApplicationBackendResult> getAtomResults() {
        return atomResults;
    }

    public List<FinalizedStateMutationCommitApplicationBackendResult> getReturnResults() {
        return returnResults;
    }

    public List<FinalizedStateMutationCommitApplicationBackendResult> getAssignmentResults() {
        return assignmentResults;
    }

    public List<FinalizedStateMutationCommitApplicationBackendResult> getIncrementResults() {
        return incrementResults;
    }

    public List<FinalizedStateMutationCommitApplicationBackendResult> getVariableDefResults() {
        return variableDefResults;
    }

    /**
     * Null signals an empty list, which is certain whenever the snapshot was not ready.
     */
    public FinalizedStateMutationCommitApplicationBackendResult getFirstFinalizedResult() {
        return finalizedResults.isEmpty()
                ? null
                : finalizedResults.get(0);
    }

    public FinalizedStateMutationCommitApplicationBackendResult getFirstAssignmentResult() {
        return assignmentResults.isEmpty()
                ? null
                : assignmentResults.get(0);
    }

    public FinalizedStateMutationCommitApplicationBackendResult getFirstAtomResult() {
        return atomResults.isEmpty()
                ? null
                : atomResults.get(0);
    }

    public int getFinalizedResultCount() {
        return finalizedResults.size();
    }

    public int getAtomResultCount() {
        return atomResults.size();
    }

    public int getReturnResultCount() {
        return returnResults.size();
    }

    public int getAssignmentResultCount() {
        return assignmentResults.size();
    }

    public int getIncrementResultCount() {
        return incrementResults.size();
    }

    public int getVariableDefResultCount() {
        return variableDefResults.size();
    }

    /**
     * Dispatches on the operation to the size of its view after requireNotNull has checked the
     * argument. An Operation constant with no case here reaches the AssertionError, so each new
     * constant needs its own case and view.
     */
    public int getFinalizedResultCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
    ) {
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
            case EMIT_ASSIGNMENT:
                return getAssignmentResultCount();
            case EMIT_RETURN:
                return getReturnResultCount();
            case EMIT_INCREMENT:
                return getIncrementResultCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefResultCount();
            case EMIT_ATOM:
                return getAtomResultCount();
        }

        throw new AssertionError(
                "Unhandled operation " + operation
        );
    }

    public boolean hasFinalizedResults(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
    ) {
        return getFinalizedResultCount(operation) > 0;
    }

    public boolean hasFinalizedResults() {
        return !finalizedResults.isEmpty();
    }

    public boolean hasAtomResults() {
        return !atomResults.isEmpty();
    }

    public boolean hasReturnResults() {
        return !returnResults.isEmpty();
    }

    public boolean hasAssignmentResults() {
        return !assignmentResults.isEmpty();
    }

    public boolean hasIncrementResults() {
        return !incrementResults.isEmpty();
    }

    public boolean hasVariableDefResults() {
        return !variableDefResults.isEmpty();
    }

    /**
     * Matches counts only: the number of finalized results must equal the snapshot's total output
     * count.
     */
    public boolean finalizedEveryStageOutput() {
        return getFinalizedResultCount()
                == stageOutputResult.getOutputCount();
    }

    /**
     * Matches one operation's view size against the snapshot's count for the same operation.
     * Example: with four outputs, one of which is in the return output list, EMIT_RETURN gives 1
     * here and holds only if the snapshot also reports 1.
     */
    public boolean finalizedEveryStageOutput(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
    ) {
        return getFinalizedResultCount(operation)
                == stageOutputResult.getOutputCount(operation);
    }

    /**
     * True only if the snapshot was ready, which is also the condition for any results to exist,
     * and every output was finalized.
     */
    public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationBackendFinalization() {
        return stageOutputResult.readyForGuardedLegacyBackendStateMutationCommitApplicationOutput()
                && finalizedEveryStageOutput();
    }

    /**
     * Layers the per-operation match on top of the full readiness, so an operation never counts as
     * ready unless the whole stage is.
     */
    public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationBackendFinalization(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
    ) {
        return readyForGuardedLegacyBackendStateMutationCommitApplicationBackendFinalization()
                && finalizedEveryStageOutput(
                operation
        );
    }

    /**
     * Falls back when the snapshot already needs the compatibility source or this stage is not
     * fully finalized; the per-operation readiness plays no part.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return stageOutputResult.requiresCompatibilitySourceFallback()
                || !readyForGuardedLegacyBackendStateMutationCommitApplicationBackendFinalization();
    }

    /**
     * Holds one snapshot output with a derived id and the shared mode. The node kind, AST, token,
     * text, child, operation and slice getters each return the output's own value.
     */
    public static final class FinalizedStateMutationCommitApplicationBackendResult {
        private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult.StateMutationCommitApplicationOutput output;
        private final String finalizationId;
        private final FinalizationMode finalizationMode;

        private static FinalizedStateMutationCommitApplicationBackendResult fromOutput(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult.StateMutationCommitApplicationOutput output
        ) {
            return new FinalizedStateMutationCommitApplicationBackendResult(
                    output
            );
        }

        private FinalizedStateMutationCommitApplicationBackendResult(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult.StateMutationCommitApplicationOutput output
        ) {
            this.output = XL16UContracts.requireNotNull(
                    output,
                    "output"
            );

            this.finalizationMode =
                    FinalizationMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_STAGE_RESULT_FINALIZATION;

            // Output id followed by "#stateCommitStageFinalized"; an output id "o3" gives
            // "o3#stateCommitStageFinalized", so uniqueness depends on the output ids.
            this.finalizationId =
                    output.getOutputId() + "#stateCommitStageFinalized";
        }

        public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult.StateMutationCommitApplicationOutput getOutput() {
            return output;
        }

        public String getFinalizationId() {
            return finalizationId;
        }

        public FinalizationMode getFinalizationMode() {
            return finalizationMode;
        }

        public String getTargetBackendNodeKind() {
            return output.getTargetBackendNodeKind();
        }

        public AST getFinalizedAst() {
            return output.getOutputAst();
        }

        public int getFinalizedTokenType() {
            return output.getOutputTokenType();
        }

        public String getFinalizedText() {
            return output.getOutputText();
        }

        public AST getFinalizedFirstChild() {
            return output.getOutputFirstChild();
        }

        public int getFinalizedChildCount() {
            return output.getOutputChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return output.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return output.getSlice();
        }

        /**
         * Constant true for every finalized result record.
         */
        public boolean isGuardedStateMutationCommitApplicationStageFinalizedResultRecord() {
            return true;
        }
    }
}
