/*
 * Turns each record of an AST runtime mutation integration gate result into a state integration
 * record and keeps them together with several lookup views. The constructor builds the records in
 * the gate's own order and indexes them by slice. It then splits them into semantic AST, semantic
 * effect and commit tail groups by matching them against the gate result's matching record lists.
 * The kind, operation and action kind indexes are built from those three groups, and a blocked
 * flag is worked out once from the gate and the records. Execution state and scheduling questions
 * go straight to the wrapped gate result, and the finished result can be handed on to build a
 * state publication result.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Immutable once built: every list field is wrapped unmodifiable, and all derived views are
 * computed in the constructor, so the gate result must be complete before this is created.
 */
public final class XL16UBackendRuntimeAstMutationStateIntegrationResult {
    private final XL16UBackendRuntimeAstMutationIntegrationGateResult astMutationIntegrationGateResult;
    private final List<AstRuntimeMutationStateIntegrationRecord> integratedStateRecords;
    /**
     * Filled from every integrated record, not just the three grouped lists, so a slice lookup can
     * find a record that belongs to no group.
     */
    private final Map<XL16UBackendExecutionPlan.Slice, AstRuntimeMutationStateIntegrationRecord>
            integratedStateRecordsBySlice;
    /**
     * Built only from the three grouped lists, so a record whose gate record is in none of the
     * gate's group lists does not show up here or in the operation and kind indexes.
     */
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstRuntimeMutationStateIntegrationRecord>>
            integratedStateRecordsByActionKind;
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstRuntimeMutationStateIntegrationRecord>>
            integratedStateRecordsByOperation;
    private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
            List<AstRuntimeMutationStateIntegrationRecord>> integratedStateRecordsByKind;
    private final List<AstRuntimeMutationStateIntegrationRecord> semanticAstStateRecords;
    private final List<AstRuntimeMutationStateIntegrationRecord> semanticEffectStateRecords;
    private final List<AstRuntimeMutationStateIntegrationRecord> commitTailStateRecords;
    /**
     * Set to the number of records built, one per gate record iterated, so it is compared later
     * against the gate's reported count.
     */
    private final int consumedGateRecordCount;
    /**
     * Computed once in the constructor; it is true if the gate blocks or any single record is not
     * ready.
     */
    private final boolean stateIntegrationBlocked;

    /**
     * The only way to build an instance from outside the class, and open only to this package; a
     * null gate result fails in the constructor's contract check.
     */
    static XL16UBackendRuntimeAstMutationStateIntegrationResult fromAstMutationIntegrationGateResult(
            XL16UBackendRuntimeAstMutationIntegrationGateResult astMutationIntegrationGateResult) {
        return new XL16UBackendRuntimeAstMutationStateIntegrationResult(astMutationIntegrationGateResult);
    }

