/*
 * Decides whether a route plan for the mixed AST-owned route with compatibility fallback can go
 * through the direct mixed-unit builder, and reports the outcome as a ready or blocked Result.
 * tryBuild validates its three inputs and then checks, in order, that the plan selects the mixed
 * route, that its mixed product-unit contract is ready for the direct builder, and that the
 * prepared program has a legacy tree or uses direct AST-owned preparation. The first check that
 * fails returns a blocked Result carrying its reason. When all pass, an EmissionResult is built,
 * and its constructor checks the route and the execution hook again and rejects a processed unit
 * that produced compatibility source by throwing.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.RecognitionException;

import java.util.Objects;

/**
 * Direct mixed product-unit builder.
 *
 * <p>
 * The builder checks whether a mixed product route plan is ready for the
 * direct mixed-unit builder and, if so, records the emission result for an
 * already processed compilation unit. Otherwise it reports a blocked result
 * with the blocker reason.
 * </p>
 */
final class XL16UMixedDirectProductUnitBuilder {

    /**
     * Result of a mixed direct product route.
     */
    static final class EmissionResult {

        /**
         * Plan the emission came from; the hook, route ids and contract values below are all read
         * from it.
         */
        private final XL16UProductCompilationUnitRoutePlan routePlan;

        /**
         * Hook taken from the route plan; it must be in the ready state or construction throws.
         */
        private final XL16UMixedProductRouteExecutionHook executionHook;

        private final XL16UProcessedCompilationUnit processedUnit;

        /**
         * Fixed id for the mixed route, the same for every instance, unlike plannedRouteId which
         * comes from the plan.
         */
        private final String routeId;

        private final String plannedRouteId;

        private final String transitionActionId;

        private final String executionHookStateId;

        private final String executionHookCommandSpineSignature;

        private final String directUnitContractId;

        private final String directUnitMergeSignature;

        /**
         * Always RETIRED; the constructor sets no other value.
         */
        private final XL16UProductUnitRouteBridgeState bridgeState;

        private final String bridgeStateId;

        /**
         * Taken from the processed unit, but construction throws when it is true, so every
         * instance that exists holds false here.
         */
        private final boolean producedCompatibilitySource;

        /**
         * Always false; the direct route never asks for the compatibility-source bridge.
         */
        private final boolean requiresCompatibilitySourceBridge;

        /**
         * Always true, in step with the RETIRED bridge state.
         */
        private final boolean retiredCompatibilitySourceBridge;

        static EmissionResult of(
                XL16UProductCompilationUnitRoutePlan routePlan,
                XL16UProcessedCompilationUnit processedUnit) {
            return new EmissionResult(routePlan, processedUnit);
        }

        private EmissionResult(
                XL16UProductCompilationUnitRoutePlan routePlan,
                XL16UProcessedCompilationUnit processedUnit) {
            // The plan is checked before its hook is read; the hook itself is not null-checked and
            // is dereferenced by the readiness check below.
            this.routePlan = XL16UContracts.requireNotNull(routePlan, "routePlan");
            this.executionHook = routePlan.getMixedRouteExecutionHook();
            this.processedUnit = XL16UContracts.requireNotNull(processedUnit, "processedUnit");
            // Repeats the first tryBuild check so that EmissionResult.of cannot be used on its own
            // with a plan for another route.
            if (!routePlan.selectsMixedAstOwnedWithCompatibilityFallback()) {
                throw new IllegalArgumentException(
                        "mixed product route result requires a mixed planned route, got "
                                + routePlan.getPlannedRouteId());
            }
            // tryBuild does not check the hook, so an unready hook surfaces as an
            // IllegalArgumentException from tryBuild instead of a blocked Result.
            if (!executionHook.readyForMixedRouteConstruction()) {
                throw new IllegalArgumentException(
                        "mixed product route result requires a ready hook, got "
                                + executionHook.getStateId());
            }
            this.routeId = "XL16U_PRODUCT_UNIT_ROUTE:MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK";
            this.plannedRouteId = routePlan.getPlannedRouteId();
            this.transitionActionId = routePlan.getTransitionActionId();
            this.executionHookStateId = executionHook.getStateId();
            this.executionHookCommandSpineSignature = executionHook.getCommandSpineSignature();
            this.directUnitContractId = routePlan.getMixedProductUnitContractId();
            this.directUnitMergeSignature = routePlan.getMixedProductUnitContractMergeSignature();
            // The bridge id is derived from this enum value so both fields always agree.
            this.bridgeState = XL16UProductUnitRouteBridgeState.RETIRED;
            this.bridgeStateId = bridgeState.getStateId();
            this.producedCompatibilitySource = processedUnit.producedCompilationUnitHasCompatibilitySource();
            this.requiresCompatibilitySourceBridge = false;
            this.retiredCompatibilitySourceBridge = true;
            // Runs after every field is assigned so the message can include routeId; throwing
            // means no instance reporting produced compatibility source is ever returned.
            if (producedCompatibilitySource) {
                throw new IllegalArgumentException(
                        "mixed direct product route must not produce compatibility source, route "
                                + routeId);
            }
        }

