package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

/** Semantic bundle for the full no-source-expression-fallback route. */
final class XL16USourceExpressionConcreteBackendRoute {

  /** Exact blocker taxonomy for the full source-expression invocation route. */
  enum ConcreteBackendRouteState {
    /** All route layers are ready. */
    READY,
    /** A backend layer still requires the compatibility source fallback. */
    COMPATIBILITY_FALLBACK_REQUIRED,
    /** The emission layer is not ready. */
    EMISSION_NOT_READY,
    /** Helper emissions do not have full generated-helper artifact coverage. */
    ARTIFACT_GAP,
    /** Helper artifacts do not have full loaded-artifact coverage. */
    LOADED_ARTIFACT_GAP,
    /** Loaded helper artifacts do not have full invocation coverage. */
    INVOCATION_GAP
  }

  private final
  XL16USourceExpressionConcreteMethodBodyEmissionResult
    emissionResult;
  private final
  XL16USourceExpressionConcreteMethodBodyArtifactResult
    artifactResult;
  private final
  XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
    loadedArtifactResult;
  private final
  XL16USourceExpressionConcreteMethodBodyInvocationResult
    invocationResult;

  /**
   * The four layers are fixed for the life of the route, and every derived count, list and state
   * is recomputed from them on each call.
   */
  static XL16USourceExpressionConcreteBackendRoute of(
      XL16USourceExpressionConcreteMethodBodyEmissionResult
        emissionResult,
      XL16USourceExpressionConcreteMethodBodyArtifactResult
        artifactResult,
      XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
        loadedArtifactResult,
      XL16USourceExpressionConcreteMethodBodyInvocationResult
        invocationResult) {
    return new XL16USourceExpressionConcreteBackendRoute(
        emissionResult, artifactResult,
        loadedArtifactResult, invocationResult);
  }

  private XL16USourceExpressionConcreteBackendRoute(
      XL16USourceExpressionConcreteMethodBodyEmissionResult
        emissionResult,
      XL16USourceExpressionConcreteMethodBodyArtifactResult
        artifactResult,
      XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
        loadedArtifactResult,
      XL16USourceExpressionConcreteMethodBodyInvocationResult
        invocationResult) {
    // A null layer fails here, so every later method can dereference the layers without checks.
    this.emissionResult =
      XL16UContracts.requireNotNull(emissionResult, "emissionResult");
    this.artifactResult =
      XL16UContracts.requireNotNull(artifactResult, "artifactResult");
    this.loadedArtifactResult =
      XL16UContracts.requireNotNull(
          loadedArtifactResult, "loadedArtifactResult");
    this.invocationResult =
      XL16UContracts.requireNotNull(invocationResult, "invocationResult");
  }

  /** Returns the whole-method emission layer. */
  public XL16USourceExpressionConcreteMethodBodyEmissionResult
      getEmissionResult() {
    return this.emissionResult;
  }

  /** Returns the generated-helper artifact layer. */
  public XL16USourceExpressionConcreteMethodBodyArtifactResult
      getArtifactResult() {
    return this.artifactResult;
  }

  /** Returns the loaded-helper artifact layer. */
  public XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
      getLoadedArtifactResult() {
    return this.loadedArtifactResult;
  }

  /** Returns the loaded-helper invocation layer. */
  public XL16USourceExpressionConcreteMethodBodyInvocationResult
      getInvocationResult() {
    return this.invocationResult;
  }

  /** Returns whether any source-expression emission is present. */
  public boolean hasConcreteSourceExpressionWork() {
    return getEmissionCount() > 0;
  }

  /** Returns whether any generated-helper artifact is present. */
  public boolean hasGeneratedHelperArtifacts() {
    return getArtifactCount() > 0;
  }

  /** Returns the whole-method emission count. */
  public int getEmissionCount() {
    return this.emissionResult.getEmissionCount();
  }