    private XL16UBackendRuntimeAstMutationStateIntegrationResult(
            XL16UBackendRuntimeAstMutationIntegrationGateResult astMutationIntegrationGateResult) {
        this.astMutationIntegrationGateResult = XL16UContracts.requireNotNull(
                astMutationIntegrationGateResult,
                "astMutationIntegrationGateResult");
        // Must run first, because every later field is derived from this list.
        this.integratedStateRecords = Collections.unmodifiableList(
                createIntegratedStateRecords(astMutationIntegrationGateResult));
        this.integratedStateRecordsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
                integratedStateRecords,
                AstRuntimeMutationStateIntegrationRecord::getSlice);
        // Each group keeps the order of integratedStateRecords rather than the order of the gate's
        // group list.
        this.semanticAstStateRecords = Collections.unmodifiableList(
                selectByGateRecords(
                        integratedStateRecords,
                        astMutationIntegrationGateResult.getSemanticAstGateRecords()));
        this.semanticEffectStateRecords = Collections.unmodifiableList(
                selectByGateRecords(
                        integratedStateRecords,
                        astMutationIntegrationGateResult.getSemanticEffectGateRecords()));
        this.commitTailStateRecords = Collections.unmodifiableList(
                selectByGateRecords(
                        integratedStateRecords,
                        astMutationIntegrationGateResult.getCommitTailGateRecords()));
        // These three indexes take the grouped lists, so they depend on the selections made just
        // above.
        this.integratedStateRecordsByKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
                semanticAstStateRecords,
                semanticEffectStateRecords,
                commitTailStateRecords);
        this.integratedStateRecordsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
                semanticAstStateRecords,
                semanticEffectStateRecords,
                commitTailStateRecords);
        this.integratedStateRecordsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
                semanticAstStateRecords,
                semanticEffectStateRecords,
                commitTailStateRecords);
        this.consumedGateRecordCount = integratedStateRecords.size();
        // With no records, readyForStateIntegration returns true, so an empty result is blocked
        // only when the gate itself blocks.
        this.stateIntegrationBlocked = astMutationIntegrationGateResult.blocksAstRuntimeMutationIntegrationGate()
                || !readyForStateIntegration(integratedStateRecords);
    }

    /**
     * Sized from getGateRecordCount as a capacity hint only; the result holds one record per
     * element of getGateRecords, in that order.
     */
    private static List<AstRuntimeMutationStateIntegrationRecord> createIntegratedStateRecords(
            XL16UBackendRuntimeAstMutationIntegrationGateResult astMutationIntegrationGateResult) {
        ArrayList<AstRuntimeMutationStateIntegrationRecord> records =
                new ArrayList<AstRuntimeMutationStateIntegrationRecord>(
                        astMutationIntegrationGateResult.getGateRecordCount());
        for (XL16UBackendRuntimeAstMutationIntegrationGateResult.AstRuntimeMutationIntegrationGateRecord gateRecord
                : astMutationIntegrationGateResult.getGateRecords()) {
            records.add(AstRuntimeMutationStateIntegrationRecord.fromGateRecord(
                    astMutationIntegrationGateResult,
                    gateRecord));
        }
        return records;
    }

    /**
     * Keeps each record whose gate record is in sourceRecords, using the gate record's equals and
     * hashCode through a HashSet. For example, records built from gates A, B, C with sourceRecords
     * [C, A] give [A, C]. A gate record listed twice in sourceRecords still yields its record
     * once.
     */
    private static List<AstRuntimeMutationStateIntegrationRecord> selectByGateRecords(
            List<AstRuntimeMutationStateIntegrationRecord> records,
            List<XL16UBackendRuntimeAstMutationIntegrationGateResult.AstRuntimeMutationIntegrationGateRecord> sourceRecords) {
        Set<XL16UBackendRuntimeAstMutationIntegrationGateResult.AstRuntimeMutationIntegrationGateRecord> selected =
                new HashSet<XL16UBackendRuntimeAstMutationIntegrationGateResult.AstRuntimeMutationIntegrationGateRecord>(
                        sourceRecords);
        ArrayList<AstRuntimeMutationStateIntegrationRecord> filtered =
                new ArrayList<AstRuntimeMutationStateIntegrationRecord>();
        for (AstRuntimeMutationStateIntegrationRecord record : records) {
            if (selected.contains(record.getGateRecord())) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    /**
     * Stops at the first record that is not ready; an empty list counts as ready.
     */
    private static boolean readyForStateIntegration(List<AstRuntimeMutationStateIntegrationRecord> records) {
        for (AstRuntimeMutationStateIntegrationRecord record : records) {
            if (!record.readyForAstRuntimeMutationStateIntegration()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstMutationIntegrationGateResult getAstMutationIntegrationGateResult() {
        return astMutationIntegrationGateResult;
    }

    public List<AstRuntimeMutationStateIntegrationRecord> getIntegratedStateRecords() {
        return integratedStateRecords;
    }

    /**
     * Looks up the slice index built in the constructor; a null slice is rejected by the contract
     * check before the lookup.
     */
    public AstRuntimeMutationStateIntegrationRecord getIntegratedStateRecord(XL16UBackendExecutionPlan.Slice slice) {
        slice = XL16UContracts.requireNotNull(slice, "slice");
        return integratedStateRecordsBySlice.get(slice);
    }

    /**
     * Reads the action kind index built from the three grouped lists; the count and has methods
     * below call size or isEmpty on whatever this returns.
     */
    public List<AstRuntimeMutationStateIntegrationRecord> getIntegratedStateRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
        return integratedStateRecordsByActionKind.get(actionKind);
    }

    public List<AstRuntimeMutationStateIntegrationRecord> getIntegratedStateRecords(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        return integratedStateRecordsByOperation.get(operation);
    }

    public List<AstRuntimeMutationStateIntegrationRecord> getIntegratedStateRecords(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        kind = XL16UContracts.requireNotNull(kind, "kind");
        return integratedStateRecordsByKind.get(kind);
    }

    /**
     * Gets its result from the action kind lookup above, so it counts only records in the three
     * groups.
     */
    public int getIntegratedStateRecordCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getIntegratedStateRecords(actionKind).size();
    }

    public int getIntegratedStateRecordCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return getIntegratedStateRecords(operation).size();
    }

    public int getIntegratedStateRecordCount(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        return getIntegratedStateRecords(kind).size();
    }

    public boolean hasIntegratedStateRecords(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return !getIntegratedStateRecords(actionKind).isEmpty();
    }

    public boolean hasIntegratedStateRecords(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return !getIntegratedStateRecords(operation).isEmpty();
    }

    public boolean hasIntegratedStateRecords(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        return !getIntegratedStateRecords(kind).isEmpty();
    }

    public List<AstRuntimeMutationStateIntegrationRecord> getSemanticAstStateRecords() {
        return semanticAstStateRecords;
    }

    public List<AstRuntimeMutationStateIntegrationRecord> getSemanticEffectStateRecords() {
        return semanticEffectStateRecords;
    }

    public List<AstRuntimeMutationStateIntegrationRecord> getCommitTailStateRecords() {
        return commitTailStateRecords;
    }

    /**
     * Counts every integrated record, which can be more than the records reached through the kind,
     * operation or action kind overloads.
     */
    public int getIntegratedStateRecordCount() {
        return integratedStateRecords.size();
    }

    public boolean hasIntegratedStateRecords() {
        return !integratedStateRecords.isEmpty();
    }

    /**
     * Equal to getIntegratedStateRecordCount, because both come from the same list built once per
     * gate record.
     */
    public int getConsumedGateRecordCount() {
        return consumedGateRecordCount;
    }

    public boolean hasConsumedGateRecords() {
        return consumedGateRecordCount > 0;
    }

    public int getSemanticAstStateRecordCount() {
        return semanticAstStateRecords.size();
    }

    public boolean hasSemanticAstStateRecords() {
        return !semanticAstStateRecords.isEmpty();
    }

    public int getSemanticEffectStateRecordCount() {
        return semanticEffectStateRecords.size();
    }

    public boolean hasSemanticEffectStateRecords() {
        return !semanticEffectStateRecords.isEmpty();
    }

    public int getCommitTailStateRecordCount() {
        return commitTailStateRecords.size();
    }

    public boolean hasCommitTailStateRecords() {
        return !commitTailStateRecords.isEmpty();
    }

    /**
     * True when iterating getGateRecords gave as many records as getGateRecordCount reports. For
     * example, 4 records iterated and a count of 4 gives true.
     */
    public boolean integratedEveryAstRuntimeMutationGateRecord() {
        return getConsumedGateRecordCount() == astMutationIntegrationGateResult.getGateRecordCount();
    }

    /**
     * This and the next few methods return the wrapped gate result's answers without change.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return astMutationIntegrationGateResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return astMutationIntegrationGateResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return astMutationIntegrationGateResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return astMutationIntegrationGateResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return astMutationIntegrationGateResult.waitingForBackendExecutionReadiness();
    }

    /**
     * The inverse of the stored flag, so it can be true only when the gate does not block and
     * every record is ready.
     */
    public boolean readyForAstRuntimeMutationStateIntegration() {
        return !stateIntegrationBlocked;
    }

    public boolean blocksAstRuntimeMutationStateIntegration() {
        return stateIntegrationBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return astMutationIntegrationGateResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns null, not an exception, when the gate had no records.
     */
    public AstRuntimeMutationStateIntegrationRecord getFirstIntegratedStateRecord() {
        return integratedStateRecords.isEmpty() ? null : integratedStateRecords.get(0);
    }

    /**
     * Passes this whole result to the next stage, so callers usually check
     * readyForAstRuntimeMutationStateIntegration first.
     */
    public XL16UBackendRuntimeAstMutationStatePublicationResult createAstRuntimeMutationStatePublicationResult() {
        return XL16UBackendRuntimeAstMutationStatePublicationResult.fromAstMutationStateIntegrationResult(this);
    }

    /**
     * One gate record plus a derived id and a readiness flag fixed at construction; the other
     * getters read through to the gate record.
     */
    public static final class AstRuntimeMutationStateIntegrationRecord {
        private final XL16UBackendRuntimeAstMutationIntegrationGateResult.AstRuntimeMutationIntegrationGateRecord
                gateRecord;
        private final String stateIntegrationId;
        private final boolean ready;

        static AstRuntimeMutationStateIntegrationRecord fromGateRecord(
                XL16UBackendRuntimeAstMutationIntegrationGateResult astMutationIntegrationGateResult,
                XL16UBackendRuntimeAstMutationIntegrationGateResult.AstRuntimeMutationIntegrationGateRecord gateRecord) {
            return new AstRuntimeMutationStateIntegrationRecord(astMutationIntegrationGateResult, gateRecord);
        }

        /**
         * The gate result is only null-checked and asked for readiness; it is not stored.
         */
        private AstRuntimeMutationStateIntegrationRecord(
                XL16UBackendRuntimeAstMutationIntegrationGateResult astMutationIntegrationGateResult,
                XL16UBackendRuntimeAstMutationIntegrationGateResult.AstRuntimeMutationIntegrationGateRecord gateRecord) {
            XL16UContracts.requireNotNull(astMutationIntegrationGateResult, "astMutationIntegrationGateResult");
            this.gateRecord = XL16UContracts.requireNotNull(gateRecord, "gateRecord");
            // The suffix is appended to the gate id, so gate id "g7" gives
            // "g7#ast-runtime-state-integrated", and ids stay distinct as long as gate ids are.
            this.stateIntegrationId = gateRecord.getGateId() + "#ast-runtime-state-integrated";
            // Both must hold: a ready gate record under a gate result that is not ready still
            // makes this record not ready, which in turn blocks the whole state integration.
            this.ready = gateRecord.readyForAstRuntimeMutationIntegrationGate()
                    && astMutationIntegrationGateResult.readyForAstRuntimeMutationIntegrationGate();
        }

        public XL16UBackendRuntimeAstMutationIntegrationGateResult.AstRuntimeMutationIntegrationGateRecord getGateRecord() {
            return gateRecord;
        }

        public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
            return gateRecord.getSemanticResultKind();
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return gateRecord.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return gateRecord.getActionKind();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return gateRecord.getRuntimeOperation();
        }

        public String getStateIntegrationId() {
            return stateIntegrationId;
        }

        /**
         * Read from the gate record on each call rather than copied at construction.
         */
        public int getWorkItemCount() {
            return gateRecord.getWorkItemCount();
        }

        public boolean readyForAstRuntimeMutationStateIntegration() {
            return ready;
        }
    }
}
