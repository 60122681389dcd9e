/*
 * Narrows a core lowering plan to its declaration entries and presents each core entry through a
 * local Entry wrapper and its summary through a Summary wrapper. The constructor wraps every core
 * entry once and records the pairing in an identity map, so any query forwarded to the core plan
 * can map its result back to the same wrapper object. The plain range, physical and contract lists
 * and the symbol-name index are built once at construction. Intersection queries are cached per
 * queried range on first use. Offset and range translation, counts and containment tests go
 * straight to the core plan.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.Collections;

/**
 * Lowering plan restricted to the declaration entries of a core lowering plan.
 */
final class XL16UDeclarationLoweringPlan {

	/**
	 * Core plan that holds only declaration entries; most queries forward here and their entry
	 * results are mapped back to wrappers.
	 */
	private final XL16ULoweringPlan plan;
	/**
	 * One wrapper per core entry, in the core plan's entry order.
	 */
	private final java.util.List<Entry> entries;
	private final java.util.List<Entry> plainRangeEntries;
	private final java.util.List<Entry> physicalEntries;
	/**
	 * Both contract lists are filtered from entries at construction, keep entry order, and depend
	 * only on each entry's symbol metadata.
	 */
	private final java.util.List<Entry> entriesWithPhysicalContracts;
	private final java.util.List<Entry> entriesWithRangeContracts;
	/**
	 * Maps a symbol name to its entries in entry order; entries whose symbol name is null are not
	 * indexed.
	 */
	private final java.util.Map<String, java.util.List<Entry>> entriesBySymbolName;
	/**
	 * Filled lazily by entriesIntersectingSourceRange and never cleared, so a later query with an
	 * equal range key returns the list stored the first time.
	 */
	private final java.util.Map<XL16UOffsetRange, java.util.List<Entry>> intersectingSourceEntriesByRange;
	/**
	 * Keyed by reference identity, so a core entry finds its wrapper only if it is the very object
	 * that was wrapped.
	 */
	private final java.util.Map<XL16ULoweringPlan.Entry, Entry> entriesByDelegate;
	private final Summary summary;
	private final XL16UDeclarationLoweringLayout layout;

	private XL16UDeclarationLoweringPlan(XL16ULoweringPlan plan) {
		this.plan = XL16UContracts.requireNotNull(plan, "plan");
		// Identity keying gives two core entries that compare equal their own separate wrappers,
		// each found only through its own object.
		this.entriesByDelegate = new java.util.IdentityHashMap<XL16ULoweringPlan.Entry, Entry>();
		java.util.ArrayList<Entry> wrapped = new java.util.ArrayList<Entry>();
		for (XL16ULoweringPlan.Entry entry : plan.getEntries()) {
			Entry wrappedEntry = new Entry(entry);
			wrapped.add(wrappedEntry);
			// The map is filled before the derived lists below are built, because wrap resolves
			// core entries through it.
			entriesByDelegate.put(entry, wrappedEntry);
		}
		this.entries = Collections.unmodifiableList(wrapped);
		this.summary = new Summary(plan.getSummary());
		// The core plan's plain range and physical lists are mapped onto the wrappers already
		// made, so the same Entry object appears both here and in entries.
		this.plainRangeEntries = wrap(plan.getPlainRangeDeclarationEntries());
		this.physicalEntries = wrap(plan.getPhysicalDeclarationEntries());
		// Both filters iterate the entries field, so they must run after it is assigned.
		this.entriesWithPhysicalContracts = filterPhysicalContracts();
		this.entriesWithRangeContracts = filterRangeContracts();
		// Index built from the wrappers, so lookups by name return the same objects as entries.
		this.entriesBySymbolName = indexEntriesBySymbolName(this.entries);
		this.intersectingSourceEntriesByRange = new java.util.HashMap<XL16UOffsetRange, java.util.List<Entry>>();
		// Built last, once every other field is set, because the layout is given this plan.
		this.layout = new XL16UDeclarationLoweringLayout(this);
	}

	/**
	 * Builds a core plan from all the segments, then narrows it to declarations through
	 * fromLoweringPlan.
	 */
	static XL16UDeclarationLoweringPlan fromSegments(java.util.List<XL16ULoweringSegment> loweringSegments) {
		return fromLoweringPlan(XL16ULoweringPlan.fromSegments(loweringSegments));
	}

