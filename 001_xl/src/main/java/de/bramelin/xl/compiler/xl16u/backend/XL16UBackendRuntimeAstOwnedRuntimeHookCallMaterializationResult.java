/*
 * Builds the materialization stage from an execution result: each executed call, in order, becomes
 * a MaterializedRuntimeHookCall. Each one copies kind, symbol, erased type and target owner,
 * method and descriptor, and adds a materialized id and descriptor text. As in the execution
 * stage, the constructor first builds the full list, then the range-check and physical-value
 * sublists. Last, it sets a blocked flag that combines the execution result's blocking, a count
 * match and each call's readiness. State, blockers and scheduling are forwarded through the
 * execution result to the preparation result, and createAstOwnedRuntimeHookPayloadIndex passes
 * this object on to build a payload index.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult;
import de.bramelin.xl.compiler.xl16u.XL16UNumericType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only fromRuntimeHookCallExecutionResult creates instances, and all fields are final, so the
 * lists and the blocked flag are fixed at construction.
 */
public final class XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult {
    private final XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult runtimeHookCallExecutionResult;
    private final List<MaterializedRuntimeHookCall> materializedRuntimeHookCalls;
    private final List<MaterializedRuntimeHookCall> rangeCheckMaterializedRuntimeHookCalls;
    /**
     * Subset whose kind is PHYSICAL_VALUE_NORMALIZATION; like the range-check list, it keeps the
     * order of the full list.
     */
    private final List<MaterializedRuntimeHookCall> physicalValueMaterializedRuntimeHookCalls;
    private final boolean runtimeHookCallMaterializationBlocked;

    static XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult fromRuntimeHookCallExecutionResult(
            XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult runtimeHookCallExecutionResult) {
        return new XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult(runtimeHookCallExecutionResult);
    }

