/*
 * Converts each runtime-hook invocation frame into a RuntimeHookAsmOperation that describes a
 * static, non-interface call. Each operation records the target owner, method name and JVM
 * descriptor, and how many operand-stack slots the call consumes and produces. The constructor
 * builds the operation list, filters it into range-check and physical-value views by hook kind,
 * and derives the blocked flag last from the frame, the counts and each operation's readiness.
 * Nothing is written to a MethodVisitor here. createRuntimeHookAsmResult hands the plan to
 * XL16URuntimeHookAsmResult, whose committed operations later feed the emitter result.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.Opcodes;

/**
 * Descriptor-only runtime-hook ASM plan derived from runtime-hook invocation
 * frames.
 *
 * <p>Each frame becomes one static-invocation operation descriptor. This plan
 * does not emit {@code MethodVisitor} calls.
 */
final class XL16URuntimeHookAsmPlan {
    private final XL16URuntimeHookInvocationFrame runtimeHookInvocationFrame;
    private final List<RuntimeHookAsmOperation> operations;
    private final List<RuntimeHookAsmOperation> rangeCheckOperations;
    private final List<RuntimeHookAsmOperation> physicalValueOperations;
    private final boolean runtimeHookAsmPlanBlocked;

    static XL16URuntimeHookAsmPlan fromRuntimeHookInvocationFrame(
            XL16URuntimeHookInvocationFrame runtimeHookInvocationFrame) {
        return new XL16URuntimeHookAsmPlan(runtimeHookInvocationFrame);
    }

