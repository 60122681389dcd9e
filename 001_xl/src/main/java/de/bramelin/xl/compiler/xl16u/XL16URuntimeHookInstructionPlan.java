package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plans explicit runtime-hook instruction entries from emitted runtime-hook
 * bytecode candidates.
 *
 * <p>This stage is distinct from the bytecode writer.  It records the
 * invoke-shaped instruction entries, while preserving the erased numeric
 * family and the runtime-hook method target.</p>
 */
final class XL16URuntimeHookInstructionPlan {

    /**
     * Kept so that execution state, blockers and scheduling flags are read from the emission
     * result on each call rather than copied here.
     */
    private final XL16URuntimeHookBytecodeEmissionResult runtimeHookBytecodeEmissionResult;
    private final List<RuntimeHookInstruction> instructions;
    /**
     * This list and the next hold subsets of instructions in the same order. An entry whose hook
     * kind is neither RANGE_CHECK nor PHYSICAL_VALUE_NORMALIZATION appears only in instructions,
     * so the two sub-counts can add up to less than the total.
     */
    private final List<RuntimeHookInstruction> rangeCheckInstructions;
    private final List<RuntimeHookInstruction> physicalValueInstructions;
    /**
     * Fixed at construction. True if the emission result blocks, if the entry count differs from
     * the emitted count, or if any entry is not ready.
     */
    private final boolean runtimeHookInstructionPlanBlocked;

    /**
     * Explicit runtime-hook instruction kinds.
     */
    enum InstructionKind {

        /** An invoke-static instruction for range validation. */
        INVOKE_STATIC_RANGE_CHECK_HELPER,

        /** An invoke-static instruction for physical-value normalization. */
        INVOKE_STATIC_PHYSICAL_VALUE_HELPER
    }

    /**
     * Creates a runtime-hook instruction plan from emitted runtime-hook bytecode.
     */
    static XL16URuntimeHookInstructionPlan fromRuntimeHookBytecodeEmissionResult(
            XL16URuntimeHookBytecodeEmissionResult runtimeHookBytecodeEmissionResult) {
        return new XL16URuntimeHookInstructionPlan(runtimeHookBytecodeEmissionResult);
    }