	/**
	 * Rebuilds a fresh core plan from only the given plan's declaration entries, so entries of any
	 * other kind never reach this wrapper.
	 */
	static XL16UDeclarationLoweringPlan fromLoweringPlan(XL16ULoweringPlan loweringPlan) {
		XL16UContracts.requireNotNull(loweringPlan, "loweringPlan");
		return new XL16UDeclarationLoweringPlan(
				XL16ULoweringPlan.fromEntries(
						loweringPlan.getDeclarationEntries()));
	}

	/**
	 * An empty segment list yields a plan with no entries, empty derived lists and an empty symbol
	 * index.
	 */
	static XL16UDeclarationLoweringPlan empty() {
		return fromSegments(Collections.<XL16ULoweringSegment>emptyList());
	}

	XL16UDeclarationLoweringLayout getLayout() {
		return layout;
	}

	Summary getSummary() {
		return summary;
	}

	java.util.List<Entry> getEntries() {
		return entries;
	}

	java.util.List<XL16ULoweringSegment> getSegments() {
		return plan.getSegments();
	}

	java.util.List<XL16UOffsetRange> getSourceRanges() {
		return plan.getSourceRanges();
	}

	XL16UOffsetRange getSourceRange() {
		return plan.getSourceRange();
	}

	XL16UOffsetRange getCompatibilityRange() {
		return plan.getCompatibilityRange();
	}

	boolean isEmpty() {
		return plan.isEmpty();
	}

	/**
	 * Counts core entries, which matches entries.size() because the constructor makes exactly one
	 * wrapper per core entry.
	 */
	int size() {
		return plan.getEntries().size();
	}

	/**
	 * Applies the core plan's segments to the given source text and returns the rewritten string.
	 */
	String replay(String originalSource) {
		return XL16ULoweringSegment.rewriteSource(
				originalSource, plan.getSegments());
	}

	java.util.List<Entry> getPlainRangeEntries() {
		return plainRangeEntries;
	}

	java.util.List<Entry> getPhysicalEntries() {
		return physicalEntries;
	}

	int getPlainRangeDeclarationCount() {
		return plan.getPlainRangeDeclarationCount();
	}

	int getPhysicalDeclarationCount() {
		return plan.getPhysicalDeclarationCount();
	}

	boolean hasPlainRangeDeclarations() {
		return plan.hasPlainRangeDeclarations();
	}

	boolean hasPhysicalDeclarations() {
		return plan.hasPhysicalDeclarations();
	}

	java.util.List<String> getSymbolNames() {
		return plan.getSymbolNames();
	}

	/**
	 * Returns the wrapper of the core plan's first entry for the name, or null when the core plan
	 * returns null.
	 */
	Entry getFirstEntryForSymbol(String symbolName) {
		return wrap(plan.getFirstEntryForSymbol(symbolName));
	}

	/**
	 * Answered from the prebuilt name index, not the core plan; an unknown name gives an empty
	 * list and a null name fails the not-null check.
	 */
	java.util.List<Entry> getEntriesForSymbol(String symbolName) {
		return entriesForSymbol(symbolName);
	}

	boolean hasEntryForSymbol(String symbolName) {
		return plan.hasEntryForSymbol(symbolName);
	}

	/**
	 * Counts come from the filtered lists, so this is true when at least one entry's metadata
	 * carries a physical type.
	 */
	boolean hasPhysicalContracts() {
		return getPhysicalContractCount() > 0;
	}

	boolean hasRangeContracts() {
		return getRangeContractCount() > 0;
	}

	java.util.List<Entry> getEntriesWithPhysicalContracts() {
		return entriesWithPhysicalContracts;
	}

	java.util.List<Entry> getEntriesWithRangeContracts() {
		return entriesWithRangeContracts;
	}

	int getPhysicalContractCount() {
		return getEntriesWithPhysicalContracts().size();
	}

	int getRangeContractCount() {
		return getEntriesWithRangeContracts().size();
	}

	/**
	 * Returns null when the core plan finds no entry containing the offset.
	 */
	Entry getEntryContainingSourceOffset(int sourceOffset) {
		return wrap(plan.getEntryContainingSourceOffset(sourceOffset));
	}

