/*
 * Turns one call-site replacement result into runtime hook requests, one for each replacement
 * whose requiresRuntimeHook() is true, and splits them by hook kind into range-check and
 * physical-value lists. Each nested request copies its replacement's semantic AST children, finds
 * the first range metadata child, and builds a descriptor from the hook kind, a fixed runtime
 * target and the replacement's own descriptor. The outer result is blocked when the source result
 * blocks replacement, when the request count differs from the required count, or when any request
 * is not ready. Execution state and blockers are read straight from the source result. Every list
 * is built once in the constructor and exposed unmodifiable, and
 * createAstOwnedRuntimeHookInvocationPlan hands the finished result to the next stage.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fixed once the constructor finishes, and the constructor is private, so
 * fromCallSiteReplacementResult is the only way to get an instance.
 */
final class XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult {

    private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult;
    /**
     * Requests in the same order as the source's call-site replacements; the wrapped ArrayList is
     * built locally, so nothing else holds a reference to it.
     */
    private final List<AstOwnedRuntimeHookRequest> hookRequests;
    /**
     * Same request objects as hookRequests, filtered to RANGE_CHECK, in the same order.
     */
    private final List<AstOwnedRuntimeHookRequest> rangeCheckHookRequests;
    /**
     * Same request objects as hookRequests, filtered to PHYSICAL_VALUE_NORMALIZATION, in the same
     * order.
     */
    private final List<AstOwnedRuntimeHookRequest> physicalValueHookRequests;
    /**
     * Counted in a separate pass over the replacements and compared with hookRequests.size() by
     * requestedAllRequiredRuntimeHooks.
     */
    private final int requiredRuntimeHookReplacementCount;
    /**
     * Computed once in the constructor; readyForRuntimeHookRequests() and
     * blocksRuntimeHookRequests() only return it or its negation.
     */
    private final boolean runtimeHookRequestBlocked;

    static XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult fromCallSiteReplacementResult(
            XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult) {
        return new XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult(callSiteReplacementResult);
    }

    private XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult(
            XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult) {
        // The argument passes XL16UContracts.requireNotNull before createHookRequests and
        // countRequiredRuntimeHookReplacements iterate it.
        this.callSiteReplacementResult = XL16UContracts.requireNotNull(
                callSiteReplacementResult,
                "callSiteReplacementResult"
        );
        this.hookRequests = Collections.unmodifiableList(createHookRequests(callSiteReplacementResult));
        // Both filters run over the already wrapped hookRequests, so the sublists hold the same
        // request instances rather than new ones.
        this.rangeCheckHookRequests = Collections.unmodifiableList(filterByHookKind(
                hookRequests,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK
        ));
        this.physicalValueHookRequests = Collections.unmodifiableList(filterByHookKind(
                hookRequests,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind
                        .PHYSICAL_VALUE_NORMALIZATION
        ));
        this.requiredRuntimeHookReplacementCount = countRequiredRuntimeHookReplacements(callSiteReplacementResult);
        this.runtimeHookRequestBlocked = callSiteReplacementResult.blocksAstOwnedCallSiteReplacement()
                || !requestedAllRequiredRuntimeHooks()
                || !readyForRuntimeHookRequests(hookRequests);
    }

    /**
     * Adds one request per replacement whose requiresRuntimeHook() is true, keeping source order;
     * with no replacements the list is empty.
     */
    private static List<AstOwnedRuntimeHookRequest> createHookRequests(
            XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult) {
        ArrayList<AstOwnedRuntimeHookRequest> requests = new ArrayList<AstOwnedRuntimeHookRequest>();
        for (XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
                replacement : callSiteReplacementResult.getCallSiteReplacements()) {
            if (replacement.requiresRuntimeHook()) {
                requests.add(AstOwnedRuntimeHookRequest.fromCallSiteReplacement(callSiteReplacementResult, replacement));
            }
        }
        return requests;
    }

