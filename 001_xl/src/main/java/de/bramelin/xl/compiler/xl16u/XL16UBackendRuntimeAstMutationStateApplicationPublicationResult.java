/*
 * Wraps an AST mutation state-application result and republishes each of its applied-state records
 * as a publication record. It then exposes those records as a full list, a per-slice lookup, three
 * category lists, and maps by semantic kind, runtime operation and action kind. Every collection
 * and flag is computed once in the private constructor, which is reached through
 * fromAstMutationStateApplicationResult, and is held in final fields. Execution state, blockers
 * and scheduling flags are instead read through from the wrapped result on each call. One blocked
 * flag combines the wrapped result's own blocking with the readiness of every published record.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationStateApplicationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticExecutionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Published view over
 * {@link XL16UBackendRuntimeAstMutationStateApplicationResult}.
 *
 * <p>Publishes the applied-state records of the wrapped result as publication records and
 * indexes them by slice, action kind, runtime operation and semantic result kind.</p>
 */
public final class XL16UBackendRuntimeAstMutationStateApplicationPublicationResult {
    /**
     * The wrapped source result; it is both the input to every derived collection here and the
     * target of the read-through accessors.
     */
    private final XL16UBackendRuntimeAstMutationStateApplicationResult astMutationStateApplicationResult;
    /**
     * One publication record per applied-state record, in the order the wrapped result's
     * getAppliedStateRecords iterates them; the category lists and indexes are all built from
     * these same record objects.
     */
    private final List<AstRuntimeMutationStateApplicationPublicationRecord> publishedStateApplications;
    /**
     * Built from the full published list, so every published record is reachable by its slice,
     * including records that fall in none of the three category lists.
     */
    private final Map<XL16UBackendExecutionPlan.Slice, AstRuntimeMutationStateApplicationPublicationRecord>
            publishedStateApplicationsBySlice;
    /**
     * The action-kind, operation and kind maps are built only from the three category lists, not
     * from the full published list, so a record outside all three categories is absent from these
     * maps.
     */
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstRuntimeMutationStateApplicationPublicationRecord>>
            publishedStateApplicationsByActionKind;
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstRuntimeMutationStateApplicationPublicationRecord>>
            publishedStateApplicationsByOperation;
    private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstRuntimeMutationStateApplicationPublicationRecord>>
            publishedStateApplicationsByKind;
    private final List<AstRuntimeMutationStateApplicationPublicationRecord> semanticAstPublications;
    private final List<AstRuntimeMutationStateApplicationPublicationRecord> semanticEffectPublications;
    private final List<AstRuntimeMutationStateApplicationPublicationRecord> commitTailPublications;
    /**
     * Set to the published list's size at construction;
     * publishedEveryAstRuntimeMutationStateApplication compares it against the wrapped result's
     * reported applied-state count.
     */
    private final int consumedAppliedStateRecordCount;
    /**
     * True when the wrapped result blocks state application or any published record is not ready;
     * for an empty record list only the first condition can set it.
     */
    private final boolean stateApplicationPublicationBlocked;

    /**
     * The only way to build an instance; a null source fails in the constructor's contract check
     * before any record is created.
     */
    public static XL16UBackendRuntimeAstMutationStateApplicationPublicationResult fromAstMutationStateApplicationResult(
            XL16UBackendRuntimeAstMutationStateApplicationResult astMutationStateApplicationResult) {
        return new XL16UBackendRuntimeAstMutationStateApplicationPublicationResult(
                astMutationStateApplicationResult);
    }

