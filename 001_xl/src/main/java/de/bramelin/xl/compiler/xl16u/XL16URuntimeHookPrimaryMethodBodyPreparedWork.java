/*
 * Turns each method-body plan record into prepared work that holds the method-body template,
 * reached again through the record's action, execution, artifact and emission. The template can
 * then emit bytecode through an ASM MethodVisitor or be packaged as a bytecode artifact. The outer
 * object builds one prepared work per plan record, in order. It is blocked when the plan blocks or
 * when any work is not ready. The descriptor, emission count, emitting and artifact creation are
 * all delegated to the template, and state, blockers and scheduling flags pass through from the
 * plan.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16URuntimeHookPrimaryMethodBodyPreparedWork {

	/**
	 * Unlike the plan record, this keeps the template object itself, so descriptor and emission
	 * count are read live from it.
	 */
	public static final class PrimaryPreparedRuntimeHookMethodBodyWork {

		private final XL16URuntimeHookPrimaryMethodBodyPlan.PrimaryRuntimeHookMethodBodyPlanRecord planRecord;
		private final XL16URuntimeHookMethodBodyTemplate methodBodyTemplate;
		private final String preparedWorkId;
		private final boolean ready;

		static PrimaryPreparedRuntimeHookMethodBodyWork fromPlanRecord(
				XL16URuntimeHookPrimaryMethodBodyPlan.PrimaryRuntimeHookMethodBodyPlanRecord planRecord) {
			return new PrimaryPreparedRuntimeHookMethodBodyWork(planRecord);
		}

		private PrimaryPreparedRuntimeHookMethodBodyWork(
				XL16URuntimeHookPrimaryMethodBodyPlan.PrimaryRuntimeHookMethodBodyPlanRecord planRecord) {
			this.planRecord = XL16UContracts.requireNotNull(planRecord, "planRecord");
			// The template is looked up again along the same chain the plan record used, rather
			// than being taken from the record.
			this.methodBodyTemplate = planRecord.getAction().getExecution().getArtifact()
					.getEmission().getMethodBodyTemplate();
			// Extends the plan id, so "x#primary-method-body-plan" becomes
			// "x#primary-method-body-plan#primary-prepared-work" and the id carries each stage's
			// suffix.
			this.preparedWorkId = planRecord.getPlanId() + "#primary-prepared-work";
			// Ready only when the plan record was ready and the template reports ready.
			this.ready = planRecord.readyForPrimaryRuntimeHookMethodBodyPlan()
					&& methodBodyTemplate.readyForRuntimeHookMethodBodyTemplate();
		}

		public XL16URuntimeHookPrimaryMethodBodyPlan.PrimaryRuntimeHookMethodBodyPlanRecord getPlanRecord() {
			return planRecord;
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
			return methodBodyTemplate;
		}

		public String getPreparedWorkId() {
			return preparedWorkId;
		}

		/**
		 * Read from the template on each call, unlike the descriptor field that the plan record
		 * copied at construction.
		 */
		public String getMethodDescriptor() {
			return methodBodyTemplate.getMethodDescriptor();
		}

		public int getRuntimeHookEmissionCount() {
			return methodBodyTemplate.getRuntimeHookEmissionCount();
		}

		/**
		 * Passes through whatever int the template's emitter returns; the ready flag is not
		 * checked before emitting.
		 */
		public int emitBodyTo(MethodVisitor methodVisitor) {
			return methodBodyTemplate.emitBodyTo(methodVisitor);
		}

		/**
		 * The owner internal name and the method name go straight to the template, which builds
		 * the artifact.
		 */
		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
				String artifactOwnerInternalName, String methodName) {
			return methodBodyTemplate.createRuntimeHookBytecodeArtifact(
					artifactOwnerInternalName, methodName);
		}

		public boolean readyForPrimaryRuntimeHookMethodBodyPreparation() {
			return ready;
		}
	}

	private final XL16URuntimeHookPrimaryMethodBodyPlan methodBodyPlan;
	private final List<PrimaryPreparedRuntimeHookMethodBodyWork> preparedWorks;
	private final boolean primaryPreparationBlocked;

	static XL16URuntimeHookPrimaryMethodBodyPreparedWork fromPlan(
			XL16URuntimeHookPrimaryMethodBodyPlan methodBodyPlan) {
		return new XL16URuntimeHookPrimaryMethodBodyPreparedWork(methodBodyPlan);
	}

	private XL16URuntimeHookPrimaryMethodBodyPreparedWork(
			XL16URuntimeHookPrimaryMethodBodyPlan methodBodyPlan) {
		this.methodBodyPlan = XL16UContracts.requireNotNull(methodBodyPlan, "methodBodyPlan");
		// Works are built before the blocked flag, because the readiness scan reads them; a plan
		// with no records gives an empty list that counts as ready.
		this.preparedWorks = Collections.unmodifiableList(createPreparedWorks(methodBodyPlan));
		this.primaryPreparationBlocked = methodBodyPlan.blocksPrimaryRuntimeHookMethodBodyPlan()
				|| !readyForPreparedWorks(preparedWorks);
	}

	private static List<PrimaryPreparedRuntimeHookMethodBodyWork> createPreparedWorks(
			XL16URuntimeHookPrimaryMethodBodyPlan methodBodyPlan) {
		ArrayList<PrimaryPreparedRuntimeHookMethodBodyWork> works =
				new ArrayList<PrimaryPreparedRuntimeHookMethodBodyWork>();
		for (XL16URuntimeHookPrimaryMethodBodyPlan.PrimaryRuntimeHookMethodBodyPlanRecord record : methodBodyPlan.getPlanRecords()) {
			works.add(PrimaryPreparedRuntimeHookMethodBodyWork.fromPlanRecord(record));
		}
		return works;
	}

	/**
	 * Returns true for an empty list and stops at the first work that is not ready.
	 */
	private static boolean readyForPreparedWorks(
			List<PrimaryPreparedRuntimeHookMethodBodyWork> works) {
		for (PrimaryPreparedRuntimeHookMethodBodyWork work : works) {
			if (!work.readyForPrimaryRuntimeHookMethodBodyPreparation()) {
				return false;
			}
		}
		return true;
	}

	public XL16URuntimeHookPrimaryMethodBodyPlan getMethodBodyPlan() {
		return methodBodyPlan;
	}

	public List<PrimaryPreparedRuntimeHookMethodBodyWork> getPreparedWorks() {
		return preparedWorks;
	}

	public int getPreparedWorkCount() {
		return preparedWorks.size();
	}

	public boolean hasPreparedWorks() {
		return !preparedWorks.isEmpty();
	}

	public PrimaryPreparedRuntimeHookMethodBodyWork getFirstPreparedWork() {
		return preparedWorks.isEmpty() ? null : preparedWorks.get(0);
	}

	/**
	 * With no prepared work, nothing is written to the visitor and 0 is returned; otherwise the
	 * first work's template emits and its result is returned.
	 */
	public int emitFirstPreparedWorkTo(MethodVisitor methodVisitor) {
		PrimaryPreparedRuntimeHookMethodBodyWork work = getFirstPreparedWork();
		return work == null ? 0 : work.emitBodyTo(methodVisitor);
	}

	/**
	 * Returns null instead of throwing when there is no prepared work.
	 */
	public XL16URuntimeHookBytecodeArtifact createFirstRuntimeHookBytecodeArtifact(
			String artifactOwnerInternalName, String methodName) {
		PrimaryPreparedRuntimeHookMethodBodyWork work = getFirstPreparedWork();
		return work == null ? null : work.createRuntimeHookBytecodeArtifact(
				artifactOwnerInternalName, methodName);
	}

	/**
	 * Forwarded through the plan to the action result; primaryPreparationBlocked is not reflected
	 * here.
	 */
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

	/**
	 * Ready means neither the plan nor any prepared work blocks; this method and the next are
	 * exact negations of each other.
	 */
	public boolean readyForPrimaryRuntimeHookMethodBodyPreparation() {
		return !primaryPreparationBlocked;
	}

	public boolean blocksPrimaryRuntimeHookMethodBodyPreparation() {
		return primaryPreparationBlocked;
	}
}
