/*
 * Filters a mutation target result against the call-site replacement that a state runtime route
 * selected, wrapping each identical match in a nested state runtime target. The constructor builds
 * the list first and then derives one blocked flag from it and from both inputs. The result is
 * blocked when the route needs a compatibility source fallback, the mutation result blocks, a
 * wrapped target is not ready, or the route did not consume its selection with exactly one match.
 * Body emission and artifact creation use only the first target and pass straight through to the
 * wrapped mutation target.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult {

    private final XL16UBehaviorBackendCommitStateRuntimeRouteResult stateRuntimeRouteResult;
    private final XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult mutationRuntimeTargetResult;
    /**
     * Unmodifiable and kept in upstream order; empty whenever the route selected nothing.
     */
    private final List<BehaviorBackendConcreteCommitStateRuntimeTarget> targets;
    /**
     * Cached once; readyFor… returns its negation and blocks… returns it directly.
     */
    private final boolean targetBlocked;

    static XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult of(
            XL16UBehaviorBackendCommitStateRuntimeRouteResult stateRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult mutationRuntimeTargetResult) {
        return new XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult(
                stateRuntimeRouteResult, mutationRuntimeTargetResult);
    }

    private XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult(
            XL16UBehaviorBackendCommitStateRuntimeRouteResult stateRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult mutationRuntimeTargetResult) {
        this.stateRuntimeRouteResult =
                XL16UContracts.requireNotNull(stateRuntimeRouteResult, "stateRuntimeRouteResult");
        this.mutationRuntimeTargetResult =
                XL16UContracts.requireNotNull(mutationRuntimeTargetResult, "mutationRuntimeTargetResult");
        // This list has to exist before targetBlocked is computed, since the readiness checks read
        // the targets field through getTargetCount.
        targets = Collections.unmodifiableList(createTargets(
                stateRuntimeRouteResult, mutationRuntimeTargetResult));
        // For example, with a consumed selection and a single ready matching target, all four
        // terms are false and the result is ready. With no selection, the empty list makes the
        // last term true and the result is blocked.
        targetBlocked = stateRuntimeRouteResult.requiresCompatibilitySourceFallback()
                || mutationRuntimeTargetResult.blocksBehaviorBackendConcreteCommitMutationRuntimeTarget()
                || !readyForTargets(targets)
                || !targetedSelectedBehaviorBackendCommitStateRuntime();
    }

    private static List<BehaviorBackendConcreteCommitStateRuntimeTarget> createTargets(
            XL16UBehaviorBackendCommitStateRuntimeRouteResult stateRuntimeRouteResult,
            XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult mutationRuntimeTargetResult) {
        ArrayList<BehaviorBackendConcreteCommitStateRuntimeTarget> targets =
                new ArrayList<BehaviorBackendConcreteCommitStateRuntimeTarget>();
        XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
                selectedCallSite = stateRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
        // An absent selection yields an empty list instead of matching upstream targets whose
        // replacement is null.
        if (selectedCallSite == null) {
            return targets;
        }
        for (XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult.BehaviorBackendConcreteCommitMutationRuntimeTarget mutationRuntimeTarget
                : mutationRuntimeTargetResult.getTargets()) {
            // Matches by reference, not equals: only the exact replacement instance that the route
            // holds is kept, and every upstream target holding it is added.
            if (mutationRuntimeTarget.getCallSiteReplacement() == selectedCallSite) {
                targets.add(BehaviorBackendConcreteCommitStateRuntimeTarget.of(
                        stateRuntimeRouteResult, mutationRuntimeTarget));
            }
        }
        return targets;
    }

    /**
     * Vacuously true for an empty list; the exactly-one check covers that case.
     */
    private static boolean readyForTargets(
            List<BehaviorBackendConcreteCommitStateRuntimeTarget> targets) {
        for (BehaviorBackendConcreteCommitStateRuntimeTarget target : targets) {
            if (!target.readyForBehaviorBackendConcreteCommitStateRuntimeTarget()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBehaviorBackendCommitStateRuntimeRouteResult getStateRuntimeRouteResult() {
        return stateRuntimeRouteResult;
    }

    public XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult getMutationRuntimeTargetResult() {
        return mutationRuntimeTargetResult;
    }

    public List<BehaviorBackendConcreteCommitStateRuntimeTarget> getTargets() {
        return targets;
    }

    public int getTargetCount() {
        return targets.size();
    }

    public boolean hasTargets() {
        return !targets.isEmpty();
    }

    public BehaviorBackendConcreteCommitStateRuntimeTarget getFirstTarget() {
        return targets.isEmpty() ? null : targets.get(0);
    }

    /**
     * Both conditions are needed: a consumed selection that matched nothing, or matched two
     * targets, still fails.
     */
    public boolean targetedSelectedBehaviorBackendCommitStateRuntime() {
        return stateRuntimeRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
                && getTargetCount() == 1;
    }

    /**
     * Yields 0 with no target and does not consult the blocked flag before emitting.
     */
    public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
        BehaviorBackendConcreteCommitStateRuntimeTarget target = getFirstTarget();
        return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
    }

    /**
     * Yields null with no target; the owner internal name and method name are passed on unchanged.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
            String artifactOwnerInternalName, String methodName) {
        BehaviorBackendConcreteCommitStateRuntimeTarget target = getFirstTarget();
        return target == null
                ? null
                : target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
    }

    public boolean readyForBehaviorBackendConcreteCommitStateRuntimeTarget() {
        return !targetBlocked;
    }

    public boolean blocksBehaviorBackendConcreteCommitStateRuntimeTarget() {
        return targetBlocked;
    }

    /**
     * Pairs the route with one matching mutation target and caches a derived id and readiness. The
     * hook kind, template, emitting and artifact calls all delegate to the mutation target.
     */
    public static final class BehaviorBackendConcreteCommitStateRuntimeTarget {

        private final XL16UBehaviorBackendCommitStateRuntimeRouteResult stateRuntimeRouteResult;
        private final XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult
                .BehaviorBackendConcreteCommitMutationRuntimeTarget mutationRuntimeTarget;
        private final String targetId;
        private final boolean ready;

        static BehaviorBackendConcreteCommitStateRuntimeTarget of(
                XL16UBehaviorBackendCommitStateRuntimeRouteResult stateRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult
                        .BehaviorBackendConcreteCommitMutationRuntimeTarget mutationRuntimeTarget) {
            return new BehaviorBackendConcreteCommitStateRuntimeTarget(
                    stateRuntimeRouteResult, mutationRuntimeTarget);
        }

        private BehaviorBackendConcreteCommitStateRuntimeTarget(
                XL16UBehaviorBackendCommitStateRuntimeRouteResult stateRuntimeRouteResult,
                XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult
                        .BehaviorBackendConcreteCommitMutationRuntimeTarget mutationRuntimeTarget) {
            this.stateRuntimeRouteResult =
                    XL16UContracts.requireNotNull(stateRuntimeRouteResult, "stateRuntimeRouteResult");
            this.mutationRuntimeTarget =
                    XL16UContracts.requireNotNull(mutationRuntimeTarget, "mutationRuntimeTarget");
            // An upstream id "X" becomes
            // "X#behavior-backend-concrete-commit-state-runtime-target".
            targetId = mutationRuntimeTarget.getTargetId()
                    + "#behavior-backend-concrete-commit-state-runtime-target";
            // The selection identity is checked again here, because of() is reachable from the
            // package with any mutation target. A non-matching one ends up not ready.
            ready = stateRuntimeRouteResult.readyForBehaviorBackendCommitStateRuntimeRoute()
                    && mutationRuntimeTarget.readyForBehaviorBackendConcreteCommitMutationRuntimeTarget()
                    && stateRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
                            == mutationRuntimeTarget.getCallSiteReplacement();
        }

        public XL16UBehaviorBackendCommitStateRuntimeRouteResult getStateRuntimeRouteResult() {
            return stateRuntimeRouteResult;
        }

        public XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult
                .BehaviorBackendConcreteCommitMutationRuntimeTarget getMutationRuntimeTarget() {
            return mutationRuntimeTarget;
        }

        public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
                getCallSiteReplacement() {
            // Read through on each call, so it reflects the wrapped target, not a copy.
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

        public int emitMethodBodyTo(MethodVisitor methodVisitor) {
            // Returns the count the mutation target reports for the emitted body.
            return mutationRuntimeTarget.emitMethodBodyTo(methodVisitor);
        }

        public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
                String artifactOwnerInternalName, String methodName) {
            return mutationRuntimeTarget.createRuntimeHookBytecodeArtifact(
                    artifactOwnerInternalName, methodName);
        }

        /**
         * Captured at construction and never recomputed.
         */
        public boolean readyForBehaviorBackendConcreteCommitStateRuntimeTarget() {
            return ready;
        }
    }
}
