/*
 * Classifies a target batch into one of four readiness states and pairs each non-ready state with
 * a fixed reason message. The constructor computes the state first, because the reason is looked
 * up from it.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UFinalAstOwnedCodegenTargetReadiness {

	private final XL16UFinalAstOwnedCodegenTargetSchedule.TargetBatch batch;
	private final State state;
	private final String blockerReason;

	public enum State {
		READY,
		NO_ACTIONS,
		COMPATIBILITY_FALLBACK_REQUIRED,
		BLOCKED
	}

	static XL16UFinalAstOwnedCodegenTargetReadiness fromTargetBatch(
			XL16UFinalAstOwnedCodegenTargetSchedule.TargetBatch batch) {
		return new XL16UFinalAstOwnedCodegenTargetReadiness(batch);
	}

	private XL16UFinalAstOwnedCodegenTargetReadiness(
			XL16UFinalAstOwnedCodegenTargetSchedule.TargetBatch batch) {
		this.batch = XL16UContracts.requireNotNull(batch, "batch");
		this.state = determineState(batch);
		this.blockerReason = determineBlockerReason(batch, this.state);
	}

	public XL16UFinalAstOwnedCodegenTargetSchedule.TargetBatch getBatch() {
		return batch;
	}

	public XL16UFinalAstOwnedCodegenTargetSchedule.Target getTarget() {
		return batch.getTarget();
	}

	public State getState() {
		return state;
	}

	/**
	 * Only READY permits execution; blocksTargetExecution is its exact negation.
	 */
	public boolean readyForTargetExecution() {
		return state == State.READY;
	}

	public boolean blocksTargetExecution() {
		return state != State.READY;
	}

	public String getBlockerReason() {
		return blockerReason;
	}

	/**
	 * Checks run in a fixed order, so the first match wins: a batch without executable actions is
	 * NO_ACTIONS even if its target also needs the fallback. Fallback also wins over blocked.
	 */
	private static State determineState(
			XL16UFinalAstOwnedCodegenTargetSchedule.TargetBatch batch) {
		if (!batch.hasExecutableActions()) {
			return State.NO_ACTIONS;
		}
		if (batch.getTarget().requiresCompatibilityFallback()) {
			return State.COMPATIBILITY_FALLBACK_REQUIRED;
		}
		if (batch.getTarget().blocksDirectCodegen()) {
			return State.BLOCKED;
		}
		return State.READY;
	}

	private static String determineBlockerReason(
			XL16UFinalAstOwnedCodegenTargetSchedule.TargetBatch batch,
			State state) {
		switch (state) {
			case READY:
				// READY carries no reason, so callers see null only when the batch can run.
				return null;
			case NO_ACTIONS:
				return "Final AST-owned codegen target has no executable actions";
			case COMPATIBILITY_FALLBACK_REQUIRED:
				return "Final AST-owned codegen target requires compatibility source fallback";
			case BLOCKED:
				return "Final AST-owned codegen target contains blocked actions";
			default:
				// Reached only if a State constant is added without a case here; construction
				// would then fail with an AssertionError.
				throw new AssertionError(state);
		}
	}
}
