/*
 * Turns a runtime-hook backend execution binding into at most one backend action. An action is
 * created only when the binding's method-body template reports one or more runtime-hook emissions.
 * The action records the binding's hook method descriptor and dispatcher parameter count. It is
 * ready only when the binding is ready, the template supports a single hook body, and the
 * binding's hook argument count equals that parameter count. The result is blocked when the
 * binding blocks execution or the action is not ready; execution state, blockers, argument checks
 * and invocation all go through the binding, and the result feeds the method-body plan.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16URuntimeHookBackendActionResult {
    private final XL16URuntimeHookBackendExecutionBinding binding;
    private final List<RuntimeHookBackendAction> actions;
    private final boolean runtimeHookBackendActionsBlocked;

    static XL16URuntimeHookBackendActionResult
            fromBinding(
            XL16URuntimeHookBackendExecutionBinding binding) {
        return new XL16URuntimeHookBackendActionResult(binding);
    }

    private XL16URuntimeHookBackendActionResult(
            XL16URuntimeHookBackendExecutionBinding binding) {
        this.binding = XL16UContracts.requireNotNull(binding, "binding");
        this.actions = Collections.unmodifiableList(
                createActions(binding));
        // With no action the list is empty and the readiness check passes, so blocking then
        // depends only on the binding.
        this.runtimeHookBackendActionsBlocked =
                binding.blocksRuntimeHookBackendExecution()
                        || !readyForRuntimeHookActions(actions);
    }

    private static List<RuntimeHookBackendAction> createActions(
            XL16URuntimeHookBackendExecutionBinding binding) {
        ArrayList<RuntimeHookBackendAction> records =
                new ArrayList<RuntimeHookBackendAction>();
        // With zero emissions no action is created: the action count is 0, both kind counts are 0
        // and getFirstAction returns null.
        if (binding.getMethodBodyTemplate()
                .getRuntimeHookEmissionCount() > 0) {
            records.add(
                    RuntimeHookBackendAction.fromBinding(binding));
        }
        return records;
    }

    private static boolean readyForRuntimeHookActions(
            List<RuntimeHookBackendAction> actions) {
        for (RuntimeHookBackendAction action : actions) {
            if (!action.readyForRuntimeHookBackendAction()) {
                return false;
            }
        }
        return true;
    }

    public XL16URuntimeHookBackendExecutionBinding getBinding() {
        return binding;
    }

    public List<RuntimeHookBackendAction> getActions() {
        return actions;
    }

    public int getActionCount() {
        return actions.size();
    }

    public boolean hasActions() {
        return getActionCount() > 0;
    }

    /**
     * All or nothing: this equals the action count (0 or 1) whenever the binding has range-check
     * emissions. Because the physical-value count works the same way, both counts can be 1 for the
     * same single action.
     */
    public int getRangeCheckActionCount() {
        return binding.hasRangeCheckRuntimeHookEmissions()
                ? getActionCount()
                : 0;
    }

    public boolean hasRangeCheckActions() {
        return getRangeCheckActionCount() > 0;
    }

    public int getPhysicalValueActionCount() {
        return binding.hasPhysicalValueRuntimeHookEmissions()
                ? getActionCount()
                : 0;
    }

    public boolean hasPhysicalValueActions() {
        return getPhysicalValueActionCount() > 0;
    }

    public RuntimeHookBackendAction getFirstAction() {
        return actions.isEmpty() ? null : actions.get(0);
    }

    public XL16URuntimeHookBackendMethodBodyPlan
            createRuntimeHookBackendMethodBodyPlan() {
        return XL16URuntimeHookBackendMethodBodyPlan
                .fromActionResult(this);
    }

    public XL16UBackendExecutionPlan.ExecutionState
            getExecutionState() {
        return binding.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker>
            getExecutionBlockers() {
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

    public boolean readyForRuntimeHookBackendActions() {
        return !runtimeHookBackendActionsBlocked;
    }

    public boolean blocksRuntimeHookBackendActions() {
        return runtimeHookBackendActionsBlocked;
    }

    public static final class RuntimeHookBackendAction {
        private final XL16URuntimeHookBackendExecutionBinding binding;
        private final String actionId;
        private final String methodDescriptor;
        private final int parameterCount;
        private final boolean ready;

        static RuntimeHookBackendAction fromBinding(
                XL16URuntimeHookBackendExecutionBinding binding) {
            return new RuntimeHookBackendAction(binding);
        }

        private RuntimeHookBackendAction(
                XL16URuntimeHookBackendExecutionBinding binding) {
            this.binding = XL16UContracts.requireNotNull(
                    binding, "binding");
            this.methodDescriptor =
                    binding.getRuntimeHookMethodDescriptor();
            this.parameterCount =
                    binding.getRuntimeHookDispatcherParameterCount();
            // Builds the id from the descriptor and parameter count. A descriptor "(I)I" with 2
            // parameters gives "XL16U_RUNTIME_HOOK_BACKEND_ACTION:(I)I#2".
            this.actionId = "XL16U_RUNTIME_HOOK_BACKEND_ACTION:"
                    + methodDescriptor + "#" + parameterCount;
            // Readiness is fixed at construction and needs all three conditions. A binding whose
            // hook takes 3 arguments while the dispatcher reports 2 parameters yields an action
            // that is not ready, which in turn blocks the outer result.
            this.ready = binding
                    .readyForRuntimeHookBackendExecution()
                    && binding.getMethodBodyTemplate()
                    .supportsSingleRuntimeHookBody()
                    && binding
                    .getRuntimeHookMethodArgumentCount()
                    == parameterCount;
        }

        public XL16URuntimeHookBackendExecutionBinding getBinding() {
            return binding;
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

        /**
         * Asks the binding each time rather than storing a kind. An action can therefore report
         * both range-check and physical-value at once.
         */
        public boolean isRangeCheckAction() {
            return binding.hasRangeCheckRuntimeHookEmissions();
        }

        public boolean isPhysicalValueAction() {
            return binding
                    .hasPhysicalValueRuntimeHookEmissions();
        }

        public Class<?> getReturnType() {
            return binding.getRuntimeHookDispatcherReturnType();
        }

        public boolean acceptsArguments(Object... arguments) {
            return binding.acceptsRuntimeHookArguments(arguments);
        }

        /**
         * Forwards straight to the binding and lets any Throwable it raises propagate. Callers
         * must handle that, and may check acceptsArguments first.
         */
        public Object invoke(Object... arguments)
                throws Throwable {
            return binding.invokeRuntimeHook(arguments);
        }

        public boolean readyForRuntimeHookBackendAction() {
            return ready;
        }
    }
}
