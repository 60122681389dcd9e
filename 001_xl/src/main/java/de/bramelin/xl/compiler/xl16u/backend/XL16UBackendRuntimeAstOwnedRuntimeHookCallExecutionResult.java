/*
 * Wraps a runtime hook call preparation result and turns each of its prepared calls, in order,
 * into an ExecutedRuntimeHookCall. Each executed call copies the call's kind, symbol, erased type
 * and target data, and adds an execution id and descriptor text. The constructor builds the full
 * list first, then derives the range-check and physical-value sublists from it. Last, it fixes a
 * single blocked flag from the preparation result's own blocking, a count match and each call's
 * readiness. Execution state, blockers and scheduling questions are not stored but forwarded to
 * the preparation result, and createAstOwnedRuntimeHookCallMaterializationResult hands this object
 * to the next stage.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult;
import de.bramelin.xl.compiler.xl16u.XL16UNumericType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Instances are built only through fromRuntimeHookCallPreparationResult, and every field is final,
 * so the lists and the blocked flag never change after construction.
 */
public final class XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult {
    private final XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult runtimeHookCallPreparationResult;
    private final List<ExecutedRuntimeHookCall> executedRuntimeHookCalls;
    /**
     * Subset of executedRuntimeHookCalls whose kind is RANGE_CHECK; calls of any other kind appear
     * only in the full list.
     */
    private final List<ExecutedRuntimeHookCall> rangeCheckExecutedRuntimeHookCalls;
    private final List<ExecutedRuntimeHookCall> physicalValueExecutedRuntimeHookCalls;
    /**
     * Computed once in the constructor; readyForRuntimeHookCallExecution and
     * blocksRuntimeHookCallExecution only read it or its negation.
     */
    private final boolean runtimeHookCallExecutionBlocked;

    static XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult fromRuntimeHookCallPreparationResult(
            XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult runtimeHookCallPreparationResult) {
        return new XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult(runtimeHookCallPreparationResult);
    }

