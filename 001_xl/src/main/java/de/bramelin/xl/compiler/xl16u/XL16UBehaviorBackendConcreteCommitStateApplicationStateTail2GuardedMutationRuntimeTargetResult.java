/*
 * Pairs a guarded-mutation route result with a state-mutation target result and keeps only the
 * upstream targets whose call-site replacement is the same object the route selected, wrapping
 * each one in a nested target. The constructor checks both inputs for null, builds the filtered
 * list once, and then reduces four conditions to a single blocked flag. Those conditions are a
 * route that needs a compatibility source fallback, an upstream result that blocks, any wrapped
 * target that is not ready, and a route that did not consume its selection with exactly one match.
 * Emitting and artifact creation go through the first target only, and the wrapped upstream target
 * does the actual work.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult {

    /**
     * Supplies both the selected call-site replacement that filters the targets and the route
     * readiness that each nested target checks.
     */
    private final XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult
            guardedMutationRuntimeRouteResult;
    private final XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult
            stateMutationRuntimeTargetResult;
    /**
     * Unmodifiable list that keeps the upstream getTargets order and is empty when the route has
     * no selected call site.
     */
    private final List<BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget> targets;
    /**
     * Computed once in the constructor; the ready and blocks accessors are exact negations of each
     * other.
     */
    private final boolean targetBlocked;

    static XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult of(
            XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult guardedMutationRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult stateMutationRuntimeTargetResult) {
        return new XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult(
                guardedMutationRuntimeRouteResult, stateMutationRuntimeTargetResult);
    }

    private XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult(
            XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult guardedMutationRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult stateMutationRuntimeTargetResult) {
        this.guardedMutationRuntimeRouteResult =
                XL16UContracts.requireNotNull(guardedMutationRuntimeRouteResult, "guardedMutationRuntimeRouteResult");
        this.stateMutationRuntimeTargetResult =
                XL16UContracts.requireNotNull(stateMutationRuntimeTargetResult, "stateMutationRuntimeTargetResult");
        // Must be assigned before targetBlocked, because readyForTargets and targetedSelected…
        // both read this list, and targetedSelected… reads it through getTargetCount on the field
        // itself.
        targets = Collections.unmodifiableList(createTargets(
                guardedMutationRuntimeRouteResult, stateMutationRuntimeTargetResult));
        // Worked case: the route consumed its selection, and one upstream target shares the
        // selected call site and is ready, so the flag is false. If two upstream targets shared
        // it, the count would be 2 and the result would be blocked even with both ready.
        targetBlocked = guardedMutationRuntimeRouteResult.requiresCompatibilitySourceFallback()
                || stateMutationRuntimeTargetResult
                        .blocksBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget()
                || !readyForTargets(targets)
                || !targetedSelectedBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntime();
    }

    private static List<BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget>
            createTargets(
                    XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult
                            guardedMutationRuntimeRouteResult,
                    XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult
                            stateMutationRuntimeTargetResult) {
        ArrayList<BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget> targets =
                new ArrayList<BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget>();
        // Matching below uses reference identity, so an equal but distinct replacement object is
        // not selected.
        XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
                selectedCallSite = guardedMutationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
        // With no selection the list stays empty, which makes targetedSelected… false and so
        // blocks the result.
        if (selectedCallSite == null) {
            return targets;
        }
        for (XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult
                .BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget stateMutationRuntimeTarget
                : stateMutationRuntimeTargetResult.getTargets()) {
            // The comparison is ==, not equals; only the very instance the route selected counts.
            if (stateMutationRuntimeTarget.getCallSiteReplacement() == selectedCallSite) {
                targets.add(BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget.of(
                        guardedMutationRuntimeRouteResult, stateMutationRuntimeTarget));
            }
        }
        return targets;
    }

    /**
     * Returns true for an empty list, so emptiness is caught only by the exactly-one check in
     * targetedSelected….
     */
    private static boolean readyForTargets(
            List<BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget> targets) {
        for (BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget target
                : targets) {
            if (!target
                    .readyForBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult
            getGuardedMutationRuntimeRouteResult() {
        return guardedMutationRuntimeRouteResult;
    }

    public XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult
            getStateMutationRuntimeTargetResult() {
        return stateMutationRuntimeTargetResult;
    }

    public List<BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget> getTargets() {
        return targets;
    }

    public int getTargetCount() {
        return targets.size();
    }

    public boolean hasTargets() {
        return !targets.isEmpty();
    }

    public BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget getFirstTarget() {
        // Returns null rather than throwing when there are no targets; both methods below rely on
        // this.
        return targets.isEmpty() ? null : targets.get(0);
    }

    /**
     * Requires exactly one target, not at least one; zero or several matches both make this false.
     */
    public boolean targetedSelectedBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntime() {
        return guardedMutationRuntimeRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
                && getTargetCount() == 1;
    }

    /**
     * Returns 0 when there is no target, otherwise the count from the delegated emit. It does not
     * read targetBlocked, so callers check readiness themselves if they need to.
     */
    public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
        BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget target =
                getFirstTarget();
        return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
    }

    /**
     * Returns null when there are no targets; otherwise the wrapped upstream target builds the
     * artifact from the owner internal name and method name.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
            String artifactOwnerInternalName, String methodName) {
        BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget target =
                getFirstTarget();
        return target == null
                ? null
                : target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
    }

    public boolean readyForBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget() {
        return !targetBlocked;
    }

    public boolean blocksBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget() {
        return targetBlocked;
    }

    /**
     * Wraps one upstream state-mutation target, derives its own id from the upstream id, and
     * caches a readiness that combines route and upstream state. Everything else is delegated.
     */
    public static final class BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget {

        private final XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult
                guardedMutationRuntimeRouteResult;
        private final XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult
                .BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget stateMutationRuntimeTarget;
        private final String targetId;
        private final boolean ready;

        static BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget of(
                XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult guardedMutationRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult
                        .BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget stateMutationRuntimeTarget) {
            return new BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget(
                    guardedMutationRuntimeRouteResult, stateMutationRuntimeTarget);
        }

        private BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget(
                XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult guardedMutationRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult
                        .BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget stateMutationRuntimeTarget) {
            this.guardedMutationRuntimeRouteResult = XL16UContracts.requireNotNull(
                    guardedMutationRuntimeRouteResult, "guardedMutationRuntimeRouteResult");
            this.stateMutationRuntimeTarget =
                    XL16UContracts.requireNotNull(stateMutationRuntimeTarget, "stateMutationRuntimeTarget");
            // Appends a fixed suffix to the upstream id, so an upstream id "X" becomes
            // "X#behavior-backend-concrete-commit-state-application-state-tail2-guarded-mutation-runtime-target".
            targetId = stateMutationRuntimeTarget.getTargetId()
                    + "#behavior-backend-concrete-commit-state-application-state-tail2-guarded-mutation-runtime-target";
            // Repeats the identity check, because the package-visible of() can be called with a
            // target that does not match the route's selection. In that case this target is simply
            // not ready.
            ready = guardedMutationRuntimeRouteResult
                            .readyForBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRoute()
                    && stateMutationRuntimeTarget
                            .readyForBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget()
                    && guardedMutationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
                            == stateMutationRuntimeTarget.getCallSiteReplacement();
        }

        public XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult
                getGuardedMutationRuntimeRouteResult() {
            return guardedMutationRuntimeRouteResult;
        }

        public XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult
                .BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget
                getStateMutationRuntimeTarget() {
            return stateMutationRuntimeTarget;
        }

        /**
         * Read from the wrapped upstream target on every call, not cached.
         */
        public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
                getCallSiteReplacement() {
            return stateMutationRuntimeTarget.getCallSiteReplacement();
        }

        public String getTargetId() {
            return targetId;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return stateMutationRuntimeTarget.getRuntimeHookKind();
        }

        public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
            return stateMutationRuntimeTarget.getMethodBodyTemplate();
        }

        /**
         * Returns whatever count the upstream target reports for the emitted body.
         */
        public int emitMethodBodyTo(MethodVisitor methodVisitor) {
            return stateMutationRuntimeTarget.emitMethodBodyTo(methodVisitor);
        }

        public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
                String artifactOwnerInternalName, String methodName) {
            return stateMutationRuntimeTarget.createRuntimeHookBytecodeArtifact(
                    artifactOwnerInternalName, methodName);
        }

        /**
         * Fixed at construction; later changes in the route or the upstream target do not update
         * it.
         */
        public boolean readyForBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget() {
            return ready;
        }
    }
}
