package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Observation-only action request catalogue derived from a backend command readiness
 * report.
 *
 * <p>Requests are built from the command plan of the readiness report and constructing
 * or querying them has no side effects.</p>
 */
final class XL16UAstOwnedBackendCommandActionRequestPlan {

    /**
     * Semantic operation requested by an action request.
     */
    enum ActionKind {
        UPDATE_DECLARATION_STATE,
        EMIT_STATEMENT_BYTECODE,
        EMIT_EXPRESSION_BYTECODE,
        EXECUTE_RUNTIME_HOOK,
        EXECUTE_SOURCE_EXPRESSION_BODY,
        REGISTER_CALLABLE,
        APPLY_METADATA,
        COMPATIBILITY_FALLBACK,
        UNSUPPORTED
    }

    /**
     * Creates an observation-only AST-owned backend action request catalogue.
     */
    public static XL16UAstOwnedBackendCommandActionRequestPlan fromReadiness(
            XL16UAstOwnedBackendCommandReadiness readiness) {
        return new XL16UAstOwnedBackendCommandActionRequestPlan(readiness);
    }

    private final XL16UAstOwnedBackendCommandReadiness readiness;
    private final List<ActionRequest> actionRequests;
    private final Map<ActionKind, List<ActionRequest>> actionRequestsByKind;
    private final Map<XL16UAstOwnedBackendConsumer.Family, List<ActionRequest>> actionRequestsByFamily;
    private final Map<XL16UAstOwnedBackendConsumer.Capability, List<ActionRequest>> actionRequestsByCapability;
    private final Map<XL16UAstOwnedBackendWorkPlanResult.WorkKind, List<ActionRequest>> actionRequestsByWorkKind;
    private final List<ActionRequest> astOwnedActionRequests;
    private final List<ActionRequest> compatibilityFallbackActionRequests;

    private XL16UAstOwnedBackendCommandActionRequestPlan(XL16UAstOwnedBackendCommandReadiness readiness) {
        // Null readiness is rejected before any request is built.
        this.readiness = XL16UContracts.requireNotNull(readiness, "readiness");
        // The ordered request list is built first because every index and filter below is derived
        // from it, and each derived view keeps this order.
        this.actionRequests = Collections.unmodifiableList(createActionRequests(readiness));
        // Each index map holds a list for every enum constant, so the by-key getters never return
        // null and an absent key yields an empty list.
        this.actionRequestsByKind = indexByKind(actionRequests);
        this.actionRequestsByFamily = indexByFamily(actionRequests);
        this.actionRequestsByCapability = indexByCapability(actionRequests);
        this.actionRequestsByWorkKind = indexByWorkKind(actionRequests);
        // A request whose kind is UNSUPPORTED and whose command does not ask for fallback appears
        // in neither of these two filtered lists.
        this.astOwnedActionRequests = Collections.unmodifiableList(filterAstOwnedActionRequests(actionRequests));
        this.compatibilityFallbackActionRequests = Collections
                .unmodifiableList(filterCompatibilityFallbackActionRequests(actionRequests));
    }

    /**
     * Returns the source command readiness slice.
     */
    public XL16UAstOwnedBackendCommandReadiness getReadiness() {
        return readiness;
    }

    /**
     * Returns the command plan projected into the request catalogue.
     */
    public XL16UAstOwnedBackendExecutionCommandPlan getCommandPlan() {
        return readiness.getCommandPlan();
    }

    /**
     * Returns the primary route for this request catalogue.
     */
    public XL16UAstOwnedBackendExecutionSchedule.Route getRoute() {
        return getCommandPlan().getRoute();
    }

    /**
     * Returns whether this slice has at least one executor action request.
     */
    public boolean hasActionRequests() {
        return !actionRequests.isEmpty();
    }

    /**
     * Returns the stable immutable ordered action request list.
     */
    public List<ActionRequest> getActionRequests() {
        return actionRequests;
    }

    /**
     * Returns the number of action requests in this slice.
     */
    public int getActionRequestCount() {
        return actionRequests.size();
    }

    /**
     * Returns the first action request, or {@code null} if there is no request.
     */
    public ActionRequest getFirstActionRequest() {
        // Returns null for an empty plan rather than throwing.
        return actionRequests.isEmpty() ? null : actionRequests.get(0);
    }

