/*
 * Gives a read-only view of one route execution result, narrowed to the foreign-boundary
 * array-backend route kind. The constructor does all the work once: it takes the foreign-boundary
 * call-site schedule from the result's pipeline, filters the executions of that kind, and derives
 * a blocker reason from them. Every accessor then reads those stored values or queries the wrapped
 * result again by kind, and delegates the selection itself to the shared route-family support
 * helpers. The executions are offered as ready, compatibility-fallback and blocked views, each
 * with a list, a count, a first element and the related route inputs and payloads. The invoke
 * methods pass an argument to the schedule's first ready array-backend handoff.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

/**
 * The constructor is private, so fromRouteExecutionResult is the only way to obtain an instance,
 * and all of its state is set before the factory returns.
 */
final class XL16UFinalAstOwnedCodegenForeignBoundaryRouteResult {
    /**
     * The single route kind that every filter and lookup here uses; changing it moves all
     * accessors to another route family at once.
     */
    private static final XL16UFinalAstOwnedCodegenPipeline.RouteKind FOREIGN_BOUNDARY_ROUTE_KIND = XL16UFinalAstOwnedCodegenPipeline.RouteKind.FOREIGN_BOUNDARY_ARRAY_BACKEND;

    /**
     * Checked by XL16UContracts.requireNotNull before any other field is derived from it.
     */
    private final XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult;
    /**
     * Captured once from the pipeline during construction; it is the only target of the handoff
     * invocations below.
     */
    private final XL16UForeignBoundaryCallSiteSchedule foreignBoundarySchedule;
    /**
     * Filtered once in the constructor; the ready, fallback and blocked views filter this stored
     * list again on each call and keep nothing cached.
     */
    private final List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> foreignBoundaryExecutions;
    /**
     * Decided once from the wrapped result and the filtered executions, using a message that names
     * the no-executions case; readyForForeignBoundaryExecution combines it with the execution
     * count.
     */
    private final String blockerReason;

    /**
     * A null argument fails in the constructor's first check, before the pipeline is read.
     */
    static XL16UFinalAstOwnedCodegenForeignBoundaryRouteResult fromRouteExecutionResult(XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult) {
        return new XL16UFinalAstOwnedCodegenForeignBoundaryRouteResult(routeExecutionResult);
    }

    private XL16UFinalAstOwnedCodegenForeignBoundaryRouteResult(XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult) {
        // This check must come first, because the next statements call getPipeline and read
        // executions from routeExecutionResult.
        this.routeExecutionResult = XL16UContracts.requireNotNull(
                routeExecutionResult,
                "routeExecutionResult");
        this.foreignBoundarySchedule = routeExecutionResult.getPipeline().getForeignBoundaryCallSiteSchedule();
        // Must run before blockerReason is computed, since that computation takes this filtered
        // list as input.
        this.foreignBoundaryExecutions = XL16UFinalAstOwnedCodegenRouteFamilySupport.routeExecutionsFor(
                routeExecutionResult,
                FOREIGN_BOUNDARY_ROUTE_KIND);
        // The message is passed as an argument for the support helper to choose; this class does
        // not decide here whether it applies.
        this.blockerReason = XL16UFinalAstOwnedCodegenRouteFamilySupport.determineBlockerReason(
                routeExecutionResult,
                foreignBoundaryExecutions,
                "Final AST-owned foreign-boundary route has no executions");
    }

    public XL16UFinalAstOwnedCodegenRouteExecutionResult getRouteExecutionResult() {
        return routeExecutionResult;
    }

    public XL16UForeignBoundaryCallSiteSchedule getForeignBoundarySchedule() {
        return foreignBoundarySchedule;
    }

    public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> getForeignBoundaryExecutions() {
        return foreignBoundaryExecutions;
    }

