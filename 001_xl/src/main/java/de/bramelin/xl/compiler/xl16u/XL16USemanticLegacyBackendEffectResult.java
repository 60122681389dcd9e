/*
 * Wraps one action-execution result and builds an unmodifiable list of effects, one per executed
 * action and in the same order. It also builds three filtered views for source-owned,
 * expression-callable and metadata actions. All lists are built once in the constructor, so they
 * reflect the action lists read at that moment. The count, readiness and fallback queries compare
 * these effect counts with the counts the wrapped result reports, and combine them with its own
 * readiness and fallback flags.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Semantic backend effect summary produced from executed semantic
 * action-execution results. It does not call DefaultXLCompiler.
 */
public final class XL16USemanticLegacyBackendEffectResult {

    /**
     * Kept after construction so the readiness and fallback checks can defer to the upstream
     * result.
     */
    private final XL16USemanticLegacyBackendActionExecutionResult actionExecutionResult;
    /**
     * Master list with one entry per executed action; the three lists below hold these same Effect
     * instances rather than new ones.
     */
    private final List<Effect> effects;
    private final List<Effect> sourceOwnedEffects;
    private final List<Effect> expressionCallableEffects;
    private final List<Effect> metadataEffects;

    static XL16USemanticLegacyBackendEffectResult fromActionExecutionResult(
            XL16USemanticLegacyBackendActionExecutionResult actionExecutionResult) {
        return new XL16USemanticLegacyBackendEffectResult(actionExecutionResult);
    }

    private XL16USemanticLegacyBackendEffectResult(
            XL16USemanticLegacyBackendActionExecutionResult actionExecutionResult) {
        // The null check has to come first, because the lines below dereference the argument.
        this.actionExecutionResult = XL16UContracts.requireNotNull(
                actionExecutionResult,
                "actionExecutionResult"
        );
        // effects must be built before the three selections, because they filter this list instead
        // of creating their own Effect objects.
        this.effects = createEffects(actionExecutionResult.getExecutedActions());
        this.sourceOwnedEffects = selectByExecutedActions(
                effects,
                actionExecutionResult.getSourceOwnedActions()
        );
        this.expressionCallableEffects = selectByExecutedActions(
                effects,
                actionExecutionResult.getExpressionCallableActions()
        );
        this.metadataEffects = selectByExecutedActions(
                effects,
                actionExecutionResult.getMetadataActions()
        );
    }

    private static List<Effect> createEffects(
            List<XL16USemanticLegacyBackendActionExecutionResult.ExecutedAction> executedActions) {
        ArrayList<Effect> effects = new ArrayList<>(executedActions.size());
        for (XL16USemanticLegacyBackendActionExecutionResult.ExecutedAction executedAction : executedActions) {
            effects.add(Effect.fromExecutedAction(executedAction));
        }
        return Collections.unmodifiableList(effects);
    }

    /**
     * Keeps the effects whose executed action appears in the given list, matched by equals and
     * hashCode through a HashSet. The output follows the order of the effects list, not the given
     * list, and an action listed twice still yields its effect once. For example, effects for
     * actions A, B, C with the given list [C, A, A] give [effect of A, effect of C].
     */
    private static List<Effect> selectByExecutedActions(
            List<Effect> effects,
            List<XL16USemanticLegacyBackendActionExecutionResult.ExecutedAction> executedActions) {
        Set<XL16USemanticLegacyBackendActionExecutionResult.ExecutedAction> selectedActions =
                new HashSet<>(executedActions);
        ArrayList<Effect> selected = new ArrayList<>();
        for (Effect effect : effects) {
            if (selectedActions.contains(effect.getExecutedAction())) {
                selected.add(effect);
            }
        }
        return Collections.unmodifiableList(selected);
    }

    public XL16USemanticLegacyBackendActionExecutionResult getActionExecutionResult() {
        return actionExecutionResult;
    }

    public List<Effect> getEffects() {
        return effects;
    }

    public List<Effect> getSourceOwnedEffects() {
        return sourceOwnedEffects;
    }

    public List<Effect> getExpressionCallableEffects() {
        return expressionCallableEffects;
    }

    public List<Effect> getMetadataEffects() {
        return metadataEffects;
    }

    /**
     * Returns null instead of throwing when there are no effects; the three getters below do the
     * same for their lists.
     */
    public Effect getFirstEffect() {
        return effects.isEmpty() ? null : effects.get(0);
    }

