package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activation consumer for already published AST-owned runtime mutation state.
 *
 * <p>The publication result defines the exact AST mutation publications that may be activated.</p>
 */
public final class XL16UBackendRuntimeAstMutationStateActivationResult {

    /** Source publication result consumed by this activation owner. */
    private final XL16UBackendRuntimeAstMutationStatePublicationResult astMutationStatePublicationResult;

    /** Immutable activation records in publication order. */
    private final List<AstRuntimeMutationStateActivationRecord> activatedStateRecords;

    /** Activation records indexed by source slice. */
    private final Map<XL16UBackendExecutionPlan.Slice, AstRuntimeMutationStateActivationRecord> activatedStateRecordsBySlice;

    /** Activation records indexed by emitted runtime action kind. */
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstRuntimeMutationStateActivationRecord>> activatedStateRecordsByActionKind;

    /** Activation records indexed by typed runtime operation. */
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstRuntimeMutationStateActivationRecord>> activatedStateRecordsByOperation;

    /** Activation records indexed by semantic result kind. */
    private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstRuntimeMutationStateActivationRecord>> activatedStateRecordsByKind;

    /** Activation records derived from semantic AST publications. */
    private final List<AstRuntimeMutationStateActivationRecord> semanticAstActivations;

    /** Activation records derived from semantic-effect publications. */
    private final List<AstRuntimeMutationStateActivationRecord> semanticEffectActivations;

    /** Activation records derived from compact commit/app-state publications. */
    private final List<AstRuntimeMutationStateActivationRecord> commitTailActivations;

    /** Number of state records consumed by activation. */
    private final int consumedPublishedStateRecordCount;

    /** Whether activation remains blocked by publication blockers or records that are not ready. */
    private final boolean stateActivationBlocked;

    /**
     * Creates the activation result from the AST mutation state publication result.
     *
     * @param astMutationStatePublicationResult source publication result
     * @return activation result
     */
    static XL16UBackendRuntimeAstMutationStateActivationResult fromAstMutationStatePublicationResult(
            XL16UBackendRuntimeAstMutationStatePublicationResult astMutationStatePublicationResult
    ) {
        return new XL16UBackendRuntimeAstMutationStateActivationResult(astMutationStatePublicationResult);
    }

