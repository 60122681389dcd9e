package de.bramelin.xl.compiler.xl16u;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

// Accessors for the AST-owned source-expression generated-body routes, their prepared
// work, and their execution counts, each delegating to the retained backend handoff.
public final class XL16UBackendMigrationHandoff {

  /**
   * Route records are fetched by index directly from the handoff. This class does no bounds check
   * on the index, unlike the prepared-work index accessors, which rely on List.get.
   */
  public XL16UAstOwnedSourceExpressionMethodBodyPlan
      .SourceExpressionMethodBodyPlanRecord
      getAstOwnedSourceExpressionGeneratedHelperBodyRouteRecord(
          int index) {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyRouteRecord(index);
  }

  public XL16UAstOwnedSourceExpressionMethodBodyPlan
      .SourceExpressionMethodBodyPlanRecord
      getAstOwnedSourceExpressionAfterExistingStackValueBodyRouteRecord(
          int index) {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyRouteRecord(index);
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteHasHelperBodies() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteHasHelperBodies();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteHasAfterExistingStackValueBodies() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteHasAfterExistingStackValueBodies();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteReady() {
    return getRetainedSourceExpressionBackendHandoff()
        .readyForGeneratedBodyRoute();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteBlocked() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteBlocked();
  }

  public XL16UAstOwnedSourceExpressionGeneratedBodyRoute
      .GeneratedBodyRouteState
      getAstOwnedSourceExpressionGeneratedBodyRouteState() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyRouteState();
  }

