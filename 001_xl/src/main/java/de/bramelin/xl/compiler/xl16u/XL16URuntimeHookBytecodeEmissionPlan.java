/*
 * Turns a runtime-hook bytecode boundary result into an emission plan with one step per boundary.
 * Each step copies the boundary's hook kind, symbol, erased numeric type and invocation target,
 * and the constructor also splits the steps into range-check and physical-value lists by hook
 * kind. All lists and the blocked flag are computed once in the constructor, and the lists are
 * wrapped unmodifiable. Execution state, blockers and scheduling queries are read through from the
 * boundary result. The plan is then passed on by createRuntimeHookBytecodePreparedWork.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16URuntimeHookBytecodeEmissionPlan {

    /**
     * Which helper a step invokes: a boundary that reports itself as physical-value gets
     * INVOKE_PHYSICAL_VALUE_HELPER, and every other boundary gets INVOKE_RANGE_CHECK_HELPER.
     */
    enum EmissionStepKind {
        INVOKE_RANGE_CHECK_HELPER,
        INVOKE_PHYSICAL_VALUE_HELPER
    }

    /**
     * Source of all steps; every execution-state, blocker and scheduling getter below delegates to
     * it rather than keeping a copy.
     */
    private final XL16URuntimeHookBytecodeBoundaryResult runtimeHookBytecodeBoundaryResult;

    private final List<RuntimeHookBytecodeEmissionStep> emissionSteps;
    /**
     * Both subsets keep the order of emissionSteps; a step whose hook kind is neither RANGE_CHECK
     * nor PHYSICAL_VALUE_NORMALIZATION appears only in emissionSteps.
     */
    private final List<RuntimeHookBytecodeEmissionStep> rangeCheckEmissionSteps;
    private final List<RuntimeHookBytecodeEmissionStep> physicalValueEmissionSteps;

    /**
     * Fixed at construction, so readiness does not change later even if the boundary result's own
     * state does.
     */
    private final boolean runtimeHookBytecodeEmissionBlocked;

    static XL16URuntimeHookBytecodeEmissionPlan fromRuntimeHookBytecodeBoundaryResult(
            XL16URuntimeHookBytecodeBoundaryResult runtimeHookBytecodeBoundaryResult) {
        return new XL16URuntimeHookBytecodeEmissionPlan(runtimeHookBytecodeBoundaryResult);
    }

    private XL16URuntimeHookBytecodeEmissionPlan(
            XL16URuntimeHookBytecodeBoundaryResult runtimeHookBytecodeBoundaryResult) {
        this.runtimeHookBytecodeBoundaryResult = XL16UContracts.requireNotNull(
                runtimeHookBytecodeBoundaryResult,
                "runtimeHookBytecodeBoundaryResult");

        // emissionSteps must be assigned before the filters and the blocked check, because
        // plannedEveryRuntimeHookBytecodeBoundary reads its size through getEmissionStepCount.
        this.emissionSteps = Collections.unmodifiableList(
                createEmissionSteps(runtimeHookBytecodeBoundaryResult));

        this.rangeCheckEmissionSteps = Collections.unmodifiableList(filterByHookKind(
                emissionSteps,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));

        this.physicalValueEmissionSteps = Collections.unmodifiableList(filterByHookKind(
                emissionSteps,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));

        // Any one of three conditions blocks: the boundary result blocks, the step count differs
        // from the result's boundary count, or some step is not ready. Example: three boundaries
        // that are all ready, where one has a null target descriptor, give three steps with one
        // not ready, so the plan is blocked. With no boundaries, both checks pass and only the
        // result's own blocking decides.
        this.runtimeHookBytecodeEmissionBlocked =
                runtimeHookBytecodeBoundaryResult.blocksRuntimeHookBytecodeBoundary()
                        || !plannedEveryRuntimeHookBytecodeBoundary()
                        || !readyForRuntimeHookBytecodeEmission(emissionSteps);
    }

    /**
     * Makes exactly one step per boundary in iteration order, with no filtering or de-duplication,
     * so the step count matches the size of the boundary list.
     */
    private static List<RuntimeHookBytecodeEmissionStep> createEmissionSteps(
            XL16URuntimeHookBytecodeBoundaryResult runtimeHookBytecodeBoundaryResult) {
        ArrayList<RuntimeHookBytecodeEmissionStep> steps = new ArrayList<RuntimeHookBytecodeEmissionStep>();

        for (XL16URuntimeHookBytecodeBoundaryResult.RuntimeHookBytecodeBoundary boundary
                : runtimeHookBytecodeBoundaryResult.getBytecodeBoundaries()) {
            steps.add(RuntimeHookBytecodeEmissionStep.fromRuntimeHookBytecodeBoundary(boundary));
        }

        return steps;
    }

    /**
     * Compares enum constants by identity and returns a new list that the caller wraps.
     */
    private static List<RuntimeHookBytecodeEmissionStep> filterByHookKind(
            List<RuntimeHookBytecodeEmissionStep> steps,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
        ArrayList<RuntimeHookBytecodeEmissionStep> filtered = new ArrayList<RuntimeHookBytecodeEmissionStep>();

        for (RuntimeHookBytecodeEmissionStep step : steps) {
            if (step.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(step);
            }
        }

        return filtered;
    }

    /**
     * All steps must be ready; an empty list counts as ready.
     */
    private static boolean readyForRuntimeHookBytecodeEmission(List<RuntimeHookBytecodeEmissionStep> steps) {
        for (RuntimeHookBytecodeEmissionStep step : steps) {
            if (!step.readyForRuntimeHookBytecodeEmission()) {
                return false;
            }
        }

        return true;
    }

    public XL16URuntimeHookBytecodeBoundaryResult getRuntimeHookBytecodeBoundaryResult() {
        return runtimeHookBytecodeBoundaryResult;
    }

    public List<RuntimeHookBytecodeEmissionStep> getEmissionSteps() {
        return emissionSteps;
    }

    public List<RuntimeHookBytecodeEmissionStep> getRangeCheckEmissionSteps() {
        return rangeCheckEmissionSteps;
    }

    public List<RuntimeHookBytecodeEmissionStep> getPhysicalValueEmissionSteps() {
        return physicalValueEmissionSteps;
    }

    public int getEmissionStepCount() {
        return emissionSteps.size();
    }

    public boolean hasEmissionSteps() {
        return !emissionSteps.isEmpty();
    }

    public int getRangeCheckEmissionStepCount() {
        return rangeCheckEmissionSteps.size();
    }

    public boolean hasRangeCheckEmissionSteps() {
        return !rangeCheckEmissionSteps.isEmpty();
    }

    public int getPhysicalValueEmissionStepCount() {
        return physicalValueEmissionSteps.size();
    }

    public boolean hasPhysicalValueEmissionSteps() {
        return !physicalValueEmissionSteps.isEmpty();
    }

    /**
     * Compares the step count with the result's reported boundary count, not with the list that
     * was iterated, so a mismatch between those two also blocks the plan.
     */
    public boolean plannedEveryRuntimeHookBytecodeBoundary() {
        return getEmissionStepCount()
                == runtimeHookBytecodeBoundaryResult.getBytecodeBoundaryCount();
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookBytecodeBoundaryResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookBytecodeBoundaryResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeHookBytecodeBoundaryResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookBytecodeBoundaryResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookBytecodeBoundaryResult.waitingForBackendExecutionReadiness();
    }

    public boolean readyForRuntimeHookBytecodeEmission() {
        return !runtimeHookBytecodeEmissionBlocked;
    }

    public boolean blocksRuntimeHookBytecodeEmission() {
        return runtimeHookBytecodeEmissionBlocked;
    }

    /**
     * These three return null instead of throwing when the list is empty.
     */
    public RuntimeHookBytecodeEmissionStep getFirstEmissionStep() {
        return emissionSteps.isEmpty() ? null : emissionSteps.get(0);
    }

    public RuntimeHookBytecodeEmissionStep getFirstRangeCheckEmissionStep() {
        return rangeCheckEmissionSteps.isEmpty() ? null : rangeCheckEmissionSteps.get(0);
    }

    public RuntimeHookBytecodeEmissionStep getFirstPhysicalValueEmissionStep() {
        return physicalValueEmissionSteps.isEmpty() ? null : physicalValueEmissionSteps.get(0);
    }

    /**
     * Passes this whole plan on, so the prepared work sees the same steps and blocked state.
     */
    public XL16URuntimeHookBytecodePreparedWork createRuntimeHookBytecodePreparedWork() {
        return XL16URuntimeHookBytecodePreparedWork.fromRuntimeHookBytecodeEmissionPlan(this);
    }

    /**
     * Snapshot of one boundary taken at construction; only the range-check and physical-value
     * tests still read the boundary on each call.
     */
    public static final class RuntimeHookBytecodeEmissionStep {
        private final XL16URuntimeHookBytecodeBoundaryResult.RuntimeHookBytecodeBoundary
                runtimeHookBytecodeBoundary;

        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        private final EmissionStepKind emissionStepKind;
        private final String symbolName;
        private final XL16UNumericType erasedNumericType;
        private final String targetOwner;
        private final String targetMethodName;
        private final String targetDescriptor;
        private final String emissionStepId;
        private final String emissionStepDescriptor;
        private final boolean ready;

        static RuntimeHookBytecodeEmissionStep fromRuntimeHookBytecodeBoundary(
                XL16URuntimeHookBytecodeBoundaryResult.RuntimeHookBytecodeBoundary runtimeHookBytecodeBoundary) {
            return new RuntimeHookBytecodeEmissionStep(runtimeHookBytecodeBoundary);
        }

        private RuntimeHookBytecodeEmissionStep(
                XL16URuntimeHookBytecodeBoundaryResult.RuntimeHookBytecodeBoundary runtimeHookBytecodeBoundary) {
            this.runtimeHookBytecodeBoundary = XL16UContracts.requireNotNull(
                    runtimeHookBytecodeBoundary,
                    "runtimeHookBytecodeBoundary");

            this.runtimeHookKind = runtimeHookBytecodeBoundary.getRuntimeHookKind();
            this.emissionStepKind = emissionStepKindForBoundary(runtimeHookBytecodeBoundary);
            this.symbolName = runtimeHookBytecodeBoundary.getSymbolName();
            this.erasedNumericType = runtimeHookBytecodeBoundary.getErasedNumericType();
            this.targetOwner = runtimeHookBytecodeBoundary.getTargetOwner();
            this.targetMethodName = runtimeHookBytecodeBoundary.getTargetMethodName();
            this.targetDescriptor = runtimeHookBytecodeBoundary.getTargetDescriptor();

            // Derived from the boundary id plus a fixed suffix: for example, boundary id "b1"
            // gives "b1#runtime-hook-bytecode-emission". A null id becomes the text "null".
            this.emissionStepId = runtimeHookBytecodeBoundary.getBytecodeBoundaryId()
                    + "#runtime-hook-bytecode-emission";
            this.emissionStepDescriptor = "EMIT_RUNTIME_HOOK:"
                    + runtimeHookBytecodeBoundary.getBytecodeBoundaryDescriptor();

            // A step is ready only if its boundary is ready and a target descriptor exists,
            // because without a descriptor the helper call has no signature.
            this.ready = runtimeHookBytecodeBoundary.readyForRuntimeHookBytecodeBoundary()
                    && targetDescriptor != null;
        }

        /**
         * The physical-value test comes first, so a boundary that reports neither kind still falls
         * through to INVOKE_RANGE_CHECK_HELPER.
         */
        private static EmissionStepKind emissionStepKindForBoundary(
                XL16URuntimeHookBytecodeBoundaryResult.RuntimeHookBytecodeBoundary runtimeHookBytecodeBoundary) {
            if (runtimeHookBytecodeBoundary.isPhysicalValueBytecodeBoundary()) {
                return EmissionStepKind.INVOKE_PHYSICAL_VALUE_HELPER;
            }

            return EmissionStepKind.INVOKE_RANGE_CHECK_HELPER;
        }

        public XL16URuntimeHookBytecodeBoundaryResult.RuntimeHookBytecodeBoundary getRuntimeHookBytecodeBoundary() {
            return runtimeHookBytecodeBoundary;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        public EmissionStepKind getEmissionStepKind() {
            return emissionStepKind;
        }

        /**
         * Unlike emissionStepKind, these two ask the boundary directly, so both can be false for
         * the same step.
         */
        public boolean isRangeCheckEmissionStep() {
            return runtimeHookBytecodeBoundary.isRangeCheckBytecodeBoundary();
        }

        public boolean isPhysicalValueEmissionStep() {
            return runtimeHookBytecodeBoundary.isPhysicalValueBytecodeBoundary();
        }

        public String getSymbolName() {
            return symbolName;
        }

        public XL16UNumericType getErasedNumericType() {
            return erasedNumericType;
        }

        /**
         * Null-safe: a missing erased type gives a null keyword rather than an exception.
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

        public String getEmissionStepId() {
            return emissionStepId;
        }

        public String getEmissionStepDescriptor() {
            return emissionStepDescriptor;
        }

        public boolean readyForRuntimeHookBytecodeEmission() {
            return ready;
        }
    }
}
