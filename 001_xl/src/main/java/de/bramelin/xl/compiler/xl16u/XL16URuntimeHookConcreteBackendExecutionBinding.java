/*
 * Pairs a backend runtime result with a concrete runtime-hook execution result and gives one
 * readiness verdict for both. The constructor requires both inputs to be non-null and computes the
 * blocked flag once, so the readiness methods report what the inputs said at construction. The
 * record and work-item counts come from the backend result. Everything about the first hook
 * (dispatcher, descriptor, types, argument check, invocation) goes through the first execution of
 * the execution result, as do execution state, blockers and scheduling queries.
 * createConcreteRuntimeHookBackendActionResult hands this binding itself to the action-result
 * factory.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutableRuntimeResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.List;

final class XL16URuntimeHookConcreteBackendExecutionBinding {
    private final XL16UBackendExecutableRuntimeResult backendRuntimeResult;
    private final XL16URuntimeHookConcreteExecutionResult executionResult;
    /**
     * Set once in the constructor and never recomputed. It is true when either input blocks. For
     * example, a backend result that does not block paired with a blocking execution result gives
     * true, so readyForConcreteRuntimeHookBackendExecution returns false.
     */
    private final boolean concreteBackendExecutionBlocked;

    private XL16URuntimeHookConcreteBackendExecutionBinding(
            XL16UBackendExecutableRuntimeResult backendRuntimeResult,
            XL16URuntimeHookConcreteExecutionResult executionResult) {
        this.backendRuntimeResult = XL16UContracts.requireNotNull(backendRuntimeResult, "backendRuntimeResult");
        this.executionResult = XL16UContracts.requireNotNull(executionResult, "executionResult");
        // The OR means one blocked side is enough to block the binding. Neither input is consulted
        // again after this point.
        this.concreteBackendExecutionBlocked = backendRuntimeResult.blocksRuntimeExecution()
                || executionResult.blocksConcreteRuntimeHookExecutionResult();
    }

    static XL16URuntimeHookConcreteBackendExecutionBinding of(
            XL16UBackendExecutableRuntimeResult backendRuntimeResult,
            XL16URuntimeHookConcreteExecutionResult executionResult) {
        return new XL16URuntimeHookConcreteBackendExecutionBinding(backendRuntimeResult, executionResult);
    }

    public XL16UBackendExecutableRuntimeResult getBackendRuntimeResult() {
        return backendRuntimeResult;
    }

    public XL16URuntimeHookConcreteExecutionResult getConcreteExecutionResult() {
        return executionResult;
    }

    public int getBackendRuntimeExecutionRecordCount() {
        return backendRuntimeResult.getGuardedRuntimeExecutionRecordCount();
    }

    public int getBackendRuntimeExecutableWorkItemCount() {
        return backendRuntimeResult.getExecutableWorkItemCount();
    }

    public int getConcreteRuntimeHookExecutionCount() {
        return executionResult.getExecutionCount();
    }

    public boolean hasConcreteRuntimeHookExecutions() {
        return executionResult.hasExecutions();
    }

    public XL16URuntimeHookConcreteExecutionResult.ConcreteRuntimeHookExecution getFirstConcreteExecution() {
        return executionResult.getFirstExecution();
    }

    /**
     * Returns null both when there is no first execution and when that execution was built without
     * a dispatcher.
     */
    public XL16URuntimeHookInvocationDispatcher getFirstConcreteDispatcher() {
        XL16URuntimeHookConcreteExecutionResult.ConcreteRuntimeHookExecution execution = getFirstConcreteExecution();
        return execution == null ? null : execution.getDispatcher();
    }

    public String getFirstRuntimeHookMethodDescriptor() {
        XL16URuntimeHookConcreteExecutionResult.ConcreteRuntimeHookExecution execution =
                getFirstConcreteExecution();
        // Guards two cases: a missing execution, and an artifact without a bytecode artifact.
        // Either one yields null instead of a NullPointerException.
        return execution == null || execution.getArtifact().getBytecodeArtifact() == null
                ? null
                : execution.getArtifact().getBytecodeArtifact().getMethodDescriptor();
    }

    public int getFirstRuntimeHookParameterCount() {
        XL16URuntimeHookInvocationDispatcher dispatcher = getFirstConcreteDispatcher();
        // A missing dispatcher also gives 0, so a zero count alone does not show that a dispatcher
        // exists. Check getFirstConcreteDispatcher for that.
        return dispatcher == null ? 0 : dispatcher.getParameterCount();
    }

    public Class<?> getFirstRuntimeHookReturnType() {
        XL16URuntimeHookInvocationDispatcher dispatcher = getFirstConcreteDispatcher();
        return dispatcher == null ? null : dispatcher.getReturnType();
    }

    public Class<?>[] getFirstRuntimeHookParameterTypes() {
        XL16URuntimeHookInvocationDispatcher dispatcher = getFirstConcreteDispatcher();
        // Returns an empty array rather than null when there is no dispatcher, so callers can
        // iterate the result without a null check.
        return dispatcher == null ? new Class<?>[0] : dispatcher.getParameterTypes();
    }

    public boolean acceptsFirstRuntimeHookArguments(Object... arguments) {
        return executionResult.acceptsFirstRuntimeHookArguments(arguments);
    }

    /**
     * With no execution, the execution result throws IllegalStateException. Any Throwable raised
     * by the hook itself propagates unchanged.
     */
    public Object invokeFirstRuntimeHook(Object... arguments) throws Throwable {
        return executionResult.invokeFirstRuntimeHook(arguments);
    }

    public XL16URuntimeHookConcreteBackendActionResult createConcreteRuntimeHookBackendActionResult() {
        return XL16URuntimeHookConcreteBackendActionResult.fromBinding(this);
    }

    /**
     * State and blockers come only from the execution result. The backend runtime result affects
     * the blocked flag but is not consulted here.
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
     * Readiness is the inverse of the flag computed at construction.
     */
    public boolean readyForConcreteRuntimeHookBackendExecution() {
        return !concreteBackendExecutionBlocked;
    }

    public boolean blocksConcreteRuntimeHookBackendExecution() {
        return concreteBackendExecutionBlocked;
    }
}
