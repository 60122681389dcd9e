/*
 * Classifies one target batch from the schedule into a readiness state and, for blocked states, a
 * blocker reason; both are computed once in the constructor from the batch and never change.
 * Callers query the state through the boolean helpers. The fallback route accessors pass through
 * the batch's first action only when the state is blocked. Instances compare by batch, state and
 * reason.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

/** Target-level facade for one AST-owned backend executable-action batch. */
final class XL16UAstOwnedBackendExecutableActionTargetReadiness
{
	/**
	 * Each batch gets exactly one state, chosen by determineState; emptiness wins over target, so
	 * an empty compatibility-fallback batch reads EMPTY.
	 */
	static enum State
	{
		/** The target batch has actions and targets an AST-owned writer. */
		READY,

		/** The target batch has no prepared actions for this writer. */
		EMPTY,

		/** The target batch has actions for the compatibility fallback writer. */
		COMPATIBILITY_FALLBACK_REQUIRED,

		/** The target batch has actions for the unsupported target. */
		UNSUPPORTED
	}

	private final XL16UAstOwnedBackendExecutableActionTargetSchedule.TargetBatch targetBatch;
	private final State state;
	/**
	 * Null for READY and EMPTY; otherwise taken from the batch's first action.
	 */
	private final String blockerReason;

	public static XL16UAstOwnedBackendExecutableActionTargetReadiness fromTargetBatch
		(XL16UAstOwnedBackendExecutableActionTargetSchedule.TargetBatch targetBatch)
	{
		return new XL16UAstOwnedBackendExecutableActionTargetReadiness(targetBatch);
	}

	private XL16UAstOwnedBackendExecutableActionTargetReadiness
		(XL16UAstOwnedBackendExecutableActionTargetSchedule.TargetBatch targetBatch)
	{
		this.targetBatch = XL16UContracts.requireNotNull(targetBatch, "targetBatch");
		// The state must be set before the blocker reason, which is chosen from it.
		this.state = determineState(targetBatch);
		this.blockerReason = determineBlockerReason(targetBatch, state);
	}

	public XL16UAstOwnedBackendExecutableActionTargetSchedule.TargetBatch getTargetBatch()
	{
		return targetBatch;
	}

	public XL16UAstOwnedBackendExecutableActionTargetSchedule.Target getTarget()
	{
		return targetBatch.getTarget();
	}

	public State getState()
	{
		return state;
	}

	public boolean readyForAstOwnedExecution()
	{
		return state == State.READY;
	}

	public boolean empty()
	{
		return state == State.EMPTY;
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		return state == State.COMPATIBILITY_FALLBACK_REQUIRED;
	}

	public boolean unsupported()
	{
		return state == State.UNSUPPORTED;
	}

	public String getBlockerReason()
	{
		return blockerReason;
	}

	public String getFirstCompatibilityFallbackRouteKindId()
	{
		// Null for READY and EMPTY batches, so callers see route data only when execution is
		// blocked.
		return requiresCompatibilitySourceFallback() || unsupported()
			? targetBatch.getFirstCompatibilityFallbackRouteKindId()
			: null;
	}

	public String getFirstCompatibilityFallbackRouteReason()
	{
		return requiresCompatibilitySourceFallback() || unsupported()
			? targetBatch.getFirstCompatibilityFallbackRouteReason()
			: null;
	}

	private static State determineState(XL16UAstOwnedBackendExecutableActionTargetSchedule.TargetBatch targetBatch)
	{
		// Checked first: a batch with no actions is EMPTY whatever its target, e.g. an empty
		// UNSUPPORTED batch is EMPTY, not UNSUPPORTED.
		if (!targetBatch.hasExecutableActions()) return State.EMPTY;
		if (targetBatch.getTarget() == XL16UAstOwnedBackendExecutableActionTargetSchedule.Target.COMPATIBILITY_FALLBACK_WRITER)
		{
			return State.COMPATIBILITY_FALLBACK_REQUIRED;
		}
		if (targetBatch.getTarget() == XL16UAstOwnedBackendExecutableActionTargetSchedule.Target.UNSUPPORTED)
		{
			return State.UNSUPPORTED;
		}
		// All seven remaining targets, from the declaration-state writer through the metadata
		// writer, count as ready once they hold actions.
		return State.READY;
	}

	private static String determineBlockerReason
		(XL16UAstOwnedBackendExecutableActionTargetSchedule.TargetBatch targetBatch, State state)
	{
		switch (state)
		{
			case READY:
			case EMPTY:
				return null;
			case COMPATIBILITY_FALLBACK_REQUIRED:
			case UNSUPPORTED:
			{
				// Blocked batches report the first action's own blocker reason; reasons on later
				// actions are not consulted.
				XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction action =
					targetBatch.getFirstExecutableAction();
				return action != null ? action.getBlockerReason() : "AST-owned backend target is blocked";
			}
			default:
				return "AST-owned backend target readiness is blocked";
		}
	}

	@Override
	public boolean equals(Object object)
	{
		if (this == object) return true;
		if (!(object instanceof XL16UAstOwnedBackendExecutableActionTargetReadiness other)) return false;
		return Objects.equals(targetBatch, other.targetBatch)
			&& state == other.state
			&& Objects.equals(blockerReason, other.blockerReason);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(targetBatch, state, blockerReason);
	}
}
