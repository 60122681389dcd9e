/*
 * Bundles eight separately computed results from the AST-owned intrinsic-call backend stages and
 * exposes them without merging their outcomes. Instances are built only through of, which passes
 * its arguments in the same order to the private constructor, and each argument is checked with
 * XL16UContracts.requireNotNull there. Every count and ready method reads from one stage object at
 * call time and stores nothing itself. There is no overall ready flag, so a caller has to query
 * each stage it depends on.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Convenience view over the AST-owned intrinsic-call backend stage results.  The fields remain
 * separate stage verdicts: route-specific planning, bytecode planning, bytecode emission,
 * method-body template, bytecode artifact, loaded artifact, and source-expression method bodies
 * are kept apart instead of being collapsed into a generic backend flag.
 */
final class XL16UAstOwnedIntrinsicCallBackendHandoff
{
    /**
     * Each of the eight fields holds exactly one stage result and is read only by its getter and
     * the delegate methods for that stage.
     */
    private final XL16UAstOwnedBackendIntrinsicCallPlanResult planResult;
    private final XL16UAstOwnedBackendIntrinsicCallBytecodePlan bytecodePlan;
    private final XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult bytecodeEmissionResult;
    private final XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate methodBodyTemplate;
    private final XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact bytecodeArtifact;
    private final XL16UAstOwnedBackendIntrinsicCallLoadedArtifact loadedArtifact;
    /**
     * The single-body result and the collection result are kept apart: the single-body result
     * supplies one ready flag and one emitted-instruction count, and the collection result
     * supplies the state, blocker, fallback and binding data.
     */
    private final XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult sourceExpressionMethodBodyResult;
    private final XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult sourceExpressionMethodBodyCollectionResult;

    /**
     * Parameter order must match the constructor, because several stage types sit next to each
     * other and a swapped pair would leave the stages on the wrong fields.
     */
    static XL16UAstOwnedIntrinsicCallBackendHandoff of (
        XL16UAstOwnedBackendIntrinsicCallPlanResult planResult,
        XL16UAstOwnedBackendIntrinsicCallBytecodePlan bytecodePlan,
        XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult bytecodeEmissionResult,
        XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate methodBodyTemplate,
        XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact bytecodeArtifact,
        XL16UAstOwnedBackendIntrinsicCallLoadedArtifact loadedArtifact,
        XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult sourceExpressionMethodBodyResult,
        XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult sourceExpressionMethodBodyCollectionResult)
    {
        return new XL16UAstOwnedIntrinsicCallBackendHandoff (
            planResult,
            bytecodePlan,
            bytecodeEmissionResult,
            methodBodyTemplate,
            bytecodeArtifact,
            loadedArtifact,
            sourceExpressionMethodBodyResult,
            sourceExpressionMethodBodyCollectionResult);
    }

    private XL16UAstOwnedIntrinsicCallBackendHandoff (
        XL16UAstOwnedBackendIntrinsicCallPlanResult planResult,
        XL16UAstOwnedBackendIntrinsicCallBytecodePlan bytecodePlan,
        XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult bytecodeEmissionResult,
        XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate methodBodyTemplate,
        XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact bytecodeArtifact,
        XL16UAstOwnedBackendIntrinsicCallLoadedArtifact loadedArtifact,
        XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult sourceExpressionMethodBodyResult,
        XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult sourceExpressionMethodBodyCollectionResult)
    {
        // Each stage reference is checked in declaration order, so the delegate methods below can
        // call it without their own null checks.
        this.planResult = XL16UContracts.requireNotNull (planResult, "planResult");
        this.bytecodePlan = XL16UContracts.requireNotNull (bytecodePlan, "bytecodePlan");
        this.bytecodeEmissionResult = XL16UContracts.requireNotNull (
            bytecodeEmissionResult,
            "bytecodeEmissionResult");
        this.methodBodyTemplate = XL16UContracts.requireNotNull (
            methodBodyTemplate,
            "methodBodyTemplate");
        this.bytecodeArtifact = XL16UContracts.requireNotNull (
            bytecodeArtifact,
            "bytecodeArtifact");
        this.loadedArtifact = XL16UContracts.requireNotNull (
            loadedArtifact,
            "loadedArtifact");
        this.sourceExpressionMethodBodyResult = XL16UContracts.requireNotNull (
            sourceExpressionMethodBodyResult,
            "sourceExpressionMethodBodyResult");
        this.sourceExpressionMethodBodyCollectionResult = XL16UContracts.requireNotNull (
            sourceExpressionMethodBodyCollectionResult,
            "sourceExpressionMethodBodyCollectionResult");
    }

    public XL16UAstOwnedBackendIntrinsicCallPlanResult getPlanResult ()
    {
        return planResult;
    }

    public XL16UAstOwnedBackendIntrinsicCallBytecodePlan getBytecodePlan ()
    {
        return bytecodePlan;
    }

    public XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult getBytecodeEmissionResult ()
    {
        return bytecodeEmissionResult;
    }

    public XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate getMethodBodyTemplate ()
    {
        return methodBodyTemplate;
    }

    public XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact getBytecodeArtifact ()
    {
        return bytecodeArtifact;
    }

    public XL16UAstOwnedBackendIntrinsicCallLoadedArtifact getLoadedArtifact ()
    {
        return loadedArtifact;
    }

