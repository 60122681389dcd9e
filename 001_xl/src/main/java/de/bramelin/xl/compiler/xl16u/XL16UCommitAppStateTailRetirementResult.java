package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Consumer-safe retirement output for commit/app-state tail sources.
 *
 * <p>Retiring a source is intentionally not a raw mutable set. Retired sources
 * are derived from the retirement plan only when that plan is ready, and are
 * exposed as an immutable list.</p>
 */
final class XL16UCommitAppStateTailRetirementResult {

	/**
	 * Later readiness queries combine this plan's own state with the list built from it.
	 */
	private final XL16UCommitAppStateTailRetirementPlan retirementPlan;
	private final List<RetiredTailCompatibilitySource> retiredSources;

	/**
	 * Creates an independent retirement result from a retirement plan.
	 *
	 * @param retirementPlan retirement plan
	 * @return retirement result
	 */
	static XL16UCommitAppStateTailRetirementResult fromRetirementPlan(
		XL16UCommitAppStateTailRetirementPlan retirementPlan)
	{
		return new XL16UCommitAppStateTailRetirementResult(retirementPlan);
	}

	private XL16UCommitAppStateTailRetirementResult(
		XL16UCommitAppStateTailRetirementPlan retirementPlan)
	{
		this.retirementPlan = XL16UContracts.requireNotNull(
			retirementPlan,
			"retirementPlan");
		// The list is built once here from the plan's readiness at this moment and is never
		// recomputed by later queries.
		this.retiredSources = retireSources(retirementPlan);
	}

	private static List<RetiredTailCompatibilitySource> retireSources(
		XL16UCommitAppStateTailRetirementPlan retirementPlan)
	{
		ArrayList<RetiredTailCompatibilitySource> retired =
			new ArrayList<RetiredTailCompatibilitySource>();
		// A plan that is not ready yields an empty list, so the count is 0 and the first source is
		// null.
		if (retirementPlan.readyForCommitAppStateTailRetirementPlan()) {
			// Iteration keeps the plan's order. Each planned retirement becomes exactly one
			// retired source.
			for (XL16UCommitAppStateTailRetirementPlan.PlannedTailRetirement plan
					: retirementPlan.getPlannedRetirements()) {
				retired.add(RetiredTailCompatibilitySource
					.fromPlannedRetirement(plan));
			}
		}
		// Only this unmodifiable view leaves the method; the backing list stays local, so callers
		// cannot add or remove sources.
		return Collections.unmodifiableList(retired);
	}

	/**
	 * Returns the retirement plan consumed by this result.
	 *
	 * @return retirement plan
	 */
	public XL16UCommitAppStateTailRetirementPlan getRetirementPlan() {
		return retirementPlan;
	}

	/**
	 * Returns the retired sources in retirement-plan order.
	 *
	 * @return immutable retired-source list
	 */
	public List<RetiredTailCompatibilitySource> getRetiredSources() {
		return retiredSources;
	}

	/**
	 * Returns the first retired source.
	 *
	 * @return first retired source, or {@code null} outside the ready plan route
	 */
	public RetiredTailCompatibilitySource getFirstRetiredSource() {
		// Null covers both a plan that was not ready and a ready plan with no planned retirements.
		return retiredSources.isEmpty() ? null : retiredSources.get(0);
	}

	/**
	 * Returns the total number of retired compatibility sources.
	 *
	 * @return retired-source count
	 */
	public int getRetiredSourceCount() {
		return retiredSources.size();
	}

