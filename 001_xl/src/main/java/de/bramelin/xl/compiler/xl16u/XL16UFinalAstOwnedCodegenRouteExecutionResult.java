/*
 * Wraps each used output of the final AST-owned codegen use stage in a RouteExecution record with
 * its own id. Callers can then query those records by route kind, target, command kind, or by
 * ready, compatibility-fallback and blocked state. The constructor builds the list, indexes it by
 * route kind and derives a blocker reason. It then passes itself to four helper results: runtime
 * hook, source expression, foreign boundary and direct execution. The emit, create and invoke
 * methods forward to those helpers. Almost every query forwards to
 * XL16UFinalAstOwnedCodegenRouteFamilySupport over the one list built in the constructor.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;
import java.util.Map;

import org.objectweb.asm.MethodVisitor;

/**
 * Instances are created only through fromUseResult, because the constructor is private. Every
 * field is final and assigned once, so a result never changes which executions it holds after
 * construction.
 */
final class XL16UFinalAstOwnedCodegenRouteExecutionResult {
  /**
   * One record per used output. Every route attribute is read live from the wrapped used output,
   * so the only thing this adds is the execution id. Implementing the four record interfaces lets
   * the shared family-support helpers filter and count these records by kind, target, command kind
   * and direct-codegen state.
   */
  public static final class RouteExecution
      implements XL16UFinalAstOwnedCodegenRouteFamilySupport.RouteKindRecord,
          XL16UFinalAstOwnedCodegenRouteFamilySupport.TargetRecord,
          XL16UFinalAstOwnedCodegenRouteFamilySupport.CommandKindRecord,
          XL16UFinalAstOwnedCodegenRouteFamilySupport.DirectCodegenStateRecord {
    /**
     * Source of every value the getters below return; null is rejected in the constructor.
     */
    private final XL16UFinalAstOwnedCodegenUseResult.UsedOutput usedOutput;
    /**
     * Built once from the used output id and the factory index, and part of equality.
     */
    private final String executionId;

    /**
     * Called only from the factory in createRouteExecutions, which supplies the index through
     * transformIndexedIf.
     */
    private RouteExecution(
        final XL16UFinalAstOwnedCodegenUseResult.UsedOutput usedOutput, final int index) {
      this.usedOutput = XL16UContracts.requireNotNull(usedOutput, "usedOutput");
      // For a used output id of "out-7" at index 0 this yields "out-7#final-route-execution#0".
      // The suffix keeps this id apart from the used output's own id.
      this.executionId = usedOutput.getUsedOutputId() + "#final-route-execution#" + index;
    }

    public XL16UFinalAstOwnedCodegenUseResult.UsedOutput getUsedOutput() {
      return usedOutput;
    }

    public String getExecutionId() {
      return executionId;
    }

    /**
     * Route kind, target, input, payload and command kind are not cached here. Each call asks the
     * used output, so these always match it.
     */
    @Override
    public XL16UFinalAstOwnedCodegenPipeline.RouteKind getRouteKind() {
      return usedOutput.getRouteKind();
    }

    @Override
    public XL16UFinalAstOwnedCodegenTargetSchedule.Target getTarget() {
      return usedOutput.getTarget();
    }

    public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getRouteInput() {
      return usedOutput.getRouteInput();
    }

    public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getRoutePayload() {
      return usedOutput.getRoutePayload();
    }

    @Override
    public XL16UFinalAstOwnedCodegenCommandPlan.CommandKind getCommandKind() {
      return usedOutput.getCommandKind();
    }

    /**
     * The ready, fallback and blocked flags come straight from the used output. The selectReady,
     * selectCompatibilityFallback and selectBlocked helpers in the outer class sort executions by
     * these flags.
     */
    @Override
    public boolean readyForDirectCodegen() {
      return usedOutput.readyForDirectCodegen();
    }

    @Override
    public boolean requiresCompatibilitySourceFallback() {
      return usedOutput.requiresCompatibilitySourceFallback();
    }

    @Override
    public boolean blockedForDirectCodegen() {
      return usedOutput.blockedForDirectCodegen();
    }

    /**
     * Two executions are equal only when both the wrapped used output and the execution id match.
     * The same output wrapped at different indexes therefore gives unequal records.
     */
    @Override
    public boolean equals(final Object object) {
      if (object == this) {
        return true;
      }
      if (!(object instanceof RouteExecution other)) {
        return false;
      }
      return usedOutput.equals(other.usedOutput) && executionId.equals(other.executionId);
    }

    @Override
    public int hashCode() {
      // Combines the two fields used by equals, so equal records hash alike. For example, hashes 2
      // and 5 give 31 * 2 + 5 = 67.
      return 31 * usedOutput.hashCode() + executionId.hashCode();
    }
  }

