/*
 * Turns each emission step of a runtime-hook bytecode emission plan into one prepared work item.
 * It keeps the full list in step order and two sublists holding the range-check items and the
 * physical-value-normalization items. All lists and the blocked flag are computed once in the
 * constructor; the lists are wrapped unmodifiable, and later queries only read them. Execution
 * state, blockers and scheduling queries are passed straight to the plan. The emission result is
 * built from this whole instance.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Prepared runtime-hook work for future JVM bytecode emission.
 */
final class XL16URuntimeHookBytecodePreparedWork {

    /**
     * Kept so that the execution-state, blocker and scheduling queries below can delegate to it,
     * and so the step count can be compared with the number of items built.
     */
    private final XL16URuntimeHookBytecodeEmissionPlan runtimeHookBytecodeEmissionPlan;
    /**
     * One item per step returned by getEmissionSteps, in the same order; the two sublists below
     * are drawn from it.
     */
    private final List<PreparedRuntimeHookBytecodeWork> preparedWork;
    /**
     * Holds the same objects as preparedWork in the same relative order, restricted to the
     * RANGE_CHECK hook kind; items of any other kind appear in neither sublist.
     */
    private final List<PreparedRuntimeHookBytecodeWork> rangeCheckPreparedWork;
    private final List<PreparedRuntimeHookBytecodeWork> physicalValuePreparedWork;
    /**
     * Fixed at construction; readyForRuntimeHookBytecodePreparation and
     * blocksRuntimeHookBytecodePreparation return its negation and its value, so they always
     * disagree.
     */
    private final boolean runtimeHookBytecodePreparationBlocked;

    static XL16URuntimeHookBytecodePreparedWork fromRuntimeHookBytecodeEmissionPlan(
            XL16URuntimeHookBytecodeEmissionPlan runtimeHookBytecodeEmissionPlan
    ) {
        return new XL16URuntimeHookBytecodePreparedWork(runtimeHookBytecodeEmissionPlan);
    }

