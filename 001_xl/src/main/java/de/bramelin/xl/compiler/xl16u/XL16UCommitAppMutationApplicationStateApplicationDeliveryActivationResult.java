/*
 * Takes a completion result and, only when it reports completion readiness, wraps each completed
 * application into an ActivatedStateApplication in the same order; otherwise every list is empty.
 * The per-kind lists are then filtered from that full list by checking which completed application
 * each wrapper holds against the completion result's own per-kind lists. CompletedStateApplication
 * does not override equals or hashCode, so that match is by identity. It works because the
 * completion result's kind lists hold the very instances of its full list. Counts, readiness and
 * fallback checks compare against the completion result.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * XL16U guarded activation result for source-owned commit-app application-state
 * application deliveries.
 *
 * <p>This type does not append output and does not emit backend calls. It
 * only converts completed application-state deliveries into a stable activated
 * delivery result.</p>
 */
final class XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult {

    /**
     * Single mode value stamped on every ActivatedStateApplication.
     */
    public enum ActivationMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_DELIVERY_ACTIVATION
    }

    /**
     * Kept after construction so counts, readiness and fallback can be checked against the
     * completion stage on every call.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationCompletionResult completionResult;
    /**
     * One wrapper per completed application, in completion order; empty when the completion result
     * was not ready.
     */
    private final List<ActivatedStateApplication> activatedApplications;
    /**
     * Kind views sharing instances with activatedApplications; their order follows
     * activatedApplications, not the completion result's kind lists.
     */
    private final List<ActivatedStateApplication> atomApplications;
    private final List<ActivatedStateApplication> returnApplications;
    private final List<ActivatedStateApplication> assignmentApplications;
    private final List<ActivatedStateApplication> incrementApplications;
    private final List<ActivatedStateApplication> variableDefApplications;

    static XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult fromCompletionResult(
            XL16UCommitAppMutationApplicationStateApplicationCompletionResult completionResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult(
                completionResult);
    }

    private XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult(
            final XL16UCommitAppMutationApplicationStateApplicationCompletionResult completionResult) {
        this.completionResult = XL16UContracts.requireNotNull(
                completionResult, "completionResult");
        // The full list must be built first, since the kind lists are filtered from it;
        // re-wrapping per kind would give the kind lists instances that differ from those in
        // activatedApplications.
        this.activatedApplications = activateApplications(completionResult);
        this.atomApplications = selectApplications(activatedApplications,
                completionResult.getAtomApplications());
        this.returnApplications = selectApplications(activatedApplications,
                completionResult.getReturnApplications());
        this.assignmentApplications = selectApplications(activatedApplications,
                completionResult.getAssignmentApplications());
        this.incrementApplications = selectApplications(activatedApplications,
                completionResult.getIncrementApplications());
        this.variableDefApplications = selectApplications(activatedApplications,
                completionResult.getVariableDefApplications());
    }

    /**
     * Gated on overall completion readiness, which in turn requires the finalization stage to be
     * ready and fully completed. An unready stage anywhere upstream therefore leaves this list
     * empty.
     */
    private static List<ActivatedStateApplication> activateApplications(
            XL16UCommitAppMutationApplicationStateApplicationCompletionResult completionResult) {
        ArrayList<ActivatedStateApplication> activatedApplications = new ArrayList<ActivatedStateApplication>();
        if (completionResult
                .readyForCommitAppMutationApplicationStateApplicationCompletion()) {
            for (XL16UCommitAppMutationApplicationStateApplicationCompletionResult.CompletedStateApplication application : completionResult
                    .getCompletedApplications()) {
                activatedApplications.add(ActivatedStateApplication
                        .fromCompletedApplication(application));
            }
        }
        return Collections.unmodifiableList(activatedApplications);
    }

    /**
     * Matches each wrapper's completed application against selected through a HashSet. Because
     * CompletedStateApplication keeps Object's equals and hashCode, only the exact instances held
     * by the completion result count, and duplicates in selected change nothing.
     */
    private static List<ActivatedStateApplication> selectApplications(
            List<ActivatedStateApplication> applications,
            List<XL16UCommitAppMutationApplicationStateApplicationCompletionResult.CompletedStateApplication> selected) {
        Set<XL16UCommitAppMutationApplicationStateApplicationCompletionResult.CompletedStateApplication> selectedApplications = new HashSet<XL16UCommitAppMutationApplicationStateApplicationCompletionResult.CompletedStateApplication>(
                selected);
        ArrayList<ActivatedStateApplication> result = new ArrayList<ActivatedStateApplication>();
        for (ActivatedStateApplication application : applications) {
            if (selectedApplications.contains(application
                    .getCompletedApplication())) {
                result.add(application);
            }
        }
        return Collections.unmodifiableList(result);
    }

    public XL16UCommitAppMutationApplicationStateApplicationCompletionResult getCompletionResult() {
        return completionResult;
    }

    public List<ActivatedStateApplication> getActivatedApplications() {
        return activatedApplications;
    }

    public List<ActivatedStateApplication> getAtomApplications() {
        return atomApplications;
    }

    public List<ActivatedStateApplication> getReturnApplications() {
        return returnApplications;
    }

    public List<ActivatedStateApplication> getAssignmentApplications() {
        return assignmentApplications;
    }

    public List<ActivatedStateApplication> getIncrementApplications() {
        return incrementApplications;
    }

    public List<ActivatedStateApplication> getVariableDefApplications() {
        return variableDefApplications;
    }

    public ActivatedStateApplication getFirstActivatedApplication() {
        return activatedApplications.isEmpty() ? null
                : activatedApplications.get(0);
    }

    public int getActivatedApplicationCount() {
        return activatedApplications.size();
    }

    /**
     * Unlike the completion result's counterpart, this passes operation through
     * XL16UContracts.requireNotNull before counting, then compares each wrapper's operation with
     * ==.
     */
    public int getActivatedApplicationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required = XL16UContracts
                .requireNotNull(operation, "operation");
        int result = 0;
        for (ActivatedStateApplication application : activatedApplications) {
            if (application.getOperation() == required) {
                result++;
            }
        }
        return result;
    }

    public boolean hasActivatedApplications() {
        return getActivatedApplicationCount() > 0;
    }

    public boolean hasActivatedApplications(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getActivatedApplicationCount(operation) > 0;
    }

    /**
     * Compares totals only. A completion result that is not ready but holds, say, 2 completed
     * applications left this list empty, so 0 is compared with 2 and the check is false.
     */
    public boolean activatedEveryCompletedStateApplication() {
        return getActivatedApplicationCount() == completionResult
                .getCompletedApplicationCount();
    }

    public boolean activatedEveryCompletedStateApplication(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getActivatedApplicationCount(operation) == completionResult
                .getCompletedApplicationCount(operation);
    }

    public boolean readyForCommitAppMutationApplicationStateApplicationDeliveryActivation() {
        return completionResult
                .readyForCommitAppMutationApplicationStateApplicationCompletion()
                && activatedEveryCompletedStateApplication();
    }

    /**
     * Per-operation readiness reuses the completion stage's per-operation check, but activation
     * itself was gated on overall readiness, so an operation ready on its own still fails here
     * when it has completed applications and the whole chain is not ready.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationDeliveryActivation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return completionResult
                .readyForCommitAppMutationApplicationStateApplicationCompletion(
                        operation)
                && activatedEveryCompletedStateApplication(operation);
    }

    /**
     * Fallback propagates upward: any fallback demanded by the completion stage, or any
     * unactivated completed application, forces it here.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return completionResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationStateApplicationDeliveryActivation();
    }

    /**
     * Immutable wrapper around one completed application, built only through
     * fromCompletedApplication; apart from the id and mode, every accessor forwards one level down
     * under an activated name.
     */
    public static final class ActivatedStateApplication {

        private final XL16UCommitAppMutationApplicationStateApplicationCompletionResult.CompletedStateApplication completedApplication;
        private final String activationId;
        private final ActivationMode activationMode;

        private static ActivatedStateApplication fromCompletedApplication(
                XL16UCommitAppMutationApplicationStateApplicationCompletionResult.CompletedStateApplication completedApplication) {
            return new ActivatedStateApplication(completedApplication);
        }

        private ActivatedStateApplication(
                final XL16UCommitAppMutationApplicationStateApplicationCompletionResult.CompletedStateApplication completedApplication) {
            this.completedApplication = XL16UContracts.requireNotNull(
                    completedApplication, "completedApplication");
            this.activationMode = ActivationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_DELIVERY_ACTIVATION;
            // Suffixes the completion id, so a finalization id F becomes
            // F#commitAppApplicationStateApplicationComplete#commitAppApplicationStateApplicationActivated
            // after both stages.
            this.activationId = completedApplication.getCompletionId()
                    + "#commitAppApplicationStateApplicationActivated";
        }

        public XL16UCommitAppMutationApplicationStateApplicationCompletionResult.CompletedStateApplication getCompletedApplication() {
            return completedApplication;
        }

        public String getActivationId() {
            return activationId;
        }

        public ActivationMode getActivationMode() {
            return activationMode;
        }

        public String getTargetBackendNodeKind() {
            return completedApplication.getTargetBackendNodeKind();
        }

        public AST getActivatedAst() {
            return completedApplication.getCompletedAst();
        }

        public int getActivatedTokenType() {
            return completedApplication.getCompletedTokenType();
        }

        public String getActivatedText() {
            return completedApplication.getCompletedText();
        }

        public AST getActivatedFirstChild() {
            return completedApplication.getCompletedFirstChild();
        }

        public int getActivatedChildCount() {
            return completedApplication.getCompletedChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return completedApplication.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return completedApplication.getSlice();
        }

        /**
         * Returns true for every instance, whatever completed application it wraps.
         */
        public boolean isGuardedCommitAppMutationApplicationStateApplicationDeliveryActivation() {
            return true;
        }
    }
}
