/*
 * Wraps an AST mutation state integration result and creates one publication record for each
 * integrated state record it yields, kept in that order. The constructor runs in a fixed order. It
 * builds the full record list and its slice index first, then filters that list into semantic AST,
 * semantic effect and commit tail lists by matching each record's source integration record. Only
 * then does it build the kind, operation and action kind indexes, and it builds them from those
 * three lists. Blocking combines the upstream integration block with every record's readiness.
 * Execution state queries pass through to the integration result, and activation is created from
 * this finished object.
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
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult.RuntimeOperation;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind;

/**
 * Publishes the integrated AST runtime mutation state records of an
 * {@link XL16UBackendRuntimeAstMutationStateIntegrationResult}, indexed by
 * slice, action kind, runtime operation and semantic result kind.
 *
 * <p>The result can be turned into an AST runtime mutation state activation
 * result.</p>
 */
public final class XL16UBackendRuntimeAstMutationStatePublicationResult {

    /**
     * Source result, kept so execution state, blockers and tail closure can be read from it and so
     * each record's readiness can include its overall readiness.
     */
    private final XL16UBackendRuntimeAstMutationStateIntegrationResult astMutationStateIntegrationResult;
    /**
     * Holds one publication record per integrated state record, in the iteration order of
     * getIntegratedStateRecords.
     */
    private final List<AstRuntimeMutationStatePublicationRecord> publishedStateRecords;
    private final Map<Slice, AstRuntimeMutationStatePublicationRecord> publishedStateRecordsBySlice;
    private final Map<ActionKind, List<AstRuntimeMutationStatePublicationRecord>>
        publishedStateRecordsByActionKind;
    private final Map<RuntimeOperation, List<AstRuntimeMutationStatePublicationRecord>>
        publishedStateRecordsByOperation;
    private final Map<RuntimeSemanticResultKind, List<AstRuntimeMutationStatePublicationRecord>>
        publishedStateRecordsByKind;
    /**
     * A publication record lands in one of these three lists only if its source integration record
     * appears in the matching upstream list. A record in none of them is still in
     * publishedStateRecords and the slice index, but not in the kind, operation or action kind
     * indexes.
     */
    private final List<AstRuntimeMutationStatePublicationRecord> semanticAstStatePublications;
    private final List<AstRuntimeMutationStatePublicationRecord> semanticEffectStatePublications;
    private final List<AstRuntimeMutationStatePublicationRecord> commitTailStatePublications;
    /**
     * Set from the size of publishedStateRecords, which is the number of records iterated from
     * getIntegratedStateRecords.
     */
    private final int consumedIntegratedStateRecordCount;
    /**
     * True when the upstream result blocks integration or any publication record is not ready; an
     * empty record list does not block by itself.
     */
    private final boolean statePublicationBlocked;

    static XL16UBackendRuntimeAstMutationStatePublicationResult
            fromAstMutationStateIntegrationResult(
                    XL16UBackendRuntimeAstMutationStateIntegrationResult astMutationStateIntegrationResult) {
        return new XL16UBackendRuntimeAstMutationStatePublicationResult(astMutationStateIntegrationResult);
    }

