package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16ULoweringSegment.Kind;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A replay plan for XL16U primitive lowering.
 * <p>
 * Each entry pairs a lowering segment with its compatibility range, projected past the length
 * changes of earlier segments, so offsets and ranges can be mapped between the original source
 * and the compatibility text.
 * </p>
 */
public final class XL16ULoweringPlan {
    /**
     * Entries in the order the plan was built with; every list, map and summary below is derived
     * from this field in the constructor.
     */
    private final List<Entry> entries;
    /**
     * Segment and source-range views of the entries, produced by mappedEntries with
     * LOWERING_SEGMENT_VALUE and LOWERING_SOURCE_RANGE_VALUE.
     */
    private final List<XL16ULoweringSegment> segments;
    private final List<XL16UOffsetRange> sourceRanges;
    /**
     * Split by each segment's own isDeclaration and isStatement flags rather than by kind, so
     * these lists and their counts do not depend on the eight per-kind lists below.
     */
    private final List<Entry> declarationEntries;
    private final List<Entry> statementEntries;
    private final List<XL16ULoweringSegment> declarationSegments;
    private final List<XL16ULoweringSegment> statementSegments;
    private final List<XL16UOffsetRange> declarationSourceRanges;
    private final List<XL16UOffsetRange> statementSourceRanges;
    private final List<XL16UOffsetRange> declarationCompatibilityRanges;
    private final List<XL16UOffsetRange> statementCompatibilityRanges;
    /**
     * Per-kind entry lists, one field for each of the eight kinds the plan tracks; the segment,
     * source-range and compatibility-range lists that follow use the same names and are mapped
     * from these entry lists.
     */
    private final List<Entry> plainRangeDeclarationEntries;
    private final List<Entry> physicalDeclarationEntries;
    private final List<Entry> booleanInitializerEntries;
    private final List<Entry> plainInitializerEntries;
    private final List<Entry> returnEntries;
    private final List<Entry> assignmentEntries;
    private final List<Entry> incrementEntries;
    private final List<Entry> expressionEntries;
    private final List<XL16ULoweringSegment> plainRangeDeclarationSegments;
    private final List<XL16ULoweringSegment> physicalDeclarationSegments;
    private final List<XL16ULoweringSegment> booleanInitializerSegments;
    private final List<XL16ULoweringSegment> plainInitializerSegments;
    private final List<XL16ULoweringSegment> returnSegments;
    private final List<XL16ULoweringSegment> assignmentSegments;
    private final List<XL16ULoweringSegment> incrementSegments;
    private final List<XL16ULoweringSegment> expressionSegments;
    private final List<XL16UOffsetRange> plainRangeDeclarationSourceRanges;
    private final List<XL16UOffsetRange> physicalDeclarationSourceRanges;
    private final List<XL16UOffsetRange> booleanInitializerSourceRanges;
    private final List<XL16UOffsetRange> plainInitializerSourceRanges;
    private final List<XL16UOffsetRange> returnSourceRanges;
    private final List<XL16UOffsetRange> assignmentSourceRanges;
    private final List<XL16UOffsetRange> incrementSourceRanges;
    private final List<XL16UOffsetRange> expressionSourceRanges;
    private final List<XL16UOffsetRange> plainRangeDeclarationCompatibilityRanges;
    private final List<XL16UOffsetRange> physicalDeclarationCompatibilityRanges;
    private final List<XL16UOffsetRange> booleanInitializerCompatibilityRanges;
    private final List<XL16UOffsetRange> plainInitializerCompatibilityRanges;
    private final List<XL16UOffsetRange> returnCompatibilityRanges;
    private final List<XL16UOffsetRange> assignmentCompatibilityRanges;
    private final List<XL16UOffsetRange> incrementCompatibilityRanges;
    private final List<XL16UOffsetRange> expressionCompatibilityRanges;
    /**
     * Kind-keyed views over the per-kind fields, read by the OfKind getters; only the eight kinds
     * put in by entriesByKind() and its siblings are keys, so any other kind makes kindList throw.
     */
    private final Map<Kind, List<Entry>> entriesByKind;
    private final Map<Kind, List<XL16ULoweringSegment>> segmentsByKind;
    private final Map<Kind, List<XL16UOffsetRange>> sourceRangesByKind;
    private final Map<Kind, List<XL16UOffsetRange>> compatibilityRangesByKind;
    /**
     * Symbol groupings built through LOWERING_SYMBOL; the segment and range maps are projected
     * from entriesBySymbol instead of being rebuilt from entries, so all four share one grouping.
     */
    private final List<String> symbolNames;
    private final Map<String, List<Entry>> entriesBySymbol;
    private final Map<String, List<XL16ULoweringSegment>> segmentsBySymbol;
    private final Map<String, List<XL16UOffsetRange>> sourceRangesBySymbol;
    private final Map<String, List<XL16UOffsetRange>> compatibilityRangesBySymbol;
    /**
     * Integer-keyed maps hold at most one entry per offset; when two entries share an offset,
     * byIntValue decides which is kept. The offset translations try these maps before projecting.
     */
    private final Map<Integer, Entry> entriesBySourceStart;
    private final Map<Integer, Entry> entriesBySourceEnd;
    /**
     * Keyed by a string that byRange builds from each entry's start and end; lookups go through
     * entryWithExactRange, so nothing in this class builds the key itself.
     */
    private final Map<String, Entry> entriesByExactSourceRange;
    /**
     * Projected compatibility ranges of all entries, in the coordinates of the rewritten text
     * rather than the source.
     */
    private final List<XL16UOffsetRange> compatibilityRanges;
    private final Map<Integer, Entry> entriesByCompatibilityStart;
    private final Map<Integer, Entry> entriesByCompatibilityEnd;
    private final Map<String, Entry> entriesByExactCompatibilityRange;
    /**
     * Overall spans returned by summarizeLayout; on an empty plan they are still set, but the
     * start and end getters report -1 instead of reading them.
     */
    private final XL16UOffsetRange sourceRange;
    private final XL16UOffsetRange compatibilityRange;
    /**
     * Built last, from this plan's own fields; size, isEmpty and every count and has method below
     * forward to it.
     */
    private final Summary summary;

    /**
     * The order of assignments matters: the per-kind lists must exist before entriesByKind() and
     * its siblings read them, entriesByKind must exist before Summary.fromPlan counts from it, and
     * sourceRange, compatibilityRange and symbolNames must be set before fromPlan copies them.
     * Building the summary any earlier would hand it null fields.
     */
    private XL16ULoweringPlan(List<Entry> entries) {
        // Every derived view below reads this.entries rather than the parameter, so all of them
        // come from the same list.
        this.entries = XL16UContracts.snapshotList(entries, "entries");
        segments = XL16UDeclarationEntryIndexes.mappedEntries(this.entries, LOWERING_SEGMENT_VALUE);
        sourceRanges = XL16UDeclarationEntryIndexes.mappedEntries(this.entries, LOWERING_SOURCE_RANGE_VALUE);
        declarationEntries = XL16UDeclarationEntryIndexes.filteredEntries(this.entries, LOWERING_DECLARATION_ENTRY);
        statementEntries = XL16UDeclarationEntryIndexes.filteredEntries(this.entries, LOWERING_STATEMENT_ENTRY);
        declarationSegments = segmentsFromEntries(declarationEntries);
        statementSegments = segmentsFromEntries(statementEntries);
        declarationSourceRanges = sourceRangesFromEntries(declarationEntries);
        statementSourceRanges = sourceRangesFromEntries(statementEntries);
        declarationCompatibilityRanges = compatibilityRangesFromEntries(declarationEntries);
        statementCompatibilityRanges = compatibilityRangesFromEntries(statementEntries);
        // rawEntriesOfKind reads this.entries, which is already assigned at this point; each call
        // filters the full list for one kind.
        plainRangeDeclarationEntries = rawEntriesOfKind(Kind.PLAIN_RANGE_DECLARATION);
        physicalDeclarationEntries = rawEntriesOfKind(Kind.PHYSICAL_DECLARATION);
        booleanInitializerEntries = rawEntriesOfKind(Kind.BOOLEAN_INITIALIZER_STATEMENT);
        plainInitializerEntries = rawEntriesOfKind(Kind.PLAIN_INITIALIZER_STATEMENT);
        returnEntries = rawEntriesOfKind(Kind.RETURN_STATEMENT);
        assignmentEntries = rawEntriesOfKind(Kind.ASSIGNMENT_STATEMENT);
        incrementEntries = rawEntriesOfKind(Kind.INCREMENT_STATEMENT);
        expressionEntries = rawEntriesOfKind(Kind.EXPRESSION_STATEMENT);
        plainRangeDeclarationSegments = segmentsFromEntries(plainRangeDeclarationEntries);
        physicalDeclarationSegments = segmentsFromEntries(physicalDeclarationEntries);
        booleanInitializerSegments = segmentsFromEntries(booleanInitializerEntries);
        plainInitializerSegments = segmentsFromEntries(plainInitializerEntries);
        returnSegments = segmentsFromEntries(returnEntries);
        assignmentSegments = segmentsFromEntries(assignmentEntries);
        incrementSegments = segmentsFromEntries(incrementEntries);
        expressionSegments = segmentsFromEntries(expressionEntries);
        plainRangeDeclarationSourceRanges = sourceRangesFromEntries(plainRangeDeclarationEntries);
        physicalDeclarationSourceRanges = sourceRangesFromEntries(physicalDeclarationEntries);
        booleanInitializerSourceRanges = sourceRangesFromEntries(booleanInitializerEntries);
        plainInitializerSourceRanges = sourceRangesFromEntries(plainInitializerEntries);
        returnSourceRanges = sourceRangesFromEntries(returnEntries);
        assignmentSourceRanges = sourceRangesFromEntries(assignmentEntries);
        incrementSourceRanges = sourceRangesFromEntries(incrementEntries);
        expressionSourceRanges = sourceRangesFromEntries(expressionEntries);
        plainRangeDeclarationCompatibilityRanges = compatibilityRangesFromEntries(plainRangeDeclarationEntries);
        physicalDeclarationCompatibilityRanges = compatibilityRangesFromEntries(physicalDeclarationEntries);
        booleanInitializerCompatibilityRanges = compatibilityRangesFromEntries(booleanInitializerEntries);
        plainInitializerCompatibilityRanges = compatibilityRangesFromEntries(plainInitializerEntries);
        returnCompatibilityRanges = compatibilityRangesFromEntries(returnEntries);
        assignmentCompatibilityRanges = compatibilityRangesFromEntries(assignmentEntries);
        incrementCompatibilityRanges = compatibilityRangesFromEntries(incrementEntries);
        expressionCompatibilityRanges = compatibilityRangesFromEntries(expressionEntries);
        // These four methods read the per-kind fields assigned above; called before those
        // assignments, they would put null lists into the maps.
        entriesByKind = entriesByKind();
        segmentsByKind = segmentsByKind();
        sourceRangesByKind = sourceRangesByKind();
        compatibilityRangesByKind = compatibilityRangesByKind();
        // Names come from LOWERING_SYMBOL applied to each entry; how entries that carry no symbol
        // name are treated is decided inside symbolNames and bySymbol.
        symbolNames = XL16UDeclarationEntryIndexes.symbolNames(this.entries, LOWERING_SYMBOL);
        entriesBySymbol = XL16UDeclarationEntryIndexes.bySymbol(this.entries, LOWERING_SYMBOL);
        // Projected from the entries already grouped by symbol, so each symbol's segments and
        // ranges line up with its entries in entriesBySymbol.
        segmentsBySymbol = XL16UDeclarationEntryIndexes.mapBySymbol(entriesBySymbol, LOWERING_SEGMENT_VALUE);
        sourceRangesBySymbol = XL16UDeclarationEntryIndexes.mapBySymbol(entriesBySymbol, LOWERING_SOURCE_RANGE_VALUE);
        compatibilityRangesBySymbol = XL16UDeclarationEntryIndexes.mapBySymbol(
                entriesBySymbol,
                LOWERING_COMPATIBILITY_RANGE_VALUE);
        // Start and end maps for both coordinate spaces back the exact boundary lookups used first
        // by the offset translations.
        entriesBySourceStart = XL16UDeclarationEntryIndexes.byIntValue(this.entries, LOWERING_SOURCE_START);
        entriesBySourceEnd = XL16UDeclarationEntryIndexes.byIntValue(this.entries, LOWERING_SOURCE_END);
        entriesByExactSourceRange = XL16UDeclarationEntryIndexes.byRange(this.entries, LOWERING_SOURCE_RANGE);
        compatibilityRanges =
                XL16UDeclarationEntryIndexes.mappedEntries(this.entries, LOWERING_COMPATIBILITY_RANGE_VALUE);
        entriesByCompatibilityStart = XL16UDeclarationEntryIndexes.byIntValue(this.entries, LOWERING_COMPATIBILITY_START);
        entriesByCompatibilityEnd = XL16UDeclarationEntryIndexes.byIntValue(this.entries, LOWERING_COMPATIBILITY_END);
        entriesByExactCompatibilityRange =
                XL16UDeclarationEntryIndexes.byRange(this.entries, LOWERING_COMPATIBILITY_RANGE);
        // summarizeLayout reads source and compatibility start, end and length through
        // LOWERING_LAYOUT_AGGREGATE and returns the overall spans and length totals that both this
        // plan and Summary use.
        XL16UDeclarationEntryIndexes.LayoutData layoutData =
                XL16UDeclarationEntryIndexes.summarizeLayout(this.entries, LOWERING_LAYOUT_AGGREGATE);
        sourceRange = layoutData.sourceRange();
        compatibilityRange = layoutData.compatibilityRange();
        // Passes this before the constructor has returned; fromPlan reads entries,
        // declarationEntries, statementEntries, entriesByKind, sourceRange, compatibilityRange and
        // symbolNames, all of which are set above.
        summary = Summary.fromPlan(this, layoutData);
    }