    public XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult getSourceExpressionMethodBodyResult ()
    {
        return sourceExpressionMethodBodyResult;
    }

    public XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult
        getSourceExpressionMethodBodyCollectionResult ()
    {
        return sourceExpressionMethodBodyCollectionResult;
    }

    /**
     * Plan counts come from planResult alone; unsupported plans are reported separately, not
     * subtracted here.
     */
    public int getPlanCount ()
    {
        return planResult.getPlanCount ();
    }

    public int getUnsupportedPlanCount ()
    {
        return planResult.getUnsupportedPlanCount ();
    }

    /**
     * Readiness of route-specific planning only; it says nothing about the later bytecode stages.
     */
    public boolean planningReady ()
    {
        return planResult.readyForAstOwnedIntrinsicCallPlanning ();
    }

    /**
     * Bytecode operation counts come from bytecodePlan and can differ from the plan counts above,
     * since they are read from a different stage.
     */
    public int getBytecodeOperationCount ()
    {
        return bytecodePlan.getOperationCount ();
    }

    public int getBytecodeUnsupportedOperationCount ()
    {
        return bytecodePlan.getUnsupportedOperationCount ();
    }

    public boolean bytecodePlanningReady ()
    {
        return bytecodePlan.readyForAstOwnedIntrinsicCallBytecodePlan ();
    }

    /**
     * Emission counts come from the emission result, kept apart from the planned operation counts.
     */
    public int getBytecodeEmissionCount ()
    {
        return bytecodeEmissionResult.getEmissionCount ();
    }

    public int getBytecodeUnsupportedEmissionCount ()
    {
        return bytecodeEmissionResult.getUnsupportedEmissionCount ();
    }

    public boolean bytecodeEmissionReady ()
    {
        return bytecodeEmissionResult.readyForAstOwnedIntrinsicCallBytecodeEmission ();
    }

    /**
     * The template, artifact and loaded-artifact ready flags each ask a different stage object, so
     * any of them can be true while an earlier stage is not ready.
     */
    public boolean methodBodyTemplateReady ()
    {
        return methodBodyTemplate.readyForAstOwnedIntrinsicCallMethodBodyTemplate ();
    }

    public boolean bytecodeArtifactReady ()
    {
        return bytecodeArtifact.readyForAstOwnedIntrinsicCallBytecodeArtifact ();
    }

    public boolean loadedArtifactReady ()
    {
        return loadedArtifact.readyForAstOwnedIntrinsicCallLoadedArtifact ();
    }

    /**
     * Reads the single-body result, not the collection result checked by
     * sourceExpressionMethodBodyCollectionReady.
     */
    public boolean sourceExpressionMethodBodyReady ()
    {
        return sourceExpressionMethodBodyResult
            .readyForAstOwnedIntrinsicCallSourceExpressionMethodBody ();
    }

    /**
     * Instruction count of the single source-expression body;
     * getSourceExpressionMethodBodyCollectionEmissionCount reads the same quantity from the
     * collection result instead.
     */
    public int getSourceExpressionMethodBodyEmissionCount ()
    {
        return sourceExpressionMethodBodyResult.getEmittedInstructionCount ();
    }

    /**
     * Collection readiness comes only from the collection result's own flag, not from the
     * single-body flag.
     */
    public boolean sourceExpressionMethodBodyCollectionReady ()
    {
        return sourceExpressionMethodBodyCollectionResult
            .readyForAstOwnedIntrinsicCallSourceExpressionMethodBodyCollection ();
    }

    /**
     * Returns the collection stage's state value unchanged, leaving the caller to interpret it.
     */
    public XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult
        .SourceExpressionMethodBodyCollectionState getSourceExpressionMethodBodyCollectionState ()
    {
        return sourceExpressionMethodBodyCollectionResult
            .getSourceExpressionMethodBodyCollectionState ();
    }

    /**
     * Passes through the collection result's blocker reason without a fallback message of its own.
     */
    public String getSourceExpressionMethodBodyCollectionBlockerReason ()
    {
        return sourceExpressionMethodBodyCollectionResult
            .getSourceExpressionMethodBodyCollectionBlockerReason ();
    }

    /**
     * Kind and reason of the first compatibility fallback blocker come from the collection result
     * through two separate calls.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind
        getSourceExpressionMethodBodyCollectionFirstCompatibilityFallbackBlockerKind ()
    {
        return sourceExpressionMethodBodyCollectionResult
            .getFirstCompatibilityFallbackBlockerKind ();
    }

    public String getSourceExpressionMethodBodyCollectionFirstCompatibilityFallbackBlockerReason ()
    {
        return sourceExpressionMethodBodyCollectionResult
            .getFirstCompatibilityFallbackBlockerReason ();
    }

    /**
     * Binding and unsupported-binding counts are forwarded separately, with no total or difference
     * computed here.
     */
    public int getSourceExpressionMethodBodyBindingCount ()
    {
        return sourceExpressionMethodBodyCollectionResult.getBindingCount ();
    }

    public int getSourceExpressionMethodBodyUnsupportedBindingCount ()
    {
        return sourceExpressionMethodBodyCollectionResult.getUnsupportedBindingCount ();
    }

    /**
     * Reads the collection's emitted-instruction count, which can differ from the single-body
     * count above.
     */
    public int getSourceExpressionMethodBodyCollectionEmissionCount ()
    {
        return sourceExpressionMethodBodyCollectionResult.getEmittedInstructionCount ();
    }
}
