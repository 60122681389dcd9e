/*
 * Condenses the backend migration work packages of a handoff into fixed counts, the next required
 * package and slice, and string identifiers for reporting. The constructor reads everything from
 * the handoff once; later calls only return stored values or build id strings from the stored enum
 * constants. Required work is decided only by the total required work count, and that one test
 * sets the audit id, the blocker id and the blocker reason together.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UBackendMigrationInputAudit {

	private static final String READY_ID =
		"XL16U_BACKEND_MIGRATION_INPUT_AUDIT:READY";
	private static final String REQUIRED_WORK_ID =
		"XL16U_BACKEND_MIGRATION_INPUT_AUDIT:REQUIRED_WORK_REMAINS";

	private final int packageCount;
	private final int requiredPackageCount;
	private final int totalRequiredWorkCount;
	private final XL16UBackendMigrationPackage nextRequiredPackage;
	private final XL16UBackendMigrationSlice nextRequiredSlice;
	private final String auditId;
	private final String blockerId;
	private final String blockerReason;

	static XL16UBackendMigrationInputAudit fromHandoff(
		XL16UBackendMigrationHandoff handoff
	) {
		return new XL16UBackendMigrationInputAudit(handoff);
	}

	private XL16UBackendMigrationInputAudit(
		XL16UBackendMigrationHandoff handoff
	) {
		XL16UContracts.requireNotNull(handoff, "handoff");
		XL16UBackendMigrationWorkPackages packages =
			handoff.getBackendMigrationWorkPackages();
		this.packageCount = packages.getPackageWorks().size();
		this.requiredPackageCount = packages.getRequiredPackageWorkCount();
		this.totalRequiredWorkCount = packages.getTotalRequiredWorkCount();
		this.nextRequiredPackage = packages.getNextRequiredPackage();
		// The slice is only requested when a next package exists; with no package, the slice stays
		// null.
		this.nextRequiredSlice = nextRequiredPackage == null
			? null
			: packages.getNextRequiredSlice(nextRequiredPackage);
		// hasRequiredWork() reads totalRequiredWorkCount, so that field must be assigned above. A
		// count of 0 gives READY_ID and a null blocker id; any positive count gives
		// REQUIRED_WORK_ID for both.
		this.auditId = hasRequiredWork()
			? REQUIRED_WORK_ID
			: READY_ID;
		this.blockerId = hasRequiredWork()
			? REQUIRED_WORK_ID
			: null;
		// Runs last because it reads the count, package and slice fields set above.
		this.blockerReason = determineBlockerReason();
	}

	public int getPackageCount() {
		return packageCount;
	}

	public int getRequiredPackageCount() {
		return requiredPackageCount;
	}

	public int getTotalRequiredWorkCount() {
		return totalRequiredWorkCount;
	}

	public boolean hasRequiredWork() {
		return totalRequiredWorkCount > 0;
	}

	public XL16UBackendMigrationPackage getNextRequiredPackage() {
		return nextRequiredPackage;
	}

	/**
	 * Prefixes the enum constant name, so METADATA_BACKEND_HANDOFF becomes
	 * XL16U_BACKEND_MIGRATION_PACKAGE:METADATA_BACKEND_HANDOFF; returns null when no package is
	 * pending.
	 */
	public String getNextRequiredPackageId() {
		return nextRequiredPackage == null
			? null
			: "XL16U_BACKEND_MIGRATION_PACKAGE:"
				+ nextRequiredPackage.name();
	}

	public XL16UBackendMigrationSlice getNextRequiredSlice() {
		return nextRequiredSlice;
	}

	public String getNextRequiredSliceId() {
		return nextRequiredSlice == null
			? null
			: "XL16U_BACKEND_MIGRATION_SLICE:"
				+ nextRequiredSlice.name();
	}

	public String getAuditId() {
		return auditId;
	}

	public String getBlockerId() {
		return blockerId;
	}

	public String getBlockerReason() {
		return blockerReason;
	}

	private String determineBlockerReason() {
		if (!hasRequiredWork()) {
			return null;
		}
		String packageName = nextRequiredPackage == null
			? "<none>"
			: nextRequiredPackage.name();
		String sliceName = nextRequiredSlice == null
			? "<none>"
			: nextRequiredSlice.name();
		return "backend migration still requires "
			+ totalRequiredWorkCount
			+ " input work item(s); next package "
			+ packageName
			+ ", next slice "
			+ sliceName;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof XL16UBackendMigrationInputAudit)) {
			return false;
		}
		XL16UBackendMigrationInputAudit other =
			(XL16UBackendMigrationInputAudit) object;
		// Package and slice are enum constants, so == compares them correctly, including when both
		// are null.
		return packageCount == other.packageCount
			&& requiredPackageCount == other.requiredPackageCount
			&& totalRequiredWorkCount == other.totalRequiredWorkCount
			&& nextRequiredPackage == other.nextRequiredPackage
			&& nextRequiredSlice == other.nextRequiredSlice
			&& Objects.equals(auditId, other.auditId)
			&& Objects.equals(blockerId, other.blockerId)
			&& Objects.equals(blockerReason, other.blockerReason);
	}

	@Override
	public int hashCode() {
		return Objects.hash(
			packageCount,
			requiredPackageCount,
			totalRequiredWorkCount,
			nextRequiredPackage,
			nextRequiredSlice,
			auditId,
			blockerId,
			blockerReason);
	}
}
