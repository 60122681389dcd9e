/*
 * Wraps a planned runtime behavior result and turns each of its behavior records into an executed
 * record, keeping source order. The constructor builds the executed list first, then derives from
 * that one list a per-slice index, three sublists (semantic AST, semantic effect, commit tail),
 * and two enum-keyed maps that reuse those same sublist objects. A blocked flag is computed once
 * at construction, and the rest of the execution state is read straight from the source result.
 * The nested record type derives its execution id and readiness from its source record and from
 * the whole source result.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Executed runtime behavior payloads derived from runtime behavior planning.
 */
public final class XL16UBackendRuntimeBehaviorExecutionResult {

    /** Source runtime behavior result. */
    private final XL16UBackendRuntimeBehaviorResult behaviorResult;

    /** Executed runtime behavior records. */
    private final List<ExecutedRuntimeBehaviorRecord> executedBehaviorRecords;

    /** Executed behavior records indexed by slice. */
    private final Map<XL16UBackendExecutionPlan.Slice, ExecutedRuntimeBehaviorRecord> executedBehaviorRecordsBySlice;

    /** Executed behavior records indexed by runtime action kind. */
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<ExecutedRuntimeBehaviorRecord>> executedBehaviorRecordsByActionKind;

    /** Executed behavior records indexed by runtime operation. */
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<ExecutedRuntimeBehaviorRecord>> executedBehaviorRecordsByOperation;

    /** Executed semantic AST runtime behavior records. */
    private final List<ExecutedRuntimeBehaviorRecord> semanticAstExecutions;

    /** Executed semantic-effect runtime behavior records. */
    private final List<ExecutedRuntimeBehaviorRecord> semanticEffectExecutions;

    /** Executed commit tail behavior records. */
    private final List<ExecutedRuntimeBehaviorRecord> commitTailExecutions;

    /**
     * Number of source behavior records consumed.
     */
    private final int consumedBehaviorRecordCount;

    /** Whether executed runtime behavior is blocked. */
    private final boolean executionBlocked;

    /** Creates runtime behavior execution metadata. */
    public static XL16UBackendRuntimeBehaviorExecutionResult fromBehaviorResult(XL16UBackendRuntimeBehaviorResult behaviorResult) {
        return new XL16UBackendRuntimeBehaviorExecutionResult(behaviorResult);
    }

    /** Creates runtime behavior execution metadata privately. */
    private XL16UBackendRuntimeBehaviorExecutionResult(XL16UBackendRuntimeBehaviorResult behaviorResult) {
        // The executed list must be built before every later field, since the slice index, the
        // three sublists, the count and the blocked flag are all derived from it.
        this.behaviorResult = XL16UBackendContracts.requireNotNull(behaviorResult, "behaviorResult");
        this.executedBehaviorRecords = Collections.unmodifiableList(createExecutedBehaviorRecords(behaviorResult));
        // Each slice maps to one record, so when two records share a slice the later one in source
        // order replaces the earlier one in this index.
        this.executedBehaviorRecordsBySlice = createExecutedBehaviorRecordsBySlice(executedBehaviorRecords);
        // Each sublist keeps the order of the executed list, not the order of the source sublist,
        // and holds only records whose source record is in that source sublist.
        this.semanticAstExecutions = Collections.unmodifiableList(selectByBehaviorRecords(executedBehaviorRecords, behaviorResult.getSemanticAstBehaviors()));
        this.semanticEffectExecutions = Collections.unmodifiableList(selectByBehaviorRecords(executedBehaviorRecords, behaviorResult.getSemanticEffectBehaviors()));
        this.commitTailExecutions = Collections.unmodifiableList(selectByBehaviorRecords(executedBehaviorRecords, behaviorResult.getCommitTailBehaviors()));
        // These maps must be built after the three sublists, because they store those same
        // unmodifiable list objects rather than copies.
        this.executedBehaviorRecordsByOperation = createExecutedBehaviorRecordsByOperation(semanticAstExecutions, semanticEffectExecutions, commitTailExecutions);
        this.executedBehaviorRecordsByActionKind = createExecutedBehaviorRecordsByActionKind(semanticAstExecutions, semanticEffectExecutions, commitTailExecutions);
        // Always equal to the executed list size, since every source record yields exactly one
        // executed record.
        this.consumedBehaviorRecordCount = executedBehaviorRecords.size();
        // The result is blocked if the source result blocks runtime behavior or any executed
        // record is not ready; an empty record list alone does not block.
        this.executionBlocked = behaviorResult.blocksRuntimeBehavior() || !readyForExecution(executedBehaviorRecords);
    }

