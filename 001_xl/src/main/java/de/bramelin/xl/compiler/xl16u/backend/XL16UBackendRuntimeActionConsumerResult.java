/*
 * Converts a guarded runtime execution result into read-only runtime action records, one for each
 * guarded execution record, kept in the order the runtime result lists them. The constructor does
 * all the work. It wraps each execution record, indexes the records by slice and by action kind,
 * and reduces them to a single blocked flag that combines the runtime result's own block state
 * with each record's readiness. After construction the instance never changes, and its
 * execution-state queries pass straight through to the wrapped runtime result.
 * createRuntimeActionExecutionResult hands this object on to the execution stage.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class XL16UBackendRuntimeActionConsumerResult {

    /**
     * Each constant corresponds to exactly one slice through actionKindForSlice. Because the
     * per-kind map is an EnumMap, iterating it follows the declaration order of these constants.
     */
    public enum ActionKind {
        SEMANTIC_AST_RUNTIME_ACTION,
        SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION,
        COMMIT_APP_STATE_RUNTIME_ACTION
    }

    private final XL16UBackendExecutableRuntimeResult runtimeResult;
    private final List<RuntimeActionRecord> actionRecords;
    /**
     * Holds one entry per slice. If two records report the same slice, the later record in
     * actionRecords replaces the earlier one, so this map can hold fewer entries than
     * actionRecords.
     */
    private final Map<XL16UBackendExecutionPlan.Slice, RuntimeActionRecord> actionRecordsBySlice;
    /**
     * Maps each kind to the same unmodifiable list instance the matching typed getter returns. All
     * three kinds are present, even when a list is empty.
     */
    private final Map<ActionKind, List<RuntimeActionRecord>> actionRecordsByActionKind;
    private final List<RuntimeActionRecord> semanticAstActions;
    private final List<RuntimeActionRecord> semanticEffectApplicationActions;
    private final List<RuntimeActionRecord> commitAppStateTailActions;
    /**
     * Taken from actionRecords.size() at construction. Each iterated execution record produces
     * exactly one action record.
     */
    private final int consumedExecutionRecordCount;
    /**
     * True when the runtime result blocks execution or any single action record is not ready. An
     * empty record list counts as ready, so it blocks only if the runtime result does.
     */
    private final boolean runtimeActionBlocked;

    public static XL16UBackendRuntimeActionConsumerResult fromRuntimeResult(
            XL16UBackendExecutableRuntimeResult runtimeResult) {
        return new XL16UBackendRuntimeActionConsumerResult(runtimeResult);
    }

    /**
     * The order of the steps matters. actionRecords must exist before either index is built, and
     * the kind map reuses the three filtered lists, so it has to be assigned after them.
     */
    private XL16UBackendRuntimeActionConsumerResult(XL16UBackendExecutableRuntimeResult runtimeResult) {
        this.runtimeResult = XL16UBackendContracts.requireNotNull(runtimeResult, "runtimeResult");
        this.actionRecords = Collections.unmodifiableList(createActionRecords(runtimeResult));
        this.actionRecordsBySlice = createActionRecordsBySlice(actionRecords);
        this.semanticAstActions = Collections.unmodifiableList(filterByActionKind(
                actionRecords,
                ActionKind.SEMANTIC_AST_RUNTIME_ACTION));
        this.semanticEffectApplicationActions = Collections.unmodifiableList(filterByActionKind(
                actionRecords,
                ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION));
        this.commitAppStateTailActions = Collections.unmodifiableList(filterByActionKind(
                actionRecords,
                ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION));
        this.actionRecordsByActionKind = createActionRecordsByActionKind(
                semanticAstActions,
                semanticEffectApplicationActions,
                commitAppStateTailActions);
        this.consumedExecutionRecordCount = actionRecords.size();
        // For example, if the runtime result does not block but one of three records is not ready,
        // readyForActions returns false and the flag becomes true.
        this.runtimeActionBlocked = runtimeResult.blocksRuntimeExecution()
                || !readyForActions(actionRecords);
    }

    private static List<RuntimeActionRecord> createActionRecords(
            XL16UBackendExecutableRuntimeResult runtimeResult) {
        // The runtime result's record count is used only as the initial capacity. The loop below
        // decides how many records are actually added.
        ArrayList<RuntimeActionRecord> records = new ArrayList<RuntimeActionRecord>(
                runtimeResult.getGuardedRuntimeExecutionRecordCount());
        for (XL16UBackendExecutableRuntimeResult.GuardedRuntimeExecutionRecord executionRecord
                : runtimeResult.getGuardedRuntimeExecutionRecords()) {
            // Building a record maps its slice to an action kind. A slice outside the three
            // supported ones throws IllegalArgumentException, which aborts construction of the
            // whole result.
            records.add(RuntimeActionRecord.fromExecutionRecord(runtimeResult, executionRecord));
        }
        return records;
    }

    private static Map<XL16UBackendExecutionPlan.Slice, RuntimeActionRecord>
            createActionRecordsBySlice(List<RuntimeActionRecord> actionRecords) {
        EnumMap<XL16UBackendExecutionPlan.Slice, RuntimeActionRecord> indexed =
                new EnumMap<XL16UBackendExecutionPlan.Slice, RuntimeActionRecord>(
                        XL16UBackendExecutionPlan.Slice.class);
        for (RuntimeActionRecord actionRecord : actionRecords) {
            indexed.put(actionRecord.getSlice(), actionRecord);
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static List<RuntimeActionRecord> filterByActionKind(
            List<RuntimeActionRecord> actionRecords,
            ActionKind actionKind) {
        // Keeps the relative order of actionRecords, so each per-kind list follows the runtime
        // result's record order.
        ArrayList<RuntimeActionRecord> filtered = new ArrayList<RuntimeActionRecord>();
        for (RuntimeActionRecord actionRecord : actionRecords) {
            if (actionRecord.getActionKind() == actionKind) {
                filtered.add(actionRecord);
            }
        }
        return filtered;
    }

    private static Map<ActionKind, List<RuntimeActionRecord>> createActionRecordsByActionKind(
            List<RuntimeActionRecord> semanticAstActions,
            List<RuntimeActionRecord> semanticEffectApplicationActions,
            List<RuntimeActionRecord> commitAppStateTailActions) {
        EnumMap<ActionKind, List<RuntimeActionRecord>> indexed =
                new EnumMap<ActionKind, List<RuntimeActionRecord>>(ActionKind.class);
        indexed.put(ActionKind.SEMANTIC_AST_RUNTIME_ACTION, semanticAstActions);
        indexed.put(ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION,
                semanticEffectApplicationActions);
        indexed.put(ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION, commitAppStateTailActions);
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Returns at the first record that is not ready. An empty list returns true.
     */
    private static boolean readyForActions(List<RuntimeActionRecord> actionRecords) {
        for (RuntimeActionRecord actionRecord : actionRecords) {
            if (!actionRecord.readyForRuntimeAction()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The default branch throws for any slice constant that has no action kind. The null check
     * runs before the switch dispatches.
     */
    private static ActionKind actionKindForSlice(XL16UBackendExecutionPlan.Slice slice) {
        switch (XL16UBackendContracts.requireNotNull(slice, "slice")) {
            case SEMANTIC_AST:
                return ActionKind.SEMANTIC_AST_RUNTIME_ACTION;
            case SEMANTIC_EFFECT_APPLICATION:
                return ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION;
            case COMMIT_APP_STATE_TAIL:
                return ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION;
            default:
                throw new IllegalArgumentException("Unsupported runtime action slice: " + slice);
        }
    }

    public XL16UBackendExecutableRuntimeResult getRuntimeResult() {
        return runtimeResult;
    }

    public List<RuntimeActionRecord> getActionRecords() {
        return actionRecords;
    }

    /**
     * Returns null when no record was produced for this slice.
     */
    public RuntimeActionRecord getActionRecord(XL16UBackendExecutionPlan.Slice slice) {
        slice = XL16UBackendContracts.requireNotNull(slice, "slice");
        return actionRecordsBySlice.get(slice);
    }

    public List<RuntimeActionRecord> getActionRecords(ActionKind actionKind) {
        actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
        // Never null for a non-null kind, because createActionRecordsByActionKind inserts every
        // ActionKind value.
        return actionRecordsByActionKind.get(actionKind);
    }

    public int getActionRecordCount(ActionKind actionKind) {
        return getActionRecords(actionKind).size();
    }

    public boolean hasActionRecords(ActionKind actionKind) {
        return getActionRecordCount(actionKind) > 0;
    }

    public List<RuntimeActionRecord> getSemanticAstActions() {
        return semanticAstActions;
    }

    public List<RuntimeActionRecord> getSemanticEffectApplicationActions() {
        return semanticEffectApplicationActions;
    }

    public List<RuntimeActionRecord> getCommitAppStateTailActions() {
        return commitAppStateTailActions;
    }

    public int getActionRecordCount() {
        return actionRecords.size();
    }

    public boolean hasActionRecords() {
        return getActionRecordCount() > 0;
    }

    public int getConsumedExecutionRecordCount() {
        return consumedExecutionRecordCount;
    }

    public int getSemanticAstActionCount() {
        return semanticAstActions.size();
    }

    public int getSemanticEffectApplicationActionCount() {
        return semanticEffectApplicationActions.size();
    }

    public int getCommitAppStateTailActionCount() {
        return commitAppStateTailActions.size();
    }

    /**
     * Compares the number of records actually consumed with the count the runtime result reports.
     * The two match when that count agrees with the number of records its list returns.
     */
    public boolean consumedEveryGuardedExecutionRecord() {
        return getConsumedExecutionRecordCount() == runtimeResult.getGuardedRuntimeExecutionRecordCount();
    }

    public boolean readyForRuntimeActions() {
        return !runtimeActionBlocked;
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Same flag as readyForRuntimeActions, inverted.
     */
    public boolean blocksRuntimeActions() {
        return runtimeActionBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return runtimeResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns null rather than throwing when the runtime result produced no records.
     */
    public RuntimeActionRecord getFirstActionRecord() {
        return actionRecords.isEmpty() ? null : actionRecords.get(0);
    }

    /**
     * The execution stage reads readiness and records from this object. This object must therefore
     * be fully constructed, which any instance returned by fromRuntimeResult is.
     */
    public XL16UBackendRuntimeActionExecutionResult createRuntimeActionExecutionResult() {
        return XL16UBackendRuntimeActionExecutionResult.fromActionConsumerResult(this);
    }

    /**
     * Wraps one guarded execution record together with its derived action kind, id and readiness.
     * The slice and work-item count are read through from the wrapped record on each call.
     */
    public static final class RuntimeActionRecord {

        private final XL16UBackendExecutableRuntimeResult.GuardedRuntimeExecutionRecord executionRecord;
        private final ActionKind actionKind;
        private final String actionId;
        private final boolean actionReady;

        static RuntimeActionRecord fromExecutionRecord(
                XL16UBackendExecutableRuntimeResult runtimeResult,
                XL16UBackendExecutableRuntimeResult.GuardedRuntimeExecutionRecord executionRecord) {
            return new RuntimeActionRecord(runtimeResult, executionRecord);
        }

        /**
         * runtimeResult is checked but not stored. It is used only to fold its block state into
         * this record's readiness.
         */
        private RuntimeActionRecord(
                XL16UBackendExecutableRuntimeResult runtimeResult,
                XL16UBackendExecutableRuntimeResult.GuardedRuntimeExecutionRecord executionRecord) {
            XL16UBackendContracts.requireNotNull(runtimeResult, "runtimeResult");
            this.executionRecord = XL16UBackendContracts.requireNotNull(
                    executionRecord,
                    "executionRecord");
            this.actionKind = actionKindForSlice(executionRecord.getSlice());
            // The id is derived by suffixing the execution record id, so an execution record r1
            // yields r1#runtime-action.
            this.actionId = executionRecord.getExecutionRecordId() + "#runtime-action";
            // When the whole runtime result blocks, every record is not ready, even those whose
            // own execution record is ready.
            this.actionReady = executionRecord.readyForGuardedRuntimeExecution()
                    && !runtimeResult.blocksRuntimeExecution();
        }

        public XL16UBackendExecutableRuntimeResult.GuardedRuntimeExecutionRecord getExecutionRecord() {
            return executionRecord;
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return executionRecord.getSlice();
        }

        public ActionKind getActionKind() {
            return actionKind;
        }

        public String getActionId() {
            return actionId;
        }

        public int getWorkItemCount() {
            return executionRecord.getWorkItemCount();
        }

        public boolean readyForRuntimeAction() {
            return actionReady;
        }
    }
}
