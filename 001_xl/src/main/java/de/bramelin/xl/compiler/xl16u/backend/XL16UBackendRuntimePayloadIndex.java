package de.bramelin.xl.compiler.xl16u.backend;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime payload index for AST-owned backend execution.
 *
 * <p>The index groups materialized payload records by slice and by producing
 * action kind. It does not mutate the app or schedule work.</p>
 */
public final class XL16UBackendRuntimePayloadIndex {

    private final XL16UBackendRuntimePayloadMaterializationResult materializationResult;

    private final List<XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord> payloadRecords;

    private final Map<XL16UBackendExecutionPlan.Slice, XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord> payloadRecordsBySlice;

    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<
            XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord>> payloadRecordsByActionKind;

    private final int indexedPayloadCount;

    private final boolean indexBlocked;

    /**
     * Creates an index from a runtime payload materialization result.
     */
    public static XL16UBackendRuntimePayloadIndex fromMaterializationResult(
            XL16UBackendRuntimePayloadMaterializationResult materializationResult) {
        return new XL16UBackendRuntimePayloadIndex(materializationResult);
    }

    private XL16UBackendRuntimePayloadIndex(
            XL16UBackendRuntimePayloadMaterializationResult materializationResult) {
        // Checked first because every later field is read from the materialization result.
        this.materializationResult = XL16UBackendContracts.requireNotNull(
                materializationResult,
                "materializationResult");
        // Shares the materialization result's unmodifiable list instead of copying it. Callers
        // therefore see exactly the records the source holds.
        payloadRecords = materializationResult.getPayloadRecords();
        // Keyed by slice in an EnumMap, so if two records share a slice, the later record in list
        // order replaces the earlier one. The map can therefore hold fewer entries than the list.
        payloadRecordsBySlice = createPayloadRecordsBySlice(payloadRecords);
        // Reuses the three lists already grouped by the materialization result rather than
        // filtering again. Only these three kinds get an entry; any other kind maps to null.
        payloadRecordsByActionKind = createPayloadRecordsByActionKind(materializationResult);
        // Counts list entries, not slice-map entries, so records with duplicate slices are all
        // counted. The list is unmodifiable, so this stays equal to its size.
        indexedPayloadCount = payloadRecords.size();
        // Blocked if the source materialization is blocked or any single record is not ready. An
        // empty record list counts as ready, so an empty index is blocked only through the source
        // flag.
        indexBlocked = materializationResult.blocksRuntimePayloadMaterialization()
                || !readyForIndexedPayloads(payloadRecords);
    }

    /**
     * Returns true for an empty list. Stops at the first record that is not ready.
     */
    private static boolean readyForIndexedPayloads(
            List<XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord> payloadRecords) {
        for (XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord payloadRecord : payloadRecords) {
            if (!payloadRecord.readyForRuntimePayload()) {
                return false;
            }
        }
        return true;
    }

