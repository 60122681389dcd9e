/*
 * Picks between two parallel sets of runtime-hook backend parts and exposes them through one set
 * of methods. Each branch-dependent query first asks the wrapped method-body route whether it uses
 * its concrete route. If it does, the query reads the concrete binding, action result, plan or
 * prepared work; otherwise it reads the fallback counterpart. Template queries, emission and
 * artifact creation go straight to the method-body route. Detail getters read only the first
 * action, plan record or prepared work and return null, 0 or an empty array when that item is
 * missing. Readiness checks combine the per-part checks into one gate.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * Package-local unified primary backend route for XL 1.6U runtime-hook work.
 *
 * <p>
 * It combines the primary method-body route with the concrete backend parts
 * and the verifier-probe fallbacks, so callers get one primary runtime-hook
 * backend entry point instead of checking route, action, plan and
 * prepared-work parts separately. The concrete parts are used when the
 * method-body route uses its concrete route, the fallback parts otherwise.
 */
final class XL16URuntimeHookPrimaryBackendRoute {

	/**
	 * Decides the branch. Every branch-dependent method calls its usesConcreteRoute() again, so
	 * the choice is not fixed at construction and follows whatever this route reports at call
	 * time.
	 */
	private final XL16URuntimeHookPrimaryMethodBodyRoute methodBodyRoute;
	/**
	 * Returned by getPrimaryInvocationDispatcher whenever the concrete route is not in use.
	 */
	private final XL16URuntimeHookInvocationDispatcher fallbackDispatcher;
	private final XL16URuntimeHookBackendExecutionBinding fallbackBinding;
	private final XL16URuntimeHookBackendActionResult fallbackActionResult;
	private final XL16URuntimeHookBackendMethodBodyPlan fallbackPlan;
	private final XL16URuntimeHookBackendMethodBodyPreparedWork fallbackWork;
	/**
	 * The constructor does not check the concrete parts, so they may be null. They are
	 * dereferenced only inside the concrete branch, so they have to be present whenever the
	 * method-body route reports its concrete route.
	 */
	private final XL16URuntimeHookConcreteBackendExecutionBinding concreteBinding;
	private final XL16URuntimeHookConcreteBackendActionResult concreteActionResult;
	private final XL16URuntimeHookConcreteMethodBodyPlan concretePlan;
	private final XL16URuntimeHookConcreteMethodBodyPreparedWork concreteWork;

	/**
	 * Static factory and the only way to build a route, since the constructor is private; it
	 * passes its arguments through in the same order.
	 */
	static XL16URuntimeHookPrimaryBackendRoute of(
			XL16URuntimeHookPrimaryMethodBodyRoute methodBodyRoute,
			XL16URuntimeHookInvocationDispatcher fallbackDispatcher,
			XL16URuntimeHookBackendExecutionBinding fallbackBinding,
			XL16URuntimeHookBackendActionResult fallbackActionResult,
			XL16URuntimeHookBackendMethodBodyPlan fallbackPlan,
			XL16URuntimeHookBackendMethodBodyPreparedWork fallbackWork,
			XL16URuntimeHookConcreteBackendExecutionBinding concreteBinding,
			XL16URuntimeHookConcreteBackendActionResult concreteActionResult,
			XL16URuntimeHookConcreteMethodBodyPlan concretePlan,
			XL16URuntimeHookConcreteMethodBodyPreparedWork concreteWork) {
		return new XL16URuntimeHookPrimaryBackendRoute(methodBodyRoute,
				fallbackDispatcher, fallbackBinding, fallbackActionResult,
				fallbackPlan, fallbackWork, concreteBinding, concreteActionResult,
				concretePlan, concreteWork);
	}