	Entry getEntryContainingSourceRange(int sourceStart, int sourceEnd) {
		return wrap(plan.getEntryContainingSourceRange(sourceStart, sourceEnd));
	}

	Entry getEntryContainingSourceRange(XL16UOffsetRange sourceRange) {
		return wrap(plan.getEntryContainingSourceRange(sourceRange));
	}

	Entry getEntryContainingCompatibilityOffset(int compatibilityOffset) {
		return wrap(plan.getEntryContainingCompatibilityOffset(compatibilityOffset));
	}

	Entry getEntryContainingCompatibilityRange(
			int compatibilityStart,
			int compatibilityEnd) {
		return wrap(plan.getEntryContainingCompatibilityRange(
				compatibilityStart, compatibilityEnd));
	}

	Entry getEntryContainingCompatibilityRange(
			XL16UOffsetRange compatibilityRange) {
		return wrap(plan.getEntryContainingCompatibilityRange(
				compatibilityRange));
	}

	/**
	 * Validates before building the range: a negative start or an end below the start throws
	 * IllegalArgumentException; for example (5, 5) passes and (5, 4) throws.
	 */
	java.util.List<Entry> getEntriesIntersectingSourceRange(
			int sourceStart,
			int sourceEnd) {
		if (sourceStart < 0) {
			throw new IllegalArgumentException(
					"sourceStart must be non-negative.");
		}
		if (sourceEnd < sourceStart) {
			throw new IllegalArgumentException(
					"sourceEnd must be greater than or equal to sourceStart.");
		}
		return getEntriesIntersectingSourceRange(
				XL16UOffsetRange.of(sourceStart, sourceEnd));
	}

	/**
	 * Goes through the per-range cache, so repeating a query with an equal range returns the same
	 * list object.
	 */
	java.util.List<Entry> getEntriesIntersectingSourceRange(
			XL16UOffsetRange sourceRange) {
		return entriesIntersectingSourceRange(sourceRange);
	}

	Entry getEntryWithExactSourceRange(int sourceStart, int sourceEnd) {
		return wrap(plan.getEntryWithExactSourceRange(
				sourceStart, sourceEnd));
	}

	Entry getEntryWithExactSourceRange(XL16UOffsetRange sourceRange) {
		return wrap(plan.getEntryWithExactSourceRange(sourceRange));
	}

	Entry getEntryStartingAtSourceOffset(int sourceStart) {
		return wrap(plan.getEntryStartingAtSourceOffset(sourceStart));
	}

	Entry getEntryEndingAtSourceOffset(int sourceEnd) {
		return wrap(plan.getEntryEndingAtSourceOffset(sourceEnd));
	}

	Entry getEntryPrecedingSourceOffset(int sourceOffset) {
		return wrap(plan.getEntryPrecedingSourceOffset(sourceOffset));
	}

	Entry getEntryFollowingSourceOffset(int sourceOffset) {
		return wrap(plan.getEntryFollowingSourceOffset(sourceOffset));
	}

	/**
	 * Translation between source and compatibility offsets is left entirely to the core plan.
	 */
	int getLengthDeltaBeforeSourceOffset(int sourceOffset) {
		return plan.getLengthDeltaBeforeSourceOffset(sourceOffset);
	}

	int getCompatibilityOffsetForSourceOffset(int sourceOffset) {
		return plan.getCompatibilityOffsetForSourceOffset(sourceOffset);
	}

	XL16UOffsetRange getCompatibilityRangeForSourceRange(
			int sourceStart,
			int sourceEnd) {
		return plan.getCompatibilityRangeForSourceRange(
				sourceStart, sourceEnd);
	}

	XL16UOffsetRange getCompatibilityRangeForSourceRange(
			XL16UOffsetRange sourceRange) {
		return plan.getCompatibilityRangeForSourceRange(sourceRange);
	}

	int getSourceOffsetForCompatibilityOffset(int compatibilityOffset) {
		return plan.getSourceOffsetForCompatibilityOffset(compatibilityOffset);
	}

	XL16UOffsetRange getSourceRangeForCompatibilityRange(
			int compatibilityStart,
			int compatibilityEnd) {
		return plan.getSourceRangeForCompatibilityRange(
				compatibilityStart, compatibilityEnd);
	}