    /**
     * Creates the activation result from accepted publication state.
     *
     * @param astMutationStatePublicationResult source publication result
     */
    private XL16UBackendRuntimeAstMutationStateActivationResult(
            XL16UBackendRuntimeAstMutationStatePublicationResult astMutationStatePublicationResult
    ) {
        // Checked before anything else is built from the parameter, so every later step in this
        // constructor can dereference it.
        this.astMutationStatePublicationResult =
                XL16UContracts.requireNotNull(
                        astMutationStatePublicationResult,
                        "astMutationStatePublicationResult"
                );
        // Fields are assigned in dependency order. The lane lists below filter this list, and the
        // three indexes after them are built from the lane lists, so this list has to exist first.
        // It keeps the publication order of getPublishedStateRecords().
        this.activatedStateRecords = Collections.unmodifiableList(
                createActivatedStateRecords(astMutationStatePublicationResult)
        );
        this.activatedStateRecordsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
                activatedStateRecords,
                AstRuntimeMutationStateActivationRecord::getSlice
        );
        // A record is selected when its publication record is a member of the lane list. Selection
        // runs over activatedStateRecords, so each lane keeps publication order rather than the
        // order of the lane list. A record in several lanes appears in each of them.
        this.semanticAstActivations = Collections.unmodifiableList(selectByPublishedStateRecords(
                activatedStateRecords,
                astMutationStatePublicationResult.getSemanticAstStatePublications()
        ));
        this.semanticEffectActivations = Collections.unmodifiableList(selectByPublishedStateRecords(
                activatedStateRecords,
                astMutationStatePublicationResult.getSemanticEffectStatePublications()
        ));
        this.commitTailActivations = Collections.unmodifiableList(selectByPublishedStateRecords(
                activatedStateRecords,
                astMutationStatePublicationResult.getCommitTailStatePublications()
        ));
        // These three indexes are built only from the lane lists. A record that belongs to no lane
        // is in activatedStateRecords and the slice index, but not in the kind, operation or
        // action-kind indexes. The totals of these indexes can therefore differ from
        // getActivatedStateRecordCount().
        this.activatedStateRecordsByKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
                semanticAstActivations,
                semanticEffectActivations,
                commitTailActivations
        );
        this.activatedStateRecordsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
                semanticAstActivations,
                semanticEffectActivations,
                commitTailActivations
        );
        this.activatedStateRecordsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
                semanticAstActivations,
                semanticEffectActivations,
                commitTailActivations
        );
        // Every published record yields exactly one activation record. This count therefore always
        // equals activatedStateRecords.size(), and hasConsumedPublishedStateRecords() matches
        // hasActivatedStateRecords().
        this.consumedPublishedStateRecordCount = activatedStateRecords.size();
        // Activation is blocked when the publication result blocks or when any record is not
        // ready. With no records, readyForStateActivation returns true, so only the
        // publication-level flag can block. The value is computed once and does not follow later
        // changes in the source.
        this.stateActivationBlocked =
                astMutationStatePublicationResult.blocksAstRuntimeMutationStatePublication()
                        || !readyForStateActivation(activatedStateRecords);
    }

    /**
     * Creates activation records from the publication result.
     *
     * @param astMutationStatePublicationResult source publication result
     * @return activation records
     */
    private static List<AstRuntimeMutationStateActivationRecord> createActivatedStateRecords(
            XL16UBackendRuntimeAstMutationStatePublicationResult astMutationStatePublicationResult
    ) {
        // The reported count is used only as the initial capacity. The loop below adds one record
        // per element actually returned by getPublishedStateRecords().
        ArrayList<AstRuntimeMutationStateActivationRecord> records =
                new ArrayList<AstRuntimeMutationStateActivationRecord>(
                        astMutationStatePublicationResult.getPublishedStateRecordCount()
                );
        for (XL16UBackendRuntimeAstMutationStatePublicationResult.AstRuntimeMutationStatePublicationRecord publishedState
                : astMutationStatePublicationResult.getPublishedStateRecords()) {
            records.add(
                    AstRuntimeMutationStateActivationRecord.fromPublishedStateRecord(
                            astMutationStatePublicationResult,
                            publishedState
                    )
            );
        }
        return records;
    }

    /**
     * Selects activation records that belong to a publication state-record list.
     *
     * @param records all activation records
     * @param sourceRecords source lane records
     * @return filtered list
     */
    private static List<AstRuntimeMutationStateActivationRecord> selectByPublishedStateRecords(
            List<AstRuntimeMutationStateActivationRecord> records,
            List<XL16UBackendRuntimeAstMutationStatePublicationResult.AstRuntimeMutationStatePublicationRecord> sourceRecords
    ) {
        // The set gives constant-time membership tests and collapses duplicates in the lane list.
        // Membership depends on the equals and hashCode of the publication record.
        Set<XL16UBackendRuntimeAstMutationStatePublicationResult.AstRuntimeMutationStatePublicationRecord> selected =
                new HashSet<XL16UBackendRuntimeAstMutationStatePublicationResult.AstRuntimeMutationStatePublicationRecord>(
                        sourceRecords
                );
        ArrayList<AstRuntimeMutationStateActivationRecord> filtered =
                new ArrayList<AstRuntimeMutationStateActivationRecord>();
        // Iterating the full record list instead of the lane list is what keeps the result in
        // publication order.
        for (AstRuntimeMutationStateActivationRecord record : records) {
            if (selected.contains(record.getPublishedState())) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    /**
     * Returns whether all activation records are ready.
     *
     * @param records activation records
     * @return true when every record is ready
     */
    private static boolean readyForStateActivation(List<AstRuntimeMutationStateActivationRecord> records) {
        // Returns at the first record that is not ready. An empty list counts as ready.
        for (AstRuntimeMutationStateActivationRecord record : records) {
            if (!record.readyForAstRuntimeMutationStateActivation()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the AST mutation publication result consumed by this activation owner.
     *
     * @return AST mutation publication result
     */
    public XL16UBackendRuntimeAstMutationStatePublicationResult getAstMutationStatePublicationResult() {
        // This is the same instance that was passed to the factory, not a copy.
        return astMutationStatePublicationResult;
    }

    /**
     * Returns activated AST mutation state records.
     *
     * @return activation records
     */
    public List<AstRuntimeMutationStateActivationRecord> getActivatedStateRecords() {
        return activatedStateRecords;
    }

    /**
     * Returns the activation record for a slice.
     *
     * @param slice slice
     * @return activation record, or null
     */
    public AstRuntimeMutationStateActivationRecord getActivatedStateRecord(
            XL16UBackendExecutionPlan.Slice slice
    ) {
        slice = XL16UContracts.requireNotNull(slice, "slice");
        // Returns null when no activation record has this slice.
        return activatedStateRecordsBySlice.get(slice);
    }

    /**
     * Returns activation records for an action kind.
     *
     * @param actionKind action kind
     * @return activation records
     */
    public List<AstRuntimeMutationStateActivationRecord> getActivatedStateRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind
    ) {
        actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
        // This is a plain lookup in the action-kind index, which holds only lane records. The
        // count and has methods below call size() and isEmpty() on the result of this lookup.
        return activatedStateRecordsByActionKind.get(actionKind);
    }

    /**
     * Returns activation records for a runtime operation.
     *
     * @param operation runtime operation
     * @return activation records
     */
    public List<AstRuntimeMutationStateActivationRecord> getActivatedStateRecords(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation
    ) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        return activatedStateRecordsByOperation.get(operation);
    }

    /**
     * Returns activation records for a semantic result kind.
     *
     * @param kind semantic result kind
     * @return activation records
     */
    public List<AstRuntimeMutationStateActivationRecord> getActivatedStateRecords(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind
    ) {
        kind = XL16UContracts.requireNotNull(kind, "kind");
        return activatedStateRecordsByKind.get(kind);
    }

    /**
     * Returns the activation count for a runtime action kind.
     *
     * @param actionKind action kind
     * @return activation count
     */
    public int getActivatedStateRecordCount(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind
    ) {
        // The count delegates to the lookup, so it applies the same null check on the argument.
        return getActivatedStateRecords(actionKind).size();
    }

    /**
     * Returns the activation count for a runtime operation.
     *
     * @param operation runtime operation
     * @return activation count
     */
    public int getActivatedStateRecordCount(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation
    ) {
        return getActivatedStateRecords(operation).size();
    }

    /**
     * Returns the activation count for a semantic result kind.
     *
     * @param kind semantic result kind
     * @return activation count
     */
    public int getActivatedStateRecordCount(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind
    ) {
        return getActivatedStateRecords(kind).size();
    }

    /**
     * Returns whether activation records exist for a runtime action kind.
     *
     * @param actionKind action kind
     * @return true when records exist
     */
    public boolean hasActivatedStateRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind
    ) {
        return !getActivatedStateRecords(actionKind).isEmpty();
    }

    /**
     * Returns whether activation records exist for a runtime operation.
     *
     * @param operation runtime operation
     * @return true when records exist
     */
    public boolean hasActivatedStateRecords(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation
    ) {
        return !getActivatedStateRecords(operation).isEmpty();
    }

    /**
     * Returns whether activation records exist for a semantic result kind.
     *
     * @param kind semantic result kind
     * @return true when records exist
     */
    public boolean hasActivatedStateRecords(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind
    ) {
        return !getActivatedStateRecords(kind).isEmpty();
    }

    /**
     * Returns activation records sourced from semantic AST publications.
     *
     * @return semantic AST activation records
     */
    public List<AstRuntimeMutationStateActivationRecord> getSemanticAstActivations() {
        return semanticAstActivations;
    }

    /**
     * Returns activation records sourced from semantic-effect publications.
     *
     * @return semantic-effect activation records
     */
    public List<AstRuntimeMutationStateActivationRecord> getSemanticEffectActivations() {
        return semanticEffectActivations;
    }

    /**
     * Returns activation records sourced from compact commit/app-state publications.
     *
     * @return commit/app-state activation records
     */
    public List<AstRuntimeMutationStateActivationRecord> getCommitTailActivations() {
        return commitTailActivations;
    }

    /**
     * Returns the number of activation records.
     *
     * @return activation count
     */
    public int getActivatedStateRecordCount() {
        return activatedStateRecords.size();
    }

    /**
     * Returns whether activation records exist.
     *
     * @return true when activation records exist
     */
    public boolean hasActivatedStateRecords() {
        return !activatedStateRecords.isEmpty();
    }

    /**
     * Returns the number of consumed published state records.
     *
     * @return consumed state count
     */
    public int getConsumedPublishedStateRecordCount() {
        return consumedPublishedStateRecordCount;
    }

    /**
     * Returns whether consumed state records exist.
     *
     * @return true when consumed state records exist
     */
    public boolean hasConsumedPublishedStateRecords() {
        return consumedPublishedStateRecordCount > 0;
    }

    /**
     * Returns the number of semantic AST state activations.
     *
     * @return semantic AST activation count
     */
    public int getSemanticAstActivationCount() {
        return semanticAstActivations.size();
    }

    /**
     * Returns whether semantic AST activations exist.
     *
     * @return true when semantic AST activations exist
     */
    public boolean hasSemanticAstActivations() {
        return !semanticAstActivations.isEmpty();
    }

    /**
     * Returns the number of semantic-effect state activations.
     *
     * @return semantic-effect activation count
     */
    public int getSemanticEffectActivationCount() {
        return semanticEffectActivations.size();
    }

    /**
     * Returns whether semantic-effect activations exist.
     *
     * @return true when semantic-effect activations exist
     */
    public boolean hasSemanticEffectActivations() {
        return !semanticEffectActivations.isEmpty();
    }

    /**
     * Returns the number of commit/app-state tail activations.
     *
     * @return commit/app-state activation count
     */
    public int getCommitTailActivationCount() {
        return commitTailActivations.size();
    }

    /**
     * Returns whether commit/app-state tail activations exist.
     *
     * @return true when commit/app-state tail activations exist
     */
    public boolean hasCommitTailActivations() {
        return !commitTailActivations.isEmpty();
    }

    /**
     * Returns whether activation consumed every publication record.
     *
     * @return true when activation is complete
     */
    public boolean activatedEveryAstRuntimeMutationStatePublication() {
        // The consumed count is the size of the list built by iterating
        // getPublishedStateRecords(). This compares that size with the count the publication
        // result reports, and is true whenever the two agree.
        return getConsumedPublishedStateRecordCount()
                == astMutationStatePublicationResult.getPublishedStateRecordCount();
    }

    /**
     * Returns the resolved execution state for AST runtime mutation state activation.
     *
     * @return resolved execution state
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return astMutationStatePublicationResult.getExecutionState();
    }

    /**
     * Returns execution blockers for AST runtime mutation state activation.
     *
     * @return execution blockers
     */
    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        // Only the blockers of the publication result are returned. Records that make activation
        // blocked through failed readiness do not appear here, so an empty blocker list does not
        // imply readiness.
        return astMutationStatePublicationResult.getExecutionBlockers();
    }

    /**
     * Returns the number of AST runtime mutation state activation blockers.
     *
     * @return execution blocker count
     */
    public int getExecutionBlockerCount() {
        return astMutationStatePublicationResult.getExecutionBlockerCount();
    }

    /**
     * Returns whether AST runtime mutation state has a scheduled AST-owned execution boundary.
     *
     * @return true when scheduled for AST-owned backend execution
     */
    public boolean scheduledForAstOwnedBackendExecution() {
        return astMutationStatePublicationResult.scheduledForAstOwnedBackendExecution();
    }

    /**
     * Returns whether AST runtime mutation state waits for backend execution readiness.
     *
     * @return true when waiting for backend execution readiness
     */
    public boolean waitingForBackendExecutionReadiness() {
        return astMutationStatePublicationResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Returns whether AST runtime mutation state activation is fully ready.
     *
     * @return true when fully ready
     */
    public boolean readyForAstRuntimeMutationStateActivation() {
        // This is always the exact negation of blocksAstRuntimeMutationStateActivation().
        return !stateActivationBlocked;
    }

    /**
     * Returns whether AST runtime mutation state activation remains blocked.
     *
     * @return true when blocked
     */
    public boolean blocksAstRuntimeMutationStateActivation() {
        return stateActivationBlocked;
    }

    /**
     * Returns whether the compact commit/app-state tail of the publication result is closed.
     *
     * @return true when the compact commit/app-state tail is closed
     */
    public boolean compactCommitAppStateTailClosed() {
        return astMutationStatePublicationResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns the first activated state record.
     *
     * @return first activation record, or null
     */
    public AstRuntimeMutationStateActivationRecord getFirstActivatedStateRecord() {
        // Returns null on an empty list. Otherwise it returns the earliest record in publication
        // order.
        return activatedStateRecords.isEmpty() ? null : activatedStateRecords.get(0);
    }

    /**
     * Creates the handoff consumer for AST runtime mutation state activation.
     *
     * @return state handoff result
     */
    public XL16UBackendRuntimeAstMutationStateHandoffResult createAstRuntimeMutationStateHandoffResult() {
        // The handoff is built from this instance, so it sees the lists and flags fixed at
        // construction.
        return XL16UBackendRuntimeAstMutationStateHandoffResult.fromAstMutationStateActivationResult(this);
    }

    /**
     * Immutable activated AST mutation state record.
     */
    public static final class AstRuntimeMutationStateActivationRecord {

        /** Published state record consumed by activation. */
        private final XL16UBackendRuntimeAstMutationStatePublicationResult.AstRuntimeMutationStatePublicationRecord publishedState;

        /** Activation identifier derived from the publication identifier. */
        private final String stateActivationId;

        /** Whether this activation record is ready. */
        private final boolean ready;

        /**
         * Creates an activation record from a publication record.
         *
         * @param astMutationStatePublicationResult source publication result
         * @param publishedState published state record
         * @return activation record
         */
        static AstRuntimeMutationStateActivationRecord fromPublishedStateRecord(
                XL16UBackendRuntimeAstMutationStatePublicationResult astMutationStatePublicationResult,
                XL16UBackendRuntimeAstMutationStatePublicationResult.AstRuntimeMutationStatePublicationRecord publishedState
        ) {
            return new AstRuntimeMutationStateActivationRecord(
                    astMutationStatePublicationResult,
                    publishedState
            );
        }

        /**
         * Creates an activation record from a publication record.
         *
         * @param astMutationStatePublicationResult source publication result
         * @param publishedState published state record
         */
        private AstRuntimeMutationStateActivationRecord(
                XL16UBackendRuntimeAstMutationStatePublicationResult astMutationStatePublicationResult,
                XL16UBackendRuntimeAstMutationStatePublicationResult.AstRuntimeMutationStatePublicationRecord publishedState
        ) {
            // The publication result is only read for readiness here and is not stored in the
            // record.
            XL16UContracts.requireNotNull(astMutationStatePublicationResult, "astMutationStatePublicationResult");
            this.publishedState =
                    XL16UContracts.requireNotNull(publishedState, "publishedState");
            // The id is the publication id with a fixed suffix. For example, "p7" becomes
            // "p7#ast-runtime-state-activated". Ids stay distinct exactly when the publication ids
            // are distinct. A null publication id produces "null#ast-runtime-state-activated"
            // through string concatenation.
            this.stateActivationId =
                    publishedState.getStatePublicationId() + "#ast-runtime-state-activated";
            // A record is ready only when its own publication record and the whole publication
            // result are both ready. If the result is not ready, every record is not ready, and
            // the activation is blocked as well. The value is captured once at construction.
            this.ready =
                    publishedState.readyForAstRuntimeMutationStatePublication()
                            && astMutationStatePublicationResult.readyForAstRuntimeMutationStatePublication();
        }

        /**
         * Returns the published state record.
         *
         * @return published state
         */
        public XL16UBackendRuntimeAstMutationStatePublicationResult.AstRuntimeMutationStatePublicationRecord getPublishedState() {
            // The record keeps this reference. All the accessors below read through it instead of
            // holding copies of its values.
            return publishedState;
        }

        /**
         * Returns the semantic result kind.
         *
         * @return semantic result kind
         */
        public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
            return publishedState.getSemanticResultKind();
        }

        /**
         * Returns the source slice.
         *
         * @return source slice
         */
        public XL16UBackendExecutionPlan.Slice getSlice() {
            return publishedState.getSlice();
        }

        /**
         * Returns the action kind.
         *
         * @return action kind
         */
        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return publishedState.getActionKind();
        }

        /**
         * Returns the runtime operation.
         *
         * @return runtime operation
         */
        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return publishedState.getRuntimeOperation();
        }

        /**
         * Returns the activation identifier.
         *
         * @return activation id
         */
        public String getStateActivationId() {
            return stateActivationId;
        }

        /**
         * Returns the source work item count.
         *
         * @return work item count
         */
        public int getWorkItemCount() {
            return publishedState.getWorkItemCount();
        }

        /**
         * Returns whether this activation record is ready.
         *
         * @return true when ready
         */
        public boolean readyForAstRuntimeMutationStateActivation() {
            return ready;
        }
    }
}