    /**
     * Public entry point: projects each segment's compatibility range from the running length
     * delta, then builds all the indexes. A null list fails in requireNotNull before any work is
     * done; a null element fails inside entriesFromSegments.
     */
    public static XL16ULoweringPlan fromSegments(List<XL16ULoweringSegment> loweringSegments) {
        XL16UContracts.requireNotNull(loweringSegments, "loweringSegments");
        return new XL16ULoweringPlan(entriesFromSegments(loweringSegments));
    }

    /**
     * Package-private: uses the entries as given and keeps their stored compatibility ranges, with
     * no new projection. Because Entry's constructor is private to this class and is called only
     * in entriesFromSegments, every entry passed in was made by that method for some plan.
     */
    static XL16ULoweringPlan fromEntries(List<Entry> entries) {
        XL16UContracts.requireNotNull(entries, "entries");
        return new XL16ULoweringPlan(entries);
    }

    /**
     * Returns the same field on every call; the getters in this run likewise return lists the
     * constructor computed once.
     */
    public List<Entry> getEntries() {
        return entries;
    }

    public List<XL16ULoweringSegment> getSegments() {
        return segments;
    }

    /**
     * One source range per entry, taken straight from each entry's segment.
     */
    public List<XL16UOffsetRange> getSourceRanges() {
        return sourceRanges;
    }

    /**
     * One projected compatibility range per entry; these differ from the source ranges by the
     * length deltas of earlier segments.
     */
    public List<XL16UOffsetRange> getCompatibilityRanges() {
        return compatibilityRanges;
    }

    /**
     * Entries whose segment reports isDeclaration, in the order mappedEntries and filteredEntries
     * produce.
     */
    public List<Entry> getDeclarationEntries() {
        return declarationEntries;
    }

    public List<Entry> getStatementEntries() {
        return statementEntries;
    }

    /**
     * Declaration and statement segments and ranges are mapped from the filtered entry lists, not
     * filtered again from the segment list.
     */
    public List<XL16ULoweringSegment> getDeclarationSegments() {
        return declarationSegments;
    }

    public List<XL16ULoweringSegment> getStatementSegments() {
        return statementSegments;
    }

    public List<XL16UOffsetRange> getDeclarationSourceRanges() {
        return declarationSourceRanges;
    }

    public List<XL16UOffsetRange> getStatementSourceRanges() {
        return statementSourceRanges;
    }

    public List<XL16UOffsetRange> getDeclarationCompatibilityRanges() {
        return declarationCompatibilityRanges;
    }

    public List<XL16UOffsetRange> getStatementCompatibilityRanges() {
        return statementCompatibilityRanges;
    }

    /**
     * Rejects a null kind, then looks it up in the kind-keyed map; kindList throws
     * IllegalArgumentException for a kind that the map lacks.
     */
    public List<Entry> getEntriesOfKind(Kind kind) {
        XL16UContracts.requireNotNull(kind, "kind");
        return kindList(entriesByKind, kind);
    }

    /**
     * Same lookup as getEntriesOfKind, against the segment map.
     */
    public List<XL16ULoweringSegment> getSegmentsOfKind(Kind kind) {
        XL16UContracts.requireNotNull(kind, "kind");
        return kindList(segmentsByKind, kind);
    }

    /**
     * Returns the source ranges of one kind; kindList rejects kinds outside the eight listed.
     */
    public List<XL16UOffsetRange> getSourceRangesOfKind(Kind kind) {
        XL16UContracts.requireNotNull(kind, "kind");
        return kindList(sourceRangesByKind, kind);
    }

    /**
     * Returns the projected compatibility ranges of one kind, from compatibilityRangesByKind.
     */
    public List<XL16UOffsetRange> getCompatibilityRangesOfKind(Kind kind) {
        XL16UContracts.requireNotNull(kind, "kind");
        return kindList(compatibilityRangesByKind, kind);
    }

    /**
     * These per-kind getters return the very lists that entriesByKind stores, so each matches
     * getEntriesOfKind for the same kind.
     */
    public List<Entry> getPlainRangeDeclarationEntries() {
        return plainRangeDeclarationEntries;
    }

    public List<Entry> getPhysicalDeclarationEntries() {
        return physicalDeclarationEntries;
    }

    public List<Entry> getBooleanInitializerEntries() {
        return booleanInitializerEntries;
    }

    public List<Entry> getPlainInitializerEntries() {
        return plainInitializerEntries;
    }

    public List<Entry> getReturnEntries() {
        return returnEntries;
    }

    public List<Entry> getAssignmentEntries() {
        return assignmentEntries;
    }

    public List<Entry> getIncrementEntries() {
        return incrementEntries;
    }

    public List<Entry> getExpressionEntries() {
        return expressionEntries;
    }

    /**
     * Per-kind segment lists, mapped from the per-kind entry lists and also stored in
     * segmentsByKind.
     */
    public List<XL16ULoweringSegment> getPlainRangeDeclarationSegments() {
        return plainRangeDeclarationSegments;
    }

    public List<XL16ULoweringSegment> getPhysicalDeclarationSegments() {
        return physicalDeclarationSegments;
    }

    public List<XL16ULoweringSegment> getBooleanInitializerSegments() {
        return booleanInitializerSegments;
    }

    public List<XL16ULoweringSegment> getPlainInitializerSegments() {
        return plainInitializerSegments;
    }

    public List<XL16ULoweringSegment> getReturnSegments() {
        return returnSegments;
    }

    public List<XL16ULoweringSegment> getAssignmentSegments() {
        return assignmentSegments;
    }

    public List<XL16ULoweringSegment> getIncrementSegments() {
        return incrementSegments;
    }

    public List<XL16ULoweringSegment> getExpressionSegments() {
        return expressionSegments;
    }

    /**
     * Per-kind source ranges, mapped from the per-kind entry lists and also stored in
     * sourceRangesByKind.
     */
    public List<XL16UOffsetRange> getPlainRangeDeclarationSourceRanges() {
        return plainRangeDeclarationSourceRanges;
    }

    public List<XL16UOffsetRange> getPhysicalDeclarationSourceRanges() {
        return physicalDeclarationSourceRanges;
    }

    public List<XL16UOffsetRange> getBooleanInitializerSourceRanges() {
        return booleanInitializerSourceRanges;
    }

    public List<XL16UOffsetRange> getPlainInitializerSourceRanges() {
        return plainInitializerSourceRanges;
    }

    public List<XL16UOffsetRange> getReturnSourceRanges() {
        return returnSourceRanges;
    }

    public List<XL16UOffsetRange> getAssignmentSourceRanges() {
        return assignmentSourceRanges;
    }

    public List<XL16UOffsetRange> getIncrementSourceRanges() {
        return incrementSourceRanges;
    }

    public List<XL16UOffsetRange> getExpressionSourceRanges() {
        return expressionSourceRanges;
    }

    /**
     * Per-kind projected compatibility ranges, mapped from the per-kind entry lists and also
     * stored in compatibilityRangesByKind.
     */
    public List<XL16UOffsetRange> getPlainRangeDeclarationCompatibilityRanges() {
        return plainRangeDeclarationCompatibilityRanges;
    }

    public List<XL16UOffsetRange> getPhysicalDeclarationCompatibilityRanges() {
        return physicalDeclarationCompatibilityRanges;
    }

