/*
 * Summarises how far an execution plan is from the direct no-reparse product route. It holds four
 * stage flags, an overall ready flag, the first incomplete stage with its reason, and the next
 * action with its reason. Everything is read from the plan once, in the constructor, so an
 * instance is a snapshot. The determine methods depend on each other: the stage reason and the
 * action read firstIncompleteStage, and the action reason reads nextAction. Reasons prefer the
 * most specific blocker the plan or its breakdowns report and fall back to broader plan reasons or
 * fixed text.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UBackendNoReparseReadinessBreakdown {
    /**
     * The constants after READY follow the order in which determineFirstIncompleteStage checks the
     * flags, so the earliest failing check names the stage.
     */
    enum Stage {
        READY,
        PRODUCT_EXECUTION,
        COVERAGE_PROFILE,
        CODEGEN_PIPELINE,
        DIRECT_EXECUTION
    }

    /**
     * Each constant pairs with exactly one Stage through determineNextAction; READY maps to
     * ROUTE_DIRECT_NO_REPARSE.
     */
    public enum NextAction {
        ROUTE_DIRECT_NO_REPARSE,
        ENABLE_AST_OWNED_PRODUCT_EXECUTION,
        FILL_FINAL_CODEGEN_COVERAGE,
        COMPLETE_FINAL_CODEGEN_PIPELINE,
        COMPLETE_DIRECT_EXECUTION
    }

    private final XL16UBackendProductExecutionPlan executionPlan;
    private final boolean productExecutionReady;
    private final boolean coverageReady;
    private final boolean pipelineReady;
    private final boolean directExecutionReady;
    private final boolean ready;
    private final Stage firstIncompleteStage;
    private final String firstIncompleteStageReason;
    private final NextAction nextAction;
    private final String nextActionReason;

    static XL16UBackendNoReparseReadinessBreakdown fromExecutionPlan(
            XL16UBackendProductExecutionPlan executionPlan) {
        return new XL16UBackendNoReparseReadinessBreakdown(executionPlan);
    }

    private XL16UBackendNoReparseReadinessBreakdown(XL16UBackendProductExecutionPlan executionPlan) {
        // The null check runs before any plan method is called, so a null plan fails here with the
        // contract's message.
        this.executionPlan = XL16UContracts.requireNotNull(executionPlan, "executionPlan");
        this.productExecutionReady = executionPlan.readyForAstOwnedProductExecution();
        this.coverageReady = executionPlan.finalAstOwnedCodegenCoverageReadyForNoReparse();
        this.pipelineReady = executionPlan.finalAstOwnedCodegenPipelineReady();
        // Direct execution counts as ready only if the plan's direct-execution owner is ready and
        // its execution coverage is also eligible for the product switch; either one false makes
        // this stage incomplete.
        this.directExecutionReady =
                executionPlan.finalAstOwnedCodegenDirectExecutionReady()
                        && executionPlan.backendExecutionCoverageEligibleForProductSwitch();
        // This flag comes straight from the plan's own verdict and is not combined from the four
        // flags above.
        this.ready = executionPlan.readyForNoReparseProductExecution();
        // The order of these four calls matters: each determine method reads a field assigned on
        // an earlier line, and running one early would switch on a null and throw
        // NullPointerException.
        this.firstIncompleteStage = determineFirstIncompleteStage();
        this.firstIncompleteStageReason = determineFirstIncompleteStageReason();
        this.nextAction = determineNextAction();
        this.nextActionReason = determineNextActionReason();
    }

    public XL16UBackendProductExecutionPlan getExecutionPlan() {
        return executionPlan;
    }

    public boolean productExecutionReady() {
        return productExecutionReady;
    }

    public boolean coverageReady() {
        return coverageReady;
    }

    public boolean pipelineReady() {
        return pipelineReady;
    }

    public boolean directExecutionReady() {
        return directExecutionReady;
    }

    public boolean ready() {
        return ready;
    }

    public String getReadinessId() {
        // The id reflects only the plan's ready flag, for example
        // "XL16U_NO_REPARSE_READINESS:INCOMPLETE" when the plan is not ready.
        return "XL16U_NO_REPARSE_READINESS:" + (ready ? "READY" : "INCOMPLETE");
    }

    public Stage getFirstIncompleteStage() {
        return firstIncompleteStage;
    }

    public String getFirstIncompleteStageId() {
        // Example: with coverage the first failing stage, this gives
        // "XL16U_NO_REPARSE_READINESS_STAGE:COVERAGE_PROFILE".
        return "XL16U_NO_REPARSE_READINESS_STAGE:" + firstIncompleteStage.name();
    }

    public String getFirstIncompleteStageReason() {
        return firstIncompleteStageReason;
    }

    public NextAction getNextAction() {
        return nextAction;
    }

    public String getNextActionId() {
        return "XL16U_NO_REPARSE_NEXT_ACTION:" + nextAction.name();
    }

    public String getNextActionReason() {
        return nextActionReason;
    }

    /**
     * The first false flag wins and later flags are not looked at. For example, product execution
     * ready, coverage not ready and pipeline not ready gives COVERAGE_PROFILE, and the pipeline
     * gap is not reported until coverage passes.
     */
    private Stage determineFirstIncompleteStage() {
        if (!productExecutionReady) {
            return Stage.PRODUCT_EXECUTION;
        }
        if (!coverageReady) {
            return Stage.COVERAGE_PROFILE;
        }
        if (!pipelineReady) {
            return Stage.CODEGEN_PIPELINE;
        }
        if (!directExecutionReady) {
            return Stage.DIRECT_EXECUTION;
        }
        return Stage.READY;
    }

    /**
     * Gives null for READY. Every other stage takes its reason from the plan, so a stage's reason
     * can also be null if the plan reports none.
     */
    private String determineFirstIncompleteStageReason() {
        switch (firstIncompleteStage) {
            case READY:
                return null;
            case PRODUCT_EXECUTION:
                return executionPlan.getBlockerReason();
            case COVERAGE_PROFILE:
                return determineCoverageStageReason();
            case CODEGEN_PIPELINE:
                return executionPlan.getFinalAstOwnedCodegenPipelineBlockerReason();
            case DIRECT_EXECUTION:
                return determineDirectExecutionStageReason();
            default:
                throw new AssertionError(firstIncompleteStage);
        }
    }

    /**
     * The breakdown's first specific blocker is preferred, and the plan's overall coverage blocker
     * reason is used only when the breakdown names none. The plan must return a non-null breakdown
     * here.
     */
    private String determineCoverageStageReason() {
        XL16UFinalAstOwnedCodegenCoverageBreakdown breakdown =
                executionPlan.getFinalAstOwnedCodegenCoverageBreakdown();
        return breakdown.getFirstBlockerReason() != null
                ? breakdown.getFirstBlockerReason()
                : executionPlan.getFinalAstOwnedCodegenCoverageBlockerReason();
    }

    /**
     * Lookup order is: route-activation blocker from the plan, then the breakdown's first
     * incomplete family reason, then the plan's general direct-execution blocker reason. This
     * matches the flag, which also fails when the plan's coverage is not eligible for the switch.
     */
    private String determineDirectExecutionStageReason() {
        String routeActivationBlockerReason =
                executionPlan.getBackendExecutionCoverageSwitchBlockerReason();
        if (routeActivationBlockerReason != null) {
            return routeActivationBlockerReason;
        }
        XL16UFinalAstOwnedCodegenDirectExecutionBreakdown breakdown =
                executionPlan.getFinalAstOwnedCodegenDirectExecutionBreakdown();
        return breakdown.getFirstIncompleteFamilyReason() != null
                ? breakdown.getFirstIncompleteFamilyReason()
                : executionPlan.getFinalAstOwnedCodegenDirectExecutionBlockerReason();
    }

    private NextAction determineNextAction() {
        switch (firstIncompleteStage) {
            case READY:
                return NextAction.ROUTE_DIRECT_NO_REPARSE;
            case PRODUCT_EXECUTION:
                return NextAction.ENABLE_AST_OWNED_PRODUCT_EXECUTION;
            case COVERAGE_PROFILE:
                return NextAction.FILL_FINAL_CODEGEN_COVERAGE;
            case CODEGEN_PIPELINE:
                return NextAction.COMPLETE_FINAL_CODEGEN_PIPELINE;
            case DIRECT_EXECUTION:
                return NextAction.COMPLETE_DIRECT_EXECUTION;
            default:
                throw new AssertionError(firstIncompleteStage);
        }
    }

    /**
     * Three actions use fixed text. Coverage and direct execution build text that names the first
     * blocker or family when one is known.
     */
    private String determineNextActionReason() {
        switch (nextAction) {
            case ROUTE_DIRECT_NO_REPARSE:
                return "direct no-reparse route can be selected";
            case ENABLE_AST_OWNED_PRODUCT_EXECUTION:
                return "AST-owned product execution is not ready";
            case FILL_FINAL_CODEGEN_COVERAGE:
                return determineCoverageNextActionReason();
            case COMPLETE_FINAL_CODEGEN_PIPELINE:
                return "final AST-owned codegen pipeline is not ready";
            case COMPLETE_DIRECT_EXECUTION:
                return determineDirectExecutionNextActionReason();
            default:
                throw new AssertionError(nextAction);
        }
    }

    /**
     * Example: if the breakdown's first blocker id is B, the reason is "final codegen coverage
     * profile is not ready at B"; with no id, the sentence ends after "ready".
     */
    private String determineCoverageNextActionReason() {
        XL16UFinalAstOwnedCodegenCoverageBreakdown breakdown =
                executionPlan.getFinalAstOwnedCodegenCoverageBreakdown();
        return breakdown.getFirstBlockerId() == null
                ? "final codegen coverage profile is not ready"
                : "final codegen coverage profile is not ready at "
                        + breakdown.getFirstBlockerId();
    }

    /**
     * A family missing from the coverage matrix takes precedence over an incomplete family in the
     * breakdown. The plan must supply a non-null matrix and breakdown on this path.
     */
    private String determineDirectExecutionNextActionReason() {
        XL16UNoReparseExecutionCoverageMatrix matrix =
                executionPlan.getNoReparseExecutionCoverageMatrix();
        if (matrix.getFirstMissingFamilyId() != null) {
            return "direct final-codegen execution is missing family "
                    + matrix.getFirstMissingFamilyId();
        }
        XL16UFinalAstOwnedCodegenDirectExecutionBreakdown breakdown =
                executionPlan.getFinalAstOwnedCodegenDirectExecutionBreakdown();
        return breakdown.getFirstIncompleteFamilyId() == null
                ? "direct final-codegen execution is not ready"
                : "direct final-codegen execution is not ready at "
                        + breakdown.getFirstIncompleteFamilyId();
    }

    /**
     * The plan itself is left out of the comparison: two breakdowns built from different plans are
     * equal when all the derived flags, stages, actions and reasons match. hashCode uses the same
     * fields.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UBackendNoReparseReadinessBreakdown)) {
            return false;
        }
        XL16UBackendNoReparseReadinessBreakdown other =
                (XL16UBackendNoReparseReadinessBreakdown) object;
        return productExecutionReady == other.productExecutionReady
                && coverageReady == other.coverageReady
                && pipelineReady == other.pipelineReady
                && directExecutionReady == other.directExecutionReady
                && ready == other.ready
                && firstIncompleteStage == other.firstIncompleteStage
                && Objects.equals(firstIncompleteStageReason, other.firstIncompleteStageReason)
                && nextAction == other.nextAction
                && Objects.equals(nextActionReason, other.nextActionReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                productExecutionReady,
                coverageReady,
                pipelineReady,
                directExecutionReady,
                ready,
                firstIncompleteStage,
                firstIncompleteStageReason,
                nextAction,
                nextActionReason);
    }
}
