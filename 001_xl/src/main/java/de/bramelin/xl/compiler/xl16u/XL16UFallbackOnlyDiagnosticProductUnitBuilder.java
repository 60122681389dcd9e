/*
 * Decides whether a compilation unit on a fallback-only route can become a product unit that
 * reports an ERROR diagnostic in place of compiled output. tryBuild checks its inputs, derives an
 * XL16UFallbackOnlyProductRoutePolicy from the route plan, and returns a Result. That Result is
 * either blocked, with a reason string and no diagnostic, or ready, carrying a DiagnosticResult.
 * DiagnosticResult derives the policy again from the same route plan, repeats the
 * diagnostic-policy check, and also refuses a processed unit whose produced compilation unit has
 * compatibility source. It signals those failures by throwing rather than by returning blocked.
 * The builder has no state and cannot be instantiated.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.RecognitionException;
import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;

import java.util.Objects;

final class XL16UFallbackOnlyDiagnosticProductUnitBuilder {
    /**
     * Holds the diagnostic built for one route plan and processed unit, together with the policy
     * and the strings taken from that policy.
     */
    static final class DiagnosticResult {
        private final XL16UProductCompilationUnitRoutePlan routePlan;
        private final XL16UFallbackOnlyProductRoutePolicy policy;
        private final XL16UProcessedCompilationUnit processedUnit;
        private final XLDiagnostic diagnostic;
        private final String diagnosticId;
        private final String diagnosticReason;
        private final String diagnosticInventorySignature;

        static XL16UFallbackOnlyDiagnosticProductUnitBuilder.DiagnosticResult of(
                XL16UProductCompilationUnitRoutePlan routePlan,
                XL16UProcessedCompilationUnit processedUnit) {
            return new XL16UFallbackOnlyDiagnosticProductUnitBuilder.DiagnosticResult(routePlan, processedUnit);
        }

        private DiagnosticResult(XL16UProductCompilationUnitRoutePlan routePlan,
                                 XL16UProcessedCompilationUnit processedUnit) {
            // Both inputs are checked for null before the policy is derived, because fromRoutePlan
            // receives the stored routePlan.
            this.routePlan = XL16UContracts.requireNotNull(routePlan, "routePlan");
            this.processedUnit = XL16UContracts.requireNotNull(processedUnit, "processedUnit");
            this.policy = XL16UFallbackOnlyProductRoutePolicy.fromRoutePlan(routePlan);
            // Unlike tryBuild, which returns blocked in this case, the constructor throws
            // IllegalArgumentException. The message includes the policy's decision id.
            if (!policy.requiresExplicitUnsupportedDiagnostic()) {
                throw new IllegalArgumentException(
                        "fallback-only diagnostic result requires diagnostic policy, got " + policy.getDecisionId());
            }
            // A processed unit that would replay compatibility source is refused here. tryBuild
            // performs no such check first, so its callers can receive this exception.
            if (processedUnit.producedCompilationUnitHasCompatibilitySource()) {
                throw new IllegalArgumentException(
                        "fallback-only diagnostic product result must not replay compatibility source");
            }
            // The id, message and hint are fixed text. Only the reason and the inventory signature
            // come from the policy, and the reason is kept in this object but not passed to the
            // diagnostic factory.
            this.diagnosticId = "XL16U-FALLBACK-ONLY-UNSUPPORTED";
            this.diagnosticReason = policy.getReason();
            this.diagnosticInventorySignature = policy.getInventorySignature();
            this.diagnostic = XL16UDiagnosticFactory.newDiagnostic(
                    XLDiagnosticSeverity.ERROR,
                    diagnosticId,
                    "backend.unsupported",
                    "XL 1.6U cannot compile this fallback-only backend work through a typed direct product route yet.",
                    "Use a supported XL 1.6U construct, keep this model on the legacy compiler for now, or wait for a typed backend consumer for this work family.",
                    diagnosticInventorySignature);
        }

        XL16UProductCompilationUnitRoutePlan getRoutePlan() {
            return routePlan;
        }

        XL16UFallbackOnlyProductRoutePolicy getPolicy() {
            return policy;
        }

        XL16UProcessedCompilationUnit getProcessedUnit() {
            return processedUnit;
        }

        XLDiagnostic getDiagnostic() {
            return diagnostic;
        }

        String getDiagnosticId() {
            return diagnosticId;
        }

        String getDiagnosticReason() {
            return diagnosticReason;
        }

        String getDiagnosticInventorySignature() {
            return diagnosticInventorySignature;
        }

        /**
         * These three flags are constants: the result always emits the diagnostic, never needs the
         * compatibility-source bridge, and always retires it. This matches the constructor's
         * refusal of compatibility source.
         */
        boolean emitsUnsupportedDiagnostic() {
            return true;
        }

        boolean requiresCompatibilitySourceBridge() {
            return false;
        }

        boolean retiresCompatibilitySourceBridge() {
            return true;
        }

        /**
         * Equality covers the route plan, policy, processed unit and the three strings, but not
         * the XLDiagnostic object. hashCode uses the same six fields, so equal objects hash alike.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof XL16UFallbackOnlyDiagnosticProductUnitBuilder.DiagnosticResult)) {
                return false;
            }
            XL16UFallbackOnlyDiagnosticProductUnitBuilder.DiagnosticResult other =
                    (XL16UFallbackOnlyDiagnosticProductUnitBuilder.DiagnosticResult) object;
            return Objects.equals(routePlan, other.routePlan)
                    && Objects.equals(policy, other.policy)
                    && Objects.equals(processedUnit, other.processedUnit)
                    && Objects.equals(diagnosticId, other.diagnosticId)
                    && Objects.equals(diagnosticReason, other.diagnosticReason)
                    && Objects.equals(diagnosticInventorySignature, other.diagnosticInventorySignature);
        }

        @Override
        public int hashCode() {
            return Objects.hash(
                    routePlan,
                    policy,
                    processedUnit,
                    diagnosticId,
                    diagnosticReason,
                    diagnosticInventorySignature);
        }
    }
    /**
     * Outcome of tryBuild. stateId ends in READY or BLOCKED; ready results have a null
     * blockerReason, and blocked results have a null diagnosticResult.
     */
    static final class Result {
        private final XL16UPreparedProgram preparedProgram;
        private final XL16UProductCompilationUnitRoutePlan routePlan;
        private final XL16UFallbackOnlyProductRoutePolicy policy;
        private final String stateId;
        private final String blockerReason;
        private final XL16UFallbackOnlyDiagnosticProductUnitBuilder.DiagnosticResult diagnosticResult;

        /**
         * The constructor stores all six values without null checks. The two factories decide
         * which fields are null.
         */
        private Result(XL16UPreparedProgram preparedProgram,
                       XL16UProductCompilationUnitRoutePlan routePlan,
                       XL16UFallbackOnlyProductRoutePolicy policy,
                       String stateId,
                       String blockerReason,
                       XL16UFallbackOnlyDiagnosticProductUnitBuilder.DiagnosticResult diagnosticResult) {
            this.preparedProgram = preparedProgram;
            this.routePlan = routePlan;
            this.policy = policy;
            this.stateId = stateId;
            this.blockerReason = blockerReason;
            this.diagnosticResult = diagnosticResult;
        }

        /**
         * The policy is taken from diagnosticResult, so passing a null diagnosticResult throws
         * NullPointerException on this call.
         */
        static XL16UFallbackOnlyDiagnosticProductUnitBuilder.Result ready(XL16UPreparedProgram preparedProgram,
                                                                          XL16UProductCompilationUnitRoutePlan routePlan,
                                                                          XL16UFallbackOnlyDiagnosticProductUnitBuilder.DiagnosticResult diagnosticResult) {
            return new XL16UFallbackOnlyDiagnosticProductUnitBuilder.Result(
                    preparedProgram,
                    routePlan,
                    diagnosticResult.getPolicy(),
                    "XL16U_FALLBACK_ONLY_DIAGNOSTIC_PRODUCT_UNIT_BUILDER:READY",
                    null,
                    diagnosticResult);
        }

        /**
         * The caller supplies the policy and the reason. No diagnostic is attached, so ready()
         * reports false.
         */
        static XL16UFallbackOnlyDiagnosticProductUnitBuilder.Result blocked(XL16UPreparedProgram preparedProgram,
                                                                            XL16UProductCompilationUnitRoutePlan routePlan,
                                                                            XL16UFallbackOnlyProductRoutePolicy policy,
                                                                            String blockerReason) {
            return new XL16UFallbackOnlyDiagnosticProductUnitBuilder.Result(
                    preparedProgram,
                    routePlan,
                    policy,
                    "XL16U_FALLBACK_ONLY_DIAGNOSTIC_PRODUCT_UNIT_BUILDER:BLOCKED",
                    blockerReason,
                    null);
        }

        /**
         * Readiness depends only on whether diagnosticResult is non-null; stateId is not
         * consulted.
         */
        boolean ready() {
            return diagnosticResult != null;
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

        XL16UFallbackOnlyProductRoutePolicy getPolicy() {
            return policy;
        }

        XL16UFallbackOnlyDiagnosticProductUnitBuilder.DiagnosticResult getDiagnosticResult() {
            return diagnosticResult;
        }

        /**
         * Unlike DiagnosticResult, this comparison includes preparedProgram, so two otherwise
         * identical results for different prepared programs are not equal.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof XL16UFallbackOnlyDiagnosticProductUnitBuilder.Result)) {
                return false;
            }
            XL16UFallbackOnlyDiagnosticProductUnitBuilder.Result other =
                    (XL16UFallbackOnlyDiagnosticProductUnitBuilder.Result) object;
            return Objects.equals(preparedProgram, other.preparedProgram)
                    && Objects.equals(routePlan, other.routePlan)
                    && Objects.equals(policy, other.policy)
                    && Objects.equals(stateId, other.stateId)
                    && Objects.equals(blockerReason, other.blockerReason)
                    && Objects.equals(diagnosticResult, other.diagnosticResult);
        }

        @Override
        public int hashCode() {
            return Objects.hash(
                    preparedProgram,
                    routePlan,
                    policy,
                    stateId,
                    blockerReason,
                    diagnosticResult);
        }
    }

    /**
     * The private constructor allows only static use through tryBuild.
     */
    private XL16UFallbackOnlyDiagnosticProductUnitBuilder() {
    }

    /**
     * Inputs are validated in this order: prepared program, route plan, then processed unit. The
     * two blocked cases are then tested, policy first and declaration tree second.
     */
    static XL16UFallbackOnlyDiagnosticProductUnitBuilder.Result tryBuild(XL16UPreparedProgram prepared,
                                                                         XL16UProductCompilationUnitRoutePlan routePlan,
                                                                         XL16UProcessedCompilationUnit processedUnit)
            throws RecognitionException {
        // prepared is replaced by the value the contract check returns, and later steps use that
        // value.
        prepared = XL16UContracts.requirePreparedWithProgramSourcesChecked(prepared);
        routePlan = XL16UContracts.requireNotNull(routePlan, "routePlan");
        processedUnit = XL16UContracts.requireNotNull(processedUnit, "processedUnit");
        XL16UFallbackOnlyProductRoutePolicy policy =
                XL16UFallbackOnlyProductRoutePolicy.fromRoutePlan(routePlan);
        // A policy that does not require an explicit unsupported diagnostic blocks the build
        // before the tree is examined. When both conditions fail, this reason is the one reported.
        if (!policy.requiresExplicitUnsupportedDiagnostic()) {
            return XL16UFallbackOnlyDiagnosticProductUnitBuilder.Result.blocked(
                    prepared,
                    routePlan,
                    policy,
                    "fallback-only diagnostic product unit requires explicit unsupported/deprecated diagnostic policy");
        }
        // The build is blocked only when both conditions are false; either a legacy tree or direct
        // AST-owned preparation is enough to continue.
        if (!prepared.hasLegacyTree() && !prepared.usesDirectAstOwnedPreparation()) {
            return XL16UFallbackOnlyDiagnosticProductUnitBuilder.Result.blocked(
                    prepared,
                    routePlan,
                    policy,
                    "fallback-only diagnostic product unit requires a prepared declaration tree");
        }
        // Building the DiagnosticResult checks the policy again and then checks the processed
        // unit. If the processed unit has compatibility source, this call throws
        // IllegalArgumentException instead of returning blocked.
        return XL16UFallbackOnlyDiagnosticProductUnitBuilder.Result.ready(
                prepared,
                routePlan,
                XL16UFallbackOnlyDiagnosticProductUnitBuilder.DiagnosticResult.of(routePlan, processedUnit));
    }
}
