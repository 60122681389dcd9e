/*
 * Builds, once at construction, an ordered list of ready method-body executions that covers the
 * final-codegen contract's source-expression demand for each emission kind, then answers coverage,
 * fallback and readiness questions and emits or invokes those bodies. For every kind, in enum
 * declaration order, the constructor takes up to the contract's demand count from the execution
 * result's ready list, wrapping each in a ScheduledBody that is either a generated helper body or
 * an after-existing-stack-value body. The derived lists and the per-kind index are fixed after
 * construction. The state, route and blocker-reason queries are recomputed on each call from the
 * contract and execution result, checking fallback first, then contract readiness, then coverage.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.MethodVisitor;

/**
 * Ordered schedule of source-expression body executions for the AST-owned compiler route.
 *
 * <p>The schedule is the consumer-facing bridge between the selected final-codegen route and the
 * concrete method-body execution results produced by
 * {@link XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult}. It keeps emission order, helper
 * invocation when available, coverage-gap diagnostics and compatibility-fallback detection in one
 * place.
 */
final class XL16USourceExpressionBodySchedule {

  /**
   * Outcome of a readiness check, in the precedence order getBodyScheduleState tests them: a
   * fallback requirement outranks an unready contract, which outranks a coverage gap; READY only
   * when none apply.
   */
  enum BodyScheduleState {
    READY,
    COMPATIBILITY_FALLBACK_REQUIRED,
    COVERAGE_GAP,
    CONTRACT_NOT_READY
  }

  /**
   * One slot in the schedule. The two factories set exactly one of the two execution fields, and
   * every delegating getter below relies on that by reading the helper body when present and the
   * stack-value body otherwise.
   */
  public static final class ScheduledBody {
    private final XL16UAstOwnedSourceExpressionEmission.Kind kind;
    /**
     * Zero-based position of this body among the scheduled bodies of the same kind, not its
     * position in the whole schedule.
     */
    private final int demandIndex;
    /**
     * Non-null only for the three helper-body kinds; when set, the body can also be invoked
     * directly.
     */
    private final XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution
        generatedHelperBody;
    /**
     * Non-null only for the stack-value kind; such bodies can be emitted but never invoked.
     */
    private final XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution
        afterExistingStackValueBody;

    /**
     * Private so that only the two factories, which each pass one null and one checked execution,
     * can create slots; direct construction with both null would make every delegating getter
     * fail.
     */
    private ScheduledBody(
        XL16UAstOwnedSourceExpressionEmission.Kind kind,
        int demandIndex,
        XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution generatedHelperBody,
        XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution afterExistingStackValueBody) {
      this.kind = XL16UContracts.requireNotNull(kind, "kind");
      this.demandIndex = demandIndex;
      this.generatedHelperBody = generatedHelperBody;
      this.afterExistingStackValueBody = afterExistingStackValueBody;
    }

    static ScheduledBody forGeneratedHelperBody(
        XL16UAstOwnedSourceExpressionEmission.Kind kind,
        int demandIndex,
        XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution execution) {
      return new ScheduledBody(kind, demandIndex, XL16UContracts.requireNotNull(execution, "execution"), null);
    }

