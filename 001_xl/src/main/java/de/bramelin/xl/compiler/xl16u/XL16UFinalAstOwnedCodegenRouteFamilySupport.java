/*
 * Static helpers for the final AST-owned codegen stage. They turn a pipeline's State into a plan
 * Decision, and for each RouteKind they decide whether the route is included, how many work items
 * it has, and whether it is ready, blocked or needs compatibility-source fallback, by reading the
 * matching pipeline component. Pipeline state also decides which route kind is reported as first
 * blocked, which fallback route kind id is given, and which blocker reason text is returned. Small
 * record interfaces let generic filter, count, first-of and EnumMap index helpers run over any
 * record that exposes a route kind, target, command kind or readiness flag. Lists and maps built
 * here are wrapped as unmodifiable before they are returned.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Shared code generation structural support. */
final class XL16UFinalAstOwnedCodegenRouteFamilySupport {

  /**
   * Holds only static members, so instances are never needed.
   */
  private XL16UFinalAstOwnedCodegenRouteFamilySupport() {}

  /**
   * Lets the route-kind select, count, first and index helpers run over any record type. The index
   * helpers need a non-null kind, because EnumMap rejects null keys.
   */
  interface RouteKindRecord {

    XL16UFinalAstOwnedCodegenPipeline.RouteKind getRouteKind();
  }

  /**
   * Values are added together by sumWorkItemCounts.
   */
  interface WorkItemCountRecord {

    int getWorkItemCount();
  }

  /**
   * Three flags, each read on its own by selectReady, selectCompatibilityFallback and
   * selectBlocked. Nothing here forces them to be exclusive, so one record can appear in more than
   * one selection.
   */
  interface DirectCodegenStateRecord {

    boolean readyForDirectCodegen();

    boolean requiresCompatibilitySourceFallback();

    boolean blockedForDirectCodegen();
  }

  /**
   * One flag splits records between selectReadyForWriterCommit and selectBlockedForWriterCommit,
   * so every record lands in exactly one of the two.
   */
  interface WriterCommitStateRecord {

    boolean readyForWriterCommit();
  }

  /**
   * Lets the target select, count, first and index helpers run over any record type. The value
   * must be non-null for indexByTarget and indexFirstByTarget.
   */
  interface TargetRecord {

    XL16UFinalAstOwnedCodegenTargetSchedule.Target getTarget();
  }

  /**
   * Read by selectNonEmpty to drop records that report no content.
   */
  interface NonEmptyRecord {

    boolean hasRecords();
  }

  /**
   * Lets the command-kind select, count, first and index helpers run over any record type. A null
   * kind fails in indexByCommandKind.
   */
  interface CommandKindRecord {

    XL16UFinalAstOwnedCodegenCommandPlan.CommandKind getCommandKind();
  }

  /**
   * Receives each source together with its zero-based position in the source list.
   */
  interface IndexedRecordFactory<S, T> {

    T create(S source, int index);
  }

  /**
   * inputsFrom expands one source into several inputs. create is then called once per input, with
   * one running index shared across all sources rather than restarted for each source.
   */
  interface NestedIndexedRecordFactory<S, I, T> {

    List<I> inputsFrom(S source);

    T create(I input, int index);
  }

  /**
   * Produces one route input per execution, in the same order. A null route input is kept as an
   * element, so the size always equals executions.size(). The executions list must be non-null,
   * since its size is read first.
   */
  static List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> routeInputsFrom(
      List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> executions) {
    List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> routeInputs =
        new ArrayList<>(allocationCapacity(executions));
    for (XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution execution : executions) {
      routeInputs.add(execution.getRouteInput());
    }
    return Collections.unmodifiableList(routeInputs);
  }

  /**
   * Equals the execution count, because routeInputsFrom yields exactly one entry per execution,
   * null entries included.
   */
  static int countRouteInputsFrom(
      List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> executions) {
    return countRecords(executions);
  }

  /**
   * Passes a null execution through as null instead of dereferencing it.
   */
  static XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput routeInputFrom(
      XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution execution) {
    return execution == null ? null : execution.getRouteInput();
  }

  /**
   * Returns null for an empty list and also when the first execution is null. The list itself must
   * be non-null.
   */
  static XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput firstRouteInputFrom(
      List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> executions) {
    return routeInputFrom(firstOrNull(executions));
  }

  /**
   * Same shape as routeInputsFrom: one payload per execution, order kept, null payloads kept.
   */
  static List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> routePayloadsFrom(
      List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> executions) {
    List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> routePayloads =
        new ArrayList<>(allocationCapacity(executions));
    for (XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution execution : executions) {
      routePayloads.add(execution.getRoutePayload());
    }
    return Collections.unmodifiableList(routePayloads);
  }

  /**
   * Equals the execution count, because each execution contributes exactly one payload slot.
   */
  static int countRoutePayloadsFrom(
      List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> executions) {
    return countRecords(executions);
  }

  static XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayloadFrom(
      XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution execution) {
    return execution == null ? null : execution.getRoutePayload();
  }

  /**
   * Returns null for an empty list or a null first execution.
   */
  static XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload firstRoutePayloadFrom(
      List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> executions) {
    return routePayloadFrom(firstOrNull(executions));
  }

  /**
   * Returns null both for an empty list and for a list whose first element is null, and callers
   * cannot tell these apart. A null list throws NullPointerException.
   */
  static <T> T firstOrNull(List<T> values) {
    return hasRecords(values) ? values.get(0) : null;
  }

