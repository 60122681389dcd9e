package de.bramelin.xl.compiler.xl16u;

/**
 * Current-plan handoff gate for compatibility source retirement.
 *
 * <p>This gate follows the commit application-state tail handoff and forwards
 * only the upstream handoff result.  Retirement is ready when the handoff is
 * ready, and is blocked while the handoff requires compatibility source
 * fallback.</p>
 */
final class XL16UCommitAppStateTailRetirementGateResult {

	private final XL16UCommitAppStateTailHandoffResult handoffResult;
	private final boolean readyForRetirement;
	private final boolean compatibilityFallbackRequired;

	private XL16UCommitAppStateTailRetirementGateResult(
			XL16UCommitAppStateTailHandoffResult handoffResult) {
		this.handoffResult = XL16UContracts.requireNotNull(handoffResult, "handoffResult");
		// Both flags are read once, at construction, and stored separately, so later reads do not
		// consult the handoff again.
		this.readyForRetirement = handoffResult.readyForCommitAppStateTailHandoff();
		this.compatibilityFallbackRequired = handoffResult.requiresCompatibilitySourceFallback();
	}

	/**
	 * Factory for the canonical current-plan tail-retirement gate result shape.
	 *
	 * @param handoffResult current-plan commit application-state tail handoff result
	 * @return retirement-gate object
	 */
	static XL16UCommitAppStateTailRetirementGateResult fromHandoffResult(
			XL16UCommitAppStateTailHandoffResult handoffResult) {
		return new XL16UCommitAppStateTailRetirementGateResult(handoffResult);
	}

	public XL16UCommitAppStateTailHandoffResult getHandoffResult() {
		return handoffResult;
	}

	public boolean readyForCommitAppStateTailRetirement() {
		return readyForRetirement;
	}

	public boolean requiresCompatibilitySourceFallback() {
		return compatibilityFallbackRequired;
	}

	public boolean blocksCompatibilitySourceRetirement() {
		// Either condition blocks: a handoff can be ready and still require fallback, so readiness
		// alone does not permit retirement.
		return !readyForCommitAppStateTailRetirement() || requiresCompatibilitySourceFallback();
	}
}
