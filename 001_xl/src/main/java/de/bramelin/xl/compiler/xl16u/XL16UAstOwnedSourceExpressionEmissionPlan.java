/*
 * Builds an ordered plan from the source expression emissions of a final codegen contract,
 * wrapping each emission in a step that records its position and a placement derived from its
 * kind. The constructor builds the steps once, then filters the not-ready ones from those same
 * steps, so both unmodifiable lists share step objects and keep the contract's order. Queries
 * count steps by kind or by placement (optionally only ready ones), sum emitted instruction
 * counts, and report fallback blockers taken from the first unsupported step. The plan counts as
 * ready only when the step count equals the contract's declared emission count and no step is
 * unsupported.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UAstOwnedSourceExpressionEmissionPlan {
    /**
     * Placement is never set directly; classifyPlacement derives it from the emission kind, so
     * each kind maps to exactly one placement.
     */
    enum EmissionPlacement {
        GENERATED_HELPER_METHOD_BODY,
        AFTER_EXISTING_STACK_VALUE
    }

    private final XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract;
    private final List<SourceExpressionEmissionStep> steps;
    private final List<SourceExpressionEmissionStep> unsupportedSteps;

    /**
     * Index is the zero-based position of the wrapped emission in the contract's emission list,
     * not its position among unsupported steps.
     */
    public static final class SourceExpressionEmissionStep {
        private final int index;
        private final XL16UAstOwnedSourceExpressionEmission emission;
        private final EmissionPlacement placement;

        private SourceExpressionEmissionStep(
                int index, XL16UAstOwnedSourceExpressionEmission emission) {
            this.index = index;
            this.emission = XL16UContracts.requireNotNull(emission, "emission");
            // Computed once here, so an emission kind that classifyPlacement does not handle makes
            // the whole plan's construction fail with AssertionError.
            this.placement = classifyPlacement(emission);
        }

        public int getIndex() {
            return index;
        }

        public XL16UAstOwnedSourceExpressionEmission getEmission() {
            return emission;
        }

        public XL16UAstOwnedSourceExpressionEmission.Kind getKind() {
            return emission.getSourceExpressionEmissionKind();
        }

        public EmissionPlacement getPlacement() {
            return placement;
        }

        public boolean emitsGeneratedHelperMethodBody() {
            return placement == EmissionPlacement.GENERATED_HELPER_METHOD_BODY;
        }

        public boolean emitsAfterExistingStackValue() {
            return placement == EmissionPlacement.AFTER_EXISTING_STACK_VALUE;
        }

        public String getSourceExpressionText() {
            return emission.getSourceExpressionText();
        }

        public String getExecutionDescriptor() {
            return emission.getExecutionDescriptor();
        }

        public int getEmittedInstructionCount() {
            return emission.getEmittedInstructionCount();
        }

        public boolean readyForAstOwnedSourceExpressionEmission() {
            return emission.readyForAstOwnedSourceExpressionEmission();
        }

        public boolean requiresCompatibilitySourceFallback() {
            return emission.requiresCompatibilitySourceFallback();
        }

        public String getUnsupportedReason() {
            return emission.getUnsupportedReason();
        }

        /**
         * Non-null only when this step's emission requires compatibility fallback; a step that is
         * merely not ready but needs no fallback returns null.
         */
        public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackBlockerKind() {
            return requiresCompatibilitySourceFallback() ? getKind() : null;
        }

        public String getFirstCompatibilityFallbackBlockerReason() {
            return requiresCompatibilitySourceFallback() ? getUnsupportedReason() : null;
        }

        /**
         * Adding a new Kind value needs a case here, since the default branch throws instead of
         * choosing a placement.
         */
        private static EmissionPlacement classifyPlacement(
                XL16UAstOwnedSourceExpressionEmission emission) {
            switch (emission.getSourceExpressionEmissionKind()) {
                case ALIAS_CAST_METHOD_BODY:
                case PHYSICAL_PROJECTION_METHOD_BODY:
                case INTRINSIC_CALL_METHOD_BODY:
                    return EmissionPlacement.GENERATED_HELPER_METHOD_BODY;
                case FOREIGN_BOUNDARY_STACK_PRESERVING_SCALAR:
                    return EmissionPlacement.AFTER_EXISTING_STACK_VALUE;
                default:
                    throw new AssertionError(emission.getSourceExpressionEmissionKind());
            }
        }
    }

    static XL16UAstOwnedSourceExpressionEmissionPlan fromFinalCodegenContract(
            XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract) {
        return new XL16UAstOwnedSourceExpressionEmissionPlan(finalCodegenContract);
    }

    private XL16UAstOwnedSourceExpressionEmissionPlan(
            XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract) {
        this.finalCodegenContract = XL16UContracts.requireNotNull(finalCodegenContract, "finalCodegenContract");
        // Steps must be assigned before unsupportedSteps because the filter reads this.steps; the
        // unmodifiable wrappers keep callers from changing either list.
        this.steps = Collections.unmodifiableList(createSteps(finalCodegenContract.getSourceExpressionEmissions()));
        this.unsupportedSteps = Collections.unmodifiableList(filterUnsupportedSteps(this.steps));
    }

    private static List<SourceExpressionEmissionStep> createSteps(
            List<XL16UAstOwnedSourceExpressionEmission> emissions) {
        ArrayList<SourceExpressionEmissionStep> steps = new ArrayList<>(emissions.size());
        // One step per emission, indexed by position: emissions [a, b, c] yield steps with indices
        // 0, 1 and 2.
        for (int i = 0; i < emissions.size(); i++) {
            steps.add(new SourceExpressionEmissionStep(i, emissions.get(i)));
        }
        return steps;
    }

    private static List<SourceExpressionEmissionStep> filterUnsupportedSteps(
            List<SourceExpressionEmissionStep> steps) {
        // Unsupported means not ready for AST-owned emission, whether or not the step requires
        // fallback; the relative order of steps is preserved.
        ArrayList<SourceExpressionEmissionStep> unsupported = new ArrayList<>();
        for (SourceExpressionEmissionStep step : steps) {
            if (!step.readyForAstOwnedSourceExpressionEmission()) {
                unsupported.add(step);
            }
        }
        return unsupported;
    }

    public XL16UAstOwnedBackendFinalCodegenContract getFinalCodegenContract() {
        return finalCodegenContract;
    }

    public List<SourceExpressionEmissionStep> getSteps() {
        return steps;
    }

    public List<SourceExpressionEmissionStep> getUnsupportedSteps() {
        return unsupportedSteps;
    }

    public SourceExpressionEmissionStep getFirstStep() {
        // Returns null on an empty plan rather than throwing.
        return steps.isEmpty() ? null : steps.get(0);
    }

    public SourceExpressionEmissionStep getFirstUnsupportedStep() {
        return unsupportedSteps.isEmpty() ? null : unsupportedSteps.get(0);
    }

    public int getStepCount() {
        return steps.size();
    }

    public int getUnsupportedStepCount() {
        return unsupportedSteps.size();
    }

    public int getReadyStepCount() {
        // Derived by subtraction, which holds because every step is either ready or unsupported: 5
        // steps with 2 unsupported give 3 ready.
        return getStepCount() - getUnsupportedStepCount();
    }

    public int getEmittedInstructionCount() {
        // Sums over all steps, unsupported ones included: per-step counts 4, 0 and 7 give 11.
        int count = 0;
        for (SourceExpressionEmissionStep step : steps) {
            count += step.getEmittedInstructionCount();
        }
        return count;
    }

    public int getStepCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        // With readyOnly false every step of the kind counts; the ready overload also requires the
        // step to be ready. Example: 3 steps of one kind with 1 not ready give 3 here and 2 from
        // getReadyStepCount.
        return getStepCountByKind(kind, false);
    }

    public int getReadyStepCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getStepCountByKind(kind, true);
    }

    public int getStepCount(EmissionPlacement placement) {
        return getStepCountByPlacement(placement, false);
    }

    public int getReadyStepCount(EmissionPlacement placement) {
        return getStepCountByPlacement(placement, true);
    }

    private int getStepCountByKind(
            XL16UAstOwnedSourceExpressionEmission.Kind kind, boolean readyOnly) {
        // A null kind fails the requireNotNull check instead of producing a count of zero.
        XL16UContracts.requireNotNull(kind, "kind");
        int count = 0;
        for (SourceExpressionEmissionStep step : steps) {
            if (step.getKind() == kind
                    && (!readyOnly || step.readyForAstOwnedSourceExpressionEmission())) {
                count++;
            }
        }
        return count;
    }

    private int getStepCountByPlacement(EmissionPlacement placement, boolean readyOnly) {
        // As in the kind variant, a null placement fails the requireNotNull check and readyOnly
        // filters by the step's own readiness.
        XL16UContracts.requireNotNull(placement, "placement");
        int count = 0;
        for (SourceExpressionEmissionStep step : steps) {
            if (step.getPlacement() == placement
                    && (!readyOnly || step.readyForAstOwnedSourceExpressionEmission())) {
                count++;
            }
        }
        return count;
    }

    public boolean plannedEverySourceExpressionEmission() {
        // createSteps makes one step per list element, so this checks that the contract's count
        // getter agrees with the size of its emission list.
        return getStepCount() == finalCodegenContract.getSourceExpressionEmissionCount();
    }

    public boolean readyForAstOwnedSourceExpressionEmissionPlan() {
        // An empty plan whose contract reports zero emissions counts as ready.
        return plannedEverySourceExpressionEmission() && unsupportedSteps.isEmpty();
    }

    public boolean requiresCompatibilitySourceFallback() {
        // True whenever any step is not ready, even if no single step itself reports that it
        // requires fallback.
        return !unsupportedSteps.isEmpty();
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackBlockerKind() {
        // Looks only at the first unsupported step; if that step needs no fallback, the result is
        // null even when a later unsupported step would require fallback.
        SourceExpressionEmissionStep step = unsupportedSteps.isEmpty() ? null : unsupportedSteps.get(0);
        return step == null ? null : step.getFirstCompatibilityFallbackBlockerKind();
    }

    public String getFirstCompatibilityFallbackBlockerReason() {
        // Same first-step rule as the kind accessor, so the returned kind and reason always come
        // from the same step.
        SourceExpressionEmissionStep step = unsupportedSteps.isEmpty() ? null : unsupportedSteps.get(0);
        return step == null ? null : step.getFirstCompatibilityFallbackBlockerReason();
    }
}