    private XL16URuntimeHookBytecodePreparedWork(XL16URuntimeHookBytecodeEmissionPlan runtimeHookBytecodeEmissionPlan) {
        // The plan goes through XL16UContracts.requireNotNull before anything else reads it,
        // because every following step dereferences it.
        this.runtimeHookBytecodeEmissionPlan = XL16UContracts.requireNotNull(
                runtimeHookBytecodeEmissionPlan,
                "runtimeHookBytecodeEmissionPlan");
        // Must be assigned before the two filters and the blocked flag, since both filter calls
        // read preparedWork and preparedEveryRuntimeHookBytecodeEmissionStep reads its size
        // through getPreparedWorkCount.
        this.preparedWork = Collections.unmodifiableList(
                createPreparedWork(runtimeHookBytecodeEmissionPlan));
        this.rangeCheckPreparedWork = Collections.unmodifiableList(filterByHookKind(
                preparedWork,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
        this.physicalValuePreparedWork = Collections.unmodifiableList(filterByHookKind(
                preparedWork,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
        // Blocked if the plan blocks, if the item count differs from the plan's reported step
        // count, or if any item is not ready. Example: a plan that does not block reports 3 steps,
        // 3 items are built, but one step has a null target descriptor, so that item is not ready
        // and the whole set is blocked. A plan with no steps gives 0 == 0 and an empty readiness
        // loop, so it is blocked only if the plan itself blocks.
        this.runtimeHookBytecodePreparationBlocked =
                runtimeHookBytecodeEmissionPlan.blocksRuntimeHookBytecodeEmission()
                        || !preparedEveryRuntimeHookBytecodeEmissionStep()
                        || !readyForRuntimeHookBytecodePreparation(preparedWork);
    }

    /**
     * Builds one item per step through the item factory, preserving iteration order, so index i in
     * the result matches step i of getEmissionSteps.
     */
    private static List<PreparedRuntimeHookBytecodeWork> createPreparedWork(
            XL16URuntimeHookBytecodeEmissionPlan runtimeHookBytecodeEmissionPlan
    ) {
        ArrayList<PreparedRuntimeHookBytecodeWork> work = new ArrayList<>();

        for (XL16URuntimeHookBytecodeEmissionPlan.RuntimeHookBytecodeEmissionStep step
                : runtimeHookBytecodeEmissionPlan.getEmissionSteps()) {
            work.add(PreparedRuntimeHookBytecodeWork.fromRuntimeHookBytecodeEmissionStep(step));
        }

        return work;
    }

    /**
     * Compares kinds with ==, so an item matches only when its stored kind is the very same
     * constant; an item whose kind is null matches neither sublist.
     */
    private static List<PreparedRuntimeHookBytecodeWork> filterByHookKind(
            List<PreparedRuntimeHookBytecodeWork> work,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind
    ) {
        ArrayList<PreparedRuntimeHookBytecodeWork> filtered = new ArrayList<>();

        for (PreparedRuntimeHookBytecodeWork item : work) {
            if (item.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(item);
            }
        }

        return filtered;
    }

    /**
     * Stops at the first item that is not ready; an empty list yields true, so having no work
     * never blocks by itself.
     */
    private static boolean readyForRuntimeHookBytecodePreparation(
            List<PreparedRuntimeHookBytecodeWork> work
    ) {
        for (PreparedRuntimeHookBytecodeWork item : work) {
            if (!item.readyForRuntimeHookBytecodePreparation()) {
                return false;
            }
        }

        return true;
    }

    public XL16URuntimeHookBytecodeEmissionPlan getRuntimeHookBytecodeEmissionPlan() {
        return runtimeHookBytecodeEmissionPlan;
    }

    public List<PreparedRuntimeHookBytecodeWork> getPreparedWork() {
        return preparedWork;
    }

    public List<PreparedRuntimeHookBytecodeWork> getRangeCheckPreparedWork() {
        return rangeCheckPreparedWork;
    }

    public List<PreparedRuntimeHookBytecodeWork> getPhysicalValuePreparedWork() {
        return physicalValuePreparedWork;
    }

    public int getPreparedWorkCount() {
        return preparedWork.size();
    }

    public boolean hasPreparedWork() {
        return !preparedWork.isEmpty();
    }

    public int getRangeCheckPreparedWorkCount() {
        return rangeCheckPreparedWork.size();
    }

    public boolean hasRangeCheckPreparedWork() {
        return !rangeCheckPreparedWork.isEmpty();
    }

    public int getPhysicalValuePreparedWorkCount() {
        return physicalValuePreparedWork.size();
    }

    public boolean hasPhysicalValuePreparedWork() {
        return !physicalValuePreparedWork.isEmpty();
    }

    /**
     * Compares the size of the list built from getEmissionSteps with the count the plan reports
     * separately; for example 4 items against a reported 4 gives true, 3 against 4 gives false.
     */
    public boolean preparedEveryRuntimeHookBytecodeEmissionStep() {
        return getPreparedWorkCount() == runtimeHookBytecodeEmissionPlan.getEmissionStepCount();
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookBytecodeEmissionPlan.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookBytecodeEmissionPlan.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeHookBytecodeEmissionPlan.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookBytecodeEmissionPlan.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookBytecodeEmissionPlan.waitingForBackendExecutionReadiness();
    }

    public boolean readyForRuntimeHookBytecodePreparation() {
        return !runtimeHookBytecodePreparationBlocked;
    }

    public boolean blocksRuntimeHookBytecodePreparation() {
        return runtimeHookBytecodePreparationBlocked;
    }

    /**
     * Returns null for an empty list instead of throwing, as do the two sublist variants below.
     */
    public PreparedRuntimeHookBytecodeWork getFirstPreparedWork() {
        return preparedWork.isEmpty() ? null : preparedWork.get(0);
    }

    public PreparedRuntimeHookBytecodeWork getFirstRangeCheckPreparedWork() {
        return rangeCheckPreparedWork.isEmpty() ? null : rangeCheckPreparedWork.get(0);
    }

    public PreparedRuntimeHookBytecodeWork getFirstPhysicalValuePreparedWork() {
        return physicalValuePreparedWork.isEmpty() ? null : physicalValuePreparedWork.get(0);
    }

    /**
     * Hands over this whole instance, so the result sees the lists and the blocked flag fixed at
     * construction.
     */
    public XL16URuntimeHookBytecodeEmissionResult createRuntimeHookBytecodeEmissionResult() {
        return XL16URuntimeHookBytecodeEmissionResult.fromRuntimeHookBytecodePreparedWork(this);
    }

    /**
     * One prepared unit of future JVM bytecode emission work for a runtime-hook emission step.
     */
    public static final class PreparedRuntimeHookBytecodeWork {

        /**
         * Kept for isRangeCheckPreparedWork and isPhysicalValuePreparedWork, which ask the step
         * itself instead of the copied fields.
         */
        private final XL16URuntimeHookBytecodeEmissionPlan.RuntimeHookBytecodeEmissionStep
                runtimeHookBytecodeEmissionStep;
        /**
         * The values from here down to targetDescriptor are read from the step once in the
         * constructor and returned unchanged by the getters.
         */
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        private final XL16URuntimeHookBytecodeEmissionPlan.EmissionStepKind emissionStepKind;
        private final String symbolName;
        private final XL16UNumericType erasedNumericType;
        private final String targetOwner;
        private final String targetMethodName;
        private final String targetDescriptor;
        /**
         * Step id with a fixed suffix appended; a step id of s1 gives
         * s1#runtime-hook-bytecode-prepared.
         */
        private final String preparedBytecodeId;
        /**
         * The step's descriptor with a fixed prefix, giving PREPARE_RUNTIME_HOOK_BYTECODE:d for a
         * step descriptor d.
         */
        private final String preparedBytecodeDescriptor;
        private final boolean ready;

        static PreparedRuntimeHookBytecodeWork fromRuntimeHookBytecodeEmissionStep(
                XL16URuntimeHookBytecodeEmissionPlan.RuntimeHookBytecodeEmissionStep
                        runtimeHookBytecodeEmissionStep
        ) {
            return new PreparedRuntimeHookBytecodeWork(runtimeHookBytecodeEmissionStep);
        }

        private PreparedRuntimeHookBytecodeWork(
                XL16URuntimeHookBytecodeEmissionPlan.RuntimeHookBytecodeEmissionStep runtimeHookBytecodeEmissionStep
        ) {
            this.runtimeHookBytecodeEmissionStep = XL16UContracts.requireNotNull(
                    runtimeHookBytecodeEmissionStep,
                    "runtimeHookBytecodeEmissionStep");
            this.runtimeHookKind = runtimeHookBytecodeEmissionStep.getRuntimeHookKind();
            this.emissionStepKind = runtimeHookBytecodeEmissionStep.getEmissionStepKind();
            this.symbolName = runtimeHookBytecodeEmissionStep.getSymbolName();
            this.erasedNumericType = runtimeHookBytecodeEmissionStep.getErasedNumericType();
            this.targetOwner = runtimeHookBytecodeEmissionStep.getTargetOwner();
            this.targetMethodName = runtimeHookBytecodeEmissionStep.getTargetMethodName();
            this.targetDescriptor = runtimeHookBytecodeEmissionStep.getTargetDescriptor();
            this.preparedBytecodeId = runtimeHookBytecodeEmissionStep.getEmissionStepId()
                    + "#runtime-hook-bytecode-prepared";
            this.preparedBytecodeDescriptor =
                    "PREPARE_RUNTIME_HOOK_BYTECODE:"
                            + runtimeHookBytecodeEmissionStep.getEmissionStepDescriptor();
            // Requires both the step's own readiness and a non-null target descriptor; the owner,
            // method name and symbol are not checked here.
            this.ready = runtimeHookBytecodeEmissionStep.readyForRuntimeHookBytecodeEmission()
                    && targetDescriptor != null;
        }

        public XL16URuntimeHookBytecodeEmissionPlan.RuntimeHookBytecodeEmissionStep
        getRuntimeHookBytecodeEmissionStep() {
            return runtimeHookBytecodeEmissionStep;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        public XL16URuntimeHookBytecodeEmissionPlan.EmissionStepKind getEmissionStepKind() {
            return emissionStepKind;
        }

        /**
         * Decided by the step's own isRangeCheckEmissionStep, not by the stored hook kind that the
         * outer class uses to fill its sublists.
         */
        public boolean isRangeCheckPreparedWork() {
            return runtimeHookBytecodeEmissionStep.isRangeCheckEmissionStep();
        }

        public boolean isPhysicalValuePreparedWork() {
            return runtimeHookBytecodeEmissionStep.isPhysicalValueEmissionStep();
        }

        public String getSymbolName() {
            return symbolName;
        }

        public XL16UNumericType getErasedNumericType() {
            return erasedNumericType;
        }

        /**
         * Null-safe: yields null when no erased numeric type was copied from the step, instead of
         * dereferencing it.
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

        public String getPreparedBytecodeId() {
            return preparedBytecodeId;
        }

        public String getPreparedBytecodeDescriptor() {
            return preparedBytecodeDescriptor;
        }

        public boolean readyForRuntimeHookBytecodePreparation() {
            return ready;
        }
    }
}
