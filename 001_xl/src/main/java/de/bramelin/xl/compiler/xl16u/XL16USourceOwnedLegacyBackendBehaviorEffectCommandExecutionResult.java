package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult.BehaviorEffectMutationPlan;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult.BehaviorEffectMutationPlan.MutationKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Executed-command result for source-owned XL backend behavior effect mutations.
 *
 * This result records one XL16U-owned command step for each plan of the mutation-plan
 * envelope. It does not mutate bytecode, scope tables, closure metadata, jump labels,
 * frames, buffers, or GPU resources.
 */
final class XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult {

  /**
   * Execution mode retained for diagnostics.
   */
  enum ExecutionMode {

    /**
     * Execution record came from the XL16U-owned backend behavior effect command executor.
     */
    XL16U_OWNED_BACKEND_EFFECT_COMMAND
  }

  /**
   * The per-kind lists below are subsets of executedCommands and share its record instances.
   */
  private final XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult mutationPlanResult;
  private final List<ExecutedMutationCommand> executedCommands;
  private final List<ExecutedMutationCommand> atomCommands;
  private final List<ExecutedMutationCommand> returnCommands;
  private final List<ExecutedMutationCommand> assignmentCommands;
  private final List<ExecutedMutationCommand> incrementCommands;
  private final List<ExecutedMutationCommand> variableDefCommands;

  /**
   * Creates an execution result from the mutation-plan result.
   *
   * @param mutationPlanResult mutation-plan envelope supplied by the previous slice.
   * @return immutable side-effect-free execution result.
   */
  static XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult fromMutationPlanResult(
      final XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult mutationPlanResult) {
    // Each call builds a new result and runs the selection again; nothing is cached.
    return new XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult(mutationPlanResult);
  }

  /**
   * Creates an execution result from the mutation-plan result.
   *
   * @param mutationPlanResult mutation-plan envelope supplied by the previous slice.
   */
  private XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult(
      final XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult mutationPlanResult) {
    // Checked first because every following step reads the plan result.
    this.mutationPlanResult =
        XL16UContracts.requireNotNull(
            mutationPlanResult, "mutationPlanResult");

    // Builds the full list before the per-kind lists, because those are filtered from it. The
    // subsets therefore hold the same record instances as executedCommands and follow its order.
    this.executedCommands = executeCommands(mutationPlanResult.getMutationPlans());
    this.atomCommands =
        selectByMutationPlans(executedCommands, mutationPlanResult.getAtomPlans());
    this.returnCommands =
        selectByMutationPlans(executedCommands, mutationPlanResult.getReturnPlans());
    this.assignmentCommands =
        selectByMutationPlans(executedCommands, mutationPlanResult.getAssignmentPlans());
    this.incrementCommands =
        selectByMutationPlans(executedCommands, mutationPlanResult.getIncrementPlans());
    this.variableDefCommands =
        selectByMutationPlans(executedCommands, mutationPlanResult.getVariableDefPlans());
  }

  /**
   * Converts mutation plans into executed command records.
   *
   * @param mutationPlans source mutation plans.
   * @return immutable executed command records.
   */
  private static List<ExecutedMutationCommand> executeCommands(
      final List<BehaviorEffectMutationPlan> mutationPlans) {
    // One record per plan, in plan order. An empty plan list gives an empty list, not null.
    final ArrayList<ExecutedMutationCommand> commands =
        new ArrayList<ExecutedMutationCommand>(mutationPlans.size());

    for (final BehaviorEffectMutationPlan mutationPlan : mutationPlans) {
      commands.add(ExecutedMutationCommand.fromMutationPlan(mutationPlan));
    }

    // The backing list never leaves this method, so the unmodifiable view cannot change
    // afterwards.
    return Collections.unmodifiableList(commands);
  }

  /**
   * Selects command records whose mutation plan belongs to a selected list.
   *
   * @param commands full command records.
   * @param selectedPlans selected mutation plans.
   * @return immutable command subset preserving upstream order.
   */
  private static List<ExecutedMutationCommand> selectByMutationPlans(
      final List<ExecutedMutationCommand> commands,
      final List<BehaviorEffectMutationPlan> selectedPlans) {
    // Membership uses the plans' equals and hashCode, which is reference identity only if the plan
    // class does not override them. Duplicate entries in selectedPlans collapse to one, and a
    // selected plan that has no command is ignored without notice.
    final Set<BehaviorEffectMutationPlan> selectedByIdentity =
        new HashSet<BehaviorEffectMutationPlan>(selectedPlans);
    final ArrayList<ExecutedMutationCommand> selected = new ArrayList<ExecutedMutationCommand>();

    // Walks the commands rather than selectedPlans, so the subset keeps upstream mutation-plan
    // order whatever order the per-kind plan list has. A plan that occurs twice upstream yields
    // two commands, and both are selected. The set keeps this pass linear in the number of
    // commands.
    for (final ExecutedMutationCommand command : commands) {
      if (selectedByIdentity.contains(command.getMutationPlan())) {
        selected.add(command);
      }
    }

    return Collections.unmodifiableList(selected);
  }

