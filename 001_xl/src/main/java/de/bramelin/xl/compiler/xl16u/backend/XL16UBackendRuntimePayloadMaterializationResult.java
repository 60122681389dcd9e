package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime payload materialization result for AST-owned backend execution.
 *
 * <p>This layer converts executed runtime action records into explicit payload
 * records. It keeps semantic AST, semantic effect and compact
 * COMMIT_APP_STATE payloads in separate groups without applying payloads to the app.</p>
 */
public final class XL16UBackendRuntimePayloadMaterializationResult {

    private final XL16UBackendRuntimeActionExecutionResult actionExecutionResult;

    private final List<RuntimePayloadRecord> payloadRecords;

    private final Map<XL16UBackendExecutionPlan.Slice, RuntimePayloadRecord> payloadRecordsBySlice;

    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimePayloadRecord>>
            payloadRecordsByActionKind;

    private final List<RuntimePayloadRecord> semanticAstPayloads;

    private final List<RuntimePayloadRecord> semanticEffectPayloads;

    private final List<RuntimePayloadRecord> commitAppStateTailPayloads;

    private final int consumedExecutedActionRecordCount;

    private final boolean materializationBlocked;

    /**
     * Materializes runtime payload records from an action execution result.
     */
    public static XL16UBackendRuntimePayloadMaterializationResult fromActionExecutionResult(
            XL16UBackendRuntimeActionExecutionResult actionExecutionResult) {
        return new XL16UBackendRuntimePayloadMaterializationResult(actionExecutionResult);
    }

    private XL16UBackendRuntimePayloadMaterializationResult(
            XL16UBackendRuntimeActionExecutionResult actionExecutionResult) {
        this.actionExecutionResult = XL16UBackendContracts.requireNotNull(
                actionExecutionResult,
                "actionExecutionResult");
        // One payload record per executed action record, in the same order. Wrapped unmodifiable
        // so the index and other callers can share it safely.
        payloadRecords = Collections.unmodifiableList(createPayloadRecords(actionExecutionResult));
        // EnumMap keyed by slice; on a duplicate slice the later record wins.
        payloadRecordsBySlice = createPayloadRecordsBySlice(payloadRecords);
        // Each filter keeps list order. A record whose kind is none of these three appears in no
        // group but still counts in payloadRecords and in the slice map, so the three group counts
        // can sum to less than the total.
        semanticAstPayloads = Collections.unmodifiableList(filterByActionKind(payloadRecords,
                XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION));
        semanticEffectPayloads = Collections.unmodifiableList(filterByActionKind(payloadRecords,
                XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION));
        commitAppStateTailPayloads = Collections.unmodifiableList(filterByActionKind(payloadRecords,
                XL16UBackendRuntimeActionConsumerResult.ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION));
        // Stores the same list instances that the group getters return. getPayloadRecords(kind)
        // and, for example, getSemanticAstPayloads() therefore return the identical list.
        payloadRecordsByActionKind = createPayloadRecordsByActionKind(semanticAstPayloads,
                semanticEffectPayloads, commitAppStateTailPayloads);
        // Equals the number of executed action records iterated, since createPayloadRecords adds
        // exactly one record for each.
        consumedExecutedActionRecordCount = payloadRecords.size();
        // Blocked if action execution is blocked or any payload is not ready. Each record's
        // readiness already requires the whole execution to be ready, so a non-empty list is never
        // ready while execution readiness is false.
        materializationBlocked = actionExecutionResult.blocksRuntimeActionExecution()
                || !readyForPayloads(payloadRecords);
    }

    private static List<RuntimePayloadRecord> createPayloadRecords(
            XL16UBackendRuntimeActionExecutionResult actionExecutionResult) {
        // The capacity only pre-sizes the list. The records added are whatever
        // getExecutedActionRecords yields.
        ArrayList<RuntimePayloadRecord> records = new ArrayList<RuntimePayloadRecord>(
                actionExecutionResult.getExecutedActionRecordCount());
        for (XL16UBackendRuntimeActionExecutionResult.ExecutedActionRecord executedActionRecord
                : actionExecutionResult.getExecutedActionRecords()) {
            // Passes the whole execution result so that each record's readiness can include
            // execution-level readiness.
            records.add(RuntimePayloadRecord.fromExecutedActionRecord(actionExecutionResult,
                    executedActionRecord));
        }
        return records;
    }