    static ScheduledBody forAfterExistingStackValueBody(
        XL16UAstOwnedSourceExpressionEmission.Kind kind,
        int demandIndex,
        XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution execution) {
      return new ScheduledBody(kind, demandIndex, null, XL16UContracts.requireNotNull(execution, "execution"));
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getKind() {
      return kind;
    }

    public int getDemandIndex() {
      return demandIndex;
    }

    /**
     * Delegates to whichever execution is present; the same pattern holds for the descriptor and
     * source-text getters that follow.
     */
    public String getExecutionId() {
      if (generatedHelperBody != null) {
        return generatedHelperBody.getExecutionId();
      }
      return afterExistingStackValueBody.getExecutionId();
    }

    public String getExecutionDescriptor() {
      if (generatedHelperBody != null) {
        return generatedHelperBody.getExecutionDescriptor();
      }
      return afterExistingStackValueBody.getExecutionDescriptor();
    }

    public String getSourceExpressionText() {
      if (generatedHelperBody != null) {
        return generatedHelperBody.getSourceExpressionText();
      }
      return afterExistingStackValueBody.getSourceExpressionText();
    }

    public boolean isGeneratedHelperBody() {
      return generatedHelperBody != null;
    }

    public boolean isAfterExistingStackValueBody() {
      return afterExistingStackValueBody != null;
    }

    public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution getGeneratedHelperBody() {
      return generatedHelperBody;
    }

    public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution getAfterExistingStackValueBody() {
      return afterExistingStackValueBody;
    }

    /**
     * Returns whatever count the underlying execution's emit call returns; the schedule-level emit
     * methods add these values together.
     */
    public int emitTo(MethodVisitor methodVisitor) {
      if (generatedHelperBody != null) {
        return generatedHelperBody.emitGeneratedHelperBodyTo(methodVisitor);
      }
      return afterExistingStackValueBody.emitAfterExistingStackValueTo(methodVisitor);
    }

    /**
     * Always false for stack-value bodies, so callers can probe before invoke without catching the
     * exception it would throw.
     */
    public boolean acceptsArguments(Object... arguments) {
      return generatedHelperBody != null && generatedHelperBody.acceptsArguments(arguments);
    }

    /**
     * Only helper bodies can be called; a stack-value body throws IllegalStateException naming its
     * kind rather than failing with a null dereference.
     */
    public Object invoke(Object... arguments) throws Throwable {
      if (generatedHelperBody == null) {
        throw new IllegalStateException(
            "Scheduled source-expression body does not expose a helper invocation: " + kind);
      }
      return generatedHelperBody.invoke(arguments);
    }
  }

  private final XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract;
  private final XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult executionResult;
  /**
   * Emission order: kinds in enum order, and within a kind the execution result's ready order,
   * truncated at that kind's demand.
   */
  private final List<ScheduledBody> scheduledBodies;
  /**
   * Every kind has an entry, possibly empty, so per-kind lookups never yield null.
   */
  private final Map<XL16UAstOwnedSourceExpressionEmission.Kind, List<ScheduledBody>>
      scheduledBodiesByKind;
  /**
   * Subsets and projections of scheduledBodies, computed once and kept in schedule order so index
   * i in each projection list refers to the same body.
   */
  private final List<ScheduledBody> generatedHelperBodies;
  private final List<ScheduledBody> afterExistingStackValueBodies;
  private final List<String> scheduledBodyExecutionIds;
  private final List<String> scheduledBodyExecutionDescriptors;
  private final List<String> scheduledBodySourceExpressionTexts;
  private final List<XL16UAstOwnedSourceExpressionEmission.Kind> scheduledBodyKinds;

  static XL16USourceExpressionBodySchedule of(
      XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract,
      XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult executionResult) {
    return new XL16USourceExpressionBodySchedule(finalCodegenContract, executionResult);
  }

  private XL16USourceExpressionBodySchedule(
      XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract,
      XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult executionResult) {
    // Fields are assigned before the derived lists are built, so both inputs pass requireNotNull
    // first.
    this.finalCodegenContract =
        XL16UContracts.requireNotNull(finalCodegenContract, "finalCodegenContract");
    this.executionResult = XL16UContracts.requireNotNull(executionResult, "executionResult");
    // Everything below derives from this one list; the later wrappers and index must be computed
    // after it and from it so all views agree on order and contents.
    this.scheduledBodies =
        Collections.unmodifiableList(createScheduledBodies(finalCodegenContract, executionResult));
    this.scheduledBodiesByKind = indexByKind(scheduledBodies);
    this.generatedHelperBodies =
        Collections.unmodifiableList(filterGeneratedHelperBodies(scheduledBodies));
    this.afterExistingStackValueBodies =
        Collections.unmodifiableList(filterAfterExistingStackValueBodies(scheduledBodies));
    this.scheduledBodyExecutionIds =
        Collections.unmodifiableList(collectExecutionIds(scheduledBodies));
    this.scheduledBodyExecutionDescriptors =
        Collections.unmodifiableList(collectExecutionDescriptors(scheduledBodies));
    this.scheduledBodySourceExpressionTexts =
        Collections.unmodifiableList(collectSourceExpressionTexts(scheduledBodies));
    this.scheduledBodyKinds = Collections.unmodifiableList(collectKinds(scheduledBodies));
  }

