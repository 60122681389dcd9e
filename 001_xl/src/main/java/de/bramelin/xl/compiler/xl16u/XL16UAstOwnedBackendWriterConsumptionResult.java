/*
 * Turns a writer delivery result into consumed writer records, the step after delivery, and
 * records why the backend cannot use them yet. The static factory is the only way to create one.
 * The constructor builds the records first, then derives the blocker reason from the delivery
 * result and those records, so both are fixed once the object exists. Each ConsumedWriterRecord
 * wraps one delivered record, forwards its commit kind, target, source id and source text, and
 * adds an id based on its position. Equality and hashing cover the delivery result, the record
 * list and the blocker reason.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

final class XL16UAstOwnedBackendWriterConsumptionResult {

	private final XL16UAstOwnedBackendWriterDeliveryResult deliveryResult;
	/**
	 * Unmodifiable list in delivery order; it is empty whenever the delivery result was not ready
	 * for backend consumption.
	 */
	private final List<ConsumedWriterRecord> consumedRecords;
	/**
	 * Null only when the delivery result was ready and every delivered record was consumed into a
	 * non-empty list; otherwise it holds the first failing reason.
	 */
	private final String blockerReason;

	public static XL16UAstOwnedBackendWriterConsumptionResult fromDeliveryResult(
			XL16UAstOwnedBackendWriterDeliveryResult deliveryResult) {
		return new XL16UAstOwnedBackendWriterConsumptionResult(deliveryResult);
	}

	private XL16UAstOwnedBackendWriterConsumptionResult(
			XL16UAstOwnedBackendWriterDeliveryResult deliveryResult) {
		this.deliveryResult = XL16UContracts.requireNotNull(deliveryResult, "deliveryResult");
		// Records are built before the blocker reason because determineBlockerReason compares
		// their count with the delivery result's count.
		this.consumedRecords = Collections.unmodifiableList(createConsumedRecords(deliveryResult));
		this.blockerReason = determineBlockerReason(deliveryResult, consumedRecords);
	}

	public XL16UAstOwnedBackendWriterDeliveryResult getDeliveryResult() {
		return deliveryResult;
	}

	public List<ConsumedWriterRecord> getConsumedRecords() {
		return consumedRecords;
	}

	public int getConsumedRecordCount() {
		return consumedRecords.size();
	}

	public boolean hasConsumedRecords() {
		return !consumedRecords.isEmpty();
	}

	/**
	 * Returns null rather than failing when nothing was consumed.
	 */
	public ConsumedWriterRecord getFirstConsumedRecord() {
		return consumedRecords.isEmpty() ? null : consumedRecords.get(0);
	}

	/**
	 * False when nothing was delivered, so an empty delivery never counts as fully consumed even
	 * though 0 equals 0.
	 */
	public boolean consumedEveryDeliveredRecord() {
		return deliveryResult.hasDeliveredRecords()
				&& getConsumedRecordCount() == deliveryResult.getDeliveredRecordCount();
	}

	/**
	 * A null blocker already implies the other two conditions, since determineBlockerReason
	 * returns null only for a ready delivery with a complete, non-empty list.
	 */
	public boolean readyForBackendUse() {
		return blockerReason == null
				&& hasConsumedRecords()
				&& consumedEveryDeliveredRecord();
	}

	public String getBlockerReason() {
		return blockerReason;
	}

	/**
	 * Delegates to the delivery result, which passes the call on up the chain.
	 */
	public String getFirstCompatibilityFallbackRouteKindId() {
		return deliveryResult.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getFirstCompatibilityFallbackRouteReason() {
		return deliveryResult.getFirstCompatibilityFallbackRouteReason();
	}

	private static List<ConsumedWriterRecord> createConsumedRecords(
			XL16UAstOwnedBackendWriterDeliveryResult deliveryResult) {
		// Capacity is sized to the delivered count even when the early return below leaves the
		// list empty.
		ArrayList<ConsumedWriterRecord> consumed =
				new ArrayList<ConsumedWriterRecord>(deliveryResult.getDeliveredRecordCount());
		// A delivery result that is not ready yields no consumed records at all, never a partial
		// list.
		if (!deliveryResult.readyForBackendConsumption()) {
			return consumed;
		}
		int index = 0;
		for (XL16UAstOwnedBackendWriterDeliveryResult.DeliveredWriterRecord record
				: deliveryResult.getDeliveredRecords()) {
			// The index is the record's position in delivery order, starting at 0, and becomes
			// part of its consumed id.
			consumed.add(ConsumedWriterRecord.fromDeliveredRecord(record, index++));
		}
		return consumed;
	}

	private static String determineBlockerReason(
			XL16UAstOwnedBackendWriterDeliveryResult deliveryResult,
			List<ConsumedWriterRecord> consumedRecords) {
		// An upstream blocker is passed on unchanged; the fixed message covers a delivery that is
		// not ready but gives no reason.
		if (!deliveryResult.readyForBackendConsumption()) {
			String blocker = deliveryResult.getBlockerReason();
			return blocker != null
					? blocker
					: "AST-owned backend writer delivery result is not ready";
		}
		// The checks run in order: upstream readiness, then completeness, then emptiness. The
		// first one that fails supplies the reason.
		if (consumedRecords.size() != deliveryResult.getDeliveredRecordCount()) {
			return "AST-owned backend writer consumption did not consume every delivered record";
		}
		return consumedRecords.isEmpty()
				? "AST-owned backend writer consumption has no records"
				: null;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof XL16UAstOwnedBackendWriterConsumptionResult)) {
			return false;
		}
		XL16UAstOwnedBackendWriterConsumptionResult other =
				(XL16UAstOwnedBackendWriterConsumptionResult) object;
		return Objects.equals(deliveryResult, other.deliveryResult)
				&& consumedRecords.equals(other.consumedRecords)
				&& Objects.equals(blockerReason, other.blockerReason);
	}

	@Override
	public int hashCode() {
		return Objects.hash(deliveryResult, consumedRecords, blockerReason);
	}

	public static final class ConsumedWriterRecord {
		private final XL16UAstOwnedBackendWriterDeliveryResult.DeliveredWriterRecord deliveredRecord;
		private final String consumedRecordId;

		private static ConsumedWriterRecord fromDeliveredRecord(
				XL16UAstOwnedBackendWriterDeliveryResult.DeliveredWriterRecord deliveredRecord,
				int index) {
			return new ConsumedWriterRecord(deliveredRecord, index);
		}

		private ConsumedWriterRecord(
				XL16UAstOwnedBackendWriterDeliveryResult.DeliveredWriterRecord deliveredRecord,
				int index) {
			this.deliveredRecord =
					XL16UContracts.requireNotNull(deliveredRecord, "deliveredRecord");
			// For a delivered record id "D" at index 2 this gives "D#consumed-writer-record#2", so
			// records that share a delivered id still get distinct ids.
			this.consumedRecordId =
					deliveredRecord.getDeliveredRecordId() + "#consumed-writer-record#" + index;
		}

		public XL16UAstOwnedBackendWriterDeliveryResult.DeliveredWriterRecord getDeliveredRecord() {
			return deliveredRecord;
		}

		public XL16UAstOwnedBackendWriterCommitPlan.CommitKind getCommitKind() {
			return deliveredRecord.getCommitKind();
		}

		public XL16UAstOwnedBackendExecutableActionTargetSchedule.Target getTarget() {
			return deliveredRecord.getTarget();
		}

		public String getSourceId() {
			return deliveredRecord.getSourceId();
		}

		public String getSourceText() {
			return deliveredRecord.getSourceText();
		}

		public String getConsumedRecordId() {
			return consumedRecordId;
		}

		@Override
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			}
			if (!(object instanceof ConsumedWriterRecord)) {
				return false;
			}
			ConsumedWriterRecord other = (ConsumedWriterRecord) object;
			// Two consumed records are equal only if they wrap equal delivered records and their
			// ids match, which includes the index.
			return Objects.equals(deliveredRecord, other.deliveredRecord)
					&& Objects.equals(consumedRecordId, other.consumedRecordId);
		}

		@Override
		public int hashCode() {
			return Objects.hash(deliveredRecord, consumedRecordId);
		}
	}
}
