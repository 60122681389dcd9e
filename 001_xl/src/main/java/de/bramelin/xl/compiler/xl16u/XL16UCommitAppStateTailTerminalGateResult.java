package de.bramelin.xl.compiler.xl16u;

/**
 * Immutable terminal-tail gate over a commit/app-state tail terminal summary.
 *
 * <p>Compatibility-source retirement stays blocked unless the terminal handoff
 * is ready and no compatibility-source fallback is required.</p>
 */
final class XL16UCommitAppStateTailTerminalGateResult {

	/**
	 * The gate only reads this summary and does not store a decision of its own.
	 */
	private final XL16UCommitAppStateTailTerminalSummary summary;

	/**
	 * Creates a terminal gate result.
	 *
	 * @param summary commit/app-state tail terminal summary
	 * @return terminal gate result
	 */
	static XL16UCommitAppStateTailTerminalGateResult
	fromSummary(XL16UCommitAppStateTailTerminalSummary summary) {
		return new XL16UCommitAppStateTailTerminalGateResult(summary);
	}

	private XL16UCommitAppStateTailTerminalGateResult(
		XL16UCommitAppStateTailTerminalSummary summary)
	{
		this.summary = XL16UContracts.requireNotNull(summary, "summary");
	}

	/**
	 * Returns the terminal summary behind this gate.
	 *
	 * @return immutable commit/app-state tail terminal summary
	 */
	public XL16UCommitAppStateTailTerminalSummary getSummary() {
		return summary;
	}

	/**
	 * Indicates whether the commit/app-state tail terminal handoff is ready.
	 *
	 * @return {@code true} when commit/app-state terminal handoff is ready
	 */
	public boolean readyForCommitAppStateTailTerminalGate() {
		// Adds no condition of its own; it mirrors the summary's terminal handoff readiness.
		return summary.readyForCommitAppStateTailTerminalHandoff();
	}

	/**
	 * Indicates whether the route still requires compatibility-source fallback.
	 *
	 * @return {@code true} when commit/app-state terminal handoff is unavailable
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return summary.requiresCompatibilitySourceFallback();
	}

	/**
	 * Indicates whether compatibility-source retirement is blocked by this gate.
	 *
	 * @return {@code true} unless the commit/app-state tail reaches a ready terminal handoff
	 */
	public boolean blocksCompatibilitySourceRetirement() {
		// Retirement is blocked unless the gate is ready and no fallback is required. Ready with
		// fallback required is still blocked, and so is not ready with no fallback.
		return !readyForCommitAppStateTailTerminalGate()
			|| requiresCompatibilitySourceFallback();
	}
}
