/*
 * Turns a commit plan into committed step records, one for each planned step, but only when the
 * plan reports itself ready. Otherwise the list stays empty and the plan's blocker carries over.
 * Each record wraps its plan step and appends its own position to that step's id. Readiness for
 * backend execution needs three things: no blocker, at least one committed step, and a committed
 * count equal to the planned count.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

final class XL16UAstOwnedBackendWriterCommitResult
{
	public static XL16UAstOwnedBackendWriterCommitResult fromCommitPlan(
		XL16UAstOwnedBackendWriterCommitPlan commitPlan)
	{
		return new XL16UAstOwnedBackendWriterCommitResult(commitPlan);
	}

	private final XL16UAstOwnedBackendWriterCommitPlan commitPlan;
	private final List<CommittedWriterStep> committedSteps;
	private final String blockerReason;

	private XL16UAstOwnedBackendWriterCommitResult(XL16UAstOwnedBackendWriterCommitPlan commitPlan)
	{
		this.commitPlan = XL16UContracts.requireNotNull(commitPlan, "commitPlan");
		this.committedSteps = Collections.unmodifiableList(createCommittedSteps(commitPlan));
		// Runs after committedSteps is set, because the blocker check compares that list's size
		// with the plan.
		this.blockerReason = determineBlockerReason(commitPlan, committedSteps);
	}

	public XL16UAstOwnedBackendWriterCommitPlan getCommitPlan()
	{
		return commitPlan;
	}

	public List<CommittedWriterStep> getCommittedSteps()
	{
		return committedSteps;
	}

	public int getCommittedStepCount()
	{
		return committedSteps.size();
	}

	public boolean hasCommittedSteps()
	{
		return !committedSteps.isEmpty();
	}

	public CommittedWriterStep getFirstCommittedStep()
	{
		return committedSteps.isEmpty() ? null : committedSteps.get(0);
	}

	public boolean committedEveryPlannedStep()
	{
		// False for an empty plan, even though both counts are then zero.
		return commitPlan.hasCommitSteps() && getCommittedStepCount() == commitPlan.getCommitStepCount();
	}

	public boolean readyForCommittedBackendExecution()
	{
		return blockerReason == null
			&& hasCommittedSteps()
			&& committedEveryPlannedStep();
	}

	public String getBlockerReason()
	{
		return blockerReason;
	}

	public String getFirstCompatibilityFallbackRouteKindId()
	{
		return commitPlan.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getFirstCompatibilityFallbackRouteReason()
	{
		return commitPlan.getFirstCompatibilityFallbackRouteReason();
	}

	private static List<CommittedWriterStep> createCommittedSteps(
		XL16UAstOwnedBackendWriterCommitPlan commitPlan)
	{
		ArrayList<CommittedWriterStep> committed = new ArrayList<CommittedWriterStep>(commitPlan.getCommitStepCount());
		// An unready plan yields no committed steps at all, never a partial list.
		if (!commitPlan.readyForCommitExecution())
		{
			return committed;
		}
		// Restarts at zero and follows the plan's order. A record's index therefore matches the
		// position of the plan step it wraps.
		int index = 0;
		for (XL16UAstOwnedBackendWriterCommitPlan.CommitStep commitStep : commitPlan.getCommitSteps())
		{
			committed.add(CommittedWriterStep.fromCommitStep(commitStep, index++));
		}
		return committed;
	}

	private static String determineBlockerReason(
		XL16UAstOwnedBackendWriterCommitPlan commitPlan,
		List<CommittedWriterStep> committedSteps)
	{
		// The plan's own blocker takes precedence; the generic message is used only when the plan
		// gives none.
		if (!commitPlan.readyForCommitExecution())
		{
			String blocker = commitPlan.getBlockerReason();
			return blocker != null ? blocker : "AST-owned backend writer commit plan is not ready";
		}
		// Reports any difference between planned and committed counts before the empty check runs.
		if (committedSteps.size() != commitPlan.getCommitStepCount())
		{
			return "AST-owned backend writer commit result did not commit every step";
		}
		// Reached only for a ready plan with matching counts; it flags a result that is still
		// empty.
		return committedSteps.isEmpty()
			? "AST-owned backend writer commit result has no committed steps"
			: null;
	}

	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof XL16UAstOwnedBackendWriterCommitResult))
		{
			return false;
		}
		XL16UAstOwnedBackendWriterCommitResult other = (XL16UAstOwnedBackendWriterCommitResult) object;
		return Objects.equals(commitPlan, other.commitPlan)
			&& committedSteps.equals(other.committedSteps)
			&& Objects.equals(blockerReason, other.blockerReason);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(commitPlan, committedSteps, blockerReason);
	}

	/**
	 * Immutable wrapper that pairs a plan step with its committed id; the kind, target and source
	 * getters read from the wrapped step.
	 */
	public static final class CommittedWriterStep
	{
		private static CommittedWriterStep fromCommitStep(
			XL16UAstOwnedBackendWriterCommitPlan.CommitStep commitStep,
			int index)
		{
			return new CommittedWriterStep(commitStep, index);
		}

		private final XL16UAstOwnedBackendWriterCommitPlan.CommitStep commitStep;
		private final String committedStepId;

		private CommittedWriterStep(
			XL16UAstOwnedBackendWriterCommitPlan.CommitStep commitStep,
			int index)
		{
			this.commitStep = XL16UContracts.requireNotNull(commitStep, "commitStep");
			// For example, plan step "s1#writer-commit-step#3#metadata_update" at index 3 becomes
			// "s1#writer-commit-step#3#metadata_update#committed-writer-step#3".
			this.committedStepId = commitStep.getCommitStepId() + "#committed-writer-step#" + index;
		}

		public XL16UAstOwnedBackendWriterCommitPlan.CommitStep getCommitStep()
		{
			return commitStep;
		}

		public XL16UAstOwnedBackendWriterCommitPlan.CommitKind getCommitKind()
		{
			return commitStep.getCommitKind();
		}

		public XL16UAstOwnedBackendExecutableActionTargetSchedule.Target getTarget()
		{
			return commitStep.getTarget();
		}

		public String getSourceId()
		{
			return commitStep.getSourceId();
		}

		public String getSourceText()
		{
			return commitStep.getSourceText();
		}

		public String getCommittedStepId()
		{
			return committedStepId;
		}

		@Override
		public boolean equals(Object object)
		{
			if (this == object)
			{
				return true;
			}
			if (!(object instanceof CommittedWriterStep))
			{
				return false;
			}
			CommittedWriterStep other = (CommittedWriterStep) object;
			return Objects.equals(commitStep, other.commitStep)
				&& Objects.equals(committedStepId, other.committedStepId);
		}

		@Override
		public int hashCode()
		{
			return Objects.hash(commitStep, committedStepId);
		}
	}
}
