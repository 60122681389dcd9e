/*
 * Wraps a declaration-lowering plan in a read-only layout that answers lookups by symbol, by
 * source offset and by compatibility offset. The constructor wraps each plan entry once, in plan
 * order, and records it in an identity map, so each plan result found there maps back to the same
 * wrapper instance. Source-side queries and offset conversions are forwarded to the plan and their
 * results translated through that map. Most compatibility-side lookups are linear scans over the
 * wrapped entries in plan order. Intersection lists for both sides are cached per range after
 * first use, so the layout carries mutable cache state behind its final fields.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Query wrapper over {@link XL16UDeclarationLoweringPlan}.
 * <p>
 * The declaration-lowering facts stay in {@link XL16UDeclarationLoweringPlan}.
 * This class only exposes convenient query names on top of that planner fact
 * base and does not rewrite source text.
 */
final class XL16UDeclarationLoweringLayout {

	/**
	 * Immutable view of a single declaration-lowering layout entry.
	 * <p>
	 * This wrapper adds layout-oriented query names on top of
	 * {@link XL16UDeclarationLoweringPlan.Entry}. It still preserves the source
	 * range, compatibility range, and replacement text unchanged.
	 */
	static final class Entry {

		/**
		 * The wrapped plan entry; every accessor below forwards to it, so this wrapper keeps no
		 * state of its own and reports whatever the plan entry reports.
		 */
		private final XL16UDeclarationLoweringPlan.Entry entry;

		/**
		 * Guards against a null plan entry once, so none of the forwarding methods below needs its
		 * own null check.
		 */
		Entry (final XL16UDeclarationLoweringPlan.Entry entry) {
			this.entry = XL16UContracts.requireNotNull(entry, "entry");
		}

		/**
		 * Returns the exact plan-entry instance, which is the reference the enclosing layout uses
		 * as its key in entriesByPlanEntry.
		 */
		XL16UDeclarationLoweringPlan.Entry getPlanEntry () {
			return this.entry;
		}

		XL16ULoweringSegment getSegment () {
			return this.entry.getSegment();
		}

		XL16ULoweringSegment.Kind getKind () {
			return this.entry.getKind();
		}

		boolean isPlainRangeDeclaration () {
			return this.entry.isPlainRangeDeclaration();
		}

		boolean isPhysicalDeclaration () {
			return this.entry.isPhysicalDeclaration();
		}

		int getSourceStart () {
			return this.entry.getSourceStart();
		}

		int getSourceEnd () {
			return this.entry.getSourceEnd();
		}

		XL16UOffsetRange getSourceRange () {
			return this.entry.getSourceRange();
		}

		String getSourceText () {
			return this.entry.getSourceText();
		}

		String getCompatibilityText () {
			return this.entry.getCompatibilityText();
		}

		int getCompatibilityStart () {
			return this.entry.getCompatibilityStart();
		}

		int getCompatibilityEnd () {
			return this.entry.getCompatibilityEnd();
		}

		XL16UOffsetRange getCompatibilityRange () {
			return this.entry.getCompatibilityRange();
		}

		int getSourceLength () {
			return this.entry.getSourceLength();
		}

		int getCompatibilityLength () {
			return this.entry.getCompatibilityLength();
		}

		/**
		 * Forwarded unchanged; the layout's lengthDeltaBeforeCompatibilityOffset adds this value
		 * up across entries, so whatever sign convention the plan entry uses carries into that
		 * total.
		 */
		int getLengthDelta () {
			return this.entry.getLengthDelta();
		}

		boolean changesLength () {
			return this.entry.changesLength();
		}

		XL16USymbolMetadata getSymbolMetadata () {
			return this.entry.getSymbolMetadata();
		}

		boolean hasSymbolMetadata () {
			return this.entry.hasSymbolMetadata();
		}

		XL16URangedSymbol getRangedSymbol () {
			return this.entry.getRangedSymbol();
		}

		boolean hasRangedSymbol () {
			return this.entry.hasRangedSymbol();
		}

		XL16UWriteSite getWriteSite () {
			return this.entry.getWriteSite();
		}

		boolean hasWriteSite () {
			return this.entry.hasWriteSite();
		}

		/**
		 * May be null; indexEntriesBySymbolName skips entries whose name is null, so such entries
		 * never appear in any per-symbol list of the layout.
		 */
		String getSymbolName () {
			return this.entry.getSymbolName();
		}

		XL16UValueContract getValueContract () {
			return this.entry.getPhysicalContract();
		}

		boolean hasValueContract () {
			return this.entry.hasValueContract();
		}

		XL16UValueContract getPhysicalContract () {
			return this.entry.getPhysicalContract();
		}

		XL16UValueContract getRangeContract () {
			return this.entry.getRangeContract();
		}

		boolean hasPhysicalContract () {
			return this.entry.hasPhysicalContract();
		}

		boolean hasRangeContract () {
			return this.entry.hasRangeContract();
		}

		/**
		 * Containment, intersection and exact-match checks on both coordinate systems are answered
		 * entirely by the plan entry, including whatever argument checks it performs.
		 */
		boolean containsSourceOffset (final int sourceOffset) {
			return this.entry.containsSourceOffset(sourceOffset);
		}

