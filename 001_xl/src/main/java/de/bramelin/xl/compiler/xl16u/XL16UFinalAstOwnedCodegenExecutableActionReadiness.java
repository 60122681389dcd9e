/*
 * Reduces an executable action plan to one readiness state and a matching blocker message, both
 * computed once in the constructor. The state comes from the plan's total, compatibility-fallback
 * and blocked action counts. The shared route-family helper picks the state from those counts;
 * this class supplies its own enum constants and maps the chosen state to a reason.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UFinalAstOwnedCodegenExecutableActionReadiness {

	public enum State {
		READY, NO_EXECUTABLE_ACTIONS, COMPATIBILITY_FALLBACK_REQUIRED, BLOCKED
	}

	private final XL16UFinalAstOwnedCodegenExecutableActionPlan executableActionPlan;
	private final State state;
	private final String blockerReason;

	static XL16UFinalAstOwnedCodegenExecutableActionReadiness fromPlan(
			XL16UFinalAstOwnedCodegenExecutableActionPlan executableActionPlan) {
		return new XL16UFinalAstOwnedCodegenExecutableActionReadiness(executableActionPlan);
	}

	private XL16UFinalAstOwnedCodegenExecutableActionReadiness(
			XL16UFinalAstOwnedCodegenExecutableActionPlan executableActionPlan) {
		this.executableActionPlan = XL16UContracts.requireNotNull(executableActionPlan,
				"executableActionPlan");
		// The state must be set before the reason, because the reason is derived from it.
		this.state = determineState(executableActionPlan);
		this.blockerReason = determineBlockerReason(executableActionPlan, state);
	}

	public XL16UFinalAstOwnedCodegenExecutableActionPlan getExecutableActionPlan() {
		return executableActionPlan;
	}

	public State getState() {
		return state;
	}

	public boolean readyForFinalCodegenExecution() {
		return state == State.READY;
	}

	/**
	 * Every state other than READY blocks final codegen execution, including a plan with no
	 * actions at all.
	 */
	public boolean blocksFinalCodegenExecution() {
		return state != State.READY;
	}

	public boolean requiresCompatibilitySourceFallback() {
		return state == State.COMPATIBILITY_FALLBACK_REQUIRED;
	}

	public boolean hasBlockedActions() {
		return state == State.BLOCKED;
	}

	public boolean hasNoExecutableActions() {
		return state == State.NO_EXECUTABLE_ACTIONS;
	}

	public String getBlockerReason() {
		return blockerReason;
	}

	private static State determineState(
			XL16UFinalAstOwnedCodegenExecutableActionPlan plan) {
		// The helper gets this class's enum constants and returns one of them. The counts and
		// constants must stay in the order the helper's parameters expect.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport
				.determineDirectCodegenReadinessState(plan.getExecutableActionCount(),
						plan.getCompatibilityFallbackActionCount(),
						plan.getBlockedActionCount(),
						State.READY,
						State.NO_EXECUTABLE_ACTIONS,
						State.COMPATIBILITY_FALLBACK_REQUIRED,
						State.BLOCKED);
	}

	private static String determineBlockerReason(
			XL16UFinalAstOwnedCodegenExecutableActionPlan plan,
			State state) {
		// READY has no reason and yields null, and each other state maps to a fixed message. A
		// State constant without a case here reaches the AssertionError.
		switch (state) {
			case READY :
				return null;
			case NO_EXECUTABLE_ACTIONS :
				return "Final AST-owned codegen executable action plan has no actions";
			case COMPATIBILITY_FALLBACK_REQUIRED :
				return "Final AST-owned codegen executable actions require compatibility source fallback";
			case BLOCKED :
				return "Final AST-owned codegen executable action plan contains blocked actions";
			default :
				throw new AssertionError(state);
		}
	}
}