	private XL16URuntimeHookPrimaryBackendRoute(XL16URuntimeHookPrimaryMethodBodyRoute methodBodyRoute,
			XL16URuntimeHookInvocationDispatcher fallbackDispatcher,
			XL16URuntimeHookBackendExecutionBinding fallbackBinding,
			XL16URuntimeHookBackendActionResult fallbackActionResult,
			XL16URuntimeHookBackendMethodBodyPlan fallbackPlan,
			XL16URuntimeHookBackendMethodBodyPreparedWork fallbackWork,
			XL16URuntimeHookConcreteBackendExecutionBinding concreteBinding,
			XL16URuntimeHookConcreteBackendActionResult concreteActionResult,
			XL16URuntimeHookConcreteMethodBodyPlan concretePlan,
			XL16URuntimeHookConcreteMethodBodyPreparedWork concreteWork) {
		// The method-body route and all five fallback parts go through
		// XL16UContracts.requireNotNull with their parameter names. That is why the fallback
		// branches below dereference them without null checks.
		this.methodBodyRoute = XL16UContracts.requireNotNull(methodBodyRoute,
				"methodBodyRoute");
		this.fallbackDispatcher = XL16UContracts.requireNotNull(fallbackDispatcher,
				"fallbackDispatcher");
		this.fallbackBinding = XL16UContracts.requireNotNull(fallbackBinding,
				"fallbackBinding");
		this.fallbackActionResult = XL16UContracts.requireNotNull(fallbackActionResult,
				"fallbackActionResult");
		this.fallbackPlan = XL16UContracts.requireNotNull(fallbackPlan,
				"fallbackPlan");
		this.fallbackWork = XL16UContracts.requireNotNull(fallbackWork,
				"fallbackWork");
		// Stored as given, unlike the fields assigned above.
		this.concreteBinding = concreteBinding;
		this.concreteActionResult = concreteActionResult;
		this.concretePlan = concretePlan;
		this.concreteWork = concreteWork;
	}

	public XL16URuntimeHookPrimaryMethodBodyRoute getMethodBodyRoute() {
		return methodBodyRoute;
	}

	/**
	 * Creates a snapshot of the route status.
	 */
	public XL16URuntimeHookPrimaryBackendSnapshot createSnapshot() {
		// Hands this route itself to the snapshot factory, so what the snapshot captures is
		// decided by XL16URuntimeHookPrimaryBackendSnapshot.fromRoute.
		return XL16URuntimeHookPrimaryBackendSnapshot.fromRoute(this);
	}

	public boolean usesConcreteRoute() {
		return methodBodyRoute.usesConcreteRoute();
	}

	/**
	 * Fallback and verifier-probe name the same branch. Both are the exact negation of
	 * usesConcreteRoute, so at any moment exactly one of the concrete and fallback answers is
	 * true.
	 */
	public boolean usesFallbackRoute() {
		return usesVerifierProbeRoute();
	}

	public boolean usesVerifierProbeRoute() {
		return !usesConcreteRoute();
	}

	/**
	 * On the concrete branch the dispatcher is the concrete binding's first concrete dispatcher,
	 * and it is handled as possibly null by every caller in this class. On the fallback branch it
	 * is the checked fallbackDispatcher.
	 */
	public XL16URuntimeHookInvocationDispatcher getPrimaryInvocationDispatcher() {
		return usesConcreteRoute() ? concreteBinding.getFirstConcreteDispatcher()
				: fallbackDispatcher;
	}

	public int getInvocationParameterCount() {
		XL16URuntimeHookInvocationDispatcher dispatcher = getPrimaryInvocationDispatcher();
		// With no dispatcher this reports 0 parameters, the same value a dispatcher without
		// parameters gives, so this number alone cannot tell the two cases apart.
		return dispatcher == null ? 0 : dispatcher.getParameterCount();
	}

	public Class<?> getInvocationReturnType() {
		XL16URuntimeHookInvocationDispatcher dispatcher = getPrimaryInvocationDispatcher();
		return dispatcher == null ? null : dispatcher.getReturnType();
	}

	public Class<?>[] getInvocationParameterTypes() {
		XL16URuntimeHookInvocationDispatcher dispatcher = getPrimaryInvocationDispatcher();
		// A new empty array stands for a missing dispatcher; otherwise the dispatcher's result is
		// passed through unchanged.
		return dispatcher == null ? new Class<?>[0] : dispatcher.getParameterTypes();
	}

	public String getBackendActionId() {
		// Only the first action of the selected action result is consulted. This getter and the
		// three that follow use the same concrete-or-fallback pattern and return null or 0 when
		// there is no first action.
		if (usesConcreteRoute()) {
			XL16URuntimeHookConcreteBackendActionResult.ConcreteRuntimeHookBackendAction action =
					concreteActionResult.getFirstAction();
			return action == null ? null : action.getActionId();
		}
		XL16URuntimeHookBackendActionResult.RuntimeHookBackendAction action =
				fallbackActionResult.getFirstAction();
		return action == null ? null : action.getActionId();
	}

