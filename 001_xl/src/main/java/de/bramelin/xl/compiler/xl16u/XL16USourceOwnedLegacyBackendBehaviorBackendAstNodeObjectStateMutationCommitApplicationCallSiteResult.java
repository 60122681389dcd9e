/*
 * Wraps a delivery-activation result and turns each of its activated commit applications into a
 * call-site record, then sorts those records into atom, return, assignment, increment and
 * variable-definition lists. All lists are built once in the constructor: the full list first,
 * then each kind list by filtering the full list against the matching upstream application list,
 * so each kind list keeps the full list's order. When the upstream delivery activation is not
 * ready, every list is empty. The readiness and fallback queries compare call-site counts with the
 * upstream activated-application counts, overall or for one operation. They combine that check
 * with the upstream readiness, which they read again on every call.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult {

    /**
     * Has a single constant, and the call-site constructor assigns it to every call site, so
     * getCallSiteMode never differs between instances.
     */
    enum CallSiteMode {
        XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_CALL_SITE
    }

    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult deliveryActivationResult;
    /**
     * Holds one call site per activated application, in the order the upstream result returned
     * them. The five lists below are subsets of it and hold the same call-site objects, not
     * copies.
     */
    private final List<StateMutationCommitApplicationCallSite> callSites;
    private final List<StateMutationCommitApplicationCallSite> atomCallSites;
    private final List<StateMutationCommitApplicationCallSite> returnCallSites;
    private final List<StateMutationCommitApplicationCallSite> assignmentCallSites;
    private final List<StateMutationCommitApplicationCallSite> incrementCallSites;
    private final List<StateMutationCommitApplicationCallSite> variableDefCallSites;

    /**
     * The private constructor derives every list eagerly, so the lists are fixed when this
     * returns. The readiness and fallback queries still read the upstream result again on every
     * call.
     */
    static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult fromDeliveryActivationResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult deliveryActivationResult) {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult(
                deliveryActivationResult);
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult deliveryActivationResult) {
        this.deliveryActivationResult = XL16UContracts.requireNotNull(deliveryActivationResult,
                "deliveryActivationResult");
        // The full list must be assigned before the five selections below, because each of them
        // filters it. An upstream object listed under a kind but absent from the activated
        // applications yields no call site there.
        this.callSites = createCallSites(deliveryActivationResult);
        this.atomCallSites = selectCallSites(callSites, deliveryActivationResult.getAtomApplications());
        this.returnCallSites = selectCallSites(callSites, deliveryActivationResult.getReturnApplications());
        this.assignmentCallSites = selectCallSites(callSites, deliveryActivationResult.getAssignmentApplications());
        this.incrementCallSites = selectCallSites(callSites, deliveryActivationResult.getIncrementApplications());
        this.variableDefCallSites = selectCallSites(callSites, deliveryActivationResult.getVariableDefApplications());
    }

    private static List<StateMutationCommitApplicationCallSite> createCallSites(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult deliveryActivationResult) {
        ArrayList<StateMutationCommitApplicationCallSite> callSites = new ArrayList<StateMutationCommitApplicationCallSite>();
        // When the upstream result is not ready, no call sites are made at all. Every count here
        // is then zero and the per-kind lists are empty, even if the upstream exposes activated
        // applications.
        if (deliveryActivationResult.readyForGuardedLegacyBackendStateMutationCommitApplicationDeliveryActivation()) {
            for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult.ActivatedStateMutationCommitApplication application : deliveryActivationResult
                    .getActivatedApplications()) {
                callSites.add(StateMutationCommitApplicationCallSite.fromActivatedApplication(application));
            }
        }
        // Wrapped read-only. The backing ArrayList is local to this method, so the getters hand
        // out lists that no caller can alter.
        return Collections.unmodifiableList(callSites);
    }

    private static List<StateMutationCommitApplicationCallSite> selectCallSites(
            List<StateMutationCommitApplicationCallSite> callSites, List<?> selectedUpstream) {
        // HashSet membership uses the upstream objects' equals and hashCode, and duplicates in the
        // upstream list collapse. A call site is therefore added at most once per kind, however
        // often its application is listed.
        Set<Object> selected = new HashSet<Object>();
        for (Object upstream : selectedUpstream) {
            selected.add(upstream);
        }

        ArrayList<StateMutationCommitApplicationCallSite> filtered = new ArrayList<StateMutationCommitApplicationCallSite>();
        // Iterates the full list rather than the upstream list, so the result keeps call-site
        // order. For example, sites for applications a, b, c filtered by upstream [c, a] give the
        // sites for a, then c.
        for (StateMutationCommitApplicationCallSite callSite : callSites) {
            if (selected.contains(callSite.getActivatedApplication())) {
                filtered.add(callSite);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult getDeliveryActivationResult() {
        return deliveryActivationResult;
    }

    public List<StateMutationCommitApplicationCallSite> getCallSites() {
        return callSites;
    }

    public List<StateMutationCommitApplicationCallSite> getAtomCallSites() {
        return atomCallSites;
    }

    public List<StateMutationCommitApplicationCallSite> getReturnCallSites() {
        return returnCallSites;
    }

    public List<StateMutationCommitApplicationCallSite> getAssignmentCallSites() {
        return assignmentCallSites;
    }

    public List<StateMutationCommitApplicationCallSite> getIncrementCallSites() {
        return incrementCallSites;
    }

    public List<StateMutationCommitApplicationCallSite> getVariableDefCallSites() {
        return variableDefCallSites;
    }

    public StateMutationCommitApplicationCallSite getFirstCallSite() {
        // Returns null instead of throwing when there are no call sites, which is the case
        // whenever the upstream result was not ready.
        return callSites.isEmpty() ? null : callSites.get(0);
    }

    public StateMutationCommitApplicationCallSite getFirstAssignmentCallSite() {
        return assignmentCallSites.isEmpty() ? null : assignmentCallSites.get(0);
    }

    public StateMutationCommitApplicationCallSite getFirstAtomCallSite() {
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
     * Maps each of the five handled operations to its kind-specific count. Any other Operation
     * constant reaches the default branch and throws AssertionError, and hasCallSites(operation)
     * passes that on. The per-operation readiness check reaches this method only when overall
     * readiness holds, because of the && short-circuit.
     */
    public int getCallSiteCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        XL16UContracts.requireNotNull(operation, "operation");
        switch (operation) {
            case EMIT_ASSIGNMENT:
                return getAssignmentCallSiteCount();
            case EMIT_RETURN:
                return getReturnCallSiteCount();
            case EMIT_INCREMENT:
                return getIncrementCallSiteCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefCallSiteCount();
            case EMIT_ATOM:
                return getAtomCallSiteCount();
            default:
                throw new AssertionError("Unhandled operation " + operation);
        }
    }

    public boolean hasCallSites(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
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

    public boolean createdCallSiteForEveryActivatedCommitApplication() {
        // Compares counts, not identities: 4 activated upstream applications and 4 call sites give
        // true. If the upstream was not ready, the call-site count is 0, so this is true only when
        // the upstream count is also 0.
        return getCallSiteCount() == deliveryActivationResult.getActivatedApplicationCount();
    }

    public boolean createdCallSiteForEveryActivatedCommitApplication(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getCallSiteCount(operation) == deliveryActivationResult.getActivatedApplicationCount(operation);
    }

    public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationCallSites() {
        // Both conditions are needed. Upstream readiness alone does not show that each activated
        // application got a call site. The count check alone would pass for an unready upstream
        // that reports zero activated applications.
        return deliveryActivationResult.readyForGuardedLegacyBackendStateMutationCommitApplicationDeliveryActivation()
                && createdCallSiteForEveryActivatedCommitApplication();
    }

    public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationCallSites(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // An overall count mismatch makes this false even when the requested operation's counts
        // agree. The operation's counts are read only after the overall check passes.
        return readyForGuardedLegacyBackendStateMutationCommitApplicationCallSites()
                && createdCallSiteForEveryActivatedCommitApplication(operation);
    }

    public boolean requiresCompatibilitySourceFallback() {
        // False only when the upstream needs no fallback, its delivery activation is ready and the
        // overall call-site count matches its activated-application count. In every other case
        // this reports true.
        return deliveryActivationResult.requiresCompatibilitySourceFallback()
                || !readyForGuardedLegacyBackendStateMutationCommitApplicationCallSites();
    }

    /**
     * Pairs one activated application with a derived id and the fixed mode. The target-kind, AST,
     * token, text, child, operation and slice accessors read through to that application on each
     * call instead of storing values.
     */
    public static final class StateMutationCommitApplicationCallSite {
        private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult.ActivatedStateMutationCommitApplication activatedApplication;
        private final String callSiteId;
        private final CallSiteMode callSiteMode;

        private static StateMutationCommitApplicationCallSite fromActivatedApplication(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult.ActivatedStateMutationCommitApplication activatedApplication) {
            return new StateMutationCommitApplicationCallSite(activatedApplication);
        }

        private StateMutationCommitApplicationCallSite(
                XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult.ActivatedStateMutationCommitApplication activatedApplication) {
            this.activatedApplication = XL16UContracts.requireNotNull(activatedApplication, "activatedApplication");
            this.callSiteMode = CallSiteMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_CALL_SITE;
            // The id is the activation id with a fixed suffix appended, e.g. activation id "act-1"
            // gives "act-1#stateCommitCallSite".
            this.callSiteId = activatedApplication.getActivationId() + "#stateCommitCallSite";
        }

        public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationDeliveryActivationResult.ActivatedStateMutationCommitApplication getActivatedApplication() {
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
         * Returns true for every instance, whatever application or mode it holds.
         */
        public boolean isGuardedBackendObjectStateMutationCommitApplicationCallSite() {
            return true;
        }
    }
}