  static boolean hasValue(Object value) {
    return value != null;
  }

  /**
   * Only strictly positive counts count as present, so a negative count is treated like zero.
   */
  static boolean hasAny(int count) {
    return count > 0;
  }

  /**
   * Throws NullPointerException on a null list instead of treating it as empty.
   */
  static boolean hasRecords(List<?> values) {
    return !values.isEmpty();
  }

  static int countRecords(List<?> values) {
    return values.size();
  }

  /**
   * Presizes result lists to the source size, because each mapping here adds at most one element
   * per source.
   */
  static int allocationCapacity(List<?> values) {
    return countRecords(values);
  }

  /**
   * The index starts at 0 and follows iteration order. For sources [a, b, c] the factory sees
   * (a,0), (b,1), (c,2).
   */
  static <S, T> List<T> transformIndexed(
      List<S> sources, IndexedRecordFactory<S, T> factory) {
    List<T> transformed = new ArrayList<>(allocationCapacity(sources));
    int index = 0;
    for (S source : sources) {
      transformed.add(factory.create(source, index++));
    }
    return Collections.unmodifiableList(transformed);
  }

  /**
   * When include is false, neither the factory nor the sources list is touched, so sources may
   * even be null, and the shared immutable empty list is returned.
   */
  static <S, T> List<T> transformIndexedIf(
      boolean include,
      List<S> sources,
      IndexedRecordFactory<S, T> factory) {
    return include ? transformIndexed(sources, factory) : Collections.<T>emptyList();
  }

  /**
   * With source s1 giving inputs [x, y] and s2 giving [z], the factory sees (x,0), (y,1), (z,2).
   * The list is not presized because the total input count is not known in advance.
   */
  static <S, I, T> List<T> transformNestedIndexedIf(
      boolean include,
      List<S> sources,
      NestedIndexedRecordFactory<S, I, T> factory) {
    if (!include) {
      return Collections.emptyList();
    }
    List<T> transformed = new ArrayList<>();
    int index = 0;
    for (S source : sources) {
      for (I input : factory.inputsFrom(source)) {
        transformed.add(factory.create(input, index++));
      }
    }
    return Collections.unmodifiableList(transformed);
  }

  /**
   * Visits every Target constant in declaration order, so each index passed to the factory equals
   * that constant's ordinal and the result has one entry per constant.
   */
  static <T> List<T> transformTargets(
      IndexedRecordFactory<XL16UFinalAstOwnedCodegenTargetSchedule.Target, T> factory) {
    List<T> transformed =
        new ArrayList<>(XL16UFinalAstOwnedCodegenTargetSchedule.Target.values().length);
    int index = 0;
    for (XL16UFinalAstOwnedCodegenTargetSchedule.Target target :
        XL16UFinalAstOwnedCodegenTargetSchedule.Target.values()) {
      transformed.add(factory.create(target, index++));
    }
    return Collections.unmodifiableList(transformed);
  }

  /**
   * Both conditions must hold. For example, a null reason with zero executions gives false, and
   * any non-null reason gives false whatever the count.
   */
  static boolean readyForRouteFamilyExecution(String blockerReason, int executionCount) {
    return blockerReason == null && hasAny(executionCount);
  }

  static boolean readyForStageOutput(String blockerReason, int outputCount) {
    return blockerReason == null && hasAny(outputCount);
  }

  /**
   * For example, (null, 3, 3) gives true and (null, 3, 4) gives false. (null, 0, 0) also gives
   * false, because readyForStageOutput needs a positive count before parity is compared.
   */
  static boolean readyForParityStageOutput(
      String blockerReason, int outputCount, int expectedCount) {
    return readyForStageOutput(blockerReason, outputCount) && outputCount == expectedCount;
  }

  /**
   * Each listed fallback state maps to USE_COMPATIBILITY_SOURCE_FALLBACK and each not-ready or
   * route-blocked state maps to BLOCKED. The fallback group is the same set that
   * pipelineRequiresCompatibilitySourceFallback tests, so both must change together. A null state
   * throws NullPointerException at the switch.
   */
  static XL16UFinalAstOwnedCodegenPlan.Decision determinePlanDecision(
      XL16UFinalAstOwnedCodegenPipeline.State state) {
    switch (state) {
      case READY:
        return XL16UFinalAstOwnedCodegenPlan.Decision.EXECUTE_DIRECT_CODEGEN;
      case NO_DIRECT_CODEGEN_WORK:
        return XL16UFinalAstOwnedCodegenPlan.Decision.NO_DIRECT_CODEGEN_WORK;
      case TYPED_INPUT_FALLBACK_REQUIRED:
      case CONTRACT_FALLBACK_REQUIRED:
      case WRITER_FALLBACK_REQUIRED:
      case FOREIGN_BOUNDARY_ARRAY_ROUTE_BLOCKED:
        return XL16UFinalAstOwnedCodegenPlan.Decision.USE_COMPATIBILITY_SOURCE_FALLBACK;
      case TYPED_INPUT_NOT_READY:
      case RUNTIME_HOOK_ROUTE_BLOCKED:
      case SOURCE_EXPRESSION_ROUTE_BLOCKED:
      case WRITER_NOT_READY:
        return XL16UFinalAstOwnedCodegenPlan.Decision.BLOCKED;
    }
    // Reached only when State has a constant that none of the cases above lists.
    throw new AssertionError(state);
  }

