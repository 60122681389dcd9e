package de.bramelin.xl.compiler.xl16u.backend;

import static de.bramelin.xl.compiler.xl16u.backend.XL16UBackendContracts.requireNotNull;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.Slice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Result object for applying runtime behaviors declared by already consumed AST
 * payloads.
 *
 * <p>
 * This stage sits after {@link XL16UBackendRuntimeBehaviorExecutionResult}: it
 * creates one application record for each executed runtime behavior and indexes
 * the records by AST slice, action family and runtime operation. Application
 * records remain behavior-centered and item-backed; no generated/object/kernel
 * execution is claimed here.
 * </p>
 */
public final class XL16UBackendRuntimeEffectApplicationResult {

    private final XL16UBackendRuntimeBehaviorExecutionResult behaviorExecutionResult;
    private final List<RuntimeEffectApplicationRecord> applicationRecords;
    private final Map<Slice, RuntimeEffectApplicationRecord> applicationRecordsBySlice;
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimeEffectApplicationRecord>> applicationRecordsByActionKind;
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<RuntimeEffectApplicationRecord>> applicationRecordsByOperation;
    private final List<RuntimeEffectApplicationRecord> semanticAstApplications;
    private final List<RuntimeEffectApplicationRecord> semanticEffectApplications;
    private final List<RuntimeEffectApplicationRecord> commitTailApplications;
    private final int consumedExecutionRecordCount;

    private final boolean applicationBlocked;

    /**
     * Factory for an application result derived from one bounded runtime-behavior
     * execution result.
     *
     * <p>
     * This creates application records for every executed runtime behavior without
     * dispatching effect appliers.
     * </p>
     */
    public static XL16UBackendRuntimeEffectApplicationResult fromBehaviorExecutionResult(
            XL16UBackendRuntimeBehaviorExecutionResult behaviorExecutionResult) {
        return new XL16UBackendRuntimeEffectApplicationResult(behaviorExecutionResult);
    }

    /**
     * Builds the application records and their indexes from the given execution
     * result. Application is blocked when the execution result blocks or any record
     * is not ready.
     */
    private XL16UBackendRuntimeEffectApplicationResult(
            XL16UBackendRuntimeBehaviorExecutionResult behaviorExecutionResult) {
        this.behaviorExecutionResult = requireNotNull(behaviorExecutionResult, "behaviorExecutionResult");
        // The record list must exist before the slice index and the three selections. The
        // selections must exist before the two maps, which reuse them.
        this.applicationRecords = Collections.unmodifiableList(createApplicationRecords(behaviorExecutionResult));
        this.applicationRecordsBySlice = createApplicationRecordsBySlice(this.applicationRecords);
        // Each category list is an unmodifiable view over a new filtered list. The same view
        // instances are shared by both maps and the category getters.
        this.semanticAstApplications = Collections.unmodifiableList(
                selectByExecutionRecords(applicationRecords, behaviorExecutionResult.getSemanticAstExecutions()));
        this.semanticEffectApplications = Collections.unmodifiableList(
                selectByExecutionRecords(applicationRecords, behaviorExecutionResult.getSemanticEffectExecutions()));
        this.commitTailApplications = Collections.unmodifiableList(
                selectByExecutionRecords(applicationRecords, behaviorExecutionResult.getCommitTailExecutions()));
        // The operation and action-kind indexes hold the same three list instances, so the two
        // views always return identical lists for paired keys. For example,
        // CONSUME_SEMANTIC_AST_PAYLOAD and SEMANTIC_AST_RUNTIME_ACTION return the same list.
        this.applicationRecordsByOperation = createApplicationRecordsByOperation(
                semanticAstApplications,
                semanticEffectApplications,
                commitTailApplications);
        this.applicationRecordsByActionKind = createApplicationRecordsByActionKind(
                semanticAstApplications,
                semanticEffectApplications,
                commitTailApplications);
        // Exactly one application record is made per executed record, so this equals the size of
        // the executed-record list.
        this.consumedExecutionRecordCount = applicationRecords.size();
        // Blocked if the execution result blocks or any record is not ready. For an empty record
        // list, readyForApplication returns true, so blocking then rests only on the execution
        // result.
        this.applicationBlocked = behaviorExecutionResult.blocksRuntimeBehaviorExecution()
                || !readyForApplication(applicationRecords);
    }