    /**
     * Uses the same requiresRuntimeHook() test as createHookRequests, walking the replacements a
     * second time.
     */
    private static int countRequiredRuntimeHookReplacements(
            XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult) {
        int count = 0;
        for (XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
                replacement : callSiteReplacementResult.getCallSiteReplacements()) {
            if (replacement.requiresRuntimeHook()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Compares enum constants by identity; a request whose kind is neither RANGE_CHECK nor
     * PHYSICAL_VALUE_NORMALIZATION stays in hookRequests but lands in neither sublist.
     */
    private static List<AstOwnedRuntimeHookRequest> filterByHookKind(
            List<AstOwnedRuntimeHookRequest> requests,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
        ArrayList<AstOwnedRuntimeHookRequest> filtered = new ArrayList<AstOwnedRuntimeHookRequest>();
        for (AstOwnedRuntimeHookRequest request : requests) {
            if (request.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(request);
            }
        }
        return filtered;
    }

    /**
     * Returns false at the first request that is not ready. An empty list counts as ready because
     * the loop never runs, so a result with no hook requests can be blocked only by the other two
     * conditions.
     */
    private static boolean readyForRuntimeHookRequests(List<AstOwnedRuntimeHookRequest> requests) {
        for (AstOwnedRuntimeHookRequest request : requests) {
            if (!request.readyForRuntimeHookRequest()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult getCallSiteReplacementResult() {
        return callSiteReplacementResult;
    }

    public List<AstOwnedRuntimeHookRequest> getHookRequests() {
        return hookRequests;
    }

    public List<AstOwnedRuntimeHookRequest> getRangeCheckHookRequests() {
        return rangeCheckHookRequests;
    }

    public List<AstOwnedRuntimeHookRequest> getPhysicalValueHookRequests() {
        return physicalValueHookRequests;
    }

    public int getHookRequestCount() {
        return hookRequests.size();
    }

    public boolean hasHookRequests() {
        return !hookRequests.isEmpty();
    }

    public int getRangeCheckHookRequestCount() {
        return rangeCheckHookRequests.size();
    }

    public boolean hasRangeCheckHookRequests() {
        return !rangeCheckHookRequests.isEmpty();
    }

    public int getPhysicalValueHookRequestCount() {
        return physicalValueHookRequests.size();
    }

    public boolean hasPhysicalValueHookRequests() {
        return !physicalValueHookRequests.isEmpty();
    }

    public int getRequiredRuntimeHookReplacementCount() {
        return requiredRuntimeHookReplacementCount;
    }

    public boolean hasRequiredRuntimeHookReplacements() {
        return requiredRuntimeHookReplacementCount > 0;
    }

    /**
     * Example: two replacements requiring hooks and two built requests gives true; any difference
     * gives false and blocks the result.
     */
    public boolean requestedAllRequiredRuntimeHooks() {
        return getHookRequestCount() == requiredRuntimeHookReplacementCount;
    }

    /**
     * Execution state, blockers and scheduling flags are not stored here; each call delegates to
     * the source result.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return callSiteReplacementResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return callSiteReplacementResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return callSiteReplacementResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return callSiteReplacementResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return callSiteReplacementResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Inverse of the flag computed in the constructor.
     */
    public boolean readyForRuntimeHookRequests() {
        return !runtimeHookRequestBlocked;
    }

    public boolean blocksRuntimeHookRequests() {
        return runtimeHookRequestBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return callSiteReplacementResult.compactCommitAppStateTailClosed();
    }

    /**
     * These first-element getters return null on an empty list instead of throwing.
     */
    public AstOwnedRuntimeHookRequest getFirstHookRequest() {
        return hookRequests.isEmpty() ? null : hookRequests.get(0);
    }

    public AstOwnedRuntimeHookRequest getFirstRangeCheckHookRequest() {
        return rangeCheckHookRequests.isEmpty() ? null : rangeCheckHookRequests.get(0);
    }

    public AstOwnedRuntimeHookRequest getFirstPhysicalValueHookRequest() {
        return physicalValueHookRequests.isEmpty() ? null : physicalValueHookRequests.get(0);
    }

    /**
     * Passes this fully built result, so the invocation plan sees the final lists and blocking
     * flag.
     */
    public XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan createAstOwnedRuntimeHookInvocationPlan() {
        return XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan.fromRuntimeHookRequestResult(this);
    }

    /**
     * One requested hook for a single call-site replacement, with its kind, identifier,
     * descriptor, copied AST children and readiness fixed at construction.
     */
    public static final class AstOwnedRuntimeHookRequest {

        private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
                callSiteReplacement;
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        /**
         * The replacement's id with "#ast-owned-runtime-hook-request" appended.
         */
        private final String runtimeHookRequestId;
        private final String runtimeHookDescriptor;
        private final List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> semanticAstChildren;
        private final XL16USemanticAstBackendConsumptionResult.SemanticAstChild firstRangeMetadataChild;
        /**
         * True only when both the replacement and its enclosing result were ready at construction
         * time.
         */
        private final boolean ready;

        static AstOwnedRuntimeHookRequest fromCallSiteReplacement(
                XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult,
                XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSiteReplacement) {
            return new AstOwnedRuntimeHookRequest(callSiteReplacementResult, callSiteReplacement);
        }

        private AstOwnedRuntimeHookRequest(
                XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult,
                XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSiteReplacement) {
            // The enclosing result is null-checked but not stored; it is used only for the
            // readiness check below.
            XL16UContracts.requireNotNull(callSiteReplacementResult, "callSiteReplacementResult");
            this.callSiteReplacement = XL16UContracts.requireNotNull(callSiteReplacement, "callSiteReplacement");
            this.runtimeHookKind = callSiteReplacement.getRuntimeHookKind();
            this.runtimeHookRequestId = callSiteReplacement.getCallSiteReplacementId()
                    + "#ast-owned-runtime-hook-request";
            // Copies the replacement's children into a new list before wrapping, so later changes
            // to the source list do not show through this request.
            this.semanticAstChildren = Collections.unmodifiableList(
                    new ArrayList<XL16USemanticAstBackendConsumptionResult.SemanticAstChild>(
                            callSiteReplacement.getSemanticAstChildren()
                    )
            );
            this.firstRangeMetadataChild = findFirstRangeMetadataChild(semanticAstChildren);
            // Must run after runtimeHookKind and callSiteReplacement are assigned, because the
            // descriptor reads both. Example:
            // "RANGE_CHECK:de.bramelin.xl.lang.XL16URangeRuntime.check*:" followed by the
            // replacement's own descriptor.
            this.runtimeHookDescriptor = createRuntimeHookDescriptor();
            // Combines the replacement's own readiness with that of the whole replacement result
            // it came from.
            this.ready = callSiteReplacement.readyForAstOwnedCallSiteReplacement()
                    && callSiteReplacementResult.readyForAstOwnedCallSiteReplacement();
        }

        /**
         * Returns the first match in list order, or null when no child has that token type.
         */
        private static XL16USemanticAstBackendConsumptionResult.SemanticAstChild findFirstRangeMetadataChild(
                List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> semanticAstChildren) {
            for (XL16USemanticAstBackendConsumptionResult.SemanticAstChild child : semanticAstChildren) {
                // token type 98 marks range metadata children
                if (child.getTokenType() == 98) {
                    return child;
                }
            }
            return null;
        }

        /**
         * Format is kind:target:replacementDescriptor. Example for a physical-value request:
         * "PHYSICAL_VALUE_NORMALIZATION:de.bramelin.xl.lang.XL16UUnitRuntime.toCanonical*:"
         * followed by the replacement's descriptor.
         */
        private String createRuntimeHookDescriptor() {
            return runtimeHookKind.name()
                    + ":"
                    + getRuntimeHookTargetDescriptor()
                    + ":"
                    + callSiteReplacement.getCallSiteReplacementDescriptor();
        }

        public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
        getCallSiteReplacement() {
            return callSiteReplacement;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        public String getRuntimeHookRequestId() {
            return runtimeHookRequestId;
        }

        public String getRuntimeHookDescriptor() {
            return runtimeHookDescriptor;
        }

        /**
         * RANGE_CHECK maps to the range runtime, PHYSICAL_VALUE_NORMALIZATION picks a unit runtime
         * target from the direction, and every other kind yields "none".
         */
        public String getRuntimeHookTargetDescriptor() {
            switch (runtimeHookKind) {
                case RANGE_CHECK:
                    return "de.bramelin.xl.lang.XL16URangeRuntime.check*";
                case PHYSICAL_VALUE_NORMALIZATION:
                    return physicalValueTargetDescriptor(getPhysicalValueDirection());
                default:
                    return "none";
            }
        }

        /**
         * Gives NORMALIZE_TO_CANONICAL for physical-value requests and null for any other kind.
         */
        public XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection getPhysicalValueDirection() {
            return isPhysicalValueHookRequest()
                    ? XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection.NORMALIZE_TO_CANONICAL
                    : null;
        }

        /**
         * False for range-check requests, because their direction is null.
         */
        public boolean isPhysicalValueNormalizationRequest() {
            return getPhysicalValueDirection()
                    == XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection.NORMALIZE_TO_CANONICAL;
        }

        public boolean isPhysicalValueProjectionRequest() {
            return getPhysicalValueDirection()
                    == XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection.PROJECT_FROM_CANONICAL;
        }

        public boolean isRangeCheckHookRequest() {
            return runtimeHookKind
                    == XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK;
        }

        public boolean isPhysicalValueHookRequest() {
            return runtimeHookKind
                    == XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind
                    .PHYSICAL_VALUE_NORMALIZATION;
        }

        /**
         * PROJECT_FROM_CANONICAL selects fromCanonical*; any other value, null included, selects
         * toCanonical*.
         */
        private static String physicalValueTargetDescriptor(
                XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection physicalValueDirection) {
            return physicalValueDirection
                    == XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection.PROJECT_FROM_CANONICAL
                    ? "de.bramelin.xl.lang.XL16UUnitRuntime.fromCanonical*"
                    : "de.bramelin.xl.lang.XL16UUnitRuntime.toCanonical*";
        }

        /**
         * Depends on findFirstRangeMetadataChild having found a child during construction.
         */
        public boolean hasRangeMetadata() {
            return firstRangeMetadataChild != null;
        }

        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstRangeMetadataChild() {
            return firstRangeMetadataChild;
        }

        /**
         * Null when there is no range metadata child; otherwise the text of that child.
         */
        public String getFirstRangeMetadataText() {
            return firstRangeMetadataChild == null ? null : firstRangeMetadataChild.getText();
        }

        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getSemanticAstChildren() {
            return semanticAstChildren;
        }

        public int getSemanticAstChildCount() {
            return semanticAstChildren.size();
        }

        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstSemanticAstChild() {
            // Null for a replacement with no semantic AST children.
            return semanticAstChildren.isEmpty() ? null : semanticAstChildren.get(0);
        }

        public boolean hasSemanticAstChildren() {
            return !semanticAstChildren.isEmpty();
        }

        /**
         * These getters delegate to the wrapped replacement and are not cached in this request.
         */
        public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.CallSiteReplacementKind
        getCallSiteReplacementKind() {
            return callSiteReplacement.getCallSiteReplacementKind();
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return callSiteReplacement.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return callSiteReplacement.getActionKind();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return callSiteReplacement.getRuntimeOperation();
        }

        /**
         * Stored at construction; the outer result's static readiness check reads it.
         */
        public boolean readyForRuntimeHookRequest() {
            return ready;
        }
    }
}