    private XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult(
            XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult runtimeHookCallExecutionResult) {
        this.runtimeHookCallExecutionResult = XL16UContracts.requireNotNull(
                runtimeHookCallExecutionResult,
                "runtimeHookCallExecutionResult");
        // Must be assigned before the sublists and the blocked flag, which both read it; the
        // unmodifiable wrapper keeps callers from changing it.
        this.materializedRuntimeHookCalls = Collections.unmodifiableList(
                createMaterializedRuntimeHookCalls(runtimeHookCallExecutionResult));
        this.rangeCheckMaterializedRuntimeHookCalls = Collections.unmodifiableList(filterByHookKind(
                materializedRuntimeHookCalls,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
        this.physicalValueMaterializedRuntimeHookCalls = Collections.unmodifiableList(filterByHookKind(
                materializedRuntimeHookCalls,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
        // The execution result's flag already includes the preparation result's blocking, so a
        // block at any earlier stage carries through here. Example: a blocked execution result
        // yields a blocked materialization even when every materialized call is ready.
        // materializedAllExecutedRuntimeHookCalls reads the fields set above, so this line must
        // stay last.
        this.runtimeHookCallMaterializationBlocked = runtimeHookCallExecutionResult.blocksRuntimeHookCallExecution()
                || !materializedAllExecutedRuntimeHookCalls()
                || !readyForRuntimeHookCallMaterialization(materializedRuntimeHookCalls);
    }

    /**
     * Makes one materialized call per executed call in the same order, so index i matches index i
     * of the execution result's list; no executed calls give an empty list.
     */
    private static List<MaterializedRuntimeHookCall> createMaterializedRuntimeHookCalls(
            XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult runtimeHookCallExecutionResult) {
        ArrayList<MaterializedRuntimeHookCall> calls = new ArrayList<MaterializedRuntimeHookCall>();
        for (XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult.ExecutedRuntimeHookCall executedCall
                : runtimeHookCallExecutionResult.getExecutedRuntimeHookCalls()) {
            calls.add(MaterializedRuntimeHookCall.fromExecutedRuntimeHookCall(executedCall));
        }
        return calls;
    }

    /**
     * Keeps calls whose kind is the same enum constant, in input order, in a new list that the
     * constructor wraps.
     */
    private static List<MaterializedRuntimeHookCall> filterByHookKind(
            List<MaterializedRuntimeHookCall> calls,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
        ArrayList<MaterializedRuntimeHookCall> filtered = new ArrayList<MaterializedRuntimeHookCall>();
        for (MaterializedRuntimeHookCall call : calls) {
            if (call.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(call);
            }
        }
        return filtered;
    }

    /**
     * Returns false at the first call that is not ready; an empty list counts as ready, leaving
     * the decision to the other two checks.
     */
    private static boolean readyForRuntimeHookCallMaterialization(List<MaterializedRuntimeHookCall> calls) {
        for (MaterializedRuntimeHookCall call : calls) {
            if (!call.readyForRuntimeHookCallMaterialization()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult getRuntimeHookCallExecutionResult() {
        return runtimeHookCallExecutionResult;
    }

    public List<MaterializedRuntimeHookCall> getMaterializedRuntimeHookCalls() {
        return materializedRuntimeHookCalls;
    }

    public List<MaterializedRuntimeHookCall> getRangeCheckMaterializedRuntimeHookCalls() {
        return rangeCheckMaterializedRuntimeHookCalls;
    }

    public List<MaterializedRuntimeHookCall> getPhysicalValueMaterializedRuntimeHookCalls() {
        return physicalValueMaterializedRuntimeHookCalls;
    }

    public int getMaterializedRuntimeHookCallCount() {
        return materializedRuntimeHookCalls.size();
    }

    public boolean hasMaterializedRuntimeHookCalls() {
        return !materializedRuntimeHookCalls.isEmpty();
    }

    public int getRangeCheckMaterializedRuntimeHookCallCount() {
        return rangeCheckMaterializedRuntimeHookCalls.size();
    }

    public boolean hasRangeCheckMaterializedRuntimeHookCalls() {
        return !rangeCheckMaterializedRuntimeHookCalls.isEmpty();
    }

    public int getPhysicalValueMaterializedRuntimeHookCallCount() {
        return physicalValueMaterializedRuntimeHookCalls.size();
    }

    public boolean hasPhysicalValueMaterializedRuntimeHookCalls() {
        return !physicalValueMaterializedRuntimeHookCalls.isEmpty();
    }

    /**
     * The execution result's count is the size of the very list this stage maps one to one, so
     * this comparison holds for every instance built from it.
     */
    public boolean materializedAllExecutedRuntimeHookCalls() {
        return materializedRuntimeHookCalls.size()
                == runtimeHookCallExecutionResult.getExecutedRuntimeHookCallCount();
    }

    /**
     * Forwarded to the execution result, which forwards to the preparation result, so these values
     * are read on demand and never cached.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookCallExecutionResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookCallExecutionResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeHookCallExecutionResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookCallExecutionResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookCallExecutionResult.waitingForBackendExecutionReadiness();
    }

    public boolean readyForRuntimeHookCallMaterialization() {
        return !runtimeHookCallMaterializationBlocked;
    }

    public boolean blocksRuntimeHookCallMaterialization() {
        return runtimeHookCallMaterializationBlocked;
    }

    /**
     * Returns null when the list is empty instead of throwing; the two methods below behave the
     * same for their sublists.
     */
    public MaterializedRuntimeHookCall getFirstMaterializedRuntimeHookCall() {
        return materializedRuntimeHookCalls.isEmpty() ? null : materializedRuntimeHookCalls.get(0);
    }

    public MaterializedRuntimeHookCall getFirstRangeCheckMaterializedRuntimeHookCall() {
        return rangeCheckMaterializedRuntimeHookCalls.isEmpty() ? null : rangeCheckMaterializedRuntimeHookCalls.get(0);
    }

    public MaterializedRuntimeHookCall getFirstPhysicalValueMaterializedRuntimeHookCall() {
        return physicalValueMaterializedRuntimeHookCalls.isEmpty() ? null
                : physicalValueMaterializedRuntimeHookCalls.get(0);
    }

    /**
     * Hands this object to the payload index, which reads the materialized calls and the blocked
     * state from here.
     */
    public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex createAstOwnedRuntimeHookPayloadIndex() {
        return XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex.fromRuntimeHookCallMaterializationResult(this);
    }

    /**
     * Per-call snapshot of an executed call, copying its fields at construction and adding a
     * materialized id and descriptor.
     */
    public static final class MaterializedRuntimeHookCall {
        private final XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult.ExecutedRuntimeHookCall
                executedRuntimeHookCall;
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        private final String symbolName;
        private final XL16UNumericType erasedNumericType;
        private final String targetOwner;
        private final String targetMethodName;
        private final String targetDescriptor;
        private final String materializedCallId;
        private final String materializedCallDescriptor;
        private final boolean ready;

        static MaterializedRuntimeHookCall fromExecutedRuntimeHookCall(
                XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult.ExecutedRuntimeHookCall executedRuntimeHookCall) {
            return new MaterializedRuntimeHookCall(executedRuntimeHookCall);
        }

        private MaterializedRuntimeHookCall(
                XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult.ExecutedRuntimeHookCall executedRuntimeHookCall) {
            this.executedRuntimeHookCall = XL16UContracts.requireNotNull(
                    executedRuntimeHookCall,
                    "executedRuntimeHookCall");
            this.runtimeHookKind = executedRuntimeHookCall.getRuntimeHookKind();
            this.symbolName = executedRuntimeHookCall.getSymbolName();
            this.erasedNumericType = executedRuntimeHookCall.getErasedNumericType();
            this.targetOwner = executedRuntimeHookCall.getTargetOwner();
            this.targetMethodName = executedRuntimeHookCall.getTargetMethodName();
            this.targetDescriptor = executedRuntimeHookCall.getTargetDescriptor();
            // Appends a second suffix, so prepared id "p1" ends up as
            // "p1#runtime-hook-call-execution#runtime-hook-call-materialization".
            this.materializedCallId = executedRuntimeHookCall.getExecutedCallId() + "#runtime-hook-call-materialization";
            // Example: target descriptor "(J)J", symbol "speed" and no erased type give
            // "MATERIALIZE_CALL:(J)J:symbol=speed:type=unknown"; a null descriptor or symbol is
            // written as the text null.
            this.materializedCallDescriptor = "MATERIALIZE_CALL:" + targetDescriptor
                    + ":symbol=" + symbolName
                    + ":type=" + (erasedNumericType == null ? "unknown" : erasedNumericType.getKeyword());
            // An executed call is ready only with a non-null target descriptor, and that same
            // value is copied here, so the second test matches a condition the first already
            // includes.
            this.ready = executedRuntimeHookCall.readyForRuntimeHookCallExecution()
                    && targetDescriptor != null;
        }

        public XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult.ExecutedRuntimeHookCall
                getExecutedRuntimeHookCall() {
            return executedRuntimeHookCall;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        /**
         * Delegates through the executed call to the prepared call instead of checking the stored
         * runtimeHookKind used by the sublist filter.
         */
        public boolean isRangeCheckMaterializedRuntimeHookCall() {
            return executedRuntimeHookCall.isRangeCheckExecutedRuntimeHookCall();
        }

        public boolean isPhysicalValueMaterializedRuntimeHookCall() {
            return executedRuntimeHookCall.isPhysicalValueExecutedRuntimeHookCall();
        }

        public String getSymbolName() {
            return symbolName;
        }

        public XL16UNumericType getErasedNumericType() {
            return erasedNumericType;
        }

        /**
         * Yields null for a missing type, whereas materializedCallDescriptor writes unknown in
         * that case.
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

        public String getTargetDescriptor() {
            return targetDescriptor;
        }

        public String getMaterializedCallId() {
            return materializedCallId;
        }

        public String getMaterializedCallDescriptor() {
            return materializedCallDescriptor;
        }

        public boolean readyForRuntimeHookCallMaterialization() {
            return ready;
        }
    }
}
