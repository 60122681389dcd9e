/*
 * Wraps each delivered output of a delivery result as an IntegratedOutput, records a blocker
 * reason, and then builds the use result from this object. The constructor order matters:
 * integrated outputs are created first under the delivery result's use-side readiness flag, the
 * blocker reason then weighs their count against the delivered count, and the use result is
 * created last so that it sees the other fields assigned. Query overloads filter the outputs by
 * route kind, target, command kind or direct-codegen state through shared support helpers.
 * integratedEveryDeliveredOutput and readyForFinalCodegenUse both compare integrated and delivered
 * counts.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

/** Internal use-side integration result for the final AST-owned codegen core. */
final class XL16UFinalAstOwnedCodegenUseIntegrationResult {
    /**
     * Source of the delivered outputs, and of the readiness, blocker reason and delivered count
     * this stage is measured against.
     */
    private final XL16UFinalAstOwnedCodegenDeliveryResult deliveryResult;
    private final List<IntegratedOutput> integratedOutputs;
    private final String blockerReason;
    /**
     * Created from this object at the end of construction and returned unchanged by getUseResult.
     */
    private final XL16UFinalAstOwnedCodegenUseResult useResult;

    /**
     * The constructor is private, so every instance goes through this factory and the construction
     * order below.
     */
    static XL16UFinalAstOwnedCodegenUseIntegrationResult
            fromDeliveryResult(XL16UFinalAstOwnedCodegenDeliveryResult deliveryResult) {
        return new XL16UFinalAstOwnedCodegenUseIntegrationResult(deliveryResult);
    }

    private XL16UFinalAstOwnedCodegenUseIntegrationResult(
            XL16UFinalAstOwnedCodegenDeliveryResult deliveryResult) {
        this.deliveryResult = XL16UContracts.requireNotNull(deliveryResult, "deliveryResult");
        // Built first because determineBlockerReason counts these outputs.
        this.integratedOutputs = createIntegratedOutputs(deliveryResult);
        this.blockerReason = determineBlockerReason(deliveryResult, integratedOutputs);
        // Passes this only after deliveryResult, integratedOutputs and blockerReason are assigned,
        // so the use result can read all three.
        this.useResult = XL16UFinalAstOwnedCodegenUseResult
                .fromUseIntegrationResult(this);
    }

    public XL16UFinalAstOwnedCodegenDeliveryResult getDeliveryResult() {
        return deliveryResult;
    }

    public List<IntegratedOutput> getIntegratedOutputs() {
        return integratedOutputs;
    }

