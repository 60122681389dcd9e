/*
 * Turns the payloads of a delivery route into prepared delivery descriptors, one per payload, but
 * only when the route uses XL16U-owned tail payloads; otherwise the list stays empty. Assignment
 * and unsupported subsets keep the deliveries whose payload appears in the route payload index's
 * matching list, in delivery order. The checks compare delivery counts with the route's payload
 * counts. Fallback is reported when the route asks for it or when the delivery result is not
 * ready.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Minimal XL16U prepared delivery work for materialized commitAppState tail payloads.
 */
final class XL16UCommitAppStateTailPreparedDeliveryWork {

	private final XL16UCommitAppStateTailDeliveryRoute deliveryRoute;
	private final List<PreparedTailDelivery> preparedDeliveries;
	private final List<PreparedTailDelivery> assignmentDeliveries;
	private final List<PreparedTailDelivery> unsupportedDeliveries;

	static XL16UCommitAppStateTailPreparedDeliveryWork fromDeliveryRoute(
			XL16UCommitAppStateTailDeliveryRoute deliveryRoute) {
		return new XL16UCommitAppStateTailPreparedDeliveryWork(deliveryRoute);
	}

	private XL16UCommitAppStateTailPreparedDeliveryWork(
			XL16UCommitAppStateTailDeliveryRoute deliveryRoute) {
		this.deliveryRoute = XL16UContracts.requireNotNull(deliveryRoute, "deliveryRoute");
		// Must come before the two selections, which filter this list.
		this.preparedDeliveries = prepareDeliveries(deliveryRoute);
		this.assignmentDeliveries = selectByPayloads(preparedDeliveries,
				deliveryRoute.getPayloadIndex().getAssignmentPayloads());
		this.unsupportedDeliveries = selectByPayloads(preparedDeliveries,
				deliveryRoute.getPayloadIndex().getUnsupportedPayloads());
	}

	private static List<PreparedTailDelivery> prepareDeliveries(
			XL16UCommitAppStateTailDeliveryRoute deliveryRoute) {
		ArrayList<PreparedTailDelivery> deliveries =
				new ArrayList<PreparedTailDelivery>();
		// Gate: a route without owned payloads yields no deliveries at all.
		if (deliveryRoute.usesXL16UOwnedCommitAppStateTailPayloads()) {
			for (XL16UCommitAppStateTailMaterializationResult
					.MaterializedTailPayload payload
					: deliveryRoute.getPayloadIndex().getPayloads()) {
				deliveries.add(PreparedTailDelivery.fromPayload(payload));
			}
		}
		return Collections.unmodifiableList(deliveries);
	}

