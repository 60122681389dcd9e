/*
 * Builds a read-only index of payload rows from one result of materialized runtime-hook calls. The
 * constructor turns each materialized call into a RuntimeHookPayload in the order the result lists
 * them. It then splits that list by hook kind into range-check and physical-value sublists, and
 * computes one blocked flag from the source result, a count check and the readiness of each
 * payload. Every list is fixed at construction and wrapped unmodifiable, so the lookup, count and
 * first-element accessors only read state. Execution state and blockers are forwarded to the
 * wrapped result, and the index can hand itself to a delivery-route factory.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult;
import de.bramelin.xl.compiler.xl16u.XL16UNumericType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AST-owned runtime-hook payload index carrying indexed target/payload metadata.
 */
public final class XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex {

    /**
     * Source result; the count check and every execution-state accessor forward to it.
     */
    private final XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult runtimeHookCallMaterializationResult;
    /**
     * One payload per materialized call, in source order; the two kind lists below hold the same
     * payload objects as subsets of this list.
     */
    private final List<RuntimeHookPayload> runtimeHookPayloads;
    private final List<RuntimeHookPayload> rangeCheckRuntimeHookPayloads;
    private final List<RuntimeHookPayload> physicalValueRuntimeHookPayloads;
    /**
     * Computed once in the constructor and returned by both readiness accessors.
     */
    private final boolean runtimeHookPayloadIndexBlocked;

    /**
     * Package-private factory and the only way to build an index, since the constructor is
     * private.
     */
    static XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex fromRuntimeHookCallMaterializationResult(
            final XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult runtimeHookCallMaterializationResult) {
        return new XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex(runtimeHookCallMaterializationResult);
    }

