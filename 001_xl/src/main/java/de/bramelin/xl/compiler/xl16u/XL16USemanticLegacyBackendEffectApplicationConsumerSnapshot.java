/*
 * Wraps an effect-application summary and a retirement-gate result, both stored as passed through
 * XL16UContracts.requireNotNull, into one read-only consumer view. Count queries are forwarded to
 * the summary. The readiness, fallback and retirement flags are built in layers: readiness needs
 * both parts, fallback follows from either part or from lack of readiness, and blocking follows
 * from fallback. toBackendExecutionSnapshot packages these derived values for the backend.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionSnapshot;

public final class XL16USemanticLegacyBackendEffectApplicationConsumerSnapshot {
	private final XL16USemanticLegacyBackendEffectApplicationSummary summary;
	private final XL16USemanticLegacyBackendEffectApplicationRetirementGateResult retirementGateResult;

	/**
	 * Package-private factory; the private constructor is the only other way in, so both parts are
	 * always present once built.
	 */
	static XL16USemanticLegacyBackendEffectApplicationConsumerSnapshot of(
			XL16USemanticLegacyBackendEffectApplicationSummary summary,
			XL16USemanticLegacyBackendEffectApplicationRetirementGateResult retirementGateResult) {
		return new XL16USemanticLegacyBackendEffectApplicationConsumerSnapshot(summary, retirementGateResult);
	}

	private XL16USemanticLegacyBackendEffectApplicationConsumerSnapshot(
			XL16USemanticLegacyBackendEffectApplicationSummary summary,
			XL16USemanticLegacyBackendEffectApplicationRetirementGateResult retirementGateResult) {
		this.summary = XL16UContracts.requireNotNull(summary, "summary");
		this.retirementGateResult = XL16UContracts.requireNotNull(retirementGateResult, "retirementGateResult");
	}

	public XL16USemanticLegacyBackendEffectApplicationSummary getSummary() {
		return summary;
	}

	public XL16USemanticLegacyBackendEffectApplicationRetirementGateResult getRetirementGateResult() {
		return retirementGateResult;
	}

	public int getApplicationCount() {
		return summary.getApplicationCount();
	}

	public int getPayloadCount() {
		return summary.getPayloadCount();
	}

	public int getMaterializedApplicationCount() {
		return summary.getMaterializedApplicationCount();
	}

	public int getSourceOwnedApplicationCount() {
		return summary.getSourceOwnedApplicationCount();
	}

	public int getExpressionCallableApplicationCount() {
		return summary.getExpressionCallableApplicationCount();
	}

	public int getMetadataApplicationCount() {
		return summary.getMetadataApplicationCount();
	}

	/**
	 * No separate work tally exists; one work item is counted per application, so the snapshot
	 * below receives the application count twice.
	 */
	public int getBackendWorkItemCount() {
		return getApplicationCount();
	}

	public boolean hasBackendWork() {
		return getBackendWorkItemCount() > 0;
	}

	/**
	 * Both sides must agree. Example: a ready summary with a gate that is not ready gives false.
	 */
	public boolean readyForSemanticLegacyBackendEffectApplicationConsumer() {
		return summary.readyForSemanticLegacyBackendEffectApplication()
				&& retirementGateResult.readyForSemanticLegacyBackendEffectApplicationRetirement();
	}

	/**
	 * Forces fallback whenever the consumer is not ready, so a false result also implies
	 * readiness. Example: summary ready, gate not ready, neither asking for fallback gives
	 * readiness false, so this returns true.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return summary.requiresCompatibilitySourceFallback()
				|| retirementGateResult.requiresCompatibilitySourceFallback()
				|| !readyForSemanticLegacyBackendEffectApplicationConsumer();
	}

	/**
	 * Because fallback is OR-ed in, any state that is not ready also blocks retirement, even when
	 * the gate alone would not.
	 */
	public boolean blocksCompatibilitySourceRetirement() {
		return retirementGateResult.blocksCompatibilitySourceRetirement()
				|| requiresCompatibilitySourceFallback();
	}

	/**
	 * The argument order is application count, work-item count, has-work, ready, fallback, blocks;
	 * these positions must match semanticEffectApplication's parameters.
	 */
	public XL16UBackendExecutionSnapshot toBackendExecutionSnapshot() {
		return XL16UBackendExecutionSnapshot.semanticEffectApplication(getApplicationCount(),
				getBackendWorkItemCount(),
				hasBackendWork(),
				readyForSemanticLegacyBackendEffectApplicationConsumer(),
				requiresCompatibilitySourceFallback(),
				blocksCompatibilitySourceRetirement());
	}
}
