/*
 * Classifies an aggregate query execution plan into one of four readiness states and selects which
 * of its bindings are candidates for direct emission. The classification is fixed once in
 * fromAggregatePlan from the plan's fallback gate, while the candidate and builder-ready lists are
 * recomputed from the aggregate plan on every call. Blocker id and reason are stored as empty
 * strings when absent. The candidate list feeds toEmissionStagePlan, the start of the chain from
 * emitter plan to emission stage plan to invocation plan.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Selects the aggregate bindings that are candidates for a direct XL 1.6U
 * query emitter instead of the compatibility-source bridge.
 */
public final class XL16UDirectAggregateEmitterPlan {

    /**
     * NO_AGGREGATE_QUERIES and BRIDGE_FALLBACK_REQUIRED carry this class's own reason ids;
     * DEFERRED and DIRECT_EMITTER_REQUIRED take theirs from the fallback gate.
     */
    public enum Readiness {
        NO_AGGREGATE_QUERIES,
        BRIDGE_FALLBACK_REQUIRED,
        DIRECT_EMITTER_REQUIRED,
        DEFERRED
    }

    public static final String REASON_NO_AGGREGATE_QUERIES =
            "XL16U-DIRECT-AGGREGATE-NONE";

    public static final String REASON_QUERY_PATTERN_BUILDER_REQUIRED =
            "XL16U-DIRECT-AGGREGATE-PATTERN-BUILDER-REQUIRED";

    private final XL16UAggregateQueryExecutionPlan aggregatePlan;
    private final Readiness readiness;
    private final String blockerReasonId;
    private final String blockerReason;

    public static XL16UDirectAggregateEmitterPlan fromAggregatePlan(
            XL16UAggregateQueryExecutionPlan aggregatePlan) {
        // A null plan is accepted and classified like one with zero bindings; the null is kept in
        // the instance, which is why hasAggregateQueries checks it again.
        if (aggregatePlan == null || aggregatePlan.getBindingCount() == 0) {
            return new XL16UDirectAggregateEmitterPlan(
                    aggregatePlan, Readiness.NO_AGGREGATE_QUERIES,
                    REASON_NO_AGGREGATE_QUERIES, "No aggregate query bindings were found.");
        }

        XL16UAggregateQueryFallbackGate gate = aggregatePlan.toFallbackGate();
        // Deferral is checked before the direct-builder requirement, so a gate that reports both
        // yields DEFERRED.
        if (gate.isDeferred()) {
            return new XL16UDirectAggregateEmitterPlan(
                    aggregatePlan, Readiness.DEFERRED, gate.getBlockerReasonId(),
                    gate.getBlockerReason());
        }
        if (gate.requiresDirectBuilder()) {
            return new XL16UDirectAggregateEmitterPlan(
                    aggregatePlan, Readiness.DIRECT_EMITTER_REQUIRED,
                    gate.getBlockerReasonId(), gate.getBlockerReason());
        }

        // Any gate that neither defers nor requires a direct builder ends here, with the fixed
        // pattern-builder reason in place of the gate's own.
        return new XL16UDirectAggregateEmitterPlan(
                aggregatePlan,
                Readiness.BRIDGE_FALLBACK_REQUIRED,
                REASON_QUERY_PATTERN_BUILDER_REQUIRED,
                "Direct aggregate emission needs an XL 1.6U-owned query "
                        + "PatternBuilder/codegen bridge before bridge-compatible "
                        + "aggregate queries can stop using compatibility-source fallback.");
    }

    private XL16UDirectAggregateEmitterPlan(
            XL16UAggregateQueryExecutionPlan aggregatePlan,
            Readiness readiness,
            String blockerReasonId,
            String blockerReason) {
        this.aggregatePlan = aggregatePlan;
        this.readiness = XL16UContracts.requireNotNull(readiness, "readiness");
        // Null reason strings become empty, so callers can test their length without a null check.
        this.blockerReasonId = blockerReasonId == null ? "" : blockerReasonId;
        this.blockerReason = blockerReason == null ? "" : blockerReason;
    }