    private static List<RuntimeEffectApplicationRecord> createApplicationRecords(
            XL16UBackendRuntimeBehaviorExecutionResult behaviorExecutionResult) {
        // The reported count only presizes the list. The actual number of records follows the
        // executed-record list.
        ArrayList<RuntimeEffectApplicationRecord> records = new ArrayList<RuntimeEffectApplicationRecord>(
                behaviorExecutionResult.getExecutedBehaviorRecordCount());
        List<XL16UBackendRuntimeBehaviorExecutionResult.ExecutedRuntimeBehaviorRecord> executionRecords =
                behaviorExecutionResult.getExecutedBehaviorRecords();
        for (XL16UBackendRuntimeBehaviorExecutionResult.ExecutedRuntimeBehaviorRecord executionRecord
                : executionRecords) {
            // Each record takes the whole execution result so its readiness can include the
            // result-wide state.
            records.add(RuntimeEffectApplicationRecord.fromExecutionRecord(
                    behaviorExecutionResult, executionRecord));
        }
        return records;
    }

    /**
     * The slice index is an EnumMap, so iterating it follows Slice declaration order rather than
     * record order.
     */
    private static Map<Slice, RuntimeEffectApplicationRecord> createApplicationRecordsBySlice(
            List<RuntimeEffectApplicationRecord> applicationRecords) {
        EnumMap<Slice, RuntimeEffectApplicationRecord> indexed =
                new EnumMap<Slice, RuntimeEffectApplicationRecord>(Slice.class);
        for (RuntimeEffectApplicationRecord record : applicationRecords) {
            // EnumMap.put replaces any earlier entry, so when two records share a slice, only the
            // last one in list order stays in this index.
            indexed.put(record.getSlice(), record);
        }
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Returns the records whose execution record is in sourceRecords, in the order of records
     * rather than sourceRecords. A record matching none of the three source lists appears in no
     * operation or action-kind index. A record matching several appears in each of them.
     */
    private static List<RuntimeEffectApplicationRecord> selectByExecutionRecords(
            List<RuntimeEffectApplicationRecord> records,
            List<XL16UBackendRuntimeBehaviorExecutionResult.ExecutedRuntimeBehaviorRecord> sourceRecords) {
        // Membership relies on the execution records' equals and hashCode. The set makes each
        // lookup constant-time, and duplicates in sourceRecords collapse, so each application
        // record is added at most once.
        Set<XL16UBackendRuntimeBehaviorExecutionResult.ExecutedRuntimeBehaviorRecord> selected =
                new HashSet<XL16UBackendRuntimeBehaviorExecutionResult.ExecutedRuntimeBehaviorRecord>(
                        sourceRecords);
        ArrayList<RuntimeEffectApplicationRecord> filtered =
                new ArrayList<RuntimeEffectApplicationRecord>();
        for (RuntimeEffectApplicationRecord record : records) {
            if (selected.contains(record.getExecutionRecord())) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    private static Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<RuntimeEffectApplicationRecord>>
            createApplicationRecordsByOperation(
                    List<RuntimeEffectApplicationRecord> semanticAstApplications,
                    List<RuntimeEffectApplicationRecord> semanticEffectApplications,
                    List<RuntimeEffectApplicationRecord> commitTailApplications) {
        EnumMap<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<RuntimeEffectApplicationRecord>> indexed =
                new EnumMap<XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
                        List<RuntimeEffectApplicationRecord>>(
                                XL16UBackendRuntimeBehaviorResult.RuntimeOperation.class);
        // Only three operation constants become keys. A lookup with any other constant returns
        // null.
        indexed.put(
                XL16UBackendRuntimeBehaviorResult.RuntimeOperation.CONSUME_SEMANTIC_AST_PAYLOAD,
                semanticAstApplications);
        indexed.put(
                XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_SEMANTIC_EFFECT_PAYLOAD,
                semanticEffectApplications);
        indexed.put(
                XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_COMMIT_TAIL_PAYLOAD,
                commitTailApplications);
        return Collections.unmodifiableMap(indexed);
    }

    private static Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimeEffectApplicationRecord>>
            createApplicationRecordsByActionKind(
                    List<RuntimeEffectApplicationRecord> semanticAstApplications,
                    List<RuntimeEffectApplicationRecord> semanticEffectApplications,
                    List<RuntimeEffectApplicationRecord> commitTailApplications) {
        EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimeEffectApplicationRecord>> indexed =
                new EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind,
                        List<RuntimeEffectApplicationRecord>>(
                                XL16UBackendRuntimeActionConsumerResult.ActionKind.class);
        // Only three action-kind constants become keys. A lookup with any other constant returns
        // null.
        indexed.put(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION,
                semanticAstApplications);
        indexed.put(
                XL16UBackendRuntimeActionConsumerResult.ActionKind
                        .SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION,
                semanticEffectApplications);
        indexed.put(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION,
                commitTailApplications);
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Returns false at the first record that is not ready. An empty list counts as ready.
     */
    private static boolean readyForApplication(List<RuntimeEffectApplicationRecord> records) {
        for (RuntimeEffectApplicationRecord record : records) {
            if (!record.readyForRuntimeEffectApplication()) {
                return false;
            }
        }
        return true;
    }

    /** Returns the previous runtime-behavior execution result. */
    public XL16UBackendRuntimeBehaviorExecutionResult getBehaviorExecutionResult() {
        return behaviorExecutionResult;
    }

    /** Returns one application record per executed runtime behavior. */
    public List<RuntimeEffectApplicationRecord> getApplicationRecords() {
        return applicationRecords;
    }

    /** Returns the application record for one AST slice, if present. */
    public RuntimeEffectApplicationRecord getApplicationRecord(Slice slice) {
        // A null slice is rejected. A slice with no record returns null.
        slice = requireNotNull(slice, "slice");
        return applicationRecordsBySlice.get(slice);
    }

    /** Returns application records associated with one action family. */
    public List<RuntimeEffectApplicationRecord> getApplicationRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = requireNotNull(actionKind, "actionKind");
        // Returns null for an action kind that createApplicationRecordsByActionKind did not map.
        return applicationRecordsByActionKind.get(actionKind);
    }

    /** Returns the number of application records associated with one action family. */
    public int getApplicationRecordCount(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        // Precondition: actionKind is one of the three mapped keys. Otherwise the lookup yields
        // null and size() cannot be called.
        return getApplicationRecords(actionKind).size();
    }

    /** Returns true when application records are associated with one action family. */
    public boolean hasApplicationRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getApplicationRecordCount(actionKind) > 0;
    }

    /** Returns application records associated with one runtime-behavior operation. */
    public List<RuntimeEffectApplicationRecord> getApplicationRecords(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        operation = requireNotNull(operation, "operation");
        // Returns null for an operation that createApplicationRecordsByOperation did not map.
        return applicationRecordsByOperation.get(operation);
    }

    /**
     * Returns the number of application records associated with one runtime-behavior
     * operation.
     */
    public int getApplicationRecordCount(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        // Precondition: operation is one of the three mapped keys. Otherwise the lookup yields
        // null and size() cannot be called.
        return getApplicationRecords(operation).size();
    }

    /** Returns true when application records are associated with one runtime-behavior operation. */
    public boolean hasApplicationRecords(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return getApplicationRecordCount(operation) > 0;
    }

    /** Returns runtime effect applications for consumed semantic AST payloads. */
    public List<RuntimeEffectApplicationRecord> getSemanticAstApplications() {
        return semanticAstApplications;
    }

    /** Returns runtime effect applications for selected semantic-effect payloads. */
    public List<RuntimeEffectApplicationRecord> getSemanticEffectApplications() {
        return semanticEffectApplications;
    }

    /** Returns runtime effect applications for compact app-state tail payloads. */
    public List<RuntimeEffectApplicationRecord> getCommitTailApplications() {
        return commitTailApplications;
    }

    /** Returns the number of runtime effect applications modeled by this result. */
    public int getApplicationRecordCount() {
        return applicationRecords.size();
    }

    /** Returns true when this result represents at least one runtime effect application. */
    public boolean hasApplicationRecords() {
        return getApplicationRecordCount() > 0;
    }

    /** Returns the number of execution records consumed by this result. */
    public int getConsumedExecutionRecordCount() {
        return consumedExecutionRecordCount;
    }

    /** Returns the number of AST-payload effect applications. */
    public int getSemanticAstApplicationCount() {
        return semanticAstApplications.size();
    }

    /** Returns the number of semantic-effect applications. */
    public int getSemanticEffectApplicationCount() {
        return semanticEffectApplications.size();
    }

    /** Returns the number of compact app-state commit-tail applications. */
    public int getCommitTailApplicationCount() {
        return commitTailApplications.size();
    }

    /** Returns true when every runtime behavior execution record has an application. */
    public boolean appliedEveryRuntimeBehaviorExecution() {
        // True when the executed-record list length matches the count reported by the execution
        // result. For example, 3 executed records and a reported count of 3 gives true.
        return getConsumedExecutionRecordCount()
                == behaviorExecutionResult.getExecutedBehaviorRecordCount();
    }

    /** Returns the delegated slice execution state. */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return behaviorExecutionResult.getExecutionState();
    }

    /** Returns the execution blockers of the runtime-behavior execution result. */
    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return behaviorExecutionResult.getExecutionBlockers();
    }

