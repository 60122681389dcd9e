/*
 * Builds a retirement plan from a retirement gate. When the gate does not block retirement, each
 * completed handoff of the gate's handoff result becomes one PlannedTailRetirement, in the order
 * that result lists them. When the gate blocks, the state is BLOCKED_BY_COMPATIBILITY_FALLBACK and
 * the planned list is empty. The counting methods compare planned retirements with the handoff
 * result's completed-handoff counts. Readiness needs both a READY state and a plan for every
 * completed handoff, and fallback is required when the gate demands it or the plan is not ready.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Current-plan retirement plan for compatibility source covered by the commit
 * application-state tail route.
 *
 * <p>This plan consumes the completed handoffs from
 * {@link XL16UCommitAppStateTailHandoffResult} and stores only planned
 * retirement records over them.  If the retirement gate is blocked, it exposes
 * an empty plan and forwards a compatibility-source fallback requirement.</p>
 */
final class XL16UCommitAppStateTailRetirementPlan {

	/** Retirement plan state. */
	public enum RetirementPlanState {

		/** Completed tail handoffs may be planned for compatibility-source retirement. */
		READY,

		/** Compatibility source fallback must remain active. */
		BLOCKED_BY_COMPATIBILITY_FALLBACK
	}

	private final XL16UCommitAppStateTailRetirementGateResult gateResult;
	private final List<PlannedTailRetirement> plannedRetirements;
	private final RetirementPlanState planState;

	private XL16UCommitAppStateTailRetirementPlan(
			XL16UCommitAppStateTailRetirementGateResult gateResult) {
		this.gateResult = XL16UContracts.requireNotNull(gateResult, "gateResult");
		// The state and the planned list are both derived from
		// blocksCompatibilitySourceRetirement, so a blocked plan never holds planned retirements.
		this.planState = gateResult.blocksCompatibilitySourceRetirement()
				? RetirementPlanState.BLOCKED_BY_COMPATIBILITY_FALLBACK
				: RetirementPlanState.READY;
		this.plannedRetirements = createPlannedRetirements(gateResult);
	}

	private static List<PlannedTailRetirement> createPlannedRetirements(
			XL16UCommitAppStateTailRetirementGateResult gateResult) {
		ArrayList<PlannedTailRetirement> plans = new ArrayList<>();
		if (!gateResult.blocksCompatibilitySourceRetirement()) {
			for (XL16UCommitAppStateTailHandoffResult.CompletedTailHandoff handoff
					: gateResult.getHandoffResult().getCompletedHandoffs()) {
				plans.add(PlannedTailRetirement.fromCompletedHandoff(handoff));
			}
		}
		// Made unmodifiable so that the getter can return the list directly.
		return Collections.unmodifiableList(plans);
	}

	/**
	 * Factory for the canonical current-plan tail-retirement plan result shape.
	 *
	 * @param gateResult current-plan commit application-state retirement gate result
	 * @return retirement-plan object
	 */
	static XL16UCommitAppStateTailRetirementPlan fromGateResult(
			XL16UCommitAppStateTailRetirementGateResult gateResult) {
		return new XL16UCommitAppStateTailRetirementPlan(gateResult);
	}

	public XL16UCommitAppStateTailRetirementGateResult getGateResult() {
		return gateResult;
	}

	public java.util.List<PlannedTailRetirement> getPlannedRetirements() {
		return plannedRetirements;
	}

	public PlannedTailRetirement getFirstPlannedRetirement() {
		return plannedRetirements.isEmpty() ? null : plannedRetirements.get(0);
	}

	public int getPlannedRetirementCount() {
		return plannedRetirements.size();
	}

	public int getPlannedRetirementCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// Counts by scanning the planned list; with planned retirements for EMIT_ATOM, EMIT_ATOM
		// and EMIT_RETURN, asking for EMIT_ATOM gives 2.
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
				XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (PlannedTailRetirement retirement : plannedRetirements) {
			if (retirement.getOperation() == required) {
				count++;
			}
		}
		return count;
	}

	public boolean hasPlannedRetirements() {
		return getPlannedRetirementCount() > 0;
	}

	public boolean hasPlannedRetirements(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getPlannedRetirementCount(operation) > 0;
	}

	public RetirementPlanState getPlanState() {
		return planState;
	}

	public boolean plannedEveryCompletedHandoff() {
		// When the plan is blocked its list is empty, so this is true only if the handoff result
		// reports 0 completed handoffs.
		return getPlannedRetirementCount() == gateResult.getHandoffResult().getCompletedHandoffCount();
	}

	public boolean plannedEveryCompletedHandoff(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getPlannedRetirementCount(operation)
				== gateResult.getHandoffResult().getCompletedHandoffCount(operation);
	}

	public boolean readyForCommitAppStateTailRetirementPlan() {
		// Requiring READY as well as full coverage keeps a blocked plan with zero completed
		// handoffs from counting as ready.
		return planState == RetirementPlanState.READY && plannedEveryCompletedHandoff();
	}

	public boolean readyForCommitAppStateTailRetirementPlan(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return planState == RetirementPlanState.READY && plannedEveryCompletedHandoff(operation);
	}

	public boolean requiresCompatibilitySourceFallback() {
		// True when the gate already demands fallback, or when the plan is blocked or does not
		// cover every completed handoff.
		return gateResult.requiresCompatibilitySourceFallback()
				|| !readyForCommitAppStateTailRetirementPlan();
	}

	/**
	 * One planned compatibility-source retirement derived from a completed tail handoff.
	 */
	public static final class PlannedTailRetirement {

		private final XL16UCommitAppStateTailHandoffResult.CompletedTailHandoff completedHandoff;
		private final String retirementPlanId;

		private PlannedTailRetirement(XL16UCommitAppStateTailHandoffResult.CompletedTailHandoff completedHandoff) {
			this.completedHandoff = XL16UContracts.requireNotNull(completedHandoff, "completedHandoff");
			// The plan id appends a fixed suffix to the handoff id; for example, handoff id h2
			// gives h2#tail-retirement-plan.
			this.retirementPlanId = completedHandoff.getHandoffId() + "#tail-retirement-plan";
		}

		private static PlannedTailRetirement fromCompletedHandoff(
				XL16UCommitAppStateTailHandoffResult.CompletedTailHandoff completedHandoff) {
			return new PlannedTailRetirement(completedHandoff);
		}

		public XL16UCommitAppStateTailHandoffResult.CompletedTailHandoff getCompletedHandoff() {
			return completedHandoff;
		}

		public String getRetirementPlanId() {
			return retirementPlanId;
		}

		/**
		 * The operation and slice are read from the completed handoff on each call, not stored in
		 * this record.
		 */
		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return completedHandoff.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return completedHandoff.getSlice();
		}
	}
}
