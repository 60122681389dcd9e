/*
 * Adapts a package status and a backend metadata queue into migration work for the metadata
 * backend handoff package. Construction accepts only a status whose package is
 * METADATA_BACKEND_HANDOFF. Most list and count getters forward to the queue unchanged, while the
 * package identity, required flag and total work count come from the status. The slice-based
 * getters serve data only for SYMBOL_METADATA and return empty lists or zero for any other kind.
 * toBackendBatch wraps this work in a batch, which captures its lists at that moment.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.Collections;
import java.util.List;

/**
 * Backend-ready metadata handoff work.
 */
final class XL16UMetadataBackendHandoffMigrationWork
        implements
            XL16UBackendMigrationPackageWork {

    /**
     * Supplies the package identity, the required flag, the total work count and the slice
     * statuses the batch looks up.
     */
    private final XL16UBackendMigrationPackageStatus packageStatus;
    /**
     * Backing store for every symbol and alias list and count returned here.
     */
    private final XL16UBackendMetadataQueue metadataQueue;

    static XL16UMetadataBackendHandoffMigrationWork of(
            XL16UBackendMigrationPackageStatus packageStatus,
            XL16UBackendMetadataQueue metadataQueue) {
        return new XL16UMetadataBackendHandoffMigrationWork(
                packageStatus,
                metadataQueue);
    }

    /**
     * Each call builds a new batch that reads the lists at call time.
     */
    XL16UMetadataBackendHandoffBatch toBackendBatch() {
        return XL16UMetadataBackendHandoffBatch.of(this);
    }

    private XL16UMetadataBackendHandoffMigrationWork(
            XL16UBackendMigrationPackageStatus packageStatus,
            XL16UBackendMetadataQueue metadataQueue) {
        // Checked before the package comparison below, which would otherwise throw
        // NullPointerException on a null status.
        this.packageStatus = XL16UContracts.requireNotNull(
                packageStatus,
                "packageStatus");
        // Any other package fails with IllegalArgumentException; the queue is checked only after
        // this, so a wrong package is reported even when the queue is null.
        if (packageStatus.getPackage()
                != XL16UBackendMigrationPackage.METADATA_BACKEND_HANDOFF) {
            throw new IllegalArgumentException(
                    "packageStatus must describe metadata backend handoff work");
        }
        this.metadataQueue = XL16UContracts.requireNotNull(
                metadataQueue,
                "metadataQueue");
    }

    @Override
    public XL16UBackendMigrationPackage getMigrationPackage() {
        return packageStatus.getPackage();
    }

    @Override
    public XL16UBackendMigrationPackageStatus getPackageStatus() {
        return packageStatus;
    }

    public List<XL16USymbolMetadata> getSymbolMetadata() {
        return metadataQueue.getSymbolMetadata();
    }

    /**
     * A null slice throws; any non-null kind other than SYMBOL_METADATA gets an empty list instead
     * of an exception.
     */
    public List<XL16USymbolMetadata> getSymbolMetadataForSlice(
            XL16UBackendMigrationSlice slice) {
        slice = XL16UContracts.requireNotNull(slice, "slice");
        return slice == XL16UBackendMigrationSlice.SYMBOL_METADATA
                ? getSymbolMetadata()
                : Collections.<XL16USymbolMetadata>emptyList();
    }

    /**
     * When getNextRequiredSlice returns null, the result is an empty list, so callers need no null
     * check.
     */
    public List<XL16USymbolMetadata> getNextRequiredSymbolMetadata() {
        XL16UBackendMigrationSlice nextSlice =
                getNextRequiredSlice();
        return nextSlice == null
                ? Collections.<XL16USymbolMetadata>emptyList()
                : getSymbolMetadataForSlice(nextSlice);
    }

    public List<XL16USymbolMetadata> getPhysicalSymbolMetadata() {
        return metadataQueue.getPhysicalSymbols();
    }

    public List<XL16USymbolMetadata> getRangedSymbolMetadata() {
        return metadataQueue.getRangedSymbols();
    }

    public List<XL16USymbolMetadata> getPreferredUnitSymbolMetadata() {
        return metadataQueue.getPreferredUnitSymbols();
    }

    public List<XL16USymbolMetadata> getNominalAliasSymbolMetadata() {
        return metadataQueue.getNominalAliasSymbols();
    }

    public List<XL16UAliasDefinition> getAliasDefinitions() {
        return metadataQueue.getAliasDefinitions();
    }

    /**
     * Follows the same rule as getSymbolMetadataForSlice, but for alias definitions.
     */
    public List<XL16UAliasDefinition> getAliasDefinitionsForSlice(
            XL16UBackendMigrationSlice slice) {
        slice = XL16UContracts.requireNotNull(slice, "slice");
        return slice == XL16UBackendMigrationSlice.SYMBOL_METADATA
                ? getAliasDefinitions()
                : Collections.<XL16UAliasDefinition>emptyList();
    }

    /**
     * Empty when no slice is required, otherwise the alias definitions for that slice.
     */
    public List<XL16UAliasDefinition> getNextRequiredAliasDefinitions() {
        XL16UBackendMigrationSlice nextSlice =
                getNextRequiredSlice();
        return nextSlice == null
                ? Collections.<XL16UAliasDefinition>emptyList()
                : getAliasDefinitionsForSlice(nextSlice);
    }

    public List<XL16UAliasDefinition> getRangedAliasDefinitions() {
        return metadataQueue.getRangedAliasDefinitions();
    }

    public List<XL16UAliasDefinition> getPreferredUnitAliasDefinitions() {
        return metadataQueue.getPreferredUnitAliasDefinitions();
    }

    /**
     * Taken from the package status, not from the queue counts, so it can differ from
     * getWorkCountForSlice.
     */
    @Override
    public int getWorkCount() {
        return packageStatus.getWorkCount();
    }

    public int getSymbolMetadataCount() {
        return metadataQueue.getSymbolMetadataCount();
    }

    public int getPhysicalSymbolMetadataCount() {
        return metadataQueue.getPhysicalSymbolCount();
    }

    public int getRangedSymbolMetadataCount() {
        return metadataQueue.getRangedSymbolCount();
    }

    public int getPreferredUnitSymbolMetadataCount() {
        return metadataQueue.getPreferredUnitSymbolCount();
    }

    public int getNominalAliasSymbolMetadataCount() {
        return metadataQueue.getNominalAliasSymbolCount();
    }

    public int getAliasDefinitionCount() {
        return metadataQueue.getAliasDefinitionCount();
    }

    public int getRangedAliasDefinitionCount() {
        return metadataQueue.getRangedAliasDefinitionCount();
    }

    public int getPreferredUnitAliasDefinitionCount() {
        return metadataQueue.getPreferredUnitAliasDefinitionCount();
    }

    /**
     * For SYMBOL_METADATA this adds the symbol and alias definition counts, for example 3 symbols
     * and 2 alias definitions give 5. The physical, ranged, preferred-unit and nominal-alias
     * counts are not added. Any other slice gives 0 and null throws.
     */
    @Override
    public int getWorkCountForSlice(XL16UBackendMigrationSlice slice) {
        slice = XL16UContracts.requireNotNull(slice, "slice");
        if (slice == XL16UBackendMigrationSlice.SYMBOL_METADATA) {
            return getSymbolMetadataCount() + getAliasDefinitionCount();
        }
        return 0;
    }

    @Override
    public boolean isRequired() {
        return packageStatus.isRequired();
    }

    public boolean hasSymbolMetadata() {
        return metadataQueue.hasSymbolMetadata();
    }

    public boolean hasAliasDefinitions() {
        return metadataQueue.hasAliasDefinitions();
    }

}