  /**
   * Each route kind reads its own pipeline component. Where both a fallback check and a readiness
   * check exist, fallback is tested first, so a component that reports both returns
   * COMPATIBILITY_SOURCE_FALLBACK. FRONTEND_TYPED_AST and RUNTIME_HOOK_GENERATED_BODY can only be
   * READY or BLOCKED.
   */
  static XL16UFinalAstOwnedCodegenPlan.WorkItemState determinePlanRouteState(
      XL16UFinalAstOwnedCodegenPipeline pipeline,
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    XL16UContracts.requireNotNull(pipeline, "pipeline");
    XL16UContracts.requireNotNull(routeKind, "routeKind");
    switch (routeKind) {
      case FRONTEND_TYPED_AST:
        return pipeline.frontendTypedAstReadyForBackendHandoff()
            ? XL16UFinalAstOwnedCodegenPlan.WorkItemState.READY
            : XL16UFinalAstOwnedCodegenPlan.WorkItemState.BLOCKED;
      // This kind never yields READY; it is either fallback or BLOCKED.
      case TYPED_INPUT_SET:
        return pipeline.getInputSet().requiresCompatibilitySourceFallback()
            ? XL16UFinalAstOwnedCodegenPlan.WorkItemState.COMPATIBILITY_SOURCE_FALLBACK
            : XL16UFinalAstOwnedCodegenPlan.WorkItemState.BLOCKED;
      case FINAL_CODEGEN_CONTRACT:
        if (pipeline.getFinalCodegenContract().requiresCompatibilitySourceFallback()) {
          return XL16UFinalAstOwnedCodegenPlan.WorkItemState.COMPATIBILITY_SOURCE_FALLBACK;
        }
        return pipeline.getFinalCodegenContract().readyForAstOwnedFinalCodegenScheduling()
            ? XL16UFinalAstOwnedCodegenPlan.WorkItemState.READY
            : XL16UFinalAstOwnedCodegenPlan.WorkItemState.BLOCKED;
      case WRITER_MANIFEST:
        // The writer manifest signals fallback by a non-null first fallback route kind id, not by
        // a boolean flag.
        if (pipeline.getWriterManifest().getFirstCompatibilityFallbackRouteKindId()
            != null) {
          return XL16UFinalAstOwnedCodegenPlan.WorkItemState.COMPATIBILITY_SOURCE_FALLBACK;
        }
        return pipeline.getWriterManifest().readyForWriterCommit()
            ? XL16UFinalAstOwnedCodegenPlan.WorkItemState.READY
            : XL16UFinalAstOwnedCodegenPlan.WorkItemState.BLOCKED;
      case RUNTIME_HOOK_GENERATED_BODY:
        return pipeline.getRuntimeHookRoute().readyForGeneratedBodyRoute()
            ? XL16UFinalAstOwnedCodegenPlan.WorkItemState.READY
            : XL16UFinalAstOwnedCodegenPlan.WorkItemState.BLOCKED;
      case SOURCE_EXPRESSION_CONCRETE_BACKEND:
        if (pipeline.getSourceExpressionRoute().requiresCompatibilitySourceFallback()) {
          return XL16UFinalAstOwnedCodegenPlan.WorkItemState.COMPATIBILITY_SOURCE_FALLBACK;
        }
        return pipeline.getSourceExpressionRoute()
                .readyForConcreteSourceExpressionBackendRoute()
            ? XL16UFinalAstOwnedCodegenPlan.WorkItemState.READY
            : XL16UFinalAstOwnedCodegenPlan.WorkItemState.BLOCKED;
      case FOREIGN_BOUNDARY_ARRAY_BACKEND:
        if (pipeline.getForeignBoundaryCallSiteSchedule()
            .requiresCompatibilitySourceFallback()) {
          return XL16UFinalAstOwnedCodegenPlan.WorkItemState.COMPATIBILITY_SOURCE_FALLBACK;
        }
        return pipeline.getForeignBoundaryCallSiteSchedule()
                .readyForArrayBackendHandoff()
            ? XL16UFinalAstOwnedCodegenPlan.WorkItemState.READY
            : XL16UFinalAstOwnedCodegenPlan.WorkItemState.BLOCKED;
    }
    throw new AssertionError(routeKind);
  }

  /**
   * FRONTEND_TYPED_AST and TYPED_INPUT_SET are included only in their failing input states. The
   * contract and writer routes are included only when their counts are positive. The remaining
   * three kinds follow the pipeline's presence checks.
   */
  static boolean includePlanRoute(
      XL16UFinalAstOwnedCodegenPipeline pipeline,
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    XL16UContracts.requireNotNull(pipeline, "pipeline");
    XL16UContracts.requireNotNull(routeKind, "routeKind");
    switch (routeKind) {
      case FRONTEND_TYPED_AST:
        return pipeline.getInputSet().getState()
            == XL16UFinalAstOwnedCodegenInputSet.InputState.FRONTEND_TYPED_AST_NOT_READY;
      case TYPED_INPUT_SET:
        return pipeline.getState()
                == XL16UFinalAstOwnedCodegenPipeline.State.TYPED_INPUT_FALLBACK_REQUIRED
            || pipeline.getState()
                == XL16UFinalAstOwnedCodegenPipeline.State.TYPED_INPUT_NOT_READY;
      case FINAL_CODEGEN_CONTRACT:
        return hasAny(pipeline.getExecutableDemandCount());
      case WRITER_MANIFEST:
        return hasAny(pipeline.getWriterOutputCount());
      case RUNTIME_HOOK_GENERATED_BODY:
        return pipeline.hasRuntimeHookRoute();
      case SOURCE_EXPRESSION_CONCRETE_BACKEND:
        return pipeline.hasSourceExpressionRoute();
      case FOREIGN_BOUNDARY_ARRAY_BACKEND:
        return pipeline.hasForeignBoundaryArrayRoute();
    }
    throw new AssertionError(routeKind);
  }

