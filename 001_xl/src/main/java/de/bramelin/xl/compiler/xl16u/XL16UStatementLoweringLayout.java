/*
 * Gives a lowering plan a second view whose entries are wrapper objects, one per plan entry, built
 * once in the constructor and kept in plan order. Source-side questions, counts and totals are
 * passed to the plan, and any plan entries it returns are mapped back to their wrappers through an
 * identity map. Compatibility-side questions are answered here instead, by linear scans over the
 * wrapper list. Intersection queries on either side are memoized per queried range, so repeated
 * queries for an equal range return the same unmodifiable list without rescanning.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each wrapper handed out is the single instance made for its plan entry, so callers can compare
 * results from different queries by reference.
 */
final class XL16UStatementLoweringLayout {

    /**
     * Backing plan for every delegated query; it is never replaced after construction.
     */
    private final XL16UStatementLoweringPlan plan;
    /**
     * Wrappers in the order the plan listed its entries; the compatibility scans below depend on
     * this order for their first-match and last-match results.
     */
    private final List<Entry> entries;
    /**
     * Built once from the plan's summary at construction time.
     */
    private final Summary summary;

    // Cached results of intersection queries, keyed by the queried range.
    private final Map<XL16UOffsetRange, List<Entry>> intersectingSourceEntriesByRange;
    /**
     * Filled by the compatibility intersection scan; like the source cache, entries are only added
     * and stay for the life of the layout.
     */
    private final Map<XL16UOffsetRange, List<Entry>> intersectingCompatibilityEntriesByRange;
    /**
     * Looks up wrappers by plan-entry reference, which lets plan results be translated without
     * building new wrappers.
     */
    private final Map<XL16UStatementLoweringPlan.Entry, Entry> entriesByPlanEntry;

    /**
     * Wraps every plan entry before any query can run, so the identity map is complete by the time
     * a lookup uses it.
     */
    XL16UStatementLoweringLayout(XL16UStatementLoweringPlan plan) {
        this.plan = XL16UContracts.requireNotNull(plan, "plan");

        // An identity map keys on object reference, so two plan entries that compare equal still
        // keep separate wrappers.
        Map<XL16UStatementLoweringPlan.Entry, Entry> map
                = new IdentityHashMap<XL16UStatementLoweringPlan.Entry, Entry>();
        List<Entry> wrapped = new ArrayList<Entry>();

        // Iterates once, adding to the list and the map together so that both hold exactly the
        // same wrappers.
        for (XL16UStatementLoweringPlan.Entry entry : plan.getEntries()) {
            Entry layoutEntry = new Entry(entry);
            wrapped.add(layoutEntry);
            map.put(entry, layoutEntry);
        }

        this.entriesByPlanEntry = map;
        this.entries = Collections.unmodifiableList(wrapped);
        // The summary wrapper is made once, but the total-length getters further down go to the
        // plan's summary directly on each call.
        this.summary = new Summary(plan.getSummary());

        // Both caches start empty and fill lazily on the first intersection query for each range.
        this.intersectingSourceEntriesByRange
                = new HashMap<XL16UOffsetRange, List<Entry>>();
        this.intersectingCompatibilityEntriesByRange
                = new HashMap<XL16UOffsetRange, List<Entry>>();
    }

    List<Entry> getEntries() {
        return entries;
    }

    Summary getSummary() {
        return summary;
    }

    /**
     * Emptiness and size come from the plan rather than from the wrapper list.
     */
    boolean isEmpty() {
        return plan.isEmpty();
    }

    int size() {
        return plan.size();
    }

    /**
     * Source ranges come straight from the plan, while compatibility ranges are rebuilt from the
     * wrappers in list order on each call.
     */
    List<XL16UOffsetRange> getSourceRanges() {
        return plan.getSourceRanges();
    }

    List<XL16UOffsetRange> getCompatibilityRanges() {
        return mapCompatibilityRanges(entries);
    }

    List<String> getSymbolNames() {
        return plan.getSymbolNames();
    }

    /**
     * Each category getter takes the plan's list and maps every element to its wrapper, keeping
     * the plan's order in an unmodifiable list.
     */
    List<Entry> getBooleanInitializerEntries() {
        return wrap(plan.getBooleanInitializerEntries());
    }

