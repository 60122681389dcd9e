/*
 * Pairs a commit delivery route result with a concrete commit app target result, and keeps as
 * delivery targets only those app targets whose call-site replacement is the very object the route
 * selected. The target list and a blocked flag are both computed once in the constructor and never
 * change afterwards. The result is blocked when the route needs compatibility source fallback,
 * when the app target result is itself blocked, when any kept target is not ready, or when the
 * route did not consume its selection with exactly one match. Bytecode emission and artifact
 * creation use only the first target and hand the work down to the app target it wraps.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitDeliveryTargetResult {

  static XL16UBehaviorBackendConcreteCommitDeliveryTargetResult of(
    XL16UBehaviorBackendCommitDeliveryRouteResult commitDeliveryRouteResult,
    XL16UBehaviorBackendConcreteCommitAppTargetResult commitAppTargetResult) {
    return new XL16UBehaviorBackendConcreteCommitDeliveryTargetResult(commitDeliveryRouteResult,
      commitAppTargetResult);
  }

  private final XL16UBehaviorBackendCommitDeliveryRouteResult commitDeliveryRouteResult;
  private final XL16UBehaviorBackendConcreteCommitAppTargetResult commitAppTargetResult;
  private final List<BehaviorBackendConcreteCommitDeliveryTarget> targets;
  private final boolean targetBlocked;

  private XL16UBehaviorBackendConcreteCommitDeliveryTargetResult(
    XL16UBehaviorBackendCommitDeliveryRouteResult commitDeliveryRouteResult,
    XL16UBehaviorBackendConcreteCommitAppTargetResult commitAppTargetResult) {
    // Both null checks run before createTargets, so a null input fails with the contract error
    // rather than inside target creation.
    this.commitDeliveryRouteResult = XL16UContracts.requireNotNull(commitDeliveryRouteResult,
      "commitDeliveryRouteResult");
    this.commitAppTargetResult = XL16UContracts.requireNotNull(commitAppTargetResult,
      "commitAppTargetResult");
    // Must be assigned before targetBlocked is computed, because the blocked check reads this list
    // through readyForTargets and getTargetCount.
    this.targets = Collections
      .unmodifiableList(createTargets(commitDeliveryRouteResult, commitAppTargetResult));
    // Example: the route consumed its selection and two app targets share the selected call site,
    // so the count is 2 and the result is blocked even if both targets are ready.
    this.targetBlocked = commitDeliveryRouteResult.requiresCompatibilitySourceFallback()
      || commitAppTargetResult.blocksBehaviorBackendConcreteCommitAppTarget()
      || !readyForTargets(targets) || !targetedSelectedBehaviorBackendCommitDelivery();
  }

  private static List<BehaviorBackendConcreteCommitDeliveryTarget> createTargets(
    XL16UBehaviorBackendCommitDeliveryRouteResult commitDeliveryRouteResult,
    XL16UBehaviorBackendConcreteCommitAppTargetResult commitAppTargetResult) {
    final ArrayList<BehaviorBackendConcreteCommitDeliveryTarget> targets = new ArrayList<BehaviorBackendConcreteCommitDeliveryTarget>();
    final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite = commitDeliveryRouteResult
      .getSelectedSemanticAstBytecodeCallSiteReplacement();
    // With no selection the list stays empty; the exactly-one-target rule then marks the whole
    // result blocked.
    if (selectedCallSite == null) {
      return targets;
    }

    final List<? extends XL16UBehaviorBackendConcreteCommitAppTargetResult.BehaviorBackendConcreteCommitAppTarget> commitAppTargets = commitAppTargetResult
      .getTargets();
    for (final XL16UBehaviorBackendConcreteCommitAppTargetResult.BehaviorBackendConcreteCommitAppTarget commitAppTarget : commitAppTargets) {
      // Matching is by reference identity, so an equal but distinct replacement object is not
      // picked up.
      if (commitAppTarget.getCallSiteReplacement() == selectedCallSite) {
        targets.add(BehaviorBackendConcreteCommitDeliveryTarget.of(commitDeliveryRouteResult,
          commitAppTarget));
      }
    }
    return targets;
  }

  /**
   * An empty list passes this check, so emptiness is caught only by the exactly-one-target rule.
   */
  private static boolean readyForTargets(
    List<BehaviorBackendConcreteCommitDeliveryTarget> targets) {
    for (final BehaviorBackendConcreteCommitDeliveryTarget target : targets) {
      if (!target.readyForBehaviorBackendConcreteCommitDeliveryTarget()) {
        return false;
      }
    }
    return true;
  }

  public XL16UBehaviorBackendCommitDeliveryRouteResult getCommitDeliveryRouteResult() {
    return commitDeliveryRouteResult;
  }

  public XL16UBehaviorBackendConcreteCommitAppTargetResult getCommitAppTargetResult() {
    return commitAppTargetResult;
  }

  public List<BehaviorBackendConcreteCommitDeliveryTarget> getTargets() {
    return targets;
  }

  public int getTargetCount() {
    return targets.size();
  }

  public boolean hasTargets() {
    return !targets.isEmpty();
  }

  public BehaviorBackendConcreteCommitDeliveryTarget getFirstTarget() {
    return targets.isEmpty() ? null : targets.get(0);
  }

  /**
   * Zero matches and several matches both give false, even when the route consumed its selection.
   */
  public boolean targetedSelectedBehaviorBackendCommitDelivery() {
    return commitDeliveryRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
      && getTargetCount() == 1;
  }

  /**
   * Returns 0 and leaves the visitor untouched when there is no target; the blocked flag is not
   * consulted here.
   */
  public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
    final BehaviorBackendConcreteCommitDeliveryTarget target = getFirstTarget();
    return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
  }

  /**
   * Gives null when there is no target, independent of whether the result is blocked.
   */
  public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
    String artifactOwnerInternalName, String methodName) {
    final BehaviorBackendConcreteCommitDeliveryTarget target = getFirstTarget();
    return target == null ? null
      : target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
  }

  public boolean readyForBehaviorBackendConcreteCommitDeliveryTarget() {
    return !targetBlocked;
  }

  public boolean blocksBehaviorBackendConcreteCommitDeliveryTarget() {
    return targetBlocked;
  }

  /**
   * One delivery target wrapping a single app target; the call site, hook kind, template, emission
   * and artifact creation all come from that app target, while the id and readiness are fixed at
   * construction.
   */
  public static final class BehaviorBackendConcreteCommitDeliveryTarget {
    static BehaviorBackendConcreteCommitDeliveryTarget of(
      XL16UBehaviorBackendCommitDeliveryRouteResult commitDeliveryRouteResult,
      XL16UBehaviorBackendConcreteCommitAppTargetResult.BehaviorBackendConcreteCommitAppTarget commitAppTarget) {
      return new BehaviorBackendConcreteCommitDeliveryTarget(commitDeliveryRouteResult,
        commitAppTarget);
    }

    private final XL16UBehaviorBackendCommitDeliveryRouteResult commitDeliveryRouteResult;
    private final XL16UBehaviorBackendConcreteCommitAppTargetResult.BehaviorBackendConcreteCommitAppTarget commitAppTarget;
    private final String targetId;
    private final boolean ready;

    private BehaviorBackendConcreteCommitDeliveryTarget(
      XL16UBehaviorBackendCommitDeliveryRouteResult commitDeliveryRouteResult,
      XL16UBehaviorBackendConcreteCommitAppTargetResult.BehaviorBackendConcreteCommitAppTarget commitAppTarget) {
      this.commitDeliveryRouteResult = XL16UContracts.requireNotNull(commitDeliveryRouteResult,
        "commitDeliveryRouteResult");
      this.commitAppTarget = XL16UContracts.requireNotNull(commitAppTarget, "commitAppTarget");
      // Example: an app target id of X becomes X#behavior-backend-concrete-commit-delivery-target.
      this.targetId = commitAppTarget.getTargetId()
        + "#behavior-backend-concrete-commit-delivery-target";
      // Checks call-site identity again, so a target built through of() with a non-matching app
      // target is never ready, even when the route and the app target are both ready.
      this.ready = commitDeliveryRouteResult.readyForBehaviorBackendCommitDeliveryRoute()
        && commitAppTarget.readyForBehaviorBackendConcreteCommitAppTarget()
        && commitDeliveryRouteResult
          .getSelectedSemanticAstBytecodeCallSiteReplacement() == commitAppTarget
          .getCallSiteReplacement();
    }

    public XL16UBehaviorBackendCommitDeliveryRouteResult getCommitDeliveryRouteResult() {
      return commitDeliveryRouteResult;
    }

    public XL16UBehaviorBackendConcreteCommitAppTargetResult.BehaviorBackendConcreteCommitAppTarget getCommitAppTarget() {
      return commitAppTarget;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement() {
      return commitAppTarget.getCallSiteReplacement();
    }

    public String getTargetId() {
      return targetId;
    }

    public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
      return commitAppTarget.getRuntimeHookKind();
    }

    public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
      return commitAppTarget.getMethodBodyTemplate();
    }

    public int emitMethodBodyTo(MethodVisitor methodVisitor) {
      return commitAppTarget.emitMethodBodyTo(methodVisitor);
    }

    public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
      String artifactOwnerInternalName, String methodName) {
      return commitAppTarget.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName,
        methodName);
    }

    public boolean readyForBehaviorBackendConcreteCommitDeliveryTarget() {
      return ready;
    }
  }
}