  private static List<ScheduledBody> createScheduledBodies(
      XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract,
      XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult executionResult) {
    ArrayList<ScheduledBody> scheduled = new ArrayList<ScheduledBody>();
    // Iterating Kind.values() fixes the schedule order to enum declaration order, independent of
    // how the contract or execution result orders its data.
    for (XL16UAstOwnedSourceExpressionEmission.Kind kind : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
      int demand = finalCodegenContract.getSourceExpressionEmissionCount(kind);
      // Each kind maps to exactly one body shape; the default branch turns a newly added, unrouted
      // kind into an AssertionError during construction instead of silently scheduling nothing for
      // it.
      switch (kind) {
        case ALIAS_CAST_METHOD_BODY:
        case PHYSICAL_PROJECTION_METHOD_BODY:
        case INTRINSIC_CALL_METHOD_BODY:
          addGeneratedHelperBodies(scheduled, kind, demand, executionResult);
          break;
        case FOREIGN_BOUNDARY_STACK_PRESERVING_SCALAR:
          addAfterExistingStackValueBodies(scheduled, kind, demand, executionResult);
          break;
        default:
          throw new AssertionError(kind);
      }
    }
    return scheduled;
  }

  private static void addGeneratedHelperBodies(
      List<ScheduledBody> scheduled,
      XL16UAstOwnedSourceExpressionEmission.Kind kind,
      int demand,
      XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult executionResult) {
    List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution> ready =
        executionResult.getReadyGeneratedHelperBodyExecutions(kind);
    // Takes the smaller of demand and supply: with demand 2 and 5 ready executions, only the first
    // 2 are scheduled; with demand 3 and 1 ready, 1 is scheduled and the remaining 2 show up as a
    // coverage gap. A demand of zero or less schedules nothing.
    int count = Math.min(demand, ready.size());
    for (int i = 0; i < count; i++) {
      // The loop counter doubles as the demand index, so demand indices within a kind run 0, 1, 2
      // in ready-list order.
      scheduled.add(ScheduledBody.forGeneratedHelperBody(kind, i, ready.get(i)));
    }
  }

  private static void addAfterExistingStackValueBodies(
      List<ScheduledBody> scheduled,
      XL16UAstOwnedSourceExpressionEmission.Kind kind,
      int demand,
      XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult executionResult) {
    List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution> ready =
        executionResult.getReadyAfterExistingStackValueBodyExecutions(kind);
    // Same truncation rule as the helper-body path, applied to the stack-value executions.
    int count = Math.min(demand, ready.size());
    for (int i = 0; i < count; i++) {
      scheduled.add(ScheduledBody.forAfterExistingStackValueBody(kind, i, ready.get(i)));
    }
  }