    private XL16URuntimeHookAsmPlan(
            XL16URuntimeHookInvocationFrame runtimeHookInvocationFrame) {
        // Checked first, since the operation list and the blocked flag both read the frame.
        this.runtimeHookInvocationFrame = XL16UContracts.requireNotNull(
                runtimeHookInvocationFrame, "runtimeHookInvocationFrame");
        // Built before the filtered views and the blocked flag, because both depend on this field.
        this.operations = Collections.unmodifiableList(
                createOperations(runtimeHookInvocationFrame));
        this.rangeCheckOperations = Collections.unmodifiableList(filterByHookKind(
                operations, XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                        .RuntimeHookKind.RANGE_CHECK));
        this.physicalValueOperations = Collections.unmodifiableList(filterByHookKind(
                operations, XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                        .RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
        // Blocked if the frame blocks, if the operation count differs from the frame count, or if
        // any operation is not ready. An empty frame list gives 0 == 0 and a vacuous ready check,
        // so only the frame's own flag then decides.
        this.runtimeHookAsmPlanBlocked = runtimeHookInvocationFrame.blocksRuntimeHookInvocationFrame()
                || !plannedEveryRuntimeHookInvocationFrame()
                || !readyForRuntimeHookAsmPlan(operations);
    }

    private static List<RuntimeHookAsmOperation> createOperations(
            XL16URuntimeHookInvocationFrame runtimeHookInvocationFrame) {
        ArrayList<RuntimeHookAsmOperation> created =
                new ArrayList<RuntimeHookAsmOperation>();
        // Exactly one operation per frame, in frame order.
        for (XL16URuntimeHookInvocationFrame.RuntimeHookFrame frame
                : runtimeHookInvocationFrame.getFrames()) {
            created.add(RuntimeHookAsmOperation.fromRuntimeHookFrame(frame));
        }
        return created;
    }

    private static List<RuntimeHookAsmOperation> filterByHookKind(
            List<RuntimeHookAsmOperation> operations,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                    .RuntimeHookKind runtimeHookKind) {
        ArrayList<RuntimeHookAsmOperation> filtered =
                new ArrayList<RuntimeHookAsmOperation>();
        for (RuntimeHookAsmOperation operation : operations) {
            // Compared by enum identity against the kind cached from the frame; a null kind
            // matches neither view.
            if (operation.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(operation);
            }
        }
        return filtered;
    }

    private static boolean readyForRuntimeHookAsmPlan(
            List<RuntimeHookAsmOperation> operations) {
        // Returns false at the first unready operation; an empty list is ready.
        for (RuntimeHookAsmOperation operation : operations) {
            if (!operation.readyForRuntimeHookAsmPlan()) {
                return false;
            }
        }
        return true;
    }

    public XL16URuntimeHookInvocationFrame getRuntimeHookInvocationFrame() {
        return runtimeHookInvocationFrame;
    }

    public List<RuntimeHookAsmOperation> getOperations() {
        return operations;
    }

    public List<RuntimeHookAsmOperation> getRangeCheckOperations() {
        return rangeCheckOperations;
    }

    public List<RuntimeHookAsmOperation> getPhysicalValueOperations() {
        return physicalValueOperations;
    }

    public int getOperationCount() {
        return operations.size();
    }

    public boolean hasOperations() {
        return !operations.isEmpty();
    }

    public int getRangeCheckOperationCount() {
        return rangeCheckOperations.size();
    }

    public boolean hasRangeCheckOperations() {
        return !rangeCheckOperations.isEmpty();
    }

    public int getPhysicalValueOperationCount() {
        return physicalValueOperations.size();
    }

    public boolean hasPhysicalValueOperations() {
        return !physicalValueOperations.isEmpty();
    }

    /**
     * Since each frame yields one operation, this is false only when getFrameCount disagrees with
     * the number of frames that getFrames iterates.
     */
    public boolean plannedEveryRuntimeHookInvocationFrame() {
        return getOperationCount() == runtimeHookInvocationFrame.getFrameCount();
    }

    /**
     * Execution state, blockers and scheduling answers come straight from the invocation frame.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookInvocationFrame.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookInvocationFrame.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeHookInvocationFrame.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookInvocationFrame.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookInvocationFrame.waitingForBackendExecutionReadiness();
    }

    public boolean readyForRuntimeHookAsmPlan() {
        return !runtimeHookAsmPlanBlocked;
    }

    public boolean blocksRuntimeHookAsmPlan() {
        return runtimeHookAsmPlanBlocked;
    }

    public RuntimeHookAsmOperation getFirstOperation() {
        return operations.isEmpty() ? null : operations.get(0);
    }

    public RuntimeHookAsmOperation getFirstRangeCheckOperation() {
        return rangeCheckOperations.isEmpty() ? null
                : rangeCheckOperations.get(0);
    }

    public RuntimeHookAsmOperation getFirstPhysicalValueOperation() {
        return physicalValueOperations.isEmpty() ? null
                : physicalValueOperations.get(0);
    }

    /**
     * The result is built from this whole plan, including its blocked flag.
     */
    public XL16URuntimeHookAsmResult createRuntimeHookAsmResult() {
        return XL16URuntimeHookAsmResult.fromRuntimeHookAsmPlan(this);
    }

    /**
     * One planned static call, described by fields computed once from its frame; no instruction is
     * emitted from it.
     */
    public static final class RuntimeHookAsmOperation {
        private final XL16URuntimeHookInvocationFrame.RuntimeHookFrame frame;
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                .RuntimeHookKind runtimeHookKind;
        private final XL16URuntimeHookWriterPlan.WriterCallKind writerCallKind;
        private final int opcode;
        private final String ownerInternalName;
        private final String methodName;
        private final String methodDescriptor;
        private final boolean interfaceInvocation;
        private final int consumedStackSlots;
        private final int producedStackSlots;
        private final String operationId;
        private final String operationDescriptor;
        private final boolean ready;

        static RuntimeHookAsmOperation fromRuntimeHookFrame(
                XL16URuntimeHookInvocationFrame.RuntimeHookFrame frame) {
            return new RuntimeHookAsmOperation(frame);
        }

        private RuntimeHookAsmOperation(
                XL16URuntimeHookInvocationFrame.RuntimeHookFrame frame) {
            this.frame = XL16UContracts.requireNotNull(frame, "frame");
            this.runtimeHookKind = frame.getRuntimeHookKind();
            this.writerCallKind = frame.getWriterCallKind();
            // The opcode is fixed to INVOKESTATIC and the interface flag to false whatever the
            // frame holds, so no receiver slot is counted in the consumed slots.
            this.opcode = Opcodes.INVOKESTATIC;
            this.ownerInternalName = frame.getTargetOwnerInternalName();
            this.methodName = frame.getTargetMethodName();
            this.methodDescriptor = frame.getTargetJvmDescriptor();
            this.interfaceInvocation = false;
            // Sums the argument slots: argument descriptors "I", "J" and "Ljava/lang/String;" give
            // 1 + 2 + 1 = 4.
            this.consumedStackSlots = countSlots(frame.getArgumentJvmDescriptors());
            // Return slots: "V" gives 0, "D" gives 2, and "Z" gives 1.
            this.producedStackSlots = slotCount(frame.getReturnJvmDescriptor());
            this.operationId = frame.getFrameId() + "#runtime-hook-asm-operation";
            this.operationDescriptor = "ASM_INVOKESTATIC_RUNTIME_HOOK:"
                    + frame.getFrameDescriptor();
            // Because consumedStackSlots must be above zero, a hook whose argument list gives no
            // slots is never ready, even when its target is fully named.
            this.ready = frame.readyForRuntimeHookInvocationFrame()
                    && ownerInternalName != null
                    && methodName != null
                    && methodDescriptor != null
                    && consumedStackSlots > 0;
        }

        /**
         * A null list throws NullPointerException from the for-each loop; an empty list gives 0.
         */
        private static int countSlots(List<String> descriptors) {
            int slots = 0;
            for (String descriptor : descriptors) {
                slots += slotCount(descriptor);
            }
            return slots;
        }

        /**
         * Expects a single type descriptor. Null, empty and "V" count 0, "J" and "D" count 2, and
         * anything else counts 1, including object and array types and even a whole method
         * descriptor such as "(I)V".
         */
        private static int slotCount(String descriptor) {
            if (descriptor == null || descriptor.isEmpty() || "V".equals(descriptor)) {
                return 0;
            }
            return "J".equals(descriptor) || "D".equals(descriptor) ? 2 : 1;
        }

        public XL16URuntimeHookInvocationFrame.RuntimeHookFrame getFrame() {
            return frame;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                .RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        public XL16URuntimeHookWriterPlan.WriterCallKind getWriterCallKind() {
            return writerCallKind;
        }

        /**
         * Delegates to the frame rather than comparing the cached runtimeHookKind used by the
         * filtered views.
         */
        public boolean isRangeCheckOperation() {
            return frame.isRangeCheckFrame();
        }

        public boolean isPhysicalValueOperation() {
            return frame.isPhysicalValueFrame();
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

        public String getOperationId() {
            return operationId;
        }

        public String getOperationDescriptor() {
            return operationDescriptor;
        }

        public boolean readyForRuntimeHookAsmPlan() {
            return ready;
        }
    }
}
