/*
 * Pairs a backend executable runtime result with the primary runtime-hook execution result and
 * exposes both through one object. Counts, execution state and blockers pass straight through to
 * whichever result holds them. The first-execution accessors reach the first primary execution's
 * dispatcher and artifact, and return null, 0 or an empty array when there is none. Readiness is a
 * single flag fixed at construction from both results' blocking checks.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutableRuntimeResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.List;

/**
 * Binds the backend executable runtime result to the primary runtime-hook
 * execution result.
 */
final class XL16URuntimeHookPrimaryBackendExecutionBinding {

	private final XL16UBackendExecutableRuntimeResult backendRuntimeResult;
	private final XL16URuntimeHookPrimaryExecutionResult executionResult;
	/**
	 * Set once in the constructor as the OR of the two results' blocking checks and never updated
	 * afterwards, so both readiness methods report the state at binding time.
	 */
	private final boolean primaryBackendExecutionBlocked;

	static XL16URuntimeHookPrimaryBackendExecutionBinding of(
		XL16UBackendExecutableRuntimeResult backendRuntimeResult,
		XL16URuntimeHookPrimaryExecutionResult executionResult) {
		return new XL16URuntimeHookPrimaryBackendExecutionBinding(
			backendRuntimeResult,
			executionResult);
	}

	private XL16URuntimeHookPrimaryBackendExecutionBinding(
		XL16UBackendExecutableRuntimeResult backendRuntimeResult,
		XL16URuntimeHookPrimaryExecutionResult executionResult) {
		this.backendRuntimeResult = XL16UContracts.requireNotNull(
			backendRuntimeResult,
			"backendRuntimeResult");
		this.executionResult = XL16UContracts.requireNotNull(
			executionResult,
			"executionResult");
		// Either side blocking is enough: if the backend result blocks but the execution result
		// does not, the binding still blocks.
		primaryBackendExecutionBlocked = backendRuntimeResult.blocksRuntimeExecution()
			|| executionResult.blocksPrimaryRuntimeHookExecutionResult();
	}

	public XL16UBackendExecutableRuntimeResult getBackendRuntimeResult() {
		return backendRuntimeResult;
	}

	public XL16URuntimeHookPrimaryExecutionResult getPrimaryExecutionResult() {
		return executionResult;
	}

	public int getBackendRuntimeExecutionRecordCount() {
		return backendRuntimeResult.getGuardedRuntimeExecutionRecordCount();
	}

	public int getBackendRuntimeExecutableWorkItemCount() {
		return backendRuntimeResult.getExecutableWorkItemCount();
	}

	public int getPrimaryRuntimeHookExecutionCount() {
		return executionResult.getExecutionCount();
	}

	public boolean hasPrimaryRuntimeHookExecutions() {
		return executionResult.hasExecutions();
	}

	public XL16URuntimeHookPrimaryExecutionResult.PrimaryRuntimeHookExecution
		getFirstPrimaryExecution() {
		return executionResult.getFirstExecution();
	}

	public XL16URuntimeHookInvocationDispatcher getFirstPrimaryDispatcher() {
		XL16URuntimeHookPrimaryExecutionResult.PrimaryRuntimeHookExecution execution =
			getFirstPrimaryExecution();
		// Null when the execution result has no first execution, so the helpers below can treat a
		// missing execution and a missing dispatcher the same way.
		return execution == null ? null : execution.getDispatcher();
	}

	public String getFirstRuntimeHookMethodDescriptor() {
		XL16URuntimeHookPrimaryExecutionResult.PrimaryRuntimeHookExecution execution =
			getFirstPrimaryExecution();
		// Yields null in two cases: there is no first execution, or the first execution's artifact
		// carries no bytecode artifact. The artifact chain is read twice rather than cached.
		return execution == null
			|| execution.getArtifact().getBytecodeArtifact() == null
			? null
			: execution.getArtifact().getBytecodeArtifact().getMethodDescriptor();
	}

	public int getFirstRuntimeHookParameterCount() {
		XL16URuntimeHookInvocationDispatcher dispatcher = getFirstPrimaryDispatcher();
		// Zero is also the answer when there is no dispatcher, so a 0 here does not distinguish a
		// zero-argument hook from no hook at all.
		return dispatcher == null ? 0 : dispatcher.getParameterCount();
	}

	public Class<?> getFirstRuntimeHookReturnType() {
		XL16URuntimeHookInvocationDispatcher dispatcher = getFirstPrimaryDispatcher();
		return dispatcher == null ? null : dispatcher.getReturnType();
	}

	public Class<?>[] getFirstRuntimeHookParameterTypes() {
		XL16URuntimeHookInvocationDispatcher dispatcher = getFirstPrimaryDispatcher();
		// A fresh empty array stands for no dispatcher, so callers can iterate without a null
		// check; otherwise whatever array the dispatcher returns is passed on.
		return dispatcher == null ? new Class<?>[0] : dispatcher.getParameterTypes();
	}

	public boolean acceptsFirstRuntimeHookArguments(Object... arguments) {
		return executionResult.acceptsFirstRuntimeHookArguments(arguments);
	}

	/**
	 * This method catches nothing, so any Throwable raised on the execution result's side reaches
	 * the caller.
	 */
	public Object invokeFirstRuntimeHook(Object... arguments) throws Throwable {
		return executionResult.invokeFirstRuntimeHook(arguments);
	}

	public XL16URuntimeHookPrimaryBackendActionResult createPrimaryRuntimeHookBackendActionResult() {
		return XL16URuntimeHookPrimaryBackendActionResult.fromBinding(this);
	}

	/**
	 * Execution state and blockers come from the execution result alone; the backend runtime
	 * result feeds only the two counts and the readiness flag.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return executionResult.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return executionResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return executionResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return executionResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return executionResult.waitingForBackendExecutionReadiness();
	}

	/**
	 * Ready is exactly the negation of the stored flag, so the ready and blocks methods never
	 * disagree.
	 */
	public boolean readyForPrimaryRuntimeHookBackendExecution() {
		return !primaryBackendExecutionBlocked;
	}

	public boolean blocksPrimaryRuntimeHookBackendExecution() {
		return primaryBackendExecutionBlocked;
	}
}
