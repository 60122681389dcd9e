/*
 * Builds the delivery-runtime stage as the next link after the application-runtime stage, with the
 * same structure. A delivery route result picks the selected call site replacement. Only the
 * application-runtime targets that hold that exact instance are wrapped as delivery targets. The
 * blocked flag is worked out once and combines the route's fallback need, the upstream application
 * result's own block, each target's readiness and an exactly-one-target rule. Emitting and
 * artifact creation go from delivery target to application target to commit result target.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult {

    private final XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult deliveryRuntimeRouteResult;
    private final XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult applicationRuntimeTargetResult;
    private final List<BehaviorBackendConcreteCommitDeliveryRuntimeTarget> targets;
    private final boolean targetBlocked;

    static XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult of(
            XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult deliveryRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult applicationRuntimeTargetResult) {
        return new XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult(
                deliveryRuntimeRouteResult, applicationRuntimeTargetResult);
    }

    private XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult(
            XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult deliveryRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult applicationRuntimeTargetResult) {
        // The null checks come before createTargets, which would otherwise dereference both
        // inputs.
        this.deliveryRuntimeRouteResult =
                XL16UContracts.requireNotNull(deliveryRuntimeRouteResult, "deliveryRuntimeRouteResult");
        this.applicationRuntimeTargetResult =
                XL16UContracts.requireNotNull(applicationRuntimeTargetResult, "applicationRuntimeTargetResult");
        // The list is built before targetBlocked is set, because the readiness and count checks
        // read this field.
        this.targets = Collections.unmodifiableList(createTargets(
                deliveryRuntimeRouteResult, applicationRuntimeTargetResult));
        // Because the upstream application result's block is included, a block there carries into
        // this stage. The checks short-circuit in the order written, so a fallback-requiring route
        // never evaluates the target checks.
        this.targetBlocked = deliveryRuntimeRouteResult.requiresCompatibilitySourceFallback()
                || applicationRuntimeTargetResult.blocksBehaviorBackendConcreteCommitApplicationRuntimeTarget()
                || !readyForTargets(targets)
                || !targetedSelectedBehaviorBackendCommitDeliveryRuntime();
    }

    /**
     * Keeps an application target only when its call site replacement is the same object (==) as
     * the delivery route's selection. For example, if the application result holds one target for
     * a different instance, no delivery target is made, and the count check blocks.
     */
    private static List<BehaviorBackendConcreteCommitDeliveryRuntimeTarget> createTargets(
            XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult deliveryRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult applicationRuntimeTargetResult) {
        ArrayList<BehaviorBackendConcreteCommitDeliveryRuntimeTarget> targets =
                new ArrayList<BehaviorBackendConcreteCommitDeliveryRuntimeTarget>();
        XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite =
                deliveryRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
        // A missing selection returns an empty mutable list, which the constructor wraps as
        // unmodifiable.
        if (selectedCallSite == null) {
            return targets;
        }
        // only application targets for the very same selected call site instance are kept
        for (XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult.BehaviorBackendConcreteCommitApplicationRuntimeTarget applicationRuntimeTarget
                : applicationRuntimeTargetResult.getTargets()) {
            if (applicationRuntimeTarget.getCallSiteReplacement() == selectedCallSite) {
                targets.add(BehaviorBackendConcreteCommitDeliveryRuntimeTarget.of(
                        deliveryRuntimeRouteResult, applicationRuntimeTarget));
            }
        }
        return targets;
    }

    /**
     * Returns true for an empty list, so emptiness is caught only by
     * targetedSelectedBehaviorBackendCommitDeliveryRuntime.
     */
    private static boolean readyForTargets(
            List<BehaviorBackendConcreteCommitDeliveryRuntimeTarget> targets) {
        for (BehaviorBackendConcreteCommitDeliveryRuntimeTarget target : targets) {
            if (!target.readyForBehaviorBackendConcreteCommitDeliveryRuntimeTarget()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult getDeliveryRuntimeRouteResult() {
        return deliveryRuntimeRouteResult;
    }

    public XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult getApplicationRuntimeTargetResult() {
        return applicationRuntimeTargetResult;
    }

    public List<BehaviorBackendConcreteCommitDeliveryRuntimeTarget> getTargets() {
        return targets;
    }

    public int getTargetCount() {
        return targets.size();
    }

    public boolean hasTargets() {
        return !targets.isEmpty();
    }

    public BehaviorBackendConcreteCommitDeliveryRuntimeTarget getFirstTarget() {
        // Returns null for an empty list; the emit and artifact helpers below check for this.
        return targets.isEmpty() ? null : targets.get(0);
    }

    /**
     * Requires that the route consumed the selected replacement and that exactly one delivery
     * target exists. Either zero or several targets make this false.
     */
    public boolean targetedSelectedBehaviorBackendCommitDeliveryRuntime() {
        return deliveryRuntimeRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
                && getTargetCount() == 1;
    }

    public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
        BehaviorBackendConcreteCommitDeliveryRuntimeTarget target = getFirstTarget();
        // Returns 0 when there are no targets. Otherwise the value comes from the application
        // target's emit, passed on unchanged.
        return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
    }

    public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
            String artifactOwnerInternalName, String methodName) {
        BehaviorBackendConcreteCommitDeliveryRuntimeTarget target = getFirstTarget();
        // Returns null when there are no targets, rather than throwing.
        return target == null ? null : target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
    }

    public boolean readyForBehaviorBackendConcreteCommitDeliveryRuntimeTarget() {
        // Reflects the flag fixed in the constructor; later changes to the inputs are not seen.
        return !targetBlocked;
    }

    public boolean blocksBehaviorBackendConcreteCommitDeliveryRuntimeTarget() {
        return targetBlocked;
    }

    /**
     * Wraps one application-runtime target for the delivery route's selected call site. Apart from
     * its id and ready flag, every accessor and action passes through to the wrapped application
     * target.
     */
    public static final class BehaviorBackendConcreteCommitDeliveryRuntimeTarget {

        private final XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult deliveryRuntimeRouteResult;
        private final XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult.BehaviorBackendConcreteCommitApplicationRuntimeTarget applicationRuntimeTarget;
        private final String targetId;
        private final boolean ready;

        static BehaviorBackendConcreteCommitDeliveryRuntimeTarget of(
                XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult deliveryRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult.BehaviorBackendConcreteCommitApplicationRuntimeTarget applicationRuntimeTarget) {
            return new BehaviorBackendConcreteCommitDeliveryRuntimeTarget(
                    deliveryRuntimeRouteResult, applicationRuntimeTarget);
        }

        private BehaviorBackendConcreteCommitDeliveryRuntimeTarget(
                XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult deliveryRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult.BehaviorBackendConcreteCommitApplicationRuntimeTarget applicationRuntimeTarget) {
            this.deliveryRuntimeRouteResult =
                    XL16UContracts.requireNotNull(deliveryRuntimeRouteResult, "deliveryRuntimeRouteResult");
            this.applicationRuntimeTarget =
                    XL16UContracts.requireNotNull(applicationRuntimeTarget, "applicationRuntimeTarget");
            // The delivery suffix is added to the application target's id, which itself already
            // ends with the application suffix.
            this.targetId = applicationRuntimeTarget.getTargetId()
                    + "#behavior-backend-concrete-commit-delivery-runtime-target";
            // The identity test always passes for targets built by createTargets. Readiness then
            // comes down to the delivery route being ready and the application target's own ready
            // flag, which in turn needs its route and result target ready.
            this.ready = deliveryRuntimeRouteResult.readyForBehaviorBackendCommitDeliveryRuntimeRoute()
                    && applicationRuntimeTarget.readyForBehaviorBackendConcreteCommitApplicationRuntimeTarget()
                    && deliveryRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
                    == applicationRuntimeTarget.getCallSiteReplacement();
        }

        public XL16UBehaviorBackendCommitDeliveryRuntimeRouteResult getDeliveryRuntimeRouteResult() {
            return deliveryRuntimeRouteResult;
        }

        public XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult.BehaviorBackendConcreteCommitApplicationRuntimeTarget getApplicationRuntimeTarget() {
            return applicationRuntimeTarget;
        }

        public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement() {
            return applicationRuntimeTarget.getCallSiteReplacement();
        }

        public String getTargetId() {
            return targetId;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return applicationRuntimeTarget.getRuntimeHookKind();
        }

        public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
            return applicationRuntimeTarget.getMethodBodyTemplate();
        }

        /**
         * Passes through two levels of wrapping down to the commit result target's emit.
         */
        public int emitMethodBodyTo(MethodVisitor methodVisitor) {
            return applicationRuntimeTarget.emitMethodBodyTo(methodVisitor);
        }

        public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
                String artifactOwnerInternalName, String methodName) {
            return applicationRuntimeTarget.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
        }

        public boolean readyForBehaviorBackendConcreteCommitDeliveryRuntimeTarget() {
            return ready;
        }
    }
}
