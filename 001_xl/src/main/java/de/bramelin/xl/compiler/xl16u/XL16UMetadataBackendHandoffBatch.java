/*
 * Turns one metadata handoff migration work into a slice-shaped view that the emission plan is
 * built from, through toEmissionPlan. The only slice built is the symbol-metadata slice. That
 * slice reads its status from the work's package status and captures every symbol and alias list
 * once, when it is constructed. From the full slice list the batch keeps, in order, those whose
 * status marks them required, and the next required slice is taken from that filtered list.
 * Building a batch fails if the package status has no entry for the symbol-metadata slice.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Slice-shaped backend handoff view for metadata migration.
 */
final class XL16UMetadataBackendHandoffBatch {

    /**
     * Source of the package status and the total work count; the slice reads its lists from it
     * only while it is being constructed.
     */
    private final XL16UMetadataBackendHandoffMigrationWork work;
    private final Slice symbolMetadataSlice;
    /**
     * Holds exactly one element, the symbol-metadata slice, in an unmodifiable list.
     */
    private final List<Slice> slices;
    /**
     * The entries of slices whose status is required, in the same order; computed once and never
     * refreshed.
     */
    private final List<Slice> requiredSlices;

    static XL16UMetadataBackendHandoffBatch of(
            XL16UMetadataBackendHandoffMigrationWork work) {
        return new XL16UMetadataBackendHandoffBatch(work);
    }

    /**
     * Passes this batch to the emission plan factory, so the plan sees the slices exactly as they
     * were captured here.
     */
    XL16UMetadataBackendEmissionPlan toEmissionPlan() {
        return XL16UMetadataBackendEmissionPlan.fromBatch(this);
    }

    private XL16UMetadataBackendHandoffBatch(
            XL16UMetadataBackendHandoffMigrationWork work) {
        // The null check must run before Slice.forSymbolMetadata, which reads the package status
        // and lists from work straight away.
        this.work = XL16UContracts.requireNotNull(work, "work");
        // Throws IllegalArgumentException from findStatus when the package status lists no
        // SYMBOL_METADATA entry, so a batch never holds a slice without a status.
        this.symbolMetadataSlice = Slice.forSymbolMetadata(work);
        // Capacity 1 matches the single slice added below.
        ArrayList<Slice> all = new ArrayList<Slice>(1);
        all.add(symbolMetadataSlice);
        this.slices = Collections.unmodifiableList(all);
        // Must run after slices is assigned because the filter iterates it; with one slice the
        // result has either zero entries or one.
        this.requiredSlices = createRequiredSlices(slices);
    }

    /**
     * Keeps input order and returns an empty unmodifiable list when no slice is required.
     */
    private static List<Slice> createRequiredSlices(List<Slice> slices) {
        ArrayList<Slice> required = new ArrayList<Slice>();
        for (Slice slice : slices) {
            if (slice.isRequired()) {
                required.add(slice);
            }
        }
        return Collections.unmodifiableList(required);
    }

    public XL16UBackendMigrationPackage getMigrationPackage() {
        return XL16UBackendMigrationPackage.METADATA_BACKEND_HANDOFF;
    }

    public XL16UMetadataBackendHandoffMigrationWork getWork() {
        return work;
    }

    public XL16UBackendMigrationPackageStatus getPackageStatus() {
        return work.getPackageStatus();
    }

    public Slice getSymbolMetadataSlice() {
        return symbolMetadataSlice;
    }

    public List<Slice> getSlices() {
        return slices;
    }

    public List<Slice> getRequiredSlices() {
        return requiredSlices;
    }

    /**
     * Null when nothing is required; otherwise the first required slice, which here can only be
     * the symbol-metadata slice.
     */
    public Slice getNextRequiredSlice() {
        return requiredSlices.isEmpty() ? null : requiredSlices.get(0);
    }

    /**
     * Null follows from getNextRequiredSlice returning null, so callers can branch on the kind
     * without a separate check.
     */
    public XL16UBackendMigrationSlice getNextRequiredSliceKind() {
        Slice next = getNextRequiredSlice();
        return next == null ? null : next.getSlice();
    }

    /**
     * Any kind other than SYMBOL_METADATA, including null, yields null rather than an exception.
     */
    public Slice getSlice(XL16UBackendMigrationSlice slice) {
        return slice == XL16UBackendMigrationSlice.SYMBOL_METADATA
                ? symbolMetadataSlice
                : null;
    }

    /**
     * Read from the work's package status, not summed from slice work counts, so the two totals
     * can differ.
     */
    public int getTotalWorkCount() {
        return work.getWorkCount();
    }

    public boolean hasRequiredSlices() {
        return !requiredSlices.isEmpty();
    }

    /**
     * Symbol-metadata handoff data for one slice kind, paired with that kind's status from the
     * package status; all fields are set once in the constructor.
     */
    public static final class Slice {

