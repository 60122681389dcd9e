/*
 * Matches state-commit targets to the call-site replacement that the commit-application route
 * selected, comparing by object identity, and wraps each match with the route as a
 * commit-application target. Targets are built once in the constructor as an unmodifiable list, in
 * the order the state-commit target result returns them. A single blocked flag is derived from
 * four inputs: the route's fallback requirement, the state-commit result's own blocking, the
 * readiness of every target, and a rule that exactly one target matched the consumed selection.
 * Emission and artifact creation go through the first target and are passed on to its state-commit
 * target.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitAppTargetResult {
    private final XL16UBehaviorBackendCommitApplicationRouteResult commitApplicationRouteResult;
    private final XL16UBehaviorBackendConcreteStateCommitTargetResult stateCommitTargetResult;
    private final List<BehaviorBackendConcreteCommitAppTarget> targets;
    /**
     * Fixed at construction; the two readiness accessors return it negated and as is, so they
     * always disagree.
     */
    private final boolean targetBlocked;

    private XL16UBehaviorBackendConcreteCommitAppTargetResult(
        XL16UBehaviorBackendCommitApplicationRouteResult commitApplicationRouteResult,
        XL16UBehaviorBackendConcreteStateCommitTargetResult stateCommitTargetResult) {
        this.commitApplicationRouteResult = XL16UContracts.requireNotNull(
            commitApplicationRouteResult,
            "commitApplicationRouteResult");
        this.stateCommitTargetResult = XL16UContracts.requireNotNull(
            stateCommitTargetResult,
            "stateCommitTargetResult");
        // Must run before targetBlocked is set, since readyForTargets and
        // targetedSelectedBehaviorBackendCommitApplication read this.targets.
        this.targets = Collections.unmodifiableList(createTargets(commitApplicationRouteResult, stateCommitTargetResult));
        // Example: the route consumed its selection, the state-commit result does not block and
        // one ready target matches, so this is false. A second matching target would raise the
        // count to 2 and block even though both are ready.
        this.targetBlocked = commitApplicationRouteResult.requiresCompatibilitySourceFallback()
            || stateCommitTargetResult.blocksBehaviorBackendConcreteStateCommitTarget()
            || !readyForTargets(this.targets)
            || !targetedSelectedBehaviorBackendCommitApplication();
    }

    static XL16UBehaviorBackendConcreteCommitAppTargetResult of(
        XL16UBehaviorBackendCommitApplicationRouteResult commitApplicationRouteResult,
        XL16UBehaviorBackendConcreteStateCommitTargetResult stateCommitTargetResult) {
        return new XL16UBehaviorBackendConcreteCommitAppTargetResult(commitApplicationRouteResult, stateCommitTargetResult);
    }

    private static List<BehaviorBackendConcreteCommitAppTarget> createTargets(
        XL16UBehaviorBackendCommitApplicationRouteResult commitApplicationRouteResult,
        XL16UBehaviorBackendConcreteStateCommitTargetResult stateCommitTargetResult) {
        ArrayList<BehaviorBackendConcreteCommitAppTarget> targets = new ArrayList<BehaviorBackendConcreteCommitAppTarget>();
        XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite =
            commitApplicationRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
        // Without a selected call site the list stays empty, which fails the one-target rule and
        // blocks the result.
        if (selectedCallSite == null) {
            return targets;
        }
        for (XL16UBehaviorBackendConcreteStateCommitTargetResult.BehaviorBackendConcreteStateCommitTarget stateCommitTarget : stateCommitTargetResult.getTargets()) {
            // Compared with ==, so only the exact replacement object the route selected counts;
            // equal copies are skipped.
            if (stateCommitTarget.getCallSiteReplacement() == selectedCallSite) {
                targets.add(BehaviorBackendConcreteCommitAppTarget.of(commitApplicationRouteResult, stateCommitTarget));
            }
        }
        return targets;
    }

    private static boolean readyForTargets(List<BehaviorBackendConcreteCommitAppTarget> targets) {
        // Returns true for an empty list; emptiness is rejected by the count check instead.
        for (BehaviorBackendConcreteCommitAppTarget target : targets) {
            if (!target.readyForBehaviorBackendConcreteCommitAppTarget()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBehaviorBackendCommitApplicationRouteResult getCommitApplicationRouteResult() {
        return commitApplicationRouteResult;
    }

    public XL16UBehaviorBackendConcreteStateCommitTargetResult getStateCommitTargetResult() {
        return stateCommitTargetResult;
    }

    public List<BehaviorBackendConcreteCommitAppTarget> getTargets() {
        return targets;
    }

    public int getTargetCount() {
        return targets.size();
    }

    public boolean hasTargets() {
        return !targets.isEmpty();
    }

    public BehaviorBackendConcreteCommitAppTarget getFirstTarget() {
        return targets.isEmpty() ? null : targets.get(0);
    }

    /**
     * Exactly one match is required; two state-commit targets for the same selected call site make
     * this false.
     */
    public boolean targetedSelectedBehaviorBackendCommitApplication() {
        return commitApplicationRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
            && getTargetCount() == 1;
    }

    /**
     * Ignores the blocked flag; with no target it returns 0 without touching the visitor,
     * otherwise it returns what the state-commit target's emit returns.
     */
    public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
        BehaviorBackendConcreteCommitAppTarget target = getFirstTarget();
        return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
    }

    /**
     * Returns null when there is no target and, like the emit method, does not check the blocked
     * flag first.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(String artifactOwnerInternalName,
        String methodName) {
        BehaviorBackendConcreteCommitAppTarget target = getFirstTarget();
        return target == null ? null : target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
    }

    public boolean readyForBehaviorBackendConcreteCommitAppTarget() {
        return !targetBlocked;
    }

    public boolean blocksBehaviorBackendConcreteCommitAppTarget() {
        return targetBlocked;
    }

    /**
     * Wraps one state-commit target together with the route that selected its call site; getters
     * and emit calls delegate to the wrapped target, and readiness is computed once.
     */
    public static final class BehaviorBackendConcreteCommitAppTarget {
        private final XL16UBehaviorBackendCommitApplicationRouteResult commitApplicationRouteResult;
        private final XL16UBehaviorBackendConcreteStateCommitTargetResult.BehaviorBackendConcreteStateCommitTarget stateCommitTarget;
        private final String targetId;
        private final boolean ready;

        private BehaviorBackendConcreteCommitAppTarget(
            XL16UBehaviorBackendCommitApplicationRouteResult commitApplicationRouteResult,
            XL16UBehaviorBackendConcreteStateCommitTargetResult.BehaviorBackendConcreteStateCommitTarget stateCommitTarget) {
            this.commitApplicationRouteResult = XL16UContracts.requireNotNull(
                commitApplicationRouteResult,
                "commitApplicationRouteResult");
            this.stateCommitTarget = XL16UContracts.requireNotNull(stateCommitTarget, "stateCommitTarget");
            // Chains ids: a state-commit target id "s1" becomes
            // "s1#behavior-backend-concrete-commit-app-target", so each commit-app id keeps its
            // state-commit target's id as a prefix.
            this.targetId = stateCommitTarget.getTargetId() + "#behavior-backend-concrete-commit-app-target";
            // Ready requires the route ready, the state-commit target ready, and its call-site
            // replacement identical to the route's selection. That last test matters for targets
            // built through of outside createTargets, where no filter has run.
            this.ready = commitApplicationRouteResult.readyForBehaviorBackendCommitApplicationRoute()
                && stateCommitTarget.readyForBehaviorBackendConcreteStateCommitTarget()
                && commitApplicationRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
                    == stateCommitTarget.getCallSiteReplacement();
        }

        static BehaviorBackendConcreteCommitAppTarget of(
            XL16UBehaviorBackendCommitApplicationRouteResult commitApplicationRouteResult,
            XL16UBehaviorBackendConcreteStateCommitTargetResult.BehaviorBackendConcreteStateCommitTarget stateCommitTarget) {
            return new BehaviorBackendConcreteCommitAppTarget(commitApplicationRouteResult, stateCommitTarget);
        }

        public XL16UBehaviorBackendCommitApplicationRouteResult getCommitApplicationRouteResult() {
            return commitApplicationRouteResult;
        }

        public XL16UBehaviorBackendConcreteStateCommitTargetResult.BehaviorBackendConcreteStateCommitTarget
            getStateCommitTarget() {
            return stateCommitTarget;
        }

        public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getCallSiteReplacement() {
            return stateCommitTarget.getCallSiteReplacement();
        }

        public String getTargetId() {
            return targetId;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return stateCommitTarget.getRuntimeHookKind();
        }

        public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
            return stateCommitTarget.getMethodBodyTemplate();
        }

        public int emitMethodBodyTo(MethodVisitor methodVisitor) {
            return stateCommitTarget.emitMethodBodyTo(methodVisitor);
        }

        public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(String artifactOwnerInternalName,
            String methodName) {
            // Passes the owner internal name and method name through unchanged to the state-commit
            // target.
            return stateCommitTarget.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
        }

        public boolean readyForBehaviorBackendConcreteCommitAppTarget() {
            return ready;
        }
    }
}