  /** Returns the whole-method emission count for one source-expression kind. */
  public int getEmissionCount(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    // Null kinds are rejected here, before the layer sees them. The per-kind overloads below do
    // the same.
    return this.emissionResult.getEmissionCount(
        XL16UContracts.requireNotNull(kind, "kind"));
  }

  /** Returns the generated-helper emission count. */
  public int getGeneratedHelperEmissionCount() {
    return this.emissionResult.getGeneratedHelperEmissionCount();
  }

  /** Returns the generated-helper emission count for one source-expression kind. */
  public int getGeneratedHelperEmissionCount(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return this.emissionResult.getGeneratedHelperEmissionCount(
        XL16UContracts.requireNotNull(kind, "kind"));
  }

  /** Returns the live-stack generated-helper emission count. */
  public int getAfterExistingStackValueEmissionCount() {
    return this.emissionResult.getAfterExistingStackValueEmissionCount();
  }

  /** Returns the live-stack generated-helper emission count for one source-expression kind. */
  public int getAfterExistingStackValueEmissionCount(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return this.emissionResult.getAfterExistingStackValueEmissionCount(
        XL16UContracts.requireNotNull(kind, "kind"));
  }

  /** Returns the generated-helper artifact count. */
  public int getArtifactCount() {
    return this.artifactResult.getArtifactCount();
  }

  /** Returns the generated-helper artifact count for one source-expression kind. */
  public int getArtifactCount(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return this.artifactResult.getArtifactCount(
        XL16UContracts.requireNotNull(kind, "kind"));
  }

  /** Returns the loaded-helper artifact count. */
  public int getLoadedArtifactCount() {
    return this.loadedArtifactResult.getLoadedArtifactCount();
  }

  /** Returns the loaded-helper artifact count for one source-expression kind. */
  public int getLoadedArtifactCount(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return this.loadedArtifactResult.getLoadedArtifactCount(
        XL16UContracts.requireNotNull(kind, "kind"));
  }

  /** Returns the loaded-helper invocation count. */
  public int getInvocationCount() {
    return this.invocationResult.getInvocationCount();
  }

  /** Returns the loaded-helper invocation count for one source-expression kind. */
  public int getInvocationCount(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return this.invocationResult.getInvocationCount(
        XL16UContracts.requireNotNull(kind, "kind"));
  }

  /**
   * Returns the distinct source-expression kinds in this route with
   * emissions, in the declaration order of the kinds.
   */
  public List<XL16UAstOwnedSourceExpressionEmission.Kind>
      getEmissionRouteKinds() {
    // One entry per kind with at least one emission, not one per emission. Five emissions of a
    // single kind give a list of size 1.
    return collectRouteKinds(0);
  }

  /** Returns the source-expression emission kinds already ready for concrete backend invocation. */
  public List<XL16UAstOwnedSourceExpressionEmission.Kind>
      getReadyRouteKinds() {
    return collectRouteKinds(1);
  }

  /** Returns the emitted, ready source-expression kinds that need no source fallback. */
  public List<XL16UAstOwnedSourceExpressionEmission.Kind>
      getOwnedRouteKinds() {
    return collectRouteKinds(3);
  }

  /** Returns source-expression emission kinds still requiring source fallback. */
  public List<XL16UAstOwnedSourceExpressionEmission.Kind>
      getCompatibilityFallbackRouteKinds() {
    return collectRouteKinds(2);
  }

  /** Returns the first emitted source-expression kind, or null. */
  public XL16UAstOwnedSourceExpressionEmission.Kind
      getFirstEmissionRouteKind() {
    return firstRouteKind(getEmissionRouteKinds());
  }

  /** Returns the first ready source-expression kind, or null. */
  public XL16UAstOwnedSourceExpressionEmission.Kind
      getFirstReadyRouteKind() {
    return firstRouteKind(getReadyRouteKinds());
  }

