/*
 * Gates the retired-source facts of a tail-retirement publication on that publication's readiness
 * and derives a completion id from it. The retired-source count and the first retired source are
 * reported only while the publication is ready; otherwise they fall back to 0 and null. The
 * retirement-use and fallback flags, by contrast, are forwarded from the publication without that
 * gate.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Current-plan commit application-state compatibility-source retirement
 * completion.
 *
 * <p>It exposes the published retired-source facts from
 * {@link XL16UCommitAppStateTailRetirementPublicationResult} while that
 * publication is ready.</p>
 */
final class XL16UCommitAppStateTailRetirementCompletionResult {

	private final XL16UCommitAppStateTailRetirementPublicationResult publicationResult;
	private final String completionId;

	private XL16UCommitAppStateTailRetirementCompletionResult(
			XL16UCommitAppStateTailRetirementPublicationResult publicationResult) {
		this.publicationResult = XL16UContracts.requireNotNull(publicationResult, "publicationResult");
		// The completion id appends a fixed suffix to the publication id; for example, publication
		// id p1 gives p1#tail-retirement-complete.
		this.completionId = publicationResult.getPublicationId() + "#tail-retirement-complete";
	}

	/**
	 * Factory for the canonical current-plan tail-retirement completion result
	 * shape.
	 *
	 * @param publicationResult current-plan commit application-state tail retirement
	 *     publication
	 * @return retirement-completion object
	 */
	static XL16UCommitAppStateTailRetirementCompletionResult fromPublicationResult(
			XL16UCommitAppStateTailRetirementPublicationResult publicationResult) {
		return new XL16UCommitAppStateTailRetirementCompletionResult(publicationResult);
	}

	public XL16UCommitAppStateTailRetirementPublicationResult getPublicationResult() {
		return publicationResult;
	}

	public String getCompletionId() {
		return completionId;
	}

	public int getCompletedRetiredSourceCount() {
		// Reports 0 instead of the published count whenever the publication is not ready, so a
		// blocked publication never contributes retired sources.
		return readyForCommitAppStateTailRetirementCompletion()
				? publicationResult.getPublishedRetiredSourceCount()
				: 0;
	}

	public XL16UCommitAppStateTailRetirementResult.RetiredTailCompatibilitySource getFirstCompletedRetiredSource() {
		return readyForCommitAppStateTailRetirementCompletion()
				? publicationResult.getFirstPublishedRetiredSource()
				: null;
	}

	/**
	 * Both gated getters above consult this readiness on each call rather than caching it, so they
	 * follow whatever the publication reports.
	 */
	public boolean readyForCommitAppStateTailRetirementCompletion() {
		return publicationResult.readyForCommitAppStateTailRetirementPublication();
	}

	/**
	 * This flag and the two fallback flags below are not gated on readiness; they pass the
	 * publication's answers through unchanged.
	 */
	public boolean usesCommitAppStateTailRetirement() {
		return publicationResult.usesCommitAppStateTailRetirement();
	}

	public boolean usesCompatibilitySourceFallback() {
		return publicationResult.usesCompatibilitySourceFallback();
	}

	public boolean requiresCompatibilitySourceFallback() {
		return publicationResult.requiresCompatibilitySourceFallback();
	}
}
