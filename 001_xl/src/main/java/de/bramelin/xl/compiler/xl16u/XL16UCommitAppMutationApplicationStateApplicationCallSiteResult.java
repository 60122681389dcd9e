/*
 * Turns each activated application from a delivery-activation result into a call-site record. It
 * exposes those records as one full list and as category lists for atom, return, assignment,
 * increment and variable-definition applications. The full list is built first, and each category
 * list is then filtered from it using the matching application list, so the category lists share
 * its objects and its order. Call sites are created only when the activation result reports ready;
 * otherwise all lists stay empty. Readiness and fallback checks compare call-site counts with the
 * activation result's activated-application counts, overall or per operation.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every list is wrapped as unmodifiable during construction, so a result object keeps the same
 * call sites for its whole life.
 */
final class XL16UCommitAppMutationApplicationStateApplicationCallSiteResult {

    /**
     * Has a single constant, so every call site reports the same mode.
     */
    public enum CallSiteMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_CALL_SITE
    }

    /**
     * Holds one activated application and answers its AST, token type, text, first-child,
     * child-count, operation and slice queries by asking that application.
     */
    public static final class StateApplicationCallSite {
        private final XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult.ActivatedStateApplication activatedApplication;
        private final String callSiteId;
        private final CallSiteMode callSiteMode;

        private static StateApplicationCallSite fromActivatedApplication(
                XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult.ActivatedStateApplication activatedApplication) {
            return new StateApplicationCallSite(activatedApplication);
        }

        private StateApplicationCallSite(
                XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult.ActivatedStateApplication activatedApplication) {
            // Checked before the id below is built, because building the id calls getActivationId
            // on the application.
            this.activatedApplication = XL16UContracts.requireNotNull(activatedApplication, "activatedApplication");
            this.callSiteMode = CallSiteMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_CALL_SITE;
            // For example, an activation id of "act3" gives the call-site id
            // "act3#commitAppApplicationStateApplicationCallSite".
            this.callSiteId = activatedApplication.getActivationId() + "#commitAppApplicationStateApplicationCallSite";
        }

        public XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult.ActivatedStateApplication getActivatedApplication() {
            return activatedApplication;
        }

        public String getCallSiteId() {
            return callSiteId;
        }

        public CallSiteMode getCallSiteMode() {
            return callSiteMode;
        }

        public String getTargetBackendNodeKind() {
            return activatedApplication.getTargetBackendNodeKind();
        }

        public AST getCallSiteAst() {
            return activatedApplication.getActivatedAst();
        }

        public int getCallSiteTokenType() {
            return activatedApplication.getActivatedTokenType();
        }

        public String getCallSiteText() {
            return activatedApplication.getActivatedText();
        }

        public AST getCallSiteFirstChild() {
            return activatedApplication.getActivatedFirstChild();
        }

        public int getCallSiteChildCount() {
            return activatedApplication.getActivatedChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return activatedApplication.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return activatedApplication.getSlice();
        }

        /**
         * Returns a constant true and depends on no field.
         */
        public boolean isGuardedCommitAppMutationApplicationStateApplicationCallSite() {
            return true;
        }
    }

    private final XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult deliveryActivationResult;
    private final List<StateApplicationCallSite> callSites;
    /**
     * This field and the four after it contain references taken from callSites, so a call site in
     * a category list is the same object as in the full list.
     */
    private final List<StateApplicationCallSite> atomCallSites;
    private final List<StateApplicationCallSite> returnCallSites;
    private final List<StateApplicationCallSite> assignmentCallSites;
    private final List<StateApplicationCallSite> incrementCallSites;
    private final List<StateApplicationCallSite> variableDefCallSites;

    static XL16UCommitAppMutationApplicationStateApplicationCallSiteResult fromDeliveryActivationResult(
            XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult deliveryActivationResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationCallSiteResult(deliveryActivationResult);
    }

    private XL16UCommitAppMutationApplicationStateApplicationCallSiteResult(
            XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult deliveryActivationResult) {
        this.deliveryActivationResult = XL16UContracts.requireNotNull(deliveryActivationResult, "deliveryActivationResult");
        // Has to be assigned before the selectCallSites calls that follow, because they iterate
        // this list.
        this.callSites = createCallSites(deliveryActivationResult);
        this.atomCallSites = selectCallSites(callSites, deliveryActivationResult.getAtomApplications());
        this.returnCallSites = selectCallSites(callSites, deliveryActivationResult.getReturnApplications());
        this.assignmentCallSites = selectCallSites(callSites, deliveryActivationResult.getAssignmentApplications());
        this.incrementCallSites = selectCallSites(callSites, deliveryActivationResult.getIncrementApplications());
        this.variableDefCallSites = selectCallSites(callSites, deliveryActivationResult.getVariableDefApplications());
    }

    /**
     * Builds call sites in getActivatedApplications order, one per application. The loop is
     * skipped entirely when the activation result is not ready, which leaves an empty unmodifiable
     * list.
     */
    private static List<StateApplicationCallSite> createCallSites(
            XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult deliveryActivationResult) {
        ArrayList<StateApplicationCallSite> callSites = new ArrayList<StateApplicationCallSite>();
        if (deliveryActivationResult.readyForCommitAppMutationApplicationStateApplicationDeliveryActivation()) {
            for (XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult.ActivatedStateApplication application : deliveryActivationResult.getActivatedApplications()) {
                callSites.add(StateApplicationCallSite.fromActivatedApplication(application));
            }
        }
        return Collections.unmodifiableList(callSites);
    }

    /**
     * Copies selected into a HashSet, so matching depends on the application's equals and
     * hashCode. The output follows the order of callSites, not the order of selected. For example,
     * call sites for X, Y and Z with selected [Z, Y, Y] give [Y, Z]. Selected applications without
     * a call site are skipped.
     */
    private static List<StateApplicationCallSite> selectCallSites(List<StateApplicationCallSite> callSites,
            List<XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult.ActivatedStateApplication> selected) {
        Set<XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult.ActivatedStateApplication> selectedApplications =
                new HashSet<XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult.ActivatedStateApplication>(selected);
        ArrayList<StateApplicationCallSite> filtered = new ArrayList<StateApplicationCallSite>();
        for (StateApplicationCallSite callSite : callSites) {
            if (selectedApplications.contains(callSite.getActivatedApplication())) {
                filtered.add(callSite);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16UCommitAppMutationApplicationStateApplicationDeliveryActivationResult getDeliveryActivationResult() {
        return deliveryActivationResult;
    }

    public List<StateApplicationCallSite> getCallSites() {
        return callSites;
    }

    public List<StateApplicationCallSite> getAtomCallSites() {
        return atomCallSites;
    }

    public List<StateApplicationCallSite> getReturnCallSites() {
        return returnCallSites;
    }

    public List<StateApplicationCallSite> getAssignmentCallSites() {
        return assignmentCallSites;
    }

    public List<StateApplicationCallSite> getIncrementCallSites() {
        return incrementCallSites;
    }

    public List<StateApplicationCallSite> getVariableDefCallSites() {
        return variableDefCallSites;
    }

    public StateApplicationCallSite getFirstCallSite() {
        // Yields null when there are no call sites.
        return callSites.isEmpty() ? null : callSites.get(0);
    }

    public int getCallSiteCount() {
        return callSites.size();
    }

    /**
     * A null operation fails in requireNotNull. Otherwise it counts call sites whose operation is
     * the identical instance passed in.
     */
    public int getCallSiteCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
                XL16UContracts.requireNotNull(operation, "operation");
        int count = 0;
        for (StateApplicationCallSite callSite : callSites) {
            if (callSite.getOperation() == required) {
                count++;
            }
        }
        return count;
    }

    public boolean hasCallSites() {
        return getCallSiteCount() > 0;
    }

    public boolean hasCallSites(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCallSiteCount(operation) > 0;
    }

    /**
     * Only the counts are compared. An unready activation result with 2 activated applications
     * gives 0 call sites and false, while one with 0 activated applications gives true.
     */
    public boolean createdCallSiteForEveryActivatedStateApplication() {
        return getCallSiteCount() == deliveryActivationResult.getActivatedApplicationCount();
    }

    public boolean createdCallSiteForEveryActivatedStateApplication(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Same comparison as above, limited to call sites and activated applications of the given
        // operation.
        return getCallSiteCount(operation) == deliveryActivationResult.getActivatedApplicationCount(operation);
    }

    /**
     * The activation result must be ready and the call-site count must match its
     * activated-application count.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationCallSites() {
        return deliveryActivationResult.readyForCommitAppMutationApplicationStateApplicationDeliveryActivation()
                && createdCallSiteForEveryActivatedStateApplication();
    }

    public boolean readyForCommitAppMutationApplicationStateApplicationCallSites(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return deliveryActivationResult.readyForCommitAppMutationApplicationStateApplicationDeliveryActivation(operation)
                && createdCallSiteForEveryActivatedStateApplication(operation);
    }

    /**
     * True if the activation result already needs fallback or if call sites are not ready. So any
     * unready activation result forces fallback here.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return deliveryActivationResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationStateApplicationCallSites();
    }
}
