/*
 * Filters the concrete commit stage runtime targets down to those carrying the call-site
 * replacement that the commit mutation runtime route selected, and wraps each as a mutation
 * runtime target tied to that route. Construction runs in a fixed order: store both inputs, build
 * the immutable target list, then compute one blocked flag. That flag combines the route's
 * fallback need, the stage result's own blocking, per-target readiness and a one-match check.
 * After construction the object holds no changing state; emission and artifact creation act on the
 * first target only.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult {
    private final XL16UBehaviorBackendCommitMutationRuntimeRouteResult mutationRuntimeRouteResult;
    private final XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult stageRuntimeTargetResult;
    /**
     * Unmodifiable wrapper around the list built locally in createTargets; no other reference to
     * the backing list escapes, so the contents stay as they were at construction.
     */
    private final List<BehaviorBackendConcreteCommitMutationRuntimeTarget> targets;
    /**
     * Computed once; the two readiness queries below return it and its negation.
     */
    private final boolean targetBlocked;

    static XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult of(
            XL16UBehaviorBackendCommitMutationRuntimeRouteResult mutationRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult stageRuntimeTargetResult) {
        return new XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult(
                mutationRuntimeRouteResult, stageRuntimeTargetResult);
    }

    private XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult(
            XL16UBehaviorBackendCommitMutationRuntimeRouteResult mutationRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult stageRuntimeTargetResult) {
        this.mutationRuntimeRouteResult = XL16UContracts.requireNotNull(
                mutationRuntimeRouteResult, "mutationRuntimeRouteResult");
        this.stageRuntimeTargetResult = XL16UContracts.requireNotNull(
                stageRuntimeTargetResult, "stageRuntimeTargetResult");
        // Assignment order matters: the targetBlocked expression below passes this field to
        // readyForTargets and calls getTargetCount, so both would meet a null list if this ran
        // later.
        this.targets = Collections.unmodifiableList(
                createTargets(mutationRuntimeRouteResult, stageRuntimeTargetResult));
        // Short-circuit OR, so the first true clause decides. Example: a route without fallback, a
        // stage result that does not block, one matched target that is ready, and a consumed
        // selection make every clause false, so the result is ready; a second matching stage
        // target alone flips it to blocked.
        this.targetBlocked = mutationRuntimeRouteResult.requiresCompatibilitySourceFallback()
                || stageRuntimeTargetResult
                        .blocksBehaviorBackendConcreteCommitStageRuntimeTarget()
                || !readyForTargets(targets)
                || !targetedSelectedBehaviorBackendCommitMutationRuntime();
    }

    private static List<BehaviorBackendConcreteCommitMutationRuntimeTarget> createTargets(
            XL16UBehaviorBackendCommitMutationRuntimeRouteResult mutationRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult stageRuntimeTargetResult) {
        ArrayList<BehaviorBackendConcreteCommitMutationRuntimeTarget> targets =
                new ArrayList<BehaviorBackendConcreteCommitMutationRuntimeTarget>();
        XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite =
                mutationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
        // Without a selected replacement no stage target can match; the empty list later fails the
        // one-target check.
        if (selectedCallSite == null) {
            return targets;
        }
        for (XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult.BehaviorBackendConcreteCommitStageRuntimeTarget stageRuntimeTarget
                : stageRuntimeTargetResult.getTargets()) {
            // Compares the replacement objects with ==, so only the very instance the route
            // selected qualifies, and matches keep the stage result's order.
            if (stageRuntimeTarget.getCallSiteReplacement() == selectedCallSite) {
                targets.add(BehaviorBackendConcreteCommitMutationRuntimeTarget.of(
                        mutationRuntimeRouteResult, stageRuntimeTarget));
            }
        }
        return targets;
    }

    private static boolean readyForTargets(
            List<BehaviorBackendConcreteCommitMutationRuntimeTarget> targets) {
        // An empty list passes this loop; the one-target check handles that case.
        for (BehaviorBackendConcreteCommitMutationRuntimeTarget target : targets) {
            if (!target.readyForBehaviorBackendConcreteCommitMutationRuntimeTarget()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBehaviorBackendCommitMutationRuntimeRouteResult getMutationRuntimeRouteResult() {
        return mutationRuntimeRouteResult;
    }

    public XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult getStageRuntimeTargetResult() {
        return stageRuntimeTargetResult;
    }

    public List<BehaviorBackendConcreteCommitMutationRuntimeTarget> getTargets() {
        return targets;
    }

    public int getTargetCount() {
        return targets.size();
    }

    public boolean hasTargets() {
        return !targets.isEmpty();
    }

    public BehaviorBackendConcreteCommitMutationRuntimeTarget getFirstTarget() {
        // Returns null when the list is empty, which the two first-target methods below turn into
        // 0 and null.
        return targets.isEmpty() ? null : targets.get(0);
    }

    /**
     * Exactly one match is required: with none or with several this is false even when the route
     * consumed its selection.
     */
    public boolean targetedSelectedBehaviorBackendCommitMutationRuntime() {
        return mutationRuntimeRouteResult
                .consumedSelectedSemanticAstBytecodeCallSiteReplacement()
                && getTargetCount() == 1;
    }

    /**
     * Returns 0 and leaves the visitor untouched when no target exists; otherwise it passes
     * through the stage target's return value. Emission does not depend on targetBlocked.
     */
    public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
        BehaviorBackendConcreteCommitMutationRuntimeTarget target = getFirstTarget();
        return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
    }

    /**
     * Returns null with no target; readiness is not checked here either.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
            String artifactOwnerInternalName, String methodName) {
        BehaviorBackendConcreteCommitMutationRuntimeTarget target = getFirstTarget();
        return target == null
                ? null
                : target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
    }

    public boolean readyForBehaviorBackendConcreteCommitMutationRuntimeTarget() {
        return !targetBlocked;
    }

    public boolean blocksBehaviorBackendConcreteCommitMutationRuntimeTarget() {
        return targetBlocked;
    }

    /**
     * Couples a single matched stage runtime target with the mutation route; call site, hook kind,
     * body template, emission and artifact creation all forward to the stage target.
     */
    public static final class BehaviorBackendConcreteCommitMutationRuntimeTarget {
        private final XL16UBehaviorBackendCommitMutationRuntimeRouteResult mutationRuntimeRouteResult;
        private final XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult.BehaviorBackendConcreteCommitStageRuntimeTarget stageRuntimeTarget;
        private final String targetId;
        private final boolean ready;

        static BehaviorBackendConcreteCommitMutationRuntimeTarget of(
                XL16UBehaviorBackendCommitMutationRuntimeRouteResult mutationRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult.BehaviorBackendConcreteCommitStageRuntimeTarget stageRuntimeTarget) {
            return new BehaviorBackendConcreteCommitMutationRuntimeTarget(
                    mutationRuntimeRouteResult, stageRuntimeTarget);
        }

        private BehaviorBackendConcreteCommitMutationRuntimeTarget(
                XL16UBehaviorBackendCommitMutationRuntimeRouteResult mutationRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult.BehaviorBackendConcreteCommitStageRuntimeTarget stageRuntimeTarget) {
            this.mutationRuntimeRouteResult = XL16UContracts.requireNotNull(
                    mutationRuntimeRouteResult, "mutationRuntimeRouteResult");
            this.stageRuntimeTarget = XL16UContracts.requireNotNull(
                    stageRuntimeTarget, "stageRuntimeTarget");
            // Appends a suffix to the stage id: a stage id "s1" gives
            // "s1#behavior-backend-concrete-commit-mutation-runtime-target".
            this.targetId = stageRuntimeTarget.getTargetId()
                    + "#behavior-backend-concrete-commit-mutation-runtime-target";
            // All three must hold. The last clause is always true for instances made by
            // createTargets, which adds only identity matches; it can be false only when of()
            // receives a stage target for another call site.
            this.ready = mutationRuntimeRouteResult
                    .readyForBehaviorBackendCommitMutationRuntimeRoute()
                    && stageRuntimeTarget.readyForBehaviorBackendConcreteCommitStageRuntimeTarget()
                    && mutationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
                            == stageRuntimeTarget.getCallSiteReplacement();
        }

        public XL16UBehaviorBackendCommitMutationRuntimeRouteResult getMutationRuntimeRouteResult() {
            return mutationRuntimeRouteResult;
        }

        public XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult.BehaviorBackendConcreteCommitStageRuntimeTarget getStageRuntimeTarget() {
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

        public int emitMethodBodyTo(MethodVisitor methodVisitor) {
            return stageRuntimeTarget.emitMethodBodyTo(methodVisitor);
        }

        public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
                String artifactOwnerInternalName, String methodName) {
            return stageRuntimeTarget.createRuntimeHookBytecodeArtifact(
                    artifactOwnerInternalName, methodName);
        }

        public boolean readyForBehaviorBackendConcreteCommitMutationRuntimeTarget() {
            return ready;
        }
    }
}
