package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Durable instruction-write result for planned runtime-hook instructions.
 *
 * <p>No bytecode or ASM writer is invoked here.  This layer commits the
 * explicit invoke-shaped instruction entries as writer-facing facts, carrying
 * over the hook targets and descriptors of the planned instructions.</p>
 */
final class XL16URuntimeHookInstructionResult {

    /**
     * Kept so that execution state, blockers and scheduling flags are read from the plan on each
     * call.
     */
    private final XL16URuntimeHookInstructionPlan runtimeHookInstructionPlan;
    private final List<CommittedRuntimeHookInstruction> committedInstructions;
    /**
     * This list and the next are subsets of committedInstructions in planning order. A fact with
     * another or null hook kind appears only in the full list.
     */
    private final List<CommittedRuntimeHookInstruction> rangeCheckCommittedInstructions;
    private final List<CommittedRuntimeHookInstruction> physicalValueCommittedInstructions;
    /**
     * Fixed at construction. True if the plan blocks, if the counts differ, or if any committed
     * fact is not ready. A blocked plan therefore always blocks this result.
     */
    private final boolean runtimeHookInstructionResultBlocked;

    /**
     * Creates an instruction-write result from a runtime-hook instruction plan.
     */
    static XL16URuntimeHookInstructionResult fromRuntimeHookInstructionPlan(
            XL16URuntimeHookInstructionPlan runtimeHookInstructionPlan) {
        return new XL16URuntimeHookInstructionResult(runtimeHookInstructionPlan);
    }