    public Effect getFirstSourceOwnedEffect() {
        return sourceOwnedEffects.isEmpty() ? null : sourceOwnedEffects.get(0);
    }

    public Effect getFirstExpressionCallableEffect() {
        return expressionCallableEffects.isEmpty()
                ? null
                : expressionCallableEffects.get(0);
    }

    public Effect getFirstMetadataEffect() {
        return metadataEffects.isEmpty() ? null : metadataEffects.get(0);
    }

    public int getEffectCount() {
        return effects.size();
    }

    /**
     * Counts the effects whose operation is the same reference as the argument, compared with ==.
     * A null operation is rejected by requireNotNull before any counting.
     */
    public int getEffectCount(XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation) {
        XL16USemanticLegacyBackendConsumptionPreparedWork.Operation required =
                XL16UContracts.requireNotNull(operation, "operation");
        int count = 0;
        for (Effect effect : effects) {
            if (effect.getOperation() == required) {
                count++;
            }
        }
        return count;
    }

    public int getSourceOwnedEffectCount() {
        return sourceOwnedEffects.size();
    }

    public int getExpressionCallableEffectCount() {
        return expressionCallableEffects.size();
    }

    public int getMetadataEffectCount() {
        return metadataEffects.size();
    }

    /**
     * Compares the effect count with the executed-action count the upstream result reports now.
     * Because effects were built one per entry of getExecutedActions, a mismatch means that count
     * differs from the size of the list read at construction.
     */
    public boolean createdEffectForEveryExecutedAction() {
        return getEffectCount() == actionExecutionResult.getExecutedActionCount();
    }

    public boolean createdEffectForEveryExecutedAction(
            XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation) {
        return getEffectCount(operation) == actionExecutionResult.getExecutedActionCount(operation);
    }

    /**
     * Both parts must hold: the upstream result must be ready for action execution, and every
     * executed action must have produced an effect.
     */
    public boolean readyForSemanticLegacyBackendEffects() {
        return actionExecutionResult.readyForSemanticLegacyBackendActionExecution()
                && createdEffectForEveryExecutedAction();
    }

    public boolean readyForSemanticLegacyBackendEffects(
            XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation) {
        return actionExecutionResult.readyForSemanticLegacyBackendActionExecution(operation)
                && createdEffectForEveryExecutedAction(operation);
    }

    /**
     * Fallback is needed when the upstream result already asks for it or when this stage is not
     * ready, so a not-ready effect stage always forces fallback.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return actionExecutionResult.requiresCompatibilitySourceFallback()
                || !readyForSemanticLegacyBackendEffects();
    }

    /**
     * Thin view over one executed action: the AST, token type, text, operation and category flags
     * are read from that action on each call, and only the ID is computed here.
     */
    public static final class Effect {

        private final XL16USemanticLegacyBackendActionExecutionResult.ExecutedAction executedAction;
        private final String effectId;

        private static Effect fromExecutedAction(
                XL16USemanticLegacyBackendActionExecutionResult.ExecutedAction executedAction) {
            return new Effect(executedAction);
        }

        private Effect(
                XL16USemanticLegacyBackendActionExecutionResult.ExecutedAction executedAction) {
            this.executedAction = XL16UContracts.requireNotNull(
                    executedAction,
                    "executedAction"
            );
            // The ID is the execution ID plus a fixed suffix, so execution ID "x1" gives
            // "x1#semantic-legacy-backend-effect". By Java string concatenation, a null execution
            // ID would appear as the text "null".
            this.effectId = executedAction.getExecutionId() + "#semantic-legacy-backend-effect";
        }

        public XL16USemanticLegacyBackendActionExecutionResult.ExecutedAction getExecutedAction() {
            return executedAction;
        }

        public String getEffectId() {
            return effectId;
        }

        public AST getEffectAst() {
            return executedAction.getExecutedAst();
        }

        public int getEffectTokenType() {
            return executedAction.getExecutedTokenType();
        }

        public String getEffectText() {
            return executedAction.getExecutedText();
        }

        public XL16USemanticLegacyBackendConsumptionPreparedWork.Operation getOperation() {
            return executedAction.getOperation();
        }

        public boolean isSourceOwnedEffect() {
            return executedAction.isSourceOwnedExecution();
        }

        public boolean isExpressionCallableEffect() {
            return executedAction.isExpressionCallableExecution();
        }

        public boolean isMetadataEffect() {
            return executedAction.isMetadataExecution();
        }
    }
}
