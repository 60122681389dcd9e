/*
 * Wraps prepared action work into an ordered list of executable actions and several read-only
 * views over it, all built once in the constructor. Each prepared action becomes one
 * ExecutableAction whose id extends the prepared action id with its position. From that list the
 * constructor derives a per-kind index holding a list for every ActionKind, a list of actions
 * ready for AST-owned execution and a list of actions needing compatibility source fallback, each
 * kept in plan order. Fallback route details come straight from the prepared work, not from the
 * actions. XL16UAstOwnedBackendExecutableActionReadiness classifies a plan from these counts.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class XL16UAstOwnedBackendExecutableActionPlan {
    private final XL16UAstOwnedBackendPreparedActionWork preparedActionWork;
    private final List<ExecutableAction> executableActions;
    private final Map<XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind, List<ExecutableAction>> executableActionsByKind;
    private final List<ExecutableAction> astOwnedExecutableActions;
    private final List<ExecutableAction> compatibilityFallbackActions;

    private XL16UAstOwnedBackendExecutableActionPlan(
        XL16UAstOwnedBackendPreparedActionWork preparedActionWork
    ) {
        this.preparedActionWork = XL16UContracts.requireNotNull(preparedActionWork, "preparedActionWork");
        // The index and both filtered lists are computed from this stored unmodifiable list, so it
        // must be assigned first, and all views therefore share the same ExecutableAction
        // instances.
        this.executableActions = Collections.unmodifiableList(createExecutableActions(preparedActionWork));
        this.executableActionsByKind = indexByKind(executableActions);
        this.astOwnedExecutableActions = Collections.unmodifiableList(filterAstOwnedExecutableActions(executableActions));
        this.compatibilityFallbackActions =
            Collections.unmodifiableList(filterCompatibilityFallbackActions(executableActions));
    }

    public static XL16UAstOwnedBackendExecutableActionPlan fromPreparedWork(
        XL16UAstOwnedBackendPreparedActionWork preparedActionWork
    ) {
        return new XL16UAstOwnedBackendExecutableActionPlan(preparedActionWork);
    }

    public XL16UAstOwnedBackendPreparedActionWork getPreparedActionWork() {
        return preparedActionWork;
    }

    public boolean hasExecutableActions() {
        return !executableActions.isEmpty();
    }

    public List<ExecutableAction> getExecutableActions() {
        return executableActions;
    }

    public int getExecutableActionCount() {
        return executableActions.size();
    }

    public ExecutableAction getFirstExecutableAction() {
        return executableActions.isEmpty() ? null : executableActions.get(0);
    }

    public List<ExecutableAction> getExecutableActions(
        XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind
    ) {
        // The kind is checked before the lookup. For any non-null kind the index holds a list,
        // possibly empty, so this returns an empty list rather than null when no action has that
        // kind.
        XL16UContracts.requireNotNull(actionKind, "actionKind");
        return executableActionsByKind.get(actionKind);
    }

    /**
     * Goes through getExecutableActions(kind), so a null kind meets the same contract check
     * instead of reaching the map directly.
     */
    public int getExecutableActionCount(
        XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind
    ) {
        return getExecutableActions(actionKind).size();
    }

    public ExecutableAction getFirstExecutableAction(
        XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind
    ) {
        List<ExecutableAction> selected = getExecutableActions(actionKind);
        return selected.isEmpty() ? null : selected.get(0);
    }

    public List<ExecutableAction> getAstOwnedExecutableActions() {
        return astOwnedExecutableActions;
    }

    public int getAstOwnedExecutableActionCount() {
        return astOwnedExecutableActions.size();
    }

    public ExecutableAction getFirstAstOwnedExecutableAction() {
        return astOwnedExecutableActions.isEmpty() ? null : astOwnedExecutableActions.get(0);
    }

    public List<ExecutableAction> getCompatibilityFallbackActions() {
        return compatibilityFallbackActions;
    }

    public int getCompatibilityFallbackActionCount() {
        return compatibilityFallbackActions.size();
    }

    public ExecutableAction getFirstCompatibilityFallbackAction() {
        return compatibilityFallbackActions.isEmpty() ? null : compatibilityFallbackActions.get(0);
    }

    public String getFirstCompatibilityFallbackRouteKindId() {
        return preparedActionWork.getFirstCompatibilityFallbackRouteKindId();
    }

    public String getFirstCompatibilityFallbackRouteReason() {
        return preparedActionWork.getFirstCompatibilityFallbackRouteReason();
    }

    /**
     * The list is presized to the prepared action count and numbered from 0 in iteration order, so
     * prepared id P at position 1 yields P#executable-action#1.
     */
    private static List<ExecutableAction> createExecutableActions(
        XL16UAstOwnedBackendPreparedActionWork preparedActionWork
    ) {
        ArrayList<ExecutableAction> actions = new ArrayList<>(preparedActionWork.getPreparedActionCount());
        int index = 0;
        for (XL16UAstOwnedBackendPreparedActionWork.PreparedAction action
            : preparedActionWork.getPreparedActions()) {
            actions.add(ExecutableAction.fromPreparedAction(action, index++));
        }
        return actions;
    }

    /**
     * Builds the index in three passes: it seeds every ActionKind with an empty list, appends each
     * action to its kind's list in plan order, then swaps each list for an unmodifiable view and
     * wraps the whole map. Seeding every kind first is what lets the per-kind getters return an
     * empty list instead of null.
     */
    private static Map<XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind, List<ExecutableAction>>
    indexByKind(
        List<ExecutableAction> executableActions
    ) {
        EnumMap<XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind, List<ExecutableAction>> indexed =
            new EnumMap<>(XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind.class);
        for (XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind kind
            : XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind.values()) {
            indexed.put(kind, new ArrayList<ExecutableAction>());
        }
        for (ExecutableAction action : executableActions) {
            indexed.get(action.getActionKind()).add(action);
        }
        for (XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind kind
            : XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind.values()) {
            indexed.put(kind, Collections.unmodifiableList(indexed.get(kind)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Keeps, in plan order, the actions whose prepared action reports readiness for AST-owned
     * execution; the readiness class compares this count with the total to detect blocked actions.
     */
    private static List<ExecutableAction> filterAstOwnedExecutableActions(
        List<ExecutableAction> executableActions
    ) {
        ArrayList<ExecutableAction> filtered = new ArrayList<>();
        for (ExecutableAction action : executableActions) {
            if (action.readyForAstOwnedExecution()) {
                filtered.add(action);
            }
        }
        return filtered;
    }

    /**
     * Keeps, in plan order, the actions whose prepared action asks for compatibility source
     * fallback; the readiness class treats any entry here as requiring fallback for the whole
     * plan.
     */
    private static List<ExecutableAction> filterCompatibilityFallbackActions(
        List<ExecutableAction> executableActions
    ) {
        ArrayList<ExecutableAction> filtered = new ArrayList<>();
        for (ExecutableAction action : executableActions) {
            if (action.requiresCompatibilitySourceFallback()) {
                filtered.add(action);
            }
        }
        return filtered;
    }

    @Override
    public boolean equals(
        Object object
    ) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UAstOwnedBackendExecutableActionPlan other)) {
            return false;
        }
        // Only the prepared work and the action list are compared, since the per-kind index and
        // filtered lists are derived from that list; hashCode uses the same two fields.
        return Objects.equals(preparedActionWork, other.preparedActionWork)
            && executableActions.equals(other.executableActions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(preparedActionWork, executableActions);
    }

    /**
     * One prepared action at a fixed position in the plan. Its kind, readiness, fallback flag,
     * blocker reason and fallback route details are all read from the prepared action on each
     * call.
     */
    public static final class ExecutableAction {
        private final XL16UAstOwnedBackendPreparedActionWork.PreparedAction preparedAction;
        private final String executableActionId;

        private ExecutableAction(
            XL16UAstOwnedBackendPreparedActionWork.PreparedAction preparedAction,
            int index
        ) {
            this.preparedAction = XL16UContracts.requireNotNull(preparedAction, "preparedAction");
            this.executableActionId = preparedAction.getPreparedActionId() + "#executable-action#" + index;
        }

        private static ExecutableAction fromPreparedAction(
            XL16UAstOwnedBackendPreparedActionWork.PreparedAction preparedAction,
            int index
        ) {
            return new ExecutableAction(preparedAction, index);
        }

        public XL16UAstOwnedBackendPreparedActionWork.PreparedAction getPreparedAction() {
            return preparedAction;
        }

        public String getExecutableActionId() {
            return executableActionId;
        }

        public XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind getActionKind() {
            return preparedAction.getActionKind();
        }

        public boolean readyForAstOwnedExecution() {
            return preparedAction.readyForAstOwnedExecution();
        }

        public boolean requiresCompatibilitySourceFallback() {
            return preparedAction.requiresCompatibilitySourceFallback();
        }

        public String getBlockerReason() {
            return preparedAction.getBlockerReason();
        }

        public String getFirstCompatibilityFallbackRouteKindId() {
            return preparedAction.getFirstCompatibilityFallbackRouteKindId();
        }

        public String getFirstCompatibilityFallbackRouteReason() {
            return preparedAction.getFirstCompatibilityFallbackRouteReason();
        }

        @Override
        public boolean equals(
            Object object
        ) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof ExecutableAction other)) {
                return false;
            }
            // Two actions are equal only with an equal prepared action and the same id, so the
            // same prepared action at two positions gives unequal actions.
            return Objects.equals(preparedAction, other.preparedAction)
                && Objects.equals(executableActionId, other.executableActionId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(preparedAction, executableActionId);
        }
    }
}