    List<Entry> getPlainInitializerEntries() {
        return wrap(plan.getPlainInitializerEntries());
    }

    List<Entry> getReturnEntries() {
        return wrap(plan.getReturnEntries());
    }

    List<Entry> getAssignmentEntries() {
        return wrap(plan.getAssignmentEntries());
    }

    List<Entry> getIncrementEntries() {
        return wrap(plan.getIncrementEntries());
    }

    List<Entry> getExpressionEntries() {
        return wrap(plan.getExpressionEntries());
    }

    /**
     * Category counts and presence checks are answered by the plan without touching the wrappers.
     */
    int getBooleanInitializerCount() {
        return plan.getBooleanInitializerCount();
    }

    int getPlainInitializerCount() {
        return plan.getPlainInitializerCount();
    }

    int getReturnCount() {
        return plan.getReturnCount();
    }

    int getAssignmentCount() {
        return plan.getAssignmentCount();
    }

    int getIncrementCount() {
        return plan.getIncrementCount();
    }

    int getExpressionCount() {
        return plan.getExpressionCount();
    }

    boolean hasBooleanInitializers() {
        return plan.hasBooleanInitializers();
    }

    boolean hasPlainInitializers() {
        return plan.hasPlainInitializers();
    }

    boolean hasReturns() {
        return plan.hasReturns();
    }

    boolean hasAssignments() {
        return plan.hasAssignments();
    }

    boolean hasIncrements() {
        return plan.hasIncrements();
    }

    boolean hasExpressions() {
        return plan.hasExpressions();
    }

    /**
     * Overall bounds on both sides are read from the plan on each call.
     */
    XL16UOffsetRange getSourceRange() {
        return plan.getSourceRange();
    }

    XL16UOffsetRange getCompatibilityRange() {
        return plan.getCompatibilityRange();
    }

    int getCompatibilityStart() {
        return plan.getCompatibilityStart();
    }

    int getCompatibilityEnd() {
        return plan.getCompatibilityEnd();
    }

    int getSourceStart() {
        return plan.getSourceStart();
    }

    int getSourceEnd() {
        return plan.getSourceEnd();
    }

    /**
     * Reads the plan's summary on each call instead of the cached summary wrapper.
     */
    int getTotalSourceLength() {
        return plan.getSummary().getTotalSourceLength();
    }

    int getTotalCompatibilityLength() {
        return plan.getSummary().getTotalCompatibilityLength();
    }

    int getTotalLengthDelta() {
        return plan.getSummary().getTotalLengthDelta();
    }

    boolean changesLength() {
        return plan.getSummary().changesLength();
    }

    /**
     * A null from the plan, when no entry matches, comes back as null instead of a wrapper.
     */
    Entry getFirstEntryForSymbol(String symbolName) {
        return wrap(plan.getFirstEntryForSymbol(symbolName));
    }

    List<Entry> getEntriesForSymbol(String symbolName) {
        return wrap(plan.getEntriesForSymbol(symbolName));
    }

    boolean hasEntryForSymbol(String symbolName) {
        return plan.hasEntryForSymbol(symbolName);
    }

    boolean hasSymbolName(String symbolName) {
        return plan.hasSymbolName(symbolName);
    }

    /**
     * Source-offset lookups run in the plan; this layer only swaps the returned plan entry for its
     * wrapper.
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

    Entry getEntryWithExactSourceRange(int sourceStart, int sourceEnd) {
        return wrap(plan.getEntryWithExactSourceRange(sourceStart, sourceEnd));
    }

    Entry getEntryWithExactSourceRange(XL16UOffsetRange sourceRange) {
        return wrap(plan.getEntryWithExactSourceRange(sourceRange));
    }

    /**
     * Checks the bounds before building the range, so for example (5, 3) fails here with the
     * end-before-start message; (3, 3) passes as an empty range.
     */
    List<Entry> getEntriesIntersectingSourceRange(
            int sourceStart,
            int sourceEnd) {

        if (sourceStart < 0) {
            throw new IllegalArgumentException("sourceStart must be non-negative.");
        }
        if (sourceEnd < sourceStart) {
            throw new IllegalArgumentException(
                    "sourceEnd must be greater than or equal to sourceStart.");
        }

        return getEntriesIntersectingSourceRange(
                XL16UOffsetRange.of(sourceStart, sourceEnd)
        );
    }

