/*
 * Reduces the foreign-boundary part of a direct-execution result to one of four closure states,
 * plus an optional unsupported diagnostic. The constructor copies the total, ready, fallback and
 * blocked route counts, then derives the state from them, and finally derives the diagnostic id
 * and reason from that state. The states parallel four of the retirement plan's Replacement
 * values. Only BLOCKED_BEFORE_TYPED_BACKEND leaves this closure incomplete.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UFinalTypedForeignBoundaryClosureResult
{
    enum State
    {
        ALREADY_DIRECT_TYPED,
        NO_FOREIGN_BOUNDARY_WORK,
        EXPLICIT_UNSUPPORTED_DIAGNOSTIC,
        BLOCKED_BEFORE_TYPED_BACKEND;
    }

    private final XL16UFinalAstOwnedCodegenDirectExecution directExecution;
    private final int routeExecutionCount;
    private final int readyRouteExecutionCount;
    private final int fallbackRouteExecutionCount;
    private final int blockedRouteExecutionCount;
    private final State state;
    private final String diagnosticId;
    private final String diagnosticReason;

    static XL16UFinalTypedForeignBoundaryClosureResult fromDirectExecution(
        XL16UFinalAstOwnedCodegenDirectExecution directExecution)
    {
        return new XL16UFinalTypedForeignBoundaryClosureResult(directExecution);
    }

    private XL16UFinalTypedForeignBoundaryClosureResult(
        XL16UFinalAstOwnedCodegenDirectExecution directExecution)
    {
        // The counts must be set before determineState reads the fallback, blocked and total
        // fields. The ready count is stored only for reporting; the state uses the ready flag
        // instead.
        this.directExecution = XL16UContracts.requireNotNull(directExecution,
            "directExecution");
        this.routeExecutionCount = directExecution
            .getForeignBoundaryRouteExecutionCount();
        this.readyRouteExecutionCount = directExecution
            .getReadyForeignBoundaryRouteExecutionCount();
        this.fallbackRouteExecutionCount = directExecution
            .getCompatibilityFallbackForeignBoundaryRouteExecutionCount();
        this.blockedRouteExecutionCount = directExecution
            .getBlockedForeignBoundaryRouteExecutionCount();
        this.state = determineState();
        // This runs after state, because it and the reason read state through
        // emitsUnsupportedDiagnostic.
        this.diagnosticId = determineDiagnosticId();
        this.diagnosticReason = determineDiagnosticReason();
    }

    public State getState()
    {
        return state;
    }

    public String getStateId()
    {
        return "XL16U_FINAL_TYPED_FOREIGN_BOUNDARY_CLOSURE:"
            + state.name();
    }

    public int getRouteExecutionCount()
    {
        return routeExecutionCount;
    }

    public int getReadyRouteExecutionCount()
    {
        return readyRouteExecutionCount;
    }

    public int getFallbackRouteExecutionCount()
    {
        return fallbackRouteExecutionCount;
    }

    public int getBlockedRouteExecutionCount()
    {
        return blockedRouteExecutionCount;
    }

    /**
     * An unsupported diagnostic still counts as a closed outcome; only a blocked state does not.
     */
    public boolean complete()
    {
        return state == State.ALREADY_DIRECT_TYPED
            || state == State.NO_FOREIGN_BOUNDARY_WORK
            || state == State.EXPLICIT_UNSUPPORTED_DIAGNOSTIC;
    }

    public boolean emitsUnsupportedDiagnostic()
    {
        return state == State.EXPLICIT_UNSUPPORTED_DIAGNOSTIC;
    }

    public String getDiagnosticId()
    {
        return diagnosticId;
    }

    public String getDiagnosticReason()
    {
        return diagnosticReason;
    }

    public String getSummarySignature()
    {
        // For example,
        // XL16U_FINAL_TYPED_FOREIGN_BOUNDARY_CLOSURE:NO_FOREIGN_BOUNDARY_WORK:routes=0:ready=0:fallback=0:blocked=0.
        return getStateId()
            + ":routes=" + routeExecutionCount
            + ":ready=" + readyRouteExecutionCount
            + ":fallback=" + fallbackRouteExecutionCount
            + ":blocked=" + blockedRouteExecutionCount;
    }

    private State determineState()
    {
        // The ready flag wins even when fallback routes exist. Fallback is tested before blocked,
        // so routes=5, fallback=2, blocked=1 gives EXPLICIT_UNSUPPORTED_DIAGNOSTIC.
        if (directExecution.readyForForeignBoundaryDirectExecution())
        {
            return State.ALREADY_DIRECT_TYPED;
        }
        if (fallbackRouteExecutionCount > 0)
        {
            return State.EXPLICIT_UNSUPPORTED_DIAGNOSTIC;
        }
        if (blockedRouteExecutionCount > 0)
        {
            return State.BLOCKED_BEFORE_TYPED_BACKEND;
        }
        // Zero routes means no work. A positive count with nothing ready, fallback or blocked
        // falls through to blocked.
        if (routeExecutionCount == 0)
        {
            return State.NO_FOREIGN_BOUNDARY_WORK;
        }
        return State.BLOCKED_BEFORE_TYPED_BACKEND;
    }

    private String determineDiagnosticId()
    {
        return emitsUnsupportedDiagnostic()
            ? "XL16U_FINAL_TYPED_FOREIGN_BOUNDARY_UNSUPPORTED"
            : null;
    }

    private String determineDiagnosticReason()
    {
        if (!emitsUnsupportedDiagnostic())
        {
            return null;
        }
        // The boundary's own blocker reason is preferred; the fixed text is used only when that
        // getter returns null.
        String blockerReason = directExecution
            .getForeignBoundaryDirectExecutionBlockerReason();
        return blockerReason == null
            ? "foreign-boundary final codegen is not available for this route"
            : blockerReason;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object == this)
        {
            return true;
        }
        if (!(object instanceof XL16UFinalTypedForeignBoundaryClosureResult))
        {
            return false;
        }
        XL16UFinalTypedForeignBoundaryClosureResult other =
            (XL16UFinalTypedForeignBoundaryClosureResult) object;
        // Every field is compared, and hashCode hashes the same set, so the two stay consistent.
        return routeExecutionCount == other.routeExecutionCount
            && readyRouteExecutionCount == other.readyRouteExecutionCount
            && fallbackRouteExecutionCount ==
                other.fallbackRouteExecutionCount
            && blockedRouteExecutionCount ==
                other.blockedRouteExecutionCount
            && Objects.equals(directExecution, other.directExecution)
            && state == other.state
            && Objects.equals(diagnosticId, other.diagnosticId)
            && Objects.equals(diagnosticReason, other.diagnosticReason);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(directExecution, routeExecutionCount,
            readyRouteExecutionCount, fallbackRouteExecutionCount,
            blockedRouteExecutionCount, state, diagnosticId,
            diagnosticReason);
    }
}
