/*
 * Classifies a codegen pipeline into one of four coverage states and keeps the matching blocker
 * reason. The input set and plan are taken from the pipeline when the profile is built. The state
 * is decided from pipeline and plan readiness, the plan's decision and their
 * compatibility-fallback flags, and the reason is then taken from the pipeline for every state
 * except ready. Most other methods forward counts and lookups to the pipeline, plan or input set.
 * getBreakdown turns the profile into a single first-blocker summary.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;
import java.util.Objects;

final class XL16UFinalAstOwnedCodegenCoverageProfile {

	/**
	 * Mutually exclusive states; determineState returns exactly one of them, checked in
	 * declaration order.
	 */
	public enum CoverageState {

		READY_FOR_NO_REPARSE,

		NO_DIRECT_CODEGEN_WORK,

		COMPATIBILITY_FALLBACK_REQUIRED,

		BLOCKED
	}

	static XL16UFinalAstOwnedCodegenCoverageProfile fromPipeline(
			XL16UFinalAstOwnedCodegenPipeline pipeline) {
		return new XL16UFinalAstOwnedCodegenCoverageProfile(pipeline);
	}

	private final XL16UFinalAstOwnedCodegenPipeline pipeline;

	private final XL16UFinalAstOwnedCodegenInputSet inputSet;

	private final XL16UFinalAstOwnedCodegenPlan plan;

	private final CoverageState state;

	private final String blockerReason;

	private XL16UFinalAstOwnedCodegenCoverageProfile(XL16UFinalAstOwnedCodegenPipeline pipeline) {
		this.pipeline = XL16UContracts.requireNotNull(pipeline, "pipeline");
		this.inputSet = pipeline.getInputSet();
		// inputSet and plan must be assigned before determineState runs, because it reads plan;
		// the state must in turn be set before determineBlockerReason, which switches on it.
		this.plan = pipeline.getPlan();

		this.state = determineState();
		this.blockerReason = determineBlockerReason();
	}

	public XL16UFinalAstOwnedCodegenPipeline getPipeline() {
		return pipeline;
	}

	public XL16UFinalAstOwnedCodegenInputSet getInputSet() {
		return inputSet;
	}

	public XL16UFinalAstOwnedCodegenPlan getPlan() {
		return plan;
	}

	/**
	 * A new breakdown is built on every call; breakdowns compare by value, so repeated calls give
	 * equal results.
	 */
	public XL16UFinalAstOwnedCodegenCoverageBreakdown getBreakdown() {
		return XL16UFinalAstOwnedCodegenCoverageBreakdown.fromCoverageProfile(this);
	}

	public CoverageState getState() {
		return state;
	}

	/**
	 * Example: a BLOCKED profile yields "XL16U_NO_REPARSE_COVERAGE:BLOCKED".
	 */
	public String getStateId() {
		return "XL16U_NO_REPARSE_COVERAGE:" + state.name();
	}

	public boolean readyForNoReparseCodegen() {
		return state == CoverageState.READY_FOR_NO_REPARSE;
	}

	public boolean hasNoDirectCodegenWork() {
		return state == CoverageState.NO_DIRECT_CODEGEN_WORK;
	}

	public boolean requiresCompatibilityFallback() {
		return state == CoverageState.COMPATIBILITY_FALLBACK_REQUIRED;
	}

	public boolean blockedForNoReparseCodegen() {
		return state == CoverageState.BLOCKED;
	}

	public String getBlockerReason() {
		return blockerReason;
	}

	public List<XL16UFinalAstOwnedCodegenInputSet.InputFamily> getPresentInputFamilies() {
		return inputSet.getPresentInputFamilies();
	}

	public int getPresentInputFamilyCount() {
		return inputSet.getPresentInputFamilyCount();
	}

	public boolean hasPresentInputFamily(XL16UFinalAstOwnedCodegenInputSet.InputFamily family) {
		return inputSet.hasPresentInputFamily(family);
	}

	public List<XL16UFinalAstOwnedCodegenPipeline.RouteKind> getPresentRouteKinds() {
		return pipeline.getPresentRouteKinds();
	}

	public int getPresentRouteKindCount() {
		return pipeline.getPresentRouteKindCount();
	}

	public boolean hasPresentRouteKind(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
		return pipeline.hasPresentRouteKind(routeKind);
	}

	public int getReadyRouteCount() {
		return plan.getReadyRouteCount();
	}

	public int getCompatibilityFallbackRouteCount() {
		return plan.getCompatibilityFallbackRouteCount();
	}

	public int getBlockedRouteCount() {
		return plan.getBlockedRouteCount();
	}

	/**
	 * The gap count comes from the input set and does not depend on state, so a gap can be
	 * reported in any state; the breakdown only looks at it when the state is BLOCKED.
	 */
	public int getExecutableCoverageGapCount() {
		return inputSet.getExecutableCoverageGapInputCount();
	}

	public boolean hasExecutableCoverageGap() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(getExecutableCoverageGapCount());
	}

	public XL16UFinalAstOwnedCodegenPipeline.RouteKind getFirstBlockedRouteKind() {
		return pipeline.getFirstBlockedRouteKind();
	}

	public String getFirstCompatibilityFallbackRouteKindId() {
		return pipeline.getFirstCompatibilityFallbackRouteKindId();
	}

	/**
	 * Ready needs both the pipeline and the plan to agree. A NO_DIRECT_CODEGEN_WORK decision is
	 * tested before fallback, so a plan with no work never reports fallback. Fallback is chosen if
	 * either side asks for it, and everything else is BLOCKED.
	 */
	private CoverageState determineState() {
		if (pipeline.readyForFinalAstOwnedCodegen()
				&& plan.readyForDirectCodegen()) {
			return CoverageState.READY_FOR_NO_REPARSE;
		}

		if (plan.getDecision() == XL16UFinalAstOwnedCodegenPlan.Decision.NO_DIRECT_CODEGEN_WORK) {
			return CoverageState.NO_DIRECT_CODEGEN_WORK;
		}

		if (pipeline.requiresCompatibilitySourceFallback()
				|| plan.usesCompatibilitySourceFallback()) {
			return CoverageState.COMPATIBILITY_FALLBACK_REQUIRED;
		}

		return CoverageState.BLOCKED;
	}

	/**
	 * Only the ready state has no reason; the other three, including no-work, take the pipeline's
	 * reason text unchanged.
	 */
	private String determineBlockerReason() {
		switch (state) {
			case READY_FOR_NO_REPARSE:
				return null;
			case NO_DIRECT_CODEGEN_WORK:
			case COMPATIBILITY_FALLBACK_REQUIRED:
			case BLOCKED:
				return pipeline.getBlockerReason();
			default:
				// Guards against a new state being added without a matching case.
				throw new AssertionError(state);
		}
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		if (!(object instanceof XL16UFinalAstOwnedCodegenCoverageProfile)) {
			return false;
		}

		XL16UFinalAstOwnedCodegenCoverageProfile other =
				(XL16UFinalAstOwnedCodegenCoverageProfile) object;

		// The derived state and reason are compared along with their sources. For two profiles
		// built from equal pipelines they also match, provided the pipeline returns equal input
		// sets and plans.
		return Objects.equals(pipeline, other.pipeline)
				&& Objects.equals(inputSet, other.inputSet)
				&& Objects.equals(plan, other.plan)
				&& state == other.state
				&& Objects.equals(blockerReason, other.blockerReason);
	}

	@Override
	public int hashCode() {
		return Objects.hash(
				pipeline,
				inputSet,
				plan,
				state,
				blockerReason
		);
	}

}
