/*
 * Pairs a commit invocation runtime route result with a concrete commit delivery runtime target
 * result, and keeps as invocation runtime targets only those delivery runtime targets whose
 * call-site replacement is the same object the route selected. The constructor fixes both the
 * unmodifiable target list and a blocked flag. The result is blocked when the route needs
 * compatibility source fallback, when the delivery runtime target result is blocked, when any kept
 * target is not ready, or when the route did not consume its selection with exactly one match.
 * Emission and artifact creation go through the first target, which hands them down to its
 * delivery runtime target.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult {

  static XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult of(
    XL16UBehaviorBackendCommitInvocationRuntimeRouteResult invocationRuntimeRouteResult,
    XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult deliveryRuntimeTargetResult) {
    return new XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult(
      invocationRuntimeRouteResult, deliveryRuntimeTargetResult);
  }

  private final XL16UBehaviorBackendCommitInvocationRuntimeRouteResult invocationRuntimeRouteResult;
  private final XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult deliveryRuntimeTargetResult;
  private final List<BehaviorBackendConcreteCommitInvocationRuntimeTarget> targets;
  private final boolean targetBlocked;

  private XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult(
    XL16UBehaviorBackendCommitInvocationRuntimeRouteResult invocationRuntimeRouteResult,
    XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult deliveryRuntimeTargetResult) {
    // Null inputs are rejected here, before createTargets dereferences either of them.
    this.invocationRuntimeRouteResult = XL16UContracts.requireNotNull(invocationRuntimeRouteResult,
      "invocationRuntimeRouteResult");
    this.deliveryRuntimeTargetResult = XL16UContracts.requireNotNull(deliveryRuntimeTargetResult,
      "deliveryRuntimeTargetResult");
    // Must be set before targetBlocked, since readyForTargets and getTargetCount both read this
    // field.
    this.targets = Collections.unmodifiableList(
      createTargets(invocationRuntimeRouteResult, deliveryRuntimeTargetResult));
    // Example: the route is ready and consumed its selection, but no delivery runtime target
    // carries the selected call site, so the count is 0 and the result is blocked.
    this.targetBlocked = invocationRuntimeRouteResult.requiresCompatibilitySourceFallback()
      || deliveryRuntimeTargetResult
        .blocksBehaviorBackendConcreteCommitDeliveryRuntimeTarget()
      || !readyForTargets(targets) || !targetedSelectedBehaviorBackendCommitInvocationRuntime();
  }

  private static List<BehaviorBackendConcreteCommitInvocationRuntimeTarget> createTargets(
    XL16UBehaviorBackendCommitInvocationRuntimeRouteResult invocationRuntimeRouteResult,
    XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult deliveryRuntimeTargetResult) {
    final ArrayList<BehaviorBackendConcreteCommitInvocationRuntimeTarget> targets;
    targets = new ArrayList<BehaviorBackendConcreteCommitInvocationRuntimeTarget>();
    final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite = invocationRuntimeRouteResult
      .getSelectedSemanticAstBytecodeCallSiteReplacement();
    // With no selected call site the empty list is returned, and the exactly-one-target rule then
    // blocks the result.
    if (selectedCallSite == null) {
      return targets;
    }

    final List<? extends XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult.BehaviorBackendConcreteCommitDeliveryRuntimeTarget> deliveryRuntimeTargets = deliveryRuntimeTargetResult
      .getTargets();
    for (final XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult.BehaviorBackendConcreteCommitDeliveryRuntimeTarget deliveryRuntimeTarget : deliveryRuntimeTargets) {
      // Compared by reference, not equals, so only the identical replacement instance qualifies.
      if (deliveryRuntimeTarget.getCallSiteReplacement() == selectedCallSite) {
        targets.add(BehaviorBackendConcreteCommitInvocationRuntimeTarget
          .of(invocationRuntimeRouteResult, deliveryRuntimeTarget));
      }
    }
    return targets;
  }

  /**
   * Vacuously true for an empty list; the single-target check is what rejects that case.
   */
  private static boolean readyForTargets(
    List<BehaviorBackendConcreteCommitInvocationRuntimeTarget> targets) {
    for (final BehaviorBackendConcreteCommitInvocationRuntimeTarget target : targets) {
      if (!target.readyForBehaviorBackendConcreteCommitInvocationRuntimeTarget()) {
        return false;
      }
    }
    return true;
  }

  public XL16UBehaviorBackendCommitInvocationRuntimeRouteResult getInvocationRuntimeRouteResult() {
    return invocationRuntimeRouteResult;
  }

  public XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult getDeliveryRuntimeTargetResult() {
    return deliveryRuntimeTargetResult;
  }

  public List<BehaviorBackendConcreteCommitInvocationRuntimeTarget> getTargets() {
    return targets;
  }

  public int getTargetCount() {
    return targets.size();
  }

  public boolean hasTargets() {
    return !targets.isEmpty();
  }

  public BehaviorBackendConcreteCommitInvocationRuntimeTarget getFirstTarget() {
    return targets.isEmpty() ? null : targets.get(0);
  }

  /**
   * Both conditions are required: a consumed selection with two matching targets still gives
   * false.
   */
  public boolean targetedSelectedBehaviorBackendCommitInvocationRuntime() {
    return invocationRuntimeRouteResult
      .consumedSelectedSemanticAstBytecodeCallSiteReplacement() && getTargetCount() == 1;
  }

  /**
   * Yields 0 without calling the visitor when the list is empty; otherwise it returns whatever the
   * first target's emission returns, whether or not the result is blocked.
   */
  public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
    final BehaviorBackendConcreteCommitInvocationRuntimeTarget target = getFirstTarget();
    return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
  }

  /**
   * Null when there is no target; the blocked flag is not checked before the artifact is created.
   */
  public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
    String artifactOwnerInternalName, String methodName) {
    final BehaviorBackendConcreteCommitInvocationRuntimeTarget target = getFirstTarget();
    return target == null ? null
      : target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
  }

  public boolean readyForBehaviorBackendConcreteCommitInvocationRuntimeTarget() {
    return !targetBlocked;
  }

  public boolean blocksBehaviorBackendConcreteCommitInvocationRuntimeTarget() {
    return targetBlocked;
  }

  /**
   * One invocation runtime target wrapping a single delivery runtime target, which provides the
   * call site, hook kind, template, emission and artifact; only the id and readiness are its own,
   * both fixed at construction.
   */
  public static final class BehaviorBackendConcreteCommitInvocationRuntimeTarget {
    static BehaviorBackendConcreteCommitInvocationRuntimeTarget of(
      XL16UBehaviorBackendCommitInvocationRuntimeRouteResult invocationRuntimeRouteResult,
      XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult.BehaviorBackendConcreteCommitDeliveryRuntimeTarget deliveryRuntimeTarget) {
      return new BehaviorBackendConcreteCommitInvocationRuntimeTarget(invocationRuntimeRouteResult,
        deliveryRuntimeTarget);
    }

    private final XL16UBehaviorBackendCommitInvocationRuntimeRouteResult invocationRuntimeRouteResult;
    private final XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult.BehaviorBackendConcreteCommitDeliveryRuntimeTarget deliveryRuntimeTarget;
    private final String targetId;
    private final boolean ready;

    private BehaviorBackendConcreteCommitInvocationRuntimeTarget(
      XL16UBehaviorBackendCommitInvocationRuntimeRouteResult invocationRuntimeRouteResult,
      XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult.BehaviorBackendConcreteCommitDeliveryRuntimeTarget deliveryRuntimeTarget) {
      this.invocationRuntimeRouteResult = XL16UContracts
        .requireNotNull(invocationRuntimeRouteResult, "invocationRuntimeRouteResult");
      this.deliveryRuntimeTarget = XL16UContracts.requireNotNull(deliveryRuntimeTarget,
        "deliveryRuntimeTarget");
      // Example: a delivery runtime target id of X becomes
      // X#behavior-backend-concrete-commit-invocation-runtime-target, so each layer appends one
      // suffix.
      this.targetId = deliveryRuntimeTarget.getTargetId()
        + "#behavior-backend-concrete-commit-invocation-runtime-target";
      // Route readiness, delivery runtime target readiness and call-site identity must all hold;
      // the identity check also covers targets built through of() from outside createTargets.
      this.ready = invocationRuntimeRouteResult
        .readyForBehaviorBackendCommitInvocationRuntimeRoute()
        && deliveryRuntimeTarget.readyForBehaviorBackendConcreteCommitDeliveryRuntimeTarget()
        && invocationRuntimeRouteResult
          .getSelectedSemanticAstBytecodeCallSiteReplacement() == deliveryRuntimeTarget
            .getCallSiteReplacement();
    }

    public XL16UBehaviorBackendCommitInvocationRuntimeRouteResult getInvocationRuntimeRouteResult() {
      return invocationRuntimeRouteResult;
    }

    public XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult.BehaviorBackendConcreteCommitDeliveryRuntimeTarget getDeliveryRuntimeTarget() {
      return deliveryRuntimeTarget;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement() {
      return deliveryRuntimeTarget.getCallSiteReplacement();
    }

    public String getTargetId() {
      return targetId;
    }

    public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
      return deliveryRuntimeTarget.getRuntimeHookKind();
    }

    public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
      return deliveryRuntimeTarget.getMethodBodyTemplate();
    }

    /**
     * Delegates straight through, so the emitted body is the one produced by the delivery runtime
     * target's own emission.
     */
    public int emitMethodBodyTo(MethodVisitor methodVisitor) {
      return deliveryRuntimeTarget.emitMethodBodyTo(methodVisitor);
    }

    public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
      String artifactOwnerInternalName, String methodName) {
      return deliveryRuntimeTarget.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName,
        methodName);
    }

    public boolean readyForBehaviorBackendConcreteCommitInvocationRuntimeTarget() {
      return ready;
    }
  }
}
