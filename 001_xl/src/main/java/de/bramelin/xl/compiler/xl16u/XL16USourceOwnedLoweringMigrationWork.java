package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.Collections;
import java.util.List;

/**
 * Concrete source-owned lowering migration work selected by package status.
 *
 * <p>This object binds the source-owned lowering package status to the
 * concrete lowering-plan entries and segments of the declaration and
 * statement slices.</p>
 */
final class XL16USourceOwnedLoweringMigrationWork
        implements XL16UBackendMigrationPackageWork {

    /**
     * Creates concrete work for the source-owned lowering package.
     *
     * @param packageStatus the package status selected for lowering
     * @param loweringPlan the lowering plan
     * @param declarationLoweringPlan the declaration lowering plan
     * @param statementLoweringPlan the statement lowering plan
     * @return source-owned lowering migration work
     * @throws NullPointerException if an argument is {@code null}
     * @throws IllegalArgumentException if the status does not describe lowering work
     */
    static XL16USourceOwnedLoweringMigrationWork of(
            XL16UBackendMigrationPackageStatus packageStatus,
            XL16ULoweringPlan loweringPlan,
            XL16UDeclarationLoweringPlan declarationLoweringPlan,
            XL16UStatementLoweringPlan statementLoweringPlan) {
        // All argument checks are done by the constructor.
        return new XL16USourceOwnedLoweringMigrationWork(
                packageStatus,
                loweringPlan,
                declarationLoweringPlan,
                statementLoweringPlan);
    }

    private final XL16UBackendMigrationPackageStatus packageStatus;
    private final XL16ULoweringPlan loweringPlan;
    private final XL16UDeclarationLoweringPlan declarationLoweringPlan;
    private final XL16UStatementLoweringPlan statementLoweringPlan;

    private XL16USourceOwnedLoweringMigrationWork(
            XL16UBackendMigrationPackageStatus packageStatus,
            XL16ULoweringPlan loweringPlan,
            XL16UDeclarationLoweringPlan declarationLoweringPlan,
            XL16UStatementLoweringPlan statementLoweringPlan) {
        this.packageStatus = XL16UContracts.requireNotNull(packageStatus, "packageStatus");
        // This runs right after the status null check and before the plan arguments are checked. A
        // wrong package is therefore reported as IllegalArgumentException even when a plan
        // argument is also null.
        if (packageStatus.getPackage() != XL16UBackendMigrationPackage.SOURCE_OWNED_LOWERING) {
            throw new IllegalArgumentException("packageStatus must describe source-owned lowering");
        }
        this.loweringPlan = XL16UContracts.requireNotNull(loweringPlan, "loweringPlan");
        this.declarationLoweringPlan = XL16UContracts.requireNotNull(
                declarationLoweringPlan,
                "declarationLoweringPlan");
        this.statementLoweringPlan = XL16UContracts.requireNotNull(
                statementLoweringPlan,
                "statementLoweringPlan");
    }

    /**
     * Returns the backend migration package represented by this work.
     *
     * @return {@link XL16UBackendMigrationPackage#SOURCE_OWNED_LOWERING}
     */
    @Override
    public XL16UBackendMigrationPackage getMigrationPackage() {
        // Always SOURCE_OWNED_LOWERING, because the constructor rejects any other package.
        return packageStatus.getPackage();
    }

    /**
     * Returns the package status selected for this work.
     *
     * @return source-owned lowering package status
     */
    @Override
    public XL16UBackendMigrationPackageStatus getPackageStatus() {
        return packageStatus;
    }

    /**
     * Returns the source-owned lowering plan used by this work.
     *
     * @return lowering plan
     */
    public XL16ULoweringPlan getLoweringPlan() {
        return loweringPlan;
    }

    /**
     * Returns the declaration lowering plan used by this work.
     *
     * @return declaration lowering plan
     */
    public XL16UDeclarationLoweringPlan getDeclarationLoweringPlan() {
        return declarationLoweringPlan;
    }

    /**
     * Returns the statement lowering plan used by this work.
     *
     * @return statement lowering plan
     */
    public XL16UStatementLoweringPlan getStatementLoweringPlan() {
        return statementLoweringPlan;
    }

    /**
     * Returns all required declaration and statement lowering entries.
     *
     * @return immutable entries
     */
    public List<XL16ULoweringPlan.Entry> getEntries() {
        return loweringPlan.getEntries();
    }

    /**
     * Returns required declaration lowering entries.
     *
     * @return immutable declaration entries
     */
    public List<XL16ULoweringPlan.Entry> getDeclarationEntries() {
        return loweringPlan.getDeclarationEntries();
    }

    /**
     * Returns required statement lowering entries.
     *
     * @return immutable statement entries
     */
    public List<XL16ULoweringPlan.Entry> getStatementEntries() {
        return loweringPlan.getStatementEntries();
    }

    /**
     * Returns required entries for a specific source-owned lowering slice.
     *
     * @param slice the lowering migration slice
     * @return immutable entries for that slice
     * @throws NullPointerException if {@code slice} is {@code null}
     */
    public List<XL16ULoweringPlan.Entry> getEntriesForSlice(
            XL16UBackendMigrationSlice slice) {
        // Reassigned to the checked value so that a null slice throws NullPointerException instead
        // of falling through to the empty list.
        slice = XL16UContracts.requireNotNull(slice, "slice");
        if (slice == XL16UBackendMigrationSlice.DECLARATION_LOWERING) {
            return getDeclarationEntries();
        }
        if (slice == XL16UBackendMigrationSlice.STATEMENT_LOWERING) {
            return getStatementEntries();
        }
        // Slices other than declaration and statement lowering have no work in this package, so
        // they get an empty list, not an exception.
        return Collections.emptyList();
    }

    /**
     * Returns all required entries attached to the next incomplete lowering slice.
     *
     * @return immutable entries for the next required slice, or empty when lowering is complete
     */
    public List<XL16ULoweringPlan.Entry> getNextRequiredEntries() {
        // A null next slice means no slice remains. It maps to an empty list rather than being
        // passed to getEntriesForSlice, which would throw.
        XL16UBackendMigrationSlice nextSlice = getNextRequiredSlice();
        return nextSlice == null ? Collections.<XL16ULoweringPlan.Entry>emptyList()
                : getEntriesForSlice(nextSlice);
    }

    /**
     * Returns source-owned lowering segments required by this work.
     *
     * @return immutable required declaration and statement segments
     */
    public List<XL16ULoweringSegment> getSegments() {
        return loweringPlan.getSegments();
    }

    /**
     * Returns declaration lowering segments required by this work.
     *
     * @return immutable declaration segments
     */
    public List<XL16ULoweringSegment> getDeclarationSegments() {
        return loweringPlan.getDeclarationSegments();
    }

    /**
     * Returns statement lowering segments required by this work.
     *
     * @return immutable statement segments
     */
    public List<XL16ULoweringSegment> getStatementSegments() {
        return loweringPlan.getStatementSegments();
    }

    /**
     * Returns lowering segments required by a specific source-owned slice.
     *
     * @param slice the lowering migration slice
     * @return immutable lowering segments for that slice
     * @throws NullPointerException if {@code slice} is {@code null}
     */
    public List<XL16ULoweringSegment> getSegmentsForSlice(
            XL16UBackendMigrationSlice slice) {
        slice = XL16UContracts.requireNotNull(slice, "slice");
        if (slice == XL16UBackendMigrationSlice.DECLARATION_LOWERING) {
            return getDeclarationSegments();
        }
        if (slice == XL16UBackendMigrationSlice.STATEMENT_LOWERING) {
            return getStatementSegments();
        }
        return Collections.emptyList();
    }

    /**
     * Returns lowering segments attached to the next required slice.
     *
     * @return immutable segments for the next required slice, or empty when lowering is complete
     */
    public List<XL16ULoweringSegment> getNextRequiredSegments() {
        // Same null-to-empty handling as getNextRequiredEntries.
        XL16UBackendMigrationSlice nextSlice = getNextRequiredSlice();
        return nextSlice == null ? Collections.<XL16ULoweringSegment>emptyList()
                : getSegmentsForSlice(nextSlice);
    }

    /**
     * Converts this concrete lowering work into the backend-facing batch.
     *
     * @return source-owned lowering backend batch
     */
    public XL16USourceOwnedLoweringBackendBatch toBackendBatch() {
        // Builds the batch from this work on every call; nothing is cached.
        return XL16USourceOwnedLoweringBackendBatch.fromWork(this);
    }

    /**
     * Returns Space XL source ranges required by this work.
     *
     * @return immutable source ranges
     */
    public List<XL16UOffsetRange> getSourceRanges() {
        return loweringPlan.getSourceRanges();
    }

    /**
     * Returns compatibility ranges materialized from this work.
     *
     * @return immutable compatibility ranges
     */
    public List<XL16UOffsetRange> getCompatibilityRanges() {
        return loweringPlan.getCompatibilityRanges();
    }

    /**
     * Returns the source-owned lowering package work count.
     *
     * @return work count reported by the package status
     */
    @Override
    public int getWorkCount() {
        // Taken from the package status, not summed from the plans. Nothing here checks that it
        // equals getDeclarationWorkCount plus getStatementWorkCount.
        return packageStatus.getWorkCount();
    }

    /**
     * Returns the source-owned lowering plan's declaration work count.
     *
     * @return declaration work count from the underlying plans
     */
    public int getDeclarationWorkCount() {
        // Counted from the declaration plan, while getDeclarationEntries reads the combined
        // lowering plan. The constructor does not check that the two sizes agree.
        return declarationLoweringPlan.size();
    }

    /**
     * Returns the source-owned lowering plan's statement work count.
     *
     * @return statement work count from the underlying plans
     */
    public int getStatementWorkCount() {
        return statementLoweringPlan.size();
    }

    /**
     * Returns concrete work entry count for the requested lowering slice.
     *
     * @param slice the lowering migration slice
     * @return number of entries returned for that slice
     * @throws NullPointerException if {@code slice} is {@code null}
     */
    @Override
    public int getWorkCountForSlice(XL16UBackendMigrationSlice slice) {
        // Counts entries from the combined lowering plan, so for the declaration slice the result
        // can differ from getDeclarationWorkCount. Other slices count as 0, and a null slice
        // throws NullPointerException.
        return getEntriesForSlice(slice).size();
    }

    /**
     * Returns whether source-owned lowering remains required.
     *
     * @return {@code true} when the package status reports required work
     */
    @Override
    public boolean isRequired() {
        return packageStatus.isRequired();
    }


    /**
     * Returns whether declaration lowering work remains.
     *
     * @return {@code true} when declaration work is required
     */
    public boolean hasDeclarationWork() {
        // Based on the declaration plan, not on getDeclarationEntries.
        return !declarationLoweringPlan.isEmpty();
    }

    /**
     * Returns whether statement lowering work remains.
     *
     * @return {@code true} when statement work is required
     */
    public boolean hasStatementWork() {
        // Based on the statement plan, not on getStatementEntries.
        return !statementLoweringPlan.isEmpty();
    }
}
