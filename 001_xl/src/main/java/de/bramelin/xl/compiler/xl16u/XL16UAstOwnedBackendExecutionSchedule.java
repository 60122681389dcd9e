/*
 * Wraps one ownership gate and its work plan in a scheduling decision that is computed once,
 * during construction. The constructor reads the gate's readiness flag and copies the plan's
 * supported and unsupported items into unmodifiable lists. It then classifies the plan into a
 * candidate profile and derives the two route lists last. The profile describes only the plan's
 * split, not the route, so a fallback schedule can still report a full AST-owned candidate. Every
 * route-sensitive query, including the family, capability and work-kind filters and the blocker
 * accessors, branches on the stored route.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendConsumer.Capability;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendConsumer.Family;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendWorkPlanResult.WorkKind;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Selects the execution schedule derived from an AST-owned backend ownership gate.
 *
 * <p>When the gate is ready for AST-owned backend structure, the schedule uses the
 * AST-owned backend route and schedules the supported work items of the work plan.
 * Otherwise it uses the compatibility-source fallback route and schedules all work
 * items of the work plan there.
 */
final class XL16UAstOwnedBackendExecutionSchedule {

  /**
   * The route comes only from the gate's readiness flag; a ready gate selects the AST route even
   * when the plan has no supported items.
   */
  enum Route {
    AST_OWNED_BACKEND,
    COMPATIBILITY_SOURCE_FALLBACK
  }

  /**
   * Each profile classifies the plan's supported versus unsupported split, and
   * determineCandidateProfile checks them in a fixed order.
   */
  public enum CandidateProfile {
    FULL_AST_OWNED_CANDIDATE,
    MIXED_AST_OWNED_AND_FALLBACK_CANDIDATE,
    FALLBACK_ONLY_CANDIDATE,
    NO_BACKEND_WORK
  }

  private final XL16UAstOwnedBackendOwnershipGate ownershipGate;
  private final XL16UAstOwnedBackendWorkPlanResult workPlanResult;
  private final Route route;
  private final CandidateProfile candidateProfile;
  /**
   * Unmodifiable copy of the plan's supported items; on the AST route the same list instance also
   * serves as astOwnedWorkItems.
   */
  private final List<BackendWorkItem> supportedAstOwnedCandidateWorkItems;
  private final List<BackendWorkItem> unsupportedCompatibilityFallbackCandidateWorkItems;
  /**
   * Empty unless the gate is ready, in which case it refers to the supported-candidate list rather
   * than to a separate copy.
   */
  private final List<BackendWorkItem> astOwnedWorkItems;
  /**
   * Empty when the gate is ready; otherwise it holds every item of the plan, not just the
   * unsupported ones.
   */
  private final List<BackendWorkItem> compatibilityFallbackWorkItems;

  public static XL16UAstOwnedBackendExecutionSchedule fromOwnershipGate(
      XL16UAstOwnedBackendOwnershipGate ownershipGate) {
    return new XL16UAstOwnedBackendExecutionSchedule(ownershipGate);
  }

  private XL16UAstOwnedBackendExecutionSchedule(XL16UAstOwnedBackendOwnershipGate ownershipGate) {
    // The null check must come before the next line, which dereferences the gate.
    this.ownershipGate = XL16UContracts.requireNotNull(ownershipGate, "ownershipGate");
    this.workPlanResult = ownershipGate.getWorkPlanResult();
    this.route =
        ownershipGate.readyForAstOwnedBackendStructure()
            ? Route.AST_OWNED_BACKEND
            : Route.COMPATIBILITY_SOURCE_FALLBACK;
    // Both candidate lists must be assigned before the profile is computed, because
    // determineCandidateProfile reads them through hasSupported... and hasUnsupported...; with the
    // calls reordered those fields would still be null.
    this.supportedAstOwnedCandidateWorkItems = createSupportedAstOwnedCandidateWorkItems();
    this.unsupportedCompatibilityFallbackCandidateWorkItems =
        createUnsupportedCompatibilityFallbackCandidateWorkItems();
    this.candidateProfile = determineCandidateProfile();
    // This must follow the supported-list assignment, since createAstOwnedWorkItems returns that
    // field directly.
    this.astOwnedWorkItems = createAstOwnedWorkItems();
    this.compatibilityFallbackWorkItems = createCompatibilityFallbackWorkItems();
  }