  /**
   * Upstream stage result; it is the source of the executions, the readiness flag and the blocker
   * reason, and the start of the getPipeline chain.
   */
  private final XL16UFinalAstOwnedCodegenUseResult useResult;

  /**
   * Every filter, count and first-match query below scans this list in the order
   * createRouteExecutions produced it.
   */
  private final List<RouteExecution> routeExecutions;

  /**
   * Built once from routeExecutions; getRouteExecutions(RouteKind) reads it, and getRouteInputs
   * and getRoutePayloads for a route kind read it through that method. Other route-kind queries
   * scan the list instead.
   */
  private final Map<XL16UFinalAstOwnedCodegenPipeline.RouteKind, List<RouteExecution>>
      executionsByRouteKind;

  /**
   * Derived in the constructor from upstream readiness, the upstream reason and the execution
   * count; readyForRouteExecution depends on it.
   */
  private final String blockerReason;

  /**
   * The four helper results below are built from this object during construction. The emit, create
   * and invoke methods forward to them.
   */
  private final XL16UFinalAstOwnedCodegenRuntimeHookRouteResult runtimeHookRouteResult;

  private final XL16UFinalAstOwnedCodegenSourceExpressionRouteResult sourceExpressionRouteResult;

  private final XL16UFinalAstOwnedCodegenForeignBoundaryRouteResult foreignBoundaryRouteResult;

  private final XL16UFinalAstOwnedCodegenDirectExecution directExecution;

  /**
   * The only way to create a result; it adds nothing to the private constructor.
   */
  static XL16UFinalAstOwnedCodegenRouteExecutionResult fromUseResult(
      final XL16UFinalAstOwnedCodegenUseResult useResult) {
    return new XL16UFinalAstOwnedCodegenRouteExecutionResult(useResult);
  }

  /**
   * Order matters here. The execution list, the route-kind index and the blocker reason are
   * assigned before this object is handed to any helper factory, so those fields are already set
   * when the helpers read them.
   */
  private XL16UFinalAstOwnedCodegenRouteExecutionResult(
      final XL16UFinalAstOwnedCodegenUseResult useResult) {
    this.useResult = XL16UContracts.requireNotNull(useResult, "useResult");
    this.routeExecutions = createRouteExecutions(useResult);
    this.executionsByRouteKind =
        XL16UFinalAstOwnedCodegenRouteFamilySupport.indexByRouteKind(routeExecutions);
    this.blockerReason = determineBlockerReason(useResult, routeExecutions);
    // Passes the object under construction. Fields assigned after this line, such as
    // directExecution, are still null while this factory runs. The same holds for each later
    // factory with respect to the fields that follow it.
    this.runtimeHookRouteResult =
        XL16UFinalAstOwnedCodegenRuntimeHookRouteResult.fromRouteExecutionResult(this);
    this.sourceExpressionRouteResult =
        XL16UFinalAstOwnedCodegenSourceExpressionRouteResult.fromRouteExecutionResult(this);
    this.foreignBoundaryRouteResult =
        XL16UFinalAstOwnedCodegenForeignBoundaryRouteResult.fromRouteExecutionResult(this);
    this.directExecution =
        XL16UFinalAstOwnedCodegenDirectExecution.fromRouteExecutionResult(this);
  }

  public XL16UFinalAstOwnedCodegenUseResult getUseResult() {
    return useResult;
  }