    public List<XL16UOffsetRange> getBooleanInitializerCompatibilityRanges() {
        return booleanInitializerCompatibilityRanges;
    }

    public List<XL16UOffsetRange> getPlainInitializerCompatibilityRanges() {
        return plainInitializerCompatibilityRanges;
    }

    public List<XL16UOffsetRange> getReturnCompatibilityRanges() {
        return returnCompatibilityRanges;
    }

    public List<XL16UOffsetRange> getAssignmentCompatibilityRanges() {
        return assignmentCompatibilityRanges;
    }

    public List<XL16UOffsetRange> getIncrementCompatibilityRanges() {
        return incrementCompatibilityRanges;
    }

    public List<XL16UOffsetRange> getExpressionCompatibilityRanges() {
        return expressionCompatibilityRanges;
    }

    /**
     * Summary holds its own snapshot of this same list for containsSymbol.
     */
    public List<String> getSymbolNames() {
        return symbolNames;
    }

    /**
     * Symbol lookups read entriesBySymbol or one of its projected maps; what an unknown name
     * returns is decided by firstEntryForSymbol and entriesForSymbol.
     */
    public Entry getFirstEntryForSymbol(String symbolName) {
        return XL16UDeclarationEntryIndexes.firstEntryForSymbol(entriesBySymbol, symbolName);
    }

    public List<Entry> getEntriesForSymbol(String symbolName) {
        return XL16UDeclarationEntryIndexes.entriesForSymbol(entriesBySymbol, symbolName);
    }

    /**
     * Reads segmentsBySymbol, which was projected from entriesBySymbol, so the order matches
     * getEntriesForSymbol.
     */
    public List<XL16ULoweringSegment> getSegmentsForSymbol(String symbolName) {
        return XL16UDeclarationEntryIndexes.entriesForSymbol(segmentsBySymbol, symbolName);
    }

    public List<XL16UOffsetRange> getSourceRangesForSymbol(String symbolName) {
        return XL16UDeclarationEntryIndexes.entriesForSymbol(sourceRangesBySymbol, symbolName);
    }

    public List<XL16UOffsetRange> getCompatibilityRangesForSymbol(String symbolName) {
        return XL16UDeclarationEntryIndexes.entriesForSymbol(compatibilityRangesBySymbol, symbolName);
    }

    /**
     * Answers from entriesBySymbol, the same grouping the get methods above use.
     */
    public boolean hasEntryForSymbol(String symbolName) {
        return XL16UDeclarationEntryIndexes.hasEntryForSymbol(entriesBySymbol, symbolName);
    }

    /**
     * Scans the whole entry list with LOWERING_CONTAINS_SOURCE, which calls
     * Entry.containsSourceOffset; unlike the exact and start or end lookups, this search uses no
     * prebuilt map.
     */
    public Entry getEntryContainingSourceOffset(int sourceOffset) {
        return XL16UDeclarationEntryIndexes.containingEntry(
                entries,
                sourceOffset,
                "sourceOffset",
                LOWERING_CONTAINS_SOURCE);
    }

    /**
     * Searches for an entry whose source range covers the whole span from sourceStart to
     * sourceEnd, scanning with LOWERING_CONTAINS_SOURCE_RANGE; the parameter names are passed
     * through for the helper's own checks.
     */
    public Entry getEntryContainingSourceRange(int sourceStart, int sourceEnd) {
        return XL16UDeclarationEntryIndexes.containingRange(
                entries,
                sourceStart,
                sourceEnd,
                "sourceStart",
                "sourceEnd",
                LOWERING_CONTAINS_SOURCE_RANGE);
    }

    /**
     * Range-object overload of the same scan, checked under the name sourceRange.
     */
    public Entry getEntryContainingSourceRange(XL16UOffsetRange sourceRange) {
        return XL16UDeclarationEntryIndexes.containingRange(
                entries,
                sourceRange,
                "sourceRange",
                LOWERING_CONTAINS_SOURCE_RANGE);
    }

    /**
     * Collects the entries whose source range overlaps the span, scanning the list with
     * LOWERING_INTERSECTS_SOURCE.
     */
    public List<Entry> getEntriesIntersectingSourceRange(int sourceStart, int sourceEnd) {
        return XL16UDeclarationEntryIndexes.intersectingEntries(
                entries,
                sourceStart,
                sourceEnd,
                "sourceStart",
                "sourceEnd",
                LOWERING_INTERSECTS_SOURCE);
    }

    /**
     * Range-object overload of the overlap scan.
     */
    public List<Entry> getEntriesIntersectingSourceRange(XL16UOffsetRange sourceRange) {
        return XL16UDeclarationEntryIndexes.intersectingEntries(
                entries,
                sourceRange,
                "sourceRange",
                LOWERING_INTERSECTS_SOURCE);
    }

    /**
     * Hash lookup in entriesByExactSourceRange; it matches only when both start and end equal an
     * entry's source range, so a span that sits inside an entry misses here.
     */
    public Entry getEntryWithExactSourceRange(int sourceStart, int sourceEnd) {
        return XL16UDeclarationEntryIndexes.entryWithExactRange(
                entriesByExactSourceRange,
                sourceStart,
                sourceEnd,
                "sourceStart",
                "sourceEnd");
    }

    /**
     * Range-object overload of the exact lookup, against the same map.
     */
    public Entry getEntryWithExactSourceRange(XL16UOffsetRange sourceRange) {
        return XL16UDeclarationEntryIndexes.entryWithExactRange(entriesByExactSourceRange, sourceRange, "sourceRange");
    }

    /**
     * Direct lookups in the start and end maps; an offset inside an entry, but not on one of its
     * boundaries, finds nothing here.
     */
    public Entry getEntryStartingAtSourceOffset(int sourceStart) {
        return XL16UDeclarationEntryIndexes.entryAtOffset(entriesBySourceStart, sourceStart, "sourceStart");
    }

    public Entry getEntryEndingAtSourceOffset(int sourceEnd) {
        return XL16UDeclarationEntryIndexes.entryAtOffset(entriesBySourceEnd, sourceEnd, "sourceEnd");
    }

    /**
     * Searches by source end, so whether an entry precedes an offset depends on where the entry
     * ends.
     */
    public Entry getEntryPrecedingSourceOffset(int sourceOffset) {
        return XL16UDeclarationEntryIndexes.precedingEntry(
                entries,
                sourceOffset,
                "sourceOffset",
                LOWERING_SOURCE_END);
    }

    /**
     * Searches by source start, so whether an entry follows an offset depends on where the entry
     * begins.
     */
    public Entry getEntryFollowingSourceOffset(int sourceOffset) {
        return XL16UDeclarationEntryIndexes.followingEntry(
                entries,
                sourceOffset,
                "sourceOffset",
                LOWERING_SOURCE_START);
    }

    /**
     * Compatibility-side mirror of the source lookups above: the same helpers, with adapters that
     * read the projected compatibility range instead.
     */
    public Entry getEntryContainingCompatibilityOffset(int compatibilityOffset) {
        return XL16UDeclarationEntryIndexes.containingEntry(
                entries,
                compatibilityOffset,
                "compatibilityOffset",
                LOWERING_CONTAINS_COMPATIBILITY);
    }

    /**
     * Searches for an entry whose compatibility range covers the whole span, scanning with
     * LOWERING_CONTAINS_COMPATIBILITY_RANGE.
     */
    public Entry getEntryContainingCompatibilityRange(int compatibilityStart, int compatibilityEnd) {
        return XL16UDeclarationEntryIndexes.containingRange(
                entries,
                compatibilityStart,
                compatibilityEnd,
                "compatibilityStart",
                "compatibilityEnd",
                LOWERING_CONTAINS_COMPATIBILITY_RANGE);
    }

    public Entry getEntryContainingCompatibilityRange(XL16UOffsetRange compatibilityRange) {
        return XL16UDeclarationEntryIndexes.containingRange(
                entries,
                compatibilityRange,
                "compatibilityRange",
                LOWERING_CONTAINS_COMPATIBILITY_RANGE);
    }

    /**
     * Collects the entries whose projected range overlaps the compatibility span.
     */
    public List<Entry> getEntriesIntersectingCompatibilityRange(int compatibilityStart, int compatibilityEnd) {
        return XL16UDeclarationEntryIndexes.intersectingEntries(
                entries,
                compatibilityStart,
                compatibilityEnd,
                "compatibilityStart",
                "compatibilityEnd",
                LOWERING_INTERSECTS_COMPATIBILITY);
    }

    public List<Entry> getEntriesIntersectingCompatibilityRange(XL16UOffsetRange compatibilityRange) {
        return XL16UDeclarationEntryIndexes.intersectingEntries(
                entries,
                compatibilityRange,
                "compatibilityRange",
                LOWERING_INTERSECTS_COMPATIBILITY);
    }

    /**
     * Exact match against entriesByExactCompatibilityRange, keyed from the projected starts and
     * ends.
     */
    public Entry getEntryWithExactCompatibilityRange(int compatibilityStart, int compatibilityEnd) {
        return XL16UDeclarationEntryIndexes.entryWithExactRange(
                entriesByExactCompatibilityRange,
                compatibilityStart,
                compatibilityEnd,
                "compatibilityStart",
                "compatibilityEnd");
    }

    public Entry getEntryWithExactCompatibilityRange(XL16UOffsetRange compatibilityRange) {
        return XL16UDeclarationEntryIndexes.entryWithExactRange(
                entriesByExactCompatibilityRange,
                compatibilityRange,
                "compatibilityRange");
    }

    /**
     * Boundary lookups in the compatibility start and end maps.
     */
    public Entry getEntryStartingAtCompatibilityOffset(int compatibilityStart) {
        return XL16UDeclarationEntryIndexes.entryAtOffset(
                entriesByCompatibilityStart,
                compatibilityStart,
                "compatibilityStart");
    }

    public Entry getEntryEndingAtCompatibilityOffset(int compatibilityEnd) {
        return XL16UDeclarationEntryIndexes.entryAtOffset(entriesByCompatibilityEnd, compatibilityEnd, "compatibilityEnd");
    }

    /**
     * Preceding and following searches in compatibility space, keyed on compatibility end and
     * start respectively.
     */
    public Entry getEntryPrecedingCompatibilityOffset(int compatibilityOffset) {
        return XL16UDeclarationEntryIndexes.precedingEntry(
                entries,
                compatibilityOffset,
                "compatibilityOffset",
                LOWERING_COMPATIBILITY_END);
    }

    public Entry getEntryFollowingCompatibilityOffset(int compatibilityOffset) {
        return XL16UDeclarationEntryIndexes.followingEntry(
                entries,
                compatibilityOffset,
                "compatibilityOffset",
                LOWERING_COMPATIBILITY_START);
    }