    /**
     * Counts the stored execution list through the support helper instead of calling size, so it
     * goes through the same helper as the other counts.
     */
    public int getForeignBoundaryExecutionCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(foreignBoundaryExecutions);
    }

    /**
     * Unlike the execution accessors, route inputs and payloads are looked up in the wrapped
     * result by route kind on every call, not taken from the stored execution list.
     */
    public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getForeignBoundaryRouteInputs() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFor(
                routeExecutionResult,
                FOREIGN_BOUNDARY_ROUTE_KIND);
    }

    public int getForeignBoundaryRouteInputCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRouteInputsFor(
                routeExecutionResult,
                FOREIGN_BOUNDARY_ROUTE_KIND);
    }

    public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getForeignBoundaryRoutePayloads() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFor(
                routeExecutionResult,
                FOREIGN_BOUNDARY_ROUTE_KIND);
    }

    public int getForeignBoundaryRoutePayloadCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRoutePayloadsFor(
                routeExecutionResult,
                FOREIGN_BOUNDARY_ROUTE_KIND);
    }

    /**
     * Any execution counts here, not just ready ones; hasFirstForeignBoundaryRouteInput tests this
     * same value through hasValue.
     */
    public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstForeignBoundaryRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRouteInputFor(
                routeExecutionResult,
                FOREIGN_BOUNDARY_ROUTE_KIND);
    }

    public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstForeignBoundaryRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRoutePayloadFor(
                routeExecutionResult,
                FOREIGN_BOUNDARY_ROUTE_KIND);
    }

    public boolean hasFirstForeignBoundaryRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstForeignBoundaryRouteInput());
    }

    public boolean hasFirstForeignBoundaryRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstForeignBoundaryRoutePayload());
    }

    public boolean hasForeignBoundaryExecutions() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasRecords(foreignBoundaryExecutions);
    }

    /**
     * Taken from the stored list, so it agrees with getForeignBoundaryExecutions and
     * getForeignBoundaryExecutionCount.
     */
    public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution getFirstForeignBoundaryExecution() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(foreignBoundaryExecutions);
    }

    /**
     * Each call filters the stored executions again and builds its result with the support helper.
     */
    public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> getReadyForeignBoundaryExecutions() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectReady(foreignBoundaryExecutions);
    }

    public int getReadyForeignBoundaryExecutionCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(foreignBoundaryExecutions);
    }

    public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution getFirstReadyForeignBoundaryExecution() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(foreignBoundaryExecutions);
    }

    /**
     * Derived from the ready executions instead of from the lookup by route kind that
     * getForeignBoundaryRouteInputs uses, so only inputs of ready executions appear.
     */
    public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getReadyForeignBoundaryRouteInputs() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFrom(
                getReadyForeignBoundaryExecutions());
    }

    public int getReadyForeignBoundaryRouteInputCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(foreignBoundaryExecutions);
    }

    /**
     * The first ready execution is passed to routeInputFrom whether or not one exists;
     * hasFirstReadyForeignBoundaryRouteInput tests the outcome through hasValue.
     */
    public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstReadyForeignBoundaryRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputFrom(
                XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(foreignBoundaryExecutions));
    }

    /**
     * Payloads follow the same rule as the ready inputs above: they come from the ready
     * executions, not from the route-wide payload lookup.
     */
    public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getReadyForeignBoundaryRoutePayloads() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFrom(
                getReadyForeignBoundaryExecutions());
    }

    public int getReadyForeignBoundaryRoutePayloadCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(foreignBoundaryExecutions);
    }

    public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstReadyForeignBoundaryRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadFrom(
                XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(foreignBoundaryExecutions));
    }

    public boolean hasFirstReadyForeignBoundaryRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstReadyForeignBoundaryRouteInput());
    }

    public boolean hasFirstReadyForeignBoundaryRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstReadyForeignBoundaryRoutePayload());
    }

    /**
     * Same structure as the ready view, with the compatibility-fallback selection of the support
     * helper applied to the stored executions.
     */
    public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> getCompatibilityFallbackForeignBoundaryExecutions() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCompatibilityFallback(foreignBoundaryExecutions);
    }

    public int getCompatibilityFallbackForeignBoundaryExecutionCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(foreignBoundaryExecutions);
    }

    public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution getFirstCompatibilityFallbackForeignBoundaryExecution() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(foreignBoundaryExecutions);
    }

    /**
     * Mapped from the fallback executions, so this list holds only inputs of executions that the
     * fallback selection accepts.
     */
    public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getCompatibilityFallbackForeignBoundaryRouteInputs() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFrom(
                getCompatibilityFallbackForeignBoundaryExecutions());
    }

    public int getCompatibilityFallbackForeignBoundaryRouteInputCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(foreignBoundaryExecutions);
    }

    /**
     * The first fallback execution goes to routeInputFrom even when none exists; the matching
     * has-method checks the outcome.
     */
    public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstCompatibilityFallbackForeignBoundaryRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputFrom(
                XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(foreignBoundaryExecutions));
    }

    public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getCompatibilityFallbackForeignBoundaryRoutePayloads() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFrom(
                getCompatibilityFallbackForeignBoundaryExecutions());
    }

    public int getCompatibilityFallbackForeignBoundaryRoutePayloadCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(foreignBoundaryExecutions);
    }

    public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstCompatibilityFallbackForeignBoundaryRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadFrom(
                XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(foreignBoundaryExecutions));
    }

    public boolean hasFirstCompatibilityFallbackForeignBoundaryRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstCompatibilityFallbackForeignBoundaryRouteInput());
    }

    public boolean hasFirstCompatibilityFallbackForeignBoundaryRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstCompatibilityFallbackForeignBoundaryRoutePayload());
    }

    /**
     * Same structure again, using the blocked selection of the support helper on the stored
     * executions.
     */
    public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> getBlockedForeignBoundaryExecutions() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectBlocked(foreignBoundaryExecutions);
    }

    public int getBlockedForeignBoundaryExecutionCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(foreignBoundaryExecutions);
    }

    public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution getFirstBlockedForeignBoundaryExecution() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(foreignBoundaryExecutions);
    }

    /**
     * Inputs are read off the blocked executions, not looked up again by route kind in the wrapped
     * result.
     */
    public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getBlockedForeignBoundaryRouteInputs() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFrom(
                getBlockedForeignBoundaryExecutions());
    }

    public int getBlockedForeignBoundaryRouteInputCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(foreignBoundaryExecutions);
    }

    /**
     * As with the other first-input methods, a missing blocked execution is still passed to
     * routeInputFrom, and hasFirstBlockedForeignBoundaryRouteInput reports the outcome.
     */
    public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstBlockedForeignBoundaryRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputFrom(
                XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(foreignBoundaryExecutions));
    }

    public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getBlockedForeignBoundaryRoutePayloads() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFrom(
                getBlockedForeignBoundaryExecutions());
    }

    public int getBlockedForeignBoundaryRoutePayloadCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(foreignBoundaryExecutions);
    }

    public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstBlockedForeignBoundaryRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadFrom(
                XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(foreignBoundaryExecutions));
    }

    public boolean hasFirstBlockedForeignBoundaryRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstBlockedForeignBoundaryRouteInput());
    }

    public boolean hasFirstBlockedForeignBoundaryRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstBlockedForeignBoundaryRoutePayload());
    }

    /**
     * Both inputs come from state set during construction, so the result rests on the blocker
     * reason and the number of stored executions and does not look at the wrapped result again.
     */
    public boolean readyForForeignBoundaryExecution() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.readyForRouteFamilyExecution(
                blockerReason,
                getForeignBoundaryExecutionCount());
    }

    /**
     * Set once in the constructor; later reads return that same value.
     */
    public String getBlockerReason() {
        return blockerReason;
    }

    /**
     * Calls the schedule directly, with no payload check at all; any Throwable from the handoff
     * reaches the caller unchanged.
     */
    public Object invokeFirstReadyArrayBackendHandoff(Object argument) throws Throwable {
        return foreignBoundarySchedule.invokeFirstReadyArrayBackendHandoff(argument);
    }

    /**
     * The payload here is the first one for the whole route, found by route kind, so it need not
     * belong to a ready execution.
     */
    public Object invokeFirstRoutePayloadReadyArrayBackendHandoff(Object argument) throws Throwable {
        return invokeRoutePayloadReadyArrayBackendHandoff(
                getFirstForeignBoundaryRoutePayload(),
                argument);
    }

    /**
     * The payload here comes from the first ready execution instead, so it can differ from the one
     * used by invokeFirstRoutePayloadReadyArrayBackendHandoff.
     */
    public Object invokeFirstReadyRoutePayloadReadyArrayBackendHandoff(Object argument) throws Throwable {
        return invokeRoutePayloadReadyArrayBackendHandoff(
                getFirstReadyForeignBoundaryRoutePayload(),
                argument);
    }

    /**
     * Anything requireForeignBoundaryRoutePayload throws stops the call before the schedule is
     * touched, and the argument is passed on unchanged.
     */
    public Object invokeRoutePayloadReadyArrayBackendHandoff(
            XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
            Object argument) throws Throwable {
        // The payload is only validated; the call goes to the schedule's first ready handoff.
        XL16UFinalAstOwnedCodegenRouteFamilySupport.requireForeignBoundaryRoutePayload(routePayload);
        return foreignBoundarySchedule.invokeFirstReadyArrayBackendHandoff(argument);
    }
}
