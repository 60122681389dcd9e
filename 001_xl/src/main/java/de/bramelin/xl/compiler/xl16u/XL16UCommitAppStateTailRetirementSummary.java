package de.bramelin.xl.compiler.xl16u;

/**
 * Immutable decision summary over a commit/app-state tail retirement result.
 */
final class XL16UCommitAppStateTailRetirementSummary {

	private final XL16UCommitAppStateTailRetirementResult retirementResult;

	/**
	 * Commit/app-state retirement route decisions.
	 */
	public enum Decision {
		COMMIT_APP_STATE_TAIL_RETIRED,
		COMPATIBILITY_SOURCE_FALLBACK
	}

	/**
	 * Creates a retirement summary from a retired-source result.
	 *
	 * @param retirementResult retirement result to summarize
	 * @return retirement summary
	 */
	static XL16UCommitAppStateTailRetirementSummary
	of(XL16UCommitAppStateTailRetirementResult retirementResult) {
		return new XL16UCommitAppStateTailRetirementSummary(retirementResult);
	}

	private XL16UCommitAppStateTailRetirementSummary(
		XL16UCommitAppStateTailRetirementResult retirementResult)
	{
		this.retirementResult = XL16UContracts.requireNotNull(
			retirementResult,
			"retirementResult");
	}

	/**
	 * Returns the retired-source result behind this summary.
	 *
	 * @return immutable retired-source result
	 */
	public XL16UCommitAppStateTailRetirementResult getRetirementResult() {
		return retirementResult;
	}

	/**
	 * Returns the planned retirement count of the underlying retirement plan.
	 *
	 * @return planned retirement count
	 */
	public int getPlannedRetirementCount() {
		return retirementResult.getRetirementPlan().getPlannedRetirementCount();
	}

	/**
	 * Returns the retired compatibility-source count.
	 *
	 * @return retired-source count
	 */
	public int getRetiredSourceCount() {
		return retirementResult.getRetiredSourceCount();
	}

	/**
	 * Returns the derived commit/app-state tail retirement decision.
	 *
	 * @return retirement or compatibility-source fallback decision
	 */
	public Decision getDecision() {
		// Derived on every call, not stored. It reports retired only when
		// readyForCommitAppStateTailRetirement is true.
		return readyForCommitAppStateTailRetirement()
			? Decision.COMMIT_APP_STATE_TAIL_RETIRED
			: Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/**
	 * Returns the stable id of the retirement decision.
	 *
	 * @return retirement decision id
	 */
	public String getDecisionId() {
		// Gives "COMMIT_APP_STATE_TAIL_RETIREMENT:COMMIT_APP_STATE_TAIL_RETIRED" or
		// "...:COMPATIBILITY_SOURCE_FALLBACK". Renaming an enum constant changes the id.
		return "COMMIT_APP_STATE_TAIL_RETIREMENT:"
			+ getDecision().name();
	}

	/**
	 * Indicates whether every planned source was retired.
	 *
	 * @return {@code true} when retirement covers the full plan
	 */
	public boolean retiredEveryPlannedSource() {
		return retirementResult.retiredEveryPlannedSource();
	}

	/**
	 * Indicates whether commit/app-state tail retirement is ready.
	 *
	 * @return {@code true} when every planned source has tail-backed records
	 */
	public boolean readyForCommitAppStateTailRetirement() {
		return retirementResult.readyForCommitAppStateTailRetirement()
			&& retiredEveryPlannedSource();
	}

	/**
	 * Indicates whether the summary uses tail-backed retirement records.
	 *
	 * @return {@code true} when consumers may use retirement records
	 */
	public boolean usesCommitAppStateTailRetirement() {
		return readyForCommitAppStateTailRetirement();
	}

	/**
	 * Indicates whether consumers must keep compatibility-source fallback.
	 *
	 * @return {@code true} when retirement is blocked
	 */
	public boolean usesCompatibilitySourceFallback() {
		return requiresCompatibilitySourceFallback();
	}

	/**
	 * Indicates whether legacy compatibility-source fallback must stay available.
	 *
	 * @return {@code true} when commit/app-state tail retirement is not ready
	 */
	public boolean requiresCompatibilitySourceFallback() {
		// This can be true while getDecision reports retired, namely when the plan itself still
		// requires fallback. Check this method, not only the decision.
		return retirementResult.requiresCompatibilitySourceFallback()
			|| !readyForCommitAppStateTailRetirement();
	}
}
