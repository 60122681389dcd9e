/*
 * Turns each executed mutation command of a command execution result into a materialized backend
 * effect and groups those effects into atom, return, assignment, increment and variable-definition
 * lists. The constructor materializes the full list first. It then filters that list once per
 * group against the command result's matching command list, so each group is an ordered subset of
 * the full list. Materialization is not gated on upstream readiness; readiness only enters the
 * final checks. All lists are unmodifiable and set at construction.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult {

  /**
   * Sole entry point; every list is built eagerly in the constructor.
   */
  static XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult fromCommandExecutionResult(
        final
            XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult
                commandExecutionResult) {
    return new XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult(
        commandExecutionResult);
  }
  private final
      XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult commandExecutionResult;
  /**
   * Holds one effect per executed command, in command order; the five group lists below are
   * filtered from it.
   */
  private final List<MaterializedBackendEffect> backendEffects;
  private final List<MaterializedBackendEffect> atomEffects;
  private final List<MaterializedBackendEffect> returnEffects;
  private final List<MaterializedBackendEffect> assignmentEffects;
  private final List<MaterializedBackendEffect> incrementEffects;
  private final List<MaterializedBackendEffect> variableDefEffects;

  private XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult(
        final
            XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult
                commandExecutionResult) {
    this.commandExecutionResult =
        XL16UContracts.requireNotNull(commandExecutionResult, "commandExecutionResult");
    // Must precede the group selections, which look up effects in this list by their executed
    // command.
    backendEffects = materializeBackendEffects(commandExecutionResult.getExecutedCommands());
    atomEffects = selectByExecutedCommands(backendEffects, commandExecutionResult.getAtomCommands());
    returnEffects =
        selectByExecutedCommands(backendEffects, commandExecutionResult.getReturnCommands());
    assignmentEffects =
        selectByExecutedCommands(backendEffects, commandExecutionResult.getAssignmentCommands());
    incrementEffects =
        selectByExecutedCommands(backendEffects, commandExecutionResult.getIncrementCommands());
    variableDefEffects =
        selectByExecutedCommands(backendEffects, commandExecutionResult.getVariableDefCommands());
  }
  /**
   * Presizes the list to the command count because exactly one effect is made per command, with no
   * readiness check.
   */
  private static List<MaterializedBackendEffect> materializeBackendEffects(
      final
          List<
              XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult
                  .ExecutedMutationCommand>
              executedCommands) {
    final List<MaterializedBackendEffect> effects = new ArrayList<>(executedCommands.size());
    for (XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult
            .ExecutedMutationCommand command : executedCommands) {
      effects.add(MaterializedBackendEffect.fromExecutedCommand(command));
    }
    return Collections.unmodifiableList(effects);
  }
  /**
   * Keeps the effects whose executed command is equal, by equals and hashCode, to a command in the
   * given list, preserving the order of the effect list. Example: effects for commands A, B, C
   * filtered by the list C, A give the effects for A then C, and a command listed twice is kept
   * once.
   */
  private static List<MaterializedBackendEffect> selectByExecutedCommands(
        final List<MaterializedBackendEffect> effects,
        final
            List<
                XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult
                    .ExecutedMutationCommand>
                executedCommands) {
    // Copying into a hash set makes each membership test constant time instead of a scan of the
    // command list.
    final
        Set<
            XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult
                .ExecutedMutationCommand>
        selectedCommands = new HashSet<
            XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult
                .ExecutedMutationCommand>(executedCommands);
    final List<MaterializedBackendEffect> selected = new ArrayList<>();
    for (MaterializedBackendEffect effect : effects) {
      if (selectedCommands.contains(effect.getExecutedCommand())) {
        selected.add(effect);
      }
    }
    return Collections.unmodifiableList(selected);
  }

  public
      XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult getCommandExecutionResult() {
    return commandExecutionResult;
  }

  public List<MaterializedBackendEffect> getBackendEffects() {
    return backendEffects;
  }

  public List<MaterializedBackendEffect> getAtomEffects() {
    return atomEffects;
  }

  public List<MaterializedBackendEffect> getReturnEffects() {
    return returnEffects;
  }

  public List<MaterializedBackendEffect> getAssignmentEffects() {
    return assignmentEffects;
  }

  public List<MaterializedBackendEffect> getIncrementEffects() {
    return incrementEffects;
  }

  public List<MaterializedBackendEffect> getVariableDefEffects() {
    return variableDefEffects;
  }

  /**
   * Returns null on an empty effect list, for example when no command was executed.
   */
  public MaterializedBackendEffect getFirstBackendEffect() {
    return backendEffects.isEmpty() ? null : backendEffects.get(0);
  }

  public MaterializedBackendEffect getFirstAssignmentEffect() {
    return assignmentEffects.isEmpty() ? null : assignmentEffects.get(0);
  }

  public MaterializedBackendEffect getFirstAtomEffect() {
    return atomEffects.isEmpty() ? null : atomEffects.get(0);
  }

  public int getBackendEffectCount() {
    return backendEffects.size();
  }

  public int getAtomEffectCount() {
    return atomEffects.size();
  }

  public int getReturnEffectCount() {
    return returnEffects.size();
  }

  public int getAssignmentEffectCount() {
    return assignmentEffects.size();
  }

  public int getIncrementEffectCount() {
    return incrementEffects.size();
  }

  public int getVariableDefEffectCount() {
    return variableDefEffects.size();
  }

  public boolean hasBackendEffects() {
    return getBackendEffectCount() > 0;
  }

  public boolean hasAtomEffects() {
    return getAtomEffectCount() > 0;
  }

  public boolean hasReturnEffects() {
    return getReturnEffectCount() > 0;
  }

  public boolean hasAssignmentEffects() {
    return getAssignmentEffectCount() > 0;
  }

  public boolean hasIncrementEffects() {
    return getIncrementEffectCount() > 0;
  }

  public boolean hasVariableDefEffects() {
    return getVariableDefEffectCount() > 0;
  }

  /**
   * Compares the materialized count with the count reported by the command result, which is a
   * separate call and not the size of the list materialized above. With four executed commands and
   * four effects this is true.
   */
  public boolean materializedEveryExecutedCommand() {
    return getBackendEffectCount() == commandExecutionResult.getExecutedCommandCount();
  }

  /**
   * Requires both upstream readiness and the count match; because materialization is not gated,
   * effects can exist even when this returns false.
   */
  public boolean readyForMaterializedBackendEffects() {
    return commandExecutionResult.readyForBehaviorEffectCommandExecution()
        && materializedEveryExecutedCommand();
  }

  /**
   * True if the command result already asks for fallback or this stage is not ready; the second
   * operand covers a non-ready upstream as well.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return commandExecutionResult.requiresCompatibilitySourceFallback()
        || !readyForMaterializedBackendEffects();
  }

  /**
   * Wraps one executed command; most getters read straight through to it, adding only an id and a
   * side-effect flag.
   */
  public static final class MaterializedBackendEffect {
    private final
        XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult.ExecutedMutationCommand
            executedCommand;
    private final String backendEffectId;

    private static MaterializedBackendEffect fromExecutedCommand(
          final
              XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult
                  .ExecutedMutationCommand
              executedCommand) {
      return new MaterializedBackendEffect(executedCommand);
    }

    private MaterializedBackendEffect(
          final
              XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult
                  .ExecutedMutationCommand
              executedCommand) {
      this.executedCommand =
          XL16UContracts.requireNotNull(executedCommand, "executedCommand");
      // Built once from the command id, so a command with id abc gives abc#backend-effect.
      backendEffectId = executedCommand.getExecutedCommandId() + "#backend-effect";
    }

    public
        XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult.ExecutedMutationCommand
            getExecutedCommand() {
      return executedCommand;
    }

    public String getBackendEffectId() {
      return backendEffectId;
    }

    public String getTargetBackendNodeKind() {
      return executedCommand.getTargetBackendNodeKind();
    }

    public AST getBackendEffectAst() {
      return executedCommand.getCommandAst();
    }

    public int getBackendEffectTokenType() {
      return executedCommand.getCommandTokenType();
    }

    public String getBackendEffectText() {
      return executedCommand.getCommandText();
    }

    public AST getBackendEffectFirstChild() {
      return executedCommand.getCommandFirstChild();
    }

    public int getBackendEffectChildCount() {
      return executedCommand.getCommandChildCount();
    }

    public
        XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult.BehaviorEffectMutationPlan
            .MutationKind getMutationKind() {
      return executedCommand.getMutationKind();
    }

    public
        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
      return executedCommand.getOperation();
    }

    public XL16UBackendMigrationSlice getSlice() {
      return executedCommand.getSlice();
    }

    /**
     * Always true for every effect, independent of the wrapped command.
     */
    public boolean isMaterializedSideEffectFree() {
      return true;
    }
  }
}
