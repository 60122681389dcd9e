/*
 * Wraps each executed behavior action of an action execution result in a BehaviorEffect and sorts
 * those effects into five kind lists: atom, return, assignment, increment and variable definition.
 * The constructor builds the full effect list first, in the order of the upstream executed
 * actions. It then filters that list against each kind list the upstream result reports, so every
 * kind list keeps the full list's order and holds the same BehaviorEffect instances. All lists are
 * unmodifiable. Readiness combines the upstream result's own readiness with a count of created
 * effects.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Behavior effects derived from the actions of a source-owned behavior action execution
 * result, grouped by the kind of action they stem from.
 */
final class XL16USourceOwnedLegacyBackendBehaviorEffectResult {
  /**
   * Single applied effect derived from one executed behavior action.
   */
  public static final class BehaviorEffect {
    private final XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult.ExecutedBehaviorAction executedAction;
    private final String effectId;
    private final AST effectAst;

    private static BehaviorEffect fromExecutedAction(
        final XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult.ExecutedBehaviorAction executedAction) {
      return new BehaviorEffect(executedAction);
    }

    /**
     * Checks for null before any dereference. The AST is captured once here, while operation and
     * slice are read from the action on every call. The id appends a fixed suffix, so execution id
     * "x1" gives "x1#behavior-effect".
     */
    private BehaviorEffect(
        final XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult.ExecutedBehaviorAction executedAction) {
      this.executedAction =
          XL16UContracts.requireNotNull(executedAction, "executedAction");
      this.effectAst = executedAction.getExecutedAst();
      this.effectId = executedAction.getExecutionId() + "#behavior-effect";
    }

    public XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult.ExecutedBehaviorAction getExecutedAction() {
      return executedAction;
    }

    public String getEffectId() {
      return effectId;
    }

    public AST getEffectAst() {
      return effectAst;
    }

    /**
     * Reads from the AST cached at construction, not from a fresh call on the executed action.
     */
    public int getEffectTokenType() {
      return effectAst.getType();
    }

    public String getEffectText() {
      return effectAst.getText();
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
      return executedAction.getOperation();
    }

    public XL16UBackendMigrationSlice getSlice() {
      return executedAction.getSlice();
    }
  }

  private final XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult actionExecutionResult;
  private final List<BehaviorEffect> effects;
  private final List<BehaviorEffect> atomEffects;
  private final List<BehaviorEffect> returnEffects;
  private final List<BehaviorEffect> assignmentEffects;
  private final List<BehaviorEffect> incrementEffects;
  private final List<BehaviorEffect> variableDefEffects;

  static XL16USourceOwnedLegacyBackendBehaviorEffectResult fromActionExecutionResult(
      final XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult actionExecutionResult) {
    return new XL16USourceOwnedLegacyBackendBehaviorEffectResult(actionExecutionResult);
  }

  private XL16USourceOwnedLegacyBackendBehaviorEffectResult(
      final XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult actionExecutionResult) {
    this.actionExecutionResult =
        XL16UContracts.requireNotNull(actionExecutionResult, "actionExecutionResult");
    // The full list must exist before the five selections below, because each of them filters it.
    this.effects = createEffects(actionExecutionResult.getExecutedActions());
    this.atomEffects =
        selectByExecutedActions(effects, actionExecutionResult.getAtomActions());
    this.returnEffects =
        selectByExecutedActions(effects, actionExecutionResult.getReturnActions());
    this.assignmentEffects =
        selectByExecutedActions(effects, actionExecutionResult.getAssignmentActions());
    this.incrementEffects =
        selectByExecutedActions(effects, actionExecutionResult.getIncrementActions());
    this.variableDefEffects =
        selectByExecutedActions(effects, actionExecutionResult.getVariableDefActions());
  }

  /**
   * Makes one effect per list element, in list order. If the same action appears twice, two
   * distinct effects with identical ids result.
   */
  private static List<BehaviorEffect> createEffects(
      final List<XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult.ExecutedBehaviorAction> executedActions) {
    final ArrayList<BehaviorEffect> effects = new ArrayList<BehaviorEffect>(executedActions.size());
    for (final XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult.ExecutedBehaviorAction executedAction
        : executedActions) {
      effects.add(BehaviorEffect.fromExecutedAction(executedAction));
    }
    return Collections.unmodifiableList(effects);
  }

  /**
   * Puts the kind list into a HashSet for lookups, then walks the full effect list, so the result
   * follows the full list's order and not the kind list's. Membership uses the actions' equals and
   * hashCode. Kind actions with no effect are dropped, and repeats in the kind list add nothing.
   * Example: effects for actions A, B, C with kind list [C, A] gives [effect A, effect C].
   */
  private static List<BehaviorEffect> selectByExecutedActions(
      final List<BehaviorEffect> effects,
      final List<XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult.ExecutedBehaviorAction> executedActions) {
    final Set<XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult.ExecutedBehaviorAction> selectedActions =
        new HashSet<XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult.ExecutedBehaviorAction>(
            executedActions);
    final ArrayList<BehaviorEffect> selected = new ArrayList<BehaviorEffect>();
    for (final BehaviorEffect effect : effects) {
      if (selectedActions.contains(effect.getExecutedAction())) {
        selected.add(effect);
      }
    }
    return Collections.unmodifiableList(selected);
  }

  public XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult getActionExecutionResult() {
    return actionExecutionResult;
  }

  public List<BehaviorEffect> getEffects() {
    return effects;
  }

  public List<BehaviorEffect> getAtomEffects() {
    return atomEffects;
  }

  public List<BehaviorEffect> getReturnEffects() {
    return returnEffects;
  }

  public List<BehaviorEffect> getAssignmentEffects() {
    return assignmentEffects;
  }

  public List<BehaviorEffect> getIncrementEffects() {
    return incrementEffects;
  }

  public List<BehaviorEffect> getVariableDefEffects() {
    return variableDefEffects;
  }

  /**
   * Returns null rather than throwing when no effect exists, and the two methods below do the
   * same.
   */
  public BehaviorEffect getFirstEffect() {
    return effects.isEmpty() ? null : effects.get(0);
  }

  public BehaviorEffect getFirstAssignmentEffect() {
    return assignmentEffects.isEmpty() ? null : assignmentEffects.get(0);
  }

  public BehaviorEffect getFirstAtomEffect() {
    return atomEffects.isEmpty() ? null : atomEffects.get(0);
  }

  public int getEffectCount() {
    return effects.size();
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

  /**
   * Compares sizes only. It holds whenever the executed-action list's size matches the count the
   * upstream result reports, since createEffects makes exactly one effect per element.
   */
  public boolean createdEffectForEveryExecutedAction() {
    return getEffectCount() == actionExecutionResult.getExecutedActionCount();
  }

  /**
   * Both conditions are required: an upstream result that is not ready makes this false even when
   * every count matches.
   */
  public boolean readyForBehaviorEffects() {
    return actionExecutionResult.readyForBehaviorActionExecution()
        && createdEffectForEveryExecutedAction();
  }

  /**
   * True if upstream already asks for fallback or this result is not ready. Example: upstream
   * ready with 4 executed actions but 3 effects gives true.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return actionExecutionResult.requiresCompatibilitySourceFallback()
        || !readyForBehaviorEffects();
  }
}