    /**
     * Accumulates the length deltas of the entries judged to lie before the offset by their source
     * end; unlike the compatibility variant, no sign argument is passed.
     */
    public int getLengthDeltaBeforeSourceOffset(int sourceOffset) {
        return XL16UDeclarationEntryIndexes.accumulatedValueBefore(
                entries,
                sourceOffset,
                "sourceOffset",
                LOWERING_SOURCE_END,
                LOWERING_LENGTH_DELTA);
    }

    /**
     * Translates a source offset into rewritten-text coordinates in three steps: an entry starting
     * exactly there gives its compatibility start, otherwise one ending there gives its
     * compatibility end, otherwise the offset is projected across earlier entries.
     */
    public int getCompatibilityOffsetForSourceOffset(int sourceOffset) {
        // Rejected before any lookup, so neither the maps nor the projection helper ever see a
        // negative offset from this method.
        if (sourceOffset < 0) {
            throw new IllegalArgumentException("sourceOffset must be non-negative.");
        }
        // Start is tried before end: where one entry ends and the next begins at the same source
        // offset, the result is the next entry's compatibility start.
        Entry start = getEntryStartingAtSourceOffset(sourceOffset);
        if (start != null) {
            return start.getCompatibilityStart();
        }
        // Reached only when no entry starts here; an entry ending here gives its projected end,
        // which already includes its own length delta.
        Entry end = getEntryEndingAtSourceOffset(sourceOffset);
        if (end != null) {
            return end.getCompatibilityEnd();
        }
        // No entry boundary lies at this offset, so it is projected using source ends and length
        // deltas, with sign 1 for the source-to-compatibility direction.
        return XL16UDeclarationEntryIndexes.projectedOffsetBefore(
                entries,
                sourceOffset,
                "sourceOffset",
                LOWERING_SOURCE_END,
                LOWERING_LENGTH_DELTA,
                1);
    }

    /**
     * An exact source match returns that entry's stored compatibility range unchanged; otherwise
     * the span is projected like an offset. There is no negative check here, so range validation
     * is left to the helpers, which receive the parameter names.
     */
    public XL16UOffsetRange getCompatibilityRangeForSourceRange(int sourceStart, int sourceEnd) {
        Entry exact = getEntryWithExactSourceRange(sourceStart, sourceEnd);
        if (exact != null) {
            return exact.getCompatibilityRange();
        }
        return XL16UDeclarationEntryIndexes.projectedRangeBefore(
                entries,
                sourceStart,
                sourceEnd,
                "sourceStart",
                "sourceEnd",
                LOWERING_SOURCE_END,
                LOWERING_LENGTH_DELTA,
                1);
    }

    /**
     * Null is rejected before the exact lookup; after that it takes the same two-step path as the
     * int overload.
     */
    public XL16UOffsetRange getCompatibilityRangeForSourceRange(XL16UOffsetRange sourceRange) {
        XL16UContracts.requireNotNull(sourceRange, "sourceRange");
        Entry exact = getEntryWithExactSourceRange(sourceRange);
        if (exact != null) {
            return exact.getCompatibilityRange();
        }
        return XL16UDeclarationEntryIndexes.projectedRangeBefore(
                entries,
                sourceRange,
                "sourceRange",
                LOWERING_SOURCE_END,
                LOWERING_LENGTH_DELTA,
                1);
    }

    /**
     * Mirror of getLengthDeltaBeforeSourceOffset, keyed on compatibility end; the trailing -1
     * selects the reverse direction.
     */
    public int getLengthDeltaBeforeCompatibilityOffset(int compatibilityOffset) {
        return XL16UDeclarationEntryIndexes.accumulatedValueBefore(
                entries,
                compatibilityOffset,
                "compatibilityOffset",
                LOWERING_COMPATIBILITY_END,
                LOWERING_LENGTH_DELTA,
                -1);
    }

    /**
     * Inverse of getCompatibilityOffsetForSourceOffset: exact compatibility start, then exact end,
     * then projection with sign -1, so boundaries map back to stored source offsets and offsets
     * between entries are projected back.
     */
    public int getSourceOffsetForCompatibilityOffset(int compatibilityOffset) {
        if (compatibilityOffset < 0) {
            throw new IllegalArgumentException("compatibilityOffset must be non-negative.");
        }
        // Start is again tried before end, so a boundary shared by two adjacent entries resolves
        // to the later entry's source start.
        Entry start = getEntryStartingAtCompatibilityOffset(compatibilityOffset);
        if (start != null) {
            return start.getSourceStart();
        }
        Entry end = getEntryEndingAtCompatibilityOffset(compatibilityOffset);
        if (end != null) {
            return end.getSourceEnd();
        }
        // Reverse projection keyed on compatibility ends, with the same delta adapter as the
        // forward direction and the sign flipped.
        return XL16UDeclarationEntryIndexes.projectedOffsetBefore(
                entries,
                compatibilityOffset,
                "compatibilityOffset",
                LOWERING_COMPATIBILITY_END,
                LOWERING_LENGTH_DELTA,
                -1);
    }

    /**
     * An exact compatibility match returns that segment's own source range; otherwise the span is
     * reverse-projected.
     */
    public XL16UOffsetRange getSourceRangeForCompatibilityRange(int compatibilityStart, int compatibilityEnd) {
        Entry exact = getEntryWithExactCompatibilityRange(compatibilityStart, compatibilityEnd);
        if (exact != null) {
            return exact.getSourceRange();
        }
        return XL16UDeclarationEntryIndexes.projectedRangeBefore(
                entries,
                compatibilityStart,
                compatibilityEnd,
                "compatibilityStart",
                "compatibilityEnd",
                LOWERING_COMPATIBILITY_END,
                LOWERING_LENGTH_DELTA,
                -1);
    }

    /**
     * Rejects null before the exact lookup, then follows the same path as the int overload.
     */
    public XL16UOffsetRange getSourceRangeForCompatibilityRange(XL16UOffsetRange compatibilityRange) {
        XL16UContracts.requireNotNull(compatibilityRange, "compatibilityRange");
        Entry exact = getEntryWithExactCompatibilityRange(compatibilityRange);
        if (exact != null) {
            return exact.getSourceRange();
        }
        return XL16UDeclarationEntryIndexes.projectedRangeBefore(
                entries,
                compatibilityRange,
                "compatibilityRange",
                LOWERING_COMPATIBILITY_END,
                LOWERING_LENGTH_DELTA,
                -1);
    }

    /**
     * The boolean forms reuse the same scan adapters as the matching getters but report only
     * whether some entry matched.
     */
    public boolean containsSourceOffset(int sourceOffset) {
        return XL16UDeclarationEntryIndexes.containsEntry(entries, sourceOffset, "sourceOffset", LOWERING_CONTAINS_SOURCE);
    }

    public boolean containsSourceRange(int sourceStart, int sourceEnd) {
        return XL16UDeclarationEntryIndexes.containsRangeEntry(
                entries,
                sourceStart,
                sourceEnd,
                "sourceStart",
                "sourceEnd",
                LOWERING_CONTAINS_SOURCE_RANGE);
    }

    public boolean containsSourceRange(XL16UOffsetRange sourceRange) {
        return XL16UDeclarationEntryIndexes.containsRangeEntry(
                entries,
                sourceRange,
                "sourceRange",
                LOWERING_CONTAINS_SOURCE_RANGE);
    }

    /**
     * Overlap test against every entry's source range through LOWERING_INTERSECTS_SOURCE.
     */
    public boolean intersectsSourceRange(int sourceStart, int sourceEnd) {
        return XL16UDeclarationEntryIndexes.intersectsAny(
                entries,
                sourceStart,
                sourceEnd,
                "sourceStart",
                "sourceEnd",
                LOWERING_INTERSECTS_SOURCE);
    }

    public boolean intersectsSourceRange(XL16UOffsetRange sourceRange) {
        return XL16UDeclarationEntryIndexes.intersectsAny(
                entries,
                sourceRange,
                "sourceRange",
                LOWERING_INTERSECTS_SOURCE);
    }

    /**
     * Compatibility-side containment test, scanning with LOWERING_CONTAINS_COMPATIBILITY.
     */
    public boolean containsCompatibilityOffset(int compatibilityOffset) {
        return XL16UDeclarationEntryIndexes.containsEntry(
                entries,
                compatibilityOffset,
                "compatibilityOffset",
                LOWERING_CONTAINS_COMPATIBILITY);
    }

    public boolean containsCompatibilityRange(int compatibilityStart, int compatibilityEnd) {
        return XL16UDeclarationEntryIndexes.containsRangeEntry(
                entries,
                compatibilityStart,
                compatibilityEnd,
                "compatibilityStart",
                "compatibilityEnd",
                LOWERING_CONTAINS_COMPATIBILITY_RANGE);
    }

    public boolean containsCompatibilityRange(XL16UOffsetRange compatibilityRange) {
        return XL16UDeclarationEntryIndexes.containsRangeEntry(
                entries,
                compatibilityRange,
                "compatibilityRange",
                LOWERING_CONTAINS_COMPATIBILITY_RANGE);
    }

    /**
     * Overlap test against the projected compatibility ranges.
     */
    public boolean intersectsCompatibilityRange(int compatibilityStart, int compatibilityEnd) {
        return XL16UDeclarationEntryIndexes.intersectsAny(
                entries,
                compatibilityStart,
                compatibilityEnd,
                "compatibilityStart",
                "compatibilityEnd",
                LOWERING_INTERSECTS_COMPATIBILITY);
    }

    public boolean intersectsCompatibilityRange(XL16UOffsetRange compatibilityRange) {
        return XL16UDeclarationEntryIndexes.intersectsAny(
                entries,
                compatibilityRange,
                "compatibilityRange",
                LOWERING_INTERSECTS_COMPATIBILITY);
    }

    /**
     * The exact-range and start or end checks read the prebuilt maps instead of scanning the list.
     */
    public boolean hasEntryWithExactSourceRange(int sourceStart, int sourceEnd) {
        return XL16UDeclarationEntryIndexes.hasEntryWithExactRange(
                entriesByExactSourceRange,
                sourceStart,
                sourceEnd,
                "sourceStart",
                "sourceEnd");
    }

    public boolean hasEntryWithExactSourceRange(XL16UOffsetRange sourceRange) {
        return XL16UDeclarationEntryIndexes.hasEntryWithExactRange(entriesByExactSourceRange, sourceRange, "sourceRange");
    }

