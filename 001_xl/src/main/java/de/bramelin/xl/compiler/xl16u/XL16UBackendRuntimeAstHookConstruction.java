/*
 * Builds the rest of the backend runtime chain from one AST mutation handoff. Each stage result
 * comes from a factory method on the result before it, and the chain starts at the
 * state-application publication result held by the mutation handoff. The stages are collected into
 * four handoffs (emission, bridge, hook call and hook payload), and each one is assembled as soon
 * as its last stage exists. Those four handoffs are the only state an instance keeps. Instances
 * come only from fromAstMutation, and the getters return the stored handoffs or read through them.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationHandoff;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadataRegistry;

/**
 * Continues the backend runtime pass from the AST mutation handoff: AST-owned emission, then the
 * owned bridge, then the runtime hook call and its payload. Each group is kept as one handoff, in
 * pipeline order.
 */
final class XL16UBackendRuntimeAstHookConstruction {

    /**
     * All four fields are final and assigned once in the constructor. Each instance is therefore a
     * fixed snapshot of one run of the chain.
     */
    private final XL16UBackendRuntimeAstEmissionHandoff astEmissionHandoff;
    private final XL16UBackendRuntimeAstBridgeHandoff astBridgeHandoff;
    private final XL16UBackendRuntimeHookCallHandoff hookCallHandoff;
    private final XL16UBackendRuntimeHookPayloadHandoff hookPayloadHandoff;

    /**
     * The chain is strictly linear, each stage created by the one before it. Only the typed
     * selection takes extra inputs: the symbol metadata and lowering plan it resolves hook targets
     * against.
     */
    static XL16UBackendRuntimeAstHookConstruction fromAstMutation(
            final XL16UBackendRuntimeAstMutationHandoff astMutationHandoff,
            final XL16USemanticAstBackendConsumptionResult semanticAstBackendConsumptionResult,
            final XL16USymbolMetadataRegistry symbolMetadata,
            final XL16ULoweringPlan loweringPlan) {
        // Both inputs are checked before any stage is created, so a null one stops the method
        // before the chain starts.
        XL16UContracts.requireNotNull(astMutationHandoff, "astMutationHandoff");
        XL16UContracts.requireNotNull(
                semanticAstBackendConsumptionResult, "semanticAstBackendConsumptionResult");

        // The consumption result goes only into this first stage. Every later stage is derived
        // from the stage before it.
        final XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult codeGenerationSliceResult =
                astMutationHandoff.getStateApplicationPublicationResult()
                        .createAstOwnedCodeGenerationSliceResult(semanticAstBackendConsumptionResult);
        final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult codeGenerationOutputResult =
                codeGenerationSliceResult.createAstOwnedCodeGenerationOutputResult();
        final XL16UBackendRuntimeAstOwnedBackendArtifactResult backendArtifactResult =
                codeGenerationOutputResult.createAstOwnedBackendArtifactResult();
        final XL16UBackendRuntimeAstOwnedEmissionBoundaryResult emissionBoundaryResult =
                backendArtifactResult.createAstOwnedEmissionBoundaryResult();
        final XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan emissionIntegrationPlan =
                emissionBoundaryResult.createAstOwnedEmissionIntegrationPlan();
        final XL16UBackendRuntimeAstOwnedEmissionExecutionResult emissionExecutionResult =
                emissionIntegrationPlan.createAstOwnedEmissionExecutionResult();
        final XL16UBackendRuntimeAstOwnedEmissionStateCommitResult emissionStateCommitResult =
                emissionExecutionResult.createAstOwnedEmissionStateCommitResult();
        final XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult emissionFinalHandoffResult =
                emissionStateCommitResult.createAstOwnedEmissionFinalHandoffResult();
        // The emission handoff receives the eight emission stages in the order they were created.
        // Its last stage, the final handoff result, is also the starting point of the bridge
        // group.
        final XL16UBackendRuntimeAstEmissionHandoff astEmissionHandoff =
                XL16UBackendRuntimeAstEmissionHandoff.of(
                        codeGenerationSliceResult,
                        codeGenerationOutputResult,
                        backendArtifactResult,
                        emissionBoundaryResult,
                        emissionIntegrationPlan,
                        emissionExecutionResult,
                        emissionStateCommitResult,
                        emissionFinalHandoffResult);

        // The bridge group starts from the emission final handoff result itself, not from the
        // emission handoff object.
        final XL16UBackendRuntimeAstOwnedBridgeRetirementResult retirementResult =
                emissionFinalHandoffResult.createAstOwnedBridgeRetirementResult();
        final XL16UBackendRuntimeAstOwnedBridgeRemovalResult removalResult =
                retirementResult.createAstOwnedBridgeRemovalResult();
        final XL16UBackendRuntimeAstOwnedBridgeIntegrationResult integrationResult =
                removalResult.createAstOwnedBridgeIntegrationResult();
        final XL16UBackendRuntimeAstOwnedBridgeReplacementResult replacementResult =
                integrationResult.createAstOwnedBridgeReplacementResult();
        final XL16UBackendRuntimeAstOwnedBridgeActivationResult activationResult =
                replacementResult.createAstOwnedBridgeActivationResult();
        final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult =
                activationResult.createAstOwnedBridgeCallSiteReplacementResult();
        // The bridge handoff holds the six bridge stages in creation order. Its last member, the
        // call-site replacement result, produces the hook request that opens the next group.
        final XL16UBackendRuntimeAstBridgeHandoff astBridgeHandoff =
                XL16UBackendRuntimeAstBridgeHandoff.of(
                        retirementResult,
                        removalResult,
                        integrationResult,
                        replacementResult,
                        activationResult,
                        callSiteReplacementResult);

        // The hook call group begins at the call-site replacement result and runs through
        // materialization.
        final XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult requestResult =
                callSiteReplacementResult.createAstOwnedRuntimeHookRequestResult();
        final XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan invocationPlan =
                requestResult.createAstOwnedRuntimeHookInvocationPlan();
        final XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult bindingResult =
                invocationPlan.createAstOwnedRuntimeHookBindingResult();
        final XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult targetResolutionResult =
                bindingResult.createAstOwnedRuntimeHookTargetResolutionResult();
        final XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult overloadSelectionResult =
                targetResolutionResult.createAstOwnedRuntimeHookOverloadSelectionResult();
        // symbolMetadata and loweringPlan are consumed here and nowhere else in this method. Every
        // later stage, including the whole payload group, descends from this typed selection
        // result.
        final XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult typedSelectionResult =
                overloadSelectionResult.createAstOwnedRuntimeHookTypedSelectionResult(symbolMetadata, loweringPlan);
        final XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult callPreparationResult =
                typedSelectionResult.createAstOwnedRuntimeHookCallPreparationResult();
        final XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult callExecutionResult =
                callPreparationResult.createAstOwnedRuntimeHookCallExecutionResult();
        final XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult callMaterializationResult =
                callExecutionResult.createAstOwnedRuntimeHookCallMaterializationResult();
        // The hook call handoff holds the nine hook call stages in creation order, from the
        // request result through the materialization result.
        final XL16UBackendRuntimeHookCallHandoff hookCallHandoff =
                XL16UBackendRuntimeHookCallHandoff.of(
                        requestResult,
                        invocationPlan,
                        bindingResult,
                        targetResolutionResult,
                        overloadSelectionResult,
                        typedSelectionResult,
                        callPreparationResult,
                        callExecutionResult,
                        callMaterializationResult);

        // The payload group starts from the materialization result, which is the last stage of the
        // hook call group.
        final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex payloadIndex =
                callMaterializationResult.createAstOwnedRuntimeHookPayloadIndex();
        final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute deliveryRoute =
                payloadIndex.createAstOwnedRuntimeHookPayloadDeliveryRoute();
        final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork preparedDeliveryWork =
                deliveryRoute.createAstOwnedRuntimeHookPayloadPreparedDeliveryWork();
        final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult deliveryResult =
                preparedDeliveryWork.createAstOwnedRuntimeHookPayloadDeliveryResult();
        final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult payloadActivationResult =
                deliveryResult.createAstOwnedRuntimeHookPayloadActivationResult();
        final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult finalHandoffResult =
                payloadActivationResult.createAstOwnedRuntimeHookPayloadFinalHandoffResult();
        // The publication result is the last stage the chain creates. It is reachable afterwards
        // only through the payload handoff.
        final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult publicationResult =
                finalHandoffResult.createAstOwnedRuntimeHookPayloadPublicationResult();
        final XL16UBackendRuntimeHookPayloadHandoff hookPayloadHandoff =
                XL16UBackendRuntimeHookPayloadHandoff.of(
                        payloadIndex,
                        deliveryRoute,
                        preparedDeliveryWork,
                        deliveryResult,
                        payloadActivationResult,
                        finalHandoffResult,
                        publicationResult);

        // All four handoffs are complete before the instance is created. If any stage throws, the
        // exception propagates and no instance exists.
        return new XL16UBackendRuntimeAstHookConstruction(
                astEmissionHandoff, astBridgeHandoff, hookCallHandoff, hookPayloadHandoff);
    }

