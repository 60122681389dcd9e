package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Backend-use plan for AST-owned writer-record consumption.
 */
final class XL16UAstOwnedBackendWriterUsePlan
{
	/** Consumption index owned by this plan. */
	private final XL16UAstOwnedBackendWriterConsumptionIndex consumptionIndex;

	/** Backend-use items in consumed-record order. */
	private final List<BackendUseItem> backendUseItems;

	/** Reason this plan is not ready, or null. */
	private final String blockerReason;

	/**
	 * Creates backend-use plans from consumed writer-record indexes.
	 *
	 * @param consumptionIndex consumption index
	 * @return use plan
	 */
	public static XL16UAstOwnedBackendWriterUsePlan fromConsumptionIndex(
		XL16UAstOwnedBackendWriterConsumptionIndex consumptionIndex)
	{
		return new XL16UAstOwnedBackendWriterUsePlan(consumptionIndex);
	}

	private XL16UAstOwnedBackendWriterUsePlan(
		XL16UAstOwnedBackendWriterConsumptionIndex consumptionIndex)
	{
		this.consumptionIndex = XL16UContracts.requireNotNull(consumptionIndex, "consumptionIndex");
		// The items must be built before the blocker is computed, because determineBlockerReason
		// checks the finished list.
		this.backendUseItems = Collections.unmodifiableList(
			createBackendUseItems(consumptionIndex));
		this.blockerReason = determineBlockerReason(consumptionIndex, backendUseItems);
	}

	/**
	 * Returns the consumption index.
	 *
	 * @return consumption index
	 */
	public XL16UAstOwnedBackendWriterConsumptionIndex getConsumptionIndex()
	{
		return consumptionIndex;
	}

	/**
	 * Returns backend-use items in consumed-record order.
	 *
	 * @return backend-use items
	 */
	public List<BackendUseItem> getBackendUseItems()
	{
		return backendUseItems;
	}

	/**
	 * Returns the number of backend-use items.
	 *
	 * @return backend-use item count
	 */
	public int getBackendUseItemCount()
	{
		return backendUseItems.size();
	}

	/**
	 * Returns whether backend-use items are present.
	 *
	 * @return true if backend-use items are present
	 */
	public boolean hasBackendUseItems()
	{
		return !backendUseItems.isEmpty();
	}

	/**
	 * Returns the first backend-use item.
	 *
	 * @return first item or null
	 */
	public BackendUseItem getFirstBackendUseItem()
	{
		return backendUseItems.isEmpty() ? null : backendUseItems.get(0);
	}

	/**
	 * Returns whether every consumed record received a backend-use item.
	 *
	 * @return true if every consumed record was planned
	 */
	public boolean plannedEveryConsumedRecord()
	{
		// Returns false when nothing was consumed, so an empty index never counts as fully
		// planned.
		return consumptionIndex.hasConsumedRecords()
			&& getBackendUseItemCount() == consumptionIndex.getConsumedRecordCount();
	}

	/**
	 * Returns whether this plan is ready for backend use.
	 *
	 * @return true if no blocker is present
	 */
	public boolean readyForBackendUse()
	{
		// A null blocker is not enough. The items must also be present and match the
		// consumed-record count.
		return blockerReason == null
			&& hasBackendUseItems()
			&& plannedEveryConsumedRecord();
	}

	/**
	 * Returns the blocker reason.
	 *
	 * @return blocker reason or null
	 */
	public String getBlockerReason()
	{
		return blockerReason;
	}

	/**
	 * Returns the first compatibility fallback route kind identifier.
	 *
	 * @return route kind identifier or null
	 */
	public String getFirstCompatibilityFallbackRouteKindId()
	{
		return consumptionIndex.getFirstCompatibilityFallbackRouteKindId();
	}

	/**
	 * Returns the first compatibility fallback route reason.
	 *
	 * @return route reason or null
	 */
	public String getFirstCompatibilityFallbackRouteReason()
	{
		return consumptionIndex.getFirstCompatibilityFallbackRouteReason();
	}

