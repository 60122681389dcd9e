package de.bramelin.xl.compiler.xl16u;

/**
 * Immutable decision summary over commit/app-state tail records.
 */
final class XL16UCommitAppStateTailSummary {

	/**
	 * The decision, readiness and fallback answers are all derived from this result on each call.
	 */
	private final XL16UCommitAppStateTailResult tailResult;

	/**
	 * Commit/app-state tail route decisions.
	 */
	public enum Decision {
		COMMIT_APP_STATE_TAIL,
		COMPATIBILITY_SOURCE_FALLBACK
	}

	/**
	 * Creates a tail summary.
	 *
	 * @param tailResult tail result to summarize
	 * @return tail summary
	 */
	static XL16UCommitAppStateTailSummary of(XL16UCommitAppStateTailResult tailResult) {
		return new XL16UCommitAppStateTailSummary(tailResult);
	}

	private XL16UCommitAppStateTailSummary(XL16UCommitAppStateTailResult tailResult) {
		this.tailResult = XL16UContracts.requireNotNull(tailResult, "tailResult");
	}

	/**
	 * Returns the tail result behind this summary.
	 *
	 * @return immutable tail result
	 */
	public XL16UCommitAppStateTailResult getTailResult() {
		return tailResult;
	}

	/**
	 * Returns the guarded mutation count of the tail result.
	 *
	 * @return guarded mutation count
	 */
	public int getGuardedMutationCount() {
		// Comes from the tail result's guarded mutation result, not from the record count below.
		return tailResult.getGuardedMutationResult().getMutationCount();
	}

	/**
	 * Returns captured tail-record count.
	 *
	 * @return total tail-record count
	 */
	public int getTailRecordCount() {
		return tailResult.getTailRecordCount();
	}

	/**
	 * Returns the derived commit/app-state tail decision.
	 *
	 * @return commit/app-state or compatibility fallback decision
	 */
	public Decision getDecision() {
		return readyForCommitAppStateTail()
			? Decision.COMMIT_APP_STATE_TAIL
			: Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/**
	 * Returns the stable id of the tail decision.
	 *
	 * @return decision id
	 */
	public String getDecisionId() {
		// For example "COMMIT_APP_STATE_TAIL:COMPATIBILITY_SOURCE_FALLBACK". Renaming an enum
		// constant changes the id.
		return "COMMIT_APP_STATE_TAIL:" + getDecision().name();
	}

	/**
	 * Indicates whether any tail records are present.
	 *
	 * @return {@code true} when commit/app-state tail output was captured
	 */
	public boolean hasTailRecords() {
		return getTailRecordCount() > 0;
	}

	/**
	 * Indicates whether tail records cover every guarded mutation.
	 *
	 * @return {@code true} when tail capture matches the guarded mutation route
	 */
	public boolean capturedEveryGuardedMutation() {
		return tailResult.capturedEveryGuardedMutation();
	}

	/**
	 * Indicates whether commit/app-state tail dispatch is ready.
	 *
	 * @return {@code true} when every guarded mutation has tail records
	 */
	public boolean readyForCommitAppStateTail() {
		// Adds the capture-coverage check on top of the tail result's own readiness.
		return tailResult.readyForCommitAppStateTail() && capturedEveryGuardedMutation();
	}

	/**
	 * Indicates whether the summary uses commit/app-state tail output.
	 *
	 * @return {@code true} when consumers may use tail records
	 */
	public boolean usesCommitAppStateTail() {
		return readyForCommitAppStateTail();
	}

	/**
	 * Indicates whether consumers must keep compatibility-source fallback.
	 *
	 * @return {@code true} when the tail route is blocked
	 */
	public boolean usesCompatibilitySourceFallback() {
		return requiresCompatibilitySourceFallback();
	}

	/**
	 * Indicates whether unresolved source compatibility fallback remains required.
	 *
	 * @return {@code true} when commit/app-state tail dispatch is not ready
	 */
	public boolean requiresCompatibilitySourceFallback() {
		// This can be true while getDecision reports the tail route, when the tail result itself
		// still requires fallback.
		return tailResult.requiresCompatibilitySourceFallback()
			|| !readyForCommitAppStateTail();
	}
}