    /**
     * Returns action requests for the supplied action kind in command order.
     */
    public List<ActionRequest> getActionRequests(ActionKind actionKind) {
        XL16UContracts.requireNotNull(actionKind, "actionKind");
        // Never null for a non-null kind, because indexByKind put a list for every constant.
        return actionRequestsByKind.get(actionKind);
    }

    /**
     * Returns the number of action requests for the supplied action kind.
     */
    public int getActionRequestCount(ActionKind actionKind) {
        // Relies on the index holding a list for every constant, so an absent kind counts as 0
        // instead of throwing.
        return getActionRequests(actionKind).size();
    }

    /**
     * Returns the first action request for the supplied kind, or {@code null} if absent.
     */
    public ActionRequest getFirstActionRequest(ActionKind actionKind) {
        List<ActionRequest> selected = getActionRequests(actionKind);
        return selected.isEmpty() ? null : selected.get(0);
    }

    /**
     * Returns action requests for the supplied final backend family in request order.
     */
    public List<ActionRequest> getActionRequests(XL16UAstOwnedBackendConsumer.Family family) {
        XL16UContracts.requireNotNull(family, "family");
        return actionRequestsByFamily.get(family);
    }

    /**
     * Returns the number of action requests for the supplied final backend family.
     */
    public int getActionRequestCount(XL16UAstOwnedBackendConsumer.Family family) {
        return getActionRequests(family).size();
    }

    /**
     * Returns the first action request for the supplied final backend family.
     */
    public ActionRequest getFirstActionRequest(XL16UAstOwnedBackendConsumer.Family family) {
        List<ActionRequest> selected = getActionRequests(family);
        return selected.isEmpty() ? null : selected.get(0);
    }

    /**
     * Returns action requests of the supplied capability in request order.
     */
    public List<ActionRequest> getActionRequests(XL16UAstOwnedBackendConsumer.Capability capability) {
        XL16UContracts.requireNotNull(capability, "capability");
        return actionRequestsByCapability.get(capability);
    }

    /**
     * Returns the number of action requests of the supplied capability.
     */
    public int getActionRequestCount(XL16UAstOwnedBackendConsumer.Capability capability) {
        return getActionRequests(capability).size();
    }

    /**
     * Returns the first action request of the supplied capability.
     */
    public ActionRequest getFirstActionRequest(XL16UAstOwnedBackendConsumer.Capability capability) {
        List<ActionRequest> selected = getActionRequests(capability);
        return selected.isEmpty() ? null : selected.get(0);
    }

    /**
     * Returns action requests for the supplied work kind in request order.
     */
    public List<ActionRequest> getActionRequests(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
        XL16UContracts.requireNotNull(workKind, "workKind");
        return actionRequestsByWorkKind.get(workKind);
    }

    /**
     * Returns the number of action requests for the supplied work kind.
     */
    public int getActionRequestCount(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
        return getActionRequests(workKind).size();
    }

    /**
     * Returns the first action request for the supplied work kind.
     */
    public ActionRequest getFirstActionRequest(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
        List<ActionRequest> selected = getActionRequests(workKind);
        return selected.isEmpty() ? null : selected.get(0);
    }

    /**
     * Returns action requests that are ready for AST-owned execution.
     */
    public List<ActionRequest> getAstOwnedActionRequests() {
        return astOwnedActionRequests;
    }

    /**
     * Returns the number of AST-owned action requests.
     */
    public int getAstOwnedActionRequestCount() {
        return astOwnedActionRequests.size();
    }

    /**
     * Returns the first AST-owned action request, or {@code null} if absent.
     */
    public ActionRequest getFirstAstOwnedActionRequest() {
        return astOwnedActionRequests.isEmpty() ? null : astOwnedActionRequests.get(0);
    }

    /**
     * Returns action requests that require compatibility source fallback.
     */
    public List<ActionRequest> getCompatibilityFallbackActionRequests() {
        return compatibilityFallbackActionRequests;
    }

