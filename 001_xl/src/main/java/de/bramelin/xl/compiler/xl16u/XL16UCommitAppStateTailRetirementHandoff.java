package de.bramelin.xl.compiler.xl16u;

/**
 * Current-plan commit application-state compatibility-source retirement handoff.
 *
 * <p>Downstream callers can read the retirement-gate, planning, execution,
 * summary, routing, audit, publication, and completion facts from this one
 * object.</p>
 */
final class XL16UCommitAppStateTailRetirementHandoff {

	/**
	 * One stage result is held for each retirement step, in pipeline order from gate to
	 * completion.
	 */
	private final XL16UCommitAppStateTailRetirementGateResult gateResult;
	private final XL16UCommitAppStateTailRetirementPlan plan;
	private final XL16UCommitAppStateTailRetirementResult result;
	private final XL16UCommitAppStateTailRetirementSummary summary;
	private final XL16UCommitAppStateTailRetirementRoute route;
	private final XL16UCommitAppStateTailRetirementAuditResult auditResult;
	private final XL16UCommitAppStateTailRetirementPublicationResult publicationResult;
	private final XL16UCommitAppStateTailRetirementCompletionResult completionResult;

	private XL16UCommitAppStateTailRetirementHandoff(
			XL16UCommitAppStateTailRetirementGateResult gateResult,
			XL16UCommitAppStateTailRetirementPlan plan,
			XL16UCommitAppStateTailRetirementResult result,
			XL16UCommitAppStateTailRetirementSummary summary,
			XL16UCommitAppStateTailRetirementRoute route,
			XL16UCommitAppStateTailRetirementAuditResult auditResult,
			XL16UCommitAppStateTailRetirementPublicationResult publicationResult,
			XL16UCommitAppStateTailRetirementCompletionResult completionResult) {
		// Each stage goes through requireNotNull under its own parameter name. That is the only
		// check; callers must pass stages from the same chain, since nothing here ties plan to
		// gateResult or completionResult to publicationResult.
		this.gateResult = XL16UContracts.requireNotNull(gateResult, "gateResult");
		this.plan = XL16UContracts.requireNotNull(plan, "plan");
		this.result = XL16UContracts.requireNotNull(result, "result");
		this.summary = XL16UContracts.requireNotNull(summary, "summary");
		this.route = XL16UContracts.requireNotNull(route, "route");
		this.auditResult = XL16UContracts.requireNotNull(auditResult, "auditResult");
		this.publicationResult = XL16UContracts.requireNotNull(publicationResult, "publicationResult");
		this.completionResult = XL16UContracts.requireNotNull(completionResult, "completionResult");
	}

	/**
	 * Factory for the canonical current-plan commit application-state
	 * compatibility-source retirement handoff result shape.
	 *
	 * @param gateResult current-plan commit application-state retirement gate
	 * @param plan current-plan compatibility-source retirement plan
	 * @param result current-plan compatibility-source retirement result
	 * @param summary current-plan compatibility-source retirement summary
	 * @param route current-plan compatibility-source retirement route
	 * @param auditResult current-plan compatibility-source retirement audit
	 * @param publicationResult current-plan compatibility-source retirement publication
	 * @param completionResult current-plan compatibility-source retirement completion
	 * @return commit application-state retirement handoff object
	 */
	static XL16UCommitAppStateTailRetirementHandoff of(
			XL16UCommitAppStateTailRetirementGateResult gateResult,
			XL16UCommitAppStateTailRetirementPlan plan,
			XL16UCommitAppStateTailRetirementResult result,
			XL16UCommitAppStateTailRetirementSummary summary,
			XL16UCommitAppStateTailRetirementRoute route,
			XL16UCommitAppStateTailRetirementAuditResult auditResult,
			XL16UCommitAppStateTailRetirementPublicationResult publicationResult,
			XL16UCommitAppStateTailRetirementCompletionResult completionResult) {
		// The argument order matches the stage order, and several stages share types with
		// neighbours only by prefix, so check each position when adding a stage.
		return new XL16UCommitAppStateTailRetirementHandoff(gateResult, plan, result, summary,
				route, auditResult, publicationResult, completionResult);
	}

	public XL16UCommitAppStateTailRetirementGateResult getGateResult() {
		return gateResult;
	}

	public XL16UCommitAppStateTailRetirementPlan getPlan() {
		return plan;
	}

	public XL16UCommitAppStateTailRetirementResult getResult() {
		return result;
	}

	public XL16UCommitAppStateTailRetirementSummary getSummary() {
		return summary;
	}

	public XL16UCommitAppStateTailRetirementRoute getRoute() {
		return route;
	}

	public XL16UCommitAppStateTailRetirementAuditResult getAuditResult() {
		return auditResult;
	}

	public XL16UCommitAppStateTailRetirementPublicationResult getPublicationResult() {
		return publicationResult;
	}

	public XL16UCommitAppStateTailRetirementCompletionResult getCompletionResult() {
		return completionResult;
	}
}