    /** Creates executed records in source order. */
    private static List<ExecutedRuntimeBehaviorRecord> createExecutedBehaviorRecords(XL16UBackendRuntimeBehaviorResult behaviorResult) {
        // The list capacity comes from the reported record count, but the loop walks the actual
        // record list, so the two need not match.
        final ArrayList<ExecutedRuntimeBehaviorRecord> records = new ArrayList<>(behaviorResult.getBehaviorRecordCount());
        for (XL16UBackendRuntimeBehaviorResult.RuntimeBehaviorRecord behaviorRecord : behaviorResult.getBehaviorRecords()) {
            records.add(ExecutedRuntimeBehaviorRecord.fromBehaviorRecord(behaviorResult, behaviorRecord));
        }
        return records;
    }

    /** Creates slice indexed executed behaviors. */
    private static Map<XL16UBackendExecutionPlan.Slice, ExecutedRuntimeBehaviorRecord> createExecutedBehaviorRecordsBySlice(List<ExecutedRuntimeBehaviorRecord> executedRecords) {
        final EnumMap<XL16UBackendExecutionPlan.Slice, ExecutedRuntimeBehaviorRecord> indexed = new EnumMap<>(XL16UBackendExecutionPlan.Slice.class);
        for (ExecutedRuntimeBehaviorRecord record : executedRecords) {
            // EnumMap rejects a null key, so a record whose slice is null makes this put throw
            // NullPointerException.
            indexed.put(record.getSlice(), record);
        }
        return Collections.unmodifiableMap(indexed);
    }