    private XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult(
            XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult runtimeHookCallPreparationResult) {
        this.runtimeHookCallPreparationResult = XL16UContracts.requireNotNull(
                runtimeHookCallPreparationResult,
                "runtimeHookCallPreparationResult");
        // Assigned before the sublists and the blocked flag because both read this field; the
        // unmodifiable wrapper makes the getters reject changes from callers.
        this.executedRuntimeHookCalls = Collections.unmodifiableList(
                createExecutedRuntimeHookCalls(runtimeHookCallPreparationResult));
        this.rangeCheckExecutedRuntimeHookCalls = Collections.unmodifiableList(filterByHookKind(
                executedRuntimeHookCalls,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
        this.physicalValueExecutedRuntimeHookCalls = Collections.unmodifiableList(filterByHookKind(
                executedRuntimeHookCalls,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
        // True when any of three checks fails; executedAllPreparedRuntimeHookCalls reads the two
        // fields assigned above, so this line must stay after them. Example: three prepared calls,
        // the second with a null target descriptor, under an unblocked preparation result give
        // equal counts but one call that is not ready, so the result is blocked.
        this.runtimeHookCallExecutionBlocked = runtimeHookCallPreparationResult.blocksRuntimeHookCallPreparation()
                || !executedAllPreparedRuntimeHookCalls()
                || !readyForRuntimeHookCallExecution(executedRuntimeHookCalls);
    }

    /**
     * Maps prepared calls one to one and in the same order, so index i here matches index i of
     * getPreparedRuntimeHookCalls(); an empty preparation list gives an empty list.
     */
    private static List<ExecutedRuntimeHookCall> createExecutedRuntimeHookCalls(
            XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult runtimeHookCallPreparationResult) {
        ArrayList<ExecutedRuntimeHookCall> calls = new ArrayList<ExecutedRuntimeHookCall>();
        for (XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult.PreparedRuntimeHookCall preparedCall
                : runtimeHookCallPreparationResult.getPreparedRuntimeHookCalls()) {
            calls.add(ExecutedRuntimeHookCall.fromPreparedRuntimeHookCall(preparedCall));
        }
        return calls;
    }

    /**
     * Compares enum constants by identity and keeps the input order; returns a fresh mutable list
     * that the constructor then wraps.
     */
    private static List<ExecutedRuntimeHookCall> filterByHookKind(
            List<ExecutedRuntimeHookCall> calls,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
        ArrayList<ExecutedRuntimeHookCall> filtered = new ArrayList<ExecutedRuntimeHookCall>();
        for (ExecutedRuntimeHookCall call : calls) {
            if (call.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(call);
            }
        }
        return filtered;
    }

    /**
     * Stops at the first call that is not ready; an empty list counts as ready, so with no calls
     * only the other two checks can block.
     */
    private static boolean readyForRuntimeHookCallExecution(List<ExecutedRuntimeHookCall> calls) {
        for (ExecutedRuntimeHookCall call : calls) {
            if (!call.readyForRuntimeHookCallExecution()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult getRuntimeHookCallPreparationResult() {
        return runtimeHookCallPreparationResult;
    }

    public List<ExecutedRuntimeHookCall> getExecutedRuntimeHookCalls() {
        return executedRuntimeHookCalls;
    }

    public List<ExecutedRuntimeHookCall> getRangeCheckExecutedRuntimeHookCalls() {
        return rangeCheckExecutedRuntimeHookCalls;
    }

    public List<ExecutedRuntimeHookCall> getPhysicalValueExecutedRuntimeHookCalls() {
        return physicalValueExecutedRuntimeHookCalls;
    }

    public int getExecutedRuntimeHookCallCount() {
        return executedRuntimeHookCalls.size();
    }

    public boolean hasExecutedRuntimeHookCalls() {
        return !executedRuntimeHookCalls.isEmpty();
    }

    public int getRangeCheckExecutedRuntimeHookCallCount() {
        return rangeCheckExecutedRuntimeHookCalls.size();
    }

    public boolean hasRangeCheckExecutedRuntimeHookCalls() {
        return !rangeCheckExecutedRuntimeHookCalls.isEmpty();
    }

    public int getPhysicalValueExecutedRuntimeHookCallCount() {
        return physicalValueExecutedRuntimeHookCalls.size();
    }

    public boolean hasPhysicalValueExecutedRuntimeHookCalls() {
        return !physicalValueExecutedRuntimeHookCalls.isEmpty();
    }

    /**
     * Compares the built list's size with the count the preparation result reports; since one
     * executed call is made per prepared call, the two differ only if that count disagrees with
     * the size of the prepared list.
     */
    public boolean executedAllPreparedRuntimeHookCalls() {
        return executedRuntimeHookCalls.size()
                == runtimeHookCallPreparationResult.getPreparedRuntimeHookCallCount();
    }

    /**
     * This and the four methods below read the preparation result on every call instead of keeping
     * a copy here.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookCallPreparationResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookCallPreparationResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeHookCallPreparationResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookCallPreparationResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookCallPreparationResult.waitingForBackendExecutionReadiness();
    }

    public boolean readyForRuntimeHookCallExecution() {
        return !runtimeHookCallExecutionBlocked;
    }

    public boolean blocksRuntimeHookCallExecution() {
        return runtimeHookCallExecutionBlocked;
    }

    /**
     * Returns null rather than throwing when no calls exist; the two methods below do the same for
     * their sublists.
     */
    public ExecutedRuntimeHookCall getFirstExecutedRuntimeHookCall() {
        return executedRuntimeHookCalls.isEmpty() ? null : executedRuntimeHookCalls.get(0);
    }

    public ExecutedRuntimeHookCall getFirstRangeCheckExecutedRuntimeHookCall() {
        return rangeCheckExecutedRuntimeHookCalls.isEmpty() ? null : rangeCheckExecutedRuntimeHookCalls.get(0);
    }

    public ExecutedRuntimeHookCall getFirstPhysicalValueExecutedRuntimeHookCall() {
        return physicalValueExecutedRuntimeHookCalls.isEmpty() ? null : physicalValueExecutedRuntimeHookCalls.get(0);
    }

    /**
     * Passes this object to the materialization stage, which builds one materialized call per
     * executed call and folds this result's blocked flag into its own.
     */
    public XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult createAstOwnedRuntimeHookCallMaterializationResult() {
        return XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult.fromRuntimeHookCallExecutionResult(this);
    }

    /**
     * Per-call snapshot of a prepared call: copies its fields once at construction and adds an id
     * and a descriptor for the execution stage.
     */
    public static final class ExecutedRuntimeHookCall {
        private final XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult.PreparedRuntimeHookCall
                preparedRuntimeHookCall;
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        private final String symbolName;
        private final XL16UNumericType erasedNumericType;
        private final String targetOwner;
        private final String targetMethodName;
        private final String invocationDescriptor;
        private final String targetDescriptor;
        private final String executedCallId;
        private final String executedCallDescriptor;
        private final boolean ready;

        static ExecutedRuntimeHookCall fromPreparedRuntimeHookCall(
                XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult.PreparedRuntimeHookCall preparedRuntimeHookCall) {
            return new ExecutedRuntimeHookCall(preparedRuntimeHookCall);
        }

        private ExecutedRuntimeHookCall(
                XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult.PreparedRuntimeHookCall preparedRuntimeHookCall) {
            this.preparedRuntimeHookCall = XL16UContracts.requireNotNull(
                    preparedRuntimeHookCall,
                    "preparedRuntimeHookCall");
            this.runtimeHookKind = preparedRuntimeHookCall.getRuntimeHookKind();
            this.symbolName = preparedRuntimeHookCall.getSymbolName();
            this.erasedNumericType = preparedRuntimeHookCall.getErasedNumericType();
            this.targetOwner = preparedRuntimeHookCall.getTargetOwner();
            this.targetMethodName = preparedRuntimeHookCall.getTargetMethodName();
            this.invocationDescriptor = preparedRuntimeHookCall.getInvocationDescriptor();
            this.targetDescriptor = preparedRuntimeHookCall.getTargetDescriptor();
            // Suffixes the prepared id, so a prepared id of "p1" becomes
            // "p1#runtime-hook-call-execution"; the materialization stage appends its own suffix
            // to this value.
            this.executedCallId = preparedRuntimeHookCall.getPreparedCallId() + "#runtime-hook-call-execution";
            // Example: target descriptor "(I)I", symbol "x" and no erased type give
            // "EXECUTE_CALL:(I)I:symbol=x:type=unknown"; a null descriptor or symbol is written as
            // the text null by string concatenation.
            this.executedCallDescriptor = "EXECUTE_CALL:" + targetDescriptor
                    + ":symbol=" + symbolName
                    + ":type=" + (erasedNumericType == null ? "unknown" : erasedNumericType.getKeyword());
            // A call is ready only if its prepared call was ready and it has a target descriptor;
            // one call that is not ready blocks the whole result through the constructor's check.
            this.ready = preparedRuntimeHookCall.readyForRuntimeHookCallPreparation()
                    && targetDescriptor != null;
        }

        public XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult.PreparedRuntimeHookCall
                getPreparedRuntimeHookCall() {
            return preparedRuntimeHookCall;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        /**
         * Asks the prepared call rather than comparing the stored runtimeHookKind, which is what
         * the sublist filter uses.
         */
        public boolean isRangeCheckExecutedRuntimeHookCall() {
            return preparedRuntimeHookCall.isRangeCheckPreparedRuntimeHookCall();
        }

        public boolean isPhysicalValueExecutedRuntimeHookCall() {
            return preparedRuntimeHookCall.isPhysicalValuePreparedRuntimeHookCall();
        }

        public String getSymbolName() {
            return symbolName;
        }

        public XL16UNumericType getErasedNumericType() {
            return erasedNumericType;
        }

        /**
         * Returns null for a missing type, whereas executedCallDescriptor writes unknown in that
         * case.
         */
        public String getErasedNumericTypeKeyword() {
            return erasedNumericType == null ? null : erasedNumericType.getKeyword();
        }

        public String getTargetOwner() {
            return targetOwner;
        }

        public String getTargetMethodName() {
            return targetMethodName;
        }

        public String getInvocationDescriptor() {
            return invocationDescriptor;
        }

        public String getTargetDescriptor() {
            return targetDescriptor;
        }

        public String getExecutedCallId() {
            return executedCallId;
        }

        public String getExecutedCallDescriptor() {
            return executedCallDescriptor;
        }

        public boolean readyForRuntimeHookCallExecution() {
            return ready;
        }
    }
}
