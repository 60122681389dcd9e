/*
 * Takes a commit-application finalization result and turns each of its finalized outputs into a
 * completed-application record. It then splits those records into atom, return, assignment,
 * increment and variable-definition lists. The constructor builds everything at once: first the
 * full list, then each kind list, keeping the completed records whose finalized output appears in
 * the matching upstream output list. Nothing is completed when the upstream finalization is not
 * ready, so every list is empty. The readiness and fallback queries compare completed counts with
 * the upstream finalized-output counts, overall or per operation, and ask the upstream for its own
 * readiness on each call.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult {

    /**
     * One constant only. Every completed record receives it in its constructor, so the mode
     * carries no per-record information.
     */
    public enum CompletionMode {
        XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_COMPLETION
    }

    /**
     * Kept so the readiness, count-comparison and fallback queries can consult the upstream on
     * every call. The lists below are computed from it once.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult commitApplicationFinalizationResult;
    /**
     * One record per finalized output, in upstream order. The five kind lists hold the same record
     * objects, and a record appears in several kind lists if its output is listed in several
     * upstream kind lists.
     */
    private final List<CompletedStateMutationCommitApplication> completedApplications;
    private final List<CompletedStateMutationCommitApplication> atomApplications;
    private final List<CompletedStateMutationCommitApplication> returnApplications;
    private final List<CompletedStateMutationCommitApplication> assignmentApplications;
    private final List<CompletedStateMutationCommitApplication> incrementApplications;
    private final List<CompletedStateMutationCommitApplication> variableDefApplications;

    /**
     * Package-private entry point. The private constructor does all the work, so every list is
     * built and read-only as soon as this returns.
     */
    static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult fromCommitApplicationFinalizationResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult commitApplicationFinalizationResult) {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult(
                commitApplicationFinalizationResult);
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCompletionResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult commitApplicationFinalizationResult) {
        this.commitApplicationFinalizationResult = XL16UContracts.requireNotNull(commitApplicationFinalizationResult,
                "commitApplicationFinalizationResult");
        // Order matters: each selection below filters completedApplications, so it has to be
        // assigned first.
        this.completedApplications = createCompletedApplications(commitApplicationFinalizationResult);
        this.atomApplications = selectApplications(completedApplications,
                commitApplicationFinalizationResult.getAtomOutputs());
        this.returnApplications = selectApplications(completedApplications,
                commitApplicationFinalizationResult.getReturnOutputs());
        this.assignmentApplications = selectApplications(completedApplications,
                commitApplicationFinalizationResult.getAssignmentOutputs());
        this.incrementApplications = selectApplications(completedApplications,
                commitApplicationFinalizationResult.getIncrementOutputs());
        this.variableDefApplications = selectApplications(completedApplications,
                commitApplicationFinalizationResult.getVariableDefOutputs());
    }

    private static List<CompletedStateMutationCommitApplication> createCompletedApplications(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult commitApplicationFinalizationResult) {
        ArrayList<CompletedStateMutationCommitApplication> completed = new ArrayList<CompletedStateMutationCommitApplication>();
        // Readiness gates the whole conversion. An unready finalization yields an empty list here
        // and, through the selections, empty kind lists and zero counts.
        if (commitApplicationFinalizationResult.readyForGuardedLegacyBackendStateMutationCommitApplicationFinalization()) {
            for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult.FinalizedStateMutationCommitApplicationOutput output : commitApplicationFinalizationResult
                    .getFinalizedOutputs()) {
                completed.add(CompletedStateMutationCommitApplication.fromFinalizedOutput(output));
            }
        }
        // The ArrayList leaves this method only through the read-only wrapper, so the getters
        // expose lists that callers cannot modify.
        return Collections.unmodifiableList(completed);
    }

    private static List<CompletedStateMutationCommitApplication> selectApplications(
            List<CompletedStateMutationCommitApplication> applications, List<?> selectedUpstream) {
        // Copying the upstream outputs into a HashSet makes each membership test use their equals
        // and hashCode and drops duplicates. Listing one output twice upstream still yields one
        // record.
        Set<Object> selected = new HashSet<Object>();
        for (Object upstream : selectedUpstream) {
            selected.add(upstream);
        }

        ArrayList<CompletedStateMutationCommitApplication> filtered = new ArrayList<CompletedStateMutationCommitApplication>();
        // Walking the completed list keeps its order regardless of upstream order: records for
        // outputs x, y, z filtered by [z, x] come out as x, then z. Upstream outputs that have no
        // completed record are ignored.
        for (CompletedStateMutationCommitApplication application : applications) {
            if (selected.contains(application.getFinalizedOutput())) {
                filtered.add(application);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult getCommitApplicationFinalizationResult() {
        return commitApplicationFinalizationResult;
    }

    public List<CompletedStateMutationCommitApplication> getCompletedApplications() {
        return completedApplications;
    }

    public List<CompletedStateMutationCommitApplication> getAtomApplications() {
        return atomApplications;
    }

    public List<CompletedStateMutationCommitApplication> getReturnApplications() {
        return returnApplications;
    }

    public List<CompletedStateMutationCommitApplication> getAssignmentApplications() {
        return assignmentApplications;
    }

    public List<CompletedStateMutationCommitApplication> getIncrementApplications() {
        return incrementApplications;
    }

    public List<CompletedStateMutationCommitApplication> getVariableDefApplications() {
        return variableDefApplications;
    }

    public CompletedStateMutationCommitApplication getFirstCompletedApplication() {
        // Null signals an empty list, which includes the case of an unready finalization, so
        // callers must check before dereferencing.
        return completedApplications.isEmpty() ? null : completedApplications.get(0);
    }

    public CompletedStateMutationCommitApplication getFirstAssignmentApplication() {
        return assignmentApplications.isEmpty() ? null : assignmentApplications.get(0);
    }

    public CompletedStateMutationCommitApplication getFirstAtomApplication() {
        return atomApplications.isEmpty() ? null : atomApplications.get(0);
    }

    public int getCompletedApplicationCount() {
        return completedApplications.size();
    }

    public int getAtomApplicationCount() {
        return atomApplications.size();
    }

    public int getReturnApplicationCount() {
        return returnApplications.size();
    }

    public int getAssignmentApplicationCount() {
        return assignmentApplications.size();
    }

    public int getIncrementApplicationCount() {
        return incrementApplications.size();
    }

    public int getVariableDefApplicationCount() {
        return variableDefApplications.size();
    }

    /**
     * Dispatches the five known operations to their kind counts. An Operation constant outside
     * these five ends in the default branch and an AssertionError.
     * hasCompletedApplications(operation) and
     * completedEveryFinalizedCommitApplicationOutput(operation) pass that error on to their
     * callers.
     */
    public int getCompletedApplicationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        XL16UContracts.requireNotNull(operation, "operation");
        switch (operation) {
            case EMIT_ASSIGNMENT:
                return getAssignmentApplicationCount();
            case EMIT_RETURN:
                return getReturnApplicationCount();
            case EMIT_INCREMENT:
                return getIncrementApplicationCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefApplicationCount();
            case EMIT_ATOM:
                return getAtomApplicationCount();
            default:
                throw new AssertionError("Unhandled operation " + operation);
        }
    }

    public boolean hasCompletedApplications(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCompletedApplicationCount(operation) > 0;
    }

    public boolean hasCompletedApplications() {
        return !completedApplications.isEmpty();
    }

    public boolean hasAtomApplications() {
        return !atomApplications.isEmpty();
    }

    public boolean hasReturnApplications() {
        return !returnApplications.isEmpty();
    }

    public boolean hasAssignmentApplications() {
        return !assignmentApplications.isEmpty();
    }

    public boolean hasIncrementApplications() {
        return !incrementApplications.isEmpty();
    }

    public boolean hasVariableDefApplications() {
        return !variableDefApplications.isEmpty();
    }

    public boolean completedEveryFinalizedCommitApplicationOutput() {
        // A count match, not an identity check: 5 finalized outputs and 5 completed records give
        // true. When the finalization was not ready, the completed count is 0, so this holds only
        // if the upstream also reports 0.
        return getCompletedApplicationCount() == commitApplicationFinalizationResult.getFinalizedOutputCount();
    }

    public boolean completedEveryFinalizedCommitApplicationOutput(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCompletedApplicationCount(operation) == commitApplicationFinalizationResult
                .getFinalizedOutputCount(operation);
    }

    public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationCompletion() {
        // Neither upstream readiness nor the count match is enough alone. An unready upstream
        // reporting 0 outputs would pass the count check, and the readiness conjunct rejects it.
        return commitApplicationFinalizationResult.readyForGuardedLegacyBackendStateMutationCommitApplicationFinalization()
                && completedEveryFinalizedCommitApplicationOutput();
    }

    public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationCompletion(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Because of &&, the operation-specific counts are compared only after overall completion
        // readiness passes. An unknown operation therefore throws only when the overall check is
        // true.
        return readyForGuardedLegacyBackendStateMutationCommitApplicationCompletion()
                && completedEveryFinalizedCommitApplicationOutput(operation);
    }

    public boolean requiresCompatibilitySourceFallback() {
        // False only when the upstream needs no fallback, its finalization is ready and the
        // overall completed count equals its finalized-output count. Any other combination reports
        // true.
        return commitApplicationFinalizationResult.requiresCompatibilitySourceFallback()
                || !readyForGuardedLegacyBackendStateMutationCommitApplicationCompletion();
    }

    /**
     * Wraps one finalized output with a derived id and the fixed completion mode. The target-kind,
     * AST, token-type, text, child, operation and slice accessors delegate to that output on every
     * call, so they return whatever it returns at that moment.
     */
    public static final class CompletedStateMutationCommitApplication {
        private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult.FinalizedStateMutationCommitApplicationOutput finalizedOutput;
        private final String completionId;
        private final CompletionMode completionMode;

        private static CompletedStateMutationCommitApplication fromFinalizedOutput(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult.FinalizedStateMutationCommitApplicationOutput finalizedOutput) {
            return new CompletedStateMutationCommitApplication(finalizedOutput);
        }

        private CompletedStateMutationCommitApplication(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult.FinalizedStateMutationCommitApplicationOutput finalizedOutput) {
            this.finalizedOutput = XL16UContracts.requireNotNull(finalizedOutput, "finalizedOutput");
            this.completionMode = CompletionMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_COMPLETION;
            // The output passes through requireNotNull before getFinalizationId is called on it.
            // The id is the finalization id plus a fixed suffix, e.g. finalization id "fin-2"
            // gives "fin-2#stateCommitComplete".
            this.completionId = finalizedOutput.getFinalizationId() + "#stateCommitComplete";
        }

        public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationFinalizationResult.FinalizedStateMutationCommitApplicationOutput getFinalizedOutput() {
            return finalizedOutput;
        }

        public String getCompletionId() {
            return completionId;
        }

        public CompletionMode getCompletionMode() {
            return completionMode;
        }

        public String getTargetBackendNodeKind() {
            return finalizedOutput.getTargetBackendNodeKind();
        }

        public AST getCompletedAst() {
            return finalizedOutput.getFinalizedAst();
        }

        public int getCompletedTokenType() {
            return finalizedOutput.getFinalizedTokenType();
        }

        public String getCompletedText() {
            return finalizedOutput.getFinalizedText();
        }

        public AST getCompletedFirstChild() {
            return finalizedOutput.getFinalizedFirstChild();
        }

        public int getCompletedChildCount() {
            return finalizedOutput.getFinalizedChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return finalizedOutput.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return finalizedOutput.getSlice();
        }

        /**
         * Constant true for every record, independent of the wrapped output.
         */
        public boolean isGuardedBackendObjectStateMutationCommitApplicationCompletion() {
            return true;
        }
    }
}