		boolean containsSourceRange (
			final int sourceStart, final int sourceEnd
		) {
			return this.entry.containsSourceRange(sourceStart, sourceEnd);
		}

		boolean containsSourceRange (final XL16UOffsetRange sourceRange) {
			return this.entry.containsSourceRange(sourceRange);
		}

		boolean intersectsSourceRange (
			final int sourceStart, final int sourceEnd
		) {
			return this.entry.intersectsSourceRange(sourceStart, sourceEnd);
		}

		boolean intersectsSourceRange (final XL16UOffsetRange sourceRange) {
			return this.entry.intersectsSourceRange(sourceRange);
		}

		boolean hasExactSourceRange (
			final int sourceStart, final int sourceEnd
		) {
			return this.entry.hasExactSourceRange(sourceStart, sourceEnd);
		}

		boolean hasExactSourceRange (final XL16UOffsetRange sourceRange) {
			return this.entry.hasExactSourceRange(sourceRange);
		}

		/**
		 * The layout's compatibility-side scans call these entry-level checks once per entry, so
		 * the plan entry's rules for boundaries and empty ranges decide which entries those scans
		 * return.
		 */
		boolean containsCompatibilityOffset (final int compatibilityOffset) {
			return this.entry.containsCompatibilityOffset(compatibilityOffset);
		}

		boolean containsCompatibilityRange (
			final int compatibilityStart, final int compatibilityEnd
		) {
			return this.entry.containsCompatibilityRange(compatibilityStart, compatibilityEnd);
		}

		boolean containsCompatibilityRange (final XL16UOffsetRange compatibilityRange) {
			return this.entry.containsCompatibilityRange(compatibilityRange);
		}

		boolean intersectsCompatibilityRange (
			final int compatibilityStart, final int compatibilityEnd
		) {
			return this.entry.intersectsCompatibilityRange(compatibilityStart, compatibilityEnd);
		}

		boolean intersectsCompatibilityRange (final XL16UOffsetRange compatibilityRange) {
			return this.entry.intersectsCompatibilityRange(compatibilityRange);
		}

		boolean hasExactCompatibilityRange (
			final int compatibilityStart, final int compatibilityEnd
		) {
			return this.entry.hasExactCompatibilityRange(compatibilityStart, compatibilityEnd);
		}

		boolean hasExactCompatibilityRange (final XL16UOffsetRange compatibilityRange) {
			return this.entry.hasExactCompatibilityRange(compatibilityRange);
		}
	}

	/**
	 * Immutable summary over recognized declaration-lowering layout entries.
	 */
	static final class Summary {

		/**
		 * The plan summary; every count, total and symbol query of this wrapper comes from it
		 * unchanged.
		 */
		private final XL16UDeclarationLoweringPlan.Summary summary;

		/**
		 * Rejects a null summary up front, matching the guard used by the entry wrapper and the
		 * layout constructor.
		 */
		Summary (final XL16UDeclarationLoweringPlan.Summary summary) {
			this.summary = XL16UContracts.requireNotNull(summary, "summary");
		}

		int getEntryCount () {
			return this.summary.getEntryCount();
		}

		int getPlainRangeDeclarationCount () {
			return this.summary.getPlainRangeDeclarationCount();
		}

		int getPhysicalDeclarationCount () {
			return this.summary.getPhysicalDeclarationCount();
		}

		int getPhysicalContractCount () {
			return this.summary.getPhysicalContractCount();
		}

		int getRangeContractCount () {
			return this.summary.getRangeContractCount();
		}

		int getSourceStart () {
			return this.summary.getSourceStart();
		}

		int getSourceEnd () {
			return this.summary.getSourceEnd();
		}

		XL16UOffsetRange getSourceRange () {
			return this.summary.getSourceRange();
		}

		int getCompatibilityStart () {
			return this.summary.getCompatibilityStart();
		}

		int getCompatibilityEnd () {
			return this.summary.getCompatibilityEnd();
		}

		XL16UOffsetRange getCompatibilityRange () {
			return this.summary.getCompatibilityRange();
		}

		int getTotalSourceLength () {
			return this.summary.getTotalSourceLength();
		}

		int getTotalCompatibilityLength () {
			return this.summary.getTotalCompatibilityLength();
		}

		int getTotalLengthDelta () {
			return this.summary.getTotalLengthDelta();
		}

		/**
		 * Returns the list the plan summary hands out; this wrapper does not copy it.
		 */
		List<String> getSymbolNames () {
			return this.summary.getSymbolNames();
		}

		boolean isEmpty () {
			return this.summary.isEmpty();
		}

		boolean hasPlainRangeDeclarations () {
			return this.summary.hasPlainRangeDeclarations();
		}

		boolean hasPhysicalDeclarations () {
			return this.summary.hasPhysicalDeclarations();
		}

		boolean hasPhysicalContracts () {
			return this.summary.hasPhysicalContracts();
		}

		boolean hasRangeContracts () {
			return this.summary.hasRangeContracts();
		}

