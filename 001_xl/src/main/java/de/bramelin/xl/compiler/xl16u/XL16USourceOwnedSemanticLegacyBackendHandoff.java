/*
 * Bundles five stage results of source-owned migration into one immutable carrier: the backend
 * integration result, the code-generation attachment result, the legacy boundary result, the
 * consumption result and the consumption plan. Instances are created only through the static
 * factory, because the constructor is private. Each argument passes through
 * XL16UContracts.requireNotNull, and the value that call returns is what gets stored. The getters
 * hand back those stored references unchanged. Nothing here checks that the five parts describe
 * the same source.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Transition-only legacy backend handoff carrier for source-owned migration.
 *
 * <p>This groups the completed integration, code-generation attachment,
 * boundary, consumption result, and matching consumption plan.</p>
 */
final class XL16USourceOwnedSemanticLegacyBackendHandoff {

    private final XL16USourceOwnedSemanticBackendIntegrationResult integrationResult;
    private final XL16USourceOwnedSemanticCodeGenerationAttachmentResult attachmentResult;
    private final XL16USourceOwnedLegacyCodeGenerationBoundaryResult boundaryResult;
    private final XL16USourceOwnedLegacyBackendConsumptionResult consumptionResult;
    private final XL16USourceOwnedLegacyBackendConsumptionPlan consumptionPlan;

    /**
     * The sole entry point for building a handoff. It forwards all five stage results to the
     * private constructor in the same order.
     */
    static XL16USourceOwnedSemanticLegacyBackendHandoff of(
            XL16USourceOwnedSemanticBackendIntegrationResult integrationResult,
            XL16USourceOwnedSemanticCodeGenerationAttachmentResult attachmentResult,
            XL16USourceOwnedLegacyCodeGenerationBoundaryResult boundaryResult,
            XL16USourceOwnedLegacyBackendConsumptionResult consumptionResult,
            XL16USourceOwnedLegacyBackendConsumptionPlan consumptionPlan) {
        return new XL16USourceOwnedSemanticLegacyBackendHandoff(
            integrationResult,
            attachmentResult,
            boundaryResult,
            consumptionResult,
            consumptionPlan);
    }

    private XL16USourceOwnedSemanticLegacyBackendHandoff(
            XL16USourceOwnedSemanticBackendIntegrationResult integrationResult,
            XL16USourceOwnedSemanticCodeGenerationAttachmentResult attachmentResult,
            XL16USourceOwnedLegacyCodeGenerationBoundaryResult boundaryResult,
            XL16USourceOwnedLegacyBackendConsumptionResult consumptionResult,
            XL16USourceOwnedLegacyBackendConsumptionPlan consumptionPlan) {
        // Each stage result is checked in declaration order. The name passed along labels
        // whichever argument fails the check.
        this.integrationResult = XL16UContracts.requireNotNull(
            integrationResult, "integrationResult");
        this.attachmentResult = XL16UContracts.requireNotNull(
            attachmentResult, "attachmentResult");
        this.boundaryResult = XL16UContracts.requireNotNull(
            boundaryResult, "boundaryResult");
        this.consumptionResult = XL16UContracts.requireNotNull(
            consumptionResult, "consumptionResult");
        this.consumptionPlan = XL16UContracts.requireNotNull(
            consumptionPlan, "consumptionPlan");
    }

    public XL16USourceOwnedSemanticBackendIntegrationResult getIntegrationResult() {
        return integrationResult;
    }

    public XL16USourceOwnedSemanticCodeGenerationAttachmentResult getAttachmentResult() {
        return attachmentResult;
    }

    public XL16USourceOwnedLegacyCodeGenerationBoundaryResult getBoundaryResult() {
        return boundaryResult;
    }

    public XL16USourceOwnedLegacyBackendConsumptionResult getConsumptionResult() {
        return consumptionResult;
    }

    public XL16USourceOwnedLegacyBackendConsumptionPlan getConsumptionPlan() {
        return consumptionPlan;
    }
}
