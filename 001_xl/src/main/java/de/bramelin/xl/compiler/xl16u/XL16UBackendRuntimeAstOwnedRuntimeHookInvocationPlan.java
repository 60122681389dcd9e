/*
 * Turns each runtime-hook request row of a request result into an invocation row and decides once,
 * at construction, whether invocation is blocked. The constructor first builds the full invocation
 * list in request order. It then derives range-check and physical-value sublists by hook kind, and
 * folds three things into one flag: the request result's own blocking, a count check, and per-row
 * readiness. Execution-state and blocker queries pass straight through to the request result. The
 * plan is then handed to the binding result factory as the next stage, and the invocation lists it
 * holds are unmodifiable views fixed at construction.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Backend-runtime model for AST-owned runtime-hook invocation plans.
 *
 * <p>Runtime-hook invocations convert runtime-hook request rows into
 * invocation rows for later runtime-hook binding. The model retains the
 * hook request identity.</p>
 *
 * <p>The model does not bind hooks, emit payloads, emit bytecode, install
 * classes, or execute code.</p>
 */
final class XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan {
    /**
     * The source request result, kept so that counts, readiness and execution-state queries can be
     * answered against it after construction.
     */
    private final XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult runtimeHookRequestResult;
    /**
     * One invocation per request, in the order getHookRequests returned them; the two kind lists
     * below are subsets that reuse these same invocation objects.
     */
    private final List<AstOwnedRuntimeHookInvocation> hookInvocations;
    /**
     * Invocations whose kind is RANGE_CHECK, kept in the same relative order as in
     * hookInvocations.
     */
    private final List<AstOwnedRuntimeHookInvocation> rangeCheckHookInvocations;
    /**
     * Only kind PHYSICAL_VALUE_NORMALIZATION is selected here, so an invocation whose kind is
     * neither this nor RANGE_CHECK appears only in hookInvocations.
     */
    private final List<AstOwnedRuntimeHookInvocation> physicalValueHookInvocations;
    /**
     * Computed once in the constructor; the readiness getters only read it, so it reflects the
     * request result and invocations as they stood when the plan was built.
     */
    private final boolean runtimeHookInvocationBlocked;

    /**
     * Sole way to build a plan; the private constructor does all derivation, so callers always
     * receive a fully populated instance.
     */
    static XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan fromRuntimeHookRequestResult(
            XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult runtimeHookRequestResult) {
        return new XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan(runtimeHookRequestResult);
    }

