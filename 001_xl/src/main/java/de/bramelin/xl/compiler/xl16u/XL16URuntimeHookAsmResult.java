/*
 * Wraps a runtime-hook ASM plan and turns each planned operation into a committed operation. Each
 * committed operation stores the invocation details it read from its planned operation: kind,
 * opcode, owner, method name and descriptor, and stack effect, along with its readiness. The
 * result keeps unmodifiable lists of all committed operations and of the range-check and
 * physical-value subsets. The blocked flag is decided once in the constructor from three things:
 * the plan's own blocking state, a comparison of committed and planned operation counts, and the
 * readiness of every committed operation. Execution state and blockers are delegated to the plan,
 * and the result is passed on to build the emitter result.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ASM result for planned XL16U runtime-hook method calls, committing each
 * planned operation and grouping them by runtime-hook kind.
 */
final class XL16URuntimeHookAsmResult {
    /**
     * Held so that counts, execution state and blockers can be read from the plan itself rather
     * than from the committed copies.
     */
    private final XL16URuntimeHookAsmPlan runtimeHookAsmPlan;
    /**
     * Holds one entry per planned operation, in the order the plan returned them; the two subset
     * lists below are drawn from this list.
     */
    private final List<CommittedRuntimeHookAsmOperation> committedOperations;
    /**
     * Holds only operations whose stored kind is RANGE_CHECK. Operations of any other kind appear
     * only in the full list.
     */
    private final List<CommittedRuntimeHookAsmOperation>
            rangeCheckCommittedOperations;
    private final List<CommittedRuntimeHookAsmOperation>
            physicalValueCommittedOperations;
    /**
     * Final and set once, so later changes to the plan's readiness are not reflected here; true
     * means the result is blocked.
     */
    private final boolean runtimeHookAsmResultBlocked;

    static XL16URuntimeHookAsmResult fromRuntimeHookAsmPlan(
            XL16URuntimeHookAsmPlan runtimeHookAsmPlan) {
        return new XL16URuntimeHookAsmResult(runtimeHookAsmPlan);
    }

