/*
 * Narrows an all-family Final AST route execution result to the runtime-hook generated-body route
 * kind, and forwards bytecode emission to the pipeline's runtime-hook route. The constructor works
 * out three things once: the route, the executions of this kind, and the blocker reason. Every
 * later query either filters that stored execution list (ready, compatibility-fallback, blocked)
 * or asks the wrapped result again, keyed by the same route kind. The emit and artifact methods
 * may first check a payload, then always call the runtime-hook route's first-method-body entry
 * points.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * Route-family result for the Final AST-owned runtime-hook generated-body route.
 *
 * <p>This wrapper exposes runtime-hook generated-body executions from an all-family Final AST route
 * execution result. The bytecode emission facade remains delegated to the existing generated-body
 * runtime-hook route.</p>
 */
final class XL16UFinalAstOwnedCodegenRuntimeHookRouteResult {

    /**
     * Single route-kind key used for every lookup into the shared result, so all filtered views
     * here refer to the same family.
     */
    private static final XL16UFinalAstOwnedCodegenPipeline.RouteKind RUNTIME_HOOK_ROUTE_KIND =
            XL16UFinalAstOwnedCodegenPipeline.RouteKind.RUNTIME_HOOK_GENERATED_BODY;

    /**
     * Wrapped all-family result; kept so input and payload queries can be re-run against it on
     * each call.
     */
    private final XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult;
    /**
     * Route taken from the result's pipeline at construction time; every emit and artifact call
     * goes to it.
     */
    private final XL16URuntimeHookGeneratedBodyRoute runtimeHookRoute;
    /**
     * Executions of the runtime-hook kind, fixed at construction; the ready, fallback and blocked
     * selections all filter this list.
     */
    private final List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> runtimeHookExecutions;
    /**
     * Reason this family cannot run, as worked out by the support helper from the result and the
     * filtered executions.
     */
    private final String blockerReason;

    /**
     * Only way to build an instance, since the constructor is private; callers pass the finished
     * all-family execution result.
     */
    static XL16UFinalAstOwnedCodegenRuntimeHookRouteResult fromRouteExecutionResult(
            XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult) {
        return new XL16UFinalAstOwnedCodegenRuntimeHookRouteResult(routeExecutionResult);
    }

    private XL16UFinalAstOwnedCodegenRuntimeHookRouteResult(
            XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult) {
        // Null is rejected here, before the next lines dereference the result to reach its
        // pipeline.
        this.routeExecutionResult = XL16UContracts.requireNotNull(
                routeExecutionResult,
                "routeExecutionResult");
        this.runtimeHookRoute = routeExecutionResult.getPipeline().getRuntimeHookRoute();
        // Must run before the blocker reason is computed, because that step takes this filtered
        // list as input.
        this.runtimeHookExecutions = XL16UFinalAstOwnedCodegenRouteFamilySupport.routeExecutionsFor(
                routeExecutionResult,
                RUNTIME_HOOK_ROUTE_KIND);
        // The fallback message is handed to the helper for the case where the runtime-hook kind
        // has no executions.
        this.blockerReason = XL16UFinalAstOwnedCodegenRouteFamilySupport.determineBlockerReason(
                routeExecutionResult,
                runtimeHookExecutions,
                "Final AST-owned runtime-hook route has no executions");
    }

    public XL16UFinalAstOwnedCodegenRouteExecutionResult getRouteExecutionResult() {
        return routeExecutionResult;
    }

    public XL16URuntimeHookGeneratedBodyRoute getRuntimeHookRoute() {
        return runtimeHookRoute;
    }

    public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> getRuntimeHookExecutions() {
        return runtimeHookExecutions;
    }