	/**
	 * Returns the retired-source count for one payload kind.
	 *
	 * @param operation compatibility-source payload kind
	 * @return retired-source count for the payload kind
	 */
	public int getRetiredSourceCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// A null operation fails here rather than silently counting 0.
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
			XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (RetiredTailCompatibilitySource source : retiredSources) {
			// Operations are compared by reference.
			if (source.getOperation() == required) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Indicates whether any compatibility source is retired.
	 *
	 * @return {@code true} when at least one source left fallback ownership
	 */
	public boolean hasRetiredSources() {
		return getRetiredSourceCount() > 0;
	}

	/**
	 * Indicates whether any source of the requested payload kind is retired.
	 *
	 * @param operation compatibility-source payload kind
	 * @return {@code true} when the payload kind has retired source output
	 */
	public boolean hasRetiredSources(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getRetiredSourceCount(operation) > 0;
	}

	/**
	 * Indicates whether every planned tail source was retired.
	 *
	 * @return {@code true} when retired sources match the retirement plan
	 */
	public boolean retiredEveryPlannedSource() {
		// A plan that is not ready with zero planned retirements still gives 0 == 0, which is
		// true. With 3 planned retirements it gives 0 != 3, which is false.
		return getRetiredSourceCount() == retirementPlan.getPlannedRetirementCount();
	}

	/**
	 * Indicates whether every planned source of the requested payload kind was retired.
	 *
	 * @param operation compatibility-source payload kind
	 * @return {@code true} when retired output matches the plan for the payload kind
	 */
	public boolean retiredEveryPlannedSource(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getRetiredSourceCount(operation)
			== retirementPlan.getPlannedRetirementCount(operation);
	}

	/**
	 * Indicates whether tail-backed compatibility retirement is ready.
	 *
	 * @return {@code true} when every planned source was retired
	 */
	public boolean readyForCommitAppStateTailRetirement() {
		// The plan check is needed because the count match alone is true for a plan that is not
		// ready but has nothing planned.
		return retirementPlan.readyForCommitAppStateTailRetirementPlan()
			&& retiredEveryPlannedSource();
	}

	/**
	 * Indicates whether tail-backed retirement is ready for the payload kind.
	 *
	 * @param operation compatibility-source payload kind
	 * @return {@code true} when every planned source of the payload kind was retired
	 */
	public boolean readyForCommitAppStateTailRetirement(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return retirementPlan.readyForCommitAppStateTailRetirementPlan(operation)
			&& retiredEveryPlannedSource(operation);
	}

	/**
	 * Indicates whether the route still requires compatibility-source fallback.
	 *
	 * @return {@code true} when no verifiable retirement output is available
	 */
	public boolean requiresCompatibilitySourceFallback() {
		// Fallback stays required whenever the plan demands it, even if retirement is otherwise
		// ready.
		return retirementPlan.requiresCompatibilitySourceFallback()
			|| !readyForCommitAppStateTailRetirement();
	}

	/**
	 * A retired compatibility source derived from a planned tail retirement.
	 */
	public static final class RetiredTailCompatibilitySource {

		private final XL16UCommitAppStateTailRetirementPlan.PlannedTailRetirement plannedRetirement;
		private final String retiredSourceId;

		/**
		 * Private, so only the enclosing result can create retired sources, and only from a ready
		 * plan.
		 */
		private static RetiredTailCompatibilitySource fromPlannedRetirement(
			XL16UCommitAppStateTailRetirementPlan.PlannedTailRetirement plannedRetirement)
		{
			return new RetiredTailCompatibilitySource(plannedRetirement);
		}

		private RetiredTailCompatibilitySource(
			XL16UCommitAppStateTailRetirementPlan.PlannedTailRetirement plannedRetirement)
		{
			this.plannedRetirement = XL16UContracts.requireNotNull(
				plannedRetirement,
				"plannedRetirement");
			// For a plan id "P", the retired-source id is "P#tail-retired".
			this.retiredSourceId = plannedRetirement.getRetirementPlanId()
				+ "#tail-retired";
		}

		/**
		 * Returns the planned retirement consumed by this retired source.
		 *
		 * @return planned tail retirement
		 */
		public XL16UCommitAppStateTailRetirementPlan.PlannedTailRetirement getPlannedRetirement() {
			return plannedRetirement;
		}

		/**
		 * Returns a stable id for the retired compatibility source.
		 *
		 * @return retired-source id
		 */
		public String getRetiredSourceId() {
			return retiredSourceId;
		}

		/**
		 * Returns the retired payload kind.
		 *
		 * @return payload kind
		 */
		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return plannedRetirement.getOperation();
		}

		/**
		 * Returns the migration slice of this source.
		 *
		 * @return migration slice
		 */
		public XL16UBackendMigrationSlice getSlice() {
			return plannedRetirement.getSlice();
		}
	}
}
