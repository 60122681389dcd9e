/*
 * Picks out the mutation-runtime targets whose call-site replacement is the exact object the
 * state-runtime route selected, and wraps each as a state-runtime target. It also derives one
 * blocked flag for the result. The constructor stores both inputs, builds the unmodifiable list,
 * and only then computes the flag, because that flag depends on the list. Each nested target adds
 * a suffix to the wrapped id and passes call site, hook kind, method body template, emission and
 * artifact creation through to the mutation-runtime target it holds.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult {
    private final XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult stateRuntimeRouteResult;
    private final XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult
            mutationRuntimeTargetResult;
    /**
     * Unmodifiable list of wrappers. It is empty when the route has no selected call site or no
     * mutation-runtime target carries that same object.
     */
    private final List<BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget> targets;
    /**
     * Set once. It is true if the route requires the compatibility source fallback, the
     * mutation-runtime result blocks, a wrapped target is not ready, or the selection did not
     * yield exactly one target.
     */
    private final boolean targetBlocked;

    static XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult of(
            XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult stateRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult mutationRuntimeTargetResult) {
        return new XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult(
                stateRuntimeRouteResult, mutationRuntimeTargetResult);
    }

    private XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult(
            XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult stateRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult mutationRuntimeTargetResult) {
        this.stateRuntimeRouteResult = XL16UContracts.requireNotNull(stateRuntimeRouteResult,
                "stateRuntimeRouteResult");
        this.mutationRuntimeTargetResult = XL16UContracts.requireNotNull(mutationRuntimeTargetResult,
                "mutationRuntimeTargetResult");
        // Must be assigned before targetBlocked, whose last condition reads this list through
        // getTargetCount.
        this.targets = Collections.unmodifiableList(createTargets(stateRuntimeRouteResult,
                mutationRuntimeTargetResult));
        // Example: a route that consumed its selection, with one matching ready target and no
        // fallback or upstream block, gives false. The same inputs with a second match give true.
        this.targetBlocked = stateRuntimeRouteResult.requiresCompatibilitySourceFallback()
                || mutationRuntimeTargetResult.blocksBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget()
                || !readyForTargets(targets)
                || !targetedSelectedBehaviorBackendCommitStateApplicationStateRuntime();
    }

    private static List<BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget> createTargets(
            XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult stateRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult mutationRuntimeTargetResult) {
        ArrayList<BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget> targets = new ArrayList<>();
        XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite =
                stateRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
        // An empty list here makes the result blocked, because the target count is then 0.
        if (selectedCallSite == null) {
            return targets;
        }
        for (XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget mutationRuntimeTarget
                : mutationRuntimeTargetResult.getTargets()) {
            // Compared with ==, so an equal but distinct replacement object is not matched.
            if (mutationRuntimeTarget.getCallSiteReplacement() == selectedCallSite) {
                targets.add(BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget.of(
                        stateRuntimeRouteResult, mutationRuntimeTarget));
            }
        }
        return targets;
    }

    /**
     * Stops at the first target that is not ready. An empty list counts as ready.
     */
    private static boolean readyForTargets(
            List<BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget> targets) {
        for (BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget target : targets) {
            if (!target.readyForBehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult getStateRuntimeRouteResult() {
        return stateRuntimeRouteResult;
    }

    public XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult
            getMutationRuntimeTargetResult() {
        return mutationRuntimeTargetResult;
    }

    public List<BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget> getTargets() {
        return targets;
    }

    public int getTargetCount() {
        return targets.size();
    }

    public boolean hasTargets() {
        return !targets.isEmpty();
    }

    public BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget getFirstTarget() {
        return targets.isEmpty() ? null : targets.get(0);
    }

    /**
     * Both parts must hold: the route must have consumed its selected replacement, and exactly one
     * wrapper must exist.
     */
    public boolean targetedSelectedBehaviorBackendCommitStateApplicationStateRuntime() {
        return stateRuntimeRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
                && getTargetCount() == 1;
    }

    /**
     * With no target this returns 0 and emits nothing. Otherwise it returns what the first
     * target's emission returns, whether or not the result is blocked.
     */
    public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
        BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget target = getFirstTarget();
        return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
    }

    /**
     * Returns null when the list is empty. Otherwise it builds the artifact from the first target
     * only, whatever the blocked flag says.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(String artifactOwnerInternalName,
            String methodName) {
        BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget target = getFirstTarget();
        return target == null ? null : target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName,
                methodName);
    }

    public boolean readyForBehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget() {
        return !targetBlocked;
    }

    public boolean blocksBehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget() {
        return targetBlocked;
    }

    /**
     * Pairs the route result with one mutation-runtime target. Readiness is fixed at construction,
     * and all bytecode work goes to the wrapped target.
     */
    public static final class BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget {
        private final XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult stateRuntimeRouteResult;
        private final XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget mutationRuntimeTarget;
        private final String targetId;
        private final boolean ready;

        static BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget of(
                XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult stateRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget mutationRuntimeTarget) {
            return new BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget(stateRuntimeRouteResult,
                    mutationRuntimeTarget);
        }

        private BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget(
                XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult stateRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget mutationRuntimeTarget) {
            this.stateRuntimeRouteResult = XL16UContracts.requireNotNull(stateRuntimeRouteResult,
                    "stateRuntimeRouteResult");
            this.mutationRuntimeTarget = XL16UContracts.requireNotNull(mutationRuntimeTarget,
                    "mutationRuntimeTarget");
            // Adds a fixed suffix to the wrapped id, so an id "m" becomes
            // "m#behavior-backend-concrete-commit-state-application-state-runtime-target". This
            // keeps the layers apart in ids.
            this.targetId = mutationRuntimeTarget.getTargetId()
                    + "#behavior-backend-concrete-commit-state-application-state-runtime-target";
            // Requires a ready route, a ready wrapped target, and the same replacement object on
            // both sides. If any one fails, the enclosing result blocks through readyForTargets.
            this.ready = stateRuntimeRouteResult.readyForBehaviorBackendCommitStateApplicationStateRuntimeRoute()
                    && mutationRuntimeTarget
                    .readyForBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget()
                    && stateRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
                    == mutationRuntimeTarget.getCallSiteReplacement();
        }

        public XL16UBehaviorBackendCommitStateApplicationStateRuntimeRouteResult getStateRuntimeRouteResult() {
            return stateRuntimeRouteResult;
        }

        public XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget getMutationRuntimeTarget() {
            return mutationRuntimeTarget;
        }

        public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement() {
            return mutationRuntimeTarget.getCallSiteReplacement();
        }

        public String getTargetId() {
            return targetId;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return mutationRuntimeTarget.getRuntimeHookKind();
        }

        public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
            return mutationRuntimeTarget.getMethodBodyTemplate();
        }

        /**
         * Passes the visitor straight to the wrapped target and returns its count as is.
         */
        public int emitMethodBodyTo(MethodVisitor methodVisitor) {
            return mutationRuntimeTarget.emitMethodBodyTo(methodVisitor);
        }

        public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(String artifactOwnerInternalName,
                String methodName) {
            return mutationRuntimeTarget.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
        }

        public boolean readyForBehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget() {
            return ready;
        }
    }
}
