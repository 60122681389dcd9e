/*
 * Turns a completion result into delivery records, one per completed state record and in the same
 * order, then builds fixed lookup views over them. The constructor does all the work once. It
 * creates the records, then splits them into semantic AST, semantic effect and commit-tail lists
 * by matching each record's source completion record. It then indexes them by slice, semantic
 * kind, runtime operation and action kind. The blocked flag combines the upstream result's
 * blocking state with the readiness of every record. Execution state, blockers and scheduling
 * queries are forwarded to the wrapped completion result, and the object is handed on to build the
 * application preparation result.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The constructor is private, so instances come only from fromAstMutationStateCompletionResult,
 * and every field is set there and never changed afterwards.
 */
public final class XL16UBackendRuntimeAstMutationStateDeliveryResult {
    /**
     * Upstream result that supplies the completed state records and answers all forwarded
     * execution-state and scheduling queries.
     */
    private final XL16UBackendRuntimeAstMutationStateCompletionResult astMutationStateCompletionResult;

    /**
     * Holds exactly one delivery record per entry of getCompletedStateRecords, in that order,
     * behind an unmodifiable view.
     */
    private final List<AstRuntimeMutationStateDeliveryRecord> deliveredStateRecords;
    private final Map<XL16UBackendExecutionPlan.Slice, AstRuntimeMutationStateDeliveryRecord>
            deliveredStateRecordsBySlice;
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind,
            List<AstRuntimeMutationStateDeliveryRecord>> deliveredStateRecordsByActionKind;
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
            List<AstRuntimeMutationStateDeliveryRecord>> deliveredStateRecordsByOperation;
    private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
            List<AstRuntimeMutationStateDeliveryRecord>> deliveredStateRecordsByKind;
    /**
     * This list and the two after it are subsets of deliveredStateRecords that keep its order.
     */
    private final List<AstRuntimeMutationStateDeliveryRecord> semanticAstDeliveries;
    private final List<AstRuntimeMutationStateDeliveryRecord> semanticEffectDeliveries;
    private final List<AstRuntimeMutationStateDeliveryRecord> commitTailDeliveries;
    /**
     * Set from deliveredStateRecords.size() at construction and compared with the upstream count
     * in deliveredEveryAstRuntimeMutationStateCompletion.
     */
    private final int consumedCompletedStateRecordCount;
    /**
     * True when upstream blocks completion or any delivery record is not ready; an empty record
     * list by itself does not block.
     */
    private final boolean stateDeliveryBlocked;

    static XL16UBackendRuntimeAstMutationStateDeliveryResult fromAstMutationStateCompletionResult(
            XL16UBackendRuntimeAstMutationStateCompletionResult astMutationStateCompletionResult
    ) {
        return new XL16UBackendRuntimeAstMutationStateDeliveryResult(astMutationStateCompletionResult);
    }

    private XL16UBackendRuntimeAstMutationStateDeliveryResult(
            XL16UBackendRuntimeAstMutationStateCompletionResult astMutationStateCompletionResult
    ) {
        // Fails with a named check before any upstream getter is called on the argument.
        this.astMutationStateCompletionResult = XL16UContracts.requireNotNull(
                astMutationStateCompletionResult,
                "astMutationStateCompletionResult"
        );

        // Must be assigned before the selections and indexes below, which all read
        // this.deliveredStateRecords.
        this.deliveredStateRecords = Collections.unmodifiableList(
                createDeliveredStateRecords(astMutationStateCompletionResult)
        );

        this.deliveredStateRecordsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
                this.deliveredStateRecords,
                AstRuntimeMutationStateDeliveryRecord::getSlice
        );

        // A delivery record lands in each category whose upstream list contains its completion
        // record, so it may appear in several lists or in none.
        this.semanticAstDeliveries = Collections.unmodifiableList(selectByCompletedStateRecords(
                this.deliveredStateRecords,
                astMutationStateCompletionResult.getSemanticAstCompletions()
        ));

        this.semanticEffectDeliveries = Collections.unmodifiableList(selectByCompletedStateRecords(
                this.deliveredStateRecords,
                astMutationStateCompletionResult.getSemanticEffectCompletions()
        ));

