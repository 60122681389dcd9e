/*
 * Picks one writer target out of a schedule, either the runtime-hook or the source-expression-body
 * writer, and bundles that target's batch with its readiness. The two factories differ only in the
 * target they pass. The constructor looks up the batch and builds its readiness once, and every
 * later query delegates to one of these two objects. Equality covers schedule, batch and
 * readiness.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;
import java.util.Objects;

/** Target-specific input for AST-owned executable-body writers. */
final class XL16UAstOwnedBackendExecutableBodyWriterInput
{
	private final XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule;
	private final XL16UAstOwnedBackendExecutableActionTargetSchedule.TargetBatch targetBatch;
	private final XL16UAstOwnedBackendExecutableActionTargetReadiness readiness;

	public static XL16UAstOwnedBackendExecutableBodyWriterInput forRuntimeHook
		(XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule)
	{
		return new XL16UAstOwnedBackendExecutableBodyWriterInput(
			targetSchedule, XL16UAstOwnedBackendExecutableActionTargetSchedule.Target.RUNTIME_HOOK_WRITER);
	}

	public static XL16UAstOwnedBackendExecutableBodyWriterInput forSourceExpressionBody
		(XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule)
	{
		return new XL16UAstOwnedBackendExecutableBodyWriterInput(
			targetSchedule, XL16UAstOwnedBackendExecutableActionTargetSchedule.Target.SOURCE_EXPRESSION_BODY_WRITER);
	}

	private XL16UAstOwnedBackendExecutableBodyWriterInput
		(XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule,
		 XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target)
	{
		this.targetSchedule = XL16UContracts.requireNotNull(targetSchedule, "targetSchedule");
		// getBatch returns the schedule's stored batch, which exists for every target, even one
		// without actions.
		this.targetBatch = targetSchedule.getBatch(XL16UContracts.requireNotNull(target, "target"));
		// Readiness is built once here from the same stored batch, so batch and readiness cannot
		// disagree for this input.
		this.readiness = targetSchedule.getReadiness(target);
	}

	public XL16UAstOwnedBackendExecutableActionTargetSchedule getTargetSchedule()
	{
		return targetSchedule;
	}

	public XL16UAstOwnedBackendExecutableActionTargetSchedule.Target getTarget()
	{
		return targetBatch.getTarget();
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

	public boolean readyForBodyWriting()
	{
		// Ready means the batch has at least one action and its target is neither the
		// compatibility fallback nor the unsupported lane.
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
		// Null when ready or empty; otherwise the first action's blocker reason.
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
		if (this == object) return true;
		if (!(object instanceof XL16UAstOwnedBackendExecutableBodyWriterInput other)) return false;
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