	XL16UOffsetRange getSourceRangeForCompatibilityRange(
			XL16UOffsetRange compatibilityRange) {
		return plan.getSourceRangeForCompatibilityRange(compatibilityRange);
	}

	boolean containsSourceOffset(int sourceOffset) {
		return plan.containsSourceOffset(sourceOffset);
	}

	boolean containsSourceRange(int sourceStart, int sourceEnd) {
		return plan.containsSourceRange(sourceStart, sourceEnd);
	}

	boolean containsSourceRange(XL16UOffsetRange sourceRange) {
		return plan.containsSourceRange(sourceRange);
	}

	boolean intersectsSourceRange(int sourceStart, int sourceEnd) {
		return plan.intersectsSourceRange(sourceStart, sourceEnd);
	}

	boolean intersectsSourceRange(XL16UOffsetRange sourceRange) {
		return plan.intersectsSourceRange(sourceRange);
	}

	/**
	 * True exactly when the forwarding lookup yields a wrapper; a core result that has no wrapper
	 * also reads as false here.
	 */
	boolean hasEntryContainingSourceOffset(int sourceOffset) {
		return getEntryContainingSourceOffset(sourceOffset) != null;
	}

	boolean hasEntryContainingSourceRange(int sourceStart, int sourceEnd) {
		return getEntryContainingSourceRange(sourceStart, sourceEnd) != null;
	}

	boolean hasEntryContainingSourceRange(XL16UOffsetRange sourceRange) {
		return getEntryContainingSourceRange(sourceRange) != null;
	}

	boolean hasEntryContainingCompatibilityOffset(int compatibilityOffset) {
		return getEntryContainingCompatibilityOffset(compatibilityOffset)
				!= null;
	}

	boolean hasEntryContainingCompatibilityRange(
			int compatibilityStart,
			int compatibilityEnd) {
		return getEntryContainingCompatibilityRange(
				compatibilityStart, compatibilityEnd) != null;
	}

	boolean hasEntryContainingCompatibilityRange(
			XL16UOffsetRange compatibilityRange) {
		return getEntryContainingCompatibilityRange(
				compatibilityRange) != null;
	}

	boolean hasEntryWithExactSourceRange(
			int sourceStart,
			int sourceEnd) {
		return plan.hasEntryWithExactSourceRange(sourceStart, sourceEnd);
	}

	boolean hasEntryWithExactSourceRange(XL16UOffsetRange sourceRange) {
		return plan.hasEntryWithExactSourceRange(sourceRange);
	}

	boolean hasEntryStartingAtSourceOffset(int sourceStart) {
		return plan.hasEntryStartingAtSourceOffset(sourceStart);
	}

	boolean hasEntryEndingAtSourceOffset(int sourceEnd) {
		return plan.hasEntryEndingAtSourceOffset(sourceEnd);
	}

	boolean hasEntryPrecedingSourceOffset(int sourceOffset) {
		return plan.hasEntryPrecedingSourceOffset(sourceOffset);
	}

	boolean hasEntryFollowingSourceOffset(int sourceOffset) {
		return plan.hasEntryFollowingSourceOffset(sourceOffset);
	}

	int getSourceStart() {
		return plan.getSourceStart();
	}

	int getSourceEnd() {
		return plan.getSourceEnd();
	}

	int getCompatibilityStart() {
		return plan.getCompatibilityStart();
	}

	int getCompatibilityEnd() {
		return plan.getCompatibilityEnd();
	}

	/**
	 * Null passes through unchanged; otherwise the identity map returns the wrapper, or null for
	 * an object this plan never wrapped.
	 */
	private Entry wrap(XL16ULoweringPlan.Entry entry) {
		return entry == null ? null : entriesByDelegate.get(entry);
	}

	/**
	 * Keeps the source order and returns an unmodifiable list; an element with no wrapper becomes
	 * null in the result.
	 */
	private java.util.List<Entry> wrap(
			java.util.List<XL16ULoweringPlan.Entry> source) {
		java.util.ArrayList<Entry> wrapped =
				new java.util.ArrayList<Entry>();
		for (XL16ULoweringPlan.Entry entry : source) {
			wrapped.add(wrap(entry));
		}
		return java.util.Collections.unmodifiableList(wrapped);
	}

