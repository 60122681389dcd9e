package de.bramelin.xl.compiler.xl16u;

import java.util.List;

/**
 * Consumer-facing view over the commit/app-state tail route summary.
 *
 * <p>Consumers should use tail records only when the route is ready. Otherwise
 * compatibility-source fallback remains the required route.</p>
 */
final class XL16UCommitAppStateTailRoute {

	private final XL16UCommitAppStateTailSummary summary;

	/**
	 * Creates a commit/app-state tail route from a tail summary.
	 *
	 * @param summary tail route summary
	 * @return commit/app-state tail route for consumers
	 */
	static XL16UCommitAppStateTailRoute
	fromSummary(XL16UCommitAppStateTailSummary summary) {
		return new XL16UCommitAppStateTailRoute(summary);
	}

	private XL16UCommitAppStateTailRoute(
		XL16UCommitAppStateTailSummary summary)
	{
		// Null is rejected here so every later delegation can dereference the summary.
		this.summary = XL16UContracts.requireNotNull(summary, "summary");
	}

	/**
	 * Returns the tail summary behind this route.
	 *
	 * @return immutable tail route summary
	 */
	public XL16UCommitAppStateTailSummary getSummary() {
		return summary;
	}

	/**
	 * Returns the derived tail decision.
	 *
	 * @return commit/app-state or compatibility fallback decision
	 */
	public XL16UCommitAppStateTailSummary.Decision getDecision() {
		return summary.getDecision();
	}

	/**
	 * Returns the stable id of the tail decision.
	 *
	 * @return decision id
	 */
	public String getDecisionId() {
		return summary.getDecisionId();
	}

	/**
	 * Returns the available tail-record count.
	 *
	 * @return total number of tail records
	 */
	public int getTailRecordCount() {
		return summary.getTailRecordCount();
	}

	/**
	 * Returns the available tail-record count for one operation kind.
	 *
	 * @param operation operation kind to query
	 * @return tail-record count for the requested operation
	 */
	public int getTailRecordCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// The operation is null-checked here before it reaches the tail result.
		return summary.getTailResult().getTailRecordCount(
			XL16UContracts.requireNotNull(operation, "operation"));
	}

	/**
	 * Returns all available tail records.
	 *
	 * @return immutable tail records
	 */
	public List<XL16UCommitAppStateTailResult.TailRecord> getTailRecords() {
		// Record lists pass through without any readiness gate. Callers must check
		// readyForCommitAppStateTail first, as the class rule states.
		return summary.getTailResult().getTailRecords();
	}

	/**
	 * Returns all available atom-effect tail records.
	 *
	 * @return immutable atom-effect tail records
	 */
	public List<XL16UCommitAppStateTailResult.TailRecord> getAtomRecords() {
		// Not gated by readiness, like getTailRecords.
		return summary.getTailResult().getAtomRecords();
	}

	/**
	 * Returns all available return-metadata tail records.
	 *
	 * @return immutable return-metadata tail records
	 */
	public List<XL16UCommitAppStateTailResult.TailRecord> getReturnRecords() {
		return summary.getTailResult().getReturnRecords();
	}

	/**
	 * Returns all available assignment-metadata tail records.
	 *
	 * @return immutable assignment-metadata tail records
	 */
	public List<XL16UCommitAppStateTailResult.TailRecord> getAssignmentRecords() {
		return summary.getTailResult().getAssignmentRecords();
	}

	/**
	 * Returns all available increment-metadata tail records.
	 *
	 * @return immutable increment-metadata tail records
	 */
	public List<XL16UCommitAppStateTailResult.TailRecord> getIncrementRecords() {
		return summary.getTailResult().getIncrementRecords();
	}

	/**
	 * Returns all available variable-definition tail records.
	 *
	 * @return immutable variable-definition tail records
	 */
	public List<XL16UCommitAppStateTailResult.TailRecord> getVariableDefRecords() {
		return summary.getTailResult().getVariableDefRecords();
	}

	/**
	 * Returns all available unsupported-operation tail records.
	 *
	 * @return immutable unsupported-operation tail records
	 */
	public List<XL16UCommitAppStateTailResult.TailRecord> getUnsupportedRecords() {
		// Not gated by readiness, like getTailRecords.
		return summary.getTailResult().getUnsupportedRecords();
	}

	/**
	 * Returns the first tail record.
	 *
	 * @return first tail record, or {@code null} when no tail output exists
	 */
	public XL16UCommitAppStateTailResult.TailRecord getFirstTailRecord() {
		// Null when no tail record exists, whatever the readiness state.
		return summary.getTailResult().getFirstTailRecord();
	}

	/**
	 * Indicates whether commit/app-state tail dispatch is ready.
	 *
	 * @return {@code true} when tail records can be consumed
	 */
	public boolean readyForCommitAppStateTail() {
		// Includes the summary's check that every guarded mutation was captured.
		return summary.readyForCommitAppStateTail();
	}

	/**
	 * Indicates whether commit/app-state tail dispatch is ready for an operation.
	 *
	 * @param operation operation kind to query
	 * @return {@code true} when tail records are available for the operation
	 */
	public boolean readyForCommitAppStateTail(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// Reads the tail result directly, so this per-operation answer skips the summary's
		// full-capture check used by the overall readiness.
		return summary.getTailResult().readyForCommitAppStateTail(
			XL16UContracts.requireNotNull(operation, "operation"));
	}

	/**
	 * Indicates whether this route uses commit/app-state tail output.
	 *
	 * @return {@code true} when consumers may use tail records
	 */
	public boolean usesCommitAppStateTail() {
		// Same as readyForCommitAppStateTail through the summary.
		return summary.usesCommitAppStateTail();
	}

	/**
	 * Indicates whether consumers must use compatibility-source fallback.
	 *
	 * @return {@code true} when the tail route is blocked
	 */
	public boolean usesCompatibilitySourceFallback() {
		return summary.usesCompatibilitySourceFallback();
	}

	/**
	 * Indicates whether unresolved source compatibility fallback remains required.
	 *
	 * @return {@code true} when the tail route cannot be used yet
	 */
	public boolean requiresCompatibilitySourceFallback() {
		// Can be true even when the decision is the tail route, if the tail result itself demands
		// fallback.
		return summary.requiresCompatibilitySourceFallback();
	}
}
