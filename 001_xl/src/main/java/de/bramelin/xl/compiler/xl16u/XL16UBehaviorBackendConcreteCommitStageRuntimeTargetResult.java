/*
 * Narrows the concrete invocation runtime targets to those wrapping the one call-site replacement
 * that the stage-runtime route selected, and turns that match into a single blocked flag. The
 * constructor first builds the matching list and freezes it as unmodifiable. It then computes the
 * flag from the route, the invocation result, each target's readiness and the exactly-one rule,
 * and none of this changes after construction. Each match is wrapped in a nested target that adds
 * a derived id and its own readiness, and forwards hook kind, method-body template, bytecode
 * emission and artifact creation to the invocation target it wraps.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * Target list connecting the concrete commit-stage runtime invocation handoff to its AST-owned bridge
 * call-site replacement.
 *
 * <p>This aggregate keeps every concrete invocation runtime target whose call-site replacement is the
 * exact call site selected by the stage-runtime route. It is blocked if the route requires the
 * compatibility source fallback, if the invocation target result is blocked, if any matching target is
 * not ready, or unless the selected call-site replacement is consumed and exactly one target matches.
 */
final class XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult {

    private final XL16UBehaviorBackendCommitStageRuntimeRouteResult stageRuntimeRouteResult;
    private final XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult invocationRuntimeTargetResult;
    private final List<BehaviorBackendConcreteCommitStageRuntimeTarget> targets;
    /**
     * Computed once from the inputs as they were at construction; later ready or blocked queries
     * return this stored value without recomputing it.
     */
    private final boolean targetBlocked;

    static XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult of(
            XL16UBehaviorBackendCommitStageRuntimeRouteResult stageRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult invocationRuntimeTargetResult) {
        return new XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult(stageRuntimeRouteResult,
                invocationRuntimeTargetResult);
    }

    private XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult(
            XL16UBehaviorBackendCommitStageRuntimeRouteResult stageRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult invocationRuntimeTargetResult) {
        this.stageRuntimeRouteResult = XL16UContracts.requireNotNull(stageRuntimeRouteResult,
                "stageRuntimeRouteResult");
        this.invocationRuntimeTargetResult = XL16UContracts.requireNotNull(invocationRuntimeTargetResult,
                "invocationRuntimeTargetResult");
        // Wraps the fresh ArrayList built by createTargets, which no other code holds, so the
        // target list cannot change after construction.
        this.targets = Collections.unmodifiableList(
                createTargets(stageRuntimeRouteResult, invocationRuntimeTargetResult));
        // This must run after targets is assigned, because
        // targetedSelectedBehaviorBackendCommitStageRuntime calls getTargetCount on this.targets;
        // if the assignment came later, this line would dereference a null field. Example: the
        // route consumed its selection, needs no fallback and the invocation result is not
        // blocked, but two invocation targets share the selected call site. The count is then 2,
        // the targeted check fails and the result is blocked.
        this.targetBlocked = stageRuntimeRouteResult.requiresCompatibilitySourceFallback()
                || invocationRuntimeTargetResult.blocksBehaviorBackendConcreteCommitInvocationRuntimeTarget()
                || !readyForTargets(targets)
                || !targetedSelectedBehaviorBackendCommitStageRuntime();
    }

    private static List<BehaviorBackendConcreteCommitStageRuntimeTarget> createTargets(
            XL16UBehaviorBackendCommitStageRuntimeRouteResult stageRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult invocationRuntimeTargetResult) {
        ArrayList<BehaviorBackendConcreteCommitStageRuntimeTarget> targets = new ArrayList<>();
        XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
                selectedCallSite = stageRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
        // Without a selected call site nothing can match, so the list stays empty; the count is
        // then 0, targeted is false and the result ends up blocked.
        if (selectedCallSite == null) {
            return targets;
        }
        for (XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult.BehaviorBackendConcreteCommitInvocationRuntimeTarget
                invocationRuntimeTarget : invocationRuntimeTargetResult.getTargets()) {
            // Compares by reference, not equals, so only the very replacement object the route
            // selected matches and an equal but distinct replacement is skipped. Matching targets
            // keep the invocation result's order.
            if (invocationRuntimeTarget.getCallSiteReplacement() == selectedCallSite) {
                targets.add(BehaviorBackendConcreteCommitStageRuntimeTarget.of(stageRuntimeRouteResult,
                        invocationRuntimeTarget));
            }
        }
        return targets;
    }