  /** Returns the first owned source-expression kind, or null. */
  public XL16UAstOwnedSourceExpressionEmission.Kind
      getFirstOwnedRouteKind() {
    return firstRouteKind(getOwnedRouteKinds());
  }

  /** Returns the first source-fallback source-expression kind, or null. */
  public XL16UAstOwnedSourceExpressionEmission.Kind
      getFirstCompatibilityFallbackRouteKind() {
    return firstRouteKind(getCompatibilityFallbackRouteKinds());
  }

  private static XL16UAstOwnedSourceExpressionEmission.Kind firstRouteKind(
      List<XL16UAstOwnedSourceExpressionEmission.Kind> kinds) {
    // Empty lists give null. Since lists follow declaration order, a non-null result is the lowest
    // declared matching kind.
    return kinds.isEmpty() ? null : kinds.get(0);
  }

  /** Returns the number of distinct source-expression emission kinds. */
  public int getEmissionRouteCount() {
    return getEmissionRouteKinds().size();
  }

  /** Returns the number of distinct ready source-expression emission kinds. */
  public int getReadyRouteCount() {
    return getReadyRouteKinds().size();
  }

  /** Returns the number of distinct owned source-expression emission kinds. */
  public int getOwnedRouteCount() {
    return getOwnedRouteKinds().size();
  }

  /** Returns the number of source-expression kinds still requiring source fallback. */
  public int getCompatibilityFallbackRouteCount() {
    return getCompatibilityFallbackRouteKinds().size();
  }

  /** Returns whether this route contains any emission for one source-expression kind. */
  public boolean hasEmissionRouteKind(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return getEmissionCount(
        XL16UContracts.requireNotNull(kind, "kind")) > 0;
  }

  /** Returns whether one source-expression kind is ready for concrete backend invocation. */
  public boolean hasReadyRouteKind(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return readyForConcreteSourceExpressionBackendRoute(
        XL16UContracts.requireNotNull(kind, "kind"));
  }

  /** Returns whether one source-expression kind is emitted, ready and free of source fallback. */
  public boolean hasOwnedRouteKind(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    XL16UContracts.requireNotNull(kind, "kind");
    // Short-circuit order matters: fallback(kind) re-evaluates ready(kind), so it is reached only
    // after ready(kind) was already true.
    return hasEmissionRouteKind(kind)
        && readyForConcreteSourceExpressionBackendRoute(kind)
        && !requiresCompatibilitySourceFallback(kind);
  }

  /** Returns whether one source-expression kind still requires source fallback. */
  public boolean hasCompatibilityFallbackRouteKind(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return requiresCompatibilitySourceFallback(
        XL16UContracts.requireNotNull(kind, "kind"));
  }

  /**
   * Walks Kind.values(), so results follow the kinds' declaration order and hold no duplicates.
   * Each call builds a fresh, unmodifiable list, so callers can neither change the route through
   * it nor share it.
   */
  private List<XL16UAstOwnedSourceExpressionEmission.Kind>
      collectRouteKinds(int mode) {
    ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind> kinds =
        new ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind>();
    for (XL16UAstOwnedSourceExpressionEmission.Kind kind
        : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
      if (matchesRouteKind(kind, mode)) {
        kinds.add(kind);
      }
    }
    return Collections.unmodifiableList(kinds);
  }

  /**
   * Modes are 0 for emitted, 1 for ready, 2 for fallback and 3 for owned. Any other value throws,
   * so a new mode needs a new case here and a matching public caller.
   */
  private boolean matchesRouteKind(
      XL16UAstOwnedSourceExpressionEmission.Kind kind, int mode) {
    switch (mode) {
    case 0:
      return getEmissionCount(kind) > 0;
    case 1:
      return readyForConcreteSourceExpressionBackendRoute(kind);
    case 2:
      // Emitted kinds split into ready kinds and fallback kinds with no overlap. With 3 emitted
      // kinds of which 2 are ready, the fallback list has 1 kind.
      return requiresCompatibilitySourceFallback(kind);
    case 3:
      // ready(kind) already requires emissions, and fallback(kind) means emitted and not ready.
      // Owned kinds therefore match the ready kinds exactly.
      return hasOwnedRouteKind(kind);
    default:
      throw new AssertionError(mode);
    }
  }