    private static Map<XL16UBackendExecutionPlan.Slice,
            XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord> createPayloadRecordsBySlice(
            List<XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord> payloadRecords) {
        EnumMap<XL16UBackendExecutionPlan.Slice,
                XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord> indexed =
                new EnumMap<XL16UBackendExecutionPlan.Slice,
                        XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord>(
                XL16UBackendExecutionPlan.Slice.class);
        for (XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord payloadRecord : payloadRecords) {
            indexed.put(payloadRecord.getSlice(), payloadRecord);
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<
            XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord>>
    createPayloadRecordsByActionKind(XL16UBackendRuntimePayloadMaterializationResult materializationResult) {
        EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<
                XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord>> indexed =
                new EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<
                        XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord>>(
                        XL16UBackendRuntimeActionConsumerResult.ActionKind.class);
        indexed.put(XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION,
                materializationResult.getSemanticAstPayloads());
        indexed.put(XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION,
                materializationResult.getSemanticEffectPayloads());
        indexed.put(XL16UBackendRuntimeActionConsumerResult.ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION,
                materializationResult.getCommitAppStateTailPayloads());
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Returns the materialization result that produced this index.
     */
    public XL16UBackendRuntimePayloadMaterializationResult getMaterializationResult() {
        return materializationResult;
    }

    /**
     * Returns all indexed runtime payload records.
     */
    public List<XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord> getPayloadRecords() {
        return payloadRecords;
    }

    /**
     * Returns an indexed runtime payload for one source slot.
     */
    public XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord getPayload(
            XL16UBackendExecutionPlan.Slice slice) {
        slice = XL16UBackendContracts.requireNotNull(slice, "slice");
        // Returns null for a slice that has no record. With duplicate slices it returns the last
        // record in list order.
        return payloadRecordsBySlice.get(slice);
    }

    /**
     * Returns indexed runtime payloads for one producing action kind.
     */
    public List<XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord> getPayloads(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
        // Returns null for an action kind other than the three mapped in
        // createPayloadRecordsByActionKind.
        return payloadRecordsByActionKind.get(actionKind);
    }

    /**
     * Returns the number of indexed payload records.
     */
    public int getIndexedPayloadCount() {
        return indexedPayloadCount;
    }

    /**
     * Returns whether this index has any payload records.
     */
    public boolean hasPayloads() {
        return getIndexedPayloadCount() > 0;
    }

    /**
     * Returns the number of indexed payloads for one producing action kind.
     */
    public int getPayloadCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        // Dereferences the list from getPayloads, so actionKind must be one of the three mapped
        // kinds. A null actionKind is rejected by getPayloads first.
        return getPayloads(actionKind).size();
    }

    /**
     * Returns whether payloads exist for one producing action kind.
     */
    public boolean hasPayloads(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getPayloadCount(actionKind) > 0;
    }

    /**
     * Returns whether this index accounts for every runtime payload record.
     */
    public boolean indexedEveryRuntimePayload() {
        // Compares this index's count with the record count reported by the materialization
        // result, which reads the size of the same unmodifiable list.
        return getIndexedPayloadCount() == materializationResult.getPayloadRecordCount();
    }

    /**
     * Returns the execution plan state propagated from the materialization result.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return materializationResult.getExecutionState();
    }

    /**
     * Returns execution plan blockers propagated from the materialization result.
     */
    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return materializationResult.getExecutionBlockers();
    }

    /**
     * Returns the count of execution plan blockers propagated from the materialization result.
     */
    public int getExecutionBlockerCount() {
        return materializationResult.getExecutionBlockerCount();
    }

    /**
     * Returns whether the source materialization is scheduled for AST-owned backend execution.
     */
    public boolean scheduledForAstOwnedBackendExecution() {
        return materializationResult.scheduledForAstOwnedBackendExecution();
    }

    /**
     * Returns whether the source materialization is waiting for backend execution readiness.
     */
    public boolean waitingForBackendExecutionReadiness() {
        return materializationResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Returns whether this index is ready for runtime payload consumption.
     */
    public boolean readyForRuntimePayloadIndex() {
        return !indexBlocked;
    }

    /**
     * Returns whether this index still blocks runtime payload consumption.
     */
    public boolean blocksRuntimePayloadIndex() {
        return indexBlocked;
    }

    /**
     * Returns whether the indexed compact COMMIT_APP_STATE tail is closed.
     */
    public boolean compactCommitAppStateTailClosed() {
        return materializationResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns the first runtime payload, or null when none exist.
     */
    public XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord getFirstPayloadRecord() {
        // Null instead of an exception when there are no records. Otherwise the first record in
        // execution order.
        return payloadRecords.isEmpty() ? null : payloadRecords.get(0);
    }

    /**
     * Returns the first payload for one producing action kind, or null when none exist.
     */
    public XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord getFirstPayload(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        List<XL16UBackendRuntimePayloadMaterializationResult.RuntimePayloadRecord> payloads =
                getPayloads(actionKind);
        // Same null-on-empty rule, applied to the list of one action kind. An unmapped kind fails
        // before this point.
        return payloads.isEmpty() ? null : payloads.get(0);
    }

    /**
     * Creates a route over this payload index.
     */
    public XL16UBackendRuntimePayloadDeliveryRoute createRuntimePayloadDeliveryRoute() {
        // Hands this whole index to the route, so the route sees the same grouping and blocking
        // state.
        return XL16UBackendRuntimePayloadDeliveryRoute.fromPayloadIndex(this);
    }
}