    /**
     * Count over the stored execution list, so it does not change if the wrapped result is queried
     * again later.
     */
    public int getRuntimeHookExecutionCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(runtimeHookExecutions);
    }

    /**
     * Unlike the execution list, inputs are not cached; each call looks them up in the wrapped
     * result by route kind.
     */
    public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getRuntimeHookRouteInputs() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFor(
                routeExecutionResult,
                RUNTIME_HOOK_ROUTE_KIND);
    }

    /**
     * Counted straight from the wrapped result by kind rather than from the list returned by the
     * method above.
     */
    public int getRuntimeHookRouteInputCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRouteInputsFor(
                routeExecutionResult,
                RUNTIME_HOOK_ROUTE_KIND);
    }

    public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getRuntimeHookRoutePayloads() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFor(
                routeExecutionResult,
                RUNTIME_HOOK_ROUTE_KIND);
    }

    public int getRuntimeHookRoutePayloadCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRoutePayloadsFor(
                routeExecutionResult,
                RUNTIME_HOOK_ROUTE_KIND);
    }

    /**
     * Looked up by route kind in the wrapped result, not taken from the first stored execution.
     */
    public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstRuntimeHookRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRouteInputFor(
                routeExecutionResult,
                RUNTIME_HOOK_ROUTE_KIND);
    }

    public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstRuntimeHookRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRoutePayloadFor(
                routeExecutionResult,
                RUNTIME_HOOK_ROUTE_KIND);
    }

    /**
     * Calls the getter again and passes its value to the helper's presence check.
     */
    public boolean hasFirstRuntimeHookRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRuntimeHookRouteInput());
    }

    public boolean hasFirstRuntimeHookRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRuntimeHookRoutePayload());
    }

    /**
     * Tests the stored list only; it does not look at the blocker reason or at readiness.
     */
    public boolean hasRuntimeHookExecutions() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasRecords(runtimeHookExecutions);
    }

    /**
     * First stored execution, or null when the list has none, going by the helper's name.
     */
    public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution getFirstRuntimeHookExecution() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(runtimeHookExecutions);
    }

    /**
     * Ready, compatibility-fallback and blocked views each filter the same stored list, using a
     * different helper selector.
     */
    public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> getReadyRuntimeHookExecutions() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectReady(runtimeHookExecutions);
    }

    public int getReadyRuntimeHookExecutionCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(runtimeHookExecutions);
    }

    public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution getFirstReadyRuntimeHookExecution() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(runtimeHookExecutions);
    }

    /**
     * Inputs are taken from the ready executions themselves, not looked up by kind in the wrapped
     * result.
     */
    public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getReadyRuntimeHookRouteInputs() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFrom(getReadyRuntimeHookExecutions());
    }

    /**
     * Counts ready executions, not input records, so it matches the input list's size only when
     * each ready execution yields one input.
     */
    public int getReadyRuntimeHookRouteInputCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(runtimeHookExecutions);
    }

    /**
     * Takes the first ready execution and extracts its input; the same shape repeats for the
     * payload, fallback and blocked variants below.
     */
    public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstReadyRuntimeHookRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputFrom(
                XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(runtimeHookExecutions));
    }

    public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getReadyRuntimeHookRoutePayloads() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFrom(getReadyRuntimeHookExecutions());
    }

    /**
     * Also counts ready executions rather than payload records, like the ready input count.
     */
    public int getReadyRuntimeHookRoutePayloadCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(runtimeHookExecutions);
    }

    public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstReadyRuntimeHookRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadFrom(
                XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(runtimeHookExecutions));
    }

    public boolean hasFirstReadyRuntimeHookRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstReadyRuntimeHookRouteInput());
    }

    public boolean hasFirstReadyRuntimeHookRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstReadyRuntimeHookRoutePayload());
    }

    /**
     * Executions the helper marks as compatibility fallback; the count, first, input and payload
     * methods below all derive from this selection.
     */
    public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> getCompatibilityFallbackRuntimeHookExecutions() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCompatibilityFallback(runtimeHookExecutions);
    }

    public int getCompatibilityFallbackRuntimeHookExecutionCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(runtimeHookExecutions);
    }

    public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution getFirstCompatibilityFallbackRuntimeHookExecution() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(runtimeHookExecutions);
    }

    public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getCompatibilityFallbackRuntimeHookRouteInputs() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFrom(
                getCompatibilityFallbackRuntimeHookExecutions());
    }

    /**
     * Counts fallback executions, the same number as the fallback execution count above.
     */
    public int getCompatibilityFallbackRuntimeHookRouteInputCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(runtimeHookExecutions);
    }

    public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstCompatibilityFallbackRuntimeHookRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputFrom(
                XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(runtimeHookExecutions));
    }

    public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getCompatibilityFallbackRuntimeHookRoutePayloads() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFrom(
                getCompatibilityFallbackRuntimeHookExecutions());
    }

    public int getCompatibilityFallbackRuntimeHookRoutePayloadCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(runtimeHookExecutions);
    }

    public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstCompatibilityFallbackRuntimeHookRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadFrom(
                XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(runtimeHookExecutions));
    }

    public boolean hasFirstCompatibilityFallbackRuntimeHookRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstCompatibilityFallbackRuntimeHookRouteInput());
    }

    public boolean hasFirstCompatibilityFallbackRuntimeHookRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstCompatibilityFallbackRuntimeHookRoutePayload());
    }

    /**
     * Blocked executions from the stored list; the following methods mirror the ready and fallback
     * groups exactly.
     */
    public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> getBlockedRuntimeHookExecutions() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectBlocked(runtimeHookExecutions);
    }

    public int getBlockedRuntimeHookExecutionCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(runtimeHookExecutions);
    }

    public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution getFirstBlockedRuntimeHookExecution() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(runtimeHookExecutions);
    }

    public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getBlockedRuntimeHookRouteInputs() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFrom(getBlockedRuntimeHookExecutions());
    }

    /**
     * Counts blocked executions, the same figure as the blocked execution count.
     */
    public int getBlockedRuntimeHookRouteInputCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(runtimeHookExecutions);
    }

    public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstBlockedRuntimeHookRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputFrom(
                XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(runtimeHookExecutions));
    }

    public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getBlockedRuntimeHookRoutePayloads() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFrom(getBlockedRuntimeHookExecutions());
    }

    public int getBlockedRuntimeHookRoutePayloadCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(runtimeHookExecutions);
    }

    public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstBlockedRuntimeHookRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadFrom(
                XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(runtimeHookExecutions));
    }

    public boolean hasFirstBlockedRuntimeHookRouteInput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstBlockedRuntimeHookRouteInput());
    }

    public boolean hasFirstBlockedRuntimeHookRoutePayload() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstBlockedRuntimeHookRoutePayload());
    }

    /**
     * The helper combines the stored blocker reason with the execution count, so it depends on
     * both the construction-time state and the list.
     */
    public boolean readyForRuntimeHookExecution() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.readyForRouteFamilyExecution(
                blockerReason,
                getRuntimeHookExecutionCount());
    }

    /**
     * Reason fixed at construction; querying it does not re-evaluate the wrapped result.
     */
    public String getBlockerReason() {
        return blockerReason;
    }

    /**
     * Emits the route's first method body straight into the visitor and returns the route's int
     * result, with no payload check.
     */
    public int emitFirstMethodBodyTo(MethodVisitor methodVisitor) {
        return runtimeHookRoute.emitFirstMethodBodyTo(methodVisitor);
    }

    /**
     * Uses the first payload for this route kind; the check in the method it calls governs what
     * happens if there is none.
     */
    public int emitFirstRoutePayloadMethodBodyTo(MethodVisitor methodVisitor) {
        return emitRoutePayloadMethodBodyTo(
                getFirstRuntimeHookRoutePayload(),
                methodVisitor);
    }

    /**
     * Same as above, but the payload comes from the first ready execution.
     */
    public int emitFirstReadyRoutePayloadMethodBodyTo(MethodVisitor methodVisitor) {
        return emitRoutePayloadMethodBodyTo(
                getFirstReadyRuntimeHookRoutePayload(),
                methodVisitor);
    }

    /**
     * Check the payload first, then emit; the emitted body is always the route's first method
     * body, whatever payload is given.
     */
    public int emitRoutePayloadMethodBodyTo(
            XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
            MethodVisitor methodVisitor) {
        // Runs before any bytecode is written, so a rejected payload leaves the visitor untouched.
        XL16UFinalAstOwnedCodegenRouteFamilySupport.requireRuntimeHookRoutePayload(routePayload);
        // Same call as the unchecked emit method above, so both write the same body once the check
        // passes.
        return runtimeHookRoute.emitFirstMethodBodyTo(methodVisitor);
    }

    /**
     * Builds an artifact for the given owner internal name and method name through the route, with
     * no payload check.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstMethodBodyArtifact(
            String artifactOwnerInternalName,
            String methodName) {
        return runtimeHookRoute.createFirstMethodBodyArtifact(artifactOwnerInternalName, methodName);
    }

    /**
     * Checked variant that picks the first payload for this route kind, then builds the artifact
     * through the route.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstRoutePayloadMethodBodyArtifact(
            String artifactOwnerInternalName,
            String methodName) {
        return createRoutePayloadMethodBodyArtifact(
                getFirstRuntimeHookRoutePayload(),
                artifactOwnerInternalName,
                methodName);
    }

    /**
     * Checked variant that uses the first ready execution's payload instead of the first payload
     * overall.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstReadyRoutePayloadMethodBodyArtifact(
            String artifactOwnerInternalName,
            String methodName) {
        return createRoutePayloadMethodBodyArtifact(
                getFirstReadyRuntimeHookRoutePayload(),
                artifactOwnerInternalName,
                methodName);
    }

    /**
     * As with emission, the payload is only checked; the artifact always comes from the route's
     * first method body.
     */
    public XL16URuntimeHookBytecodeArtifact createRoutePayloadMethodBodyArtifact(
            XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
            String artifactOwnerInternalName,
            String methodName) {
        // Runs before the artifact is created, so nothing is built for a rejected payload.
        XL16UFinalAstOwnedCodegenRouteFamilySupport.requireRuntimeHookRoutePayload(routePayload);
        return runtimeHookRoute.createFirstMethodBodyArtifact(artifactOwnerInternalName, methodName);
    }
}
