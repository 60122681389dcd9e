/*
 * Turns each primary backend action into a method-body plan record. Each record copies the method
 * descriptor, local slot count and return opcode from the method-body template, which it reaches
 * through the action's execution, artifact and emission. The outer plan builds one record per
 * action, in the action result's order. It is blocked when the action result blocks or when any
 * record is not ready. createPrimaryRuntimeHookMethodBodyPreparedWork derives the next stage from
 * a finished plan, and state, blockers and scheduling flags are passed through from the action
 * result.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16URuntimeHookPrimaryMethodBodyPlan {

	/**
	 * Its fields hold values read from the template once, at construction, rather than the
	 * template itself.
	 */
	public static final class PrimaryRuntimeHookMethodBodyPlanRecord {

		private final XL16URuntimeHookPrimaryBackendActionResult.PrimaryRuntimeHookBackendAction action;
		private final String planId;
		private final String methodDescriptor;
		private final int localSlotCount;
		private final int returnOpcode;
		private final boolean ready;

		static PrimaryRuntimeHookMethodBodyPlanRecord fromAction(
				XL16URuntimeHookPrimaryBackendActionResult.PrimaryRuntimeHookBackendAction action) {
			return new PrimaryRuntimeHookMethodBodyPlanRecord(action);
		}

		private PrimaryRuntimeHookMethodBodyPlanRecord(XL16URuntimeHookPrimaryBackendActionResult.PrimaryRuntimeHookBackendAction action) {
			this.action = XL16UContracts.requireNotNull(action, "action");
			// The chain from action to template has no null checks, so only the template itself is
			// allowed to be null here; a null template gives a null descriptor, zero local slots,
			// a return opcode of -1 and a record that is not ready.
			XL16URuntimeHookMethodBodyTemplate template = action.getExecution()
					.getArtifact().getEmission().getMethodBodyTemplate();
			this.methodDescriptor = template == null ? null : template.getMethodDescriptor();
			this.localSlotCount = template == null ? 0 : template.getLocalSlotCount();
			this.returnOpcode = template == null ? -1 : template.getReturnOpcode();
			// For an action id "x", the plan id is "x#primary-method-body-plan".
			this.planId = action.getActionId() + "#primary-method-body-plan";
			// Requires both the action and the template to be ready; the short-circuit skips the
			// template call when the template is null.
			this.ready = action.readyForPrimaryRuntimeHookBackendAction()
					&& template != null
					&& template.readyForRuntimeHookMethodBodyTemplate();
		}

		public XL16URuntimeHookPrimaryBackendActionResult.PrimaryRuntimeHookBackendAction getAction() {
			return action;
		}

		public String getPlanId() {
			return planId;
		}

		public String getMethodDescriptor() {
			return methodDescriptor;
		}

		public int getLocalSlotCount() {
			return localSlotCount;
		}

		public int getReturnOpcode() {
			return returnOpcode;
		}

		public boolean readyForPrimaryRuntimeHookMethodBodyPlan() {
			return ready;
		}
	}

	private final XL16URuntimeHookPrimaryBackendActionResult actionResult;
	private final List<PrimaryRuntimeHookMethodBodyPlanRecord> planRecords;
	private final boolean primaryMethodBodyPlanBlocked;

	static XL16URuntimeHookPrimaryMethodBodyPlan fromActionResult(
			XL16URuntimeHookPrimaryBackendActionResult actionResult) {
		return new XL16URuntimeHookPrimaryMethodBodyPlan(actionResult);
	}

	private XL16URuntimeHookPrimaryMethodBodyPlan(
			XL16URuntimeHookPrimaryBackendActionResult actionResult) {
		this.actionResult = XL16UContracts.requireNotNull(actionResult, "actionResult");
		// Records are built before the blocked flag, because the readiness scan reads them; an
		// action result with no actions gives an empty list that counts as ready.
		this.planRecords = Collections.unmodifiableList(createPlanRecords(actionResult));
		this.primaryMethodBodyPlanBlocked = actionResult.blocksPrimaryRuntimeHookBackendActions()
				|| !readyForPlanRecords(planRecords);
	}

	private static List<PrimaryRuntimeHookMethodBodyPlanRecord> createPlanRecords(
			XL16URuntimeHookPrimaryBackendActionResult actionResult) {
		ArrayList<PrimaryRuntimeHookMethodBodyPlanRecord> records =
				new ArrayList<PrimaryRuntimeHookMethodBodyPlanRecord>();
		for (XL16URuntimeHookPrimaryBackendActionResult.PrimaryRuntimeHookBackendAction action : actionResult.getActions()) {
			records.add(PrimaryRuntimeHookMethodBodyPlanRecord.fromAction(action));
		}
		return records;
	}

	/**
	 * Returns true for an empty list and returns false at the first record that is not ready.
	 */
	private static boolean readyForPlanRecords(
			List<PrimaryRuntimeHookMethodBodyPlanRecord> records) {
		for (PrimaryRuntimeHookMethodBodyPlanRecord record : records) {
			if (!record.readyForPrimaryRuntimeHookMethodBodyPlan()) {
				return false;
			}
		}
		return true;
	}

	public XL16URuntimeHookPrimaryBackendActionResult getActionResult() {
		return actionResult;
	}

	public List<PrimaryRuntimeHookMethodBodyPlanRecord> getPlanRecords() {
		return planRecords;
	}

	public int getPlanRecordCount() {
		return planRecords.size();
	}

	public boolean hasPlanRecords() {
		return !planRecords.isEmpty();
	}

	/**
	 * Returns null when there are no records.
	 */
	public PrimaryRuntimeHookMethodBodyPlanRecord getFirstPlanRecord() {
		return planRecords.isEmpty() ? null : planRecords.get(0);
	}

	/**
	 * Each call builds a new prepared-work object that reads this plan's records and blocked flag,
	 * so a blocked plan always gives blocked preparation.
	 */
	public XL16URuntimeHookPrimaryMethodBodyPreparedWork createPrimaryRuntimeHookMethodBodyPreparedWork() {
		return XL16URuntimeHookPrimaryMethodBodyPreparedWork.fromPlan(this);
	}

	/**
	 * Forwarded from the action result; record readiness, which primaryMethodBodyPlanBlocked
	 * includes, is not reflected here.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return actionResult.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return actionResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return actionResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return actionResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return actionResult.waitingForBackendExecutionReadiness();
	}

	public boolean readyForPrimaryRuntimeHookMethodBodyPlan() {
		return !primaryMethodBodyPlanBlocked;
	}

	public boolean blocksPrimaryRuntimeHookMethodBodyPlan() {
		return primaryMethodBodyPlanBlocked;
	}
}
