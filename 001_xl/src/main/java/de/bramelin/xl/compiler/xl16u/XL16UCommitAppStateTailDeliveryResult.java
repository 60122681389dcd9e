/*
 * Converts prepared deliveries into DeliveredTailPayload records, one per prepared delivery in the
 * same order, but only if the prepared work reports readiness; otherwise none are delivered.
 * Assignment and unsupported subsets are then picked out of the delivered list by matching each
 * payload's prepared delivery against the prepared work's own assignment and unsupported lists.
 * The lists are fixed and unmodifiable after construction, and the activation stage selects from
 * these same payload instances, which its identity-based matching relies on.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16UCommitAppStateTailDeliveryResult {

	private final XL16UCommitAppStateTailPreparedDeliveryWork preparedDeliveryWork;
	private final List<DeliveredTailPayload> deliveredPayloads;
	private final List<DeliveredTailPayload> assignmentPayloads;
	private final List<DeliveredTailPayload> unsupportedPayloads;

	static XL16UCommitAppStateTailDeliveryResult fromPreparedDeliveryWork(
			XL16UCommitAppStateTailPreparedDeliveryWork preparedDeliveryWork) {
		return new XL16UCommitAppStateTailDeliveryResult(preparedDeliveryWork);
	}

	private XL16UCommitAppStateTailDeliveryResult(
			XL16UCommitAppStateTailPreparedDeliveryWork preparedDeliveryWork) {
		this.preparedDeliveryWork = XL16UContracts.requireNotNull(preparedDeliveryWork, "preparedDeliveryWork");
		// Built before the two selections below because they filter this list, so subset members
		// are the same objects as in deliveredPayloads.
		this.deliveredPayloads = deliverPayloads(preparedDeliveryWork);
		this.assignmentPayloads = selectByPreparedDeliveries(deliveredPayloads,
			preparedDeliveryWork.getAssignmentDeliveries());
		this.unsupportedPayloads = selectByPreparedDeliveries(deliveredPayloads,
			preparedDeliveryWork.getUnsupportedDeliveries());
	}

	private static List<DeliveredTailPayload> deliverPayloads(
			XL16UCommitAppStateTailPreparedDeliveryWork preparedDeliveryWork) {
		ArrayList<DeliveredTailPayload> payloads = new ArrayList<DeliveredTailPayload>();
		// When the prepared work is not ready, the list stays empty; e.g. 4 prepared deliveries
		// but not ready gives 0 delivered, and deliveredEveryPreparedPayload then compares 0 with
		// 4 and returns false.
		if (preparedDeliveryWork.readyForCommitAppStateTailDeliveryResult()) {
			for (XL16UCommitAppStateTailPreparedDeliveryWork.PreparedTailDelivery delivery :
				preparedDeliveryWork.getPreparedDeliveries()) {
				payloads.add(DeliveredTailPayload.fromPreparedDelivery(delivery));
			}
		}
		return Collections.unmodifiableList(payloads);
	}

	private static List<DeliveredTailPayload> selectByPreparedDeliveries(
			List<DeliveredTailPayload> payloads,
			List<XL16UCommitAppStateTailPreparedDeliveryWork.PreparedTailDelivery> sourceDeliveries) {
		// Matching uses PreparedTailDelivery's equals and hashCode through the HashSet; output
		// keeps the order of payloads, and a delivery listed twice in sourceDeliveries still
		// selects its payload once.
		Set<XL16UCommitAppStateTailPreparedDeliveryWork.PreparedTailDelivery> selected =
			new HashSet<XL16UCommitAppStateTailPreparedDeliveryWork.PreparedTailDelivery>(sourceDeliveries);
		ArrayList<DeliveredTailPayload> filtered = new ArrayList<DeliveredTailPayload>();
		for (DeliveredTailPayload payload : payloads) {
			if (selected.contains(payload.getPreparedDelivery())) {
				filtered.add(payload);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppStateTailPreparedDeliveryWork getPreparedDeliveryWork() {
		return preparedDeliveryWork;
	}

	public List<DeliveredTailPayload> getDeliveredPayloads() {
		return deliveredPayloads;
	}

	public List<DeliveredTailPayload> getAssignmentPayloads() {
		return assignmentPayloads;
	}

	public List<DeliveredTailPayload> getUnsupportedPayloads() {
		return unsupportedPayloads;
	}

	/**
	 * Returns null rather than throwing when nothing was delivered.
	 */
	public DeliveredTailPayload getFirstDeliveredPayload() {
		return deliveredPayloads.isEmpty() ? null : deliveredPayloads.get(0);
	}

	public int getDeliveredPayloadCount() {
		return deliveredPayloads.size();
	}

	/**
	 * Counts by reference equality on the operation (==), after passing the argument through
	 * requireNotNull.
	 */
	public int getDeliveredPayloadCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
			XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (DeliveredTailPayload payload : deliveredPayloads) {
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
	 * Once the prepared work is ready, each prepared delivery yields one payload, so the counts
	 * match; when not ready they match only if there were no prepared deliveries.
	 */
	public boolean deliveredEveryPreparedPayload() {
		return getDeliveredPayloadCount() == preparedDeliveryWork.getPreparedDeliveryCount();
	}

	public boolean deliveredEveryPreparedPayload(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getDeliveredPayloadCount(operation) ==
			preparedDeliveryWork.getPreparedDeliveryCount(operation);
	}

	/**
	 * Both checks are needed: with zero prepared deliveries and unready work, the count check
	 * alone would pass.
	 */
	public boolean readyForFinalCommitAppStateTailDelivery() {
		return preparedDeliveryWork.readyForCommitAppStateTailDeliveryResult() &&
			deliveredEveryPreparedPayload();
	}

	public boolean readyForFinalCommitAppStateTailDelivery(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return preparedDeliveryWork.readyForCommitAppStateTailDeliveryResult(operation) &&
			deliveredEveryPreparedPayload(operation);
	}

	/**
	 * True if the prepared work already asks for fallback or this stage is not ready; the
	 * activation stage ORs this in again.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return preparedDeliveryWork.requiresCompatibilitySourceFallback() ||
			!readyForFinalCommitAppStateTailDelivery();
	}

	/**
	 * Wraps one prepared delivery; AST, token type, text, operation and slice read through to it,
	 * while the id and kind are derived once in the constructor.
	 */
	public static final class DeliveredTailPayload {

		private final XL16UCommitAppStateTailPreparedDeliveryWork.PreparedTailDelivery preparedDelivery;
		private final String deliveredPayloadId;
		private final String deliveredPayloadKind;

		private static DeliveredTailPayload fromPreparedDelivery(
				XL16UCommitAppStateTailPreparedDeliveryWork.PreparedTailDelivery preparedDelivery) {
			return new DeliveredTailPayload(preparedDelivery);
		}

		private DeliveredTailPayload(
				XL16UCommitAppStateTailPreparedDeliveryWork.PreparedTailDelivery preparedDelivery) {
			this.preparedDelivery = XL16UContracts.requireNotNull(preparedDelivery, "preparedDelivery");
			// e.g. a prepared delivery id x becomes x#tail-delivered, which the activation stage
			// extends further.
			this.deliveredPayloadId = preparedDelivery.getDeliveryId() + "#tail-delivered";
			// e.g. a delivery kind K becomes K_DELIVERED.
			this.deliveredPayloadKind = preparedDelivery.getDeliveryKind() + "_DELIVERED";
		}

		public XL16UCommitAppStateTailPreparedDeliveryWork.PreparedTailDelivery getPreparedDelivery() {
			return preparedDelivery;
		}

		public String getDeliveredPayloadId() {
			return deliveredPayloadId;
		}

		public String getDeliveredPayloadKind() {
			return deliveredPayloadKind;
		}

		public AST getDeliveredPayloadAst() {
			return preparedDelivery.getDeliveryAst();
		}

		public int getDeliveredPayloadTokenType() {
			return preparedDelivery.getDeliveryTokenType();
		}

		public String getDeliveredPayloadText() {
			return preparedDelivery.getDeliveryText();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return preparedDelivery.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return preparedDelivery.getSlice();
		}

		/**
		 * Constant true, since every instance is created only through delivery.
		 */
		public boolean isFinalCommitAppStateTailDelivery() {
			return true;
		}
	}
}
