/*
 * Picks out the state-runtime targets whose call-site replacement is the exact object the
 * state-mutation route selected, and wraps each one as a mutation-runtime target. It also works
 * out a single blocked flag for the whole result. The factory passes both inputs to the
 * constructor, which first builds the unmodifiable target list and then computes the flag from
 * that list. Each nested target keeps the pair it came from and adds a suffix to the wrapped id.
 * It passes call site, hook kind, body template, bytecode emission and artifact creation through
 * to the wrapped state-runtime target.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult {
    private final XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult stateMutationRuntimeRouteResult;
    private final XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult stateRuntimeTargetResult;
    /**
     * Holds only wrappers whose call site is identical to the route's selected one, wrapped
     * unmodifiable so getTargets returns a read-only view.
     */
    private final List<BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget> targets;
    /**
     * Fixed once in the constructor. It is true when the route needs the compatibility source
     * fallback, the state-runtime result blocks, any wrapped target is not ready, or the selection
     * did not end up in exactly one target.
     */
    private final boolean targetBlocked;

    static XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult of(
            XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult stateMutationRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult stateRuntimeTargetResult) {
        return new XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult(
                stateMutationRuntimeRouteResult, stateRuntimeTargetResult);
    }

    private XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult(
            XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult stateMutationRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult stateRuntimeTargetResult) {
        this.stateMutationRuntimeRouteResult = XL16UContracts.requireNotNull(stateMutationRuntimeRouteResult,
                "stateMutationRuntimeRouteResult");
        this.stateRuntimeTargetResult = XL16UContracts.requireNotNull(stateRuntimeTargetResult,
                "stateRuntimeTargetResult");
        // The list must be assigned before targetBlocked is computed, because
        // targetedSelectedBehaviorBackendCommitStateApplicationStateMutationRuntime reads it
        // through getTargetCount.
        this.targets = Collections.unmodifiableList(createTargets(stateMutationRuntimeRouteResult,
                stateRuntimeTargetResult));
        // For example, a consumed selection with two matching ready targets still blocks, because
        // the count is 2, not 1. With zero targets, readyForTargets returns true but the count
        // check blocks.
        this.targetBlocked = stateMutationRuntimeRouteResult.requiresCompatibilitySourceFallback()
                || stateRuntimeTargetResult.blocksBehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget()
                || !readyForTargets(targets)
                || !targetedSelectedBehaviorBackendCommitStateApplicationStateMutationRuntime();
    }

    private static List<BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget> createTargets(
            XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult stateMutationRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult stateRuntimeTargetResult) {
        ArrayList<BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget> targets = new ArrayList<>();
        XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite =
                stateMutationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
        // With no selected call site the list stays empty, which later blocks the result through
        // the exactly-one check.
        if (selectedCallSite == null) {
            return targets;
        }
        for (XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget stateRuntimeTarget
                : stateRuntimeTargetResult.getTargets()) {
            // Matching uses reference identity, not equals, so only the very replacement object
            // the route selected qualifies.
            if (stateRuntimeTarget.getCallSiteReplacement() == selectedCallSite) {
                targets.add(BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget.of(
                        stateMutationRuntimeRouteResult, stateRuntimeTarget));
            }
        }
        return targets;
    }

    /**
     * Returns true for an empty list, so emptiness is caught only by the exactly-one check.
     */
    private static boolean readyForTargets(
            List<BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget> targets) {
        for (BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget target : targets) {
            if (!target.readyForBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult
            getStateMutationRuntimeRouteResult() {
        return stateMutationRuntimeRouteResult;
    }

    public XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult
            getStateRuntimeTargetResult() {
        return stateRuntimeTargetResult;
    }

    public List<BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget> getTargets() {
        return targets;
    }

    public int getTargetCount() {
        return targets.size();
    }

    public boolean hasTargets() {
        return !targets.isEmpty();
    }

    public BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget getFirstTarget() {
        return targets.isEmpty() ? null : targets.get(0);
    }

    /**
     * Needs both conditions: the route reports that it consumed its selected replacement, and
     * exactly one target matched it.
     */
    public boolean targetedSelectedBehaviorBackendCommitStateApplicationStateMutationRuntime() {
        return stateMutationRuntimeRouteResult
                .consumedSelectedSemanticAstBytecodeCallSiteReplacement() && getTargetCount() == 1;
    }

    /**
     * Returns 0 without touching the visitor when there is no target, otherwise the wrapped
     * target's own result. The blocked flag is not checked here.
     */
    public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
        BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget target = getFirstTarget();
        return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
    }

    /**
     * Returns null when no target exists, otherwise the artifact built further down the chain for
     * the given owner internal name and method name. This also does not check the blocked flag.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(String artifactOwnerInternalName,
            String methodName) {
        BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget target = getFirstTarget();
        return target == null ? null : target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName,
                methodName);
    }

    public boolean readyForBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget() {
        return !targetBlocked;
    }

    public boolean blocksBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget() {
        return targetBlocked;
    }

    /**
     * Pairs the route result with one state-runtime target. Its readiness is fixed at
     * construction, and every code-producing call goes to the wrapped target.
     */
    public static final class BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget {
        private final XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult
                stateMutationRuntimeRouteResult;
        private final XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget stateRuntimeTarget;
        private final String targetId;
        private final boolean ready;

        static BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget of(
                XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult
                        stateMutationRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget stateRuntimeTarget) {
            return new BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget(
                    stateMutationRuntimeRouteResult, stateRuntimeTarget);
        }

        private BehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget(
                XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult
                        stateMutationRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget stateRuntimeTarget) {
            this.stateMutationRuntimeRouteResult = XL16UContracts.requireNotNull(stateMutationRuntimeRouteResult,
                    "stateMutationRuntimeRouteResult");
            this.stateRuntimeTarget = XL16UContracts.requireNotNull(stateRuntimeTarget, "stateRuntimeTarget");
            // Adds a fixed suffix to the wrapped target's id, so an id "a" becomes
            // "a#behavior-backend-concrete-commit-state-application-state-mutation-runtime-target".
            // This keeps this layer's id distinct from the one below.
            this.targetId = stateRuntimeTarget.getTargetId()
                    + "#behavior-backend-concrete-commit-state-application-state-mutation-runtime-target";
            // Ready only if the route is ready, the wrapped target is ready, and the route's
            // selected replacement is the same object as the wrapped target's. A wrapper built
            // through of with a different replacement is therefore never ready.
            this.ready = stateMutationRuntimeRouteResult
                    .readyForBehaviorBackendCommitStateApplicationStateMutationRuntimeRoute()
                    && stateRuntimeTarget.readyForBehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget()
                    && stateMutationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
                    == stateRuntimeTarget.getCallSiteReplacement();
        }

        public XL16UBehaviorBackendCommitStateApplicationStateMutationRuntimeRouteResult
                getStateMutationRuntimeRouteResult() {
            return stateMutationRuntimeRouteResult;
        }

        public XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget getStateRuntimeTarget() {
            return stateRuntimeTarget;
        }

        public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement() {
            return stateRuntimeTarget.getCallSiteReplacement();
        }

        public String getTargetId() {
            return targetId;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return stateRuntimeTarget.getRuntimeHookKind();
        }

        public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
            return stateRuntimeTarget.getMethodBodyTemplate();
        }

        /**
         * Returns the wrapped target's count unchanged; this layer adds no instructions of its
         * own.
         */
        public int emitMethodBodyTo(MethodVisitor methodVisitor) {
            return stateRuntimeTarget.emitMethodBodyTo(methodVisitor);
        }

        public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(String artifactOwnerInternalName,
                String methodName) {
            return stateRuntimeTarget.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
        }

        public boolean readyForBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget() {
            return ready;
        }
    }
}
