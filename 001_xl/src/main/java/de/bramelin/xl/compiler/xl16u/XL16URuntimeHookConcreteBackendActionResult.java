/*
 * Builds one backend action for each execution in the binding's concrete execution result. Each
 * action records the method descriptor of its execution's bytecode artifact and the parameter
 * count of its dispatcher. The overall result is blocked when the binding blocks execution or any
 * action is not ready. Actions pass argument checks and invocation on to their execution, and a
 * method body plan is created from the whole result. Execution state and blockers come from the
 * binding.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Concrete backend action inventory for backend-owned runtime-hook execution.
 *
 * <p>A backend action binds the concrete emitted method metadata to the
 * concrete execution result.</p>
 */
final class XL16URuntimeHookConcreteBackendActionResult {
    private final XL16URuntimeHookConcreteBackendExecutionBinding binding;
    private final List<ConcreteRuntimeHookBackendAction> actions;
    private final boolean concreteBackendActionBlocked;

    static XL16URuntimeHookConcreteBackendActionResult fromBinding(
            XL16URuntimeHookConcreteBackendExecutionBinding binding
    ) {
        return new XL16URuntimeHookConcreteBackendActionResult(binding);
    }

    private XL16URuntimeHookConcreteBackendActionResult(
            XL16URuntimeHookConcreteBackendExecutionBinding binding
    ) {
        this.binding = XL16UContracts.requireNotNull(binding, "binding");
        // Actions are built before the blocked flag because readyForActions reads them; with no
        // executions the list is empty and only the binding can block.
        this.actions = Collections.unmodifiableList(createActions(binding));
        this.concreteBackendActionBlocked = binding.blocksConcreteRuntimeHookBackendExecution()
                || !readyForActions(actions);
    }

    private static List<ConcreteRuntimeHookBackendAction> createActions(
            XL16URuntimeHookConcreteBackendExecutionBinding binding
    ) {
        ArrayList<ConcreteRuntimeHookBackendAction> actions = new ArrayList<>();

        // Actions follow the order of getExecutions on the binding's concrete execution result,
        // and every action shares the same binding.
        for (XL16URuntimeHookConcreteExecutionResult.ConcreteRuntimeHookExecution execution
                : binding.getConcreteExecutionResult().getExecutions()) {
            actions.add(ConcreteRuntimeHookBackendAction.of(binding, execution));
        }

        return actions;
    }

    /**
     * Stops at the first action that is not ready; an empty list counts as ready.
     */
    private static boolean readyForActions(List<ConcreteRuntimeHookBackendAction> actions) {
        for (ConcreteRuntimeHookBackendAction action : actions) {
            if (!action.readyForConcreteRuntimeHookBackendAction()) {
                return false;
            }
        }

        return true;
    }

    public XL16URuntimeHookConcreteBackendExecutionBinding getBinding() {
        return binding;
    }

    public List<ConcreteRuntimeHookBackendAction> getActions() {
        return actions;
    }

    public int getActionCount() {
        return actions.size();
    }

    public boolean hasActions() {
        return !actions.isEmpty();
    }

    public ConcreteRuntimeHookBackendAction getFirstAction() {
        return actions.isEmpty() ? null : actions.get(0);
    }

    public XL16URuntimeHookConcreteMethodBodyPlan createConcreteRuntimeHookMethodBodyPlan() {
        // Hands over this whole result, including the actions and the blocked flag fixed at
        // construction.
        return XL16URuntimeHookConcreteMethodBodyPlan.fromActionResult(this);
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return binding.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return binding.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return binding.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return binding.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return binding.waitingForBackendExecutionReadiness();
    }

    public boolean readyForConcreteRuntimeHookBackendActions() {
        return !concreteBackendActionBlocked;
    }

    public boolean blocksConcreteRuntimeHookBackendActions() {
        return concreteBackendActionBlocked;
    }

    /**
     * One concrete backend action for a runtime hook.
     */
    public static final class ConcreteRuntimeHookBackendAction {
        private final XL16URuntimeHookConcreteBackendExecutionBinding binding;
        private final XL16URuntimeHookConcreteExecutionResult.ConcreteRuntimeHookExecution execution;
        private final String actionId;
        private final String methodDescriptor;
        private final int parameterCount;
        private final boolean ready;

        static ConcreteRuntimeHookBackendAction of(
                XL16URuntimeHookConcreteBackendExecutionBinding binding,
                XL16URuntimeHookConcreteExecutionResult.ConcreteRuntimeHookExecution execution
        ) {
            return new ConcreteRuntimeHookBackendAction(binding, execution);
        }

        private ConcreteRuntimeHookBackendAction(
                XL16URuntimeHookConcreteBackendExecutionBinding binding,
                XL16URuntimeHookConcreteExecutionResult.ConcreteRuntimeHookExecution execution
        ) {
            this.binding = XL16UContracts.requireNotNull(binding, "binding");
            this.execution = XL16UContracts.requireNotNull(execution, "execution");
            // The bytecode artifact and the dispatcher may each be null; the next two fields and
            // the readiness test handle that case.
            XL16URuntimeHookBytecodeArtifact bytecodeArtifact = execution.getArtifact().getBytecodeArtifact();
            XL16URuntimeHookInvocationDispatcher dispatcher = execution.getDispatcher();
            // A missing bytecode artifact leaves the descriptor null, which makes the action not
            // ready.
            this.methodDescriptor = bytecodeArtifact == null ? null : bytecodeArtifact.getMethodDescriptor();
            // A missing dispatcher gives 0, which looks like a hook with no parameters, so
            // readiness also requires the dispatcher to be present instead of relying on this
            // count.
            this.parameterCount = dispatcher == null ? 0 : dispatcher.getParameterCount();
            // Execution id with a fixed suffix, for example x1#concrete-backend-action.
            this.actionId = execution.getExecutionId() + "#concrete-backend-action";
            // Needs the binding ready, the execution ready, a descriptor and a dispatcher; any one
            // failing marks this action, and so the whole result, as not ready.
            this.ready = binding.readyForConcreteRuntimeHookBackendExecution()
                    && execution.readyForConcreteRuntimeHookExecution()
                    && methodDescriptor != null
                    && dispatcher != null
                    && parameterCount == dispatcher.getParameterCount();
        }

        public XL16URuntimeHookConcreteBackendExecutionBinding getBinding() {
            return binding;
        }

        public XL16URuntimeHookConcreteExecutionResult.ConcreteRuntimeHookExecution getExecution() {
            return execution;
        }

        public String getActionId() {
            return actionId;
        }

        public String getMethodDescriptor() {
            return methodDescriptor;
        }

        public int getParameterCount() {
            return parameterCount;
        }

        public Class<?> getReturnType() {
            // Reads the dispatcher from the execution on every call instead of keeping it from
            // construction, and returns null when there is none.
            XL16URuntimeHookInvocationDispatcher dispatcher = execution.getDispatcher();
            return dispatcher == null ? null : dispatcher.getReturnType();
        }

        public boolean acceptsArguments(Object... arguments) {
            // Passes the arguments to the execution unchanged; this action's own ready flag is not
            // consulted.
            return execution.acceptsRuntimeHookArguments(arguments);
        }

        public Object invoke(Object... arguments) throws Throwable {
            // Forwards to the execution without checking this action's ready flag, and lets
            // anything the execution throws reach the caller.
            return execution.invokeRuntimeHook(arguments);
        }

        public boolean readyForConcreteRuntimeHookBackendAction() {
            return ready;
        }
    }
}
