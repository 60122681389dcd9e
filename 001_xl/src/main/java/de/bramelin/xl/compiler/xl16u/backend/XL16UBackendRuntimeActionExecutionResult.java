/*
 * Builds the stage after runtime action consumption: each runtime action record from a consumer
 * result is wrapped as an executed action record, preserving order. As in the consumer result, the
 * constructor builds the records, indexes them by slice and by action kind, and computes one
 * blocked flag. The executed flag on each record is computed from readiness flags; nothing in
 * these classes runs an action. Execution-state queries delegate to the consumer result.
 * createRuntimePayloadMaterializationResult passes this object to the payload materialization
 * stage.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class XL16UBackendRuntimeActionExecutionResult {

    private final XL16UBackendRuntimeActionConsumerResult actionConsumerResult;
    private final List<ExecutedActionRecord> executedActionRecords;
    private final Map<XL16UBackendExecutionPlan.Slice, ExecutedActionRecord>
            executedActionRecordsBySlice;
    /**
     * Built by looping over every ActionKind value, so each kind has an entry, possibly an empty
     * list.
     */
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<ExecutedActionRecord>>
            executedActionRecordsByActionKind;
    /**
     * Equals executedActionRecords.size(), since exactly one executed record is made per action
     * record.
     */
    private final int consumedActionRecordCount;
    private final boolean executionBlocked;

    public static XL16UBackendRuntimeActionExecutionResult fromActionConsumerResult(
            XL16UBackendRuntimeActionConsumerResult actionConsumerResult) {
        return new XL16UBackendRuntimeActionExecutionResult(actionConsumerResult);
    }

    private XL16UBackendRuntimeActionExecutionResult(
            XL16UBackendRuntimeActionConsumerResult actionConsumerResult) {
        this.actionConsumerResult = XL16UBackendContracts.requireNotNull(
                actionConsumerResult,
                "actionConsumerResult");
        this.executedActionRecords = Collections.unmodifiableList(
                createExecutedActionRecords(actionConsumerResult));
        this.executedActionRecordsBySlice = createExecutedActionRecordsBySlice(executedActionRecords);
        this.executedActionRecordsByActionKind =
                createExecutedActionRecordsByActionKind(executedActionRecords);
        this.consumedActionRecordCount = executedActionRecords.size();
        // Here is the trace. If the consumer does not block, every action record is ready and the
        // consumer is ready, so every record is executed and this flag is false. If the consumer
        // blocks, this flag is true. The result is that it always equals the consumer's
        // blocksRuntimeActions().
        this.executionBlocked = actionConsumerResult.blocksRuntimeActions()
                || !readyForExecutedActions(executedActionRecords);
    }

    private static List<ExecutedActionRecord> createExecutedActionRecords(
            XL16UBackendRuntimeActionConsumerResult actionConsumerResult) {
        // Iterates the consumer's action record list, whose size is also what getActionRecordCount
        // returns, so the presized capacity matches exactly.
        ArrayList<ExecutedActionRecord> records = new ArrayList<ExecutedActionRecord>(
                actionConsumerResult.getActionRecordCount());
        for (XL16UBackendRuntimeActionConsumerResult.RuntimeActionRecord actionRecord
                : actionConsumerResult.getActionRecords()) {
            records.add(ExecutedActionRecord.fromActionRecord(actionConsumerResult, actionRecord));
        }
        return records;
    }

    private static Map<XL16UBackendExecutionPlan.Slice, ExecutedActionRecord>
            createExecutedActionRecordsBySlice(List<ExecutedActionRecord> executedActionRecords) {
        EnumMap<XL16UBackendExecutionPlan.Slice, ExecutedActionRecord> indexed =
                new EnumMap<XL16UBackendExecutionPlan.Slice, ExecutedActionRecord>(
                        XL16UBackendExecutionPlan.Slice.class);
        for (ExecutedActionRecord executedActionRecord : executedActionRecords) {
            // A later record with the same slice replaces an earlier one, matching the consumer's
            // slice index.
            indexed.put(executedActionRecord.getSlice(), executedActionRecord);
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<ExecutedActionRecord>>
            createExecutedActionRecordsByActionKind(List<ExecutedActionRecord> executedActionRecords) {
        EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind,
                List<ExecutedActionRecord>> indexed =
                new EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind,
                        List<ExecutedActionRecord>>(
                                XL16UBackendRuntimeActionConsumerResult.ActionKind.class);
        // Each per-kind list is filtered from the full list in record order and wrapped as
        // unmodifiable before it is stored.
        for (XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind
                : XL16UBackendRuntimeActionConsumerResult.ActionKind.values()) {
            indexed.put(
                    actionKind,
                    Collections.unmodifiableList(filterByActionKind(executedActionRecords, actionKind)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static List<ExecutedActionRecord> filterByActionKind(
            List<ExecutedActionRecord> executedActionRecords,
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        ArrayList<ExecutedActionRecord> filtered = new ArrayList<ExecutedActionRecord>();
        for (ExecutedActionRecord executedActionRecord : executedActionRecords) {
            if (executedActionRecord.getActionKind() == actionKind) {
                filtered.add(executedActionRecord);
            }
        }
        return filtered;
    }

    /**
     * Returns false at the first record not marked executed. An empty list returns true.
     */
    private static boolean readyForExecutedActions(List<ExecutedActionRecord> executedActionRecords) {
        for (ExecutedActionRecord executedActionRecord : executedActionRecords) {
            if (!executedActionRecord.readyForExecutedRuntimeAction()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeActionConsumerResult getActionConsumerResult() {
        return actionConsumerResult;
    }

    public List<ExecutedActionRecord> getExecutedActionRecords() {
        return executedActionRecords;
    }

    /**
     * Returns null when no executed record exists for the slice.
     */
    public ExecutedActionRecord getExecutedActionRecord(XL16UBackendExecutionPlan.Slice slice) {
        slice = XL16UBackendContracts.requireNotNull(slice, "slice");
        return executedActionRecordsBySlice.get(slice);
    }

    public List<ExecutedActionRecord> getExecutedActionRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
        // Never null for a non-null kind, because every ActionKind value is inserted at
        // construction.
        return executedActionRecordsByActionKind.get(actionKind);
    }

    public int getExecutedActionRecordCount(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getExecutedActionRecords(actionKind).size();
    }

    public boolean hasExecutedActionRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getExecutedActionRecordCount(actionKind) > 0;
    }

    public int getSemanticAstExecutedActionRecordCount() {
        return getExecutedActionRecordCount(
                XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION);
    }

    public int getSemanticEffectExecutedActionRecordCount() {
        return getExecutedActionRecordCount(
                XL16UBackendRuntimeActionConsumerResult.ActionKind
                        .SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION);
    }

    public int getCommitAppStateTailExecutedActionRecordCount() {
        return getExecutedActionRecordCount(
                XL16UBackendRuntimeActionConsumerResult.ActionKind
                        .COMMIT_APP_STATE_RUNTIME_ACTION);
    }

    public int getExecutedActionRecordCount() {
        return executedActionRecords.size();
    }

    public boolean hasExecutedActionRecords() {
        return getExecutedActionRecordCount() > 0;
    }

    public int getConsumedActionRecordCount() {
        return consumedActionRecordCount;
    }

    /**
     * Both sides come from the consumer's same action record list, one executed record per action
     * record, so this holds for any constructed instance.
     */
    public boolean executedEveryRuntimeActionRecord() {
        return getConsumedActionRecordCount() == actionConsumerResult.getActionRecordCount();
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return actionConsumerResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return actionConsumerResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return actionConsumerResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return actionConsumerResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return actionConsumerResult.waitingForBackendExecutionReadiness();
    }

    public boolean readyForRuntimeActionExecution() {
        return !executionBlocked;
    }

    public boolean blocksRuntimeActionExecution() {
        return executionBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return actionConsumerResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns null when there are no executed records.
     */
    public ExecutedActionRecord getFirstExecutedActionRecord() {
        return executedActionRecords.isEmpty() ? null : executedActionRecords.get(0);
    }

    public XL16UBackendRuntimePayloadMaterializationResult createRuntimePayloadMaterializationResult() {
        return XL16UBackendRuntimePayloadMaterializationResult.fromActionExecutionResult(this);
    }

    /**
     * Pairs one runtime action record with a derived id and an executed flag. The slice, kind and
     * work-item count are read through from that record.
     */
    public static final class ExecutedActionRecord {

        private final XL16UBackendRuntimeActionConsumerResult.RuntimeActionRecord actionRecord;
        private final String executedActionId;
        private final boolean executed;

        static ExecutedActionRecord fromActionRecord(
                XL16UBackendRuntimeActionConsumerResult actionConsumerResult,
                XL16UBackendRuntimeActionConsumerResult.RuntimeActionRecord actionRecord) {
            return new ExecutedActionRecord(actionConsumerResult, actionRecord);
        }

        private ExecutedActionRecord(
                XL16UBackendRuntimeActionConsumerResult actionConsumerResult,
                XL16UBackendRuntimeActionConsumerResult.RuntimeActionRecord actionRecord) {
            // The consumer result is checked but not stored. Only its readiness is folded into the
            // executed flag.
            XL16UBackendContracts.requireNotNull(actionConsumerResult, "actionConsumerResult");
            this.actionRecord = XL16UBackendContracts.requireNotNull(actionRecord, "actionRecord");
            // Suffixes the action id, so r1#runtime-action becomes r1#runtime-action#executed.
            this.executedActionId = actionRecord.getActionId() + "#executed";
            // True only when this record is ready and the whole consumer result is ready. A ready
            // record inside a blocked consumer result is therefore marked not executed.
            this.executed = actionRecord.readyForRuntimeAction()
                    && actionConsumerResult.readyForRuntimeActions();
        }

        public XL16UBackendRuntimeActionConsumerResult.RuntimeActionRecord getActionRecord() {
            return actionRecord;
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return actionRecord.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return actionRecord.getActionKind();
        }

        public String getExecutedActionId() {
            return executedActionId;
        }

        public int getWorkItemCount() {
            return actionRecord.getWorkItemCount();
        }

        public boolean readyForExecutedRuntimeAction() {
            return executed;
        }
    }
}