  /**
   * Maps each route kind to the pipeline count that sizes its work. These are the same counts
   * includePlanRoute tests for the contract and writer kinds.
   */
  static int planRouteWorkItemCount(
      XL16UFinalAstOwnedCodegenPipeline pipeline,
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    XL16UContracts.requireNotNull(pipeline, "pipeline");
    XL16UContracts.requireNotNull(routeKind, "routeKind");
    switch (routeKind) {
      case FRONTEND_TYPED_AST:
        return pipeline.getFrontendTypedAstOwnerInputCount();
      case TYPED_INPUT_SET:
        return pipeline.getTypedInputRecordCount();
      case FINAL_CODEGEN_CONTRACT:
        return pipeline.getExecutableDemandCount();
      case WRITER_MANIFEST:
        return pipeline.getWriterOutputCount();
      case RUNTIME_HOOK_GENERATED_BODY:
        return pipeline.getRuntimeHookMethodBodyCount();
      case SOURCE_EXPRESSION_CONCRETE_BACKEND:
        return pipeline.getSourceExpressionMethodBodyCount();
      case FOREIGN_BOUNDARY_ARRAY_BACKEND:
        return pipeline.getForeignBoundaryArrayCallSiteCount();
    }
    throw new AssertionError(routeKind);
  }

  /**
   * Adds counts in list order using int arithmetic. For example, counts 2, 0 and 5 give 7. A total
   * beyond Integer.MAX_VALUE wraps, as Java int addition does.
   */
  static <T extends WorkItemCountRecord> int sumWorkItemCounts(List<T> values) {
    int count = 0;
    for (T value : values) {
      count += value.getWorkItemCount();
    }
    return count;
  }

  /**
   * Tests the same four states that determinePlanDecision maps to
   * USE_COMPATIBILITY_SOURCE_FALLBACK. Because only == comparisons are used, a null state returns
   * false instead of throwing.
   */
  static boolean pipelineRequiresCompatibilitySourceFallback(
      XL16UFinalAstOwnedCodegenPipeline.State state) {
    return state == XL16UFinalAstOwnedCodegenPipeline.State.TYPED_INPUT_FALLBACK_REQUIRED
        || state == XL16UFinalAstOwnedCodegenPipeline.State.CONTRACT_FALLBACK_REQUIRED
        || state == XL16UFinalAstOwnedCodegenPipeline.State.WRITER_FALLBACK_REQUIRED
        || state
            == XL16UFinalAstOwnedCodegenPipeline.State.FOREIGN_BOUNDARY_ARRAY_ROUTE_BLOCKED;
  }

  /**
   * The input-set check runs before the pipeline state is read. A frontend typed AST that is not
   * ready is therefore reported as FRONTEND_TYPED_AST even when the pipeline state is READY.
   */
  static XL16UFinalAstOwnedCodegenPipeline.RouteKind firstBlockedRouteKind(
      XL16UFinalAstOwnedCodegenPipeline pipeline) {
    XL16UContracts.requireNotNull(pipeline, "pipeline");
    if (pipeline.getInputSet().getState()
        == XL16UFinalAstOwnedCodegenInputSet.InputState.FRONTEND_TYPED_AST_NOT_READY) {
      return XL16UFinalAstOwnedCodegenPipeline.RouteKind.FRONTEND_TYPED_AST;
    }
    switch (pipeline.getState()) {
      case READY:
      case NO_DIRECT_CODEGEN_WORK:
        // No blocked route is reported for these two states, so callers must handle null.
        return null;
      case CONTRACT_FALLBACK_REQUIRED:
        return XL16UFinalAstOwnedCodegenPipeline.RouteKind.FINAL_CODEGEN_CONTRACT;
      case WRITER_FALLBACK_REQUIRED:
      case WRITER_NOT_READY:
        return XL16UFinalAstOwnedCodegenPipeline.RouteKind.WRITER_MANIFEST;
      case FOREIGN_BOUNDARY_ARRAY_ROUTE_BLOCKED:
        return XL16UFinalAstOwnedCodegenPipeline.RouteKind.FOREIGN_BOUNDARY_ARRAY_BACKEND;
      case TYPED_INPUT_FALLBACK_REQUIRED:
      case TYPED_INPUT_NOT_READY:
        return XL16UFinalAstOwnedCodegenPipeline.RouteKind.TYPED_INPUT_SET;
      case RUNTIME_HOOK_ROUTE_BLOCKED:
        return XL16UFinalAstOwnedCodegenPipeline.RouteKind.RUNTIME_HOOK_GENERATED_BODY;
      case SOURCE_EXPRESSION_ROUTE_BLOCKED:
        return XL16UFinalAstOwnedCodegenPipeline.RouteKind.SOURCE_EXPRESSION_CONCRETE_BACKEND;
    }
    // Reached only for a State constant that the switch does not list.
    throw new AssertionError(pipeline.getState());
  }

