/*
 * Captures a fixed picture of a primary backend route for a runtime hook: readiness and blocking
 * flags, execution state and blockers, counts, ids, descriptors and opcodes for backend actions,
 * the method-body plan, prepared work and template, plus the invocation signature. fromRoute is
 * the only entry point, and the private constructor reads each value from the route once. Besides
 * plain accessors, the snapshot forwards two kinds of work: bytecode emission and artifact
 * creation go to the method body template, and argument checks and calls go to the invocation
 * dispatcher. Each forwarded operation has a defined result when its collaborator is null.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * Every field is final and assigned only in the constructor, so each getter returns what the route
 * reported at capture time, even if the route changes afterwards.
 */
final class XL16URuntimeHookPrimaryBackendSnapshot {
	private final XL16URuntimeHookGeneratedMethodBodyIntegrationResult integrationResult;
	private final XL16URuntimeHookMethodBodyTemplate methodBodyTemplate;
	/**
	 * May be null; the invocation methods at the end test for that rather than assuming a
	 * dispatcher exists.
	 */
	private final XL16URuntimeHookInvocationDispatcher invocationDispatcher;
	private final boolean concreteRoute;
	private final boolean fallbackRoute;
	private final boolean ready;
	private final boolean blocked;
	private final int backendExecutionRecordCount;
	private final int backendExecutableWorkItemCount;
	private final int backendActionCount;
	private final int methodBodyPlanRecordCount;
	private final int methodBodyPreparedWorkCount;
	private final String backendActionId;
	private final String methodDescriptor;
	private final int backendActionParameterCount;
	private final Class<?> backendActionReturnType;
	private final String methodBodyPlanId;
	private final int methodBodyPlanLocalSlotCount;
	private final int methodBodyPlanReturnOpcode;
	private final String methodBodyPreparedWorkId;
	private final int methodBodyPreparedWorkEmissionCount;
	private final String methodBodyTemplateDescriptor;
	private final int methodBodyTemplateLocalSlotCount;
	private final int methodBodyTemplateReturnOpcode;
	private final int methodBodyTemplateEmissionCount;
	/**
	 * Held as a private copy of the route's array and handed out only as fresh copies, so a caller
	 * writing into a returned array cannot change the snapshot.
	 */
	private final Class<?>[] invocationParameterTypes;
	private final int invocationParameterCount;
	private final Class<?> invocationReturnType;
	private final boolean backendActionsReady;
	private final boolean methodBodyPlanReady;
	private final boolean methodBodyPreparedWorkReady;
	private final boolean methodBodyTemplateReady;
	private final XL16UBackendExecutionPlan.ExecutionState executionState;
	/**
	 * Stored as the list object the route returns; this constructor does not copy it, so its
	 * contents are whatever that list holds.
	 */
	private final List<XL16UBackendExecutionPlan.ExecutionBlocker> executionBlockers;
	private final int executionBlockerCount;
	private final boolean scheduledForAstOwnedBackendExecution;
	private final boolean waitingForBackendExecutionReadiness;

	/**
	 * The constructor is private, so every snapshot is built here from exactly one route.
	 */
	static XL16URuntimeHookPrimaryBackendSnapshot fromRoute(
			XL16URuntimeHookPrimaryBackendRoute route) {
		return new XL16URuntimeHookPrimaryBackendSnapshot(route);
	}