  private static Map<XL16UAstOwnedSourceExpressionEmission.Kind, List<ScheduledBody>> indexByKind(
      List<ScheduledBody> bodies) {
    EnumMap<XL16UAstOwnedSourceExpressionEmission.Kind, List<ScheduledBody>> indexed =
        new EnumMap<XL16UAstOwnedSourceExpressionEmission.Kind, List<ScheduledBody>>(
            XL16UAstOwnedSourceExpressionEmission.Kind.class);
    // Pre-seeding every kind guarantees an empty list rather than a missing key for kinds with no
    // scheduled bodies.
    for (XL16UAstOwnedSourceExpressionEmission.Kind kind : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
      indexed.put(kind, new ArrayList<ScheduledBody>());
    }
    for (ScheduledBody body : bodies) {
      indexed.get(body.getKind()).add(body);
    }
    // Lists are wrapped only after all bodies have been added, since the wrappers would reject the
    // adds above.
    for (XL16UAstOwnedSourceExpressionEmission.Kind kind : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
      indexed.put(kind, Collections.unmodifiableList(indexed.get(kind)));
    }
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * Keeps schedule order, so helper bodies are emitted in the same relative order as in the full
   * schedule.
   */
  private static List<ScheduledBody> filterGeneratedHelperBodies(List<ScheduledBody> bodies) {
    ArrayList<ScheduledBody> filtered = new ArrayList<ScheduledBody>();
    for (ScheduledBody body : bodies) {
      if (body.isGeneratedHelperBody()) {
        filtered.add(body);
      }
    }
    return filtered;
  }

  private static List<ScheduledBody> filterAfterExistingStackValueBodies(List<ScheduledBody> bodies) {
    ArrayList<ScheduledBody> filtered = new ArrayList<ScheduledBody>();
    for (ScheduledBody body : bodies) {
      if (body.isAfterExistingStackValueBody()) {
        filtered.add(body);
      }
    }
    return filtered;
  }

  /**
   * Each of these collectors produces one entry per scheduled body in schedule order, so entry i
   * lines up with getScheduledBodies().get(i).
   */
  private static List<String> collectExecutionIds(List<ScheduledBody> bodies) {
    ArrayList<String> ids = new ArrayList<String>();
    for (ScheduledBody body : bodies) {
      ids.add(body.getExecutionId());
    }
    return ids;
  }

  private static List<String> collectExecutionDescriptors(List<ScheduledBody> bodies) {
    ArrayList<String> descriptors = new ArrayList<String>();
    for (ScheduledBody body : bodies) {
      descriptors.add(body.getExecutionDescriptor());
    }
    return descriptors;
  }

  private static List<String> collectSourceExpressionTexts(List<ScheduledBody> bodies) {
    ArrayList<String> sourceTexts = new ArrayList<String>();
    for (ScheduledBody body : bodies) {
      sourceTexts.add(body.getSourceExpressionText());
    }
    return sourceTexts;
  }

  private static List<XL16UAstOwnedSourceExpressionEmission.Kind> collectKinds(List<ScheduledBody> bodies) {
    ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind> kinds =
        new ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind>();
    for (ScheduledBody body : bodies) {
      kinds.add(body.getKind());
    }
    return kinds;
  }

  public XL16UAstOwnedBackendFinalCodegenContract getFinalCodegenContract() {
    return finalCodegenContract;
  }

  public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult getExecutionResult() {
    return executionResult;
  }

  public List<ScheduledBody> getScheduledBodies() {
    return scheduledBodies;
  }

  public List<ScheduledBody> getGeneratedHelperBodies() {
    return generatedHelperBodies;
  }

  public List<ScheduledBody> getAfterExistingStackValueBodies() {
    return afterExistingStackValueBodies;
  }

  public List<String> getScheduledBodyExecutionIds() {
    return scheduledBodyExecutionIds;
  }

  public List<String> getScheduledBodyExecutionDescriptors() {
    return scheduledBodyExecutionDescriptors;
  }

  public List<String> getScheduledBodySourceExpressionTexts() {
    return scheduledBodySourceExpressionTexts;
  }

  public List<XL16UAstOwnedSourceExpressionEmission.Kind> getScheduledBodyKinds() {
    return scheduledBodyKinds;
  }

  /**
   * Returns the immutable, possibly empty per-kind list; the kind argument is checked before
   * lookup.
   */
  public List<ScheduledBody> getScheduledBodies(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return scheduledBodiesByKind.get(XL16UContracts.requireNotNull(kind, "kind"));
  }

  public ScheduledBody getFirstScheduledBody() {
    return scheduledBodies.isEmpty() ? null : scheduledBodies.get(0);
  }

  public ScheduledBody getFirstScheduledBody(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    List<ScheduledBody> bodies = getScheduledBodies(kind);
    return bodies.isEmpty() ? null : bodies.get(0);
  }

  /**
   * Total demand comes straight from the contract's own aggregate count, not from summing the
   * per-kind counts here.
   */
  public int getDemandCount() {
    return finalCodegenContract.getSourceExpressionEmissionCount();
  }

  public int getDemandCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return finalCodegenContract.getSourceExpressionEmissionCount(kind);
  }

