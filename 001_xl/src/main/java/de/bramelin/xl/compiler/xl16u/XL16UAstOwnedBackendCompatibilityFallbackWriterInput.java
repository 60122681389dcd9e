/*
 * Narrows an executable-action target schedule to its COMPATIBILITY_FALLBACK_WRITER target, for
 * the code that writes compatibility fallback output. The constructor looks up that target's batch
 * and readiness once. Action accessors then read from the batch, and state and reason accessors
 * read from the readiness object. The schedule is kept so callers can reach the other targets.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;
import java.util.Objects;

final class XL16UAstOwnedBackendCompatibilityFallbackWriterInput
{
	private final XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule;
	private final XL16UAstOwnedBackendExecutableActionTargetSchedule.TargetBatch targetBatch;
	private final XL16UAstOwnedBackendExecutableActionTargetReadiness readiness;

	public static XL16UAstOwnedBackendCompatibilityFallbackWriterInput fromTargetSchedule(
		XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule)
	{
		return new XL16UAstOwnedBackendCompatibilityFallbackWriterInput(targetSchedule);
	}

	private XL16UAstOwnedBackendCompatibilityFallbackWriterInput(
		XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule)
	{
		this.targetSchedule = XL16UContracts.requireNotNull(targetSchedule, "targetSchedule");
		// Both lookups use the same target constant, so the batch and readiness always describe
		// the same target. They run after the null check so a null schedule fails with its own
		// message.
		this.targetBatch = targetSchedule.getBatch(
			XL16UAstOwnedBackendExecutableActionTargetSchedule.Target.COMPATIBILITY_FALLBACK_WRITER);
		this.readiness = targetSchedule.getReadiness(
			XL16UAstOwnedBackendExecutableActionTargetSchedule.Target.COMPATIBILITY_FALLBACK_WRITER);
	}

	public XL16UAstOwnedBackendExecutableActionTargetSchedule getTargetSchedule()
	{
		return targetSchedule;
	}

	public XL16UAstOwnedBackendExecutableActionTargetSchedule.TargetBatch getTargetBatch()
	{
		return targetBatch;
	}

	public XL16UAstOwnedBackendExecutableActionTargetReadiness getReadiness()
	{
		return readiness;
	}

	public List<XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction> getExecutableActions()
	{
		return targetBatch.getExecutableActions();
	}

	public int getExecutableActionCount()
	{
		return targetBatch.getExecutableActionCount();
	}

	public boolean hasExecutableActions()
	{
		return targetBatch.hasExecutableActions();
	}

	public XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction getFirstExecutableAction()
	{
		return targetBatch.getFirstExecutableAction();
	}

	public boolean readyForCompatibilityFallbackWriting()
	{
		// Writing readiness is taken directly from the target readiness's
		// readyForAstOwnedExecution result.
		return readiness.readyForAstOwnedExecution();
	}

	public boolean empty()
	{
		return readiness.empty();
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		return readiness.requiresCompatibilitySourceFallback();
	}

	public String getBlockerReason()
	{
		// The reason text is the target readiness's, not one built here.
		return readiness.getBlockerReason();
	}

	public String getFirstCompatibilityFallbackRouteKindId()
	{
		return readiness.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getFirstCompatibilityFallbackRouteReason()
	{
		return readiness.getFirstCompatibilityFallbackRouteReason();
	}

	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof XL16UAstOwnedBackendCompatibilityFallbackWriterInput other))
		{
			return false;
		}
		// Compares the schedule and both derived values; the batch and readiness follow from the
		// schedule and the fixed target.
		return Objects.equals(targetSchedule, other.targetSchedule)
			&& Objects.equals(targetBatch, other.targetBatch)
			&& Objects.equals(readiness, other.readiness);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(targetSchedule, targetBatch, readiness);
	}
}