        private final XL16UBackendMigrationSlice slice;
        private final XL16UBackendMigrationSliceStatus status;
        private final List<XL16USymbolMetadata> symbolMetadata;
        private final List<XL16USymbolMetadata> physicalSymbolMetadata;
        private final List<XL16USymbolMetadata> rangedSymbolMetadata;
        private final List<XL16USymbolMetadata> preferredUnitSymbolMetadata;
        private final List<XL16USymbolMetadata> nominalAliasSymbolMetadata;
        private final List<XL16UAliasDefinition> aliasDefinitions;
        private final List<XL16UAliasDefinition> rangedAliasDefinitions;
        private final List<XL16UAliasDefinition> preferredUnitAliasDefinitions;

        private static Slice forSymbolMetadata(
                XL16UMetadataBackendHandoffMigrationWork work) {
            return new Slice(
                    work,
                    XL16UBackendMigrationSlice.SYMBOL_METADATA);
        }

        /**
         * work is not null-checked here; the batch constructor checks it before this runs.
         */
        private Slice(
                XL16UMetadataBackendHandoffMigrationWork work,
                XL16UBackendMigrationSlice slice) {
            this.slice = XL16UContracts.requireNotNull(slice, "slice");
            // Status lookup runs before any list is read, so a package status lacking this slice
            // fails before the queue is touched.
            this.status = findStatus(work.getPackageStatus(), slice);
            // Each list is kept as returned by snapshotList, labelled with its field name; the
            // getters below return these fields and never query work again.
            this.symbolMetadata = XL16UContracts.snapshotList(
                    work.getSymbolMetadata(),
                    "symbolMetadata");
            this.physicalSymbolMetadata = XL16UContracts.snapshotList(
                    work.getPhysicalSymbolMetadata(),
                    "physicalSymbolMetadata");
            this.rangedSymbolMetadata = XL16UContracts.snapshotList(
                    work.getRangedSymbolMetadata(),
                    "rangedSymbolMetadata");
            this.preferredUnitSymbolMetadata = XL16UContracts.snapshotList(
                    work.getPreferredUnitSymbolMetadata(),
                    "preferredUnitSymbolMetadata");
            this.nominalAliasSymbolMetadata = XL16UContracts.snapshotList(
                    work.getNominalAliasSymbolMetadata(),
                    "nominalAliasSymbolMetadata");
            this.aliasDefinitions = XL16UContracts.snapshotList(
                    work.getAliasDefinitions(),
                    "aliasDefinitions");
            this.rangedAliasDefinitions = XL16UContracts.snapshotList(
                    work.getRangedAliasDefinitions(),
                    "rangedAliasDefinitions");
            this.preferredUnitAliasDefinitions = XL16UContracts.snapshotList(
                    work.getPreferredUnitAliasDefinitions(),
                    "preferredUnitAliasDefinitions");
        }

        /**
         * Linear scan over the slice statuses; if several match, the first one wins, and if none
         * match it throws IllegalArgumentException naming the slice.
         */
        private static XL16UBackendMigrationSliceStatus findStatus(
                XL16UBackendMigrationPackageStatus packageStatus,
                XL16UBackendMigrationSlice slice) {
            for (XL16UBackendMigrationSliceStatus status
                    : packageStatus.getSliceStatuses()) {
                if (status.getSlice() == slice) {
                    return status;
                }
            }
            throw new IllegalArgumentException(
                    "packageStatus does not include slice " + slice);
        }

        public XL16UBackendMigrationSlice getSlice() {
            return slice;
        }

        public XL16UBackendMigrationSliceStatus getStatus() {
            return status;
        }

        public List<XL16USymbolMetadata> getSymbolMetadata() {
            return symbolMetadata;
        }

        public List<XL16USymbolMetadata> getPhysicalSymbolMetadata() {
            return physicalSymbolMetadata;
        }

        public List<XL16USymbolMetadata> getRangedSymbolMetadata() {
            return rangedSymbolMetadata;
        }

        public List<XL16USymbolMetadata> getPreferredUnitSymbolMetadata() {
            return preferredUnitSymbolMetadata;
        }

        public List<XL16USymbolMetadata> getNominalAliasSymbolMetadata() {
            return nominalAliasSymbolMetadata;
        }

        public List<XL16UAliasDefinition> getAliasDefinitions() {
            return aliasDefinitions;
        }

        public List<XL16UAliasDefinition> getRangedAliasDefinitions() {
            return rangedAliasDefinitions;
        }

        public List<XL16UAliasDefinition> getPreferredUnitAliasDefinitions() {
            return preferredUnitAliasDefinitions;
        }

        /**
         * Null instead of an exception when the list is empty.
         */
        public XL16USymbolMetadata getFirstSymbolMetadata() {
            return symbolMetadata.isEmpty() ? null : symbolMetadata.get(0);
        }

        public XL16UAliasDefinition getFirstAliasDefinition() {
            return aliasDefinitions.isEmpty() ? null : aliasDefinitions.get(0);
        }

        /**
         * Comes from the slice status, not from the sizes of the captured lists.
         */
        public int getWorkCount() {
            return status.getWorkCount();
        }

        /**
         * Drives the filter in createRequiredSlices, so a non-required status keeps this slice out
         * of requiredSlices.
         */
        public boolean isRequired() {
            return status.isRequired();
        }

    }

}
