/*
 * Pairs a slice with a non-negative work count, and treats the slice as required only when that
 * count is positive, so zero means no work. Instances are immutable and are created only through
 * of.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBackendMigrationSliceStatus {
  private final XL16UBackendMigrationSlice slice;
  private final int workCount;

  static XL16UBackendMigrationSliceStatus of(
      XL16UBackendMigrationSlice slice,
      int workCount) {
    return new XL16UBackendMigrationSliceStatus(slice, workCount);
  }

  private XL16UBackendMigrationSliceStatus(
      XL16UBackendMigrationSlice slice,
      int workCount) {
    this.slice = XL16UContracts.requireNotNull(slice, "slice");
    // A negative count, for example from an overflowed sum, throws IllegalArgumentException.
    this.workCount = nonNegative(workCount, "workCount");
  }

  private static int nonNegative(int value, String name) {
    if (value < 0) {
      throw new IllegalArgumentException(name + " must be non-negative");
    }
    return value;
  }

  public XL16UBackendMigrationSlice getSlice() {
    return slice;
  }

  public int getWorkCount() {
    return workCount;
  }

  public boolean isRequired() {
    return workCount > 0;
  }
}
