/*
 * Turns an execution plan into one of three route decisions with a fixed reason text and a derived
 * id. Switch eligibility is tested first. Failing that, any of three blocked checks reports the
 * route as blocked; otherwise the compatibility fallback stays in place. Only the switch case
 * leaves the blocker id and reason null; the other two copy the plan's route-switch blocker id and
 * reason. The plan is not kept, so an instance carries only these five values.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UBackendProductRouteActivationDecision {
    enum Decision {
        SWITCH_TO_DIRECT_NO_REPARSE,
        KEEP_COMPATIBILITY_FALLBACK,
        REPORT_BLOCKED
    }

    private final Decision decision;
    private final String decisionId;
    private final String reason;
    private final String blockerId;
    private final String blockerReason;

    static XL16UBackendProductRouteActivationDecision fromExecutionPlan(
            XL16UBackendProductExecutionPlan executionPlan) {
        return new XL16UBackendProductRouteActivationDecision(executionPlan);
    }

    private XL16UBackendProductRouteActivationDecision(
            XL16UBackendProductExecutionPlan executionPlan) {
        XL16UContracts.requireNotNull(executionPlan, "executionPlan");
        // Eligibility is tested before the blocked checks, so an eligible plan switches regardless
        // of what those checks would say.
        if (executionPlan.backendProductRouteSwitchEligible()) {
            this.decision = Decision.SWITCH_TO_DIRECT_NO_REPARSE;
            this.reason = "product route can switch to direct no-reparse";
            this.blockerId = null;
            this.blockerReason = null;
        } else if (executionPlan.blocksProductExecution()
                || executionPlan.finalAstOwnedCodegenCoverageBlocked()
                || executionPlan.finalAstOwnedCodegenDirectExecutionBlocked()) {
            // Any one of the three plan checks is enough to report the route as blocked rather
            // than simply keeping the fallback.
            this.decision = Decision.REPORT_BLOCKED;
            this.reason = "product route switch is blocked";
            this.blockerId = executionPlan.getBackendProductRouteSwitchBlockerId();
            this.blockerReason = executionPlan.getBackendProductRouteSwitchBlockerReason();
        } else {
            // Reached when the plan is neither eligible nor blocked; the plan's switch blocker id
            // and reason are still carried and may be null.
            this.decision = Decision.KEEP_COMPATIBILITY_FALLBACK;
            this.reason = "compatibility fallback remains selected";
            this.blockerId = executionPlan.getBackendProductRouteSwitchBlockerId();
            this.blockerReason = executionPlan.getBackendProductRouteSwitchBlockerReason();
        }
        // The id is built after the branch, because every branch sets decision first; for example
        // "XL16U_BACKEND_PRODUCT_ROUTE_ACTIVATION:REPORT_BLOCKED".
        this.decisionId = "XL16U_BACKEND_PRODUCT_ROUTE_ACTIVATION:" + decision.name();
    }

    public Decision getDecision() {
        return decision;
    }

    public String getDecisionId() {
        return decisionId;
    }

    public String getReason() {
        return reason;
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    public String getBlockerId() {
        return blockerId;
    }

    /**
     * Exactly one of these three predicates is true for any instance, because decision always
     * holds one of the three constants.
     */
    public boolean switchesToDirectNoReparse() {
        return decision == Decision.SWITCH_TO_DIRECT_NO_REPARSE;
    }

    public boolean keepsCompatibilityFallback() {
        return decision == Decision.KEEP_COMPATIBILITY_FALLBACK;
    }

    public boolean reportsBlocked() {
        return decision == Decision.REPORT_BLOCKED;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UBackendProductRouteActivationDecision)) {
            return false;
        }
        XL16UBackendProductRouteActivationDecision other =
                (XL16UBackendProductRouteActivationDecision) object;
        // decisionId comes from decision, so comparing it adds no new condition; equality turns on
        // the decision, reason and blocker fields.
        return decision == other.decision
                && Objects.equals(decisionId, other.decisionId)
                && Objects.equals(reason, other.reason)
                && Objects.equals(blockerId, other.blockerId)
                && Objects.equals(blockerReason, other.blockerReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(decision, decisionId, reason, blockerId, blockerReason);
    }
}
