/*
 * Immutable holder that carries the nine objects made in the executable part of runtime-hook
 * construction, from the ASM emitter result through the backend method body prepared work, as one
 * value. It derives nothing itself. Each component is checked through
 * XL16UContracts.requireNotNull on the way in and returned unchanged by its getter.
 * XL16URuntimeHookExecutableConstruction builds it after all nine components exist.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16URuntimeHookExecutableBackendHandoff {
    private final XL16URuntimeHookAsmEmitterResult asmEmitterResult;
    private final XL16URuntimeHookMethodBodyTemplate methodBodyTemplate;
    private final XL16URuntimeHookBytecodeArtifact bytecodeArtifact;
    private final XL16URuntimeHookLoadedArtifact loadedArtifact;
    private final XL16URuntimeHookInvocationDispatcher invocationDispatcher;
    private final XL16URuntimeHookBackendExecutionBinding executionBinding;
    private final XL16URuntimeHookBackendActionResult actionResult;
    private final XL16URuntimeHookBackendMethodBodyPlan methodBodyPlan;
    private final XL16URuntimeHookBackendMethodBodyPreparedWork methodBodyPreparedWork;

    /**
     * Sole way to create a handoff; the parameters follow the order in which the construction
     * derives the components.
     */
    static XL16URuntimeHookExecutableBackendHandoff of(
        XL16URuntimeHookAsmEmitterResult asmEmitterResult,
        XL16URuntimeHookMethodBodyTemplate methodBodyTemplate,
        XL16URuntimeHookBytecodeArtifact bytecodeArtifact,
        XL16URuntimeHookLoadedArtifact loadedArtifact,
        XL16URuntimeHookInvocationDispatcher invocationDispatcher,
        XL16URuntimeHookBackendExecutionBinding executionBinding,
        XL16URuntimeHookBackendActionResult actionResult,
        XL16URuntimeHookBackendMethodBodyPlan methodBodyPlan,
        XL16URuntimeHookBackendMethodBodyPreparedWork methodBodyPreparedWork) {
        return new XL16URuntimeHookExecutableBackendHandoff(asmEmitterResult, methodBodyTemplate,
            bytecodeArtifact, loadedArtifact, invocationDispatcher, executionBinding, actionResult,
            methodBodyPlan, methodBodyPreparedWork);
    }

    /**
     * Each argument passes through XL16UContracts.requireNotNull, and the value it returns is what
     * gets stored. All fields are final and set only here.
     */
    private XL16URuntimeHookExecutableBackendHandoff(
        XL16URuntimeHookAsmEmitterResult asmEmitterResult,
        XL16URuntimeHookMethodBodyTemplate methodBodyTemplate,
        XL16URuntimeHookBytecodeArtifact bytecodeArtifact,
        XL16URuntimeHookLoadedArtifact loadedArtifact,
        XL16URuntimeHookInvocationDispatcher invocationDispatcher,
        XL16URuntimeHookBackendExecutionBinding executionBinding,
        XL16URuntimeHookBackendActionResult actionResult,
        XL16URuntimeHookBackendMethodBodyPlan methodBodyPlan,
        XL16URuntimeHookBackendMethodBodyPreparedWork methodBodyPreparedWork) {
        this.asmEmitterResult =
            XL16UContracts.requireNotNull(asmEmitterResult, "asmEmitterResult");
        // The template and the bytecode artifact are kept next to asmEmitterResult even though
        // both come from it. Readers therefore get the exact instances the later stages were built
        // from.
        this.methodBodyTemplate =
            XL16UContracts.requireNotNull(methodBodyTemplate, "methodBodyTemplate");
        this.bytecodeArtifact =
            XL16UContracts.requireNotNull(bytecodeArtifact, "bytecodeArtifact");
        this.loadedArtifact = XL16UContracts.requireNotNull(loadedArtifact, "loadedArtifact");
        this.invocationDispatcher =
            XL16UContracts.requireNotNull(invocationDispatcher, "invocationDispatcher");
        // The execution binding is where the executable runtime result meets the hook chain; the
        // action result, method body plan and prepared work follow from it.
        this.executionBinding =
            XL16UContracts.requireNotNull(executionBinding, "executionBinding");
        this.actionResult = XL16UContracts.requireNotNull(actionResult, "actionResult");
        this.methodBodyPlan = XL16UContracts.requireNotNull(methodBodyPlan, "methodBodyPlan");
        this.methodBodyPreparedWork = XL16UContracts.requireNotNull(methodBodyPreparedWork,
            "methodBodyPreparedWork");
    }

    /**
     * Getters hand back the stored instances; nothing is recreated on access.
     */
    public XL16URuntimeHookAsmEmitterResult getAsmEmitterResult() {
        return asmEmitterResult;
    }

    public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
        return methodBodyTemplate;
    }

    public XL16URuntimeHookBytecodeArtifact getBytecodeArtifact() {
        return bytecodeArtifact;
    }

    public XL16URuntimeHookLoadedArtifact getLoadedArtifact() {
        return loadedArtifact;
    }

    public XL16URuntimeHookInvocationDispatcher getInvocationDispatcher() {
        return invocationDispatcher;
    }

    public XL16URuntimeHookBackendExecutionBinding getExecutionBinding() {
        return executionBinding;
    }

    public XL16URuntimeHookBackendActionResult getActionResult() {
        return actionResult;
    }

    public XL16URuntimeHookBackendMethodBodyPlan getMethodBodyPlan() {
        return methodBodyPlan;
    }

    public XL16URuntimeHookBackendMethodBodyPreparedWork getMethodBodyPreparedWork() {
        return methodBodyPreparedWork;
    }
}
