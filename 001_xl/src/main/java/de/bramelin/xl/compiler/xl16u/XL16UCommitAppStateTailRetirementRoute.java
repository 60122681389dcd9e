package de.bramelin.xl.compiler.xl16u;

import java.util.List;

/**
 * Consumer-facing view over the commit/app-state tail retirement summary.
 */
final class XL16UCommitAppStateTailRetirementRoute {

	/**
	 * Pure delegation: this route keeps no state of its own beyond the summary.
	 */
	private final XL16UCommitAppStateTailRetirementSummary summary;

	/**
	 * Creates a retirement route from a retirement summary.
	 *
	 * @param summary retirement summary
	 * @return retirement route for consumers
	 */
	static XL16UCommitAppStateTailRetirementRoute
	fromSummary(XL16UCommitAppStateTailRetirementSummary summary) {
		return new XL16UCommitAppStateTailRetirementRoute(summary);
	}

	private XL16UCommitAppStateTailRetirementRoute(
		XL16UCommitAppStateTailRetirementSummary summary)
	{
		// Null is rejected here so every later delegation can dereference the summary.
		this.summary = XL16UContracts.requireNotNull(summary, "summary");
	}

	/**
	 * Returns the retirement summary behind this route.
	 *
	 * @return immutable retirement summary
	 */
	public XL16UCommitAppStateTailRetirementSummary getSummary() {
		return summary;
	}

	/**
	 * Returns the retirement decision.
	 *
	 * @return retirement or compatibility-source fallback decision
	 */
	public XL16UCommitAppStateTailRetirementSummary.Decision getDecision() {
		return summary.getDecision();
	}

	/**
	 * Returns the stable id of the retirement decision.
	 *
	 * @return retirement decision id
	 */
	public String getDecisionId() {
		return summary.getDecisionId();
	}

	/**
	 * Returns the number of retired compatibility sources.
	 *
	 * @return retired-source count
	 */
	public int getRetiredSourceCount() {
		// Equals the size of the list returned by getRetiredSources, because both come from the
		// same retirement result.
		return summary.getRetiredSourceCount();
	}

	/**
	 * Returns retired compatibility sources in retirement-plan order.
	 *
	 * @return immutable retired-source list
	 */
	public List<XL16UCommitAppStateTailRetirementResult.RetiredTailCompatibilitySource>
	getRetiredSources() {
		// Not filtered by route readiness. It is empty only when the plan was not ready at the
		// time the result was built.
		return summary.getRetirementResult().getRetiredSources();
	}

	/**
	 * Returns the first retired compatibility source.
	 *
	 * @return first retired source, or {@code null} outside the ready route
	 */
	public XL16UCommitAppStateTailRetirementResult.RetiredTailCompatibilitySource
	getFirstRetiredSource() {
		// Null whenever the retired-source list is empty.
		return summary.getRetirementResult().getFirstRetiredSource();
	}

	/**
	 * Indicates whether commit/app-state tail retirement is ready.
	 *
	 * @return {@code true} when tail-backed retirement records are available
	 */
	public boolean readyForCommitAppStateTailRetirement() {
		return summary.readyForCommitAppStateTailRetirement();
	}

	/**
	 * Indicates whether this route uses tail-backed retirement records.
	 *
	 * @return {@code true} when consumers may use retirement records
	 */
	public boolean usesCommitAppStateTailRetirement() {
		return summary.usesCommitAppStateTailRetirement();
	}

	/**
	 * Indicates whether consumers must keep compatibility-source fallback.
	 *
	 * @return {@code true} when retirement is blocked
	 */
	public boolean usesCompatibilitySourceFallback() {
		return summary.usesCompatibilitySourceFallback();
	}

	/**
	 * Indicates whether unresolved compatibility-source fallback is required.
	 *
	 * @return {@code true} when commit/app-state tail retirement is unavailable
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return summary.requiresCompatibilitySourceFallback();
	}
}
