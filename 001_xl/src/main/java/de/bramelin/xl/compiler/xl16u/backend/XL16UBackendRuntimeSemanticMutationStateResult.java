/*
 * Turns a runtime semantic mutation intent result into one state record per intent, kept in the
 * order the intent result lists them. The records are then split into three groups, AST
 * consumption, semantic effect and commit tail, by matching each record's intent record against
 * the intent result's three intent lists. The groups are also indexed by result kind, runtime
 * operation and action kind. The constructor builds every collection once and wraps it
 * unmodifiable, so the object does not change after creation. Execution-state queries pass through
 * to the intent result. The object can hand itself on to build a mutation application result.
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
 * AST-owned state-transition split of the typed runtime semantic mutation intents.
 *
 * It does not create a side artefact, apply a runtime value, or execute a payload.
 */
public final class XL16UBackendRuntimeSemanticMutationStateResult {

    /**
     * Source of the intents; execution state, blockers, scheduling and tail-closure queries read
     * it live rather than copying its answers.
     */
    private final XL16UBackendRuntimeSemanticMutationIntentResult mutationIntentResult;
    private final List<RuntimeSemanticMutationStateRecord> stateRecords;
    /**
     * Backs getStateRecord; a slice that no record carries maps to nothing, so the lookup yields
     * null.
     */
    private final Map<XL16UBackendExecutionPlan.Slice, RuntimeSemanticMutationStateRecord> stateRecordsBySlice;
    /**
     * These three maps store the very same list instances as semanticAstStates,
     * semanticEffectStates and commitTailStates, keyed by the matching constant of each enum. Any
     * other enum constant has no entry.
     */
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimeSemanticMutationStateRecord>> stateRecordsByActionKind;
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<RuntimeSemanticMutationStateRecord>> stateRecordsByOperation;
    private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<RuntimeSemanticMutationStateRecord>> stateRecordsByKind;
    private final List<RuntimeSemanticMutationStateRecord> semanticAstStates;
    private final List<RuntimeSemanticMutationStateRecord> semanticEffectStates;
    private final List<RuntimeSemanticMutationStateRecord> commitTailStates;
    /**
     * Equals the number of state records, because createStateRecords adds exactly one record for
     * each intent it iterates.
     */
    private final int consumedIntentCount;
    /**
     * Fixed at construction; later changes in the intent result or its records are not reflected
     * here.
     */
    private final boolean mutationStateBlocked;

    /**
     * Sole way to create an instance; all derivation happens in the private constructor.
     */
    public static XL16UBackendRuntimeSemanticMutationStateResult fromSemanticMutationIntentResult(
            XL16UBackendRuntimeSemanticMutationIntentResult mutationIntentResult) {
        return new XL16UBackendRuntimeSemanticMutationStateResult(mutationIntentResult);
    }

    private XL16UBackendRuntimeSemanticMutationStateResult(
            XL16UBackendRuntimeSemanticMutationIntentResult mutationIntentResult) {
        // The null check comes before any other use of the argument.
        this.mutationIntentResult = XL16UBackendContracts.requireNotNull(mutationIntentResult, "mutationIntentResult");
        this.stateRecords = Collections.unmodifiableList(createStateRecords(mutationIntentResult));
        // Must run after the stateRecords assignment because it reads that field.
        this.stateRecordsBySlice = createStateRecordsBySlice(stateRecords);
        // A record joins every group whose intent list contains its intent record, and no group if
        // none does. Each group keeps the order of stateRecords, not the order of the source list.
        this.semanticAstStates = Collections.unmodifiableList(selectByIntentRecords(stateRecords,
                mutationIntentResult.getSemanticAstIntents()));
        this.semanticEffectStates = Collections.unmodifiableList(selectByIntentRecords(stateRecords,
                mutationIntentResult.getSemanticEffectIntents()));
        this.commitTailStates = Collections.unmodifiableList(selectByIntentRecords(stateRecords,
                mutationIntentResult.getCommitTailIntents()));
        // The three index builders must run after the group lists are assigned, because they store
        // those lists directly instead of filtering again.
        this.stateRecordsByKind = createStateRecordsByKind(
                semanticAstStates,
                semanticEffectStates,
                commitTailStates);
        this.stateRecordsByOperation = createStateRecordsByOperation(
                semanticAstStates,
                semanticEffectStates,
                commitTailStates);
        this.stateRecordsByActionKind = createStateRecordsByActionKind(
                semanticAstStates,
                semanticEffectStates,
                commitTailStates);
        this.consumedIntentCount = stateRecords.size();
        // Blocked when the intent result itself blocks or when any record is not ready. With no
        // records the readiness loop passes, so only the intent result decides.
        this.mutationStateBlocked = mutationIntentResult.blocksRuntimeSemanticMutationIntent()
                || !readyForMutationState(stateRecords);
    }

