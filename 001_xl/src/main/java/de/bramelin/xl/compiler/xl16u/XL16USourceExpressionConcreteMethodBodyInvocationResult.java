/*
 * Wraps a loaded-artifact result and creates one invocation wrapper for each loaded artifact, in
 * the order the loaded result returns them. From those wrappers it builds read-only parallel lists
 * (ids, execution ids, descriptors, source texts, kinds) and an index by kind. Nothing is cached
 * about readiness: each state query recomputes it from the loaded result's readiness, the coverage
 * count and each wrapper's own readiness. The blocker reason and the fallback route accessors are
 * derived from that state. Index-based invoke calls go to a wrapper, which checks readiness before
 * passing the call to its loaded artifact.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Immutable one-to-one invocation capability index for source-expression concrete
 * method-body loaded artifacts.
 */
final class XL16USourceExpressionConcreteMethodBodyInvocationResult {
    /**
     * Outcome of getInvocationState, checked in a fixed order: upstream fallback or not-ready
     * first, then a coverage gap, then per-invocation readiness.
     */
    enum InvocationState {
        READY,
        COMPATIBILITY_FALLBACK_REQUIRED,
        LOADED_ARTIFACT_GAP,
        INVOCATION_NOT_READY
    }

    private final XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult loadedArtifactResult;
    private final List<ConcreteSourceExpressionMethodBodyInvocation> invocations;
    /**
     * Holds an entry for every Kind constant, including kinds with no invocations, so lookups by a
     * non-null kind never return null.
     */
    private final Map<XL16UAstOwnedSourceExpressionEmission.Kind,
            List<ConcreteSourceExpressionMethodBodyInvocation>> invocationsByKind;
    /**
     * The five lists below are parallel to invocations: position i in each list describes the
     * invocation at index i.
     */
    private final List<String> invocationIds;
    private final List<String> invocationExecutionIds;
    private final List<String> invocationMethodDescriptors;
    private final List<String> invocationSourceExpressionTexts;
    private final List<XL16UAstOwnedSourceExpressionEmission.Kind> invocationKinds;

    static XL16USourceExpressionConcreteMethodBodyInvocationResult of(
            XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult loadedArtifactResult) {
        return new XL16USourceExpressionConcreteMethodBodyInvocationResult(loadedArtifactResult);
    }

    /**
     * Fields are filled in dependency order: the invocation list is built first, and every index
     * and projection list is then derived from it.
     */
    private XL16USourceExpressionConcreteMethodBodyInvocationResult(
            XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult loadedArtifactResult) {
        this.loadedArtifactResult = XL16UContracts.requireNotNull(loadedArtifactResult,
                "loadedArtifactResult");
        this.invocations = Collections.unmodifiableList(createInvocations(loadedArtifactResult));
        this.invocationsByKind = indexByKind(invocations);
        this.invocationIds = Collections.unmodifiableList(collectInvocationIds(invocations));
        this.invocationExecutionIds = Collections.unmodifiableList(
                collectExecutionIds(invocations));
        this.invocationMethodDescriptors = Collections.unmodifiableList(
                collectMethodDescriptors(invocations));
        this.invocationSourceExpressionTexts = Collections.unmodifiableList(
                collectSourceExpressionTexts(invocations));
        this.invocationKinds = Collections.unmodifiableList(collectKinds(invocations));
    }

    private static List<ConcreteSourceExpressionMethodBodyInvocation> createInvocations(
            XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult loadedArtifactResult) {
        // The capacity is only a sizing hint; the loop below adds one entry per element of
        // getLoadedArtifacts(), even if that differs from the reported count.
        ArrayList<ConcreteSourceExpressionMethodBodyInvocation> result = new ArrayList<>(
                loadedArtifactResult.getLoadedArtifactCount());

        for (XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
                .LoadedConcreteSourceExpressionMethodBodyArtifact loaded
                : loadedArtifactResult.getLoadedArtifacts()) {
            // result.size() before the add is the new wrapper's position, so invocation indexes
            // run 0, 1, 2… and match positions in the list.
            result.add(new ConcreteSourceExpressionMethodBodyInvocation(loaded, result.size()));
        }

        return result;
    }