  public int getScheduledBodyCount() {
    return scheduledBodies.size();
  }

  public int getGeneratedHelperBodyCount() {
    return generatedHelperBodies.size();
  }

  public int getAfterExistingStackValueBodyCount() {
    return afterExistingStackValueBodies.size();
  }

  public int getScheduledBodyCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getScheduledBodies(kind).size();
  }

  /**
   * Clamped at zero so that, if the aggregate demand were ever below the scheduled count, no
   * negative gap is reported.
   */
  public int getCoverageGapCount() {
    return Math.max(0, getDemandCount() - getScheduledBodyCount());
  }

  /**
   * Because scheduling already caps each kind at its demand, this equals demand minus ready supply
   * when positive: demand 3 with 1 ready gives 3 - 1 = 2.
   */
  public int getCoverageGapCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return Math.max(0, getDemandCount(kind) - getScheduledBodyCount(kind));
  }

  /**
   * Recomputed on every call, in enum order, from the per-kind gap counts.
   */
  public List<XL16UAstOwnedSourceExpressionEmission.Kind> getCoverageGapKinds() {
    ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind> kinds =
        new ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind>();
    for (XL16UAstOwnedSourceExpressionEmission.Kind kind : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
      if (getCoverageGapCount(kind) > 0) {
        kinds.add(kind);
      }
    }
    return Collections.unmodifiableList(kinds);
  }

  public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCoverageGapKind() {
    List<XL16UAstOwnedSourceExpressionEmission.Kind> kinds = getCoverageGapKinds();
    return kinds.isEmpty() ? null : kinds.get(0);
  }

  public boolean hasCoverageGapKind(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getCoverageGapCount(XL16UContracts.requireNotNull(kind, "kind")) > 0;
  }

  public boolean hasCoverageGaps() {
    return getCoverageGapCount() > 0;
  }

  public boolean demandCovered() {
    return getCoverageGapCount() == 0;
  }

  public boolean demandCovered(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getCoverageGapCount(kind) == 0;
  }

  /**
   * Mode 0 selects every kind with positive demand, mode 1 those with demand whose per-kind state
   * is READY, and mode 2 those needing compatibility fallback.
   */
  public List<XL16UAstOwnedSourceExpressionEmission.Kind> getDemandRouteKinds() {
    return collectRouteKinds(0);
  }

  public List<XL16UAstOwnedSourceExpressionEmission.Kind> getReadyRouteKinds() {
    return collectRouteKinds(1);
  }

  public List<XL16UAstOwnedSourceExpressionEmission.Kind> getCompatibilityFallbackRouteKinds() {
    return collectRouteKinds(2);
  }

  public XL16UAstOwnedSourceExpressionEmission.Kind getFirstDemandRouteKind() {
    return firstRouteKind(getDemandRouteKinds());
  }

  public XL16UAstOwnedSourceExpressionEmission.Kind getFirstReadyRouteKind() {
    return firstRouteKind(getReadyRouteKinds());
  }

  public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackRouteKind() {
    return firstRouteKind(getCompatibilityFallbackRouteKinds());
  }

  private static XL16UAstOwnedSourceExpressionEmission.Kind firstRouteKind(
      List<XL16UAstOwnedSourceExpressionEmission.Kind> kinds) {
    return kinds.isEmpty() ? null : kinds.get(0);
  }

  public int getDemandRouteCount() {
    return getDemandRouteKinds().size();
  }

  public int getReadyRouteCount() {
    return getReadyRouteKinds().size();
  }

  public int getCompatibilityFallbackRouteCount() {
    return getCompatibilityFallbackRouteKinds().size();
  }

  /**
   * Each call walks all kinds and re-evaluates the predicate, so results reflect the current
   * answers of the contract and execution result rather than a cached snapshot.
   */
  private List<XL16UAstOwnedSourceExpressionEmission.Kind> collectRouteKinds(int mode) {
    ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind> kinds =
        new ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind>();
    for (XL16UAstOwnedSourceExpressionEmission.Kind kind : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
      if (matchesRouteKind(kind, mode)) {
        kinds.add(kind);
      }
    }
    return Collections.unmodifiableList(kinds);
  }

  private boolean matchesRouteKind(
      XL16UAstOwnedSourceExpressionEmission.Kind kind, int mode) {
    switch (mode) {
      case 0:
        return getDemandCount(kind) > 0;
      case 1:
        // The demand check is needed here because the per-kind state reports READY for kinds with
        // zero demand, which would otherwise list unused kinds as ready routes.
        return getDemandCount(kind) > 0 && readyForSourceExpressionBodySchedule(kind);
      case 2:
        return requiresCompatibilitySourceFallback(kind);
      default:
        throw new AssertionError(mode);
    }
  }

  public boolean readyForSourceExpressionBodySchedule() {
    return getBodyScheduleState() == BodyScheduleState.READY;
  }

  public boolean readyForSourceExpressionBodySchedule(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getBodyScheduleState(kind) == BodyScheduleState.READY;
  }

  /**
   * Whole-schedule fallback is true if either input reports it, regardless of per-kind demand.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return finalCodegenContract.requiresCompatibilitySourceFallback()
        || executionResult.requiresCompatibilitySourceFallback();
  }

  /**
   * Per-kind fallback only applies to kinds with demand, and is triggered either by the contract
   * or by generated executions that are not all ready: 4 generated with 3 ready gives 4 != 3, so
   * fallback is required even if the 3 ready ones cover a demand of 2.
   */
  public boolean requiresCompatibilitySourceFallback(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    XL16UContracts.requireNotNull(kind, "kind");
    return getDemandCount(kind) > 0
        && (finalCodegenContract.sourceExpressionRequiresCompatibilitySourceFallback(kind)
            || executionResult.getGeneratedBodyExecutionCount(kind)
                != executionResult.getReadyGeneratedBodyExecutionCount(kind));
  }

  /**
   * Checks run in precedence order, so a schedule that both needs fallback and has coverage gaps
   * reports COMPATIBILITY_FALLBACK_REQUIRED, and an unready contract hides any gap.
   */
  public BodyScheduleState getBodyScheduleState() {
    if (requiresCompatibilitySourceFallback()) {
      return BodyScheduleState.COMPATIBILITY_FALLBACK_REQUIRED;
    }
    if (!finalCodegenContract.readyForAstOwnedFinalCodegenContract()) {
      return BodyScheduleState.CONTRACT_NOT_READY;
    }
    if (!demandCovered()) {
      return BodyScheduleState.COVERAGE_GAP;
    }
    return BodyScheduleState.READY;
  }

  /**
   * A kind with no demand is READY before any other check, so it never blocks even when the
   * contract itself is not ready; otherwise the same precedence as the whole-schedule check
   * applies.
   */
  public BodyScheduleState getBodyScheduleState(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    XL16UContracts.requireNotNull(kind, "kind");
    if (getDemandCount(kind) == 0) {
      return BodyScheduleState.READY;
    }
    if (requiresCompatibilitySourceFallback(kind)) {
      return BodyScheduleState.COMPATIBILITY_FALLBACK_REQUIRED;
    }
    if (!finalCodegenContract.readyForAstOwnedFinalCodegenContract()) {
      return BodyScheduleState.CONTRACT_NOT_READY;
    }
    if (!demandCovered(kind)) {
      return BodyScheduleState.COVERAGE_GAP;
    }
    return BodyScheduleState.READY;
  }

  /**
   * Null means no blocker; each non-ready state maps to a fixed message. The default branch guards
   * against a state added to the enum without a message.
   */
  public String getBlockerReason() {
    switch (getBodyScheduleState()) {
      case READY:
        return null;
      case COMPATIBILITY_FALLBACK_REQUIRED:
        return "source-expression body schedule requires compatibility source fallback";
      case COVERAGE_GAP:
        return "source-expression body schedule does not cover final-codegen source-expression demand";
      case CONTRACT_NOT_READY:
        return "source-expression body schedule is not ready";
      default:
        throw new AssertionError(getBodyScheduleState());
    }
  }

  /**
   * A kind in the fallback route list has positive demand and needs fallback, so its per-kind
   * state is COMPATIBILITY_FALLBACK_REQUIRED and this returns the fallback message for that kind,
   * or null if no kind needs fallback.
   */
  public String getFirstCompatibilityFallbackRouteReason() {
    XL16UAstOwnedSourceExpressionEmission.Kind kind = getFirstCompatibilityFallbackRouteKind();
    return kind == null ? null : getBlockerReason(kind);
  }

  /**
   * Same mapping as the whole-schedule reason, with the kind appended so callers can tell which
   * route is blocked.
   */
  public String getBlockerReason(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    switch (getBodyScheduleState(kind)) {
      case READY:
        return null;
      case COMPATIBILITY_FALLBACK_REQUIRED:
        return "source-expression body schedule requires compatibility source fallback for " + kind;
      case COVERAGE_GAP:
        return "source-expression body schedule does not cover final-codegen source-expression demand for "
            + kind;
      case CONTRACT_NOT_READY:
        return "source-expression body schedule is not ready for " + kind;
      default:
        throw new AssertionError(getBodyScheduleState(kind));
    }
  }

  /**
   * The index is into the full schedule; an out-of-range index fails with the list's
   * IndexOutOfBoundsException.
   */
  public int emitScheduledBodyTo(int index, MethodVisitor methodVisitor) {
    return scheduledBodies.get(index).emitTo(methodVisitor);
  }

  /**
   * Emits every scheduled body in schedule order and returns the sum of their emit results; an
   * empty schedule emits nothing and returns 0.
   */
  public int emitScheduledBodiesTo(MethodVisitor methodVisitor) {
    int emitted = 0;
    for (ScheduledBody body : scheduledBodies) {
      emitted += body.emitTo(methodVisitor);
    }
    return emitted;
  }

  /**
   * Emits only helper bodies, preserving their relative schedule order, and sums their emit
   * results.
   */
  public int emitGeneratedHelperBodiesTo(MethodVisitor methodVisitor) {
    int emitted = 0;
    for (ScheduledBody body : generatedHelperBodies) {
      emitted += body.emitTo(methodVisitor);
    }
    return emitted;
  }

  /**
   * Emits only stack-value bodies, preserving their relative schedule order, and sums their emit
   * results.
   */
  public int emitAfterExistingStackValueBodiesTo(MethodVisitor methodVisitor) {
    int emitted = 0;
    for (ScheduledBody body : afterExistingStackValueBodies) {
      emitted += body.emitTo(methodVisitor);
    }
    return emitted;
  }

  /**
   * Returns 0 without touching the visitor when the kind has no scheduled body.
   */
  public int emitFirstScheduledBodyTo(
      XL16UAstOwnedSourceExpressionEmission.Kind kind, MethodVisitor methodVisitor) {
    ScheduledBody body = getFirstScheduledBody(kind);
    return body == null ? 0 : body.emitTo(methodVisitor);
  }

  /**
   * Stack-value bodies report false here rather than throwing.
   */
  public boolean acceptsScheduledBodyArguments(int index, Object... arguments) {
    return scheduledBodies.get(index).acceptsArguments(arguments);
  }

  /**
   * False both when the kind has no scheduled body and when its first body does not accept the
   * arguments.
   */
  public boolean acceptsFirstScheduledBodyArguments(
      XL16UAstOwnedSourceExpressionEmission.Kind kind, Object... arguments) {
    ScheduledBody body = getFirstScheduledBody(kind);
    return body != null && body.acceptsArguments(arguments);
  }

  /**
   * Throws IllegalStateException if the body at this index is a stack-value body, and passes
   * through anything the helper invocation throws.
   */
  public Object invokeScheduledBody(int index, Object... arguments) throws Throwable {
    return scheduledBodies.get(index).invoke(arguments);
  }
}
