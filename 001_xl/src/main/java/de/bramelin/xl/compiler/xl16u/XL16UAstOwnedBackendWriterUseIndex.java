package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Deterministic lookup index for a committed backend-writer use result.
 */
final class XL16UAstOwnedBackendWriterUseIndex
{
	/** Used result owned by this index. */
	private final XL16UAstOwnedBackendWriterUseResult useResult;

	/** Used records grouped by commit kind. */
	private final Map<XL16UAstOwnedBackendWriterCommitPlan.CommitKind, List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>> recordsByCommitKind;

	/** Used records grouped by target. */
	private final Map<XL16UAstOwnedBackendExecutableActionTargetSchedule.Target, List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>> recordsByTarget;

	/** Reason this index is not ready, or null. */
	private final String blockerReason;

	/**
	 * Creates indexes from committed backend-writer use results.
	 *
	 * @param useResult result to index
	 * @return use index
	 */
	public static XL16UAstOwnedBackendWriterUseIndex fromUseResult(
		XL16UAstOwnedBackendWriterUseResult useResult)
	{
		return new XL16UAstOwnedBackendWriterUseIndex(useResult);
	}

	private XL16UAstOwnedBackendWriterUseIndex(
		XL16UAstOwnedBackendWriterUseResult useResult)
	{
		this.useResult = XL16UContracts.requireNotNull(useResult, "useResult");
		// Each record goes into exactly one bucket per map. A record whose commit kind or target
		// is null makes EnumMap.put throw NullPointerException, so construction fails.
		this.recordsByCommitKind = createCommitKindIndex(useResult);
		this.recordsByTarget = createTargetIndex(useResult);
		// The blocker depends only on the use result. Coverage of the two maps is checked
		// separately in readyForBackendUse.
		this.blockerReason = determineBlockerReason(useResult);
	}

	/**
	 * Returns the used result.
	 *
	 * @return used result
	 */
	public XL16UAstOwnedBackendWriterUseResult getUseResult()
	{
		return useResult;
	}

	/**
	 * Returns the number of indexed used records.
	 *
	 * @return indexed used-record count
	 */
	public int getUsedRecordCount()
	{
		return useResult.getUsedRecordCount();
	}

	/**
	 * Returns whether records are indexed.
	 *
	 * @return true if records are indexed
	 */
	public boolean hasUsedRecords()
	{
		return useResult.hasUsedRecords();
	}

	/**
	 * Returns the first used record.
	 *
	 * @return first used record or null
	 */
	public XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord getFirstUsedRecord()
	{
		return useResult.getFirstUsedRecord();
	}

	/**
	 * Returns used records for a commit kind.
	 *
	 * @param commitKind commit kind
	 * @return read-only records
	 */
	public List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord> getUsedRecords(
		XL16UAstOwnedBackendWriterCommitPlan.CommitKind commitKind)
	{
		// The null check runs before the lookup, so a null key fails early and does not just
		// return an empty list.
		return getRecords(
			recordsByCommitKind,
			XL16UContracts.requireNotNull(commitKind, "commitKind"));
	}

	/**
	 * Returns used records for a target.
	 *
	 * @param target target
	 * @return read-only records
	 */
	public List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord> getUsedRecords(
		XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target)
	{
		return getRecords(
			recordsByTarget,
			XL16UContracts.requireNotNull(target, "target"));
	}

	/**
	 * Returns the first indexed used record for a commit kind.
	 *
	 * @param commitKind commit kind
	 * @return first record or null
	 */
	public XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord getFirstUsedRecord(
		XL16UAstOwnedBackendWriterCommitPlan.CommitKind commitKind)
	{
		List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord> records =
			getUsedRecords(commitKind);
		return records.isEmpty() ? null : records.get(0);
	}

	/**
	 * Returns the first indexed used record for a target.
	 *
	 * @param target target
	 * @return first record or null
	 */
	public XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord getFirstUsedRecord(
		XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target)
	{
		List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord> records =
			getUsedRecords(target);
		return records.isEmpty() ? null : records.get(0);
	}

	/**
	 * Returns whether every used result record is present in commit-kind and
	 * target indexes.
	 *
	 * @return true if indexes cover every used record
	 */
	public boolean indexedEveryUsedRecord()
	{
		// Returns false when there are no used records. Otherwise both maps must together hold
		// exactly the used-record count.
		return useResult.hasUsedRecords()
			&& totalRecordCount(recordsByCommitKind) == getUsedRecordCount()
			&& totalRecordCount(recordsByTarget) == getUsedRecordCount();
	}

