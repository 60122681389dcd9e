/*
 * Wraps a delivery plan in a result built entirely in the constructor. The plan's readiness flag
 * and its items are passed to a support helper that builds one DeliveredOutput per item and index.
 * A blocker reason is then derived from the plan and the delivered count, and finally the
 * use-integration result is built from this object. Each DeliveredOutput reads its target, route
 * kind, command kind and codegen-state flags from its item. That lets the shared route-family
 * support helpers filter, count and pick first outputs by any of those values, while the getters
 * only read the stored fields or query the stored list.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

final class XL16UFinalAstOwnedCodegenDeliveryResult {

  /**
   * Pairs one delivery item with the id it received on delivery. Every route, target, command and
   * state query is forwarded to that item, so an output reports exactly what its item reports.
   */
  public static final class DeliveredOutput
      implements XL16UFinalAstOwnedCodegenRouteFamilySupport.RouteKindRecord,
          XL16UFinalAstOwnedCodegenRouteFamilySupport.TargetRecord,
          XL16UFinalAstOwnedCodegenRouteFamilySupport.CommandKindRecord,
          XL16UFinalAstOwnedCodegenRouteFamilySupport.DirectCodegenStateRecord {
    private final XL16UFinalAstOwnedCodegenDeliveryPlan.DeliveryItem deliveryItem;
    private final String deliveredOutputId;

    private DeliveredOutput(
        XL16UFinalAstOwnedCodegenDeliveryPlan.DeliveryItem deliveryItem, int index) {
      this.deliveryItem = XL16UContracts.requireNotNull(deliveryItem, "deliveryItem");
      // The id joins the item id with the index the factory passes in, so an item with id A
      // delivered at index 2 gets A#delivered-final-output#2.
      this.deliveredOutputId = deliveryItem.getDeliveryItemId() + "#delivered-final-output#" + index;
    }

    public XL16UFinalAstOwnedCodegenDeliveryPlan.DeliveryItem getDeliveryItem() {
      return deliveryItem;
    }

    public String getDeliveredOutputId() {
      return deliveredOutputId;
    }

    @Override
    public XL16UFinalAstOwnedCodegenTargetSchedule.Target getTarget() {
      return deliveryItem.getTarget();
    }

    @Override
    public XL16UFinalAstOwnedCodegenPipeline.RouteKind getRouteKind() {
      return deliveryItem.getRouteKind();
    }

    public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getRouteInput() {
      return deliveryItem.getRouteInput();
    }

    public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getRoutePayload() {
      return deliveryItem.getRoutePayload();
    }

    @Override
    public XL16UFinalAstOwnedCodegenCommandPlan.CommandKind getCommandKind() {
      return deliveryItem.getCommandKind();
    }

    @Override
    public boolean readyForDirectCodegen() {
      return deliveryItem.readyForDirectCodegen();
    }

    @Override
    public boolean requiresCompatibilitySourceFallback() {
      return deliveryItem.requiresCompatibilitySourceFallback();
    }

    @Override
    public boolean blockedForDirectCodegen() {
      return deliveryItem.blockedForDirectCodegen();
    }

    @Override
    public boolean equals(Object object) {
      if (object == this) {
        return true;
      }
      if (!(object instanceof DeliveredOutput other)) {
        return false;
      }
      return deliveryItem.equals(other.deliveryItem)
          && deliveredOutputId.equals(other.deliveredOutputId);
    }

    @Override
    public int hashCode() {
      return 31 * deliveryItem.hashCode() + deliveredOutputId.hashCode();
    }
  }

  private final XL16UFinalAstOwnedCodegenDeliveryPlan deliveryPlan;
  private final List<DeliveredOutput> deliveredOutputs;
  private final String blockerReason;
  private final XL16UFinalAstOwnedCodegenUseIntegrationResult useIntegrationResult;

  static XL16UFinalAstOwnedCodegenDeliveryResult fromDeliveryPlan(
      XL16UFinalAstOwnedCodegenDeliveryPlan deliveryPlan) {
    return new XL16UFinalAstOwnedCodegenDeliveryResult(deliveryPlan);
  }

  private XL16UFinalAstOwnedCodegenDeliveryResult(
      XL16UFinalAstOwnedCodegenDeliveryPlan deliveryPlan) {
    // The plan is checked for null first because every following step reads from it.
    this.deliveryPlan = XL16UContracts.requireNotNull(deliveryPlan, "deliveryPlan");
    this.deliveredOutputs = createDeliveredOutputs(deliveryPlan);
    // The delivered list must already be stored, since the blocker reason compares its count
    // against the plan's item count.
    this.blockerReason = determineBlockerReason(deliveryPlan, deliveredOutputs);
    // The use-integration result is handed this partly built object, so this stays the last
    // assignment; any field set after it would still be null if that factory reads it.
    this.useIntegrationResult =
        XL16UFinalAstOwnedCodegenUseIntegrationResult.fromDeliveryResult(this);
  }

  public XL16UFinalAstOwnedCodegenDeliveryPlan getDeliveryPlan() {
    return deliveryPlan;
  }

  public List<DeliveredOutput> getDeliveredOutputs() {
    return deliveredOutputs;
  }

  public int getDeliveredOutputCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(deliveredOutputs);
  }

  public boolean hasDeliveredOutputs() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasRecords(deliveredOutputs);
  }

  public DeliveredOutput getFirstDeliveredOutput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(deliveredOutputs);
  }

  public boolean hasFirstDeliveredOutput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstDeliveredOutput());
  }

  /**
   * The overloads from here on repeat the list, count, first and has-first quartet for one filter
   * each: route kind, target and command kind, then the ready, compatibility-fallback and blocked
   * states. Each filters the full delivered list on the value the output forwards from its
   * delivery item.
   */
  public List<DeliveredOutput> getDeliveredOutputs(
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectRouteKind(
        deliveredOutputs, routeKind);
  }

  public int getDeliveredOutputCount(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRouteKind(deliveredOutputs, routeKind);
  }

  public DeliveredOutput getFirstDeliveredOutput(
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRouteKind(deliveredOutputs, routeKind);
  }

  public boolean hasFirstDeliveredOutput(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
        getFirstDeliveredOutput(routeKind));
  }

  public List<DeliveredOutput> getDeliveredOutputs(
      XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectTarget(deliveredOutputs, target);
  }

  public int getDeliveredOutputCount(XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countTarget(deliveredOutputs, target);
  }

  public DeliveredOutput getFirstDeliveredOutput(
      XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstTarget(deliveredOutputs, target);
  }

  public boolean hasFirstDeliveredOutput(XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstDeliveredOutput(target));
  }

  public List<DeliveredOutput> getDeliveredOutputs(
      XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCommandKind(
        deliveredOutputs, commandKind);
  }

  public int getDeliveredOutputCount(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCommandKind(
        deliveredOutputs, commandKind);
  }

  public DeliveredOutput getFirstDeliveredOutput(
      XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCommandKind(
        deliveredOutputs, commandKind);
  }

  public boolean hasFirstDeliveredOutput(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
        getFirstDeliveredOutput(commandKind));
  }

  /**
   * The state filters test the flags each output forwards from its item: readyForDirectCodegen,
   * requiresCompatibilitySourceFallback and blockedForDirectCodegen.
   */
  public List<DeliveredOutput> getReadyDeliveredOutputs() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectReady(deliveredOutputs);
  }

  public int getReadyDeliveredOutputCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(deliveredOutputs);
  }

  public DeliveredOutput getFirstReadyDeliveredOutput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(deliveredOutputs);
  }

  public boolean hasFirstReadyDeliveredOutput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstReadyDeliveredOutput());
  }

  public List<DeliveredOutput> getCompatibilityFallbackDeliveredOutputs() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCompatibilityFallback(deliveredOutputs);
  }

  public int getCompatibilityFallbackDeliveredOutputCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(deliveredOutputs);
  }

  public DeliveredOutput getFirstCompatibilityFallbackDeliveredOutput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(
        deliveredOutputs);
  }

  public boolean hasFirstCompatibilityFallbackDeliveredOutput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
        getFirstCompatibilityFallbackDeliveredOutput());
  }

  public List<DeliveredOutput> getBlockedDeliveredOutputs() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectBlocked(deliveredOutputs);
  }

  public int getBlockedDeliveredOutputCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(deliveredOutputs);
  }

  public DeliveredOutput getFirstBlockedDeliveredOutput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(deliveredOutputs);
  }

  public boolean hasFirstBlockedDeliveredOutput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstBlockedDeliveredOutput());
  }

  public boolean deliveredEveryPlannedItem() {
    // Requires a non-empty plan, so a plan with zero items and zero delivered outputs gives false
    // even though the counts match. With 4 planned items it is true only when all 4 became
    // outputs.
    return deliveryPlan.hasDeliveryItems()
        && getDeliveredOutputCount() == deliveryPlan.getDeliveryItemCount();
  }

  public boolean readyForUseSideIntegration() {
    // Readiness is decided from the stored blocker reason together with the delivered and planned
    // counts, so it moves in step with getBlockerReason.
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.readyForParityStageOutput(
        blockerReason, getDeliveredOutputCount(), deliveryPlan.getDeliveryItemCount());
  }

  public String getBlockerReason() {
    return blockerReason;
  }

  public XL16UFinalAstOwnedCodegenUseIntegrationResult getUseIntegrationResult() {
    return useIntegrationResult;
  }

  private static List<DeliveredOutput> createDeliveredOutputs(
      XL16UFinalAstOwnedCodegenDeliveryPlan deliveryPlan) {
    // The plan's readyForDelivery flag is passed as the condition beside its items, along with a
    // factory that turns each item and its index into a DeliveredOutput. The factory sits inside
    // the enclosing class, so it can reach the private constructor.
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.transformIndexedIf(
        deliveryPlan.readyForDelivery(),
        deliveryPlan.getDeliveryItems(),
        new XL16UFinalAstOwnedCodegenRouteFamilySupport.IndexedRecordFactory<
            XL16UFinalAstOwnedCodegenDeliveryPlan.DeliveryItem, DeliveredOutput>() {
          @Override
          public DeliveredOutput create(
              XL16UFinalAstOwnedCodegenDeliveryPlan.DeliveryItem item, int index) {
            return new DeliveredOutput(item, index);
          }
        });
  }

  private static String determineBlockerReason(
      XL16UFinalAstOwnedCodegenDeliveryPlan deliveryPlan,
      List<DeliveredOutput> deliveredOutputs) {
    // Passes the plan's own readiness and blocker reason with the delivered and planned counts. It
    // also supplies two messages: one for a delivered count that falls short of the plan, and one
    // for having no outputs. The support helper decides which reason, if any, applies.
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.determineParityStageBlockerReason(
        deliveryPlan.readyForDelivery(),
        deliveryPlan.getBlockerReason(),
        XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(deliveredOutputs),
        deliveryPlan.getDeliveryItemCount(),
        "Final AST-owned codegen delivery did not deliver every planned item",
        "Final AST-owned codegen delivery has no outputs");
  }
}
