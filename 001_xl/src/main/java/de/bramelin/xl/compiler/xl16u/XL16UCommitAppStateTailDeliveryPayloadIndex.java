/*
 * Exposes a materialization result's payloads, whole and split by kind (atom, return, assignment,
 * increment, variable definition, unsupported), as the index that delivery reads from. The
 * constructor takes each list reference from the result's getters once; later queries count or
 * compare those stored lists. Readiness requires the materialization result to be ready and the
 * index's payload count to equal the result's materialized count, and the fallback check is true
 * when that fails or when the result itself asks for fallback.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

final class XL16UCommitAppStateTailDeliveryPayloadIndex {

	private final XL16UCommitAppStateTailMaterializationResult materializationResult;
	private final List<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload> payloads;
	private final List<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload> atomPayloads;
	private final List<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload> returnPayloads;
	private final List<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload> assignmentPayloads;
	private final List<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload> incrementPayloads;
	private final List<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload> variableDefPayloads;
	private final List<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload> unsupportedPayloads;

	static XL16UCommitAppStateTailDeliveryPayloadIndex fromMaterializationResult(
			XL16UCommitAppStateTailMaterializationResult materializationResult) {
		return new XL16UCommitAppStateTailDeliveryPayloadIndex(materializationResult);
	}

	private XL16UCommitAppStateTailDeliveryPayloadIndex(
			XL16UCommitAppStateTailMaterializationResult materializationResult) {
		this.materializationResult = XL16UContracts.requireNotNull(materializationResult, "materializationResult");
		// Stores whatever list each getter returns; nothing here wraps, filters or re-sorts it.
		this.payloads = materializationResult.getMaterializedPayloads();
		this.atomPayloads = materializationResult.getAtomPayloads();
		this.returnPayloads = materializationResult.getReturnPayloads();
		this.assignmentPayloads = materializationResult.getAssignmentPayloads();
		this.incrementPayloads = materializationResult.getIncrementPayloads();
		this.variableDefPayloads = materializationResult.getVariableDefPayloads();
		this.unsupportedPayloads = materializationResult.getUnsupportedPayloads();
	}

	public XL16UCommitAppStateTailMaterializationResult getMaterializationResult() {
		return materializationResult;
	}

	public List<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload> getPayloads() {
		return payloads;
	}

	public List<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload> getAtomPayloads() {
		return atomPayloads;
	}

	public List<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload> getReturnPayloads() {
		return returnPayloads;
	}

	public List<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload> getAssignmentPayloads() {
		return assignmentPayloads;
	}

	public List<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload> getIncrementPayloads() {
		return incrementPayloads;
	}

	public List<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload> getVariableDefPayloads() {
		return variableDefPayloads;
	}

	public List<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload> getUnsupportedPayloads() {
		return unsupportedPayloads;
	}

	public XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload getFirstPayload() {
		// Returns null rather than throwing when there are no payloads, so callers must check for
		// null.
		return payloads.isEmpty() ? null : payloads.get(0);
	}

	public XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload getFirstAssignmentPayload() {
		return assignmentPayloads.isEmpty() ? null : assignmentPayloads.get(0);
	}

	public int getPayloadCount() {
		return payloads.size();
	}

	/**
	 * Counts payloads whose operation is the same reference as the argument (==, not equals); the
	 * argument is passed through requireNotNull before counting.
	 */
	public int getPayloadCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
			XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload payload : payloads) {
			if (payload.getOperation() == required) {
				count++;
			}
		}
		return count;
	}

	public int getAssignmentPayloadCount() {
		return assignmentPayloads.size();
	}

	public int getUnsupportedPayloadCount() {
		return unsupportedPayloads.size();
	}

	/**
	 * Compares the size of the list captured at construction with the count the result reports at
	 * call time.
	 */
	public boolean indexedEveryMaterializedPayload() {
		return getPayloadCount() == materializationResult.getMaterializedPayloadCount();
	}

	public boolean indexedEveryMaterializedPayload(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// Same comparison restricted to one operation; the index side counts its stored list by
		// reference equality on the operation.
		return getPayloadCount(operation) ==
			materializationResult.getMaterializedPayloadCount(operation);
	}

	/**
	 * Both checks are needed: the result's own readiness, and the count match that shows the index
	 * holds the same number of payloads.
	 */
	public boolean readyForCommitAppStateTailPayloadDelivery() {
		return materializationResult.readyForCommitAppStateTailMaterialization() &&
			indexedEveryMaterializedPayload();
	}

	public boolean readyForCommitAppStateTailPayloadDelivery(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return materializationResult.readyForCommitAppStateTailMaterialization(operation) &&
			indexedEveryMaterializedPayload(operation);
	}

	/**
	 * e.g. a ready result that asks for no fallback and whose counts match gives false; a count
	 * mismatch of one payload makes readiness fail and flips this to true.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return materializationResult.requiresCompatibilitySourceFallback() ||
			!readyForCommitAppStateTailPayloadDelivery();
	}
}
