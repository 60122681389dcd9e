/*
 * Classifies a backend product execution plan by whether its candidate profile has no backend
 * work, and exposes that as a blocker report. The state is fixed once at construction. The blocker
 * id, reason and retirement-target fields are filled only in the NO_BACKEND_WORK state and are
 * null otherwise. The two work-item counts are not stored; each call reads them from the plan's
 * execution schedule.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

/**
 * Product-code blocker report for no-backend-work route activation.
 *
 * <p>The state is derived from the execution plan's candidate profile; the counts of scheduled
 * AST-owned candidates and of compatibility fallback candidates are reported separately.</p>
 */
final class XL16UNoBackendWorkProductBlocker
{
	enum State
	{
		HAS_BACKEND_WORK,
		NO_BACKEND_WORK
	}

	/**
	 * Sole factory; the constructor rejects a null plan.
	 */
	static XL16UNoBackendWorkProductBlocker fromExecutionPlan(XL16UBackendProductExecutionPlan executionPlan)
	{
		return new XL16UNoBackendWorkProductBlocker(executionPlan);
	}

	private final XL16UBackendProductExecutionPlan executionPlan;
	private final State state;
	private final String blockerId;
	private final String blockerReason;
	private final String retirementTargetId;
	private final String retirementTargetReason;

	private XL16UNoBackendWorkProductBlocker(XL16UBackendProductExecutionPlan executionPlan)
	{
		this.executionPlan = XL16UContracts.requireNotNull(executionPlan, "executionPlan");
		// State must be assigned first, because each of the following initializers calls
		// blocked(), which reads it.
		this.state = executionPlan.backendExecutionHasNoBackendWorkCandidateProfile() ?
					 State.NO_BACKEND_WORK : State.HAS_BACKEND_WORK;
		this.blockerId = blocked() ? "XL16U_NO_BACKEND_WORK_PRODUCT_BLOCKER:NO_BACKEND_WORK" : null;
		this.blockerReason = blocked() ?
				executionPlan.getBackendExecutionCandidateProfileSwitchBlockerReason() : null;
		this.retirementTargetId = blocked() ?
				"XL16U_NO_BACKEND_WORK_RETIREMENT_TARGET:EMPTY_DIRECT_PRODUCT_UNIT_BUILDER" : null;
		this.retirementTargetReason = blocked() ?
				"replace no-backend-work compatibility fallback with a real empty/direct product-unit builder that preserves source declarations without compatibility-source replay" : null;
	}

	public State getState()
	{
		return state;
	}

	/**
	 * For example, a plan with backend work gives
	 * XL16U_NO_BACKEND_WORK_PRODUCT_BLOCKER:HAS_BACKEND_WORK.
	 */
	public String getStateId()
	{
		return "XL16U_NO_BACKEND_WORK_PRODUCT_BLOCKER:" + state.name();
	}

	/**
	 * True means the plan has no backend work. hasBackendWork() is its negation, since State has
	 * only two values.
	 */
	public boolean blocked()
	{
		return state == State.NO_BACKEND_WORK;
	}

	public boolean hasBackendWork()
	{
		return state == State.HAS_BACKEND_WORK;
	}

	public String getBlockerId()
	{
		return blockerId;
	}

	public String getBlockerReason()
	{
		return blockerReason;
	}

	public String getRetirementTargetId()
	{
		return retirementTargetId;
	}

	public String getRetirementTargetReason()
	{
		return retirementTargetReason;
	}

	/**
	 * Equivalent to blocked(), because the retirement target id is set exactly when the state is
	 * NO_BACKEND_WORK.
	 */
	public boolean hasRetirementTarget()
	{
		return retirementTargetId != null;
	}

	/**
	 * Delegates to the plan's schedule on every call rather than caching the count.
	 */
	public int getSupportedAstOwnedCandidateWorkItemCount()
	{
		return executionPlan.getBackendExecutionSchedule().getSupportedAstOwnedCandidateWorkItemCount();
	}

	public int getUnsupportedCompatibilityFallbackCandidateWorkItemCount()
	{
		return executionPlan.getBackendExecutionSchedule().getUnsupportedCompatibilityFallbackCandidateWorkItemCount();
	}

	/**
	 * Compares the derived fields and the two live counts rather than the plan itself. Blockers
	 * over distinct plans with matching reports are therefore equal, and hashCode uses the same
	 * values.
	 */
	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof XL16UNoBackendWorkProductBlocker))
		{
			return false;
		}
		XL16UNoBackendWorkProductBlocker other = (XL16UNoBackendWorkProductBlocker)object;
		return state == other.state &&
			   Objects.equals(blockerId, other.blockerId) &&
			   Objects.equals(blockerReason, other.blockerReason) &&
			   Objects.equals(retirementTargetId, other.retirementTargetId) &&
			   Objects.equals(retirementTargetReason, other.retirementTargetReason) &&
			   getSupportedAstOwnedCandidateWorkItemCount() == other.getSupportedAstOwnedCandidateWorkItemCount() &&
			   getUnsupportedCompatibilityFallbackCandidateWorkItemCount() ==
			   other.getUnsupportedCompatibilityFallbackCandidateWorkItemCount();
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(state,
							  blockerId,
							  blockerReason,
							  retirementTargetId,
							  retirementTargetReason,
							  getSupportedAstOwnedCandidateWorkItemCount(),
							  getUnsupportedCompatibilityFallbackCandidateWorkItemCount());
	}
}