  public List<RouteExecution> getRouteExecutions() {
    return routeExecutions;
  }

  /**
   * Counts every execution regardless of state.
   */
  public int getRouteExecutionCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(routeExecutions);
  }

  public boolean hasRouteExecutions() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasRecords(routeExecutions);
  }

  /**
   * Gives the first execution in list order, or null when the list is empty.
   */
  public RouteExecution getFirstRouteExecution() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(routeExecutions);
  }

  public boolean hasFirstRouteExecution() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRouteExecution());
  }

  /**
   * This count and the two overloads below all call countRouteKind on the same list. Each
   * execution carries one input and one payload, so the three counts for a route kind are always
   * equal.
   */
  public int getRouteExecutionCount(
      final XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRouteKind(routeExecutions, routeKind);
  }

  public int getRouteInputCount(
      final XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRouteKind(routeExecutions, routeKind);
  }

  public int getRoutePayloadCount(
      final XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRouteKind(routeExecutions, routeKind);
  }

  /**
   * True when the count for the kind is above zero, as decided by hasAny.
   */
  public boolean hasRouteExecutions(final XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(getRouteExecutionCount(routeKind));
  }

  /**
   * Reads the prebuilt map rather than filtering the list. routeKind is passed through
   * requireNotNull before the lookup.
   */
  public List<RouteExecution> getRouteExecutions(
      final XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return executionsByRouteKind.get(XL16UContracts.requireNotNull(routeKind, "routeKind"));
  }

  /**
   * Scans the list with firstRouteKind rather than using the map, so it returns the earliest
   * matching execution in list order.
   */
  public RouteExecution getFirstRouteExecution(
      final XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRouteKind(routeExecutions, routeKind);
  }

  public boolean hasFirstRouteExecution(
      final XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRouteExecution(routeKind));
  }

  /**
   * Target queries have no index and filter the whole list on each call.
   */
  public List<RouteExecution> getRouteExecutions(
      final XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectTarget(routeExecutions, target);
  }

  public int getRouteExecutionCount(
      final XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countTarget(routeExecutions, target);
  }

  public boolean hasRouteExecutions(
      final XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(getRouteExecutionCount(target));
  }

  public RouteExecution getFirstRouteExecution(
      final XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstTarget(routeExecutions, target);
  }

  public boolean hasFirstRouteExecution(
      final XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRouteExecution(target));
  }

  /**
   * Command-kind queries also filter the whole list on each call, as target queries do.
   */
  public List<RouteExecution> getRouteExecutions(
      final XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCommandKind(
        routeExecutions, commandKind);
  }

  public int getRouteExecutionCount(
      final XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCommandKind(routeExecutions, commandKind);
  }

  public boolean hasRouteExecutions(
      final XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(getRouteExecutionCount(commandKind));
  }

  public RouteExecution getFirstRouteExecution(
      final XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCommandKind(routeExecutions, commandKind);
  }

  public boolean hasFirstRouteExecution(
      final XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRouteExecution(commandKind));
  }

  /**
   * Ready executions are those whose used output reports readyForDirectCodegen.
   */
  public List<RouteExecution> getReadyRouteExecutions() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectReady(routeExecutions);
  }

  public int getReadyRouteExecutionCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(routeExecutions);
  }

  public RouteExecution getFirstReadyRouteExecution() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(routeExecutions);
  }

  public boolean hasFirstReadyRouteExecution() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstReadyRouteExecution());
  }

  /**
   * These executions are the ones whose used output reports requiresCompatibilitySourceFallback.
   */
  public List<RouteExecution> getCompatibilityFallbackRouteExecutions() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCompatibilityFallback(routeExecutions);
  }

  public int getCompatibilityFallbackRouteExecutionCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(routeExecutions);
  }

  public RouteExecution getFirstCompatibilityFallbackRouteExecution() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(routeExecutions);
  }

  public boolean hasFirstCompatibilityFallbackRouteExecution() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
        getFirstCompatibilityFallbackRouteExecution());
  }

  /**
   * These executions are the ones whose used output reports blockedForDirectCodegen.
   */
  public List<RouteExecution> getBlockedRouteExecutions() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectBlocked(routeExecutions);
  }

  public int getBlockedRouteExecutionCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(routeExecutions);
  }

  public RouteExecution getFirstBlockedRouteExecution() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(routeExecutions);
  }

  public boolean hasFirstBlockedRouteExecution() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstBlockedRouteExecution());
  }

  /**
   * Projects the ready executions onto their route inputs through routeInputsFrom.
   */
  public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getReadyRouteInputs() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFrom(getReadyRouteExecutions());
  }

  /**
   * Counts ready executions, one input per execution, so this always matches
   * getReadyRouteExecutionCount.
   */
  public int getReadyRouteInputCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(routeExecutions);
  }

  /**
   * Takes the first ready execution and maps it through routeInputFrom. With no ready execution,
   * the result is whatever routeInputFrom returns for firstReady's empty case.
   */
  public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstReadyRouteInput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputFrom(
        XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(routeExecutions));
  }

  /**
   * Payload counterpart of getReadyRouteInputs: same ready executions, projected onto payloads.
   */
  public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getReadyRoutePayloads() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFrom(getReadyRouteExecutions());
  }

  /**
   * Counts ready executions, matching getReadyRouteExecutionCount, as the input count does.
   */
  public int getReadyRoutePayloadCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(routeExecutions);
  }

  /**
   * Maps the first ready execution to its payload, in the same way getFirstReadyRouteInput maps it
   * to its input.
   */
  public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstReadyRoutePayload() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadFrom(
        XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(routeExecutions));
  }

  /**
   * The hasFirst methods all test their getFirst counterpart through hasValue rather than checking
   * the list directly.
   */
  public boolean hasFirstReadyRouteInput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstReadyRouteInput());
  }

  public boolean hasFirstReadyRoutePayload() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstReadyRoutePayload());
  }

  /**
   * Inputs of the compatibility-fallback executions, in the order selectCompatibilityFallback
   * returns them.
   */
  public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getCompatibilityFallbackRouteInputs() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFrom(
        getCompatibilityFallbackRouteExecutions());
  }

  /**
   * This count and the fallback payload count below both equal the fallback execution count.
   */
  public int getCompatibilityFallbackRouteInputCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(routeExecutions);
  }

  public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstCompatibilityFallbackRouteInput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputFrom(
        XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(routeExecutions));
  }

  public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getCompatibilityFallbackRoutePayloads() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFrom(
        getCompatibilityFallbackRouteExecutions());
  }

  public int getCompatibilityFallbackRoutePayloadCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(routeExecutions);
  }

  public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstCompatibilityFallbackRoutePayload() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadFrom(
        XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(routeExecutions));
  }

  public boolean hasFirstCompatibilityFallbackRouteInput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
        getFirstCompatibilityFallbackRouteInput());
  }

  public boolean hasFirstCompatibilityFallbackRoutePayload() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
        getFirstCompatibilityFallbackRoutePayload());
  }

  /**
   * Blocked inputs and payloads follow the same pattern as the ready and fallback groups, using
   * the blocked selection.
   */
  public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getBlockedRouteInputs() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFrom(getBlockedRouteExecutions());
  }

  /**
   * This count and getBlockedRoutePayloadCount both equal getBlockedRouteExecutionCount.
   */
  public int getBlockedRouteInputCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(routeExecutions);
  }

  public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstBlockedRouteInput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputFrom(
        XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(routeExecutions));
  }

  public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getBlockedRoutePayloads() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFrom(getBlockedRouteExecutions());
  }

  public int getBlockedRoutePayloadCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(routeExecutions);
  }

  public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstBlockedRoutePayload() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadFrom(
        XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(routeExecutions));
  }

  public boolean hasFirstBlockedRouteInput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstBlockedRouteInput());
  }

  public boolean hasFirstBlockedRoutePayload() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstBlockedRoutePayload());
  }

  /**
   * Goes through the map-based getRouteExecutions(RouteKind), so it shares that method's
   * requireNotNull check on routeKind.
   */
  public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getRouteInputs(
      final XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFrom(getRouteExecutions(routeKind));
  }

  /**
   * Unlike getRouteInputs, this scans the list with firstRouteKind and does not touch the map.
   */
  public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstRouteInput(
      final XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputFrom(
        XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRouteKind(routeExecutions, routeKind));
  }

  /**
   * Also reads through the map-based getRouteExecutions(RouteKind) and its null check.
   */
  public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getRoutePayloads(
      final XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFrom(
        getRouteExecutions(routeKind));
  }

  public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstRoutePayload(
      final XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadFrom(
        XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRouteKind(routeExecutions, routeKind));
  }

  public boolean hasFirstRouteInput(final XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRouteInput(routeKind));
  }

  public boolean hasFirstRoutePayload(
      final XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRoutePayload(routeKind));
  }

  /**
   * Target-based input and payload lists reuse getRouteExecutions(Target), so they follow its
   * filtering.
   */
  public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getRouteInputs(
      final XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFrom(getRouteExecutions(target));
  }

  /**
   * Counts executions for the target, one input each; equal to getRouteExecutionCount(target).
   */
  public int getRouteInputCount(final XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countTarget(routeExecutions, target);
  }

  public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstRouteInput(
      final XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputFrom(
        XL16UFinalAstOwnedCodegenRouteFamilySupport.firstTarget(routeExecutions, target));
  }

  public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getRoutePayloads(
      final XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFrom(getRouteExecutions(target));
  }

  /**
   * Counts executions for the target, one payload each; equal to getRouteExecutionCount(target).
   */
  public int getRoutePayloadCount(final XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countTarget(routeExecutions, target);
  }

  public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstRoutePayload(
      final XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadFrom(
        XL16UFinalAstOwnedCodegenRouteFamilySupport.firstTarget(routeExecutions, target));
  }

  public boolean hasFirstRouteInput(
      final XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRouteInput(target));
  }

  public boolean hasFirstRoutePayload(
      final XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRoutePayload(target));
  }

  /**
   * Command-kind variants mirror the target variants: lists filter through selectCommandKind, and
   * counts and first matches scan the list.
   */
  public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getRouteInputs(
      final XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputsFrom(getRouteExecutions(commandKind));
  }

  /**
   * Counts executions for the command kind, one input each.
   */
  public int getRouteInputCount(final XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCommandKind(
        routeExecutions, commandKind);
  }

  public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstRouteInput(
      final XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routeInputFrom(
        XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCommandKind(routeExecutions, commandKind));
  }

  public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getRoutePayloads(
      final XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadsFrom(
        getRouteExecutions(commandKind));
  }

  /**
   * Counts executions for the command kind, one payload each.
   */
  public int getRoutePayloadCount(
      final XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCommandKind(
        routeExecutions, commandKind);
  }

  public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstRoutePayload(
      final XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.routePayloadFrom(
        XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCommandKind(routeExecutions, commandKind));
  }

  public boolean hasFirstRouteInput(
      final XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRouteInput(commandKind));
  }

  public boolean hasFirstRoutePayload(
      final XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRoutePayload(commandKind));
  }

  /**
   * Combines the blocker reason and the total execution count through readyForStageOutput. It does
   * not look at the per-execution ready, fallback or blocked flags.
   */
  public boolean readyForRouteExecution() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.readyForStageOutput(
        blockerReason, getRouteExecutionCount());
  }

  /**
   * Text from determineBlockerReason, fixed at construction.
   */
  public String getBlockerReason() {
    return blockerReason;
  }

  public XL16UFinalAstOwnedCodegenSourceExpressionRouteResult getSourceExpressionRouteResult() {
    return sourceExpressionRouteResult;
  }

  public XL16UFinalAstOwnedCodegenRuntimeHookRouteResult getRuntimeHookRouteResult() {
    return runtimeHookRouteResult;
  }

  public XL16UFinalAstOwnedCodegenForeignBoundaryRouteResult getForeignBoundaryRouteResult() {
    return foreignBoundaryRouteResult;
  }

  /**
   * Deprecated route that forwards to the runtime hook result's first-method-body emitter, not its
   * route-payload emitter. The int return value is whatever that emitter reports.
   */
  @Deprecated
  public int emitFirstRuntimeHookMethodBodyTo(final MethodVisitor methodVisitor) {
    return runtimeHookRouteResult.emitFirstMethodBodyTo(methodVisitor);
  }

  /**
   * Forwards to the runtime hook result's route-payload form of the first-method emitter.
   */
  public int emitFirstRuntimeHookRoutePayloadMethodBodyTo(
      final MethodVisitor methodVisitor) {
    return runtimeHookRouteResult.emitFirstRoutePayloadMethodBodyTo(methodVisitor);
  }

  /**
   * The ready variant goes to directExecution rather than the runtime hook result.
   */
  public int emitFirstReadyRuntimeHookRoutePayloadMethodBodyTo(
      final MethodVisitor methodVisitor) {
    return directExecution.emitFirstReadyRuntimeHookRoutePayloadMethodBodyTo(methodVisitor);
  }

  /**
   * Emits for a payload the caller picks, for example one from getReadyRoutePayloads.
   */
  public int emitRuntimeHookRoutePayloadMethodBodyTo(
      final XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
      final MethodVisitor methodVisitor) {
    return runtimeHookRouteResult.emitRoutePayloadMethodBodyTo(routePayload, methodVisitor);
  }

  /**
   * Deprecated artifact builder; owner internal name and method name pass through unchanged to the
   * runtime hook result.
   */
  @Deprecated
  public XL16URuntimeHookBytecodeArtifact createFirstRuntimeHookMethodBodyArtifact(
      final String artifactOwnerInternalName,
      final String methodName) {
    return runtimeHookRouteResult.createFirstMethodBodyArtifact(artifactOwnerInternalName, methodName);
  }

  /**
   * Route-payload form of the artifact builder; it also forwards to the runtime hook result.
   */
  public XL16URuntimeHookBytecodeArtifact createFirstRuntimeHookRoutePayloadMethodBodyArtifact(
      final String artifactOwnerInternalName,
      final String methodName) {
    return runtimeHookRouteResult.createFirstRoutePayloadMethodBodyArtifact(
        artifactOwnerInternalName, methodName);
  }

  /**
   * Ready variant; it is built by directExecution.
   */
  public XL16URuntimeHookBytecodeArtifact
      createFirstReadyRuntimeHookRoutePayloadMethodBodyArtifact(
      final String artifactOwnerInternalName,
      final String methodName) {
    return directExecution.createFirstReadyRuntimeHookRoutePayloadMethodBodyArtifact(
        artifactOwnerInternalName, methodName);
  }

  /**
   * Builds the artifact for a caller-chosen payload.
   */
  public XL16URuntimeHookBytecodeArtifact createRuntimeHookRoutePayloadMethodBodyArtifact(
      final XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
      final String artifactOwnerInternalName,
      final String methodName) {
    return runtimeHookRouteResult.createRoutePayloadMethodBodyArtifact(
        routePayload, artifactOwnerInternalName, methodName);
  }

  /**
   * Source-expression emitters follow the runtime hook pattern. Deprecated and payload forms go to
   * the source expression result, and ready forms go to directExecution.
   */
  @Deprecated
  public int emitFirstSourceExpressionMethodBodyTo(final MethodVisitor methodVisitor) {
    return sourceExpressionRouteResult.emitFirstMethodBodyTo(methodVisitor);
  }

  public int emitFirstSourceExpressionRoutePayloadMethodBodyTo(
      final MethodVisitor methodVisitor) {
    return sourceExpressionRouteResult.emitFirstRoutePayloadMethodBodyTo(methodVisitor);
  }

  public int emitFirstReadySourceExpressionRoutePayloadMethodBodyTo(
      final MethodVisitor methodVisitor) {
    return directExecution.emitFirstReadySourceExpressionRoutePayloadMethodBodyTo(methodVisitor);
  }

  public int emitSourceExpressionRoutePayloadMethodBodyTo(
      final XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
      final MethodVisitor methodVisitor) {
    return sourceExpressionRouteResult.emitRoutePayloadMethodBodyTo(routePayload, methodVisitor);
  }

  /**
   * Overloads taking an emission Kind forward the kind unchanged alongside the visitor.
   */
  @Deprecated
  public int emitFirstSourceExpressionMethodBodyTo(
      final XL16UAstOwnedSourceExpressionEmission.Kind kind,
      final MethodVisitor methodVisitor) {
    return sourceExpressionRouteResult.emitFirstMethodBodyTo(kind, methodVisitor);
  }

  public int emitFirstSourceExpressionRoutePayloadMethodBodyTo(
      final XL16UAstOwnedSourceExpressionEmission.Kind kind,
      final MethodVisitor methodVisitor) {
    return sourceExpressionRouteResult.emitFirstRoutePayloadMethodBodyTo(kind, methodVisitor);
  }

  public int emitFirstReadySourceExpressionRoutePayloadMethodBodyTo(
      final XL16UAstOwnedSourceExpressionEmission.Kind kind,
      final MethodVisitor methodVisitor) {
    return directExecution.emitFirstReadySourceExpressionRoutePayloadMethodBodyTo(kind, methodVisitor);
  }

  public int emitSourceExpressionRoutePayloadMethodBodyTo(
      final XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
      final XL16UAstOwnedSourceExpressionEmission.Kind kind,
      final MethodVisitor methodVisitor) {
    return sourceExpressionRouteResult.emitRoutePayloadMethodBodyTo(routePayload, kind, methodVisitor);
  }

  /**
   * Emits every method body the source expression result holds into one visitor, rather than only
   * the first.
   */
  public int emitAllSourceExpressionMethodBodiesTo(final MethodVisitor methodVisitor) {
    return sourceExpressionRouteResult.emitAllMethodBodiesTo(methodVisitor);
  }

  public int emitAllSourceExpressionMethodBodiesTo(
      final XL16UAstOwnedSourceExpressionEmission.Kind kind,
      final MethodVisitor methodVisitor) {
    return sourceExpressionRouteResult.emitAllMethodBodiesTo(kind, methodVisitor);
  }

  /**
   * Reflective invocation through the source expression result. The arguments array passes through
   * untouched, and reflection failures surface as ReflectiveOperationException.
   */
  @Deprecated
  public Object invokeFirstSourceExpressionGeneratedHelper(
      final Object... arguments) throws ReflectiveOperationException {
    return sourceExpressionRouteResult.invokeFirstGeneratedHelper(arguments);
  }

  public Object invokeFirstSourceExpressionRoutePayloadGeneratedHelper(
      final Object... arguments) throws ReflectiveOperationException {
    return sourceExpressionRouteResult.invokeFirstRoutePayloadGeneratedHelper(arguments);
  }

  /**
   * Ready variant of the reflective invoke; it goes through directExecution.
   */
  public Object invokeFirstReadySourceExpressionRoutePayloadGeneratedHelper(
      final Object... arguments) throws ReflectiveOperationException {
    return directExecution.invokeFirstReadySourceExpressionRoutePayloadGeneratedHelper(arguments);
  }

  public Object invokeSourceExpressionRoutePayloadGeneratedHelper(
      final XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
      final Object... arguments) throws ReflectiveOperationException {
    return sourceExpressionRouteResult.invokeRoutePayloadGeneratedHelper(routePayload, arguments);
  }

  /**
   * The Handle variants declare Throwable rather than ReflectiveOperationException, so callers
   * must handle any throwable the helper call raises.
   */
  @Deprecated
  public Object invokeFirstSourceExpressionGeneratedHelperHandle(
      final Object... arguments) throws Throwable {
    return sourceExpressionRouteResult.invokeFirstGeneratedHelperHandle(arguments);
  }

  public Object invokeFirstSourceExpressionRoutePayloadGeneratedHelperHandle(
      final Object... arguments) throws Throwable {
    return sourceExpressionRouteResult.invokeFirstRoutePayloadGeneratedHelperHandle(arguments);
  }

  public Object invokeFirstReadySourceExpressionRoutePayloadGeneratedHelperHandle(
      final Object... arguments) throws Throwable {
    return directExecution.invokeFirstReadySourceExpressionRoutePayloadGeneratedHelperHandle(arguments);
  }

  public Object invokeSourceExpressionRoutePayloadGeneratedHelperHandle(
      final XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
      final Object... arguments) throws Throwable {
    return sourceExpressionRouteResult.invokeRoutePayloadGeneratedHelperHandle(
        routePayload, arguments);
  }

  /**
   * Foreign-boundary handoffs take a single argument. The ready forms go through directExecution,
   * and the route-payload forms go through the foreign boundary result.
   */
  public Object invokeFirstReadyForeignBoundaryArrayBackendHandoff(
      final Object argument) throws Throwable {
    return directExecution.invokeFirstReadyForeignBoundaryArrayBackendHandoff(argument);
  }

  public Object invokeFirstForeignBoundaryRoutePayloadArrayBackendHandoff(
      final Object argument) throws Throwable {
    return foreignBoundaryRouteResult.invokeFirstRoutePayloadReadyArrayBackendHandoff(argument);
  }

  public Object invokeFirstReadyForeignBoundaryRoutePayloadArrayBackendHandoff(
      final Object argument) throws Throwable {
    return directExecution.invokeFirstReadyForeignBoundaryRoutePayloadArrayBackendHandoff(argument);
  }

  /**
   * Runs the handoff for a caller-chosen payload through the foreign boundary result.
   */
  public Object invokeForeignBoundaryRoutePayloadArrayBackendHandoff(
      final XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
      final Object argument) throws Throwable {
    return foreignBoundaryRouteResult.invokeRoutePayloadReadyArrayBackendHandoff(
        routePayload, argument);
  }

  /**
   * Built last in the constructor; every ready-prefixed emit, create and invoke method above
   * forwards to it.
   */
  public XL16UFinalAstOwnedCodegenDirectExecution getDirectExecution() {
    return directExecution;
  }

  /**
   * Walks back through each earlier stage result, from use integration to the plan, to reach the
   * originating pipeline. Every link in the chain must return a non-null value, or the walk fails
   * partway.
   */
  XL16UFinalAstOwnedCodegenPipeline getPipeline() {
    return useResult
        .getUseIntegrationResult()
        .getDeliveryResult()
        .getDeliveryPlan()
        .getCommitResult()
        .getCommitPlan()
        .getTargetSchedule()
        .getExecutableActionPlan()
        .getPreparedWork()
        .getReadiness()
        .getCommandPlan()
        .getPlan()
        .getPipeline();
  }

  /**
   * Creates one RouteExecution per used output, passing the use result's readyForFinalCodegenUse
   * flag as the condition. What transformIndexedIf yields when that flag is false is decided by
   * that helper.
   */
  private static List<RouteExecution> createRouteExecutions(
      final XL16UFinalAstOwnedCodegenUseResult useResult) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.transformIndexedIf(
        useResult.readyForFinalCodegenUse(),
        useResult.getUsedOutputs(),
        new XL16UFinalAstOwnedCodegenRouteFamilySupport.IndexedRecordFactory<
            XL16UFinalAstOwnedCodegenUseResult.UsedOutput, RouteExecution>() {
          @Override
          public RouteExecution create(
              final XL16UFinalAstOwnedCodegenUseResult.UsedOutput output,
              final int index) {
            return new RouteExecution(output, index);
          }
        });
  }

  /**
   * Hands determineStageBlockerReason the upstream readiness flag, the upstream reason and the
   * execution count. The last argument is the message to use for an empty execution list.
   */
  private static String determineBlockerReason(
      final XL16UFinalAstOwnedCodegenUseResult useResult,
      final List<RouteExecution> routeExecutions) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.determineStageBlockerReason(
        useResult.readyForFinalCodegenUse(),
        useResult.getBlockerReason(),
        XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(routeExecutions),
        "Final AST-owned codegen route execution has no outputs");
  }

}
