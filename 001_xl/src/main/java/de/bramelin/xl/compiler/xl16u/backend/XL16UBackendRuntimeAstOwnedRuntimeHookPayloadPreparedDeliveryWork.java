/*
 * Derives prepared-delivery work from a runtime hook payload delivery route by building one
 * prepared unit per route entry, in the route's order, plus two filtered views holding the
 * range-check and physical-value-normalization units. The constructor builds the full unit list
 * first, then the filtered lists, then a blocked flag that reads the finished unit list. Execution
 * state, blockers and scheduling queries are forwarded to the route unchanged. The finished work
 * passes itself to the delivery result factory.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * XL16U AST-owned runtime hook payload prepared-delivery work derived from a
 * {@link XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute}.
 */
public final class XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork {

  /** The runtime hook payload delivery route this work is derived from. */
  private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute runtimeHookPayloadDeliveryRoute;

  /** Immutable prepared-delivery units in route order. */
  private final List<PreparedRuntimeHookPayloadDeliveryUnit> preparedRuntimeHookPayloadDeliveryUnits;

  /** Immutable prepared-delivery units for range-check hooks in route order. */
  private final List<PreparedRuntimeHookPayloadDeliveryUnit> rangeCheckPreparedRuntimeHookPayloadDeliveryUnits;

  /**
   * Immutable prepared-delivery units for physical-value normalization hooks in
   * route order.
   */
  private final List<PreparedRuntimeHookPayloadDeliveryUnit> physicalValuePreparedRuntimeHookPayloadDeliveryUnits;

  /**
   * Whether the prepared delivery work is blocked by the runtime hook payload
   * delivery route or by any prepared-delivery unit.
   */
  private final boolean runtimeHookPayloadPreparedDeliveryBlocked;