  /**
   * Returns the mutation-plan result used as execution input.
   *
   * @return mutation-plan result.
   */
  public XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult getMutationPlanResult() {
    return mutationPlanResult;
  }

  /**
   * Returns all executed command records in upstream mutation-plan order.
   *
   * @return immutable executed command list.
   */
  public List<ExecutedMutationCommand> getExecutedCommands() {
    return executedCommands;
  }

  /**
   * Returns executed atom commands.
   *
   * @return immutable atom command list.
   */
  public List<ExecutedMutationCommand> getAtomCommands() {
    return atomCommands;
  }

  /**
   * Returns executed return commands.
   *
   * @return immutable return command list.
   */
  public List<ExecutedMutationCommand> getReturnCommands() {
    return returnCommands;
  }

  /**
   * Returns executed assignment commands.
   *
   * @return immutable assignment command list.
   */
  public List<ExecutedMutationCommand> getAssignmentCommands() {
    return assignmentCommands;
  }

  /**
   * Returns executed increment commands.
   *
   * @return immutable increment command list.
   */
  public List<ExecutedMutationCommand> getIncrementCommands() {
    return incrementCommands;
  }

  /**
   * Returns executed variable-definition commands.
   *
   * @return immutable variable-definition command list.
   */
  public List<ExecutedMutationCommand> getVariableDefCommands() {
    return variableDefCommands;
  }

  /**
   * Returns the first executed command, or null when none was produced.
   *
   * @return first executed command or null.
   */
  public ExecutedMutationCommand getFirstExecutedCommand() {
    // Returns null rather than throwing when the list is empty, so callers must check.
    return executedCommands.isEmpty() ? null : executedCommands.get(0);
  }

  /**
   * Returns the first executed assignment command, or null when none was produced.
   *
   * @return first assignment command or null.
   */
  public ExecutedMutationCommand getFirstAssignmentCommand() {
    return assignmentCommands.isEmpty() ? null : assignmentCommands.get(0);
  }

  /**
   * Returns the first executed atom command, or null when none was produced.
   *
   * @return first atom command or null.
   */
  public ExecutedMutationCommand getFirstAtomCommand() {
    return atomCommands.isEmpty() ? null : atomCommands.get(0);
  }

  /**
   * Returns the number of executed commands.
   *
   * @return executed command count.
   */
  public int getExecutedCommandCount() {
    return executedCommands.size();
  }

  /**
   * Returns the number of executed atom commands.
   *
   * @return executed atom command count.
   */
  public int getAtomCommandCount() {
    return atomCommands.size();
  }

  /**
   * Returns the number of executed return commands.
   *
   * @return executed return command count.
   */
  public int getReturnCommandCount() {
    return returnCommands.size();
  }

  /**
   * Returns the number of executed assignment commands.
   *
   * @return executed assignment command count.
   */
  public int getAssignmentCommandCount() {
    return assignmentCommands.size();
  }

  /**
   * Returns the number of executed increment commands.
   *
   * @return executed increment command count.
   */
  public int getIncrementCommandCount() {
    return incrementCommands.size();
  }

  /**
   * Returns the number of executed variable-definition commands.
   *
   * @return executed variable-definition command count.
   */
  public int getVariableDefCommandCount() {
    return variableDefCommands.size();
  }

  /**
   * Indicates whether this result contains executed command records.
   *
   * @return true when executed commands are present.
   */
  public boolean hasExecutedCommands() {
    return getExecutedCommandCount() > 0;
  }

  /**
   * Indicates whether executed atom commands are present.
   *
   * @return true when atom commands are present.
   */
  public boolean hasAtomCommands() {
    return getAtomCommandCount() > 0;
  }

  /**
   * Indicates whether executed return commands are present.
   *
   * @return true when return commands are present.
   */
  public boolean hasReturnCommands() {
    return getReturnCommandCount() > 0;
  }

  /**
   * Indicates whether executed assignment commands are present.
   *
   * @return true when assignment commands are present.
   */
  public boolean hasAssignmentCommands() {
    return getAssignmentCommandCount() > 0;
  }

  /**
   * Indicates whether executed increment commands are present.
   *
   * @return true when increment commands are present.
   */
  public boolean hasIncrementCommands() {
    return getIncrementCommandCount() > 0;
  }

  /**
   * Indicates whether executed variable-definition commands are present.
   *
   * @return true when variable-definition commands are present.
   */
  public boolean hasVariableDefCommands() {
    return getVariableDefCommandCount() > 0;
  }

  /**
   * Indicates whether execution produced one command for each mutation plan.
   *
   * @return true when command executor executed every mutation plan.
   */
  public boolean executedEveryMutationPlan() {
    // Compares counts only. executeCommands adds exactly one record per entry of
    // getMutationPlans(), so this reports whether the upstream count agrees with that list's size.
    // It does not compare the plans themselves.
    return getExecutedCommandCount() == mutationPlanResult.getMutationPlanCount();
  }

