/*
 * Turns a backend migration handoff into an immutable plan of per-slice work counts, grouped into
 * four packages. fromHandoff reduces the handoff to six counts, one per slice. The private
 * constructor then derives everything else once: a slice-indexed map, ordered and filtered lists,
 * a package index, the total of required work and a summary. Every list follows a fixed order, so
 * the "next" required slice or package is simply the first entry with work. The getters only read
 * these precomputed fields, so the plan never changes after construction.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendMigrationPayloadSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

final class XL16UBackendMigrationPlan {
  private final XL16UBackendMigrationPayloadSummary payloadSummary;
  private final boolean compatibilitySourceReparseRequired;
  /**
   * Holds a status for every one of the six slices, including those with zero work, so lookups by
   * slice never miss.
   */
  private final Map<XL16UBackendMigrationSlice, XL16UBackendMigrationSliceStatus> statusesBySlice;
  private final List<XL16UBackendMigrationSliceStatus> sliceStatuses;
  private final List<XL16UBackendMigrationSliceStatus> requiredSliceStatuses;
  private final List<XL16UBackendMigrationPackageStatus> packageStatuses;
  private final List<XL16UBackendMigrationPackageStatus> requiredPackageStatuses;
  private final Map<XL16UBackendMigrationPackage, XL16UBackendMigrationPackageStatus>
      packageStatusesByPackage;
  private final List<XL16UBackendMigrationSlice> requiredSlices;
  /**
   * Sum of the work counts of required slices; since unrequired slices count zero, this equals the
   * sum over all slices.
   */
  private final int totalRequiredWorkCount;
  private final XL16UBackendMigrationPlanSummary summary;

  /**
   * Symbol metadata work is the sum of four handoff counts; for example, 3 metadata entries plus 2
   * ranged symbols plus 1 write site plus 0 aliases gives 6. Compatibility reparse contributes 1
   * or 0, so from this factory that slice never carries more than one unit of work. A sum that
   * overflows int turns negative and makes the slice status constructor throw
   * IllegalArgumentException.
   */
  static XL16UBackendMigrationPlan fromHandoff(XL16UBackendMigrationHandoff handoff) {
    handoff = XL16UContracts.requireNotNull(handoff, "handoff");
    return new XL16UBackendMigrationPlan(
        handoff.getBackendMigrationPayloadSummary(),
        handoff.getDeclarationLoweringEntryCount(),
        handoff.getStatementLoweringEntryCount(),
        handoff.getExpressionSiteCount(),
        handoff.getCallableSignatureCount(),
        handoff.getSymbolMetadataCount()
            + handoff.getRangedSymbolCount()
            + handoff.getWriteSiteCount()
            + handoff.getAliasDefinitionCount(),
        handoff.usesCompatibilitySourceReparse() ? 1 : 0);
  }

  private XL16UBackendMigrationPlan(
      XL16UBackendMigrationPayloadSummary payloadSummary,
      int declarationLoweringWorkCount,
      int statementLoweringWorkCount,
      int expressionSiteWorkCount,
      int callableResolutionWorkCount,
      int symbolMetadataWorkCount,
      int compatibilityReparseWorkCount) {
    this.payloadSummary = XL16UContracts.requireNotNull(payloadSummary, "payloadSummary");
    // Derived from the count rather than passed separately, so the flag and the
    // COMPATIBILITY_REPARSE_RETIREMENT slice always agree.
    compatibilitySourceReparseRequired = compatibilityReparseWorkCount > 0;
    statusesBySlice = createStatusesBySlice(
        declarationLoweringWorkCount,
        statementLoweringWorkCount,
        expressionSiteWorkCount,
        callableResolutionWorkCount,
        symbolMetadataWorkCount,
        compatibilityReparseWorkCount);
    // Each derived collection is built from one assigned before it, so these assignments cannot be
    // reordered freely.
    sliceStatuses = createSliceStatuses(statusesBySlice);
    requiredSliceStatuses = createRequiredSliceStatuses(sliceStatuses);
    packageStatuses = createPackageStatuses(statusesBySlice);
    requiredPackageStatuses = createRequiredPackageStatuses(packageStatuses);
    packageStatusesByPackage = createPackageStatusesByPackage(packageStatuses);
    requiredSlices = createRequiredSlices(requiredSliceStatuses);
    totalRequiredWorkCount = computeTotalRequiredWorkCount(requiredSliceStatuses);
    // Built last because getNextRequiredPackageStatus and getNextRequiredSliceStatus read
    // requiredPackageStatuses and requiredSliceStatuses, which must already be assigned or the
    // calls would hit null fields.
    summary = XL16UBackendMigrationPlanSummary.of(
        requiredSlices.size(),
        requiredPackageStatuses.size(),
        totalRequiredWorkCount,
        getNextRequiredPackageStatus(),
        getNextRequiredSliceStatus(),
        payloadSummary.hasPayload(),
        compatibilitySourceReparseRequired);
  }

  private static Map<XL16UBackendMigrationSlice, XL16UBackendMigrationSliceStatus>
      createStatusesBySlice(
          int declarationLoweringWorkCount,
          int statementLoweringWorkCount,
          int expressionSiteWorkCount,
          int callableResolutionWorkCount,
          int symbolMetadataWorkCount,
          int compatibilityReparseWorkCount) {
    // Each slice is put exactly once, so all six keys are present before the map is wrapped
    // read-only.
    EnumMap<XL16UBackendMigrationSlice, XL16UBackendMigrationSliceStatus> statuses =
        new EnumMap<XL16UBackendMigrationSlice, XL16UBackendMigrationSliceStatus>(
            XL16UBackendMigrationSlice.class);
    putStatus(statuses, XL16UBackendMigrationSlice.DECLARATION_LOWERING, declarationLoweringWorkCount);
    putStatus(statuses, XL16UBackendMigrationSlice.STATEMENT_LOWERING, statementLoweringWorkCount);
    putStatus(statuses, XL16UBackendMigrationSlice.EXPRESSION_SITES, expressionSiteWorkCount);
    putStatus(statuses, XL16UBackendMigrationSlice.CALLABLE_RESOLUTION, callableResolutionWorkCount);
    putStatus(statuses, XL16UBackendMigrationSlice.SYMBOL_METADATA, symbolMetadataWorkCount);
    putStatus(
        statuses,
        XL16UBackendMigrationSlice.COMPATIBILITY_REPARSE_RETIREMENT,
        compatibilityReparseWorkCount);
    return Collections.unmodifiableMap(statuses);
  }

  private static void putStatus(
      Map<XL16UBackendMigrationSlice, XL16UBackendMigrationSliceStatus> statuses,
      XL16UBackendMigrationSlice slice,
      int workCount) {
    statuses.put(slice, XL16UBackendMigrationSliceStatus.of(slice, workCount));
  }

  private static List<XL16UBackendMigrationSliceStatus> createSliceStatuses(
      Map<XL16UBackendMigrationSlice, XL16UBackendMigrationSliceStatus> statusesBySlice) {
    ArrayList<XL16UBackendMigrationSliceStatus> statuses =
        new ArrayList<XL16UBackendMigrationSliceStatus>();
    // Walking values() rather than the map fixes the list in declaration order, from
    // DECLARATION_LOWERING to COMPATIBILITY_REPARSE_RETIREMENT, and that order decides which slice
    // counts as next.
    for (XL16UBackendMigrationSlice slice : XL16UBackendMigrationSlice.values()) {
      statuses.add(statusesBySlice.get(slice));
    }
    return Collections.unmodifiableList(statuses);
  }

  private static List<XL16UBackendMigrationSliceStatus> createRequiredSliceStatuses(
      List<XL16UBackendMigrationSliceStatus> statuses) {
    ArrayList<XL16UBackendMigrationSliceStatus> required =
        new ArrayList<XL16UBackendMigrationSliceStatus>();
    for (XL16UBackendMigrationSliceStatus status : statuses) {
      // Keeps only slices with positive work and preserves their order; with counts 0, 4, 0, 2, 0,
      // 1 the result is STATEMENT_LOWERING, CALLABLE_RESOLUTION, COMPATIBILITY_REPARSE_RETIREMENT.
      if (status.isRequired()) {
        required.add(status);
      }
    }
    return Collections.unmodifiableList(required);
  }

  private static List<XL16UBackendMigrationSlice> createRequiredSlices(
      List<XL16UBackendMigrationSliceStatus> requiredStatuses) {
    ArrayList<XL16UBackendMigrationSlice> slices = new ArrayList<XL16UBackendMigrationSlice>();
    for (XL16UBackendMigrationSliceStatus status : requiredStatuses) {
      slices.add(status.getSlice());
    }
    return Collections.unmodifiableList(slices);
  }

  private static int computeTotalRequiredWorkCount(
      List<XL16UBackendMigrationSliceStatus> requiredStatuses) {
    // Plain int addition, so very large counts can wrap; the summary then rejects a negative total
    // with IllegalArgumentException.
    int total = 0;
    for (XL16UBackendMigrationSliceStatus status : requiredStatuses) {
      total += status.getWorkCount();
    }
    return total;
  }

  private static List<XL16UBackendMigrationPackageStatus> createPackageStatuses(
      Map<XL16UBackendMigrationSlice, XL16UBackendMigrationSliceStatus> statusesBySlice) {
    ArrayList<XL16UBackendMigrationPackageStatus> packages =
        new ArrayList<XL16UBackendMigrationPackageStatus>();
    // Packages are added in a fixed order and partition the six slices: the two lowering slices,
    // then expression sites with callable resolution, then symbol metadata and compatibility
    // reparse each on their own. Each slice belongs to exactly one package.
    packages.add(XL16UBackendMigrationPackageStatus.of(
        XL16UBackendMigrationPackage.SOURCE_OWNED_LOWERING,
        statusesFor(
            statusesBySlice,
            XL16UBackendMigrationSlice.DECLARATION_LOWERING,
            XL16UBackendMigrationSlice.STATEMENT_LOWERING)));
    packages.add(XL16UBackendMigrationPackageStatus.of(
        XL16UBackendMigrationPackage.EXPRESSION_CALLABLE_BACKEND,
        statusesFor(
            statusesBySlice,
            XL16UBackendMigrationSlice.EXPRESSION_SITES,
            XL16UBackendMigrationSlice.CALLABLE_RESOLUTION)));
    packages.add(XL16UBackendMigrationPackageStatus.of(
        XL16UBackendMigrationPackage.METADATA_BACKEND_HANDOFF,
        statusesFor(statusesBySlice, XL16UBackendMigrationSlice.SYMBOL_METADATA)));
    packages.add(XL16UBackendMigrationPackageStatus.of(
        XL16UBackendMigrationPackage.COMPATIBILITY_REPARSE_RETIREMENT,
        statusesFor(statusesBySlice, XL16UBackendMigrationSlice.COMPATIBILITY_REPARSE_RETIREMENT)));
    return Collections.unmodifiableList(packages);
  }

  /**
   * Looks up each named slice in the order given; every slice was put into the map earlier, so no
   * entry is null.
   */
  private static List<XL16UBackendMigrationSliceStatus> statusesFor(
      Map<XL16UBackendMigrationSlice, XL16UBackendMigrationSliceStatus> statusesBySlice,
      XL16UBackendMigrationSlice... slices) {
    ArrayList<XL16UBackendMigrationSliceStatus> statuses =
        new ArrayList<XL16UBackendMigrationSliceStatus>();
    for (XL16UBackendMigrationSlice slice : slices) {
      statuses.add(statusesBySlice.get(slice));
    }
    return Collections.unmodifiableList(statuses);
  }

  private static List<XL16UBackendMigrationPackageStatus> createRequiredPackageStatuses(
      List<XL16UBackendMigrationPackageStatus> packageStatuses) {
    ArrayList<XL16UBackendMigrationPackageStatus> required =
        new ArrayList<XL16UBackendMigrationPackageStatus>();
    // Whether a package is required is decided by its own status, not by this plan.
    for (XL16UBackendMigrationPackageStatus status : packageStatuses) {
      if (status.isRequired()) {
        required.add(status);
      }
    }
    return Collections.unmodifiableList(required);
  }

  private static Map<XL16UBackendMigrationPackage, XL16UBackendMigrationPackageStatus>
      createPackageStatusesByPackage(
          List<XL16UBackendMigrationPackageStatus> packageStatuses) {
    EnumMap<XL16UBackendMigrationPackage, XL16UBackendMigrationPackageStatus> indexed =
        new EnumMap<XL16UBackendMigrationPackage, XL16UBackendMigrationPackageStatus>(
            XL16UBackendMigrationPackage.class);
    // Indexes by the package each status reports; a repeated package would keep only the last
    // status.
    for (XL16UBackendMigrationPackageStatus status : packageStatuses) {
      indexed.put(status.getPackage(), status);
    }
    return Collections.unmodifiableMap(indexed);
  }

  public List<XL16UBackendMigrationSliceStatus> getSliceStatuses() {
    return sliceStatuses;
  }

  public List<XL16UBackendMigrationSliceStatus> getRequiredSliceStatuses() {
    return requiredSliceStatuses;
  }

  public List<XL16UBackendMigrationPackageStatus> getPackageStatuses() {
    return packageStatuses;
  }

  public List<XL16UBackendMigrationPackageStatus> getRequiredPackageStatuses() {
    return requiredPackageStatuses;
  }

  public XL16UBackendMigrationPackageStatus getNextRequiredPackageStatus() {
    // Returns null rather than throwing when no package needs work, so callers must check before
    // dereferencing.
    return requiredPackageStatuses.isEmpty() ? null : requiredPackageStatuses.get(0);
  }

  public XL16UBackendMigrationPackage getNextRequiredPackage() {
    XL16UBackendMigrationPackageStatus status = getNextRequiredPackageStatus();
    return status == null ? null : status.getPackage();
  }

  public XL16UBackendMigrationPackageStatus getPackageStatus(
      XL16UBackendMigrationPackage migrationPackage) {
    migrationPackage = XL16UContracts.requireNotNull(migrationPackage, "migrationPackage");
    return packageStatusesByPackage.get(migrationPackage);
  }

  /**
   * statusesBySlice holds all six slices, so a non-null slice always finds a status, possibly one
   * with zero work.
   */
  public XL16UBackendMigrationSliceStatus getSliceStatus(XL16UBackendMigrationSlice slice) {
    slice = XL16UContracts.requireNotNull(slice, "slice");
    return statusesBySlice.get(slice);
  }

  public List<XL16UBackendMigrationSlice> getRequiredSlices() {
    return requiredSlices;
  }

  public XL16UBackendMigrationSlice getNextRequiredSlice() {
    return requiredSlices.isEmpty() ? null : requiredSlices.get(0);
  }

  public XL16UBackendMigrationSliceStatus getNextRequiredSliceStatus() {
    return requiredSliceStatuses.isEmpty() ? null : requiredSliceStatuses.get(0);
  }

  public XL16UBackendMigrationSliceStatus getCompatibilityReparseStatus() {
    return getSliceStatus(XL16UBackendMigrationSlice.COMPATIBILITY_REPARSE_RETIREMENT);
  }

  public int getRequiredSliceCount() {
    return requiredSlices.size();
  }

  public int getRequiredPackageCount() {
    return requiredPackageStatuses.size();
  }

  public XL16UBackendMigrationPlanSummary getSummary() {
    return summary;
  }

  public boolean requiresSlice(XL16UBackendMigrationSlice slice) {
    return getRequiredWorkCount(slice) > 0;
  }

  /**
   * Returns the slice's full count, or zero when it has no work; requiresSlice builds on this.
   */
  public int getRequiredWorkCount(XL16UBackendMigrationSlice slice) {
    XL16UBackendMigrationSliceStatus status = getSliceStatus(slice);
    return status == null ? 0 : status.getWorkCount();
  }

  public int getTotalRequiredWorkCount() {
    return totalRequiredWorkCount;
  }

  public boolean hasRequiredSlices() {
    return !requiredSlices.isEmpty();
  }

  /**
   * Answers from the payload summary, not from the slice counts, so it can differ from
   * hasRequiredSlices.
   */
  public boolean hasSourceOwnedBackendWork() {
    return payloadSummary.hasPayload();
  }

  public boolean requiresCompatibilitySourceReparseRetirement() {
    return compatibilitySourceReparseRequired;
  }

  public int getCompatibilitySourceReparseRetirementWorkCount() {
    return getRequiredWorkCount(XL16UBackendMigrationSlice.COMPATIBILITY_REPARSE_RETIREMENT);
  }

  /**
   * A true compatibility flag means that slice has work and is in requiredSlices, so a size of one
   * means it is the only required slice. With counts 0, 0, 0, 0, 0, 1 this is true; with 0, 0, 2,
   * 0, 0, 1 it is false.
   */
  public boolean requiresOnlyCompatibilitySourceReparseRetirement() {
    return requiredSlices.size() == 1 && requiresCompatibilitySourceReparseRetirement();
  }

  public boolean isCompatibilitySourceReparseFree() {
    return !compatibilitySourceReparseRequired;
  }

  public XL16UBackendMigrationPayloadSummary getPayloadSummary() {
    return payloadSummary;
  }
}