        XL16UProductCompilationUnitRoutePlan getRoutePlan() {
            return routePlan;
        }

        XL16UMixedProductRouteExecutionHook getExecutionHook() {
            return executionHook;
        }

        XL16UProcessedCompilationUnit getProcessedUnit() {
            return processedUnit;
        }

        String getRouteId() {
            return routeId;
        }

        String getPlannedRouteId() {
            return plannedRouteId;
        }

        String getTransitionActionId() {
            return transitionActionId;
        }

        boolean producedCompatibilitySource() {
            return producedCompatibilitySource;
        }

        String getBridgeStateId() {
            return bridgeStateId;
        }

        XL16UProductUnitRouteBridgeState getBridgeState() {
            return bridgeState;
        }

        boolean requiresCompatibilitySourceBridge() {
            return requiresCompatibilitySourceBridge;
        }

        boolean retiredCompatibilitySourceBridge() {
            return retiredCompatibilitySourceBridge;
        }

        /**
         * Read from the hook on each call rather than stored at construction like the hook's state
         * id and signature.
         */
        String getExecutionHookId() {
            return executionHook.getHookId();
        }

        String getExecutionHookStateId() {
            return executionHookStateId;
        }

        String getExecutionHookCommandSpineSignature() {
            return executionHookCommandSpineSignature;
        }

        String getDirectUnitContractId() {
            return directUnitContractId;
        }

        String getDirectUnitMergeSignature() {
            return directUnitMergeSignature;
        }

        /**
         * Compares every field, both the source objects and the values derived from them, so two
         * results are equal only when plan, hook and processed unit are also equal.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof EmissionResult)) {
                return false;
            }
            EmissionResult other = (EmissionResult) object;
            return producedCompatibilitySource == other.producedCompatibilitySource &&
                    requiresCompatibilitySourceBridge == other.requiresCompatibilitySourceBridge &&
                    retiredCompatibilitySourceBridge == other.retiredCompatibilitySourceBridge &&
                    Objects.equals(routePlan, other.routePlan) &&
                    Objects.equals(executionHook, other.executionHook) &&
                    Objects.equals(processedUnit, other.processedUnit) &&
                    bridgeState == other.bridgeState &&
                    Objects.equals(routeId, other.routeId) &&
                    Objects.equals(plannedRouteId, other.plannedRouteId) &&
                    Objects.equals(transitionActionId, other.transitionActionId) &&
                    Objects.equals(bridgeStateId, other.bridgeStateId) &&
                    Objects.equals(executionHookStateId, other.executionHookStateId) &&
                    Objects.equals(executionHookCommandSpineSignature, other.executionHookCommandSpineSignature) &&
                    Objects.equals(directUnitContractId, other.directUnitContractId) &&
                    Objects.equals(directUnitMergeSignature, other.directUnitMergeSignature);
        }

        @Override
        public int hashCode() {
            // Hashes exactly the fields that equals compares, so equal results get equal hash
            // codes.
            return Objects.hash(
                    routePlan,
                    executionHook,
                    processedUnit,
                    routeId,
                    plannedRouteId,
                    transitionActionId,
                    bridgeState,
                    bridgeStateId,
                    executionHookStateId,
                    executionHookCommandSpineSignature,
                    directUnitContractId,
                    directUnitMergeSignature,
                    producedCompatibilitySource,
                    requiresCompatibilitySourceBridge,
                    retiredCompatibilitySourceBridge);
        }
    }

    /**
     * Ready or blocked state of the direct mixed unit builder.
     */
    static final class Result {

        /**
         * Prepared program as returned by the contract check in tryBuild.
         */
        private final XL16UPreparedProgram preparedProgram;

        private final XL16UProductCompilationUnitRoutePlan routePlan;

        /**
         * Always taken from the route plan by both factories, whether the result is ready or
         * blocked.
         */
        private final XL16UMixedProductUnitContract contract;

        /**
         * One of two fixed ids, ending in READY or BLOCKED, set by the factory used.
         */
        private final String stateId;

        /**
         * Null for ready results; for blocked results it is the message or plan reason handed in.
         */
        private final String blockerReason;

        /**
         * Null for blocked results; ready() is decided by this field alone.
         */
        private final EmissionResult emissionResult;

