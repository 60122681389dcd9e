/*
 * Turns the emitter-candidate bindings of an XL16UDirectAggregateEmitterPlan into one BindingStage
 * each, pairing each binding with an artifact factory plan derived from its query. Each stage
 * reports two levels of readiness: whether its factory plan can create a builder, and whether the
 * binding's direct aggregate emitter projection is also ready. Its blocker id comes from whichever
 * of those checks fails first. The plan combines these per-stage answers into counts, all-ready
 * flags and a first blocker, then hands itself to XL16UDirectAggregateInvocationPlan as the next
 * step.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Converts emitter candidates into builder/factory stages.
 */
public final class XL16UDirectAggregateEmissionStagePlan {

    /**
     * Reported by getFirstFactoryBlockerReasonId when the emitter plan yielded no candidates, so
     * an empty plan is not mistaken for a fully ready one.
     */
    public static final String REASON_NO_EMITTER_CANDIDATES =
            "XL16U-DIRECT-AGGREGATE-NO-EMITTER-CANDIDATES";

    private final XL16UDirectAggregateEmitterPlan emitterPlan;
    private final List<BindingStage> bindingStages;

    /**
     * One stage per candidate binding; it stores no readiness itself and asks the factory plan and
     * the binding again on every call.
     */
    public static final class BindingStage {
        private final XL16UAggregateQueryExecutionPlan.Binding binding;
        private final XL16UDirectQueryBuilderArtifactFactoryPlan factoryPlan;

        private BindingStage(XL16UAggregateQueryExecutionPlan.Binding binding,
                XL16UDirectQueryBuilderArtifactFactoryPlan factoryPlan) {
            this.binding = XL16UContracts.requireNotNull(binding, "binding");
            this.factoryPlan = XL16UContracts.requireNotNull(factoryPlan, "factoryPlan");
        }

        public XL16UAggregateQueryExecutionPlan.Binding getBinding() {
            return binding;
        }

        public XL16UDirectQueryBuilderArtifactFactoryPlan getFactoryPlan() {
            return factoryPlan;
        }

        public boolean isFactoryReady() {
            return factoryPlan.isReadyToCreateBuilder();
        }

        /**
         * Executable readiness needs the factory check first and then the binding's emitter
         * projection; the && skips the projection check when the factory is not ready.
         */
        public boolean isExecutableReady() {
            return isFactoryReady()
                    && binding.isDirectAggregateEmitterProjectionReady();
        }

        /**
         * The factory blocker takes precedence; the binding's projection blocker id is reported
         * only once the factory is ready.
         */
        public String getBlockerReasonId() {
            if (!isFactoryReady()) {
                return factoryPlan.getBlockerReasonId();
            }
            return binding.getDirectAggregateEmitterProjectionBlockerReasonId();
        }
    }

    public static XL16UDirectAggregateEmissionStagePlan fromEmitterPlan(
            XL16UDirectAggregateEmitterPlan emitterPlan) {
        XL16UContracts.requireNotNull(emitterPlan, "emitterPlan");
        ArrayList<BindingStage> stages = new ArrayList<BindingStage>();
        for (XL16UAggregateQueryExecutionPlan.Binding binding : emitterPlan
                .getEmitterCandidateBindings()) {
            // Derives the factory plan along the chain query, direct builder plan, artifact
            // request, factory plan; XL16UDirectAggregateInvocationPlan walks the same chain up to
            // the artifact request.
            XL16UDirectQueryBuilderArtifactFactoryPlan factoryPlan =
                    binding.getQueryDecision().getQuery()
                            .toDirectQueryBuilderPlan()
                            .toArtifactRequest()
                            .toArtifactFactoryPlan();
            stages.add(new BindingStage(binding, factoryPlan));
        }
        return new XL16UDirectAggregateEmissionStagePlan(emitterPlan, stages);
    }

    private XL16UDirectAggregateEmissionStagePlan(
            XL16UDirectAggregateEmitterPlan emitterPlan,
            List<BindingStage> bindingStages) {
        this.emitterPlan = XL16UContracts.requireNotNull(emitterPlan, "emitterPlan");
        // Copies the list before wrapping it, so later changes to the caller's list do not reach
        // the stages.
        this.bindingStages = Collections.unmodifiableList(
                new ArrayList<BindingStage>(
                        XL16UContracts.requireNotNull(bindingStages, "bindingStages")));
    }

    public XL16UDirectAggregateEmitterPlan getEmitterPlan() {
        return emitterPlan;
    }

    public List<BindingStage> getBindingStages() {
        return bindingStages;
    }

    public int getBindingStageCount() {
        return bindingStages.size();
    }

    public int getFactoryReadyBindingStageCount() {
        int count = 0;
        for (BindingStage stage : bindingStages) {
            if (stage.isFactoryReady()) {
                count++;
            }
        }
        return count;
    }

    public int getExecutableReadyBindingStageCount() {
        int count = 0;
        for (BindingStage stage : bindingStages) {
            if (stage.isExecutableReady()) {
                count++;
            }
        }
        return count;
    }

    /**
     * An empty stage list gives false here even though zero of zero are ready; with 3 stages of
     * which 2 are factory-ready it is also false.
     */
    public boolean allBindingStagesFactoryReady() {
        return !bindingStages.isEmpty()
                && getFactoryReadyBindingStageCount() == bindingStages.size();
    }

    public boolean allBindingStagesExecutableReady() {
        return !bindingStages.isEmpty()
                && getExecutableReadyBindingStageCount() == bindingStages.size();
    }

    /**
     * Returns the no-candidates id for an empty plan, the blocker of the first stage in candidate
     * order whose factory is not ready, or an empty string when every factory is ready.
     */
    public String getFirstFactoryBlockerReasonId() {
        if (bindingStages.isEmpty()) {
            return REASON_NO_EMITTER_CANDIDATES;
        }
        for (BindingStage stage : bindingStages) {
            if (!stage.isFactoryReady()) {
                return stage.getBlockerReasonId();
            }
        }
        return "";
    }

    public XL16UDirectAggregateInvocationPlan toInvocationPlan() {
        return XL16UDirectAggregateInvocationPlan.fromEmissionStagePlan(this);
    }
}
