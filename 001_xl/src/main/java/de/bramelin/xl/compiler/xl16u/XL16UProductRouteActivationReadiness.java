/*
 * Sorts a processed unit into one of four route-activation readiness states by combining the
 * backend's route switch decision with the migration input status. Alongside the state it keeps a
 * readiness id, a blocker id and a reason. All values are computed once in the private
 * constructor, which is reached only through fromProcessedUnit, and instances compare by value.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

public final class XL16UProductRouteActivationReadiness {
    public enum State {
        DIRECT_NO_REPARSE_READY,
        REQUIRED_INPUTS_BLOCK_FALLBACK_RETIREMENT,
        BACKEND_ROUTE_BLOCKED,
        COMPATIBILITY_FALLBACK_RETAINED
    }

    private final State state;
    private final String readinessId;
    private final String blockerId;
    private final String reason;

    static XL16UProductRouteActivationReadiness fromProcessedUnit(
            XL16UProcessedCompilationUnit processedUnit) {
        return new XL16UProductRouteActivationReadiness(processedUnit);
    }

    private XL16UProductRouteActivationReadiness(XL16UProcessedCompilationUnit processedUnit) {
        XL16UContracts.requireNotNull(processedUnit, "processedUnit");
        XL16UBackendProductRouteActivationDecision backendDecision =
                processedUnit.getBackendProductExecutionPlan().getBackendProductRouteSwitchDecision();
        XL16UBackendMigrationInputProductStatus inputStatus =
                processedUnit.getBackendMigrationInputProductStatus();
        // The order sets priority. Direct no-reparse needs both the backend switch and ready
        // inputs. Failing that, blocking required inputs outrank a blocked backend, and anything
        // left keeps the compatibility fallback. For example, a backend that switches while the
        // inputs are not ready and block fallback retirement yields
        // REQUIRED_INPUTS_BLOCK_FALLBACK_RETIREMENT.
        if (backendDecision.switchesToDirectNoReparse() && inputStatus.readyForProductRoute()) {
            this.state = State.DIRECT_NO_REPARSE_READY;
        } else if (inputStatus.requiredInputsBlockFallbackRetirement()) {
            this.state = State.REQUIRED_INPUTS_BLOCK_FALLBACK_RETIREMENT;
        } else if (backendDecision.reportsBlocked()) {
            this.state = State.BACKEND_ROUTE_BLOCKED;
        } else {
            this.state = State.COMPATIBILITY_FALLBACK_RETAINED;
        }
        this.readinessId = "XL16U_PRODUCT_ROUTE_ACTIVATION_READINESS:" + state.name();
        // These helpers switch on this.state, so they must run after state is assigned.
        this.blockerId = determineBlockerId(backendDecision, inputStatus);
        this.reason = determineReason(backendDecision, inputStatus);
    }

    public State getState() {
        return state;
    }

    public String getReadinessId() {
        return readinessId;
    }

    public String getBlockerId() {
        return blockerId;
    }

    public String getReason() {
        return reason;
    }

    public boolean directNoReparseReady() {
        return state == State.DIRECT_NO_REPARSE_READY;
    }

    public boolean requiredInputsBlockFallbackRetirement() {
        return state == State.REQUIRED_INPUTS_BLOCK_FALLBACK_RETIREMENT;
    }

    public boolean backendRouteBlocked() {
        return state == State.BACKEND_ROUTE_BLOCKED;
    }

    public boolean compatibilityFallbackRetained() {
        return state == State.COMPATIBILITY_FALLBACK_RETAINED;
    }

    private String determineBlockerId(
            XL16UBackendProductRouteActivationDecision backendDecision,
            XL16UBackendMigrationInputProductStatus inputStatus) {
        // The blocker comes from whichever source decided the state. The retained fallback also
        // reports the backend's blocker, and the ready state has none.
        switch (state) {
            case DIRECT_NO_REPARSE_READY:
                return null;
            case REQUIRED_INPUTS_BLOCK_FALLBACK_RETIREMENT:
                return inputStatus.getBlockerId();
            case BACKEND_ROUTE_BLOCKED:
            case COMPATIBILITY_FALLBACK_RETAINED:
                return backendDecision.getBlockerId();
            // Unreachable with the four current constants. A constant added without a case fails
            // here during construction.
            default:
                throw new AssertionError(state);
        }
    }

    private String determineReason(
            XL16UBackendProductRouteActivationDecision backendDecision,
            XL16UBackendMigrationInputProductStatus inputStatus) {
        // Follows the same case split as determineBlockerId, so the reason always comes from the
        // same source as the blocker id.
        switch (state) {
            case DIRECT_NO_REPARSE_READY:
                return "product route can activate direct no-reparse";
            case REQUIRED_INPUTS_BLOCK_FALLBACK_RETIREMENT:
                return inputStatus.getReason();
            case BACKEND_ROUTE_BLOCKED:
            case COMPATIBILITY_FALLBACK_RETAINED:
                return backendDecision.getReason();
            default:
                throw new AssertionError(state);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof XL16UProductRouteActivationReadiness)) {
            return false;
        }
        XL16UProductRouteActivationReadiness other = (XL16UProductRouteActivationReadiness) o;
        // readinessId is derived from state, so comparing it matches on the same condition as
        // state.
        return state == other.state
                && Objects.equals(readinessId, other.readinessId)
                && Objects.equals(blockerId, other.blockerId)
                && Objects.equals(reason, other.reason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, readinessId, blockerId, reason);
    }
}
