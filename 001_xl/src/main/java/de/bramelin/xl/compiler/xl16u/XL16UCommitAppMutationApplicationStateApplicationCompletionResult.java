/*
 * Wraps a finalization result and, only when that result reports itself ready for finalization,
 * turns each of its finalized outputs into a CompletedStateApplication in the order the outputs
 * are returned; otherwise every list stays empty. The constructor builds the full completed list
 * first. It then derives the atom, return, assignment, increment and variable-def lists from that
 * list by matching against the finalization result's per-kind output lists, so each kind list
 * reuses the same wrapper instances. Readiness and fallback checks compare completed counts with
 * the finalization result's finalized counts. Every stored list is unmodifiable.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * XL16U guarded completion result for source-owned commit-app application-state
 * application deliveries.
 *
 * <p>This type does not append output and does not emit backend calls. It
 * only converts finalized state-application deliveries into a stable completed
 * application-state delivery result.</p>
 */
final class XL16UCommitAppMutationApplicationStateApplicationCompletionResult {

    /**
     * Single mode value stamped on every CompletedStateApplication; it carries no data of its own.
     */
    public enum CompletionMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_COMPLETION
    }

    /**
     * Kept after construction so counts, readiness and fallback can be checked against the
     * finalization stage on every call.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationFinalizationResult finalizationResult;
    /**
     * All completed applications, in the order getFinalizedOutputs returned them; empty when the
     * finalization result was not ready.
     */
    private final List<CompletedStateApplication> completedApplications;
    /**
     * Per-kind views that hold the same instances as completedApplications; their order follows
     * completedApplications, not the kind list they were matched against.
     */
    private final List<CompletedStateApplication> atomApplications;
    private final List<CompletedStateApplication> returnApplications;
    private final List<CompletedStateApplication> assignmentApplications;
    private final List<CompletedStateApplication> incrementApplications;
    private final List<CompletedStateApplication> variableDefApplications;

    /**
     * Each call builds a fresh set of wrappers, even for the same finalization result, so two
     * results never share CompletedStateApplication instances.
     */
    static XL16UCommitAppMutationApplicationStateApplicationCompletionResult fromFinalizationResult(
            XL16UCommitAppMutationApplicationStateApplicationFinalizationResult finalizationResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationCompletionResult(
                finalizationResult);
    }

    private XL16UCommitAppMutationApplicationStateApplicationCompletionResult(
            final XL16UCommitAppMutationApplicationStateApplicationFinalizationResult finalizationResult) {
        this.finalizationResult = XL16UContracts.requireNotNull(
                finalizationResult, "finalizationResult");
        // The full list must exist before the kind lists, because selectApplications filters it
        // instead of wrapping outputs again; wrapping again would give the kind lists instances
        // that differ from those in completedApplications.
        this.completedApplications = createCompletedApplications(
                finalizationResult);
        this.atomApplications = selectApplications(completedApplications,
                finalizationResult.getAtomOutputs());
        this.returnApplications = selectApplications(completedApplications,
                finalizationResult.getReturnOutputs());
        this.assignmentApplications = selectApplications(completedApplications,
                finalizationResult.getAssignmentOutputs());
        this.incrementApplications = selectApplications(completedApplications,
                finalizationResult.getIncrementOutputs());
        this.variableDefApplications = selectApplications(completedApplications,
                finalizationResult.getVariableDefOutputs());
    }

    /**
     * Gated on overall finalization readiness. For example, a not-ready result with three
     * finalized outputs yields an empty list, so completedEveryFinalizedStateApplicationOutput
     * later compares 0 with 3 and reports false.
     */
    private static List<CompletedStateApplication> createCompletedApplications(
            XL16UCommitAppMutationApplicationStateApplicationFinalizationResult finalizationResult) {
        ArrayList<CompletedStateApplication> completedApplications = new ArrayList<CompletedStateApplication>();
        if (finalizationResult
                .readyForCommitAppMutationApplicationStateApplicationFinalization()) {
            for (XL16UCommitAppMutationApplicationStateApplicationFinalizationResult.FinalizedStateApplicationOutput output : finalizationResult
                    .getFinalizedOutputs()) {
                completedApplications.add(CompletedStateApplication
                        .fromFinalizedOutput(output));
            }
        }
        return Collections.unmodifiableList(completedApplications);
    }

    /**
     * Keeps each application whose wrapped finalized output is in selected. The lookup goes
     * through a HashSet, so membership uses the output type's equals and hashCode, and duplicates
     * in selected have no effect.
     */
    private static List<CompletedStateApplication> selectApplications(
            List<CompletedStateApplication> applications,
            List<XL16UCommitAppMutationApplicationStateApplicationFinalizationResult.FinalizedStateApplicationOutput> selected) {
        Set<XL16UCommitAppMutationApplicationStateApplicationFinalizationResult.FinalizedStateApplicationOutput> selectedOutputs = new HashSet<XL16UCommitAppMutationApplicationStateApplicationFinalizationResult.FinalizedStateApplicationOutput>(
                selected);
        ArrayList<CompletedStateApplication> result = new ArrayList<CompletedStateApplication>();
        for (CompletedStateApplication application : applications) {
            if (selectedOutputs
                    .contains(application.getFinalizedOutput())) {
                result.add(application);
            }
        }
        return Collections.unmodifiableList(result);
    }

    public XL16UCommitAppMutationApplicationStateApplicationFinalizationResult getFinalizationResult() {
        return finalizationResult;
    }

    public List<CompletedStateApplication> getCompletedApplications() {
        return completedApplications;
    }

    public List<CompletedStateApplication> getAtomApplications() {
        return atomApplications;
    }

    public List<CompletedStateApplication> getReturnApplications() {
        return returnApplications;
    }

    public List<CompletedStateApplication> getAssignmentApplications() {
        return assignmentApplications;
    }

    public List<CompletedStateApplication> getIncrementApplications() {
        return incrementApplications;
    }

    public List<CompletedStateApplication> getVariableDefApplications() {
        return variableDefApplications;
    }

    public CompletedStateApplication getFirstCompletedApplication() {
        return completedApplications.isEmpty() ? null
                : completedApplications.get(0);
    }

    public int getCompletedApplicationCount() {
        return completedApplications.size();
    }

    /**
     * Walks the whole completed list and compares each operation with ==; the kind lists are not
     * consulted.
     */
    public int getCompletedApplicationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        int result = 0;
        for (CompletedStateApplication application : completedApplications) {
            if (application.getOperation() == operation) {
                result++;
            }
        }
        return result;
    }

    /**
     * When the finalization result was not ready the completed list is empty, so this holds only
     * if its finalized count is also 0.
     */
    public boolean completedEveryFinalizedStateApplicationOutput() {
        return getCompletedApplicationCount() == finalizationResult
                .getFinalizedOutputCount();
    }

    /**
     * Per-operation form of the same count check; a finalization that is not ready overall leaves
     * every per-operation count here at 0.
     */
    public boolean completedEveryFinalizedStateApplicationOutput(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCompletedApplicationCount(operation) == finalizationResult
                .getFinalizedOutputCount(operation);
    }

    public boolean hasCompletedApplications() {
        return getCompletedApplicationCount() > 0;
    }

    public boolean hasCompletedApplications(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCompletedApplicationCount(operation) > 0;
    }

    /**
     * Both conditions are needed: the finalization flag alone says nothing about whether the
     * wrapped count matches, and the count match alone is true for a not-ready finalization that
     * has no outputs.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationCompletion() {
        return finalizationResult
                .readyForCommitAppMutationApplicationStateApplicationFinalization()
                && completedEveryFinalizedStateApplicationOutput();
    }

    /**
     * Uses per-operation finalization readiness, but the completed list was built only under
     * overall readiness. An operation that is ready on its own while the whole result is not
     * therefore yields false whenever it has finalized outputs.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationCompletion(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return finalizationResult
                .readyForCommitAppMutationApplicationStateApplicationFinalization(
                        operation)
                && getCompletedApplicationCount(operation) == finalizationResult
                        .getFinalizedOutputCount(operation);
    }

    /**
     * Fallback is needed when the finalization result already asks for it or when completion is
     * not ready, so any gap between finalized and completed counts forces it.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return finalizationResult
                .requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationStateApplicationCompletion();
    }

    /**
     * Immutable wrapper around one finalized output, built only through fromFinalizedOutput; apart
     * from the id and mode, every accessor forwards to that output under a completed name.
     */
    public static final class CompletedStateApplication {

        private final XL16UCommitAppMutationApplicationStateApplicationFinalizationResult.FinalizedStateApplicationOutput finalizedOutput;
        private final String completionId;
        private final CompletionMode completionMode;

        private static CompletedStateApplication fromFinalizedOutput(
                XL16UCommitAppMutationApplicationStateApplicationFinalizationResult.FinalizedStateApplicationOutput finalizedOutput) {
            return new CompletedStateApplication(finalizedOutput);
        }

        private CompletedStateApplication(
                final XL16UCommitAppMutationApplicationStateApplicationFinalizationResult.FinalizedStateApplicationOutput finalizedOutput) {
            this.finalizedOutput = XL16UContracts.requireNotNull(
                    finalizedOutput, "finalizedOutput");
            this.completionMode = CompletionMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_COMPLETION;
            // Suffixes the finalization id, so a finalization id F gives
            // F#commitAppApplicationStateApplicationComplete; the activation stage appends its own
            // suffix to this value.
            this.completionId = finalizedOutput.getFinalizationId()
                    + "#commitAppApplicationStateApplicationComplete";
        }

        public XL16UCommitAppMutationApplicationStateApplicationFinalizationResult.FinalizedStateApplicationOutput getFinalizedOutput() {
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
         * Returns true for every instance, whatever output it wraps.
         */
        public boolean isGuardedCommitAppMutationApplicationStateApplicationCompletion() {
            return true;
        }
    }
}
