/*
 * Delivers each item of a writer delivery plan as a DeliveredWriterRecord, between
 * XL16UAstOwnedBackendWriterDeliveryPlan and XL16UAstOwnedBackendWriterConsumptionResult.
 * Construction builds the records only when the plan is ready for delivery, then derives a blocker
 * reason. readyForBackendConsumption, which the consumption result checks first, holds only when
 * that reason is null. Blocker messages flow downstream: a plan's reason is copied here, and this
 * result's reason is copied into the consumption result. Each record wraps one delivery item,
 * forwards its data and extends its id with its position.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

final class XL16UAstOwnedBackendWriterDeliveryResult {

	private final XL16UAstOwnedBackendWriterDeliveryPlan deliveryPlan;
	/**
	 * Unmodifiable list in plan order; it is empty whenever the plan is not ready for delivery.
	 */
	private final List<DeliveredWriterRecord> deliveredRecords;
	/**
	 * Null only for a ready plan whose items were all delivered and which had at least one item.
	 */
	private final String blockerReason;

	public static XL16UAstOwnedBackendWriterDeliveryResult fromDeliveryPlan(
			XL16UAstOwnedBackendWriterDeliveryPlan deliveryPlan) {
		return new XL16UAstOwnedBackendWriterDeliveryResult(deliveryPlan);
	}

	private XL16UAstOwnedBackendWriterDeliveryResult(
			XL16UAstOwnedBackendWriterDeliveryPlan deliveryPlan) {
		this.deliveryPlan = XL16UContracts.requireNotNull(deliveryPlan, "deliveryPlan");
		// The record list is built first because determineBlockerReason measures it against the
		// plan's item count.
		this.deliveredRecords = Collections.unmodifiableList(createDeliveredRecords(deliveryPlan));
		this.blockerReason = determineBlockerReason(deliveryPlan, deliveredRecords);
	}

	public XL16UAstOwnedBackendWriterDeliveryPlan getDeliveryPlan() {
		return deliveryPlan;
	}

	public List<DeliveredWriterRecord> getDeliveredRecords() {
		return deliveredRecords;
	}

	public int getDeliveredRecordCount() {
		return deliveredRecords.size();
	}

	public boolean hasDeliveredRecords() {
		return !deliveredRecords.isEmpty();
	}

	/**
	 * Returns null rather than failing when nothing was delivered.
	 */
	public DeliveredWriterRecord getFirstDeliveredRecord() {
		return deliveredRecords.isEmpty() ? null : deliveredRecords.get(0);
	}

	/**
	 * False for a plan with no items, so an empty plan never counts as fully delivered.
	 */
	public boolean deliveredEveryPlannedItem() {
		return deliveryPlan.hasDeliveryItems()
				&& getDeliveredRecordCount() == deliveryPlan.getDeliveryItemCount();
	}

	/**
	 * The consumption result builds records only when this is true, so false here leaves that
	 * result empty and blocked.
	 */
	public boolean readyForBackendConsumption() {
		return blockerReason == null
				&& hasDeliveredRecords()
				&& deliveredEveryPlannedItem();
	}

	public String getBlockerReason() {
		return blockerReason;
	}

	/**
	 * Passes through the plan to the publication index and does not depend on the delivered
	 * records.
	 */
	public String getFirstCompatibilityFallbackRouteKindId() {
		return deliveryPlan.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getFirstCompatibilityFallbackRouteReason() {
		return deliveryPlan.getFirstCompatibilityFallbackRouteReason();
	}

	private static List<DeliveredWriterRecord> createDeliveredRecords(
			XL16UAstOwnedBackendWriterDeliveryPlan deliveryPlan) {
		ArrayList<DeliveredWriterRecord> delivered =
				new ArrayList<DeliveredWriterRecord>(deliveryPlan.getDeliveryItemCount());
		// A plan that is not ready gives an empty list instead of a partial delivery.
		if (!deliveryPlan.readyForBackendDelivery()) {
			return delivered;
		}
		int index = 0;
		for (XL16UAstOwnedBackendWriterDeliveryPlan.DeliveryItem item
				: deliveryPlan.getDeliveryItems()) {
			// The index starts at 0 and follows plan order, so the third item gets suffix 2.
			delivered.add(DeliveredWriterRecord.fromDeliveryItem(item, index++));
		}
		return delivered;
	}

	private static String determineBlockerReason(
			XL16UAstOwnedBackendWriterDeliveryPlan deliveryPlan,
			List<DeliveredWriterRecord> deliveredRecords) {
		// The checks run in order: plan readiness, then a count match, then emptiness. The first
		// failure decides the message, and the plan's own reason wins when it has one.
		if (!deliveryPlan.readyForBackendDelivery()) {
			String blocker = deliveryPlan.getBlockerReason();
			return blocker != null
					? blocker
					: "AST-owned backend writer delivery plan is not ready";
		}
		if (deliveredRecords.size() != deliveryPlan.getDeliveryItemCount()) {
			return "AST-owned backend writer delivery did not deliver every planned item";
		}
		return deliveredRecords.isEmpty()
				? "AST-owned backend writer delivery has no records"
				: null;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof XL16UAstOwnedBackendWriterDeliveryResult)) {
			return false;
		}
		XL16UAstOwnedBackendWriterDeliveryResult other =
				(XL16UAstOwnedBackendWriterDeliveryResult) object;
		return Objects.equals(deliveryPlan, other.deliveryPlan)
				&& deliveredRecords.equals(other.deliveredRecords)
				&& Objects.equals(blockerReason, other.blockerReason);
	}

	@Override
	public int hashCode() {
		return Objects.hash(deliveryPlan, deliveredRecords, blockerReason);
	}

	public static final class DeliveredWriterRecord {
		private final XL16UAstOwnedBackendWriterDeliveryPlan.DeliveryItem deliveryItem;
		private final String deliveredRecordId;

		private static DeliveredWriterRecord fromDeliveryItem(
				XL16UAstOwnedBackendWriterDeliveryPlan.DeliveryItem deliveryItem,
				int index) {
			return new DeliveredWriterRecord(deliveryItem, index);
		}

		private DeliveredWriterRecord(
				XL16UAstOwnedBackendWriterDeliveryPlan.DeliveryItem deliveryItem,
				int index) {
			this.deliveryItem =
					XL16UContracts.requireNotNull(deliveryItem, "deliveryItem");
			this.deliveredRecordId =
					deliveryItem.getDeliveryItemId() + "#delivered-writer-record#" + index;
		}

		public XL16UAstOwnedBackendWriterDeliveryPlan.DeliveryItem getDeliveryItem() {
			return deliveryItem;
		}

		public XL16UAstOwnedBackendWriterCommitPlan.CommitKind getCommitKind() {
			return deliveryItem.getCommitKind();
		}

		public XL16UAstOwnedBackendExecutableActionTargetSchedule.Target getTarget() {
			return deliveryItem.getTarget();
		}

		public String getSourceId() {
			return deliveryItem.getSourceId();
		}

		public String getSourceText() {
			return deliveryItem.getSourceText();
		}

		public String getDeliveredRecordId() {
			return deliveredRecordId;
		}

		@Override
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			}
			if (!(object instanceof DeliveredWriterRecord)) {
				return false;
			}
			DeliveredWriterRecord other = (DeliveredWriterRecord) object;
			// Equality needs both an equal delivery item and the same id, so position matters.
			return Objects.equals(deliveryItem, other.deliveryItem)
					&& Objects.equals(deliveredRecordId, other.deliveredRecordId);
		}

		@Override
		public int hashCode() {
			return Objects.hash(deliveryItem, deliveredRecordId);
		}
	}
}
