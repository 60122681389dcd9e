/*
 * Wraps one delivery activation result, turns each activated application into a call-site record,
 * and groups the records by operation, without emitting code or evaluating bodies, conditions or
 * increments. The factory passes the activation result to the private constructor, which builds
 * the full call-site list first and then filters it once per operation kind. Each kind's list
 * therefore shares record instances and order with the full list. Call sites are built only when
 * the activation result reports it is ready for delivery activation; otherwise every list stays
 * empty. Counts, presence checks, readiness and the fallback decision compare these lists with the
 * activation result's own counts and flags.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * XL16U guarded commit-app/mutation application call-site result.
 *
 * This result creates guarded per-node call-site records from the activated
 * applications and groups them by operation. It emits nothing and evaluates
 * no body, condition, or increment.
 */
final class XL16UCommitAppMutationApplicationCallSiteResult {

    /**
     * Only mode value; each call-site record assigns it in its constructor.
     */
    public enum CallSiteMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_CALL_SITE
    }

    private final XL16UCommitAppMutationApplicationDeliveryActivationResult deliveryActivationResult;
    /**
     * All call-site records, in getActivatedApplications order and unmodifiable; left empty if the
     * activation result was not ready when this result was built.
     */
    private final List<CommitAppMutationApplicationCallSite> callSites;

    /**
     * Operation-specific subsets of callSites, holding the same record objects in callSites order.
     */
    private final List<CommitAppMutationApplicationCallSite> atomCallSites;
    private final List<CommitAppMutationApplicationCallSite> returnCallSites;
    private final List<CommitAppMutationApplicationCallSite> assignmentCallSites;
    private final List<CommitAppMutationApplicationCallSite> incrementCallSites;
    private final List<CommitAppMutationApplicationCallSite> variableDefCallSites;

    private XL16UCommitAppMutationApplicationCallSiteResult(
            XL16UCommitAppMutationApplicationDeliveryActivationResult
                    deliveryActivationResult) {
        this.deliveryActivationResult = XL16UContracts.requireNotNull(
                deliveryActivationResult, "deliveryActivationResult");

        // callSites has to exist before the selectCallSites calls, since each one filters it; the
        // null check above protects this call and the per-kind getters.
        this.callSites = createCallSites(deliveryActivationResult);

        this.atomCallSites = selectCallSites(callSites,
                deliveryActivationResult.getAtomApplications());
        this.returnCallSites = selectCallSites(callSites,
                deliveryActivationResult.getReturnApplications());
        this.assignmentCallSites = selectCallSites(callSites,
                deliveryActivationResult.getAssignmentApplications());
        this.incrementCallSites = selectCallSites(callSites,
                deliveryActivationResult.getIncrementApplications());
        this.variableDefCallSites = selectCallSites(callSites,
                deliveryActivationResult.getVariableDefApplications());
    }

    /**
     * Only construction path from outside this class, since the constructor is private.
     */
    static XL16UCommitAppMutationApplicationCallSiteResult
    fromDeliveryActivationResult(
            XL16UCommitAppMutationApplicationDeliveryActivationResult
                    deliveryActivationResult) {
        return new XL16UCommitAppMutationApplicationCallSiteResult(
                deliveryActivationResult);
    }

    /**
     * One call site per activated application, with order kept. It is gated on delivery activation
     * readiness, so a result that is not ready yields no call sites even if it lists activated
     * applications.
     */
    private static List<CommitAppMutationApplicationCallSite> createCallSites(
            XL16UCommitAppMutationApplicationDeliveryActivationResult
                    deliveryActivationResult) {
        ArrayList<CommitAppMutationApplicationCallSite> callSites =
                new ArrayList<CommitAppMutationApplicationCallSite>();

        if (deliveryActivationResult
                .readyForCommitAppMutationApplicationDeliveryActivation()) {
            for (XL16UCommitAppMutationApplicationDeliveryActivationResult
                    .ActivatedCommitAppMutationApplication activated
                            : deliveryActivationResult.getActivatedApplications()) {
                callSites.add(CommitAppMutationApplicationCallSite
                        .fromActivatedApplication(activated));
            }
        }

        return Collections.unmodifiableList(callSites);
    }

    /**
     * Returns the call sites whose activated application appears in selected, keeping callSites
     * order. Membership uses a HashSet copy of selected, so it relies on the application's equals
     * and hashCode; an empty selected list or empty callSites gives an empty list.
     */
    private static List<CommitAppMutationApplicationCallSite> selectCallSites(
            List<CommitAppMutationApplicationCallSite> callSites,
            List<XL16UCommitAppMutationApplicationDeliveryActivationResult
                    .ActivatedCommitAppMutationApplication> selected) {
        Set<XL16UCommitAppMutationApplicationDeliveryActivationResult
                .ActivatedCommitAppMutationApplication> selectedApplications =
                        new HashSet<XL16UCommitAppMutationApplicationDeliveryActivationResult
                                .ActivatedCommitAppMutationApplication>(selected);
        ArrayList<CommitAppMutationApplicationCallSite> filtered =
                new ArrayList<CommitAppMutationApplicationCallSite>();

        for (CommitAppMutationApplicationCallSite callSite : callSites) {
            if (selectedApplications.contains(callSite.getActivatedApplication())) {
                filtered.add(callSite);
            }
        }

        return Collections.unmodifiableList(filtered);
    }

    public XL16UCommitAppMutationApplicationDeliveryActivationResult
    getDeliveryActivationResult() {
        return deliveryActivationResult;
    }

    /**
     * Hands out the stored unmodifiable list, so callers share it but cannot modify it.
     */
    public List<CommitAppMutationApplicationCallSite> getCallSites() {
        return callSites;
    }

    public List<CommitAppMutationApplicationCallSite> getAtomCallSites() {
        return atomCallSites;
    }

    public List<CommitAppMutationApplicationCallSite> getReturnCallSites() {
        return returnCallSites;
    }

    public List<CommitAppMutationApplicationCallSite> getAssignmentCallSites() {
        return assignmentCallSites;
    }

    public List<CommitAppMutationApplicationCallSite> getIncrementCallSites() {
        return incrementCallSites;
    }

    public List<CommitAppMutationApplicationCallSite> getVariableDefCallSites() {
        return variableDefCallSites;
    }

    /**
     * null when there are no call sites, for example when the activation result was not ready.
     */
    public CommitAppMutationApplicationCallSite getFirstCallSite() {
        return callSites.isEmpty() ? null : callSites.get(0);
    }

    public CommitAppMutationApplicationCallSite getFirstAssignmentCallSite() {
        return assignmentCallSites.isEmpty() ? null : assignmentCallSites.get(0);
    }

    public CommitAppMutationApplicationCallSite getFirstAtomCallSite() {
        return atomCallSites.isEmpty() ? null : atomCallSites.get(0);
    }

    public int getCallSiteCount() {
        return callSites.size();
    }

    public int getAtomCallSiteCount() {
        return atomCallSites.size();
    }

    public int getReturnCallSiteCount() {
        return returnCallSites.size();
    }

    public int getAssignmentCallSiteCount() {
        return assignmentCallSites.size();
    }

    public int getIncrementCallSiteCount() {
        return incrementCallSites.size();
    }

    public int getVariableDefCallSiteCount() {
        return variableDefCallSites.size();
    }

    /**
     * Dispatches each operation constant that has a case to its grouped count; a constant without
     * a case leaves the switch and hits the AssertionError.
     */
    public int getCallSiteCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
            case EMIT_ATOM:
                return getAtomCallSiteCount();
            case EMIT_RETURN:
                return getReturnCallSiteCount();
            case EMIT_ASSIGNMENT:
                return getAssignmentCallSiteCount();
            case EMIT_INCREMENT:
                return getIncrementCallSiteCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefCallSiteCount();
        }
        throw new AssertionError("Unhandled operation " + operation);
    }

    public boolean hasCallSites(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Inherits getCallSiteCount's AssertionError for an operation without a case.
        return getCallSiteCount(operation) > 0;
    }

    public boolean hasCallSites() {
        return !callSites.isEmpty();
    }

    public boolean hasAtomCallSites() {
        return !atomCallSites.isEmpty();
    }

    public boolean hasReturnCallSites() {
        return !returnCallSites.isEmpty();
    }

    public boolean hasAssignmentCallSites() {
        return !assignmentCallSites.isEmpty();
    }

    public boolean hasIncrementCallSites() {
        return !incrementCallSites.isEmpty();
    }

    public boolean hasVariableDefCallSites() {
        return !variableDefCallSites.isEmpty();
    }

    /**
     * Count comparison only. A ready activation result with 2 activated applications yields 2 call
     * sites, so this is true; one that is not ready with 2 yields 0, so it is false; one that is
     * not ready with 0 yields 0, so it is true.
     */
    public boolean createdCallSiteForEveryActivatedApplication() {
        return getCallSiteCount() == deliveryActivationResult.getActivatedApplicationCount();
    }

    /**
     * Compares one operation's grouped call sites with the activation result's
     * activated-application count for that operation, so results can differ between operations.
     */
    public boolean createdCallSiteForEveryActivatedApplication(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCallSiteCount(operation)
                == deliveryActivationResult.getActivatedApplicationCount(operation);
    }

    /**
     * Because the same readiness gates createCallSites, an activation result that is not ready
     * makes this false at the first operand; when ready, the second operand checks that the counts
     * match.
     */
    public boolean readyForCommitAppMutationApplicationCallSites() {
        return deliveryActivationResult.readyForCommitAppMutationApplicationDeliveryActivation()
                && createdCallSiteForEveryActivatedApplication();
    }

    /**
     * Checks per-operation readiness upstream, but createCallSites was gated on overall readiness;
     * if that overall check failed, this can be true only for an operation with no activated
     * applications.
     */
    public boolean readyForCommitAppMutationApplicationCallSites(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return deliveryActivationResult
                .readyForCommitAppMutationApplicationDeliveryActivation(operation)
                && createdCallSiteForEveryActivatedApplication(operation);
    }

    /**
     * True when the activation result itself needs fallback or this result is not ready, so an
     * activation result that is not ready always leads to fallback here.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return deliveryActivationResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationCallSites();
    }

    /**
     * A guarded backend-stage call-site record for one activated application.
     */
    public static final class CommitAppMutationApplicationCallSite {

        /**
         * The wrapped activated application; the call-site getters below read through to it on
         * each call.
         */
        private final XL16UCommitAppMutationApplicationDeliveryActivationResult
                .ActivatedCommitAppMutationApplication activatedApplication;
        /**
         * Set once from the activation id plus a fixed suffix, e.g. activation id "a3" gives
         * "a3#commitAppApplicationCallSite".
         */
        private final String callSiteId;
        private final CallSiteMode callSiteMode;

        private CommitAppMutationApplicationCallSite(
                XL16UCommitAppMutationApplicationDeliveryActivationResult
                        .ActivatedCommitAppMutationApplication activatedApplication) {
            // The null check must come before getActivationId is read for callSiteId.
            this.activatedApplication = XL16UContracts.requireNotNull(
                    activatedApplication, "activatedApplication");
            this.callSiteMode = CallSiteMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_CALL_SITE;
            this.callSiteId = activatedApplication.getActivationId()
                    + "#commitAppApplicationCallSite";
        }

        /**
         * Private, so call sites are only created from the enclosing class, here by
         * createCallSites.
         */
        private static CommitAppMutationApplicationCallSite fromActivatedApplication(
                XL16UCommitAppMutationApplicationDeliveryActivationResult
                        .ActivatedCommitAppMutationApplication activatedApplication) {
            return new CommitAppMutationApplicationCallSite(activatedApplication);
        }

        public XL16UCommitAppMutationApplicationDeliveryActivationResult
        .ActivatedCommitAppMutationApplication getActivatedApplication() {
            return activatedApplication;
        }

        public String getCallSiteId() {
            return callSiteId;
        }

        public CallSiteMode getCallSiteMode() {
            return callSiteMode;
        }

        /**
         * Each call-site getter maps to the activated application's matching getter, such as
         * getCallSiteAst to getActivatedAst.
         */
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
         * Constant marker; every call site of this type answers true.
         */
        public boolean isGuardedCommitAppMutationApplicationCallSite() {
            return true;
        }
    }
}
