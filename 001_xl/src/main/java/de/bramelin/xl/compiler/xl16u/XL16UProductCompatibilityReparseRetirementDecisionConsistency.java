/*
 * Compares the product-side effective compatibility-reparse retirement decision of a processed
 * unit with the decision reported by that unit's backend migration handoff. Everything is computed
 * once in the constructor. The two count as consistent when their decisions are the same enum
 * constant, or in one tolerated case: an empty direct product-unit directive where the product is
 * REPARSE_FREE and the handoff is REPARSE_REQUIRED. The mismatch id and reason are filled only
 * when inconsistent and are null otherwise.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

/**
 * Consistency between the product's effective compatibility-reparse retirement decision and the
 * decision of the backend migration handoff.
 */
final class XL16UProductCompatibilityReparseRetirementDecisionConsistency {

    private final XL16UCompatibilityReparseRetirementPlan.Decision productDecision;

    private final XL16UCompatibilityReparseRetirementPlan.Decision handoffDecision;

    private final String productDecisionId;

    private final String handoffDecisionId;

    /**
     * Computed before the ids below, since the mismatch fields are derived only when this is
     * false.
     */
    private final boolean consistent;

    private final String consistencyId;

    private final String mismatchId;

    private final String mismatchReason;

    static XL16UProductCompatibilityReparseRetirementDecisionConsistency fromProcessedUnit(
            XL16UProcessedCompilationUnit processedUnit) {
        return new XL16UProductCompatibilityReparseRetirementDecisionConsistency(processedUnit);
    }

    private XL16UProductCompatibilityReparseRetirementDecisionConsistency(
            XL16UProcessedCompilationUnit processedUnit) {
        XL16UContracts.requireNotNull(processedUnit, "processedUnit");

        this.productDecision = processedUnit.getProductEffectiveCompatibilityReparseRetirementDecision();
        // The handoff is requested twice, once for the decision and once for its id, so both
        // values come from the processed unit's handoff accessor.
        this.handoffDecision = processedUnit.getBackendMigrationHandoff()
                .getEffectiveCompatibilityReparseRetirementDecision();
        this.productDecisionId = processedUnit.getProductEffectiveCompatibilityReparseRetirementDecisionId();
        this.handoffDecisionId = processedUnit.getBackendMigrationHandoff()
                .getEffectiveCompatibilityReparseRetirementDecisionId();
        // Example: product REPARSE_FREE, handoff REPARSE_REQUIRED and an empty-direct-unit
        // directive give true, with consistency id ending "CONSISTENT" and null mismatch fields.
        // Without that directive the same pair gives false, with an id ending
        // "PRODUCT_HANDOFF_DRIFT".
        this.consistent = productDecision == handoffDecision
                || productRouteRetiresNoBackendWorkBridge(processedUnit);
        this.consistencyId = "XL16U_PRODUCT_COMPATIBILITY_REPARSE_RETIREMENT_DECISION:"
                + (consistent ? "CONSISTENT" : "PRODUCT_HANDOFF_DRIFT");
        // The decision ids must already be assigned, because determineMismatchReason concatenates
        // them.
        this.mismatchId = consistent ? null : determineMismatchId();
        this.mismatchReason = consistent ? null : determineMismatchReason();
    }

    public XL16UCompatibilityReparseRetirementPlan.Decision getProductDecision() {
        return productDecision;
    }

    public XL16UCompatibilityReparseRetirementPlan.Decision getHandoffDecision() {
        return handoffDecision;
    }

    public String getProductDecisionId() {
        return productDecisionId;
    }

    public String getHandoffDecisionId() {
        return handoffDecisionId;
    }

    public boolean consistent() {
        return consistent;
    }

    public String getConsistencyId() {
        return consistencyId;
    }

    public String getMismatchId() {
        return mismatchId;
    }

    public String getMismatchReason() {
        return mismatchReason;
    }

    /**
     * Only the product-free, handoff-required pair gets its own id. Every other unequal pair is
     * reported as PRODUCT_REQUIRED_HANDOFF_FREE.
     */
    private String determineMismatchId() {
        if (productDecision == XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_FREE
                && handoffDecision == XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_REQUIRED) {
            return "XL16U_PRODUCT_COMPATIBILITY_REPARSE_RETIREMENT_MISMATCH:PRODUCT_FREE_HANDOFF_REQUIRED";
        }
        return "XL16U_PRODUCT_COMPATIBILITY_REPARSE_RETIREMENT_MISMATCH:PRODUCT_REQUIRED_HANDOFF_FREE";
    }

    /**
     * Builds the message from the two decision ids in product-then-handoff order.
     */
    private String determineMismatchReason() {
        return "product reparse-retirement decision "
                + productDecisionId
                + " differs from legacy handoff decision "
                + handoffDecisionId;
    }

    /**
     * The one unequal pairing accepted as consistent: the empty direct product-unit route leaves
     * no backend work, so a free product decision against a required handoff decision is not
     * counted as drift.
     */
    private boolean productRouteRetiresNoBackendWorkBridge(XL16UProcessedCompilationUnit processedUnit) {
        return processedUnit.productUnitRouteDirectiveExecutesEmptyDirectProductUnit()
                && productDecision == XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_FREE
                && handoffDecision == XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_REQUIRED;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UProductCompatibilityReparseRetirementDecisionConsistency other)) {
            return false;
        }
        // Compares all eight fields. hashCode hashes the same eight, so equal instances hash
        // alike.
        return productDecision == other.productDecision
                && handoffDecision == other.handoffDecision
                && consistent == other.consistent
                && Objects.equals(productDecisionId, other.productDecisionId)
                && Objects.equals(handoffDecisionId, other.handoffDecisionId)
                && Objects.equals(consistencyId, other.consistencyId)
                && Objects.equals(mismatchId, other.mismatchId)
                && Objects.equals(mismatchReason, other.mismatchReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                productDecision,
                handoffDecision,
                productDecisionId,
                handoffDecisionId,
                consistent,
                consistencyId,
                mismatchId,
                mismatchReason);
    }
}
