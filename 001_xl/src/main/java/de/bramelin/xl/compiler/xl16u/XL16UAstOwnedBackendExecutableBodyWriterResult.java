/*
 * Turns a writer input into the body emissions one writer would produce, one emission per action
 * of the target batch, plus a blocker reason when nothing may be emitted. Emissions and reason are
 * computed once in the constructor; the emissions come first because the reason depends on them.
 * Emissions are created only when the input is ready, so a non-ready input always yields an empty
 * list. Each emission reads its instruction kind, family, capability and text through the command
 * of its action's prepared request.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * AST-owned body-writer output surface.
 */
final class XL16UAstOwnedBackendExecutableBodyWriterResult
{
	private final XL16UAstOwnedBackendExecutableBodyWriterInput writerInput;
	private final List<BodyEmission> bodyEmissions;
	private final String blockerReason;

	public static XL16UAstOwnedBackendExecutableBodyWriterResult fromWriterInput
		(XL16UAstOwnedBackendExecutableBodyWriterInput writerInput)
	{
		return new XL16UAstOwnedBackendExecutableBodyWriterResult(writerInput);
	}

	private XL16UAstOwnedBackendExecutableBodyWriterResult
		(XL16UAstOwnedBackendExecutableBodyWriterInput writerInput)
	{
		this.writerInput = XL16UContracts.requireNotNull(writerInput, "writerInput");
		this.bodyEmissions = Collections.unmodifiableList(createBodyEmissions(writerInput));
		// Runs after the emissions are built, since the no-emissions check reads them.
		this.blockerReason = determineBlockerReason(writerInput, bodyEmissions);
	}

	public XL16UAstOwnedBackendExecutableBodyWriterInput getWriterInput()
	{
		return writerInput;
	}

	public List<BodyEmission> getBodyEmissions()
	{
		return bodyEmissions;
	}

	public int getBodyEmissionCount()
	{
		return bodyEmissions.size();
	}

	public boolean hasBodyEmissions()
	{
		return !bodyEmissions.isEmpty();
	}

	public BodyEmission getFirstBodyEmission()
	{
		return bodyEmissions.isEmpty() ? null : bodyEmissions.get(0);
	}

	public boolean readyForBodyEmission()
	{
		// Both checks are needed: a null reason alone does not prove that any emission exists,
		// because a blocked input can pass on a null reason from its first action.
		return blockerReason == null && hasBodyEmissions();
	}

	public String getBlockerReason()
	{
		return blockerReason;
	}

	public String getFirstCompatibilityFallbackRouteKindId()
	{
		return writerInput.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getFirstCompatibilityFallbackRouteReason()
	{
		return writerInput.getFirstCompatibilityFallbackRouteReason();
	}

	private static List<BodyEmission> createBodyEmissions
		(XL16UAstOwnedBackendExecutableBodyWriterInput writerInput)
	{
		ArrayList<BodyEmission> emissions = new ArrayList<>();
		// Not ready covers empty, fallback and unsupported batches; none of them produces
		// emissions.
		if (!writerInput.readyForBodyWriting()) return emissions;
		// Index counts positions within this target's batch, starting at 0, and becomes part of
		// each emission id.
		int index = 0;
		for (XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction action : writerInput.getExecutableActions())
		{
			emissions.add(BodyEmission.fromExecutableAction(writerInput.getTarget(), action, index++));
		}
		return emissions;
	}

	private static String determineBlockerReason
		(XL16UAstOwnedBackendExecutableBodyWriterInput writerInput, List<BodyEmission> bodyEmissions)
	{
		if (!writerInput.readyForBodyWriting())
		{
			// An empty input gets a fixed message because readiness gives no reason for EMPTY;
			// blocked inputs pass on the readiness reason.
			return writerInput.empty()
				? "AST-owned executable-body writer input has no actions"
				: writerInput.getBlockerReason();
		}
		return bodyEmissions.isEmpty() ? "AST-owned executable-body writer produced no emissions" : null;
	}

	@Override
	public boolean equals(Object object)
	{
		if (this == object) return true;
		if (!(object instanceof XL16UAstOwnedBackendExecutableBodyWriterResult other)) return false;
		return Objects.equals(writerInput, other.writerInput)
			&& bodyEmissions.equals(other.bodyEmissions)
			&& Objects.equals(blockerReason, other.blockerReason);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(writerInput, bodyEmissions, blockerReason);
	}

	/**
	 * One planned body write: a target, its action and an id built from both; instances are made
	 * only by the enclosing result.
	 */
	public static final class BodyEmission
	{
		private final XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target;
		private final XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction executableAction;
		private final String bodyEmissionId;

		private static BodyEmission fromExecutableAction
			(XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target,
			 XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction executableAction,
			 int index)
		{
			return new BodyEmission(target, executableAction, index);
		}

		private BodyEmission
			(XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target,
			 XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction executableAction,
			 int index)
		{
			this.target = XL16UContracts.requireNotNull(target, "target");
			this.executableAction = XL16UContracts.requireNotNull(executableAction, "executableAction");
			// Example: action id A, target RUNTIME_HOOK_WRITER and index 2 give
			// A#body-emission#runtime_hook_writer#2; Locale.ROOT keeps the lowercasing the same
			// under any default locale.
			this.bodyEmissionId = executableAction.getExecutableActionId()
				+ "#body-emission#" + target.name().toLowerCase(Locale.ROOT) + "#" + index;
		}

		public XL16UAstOwnedBackendExecutableActionTargetSchedule.Target getTarget()
		{
			return target;
		}

		public XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction getExecutableAction()
		{
			return executableAction;
		}

		public String getBodyEmissionId()
		{
			return bodyEmissionId;
		}

		public XL16UAstOwnedBackendCodegenIrResult.InstructionKind getInstructionKind()
		{
			return getCommand().getInstructionKind();
		}

		public XL16UAstOwnedBackendConsumer.Family getFamily()
		{
			return getCommand().getFamily();
		}

		public XL16UAstOwnedBackendConsumer.Capability getCapability()
		{
			return getCommand().getCapability();
		}

		public String getText()
		{
			return getCommand().getText();
		}

		private XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getCommand()
		{
			// Walks from action to command on every call; the four getters above read through it,
			// so nothing is cached on the emission.
			return executableAction.getPreparedAction().getRequest().getCommand();
		}

		@Override
		public boolean equals(Object object)
		{
			if (this == object) return true;
			if (!(object instanceof BodyEmission other)) return false;
			return target == other.target
				&& Objects.equals(executableAction, other.executableAction)
				&& Objects.equals(bodyEmissionId, other.bodyEmissionId);
		}

		@Override
		public int hashCode()
		{
			return Objects.hash(target, executableAction, bodyEmissionId);
		}
	}
}