    /**
     * Returns the number of compatibility fallback requests in this slice.
     */
    public int getCompatibilityFallbackActionRequestCount() {
        return compatibilityFallbackActionRequests.size();
    }

    /**
     * Returns the first compatibility fallback request, or {@code null} if absent.
     */
    public ActionRequest getFirstCompatibilityFallbackActionRequest() {
        return compatibilityFallbackActionRequests.isEmpty() ? null : compatibilityFallbackActionRequests.get(0);
    }

    /**
     * Returns the first fallback route kind id reported by the readiness slice.
     */
    public String getFirstCompatibilityFallbackRouteKindId() {
        // Delegates to the readiness slice, so the result may differ from the first fallback
        // request's own route kind.
        return readiness.getFirstCompatibilityFallbackRouteKindId();
    }

    /**
     * Returns the first fallback route reason reported by the readiness slice.
     */
    public String getFirstCompatibilityFallbackRouteReason() {
        return readiness.getFirstCompatibilityFallbackRouteReason();
    }

    private static List<ActionRequest> createActionRequests(
            XL16UAstOwnedBackendCommandReadiness readiness) {
        // Presized to the command count because exactly one request is created per command.
        ArrayList<ActionRequest> requests = new ArrayList<>(
                readiness.getCommandPlan().getCommandCount());
        int index = 0;
        for (XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand command : readiness.getCommandPlan()
                .getCommands()) {
            // The index is the zero-based position in the command plan's order and feeds the
            // request id.
            requests.add(ActionRequest.fromCommand(readiness, command, index++));
        }
        return requests;
    }