  /** Returns whether every emitted source-expression kind is owned. */
  public boolean ownsAllEmissionRoutes() {
    // True when nothing is emitted, since both counts are 0. Because owned equals ready, this
    // holds exactly when no emitted kind is a fallback kind.
    return getOwnedRouteCount() == getEmissionRouteCount();
  }

  /** Returns the exact layer that currently stops the full no-fallback route. */
  public ConcreteBackendRouteState getConcreteBackendRouteState() {
    // Checks run from fallback through emission, artifact and loaded-artifact to invocation, and
    // the first failure wins. Reordering them changes which state and reason callers see when
    // several layers fail together.
    if (requiresCompatibilitySourceFallback()) {
      return ConcreteBackendRouteState.COMPATIBILITY_FALLBACK_REQUIRED;
    }
    if (!this.emissionResult.readyForSourceExpressionConcreteMethodBodyEmission()) {
      return ConcreteBackendRouteState.EMISSION_NOT_READY;
    }
    if (!this.artifactResult.generatedHelperEmissionsHaveArtifacts()) {
      return ConcreteBackendRouteState.ARTIFACT_GAP;
    }
    if (!this.loadedArtifactResult.loadedArtifactsCoverArtifacts()) {
      return ConcreteBackendRouteState.LOADED_ARTIFACT_GAP;
    }
    if (!this.invocationResult.invocationsCoverLoadedArtifacts()) {
      return ConcreteBackendRouteState.INVOCATION_GAP;
    }
    // Every coverage check has passed, but the layer ready flags are separate predicates. If any
    // of them is false, the state is still reported as INVOCATION_GAP, so READY only appears when
    // readyForConcreteSourceExpressionBackendRoute() holds.
    return readyForConcreteSourceExpressionBackendRoute()
        ? ConcreteBackendRouteState.READY
        : ConcreteBackendRouteState.INVOCATION_GAP;
  }

  /** Returns the first exact reason why the full no-fallback route is blocked. */
  public String getConcreteBackendRouteBlockerReason() {
    switch (getConcreteBackendRouteState()) {
    case READY:
      // Null means nothing blocks the route. Callers must test for null rather than for empty
      // text.
      return null;
    case COMPATIBILITY_FALLBACK_REQUIRED:
      // For this state the text comes from the invocation layer, whichever of the three layers
      // raised the fallback flag.
      return this.invocationResult.getInvocationBlockerReason();
    case EMISSION_NOT_READY:
      return "source-expression concrete backend route emission is not ready";
    case ARTIFACT_GAP:
      return "source-expression concrete backend route does not cover generated-helper emissions with artifacts";
    case LOADED_ARTIFACT_GAP:
      return "source-expression concrete backend route does not cover artifacts with loaded artifacts";
    case INVOCATION_GAP:
      return "source-expression concrete backend route does not cover loaded artifacts with invocations";
    default:
      // Only reachable if a state is added without a case here. The state is recomputed just for
      // the error value.
      throw new AssertionError(getConcreteBackendRouteState());
    }
  }

  /** Returns the first source-fallback route reason when fallback remains required. */
  public String getFirstCompatibilityFallbackRouteReason() {
    // Null whenever no layer requires fallback, even if some kinds fall back only for missing
    // invocations.
    return requiresCompatibilitySourceFallback()
        ? this.invocationResult.getFirstCompatibilityFallbackRouteReason()
        : null;
  }

  /** Returns the first emitted source-expression helper. */
  public
  XL16USourceExpressionConcreteMethodBodyEmissionResult
      .ConcreteSourceExpressionMethodBodyEmission getFirstEmission() {
    return this.emissionResult.getFirstEmission();
  }