  /**
   * Returns enum names as strings. Unlike its sibling methods, the default branch returns null, so
   * a State constant added later yields null here instead of an AssertionError. Both typed-input
   * states report TYPED_INPUT_SET.
   */
  static String firstCompatibilityFallbackRouteKindId(
      XL16UFinalAstOwnedCodegenPipeline pipeline) {
    XL16UContracts.requireNotNull(pipeline, "pipeline");
    switch (pipeline.getState()) {
      case TYPED_INPUT_FALLBACK_REQUIRED:
      case TYPED_INPUT_NOT_READY:
        return XL16UFinalAstOwnedCodegenPipeline.RouteKind.TYPED_INPUT_SET.name();
      case CONTRACT_FALLBACK_REQUIRED:
        XL16UAstOwnedBackendFinalCodegenContract.CompatibilityFallbackRouteKind
            contractKind = pipeline.getFinalCodegenContract()
                .getFirstCompatibilityFallbackRouteKind();
        // Prefers the contract's own fallback kind name and uses the FINAL_CODEGEN_CONTRACT name
        // only when the contract reports none.
        return contractKind == null
            ? XL16UFinalAstOwnedCodegenPipeline.RouteKind.FINAL_CODEGEN_CONTRACT
                .name()
            : contractKind.name();
      case WRITER_FALLBACK_REQUIRED:
        return pipeline.getWriterManifest()
            .getFirstCompatibilityFallbackRouteKindId();
      case FOREIGN_BOUNDARY_ARRAY_ROUTE_BLOCKED:
        return pipeline.getForeignBoundaryCallSiteSchedule()
            .getFirstCompatibilityFallbackRouteKindId();
      default:
        return null;
    }
  }

  /**
   * Two states use fixed text; the others pass on their component's reason, which may itself be
   * null. Writer states read the manifest's first blocker reason, not its fallback reason.
   */
  static String pipelineBlockerReason(XL16UFinalAstOwnedCodegenPipeline pipeline) {
    XL16UContracts.requireNotNull(pipeline, "pipeline");
    switch (pipeline.getState()) {
      case READY:
        return null;
      case NO_DIRECT_CODEGEN_WORK:
        return "No final AST-owned codegen work is present.";
      case TYPED_INPUT_FALLBACK_REQUIRED:
      case TYPED_INPUT_NOT_READY:
        return pipeline.getInputSet().getBlockerReason();
      case CONTRACT_FALLBACK_REQUIRED:
        return pipeline.getFinalCodegenContract()
            .getFirstCompatibilityFallbackRouteReason();
      case WRITER_FALLBACK_REQUIRED:
      case WRITER_NOT_READY:
        return pipeline.getWriterManifest().getFirstBlockerReason();
      case FOREIGN_BOUNDARY_ARRAY_ROUTE_BLOCKED:
        return pipeline.getForeignBoundaryCallSiteSchedule().getBlockerReason();
      case RUNTIME_HOOK_ROUTE_BLOCKED:
        return "Runtime-hook generated body route is not ready.";
      case SOURCE_EXPRESSION_ROUTE_BLOCKED:
        return pipeline.getSourceExpressionRoute()
            .getConcreteBackendRouteBlockerReason();
    }
    throw new AssertionError(pipeline.getState());
  }

  /**
   * Differs from pipelineBlockerReason in three ways. The writer fallback state reads the
   * manifest's fallback reason rather than its first blocker reason. WRITER_NOT_READY, the
   * runtime-hook state and the source-expression state fall to the default. That default returns
   * null instead of throwing.
   */
  static String firstCompatibilityFallbackRouteReason(
      XL16UFinalAstOwnedCodegenPipeline pipeline) {
    XL16UContracts.requireNotNull(pipeline, "pipeline");
    switch (pipeline.getState()) {
      case TYPED_INPUT_FALLBACK_REQUIRED:
      case TYPED_INPUT_NOT_READY:
        return pipeline.getInputSet().getBlockerReason();
      case CONTRACT_FALLBACK_REQUIRED:
        return pipeline.getFinalCodegenContract()
            .getFirstCompatibilityFallbackRouteReason();
      case WRITER_FALLBACK_REQUIRED:
        return pipeline.getWriterManifest().getFirstCompatibilityFallbackRouteReason();
      case FOREIGN_BOUNDARY_ARRAY_ROUTE_BLOCKED:
        return pipeline.getForeignBoundaryCallSiteSchedule()
            .getFirstCompatibilityFallbackRouteReason();
      default:
        return null;
    }
  }

  /**
   * True when at least one count is positive. For example, (0, 3) gives true and (0, -1) gives
   * false.
   */
  static boolean hasAnyOf(int firstCount, int secondCount) {
    return hasAny(firstCount) || hasAny(secondCount);
  }

  static boolean hasAnyOf(int firstCount, int secondCount, int thirdCount, int fourthCount) {
    return hasAny(firstCount)
        || hasAny(secondCount)
        || hasAny(thirdCount)
        || hasAny(fourthCount);
  }

  /**
   * These delegations require a non-null routeExecutionResult and return its lists as given,
   * without wrapping them.
   */
  static List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> routeExecutionsFor(
      XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult,
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return routeExecutionResult.getRouteExecutions(routeKind);
  }

  static List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> routeInputsFor(
      XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult,
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return routeExecutionResult.getRouteInputs(routeKind);
  }

  /**
   * Uses the execution count because each execution carries one route input. countRoutePayloadsFor
   * relies on the same fact.
   */
  static int countRouteInputsFor(
      XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult,
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return routeExecutionResult.getRouteExecutionCount(routeKind);
  }

  /**
   * Routed through routeInputFrom so that a missing first execution gives null instead of
   * throwing.
   */
  static XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput firstRouteInputFor(
      XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult,
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return routeInputFrom(routeExecutionResult.getFirstRouteExecution(routeKind));
  }

