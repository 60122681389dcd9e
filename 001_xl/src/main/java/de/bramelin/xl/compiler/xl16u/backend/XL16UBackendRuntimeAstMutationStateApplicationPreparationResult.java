/*
 * Turns a state-delivery result into preparation records, one per delivered state record, in the
 * delivery result's own order. These records are then indexed by slice, action kind, runtime
 * operation and semantic result kind. They are also split into semantic-AST, semantic-effect and
 * commit-tail groups that mirror the delivery result's groups. All of this work happens once, in
 * the private constructor reached through the static factory, and every field is final. Execution
 * state, blockers and scheduling queries are forwarded to the wrapped delivery result. The
 * finished object is handed on to build the state application result.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.ExecutionBlocker;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.ExecutionState;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.Slice;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult.ActionKind;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationStateDeliveryResult.AstRuntimeMutationStateDeliveryRecord;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult.RuntimeOperation;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind;

/**
 * Consumed AST-authored state-delivery records prepared for later runtime
 * state mutation.
 */
public final class XL16UBackendRuntimeAstMutationStateApplicationPreparationResult {

    private final XL16UBackendRuntimeAstMutationStateDeliveryResult astMutationStateDeliveryResult;
    private final List<AstRuntimeMutationStateApplicationPreparationRecord> preparedStateRecords;
    /**
     * One preparation record per slice, keyed by each record's delivered slice and built from the
     * full record list.
     */
    private final Map<Slice, AstRuntimeMutationStateApplicationPreparationRecord> preparedStateRecordsBySlice;
    /**
     * This index, and the two below it, are built from the three group lists, not from
     * preparedStateRecords, so a record that falls into no group is missing from all three.
     */
    private final Map<ActionKind, List<AstRuntimeMutationStateApplicationPreparationRecord>> preparedStateRecordsByActionKind;
    private final Map<RuntimeOperation, List<AstRuntimeMutationStateApplicationPreparationRecord>> preparedStateRecordsByOperation;
    private final Map<RuntimeSemanticResultKind, List<AstRuntimeMutationStateApplicationPreparationRecord>> preparedStateRecordsByKind;
    private final List<AstRuntimeMutationStateApplicationPreparationRecord> semanticAstPreparations;
    private final List<AstRuntimeMutationStateApplicationPreparationRecord> semanticEffectPreparations;
    private final List<AstRuntimeMutationStateApplicationPreparationRecord> commitTailPreparations;
    /**
     * Always equals preparedStateRecords.size(), because the constructor creates exactly one
     * preparation record per delivered state record.
     */
    private final int consumedDeliveredStateRecordCount;
    /**
     * True when the delivery result blocks delivery or any prepared record is not ready; fixed at
     * construction.
     */
    private final boolean stateApplicationPreparationBlocked;

    /**
     * Package-private entry point; the constructor does all preparation eagerly, so the returned
     * object needs no further setup.
     */
    static XL16UBackendRuntimeAstMutationStateApplicationPreparationResult fromAstMutationStateDeliveryResult(
            XL16UBackendRuntimeAstMutationStateDeliveryResult astMutationStateDeliveryResult) {
        return new XL16UBackendRuntimeAstMutationStateApplicationPreparationResult(astMutationStateDeliveryResult);
    }