    /**
     * Skips the bound checks done by the int overload and goes straight to the cached lookup,
     * whose only own check is for null.
     */
    List<Entry> getEntriesIntersectingSourceRange(XL16UOffsetRange sourceRange) {
        return entriesIntersectingSourceRange(sourceRange);
    }

    /**
     * Unlike the source-side lookups, compatibility lookups scan the wrapper list here instead of
     * asking the plan.
     */
    Entry getEntryContainingCompatibilityOffset(int compatibilityOffset) {
        return firstMatchingCompatibilityOffset(compatibilityOffset);
    }

    Entry getEntryContainingCompatibilityRange(
            int compatibilityStart,
            int compatibilityEnd) {
        return firstContainingCompatibilityRange(
                compatibilityStart,
                compatibilityEnd
        );
    }

    /**
     * Reads start and end from the range, so a null range throws NullPointerException before any
     * scan.
     */
    Entry getEntryContainingCompatibilityRange(XL16UOffsetRange compatibilityRange) {
        return getEntryContainingCompatibilityRange(
                compatibilityRange.getStart(),
                compatibilityRange.getEnd()
        );
    }

    /**
     * Matches on the start offset exactly; see the private helpers below for which entry wins when
     * several match.
     */
    Entry getEntryStartingAtCompatibilityOffset(int compatibilityStart) {
        return firstStartingCompatibilityOffset(compatibilityStart);
    }

    Entry getEntryEndingAtCompatibilityOffset(int compatibilityEnd) {
        return firstEndingCompatibilityOffset(compatibilityEnd);
    }

    /**
     * The preceding and following rules differ at the boundary: an entry ending at the offset
     * precedes it, and one starting at it follows it.
     */
    Entry getEntryPrecedingCompatibilityOffset(int compatibilityOffset) {
        return precedingCompatibilityOffset(compatibilityOffset);
    }

    Entry getEntryFollowingCompatibilityOffset(int compatibilityOffset) {
        return followingCompatibilityOffset(compatibilityOffset);
    }

    Entry getEntryWithExactCompatibilityRange(
            int compatibilityStart,
            int compatibilityEnd) {
        return firstExactCompatibilityRange(
                compatibilityStart,
                compatibilityEnd
        );
    }

    Entry getEntryWithExactCompatibilityRange(XL16UOffsetRange compatibilityRange) {
        return getEntryWithExactCompatibilityRange(
                compatibilityRange.getStart(),
                compatibilityRange.getEnd()
        );
    }

    /**
     * Goes through the cached path, so equal bounds return the same list object.
     */
    List<Entry> getEntriesIntersectingCompatibilityRange(
            int compatibilityStart,
            int compatibilityEnd) {
        return entriesIntersectingCompatibilityRange(compatibilityStart, compatibilityEnd);
    }

    List<Entry> getEntriesIntersectingCompatibilityRange(XL16UOffsetRange compatibilityRange) {
        return entriesIntersectingCompatibilityRange(compatibilityRange);
    }

    /**
     * Source containment and intersection checks are all answered by the plan.
     */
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
     * A negative offset throws IllegalArgumentException from the scan rather than returning false.
     */
    boolean containsCompatibilityOffset(int compatibilityOffset) {
        return getEntryContainingCompatibilityOffset(compatibilityOffset) != null;
    }

    boolean containsCompatibilityRange(
            int compatibilityStart,
            int compatibilityEnd) {
        return getEntryContainingCompatibilityRange(
                compatibilityStart,
                compatibilityEnd
        ) != null;
    }

    boolean containsCompatibilityRange(XL16UOffsetRange compatibilityRange) {
        return containsCompatibilityRange(
                compatibilityRange.getStart(),
                compatibilityRange.getEnd()
        );
    }

    /**
     * Builds or reuses a cached intersection list just to test it for emptiness, so this check
     * also fills the cache.
     */
    boolean intersectsCompatibilityRange(
            int compatibilityStart,
            int compatibilityEnd) {
        return !getEntriesIntersectingCompatibilityRange(
                compatibilityStart,
                compatibilityEnd
        ).isEmpty();
    }