	/**
	 * Builds a HashSet of the source payloads and keeps deliveries in their own order, so
	 * duplicate sources collapse. Example: deliveries for P1, P2 with sources [P2] give [delivery
	 * P2].
	 */
	private static List<PreparedTailDelivery> selectByPayloads(
			List<PreparedTailDelivery> deliveries,
			List<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload>
					sourcePayloads) {
		Set<XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload>
				selected = new HashSet<
						XL16UCommitAppStateTailMaterializationResult
								.MaterializedTailPayload>(sourcePayloads);
		ArrayList<PreparedTailDelivery> filtered =
				new ArrayList<PreparedTailDelivery>();
		for (PreparedTailDelivery delivery : deliveries) {
			if (selected.contains(delivery.getPayload())) {
				filtered.add(delivery);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppStateTailDeliveryRoute getDeliveryRoute() {
		return deliveryRoute;
	}

	public List<PreparedTailDelivery> getPreparedDeliveries() {
		return preparedDeliveries;
	}

	public List<PreparedTailDelivery> getAssignmentDeliveries() {
		return assignmentDeliveries;
	}

	public List<PreparedTailDelivery> getUnsupportedDeliveries() {
		return unsupportedDeliveries;
	}

	public PreparedTailDelivery getFirstDelivery() {
		return preparedDeliveries.isEmpty() ? null : preparedDeliveries.get(0);
	}

	public int getPreparedDeliveryCount() {
		return preparedDeliveries.size();
	}

	/**
	 * Counts by the operation each delivery reads from its payload, compared with ==; a null
	 * operation fails first.
	 */
	public int getPreparedDeliveryCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
				XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (PreparedTailDelivery delivery : preparedDeliveries) {
			if (delivery.getOperation() == required) {
				count++;
			}
		}
		return count;
	}

	public int getAssignmentDeliveryCount() {
		return assignmentDeliveries.size();
	}

	public int getUnsupportedDeliveryCount() {
		return unsupportedDeliveries.size();
	}

	public boolean preparedEveryRoutePayload() {
		// Not owned: prepareDeliveries built nothing, so this branch returns true.
		if (!deliveryRoute.usesXL16UOwnedCommitAppStateTailPayloads()) {
			return getPreparedDeliveryCount() == 0;
		}
		// Example: the route reports 5 payloads and 5 deliveries were prepared, so this is true.
		return getPreparedDeliveryCount() == deliveryRoute.getPayloadCount();
	}

	public boolean preparedEveryRoutePayload(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		if (!deliveryRoute.usesXL16UOwnedCommitAppStateTailPayloads()) {
			// As in the overload above, for a non-owned route the per-operation count is zero, so
			// this returns true.
			return getPreparedDeliveryCount(operation) == 0;
		}
		return getPreparedDeliveryCount(operation)
				== deliveryRoute.getPayloadCount(operation);
	}

	public boolean readyForCommitAppStateTailDeliveryResult() {
		// For non-owned routes the first operand is false, so this is false even though
		// preparedEveryRoutePayload is true.
		return deliveryRoute.usesXL16UOwnedCommitAppStateTailPayloads()
				&& preparedEveryRoutePayload();
	}

	public boolean readyForCommitAppStateTailDeliveryResult(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// This overload gates on the route's per-operation delivery readiness instead of the
		// owned-payload flag alone.
		return deliveryRoute.readyForCommitAppStateTailPayloadDelivery(operation)
				&& preparedEveryRoutePayload(operation);
	}

	public boolean requiresCompatibilitySourceFallback() {
		// Because not-ready forces fallback, a route without owned payloads always reports
		// fallback here.
		return deliveryRoute.requiresCompatibilitySourceFallback()
				|| !readyForCommitAppStateTailDeliveryResult();
	}

	/** Immutable delivery descriptor for one materialized tail payload. */
	public static final class PreparedTailDelivery {

		private final XL16UCommitAppStateTailMaterializationResult
				.MaterializedTailPayload payload;
		private final String deliveryId;
		private final String deliveryKind;

		private static PreparedTailDelivery fromPayload(
				XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload payload) {
			return new PreparedTailDelivery(payload);
		}

		private PreparedTailDelivery(
				XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload payload) {
			this.payload = XL16UContracts.requireNotNull(payload, "payload");
			// Example: payload id "x1#tail-materialized" gives
			// "x1#tail-materialized#tailDelivery".
			this.deliveryId = payload.getPayloadId() + "#tailDelivery";
			// Example: kind "K" gives "K_DELIVERY_PREPARED".
			this.deliveryKind = payload.getPayloadKind() + "_DELIVERY_PREPARED";
		}

		public XL16UCommitAppStateTailMaterializationResult.MaterializedTailPayload
				getPayload() {
			return payload;
		}

		public String getDeliveryId() {
			return deliveryId;
		}

		public String getDeliveryKind() {
			return deliveryKind;
		}

		/**
		 * The AST, token type, text, operation and slice are read through the payload on each
		 * call.
		 */
		public AST getDeliveryAst() {
			return payload.getPayloadAst();
		}

		public int getDeliveryTokenType() {
			return payload.getPayloadTokenType();
		}

		public String getDeliveryText() {
			return payload.getPayloadText();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
				getOperation() {
			return payload.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return payload.getSlice();
		}

		public boolean isPreparedCommitAppStateTailDelivery() {
			// Constant: every instance answers true.
			return true;
		}
	}
}
