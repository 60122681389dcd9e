/*
 * Splits source-owned lowering migration work into two slices, declaration lowering first and
 * statement lowering second. Each slice holds its plan entries and segments, its status looked up
 * in the package status, and per-entry source and compatibility ranges. Slices with at least one
 * entry count as required and keep the same declaration-then-statement order, so the next required
 * slice is declaration work whenever there is any. The total work count sums the entry counts of
 * both slices, and toEmissionPlan passes the whole batch on to the emission plan. Everything is
 * computed in the constructor and exposed as final fields or unmodifiable lists.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class XL16USourceOwnedLoweringBackendBatch {
    private final XL16USourceOwnedLoweringMigrationWork work;
    private final List<Slice> slices;
    private final List<Slice> requiredSlices;
    private final Slice declarationSlice;
    private final Slice statementSlice;
    private final int totalWorkCount;

    public static XL16USourceOwnedLoweringBackendBatch fromWork(XL16USourceOwnedLoweringMigrationWork work) {
        return new XL16USourceOwnedLoweringBackendBatch(work);
    }

    private XL16USourceOwnedLoweringBackendBatch(XL16USourceOwnedLoweringMigrationWork work) {
        this.work = XL16UContracts.requireNotNull(work, "work");
        this.declarationSlice = Slice.fromWork(work, XL16UBackendMigrationSlice.DECLARATION_LOWERING);
        this.statementSlice = Slice.fromWork(work, XL16UBackendMigrationSlice.STATEMENT_LOWERING);
        // This order fixes the order of getSlices and, through createRequiredSlices, of
        // getRequiredSlices and getNextRequiredSlice.
        ArrayList<Slice> orderedSlices = new ArrayList<Slice>(2);
        orderedSlices.add(this.declarationSlice);
        orderedSlices.add(this.statementSlice);
        this.slices = Collections.unmodifiableList(orderedSlices);
        this.requiredSlices = createRequiredSlices(this.slices);
        // For example, three declaration entries and none for statements give a total of 3, a
        // required list holding only the declaration slice, and DECLARATION_LOWERING as the next
        // required kind; with no entries at all the total is 0 and the next required slice is
        // null.
        this.totalWorkCount = this.declarationSlice.getWorkCount() + this.statementSlice.getWorkCount();
    }

    /**
     * Filters in list order, keeping slices whose entry count is above zero; segments do not
     * affect whether a slice is required.
     */
    private static List<Slice> createRequiredSlices(List<Slice> slices) {
        ArrayList<Slice> required = new ArrayList<Slice>();
        for (Iterator<Slice> it = slices.iterator(); it.hasNext();) {
            Slice slice = it.next();
            if (slice.isRequired()) {
                required.add(slice);
            }
        }
        return Collections.unmodifiableList(required);
    }

    public XL16UBackendMigrationPackage getMigrationPackage() {
        return XL16UBackendMigrationPackage.SOURCE_OWNED_LOWERING;
    }

    public XL16USourceOwnedLoweringMigrationWork getWork() {
        return this.work;
    }

    public XL16UBackendMigrationPackageStatus getPackageStatus() {
        return this.work.getPackageStatus();
    }

    public List<Slice> getSlices() {
        return this.slices;
    }

    public List<Slice> getRequiredSlices() {
        return this.requiredSlices;
    }

    public Slice getDeclarationSlice() {
        return this.declarationSlice;
    }

    public Slice getStatementSlice() {
        return this.statementSlice;
    }

    /**
     * Only the two built slice kinds resolve; any other constant returns null rather than a slice
     * with empty work.
     */
    public Slice getSlice(XL16UBackendMigrationSlice slice) {
        slice = XL16UContracts.requireNotNull(slice, "slice");
        if (slice == XL16UBackendMigrationSlice.DECLARATION_LOWERING) {
            return this.declarationSlice;
        }
        if (slice == XL16UBackendMigrationSlice.STATEMENT_LOWERING) {
            return this.statementSlice;
        }
        return null;
    }

    public Slice getNextRequiredSlice() {
        return this.requiredSlices.isEmpty() ? null : this.requiredSlices.get(0);
    }

    /**
     * Yields null when no slice has entries, so callers must handle the case where nothing is left
     * to lower.
     */
    public XL16UBackendMigrationSlice getNextRequiredSliceKind() {
        Slice next = getNextRequiredSlice();
        return next == null ? null : next.getSlice();
    }

    public int getTotalWorkCount() {
        return this.totalWorkCount;
    }

    public boolean hasRequiredSlices() {
        return !this.requiredSlices.isEmpty();
    }

    public XL16USourceOwnedLoweringEmissionPlan toEmissionPlan() {
        return XL16USourceOwnedLoweringEmissionPlan.fromBatch(this);
    }

    /**
     * Per-slice view of the work whose range lists run parallel to entries, so index i of
     * sourceRanges and compatibilityRanges belongs to entry i.
     */
    public static final class Slice {
        private final XL16UBackendMigrationSlice slice;
        private final XL16UBackendMigrationSliceStatus status;
        private final List<XL16ULoweringPlan.Entry> entries;
        private final List<XL16ULoweringSegment> segments;
        private final List<XL16UOffsetRange> sourceRanges;
        private final List<XL16UOffsetRange> compatibilityRanges;

        private static Slice fromWork(
                XL16USourceOwnedLoweringMigrationWork work, XL16UBackendMigrationSlice slice) {
            // Every slice gets the package-wide status object, from which the constructor extracts
            // only the status for this slice.
            return new Slice(slice, work.getPackageStatus(), work.getEntriesForSlice(slice),
                    work.getSegmentsForSlice(slice));
        }

        private Slice(XL16UBackendMigrationSlice slice, XL16UBackendMigrationPackageStatus packageStatus,
                List<XL16ULoweringPlan.Entry> entries, List<XL16ULoweringSegment> segments) {
            this.slice = XL16UContracts.requireNotNull(slice, "slice");
            packageStatus = XL16UContracts.requireNotNull(packageStatus, "packageStatus");
            // Taken from the package status rather than computed, and null when the package lists
            // no status for this slice.
            this.status = findStatus(packageStatus, slice);
            this.entries = XL16UContracts.snapshotList(entries, "entries");
            this.segments = XL16UContracts.snapshotList(segments, "segments");
            // Ranges are derived from this.entries, the snapshot, so they line up with the list
            // returned by getEntries.
            this.sourceRanges = createSourceRanges(this.entries);
            this.compatibilityRanges = createCompatibilityRanges(this.entries);
        }

        /**
         * Linear scan returning the first status whose slice matches by identity, which is exact
         * for enum constants; later matches are ignored, and null is returned when none matches.
         */
        private static XL16UBackendMigrationSliceStatus findStatus(
                XL16UBackendMigrationPackageStatus packageStatus, XL16UBackendMigrationSlice slice) {
            for (Iterator<XL16UBackendMigrationSliceStatus> it = packageStatus.getSliceStatuses().iterator();
                    it.hasNext();) {
                XL16UBackendMigrationSliceStatus status = it.next();
                if (status.getSlice() == slice) {
                    return status;
                }
            }
            return null;
        }

        private static List<XL16UOffsetRange> createSourceRanges(List<XL16ULoweringPlan.Entry> entries) {
            ArrayList<XL16UOffsetRange> ranges = new ArrayList<XL16UOffsetRange>(entries.size());
            for (Iterator<XL16ULoweringPlan.Entry> it = entries.iterator(); it.hasNext();) {
                XL16ULoweringPlan.Entry entry = it.next();
                ranges.add(entry.getSourceRange());
            }
            return Collections.unmodifiableList(ranges);
        }

        private static List<XL16UOffsetRange> createCompatibilityRanges(List<XL16ULoweringPlan.Entry> entries) {
            ArrayList<XL16UOffsetRange> ranges = new ArrayList<XL16UOffsetRange>(entries.size());
            for (Iterator<XL16ULoweringPlan.Entry> it = entries.iterator(); it.hasNext();) {
                XL16ULoweringPlan.Entry entry = it.next();
                ranges.add(entry.getCompatibilityRange());
            }
            return Collections.unmodifiableList(ranges);
        }

        public XL16UBackendMigrationSlice getSlice() {
            return this.slice;
        }

        public XL16UBackendMigrationSliceStatus getStatus() {
            return this.status;
        }

        public List<XL16ULoweringPlan.Entry> getEntries() {
            return this.entries;
        }

        public List<XL16ULoweringSegment> getSegments() {
            return this.segments;
        }

        public List<XL16UOffsetRange> getSourceRanges() {
            return this.sourceRanges;
        }

        public List<XL16UOffsetRange> getCompatibilityRanges() {
            return this.compatibilityRanges;
        }

        public XL16ULoweringPlan.Entry getFirstEntry() {
            return this.entries.isEmpty() ? null : this.entries.get(0);
        }

        public XL16ULoweringSegment getFirstSegment() {
            return this.segments.isEmpty() ? null : this.segments.get(0);
        }

        /**
         * Counts entries only, so a slice with segments but no entries has work count 0 and is not
         * required.
         */
        public int getWorkCount() {
            return this.entries.size();
        }

        public boolean isRequired() {
            return getWorkCount() > 0;
        }
    }
}