	/**
	 * Keeps entries whose metadata has a physical type, read through the wrapper's
	 * hasPhysicalContract.
	 */
	private java.util.List<Entry> filterPhysicalContracts() {
		java.util.ArrayList<Entry> filtered =
				new java.util.ArrayList<Entry>();
		for (Entry entry : entries) {
			if (entry.hasPhysicalContract()) {
				filtered.add(entry);
			}
		}
		return java.util.Collections.unmodifiableList(filtered);
	}

	/**
	 * Keeps entries whose metadata has a range, read through the wrapper's hasRangeContract.
	 */
	private java.util.List<Entry> filterRangeContracts() {
		java.util.ArrayList<Entry> filtered =
				new java.util.ArrayList<Entry>();
		for (Entry entry : entries) {
			if (entry.hasRangeContract()) {
				filtered.add(entry);
			}
		}
		return java.util.Collections.unmodifiableList(filtered);
	}

	/**
	 * Groups in two passes: first into growable lists, then each list and the outer map are made
	 * unmodifiable. Example: entries A(x), B(null), C(x) give {x=[A, C]}, with B skipped.
	 */
	private java.util.Map<String, java.util.List<Entry>> indexEntriesBySymbolName(
			java.util.List<Entry> entries) {
		java.util.HashMap<String, java.util.ArrayList<Entry>> mutable =
				new java.util.HashMap<String, java.util.ArrayList<Entry>>();
		for (Entry entry : entries) {
			String symbolName = entry.getSymbolName();
			if (symbolName == null) {
				continue;
			}
			java.util.ArrayList<Entry> symbolEntries =
					mutable.get(symbolName);
			if (symbolEntries == null) {
				symbolEntries = new java.util.ArrayList<Entry>();
				mutable.put(symbolName, symbolEntries);
			}
			symbolEntries.add(entry);
		}
		java.util.HashMap<String, java.util.List<Entry>> immutable =
				new java.util.HashMap<String, java.util.List<Entry>>();
		for (java.util.Map.Entry<String, java.util.ArrayList<Entry>> entry
				: mutable.entrySet()) {
			immutable.put(entry.getKey(), java.util.Collections
					.unmodifiableList(entry.getValue()));
		}
		return java.util.Collections.unmodifiableMap(immutable);
	}

	/**
	 * The null check runs before the map lookup, so a null name fails with the contract error.
	 */
	private java.util.List<Entry> entriesForSymbol(String symbolName) {
		XL16UContracts.requireNotNull(symbolName, "symbolName");
		java.util.List<Entry> symbolEntries =
				entriesBySymbolName.get(symbolName);
		return symbolEntries == null
				? Collections.<Entry>emptyList()
				: symbolEntries;
	}

	/**
	 * The range is null-checked before the cache lookup; on a miss the core result is wrapped and
	 * stored, and since wrap returns an unmodifiable list, callers cannot alter what later queries
	 * receive.
	 */
	private java.util.List<Entry> entriesIntersectingSourceRange(
			XL16UOffsetRange sourceRange) {
		XL16UContracts.requireNotNull(sourceRange, "sourceRange");
		java.util.List<Entry> cached =
				intersectingSourceEntriesByRange.get(sourceRange);
		if (cached != null) {
			return cached;
		}
		java.util.List<Entry> intersecting =
				wrap(plan.getEntriesIntersectingSourceRange(sourceRange));
		intersectingSourceEntriesByRange.put(sourceRange, intersecting);
		return intersecting;
	}

	/**
	 * Metadata-bearing wrapper around a core lowering-plan entry.
	 */
	static final class Entry {

		/**
		 * Every accessor forwards to this core entry; the wrapper stores nothing else.
		 */
		private final XL16ULoweringPlan.Entry entry;

		Entry(XL16ULoweringPlan.Entry entry) {
			// A null delegate fails the not-null check, so every wrapper has a core entry to
			// forward to.
			this.entry = XL16UContracts.requireNotNull(entry, "entry");
		}

		XL16ULoweringPlan.Entry getDelegate() {
			return entry;
		}

		XL16ULoweringSegment getSegment() {
			return entry.getSegment();
		}

		XL16ULoweringSegment.Kind getKind() {
			return entry.getKind();
		}

