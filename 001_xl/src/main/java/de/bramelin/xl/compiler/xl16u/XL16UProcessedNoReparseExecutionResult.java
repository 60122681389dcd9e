/*
 * Snapshots a processed unit's no-reparse product execution gate and its compatibility-source
 * bridge flag, then derives one of four states and a matching blocker reason. The gate takes
 * precedence: blocking wins over fallback selection, and the bridge flag is consulted last to
 * split the direct route into bridge-present and bridge-retired. Equality compares the gate by its
 * route, not by object identity.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

/**
 * Result describing the no-reparse execution state of a processed compilation unit.
 *
 * The result carries no compiled program payload; it only publishes the gate, whether the
 * compatibility source bridge is present, the derived state and its blocker reason.
 */
final class XL16UProcessedNoReparseExecutionResult {

    public enum State {
        DIRECT_NO_REPARSE_BRIDGE_RETIRED,
        DIRECT_NO_REPARSE_BRIDGE_PRESENT,
        COMPATIBILITY_FALLBACK_REQUIRED,
        BLOCKED
    }

    private final XL16UBackendNoReparseProductExecutionGate gate;
    private final boolean compatibilitySourceBridgePresent;
    private final State state;
    private final String blockerReason;

    static XL16UProcessedNoReparseExecutionResult fromProcessedUnit(XL16UProcessedCompilationUnit processedUnit) {
        return new XL16UProcessedNoReparseExecutionResult(processedUnit);
    }

    private XL16UProcessedNoReparseExecutionResult(XL16UProcessedCompilationUnit processedUnit) {
        XL16UContracts.requireNotNull(processedUnit, "processedUnit");

        this.gate = processedUnit.getBackendNoReparseProductExecutionGate();
        this.compatibilitySourceBridgePresent = processedUnit.producedCompilationUnitUsesCompatibilitySourceBridge();
        // Order matters: determineState reads gate and the bridge flag, and determineBlockerReason
        // switches on state, so each must be assigned before the next call.
        this.state = determineState();
        this.blockerReason = determineBlockerReason();
    }

    public XL16UBackendNoReparseProductExecutionGate getGate() {
        return gate;
    }

    public boolean compatibilitySourceBridgePresent() {
        return compatibilitySourceBridgePresent;
    }

    public State getState() {
        return state;
    }

    /**
     * For example, a blocked result yields "XL16U_PROCESSED_NO_REPARSE:BLOCKED".
     */
    public String getStateId() {
        return "XL16U_PROCESSED_NO_REPARSE:" + state.name();
    }

    public boolean directNoReparseBridgeRetired() {
        return state == State.DIRECT_NO_REPARSE_BRIDGE_RETIRED;
    }

    public boolean directNoReparseBridgeStillPresent() {
        return state == State.DIRECT_NO_REPARSE_BRIDGE_PRESENT;
    }

    public boolean requiresCompatibilityFallback() {
        return state == State.COMPATIBILITY_FALLBACK_REQUIRED;
    }

    public boolean blocked() {
        return state == State.BLOCKED;
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    /**
     * A gate that both blocks and selects fallback yields BLOCKED. A gate doing neither, with the
     * bridge flag true, yields DIRECT_NO_REPARSE_BRIDGE_PRESENT, and with it false,
     * DIRECT_NO_REPARSE_BRIDGE_RETIRED.
     */
    private State determineState() {
        if (gate.blocksNoReparseExecution()) {
            return State.BLOCKED;
        }
        if (gate.selectsCompatibilityFallback()) {
            return State.COMPATIBILITY_FALLBACK_REQUIRED;
        }
        return compatibilitySourceBridgePresent
                ? State.DIRECT_NO_REPARSE_BRIDGE_PRESENT
                : State.DIRECT_NO_REPARSE_BRIDGE_RETIRED;
    }

    /**
     * The retired state has no blocker (null), the bridge-present state uses a fixed message, and
     * the fallback and blocked states take the gate's own reason. An unknown state fails loudly.
     */
    private String determineBlockerReason() {
        switch (state) {
            case DIRECT_NO_REPARSE_BRIDGE_RETIRED:
                return null;
            case DIRECT_NO_REPARSE_BRIDGE_PRESENT:
                return "direct no-reparse route selected, but compatibility source bridge is still present";
            case COMPATIBILITY_FALLBACK_REQUIRED:
            case BLOCKED:
                return gate.getBlockerReason();
            default:
                throw new AssertionError(state);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UProcessedNoReparseExecutionResult other)) {
            return false;
        }
        // Two results built from different gate objects that report the same route, bridge flag,
        // state and reason are equal. hashCode hashes the same four values so it agrees with this.
        return gate.getRoute() == other.gate.getRoute()
                && compatibilitySourceBridgePresent == other.compatibilitySourceBridgePresent
                && state == other.state
                && Objects.equals(blockerReason, other.blockerReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(gate.getRoute(), compatibilitySourceBridgePresent, state, blockerReason);
    }
}
