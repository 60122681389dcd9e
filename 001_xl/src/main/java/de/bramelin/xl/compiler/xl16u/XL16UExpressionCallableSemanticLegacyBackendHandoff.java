/*
 * Bundles five results from the callable-expression pipeline into one object: backend integration,
 * code-generation attachment, the legacy code-generation boundary, and the legacy backend
 * consumption result with its plan. Instances come only from the static factory, which forwards to
 * the private constructor. The constructor passes each part through XL16UContracts.requireNotNull
 * and stores what that call returns. Nothing is derived or recomputed afterwards, so the getters
 * hand back exactly those stored references.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UExpressionCallableSemanticLegacyBackendHandoff {

    /**
     * This is the only way to create an instance from outside the class, because the constructor
     * is private. Arguments keep the same order as the fields.
     */
    static XL16UExpressionCallableSemanticLegacyBackendHandoff of(XL16UExpressionCallableSemanticBackendIntegrationResult integrationResult,
                                                                  XL16UExpressionCallableSemanticCodeGenerationAttachmentResult attachmentResult,
                                                                  XL16UExpressionCallableLegacyCodeGenerationBoundaryResult boundaryResult,
                                                                  XL16UExpressionCallableLegacyBackendConsumptionResult consumptionResult,
                                                                  XL16UExpressionCallableLegacyBackendConsumptionPlan consumptionPlan) {
        return new XL16UExpressionCallableSemanticLegacyBackendHandoff(integrationResult, attachmentResult, boundaryResult, consumptionResult, consumptionPlan);
    }

    private final XL16UExpressionCallableSemanticBackendIntegrationResult integrationResult;
    private final XL16UExpressionCallableSemanticCodeGenerationAttachmentResult attachmentResult;
    private final XL16UExpressionCallableLegacyCodeGenerationBoundaryResult boundaryResult;
    private final XL16UExpressionCallableLegacyBackendConsumptionResult consumptionResult;
    private final XL16UExpressionCallableLegacyBackendConsumptionPlan consumptionPlan;

    private XL16UExpressionCallableSemanticLegacyBackendHandoff(XL16UExpressionCallableSemanticBackendIntegrationResult integrationResult,
                                                                XL16UExpressionCallableSemanticCodeGenerationAttachmentResult attachmentResult,
                                                                XL16UExpressionCallableLegacyCodeGenerationBoundaryResult boundaryResult,
                                                                XL16UExpressionCallableLegacyBackendConsumptionResult consumptionResult,
                                                                XL16UExpressionCallableLegacyBackendConsumptionPlan consumptionPlan) {
        // Each field holds the value returned by requireNotNull rather than the raw parameter.
        // Each check is labelled with the parameter's own name so a failure points at the right
        // argument. The checks run in parameter order.
        this.integrationResult = XL16UContracts.requireNotNull(integrationResult, "integrationResult");
        this.attachmentResult = XL16UContracts.requireNotNull(attachmentResult, "attachmentResult");
        this.boundaryResult = XL16UContracts.requireNotNull(boundaryResult, "boundaryResult");
        this.consumptionResult = XL16UContracts.requireNotNull(consumptionResult, "consumptionResult");
        this.consumptionPlan = XL16UContracts.requireNotNull(consumptionPlan, "consumptionPlan");
    }

    /**
     * All five getters return the stored reference directly without copying it, so changes made
     * through a returned object are visible to every holder of this handoff.
     */
    public XL16UExpressionCallableSemanticBackendIntegrationResult getIntegrationResult() {
        return integrationResult;
    }

    public XL16UExpressionCallableSemanticCodeGenerationAttachmentResult getAttachmentResult() {
        return attachmentResult;
    }

    public XL16UExpressionCallableLegacyCodeGenerationBoundaryResult getBoundaryResult() {
        return boundaryResult;
    }

    public XL16UExpressionCallableLegacyBackendConsumptionResult getConsumptionResult() {
        return consumptionResult;
    }

    public XL16UExpressionCallableLegacyBackendConsumptionPlan getConsumptionPlan() {
        return consumptionPlan;
    }
}
