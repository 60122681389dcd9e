package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Grouped migration work-package view.
 *
 * <p>This class groups the four migration work trackers and exposes
 * package-level lookup/status queries.  It is read-only.</p>
 */
final class XL16UBackendMigrationWorkPackages {

	/** Source-owned lowering work package tracker. */
	private final XL16USourceOwnedLoweringMigrationWork sourceOwnedLoweringWork;

	/** Expression/callable backend work package tracker. */
	private final XL16UExpressionCallableBackendMigrationWork expressionCallableWork;

	/** Metadata backend handoff work package tracker. */
	private final XL16UMetadataBackendHandoffMigrationWork metadataWork;

	/** Compatibility/reparse retirement work package tracker. */
	private final XL16UCompatibilityReparseRetirementMigrationWork reparseWork;

	/** Package work trackers in stable order. */
	private final List<XL16UBackendMigrationPackageWork> packageWorks;

	/** Required package work trackers in stable order. */
	private final List<XL16UBackendMigrationPackageWork> requiredPackageWorks;

	/** Required packages in migration order. */
	private final List<XL16UBackendMigrationPackage> requiredPackages;

	/** Package statuses in stable order. */
	private final List<XL16UBackendMigrationPackageStatus> packageStatuses;

	/** Required package statuses in migration order. */
	private final List<XL16UBackendMigrationPackageStatus> requiredPackageStatuses;

	/** Package work indexed by package. */
	private final Map<XL16UBackendMigrationPackage, XL16UBackendMigrationPackageWork> worksByPackage;

	/**
	 * Creates grouped work packages for all package trackers.
	 *
	 * @param sourceOwnedLoweringWork source-owned lowering work
	 * @param expressionCallableWork expression/callable work
	 * @param metadataWork metadata/backend-handoff work
	 * @param reparseWork reparse retirement work
	 *
	 * @return grouped work packages
	 */
	static XL16UBackendMigrationWorkPackages of(
			XL16USourceOwnedLoweringMigrationWork sourceOwnedLoweringWork,
			XL16UExpressionCallableBackendMigrationWork expressionCallableWork,
			XL16UMetadataBackendHandoffMigrationWork metadataWork,
			XL16UCompatibilityReparseRetirementMigrationWork reparseWork) {
		return new XL16UBackendMigrationWorkPackages(
			sourceOwnedLoweringWork,
			expressionCallableWork,
			metadataWork,
			reparseWork);
	}

	/**
	 * Creates grouped work packages.
	 *
	 * @param sourceOwnedLoweringWork source-owned lowering work
	 * @param expressionCallableWork expression/callable work
	 * @param metadataWork metadata/backend-handoff work
	 * @param reparseWork reparse retirement work
	 */
	private XL16UBackendMigrationWorkPackages(
			XL16USourceOwnedLoweringMigrationWork sourceOwnedLoweringWork,
			XL16UExpressionCallableBackendMigrationWork expressionCallableWork,
			XL16UMetadataBackendHandoffMigrationWork metadataWork,
			XL16UCompatibilityReparseRetirementMigrationWork reparseWork) {
		// Each tracker is checked for null and stored before the package lists are built, because
		// createPackageWorks reads these fields rather than the parameters.
		this.sourceOwnedLoweringWork = XL16UContracts.requireNotNull(
			sourceOwnedLoweringWork,
			"sourceOwnedLoweringWork");
		this.expressionCallableWork = XL16UContracts.requireNotNull(
			expressionCallableWork,
			"expressionCallableWork");
		this.metadataWork = XL16UContracts.requireNotNull(
			metadataWork,
			"metadataWork");
		this.reparseWork = XL16UContracts.requireNotNull(
			reparseWork,
			"reparseWork");
		// The order of these steps matters: every later list and the index are derived from
		// packageWorks, and requiredPackages is derived from requiredPackageWorks. Moving a line
		// above its source would pass null into the helper.
		this.packageWorks = createPackageWorks();
		this.requiredPackageWorks = createRequiredPackageWorks(packageWorks);
		this.requiredPackages = createRequiredPackages(requiredPackageWorks);
		// Statuses are fetched once here, so the status lists keep what each tracker returned at
		// construction. getPackageStatus(package) below asks the tracker again on every call
		// instead of reading these lists.
		this.packageStatuses = createPackageStatuses(packageWorks);
		this.requiredPackageStatuses = createPackageStatuses(requiredPackageWorks);
		this.worksByPackage = createWorksByPackage(packageWorks);
	}