    public XL16UAggregateQueryExecutionPlan getAggregatePlan() {
        return aggregatePlan;
    }

    public Readiness getReadiness() {
        return readiness;
    }

    public String getBlockerReasonId() {
        return blockerReasonId;
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    public boolean hasAggregateQueries() {
        return aggregatePlan != null && aggregatePlan.getBindingCount() > 0;
    }

    public boolean usesBridgeFallbackForNow() {
        return readiness == Readiness.BRIDGE_FALLBACK_REQUIRED;
    }

    public boolean requiresDirectEmitter() {
        return readiness == Readiness.DIRECT_EMITTER_REQUIRED;
    }

    public boolean isDeferred() {
        return readiness == Readiness.DEFERRED;
    }

    /**
     * Recomputed from the aggregate plan on each call. A binding qualifies if it is
     * bridge-compatible, or if its query requires direct execution and its direct builder plan is
     * emitter-ready; the builder plan is built only for bindings that are not bridge-compatible
     * and require direct execution.
     */
    public List<XL16UAggregateQueryExecutionPlan.Binding> getEmitterCandidateBindings() {
        if (!hasAggregateQueries()) {
            return Collections.emptyList();
        }
        List<XL16UAggregateQueryExecutionPlan.Binding> bindings =
                new ArrayList<XL16UAggregateQueryExecutionPlan.Binding>();
        for (XL16UAggregateQueryExecutionPlan.Binding binding : aggregatePlan.getBindings()) {
            if (binding.isBridgeCompatible()
                    || (binding.getQueryDecision().requiresDirectExecution()
                            && binding.getQueryDecision().getQuery().toDirectQueryBuilderPlan()
                                    .isEmitterReady())) {
                bindings.add(binding);
            }
        }
        return Collections.unmodifiableList(bindings);
    }

    /**
     * Unlike getEmitterCandidateBindings, this applies the emitter-ready test to bridge-compatible
     * candidates as well, keeping candidate order.
     */
    public List<XL16UAggregateQueryExecutionPlan.Binding> getBuilderReadyEmitterCandidateBindings() {
        List<XL16UAggregateQueryExecutionPlan.Binding> ready =
                new ArrayList<XL16UAggregateQueryExecutionPlan.Binding>();
        for (XL16UAggregateQueryExecutionPlan.Binding binding : getEmitterCandidateBindings()) {
            if (binding.getQueryDecision().getQuery().toDirectQueryBuilderPlan()
                    .isEmitterReady()) {
                ready.add(binding);
            }
        }
        return Collections.unmodifiableList(ready);
    }

    public int getBuilderReadyEmitterCandidateCount() {
        return getBuilderReadyEmitterCandidateBindings().size();
    }

    /**
     * Both sides recompute the candidate list; with no candidates this is true, since 0 equals 0,
     * unlike the all-ready checks on the stage and invocation plans.
     */
    public boolean allEmitterCandidatesBuilderReady() {
        return getBuilderReadyEmitterCandidateCount() == getEmitterCandidateBindings().size();
    }

    /**
     * Scans candidates in aggregate-plan order and returns the first non-empty builder-plan
     * blocker id, or an empty string when none has one.
     */
    public String getFirstBuilderPlanBlockerReasonId() {
        for (XL16UAggregateQueryExecutionPlan.Binding binding : getEmitterCandidateBindings()) {
            String blocker = binding.getQueryDecision().getQuery()
                    .toDirectQueryBuilderPlan().getFirstBlockerReasonId();
            if (blocker.length() > 0) {
                return blocker;
            }
        }
        return "";
    }

    public XL16UDirectAggregateEmissionStagePlan toEmissionStagePlan() {
        return XL16UDirectAggregateEmissionStagePlan.fromEmitterPlan(this);
    }
}