    public int getIntegratedOutputCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(integratedOutputs);
    }

    public boolean hasIntegratedOutputs() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasRecords(integratedOutputs);
    }

    public IntegratedOutput getFirstIntegratedOutput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(integratedOutputs);
    }

    public boolean hasFirstIntegratedOutput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstIntegratedOutput());
    }

    /**
     * Each IntegratedOutput answers route kind from its delivered output, so this filter follows
     * the delivery stage's kinds.
     */
    public List<IntegratedOutput> getIntegratedOutputs(
            XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectRouteKind(integratedOutputs, routeKind);
    }

    public int getIntegratedOutputCount(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRouteKind(integratedOutputs, routeKind);
    }

    public IntegratedOutput getFirstIntegratedOutput(
            XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRouteKind(integratedOutputs, routeKind);
    }

    public boolean hasFirstIntegratedOutput(
            XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
                getFirstIntegratedOutput(routeKind));
    }

    /**
     * Target filtering is available here but not on the writer result, because integrated outputs
     * may come from more than one target through their delivered outputs.
     */
    public List<IntegratedOutput> getIntegratedOutputs(
            XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectTarget(integratedOutputs, target);
    }

    public int getIntegratedOutputCount(XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countTarget(integratedOutputs, target);
    }

    public IntegratedOutput getFirstIntegratedOutput(
            XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstTarget(integratedOutputs, target);
    }

    public boolean hasFirstIntegratedOutput(XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstIntegratedOutput(target));
    }

    /**
     * Command-kind filtering likewise reads the kind the delivered output reports.
     */
    public List<IntegratedOutput> getIntegratedOutputs(
            XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCommandKind(
                integratedOutputs, commandKind);
    }

    public int getIntegratedOutputCount(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCommandKind(
                integratedOutputs, commandKind);
    }

    public IntegratedOutput getFirstIntegratedOutput(
            XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCommandKind(
                integratedOutputs, commandKind);
    }

    public boolean hasFirstIntegratedOutput(
            XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
                getFirstIntegratedOutput(commandKind));
    }

    /**
     * The ready, fallback and blocked groups are passed outputs whose DirectCodegenStateRecord
     * answers are taken from their delivered outputs.
     */
    public List<IntegratedOutput> getReadyIntegratedOutputs() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectReady(integratedOutputs);
    }

    public int getReadyIntegratedOutputCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(integratedOutputs);
    }

    public IntegratedOutput getFirstReadyIntegratedOutput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(integratedOutputs);
    }

    public boolean hasFirstReadyIntegratedOutput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstReadyIntegratedOutput());
    }

    /**
     * Same selection pattern as the ready group, for outputs reporting
     * requiresCompatibilitySourceFallback.
     */
    public List<IntegratedOutput> getCompatibilityFallbackIntegratedOutputs() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCompatibilityFallback(
                integratedOutputs);
    }

    public int getCompatibilityFallbackIntegratedOutputCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(
                integratedOutputs);
    }

    public IntegratedOutput getFirstCompatibilityFallbackIntegratedOutput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(
                integratedOutputs);
    }

    public boolean hasFirstCompatibilityFallbackIntegratedOutput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
                getFirstCompatibilityFallbackIntegratedOutput());
    }

    /**
     * Same selection pattern for outputs reporting blockedForDirectCodegen.
     */
    public List<IntegratedOutput> getBlockedIntegratedOutputs() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectBlocked(integratedOutputs);
    }

    public int getBlockedIntegratedOutputCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(integratedOutputs);
    }

    public IntegratedOutput getFirstBlockedIntegratedOutput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(integratedOutputs);
    }

    public boolean hasFirstBlockedIntegratedOutput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstBlockedIntegratedOutput());
    }

    /**
     * Needs at least one delivered output as well as equal counts: 3 delivered and 3 integrated
     * gives true, while 0 delivered gives false even though 0 equals 0.
     */
    public boolean integratedEveryDeliveredOutput() {
        return deliveryResult.hasDeliveredOutputs()
                && getIntegratedOutputCount() == deliveryResult.getDeliveredOutputCount();
    }

    /**
     * Passes the blocker reason, the integrated count and the delivered count to the parity rule,
     * so the delivered count is also taken into account.
     */
    public boolean readyForFinalCodegenUse() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.readyForParityStageOutput(
                blockerReason, getIntegratedOutputCount(), deliveryResult.getDeliveredOutputCount());
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    public XL16UFinalAstOwnedCodegenUseResult getUseResult() {
        return useResult;
    }

    /**
     * Thin wrapper over one delivered output that adds only an index-based id; target, kinds,
     * route input, payload and direct-codegen state are all read from the delivered output.
     */
    public static final class IntegratedOutput
            implements XL16UFinalAstOwnedCodegenRouteFamilySupport.RouteKindRecord,
                    XL16UFinalAstOwnedCodegenRouteFamilySupport.TargetRecord,
                    XL16UFinalAstOwnedCodegenRouteFamilySupport.CommandKindRecord,
                    XL16UFinalAstOwnedCodegenRouteFamilySupport.DirectCodegenStateRecord {
        private final XL16UFinalAstOwnedCodegenDeliveryResult.DeliveredOutput deliveredOutput;
        private final String integratedOutputId;

        /**
         * The index comes from the indexed factory in createIntegratedOutputs and only feeds the
         * id.
         */
        private IntegratedOutput(
                XL16UFinalAstOwnedCodegenDeliveryResult.DeliveredOutput deliveredOutput,
                int index) {
            this.deliveredOutput = XL16UContracts.requireNotNull(deliveredOutput, "deliveredOutput");
            // For delivered id D and index 0 the id is D#final-use-integrated#0; no target name is
            // appended here.
            this.integratedOutputId = deliveredOutput.getDeliveredOutputId()
                    + "#final-use-integrated#"
                    + index;
        }

        public XL16UFinalAstOwnedCodegenDeliveryResult.DeliveredOutput getDeliveredOutput() {
            return deliveredOutput;
        }

        public String getIntegratedOutputId() {
            return integratedOutputId;
        }

        /**
         * Reading the target from the delivered output lets the target filters above group
         * integrated outputs by their delivery target.
         */
        @Override
        public XL16UFinalAstOwnedCodegenTargetSchedule.Target getTarget() {
            return deliveredOutput.getTarget();
        }

        @Override
        public XL16UFinalAstOwnedCodegenPipeline.RouteKind getRouteKind() {
            return deliveredOutput.getRouteKind();
        }

        public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getRouteInput() {
            return deliveredOutput.getRouteInput();
        }

        public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getRoutePayload() {
            return deliveredOutput.getRoutePayload();
        }

        @Override
        public XL16UFinalAstOwnedCodegenCommandPlan.CommandKind getCommandKind() {
            return deliveredOutput.getCommandKind();
        }

        /**
         * An output is ready, fallback or blocked exactly when its delivered output reports so.
         */
        @Override
        public boolean readyForDirectCodegen() {
            return deliveredOutput.readyForDirectCodegen();
        }

        @Override
        public boolean requiresCompatibilitySourceFallback() {
            return deliveredOutput.requiresCompatibilitySourceFallback();
        }

        @Override
        public boolean blockedForDirectCodegen() {
            return deliveredOutput.blockedForDirectCodegen();
        }

        /**
         * Two outputs are equal only when both the delivered output and the id match, so the same
         * delivered output at another index differs.
         */
        @Override
        public boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            if (!(object instanceof IntegratedOutput)) {
                return false;
            }
            IntegratedOutput other = (IntegratedOutput) object;
            return deliveredOutput.equals(other.deliveredOutput)
                    && integratedOutputId.equals(other.integratedOutputId);
        }

        /**
         * Mixes the same two fields as equals, as 31*d+i, so equal outputs hash alike.
         */
        @Override
        public int hashCode() {
            return 31 * deliveredOutput.hashCode() + integratedOutputId.hashCode();
        }
    }

    /**
     * The delivery result's use-side readiness flag goes to transformIndexedIf with the delivered
     * outputs, and the factory wraps each one with its index.
     */
    private static List<IntegratedOutput> createIntegratedOutputs(
            XL16UFinalAstOwnedCodegenDeliveryResult deliveryResult) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.transformIndexedIf(
                deliveryResult.readyForUseSideIntegration(),
                deliveryResult.getDeliveredOutputs(),
                new XL16UFinalAstOwnedCodegenRouteFamilySupport.IndexedRecordFactory<
                        XL16UFinalAstOwnedCodegenDeliveryResult.DeliveredOutput,
                        IntegratedOutput>() {
            @Override
            public IntegratedOutput create(
                    XL16UFinalAstOwnedCodegenDeliveryResult.DeliveredOutput output,
                    int index) {
                return new IntegratedOutput(output, index);
            }
        });
    }

    /**
     * Hands readiness, the delivery blocker reason, the integrated count and the delivered count
     * to the parity rule with two messages: one for not consuming every delivered output and one
     * for having none.
     */
    private static String determineBlockerReason(
            XL16UFinalAstOwnedCodegenDeliveryResult deliveryResult,
            List<IntegratedOutput> integratedOutputs) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.determineParityStageBlockerReason(
                deliveryResult.readyForUseSideIntegration(),
                deliveryResult.getBlockerReason(),
                XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(integratedOutputs),
                deliveryResult.getDeliveredOutputCount(),
                "Final AST-owned codegen use integration did not consume every delivered output",
                "Final AST-owned codegen use integration has no outputs");
    }
}
