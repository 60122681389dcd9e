/*
 * Turns a method-body plan into one prepared work item per plan record, and lets the first item
 * write its method body into an ASM MethodVisitor or build a bytecode artifact. Items are created
 * once in the constructor, in plan-record order, and kept in an unmodifiable list. Each item
 * reaches its template through the plan record's action and binding, the same chain the plan
 * record itself used. The stage is blocked when the plan blocks or any item is not ready, but
 * emission and artifact creation go straight to the template without consulting that flag.
 * Execution state and blockers are forwarded to the plan.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * Prepared-work layer that emits runtime-hook method bodies into an ASM
 * visitor.
 */
final class XL16URuntimeHookBackendMethodBodyPreparedWork {

	private final XL16URuntimeHookBackendMethodBodyPlan methodBodyPlan;
	private final List<PreparedRuntimeHookMethodBodyWork> preparedWorks;
	/**
	 * Fixed at construction from the plan's own flag and the readiness of each prepared work.
	 */
	private final boolean runtimeHookMethodBodyPreparationBlocked;

	static XL16URuntimeHookBackendMethodBodyPreparedWork fromPlan(
		XL16URuntimeHookBackendMethodBodyPlan methodBodyPlan)
	{
		return new XL16URuntimeHookBackendMethodBodyPreparedWork(methodBodyPlan);
	}

	private XL16URuntimeHookBackendMethodBodyPreparedWork(
		XL16URuntimeHookBackendMethodBodyPlan methodBodyPlan)
	{
		this.methodBodyPlan = XL16UContracts.requireNotNull(
			methodBodyPlan, "methodBodyPlan");
		this.preparedWorks = Collections.unmodifiableList(
			createPreparedWorks(methodBodyPlan));
		// Plan blocking is tested first, and the per-work scan runs only when the plan itself does
		// not block.
		this.runtimeHookMethodBodyPreparationBlocked = methodBodyPlan
			.blocksRuntimeHookMethodBodyPlan()
			|| !readyForPreparedWorks(preparedWorks);
	}

	private static List<PreparedRuntimeHookMethodBodyWork> createPreparedWorks(
		XL16URuntimeHookBackendMethodBodyPlan methodBodyPlan)
	{
		ArrayList<PreparedRuntimeHookMethodBodyWork> works = new ArrayList<>();
		for (XL16URuntimeHookBackendMethodBodyPlan.RuntimeHookMethodBodyPlanRecord record : methodBodyPlan
			.getPlanRecords())
		{
			works.add(PreparedRuntimeHookMethodBodyWork.fromPlanRecord(record));
		}
		return works;
	}

	/**
	 * Returns false at the first work that is not ready; an empty list returns true.
	 */
	private static boolean readyForPreparedWorks(
		List<PreparedRuntimeHookMethodBodyWork> preparedWorks)
	{
		for (PreparedRuntimeHookMethodBodyWork work : preparedWorks) {
			if (!work.readyForRuntimeHookMethodBodyPreparation()) {
				return false;
			}
		}
		return true;
	}

	public XL16URuntimeHookBackendMethodBodyPlan getMethodBodyPlan() {
		return methodBodyPlan;
	}

	public List<PreparedRuntimeHookMethodBodyWork> getPreparedWorks() {
		return preparedWorks;
	}

	public int getPreparedWorkCount() {
		return preparedWorks.size();
	}

	public boolean hasPreparedWorks() {
		return getPreparedWorkCount() > 0;
	}

	public PreparedRuntimeHookMethodBodyWork getFirstPreparedWork() {
		return preparedWorks.isEmpty() ? null : preparedWorks.get(0);
	}

	/**
	 * Only the first prepared work is written; any others are not emitted here. With no works, 0
	 * is returned and the visitor is not touched; otherwise the template's emitBodyTo result is
	 * returned.
	 */
	public int emitFirstPreparedWorkTo(MethodVisitor methodVisitor) {
		PreparedRuntimeHookMethodBodyWork work = getFirstPreparedWork();
		return work == null ? 0 : work.emitBodyTo(methodVisitor);
	}

	/**
	 * Returns null when there are no prepared works; the owner internal name and method name go to
	 * the template as given.
	 */
	public XL16URuntimeHookBytecodeArtifact
		createFirstRuntimeHookBytecodeArtifact(
			String artifactOwnerInternalName, String methodName)
	{
		PreparedRuntimeHookMethodBodyWork work = getFirstPreparedWork();
		return work == null ? null : work.createRuntimeHookBytecodeArtifact(
			artifactOwnerInternalName, methodName);
	}

	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return methodBodyPlan.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return methodBodyPlan.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return methodBodyPlan.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return methodBodyPlan.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return methodBodyPlan.waitingForBackendExecutionReadiness();
	}

	public boolean readyForRuntimeHookMethodBodyPreparation() {
		return !runtimeHookMethodBodyPreparationBlocked;
	}

	public boolean blocksRuntimeHookMethodBodyPreparation() {
		return runtimeHookMethodBodyPreparationBlocked;
	}

	/**
	 * Pairs a plan record with the template reached through its action's binding, and adds an id.
	 * Descriptor and emission count are read from the template on each call, not from the values
	 * the plan record copied.
	 */
	public static final class PreparedRuntimeHookMethodBodyWork {

		private final XL16URuntimeHookBackendMethodBodyPlan.RuntimeHookMethodBodyPlanRecord planRecord;
		private final XL16URuntimeHookMethodBodyTemplate methodBodyTemplate;
		private final String preparedWorkId;
		private final boolean ready;

		static PreparedRuntimeHookMethodBodyWork fromPlanRecord(
			XL16URuntimeHookBackendMethodBodyPlan.RuntimeHookMethodBodyPlanRecord planRecord)
		{
			return new PreparedRuntimeHookMethodBodyWork(planRecord);
		}

		private PreparedRuntimeHookMethodBodyWork(
			XL16URuntimeHookBackendMethodBodyPlan.RuntimeHookMethodBodyPlanRecord planRecord)
		{
			this.planRecord = XL16UContracts.requireNotNull(
				planRecord, "planRecord");
			this.methodBodyTemplate = planRecord.getAction().getBinding()
				.getMethodBodyTemplate();
			// Example: plan id "a1#method-body-plan" gives "a1#method-body-plan#prepared-work".
			this.preparedWorkId = planRecord.getPlanId() + "#prepared-work";
			// Ready only when the plan record is ready and the template is ready at the time this
			// work is built.
			this.ready = planRecord.readyForRuntimeHookMethodBodyPlan()
				&& methodBodyTemplate.readyForRuntimeHookMethodBodyTemplate();
		}

		public XL16URuntimeHookBackendMethodBodyPlan.RuntimeHookMethodBodyPlanRecord getPlanRecord() {
			return planRecord;
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
			return methodBodyTemplate;
		}

		public String getPreparedWorkId() {
			return preparedWorkId;
		}

		public String getMethodDescriptor() {
			return methodBodyTemplate.getMethodDescriptor();
		}

		public int getRuntimeHookEmissionCount() {
			return methodBodyTemplate.getRuntimeHookEmissionCount();
		}

		/**
		 * Each call goes to the template, which writes into the given visitor and supplies the
		 * returned int.
		 */
		public int emitBodyTo(MethodVisitor methodVisitor) {
			return methodBodyTemplate.emitBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
			String artifactOwnerInternalName, String methodName)
		{
			return methodBodyTemplate.createRuntimeHookBytecodeArtifact(
				artifactOwnerInternalName, methodName);
		}

		public boolean readyForRuntimeHookMethodBodyPreparation() {
			return ready;
		}
	}
}
