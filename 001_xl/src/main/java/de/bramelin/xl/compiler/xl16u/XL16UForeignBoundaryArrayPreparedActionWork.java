/*
 * Wraps an array action request plan as prepared actions. The constructor turns each request, in
 * plan order, into a prepared action carrying its list position. It then sorts those same objects
 * into ready, no-work and fallback lists by asking each action's request. All lists are fixed and
 * unmodifiable after construction, and every accessor reads them directly. Unlike the method-body
 * work, overall readiness here checks only these lists and not the plan itself. Prepared actions
 * only expose request data and fallback routes; nothing in this code runs an action.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Array-only prepared action work records for expanded XL 1.6 projection execution bodies.
 *
 * <p>One prepared action record is created for every Array action request of the source plan.
 * The records are additionally grouped into ready, no-work and compatibility fallback lists.</p>
 */
final class XL16UForeignBoundaryArrayPreparedActionWork {

    /**
     * The source plan; apart from building the lists, it is only handed back by getActionPlan.
     */
    private final XL16UForeignBoundaryArrayActionRequestPlan actionPlan;
    /**
     * All actions in request order; position i holds the action whose preparedIndex is i.
     */
    private final List<ArrayPreparedAction> preparedActions;
    /**
     * Each of these three lists holds references to the same action objects as preparedActions, in
     * the same relative order.
     */
    private final List<ArrayPreparedAction> readyPreparedActions;
    private final List<ArrayPreparedAction> noWorkPreparedActions;
    private final List<ArrayPreparedAction> fallbackPreparedActions;

    /**
     * The only way to build an instance; all lists are derived at once.
     */
    public static XL16UForeignBoundaryArrayPreparedActionWork fromActionPlan(
            XL16UForeignBoundaryArrayActionRequestPlan actionPlan) {
        return new XL16UForeignBoundaryArrayPreparedActionWork(actionPlan);
    }

    private XL16UForeignBoundaryArrayPreparedActionWork(
            XL16UForeignBoundaryArrayActionRequestPlan actionPlan) {
        // The plan goes through the contract check before its requests are read below.
        this.actionPlan = XL16UContracts.requireNotNull(actionPlan, "actionPlan");
        this.preparedActions = Collections.unmodifiableList(createPreparedActions(actionPlan));
        // The filters read the finished preparedActions field, so these assignments must come
        // after it.
        this.readyPreparedActions = Collections.unmodifiableList(filterReady(preparedActions));
        this.noWorkPreparedActions = Collections.unmodifiableList(filterNoWork(preparedActions));
        this.fallbackPreparedActions = Collections.unmodifiableList(filterFallback(preparedActions));
    }

    private static List<ArrayPreparedAction> createPreparedActions(
            XL16UForeignBoundaryArrayActionRequestPlan actionPlan) {
        // Presized from the request count; the loop follows getActionRequests, so a mismatch only
        // changes how the list grows.
        ArrayList<ArrayPreparedAction> result =
                new ArrayList<ArrayPreparedAction>(actionPlan.getActionRequestCount());
        for (XL16UForeignBoundaryArrayActionRequestPlan.ArrayActionRequest request : actionPlan.getActionRequests()) {
            // result.size() before the add is this request's position, so the first request gets 0
            // and the second gets 1.
            result.add(ArrayPreparedAction.fromRequest(request, result.size()));
        }
        return result;
    }

    /**
     * Keeps the actions whose request reports readyForArrayAction, in request order.
     */
    private static List<ArrayPreparedAction> filterReady(List<ArrayPreparedAction> actions) {
        ArrayList<ArrayPreparedAction> result = new ArrayList<ArrayPreparedAction>();
        for (ArrayPreparedAction action : actions) {
            if (action.readyForArrayPreparedAction()) {
                result.add(action);
            }
        }
        return result;
    }

    /**
     * Keeps the actions whose request reports no array work, tested independently of readiness and
     * fallback.
     */
    private static List<ArrayPreparedAction> filterNoWork(List<ArrayPreparedAction> actions) {
        ArrayList<ArrayPreparedAction> result = new ArrayList<ArrayPreparedAction>();
        for (ArrayPreparedAction action : actions) {
            if (action.hasNoArrayWork()) {
                result.add(action);
            }
        }
        return result;
    }

    /**
     * Keeps the actions whose request requires compatibility source fallback.
     */
    private static List<ArrayPreparedAction> filterFallback(List<ArrayPreparedAction> actions) {
        ArrayList<ArrayPreparedAction> result = new ArrayList<ArrayPreparedAction>();
        for (ArrayPreparedAction action : actions) {
            if (action.requiresCompatibilitySourceFallback()) {
                result.add(action);
            }
        }
        return result;
    }

    public XL16UForeignBoundaryArrayActionRequestPlan getActionPlan() {
        return actionPlan;
    }

    public List<ArrayPreparedAction> getPreparedActions() {
        return preparedActions;
    }

    public List<ArrayPreparedAction> getReadyPreparedActions() {
        return readyPreparedActions;
    }

    public List<ArrayPreparedAction> getNoWorkPreparedActions() {
        return noWorkPreparedActions;
    }

    public List<ArrayPreparedAction> getFallbackPreparedActions() {
        return fallbackPreparedActions;
    }