  public XL16UAstOwnedBackendOwnershipGate getOwnershipGate() {
    return ownershipGate;
  }

  public XL16UAstOwnedBackendWorkPlanResult getWorkPlanResult() {
    return workPlanResult;
  }

  public Route getRoute() {
    return route;
  }

  public CandidateProfile getCandidateProfile() {
    return candidateProfile;
  }

  public String getCandidateProfileId() {
    // A mixed plan, for example, yields the prefix followed by
    // MIXED_AST_OWNED_AND_FALLBACK_CANDIDATE.
    return "XL16U_AST_OWNED_BACKEND_EXECUTION_CANDIDATE_PROFILE:" + candidateProfile.name();
  }

  public boolean usesAstOwnedBackendRoute() {
    return route == Route.AST_OWNED_BACKEND;
  }

  public boolean usesCompatibilitySourceFallbackRoute() {
    return route == Route.COMPATIBILITY_SOURCE_FALLBACK;
  }

  public boolean readyForAstOwnedBackendExecution() {
    // Being on the AST route is not enough: a ready gate whose plan has only unsupported items
    // gives an empty AST list and therefore false.
    return usesAstOwnedBackendRoute() && !astOwnedWorkItems.isEmpty();
  }

  public boolean hasSupportedAstOwnedCandidateWorkItems() {
    return !supportedAstOwnedCandidateWorkItems.isEmpty();
  }

  public boolean hasUnsupportedCompatibilityFallbackCandidateWorkItems() {
    return !unsupportedCompatibilityFallbackCandidateWorkItems.isEmpty();
  }

  public boolean hasMixedAstOwnedAndCompatibilityFallbackCandidates() {
    return candidateProfile == CandidateProfile.MIXED_AST_OWNED_AND_FALLBACK_CANDIDATE;
  }

  public boolean hasFullAstOwnedCandidateProfile() {
    return candidateProfile == CandidateProfile.FULL_AST_OWNED_CANDIDATE;
  }

  public boolean hasFallbackOnlyCandidateProfile() {
    return candidateProfile == CandidateProfile.FALLBACK_ONLY_CANDIDATE;
  }

  public boolean hasNoBackendWorkCandidateProfile() {
    return candidateProfile == CandidateProfile.NO_BACKEND_WORK;
  }

  public boolean hasScheduledWork() {
    return getScheduledWorkItemCount() > 0;
  }

  public int getScheduledWorkItemCount() {
    // Only the active route's list is counted; on the fallback route a plan with 3 supported and 2
    // unsupported items counts every entry of the plan's full list.
    return usesAstOwnedBackendRoute() ? getAstOwnedWorkItemCount() : getCompatibilityFallbackWorkItemCount();
  }

  public List<BackendWorkItem> getScheduledWorkItems() {
    return usesAstOwnedBackendRoute() ? astOwnedWorkItems : compatibilityFallbackWorkItems;
  }

  public List<BackendWorkItem> getAstOwnedWorkItems() {
    return astOwnedWorkItems;
  }

  public List<BackendWorkItem> getSupportedAstOwnedCandidateWorkItems() {
    return supportedAstOwnedCandidateWorkItems;
  }

  public int getSupportedAstOwnedCandidateWorkItemCount() {
    return supportedAstOwnedCandidateWorkItems.size();
  }

  public BackendWorkItem getFirstSupportedAstOwnedCandidateWorkItem() {
    // These first-item accessors return null on an empty list instead of throwing.
    return supportedAstOwnedCandidateWorkItems.isEmpty() ? null : supportedAstOwnedCandidateWorkItems.get(0);
  }

  public int getAstOwnedWorkItemCount() {
    return astOwnedWorkItems.size();
  }