		boolean changesLength () {
			return this.summary.changesLength();
		}

		boolean containsSymbol (final String symbolName) {
			return this.summary.containsSymbol(symbolName);
		}

		/**
		 * Alias of containsSymbol, so both names give the same answer for every input.
		 */
		boolean hasEntryForSymbol (final String symbolName) {
			return containsSymbol(symbolName);
		}
	}

	/**
	 * The underlying plan; the entry lists, symbol index and identity map are snapshots taken in
	 * the constructor, while many queries still read the plan directly, so later changes to the
	 * plan would make the two disagree.
	 */
	private final XL16UDeclarationLoweringPlan plan;
	/**
	 * All wrappers in plan.getEntries() order; each compatibility scan walks this list, so the
	 * meaning of first, last, preceding and following results depends on that order.
	 */
	private final List<Entry> entries;
	private final List<Entry> plainRangeEntries;
	private final List<Entry> physicalEntries;
	private final List<Entry> entriesWithPhysicalContracts;
	private final List<Entry> entriesWithRangeContracts;
	/**
	 * Compatibility range of each entry, index-aligned with entries.
	 */
	private final List<XL16UOffsetRange> compatibilityRanges;
	/**
	 * Per-symbol wrapper lists, each kept in plan order; entries whose symbol name is null are
	 * absent.
	 */
	private final Map<String, List<Entry>> entriesBySymbolName;
	/**
	 * Lazy caches of intersection results keyed by range; hits depend on the equals and hashCode
	 * of XL16UOffsetRange, and nothing here ever removes an entry, so they grow with each distinct
	 * range queried.
	 */
	private final Map<XL16UOffsetRange, List<Entry>> intersectingSourceEntriesByRange;
	private final Map<XL16UOffsetRange, List<Entry>> intersectingCompatibilityEntriesByRange;
	/**
	 * Identity map from plan entry to its single wrapper; IdentityHashMap compares by reference,
	 * so only the exact instances returned by plan.getEntries() are found and a distinct but equal
	 * plan entry maps to null.
	 */
	private final Map<XL16UDeclarationLoweringPlan.Entry, Entry> entriesByPlanEntry;
	private final Summary summary;

	XL16UDeclarationLoweringLayout (final XL16UDeclarationLoweringPlan plan) {
		// The plan is checked before anything else, since the loop below dereferences it.
		this.plan = XL16UContracts.requireNotNull(plan, "plan");
		// The identity map must be filled before any wrap call below, because wrap translates plan
		// entries only by looking them up here.
		this.entriesByPlanEntry = new IdentityHashMap<XL16UDeclarationLoweringPlan.Entry, Entry>();
		final List<Entry> wrappedEntries = new ArrayList<Entry>();
		// Each plan entry is wrapped exactly once, so category lists and query results reuse these
		// instances and compare by reference with the elements of getEntries.
		for (final XL16UDeclarationLoweringPlan.Entry planEntry : plan.getEntries()) {
			final Entry layoutEntry = new Entry(planEntry);
			wrappedEntries.add(layoutEntry);
			this.entriesByPlanEntry.put(planEntry, layoutEntry);
		}
		this.entries = Collections.unmodifiableList(wrappedEntries);
		this.summary = new Summary(plan.getSummary());
		// Each category list from the plan is translated through the identity map; a plan entry
		// that is not among getEntries would become a null element here.
		this.plainRangeEntries = wrap(plan.getPlainRangeEntries());
		this.physicalEntries = wrap(plan.getPhysicalEntries());
		this.entriesWithPhysicalContracts = wrap(plan.getEntriesWithPhysicalContracts());
		this.entriesWithRangeContracts = wrap(plan.getEntriesWithRangeContracts());
		// Derived from the wrapped list, so it follows the same order as getEntries.
		this.compatibilityRanges = mapCompatibilityRanges(this.entries);
		this.entriesBySymbolName = indexEntriesBySymbolName(this.entries);
		// Both caches start empty and fill on the first query for each range.
		this.intersectingSourceEntriesByRange = new HashMap<XL16UOffsetRange, List<Entry>>();
		this.intersectingCompatibilityEntriesByRange = new HashMap<XL16UOffsetRange, List<Entry>>();
	}

	List<Entry> getEntries () {
		return this.entries;
	}

	Summary getSummary () {
		return this.summary;
	}

	boolean isEmpty () {
		// Emptiness and size are taken from the plan, not from the wrapped list built above.
		return this.plan.isEmpty();
	}

	int size () {
		return this.plan.size();
	}

	/**
	 * Source ranges come from the plan on each call, while compatibility ranges below come from
	 * the snapshot built in the constructor.
	 */
	List<XL16UOffsetRange> getSourceRanges () {
		return this.plan.getSourceRanges();
	}

	List<XL16UOffsetRange> getCompatibilityRanges () {
		return this.compatibilityRanges;
	}

	List<String> getSymbolNames () {
		return this.plan.getSymbolNames();
	}

	List<Entry> getPlainRangeEntries () {
		return this.plainRangeEntries;
	}

	List<Entry> getPhysicalEntries () {
		return this.physicalEntries;
	}