	private XL16URuntimeHookPrimaryBackendSnapshot(
			XL16URuntimeHookPrimaryBackendRoute route) {
		// Reassigning the parameter to the checked value means every read below goes through the
		// result of the contract check.
		route = XL16UContracts.requireNotNull(route, "route");
		this.integrationResult = route.getGeneratedMethodBodyIntegrationResult();
		this.methodBodyTemplate = route.getMethodBodyTemplate();
		this.invocationDispatcher = route.getPrimaryInvocationDispatcher();
		this.concreteRoute = route.usesConcreteRoute();
		this.fallbackRoute = route.usesFallbackRoute();
		// ready and blocked come from two separate route queries and are stored independently;
		// nothing here derives one from the other, so the pair is whatever the route reported.
		this.ready = route.readyForPrimaryBackendRoute();
		this.blocked = route.blocksPrimaryBackendRoute();
		this.backendExecutionRecordCount = route.getBackendExecutionRecordCount();
		this.backendExecutableWorkItemCount = route.getBackendExecutableWorkItemCount();
		this.backendActionCount = route.getBackendActionCount();
		this.methodBodyPlanRecordCount = route.getMethodBodyPlanRecordCount();
		this.methodBodyPreparedWorkCount = route.getMethodBodyPreparedWorkCount();
		this.backendActionId = route.getBackendActionId();
		this.methodDescriptor = route.getMethodDescriptor();
		this.backendActionParameterCount = route.getBackendActionParameterCount();
		this.backendActionReturnType = route.getBackendActionReturnType();
		this.methodBodyPlanId = route.getMethodBodyPlanId();
		this.methodBodyPlanLocalSlotCount = route.getMethodBodyPlanLocalSlotCount();
		this.methodBodyPlanReturnOpcode = route.getMethodBodyPlanReturnOpcode();
		this.methodBodyPreparedWorkId = route.getMethodBodyPreparedWorkId();
		this.methodBodyPreparedWorkEmissionCount =
				route.getMethodBodyPreparedWorkEmissionCount();
		this.methodBodyTemplateDescriptor = route.getMethodBodyTemplateDescriptor();
		this.methodBodyTemplateLocalSlotCount = route.getMethodBodyTemplateLocalSlotCount();
		this.methodBodyTemplateReturnOpcode = route.getMethodBodyTemplateReturnOpcode();
		this.methodBodyTemplateEmissionCount = route.getMethodBodyTemplateEmissionCount();
		// Calling clone on a null array throws NullPointerException, so the route must supply a
		// non-null array, possibly empty.
		this.invocationParameterTypes = route.getInvocationParameterTypes().clone();
		this.invocationParameterCount = route.getInvocationParameterCount();
		this.invocationReturnType = route.getInvocationReturnType();
		// The stage readiness flags are kept apart from the counts; for example backendActionCount
		// 3 with backendActionsReady false yields hasBackendActions true but backendActionsReady
		// false.
		this.backendActionsReady = route.readyForBackendActions();
		this.methodBodyPlanReady = route.readyForMethodBodyPlan();
		this.methodBodyPreparedWorkReady = route.readyForMethodBodyPreparedWork();
		this.methodBodyTemplateReady = route.readyForMethodBodyTemplate();
		this.executionState = route.getExecutionState();
		this.executionBlockers = route.getExecutionBlockers();
		this.executionBlockerCount = route.getExecutionBlockerCount();
		this.scheduledForAstOwnedBackendExecution =
				route.scheduledForAstOwnedBackendExecution();
		this.waitingForBackendExecutionReadiness =
				route.waitingForBackendExecutionReadiness();
	}

	public XL16URuntimeHookGeneratedMethodBodyIntegrationResult getIntegrationResult() {
		return integrationResult;
	}

