/*
 * Decides whether the backend takes the AST-owned product path or the compatibility fallback, and
 * separately why the no-reparse path is or is not open. The AST-owned path depends only on the
 * ownership gate. The no-reparse verdict also needs the final codegen pipeline and the
 * direct-execution owner. fromOwnershipGate leaves both of these null, so every check that needs
 * them reads false. All verdicts and reasons are computed in the constructor. The size and
 * coverage counts are passed through unchanged from the ownership gate.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UBackendProductPathGate {
    enum ProductPath {
        AST_OWNED_BACKEND,
        COMPATIBILITY_FALLBACK
    }

    /**
     * blockerKind is only ever NONE or OWNERSHIP. noReparseBlockerKind can take any value,
     * following the check order in determineNoReparseBlockerKind.
     */
    public enum BlockerKind {
        NONE,
        OWNERSHIP,
        COMPATIBILITY_REPARSE_RETIREMENT,
        FINAL_CODEGEN_PIPELINE,
        FINAL_CODEGEN_DIRECT_EXECUTION
    }

    private final XL16UAstOwnedBackendOwnershipGate ownershipGate;
    private final XL16UFinalAstOwnedCodegenPipeline finalAstOwnedCodegenPipeline;
    private final XL16UFinalAstOwnedCodegenDirectExecution finalAstOwnedCodegenDirectExecution;
    private final ProductPath productPath;
    private final BlockerKind blockerKind;
    private final String blockerReason;
    private final BlockerKind noReparseBlockerKind;
    private final String noReparseBlockerReason;

    /**
     * Without final codegen parts, the AST-owned path can still be chosen, but the no-reparse path
     * stays blocked at FINAL_CODEGEN_PIPELINE once the ownership checks pass.
     */
    static XL16UBackendProductPathGate fromOwnershipGate(
            XL16UAstOwnedBackendOwnershipGate ownershipGate) {
        return new XL16UBackendProductPathGate(ownershipGate, null, null);
    }

    /**
     * Unlike fromOwnershipGate, this factory rejects a null pipeline or a null direct-execution
     * owner before construction.
     */
    static XL16UBackendProductPathGate fromOwnershipAndFinalCodegen(
            XL16UAstOwnedBackendOwnershipGate ownershipGate,
            XL16UFinalAstOwnedCodegenPipeline finalAstOwnedCodegenPipeline,
            XL16UFinalAstOwnedCodegenDirectExecution finalAstOwnedCodegenDirectExecution) {
        return new XL16UBackendProductPathGate(
                ownershipGate,
                XL16UContracts.requireNotNull(finalAstOwnedCodegenPipeline, "finalAstOwnedCodegenPipeline"),
                XL16UContracts.requireNotNull(
                        finalAstOwnedCodegenDirectExecution, "finalAstOwnedCodegenDirectExecution"));
    }

    private XL16UBackendProductPathGate(
            XL16UAstOwnedBackendOwnershipGate ownershipGate,
            XL16UFinalAstOwnedCodegenPipeline finalAstOwnedCodegenPipeline,
            XL16UFinalAstOwnedCodegenDirectExecution finalAstOwnedCodegenDirectExecution) {
        // Only the ownership gate is null-checked here, because the single-argument factory passes
        // the two codegen parts as null on purpose.
        this.ownershipGate = XL16UContracts.requireNotNull(ownershipGate, "ownershipGate");
        this.finalAstOwnedCodegenPipeline = finalAstOwnedCodegenPipeline;
        this.finalAstOwnedCodegenDirectExecution = finalAstOwnedCodegenDirectExecution;
        // The product path looks only at ownership structure readiness; pipeline, coverage and
        // direct-execution state never change this choice.
        this.productPath =
                ownershipGate.readyForAstOwnedBackendStructure()
                        ? ProductPath.AST_OWNED_BACKEND
                        : ProductPath.COMPATIBILITY_FALLBACK;
        // Each reason method switches on the kind assigned just before it, so a kind must be set
        // before its reason.
        this.blockerKind = determineBlockerKind();
        this.blockerReason = determineBlockerReason();
        this.noReparseBlockerKind = determineNoReparseBlockerKind();
        this.noReparseBlockerReason = determineNoReparseBlockerReason();
    }

    public XL16UAstOwnedBackendOwnershipGate getOwnershipGate() {
        return ownershipGate;
    }

    public XL16UFinalAstOwnedCodegenPipeline getFinalAstOwnedCodegenPipeline() {
        return finalAstOwnedCodegenPipeline;
    }

    public boolean hasFinalAstOwnedCodegenPipeline() {
        return finalAstOwnedCodegenPipeline != null;
    }

    public XL16UFinalAstOwnedCodegenDirectExecution
            getFinalAstOwnedCodegenDirectExecution() {
        return finalAstOwnedCodegenDirectExecution;
    }

    public boolean hasFinalAstOwnedCodegenDirectExecution() {
        return finalAstOwnedCodegenDirectExecution != null;
    }

    public ProductPath getProductPath() {
        return productPath;
    }

    public boolean selectsAstOwnedBackendPath() {
        return productPath == ProductPath.AST_OWNED_BACKEND;
    }

    public boolean selectsCompatibilityFallbackPath() {
        return productPath == ProductPath.COMPATIBILITY_FALLBACK;
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    public BlockerKind getBlockerKind() {
        return blockerKind;
    }

    public BlockerKind getNoReparseBlockerKind() {
        return noReparseBlockerKind;
    }

    public String getNoReparseBlockerReason() {
        return noReparseBlockerReason;
    }

    public boolean readyForAstOwnedProductPath() {
        return ownershipGate.readyForAstOwnedBackendStructure();
    }

    /**
     * All four conditions must hold: AST-owned structure ready, effective reparse retired,
     * pipeline coverage profile ready, and direct execution ready. The coverage check already
     * returns false when no pipeline is present.
     */
    public boolean readyForNoReparseProductPath() {
        return readyForAstOwnedProductPath()
                && ownershipGate.effectiveReparseRetired()
                && finalAstOwnedCodegenCoverageReadyForNoReparse()
                && finalAstOwnedCodegenDirectExecutionReady();
    }

    public boolean finalAstOwnedCodegenPipelineReady() {
        return hasFinalAstOwnedCodegenPipeline()
                && finalAstOwnedCodegenPipeline.readyForFinalAstOwnedCodegen();
    }

    /**
     * Requires the owner to be present and ready both for direct execution and for product route
     * activation.
     */
    public boolean finalAstOwnedCodegenDirectExecutionReady() {
        return hasFinalAstOwnedCodegenDirectExecution()
                && finalAstOwnedCodegenDirectExecution.readyForDirectExecution()
                && finalAstOwnedCodegenDirectExecution.readyForProductRouteActivation();
    }

    /**
     * Returns null when no direct-execution owner is present, so callers must check for that
     * before using the matrix.
     */
    public XL16UNoReparseExecutionCoverageMatrix getNoReparseExecutionCoverageMatrix() {
        return hasFinalAstOwnedCodegenDirectExecution()
                ? finalAstOwnedCodegenDirectExecution.getProductRouteActivationCoverageMatrix()
                : null;
    }

    /**
     * Coverage readiness comes from the pipeline's coverage profile and is false without a
     * pipeline.
     */
    public boolean finalAstOwnedCodegenCoverageReadyForNoReparse() {
        return hasFinalAstOwnedCodegenPipeline()
                && finalAstOwnedCodegenPipeline.getCoverageProfile().readyForNoReparseCodegen();
    }

    /**
     * The default branch throws because determineBlockerKind produces only NONE or OWNERSHIP.
     */
    private String determineBlockerReason() {
        switch (blockerKind) {
            case NONE:
                return null;
            case OWNERSHIP:
                return ownershipGate.getBlockerReason();
            default:
                throw new AssertionError(blockerKind);
        }
    }

    /**
     * OWNERSHIP and COMPATIBILITY_REPARSE_RETIREMENT both report the ownership gate's reason. A
     * missing pipeline gets fixed text instead of a null dereference.
     */
    private String determineNoReparseBlockerReason() {
        switch (noReparseBlockerKind) {
            case NONE:
                return null;
            case OWNERSHIP:
                return ownershipGate.getBlockerReason();
            case COMPATIBILITY_REPARSE_RETIREMENT:
                return ownershipGate.getBlockerReason();
            case FINAL_CODEGEN_PIPELINE:
                return hasFinalAstOwnedCodegenPipeline()
                        ? finalAstOwnedCodegenPipeline.getBlockerReason()
                        : "XL 1.6U final AST-owned codegen pipeline is absent";
            case FINAL_CODEGEN_DIRECT_EXECUTION:
                return determineDirectExecutionNoReparseBlockerReason();
            default:
                throw new AssertionError(noReparseBlockerKind);
        }
    }

    /**
     * The owner's presence is checked first, so the matrix getter asks the owner instead of
     * returning null. Order: the matrix's route-activation reason, then the owner's reason, then
     * fixed text. The fixed text says the owner is absent even when it is present but gives no
     * reason.
     */
    private String determineDirectExecutionNoReparseBlockerReason() {
        if (!hasFinalAstOwnedCodegenDirectExecution()) {
            return "XL 1.6U final AST-owned direct execution owner is absent";
        }
        XL16UNoReparseExecutionCoverageMatrix matrix = getNoReparseExecutionCoverageMatrix();
        if (matrix.getRouteActivationBlockerReason() != null) {
            return matrix.getRouteActivationBlockerReason();
        }
        return finalAstOwnedCodegenDirectExecution.getBlockerReason() != null
                ? finalAstOwnedCodegenDirectExecution.getBlockerReason()
                : "XL 1.6U final AST-owned direct execution owner is absent";
    }

    private BlockerKind determineBlockerKind() {
        if (!ownershipGate.readyForAstOwnedBackendStructure()) {
            return BlockerKind.OWNERSHIP;
        }
        return BlockerKind.NONE;
    }

    /**
     * Checks run in a fixed order and the first failure wins. For example, ready structure with
     * reparse not retired gives COMPATIBILITY_REPARSE_RETIREMENT, even when the pipeline is also
     * missing.
     */
    private BlockerKind determineNoReparseBlockerKind() {
        if (!ownershipGate.readyForAstOwnedBackendStructure()) {
            return BlockerKind.OWNERSHIP;
        }
        if (!ownershipGate.effectiveReparseRetired()) {
            return BlockerKind.COMPATIBILITY_REPARSE_RETIREMENT;
        }
        if (!finalAstOwnedCodegenPipelineReady()) {
            return BlockerKind.FINAL_CODEGEN_PIPELINE;
        }
        if (!finalAstOwnedCodegenDirectExecutionReady()) {
            return BlockerKind.FINAL_CODEGEN_DIRECT_EXECUTION;
        }
        return BlockerKind.NONE;
    }

    public XL16UAstOwnedBackendOwnershipGate.OwnershipState getOwnershipState() {
        return ownershipGate.getState();
    }

    /**
     * This accessor and the count accessors below forward to the ownership gate without caching,
     * so they follow the gate's current answers.
     */
    public boolean finalCodegenDemandMatchesWorkPlan() {
        return ownershipGate.finalCodegenDemandMatchesWorkPlan();
    }

    public int getWorkPlanItemCount() {
        return ownershipGate.getWorkPlanItemCount();
    }

    public int getExecutableDemandInstructionCount() {
        return ownershipGate.getExecutableDemandInstructionCount();
    }

    public int getExecutableSupplyCount() {
        return ownershipGate.getExecutableSupplyCount();
    }

    public int getExecutableCoverageGapCount() {
        return ownershipGate.getExecutableCoverageGapCount();
    }

    /**
     * Unlike the readiness breakdown, equality also compares the ownership gate and both codegen
     * parts. Two gates with the same verdicts but different inputs are therefore not equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UBackendProductPathGate)) {
            return false;
        }
        XL16UBackendProductPathGate other = (XL16UBackendProductPathGate) object;
        return productPath == other.productPath
                && Objects.equals(ownershipGate, other.ownershipGate)
                && Objects.equals(
                        finalAstOwnedCodegenPipeline,
                        other.finalAstOwnedCodegenPipeline)
                && Objects.equals(
                        finalAstOwnedCodegenDirectExecution,
                        other.finalAstOwnedCodegenDirectExecution)
                && blockerKind == other.blockerKind
                && Objects.equals(blockerReason, other.blockerReason)
                && noReparseBlockerKind == other.noReparseBlockerKind
                && Objects.equals(noReparseBlockerReason, other.noReparseBlockerReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                ownershipGate,
                finalAstOwnedCodegenPipeline,
                finalAstOwnedCodegenDirectExecution,
                productPath,
                blockerKind,
                blockerReason,
                noReparseBlockerKind,
                noReparseBlockerReason);
    }
}