    private static Map<XL16UBackendExecutionPlan.Slice, RuntimePayloadRecord> createPayloadRecordsBySlice(
            List<RuntimePayloadRecord> payloadRecords) {
        EnumMap<XL16UBackendExecutionPlan.Slice, RuntimePayloadRecord> indexed =
                new EnumMap<XL16UBackendExecutionPlan.Slice, RuntimePayloadRecord>(
                        XL16UBackendExecutionPlan.Slice.class);
        for (RuntimePayloadRecord payloadRecord : payloadRecords) {
            indexed.put(payloadRecord.getSlice(), payloadRecord);
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static List<RuntimePayloadRecord> filterByActionKind(
            List<RuntimePayloadRecord> payloadRecords,
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        ArrayList<RuntimePayloadRecord> filtered = new ArrayList<RuntimePayloadRecord>();
        for (RuntimePayloadRecord payloadRecord : payloadRecords) {
            if (payloadRecord.getActionKind() == actionKind) {
                filtered.add(payloadRecord);
            }
        }
        return filtered;
    }

    private static Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimePayloadRecord>>
            createPayloadRecordsByActionKind(
            List<RuntimePayloadRecord> semanticAstPayloads,
            List<RuntimePayloadRecord> semanticEffectPayloads,
            List<RuntimePayloadRecord> commitAppStateTailPayloads) {
        EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimePayloadRecord>>
                indexed = new EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind,
                List<RuntimePayloadRecord>>(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.class);
        indexed.put(XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION,
                semanticAstPayloads);
        indexed.put(XL16UBackendRuntimeActionConsumerResult.ActionKind
                        .SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION,
                semanticEffectPayloads);
        indexed.put(XL16UBackendRuntimeActionConsumerResult.ActionKind
                        .COMMIT_APP_STATE_RUNTIME_ACTION,
                commitAppStateTailPayloads);
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Returns true for an empty list, so empty materialization is blocked only by the execution
     * flag.
     */
    private static boolean readyForPayloads(List<RuntimePayloadRecord> payloadRecords) {
        for (RuntimePayloadRecord payloadRecord : payloadRecords) {
            if (!payloadRecord.readyForRuntimePayload()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the action execution result consumed by this materialization.
     */
    public XL16UBackendRuntimeActionExecutionResult getActionExecutionResult() {
        return actionExecutionResult;
    }

    /**
     * Returns all runtime payload records.
     */
    public List<RuntimePayloadRecord> getPayloadRecords() {
        return payloadRecords;
    }

    /**
     * Returns one runtime payload record by source slot.
     */
    public RuntimePayloadRecord getPayloadRecord(XL16UBackendExecutionPlan.Slice slice) {
        slice = XL16UBackendContracts.requireNotNull(slice, "slice");
        // Returns null when no payload record exists for the slice.
        return payloadRecordsBySlice.get(slice);
    }

    /**
     * Returns payload records for one producing action kind.
     */
    public List<RuntimePayloadRecord> getPayloadRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
        // Returns null for any action kind outside the three mapped groups.
        return payloadRecordsByActionKind.get(actionKind);
    }

    /**
     * Returns the number of payload records for one producing action kind.
     */
    public int getPayloadRecordCount(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        // Dereferences getPayloadRecords(actionKind), so only the three mapped kinds are valid
        // here.
        return getPayloadRecords(actionKind).size();
    }

    /**
     * Returns whether runtime payload records exist for one producing action kind.
     */
    public boolean hasPayloadRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getPayloadRecordCount(actionKind) > 0;
    }

    /**
     * Returns runtime payloads derived from semantic AST actions.
     */
    public List<RuntimePayloadRecord> getSemanticAstPayloads() {
        return semanticAstPayloads;
    }

    /**
     * Returns runtime payloads derived from semantic effect actions.
     */
    public List<RuntimePayloadRecord> getSemanticEffectPayloads() {
        return semanticEffectPayloads;
    }

    /**
     * Returns runtime payloads derived from compact COMMIT_APP_STATE actions.
     */
    public List<RuntimePayloadRecord> getCommitAppStateTailPayloads() {
        return commitAppStateTailPayloads;
    }

    /**
     * Returns the number of runtime payload records.
     */
    public int getPayloadRecordCount() {
        return payloadRecords.size();
    }

    /**
     * Returns whether any runtime payload records exist.
     */
    public boolean hasPayloadRecords() {
        return getPayloadRecordCount() > 0;
    }

    /**
     * Returns the number of executed action records consumed by materialization.
     */
    public int getConsumedExecutedActionRecordCount() {
        return consumedExecutedActionRecordCount;
    }

    /**
     * Returns the number of semantic AST runtime payloads.
     */
    public int getSemanticAstPayloadCount() {
        return semanticAstPayloads.size();
    }

    /**
     * Returns the number of semantic effect runtime payloads.
     */
    public int getSemanticEffectPayloadCount() {
        return semanticEffectPayloads.size();
    }

    /**
     * Returns the number of compact COMMIT_APP_STATE runtime payloads.
     */
    public int getCommitAppStateTailPayloadCount() {
        return commitAppStateTailPayloads.size();
    }

    /**
     * Returns whether every executed action record was materialized.
     */
    public boolean materializedEveryExecutedActionRecord() {
        // True when the iterated executed records match the count the execution result reports.
        // Example: 5 executed records give 5 payloads and a result of true.
        return getConsumedExecutedActionRecordCount()
                == actionExecutionResult.getExecutedActionRecordCount();
    }

    /**
     * Returns the execution plan state propagated from the action execution result.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return actionExecutionResult.getExecutionState();
    }

    /**
     * Returns execution plan blockers propagated from the action execution result.
     */
    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return actionExecutionResult.getExecutionBlockers();
    }

    /**
     * Returns the count of execution plan blockers propagated from the action execution result.
     */
    public int getExecutionBlockerCount() {
        return actionExecutionResult.getExecutionBlockerCount();
    }

    /**
     * Returns whether the source execution is scheduled for AST-owned backend execution.
     */
    public boolean scheduledForAstOwnedBackendExecution() {
        return actionExecutionResult.scheduledForAstOwnedBackendExecution();
    }

    /**
     * Returns whether the source execution is waiting for backend execution readiness.
     */
    public boolean waitingForBackendExecutionReadiness() {
        return actionExecutionResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Returns whether materialization is ready for runtime payload consumption.
     */
    public boolean readyForRuntimePayloadMaterialization() {
        return !materializationBlocked;
    }

    /**
     * Returns whether runtime payload materialization is blocked.
     */
    public boolean blocksRuntimePayloadMaterialization() {
        return materializationBlocked;
    }

    /**
     * Returns whether the compact COMMIT_APP_STATE tail is closed.
     */
    public boolean compactCommitAppStateTailClosed() {
        return actionExecutionResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns the first payload record, or null when payload records do not exist.
     */
    public RuntimePayloadRecord getFirstPayloadRecord() {
        // Returns null instead of throwing when there are no records.
        return payloadRecords.isEmpty() ? null : payloadRecords.get(0);
    }

    /**
     * Creates an index over these payload records.
     */
    public XL16UBackendRuntimePayloadIndex createRuntimePayloadIndex() {
        return XL16UBackendRuntimePayloadIndex.fromMaterializationResult(this);
    }

    /**
     * One runtime payload record derived from one executed action.
     */
    public static final class RuntimePayloadRecord {

        private final XL16UBackendRuntimeActionExecutionResult.ExecutedActionRecord
                executedActionRecord;

        private final String payloadId;

        private final String payloadKind;

        private final boolean payloadReady;

        static RuntimePayloadRecord fromExecutedActionRecord(
                XL16UBackendRuntimeActionExecutionResult actionExecutionResult,
                XL16UBackendRuntimeActionExecutionResult.ExecutedActionRecord executedActionRecord) {
            return new RuntimePayloadRecord(actionExecutionResult, executedActionRecord);
        }

        private RuntimePayloadRecord(
                XL16UBackendRuntimeActionExecutionResult actionExecutionResult,
                XL16UBackendRuntimeActionExecutionResult.ExecutedActionRecord executedActionRecord) {
            // Only checked and read for readiness; it is not stored in the record.
            XL16UBackendContracts.requireNotNull(actionExecutionResult, "actionExecutionResult");
            this.executedActionRecord = XL16UBackendContracts.requireNotNull(
                    executedActionRecord,
                    "executedActionRecord");
            // The identifier is derived from the executed action id. Example: executed id "a7"
            // gives "a7#runtime-payload".
            payloadId = executedActionRecord.getExecutedActionId() + "#runtime-payload";
            // Built from the enum constant name, so renaming a constant changes this string.
            // Example: COMMIT_APP_STATE_RUNTIME_ACTION gives
            // "COMMIT_APP_STATE_RUNTIME_ACTION_PAYLOAD".
            payloadKind = executedActionRecord.getActionKind().name() + "_PAYLOAD";
            // Computed once at construction. Both the executed record and the whole action
            // execution must be ready, so a ready record inside an unready execution still yields
            // an unready payload.
            payloadReady = executedActionRecord.readyForExecutedRuntimeAction()
                    && actionExecutionResult.readyForRuntimeActionExecution();
        }

        /**
         * Returns the source execution record.
         */
        public XL16UBackendRuntimeActionExecutionResult.ExecutedActionRecord
                getExecutedActionRecord() {
            return executedActionRecord;
        }

        /**
         * Returns the source slot.
         */
        public XL16UBackendExecutionPlan.Slice getSlice() {
            // Read from the executed record on each call, not copied at construction.
            return executedActionRecord.getSlice();
        }

        /**
         * Returns the action kind that produced this payload.
         */
        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return executedActionRecord.getActionKind();
        }

        /**
         * Returns the payload identifier.
         */
        public String getPayloadId() {
            return payloadId;
        }

        /**
         * Returns the payload kind.
         */
        public String getPayloadKind() {
            return payloadKind;
        }

        /**
         * Returns the work item count of the source execution record.
         */
        public int getWorkItemCount() {
            return executedActionRecord.getWorkItemCount();
        }

        /**
         * Returns whether this payload is ready for runtime payload consumption.
         */
        public boolean readyForRuntimePayload() {
            return payloadReady;
        }
    }
}
