/*
 * Classifies a builder plan by its first blocking operation into one of four states and keeps that
 * blocker id. It then hands itself to the factory plan or the artifact factory on request. Only
 * the first blocker counts, so later blockers of a different kind never change the state.
 */
package de.bramelin.xl.compiler.xl16u;

/** PatternBuilder artifact request derived from the first blocker of a builder plan. */
public final class XL16UDirectQueryBuilderArtifactRequest {
    public enum State {
        READY_FOR_ARTIFACT_CONSTRUCTION,
        WAITING_FOR_EXPRESSION_OBJECT_COMPILER,
        WAITING_FOR_CONTROL_OR_QUOTE_EMITTER,
        WAITING_FOR_CLIQUE_EMITTER
    }

    private final XL16UDirectQueryBuilderPlan builderPlan;
    private final State state;
    private final String blockerReasonId;

    public static XL16UDirectQueryBuilderArtifactRequest fromBuilderPlan(
            XL16UDirectQueryBuilderPlan builderPlan) {
        if (builderPlan == null) {
            throw new IllegalArgumentException("builderPlan must not be null");
        }
        String blocker = builderPlan.getFirstBlockerReasonId();
        // An empty first-blocker id means no operation in the plan is blocked.
        if (blocker.length() == 0) {
            return new XL16UDirectQueryBuilderArtifactRequest(
                    builderPlan, State.READY_FOR_ARTIFACT_CONSTRUCTION, "");
        }
        // Only the expression-compiler and clique reasons get their own states.
        if (XL16UDirectQueryBuilderPlan.REASON_EXPRESSION_COMPILER_REQUIRED.equals(blocker)) {
            return new XL16UDirectQueryBuilderArtifactRequest(
                    builderPlan, State.WAITING_FOR_EXPRESSION_OBJECT_COMPILER, blocker);
        }
        if (XL16UDirectQueryBuilderPlan.REASON_CLIQUE_EMITTER_REQUIRED.equals(blocker)) {
            return new XL16UDirectQueryBuilderArtifactRequest(
                    builderPlan, State.WAITING_FOR_CLIQUE_EMITTER, blocker);
        }
        // Every other reason id, such as the control, quote or unknown-element ones, lands in this
        // combined state.
        return new XL16UDirectQueryBuilderArtifactRequest(
                builderPlan, State.WAITING_FOR_CONTROL_OR_QUOTE_EMITTER, blocker);
    }

    private XL16UDirectQueryBuilderArtifactRequest(
            XL16UDirectQueryBuilderPlan builderPlan,
            State state,
            String blockerReasonId) {
        this.builderPlan = XL16UContracts.requireNotNull(builderPlan, "builderPlan");
        this.state = XL16UContracts.requireNotNull(state, "state");
        this.blockerReasonId = blockerReasonId == null ? "" : blockerReasonId;
    }

    public XL16UDirectQueryBuilderPlan getBuilderPlan() {
        return builderPlan;
    }

    public State getState() {
        return state;
    }

    public String getBlockerReasonId() {
        return blockerReasonId;
    }

    public boolean isReadyForArtifactConstruction() {
        return state == State.READY_FOR_ARTIFACT_CONSTRUCTION;
    }

    /**
     * Builds a new factory plan on each call; nothing is cached here.
     */
    public XL16UDirectQueryBuilderArtifactFactoryPlan toArtifactFactoryPlan() {
        return XL16UDirectQueryBuilderArtifactFactoryPlan.fromRequest(this);
    }

    /**
     * Passes this request and the caller's context to createPattern and returns its result as is.
     */
    public XL16UDirectQueryBuilderArtifactFactory.Artifact createArtifact(
            XL16UDirectQueryBuilderArtifactFactory.Context context) {
        return XL16UDirectQueryBuilderArtifactFactory.createPattern(this, context);
    }
}
