/*
 * Turns a target writer input into one WriterOutput per route payload and records a blocker reason
 * for the stage. Construction runs in a fixed order: the input is null-checked, outputs are built
 * from its route payloads under its writer-execution readiness flag, and the blocker reason is
 * then derived from that flag, the input's readiness blocker reason and the number of outputs
 * built. All later queries read these final fields, with overloads that filter outputs by route
 * kind or command kind through the shared route-family support helpers. readyForWriterCommit
 * combines the stored blocker reason with the output count.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;
import java.util.Locale;

/** Internal target writer result for the final AST-owned codegen core. */
final class XL16UFinalAstOwnedCodegenTargetWriterResult implements
        XL16UFinalAstOwnedCodegenRouteFamilySupport.WriterCommitStateRecord {
    private final XL16UFinalAstOwnedCodegenTargetWriterInput writerInput;
    /**
     * Built once in the constructor; every count, first-match and filter query below reads this
     * same list.
     */
    private final List<WriterOutput> writerOutputs;
    /**
     * Assigned after writerOutputs so it can depend on how many outputs were produced;
     * readyForWriterCommit reads it again.
     */
    private final String blockerReason;

    /**
     * The constructor is private, so every instance goes through this factory and the construction
     * order below.
     */
    static XL16UFinalAstOwnedCodegenTargetWriterResult
            fromWriterInput(XL16UFinalAstOwnedCodegenTargetWriterInput writerInput) {
        return new XL16UFinalAstOwnedCodegenTargetWriterResult(writerInput);
    }

    private XL16UFinalAstOwnedCodegenTargetWriterResult(
            XL16UFinalAstOwnedCodegenTargetWriterInput writerInput) {
        this.writerInput = XL16UContracts.requireNotNull(writerInput, "writerInput");
        this.writerOutputs = createWriterOutputs(writerInput);
        // Must run after createWriterOutputs, because determineBlockerReason counts the outputs
        // just built.
        this.blockerReason = determineBlockerReason(writerInput, writerOutputs);
    }

    public XL16UFinalAstOwnedCodegenTargetWriterInput getWriterInput() {
        return writerInput;
    }

    public List<WriterOutput> getWriterOutputs() {
        return writerOutputs;
    }

    public int getWriterOutputCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(writerOutputs);
    }

    public boolean hasWriterOutputs() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasRecords(writerOutputs);
    }

    public WriterOutput getFirstWriterOutput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(writerOutputs);
    }

    /**
     * Built on getFirstWriterOutput, so this check and that lookup always agree on the same
     * output.
     */
    public boolean hasFirstWriterOutput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstWriterOutput());
    }

    /**
     * Route-kind filtering works on each output's executable action, since
     * WriterOutput.getRouteKind reads the kind from there.
     */
    public List<WriterOutput> getWriterOutputs(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectRouteKind(writerOutputs, routeKind);
    }

    public int getWriterOutputCount(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRouteKind(writerOutputs, routeKind);
    }

    public WriterOutput getFirstWriterOutput(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRouteKind(writerOutputs, routeKind);
    }

    public boolean hasFirstWriterOutput(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstWriterOutput(routeKind));
    }

    /**
     * Command-kind filtering likewise follows the executable action held by each output.
     */
    public List<WriterOutput> getWriterOutputs(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCommandKind(writerOutputs, commandKind);
    }

    public int getWriterOutputCount(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCommandKind(writerOutputs, commandKind);
    }

    public WriterOutput getFirstWriterOutput(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCommandKind(writerOutputs, commandKind);
    }

    public boolean hasFirstWriterOutput(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstWriterOutput(commandKind));
    }

    /**
     * Answers the commit-state record contract from the blocker reason and the output count, both
     * fixed at construction.
     */
    @Override
    public boolean readyForWriterCommit() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.readyForStageOutput(
                blockerReason, getWriterOutputCount());
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    /**
     * Binds one route payload to the writer input's target; the route input and executable action
     * are read from the payload once, and direct-codegen state is always asked of the payload.
     */
    public static final class WriterOutput
            implements XL16UFinalAstOwnedCodegenRouteFamilySupport.RouteKindRecord,
                    XL16UFinalAstOwnedCodegenRouteFamilySupport.TargetRecord,
                    XL16UFinalAstOwnedCodegenRouteFamilySupport.CommandKindRecord,
                    XL16UFinalAstOwnedCodegenRouteFamilySupport.DirectCodegenStateRecord {
        private final XL16UFinalAstOwnedCodegenTargetSchedule.Target target;
        private final XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload;
        private final XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput routeInput;
        private final XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction executableAction;
        private final String writerOutputId;

        /**
         * The index comes from the indexed factory in createWriterOutputs and only feeds the
         * output id.
         */
        private WriterOutput(XL16UFinalAstOwnedCodegenTargetSchedule.Target target,
                XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
                int index) {
            this.target = XL16UContracts.requireNotNull(target, "target");
            this.routePayload = XL16UContracts.requireNotNull(routePayload, "routePayload");
            this.routeInput = routePayload.getRouteInput();
            this.executableAction = routeInput.getExecutableAction();
            // Locale.ROOT keeps the lowercased target name the same under any default locale; for
            // payload id P, a target named AB_C and index 2 the id is
            // P#final-writer-output#ab_c#2.
            this.writerOutputId = routePayload.getRoutePayloadId()
                    + "#final-writer-output#"
                    + target.name().toLowerCase(Locale.ROOT)
                    + "#" + index;
        }

        @Override
        public XL16UFinalAstOwnedCodegenTargetSchedule.Target getTarget() {
            return target;
        }

        public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getRoutePayload() {
            return routePayload;
        }

        public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getRouteInput() {
            return routeInput;
        }

        public XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction getExecutableAction() {
            return executableAction;
        }

        public String getWriterOutputId() {
            return writerOutputId;
        }

        /**
         * Route and command kinds come from the executable action, not from the payload, so the
         * filter overloads follow the action.
         */
        @Override
        public XL16UFinalAstOwnedCodegenPipeline.RouteKind getRouteKind() {
            return executableAction.getRouteKind();
        }

        @Override
        public XL16UFinalAstOwnedCodegenCommandPlan.CommandKind getCommandKind() {
            return executableAction.getCommandKind();
        }

        /**
         * An output is ready, fallback or blocked exactly when its route payload reports so.
         */
        @Override
        public boolean readyForDirectCodegen() {
            return routePayload.readyForDirectCodegen();
        }

        @Override
        public boolean requiresCompatibilitySourceFallback() {
            return routePayload.requiresCompatibilitySourceFallback();
        }

        @Override
        public boolean blockedForDirectCodegen() {
            return routePayload.blockedForDirectCodegen();
        }

        /**
         * Compares target by reference, the payload and the id; routeInput and executableAction
         * are left out because both are read from the payload.
         */
        @Override
        public boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            if (!(object instanceof WriterOutput)) {
                return false;
            }
            WriterOutput other = (WriterOutput) object;
            return target == other.target
                    && routePayload.equals(other.routePayload)
                    && writerOutputId.equals(other.writerOutputId);
        }

        /**
         * Mixes the same three fields as equals with a 31 multiplier, as ((t*31)+p)*31+i, so equal
         * outputs hash alike.
         */
        @Override
        public int hashCode() {
            int hash = target.hashCode();
            hash = 31 * hash + routePayload.hashCode();
            hash = 31 * hash + writerOutputId.hashCode();
            return hash;
        }
    }

    /**
     * The target is read once and captured by the factory, so every output in this result carries
     * the input's target; the readiness flag goes to transformIndexedIf together with the payload
     * list.
     */
    private static List<WriterOutput> createWriterOutputs(
            XL16UFinalAstOwnedCodegenTargetWriterInput writerInput) {
        final XL16UFinalAstOwnedCodegenTargetSchedule.Target target = writerInput.getTarget();
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.transformIndexedIf(
                writerInput.readyForWriterExecution(),
                writerInput.getRoutePayloads(),
                new XL16UFinalAstOwnedCodegenRouteFamilySupport.IndexedRecordFactory<
                        XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload,
                        WriterOutput>() {
            @Override
            public WriterOutput create(
                    XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
                    int index) {
                return new WriterOutput(target, routePayload, index);
            }
        });
    }

    /**
     * Hands the input's readiness flag, its readiness blocker reason, the output count and a
     * no-outputs message to the shared stage rule, which picks the reason.
     */
    private static String determineBlockerReason(
            XL16UFinalAstOwnedCodegenTargetWriterInput writerInput,
            List<WriterOutput> writerOutputs) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.determineStageBlockerReason(
                writerInput.readyForWriterExecution(),
                writerInput.getReadiness().getBlockerReason(),
                XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(writerOutputs),
                "Final AST-owned codegen target writer produced no outputs");
    }
}