    /** Returns the number of inherited execution blockers. */
    public int getExecutionBlockerCount() {
        return behaviorExecutionResult.getExecutionBlockerCount();
    }

    /** Delegates to the runtime-behavior execution result. */
    public boolean scheduledForAstOwnedBackendExecution() {
        return behaviorExecutionResult.scheduledForAstOwnedBackendExecution();
    }

    /** Delegates to the runtime-behavior execution result. */
    public boolean waitingForBackendExecutionReadiness() {
        return behaviorExecutionResult.waitingForBackendExecutionReadiness();
    }

    /** Returns true when application is not blocked and every record carries explicit readiness. */
    public boolean readyForRuntimeEffectApplication() {
        // Readiness is the negation of the blocked flag computed once in the constructor.
        return !applicationBlocked;
    }

    /** Returns true when runtime effect application is blocked. */
    public boolean blocksRuntimeEffectApplication() {
        return applicationBlocked;
    }

    /** Delegates to the runtime-behavior execution result. */
    public boolean compactCommitAppStateTailClosed() {
        return behaviorExecutionResult.compactCommitAppStateTailClosed();
    }

    /** Returns the first application record, or null. */
    public RuntimeEffectApplicationRecord getFirstApplicationRecord() {
        // Returns null on an empty result instead of throwing.
        return applicationRecords.isEmpty() ? null : applicationRecords.get(0);
    }

