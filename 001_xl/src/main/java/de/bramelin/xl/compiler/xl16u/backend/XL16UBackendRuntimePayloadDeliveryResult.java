/*
 * Takes prepared payload delivery work and builds one delivered payload record per prepared
 * delivery unit, in the order the work yields them. It then indexes those records by execution
 * slice and by action kind, all in the constructor, storing only unmodifiable views. A record
 * counts as delivered only when its unit and the whole prepared work are ready. The result is
 * blocked when the prepared work blocks delivery or any record is not delivered. State and blocker
 * queries forward to the prepared work, and createRuntimePayloadActivationResult builds the
 * activation stage, which reads these records and this readiness flag.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class XL16UBackendRuntimePayloadDeliveryResult {

    private final XL16UBackendRuntimePayloadPreparedDeliveryWork preparedDeliveryWork;
    private final List<DeliveredPayloadRecord> deliveredPayloadRecords;
    private final Map<XL16UBackendExecutionPlan.Slice, DeliveredPayloadRecord>
            deliveredPayloadRecordsBySlice;
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<DeliveredPayloadRecord>>
            deliveredPayloadRecordsByActionKind;
    private final int consumedPreparedUnitCount;
    private final boolean deliveryBlocked;

    public static XL16UBackendRuntimePayloadDeliveryResult fromPreparedDeliveryWork(
            XL16UBackendRuntimePayloadPreparedDeliveryWork preparedDeliveryWork) {
        return new XL16UBackendRuntimePayloadDeliveryResult(preparedDeliveryWork);
    }

    /**
     * The records are built first because the slice index, the action-kind index, the consumed
     * count and the blocked flag are all derived from that list. The stored prepared work is the
     * value returned by requireNotNull.
     */
    private XL16UBackendRuntimePayloadDeliveryResult(XL16UBackendRuntimePayloadPreparedDeliveryWork preparedDeliveryWork) {
        this.preparedDeliveryWork =
                XL16UBackendContracts.requireNotNull(preparedDeliveryWork, "preparedDeliveryWork");
        this.deliveredPayloadRecords =
                Collections.unmodifiableList(createDeliveredPayloadRecords(preparedDeliveryWork));
        this.deliveredPayloadRecordsBySlice = createDeliveredPayloadRecordsBySlice(deliveredPayloadRecords);
        this.deliveredPayloadRecordsByActionKind =
                createDeliveredPayloadRecordsByActionKind(deliveredPayloadRecords);
        this.consumedPreparedUnitCount = deliveredPayloadRecords.size();
        // Blocked if the prepared work blocks delivery or any record is not delivered. With no
        // prepared units, readyForDeliveredPayloads returns true, so the outcome then depends only
        // on the prepared work.
        this.deliveryBlocked =
                preparedDeliveryWork.blocksRuntimePayloadPreparedDelivery()
                        || !readyForDeliveredPayloads(deliveredPayloadRecords);
    }

    private static List<DeliveredPayloadRecord> createDeliveredPayloadRecords(
            XL16UBackendRuntimePayloadPreparedDeliveryWork preparedDeliveryWork) {
        // The prepared unit count is used only as an initial capacity. The list still grows if the
        // work yields more units than that count.
        ArrayList<DeliveredPayloadRecord> records =
                new ArrayList<>(preparedDeliveryWork.getPreparedDeliveryUnitCount());
        for (XL16UBackendRuntimePayloadPreparedDeliveryWork.PreparedPayloadDeliveryUnit unit
                : preparedDeliveryWork.getPreparedDeliveryUnits()) {
            records.add(DeliveredPayloadRecord.fromPreparedDeliveryUnit(preparedDeliveryWork, unit));
        }
        return records;
    }

    private static Map<XL16UBackendExecutionPlan.Slice, DeliveredPayloadRecord> createDeliveredPayloadRecordsBySlice(
            List<DeliveredPayloadRecord> deliveredPayloadRecords) {
        EnumMap<XL16UBackendExecutionPlan.Slice, DeliveredPayloadRecord> indexed =
                new EnumMap<>(XL16UBackendExecutionPlan.Slice.class);
        for (DeliveredPayloadRecord record : deliveredPayloadRecords) {
            // If two units share a slice, put replaces the earlier record, so the slice lookup
            // returns the last one in list order. Both records remain in the full list and in the
            // action-kind lists.
            indexed.put(record.getSlice(), record);
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<DeliveredPayloadRecord>>
            createDeliveredPayloadRecordsByActionKind(List<DeliveredPayloadRecord> deliveredPayloadRecords) {
        EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<DeliveredPayloadRecord>> indexed =
                new EnumMap<>(XL16UBackendRuntimeActionConsumerResult.ActionKind.class);
        // Every ActionKind receives a list, empty when nothing matches, so
        // getDeliveredPayloadRecords(kind) never returns null for a non-null kind. For example,
        // records with kinds A, A, B give A→[r0, r1] and B→[r2].
        for (XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind
                : XL16UBackendRuntimeActionConsumerResult.ActionKind.values()) {
            indexed.put(actionKind,
                    Collections.unmodifiableList(filterByActionKind(deliveredPayloadRecords, actionKind)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static List<DeliveredPayloadRecord> filterByActionKind(
            List<DeliveredPayloadRecord> deliveredPayloadRecords,
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        ArrayList<DeliveredPayloadRecord> filtered = new ArrayList<>();
        for (DeliveredPayloadRecord record : deliveredPayloadRecords) {
            if (record.getActionKind() == actionKind) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    /**
     * Returns false at the first record that was not delivered; an empty list yields true.
     */
    private static boolean readyForDeliveredPayloads(List<DeliveredPayloadRecord> deliveredPayloadRecords) {
        for (DeliveredPayloadRecord record : deliveredPayloadRecords) {
            if (!record.readyForDeliveredRuntimePayload()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimePayloadPreparedDeliveryWork getPreparedDeliveryWork() {
        return preparedDeliveryWork;
    }

    public List<DeliveredPayloadRecord> getDeliveredPayloadRecords() {
        return deliveredPayloadRecords;
    }

    /**
     * Returns null when no delivered record has this slice.
     */
    public DeliveredPayloadRecord getDeliveredPayloadRecord(XL16UBackendExecutionPlan.Slice slice) {
        slice = XL16UBackendContracts.requireNotNull(slice, "slice");
        return deliveredPayloadRecordsBySlice.get(slice);
    }

    public List<DeliveredPayloadRecord> getDeliveredPayloadRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
        return deliveredPayloadRecordsByActionKind.get(actionKind);
    }

    public int getDeliveredPayloadRecordCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        // Calling size() is safe because the constructor mapped every ActionKind to a list.
        return getDeliveredPayloadRecords(actionKind).size();
    }

    public boolean hasDeliveredPayloadRecords(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getDeliveredPayloadRecordCount(actionKind) > 0;
    }

    public int getSemanticAstDeliveredPayloadRecordCount() {
        return getDeliveredPayloadRecordCount(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION);
    }

    public int getSemanticEffectDeliveredPayloadRecordCount() {
        return getDeliveredPayloadRecordCount(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION);
    }

    public int getCommitAppStateTailDeliveredPayloadRecordCount() {
        return getDeliveredPayloadRecordCount(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION);
    }

    public int getDeliveredPayloadRecordCount() {
        // This is the same list the activation stage iterates, so its activation count lines up
        // with this value.
        return deliveredPayloadRecords.size();
    }

    public boolean hasDeliveredPayloadRecords() {
        return getDeliveredPayloadRecordCount() > 0;
    }

    public int getConsumedPreparedUnitCount() {
        return consumedPreparedUnitCount;
    }

    public boolean deliveredEveryPreparedRuntimePayload() {
        // True when the prepared work's reported unit count equals the number of units it yielded
        // for iteration, since the consumed count is the size of the list built from those units.
        return getConsumedPreparedUnitCount() == preparedDeliveryWork.getPreparedDeliveryUnitCount();
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return preparedDeliveryWork.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return preparedDeliveryWork.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return preparedDeliveryWork.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return preparedDeliveryWork.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return preparedDeliveryWork.waitingForBackendExecutionReadiness();
    }

    public boolean readyForRuntimePayloadDeliveryResult() {
        // The inverse of blocksRuntimePayloadDeliveryResult; the activation stage reads both the
        // record flags and this value.
        return !deliveryBlocked;
    }

    public boolean blocksRuntimePayloadDeliveryResult() {
        return deliveryBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return preparedDeliveryWork.compactCommitAppStateTailClosed();
    }

    public DeliveredPayloadRecord getFirstDeliveredPayloadRecord() {
        // Returns null instead of throwing when there are no records.
        return deliveredPayloadRecords.isEmpty() ? null : deliveredPayloadRecords.get(0);
    }

    public XL16UBackendRuntimePayloadActivationResult createRuntimePayloadActivationResult() {
        return XL16UBackendRuntimePayloadActivationResult.fromDeliveryResult(this);
    }

    /**
     * One delivered view of a single prepared delivery unit. Slice, action kind and work item
     * count are read from the unit on each call, while only the id and the delivered flag are
     * fixed at construction.
     */
    public static final class DeliveredPayloadRecord {

        private final XL16UBackendRuntimePayloadPreparedDeliveryWork.PreparedPayloadDeliveryUnit preparedDeliveryUnit;
        private final String deliveredPayloadId;
        private final boolean delivered;

        static DeliveredPayloadRecord fromPreparedDeliveryUnit(
                XL16UBackendRuntimePayloadPreparedDeliveryWork preparedDeliveryWork,
                XL16UBackendRuntimePayloadPreparedDeliveryWork.PreparedPayloadDeliveryUnit preparedDeliveryUnit) {
            return new DeliveredPayloadRecord(preparedDeliveryWork, preparedDeliveryUnit);
        }

        private DeliveredPayloadRecord(
                XL16UBackendRuntimePayloadPreparedDeliveryWork preparedDeliveryWork,
                XL16UBackendRuntimePayloadPreparedDeliveryWork.PreparedPayloadDeliveryUnit preparedDeliveryUnit) {
            // The prepared work is used only for its readiness check here and is not stored in the
            // record.
            XL16UBackendContracts.requireNotNull(preparedDeliveryWork, "preparedDeliveryWork");
            this.preparedDeliveryUnit = XL16UBackendContracts.requireNotNull(preparedDeliveryUnit,
                    "preparedDeliveryUnit");
            // For example, a prepared delivery id "P" gives the delivered id "P#delivered", to
            // which the activation stage later appends "#activated".
            this.deliveredPayloadId = preparedDeliveryUnit.getPreparedDeliveryId() + "#delivered";
            // Requires both the unit and the whole prepared work to be ready. If the work is not
            // ready, every record is marked undelivered and the outer result is blocked.
            this.delivered = preparedDeliveryUnit.readyForPreparedRuntimePayloadDelivery()
                    && preparedDeliveryWork.readyForRuntimePayloadPreparedDelivery();
        }

        public XL16UBackendRuntimePayloadPreparedDeliveryWork.PreparedPayloadDeliveryUnit
                getPreparedDeliveryUnit() {
            return preparedDeliveryUnit;
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return preparedDeliveryUnit.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return preparedDeliveryUnit.getActionKind();
        }

        public String getDeliveredPayloadId() {
            return deliveredPayloadId;
        }

        public int getWorkItemCount() {
            return preparedDeliveryUnit.getWorkItemCount();
        }

        public boolean readyForDeliveredRuntimePayload() {
            return delivered;
        }
    }
}
