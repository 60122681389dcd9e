/*
 * Turns a finished AST mutation state application preparation into a read-only set of applied
 * state records, one for each prepared record and in the same order. The constructor wraps each
 * prepared record, indexes the records by slice, and splits them into semantic-AST,
 * semantic-effect and commit-tail groups according to the preparation's own lists. It then builds
 * lookups by semantic kind, runtime operation and action kind from those three groups, and works
 * out one blocked flag. After construction nothing changes: the getters either read these
 * precomputed values or pass the question on to the preparation result. The result can then be
 * handed to the publication step.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstMutationStateApplicationPublicationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every field is final and is filled in the constructor. The record lists are wrapped as
 * unmodifiable, so callers cannot change them through the getters.
 */
public final class XL16UBackendRuntimeAstMutationStateApplicationResult {

    private final XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
            astMutationStateApplicationPreparationResult;
    /**
     * Holds one applied record for each prepared record, in the order the preparation returned
     * them; all other groupings are taken from this list.
     */
    private final List<AstRuntimeMutationStateApplicationRecord> appliedStateRecords;
    private final Map<XL16UBackendExecutionPlan.Slice, AstRuntimeMutationStateApplicationRecord>
            appliedStateRecordsBySlice;
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind,
            List<AstRuntimeMutationStateApplicationRecord>> appliedStateRecordsByActionKind;
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
            List<AstRuntimeMutationStateApplicationRecord>> appliedStateRecordsByOperation;
    private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
            List<AstRuntimeMutationStateApplicationRecord>> appliedStateRecordsByKind;
    /**
     * These three groups keep the order of appliedStateRecords, not the order of the preparation's
     * source lists, because the filter walks appliedStateRecords.
     */
    private final List<AstRuntimeMutationStateApplicationRecord> semanticAstApplications;
    private final List<AstRuntimeMutationStateApplicationRecord> semanticEffectApplications;
    private final List<AstRuntimeMutationStateApplicationRecord> commitTailApplications;
    /**
     * Set from appliedStateRecords.size(), which is the number of prepared records the loop in
     * createAppliedStateRecords went through.
     */
    private final int consumedPreparedStateRecordCount;
    /**
     * True when the preparation itself blocks, or when at least one applied record is not ready;
     * both readiness getters read only this flag.
     */
    private final boolean stateApplicationBlocked;

    static XL16UBackendRuntimeAstMutationStateApplicationResult
            fromAstMutationStateApplicationPreparationResult(
                    XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
                            astMutationStateApplicationPreparationResult) {
        return new XL16UBackendRuntimeAstMutationStateApplicationResult(
                astMutationStateApplicationPreparationResult);
    }

