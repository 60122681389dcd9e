/*
 * Turns a runtime-hook backend action result into one plan record per action, each holding the
 * method descriptor, local slot count and return opcode of the method-body template reached
 * through that action's binding. Records are built once in the constructor, in the order the
 * action result returns them, and kept in an unmodifiable list. The plan is blocked when the
 * action result blocks its actions or when any record is not ready. Execution state and blockers
 * are forwarded to the action result, and createRuntimeHookBackendMethodBodyPreparedWork passes
 * the plan on to the prepared-work stage.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Method-body plan derived from runtime-hook backend actions.
 */
final class XL16URuntimeHookBackendMethodBodyPlan {

	private final XL16URuntimeHookBackendActionResult actionResult;
	private final List<RuntimeHookMethodBodyPlanRecord> planRecords;
	/**
	 * Fixed at construction, like the record list it is derived from.
	 */
	private final boolean runtimeHookMethodBodyPlanBlocked;

	static XL16URuntimeHookBackendMethodBodyPlan fromActionResult(
		XL16URuntimeHookBackendActionResult actionResult)
	{
		return new XL16URuntimeHookBackendMethodBodyPlan(actionResult);
	}

	private XL16URuntimeHookBackendMethodBodyPlan(
		XL16URuntimeHookBackendActionResult actionResult)
	{
		this.actionResult = XL16UContracts.requireNotNull(
			actionResult, "actionResult");
		this.planRecords = Collections.unmodifiableList(
			createPlanRecords(actionResult));
		// Action-level blocking is tested first, and the record scan runs only when it passes.
		// Example: three records where the second is not ready gives true even when the action
		// result does not block.
		this.runtimeHookMethodBodyPlanBlocked = actionResult
			.blocksRuntimeHookBackendActions()
			|| !readyForPlanRecords(planRecords);
	}

	private static List<RuntimeHookMethodBodyPlanRecord> createPlanRecords(
		XL16URuntimeHookBackendActionResult actionResult)
	{
		ArrayList<RuntimeHookMethodBodyPlanRecord> records = new ArrayList<>();
		for (XL16URuntimeHookBackendActionResult.RuntimeHookBackendAction action : actionResult.getActions()) {
			records.add(RuntimeHookMethodBodyPlanRecord.fromAction(action));
		}
		return records;
	}

	/**
	 * Stops at the first record that is not ready; an empty list returns true, so zero actions do
	 * not block the plan by themselves.
	 */
	private static boolean readyForPlanRecords(
		List<RuntimeHookMethodBodyPlanRecord> planRecords)
	{
		for (RuntimeHookMethodBodyPlanRecord record : planRecords) {
			if (!record.readyForRuntimeHookMethodBodyPlan()) {
				return false;
			}
		}
		return true;
	}

	public XL16URuntimeHookBackendActionResult getActionResult() {
		return actionResult;
	}

	public List<RuntimeHookMethodBodyPlanRecord> getPlanRecords() {
		return planRecords;
	}

	public int getPlanRecordCount() {
		return planRecords.size();
	}

	public boolean hasPlanRecords() {
		return getPlanRecordCount() > 0;
	}

	/**
	 * Returns null for an empty plan instead of throwing, so callers must check the result.
	 */
	public RuntimeHookMethodBodyPlanRecord getFirstPlanRecord() {
		return planRecords.isEmpty() ? null : planRecords.get(0);
	}

	public XL16URuntimeHookBackendMethodBodyPreparedWork
		createRuntimeHookBackendMethodBodyPreparedWork()
	{
		return XL16URuntimeHookBackendMethodBodyPreparedWork.fromPlan(this);
	}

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

	public boolean readyForRuntimeHookMethodBodyPlan() {
		return !runtimeHookMethodBodyPlanBlocked;
	}

	public boolean blocksRuntimeHookMethodBodyPlan() {
		return runtimeHookMethodBodyPlanBlocked;
	}

	/**
	 * One record per action; descriptor, slot count and return opcode are copied from the template
	 * into fields when the record is built.
	 */
	public static final class RuntimeHookMethodBodyPlanRecord {

		private final XL16URuntimeHookBackendActionResult.RuntimeHookBackendAction action;
		private final String planId;
		private final String methodDescriptor;
		private final int localSlotCount;
		private final int returnOpcode;
		private final boolean ready;

		static RuntimeHookMethodBodyPlanRecord fromAction(
			XL16URuntimeHookBackendActionResult.RuntimeHookBackendAction action)
		{
			return new RuntimeHookMethodBodyPlanRecord(action);
		}

		private RuntimeHookMethodBodyPlanRecord(XL16URuntimeHookBackendActionResult.RuntimeHookBackendAction action) {
			this.action = XL16UContracts.requireNotNull(action, "action");
			XL16URuntimeHookMethodBodyTemplate template = action.getBinding()
				.getMethodBodyTemplate();
			this.methodDescriptor = template.getMethodDescriptor();
			this.localSlotCount = template.getLocalSlotCount();
			this.returnOpcode = template.getReturnOpcode();
			// Example: an action id of "a1" gives "a1#method-body-plan"; the prepared-work stage
			// appends its own suffix to this id.
			this.planId = action.getActionId() + "#method-body-plan";
			// Ready only when both the action and the template reached through its binding are
			// ready at the time the record is built.
			this.ready = action.readyForRuntimeHookBackendAction()
				&& template.readyForRuntimeHookMethodBodyTemplate();
		}

		public XL16URuntimeHookBackendActionResult.RuntimeHookBackendAction getAction() {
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

		public boolean readyForRuntimeHookMethodBodyPlan() {
			return ready;
		}
	}
}