		/**
		 * Both kind tests compare the segment kind reported by the core entry against a single
		 * Kind constant.
		 */
		boolean isPlainRangeDeclaration() {
			return getKind() == XL16ULoweringSegment.Kind
					.PLAIN_RANGE_DECLARATION;
		}

		boolean isPhysicalDeclaration() {
			return getKind() == XL16ULoweringSegment.Kind
					.PHYSICAL_DECLARATION;
		}

		int getSourceStart() {
			return entry.getSourceStart();
		}

		int getSourceEnd() {
			return entry.getSourceEnd();
		}

		XL16UOffsetRange getSourceRange() {
			return entry.getSourceRange();
		}

		String getSourceText() {
			return entry.getSourceText();
		}

		String getCompatibilityText() {
			return entry.getCompatibilityText();
		}

		int getCompatibilityStart() {
			return entry.getCompatibilityStart();
		}

		int getCompatibilityEnd() {
			return entry.getCompatibilityEnd();
		}

		XL16UOffsetRange getCompatibilityRange() {
			return entry.getCompatibilityRange();
		}

		int getSourceLength() {
			return entry.getSourceLength();
		}

		int getCompatibilityLength() {
			return entry.getCompatibilityLength();
		}

		int getLengthDelta() {
			return entry.getLengthDelta();
		}

		boolean changesLength() {
			return entry.changesLength();
		}

		XL16USymbolMetadata getSymbolMetadata() {
			return entry.getSymbolMetadata();
		}

		boolean hasSymbolMetadata() {
			return entry.hasSymbolMetadata();
		}

		XL16URangedSymbol getRangedSymbol() {
			return entry.getRangedSymbol();
		}

		boolean hasRangedSymbol() {
			return entry.hasRangedSymbol();
		}

		XL16UWriteSite getWriteSite() {
			return entry.getWriteSite();
		}

		boolean hasWriteSite() {
			return entry.hasWriteSite();
		}

		String getSymbolName() {
			return entry.getSymbolName();
		}

		/**
		 * Comes from the entry's segment, whereas the physical contract is derived from symbol
		 * metadata.
		 */
		XL16UValueContract getValueContract() {
			return entry.getSegment().getValueContract();
		}

		boolean hasValueContract() {
			return entry.getSegment().hasValueContract();
		}

		/**
		 * Null when the entry has no symbol metadata; otherwise the metadata is converted into a
		 * value contract.
		 */
		XL16UValueContract getPhysicalContract() {
			return hasSymbolMetadata()
					? getSymbolMetadata().toValueContract()
					: null;
		}

		/**
		 * Returns the same metadata-derived value as getPhysicalContract.
		 */
		XL16UValueContract getRangeContract() {
			return getPhysicalContract();
		}

		/**
		 * Metadata presence is checked first, so getSymbolMetadata is only dereferenced when it
		 * exists.
		 */
		boolean hasPhysicalContract() {
			return hasSymbolMetadata()
					&& getSymbolMetadata().hasPhysicalType();
		}

		/**
		 * Like hasPhysicalContract, but tests the metadata for a range; the filtered range list
		 * depends on this.
		 */
		boolean hasRangeContract() {
			return hasSymbolMetadata() && getSymbolMetadata().hasRange();
		}

		boolean containsSourceOffset(int sourceOffset) {
			return entry.containsSourceOffset(sourceOffset);
		}

		boolean containsSourceRange(int sourceStart, int sourceEnd) {
			return entry.containsSourceRange(sourceStart, sourceEnd);
		}

		boolean containsSourceRange(XL16UOffsetRange sourceRange) {
			return entry.containsSourceRange(sourceRange);
		}

		boolean intersectsSourceRange(int sourceStart, int sourceEnd) {
			return entry.intersectsSourceRange(sourceStart, sourceEnd);
		}

		boolean intersectsSourceRange(XL16UOffsetRange sourceRange) {
			return entry.intersectsSourceRange(sourceRange);
		}

		boolean hasExactSourceRange(int sourceStart, int sourceEnd) {
			return entry.hasExactSourceRange(sourceStart, sourceEnd);
		}

		boolean hasExactSourceRange(XL16UOffsetRange sourceRange) {
			return entry.hasExactSourceRange(sourceRange);
		}