  static List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> routePayloadsFor(
      XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult,
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return routeExecutionResult.getRoutePayloads(routeKind);
  }

  static int countRoutePayloadsFor(
      XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult,
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return routeExecutionResult.getRouteExecutionCount(routeKind);
  }

  static XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload firstRoutePayloadFor(
      XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult,
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return routePayloadFrom(routeExecutionResult.getFirstRouteExecution(routeKind));
  }

  /**
   * Null checks run before the comparison. routeDescription appears only in the message; for
   * example, "runtime-hook" gives "routePayload must belong to runtime-hook route".
   */
  static void requireRouteKind(
      XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
      XL16UFinalAstOwnedCodegenPipeline.RouteKind expectedRouteKind,
      String routeDescription) {
    XL16UContracts.requireNotNull(routePayload, "routePayload");
    XL16UContracts.requireNotNull(expectedRouteKind, "expectedRouteKind");
    if (routePayload.getRouteKind() != expectedRouteKind) {
      throw new IllegalArgumentException(
          "routePayload must belong to " + routeDescription + " route");
    }
  }

  /**
   * Fixes the expected kind to RUNTIME_HOOK_GENERATED_BODY with the matching description text.
   */
  static void requireRuntimeHookRoutePayload(
      XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload) {
    requireRouteKind(
        routePayload,
        XL16UFinalAstOwnedCodegenPipeline.RouteKind.RUNTIME_HOOK_GENERATED_BODY,
        "runtime-hook");
  }

  /**
   * Fixes the expected kind to SOURCE_EXPRESSION_CONCRETE_BACKEND.
   */
  static void requireSourceExpressionRoutePayload(
      XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload) {
    requireRouteKind(
        routePayload,
        XL16UFinalAstOwnedCodegenPipeline.RouteKind.SOURCE_EXPRESSION_CONCRETE_BACKEND,
        "source-expression");
  }

  /**
   * Fixes the expected kind to FOREIGN_BOUNDARY_ARRAY_BACKEND.
   */
  static void requireForeignBoundaryRoutePayload(
      XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload) {
    requireRouteKind(
        routePayload,
        XL16UFinalAstOwnedCodegenPipeline.RouteKind.FOREIGN_BOUNDARY_ARRAY_BACKEND,
        "foreign-boundary");
  }

  /**
   * Keeps list order and compares by identity, which is exact for enum constants. An empty or
   * unmatched list gives an empty result.
   */
  static <T extends RouteKindRecord> List<T> selectRouteKind(
      List<T> values, XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    XL16UContracts.requireNotNull(routeKind, "routeKind");
    List<T> selected = new ArrayList<>();
    for (T value : values) {
      if (value.getRouteKind() == routeKind) {
        selected.add(value);
      }
    }
    return Collections.unmodifiableList(selected);
  }

  /**
   * Builds the full filtered list just to take its size, at a cost linear in the input.
   */
  static <T extends RouteKindRecord> int countRouteKind(
      List<T> values, XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return countRecords(selectRouteKind(values, routeKind));
  }

  /**
   * Returns null when no record matches. This is indistinguishable from a matching record that is
   * null only if the list holds nulls.
   */
  static <T extends RouteKindRecord> T firstRouteKind(
      List<T> values, XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return firstOrNull(selectRouteKind(values, routeKind));
  }

  /**
   * Same filter as selectRouteKind, applied to target, with order kept and null target rejected up
   * front.
   */
  static <T extends TargetRecord> List<T> selectTarget(
      List<T> values, XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    XL16UContracts.requireNotNull(target, "target");
    List<T> selected = new ArrayList<>();
    for (T value : values) {
      if (value.getTarget() == target) {
        selected.add(value);
      }
    }
    return Collections.unmodifiableList(selected);
  }

  static <T extends TargetRecord> int countTarget(
      List<T> values, XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return countRecords(selectTarget(values, target));
  }

  static <T extends TargetRecord> T firstTarget(
      List<T> values, XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return firstOrNull(selectTarget(values, target));
  }

  /**
   * Same filter applied to command kind, with order kept and null command kind rejected up front.
   */
  static <T extends CommandKindRecord> List<T> selectCommandKind(
      List<T> values, XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    XL16UContracts.requireNotNull(commandKind, "commandKind");
    List<T> selected = new ArrayList<>();
    for (T value : values) {
      if (value.getCommandKind() == commandKind) {
        selected.add(value);
      }
    }
    return Collections.unmodifiableList(selected);
  }

  static <T extends CommandKindRecord> int countCommandKind(
      List<T> values, XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return countRecords(selectCommandKind(values, commandKind));
  }

  static <T extends CommandKindRecord> T firstCommandKind(
      List<T> values, XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return firstOrNull(selectCommandKind(values, commandKind));
  }

  /**
   * Every RouteKind constant is first given an empty list, so get(kind) on the result never
   * returns null. A record whose route kind is null fails with NullPointerException when
   * get(null).add is called.
   */
  static <T extends RouteKindRecord> Map<XL16UFinalAstOwnedCodegenPipeline.RouteKind, List<T>>
      indexByRouteKind(List<T> values) {
    EnumMap<XL16UFinalAstOwnedCodegenPipeline.RouteKind, List<T>> indexed =
        new EnumMap<>(XL16UFinalAstOwnedCodegenPipeline.RouteKind.class);
    for (XL16UFinalAstOwnedCodegenPipeline.RouteKind kind :
        XL16UFinalAstOwnedCodegenPipeline.RouteKind.values()) {
      indexed.put(kind, new ArrayList<T>());
    }
    for (T value : values) {
      indexed.get(value.getRouteKind()).add(value);
    }
    return freezeIndexedLists(indexed);
  }

