/*
 * Turns one AST mutation state activation result into the next pipeline stage. Each activated
 * state record becomes a handoff record, kept in the source's order, with a derived handoff id and
 * a readiness flag. The constructor first builds the record list and then a slice index over all
 * records. It then picks three sublists by membership in the source's semantic-AST,
 * semantic-effect and commit-tail activation lists, and builds the kind, operation and action-kind
 * indexes only from those sublists. The result is blocked when the source blocks activation or any
 * record is not ready, and it passes itself on to create the completion result.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All fields are final and the four record lists are wrapped as unmodifiable views, so callers
 * share them read-only after construction.
 */
public final class XL16UBackendRuntimeAstMutationStateHandoffResult {

    /**
     * One handed-off state. Every getter except the handoff id and readiness reads through to the
     * wrapped activation record, so slice, kinds, operation and work item count always match that
     * record.
     */
    public static final class AstRuntimeMutationStateHandoffRecord {
        private final XL16UBackendRuntimeAstMutationStateActivationResult.AstRuntimeMutationStateActivationRecord activatedState;
        private final String stateHandoffId;
        private final boolean ready;

        /**
         * The whole activation result is checked here but not stored; it is used only to fold its
         * overall readiness into this record.
         */
        private AstRuntimeMutationStateHandoffRecord(
                XL16UBackendRuntimeAstMutationStateActivationResult astMutationStateActivationResult,
                XL16UBackendRuntimeAstMutationStateActivationResult.AstRuntimeMutationStateActivationRecord activatedState) {
            XL16UContracts.requireNotNull(astMutationStateActivationResult, "astMutationStateActivationResult");
            this.activatedState = XL16UContracts.requireNotNull(activatedState, "activatedState");
            // The id is the activation id with a fixed suffix, so an activation id "A1" gives
            // "A1#ast-runtime-state-handoff".
            this.stateHandoffId = activatedState.getStateActivationId() + "#ast-runtime-state-handoff";
            // Both conditions must hold. If the enclosing activation result is not ready, every
            // record built from it is not ready either, whatever its own activation state says.
            this.ready = activatedState.readyForAstRuntimeMutationStateActivation()
                    && astMutationStateActivationResult.readyForAstRuntimeMutationStateActivation();
        }

        /**
         * The constructor is private, so this package-level factory is the only way to create a
         * record.
         */
        static AstRuntimeMutationStateHandoffRecord fromActivatedStateRecord(
                XL16UBackendRuntimeAstMutationStateActivationResult astMutationStateActivationResult,
                XL16UBackendRuntimeAstMutationStateActivationResult.AstRuntimeMutationStateActivationRecord activatedState) {
            return new AstRuntimeMutationStateHandoffRecord(astMutationStateActivationResult, activatedState);
        }

        public XL16UBackendRuntimeAstMutationStateActivationResult.AstRuntimeMutationStateActivationRecord getActivatedState() {
            return activatedState;
        }

        public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
            return activatedState.getSemanticResultKind();
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return activatedState.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return activatedState.getActionKind();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return activatedState.getRuntimeOperation();
        }

        public String getStateHandoffId() {
            return stateHandoffId;
        }

        public int getWorkItemCount() {
            return activatedState.getWorkItemCount();
        }

