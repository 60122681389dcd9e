/*
 * Combines a route plan's mixed-route work plan with its product execution plan to decide whether
 * the mixed route can be constructed. The constructor computes the state first, then derives the
 * blocker id and reason from that state, then builds a hook id from the state and the work plan's
 * two batch signatures, and a command-spine signature from six execution-plan counts. All of these
 * values are fixed once construction ends. The state is chosen by checking the work plan before
 * the execution plan's final AST-owned codegen blocker reasons. The remaining getters pass counts
 * and signatures straight through from the two plans.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

/**
 * Mixed product route execution hook.
 *
 * <p>
 * The hook combines the mixed route work plan with the product execution plan
 * and decides whether the mixed route can be constructed. If not, it exposes
 * the blocker id and reason.
 * </p>
 */
final class XL16UMixedProductRouteExecutionHook {

    /**
     * READY_FOR_MIXED_ROUTE_CONSTRUCTION is the only state that is not blocked; every other value
     * carries a blocker id and reason.
     */
    enum State {
        READY_FOR_MIXED_ROUTE_CONSTRUCTION,
        DEFERRED_UNTIL_DIRECT_MIXED_UNIT_BUILDER,
        NO_MIXED_ROUTE_WORK,
        AST_OWNED_EXECUTION_NOT_READY,
        COMPATIBILITY_FALLBACK_BOUNDARY_NOT_READY,
    }

    private final XL16UProductCompilationUnitRoutePlan.WorkPlan workPlan;

    private final XL16UBackendProductExecutionPlan productExecutionPlan;

    private final State state;

    private final String blockerId;

    private final String blockerReason;

    private final String hookId;

    private final String commandSpineSignature;

    static XL16UMixedProductRouteExecutionHook fromRoutePlan(
            XL16UProductCompilationUnitRoutePlan routePlan) {
        // The checked plan is reassigned so the two getters below run on the value the contract
        // check returned.
        routePlan = XL16UContracts.requireNotNull(routePlan, "routePlan");
        return new XL16UMixedProductRouteExecutionHook(
                routePlan.getMixedRouteWorkPlan(),
                routePlan.getProductExecutionPlan());
    }

    private XL16UMixedProductRouteExecutionHook(
            XL16UProductCompilationUnitRoutePlan.WorkPlan workPlan,
            XL16UBackendProductExecutionPlan productExecutionPlan) {
        // Both plans are checked before determineState reads them.
        this.workPlan = XL16UContracts.requireNotNull(workPlan, "workPlan");
        this.productExecutionPlan = XL16UContracts.requireNotNull(
                productExecutionPlan, "productExecutionPlan");
        // State must be set first because the blocker id and reason switches and the hook id all
        // read it.
        this.state = determineState();
        this.blockerId = determineBlockerId();
        this.blockerReason = determineBlockerReason();
        // With state READY_FOR_MIXED_ROUTE_CONSTRUCTION and batch signatures "A" and "F" this
        // gives
        // "XL16U_MIXED_PRODUCT_ROUTE_EXECUTION_HOOK:READY_FOR_MIXED_ROUTE_CONSTRUCTION:ast=A:fallback=F".
        this.hookId = "XL16U_MIXED_PRODUCT_ROUTE_EXECUTION_HOOK:"
                + state.name() + ":ast=" + workPlan.getAstOwnedBatchSignature() +
                ":fallback=" + workPlan.getCompatibilityFallbackBatchSignature();
        // Built last because it calls the count getters, which read productExecutionPlan.
        this.commandSpineSignature = createCommandSpineSignature();
    }

    State getState() {
        return state;
    }

    /**
     * Rebuilt from the state name on every call rather than stored.
     */
    String getStateId() {
        return "XL16U_MIXED_PRODUCT_ROUTE_EXECUTION_HOOK_STATE:" + state.name();
    }

    String getHookId() {
        return hookId;
    }

    String getCommandSpineSignature() {
        return commandSpineSignature;
    }

    boolean readyForMixedRouteConstruction() {
        return state == State.READY_FOR_MIXED_ROUTE_CONSTRUCTION;
    }

    /**
     * Always the exact complement of readyForMixedRouteConstruction.
     */
    boolean blocked() {
        return state != State.READY_FOR_MIXED_ROUTE_CONSTRUCTION;
    }

    String getBlockerReason() {
        return blockerReason;
    }

    String getBlockerId() {
        return blockerId;
    }

    int getAstOwnedWorkItemCount() {
        return workPlan.getAstOwnedWorkItemCount();
    }

    int getCompatibilityFallbackWorkItemCount() {
        return workPlan.getCompatibilityFallbackWorkItemCount();
    }

    String getAstOwnedBatchSignature() {
        return workPlan.getAstOwnedBatchSignature();
    }

    String getCompatibilityFallbackBatchSignature() {
        return workPlan.getCompatibilityFallbackBatchSignature();
    }

    int getReadyCommandCount() {
        return productExecutionPlan.getReadyCommandCount();
    }

    int getCompatibilityFallbackCommandCount() {
        return productExecutionPlan.getCompatibilityFallbackCommandCount();
    }

    int getAstOwnedExecutableActionCount() {
        return productExecutionPlan.getAstOwnedExecutableActionCount();
    }

    int getCompatibilityFallbackExecutableActionCount() {
        return productExecutionPlan.getCompatibilityFallbackExecutableActionCount();
    }

