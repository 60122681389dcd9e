/*
 * Wraps a committed AST runtime mutation result in a read-only publication snapshot holding one
 * publication record per committed mutation, in the order the commit result yields them. The
 * constructor builds the full record list first, then picks out the semantic-AST, semantic-effect
 * and commit-tail subsets by matching each record's underlying commit record. From these lists it
 * builds lookup maps by slice, semantic result kind, runtime operation and action kind. A single
 * blocked flag, fixed at construction, combines the commit result's own blocking state with every
 * record's readiness. Execution state and blocker queries are forwarded to the commit result, and
 * the snapshot passes itself on to build the integration gate result.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * XL16U-hosted publication snapshot for committed AST runtime mutations.
 */
public final class XL16UBackendRuntimeAstMutationPublicationResult {

    /**
     * Kept so that execution state, blockers, readiness and tail-closure queries can be forwarded
     * to the commit result unchanged.
     */
    private final XL16UBackendRuntimeAstMutationCommitResult astMutationCommitResult;
    /**
     * Holds one record per entry of getCommittedMutations(), in that order; the list is wrapped as
     * unmodifiable once it is built.
     */
    private final List<AstRuntimeMutationPublicationRecord> publishedMutations;
    /**
     * Built from the full record list, so every published record can be found by its slice, unlike
     * the three maps below.
     */
    private final Map<XL16UBackendExecutionPlan.Slice, AstRuntimeMutationPublicationRecord>
        publishedMutationsBySlice;
    /**
     * Built only from the three subset lists, so a record whose commit record is in none of the
     * commit result's subsets is missing from these maps but still appears in the full list and
     * the slice map.
     */
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind,
        List<AstRuntimeMutationPublicationRecord>> publishedMutationsByActionKind;
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
        List<AstRuntimeMutationPublicationRecord>> publishedMutationsByOperation;
    private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
        List<AstRuntimeMutationPublicationRecord>> publishedMutationsByKind;
    /**
     * These three are subsets of publishedMutations and keep its order, not the order of the
     * commit result's matching lists.
     */
    private final List<AstRuntimeMutationPublicationRecord> semanticAstPublications;
    private final List<AstRuntimeMutationPublicationRecord> semanticEffectPublications;
    private final List<AstRuntimeMutationPublicationRecord> commitTailPublications;
    /**
     * Taken from the size of the record list, so it counts the commit records actually iterated
     * rather than the count the commit result reports.
     */
    private final int consumedCommittedMutationCount;
    /**
     * Computed once; later changes to the commit result or its records are not reflected here.
     */
    private final boolean publicationBlocked;

    /**
     * Package-private entry point into the private constructor; the commit result must not be
     * null.
     */
    static XL16UBackendRuntimeAstMutationPublicationResult fromAstMutationCommitResult(
            XL16UBackendRuntimeAstMutationCommitResult astMutationCommitResult) {
        return new XL16UBackendRuntimeAstMutationPublicationResult(astMutationCommitResult);
    }