    private static Map<ActionKind, List<ActionRequest>> indexByKind(List<ActionRequest> actionRequests) {
        // Pre-filling every constant makes the add in the next loop safe and guarantees an empty
        // list, never null, for unused keys.
        EnumMap<ActionKind, List<ActionRequest>> indexed = new EnumMap<>(ActionKind.class);
        for (ActionKind kind : ActionKind.values()) {
            indexed.put(kind, new ArrayList<ActionRequest>());
        }
        for (ActionRequest request : actionRequests) {
            // A request whose action kind is null would make get return null, and this add would
            // then throw NullPointerException.
            indexed.get(request.getActionKind()).add(request);
        }
        // Wrapping happens after filling, so callers see read-only lists in request order while
        // the build still used mutable ones.
        for (ActionKind kind : ActionKind.values()) {
            indexed.put(kind, Collections.unmodifiableList(indexed.get(kind)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static Map<XL16UAstOwnedBackendConsumer.Family, List<ActionRequest>> indexByFamily(
            List<ActionRequest> actionRequests) {
        EnumMap<XL16UAstOwnedBackendConsumer.Family, List<ActionRequest>> indexed = new EnumMap<>(
                XL16UAstOwnedBackendConsumer.Family.class);
        for (XL16UAstOwnedBackendConsumer.Family family : XL16UAstOwnedBackendConsumer.Family.values()) {
            indexed.put(family, new ArrayList<ActionRequest>());
        }
        for (ActionRequest request : actionRequests) {
            // Same fill, add and wrap scheme as indexByKind. A null family from the command fails
            // here with NullPointerException.
            indexed.get(request.getFamily()).add(request);
        }
        for (XL16UAstOwnedBackendConsumer.Family family : XL16UAstOwnedBackendConsumer.Family.values()) {
            indexed.put(family, Collections.unmodifiableList(indexed.get(family)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static Map<XL16UAstOwnedBackendConsumer.Capability, List<ActionRequest>> indexByCapability(
            List<ActionRequest> actionRequests) {
        EnumMap<XL16UAstOwnedBackendConsumer.Capability, List<ActionRequest>> indexed = new EnumMap<>(
                XL16UAstOwnedBackendConsumer.Capability.class);
        for (XL16UAstOwnedBackendConsumer.Capability capability : XL16UAstOwnedBackendConsumer.Capability.values()) {
            indexed.put(capability, new ArrayList<ActionRequest>());
        }
        for (ActionRequest request : actionRequests) {
            // A null capability from the command fails here with NullPointerException.
            indexed.get(request.getCapability()).add(request);
        }
        for (XL16UAstOwnedBackendConsumer.Capability capability : XL16UAstOwnedBackendConsumer.Capability
                .values()) {
            indexed.put(capability, Collections.unmodifiableList(indexed.get(capability)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static Map<XL16UAstOwnedBackendWorkPlanResult.WorkKind, List<ActionRequest>> indexByWorkKind(
            List<ActionRequest> actionRequests) {
        EnumMap<XL16UAstOwnedBackendWorkPlanResult.WorkKind, List<ActionRequest>> indexed = new EnumMap<>(
                XL16UAstOwnedBackendWorkPlanResult.WorkKind.class);
        for (XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind : XL16UAstOwnedBackendWorkPlanResult.WorkKind
                .values()) {
            indexed.put(workKind, new ArrayList<ActionRequest>());
        }
        for (ActionRequest request : actionRequests) {
            // A null work kind from the command fails here with NullPointerException.
            indexed.get(request.getWorkKind()).add(request);
        }
        for (XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind : XL16UAstOwnedBackendWorkPlanResult.WorkKind
                .values()) {
            indexed.put(workKind, Collections.unmodifiableList(indexed.get(workKind)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static List<ActionRequest> filterAstOwnedActionRequests(List<ActionRequest> actionRequests) {
        ArrayList<ActionRequest> filtered = new ArrayList<>();
        for (ActionRequest request : actionRequests) {
            if (request.readyForAstOwnedExecution()) {
                filtered.add(request);
            }
        }
        return filtered;
    }

    private static List<ActionRequest> filterCompatibilityFallbackActionRequests(
            List<ActionRequest> actionRequests) {
        ArrayList<ActionRequest> filtered = new ArrayList<>();
        for (ActionRequest request : actionRequests) {
            if (request.requiresCompatibilitySourceFallback()) {
                filtered.add(request);
            }
        }
        return filtered;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UAstOwnedBackendCommandActionRequestPlan)) {
            return false;
        }
        XL16UAstOwnedBackendCommandActionRequestPlan other = (XL16UAstOwnedBackendCommandActionRequestPlan) object;
        // The index maps and filtered lists are derived from these two fields, so comparing them
        // would add nothing.
        return Objects.equals(readiness, other.readiness) && actionRequests.equals(other.actionRequests);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps equal plans hashing alike.
        return Objects.hash(readiness, actionRequests);
    }

    /**
     * One observation-only AST-owned backend action request.
     */
    public static final class ActionRequest {
        private final XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand command;
        private final ActionKind actionKind;
        private final String requestId;
        private final String blockerReason;

        private static ActionRequest fromCommand(
                XL16UAstOwnedBackendCommandReadiness readiness,
                XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand command, int index) {
            return new ActionRequest(readiness, command, index);
        }

        private ActionRequest(XL16UAstOwnedBackendCommandReadiness readiness,
                XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand command, int index) {
            // Readiness is checked but not stored. It is only read to derive the blocker.
            XL16UContracts.requireNotNull(readiness, "readiness");
            this.command = XL16UContracts.requireNotNull(command, "command");
            this.actionKind = mapActionKind(command.getCommandKind());
            // Example: command id "c7" at position 2 mapped to EMIT_STATEMENT_BYTECODE gives
            // "c7#action-request#2#emit_statement_bytecode". The position is part of the id, so
            // two requests for the same command id at different positions get distinct ids.
            this.requestId = command.getCommandId() + "#action-request#" + index + "#"
                    + actionKind.name().toLowerCase(Locale.ROOT);
            // The blocker comes from the whole readiness slice rather than from the command. While
            // the slice is not ready, every request in the plan carries the same blocker and none
            // is ready for AST-owned execution.
            this.blockerReason = readiness.readyForAstOwnedCommandExecution() ? null
                    : readiness.getBlockerReason();
        }

        /** Returns the command projected by this request. */
        public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getCommand() {
            return command;
        }

        /** Returns the semantic action kind requested by this request. */
        public ActionKind getActionKind() {
            return actionKind;
        }

        /** Returns a deterministic request id built from the command id, index and action kind. */
        public String getRequestId() {
            return requestId;
        }

        /** Returns the readiness blocker for this request, or {@code null}. */
        public String getBlockerReason() {
            return blockerReason;
        }

        /** Returns the fallback route kind if this request requires compatibility fallback. */
        public String getFirstCompatibilityFallbackRouteKindId() {
            // Returns null for requests that do not need fallback, even if the command itself
            // reports a route kind.
            return requiresCompatibilitySourceFallback() ? command.getFirstCompatibilityFallbackRouteKindId() : null;
        }

        /** Returns the fallback route reason if this request requires compatibility fallback. */
        public String getFirstCompatibilityFallbackRouteReason() {
            // Returns null for requests that do not need fallback, matching the route kind getter
            // above.
            return requiresCompatibilitySourceFallback() ? command.getFirstCompatibilityFallbackRouteReason() : null;
        }

        /** Returns whether this request can be executed without source fallback. */
        public boolean readyForAstOwnedExecution() {
            // All four conditions must hold. A COMPATIBILITY_FALLBACK or UNSUPPORTED kind blocks
            // AST-owned execution even when the command itself reports ready.
            return command.readyForAstOwnedExecution()
                    && blockerReason == null
                    && actionKind != ActionKind.COMPATIBILITY_FALLBACK
                    && actionKind != ActionKind.UNSUPPORTED;
        }

        /** Returns whether this request needs source fallback. */
        public boolean requiresCompatibilitySourceFallback() {
            // The command's own fallback flag or the mapped kind is enough by itself, so a ready
            // command can still land in the fallback list if its kind is COMPATIBILITY_FALLBACK.
            return command.requiresCompatibilitySourceFallback()
                    || actionKind == ActionKind.COMPATIBILITY_FALLBACK;
        }

        /** Returns the route selected for this request. */
        public XL16UAstOwnedBackendExecutionSchedule.Route getRoute() {
            return command.getRoute();
        }

        /** Returns the final backend family selected for this request. */
        public XL16UAstOwnedBackendConsumer.Family getFamily() {
            return command.getFamily();
        }

        /** Returns the final backend capability selected for this request. */
        public XL16UAstOwnedBackendConsumer.Capability getCapability() {
            return command.getCapability();
        }

        /** Returns the work kind selected for this request. */
        public XL16UAstOwnedBackendWorkPlanResult.WorkKind getWorkKind() {
            return command.getWorkKind();
        }

        private static ActionKind mapActionKind(
                XL16UAstOwnedBackendExecutionCommandPlan.CommandKind commandKind) {
            // A null command kind throws NullPointerException here.
            switch (commandKind) {
                case UPDATE_DECLARATION_STATE:
                    return ActionKind.UPDATE_DECLARATION_STATE;
                case EMIT_STATEMENT_BYTECODE:
                    return ActionKind.EMIT_STATEMENT_BYTECODE;
                case EMIT_EXPRESSION_BYTECODE:
                    return ActionKind.EMIT_EXPRESSION_BYTECODE;
                case EXECUTE_RUNTIME_HOOK:
                    return ActionKind.EXECUTE_RUNTIME_HOOK;
                case EXECUTE_SOURCE_EXPRESSION_BODY:
                    return ActionKind.EXECUTE_SOURCE_EXPRESSION_BODY;
                case REGISTER_CALLABLE:
                    return ActionKind.REGISTER_CALLABLE;
                case APPLY_METADATA:
                    return ActionKind.APPLY_METADATA;
                case COMPATIBILITY_FALLBACK:
                    return ActionKind.COMPATIBILITY_FALLBACK;
                // Command kinds without a matching case map to UNSUPPORTED instead of failing, so
                // such requests are neither AST-owned nor fallback unless the command requests
                // fallback.
                default:
                    return ActionKind.UNSUPPORTED;
            }
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof ActionRequest)) {
                return false;
            }
            ActionRequest other = (ActionRequest) object;
            // All four fields are compared. Because the request id includes the position, equal
            // commands at different positions are unequal requests.
            return Objects.equals(command, other.command)
                    && actionKind == other.actionKind
                    && Objects.equals(requestId, other.requestId)
                    && Objects.equals(blockerReason, other.blockerReason);
        }

        @Override
        public int hashCode() {
            return Objects.hash(command, actionKind, requestId, blockerReason);
        }
    }
}
