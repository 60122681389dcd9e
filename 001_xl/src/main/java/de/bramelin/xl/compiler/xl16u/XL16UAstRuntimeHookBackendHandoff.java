/*
 * Bundles the six stage results of the AST runtime hook bytecode pipeline into one immutable
 * object: the bytecode plan, its prepared work, the emission result, the method body template, the
 * generated bytecode artifact and the loaded artifact. Each count, descriptor and readiness query
 * forwards to the one stage object that owns that value, so the handoff keeps no state beyond the
 * six references. Readiness stays per stage, and there is no combined flag. A caller that needs
 * the whole chain usable must check each ready method in turn.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UAstRuntimeHookBackendHandoff {
    private final XL16UAstRuntimeHookBytecodePlan bytecodePlan;
    private final XL16UAstRuntimeHookBytecodePreparedWork preparedWork;
    private final XL16UAstRuntimeHookBytecodeEmissionResult emissionResult;
    private final XL16UAstRuntimeHookMethodBodyTemplate methodBodyTemplate;
    private final XL16UAstRuntimeHookBytecodeArtifact bytecodeArtifact;
    private final XL16UAstRuntimeHookLoadedArtifact loadedArtifact;

    /**
     * This is the only way to build a handoff. It passes its arguments unchanged to the private
     * constructor, which does all of the validation.
     */
    static XL16UAstRuntimeHookBackendHandoff of(XL16UAstRuntimeHookBytecodePlan bytecodePlan,
            XL16UAstRuntimeHookBytecodePreparedWork preparedWork,
            XL16UAstRuntimeHookBytecodeEmissionResult emissionResult,
            XL16UAstRuntimeHookMethodBodyTemplate methodBodyTemplate,
            XL16UAstRuntimeHookBytecodeArtifact bytecodeArtifact,
            XL16UAstRuntimeHookLoadedArtifact loadedArtifact) {
        return new XL16UAstRuntimeHookBackendHandoff(bytecodePlan, preparedWork, emissionResult, methodBodyTemplate,
                bytecodeArtifact, loadedArtifact);
    }

    private XL16UAstRuntimeHookBackendHandoff(
            XL16UAstRuntimeHookBytecodePlan bytecodePlan,
            XL16UAstRuntimeHookBytecodePreparedWork preparedWork,
            XL16UAstRuntimeHookBytecodeEmissionResult emissionResult,
            XL16UAstRuntimeHookMethodBodyTemplate methodBodyTemplate,
            XL16UAstRuntimeHookBytecodeArtifact bytecodeArtifact,
            XL16UAstRuntimeHookLoadedArtifact loadedArtifact) {
        // Each stage goes through XL16UContracts.requireNotNull under its own parameter name, so
        // the getters and forwarding queries below can dereference the fields without further
        // checks. Only non-null is enforced here; the stages are not compared with one another.
        this.bytecodePlan = XL16UContracts.requireNotNull(bytecodePlan, "bytecodePlan");
        this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
        this.emissionResult = XL16UContracts.requireNotNull(emissionResult, "emissionResult");
        this.methodBodyTemplate = XL16UContracts.requireNotNull(methodBodyTemplate, "methodBodyTemplate");
        this.bytecodeArtifact = XL16UContracts.requireNotNull(bytecodeArtifact, "bytecodeArtifact");
        this.loadedArtifact = XL16UContracts.requireNotNull(loadedArtifact, "loadedArtifact");
    }

    public XL16UAstRuntimeHookBytecodePlan getBytecodePlan() {
        return bytecodePlan;
    }

    public XL16UAstRuntimeHookBytecodePreparedWork getPreparedWork() {
        return preparedWork;
    }

    public XL16UAstRuntimeHookBytecodeEmissionResult getEmissionResult() {
        return emissionResult;
    }

    public XL16UAstRuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
        return methodBodyTemplate;
    }

    public XL16UAstRuntimeHookBytecodeArtifact getBytecodeArtifact() {
        return bytecodeArtifact;
    }

    public XL16UAstRuntimeHookLoadedArtifact getLoadedArtifact() {
        return loadedArtifact;
    }

    /**
     * These counts come from the plan. The prepared and emission counts further down come from
     * their own stages, so the same category (total, range check, physical value) can be set side
     * by side across the three stages.
     */
    public int getBytecodeOperationCount() {
        return bytecodePlan.getOperationCount();
    }

    public int getRangeCheckBytecodeOperationCount() {
        return bytecodePlan.getRangeCheckOperationCount();
    }

    public int getPhysicalValueBytecodeOperationCount() {
        return bytecodePlan.getPhysicalValueOperationCount();
    }

    public boolean bytecodePlanReady() {
        return bytecodePlan.readyForAstRuntimeHookBytecodePlan();
    }

    public int getBytecodePreparedOperationCount() {
        return preparedWork.getPreparedOperationCount();
    }

    public int getRangeCheckBytecodePreparedOperationCount() {
        return preparedWork.getRangeCheckPreparedOperationCount();
    }

    public int getPhysicalValueBytecodePreparedOperationCount() {
        return preparedWork.getPhysicalValuePreparedOperationCount();
    }

    public boolean preparedWorkReady() {
        return preparedWork.readyForAstRuntimeHookBytecodePreparedWork();
    }

    public int getBytecodeEmissionCount() {
        return emissionResult.getEmissionCount();
    }

    public int getRangeCheckBytecodeEmissionCount() {
        return emissionResult.getRangeCheckEmissionCount();
    }

    public int getPhysicalValueBytecodeEmissionCount() {
        return emissionResult.getPhysicalValueEmissionCount();
    }

    public boolean bytecodeEmissionReady() {
        return emissionResult.readyForAstRuntimeHookBytecodeEmission();
    }

    public boolean methodBodyTemplateReady() {
        return methodBodyTemplate.readyForAstRuntimeHookMethodBodyTemplate();
    }

    /**
     * The descriptor, local slot count and return opcode all come from the method body template,
     * not from the bytecode artifact.
     */
    public String getMethodBodyDescriptor() {
        return methodBodyTemplate.getMethodDescriptor();
    }

    public int getMethodBodyLocalSlotCount() {
        return methodBodyTemplate.getLocalSlotCount();
    }

    public int getMethodBodyReturnOpcode() {
        return methodBodyTemplate.getReturnOpcode();
    }

    public boolean bytecodeArtifactReady() {
        return bytecodeArtifact.readyForAstRuntimeHookBytecodeArtifact();
    }

    /**
     * This reads the array length through the artifact's own getter, so no copy of the class bytes
     * is made.
     */
    public int getBytecodeArtifactLength() {
        return bytecodeArtifact.getBytecodeLength();
    }

    public boolean loadedArtifactReady() {
        return loadedArtifact.readyForAstRuntimeHookLoadedArtifact();
    }
}