    public boolean hasEntryWithExactCompatibilityRange(int compatibilityStart, int compatibilityEnd) {
        return XL16UDeclarationEntryIndexes.hasEntryWithExactRange(
                entriesByExactCompatibilityRange,
                compatibilityStart,
                compatibilityEnd,
                "compatibilityStart",
                "compatibilityEnd");
    }

    public boolean hasEntryWithExactCompatibilityRange(XL16UOffsetRange compatibilityRange) {
        return XL16UDeclarationEntryIndexes.hasEntryWithExactRange(
                entriesByExactCompatibilityRange,
                compatibilityRange,
                "compatibilityRange");
    }

    public boolean hasEntryStartingAtSourceOffset(int sourceStart) {
        return XL16UDeclarationEntryIndexes.hasEntryAtOffset(entriesBySourceStart, sourceStart, "sourceStart");
    }

    public boolean hasEntryEndingAtSourceOffset(int sourceEnd) {
        return XL16UDeclarationEntryIndexes.hasEntryAtOffset(entriesBySourceEnd, sourceEnd, "sourceEnd");
    }

    /**
     * Preceding and following checks scan the list by source end and source start, like the
     * matching getters.
     */
    public boolean hasEntryPrecedingSourceOffset(int sourceOffset) {
        return XL16UDeclarationEntryIndexes.hasPrecedingEntry(
                entries,
                sourceOffset,
                "sourceOffset",
                LOWERING_SOURCE_END);
    }

    public boolean hasEntryFollowingSourceOffset(int sourceOffset) {
        return XL16UDeclarationEntryIndexes.hasFollowingEntry(
                entries,
                sourceOffset,
                "sourceOffset",
                LOWERING_SOURCE_START);
    }

    public boolean hasEntryStartingAtCompatibilityOffset(int compatibilityStart) {
        return XL16UDeclarationEntryIndexes.hasEntryAtOffset(
                entriesByCompatibilityStart,
                compatibilityStart,
                "compatibilityStart");
    }

    public boolean hasEntryEndingAtCompatibilityOffset(int compatibilityEnd) {
        return XL16UDeclarationEntryIndexes.hasEntryAtOffset(entriesByCompatibilityEnd, compatibilityEnd, "compatibilityEnd");
    }

    /**
     * Compatibility-side preceding and following checks, keyed on projected end and start.
     */
    public boolean hasEntryPrecedingCompatibilityOffset(int compatibilityOffset) {
        return XL16UDeclarationEntryIndexes.hasPrecedingEntry(
                entries,
                compatibilityOffset,
                "compatibilityOffset",
                LOWERING_COMPATIBILITY_END);
    }

    public boolean hasEntryFollowingCompatibilityOffset(int compatibilityOffset) {
        return XL16UDeclarationEntryIndexes.hasFollowingEntry(
                entries,
                compatibilityOffset,
                "compatibilityOffset",
                LOWERING_COMPATIBILITY_START);
    }

    /**
     * Raw layout ranges, returned even for an empty plan; the start and end getters below are the
     * ones that turn emptiness into -1.
     */
    public XL16UOffsetRange getSourceRange() {
        return sourceRange;
    }

    public XL16UOffsetRange getCompatibilityRange() {
        return compatibilityRange;
    }

    /**
     * -1 marks an empty plan; otherwise this is the start of the overall source span found by
     * summarizeLayout.
     */
    public int getSourceStart() {
        return isEmpty() ? -1 : sourceRange.getStart();
    }

    public int getSourceEnd() {
        return isEmpty() ? -1 : sourceRange.getEnd();
    }

    /**
     * Same -1 rule for the compatibility span.
     */
    public int getCompatibilityStart() {
        return isEmpty() ? -1 : compatibilityRange.getStart();
    }

    public int getCompatibilityEnd() {
        return isEmpty() ? -1 : compatibilityRange.getEnd();
    }

    public Summary getSummary() {
        return summary;
    }

    /**
     * Counts come from Summary, which took them from the list sizes at construction, so they agree
     * with the lists.
     */
    public int size() {
        return summary.getEntryCount();
    }

    public boolean isEmpty() {
        return summary.isEmpty();
    }

    /**
     * Summary's counts cover every Kind constant, with zero as the default, so this returns false
     * for a kind with no entries, whereas getEntriesOfKind throws for a kind outside the eight
     * listed.
     */
    public boolean hasEntriesOfKind(Kind kind) {
        return summary.hasEntriesOfKind(kind);
    }

    public int getCountOfKind(Kind kind) {
        return summary.getCountOfKind(kind);
    }

    /**
     * Map with one key per Kind constant, taken from Summary.
     */
    public Map<Kind, Integer> getKindCounts() {
        return summary.getKindCounts();
    }

    /**
     * Declaration and statement answers follow Entry.isDeclaration and isStatement, not sums of
     * the per-kind counts.
     */
    public boolean hasDeclarationEntries() {
        return summary.hasDeclarations();
    }

    public boolean hasStatementEntries() {
        return summary.hasStatements();
    }

    public boolean hasPlainRangeDeclarations() {
        return summary.hasPlainRangeDeclarations();
    }

    public boolean hasPhysicalDeclarations() {
        return summary.hasPhysicalDeclarations();
    }

    public boolean hasBooleanInitializers() {
        return summary.hasBooleanInitializers();
    }

    public boolean hasPlainInitializers() {
        return summary.hasPlainInitializers();
    }

    public boolean hasReturns() {
        return summary.hasReturns();
    }

    public boolean hasAssignments() {
        return summary.hasAssignments();
    }

    public boolean hasIncrements() {
        return summary.hasIncrements();
    }

    public boolean hasExpressions() {
        return summary.hasExpressions();
    }

    /**
     * Size of the isDeclaration-filtered list, fixed when the summary was built.
     */
    public int getDeclarationCount() {
        return summary.getDeclarationCount();
    }

    public int getStatementCount() {
        return summary.getStatementCount();
    }

    public int getPlainRangeDeclarationCount() {
        return summary.getPlainRangeDeclarationCount();
    }

    public int getPhysicalDeclarationCount() {
        return summary.getPhysicalDeclarationCount();
    }

    public int getBooleanInitializerCount() {
        return summary.getBooleanInitializerCount();
    }

    public int getPlainInitializerCount() {
        return summary.getPlainInitializerCount();
    }

    public int getReturnCount() {
        return summary.getReturnCount();
    }

    public int getAssignmentCount() {
        return summary.getAssignmentCount();
    }

    public int getIncrementCount() {
        return summary.getIncrementCount();
    }

    public int getExpressionCount() {
        return summary.getExpressionCount();
    }

    /**
     * Totals from summarizeLayout; getTotalLengthDelta is the compatibility total minus the source
     * total, so 40 rewritten characters over 34 source characters give +6, and a lowering that
     * shrinks text gives a negative value.
     */
    public int getTotalSourceLength() {
        return summary.getTotalSourceLength();
    }

    public int getTotalCompatibilityLength() {
        return summary.getTotalCompatibilityLength();
    }

    public int getTotalLengthDelta() {
        return summary.getTotalLengthDelta();
    }

    /**
     * Judged from the single net delta through the shared helper, not from the changesLength flags
     * of individual entries.
     */
    public boolean changesLength() {
        return summary.changesLength();
    }

    /**
     * Rewrites the given text through XL16ULoweringSegment.rewriteSource with the segments in plan
     * order; the stored compatibility ranges play no part, so a plan built by fromEntries replays
     * the same text as one built from the same segments.
     */
    public String replay(String originalSource) {
        return XL16ULoweringSegment.rewriteSource(originalSource, getSegments());
    }

    /**
     * Collects the per-kind entry fields under their kinds, then wraps a fresh EnumMap in an
     * unmodifiable view so callers of the OfKind methods cannot add or replace keys; only these
     * eight kinds become keys.
     */
    private Map<Kind, List<Entry>> entriesByKind() {
        EnumMap<Kind, List<Entry>> map = new EnumMap<>(Kind.class);
        map.put(Kind.PLAIN_RANGE_DECLARATION, plainRangeDeclarationEntries);
        map.put(Kind.PHYSICAL_DECLARATION, physicalDeclarationEntries);
        map.put(Kind.BOOLEAN_INITIALIZER_STATEMENT, booleanInitializerEntries);
        map.put(Kind.PLAIN_INITIALIZER_STATEMENT, plainInitializerEntries);
        map.put(Kind.RETURN_STATEMENT, returnEntries);
        map.put(Kind.ASSIGNMENT_STATEMENT, assignmentEntries);
        map.put(Kind.INCREMENT_STATEMENT, incrementEntries);
        map.put(Kind.EXPRESSION_STATEMENT, expressionEntries);
        return Collections.unmodifiableMap(new EnumMap<>(map));
    }

    /**
     * Same shape as entriesByKind, holding the per-kind segment lists.
     */
    private Map<Kind, List<XL16ULoweringSegment>> segmentsByKind() {
        EnumMap<Kind, List<XL16ULoweringSegment>> map = new EnumMap<>(Kind.class);
        map.put(Kind.PLAIN_RANGE_DECLARATION, plainRangeDeclarationSegments);
        map.put(Kind.PHYSICAL_DECLARATION, physicalDeclarationSegments);
        map.put(Kind.BOOLEAN_INITIALIZER_STATEMENT, booleanInitializerSegments);
        map.put(Kind.PLAIN_INITIALIZER_STATEMENT, plainInitializerSegments);
        map.put(Kind.RETURN_STATEMENT, returnSegments);
        map.put(Kind.ASSIGNMENT_STATEMENT, assignmentSegments);
        map.put(Kind.INCREMENT_STATEMENT, incrementSegments);
        map.put(Kind.EXPRESSION_STATEMENT, expressionSegments);
        return Collections.unmodifiableMap(new EnumMap<>(map));
    }

    /**
     * Same shape again, holding the per-kind source ranges.
     */
    private Map<Kind, List<XL16UOffsetRange>> sourceRangesByKind() {
        EnumMap<Kind, List<XL16UOffsetRange>> map = new EnumMap<>(Kind.class);
        map.put(Kind.PLAIN_RANGE_DECLARATION, plainRangeDeclarationSourceRanges);
        map.put(Kind.PHYSICAL_DECLARATION, physicalDeclarationSourceRanges);
        map.put(Kind.BOOLEAN_INITIALIZER_STATEMENT, booleanInitializerSourceRanges);
        map.put(Kind.PLAIN_INITIALIZER_STATEMENT, plainInitializerSourceRanges);
        map.put(Kind.RETURN_STATEMENT, returnSourceRanges);
        map.put(Kind.ASSIGNMENT_STATEMENT, assignmentSourceRanges);
        map.put(Kind.INCREMENT_STATEMENT, incrementSourceRanges);
        map.put(Kind.EXPRESSION_STATEMENT, expressionSourceRanges);
        return Collections.unmodifiableMap(new EnumMap<>(map));
    }

