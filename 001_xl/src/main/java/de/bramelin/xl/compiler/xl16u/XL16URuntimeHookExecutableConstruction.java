/*
 * Runs the whole runtime-hook construction chain once, from a payload publication result and an
 * executable runtime result, and groups the intermediate stages into three handoffs: bytecode,
 * instruction and executable. Each stage is created by a method on the previous stage, so the
 * steps are strictly ordered and none can be built before its predecessor exists. The executable
 * runtime result enters only at the execution binding, where it is combined with the method body
 * template and the invocation dispatcher. Afterwards the object only exposes the three handoffs.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutableRuntimeResult;

final class XL16URuntimeHookExecutableConstruction {
    private final XL16URuntimeHookBytecodeBackendHandoff bytecodeHandoff;
    private final XL16URuntimeHookInstructionBackendHandoff instructionHandoff;
    private final XL16URuntimeHookExecutableBackendHandoff executableHandoff;

    static XL16URuntimeHookExecutableConstruction fromPayloadPublication(
        XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult payloadPublicationResult,
        XL16UBackendExecutableRuntimeResult executableRuntimeResult) {
        // Both inputs are checked before any stage is created.
        XL16UContracts.requireNotNull(payloadPublicationResult, "payloadPublicationResult");
        XL16UContracts.requireNotNull(executableRuntimeResult, "executableRuntimeResult");

        // Five stages, from the bytecode boundary result to the instruction plan, each made from
        // the one before.
        XL16URuntimeHookBytecodeBoundaryResult bytecodeBoundaryResult =
            payloadPublicationResult.createRuntimeHookBytecodeBoundaryResult();
        XL16URuntimeHookBytecodeEmissionPlan bytecodeEmissionPlan =
            bytecodeBoundaryResult.createRuntimeHookBytecodeEmissionPlan();
        XL16URuntimeHookBytecodePreparedWork bytecodePreparedWork =
            bytecodeEmissionPlan.createRuntimeHookBytecodePreparedWork();
        XL16URuntimeHookBytecodeEmissionResult bytecodeEmissionResult =
            bytecodePreparedWork.createRuntimeHookBytecodeEmissionResult();
        XL16URuntimeHookInstructionPlan instructionPlan =
            bytecodeEmissionResult.createRuntimeHookInstructionPlan();
        // The bytecode handoff keeps those five stages. The instruction plan is both its last
        // member and the start of the next group.
        XL16URuntimeHookBytecodeBackendHandoff bytecodeHandoff =
            XL16URuntimeHookBytecodeBackendHandoff.of(
                bytecodeBoundaryResult,
                bytecodeEmissionPlan,
                bytecodePreparedWork,
                bytecodeEmissionResult,
                instructionPlan);

        // Six stages, from the instruction result to the ASM result, again each derived from its
        // predecessor.
        XL16URuntimeHookInstructionResult instructionResult =
            instructionPlan.createRuntimeHookInstructionResult();
        XL16URuntimeHookWriterPlan writerPlan =
            instructionResult.createRuntimeHookWriterPlan();
        XL16URuntimeHookWriterResult writerResult =
            writerPlan.createRuntimeHookWriterResult();
        XL16URuntimeHookInvocationFrame invocationFrame =
            writerResult.createRuntimeHookInvocationFrame();
        XL16URuntimeHookAsmPlan asmPlan =
            invocationFrame.createRuntimeHookAsmPlan();
        XL16URuntimeHookAsmResult asmResult =
            asmPlan.createRuntimeHookAsmResult();
        XL16URuntimeHookInstructionBackendHandoff instructionHandoff =
            XL16URuntimeHookInstructionBackendHandoff.of(
                instructionResult,
                writerPlan,
                writerResult,
                invocationFrame,
                asmPlan,
                asmResult);

        // The emitter result yields both the method body template and the bytecode artifact. The
        // template goes to the execution binding, and the artifact goes on to the loaded artifact
        // and then to the invocation dispatcher.
        XL16URuntimeHookAsmEmitterResult asmEmitterResult =
            asmResult.createRuntimeHookAsmEmitterResult();
        XL16URuntimeHookMethodBodyTemplate methodBodyTemplate =
            asmEmitterResult.createRuntimeHookMethodBodyTemplate();
        XL16URuntimeHookBytecodeArtifact bytecodeArtifact =
            asmEmitterResult.createRuntimeHookBytecodeArtifact();
        XL16URuntimeHookLoadedArtifact loadedArtifact =
            bytecodeArtifact.createRuntimeHookLoadedArtifact();
        XL16URuntimeHookInvocationDispatcher invocationDispatcher =
            loadedArtifact.createRuntimeHookInvocationDispatcher();
        // Only point where executableRuntimeResult is used: it is joined with the template and the
        // dispatcher from the two branches above.
        XL16URuntimeHookBackendExecutionBinding executionBinding =
            XL16URuntimeHookBackendExecutionBinding.of(
                executableRuntimeResult,
                methodBodyTemplate,
                invocationDispatcher);
        // The action result, method body plan and prepared work follow from the binding in this
        // fixed order.
        XL16URuntimeHookBackendActionResult actionResult =
            executionBinding.createRuntimeHookBackendActionResult();
        XL16URuntimeHookBackendMethodBodyPlan methodBodyPlan =
            actionResult.createRuntimeHookBackendMethodBodyPlan();
        XL16URuntimeHookBackendMethodBodyPreparedWork methodBodyPreparedWork =
            methodBodyPlan.createRuntimeHookBackendMethodBodyPreparedWork();
        // Collects the nine executable-stage objects in the order they were derived.
        XL16URuntimeHookExecutableBackendHandoff executableHandoff =
            XL16URuntimeHookExecutableBackendHandoff.of(
                asmEmitterResult,
                methodBodyTemplate,
                bytecodeArtifact,
                loadedArtifact,
                invocationDispatcher,
                executionBinding,
                actionResult,
                methodBodyPlan,
                methodBodyPreparedWork);

        return new XL16URuntimeHookExecutableConstruction(
            bytecodeHandoff,
            instructionHandoff,
            executableHandoff);
    }

    /**
     * The handoffs are checked again here because this constructor stores them without further
     * derivation.
     */
    private XL16URuntimeHookExecutableConstruction(
        XL16URuntimeHookBytecodeBackendHandoff bytecodeHandoff,
        XL16URuntimeHookInstructionBackendHandoff instructionHandoff,
        XL16URuntimeHookExecutableBackendHandoff executableHandoff) {
        this.bytecodeHandoff = XL16UContracts.requireNotNull(bytecodeHandoff, "bytecodeHandoff");
        this.instructionHandoff =
            XL16UContracts.requireNotNull(instructionHandoff, "instructionHandoff");
        this.executableHandoff =
            XL16UContracts.requireNotNull(executableHandoff, "executableHandoff");
    }

    public XL16URuntimeHookBytecodeBackendHandoff getBytecodeHandoff() {
        return bytecodeHandoff;
    }

    public XL16URuntimeHookInstructionBackendHandoff getInstructionHandoff() {
        return instructionHandoff;
    }

    public XL16URuntimeHookExecutableBackendHandoff getExecutableHandoff() {
        return executableHandoff;
    }
}
