package de.bramelin.xl.compiler.xl16u.backend;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable XL16U backend-result handoff record for AST-owned runtime-hook payload delivery.
 *
 * <p>The record keeps delivered runtime-hook payload descriptors attached to prepared runtime-hook
 * payload delivery work items. It preserves range-check deliveries separately from
 * physical-value deliveries and execution blockers from the prepared runtime-hook payload
 * delivery work. It can create the activation result.</p>
 */
public final class XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult {

  private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork
      runtimeHookPayloadPreparedDeliveryWork;
  private final List<DeliveredRuntimeHookPayload> deliveredRuntimeHookPayloads;
  private final List<DeliveredRuntimeHookPayload> rangeCheckDeliveredRuntimeHookPayloads;
  private final List<DeliveredRuntimeHookPayload> physicalValueDeliveredRuntimeHookPayloads;
  private final boolean runtimeHookPayloadDeliveryBlocked;

  /**
   * Sole constructor path; package-private so that only the backend chain builds these.
   */
  static XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult
      fromRuntimeHookPayloadPreparedDeliveryWork(
          XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork runtimeHookPayloadPreparedDeliveryWork) {
    return new XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult(
        runtimeHookPayloadPreparedDeliveryWork);
  }

  private XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult(
      XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork runtimeHookPayloadPreparedDeliveryWork) {
    // Null is rejected here, before anything is derived from it.
    this.runtimeHookPayloadPreparedDeliveryWork = XL16UContracts.requireNotNull(
        runtimeHookPayloadPreparedDeliveryWork, "runtimeHookPayloadPreparedDeliveryWork");
    // One delivered descriptor per prepared unit, in unit order, fixed at construction; later
    // getters never re-read the prepared work.
    this.deliveredRuntimeHookPayloads = Collections.unmodifiableList(
        createDeliveredRuntimeHookPayloads(runtimeHookPayloadPreparedDeliveryWork));
    // Filtered from the full list, so the kind lists share the same instances and order. A unit of
    // any other kind shows up only in the full list.
    this.rangeCheckDeliveredRuntimeHookPayloads = Collections.unmodifiableList(filterByHookKind(
        deliveredRuntimeHookPayloads,
        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
    this.physicalValueDeliveredRuntimeHookPayloads = Collections.unmodifiableList(filterByHookKind(
        deliveredRuntimeHookPayloads,
        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
    // Blocked when the prepared work is blocked, when the delivered count differs from the
    // prepared unit count, or when any delivered payload is not ready. With no prepared units,
    // both derived checks pass (0 == 0, and an empty loop returns true), so only the prepared
    // work's flag decides.
    this.runtimeHookPayloadDeliveryBlocked = runtimeHookPayloadPreparedDeliveryWork.blocksRuntimeHookPayloadPreparedDelivery()
        || !deliveredEveryPreparedRuntimeHookPayload()
        || !readyForRuntimeHookPayloadDelivery(deliveredRuntimeHookPayloads);
  }

  private static List<DeliveredRuntimeHookPayload> createDeliveredRuntimeHookPayloads(
      XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork runtimeHookPayloadPreparedDeliveryWork) {
    ArrayList<DeliveredRuntimeHookPayload> delivered = new ArrayList<>();
    for (XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork.PreparedRuntimeHookPayloadDeliveryUnit unit
        : runtimeHookPayloadPreparedDeliveryWork.getPreparedRuntimeHookPayloadDeliveryUnits()) {
      delivered.add(DeliveredRuntimeHookPayload.fromPreparedRuntimeHookPayloadDeliveryUnit(unit));
    }
    return delivered;
  }

  private static List<DeliveredRuntimeHookPayload> filterByHookKind(
      List<DeliveredRuntimeHookPayload> delivered,
      XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
    ArrayList<DeliveredRuntimeHookPayload> filtered = new ArrayList<>();
    for (DeliveredRuntimeHookPayload payload : delivered) {
      // Compares enum identity; a null kind lands in neither filtered list.
      if (payload.getRuntimeHookKind() == runtimeHookKind) {
        filtered.add(payload);
      }
    }
    return filtered;
  }

  /**
   * Stops at the first payload that is not ready.
   */
  private static boolean readyForRuntimeHookPayloadDelivery(
      List<DeliveredRuntimeHookPayload> delivered) {
    for (DeliveredRuntimeHookPayload payload : delivered) {
      if (!payload.readyForRuntimeHookPayloadDelivery()) {
        return false;
      }
    }
    return true;
  }

  /**
   * @return prepared runtime-hook payload delivery work item used by this result
   */
  public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork getRuntimeHookPayloadPreparedDeliveryWork() {
    return runtimeHookPayloadPreparedDeliveryWork;
  }

  /**
   * @return immutable delivered runtime-hook payload descriptors
   */
  public List<DeliveredRuntimeHookPayload> getDeliveredRuntimeHookPayloads() {
    return deliveredRuntimeHookPayloads;
  }

  /**
   * @return delivered range-check runtime-hook payload descriptors
   */
  public List<DeliveredRuntimeHookPayload> getRangeCheckDeliveredRuntimeHookPayloads() {
    return rangeCheckDeliveredRuntimeHookPayloads;
  }

  /**
   * @return delivered physical-value normalization runtime-hook payload descriptors
   */
  public List<DeliveredRuntimeHookPayload> getPhysicalValueDeliveredRuntimeHookPayloads() {
    return physicalValueDeliveredRuntimeHookPayloads;
  }

  /**
   * @return number of delivered runtime-hook payload descriptors
   */
  public int getDeliveredRuntimeHookPayloadCount() {
    return deliveredRuntimeHookPayloads.size();
  }

  /**
   * @return true when any runtime-hook payload is delivered
   */
  public boolean hasDeliveredRuntimeHookPayloads() {
    return !deliveredRuntimeHookPayloads.isEmpty();
  }

  /**
   * @return number of range-check delivered runtime-hook payload descriptors
   */
  public int getRangeCheckDeliveredRuntimeHookPayloadCount() {
    return rangeCheckDeliveredRuntimeHookPayloads.size();
  }

  /**
   * @return true when any range-check runtime-hook payload is delivered
   */
  public boolean hasRangeCheckDeliveredRuntimeHookPayloads() {
    return !rangeCheckDeliveredRuntimeHookPayloads.isEmpty();
  }

  /**
   * @return number of physical-value delivered runtime-hook payload descriptors
   */
  public int getPhysicalValueDeliveredRuntimeHookPayloadCount() {
    return physicalValueDeliveredRuntimeHookPayloads.size();
  }

  /**
   * @return true when any physical-value runtime-hook payload is delivered
   */
  public boolean hasPhysicalValueDeliveredRuntimeHookPayloads() {
    return !physicalValueDeliveredRuntimeHookPayloads.isEmpty();
  }

  /**
   * @return true when every prepared runtime-hook payload has a delivered payload descriptor
   */
  public boolean deliveredEveryPreparedRuntimeHookPayload() {
    return getDeliveredRuntimeHookPayloadCount()
        == runtimeHookPayloadPreparedDeliveryWork.getPreparedRuntimeHookPayloadDeliveryUnitCount();
  }

  /**
   * @return execution state inherited from the prepared runtime-hook payload delivery work
   */
  public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
    // State, blockers and scheduling flags pass through on each call and are never copied, so they
    // always reflect the prepared work.
    return runtimeHookPayloadPreparedDeliveryWork.getExecutionState();
  }

  /**
   * @return execution blockers preserved from the prepared runtime-hook payload delivery work
   */
  public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
    return runtimeHookPayloadPreparedDeliveryWork.getExecutionBlockers();
  }

  /**
   * @return number of execution blockers preserved from the prepared runtime-hook payload delivery work
   */
  public int getExecutionBlockerCount() {
    return runtimeHookPayloadPreparedDeliveryWork.getExecutionBlockerCount();
  }

  /**
   * @return true when scheduled for AST-owned backend execution
   */
  public boolean scheduledForAstOwnedBackendExecution() {
    return runtimeHookPayloadPreparedDeliveryWork.scheduledForAstOwnedBackendExecution();
  }

  /**
   * @return true when backend execution still waits for readiness
   */
  public boolean waitingForBackendExecutionReadiness() {
    return runtimeHookPayloadPreparedDeliveryWork.waitingForBackendExecutionReadiness();
  }

  /**
   * @return true when runtime-hook payload functionality is ready for payload delivery handoff
   */
  public boolean readyForRuntimeHookPayloadDelivery() {
    return !runtimeHookPayloadDeliveryBlocked;
  }

  /**
   * @return true when runtime-hook payload functionality remains blocked
   */
  public boolean blocksRuntimeHookPayloadDelivery() {
    return runtimeHookPayloadDeliveryBlocked;
  }

  /**
   * @return first delivered runtime-hook payload descriptor or null when no payload was delivered
   */
  public DeliveredRuntimeHookPayload getFirstDeliveredRuntimeHookPayload() {
    // Null, not an exception, when nothing was delivered.
    return deliveredRuntimeHookPayloads.isEmpty() ? null : deliveredRuntimeHookPayloads.get(0);
  }

  /**
   * @return first range-check delivered runtime-hook payload descriptor or null when absent
   */
  public DeliveredRuntimeHookPayload getFirstRangeCheckDeliveredRuntimeHookPayload() {
    return rangeCheckDeliveredRuntimeHookPayloads.isEmpty()
        ? null : rangeCheckDeliveredRuntimeHookPayloads.get(0);
  }

  /**
   * @return first physical-value delivered runtime-hook payload descriptor or null when absent
   */
  public DeliveredRuntimeHookPayload getFirstPhysicalValueDeliveredRuntimeHookPayload() {
    return physicalValueDeliveredRuntimeHookPayloads.isEmpty()
        ? null : physicalValueDeliveredRuntimeHookPayloads.get(0);
  }

  /**
   * Create the AST-owned runtime-hook payload activation result for this delivery result.
   *
   * @return AST-owned runtime-hook payload activation result
   */
  public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult
      createAstOwnedRuntimeHookPayloadActivationResult() {
    // Builds the next stage from this instance even when delivery is blocked; the activation
    // result carries the blocked state forward through its own flag.
    return XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult
        .fromRuntimeHookPayloadDeliveryResult(this);
  }

  /**
   * Immutable delivered descriptor for one AST-owned runtime-hook payload.
   */
  public static final class DeliveredRuntimeHookPayload {

    private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork.PreparedRuntimeHookPayloadDeliveryUnit
        preparedRuntimeHookPayloadDeliveryUnit;
    private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
    private final String deliveredPayloadId;
    private final String deliveredPayloadDescriptor;
    private final boolean ready;

    static DeliveredRuntimeHookPayload fromPreparedRuntimeHookPayloadDeliveryUnit(
        XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork.PreparedRuntimeHookPayloadDeliveryUnit preparedRuntimeHookPayloadDeliveryUnit) {
      return new DeliveredRuntimeHookPayload(preparedRuntimeHookPayloadDeliveryUnit);
    }

    private DeliveredRuntimeHookPayload(
        XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork.PreparedRuntimeHookPayloadDeliveryUnit preparedRuntimeHookPayloadDeliveryUnit) {
      // Null unit is rejected before its kind, id and descriptor are read.
      this.preparedRuntimeHookPayloadDeliveryUnit = XL16UContracts.requireNotNull(
          preparedRuntimeHookPayloadDeliveryUnit, "preparedRuntimeHookPayloadDeliveryUnit");
      this.runtimeHookKind = preparedRuntimeHookPayloadDeliveryUnit.getRuntimeHookKind();
      // Example: prepared id "u" becomes "u#runtime-hook-payload-delivered"; the activation stage
      // appends its own suffix to this string.
      this.deliveredPayloadId = preparedRuntimeHookPayloadDeliveryUnit.getPreparedDeliveryId()
          + "#runtime-hook-payload-delivered";
      // Example: prepared descriptor "D" becomes "DELIVER_PAYLOAD:D", which activation then
      // prefixes with "ACTIVATE_PAYLOAD:".
      this.deliveredPayloadDescriptor = "DELIVER_PAYLOAD:"
          + preparedRuntimeHookPayloadDeliveryUnit.getPreparedDeliveryDescriptor();
      // Readiness is a snapshot of the prepared unit at construction time.
      this.ready = preparedRuntimeHookPayloadDeliveryUnit.readyForRuntimeHookPayloadPreparedDelivery();
    }

    /**
     * @return prepared runtime-hook payload delivery unit used to form this delivered descriptor
     */
    public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork.PreparedRuntimeHookPayloadDeliveryUnit getPreparedRuntimeHookPayloadDeliveryUnit() {
      return preparedRuntimeHookPayloadDeliveryUnit;
    }

    /**
     * @return runtime-hook kind preserved from the prepared runtime-hook payload descriptor
     */
    public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
      return runtimeHookKind;
    }

    /**
     * @return true when this delivered descriptor represents a range-check runtime-hook payload
     */
    public boolean isRangeCheckDeliveredRuntimeHookPayload() {
      // Delegates to the prepared unit instead of testing the stored kind, so it agrees with the
      // kind-filtered lists only as far as the unit does.
      return preparedRuntimeHookPayloadDeliveryUnit.isRangeCheckPreparedRuntimeHookPayloadDeliveryUnit();
    }

    /**
     * @return true when this delivered descriptor represents a physical-value runtime-hook payload
     */
    public boolean isPhysicalValueDeliveredRuntimeHookPayload() {
      return preparedRuntimeHookPayloadDeliveryUnit.isPhysicalValuePreparedRuntimeHookPayloadDeliveryUnit();
    }

    /**
     * @return delivered payload id derived from the prepared delivery id
     */
    public String getDeliveredPayloadId() {
      return deliveredPayloadId;
    }

    /**
     * @return selected runtime-hook payload delivery descriptor
     */
    public String getDeliveredPayloadDescriptor() {
      return deliveredPayloadDescriptor;
    }

    /**
     * @return true when the prepared runtime-hook payload descriptor is ready for delivery
     */
    public boolean readyForRuntimeHookPayloadDelivery() {
      return ready;
    }
  }
}
