/*
 * Turns a payload activation result into the final runtime handoff: one handoff record per
 * activated payload record, kept in activation order. Two lookups are built once in the
 * constructor, one keyed by execution slice and one by action kind. Whether the handoff is blocked
 * is also fixed at construction, from the activation result's own blocking flag and the readiness
 * of every record. Execution state, blockers and scheduling flags are not captured but read from
 * the wrapped activation result on each call. The next stage is reached through
 * createRuntimeBehaviorResult, which hands this object to XL16UBackendRuntimeBehaviorResult.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class XL16UBackendRuntimeFinalHandoffResult {
    private final XL16UBackendRuntimePayloadActivationResult payloadActivationResult;
    private final List<FinalRuntimeHandoffRecord> handoffRecords;
    private final Map<XL16UBackendExecutionPlan.Slice, FinalRuntimeHandoffRecord> handoffRecordsBySlice;
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<FinalRuntimeHandoffRecord>> handoffRecordsByActionKind;
    private final int consumedActivatedPayloadCount;
    private final boolean handoffBlocked;

    public static XL16UBackendRuntimeFinalHandoffResult fromPayloadActivationResult(
            XL16UBackendRuntimePayloadActivationResult payloadActivationResult) {
        return new XL16UBackendRuntimeFinalHandoffResult(payloadActivationResult);
    }

    private XL16UBackendRuntimeFinalHandoffResult(
            XL16UBackendRuntimePayloadActivationResult payloadActivationResult) {
        this.payloadActivationResult = XL16UBackendContracts.requireNotNull(
                payloadActivationResult, "payloadActivationResult");
        // The records must be built first, because the slice index, the action-kind index, the
        // consumed count and the blocked flag assigned below all read handoffRecords.
        this.handoffRecords = Collections.unmodifiableList(createHandoffRecords(payloadActivationResult));
        this.handoffRecordsBySlice = createHandoffRecordsBySlice(handoffRecords);
        this.handoffRecordsByActionKind = createHandoffRecordsByActionKind(handoffRecords);
        // This is counted from the list actually built, not from the activation result's reported
        // count, which lets completedEveryActivatedRuntimePayload compare the two.
        this.consumedActivatedPayloadCount = handoffRecords.size();
        // The handoff is blocked if activation itself blocks or if any record is not ready, and an
        // empty record list counts as ready. For example, one record whose activation result
        // reports readyForRuntimePayloadActivation false gets ready=false, so the handoff is
        // blocked even when blocksRuntimePayloadActivation is false. With zero records in that
        // same state, it is not blocked.
        this.handoffBlocked = payloadActivationResult.blocksRuntimePayloadActivation()
                || !readyForHandoffRecords(handoffRecords);
    }

    private static List<FinalRuntimeHandoffRecord> createHandoffRecords(
            XL16UBackendRuntimePayloadActivationResult payloadActivationResult) {
        // Capacity is presized from the reported count, but the list's final size comes from
        // iterating getActivatedPayloadRecords.
        ArrayList<FinalRuntimeHandoffRecord> records = new ArrayList<FinalRuntimeHandoffRecord>(
                payloadActivationResult.getActivatedPayloadRecordCount());
        for (XL16UBackendRuntimePayloadActivationResult.ActivatedPayloadRecord activatedRecord :
                payloadActivationResult.getActivatedPayloadRecords()) {
            records.add(FinalRuntimeHandoffRecord.fromActivatedPayloadRecord(
                    payloadActivationResult, activatedRecord));
        }
        return records;
    }

    private static Map<XL16UBackendExecutionPlan.Slice, FinalRuntimeHandoffRecord> createHandoffRecordsBySlice(
            List<FinalRuntimeHandoffRecord> handoffRecords) {
        EnumMap<XL16UBackendExecutionPlan.Slice, FinalRuntimeHandoffRecord> indexed =
                new EnumMap<XL16UBackendExecutionPlan.Slice, FinalRuntimeHandoffRecord>(
                        XL16UBackendExecutionPlan.Slice.class);
        for (FinalRuntimeHandoffRecord record : handoffRecords) {
            // put overwrites, so if two records share a slice, the later one in activation order
            // is kept here while both stay in handoffRecords. Slices that have no record get no
            // key at all.
            indexed.put(record.getSlice(), record);
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<FinalRuntimeHandoffRecord>>
    createHandoffRecordsByActionKind(List<FinalRuntimeHandoffRecord> handoffRecords) {
        EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<FinalRuntimeHandoffRecord>> indexed =
                new EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<FinalRuntimeHandoffRecord>>(
                        XL16UBackendRuntimeActionConsumerResult.ActionKind.class);
        // Every action kind gets a key, with an empty list when no record matches. As a result,
        // getHandoffRecords(actionKind) finds an entry for any non-null kind, and the per-kind
        // counters below never dereference a missing list.
        for (XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind :
                XL16UBackendRuntimeActionConsumerResult.ActionKind.values()) {
            // Each kind scans all records once, so building the index costs kinds times records
            // comparisons. Each kind's list keeps activation order.
            indexed.put(actionKind, Collections.unmodifiableList(filterByActionKind(handoffRecords, actionKind)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static List<FinalRuntimeHandoffRecord> filterByActionKind(List<FinalRuntimeHandoffRecord> handoffRecords,
                                                                      XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        ArrayList<FinalRuntimeHandoffRecord> filtered = new ArrayList<FinalRuntimeHandoffRecord>();
        for (FinalRuntimeHandoffRecord record : handoffRecords) {
            if (record.getActionKind() == actionKind) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    /**
     * Returns false at the first record that is not ready, and returns true for an empty list.
     */
    private static boolean readyForHandoffRecords(List<FinalRuntimeHandoffRecord> handoffRecords) {
        for (FinalRuntimeHandoffRecord record : handoffRecords) {
            if (!record.readyForFinalRuntimeHandoff()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimePayloadActivationResult getPayloadActivationResult() {
        return payloadActivationResult;
    }

    public List<FinalRuntimeHandoffRecord> getHandoffRecords() {
        return handoffRecords;
    }

    public FinalRuntimeHandoffRecord getHandoffRecord(XL16UBackendExecutionPlan.Slice slice) {
        slice = XL16UBackendContracts.requireNotNull(slice, "slice");
        // Returns null when no record has this slice. When several records share the slice, only
        // the last one built is returned.
        return handoffRecordsBySlice.get(slice);
    }

    public List<FinalRuntimeHandoffRecord> getHandoffRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
        // A key exists for every ActionKind, so the lookup always finds an unmodifiable list,
        // possibly empty.
        return handoffRecordsByActionKind.get(actionKind);
    }

    public int getHandoffRecordCount(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getHandoffRecords(actionKind).size();
    }

    public boolean hasHandoffRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getHandoffRecordCount(actionKind) > 0;
    }

    public int getSemanticAstHandoffRecordCount() {
        return getHandoffRecordCount(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION);
    }

    public int getSemanticEffectHandoffRecordCount() {
        return getHandoffRecordCount(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION);
    }

    public int getCommitAppStateTailHandoffRecordCount() {
        return getHandoffRecordCount(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION);
    }

    public int getHandoffRecordCount() {
        return handoffRecords.size();
    }

    public boolean hasHandoffRecords() {
        return getHandoffRecordCount() > 0;
    }

    public int getConsumedActivatedPayloadCount() {
        return consumedActivatedPayloadCount;
    }

    public boolean completedEveryActivatedRuntimePayload() {
        // True when the number of records built equals the activation result's reported count; for
        // example, three reported and three iterated gives true. The right side is read at call
        // time, while the left side was fixed at construction.
        return getConsumedActivatedPayloadCount()
                == payloadActivationResult.getActivatedPayloadRecordCount();
    }

    /**
     * Delegated live to the activation result on each call, unlike handoffBlocked, which was
     * computed once.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return payloadActivationResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return payloadActivationResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return payloadActivationResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return payloadActivationResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return payloadActivationResult.waitingForBackendExecutionReadiness();
    }

    public boolean readyForFinalRuntimeHandoff() {
        return !handoffBlocked;
    }

    public boolean blocksFinalRuntimeHandoff() {
        return handoffBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return payloadActivationResult.compactCommitAppStateTailClosed();
    }

    public FinalRuntimeHandoffRecord getFirstHandoffRecord() {
        // Null when there are no records; otherwise the first record in activation order.
        return handoffRecords.isEmpty() ? null : handoffRecords.get(0);
    }

    public XL16UBackendRuntimeBehaviorResult createRuntimeBehaviorResult() {
        // Passes this object as the input to the behavior stage, so the records and blocked flag
        // that stage sees are the ones fixed at construction.
        return XL16UBackendRuntimeBehaviorResult.fromFinalHandoffResult(this);
    }

    /**
     * Wraps one activated payload record. Slice, action kind and work item count are read through
     * from that record, while the id and readiness are computed once in the constructor.
     */
    public static final class FinalRuntimeHandoffRecord {
        private final XL16UBackendRuntimePayloadActivationResult.ActivatedPayloadRecord activatedPayloadRecord;
        private final String handoffId;
        private final boolean ready;

        static FinalRuntimeHandoffRecord fromActivatedPayloadRecord(
                XL16UBackendRuntimePayloadActivationResult payloadActivationResult,
                XL16UBackendRuntimePayloadActivationResult.ActivatedPayloadRecord activatedPayloadRecord) {
            return new FinalRuntimeHandoffRecord(payloadActivationResult, activatedPayloadRecord);
        }

        private FinalRuntimeHandoffRecord(
                XL16UBackendRuntimePayloadActivationResult payloadActivationResult,
                XL16UBackendRuntimePayloadActivationResult.ActivatedPayloadRecord activatedPayloadRecord) {
            // The activation result is only checked and consulted for readiness; the record does
            // not keep a reference to it.
            XL16UBackendContracts.requireNotNull(payloadActivationResult, "payloadActivationResult");
            this.activatedPayloadRecord = XL16UBackendContracts.requireNotNull(activatedPayloadRecord,
                    "activatedPayloadRecord");
            // Appends a fixed suffix to the activated payload id, so an id p1 becomes
            // p1#final-runtime-handoff. Under Java string concatenation, a null id would give the
            // text null followed by the suffix.
            this.handoffId = activatedPayloadRecord.getActivatedPayloadId() + "#final-runtime-handoff";
            // A record is ready only when its own payload is ready and the whole activation result
            // is ready. One not-ready activation result therefore marks every record built from it
            // as not ready.
            this.ready = activatedPayloadRecord.readyForActivatedRuntimePayload()
                    && payloadActivationResult.readyForRuntimePayloadActivation();
        }

        public XL16UBackendRuntimePayloadActivationResult.ActivatedPayloadRecord getActivatedPayloadRecord() {
            return activatedPayloadRecord;
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return activatedPayloadRecord.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return activatedPayloadRecord.getActionKind();
        }

        public String getHandoffId() {
            return handoffId;
        }

        public int getWorkItemCount() {
            return activatedPayloadRecord.getWorkItemCount();
        }

        public boolean readyForFinalRuntimeHandoff() {
            return ready;
        }
    }
}
