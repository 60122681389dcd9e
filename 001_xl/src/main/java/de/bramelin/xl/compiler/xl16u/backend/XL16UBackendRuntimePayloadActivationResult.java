/*
 * Wraps a runtime payload delivery result and turns each of its delivered payload records, in list
 * order, into one activated payload record. It then indexes those records by execution slice and
 * by action kind. All derived state is computed once in the constructor and exposed afterwards
 * only through unmodifiable views. The blocked flag combines the delivery result's own blocked
 * state with the readiness of every activated record. Execution state, blocker and scheduling
 * queries are forwarded unchanged to the delivery result, and createRuntimeFinalHandoffResult
 * passes this object on to the next stage.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class XL16UBackendRuntimePayloadActivationResult {

    private final XL16UBackendRuntimePayloadDeliveryResult deliveryResult;
    private final List<ActivatedPayloadRecord> activatedPayloadRecords;
    private final Map<XL16UBackendExecutionPlan.Slice, ActivatedPayloadRecord> activatedPayloadRecordsBySlice;
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<ActivatedPayloadRecord>>
            activatedPayloadRecordsByActionKind;
    private final int consumedDeliveredPayloadCount;
    private final boolean activationBlocked;

    public static XL16UBackendRuntimePayloadActivationResult fromDeliveryResult(
            XL16UBackendRuntimePayloadDeliveryResult deliveryResult) {
        return new XL16UBackendRuntimePayloadActivationResult(deliveryResult);
    }

    /**
     * The order of steps matters here. The record list must exist before the slice index, the
     * action-kind index, the consumed count and the blocked flag can be derived from it. The
     * delivery result is checked with requireNotNull, and the value that method returns is the one
     * stored.
     */
    private XL16UBackendRuntimePayloadActivationResult(XL16UBackendRuntimePayloadDeliveryResult deliveryResult) {
        this.deliveryResult = XL16UBackendContracts.requireNotNull(deliveryResult, "deliveryResult");
        this.activatedPayloadRecords =
                Collections.unmodifiableList(createActivatedPayloadRecords(deliveryResult));
        this.activatedPayloadRecordsBySlice = createActivatedPayloadRecordsBySlice(activatedPayloadRecords);
        this.activatedPayloadRecordsByActionKind = createActivatedPayloadRecordsByActionKind(activatedPayloadRecords);
        this.consumedDeliveredPayloadCount = activatedPayloadRecords.size();
        // The result is blocked if the delivery result is blocked or any record is not activated.
        // For an empty record list, readyForActivatedPayloads returns true, so an empty result is
        // blocked only when the delivery result itself blocks.
        this.activationBlocked =
                deliveryResult.blocksRuntimePayloadDeliveryResult() || !readyForActivatedPayloads(activatedPayloadRecords);
    }

    private static List<ActivatedPayloadRecord> createActivatedPayloadRecords(
            XL16UBackendRuntimePayloadDeliveryResult deliveryResult) {
        // The capacity comes from the delivery result's record count, which that class computes as
        // the size of the same list iterated below.
        ArrayList<ActivatedPayloadRecord> records =
                new ArrayList<>(deliveryResult.getDeliveredPayloadRecordCount());
        for (XL16UBackendRuntimePayloadDeliveryResult.DeliveredPayloadRecord deliveredRecord
                : deliveryResult.getDeliveredPayloadRecords()) {
            records.add(ActivatedPayloadRecord.fromDeliveredPayloadRecord(deliveryResult, deliveredRecord));
        }
        return records;
    }

    private static Map<XL16UBackendExecutionPlan.Slice, ActivatedPayloadRecord> createActivatedPayloadRecordsBySlice(
            List<ActivatedPayloadRecord> activatedPayloadRecords) {
        EnumMap<XL16UBackendExecutionPlan.Slice, ActivatedPayloadRecord> indexed =
                new EnumMap<>(XL16UBackendExecutionPlan.Slice.class);
        for (ActivatedPayloadRecord record : activatedPayloadRecords) {
            // EnumMap.put overwrites an earlier entry. If two records share a slice, the later one
            // in list order is what getActivatedPayloadRecord(slice) returns, while both stay in
            // the full list.
            indexed.put(record.getSlice(), record);
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<ActivatedPayloadRecord>>
            createActivatedPayloadRecordsByActionKind(List<ActivatedPayloadRecord> activatedPayloadRecords) {
        EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<ActivatedPayloadRecord>> indexed =
                new EnumMap<>(XL16UBackendRuntimeActionConsumerResult.ActionKind.class);
        // Every ActionKind gets an entry, even when no record matches, so lookup by any non-null
        // kind returns a list rather than null. For example, records with kinds A, B, A map to
        // A→[r0, r2] and B→[r1], and every other kind maps to an empty list.
        for (XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind
                : XL16UBackendRuntimeActionConsumerResult.ActionKind.values()) {
            indexed.put(actionKind,
                    Collections.unmodifiableList(filterByActionKind(activatedPayloadRecords, actionKind)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static List<ActivatedPayloadRecord> filterByActionKind(List<ActivatedPayloadRecord> activatedPayloadRecords,
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        ArrayList<ActivatedPayloadRecord> filtered = new ArrayList<>();
        for (ActivatedPayloadRecord record : activatedPayloadRecords) {
            if (record.getActionKind() == actionKind) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    /**
     * Stops at the first record that is not activated; an empty list counts as ready.
     */
    private static boolean readyForActivatedPayloads(List<ActivatedPayloadRecord> activatedPayloadRecords) {
        for (ActivatedPayloadRecord record : activatedPayloadRecords) {
            if (!record.readyForActivatedRuntimePayload()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimePayloadDeliveryResult getDeliveryResult() {
        return deliveryResult;
    }

    public List<ActivatedPayloadRecord> getActivatedPayloadRecords() {
        return activatedPayloadRecords;
    }

    /**
     * Returns null when no activated record carries the given slice.
     */
    public ActivatedPayloadRecord getActivatedPayloadRecord(XL16UBackendExecutionPlan.Slice slice) {
        slice = XL16UBackendContracts.requireNotNull(slice, "slice");
        return activatedPayloadRecordsBySlice.get(slice);
    }

    public List<ActivatedPayloadRecord> getActivatedPayloadRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
        return activatedPayloadRecordsByActionKind.get(actionKind);
    }

    public int getActivatedPayloadRecordCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        // size() is safe to call directly because every ActionKind was mapped to a list in the
        // constructor.
        return getActivatedPayloadRecords(actionKind).size();
    }

    public boolean hasActivatedPayloadRecords(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getActivatedPayloadRecordCount(actionKind) > 0;
    }

    public int getSemanticAstActivatedPayloadRecordCount() {
        return getActivatedPayloadRecordCount(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION);
    }

    public int getSemanticEffectActivatedPayloadRecordCount() {
        return getActivatedPayloadRecordCount(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION);
    }

    public int getCommitAppStateTailActivatedPayloadRecordCount() {
        return getActivatedPayloadRecordCount(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION);
    }

    public int getActivatedPayloadRecordCount() {
        return activatedPayloadRecords.size();
    }

    public boolean hasActivatedPayloadRecords() {
        return getActivatedPayloadRecordCount() > 0;
    }

    public int getConsumedDeliveredPayloadCount() {
        return consumedDeliveredPayloadCount;
    }

    /**
     * The consumed count is the size of a list built with one record per delivered record. The
     * delivery result's count is the size of that same delivered list, so for an instance built
     * here the two counts match.
     */
    public boolean activatedEveryDeliveredRuntimePayload() {
        return getConsumedDeliveredPayloadCount() == deliveryResult.getDeliveredPayloadRecordCount();
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return deliveryResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return deliveryResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return deliveryResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return deliveryResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return deliveryResult.waitingForBackendExecutionReadiness();
    }

    public boolean readyForRuntimePayloadActivation() {
        // The inverse of blocksRuntimePayloadActivation, both read from the one flag set in the
        // constructor.
        return !activationBlocked;
    }

    public boolean blocksRuntimePayloadActivation() {
        return activationBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return deliveryResult.compactCommitAppStateTailClosed();
    }

    public ActivatedPayloadRecord getFirstActivatedPayloadRecord() {
        // Returns null rather than throwing when nothing was activated.
        return activatedPayloadRecords.isEmpty() ? null : activatedPayloadRecords.get(0);
    }

    public XL16UBackendRuntimeFinalHandoffResult createRuntimeFinalHandoffResult() {
        return XL16UBackendRuntimeFinalHandoffResult.fromPayloadActivationResult(this);
    }

    /**
     * One activated view of a single delivered payload record. It keeps that record and reads
     * slice, action kind and work item count from it on each call, while only the id and the
     * activated flag are fixed at construction.
     */
    public static final class ActivatedPayloadRecord {

        private final XL16UBackendRuntimePayloadDeliveryResult.DeliveredPayloadRecord deliveredPayloadRecord;
        private final String activatedPayloadId;
        private final boolean activated;

        static ActivatedPayloadRecord fromDeliveredPayloadRecord(
                XL16UBackendRuntimePayloadDeliveryResult deliveryResult,
                XL16UBackendRuntimePayloadDeliveryResult.DeliveredPayloadRecord deliveredPayloadRecord) {
            return new ActivatedPayloadRecord(deliveryResult, deliveredPayloadRecord);
        }

        private ActivatedPayloadRecord(XL16UBackendRuntimePayloadDeliveryResult deliveryResult,
                XL16UBackendRuntimePayloadDeliveryResult.DeliveredPayloadRecord deliveredPayloadRecord) {
            // The delivery result is checked and read here only for its readiness; it is not kept
            // by the record.
            XL16UBackendContracts.requireNotNull(deliveryResult, "deliveryResult");
            this.deliveredPayloadRecord =
                    XL16UBackendContracts.requireNotNull(deliveredPayloadRecord, "deliveredPayloadRecord");
            // Appends a suffix to the delivered id. For example, a delivered id "U#delivered"
            // becomes "U#delivered#activated".
            this.activatedPayloadId = deliveredPayloadRecord.getDeliveredPayloadId() + "#activated";
            // A record is activated only when both its delivered record and the whole delivery
            // result are ready. A blocked delivery result therefore leaves every record
            // unactivated, which also keeps the outer activationBlocked flag set.
            this.activated =
                    deliveredPayloadRecord.readyForDeliveredRuntimePayload()
                            && deliveryResult.readyForRuntimePayloadDeliveryResult();
        }

        public XL16UBackendRuntimePayloadDeliveryResult.DeliveredPayloadRecord getDeliveredPayloadRecord() {
            return deliveredPayloadRecord;
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return deliveredPayloadRecord.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return deliveredPayloadRecord.getActionKind();
        }

        public String getActivatedPayloadId() {
            return activatedPayloadId;
        }

        public int getWorkItemCount() {
            return deliveredPayloadRecord.getWorkItemCount();
        }

        public boolean readyForActivatedRuntimePayload() {
            return activated;
        }
    }
}