    private static List<RuntimeSemanticMutationStateRecord> createStateRecords(
            XL16UBackendRuntimeSemanticMutationIntentResult mutationIntentResult) {
        // The intent count only sizes the initial capacity; the list still grows if getIntents
        // yields more entries.
        ArrayList<RuntimeSemanticMutationStateRecord> records =
                new ArrayList<RuntimeSemanticMutationStateRecord>(mutationIntentResult.getIntentCount());
        for (XL16UBackendRuntimeSemanticMutationIntentResult.RuntimeSemanticMutationIntentRecord intentRecord
                : mutationIntentResult.getIntents()) {
            records.add(RuntimeSemanticMutationStateRecord.fromIntentRecord(mutationIntentResult, intentRecord));
        }
        return records;
    }

    private static
            Map<XL16UBackendExecutionPlan.Slice, RuntimeSemanticMutationStateRecord>
            createStateRecordsBySlice(List<RuntimeSemanticMutationStateRecord> records) {
        EnumMap<XL16UBackendExecutionPlan.Slice, RuntimeSemanticMutationStateRecord> indexed =
                new EnumMap<XL16UBackendExecutionPlan.Slice, RuntimeSemanticMutationStateRecord>(
                        XL16UBackendExecutionPlan.Slice.class);
        for (RuntimeSemanticMutationStateRecord record : records) {
            // There is no duplicate check: if two records share a slice, the later one in list
            // order replaces the earlier.
            indexed.put(record.getSlice(), record);
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static List<RuntimeSemanticMutationStateRecord> selectByIntentRecords(
            List<RuntimeSemanticMutationStateRecord> records,
            List<XL16UBackendRuntimeSemanticMutationIntentResult.RuntimeSemanticMutationIntentRecord> sourceRecords) {
        // Copying the source list into a HashSet gives constant-time membership tests and drops
        // duplicates. Matching relies on the intent record's equals and hashCode. Example: a
        // source list [b, a] with state records for a, b and c gives [state of a, state of b].
        Set<XL16UBackendRuntimeSemanticMutationIntentResult.RuntimeSemanticMutationIntentRecord> selected =
                new HashSet<XL16UBackendRuntimeSemanticMutationIntentResult.RuntimeSemanticMutationIntentRecord>(
                        sourceRecords);
        ArrayList<RuntimeSemanticMutationStateRecord> filtered =
                new ArrayList<RuntimeSemanticMutationStateRecord>();
        for (RuntimeSemanticMutationStateRecord record : records) {
            if (selected.contains(record.getIntentRecord())) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    private static
            Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<RuntimeSemanticMutationStateRecord>>
            createStateRecordsByKind(
                    List<RuntimeSemanticMutationStateRecord> semanticAstStates,
                    List<RuntimeSemanticMutationStateRecord> semanticEffectStates,
                    List<RuntimeSemanticMutationStateRecord> commitTailStates) {
        // Only the three kinds below receive an entry; a lookup for any other kind gets null.
        EnumMap<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
                List<RuntimeSemanticMutationStateRecord>> indexed =
                        new EnumMap<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
                                List<RuntimeSemanticMutationStateRecord>>(
                                        XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.class);
        indexed.put(
                XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.SEMANTIC_AST_CONSUMED,
                semanticAstStates);
        indexed.put(
                XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.SEMANTIC_EFFECT_APPLIED,
                semanticEffectStates);
        indexed.put(
                XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.COMMIT_TAIL_APPLIED,
                commitTailStates);
        return Collections.unmodifiableMap(indexed);
    }

    private static
            Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<RuntimeSemanticMutationStateRecord>>
            createStateRecordsByOperation(
                    List<RuntimeSemanticMutationStateRecord> semanticAstStates,
                    List<RuntimeSemanticMutationStateRecord> semanticEffectStates,
                    List<RuntimeSemanticMutationStateRecord> commitTailStates) {
        // The operation keys line up one-to-one with the kinds above, so lookups by operation and
        // by kind return the same three lists.
        EnumMap<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<RuntimeSemanticMutationStateRecord>> indexed =
                new EnumMap<XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
                        List<RuntimeSemanticMutationStateRecord>>(
                                XL16UBackendRuntimeBehaviorResult.RuntimeOperation.class);
        indexed.put(
                XL16UBackendRuntimeBehaviorResult.RuntimeOperation.CONSUME_SEMANTIC_AST_PAYLOAD,
                semanticAstStates);
        indexed.put(
                XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_SEMANTIC_EFFECT_PAYLOAD,
                semanticEffectStates);
        indexed.put(
                XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_COMMIT_TAIL_PAYLOAD,
                commitTailStates);
        return Collections.unmodifiableMap(indexed);
    }

    private static
            Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimeSemanticMutationStateRecord>>
            createStateRecordsByActionKind(
                    List<RuntimeSemanticMutationStateRecord> semanticAstStates,
                    List<RuntimeSemanticMutationStateRecord> semanticEffectStates,
                    List<RuntimeSemanticMutationStateRecord> commitTailStates) {
        // The commit-tail group is filed under the commit-app-state action, pairing it with the
        // commit tail intents.
        EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimeSemanticMutationStateRecord>> indexed =
                new EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind,
                        List<RuntimeSemanticMutationStateRecord>>(
                                XL16UBackendRuntimeActionConsumerResult.ActionKind.class);
        indexed.put(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION,
                semanticAstStates);
        indexed.put(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION,
                semanticEffectStates);
        indexed.put(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION,
                commitTailStates);
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Stops at the first record that is not ready; an empty list counts as ready.
     */
    private static boolean readyForMutationState(List<RuntimeSemanticMutationStateRecord> records) {
        for (RuntimeSemanticMutationStateRecord record : records) {
            if (!record.readyForRuntimeSemanticMutationState()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeSemanticMutationIntentResult getMutationIntentResult() {
        return mutationIntentResult;
    }

    public List<RuntimeSemanticMutationStateRecord> getStateRecords() {
        return stateRecords;
    }

    public RuntimeSemanticMutationStateRecord getStateRecord(XL16UBackendExecutionPlan.Slice slice) {
        // The checked value is reassigned so the lookup uses what the contract check returns.
        slice = XL16UBackendContracts.requireNotNull(slice, "slice");
        return stateRecordsBySlice.get(slice);
    }

    public List<RuntimeSemanticMutationStateRecord> getStateRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
        // Returns the shared unmodifiable group list, or null for an action kind that is not one
        // of the three mapped constants.
        return stateRecordsByActionKind.get(actionKind);
    }

    public int getStateRecordCount(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        // Precondition: the action kind must be one of the three mapped constants, since size is
        // called on the lookup result directly.
        return getStateRecords(actionKind).size();
    }

    public boolean hasStateRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getStateRecordCount(actionKind) > 0;
    }

    public List<RuntimeSemanticMutationStateRecord> getStateRecords(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        operation = XL16UBackendContracts.requireNotNull(operation, "operation");
        // Same shared lists as the action-kind lookup; an unmapped operation yields null.
        return stateRecordsByOperation.get(operation);
    }

    public int getStateRecordCount(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        // Same precondition as the action-kind count: the operation must be mapped.
        return getStateRecords(operation).size();
    }

    public boolean hasStateRecords(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return getStateRecordCount(operation) > 0;
    }

    public List<RuntimeSemanticMutationStateRecord> getStateRecords(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        kind = XL16UBackendContracts.requireNotNull(kind, "kind");
        // Returns null for a kind outside the three consumed or applied kinds.
        return stateRecordsByKind.get(kind);
    }

    public int getStateRecordCount(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        // Requires a mapped kind, as the lookup result is used without a null check.
        return getStateRecords(kind).size();
    }

    public boolean hasStateRecords(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        return getStateRecordCount(kind) > 0;
    }

    public List<RuntimeSemanticMutationStateRecord> getSemanticAstStates() {
        return semanticAstStates;
    }

    public List<RuntimeSemanticMutationStateRecord> getSemanticEffectStates() {
        return semanticEffectStates;
    }

    public List<RuntimeSemanticMutationStateRecord> getCommitTailStates() {
        return commitTailStates;
    }

    public int getStateRecordCount() {
        return stateRecords.size();
    }

    public boolean hasStateRecords() {
        return !stateRecords.isEmpty();
    }

    /**
     * Always equal to getStateRecordCount, because the constructor takes this value from the size
     * of the record list.
     */
    public int getConsumedIntentCount() {
        return consumedIntentCount;
    }

    public boolean hasConsumedIntents() {
        return consumedIntentCount > 0;
    }

    public int getSemanticAstStateCount() {
        return semanticAstStates.size();
    }

    public boolean hasSemanticAstStates() {
        return !semanticAstStates.isEmpty();
    }

    public int getSemanticEffectStateCount() {
        return semanticEffectStates.size();
    }

    public boolean hasSemanticEffectStates() {
        return !semanticEffectStates.isEmpty();
    }

    public int getCommitTailStateCount() {
        return commitTailStates.size();
    }

    public boolean hasCommitTailStates() {
        return !commitTailStates.isEmpty();
    }

    /**
     * Compares the size of the list built by iterating getIntents with the count the intent result
     * reports; the two agree when the intent result's list and count match.
     */
    public boolean appliedEveryRuntimeSemanticMutationIntent() {
        return getConsumedIntentCount() == mutationIntentResult.getIntentCount();
    }

    /**
     * Pure delegation; the state split adds no execution-state logic of its own.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return mutationIntentResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return mutationIntentResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return mutationIntentResult.getExecutionBlockerCount();
    }

    /**
     * Passed straight through from the intent result, unaffected by record readiness.
     */
    public boolean scheduledForAstOwnedBackendExecution() {
        return mutationIntentResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return mutationIntentResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Negation of the flag computed once in the constructor from the intent result and every
     * record.
     */
    public boolean readyForRuntimeSemanticMutationState() {
        return !mutationStateBlocked;
    }

    public boolean blocksRuntimeSemanticMutationState() {
        return mutationStateBlocked;
    }

    /**
     * Read live from the intent result, not captured at construction.
     */
    public boolean compactCommitAppStateTailClosed() {
        return mutationIntentResult.compactCommitAppStateTailClosed();
    }

    public RuntimeSemanticMutationStateRecord getFirstStateRecord() {
        // Null on an empty result instead of throwing.
        return stateRecords.isEmpty() ? null : stateRecords.get(0);
    }

    /**
     * Passes this whole result on; each call builds a new application result.
     */
    public XL16UBackendRuntimeSemanticMutationApplicationResult createRuntimeSemanticMutationApplicationResult() {
        return XL16UBackendRuntimeSemanticMutationApplicationResult
                .fromSemanticMutationStateResult(this);
    }

    /** State binding for a single runtime semantic mutation intent. */
    public static final class RuntimeSemanticMutationStateRecord {

        /**
         * The only link back to the intent; slice, kinds, operation and work-item count are all
         * read from it on each call.
         */
        private final XL16UBackendRuntimeSemanticMutationIntentResult.RuntimeSemanticMutationIntentRecord intentRecord;
        private final String stateId;
        /**
         * Captured once at construction; changes in either source later are not seen.
         */
        private final boolean ready;

        static RuntimeSemanticMutationStateRecord fromIntentRecord(
                XL16UBackendRuntimeSemanticMutationIntentResult mutationIntentResult,
                XL16UBackendRuntimeSemanticMutationIntentResult.RuntimeSemanticMutationIntentRecord intentRecord) {
            return new RuntimeSemanticMutationStateRecord(mutationIntentResult, intentRecord);
        }

        private RuntimeSemanticMutationStateRecord(
                XL16UBackendRuntimeSemanticMutationIntentResult mutationIntentResult,
                XL16UBackendRuntimeSemanticMutationIntentResult.RuntimeSemanticMutationIntentRecord intentRecord) {
            // Only checked here; the argument is not kept, and is read once below for readiness.
            XL16UBackendContracts.requireNotNull(mutationIntentResult, "mutationIntentResult");
            this.intentRecord = XL16UBackendContracts.requireNotNull(intentRecord, "intentRecord");
            // Derived by appending a fixed suffix, so an intent id of i7 gives the state id
            // i7#semantic-mutation-state.
            this.stateId = intentRecord.getIntentId() + "#semantic-mutation-state";
            // Both the intent record and the whole intent result must be ready; one intent result
            // that is not ready marks every record built from it as not ready.
            this.ready = intentRecord.readyForRuntimeSemanticMutationIntent()
                    && mutationIntentResult.readyForRuntimeSemanticMutationIntent();
        }

        public XL16UBackendRuntimeSemanticMutationIntentResult.RuntimeSemanticMutationIntentRecord getIntentRecord() {
            return intentRecord;
        }

        public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
            return intentRecord.getSemanticResultKind();
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return intentRecord.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return intentRecord.getActionKind();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return intentRecord.getRuntimeOperation();
        }

        public String getStateId() {
            return stateId;
        }

        /**
         * Delegates to the intent record; the state record keeps no count of its own.
         */
        public int getWorkItemCount() {
            return intentRecord.getWorkItemCount();
        }

        public boolean readyForRuntimeSemanticMutationState() {
            return ready;
        }
    }
}
