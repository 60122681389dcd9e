/*
 * Groups three code-generation attachment results, one each for source-owned, expression-callable
 * and metadata nodes, and answers whole-bundle questions by combining them. Counts are summed from
 * each result's attached-node count. Completeness requires all three results to report full
 * attachment, and fallback is needed when any one of them asks for it. The three results are
 * checked for null once at construction and held in final fields.
 */
package de.bramelin.xl.compiler.xl16u;

public final class XL16USemanticCodeGenerationAttachmentBundle {

    private final XL16USourceOwnedSemanticCodeGenerationAttachmentResult sourceOwnedAttachmentResult;
    private final XL16UExpressionCallableSemanticCodeGenerationAttachmentResult expressionCallableAttachmentResult;
    private final XL16UMetadataSemanticCodeGenerationAttachmentResult metadataAttachmentResult;

    /**
     * Only factory; the arguments are stored as given after the constructor's null checks.
     */
    static XL16USemanticCodeGenerationAttachmentBundle of(
            final XL16USourceOwnedSemanticCodeGenerationAttachmentResult sourceOwnedAttachmentResult,
            final XL16UExpressionCallableSemanticCodeGenerationAttachmentResult expressionCallableAttachmentResult,
            final XL16UMetadataSemanticCodeGenerationAttachmentResult metadataAttachmentResult) {
        return new XL16USemanticCodeGenerationAttachmentBundle(
                sourceOwnedAttachmentResult,
                expressionCallableAttachmentResult,
                metadataAttachmentResult);
    }

    private XL16USemanticCodeGenerationAttachmentBundle(
            final XL16USourceOwnedSemanticCodeGenerationAttachmentResult sourceOwnedAttachmentResult,
            final XL16UExpressionCallableSemanticCodeGenerationAttachmentResult expressionCallableAttachmentResult,
            final XL16UMetadataSemanticCodeGenerationAttachmentResult metadataAttachmentResult) {
        this.sourceOwnedAttachmentResult = XL16UContracts.requireNotNull(
                sourceOwnedAttachmentResult,
                "sourceOwnedAttachmentResult");
        this.expressionCallableAttachmentResult = XL16UContracts.requireNotNull(
                expressionCallableAttachmentResult,
                "expressionCallableAttachmentResult");
        this.metadataAttachmentResult = XL16UContracts.requireNotNull(
                metadataAttachmentResult,
                "metadataAttachmentResult");
    }

    public XL16USourceOwnedSemanticCodeGenerationAttachmentResult getSourceOwnedAttachmentResult() {
        return sourceOwnedAttachmentResult;
    }

    public XL16UExpressionCallableSemanticCodeGenerationAttachmentResult getExpressionCallableAttachmentResult() {
        return expressionCallableAttachmentResult;
    }

    public XL16UMetadataSemanticCodeGenerationAttachmentResult getMetadataAttachmentResult() {
        return metadataAttachmentResult;
    }

    public int getSourceOwnedAttachmentCount() {
        return sourceOwnedAttachmentResult.getAttachedNodeCount();
    }

    public int getExpressionCallableAttachmentCount() {
        return expressionCallableAttachmentResult.getAttachedNodeCount();
    }

    public int getMetadataAttachmentCount() {
        return metadataAttachmentResult.getAttachedNodeCount();
    }

    /**
     * Sums the three counts on every call rather than caching them; with 2 source-owned, 0
     * expression-callable and 3 metadata attachments it returns 5.
     */
    public int getAttachmentCount() {
        return getSourceOwnedAttachmentCount()
                + getExpressionCallableAttachmentCount()
                + getMetadataAttachmentCount();
    }

    public boolean hasSourceOwnedAttachments() {
        return getSourceOwnedAttachmentCount() > 0;
    }

    public boolean hasExpressionCallableAttachments() {
        return getExpressionCallableAttachmentCount() > 0;
    }

    public boolean hasMetadataAttachments() {
        return getMetadataAttachmentCount() > 0;
    }

    /**
     * True when getAttachmentCount() is zero; it does not consult the completeness check below.
     */
    public boolean isEmpty() {
        return getAttachmentCount() == 0;
    }

    /**
     * All three must report complete attachment; && stops at the first false, so with incomplete
     * source-owned attachment the other two results are not queried.
     */
    public boolean attachedAllSemanticCodeGenerationNodes() {
        return sourceOwnedAttachmentResult.attachedAllIntegratedSourceOwnedNodes()
                && expressionCallableAttachmentResult.attachedAllIntegratedExpressionCallableNodes()
                && metadataAttachmentResult.attachedAllIntegratedMetadataNodes();
    }

    /**
     * Any single result asking for fallback makes the bundle ask for it; || stops at the first
     * true, so the order here decides which results are queried.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return sourceOwnedAttachmentResult.requiresCompatibilitySourceFallback()
                || expressionCallableAttachmentResult.requiresCompatibilitySourceFallback()
                || metadataAttachmentResult.requiresCompatibilitySourceFallback();
    }
}
