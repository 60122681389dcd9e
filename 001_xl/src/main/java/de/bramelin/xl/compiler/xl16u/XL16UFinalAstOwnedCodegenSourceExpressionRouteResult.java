/*
 * Narrows a route-execution result to the source-expression concrete backend route kind and
 * exposes that slice to callers. The constructor fixes three pieces of state: the pipeline's
 * source-expression route, the executions of this kind, and a blocker reason derived from those
 * executions. Query methods split the cached executions into ready, compatibility-fallback and
 * blocked groups and map each group to route inputs and payloads through the shared route-family
 * support helpers. Emit and invoke methods forward to the source-expression route; their
 * payload-taking variants first require the payload to belong to the source-expression route.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UFinalAstOwnedCodegenSourceExpressionRouteResult {

	/**
	 * The one route kind used for every family lookup in this class, so all inputs, payloads and
	 * executions returned here share it.
	 */
	private static final XL16UFinalAstOwnedCodegenPipeline.RouteKind SOURCE_EXPRESSION_ROUTE_KIND =
			XL16UFinalAstOwnedCodegenPipeline.RouteKind.SOURCE_EXPRESSION_CONCRETE_BACKEND;

	private final XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult;
	/**
	 * Taken from the pipeline once at construction; every emit and invoke method below forwards to
	 * this route.
	 */
	private final XL16USourceExpressionConcreteBackendRoute sourceExpressionRoute;
	/**
	 * Filtered once at construction. The ready, fallback and blocked selections all work on this
	 * list, so they reflect the executions present when the wrapper was built.
	 */
	private final List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> sourceExpressionExecutions;
	/**
	 * Derived from the filtered executions. The constructor passes a message describing the case
	 * where the route has no executions.
	 */
	private final String blockerReason;

	static XL16UFinalAstOwnedCodegenSourceExpressionRouteResult fromRouteExecutionResult(
			XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult) {
		return new XL16UFinalAstOwnedCodegenSourceExpressionRouteResult(routeExecutionResult);
	}

	private XL16UFinalAstOwnedCodegenSourceExpressionRouteResult(
			XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult) {
		// Rejects a null result before getPipeline is called on it, so the failure names the
		// argument.
		this.routeExecutionResult = XL16UContracts.requireNotNull(routeExecutionResult, "routeExecutionResult");
		this.sourceExpressionRoute = routeExecutionResult.getPipeline().getSourceExpressionRoute();
		// Must run before the blocker reason is computed, because that step takes this list as
		// input.
		this.sourceExpressionExecutions = XL16UFinalAstOwnedCodegenRouteFamilySupport.routeExecutionsFor(
				routeExecutionResult,
				SOURCE_EXPRESSION_ROUTE_KIND);
		this.blockerReason = XL16UFinalAstOwnedCodegenRouteFamilySupport.determineBlockerReason(
				routeExecutionResult,
				sourceExpressionExecutions,
				"Final AST-owned source-expression route has no executions");
	}

	public XL16UFinalAstOwnedCodegenRouteExecutionResult getRouteExecutionResult() {
		return routeExecutionResult;
	}

	public XL16USourceExpressionConcreteBackendRoute getSourceExpressionRoute() {
		return sourceExpressionRoute;
	}

	public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> getSourceExpressionExecutions() {
		return sourceExpressionExecutions;
	}

	public int getSourceExpressionExecutionCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(sourceExpressionExecutions);
	}

	/**
	 * Unlike the executions, route inputs are looked up again from the wrapped result on every
	 * call rather than cached.
	 */
	public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getSourceExpressionRouteInputs() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFor(
				routeExecutionResult,
				SOURCE_EXPRESSION_ROUTE_KIND);
	}

	public int getSourceExpressionRouteInputCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRouteInputsFor(
				routeExecutionResult,
				SOURCE_EXPRESSION_ROUTE_KIND);
	}

	/**
	 * Payloads are likewise looked up again on each call, filtered to the same route kind as the
	 * inputs.
	 */
	public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getSourceExpressionRoutePayloads() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFor(
				routeExecutionResult,
				SOURCE_EXPRESSION_ROUTE_KIND);
	}

	public int getSourceExpressionRoutePayloadCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRoutePayloadsFor(
				routeExecutionResult,
				SOURCE_EXPRESSION_ROUTE_KIND);
	}

	/**
	 * Takes the first input of this route kind, whether or not its execution is ready.
	 */
	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstSourceExpressionRouteInput() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRouteInputFor(
				routeExecutionResult,
				SOURCE_EXPRESSION_ROUTE_KIND);
	}

	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstSourceExpressionRoutePayload() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRoutePayloadFor(
				routeExecutionResult,
				SOURCE_EXPRESSION_ROUTE_KIND);
	}

	/**
	 * Presence is decided by hasValue on the first input, so this agrees with
	 * getFirstSourceExpressionRouteInput.
	 */
	public boolean hasFirstSourceExpressionRouteInput() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstSourceExpressionRouteInput());
	}

	public boolean hasFirstSourceExpressionRoutePayload() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstSourceExpressionRoutePayload());
	}

	public boolean hasSourceExpressionExecutions() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasRecords(sourceExpressionExecutions);
	}

	public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution getFirstSourceExpressionExecution() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(sourceExpressionExecutions);
	}

	/**
	 * Selection of the cached executions whose state the support helper treats as ready; the
	 * fallback and blocked groups below are built the same way.
	 */
	public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> getReadySourceExpressionExecutions() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectReady(sourceExpressionExecutions);
	}

	public int getReadySourceExpressionExecutionCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(sourceExpressionExecutions);
	}

	public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution getFirstReadySourceExpressionExecution() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(sourceExpressionExecutions);
	}

	/**
	 * Maps each ready execution to its route input, keeping the order of the ready executions.
	 */
	public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getReadySourceExpressionRouteInputs() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFrom(getReadySourceExpressionExecutions());
	}

	/**
	 * Counts ready executions rather than the mapped input list, so it always equals
	 * getReadySourceExpressionExecutionCount.
	 */
	public int getReadySourceExpressionRouteInputCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(sourceExpressionExecutions);
	}

	/**
	 * Finds the first ready execution and then maps that execution to its input, instead of
	 * searching the input list.
	 */
	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstReadySourceExpressionRouteInput() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputFrom(
				XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(sourceExpressionExecutions));
	}

	public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getReadySourceExpressionRoutePayloads() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFrom(getReadySourceExpressionExecutions());
	}

	/**
	 * Also counts ready executions, so it returns the same number as the ready input count.
	 */
	public int getReadySourceExpressionRoutePayloadCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(sourceExpressionExecutions);
	}

	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstReadySourceExpressionRoutePayload() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadFrom(
				XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(sourceExpressionExecutions));
	}

	/**
	 * Built on the first ready input, so this can be false while
	 * hasFirstSourceExpressionRouteInput is true when the first input's execution is not ready.
	 */
	public boolean hasFirstReadySourceExpressionRouteInput() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstReadySourceExpressionRouteInput());
	}

	public boolean hasFirstReadySourceExpressionRoutePayload() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstReadySourceExpressionRoutePayload());
	}

	/**
	 * Executions the support helper marks as needing the compatibility fallback path instead of
	 * direct emission.
	 */
	public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution>
	getCompatibilityFallbackSourceExpressionExecutions() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCompatibilityFallback(sourceExpressionExecutions);
	}

	public int getCompatibilityFallbackSourceExpressionExecutionCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(
				sourceExpressionExecutions);
	}

	public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution
	getFirstCompatibilityFallbackSourceExpressionExecution() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(sourceExpressionExecutions);
	}

	public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput>
	getCompatibilityFallbackSourceExpressionRouteInputs() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFrom(
				getCompatibilityFallbackSourceExpressionExecutions());
	}

	/**
	 * Counts fallback executions directly, giving the same number as
	 * getCompatibilityFallbackSourceExpressionExecutionCount.
	 */
	public int getCompatibilityFallbackSourceExpressionRouteInputCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(
				sourceExpressionExecutions);
	}

	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput
	getFirstCompatibilityFallbackSourceExpressionRouteInput() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputFrom(
				XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(sourceExpressionExecutions));
	}

	public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload>
	getCompatibilityFallbackSourceExpressionRoutePayloads() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFrom(
				getCompatibilityFallbackSourceExpressionExecutions());
	}

	/**
	 * Also counts fallback executions, so it matches the fallback input count.
	 */
	public int getCompatibilityFallbackSourceExpressionRoutePayloadCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(
				sourceExpressionExecutions);
	}

	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
	getFirstCompatibilityFallbackSourceExpressionRoutePayload() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadFrom(
				XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(sourceExpressionExecutions));
	}

	public boolean hasFirstCompatibilityFallbackSourceExpressionRouteInput() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
				getFirstCompatibilityFallbackSourceExpressionRouteInput());
	}

	public boolean hasFirstCompatibilityFallbackSourceExpressionRoutePayload() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
				getFirstCompatibilityFallbackSourceExpressionRoutePayload());
	}

	/**
	 * Executions the support helper marks as blocked; their inputs and payloads are mapped the
	 * same way as for the ready group.
	 */
	public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution>
	getBlockedSourceExpressionExecutions() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectBlocked(sourceExpressionExecutions);
	}

	public int getBlockedSourceExpressionExecutionCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(sourceExpressionExecutions);
	}

	public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution
	getFirstBlockedSourceExpressionExecution() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(sourceExpressionExecutions);
	}

	public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput>
	getBlockedSourceExpressionRouteInputs() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFrom(
				getBlockedSourceExpressionExecutions());
	}

	/**
	 * Counts blocked executions directly; the blocked payload count below gives the same number.
	 */
	public int getBlockedSourceExpressionRouteInputCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(sourceExpressionExecutions);
	}

	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput
	getFirstBlockedSourceExpressionRouteInput() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputFrom(
				XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(sourceExpressionExecutions));
	}

	public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload>
	getBlockedSourceExpressionRoutePayloads() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFrom(
				getBlockedSourceExpressionExecutions());
	}

	public int getBlockedSourceExpressionRoutePayloadCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(sourceExpressionExecutions);
	}

	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
	getFirstBlockedSourceExpressionRoutePayload() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadFrom(
				XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(sourceExpressionExecutions));
	}

	public boolean hasFirstBlockedSourceExpressionRouteInput() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
				getFirstBlockedSourceExpressionRouteInput());
	}

	public boolean hasFirstBlockedSourceExpressionRoutePayload() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
				getFirstBlockedSourceExpressionRoutePayload());
	}

	/**
	 * The support helper decides readiness from both the blocker reason and the number of
	 * executions of this kind.
	 */
	public boolean readyForSourceExpressionExecution() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.readyForRouteFamilyExecution(
				blockerReason,
				getSourceExpressionExecutionCount());
	}

	public String getBlockerReason() {
		return blockerReason;
	}

	/**
	 * Writes the route's first method body into the given ASM method visitor; the int result comes
	 * straight from the route.
	 */
	public int emitFirstMethodBodyTo(MethodVisitor methodVisitor) {
		return sourceExpressionRoute.emitFirstMethodBodyTo(methodVisitor);
	}

	/**
	 * Uses the first payload of this kind, ready or not; the check on it happens in
	 * emitRoutePayloadMethodBodyTo.
	 */
	public int emitFirstRoutePayloadMethodBodyTo(MethodVisitor methodVisitor) {
		return emitRoutePayloadMethodBodyTo(getFirstSourceExpressionRoutePayload(), methodVisitor);
	}

	/**
	 * Uses the first ready payload, so it goes through the same payload check as the unfiltered
	 * variant.
	 */
	public int emitFirstReadyRoutePayloadMethodBodyTo(MethodVisitor methodVisitor) {
		return emitRoutePayloadMethodBodyTo(getFirstReadySourceExpressionRoutePayload(), methodVisitor);
	}

	/**
	 * The payload only gates the call through the check. The body written is always the route's
	 * first method body, so every accepted payload produces the same output.
	 */
	public int emitRoutePayloadMethodBodyTo(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			MethodVisitor methodVisitor) {
		XL16UFinalAstOwnedCodegenRouteFamilySupport.requireSourceExpressionRoutePayload(routePayload);
		return sourceExpressionRoute.emitFirstMethodBodyTo(methodVisitor);
	}

	/**
	 * Overload that passes an emission kind through to the route, which selects the first body of
	 * that kind.
	 */
	public int emitFirstMethodBodyTo(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			MethodVisitor methodVisitor) {
		return sourceExpressionRoute.emitFirstMethodBodyTo(kind, methodVisitor);
	}

	public int emitFirstRoutePayloadMethodBodyTo(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			MethodVisitor methodVisitor) {
		return emitRoutePayloadMethodBodyTo(getFirstSourceExpressionRoutePayload(), kind, methodVisitor);
	}

	public int emitFirstReadyRoutePayloadMethodBodyTo(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			MethodVisitor methodVisitor) {
		return emitRoutePayloadMethodBodyTo(getFirstReadySourceExpressionRoutePayload(), kind, methodVisitor);
	}

	/**
	 * Same check-then-forward pattern as the kind-less overload; the kind, not the payload,
	 * reaches the route.
	 */
	public int emitRoutePayloadMethodBodyTo(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			MethodVisitor methodVisitor) {
		XL16UFinalAstOwnedCodegenRouteFamilySupport.requireSourceExpressionRoutePayload(routePayload);
		return sourceExpressionRoute.emitFirstMethodBodyTo(kind, methodVisitor);
	}

	/**
	 * Emits every method body the route holds into one visitor, not only the first.
	 */
	public int emitAllMethodBodiesTo(MethodVisitor methodVisitor) {
		return sourceExpressionRoute.emitAllMethodBodiesTo(methodVisitor);
	}

	public int emitAllMethodBodiesTo(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			MethodVisitor methodVisitor) {
		return sourceExpressionRoute.emitAllMethodBodiesTo(kind, methodVisitor);
	}

	/**
	 * Calls the route's first generated helper with the given arguments; reflective failures
	 * propagate as ReflectiveOperationException.
	 */
	public Object invokeFirstGeneratedHelper(Object... arguments) throws ReflectiveOperationException {
		return sourceExpressionRoute.invokeFirstGeneratedHelper(arguments);
	}

	public Object invokeFirstRoutePayloadGeneratedHelper(Object... arguments)
			throws ReflectiveOperationException {
		return invokeRoutePayloadGeneratedHelper(getFirstSourceExpressionRoutePayload(), arguments);
	}

	public Object invokeFirstReadyRoutePayloadGeneratedHelper(Object... arguments)
			throws ReflectiveOperationException {
		return invokeRoutePayloadGeneratedHelper(getFirstReadySourceExpressionRoutePayload(), arguments);
	}

	/**
	 * The payload is only checked; the helper invoked is always the route's first, whichever
	 * payload is passed.
	 */
	public Object invokeRoutePayloadGeneratedHelper(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			Object... arguments) throws ReflectiveOperationException {
		XL16UFinalAstOwnedCodegenRouteFamilySupport.requireSourceExpressionRoutePayload(routePayload);
		return sourceExpressionRoute.invokeFirstGeneratedHelper(arguments);
	}

	/**
	 * Handle-based counterpart of the reflective call; it declares Throwable, so callers must
	 * handle any error the helper raises.
	 */
	public Object invokeFirstGeneratedHelperHandle(Object... arguments) throws Throwable {
		return sourceExpressionRoute.invokeFirstGeneratedHelperHandle(arguments);
	}

	public Object invokeFirstRoutePayloadGeneratedHelperHandle(Object... arguments) throws Throwable {
		return invokeRoutePayloadGeneratedHelperHandle(getFirstSourceExpressionRoutePayload(), arguments);
	}

	public Object invokeFirstReadyRoutePayloadGeneratedHelperHandle(Object... arguments) throws Throwable {
		return invokeRoutePayloadGeneratedHelperHandle(getFirstReadySourceExpressionRoutePayload(), arguments);
	}

	/**
	 * Checks the payload, then invokes the route's first helper through the handle path.
	 */
	public Object invokeRoutePayloadGeneratedHelperHandle(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			Object... arguments) throws Throwable {
		XL16UFinalAstOwnedCodegenRouteFamilySupport.requireSourceExpressionRoutePayload(routePayload);
		return sourceExpressionRoute.invokeFirstGeneratedHelperHandle(arguments);
	}
}