    private XL16UBackendRuntimeAstMutationStatePublicationResult(
            XL16UBackendRuntimeAstMutationStateIntegrationResult astMutationStateIntegrationResult) {
        // Checked first so the record-building helpers below never receive null.
        this.astMutationStateIntegrationResult = XL16UContracts.requireNotNull(
            astMutationStateIntegrationResult,
            "astMutationStateIntegrationResult");
        publishedStateRecords = Collections.unmodifiableList(createPublishedStateRecords(
            astMutationStateIntegrationResult));
        // Indexed from the full record list, so records outside the three category lists can still
        // be found by slice.
        publishedStateRecordsBySlice =
            XL16URuntimeSemanticLookupIndex.bySlice(
                publishedStateRecords,
                AstRuntimeMutationStatePublicationRecord::getSlice);
        // Each category list keeps the order of publishedStateRecords, not the order of the
        // upstream category list.
        semanticAstStatePublications = Collections.unmodifiableList(selectByIntegratedStateRecords(
            publishedStateRecords,
            astMutationStateIntegrationResult.getSemanticAstStateRecords()));
        semanticEffectStatePublications = Collections.unmodifiableList(selectByIntegratedStateRecords(
            publishedStateRecords,
            astMutationStateIntegrationResult.getSemanticEffectStateRecords()));
        commitTailStatePublications = Collections.unmodifiableList(selectByIntegratedStateRecords(
            publishedStateRecords,
            astMutationStateIntegrationResult.getCommitTailStateRecords()));
        // Must run after the three category lists are assigned, since these indexes are built only
        // from them.
        publishedStateRecordsByKind =
            XL16URuntimeSemanticLookupIndex.bySemanticKind(
                semanticAstStatePublications,
                semanticEffectStatePublications,
                commitTailStatePublications);
        publishedStateRecordsByOperation =
            XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
                semanticAstStatePublications,
                semanticEffectStatePublications,
                commitTailStatePublications);
        publishedStateRecordsByActionKind =
            XL16URuntimeSemanticLookupIndex.byActionKind(
                semanticAstStatePublications,
                semanticEffectStatePublications,
                commitTailStatePublications);
        consumedIntegratedStateRecordCount = publishedStateRecords.size();
        // Example: with upstream not blocking and two records, one not ready,
        // readyForStatePublication returns false, so publication is blocked.
        statePublicationBlocked = astMutationStateIntegrationResult.blocksAstRuntimeMutationStateIntegration()
            || !readyForStatePublication(publishedStateRecords);
    }

    private static List<AstRuntimeMutationStatePublicationRecord> createPublishedStateRecords(
            XL16UBackendRuntimeAstMutationStateIntegrationResult astMutationStateIntegrationResult) {
        // The upstream count is only a capacity hint; the list length comes from the records
        // actually iterated.
        List<AstRuntimeMutationStatePublicationRecord> records =
            new ArrayList<>(astMutationStateIntegrationResult.getIntegratedStateRecordCount());
        for (XL16UBackendRuntimeAstMutationStateIntegrationResult.AstRuntimeMutationStateIntegrationRecord stateRecord
                : astMutationStateIntegrationResult.getIntegratedStateRecords()) {
            records.add(AstRuntimeMutationStatePublicationRecord.fromIntegratedStateRecord(
                astMutationStateIntegrationResult, stateRecord));
        }
        return records;
    }

    /**
     * Matches records by membership of their source record in a HashSet, so it relies on the
     * integration record's equals and hashCode, and duplicates in sourceRecords collapse. Output
     * order follows records: with records built from a, b, c and sourceRecords [c, a], the result
     * holds the records for a then c.
     */
    private static List<AstRuntimeMutationStatePublicationRecord> selectByIntegratedStateRecords(
            List<AstRuntimeMutationStatePublicationRecord> records,
            List<XL16UBackendRuntimeAstMutationStateIntegrationResult.AstRuntimeMutationStateIntegrationRecord>
                sourceRecords) {
        Set<XL16UBackendRuntimeAstMutationStateIntegrationResult.AstRuntimeMutationStateIntegrationRecord>
            selected = new HashSet<>(sourceRecords);
        List<AstRuntimeMutationStatePublicationRecord> filtered = new ArrayList<>();
        for (AstRuntimeMutationStatePublicationRecord record : records) {
            if (selected.contains(record.getStateRecord())) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    /**
     * Stops at the first record that is not ready; an empty list yields true.
     */
    private static boolean readyForStatePublication(
            List<AstRuntimeMutationStatePublicationRecord> records) {
        for (AstRuntimeMutationStatePublicationRecord record : records) {
            if (!record.readyForAstRuntimeMutationStatePublication()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstMutationStateIntegrationResult getAstMutationStateIntegrationResult() {
        return astMutationStateIntegrationResult;
    }

    public List<AstRuntimeMutationStatePublicationRecord> getPublishedStateRecords() {
        return publishedStateRecords;
    }

    /**
     * Rejects a null slice, then returns whatever the slice index holds for it.
     */
    public AstRuntimeMutationStatePublicationRecord getPublishedStateRecord(Slice slice) {
        slice = XL16UContracts.requireNotNull(slice, "slice");
        return publishedStateRecordsBySlice.get(slice);
    }

    /**
     * Returns the index entry for the action kind as stored, without copying it.
     */
    public List<AstRuntimeMutationStatePublicationRecord> getPublishedStateRecords(ActionKind actionKind) {
        actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
        return publishedStateRecordsByActionKind.get(actionKind);
    }

    public List<AstRuntimeMutationStatePublicationRecord> getPublishedStateRecords(
            RuntimeOperation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        return publishedStateRecordsByOperation.get(operation);
    }

    public List<AstRuntimeMutationStatePublicationRecord> getPublishedStateRecords(
            RuntimeSemanticResultKind kind) {
        kind = XL16UContracts.requireNotNull(kind, "kind");
        return publishedStateRecordsByKind.get(kind);
    }

    /**
     * Each count and has method below calls the list lookup for its key, so its result depends on
     * the index holding an entry for that key.
     */
    public int getPublishedStateRecordCount(ActionKind actionKind) {
        return getPublishedStateRecords(actionKind).size();
    }

    public int getPublishedStateRecordCount(RuntimeOperation operation) {
        return getPublishedStateRecords(operation).size();
    }

    public int getPublishedStateRecordCount(RuntimeSemanticResultKind kind) {
        return getPublishedStateRecords(kind).size();
    }

    public boolean hasPublishedStateRecords(ActionKind actionKind) {
        return !getPublishedStateRecords(actionKind).isEmpty();
    }

    public boolean hasPublishedStateRecords(RuntimeOperation operation) {
        return !getPublishedStateRecords(operation).isEmpty();
    }

    public boolean hasPublishedStateRecords(RuntimeSemanticResultKind kind) {
        return !getPublishedStateRecords(kind).isEmpty();
    }

    public List<AstRuntimeMutationStatePublicationRecord> getSemanticAstStatePublications() {
        return semanticAstStatePublications;
    }

    public List<AstRuntimeMutationStatePublicationRecord> getSemanticEffectStatePublications() {
        return semanticEffectStatePublications;
    }

    public List<AstRuntimeMutationStatePublicationRecord> getCommitTailStatePublications() {
        return commitTailStatePublications;
    }

    /**
     * Counts every published record, including those in none of the three category lists.
     */
    public int getPublishedStateRecordCount() {
        return publishedStateRecords.size();
    }

    public boolean hasPublishedStateRecords() {
        return !publishedStateRecords.isEmpty();
    }

    public int getConsumedIntegratedStateRecordCount() {
        return consumedIntegratedStateRecordCount;
    }

    public boolean hasConsumedIntegratedStateRecords() {
        return consumedIntegratedStateRecordCount > 0;
    }

    public int getSemanticAstStatePublicationCount() {
        return semanticAstStatePublications.size();
    }

    public boolean hasSemanticAstStatePublications() {
        return !semanticAstStatePublications.isEmpty();
    }

    public int getSemanticEffectStatePublicationCount() {
        return semanticEffectStatePublications.size();
    }

    public boolean hasSemanticEffectStatePublications() {
        return !semanticEffectStatePublications.isEmpty();
    }

    public int getCommitTailStatePublicationCount() {
        return commitTailStatePublications.size();
    }

    public boolean hasCommitTailStatePublications() {
        return !commitTailStatePublications.isEmpty();
    }

    /**
     * Compares the number of records actually iterated from the upstream result with the count it
     * reports; for example, 3 iterated and 3 reported gives true.
     */
    public boolean publishedEveryAstRuntimeMutationStateRecord() {
        return getConsumedIntegratedStateRecordCount()
            == astMutationStateIntegrationResult.getIntegratedStateRecordCount();
    }

    /**
     * Execution state, blockers and scheduling flags come straight from the integration result;
     * publication does not change them.
     */
    public ExecutionState getExecutionState() {
        return astMutationStateIntegrationResult.getExecutionState();
    }

    public List<ExecutionBlocker> getExecutionBlockers() {
        return astMutationStateIntegrationResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return astMutationStateIntegrationResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return astMutationStateIntegrationResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return astMutationStateIntegrationResult.waitingForBackendExecutionReadiness();
    }

    /**
     * The inverse of the blocked flag fixed at construction; it does not change afterward.
     */
    public boolean readyForAstRuntimeMutationStatePublication() {
        return !statePublicationBlocked;
    }

    public boolean blocksAstRuntimeMutationStatePublication() {
        return statePublicationBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return astMutationStateIntegrationResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns null for an empty list instead of throwing.
     */
    public AstRuntimeMutationStatePublicationRecord getFirstPublishedStateRecord() {
        return publishedStateRecords.isEmpty() ? null : publishedStateRecords.get(0);
    }

    /**
     * Passes this finished object, so the activation result sees all lists and indexes already
     * built.
     */
    public XL16UBackendRuntimeAstMutationStateActivationResult
            createAstRuntimeMutationStateActivationResult() {
        return XL16UBackendRuntimeAstMutationStateActivationResult
            .fromAstMutationStatePublicationResult(this);
    }

    /** One published state record derived from an integrated AST runtime mutation state record. */
    public static final class AstRuntimeMutationStatePublicationRecord {

        /**
         * The integration record this publication wraps; category selection matches against this
         * reference, and the slice, kind, action and operation getters read from it.
         */
        private final XL16UBackendRuntimeAstMutationStateIntegrationResult.AstRuntimeMutationStateIntegrationRecord
            stateRecord;
        /**
         * Derived by appending a fixed suffix to the integration id: integration id "x" gives
         * "x#ast-runtime-state-published".
         */
        private final String statePublicationId;
        /**
         * Requires both the record and the whole integration result to be ready, so one unready
         * integration result marks every publication record unready.
         */
        private final boolean ready;

        static AstRuntimeMutationStatePublicationRecord fromIntegratedStateRecord(
                XL16UBackendRuntimeAstMutationStateIntegrationResult astMutationStateIntegrationResult,
                XL16UBackendRuntimeAstMutationStateIntegrationResult.AstRuntimeMutationStateIntegrationRecord stateRecord) {
            return new AstRuntimeMutationStatePublicationRecord(
                astMutationStateIntegrationResult,
                stateRecord);
        }

        private AstRuntimeMutationStatePublicationRecord(
                XL16UBackendRuntimeAstMutationStateIntegrationResult astMutationStateIntegrationResult,
                XL16UBackendRuntimeAstMutationStateIntegrationResult.AstRuntimeMutationStateIntegrationRecord stateRecord) {
            // Null-checked but not stored; it is used only to compute readiness.
            XL16UContracts.requireNotNull(astMutationStateIntegrationResult, "astMutationStateIntegrationResult");
            this.stateRecord = XL16UContracts.requireNotNull(stateRecord, "stateRecord");
            statePublicationId = stateRecord.getStateIntegrationId()
                + "#ast-runtime-state-published";
            // Evaluated once here, so later changes upstream do not update this flag.
            ready = stateRecord.readyForAstRuntimeMutationStateIntegration()
                && astMutationStateIntegrationResult.readyForAstRuntimeMutationStateIntegration();
        }

        public XL16UBackendRuntimeAstMutationStateIntegrationResult.AstRuntimeMutationStateIntegrationRecord
                getStateRecord() {
            return stateRecord;
        }

        public RuntimeSemanticResultKind getSemanticResultKind() {
            return stateRecord.getSemanticResultKind();
        }

        public Slice getSlice() {
            return stateRecord.getSlice();
        }

        public ActionKind getActionKind() {
            return stateRecord.getActionKind();
        }

        public RuntimeOperation getRuntimeOperation() {
            return stateRecord.getRuntimeOperation();
        }

        public String getStatePublicationId() {
            return statePublicationId;
        }

        /**
         * The work item count is read from the wrapped integration record on each call rather than
         * stored.
         */
        public int getWorkItemCount() {
            return stateRecord.getWorkItemCount();
        }

        public boolean readyForAstRuntimeMutationStatePublication() {
            return ready;
        }
    }
}