    private XL16URuntimeHookInstructionResult(XL16URuntimeHookInstructionPlan runtimeHookInstructionPlan) {
        // The plan is checked before createCommittedInstructions and the blocked-flag expression
        // read it.
        this.runtimeHookInstructionPlan = XL16UContracts.requireNotNull(runtimeHookInstructionPlan,
                "runtimeHookInstructionPlan");
        // Must be assigned before the blocked flag, because committedEveryRuntimeHookInstruction
        // reads getCommittedInstructionCount. The wrapped list is local, so the view cannot
        // change.
        this.committedInstructions = Collections.unmodifiableList(createCommittedInstructions(runtimeHookInstructionPlan));
        this.rangeCheckCommittedInstructions = Collections.unmodifiableList(filterByHookKind(committedInstructions,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
        this.physicalValueCommittedInstructions = Collections.unmodifiableList(filterByHookKind(committedInstructions,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
        // The plan's flag is tested first and short-circuits. An empty plan that is not blocked
        // gives an empty result that is not blocked.
        this.runtimeHookInstructionResultBlocked = runtimeHookInstructionPlan
                .blocksRuntimeHookInstructionPlan()
                || !committedEveryRuntimeHookInstruction() || !readyForRuntimeHookInstructionResult(committedInstructions);
    }

    private static List<CommittedRuntimeHookInstruction> createCommittedInstructions(
            XL16URuntimeHookInstructionPlan runtimeHookInstructionPlan) {
        ArrayList<CommittedRuntimeHookInstruction> committed = new ArrayList<CommittedRuntimeHookInstruction>();
        // Adds one fact per planned instruction, in order, so fact i corresponds to planned
        // instruction i.
        for (XL16URuntimeHookInstructionPlan.RuntimeHookInstruction instruction : runtimeHookInstructionPlan
                .getInstructions()) {
            committed.add(CommittedRuntimeHookInstruction.fromRuntimeHookInstruction(instruction));
        }
        return committed;
    }

    private static List<CommittedRuntimeHookInstruction> filterByHookKind(
            List<CommittedRuntimeHookInstruction> committed,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
        ArrayList<CommittedRuntimeHookInstruction> filtered = new ArrayList<CommittedRuntimeHookInstruction>();
        for (CommittedRuntimeHookInstruction instruction : committed) {
            // Filtering uses the copied hook kind, not the fact's isRangeCheck or isPhysicalValue
            // flags.
            if (instruction.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(instruction);
            }
        }
        return filtered;
    }

    /**
     * An empty list counts as ready. The first fact that is not ready ends the scan.
     */
    private static boolean readyForRuntimeHookInstructionResult(List<CommittedRuntimeHookInstruction> committed) {
        for (CommittedRuntimeHookInstruction instruction : committed) {
            if (!instruction.readyForRuntimeHookInstructionResult()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the instruction-planning input.
     */
    public XL16URuntimeHookInstructionPlan getRuntimeHookInstructionPlan() {
        return runtimeHookInstructionPlan;
    }

    /**
     * Returns committed runtime-hook instruction facts.
     */
    public List<CommittedRuntimeHookInstruction> getCommittedInstructions() {
        return committedInstructions;
    }

    /**
     * Returns committed range-check instruction facts.
     */
    public List<CommittedRuntimeHookInstruction> getRangeCheckCommittedInstructions() {
        return rangeCheckCommittedInstructions;
    }

    /**
     * Returns committed physical-value instruction facts.
     */
    public List<CommittedRuntimeHookInstruction> getPhysicalValueCommittedInstructions() {
        return physicalValueCommittedInstructions;
    }

    /**
     * Returns the number of committed instruction facts.
     */
    public int getCommittedInstructionCount() {
        return committedInstructions.size();
    }

    /**
     * Returns {@code true} if this result contains committed instructions.
     */
    public boolean hasCommittedInstructions() {
        return !committedInstructions.isEmpty();
    }

    /**
     * Returns the number of committed range-check instructions.
     */
    public int getRangeCheckCommittedInstructionCount() {
        return rangeCheckCommittedInstructions.size();
    }

    /**
     * Returns {@code true} if range-check instructions were committed.
     */
    public boolean hasRangeCheckCommittedInstructions() {
        return !rangeCheckCommittedInstructions.isEmpty();
    }

    /**
     * Returns the number of committed physical-value instructions.
     */
    public int getPhysicalValueCommittedInstructionCount() {
        return physicalValueCommittedInstructions.size();
    }

    /**
     * Returns {@code true} if physical-value instructions were committed.
     */
    public boolean hasPhysicalValueCommittedInstructions() {
        return !physicalValueCommittedInstructions.isEmpty();
    }

    /**
     * Returns {@code true} if every planned runtime-hook instruction has one
     * committed instruction fact.
     */
    public boolean committedEveryRuntimeHookInstruction() {
        // Both sides count the same planned list, one fact per instruction, so with the loop above
        // the sizes match.
        return getCommittedInstructionCount() == runtimeHookInstructionPlan.getInstructionCount();
    }

    /**
     * Returns the execution state inherited from instruction planning.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        // Delegates through the plan to the emission result on each call.
        return runtimeHookInstructionPlan.getExecutionState();
    }

    /**
     * Returns execution blockers inherited from instruction planning.
     */
    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookInstructionPlan.getExecutionBlockers();
    }

    /**
     * Returns the inherited execution blocker count.
     */
    public int getExecutionBlockerCount() {
        return runtimeHookInstructionPlan.getExecutionBlockerCount();
    }

    /**
     * Returns {@code true} if runtime-hook instruction entries were still
     * scheduled for AST-owned backend execution.
     */
    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookInstructionPlan.scheduledForAstOwnedBackendExecution();
    }

    /**
     * Returns {@code true} if upstream execution readiness remains blocked.
     */
    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookInstructionPlan.waitingForBackendExecutionReadiness();
    }

    /**
     * Returns {@code true} if committed instruction facts are complete and remain
     * type/descriptor stable.
     */
    public boolean readyForRuntimeHookInstructionResult() {
        return !runtimeHookInstructionResultBlocked;
    }

    /**
     * Returns {@code true} if this stage blocks writer planning.
     */
    public boolean blocksRuntimeHookInstructionResult() {
        // Always the negation of readyForRuntimeHookInstructionResult.
        return runtimeHookInstructionResultBlocked;
    }

    /**
     * Returns the first committed instruction, or {@code null}.
     */
    public CommittedRuntimeHookInstruction getFirstCommittedInstruction() {
        // Returns null instead of throwing on an empty result. The two methods below do the same.
        return committedInstructions.isEmpty() ? null : committedInstructions.get(0);
    }

    /**
     * Returns the first committed range-check instruction, or {@code null}.
     */
    public CommittedRuntimeHookInstruction getFirstRangeCheckCommittedInstruction() {
        return rangeCheckCommittedInstructions.isEmpty() ? null : rangeCheckCommittedInstructions.get(0);
    }

    /**
     * Returns the first committed physical-value instruction, or {@code null}.
     */
    public CommittedRuntimeHookInstruction getFirstPhysicalValueCommittedInstruction() {
        return physicalValueCommittedInstructions.isEmpty() ? null : physicalValueCommittedInstructions.get(0);
    }

    /**
     * Creates writer-ownership planning facts for the instruction write layer.
     */
    public XL16URuntimeHookWriterPlan createRuntimeHookWriterPlan() {
        // Builds a new writer plan on every call.
        return XL16URuntimeHookWriterPlan.fromRuntimeHookInstructionResult(this);
    }

    /**
     * One committed runtime-hook instruction fact.
     */
    public static final class CommittedRuntimeHookInstruction {

        private final XL16URuntimeHookInstructionPlan.RuntimeHookInstruction instruction;
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        private final XL16URuntimeHookInstructionPlan.InstructionKind instructionKind;
        private final String symbolName;
        private final XL16UNumericType erasedNumericType;
        private final String targetOwner;
        private final String targetMethodName;
        private final String targetDescriptor;
        private final String committedInstructionId;
        private final String committedInstructionDescriptor;
        /**
         * The remaining fields are copied once from the planned instruction in the constructor.
         */
        private final boolean ready;

        static CommittedRuntimeHookInstruction fromRuntimeHookInstruction(
                XL16URuntimeHookInstructionPlan.RuntimeHookInstruction instruction) {
            return new CommittedRuntimeHookInstruction(instruction);
        }

        private CommittedRuntimeHookInstruction(XL16URuntimeHookInstructionPlan.RuntimeHookInstruction instruction) {
            // Checked before the planned instruction's getters are called.
            this.instruction = XL16UContracts.requireNotNull(instruction, "instruction");
            this.runtimeHookKind = instruction.getRuntimeHookKind();
            this.instructionKind = instruction.getInstructionKind();
            this.symbolName = instruction.getSymbolName();
            this.erasedNumericType = instruction.getErasedNumericType();
            this.targetOwner = instruction.getTargetOwner();
            this.targetMethodName = instruction.getTargetMethodName();
            this.targetDescriptor = instruction.getTargetDescriptor();
            // Ids nest. Emitted "e7" becomes
            // "e7#runtime-hook-instruction#runtime-hook-instruction-committed".
            this.committedInstructionId = instruction.getInstructionId() + "#runtime-hook-instruction-committed";
            // For example, emitted descriptor "X" becomes
            // "COMMIT_RUNTIME_HOOK_INSTRUCTION:INVOKE_STATIC_RUNTIME_HOOK:X".
            this.committedInstructionDescriptor = "COMMIT_RUNTIME_HOOK_INSTRUCTION:"
                    + instruction.getInstructionDescriptor();
            // Readiness requires the planned entry to be ready and the copied target descriptor to
            // be non-null. A fact that is not ready blocks the whole result.
            this.ready = instruction.readyForRuntimeHookInstructionPlan() && targetDescriptor != null;
        }

        /** Returns the planned instruction fact. */
        public XL16URuntimeHookInstructionPlan.RuntimeHookInstruction getInstruction() {
            return instruction;
        }

        /** Returns the committed hook kind. */
        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        /** Returns the committed instruction kind. */
        public XL16URuntimeHookInstructionPlan.InstructionKind getInstructionKind() {
            return instructionKind;
        }

        /** Returns {@code true} if this is a committed range-check instruction. */
        public boolean isRangeCheckCommittedInstruction() {
            // Answered through the planned instruction by the emitted candidate, not by
            // runtimeHookKind.
            return instruction.isRangeCheckInstruction();
        }

        /** Returns {@code true} if this is a committed physical-value instruction. */
        public boolean isPhysicalValueCommittedInstruction() {
            return instruction.isPhysicalValueInstruction();
        }

        /** Returns the XL-visible symbol name. */
        public String getSymbolName() {
            return symbolName;
        }

        /** Returns the erased numeric family. */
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

        /** Returns the committed instruction id. */
        public String getCommittedInstructionId() {
            return committedInstructionId;
        }

        /** Returns the committed instruction descriptor. */
        public String getCommittedInstructionDescriptor() {
            return committedInstructionDescriptor;
        }

        /** Returns {@code true} if this committed instruction is ready. */
        public boolean readyForRuntimeHookInstructionResult() {
            return ready;
        }
    }
}
