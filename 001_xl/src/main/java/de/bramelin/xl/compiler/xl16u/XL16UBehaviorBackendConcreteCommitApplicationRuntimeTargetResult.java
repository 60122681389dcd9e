/*
 * Builds the application-runtime stage on top of a route result and a commit result target result.
 * It keeps only the commit result targets whose call site replacement is the very instance the
 * route selected, and wraps each one in a nested target. It then works out a single blocked flag
 * once, at construction. The object is immutable, and its target list is unmodifiable. Emitting a
 * method body and creating an artifact go to the first target, which hands off to its wrapped
 * result target.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult {

    private final XL16UBehaviorBackendCommitApplicationRuntimeRouteResult applicationRuntimeRouteResult;
    private final XL16UBehaviorBackendConcreteCommitResultTargetResult commitResultTargetResult;
    private final List<BehaviorBackendConcreteCommitApplicationRuntimeTarget> targets;
    private final boolean targetBlocked;

    static XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult of(
            XL16UBehaviorBackendCommitApplicationRuntimeRouteResult applicationRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitResultTargetResult commitResultTargetResult) {
        return new XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult(
                applicationRuntimeRouteResult, commitResultTargetResult);
    }

    private XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult(
            XL16UBehaviorBackendCommitApplicationRuntimeRouteResult applicationRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitResultTargetResult commitResultTargetResult) {
        // Both null checks run before createTargets, so a null argument fails here rather than
        // inside that method.
        this.applicationRuntimeRouteResult =
                XL16UContracts.requireNotNull(applicationRuntimeRouteResult, "applicationRuntimeRouteResult");
        this.commitResultTargetResult =
                XL16UContracts.requireNotNull(commitResultTargetResult, "commitResultTargetResult");
        this.targets = Collections.unmodifiableList(createTargets(applicationRuntimeRouteResult, commitResultTargetResult));
        // The targets field must be assigned first, because readyForTargets and getTargetCount
        // read it. The flag is set when the route needs the compatibility source fallback, when
        // the upstream result blocks, when any target is not ready, or when the route did not
        // consume the selection or there is not exactly one target.
        this.targetBlocked = applicationRuntimeRouteResult.requiresCompatibilitySourceFallback()
                || commitResultTargetResult.blocksBehaviorBackendConcreteCommitResultTarget()
                || !readyForTargets(targets)
                || !targetedSelectedBehaviorBackendCommitApplicationRuntime();
    }

    /**
     * Matching uses reference identity (==), not equals. For example, three result targets of
     * which two hold the selected instance give two wrapped targets, and the count check then
     * blocks the result.
     */
    private static List<BehaviorBackendConcreteCommitApplicationRuntimeTarget> createTargets(
            XL16UBehaviorBackendCommitApplicationRuntimeRouteResult applicationRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitResultTargetResult commitResultTargetResult) {
        ArrayList<BehaviorBackendConcreteCommitApplicationRuntimeTarget> targets = new ArrayList<BehaviorBackendConcreteCommitApplicationRuntimeTarget>();
        XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite =
                applicationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
        // With no selected call site the list stays empty, and the constructor then marks the
        // result blocked through the count check.
        if (selectedCallSite == null) {
            return targets;
        }
        // only result targets for the very same selected call site instance are kept
        for (XL16UBehaviorBackendConcreteCommitResultTargetResult.BehaviorBackendConcreteCommitResultTarget resultTarget
                : commitResultTargetResult.getTargets()) {
            if (resultTarget.getCallSiteReplacement() == selectedCallSite) {
                targets.add(BehaviorBackendConcreteCommitApplicationRuntimeTarget.of(applicationRuntimeRouteResult, resultTarget));
            }
        }
        return targets;
    }

    /**
     * An empty list passes this check trivially, so an empty target list is blocked only through
     * targetedSelectedBehaviorBackendCommitApplicationRuntime.
     */
    private static boolean readyForTargets(
            List<BehaviorBackendConcreteCommitApplicationRuntimeTarget> targets) {
        for (BehaviorBackendConcreteCommitApplicationRuntimeTarget target : targets) {
            if (!target.readyForBehaviorBackendConcreteCommitApplicationRuntimeTarget()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBehaviorBackendCommitApplicationRuntimeRouteResult getApplicationRuntimeRouteResult() {
        return applicationRuntimeRouteResult;
    }

    public XL16UBehaviorBackendConcreteCommitResultTargetResult getCommitResultTargetResult() {
        return commitResultTargetResult;
    }

    public List<BehaviorBackendConcreteCommitApplicationRuntimeTarget> getTargets() {
        return targets;
    }

    public int getTargetCount() {
        return targets.size();
    }

    public boolean hasTargets() {
        return !targets.isEmpty();
    }

    public BehaviorBackendConcreteCommitApplicationRuntimeTarget getFirstTarget() {
        // Returns null when there are no targets, and the two methods below rely on this.
        return targets.isEmpty() ? null : targets.get(0);
    }

    /**
     * Exactly one target is required. Zero targets or two targets both return false even when the
     * route consumed the selection.
     */
    public boolean targetedSelectedBehaviorBackendCommitApplicationRuntime() {
        return applicationRuntimeRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
                && getTargetCount() == 1;
    }

    public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
        BehaviorBackendConcreteCommitApplicationRuntimeTarget target = getFirstTarget();
        // Returns 0 when there is no target. Otherwise it returns whatever the wrapped result
        // target's emit returns.
        return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
    }

    public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
            String artifactOwnerInternalName, String methodName) {
        BehaviorBackendConcreteCommitApplicationRuntimeTarget target = getFirstTarget();
        // Returns null instead of throwing when there is no target.
        return target == null ? null : target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
    }

    public boolean readyForBehaviorBackendConcreteCommitApplicationRuntimeTarget() {
        // Reads the flag fixed at construction; the inputs are not checked again.
        return !targetBlocked;
    }

    public boolean blocksBehaviorBackendConcreteCommitApplicationRuntimeTarget() {
        return targetBlocked;
    }

    /**
     * Wraps one commit result target for the selected call site. It passes hook kind, template,
     * emitting and artifact creation straight to that target, and adds its own id and ready flag.
     */
    public static final class BehaviorBackendConcreteCommitApplicationRuntimeTarget {

        private final XL16UBehaviorBackendCommitApplicationRuntimeRouteResult applicationRuntimeRouteResult;
        private final XL16UBehaviorBackendConcreteCommitResultTargetResult.BehaviorBackendConcreteCommitResultTarget resultTarget;
        private final String targetId;
        private final boolean ready;

        static BehaviorBackendConcreteCommitApplicationRuntimeTarget of(
                XL16UBehaviorBackendCommitApplicationRuntimeRouteResult applicationRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitResultTargetResult.BehaviorBackendConcreteCommitResultTarget resultTarget) {
            return new BehaviorBackendConcreteCommitApplicationRuntimeTarget(
                    applicationRuntimeRouteResult, resultTarget);
        }

        private BehaviorBackendConcreteCommitApplicationRuntimeTarget(
                XL16UBehaviorBackendCommitApplicationRuntimeRouteResult applicationRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitResultTargetResult.BehaviorBackendConcreteCommitResultTarget resultTarget) {
            this.applicationRuntimeRouteResult =
                    XL16UContracts.requireNotNull(applicationRuntimeRouteResult, "applicationRuntimeRouteResult");
            this.resultTarget = XL16UContracts.requireNotNull(resultTarget, "resultTarget");
            // The id is the upstream target id with a fixed suffix, so ids stay traceable along
            // the chain.
            this.targetId = resultTarget.getTargetId() + "#behavior-backend-concrete-commit-application-runtime-target";
            // For targets built by createTargets the identity test always holds, because only
            // matching instances are added. Readiness then depends on the route and the result
            // target both being ready.
            this.ready = applicationRuntimeRouteResult.readyForBehaviorBackendCommitApplicationRuntimeRoute()
                    && resultTarget.readyForBehaviorBackendConcreteCommitResultTarget()
                    && applicationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
                    == resultTarget.getCallSiteReplacement();
        }

        public XL16UBehaviorBackendCommitApplicationRuntimeRouteResult getApplicationRuntimeRouteResult() {
            return applicationRuntimeRouteResult;
        }

        public XL16UBehaviorBackendConcreteCommitResultTargetResult.BehaviorBackendConcreteCommitResultTarget getResultTarget() {
            return resultTarget;
        }

        public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement() {
            return resultTarget.getCallSiteReplacement();
        }

        public String getTargetId() {
            return targetId;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return resultTarget.getRuntimeHookKind();
        }

        public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
            return resultTarget.getMethodBodyTemplate();
        }

        public int emitMethodBodyTo(MethodVisitor methodVisitor) {
            return resultTarget.emitMethodBodyTo(methodVisitor);
        }

        public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
                String artifactOwnerInternalName, String methodName) {
            return resultTarget.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
        }

        public boolean readyForBehaviorBackendConcreteCommitApplicationRuntimeTarget() {
            return ready;
        }
    }
}
