/*
 * Derives one PrimaryRuntimeHookBackendAction for each primary runtime-hook execution listed by
 * the binding's primary execution result. Each action records the method descriptor of the
 * execution's bytecode artifact and the parameter count of its dispatcher. Argument checks and
 * invocation are passed on to the execution. The action list is built once in the constructor and
 * cannot be changed afterwards. The result is blocked when the binding blocks or any action is not
 * ready, and it can hand itself to a primary method-body plan; execution-plan queries are passed
 * through to the binding.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Backend actions for primary XL16U runtime-hook executions.
 *
 * <p>Each action attaches the bytecode method descriptor and the dispatcher's
 * parameter count to one primary runtime-hook execution of the binding.</p>
 */
final class XL16URuntimeHookPrimaryBackendActionResult {

  private final XL16URuntimeHookPrimaryBackendExecutionBinding binding;
  private final List<PrimaryRuntimeHookBackendAction> actions;
  private final boolean primaryBackendActionBlocked;

  static XL16URuntimeHookPrimaryBackendActionResult fromBinding(
      XL16URuntimeHookPrimaryBackendExecutionBinding binding) {
    return new XL16URuntimeHookPrimaryBackendActionResult(binding);
  }

  private XL16URuntimeHookPrimaryBackendActionResult(
      XL16URuntimeHookPrimaryBackendExecutionBinding binding) {
    this.binding = XL16UContracts.requireNotNull(binding, "binding");
    this.actions = Collections.unmodifiableList(createActions(binding));
    // An empty execution list makes readyForActions return true, so in that case only the
    // binding's own state decides.
    this.primaryBackendActionBlocked = binding.blocksPrimaryRuntimeHookBackendExecution()
        || !readyForActions(actions);
  }

  /**
   * Actions keep the order of getExecutions, so getFirstAction belongs to the first execution.
   */
  private static List<PrimaryRuntimeHookBackendAction> createActions(
      XL16URuntimeHookPrimaryBackendExecutionBinding binding) {
    ArrayList<PrimaryRuntimeHookBackendAction> actions =
        new ArrayList<PrimaryRuntimeHookBackendAction>();
    for (XL16URuntimeHookPrimaryExecutionResult.PrimaryRuntimeHookExecution execution
        : binding.getPrimaryExecutionResult().getExecutions()) {
      actions.add(PrimaryRuntimeHookBackendAction.of(binding, execution));
    }
    return actions;
  }

  /**
   * Stops at the first action that is not ready; an empty list counts as ready.
   */
  private static boolean readyForActions(List<PrimaryRuntimeHookBackendAction> actions) {
    for (PrimaryRuntimeHookBackendAction action : actions) {
      if (!action.readyForPrimaryRuntimeHookBackendAction()) {
        return false;
      }
    }
    return true;
  }

  public XL16URuntimeHookPrimaryBackendExecutionBinding getBinding() {
    return binding;
  }

  public List<PrimaryRuntimeHookBackendAction> getActions() {
    return actions;
  }

  public int getActionCount() {
    return actions.size();
  }

  public boolean hasActions() {
    return !actions.isEmpty();
  }

  public PrimaryRuntimeHookBackendAction getFirstAction() {
    return actions.isEmpty() ? null : actions.get(0);
  }

  /**
   * Passes this result itself to the plan factory; because the actions and the blocked flag are
   * final, the plan sees the state fixed at construction.
   */
  public XL16URuntimeHookPrimaryMethodBodyPlan createPrimaryRuntimeHookMethodBodyPlan() {
    return XL16URuntimeHookPrimaryMethodBodyPlan.fromActionResult(this);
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

  public boolean readyForPrimaryRuntimeHookBackendActions() {
    return !primaryBackendActionBlocked;
  }

  public boolean blocksPrimaryRuntimeHookBackendActions() {
    return primaryBackendActionBlocked;
  }

  /**
   * Holds one execution plus the values read from its artifact and dispatcher at construction. The
   * return type, the argument check and the invocation instead go back to the execution on every
   * call.
   */
  public static final class PrimaryRuntimeHookBackendAction {

    private final XL16URuntimeHookPrimaryBackendExecutionBinding binding;
    private final XL16URuntimeHookPrimaryExecutionResult.PrimaryRuntimeHookExecution execution;
    private final String actionId;
    private final String methodDescriptor;
    private final int parameterCount;
    private final boolean ready;

    static PrimaryRuntimeHookBackendAction of(
        XL16URuntimeHookPrimaryBackendExecutionBinding binding,
        XL16URuntimeHookPrimaryExecutionResult.PrimaryRuntimeHookExecution execution) {
      return new PrimaryRuntimeHookBackendAction(binding, execution);
    }

    private PrimaryRuntimeHookBackendAction(
        XL16URuntimeHookPrimaryBackendExecutionBinding binding,
        XL16URuntimeHookPrimaryExecutionResult.PrimaryRuntimeHookExecution execution) {
      this.binding = XL16UContracts.requireNotNull(binding, "binding");
      this.execution = XL16UContracts.requireNotNull(execution, "execution");
      XL16URuntimeHookBytecodeArtifact bytecodeArtifact =
          execution.getArtifact().getBytecodeArtifact();
      XL16URuntimeHookInvocationDispatcher dispatcher = execution.getDispatcher();
      // A missing bytecode artifact leaves the descriptor null, and a missing dispatcher leaves
      // the count at 0. Both cases make the action not ready rather than making construction fail.
      this.methodDescriptor = bytecodeArtifact == null
          ? null
          : bytecodeArtifact.getMethodDescriptor();
      this.parameterCount = dispatcher == null ? 0 : dispatcher.getParameterCount();
      // The id is the execution id with a fixed suffix; an execution with id x gives
      // x#primary-backend-action.
      this.actionId = execution.getExecutionId() + "#primary-backend-action";
      // Requires the binding and the execution to be ready, and requires both the descriptor and
      // the dispatcher to exist.
      this.ready = binding.readyForPrimaryRuntimeHookBackendExecution()
          && execution.readyForPrimaryRuntimeHookExecution()
          && methodDescriptor != null
          && dispatcher != null
          && parameterCount == dispatcher.getParameterCount();
    }

    public XL16URuntimeHookPrimaryBackendExecutionBinding getBinding() {
      return binding;
    }

    public XL16URuntimeHookPrimaryExecutionResult.PrimaryRuntimeHookExecution getExecution() {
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

    /**
     * Reads the dispatcher again from the execution, so it is null whenever the execution has
     * none.
     */
    public Class<?> getReturnType() {
      XL16URuntimeHookInvocationDispatcher dispatcher = execution.getDispatcher();
      return dispatcher == null ? null : dispatcher.getReturnType();
    }

    /**
     * Passes the check on to the execution without using this action's ready flag.
     */
    public boolean acceptsArguments(Object... arguments) {
      return execution.acceptsRuntimeHookArguments(arguments);
    }

    /**
     * Forwards the call to the execution, so any Throwable from the hook reaches the caller
     * unchanged.
     */
    public Object invoke(Object... arguments) throws Throwable {
      return execution.invokeRuntimeHook(arguments);
    }

    public boolean readyForPrimaryRuntimeHookBackendAction() {
      return ready;
    }
  }
}