	private static List<BackendUseItem> createBackendUseItems(
		XL16UAstOwnedBackendWriterConsumptionIndex consumptionIndex)
	{
		// Sized to the consumed-record count. The list stays empty when the index is not ready, so
		// a plan is never partly built.
		ArrayList<BackendUseItem> items =
			new ArrayList<BackendUseItem>(consumptionIndex.getConsumedRecordCount());
		if (!consumptionIndex.readyForBackendUse())
		{
			return items;
		}

		int index = 0;
		// Items are built from the consumption result's records in their order, not from the index
		// buckets. Their count is later compared with the index's consumed-record count.
		for (XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord record
			: consumptionIndex.getConsumptionResult().getConsumedRecords())
		{
			items.add(BackendUseItem.fromConsumedRecord(record, index++));
		}
		return items;
	}

	private static String determineBlockerReason(
		XL16UAstOwnedBackendWriterConsumptionIndex consumptionIndex,
		List<BackendUseItem> backendUseItems)
	{
		// An index-level blocker takes priority. The generic message is used only when no reason
		// is given.
		if (!consumptionIndex.readyForBackendUse())
		{
			String blocker = consumptionIndex.getBlockerReason();
			return blocker != null
				? blocker
				: "AST-owned backend writer consumption index is not ready";
		}
		// Reports a mismatch between the number of items and the number of consumed records.
		if (backendUseItems.size() != consumptionIndex.getConsumedRecordCount())
		{
			return "AST-owned backend writer use plan did not plan every consumed record";
		}
		// A ready index with zero records still blocks the plan, with its own message.
		return backendUseItems.isEmpty()
			? "AST-owned backend writer use plan has no items"
			: null;
	}

	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof XL16UAstOwnedBackendWriterUsePlan))
		{
			return false;
		}

		XL16UAstOwnedBackendWriterUsePlan other =
			(XL16UAstOwnedBackendWriterUsePlan) object;
		return Objects.equals(consumptionIndex, other.consumptionIndex)
			&& backendUseItems.equals(other.backendUseItems)
			&& Objects.equals(blockerReason, other.blockerReason);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(consumptionIndex, backendUseItems, blockerReason);
	}

	/**
	 * One backend-use item.
	 */
	public static final class BackendUseItem
	{
		/** Consumed record source. */
		private final XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord consumedRecord;

		/** Deterministic backend-use item identifier. */
		private final String backendUseItemId;

		private static BackendUseItem fromConsumedRecord(
			XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord consumedRecord,
			int index)
		{
			return new BackendUseItem(consumedRecord, index);
		}

		private BackendUseItem(
			XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord consumedRecord,
			int index)
		{
			this.consumedRecord = XL16UContracts.requireNotNull(consumedRecord, "consumedRecord");
			// For example, consumed record "c" at position 0 gives "c#backend-use-item#0". The
			// position is part of the identifier, so it also affects equality.
			this.backendUseItemId = consumedRecord.getConsumedRecordId()
				+ "#backend-use-item#" + index;
		}

		/**
		 * Returns the consumed record source.
		 *
		 * @return consumed record
		 */
		public XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord getConsumedRecord()
		{
			return consumedRecord;
		}

		/**
		 * Returns the commit kind.
		 *
		 * @return commit kind
		 */
		public XL16UAstOwnedBackendWriterCommitPlan.CommitKind getCommitKind()
		{
			return consumedRecord.getCommitKind();
		}

		/**
		 * Returns the target.
		 *
		 * @return target
		 */
		public XL16UAstOwnedBackendExecutableActionTargetSchedule.Target getTarget()
		{
			return consumedRecord.getTarget();
		}

		/**
		 * Returns the source identifier.
		 *
		 * @return source identifier
		 */
		public String getSourceId()
		{
			return consumedRecord.getSourceId();
		}

		/**
		 * Returns the source text.
		 *
		 * @return source text
		 */
		public String getSourceText()
		{
			return consumedRecord.getSourceText();
		}

		/**
		 * Returns the deterministic backend-use item identifier.
		 *
		 * @return backend-use item identifier
		 */
		public String getBackendUseItemId()
		{
			return backendUseItemId;
		}

		@Override
		public boolean equals(Object object)
		{
			if (this == object)
			{
				return true;
			}
			if (!(object instanceof BackendUseItem))
			{
				return false;
			}

			BackendUseItem other = (BackendUseItem) object;
			return Objects.equals(consumedRecord, other.consumedRecord)
				&& Objects.equals(backendUseItemId, other.backendUseItemId);
		}

		@Override
		public int hashCode()
		{
			return Objects.hash(consumedRecord, backendUseItemId);
		}
	}
}
