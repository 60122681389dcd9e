/*
 * Splits the int and long physical-value normalization requests of a runtime-hook bytecode request
 * result into two unmodifiable policy lists, both built once in the constructor. Ready
 * normalization requests become selected policies. Unsupported requests that need a physical
 * narrowing policy become pending ones, numbered after the selected list so that every policy gets
 * a distinct index. Coverage and readiness queries compare the two list sizes with an integral
 * request count that is recomputed from the request result on each call. Each policy wraps its
 * request and forwards most queries to it.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Classifies int and long physical-value normalization requests into selected exact
 * normalization policies and pending policies that need an explicit policy.
 */
final class XL16UAstOwnedBackendPhysicalIntegralNormalizationPolicyResult {
    private final XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult requestResult;
    /**
     * Indexed from 0 in request order and wrapped unmodifiable in the constructor.
     */
    private final List<IntegralNormalizationPolicy> selectedPolicies;
    private final List<IntegralNormalizationPolicy> pendingPolicies;

    /**
     * Fixed for each policy at creation: selected policies get SELECTED_EXACT_NORMALIZATION and
     * pending ones get REQUIRES_EXPLICIT_POLICY.
     */
    enum PolicyState {
        SELECTED_EXACT_NORMALIZATION,
        REQUIRES_EXPLICIT_POLICY
    }

    public enum RecommendedPolicyAction {
        EMIT_EXACT_HELPER,
        DEFINE_ROUNDING_AND_OVERFLOW_POLICY
    }

    static XL16UAstOwnedBackendPhysicalIntegralNormalizationPolicyResult fromRequestResult(
            XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult requestResult) {
        return new XL16UAstOwnedBackendPhysicalIntegralNormalizationPolicyResult(requestResult);
    }

    private XL16UAstOwnedBackendPhysicalIntegralNormalizationPolicyResult(
            XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult requestResult) {
        this.requestResult = XL16UContracts.requireNotNull(requestResult, "requestResult");
        // Selected policies are built first because their count sets the starting index for the
        // pending ones.
        this.selectedPolicies = Collections.unmodifiableList(createSelectedPolicies(requestResult));
        // Example: with two selected policies at indices 0 and 1, the first pending policy gets
        // index 2 and an id ending in #integral-policy-2.
        this.pendingPolicies = Collections.unmodifiableList(
                createPendingPolicies(requestResult, selectedPolicies.size()));
    }

    private static List<IntegralNormalizationPolicy> createSelectedPolicies(
            XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult requestResult) {
        ArrayList<IntegralNormalizationPolicy> policies = new ArrayList<>();
        for (XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult.RuntimeHookBytecodeRequest request
                : requestResult.getPhysicalValueNormalizationRequests()) {
            // Non-integral and non-normalization requests are skipped and use up no index.
            if (!isIntegralNormalizationRequest(request)) {
                continue;
            }
            // Integral requests that are not ready are left out here. They appear as pending only
            // if they are also among getUnsupportedRequests and need a narrowing policy.
            if (request.readyForAstOwnedRuntimeHookBytecodeRequest()) {
                policies.add(new IntegralNormalizationPolicy(
                        request,
                        policies.size(),
                        PolicyState.SELECTED_EXACT_NORMALIZATION));
            }
        }
        return policies;
    }

    private static List<IntegralNormalizationPolicy> createPendingPolicies(
            XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult requestResult,
            int firstIndex) {
        ArrayList<IntegralNormalizationPolicy> policies = new ArrayList<>();
        for (XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult.RuntimeHookBytecodeRequest request
                : requestResult.getUnsupportedRequests()) {
            // Like the selected list, pending policies are filtered to int or long. Per-type
            // pending counts and the coverage sum therefore include only integral erased types.
            if (isIntegralNormalizationRequest(request)
                    && request.requiresPhysicalNarrowingPolicy()) {
                policies.add(new IntegralNormalizationPolicy(
                        request,
                        firstIndex + policies.size(),
                        PolicyState.REQUIRES_EXPLICIT_POLICY));
            }
        }
        return policies;
    }

    private static boolean isIntegralNormalizationRequest(
            XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult.RuntimeHookBytecodeRequest request) {
        return request.isPhysicalValueNormalizationRequest()
                && (request.getErasedNumericType() == XL16UNumericType.INT
                || request.getErasedNumericType() == XL16UNumericType.LONG);
    }

    public XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult getRequestResult() {
        return requestResult;
    }

    public List<IntegralNormalizationPolicy> getPendingPolicies() {
        return pendingPolicies;
    }

    public List<IntegralNormalizationPolicy> getSelectedPolicies() {
        return selectedPolicies;
    }

    public IntegralNormalizationPolicy getFirstPendingPolicy() {
        return pendingPolicies.isEmpty() ? null : pendingPolicies.get(0);
    }

    public IntegralNormalizationPolicy getFirstSelectedPolicy() {
        return selectedPolicies.isEmpty() ? null : selectedPolicies.get(0);
    }

    public int getPendingPolicyCount() {
        return pendingPolicies.size();
    }

    public int getSelectedPolicyCount() {
        return selectedPolicies.size();
    }

    /**
     * Recounted from the request result on every call rather than stored, using the same integral
     * filter as the selected list.
     */
    public int getIntegralPhysicalNormalizationRequestCount() {
        int count = 0;
        for (XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult.RuntimeHookBytecodeRequest request
                : requestResult.getPhysicalValueNormalizationRequests()) {
            if (isIntegralNormalizationRequest(request)) {
                count++;
            }
        }
        return count;
    }

