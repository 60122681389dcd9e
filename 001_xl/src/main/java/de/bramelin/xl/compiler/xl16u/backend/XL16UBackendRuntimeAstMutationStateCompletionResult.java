/*
 * Turns an AST runtime mutation state handoff result into a completion stage by deriving one
 * completion record per handoff record and indexing the records for lookup. The constructor builds
 * the full record list first and indexes it by slice. It then splits the list into semantic AST,
 * semantic effect and commit tail lists by matching each record's handoff record against the
 * handoff result's three handoff lists. The kind, operation and action-kind indexes are built from
 * those three lists only. Execution state, blockers and scheduling queries are passed through to
 * the handoff result, and the finished result feeds the delivery stage.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Immutable once constructed: every list is wrapped unmodifiable and all derived values are
 * computed in the constructor.
 */
public final class XL16UBackendRuntimeAstMutationStateCompletionResult {
    private final XL16UBackendRuntimeAstMutationStateHandoffResult astMutationStateHandoffResult;
    private final List<AstRuntimeMutationStateCompletionRecord> completedStateRecords;
    private final Map<XL16UBackendExecutionPlan.Slice, AstRuntimeMutationStateCompletionRecord>
        completedStateRecordsBySlice;
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstRuntimeMutationStateCompletionRecord>>
        completedStateRecordsByActionKind;
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstRuntimeMutationStateCompletionRecord>>
        completedStateRecordsByOperation;
    /**
     * The kind, operation and action-kind maps are fed only the three category lists, so a record
     * missing from all three handoff lists is absent from these maps even though it is in
     * completedStateRecords.
     */
    private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
            List<AstRuntimeMutationStateCompletionRecord>> completedStateRecordsByKind;
    private final List<AstRuntimeMutationStateCompletionRecord> semanticAstCompletions;
    private final List<AstRuntimeMutationStateCompletionRecord> semanticEffectCompletions;
    private final List<AstRuntimeMutationStateCompletionRecord> commitTailCompletions;
    /**
     * Captured as the size of completedStateRecords, which holds one entry per handoff record
     * iterated.
     */
    private final int consumedHandoffStateRecordCount;
    /**
     * True when the handoff stage already blocks or when at least one completion record is not
     * ready; with no records the second test passes, so only the handoff stage can block.
     */
    private final boolean stateCompletionBlocked;

    static XL16UBackendRuntimeAstMutationStateCompletionResult fromAstMutationStateHandoffResult(
        XL16UBackendRuntimeAstMutationStateHandoffResult astMutationStateHandoffResult) {
        return new XL16UBackendRuntimeAstMutationStateCompletionResult(astMutationStateHandoffResult);
    }

