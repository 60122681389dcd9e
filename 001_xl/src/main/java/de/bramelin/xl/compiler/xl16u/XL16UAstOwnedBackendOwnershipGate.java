/*
 * Combines a backend work-plan result, a final-codegen contract, a source-expression ownership
 * proof and an effective reparse-retirement decision into one gate state, which the constructor
 * computes once. The inputs are checked in a fixed order, and the first one that fails sets the
 * state and supplies the blocker reason; later inputs are not consulted for a reason once an
 * earlier one blocks. READY results only when all four pass. A structural view treats a lone
 * required reparse as ready, so callers can tell AST structure readiness apart from full
 * ownership. The count and flag accessors read the inputs on each call and store nothing.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UAstOwnedBackendOwnershipGate {
    private final XL16UAstOwnedBackendWorkPlanResult workPlanResult;
    private final XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract;
    private final XL16USourceExpressionBackendHandoff.OwnershipProof sourceExpressionOwnershipProof;
    private final XL16UCompatibilityReparseRetirementPlan.Decision effectiveReparseRetirementDecision;
    /**
     * May be null, since it is stored without a check. It becomes the blocker reason whenever the
     * state is COMPATIBILITY_REPARSE_REQUIRED, so getBlockerReason can return null in that state.
     */
    private final String effectiveReparseRetirementBlockerReason;
    /**
     * Derived once from the four inputs. Most readiness queries and both fallback-route accessors
     * branch on it rather than re-reading the inputs.
     */
    private final OwnershipState state;
    private final String blockerReason;

    /**
     * One constant for each check in resolveState, in the order those checks run, plus READY for
     * when every check passes.
     */
    enum OwnershipState {
        READY,
        WORK_PLAN_BLOCKED,
        FINAL_CODEGEN_BLOCKED,
        SOURCE_EXPRESSION_OWNERSHIP_BLOCKED,
        COMPATIBILITY_REPARSE_REQUIRED
    }

    public static XL16UAstOwnedBackendOwnershipGate of(
            XL16UAstOwnedBackendWorkPlanResult workPlanResult,
            XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract,
            XL16USourceExpressionBackendHandoff.OwnershipProof sourceExpressionOwnershipProof,
            XL16UCompatibilityReparseRetirementPlan.Decision effectiveReparseRetirementDecision,
            String effectiveReparseRetirementBlockerReason) {
        return new XL16UAstOwnedBackendOwnershipGate(
                workPlanResult,
                finalCodegenContract,
                sourceExpressionOwnershipProof,
                effectiveReparseRetirementDecision,
                effectiveReparseRetirementBlockerReason);
    }

    private XL16UAstOwnedBackendOwnershipGate(
            XL16UAstOwnedBackendWorkPlanResult workPlanResult,
            XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract,
            XL16USourceExpressionBackendHandoff.OwnershipProof sourceExpressionOwnershipProof,
            XL16UCompatibilityReparseRetirementPlan.Decision effectiveReparseRetirementDecision,
            String effectiveReparseRetirementBlockerReason) {
        // All four collaborators are required; only the reparse blocker reason may be null.
        this.workPlanResult = XL16UContracts.requireNotNull(workPlanResult, "workPlanResult");
        this.finalCodegenContract = XL16UContracts.requireNotNull(finalCodegenContract, "finalCodegenContract");
        this.sourceExpressionOwnershipProof = XL16UContracts.requireNotNull(
                sourceExpressionOwnershipProof,
                "sourceExpressionOwnershipProof");
        this.effectiveReparseRetirementDecision = XL16UContracts.requireNotNull(
                effectiveReparseRetirementDecision,
                "effectiveReparseRetirementDecision");
        this.effectiveReparseRetirementBlockerReason = effectiveReparseRetirementBlockerReason;
        // resolveState and resolveBlockerReason read the fields assigned above, so these two lines
        // must stay last, and the reason must follow the state it is derived from.
        this.state = resolveState();
        this.blockerReason = resolveBlockerReason(this.state);
    }

    public XL16UAstOwnedBackendWorkPlanResult getWorkPlanResult() {
        return workPlanResult;
    }

    public XL16UAstOwnedBackendFinalCodegenContract getFinalCodegenContract() {
        return finalCodegenContract;
    }

    public XL16USourceExpressionBackendHandoff.OwnershipProof getSourceExpressionOwnershipProof() {
        return sourceExpressionOwnershipProof;
    }

    public XL16UCompatibilityReparseRetirementPlan.Decision getEffectiveReparseRetirementDecision() {
        return effectiveReparseRetirementDecision;
    }

    public OwnershipState getState() {
        return state;
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    public String getFirstCompatibilityFallbackRouteKindId() {
        // Only the two states whose blocking input records a fallback route report one. The kind
        // comes from whichever input caused the block, and its name() is returned so callers get a
        // string id. A null kind from that input gives null here.
        return switch (state) {
            case READY, WORK_PLAN_BLOCKED, COMPATIBILITY_REPARSE_REQUIRED -> null;
            case FINAL_CODEGEN_BLOCKED -> finalCodegenContract
                    .getFirstCompatibilityFallbackRouteKind() != null
                            ? finalCodegenContract.getFirstCompatibilityFallbackRouteKind().name()
                            : null;
            case SOURCE_EXPRESSION_OWNERSHIP_BLOCKED -> sourceExpressionOwnershipProof
                    .getFirstCompatibilityFallbackRouteKind() != null
                            ? sourceExpressionOwnershipProof
                                    .getFirstCompatibilityFallbackRouteKind()
                                    .name()
                            : null;
        };
    }

    public String getFirstCompatibilityFallbackRouteReason() {
        // Takes the reason from the same blocking input that
        // getFirstCompatibilityFallbackRouteKindId uses. It is null for states that have no
        // route-bearing input.
        return switch (state) {
            case READY, WORK_PLAN_BLOCKED, COMPATIBILITY_REPARSE_REQUIRED -> null;
            case FINAL_CODEGEN_BLOCKED -> finalCodegenContract
                    .getFirstCompatibilityFallbackRouteReason();
            case SOURCE_EXPRESSION_OWNERSHIP_BLOCKED -> sourceExpressionOwnershipProof
                    .getFirstCompatibilityFallbackRouteReason();
        };
    }

    public boolean readyForAstOwnedBackendOwnership() {
        return state == OwnershipState.READY;
    }

    /**
     * Only COMPATIBILITY_REPARSE_REQUIRED is mapped to READY, because reaching that state means
     * the three structural inputs all passed and only the reparse decision failed. Any earlier
     * blocker is returned unchanged.
     */
    public OwnershipState getStructuralOwnershipState() {
        return state == OwnershipState.COMPATIBILITY_REPARSE_REQUIRED
                ? OwnershipState.READY
                : state;
    }

    public boolean readyForAstOwnedBackendStructure() {
        return getStructuralOwnershipState() == OwnershipState.READY;
    }

    /**
     * True exactly when the state is COMPATIBILITY_REPARSE_REQUIRED. Structure is ready only in
     * READY or that state, and resolveState never yields READY while the decision is
     * REPARSE_REQUIRED.
     */
    public boolean reparseDecisionOnlyBlocksOwnership() {
        return readyForAstOwnedBackendStructure()
                && effectiveReparseRetirementDecision
                        == XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_REQUIRED;
    }

    /**
     * Hides the reparse-only blocker: in COMPATIBILITY_REPARSE_REQUIRED this returns null, even
     * though getBlockerReason returns the reparse reason.
     */
    public String getStructuralBlockerReason() {
        return readyForAstOwnedBackendStructure() ? null : blockerReason;
    }

    public boolean blocksAstOwnedBackendOwnership() {
        return !readyForAstOwnedBackendOwnership();
    }

    /**
     * A REPARSE_REQUIRED decision always leaves the state short of READY, so this is true whenever
     * the state is not READY.
     */
    public boolean blocksCompatibilitySourceRetirement() {
        return !readyForAstOwnedBackendOwnership()
                || effectiveReparseRetirementDecision
                        == XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_REQUIRED;
    }

    /**
     * Reads all four inputs directly instead of the state, so it reports a fallback need from any
     * of them, even when an earlier input has already set a different blocking state.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return workPlanResult.requiresCompatibilitySourceFallback()
                || finalCodegenContract.requiresCompatibilitySourceFallback()
                || !sourceExpressionOwnershipProof.allowsReparseRetirement()
                || effectiveReparseRetirementDecision
                        == XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_REQUIRED;
    }

    public boolean workPlanReady() {
        return workPlanResult.readyForAstOwnedBackendWorkPlan();
    }

    public boolean finalCodegenReady() {
        return finalCodegenContract.readyForAstOwnedFinalCodegenScheduling();
    }

    /**
     * Uses isReady, whereas resolveState tests allowsReparseRetirement on the same proof. This
     * flag and the SOURCE_EXPRESSION_OWNERSHIP_BLOCKED state are therefore driven by different
     * checks on the proof.
     */
    public boolean sourceExpressionOwnershipReady() {
        return sourceExpressionOwnershipProof.isReady();
    }

    public boolean sourceExpressionOwnershipAllowsReparseRetirement() {
        return sourceExpressionOwnershipProof.allowsReparseRetirement();
    }

    /**
     * Only REPARSE_FREE counts as retired; any other decision returns false.
     */
    public boolean effectiveReparseRetired() {
        return effectiveReparseRetirementDecision
                == XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_FREE;
    }

    public int getWorkPlanItemCount() {
        return workPlanResult.getWorkItemCount();
    }

    public int getWorkPlanUnsupportedItemCount() {
        return workPlanResult.getUnsupportedWorkItemCount();
    }

    public int getExecutableDemandInstructionCount() {
        return finalCodegenContract.getExecutableDemandInstructionCount();
    }

    public int getExecutableSupplyCount() {
        return finalCodegenContract.getExecutableSupplyCount();
    }

    public int getExecutableCoverageGapCount() {
        return finalCodegenContract.getExecutableCoverageGapCount();
    }

    public int getSourceExpressionDemandRouteCount() {
        return sourceExpressionOwnershipProof.getDemandRouteCount();
    }

    public int getSourceExpressionOwnedRouteCount() {
        return sourceExpressionOwnershipProof.getOwnedRouteCount();
    }

    public int getSourceExpressionCoverageGapCount() {
        return sourceExpressionOwnershipProof.getCoverageGapCount();
    }

    /**
     * Delegates the comparison to the work plan and passes it the final-codegen contract whose
     * executable demand is to be matched.
     */
    public boolean finalCodegenDemandMatchesWorkPlan() {
        return workPlanResult.finalCodegenExecutableDemandMatches(finalCodegenContract);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Equality compares the derived state, the reasons, the proof, the fallback route and the
        // counts, not the work-plan and final-codegen objects themselves. Two gates built over
        // different such objects therefore compare equal when these values agree.
        if (!(object instanceof XL16UAstOwnedBackendOwnershipGate other)) {
            return false;
        }
        return state == other.state
                && effectiveReparseRetirementDecision == other.effectiveReparseRetirementDecision
                && Objects.equals(blockerReason, other.blockerReason)
                && Objects.equals(
                        effectiveReparseRetirementBlockerReason,
                        other.effectiveReparseRetirementBlockerReason)
                && Objects.equals(sourceExpressionOwnershipProof, other.sourceExpressionOwnershipProof)
                && Objects.equals(getFirstCompatibilityFallbackRouteKindId(), other.getFirstCompatibilityFallbackRouteKindId())
                && Objects.equals(getFirstCompatibilityFallbackRouteReason(), other.getFirstCompatibilityFallbackRouteReason())
                && getWorkPlanItemCount() == other.getWorkPlanItemCount()
                && getWorkPlanUnsupportedItemCount() == other.getWorkPlanUnsupportedItemCount()
                && getExecutableDemandInstructionCount() == other.getExecutableDemandInstructionCount()
                && getExecutableSupplyCount() == other.getExecutableSupplyCount()
                && getExecutableCoverageGapCount() == other.getExecutableCoverageGapCount();
    }

    @Override
    public int hashCode() {
        // Hashes the same values that equals compares, which keeps the two consistent.
        return Objects.hash(
                state,
                effectiveReparseRetirementDecision,
                blockerReason,
                effectiveReparseRetirementBlockerReason,
                sourceExpressionOwnershipProof,
                getFirstCompatibilityFallbackRouteKindId(),
                getFirstCompatibilityFallbackRouteReason(),
                getWorkPlanItemCount(),
                getWorkPlanUnsupportedItemCount(),
                getExecutableDemandInstructionCount(),
                getExecutableSupplyCount(),
                getExecutableCoverageGapCount());
    }

    private OwnershipState resolveState() {
        // The checks run in this order: work plan, final codegen, source-expression proof, then
        // reparse decision, and the first failure wins. For example, a work plan that is not ready
        // yields WORK_PLAN_BLOCKED even if the decision is REPARSE_REQUIRED, and the blocker
        // reason then names the work plan.
        if (!workPlanResult.readyForAstOwnedBackendWorkPlan()) {
            return OwnershipState.WORK_PLAN_BLOCKED;
        }
        if (!finalCodegenContract.readyForAstOwnedFinalCodegenScheduling()) {
            return OwnershipState.FINAL_CODEGEN_BLOCKED;
        }
        if (!sourceExpressionOwnershipProof.allowsReparseRetirement()) {
            return OwnershipState.SOURCE_EXPRESSION_OWNERSHIP_BLOCKED;
        }
        if (effectiveReparseRetirementDecision
                == XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_REQUIRED) {
            return OwnershipState.COMPATIBILITY_REPARSE_REQUIRED;
        }
        return OwnershipState.READY;
    }

    /**
     * Each blocked state takes its reason from the input that caused it; READY has none.
     */
    private String resolveBlockerReason(OwnershipState state) {
        return switch (state) {
            case READY -> null;
            case WORK_PLAN_BLOCKED -> getWorkPlanBlockerReason();
            case FINAL_CODEGEN_BLOCKED -> getFinalCodegenBlockerReason();
            case SOURCE_EXPRESSION_OWNERSHIP_BLOCKED -> sourceExpressionOwnershipProof.getBlockerReason();
            case COMPATIBILITY_REPARSE_REQUIRED -> effectiveReparseRetirementBlockerReason;
        };
    }

    private String getWorkPlanBlockerReason() {
        // Reasons are checked from most to least specific. A work plan that both misses
        // instructions and needs fallback reports the missing instructions, and the generic text
        // covers any other case where the plan is not ready.
        if (!workPlanResult.materializedEveryCodegenInstruction()) {
            return "AST-owned backend work plan does not materialize every codegen IR instruction";
        }
        if (workPlanResult.requiresCompatibilitySourceFallback()) {
            return "AST-owned backend work plan requires compatibility source fallback";
        }
        return "AST-owned backend work plan is not ready";
    }

    private String getFinalCodegenBlockerReason() {
        // Maps the contract's scheduling state to a reason. COMPATIBILITY_FALLBACK_REQUIRED
        // prefers the contract's own first route reason and uses fixed text when that is null.
        // COVERED_READY yields null, and any other scheduling state throws AssertionError.
        return switch (finalCodegenContract.getSchedulingState()) {
            case COMPATIBILITY_FALLBACK_REQUIRED ->
                    finalCodegenContract.getFirstCompatibilityFallbackRouteReason() != null
                    ? finalCodegenContract.getFirstCompatibilityFallbackRouteReason()
                    : "AST-owned final codegen requires compatibility source fallback";
            case CONTRACT_NOT_READY -> "AST-owned final codegen contract is not ready";
            case COVERAGE_GAP -> "AST-owned final codegen executable demand has coverage gaps";
            case COVERED_READY -> null;
            default -> throw new AssertionError(finalCodegenContract.getSchedulingState());
        };
    }
}