    private XL16UBackendRuntimeAstMutationPublicationResult(
            XL16UBackendRuntimeAstMutationCommitResult astMutationCommitResult) {
        this.astMutationCommitResult = XL16UContracts.requireNotNull(
            astMutationCommitResult,
            "astMutationCommitResult");
        // Must run first, because the slice index and the three subset selections below all read
        // this list.
        this.publishedMutations = Collections.unmodifiableList(
            createPublishedMutations(astMutationCommitResult));
        this.publishedMutationsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
            this.publishedMutations,
            AstRuntimeMutationPublicationRecord::getSlice);
        this.semanticAstPublications = Collections.unmodifiableList(selectByCommittedMutations(
            publishedMutations,
            astMutationCommitResult.getSemanticAstCommits()));
        this.semanticEffectPublications = Collections.unmodifiableList(selectByCommittedMutations(
            publishedMutations,
            astMutationCommitResult.getSemanticEffectCommits()));
        this.commitTailPublications = Collections.unmodifiableList(selectByCommittedMutations(
            publishedMutations,
            astMutationCommitResult.getCommitTailCommits()));
        // Needs the three subsets already assigned, since the kind, operation and action-kind
        // indexes are fed from them and not from publishedMutations.
        this.publishedMutationsByKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
            semanticAstPublications,
            semanticEffectPublications,
            commitTailPublications);
        this.publishedMutationsByOperation =
            XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
                semanticAstPublications,
                semanticEffectPublications,
                commitTailPublications);
        this.publishedMutationsByActionKind =
            XL16URuntimeSemanticLookupIndex.byActionKind(
                semanticAstPublications,
                semanticEffectPublications,
                commitTailPublications);
        // Equal to publishedMutations.size() by construction;
        // publishedEveryAstRuntimeMutationCommit compares it against the commit result's own
        // count.
        this.consumedCommittedMutationCount = this.publishedMutations.size();
        // Blocked if the commit result blocks commits or any record is not ready. For example,
        // with three records of which one is not ready, the flag is true even when the commit
        // result itself does not block. With no records, only the commit result decides.
        this.publicationBlocked = astMutationCommitResult.blocksAstRuntimeMutationCommit()
            || !readyForPublication(publishedMutations);
    }

    private static List<AstRuntimeMutationPublicationRecord> createPublishedMutations(
            XL16UBackendRuntimeAstMutationCommitResult astMutationCommitResult) {
        // The committed mutation count serves only as an initial capacity; the loop adds one
        // record for each element the commit result actually returns.
        ArrayList<AstRuntimeMutationPublicationRecord> records =
            new ArrayList<AstRuntimeMutationPublicationRecord>(
                astMutationCommitResult.getCommittedMutationCount());
        for (XL16UBackendRuntimeAstMutationCommitResult.AstRuntimeMutationCommitRecord committedMutation
                : astMutationCommitResult.getCommittedMutations()) {
            records.add(AstRuntimeMutationPublicationRecord.fromCommittedMutation(
                astMutationCommitResult,
                committedMutation));
        }
        return records;
    }

    /**
     * Keeps each record whose commit record is equal to one in sourceRecords, so membership
     * follows the commit record's equals and hashCode. For example, records built from commits A,
     * B and C with source list [C, A] give [A, C]. Duplicates in the source collapse in the set,
     * and the output follows the order of records.
     */
    private static List<AstRuntimeMutationPublicationRecord> selectByCommittedMutations(
            List<AstRuntimeMutationPublicationRecord> records,
            List<XL16UBackendRuntimeAstMutationCommitResult.AstRuntimeMutationCommitRecord> sourceRecords) {
        Set<XL16UBackendRuntimeAstMutationCommitResult.AstRuntimeMutationCommitRecord> selected =
            new HashSet<XL16UBackendRuntimeAstMutationCommitResult.AstRuntimeMutationCommitRecord>(
                sourceRecords);
        ArrayList<AstRuntimeMutationPublicationRecord> filtered =
            new ArrayList<AstRuntimeMutationPublicationRecord>();
        for (AstRuntimeMutationPublicationRecord record : records) {
            if (selected.contains(record.getCommittedMutation())) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    /**
     * Returns true for an empty list, so an empty snapshot is blocked only when the commit result
     * blocks.
     */
    private static boolean readyForPublication(List<AstRuntimeMutationPublicationRecord> records) {
        for (AstRuntimeMutationPublicationRecord record : records) {
            if (!record.readyForAstRuntimeMutationPublication()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstMutationCommitResult getAstMutationCommitResult() {
        return astMutationCommitResult;
    }

    public List<AstRuntimeMutationPublicationRecord> getPublishedMutations() {
        return publishedMutations;
    }

    public AstRuntimeMutationPublicationRecord getPublishedMutation(
        XL16UBackendExecutionPlan.Slice slice) {
        // requireNotNull returns its argument, so the reassignment only rejects a null slice
        // before the lookup.
        slice = XL16UContracts.requireNotNull(slice, "slice");
        // Returns whatever the slice index holds for this slice, which is built from every
        // published record.
        return publishedMutationsBySlice.get(slice);
    }

    public List<AstRuntimeMutationPublicationRecord> getPublishedMutations(
        XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
        // Looks in the index built from the three subsets only, so records outside those subsets
        // are never returned here.
        return publishedMutationsByActionKind.get(actionKind);
    }

    /**
     * The count is the size of the list the action-kind index holds for this key; the has-variant
     * tests that count for being above zero.
     */
    public int getPublishedMutationCount(
        XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getPublishedMutations(actionKind).size();
    }

    public boolean hasPublishedMutations(
        XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getPublishedMutationCount(actionKind) > 0;
    }

    public List<AstRuntimeMutationPublicationRecord> getPublishedMutations(
        XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        return publishedMutationsByOperation.get(operation);
    }

    public int getPublishedMutationCount(
        XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        // Same lookup-then-size chain as the action-kind variant, here over the runtime operation
        // index.
        return getPublishedMutations(operation).size();
    }

    public boolean hasPublishedMutations(
        XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return getPublishedMutationCount(operation) > 0;
    }

    public List<AstRuntimeMutationPublicationRecord> getPublishedMutations(
        XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        kind = XL16UContracts.requireNotNull(kind, "kind");
        return publishedMutationsByKind.get(kind);
    }

    public int getPublishedMutationCount(
        XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        // Same lookup-then-size chain, over the semantic result kind index.
        return getPublishedMutations(kind).size();
    }

    public boolean hasPublishedMutations(
        XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        return getPublishedMutationCount(kind) > 0;
    }

    public List<AstRuntimeMutationPublicationRecord> getSemanticAstPublications() {
        return semanticAstPublications;
    }

    public List<AstRuntimeMutationPublicationRecord> getSemanticEffectPublications() {
        return semanticEffectPublications;
    }

    public List<AstRuntimeMutationPublicationRecord> getCommitTailPublications() {
        return commitTailPublications;
    }

    /**
     * Counts every published record, including any that fall outside the three subsets.
     */
    public int getPublishedMutationCount() {
        return publishedMutations.size();
    }

    public boolean hasPublishedMutations() {
        return !publishedMutations.isEmpty();
    }

    public int getConsumedCommittedMutationCount() {
        return consumedCommittedMutationCount;
    }

    public boolean hasConsumedCommittedMutations() {
        return consumedCommittedMutationCount > 0;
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
     * True when the number of records built from getCommittedMutations() matches the committed
     * mutation count the commit result reports.
     */
    public boolean publishedEveryAstRuntimeMutationCommit() {
        return getConsumedCommittedMutationCount()
            == astMutationCommitResult.getCommittedMutationCount();
    }

    /**
     * The execution state and blocker queries below read straight from the commit result, so this
     * snapshot adds no state of its own for them.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return astMutationCommitResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return astMutationCommitResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return astMutationCommitResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return astMutationCommitResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return astMutationCommitResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Both readiness answers come from the one flag set in the constructor, so they are always
     * opposites.
     */
    public boolean readyForAstRuntimeMutationPublication() {
        return !publicationBlocked;
    }

    public boolean blocksAstRuntimeMutationPublication() {
        return publicationBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return astMutationCommitResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns null on an empty snapshot instead of throwing; otherwise it returns the record for
     * the first commit record iterated.
     */
    public AstRuntimeMutationPublicationRecord getFirstPublishedMutation() {
        return publishedMutations.isEmpty() ? null : publishedMutations.get(0);
    }

    /**
     * Hands this snapshot to the integration gate stage, which builds its result from it.
     */
    public XL16UBackendRuntimeAstMutationIntegrationGateResult
            createAstRuntimeMutationIntegrationGateResult() {
        return XL16UBackendRuntimeAstMutationIntegrationGateResult
            .fromAstMutationPublicationResult(this);
    }

    /**
     * One published form of a single commit record: it keeps the commit record, a derived
     * publication id and a readiness flag fixed at construction.
     */
    public static final class AstRuntimeMutationPublicationRecord {
        private final XL16UBackendRuntimeAstMutationCommitResult.AstRuntimeMutationCommitRecord
            committedMutation;
        private final String publicationId;
        private final boolean ready;

        static AstRuntimeMutationPublicationRecord fromCommittedMutation(
                XL16UBackendRuntimeAstMutationCommitResult astMutationCommitResult,
                XL16UBackendRuntimeAstMutationCommitResult.AstRuntimeMutationCommitRecord
                    committedMutation) {
            return new AstRuntimeMutationPublicationRecord(
                astMutationCommitResult,
                committedMutation);
        }

        private AstRuntimeMutationPublicationRecord(
                XL16UBackendRuntimeAstMutationCommitResult astMutationCommitResult,
                XL16UBackendRuntimeAstMutationCommitResult.AstRuntimeMutationCommitRecord
                    committedMutation) {
            // The commit result is checked for null and read once for readiness, but it is not
            // stored in the record.
            XL16UContracts.requireNotNull(
                astMutationCommitResult,
                "astMutationCommitResult");
            this.committedMutation = XL16UContracts.requireNotNull(
                committedMutation,
                "committedMutation");
            // The publication id is the committed mutation id plus a fixed suffix; for example, an
            // id of m1 becomes m1#ast-runtime-published.
            this.publicationId = committedMutation.getCommittedMutationId()
                + "#ast-runtime-published";
            // A record is ready only when both its own commit record and the whole commit result
            // are ready for the commit, so a single non-ready commit result marks every record not
            // ready.
            this.ready = committedMutation.readyForAstRuntimeMutationCommit()
                && astMutationCommitResult.readyForAstRuntimeMutationCommit();
        }

        public XL16UBackendRuntimeAstMutationCommitResult.AstRuntimeMutationCommitRecord
                getCommittedMutation() {
            return committedMutation;
        }

        /**
         * The kind, slice, action kind, operation and work item getters all delegate to the commit
         * record, so the indexes in the outer class key on the commit record's values.
         */
        public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind
                getSemanticResultKind() {
            return committedMutation.getSemanticResultKind();
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return committedMutation.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return committedMutation.getActionKind();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return committedMutation.getRuntimeOperation();
        }

        public String getPublicationId() {
            return publicationId;
        }

        public int getWorkItemCount() {
            return committedMutation.getWorkItemCount();
        }

        public boolean readyForAstRuntimeMutationPublication() {
            return ready;
        }
    }
}
