package de.bramelin.xl.compiler.xl16u;

/**
 * Explicit commit-readiness result for final AST-owned writer commit plans.
 * <p>
 * This keeps commit preparation separate from actual commit execution. Commit plans are ready only
 * when they contain target writer results that are already ready for a final commit and no blocked
 * target writer results.
 * </p>
 */
final class XL16UFinalAstOwnedCodegenWriterCommitReadiness {
	/**
	 * Commit readiness state for one final AST-owned writer commit plan.
	 */
	public enum State {
		/**
		 * The commit plan has ready target writer results and no blocked target writer results.
		 */
		READY,

		/**
		 * The commit plan has no target writer results that are ready for commit.
		 */
		NO_READY_WRITER_RESULTS,

		/**
		 * The commit plan has at least one blocked target writer result.
		 */
		BLOCKED
	}

	private final XL16UFinalAstOwnedCodegenWriterCommitPlan commitPlan;
	private final State state;
	private final String blockerReason;

	/**
	 * Creates commit readiness from one commit plan.
	 */
	static XL16UFinalAstOwnedCodegenWriterCommitReadiness fromCommitPlan(
			XL16UFinalAstOwnedCodegenWriterCommitPlan commitPlan) {
		return new XL16UFinalAstOwnedCodegenWriterCommitReadiness(commitPlan);
	}

	private XL16UFinalAstOwnedCodegenWriterCommitReadiness(
			XL16UFinalAstOwnedCodegenWriterCommitPlan commitPlan) {
		// This is built while the commit plan's constructor is still running. The plan sets its
		// ready and blocked lists before it hands itself over, so the counts read here are
		// available.
		this.commitPlan = XL16UContracts.requireNotNull(commitPlan, "commitPlan");
		this.state = determineState(commitPlan);
		// Derived from state, so the two always agree. The reason is null exactly when the state
		// is READY.
		this.blockerReason = determineBlockerReason(state);
	}

	/**
	 * Returns the commit plan being evaluated.
	 */
	public XL16UFinalAstOwnedCodegenWriterCommitPlan getCommitPlan() {
		return commitPlan;
	}

	/**
	 * Returns the commit-readiness state.
	 */
	public State getState() {
		return state;
	}

	/**
	 * Whether commit execution may start from the inspected commit plan.
	 */
	public boolean readyForCommitExecution() {
		return state == State.READY;
	}

	/**
	 * Whether commit execution must be blocked.
	 */
	public boolean blocksCommitExecution() {
		// The exact negation of readyForCommitExecution, so every state other than READY blocks.
		return state != State.READY;
	}

	/**
	 * Returns why commit execution is blocked, or {@code null}.
	 */
	public String getBlockerReason() {
		return blockerReason;
	}

	private static State determineState(XL16UFinalAstOwnedCodegenWriterCommitPlan commitPlan) {
		// Only the ready and blocked counts decide the state. The enum constants are passed in so
		// the shared helper can return this class's own states.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.determineReadyBlockedReadinessState(
			commitPlan.getReadyWriterResultCount(),
			commitPlan.getBlockedWriterResultCount(),
			State.READY,
			State.NO_READY_WRITER_RESULTS,
			State.BLOCKED);
	}

	private static String determineBlockerReason(State state) {
		switch (state) {
			case READY:
				return null;
			case NO_READY_WRITER_RESULTS:
				return "Final AST-owned codegen writer commit plan has no ready results";
			case BLOCKED:
				return "Final AST-owned codegen writer commit plan contains blocked results";
			default:
				// A new State constant without its own case here fails with this error instead of
				// returning a reason.
				throw new AssertionError(state);
		}
	}
}