    private XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex(
            final XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult runtimeHookCallMaterializationResult) {
        // A null result is rejected here, before any other field reads from it.
        this.runtimeHookCallMaterializationResult = XL16UContracts.requireNotNull(
                runtimeHookCallMaterializationResult,
                "runtimeHookCallMaterializationResult");
        this.runtimeHookPayloads = Collections.unmodifiableList(createRuntimeHookPayloads(
                runtimeHookCallMaterializationResult));
        // Must run after runtimeHookPayloads is assigned because it filters that field; a payload
        // whose kind is neither of the two filtered kinds lands in neither sublist, so the two
        // sublist counts can sum to less than the total.
        this.rangeCheckRuntimeHookPayloads = Collections.unmodifiableList(filterByHookKind(
                this.runtimeHookPayloads,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
        this.physicalValueRuntimeHookPayloads = Collections.unmodifiableList(filterByHookKind(
                this.runtimeHookPayloads,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
        // Blocked if the result blocks materialization, if the payload count differs from the
        // reported call count, or if any payload is not ready; this runs last because the count
        // check reads runtimeHookPayloads. Example: result reports 3 calls but lists 2, so the
        // count check fails and the index is blocked.
        this.runtimeHookPayloadIndexBlocked =
                runtimeHookCallMaterializationResult.blocksRuntimeHookCallMaterialization()
                        || !indexedAllMaterializedRuntimeHookCalls()
                        || !readyForRuntimeHookPayloadIndex(this.runtimeHookPayloads);
    }

    /**
     * Adds exactly one payload per listed call with no filtering or deduplication, so repeated
     * calls yield repeated payloads.
     */
    private static List<RuntimeHookPayload> createRuntimeHookPayloads(
            final XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult materializationResult) {
        final ArrayList<RuntimeHookPayload> payloads = new ArrayList<RuntimeHookPayload>();
        for (final XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult
                .MaterializedRuntimeHookCall materializedCall
                : materializationResult.getMaterializedRuntimeHookCalls()) {
            payloads.add(RuntimeHookPayload.fromMaterializedRuntimeHookCall(materializedCall));
        }
        return payloads;
    }

    /**
     * Enum constants are compared with ==, and matches keep their input order; an empty input
     * gives an empty list.
     */
    private static List<RuntimeHookPayload> filterByHookKind(
            final List<RuntimeHookPayload> payloads,
            final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
        final ArrayList<RuntimeHookPayload> filtered = new ArrayList<RuntimeHookPayload>();
        for (final RuntimeHookPayload payload : payloads) {
            if (payload.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(payload);
            }
        }
        return filtered;
    }

    /**
     * Stops at the first payload that is not ready; an empty list counts as ready, leaving the
     * blocked flag to the other two checks.
     */
    private static boolean readyForRuntimeHookPayloadIndex(final List<RuntimeHookPayload> payloads) {
        for (final RuntimeHookPayload payload : payloads) {
            if (!payload.readyForRuntimeHookPayloadIndex()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult getRuntimeHookCallMaterializationResult() {
        return runtimeHookCallMaterializationResult;
    }

    public List<RuntimeHookPayload> getRuntimeHookPayloads() {
        return runtimeHookPayloads;
    }

    public List<RuntimeHookPayload> getRangeCheckRuntimeHookPayloads() {
        return rangeCheckRuntimeHookPayloads;
    }

    public List<RuntimeHookPayload> getPhysicalValueRuntimeHookPayloads() {
        return physicalValueRuntimeHookPayloads;
    }

    public int getRuntimeHookPayloadCount() {
        return runtimeHookPayloads.size();
    }

    public boolean hasRuntimeHookPayloads() {
        return !runtimeHookPayloads.isEmpty();
    }

    public int getRangeCheckRuntimeHookPayloadCount() {
        return rangeCheckRuntimeHookPayloads.size();
    }

    public boolean hasRangeCheckRuntimeHookPayloads() {
        return !rangeCheckRuntimeHookPayloads.isEmpty();
    }

    public int getPhysicalValueRuntimeHookPayloadCount() {
        return physicalValueRuntimeHookPayloads.size();
    }

    public boolean hasPhysicalValueRuntimeHookPayloads() {
        return !physicalValueRuntimeHookPayloads.isEmpty();
    }

    /**
     * Linear scan with null-aware equality: a null symbolName matches payloads whose symbol is
     * null. Each call builds a new unmodifiable list in index order, empty when nothing matches.
     */
    public List<RuntimeHookPayload> getRuntimeHookPayloadsForSymbol(final String symbolName) {
        final ArrayList<RuntimeHookPayload> matches = new ArrayList<RuntimeHookPayload>();
        for (final RuntimeHookPayload payload : runtimeHookPayloads) {
            if (symbolName == null ? payload.getSymbolName() == null : symbolName.equals(payload.getSymbolName())) {
                matches.add(payload);
            }
        }
        return Collections.unmodifiableList(matches);
    }

    /**
     * Returns null both when no payload matches and when the list is empty; otherwise the earliest
     * match in index order.
     */
    public RuntimeHookPayload getFirstRuntimeHookPayloadForSymbol(final String symbolName) {
        final List<RuntimeHookPayload> matches = getRuntimeHookPayloadsForSymbol(symbolName);
        return matches.isEmpty() ? null : matches.get(0);
    }

    /**
     * Same null-aware scan as the symbol lookup, keyed on the target method name.
     */
    public List<RuntimeHookPayload> getRuntimeHookPayloadsForTargetMethod(final String targetMethodName) {
        final ArrayList<RuntimeHookPayload> matches = new ArrayList<RuntimeHookPayload>();
        for (final RuntimeHookPayload payload : runtimeHookPayloads) {
            if (targetMethodName == null
                    ? payload.getTargetMethodName() == null
                    : targetMethodName.equals(payload.getTargetMethodName())) {
                matches.add(payload);
            }
        }
        return Collections.unmodifiableList(matches);
    }

    /**
     * Null when nothing matches; otherwise the earliest match in index order.
     */
    public RuntimeHookPayload getFirstRuntimeHookPayloadForTargetMethod(final String targetMethodName) {
        final List<RuntimeHookPayload> matches = getRuntimeHookPayloadsForTargetMethod(targetMethodName);
        return matches.isEmpty() ? null : matches.get(0);
    }

    /**
     * Compares sizes only. Since one payload is built per listed call, this fails only when the
     * result's reported count disagrees with the length of the list it returns.
     */
    public boolean indexedAllMaterializedRuntimeHookCalls() {
        return runtimeHookPayloads.size()
                == runtimeHookCallMaterializationResult.getMaterializedRuntimeHookCallCount();
    }

    /**
     * Execution state comes from the wrapped result; the index keeps none of its own.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookCallMaterializationResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookCallMaterializationResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeHookCallMaterializationResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookCallMaterializationResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookCallMaterializationResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Complement of the flag fixed in the constructor; it does not re-evaluate payloads.
     */
    public boolean readyForRuntimeHookPayloadIndex() {
        return !runtimeHookPayloadIndexBlocked;
    }

    public boolean blocksRuntimeHookPayloadIndex() {
        return runtimeHookPayloadIndexBlocked;
    }

    /**
     * Null rather than an exception on an empty index.
     */
    public RuntimeHookPayload getFirstRuntimeHookPayload() {
        return runtimeHookPayloads.isEmpty() ? null : runtimeHookPayloads.get(0);
    }

    public RuntimeHookPayload getFirstRangeCheckRuntimeHookPayload() {
        return rangeCheckRuntimeHookPayloads.isEmpty() ? null : rangeCheckRuntimeHookPayloads.get(0);
    }

    public RuntimeHookPayload getFirstPhysicalValueRuntimeHookPayload() {
        return physicalValueRuntimeHookPayloads.isEmpty() ? null : physicalValueRuntimeHookPayloads.get(0);
    }

    /**
     * Passes this index to the route factory, so the route sees the lists and flag fixed at
     * construction.
     */
    public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute
            createAstOwnedRuntimeHookPayloadDeliveryRoute() {
        return XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute
                .fromRuntimeHookPayloadIndex(this);
    }

    /**
     * Metadata-only payload row indexed from one AST-owned materialized runtime-hook call.
     */
    public static final class RuntimeHookPayload {

        /**
         * The call this row was built from; the kind predicates below still query it directly.
         */
        private final XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult.MaterializedRuntimeHookCall
                materializedRuntimeHookCall;
        /**
         * Kind copied from the call; the index uses it to build its range-check and physical-value
         * sublists.
         */
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        private final String symbolName;
        private final XL16UNumericType erasedNumericType;
        private final String targetOwner;
        private final String targetMethodName;
        private final String targetDescriptor;
        private final String payloadId;
        private final String payloadDescriptor;
        /**
         * Fixed at construction from the call's readiness and the target descriptor.
         */
        private final boolean ready;

        /**
         * Package-private factory used by createRuntimeHookPayloads.
         */
        static RuntimeHookPayload fromMaterializedRuntimeHookCall(
                final XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult.MaterializedRuntimeHookCall
                        materializedRuntimeHookCall) {
            return new RuntimeHookPayload(materializedRuntimeHookCall);
        }

        private RuntimeHookPayload(
                final XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult.MaterializedRuntimeHookCall
                        materializedRuntimeHookCall) {
            // A null call is rejected before any field is copied from it.
            this.materializedRuntimeHookCall = XL16UContracts.requireNotNull(
                    materializedRuntimeHookCall,
                    "materializedRuntimeHookCall");
            // Fields are read once from the call and stored, so later changes the call reports are
            // not reflected here.
            this.runtimeHookKind = materializedRuntimeHookCall.getRuntimeHookKind();
            this.symbolName = materializedRuntimeHookCall.getSymbolName();
            this.erasedNumericType = materializedRuntimeHookCall.getErasedNumericType();
            this.targetOwner = materializedRuntimeHookCall.getTargetOwner();
            this.targetMethodName = materializedRuntimeHookCall.getTargetMethodName();
            this.targetDescriptor = materializedRuntimeHookCall.getTargetDescriptor();
            // Appends a fixed suffix to the call id; for example call id c1 gives
            // c1#runtime-hook-payload. A null id becomes the text null through string
            // concatenation.
            this.payloadId = materializedRuntimeHookCall.getMaterializedCallId() + "#runtime-hook-payload";
            // String concatenation writes a null descriptor or symbol as the text null, while a
            // null type is written as unknown. Example: descriptor (I)I, symbol x and type keyword
            // k give PAYLOAD:(I)I:symbol=x:type=k.
            this.payloadDescriptor = "PAYLOAD:" + targetDescriptor
                    + ":symbol=" + symbolName
                    + ":type=" + (erasedNumericType == null ? "unknown" : erasedNumericType.getKeyword());
            // Ready only when the call is ready for materialization and a target descriptor
            // exists; one not-ready row blocks the whole index.
            this.ready = materializedRuntimeHookCall.readyForRuntimeHookCallMaterialization()
                    && targetDescriptor != null;
        }

        public XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult.MaterializedRuntimeHookCall
                getMaterializedRuntimeHookCall() {
            return materializedRuntimeHookCall;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        /**
         * Answered by the underlying call rather than by the stored runtimeHookKind that the index
         * filters on.
         */
        public boolean isRangeCheckRuntimeHookPayload() {
            return materializedRuntimeHookCall.isRangeCheckMaterializedRuntimeHookCall();
        }

        public boolean isPhysicalValueRuntimeHookPayload() {
            return materializedRuntimeHookCall.isPhysicalValueMaterializedRuntimeHookCall();
        }

        public String getSymbolName() {
            return symbolName;
        }

        public XL16UNumericType getErasedNumericType() {
            return erasedNumericType;
        }

        /**
         * Null-safe: yields null when no erased type was recorded, unlike the descriptor, which
         * writes unknown.
         */
        public String getErasedNumericTypeKeyword() {
            return erasedNumericType == null ? null : erasedNumericType.getKeyword();
        }

        public String getTargetOwner() {
            return targetOwner;
        }

        public String getTargetMethodName() {
            return targetMethodName;
        }

        public String getTargetDescriptor() {
            return targetDescriptor;
        }

        public String getPayloadId() {
            return payloadId;
        }

        public String getPayloadDescriptor() {
            return payloadDescriptor;
        }

        public boolean readyForRuntimeHookPayloadIndex() {
            return ready;
        }
    }
}
