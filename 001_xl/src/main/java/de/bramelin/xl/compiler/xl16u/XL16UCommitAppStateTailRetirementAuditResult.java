package de.bramelin.xl.compiler.xl16u;

import java.util.Collections;
import java.util.List;

/**
 * Current-plan XL16U commit application-state tail retirement audit.
 *
 * <p>This audit exposes retired-source records from the retirement route only
 * when that route is ready.  If the route is blocked, callers must retain
 * compatibility source.</p>
 */
final class XL16UCommitAppStateTailRetirementAuditResult {

	/** Decision authorizing commit-app tail retirement evidence. */
	public enum AuditDecision {

		/** Tail retirement may count as audited current-plan evidence. */
		COMMIT_APP_STATE_TAIL_RETIREMENT_AUDITED,

		/** Compatibility source fallback must remain active. */
		COMPATIBILITY_SOURCE_FALLBACK
	}

	private final XL16UCommitAppStateTailRetirementRoute route;
	private final AuditDecision decision;
	private final String decisionId;

	private XL16UCommitAppStateTailRetirementAuditResult(
			XL16UCommitAppStateTailRetirementRoute route) {
		this.route = XL16UContracts.requireNotNull(route, "route");
		// The decision is fixed once, here; every getter below reads the stored decision, not the
		// route's current readiness.
		this.decision = route.readyForCommitAppStateTailRetirement()
				? AuditDecision.COMMIT_APP_STATE_TAIL_RETIREMENT_AUDITED
				: AuditDecision.COMPATIBILITY_SOURCE_FALLBACK;
		// For example, a blocked route gives
		// "COMMIT_APP_STATE_TAIL_RETIREMENT_AUDIT:COMPATIBILITY_SOURCE_FALLBACK".
		this.decisionId = "COMMIT_APP_STATE_TAIL_RETIREMENT_AUDIT:" + decision;
	}

	/**
	 * Factory for the canonical current-plan retirement-audit result shape.
	 *
	 * @param route current-plan commit application-state tail retirement route
	 * @return retirement-audit object
	 */
	static XL16UCommitAppStateTailRetirementAuditResult fromRoute(
			XL16UCommitAppStateTailRetirementRoute route) {
		return new XL16UCommitAppStateTailRetirementAuditResult(route);
	}

	public XL16UCommitAppStateTailRetirementRoute getRoute() {
		return route;
	}

	public AuditDecision getDecision() {
		return decision;
	}

	public String getDecisionId() {
		return decisionId;
	}

	public int getAuditedRetiredSourceCount() {
		// While the audit is in fallback, the count is 0, the list is empty and the first source
		// is null, whatever the route holds.
		return readyForCommitAppStateTailRetirementAudit() ? route.getRetiredSourceCount() : 0;
	}

	public List<XL16UCommitAppStateTailRetirementResult.RetiredTailCompatibilitySource> getAuditedRetiredSources() {
		return readyForCommitAppStateTailRetirementAudit()
				? route.getRetiredSources()
				: Collections.<XL16UCommitAppStateTailRetirementResult.RetiredTailCompatibilitySource>emptyList();
	}

	public XL16UCommitAppStateTailRetirementResult.RetiredTailCompatibilitySource getFirstAuditedRetiredSource() {
		return readyForCommitAppStateTailRetirementAudit() ? route.getFirstRetiredSource() : null;
	}

	public boolean readyForCommitAppStateTailRetirementAudit() {
		return decision == AuditDecision.COMMIT_APP_STATE_TAIL_RETIREMENT_AUDITED;
	}

	public boolean usesCommitAppStateTailRetirement() {
		return readyForCommitAppStateTailRetirementAudit();
	}

	public boolean usesCompatibilitySourceFallback() {
		// The decision has only two values, so this is exactly the negation of
		// readyForCommitAppStateTailRetirementAudit.
		return decision == AuditDecision.COMPATIBILITY_SOURCE_FALLBACK;
	}

	public boolean requiresCompatibilitySourceFallback() {
		return usesCompatibilitySourceFallback();
	}
}