        this.commitTailDeliveries = Collections.unmodifiableList(selectByCompletedStateRecords(
                this.deliveredStateRecords,
                astMutationStateCompletionResult.getCommitTailCompletions()
        ));

        // These three indexes receive only the category lists, so a record that falls in no
        // category is never passed to them.
        this.deliveredStateRecordsByKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
                this.semanticAstDeliveries,
                this.semanticEffectDeliveries,
                this.commitTailDeliveries
        );

        this.deliveredStateRecordsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
                this.semanticAstDeliveries,
                this.semanticEffectDeliveries,
                this.commitTailDeliveries
        );

        this.deliveredStateRecordsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
                this.semanticAstDeliveries,
                this.semanticEffectDeliveries,
                this.commitTailDeliveries
        );

        this.consumedCompletedStateRecordCount = this.deliveredStateRecords.size();
        // Short-circuits: when upstream already blocks, the per-record readiness scan is skipped.
        // Example: upstream not blocking and three records with the second not ready gives blocked
        // = true.
        this.stateDeliveryBlocked = astMutationStateCompletionResult.blocksAstRuntimeMutationStateCompletion()
                || !readyForStateDelivery(this.deliveredStateRecords);
    }

    private static List<AstRuntimeMutationStateDeliveryRecord> createDeliveredStateRecords(
            XL16UBackendRuntimeAstMutationStateCompletionResult astMutationStateCompletionResult
    ) {
        // Presized from the upstream count; if that count differs from the list's length, only the
        // initial capacity is affected, not the result.
        ArrayList<AstRuntimeMutationStateDeliveryRecord> records =
                new ArrayList<AstRuntimeMutationStateDeliveryRecord>(
                        astMutationStateCompletionResult.getCompletedStateRecordCount()
                );

        for (XL16UBackendRuntimeAstMutationStateCompletionResult.AstRuntimeMutationStateCompletionRecord
                completedState : astMutationStateCompletionResult.getCompletedStateRecords()) {
            records.add(AstRuntimeMutationStateDeliveryRecord.fromCompletedStateRecord(
                    astMutationStateCompletionResult,
                    completedState
            ));
        }

        return records;
    }

    /**
     * Keeps the records whose completion record is in sourceRecords, using the completion record's
     * equals and hashCode through a HashSet so each check avoids a list scan. Duplicates in
     * sourceRecords collapse. Example: records [a, b, c] built from [A, B, C] with sourceRecords
     * [C, A] yields [a, c], in records' order, not the source order.
     */
    private static List<AstRuntimeMutationStateDeliveryRecord> selectByCompletedStateRecords(
            List<AstRuntimeMutationStateDeliveryRecord> records,
            List<XL16UBackendRuntimeAstMutationStateCompletionResult.AstRuntimeMutationStateCompletionRecord> sourceRecords
    ) {
        Set<XL16UBackendRuntimeAstMutationStateCompletionResult.AstRuntimeMutationStateCompletionRecord>
                selected = new HashSet<
                        XL16UBackendRuntimeAstMutationStateCompletionResult.AstRuntimeMutationStateCompletionRecord
                >(sourceRecords);

        ArrayList<AstRuntimeMutationStateDeliveryRecord> filtered =
                new ArrayList<AstRuntimeMutationStateDeliveryRecord>();

        for (AstRuntimeMutationStateDeliveryRecord record : records) {
            if (selected.contains(record.getCompletedState())) {
                filtered.add(record);
            }
        }

        return filtered;
    }

    /**
     * Returns true for an empty list and stops at the first record that is not ready.
     */
    private static boolean readyForStateDelivery(List<AstRuntimeMutationStateDeliveryRecord> records) {
        for (AstRuntimeMutationStateDeliveryRecord record : records) {
            if (!record.readyForAstRuntimeMutationStateDelivery()) {
                return false;
            }
        }

        return true;
    }

    public XL16UBackendRuntimeAstMutationStateCompletionResult getAstMutationStateCompletionResult() {
        return astMutationStateCompletionResult;
    }

    public List<AstRuntimeMutationStateDeliveryRecord> getDeliveredStateRecords() {
        return deliveredStateRecords;
    }

    /**
     * Returns the slice map's entry for the slice; following the Map contract, this is null when
     * no record is stored for it.
     */
    public AstRuntimeMutationStateDeliveryRecord getDeliveredStateRecord(
            XL16UBackendExecutionPlan.Slice slice
    ) {
        // A null slice is rejected here instead of being passed to the map lookup.
        slice = XL16UContracts.requireNotNull(slice, "slice");
        return deliveredStateRecordsBySlice.get(slice);
    }

    public List<AstRuntimeMutationStateDeliveryRecord> getDeliveredStateRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind
    ) {
        actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
        return deliveredStateRecordsByActionKind.get(actionKind);
    }

    public List<AstRuntimeMutationStateDeliveryRecord> getDeliveredStateRecords(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation
    ) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        return deliveredStateRecordsByOperation.get(operation);
    }

    public List<AstRuntimeMutationStateDeliveryRecord> getDeliveredStateRecords(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind
    ) {
        kind = XL16UContracts.requireNotNull(kind, "kind");
        return deliveredStateRecordsByKind.get(kind);
    }

    /**
     * Counts through the indexed list for the action kind instead of scanning
     * deliveredStateRecords.
     */
    public int getDeliveredStateRecordCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getDeliveredStateRecords(actionKind).size();
    }

    public int getDeliveredStateRecordCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return getDeliveredStateRecords(operation).size();
    }

    public int getDeliveredStateRecordCount(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind
    ) {
        return getDeliveredStateRecords(kind).size();
    }

    public boolean hasDeliveredStateRecords(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return !getDeliveredStateRecords(actionKind).isEmpty();
    }

    public boolean hasDeliveredStateRecords(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return !getDeliveredStateRecords(operation).isEmpty();
    }

    public boolean hasDeliveredStateRecords(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind
    ) {
        return !getDeliveredStateRecords(kind).isEmpty();
    }

    public List<AstRuntimeMutationStateDeliveryRecord> getSemanticAstDeliveries() {
        return semanticAstDeliveries;
    }

    public List<AstRuntimeMutationStateDeliveryRecord> getSemanticEffectDeliveries() {
        return semanticEffectDeliveries;
    }

    public List<AstRuntimeMutationStateDeliveryRecord> getCommitTailDeliveries() {
        return commitTailDeliveries;
    }

    public int getDeliveredStateRecordCount() {
        return deliveredStateRecords.size();
    }

    public boolean hasDeliveredStateRecords() {
        return !deliveredStateRecords.isEmpty();
    }

    public int getConsumedCompletedStateRecordCount() {
        return consumedCompletedStateRecordCount;
    }

    /**
     * True when at least one completed state record was turned into a delivery record.
     */
    public boolean hasConsumedCompletedStateRecords() {
        return consumedCompletedStateRecordCount > 0;
    }

    public int getSemanticAstDeliveryCount() {
        return semanticAstDeliveries.size();
    }

    public boolean hasSemanticAstDelivery() {
        return !semanticAstDeliveries.isEmpty();
    }

    /**
     * Same answer as hasSemanticAstDelivery; both names are kept.
     */
    public boolean hasSemanticAstDeliveries() {
        return hasSemanticAstDelivery();
    }

    public int getSemanticEffectDeliveryCount() {
        return semanticEffectDeliveries.size();
    }

    public boolean hasSemanticEffectDelivery() {
        return !semanticEffectDeliveries.isEmpty();
    }

    public boolean hasSemanticEffectDeliveries() {
        return hasSemanticEffectDelivery();
    }

    public int getCommitTailDeliveryCount() {
        return commitTailDeliveries.size();
    }

    public boolean hasCommitTailDelivery() {
        return !commitTailDeliveries.isEmpty();
    }

    public boolean hasCommitTailDeliveries() {
        return hasCommitTailDelivery();
    }

    /**
     * True when the number of delivery records built equals the count upstream reports. Because
     * one record is built per entry of getCompletedStateRecords, this compares that list's size
     * with getCompletedStateRecordCount, for example 4 against 4 gives true.
     */
    public boolean deliveredEveryAstRuntimeMutationStateCompletion() {
        return getConsumedCompletedStateRecordCount()
                == astMutationStateCompletionResult.getCompletedStateRecordCount();
    }

    /**
     * Forwarded unchanged; this stage adds no execution state of its own.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return astMutationStateCompletionResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return astMutationStateCompletionResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return astMutationStateCompletionResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return astMutationStateCompletionResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return astMutationStateCompletionResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Reads the flag computed once in the constructor, so the answer cannot change later.
     */
    public boolean readyForAstRuntimeMutationStateDelivery() {
        return !stateDeliveryBlocked;
    }

    public boolean blocksAstRuntimeMutationStateDelivery() {
        return stateDeliveryBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return astMutationStateCompletionResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns null instead of throwing when no records were delivered.
     */
    public AstRuntimeMutationStateDeliveryRecord getFirstDeliveredStateRecord() {
        return deliveredStateRecords.isEmpty() ? null : deliveredStateRecords.get(0);
    }

    /**
     * Passes this fully built result to the next stage; all fields are already final by the time
     * any caller can reach this method.
     */
    public XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
    createAstRuntimeMutationStateApplicationPreparationResult() {
        return XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
                .fromAstMutationStateDeliveryResult(this);
    }

    /**
     * Wraps one completion record, derives its own id and readiness, and reads slice, kind, action
     * kind, operation and work item count straight through to the wrapped record.
     */
    public static final class AstRuntimeMutationStateDeliveryRecord {
        private final XL16UBackendRuntimeAstMutationStateCompletionResult.AstRuntimeMutationStateCompletionRecord
                completedState;
        private final String stateDeliveryId;
        private final boolean ready;

        static AstRuntimeMutationStateDeliveryRecord fromCompletedStateRecord(
                XL16UBackendRuntimeAstMutationStateCompletionResult astMutationStateCompletionResult,
                XL16UBackendRuntimeAstMutationStateCompletionResult.AstRuntimeMutationStateCompletionRecord
                        completedState
        ) {
            return new AstRuntimeMutationStateDeliveryRecord(
                    astMutationStateCompletionResult,
                    completedState
            );
        }

        private AstRuntimeMutationStateDeliveryRecord(
                XL16UBackendRuntimeAstMutationStateCompletionResult astMutationStateCompletionResult,
                XL16UBackendRuntimeAstMutationStateCompletionResult.AstRuntimeMutationStateCompletionRecord
                        completedState
        ) {
            // The result is only null-checked and read for readiness below; it is not stored in
            // the record.
            XL16UContracts.requireNotNull(astMutationStateCompletionResult, "astMutationStateCompletionResult");
            this.completedState = XL16UContracts.requireNotNull(completedState, "completedState");
            // The id extends the completion id with a fixed suffix, so completion id c7 becomes
            // c7#ast-runtime-state-delivered.
            this.stateDeliveryId = completedState.getStateCompletionId() + "#ast-runtime-state-delivered";
            // Both the record's own completion readiness and the whole result's must hold. When
            // the result is not ready, every record is not ready, which in turn marks the outer
            // delivery result blocked whenever it has records.
            this.ready = completedState.readyForAstRuntimeMutationStateCompletion()
                    && astMutationStateCompletionResult.readyForAstRuntimeMutationStateCompletion();
        }

        public XL16UBackendRuntimeAstMutationStateCompletionResult.AstRuntimeMutationStateCompletionRecord
        getCompletedState() {
            return completedState;
        }

        public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
            return completedState.getSemanticResultKind();
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return completedState.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return completedState.getActionKind();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return completedState.getRuntimeOperation();
        }

        public String getStateDeliveryId() {
            return stateDeliveryId;
        }

        public int getWorkItemCount() {
            return completedState.getWorkItemCount();
        }

        public boolean readyForAstRuntimeMutationStateDelivery() {
            return ready;
        }
    }
}