    boolean intersectsCompatibilityRange(XL16UOffsetRange compatibilityRange) {
        return intersectsCompatibilityRange(
                compatibilityRange.getStart(),
                compatibilityRange.getEnd()
        );
    }

    /**
     * True exactly when the plan reports a containing entry, since a null from the plan stays null
     * after wrapping.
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
        return getEntryContainingCompatibilityOffset(compatibilityOffset) != null;
    }

    boolean hasEntryContainingCompatibilityRange(
            int compatibilityStart,
            int compatibilityEnd) {
        return getEntryContainingCompatibilityRange(
                compatibilityStart,
                compatibilityEnd
        ) != null;
    }

    boolean hasEntryContainingCompatibilityRange(XL16UOffsetRange compatibilityRange) {
        return getEntryContainingCompatibilityRange(compatibilityRange) != null;
    }

    /**
     * These source-side presence checks ask the plan directly and build no wrapper.
     */
    boolean hasEntryWithExactSourceRange(int sourceStart, int sourceEnd) {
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

    /**
     * The exact-range check throws for a negative start or an end before the start instead of
     * answering false.
     */
    boolean hasEntryWithExactCompatibilityRange(
            int compatibilityStart,
            int compatibilityEnd) {
        return getEntryWithExactCompatibilityRange(
                compatibilityStart,
                compatibilityEnd
        ) != null;
    }

    boolean hasEntryWithExactCompatibilityRange(
            XL16UOffsetRange compatibilityRange) {
        return hasEntryWithExactCompatibilityRange(
                compatibilityRange.getStart(),
                compatibilityRange.getEnd()
        );
    }

    boolean hasEntryStartingAtCompatibilityOffset(int compatibilityStart) {
        return getEntryStartingAtCompatibilityOffset(compatibilityStart) != null;
    }

    boolean hasEntryEndingAtCompatibilityOffset(int compatibilityEnd) {
        return getEntryEndingAtCompatibilityOffset(compatibilityEnd) != null;
    }

    boolean hasEntryPrecedingCompatibilityOffset(int compatibilityOffset) {
        return getEntryPrecedingCompatibilityOffset(compatibilityOffset) != null;
    }

    boolean hasEntryFollowingCompatibilityOffset(int compatibilityOffset) {
        return getEntryFollowingCompatibilityOffset(compatibilityOffset) != null;
    }

    /**
     * Source-to-compatibility mapping is computed by the plan.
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
        return plan.getCompatibilityRangeForSourceRange(sourceStart, sourceEnd);
    }

    XL16UOffsetRange getCompatibilityRangeForSourceRange(XL16UOffsetRange sourceRange) {
        return plan.getCompatibilityRangeForSourceRange(sourceRange);
    }

    /**
     * The length delta before a compatibility offset is summed locally from the wrappers, while
     * the reverse mapping just below is asked of the plan.
     */
    int getLengthDeltaBeforeCompatibilityOffset(int compatibilityOffset) {
        return lengthDeltaBeforeCompatibilityOffset(compatibilityOffset);
    }

    int getSourceOffsetForCompatibilityOffset(int compatibilityOffset) {
        return plan.getSourceOffsetForCompatibilityOffset(compatibilityOffset);
    }

    XL16UOffsetRange getSourceRangeForCompatibilityRange(
            int compatibilityStart,
            int compatibilityEnd) {
        return plan.getSourceRangeForCompatibilityRange(
                compatibilityStart,
                compatibilityEnd
        );
    }

    XL16UOffsetRange getSourceRangeForCompatibilityRange(
            XL16UOffsetRange compatibilityRange) {
        return plan.getSourceRangeForCompatibilityRange(compatibilityRange);
    }

    /**
     * Maps a plan entry to the wrapper built for that same object; null passes through as null.
     */
    private Entry wrap(XL16UStatementLoweringPlan.Entry entry) {
        return entry == null ? null : entriesByPlanEntry.get(entry);
    }

    /**
     * Produces a new unmodifiable list in the source list's order, so the caller cannot alter a
     * result that may later sit in a cache.
     */
    private List<Entry> wrap(List<XL16UStatementLoweringPlan.Entry> source) {
        List<Entry> wrapped = new ArrayList<Entry>();
        for (XL16UStatementLoweringPlan.Entry entry : source) {
            wrapped.add(wrap(entry));
        }
        return Collections.unmodifiableList(wrapped);
    }

    /**
     * Collects each wrapper's compatibility range in list order into a new unmodifiable list.
     */
    private static List<XL16UOffsetRange> mapCompatibilityRanges(List<Entry> entries) {
        List<XL16UOffsetRange> ranges = new ArrayList<XL16UOffsetRange>();
        for (Entry entry : entries) {
            ranges.add(entry.getCompatibilityRange());
        }
        return Collections.unmodifiableList(ranges);
    }

    /**
     * Read-only view of one plan entry; every accessor delegates to it, so values always match
     * what the plan entry reports.
     */
    static final class Entry {

        /**
         * Set once through a null check in the constructor and never reassigned.
         */
        private final XL16UStatementLoweringPlan.Entry entry;

        Entry(XL16UStatementLoweringPlan.Entry entry) {
            this.entry = XL16UContracts.requireNotNull(entry, "entry");
        }

        /**
         * Gives access to the underlying plan entry, the same object used as the key in the
         * layout's identity map.
         */
        XL16UStatementLoweringPlan.Entry getPlanEntry() {
            return entry;
        }

        XL16ULoweringSegment getSegment() {
            return entry.getSegment();
        }

        XL16ULoweringSegment.Kind getKind() {
            return entry.getKind();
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

        /**
         * Its sign shows whether lowering lengthened or shortened this entry; the layout sums
         * these in its compatibility-side delta.
         */
        int getLengthDelta() {
            return entry.getLengthDelta();
        }

        boolean changesLength() {
            return entry.changesLength();
        }

        /**
         * Each optional part has a matching has-check that asks the plan entry too, so the check
         * and the getter agree.
         */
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
         * Source-side range checks go to the plan entry unchanged.
         */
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

        /**
         * These compatibility checks back the layout's linear scans, so their boundary rules
         * decide which entries those scans match.
         */
        boolean containsCompatibilityOffset(int compatibilityOffset) {
            return entry.containsCompatibilityOffset(compatibilityOffset);
        }

        boolean containsCompatibilityRange(
                int compatibilityStart,
                int compatibilityEnd) {
            return entry.containsCompatibilityRange(
                    compatibilityStart,
                    compatibilityEnd
            );
        }

        boolean containsCompatibilityRange(XL16UOffsetRange compatibilityRange) {
            return entry.containsCompatibilityRange(compatibilityRange);
        }

        boolean intersectsCompatibilityRange(
                int compatibilityStart,
                int compatibilityEnd) {
            return entry.intersectsCompatibilityRange(
                    compatibilityStart,
                    compatibilityEnd
            );
        }

        boolean intersectsCompatibilityRange(XL16UOffsetRange compatibilityRange) {
            return entry.intersectsCompatibilityRange(compatibilityRange);
        }

        boolean hasExactCompatibilityRange(
                int compatibilityStart,
                int compatibilityEnd) {
            return entry.hasExactCompatibilityRange(
                    compatibilityStart,
                    compatibilityEnd
            );
        }

        boolean hasExactCompatibilityRange(
                XL16UOffsetRange compatibilityRange) {
            return entry.hasExactCompatibilityRange(compatibilityRange);
        }
    }

    /**
     * Read-only view of the plan's summary; each getter passes straight through.
     */
    static final class Summary {

        /**
         * Set once through a null check in the constructor.
         */
        private final XL16UStatementLoweringPlan.Summary summary;

        Summary(XL16UStatementLoweringPlan.Summary summary) {
            this.summary = XL16UContracts.requireNotNull(summary, "summary");
        }

        int getEntryCount() {
            return summary.getEntryCount();
        }

        int getBooleanInitializerCount() {
            return summary.getBooleanInitializerCount();
        }

        int getPlainInitializerCount() {
            return summary.getPlainInitializerCount();
        }

        int getReturnCount() {
            return summary.getReturnCount();
        }

        int getAssignmentCount() {
            return summary.getAssignmentCount();
        }

        int getIncrementCount() {
            return summary.getIncrementCount();
        }

        int getExpressionCount() {
            return summary.getExpressionCount();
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

        /**
         * Totals cover all entries, as the plan's summary computes them.
         */
        int getTotalSourceLength() {
            return summary.getTotalSourceLength();
        }

        int getTotalCompatibilityLength() {
            return summary.getTotalCompatibilityLength();
        }

        int getTotalLengthDelta() {
            return summary.getTotalLengthDelta();
        }

        List<String> getSymbolNames() {
            return summary.getSymbolNames();
        }

        boolean isEmpty() {
            return summary.isEmpty();
        }

        boolean hasBooleanInitializers() {
            return summary.hasBooleanInitializers();
        }

        boolean hasPlainInitializers() {
            return summary.hasPlainInitializers();
        }

        boolean hasReturns() {
            return summary.hasReturns();
        }

        boolean hasAssignments() {
            return summary.hasAssignments();
        }

        boolean hasIncrements() {
            return summary.hasIncrements();
        }

        boolean hasExpressions() {
            return summary.hasExpressions();
        }

        boolean changesLength() {
            return summary.changesLength();
        }

        boolean containsSymbol(String symbolName) {
            return summary.containsSymbol(symbolName);
        }
    }
    /**
     * Rejects negative offsets, then returns the first wrapper in list order whose compatibility
     * range contains the offset, or null when none does.
     */
    private Entry firstMatchingCompatibilityOffset(int compatibilityOffset) {
        if (compatibilityOffset < 0) {
            throw new IllegalArgumentException(
                    "compatibilityOffset must be non-negative.");
        }

        for (Entry entry : entries) {
            if (entry.containsCompatibilityOffset(compatibilityOffset)) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Does no bound checks of its own; any check on the arguments comes from each entry's
     * containment test, and the first matching wrapper in list order wins.
     */
    private Entry firstContainingCompatibilityRange(
            int compatibilityStart,
            int compatibilityEnd) {
        for (Entry entry : entries) {
            if (entry.containsCompatibilityRange(compatibilityStart, compatibilityEnd)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Compares the start for equality with no sign check, so a negative start simply matches
     * nothing unless an entry starts there.
     */
    private Entry firstStartingCompatibilityOffset(int compatibilityStart) {
        for (Entry entry : entries) {
            if (entry.getCompatibilityStart() == compatibilityStart) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Unlike the starting-offset scan, this one rejects a negative end before scanning, then
     * returns the first wrapper whose compatibility end equals it.
     */
    private Entry firstEndingCompatibilityOffset(int compatibilityEnd) {
        if (compatibilityEnd < 0) {
            throw new IllegalArgumentException(
                    "compatibilityEnd must be non-negative.");
        }

        for (Entry entry : entries) {
            if (entry.getCompatibilityEnd() == compatibilityEnd) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Validates both bounds, then returns the first wrapper whose compatibility range is exactly
     * the given pair.
     */
    private Entry firstExactCompatibilityRange(
            int compatibilityStart,
            int compatibilityEnd) {
        if (compatibilityStart < 0) {
            throw new IllegalArgumentException(
                    "compatibilityStart must be non-negative.");
        }
        if (compatibilityEnd < compatibilityStart) {
            throw new IllegalArgumentException(
                    "compatibilityEnd must be greater than or equal to "
                            + "compatibilityStart.");
        }

        for (Entry entry : entries) {
            if (entry.hasExactCompatibilityRange(compatibilityStart, compatibilityEnd)) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Uncached scan behind the intersection cache; it keeps every matching wrapper, not just the
     * first.
     */
    private List<Entry> intersectingCompatibilityRange(
            int compatibilityStart,
            int compatibilityEnd) {
        if (compatibilityStart < 0) {
            throw new IllegalArgumentException(
                    "compatibilityStart must be non-negative.");
        }
        if (compatibilityEnd < compatibilityStart) {
            throw new IllegalArgumentException(
                    "compatibilityEnd must be greater than or equal to "
                            + "compatibilityStart.");
        }

        // Hits keep list order, and the list is made unmodifiable so it can be shared from the
        // cache.
        List<Entry> hits = new ArrayList<Entry>();
        for (Entry entry : entries) {
            if (entry.intersectsCompatibilityRange(
                    compatibilityStart,
                    compatibilityEnd)) {
                hits.add(entry);
            }
        }

        return Collections.unmodifiableList(hits);
    }

    /**
     * Scans the whole list and keeps overwriting the candidate, so the result is the last wrapper
     * in list order that ends at or before the offset.
     */
    private Entry precedingCompatibilityOffset(int compatibilityOffset) {
        if (compatibilityOffset < 0) {
            throw new IllegalArgumentException(
                    "compatibilityOffset must be non-negative.");
        }

        Entry candidate = null;
        for (Entry entry : entries) {
            // The comparison is inclusive, so with ranges [0,4), [4,9) and [12,15) an offset of 9
            // gives [4,9), and so does 10.
            if (entry.getCompatibilityEnd() <= compatibilityOffset) {
                candidate = entry;
            }
        }
        return candidate;
    }

    /**
     * Returns the first wrapper in list order whose compatibility start is at or after the offset;
     * with the ranges above, offset 4 gives [4,9) and offset 9 gives [12,15).
     */
    private Entry followingCompatibilityOffset(int compatibilityOffset) {
        if (compatibilityOffset < 0) {
            throw new IllegalArgumentException(
                    "compatibilityOffset must be non-negative.");
        }

        for (Entry entry : entries) {
            if (entry.getCompatibilityStart() >= compatibilityOffset) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Sums the length deltas of all wrappers starting strictly before the offset, counting each
     * such entry's whole delta even when the offset falls inside it.
     */
    private int lengthDeltaBeforeCompatibilityOffset(int compatibilityOffset) {
        if (compatibilityOffset < 0) {
            throw new IllegalArgumentException(
                    "compatibilityOffset must be non-negative.");
        }

        int delta = 0;
        for (Entry entry : entries) {
            // The strict comparison leaves out an entry starting exactly at the offset: with
            // starts 2 (delta +3) and 10 (delta -1), offset 10 gives 3 and offset 11 gives 2.
            if (entry.getCompatibilityStart() < compatibilityOffset) {
                delta += entry.getLengthDelta();
            }
        }
        return delta;
    }

    /**
     * Memoized wrapper around the plan's source intersection query; a cached list shows the
     * entries as they were when that range was first queried.
     */
    private List<Entry> entriesIntersectingSourceRange(XL16UOffsetRange sourceRange) {
        XL16UContracts.requireNotNull(sourceRange, "sourceRange");

        // The lookup uses the range's equals and hashCode, so a freshly built range equal to an
        // earlier one reuses that earlier result.
        List<Entry> cached = intersectingSourceEntriesByRange.get(sourceRange);
        if (cached != null) {
            return cached;
        }

        List<Entry> intersecting = wrap(
                plan.getEntriesIntersectingSourceRange(sourceRange)
        );
        // The stored list is the unmodifiable one from wrap, so every later caller shares the same
        // instance.
        intersectingSourceEntriesByRange.put(sourceRange, intersecting);
        return intersecting;
    }

    /**
     * Checks the bounds before building a range, so an invalid pair throws and nothing is cached.
     */
    private List<Entry> entriesIntersectingCompatibilityRange(
            int compatibilityStart,
            int compatibilityEnd) {
        if (compatibilityStart < 0) {
            throw new IllegalArgumentException(
                    "compatibilityStart must be non-negative.");
        }
        if (compatibilityEnd < compatibilityStart) {
            throw new IllegalArgumentException(
                    "compatibilityEnd must be greater than or equal to "
                            + "compatibilityStart.");
        }

        return entriesIntersectingCompatibilityRange(
                XL16UOffsetRange.of(compatibilityStart, compatibilityEnd)
        );
    }

    /**
     * Range-based entry into the compatibility cache; it requires a non-null range, and bound
     * checks happen only when a scan runs.
     */
    private List<Entry> entriesIntersectingCompatibilityRange(
            XL16UOffsetRange compatibilityRange) {
        XL16UContracts.requireNotNull(compatibilityRange, "compatibilityRange");

        List<Entry> cached = intersectingCompatibilityEntriesByRange.get(compatibilityRange);
        if (cached != null) {
            return cached;
        }

        List<Entry> intersecting = intersectingCompatibilityRange(
                compatibilityRange.getStart(),
                compatibilityRange.getEnd()
        );
        // A result is stored only after the scan succeeds, so an invalid range that throws there
        // leaves no cache entry.
        intersectingCompatibilityEntriesByRange.put(compatibilityRange, intersecting);
        return intersecting;
    }

}