    private XL16UBackendRuntimeAstMutationStateCompletionResult(
        XL16UBackendRuntimeAstMutationStateHandoffResult astMutationStateHandoffResult) {
        this.astMutationStateHandoffResult = XL16UContracts.requireNotNull(
            astMutationStateHandoffResult,
            "astMutationStateHandoffResult"
        );
        // Must run first: the slice index, the three category filters and the count below all read
        // this list.
        this.completedStateRecords = Collections.unmodifiableList(createCompletedStateRecords(
            astMutationStateHandoffResult
        ));
        this.completedStateRecordsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
            completedStateRecords,
            AstRuntimeMutationStateCompletionRecord::getSlice
        );
        // Each category keeps the order of completedStateRecords, not the order of the handoff
        // result's category list.
        this.semanticAstCompletions = Collections.unmodifiableList(selectByHandoffStateRecords(
            completedStateRecords,
            astMutationStateHandoffResult.getSemanticAstHandoffs()
        ));
        this.semanticEffectCompletions = Collections.unmodifiableList(selectByHandoffStateRecords(
            completedStateRecords,
            astMutationStateHandoffResult.getSemanticEffectHandoffs()
        ));
        this.commitTailCompletions = Collections.unmodifiableList(selectByHandoffStateRecords(
            completedStateRecords,
            astMutationStateHandoffResult.getCommitTailHandoffs()
        ));
        // Runs after the three category lists are assigned because it reads them.
        this.completedStateRecordsByKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
            semanticAstCompletions,
            semanticEffectCompletions,
            commitTailCompletions
        );
        this.completedStateRecordsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
            semanticAstCompletions,
            semanticEffectCompletions,
            commitTailCompletions
        );
        this.completedStateRecordsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
            semanticAstCompletions,
            semanticEffectCompletions,
            commitTailCompletions
        );
        this.consumedHandoffStateRecordCount = completedStateRecords.size();
        // Short-circuits, so the per-record scan runs only when the handoff stage itself does not
        // block.
        this.stateCompletionBlocked = astMutationStateHandoffResult.blocksAstRuntimeMutationStateHandoff()
            || !readyForStateCompletion(completedStateRecords);
    }

    private static List<AstRuntimeMutationStateCompletionRecord> createCompletedStateRecords(
        XL16UBackendRuntimeAstMutationStateHandoffResult astMutationStateHandoffResult) {
        // Pre-sized with the handoff result's reported count; the list still grows if the iterated
        // records outnumber it.
        ArrayList<AstRuntimeMutationStateCompletionRecord> records = new ArrayList<>(
            astMutationStateHandoffResult.getHandoffStateRecordCount()
        );
        // Each handoff record yields exactly one completion record, in iteration order, with the
        // shared handoff result passed along so each record can fold the stage's readiness into
        // its own.
        for (XL16UBackendRuntimeAstMutationStateHandoffResult.AstRuntimeMutationStateHandoffRecord handoffState
            : astMutationStateHandoffResult.getHandoffStateRecords()) {
            records.add(AstRuntimeMutationStateCompletionRecord.fromHandoffStateRecord(
                astMutationStateHandoffResult,
                handoffState
            ));
        }
        return records;
    }

    // Keeps the records whose handoff state is among sourceRecords, in the order of records.
    private static List<AstRuntimeMutationStateCompletionRecord> selectByHandoffStateRecords(
        List<AstRuntimeMutationStateCompletionRecord> records,
        List<XL16UBackendRuntimeAstMutationStateHandoffResult.AstRuntimeMutationStateHandoffRecord> sourceRecords) {
        // Membership goes through a HashSet, so duplicate source entries count once and match by
        // the handoff record's equals and hashCode. For example, records built from handoffs A, B,
        // C with sourceRecords [C, A] give [recordA, recordC]; an empty sourceRecords gives an
        // empty list.
        Set<XL16UBackendRuntimeAstMutationStateHandoffResult.AstRuntimeMutationStateHandoffRecord> selected =
            new HashSet<>(sourceRecords);
        ArrayList<AstRuntimeMutationStateCompletionRecord> filtered = new ArrayList<>();
        for (AstRuntimeMutationStateCompletionRecord record : records) {
            if (selected.contains(record.getHandoffState())) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    /**
     * Returns true for an empty list and false at the first record that is not ready.
     */
    private static boolean readyForStateCompletion(List<AstRuntimeMutationStateCompletionRecord> records) {
        for (AstRuntimeMutationStateCompletionRecord record : records) {
            if (!record.readyForAstRuntimeMutationStateCompletion()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstMutationStateHandoffResult getAstMutationStateHandoffResult() {
        return astMutationStateHandoffResult;
    }

    public List<AstRuntimeMutationStateCompletionRecord> getCompletedStateRecords() {
        return completedStateRecords;
    }

    public AstRuntimeMutationStateCompletionRecord getCompletedStateRecord(XL16UBackendExecutionPlan.Slice slice) {
        slice = XL16UContracts.requireNotNull(slice, "slice");
        // Returns whatever the slice index maps to, which is null when no record has that slice.
        return completedStateRecordsBySlice.get(slice);
    }

    public List<AstRuntimeMutationStateCompletionRecord> getCompletedStateRecords(
        XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
        // Hands back the list the action-kind index holds for that key; the count and presence
        // methods below call size and isEmpty on it directly.
        return completedStateRecordsByActionKind.get(actionKind);
    }

    public List<AstRuntimeMutationStateCompletionRecord> getCompletedStateRecords(
        XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        return completedStateRecordsByOperation.get(operation);
    }

    public List<AstRuntimeMutationStateCompletionRecord> getCompletedStateRecords(
        XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        kind = XL16UContracts.requireNotNull(kind, "kind");
        return completedStateRecordsByKind.get(kind);
    }

    public int getCompletedStateRecordCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        // The count and presence checks for a given key all read the same indexed list that the
        // matching getCompletedStateRecords overload returns.
        return getCompletedStateRecords(actionKind).size();
    }

    public int getCompletedStateRecordCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return getCompletedStateRecords(operation).size();
    }

    public int getCompletedStateRecordCount(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        return getCompletedStateRecords(kind).size();
    }

    public boolean hasCompletedStateRecords(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return !getCompletedStateRecords(actionKind).isEmpty();
    }

    public boolean hasCompletedStateRecords(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return !getCompletedStateRecords(operation).isEmpty();
    }

    public boolean hasCompletedStateRecords(
        XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
        return !getCompletedStateRecords(kind).isEmpty();
    }

    public List<AstRuntimeMutationStateCompletionRecord> getSemanticAstCompletions() {
        return semanticAstCompletions;
    }

    public List<AstRuntimeMutationStateCompletionRecord> getSemanticEffectCompletions() {
        return semanticEffectCompletions;
    }

    public List<AstRuntimeMutationStateCompletionRecord> getCommitTailCompletions() {
        return commitTailCompletions;
    }

    public int getCompletedStateRecordCount() {
        return completedStateRecords.size();
    }

    public boolean hasCompletedStateRecords() {
        return !completedStateRecords.isEmpty();
    }

    /**
     * Set once in the constructor to the number of completion records built.
     */
    public int getConsumedHandoffStateRecordCount() {
        return consumedHandoffStateRecordCount;
    }

    public boolean hasConsumedHandoffStateRecords() {
        return consumedHandoffStateRecordCount > 0;
    }

    public int getSemanticAstCompletionCount() {
        return semanticAstCompletions.size();
    }

    public boolean hasSemanticAstCompletions() {
        return !semanticAstCompletions.isEmpty();
    }

    public int getSemanticEffectCompletionCount() {
        return semanticEffectCompletions.size();
    }

    public boolean hasSemanticEffectCompletions() {
        return !semanticEffectCompletions.isEmpty();
    }

    public int getCommitTailCompletionCount() {
        return commitTailCompletions.size();
    }

    public boolean hasCommitTailCompletions() {
        return !commitTailCompletions.isEmpty();
    }

    public boolean completedEveryAstRuntimeMutationStateHandoff() {
        // Compares the records built against the count the handoff result reports. For example, 4
        // iterated handoff records against a reported count of 4 yields true.
        return getConsumedHandoffStateRecordCount()
            == astMutationStateHandoffResult.getHandoffStateRecordCount();
    }

    /**
     * Execution state, blockers, scheduling and tail-closure queries are answered by the wrapped
     * handoff result, not recomputed here.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return astMutationStateHandoffResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return astMutationStateHandoffResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return astMutationStateHandoffResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return astMutationStateHandoffResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return astMutationStateHandoffResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Reads the blocked flag fixed at construction, so the answer does not change if the handoff
     * result's readiness changes later.
     */
    public boolean readyForAstRuntimeMutationStateCompletion() {
        return !stateCompletionBlocked;
    }

    public boolean blocksAstRuntimeMutationStateCompletion() {
        return stateCompletionBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return astMutationStateHandoffResult.compactCommitAppStateTailClosed();
    }

    public AstRuntimeMutationStateCompletionRecord getFirstCompletedStateRecord() {
        // Returns null rather than throwing when no completion records exist.
        return completedStateRecords.isEmpty() ? null : completedStateRecords.get(0);
    }

    /**
     * Passes this finished result to the delivery stage as its input.
     */
    public XL16UBackendRuntimeAstMutationStateDeliveryResult createAstRuntimeMutationStateDeliveryResult() {
        return XL16UBackendRuntimeAstMutationStateDeliveryResult.fromAstMutationStateCompletionResult(this);
    }

    /**
     * Wraps one handoff record, delegating slice, kind, action kind, operation and work item count
     * to it and adding only an identifier and a readiness flag.
     */
    public static final class AstRuntimeMutationStateCompletionRecord {
        private final XL16UBackendRuntimeAstMutationStateHandoffResult.AstRuntimeMutationStateHandoffRecord
            handoffState;
        private final String stateCompletionId;
        private final boolean ready;

        static AstRuntimeMutationStateCompletionRecord fromHandoffStateRecord(
            XL16UBackendRuntimeAstMutationStateHandoffResult astMutationStateHandoffResult,
            XL16UBackendRuntimeAstMutationStateHandoffResult.AstRuntimeMutationStateHandoffRecord handoffState) {
            return new AstRuntimeMutationStateCompletionRecord(
                astMutationStateHandoffResult,
                handoffState
            );
        }

        private AstRuntimeMutationStateCompletionRecord(
            XL16UBackendRuntimeAstMutationStateHandoffResult astMutationStateHandoffResult,
            XL16UBackendRuntimeAstMutationStateHandoffResult.AstRuntimeMutationStateHandoffRecord handoffState) {
            // The handoff result is checked but not stored; it is used only to compute the
            // readiness flag.
            XL16UContracts.requireNotNull(astMutationStateHandoffResult, "astMutationStateHandoffResult");
            this.handoffState = XL16UContracts.requireNotNull(handoffState, "handoffState");
            // Suffixes the handoff identifier, so handoff id "h1" becomes
            // "h1#ast-runtime-state-completed".
            this.stateCompletionId = handoffState.getStateHandoffId() + "#ast-runtime-state-completed";
            // Ready only when both this handoff record and the whole handoff stage are ready for
            // handoff; either one failing marks the record not ready and so blocks the completion
            // result.
            this.ready = handoffState.readyForAstRuntimeMutationStateHandoff()
                && astMutationStateHandoffResult.readyForAstRuntimeMutationStateHandoff();
        }

        public XL16UBackendRuntimeAstMutationStateHandoffResult.AstRuntimeMutationStateHandoffRecord getHandoffState() {
            return handoffState;
        }

        public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
            return handoffState.getSemanticResultKind();
        }

        public XL16UBackendExecutionPlan.Slice getSlice() {
            return handoffState.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return handoffState.getActionKind();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return handoffState.getRuntimeOperation();
        }

        public String getStateCompletionId() {
            return stateCompletionId;
        }

        public int getWorkItemCount() {
            return handoffState.getWorkItemCount();
        }

        public boolean readyForAstRuntimeMutationStateCompletion() {
            return ready;
        }
    }
}
