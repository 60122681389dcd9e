/*
 * Turns prepared runtime-hook bytecode work into emitted-bytecode records, one per prepared item,
 * each carrying the item's hook kind, emission step kind, symbol, erased numeric type and
 * invocation target. The records are also split into range-check and physical-value lists by hook
 * kind, and all lists are fixed and unmodifiable after construction. The result is blocked if
 * preparation was blocked, if the record count differs from the prepared-work count, or if any
 * record is not ready. Execution state and blockers come straight from the prepared work.
 * createRuntimeHookInstructionPlan passes the result to the next stage.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16URuntimeHookBytecodeEmissionResult {

    /**
     * Source of every record; execution-state and scheduling getters delegate to it.
     */
    private final XL16URuntimeHookBytecodePreparedWork runtimeHookBytecodePreparedWork;

    private final List<EmittedRuntimeHookBytecode> emittedBytecode;
    /**
     * Order-preserving subsets of emittedBytecode; records of any other hook kind are left out of
     * both.
     */
    private final List<EmittedRuntimeHookBytecode> rangeCheckEmittedBytecode;
    private final List<EmittedRuntimeHookBytecode> physicalValueEmittedBytecode;

    private final boolean runtimeHookBytecodeEmissionResultBlocked;

    static XL16URuntimeHookBytecodeEmissionResult fromRuntimeHookBytecodePreparedWork(
            XL16URuntimeHookBytecodePreparedWork runtimeHookBytecodePreparedWork) {
        return new XL16URuntimeHookBytecodeEmissionResult(runtimeHookBytecodePreparedWork);
    }

    private XL16URuntimeHookBytecodeEmissionResult(
            XL16URuntimeHookBytecodePreparedWork runtimeHookBytecodePreparedWork) {
        this.runtimeHookBytecodePreparedWork = XL16UContracts.requireNotNull(
                runtimeHookBytecodePreparedWork,
                "runtimeHookBytecodePreparedWork");

        // Must run before the filters and the blocked check, since
        // emittedEveryPreparedRuntimeHookBytecodeWork reads this list's size.
        this.emittedBytecode = Collections.unmodifiableList(createEmittedBytecode(runtimeHookBytecodePreparedWork));

        this.rangeCheckEmittedBytecode = Collections.unmodifiableList(filterByHookKind(
                emittedBytecode,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));

        this.physicalValueEmittedBytecode = Collections.unmodifiableList(filterByHookKind(
                emittedBytecode,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));

        // Blocked when preparation blocks, when the counts disagree, or when any record lacks
        // readiness. Example: two ready prepared items, one with a null target descriptor, give
        // one ready and one unready record, so the result is blocked. With no prepared work, only
        // the preparation flag decides.
        this.runtimeHookBytecodeEmissionResultBlocked =
                runtimeHookBytecodePreparedWork.blocksRuntimeHookBytecodePreparation()
                        || !emittedEveryPreparedRuntimeHookBytecodeWork()
                        || !readyForRuntimeHookBytecodeEmissionResult(emittedBytecode);
    }

    /**
     * One record per prepared item in iteration order; nothing is skipped or merged.
     */
    private static List<EmittedRuntimeHookBytecode> createEmittedBytecode(
            XL16URuntimeHookBytecodePreparedWork runtimeHookBytecodePreparedWork) {
        ArrayList<EmittedRuntimeHookBytecode> emitted = new ArrayList<EmittedRuntimeHookBytecode>();

        for (XL16URuntimeHookBytecodePreparedWork.PreparedRuntimeHookBytecodeWork work
                : runtimeHookBytecodePreparedWork.getPreparedWork()) {
            emitted.add(EmittedRuntimeHookBytecode.fromPreparedRuntimeHookBytecodeWork(work));
        }

        return emitted;
    }

    /**
     * Matches by enum identity; the caller wraps the returned list as unmodifiable.
     */
    private static List<EmittedRuntimeHookBytecode> filterByHookKind(
            List<EmittedRuntimeHookBytecode> emitted,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
        ArrayList<EmittedRuntimeHookBytecode> filtered = new ArrayList<EmittedRuntimeHookBytecode>();

        for (EmittedRuntimeHookBytecode item : emitted) {
            if (item.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(item);
            }
        }

        return filtered;
    }

    /**
     * Returns true for an empty list, so zero records never block on their own.
     */
    private static boolean readyForRuntimeHookBytecodeEmissionResult(List<EmittedRuntimeHookBytecode> emitted) {
        for (EmittedRuntimeHookBytecode item : emitted) {
            if (!item.readyForRuntimeHookBytecodeEmissionResult()) {
                return false;
            }
        }

        return true;
    }

    public XL16URuntimeHookBytecodePreparedWork getRuntimeHookBytecodePreparedWork() {
        return runtimeHookBytecodePreparedWork;
    }

    public List<EmittedRuntimeHookBytecode> getEmittedBytecode() {
        return emittedBytecode;
    }

    public List<EmittedRuntimeHookBytecode> getRangeCheckEmittedBytecode() {
        return rangeCheckEmittedBytecode;
    }

    public List<EmittedRuntimeHookBytecode> getPhysicalValueEmittedBytecode() {
        return physicalValueEmittedBytecode;
    }

    public int getEmittedBytecodeCount() {
        return emittedBytecode.size();
    }

    public boolean hasEmittedBytecode() {
        return !emittedBytecode.isEmpty();
    }

    public int getRangeCheckEmittedBytecodeCount() {
        return rangeCheckEmittedBytecode.size();
    }

    public boolean hasRangeCheckEmittedBytecode() {
        return !rangeCheckEmittedBytecode.isEmpty();
    }

    public int getPhysicalValueEmittedBytecodeCount() {
        return physicalValueEmittedBytecode.size();
    }

    public boolean hasPhysicalValueEmittedBytecode() {
        return !physicalValueEmittedBytecode.isEmpty();
    }

    /**
     * Checks the record count against the reported prepared-work count, not against the list that
     * was iterated.
     */
    public boolean emittedEveryPreparedRuntimeHookBytecodeWork() {
        return getEmittedBytecodeCount()
                == runtimeHookBytecodePreparedWork.getPreparedWorkCount();
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookBytecodePreparedWork.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookBytecodePreparedWork.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeHookBytecodePreparedWork.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookBytecodePreparedWork.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookBytecodePreparedWork.waitingForBackendExecutionReadiness();
    }

    public boolean readyForRuntimeHookBytecodeEmissionResult() {
        return !runtimeHookBytecodeEmissionResultBlocked;
    }

    public boolean blocksRuntimeHookBytecodeEmissionResult() {
        return runtimeHookBytecodeEmissionResultBlocked;
    }

    /**
     * Each of these three returns null for an empty list instead of throwing.
     */
    public EmittedRuntimeHookBytecode getFirstEmittedBytecode() {
        return emittedBytecode.isEmpty() ? null : emittedBytecode.get(0);
    }

    public EmittedRuntimeHookBytecode getFirstRangeCheckEmittedBytecode() {
        return rangeCheckEmittedBytecode.isEmpty() ? null : rangeCheckEmittedBytecode.get(0);
    }

    public EmittedRuntimeHookBytecode getFirstPhysicalValueEmittedBytecode() {
        return physicalValueEmittedBytecode.isEmpty() ? null : physicalValueEmittedBytecode.get(0);
    }

    /**
     * Hands this whole result to the instruction plan, including its blocked state.
     */
    public XL16URuntimeHookInstructionPlan createRuntimeHookInstructionPlan() {
        return XL16URuntimeHookInstructionPlan.fromRuntimeHookBytecodeEmissionResult(this);
    }

    /**
     * Snapshot of one prepared work item; the kind tests below still ask the item on each call.
     */
    public static final class EmittedRuntimeHookBytecode {
        private final XL16URuntimeHookBytecodePreparedWork.PreparedRuntimeHookBytecodeWork preparedWork;

        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        private final XL16URuntimeHookBytecodeEmissionPlan.EmissionStepKind emissionStepKind;
        private final String symbolName;
        private final XL16UNumericType erasedNumericType;
        private final String targetOwner;
        private final String targetMethodName;
        private final String targetDescriptor;
        private final String emittedBytecodeId;
        private final String emittedBytecodeDescriptor;
        private final boolean ready;

        static EmittedRuntimeHookBytecode fromPreparedRuntimeHookBytecodeWork(
                XL16URuntimeHookBytecodePreparedWork.PreparedRuntimeHookBytecodeWork preparedWork) {
            return new EmittedRuntimeHookBytecode(preparedWork);
        }

        private EmittedRuntimeHookBytecode(
                XL16URuntimeHookBytecodePreparedWork.PreparedRuntimeHookBytecodeWork preparedWork) {
            this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");

            this.runtimeHookKind = preparedWork.getRuntimeHookKind();
            // The emission step kind is copied rather than derived again, so it matches the choice
            // made for the plan step.
            this.emissionStepKind = preparedWork.getEmissionStepKind();
            this.symbolName = preparedWork.getSymbolName();
            this.erasedNumericType = preparedWork.getErasedNumericType();
            this.targetOwner = preparedWork.getTargetOwner();
            this.targetMethodName = preparedWork.getTargetMethodName();
            this.targetDescriptor = preparedWork.getTargetDescriptor();

            // Id is the prepared id plus a fixed suffix: for example, prepared id "p1" gives
            // "p1#runtime-hook-bytecode-emitted".
            this.emittedBytecodeId = preparedWork.getPreparedBytecodeId()
                    + "#runtime-hook-bytecode-emitted";
            // Prefixes the prepared descriptor, so each stage's prefix stays visible in the final
            // text.
            this.emittedBytecodeDescriptor = "EMIT_RUNTIME_HOOK_BYTECODE:"
                    + preparedWork.getPreparedBytecodeDescriptor();

            // Ready only when the prepared item is ready and a target descriptor exists; a null
            // descriptor alone makes the record unready.
            this.ready = preparedWork.readyForRuntimeHookBytecodePreparation()
                    && targetDescriptor != null;
        }

        public XL16URuntimeHookBytecodePreparedWork.PreparedRuntimeHookBytecodeWork getPreparedWork() {
            return preparedWork;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        public XL16URuntimeHookBytecodeEmissionPlan.EmissionStepKind getEmissionStepKind() {
            return emissionStepKind;
        }

        /**
         * Read live from the prepared item, not from the copied runtimeHookKind, so these can
         * differ from the list a record was filtered into.
         */
        public boolean isRangeCheckEmittedBytecode() {
            return preparedWork.isRangeCheckPreparedWork();
        }

        public boolean isPhysicalValueEmittedBytecode() {
            return preparedWork.isPhysicalValuePreparedWork();
        }

        public String getSymbolName() {
            return symbolName;
        }

        public XL16UNumericType getErasedNumericType() {
            return erasedNumericType;
        }

        /**
         * Returns null instead of throwing when no erased type was recorded.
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

        public String getEmittedBytecodeId() {
            return emittedBytecodeId;
        }

        public String getEmittedBytecodeDescriptor() {
            return emittedBytecodeDescriptor;
        }

        public boolean readyForRuntimeHookBytecodeEmissionResult() {
            return ready;
        }
    }
}
