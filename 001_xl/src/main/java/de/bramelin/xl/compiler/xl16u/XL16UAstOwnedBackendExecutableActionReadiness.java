/*
 * Picks one State per plan by testing conditions in a fixed order, then derives the blocker reason
 * from that State, so both are settled in the constructor and never change. Readiness for
 * AST-owned execution means the READY state alone, and every other state blocks. The fallback
 * route getters return values only in the COMPATIBILITY_FALLBACK_REQUIRED state and null
 * otherwise.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

/**
 * Classifies a whole executable action plan as ready, empty, needing compatibility fallback or
 * blocked. It fixes the matching blocker reason at construction.
 */
final class XL16UAstOwnedBackendExecutableActionReadiness {
    enum State {
        READY,
        NO_EXECUTABLE_ACTIONS,
        COMPATIBILITY_FALLBACK_REQUIRED,
        BLOCKED
    }

    private final XL16UAstOwnedBackendExecutableActionPlan executableActionPlan;
    private final State state;
    private final String blockerReason;

    private XL16UAstOwnedBackendExecutableActionReadiness(
        XL16UAstOwnedBackendExecutableActionPlan executableActionPlan
    ) {
        this.executableActionPlan = XL16UContracts.requireNotNull(executableActionPlan, "executableActionPlan");
        this.state = determineState(executableActionPlan);
        this.blockerReason = determineBlockerReason(executableActionPlan, state);
    }

    public static XL16UAstOwnedBackendExecutableActionReadiness fromPlan(
        XL16UAstOwnedBackendExecutableActionPlan executableActionPlan
    ) {
        return new XL16UAstOwnedBackendExecutableActionReadiness(executableActionPlan);
    }

    public XL16UAstOwnedBackendExecutableActionPlan getExecutableActionPlan() {
        return executableActionPlan;
    }

    public State getState() {
        return state;
    }

    public boolean readyForAstOwnedExecution() {
        return state == State.READY;
    }

    /**
     * This is also true for an empty plan, so callers cannot use it alone to tell a blocked plan
     * from one with nothing to run.
     */
    public boolean blocksAstOwnedExecution() {
        return state != State.READY;
    }

    public boolean requiresCompatibilitySourceFallback() {
        return state == State.COMPATIBILITY_FALLBACK_REQUIRED;
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    public String getFirstCompatibilityFallbackRouteKindId() {
        return requiresCompatibilitySourceFallback()
            ? executableActionPlan.getFirstCompatibilityFallbackRouteKindId()
            : null;
    }

    public String getFirstCompatibilityFallbackRouteReason() {
        return requiresCompatibilitySourceFallback()
            ? executableActionPlan.getFirstCompatibilityFallbackRouteReason()
            : null;
    }

    /**
     * The order sets priority: an empty plan is NO_EXECUTABLE_ACTIONS, any fallback action wins
     * over not-ready actions, and only then are counts compared. With 3 actions, 1 needing
     * fallback and 1 not ready, the result is COMPATIBILITY_FALLBACK_REQUIRED; with 3 actions, 2
     * AST-owned and none on fallback, 2 < 3 gives BLOCKED; with 3 of 3 AST-owned it is READY.
     */
    private static State determineState(
        XL16UAstOwnedBackendExecutableActionPlan executableActionPlan
    ) {
        if (!executableActionPlan.hasExecutableActions()) {
            return State.NO_EXECUTABLE_ACTIONS;
        }
        if (executableActionPlan.getCompatibilityFallbackActionCount() > 0) {
            return State.COMPATIBILITY_FALLBACK_REQUIRED;
        }
        // An action that is neither ready nor on the fallback route blocks the plan.
        if (executableActionPlan.getAstOwnedExecutableActionCount()
            < executableActionPlan.getExecutableActionCount()) {
            return State.BLOCKED;
        }
        return State.READY;
    }

    /**
     * READY maps to null. The fallback case reports the first fallback action's own blocker reason
     * and uses the generic fallback message only when no such action is found. BLOCKED falls
     * through to the default message.
     */
    private static String determineBlockerReason(
        XL16UAstOwnedBackendExecutableActionPlan executableActionPlan,
        State state
    ) {
        switch (state) {
            case READY:
                return null;
            case NO_EXECUTABLE_ACTIONS:
                return "AST-owned backend executable action plan has no actions";
            case COMPATIBILITY_FALLBACK_REQUIRED:
                XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction action =
                    executableActionPlan.getFirstCompatibilityFallbackAction();
                return action != null
                    ? action.getBlockerReason()
                    : "AST-owned backend executable action plan requires compatibility fallback";
            default:
                return "AST-owned backend executable action readiness is blocked";
        }
    }

    @Override
    public boolean equals(
        Object object
    ) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UAstOwnedBackendExecutableActionReadiness other)) {
            return false;
        }
        // State is compared with == because enum constants are singletons; hashCode uses the same
        // three fields.
        return Objects.equals(executableActionPlan, other.executableActionPlan)
            && state == other.state
            && Objects.equals(blockerReason, other.blockerReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(executableActionPlan, state, blockerReason);
    }
}
