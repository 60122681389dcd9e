/*
 * Wraps each writer output from a commit plan's ready writer results in a committed record with
 * its own indexed id. From those records it works out a blocker reason and a delivery plan, once,
 * in the constructor. The commit plan's readyForCommitExecution flag gates the whole build,
 * because the same flag is passed both to the output transform and to the blocker calculation.
 * Query methods filter, count or pick the first of the fixed output list by route kind, target or
 * command kind through the shared route-family helpers. readyForFinalCodegenDelivery then weighs
 * the blocker reason against the output count.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

final class XL16UFinalAstOwnedCodegenWriterCommitResult {

    /**
     * Committed view of one writer output. Every route, target, command-kind and direct-codegen
     * answer is delegated to the wrapped output, so the committed id is the only new state.
     */
    public static final class CommittedWriterOutput
            implements XL16UFinalAstOwnedCodegenRouteFamilySupport.RouteKindRecord,
                    XL16UFinalAstOwnedCodegenRouteFamilySupport.TargetRecord,
                    XL16UFinalAstOwnedCodegenRouteFamilySupport.CommandKindRecord,
                    XL16UFinalAstOwnedCodegenRouteFamilySupport.DirectCodegenStateRecord {

        private final XL16UFinalAstOwnedCodegenTargetWriterResult.WriterOutput writerOutput;
        private final String committedOutputId;

        /**
         * Private, so records are made only by the factory in createCommittedOutputs. The id joins
         * the wrapped output's writer-output id, a fixed marker and the index, so an output with
         * id "w" at index 2 becomes "w#committed-final-output#2".
         */
        private CommittedWriterOutput(
                XL16UFinalAstOwnedCodegenTargetWriterResult.WriterOutput writerOutput,
                int index) {
            this.writerOutput = XL16UContracts.requireNotNull(writerOutput, "writerOutput");
            this.committedOutputId =
                    writerOutput.getWriterOutputId() + "#committed-final-output#" + index;
        }

        public XL16UFinalAstOwnedCodegenTargetWriterResult.WriterOutput getWriterOutput() {
            return writerOutput;
        }

        public String getCommittedOutputId() {
            return committedOutputId;
        }

        @Override
        public XL16UFinalAstOwnedCodegenTargetSchedule.Target getTarget() {
            return writerOutput.getTarget();
        }

        public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getRouteInput() {
            return writerOutput.getRouteInput();
        }

        public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getRoutePayload() {
            return writerOutput.getRoutePayload();
        }

        @Override
        public XL16UFinalAstOwnedCodegenPipeline.RouteKind getRouteKind() {
            return writerOutput.getRouteKind();
        }

        @Override
        public XL16UFinalAstOwnedCodegenCommandPlan.CommandKind getCommandKind() {
            return writerOutput.getCommandKind();
        }

        @Override
        public boolean readyForDirectCodegen() {
            return writerOutput.readyForDirectCodegen();
        }

        @Override
        public boolean requiresCompatibilitySourceFallback() {
            return writerOutput.requiresCompatibilitySourceFallback();
        }

        @Override
        public boolean blockedForDirectCodegen() {
            return writerOutput.blockedForDirectCodegen();
        }

        @Override
        public boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            if (!(object instanceof CommittedWriterOutput)) {
                return false;
            }
            CommittedWriterOutput other = (CommittedWriterOutput) object;
            return writerOutput.equals(other.writerOutput)
                    && committedOutputId.equals(other.committedOutputId);
        }

        @Override
        public int hashCode() {
            // Mixes both fields that equals compares, so equal records always share a hash.
            return 31 * writerOutput.hashCode() + committedOutputId.hashCode();
        }
    }

    private final XL16UFinalAstOwnedCodegenWriterCommitPlan commitPlan;
    /**
     * Built once in the constructor; every filter, count and first-lookup below reads this list.
     */
    private final List<CommittedWriterOutput> committedOutputs;
    /**
     * Reason the stage cannot deliver, computed from the plan's readiness and the number of
     * committed outputs; readyForFinalCodegenDelivery passes it on to the shared stage check.
     */
    private final String blockerReason;
    private final XL16UFinalAstOwnedCodegenDeliveryPlan deliveryPlan;

    static XL16UFinalAstOwnedCodegenWriterCommitResult fromCommitPlan(
            XL16UFinalAstOwnedCodegenWriterCommitPlan commitPlan) {
        return new XL16UFinalAstOwnedCodegenWriterCommitResult(commitPlan);
    }

    private XL16UFinalAstOwnedCodegenWriterCommitResult(
            XL16UFinalAstOwnedCodegenWriterCommitPlan commitPlan) {
        this.commitPlan = XL16UContracts.requireNotNull(commitPlan, "commitPlan");
        // These steps run in this order because each depends on the one before. The outputs come
        // from the plan, and the blocker reason reads the outputs' count. The delivery plan is
        // built last from this object, so it sees committedOutputs and blockerReason already
        // assigned, while deliveryPlan itself is still null during that call.
        this.committedOutputs = createCommittedOutputs(commitPlan);
        this.blockerReason = determineBlockerReason(commitPlan, committedOutputs);
        this.deliveryPlan =
                XL16UFinalAstOwnedCodegenDeliveryPlan.fromCommitResult(this);
    }

    public XL16UFinalAstOwnedCodegenWriterCommitPlan getCommitPlan() {
        return commitPlan;
    }

    public List<CommittedWriterOutput> getCommittedOutputs() {
        return committedOutputs;
    }

    public int getCommittedOutputCount() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(committedOutputs);
    }

    public boolean hasCommittedOutputs() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasRecords(committedOutputs);
    }

    public CommittedWriterOutput getFirstCommittedOutput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(committedOutputs);
    }

    public boolean hasFirstCommittedOutput() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstCommittedOutput());
    }

    /**
     * The three overload groups below, keyed by route kind, target and command kind, pass the same
     * committed list to the matching shared helpers. CommittedWriterOutput implements the record
     * interfaces those helpers are named for.
     */
    public List<CommittedWriterOutput> getCommittedOutputs(
            XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectRouteKind(
                committedOutputs, routeKind);
    }

    public int getCommittedOutputCount(
            XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRouteKind(
                committedOutputs, routeKind);
    }

    public CommittedWriterOutput getFirstCommittedOutput(
            XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRouteKind(
                committedOutputs, routeKind);
    }

    public boolean hasFirstCommittedOutput(
            XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
                getFirstCommittedOutput(routeKind));
    }

    public List<CommittedWriterOutput> getCommittedOutputs(
            XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectTarget(committedOutputs, target);
    }

    public int getCommittedOutputCount(
            XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countTarget(committedOutputs, target);
    }

    public CommittedWriterOutput getFirstCommittedOutput(
            XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstTarget(committedOutputs, target);
    }

    public boolean hasFirstCommittedOutput(
            XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
                getFirstCommittedOutput(target));
    }

    public List<CommittedWriterOutput> getCommittedOutputs(
            XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCommandKind(
                committedOutputs, commandKind);
    }

    public int getCommittedOutputCount(
            XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCommandKind(
                committedOutputs, commandKind);
    }

    public CommittedWriterOutput getFirstCommittedOutput(
            XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCommandKind(
                committedOutputs, commandKind);
    }

    public boolean hasFirstCommittedOutput(
            XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
                getFirstCommittedOutput(commandKind));
    }

    /**
     * Combines the stored blocker reason with the output count through the shared stage rule,
     * rather than reading either value alone.
     */
    public boolean readyForFinalCodegenDelivery() {
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.readyForStageOutput(
                blockerReason, getCommittedOutputCount());
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    /**
     * Returns the plan built in the constructor rather than creating a new one, so repeated calls
     * give the same instance.
     */
    public XL16UFinalAstOwnedCodegenDeliveryPlan createDeliveryPlan() {
        return deliveryPlan;
    }

    private static List<CommittedWriterOutput> createCommittedOutputs(
            XL16UFinalAstOwnedCodegenWriterCommitPlan commitPlan) {
        // The commit plan's readyForCommitExecution flag is the condition handed to the shared
        // transform. The factory tells the transform to read each ready writer result's writer
        // outputs and to wrap each output, with the index it is given, as a CommittedWriterOutput.
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.transformNestedIndexedIf(
                commitPlan.getReadiness().readyForCommitExecution(),
                commitPlan.getReadyWriterResults(),
                new XL16UFinalAstOwnedCodegenRouteFamilySupport.NestedIndexedRecordFactory<
                        XL16UFinalAstOwnedCodegenTargetWriterResult,
                        XL16UFinalAstOwnedCodegenTargetWriterResult.WriterOutput,
                        CommittedWriterOutput>() {
                    @Override
                    public List<XL16UFinalAstOwnedCodegenTargetWriterResult.WriterOutput>
                            inputsFrom(XL16UFinalAstOwnedCodegenTargetWriterResult result) {
                        return result.getWriterOutputs();
                    }

                    @Override
                    public CommittedWriterOutput create(
                            XL16UFinalAstOwnedCodegenTargetWriterResult.WriterOutput output,
                            int index) {
                        return new CommittedWriterOutput(output, index);
                    }
                });
    }

    private static String determineBlockerReason(
            XL16UFinalAstOwnedCodegenWriterCommitPlan commitPlan,
            List<CommittedWriterOutput> committedOutputs) {
        // Picks the reason from the commit plan's readiness flag, the plan's own blocker reason
        // and the committed output count. The fixed message is offered for the case where the
        // commit produced no outputs.
        return XL16UFinalAstOwnedCodegenRouteFamilySupport.determineStageBlockerReason(
                commitPlan.getReadiness().readyForCommitExecution(),
                commitPlan.getReadiness().getBlockerReason(),
                XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(committedOutputs),
                "Final AST-owned codegen writer commit produced no outputs");
    }
}
