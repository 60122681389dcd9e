/*
 * Merges a program's symbol metadata and callables, a lowering plan and the individual results
 * carried by seven backend handoff objects into one compiler-scope handoff. It then attaches the
 * AST-owned backend ownership gate to that handoff. The single factory checks every input first,
 * then unpacks each handoff through its getters into one positional XL16UCompilerScopeHandoff.of
 * call. The attached handoff it builds is the object's only state, and getCompilerScopeHandoff
 * returns it.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Collects the program's symbol metadata and callables, the lowering plan and
 * the backend handoffs into one {@link XL16UCompilerScopeHandoff} with the
 * AST-owned backend ownership gate attached.
 */
final class XL16UCompilerScopeConstruction {
    /**
     * Holds the value returned by attachAstOwnedBackendOwnershipGate, so the gate is already
     * attached when callers read it.
     */
    private final XL16UCompilerScopeHandoff compilerScopeHandoff;

    private XL16UCompilerScopeConstruction(
        final XL16UCompilerScopeHandoff compilerScopeHandoff) {
        // Also guards the private constructor, although the factory always passes the non-null
        // result of the attach call.
        this.compilerScopeHandoff = XL16UContracts.requireNotNull(
            compilerScopeHandoff,
            "compilerScopeHandoff");
    }

    /**
     * The only entry point. All inputs are checked before any getter runs, so each input is
     * checked under its own name before anything is read from it.
     */
    static XL16UCompilerScopeConstruction fromProgramAndBackendHandoffs(
            final XL16UProgram program,
            final XL16ULoweringPlan loweringPlan,
            final XL16USourceOwnedSemanticLegacyBackendHandoff sourceOwnedHandoff,
            final XL16UBackendRuntimeAstBridgeHandoff astBridgeHandoff,
            final XL16UBackendRuntimeHookCallHandoff hookCallHandoff,
            final XL16UBackendRuntimeHookPayloadHandoff hookPayloadHandoff,
            final XL16URuntimeHookBytecodeBackendHandoff bytecodeHandoff,
            final XL16URuntimeHookInstructionBackendHandoff instructionHandoff,
            final XL16URuntimeHookExecutableBackendHandoff executableHandoff,
            final XL16UBackendMigrationWorkPackages migrationWorkPackages,
            final XL16UAstOwnedBackendOwnershipGate astOwnedBackendOwnershipGate) {
        // The checks run in parameter order, so with several inputs missing the first one in the
        // parameter list is reported.
        XL16UContracts.requireNotNull(program, "program");
        XL16UContracts.requireNotNull(loweringPlan, "loweringPlan");
        XL16UContracts.requireNotNull(sourceOwnedHandoff, "sourceOwnedHandoff");
        XL16UContracts.requireNotNull(astBridgeHandoff, "astBridgeHandoff");
        XL16UContracts.requireNotNull(hookCallHandoff, "hookCallHandoff");
        XL16UContracts.requireNotNull(hookPayloadHandoff, "hookPayloadHandoff");
        XL16UContracts.requireNotNull(bytecodeHandoff, "bytecodeHandoff");
        XL16UContracts.requireNotNull(instructionHandoff, "instructionHandoff");
        XL16UContracts.requireNotNull(executableHandoff, "executableHandoff");
        XL16UContracts.requireNotNull(migrationWorkPackages, "migrationWorkPackages");
        // The gate is checked up front with the others, even though it is only used after the
        // whole handoff has been assembled.
        XL16UContracts.requireNotNull(
            astOwnedBackendOwnershipGate,
            "astOwnedBackendOwnershipGate");

        // The arguments are positional and grouped by source handoff. sourceOwnedHandoff and
        // bytecodeHandoff both offer getBoundaryResult, so each slot must draw from the right
        // handoff when this list is reordered or extended.
        final XL16UCompilerScopeHandoff compilerScopeHandoff =
            XL16UCompilerScopeHandoff.of(
                program.getSymbolMetadata(),
                program.getCallables(),
                loweringPlan,
                sourceOwnedHandoff.getBoundaryResult(),
                sourceOwnedHandoff.getConsumptionResult(),
                sourceOwnedHandoff.getConsumptionPlan(),
                astBridgeHandoff.getCallSiteReplacementResult(),
                hookCallHandoff.getRequestResult(),
                hookCallHandoff.getInvocationPlan(),
                hookCallHandoff.getBindingResult(),
                hookCallHandoff.getTargetResolutionResult(),
                hookCallHandoff.getOverloadSelectionResult(),
                hookCallHandoff.getTypedSelectionResult(),
                hookCallHandoff.getCallPreparationResult(),
                hookCallHandoff.getCallExecutionResult(),
                hookCallHandoff.getCallMaterializationResult(),
                hookPayloadHandoff.getPayloadIndex(),
                hookPayloadHandoff.getDeliveryRoute(),
                hookPayloadHandoff.getPreparedDeliveryWork(),
                hookPayloadHandoff.getDeliveryResult(),
                hookPayloadHandoff.getActivationResult(),
                hookPayloadHandoff.getFinalHandoffResult(),
                hookPayloadHandoff.getPublicationResult(),
                bytecodeHandoff.getBoundaryResult(),
                bytecodeHandoff.getEmissionPlan(),
                bytecodeHandoff.getPreparedWork(),
                bytecodeHandoff.getEmissionResult(),
                bytecodeHandoff.getInstructionPlan(),
                instructionHandoff.getInstructionResult(),
                instructionHandoff.getWriterPlan(),
                instructionHandoff.getWriterResult(),
                instructionHandoff.getInvocationFrame(),
                instructionHandoff.getAsmPlan(),
                instructionHandoff.getAsmResult(),
                executableHandoff.getAsmEmitterResult(),
                executableHandoff.getMethodBodyTemplate(),
                executableHandoff.getBytecodeArtifact(),
                executableHandoff.getLoadedArtifact(),
                executableHandoff.getInvocationDispatcher(),
                executableHandoff.getExecutionBinding(),
                executableHandoff.getActionResult(),
                executableHandoff.getMethodBodyPlan(),
                executableHandoff.getMethodBodyPreparedWork(),
                migrationWorkPackages)
                .attachAstOwnedBackendOwnershipGate(astOwnedBackendOwnershipGate);

        // Wraps the attached handoff; no other state is derived here.
        return new XL16UCompilerScopeConstruction(compilerScopeHandoff);
    }

    public XL16UCompilerScopeHandoff getCompilerScopeHandoff() {
        return compilerScopeHandoff;
    }
}
