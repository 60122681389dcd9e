/*
 * Classifies one direct-execution snapshot into a closure state for typed source-expression code
 * generation. The constructor copies four route counts from the execution and derives the state
 * from readiness and those counts. It then derives an optional diagnostic id and reason from that
 * state. All values are fixed at construction, so the getters, the summary signature, equals and
 * hashCode all read the same stored fields.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UFinalTypedSourceExpressionClosureResult {
	/**
	 * Three of the four states count as complete; only BLOCKED_BEFORE_TYPED_BACKEND makes
	 * complete() return false.
	 */
	static enum State {
		ALREADY_DIRECT_TYPED,
		NO_SOURCE_EXPRESSION_WORK,
		EXPLICIT_UNSUPPORTED_DIAGNOSTIC,
		BLOCKED_BEFORE_TYPED_BACKEND
	}

	static XL16UFinalTypedSourceExpressionClosureResult fromDirectExecution(
			XL16UFinalAstOwnedCodegenDirectExecution directExecution) {
		return new XL16UFinalTypedSourceExpressionClosureResult(directExecution);
	}

	private final XL16UFinalAstOwnedCodegenDirectExecution directExecution;
	private final int routeExecutionCount;
	private final int readyRouteExecutionCount;
	private final int fallbackRouteExecutionCount;
	private final int blockedRouteExecutionCount;
	private final State state;
	private final String diagnosticId;
	private final String diagnosticReason;

	/**
	 * Order matters: the counts must be stored before determineState reads them. State must be
	 * stored before the two diagnostic helpers, because both call emitsUnsupportedDiagnostic,
	 * which reads state.
	 */
	private XL16UFinalTypedSourceExpressionClosureResult(XL16UFinalAstOwnedCodegenDirectExecution directExecution) {
		this.directExecution = XL16UContracts.requireNotNull(directExecution, "directExecution");
		this.routeExecutionCount = directExecution.getSourceExpressionRouteExecutionCount();
		this.readyRouteExecutionCount = directExecution.getReadySourceExpressionRouteExecutionCount();
		this.fallbackRouteExecutionCount = directExecution.getCompatibilityFallbackSourceExpressionRouteExecutionCount();
		this.blockedRouteExecutionCount = directExecution.getBlockedSourceExpressionRouteExecutionCount();
		this.state = determineState();
		this.diagnosticId = determineDiagnosticId();
		this.diagnosticReason = determineDiagnosticReason();
	}

	public State getState() {
		return state;
	}

	/**
	 * The state name is appended to a fixed prefix, for example
	 * XL16U_FINAL_TYPED_SOURCE_EXPRESSION_CLOSURE:ALREADY_DIRECT_TYPED.
	 */
	public String getStateId() {
		return "XL16U_FINAL_TYPED_SOURCE_EXPRESSION_CLOSURE:" + state.name();
	}

	public int getRouteExecutionCount() {
		return routeExecutionCount;
	}

	public int getReadyRouteExecutionCount() {
		return readyRouteExecutionCount;
	}

	public int getFallbackRouteExecutionCount() {
		return fallbackRouteExecutionCount;
	}

	public int getBlockedRouteExecutionCount() {
		return blockedRouteExecutionCount;
	}

	public boolean complete() {
		return state == State.ALREADY_DIRECT_TYPED
				|| state == State.NO_SOURCE_EXPRESSION_WORK
				|| state == State.EXPLICIT_UNSUPPORTED_DIAGNOSTIC;
	}

	public boolean emitsUnsupportedDiagnostic() {
		return state == State.EXPLICIT_UNSUPPORTED_DIAGNOSTIC;
	}

	public String getDiagnosticId() {
		return diagnosticId;
	}

	public String getDiagnosticReason() {
		return diagnosticReason;
	}

	/**
	 * With no routes at all this gives the NO_SOURCE_EXPRESSION_WORK state id followed by
	 * :routes=0:ready=0:fallback=0:blocked=0.
	 */
	public String getSummarySignature() {
		return getStateId()
				+ ":routes=" + routeExecutionCount
				+ ":ready=" + readyRouteExecutionCount
				+ ":fallback=" + fallbackRouteExecutionCount
				+ ":blocked=" + blockedRouteExecutionCount;
	}

	/**
	 * Checks run in priority order, so readiness wins over any counts and a fallback route wins
	 * over blocked ones; the ready count is never consulted. Example: not ready with routes=3,
	 * fallback=0, blocked=2 gives BLOCKED_BEFORE_TYPED_BACKEND, while routes=3, fallback=1,
	 * blocked=2 gives EXPLICIT_UNSUPPORTED_DIAGNOSTIC.
	 */
	private State determineState() {
		if (directExecution.readyForSourceExpressionDirectExecution()) {
			return State.ALREADY_DIRECT_TYPED;
		}
		if (fallbackRouteExecutionCount > 0) {
			return State.EXPLICIT_UNSUPPORTED_DIAGNOSTIC;
		}
		if (blockedRouteExecutionCount > 0) {
			return State.BLOCKED_BEFORE_TYPED_BACKEND;
		}
		// Zero routes means nothing to do only after the readiness, fallback and blocked checks
		// have all failed.
		if (routeExecutionCount == 0) {
			return State.NO_SOURCE_EXPRESSION_WORK;
		}
		// Routes exist and none fell back or were blocked, yet the execution is not ready, so the
		// result is still treated as blocked.
		return State.BLOCKED_BEFORE_TYPED_BACKEND;
	}

	/**
	 * Non-null only in the EXPLICIT_UNSUPPORTED_DIAGNOSTIC state.
	 */
	private String determineDiagnosticId() {
		return emitsUnsupportedDiagnostic()
				? "XL16U_FINAL_TYPED_SOURCE_EXPRESSION_UNSUPPORTED"
				: null;
	}

	private String determineDiagnosticReason() {
		if (!emitsUnsupportedDiagnostic()) {
			return null;
		}
		// The execution's own blocker reason is preferred; the fixed text is used only when it
		// reports null.
		String blockerReason = directExecution.getSourceExpressionDirectExecutionBlockerReason();
		return blockerReason == null
				? "source-expression final codegen is not available for this route"
				: blockerReason;
	}

	/**
	 * Compares every field, including the derived state and diagnostics; hashCode hashes the same
	 * set, so the two stay consistent.
	 */
	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (!(object instanceof XL16UFinalTypedSourceExpressionClosureResult)) {
			return false;
		}
		XL16UFinalTypedSourceExpressionClosureResult other = (XL16UFinalTypedSourceExpressionClosureResult) object;
		return routeExecutionCount == other.routeExecutionCount
				&& readyRouteExecutionCount == other.readyRouteExecutionCount
				&& fallbackRouteExecutionCount == other.fallbackRouteExecutionCount
				&& blockedRouteExecutionCount == other.blockedRouteExecutionCount
				&& Objects.equals(directExecution, other.directExecution)
				&& state == other.state
				&& Objects.equals(diagnosticId, other.diagnosticId)
				&& Objects.equals(diagnosticReason, other.diagnosticReason);
	}

	@Override
	public int hashCode() {
		return Objects.hash(
				directExecution,
				routeExecutionCount,
				readyRouteExecutionCount,
				fallbackRouteExecutionCount,
				blockedRouteExecutionCount,
				state,
				diagnosticId,
				diagnosticReason);
	}
}
