/*
 * Turns a delivery result into activation records, one ActivatedTailDelivery per delivered
 * payload, but only when the delivery result reports it is ready for final delivery; otherwise the
 * activated list stays empty. The constructor builds the activated list first, then derives the
 * assignment and unsupported subsets by matching each activation's source payload against the
 * delivery result's own assignment and unsupported lists. All three lists are fixed at
 * construction and wrapped unmodifiable, so the query methods are plain counts and comparisons
 * over them. The readiness and fallback checks chain onto the matching checks of the delivery
 * result, so a gap upstream also shows here.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16UCommitAppStateTailDeliveryActivationResult {

	/**
	 * Single mode; every ActivatedTailDelivery is stamped with it in its constructor, so the mode
	 * never varies between activations.
	 */
	public enum ActivationMode {
		XL16U_COMMIT_APP_STATE_TAIL_DELIVERY_ACTIVATION
	}

	private final XL16UCommitAppStateTailDeliveryResult deliveryResult;
	private final List<ActivatedTailDelivery> activatedDeliveries;
	private final List<ActivatedTailDelivery> assignmentDeliveries;
	private final List<ActivatedTailDelivery> unsupportedDeliveries;

	static XL16UCommitAppStateTailDeliveryActivationResult fromDeliveryResult(
			XL16UCommitAppStateTailDeliveryResult deliveryResult) {
		return new XL16UCommitAppStateTailDeliveryActivationResult(deliveryResult);
	}

	private XL16UCommitAppStateTailDeliveryActivationResult(
			XL16UCommitAppStateTailDeliveryResult deliveryResult) {
		this.deliveryResult = XL16UContracts.requireNotNull(deliveryResult, "deliveryResult");
		// Built before the two selections below because they filter this list rather than the
		// delivery result's payloads.
		this.activatedDeliveries = activateDeliveries(deliveryResult);
		this.assignmentDeliveries = selectByDeliveredPayloads(activatedDeliveries, deliveryResult.getAssignmentPayloads());
		this.unsupportedDeliveries = selectByDeliveredPayloads(activatedDeliveries, deliveryResult.getUnsupportedPayloads());
	}

	private static List<ActivatedTailDelivery> activateDeliveries(
			XL16UCommitAppStateTailDeliveryResult deliveryResult) {
		ArrayList<ActivatedTailDelivery> activated = new ArrayList<ActivatedTailDelivery>();
		// When the delivery result is not ready, nothing is activated even if it holds delivered
		// payloads; e.g. 3 delivered but not ready gives 0 activations, and
		// activatedEveryDeliveredPayload then compares 0 with 3 and returns false.
		if (deliveryResult.readyForFinalCommitAppStateTailDelivery()) {
			for (XL16UCommitAppStateTailDeliveryResult.DeliveredTailPayload payload : deliveryResult.getDeliveredPayloads()) {
				activated.add(ActivatedTailDelivery.fromDeliveredPayload(payload));
			}
		}
		return Collections.unmodifiableList(activated);
	}

	private static List<ActivatedTailDelivery> selectByDeliveredPayloads(
			List<ActivatedTailDelivery> deliveries,
			List<XL16UCommitAppStateTailDeliveryResult.DeliveredTailPayload> sourcePayloads) {
		// DeliveredTailPayload does not override equals or hashCode, so membership is by identity:
		// an activation is kept only if it wraps the very payload object listed in sourcePayloads.
		// Output follows the order of deliveries, and a payload repeated in sourcePayloads still
		// selects its activation once.
		Set<XL16UCommitAppStateTailDeliveryResult.DeliveredTailPayload> selected =
			new HashSet<XL16UCommitAppStateTailDeliveryResult.DeliveredTailPayload>(sourcePayloads);
		ArrayList<ActivatedTailDelivery> filtered = new ArrayList<ActivatedTailDelivery>();
		for (ActivatedTailDelivery delivery : deliveries) {
			if (selected.contains(delivery.getDeliveredPayload())) {
				filtered.add(delivery);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppStateTailDeliveryResult getDeliveryResult() {
		return deliveryResult;
	}

	public List<ActivatedTailDelivery> getActivatedDeliveries() {
		return activatedDeliveries;
	}

	public List<ActivatedTailDelivery> getAssignmentDeliveries() {
		return assignmentDeliveries;
	}

	public List<ActivatedTailDelivery> getUnsupportedDeliveries() {
		return unsupportedDeliveries;
	}

	public ActivatedTailDelivery getFirstActivatedDelivery() {
		// Returns null rather than throwing when nothing was activated, so callers must check for
		// null.
		return activatedDeliveries.isEmpty() ? null : activatedDeliveries.get(0);
	}

	public int getActivatedDeliveryCount() {
		return activatedDeliveries.size();
	}

	/**
	 * Counts activations whose operation is the same reference as the argument (==, not equals);
	 * the argument is passed through requireNotNull before any counting.
	 */
	public int getActivatedDeliveryCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
			XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (ActivatedTailDelivery delivery : activatedDeliveries) {
			if (delivery.getOperation() == required) {
				count++;
			}
		}
		return count;
	}

	public boolean hasActivatedDeliveries() {
		return getActivatedDeliveryCount() > 0;
	}

	public int getAssignmentDeliveryCount() {
		return assignmentDeliveries.size();
	}

	public int getUnsupportedDeliveryCount() {
		return unsupportedDeliveries.size();
	}

	public boolean hasActivatedDeliveries(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getActivatedDeliveryCount(operation) > 0;
	}

	/**
	 * True when activation dropped nothing: once the delivery result is ready, one activation is
	 * made per delivered payload, so the counts match; when it is not ready they match only if
	 * there were no delivered payloads.
	 */
	public boolean activatedEveryDeliveredPayload() {
		return getActivatedDeliveryCount() == deliveryResult.getDeliveredPayloadCount();
	}

	public boolean activatedEveryDeliveredPayload(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getActivatedDeliveryCount(operation) ==
			deliveryResult.getDeliveredPayloadCount(operation);
	}

	/**
	 * Both conditions are needed, since an unready delivery result with zero payloads would pass
	 * the count check on its own.
	 */
	public boolean readyForCommitAppStateTailDeliveryActivation() {
		return deliveryResult.readyForFinalCommitAppStateTailDelivery() &&
			activatedEveryDeliveredPayload();
	}

	public boolean readyForCommitAppStateTailDeliveryActivation(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return deliveryResult.readyForFinalCommitAppStateTailDelivery(operation) &&
			activatedEveryDeliveredPayload(operation);
	}

	/**
	 * Fallback is needed if the delivery stage already asks for it or this stage is not ready;
	 * readiness here already includes the delivery result's own readiness.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return deliveryResult.requiresCompatibilitySourceFallback() ||
			!readyForCommitAppStateTailDeliveryActivation();
	}

	/**
	 * Wraps one delivered payload; every accessor except the id and mode reads through to that
	 * payload, so AST, token type, text, operation and slice always agree with it.
	 */
	public static final class ActivatedTailDelivery {

		private final XL16UCommitAppStateTailDeliveryResult.DeliveredTailPayload deliveredPayload;
		private final String activationId;
		private final ActivationMode activationMode;

		private static ActivatedTailDelivery fromDeliveredPayload(
				XL16UCommitAppStateTailDeliveryResult.DeliveredTailPayload deliveredPayload) {
			return new ActivatedTailDelivery(deliveredPayload);
		}

		private ActivatedTailDelivery(
				XL16UCommitAppStateTailDeliveryResult.DeliveredTailPayload deliveredPayload) {
			this.deliveredPayload = XL16UContracts.requireNotNull(deliveredPayload, "deliveredPayload");
			this.activationMode = ActivationMode.XL16U_COMMIT_APP_STATE_TAIL_DELIVERY_ACTIVATION;
			// Suffixes the delivered id; a prepared delivery id x becomes x#tail-delivered in the
			// delivery stage, then x#tail-delivered#tail-delivery-activated here.
			this.activationId = deliveredPayload.getDeliveredPayloadId() + "#tail-delivery-activated";
		}

		public XL16UCommitAppStateTailDeliveryResult.DeliveredTailPayload getDeliveredPayload() {
			return deliveredPayload;
		}

		public String getActivationId() {
			return activationId;
		}

		public ActivationMode getActivationMode() {
			return activationMode;
		}

		public AST getActivatedAst() {
			return deliveredPayload.getDeliveredPayloadAst();
		}

		public int getActivatedTokenType() {
			return deliveredPayload.getDeliveredPayloadTokenType();
		}

		public String getActivatedText() {
			return deliveredPayload.getDeliveredPayloadText();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return deliveredPayload.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return deliveredPayload.getSlice();
		}

		/**
		 * Constant true, since every instance is created only through activation.
		 */
		public boolean isCommitAppStateTailDeliveryActivation() {
			return true;
		}
	}
}