    private XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan(
            XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult runtimeHookRequestResult) {
        // Assigned first because every later step, including plannedAllRequestedRuntimeHooks,
        // reads this field or the lists built from it.
        this.runtimeHookRequestResult = XL16UContracts.requireNotNull(
                runtimeHookRequestResult, "runtimeHookRequestResult");
        this.hookInvocations = Collections.unmodifiableList(
                createHookInvocations(runtimeHookRequestResult));
        this.rangeCheckHookInvocations = Collections.unmodifiableList(
                filterByHookKind(hookInvocations,
                        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
        this.physicalValueHookInvocations = Collections.unmodifiableList(
                filterByHookKind(hookInvocations,
                        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
        // Blocked if any of three holds: the request result already blocks requests, the
        // invocation count differs from the request count, or some invocation is not ready. This
        // step must come last because plannedAllRequestedRuntimeHooks reads hookInvocations.
        // Example: with two requests that are both ready and a result that does not block, the
        // plan is not blocked. If one of those requests is not ready, the third test fails and the
        // plan is blocked.
        this.runtimeHookInvocationBlocked = runtimeHookRequestResult.blocksRuntimeHookRequests()
                || !plannedAllRequestedRuntimeHooks()
                || !readyForRuntimeHookInvocations(hookInvocations);
    }

    /**
     * Each invocation also receives the whole request result, because an invocation's readiness
     * depends on both that result and its own request.
     */
    private static List<AstOwnedRuntimeHookInvocation> createHookInvocations(
            XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult runtimeHookRequestResult) {
        ArrayList<AstOwnedRuntimeHookInvocation> invocations = new ArrayList<AstOwnedRuntimeHookInvocation>();
        for (XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult.AstOwnedRuntimeHookRequest request
                : runtimeHookRequestResult.getHookRequests()) {
            invocations.add(AstOwnedRuntimeHookInvocation.fromRuntimeHookRequest(
                    runtimeHookRequestResult, request));
        }
        return invocations;
    }

    /**
     * Compares kinds with ==, which is exact for enum constants, and keeps input order; returns an
     * empty list when nothing matches.
     */
    private static List<AstOwnedRuntimeHookInvocation> filterByHookKind(
            List<AstOwnedRuntimeHookInvocation> invocations,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
        ArrayList<AstOwnedRuntimeHookInvocation> filtered = new ArrayList<AstOwnedRuntimeHookInvocation>();
        for (AstOwnedRuntimeHookInvocation invocation : invocations) {
            if (invocation.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(invocation);
            }
        }
        return filtered;
    }

    /**
     * Returns true for an empty list, so a plan with no requests is blocked only by the request
     * result itself or by a count mismatch.
     */
    private static boolean readyForRuntimeHookInvocations(
            List<AstOwnedRuntimeHookInvocation> invocations) {
        for (AstOwnedRuntimeHookInvocation invocation : invocations) {
            if (!invocation.readyForRuntimeHookInvocation()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult getRuntimeHookRequestResult() {
        return runtimeHookRequestResult;
    }

    public List<AstOwnedRuntimeHookInvocation> getHookInvocations() {
        return hookInvocations;
    }

    public List<AstOwnedRuntimeHookInvocation> getRangeCheckHookInvocations() {
        return rangeCheckHookInvocations;
    }

    public List<AstOwnedRuntimeHookInvocation> getPhysicalValueHookInvocations() {
        return physicalValueHookInvocations;
    }

    public int getHookInvocationCount() {
        return hookInvocations.size();
    }

    public boolean hasHookInvocations() {
        return !hookInvocations.isEmpty();
    }

    public int getRangeCheckHookInvocationCount() {
        return rangeCheckHookInvocations.size();
    }

    public boolean hasRangeCheckHookInvocations() {
        return !rangeCheckHookInvocations.isEmpty();
    }

    public int getPhysicalValueHookInvocationCount() {
        return physicalValueHookInvocations.size();
    }

    public boolean hasPhysicalValueHookInvocations() {
        return !physicalValueHookInvocations.isEmpty();
    }

    /**
     * True with zero requests and zero invocations. Since exactly one invocation is made per row
     * of getHookRequests, a false result means getHookRequestCount reported a different number
     * than the rows that list yielded.
     */
    public boolean plannedAllRequestedRuntimeHooks() {
        return getHookInvocationCount() == runtimeHookRequestResult.getHookRequestCount();
    }

    /**
     * The execution-state and blocker queries delegate unchanged to the request result; this plan
     * adds no blockers of its own.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookRequestResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookRequestResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeHookRequestResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookRequestResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookRequestResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Negation of the constructor-time flag, so this method and blocksRuntimeHookInvocations
     * always return opposite values.
     */
    public boolean readyForRuntimeHookInvocations() {
        return !runtimeHookInvocationBlocked;
    }

    public boolean blocksRuntimeHookInvocations() {
        return runtimeHookInvocationBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return runtimeHookRequestResult.compactCommitAppStateTailClosed();
    }

    /**
     * Each getFirst method returns null on an empty list rather than throwing.
     */
    public AstOwnedRuntimeHookInvocation getFirstHookInvocation() {
        return hookInvocations.isEmpty() ? null : hookInvocations.get(0);
    }

    public AstOwnedRuntimeHookInvocation getFirstRangeCheckHookInvocation() {
        return rangeCheckHookInvocations.isEmpty() ? null : rangeCheckHookInvocations.get(0);
    }

    public AstOwnedRuntimeHookInvocation getFirstPhysicalValueHookInvocation() {
        return physicalValueHookInvocations.isEmpty() ? null : physicalValueHookInvocations.get(0);
    }

    /**
     * Passes this plan to the binding stage, which therefore sees the invocation lists and blocked
     * flag exactly as built here.
     */
    public XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult createAstOwnedRuntimeHookBindingResult() {
        return XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.fromRuntimeHookInvocationPlan(this);
    }

    /**
     * Invocation plan for an AST-owned runtime-hook request.
     */
    public static final class AstOwnedRuntimeHookInvocation {
        /**
         * The request this invocation was built from; most getters below delegate to it instead of
         * holding their own values.
         */
        private final XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult.AstOwnedRuntimeHookRequest runtimeHookRequest;
        /**
         * Captured once from the request and used by the plan's kind filters.
         */
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        private final String runtimeHookInvocationId;
        private final String runtimeHookInvocationDescriptor;
        /**
         * True only when the whole request result was ready for requests and this particular
         * request was too.
         */
        private final boolean ready;

        static AstOwnedRuntimeHookInvocation fromRuntimeHookRequest(
                XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult runtimeHookRequestResult,
                XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult.AstOwnedRuntimeHookRequest runtimeHookRequest) {
            return new AstOwnedRuntimeHookInvocation(
                    runtimeHookRequestResult, runtimeHookRequest);
        }

        private AstOwnedRuntimeHookInvocation(
                XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult runtimeHookRequestResult,
                XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult.AstOwnedRuntimeHookRequest runtimeHookRequest) {
            // The result is checked here but not stored; it is used only for the ready flag below.
            XL16UContracts.requireNotNull(runtimeHookRequestResult, "runtimeHookRequestResult");
            this.runtimeHookRequest = XL16UContracts.requireNotNull(
                    runtimeHookRequest, "runtimeHookRequest");
            this.runtimeHookKind = runtimeHookRequest.getRuntimeHookKind();
            // Appends a fixed suffix to the request id, e.g. request id "r1" gives
            // "r1#ast-owned-runtime-hook-invocation".
            this.runtimeHookInvocationId = runtimeHookRequest.getRuntimeHookRequestId()
                    + "#ast-owned-runtime-hook-invocation";
            // Must run after runtimeHookRequest is assigned, because the descriptor reads it
            // through getRuntimeHookTargetDescriptor.
            this.runtimeHookInvocationDescriptor = createRuntimeHookInvocationDescriptor();
            this.ready = runtimeHookRequestResult.readyForRuntimeHookRequests()
                    && runtimeHookRequest.readyForRuntimeHookRequest();
        }

        /**
         * Joins "INVOKE:", the target descriptor, ":" and the hook descriptor; with target "T" and
         * hook descriptor "D" the result is "INVOKE:T:D".
         */
        private String createRuntimeHookInvocationDescriptor() {
            return "INVOKE:" + getRuntimeHookTargetDescriptor()
                    + ":" + runtimeHookRequest.getRuntimeHookDescriptor();
        }

        public XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult.AstOwnedRuntimeHookRequest getRuntimeHookRequest() {
            return runtimeHookRequest;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        public String getRuntimeHookInvocationId() {
            return runtimeHookInvocationId;
        }

        public String getRuntimeHookInvocationDescriptor() {
            return runtimeHookInvocationDescriptor;
        }

        public String getRuntimeHookTargetDescriptor() {
            return runtimeHookRequest.getRuntimeHookTargetDescriptor();
        }

        public XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection getPhysicalValueDirection() {
            return runtimeHookRequest.getPhysicalValueDirection();
        }

        /**
         * These kind predicates delegate to the request rather than testing runtimeHookKind, which
         * is the field the plan's sublists filter on.
         */
        public boolean isPhysicalValueNormalizationInvocation() {
            return runtimeHookRequest.isPhysicalValueNormalizationRequest();
        }

        public boolean isPhysicalValueProjectionInvocation() {
            return runtimeHookRequest.isPhysicalValueProjectionRequest();
        }

        public boolean isRangeCheckHookInvocation() {
            return runtimeHookRequest.isRangeCheckHookRequest();
        }

        public boolean isPhysicalValueHookInvocation() {
            return runtimeHookRequest.isPhysicalValueHookRequest();
        }

        /**
         * The call-site, slice, action, operation and AST-child getters are pass-throughs to the
         * request.
         */
        public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement() {
            return runtimeHookRequest.getCallSiteReplacement();
        }

        public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind getCallSiteReplacementKind() {
            return runtimeHookRequest.getCallSiteReplacementKind();
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return runtimeHookRequest.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return runtimeHookRequest.getActionKind();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return runtimeHookRequest.getRuntimeOperation();
        }

        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getSemanticAstChildren() {
            return runtimeHookRequest.getSemanticAstChildren();
        }

        public int getSemanticAstChildCount() {
            return runtimeHookRequest.getSemanticAstChildCount();
        }

        public boolean readyForRuntimeHookInvocation() {
            return ready;
        }
    }
}
