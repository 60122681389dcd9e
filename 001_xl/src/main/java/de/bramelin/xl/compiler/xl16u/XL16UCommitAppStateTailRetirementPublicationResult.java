package de.bramelin.xl.compiler.xl16u;

/**
 * Publication output for tail-retired compatibility-source removal audits.
 *
 * <p>This is still a handoff object, not an executable retired state. When the
 * retirement audit is ready, the object exposes the audited retired-source
 * count and first retired source next to a stable publication id. All payload
 * queries return empty output on a blocked audit route, so fallback
 * compatibility behavior cannot be published accidentally.</p>
 */
final class XL16UCommitAppStateTailRetirementPublicationResult {

	/**
	 * Holds the audit by reference; every readiness and fallback answer below is read from it on
	 * each call.
	 */
	private final XL16UCommitAppStateTailRetirementAuditResult auditResult;
	private final String publicationId;

	/**
	 * Creates a publication from a retired-source audit.
	 *
	 * @param auditResult retired-source audit to publish
	 * @return retirement publication output
	 */
	static XL16UCommitAppStateTailRetirementPublicationResult
	fromAuditResult(
		XL16UCommitAppStateTailRetirementAuditResult auditResult)
	{
		return new XL16UCommitAppStateTailRetirementPublicationResult(auditResult);
	}

	private XL16UCommitAppStateTailRetirementPublicationResult(
		XL16UCommitAppStateTailRetirementAuditResult auditResult)
	{
		// A null audit is rejected here, before the id below dereferences it.
		this.auditResult =
			XL16UContracts.requireNotNull(auditResult, "auditResult");
		// Built once at construction. If the audit's decision id is "X", the publication id is
		// "X#tail-retirement-published".
		this.publicationId = auditResult.getDecisionId()
			+ "#tail-retirement-published";
	}

	/**
	 * Returns the source retirement audit that produced this publication.
	 *
	 * @return retirement audit result
	 */
	public XL16UCommitAppStateTailRetirementAuditResult getAuditResult() {
		return auditResult;
	}

	/**
	 * Returns the stable publication id derived from the audit decision.
	 *
	 * @return publication id
	 */
	public String getPublicationId() {
		return publicationId;
	}

	/**
	 * Returns the published retired-source count.
	 *
	 * @return retired-source count, or {@code 0} outside the safe ready route
	 */
	public int getPublishedRetiredSourceCount() {
		// Gated on audit readiness, so a blocked route reports 0 even if the audit itself holds
		// retired sources.
		return readyForCommitAppStateTailRetirementPublication()
			? auditResult.getAuditedRetiredSourceCount()
			: 0;
	}

	/**
	 * Returns the first published retired source.
	 *
	 * @return first retired source, or {@code null} outside the safe ready route
	 */
	public XL16UCommitAppStateTailRetirementResult.RetiredTailCompatibilitySource getFirstPublishedRetiredSource() {
		// A blocked route yields null, so callers must check readiness or handle null before using
		// the source.
		return readyForCommitAppStateTailRetirementPublication()
			? auditResult.getFirstAuditedRetiredSource()
			: null;
	}

	/**
	 * Indicates whether the retired-source audit authorized publication.
	 *
	 * @return {@code true} when publication can expose retired-source output
	 */
	public boolean readyForCommitAppStateTailRetirementPublication() {
		// Adds no condition of its own; publication is ready exactly when the audit is ready.
		return auditResult.readyForCommitAppStateTailRetirementAudit();
	}

	/**
	 * Indicates whether the publication uses commit/app-state tail retirement.
	 *
	 * @return {@code true} when produced by the ready retirement audit route
	 */
	public boolean usesCommitAppStateTailRetirement() {
		return auditResult.usesCommitAppStateTailRetirement();
	}

	/**
	 * Indicates whether the publication uses compatibility-source fallback.
	 *
	 * @return {@code true} when produced by the blocked audit route
	 */
	public boolean usesCompatibilitySourceFallback() {
		return auditResult.usesCompatibilitySourceFallback();
	}

	/**
	 * Indicates whether compatibility-source fallback remains required.
	 *
	 * @return {@code true} when tail retirement publication exposes no payload
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return auditResult.requiresCompatibilitySourceFallback();
	}
}