	/**
	 * Creates package work list.
	 *
	 * @return package work list
	 */
	private List<XL16UBackendMigrationPackageWork> createPackageWorks() {
		ArrayList<XL16UBackendMigrationPackageWork> works =
			new ArrayList<XL16UBackendMigrationPackageWork>();
		// This insertion order is the stable order for every list in this class. The required
		// lists keep it, and getNextRequiredPackageWork treats the first required entry as next,
		// so reordering these calls changes which package is reported next.
		works.add(sourceOwnedLoweringWork);
		works.add(expressionCallableWork);
		works.add(metadataWork);
		works.add(reparseWork);
		// The wrapped list is local and never escapes, so the returned view cannot change after
		// construction.
		return Collections.unmodifiableList(works);
	}

	/**
	 * Creates required package work list.
	 *
	 * @param packageWorks package work list
	 *
	 * @return required package work list
	 */
	private static List<XL16UBackendMigrationPackageWork> createRequiredPackageWorks(
			List<XL16UBackendMigrationPackageWork> packageWorks) {
		ArrayList<XL16UBackendMigrationPackageWork> required =
			new ArrayList<XL16UBackendMigrationPackageWork>();
		// Filtering keeps the relative order of packageWorks. With no required tracker, the result
		// is an empty list rather than null.
		for (XL16UBackendMigrationPackageWork work : packageWorks) {
			if (work.isRequired()) {
				required.add(work);
			}
		}
		return Collections.unmodifiableList(required);
	}

	/**
	 * Creates required package list.
	 *
	 * @param requiredPackageWorks required package work list
	 *
	 * @return required packages
	 */
	private static List<XL16UBackendMigrationPackage> createRequiredPackages(
			List<XL16UBackendMigrationPackageWork> requiredPackageWorks) {
		ArrayList<XL16UBackendMigrationPackage> packages =
			new ArrayList<XL16UBackendMigrationPackage>();
		// Each required work maps to exactly one package, so requiredPackages and
		// requiredPackageWorks have equal size and matching positions.
		for (XL16UBackendMigrationPackageWork work : requiredPackageWorks) {
			packages.add(work.getMigrationPackage());
		}
		return Collections.unmodifiableList(packages);
	}

	/**
	 * Creates package status list.
	 *
	 * @param packageWorks package work list
	 *
	 * @return package statuses
	 */
	private static List<XL16UBackendMigrationPackageStatus> createPackageStatuses(
			List<XL16UBackendMigrationPackageWork> packageWorks) {
		ArrayList<XL16UBackendMigrationPackageStatus> statuses =
			new ArrayList<XL16UBackendMigrationPackageStatus>();
		for (XL16UBackendMigrationPackageWork work : packageWorks) {
			statuses.add(work.getPackageStatus());
		}
		return Collections.unmodifiableList(statuses);
	}

