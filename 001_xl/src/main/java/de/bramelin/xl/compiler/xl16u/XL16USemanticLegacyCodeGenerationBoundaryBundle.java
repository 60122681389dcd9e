/*
 * Groups the source-owned, expression-callable and metadata code-generation boundary results into
 * one object that answers totals and readiness for all three. Each query delegates to the three
 * results on every call instead of caching anything. Node counts are summed, and readiness
 * requires all three results to be ready. Fallback is required when any one of them requires it.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Read-only code generation entry evidence for semantic legacy-backend bridge
 * work. The bundle groups the source-owned, expression-callable, and metadata
 * code generation boundary results without emitting or executing code and
 * without calling DefaultXLCompiler.
 */
public final class XL16USemanticLegacyCodeGenerationBoundaryBundle {

    private final XL16USourceOwnedLegacyCodeGenerationBoundaryResult sourceOwnedBoundaryResult;
    private final XL16UExpressionCallableLegacyCodeGenerationBoundaryResult
            expressionCallableBoundaryResult;
    private final XL16UMetadataLegacyCodeGenerationBoundaryResult metadataBoundaryResult;

    static XL16USemanticLegacyCodeGenerationBoundaryBundle of(
            XL16USourceOwnedLegacyCodeGenerationBoundaryResult sourceOwnedBoundaryResult,
            XL16UExpressionCallableLegacyCodeGenerationBoundaryResult expressionCallableBoundaryResult,
            XL16UMetadataLegacyCodeGenerationBoundaryResult metadataBoundaryResult) {
        return new XL16USemanticLegacyCodeGenerationBoundaryBundle(
                sourceOwnedBoundaryResult,
                expressionCallableBoundaryResult,
                metadataBoundaryResult
        );
    }

    private XL16USemanticLegacyCodeGenerationBoundaryBundle(
            XL16USourceOwnedLegacyCodeGenerationBoundaryResult sourceOwnedBoundaryResult,
            XL16UExpressionCallableLegacyCodeGenerationBoundaryResult expressionCallableBoundaryResult,
            XL16UMetadataLegacyCodeGenerationBoundaryResult metadataBoundaryResult) {
        // All three results are null-checked here, so the delegating methods below can call into
        // them without checks of their own.
        this.sourceOwnedBoundaryResult = XL16UContracts.requireNotNull(
                sourceOwnedBoundaryResult,
                "sourceOwnedBoundaryResult"
        );
        this.expressionCallableBoundaryResult = XL16UContracts.requireNotNull(
                expressionCallableBoundaryResult,
                "expressionCallableBoundaryResult"
        );
        this.metadataBoundaryResult = XL16UContracts.requireNotNull(
                metadataBoundaryResult,
                "metadataBoundaryResult"
        );
    }

    public XL16USourceOwnedLegacyCodeGenerationBoundaryResult
    getSourceOwnedBoundaryResult() {
        return sourceOwnedBoundaryResult;
    }

    public XL16UExpressionCallableLegacyCodeGenerationBoundaryResult
    getExpressionCallableBoundaryResult() {
        return expressionCallableBoundaryResult;
    }

    public XL16UMetadataLegacyCodeGenerationBoundaryResult getMetadataBoundaryResult() {
        return metadataBoundaryResult;
    }

    public int getSourceOwnedBoundaryNodeCount() {
        return sourceOwnedBoundaryResult.getBoundaryNodeCount();
    }

    public int getExpressionCallableBoundaryNodeCount() {
        return expressionCallableBoundaryResult.getBoundaryNodeCount();
    }

    public int getMetadataBoundaryNodeCount() {
        return metadataBoundaryResult.getBoundaryNodeCount();
    }

    /**
     * Sums the three per-category counts; for example, 2 source-owned, 0 expression-callable and 1
     * metadata node give 3.
     */
    public int getBoundaryNodeCount() {
        return getSourceOwnedBoundaryNodeCount()
                + getExpressionCallableBoundaryNodeCount()
                + getMetadataBoundaryNodeCount();
    }

    public boolean hasSourceOwnedBoundaryWork() {
        return sourceOwnedBoundaryResult.hasBoundaryWork();
    }

    public boolean hasExpressionCallableBoundaryWork() {
        return expressionCallableBoundaryResult.hasBoundaryWork();
    }

    public boolean hasMetadataBoundaryWork() {
        return metadataBoundaryResult.hasBoundaryWork();
    }

    /**
     * Judges emptiness by the summed node count alone and does not consult the hasBoundaryWork
     * flags, so a bundle with zero nodes reports empty whatever those flags return.
     */
    public boolean isEmpty() {
        return getBoundaryNodeCount() == 0;
    }

    /**
     * Short-circuit AND: the first result that is not ready makes this return false without asking
     * the rest.
     */
    public boolean readyForSemanticLegacyCodeGenerationBoundary() {
        return sourceOwnedBoundaryResult.readyForLegacyCodeGenerationBoundary()
                && expressionCallableBoundaryResult.readyForLegacyCodeGenerationBoundary()
                && metadataBoundaryResult.readyForLegacyCodeGenerationBoundary();
    }

    /**
     * Short-circuit OR: any single result that needs fallback makes the whole bundle need it, and
     * the results after it are not asked.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return sourceOwnedBoundaryResult.requiresCompatibilitySourceFallback()
                || expressionCallableBoundaryResult.requiresCompatibilitySourceFallback()
                || metadataBoundaryResult.requiresCompatibilitySourceFallback();
    }
}
