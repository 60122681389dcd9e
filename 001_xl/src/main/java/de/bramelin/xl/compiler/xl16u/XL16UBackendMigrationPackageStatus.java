/*
 * Aggregates the slice statuses of one backend migration package into required subsets, a
 * per-slice index and a total of required work. Everything is computed once in the constructor
 * from the snapshot of the given list. The required lists keep input order, so the first required
 * entry is what the next-required accessors return.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

final class XL16UBackendMigrationPackageStatus {

	private final XL16UBackendMigrationPackage migrationPackage;
	private final List<XL16UBackendMigrationSliceStatus> sliceStatuses;
	private final List<XL16UBackendMigrationSliceStatus> requiredSliceStatuses;
	private final List<XL16UBackendMigrationSlice> requiredSlices;
	private final Map<XL16UBackendMigrationSlice, XL16UBackendMigrationSliceStatus>
		sliceStatusesBySlice;
	/**
	 * Sum of work counts over required slices only; slices that are not required never contribute.
	 */
	private final int workCount;

	static XL16UBackendMigrationPackageStatus of(
		XL16UBackendMigrationPackage migrationPackage,
		List<XL16UBackendMigrationSliceStatus> sliceStatuses
	) {
		return new XL16UBackendMigrationPackageStatus(migrationPackage, sliceStatuses);
	}

	private XL16UBackendMigrationPackageStatus(
		XL16UBackendMigrationPackage migrationPackage,
		List<XL16UBackendMigrationSliceStatus> sliceStatuses
	) {
		this.migrationPackage =
			XL16UContracts.requireNotNull(migrationPackage, "migrationPackage");
		this.sliceStatuses = XL16UContracts.snapshotList(sliceStatuses, "sliceStatuses");
		// Built from the snapshot field rather than the parameter, so all derived collections
		// agree with what getSliceStatuses returns.
		this.requiredSliceStatuses = createRequiredSliceStatuses(this.sliceStatuses);
		this.requiredSlices = createRequiredSlices(requiredSliceStatuses);
		this.sliceStatusesBySlice = createSliceStatusesBySlice(this.sliceStatuses);
		this.workCount = computeWorkCount(requiredSliceStatuses);
	}

	private static List<XL16UBackendMigrationSliceStatus> createRequiredSliceStatuses(
		List<XL16UBackendMigrationSliceStatus> sliceStatuses
	) {
		ArrayList<XL16UBackendMigrationSliceStatus> required = new ArrayList<>();
		for (XL16UBackendMigrationSliceStatus status : sliceStatuses) {
			if (status.isRequired()) {
				required.add(status);
			}
		}
		return Collections.unmodifiableList(required);
	}

	/**
	 * Parallel to requiredSliceStatuses, so index 0 of both refers to the same slice status.
	 */
	private static List<XL16UBackendMigrationSlice> createRequiredSlices(
		List<XL16UBackendMigrationSliceStatus> requiredSliceStatuses
	) {
		ArrayList<XL16UBackendMigrationSlice> slices = new ArrayList<>();
		for (XL16UBackendMigrationSliceStatus status : requiredSliceStatuses) {
			slices.add(status.getSlice());
		}
		return Collections.unmodifiableList(slices);
	}

	/**
	 * EnumMap iterates in slice declaration order, not input order. If two statuses share a slice,
	 * the later one wins here while both stay in the lists.
	 */
	private static Map<XL16UBackendMigrationSlice, XL16UBackendMigrationSliceStatus>
		createSliceStatusesBySlice(List<XL16UBackendMigrationSliceStatus> sliceStatuses) {
		EnumMap<XL16UBackendMigrationSlice, XL16UBackendMigrationSliceStatus> indexed =
			new EnumMap<>(XL16UBackendMigrationSlice.class);
		for (XL16UBackendMigrationSliceStatus status : sliceStatuses) {
			indexed.put(status.getSlice(), status);
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * For example, slices with (required, 2), (not required, 5) and (required, 1) total 3, not 8.
	 */
	private static int computeWorkCount(
		List<XL16UBackendMigrationSliceStatus> requiredSliceStatuses
	) {
		int total = 0;
		for (XL16UBackendMigrationSliceStatus status : requiredSliceStatuses) {
			total += status.getWorkCount();
		}
		return total;
	}

	public XL16UBackendMigrationPackage getPackage() {
		return migrationPackage;
	}

	public List<XL16UBackendMigrationSliceStatus> getSliceStatuses() {
		return sliceStatuses;
	}

	public List<XL16UBackendMigrationSliceStatus> getRequiredSliceStatuses() {
		return requiredSliceStatuses;
	}

	public List<XL16UBackendMigrationSlice> getRequiredSlices() {
		return requiredSlices;
	}

	public XL16UBackendMigrationSliceStatus getNextRequiredSliceStatus() {
		return requiredSliceStatuses.isEmpty() ? null : requiredSliceStatuses.get(0);
	}

	public XL16UBackendMigrationSlice getNextRequiredSlice() {
		return requiredSlices.isEmpty() ? null : requiredSlices.get(0);
	}

	/**
	 * A null slice goes through requireNotNull, and the three slice queries below inherit that
	 * check.
	 */
	public XL16UBackendMigrationSliceStatus getSliceStatus(XL16UBackendMigrationSlice slice) {
		slice = XL16UContracts.requireNotNull(slice, "slice");
		return sliceStatusesBySlice.get(slice);
	}

	public int getSliceCount() {
		return sliceStatuses.size();
	}

	public int getRequiredSliceCount() {
		return requiredSliceStatuses.size();
	}

	public int getWorkCount() {
		return workCount;
	}

	/**
	 * Decided by the summed work, so required slices whose counts add up to 0 leave the package
	 * not required.
	 */
	public boolean isRequired() {
		return workCount > 0;
	}

	public boolean includesSlice(XL16UBackendMigrationSlice slice) {
		return getSliceStatus(slice) != null;
	}

	public boolean requiresSlice(XL16UBackendMigrationSlice slice) {
		XL16UBackendMigrationSliceStatus status = getSliceStatus(slice);
		return status != null && status.isRequired();
	}

	/**
	 * Returns 0 both for slices absent from the package and for slices present but not required.
	 */
	public int getRequiredWorkCount(XL16UBackendMigrationSlice slice) {
		XL16UBackendMigrationSliceStatus status = getSliceStatus(slice);
		return status != null && status.isRequired()
			? status.getWorkCount()
			: 0;
	}
}
