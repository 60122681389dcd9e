/*
 * Decides once, at construction, whether a backend migration handoff can go on as an ANTLR product
 * handoff, and keeps a fixed blocker message when it cannot. The constructor stores the handoff,
 * derives a state from four ordered checks, and then maps that state to a reason. The two counts
 * are not stored; each call reads them from the handoff's final codegen pipeline. Equality and
 * hashing compare the state, the reason and those two counts, not the handoff object.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UAntlrBackendProductHandoffGate {
    private final XL16UBackendMigrationHandoff handoff;
    private final State state;
    private final String blockerReason;

    private XL16UAntlrBackendProductHandoffGate(XL16UBackendMigrationHandoff handoff) {
        this.handoff = XL16UContracts.requireNotNull(handoff, "handoff");
        // The state must be set before the reason is derived, because determineBlockerReason
        // switches on this.state; in the other order the switch would see null and throw
        // NullPointerException.
        this.state = determineState();
        this.blockerReason = determineBlockerReason();
    }

    static XL16UAntlrBackendProductHandoffGate fromHandoff(XL16UBackendMigrationHandoff handoff) {
        return new XL16UAntlrBackendProductHandoffGate(handoff);
    }

    public State getState() {
        return state;
    }

    /**
     * A gate whose route check failed yields
     * "XL16U_ANTLR_PRODUCT_HANDOFF:FINAL_CODEGEN_ROUTE_NOT_ATTACHED".
     */
    public String getStateId() {
        return "XL16U_ANTLR_PRODUCT_HANDOFF:" + state.name();
    }

    public boolean readyForProductHandoff() {
        return state == State.READY_FOR_PRODUCT_HANDOFF;
    }

    public boolean blocked() {
        return !readyForProductHandoff();
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    public int getFrontendTypedAstOwnerCount() {
        return handoff
                .getFinalAstOwnedCodegenPipeline()
                .getFrontendTypedAstOwnerInputCount();
    }

    public int getFrontendTypedAstRouteWorkCount() {
        return handoff
                .getFinalAstOwnedCodegenPipeline()
                .getPlan()
                .getWorkItemCount(XL16UFinalAstOwnedCodegenPipeline.RouteKind.FRONTEND_TYPED_AST);
    }

    /**
     * The checks run in order and the first one that fails decides the state. A handoff that is
     * neither ANTLR-routed nor attached to codegen therefore reports NO_ANTLR_FRONTEND_ROUTE.
     * READY_FOR_PRODUCT_HANDOFF is reached only when all four checks pass.
     */
    private State determineState() {
        if (!handoff.usesExperimentalAntlrFrontendRoute()) {
            return State.NO_ANTLR_FRONTEND_ROUTE;
        }
        if (!handoff.frontendTypedAstReadyForBackendHandoff()) {
            return State.FRONTEND_TYPED_AST_NOT_READY;
        }
        if (!handoff
                .getFinalAstOwnedCodegenInputSet()
                .hasPresentInputFamily(XL16UFinalAstOwnedCodegenInputSet.InputFamily.FRONTEND_TYPED_AST)) {
            return State.FINAL_CODEGEN_INPUT_NOT_ATTACHED;
        }
        if (!handoff
                .getFinalAstOwnedCodegenPipeline()
                .hasPresentRouteKind(XL16UFinalAstOwnedCodegenPipeline.RouteKind.FRONTEND_TYPED_AST)) {
            return State.FINAL_CODEGEN_ROUTE_NOT_ATTACHED;
        }
        return State.READY_FOR_PRODUCT_HANDOFF;
    }

    /**
     * Only the ready state has a null reason, and each blocked state has one fixed message. The
     * default branch fires only if a State constant is added without a case here.
     */
    private String determineBlockerReason() {
        switch (state) {
            case READY_FOR_PRODUCT_HANDOFF:
                return null;
            case NO_ANTLR_FRONTEND_ROUTE:
                return "selected XL 1.6U frontend route is not ANTLR";
            case FRONTEND_TYPED_AST_NOT_READY:
                return "ANTLR frontend typed-AST owner facts are not backend-ready";
            case FINAL_CODEGEN_INPUT_NOT_ATTACHED:
                return "ANTLR frontend typed-AST input family is not attached to final codegen";
            case FINAL_CODEGEN_ROUTE_NOT_ATTACHED:
                return "ANTLR frontend typed-AST route is not attached to final codegen";
            default:
                throw new AssertionError(state);
        }
    }

    /**
     * Two gates built from different handoffs are equal when state, reason and both counts match.
     * The counts are fetched from the handoff during each comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof XL16UAntlrBackendProductHandoffGate)) {
            return false;
        }
        XL16UAntlrBackendProductHandoffGate other = (XL16UAntlrBackendProductHandoffGate) o;
        return state == other.state
                && Objects.equals(blockerReason, other.blockerReason)
                && getFrontendTypedAstOwnerCount() == other.getFrontendTypedAstOwnerCount()
                && getFrontendTypedAstRouteWorkCount() == other.getFrontendTypedAstRouteWorkCount();
    }

    /**
     * Uses the same four values as equals, so equal gates hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                state,
                blockerReason,
                getFrontendTypedAstOwnerCount(),
                getFrontendTypedAstRouteWorkCount());
    }

    public enum State {
        READY_FOR_PRODUCT_HANDOFF,
        NO_ANTLR_FRONTEND_ROUTE,
        FRONTEND_TYPED_AST_NOT_READY,
        FINAL_CODEGEN_INPUT_NOT_ATTACHED,
        FINAL_CODEGEN_ROUTE_NOT_ATTACHED
    }
}
