/*
 * Turns one foreign-boundary result into a chain of physical-array backend stages and exposes each
 * stage, its counts and its readiness. The constructor builds and stores the pipeline, the
 * generated method-body route, a scheduler candidate, a batch made from that candidate, and the
 * readiness derived from the executable action plan. The later stages are not stored. These are
 * the action plan, prepared actions, executable plan, execution result, action result, method-body
 * plan, method-body prepared work and method-body execution result. Each getter rebuilds its stage
 * from the one before, so every call walks back to the stored batch or readiness.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallBoundary;

import org.objectweb.asm.MethodVisitor;

final class XL16UForeignBoundaryArrayBackendHandoff {

  private final XL16UForeignBoundaryArrayBackendPipelineResult pipeline;
  private final XL16UForeignBoundaryArrayGeneratedMethodBodyRoute route;
  private final XL16UForeignBoundaryArraySchedulerCandidate candidate;
  private final XL16UForeignBoundaryArraySchedulerCandidateBatch batch;
  private final XL16UForeignBoundaryArrayExecutableActionReadiness readiness;

  /**
   * Builds the backend pipeline from the boundary result first, then wraps it the same way
   * fromPipeline does.
   */
  public static XL16UForeignBoundaryArrayBackendHandoff fromBoundaryResult(
      XL16UCallBoundary.XL16UForeignBoundaryResult boundaryResult) {
    return fromPipeline(XL16UForeignBoundaryArrayBackendPipelineResult.fromBoundaryResult(boundaryResult));
  }

  public static XL16UForeignBoundaryArrayBackendHandoff fromPipeline(
      XL16UForeignBoundaryArrayBackendPipelineResult pipeline) {
    return new XL16UForeignBoundaryArrayBackendHandoff(pipeline);
  }

  private XL16UForeignBoundaryArrayBackendHandoff(XL16UForeignBoundaryArrayBackendPipelineResult pipeline) {
    this.pipeline = XL16UContracts.requireNotNull(pipeline, "pipeline");
    // Route, candidate and batch each derive from the field set just before them, and the batch is
    // made from this one candidate only.
    this.route = XL16UForeignBoundaryArrayGeneratedMethodBodyRoute.fromPipeline(pipeline);
    this.candidate = XL16UForeignBoundaryArraySchedulerCandidate.fromRoute(route);
    this.batch = XL16UForeignBoundaryArraySchedulerCandidateBatch.of(candidate);
    // Must stay last: getExecutableActionPlan() reaches back through getPreparedActions() and
    // getActionPlan() to the batch field, so moving this line above the batch assignment would
    // have the chain read an unset batch.
    this.readiness = XL16UForeignBoundaryArrayExecutableActionReadiness.fromPlan(getExecutableActionPlan());
  }

  public XL16UForeignBoundaryArrayBackendPipelineResult getPipeline() {
    return pipeline;
  }

  public XL16UForeignBoundaryArrayGeneratedMethodBodyRoute getRoute() {
    return route;
  }

  public XL16UForeignBoundaryArraySchedulerCandidateBatch getBatch() {
    return batch;
  }

  /**
   * Not cached: each call asks the factory for a plan built from the batch, and getPreparedActions
   * and getExecutableActionPlan each start by calling the getter above them.
   */
  public XL16UForeignBoundaryArrayActionRequestPlan getActionPlan() {
    return XL16UForeignBoundaryArrayActionRequestPlan.fromBatch(batch);
  }

  public XL16UForeignBoundaryArrayPreparedActionWork getPreparedActions() {
    return XL16UForeignBoundaryArrayPreparedActionWork.fromActionPlan(getActionPlan());
  }

  public XL16UForeignBoundaryArrayExecutableActionPlan getExecutableActionPlan() {
    return XL16UForeignBoundaryArrayExecutableActionPlan.fromPreparedWork(getPreparedActions());
  }

  /**
   * Starts the second chain from the stored readiness; the action result, method-body plan,
   * prepared work and execution result getters below each call the one before.
   */
  public XL16UForeignBoundaryArrayExecutionResult getExecutionResult() {
    return XL16UForeignBoundaryArrayExecutionResult.fromReadiness(readiness);
  }

  public XL16UForeignBoundaryArrayExecutableActionReadiness getReadiness() {
    return readiness;
  }

  public XL16UForeignBoundaryArrayBackendActionResult getActionResult() {
    return XL16UForeignBoundaryArrayBackendActionResult.fromExecutionResult(getExecutionResult());
  }

  public XL16UForeignBoundaryArrayMethodBodyPlan getMethodBodyPlan() {
    return XL16UForeignBoundaryArrayMethodBodyPlan.fromActionResult(getActionResult());
  }

  public XL16UForeignBoundaryArrayMethodBodyPreparedWork getMethodBodyPreparedWork() {
    return getMethodBodyPlan().createArrayMethodBodyPreparedWork();
  }

  public XL16UForeignBoundaryArrayMethodBodyExecutionResult getMethodBodyExecutionResult() {
    return XL16UForeignBoundaryArrayMethodBodyExecutionResult.fromPreparedWork(getMethodBodyPreparedWork());
  }

  public int getConversionCount() {
    return pipeline.getConversionCount();
  }

  public int getReadyCandidateCount() {
    return batch.getReadyCandidateCount();
  }

  /**
   * Both this count and the method-body execution count rebuild their whole chain from the
   * readiness on every call.
   */
  public int getReadyBackendActionCount() {
    return getActionResult().getReadyBackendActionCount();
  }

  public int getReadyMethodBodyExecutionCount() {
    return getMethodBodyExecutionResult().getReadyExecutionCount();
  }

  public String getMethodDescriptor() {
    return route.getMethodDescriptor();
  }

  public int getEmittedInstructionCount() {
    return route.getEmittedInstructionCount();
  }

  /**
   * Rebuilds the chain from readiness through the method-body execution result and invokes its
   * first entry with the argument; anything that call throws propagates unchanged.
   */
  public Object invokeFirst(Object argument) throws Throwable {
    return getMethodBodyExecutionResult().invokeFirst(argument);
  }

  /**
   * Rebuilds the method-body prepared work and emits its first entry into the given visitor,
   * returning that call's int result as is.
   */
  public int emitFirstMethodBodyTo(MethodVisitor methodVisitor) {
    return getMethodBodyPreparedWork().emitFirstPreparedWorkTo(methodVisitor);
  }

  /**
   * All eight checks must hold; && stops at the first false one in stage order, so a failed route
   * or candidate check skips building the later stages that the remaining checks would rebuild.
   */
  public boolean readyForArrayBackendHandoff() {
    return route.readyForArrayGeneratedMethodBodyRoute()
        && candidate.readyForScheduling()
        && getActionPlan().readyForArrayActions()
        && getPreparedActions().readyForArrayPreparedActions()
        && readiness.readyForArrayExecution()
        && getActionResult().readyForBackendArrayActions()
        && getMethodBodyPreparedWork().readyForArrayMethodBodyPreparation()
        && getMethodBodyExecutionResult().readyForArrayMethodBodyExecution();
  }

  public boolean hasNoArrayWork() {
    return candidate.hasNoArrayWork();
  }

  /**
   * True when either the candidate or the pipeline asks for the fallback, so a candidate that
   * needs none can still fall back because of unsupported pipeline stages.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return candidate.requiresCompatibilitySourceFallback() || pipeline.requiresCompatibilitySourceFallback();
  }

  /**
   * Null unless a fallback is needed; this getter and the reason getter below read from the
   * candidate even when only the pipeline triggered the fallback.
   */
  public String getFirstCompatibilityFallbackRouteKindId() {
    return requiresCompatibilitySourceFallback() ? candidate.getFirstCompatibilityFallbackRouteKindId() : null;
  }

  public String getFirstCompatibilityFallbackRouteReason() {
    return requiresCompatibilitySourceFallback() ? candidate.getFirstCompatibilityFallbackRouteReason() : null;
  }
}