		boolean containsCompatibilityOffset(int compatibilityOffset) {
			return entry.containsCompatibilityOffset(compatibilityOffset);
		}

		boolean containsCompatibilityRange(
				int compatibilityStart, int compatibilityEnd) {
			return entry.containsCompatibilityRange(
					compatibilityStart, compatibilityEnd);
		}

		boolean containsCompatibilityRange(
				XL16UOffsetRange compatibilityRange) {
			return entry.containsCompatibilityRange(compatibilityRange);
		}

		boolean intersectsCompatibilityRange(
				int compatibilityStart, int compatibilityEnd) {
			return entry.intersectsCompatibilityRange(
					compatibilityStart, compatibilityEnd);
		}

		boolean intersectsCompatibilityRange(
				XL16UOffsetRange compatibilityRange) {
			return entry.intersectsCompatibilityRange(compatibilityRange);
		}

		boolean hasExactCompatibilityRange(
				int compatibilityStart, int compatibilityEnd) {
			return entry.hasExactCompatibilityRange(
					compatibilityStart, compatibilityEnd);
		}

		boolean hasExactCompatibilityRange(
				XL16UOffsetRange compatibilityRange) {
			return entry.hasExactCompatibilityRange(compatibilityRange);
		}

	}

	/**
	 * Wrapper around the core lowering-plan summary.
	 */
	static final class Summary {

		/**
		 * Every count, range and flag below is read from this core summary, apart from the two
		 * contract counts derived here.
		 */
		private final XL16ULoweringPlan.Summary summary;

		Summary(XL16ULoweringPlan.Summary summary) {
			// A null summary fails the not-null check.
			this.summary = XL16UContracts.requireNotNull(summary, "summary");
		}

		int getEntryCount() {
			return summary.getEntryCount();
		}

		int getPlainRangeDeclarationCount() {
			return summary.getPlainRangeDeclarationCount();
		}

		int getPhysicalDeclarationCount() {
			return summary.getPhysicalDeclarationCount();
		}

		/**
		 * Taken from the core summary's physical declaration count, not from the entry-level
		 * contract filters in the outer plan.
		 */
		int getPhysicalContractCount() {
			return getPhysicalDeclarationCount();
		}

		/**
		 * Reports the plain range declaration count, the counterpart of getPhysicalContractCount.
		 */
		int getRangeContractCount() {
			return getPlainRangeDeclarationCount();
		}

		int getSourceStart() {
			return summary.getSourceStart();
		}

		int getSourceEnd() {
			return summary.getSourceEnd();
		}

		XL16UOffsetRange getSourceRange() {
			return summary.getSourceRange();
		}

		int getCompatibilityStart() {
			return summary.getCompatibilityStart();
		}

		int getCompatibilityEnd() {
			return summary.getCompatibilityEnd();
		}

		XL16UOffsetRange getCompatibilityRange() {
			return summary.getCompatibilityRange();
		}

		int getTotalSourceLength() {
			return summary.getTotalSourceLength();
		}

		int getTotalCompatibilityLength() {
			return summary.getTotalCompatibilityLength();
		}

		int getTotalLengthDelta() {
			return summary.getTotalLengthDelta();
		}

		java.util.List<String> getSymbolNames() {
			return summary.getSymbolNames();
		}

		boolean isEmpty() {
			return summary.isEmpty();
		}

		boolean hasPlainRangeDeclarations() {
			return summary.hasPlainRangeDeclarations();
		}

		boolean hasPhysicalDeclarations() {
			return summary.hasPhysicalDeclarations();
		}

		/**
		 * True exactly when the physical declaration count is above zero.
		 */
		boolean hasPhysicalContracts() {
			return getPhysicalContractCount() > 0;
		}

		/**
		 * True exactly when the plain range declaration count is above zero.
		 */
		boolean hasRangeContracts() {
			return getRangeContractCount() > 0;
		}

		boolean changesLength() {
			return summary.changesLength();
		}

		boolean containsSymbol(String symbolName) {
			return summary.containsSymbol(symbolName);
		}

		/**
		 * Gives the same answer as containsSymbol.
		 */
		boolean hasEntryForSymbol(String symbolName) {
			return containsSymbol(symbolName);
		}

	}

}