    public ArrayPreparedAction getFirstPreparedAction() {
        // Null rather than an exception when the plan had no requests; the other first-accessors
        // behave the same for their lists.
        return preparedActions.isEmpty() ? null : preparedActions.get(0);
    }

    public ArrayPreparedAction getFirstReadyPreparedAction() {
        return readyPreparedActions.isEmpty() ? null : readyPreparedActions.get(0);
    }

    public ArrayPreparedAction getFirstNoWorkPreparedAction() {
        return noWorkPreparedActions.isEmpty() ? null : noWorkPreparedActions.get(0);
    }

    public ArrayPreparedAction getFirstFallbackPreparedAction() {
        return fallbackPreparedActions.isEmpty() ? null : fallbackPreparedActions.get(0);
    }

    /**
     * Counts are list sizes fixed at construction.
     */
    public int getPreparedActionCount() {
        return preparedActions.size();
    }

    public int getReadyPreparedActionCount() {
        return readyPreparedActions.size();
    }

    public int getNoWorkPreparedActionCount() {
        return noWorkPreparedActions.size();
    }

    public int getFallbackPreparedActionCount() {
        return fallbackPreparedActions.size();
    }

    /**
     * Taken from the first fallback action, whose own guard passes because that same predicate put
     * it in the list; null if none exists.
     */
    public String getFirstCompatibilityFallbackRouteKindId() {
        ArrayPreparedAction action = getFirstFallbackPreparedAction();
        return action == null ? null : action.getFirstCompatibilityFallbackRouteKindId();
    }

    /**
     * Pairs with the route kind above, read from the same first fallback action.
     */
    public String getFirstCompatibilityFallbackRouteReason() {
        ArrayPreparedAction action = getFirstFallbackPreparedAction();
        return action == null ? null : action.getFirstCompatibilityFallbackRouteReason();
    }

    public boolean readyForArrayPreparedActions() {
        // For example, four actions with three ready and one needing fallback give false; no ready
        // action also gives false.
        return !readyPreparedActions.isEmpty() && fallbackPreparedActions.isEmpty();
    }

    /**
     * Prepared action work for one Array action request.
     *
     * <p>If the action request requires compatibility fallback, that metadata is exposed only as
     * readable blocker information; the prepared action does not execute the fallback.</p>
     */
    public static final class ArrayPreparedAction {

        /**
         * Source of every value and status flag; the prepared action adds only its index and id.
         */
        private final XL16UForeignBoundaryArrayActionRequestPlan.ArrayActionRequest request;
        private final int preparedIndex;
        /**
         * For a request id "R" at index 1 this is "R#prepared-array-action#1".
         */
        private final String preparedActionId;

        private static ArrayPreparedAction fromRequest(
                XL16UForeignBoundaryArrayActionRequestPlan.ArrayActionRequest request,
                int preparedIndex) {
            return new ArrayPreparedAction(request, preparedIndex);
        }

        private ArrayPreparedAction(
                XL16UForeignBoundaryArrayActionRequestPlan.ArrayActionRequest request,
                int preparedIndex) {
            // Checked before getRequestId is read on the next lines.
            this.request = XL16UContracts.requireNotNull(request, "request");
            this.preparedIndex = preparedIndex;
            this.preparedActionId = request.getRequestId() + "#prepared-array-action#" + preparedIndex;
        }

        public XL16UForeignBoundaryArrayActionRequestPlan.ArrayActionRequest getRequest() {
            return request;
        }

        public int getPreparedIndex() {
            return preparedIndex;
        }

        public String getPreparedActionId() {
            return preparedActionId;
        }

        public String getSourceExpressionText() {
            return request.getSourceExpressionText();
        }

        public String getExecutionDescriptor() {
            return request.getExecutionDescriptor();
        }

        /**
         * Reported by the request as stored; no emission happens here.
         */
        public int getEmittedInstructionCount() {
            return request.getEmittedInstructionCount();
        }

        /**
         * Passed through unchanged from the request, whatever its status.
         */
        public String getBlockerReason() {
            return request.getBlockerReason();
        }

        /**
         * Null whenever the request does not require fallback, so the route is exposed only as
         * blocker information.
         */
        public String getFirstCompatibilityFallbackRouteKindId() {
            return requiresCompatibilitySourceFallback()
                    ? request.getFirstCompatibilityFallbackRouteKindId() : null;
        }

        /**
         * Guarded the same way as the route kind, so the two are always both null or both read
         * from the request.
         */
        public String getFirstCompatibilityFallbackRouteReason() {
            return requiresCompatibilitySourceFallback()
                    ? request.getFirstCompatibilityFallbackRouteReason() : null;
        }

        /**
         * The predicate used by filterReady.
         */
        public boolean readyForArrayPreparedAction() {
            return request.readyForArrayAction();
        }

        /**
         * The predicate used by filterNoWork.
         */
        public boolean hasNoArrayWork() {
            return request.hasNoArrayWork();
        }

        /**
         * The predicate used by filterFallback and by both route getters above.
         */
        public boolean requiresCompatibilitySourceFallback() {
            return request.requiresCompatibilitySourceFallback();
        }
    }
}
