/*
 * Describes one migration package's work. Implementers supply the package status, the package, the
 * work counts and the required flag. Most default methods answer required-slice questions by
 * delegating to the object returned from getPackageStatus, so they stay consistent with that
 * status.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

interface XL16UBackendMigrationPackageWork {
  XL16UBackendMigrationPackageStatus getPackageStatus();

  XL16UBackendMigrationPackage getMigrationPackage();

  int getWorkCount();

  boolean isRequired();

  default List<XL16UBackendMigrationSliceStatus> getRequiredSliceStatuses() {
    return getPackageStatus().getRequiredSliceStatuses();
  }

  default List<XL16UBackendMigrationSlice> getRequiredSlices() {
    return getPackageStatus().getRequiredSlices();
  }

  default XL16UBackendMigrationSliceStatus getNextRequiredSliceStatus() {
    return getPackageStatus().getNextRequiredSliceStatus();
  }

  default XL16UBackendMigrationSlice getNextRequiredSlice() {
    return getPackageStatus().getNextRequiredSlice();
  }

  default int getRequiredSliceCount() {
    return getPackageStatus().getRequiredSliceCount();
  }

  default int getRequiredWorkCount(XL16UBackendMigrationSlice slice) {
    return getPackageStatus().getRequiredWorkCount(slice);
  }

  default boolean requiresSlice(XL16UBackendMigrationSlice slice) {
    return getPackageStatus().requiresSlice(slice);
  }

  int getWorkCountForSlice(XL16UBackendMigrationSlice slice);

  /**
   * True only for a positive count; a slice with zero work for this package reports false.
   */
  default boolean hasWorkForSlice(XL16UBackendMigrationSlice slice) {
    return getWorkCountForSlice(slice) > 0;
  }
}