    private XL16URuntimeHookInstructionPlan(
            XL16URuntimeHookBytecodeEmissionResult runtimeHookBytecodeEmissionResult) {
        // The argument is checked here, before createInstructions and the blocked-flag expression
        // read it.
        this.runtimeHookBytecodeEmissionResult = XL16UContracts.requireNotNull(runtimeHookBytecodeEmissionResult,
                "runtimeHookBytecodeEmissionResult");
        // Must be assigned before the blocked flag is computed, because
        // plannedEveryEmittedRuntimeHookBytecode reads getInstructionCount. The wrapped ArrayList
        // is created locally and never exposed, so callers cannot change the entries.
        this.instructions = Collections.unmodifiableList(createInstructions(runtimeHookBytecodeEmissionResult));
        // Filtering runs over the final instruction list, so the sub-lists keep emission order.
        this.rangeCheckInstructions = Collections.unmodifiableList(filterByHookKind(instructions,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
        this.physicalValueInstructions = Collections.unmodifiableList(filterByHookKind(instructions,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
        // The upstream block is tested first and short-circuits the rest. An empty emission with
        // an emitted count of 0 gives an empty plan that is blocked only if upstream blocks.
        this.runtimeHookInstructionPlanBlocked = runtimeHookBytecodeEmissionResult
                .blocksRuntimeHookBytecodeEmissionResult()
                || !plannedEveryEmittedRuntimeHookBytecode() || !readyForRuntimeHookInstructionPlan(instructions);
    }

    private static List<RuntimeHookInstruction> createInstructions(
            XL16URuntimeHookBytecodeEmissionResult runtimeHookBytecodeEmissionResult) {
        ArrayList<RuntimeHookInstruction> planned = new ArrayList<RuntimeHookInstruction>();
        // Adds exactly one entry per emitted candidate, in the same order, with none skipped.
        // Entry i therefore corresponds to emitted candidate i.
        for (XL16URuntimeHookBytecodeEmissionResult.EmittedRuntimeHookBytecode emitted : runtimeHookBytecodeEmissionResult
                .getEmittedBytecode()) {
            planned.add(RuntimeHookInstruction.fromEmittedRuntimeHookBytecode(emitted));
        }
        return planned;
    }

    private static List<RuntimeHookInstruction> filterByHookKind(List<RuntimeHookInstruction> instructions,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
        ArrayList<RuntimeHookInstruction> filtered = new ArrayList<RuntimeHookInstruction>();
        for (RuntimeHookInstruction instruction : instructions) {
            // Enum identity comparison. An entry with a null hook kind matches neither filter.
            if (instruction.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(instruction);
            }
        }
        return filtered;
    }

    /**
     * An empty list counts as ready. The first entry that is not ready ends the scan.
     */
    private static boolean readyForRuntimeHookInstructionPlan(List<RuntimeHookInstruction> instructions) {
        for (RuntimeHookInstruction instruction : instructions) {
            if (!instruction.readyForRuntimeHookInstructionPlan()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the runtime-hook bytecode input.
     */
    public XL16URuntimeHookBytecodeEmissionResult getRuntimeHookBytecodeEmissionResult() {
        return runtimeHookBytecodeEmissionResult;
    }

    /**
     * Returns explicit runtime-hook instruction entries.
     */
    public List<RuntimeHookInstruction> getInstructions() {
        return instructions;
    }

    /**
     * Returns range-check instruction entries.
     */
    public List<RuntimeHookInstruction> getRangeCheckInstructions() {
        return rangeCheckInstructions;
    }

    /**
     * Returns physical-value normalization instruction entries.
     */
    public List<RuntimeHookInstruction> getPhysicalValueInstructions() {
        return physicalValueInstructions;
    }

    /**
     * Returns the number of planned instruction entries.
     */
    public int getInstructionCount() {
        return instructions.size();
    }

    /**
     * Returns {@code true} if this plan contains instruction entries.
     */
    public boolean hasInstructions() {
        return !instructions.isEmpty();
    }

    /**
     * Returns the number of range-check instruction entries.
     */
    public int getRangeCheckInstructionCount() {
        return rangeCheckInstructions.size();
    }

    /**
     * Returns {@code true} if this plan contains range-check instruction entries.
     */
    public boolean hasRangeCheckInstructions() {
        return !rangeCheckInstructions.isEmpty();
    }

    /**
     * Returns the number of physical-value instruction entries.
     */
    public int getPhysicalValueInstructionCount() {
        return physicalValueInstructions.size();
    }

    /**
     * Returns {@code true} if this plan contains physical-value instruction entries.
     */
    public boolean hasPhysicalValueInstructions() {
        return !physicalValueInstructions.isEmpty();
    }

    /**
     * Returns {@code true} if every emitted runtime-hook bytecode candidate
     * has one matching invoke-shaped instruction entry.
     */
    public boolean plannedEveryEmittedRuntimeHookBytecode() {
        // Compares sizes only. It does not check which candidates were mapped or whether any were
        // mapped twice.
        return getInstructionCount() == runtimeHookBytecodeEmissionResult.getEmittedBytecodeCount();
    }

    /**
     * Returns the execution state inherited from runtime-hook bytecode emission.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        // Delegates on each call, so the value follows the emission result rather than a snapshot.
        return runtimeHookBytecodeEmissionResult.getExecutionState();
    }

    /**
     * Returns execution blockers inherited from runtime-hook bytecode emission.
     */
    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookBytecodeEmissionResult.getExecutionBlockers();
    }

    /**
     * Returns the inherited execution blocker count.
     */
    public int getExecutionBlockerCount() {
        return runtimeHookBytecodeEmissionResult.getExecutionBlockerCount();
    }

    /**
     * Returns {@code true} if runtime-hook bytecode was still scheduled for
     * AST-owned backend execution.
     */
    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookBytecodeEmissionResult.scheduledForAstOwnedBackendExecution();
    }

    /**
     * Returns {@code true} if upstream execution readiness remains blocked.
     */
    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookBytecodeEmissionResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Returns {@code true} if emitted runtime-hook bytecode was fully mapped to
     * instruction entries and all entries remain type/descriptor stable.
     */
    public boolean readyForRuntimeHookInstructionPlan() {
        return !runtimeHookInstructionPlanBlocked;
    }

    /**
     * Returns {@code true} if this stage blocks bytecode writing.
     */
    public boolean blocksRuntimeHookInstructionPlan() {
        // Always the negation of readyForRuntimeHookInstructionPlan, since both read the same
        // flag.
        return runtimeHookInstructionPlanBlocked;
    }

    /**
     * Returns the first instruction entry, or {@code null}.
     */
    public RuntimeHookInstruction getFirstInstruction() {
        // Returns null instead of throwing when there are no entries. The two methods below do the
        // same.
        return instructions.isEmpty() ? null : instructions.get(0);
    }

    /**
     * Returns the first range-check instruction entry, or {@code null}.
     */
    public RuntimeHookInstruction getFirstRangeCheckInstruction() {
        return rangeCheckInstructions.isEmpty() ? null : rangeCheckInstructions.get(0);
    }

    /**
     * Returns the first physical-value instruction entry, or {@code null}.
     */
    public RuntimeHookInstruction getFirstPhysicalValueInstruction() {
        return physicalValueInstructions.isEmpty() ? null : physicalValueInstructions.get(0);
    }

    /**
     * Creates the bytecode-instruction write facts for this plan.
     */
    public XL16URuntimeHookInstructionResult createRuntimeHookInstructionResult() {
        // Builds a new result object on every call. Nothing is cached.
        return XL16URuntimeHookInstructionResult.fromRuntimeHookInstructionPlan(this);
    }

    /**
     * One planned runtime-hook instruction entry.
     */
    public static final class RuntimeHookInstruction {

        private final XL16URuntimeHookBytecodeEmissionResult.EmittedRuntimeHookBytecode emittedBytecode;
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        private final InstructionKind instructionKind;
        private final String symbolName;
        private final XL16UNumericType erasedNumericType;
        private final String targetOwner;
        private final String targetMethodName;
        private final String targetDescriptor;
        private final String instructionId;
        private final String instructionDescriptor;
        /**
         * The remaining fields are copied once from the emitted candidate in the constructor.
         */
        private final boolean ready;

        static RuntimeHookInstruction fromEmittedRuntimeHookBytecode(
                XL16URuntimeHookBytecodeEmissionResult.EmittedRuntimeHookBytecode emittedBytecode) {
            return new RuntimeHookInstruction(emittedBytecode);
        }

        private RuntimeHookInstruction(XL16URuntimeHookBytecodeEmissionResult.EmittedRuntimeHookBytecode emittedBytecode) {
            // Checked before the getters below read the candidate.
            this.emittedBytecode = XL16UContracts.requireNotNull(emittedBytecode, "emittedBytecode");
            this.runtimeHookKind = emittedBytecode.getRuntimeHookKind();
            // The instruction kind comes from isPhysicalValueEmittedBytecode, not from
            // runtimeHookKind. The two fields are taken from separate sources.
            this.instructionKind = instructionKindForEmittedBytecode(emittedBytecode);
            this.symbolName = emittedBytecode.getSymbolName();
            this.erasedNumericType = emittedBytecode.getErasedNumericType();
            this.targetOwner = emittedBytecode.getTargetOwner();
            this.targetMethodName = emittedBytecode.getTargetMethodName();
            this.targetDescriptor = emittedBytecode.getTargetDescriptor();
            // For example, emitted id "e7" becomes "e7#runtime-hook-instruction". A null id yields
            // "null#runtime-hook-instruction" through string concatenation.
            this.instructionId = emittedBytecode.getEmittedBytecodeId() + "#runtime-hook-instruction";
            // For example, emitted descriptor "X" becomes "INVOKE_STATIC_RUNTIME_HOOK:X".
            this.instructionDescriptor = "INVOKE_STATIC_RUNTIME_HOOK:" + emittedBytecode.getEmittedBytecodeDescriptor();
            // A null target descriptor marks the entry not ready even when emission reported it
            // ready. This in turn blocks the whole plan.
            this.ready = emittedBytecode.readyForRuntimeHookBytecodeEmissionResult() && targetDescriptor != null;
        }

        private static InstructionKind instructionKindForEmittedBytecode(
                XL16URuntimeHookBytecodeEmissionResult.EmittedRuntimeHookBytecode emittedBytecode) {
            // Any candidate that is not physical-value falls through to the range-check kind,
            // including one whose hook kind is neither.
            if (emittedBytecode.isPhysicalValueEmittedBytecode()) {
                return InstructionKind.INVOKE_STATIC_PHYSICAL_VALUE_HELPER;
            }
            return InstructionKind.INVOKE_STATIC_RANGE_CHECK_HELPER;
        }

        /** Returns the emitted runtime-hook bytecode input. */
        public XL16URuntimeHookBytecodeEmissionResult.EmittedRuntimeHookBytecode getEmittedBytecode() {
            return emittedBytecode;
        }

        /** Returns the hook kind. */
        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        /** Returns the explicit instruction kind. */
        public InstructionKind getInstructionKind() {
            return instructionKind;
        }

        /** Returns {@code true} if this is a range-check instruction entry. */
        public boolean isRangeCheckInstruction() {
            // This is answered by the emitted candidate, not by instructionKind or
            // runtimeHookKind.
            return emittedBytecode.isRangeCheckEmittedBytecode();
        }

        /** Returns {@code true} if this is a physical-value instruction entry. */
        public boolean isPhysicalValueInstruction() {
            return emittedBytecode.isPhysicalValueEmittedBytecode();
        }

        /** Returns the XL-visible symbol name. */
        public String getSymbolName() {
            return symbolName;
        }

        /** Returns the preserved erased numeric family. */
        public XL16UNumericType getErasedNumericType() {
            return erasedNumericType;
        }

        /** Returns the keyword form of the erased numeric family. */
        public String getErasedNumericTypeKeyword() {
            // A null numeric type gives a null keyword rather than an exception.
            return erasedNumericType == null ? null : erasedNumericType.getKeyword();
        }

        /** Returns the runtime-hook builtin owner. */
        public String getTargetOwner() {
            return targetOwner;
        }

        /** Returns the runtime-hook builtin method name. */
        public String getTargetMethodName() {
            return targetMethodName;
        }

        /** Returns the runtime-hook JVM descriptor. */
        public String getTargetDescriptor() {
            return targetDescriptor;
        }

        /** Returns the abstract runtime-hook instruction entry id. */
        public String getInstructionId() {
            return instructionId;
        }

        /** Returns the abstract runtime-hook instruction descriptor. */
        public String getInstructionDescriptor() {
            return instructionDescriptor;
        }

        /** Returns {@code true} if this instruction entry is ready. */
        public boolean readyForRuntimeHookInstructionPlan() {
            return ready;
        }
    }
}
