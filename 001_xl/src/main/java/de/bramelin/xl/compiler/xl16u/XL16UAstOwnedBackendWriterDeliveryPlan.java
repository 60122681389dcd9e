/*
 * Plans backend writer delivery by turning each published writer record of a publication index
 * into a DeliveryItem; XL16UAstOwnedBackendWriterDeliveryResult then reads these items. The
 * constructor builds the items first, then the blocker reason from the index and those items.
 * readyForBackendDelivery is true only when that reason is null and every published record has an
 * item. Each DeliveryItem keeps its published record, forwards its commit kind, target, source id
 * and source text, and carries an id made from the published id and its position. Plans compare by
 * index, items and blocker reason.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

final class XL16UAstOwnedBackendWriterDeliveryPlan {

	private final XL16UAstOwnedBackendWriterPublicationIndex publicationIndex;
	/**
	 * Unmodifiable list in the order of the publication result's published records; it is empty
	 * when the index is not ready for backend consumption.
	 */
	private final List<DeliveryItem> deliveryItems;
	/**
	 * Null only for a ready index whose published records all became items; otherwise it holds the
	 * first failing reason.
	 */
	private final String blockerReason;

	public static XL16UAstOwnedBackendWriterDeliveryPlan fromPublicationIndex(
			XL16UAstOwnedBackendWriterPublicationIndex publicationIndex) {
		return new XL16UAstOwnedBackendWriterDeliveryPlan(publicationIndex);
	}

	private XL16UAstOwnedBackendWriterDeliveryPlan(
			XL16UAstOwnedBackendWriterPublicationIndex publicationIndex) {
		this.publicationIndex = XL16UContracts.requireNotNull(publicationIndex, "publicationIndex");
		// Items must exist before determineBlockerReason runs, because it compares their count
		// with the published record count.
		this.deliveryItems = Collections.unmodifiableList(createDeliveryItems(publicationIndex));
		this.blockerReason = determineBlockerReason(publicationIndex, deliveryItems);
	}

	public XL16UAstOwnedBackendWriterPublicationIndex getPublicationIndex() {
		return publicationIndex;
	}

	public List<DeliveryItem> getDeliveryItems() {
		return deliveryItems;
	}

	public int getDeliveryItemCount() {
		return deliveryItems.size();
	}

	public boolean hasDeliveryItems() {
		return !deliveryItems.isEmpty();
	}

	public DeliveryItem getFirstDeliveryItem() {
		return deliveryItems.isEmpty() ? null : deliveryItems.get(0);
	}

	/**
	 * Requires at least one published record, so an empty index is never fully planned.
	 */
	public boolean plannedEveryPublishedRecord() {
		return publicationIndex.hasPublishedRecords()
				&& getDeliveryItemCount() == publicationIndex.getPublishedRecordCount();
	}

	/**
	 * The delivery result checks this before delivering any item. When it is false, that stage
	 * produces no records and reuses this blocker reason if one is set.
	 */
	public boolean readyForBackendDelivery() {
		return blockerReason == null
				&& hasDeliveryItems()
				&& plannedEveryPublishedRecord();
	}

	public String getBlockerReason() {
		return blockerReason;
	}

	/**
	 * Read straight from the publication index, not from the items, so the value is available even
	 * when the plan has no items.
	 */
	public String getFirstCompatibilityFallbackRouteKindId() {
		return publicationIndex.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getFirstCompatibilityFallbackRouteReason() {
		return publicationIndex.getFirstCompatibilityFallbackRouteReason();
	}

	private static List<DeliveryItem> createDeliveryItems(
			XL16UAstOwnedBackendWriterPublicationIndex publicationIndex) {
		ArrayList<DeliveryItem> items =
				new ArrayList<DeliveryItem>(publicationIndex.getPublishedRecordCount());
		// There are no partial plans: an index that is not ready gives an empty list, which
		// determineBlockerReason then explains.
		if (!publicationIndex.readyForBackendConsumption()) {
			return items;
		}
		int index = 0;
		for (XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord record
				: publicationIndex.getPublicationResult().getPublishedRecords()) {
			// The index counts from 0 in publication order, so the first published record "P" gets
			// the id "P#writer-delivery-item#0".
			items.add(DeliveryItem.fromPublishedRecord(record, index++));
		}
		return items;
	}

	private static String determineBlockerReason(
			XL16UAstOwnedBackendWriterPublicationIndex publicationIndex,
			List<DeliveryItem> deliveryItems) {
		if (!publicationIndex.readyForBackendConsumption()) {
			String blocker = publicationIndex.getBlockerReason();
			// The index's own reason takes priority; the fixed text applies only when the index is
			// not ready but reports no reason.
			return blocker != null
					? blocker
					: "AST-owned backend writer publication index is not ready";
		}
		if (deliveryItems.size() != publicationIndex.getPublishedRecordCount()) {
			return "AST-owned backend writer delivery plan did not plan every published record";
		}
		// This is reached only for a ready index whose item count matches, so an empty list here
		// means the index published nothing.
		return deliveryItems.isEmpty()
				? "AST-owned backend writer delivery plan has no items"
				: null;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof XL16UAstOwnedBackendWriterDeliveryPlan)) {
			return false;
		}
		XL16UAstOwnedBackendWriterDeliveryPlan other =
				(XL16UAstOwnedBackendWriterDeliveryPlan) object;
		return Objects.equals(publicationIndex, other.publicationIndex)
				&& deliveryItems.equals(other.deliveryItems)
				&& Objects.equals(blockerReason, other.blockerReason);
	}

	@Override
	public int hashCode() {
		return Objects.hash(publicationIndex, deliveryItems, blockerReason);
	}

	public static final class DeliveryItem {
		private final XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord publishedRecord;
		private final String deliveryItemId;

		private static DeliveryItem fromPublishedRecord(
				XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord publishedRecord,
				int index) {
			return new DeliveryItem(publishedRecord, index);
		}

		private DeliveryItem(
				XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord publishedRecord,
				int index) {
			this.publishedRecord =
					XL16UContracts.requireNotNull(publishedRecord, "publishedRecord");
			// The position suffix keeps item ids distinct even when two published records share an
			// id, and later stages append their own suffixes to this id.
			this.deliveryItemId =
					publishedRecord.getPublishedRecordId() + "#writer-delivery-item#" + index;
		}

		public XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord getPublishedRecord() {
			return publishedRecord;
		}

		public XL16UAstOwnedBackendWriterCommitPlan.CommitKind getCommitKind() {
			return publishedRecord.getCommitKind();
		}

		public XL16UAstOwnedBackendExecutableActionTargetSchedule.Target getTarget() {
			return publishedRecord.getTarget();
		}

		public String getSourceId() {
			return publishedRecord.getSourceId();
		}

		public String getSourceText() {
			return publishedRecord.getSourceText();
		}

		public String getDeliveryItemId() {
			return deliveryItemId;
		}

		@Override
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			}
			if (!(object instanceof DeliveryItem)) {
				return false;
			}
			DeliveryItem other = (DeliveryItem) object;
			// Matches on both the published record and the id, so equal records at different
			// positions are different items.
			return Objects.equals(publishedRecord, other.publishedRecord)
					&& Objects.equals(deliveryItemId, other.deliveryItemId);
		}

		@Override
		public int hashCode() {
			return Objects.hash(publishedRecord, deliveryItemId);
		}
	}
}