	/**
	 * Creates package work index.
	 *
	 * @param packageWorks package work list
	 *
	 * @return package work index
	 */
	private static Map<XL16UBackendMigrationPackage, XL16UBackendMigrationPackageWork>
			createWorksByPackage(
				List<XL16UBackendMigrationPackageWork> packageWorks) {
		EnumMap<XL16UBackendMigrationPackage, XL16UBackendMigrationPackageWork> indexed =
			new EnumMap<XL16UBackendMigrationPackage, XL16UBackendMigrationPackageWork>(
				XL16UBackendMigrationPackage.class);
		// If two trackers report the same package, the later one replaces the earlier one in the
		// index, while packageWorks still holds both.
		for (XL16UBackendMigrationPackageWork work : packageWorks) {
			indexed.put(work.getMigrationPackage(), work);
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Returns source-owned lowering work.
	 *
	 * @return source-owned lowering work
	 */
	public XL16USourceOwnedLoweringMigrationWork getSourceOwnedLoweringWork() {
		return sourceOwnedLoweringWork;
	}

	/**
	 * Returns expression/callable work.
	 *
	 * @return expression/callable work
	 */
	public XL16UExpressionCallableBackendMigrationWork getExpressionCallableWork() {
		return expressionCallableWork;
	}

	/**
	 * Returns metadata/backend-handoff work.
	 *
	 * @return metadata/backend-handoff work
	 */
	public XL16UMetadataBackendHandoffMigrationWork getMetadataWork() {
		return metadataWork;
	}

	/**
	 * Returns reparse retirement work.
	 *
	 * @return reparse retirement work
	 */
	public XL16UCompatibilityReparseRetirementMigrationWork getReparseWork() {
		return reparseWork;
	}

	/**
	 * Returns all package work trackers.
	 *
	 * @return package work trackers
	 */
	public List<XL16UBackendMigrationPackageWork> getPackageWorks() {
		return packageWorks;
	}

	/**
	 * Returns required package work trackers.
	 *
	 * @return required package work trackers
	 */
	public List<XL16UBackendMigrationPackageWork> getRequiredPackageWorks() {
		return requiredPackageWorks;
	}

	/**
	 * Returns all package statuses.
	 *
	 * @return package statuses
	 */
	public List<XL16UBackendMigrationPackageStatus> getPackageStatuses() {
		return packageStatuses;
	}

	/**
	 * Returns required package statuses.
	 *
	 * @return required package statuses
	 */
	public List<XL16UBackendMigrationPackageStatus> getRequiredPackageStatuses() {
		return requiredPackageStatuses;
	}

	/**
	 * Returns required packages.
	 *
	 * @return required packages
	 */
	public List<XL16UBackendMigrationPackage> getRequiredPackages() {
		return requiredPackages;
	}

	/**
	 * Returns package work for one package.
	 *
	 * @param migrationPackage migration package
	 *
	 * @return package work
	 */
	public XL16UBackendMigrationPackageWork getPackageWork(
			XL16UBackendMigrationPackage migrationPackage) {
		// The null check runs before the lookup so that a missing argument is reported by name.
		migrationPackage = XL16UContracts.requireNotNull(
			migrationPackage,
			"migrationPackage");
		// For a package that no tracker reports, get returns null. The delegating queries below
		// dereference this result directly.
		return worksByPackage.get(migrationPackage);
	}

	/**
	 * Returns status for one package.
	 *
	 * @param migrationPackage migration package
	 *
	 * @return package status
	 */
	public XL16UBackendMigrationPackageStatus getPackageStatus(
			XL16UBackendMigrationPackage migrationPackage) {
		return getPackageWork(migrationPackage).getPackageStatus();
	}

	/**
	 * Returns one slice status from a package.
	 *
	 * @param migrationPackage migration package
	 * @param slice migration slice
	 *
	 * @return slice status
	 */
	public XL16UBackendMigrationSliceStatus getSliceStatus(
			XL16UBackendMigrationPackage migrationPackage,
			XL16UBackendMigrationSlice slice) {
		return getPackageStatus(migrationPackage).getSliceStatus(slice);
	}

	/**
	 * Returns required slice statuses for one package.
	 *
	 * @param migrationPackage migration package
	 *
	 * @return required slice statuses
	 */
	public List<XL16UBackendMigrationSliceStatus> getRequiredSliceStatuses(
			XL16UBackendMigrationPackage migrationPackage) {
		return getPackageStatus(migrationPackage).getRequiredSliceStatuses();
	}

	/**
	 * Returns required slices for one package.
	 *
	 * @param migrationPackage migration package
	 *
	 * @return required slices
	 */
	public List<XL16UBackendMigrationSlice> getRequiredSlices(
			XL16UBackendMigrationPackage migrationPackage) {
		return getPackageStatus(migrationPackage).getRequiredSlices();
	}

	/**
	 * Returns next required slice status for one package.
	 *
	 * @param migrationPackage migration package
	 *
	 * @return next required slice status or {@code null}
	 */
	public XL16UBackendMigrationSliceStatus getNextRequiredSliceStatus(
			XL16UBackendMigrationPackage migrationPackage) {
		return getPackageStatus(migrationPackage).getNextRequiredSliceStatus();
	}

	/**
	 * Returns next required slice for one package.
	 *
	 * @param migrationPackage migration package
	 *
	 * @return next required slice or {@code null}
	 */
	public XL16UBackendMigrationSlice getNextRequiredSlice(
			XL16UBackendMigrationPackage migrationPackage) {
		return getPackageStatus(migrationPackage).getNextRequiredSlice();
	}

	/**
	 * Returns next required package status or {@code null}.
	 *
	 * @return next required package status or {@code null}
	 */
	public XL16UBackendMigrationPackageStatus getNextRequiredPackageStatus() {
		XL16UBackendMigrationPackageWork work = getNextRequiredPackageWork();
		return work == null ? null : work.getPackageStatus();
	}

	/**
	 * Returns work count for a required package, or {@code 0} when not required.
	 *
	 * @param migrationPackage migration package
	 *
	 * @return required-package work count, or {@code 0}
	 */
	public int getRequiredPackageWorkCount(
			XL16UBackendMigrationPackage migrationPackage) {
		XL16UBackendMigrationPackageWork work = getPackageWork(migrationPackage);
		// A package that is not required reports 0 even when its tracker still counts work. For
		// example, a tracker with 5 items that is not required yields 0 here.
		return work.isRequired() ? work.getWorkCount() : 0;
	}

	/**
	 * Returns work count for one package slice.
	 *
	 * @param migrationPackage migration package
	 * @param slice migration slice
	 *
	 * @return work count for the slice
	 */
	public int getWorkCountForSlice(
			XL16UBackendMigrationPackage migrationPackage,
			XL16UBackendMigrationSlice slice) {
		return getPackageWork(migrationPackage).getWorkCountForSlice(slice);
	}

	/**
	 * Returns whether one package slice has work.
	 *
	 * @param migrationPackage migration package
	 * @param slice migration slice
	 *
	 * @return {@code true} when the slice has work
	 */
	public boolean hasWorkForSlice(
			XL16UBackendMigrationPackage migrationPackage,
			XL16UBackendMigrationSlice slice) {
		return getPackageWork(migrationPackage).hasWorkForSlice(slice);
	}

	/**
	 * Returns whether one package slice is required.
	 *
	 * @param migrationPackage migration package
	 * @param slice migration slice
	 *
	 * @return {@code true} when the slice is required
	 */
	public boolean requiresSlice(
			XL16UBackendMigrationPackage migrationPackage,
			XL16UBackendMigrationSlice slice) {
		return getPackageStatus(migrationPackage).requiresSlice(slice);
	}

	/**
	 * Returns whether a package is required.
	 *
	 * @param migrationPackage migration package
	 *
	 * @return {@code true} when the package is required
	 */
	public boolean requiresPackage(XL16UBackendMigrationPackage migrationPackage) {
		return getPackageWork(migrationPackage).isRequired();
	}

	/**
	 * Returns next required package work or {@code null}.
	 *
	 * @return next required package work or {@code null}
	 */
	public XL16UBackendMigrationPackageWork getNextRequiredPackageWork() {
		// This is the first required tracker in construction order. It is null only when no
		// tracker is required.
		return requiredPackageWorks.isEmpty() ? null : requiredPackageWorks.get(0);
	}

	/**
	 * Returns next required package or {@code null}.
	 *
	 * @return next required package or {@code null}
	 */
	public XL16UBackendMigrationPackage getNextRequiredPackage() {
		XL16UBackendMigrationPackageWork work = getNextRequiredPackageWork();
		return work == null ? null : work.getMigrationPackage();
	}

	/**
	 * Returns required package work count.
	 *
	 * @return required package work count
	 */
	public int getRequiredPackageWorkCount() {
		return requiredPackageWorks.size();
	}

	/**
	 * Returns total residual work count.
	 *
	 * @return total residual work count
	 */
	public int getTotalRequiredWorkCount() {
		// Only required trackers are summed. Work held by trackers that are not required is left
		// out of this total.
		int total = 0;
		for (XL16UBackendMigrationPackageWork work : requiredPackageWorks) {
			total += work.getWorkCount();
		}
		return total;
	}

	/**
	 * Returns whether any package is required.
	 *
	 * @return {@code true} when any package is required
	 */
	public boolean hasRequiredPackageWork() {
		// This matches getNextRequiredPackageWork() != null and getRequiredPackageWorkCount() > 0.
		return !requiredPackageWorks.isEmpty();
	}
}
