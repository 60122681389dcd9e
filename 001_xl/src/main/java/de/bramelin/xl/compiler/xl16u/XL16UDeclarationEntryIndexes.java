/*
 * Static helpers that filter, index, look up and summarize lists of declaration entries of any
 * type E. They read each entry only through small accessor interfaces that the caller supplies.
 * Callers build an index once with bySymbol, byIntValue or byRange and then query it through the
 * matching lookup methods. The scanning methods (precedingEntry, accumulatedValueBefore) walk the
 * list in order and stop at the first entry past the offset, so they expect entries sorted by
 * offset. summarize and summarizeLayout fold a list into SummaryData or LayoutData, using -1 to
 * mean no range, and offset checks raise IllegalArgumentException messages built from
 * caller-supplied names.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class XL16UDeclarationEntryIndexes {
	/**
	 * The Entry* interfaces let one set of helpers serve any entry type without a shared base
	 * class; each call site passes only the accessor its query needs.
	 */
	interface EntryPredicate<E> {
		boolean matches(E entry);
	}

	interface EntrySymbol<E> {
		String getSymbolName(E entry);
	}

	interface EntryIntValue<E> {
		int getValue(E entry);
	}

	interface EntryValue<E, V> {
		V getValue(E entry);
	}

	/**
	 * Start and end together form the index key built by byRange through rangeKey, so two entries
	 * with equal bounds collide on one key.
	 */
	interface EntryRange<E> {
		int getStart(E entry);

		int getEnd(E entry);
	}

	/**
	 * The caller decides what containment means, including whether the end is inclusive;
	 * containingEntry just returns the first entry this accepts.
	 */
	interface EntryOffsetMatch<E> {
		boolean matches(E entry, int offset);
	}

	interface EntryRangeMatch<E> {
		boolean matches(E entry, int start, int end);
	}

	interface EntryRangeContains<E> {
		boolean contains(E entry, int start, int end);
	}

	interface EntryMapper<E, R> {
		R map(E entry);
	}

	/**
	 * summarize reads every method for each entry, and may call getSourceStart and getSourceEnd
	 * twice per entry, so implementations should return stable values without side effects.
	 */
	interface EntrySummary<E> {
		boolean isPlainRangeDeclaration(E entry);

		boolean isPhysicalDeclaration(E entry);

		boolean hasPhysicalContract(E entry);

		boolean hasRangeContract(E entry);

		int getSourceLength(E entry);

		int getCompatibilityLength(E entry);

		int getLengthDelta(E entry);

		int getSourceStart(E entry);

		int getSourceEnd(E entry);

		String getSymbolName(E entry);
	}

	/**
	 * summarizeLayout calls each getter exactly once per entry and keeps the source and
	 * compatibility extents separate.
	 */
	interface EntryLayoutSummary<E> {
		int getSourceStart(E entry);

		int getSourceEnd(E entry);

		int getSourceLength(E entry);

		int getCompatibilityStart(E entry);

		int getCompatibilityEnd(E entry);

		int getCompatibilityLength(E entry);
	}

	/**
	 * Result of summarize: counts and totals over all entries, plus the smallest start and largest
	 * end, both -1 when the list was empty.
	 */
	static final class SummaryData {
		final int plainRangeDeclarationCount;
		final int physicalDeclarationCount;
		final int physicalContractCount;
		final int rangeContractCount;
		final int totalSourceLength;
		final int totalCompatibilityLength;
		final int totalLengthDelta;
		final int sourceStart;
		final int sourceEnd;
		/**
		 * Names appear in entry order with duplicates kept; entries with a null name add nothing.
		 */
		final List<String> symbolNames;

		private SummaryData(int plainRangeDeclarationCount, int physicalDeclarationCount, int physicalContractCount,
				int rangeContractCount, int totalSourceLength, int totalCompatibilityLength,
				int totalLengthDelta, int sourceStart, int sourceEnd, List<String> symbolNames) {
			this.plainRangeDeclarationCount = plainRangeDeclarationCount;
			this.physicalDeclarationCount = physicalDeclarationCount;
			this.physicalContractCount = physicalContractCount;
			this.rangeContractCount = rangeContractCount;
			this.totalSourceLength = totalSourceLength;
			this.totalCompatibilityLength = totalCompatibilityLength;
			this.totalLengthDelta = totalLengthDelta;
			this.sourceStart = sourceStart;
			this.sourceEnd = sourceEnd;
			// The list is copied before wrapping, so later changes to the caller's list do not
			// show through this summary.
			this.symbolNames = Collections.unmodifiableList(new ArrayList<String>(symbolNames));
		}

		/**
		 * Presence is judged by sourceStart >= 0, so a summary of an empty list, where start stays
		 * -1, yields the absent form of the optional range.
		 */
		XL16UOffsetRange sourceRange() {
			return XL16UOffsetRange.optional(sourceStart >= 0, sourceStart, sourceEnd);
		}
	}

	/**
	 * Result of summarizeLayout: the outer bounds of the source and compatibility extents plus the
	 * summed lengths, with -1 bounds when there were no entries.
	 */
	static final class LayoutData {
		final int sourceStart;
		final int sourceEnd;
		final int totalSourceLength;
		final int totalCompatibilityLength;
		final int compatibilityStart;
		final int compatibilityEnd;

		private LayoutData(int sourceStart, int sourceEnd, int totalSourceLength,
				int totalCompatibilityLength, int compatibilityStart, int compatibilityEnd) {
			this.sourceStart = sourceStart;
			this.sourceEnd = sourceEnd;
			this.totalSourceLength = totalSourceLength;
			this.totalCompatibilityLength = totalCompatibilityLength;
			this.compatibilityStart = compatibilityStart;
			this.compatibilityEnd = compatibilityEnd;
		}

		/**
		 * As with sourceRange, a negative compatibilityStart marks the extent as not present.
		 */
		XL16UOffsetRange compatibilityRange() {
			return XL16UOffsetRange.optional(compatibilityStart >= 0, compatibilityStart, compatibilityEnd);
		}

		XL16UOffsetRange sourceRange() {
			return XL16UOffsetRange.optional(sourceStart >= 0, sourceStart, sourceEnd);
		}
	}

	/**
	 * Private constructor, because the class only holds static helpers.
	 */
	private XL16UDeclarationEntryIndexes() {
	}

	/**
	 * Keeps the original order; when nothing matches the result is an empty unmodifiable list.
	 */
	static <E> List<E> filteredEntries(List<E> entries, EntryPredicate<E> predicate) {
		ArrayList<E> matching = new ArrayList<E>();
		for (E entry : entries) {
			if (predicate.matches(entry)) {
				matching.add(entry);
			}
		}
		return immutableList(matching);
	}

	/**
	 * A null expectedValue matches only entries whose value is null; otherwise
	 * expectedValue.equals decides, so a null entry value never matches a non-null expectation.
	 */
	static <E, V> List<E> entriesWithValue(List<E> entries, EntryValue<E, V> value, V expectedValue) {
		ArrayList<E> matching = new ArrayList<E>();
		for (E entry : entries) {
			if (sameValue(value.getValue(entry), expectedValue)) {
				matching.add(entry);
			}
		}
		return immutableList(matching);
	}

	/**
	 * Produces exactly one result per input in the same order, keeping null results from the
	 * mapper.
	 */
	static <E, R> List<R> mappedEntries(List<E> entries, EntryMapper<E, R> mapper) {
		ArrayList<R> mapped = new ArrayList<R>();
		for (E entry : entries) {
			mapped.add(mapper.map(entry));
		}
		return immutableList(mapped);
	}

	static boolean hasAny(List<?> entries) {
		return !entries.isEmpty();
	}

	static int count(List<?> entries) {
		return entries.size();
	}

	/**
	 * Only strictly positive counts qualify, so zero and negative counts both read as none.
	 */
	static boolean hasCount(int count) {
		return count > 0;
	}

	static boolean changesLength(int lengthDelta) {
		return lengthDelta != 0;
	}

	/**
	 * Shifts an offset by a signed delta; for example offset 10 with delta 3 gives 13.
	 */
	private static int projectOffset(int offset, int lengthDelta) {
		return offset + lengthDelta;
	}

	/**
	 * Start and end take separate deltas because entries lying between the two offsets shift the
	 * end but not the start.
	 */
	private static XL16UOffsetRange projectRange(int start, int end, int startDelta, int endDelta) {
		return XL16UOffsetRange.of(projectOffset(start, startDelta), projectOffset(end, endDelta));
	}

	static XL16UOffsetRange range(int start, int end) {
		return XL16UOffsetRange.of(start, end);
	}

	static XL16UOffsetRange optionalRange(boolean present, int start, int end) {
		return XL16UOffsetRange.optional(present, start, end);
	}

	/**
	 * Covers the whole text from 0 to its length, so "abc" gives start 0 and length 3; the .start
	 * and .length suffixes name the parts in error messages.
	 */
	static XL16UOffsetRange sourceRange(String sourceText, String sourceName) {
		XL16UContracts.requireNotNull(sourceText, sourceName);
		return XL16UOffsetRange.forLength(0, sourceText.length(), sourceName + ".start", sourceName + ".length");
	}

	/**
	 * The offset is validated before the range is consulted, so a negative offset throws instead
	 * of returning false.
	 */
	static boolean containsOffset(XL16UOffsetRange range, int offset, String offsetName) {
		XL16UContracts.requireNotNull(range, "range");
		validateOffset(offset, offsetName);
		return range.containsOffset(offset);
	}

	/**
	 * The bounds are validated and built into a range before the containment check, so a reversed
	 * pair throws rather than answering.
	 */
	static boolean containsRange(XL16UOffsetRange outer, int start, int end,
			String startName, String endName) {
		XL16UContracts.requireNotNull(outer, "outer");
		validateRange(start, end, startName, endName);
		return outer.contains(range(start, end));
	}

	static boolean containsRange(XL16UOffsetRange outer, XL16UOffsetRange inner, String innerName) {
		XL16UContracts.requireNotNull(outer, "outer");
		XL16UContracts.requireNotNull(inner, innerName);
		return outer.contains(inner);
	}

	static boolean intersectsRange(XL16UOffsetRange range, int start, int end,
			String startName, String endName) {
		XL16UContracts.requireNotNull(range, "range");
		validateRange(start, end, startName, endName);
		return range.intersects(range(start, end));
	}

	static boolean intersectsRange(XL16UOffsetRange range, XL16UOffsetRange other, String otherName) {
		XL16UContracts.requireNotNull(range, "range");
		XL16UContracts.requireNotNull(other, otherName);
		return range.intersects(other);
	}

	/**
	 * Exactness relies on XL16UOffsetRange.equals comparing against a range rebuilt from the
	 * validated bounds.
	 */
	static boolean hasExactRange(XL16UOffsetRange range, int start, int end,
			String startName, String endName) {
		XL16UContracts.requireNotNull(range, "range");
		validateRange(start, end, startName, endName);
		return range.equals(range(start, end));
	}

	static boolean hasExactRange(XL16UOffsetRange range, XL16UOffsetRange expected,
			String expectedName) {
		XL16UContracts.requireNotNull(range, "range");
		XL16UContracts.requireNotNull(expected, expectedName);
		return range.equals(expected);
	}

	/**
	 * Only the name is checked; the lookup is a linear scan of the list.
	 */
	static boolean containsSymbol(List<String> symbolNames, String symbolName) {
		XL16UContracts.requireNotNull(symbolName, "symbolName");
		return symbolNames.contains(symbolName);
	}

	/**
	 * Entries with a null name are skipped and duplicate names are kept in entry order.
	 */
	static <E> List<String> symbolNames(List<E> entries, EntrySymbol<E> symbol) {
		ArrayList<String> symbolNames = new ArrayList<String>();
		for (E entry : entries) {
			String symbolName = symbol.getSymbolName(entry);
			if (isPresent(symbolName)) {
				symbolNames.add(symbolName);
			}
		}
		return immutableList(symbolNames);
	}

	/**
	 * Groups entries by name, with keys in order of first appearance and each group in list order;
	 * entries a(x), b(y), c(x) give {x:[a,c], y:[b]}. Null names are dropped.
	 */
	static <E> Map<String, List<E>> bySymbol(List<E> entries, EntrySymbol<E> symbol) {
		LinkedHashMap<String, ArrayList<E>> mutable = new LinkedHashMap<String, ArrayList<E>>();
		for (E entry : entries) {
			String symbolName = symbol.getSymbolName(entry);
			if (isPresent(symbolName)) {
				ArrayList<E> matching = mutable.get(symbolName);
				if (!isPresent(matching)) {
					matching = new ArrayList<E>();
					mutable.put(symbolName, matching);
				}
				matching.add(entry);
			}
		}
		// A second map is built so that each group list is handed out unmodifiable, together with
		// the unmodifiable outer map.
		LinkedHashMap<String, List<E>> immutable = new LinkedHashMap<String, List<E>>();
		for (Map.Entry<String, ArrayList<E>> entry : mutable.entrySet()) {
			immutable.put(entry.getKey(), immutableList(entry.getValue()));
		}
		return Collections.unmodifiableMap(new LinkedHashMap<String, List<E>>(immutable));
	}

	/**
	 * Keeps every key and its order, and maps each group with mappedEntries.
	 */
	static <E, R> Map<String, List<R>> mapBySymbol(Map<String, List<E>> entriesBySymbol,
			EntryMapper<E, R> mapper) {
		LinkedHashMap<String, List<R>> mapped = new LinkedHashMap<String, List<R>>();
		for (Map.Entry<String, List<E>> entry : entriesBySymbol.entrySet()) {
			mapped.put(entry.getKey(), mappedEntries(entry.getValue(), mapper));
		}
		return Collections.unmodifiableMap(new LinkedHashMap<String, List<R>>(mapped));
	}

	/**
	 * An unknown symbol yields an empty list, never null; a known one returns the stored list
	 * itself without copying.
	 */
	static <E> List<E> entriesForSymbol(Map<String, List<E>> entriesBySymbol, String symbolName) {
		XL16UContracts.requireNotNull(symbolName, "symbolName");
		List<E> matching = entriesBySymbol.get(symbolName);
		if (!isPresent(matching)) {
			return Collections.emptyList();
		}
		return matching;
	}

	/**
	 * Returns null both when the symbol is missing and when its group list is empty.
	 */
	static <E> E firstEntryForSymbol(Map<String, List<E>> entriesBySymbol, String symbolName) {
		List<E> matching = entriesForSymbol(entriesBySymbol, symbolName);
		if (matching.isEmpty()) {
			return null;
		}
		return matching.get(0);
	}

	/**
	 * Tests the first entry rather than the key, so a group whose first entry is null reports
	 * false.
	 */
	static <E> boolean hasEntryForSymbol(Map<String, List<E>> entriesBySymbol, String symbolName) {
		return isPresent(firstEntryForSymbol(entriesBySymbol, symbolName));
	}

	/**
	 * The first entry wins on a duplicate value; values 4, 4, 7 index the first and third entries
	 * under keys 4 and 7.
	 */
	static <E> Map<Integer, E> byIntValue(List<E> entries, EntryIntValue<E> value) {
		LinkedHashMap<Integer, E> indexed = new LinkedHashMap<Integer, E>();
		for (E entry : entries) {
			Integer key = Integer.valueOf(value.getValue(entry));
			if (!indexed.containsKey(key)) {
				indexed.put(key, entry);
			}
		}
		return Collections.unmodifiableMap(new LinkedHashMap<Integer, E>(indexed));
	}

	/**
	 * A negative offset throws; an offset with no indexed entry returns null.
	 */
	static <E> E entryAtOffset(Map<Integer, E> entriesByOffset, int offset, String offsetName) {
		validateOffset(offset, offsetName);
		return entriesByOffset.get(Integer.valueOf(offset));
	}

	static <E> boolean hasEntryAtOffset(Map<Integer, E> entriesByOffset, int offset,
			String offsetName) {
		return isPresent(entryAtOffset(entriesByOffset, offset, offsetName));
	}

	/**
	 * Keys come from rangeKey, so bounds 2 and 5 index under "2:5"; on duplicate bounds the first
	 * entry is kept.
	 */
	static <E> Map<String, E> byRange(List<E> entries, EntryRange<E> range) {
		LinkedHashMap<String, E> indexed = new LinkedHashMap<String, E>();
		for (E entry : entries) {
			String key = rangeKey(range.getStart(entry), range.getEnd(entry));
			if (!indexed.containsKey(key)) {
				indexed.put(key, entry);
			}
		}
		return Collections.unmodifiableMap(new LinkedHashMap<String, E>(indexed));
	}

	/**
	 * This form validates the bounds first; the range form below only requires a non-null range
	 * before building the key.
	 */
	static <E> E entryWithExactRange(Map<String, E> entriesByExactRange, int start, int end,
			String startName, String endName) {
		validateRange(start, end, startName, endName);
		return entriesByExactRange.get(rangeKey(start, end));
	}

	static <E> E entryWithExactRange(Map<String, E> entriesByExactRange, XL16UOffsetRange range,
			String rangeName) {
		return entriesByExactRange.get(rangeKey(range, rangeName));
	}

	static <E> boolean hasEntryWithExactRange(Map<String, E> entriesByExactRange, int start,
			int end, String startName, String endName) {
		return isPresent(entryWithExactRange(entriesByExactRange, start, end, startName, endName));
	}

	static <E> boolean hasEntryWithExactRange(Map<String, E> entriesByExactRange,
			XL16UOffsetRange range, String rangeName) {
		return isPresent(entryWithExactRange(entriesByExactRange, range, rangeName));
	}

	/**
	 * Tracks the smallest start and largest end across entries, using -1 as unset, so an empty
	 * list leaves all four bounds at -1 and both totals at 0. A negative value from an entry also
	 * counts as unset and is replaced by the next entry's value.
	 */
	static <E> LayoutData summarizeLayout(List<E> entries, EntryLayoutSummary<E> summary) {
		int sourceStart = -1;
		int sourceEnd = -1;
		int totalSourceLength = 0;
		int totalCompatibilityLength = 0;
		int compatibilityStart = -1;
		int compatibilityEnd = -1;
		for (E entry : entries) {
			int entrySourceStart = summary.getSourceStart(entry);
			int entrySourceEnd = summary.getSourceEnd(entry);
			int entryCompatibilityStart = summary.getCompatibilityStart(entry);
			int entryCompatibilityEnd = summary.getCompatibilityEnd(entry);
			if (sourceStart < 0 || entrySourceStart < sourceStart) {
				sourceStart = entrySourceStart;
			}
			if (sourceEnd < 0 || entrySourceEnd > sourceEnd) {
				sourceEnd = entrySourceEnd;
			}
			if (compatibilityStart < 0 || entryCompatibilityStart < compatibilityStart) {
				compatibilityStart = entryCompatibilityStart;
			}
			if (compatibilityEnd < 0 || entryCompatibilityEnd > compatibilityEnd) {
				compatibilityEnd = entryCompatibilityEnd;
			}
			// Totals add lengths rather than measure the span: source extents 3 to 8 and 10 to 12
			// with lengths 5 and 2 total 7, while the bounds read 3 and 12.
			totalSourceLength += summary.getSourceLength(entry);
			totalCompatibilityLength += summary.getCompatibilityLength(entry);
		}
		return new LayoutData(sourceStart, sourceEnd, totalSourceLength, totalCompatibilityLength,
				compatibilityStart, compatibilityEnd);
	}

	/**
	 * Returns the last entry ending at or before offset and stops at the first entry ending after
	 * it; ends 4, 9, 15 with offset 9 give the second entry, and offset 3 gives null.
	 */
	static <E> E precedingEntry(List<E> entries, int offset, EntryIntValue<E> entryEnd) {
		E preceding = null;
		for (E entry : entries) {
			if (entryEnd.getValue(entry) > offset) {
				break;
			}
			preceding = entry;
		}
		return preceding;
	}

	static <E> E precedingEntry(List<E> entries, int offset, String offsetName,
			EntryIntValue<E> entryEnd) {
		validateOffset(offset, offsetName);
		return precedingEntry(entries, offset, entryEnd);
	}

	static <E> boolean hasPrecedingEntry(List<E> entries, int offset, String offsetName,
			EntryIntValue<E> entryEnd) {
		return isPresent(precedingEntry(entries, offset, offsetName, entryEnd));
	}

	/**
	 * Returns the first entry starting at or after offset, so starts 2, 6, 11 with offset 6 give
	 * the second entry; when none qualifies the result is null.
	 */
	static <E> E followingEntry(List<E> entries, int offset, EntryIntValue<E> entryStart) {
		for (E entry : entries) {
			if (entryStart.getValue(entry) >= offset) {
				return entry;
			}
		}
		return null;
	}

	static <E> E followingEntry(List<E> entries, int offset, String offsetName,
			EntryIntValue<E> entryStart) {
		validateOffset(offset, offsetName);
		return followingEntry(entries, offset, entryStart);
	}

	static <E> boolean hasFollowingEntry(List<E> entries, int offset, String offsetName,
			EntryIntValue<E> entryStart) {
		return isPresent(followingEntry(entries, offset, offsetName, entryStart));
	}

	/**
	 * Sums the values of the leading entries that end at or before offset; ends 4, 9, 15 with
	 * values 2, 3, 5 and offset 10 give 5.
	 */
	static <E> int accumulatedValueBefore(List<E> entries, int offset, EntryIntValue<E> entryEnd,
			EntryIntValue<E> entryValue) {
		int total = 0;
		for (E entry : entries) {
			if (entryEnd.getValue(entry) > offset) {
				break;
			}
			total += entryValue.getValue(entry);
		}
		return total;
	}

	static <E> int accumulatedValueBefore(List<E> entries, int offset, String offsetName,
			EntryIntValue<E> entryEnd, EntryIntValue<E> entryValue) {
		validateOffset(offset, offsetName);
		return accumulatedValueBefore(entries, offset, entryEnd, entryValue);
	}

	/**
	 * The multiplier scales the finished total in int arithmetic, so a total of 5 with multiplier
	 * 2 gives 10.
	 */
	static <E> int accumulatedValueBefore(List<E> entries, int offset, String offsetName,
			EntryIntValue<E> entryEnd, EntryIntValue<E> entryValue, int multiplier) {
		return accumulatedValueBefore(entries, offset, offsetName, entryEnd, entryValue)
				* multiplier;
	}

	/**
	 * Moves the offset past the scaled shift of earlier entries; offset 10 with a total of 5 and
	 * multiplier 2 gives 20.
	 */
	static <E> int projectedOffsetBefore(List<E> entries, int offset, String offsetName,
			EntryIntValue<E> entryEnd, EntryIntValue<E> entryValue, int multiplier) {
		return projectOffset(offset, accumulatedValueBefore(entries, offset, offsetName, entryEnd,
				entryValue, multiplier));
	}

	/**
	 * Each bound gets its own shift: with ends 4 and 9, values 2 and 3 and multiplier 1, range 5
	 * to 12 shifts its start by 2 and its end by 5, giving 7 to 17.
	 */
	static <E> XL16UOffsetRange projectedRangeBefore(List<E> entries, int start, int end,
			String startName, String endName, EntryIntValue<E> entryEnd,
			EntryIntValue<E> entryValue, int multiplier) {
		validateRange(start, end, startName, endName);
		return projectRange(start, end,
				accumulatedValueBefore(entries, start, startName, entryEnd, entryValue, multiplier),
				accumulatedValueBefore(entries, end, endName, entryEnd, entryValue, multiplier));
	}

	/**
	 * Builds the bound names from rangeName, so an error about the start reads rangeName.start.
	 */
	static <E> XL16UOffsetRange projectedRangeBefore(List<E> entries, XL16UOffsetRange range,
			String rangeName, EntryIntValue<E> entryEnd, EntryIntValue<E> entryValue,
			int multiplier) {
		XL16UContracts.requireNotNull(range, rangeName);
		return projectedRangeBefore(entries, range.getStart(), range.getEnd(), rangeName + ".start",
				rangeName + ".end", entryEnd, entryValue, multiplier);
	}

	/**
	 * Returns the first entry the match accepts in list order, or null when none does.
	 */
	static <E> E containingEntry(List<E> entries, int offset, EntryOffsetMatch<E> match) {
		for (E entry : entries) {
			if (match.matches(entry, offset)) {
				return entry;
			}
		}
		return null;
	}

	static <E> E containingEntry(List<E> entries, int offset, String offsetName,
			EntryOffsetMatch<E> match) {
		validateOffset(offset, offsetName);
		return containingEntry(entries, offset, match);
	}

	static <E> boolean containsEntry(List<E> entries, int offset, String offsetName,
			EntryOffsetMatch<E> match) {
		return isPresent(containingEntry(entries, offset, offsetName, match));
	}

	/**
	 * The result list is only allocated once something matches; with no match the shared empty
	 * list from Collections.emptyList is returned.
	 */
	static <E> List<E> intersectingEntries(List<E> entries, int start, int end,
			EntryRangeMatch<E> match) {
		ArrayList<E> matching = null;
		for (E entry : entries) {
			if (match.matches(entry, start, end)) {
				if (!isPresent(matching)) {
					matching = new ArrayList<E>();
				}
				matching.add(entry);
			}
		}
		if (!isPresent(matching)) {
			return Collections.emptyList();
		}
		return immutableList(matching);
	}

	static <E> List<E> intersectingEntries(List<E> entries, int start, int end, String startName,
			String endName, EntryRangeMatch<E> match) {
		validateRange(start, end, startName, endName);
		return intersectingEntries(entries, start, end, match);
	}

	/**
	 * This overload only requires a non-null range and then uses its bounds directly, without
	 * validateRange.
	 */
	static <E> List<E> intersectingEntries(List<E> entries, XL16UOffsetRange range,
			String rangeName, EntryRangeMatch<E> match) {
		XL16UContracts.requireNotNull(range, rangeName);
		return intersectingEntries(entries, range.getStart(), range.getEnd(), match);
	}

	/**
	 * Returns the first entry the caller's test says contains the span, or null.
	 */
	static <E> E containingRange(List<E> entries, int start, int end, EntryRangeContains<E> match) {
		for (E entry : entries) {
			if (match.contains(entry, start, end)) {
				return entry;
			}
		}
		return null;
	}

	static <E> E containingRange(List<E> entries, int start, int end, String startName,
			String endName, EntryRangeContains<E> match) {
		validateRange(start, end, startName, endName);
		return containingRange(entries, start, end, match);
	}

	static <E> E containingRange(List<E> entries, XL16UOffsetRange range, String rangeName,
			EntryRangeContains<E> match) {
		XL16UContracts.requireNotNull(range, rangeName);
		return containingRange(entries, range.getStart(), range.getEnd(), match);
	}

	static <E> boolean containsRangeEntry(List<E> entries, int start, int end, String startName,
			String endName, EntryRangeContains<E> match) {
		return isPresent(containingRange(entries, start, end, startName, endName, match));
	}

	static <E> boolean containsRangeEntry(List<E> entries, XL16UOffsetRange range,
			String rangeName, EntryRangeContains<E> match) {
		return isPresent(containingRange(entries, range, rangeName, match));
	}

	/**
	 * Stops at the first match, which avoids building a list when only presence matters.
	 */
	static <E> boolean intersectsAny(List<E> entries, int start, int end,
			EntryRangeMatch<E> match) {
		for (E entry : entries) {
			if (match.matches(entry, start, end)) {
				return true;
			}
		}
		return false;
	}

	static <E> boolean intersectsAny(List<E> entries, int start, int end, String startName,
			String endName, EntryRangeMatch<E> match) {
		validateRange(start, end, startName, endName);
		return intersectsAny(entries, start, end, match);
	}

	static <E> boolean intersectsAny(List<E> entries, XL16UOffsetRange range, String rangeName,
			EntryRangeMatch<E> match) {
		XL16UContracts.requireNotNull(range, rangeName);
		return intersectsAny(entries, range.getStart(), range.getEnd(), match);
	}

	/**
	 * Only the lower bound is checked; offsets past the end of any text pass here.
	 */
	static void validateOffset(int offset, String offsetName) {
		if (offset < 0) {
			throw new IllegalArgumentException(offsetName + " must not be negative");
		}
	}

	/**
	 * The start is checked first, so a negative start is reported under its own name even if the
	 * end is also wrong; equal bounds, an empty range, are allowed.
	 */
	static void validateRange(int start, int end, String startName, String endName) {
		validateOffset(start, startName);
		if (end < start) {
			throw new IllegalArgumentException(endName + " must not be before " + startName);
		}
	}

	/**
	 * Both offsets must be non-negative but their order is not checked, so 7 and 3 pass here while
	 * validateRange would reject them.
	 */
	static void validateOffsets(int start, int end, String startName, String endName) {
		validateOffset(start, startName);
		validateOffset(end, endName);
	}

	/**
	 * The colon keeps pairs apart in the key, so bounds 1 and 23 give "1:23" and bounds 12 and 3
	 * give "12:3".
	 */
	static String rangeKey(int start, int end) {
		return start + ":" + end;
	}

	static String rangeKey(XL16UOffsetRange range, String rangeName) {
		XL16UContracts.requireNotNull(range, rangeName);
		return rangeKey(range.getStart(), range.getEnd());
	}

	/**
	 * Makes one pass over the entries; the four flags are counted independently, so a single entry
	 * can add to several counts at once.
	 */
	static <E> SummaryData summarize(List<E> entries, EntrySummary<E> summary) {
		int plainRangeDeclarationCount = 0;
		int physicalDeclarationCount = 0;
		int physicalContractCount = 0;
		int rangeContractCount = 0;
		int totalSourceLength = 0;
		int totalCompatibilityLength = 0;
		int totalLengthDelta = 0;
		int sourceStart = -1;
		int sourceEnd = -1;
		ArrayList<String> symbolNames = new ArrayList<String>();
		for (E entry : entries) {
			if (summary.isPlainRangeDeclaration(entry)) {
				plainRangeDeclarationCount++;
			}
			if (summary.isPhysicalDeclaration(entry)) {
				physicalDeclarationCount++;
			}
			if (summary.hasPhysicalContract(entry)) {
				physicalContractCount++;
			}
			if (summary.hasRangeContract(entry)) {
				rangeContractCount++;
			}
			totalSourceLength += summary.getSourceLength(entry);
			totalCompatibilityLength += summary.getCompatibilityLength(entry);
			totalLengthDelta += summary.getLengthDelta(entry);
			// getSourceStart is read once for the comparison and again for the assignment, and
			// getSourceEnd likewise below.
			if (sourceStart < 0 || summary.getSourceStart(entry) < sourceStart) {
				sourceStart = summary.getSourceStart(entry);
			}
			if (sourceEnd < 0 || summary.getSourceEnd(entry) > sourceEnd) {
				sourceEnd = summary.getSourceEnd(entry);
			}
			String symbolName = summary.getSymbolName(entry);
			if (isPresent(symbolName)) {
				symbolNames.add(symbolName);
			}
		}
		return new SummaryData(plainRangeDeclarationCount, physicalDeclarationCount,
				physicalContractCount, rangeContractCount, totalSourceLength,
				totalCompatibilityLength, totalLengthDelta, sourceStart, sourceEnd, symbolNames);
	}

	/**
	 * A null expectation matches only a null value; otherwise equality is decided by
	 * expectedValue.equals.
	 */
	private static boolean sameValue(Object value, Object expectedValue) {
		return !isPresent(expectedValue) ? !isPresent(value) : expectedValue.equals(value);
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}

	/**
	 * The copy decouples the result from the caller's list before it is wrapped as unmodifiable.
	 */
	private static <E> List<E> immutableList(List<E> entries) {
		return Collections.unmodifiableList(new ArrayList<E>(entries));
	}
}
