package de.bramelin.xl.compiler.xl16u.backend;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable XL16U backend-result handoff record for AST-owned runtime-hook payload activation.
 *
 * <p>The record keeps activated runtime-hook payload descriptors attached to a runtime-hook
 * payload delivery result. It preserves delivered payload handoffs, range-check activations
 * separately from physical-value activations, and execution blockers from the backend
 * runtime-hook payload delivery result. It can create the final handoff result.</p>
 */
public final class XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult {

  private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult
      runtimeHookPayloadDeliveryResult;
  private final List<ActivatedRuntimeHookPayload> activatedRuntimeHookPayloads;
  private final List<ActivatedRuntimeHookPayload> rangeCheckActivatedRuntimeHookPayloads;
  private final List<ActivatedRuntimeHookPayload> physicalValueActivatedRuntimeHookPayloads;
  private final boolean runtimeHookPayloadActivationBlocked;

  /**
   * The only way to build an instance; the delivery result calls it with itself.
   */
  static XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult
      fromRuntimeHookPayloadDeliveryResult(
          XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult runtimeHookPayloadDeliveryResult) {
    return new XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult(
        runtimeHookPayloadDeliveryResult);
  }

  private XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult(
      XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult runtimeHookPayloadDeliveryResult) {
    // Rejects null before any field or list is derived from it.
    this.runtimeHookPayloadDeliveryResult = XL16UContracts.requireNotNull(
        runtimeHookPayloadDeliveryResult, "runtimeHookPayloadDeliveryResult");
    // Built once here; later lists and getters expose this fixed snapshot, and none of them
    // re-read the delivery result.
    this.activatedRuntimeHookPayloads = Collections.unmodifiableList(
        createActivatedRuntimeHookPayloads(runtimeHookPayloadDeliveryResult));
    // The kind lists are filtered from the full list, so they share its descriptor instances and
    // keep delivery order. A payload of any other kind appears only in the full list.
    this.rangeCheckActivatedRuntimeHookPayloads = Collections.unmodifiableList(filterByHookKind(
        activatedRuntimeHookPayloads, XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
    this.physicalValueActivatedRuntimeHookPayloads = Collections.unmodifiableList(filterByHookKind(
        activatedRuntimeHookPayloads,
        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
    // Blocked when the delivery result is blocked, when the descriptor count differs from the
    // delivered count, or when any descriptor is not ready. With nothing delivered, the last two
    // checks pass (0 == 0, and an empty loop returns true), so only the delivery result's own flag
    // decides.
    this.runtimeHookPayloadActivationBlocked = runtimeHookPayloadDeliveryResult.blocksRuntimeHookPayloadDelivery()
        || !activatedEveryDeliveredRuntimeHookPayload()
        || !readyForRuntimeHookPayloadActivation(activatedRuntimeHookPayloads);
  }

  private static List<ActivatedRuntimeHookPayload> createActivatedRuntimeHookPayloads(
      XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult runtimeHookPayloadDeliveryResult) {
    ArrayList<ActivatedRuntimeHookPayload> activated = new ArrayList<>();
    for (XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult.DeliveredRuntimeHookPayload delivered
        : runtimeHookPayloadDeliveryResult.getDeliveredRuntimeHookPayloads()) {
      activated.add(ActivatedRuntimeHookPayload.fromDeliveredRuntimeHookPayload(delivered));
    }
    return activated;
  }

  private static List<ActivatedRuntimeHookPayload> filterByHookKind(
      List<ActivatedRuntimeHookPayload> activated,
      XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
    ArrayList<ActivatedRuntimeHookPayload> filtered = new ArrayList<>();
    for (ActivatedRuntimeHookPayload payload : activated) {
      // Enum identity comparison; a null kind matches neither filter.
      if (payload.getRuntimeHookKind() == runtimeHookKind) {
        filtered.add(payload);
      }
    }
    return filtered;
  }

  private static boolean readyForRuntimeHookPayloadActivation(
      List<ActivatedRuntimeHookPayload> activated) {
    for (ActivatedRuntimeHookPayload payload : activated) {
      if (!payload.readyForRuntimeHookPayloadActivation()) {
        return false;
      }
    }
    return true;
  }

  /**
   * @return runtime-hook payload delivery result used by this activation result
   */
  public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult getRuntimeHookPayloadDeliveryResult() {
    return runtimeHookPayloadDeliveryResult;
  }

  /**
   * @return immutable activated runtime-hook payload descriptors
   */
  public List<ActivatedRuntimeHookPayload> getActivatedRuntimeHookPayloads() {
    return activatedRuntimeHookPayloads;
  }

  /**
   * @return activated range-check runtime-hook payload descriptors
   */
  public List<ActivatedRuntimeHookPayload> getRangeCheckActivatedRuntimeHookPayloads() {
    return rangeCheckActivatedRuntimeHookPayloads;
  }

  /**
   * @return activated physical-value normalization runtime-hook payload descriptors
   */
  public List<ActivatedRuntimeHookPayload> getPhysicalValueActivatedRuntimeHookPayloads() {
    return physicalValueActivatedRuntimeHookPayloads;
  }

  /**
   * @return number of activated runtime-hook payload descriptors
   */
  public int getActivatedRuntimeHookPayloadCount() {
    return activatedRuntimeHookPayloads.size();
  }

  /**
   * @return true when any runtime-hook payload is activated
   */
  public boolean hasActivatedRuntimeHookPayloads() {
    return !activatedRuntimeHookPayloads.isEmpty();
  }

  /**
   * @return number of range-check activated runtime-hook payload descriptors
   */
  public int getRangeCheckActivatedRuntimeHookPayloadCount() {
    return rangeCheckActivatedRuntimeHookPayloads.size();
  }

  /**
   * @return true when any range-check runtime-hook payload is activated
   */
  public boolean hasRangeCheckActivatedRuntimeHookPayloads() {
    return !rangeCheckActivatedRuntimeHookPayloads.isEmpty();
  }

  /**
   * @return number of physical-value activated runtime-hook payload descriptors
   */
  public int getPhysicalValueActivatedRuntimeHookPayloadCount() {
    return physicalValueActivatedRuntimeHookPayloads.size();
  }

  /**
   * @return true when any physical-value runtime-hook payload is activated
   */
  public boolean hasPhysicalValueActivatedRuntimeHookPayloads() {
    return !physicalValueActivatedRuntimeHookPayloads.isEmpty();
  }

  /**
   * @return true when every delivered runtime-hook payload has an activation descriptor
   */
  public boolean activatedEveryDeliveredRuntimeHookPayload() {
    return getActivatedRuntimeHookPayloadCount()
        == runtimeHookPayloadDeliveryResult.getDeliveredRuntimeHookPayloadCount();
  }

  /**
   * @return execution state inherited from the runtime-hook payload delivery result
   */
  public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
    // Execution state, blockers and scheduling flags are delegated on each call, not cached, so
    // they track the delivery result.
    return runtimeHookPayloadDeliveryResult.getExecutionState();
  }

  /**
   * @return execution blockers preserved from the runtime-hook payload delivery result
   */
  public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
    return runtimeHookPayloadDeliveryResult.getExecutionBlockers();
  }

  /**
   * @return number of execution blockers preserved from the runtime-hook payload delivery result
   */
  public int getExecutionBlockerCount() {
    return runtimeHookPayloadDeliveryResult.getExecutionBlockerCount();
  }

  /**
   * @return true when scheduled for AST-owned backend execution
   */
  public boolean scheduledForAstOwnedBackendExecution() {
    return runtimeHookPayloadDeliveryResult.scheduledForAstOwnedBackendExecution();
  }

  /**
   * @return true when backend execution still waits for readiness
   */
  public boolean waitingForBackendExecutionReadiness() {
    return runtimeHookPayloadDeliveryResult.waitingForBackendExecutionReadiness();
  }

  /**
   * @return true when runtime-hook payload functionality is ready for activation result handoff
   */
  public boolean readyForRuntimeHookPayloadActivation() {
    return !runtimeHookPayloadActivationBlocked;
  }

  /**
   * @return true when runtime-hook payload functionality remains blocked
   */
  public boolean blocksRuntimeHookPayloadActivation() {
    return runtimeHookPayloadActivationBlocked;
  }

  /**
   * @return first activated runtime-hook payload descriptor or null when no descriptor was delivered
   */
  public ActivatedRuntimeHookPayload getFirstActivatedRuntimeHookPayload() {
    // Returns null rather than throwing when nothing was delivered; callers must check.
    return activatedRuntimeHookPayloads.isEmpty() ? null : activatedRuntimeHookPayloads.get(0);
  }

  /**
   * @return first range-check activated runtime-hook payload descriptor or null when absent
   */
  public ActivatedRuntimeHookPayload getFirstRangeCheckActivatedRuntimeHookPayload() {
    return rangeCheckActivatedRuntimeHookPayloads.isEmpty()
        ? null : rangeCheckActivatedRuntimeHookPayloads.get(0);
  }

  /**
   * @return first physical-value activated runtime-hook payload descriptor or null when absent
   */
  public ActivatedRuntimeHookPayload getFirstPhysicalValueActivatedRuntimeHookPayload() {
    return physicalValueActivatedRuntimeHookPayloads.isEmpty()
        ? null : physicalValueActivatedRuntimeHookPayloads.get(0);
  }

  /**
   * Create the final AST-owned runtime-hook payload handoff result for this activation result.
   *
   * @return AST-owned runtime-hook payload final handoff result attached to this activation result
   */
  public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult
      createAstOwnedRuntimeHookPayloadFinalHandoffResult() {
    // Hands this instance to the next stage whether or not activation is blocked; callers check
    // the blocked flag themselves.
    return XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult
        .fromRuntimeHookPayloadActivationResult(this);
  }

  /**
   * Immutable activated descriptor for one AST-owned runtime-hook payload.
   */
  public static final class ActivatedRuntimeHookPayload {

    private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult.DeliveredRuntimeHookPayload
        deliveredRuntimeHookPayload;
    private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
    private final String activationId;
    private final String activationDescriptor;
    private final boolean ready;

    static ActivatedRuntimeHookPayload fromDeliveredRuntimeHookPayload(
        XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult.DeliveredRuntimeHookPayload deliveredRuntimeHookPayload) {
      return new ActivatedRuntimeHookPayload(deliveredRuntimeHookPayload);
    }

    private ActivatedRuntimeHookPayload(
        XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult.DeliveredRuntimeHookPayload deliveredRuntimeHookPayload) {
      this.deliveredRuntimeHookPayload = XL16UContracts.requireNotNull(deliveredRuntimeHookPayload,
          "deliveredRuntimeHookPayload");
      this.runtimeHookKind = deliveredRuntimeHookPayload.getRuntimeHookKind();
      // Suffixes stack along the chain: prepared id "p" becomes
      // "p#runtime-hook-payload-delivered", then
      // "p#runtime-hook-payload-delivered#runtime-hook-payload-activated".
      this.activationId = deliveredRuntimeHookPayload.getDeliveredPayloadId()
          + "#runtime-hook-payload-activated";
      // Prefixes stack too, giving "ACTIVATE_PAYLOAD:DELIVER_PAYLOAD:" followed by the prepared
      // descriptor.
      this.activationDescriptor = "ACTIVATE_PAYLOAD:"
          + deliveredRuntimeHookPayload.getDeliveredPayloadDescriptor();
      // Readiness is captured once from the delivered payload; later changes there are not seen.
      this.ready = deliveredRuntimeHookPayload.readyForRuntimeHookPayloadDelivery();
    }

    /**
     * @return delivered runtime-hook payload descriptor used to form this activation descriptor
     */
    public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult.DeliveredRuntimeHookPayload
        getDeliveredRuntimeHookPayload() {
      return deliveredRuntimeHookPayload;
    }

    /**
     * @return runtime-hook kind preserved from the delivered runtime-hook payload descriptor
     */
    public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
      return runtimeHookKind;
    }

    /**
     * @return true when this activation descriptor represents a range-check runtime-hook payload
     */
    public boolean isRangeCheckActivatedRuntimeHookPayload() {
      // Delegates down the chain instead of comparing the stored kind, so it matches the
      // kind-filtered lists only as far as the delivered payload's answer does.
      return deliveredRuntimeHookPayload.isRangeCheckDeliveredRuntimeHookPayload();
    }

    /**
     * @return true when this activation descriptor represents a physical-value runtime-hook payload
     */
    public boolean isPhysicalValueActivatedRuntimeHookPayload() {
      return deliveredRuntimeHookPayload.isPhysicalValueDeliveredRuntimeHookPayload();
    }

    /**
     * @return activation id derived from the delivered runtime-hook payload id
     */
    public String getActivationId() {
      return activationId;
    }

    /**
     * @return selected runtime-hook payload activation descriptor
     */
    public String getActivationDescriptor() {
      return activationDescriptor;
    }

    /**
     * @return true when the delivered runtime-hook payload descriptor is ready for activation
     */
    public boolean readyForRuntimeHookPayloadActivation() {
      return ready;
    }
  }
}
