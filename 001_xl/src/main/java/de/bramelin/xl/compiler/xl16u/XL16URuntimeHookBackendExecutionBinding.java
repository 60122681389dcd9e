/*
 * Combines a backend runtime result, a runtime-hook method-body template and an invocation
 * dispatcher into one object that reports readiness and forwards queries and calls. The blocked
 * flag is computed once, in the constructor, by OR-ing the blocking checks of the three parts, so
 * the binding is ready only when none of them blocks. Counts and method shape are read from the
 * backend result or the template, while execution state, blockers and invocation are passed to the
 * dispatcher. createRuntimeHookBackendActionResult hands this binding to
 * XL16URuntimeHookBackendActionResult, the stage whose actions feed the method-body plan.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutableRuntimeResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.List;

/**
 * Binds backend runtime execution readiness to runtime-hook method-body
 * emission and invocation dispatch.
 */
final class XL16URuntimeHookBackendExecutionBinding {

	private final XL16UBackendExecutableRuntimeResult backendRuntimeResult;
	private final XL16URuntimeHookMethodBodyTemplate methodBodyTemplate;
	private final XL16URuntimeHookInvocationDispatcher invocationDispatcher;
	/**
	 * Cached verdict taken at construction; because it is final, a later change in any of the
	 * three parts is not reflected in readyForRuntimeHookBackendExecution or
	 * blocksRuntimeHookBackendExecution.
	 */
	private final boolean runtimeHookBackendExecutionBlocked;

	/**
	 * Only way to build a binding, since the constructor is private.
	 */
	static XL16URuntimeHookBackendExecutionBinding of(
		XL16UBackendExecutableRuntimeResult backendRuntimeResult,
		XL16URuntimeHookMethodBodyTemplate methodBodyTemplate,
		XL16URuntimeHookInvocationDispatcher invocationDispatcher)
	{
		return new XL16URuntimeHookBackendExecutionBinding(
			backendRuntimeResult, methodBodyTemplate, invocationDispatcher);
	}

	private XL16URuntimeHookBackendExecutionBinding(
		XL16UBackendExecutableRuntimeResult backendRuntimeResult,
		XL16URuntimeHookMethodBodyTemplate methodBodyTemplate,
		XL16URuntimeHookInvocationDispatcher invocationDispatcher)
	{
		this.backendRuntimeResult = XL16UContracts.requireNotNull(
			backendRuntimeResult, "backendRuntimeResult");
		this.methodBodyTemplate = XL16UContracts.requireNotNull(
			methodBodyTemplate, "methodBodyTemplate");
		this.invocationDispatcher = XL16UContracts.requireNotNull(
			invocationDispatcher, "invocationDispatcher");
		// The OR short-circuits, so once the backend result blocks, the template and dispatcher
		// checks are not called. Example: backend not blocking, template not blocking, dispatcher
		// blocking gives true, so readyForRuntimeHookBackendExecution returns false.
		this.runtimeHookBackendExecutionBlocked = backendRuntimeResult
			.blocksRuntimeExecution()
			|| methodBodyTemplate.blocksRuntimeHookMethodBodyTemplate()
			|| invocationDispatcher.blocksRuntimeHookInvocationDispatcher();
	}

	public XL16UBackendExecutableRuntimeResult getBackendRuntimeResult() {
		return backendRuntimeResult;
	}

	public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
		return methodBodyTemplate;
	}

	public XL16URuntimeHookInvocationDispatcher getInvocationDispatcher() {
		return invocationDispatcher;
	}

	public int getBackendRuntimeExecutionRecordCount() {
		return backendRuntimeResult.getGuardedRuntimeExecutionRecordCount();
	}

	public int getBackendRuntimeExecutableWorkItemCount() {
		return backendRuntimeResult.getExecutableWorkItemCount();
	}

	/**
	 * A count of zero from the backend result yields false; any count of one or more yields true.
	 */
	public boolean hasBackendRuntimeExecutionRecords() {
		return getBackendRuntimeExecutionRecordCount() > 0;
	}

	public String getRuntimeHookMethodDescriptor() {
		return methodBodyTemplate.getMethodDescriptor();
	}

	public int getRuntimeHookMethodArgumentCount() {
		return methodBodyTemplate.getArgumentCount();
	}

	public int getRangeCheckRuntimeHookEmissionCount() {
		return methodBodyTemplate.getRangeCheckRuntimeHookEmissionCount();
	}

	public boolean hasRangeCheckRuntimeHookEmissions() {
		return methodBodyTemplate.hasRangeCheckRuntimeHookEmissions();
	}

	public int getPhysicalValueRuntimeHookEmissionCount() {
		return methodBodyTemplate.getPhysicalValueRuntimeHookEmissionCount();
	}

	public boolean hasPhysicalValueRuntimeHookEmissions() {
		return methodBodyTemplate.hasPhysicalValueRuntimeHookEmissions();
	}

	/**
	 * Both sides must agree: a single physical-value body in the template without a matching
	 * single physical-value dispatcher, or the reverse, yields false.
	 */
	public boolean isSinglePhysicalValueRuntimeHookExecution() {
		return methodBodyTemplate.isSinglePhysicalValueRuntimeHookBody()
			&& invocationDispatcher.isSinglePhysicalValueRuntimeHookDispatcher();
	}

	public int getRuntimeHookDispatcherParameterCount() {
		return invocationDispatcher.getParameterCount();
	}

	public Class<?> getRuntimeHookDispatcherReturnType() {
		return invocationDispatcher.getReturnType();
	}

	/**
	 * The array is passed through as the dispatcher returns it.
	 */
	public Class<?>[] getRuntimeHookDispatcherParameterTypes() {
		return invocationDispatcher.getParameterTypes();
	}

	/**
	 * Neither this method nor invokeRuntimeHook looks at the cached blocked flag, so a caller that
	 * needs readiness has to check readyForRuntimeHookBackendExecution itself.
	 */
	public boolean acceptsRuntimeHookArguments(Object... arguments) {
		return invocationDispatcher.acceptsRuntimeHookArguments(arguments);
	}

	/**
	 * Any Throwable raised by the dispatcher reaches the caller unchanged.
	 */
	public Object invokeRuntimeHook(Object... arguments) throws Throwable {
		return invocationDispatcher.invokeRuntimeHook(arguments);
	}

	/**
	 * Passes this binding itself, so the action result is derived from this object and its three
	 * parts.
	 */
	public XL16URuntimeHookBackendActionResult createRuntimeHookBackendActionResult() {
		return XL16URuntimeHookBackendActionResult.fromBinding(this);
	}

	/**
	 * State and blockers come from the dispatcher alone and are independent of the cached flag,
	 * which also covers backend and template blocking.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return invocationDispatcher.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return invocationDispatcher.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return invocationDispatcher.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return invocationDispatcher.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return invocationDispatcher.waitingForBackendExecutionReadiness();
	}

	public boolean readyForRuntimeHookBackendExecution() {
		return !runtimeHookBackendExecutionBlocked;
	}

	public boolean blocksRuntimeHookBackendExecution() {
		return runtimeHookBackendExecutionBlocked;
	}
}
