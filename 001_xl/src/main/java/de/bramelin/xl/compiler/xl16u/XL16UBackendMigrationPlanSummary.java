/*
 * Captures a flattened, immutable snapshot of a migration plan: counts, the next required package
 * and slice with their work counts, and the compatibility reparse flags. The factory of only
 * forwards to the private constructor. The constructor rejects negative counts and copies plain
 * values out of the status objects, so the summary keeps no reference to them. Derived flags are
 * computed once here, so the getters just return fields.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBackendMigrationPlanSummary {
  private final int requiredSliceCount;
  private final int requiredPackageCount;
  private final int totalRequiredWorkCount;
  private final XL16UBackendMigrationPackage nextRequiredPackage;
  private final int nextRequiredPackageWorkCount;
  private final XL16UBackendMigrationSlice nextRequiredSlice;
  private final int nextRequiredSliceWorkCount;
  private final boolean sourceOwnedBackendWorkPresent;
  private final boolean compatibilitySourceReparseRetirementRequired;
  private final boolean compatibilitySourceReparseFree;
  private final boolean onlyCompatibilitySourceReparseRetirementRequired;

  static XL16UBackendMigrationPlanSummary of(
      int requiredSliceCount,
      int requiredPackageCount,
      int totalRequiredWorkCount,
      XL16UBackendMigrationPackageStatus nextRequiredPackageStatus,
      XL16UBackendMigrationSliceStatus nextRequiredSliceStatus,
      boolean sourceOwnedBackendWorkPresent,
      boolean compatibilitySourceReparseRetirementRequired) {
    return new XL16UBackendMigrationPlanSummary(
        requiredSliceCount,
        requiredPackageCount,
        totalRequiredWorkCount,
        nextRequiredPackageStatus,
        nextRequiredSliceStatus,
        sourceOwnedBackendWorkPresent,
        compatibilitySourceReparseRetirementRequired);
  }

  private XL16UBackendMigrationPlanSummary(
      int requiredSliceCount,
      int requiredPackageCount,
      int totalRequiredWorkCount,
      XL16UBackendMigrationPackageStatus nextRequiredPackageStatus,
      XL16UBackendMigrationSliceStatus nextRequiredSliceStatus,
      boolean sourceOwnedBackendWorkPresent,
      boolean compatibilitySourceReparseRetirementRequired) {
    // Each count must be zero or more; a negative value, such as a wrapped total, throws
    // IllegalArgumentException and no summary is created.
    this.requiredSliceCount = nonNegative(requiredSliceCount, "requiredSliceCount");
    this.requiredPackageCount = nonNegative(requiredPackageCount, "requiredPackageCount");
    this.totalRequiredWorkCount = nonNegative(totalRequiredWorkCount, "totalRequiredWorkCount");
    // A null status means nothing is required, which gives a null package and a work count of 0
    // instead of an exception.
    this.nextRequiredPackage = isPresent(nextRequiredPackageStatus)
        ? nextRequiredPackageStatus.getPackage()
        : null;
    this.nextRequiredPackageWorkCount = isPresent(nextRequiredPackageStatus)
        ? nextRequiredPackageStatus.getWorkCount()
        : 0;
    this.nextRequiredSlice = isPresent(nextRequiredSliceStatus)
        ? nextRequiredSliceStatus.getSlice()
        : null;
    this.nextRequiredSliceWorkCount = isPresent(nextRequiredSliceStatus)
        ? nextRequiredSliceStatus.getWorkCount()
        : 0;
    this.sourceOwnedBackendWorkPresent = sourceOwnedBackendWorkPresent;
    this.compatibilitySourceReparseRetirementRequired = compatibilitySourceReparseRetirementRequired;
    // Stored as the exact negation, so exactly one of requiresCompatibilitySourceReparseRetirement
    // and isCompatibilitySourceReparseFree is true.
    this.compatibilitySourceReparseFree = !compatibilitySourceReparseRetirementRequired;
    // Relies on the caller's count and flag agreeing. When the compatibility slice is required, it
    // is counted among the required slices, so a count of 1 means it is the only one. This check
    // itself does not confirm which slice was counted.
    this.onlyCompatibilitySourceReparseRetirementRequired = requiredSliceCount == 1
        && compatibilitySourceReparseRetirementRequired;
  }

  private static int nonNegative(int value, String name) {
    if (value < 0) {
      throw new IllegalArgumentException(name + " must be non-negative");
    }
    return value;
  }

  private static boolean isPresent(Object value) {
    return value != null;
  }

  public int getRequiredSliceCount() {
    return requiredSliceCount;
  }

  public int getRequiredPackageCount() {
    return requiredPackageCount;
  }

  public int getTotalRequiredWorkCount() {
    return totalRequiredWorkCount;
  }

  public XL16UBackendMigrationSlice getNextRequiredSlice() {
    return nextRequiredSlice;
  }

  public XL16UBackendMigrationPackage getNextRequiredPackage() {
    return nextRequiredPackage;
  }

  public int getNextRequiredSliceWorkCount() {
    return nextRequiredSliceWorkCount;
  }

  public int getNextRequiredPackageWorkCount() {
    return nextRequiredPackageWorkCount;
  }

  /**
   * Derived from the stored count, not from nextRequiredSlice.
   */
  public boolean hasRequiredSlices() {
    return requiredSliceCount > 0;
  }

  public boolean hasSourceOwnedBackendWork() {
    return sourceOwnedBackendWorkPresent;
  }

  public boolean requiresCompatibilitySourceReparseRetirement() {
    return compatibilitySourceReparseRetirementRequired;
  }

  public boolean isCompatibilitySourceReparseFree() {
    return compatibilitySourceReparseFree;
  }

  public boolean requiresOnlyCompatibilitySourceReparseRetirement() {
    return onlyCompatibilitySourceReparseRetirementRequired;
  }
}