	public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
		return methodBodyTemplate;
	}

	public XL16URuntimeHookInvocationDispatcher getInvocationDispatcher() {
		return invocationDispatcher;
	}

	public boolean usesConcreteRoute() {
		return concreteRoute;
	}

	public boolean usesFallbackRoute() {
		return fallbackRoute;
	}

	// The verifier-probe route is the fallback route.
	public boolean usesVerifierProbeRoute() {
		return fallbackRoute;
	}

	/**
	 * Returns the route's readyForPrimaryBackendRoute answer captured at construction; it is not
	 * recomputed on each call.
	 */
	public boolean readyForPrimaryBackendSnapshot() {
		return ready;
	}

	public boolean blocksPrimaryBackendSnapshot() {
		return blocked;
	}

	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return executionState;
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return executionBlockers;
	}

	public int getExecutionBlockerCount() {
		return executionBlockerCount;
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return scheduledForAstOwnedBackendExecution;
	}

	public boolean waitingForBackendExecutionReadiness() {
		return waitingForBackendExecutionReadiness;
	}

	public int getBackendExecutionRecordCount() {
		return backendExecutionRecordCount;
	}

	public int getBackendExecutableWorkItemCount() {
		return backendExecutableWorkItemCount;
	}

	public int getBackendActionCount() {
		return backendActionCount;
	}

	/**
	 * Tests the count only, so zero or a negative count reads as none: 0 gives false, 1 gives
	 * true.
	 */
	public boolean hasBackendActions() {
		return backendActionCount > 0;
	}

	public boolean backendActionsReady() {
		return backendActionsReady;
	}

	public int getMethodBodyPlanRecordCount() {
		return methodBodyPlanRecordCount;
	}

	/**
	 * Same count-only rule as hasBackendActions, applied to method-body plan records.
	 */
	public boolean hasMethodBodyPlanRecords() {
		return methodBodyPlanRecordCount > 0;
	}

	public boolean methodBodyPlanReady() {
		return methodBodyPlanReady;
	}

	public int getMethodBodyPreparedWorkCount() {
		return methodBodyPreparedWorkCount;
	}

	/**
	 * Same count-only rule, applied to prepared work; readiness is reported separately by
	 * methodBodyPreparedWorkReady.
	 */
	public boolean hasMethodBodyPreparedWork() {
		return methodBodyPreparedWorkCount > 0;
	}

	public boolean methodBodyPreparedWorkReady() {
		return methodBodyPreparedWorkReady;
	}

	public boolean methodBodyTemplateReady() {
		return methodBodyTemplateReady;
	}

	public String getBackendActionId() {
		return backendActionId;
	}

	public String getMethodDescriptor() {
		return methodDescriptor;
	}

	public int getBackendActionParameterCount() {
		return backendActionParameterCount;
	}

	public Class<?> getBackendActionReturnType() {
		return backendActionReturnType;
	}

	public String getMethodBodyPlanId() {
		return methodBodyPlanId;
	}

	public int getMethodBodyPlanLocalSlotCount() {
		return methodBodyPlanLocalSlotCount;
	}

	public int getMethodBodyPlanReturnOpcode() {
		return methodBodyPlanReturnOpcode;
	}

	public String getMethodBodyPreparedWorkId() {
		return methodBodyPreparedWorkId;
	}

	public int getMethodBodyPreparedWorkEmissionCount() {
		return methodBodyPreparedWorkEmissionCount;
	}

	public String getMethodBodyTemplateDescriptor() {
		return methodBodyTemplateDescriptor;
	}

	public int getMethodBodyTemplateLocalSlotCount() {
		return methodBodyTemplateLocalSlotCount;
	}

	public int getMethodBodyTemplateReturnOpcode() {
		return methodBodyTemplateReturnOpcode;
	}

	public int getMethodBodyTemplateEmissionCount() {
		return methodBodyTemplateEmissionCount;
	}

	/**
	 * Without a template nothing is written to the visitor and 0 is returned; otherwise the
	 * template's emitBodyTo result is passed back unchanged.
	 */
	public int emitMethodBodyTo(MethodVisitor methodVisitor) {
		return methodBodyTemplate == null ? 0 : methodBodyTemplate.emitBodyTo(methodVisitor);
	}

	/**
	 * Returns null rather than an empty artifact when there is no template, so callers must check
	 * the result before using it.
	 */
	public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
			String artifactOwnerInternalName,
			String methodName) {
		return methodBodyTemplate == null
				? null
				: methodBodyTemplate.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
	}

	public int getInvocationParameterCount() {
		return invocationParameterCount;
	}

	public Class<?> getInvocationReturnType() {
		return invocationReturnType;
	}

	public Class<?>[] getInvocationParameterTypes() {
		// Each call returns a new array with the same contents, so two calls never share one array
		// object.
		return invocationParameterTypes.clone();
	}

	/**
	 * A missing dispatcher makes this false instead of throwing, so callers can test here first;
	 * invokeRuntimeHook throws in that same case.
	 */
	public boolean acceptsInvocationArguments(Object... arguments) {
		return invocationDispatcher != null
				&& invocationDispatcher.acceptsRuntimeHookArguments(arguments);
	}

	/**
	 * Arguments go straight to the dispatcher, and any Throwable it raises propagates unchanged;
	 * calling with no arguments passes an empty array through varargs.
	 */
	public Object invokeRuntimeHook(Object... arguments) throws Throwable {
		if (invocationDispatcher == null) {
			throw new IllegalStateException("XL 1.6U primary runtime-hook snapshot has no dispatcher");
		}
		return invocationDispatcher.invokeRuntimeHook(arguments);
	}

}