  public String
      getAstOwnedSourceExpressionGeneratedBodyRouteBlockerReason() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyRouteBlockerReason();
  }

  public XL16UAstOwnedSourceExpressionGeneratedBodyRoute
      .GeneratedBodyRouteBlockerKind
      getAstOwnedSourceExpressionGeneratedBodyRouteFirstCompatibilityFallbackBlockerKind() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyRouteFirstCompatibilityFallbackBlockerKind();
  }

  public String
      getAstOwnedSourceExpressionGeneratedBodyRouteFirstCompatibilityFallbackBlockerReason() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyRouteFirstCompatibilityFallbackBlockerReason();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteRequiresCompatibilitySourceFallback() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteRequiresCompatibilitySourceFallback();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteHelperArtifactsCoverGeneratedHelperBodies() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteHelperArtifactsCoverGeneratedHelperBodies();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteLoadedArtifactsCoverGeneratedHelperBodies() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteLoadedArtifactsCoverGeneratedHelperBodies();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteHelperInvocationsCoverGeneratedHelperBodies() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteHelperInvocationsCoverGeneratedHelperBodies();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyRouteSupportCountsMatch() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyRouteSupportCountsMatch();
  }

  /**
   * Both the index and the arguments go to the handoff unchanged. With Java varargs, a caller
   * passing a single Object[] supplies the argument array itself, not one array-valued argument.
   */
  public boolean
      acceptsAstOwnedSourceExpressionGeneratedBodyRouteHelperArguments(
          int index,
          Object... arguments) {
    return getRetainedSourceExpressionBackendHandoff()
        .acceptsGeneratedBodyRouteHelperArguments(index, arguments);
  }

  /**
   * The Throwable from the helper invocation is not wrapped here, so callers see exactly what the
   * helper threw.
   */
  public Object invokeAstOwnedSourceExpressionGeneratedBodyRouteHelper(
      int index,
      Object... arguments) throws Throwable {
    return getRetainedSourceExpressionBackendHandoff()
        .invokeGeneratedBodyRouteHelper(index, arguments);
  }

  /**
   * The visitor is handed on as it is. The returned int is whatever the handoff reports for this
   * route.
   */
  public int emitAstOwnedSourceExpressionGeneratedHelperBodyRouteTo(
      int index,
      MethodVisitor output) {
    return getRetainedSourceExpressionBackendHandoff()
        .emitGeneratedHelperBodyRouteTo(index, output);
  }

  public int emitAstOwnedSourceExpressionAfterExistingStackValueBodyRouteTo(
      int index,
      MethodVisitor output) {
    return getRetainedSourceExpressionBackendHandoff()
        .emitAfterExistingStackValueBodyRouteTo(index, output);
  }

  /**
   * This no-argument form and the overload taking a kind forward to separate handoff methods.
   * Neither is computed from the other here, so any agreement between them is kept by the handoff.
   */
  public int getAstOwnedSourceExpressionGeneratedBodyPreparedWorkCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getPreparedBodyWorkCount();
  }

  public int getAstOwnedSourceExpressionGeneratedBodyPreparedWorkCount(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getPreparedBodyWorkCount(kind);
  }

  /**
   * Ready counts come from their own handoff methods rather than from filtering the lists returned
   * below.
   */
  public int getAstOwnedSourceExpressionGeneratedBodyReadyPreparedWorkCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyPreparedBodyWorkCount();
  }

  public int getAstOwnedSourceExpressionGeneratedBodyReadyPreparedWorkCount(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyPreparedBodyWorkCount(kind);
  }

  public int
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWorkCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWorkCount();
  }

  public int
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWorkCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWorkCount(kind);
  }

  public int
      getAstOwnedSourceExpressionReadyGeneratedHelperBodyPreparedWorkCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyGeneratedHelperBodyWorkCount();
  }

  public int
      getAstOwnedSourceExpressionReadyGeneratedHelperBodyPreparedWorkCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyGeneratedHelperBodyWorkCount(kind);
  }

  public int
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWorkCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWorkCount();
  }

  public int
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWorkCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWorkCount(kind);
  }

  public int
      getAstOwnedSourceExpressionReadyAfterExistingStackValueBodyPreparedWorkCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyAfterExistingStackValueBodyWorkCount();
  }

  public int
      getAstOwnedSourceExpressionReadyAfterExistingStackValueBodyPreparedWorkCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyAfterExistingStackValueBodyWorkCount(kind);
  }

  /**
   * The result may be null when there is no such work. The emit, accepts and invoke helpers below
   * each handle that null in their own way.
   */
  public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .GeneratedHelperBodyWork
      getAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWork() {
    return getRetainedSourceExpressionBackendHandoff()
        .getFirstGeneratedHelperBodyWork();
  }

  public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .GeneratedHelperBodyWork
      getAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWork(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getFirstGeneratedHelperBodyWork(kind);
  }

  public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .AfterExistingStackValueBodyWork
      getAstOwnedSourceExpressionFirstAfterExistingStackValueBodyPreparedWork() {
    return getRetainedSourceExpressionBackendHandoff()
        .getFirstAfterExistingStackValueBodyWork();
  }

  public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .AfterExistingStackValueBodyWork
      getAstOwnedSourceExpressionFirstAfterExistingStackValueBodyPreparedWork(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getFirstAfterExistingStackValueBodyWork(kind);
  }

  public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .GeneratedHelperBodyWork>
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWork() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWork();
  }

  public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .GeneratedHelperBodyWork>
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWork(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWork(kind);
  }

  /**
   * The ready list for a kind is returned as the handoff provides it, with no filtering added
   * here.
   */
  public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .GeneratedHelperBodyWork>
      getAstOwnedSourceExpressionReadyGeneratedHelperBodyPreparedWork(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyGeneratedHelperBodyWork(kind);
  }

  public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .AfterExistingStackValueBodyWork>
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWork() {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWork();
  }

  public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .AfterExistingStackValueBodyWork>
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWork(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWork(kind);
  }

  public List<XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .AfterExistingStackValueBodyWork>
      getAstOwnedSourceExpressionReadyAfterExistingStackValueBodyPreparedWork(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyAfterExistingStackValueBodyWork(kind);
  }

  public List<String>
      getAstOwnedSourceExpressionGeneratedBodyPreparedWorkDescriptors() {
    return getRetainedSourceExpressionBackendHandoff()
        .getPreparedBodyWorkDescriptors();
  }

  public List<String>
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWorkDescriptors() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWorkDescriptors();
  }

  public List<String>
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWorkDescriptors() {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWorkDescriptors();
  }

  public List<String>
      getAstOwnedSourceExpressionGeneratedBodyPreparedWorkSourceTexts() {
    return getRetainedSourceExpressionBackendHandoff()
        .getPreparedBodyWorkSourceTexts();
  }

  public List<String>
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWorkSourceTexts() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWorkSourceTexts();
  }

  public List<String>
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWorkSourceTexts() {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWorkSourceTexts();
  }

  public List<XL16UAstOwnedSourceExpressionEmission.Kind>
      getAstOwnedSourceExpressionGeneratedBodyPreparedWorkKinds() {
    return getRetainedSourceExpressionBackendHandoff()
        .getPreparedBodyWorkKinds();
  }

  public List<XL16UAstOwnedSourceExpressionEmission.Kind>
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWorkKinds() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWorkKinds();
  }

  public List<XL16UAstOwnedSourceExpressionEmission.Kind>
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWorkKinds() {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWorkKinds();
  }

  /**
   * The index is looked up in the full, unfiltered helper-body work list, so it counts across
   * every kind. A position taken from a list filtered by kind may name different work here. An
   * index outside the list makes List.get throw IndexOutOfBoundsException rather than return null.
   */
  public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .GeneratedHelperBodyWork
      getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWork(
          int index) {
    // The full list is fetched again on every indexed lookup, so each call sees whatever the
    // handoff holds at that moment.
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyWork()
        .get(index);
  }

  /**
   * The same indexing rule as the helper-body lookup applies. The position is within the
   * unfiltered after-existing-stack-value list, and an index out of range throws
   * IndexOutOfBoundsException.
   */
  public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .AfterExistingStackValueBodyWork
      getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWork(
          int index) {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyWork()
        .get(index);
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyPreparedWorkReady() {
    return getRetainedSourceExpressionBackendHandoff()
        .readyForGeneratedBodyPreparedWork();
  }

  public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
      .GeneratedBodyPreparedWorkState
      getAstOwnedSourceExpressionGeneratedBodyPreparedWorkState() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyPreparedWorkState();
  }

  public String
      getAstOwnedSourceExpressionGeneratedBodyPreparedWorkBlockerReason() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyPreparedWorkBlockerReason();
  }

  /**
   * The prepared-work blocker kind reuses the route's GeneratedBodyRouteBlockerKind type, so the
   * route and prepared-work accessors report from the same set of values.
   */
  public XL16UAstOwnedSourceExpressionGeneratedBodyRoute
      .GeneratedBodyRouteBlockerKind
      getAstOwnedSourceExpressionGeneratedBodyPreparedWorkFirstCompatibilityFallbackBlockerKind() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyPreparedWorkFirstCompatibilityFallbackBlockerKind();
  }

  public String
      getAstOwnedSourceExpressionGeneratedBodyPreparedWorkFirstCompatibilityFallbackBlockerReason() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyPreparedWorkFirstCompatibilityFallbackBlockerReason();
  }

  /**
   * This asks the handoff about prepared work of the kind as a whole. It is a separate query from
   * the first-work lookups, which return null for an absent kind.
   */
  public boolean astOwnedSourceExpressionGeneratedBodyPreparedWorkExists(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .hasPreparedBodyWork(kind);
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyPreparedWorkCoversRoute() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyPreparedWorkCoversRoute();
  }

  public boolean
      astOwnedSourceExpressionGeneratedBodyPreparedWorkRequiresCompatibilitySourceFallback() {
    return getRetainedSourceExpressionBackendHandoff()
        .generatedBodyPreparedWorkRequiresCompatibilitySourceFallback();
  }

  /**
   * This goes through the index lookup above, so an index out of range throws instead of returning
   * 0. The first-by-kind variant tolerates absent work instead.
   */
  public int emitAstOwnedSourceExpressionGeneratedHelperBodyPreparedWorkTo(
      int index,
      MethodVisitor output) {
    return getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWork(index)
        .emitGeneratedHelperBodyTo(output);
  }

  /**
   * When no helper-body work exists for the kind, 0 is returned and nothing is written to output.
   */
  public int emitAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWorkTo(
      XL16UAstOwnedSourceExpressionEmission.Kind kind,
      MethodVisitor output) {
    XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
        .GeneratedHelperBodyWork work =
            getAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWork(
                kind);
    // The null check keeps an absent kind from turning into a NullPointerException; the visitor is
    // only passed on when there is work.
    return work == null ? 0 : work.emitGeneratedHelperBodyTo(output);
  }

  /**
   * An index out of range throws IndexOutOfBoundsException from the lookup before anything is
   * emitted.
   */
  public int emitAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWorkTo(
      int index,
      MethodVisitor output) {
    return getAstOwnedSourceExpressionAfterExistingStackValueBodyPreparedWork(
        index).emitAfterExistingStackValueTo(output);
  }

  /**
   * Missing after-existing-stack-value work for the kind yields 0 and leaves output untouched.
   */
  public int emitAstOwnedSourceExpressionFirstAfterExistingStackValueBodyPreparedWorkTo(
      XL16UAstOwnedSourceExpressionEmission.Kind kind,
      MethodVisitor output) {
    XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
        .AfterExistingStackValueBodyWork work =
            getAstOwnedSourceExpressionFirstAfterExistingStackValueBodyPreparedWork(
                kind);
    return work == null ? 0 : work.emitAfterExistingStackValueTo(output);
  }

  /**
   * A bad index throws rather than answering false; only the first-by-kind variant turns absent
   * work into false.
   */
  public boolean
      acceptsAstOwnedSourceExpressionGeneratedHelperBodyPreparedWorkArguments(
          int index,
          Object... arguments) {
    return getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWork(index)
        .acceptsArguments(arguments);
  }

  /**
   * Absent work counts as not accepting the arguments. The short-circuit means acceptsArguments is
   * never called on null.
   */
  public boolean
      acceptsAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWorkArguments(
          XL16UAstOwnedSourceExpressionEmission.Kind kind,
          Object... arguments) {
    XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
        .GeneratedHelperBodyWork work =
            getAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWork(
                kind);
    return work != null && work.acceptsArguments(arguments);
  }

  /**
   * An index out of range throws before anything is invoked. Any Throwable raised by the work's
   * invoke passes through unchanged.
   */
  public Object invokeAstOwnedSourceExpressionGeneratedHelperBodyPreparedWork(
      int index,
      Object... arguments) throws Throwable {
    return getAstOwnedSourceExpressionGeneratedHelperBodyPreparedWork(index)
        .invoke(arguments);
  }

  /**
   * The emit and accepts variants answer an absent kind with 0 or false. Invoking has no neutral
   * result, so missing work becomes an IllegalStateException that names the kind.
   */
  public Object
      invokeAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWork(
          XL16UAstOwnedSourceExpressionEmission.Kind kind,
          Object... arguments) throws Throwable {
    XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
        .GeneratedHelperBodyWork work =
            getAstOwnedSourceExpressionFirstGeneratedHelperBodyPreparedWork(
                kind);
    // Without this check an absent kind would surface as a NullPointerException from the invoke
    // call, with no mention of which kind was asked for.
    if (work == null) {
      throw new IllegalStateException(
          "No AST-owned source-expression generated-helper body prepared work is available for "
              + kind);
    }
    return work.invoke(arguments);
  }

  /**
   * Execution counts are read from the handoff alongside the prepared-work counts. This class
   * keeps no counters of its own, and invoking through it does not update any count here.
   */
  public int getAstOwnedSourceExpressionGeneratedBodyExecutionCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyExecutionCount();
  }

  public int getAstOwnedSourceExpressionGeneratedBodyExecutionCount(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedBodyExecutionCount(kind);
  }

  public int
      getAstOwnedSourceExpressionGeneratedBodyReadyExecutionCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyGeneratedBodyExecutionCount();
  }

  public int
      getAstOwnedSourceExpressionGeneratedBodyReadyExecutionCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyGeneratedBodyExecutionCount(kind);
  }

  public int
      getAstOwnedSourceExpressionGeneratedHelperBodyExecutionCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyExecutionCount();
  }

  public int
      getAstOwnedSourceExpressionGeneratedHelperBodyExecutionCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getGeneratedHelperBodyExecutionCount(kind);
  }

  public int
      getAstOwnedSourceExpressionReadyGeneratedHelperBodyExecutionCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyGeneratedHelperBodyExecutionCount();
  }

  public int
      getAstOwnedSourceExpressionReadyGeneratedHelperBodyExecutionCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getReadyGeneratedHelperBodyExecutionCount(kind);
  }

  public int
      getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutionCount() {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyExecutionCount();
  }

  public int
      getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutionCount(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getRetainedSourceExpressionBackendHandoff()
        .getAfterExistingStackValueBodyExecutionCount(kind);
  }

}