    private XL16UBackendRuntimeAstMutationStateApplicationPreparationResult(
            XL16UBackendRuntimeAstMutationStateDeliveryResult astMutationStateDeliveryResult) {
        // The null check comes first because every step below dereferences the delivery result.
        this.astMutationStateDeliveryResult = XL16UContracts.requireNotNull(
                astMutationStateDeliveryResult, "astMutationStateDeliveryResult");
        // The record list must exist before the slice index and group selections, since those
        // steps read from it.
        this.preparedStateRecords = Collections.unmodifiableList(
                createPreparedStateRecords(astMutationStateDeliveryResult));
        this.preparedStateRecordsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
                preparedStateRecords,
                AstRuntimeMutationStateApplicationPreparationRecord::getSlice);
        // Each group keeps the order of preparedStateRecords, which is delivered-record order, not
        // the order of the group's source list from the delivery result.
        this.semanticAstPreparations = Collections.unmodifiableList(
                selectByDeliveredStateRecords(preparedStateRecords,
                        astMutationStateDeliveryResult.getSemanticAstDeliveries()));
        this.semanticEffectPreparations = Collections.unmodifiableList(
                selectByDeliveredStateRecords(preparedStateRecords,
                        astMutationStateDeliveryResult.getSemanticEffectDeliveries()));
        this.commitTailPreparations = Collections.unmodifiableList(
                selectByDeliveredStateRecords(preparedStateRecords,
                        astMutationStateDeliveryResult.getCommitTailDeliveries()));
        // Indexes are built only after all three groups are complete, because they take the groups
        // as input.
        this.preparedStateRecordsByKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
                semanticAstPreparations,
                semanticEffectPreparations,
                commitTailPreparations);
        this.preparedStateRecordsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
                semanticAstPreparations,
                semanticEffectPreparations,
                commitTailPreparations);
        this.preparedStateRecordsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
                semanticAstPreparations,
                semanticEffectPreparations,
                commitTailPreparations);
        // Counted from the records actually built, so it matches whatever getDeliveredStateRecords
        // returned.
        this.consumedDeliveredStateRecordCount = preparedStateRecords.size();
        // For example, if the delivery result does not block but one record reports not ready, the
        // whole preparation is blocked. An empty record list never causes blocking on its own.
        this.stateApplicationPreparationBlocked = astMutationStateDeliveryResult
                .blocksAstRuntimeMutationStateDelivery()
                || !readyForStateApplicationPreparation(preparedStateRecords);
    }

    /**
     * Wraps each delivered record in order. The capacity comes from the delivered count, but the
     * loop runs over the actual delivered list.
     */
    private static List<AstRuntimeMutationStateApplicationPreparationRecord> createPreparedStateRecords(
            XL16UBackendRuntimeAstMutationStateDeliveryResult astMutationStateDeliveryResult) {
        ArrayList<AstRuntimeMutationStateApplicationPreparationRecord> records
                = new ArrayList<>(
                        astMutationStateDeliveryResult.getDeliveredStateRecordCount());
        for (AstRuntimeMutationStateDeliveryRecord deliveredState
                : astMutationStateDeliveryResult.getDeliveredStateRecords()) {
            records.add(
                    AstRuntimeMutationStateApplicationPreparationRecord.fromDeliveredStateRecord(
                            astMutationStateDeliveryResult,
                            deliveredState));
        }
        return records;
    }

    private static List<AstRuntimeMutationStateApplicationPreparationRecord>
            selectByDeliveredStateRecords(
                    List<AstRuntimeMutationStateApplicationPreparationRecord> records,
                    List<AstRuntimeMutationStateDeliveryRecord> sourceRecords) {
        // Membership depends on the delivery record's equals and hashCode. Duplicates in the
        // source list collapse, so a matching preparation record is added once per occurrence in
        // records, not once per occurrence in sourceRecords.
        Set<AstRuntimeMutationStateDeliveryRecord> selected = new HashSet<>(sourceRecords);
        ArrayList<AstRuntimeMutationStateApplicationPreparationRecord> filtered
                = new ArrayList<>();
        // Iterating records rather than sourceRecords keeps the group in delivered order and only
        // ever returns records that were actually prepared.
        for (AstRuntimeMutationStateApplicationPreparationRecord record : records) {
            if (selected.contains(record.getDeliveredState())) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    /**
     * Returns true for an empty list and false at the first record that is not ready.
     */
    private static boolean readyForStateApplicationPreparation(
            List<AstRuntimeMutationStateApplicationPreparationRecord> records) {
        for (AstRuntimeMutationStateApplicationPreparationRecord record : records) {
            if (!record.readyForAstRuntimeMutationStateApplicationPreparation()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstMutationStateDeliveryResult
            getAstMutationStateDeliveryResult() {
        return astMutationStateDeliveryResult;
    }

    public List<AstRuntimeMutationStateApplicationPreparationRecord>
            getPreparedStateRecords() {
        return preparedStateRecords;
    }

    /**
     * Returns null when no prepared record has this slice.
     */
    public AstRuntimeMutationStateApplicationPreparationRecord getPreparedStateRecord(
            Slice slice) {
        slice = XL16UContracts.requireNotNull(slice, "slice");
        return preparedStateRecordsBySlice.get(slice);
    }

    /**
     * Returns the list held by the action-kind index for this key; the count and has overloads
     * below read this same list.
     */
    public List<AstRuntimeMutationStateApplicationPreparationRecord>
            getPreparedStateRecords(ActionKind actionKind) {
        actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
        return preparedStateRecordsByActionKind.get(actionKind);
    }

    public List<AstRuntimeMutationStateApplicationPreparationRecord>
            getPreparedStateRecords(RuntimeOperation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        return preparedStateRecordsByOperation.get(operation);
    }

    public List<AstRuntimeMutationStateApplicationPreparationRecord>
            getPreparedStateRecords(RuntimeSemanticResultKind kind) {
        kind = XL16UContracts.requireNotNull(kind, "kind");
        return preparedStateRecordsByKind.get(kind);
    }

    /**
     * Size of the list the action-kind index holds for this key.
     */
    public int getPreparedStateRecordCount(ActionKind actionKind) {
        return getPreparedStateRecords(actionKind).size();
    }

    public int getPreparedStateRecordCount(RuntimeOperation operation) {
        return getPreparedStateRecords(operation).size();
    }

    public int getPreparedStateRecordCount(RuntimeSemanticResultKind kind) {
        return getPreparedStateRecords(kind).size();
    }

    /**
     * True when the action-kind index holds a non-empty list for this key.
     */
    public boolean hasPreparedStateRecords(ActionKind actionKind) {
        return !getPreparedStateRecords(actionKind).isEmpty();
    }

    public boolean hasPreparedStateRecords(RuntimeOperation operation) {
        return !getPreparedStateRecords(operation).isEmpty();
    }

    public boolean hasPreparedStateRecords(RuntimeSemanticResultKind kind) {
        return !getPreparedStateRecords(kind).isEmpty();
    }

    public List<AstRuntimeMutationStateApplicationPreparationRecord>
            getSemanticAstPreparations() {
        return semanticAstPreparations;
    }

    public List<AstRuntimeMutationStateApplicationPreparationRecord>
            getSemanticEffectPreparations() {
        return semanticEffectPreparations;
    }

    public List<AstRuntimeMutationStateApplicationPreparationRecord>
            getCommitTailPreparations() {
        return commitTailPreparations;
    }

    public int getPreparedStateRecordCount() {
        return preparedStateRecords.size();
    }

    public boolean hasPreparedStateRecords() {
        return !preparedStateRecords.isEmpty();
    }

    /**
     * Same value as getPreparedStateRecordCount(), kept separately so it reads as the number of
     * delivery records consumed.
     */
    public int getConsumedDeliveredStateRecordCount() {
        return consumedDeliveredStateRecordCount;
    }

    public boolean hasConsumedDeliveredStateRecords() {
        return consumedDeliveredStateRecordCount > 0;
    }

    public int getSemanticAstPreparationCount() {
        return semanticAstPreparations.size();
    }

    public boolean hasSemanticAstPreparations() {
        return !semanticAstPreparations.isEmpty();
    }

    public int getSemanticEffectPreparationCount() {
        return semanticEffectPreparations.size();
    }

    public boolean hasSemanticEffectPreparations() {
        return !semanticEffectPreparations.isEmpty();
    }

    public int getCommitTailPreparationCount() {
        return commitTailPreparations.size();
    }

    public boolean hasCommitTailPreparations() {
        return !commitTailPreparations.isEmpty();
    }

    /**
     * Compares the size of the delivered record list that was iterated with the count the delivery
     * result reports; true when those two agree.
     */
    public boolean preparedEveryAstRuntimeMutationStateDelivery() {
        return getConsumedDeliveredStateRecordCount()
                == astMutationStateDeliveryResult.getDeliveredStateRecordCount();
    }

    /**
     * Forwards to the delivery result; this stage keeps no execution state of its own.
     */
    public ExecutionState getExecutionState() {
        return astMutationStateDeliveryResult.getExecutionState();
    }

    public List<ExecutionBlocker> getExecutionBlockers() {
        return astMutationStateDeliveryResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return astMutationStateDeliveryResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return astMutationStateDeliveryResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return astMutationStateDeliveryResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Inverse of the blocked flag computed in the constructor.
     */
    public boolean readyForAstRuntimeMutationStateApplicationPreparation() {
        return !stateApplicationPreparationBlocked;
    }

    public boolean blocksAstRuntimeMutationStateApplicationPreparation() {
        return stateApplicationPreparationBlocked;
    }

    /**
     * Forwarded unchanged from the delivery result.
     */
    public boolean compactCommitAppStateTailClosed() {
        return astMutationStateDeliveryResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns null, rather than throwing, when nothing was prepared.
     */
    public AstRuntimeMutationStateApplicationPreparationRecord
            getFirstPreparedStateRecord() {
        return preparedStateRecords.isEmpty()
                ? null
                : preparedStateRecords.get(0);
    }

    /**
     * Passes this object as the input to the next stage; each call builds a new result from the
     * same prepared records.
     */
    public XL16UBackendRuntimeAstMutationStateApplicationResult
            createAstRuntimeMutationStateApplicationResult() {
        return XL16UBackendRuntimeAstMutationStateApplicationResult
                .fromAstMutationStateApplicationPreparationResult(this);
    }

    /**
     * One delivered AST state record prepared for later mutation.
     */
    public static final class AstRuntimeMutationStateApplicationPreparationRecord {

        /**
         * The delivery record this preparation wraps; equality of this object drives the group
         * selection above.
         */
        private final AstRuntimeMutationStateDeliveryRecord deliveredState;
        private final String stateApplicationPreparationId;
        private final boolean ready;

        /**
         * Called only from createPreparedStateRecords, once for each delivered record.
         */
        static AstRuntimeMutationStateApplicationPreparationRecord
                fromDeliveredStateRecord(
                        XL16UBackendRuntimeAstMutationStateDeliveryResult
                                astMutationStateDeliveryResult,
                        AstRuntimeMutationStateDeliveryRecord deliveredState) {
            return new AstRuntimeMutationStateApplicationPreparationRecord(
                    astMutationStateDeliveryResult,
                    deliveredState);
        }

        private AstRuntimeMutationStateApplicationPreparationRecord(
                XL16UBackendRuntimeAstMutationStateDeliveryResult astDeliveryResult,
                AstRuntimeMutationStateDeliveryRecord deliveredState) {
            // The delivery result is only null-checked and read for readiness here; it is not
            // stored in the record.
            XL16UContracts.requireNotNull(
                    astDeliveryResult,
                    "astMutationStateDeliveryResult");
            this.deliveredState = XL16UContracts.requireNotNull(
                    deliveredState, "deliveredState");
            // Derived from the delivery id plus a fixed suffix. For example, an id "d1" becomes
            // "d1#ast-runtime-state-application-prepared", so preparation ids stay unique as long
            // as delivery ids are.
            this.stateApplicationPreparationId = deliveredState.getStateDeliveryId()
                    + "#ast-runtime-state-application-prepared";
            // Both the individual record and the whole delivery result must be ready for delivery.
            // Because the result's readiness is folded into every record, a non-ready delivery
            // result marks all records not ready.
            this.ready = deliveredState.readyForAstRuntimeMutationStateDelivery()
                    && astDeliveryResult.readyForAstRuntimeMutationStateDelivery();
        }

        public AstRuntimeMutationStateDeliveryRecord getDeliveredState() {
            return deliveredState;
        }

        /**
         * Kind, slice, action kind, operation and work-item count are all read through from the
         * delivered record, so they cannot differ from it.
         */
        public RuntimeSemanticResultKind getSemanticResultKind() {
            return deliveredState.getSemanticResultKind();
        }

        public Slice getSlice() {
            return deliveredState.getSlice();
        }

        public ActionKind getActionKind() {
            return deliveredState.getActionKind();
        }

        public RuntimeOperation getRuntimeOperation() {
            return deliveredState.getRuntimeOperation();
        }

        public String getStateApplicationPreparationId() {
            return stateApplicationPreparationId;
        }

        public int getWorkItemCount() {
            return deliveredState.getWorkItemCount();
        }

        /**
         * Reports the readiness captured at construction; later changes to the delivery objects
         * are not reflected.
         */
        public boolean readyForAstRuntimeMutationStateApplicationPreparation() {
            return ready;
        }
    }
}