    /** Selects executed records by source behavior identity. */
    private static List<ExecutedRuntimeBehaviorRecord> selectByBehaviorRecords(List<ExecutedRuntimeBehaviorRecord> executedRecords, List<XL16UBackendRuntimeBehaviorResult.RuntimeBehaviorRecord> sourceRecords) {
        // Membership uses the records' equals and hashCode, and duplicates in the source sublist
        // collapse. For example, executed records for A, B, C with source sublist [C, A] give [A,
        // C].
        final Set<XL16UBackendRuntimeBehaviorResult.RuntimeBehaviorRecord> selected = new HashSet<>(sourceRecords);
        final ArrayList<ExecutedRuntimeBehaviorRecord> filtered = new ArrayList<>();
        for (ExecutedRuntimeBehaviorRecord record : executedRecords) {
            if (selected.contains(record.getBehaviorRecord())) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    /** Creates operation indexed executed behaviors. */
    private static Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<ExecutedRuntimeBehaviorRecord>> createExecutedBehaviorRecordsByOperation(List<ExecutedRuntimeBehaviorRecord> semanticAstExecutions, List<ExecutedRuntimeBehaviorRecord> semanticEffectExecutions, List<ExecutedRuntimeBehaviorRecord> commitTailExecutions) {
        final EnumMap<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<ExecutedRuntimeBehaviorRecord>> indexed = new EnumMap<>(XL16UBackendRuntimeBehaviorResult.RuntimeOperation.class);
        // Only these three operations get entries; get returns null for any other constant.
        indexed.put(XL16UBackendRuntimeBehaviorResult.RuntimeOperation.CONSUME_SEMANTIC_AST_PAYLOAD, semanticAstExecutions);
        indexed.put(XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_SEMANTIC_EFFECT_PAYLOAD, semanticEffectExecutions);
        indexed.put(XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_COMMIT_TAIL_PAYLOAD, commitTailExecutions);
        return Collections.unmodifiableMap(indexed);
    }

    /** Creates runtime action kind indexed executed behaviors. */
    private static Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<ExecutedRuntimeBehaviorRecord>> createExecutedBehaviorRecordsByActionKind(List<ExecutedRuntimeBehaviorRecord> semanticAstExecutions, List<ExecutedRuntimeBehaviorRecord> semanticEffectExecutions, List<ExecutedRuntimeBehaviorRecord> commitTailExecutions) {
        final EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<ExecutedRuntimeBehaviorRecord>> indexed = new EnumMap<>(XL16UBackendRuntimeActionConsumerResult.ActionKind.class);
        // The action kinds pair with the operations above, so each kind and its operation share
        // one list. Any kind not put here maps to null.
        indexed.put(XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION, semanticAstExecutions);
        indexed.put(XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION, semanticEffectExecutions);
        indexed.put(XL16UBackendRuntimeActionConsumerResult.ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION, commitTailExecutions);
        return Collections.unmodifiableMap(indexed);
    }

    /** Checks every executed behavior is ready. */
    private static boolean readyForExecution(List<ExecutedRuntimeBehaviorRecord> executedRecords) {
        // Returns false at the first record that is not ready, and true for an empty list.
        for (ExecutedRuntimeBehaviorRecord record : executedRecords) {
            if (!record.readyForRuntimeBehaviorExecution()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeBehaviorResult getBehaviorResult() {
        return behaviorResult;
    }

    public List<ExecutedRuntimeBehaviorRecord> getExecutedBehaviorRecords() {
        return executedBehaviorRecords;
    }

    /** Returns executed runtime behavior for a slice. */
    public ExecutedRuntimeBehaviorRecord getExecutedBehaviorRecord(XL16UBackendExecutionPlan.Slice slice) {
        // A null slice is rejected by the contract check. A slice with no executed record returns
        // null.
        slice = XL16UBackendContracts.requireNotNull(slice, "slice");
        return executedBehaviorRecordsBySlice.get(slice);
    }

    /** Returns executed runtime behavior records for a runtime action kind. */
    public List<ExecutedRuntimeBehaviorRecord> getExecutedBehaviorRecords(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
        // Returns the shared unmodifiable sublist, or null for a kind with no entry.
        return executedBehaviorRecordsByActionKind.get(actionKind);
    }

    /** Returns the number of executed behaviors for a runtime action kind. */
    public int getExecutedBehaviorRecordCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        // Relies on the list lookup above, so it assumes the kind has an entry.
        return getExecutedBehaviorRecords(actionKind).size();
    }

    /** Checks whether executed behavior exists for a runtime action kind. */
    public boolean hasExecutedBehaviorRecords(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getExecutedBehaviorRecordCount(actionKind) > 0;
    }

    /** Returns executed runtime behavior records for an operation. */
    public List<ExecutedRuntimeBehaviorRecord> getExecutedBehaviorRecords(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        operation = XL16UBackendContracts.requireNotNull(operation, "operation");
        return executedBehaviorRecordsByOperation.get(operation);
    }

    /** Returns the number of executed behaviors for an operation. */
    public int getExecutedBehaviorRecordCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        // Relies on the operation lookup above, so it assumes the operation has an entry.
        return getExecutedBehaviorRecords(operation).size();
    }

    /** Checks whether executed behavior exists for an operation. */
    public boolean hasExecutedBehaviorRecords(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return getExecutedBehaviorRecordCount(operation) > 0;
    }

    public List<ExecutedRuntimeBehaviorRecord> getSemanticAstExecutions() {
        return semanticAstExecutions;
    }

    public List<ExecutedRuntimeBehaviorRecord> getSemanticEffectExecutions() {
        return semanticEffectExecutions;
    }

    public List<ExecutedRuntimeBehaviorRecord> getCommitTailExecutions() {
        return commitTailExecutions;
    }

    public int getExecutedBehaviorRecordCount() {
        return executedBehaviorRecords.size();
    }

    /** Checks whether execution metadata has consumed runtime behaviors. */
    public boolean hasExecutedBehaviorRecords() {
        // True when the source result produced at least one behavior record.
        return getExecutedBehaviorRecordCount() > 0;
    }

    public int getConsumedBehaviorRecordCount() {
        return consumedBehaviorRecordCount;
    }

    public int getSemanticAstExecutionCount() {
        return semanticAstExecutions.size();
    }

    public int getSemanticEffectExecutionCount() {
        return semanticEffectExecutions.size();
    }

    public int getCommitTailExecutionCount() {
        return commitTailExecutions.size();
    }

    /**
     * Checks whether the consumed record count matches the source behavior
     * record count.
     */
    public boolean executedEveryRuntimeBehavior() {
        // Compares the executed list size with the count the source result reports. For example,
        // three records iterated and a reported count of 3 give true.
        return getConsumedBehaviorRecordCount() == behaviorResult.getBehaviorRecordCount();
    }

    /**
     * Execution state, blockers and scheduling flags come straight from the source result and are
     * not recomputed here.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return behaviorResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return behaviorResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return behaviorResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return behaviorResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return behaviorResult.waitingForBackendExecutionReadiness();
    }

    public boolean readyForRuntimeBehaviorExecution() {
        // Reads the flag fixed at construction, so it does not track later changes in the source
        // result.
        return !executionBlocked;
    }

    public boolean blocksRuntimeBehaviorExecution() {
        return executionBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return behaviorResult.compactCommitAppStateTailClosed();
    }

    /** Returns the first executed runtime behavior record, or null. */
    public ExecutedRuntimeBehaviorRecord getFirstExecutedBehaviorRecord() {
        // Returns null when there are no records, so callers must check for it.
        return executedBehaviorRecords.isEmpty() ? null : executedBehaviorRecords.get(0);
    }

    /** Creates runtime effect application evidence from this execution result. */
    public XL16UBackendRuntimeEffectApplicationResult createRuntimeEffectApplicationResult() {
        // Passes this whole execution result on, so the effect application result sees the same
        // records and blocked flag.
        return XL16UBackendRuntimeEffectApplicationResult.fromBehaviorExecutionResult(this);
    }

    /** Executed payload for one runtime behavior record. */
    public static final class ExecutedRuntimeBehaviorRecord {

        /** Source behavior record. */
        private final XL16UBackendRuntimeBehaviorResult.RuntimeBehaviorRecord behaviorRecord;

        /** Execution identifier for the record. */
        private final String executionId;

        /** Whether this execution record is ready. */
        private final boolean ready;

        /** Creates executed behavior metadata. */
        static ExecutedRuntimeBehaviorRecord fromBehaviorRecord(XL16UBackendRuntimeBehaviorResult behaviorResult, XL16UBackendRuntimeBehaviorResult.RuntimeBehaviorRecord behaviorRecord) {
            return new ExecutedRuntimeBehaviorRecord(behaviorResult, behaviorRecord);
        }

        /** Creates one executed behavior privately. */
        private ExecutedRuntimeBehaviorRecord(XL16UBackendRuntimeBehaviorResult behaviorResult, XL16UBackendRuntimeBehaviorResult.RuntimeBehaviorRecord behaviorRecord) {
            // The result is used only for the readiness check below, and is checked for null but
            // not stored.
            XL16UBackendContracts.requireNotNull(behaviorResult, "behaviorResult");
            this.behaviorRecord = XL16UBackendContracts.requireNotNull(behaviorRecord, "behaviorRecord");
            // For example, a behavior id of X gives the execution id X#runtime-behavior-executed.
            this.executionId = behaviorRecord.getBehaviorId() + "#runtime-behavior-executed";
            // A record is ready only if both it and the whole source result are ready. So when the
            // source result is not ready, every record is not ready and the enclosing result is
            // blocked.
            this.ready = behaviorRecord.readyForRuntimeBehavior() && behaviorResult.readyForRuntimeBehavior();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeBehaviorRecord getBehaviorRecord() {
            return behaviorRecord;
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            // The slice comes from the source record, and the enclosing result uses it as the
            // index key.
            return behaviorRecord.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            // The action kind is read from the source record. The enclosing result groups records
            // by sublist membership, not by this value.
            return behaviorRecord.getActionKind();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return behaviorRecord.getRuntimeOperation();
        }

        public String getExecutionId() {
            return executionId;
        }

        public int getWorkItemCount() {
            return behaviorRecord.getWorkItemCount();
        }

        public boolean readyForRuntimeBehaviorExecution() {
            return ready;
        }
    }
}
