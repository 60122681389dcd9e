/*
 * Narrows a stage runtime target result to the stage targets bound to the mutation route's
 * selected call site, and wraps each of them in a mutation runtime target. The constructor builds
 * the unmodifiable target list first and then computes the blocked flag once from that list, from
 * the route and from the stage result. Each inner target works out its own readiness when it is
 * built. It forwards its hook kind, method body template, bytecode emission and artifact creation
 * to the stage target it wraps. The emission and artifact helpers on the outer result act only on
 * the first target, and return 0 or null when there is none.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult {
  private final XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult mutationRuntimeRouteResult;
  private final XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult stageRuntimeTargetResult;
  private final List<BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget> targets;
  /**
   * Snapshot taken in the constructor. Later changes in the route or stage result are not
   * reflected here, so readiness and blocking never disagree with each other.
   */
  private final boolean targetBlocked;

  static XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult of(
      XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult mutationRuntimeRouteResult,
      XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult stageRuntimeTargetResult) {
    return new XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult(
        mutationRuntimeRouteResult, stageRuntimeTargetResult);
  }

  private XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult(
      XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult mutationRuntimeRouteResult,
      XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult stageRuntimeTargetResult) {
    this.mutationRuntimeRouteResult = XL16UContracts.requireNotNull(mutationRuntimeRouteResult,
        "mutationRuntimeRouteResult");
    this.stageRuntimeTargetResult = XL16UContracts.requireNotNull(stageRuntimeTargetResult,
        "stageRuntimeTargetResult");
    // Must be assigned before targetBlocked. The blocked expression calls targetedSelected...,
    // which reads this.targets through getTargetCount(), so reordering these two assignments would
    // dereference a null list.
    this.targets = Collections.unmodifiableList(createTargets(mutationRuntimeRouteResult,
        stageRuntimeTargetResult));
    // blocked unless the route needs no source fallback, the stage target is usable,
    // every target is ready and exactly one target matches the selected call site
    this.targetBlocked =
        mutationRuntimeRouteResult.requiresCompatibilitySourceFallback() || stageRuntimeTargetResult
            .blocksBehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget() || !readyForTargets(
            targets) || !targetedSelectedBehaviorBackendCommitStateApplicationMutationRuntime();
  }

  private static List<BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget> createTargets(
      XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult mutationRuntimeRouteResult,
      XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult stageRuntimeTargetResult) {
    ArrayList<BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget> targets = new ArrayList<BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget>();
    XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite = mutationRuntimeRouteResult
        .getSelectedSemanticAstBytecodeCallSiteReplacement();
    // With no selected call site the list stays empty. The count is then 0, not 1, so the result
    // is blocked.
    if (selectedCallSite == null) {
      return targets;
    }
    // only stage targets bound to the very same selected call site are taken over
    for (XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget stageRuntimeTarget : stageRuntimeTargetResult
        .getTargets()) {
      // Identity comparison, not equals. A replacement that is equal but a distinct object is not
      // matched, so both stages must share the same instance.
      if (stageRuntimeTarget.getCallSiteReplacement() == selectedCallSite) {
        targets.add(BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget
            .of(mutationRuntimeRouteResult, stageRuntimeTarget));
      }
    }
    return targets;
  }

  /**
   * An empty list passes this check. Emptiness is caught instead by the exactly-one count in
   * targetedSelected....
   */
  private static boolean readyForTargets(
      List<BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget> targets) {
    for (BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget target : targets) {
      if (!target.readyForBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget()) {
        return false;
      }
    }
    return true;
  }

  public XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult getMutationRuntimeRouteResult() {
    return mutationRuntimeRouteResult;
  }

  public XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult getStageRuntimeTargetResult() {
    return stageRuntimeTargetResult;
  }

  public List<BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget> getTargets() {
    return targets;
  }

  public int getTargetCount() {
    return targets.size();
  }

  public boolean hasTargets() {
    return !targets.isEmpty();
  }

  public BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget getFirstTarget() {
    return targets.isEmpty() ? null : targets.get(0);
  }

  /**
   * Two stage targets bound to the same selected call site give a count of 2, so this is false and
   * the result is blocked even if both targets are ready.
   */
  public boolean targetedSelectedBehaviorBackendCommitStateApplicationMutationRuntime() {
    return mutationRuntimeRouteResult
        .consumedSelectedSemanticAstBytecodeCallSiteReplacement() && getTargetCount() == 1;
  }

  /**
   * Returns the stage target's own return value, or 0 without touching the visitor when there is
   * no target. Any targets after the first are never emitted.
   */
  public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
    BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget target = getFirstTarget();
    return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
  }

  /**
   * Returns null rather than failing when no target matched, so callers must check the result.
   */
  public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
      String artifactOwnerInternalName, String methodName) {
    BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget target = getFirstTarget();
    return target == null ? null : target.createRuntimeHookBytecodeArtifact(
        artifactOwnerInternalName, methodName);
  }

  public boolean readyForBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget() {
    return !targetBlocked;
  }

  public boolean blocksBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget() {
    return targetBlocked;
  }

  /**
   * Pairs one stage target with the route that selected it. The route is kept so readiness can
   * also require the route itself to be ready.
   */
  public static final class BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget {
    private final XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult mutationRuntimeRouteResult;
    private final XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget stageRuntimeTarget;
    private final String targetId;
    private final boolean ready;

    static BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget of(
        XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult mutationRuntimeRouteResult,
        XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget stageRuntimeTarget) {
      return new BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget(
          mutationRuntimeRouteResult, stageRuntimeTarget);
    }

    private BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget(
        XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult mutationRuntimeRouteResult,
        XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget stageRuntimeTarget) {
      this.mutationRuntimeRouteResult = XL16UContracts.requireNotNull(mutationRuntimeRouteResult,
          "mutationRuntimeRouteResult");
      this.stageRuntimeTarget = XL16UContracts.requireNotNull(stageRuntimeTarget,
          "stageRuntimeTarget");
      // The stage target's id is suffixed, so a stage id "s" becomes
      // "s#behavior-backend-concrete-commit-state-application-mutation-runtime-target". This keeps
      // mutation ids distinct from the stage ids they derive from.
      this.targetId = stageRuntimeTarget.getTargetId() + "#behavior-backend-concrete-commit-state-application-mutation-runtime-target";
      // Repeats the identity filter of createTargets. A target built directly through of with a
      // stage target for another call site is therefore not ready, even when both inputs are
      // ready.
      this.ready = mutationRuntimeRouteResult
          .readyForBehaviorBackendCommitStateApplicationMutationRuntimeRoute()
          && stageRuntimeTarget
              .readyForBehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget()
          && mutationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement() == stageRuntimeTarget
              .getCallSiteReplacement();
    }

    public XL16UBehaviorBackendCommitStateApplicationMutationRuntimeRouteResult getMutationRuntimeRouteResult() {
      return mutationRuntimeRouteResult;
    }

    public XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget getStageRuntimeTarget() {
      return stageRuntimeTarget;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement() {
      return stageRuntimeTarget.getCallSiteReplacement();
    }

    public String getTargetId() {
      return targetId;
    }

    public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
      return stageRuntimeTarget.getRuntimeHookKind();
    }

    public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
      return stageRuntimeTarget.getMethodBodyTemplate();
    }

    /**
     * Emission is delegated entirely to the stage target; this wrapper adds no instructions of its
     * own.
     */
    public int emitMethodBodyTo(MethodVisitor methodVisitor) {
      return stageRuntimeTarget.emitMethodBodyTo(methodVisitor);
    }

    public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
        String artifactOwnerInternalName, String methodName) {
      return stageRuntimeTarget.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName,
          methodName);
    }

    public boolean readyForBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget() {
      return ready;
    }
  }
}