        /**
         * Performs no checks; the two factories decide which of stateId, blockerReason and
         * emissionResult are set.
         */
        private Result(
                XL16UPreparedProgram preparedProgram,
                XL16UProductCompilationUnitRoutePlan routePlan,
                XL16UMixedProductUnitContract contract,
                String stateId,
                String blockerReason,
                EmissionResult emissionResult) {
            this.preparedProgram = preparedProgram;
            this.routePlan = routePlan;
            this.contract = contract;
            this.stateId = stateId;
            this.blockerReason = blockerReason;
            this.emissionResult = emissionResult;
        }

        static Result ready(
                XL16UPreparedProgram preparedProgram,
                XL16UProductCompilationUnitRoutePlan routePlan,
                EmissionResult emissionResult) {
            // Sets no blocker reason, so getBlockerReason returns null for a ready result.
            return new Result(
                    preparedProgram,
                    routePlan,
                    routePlan.getMixedProductUnitContract(),
                    "XL16U_MIXED_DIRECT_PRODUCT_UNIT_BUILDER:READY",
                    null,
                    emissionResult);
        }

        static Result blocked(
                XL16UPreparedProgram preparedProgram,
                XL16UProductCompilationUnitRoutePlan routePlan,
                String blockerReason) {
            // Carries no emission result, so ready() is false and blocked() is true for this
            // result.
            return new Result(
                    preparedProgram,
                    routePlan,
                    routePlan.getMixedProductUnitContract(),
                    "XL16U_MIXED_DIRECT_PRODUCT_UNIT_BUILDER:BLOCKED",
                    blockerReason,
                    null);
        }

        /**
         * Readiness is read from the emission result, not from stateId.
         */
        boolean ready() {
            return emissionResult != null;
        }

        boolean blocked() {
            return !ready();
        }

        String getStateId() {
            return stateId;
        }

        String getBlockerReason() {
            return blockerReason;
        }

        XL16UPreparedProgram getPreparedProgram() {
            return preparedProgram;
        }

        XL16UProductCompilationUnitRoutePlan getRoutePlan() {
            return routePlan;
        }

        XL16UMixedProductUnitContract getContract() {
            return contract;
        }

        EmissionResult getEmissionResult() {
            return emissionResult;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof Result)) {
                return false;
            }
            Result other = (Result) object;
            return Objects.equals(preparedProgram, other.preparedProgram) &&
                    Objects.equals(routePlan, other.routePlan) &&
                    Objects.equals(contract, other.contract) &&
                    Objects.equals(stateId, other.stateId) &&
                    Objects.equals(blockerReason, other.blockerReason) &&
                    Objects.equals(emissionResult, other.emissionResult);
        }

        @Override
        public int hashCode() {
            return Objects.hash(
                    preparedProgram,
                    routePlan,
                    contract,
                    stateId,
                    blockerReason,
                    emissionResult);
        }
    }

    /**
     * Private and empty so the class is used only through its static tryBuild.
     */
    private XL16UMixedDirectProductUnitBuilder() {
    }

    static Result tryBuild(XL16UPreparedProgram prepared,
            XL16UProductCompilationUnitRoutePlan routePlan,
            XL16UProcessedCompilationUnit processedUnit)
            throws RecognitionException {
        // The parameter is replaced by the value the contract check returns, and that value is
        // what every later step uses.
        prepared = XL16UContracts.requirePreparedWithProgramSourcesChecked(prepared);
        routePlan = XL16UContracts.requireNotNull(routePlan, "routePlan");
        processedUnit = XL16UContracts.requireNotNull(processedUnit, "processedUnit");
        // First gate: a plan for any other route is blocked with a fixed message before the
        // contract is looked at.
        if (!routePlan.selectsMixedAstOwnedWithCompatibilityFallback()) {
            return Result.blocked(prepared, routePlan,
                    "mixed direct product-unit builder requires mixed route plan");
        }
        // Second gate: the blocker reason comes from the plan's mixed product-unit contract.
        if (!routePlan.mixedProductUnitContractReadyForDirectBuilder()) {
            return Result.blocked(prepared, routePlan,
                    routePlan.getMixedProductUnitContractBlockerReason());
        }
        // Third gate: blocks only when both conditions are false, so a program without a legacy
        // tree still passes when it uses direct AST-owned preparation.
        if (!prepared.hasLegacyTree() && !prepared.usesDirectAstOwnedPreparation()) {
            return Result.blocked(prepared, routePlan,
                    "mixed direct product unit requires a prepared declaration tree");
        }
        // Building the emission result can still throw IllegalArgumentException, when the hook is
        // not ready or the processed unit produced compatibility source; those cases are not
        // turned into blocked results.
        return Result.ready(prepared, routePlan,
                EmissionResult.of(routePlan, processedUnit));
    }

}