    public int getSelectedPolicyCount(XL16UNumericType numericType) {
        return countPoliciesForNumericType(selectedPolicies, numericType);
    }

    public int getPendingPolicyCount(XL16UNumericType numericType) {
        return countPoliciesForNumericType(pendingPolicies, numericType);
    }

    private static int countPoliciesForNumericType(
            List<IntegralNormalizationPolicy> policies,
            XL16UNumericType numericType) {
        // A null type is rejected. Any type other than INT or LONG returns 0, because both lists
        // hold only int and long policies.
        XL16UContracts.requireNotNull(numericType, "numericType");
        int count = 0;
        for (IntegralNormalizationPolicy policy : policies) {
            if (policy.getErasedNumericType() == numericType) {
                count++;
            }
        }
        return count;
    }

    public boolean hasPendingPolicies() {
        return !pendingPolicies.isEmpty();
    }

    public boolean hasSelectedPolicies() {
        return !selectedPolicies.isEmpty();
    }

    public boolean hasSelectedPolicy(XL16UNumericType numericType) {
        return getSelectedPolicyCount(numericType) > 0;
    }

    public boolean hasPendingPolicy(XL16UNumericType numericType) {
        return getPendingPolicyCount(numericType) > 0;
    }

    public boolean selectedEveryIntegralPhysicalNormalizationRequest() {
        // True when every integral normalization request was ready; pending policies do not count
        // toward this.
        return getSelectedPolicyCount() == getIntegralPhysicalNormalizationRequestCount();
    }

    public boolean coveredEveryIntegralPhysicalNormalizationRequest() {
        // Example: three integral requests with two selected and one pending give 2 + 1 == 3. This
        // is then true while selectedEveryIntegralPhysicalNormalizationRequest is false.
        return getSelectedPolicyCount() + getPendingPolicyCount()
                == getIntegralPhysicalNormalizationRequestCount();
    }

    public boolean readyForIntegralPhysicalNormalizationPolicy() {
        // Needs full coverage and no pending policy, so it holds only when every integral request
        // was selected. With no integral requests at all it is true, since 0 == 0 and both lists
        // are empty.
        return coveredEveryIntegralPhysicalNormalizationRequest() && !hasPendingPolicies();
    }

    /**
     * Pairs one request with a stable id and a fixed state; it is created only by the two list
     * builders above.
     */
    public static final class IntegralNormalizationPolicy {
        private final XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult.RuntimeHookBytecodeRequest request;
        private final String policyId;
        private final PolicyState policyState;

        private IntegralNormalizationPolicy(
                XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult.RuntimeHookBytecodeRequest request,
                int index,
                PolicyState policyState) {
            this.request = request;
            // Combines the request id with the index shared across both lists, so ids stay
            // distinct even if request ids repeat. The request must be non-null, since its id is
            // read here.
            this.policyId = request.getRequestId() + "#integral-policy-" + index;
            this.policyState = policyState;
        }

        public XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult.RuntimeHookBytecodeRequest getRequest() {
            return request;
        }

        public String getPolicyId() {
            return policyId;
        }

        public PolicyState getPolicyState() {
            return policyState;
        }

        /**
         * Derived from the state alone: selected policies recommend an exact helper, and pending
         * ones recommend defining a rounding and overflow policy.
         */
        public RecommendedPolicyAction getRecommendedPolicyAction() {
            return policyState == PolicyState.SELECTED_EXACT_NORMALIZATION
                    ? RecommendedPolicyAction.EMIT_EXACT_HELPER
                    : RecommendedPolicyAction.DEFINE_ROUNDING_AND_OVERFLOW_POLICY;
        }

        /**
         * This getter and the ones that follow forward to the wrapped request on each call; only
         * the id and the state are fixed at construction.
         */
        public String getSymbolName() {
            return request.getSymbolName();
        }

        public XL16USymbolMetadata getSymbolMetadata() {
            return request.getSymbolMetadata();
        }

        public XL16UNumericType getErasedNumericType() {
            return request.getErasedNumericType();
        }

        public String getErasedNumericTypeKeyword() {
            return request.getErasedNumericTypeKeyword();
        }

        public XL16UUnit getPreferredUnit() {
            return request.getPreferredUnit();
        }

        public double getPreferredUnitScaleToCanonical() {
            return request.getPreferredUnitScaleToCanonical();
        }

        public double getPreferredUnitOffsetToCanonical() {
            return request.getPreferredUnitOffsetToCanonical();
        }

        public boolean isPreferredUnitTemperatureDifference() {
            return request.isPreferredUnitTemperatureDifference();
        }

        /**
         * Forwarded for selected and pending policies alike; nothing here limits it to pending
         * ones.
         */
        public String getUnsupportedReason() {
            return request.getUnsupportedReason();
        }

        public boolean requiresExplicitPolicy() {
            return policyState == PolicyState.REQUIRES_EXPLICIT_POLICY;
        }

        public boolean readyForIntegralNormalizationEmission() {
            // Re-checks the request's readiness on each call as well as the state. A selected
            // policy is emission-ready only while its request still reports ready, and pending
            // policies always return false.
            return policyState == PolicyState.SELECTED_EXACT_NORMALIZATION
                    && request.readyForAstOwnedRuntimeHookBytecodeRequest();
        }
    }
}