	/**
	 * Returns whether this index is ready for backend use.
	 *
	 * @return true if no blocker is present
	 */
	public boolean readyForBackendUse()
	{
		return blockerReason == null && indexedEveryUsedRecord();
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
		return useResult.getFirstCompatibilityFallbackRouteKindId();
	}

	/**
	 * Returns the first compatibility fallback route reason.
	 *
	 * @return route reason or null
	 */
	public String getFirstCompatibilityFallbackRouteReason()
	{
		return useResult.getFirstCompatibilityFallbackRouteReason();
	}

	private static Map<XL16UAstOwnedBackendWriterCommitPlan.CommitKind, List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>> createCommitKindIndex(
		XL16UAstOwnedBackendWriterUseResult useResult)
	{
		// EnumMap iterates keys in enum declaration order, so the maps, their equality and their
		// hash codes do not depend on insertion order. Each bucket keeps use-result order.
		EnumMap<XL16UAstOwnedBackendWriterCommitPlan.CommitKind,
			List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>> index =
				new EnumMap<XL16UAstOwnedBackendWriterCommitPlan.CommitKind,
					List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>>(
						XL16UAstOwnedBackendWriterCommitPlan.CommitKind.class);
		for (XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord record
			: useResult.getUsedRecords())
		{
			addRecord(index, record.getCommitKind(), record);
		}
		return freezeIndex(index);
	}

	private static Map<XL16UAstOwnedBackendExecutableActionTargetSchedule.Target, List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>> createTargetIndex(
		XL16UAstOwnedBackendWriterUseResult useResult)
	{
		EnumMap<XL16UAstOwnedBackendExecutableActionTargetSchedule.Target,
			List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>> index =
				new EnumMap<XL16UAstOwnedBackendExecutableActionTargetSchedule.Target,
					List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>>(
						XL16UAstOwnedBackendExecutableActionTargetSchedule.Target.class);
		for (XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord record
			: useResult.getUsedRecords())
		{
			addRecord(index, record.getTarget(), record);
		}
		return freezeIndex(index);
	}

	/**
	 * Buckets are created only when needed, so keys with no records stay absent from the map.
	 */
	private static <K> void addRecord(
		Map<K, List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>> index,
		K key,
		XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord record)
	{
		List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord> records = index.get(key);
		if (records == null)
		{
			records = new ArrayList<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>();
			index.put(key, records);
		}
		records.add(record);
	}

	private static <K> Map<K, List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>> freezeIndex(
		Map<K, List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>> index)
	{
		for (Map.Entry<K, List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>> entry
			: index.entrySet())
		{
			// Each bucket is copied and made read-only, so callers never get the mutable list used
			// while building. Replacing values through the entry is allowed during iteration
			// because no keys are added or removed.
			entry.setValue(Collections.unmodifiableList(
				new ArrayList<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>(
					entry.getValue())));
		}
		// The map itself is also read-only after construction.
		return Collections.unmodifiableMap(index);
	}

	private static <K> List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord> getRecords(
		Map<K, List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>> index,
		K key)
	{
		List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord> records = index.get(key);
		// An absent key gives an immutable empty list, so callers never receive null.
		return records == null
			? Collections.<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord>emptyList()
			: records;
	}

	/**
	 * Adds up the bucket sizes. For example, buckets of 2 and 3 give 5, which must equal the
	 * used-record count.
	 */
	private static int totalRecordCount(
		Map<?, ? extends List<?>> index)
	{
		int count = 0;
		for (List<?> records : index.values())
		{
			count += records.size();
		}
		return count;
	}

	private static String determineBlockerReason(
		XL16UAstOwnedBackendWriterUseResult useResult)
	{
		// A use-result blocker takes priority. The generic message is used only when the result is
		// not ready but gives no reason.
		if (!useResult.readyForBackendUse())
		{
			String blocker = useResult.getBlockerReason();
			return blocker != null
				? blocker
				: "AST-owned backend writer use result is not ready";
		}
		// A ready use result with no records still blocks this index.
		return useResult.hasUsedRecords()
			? null
			: "AST-owned backend writer use index has no records";
	}

	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof XL16UAstOwnedBackendWriterUseIndex))
		{
			return false;
		}

		XL16UAstOwnedBackendWriterUseIndex other =
			(XL16UAstOwnedBackendWriterUseIndex) object;
		return Objects.equals(useResult, other.useResult)
			&& recordsByCommitKind.equals(other.recordsByCommitKind)
			&& recordsByTarget.equals(other.recordsByTarget)
			&& Objects.equals(blockerReason, other.blockerReason);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(
			useResult,
			recordsByCommitKind,
			recordsByTarget,
			blockerReason);
	}
}
