/*
 * Selects, from a concrete emitter replacement result, the replacements whose call-site
 * replacement is the same object the call-site route selected, and wraps each one with the route
 * as a target. The constructor builds that target list once, as an unmodifiable list in
 * replacement order. It then derives one blocked flag from that list and from both inputs. Callers
 * read readiness or blocking from that flag and use the first target to emit a method body or
 * build a bytecode artifact. With no target, those calls return 0 or null instead of failing.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCallSiteTargetResult {
    private final XL16UBehaviorBackendCallSiteRouteResult callSiteRouteResult;
    private final XL16UConcreteEmitterCallSiteReplacementResult concreteReplacementResult;
    private final List<BehaviorBackendConcreteCallSiteTarget> targets;
    /**
     * Computed once in the constructor and returned as is or negated by the two readiness
     * accessors, so later changes in the inputs are not reflected.
     */
    private final boolean targetBlocked;

    private XL16UBehaviorBackendConcreteCallSiteTargetResult(
        XL16UBehaviorBackendCallSiteRouteResult callSiteRouteResult,
        XL16UConcreteEmitterCallSiteReplacementResult concreteReplacementResult) {
        this.callSiteRouteResult = XL16UContracts.requireNotNull(callSiteRouteResult, "callSiteRouteResult");
        this.concreteReplacementResult = XL16UContracts.requireNotNull(
            concreteReplacementResult,
            "concreteReplacementResult");
        // Targets must be assigned before the blocked flag, because readyForTargets and
        // targetedSelectedBehaviorBackendCallSite read this.targets; reversing the order would
        // dereference a null list.
        this.targets = Collections.unmodifiableList(createTargets(callSiteRouteResult, concreteReplacementResult));
        // Blocked if the route needs fallback, the replacement result blocks, any target is not
        // ready, or the count is not exactly one. For example, two replacements pointing at the
        // selected call site give two targets and block even when both are ready. No match gives
        // an empty list that passes readyForTargets but fails the count test.
        this.targetBlocked = callSiteRouteResult.requiresCompatibilitySourceFallback()
            || concreteReplacementResult.blocksConcreteEmitterCallSiteReplacement()
            || !readyForTargets(this.targets)
            || !targetedSelectedBehaviorBackendCallSite();
    }

    static XL16UBehaviorBackendConcreteCallSiteTargetResult of(
        XL16UBehaviorBackendCallSiteRouteResult callSiteRouteResult,
        XL16UConcreteEmitterCallSiteReplacementResult concreteReplacementResult) {
        return new XL16UBehaviorBackendConcreteCallSiteTargetResult(callSiteRouteResult, concreteReplacementResult);
    }

    private static List<BehaviorBackendConcreteCallSiteTarget> createTargets(
        XL16UBehaviorBackendCallSiteRouteResult callSiteRouteResult,
        XL16UConcreteEmitterCallSiteReplacementResult concreteReplacementResult) {
        ArrayList<BehaviorBackendConcreteCallSiteTarget> targets = new ArrayList<BehaviorBackendConcreteCallSiteTarget>();
        XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite =
            callSiteRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
        // With no selected call site nothing can match, so the list stays empty and the result
        // ends up blocked.
        if (selectedCallSite == null) {
            return targets;
        }
        for (XL16UConcreteEmitterCallSiteReplacementResult.ConcreteEmitterCallSiteReplacement replacement
            : concreteReplacementResult.getReplacements()) {
            // Reference identity, not equals: a distinct but equal call-site replacement is not
            // matched.
            if (replacement.getCallSiteReplacement() == selectedCallSite) {
                targets.add(BehaviorBackendConcreteCallSiteTarget.of(callSiteRouteResult, replacement));
            }
        }
        return targets;
    }

    private static boolean readyForTargets(List<BehaviorBackendConcreteCallSiteTarget> targets) {
        // An empty list passes this check; the one-target rule in
        // targetedSelectedBehaviorBackendCallSite is what rejects it.
        for (BehaviorBackendConcreteCallSiteTarget target : targets) {
            if (!target.readyForBehaviorBackendConcreteCallSiteTarget()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBehaviorBackendCallSiteRouteResult getCallSiteRouteResult() {
        return callSiteRouteResult;
    }

    public XL16UConcreteEmitterCallSiteReplacementResult getConcreteReplacementResult() {
        return concreteReplacementResult;
    }

    public List<BehaviorBackendConcreteCallSiteTarget> getTargets() {
        return targets;
    }

    public int getTargetCount() {
        return targets.size();
    }

    public boolean hasTargets() {
        return !targets.isEmpty();
    }

    public BehaviorBackendConcreteCallSiteTarget getFirstTarget() {
        return targets.isEmpty() ? null : targets.get(0);
    }

    /**
     * True only when the route consumed its selection and exactly one replacement matched it; zero
     * or several matches give false.
     */
    public boolean targetedSelectedBehaviorBackendCallSite() {
        return callSiteRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement() && getTargetCount() == 1;
    }

    /**
     * Does not consult the blocked flag, so it emits from the first target even when the result is
     * blocked; with no targets it returns 0 and never touches the visitor.
     */
    public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
        BehaviorBackendConcreteCallSiteTarget target = getFirstTarget();
        return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
    }

    /**
     * Like the emit method, ignores the blocked flag and returns null rather than throwing when
     * there is no target.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(String artifactOwnerInternalName,
        String methodName) {
        BehaviorBackendConcreteCallSiteTarget target = getFirstTarget();
        return target == null ? null : target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
    }

    public boolean readyForBehaviorBackendConcreteCallSiteTarget() {
        return !targetBlocked;
    }

    public boolean blocksBehaviorBackendConcreteCallSiteTarget() {
        return targetBlocked;
    }

    /**
     * Ties one concrete emitter replacement to the route it was chosen for; its accessors and emit
     * methods delegate to that replacement, and its readiness is fixed at construction.
     */
    public static final class BehaviorBackendConcreteCallSiteTarget {
        private final XL16UBehaviorBackendCallSiteRouteResult callSiteRouteResult;
        private final XL16UConcreteEmitterCallSiteReplacementResult.ConcreteEmitterCallSiteReplacement concreteReplacement;
        private final String targetId;
        private final boolean ready;

        private BehaviorBackendConcreteCallSiteTarget(
            XL16UBehaviorBackendCallSiteRouteResult callSiteRouteResult,
            XL16UConcreteEmitterCallSiteReplacementResult.ConcreteEmitterCallSiteReplacement concreteReplacement) {
            this.callSiteRouteResult = XL16UContracts.requireNotNull(callSiteRouteResult, "callSiteRouteResult");
            this.concreteReplacement = XL16UContracts.requireNotNull(concreteReplacement, "concreteReplacement");
            // The id is the replacement id plus a fixed suffix, so a replacement with id "r1"
            // yields "r1#behavior-backend-concrete-call-site-target".
            this.targetId = concreteReplacement.getReplacementId() + "#behavior-backend-concrete-call-site-target";
            // The identity check repeats the filter in createTargets, so a target built through of
            // with a replacement for another call site reports not ready even if route and
            // replacement are each ready.
            this.ready = callSiteRouteResult.readyForBehaviorBackendCallSiteRoute()
                && concreteReplacement.readyForConcreteEmitterCallSiteReplacement()
                && callSiteRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
                    == concreteReplacement.getCallSiteReplacement();
        }

        static BehaviorBackendConcreteCallSiteTarget of(
            XL16UBehaviorBackendCallSiteRouteResult callSiteRouteResult,
            XL16UConcreteEmitterCallSiteReplacementResult.ConcreteEmitterCallSiteReplacement concreteReplacement) {
            return new BehaviorBackendConcreteCallSiteTarget(callSiteRouteResult, concreteReplacement);
        }

        public XL16UBehaviorBackendCallSiteRouteResult getCallSiteRouteResult() {
            return callSiteRouteResult;
        }

        public XL16UConcreteEmitterCallSiteReplacementResult.ConcreteEmitterCallSiteReplacement
            getConcreteReplacement() {
            return concreteReplacement;
        }

        public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getCallSiteReplacement() {
            return concreteReplacement.getCallSiteReplacement();
        }

        public String getTargetId() {
            return targetId;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return concreteReplacement.getRuntimeHookKind();
        }

        public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
            return concreteReplacement.getMethodBodyTemplate();
        }

        public int emitMethodBodyTo(MethodVisitor methodVisitor) {
            return concreteReplacement.emitMethodBodyTo(methodVisitor);
        }

        public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(String artifactOwnerInternalName,
            String methodName) {
            return concreteReplacement.createGeneratedMethodBodyArtifact(artifactOwnerInternalName, methodName);
        }

        public boolean readyForBehaviorBackendConcreteCallSiteTarget() {
            return ready;
        }
    }
}