  /** Returns the first emitted helper for one source-expression kind. */
  public
  XL16USourceExpressionConcreteMethodBodyEmissionResult
      .ConcreteSourceExpressionMethodBodyEmission getFirstEmission(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return this.emissionResult.getFirstEmission(
        XL16UContracts.requireNotNull(kind, "kind"));
  }

  /** Returns the first generated-helper artifact. */
  public
  XL16USourceExpressionConcreteMethodBodyArtifactResult
      .ConcreteSourceExpressionMethodBodyArtifact getFirstArtifact() {
    return this.artifactResult.getFirstArtifact();
  }

  /** Returns the first generated-helper artifact for one source-expression kind. */
  public
  XL16USourceExpressionConcreteMethodBodyArtifactResult
      .ConcreteSourceExpressionMethodBodyArtifact getFirstArtifact(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return this.artifactResult.getFirstArtifact(
        XL16UContracts.requireNotNull(kind, "kind"));
  }

  /** Returns the first loaded-helper artifact. */
  public
  XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
      .LoadedConcreteSourceExpressionMethodBodyArtifact
        getFirstLoadedArtifact() {
    return this.loadedArtifactResult.getFirstLoadedArtifact();
  }

  /** Returns the first loaded-helper artifact for one source-expression kind. */
  public
  XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
      .LoadedConcreteSourceExpressionMethodBodyArtifact
        getFirstLoadedArtifact(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return this.loadedArtifactResult.getFirstLoadedArtifact(
        XL16UContracts.requireNotNull(kind, "kind"));
  }

  /** Returns the first helper invocation. */
  public
  XL16USourceExpressionConcreteMethodBodyInvocationResult
      .ConcreteSourceExpressionMethodBodyInvocation
        getFirstInvocation() {
    return this.invocationResult.getFirstInvocation();
  }

  /** Returns the first helper invocation for one source-expression kind. */
  public
  XL16USourceExpressionConcreteMethodBodyInvocationResult
      .ConcreteSourceExpressionMethodBodyInvocation
        getFirstInvocation(
          XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    return this.invocationResult.getFirstInvocation(
        XL16UContracts.requireNotNull(kind, "kind"));
  }

  /** Emits the first whole-method source-expression body into a visitor. */
  public int emitFirstMethodBodyTo(MethodVisitor methodVisitor) {
    return this.emissionResult.emitFirstEmissionTo(methodVisitor);
  }

  /** Emits the first whole-method source-expression body for one kind into a visitor. */
  public int emitFirstMethodBodyTo(
      XL16UAstOwnedSourceExpressionEmission.Kind kind,
      MethodVisitor methodVisitor) {
    return this.emissionResult.emitFirstEmissionTo(
        XL16UContracts.requireNotNull(kind, "kind"),
        methodVisitor);
  }

  /** Emits every whole-method source-expression body into a visitor. */
  public int emitAllMethodBodiesTo(MethodVisitor methodVisitor) {
    return this.emissionResult.emitAllEmissionsTo(methodVisitor);
  }

  /** Emits every whole-method source-expression body for one kind into a visitor. */
  public int emitAllMethodBodiesTo(
      XL16UAstOwnedSourceExpressionEmission.Kind kind,
      MethodVisitor methodVisitor) {
    return this.emissionResult.emitEmissionsTo(
        XL16UContracts.requireNotNull(kind, "kind"),
        methodVisitor);
  }

  /**
   * Invokes the first loaded generated helper through reflection.
   *
   * @throws ReflectiveOperationException if lookup or invocation fails.
   */
  public Object invokeFirstGeneratedHelper(Object... arguments)
      throws ReflectiveOperationException {
    // Index 0 selects the first loaded helper. The arguments are handed on unchanged as the
    // invocation arguments.
    return this.invocationResult.invoke(0, arguments);
  }