    /**
     * An empty list passes this check, so an empty result is blocked only through the exactly-one
     * rule in the targeted check.
     */
    private static boolean readyForTargets(List<BehaviorBackendConcreteCommitStageRuntimeTarget> targets) {
        for (BehaviorBackendConcreteCommitStageRuntimeTarget target : targets) {
            if (!target.readyForBehaviorBackendConcreteCommitStageRuntimeTarget()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBehaviorBackendCommitStageRuntimeRouteResult getStageRuntimeRouteResult() {
        return stageRuntimeRouteResult;
    }

    public XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult getInvocationRuntimeTargetResult() {
        return invocationRuntimeTargetResult;
    }

    public List<BehaviorBackendConcreteCommitStageRuntimeTarget> getTargets() {
        return targets;
    }

    public int getTargetCount() {
        return targets.size();
    }

    public boolean hasTargets() {
        return !targets.isEmpty();
    }

    /**
     * Returns null when no target matched; the emit and artifact helpers below handle that case.
     */
    public BehaviorBackendConcreteCommitStageRuntimeTarget getFirstTarget() {
        return targets.isEmpty() ? null : targets.get(0);
    }

    /**
     * Requires exactly one match, not at least one: zero or several matches both count as not
     * targeted.
     */
    public boolean targetedSelectedBehaviorBackendCommitStageRuntime() {
        return stageRuntimeRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
                && getTargetCount() == 1;
    }

    /**
     * Does not consult the blocked flag. It returns 0 without touching the visitor when the list
     * is empty; otherwise the value comes from the wrapped invocation target's emission.
     */
    public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
        BehaviorBackendConcreteCommitStageRuntimeTarget target = getFirstTarget();
        return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
    }

    /**
     * Returns null when no target matched; like the emitter, it uses the first target without
     * checking the blocked flag.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(String artifactOwnerInternalName,
            String methodName) {
        BehaviorBackendConcreteCommitStageRuntimeTarget target = getFirstTarget();
        return target == null ? null : target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName,
                methodName);
    }

    public boolean readyForBehaviorBackendConcreteCommitStageRuntimeTarget() {
        return !targetBlocked;
    }

    public boolean blocksBehaviorBackendConcreteCommitStageRuntimeTarget() {
        return targetBlocked;
    }

    /**
     * One concrete runtime-hook target for the selected commit-stage bytecode bridge call site.
     */
    public static final class BehaviorBackendConcreteCommitStageRuntimeTarget {

        private final XL16UBehaviorBackendCommitStageRuntimeRouteResult stageRuntimeRouteResult;
        private final XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult
                .BehaviorBackendConcreteCommitInvocationRuntimeTarget invocationRuntimeTarget;
        private final String targetId;
        private final boolean ready;

        static BehaviorBackendConcreteCommitStageRuntimeTarget of(
                XL16UBehaviorBackendCommitStageRuntimeRouteResult stageRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult
                        .BehaviorBackendConcreteCommitInvocationRuntimeTarget invocationRuntimeTarget) {
            return new BehaviorBackendConcreteCommitStageRuntimeTarget(stageRuntimeRouteResult,
                    invocationRuntimeTarget);
        }

        private BehaviorBackendConcreteCommitStageRuntimeTarget(
                XL16UBehaviorBackendCommitStageRuntimeRouteResult stageRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult
                        .BehaviorBackendConcreteCommitInvocationRuntimeTarget invocationRuntimeTarget) {
            this.stageRuntimeRouteResult = XL16UContracts.requireNotNull(stageRuntimeRouteResult,
                    "stageRuntimeRouteResult");
            this.invocationRuntimeTarget = XL16UContracts.requireNotNull(invocationRuntimeTarget,
                    "invocationRuntimeTarget");
            // Derived from the invocation target's id plus a fixed suffix, so an invocation id X
            // becomes X#behavior-backend-concrete-commit-stage-runtime-target and stays distinct
            // for each wrapped target.
            this.targetId = invocationRuntimeTarget.getTargetId()
                    + "#behavior-backend-concrete-commit-stage-runtime-target";
            // Needs the route ready, the invocation target ready, and the route's selected
            // replacement to be the same object as the wrapped target's. For targets made by
            // createTargets the identity test already held; targets made directly through of get
            // it checked here.
            this.ready = stageRuntimeRouteResult.readyForBehaviorBackendCommitStageRuntimeRoute()
                    && invocationRuntimeTarget.readyForBehaviorBackendConcreteCommitInvocationRuntimeTarget()
                    && stageRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
                            == invocationRuntimeTarget.getCallSiteReplacement();
        }

        public XL16UBehaviorBackendCommitStageRuntimeRouteResult getStageRuntimeRouteResult() {
            return stageRuntimeRouteResult;
        }

        public XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult
                .BehaviorBackendConcreteCommitInvocationRuntimeTarget getInvocationRuntimeTarget() {
            return invocationRuntimeTarget;
        }

        public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
                getCallSiteReplacement() {
            return invocationRuntimeTarget.getCallSiteReplacement();
        }

        public String getTargetId() {
            return targetId;
        }

        /**
         * Hook kind, template, emission and artifact creation all forward to the wrapped
         * invocation target; this class adds only the id and readiness.
         */
        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return invocationRuntimeTarget.getRuntimeHookKind();
        }

        public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
            return invocationRuntimeTarget.getMethodBodyTemplate();
        }

        public int emitMethodBodyTo(MethodVisitor methodVisitor) {
            return invocationRuntimeTarget.emitMethodBodyTo(methodVisitor);
        }

        public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
                String artifactOwnerInternalName, String methodName) {
            return invocationRuntimeTarget.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
        }

        public boolean readyForBehaviorBackendConcreteCommitStageRuntimeTarget() {
            return ready;
        }
    }
}
