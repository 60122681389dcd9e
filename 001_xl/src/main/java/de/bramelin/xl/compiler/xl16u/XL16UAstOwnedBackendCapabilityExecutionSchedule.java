/*
 * Splits one execution schedule's work into per-capability batches, so callers can fetch the work
 * items for a given capability or iterate only the capabilities that have work. The constructor
 * fills a map with one batch for every Capability constant. It then derives from that map a list
 * holding only the batches with work, in enum declaration order. Route queries forward to the
 * execution schedule, while each batch records the schedule's route when it is built. Both
 * collections are built once and wrapped as unmodifiable.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendConsumer.Capability;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendExecutionSchedule.Route;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class XL16UAstOwnedBackendCapabilityExecutionSchedule {

  private final XL16UAstOwnedBackendExecutionSchedule executionSchedule;
  private final Map<Capability, CapabilityBatch> batchesByCapability;
  private final List<CapabilityBatch> nonEmptyBatches;

  public static XL16UAstOwnedBackendCapabilityExecutionSchedule fromExecutionSchedule(
      XL16UAstOwnedBackendExecutionSchedule executionSchedule) {
    return new XL16UAstOwnedBackendCapabilityExecutionSchedule(executionSchedule);
  }

  private XL16UAstOwnedBackendCapabilityExecutionSchedule(
      XL16UAstOwnedBackendExecutionSchedule executionSchedule) {
    this.executionSchedule = XL16UContracts.requireNotNull(executionSchedule, "executionSchedule");
    // Order matters: createNonEmptyBatches reads batchesByCapability, so it must run after this
    // assignment or it would dereference a null map.
    this.batchesByCapability = createBatchesByCapability();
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

  public List<CapabilityBatch> getBatches() {
    return nonEmptyBatches;
  }

  public int getBatchCount() {
    return nonEmptyBatches.size();
  }

  public boolean hasBatches() {
    return !nonEmptyBatches.isEmpty();
  }

  public CapabilityBatch getFirstBatch() {
    return nonEmptyBatches.isEmpty() ? null : nonEmptyBatches.get(0);
  }

  /**
   * The map holds an entry for every Capability constant, so a non-null capability always finds a
   * batch, possibly an empty one; a null capability fails the contract check first.
   */
  public CapabilityBatch getBatch(Capability capability) {
    return batchesByCapability.get(XL16UContracts.requireNotNull(capability, "capability"));
  }

  /**
   * These per-capability helpers go through getBatch. An empty capability therefore yields an
   * empty list, a count of zero, a null first item or false, rather than an error.
   */
  public List<BackendWorkItem> getWorkItems(Capability capability) {
    return getBatch(capability).getWorkItems();
  }

  public int getWorkItemCount(Capability capability) {
    return getBatch(capability).getWorkItemCount();
  }

  public BackendWorkItem getFirstWorkItem(Capability capability) {
    return getBatch(capability).getFirstWorkItem();
  }

  public boolean hasCapabilityWork(Capability capability) {
    return getWorkItemCount(capability) > 0;
  }

  private Map<Capability, CapabilityBatch> createBatchesByCapability() {
    EnumMap<Capability, CapabilityBatch> batches = new EnumMap<Capability, CapabilityBatch>(
        Capability.class);
    // A batch is created even for capabilities with no scheduled work, which is what lets getBatch
    // and the helpers above skip null checks.
    for (Capability capability : Capability.values()) {
      batches.put(capability,
        CapabilityBatch.fromExecutionSchedule(executionSchedule, capability));
    }
    return Collections.unmodifiableMap(batches);
  }

  private List<CapabilityBatch> createNonEmptyBatches() {
    ArrayList<CapabilityBatch> batches = new ArrayList<CapabilityBatch>();
    // Iterating Capability.values() fixes the list order to enum declaration order; each batch is
    // taken from the map, so no batch is built twice.
    for (Capability capability : Capability.values()) {
      CapabilityBatch batch = batchesByCapability.get(capability);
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
    if (!(object instanceof XL16UAstOwnedBackendCapabilityExecutionSchedule)) {
      return false;
    }
    XL16UAstOwnedBackendCapabilityExecutionSchedule other =
        (XL16UAstOwnedBackendCapabilityExecutionSchedule) object;
    // Equality and hash use the non-empty batches instead of the full map, so empty batches, which
    // carry no work items, play no part.
    return Objects.equals(executionSchedule, other.executionSchedule)
        && nonEmptyBatches.equals(other.nonEmptyBatches);
  }

  @Override
  public int hashCode() {
    return Objects.hash(executionSchedule, nonEmptyBatches);
  }

  /**
   * Work items scheduled for one capability, together with the route the schedule reported when
   * the batch was built.
   */
  public static final class CapabilityBatch {

    private final Route route;
    private final Capability capability;
    private final List<BackendWorkItem> workItems;

    private static CapabilityBatch fromExecutionSchedule(
        XL16UAstOwnedBackendExecutionSchedule executionSchedule, Capability capability) {
      return new CapabilityBatch(executionSchedule, capability);
    }

    private CapabilityBatch(
        XL16UAstOwnedBackendExecutionSchedule executionSchedule, Capability capability) {
      XL16UContracts.requireNotNull(executionSchedule, "executionSchedule");
      this.route = executionSchedule.getRoute();
      this.capability = XL16UContracts.requireNotNull(capability, "capability");
      // hasWork, getWorkItemCount and getFirstWorkItem are all derived from this list; an empty
      // list keeps the batch out of nonEmptyBatches.
      this.workItems = executionSchedule.getScheduledWorkItems(capability);
    }

    public Route getRoute() {
      return route;
    }

    public Capability getCapability() {
      return capability;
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

    /**
     * Decided from the stored route, so a batch answers route questions without reaching back to
     * its schedule.
     */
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
      if (!(object instanceof CapabilityBatch)) {
        return false;
      }
      CapabilityBatch other = (CapabilityBatch) object;
      return route == other.route
          && capability == other.capability
          && workItems.equals(other.workItems);
    }

    @Override
    public int hashCode() {
      return Objects.hash(route, capability, workItems);
    }
  }
}