	public String getMethodDescriptor() {
		if (usesConcreteRoute()) {
			XL16URuntimeHookConcreteBackendActionResult.ConcreteRuntimeHookBackendAction action =
					concreteActionResult.getFirstAction();
			return action == null ? null : action.getMethodDescriptor();
		}
		XL16URuntimeHookBackendActionResult.RuntimeHookBackendAction action =
				fallbackActionResult.getFirstAction();
		return action == null ? null : action.getMethodDescriptor();
	}

	public int getBackendActionParameterCount() {
		if (usesConcreteRoute()) {
			XL16URuntimeHookConcreteBackendActionResult.ConcreteRuntimeHookBackendAction action =
					concreteActionResult.getFirstAction();
			return action == null ? 0 : action.getParameterCount();
		}
		XL16URuntimeHookBackendActionResult.RuntimeHookBackendAction action =
				fallbackActionResult.getFirstAction();
		return action == null ? 0 : action.getParameterCount();
	}

	public Class<?> getBackendActionReturnType() {
		if (usesConcreteRoute()) {
			XL16URuntimeHookConcreteBackendActionResult.ConcreteRuntimeHookBackendAction action =
					concreteActionResult.getFirstAction();
			return action == null ? null : action.getReturnType();
		}
		XL16URuntimeHookBackendActionResult.RuntimeHookBackendAction action =
				fallbackActionResult.getFirstAction();
		return action == null ? null : action.getReturnType();
	}

	/**
	 * Returns false instead of throwing when no dispatcher is available, so it can serve as a
	 * guard before invokeRuntimeHook.
	 */
	public boolean acceptsInvocationArguments(Object... arguments) {
		XL16URuntimeHookInvocationDispatcher dispatcher = getPrimaryInvocationDispatcher();
		return dispatcher != null && dispatcher.acceptsRuntimeHookArguments(arguments);
	}

	public Object invokeRuntimeHook(Object... arguments) throws Throwable {
		XL16URuntimeHookInvocationDispatcher dispatcher = getPrimaryInvocationDispatcher();
		// Unlike the query getters, invocation refuses a missing dispatcher with
		// IllegalStateException. Anything the dispatcher itself throws propagates through the
		// Throwable clause.
		if (dispatcher == null) {
			throw new IllegalStateException(
					"XL 1.6U primary runtime-hook dispatcher is not available");
		}
		return dispatcher.invokeRuntimeHook(arguments);
	}

	/**
	 * From here through artifact creation, the methods delegate to the method-body route's primary
	 * accessors without checking usesConcreteRoute here, so that route answers for its own branch.
	 */
	public XL16URuntimeHookGeneratedMethodBodyIntegrationResult getGeneratedMethodBodyIntegrationResult() {
		return methodBodyRoute.getPrimaryIntegrationResult();
	}

