/*
 * Wraps an execution schedule and splits its scheduled work items into one batch per family,
 * asking the schedule for each family's list. batchesByFamily holds a batch for every Family
 * constant, including empty ones, so getBatch and the per-family helpers get a batch for any
 * non-null family. nonEmptyBatches keeps only the batches that have work, in Family.values()
 * order, and getBatches, the batch count and equality all read it. Route queries forward to the
 * wrapped schedule.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendConsumer.Family;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendExecutionSchedule.Route;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Neutral per-family execution batches for the AST-owned backend path.
 *
 * <p>It groups the scheduled work items of an {@link XL16UAstOwnedBackendExecutionSchedule} by
 * backend family.
 */
final class XL16UAstOwnedBackendFamilyExecutionSchedule {
	private final XL16UAstOwnedBackendExecutionSchedule executionSchedule;
	private final Map<Family, FamilyBatch> batchesByFamily;
	private final List<FamilyBatch> nonEmptyBatches;

	public static XL16UAstOwnedBackendFamilyExecutionSchedule fromExecutionSchedule(
		XL16UAstOwnedBackendExecutionSchedule executionSchedule
	) {
		return new XL16UAstOwnedBackendFamilyExecutionSchedule(executionSchedule);
	}

	private XL16UAstOwnedBackendFamilyExecutionSchedule(
		XL16UAstOwnedBackendExecutionSchedule executionSchedule
	) {
		// Null-checked before the batches are built, because every FamilyBatch queries this
		// schedule.
		this.executionSchedule = XL16UContracts.requireNotNull(executionSchedule, "executionSchedule");
		// Must run before createNonEmptyBatches, which reads batchesByFamily.
		this.batchesByFamily = createBatchesByFamily();
		this.nonEmptyBatches = createNonEmptyBatches();
	}

	public XL16UAstOwnedBackendExecutionSchedule getExecutionSchedule() {
		return executionSchedule;
	}

	public Route getRoute() {
		return executionSchedule.getRoute();
	}

	public boolean usesAstOwnedBackendRoute() {
		return executionSchedule.usesAstOwnedBackendRoute();
	}

	public boolean usesCompatibilitySourceFallbackRoute() {
		return executionSchedule.usesCompatibilitySourceFallbackRoute();
	}

	public List<FamilyBatch> getBatches() {
		return nonEmptyBatches;
	}

	public int getBatchCount() {
		return nonEmptyBatches.size();
	}

	public boolean hasBatches() {
		return !nonEmptyBatches.isEmpty();
	}

	public FamilyBatch getFirstBatch() {
		return nonEmptyBatches.isEmpty() ? null : nonEmptyBatches.get(0);
	}

	/**
	 * A null family is rejected here, and the work-item helpers below go through this lookup, so
	 * they inherit the check.
	 */
	public FamilyBatch getBatch(Family family) {
		return batchesByFamily.get(XL16UContracts.requireNotNull(family, "family"));
	}

	public List<BackendWorkItem> getWorkItems(Family family) {
		return getBatch(family).getWorkItems();
	}

	public int getWorkItemCount(Family family) {
		return getBatch(family).getWorkItemCount();
	}

	public BackendWorkItem getFirstWorkItem(Family family) {
		return getBatch(family).getFirstWorkItem();
	}

	/**
	 * A family with no scheduled items still has a batch, so this returns false rather than
	 * failing.
	 */
	public boolean hasFamilyWork(Family family) {
		return getWorkItemCount(family) > 0;
	}

	private Map<Family, FamilyBatch> createBatchesByFamily() {
		final EnumMap<Family, FamilyBatch> batches = new EnumMap<>(Family.class);
		for (Family family : Family.values()) {
			batches.put(family, FamilyBatch.fromExecutionSchedule(executionSchedule, family));
		}
		return Collections.unmodifiableMap(batches);
	}

	/**
	 * Keeps the Family.values() order and skips empty batches. For example, a schedule with items
	 * for only two families gives a batch count of 2, while getBatch still answers for every
	 * family.
	 */
	private List<FamilyBatch> createNonEmptyBatches() {
		final ArrayList<FamilyBatch> batches = new ArrayList<>();
		for (Family family : Family.values()) {
			FamilyBatch batch = batchesByFamily.get(family);
			if (batch.hasWork()) {
				batches.add(batch);
			}
		}
		return Collections.unmodifiableList(batches);
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof XL16UAstOwnedBackendFamilyExecutionSchedule)) {
			return false;
		}
		XL16UAstOwnedBackendFamilyExecutionSchedule other =
			(XL16UAstOwnedBackendFamilyExecutionSchedule) object;
		// Empty batches take no part in equality; only the wrapped schedule and the batches with
		// work are compared.
		return Objects.equals(executionSchedule, other.executionSchedule)
			&& nonEmptyBatches.equals(other.nonEmptyBatches);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, keeping the two consistent.
		return Objects.hash(executionSchedule, nonEmptyBatches);
	}

	/**
	 * Work batch for one neutral AST-owned backend family.
	 */
	public static final class FamilyBatch {
		/**
		 * The route is stored per batch so that the route checks below do not need the schedule.
		 */
		private final Route route;
		private final Family family;
		private final List<BackendWorkItem> workItems;

		private static FamilyBatch fromExecutionSchedule(
			XL16UAstOwnedBackendExecutionSchedule executionSchedule,
			Family family
		) {
			return new FamilyBatch(executionSchedule, family);
		}

		private FamilyBatch(
			XL16UAstOwnedBackendExecutionSchedule executionSchedule,
			Family family
		) {
			// The explicit check runs before getRoute is called on the schedule.
			XL16UContracts.requireNotNull(executionSchedule, "executionSchedule");
			this.route = executionSchedule.getRoute();
			this.family = XL16UContracts.requireNotNull(family, "family");
			// Holds whatever list the schedule returns for this family, without a wrapper added
			// here.
			this.workItems = executionSchedule.getScheduledWorkItems(family);
		}

		public Route getRoute() {
			return route;
		}

		public Family getFamily() {
			return family;
		}

		public List<BackendWorkItem> getWorkItems() {
			return workItems;
		}

		public int getWorkItemCount() {
			return workItems.size();
		}

		public boolean hasWork() {
			return !workItems.isEmpty();
		}

		public BackendWorkItem getFirstWorkItem() {
			return workItems.isEmpty() ? null : workItems.get(0);
		}

		public boolean usesAstOwnedBackendRoute() {
			return route == Route.AST_OWNED_BACKEND;
		}

		public boolean usesCompatibilitySourceFallbackRoute() {
			return route == Route.COMPATIBILITY_SOURCE_FALLBACK;
		}

		@Override
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			}
			if (!(object instanceof FamilyBatch)) {
				return false;
			}
			FamilyBatch other = (FamilyBatch) object;
			// The route and family are enums compared by identity, and the work items by list
			// equality, which is element by element in order.
			return route == other.route
				&& family == other.family
				&& workItems.equals(other.workItems);
		}

		@Override
		public int hashCode() {
			return Objects.hash(route, family, workItems);
		}
	}
}
