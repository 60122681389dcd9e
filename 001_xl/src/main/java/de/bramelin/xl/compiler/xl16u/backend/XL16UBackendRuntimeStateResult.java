/*
 * Wraps an effect application result and turns each of its application records into a
 * RuntimeStateRecord, keeping their order, then indexes those records by slice, by runtime
 * operation and by action kind. The three category lists are chosen by whether each record's
 * application record appears in the source result's semantic AST, semantic effect or commit tail
 * application list. Both enum-keyed maps hold those same three list objects. The blocked flag is
 * fixed at construction from the source result's blocking state and every record's readiness.
 * Execution state, blockers and scheduling queries are delegated to the source result, and
 * createRuntimePublishedResult passes this object on to the published-result factory.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class XL16UBackendRuntimeStateResult {
    private final XL16UBackendRuntimeEffectApplicationResult effectApplicationResult;
    private final List<RuntimeStateRecord> stateRecords;
    /**
     * Holds one entry per slice; if two records share a slice, the one later in stateRecords wins
     * because each put overwrites the earlier entry.
     */
    private final Map<XL16UBackendExecutionPlan.Slice, RuntimeStateRecord> stateRecordsBySlice;
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimeStateRecord>> stateRecordsByActionKind;
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<RuntimeStateRecord>> stateRecordsByOperation;
    private final List<RuntimeStateRecord> semanticAstStates;
    private final List<RuntimeStateRecord> semanticEffectStates;
    private final List<RuntimeStateRecord> commitTailStates;
    /**
     * Always equals stateRecords.size(), because createStateRecords adds exactly one state record
     * per application record it iterates.
     */
    private final int consumedApplicationRecordCount;
    /**
     * True when the source result blocks effect application or any state record is not ready. An
     * empty record list counts as ready, because readyForState returns true when there is nothing
     * to check.
     */
    private final boolean stateBlocked;

    static XL16UBackendRuntimeStateResult fromEffectApplicationResult(
        XL16UBackendRuntimeEffectApplicationResult effectApplicationResult
    ) {
        return new XL16UBackendRuntimeStateResult(effectApplicationResult);
    }

    private XL16UBackendRuntimeStateResult(XL16UBackendRuntimeEffectApplicationResult effectApplicationResult) {
        this.effectApplicationResult = XL16UBackendContracts.requireNotNull(
            effectApplicationResult,
            "effectApplicationResult"
        );
        // Order matters here: stateRecords must exist before the slice index and the three
        // category selections, which read from it. The category lists must exist before the
        // operation and action-kind maps, which store them.
        this.stateRecords = Collections.unmodifiableList(createStateRecords(effectApplicationResult));
        this.stateRecordsBySlice = createStateRecordsBySlice(stateRecords);
        this.semanticAstStates = Collections.unmodifiableList(selectByApplicationRecords(
            stateRecords,
            effectApplicationResult.getSemanticAstApplications()
        ));
        this.semanticEffectStates = Collections.unmodifiableList(selectByApplicationRecords(
            stateRecords,
            effectApplicationResult.getSemanticEffectApplications()
        ));
        this.commitTailStates = Collections.unmodifiableList(selectByApplicationRecords(
            stateRecords,
            effectApplicationResult.getCommitTailApplications()
        ));
        // These maps store the same unmodifiable lists the category getters return, so
        // getStateRecords(kind) and, for example, getSemanticAstStates() hand out the identical
        // object.
        this.stateRecordsByOperation = createStateRecordsByOperation(
            semanticAstStates,
            semanticEffectStates,
            commitTailStates
        );
        this.stateRecordsByActionKind = createStateRecordsByActionKind(
            semanticAstStates,
            semanticEffectStates,
            commitTailStates
        );
        this.consumedApplicationRecordCount = stateRecords.size();
        // Example: the source does not block, but one of three records is not ready, so
        // readyForState returns false and stateBlocked becomes true.
        this.stateBlocked = effectApplicationResult.blocksRuntimeEffectApplication()
            || !readyForState(stateRecords);
    }

    private static List<RuntimeStateRecord> createStateRecords(
        XL16UBackendRuntimeEffectApplicationResult effectApplicationResult
    ) {
        // Presized to the count the source reports; the records follow the iteration order of
        // getApplicationRecords.
        ArrayList<RuntimeStateRecord> records = new ArrayList<RuntimeStateRecord>(effectApplicationResult.getApplicationRecordCount());
        for (XL16UBackendRuntimeEffectApplicationResult.RuntimeEffectApplicationRecord applicationRecord :
            effectApplicationResult.getApplicationRecords()) {
            records.add(RuntimeStateRecord.fromApplicationRecord(effectApplicationResult, applicationRecord));
        }
        return records;
    }

    private static Map<XL16UBackendExecutionPlan.Slice, RuntimeStateRecord> createStateRecordsBySlice(
        List<RuntimeStateRecord> stateRecords
    ) {
        EnumMap<XL16UBackendExecutionPlan.Slice, RuntimeStateRecord> indexed =
            new EnumMap<XL16UBackendExecutionPlan.Slice, RuntimeStateRecord>(
                XL16UBackendExecutionPlan.Slice.class);
        for (RuntimeStateRecord record : stateRecords) {
            indexed.put(record.getSlice(), record);
        }
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Keeps each state record whose application record is in sourceRecords, in the order of
     * records rather than of sourceRecords. Matching uses a HashSet, so the application record
     * type's equals and hashCode decide membership, and duplicates in sourceRecords collapse. A
     * record not in any of the three source lists ends up in no category list.
     */
    private static List<RuntimeStateRecord> selectByApplicationRecords(
        List<RuntimeStateRecord> records,
        List<XL16UBackendRuntimeEffectApplicationResult.RuntimeEffectApplicationRecord> sourceRecords
    ) {
        Set<XL16UBackendRuntimeEffectApplicationResult.RuntimeEffectApplicationRecord> selected =
            new HashSet<XL16UBackendRuntimeEffectApplicationResult.RuntimeEffectApplicationRecord>(sourceRecords);
        ArrayList<RuntimeStateRecord> filtered = new ArrayList<RuntimeStateRecord>();
        for (RuntimeStateRecord record : records) {
            if (selected.contains(record.getApplicationRecord())) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    private static Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<RuntimeStateRecord>>
    createStateRecordsByOperation(
        List<RuntimeStateRecord> semanticAstStates,
        List<RuntimeStateRecord> semanticEffectStates,
        List<RuntimeStateRecord> commitTailStates
    ) {
        EnumMap<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<RuntimeStateRecord>> indexed = new EnumMap<
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
            List<RuntimeStateRecord>
        >(XL16UBackendRuntimeBehaviorResult.RuntimeOperation.class);
        indexed.put(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation.CONSUME_SEMANTIC_AST_PAYLOAD,
            semanticAstStates
        );
        indexed.put(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_SEMANTIC_EFFECT_PAYLOAD,
            semanticEffectStates
        );
        indexed.put(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_COMMIT_TAIL_PAYLOAD,
            commitTailStates
        );
        return Collections.unmodifiableMap(indexed);
    }

    private static Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimeStateRecord>>
    createStateRecordsByActionKind(
        List<RuntimeStateRecord> semanticAstStates,
        List<RuntimeStateRecord> semanticEffectStates,
        List<RuntimeStateRecord> commitTailStates
    ) {
        EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimeStateRecord>> indexed = new EnumMap<
            XL16UBackendRuntimeActionConsumerResult.ActionKind,
            List<RuntimeStateRecord>
        >(XL16UBackendRuntimeActionConsumerResult.ActionKind.class);
        indexed.put(
            XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION,
            semanticAstStates
        );
        indexed.put(
            XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION,
            semanticEffectStates
        );
        indexed.put(
            XL16UBackendRuntimeActionConsumerResult.ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION,
            commitTailStates
        );
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Stops at the first record that is not ready; returns true for an empty list.
     */
    private static boolean readyForState(List<RuntimeStateRecord> records) {
        for (RuntimeStateRecord record : records) {
            if (!record.readyForRuntimeState()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeEffectApplicationResult getEffectApplicationResult() {
        return effectApplicationResult;
    }

    public List<RuntimeStateRecord> getStateRecords() {
        return stateRecords;
    }

    /**
     * Returns null when no state record carries that slice.
     */
    public RuntimeStateRecord getStateRecord(XL16UBackendExecutionPlan.Slice slice) {
        slice = XL16UBackendContracts.requireNotNull(slice, "slice");
        return stateRecordsBySlice.get(slice);
    }

    public List<RuntimeStateRecord> getStateRecords(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
        // Only the three kinds filled in the constructor have entries; any other constant, if the
        // enum has one, maps to null, and the count and has methods below would then throw a
        // NullPointerException.
        return stateRecordsByActionKind.get(actionKind);
    }

    public int getStateRecordCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getStateRecords(actionKind).size();
    }

    public boolean hasStateRecords(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getStateRecordCount(actionKind) > 0;
    }

    public List<RuntimeStateRecord> getStateRecords(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        operation = XL16UBackendContracts.requireNotNull(operation, "operation");
        // As with action kinds, only the three operations filled in the constructor have entries;
        // other constants map to null.
        return stateRecordsByOperation.get(operation);
    }

    public int getStateRecordCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return getStateRecords(operation).size();
    }

    public boolean hasStateRecords(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return getStateRecordCount(operation) > 0;
    }

    public List<RuntimeStateRecord> getSemanticAstStates() {
        return semanticAstStates;
    }

    public List<RuntimeStateRecord> getSemanticEffectStates() {
        return semanticEffectStates;
    }

    public List<RuntimeStateRecord> getCommitTailStates() {
        return commitTailStates;
    }

    public int getStateRecordCount() {
        return stateRecords.size();
    }

    public boolean hasStateRecords() {
        return getStateRecordCount() > 0;
    }

    public int getConsumedApplicationRecordCount() {
        return consumedApplicationRecordCount;
    }

    public int getSemanticAstStateCount() {
        return semanticAstStates.size();
    }

    public int getSemanticEffectStateCount() {
        return semanticEffectStates.size();
    }

    public int getCommitTailStateCount() {
        return commitTailStates.size();
    }

    /**
     * Because the consumed count is stateRecords.size(), this is true when iterating
     * getApplicationRecords yields as many records as getApplicationRecordCount reports, e.g. 4
     * and 4.
     */
    public boolean createdStateForEveryRuntimeEffectApplication() {
        return getConsumedApplicationRecordCount() == effectApplicationResult.getApplicationRecordCount();
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return effectApplicationResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return effectApplicationResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return effectApplicationResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return effectApplicationResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return effectApplicationResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Reads the flag computed once in the constructor rather than re-querying the source result.
     */
    public boolean readyForRuntimeState() {
        return !stateBlocked;
    }

    public boolean blocksRuntimeState() {
        return stateBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return effectApplicationResult.compactCommitAppStateTailClosed();
    }

    public RuntimeStateRecord getFirstStateRecord() {
        // Returns null instead of throwing when there are no records.
        return stateRecords.isEmpty() ? null : stateRecords.get(0);
    }

    public XL16UBackendRuntimePublishedResult createRuntimePublishedResult() {
        return XL16UBackendRuntimePublishedResult.fromRuntimeStateResult(this);
    }

    /**
     * One state record per application record. Slice, action kind, operation and work item count
     * are read through from the application record; only the state id and readiness are computed
     * here.
     */
    public static final class RuntimeStateRecord {
        private final XL16UBackendRuntimeEffectApplicationResult.RuntimeEffectApplicationRecord applicationRecord;
        private final String stateId;
        private final boolean ready;

        static RuntimeStateRecord fromApplicationRecord(
            XL16UBackendRuntimeEffectApplicationResult effectApplicationResult,
            XL16UBackendRuntimeEffectApplicationResult.RuntimeEffectApplicationRecord applicationRecord
        ) {
            return new RuntimeStateRecord(effectApplicationResult, applicationRecord);
        }

        private RuntimeStateRecord(
            XL16UBackendRuntimeEffectApplicationResult effectApplicationResult,
            XL16UBackendRuntimeEffectApplicationResult.RuntimeEffectApplicationRecord applicationRecord
        ) {
            // The result is only null-checked and read for readiness below; it is not stored.
            XL16UBackendContracts.requireNotNull(effectApplicationResult, "effectApplicationResult");
            this.applicationRecord = XL16UBackendContracts.requireNotNull(applicationRecord, "applicationRecord");
            // Example: an application id of "a1" gives the state id "a1#runtime-state".
            this.stateId = applicationRecord.getApplicationId() + "#runtime-state";
            // Requires both this record and the whole source result to be ready, so a source
            // result that is not ready marks every record not ready and therefore blocks the whole
            // state result.
            this.ready = applicationRecord.readyForRuntimeEffectApplication()
                && effectApplicationResult.readyForRuntimeEffectApplication();
        }

        public XL16UBackendRuntimeEffectApplicationResult.RuntimeEffectApplicationRecord getApplicationRecord() {
            return applicationRecord;
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return applicationRecord.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return applicationRecord.getActionKind();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return applicationRecord.getRuntimeOperation();
        }

        public String getStateId() {
            return stateId;
        }

        public int getWorkItemCount() {
            return applicationRecord.getWorkItemCount();
        }

        public boolean readyForRuntimeState() {
            return ready;
        }
    }
}