    private XL16UBackendRuntimeAstHookConstruction(
            final XL16UBackendRuntimeAstEmissionHandoff astEmissionHandoff,
            final XL16UBackendRuntimeAstBridgeHandoff astBridgeHandoff,
            final XL16UBackendRuntimeHookCallHandoff hookCallHandoff,
            final XL16UBackendRuntimeHookPayloadHandoff hookPayloadHandoff) {
        // The constructor checks each handoff again, so any instance holds four non-null handoffs
        // whatever path created it.
        this.astEmissionHandoff = XL16UContracts.requireNotNull(astEmissionHandoff, "astEmissionHandoff");
        this.astBridgeHandoff = XL16UContracts.requireNotNull(astBridgeHandoff, "astBridgeHandoff");
        this.hookCallHandoff = XL16UContracts.requireNotNull(hookCallHandoff, "hookCallHandoff");
        this.hookPayloadHandoff = XL16UContracts.requireNotNull(hookPayloadHandoff, "hookPayloadHandoff");
    }

    /**
     * Each getter returns the stored reference as it is, and the constructor guarantees it is
     * non-null.
     */
    public XL16UBackendRuntimeAstEmissionHandoff getAstEmissionHandoff() {
        return astEmissionHandoff;
    }

    public XL16UBackendRuntimeAstBridgeHandoff getAstBridgeHandoff() {
        return astBridgeHandoff;
    }

    public XL16UBackendRuntimeHookCallHandoff getHookCallHandoff() {
        return hookCallHandoff;
    }

    public XL16UBackendRuntimeHookPayloadHandoff getHookPayloadHandoff() {
        return hookPayloadHandoff;
    }

    /**
     * The publication result is the last stage of the payload handoff.
     */
    public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult getHookPayloadPublicationResult() {
        // The method reads the result through the payload handoff instead of keeping a second
        // field, so both routes always return the same object.
        return hookPayloadHandoff.getPublicationResult();
    }
}