    /**
     * Same shape for the per-kind projected compatibility ranges.
     */
    private Map<Kind, List<XL16UOffsetRange>> compatibilityRangesByKind() {
        EnumMap<Kind, List<XL16UOffsetRange>> map = new EnumMap<>(Kind.class);
        map.put(Kind.PLAIN_RANGE_DECLARATION, plainRangeDeclarationCompatibilityRanges);
        map.put(Kind.PHYSICAL_DECLARATION, physicalDeclarationCompatibilityRanges);
        map.put(Kind.BOOLEAN_INITIALIZER_STATEMENT, booleanInitializerCompatibilityRanges);
        map.put(Kind.PLAIN_INITIALIZER_STATEMENT, plainInitializerCompatibilityRanges);
        map.put(Kind.RETURN_STATEMENT, returnCompatibilityRanges);
        map.put(Kind.ASSIGNMENT_STATEMENT, assignmentCompatibilityRanges);
        map.put(Kind.INCREMENT_STATEMENT, incrementCompatibilityRanges);
        map.put(Kind.EXPRESSION_STATEMENT, expressionCompatibilityRanges);
        return Collections.unmodifiableMap(new EnumMap<>(map));
    }

    /**
     * Shared by the four OfKind getters; a missing key means the kind was never put in the map,
     * which is reported as IllegalArgumentException rather than by returning null.
     */
    private static <T> List<T> kindList(Map<Kind, List<T>> listsByKind, Kind kind) {
        List<T> list = listsByKind.get(kind);
        if (list == null) {
            throw new IllegalArgumentException("Unsupported lowering kind: " + kind);
        }
        return list;
    }

    /**
     * Every Kind constant starts at zero, so the count maps built from this always hold all keys
     * and never return null for a non-null kind.
     */
    private static EnumMap<Kind, Integer> emptyKindCounts() {
        EnumMap<Kind, Integer> counts = new EnumMap<>(Kind.class);
        for (Kind kind : Kind.values()) {
            counts.put(kind, Integer.valueOf(0));
        }
        return counts;
    }

    /**
     * Overlays the given counts on an all-zero map and rejects null keys or values, so the result
     * covers every kind even when the input lists only some.
     */
    private static Map<Kind, Integer> immutableKindCounts(Map<Kind, Integer> counts) {
        XL16UContracts.requireNotNull(counts, "counts");
        EnumMap<Kind, Integer> copy = emptyKindCounts();
        for (Map.Entry<Kind, Integer> entry : counts.entrySet()) {
            Kind kind = XL16UContracts.requireNotNull(entry.getKey(), "kind");
            Integer count = XL16UContracts.requireNotNull(entry.getValue(), "count");
            copy.put(kind, count);
        }
        return Collections.unmodifiableMap(copy);
    }

    /**
     * Each count is a list size, and kinds absent from entriesByKind keep zero; for example, three
     * return entries and nothing else give RETURN_STATEMENT 3 and 0 for every other kind.
     */
    private static Map<Kind, Integer> kindCountsFromEntries(Map<Kind, List<Entry>> entriesByKind) {
        XL16UContracts.requireNotNull(entriesByKind, "entriesByKind");
        EnumMap<Kind, Integer> counts = emptyKindCounts();
        for (Map.Entry<Kind, List<Entry>> entry : entriesByKind.entrySet()) {
            Kind kind = XL16UContracts.requireNotNull(entry.getKey(), "kind");
            List<Entry> entries = XL16UContracts.requireNotNull(entry.getValue(), "entries");
            counts.put(kind, Integer.valueOf(entries.size()));
        }
        return Collections.unmodifiableMap(new EnumMap<>(counts));
    }

    /**
     * Selects entries by comparing getKind, read through LOWERING_KIND_VALUE, with the given kind
     * inside entriesWithValue; this is an instance method because it reads the entries field.
     */
    private List<Entry> rawEntriesOfKind(Kind kind) {
        return XL16UDeclarationEntryIndexes.entriesWithValue(entries, LOWERING_KIND_VALUE, kind);
    }

    /**
     * Turns any entry list into its segments; used for the declaration, statement and per-kind
     * views alike.
     */
    private static List<XL16ULoweringSegment> segmentsFromEntries(List<Entry> entries) {
        return XL16UDeclarationEntryIndexes.mappedEntries(entries, LOWERING_SEGMENT_VALUE);
    }

    /**
     * Turns any entry list into the source ranges of its segments.
     */
    private static List<XL16UOffsetRange> sourceRangesFromEntries(List<Entry> entries) {
        return XL16UDeclarationEntryIndexes.mappedEntries(entries, LOWERING_SOURCE_RANGE_VALUE);
    }

    /**
     * Turns any entry list into the entries' projected compatibility ranges.
     */
    private static List<XL16UOffsetRange> compatibilityRangesFromEntries(List<Entry> entries) {
        return XL16UDeclarationEntryIndexes.mappedEntries(entries, LOWERING_COMPATIBILITY_RANGE_VALUE);
    }

    /**
     * Projects each segment's compatibility range from the sum of the length deltas of all
     * segments before it in the list, so the list order defines which changes count as earlier.
     */
    private static List<Entry> entriesFromSegments(List<XL16ULoweringSegment> segments) {
        ArrayList<Entry> entries = new ArrayList<>();
        // Running sum of earlier deltas; for example, deltas of +3, -2 and +4 mean 0, 3 and 1 are
        // passed to the first, second and third segment.
        int accumulatedDelta = 0;
        for (XL16ULoweringSegment segment : segments) {
            // A null element fails here, with the name loweringSegment, before any entry is made
            // for it.
            segment = XL16UContracts.requireNotNull(segment, "loweringSegment");
            // Projection happens before this segment's own delta is added, so a segment's range
            // shifts only by the changes that precede it, never by its own.
            XL16UOffsetRange compatibilityRange = segment.getProjectedCompatibilityRange(accumulatedDelta);
            entries.add(new Entry(segment, compatibilityRange));
            accumulatedDelta += segment.getLengthDelta();
        }
        // The returned entries keep the segment order, which is also the order replay uses.
        return XL16UContracts.snapshotList(entries, "entries");
    }

    /**
     * A lowering segment together with its projected compatibility range.
     */
    public static final class Entry {
        /**
         * The only state an entry adds to its segment is compatibilityRange; the other getters
         * forward to the segment.
         */
        private final XL16ULoweringSegment segment;
        private final XL16UOffsetRange compatibilityRange;

        /**
         * Private, so entries are made only inside this class, in entriesFromSegments; both
         * arguments must be non-null.
         */
        private Entry(XL16ULoweringSegment segment, XL16UOffsetRange compatibilityRange) {
            this.segment = XL16UContracts.requireNotNull(segment, "segment");
            this.compatibilityRange = XL16UContracts.requireNotNull(compatibilityRange, "compatibilityRange");
        }

        public XL16ULoweringSegment getSegment() {
            return segment;
        }

        /**
         * Kind, declaration and statement flags are the segment's own and drive the per-kind and
         * split lists of the plan.
         */
        public Kind getKind() {
            return segment.getKind();
        }

        public boolean isDeclaration() {
            return segment.isDeclaration();
        }

        public boolean isStatement() {
            return segment.isStatement();
        }

        /**
         * Source-side values are the segment's own, while the compatibility start and end below
         * come from the projected range, since the projection needs the earlier deltas this entry
         * was built with.
         */
        public int getSourceStart() {
            return segment.getSourceStart();
        }

        public int getSourceEnd() {
            return segment.getSourceEnd();
        }

        public XL16UOffsetRange getSourceRange() {
            return segment.getSourceRange();
        }

        /**
         * The texts before and after lowering; replay works from the segments that hold these
         * texts.
         */
        public String getSourceText() {
            return segment.getSourceText();
        }

        public String getCompatibilityText() {
            return segment.getCompatibilityText();
        }

        /**
         * Read from the projected range, not from the segment, so they reflect the position in the
         * rewritten text.
         */
        public int getCompatibilityStart() {
            return compatibilityRange.getStart();
        }

        public int getCompatibilityEnd() {
            return compatibilityRange.getEnd();
        }

        public XL16UOffsetRange getCompatibilityRange() {
            return compatibilityRange;
        }

        /**
         * Lengths and delta come from the segment and are not affected by how far its range was
         * shifted.
         */
        public int getSourceLength() {
            return segment.getSourceLength();
        }

        public int getCompatibilityLength() {
            return segment.getCompatibilityLength();
        }

        public int getLengthDelta() {
            return segment.getLengthDelta();
        }

        /**
         * Per-entry flag from the segment; the plan-level changesLength looks only at the net
         * total instead.
         */
        public boolean changesLength() {
            return segment.changesLength();
        }

        /**
         * Symbol, ranged-symbol and write-site accessors forward unchanged; getSymbolName is what
         * LOWERING_SYMBOL feeds into the symbol indexes.
         */
        public XL16USymbolMetadata getSymbolMetadata() {
            return segment.getSymbolMetadata();
        }

        public boolean hasSymbolMetadata() {
            return segment.hasSymbolMetadata();
        }

        public XL16URangedSymbol getRangedSymbol() {
            return segment.getRangedSymbol();
        }

        public boolean hasRangedSymbol() {
            return segment.hasRangedSymbol();
        }

        public XL16UWriteSite getWriteSite() {
            return segment.getWriteSite();
        }

        public boolean hasWriteSite() {
            return segment.hasWriteSite();
        }

        public String getSymbolName() {
            return segment.getSymbolName();
        }

        /**
         * Containment and overlap tests against the segment's source range; these are the
         * per-entry checks that the plan's scanning adapters call.
         */
        public boolean containsSourceOffset(int sourceOffset) {
            return XL16UDeclarationEntryIndexes
                    .containsOffset(getSourceRange(), sourceOffset, "sourceOffset");
        }

        public boolean containsSourceRange(int sourceStart, int sourceEnd) {
            return XL16UDeclarationEntryIndexes.containsRange(
                    getSourceRange(),
                    sourceStart,
                    sourceEnd,
                    "sourceStart",
                    "sourceEnd");
        }

        /**
         * Range-object overload, validated under the name sourceRange.
         */
        public boolean containsSourceRange(XL16UOffsetRange sourceRange) {
            return XL16UDeclarationEntryIndexes.containsRange(getSourceRange(), sourceRange, "sourceRange");
        }

