/*
 * Builds one Invocation per binding stage of an emission stage plan. Each Invocation pairs the
 * binding with an artifact request rebuilt from its query, the stage's factory plan, and the
 * stage's executable readiness and blocker id. Readiness and blocker are copied at build time, so
 * the count, ready-list and first-blocker queries read those stored values and never consult the
 * stage again. Invocations keep stage order, which decides which blocker id is reported first.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Converts emitter stages into explicit invocation descriptors.
 */
public final class XL16UDirectAggregateInvocationPlan {

    /**
     * Returned by getFirstInvocationBlockerReasonId only when there are no invocations at all.
     */
    public static final String REASON_NO_READY_INVOCATIONS =
            "XL16U-DIRECT-AGGREGATE-NO-READY-INVOCATIONS";

    private final XL16UDirectAggregateEmissionStagePlan emissionStagePlan;
    private final List<Invocation> invocations;

    /**
     * A fixed record of one binding's invocation inputs; unlike BindingStage, it stores readiness
     * and blocker instead of asking the plans again.
     */
    public static final class Invocation {
        private final XL16UAggregateQueryExecutionPlan.Binding binding;
        private final XL16UDirectQueryBuilderArtifactRequest artifactRequest;
        private final XL16UDirectQueryBuilderArtifactFactoryPlan factoryPlan;
        private final boolean executableReady;
        private final String blockerReasonId;

        private Invocation(
                XL16UAggregateQueryExecutionPlan.Binding binding,
                XL16UDirectQueryBuilderArtifactRequest artifactRequest,
                XL16UDirectQueryBuilderArtifactFactoryPlan factoryPlan,
                boolean executableReady,
                String blockerReasonId) {
            this.binding = XL16UContracts.requireNotNull(binding, "binding");
            this.artifactRequest = XL16UContracts.requireNotNull(
                    artifactRequest, "artifactRequest");
            this.factoryPlan = XL16UContracts.requireNotNull(factoryPlan, "factoryPlan");
            this.executableReady = executableReady;
            // A null blocker is stored as an empty string, matching the empty-means-no-blocker
            // convention of the other plans.
            this.blockerReasonId = blockerReasonId == null ? "" : blockerReasonId;
        }

        public XL16UAggregateQueryExecutionPlan.Binding getBinding() {
            return binding;
        }

        public XL16UDirectQueryBuilderArtifactRequest getArtifactRequest() {
            return artifactRequest;
        }

        public XL16UDirectQueryBuilderArtifactFactoryPlan getFactoryPlan() {
            return factoryPlan;
        }

        public boolean isReadyForInvocation() {
            return executableReady;
        }

        public String getBlockerReasonId() {
            return blockerReasonId;
        }
    }

    public static XL16UDirectAggregateInvocationPlan fromEmissionStagePlan(
            XL16UDirectAggregateEmissionStagePlan emissionStagePlan) {
        XL16UContracts.requireNotNull(emissionStagePlan, "emissionStagePlan");
        ArrayList<Invocation> invocations = new ArrayList<Invocation>();
        for (XL16UDirectAggregateEmissionStagePlan.BindingStage stage : emissionStagePlan
                .getBindingStages()) {
            // The artifact request is rebuilt from the query because the stage keeps only the
            // factory plan; it follows the same chain the stage plan walked on its way to the
            // factory plan.
            XL16UDirectQueryBuilderArtifactRequest artifactRequest =
                    stage.getBinding().getQueryDecision().getQuery()
                            .toDirectQueryBuilderPlan()
                            .toArtifactRequest();
            // Readiness and blocker are read from the stage once here; for example, a stage whose
            // factory is ready but whose projection is not gives executableReady false and the
            // projection's blocker id.
            invocations.add(new Invocation(
                    stage.getBinding(),
                    artifactRequest,
                    stage.getFactoryPlan(),
                    stage.isExecutableReady(),
                    stage.getBlockerReasonId()));
        }
        return new XL16UDirectAggregateInvocationPlan(emissionStagePlan, invocations);
    }

    private XL16UDirectAggregateInvocationPlan(
            XL16UDirectAggregateEmissionStagePlan emissionStagePlan,
            List<Invocation> invocations) {
        this.emissionStagePlan = XL16UContracts.requireNotNull(
                emissionStagePlan, "emissionStagePlan");
        this.invocations = Collections.unmodifiableList(
                new ArrayList<Invocation>(
                        XL16UContracts.requireNotNull(invocations, "invocations")));
    }

    public XL16UDirectAggregateEmissionStagePlan getEmissionStagePlan() {
        return emissionStagePlan;
    }

    public List<Invocation> getInvocations() {
        return invocations;
    }

    public int getInvocationCount() {
        return invocations.size();
    }

    public int getReadyInvocationCount() {
        int count = 0;
        for (Invocation invocation : invocations) {
            if (invocation.isReadyForInvocation()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Keeps invocation order and returns a new unmodifiable list on each call.
     */
    public List<Invocation> getReadyInvocations() {
        ArrayList<Invocation> ready = new ArrayList<Invocation>();
        for (Invocation invocation : invocations) {
            if (invocation.isReadyForInvocation()) {
                ready.add(invocation);
            }
        }
        return Collections.unmodifiableList(ready);
    }

    /**
     * With 3 invocations of which 2 are ready, this is true while allInvocationsReady is false.
     */
    public boolean hasReadyInvocations() {
        return getReadyInvocationCount() > 0;
    }

    /**
     * An empty plan is not all-ready, matching allBindingStagesFactoryReady on the stage plan.
     */
    public boolean allInvocationsReady() {
        return !invocations.isEmpty()
                && getReadyInvocationCount() == invocations.size();
    }

    /**
     * An empty plan gives the no-ready-invocations id; otherwise this returns the stored blocker
     * of the first not-ready invocation, or an empty string when every invocation is ready.
     */
    public String getFirstInvocationBlockerReasonId() {
        if (invocations.isEmpty()) {
            return REASON_NO_READY_INVOCATIONS;
        }
        for (Invocation invocation : invocations) {
            if (!invocation.isReadyForInvocation()) {
                return invocation.getBlockerReasonId();
            }
        }
        return "";
    }
}