        public boolean readyForAstRuntimeMutationStateHandoff() {
            return ready;
        }
    }

    private final XL16UBackendRuntimeAstMutationStateActivationResult astMutationStateActivationResult;
    private final List<AstRuntimeMutationStateHandoffRecord> handoffStateRecords;
    /**
     * Built over every handoff record. The three maps below see only records that fall into one of
     * the three sublists.
     */
    private final Map<XL16UBackendExecutionPlan.Slice, AstRuntimeMutationStateHandoffRecord> handoffStateRecordsBySlice;
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstRuntimeMutationStateHandoffRecord>> handoffStateRecordsByActionKind;
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstRuntimeMutationStateHandoffRecord>> handoffStateRecordsByOperation;
    private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstRuntimeMutationStateHandoffRecord>> handoffStateRecordsByKind;
    private final List<AstRuntimeMutationStateHandoffRecord> semanticAstHandoffs;
    private final List<AstRuntimeMutationStateHandoffRecord> semanticEffectHandoffs;
    private final List<AstRuntimeMutationStateHandoffRecord> commitTailHandoffs;
    /**
     * Set from the handoff record list size and compared with the source's activated count in
     * handedOffEveryAstRuntimeMutationStateActivation.
     */
    private final int consumedActivatedStateRecordCount;
    /**
     * Computed once in the constructor; both readiness accessors derive from this single flag, so
     * they always disagree with each other.
     */
    private final boolean stateHandoffBlocked;

    static XL16UBackendRuntimeAstMutationStateHandoffResult fromAstMutationStateActivationResult(
            XL16UBackendRuntimeAstMutationStateActivationResult astMutationStateActivationResult) {
        return new XL16UBackendRuntimeAstMutationStateHandoffResult(astMutationStateActivationResult);
    }

    private XL16UBackendRuntimeAstMutationStateHandoffResult(
            XL16UBackendRuntimeAstMutationStateActivationResult astMutationStateActivationResult) {
        this.astMutationStateActivationResult = XL16UContracts.requireNotNull(
                astMutationStateActivationResult, "astMutationStateActivationResult");
        // This must be assigned first: the slice index and the three sublists below all read
        // this.handoffStateRecords.
        this.handoffStateRecords = Collections.unmodifiableList(createHandoffStateRecords(astMutationStateActivationResult));
        this.handoffStateRecordsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
                this.handoffStateRecords, AstRuntimeMutationStateHandoffRecord::getSlice);
        // Each sublist keeps the order of the full handoff list, not the order of the source
        // activation list it was filtered by.
        this.semanticAstHandoffs = Collections.unmodifiableList(selectByActivatedStateRecords(
                this.handoffStateRecords, astMutationStateActivationResult.getSemanticAstActivations()));
        this.semanticEffectHandoffs = Collections.unmodifiableList(selectByActivatedStateRecords(
                this.handoffStateRecords, astMutationStateActivationResult.getSemanticEffectActivations()));
        this.commitTailHandoffs = Collections.unmodifiableList(selectByActivatedStateRecords(
                this.handoffStateRecords, astMutationStateActivationResult.getCommitTailActivations()));
        // These three indexes are built only from the sublists. A record that is in none of the
        // three source activation lists can still be found by slice, but not by kind, operation or
        // action kind.
        this.handoffStateRecordsByKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
                semanticAstHandoffs, semanticEffectHandoffs, commitTailHandoffs);
        this.handoffStateRecordsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
                semanticAstHandoffs, semanticEffectHandoffs, commitTailHandoffs);
        this.handoffStateRecordsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
                semanticAstHandoffs, semanticEffectHandoffs, commitTailHandoffs);
        this.consumedActivatedStateRecordCount = handoffStateRecords.size();
        // For example, with three records, a source that does not block activation, and one record
        // whose activation is not ready, the handoff is blocked. With no records, only the
        // source's blocking flag decides.
        this.stateHandoffBlocked = astMutationStateActivationResult.blocksAstRuntimeMutationStateActivation()
                || !readyForStateHandoff(handoffStateRecords);
    }

    private static List<AstRuntimeMutationStateHandoffRecord> createHandoffStateRecords(
            XL16UBackendRuntimeAstMutationStateActivationResult astMutationStateActivationResult) {
        // Presized to the source's reported activated count; the list still grows if iteration
        // yields more.
        ArrayList<AstRuntimeMutationStateHandoffRecord> records = new ArrayList<AstRuntimeMutationStateHandoffRecord>(
                astMutationStateActivationResult.getActivatedStateRecordCount());
        for (XL16UBackendRuntimeAstMutationStateActivationResult.AstRuntimeMutationStateActivationRecord activatedState : astMutationStateActivationResult.getActivatedStateRecords()) {
            records.add(AstRuntimeMutationStateHandoffRecord.fromActivatedStateRecord(
                    astMutationStateActivationResult, activatedState));
        }
        return records;
    }

    /**
     * Keeps each handoff record whose wrapped activation record is in sourceRecords, walking
     * records in order. Membership goes through a HashSet, so it uses the activation records'
     * equals and hashCode. A source record listed twice still selects its handoff record only
     * once.
     */
    private static List<AstRuntimeMutationStateHandoffRecord> selectByActivatedStateRecords(
            List<AstRuntimeMutationStateHandoffRecord> records,
            List<XL16UBackendRuntimeAstMutationStateActivationResult.AstRuntimeMutationStateActivationRecord> sourceRecords) {
        Set<XL16UBackendRuntimeAstMutationStateActivationResult.AstRuntimeMutationStateActivationRecord> selected =
                new HashSet<XL16UBackendRuntimeAstMutationStateActivationResult.AstRuntimeMutationStateActivationRecord>(sourceRecords);
        ArrayList<AstRuntimeMutationStateHandoffRecord> filtered = new ArrayList<AstRuntimeMutationStateHandoffRecord>();
        for (AstRuntimeMutationStateHandoffRecord record : records) {
            if (selected.contains(record.getActivatedState())) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    /**
     * Returns true for an empty list, so an empty handoff is blocked only through the source's own
     * blocking flag.
     */
    private static boolean readyForStateHandoff(List<AstRuntimeMutationStateHandoffRecord> records) {
        for (AstRuntimeMutationStateHandoffRecord record : records) {
            if (!record.readyForAstRuntimeMutationStateHandoff()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstMutationStateActivationResult getAstMutationStateActivationResult() {
        return astMutationStateActivationResult;
    }

    public List<AstRuntimeMutationStateHandoffRecord> getHandoffStateRecords() {
        return handoffStateRecords;
    }

    /**
     * Looks up the index built over all handoff records, not just the three sublists.
     */
    public AstRuntimeMutationStateHandoffRecord getHandoffStateRecord(XL16UBackendExecutionPlan.Slice slice) {
        slice = XL16UContracts.requireNotNull(slice, "slice");
        return handoffStateRecordsBySlice.get(slice);
    }

    /**
     * Returns the list stored by the action-kind index, which covers only records in the three
     * sublists.
     */
    public List<AstRuntimeMutationStateHandoffRecord> getHandoffStateRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
        return handoffStateRecordsByActionKind.get(actionKind);
    }

    public List<AstRuntimeMutationStateHandoffRecord> getHandoffStateRecords(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        return handoffStateRecordsByOperation.get(operation);
    }

    public List<AstRuntimeMutationStateHandoffRecord> getHandoffStateRecords(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        kind = XL16UContracts.requireNotNull(kind, "kind");
        return handoffStateRecordsByKind.get(kind);
    }

    /**
     * The count and has-checks below call size or isEmpty directly on the list the keyed lookup
     * returns.
     */
    public int getHandoffStateRecordCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return getHandoffStateRecords(actionKind).size();
    }

    public int getHandoffStateRecordCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return getHandoffStateRecords(operation).size();
    }

    public int getHandoffStateRecordCount(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        return getHandoffStateRecords(kind).size();
    }

    public boolean hasHandoffStateRecords(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return !getHandoffStateRecords(actionKind).isEmpty();
    }

    public boolean hasHandoffStateRecords(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return !getHandoffStateRecords(operation).isEmpty();
    }

    public boolean hasHandoffStateRecords(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        return !getHandoffStateRecords(kind).isEmpty();
    }

    public List<AstRuntimeMutationStateHandoffRecord> getSemanticAstHandoffs() {
        return semanticAstHandoffs;
    }

    public List<AstRuntimeMutationStateHandoffRecord> getSemanticEffectHandoffs() {
        return semanticEffectHandoffs;
    }

    public List<AstRuntimeMutationStateHandoffRecord> getCommitTailHandoffs() {
        return commitTailHandoffs;
    }

    /**
     * Counts every handoff record, including those in none of the three sublists.
     */
    public int getHandoffStateRecordCount() {
        return handoffStateRecords.size();
    }

    public boolean hasHandoffStateRecords() {
        return !handoffStateRecords.isEmpty();
    }

    public int getConsumedActivatedStateRecordCount() {
        return consumedActivatedStateRecordCount;
    }

    /**
     * True only when at least one activated state record was turned into a handoff record.
     */
    public boolean hasConsumedActivatedStateRecords() {
        return consumedActivatedStateRecordCount > 0;
    }

    public int getSemanticAstHandoffCount() {
        return semanticAstHandoffs.size();
    }

    public boolean hasSemanticAstHandoffs() {
        return !semanticAstHandoffs.isEmpty();
    }

    public int getSemanticEffectHandoffCount() {
        return semanticEffectHandoffs.size();
    }

    public boolean hasSemanticEffectHandoffs() {
        return !semanticEffectHandoffs.isEmpty();
    }

    public int getCommitTailHandoffCount() {
        return commitTailHandoffs.size();
    }

    public boolean hasCommitTailHandoffs() {
        return !commitTailHandoffs.isEmpty();
    }

    /**
     * Compares the handoff list size with the count the source reports for its activated records.
     * It is true when the list built from getActivatedStateRecords is the same length as that
     * count.
     */
    public boolean handedOffEveryAstRuntimeMutationStateActivation() {
        return getConsumedActivatedStateRecordCount()
                == astMutationStateActivationResult.getActivatedStateRecordCount();
    }

    /**
     * This accessor and the scheduling and blocker accessors below return the source activation
     * result's values unchanged; this stage adds no execution state of its own.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return astMutationStateActivationResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return astMutationStateActivationResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return astMutationStateActivationResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return astMutationStateActivationResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return astMutationStateActivationResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Ready exactly when not blocked, using the flag computed in the constructor.
     */
    public boolean readyForAstRuntimeMutationStateHandoff() {
        return !stateHandoffBlocked;
    }

    public boolean blocksAstRuntimeMutationStateHandoff() {
        return stateHandoffBlocked;
    }

    /**
     * Also read straight from the source activation result.
     */
    public boolean compactCommitAppStateTailClosed() {
        return astMutationStateActivationResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns null rather than throwing when there are no handoff records.
     */
    public AstRuntimeMutationStateHandoffRecord getFirstHandoffStateRecord() {
        return handoffStateRecords.isEmpty() ? null : handoffStateRecords.get(0);
    }

    /**
     * Passes this whole result to the completion stage's factory, the next step of the pipeline.
     */
    public XL16UBackendRuntimeAstMutationStateCompletionResult createAstRuntimeMutationStateCompletionResult() {
        return XL16UBackendRuntimeAstMutationStateCompletionResult.fromAstMutationStateHandoffResult(this);
    }

}
