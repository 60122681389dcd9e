/*
 * Static helpers shared by tail-record classes: they count records by operation, take unmodifiable
 * snapshots, and copy or map source records only when a readiness flag is set. Records join the
 * counting by implementing the nested OperationRecord interface.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Small operation-record helpers for commitAppState tail records.
 */
final class XL16UCommitAppStateTailOperationRecords {

	private XL16UCommitAppStateTailOperationRecords() {
		// Utility class.
	}

	/**
	 * A null operation fails before the loop, even when records is empty. Matching uses ==.
	 */
	static int countOperation(List<? extends OperationRecord> records,
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
					.Operation operation) {
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
				required = XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (OperationRecord record : records) {
			if (record.getOperation() == required) {
				count++;
			}
		}
		return count;
	}

	static boolean hasOperation(List<? extends OperationRecord> records,
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
					.Operation operation) {
		return countOperation(records, operation) > 0;
	}

	static boolean hasRecords(List<?> records) {
		return !records.isEmpty();
	}

	/**
	 * The target is cleared first, so it ends up empty when ready is false; it must be a mutable
	 * list.
	 */
	static <T> void replaceWithReadyRecords(List<T> target, boolean ready,
			List<T> source) {
		target.clear();
		if (ready) {
			target.addAll(source);
		}
	}

	/**
	 * Copies before wrapping, so later changes to records do not show in the snapshot.
	 */
	static <T> List<T> immutableSnapshot(List<T> records) {
		return Collections.unmodifiableList(new ArrayList<T>(records));
	}

	/**
	 * When not ready, this returns an empty unmodifiable list without ever calling the mapper.
	 */
	static <S, T> List<T> mapReadyRecords(boolean ready, List<S> sources,
			RecordMapper<S, T> mapper) {
		ArrayList<T> mapped = new ArrayList<T>();
		if (ready) {
			for (S source : sources) {
				mapped.add(mapper.map(source));
			}
		}
		return immutableSnapshot(mapped);
	}

	static boolean countMatches(int actual, int expected) {
		return actual == expected;
	}

	/**
	 * Fallback is needed when upstream demands it or readiness fails.
	 */
	static boolean requiresFallback(boolean upstreamRequiresFallback, boolean ready) {
		return upstreamRequiresFallback || !ready;
	}

	interface OperationRecord {
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
				getOperation();
	}

	interface RecordMapper<S, T> {
		T map(S source);
	}
}
