/*
 * Turns a runtime-hook typed selection result into prepared hook calls, one for each concrete
 * typed selection, kept in the order the selection result returns them. The full list is built
 * once in the constructor and then split by hook kind into range-check and
 * physical-value-normalization sublists; calls of any other kind appear only in the full list. One
 * blocked flag is computed at construction from the upstream selection state and from each call's
 * own readiness, so queries never recompute it. Execution-state queries are forwarded to the
 * wrapped selection result, and this result can be passed on to build a call execution result.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult;
import de.bramelin.xl.compiler.xl16u.XL16UNumericType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult {

    /**
     * Source of every prepared call and the target of all execution-state delegation below.
     */
    private final XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult runtimeHookTypedSelectionResult;
    private final List<PreparedRuntimeHookCall> preparedRuntimeHookCalls;
    /**
     * Subsets of the full list, selected by the cached hook kind of each call and keeping its
     * order.
     */
    private final List<PreparedRuntimeHookCall> rangeCheckPreparedRuntimeHookCalls;
    private final List<PreparedRuntimeHookCall> physicalValuePreparedRuntimeHookCalls;

    /**
     * Fixed at construction; the two readiness accessors only read it.
     */
    private final boolean runtimeHookCallPreparationBlocked;

    private XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult(
            final XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult runtimeHookTypedSelectionResult) {
        this.runtimeHookTypedSelectionResult = XL16UContracts.requireNotNull(
                runtimeHookTypedSelectionResult,
                "runtimeHookTypedSelectionResult");

        // Must be assigned before the filters below, because they and the blocked check read this
        // field.
        this.preparedRuntimeHookCalls = Collections.unmodifiableList(
                createPreparedRuntimeHookCalls(runtimeHookTypedSelectionResult));

        this.rangeCheckPreparedRuntimeHookCalls = Collections.unmodifiableList(
                filterByHookKind(
                        preparedRuntimeHookCalls,
                        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));

        this.physicalValuePreparedRuntimeHookCalls = Collections.unmodifiableList(
                filterByHookKind(
                        preparedRuntimeHookCalls,
                        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                                .RuntimeHookKind
                                .PHYSICAL_VALUE_NORMALIZATION));

        // Blocked if any one check fails. For example, with three concrete selections where one
        // has no selected target candidate, that call is not ready and the flag is true. An empty
        // call list does not block by itself, because the per-call check passes vacuously.
        this.runtimeHookCallPreparationBlocked =
                runtimeHookTypedSelectionResult.blocksRuntimeHookTypedSelection()
                        || runtimeHookTypedSelectionResult.hasPendingTypedSelections()
                        || !preparedAllConcreteTypedSelections()
                        || !readyForRuntimeHookCallPreparation(preparedRuntimeHookCalls);
    }

    /**
     * Only way to create an instance, since the constructor is private; a null argument is
     * rejected by the constructor's contract check.
     */
    public static XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult
    fromRuntimeHookTypedSelectionResult(
            final XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult runtimeHookTypedSelectionResult) {
        return new XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult(
                runtimeHookTypedSelectionResult);
    }

    /**
     * Produces exactly one prepared call for each concrete typed selection, so the later count
     * comparison can detect a mismatch with the reported count.
     */
    private static List<PreparedRuntimeHookCall> createPreparedRuntimeHookCalls(
            final XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult runtimeHookTypedSelectionResult) {
        final ArrayList<PreparedRuntimeHookCall> calls = new ArrayList<>();

        for (final XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult.AstOwnedRuntimeHookTypedSelection typedSelection :
                runtimeHookTypedSelectionResult.getConcreteTypedSelections()) {
            calls.add(PreparedRuntimeHookCall.fromTypedSelection(typedSelection));
        }

        return calls;
    }

    /**
     * Compares enum constants by identity and returns a fresh list in input order; a call whose
     * kind is null matches no filter.
     */
    private static List<PreparedRuntimeHookCall> filterByHookKind(
            final List<PreparedRuntimeHookCall> calls,
            final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
        final ArrayList<PreparedRuntimeHookCall> filtered = new ArrayList<>();

        for (final PreparedRuntimeHookCall call : calls) {
            if (call.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(call);
            }
        }

        return filtered;
    }

    /**
     * Returns false at the first call that is not ready and true for an empty list.
     */
    private static boolean readyForRuntimeHookCallPreparation(
            final List<PreparedRuntimeHookCall> calls) {
        for (final PreparedRuntimeHookCall call : calls) {
            if (!call.readyForRuntimeHookCallPreparation()) {
                return false;
            }
        }

        return true;
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult getRuntimeHookTypedSelectionResult() {
        return runtimeHookTypedSelectionResult;
    }

    public List<PreparedRuntimeHookCall> getPreparedRuntimeHookCalls() {
        return preparedRuntimeHookCalls;
    }

    public List<PreparedRuntimeHookCall> getRangeCheckPreparedRuntimeHookCalls() {
        return rangeCheckPreparedRuntimeHookCalls;
    }

    public List<PreparedRuntimeHookCall> getPhysicalValuePreparedRuntimeHookCalls() {
        return physicalValuePreparedRuntimeHookCalls;
    }

    public int getPreparedRuntimeHookCallCount() {
        return preparedRuntimeHookCalls.size();
    }

    public boolean hasPreparedRuntimeHookCalls() {
        return !preparedRuntimeHookCalls.isEmpty();
    }

    public int getRangeCheckPreparedRuntimeHookCallCount() {
        return rangeCheckPreparedRuntimeHookCalls.size();
    }

    public boolean hasRangeCheckPreparedRuntimeHookCalls() {
        return !rangeCheckPreparedRuntimeHookCalls.isEmpty();
    }

    public int getPhysicalValuePreparedRuntimeHookCallCount() {
        return physicalValuePreparedRuntimeHookCalls.size();
    }

    public boolean hasPhysicalValuePreparedRuntimeHookCalls() {
        return !physicalValuePreparedRuntimeHookCalls.isEmpty();
    }

    /**
     * Compares the number of prepared calls with the count the selection result reports. The list
     * is built from that result's concrete selections, so any difference means the two disagree.
     */
    public boolean preparedAllConcreteTypedSelections() {
        return preparedRuntimeHookCalls.size()
                == runtimeHookTypedSelectionResult.getConcreteTypedSelectionCount();
    }

    /**
     * Forwards to the typed selection result, so this result reports the same execution state and
     * blockers as its input.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookTypedSelectionResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookTypedSelectionResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeHookTypedSelectionResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookTypedSelectionResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookTypedSelectionResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Holds true only when every one of the four constructor checks passed.
     */
    public boolean readyForRuntimeHookCallPreparation() {
        return !runtimeHookCallPreparationBlocked;
    }

    public boolean blocksRuntimeHookCallPreparation() {
        return runtimeHookCallPreparationBlocked;
    }

    /**
     * Returns null instead of throwing when the list is empty, so callers must handle null. The
     * two methods below behave the same way for their sublists.
     */
    public PreparedRuntimeHookCall getFirstPreparedRuntimeHookCall() {
        return preparedRuntimeHookCalls.isEmpty() ? null : preparedRuntimeHookCalls.get(0);
    }

    public PreparedRuntimeHookCall getFirstRangeCheckPreparedRuntimeHookCall() {
        return rangeCheckPreparedRuntimeHookCalls.isEmpty()
                ? null
                : rangeCheckPreparedRuntimeHookCalls.get(0);
    }

    public PreparedRuntimeHookCall getFirstPhysicalValuePreparedRuntimeHookCall() {
        return physicalValuePreparedRuntimeHookCalls.isEmpty()
                ? null
                : physicalValuePreparedRuntimeHookCalls.get(0);
    }

    /**
     * Passes this fully built result on, so the execution result sees the final lists and blocked
     * flag.
     */
    public XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult
    createAstOwnedRuntimeHookCallExecutionResult() {
        return XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult
                .fromRuntimeHookCallPreparationResult(this);
    }

    /**
     * Snapshot of one typed selection. Kind, symbol, erased type and target candidate are copied
     * at construction, and an id, a descriptor and a readiness flag are derived from them.
     */
    public static final class PreparedRuntimeHookCall {

        private final XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult
                .AstOwnedRuntimeHookTypedSelection typedSelection;

        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind
                runtimeHookKind;
        private final String symbolName;
        private final XL16UNumericType erasedNumericType;
        private final XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
                .AstOwnedRuntimeHookTargetCandidate targetCandidate;

        private final String preparedCallId;
        private final String preparedCallDescriptor;
        private final boolean ready;

        private PreparedRuntimeHookCall(
                final XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult
                        .AstOwnedRuntimeHookTypedSelection typedSelection) {
            this.typedSelection = XL16UContracts.requireNotNull(typedSelection, "typedSelection");

            this.runtimeHookKind = typedSelection.getRuntimeHookKind();
            this.symbolName = typedSelection.getSymbolName();
            this.erasedNumericType = typedSelection.getErasedNumericType();
            // May be null; the descriptor and the target getters below substitute a placeholder or
            // return null in that case.
            this.targetCandidate = typedSelection.getSelectedTargetCandidate();

            // Derived from the selection id, so a selection with id "sel-1" gives
            // "sel-1#runtime-hook-call-preparation".
            this.preparedCallId = typedSelection.getTypedSelectionId() + "#runtime-hook-call-preparation";
            // Must run after the four fields above are assigned, because the descriptor is built
            // from them.
            this.preparedCallDescriptor = createPreparedCallDescriptor();

            // Needs all three conditions. A selection that reports a concrete target but returns a
            // null candidate still leaves the call not ready.
            this.ready = typedSelection.readyForRuntimeHookTypedSelection()
                    && typedSelection.hasConcreteTargetSelection()
                    && targetCandidate != null;
        }

        static PreparedRuntimeHookCall fromTypedSelection(
                final XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult
                        .AstOwnedRuntimeHookTypedSelection typedSelection) {
            return new PreparedRuntimeHookCall(typedSelection);
        }

        private String createPreparedCallDescriptor() {
            // Missing parts become "unknown". With no candidate, symbol "x" and no type, the
            // result is "PREPARE_CALL:unknown:symbol=x:type=unknown". A null symbol is written as
            // "null" by string concatenation.
            final String targetDescriptor = targetCandidate == null
                    ? "unknown"
                    : targetCandidate.getTargetDescriptor();

            return "PREPARE_CALL:"
                    + targetDescriptor
                    + ":symbol=" + symbolName
                    + ":type=" + (erasedNumericType == null
                    ? "unknown"
                    : erasedNumericType.getKeyword());
        }

        public XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult
        .AstOwnedRuntimeHookTypedSelection getTypedSelection() {
            return typedSelection;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind
        getRuntimeHookKind() {
            return runtimeHookKind;
        }

        /**
         * Asks the typed selection itself, whereas the outer filtering uses the cached hook kind.
         */
        public boolean isRangeCheckPreparedRuntimeHookCall() {
            return typedSelection.isRangeCheckTypedSelection();
        }

        public boolean isPhysicalValuePreparedRuntimeHookCall() {
            return typedSelection.isPhysicalValueTypedSelection();
        }

        public String getSymbolName() {
            return symbolName;
        }

        public XL16UNumericType getErasedNumericType() {
            return erasedNumericType;
        }

        /**
         * Returns null when no type is set, unlike the descriptor, which writes "unknown".
         */
        public String getErasedNumericTypeKeyword() {
            return erasedNumericType == null ? null : erasedNumericType.getKeyword();
        }

        public XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
        .AstOwnedRuntimeHookTargetCandidate getTargetCandidate() {
            return targetCandidate;
        }

        /**
         * This getter and the three below return null when no target candidate was selected.
         */
        public String getTargetOwner() {
            return targetCandidate == null ? null : targetCandidate.getTargetOwner();
        }

        public String getTargetMethodName() {
            return targetCandidate == null ? null : targetCandidate.getTargetMethodName();
        }

        public String getInvocationDescriptor() {
            return targetCandidate == null ? null : targetCandidate.getInvocationDescriptor();
        }

        public String getTargetDescriptor() {
            return targetCandidate == null ? null : targetCandidate.getTargetDescriptor();
        }

        public String getPreparedCallId() {
            return preparedCallId;
        }

        public String getPreparedCallDescriptor() {
            return preparedCallDescriptor;
        }

        /**
         * Per-call readiness from construction; the outer result combines it over all calls.
         */
        public boolean readyForRuntimeHookCallPreparation() {
            return ready;
        }
    }
}