        public boolean intersectsSourceRange(int sourceStart, int sourceEnd) {
            return XL16UDeclarationEntryIndexes.intersectsRange(
                    getSourceRange(),
                    sourceStart,
                    sourceEnd,
                    "sourceStart",
                    "sourceEnd");
        }

        public boolean intersectsSourceRange(XL16UOffsetRange sourceRange) {
            return XL16UDeclarationEntryIndexes.intersectsRange(getSourceRange(), sourceRange, "sourceRange");
        }

        /**
         * Exact source comparison for a single entry, separate from the plan's hash-based exact
         * lookup.
         */
        public boolean hasExactSourceRange(int sourceStart, int sourceEnd) {
            return XL16UDeclarationEntryIndexes.hasExactRange(
                    getSourceRange(),
                    sourceStart,
                    sourceEnd,
                    "sourceStart",
                    "sourceEnd");
        }

        public boolean hasExactSourceRange(XL16UOffsetRange sourceRange) {
            return XL16UDeclarationEntryIndexes.hasExactRange(getSourceRange(), sourceRange, "sourceRange");
        }

        /**
         * The same checks against the projected compatibility range, used by the
         * compatibility-side adapters.
         */
        public boolean containsCompatibilityOffset(int compatibilityOffset) {
            return XL16UDeclarationEntryIndexes
                    .containsOffset(getCompatibilityRange(), compatibilityOffset, "compatibilityOffset");
        }

        public boolean containsCompatibilityRange(int compatibilityStart, int compatibilityEnd) {
            return XL16UDeclarationEntryIndexes.containsRange(
                    getCompatibilityRange(),
                    compatibilityStart,
                    compatibilityEnd,
                    "compatibilityStart",
                    "compatibilityEnd");
        }

        public boolean containsCompatibilityRange(XL16UOffsetRange compatibilityRange) {
            return XL16UDeclarationEntryIndexes
                    .containsRange(getCompatibilityRange(), compatibilityRange, "compatibilityRange");
        }

        public boolean intersectsCompatibilityRange(int compatibilityStart, int compatibilityEnd) {
            return XL16UDeclarationEntryIndexes.intersectsRange(
                    getCompatibilityRange(),
                    compatibilityStart,
                    compatibilityEnd,
                    "compatibilityStart",
                    "compatibilityEnd");
        }

        public boolean intersectsCompatibilityRange(XL16UOffsetRange compatibilityRange) {
            return XL16UDeclarationEntryIndexes
                    .intersectsRange(getCompatibilityRange(), compatibilityRange, "compatibilityRange");
        }

        /**
         * Exact comparison against the projected compatibility range of this entry.
         */
        public boolean hasExactCompatibilityRange(int compatibilityStart, int compatibilityEnd) {
            return XL16UDeclarationEntryIndexes.hasExactRange(
                    getCompatibilityRange(),
                    compatibilityStart,
                    compatibilityEnd,
                    "compatibilityStart",
                    "compatibilityEnd");
        }

        public boolean hasExactCompatibilityRange(XL16UOffsetRange compatibilityRange) {
            return XL16UDeclarationEntryIndexes
                    .hasExactRange(getCompatibilityRange(), compatibilityRange, "compatibilityRange");
        }
    }

    /**
     * Compact statistics for a replay plan.
     */
    public static final class Summary {
        /**
         * Counts fixed when the plan is built; the per-kind ints duplicate values from
         * countsByKind so the plain getters need no map lookup.
         */
        private final int entryCount;
        private final int declarationCount;
        private final int statementCount;
        private final int plainRangeDeclarationCount;
        private final int physicalDeclarationCount;
        private final int booleanInitializerCount;
        private final int plainInitializerCount;
        private final int returnCount;
        private final int assignmentCount;
        private final int incrementCount;
        private final int expressionCount;
        /**
         * Holds every Kind constant, with zero for kinds that have no entries, because
         * immutableKindCounts starts from emptyKindCounts.
         */
        private final Map<Kind, Integer> countsByKind;
        private final XL16UOffsetRange sourceRange;
        private final XL16UOffsetRange compatibilityRange;
        private final int totalSourceLength;
        private final int totalCompatibilityLength;
        /**
         * Compatibility total minus source total, computed in fromPlan.
         */
        private final int totalLengthDelta;
        /**
         * Symbol names used by containsSymbol.
         */
        private final List<String> symbolNames;

        /**
         * Private, and called only by fromPlan. The count ints are stored without checks, while
         * the map, the two ranges and the symbol list go through null checks or normalization.
         */
        private Summary(
                int entryCount,
                int declarationCount,
                int statementCount,
                int plainRangeDeclarationCount,
                int physicalDeclarationCount,
                int booleanInitializerCount,
                int plainInitializerCount,
                int returnCount,
                int assignmentCount,
                int incrementCount,
                int expressionCount,
                Map<Kind, Integer> countsByKind,
                XL16UOffsetRange sourceRange,
                XL16UOffsetRange compatibilityRange,
                int totalSourceLength,
                int totalCompatibilityLength,
                int totalLengthDelta,
                List<String> symbolNames) {
            this.entryCount = entryCount;
            this.declarationCount = declarationCount;
            this.statementCount = statementCount;
            this.plainRangeDeclarationCount = plainRangeDeclarationCount;
            this.physicalDeclarationCount = physicalDeclarationCount;
            this.booleanInitializerCount = booleanInitializerCount;
            this.plainInitializerCount = plainInitializerCount;
            this.returnCount = returnCount;
            this.assignmentCount = assignmentCount;
            this.incrementCount = incrementCount;
            this.expressionCount = expressionCount;
            this.countsByKind = immutableKindCounts(countsByKind);
            this.sourceRange = XL16UContracts.requireNotNull(sourceRange, "sourceRange");
            this.compatibilityRange = XL16UContracts.requireNotNull(compatibilityRange, "compatibilityRange");
            this.totalSourceLength = totalSourceLength;
            this.totalCompatibilityLength = totalCompatibilityLength;
            this.totalLengthDelta = totalLengthDelta;
            this.symbolNames = XL16UContracts.snapshotListOrEmpty(symbolNames, "symbolNames");
        }

        /**
         * Reads plan fields directly, so it must run after the plan has set everything it reads;
         * the plan constructor calls it last.
         */
        private static Summary fromPlan(XL16ULoweringPlan plan, XL16UDeclarationEntryIndexes.LayoutData layoutData) {
            int declarationCount = plan.declarationEntries.size();
            int statementCount = plan.statementEntries.size();
            // Counts are taken from the kind map rather than by recounting entries, and each get
            // below is non-null because the counts start from all zeros.
            Map<Kind, Integer> countsByKind = kindCountsFromEntries(plan.entriesByKind);
            // The delta argument is compatibility total minus source total; for example, 20
            // rewritten characters over 25 source characters store -5.
            return new Summary(
                    plan.entries.size(),
                    declarationCount,
                    statementCount,
                    countsByKind.get(Kind.PLAIN_RANGE_DECLARATION).intValue(),
                    countsByKind.get(Kind.PHYSICAL_DECLARATION).intValue(),
                    countsByKind.get(Kind.BOOLEAN_INITIALIZER_STATEMENT).intValue(),
                    countsByKind.get(Kind.PLAIN_INITIALIZER_STATEMENT).intValue(),
                    countsByKind.get(Kind.RETURN_STATEMENT).intValue(),
                    countsByKind.get(Kind.ASSIGNMENT_STATEMENT).intValue(),
                    countsByKind.get(Kind.INCREMENT_STATEMENT).intValue(),
                    countsByKind.get(Kind.EXPRESSION_STATEMENT).intValue(),
                    countsByKind,
                    plan.sourceRange,
                    plan.compatibilityRange,
                    layoutData.totalSourceLength,
                    layoutData.totalCompatibilityLength,
                    layoutData.totalCompatibilityLength - layoutData.totalSourceLength,
                    plan.symbolNames);
        }

        public int getEntryCount() {
            return entryCount;
        }

        public int getDeclarationCount() {
            return declarationCount;
        }

        public int getStatementCount() {
            return statementCount;
        }

        public int getPlainRangeDeclarationCount() {
            return plainRangeDeclarationCount;
        }

        public int getPhysicalDeclarationCount() {
            return physicalDeclarationCount;
        }

        public int getBooleanInitializerCount() {
            return booleanInitializerCount;
        }

        public int getPlainInitializerCount() {
            return plainInitializerCount;
        }

        public int getReturnCount() {
            return returnCount;
        }

        public int getAssignmentCount() {
            return assignmentCount;
        }

        public int getIncrementCount() {
            return incrementCount;
        }

        public int getExpressionCount() {
            return expressionCount;
        }

        /**
         * Rejects a null kind; because the map is zero-filled for every Kind constant, any
         * non-null kind yields a count.
         */
        public int getCountOfKind(Kind kind) {
            XL16UContracts.requireNotNull(kind, "kind");
            Integer count = countsByKind.get(kind);
            if (count == null) {
                throw new IllegalArgumentException("Unsupported lowering kind: " + kind);
            }
            return count.intValue();
        }

        /**
         * Map with one key per Kind constant, the same one the plan's getKindCounts hands out.
         */
        public Map<Kind, Integer> getKindCounts() {
            return countsByKind;
        }

        /**
         * -1 for an empty summary, matching the plan's own start and end getters.
         */
        public int getSourceStart() {
            return isEmpty() ? -1 : sourceRange.getStart();
        }

        public int getSourceEnd() {
            return isEmpty() ? -1 : sourceRange.getEnd();
        }

        /**
         * Returned as stored, even when the summary is empty.
         */
        public XL16UOffsetRange getSourceRange() {
            return sourceRange;
        }

        public int getCompatibilityStart() {
            return isEmpty() ? -1 : compatibilityRange.getStart();
        }

        public int getCompatibilityEnd() {
            return isEmpty() ? -1 : compatibilityRange.getEnd();
        }

        public XL16UOffsetRange getCompatibilityRange() {
            return compatibilityRange;
        }

        public int getTotalSourceLength() {
            return totalSourceLength;
        }

        public int getTotalCompatibilityLength() {
            return totalCompatibilityLength;
        }

        public int getTotalLengthDelta() {
            return totalLengthDelta;
        }

        public List<String> getSymbolNames() {
            return symbolNames;
        }

        /**
         * Empty means no entries at all; the ranges are still present, but the start and end
         * getters ignore them.
         */
        public boolean isEmpty() {
            return entryCount == 0;
        }

        public boolean hasDeclarations() {
            return declarationCount > 0;
        }

        public boolean hasStatements() {
            return statementCount > 0;
        }

        public boolean hasPlainRangeDeclarations() {
            return plainRangeDeclarationCount > 0;
        }