	List<Entry> getEntriesWithPhysicalContracts () {
		return this.entriesWithPhysicalContracts;
	}

	List<Entry> getEntriesWithRangeContracts () {
		return this.entriesWithRangeContracts;
	}

	int getPlainRangeDeclarationCount () {
		return this.plan.getPlainRangeDeclarationCount();
	}

	int getPhysicalDeclarationCount () {
		return this.plan.getPhysicalDeclarationCount();
	}

	int getPhysicalContractCount () {
		return this.plan.getPhysicalContractCount();
	}

	int getRangeContractCount () {
		return this.plan.getRangeContractCount();
	}

	boolean hasPlainRangeDeclarations () {
		return this.plan.hasPlainRangeDeclarations();
	}

	boolean hasPhysicalDeclarations () {
		return this.plan.hasPhysicalDeclarations();
	}

	boolean hasPhysicalContracts () {
		return this.plan.hasPhysicalContracts();
	}

	boolean hasRangeContracts () {
		return this.plan.hasRangeContracts();
	}

	XL16UOffsetRange getSourceRange () {
		return this.plan.getSourceRange();
	}

	XL16UOffsetRange getCompatibilityRange () {
		return this.plan.getCompatibilityRange();
	}

	int getCompatibilityStart () {
		return this.plan.getCompatibilityStart();
	}

	int getCompatibilityEnd () {
		return this.plan.getCompatibilityEnd();
	}

	int getSourceStart () {
		return this.plan.getSourceStart();
	}

	int getSourceEnd () {
		return this.plan.getSourceEnd();
	}

	int getTotalSourceLength () {
		// Read through plan.getSummary() on every call instead of through the Summary wrapper
		// created in the constructor.
		return this.plan.getSummary().getTotalSourceLength();
	}

	int getTotalCompatibilityLength () {
		return this.plan.getSummary().getTotalCompatibilityLength();
	}

	int getTotalLengthDelta () {
		return this.plan.getSummary().getTotalLengthDelta();
	}

	boolean changesLength () {
		return this.plan.getSummary().changesLength();
	}

	Entry getEntryForSymbol (final String symbolName) {
		// Uses the plan's first-entry lookup and maps the result back to the shared wrapper; null
		// when the plan finds no entry.
		return wrap(this.plan.getFirstEntryForSymbol(symbolName));
	}

	Entry getFirstEntryForSymbol (final String symbolName) {
		return getEntryForSymbol(symbolName);
	}

	List<Entry> getEntriesForSymbol (final String symbolName) {
		// Answered from the local symbol index rather than the plan; an unknown name gives an
		// empty unmodifiable list and a null name is rejected.
		return entriesForSymbol(symbolName);
	}

	boolean hasEntryForSymbol (final String symbolName) {
		// Asks the plan itself, whereas hasSymbolName below asks the plan summary.
		return this.plan.hasEntryForSymbol(symbolName);
	}

	boolean hasSymbolName (final String symbolName) {
		return this.plan.getSummary().containsSymbol(symbolName);
	}

	Entry getEntryContainingSourceOffset (final int sourceOffset) {
		// Source-side single-entry lookups all leave the matching to the plan and only translate
		// its answer through wrap, so null means the plan found nothing.
		return wrap(this.plan.getEntryContainingSourceOffset(sourceOffset));
	}

	Entry getEntryContainingSourceRange (
		final int sourceStart, final int sourceEnd
	) {
		return wrap(this.plan.getEntryContainingSourceRange(sourceStart, sourceEnd));
	}

	Entry getEntryContainingSourceRange (final XL16UOffsetRange sourceRange) {
		return wrap(this.plan.getEntryContainingSourceRange(sourceRange));
	}

	Entry getEntryStartingAtSourceOffset (final int sourceStart) {
		return wrap(this.plan.getEntryStartingAtSourceOffset(sourceStart));
	}

	Entry getEntryEndingAtSourceOffset (final int sourceEnd) {
		return wrap(this.plan.getEntryEndingAtSourceOffset(sourceEnd));
	}

	Entry getEntryPrecedingSourceOffset (final int sourceOffset) {
		return wrap(this.plan.getEntryPrecedingSourceOffset(sourceOffset));
	}

	Entry getEntryFollowingSourceOffset (final int sourceOffset) {
		return wrap(this.plan.getEntryFollowingSourceOffset(sourceOffset));
	}

	Entry getEntryWithExactSourceRange (
		final int sourceStart, final int sourceEnd
	) {
		return wrap(this.plan.getEntryWithExactSourceRange(sourceStart, sourceEnd));
	}

	Entry getEntryWithExactSourceRange (final XL16UOffsetRange sourceRange) {
		return wrap(this.plan.getEntryWithExactSourceRange(sourceRange));
	}

	List<Entry> getEntriesIntersectingSourceRange (
		final int sourceStart, final int sourceEnd
	) {
		// Checks run before the range is built, e.g. (5, 3) throws while (3, 3) passes and is
		// handed to the cached path.
		if (sourceStart < 0) {
			throw new IllegalArgumentException("sourceStart must be non-negative.");
		}
		if (sourceEnd < sourceStart) {
			throw new IllegalArgumentException("sourceEnd must be greater than or equal to sourceStart.");
		}
		return getEntriesIntersectingSourceRange(XL16UOffsetRange.of(sourceStart, sourceEnd));
	}