  /**
   * Private, so instances come only from the static factory; the order of assignments below
   * matters because the blocked-flag calculation reads the unit list.
   */
  private XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork(
      XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute runtimeHookPayloadDeliveryRoute) {
    // The route is checked with requireNotNull before any of its methods are called in the
    // following steps.
    this.runtimeHookPayloadDeliveryRoute = XL16UContracts.requireNotNull(
        runtimeHookPayloadDeliveryRoute, "runtimeHookPayloadDeliveryRoute");
    // The list comes from a builder that creates a fresh ArrayList, so this unmodifiable view has
    // no other outside reference.
    preparedRuntimeHookPayloadDeliveryUnits = Collections.unmodifiableList(
        createPreparedRuntimeHookPayloadDeliveryUnits(runtimeHookPayloadDeliveryRoute));
    // Filtering the already built list means the kind views share the same unit instances and keep
    // route order; a unit whose kind is neither of the two, or null, appears only in the full
    // list.
    rangeCheckPreparedRuntimeHookPayloadDeliveryUnits = Collections.unmodifiableList(
        filterByHookKind(preparedRuntimeHookPayloadDeliveryUnits,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
    physicalValuePreparedRuntimeHookPayloadDeliveryUnits = Collections.unmodifiableList(
        filterByHookKind(preparedRuntimeHookPayloadDeliveryUnits,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
    // Blocked if the route blocks itself, if the unit count differs from the route's reported
    // count, or if any unit is not ready. Example: a non-blocking route with three routes yielding
    // three units, one of them not ready, gives true.
    runtimeHookPayloadPreparedDeliveryBlocked =
        runtimeHookPayloadDeliveryRoute.blocksRuntimeHookPayloadDeliveryRoute()
            || !preparedEveryRuntimeHookPayloadRoute()
            || !readyForRuntimeHookPayloadPreparedDelivery(preparedRuntimeHookPayloadDeliveryUnits);
  }

  /**
   * Package-level entry point; it only forwards to the private constructor.
   */
  static XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork fromRuntimeHookPayloadDeliveryRoute(
      XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute runtimeHookPayloadDeliveryRoute) {
    return new XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork(
        runtimeHookPayloadDeliveryRoute);
  }

  /**
   * One unit is created per route returned by getRuntimeHookPayloadRoutes, in that iteration
   * order; an empty route list gives an empty unit list.
   */
  private static List<PreparedRuntimeHookPayloadDeliveryUnit> createPreparedRuntimeHookPayloadDeliveryUnits(
      XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute runtimeHookPayloadDeliveryRoute) {
    ArrayList<PreparedRuntimeHookPayloadDeliveryUnit> units =
        new ArrayList<PreparedRuntimeHookPayloadDeliveryUnit>();
    for (XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute.RuntimeHookPayloadRoute route
        : runtimeHookPayloadDeliveryRoute.getRuntimeHookPayloadRoutes()) {
      units.add(PreparedRuntimeHookPayloadDeliveryUnit.fromRuntimeHookPayloadRoute(route));
    }
    return units;
  }

  /**
   * Kinds are compared with ==, which identifies enum constants; the result is a new list and the
   * input is not modified.
   */
  private static List<PreparedRuntimeHookPayloadDeliveryUnit> filterByHookKind(
      List<PreparedRuntimeHookPayloadDeliveryUnit> units,
      XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
    ArrayList<PreparedRuntimeHookPayloadDeliveryUnit> filtered =
        new ArrayList<PreparedRuntimeHookPayloadDeliveryUnit>();
    for (PreparedRuntimeHookPayloadDeliveryUnit unit : units) {
      if (unit.getRuntimeHookKind() == runtimeHookKind) {
        filtered.add(unit);
      }
    }
    return filtered;
  }

  /**
   * Returns true for an empty list and stops at the first unit that is not ready.
   */
  private static boolean readyForRuntimeHookPayloadPreparedDelivery(
      List<PreparedRuntimeHookPayloadDeliveryUnit> units) {
    for (PreparedRuntimeHookPayloadDeliveryUnit unit : units) {
      if (!unit.readyForRuntimeHookPayloadPreparedDelivery()) {
        return false;
      }
    }
    return true;
  }

  public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute getRuntimeHookPayloadDeliveryRoute() {
    return runtimeHookPayloadDeliveryRoute;
  }

  public List<PreparedRuntimeHookPayloadDeliveryUnit> getPreparedRuntimeHookPayloadDeliveryUnits() {
    return preparedRuntimeHookPayloadDeliveryUnits;
  }

  public List<PreparedRuntimeHookPayloadDeliveryUnit> getRangeCheckPreparedRuntimeHookPayloadDeliveryUnits() {
    return rangeCheckPreparedRuntimeHookPayloadDeliveryUnits;
  }

  public List<PreparedRuntimeHookPayloadDeliveryUnit> getPhysicalValuePreparedRuntimeHookPayloadDeliveryUnits() {
    return physicalValuePreparedRuntimeHookPayloadDeliveryUnits;
  }

  public int getPreparedRuntimeHookPayloadDeliveryUnitCount() {
    return preparedRuntimeHookPayloadDeliveryUnits.size();
  }

  public boolean hasPreparedRuntimeHookPayloadDeliveryUnits() {
    return !preparedRuntimeHookPayloadDeliveryUnits.isEmpty();
  }

  public int getRangeCheckPreparedRuntimeHookPayloadDeliveryUnitCount() {
    return rangeCheckPreparedRuntimeHookPayloadDeliveryUnits.size();
  }

  public boolean hasRangeCheckPreparedRuntimeHookPayloadDeliveryUnits() {
    return !rangeCheckPreparedRuntimeHookPayloadDeliveryUnits.isEmpty();
  }

  public int getPhysicalValuePreparedRuntimeHookPayloadDeliveryUnitCount() {
    return physicalValuePreparedRuntimeHookPayloadDeliveryUnits.size();
  }

  public boolean hasPhysicalValuePreparedRuntimeHookPayloadDeliveryUnits() {
    return !physicalValuePreparedRuntimeHookPayloadDeliveryUnits.isEmpty();
  }

  /**
   * Because units are built from getRuntimeHookPayloadRoutes, this is false only when the route's
   * own count disagrees with that list's size. Example: zero units and a count of zero gives true.
   */
  public boolean preparedEveryRuntimeHookPayloadRoute() {
    return getPreparedRuntimeHookPayloadDeliveryUnitCount()
        == runtimeHookPayloadDeliveryRoute.getRuntimeHookPayloadRouteCount();
  }

  /**
   * This and the next few methods delegate to the route without adding any state of their own.
   */
  public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
    return runtimeHookPayloadDeliveryRoute.getExecutionState();
  }

  public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
    return runtimeHookPayloadDeliveryRoute.getExecutionBlockers();
  }

  public int getExecutionBlockerCount() {
    return runtimeHookPayloadDeliveryRoute.getExecutionBlockerCount();
  }

  public boolean scheduledForAstOwnedBackendExecution() {
    return runtimeHookPayloadDeliveryRoute.scheduledForAstOwnedBackendExecution();
  }

  public boolean waitingForBackendExecutionReadiness() {
    return runtimeHookPayloadDeliveryRoute.waitingForBackendExecutionReadiness();
  }

  /**
   * Always the inverse of blocksRuntimeHookPayloadPreparedDelivery, both reading the flag fixed in
   * the constructor.
   */
  public boolean readyForRuntimeHookPayloadPreparedDelivery() {
    return !runtimeHookPayloadPreparedDeliveryBlocked;
  }

  public boolean blocksRuntimeHookPayloadPreparedDelivery() {
    return runtimeHookPayloadPreparedDeliveryBlocked;
  }

  /**
   * Returns null rather than throwing when there are no units; callers must check for null.
   */
  public PreparedRuntimeHookPayloadDeliveryUnit getFirstPreparedRuntimeHookPayloadDeliveryUnit() {
    return preparedRuntimeHookPayloadDeliveryUnits.isEmpty()
        ? null : preparedRuntimeHookPayloadDeliveryUnits.get(0);
  }

  /**
   * Same null-on-empty rule, applied to the range-check view.
   */
  public PreparedRuntimeHookPayloadDeliveryUnit getFirstRangeCheckPreparedRuntimeHookPayloadDeliveryUnit() {
    return rangeCheckPreparedRuntimeHookPayloadDeliveryUnits.isEmpty()
        ? null : rangeCheckPreparedRuntimeHookPayloadDeliveryUnits.get(0);
  }

  /**
   * Same null-on-empty rule, applied to the physical-value view.
   */
  public PreparedRuntimeHookPayloadDeliveryUnit getFirstPhysicalValuePreparedRuntimeHookPayloadDeliveryUnit() {
    return physicalValuePreparedRuntimeHookPayloadDeliveryUnits.isEmpty()
        ? null : physicalValuePreparedRuntimeHookPayloadDeliveryUnits.get(0);
  }

  /**
   * Passes this whole work object to the result factory, so the result is derived from its units,
   * views and blocked flag.
   */
  public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult createAstOwnedRuntimeHookPayloadDeliveryResult() {
    return XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult
        .fromRuntimeHookPayloadPreparedDeliveryWork(this);
  }

  /**
   * One prepared runtime hook payload delivery unit derived from one runtime
   * hook payload route.
   */
  public static final class PreparedRuntimeHookPayloadDeliveryUnit {
    private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute.RuntimeHookPayloadRoute
        runtimeHookPayloadRoute;
    private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
    private final String preparedDeliveryId;
    private final String preparedDeliveryDescriptor;
    private final boolean ready;

    /**
     * Kind, id, descriptor and readiness are read from the route once, here, and stored. Example:
     * route id "r1" yields id "r1#runtime-hook-payload-prepared-delivery", and descriptor "D"
     * yields "PREPARE_DELIVERY:D".
     */
    private PreparedRuntimeHookPayloadDeliveryUnit(
        XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute.RuntimeHookPayloadRoute runtimeHookPayloadRoute) {
      this.runtimeHookPayloadRoute = XL16UContracts.requireNotNull(
          runtimeHookPayloadRoute, "runtimeHookPayloadRoute");
      runtimeHookKind = runtimeHookPayloadRoute.getRuntimeHookKind();
      preparedDeliveryId = runtimeHookPayloadRoute.getRouteId()
          + "#runtime-hook-payload-prepared-delivery";
      preparedDeliveryDescriptor = "PREPARE_DELIVERY:"
          + runtimeHookPayloadRoute.getRouteDescriptor();
      // This stored readiness is what the outer class checks when deciding whether the whole work
      // is blocked.
      ready = runtimeHookPayloadRoute.readyForRuntimeHookPayloadDeliveryRoute();
    }

    /**
     * Package-level factory used by the outer builder; it only forwards to the private
     * constructor.
     */
    static PreparedRuntimeHookPayloadDeliveryUnit fromRuntimeHookPayloadRoute(
        XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute.RuntimeHookPayloadRoute runtimeHookPayloadRoute) {
      return new PreparedRuntimeHookPayloadDeliveryUnit(runtimeHookPayloadRoute);
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute.RuntimeHookPayloadRoute getRuntimeHookPayloadRoute() {
      return runtimeHookPayloadRoute;
    }

    public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
      return runtimeHookKind;
    }

    /**
     * Answers by asking the route, not by comparing the stored runtimeHookKind that the outer
     * filter uses.
     */
    public boolean isRangeCheckPreparedRuntimeHookPayloadDeliveryUnit() {
      return runtimeHookPayloadRoute.isRangeCheckRuntimeHookPayloadRoute();
    }

    /**
     * Also delegates to the route rather than checking the stored kind.
     */
    public boolean isPhysicalValuePreparedRuntimeHookPayloadDeliveryUnit() {
      return runtimeHookPayloadRoute.isPhysicalValueRuntimeHookPayloadRoute();
    }

    public String getPreparedDeliveryId() {
      return preparedDeliveryId;
    }

    public String getPreparedDeliveryDescriptor() {
      return preparedDeliveryDescriptor;
    }

    /**
     * Returns the snapshot taken at construction, not a fresh query of the route.
     */
    public boolean readyForRuntimeHookPayloadPreparedDelivery() {
      return ready;
    }
  }
}