  public BackendWorkItem getFirstAstOwnedWorkItem() {
    return astOwnedWorkItems.isEmpty() ? null : astOwnedWorkItems.get(0);
  }

  public List<BackendWorkItem> getCompatibilityFallbackWorkItems() {
    return compatibilityFallbackWorkItems;
  }

  public List<BackendWorkItem> getUnsupportedCompatibilityFallbackCandidateWorkItems() {
    return unsupportedCompatibilityFallbackCandidateWorkItems;
  }

  public int getUnsupportedCompatibilityFallbackCandidateWorkItemCount() {
    return unsupportedCompatibilityFallbackCandidateWorkItems.size();
  }

  public BackendWorkItem getFirstUnsupportedCompatibilityFallbackCandidateWorkItem() {
    return unsupportedCompatibilityFallbackCandidateWorkItems.isEmpty() ? null : unsupportedCompatibilityFallbackCandidateWorkItems.get(0);
  }

  public int getCompatibilityFallbackWorkItemCount() {
    return compatibilityFallbackWorkItems.size();
  }

  public BackendWorkItem getFirstCompatibilityFallbackWorkItem() {
    return compatibilityFallbackWorkItems.isEmpty() ? null : compatibilityFallbackWorkItems.get(0);
  }

  /**
   * Builds a new unmodifiable list on every call, keeps the scheduled order, and matches families
   * by reference equality.
   */
  public List<BackendWorkItem> getScheduledWorkItems(Family family) {
    XL16UContracts.requireNotNull(family, "family");
    ArrayList<BackendWorkItem> items = new ArrayList<BackendWorkItem>();
    for (BackendWorkItem item : getScheduledWorkItems()) {
      if (item.getFamily() == family) {
        items.add(item);
      }
    }
    return Collections.unmodifiableList(items);
  }

  public int getScheduledWorkItemCount(Family family) {
    // Each count rebuilds the filtered list, so repeated calls cost a full scan every time.
    return getScheduledWorkItems(family).size();
  }

  public BackendWorkItem getFirstScheduledWorkItem(Family family) {
    List<BackendWorkItem> items = getScheduledWorkItems(family);
    return items.isEmpty() ? null : items.get(0);
  }

  public List<BackendWorkItem> getScheduledWorkItems(Capability capability) {
    XL16UContracts.requireNotNull(capability, "capability");
    ArrayList<BackendWorkItem> items = new ArrayList<BackendWorkItem>();
    for (BackendWorkItem item : getScheduledWorkItems()) {
      if (item.getCapability() == capability) {
        items.add(item);
      }
    }
    return Collections.unmodifiableList(items);
  }

  public int getScheduledWorkItemCount(Capability capability) {
    return getScheduledWorkItems(capability).size();
  }

  public BackendWorkItem getFirstScheduledWorkItem(Capability capability) {
    List<BackendWorkItem> items = getScheduledWorkItems(capability);
    return items.isEmpty() ? null : items.get(0);
  }

  public List<BackendWorkItem> getScheduledWorkItems(WorkKind workKind) {
    XL16UContracts.requireNotNull(workKind, "workKind");
    ArrayList<BackendWorkItem> items = new ArrayList<BackendWorkItem>();
    for (BackendWorkItem item : getScheduledWorkItems()) {
      if (item.getWorkKind() == workKind) {
        items.add(item);
      }
    }
    return Collections.unmodifiableList(items);
  }

  public int getScheduledWorkItemCount(WorkKind workKind) {
    return getScheduledWorkItems(workKind).size();
  }

  public BackendWorkItem getFirstScheduledWorkItem(WorkKind workKind) {
    List<BackendWorkItem> items = getScheduledWorkItems(workKind);
    return items.isEmpty() ? null : items.get(0);
  }

  public String getRouteBlockerReason() {
    // Returns null on the AST route; on the fallback route it passes through whatever reason the
    // gate reports.
    return usesAstOwnedBackendRoute() ? null : ownershipGate.getBlockerReason();
  }