    private XL16UBackendRuntimeAstMutationStateApplicationPublicationResult(
            XL16UBackendRuntimeAstMutationStateApplicationResult astMutationStateApplicationResult) {
        this.astMutationStateApplicationResult = XL16UContracts.requireNotNull(
                astMutationStateApplicationResult, "astMutationStateApplicationResult");
        // The full list must exist before the slice index and the category selections below,
        // because all of them read from it.
        this.publishedStateApplications = Collections.unmodifiableList(
                createPublishedStateApplications(astMutationStateApplicationResult));
        this.publishedStateApplicationsBySlice =
                XL16URuntimeSemanticLookupIndex.bySlice(
                        publishedStateApplications,
                        AstRuntimeMutationStateApplicationPublicationRecord::getSlice);
        // Each category list keeps the published records whose applied state is among the wrapped
        // result's corresponding applications, preserving published order rather than the order of
        // the source category list.
        this.semanticAstPublications = Collections.unmodifiableList(
                selectByAppliedStateRecords(
                        publishedStateApplications,
                        astMutationStateApplicationResult.getSemanticAstApplications()));
        this.semanticEffectPublications = Collections.unmodifiableList(
                selectByAppliedStateRecords(
                        publishedStateApplications,
                        astMutationStateApplicationResult.getSemanticEffectApplications()));
        this.commitTailPublications = Collections.unmodifiableList(
                selectByAppliedStateRecords(
                        publishedStateApplications,
                        astMutationStateApplicationResult.getCommitTailApplications()));
        // The three indexes receive the category lists separately, so their contents depend only
        // on records already selected into a category.
        this.publishedStateApplicationsByKind =
                XL16URuntimeSemanticLookupIndex.bySemanticKind(
                        semanticAstPublications,
                        semanticEffectPublications,
                        commitTailPublications);
        this.publishedStateApplicationsByOperation =
                XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
                        semanticAstPublications,
                        semanticEffectPublications,
                        commitTailPublications);
        this.publishedStateApplicationsByActionKind =
                XL16URuntimeSemanticLookupIndex.byActionKind(
                        semanticAstPublications,
                        semanticEffectPublications,
                        commitTailPublications);
        // This always equals the number of applied-state records iterated in
        // createPublishedStateApplications, since exactly one record is added per iteration.
        this.consumedAppliedStateRecordCount = publishedStateApplications.size();
        // The wrapped result's blocking check comes first, so the per-record scan runs only when
        // the wrapped result does not block.
        this.stateApplicationPublicationBlocked =
                astMutationStateApplicationResult.blocksAstRuntimeMutationStateApplication()
                        || !readyForStateApplicationPublication(publishedStateApplications);
    }

    /**
     * Presizes the list with the wrapped result's reported count; a mismatch between that count
     * and the iterated records only affects capacity, not contents.
     */
    private static List<AstRuntimeMutationStateApplicationPublicationRecord> createPublishedStateApplications(
            XL16UBackendRuntimeAstMutationStateApplicationResult astMutationStateApplicationResult) {
        ArrayList<AstRuntimeMutationStateApplicationPublicationRecord> records =
                new ArrayList<>(astMutationStateApplicationResult.getAppliedStateRecordCount());
        for (XL16UBackendRuntimeAstMutationStateApplicationResult.AstRuntimeMutationStateApplicationRecord appliedState
                : astMutationStateApplicationResult.getAppliedStateRecords()) {
            records.add(AstRuntimeMutationStateApplicationPublicationRecord.fromAppliedStateRecord(
                    astMutationStateApplicationResult,
                    appliedState));
        }
        return records;
    }

    /**
     * Matching uses the applied-state record's equals and hashCode through a HashSet, so
     * duplicates in sourceRecords collapse, while equal published records are each kept. For
     * example, sources [B, A] over published [A, B, C] yield [A, B].
     */
    private static List<AstRuntimeMutationStateApplicationPublicationRecord> selectByAppliedStateRecords(
            List<AstRuntimeMutationStateApplicationPublicationRecord> records,
            List<XL16UBackendRuntimeAstMutationStateApplicationResult.AstRuntimeMutationStateApplicationRecord> sourceRecords) {
        Set<XL16UBackendRuntimeAstMutationStateApplicationResult.AstRuntimeMutationStateApplicationRecord> selected =
                new HashSet<>(sourceRecords);
        ArrayList<AstRuntimeMutationStateApplicationPublicationRecord> filtered =
                new ArrayList<>();
        for (AstRuntimeMutationStateApplicationPublicationRecord record : records) {
            if (selected.contains(record.getAppliedState())) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    /**
     * Returns false at the first record that is not ready; an empty list has no such record and so
     * counts as ready.
     */
    private static boolean readyForStateApplicationPublication(
            List<AstRuntimeMutationStateApplicationPublicationRecord> records) {
        for (AstRuntimeMutationStateApplicationPublicationRecord record : records) {
            if (!record.readyForAstRuntimeMutationStateApplicationPublication()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstMutationStateApplicationResult getAstMutationStateApplicationResult() {
        return astMutationStateApplicationResult;
    }

    public List<AstRuntimeMutationStateApplicationPublicationRecord> getPublishedStateApplications() {
        return publishedStateApplications;
    }

    /**
     * Rejects a null slice through the contract check, then answers from the slice index built
     * over the full published list.
     */
    public AstRuntimeMutationStateApplicationPublicationRecord getPublishedStateApplication(
            XL16UBackendExecutionPlan.Slice slice) {
        slice = XL16UContracts.requireNotNull(slice, "slice");
        return publishedStateApplicationsBySlice.get(slice);
    }

    public List<AstRuntimeMutationStateApplicationPublicationRecord> getPublishedStateApplications(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
        // Returns whatever list the action-kind index holds for this key; only records from the
        // three category lists can appear in it.
        return publishedStateApplicationsByActionKind.get(actionKind);
    }

    public List<AstRuntimeMutationStateApplicationPublicationRecord> getPublishedStateApplications(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        return publishedStateApplicationsByOperation.get(operation);
    }

    public List<AstRuntimeMutationStateApplicationPublicationRecord> getPublishedStateApplications(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        kind = XL16UContracts.requireNotNull(kind, "kind");
        return publishedStateApplicationsByKind.get(kind);
    }

    /**
     * This and the other keyed count and has methods size the list from the matching keyed lookup,
     * so they depend on that index holding a list for the key.
     */
    public int getPublishedStateApplicationCount(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getPublishedStateApplications(actionKind).size();
    }

    public int getPublishedStateApplicationCount(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return getPublishedStateApplications(operation).size();
    }

    public int getPublishedStateApplicationCount(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        return getPublishedStateApplications(kind).size();
    }

    public boolean hasPublishedStateApplications(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return !getPublishedStateApplications(actionKind).isEmpty();
    }

    public boolean hasPublishedStateApplications(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return !getPublishedStateApplications(operation).isEmpty();
    }

    public boolean hasPublishedStateApplications(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        return !getPublishedStateApplications(kind).isEmpty();
    }

    public List<AstRuntimeMutationStateApplicationPublicationRecord> getSemanticAstPublications() {
        return semanticAstPublications;
    }

    public List<AstRuntimeMutationStateApplicationPublicationRecord> getSemanticEffectPublications() {
        return semanticEffectPublications;
    }

    public List<AstRuntimeMutationStateApplicationPublicationRecord> getCommitTailPublications() {
        return commitTailPublications;
    }

    /**
     * Counts the full published list, which can exceed the sum of the three category counts when
     * some records fall in no category or in more than one.
     */
    public int getPublishedStateApplicationCount() {
        return publishedStateApplications.size();
    }

    public boolean hasPublishedStateApplications() {
        return !publishedStateApplications.isEmpty();
    }

    public int getConsumedAppliedStateRecordCount() {
        return consumedAppliedStateRecordCount;
    }

    public boolean hasConsumedAppliedStateRecords() {
        return consumedAppliedStateRecordCount > 0;
    }

    public int getSemanticAstPublicationCount() {
        return semanticAstPublications.size();
    }

    public boolean hasSemanticAstPublications() {
        return !semanticAstPublications.isEmpty();
    }

    public int getSemanticEffectPublicationCount() {
        return semanticEffectPublications.size();
    }

    public boolean hasSemanticEffectPublications() {
        return !semanticEffectPublications.isEmpty();
    }

    public int getCommitTailPublicationCount() {
        return commitTailPublications.size();
    }

    public boolean hasCommitTailPublications() {
        return !commitTailPublications.isEmpty();
    }

    /**
     * Compares the number of records actually iterated and published with the count the wrapped
     * result reports. Because both come from the wrapped result, this is true whenever its
     * getAppliedStateRecords and getAppliedStateRecordCount agree.
     */
    public boolean publishedEveryAstRuntimeMutationStateApplication() {
        return getConsumedAppliedStateRecordCount()
                == astMutationStateApplicationResult.getAppliedStateRecordCount();
    }

    /**
     * Read through on each call rather than captured at construction, so it reflects the wrapped
     * result's current answer.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return astMutationStateApplicationResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return astMutationStateApplicationResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return astMutationStateApplicationResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return astMutationStateApplicationResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return astMutationStateApplicationResult.waitingForBackendExecutionReadiness();
    }

    /**
     * This and blocksAstRuntimeMutationStateApplicationPublication are exact complements of the
     * one flag fixed in the constructor.
     */
    public boolean readyForAstRuntimeMutationStateApplicationPublication() {
        return !stateApplicationPublicationBlocked;
    }

    public boolean blocksAstRuntimeMutationStateApplicationPublication() {
        return stateApplicationPublicationBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return astMutationStateApplicationResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns null instead of throwing when nothing was published; otherwise the record built from
     * the first iterated applied state.
     */
    public AstRuntimeMutationStateApplicationPublicationRecord getFirstPublishedStateApplication() {
        return publishedStateApplications.isEmpty() ? null : publishedStateApplications.get(0);
    }

    /**
     * Creates the aggregate AST-owned code-generation slice result from this result and the given
     * backend AST consumption result.
     */
    public XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult createAstOwnedCodeGenerationSliceResult(
            XL16USemanticAstBackendConsumptionResult semanticAstBackendConsumptionResult) {
        return XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.of(this, semanticAstBackendConsumptionResult);
    }

    /**
     * Pairs one applied-state record with a publication id and readiness flag fixed at creation.
     * Slice, action kind, operation, semantic kind and work-item count are read from the applied
     * state on each call.
     */
    public static final class AstRuntimeMutationStateApplicationPublicationRecord {
        private final XL16UBackendRuntimeAstMutationStateApplicationResult.AstRuntimeMutationStateApplicationRecord appliedState;
        /**
         * Formed by appending a fixed suffix to the applied state's id. For example, id "s1"
         * becomes "s1#ast-runtime-state-application-published", so distinct applied ids give
         * distinct publication ids.
         */
        private final String stateApplicationPublicationId;
        /**
         * Captured once, so later changes in the applied state's or wrapped result's readiness are
         * not reflected here.
         */
        private final boolean ready;

        static AstRuntimeMutationStateApplicationPublicationRecord fromAppliedStateRecord(
                XL16UBackendRuntimeAstMutationStateApplicationResult
                        astMutationStateApplicationResult,
                XL16UBackendRuntimeAstMutationStateApplicationResult.AstRuntimeMutationStateApplicationRecord appliedState) {
            return new AstRuntimeMutationStateApplicationPublicationRecord(
                    astMutationStateApplicationResult,
                    appliedState);
        }

        private AstRuntimeMutationStateApplicationPublicationRecord(
                XL16UBackendRuntimeAstMutationStateApplicationResult
                        astMutationStateApplicationResult,
                XL16UBackendRuntimeAstMutationStateApplicationResult.AstRuntimeMutationStateApplicationRecord appliedState) {
            // The wrapped result is only null-checked and consulted for readiness; the record
            // keeps no reference to it.
            XL16UContracts.requireNotNull(astMutationStateApplicationResult, "astMutationStateApplicationResult");
            this.appliedState = XL16UContracts.requireNotNull(appliedState, "appliedState");
            this.stateApplicationPublicationId = appliedState.getStateApplicationId()
                    + "#ast-runtime-state-application-published";
            // Ready only when both the applied state and the whole wrapped result are ready.
            // Therefore a wrapped result that is not ready marks every record not ready, which in
            // turn blocks publication at the outer level.
            this.ready = appliedState.readyForAstRuntimeMutationStateApplication()
                    && astMutationStateApplicationResult.readyForAstRuntimeMutationStateApplication();
        }

        public XL16UBackendRuntimeAstMutationStateApplicationResult.AstRuntimeMutationStateApplicationRecord getAppliedState() {
            return appliedState;
        }

        /**
         * Delegates to the applied state; the kind index groups records using this kind.
         */
        public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
            return appliedState.getSemanticResultKind();
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return appliedState.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return appliedState.getActionKind();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return appliedState.getRuntimeOperation();
        }

        public String getStateApplicationPublicationId() {
            return stateApplicationPublicationId;
        }

        public int getWorkItemCount() {
            return appliedState.getWorkItemCount();
        }

        public boolean readyForAstRuntimeMutationStateApplicationPublication() {
            return ready;
        }
    }
}