  /**
   * Only kinds that occur get an entry, so get returns null for absent kinds. The first record of
   * each kind in list order wins, and later ones are ignored.
   */
  static <T extends RouteKindRecord> Map<XL16UFinalAstOwnedCodegenPipeline.RouteKind, T>
      indexFirstByRouteKind(List<T> values) {
    EnumMap<XL16UFinalAstOwnedCodegenPipeline.RouteKind, T> indexed =
        new EnumMap<>(XL16UFinalAstOwnedCodegenPipeline.RouteKind.class);
    for (T value : values) {
      if (!indexed.containsKey(value.getRouteKind())) {
        indexed.put(value.getRouteKind(), value);
      }
    }
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * Every Target constant receives a list, which may be empty, before records are distributed in
   * list order.
   */
  static <T extends TargetRecord> Map<XL16UFinalAstOwnedCodegenTargetSchedule.Target, List<T>>
      indexByTarget(List<T> values) {
    EnumMap<XL16UFinalAstOwnedCodegenTargetSchedule.Target, List<T>> indexed =
        new EnumMap<>(XL16UFinalAstOwnedCodegenTargetSchedule.Target.class);
    for (XL16UFinalAstOwnedCodegenTargetSchedule.Target target :
        XL16UFinalAstOwnedCodegenTargetSchedule.Target.values()) {
      indexed.put(target, new ArrayList<T>());
    }
    for (T value : values) {
      indexed.get(value.getTarget()).add(value);
    }
    return freezeIndexedLists(indexed);
  }

  /**
   * The first record per target wins. Targets that never occur have no key.
   */
  static <T extends TargetRecord> Map<XL16UFinalAstOwnedCodegenTargetSchedule.Target, T>
      indexFirstByTarget(List<T> values) {
    EnumMap<XL16UFinalAstOwnedCodegenTargetSchedule.Target, T> indexed =
        new EnumMap<>(XL16UFinalAstOwnedCodegenTargetSchedule.Target.class);
    for (T value : values) {
      if (!indexed.containsKey(value.getTarget())) {
        indexed.put(value.getTarget(), value);
      }
    }
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * Every CommandKind constant is given a list, so lookups for kinds with no records return an
   * empty list rather than null.
   */
  static <T extends CommandKindRecord>
      Map<XL16UFinalAstOwnedCodegenCommandPlan.CommandKind, List<T>>
          indexByCommandKind(List<T> values) {
    EnumMap<XL16UFinalAstOwnedCodegenCommandPlan.CommandKind, List<T>> indexed =
        new EnumMap<>(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.class);
    for (XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind :
        XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.values()) {
      indexed.put(commandKind, new ArrayList<T>());
    }
    for (T value : values) {
      indexed.get(value.getCommandKind()).add(value);
    }
    return freezeIndexedLists(indexed);
  }

  /**
   * Wraps each list value in place through Entry.setValue, which EnumMap permits because the keys
   * stay unchanged, and then wraps the map itself. Callers therefore can modify neither the map
   * nor any of its lists.
   */
  private static <E extends Enum<E>, T> Map<E, List<T>>
      freezeIndexedLists(EnumMap<E, List<T>> indexed) {
    for (Map.Entry<E, List<T>> entry : indexed.entrySet()) {
      entry.setValue(Collections.unmodifiableList(entry.getValue()));
    }
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * countReady and firstReady below build this full list and then take its size or first element.
   */
  static <T extends DirectCodegenStateRecord> List<T> selectReady(List<T> values) {
    List<T> selected = new ArrayList<>();
    for (T value : values) {
      if (value.readyForDirectCodegen()) {
        selected.add(value);
      }
    }
    return Collections.unmodifiableList(selected);
  }

  static <T extends DirectCodegenStateRecord> int countReady(List<T> values) {
    return countRecords(selectReady(values));
  }

  static <T extends DirectCodegenStateRecord> T firstReady(List<T> values) {
    return firstOrNull(selectReady(values));
  }

  /**
   * Selects records whose fallback flag is set, whatever their other two flags say.
   */
  static <T extends DirectCodegenStateRecord> List<T> selectCompatibilityFallback(
      List<T> values) {
    List<T> selected = new ArrayList<>();
    for (T value : values) {
      if (value.requiresCompatibilitySourceFallback()) {
        selected.add(value);
      }
    }
    return Collections.unmodifiableList(selected);
  }

  static <T extends DirectCodegenStateRecord> int countCompatibilityFallback(List<T> values) {
    return countRecords(selectCompatibilityFallback(values));
  }

  static <T extends DirectCodegenStateRecord> T firstCompatibilityFallback(List<T> values) {
    return firstOrNull(selectCompatibilityFallback(values));
  }

  /**
   * Selects records whose blocked flag is set. This does not exclude records that are also ready
   * or also need fallback.
   */
  static <T extends DirectCodegenStateRecord> List<T> selectBlocked(List<T> values) {
    List<T> selected = new ArrayList<>();
    for (T value : values) {
      if (value.blockedForDirectCodegen()) {
        selected.add(value);
      }
    }
    return Collections.unmodifiableList(selected);
  }

  static <T extends DirectCodegenStateRecord> int countBlocked(List<T> values) {
    return countRecords(selectBlocked(values));
  }

  static <T extends DirectCodegenStateRecord> T firstBlocked(List<T> values) {
    return firstOrNull(selectBlocked(values));
  }

  static <T extends WriterCommitStateRecord> List<T> selectReadyForWriterCommit(List<T> values) {
    List<T> selected = new ArrayList<>();
    for (T value : values) {
      if (value.readyForWriterCommit()) {
        selected.add(value);
      }
    }
    return Collections.unmodifiableList(selected);
  }

  /**
   * The exact complement of selectReadyForWriterCommit over the same input, with order kept.
   */
  static <T extends WriterCommitStateRecord> List<T> selectBlockedForWriterCommit(
      List<T> values) {
    List<T> selected = new ArrayList<>();
    for (T value : values) {
      if (!value.readyForWriterCommit()) {
        selected.add(value);
      }
    }
    return Collections.unmodifiableList(selected);
  }

  /**
   * Drops records that report no content and keeps the rest in their original order.
   */
  static <T extends NonEmptyRecord> List<T> selectNonEmpty(List<T> values) {
    List<T> selected = new ArrayList<>();
    for (T value : values) {
      if (value.hasRecords()) {
        selected.add(value);
      }
    }
    return Collections.unmodifiableList(selected);
  }

  /**
   * Priority order is empty, then fallback, then blocked, then ready. For example, total 5,
   * fallback 1, blocked 2 gives compatibilityFallbackState. A total of 0 gives emptyState even if
   * the other counts are positive. There is no ready count; ready is simply what remains.
   */
  static <T> T determineDirectCodegenReadinessState(
      int totalCount,
      int compatibilityFallbackCount,
      int blockedCount,
      T readyState,
      T emptyState,
      T compatibilityFallbackState,
      T blockedState) {
    XL16UContracts.requireNotNull(readyState, "readyState");
    XL16UContracts.requireNotNull(emptyState, "emptyState");
    XL16UContracts.requireNotNull(compatibilityFallbackState, "compatibilityFallbackState");
    XL16UContracts.requireNotNull(blockedState, "blockedState");
    if (!hasAny(totalCount)) {
      return emptyState;
    }
    if (hasAny(compatibilityFallbackCount)) {
      return compatibilityFallbackState;
    }
    if (hasAny(blockedCount)) {
      return blockedState;
    }
    return readyState;
  }

  /**
   * Emptiness is judged by readyCount, not by a total. So ready 0 with blocked 4 gives emptyState,
   * while ready 2 with blocked 1 gives blockedState.
   */
  static <T> T determineReadyBlockedReadinessState(
      int readyCount,
      int blockedCount,
      T readyState,
      T emptyState,
      T blockedState) {
    XL16UContracts.requireNotNull(readyState, "readyState");
    XL16UContracts.requireNotNull(emptyState, "emptyState");
    XL16UContracts.requireNotNull(blockedState, "blockedState");
    if (!hasAny(readyCount)) {
      return emptyState;
    }
    if (hasAny(blockedCount)) {
      return blockedState;
    }
    return readyState;
  }

  /**
   * When not ready, the upstream reason is returned as is, possibly null. When ready, only an
   * outputCount of exactly 0 gives emptyReason; a negative count gives null.
   */
  static String determineStageBlockerReason(
      boolean ready,
      String upstreamBlockerReason,
      int outputCount,
      String emptyReason) {
    if (!ready) {
      return upstreamBlockerReason;
    }
    return outputCount == 0 ? emptyReason : null;
  }

  /**
   * Parity is checked before emptiness. For example, output 0 with expected 2 gives parityReason,
   * while output 0 with expected 0 gives emptyReason.
   */
  static String determineParityStageBlockerReason(
      boolean ready,
      String upstreamBlockerReason,
      int outputCount,
      int expectedCount,
      String parityReason,
      String emptyReason) {
    if (!ready) {
      return upstreamBlockerReason;
    }
    if (outputCount != expectedCount) {
      return parityReason;
    }
    return outputCount == 0 ? emptyReason : null;
  }

  /**
   * For example, (3, 0, 0) gives true, while (3, 1, 0) and (0, 0, 0) give false.
   */
  static boolean readyForDirectExecution(
      int readyCount, int compatibilityFallbackCount, int blockedCount) {
    return hasAny(readyCount)
        && !hasAny(compatibilityFallbackCount)
        && !hasAny(blockedCount);
  }

  /**
   * Delegates unchanged, so payloads and other route records follow one shared rule.
   */
  static boolean routePayloadUsableForState(int routePayloadCount, boolean routeState) {
    return routeRecordUsableForState(routePayloadCount, routeState);
  }

  /**
   * Needs both a positive count and a true state. A true state with no records still gives false.
   */
  static boolean routeRecordUsableForState(int routeRecordCount, boolean routeState) {
    return hasAny(routeRecordCount) && routeState;
  }

  /**
   * Hides the reason whenever ready is true, even if a non-null reason was passed in.
   */
  static String determineReadinessBlockerReason(boolean ready, String blockerReason) {
    return ready ? null : blockerReason;
  }

  /**
   * The upstream result's own blocker reason takes precedence. Only when that result is ready does
   * an empty executions list give noExecutionsReason.
   */
  static String determineBlockerReason(
      XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult,
      List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> executions,
      String noExecutionsReason) {
    if (!routeExecutionResult.readyForRouteExecution()) {
      return routeExecutionResult.getBlockerReason();
    }
    return hasRecords(executions) ? null : noExecutionsReason;
  }
}
