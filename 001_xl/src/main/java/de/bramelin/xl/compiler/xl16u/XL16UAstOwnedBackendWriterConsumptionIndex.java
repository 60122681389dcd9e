/*
 * Groups the consumed writer records of a consumption result by commit kind and by target into two
 * read-only enum-keyed maps. Backend code can then fetch the records for one kind or target
 * without scanning every record. Within each bucket, records keep their order from the consumption
 * result. The blocker reason depends only on the consumption result's readiness and record count.
 * readyForBackendUse also checks that each map holds all consumed records in total.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class XL16UAstOwnedBackendWriterConsumptionIndex
{
	public static XL16UAstOwnedBackendWriterConsumptionIndex fromConsumptionResult(
		XL16UAstOwnedBackendWriterConsumptionResult consumptionResult)
	{
		return new XL16UAstOwnedBackendWriterConsumptionIndex(consumptionResult);
	}

	private final XL16UAstOwnedBackendWriterConsumptionResult consumptionResult;
	/**
	 * Holds only keys that have at least one record; lookups for absent keys go through
	 * getRecords, which returns an empty list.
	 */
	private final Map<XL16UAstOwnedBackendWriterCommitPlan.CommitKind,
		List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>> recordsByCommitKind;
	private final Map<XL16UAstOwnedBackendExecutableActionTargetSchedule.Target,
		List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>> recordsByTarget;
	private final String blockerReason;

	private XL16UAstOwnedBackendWriterConsumptionIndex(
		XL16UAstOwnedBackendWriterConsumptionResult consumptionResult)
	{
		this.consumptionResult = XL16UContracts.requireNotNull(consumptionResult, "consumptionResult");
		this.recordsByCommitKind = createCommitKindIndex(consumptionResult);
		this.recordsByTarget = createTargetIndex(consumptionResult);
		// Computed from the consumption result alone, not from the two maps built above.
		this.blockerReason = determineBlockerReason(consumptionResult);
	}

	public XL16UAstOwnedBackendWriterConsumptionResult getConsumptionResult()
	{
		return consumptionResult;
	}

	public int getConsumedRecordCount()
	{
		return consumptionResult.getConsumedRecordCount();
	}

	public boolean hasConsumedRecords()
	{
		return consumptionResult.hasConsumedRecords();
	}

	public XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord getFirstConsumedRecord()
	{
		return consumptionResult.getFirstConsumedRecord();
	}

	public List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord> getConsumedRecords(
		XL16UAstOwnedBackendWriterCommitPlan.CommitKind commitKind)
	{
		// A null key is rejected here; a kind with no records returns an empty, unmodifiable list
		// rather than null.
		return getRecords(recordsByCommitKind, XL16UContracts.requireNotNull(commitKind, "commitKind"));
	}

	public List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord> getConsumedRecords(
		XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target)
	{
		return getRecords(recordsByTarget, XL16UContracts.requireNotNull(target, "target"));
	}

	public XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord getFirstConsumedRecord(
		XL16UAstOwnedBackendWriterCommitPlan.CommitKind commitKind)
	{
		List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord> records
			= getConsumedRecords(commitKind);
		// Null when no record has this kind.
		return records.isEmpty() ? null : records.get(0);
	}

	public XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord getFirstConsumedRecord(
		XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target)
	{
		List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord> records
			= getConsumedRecords(target);
		return records.isEmpty() ? null : records.get(0);
	}

	public boolean indexedEveryConsumedRecord()
	{
		// Each record lands in exactly one bucket per map, so both totals should equal the record
		// count. For example, records with kinds A, A and B fill buckets of sizes 2 and 1, giving
		// a total of 3.
		return consumptionResult.hasConsumedRecords()
			&& totalRecordCount(recordsByCommitKind) == getConsumedRecordCount()
			&& totalRecordCount(recordsByTarget) == getConsumedRecordCount();
	}

	public boolean readyForBackendUse()
	{
		return blockerReason == null && indexedEveryConsumedRecord();
	}

	public String getBlockerReason()
	{
		return blockerReason;
	}

	public String getFirstCompatibilityFallbackRouteKindId()
	{
		return consumptionResult.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getFirstCompatibilityFallbackRouteReason()
	{
		return consumptionResult.getFirstCompatibilityFallbackRouteReason();
	}

	private static Map<XL16UAstOwnedBackendWriterCommitPlan.CommitKind,
		List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>> createCommitKindIndex(
		XL16UAstOwnedBackendWriterConsumptionResult consumptionResult)
	{
		// EnumMap keeps its keys in enum declaration order and throws NullPointerException on a
		// null key, so a record without a kind fails construction.
		EnumMap<XL16UAstOwnedBackendWriterCommitPlan.CommitKind,
			List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>> index
			= new EnumMap<XL16UAstOwnedBackendWriterCommitPlan.CommitKind,
				List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>>(
					XL16UAstOwnedBackendWriterCommitPlan.CommitKind.class);
		for (XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord record :
			consumptionResult.getConsumedRecords())
		{
			addRecord(index, record.getCommitKind(), record);
		}
		return freezeIndex(index);
	}

	private static Map<XL16UAstOwnedBackendExecutableActionTargetSchedule.Target,
		List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>> createTargetIndex(
		XL16UAstOwnedBackendWriterConsumptionResult consumptionResult)
	{
		EnumMap<XL16UAstOwnedBackendExecutableActionTargetSchedule.Target,
			List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>> index
			= new EnumMap<XL16UAstOwnedBackendExecutableActionTargetSchedule.Target,
				List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>>(
					XL16UAstOwnedBackendExecutableActionTargetSchedule.Target.class);
		for (XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord record :
			consumptionResult.getConsumedRecords())
		{
			addRecord(index, record.getTarget(), record);
		}
		return freezeIndex(index);
	}

	private static <K> void addRecord(
		Map<K, List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>> index,
		K key,
		XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord record)
	{
		// A bucket is created on first use, which is why only keys that occur appear in the map.
		List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord> records = index.get(key);
		if (records == null)
		{
			records = new ArrayList<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>();
			index.put(key, records);
		}
		records.add(record);
	}

	private static <K> Map<K, List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>> freezeIndex(
		Map<K, List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>> index)
	{
		for (Map.Entry<K, List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>> entry
			: index.entrySet())
		{
			// Each bucket is replaced by an unmodifiable copy. setValue is allowed here because
			// only values change, not keys.
			entry.setValue(Collections.unmodifiableList(
				new ArrayList<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>(entry.getValue())));
		}
		// Wrapping the map as well keeps callers from adding or removing keys.
		return Collections.unmodifiableMap(index);
	}

	private static <K> List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord> getRecords(
		Map<K, List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>> index,
		K key)
	{
		List<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord> records = index.get(key);
		// A missing key yields the shared empty list, so callers never receive null.
		return records == null
			? Collections.<XL16UAstOwnedBackendWriterConsumptionResult.ConsumedWriterRecord>emptyList()
			: records;
	}

	/**
	 * Sums the bucket sizes; an empty map gives 0.
	 */
	private static int totalRecordCount(Map<?, ? extends List<?>> index)
	{
		int count = 0;
		for (List<?> records : index.values())
		{
			count += records.size();
		}
		return count;
	}

	private static String determineBlockerReason(
		XL16UAstOwnedBackendWriterConsumptionResult consumptionResult)
	{
		// The consumption result's blocker takes precedence; the generic message is used only when
		// it gives none.
		if (!consumptionResult.readyForBackendUse())
		{
			String blocker = consumptionResult.getBlockerReason();
			return blocker != null ? blocker : "AST-owned backend writer consumption is not ready";
		}
		// A ready consumption result with no records still blocks the index.
		return consumptionResult.hasConsumedRecords()
			? null
			: "AST-owned backend writer consumption index has no records";
	}

	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof XL16UAstOwnedBackendWriterConsumptionIndex))
		{
			return false;
		}
		XL16UAstOwnedBackendWriterConsumptionIndex other
			= (XL16UAstOwnedBackendWriterConsumptionIndex) object;
		return Objects.equals(consumptionResult, other.consumptionResult)
			&& recordsByCommitKind.equals(other.recordsByCommitKind)
			&& recordsByTarget.equals(other.recordsByTarget)
			&& Objects.equals(blockerReason, other.blockerReason);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(consumptionResult, recordsByCommitKind, recordsByTarget, blockerReason);
	}
}