	public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
		return methodBodyRoute.getPrimaryMethodBodyTemplate();
	}

	public String getMethodBodyTemplateDescriptor() {
		return methodBodyRoute.getPrimaryMethodDescriptor();
	}

	public int getMethodBodyTemplateLocalSlotCount() {
		return methodBodyRoute.getPrimaryLocalSlotCount();
	}

	public int getMethodBodyTemplateReturnOpcode() {
		return methodBodyRoute.getPrimaryReturnOpcode();
	}

	public int getMethodBodyTemplateEmissionCount() {
		return methodBodyRoute.getPrimaryRuntimeHookEmissionCount();
	}

	/**
	 * The returned int is whatever emitPrimaryMethodBodyTo reports; this class writes nothing of
	 * its own to the visitor.
	 */
	public int emitGeneratedMethodBodyTo(MethodVisitor methodVisitor) {
		return methodBodyRoute.emitPrimaryMethodBodyTo(methodVisitor);
	}

	public XL16URuntimeHookBytecodeArtifact createGeneratedMethodBodyArtifact(
			String artifactOwnerInternalName, String methodName) {
		return methodBodyRoute.createPrimaryRuntimeHookBytecodeArtifact(
				artifactOwnerInternalName, methodName);
	}

	/**
	 * Record and work-item counts come from the execution binding of the current branch only. The
	 * fallback binding is not read while the concrete route is in use, and the concrete binding is
	 * not read otherwise.
	 */
	public int getBackendExecutionRecordCount() {
		return usesConcreteRoute()
				? concreteBinding.getBackendRuntimeExecutionRecordCount()
				: fallbackBinding.getBackendRuntimeExecutionRecordCount();
	}

	public int getBackendExecutableWorkItemCount() {
		return usesConcreteRoute()
				? concreteBinding.getBackendRuntimeExecutableWorkItemCount()
				: fallbackBinding.getBackendRuntimeExecutableWorkItemCount();
	}

	public int getBackendActionCount() {
		return usesConcreteRoute() ? concreteActionResult.getActionCount()
				: fallbackActionResult.getActionCount();
	}

	/**
	 * This and the other has-methods compare their count against zero, and every blocks-method is
	 * the exact negation of its ready-counterpart.
	 */
	public boolean hasBackendActions() {
		return getBackendActionCount() > 0;
	}

	/**
	 * The concrete and fallback parts name their readiness methods differently; this method maps
	 * both onto one question.
	 */
	public boolean readyForBackendActions() {
		return usesConcreteRoute()
				? concreteActionResult.readyForConcreteRuntimeHookBackendActions()
				: fallbackActionResult.readyForRuntimeHookBackendActions();
	}

	public boolean blocksBackendActions() {
		return !readyForBackendActions();
	}

	public int getMethodBodyPlanRecordCount() {
		return usesConcreteRoute() ? concretePlan.getPlanRecordCount()
				: fallbackPlan.getPlanRecordCount();
	}

	public String getMethodBodyPlanId() {
		// The plan id, descriptor, local slot count and return opcode all come from the first plan
		// record of the selected plan. With no record, the strings are null and the two ints are
		// 0.
		if (usesConcreteRoute()) {
			XL16URuntimeHookConcreteMethodBodyPlan.ConcreteRuntimeHookMethodBodyPlanRecord record =
					concretePlan.getFirstPlanRecord();
			return record == null ? null : record.getPlanId();
		}
		XL16URuntimeHookBackendMethodBodyPlan.RuntimeHookMethodBodyPlanRecord record =
				fallbackPlan.getFirstPlanRecord();
		return record == null ? null : record.getPlanId();
	}

	public String getMethodBodyPlanDescriptor() {
		if (usesConcreteRoute()) {
			XL16URuntimeHookConcreteMethodBodyPlan.ConcreteRuntimeHookMethodBodyPlanRecord record =
					concretePlan.getFirstPlanRecord();
			return record == null ? null : record.getMethodDescriptor();
		}
		XL16URuntimeHookBackendMethodBodyPlan.RuntimeHookMethodBodyPlanRecord record =
				fallbackPlan.getFirstPlanRecord();
		return record == null ? null : record.getMethodDescriptor();
	}

	public int getMethodBodyPlanLocalSlotCount() {
		if (usesConcreteRoute()) {
			XL16URuntimeHookConcreteMethodBodyPlan.ConcreteRuntimeHookMethodBodyPlanRecord record =
					concretePlan.getFirstPlanRecord();
			return record == null ? 0 : record.getLocalSlotCount();
		}
		XL16URuntimeHookBackendMethodBodyPlan.RuntimeHookMethodBodyPlanRecord record =
				fallbackPlan.getFirstPlanRecord();
		return record == null ? 0 : record.getLocalSlotCount();
	}

	public int getMethodBodyPlanReturnOpcode() {
		if (usesConcreteRoute()) {
			XL16URuntimeHookConcreteMethodBodyPlan.ConcreteRuntimeHookMethodBodyPlanRecord record =
					concretePlan.getFirstPlanRecord();
			return record == null ? 0 : record.getReturnOpcode();
		}
		XL16URuntimeHookBackendMethodBodyPlan.RuntimeHookMethodBodyPlanRecord record =
				fallbackPlan.getFirstPlanRecord();
		return record == null ? 0 : record.getReturnOpcode();
	}

	public boolean hasMethodBodyPlanRecords() {
		return getMethodBodyPlanRecordCount() > 0;
	}

	public boolean readyForMethodBodyPlan() {
		return usesConcreteRoute() ? concretePlan.readyForConcreteRuntimeHookMethodBodyPlan()
				: fallbackPlan.readyForRuntimeHookMethodBodyPlan();
	}

	public boolean blocksMethodBodyPlan() {
		return !readyForMethodBodyPlan();
	}

	public int getMethodBodyPreparedWorkCount() {
		return usesConcreteRoute() ? concreteWork.getPreparedWorkCount()
				: fallbackWork.getPreparedWorkCount();
	}

	/**
	 * The prepared-work getters follow the same first-item rule. When the selected prepared work
	 * has no first entry, the id and descriptor are null and the emission count is 0.
	 */
	public String getMethodBodyPreparedWorkId() {
		if (usesConcreteRoute()) {
			XL16URuntimeHookConcreteMethodBodyPreparedWork.ConcretePreparedRuntimeHookMethodBodyWork work =
					concreteWork.getFirstPreparedWork();
			return work == null ? null : work.getPreparedWorkId();
		}
		XL16URuntimeHookBackendMethodBodyPreparedWork.PreparedRuntimeHookMethodBodyWork work =
				fallbackWork.getFirstPreparedWork();
		return work == null ? null : work.getPreparedWorkId();
	}

	public String getMethodBodyPreparedWorkDescriptor() {
		if (usesConcreteRoute()) {
			XL16URuntimeHookConcreteMethodBodyPreparedWork.ConcretePreparedRuntimeHookMethodBodyWork work =
					concreteWork.getFirstPreparedWork();
			return work == null ? null : work.getMethodDescriptor();
		}
		XL16URuntimeHookBackendMethodBodyPreparedWork.PreparedRuntimeHookMethodBodyWork work =
				fallbackWork.getFirstPreparedWork();
		return work == null ? null : work.getMethodDescriptor();
	}

	public int getMethodBodyPreparedWorkEmissionCount() {
		if (usesConcreteRoute()) {
			XL16URuntimeHookConcreteMethodBodyPreparedWork.ConcretePreparedRuntimeHookMethodBodyWork work =
					concreteWork.getFirstPreparedWork();
			return work == null ? 0 : work.getRuntimeHookEmissionCount();
		}
		XL16URuntimeHookBackendMethodBodyPreparedWork.PreparedRuntimeHookMethodBodyWork work =
				fallbackWork.getFirstPreparedWork();
		return work == null ? 0 : work.getRuntimeHookEmissionCount();
	}

	public boolean hasMethodBodyPreparedWork() {
		return getMethodBodyPreparedWorkCount() > 0;
	}

	public boolean readyForMethodBodyPreparedWork() {
		return usesConcreteRoute()
				? concreteWork.readyForConcreteRuntimeHookMethodBodyPreparation()
				: fallbackWork.readyForRuntimeHookMethodBodyPreparation();
	}

	public boolean blocksMethodBodyPreparedWork() {
		return !readyForMethodBodyPreparedWork();
	}

	public boolean readyForMethodBodyTemplate() {
		// A null primary template yields false, so a missing template blocks the route instead of
		// throwing.
		XL16URuntimeHookMethodBodyTemplate template = getMethodBodyTemplate();
		return template != null && template.readyForRuntimeHookMethodBodyTemplate();
	}

	public boolean blocksMethodBodyTemplate() {
		return !readyForMethodBodyTemplate();
	}

	public boolean readyForPrimaryBackendRoute() {
		// The dispatcher is fetched first but checked last, and the chain short-circuits at the
		// first readiness check that fails. All of these must hold: the method-body route is
		// ready, backend actions, plan, prepared work and template are ready, and a non-null
		// dispatcher does not report itself blocked.
		XL16URuntimeHookInvocationDispatcher dispatcher = getPrimaryInvocationDispatcher();
		return methodBodyRoute.readyForPrimaryMethodBodyRoute()
				&& readyForBackendActions()
				&& readyForMethodBodyPlan()
				&& readyForMethodBodyPreparedWork()
				&& readyForMethodBodyTemplate()
				&& dispatcher != null
				&& !dispatcher.blocksRuntimeHookInvocationDispatcher();
	}

	public boolean blocksPrimaryBackendRoute() {
		return !readyForPrimaryBackendRoute();
	}

	/**
	 * Execution state, blockers and their count come from the binding of the current branch, and
	 * the blocker list is returned exactly as that binding supplies it.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return usesConcreteRoute() ? concreteBinding.getExecutionState()
				: fallbackBinding.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return usesConcreteRoute() ? concreteBinding.getExecutionBlockers()
				: fallbackBinding.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return usesConcreteRoute() ? concreteBinding.getExecutionBlockerCount()
				: fallbackBinding.getExecutionBlockerCount();
	}

	/**
	 * Both scheduling answers come from the selected binding alone and are not combined with
	 * readyForPrimaryBackendRoute or the other readiness checks above.
	 */
	public boolean scheduledForAstOwnedBackendExecution() {
		return usesConcreteRoute()
				? concreteBinding.scheduledForAstOwnedBackendExecution()
				: fallbackBinding.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return usesConcreteRoute()
				? concreteBinding.waitingForBackendExecutionReadiness()
				: fallbackBinding.waitingForBackendExecutionReadiness();
	}

}
