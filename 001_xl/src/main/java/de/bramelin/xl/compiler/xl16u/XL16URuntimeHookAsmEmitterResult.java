/*
 * Turns each committed runtime-hook ASM operation of an XL16URuntimeHookAsmResult into a
 * RuntimeHookAsmEmission, which copies that operation's call shape: opcode, owner, name,
 * descriptor and interface flag. The emissions stay in committed order, and two views filtered by
 * hook kind are kept beside them. The constructor builds all lists once and wraps them
 * unmodifiable. It computes the blocked flag last, because that flag reads the finished emission
 * list. emitTo replays the emissions onto a MethodVisitor, and the artifact and method-body
 * template factories are each handed this whole object.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * Runtime-hook ASM emitter result produced from runtime-hook ASM results.
 *
 * <p>Each prepared emission supplies the
 * {@link org.objectweb.asm.MethodVisitor#visitMethodInsn} shape for one
 * committed runtime hook and can emit it to a supplied
 * {@link org.objectweb.asm.MethodVisitor}.
 */
final class XL16URuntimeHookAsmEmitterResult {
    private final XL16URuntimeHookAsmResult runtimeHookAsmResult;
    private final List<RuntimeHookAsmEmission> emissions;
    private final List<RuntimeHookAsmEmission> rangeCheckEmissions;
    private final List<RuntimeHookAsmEmission> physicalValueEmissions;
    private final boolean runtimeHookAsmEmitterBlocked;

    static XL16URuntimeHookAsmEmitterResult fromRuntimeHookAsmResult(
            XL16URuntimeHookAsmResult runtimeHookAsmResult) {
        return new XL16URuntimeHookAsmEmitterResult(runtimeHookAsmResult);
    }