        public boolean hasPhysicalDeclarations() {
            return physicalDeclarationCount > 0;
        }

        public boolean hasBooleanInitializers() {
            return booleanInitializerCount > 0;
        }

        public boolean hasPlainInitializers() {
            return plainInitializerCount > 0;
        }

        public boolean hasReturns() {
            return returnCount > 0;
        }

        public boolean hasAssignments() {
            return assignmentCount > 0;
        }

        public boolean hasIncrements() {
            return incrementCount > 0;
        }

        public boolean hasExpressions() {
            return expressionCount > 0;
        }

        /**
         * Goes through getCountOfKind, so a null kind fails there.
         */
        public boolean hasEntriesOfKind(Kind kind) {
            return getCountOfKind(kind) > 0;
        }

        /**
         * Looks only at the net total delta.
         */
        public boolean changesLength() {
            return XL16UDeclarationEntryIndexes.changesLength(totalLengthDelta);
        }

        /**
         * Checks the summary's symbol list through the shared helper rather than the plan's symbol
         * map.
         */
        public boolean containsSymbol(String symbolName) {
            return XL16UDeclarationEntryIndexes.containsSymbol(symbolNames, symbolName);
        }
    }

    /**
     * Adapters that tell the generic helpers in XL16UDeclarationEntryIndexes which Entry value to
     * read. As static finals they are set when the class initializes, before any constructor runs,
     * so their place after the constructor has no effect.
     */
    private static final XL16UDeclarationEntryIndexes.EntryMapper<Entry, XL16ULoweringSegment> LOWERING_SEGMENT_VALUE =
            new XL16UDeclarationEntryIndexes.EntryMapper<Entry, XL16ULoweringSegment>() {
                @Override
                public XL16ULoweringSegment map(Entry entry) {
                    return entry.getSegment();
                }
            };
    /**
     * Mapper to the projected compatibility range, used for compatibilityRanges and every
     * compatibility-range view.
     */
    private static final XL16UDeclarationEntryIndexes.EntryMapper<Entry, XL16UOffsetRange>
            LOWERING_COMPATIBILITY_RANGE_VALUE = new XL16UDeclarationEntryIndexes.EntryMapper<Entry, XL16UOffsetRange>() {
                @Override
                public XL16UOffsetRange map(Entry entry) {
                    return entry.getCompatibilityRange();
                }
            };
    /**
     * Mapper to the segment's source range, used for sourceRanges, the per-kind source views and
     * the symbol projection.
     */
    private static final XL16UDeclarationEntryIndexes.EntryMapper<Entry, XL16UOffsetRange>
            LOWERING_SOURCE_RANGE_VALUE = new XL16UDeclarationEntryIndexes.EntryMapper<Entry, XL16UOffsetRange>() {
                @Override
                public XL16UOffsetRange map(Entry entry) {
                    return entry.getSourceRange();
                }
            };
    /**
     * Supplies the kind that rawEntriesOfKind compares against.
     */
    private static final XL16UDeclarationEntryIndexes.EntryValue<Entry, Kind> LOWERING_KIND_VALUE =
            new XL16UDeclarationEntryIndexes.EntryValue<Entry, Kind>() {
                @Override
                public Kind getValue(Entry entry) {
                    return entry.getKind();
                }
            };
    /**
     * Predicates behind the declaration and statement splits, reading the segment's own flags.
     */
    private static final XL16UDeclarationEntryIndexes.EntryPredicate<Entry> LOWERING_DECLARATION_ENTRY =
            new XL16UDeclarationEntryIndexes.EntryPredicate<Entry>() {
                @Override
                public boolean matches(Entry entry) {
                    return entry.isDeclaration();
                }
            };
    private static final XL16UDeclarationEntryIndexes.EntryPredicate<Entry> LOWERING_STATEMENT_ENTRY =
            new XL16UDeclarationEntryIndexes.EntryPredicate<Entry>() {
                @Override
                public boolean matches(Entry entry) {
                    return entry.isStatement();
                }
            };
    /**
     * Supplies the name that groups entries in the symbol indexes.
     */
    private static final XL16UDeclarationEntryIndexes.EntrySymbol<Entry> LOWERING_SYMBOL =
            new XL16UDeclarationEntryIndexes.EntrySymbol<Entry>() {
                @Override
                public String getSymbolName(Entry entry) {
                    return entry.getSymbolName();
                }
            };
    /**
     * Source start keys the start map and the following-entry searches.
     */
    private static final XL16UDeclarationEntryIndexes.EntryIntValue<Entry> LOWERING_SOURCE_START =
            new XL16UDeclarationEntryIndexes.EntryIntValue<Entry>() {
                @Override
                public int getValue(Entry entry) {
                    return entry.getSourceStart();
                }
            };
    /**
     * Source end keys the end map, the preceding-entry searches and the forward projection.
     */
    private static final XL16UDeclarationEntryIndexes.EntryIntValue<Entry> LOWERING_SOURCE_END =
            new XL16UDeclarationEntryIndexes.EntryIntValue<Entry>() {
                @Override
                public int getValue(Entry entry) {
                    return entry.getSourceEnd();
                }
            };
    /**
     * Compatibility start and end play the same roles for the reverse direction.
     */
    private static final XL16UDeclarationEntryIndexes.EntryIntValue<Entry> LOWERING_COMPATIBILITY_START =
            new XL16UDeclarationEntryIndexes.EntryIntValue<Entry>() {
                @Override
                public int getValue(Entry entry) {
                    return entry.getCompatibilityStart();
                }
            };
    private static final XL16UDeclarationEntryIndexes.EntryIntValue<Entry> LOWERING_COMPATIBILITY_END =
            new XL16UDeclarationEntryIndexes.EntryIntValue<Entry>() {
                @Override
                public int getValue(Entry entry) {
                    return entry.getCompatibilityEnd();
                }
            };
    /**
     * Length delta, read by the accumulation and projection helpers in both directions.
     */
    private static final XL16UDeclarationEntryIndexes.EntryIntValue<Entry> LOWERING_LENGTH_DELTA =
            new XL16UDeclarationEntryIndexes.EntryIntValue<Entry>() {
                @Override
                public int getValue(Entry entry) {
                    return entry.getLengthDelta();
                }
            };
    /**
     * Start and end pairs from which byRange builds the exact-range keys, once for source and once
     * for compatibility.
     */
    private static final XL16UDeclarationEntryIndexes.EntryRange<Entry> LOWERING_SOURCE_RANGE =
            new XL16UDeclarationEntryIndexes.EntryRange<Entry>() {
                @Override
                public int getStart(Entry entry) {
                    return entry.getSourceStart();
                }

                @Override
                public int getEnd(Entry entry) {
                    return entry.getSourceEnd();
                }
            };
    private static final XL16UDeclarationEntryIndexes.EntryRange<Entry> LOWERING_COMPATIBILITY_RANGE =
            new XL16UDeclarationEntryIndexes.EntryRange<Entry>() {
                @Override
                public int getStart(Entry entry) {
                    return entry.getCompatibilityStart();
                }

                @Override
                public int getEnd(Entry entry) {
                    return entry.getCompatibilityEnd();
                }
            };
    /**
     * The six accessors summarizeLayout reads to find the overall spans and total lengths.
     */
    private static final XL16UDeclarationEntryIndexes.EntryLayoutSummary<Entry> LOWERING_LAYOUT_AGGREGATE =
            new XL16UDeclarationEntryIndexes.EntryLayoutSummary<Entry>() {
                @Override
                public int getSourceStart(Entry entry) {
                    return entry.getSourceStart();
                }

                @Override
                public int getSourceEnd(Entry entry) {
                    return entry.getSourceEnd();
                }

                @Override
                public int getSourceLength(Entry entry) {
                    return entry.getSourceLength();
                }

                @Override
                public int getCompatibilityStart(Entry entry) {
                    return entry.getCompatibilityStart();
                }

                @Override
                public int getCompatibilityEnd(Entry entry) {
                    return entry.getCompatibilityEnd();
                }

                @Override
                public int getCompatibilityLength(Entry entry) {
                    return entry.getCompatibilityLength();
                }
            };
    /**
     * Offset and range predicates that the scanning lookups apply to each entry; each one forwards
     * to the matching Entry method.
     */
    private static final XL16UDeclarationEntryIndexes.EntryOffsetMatch<Entry> LOWERING_CONTAINS_SOURCE =
            new XL16UDeclarationEntryIndexes.EntryOffsetMatch<Entry>() {
                @Override
                public boolean matches(Entry entry, int offset) {
                    return entry.containsSourceOffset(offset);
                }
            };
    private static final XL16UDeclarationEntryIndexes.EntryOffsetMatch<Entry> LOWERING_CONTAINS_COMPATIBILITY =
            new XL16UDeclarationEntryIndexes.EntryOffsetMatch<Entry>() {
                @Override
                public boolean matches(Entry entry, int offset) {
                    return entry.containsCompatibilityOffset(offset);
                }
            };
    /**
     * Containment adapters used by the containing-range getters and the containsRange checks.
     */
    private static final XL16UDeclarationEntryIndexes.EntryRangeContains<Entry> LOWERING_CONTAINS_SOURCE_RANGE =
            new XL16UDeclarationEntryIndexes.EntryRangeContains<Entry>() {
                @Override
                public boolean contains(Entry entry, int start, int end) {
                    return entry.containsSourceRange(start, end);
                }
            };
    private static final XL16UDeclarationEntryIndexes.EntryRangeContains<Entry>
            LOWERING_CONTAINS_COMPATIBILITY_RANGE = new XL16UDeclarationEntryIndexes.EntryRangeContains<Entry>() {
                @Override
                public boolean contains(Entry entry, int start, int end) {
                    return entry.containsCompatibilityRange(start, end);
                }
            };
    /**
     * Overlap adapters used by the intersecting getters and the intersects checks on both sides.
     */
    private static final XL16UDeclarationEntryIndexes.EntryRangeMatch<Entry> LOWERING_INTERSECTS_SOURCE =
            new XL16UDeclarationEntryIndexes.EntryRangeMatch<Entry>() {
                @Override
                public boolean matches(Entry entry, int start, int end) {
                    return entry.intersectsSourceRange(start, end);
                }
            };
    private static final XL16UDeclarationEntryIndexes.EntryRangeMatch<Entry> LOWERING_INTERSECTS_COMPATIBILITY =
            new XL16UDeclarationEntryIndexes.EntryRangeMatch<Entry>() {
                @Override
                public boolean matches(Entry entry, int start, int end) {
                    return entry.intersectsCompatibilityRange(start, end);
                }
            };
}