    private XL16UBackendRuntimeAstMutationStateApplicationResult(
            XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
                    astMutationStateApplicationPreparationResult) {
        // Rejects a null preparation before anything else reads it, because every later step calls
        // into it.
        this.astMutationStateApplicationPreparationResult = XL16UContracts.requireNotNull(
                astMutationStateApplicationPreparationResult,
                "astMutationStateApplicationPreparationResult");
        // The records must exist before any grouping step below, since the slice index and all
        // three group filters read this list.
        this.appliedStateRecords = Collections.unmodifiableList(createAppliedStateRecords(
                astMutationStateApplicationPreparationResult));
        this.appliedStateRecordsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
                appliedStateRecords,
                AstRuntimeMutationStateApplicationRecord::getSlice);
        // Each group keeps the applied records whose prepared record appears in the matching
        // preparation list, so a record can fall into none of the groups or into several.
        this.semanticAstApplications = Collections.unmodifiableList(selectByPreparedStateRecords(
                appliedStateRecords,
                astMutationStateApplicationPreparationResult.getSemanticAstPreparations()));
        this.semanticEffectApplications = Collections.unmodifiableList(selectByPreparedStateRecords(
                appliedStateRecords,
                astMutationStateApplicationPreparationResult.getSemanticEffectPreparations()));
        this.commitTailApplications = Collections.unmodifiableList(selectByPreparedStateRecords(
                appliedStateRecords,
                astMutationStateApplicationPreparationResult.getCommitTailPreparations()));
        // The kind, operation and action-kind lookups are built only from the three groups, so an
        // applied record that is in none of them is missing from these lookups but still present
        // in appliedStateRecords and the slice index.
        this.appliedStateRecordsByKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
                semanticAstApplications,
                semanticEffectApplications,
                commitTailApplications);
        this.appliedStateRecordsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
                semanticAstApplications,
                semanticEffectApplications,
                commitTailApplications);
        this.appliedStateRecordsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
                semanticAstApplications,
                semanticEffectApplications,
                commitTailApplications);
        this.consumedPreparedStateRecordCount = appliedStateRecords.size();
        // Example: with two records where the second prepared record is not ready,
        // readyForStateApplication returns false and the result is blocked. With no records, the
        // loop finds nothing and returns true, so the flag depends only on whether the preparation
        // blocks.
        this.stateApplicationBlocked = astMutationStateApplicationPreparationResult
                .blocksAstRuntimeMutationStateApplicationPreparation()
                || !readyForStateApplication(appliedStateRecords);
    }

    private static List<AstRuntimeMutationStateApplicationRecord> createAppliedStateRecords(
            XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
                    astMutationStateApplicationPreparationResult) {
        // The list is presized to the preparation's reported count, but it grows to however many
        // records getPreparedStateRecords actually yields.
        ArrayList<AstRuntimeMutationStateApplicationRecord> records = new ArrayList<>(
                astMutationStateApplicationPreparationResult.getPreparedStateRecordCount());
        for (XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
                .AstRuntimeMutationStateApplicationPreparationRecord preparedState :
                astMutationStateApplicationPreparationResult.getPreparedStateRecords()) {
            // Each record is passed the whole preparation result so that it can combine that
            // result's readiness with its own.
            records.add(AstRuntimeMutationStateApplicationRecord.fromPreparedStateRecord(
                    astMutationStateApplicationPreparationResult,
                    preparedState));
        }
        return records;
    }

    /**
     * Copies the source list into a HashSet so that each membership test costs about the same no
     * matter how long the list is. Matching uses the prepared record's equals and hashCode.
     */
    private static List<AstRuntimeMutationStateApplicationRecord> selectByPreparedStateRecords(
            List<AstRuntimeMutationStateApplicationRecord> records,
            List<XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
                    .AstRuntimeMutationStateApplicationPreparationRecord> sourceRecords) {
        Set<XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
                .AstRuntimeMutationStateApplicationPreparationRecord> selected =
                new HashSet<>(sourceRecords);
        ArrayList<AstRuntimeMutationStateApplicationRecord> filtered = new ArrayList<>();
        for (AstRuntimeMutationStateApplicationRecord record : records) {
            if (selected.contains(record.getPreparedState())) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    /**
     * Returns false at the first record that is not ready; an empty list counts as ready.
     */
    private static boolean readyForStateApplication(List<AstRuntimeMutationStateApplicationRecord> records) {
        for (AstRuntimeMutationStateApplicationRecord record : records) {
            if (!record.readyForAstRuntimeMutationStateApplication()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
            getAstMutationStateApplicationPreparationResult() {
        return astMutationStateApplicationPreparationResult;
    }

    public List<AstRuntimeMutationStateApplicationRecord> getAppliedStateRecords() {
        return appliedStateRecords;
    }

    /**
     * The slice must not be null. The lookup comes from the index built over appliedStateRecords,
     * so the returned record is one of those objects.
     */
    public AstRuntimeMutationStateApplicationRecord getAppliedStateRecord(
            XL16UBackendExecutionPlan.Slice slice) {
        slice = XL16UContracts.requireNotNull(slice, "slice");
        return appliedStateRecordsBySlice.get(slice);
    }

    /**
     * Gives back whatever the action-kind lookup holds for this key, so it covers only records
     * that belong to one of the three groups.
     */
    public List<AstRuntimeMutationStateApplicationRecord> getAppliedStateRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
        return appliedStateRecordsByActionKind.get(actionKind);
    }

    public List<AstRuntimeMutationStateApplicationRecord> getAppliedStateRecords(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        return appliedStateRecordsByOperation.get(operation);
    }

    public List<AstRuntimeMutationStateApplicationRecord> getAppliedStateRecords(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        kind = XL16UContracts.requireNotNull(kind, "kind");
        return appliedStateRecordsByKind.get(kind);
    }

    /**
     * The count and has overloads below call into the matching lookup getter, so they follow its
     * null check and its grouped scope.
     */
    public int getAppliedStateRecordCount(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getAppliedStateRecords(actionKind).size();
    }

    public int getAppliedStateRecordCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return getAppliedStateRecords(operation).size();
    }

    public int getAppliedStateRecordCount(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        return getAppliedStateRecords(kind).size();
    }

    public boolean hasAppliedStateRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return !getAppliedStateRecords(actionKind).isEmpty();
    }

    public boolean hasAppliedStateRecords(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return !getAppliedStateRecords(operation).isEmpty();
    }

    public boolean hasAppliedStateRecords(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        return !getAppliedStateRecords(kind).isEmpty();
    }

    public List<AstRuntimeMutationStateApplicationRecord> getSemanticAstApplications() {
        return semanticAstApplications;
    }

    public List<AstRuntimeMutationStateApplicationRecord> getSemanticEffectApplications() {
        return semanticEffectApplications;
    }

    public List<AstRuntimeMutationStateApplicationRecord> getCommitTailApplications() {
        return commitTailApplications;
    }

    /**
     * Counts every applied record, grouped or not; it always equals
     * getConsumedPreparedStateRecordCount.
     */
    public int getAppliedStateRecordCount() {
        return appliedStateRecords.size();
    }

    public boolean hasAppliedStateRecords() {
        return !appliedStateRecords.isEmpty();
    }

    public int getConsumedPreparedStateRecordCount() {
        return consumedPreparedStateRecordCount;
    }

    public boolean hasConsumedPreparedStateRecords() {
        return consumedPreparedStateRecordCount > 0;
    }

    public int getSemanticAstApplicationCount() {
        return semanticAstApplications.size();
    }

    public boolean hasSemanticAstApplications() {
        return !semanticAstApplications.isEmpty();
    }

    public int getSemanticEffectApplicationCount() {
        return semanticEffectApplications.size();
    }

    public boolean hasSemanticEffectApplications() {
        return !semanticEffectApplications.isEmpty();
    }

    public int getCommitTailApplicationCount() {
        return commitTailApplications.size();
    }

    public boolean hasCommitTailApplications() {
        return !commitTailApplications.isEmpty();
    }

    /**
     * Compares the number of records actually consumed with the count the preparation reports. The
     * two match when the preparation's count agrees with the size of its record list.
     */
    public boolean appliedEveryAstRuntimeMutationStatePreparation() {
        return getConsumedPreparedStateRecordCount()
                == astMutationStateApplicationPreparationResult.getPreparedStateRecordCount();
    }

    /**
     * This getter and the next four pass the call straight to the preparation result and keep no
     * state of their own.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return astMutationStateApplicationPreparationResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return astMutationStateApplicationPreparationResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return astMutationStateApplicationPreparationResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return astMutationStateApplicationPreparationResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return astMutationStateApplicationPreparationResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Readiness is the opposite of the flag computed once in the constructor; it is not checked
     * again on later calls.
     */
    public boolean readyForAstRuntimeMutationStateApplication() {
        return !stateApplicationBlocked;
    }

    public boolean blocksAstRuntimeMutationStateApplication() {
        return stateApplicationBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return astMutationStateApplicationPreparationResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns null instead of throwing when there are no records; otherwise it returns the record
     * built from the first prepared record.
     */
    public AstRuntimeMutationStateApplicationRecord getFirstAppliedStateRecord() {
        return appliedStateRecords.isEmpty() ? null : appliedStateRecords.get(0);
    }

    /**
     * Passes this finished result on to build the publication stage.
     */
    public XL16UBackendRuntimeAstMutationStateApplicationPublicationResult
            createAstRuntimeMutationStateApplicationPublicationResult() {
        return XL16UBackendRuntimeAstMutationStateApplicationPublicationResult
                .fromAstMutationStateApplicationResult(this);
    }

    /**
     * Wraps one prepared record, adds an applied id and fixes its readiness when it is created.
     * Slice, kind, operation, action kind and work item count are read through the wrapped
     * prepared record each time they are asked for.
     */
    public static final class AstRuntimeMutationStateApplicationRecord {
        private final XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
                .AstRuntimeMutationStateApplicationPreparationRecord preparedState;
        /**
         * Example: a preparation id of "p1" gives "p1#ast-runtime-state-applied".
         */
        private final String stateApplicationId;
        private final boolean ready;

        static AstRuntimeMutationStateApplicationRecord fromPreparedStateRecord(
                XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
                        astMutationStateApplicationPreparationResult,
                XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
                        .AstRuntimeMutationStateApplicationPreparationRecord preparedState) {
            return new AstRuntimeMutationStateApplicationRecord(
                    astMutationStateApplicationPreparationResult,
                    preparedState);
        }

        private AstRuntimeMutationStateApplicationRecord(
                XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
                        astMutationStateApplicationPreparationResult,
                XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
                        .AstRuntimeMutationStateApplicationPreparationRecord preparedState) {
            // The preparation result is only null-checked and read for readiness; it is not kept
            // as a field.
            XL16UContracts.requireNotNull(
                    astMutationStateApplicationPreparationResult,
                    "astMutationStateApplicationPreparationResult");
            this.preparedState = XL16UContracts.requireNotNull(preparedState, "preparedState");
            this.stateApplicationId = preparedState.getStateApplicationPreparationId()
                    + "#ast-runtime-state-applied";
            // A record is ready only when its own prepared record is ready and the whole
            // preparation is ready. So if the preparation is not ready, every record reports not
            // ready, and any non-empty result is blocked.
            this.ready = preparedState.readyForAstRuntimeMutationStateApplicationPreparation()
                    && astMutationStateApplicationPreparationResult
                    .readyForAstRuntimeMutationStateApplicationPreparation();
        }

        public XL16UBackendRuntimeAstMutationStateApplicationPreparationResult
                .AstRuntimeMutationStateApplicationPreparationRecord getPreparedState() {
            return preparedState;
        }

        /**
         * This getter and the ones after it read the prepared record at call time, so their values
         * are whatever that prepared record returns.
         */
        public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind
                getSemanticResultKind() {
            return preparedState.getSemanticResultKind();
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return preparedState.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return preparedState.getActionKind();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return preparedState.getRuntimeOperation();
        }

        public String getStateApplicationId() {
            return stateApplicationId;
        }

        public int getWorkItemCount() {
            return preparedState.getWorkItemCount();
        }

        public boolean readyForAstRuntimeMutationStateApplication() {
            return ready;
        }
    }
}