  public String getFirstCompatibilityFallbackRouteKindId() {
    return usesAstOwnedBackendRoute() ? null : ownershipGate.getFirstCompatibilityFallbackRouteKindId();
  }

  public String getFirstCompatibilityFallbackRouteReason() {
    return usesAstOwnedBackendRoute() ? null : ownershipGate.getFirstCompatibilityFallbackRouteReason();
  }

  private List<BackendWorkItem> createSupportedAstOwnedCandidateWorkItems() {
    // Copying into a new ArrayList means later changes to the plan's list do not affect this
    // schedule.
    return Collections.unmodifiableList(new ArrayList<BackendWorkItem>(workPlanResult.getSupportedWorkItems()));
  }

  private List<BackendWorkItem> createUnsupportedCompatibilityFallbackCandidateWorkItems() {
    return Collections.unmodifiableList(new ArrayList<BackendWorkItem>(workPlanResult.getUnsupportedWorkItems()));
  }

  private CandidateProfile determineCandidateProfile() {
    // The empty check uses the plan's total count rather than the two lists. Otherwise, for
    // example, 2 supported and 0 unsupported items give FULL, 0 supported and 3 unsupported give
    // FALLBACK_ONLY, and 2 and 3 give MIXED.
    if (workPlanResult.getWorkItemCount() == 0) {
      return CandidateProfile.NO_BACKEND_WORK;
    }
    if (hasSupportedAstOwnedCandidateWorkItems() && hasUnsupportedCompatibilityFallbackCandidateWorkItems()) {
      return CandidateProfile.MIXED_AST_OWNED_AND_FALLBACK_CANDIDATE;
    }
    if (hasSupportedAstOwnedCandidateWorkItems()) {
      return CandidateProfile.FULL_AST_OWNED_CANDIDATE;
    }
    return CandidateProfile.FALLBACK_ONLY_CANDIDATE;
  }

  private List<BackendWorkItem> createAstOwnedWorkItems() {
    // This asks the gate again instead of reading the route field, so the result assumes the gate
    // answers the same way each time.
    if (!ownershipGate.readyForAstOwnedBackendStructure()) {
      return Collections.emptyList();
    }
    return supportedAstOwnedCandidateWorkItems;
  }

  private List<BackendWorkItem> createCompatibilityFallbackWorkItems() {
    if (ownershipGate.readyForAstOwnedBackendStructure()) {
      return Collections.emptyList();
    }
    // The plan's complete list is copied, so on fallback the supported items are scheduled here
    // too, alongside the unsupported ones.
    return Collections.unmodifiableList(new ArrayList<BackendWorkItem>(workPlanResult.getWorkItems()));
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof XL16UAstOwnedBackendExecutionSchedule other)) {
      return false;
    }
    // The work plan is compared only by item count, while its item content is compared indirectly
    // through the derived lists and the gate's own equals.
    return route == other.route
        && candidateProfile == other.candidateProfile
        && Objects.equals(ownershipGate, other.ownershipGate)
        && workPlanResult.getWorkItemCount() == other.workPlanResult.getWorkItemCount()
        && supportedAstOwnedCandidateWorkItems.equals(other.supportedAstOwnedCandidateWorkItems)
        && unsupportedCompatibilityFallbackCandidateWorkItems.equals(other.unsupportedCompatibilityFallbackCandidateWorkItems)
        && astOwnedWorkItems.equals(other.astOwnedWorkItems)
        && compatibilityFallbackWorkItems.equals(other.compatibilityFallbackWorkItems);
  }

  @Override
  public int hashCode() {
    // The hash uses the same fields as equals, including the plan's count instead of the plan
    // itself, so equal schedules hash alike.
    return Objects.hash(
        ownershipGate,
        route,
        candidateProfile,
        workPlanResult.getWorkItemCount(),
        supportedAstOwnedCandidateWorkItems,
        unsupportedCompatibilityFallbackCandidateWorkItems,
        astOwnedWorkItems,
        compatibilityFallbackWorkItems);
  }
}
