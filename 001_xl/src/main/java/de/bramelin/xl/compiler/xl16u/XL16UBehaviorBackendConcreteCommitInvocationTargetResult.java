/*
 * Narrows a set of concrete commit delivery targets down to the ones bound to the call-site
 * replacement that a commit invocation route selected, and wraps each match as an invocation
 * target. The constructor builds the target list first and then derives a single blocked flag from
 * it, so every later query reads fixed state. The result is ready only when all of these hold: the
 * route needs no compatibility fallback, the delivery result does not block, every wrapped target
 * is ready, and exactly one target matched a consumed selection. Bytecode emission and artifact
 * creation delegate to the first target.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitInvocationTargetResult {
    private final XL16UBehaviorBackendCommitInvocationRouteResult commitInvocationRouteResult;
    private final XL16UBehaviorBackendConcreteCommitDeliveryTargetResult commitDeliveryTargetResult;
    /**
     * Read-only view over the matches from createTargets, fixed at construction; the backing list
     * is not referenced anywhere else, so its contents cannot change later.
     */
    private final List<BehaviorBackendConcreteCommitInvocationTarget> targets;
    /**
     * Cached at construction from the route, the delivery result and the target list; both
     * readiness queries simply read it.
     */
    private final boolean targetBlocked;

    static XL16UBehaviorBackendConcreteCommitInvocationTargetResult of(
            XL16UBehaviorBackendCommitInvocationRouteResult commitInvocationRouteResult,
            XL16UBehaviorBackendConcreteCommitDeliveryTargetResult commitDeliveryTargetResult) {
        return new XL16UBehaviorBackendConcreteCommitInvocationTargetResult(
                commitInvocationRouteResult, commitDeliveryTargetResult);
    }

    private XL16UBehaviorBackendConcreteCommitInvocationTargetResult(
            XL16UBehaviorBackendCommitInvocationRouteResult commitInvocationRouteResult,
            XL16UBehaviorBackendConcreteCommitDeliveryTargetResult commitDeliveryTargetResult) {
        this.commitInvocationRouteResult = XL16UContracts.requireNotNull(
                commitInvocationRouteResult, "commitInvocationRouteResult");
        this.commitDeliveryTargetResult = XL16UContracts.requireNotNull(
                commitDeliveryTargetResult, "commitDeliveryTargetResult");
        // Must be assigned before targetBlocked is computed, because readyForTargets and
        // getTargetCount both read this field.
        this.targets = Collections.unmodifiableList(
                createTargets(commitInvocationRouteResult, commitDeliveryTargetResult));
        // Any one clause blocks. Example: with no selected call site the list is empty and
        // readyForTargets is vacuously true, but the count is 0, so the last clause blocks; with
        // two matching delivery targets the count is 2, and that blocks as well.
        this.targetBlocked = commitInvocationRouteResult.requiresCompatibilitySourceFallback()
                || commitDeliveryTargetResult.blocksBehaviorBackendConcreteCommitDeliveryTarget()
                || !readyForTargets(targets)
                || !targetedSelectedBehaviorBackendCommitInvocation();
    }

    private static List<BehaviorBackendConcreteCommitInvocationTarget> createTargets(
            XL16UBehaviorBackendCommitInvocationRouteResult commitInvocationRouteResult,
            XL16UBehaviorBackendConcreteCommitDeliveryTargetResult commitDeliveryTargetResult) {
        ArrayList<BehaviorBackendConcreteCommitInvocationTarget> targets = new ArrayList<BehaviorBackendConcreteCommitInvocationTarget>();
        XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite =
                commitInvocationRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
        // With no selection nothing can match, so an empty list is returned and the result ends up
        // blocked.
        if (selectedCallSite == null) {
            return targets;
        }
        for (XL16UBehaviorBackendConcreteCommitDeliveryTargetResult.BehaviorBackendConcreteCommitDeliveryTarget deliveryTarget
                : commitDeliveryTargetResult.getTargets()) {
            // Matching uses reference identity, not equals, so a delivery target holding a
            // different but equal replacement object is skipped. Example: delivery replacements S,
            // T, S against selection S yield two targets, in delivery order.
            if (deliveryTarget.getCallSiteReplacement() == selectedCallSite) {
                targets.add(BehaviorBackendConcreteCommitInvocationTarget.of(
                        commitInvocationRouteResult, deliveryTarget));
            }
        }
        return targets;
    }

    private static boolean readyForTargets(
            List<BehaviorBackendConcreteCommitInvocationTarget> targets) {
        // Returns true for an empty list; emptiness is caught separately by the count check.
        for (BehaviorBackendConcreteCommitInvocationTarget target : targets) {
            if (!target.readyForBehaviorBackendConcreteCommitInvocationTarget()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBehaviorBackendCommitInvocationRouteResult getCommitInvocationRouteResult() {
        return commitInvocationRouteResult;
    }

    public XL16UBehaviorBackendConcreteCommitDeliveryTargetResult getCommitDeliveryTargetResult() {
        return commitDeliveryTargetResult;
    }

    public List<BehaviorBackendConcreteCommitInvocationTarget> getTargets() {
        return targets;
    }

    public int getTargetCount() {
        return targets.size();
    }

    public boolean hasTargets() {
        return !targets.isEmpty();
    }

    public BehaviorBackendConcreteCommitInvocationTarget getFirstTarget() {
        // Returns null rather than throwing when nothing matched; the emit and artifact methods
        // below rely on this to fall back.
        return targets.isEmpty() ? null : targets.get(0);
    }

    /**
     * Requires exactly one match; zero matches or several both count as not targeted, even if the
     * route reports the selection as consumed.
     */
    public boolean targetedSelectedBehaviorBackendCommitInvocation() {
        return commitInvocationRouteResult
                .consumedSelectedSemanticAstBytecodeCallSiteReplacement()
                && getTargetCount() == 1;
    }

    /**
     * Returns 0 without touching the visitor when there is no target; otherwise returns whatever
     * the delivery target's emission returns. The blocked flag is not consulted, so a caller that
     * wants only ready output checks readiness first.
     */
    public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
        BehaviorBackendConcreteCommitInvocationTarget target = getFirstTarget();
        return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
    }

    /**
     * Returns null when no target matched; like emission, it ignores the blocked flag.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
            String artifactOwnerInternalName, String methodName) {
        BehaviorBackendConcreteCommitInvocationTarget target = getFirstTarget();
        return target == null
                ? null
                : target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
    }

    public boolean readyForBehaviorBackendConcreteCommitInvocationTarget() {
        return !targetBlocked;
    }

    public boolean blocksBehaviorBackendConcreteCommitInvocationTarget() {
        return targetBlocked;
    }

    /**
     * Pairs one delivery target with the route that selected its call site; every accessor except
     * the id and readiness forwards to the delivery target.
     */
    public static final class BehaviorBackendConcreteCommitInvocationTarget {
        private final XL16UBehaviorBackendCommitInvocationRouteResult commitInvocationRouteResult;
        private final XL16UBehaviorBackendConcreteCommitDeliveryTargetResult.BehaviorBackendConcreteCommitDeliveryTarget deliveryTarget;
        private final String targetId;
        private final boolean ready;

        static BehaviorBackendConcreteCommitInvocationTarget of(
                XL16UBehaviorBackendCommitInvocationRouteResult commitInvocationRouteResult,
                XL16UBehaviorBackendConcreteCommitDeliveryTargetResult.BehaviorBackendConcreteCommitDeliveryTarget deliveryTarget) {
            return new BehaviorBackendConcreteCommitInvocationTarget(
                    commitInvocationRouteResult, deliveryTarget);
        }

        private BehaviorBackendConcreteCommitInvocationTarget(
                XL16UBehaviorBackendCommitInvocationRouteResult commitInvocationRouteResult,
                XL16UBehaviorBackendConcreteCommitDeliveryTargetResult.BehaviorBackendConcreteCommitDeliveryTarget deliveryTarget) {
            this.commitInvocationRouteResult = XL16UContracts.requireNotNull(
                    commitInvocationRouteResult, "commitInvocationRouteResult");
            this.deliveryTarget = XL16UContracts.requireNotNull(deliveryTarget, "deliveryTarget");
            // Derived id: for example, a delivery id "d1" becomes
            // "d1#behavior-backend-concrete-commit-invocation-target".
            this.targetId = deliveryTarget.getTargetId()
                    + "#behavior-backend-concrete-commit-invocation-target";
            // Readiness is fixed here. The identity clause always holds for targets built by
            // createTargets, since only matching pairs are added; it can fail only when of() is
            // given an unmatched pair.
            this.ready = commitInvocationRouteResult
                    .readyForBehaviorBackendCommitInvocationRoute()
                    && deliveryTarget.readyForBehaviorBackendConcreteCommitDeliveryTarget()
                    && commitInvocationRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
                            == deliveryTarget.getCallSiteReplacement();
        }

        public XL16UBehaviorBackendCommitInvocationRouteResult getCommitInvocationRouteResult() {
            return commitInvocationRouteResult;
        }

        public XL16UBehaviorBackendConcreteCommitDeliveryTargetResult.BehaviorBackendConcreteCommitDeliveryTarget getDeliveryTarget() {
            return deliveryTarget;
        }

        public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement() {
            return deliveryTarget.getCallSiteReplacement();
        }

        public String getTargetId() {
            return targetId;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return deliveryTarget.getRuntimeHookKind();
        }

        public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
            return deliveryTarget.getMethodBodyTemplate();
        }

        public int emitMethodBodyTo(MethodVisitor methodVisitor) {
            return deliveryTarget.emitMethodBodyTo(methodVisitor);
        }

        public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
                String artifactOwnerInternalName, String methodName) {
            return deliveryTarget.createRuntimeHookBytecodeArtifact(
                    artifactOwnerInternalName, methodName);
        }

        public boolean readyForBehaviorBackendConcreteCommitInvocationTarget() {
            return ready;
        }
    }
}
