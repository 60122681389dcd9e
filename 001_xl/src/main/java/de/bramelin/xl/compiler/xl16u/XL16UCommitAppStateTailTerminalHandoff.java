package de.bramelin.xl.compiler.xl16u;

/**
 * Descriptors-only terminal handoff for commit/app-state tail work.
 *
 * <p>The handoff bundles the terminal summary, the terminal gate result and the
 * consumer snapshot.</p>
 */
final class XL16UCommitAppStateTailTerminalHandoff {

	/**
	 * Nothing checks that the gate result wraps this same summary, or that the snapshot matches
	 * either of them.
	 */
	private final XL16UCommitAppStateTailTerminalSummary summary;
	private final XL16UCommitAppStateTailTerminalGateResult gateResult;
	private final XL16UCommitAppStateTailConsumerSnapshot consumerSnapshot;

	/**
	 * Creates a terminal handoff.
	 *
	 * @param summary terminal summary
	 * @param gateResult terminal gate result
	 * @param consumerSnapshot terminal consumer snapshot
	 * @return terminal handoff
	 */
	static XL16UCommitAppStateTailTerminalHandoff of(
		XL16UCommitAppStateTailTerminalSummary summary,
		XL16UCommitAppStateTailTerminalGateResult gateResult,
		XL16UCommitAppStateTailConsumerSnapshot consumerSnapshot)
	{
		return new XL16UCommitAppStateTailTerminalHandoff(
			summary,
			gateResult,
			consumerSnapshot);
	}

	private XL16UCommitAppStateTailTerminalHandoff(
		XL16UCommitAppStateTailTerminalSummary summary,
		XL16UCommitAppStateTailTerminalGateResult gateResult,
		XL16UCommitAppStateTailConsumerSnapshot consumerSnapshot)
	{
		// Checked in parameter order, so the first null argument is the one reported.
		this.summary = XL16UContracts.requireNotNull(summary, "summary");
		this.gateResult = XL16UContracts.requireNotNull(gateResult, "gateResult");
		this.consumerSnapshot =
			XL16UContracts.requireNotNull(consumerSnapshot, "consumerSnapshot");
	}

	/** @return commit/app-state tail terminal summary */
	public XL16UCommitAppStateTailTerminalSummary getSummary() {
		return summary;
	}

	/** @return commit/app-state tail terminal gate result */
	public XL16UCommitAppStateTailTerminalGateResult getGateResult() {
		return gateResult;
	}

	/** @return commit/app-state tail terminal consumer snapshot */
	public XL16UCommitAppStateTailConsumerSnapshot getConsumerSnapshot() {
		return consumerSnapshot;
	}
}