    /** Projects this effect-application result into a runtime-state result. */
    public XL16UBackendRuntimeStateResult createRuntimeStateResult() {
        // Passes this whole result to the runtime-state factory, so every getter here is available
        // to that stage.
        return XL16UBackendRuntimeStateResult.fromEffectApplicationResult(this);
    }

    /** One applied runtime behavior linked back to its execution record. */
    public static final class RuntimeEffectApplicationRecord {

        private final XL16UBackendRuntimeBehaviorExecutionResult.ExecutedRuntimeBehaviorRecord executionRecord;
        private final String applicationId;
        private final boolean ready;

        /** Factory used by the enclosing application result. */
        static RuntimeEffectApplicationRecord fromExecutionRecord(
                XL16UBackendRuntimeBehaviorExecutionResult behaviorExecutionResult,
                XL16UBackendRuntimeBehaviorExecutionResult.ExecutedRuntimeBehaviorRecord executionRecord) {
            return new RuntimeEffectApplicationRecord(behaviorExecutionResult, executionRecord);
        }

        /** Private record constructor for one runtime-effect application step. */
        private RuntimeEffectApplicationRecord(
                XL16UBackendRuntimeBehaviorExecutionResult behaviorExecutionResult,
                XL16UBackendRuntimeBehaviorExecutionResult.ExecutedRuntimeBehaviorRecord executionRecord) {
            // The execution result is checked but not stored. It is used only to compute readiness
            // below.
            requireNotNull(behaviorExecutionResult, "behaviorExecutionResult");
            this.executionRecord = requireNotNull(executionRecord, "executionRecord");
            // The id appends a fixed suffix to the execution id, so an execution id of "ast-1"
            // gives "ast-1#runtime-effect-applied". A null execution id becomes
            // "null#runtime-effect-applied" through string concatenation.
            this.applicationId = executionRecord.getExecutionId() + "#runtime-effect-applied";
            // Readiness is fixed at construction. A record is ready only when both its own
            // execution record and the whole execution result are ready. So if the whole result is
            // not ready, no record is ready.
            this.ready = executionRecord.readyForRuntimeBehaviorExecution()
                    && behaviorExecutionResult.readyForRuntimeBehaviorExecution();
        }

        /** Returns the execution record consumed by this application record. */
        public XL16UBackendRuntimeBehaviorExecutionResult.ExecutedRuntimeBehaviorRecord
                getExecutionRecord() {
            return executionRecord;
        }

        /** Returns the AST slice selected by the runtime behavior. */
        public Slice getSlice() {
            return executionRecord.getSlice();
        }

        /** Returns the action family selected by the runtime behavior. */
        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return executionRecord.getActionKind();
        }

        /** Returns the operation being applied. */
        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return executionRecord.getRuntimeOperation();
        }

        /** Returns the application record id derived from the execution id. */
        public String getApplicationId() {
            return applicationId;
        }

        /** Returns the number of payload work items represented by this application. */
        public int getWorkItemCount() {
            return executionRecord.getWorkItemCount();
        }

        /** Returns true when this record is not blocked by earlier runtime stages. */
        public boolean readyForRuntimeEffectApplication() {
            return ready;
        }
    }
}
