/*
 * Classifies one processed compilation unit into one of three migration-input states by combining
 * its migration input audit with its product execution route. The state is fixed in the
 * constructor. The status id, blocker id and reason are all derived from it, so they must be
 * computed after the state.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UBackendMigrationInputProductStatus {

	enum State {
		READY_NO_REQUIRED_INPUTS,
		DIRECT_ROUTE_CLEARS_REQUIRED_INPUTS,
		REQUIRED_INPUTS_BLOCK_FALLBACK_RETIREMENT
	}

	private final State state;
	private final String statusId;
	private final String blockerId;
	private final String reason;

	static XL16UBackendMigrationInputProductStatus fromProcessedUnit(
		XL16UProcessedCompilationUnit processedUnit
	) {
		return new XL16UBackendMigrationInputProductStatus(processedUnit);
	}

	private XL16UBackendMigrationInputProductStatus(
		XL16UProcessedCompilationUnit processedUnit
	) {
		XL16UContracts.requireNotNull(processedUnit, "processedUnit");
		XL16UBackendMigrationInputAudit audit =
			processedUnit.getBackendMigrationInputAudit();
		// Checks run in order: having no required work wins first; only when work remains does the
		// direct route get a chance to clear it, otherwise the unit blocks.
		if (!audit.hasRequiredWork()) {
			this.state = State.READY_NO_REQUIRED_INPUTS;
		} else if (productRouteClearsRequiredInputs(processedUnit)) {
			this.state = State.DIRECT_ROUTE_CLEARS_REQUIRED_INPUTS;
		} else {
			this.state = State.REQUIRED_INPUTS_BLOCK_FALLBACK_RETIREMENT;
		}
		this.statusId = "XL16U_BACKEND_MIGRATION_INPUT_PRODUCT_STATUS:"
			+ state.name();
		this.blockerId = determineBlockerId(audit);
		this.reason = determineReason(audit);
	}

	public State getState() {
		return state;
	}

	public String getStatusId() {
		return statusId;
	}

	public String getBlockerId() {
		return blockerId;
	}

	public String getReason() {
		return reason;
	}

	/**
	 * True for both non-blocking states, including when required work exists but the direct route
	 * clears it.
	 */
	public boolean readyForProductRoute() {
		return state != State.REQUIRED_INPUTS_BLOCK_FALLBACK_RETIREMENT;
	}

	public boolean directRouteClearsRequiredInputs() {
		return state == State.DIRECT_ROUTE_CLEARS_REQUIRED_INPUTS;
	}

	public boolean requiredInputsBlockFallbackRetirement() {
		return state == State.REQUIRED_INPUTS_BLOCK_FALLBACK_RETIREMENT;
	}

	private String determineBlockerId(
		XL16UBackendMigrationInputAudit audit
	) {
		// Set only in the blocking state, which is reached only when the audit has required work,
		// so the copied id is the audit's REQUIRED_WORK_ID value; other states give null.
		return requiredInputsBlockFallbackRetirement()
			? audit.getBlockerId()
			: null;
	}

	private static boolean productRouteClearsRequiredInputs(
		XL16UProcessedCompilationUnit processedUnit
	) {
		// Both must hold: the no-reparse gate must select the direct route, and the produced unit
		// must carry no compatibility source.
		return processedUnit.getBackendProductExecutionPlan()
			.getNoReparseProductExecutionGate()
			.selectsDirectNoReparse()
			&& !processedUnit.producedCompilationUnitHasCompatibilitySource();
	}

	private String determineReason(
		XL16UBackendMigrationInputAudit audit
	) {
		switch (state) {
			case READY_NO_REQUIRED_INPUTS:
				return "backend migration input audit has no required work";
			case DIRECT_ROUTE_CLEARS_REQUIRED_INPUTS:
				return "direct no-reparse product route clears required migration inputs for this unit";
			case REQUIRED_INPUTS_BLOCK_FALLBACK_RETIREMENT:
				return audit.getBlockerReason();
			// Only reachable if State gains a constant that this switch does not handle.
			default:
				throw new AssertionError(state);
		}
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof XL16UBackendMigrationInputProductStatus)) {
			return false;
		}
		XL16UBackendMigrationInputProductStatus other =
			(XL16UBackendMigrationInputProductStatus) object;
		return state == other.state
			&& Objects.equals(statusId, other.statusId)
			&& Objects.equals(blockerId, other.blockerId)
			&& Objects.equals(reason, other.reason);
	}

	@Override
	public int hashCode() {
		return Objects.hash(state, statusId, blockerId, reason);
	}
}