    int getTargetBatchCount() {
        return productExecutionPlan.getTargetBatchCount();
    }

    int getCompatibilityFallbackWriterActionCount() {
        return productExecutionPlan.getCompatibilityFallbackWriterActionCount();
    }

    private State determineState() {
        // The work plan is checked first, so a plan that is not buildable reports
        // NO_MIXED_ROUTE_WORK even when codegen blocker reasons are also present.
        if (!workPlan.buildable()) {
            return State.NO_MIXED_ROUTE_WORK;
        }
        // Either non-null final AST-owned codegen reason, pipeline or direct execution, is enough
        // to block.
        if (productExecutionPlan.getFinalAstOwnedCodegenPipelineBlockerReason() != null ||
                productExecutionPlan.getFinalAstOwnedCodegenDirectExecutionBlockerReason() != null) {
            return State.AST_OWNED_EXECUTION_NOT_READY;
        }
        return State.READY_FOR_MIXED_ROUTE_CONSTRUCTION;
    }

    private String determineBlockerReason() {
        switch (state) {
            case READY_FOR_MIXED_ROUTE_CONSTRUCTION:
                return null;
            case DEFERRED_UNTIL_DIRECT_MIXED_UNIT_BUILDER:
                return "mixed product route is deferred until the direct "
                        + "mixed-unit builder can merge AST-owned execution records "
                        + "with compatibility-fallback work without replaying the whole source";
            case NO_MIXED_ROUTE_WORK:
                // The reason is taken from the work plan, the same source determineBlockerId uses
                // for this state.
                return workPlan.getBlockerReason();
            case AST_OWNED_EXECUTION_NOT_READY:
                // Takes the pipeline reason if set, otherwise the direct-execution reason,
                // otherwise the execution plan's general blocker reason.
                return firstNonNull(
                        productExecutionPlan.getFinalAstOwnedCodegenPipelineBlockerReason(),
                        productExecutionPlan.getFinalAstOwnedCodegenDirectExecutionBlockerReason(),
                        productExecutionPlan.getBlockerReason());
            case COMPATIBILITY_FALLBACK_BOUNDARY_NOT_READY:
                return "mixed product route compatibility-fallback writer boundary is not ready";
            default:
                // Reached only by an enum constant not listed above, so adding a State value
                // without a case here fails at construction.
                throw new AssertionError(state);
        }
    }

    private String determineBlockerId() {
        switch (state) {
            case READY_FOR_MIXED_ROUTE_CONSTRUCTION:
                return null;
            case DEFERRED_UNTIL_DIRECT_MIXED_UNIT_BUILDER:
                return "XL16U_MIXED_PRODUCT_ROUTE_EXECUTION_HOOK_BLOCKER:"
                        + "DIRECT_MIXED_UNIT_BUILDER_DEFERRED";
            case NO_MIXED_ROUTE_WORK:
                return workPlan.getBlockerId();
            case AST_OWNED_EXECUTION_NOT_READY:
                return "XL16U_MIXED_PRODUCT_ROUTE_EXECUTION_HOOK_BLOCKER:"
                        + "AST_OWNED_EXECUTION_NOT_READY";
            case COMPATIBILITY_FALLBACK_BOUNDARY_NOT_READY:
                return "XL16U_MIXED_PRODUCT_ROUTE_EXECUTION_HOOK_BLOCKER:"
                        + "COMPATIBILITY_FALLBACK_BOUNDARY_NOT_READY";
            default:
                throw new AssertionError(state);
        }
    }

    /**
     * Returns the third argument unchanged when the first two are null, even if it is null as
     * well.
     */
    private static String firstNonNull(String first, String second, String third) {
        if (first != null) {
            return first;
        }
        if (second != null) {
            return second;
        }
        return third;
    }

    private String createCommandSpineSignature() {
        // With counts 4, 1, 3, 2, 2 and 1 this yields
        // "XL16U_MIXED_PRODUCT_ROUTE_COMMAND_SPINE:readyCommands=4:fallbackCommands=1:astActions=3:fallbackActions=2:targetBatches=2:fallbackWriterActions=1".
        return "XL16U_MIXED_PRODUCT_ROUTE_COMMAND_SPINE:readyCommands=" +
                getReadyCommandCount() +
                ":fallbackCommands=" + getCompatibilityFallbackCommandCount() +
                ":astActions=" + getAstOwnedExecutableActionCount() +
                ":fallbackActions=" + getCompatibilityFallbackExecutableActionCount() +
                ":targetBatches=" + getTargetBatchCount() +
                ":fallbackWriterActions=" + getCompatibilityFallbackWriterActionCount();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UMixedProductRouteExecutionHook)) {
            return false;
        }
        XL16UMixedProductRouteExecutionHook other = (XL16UMixedProductRouteExecutionHook) object;
        // Compares the state and both plans as well as every derived string.
        return state == other.state &&
                Objects.equals(workPlan, other.workPlan) &&
                Objects.equals(productExecutionPlan, other.productExecutionPlan) &&
                Objects.equals(blockerId, other.blockerId) &&
                Objects.equals(blockerReason, other.blockerReason) &&
                Objects.equals(hookId, other.hookId) &&
                Objects.equals(commandSpineSignature, other.commandSpineSignature);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares.
        return Objects.hash(
                workPlan,
                productExecutionPlan,
                state,
                blockerId,
                blockerReason,
                hookId,
                commandSpineSignature);
    }
}