    private XL16URuntimeHookAsmEmitterResult(XL16URuntimeHookAsmResult runtimeHookAsmResult) {
        // Checked first, because every later step in the constructor dereferences the upstream
        // result.
        this.runtimeHookAsmResult = XL16UContracts.requireNotNull(runtimeHookAsmResult,
                "runtimeHookAsmResult");
        // Built before the filtered views and the blocked flag, since both read this field.
        this.emissions = Collections.unmodifiableList(createEmissions(runtimeHookAsmResult));
        // The filtered views keep committed order; an emission of any other kind appears only in
        // the full list.
        this.rangeCheckEmissions = Collections.unmodifiableList(filterByHookKind(emissions,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                        .RuntimeHookKind.RANGE_CHECK));
        this.physicalValueEmissions = Collections.unmodifiableList(filterByHookKind(emissions,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                        .RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
        // Blocked if the upstream result blocks, if the emission count differs from the committed
        // operation count, or if any emission is not ready. With no committed operations the last
        // two checks pass (0 == 0, and an empty loop gives true), so only the upstream result
        // decides.
        this.runtimeHookAsmEmitterBlocked = runtimeHookAsmResult.blocksRuntimeHookAsmResult()
                || !preparedEveryCommittedRuntimeHookAsmOperation()
                || !readyForRuntimeHookAsmEmitter(emissions);
    }

    private static List<RuntimeHookAsmEmission> createEmissions(
            XL16URuntimeHookAsmResult runtimeHookAsmResult) {
        // One emission per committed operation, in the order getCommittedOperations yields them.
        ArrayList<RuntimeHookAsmEmission> created = new ArrayList<RuntimeHookAsmEmission>();
        for (XL16URuntimeHookAsmResult.CommittedRuntimeHookAsmOperation operation
                : runtimeHookAsmResult.getCommittedOperations()) {
            created.add(RuntimeHookAsmEmission.fromCommittedRuntimeHookAsmOperation(
                    operation));
        }
        return created;
    }

    private static List<RuntimeHookAsmEmission> filterByHookKind(
            List<RuntimeHookAsmEmission> emissions,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                    .RuntimeHookKind runtimeHookKind) {
        ArrayList<RuntimeHookAsmEmission> filtered = new ArrayList<RuntimeHookAsmEmission>();
        for (RuntimeHookAsmEmission emission : emissions) {
            // Enum identity comparison; an emission whose kind is null never matches.
            if (emission.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(emission);
            }
        }
        return filtered;
    }

    private static boolean readyForRuntimeHookAsmEmitter(
            List<RuntimeHookAsmEmission> emissions) {
        // Stops at the first emission that is not ready; an empty list counts as ready.
        for (RuntimeHookAsmEmission emission : emissions) {
            if (!emission.readyForRuntimeHookAsmEmitter()) {
                return false;
            }
        }
        return true;
    }

    public XL16URuntimeHookAsmResult getRuntimeHookAsmResult() {
        return runtimeHookAsmResult;
    }

    public List<RuntimeHookAsmEmission> getEmissions() {
        return emissions;
    }

    public List<RuntimeHookAsmEmission> getRangeCheckEmissions() {
        return rangeCheckEmissions;
    }

    public List<RuntimeHookAsmEmission> getPhysicalValueEmissions() {
        return physicalValueEmissions;
    }

    public int getEmissionCount() {
        return emissions.size();
    }

    public boolean hasEmissions() {
        return !emissions.isEmpty();
    }

    public int getRangeCheckEmissionCount() {
        return rangeCheckEmissions.size();
    }

    public boolean hasRangeCheckEmissions() {
        return !rangeCheckEmissions.isEmpty();
    }

    public int getPhysicalValueEmissionCount() {
        return physicalValueEmissions.size();
    }

    public boolean hasPhysicalValueEmissions() {
        return !physicalValueEmissions.isEmpty();
    }

    /**
     * createEmissions adds exactly one emission per operation, so this fails only when
     * getCommittedOperationCount disagrees with the size of the iterated operations.
     */
    public boolean preparedEveryCommittedRuntimeHookAsmOperation() {
        return getEmissionCount() == runtimeHookAsmResult.getCommittedOperationCount();
    }

    /**
     * The execution state, blockers and scheduling queries are passed through unchanged from the
     * upstream result.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookAsmResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookAsmResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeHookAsmResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookAsmResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookAsmResult.waitingForBackendExecutionReadiness();
    }

    public boolean readyForRuntimeHookAsmEmitter() {
        return !runtimeHookAsmEmitterBlocked;
    }

    public boolean blocksRuntimeHookAsmEmitter() {
        return runtimeHookAsmEmitterBlocked;
    }

    /**
     * These first-element getters return null rather than throwing when their list is empty.
     */
    public RuntimeHookAsmEmission getFirstEmission() {
        return emissions.isEmpty() ? null : emissions.get(0);
    }

    public RuntimeHookAsmEmission getFirstRangeCheckEmission() {
        return rangeCheckEmissions.isEmpty() ? null : rangeCheckEmissions.get(0);
    }

    public RuntimeHookAsmEmission getFirstPhysicalValueEmission() {
        return physicalValueEmissions.isEmpty() ? null : physicalValueEmissions.get(0);
    }

    /**
     * Emits every prepared runtime-hook ASM emission exactly once, in committed
     * operation order.
     *
     * @param visitor supplied method visitor
     * @return number of prepared {@code visitMethodInsn} calls emitted
     */
    public int emitTo(MethodVisitor visitor) {
        // Checked here so that a null visitor fails even when there are no emissions; each
        // emission checks it again.
        XL16UContracts.requireNotNull(visitor, "visitor");
        // The blocked flag is not consulted here, so every emission in the list reaches the
        // visitor.
        for (RuntimeHookAsmEmission emission : emissions) {
            emission.emitTo(visitor);
        }
        // Equals the number of visitMethodInsn calls just made, one per emission.
        return emissions.size();
    }

    /**
     * Creates the runtime-hook bytecode artifact from this emitter result.
     *
     * @return runtime-hook bytecode artifact
     */
    public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact() {
        // The artifact is built from this whole result, including its blocked flag and its
        // filtered views.
        return XL16URuntimeHookBytecodeArtifact.fromRuntimeHookAsmEmitterResult(this);
    }

    /**
     * Creates the runtime-hook method-body template from prepared runtime-hook
     * emissions.
     *
     * @return runtime-hook method-body template
     */
    public XL16URuntimeHookMethodBodyTemplate createRuntimeHookMethodBodyTemplate() {
        return XL16URuntimeHookMethodBodyTemplate.fromRuntimeHookAsmEmitterResult(
                this);
    }

    /**
     * Snapshot of one committed operation's invocation fields, taken once at construction; later
     * reads do not go back to the operation, except for the range-check and physical-value
     * queries.
     */
    public static final class RuntimeHookAsmEmission {
        private final XL16URuntimeHookAsmResult.CommittedRuntimeHookAsmOperation committedOperation;
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                .RuntimeHookKind runtimeHookKind;
        private final int opcode;
        private final String ownerInternalName;
        private final String methodName;
        private final String methodDescriptor;
        private final boolean interfaceInvocation;
        private final String emissionId;
        private final String emissionDescriptor;
        private final boolean ready;

        static RuntimeHookAsmEmission fromCommittedRuntimeHookAsmOperation(
                XL16URuntimeHookAsmResult.CommittedRuntimeHookAsmOperation operation) {
            return new RuntimeHookAsmEmission(operation);
        }

        private RuntimeHookAsmEmission(
                XL16URuntimeHookAsmResult.CommittedRuntimeHookAsmOperation operation) {
            this.committedOperation = XL16UContracts.requireNotNull(operation,
                    "committedOperation");
            this.runtimeHookKind = operation.getRuntimeHookKind();
            this.opcode = operation.getOpcode();
            this.ownerInternalName = operation.getOwnerInternalName();
            this.methodName = operation.getMethodName();
            this.methodDescriptor = operation.getMethodDescriptor();
            this.interfaceInvocation = operation.isInterfaceInvocation();
            // Derived by suffix and prefix: committed id "op" becomes
            // "op#runtime-hook-asm-emission", and the descriptor gets the
            // "EMIT_RUNTIME_HOOK_ASM_OPERATION:" prefix.
            this.emissionId = operation.getCommittedOperationId()
                    + "#runtime-hook-asm-emission";
            this.emissionDescriptor = "EMIT_RUNTIME_HOOK_ASM_OPERATION:"
                    + operation.getCommittedOperationDescriptor();
            // Ready requires the upstream operation to be ready and the owner, name and descriptor
            // to be non-null; the opcode is copied without any check.
            this.ready = operation.readyForRuntimeHookAsmResult()
                    && ownerInternalName != null
                    && methodName != null
                    && methodDescriptor != null;
        }

        public XL16URuntimeHookAsmResult.CommittedRuntimeHookAsmOperation
                getCommittedOperation() {
            return committedOperation;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                .RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        /**
         * Asks the committed operation directly, rather than the cached runtimeHookKind that
         * filterByHookKind compares.
         */
        public boolean isRangeCheckEmission() {
            return committedOperation.isRangeCheckCommittedOperation();
        }

        public boolean isPhysicalValueEmission() {
            return committedOperation.isPhysicalValueCommittedOperation();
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

        public String getEmissionId() {
            return emissionId;
        }

        public String getEmissionDescriptor() {
            return emissionDescriptor;
        }

        public boolean readyForRuntimeHookAsmEmitter() {
            return ready;
        }

        /**
         * Emits this one runtime-hook method invocation to a supplied method
         * visitor.
         *
         * @param visitor supplied method visitor
         */
        public void emitTo(MethodVisitor visitor) {
            XL16UContracts.requireNotNull(visitor, "visitor");
            // The cached fields are forwarded in visitMethodInsn's parameter order: opcode, owner,
            // name, descriptor, interface flag.
            visitor.visitMethodInsn(opcode, ownerInternalName, methodName,
                    methodDescriptor, interfaceInvocation);
        }
    }
}
