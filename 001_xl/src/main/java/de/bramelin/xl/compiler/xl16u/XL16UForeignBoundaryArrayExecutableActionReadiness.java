package de.bramelin.xl.compiler.xl16u;

/**
 * Derives the execution readiness of a resolved physical-array
 * executable-action plan.
 */
final class XL16UForeignBoundaryArrayExecutableActionReadiness {

	/**
	 * State of the resolved executable-action readiness route.
	 */
	enum State {
		/**
		 * A physical-array executable conversion route is ready.
		 */
		READY,
		/**
		 * The resolved plan contains no physical-array executable work.
		 */
		NO_ARRAY_WORK,
		/**
		 * At least one physical-array executable action needs compatibility
		 * source fallback.
		 */
		COMPATIBILITY_FALLBACK_REQUIRED
	}

	private final XL16UForeignBoundaryArrayExecutableActionPlan executableActionPlan;
	private final State state;
	private final String blockerReason;

	/**
	 * Creates the executable-action readiness wrapper for the plan.
	 *
	 * @param executableActionPlan resolved executable-action plan
	 * @return executable-action readiness wrapper
	 */
	public static XL16UForeignBoundaryArrayExecutableActionReadiness fromPlan(
			XL16UForeignBoundaryArrayExecutableActionPlan executableActionPlan) {
		return new XL16UForeignBoundaryArrayExecutableActionReadiness(
				executableActionPlan);
	}

	private XL16UForeignBoundaryArrayExecutableActionReadiness(
			XL16UForeignBoundaryArrayExecutableActionPlan executableActionPlan) {
		this.executableActionPlan = XL16UContracts.requireNotNull(
				executableActionPlan, "executableActionPlan");
		// The state is set before the blocker reason because the reason is chosen from it.
		this.state = determineState(executableActionPlan);
		this.blockerReason = determineBlockerReason(executableActionPlan, state);
	}

	private static State determineState(
			XL16UForeignBoundaryArrayExecutableActionPlan plan) {
		// Fallback is checked before readiness, so a plan with both kinds of action is never
		// READY; for example, three ready actions and one fallback action give
		// COMPATIBILITY_FALLBACK_REQUIRED.
		if (plan.getFallbackExecutableActionCount() > 0) {
			return State.COMPATIBILITY_FALLBACK_REQUIRED;
		}
		if (plan.getReadyExecutableActionCount() > 0) {
			return State.READY;
		}
		// Reached when both counts are zero, which includes an empty plan.
		return State.NO_ARRAY_WORK;
	}

	private static String determineBlockerReason(
			XL16UForeignBoundaryArrayExecutableActionPlan plan,
			State state) {
		switch (state) {
			case READY:
				return null;
			case NO_ARRAY_WORK:
				return "No physical-array foreign-boundary execution work is "
						+ "present.";
			case COMPATIBILITY_FALLBACK_REQUIRED:
				XL16UForeignBoundaryArrayExecutableActionPlan
						.ArrayExecutableAction action =
						plan.getFirstFallbackExecutableAction();
				// The generic message covers a plan that counts fallback actions but returns no
				// first fallback action.
				return action == null
						? "Physical-array foreign-boundary execution requires "
						+ "compatibility fallback."
						: action.getBlockerReason();
			default:
				// Unreachable with the current constants; it makes an added state fail here
				// instead of yielding a null reason.
				throw new AssertionError(state);
		}
	}

	/**
	 * Returns the resolved executable-action plan.
	 *
	 * @return executable-action plan
	 */
	public XL16UForeignBoundaryArrayExecutableActionPlan getExecutableActionPlan() {
		return executableActionPlan;
	}

	/**
	 * Returns the state of this readiness route.
	 *
	 * @return state
	 */
	public State getState() {
		return state;
	}

	/**
	 * Returns the reason why array execution is not ready, or {@code null}
	 * when it is ready.
	 *
	 * @return blocker reason, or {@code null}
	 */
	public String getBlockerReason() {
		return blockerReason;
	}

	/**
	 * Returns the first compatibility fallback route kind identifier of the
	 * plan, or {@code null}.
	 *
	 * <p>It returns {@code null} when this readiness result does not require
	 * compatibility source fallback.
	 *
	 * @return compatibility fallback route kind identifier, or {@code null}
	 */
	public String getFirstCompatibilityFallbackRouteKindId() {
		// Fallback details are exposed only in the fallback state; otherwise this returns null
		// even if the plan holds such data.
		return requiresCompatibilitySourceFallback()
				? executableActionPlan.getFirstCompatibilityFallbackRouteKindId()
				: null;
	}

	/**
	 * Returns the first compatibility fallback route reason of the plan, or
	 * {@code null}.
	 *
	 * <p>It returns {@code null} when this readiness result does not require
	 * compatibility source fallback.
	 *
	 * @return compatibility fallback route reason, or {@code null}
	 */
	public String getFirstCompatibilityFallbackRouteReason() {
		return requiresCompatibilitySourceFallback()
				? executableActionPlan.getFirstCompatibilityFallbackRouteReason()
				: null;
	}

	/**
	 * Returns whether physical-array executable actions are ready.
	 *
	 * @return {@code true} if physical-array work can execute
	 */
	public boolean readyForArrayExecution() {
		return state == State.READY;
	}

	/**
	 * Returns whether the plan has no physical-array work.
	 *
	 * @return {@code true} if there is no physical-array work
	 */
	public boolean hasNoArrayWork() {
		return state == State.NO_ARRAY_WORK;
	}

	/**
	 * Returns whether execution requires compatibility source fallback.
	 *
	 * @return {@code true} if fallback is required
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return state == State.COMPATIBILITY_FALLBACK_REQUIRED;
	}
}