  /**
   * Invoke the first loaded generated helper through a method handle.
   *
   * @throws Throwable if lookup or invocation fails.
   */
  public Object invokeFirstGeneratedHelperHandle(Object... arguments)
      throws Throwable {
    // Same index as invokeFirstGeneratedHelper, but lookup and call go through a method handle, so
    // any Throwable from the helper propagates unwrapped.
    return this.invocationResult.invokeHandle(0, arguments);
  }

  /** Returns whether every backend layer of this route is ready. */
  public boolean readyForConcreteSourceExpressionBackendRoute() {
    return this.emissionResult
        .readyForSourceExpressionConcreteMethodBodyEmission()
        && this.artifactResult
            .readyForSourceExpressionConcreteMethodBodyArtifacts()
        && this.loadedArtifactResult
            .readyForSourceExpressionConcreteMethodBodyLoadedArtifacts()
        && this.invocationResult
            .readyForSourceExpressionConcreteMethodBodyInvocations();
  }

  /**
   * Returns whether one route kind is ready for the concrete backend.
   *
   * <p>The kind needs emissions, a ready emission layer and no layer that
   * requires source fallback. Except for
   * FOREIGN_BOUNDARY_STACK_PRESERVING_SCALAR, every emission of the kind
   * must also have an invocation.</p>
   */
  public boolean readyForConcreteSourceExpressionBackendRoute(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    // A kind with no emissions is neither ready nor fallback. It therefore drops out of every
    // route list except none.
    XL16UContracts.requireNotNull(kind, "kind");
    int emissionCount = getEmissionCount(kind);
    if (emissionCount == 0) {
      return false;
    }
    // The route-wide fallback flag is checked here, so any layer needing fallback makes every
    // emitted kind a fallback kind. The artifact and loaded-artifact ready flags are not checked,
    // so a kind can be ready while the whole route is not.
    if (!this.emissionResult
            .readyForSourceExpressionConcreteMethodBodyEmission()
        || requiresCompatibilitySourceFallback()) {
      return false;
    }
    // This kind counts as ready with any number of invocations. Every other kind needs exactly one
    // invocation per emission.
    if (kind == XL16UAstOwnedSourceExpressionEmission.Kind
        .FOREIGN_BOUNDARY_STACK_PRESERVING_SCALAR) {
      return true;
    }
    // With 3 emissions and 2 invocations the kind is not ready, and
    // requiresCompatibilitySourceFallback(kind) then reports it.
    return getInvocationCount(kind) == emissionCount;
  }

  /** Returns whether this route is not yet ready. */
  public boolean blocksConcreteSourceExpressionBackendRoute() {
    // Route-wide only. Individual kinds may still be ready while this is true.
    return !readyForConcreteSourceExpressionBackendRoute();
  }

  /** Returns whether the artifact, loaded-artifact or invocation layer still requires source fallback. */
  public boolean requiresCompatibilitySourceFallback() {
    // Only these three layers are consulted. The emission layer feeds state only through its ready
    // flag.
    return this.artifactResult
            .requiresCompatibilitySourceFallbackForConcreteMethodBodyArtifacts()
        || this.loadedArtifactResult
            .requiresCompatibilitySourceFallbackForConcreteMethodBodyLoadedArtifacts()
        || this.invocationResult
            .requiresCompatibilitySourceFallbackForConcreteMethodBodyInvocations();
  }

  /**
   * Returns whether one route kind has emissions but is not ready for the
   * concrete backend route. A kind cannot be marked compatibility-only by
   * this method if it is already ready.
   */
  public boolean requiresCompatibilitySourceFallback(
      XL16UAstOwnedSourceExpressionEmission.Kind kind) {
    // Unlike the route-wide overload, this is also true when a kind only lacks invocations, not
    // just when a layer sets a fallback flag.
    XL16UContracts.requireNotNull(kind, "kind");
    return getEmissionCount(kind) > 0
        && !readyForConcreteSourceExpressionBackendRoute(kind);
  }
}