    private static Map<XL16UAstOwnedSourceExpressionEmission.Kind,
            List<ConcreteSourceExpressionMethodBodyInvocation>> indexByKind(
            List<ConcreteSourceExpressionMethodBodyInvocation> invocations) {
        EnumMap<XL16UAstOwnedSourceExpressionEmission.Kind,
                List<ConcreteSourceExpressionMethodBodyInvocation>> indexed =
                new EnumMap<>(XL16UAstOwnedSourceExpressionEmission.Kind.class);

        // Pre-seeding every constant lets the next loop call add without a null check and leaves
        // unused kinds mapped to an empty list.
        for (XL16UAstOwnedSourceExpressionEmission.Kind kind
                : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
            indexed.put(kind, new ArrayList<ConcreteSourceExpressionMethodBodyInvocation>());
        }

        for (ConcreteSourceExpressionMethodBodyInvocation invocation : invocations) {
            // Insertion follows the overall order, so each per-kind list keeps the relative order
            // of the full list.
            indexed.get(invocation.getKind()).add(invocation);
        }

        for (XL16UAstOwnedSourceExpressionEmission.Kind kind
                : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
            // Each bucket is wrapped after filling, so the mutable ArrayLists are no longer
            // reachable from outside.
            indexed.put(kind, Collections.unmodifiableList(indexed.get(kind)));
        }

        return Collections.unmodifiableMap(indexed);
    }

    private static List<String> collectInvocationIds(
            List<ConcreteSourceExpressionMethodBodyInvocation> invocations) {
        ArrayList<String> ids = new ArrayList<>();

        for (ConcreteSourceExpressionMethodBodyInvocation invocation : invocations) {
            ids.add(invocation.getInvocationId());
        }

        return ids;
    }

    private static List<String> collectExecutionIds(
            List<ConcreteSourceExpressionMethodBodyInvocation> invocations) {
        ArrayList<String> ids = new ArrayList<>();

        for (ConcreteSourceExpressionMethodBodyInvocation invocation : invocations) {
            ids.add(invocation.getExecutionId());
        }

        return ids;
    }

    private static List<String> collectMethodDescriptors(
            List<ConcreteSourceExpressionMethodBodyInvocation> invocations) {
        ArrayList<String> descriptors = new ArrayList<>();

        for (ConcreteSourceExpressionMethodBodyInvocation invocation : invocations) {
            descriptors.add(invocation.getMethodDescriptor());
        }

        return descriptors;
    }

    private static List<String> collectSourceExpressionTexts(
            List<ConcreteSourceExpressionMethodBodyInvocation> invocations) {
        ArrayList<String> sourceTexts = new ArrayList<>();

        for (ConcreteSourceExpressionMethodBodyInvocation invocation : invocations) {
            sourceTexts.add(invocation.getSourceExpressionText());
        }

        return sourceTexts;
    }

    private static List<XL16UAstOwnedSourceExpressionEmission.Kind> collectKinds(
            List<ConcreteSourceExpressionMethodBodyInvocation> invocations) {
        ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind> kinds = new ArrayList<>();

        for (ConcreteSourceExpressionMethodBodyInvocation invocation : invocations) {
            kinds.add(invocation.getKind());
        }

        return kinds;
    }

    public XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult getLoadedArtifactResult() {
        return loadedArtifactResult;
    }

    public List<ConcreteSourceExpressionMethodBodyInvocation> getInvocations() {
        return invocations;
    }

    /**
     * For a kind with no invocations this returns an empty, unmodifiable list, not null.
     */
    public List<ConcreteSourceExpressionMethodBodyInvocation> getInvocations(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return invocationsByKind.get(kind);
    }

    public List<String> getInvocationIds() {
        return invocationIds;
    }

    public List<String> getInvocationExecutionIds() {
        return invocationExecutionIds;
    }

    public List<String> getInvocationMethodDescriptors() {
        return invocationMethodDescriptors;
    }