    private XL16URuntimeHookAsmResult(
            XL16URuntimeHookAsmPlan runtimeHookAsmPlan) {
        this.runtimeHookAsmPlan = XL16UContracts.requireNotNull(
                runtimeHookAsmPlan, "runtimeHookAsmPlan");
        // The full list must be built before the filtered lists and before the blocked flag. Both
        // read this field, and committedEveryRuntimeHookAsmOperation would meet a null list if it
        // ran first.
        this.committedOperations = Collections.unmodifiableList(
                createCommittedOperations(runtimeHookAsmPlan));
        this.rangeCheckCommittedOperations = Collections.unmodifiableList(
                filterByHookKind(
                        this.committedOperations,
                        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                                .RuntimeHookKind.RANGE_CHECK));
        this.physicalValueCommittedOperations = Collections.unmodifiableList(
                filterByHookKind(
                        this.committedOperations,
                        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                                .RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
        // Short-circuits: if the plan already blocks, the count and readiness checks are skipped.
        // For example, a ready plan with three operations, one of which is not ready, still ends
        // up blocked through the last check.
        this.runtimeHookAsmResultBlocked =
                runtimeHookAsmPlan.blocksRuntimeHookAsmPlan()
                        || !committedEveryRuntimeHookAsmOperation()
                        || !readyForRuntimeHookAsmResult(committedOperations);
    }

    /**
     * Creates exactly one committed operation per element of getOperations, so the committed list
     * always has the same length as that sequence.
     */
    private static List<CommittedRuntimeHookAsmOperation>
            createCommittedOperations(
            XL16URuntimeHookAsmPlan runtimeHookAsmPlan) {
        ArrayList<CommittedRuntimeHookAsmOperation> committed =
                new ArrayList<CommittedRuntimeHookAsmOperation>();
        for (XL16URuntimeHookAsmPlan.RuntimeHookAsmOperation operation
                : runtimeHookAsmPlan.getOperations()) {
            committed.add(CommittedRuntimeHookAsmOperation
                    .fromRuntimeHookAsmOperation(operation));
        }
        return committed;
    }

    /**
     * Compares enum constants by identity against the kind stored at commit time and keeps the
     * input order. The mutable list it returns is wrapped as unmodifiable by the caller.
     */
    private static List<CommittedRuntimeHookAsmOperation> filterByHookKind(
            List<CommittedRuntimeHookAsmOperation> committed,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                    .RuntimeHookKind runtimeHookKind) {
        ArrayList<CommittedRuntimeHookAsmOperation> filtered =
                new ArrayList<CommittedRuntimeHookAsmOperation>();
        for (CommittedRuntimeHookAsmOperation operation : committed) {
            if (operation.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(operation);
            }
        }
        return filtered;
    }

    /**
     * Returns true for an empty list, so a plan with no operations is never blocked by this check
     * alone.
     */
    private static boolean readyForRuntimeHookAsmResult(
            List<CommittedRuntimeHookAsmOperation> committed) {
        for (CommittedRuntimeHookAsmOperation operation : committed) {
            if (!operation.readyForRuntimeHookAsmResult()) {
                return false;
            }
        }
        return true;
    }

    public XL16URuntimeHookAsmPlan getRuntimeHookAsmPlan() {
        return runtimeHookAsmPlan;
    }

    public List<CommittedRuntimeHookAsmOperation> getCommittedOperations() {
        return committedOperations;
    }

    public List<CommittedRuntimeHookAsmOperation>
            getRangeCheckCommittedOperations() {
        return rangeCheckCommittedOperations;
    }

    public List<CommittedRuntimeHookAsmOperation>
            getPhysicalValueCommittedOperations() {
        return physicalValueCommittedOperations;
    }

    public int getCommittedOperationCount() {
        return committedOperations.size();
    }

    public boolean hasCommittedOperations() {
        return !committedOperations.isEmpty();
    }

    public int getRangeCheckCommittedOperationCount() {
        return rangeCheckCommittedOperations.size();
    }

    public boolean hasRangeCheckCommittedOperations() {
        return !rangeCheckCommittedOperations.isEmpty();
    }

    public int getPhysicalValueCommittedOperationCount() {
        return physicalValueCommittedOperations.size();
    }

    public boolean hasPhysicalValueCommittedOperations() {
        return !physicalValueCommittedOperations.isEmpty();
    }

    /**
     * Compares against the count the plan reports, not against the sequence length directly. With
     * four operations returned and four reported, this is true.
     */
    public boolean committedEveryRuntimeHookAsmOperation() {
        return getCommittedOperationCount()
                == runtimeHookAsmPlan.getOperationCount();
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookAsmPlan.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker>
            getExecutionBlockers() {
        return runtimeHookAsmPlan.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeHookAsmPlan.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookAsmPlan.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookAsmPlan.waitingForBackendExecutionReadiness();
    }

    public boolean readyForRuntimeHookAsmResult() {
        return !runtimeHookAsmResultBlocked;
    }

    public boolean blocksRuntimeHookAsmResult() {
        return runtimeHookAsmResultBlocked;
    }

    /**
     * Returns null rather than throwing when nothing was committed, so callers must check for
     * null; the two methods below behave the same way for their subsets.
     */
    public CommittedRuntimeHookAsmOperation getFirstCommittedOperation() {
        return committedOperations.isEmpty()
                ? null
                : committedOperations.get(0);
    }

    public CommittedRuntimeHookAsmOperation
            getFirstRangeCheckCommittedOperation() {
        return rangeCheckCommittedOperations.isEmpty()
                ? null
                : rangeCheckCommittedOperations.get(0);
    }

    public CommittedRuntimeHookAsmOperation
            getFirstPhysicalValueCommittedOperation() {
        return physicalValueCommittedOperations.isEmpty()
                ? null
                : physicalValueCommittedOperations.get(0);
    }

    /**
     * Passes this whole result, including its blocked flag, to the emitter-result factory.
     */
    public XL16URuntimeHookAsmEmitterResult
            createRuntimeHookAsmEmitterResult() {
        return XL16URuntimeHookAsmEmitterResult
                .fromRuntimeHookAsmResult(this);
    }

    /**
     * One committed ASM-facing runtime-hook invocation operation.
     */
    public static final class CommittedRuntimeHookAsmOperation {
        /**
         * The planned operation is kept by reference. The fields below hold the values its getters
         * returned once, in the constructor.
         */
        private final XL16URuntimeHookAsmPlan.RuntimeHookAsmOperation
                operation;
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                .RuntimeHookKind runtimeHookKind;
        private final XL16URuntimeHookWriterPlan.WriterCallKind
                writerCallKind;
        /**
         * Like the other invocation fields, this is read once at construction. The getters return
         * the stored value without asking the planned operation again.
         */
        private final int opcode;
        private final String ownerInternalName;
        private final String methodName;
        private final String methodDescriptor;
        private final boolean interfaceInvocation;
        private final int consumedStackSlots;
        private final int producedStackSlots;
        private final String committedOperationId;
        private final String committedOperationDescriptor;
        private final boolean ready;

        static CommittedRuntimeHookAsmOperation
                fromRuntimeHookAsmOperation(
                XL16URuntimeHookAsmPlan.RuntimeHookAsmOperation operation) {
            return new CommittedRuntimeHookAsmOperation(operation);
        }

        private CommittedRuntimeHookAsmOperation(
                XL16URuntimeHookAsmPlan.RuntimeHookAsmOperation operation) {
            this.operation = XL16UContracts.requireNotNull(
                    operation, "operation");
            this.runtimeHookKind = operation.getRuntimeHookKind();
            this.writerCallKind = operation.getWriterCallKind();
            this.opcode = operation.getOpcode();
            this.ownerInternalName = operation.getOwnerInternalName();
            this.methodName = operation.getMethodName();
            this.methodDescriptor = operation.getMethodDescriptor();
            this.interfaceInvocation = operation.isInterfaceInvocation();
            this.consumedStackSlots = operation.getConsumedStackSlots();
            this.producedStackSlots = operation.getProducedStackSlots();
            // Derives the id from the planned one by appending a fixed suffix, so "op7" becomes
            // "op7#runtime-hook-asm-operation-committed".
            this.committedOperationId = operation.getOperationId()
                    + "#runtime-hook-asm-operation-committed";
            // Prefixes the planned descriptor with a fixed tag. For a planned descriptor D, the
            // result is "COMMIT_RUNTIME_HOOK_ASM_OPERATION:D".
            this.committedOperationDescriptor =
                    "COMMIT_RUNTIME_HOOK_ASM_OPERATION:"
                            + operation.getOperationDescriptor();
            // Takes the plan-side readiness at commit time. The outer result combines these values
            // into its own blocked flag.
            this.ready = operation.readyForRuntimeHookAsmPlan();
        }

        public XL16URuntimeHookAsmPlan.RuntimeHookAsmOperation getOperation() {
            return operation;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                .RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        public XL16URuntimeHookWriterPlan.WriterCallKind
                getWriterCallKind() {
            return writerCallKind;
        }

        /**
         * Unlike getRuntimeHookKind, this asks the planned operation live. The outer filtering
         * relies on the stored kind, not on these two predicates.
         */
        public boolean isRangeCheckCommittedOperation() {
            return operation.isRangeCheckOperation();
        }

        public boolean isPhysicalValueCommittedOperation() {
            return operation.isPhysicalValueOperation();
        }

        public int getOpcode() {
            return opcode;
        }

        public String getOwnerInternalName() {
            return ownerInternalName;
        }

        public String getMethodName() {
            return methodName;
        }

        public String getMethodDescriptor() {
            return methodDescriptor;
        }

        public boolean isInterfaceInvocation() {
            return interfaceInvocation;
        }

        public int getConsumedStackSlots() {
            return consumedStackSlots;
        }

        public int getProducedStackSlots() {
            return producedStackSlots;
        }

        public String getCommittedOperationId() {
            return committedOperationId;
        }

        public String getCommittedOperationDescriptor() {
            return committedOperationDescriptor;
        }

        public boolean readyForRuntimeHookAsmResult() {
            return ready;
        }
    }
}