  /**
   * Indicates whether the mutation-plan result is ready and every plan was executed.
   *
   * @return true when command execution covers every upstream mutation plan.
   */
  public boolean readyForBehaviorEffectCommandExecution() {
    // Both conditions must hold, so upstream readiness alone is not enough if any plan lacks a
    // record.
    return mutationPlanResult.readyForBehaviorEffectMutation() && executedEveryMutationPlan();
  }

  /**
   * Compatibility fallback marker.
   *
   * @return true when the upstream result requires fallback or execution is not ready.
   */
  public boolean requiresCompatibilitySourceFallback() {
    // Any result that is not ready forces fallback. Fallback is therefore true whenever upstream
    // is not ready for mutation, even if the upstream fallback flag is false.
    return mutationPlanResult.requiresCompatibilitySourceFallback()
        || !readyForBehaviorEffectCommandExecution();
  }

  /**
   * Side-effect-free executed record for one source-owned behavior effect mutation plan.
   *
   * This has no target scopes, control labels, closure caches, frames, or bytecode
   * emitters. It is only the XL16U execution envelope.
   */
  public static final class ExecutedMutationCommand {

    private final BehaviorEffectMutationPlan mutationPlan;
    private final String executedCommandId;
    private final ExecutionMode executionMode;

    /**
     * Creates an executed command record for one XL16U-owned mutation plan.
     *
     * @param mutationPlan specific mutation plan to execute.
     * @return immutable executed mutation command record.
     */
    private static ExecutedMutationCommand fromMutationPlan(
        final BehaviorEffectMutationPlan mutationPlan) {
      return new ExecutedMutationCommand(mutationPlan);
    }

    /**
     * Creates an executed command record for one mutation plan.
     *
     * @param mutationPlan specific mutation plan to execute.
     */
    private ExecutedMutationCommand(final BehaviorEffectMutationPlan mutationPlan) {
      this.mutationPlan =
          XL16UContracts.requireNotNull(
              mutationPlan, "mutationPlan");
      // Every record gets this single mode, since the enum has no other constant.
      this.executionMode = ExecutionMode.XL16U_OWNED_BACKEND_EFFECT_COMMAND;
      // Derived from the plan id, so a plan id of plan-3 gives plan-3#command-executed. These ids
      // are only as distinct as the plan ids.
      this.executedCommandId = mutationPlan.getMutationPlanId() + "#command-executed";
    }

    /**
     * Returns the source mutation plan.
     *
     * @return mutation plan consumed by this execution record.
     */
    public BehaviorEffectMutationPlan getMutationPlan() {
      return mutationPlan;
    }

    /**
     * Returns stable diagnostic metadata identifier for the executed command.
     *
     * @return executed command id.
     */
    public String getExecutedCommandId() {
      return executedCommandId;
    }

    /**
     * Returns the current execution mode.
     *
     * @return execution mode retained for diagnostics.
     */
    public ExecutionMode getExecutionMode() {
      return executionMode;
    }

    /**
     * Returns the target generated backend node kind copied from upstream metadata.
     *
     * @return target backend node kind.
     */
    public String getTargetBackendNodeKind() {
      // This and the accessors below read the plan on each call rather than copying its values at
      // construction.
      return mutationPlan.getTargetBackendNodeKind();
    }

    /**
     * Returns the command AST from the source mutation plan.
     *
     * @return semantic metadata AST command envelope.
     */
    public AST getCommandAst() {
      return mutationPlan.getMutationAst();
    }

    /**
     * Returns the semantic AST token type.
     *
     * @return semantic AST token type.
     */
    public int getCommandTokenType() {
      return mutationPlan.getMutationTokenType();
    }

    /**
     * Returns the semantic AST text.
     *
     * @return semantic AST text.
     */
    public String getCommandText() {
      return mutationPlan.getMutationText();
    }
    /**
     * Returns the command first-child AST from the source mutation plan.
     *
     * @return command first child or null.
     */
    public AST getCommandFirstChild() {
      return mutationPlan.getMutationFirstChild();
    }

    /**
     * Returns the number of direct children under the command envelope.
     *
     * @return command child count.
     */
    public int getCommandChildCount() {
      return mutationPlan.getMutationChildCount();
    }

    /**
     * Returns the upstream mutation kind.
     *
     * @return mutation kind.
     */
    public MutationKind getMutationKind() {
      return mutationPlan.getMutationKind();
    }

    /**
     * Returns the source-owned behavior operation.
     *
     * @return source-owned behavior operation.
     */
    public Operation getOperation() {
      return mutationPlan.getOperation();
    }

    /**
     * Returns the mapped migration slice.
     *
     * @return backend migration slice.
     */
    public XL16UBackendMigrationSlice getSlice() {
      return mutationPlan.getSlice();
    }

    /**
     * Indicates whether the record preserves side-effect-free behavior.
     *
     * @return true.
     */
    public boolean isSideEffectFreeExecutionRecord() {
      // Constant, since no code path here gives a record any side effect.
      return true;
    }
  }
}