	List<Entry> getEntriesIntersectingSourceRange (final XL16UOffsetRange sourceRange) {
		// Goes through the per-range cache, so repeated calls with an equal range return the same
		// list instance.
		return entriesIntersectingSourceRange(sourceRange);
	}

	Entry getEntryContainingCompatibilityOffset (final int compatibilityOffset) {
		// Compatibility lookups from here on are linear scans over entries in plan order instead
		// of plan queries.
		return firstMatchingCompatibilityOffset(compatibilityOffset);
	}

	Entry getEntryContainingCompatibilityRange (
		final int compatibilityStart, final int compatibilityEnd
	) {
		return firstContainingCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	Entry getEntryContainingCompatibilityRange (
		final XL16UOffsetRange compatibilityRange
	) {
		XL16UContracts.requireNotNull(compatibilityRange, "compatibilityRange");
		// Unpacks the range so the int overload stays the single implementation of the scan.
		return getEntryContainingCompatibilityRange(compatibilityRange.getStart(), compatibilityRange.getEnd());
	}

	Entry getEntryStartingAtCompatibilityOffset (final int compatibilityStart) {
		return firstStartingCompatibilityOffset(compatibilityStart);
	}

	Entry getEntryEndingAtCompatibilityOffset (final int compatibilityEnd) {
		return firstEndingCompatibilityOffset(compatibilityEnd);
	}

	Entry getEntryPrecedingCompatibilityOffset (final int compatibilityOffset) {
		// Returns the last entry in list order whose compatibility end is at or before the offset;
		// see precedingCompatibilityOffset.
		return precedingCompatibilityOffset(compatibilityOffset);
	}

	Entry getEntryFollowingCompatibilityOffset (final int compatibilityOffset) {
		return followingCompatibilityOffset(compatibilityOffset);
	}

	Entry getEntryWithExactCompatibilityRange (
		final int compatibilityStart, final int compatibilityEnd
	) {
		return firstExactCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	Entry getEntryWithExactCompatibilityRange (final XL16UOffsetRange compatibilityRange) {
		XL16UContracts.requireNotNull(compatibilityRange, "compatibilityRange");
		return getEntryWithExactCompatibilityRange(
			compatibilityRange.getStart(),
			compatibilityRange.getEnd()
		);
	}

	List<Entry> getEntriesIntersectingCompatibilityRange (
		final int compatibilityStart, final int compatibilityEnd
	) {
		return entriesIntersectingCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	List<Entry> getEntriesIntersectingCompatibilityRange (
		final XL16UOffsetRange compatibilityRange
	) {
		return entriesIntersectingCompatibilityRange(compatibilityRange);
	}

	boolean containsSourceOffset (final int sourceOffset) {
		// Source-side containment is the plan's answer; the compatibility-side checks below are
		// derived from the local scans.
		return this.plan.containsSourceOffset(sourceOffset);
	}

	boolean containsSourceRange (final int sourceStart, final int sourceEnd) {
		return this.plan.containsSourceRange(sourceStart, sourceEnd);
	}

	boolean containsSourceRange (final XL16UOffsetRange sourceRange) {
		return this.plan.containsSourceRange(sourceRange);
	}

	boolean intersectsSourceRange (final int sourceStart, final int sourceEnd) {
		return this.plan.intersectsSourceRange(sourceStart, sourceEnd);
	}

	boolean intersectsSourceRange (final XL16UOffsetRange sourceRange) {
		return this.plan.intersectsSourceRange(sourceRange);
	}

	boolean containsCompatibilityOffset (final int compatibilityOffset) {
		// A negative offset throws here instead of returning false, because the scan behind it
		// validates the offset first.
		return getEntryContainingCompatibilityOffset(compatibilityOffset) != null;
	}

	boolean containsCompatibilityRange (
		final int compatibilityStart, final int compatibilityEnd
	) {
		return getEntryContainingCompatibilityRange(compatibilityStart, compatibilityEnd) != null;
	}

	boolean containsCompatibilityRange (final XL16UOffsetRange compatibilityRange) {
		XL16UContracts.requireNotNull(compatibilityRange, "compatibilityRange");
		return containsCompatibilityRange(compatibilityRange.getStart(), compatibilityRange.getEnd());
	}

	boolean intersectsCompatibilityRange (
		final int compatibilityStart, final int compatibilityEnd
	) {
		// Goes through the cached intersection path, so even this boolean query stores the hit
		// list for that range.
		return !getEntriesIntersectingCompatibilityRange(compatibilityStart, compatibilityEnd).isEmpty();
	}

	boolean intersectsCompatibilityRange (final XL16UOffsetRange compatibilityRange) {
		XL16UContracts.requireNotNull(compatibilityRange, "compatibilityRange");
		return intersectsCompatibilityRange(compatibilityRange.getStart(), compatibilityRange.getEnd());
	}

	boolean hasEntryContainingSourceOffset (final int sourceOffset) {
		return getEntryContainingSourceOffset(sourceOffset) != null;
	}

	boolean hasEntryContainingSourceRange (
		final int sourceStart, final int sourceEnd
	) {
		return getEntryContainingSourceRange(sourceStart, sourceEnd) != null;
	}

	boolean hasEntryContainingSourceRange (
		final XL16UOffsetRange sourceRange
	) {
		return getEntryContainingSourceRange(sourceRange) != null;
	}

	boolean hasEntryContainingCompatibilityOffset (final int compatibilityOffset) {
		return getEntryContainingCompatibilityOffset(compatibilityOffset) != null;
	}

	boolean hasEntryContainingCompatibilityRange (
		final int compatibilityStart, final int compatibilityEnd
	) {
		return getEntryContainingCompatibilityRange(compatibilityStart, compatibilityEnd) != null;
	}

	boolean hasEntryContainingCompatibilityRange (
		final XL16UOffsetRange compatibilityRange
	) {
		return getEntryContainingCompatibilityRange(compatibilityRange) != null;
	}

	boolean hasEntryWithExactSourceRange (
		final int sourceStart, final int sourceEnd
	) {
		return this.plan.hasEntryWithExactSourceRange(sourceStart, sourceEnd);
	}

	boolean hasEntryWithExactSourceRange (final XL16UOffsetRange sourceRange) {
		return this.plan.hasEntryWithExactSourceRange(sourceRange);
	}

	boolean hasEntryStartingAtSourceOffset (final int sourceStart) {
		return this.plan.hasEntryStartingAtSourceOffset(sourceStart);
	}

	boolean hasEntryEndingAtSourceOffset (final int sourceEnd) {
		return this.plan.hasEntryEndingAtSourceOffset(sourceEnd);
	}

	boolean hasEntryPrecedingSourceOffset (final int sourceOffset) {
		return this.plan.hasEntryPrecedingSourceOffset(sourceOffset);
	}

	boolean hasEntryFollowingSourceOffset (final int sourceOffset) {
		return this.plan.hasEntryFollowingSourceOffset(sourceOffset);
	}

	boolean hasEntryWithExactCompatibilityRange (
		final int compatibilityStart, final int compatibilityEnd
	) {
		// Invalid bounds throw through firstExactCompatibilityRange instead of yielding false.
		return getEntryWithExactCompatibilityRange(compatibilityStart, compatibilityEnd) != null;
	}

	boolean hasEntryWithExactCompatibilityRange (
		final XL16UOffsetRange compatibilityRange
	) {
		XL16UContracts.requireNotNull(compatibilityRange, "compatibilityRange");
		return hasEntryWithExactCompatibilityRange(compatibilityRange.getStart(), compatibilityRange.getEnd());
	}

	boolean hasEntryStartingAtCompatibilityOffset (final int compatibilityStart) {
		return getEntryStartingAtCompatibilityOffset(compatibilityStart) != null;
	}

	boolean hasEntryEndingAtCompatibilityOffset (final int compatibilityEnd) {
		return getEntryEndingAtCompatibilityOffset(compatibilityEnd) != null;
	}

	boolean hasEntryPrecedingCompatibilityOffset (final int compatibilityOffset) {
		return getEntryPrecedingCompatibilityOffset(compatibilityOffset) != null;
	}

	boolean hasEntryFollowingCompatibilityOffset (final int compatibilityOffset) {
		return getEntryFollowingCompatibilityOffset(compatibilityOffset) != null;
	}

	int getLengthDeltaBeforeSourceOffset (final int sourceOffset) {
		// The source-side delta comes from the plan; its compatibility-side counterpart below is
		// summed locally.
		return this.plan.getLengthDeltaBeforeSourceOffset(sourceOffset);
	}

	int getCompatibilityOffsetForSourceOffset (final int sourceOffset) {
		// Offset and range conversions in both directions are forwarded to the plan unchanged.
		return this.plan.getCompatibilityOffsetForSourceOffset(sourceOffset);
	}

	XL16UOffsetRange getCompatibilityRangeForSourceRange (
		final int sourceStart, final int sourceEnd
	) {
		return this.plan.getCompatibilityRangeForSourceRange(sourceStart, sourceEnd);
	}

	XL16UOffsetRange getCompatibilityRangeForSourceRange (
		final XL16UOffsetRange sourceRange
	) {
		// Checks the range here before handing it to the plan.
		XL16UContracts.requireNotNull(sourceRange, "sourceRange");
		return this.plan.getCompatibilityRangeForSourceRange(sourceRange);
	}

	int getLengthDeltaBeforeCompatibilityOffset (final int compatibilityOffset) {
		return lengthDeltaBeforeCompatibilityOffset(compatibilityOffset);
	}

	int getSourceOffsetForCompatibilityOffset (final int compatibilityOffset) {
		return this.plan.getSourceOffsetForCompatibilityOffset(compatibilityOffset);
	}

	XL16UOffsetRange getSourceRangeForCompatibilityRange (
		final int compatibilityStart, final int compatibilityEnd
	) {
		return this.plan.getSourceRangeForCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	XL16UOffsetRange getSourceRangeForCompatibilityRange (
		final XL16UOffsetRange compatibilityRange
	) {
		return this.plan.getSourceRangeForCompatibilityRange(compatibilityRange);
	}

	private Entry wrap (final XL16UDeclarationLoweringPlan.Entry entry) {
		// Returns null for null, and also null for any plan entry that is not a key in the
		// identity map.
		return entry == null ? null : this.entriesByPlanEntry.get(entry);
	}

	private List<Entry> wrap (
		final List<XL16UDeclarationLoweringPlan.Entry> source
	) {
		// Builds a new unmodifiable list with the same order and length as source; source is
		// iterated directly, so it must not be null.
		final List<Entry> wrapped = new ArrayList<Entry>();
		for (final XL16UDeclarationLoweringPlan.Entry entry : source) {
			wrapped.add(wrap(entry));
		}
		return Collections.unmodifiableList(wrapped);
	}

	private static List<XL16UOffsetRange> mapCompatibilityRanges (
		final List<Entry> entries
	) {
		final List<XL16UOffsetRange> ranges = new ArrayList<XL16UOffsetRange>();
		for (final Entry entry : entries) {
			ranges.add(entry.getCompatibilityRange());
		}
		return Collections.unmodifiableList(ranges);
	}

	private Entry firstMatchingCompatibilityOffset (
		final int compatibilityOffset
	) {
		// Validates the offset, then returns the first entry in plan order that contains it; when
		// entries overlap, the earliest in the list wins.
		if (compatibilityOffset < 0) {
			throw new IllegalArgumentException("compatibilityOffset must be non-negative.");
		}
		for (final Entry entry : this.entries) {
			if (entry.containsCompatibilityOffset(compatibilityOffset)) {
				return entry;
			}
		}
		return null;
	}

	private Entry firstContainingCompatibilityRange (
		final int compatibilityStart, final int compatibilityEnd
	) {
		// Performs no bound checks of its own; any validation comes from the entry-level
		// containsCompatibilityRange on each entry.
		for (final Entry entry : this.entries) {
			if (entry.containsCompatibilityRange(compatibilityStart, compatibilityEnd)) {
				return entry;
			}
		}
		return null;
	}

	private Entry firstStartingCompatibilityOffset (
		final int compatibilityStart
	) {
		if (compatibilityStart < 0) {
			throw new IllegalArgumentException("compatibilityStart must be non-negative.");
		}
		// Exact match on compatibility start; if several entries share that start, the first in
		// list order is returned.
		for (final Entry entry : this.entries) {
			if (entry.getCompatibilityStart() == compatibilityStart) {
				return entry;
			}
		}
		return null;
	}

	private Entry firstEndingCompatibilityOffset (final int compatibilityEnd) {
		if (compatibilityEnd < 0) {
			throw new IllegalArgumentException("compatibilityEnd must be non-negative.");
		}
		// Exact match on compatibility end; if several entries share that end, the first in list
		// order is returned.
		for (final Entry entry : this.entries) {
			if (entry.getCompatibilityEnd() == compatibilityEnd) {
				return entry;
			}
		}
		return null;
	}

	private Entry firstExactCompatibilityRange (
		final int compatibilityStart, final int compatibilityEnd
	) {
		// Bounds are validated before scanning, so (4, 2) throws even though no entry could match
		// it.
		if (compatibilityStart < 0) {
			throw new IllegalArgumentException("compatibilityStart must be non-negative.");
		}
		if (compatibilityEnd < compatibilityStart) {
			throw new IllegalArgumentException("compatibilityEnd must be greater than or equal to compatibilityStart.");
		}
		for (final Entry entry : this.entries) {
			if (entry.hasExactCompatibilityRange(compatibilityStart, compatibilityEnd)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Uncached worker that collects each intersecting entry in list order into a new unmodifiable
	 * list; entriesIntersectingCompatibilityRange stores its result.
	 */
	private List<Entry> intersectingCompatibilityRange (
		final int compatibilityStart, final int compatibilityEnd
	) {
		if (compatibilityStart < 0) {
			throw new IllegalArgumentException("compatibilityStart must be non-negative.");
		}
		if (compatibilityEnd < compatibilityStart) {
			throw new IllegalArgumentException("compatibilityEnd must be greater than or equal to compatibilityStart.");
		}
		final List<Entry> hits = new ArrayList<Entry>();
		for (final Entry entry : this.entries) {
			if (entry.intersectsCompatibilityRange(compatibilityStart, compatibilityEnd)) {
				hits.add(entry);
			}
		}
		return Collections.unmodifiableList(hits);
	}

	private Entry precedingCompatibilityOffset (
		final int compatibilityOffset
	) {
		if (compatibilityOffset < 0) {
			throw new IllegalArgumentException("compatibilityOffset must be non-negative.");
		}
		// The candidate is overwritten on every match, so the result is the last qualifying entry
		// in list order: with compatibility ends 4, 9 and 15 and offset 10, the entries ending at
		// 4 and 9 qualify and the one ending at 9 is returned, and an entry ending exactly at the
		// offset also qualifies.
		Entry candidate = null;
		for (final Entry entry : this.entries) {
			if (entry.getCompatibilityEnd() <= compatibilityOffset) {
				candidate = entry;
			}
		}
		return candidate;
	}

	private Entry followingCompatibilityOffset (
		final int compatibilityOffset
	) {
		if (compatibilityOffset < 0) {
			throw new IllegalArgumentException("compatibilityOffset must be non-negative.");
		}
		// Returns the first entry in list order whose start is at or after the offset, so an entry
		// starting exactly at the offset counts, while one that merely contains the offset does
		// not.
		for (final Entry entry : this.entries) {
			if (entry.getCompatibilityStart() >= compatibilityOffset) {
				return entry;
			}
		}
		return null;
	}

	private int lengthDeltaBeforeCompatibilityOffset (
		final int compatibilityOffset
	) {
		if (compatibilityOffset < 0) {
			throw new IllegalArgumentException("compatibilityOffset must be non-negative.");
		}
		// Adds the deltas of entries whose compatibility start is strictly below the offset: with
		// starts 4 (delta 2) and 10 (delta -1), offset 10 gives 2 and offset 11 gives 1; an entry
		// that merely contains the offset contributes its full delta.
		int delta = 0;
		for (final Entry entry : this.entries) {
			if (entry.getCompatibilityStart() < compatibilityOffset) {
				delta += entry.getLengthDelta();
			}
		}
		return delta;
	}

	private Map<String, List<Entry>> indexEntriesBySymbolName (
		final List<Entry> entries
	) {
		// Two phases: gather into mutable ArrayLists first, then wrap each list and the map itself
		// in unmodifiable views, so callers cannot change the index.
		final HashMap<String, ArrayList<Entry>> mutable = new HashMap<String, ArrayList<Entry>>();
		for (final Entry entry : entries) {
			final String symbolName = entry.getSymbolName();
			if (symbolName == null) {
				// Entries without a symbol name are left out of the index entirely.
				continue;
			}
			ArrayList<Entry> symbolEntries = mutable.get(symbolName);
			if (symbolEntries == null) {
				symbolEntries = new ArrayList<Entry>();
				mutable.put(symbolName, symbolEntries);
			}
			symbolEntries.add(entry);
		}

		final HashMap<String, List<Entry>> immutable = new HashMap<String, List<Entry>>();
		for (final Map.Entry<String, ArrayList<Entry>> entry : mutable.entrySet()) {
			immutable.put(entry.getKey(), Collections.unmodifiableList(entry.getValue()));
		}
		return Collections.unmodifiableMap(immutable);
	}

	private List<Entry> entriesForSymbol (final String symbolName) {
		XL16UContracts.requireNotNull(symbolName, "symbolName");
		final List<Entry> symbolEntries = this.entriesBySymbolName.get(symbolName);
		// Returns the shared empty list for unknown names, so callers never receive null.
		return symbolEntries == null ? Collections.<Entry>emptyList() : symbolEntries;
	}

	private List<Entry> entriesIntersectingSourceRange (
		final XL16UOffsetRange sourceRange
	) {
		XL16UContracts.requireNotNull(sourceRange, "sourceRange");
		// On a cache miss the plan computes the hits, they are wrapped and stored; the stored
		// lists are unmodifiable, so callers cannot alter a cached value.
		final List<Entry> cached = this.intersectingSourceEntriesByRange.get(sourceRange);
		if (cached != null) {
			return cached;
		}

		final List<Entry> intersecting = wrap(
			this.plan.getEntriesIntersectingSourceRange(sourceRange)
		);
		this.intersectingSourceEntriesByRange.put(sourceRange, intersecting);
		return intersecting;
	}

	private List<Entry> entriesIntersectingCompatibilityRange (
		final int compatibilityStart, final int compatibilityEnd
	) {
		// Bounds are validated before the range key is built, so an invalid pair never reaches the
		// cache.
		if (compatibilityStart < 0) {
			throw new IllegalArgumentException("compatibilityStart must be non-negative.");
		}
		if (compatibilityEnd < compatibilityStart) {
			throw new IllegalArgumentException("compatibilityEnd must be greater than or equal to compatibilityStart.");
		}
		return entriesIntersectingCompatibilityRange(
			XL16UOffsetRange.of(compatibilityStart, compatibilityEnd)
		);
	}

	private List<Entry> entriesIntersectingCompatibilityRange (
		final XL16UOffsetRange compatibilityRange
	) {
		XL16UContracts.requireNotNull(compatibilityRange, "compatibilityRange");
		final List<Entry> cached = this.intersectingCompatibilityEntriesByRange.get(compatibilityRange);
		if (cached != null) {
			return cached;
		}

		// On a miss the range's bounds go through the validating worker, so an invalid range
		// throws before anything is cached.
		final List<Entry> intersecting = intersectingCompatibilityRange(
			compatibilityRange.getStart(),
			compatibilityRange.getEnd()
		);
		this.intersectingCompatibilityEntriesByRange.put(compatibilityRange, intersecting);
		return intersecting;
	}
}
