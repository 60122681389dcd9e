/*
 * Gathers, for one target of a schedule, the target's action batch, its route inputs and its
 * readiness, and offers filtered views of them by RouteKind or by CommandKind. The batch, route
 * inputs and readiness are fetched once, in the constructor, from the schedule and its route input
 * plan. Route payloads are not stored: each payload accessor asks the route input plan for a new
 * route payload plan and filters it. The input is obtained from the schedule's getWriterInput and
 * is handed whole to createWriterResult.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

/** Final writer input for one owner target. */
final class XL16UFinalAstOwnedCodegenTargetWriterInput {
  private final XL16UFinalAstOwnedCodegenTargetSchedule targetSchedule;
  private final XL16UFinalAstOwnedCodegenTargetSchedule.Target target;
  private final XL16UFinalAstOwnedCodegenTargetSchedule.TargetBatch batch;
  private final List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> routeInputs;
  private final XL16UFinalAstOwnedCodegenTargetReadiness readiness;

  static XL16UFinalAstOwnedCodegenTargetWriterInput fromTargetSchedule(
      XL16UFinalAstOwnedCodegenTargetSchedule targetSchedule,
      XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    return new XL16UFinalAstOwnedCodegenTargetWriterInput(targetSchedule, target);
  }

  private XL16UFinalAstOwnedCodegenTargetWriterInput(
      XL16UFinalAstOwnedCodegenTargetSchedule targetSchedule,
      XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
    this.targetSchedule = XL16UContracts.requireNotNull(targetSchedule, "targetSchedule");
    this.target = XL16UContracts.requireNotNull(target, "target");
    // Takes the batch, route inputs and readiness from the schedule once here. Later accessors
    // return these same objects, and a new schedule readiness is not asked for again.
    batch = targetSchedule.getBatch(target);
    routeInputs = targetSchedule.getRouteInputPlan().getRouteInputs(target);
    readiness = targetSchedule.getReadiness(target);
  }

  public XL16UFinalAstOwnedCodegenTargetSchedule getTargetSchedule() {
    return targetSchedule;
  }

  public XL16UFinalAstOwnedCodegenTargetSchedule.Target getTarget() {
    return target;
  }

  public XL16UFinalAstOwnedCodegenTargetSchedule.TargetBatch getBatch() {
    return batch;
  }

  public XL16UFinalAstOwnedCodegenTargetReadiness getReadiness() {
    return readiness;
  }

  public List<XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction>
      getExecutableActions() {
    return batch.getExecutableActions();
  }

  public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getRouteInputs() {
    return routeInputs;
  }

  /**
   * Returns the first route input for this target, or whatever firstOrNull gives for an empty
   * list. hasFirstRouteInput applies hasValue to that result.
   */
  public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstRouteInput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(routeInputs);
  }

  public boolean hasFirstRouteInput() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRouteInput());
  }

  public int getRouteInputCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(routeInputs);
  }

  /**
   * Filters the route inputs stored at construction, so repeated calls with the same route kind
   * work from the same source list.
   */
  public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getRouteInputs(
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectRouteKind(routeInputs, routeKind);
  }

  public int getRouteInputCount(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRouteKind(routeInputs, routeKind);
  }

  public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstRouteInput(
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRouteKind(routeInputs, routeKind);
  }

  public boolean hasFirstRouteInput(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRouteInput(routeKind));
  }

  public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput> getRouteInputs(
      XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCommandKind(routeInputs, commandKind);
  }

  public int getRouteInputCount(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCommandKind(routeInputs, commandKind);
  }

  public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getFirstRouteInput(
      XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCommandKind(routeInputs, commandKind);
  }

  public boolean hasFirstRouteInput(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRouteInput(commandKind));
  }

  /**
   * Creates a new route payload plan on every call and asks it for this target's payloads. The
   * RouteKind and CommandKind overloads below go through this method, so each of their calls also
   * builds a new plan.
   */
  public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getRoutePayloads() {
    return targetSchedule
        .getRouteInputPlan()
        .createRoutePayloadPlan()
        .getRoutePayloads(target);
  }

  /**
   * Filters the full payload list by target with firstTarget, instead of using
   * getRoutePayloads(target), and also builds a new payload plan each time.
   */
  public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstRoutePayload() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstTarget(
        targetSchedule.getRouteInputPlan().createRoutePayloadPlan().getRoutePayloads(), target);
  }

  public boolean hasFirstRoutePayload() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRoutePayload());
  }

  /**
   * Counts with countTarget over all payloads of a new payload plan, the same way
   * getFirstRoutePayload finds its result.
   */
  public int getRoutePayloadCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countTarget(
        targetSchedule.getRouteInputPlan().createRoutePayloadPlan().getRoutePayloads(), target);
  }

  public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getRoutePayloads(
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectRouteKind(
        getRoutePayloads(), routeKind);
  }

  public int getRoutePayloadCount(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRouteKind(
        getRoutePayloads(), routeKind);
  }

  public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstRoutePayload(
      XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRouteKind(
        getRoutePayloads(), routeKind);
  }

  public boolean hasFirstRoutePayload(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
        getFirstRoutePayload(routeKind));
  }

  public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload> getRoutePayloads(
      XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCommandKind(
        getRoutePayloads(), commandKind);
  }

  public int getRoutePayloadCount(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCommandKind(
        getRoutePayloads(), commandKind);
  }

  public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getFirstRoutePayload(
      XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCommandKind(
        getRoutePayloads(), commandKind);
  }

  public boolean hasFirstRoutePayload(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
        getFirstRoutePayload(commandKind));
  }

  public int getExecutableActionCount() {
    return batch.getExecutableActionCount();
  }

  /**
   * Uses the readiness captured in the constructor, so its answer matches getReadiness on this
   * input.
   */
  public boolean readyForWriterExecution() {
    return readiness.readyForTargetExecution();
  }

  /**
   * Passes this whole input, so the result can see the batch, route inputs and readiness captured
   * here.
   */
  public XL16UFinalAstOwnedCodegenTargetWriterResult createWriterResult() {
    return XL16UFinalAstOwnedCodegenTargetWriterResult.fromWriterInput(this);
  }
}