    public List<String> getInvocationSourceExpressionTexts() {
        return invocationSourceExpressionTexts;
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getInvocationKinds() {
        return invocationKinds;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getInvocationCount() minus 1.
     */
    public ConcreteSourceExpressionMethodBodyInvocation getInvocation(int index) {
        return invocations.get(index);
    }

    public ConcreteSourceExpressionMethodBodyInvocation getFirstInvocation() {
        // Returns null when the loaded result produced no artifacts.
        return invocations.isEmpty() ? null : invocations.get(0);
    }

    /**
     * Takes the first entry of the per-kind list, which is the earliest invocation of that kind in
     * overall order, or null when the kind has none.
     */
    public ConcreteSourceExpressionMethodBodyInvocation getFirstInvocation(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        List<ConcreteSourceExpressionMethodBodyInvocation> matching = getInvocations(kind);
        return matching.isEmpty() ? null : matching.get(0);
    }

    public int getInvocationCount() {
        return invocations.size();
    }

    public int getInvocationCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getInvocations(kind).size();
    }

    /**
     * Compares the wrappers built from the loaded artifact list with the count the loaded result
     * reports; if the two disagree, the state becomes LOADED_ARTIFACT_GAP.
     */
    public boolean invocationsCoverLoadedArtifacts() {
        return getInvocationCount() == loadedArtifactResult.getLoadedArtifactCount();
    }

    /**
     * Example: the loaded result is ready, reports 3 artifacts, and 3 invocations were built, but
     * one has a loaded artifact that is not ready, so the state is INVOCATION_NOT_READY. If the
     * loaded result were not ready, its fallback flag alone would decide between
     * COMPATIBILITY_FALLBACK_REQUIRED and INVOCATION_NOT_READY.
     */
    public InvocationState getInvocationState() {
        if (!loadedArtifactResult.readyForSourceExpressionConcreteMethodBodyLoadedArtifacts()) {
            return loadedArtifactResult
                    .requiresCompatibilitySourceFallbackForConcreteMethodBodyLoadedArtifacts()
                    ? InvocationState.COMPATIBILITY_FALLBACK_REQUIRED
                    : InvocationState.INVOCATION_NOT_READY;
        }

        if (!invocationsCoverLoadedArtifacts()) {
            return InvocationState.LOADED_ARTIFACT_GAP;
        }

        // With zero invocations and a ready, covering loaded result, everyInvocationReady returns
        // true and the state is READY.
        return everyInvocationReady()
                ? InvocationState.READY
                : InvocationState.INVOCATION_NOT_READY;
    }

    /**
     * Only COMPATIBILITY_FALLBACK_REQUIRED passes on the loaded result's own reason; the other
     * non-ready states use fixed messages, and READY gives null.
     */
    public String getInvocationBlockerReason() {
        switch (getInvocationState()) {
        case READY:
            return null;
        case COMPATIBILITY_FALLBACK_REQUIRED:
            return loadedArtifactResult.getConcreteMethodBodyLoadedArtifactBlockerReason();
        case LOADED_ARTIFACT_GAP:
            return "Concrete method-body invocation coverage is incomplete.";
        case INVOCATION_NOT_READY:
            return "One or more concrete method-body invocations are not ready.";
        default:
            // Only reachable if a constant is added to InvocationState without a matching case.
            throw new AssertionError(getInvocationState());
        }
    }

    /**
     * These fallback route accessors return values only in the fallback state and null in every
     * other state, including INVOCATION_NOT_READY reached through the upstream check.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackRouteKind() {
        return getInvocationState() == InvocationState.COMPATIBILITY_FALLBACK_REQUIRED
                ? loadedArtifactResult.getFirstCompatibilityFallbackRouteKind()
                : null;
    }

    public String getFirstCompatibilityFallbackRouteReason() {
        return getInvocationState() == InvocationState.COMPATIBILITY_FALLBACK_REQUIRED
                ? loadedArtifactResult.getFirstCompatibilityFallbackRouteReason()
                : null;
    }

    public boolean readyForSourceExpressionConcreteMethodBodyInvocations() {
        return getInvocationState() == InvocationState.READY;
    }

    public boolean requiresCompatibilitySourceFallbackForConcreteMethodBodyInvocations() {
        return getInvocationState() == InvocationState.COMPATIBILITY_FALLBACK_REQUIRED;
    }

    /**
     * This goes through the selected wrapper, so it throws IllegalStateException for a wrapper
     * that is not ready, no matter what the overall state is.
     */
    public Object invoke(int index, Object... arguments)
            throws ReflectiveOperationException {
        return getInvocation(index).invoke(arguments);
    }

    /**
     * The handle-based counterpart of invoke; any Throwable from the called method body propagates
     * unchanged.
     */
    public Object invokeHandle(int index, Object... arguments) throws Throwable {
        return getInvocation(index).invokeHandle(arguments);
    }

    /**
     * Returns true for an empty list; the upstream and coverage checks in getInvocationState run
     * before this one.
     */
    private boolean everyInvocationReady() {
        for (ConcreteSourceExpressionMethodBodyInvocation invocation : invocations) {
            if (!invocation.readyForSourceExpressionConcreteMethodBodyInvocation()) {
                return false;
            }
        }

        return true;
    }

    /**
     * One loaded concrete method body with an explicit invocation identity.
     */
    public static final class ConcreteSourceExpressionMethodBodyInvocation {
        private final XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
                .LoadedConcreteSourceExpressionMethodBodyArtifact loadedArtifact;
        /**
         * Position of this wrapper in the enclosing result's invocations list; it is also the
         * suffix of invocationId.
         */
        private final int invocationIndex;
        private final String invocationId;

        private ConcreteSourceExpressionMethodBodyInvocation(
                XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
                        .LoadedConcreteSourceExpressionMethodBodyArtifact loadedArtifact,
                int invocationIndex) {
            this.loadedArtifact = XL16UContracts.requireNotNull(loadedArtifact,
                    "loadedArtifact");
            this.invocationIndex = invocationIndex;
            // Example: execution id "e1" at index 2 gives
            // "e1#source-expression-concrete-method-body-invocation#2", which stays distinct even
            // when two artifacts share an execution id.
            this.invocationId = loadedArtifact.getArtifact().getExecutionId()
                    + "#source-expression-concrete-method-body-invocation#"
                    + invocationIndex;
        }

        public XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
                .LoadedConcreteSourceExpressionMethodBodyArtifact getLoadedArtifact() {
            return loadedArtifact;
        }

        public XL16USourceExpressionConcreteMethodBodyArtifactResult
                .ConcreteSourceExpressionMethodBodyArtifact getArtifact() {
            return loadedArtifact.getArtifact();
        }

        public int getInvocationIndex() {
            return invocationIndex;
        }

        public String getInvocationId() {
            return invocationId;
        }

        /**
         * Kind, execution id, source text and descriptor are all read through the wrapped artifact
         * each time and are not stored here.
         */
        public XL16UAstOwnedSourceExpressionEmission.Kind getKind() {
            return getArtifact().getKind();
        }

        public String getExecutionId() {
            return getArtifact().getExecutionId();
        }

        public String getSourceExpressionText() {
            return getArtifact().getSourceExpressionText();
        }

        public String getMethodDescriptor() {
            return getArtifact().getMethodDescriptor();
        }

        /**
         * Readiness is checked on every call, so a wrapper that is not ready throws before the
         * loaded artifact is reached.
         */
        public Object invoke(Object... arguments) throws ReflectiveOperationException {
            requireReady();
            return loadedArtifact.invoke(arguments);
        }

        public Object invokeHandle(Object... arguments) throws Throwable {
            requireReady();
            return loadedArtifact.invokeHandle(arguments);
        }

        /**
         * Readiness is taken directly from the loaded artifact; a compatibility fallback
         * requirement is reported separately and does not change this check.
         */
        public boolean readyForSourceExpressionConcreteMethodBodyInvocation() {
            return loadedArtifact.readyForSourceExpressionConcreteMethodBodyLoadedArtifact();
        }

        public boolean requiresCompatibilitySourceFallback() {
            return loadedArtifact.requiresCompatibilitySourceFallback();
        }

        /**
         * The exception message includes invocationId so the failing wrapper can be told apart
         * from others with the same execution id.
         */
        private void requireReady() {
            if (!readyForSourceExpressionConcreteMethodBodyInvocation()) {
                throw new IllegalStateException(
                        "XL 1.6U source-expression concrete method-body invocation is not ready: "
                        + invocationId);
            }
        }
    }
}
