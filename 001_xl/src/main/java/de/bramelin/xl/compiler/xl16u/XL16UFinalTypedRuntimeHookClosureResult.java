/*
 * Reduces the runtime-hook part of a direct-execution result to one of four closure states, plus
 * an optional unsupported diagnostic. The constructor copies the total, ready, fallback and
 * blocked route counts, then derives the state from them, and finally derives the diagnostic id
 * and reason from that state. The states parallel four of the retirement plan's Replacement
 * values. Only BLOCKED_BEFORE_TYPED_BACKEND leaves this closure incomplete. The wrapped direct
 * execution is also exposed to callers.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UFinalTypedRuntimeHookClosureResult
{
    enum State
    {
        ALREADY_DIRECT_TYPED,
        NO_RUNTIME_HOOK_WORK,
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

    static XL16UFinalTypedRuntimeHookClosureResult fromDirectExecution(
        XL16UFinalAstOwnedCodegenDirectExecution directExecution)
    {
        return new XL16UFinalTypedRuntimeHookClosureResult(directExecution);
    }

    private XL16UFinalTypedRuntimeHookClosureResult(
        XL16UFinalAstOwnedCodegenDirectExecution directExecution)
    {
        // The counts are assigned first because determineState reads the fallback, blocked and
        // total fields. The ready count takes no part in choosing the state; it only appears in
        // the summary and in equality.
        this.directExecution = XL16UContracts.requireNotNull(directExecution,
            "directExecution");
        this.routeExecutionCount = directExecution
            .getRuntimeHookRouteExecutionCount();
        this.readyRouteExecutionCount = directExecution
            .getReadyRuntimeHookRouteExecutionCount();
        this.fallbackRouteExecutionCount = directExecution
            .getCompatibilityFallbackRuntimeHookRouteExecutionCount();
        this.blockedRouteExecutionCount = directExecution
            .getBlockedRuntimeHookRouteExecutionCount();
        // The state must precede both diagnostic fields; while state is still null,
        // emitsUnsupportedDiagnostic would report false and leave both null.
        this.state = determineState();
        this.diagnosticId = determineDiagnosticId();
        this.diagnosticReason = determineDiagnosticReason();
    }

    public XL16UFinalAstOwnedCodegenDirectExecution getDirectExecution()
    {
        return directExecution;
    }

    public State getState()
    {
        return state;
    }

    public String getStateId()
    {
        return "XL16U_FINAL_TYPED_RUNTIME_HOOK_CLOSURE:"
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
     * Closed outcomes include an explicit unsupported diagnostic; only a blocked state is
     * incomplete.
     */
    public boolean complete()
    {
        return state == State.ALREADY_DIRECT_TYPED
            || state == State.NO_RUNTIME_HOOK_WORK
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
        // For example, routes=4, ready=0, fallback=1, blocked=0 gives
        // XL16U_FINAL_TYPED_RUNTIME_HOOK_CLOSURE:EXPLICIT_UNSUPPORTED_DIAGNOSTIC:routes=4:ready=0:fallback=1:blocked=0.
        return getStateId()
            + ":routes=" + routeExecutionCount
            + ":ready=" + readyRouteExecutionCount
            + ":fallback=" + fallbackRouteExecutionCount
            + ":blocked=" + blockedRouteExecutionCount;
    }

    private State determineState()
    {
        // Readiness is checked before any count, and fallback before blocked. A single fallback
        // route therefore makes the whole runtime-hook family an unsupported diagnostic, even when
        // other routes are blocked.
        if (directExecution.readyForRuntimeHookDirectExecution())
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
        // Zero routes with nothing blocked means no work. Positive routes with no ready, fallback
        // or blocked signal fall through to blocked.
        if (routeExecutionCount == 0)
        {
            return State.NO_RUNTIME_HOOK_WORK;
        }
        return State.BLOCKED_BEFORE_TYPED_BACKEND;
    }

    private String determineDiagnosticId()
    {
        return emitsUnsupportedDiagnostic()
            ? "XL16U_FINAL_TYPED_RUNTIME_HOOK_UNSUPPORTED"
            : null;
    }

    private String determineDiagnosticReason()
    {
        if (!emitsUnsupportedDiagnostic())
        {
            return null;
        }
        // The hook's own blocker reason is used when present; the fixed text fills in only when
        // that getter returns null.
        String blockerReason = directExecution
            .getRuntimeHookDirectExecutionBlockerReason();
        return blockerReason == null
            ? "runtime-hook final codegen is not available for this route"
            : blockerReason;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object == this)
        {
            return true;
        }
        if (!(object instanceof XL16UFinalTypedRuntimeHookClosureResult))
        {
            return false;
        }
        XL16UFinalTypedRuntimeHookClosureResult other =
            (XL16UFinalTypedRuntimeHookClosureResult) object;
        // All eight fields are compared, and hashCode hashes the same set, so equal results share
        // a hash.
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
