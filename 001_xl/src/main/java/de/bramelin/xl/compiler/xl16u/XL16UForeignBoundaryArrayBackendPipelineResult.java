/*
 * Runs one foreign-boundary result through a fixed sequence of array stages in the constructor.
 * The main line goes from the conversion model through bytecode requests, prepared work and
 * bytecode plan to bytecode emission. Runtime invocation and source-expression binding are then
 * both built from the emission result. Every stage is stored and exposed with its count. Readiness
 * needs every stage to report ready. Fallback rests on the summed unsupported counts or the
 * conversion model's own flag, and its reason prefers the conversion model's blocker text.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallBoundary;

import org.objectweb.asm.MethodVisitor;

final class XL16UForeignBoundaryArrayBackendPipelineResult {

  private final XL16UCallBoundary.XL16UForeignBoundaryResult boundaryResult;
  private final XL16UForeignBoundaryArrayConversionModel conversionModel;
  private final XL16UForeignBoundaryArrayBytecodeRequestResult bytecodeRequestResult;
  private final XL16UForeignBoundaryArrayPreparedWork preparedWork;
  private final XL16UForeignBoundaryArrayBytecodePlan bytecodePlan;
  private final XL16UForeignBoundaryArrayBytecodeEmissionResult bytecodeEmissionResult;
  private final XL16UForeignBoundaryArrayRuntimeInvocationResult runtimeInvocationResult;
  private final XL16UForeignBoundaryArraySourceExpressionBindingResult sourceExpressionBindingResult;

  public static XL16UForeignBoundaryArrayBackendPipelineResult fromBoundaryResult(
      XL16UCallBoundary.XL16UForeignBoundaryResult boundaryResult) {
    return new XL16UForeignBoundaryArrayBackendPipelineResult(boundaryResult);
  }

  private XL16UForeignBoundaryArrayBackendPipelineResult(XL16UCallBoundary.XL16UForeignBoundaryResult boundaryResult) {
    this.boundaryResult = XL16UContracts.requireNotNull(boundaryResult, "boundaryResult");
    // Each stage is built from the one assigned just before it, so these lines cannot be
    // reordered; the last two both read bytecodeEmissionResult and do not depend on each other.
    this.conversionModel = XL16UForeignBoundaryArrayConversionModel.fromBoundaryResult(boundaryResult);
    this.bytecodeRequestResult = XL16UForeignBoundaryArrayBytecodeRequestResult.fromModel(conversionModel);
    this.preparedWork = XL16UForeignBoundaryArrayPreparedWork.fromRequestResult(bytecodeRequestResult);
    this.bytecodePlan = XL16UForeignBoundaryArrayBytecodePlan.fromPreparedWork(preparedWork);
    this.bytecodeEmissionResult = XL16UForeignBoundaryArrayBytecodeEmissionResult.fromBytecodePlan(bytecodePlan);
    this.runtimeInvocationResult =
        XL16UForeignBoundaryArrayRuntimeInvocationResult.fromEmissionResult(bytecodeEmissionResult);
    this.sourceExpressionBindingResult =
        XL16UForeignBoundaryArraySourceExpressionBindingResult.fromEmissionResult(bytecodeEmissionResult);
  }

  public XL16UCallBoundary.XL16UForeignBoundaryResult getBoundaryResult() {
    return boundaryResult;
  }

  public XL16UForeignBoundaryArrayConversionModel getConversionModel() {
    return conversionModel;
  }

  public XL16UForeignBoundaryArrayBytecodeRequestResult getBytecodeRequestResult() {
    return bytecodeRequestResult;
  }

  public XL16UForeignBoundaryArrayPreparedWork getPreparedWork() {
    return preparedWork;
  }

  public XL16UForeignBoundaryArrayBytecodePlan getBytecodePlan() {
    return bytecodePlan;
  }

  public XL16UForeignBoundaryArrayBytecodeEmissionResult getBytecodeEmissionResult() {
    return bytecodeEmissionResult;
  }

  public XL16UForeignBoundaryArrayRuntimeInvocationResult getRuntimeInvocationResult() {
    return runtimeInvocationResult;
  }

  public XL16UForeignBoundaryArraySourceExpressionBindingResult getSourceExpressionBindingResult() {
    return sourceExpressionBindingResult;
  }

  public int getConversionCount() {
    return conversionModel.getConversionCount();
  }

  public int getBytecodeRequestCount() {
    return bytecodeRequestResult.getRequestCount();
  }

  public int getPreparedConversionCount() {
    return preparedWork.getConversionCount();
  }

  public int getBytecodeOperationCount() {
    return bytecodePlan.getOperationCount();
  }

  public int getBytecodeEmissionCount() {
    return bytecodeEmissionResult.getEmissionCount();
  }

  public int getRuntimeInvocationCount() {
    return runtimeInvocationResult.getInvocationCount();
  }

  public int getSourceExpressionBindingCount() {
    return sourceExpressionBindingResult.getBindingCount();
  }

  /**
   * Adds the unsupported counts of all seven stages; one unsupported conversion plus two
   * unsupported bytecode requests with the rest at zero gives 3, and any non-zero total turns on
   * the fallback.
   */
  public int getUnsupportedStageCount() {
    return conversionModel.getUnsupportedConversionCount()
        + bytecodeRequestResult.getUnsupportedRequestCount()
        + preparedWork.getUnsupportedConversionCount()
        + bytecodePlan.getUnsupportedOperationCount()
        + bytecodeEmissionResult.getUnsupportedEmissionCount()
        + runtimeInvocationResult.getUnsupportedInvocationCount()
        + sourceExpressionBindingResult.getUnsupportedBindingCount();
  }

  /**
   * Sums the per-emission instruction counts: emissions reporting 3 and 5 give 8, and a result
   * with no emissions gives 0.
   */
  public int getEmittedInstructionCount() {
    int count = 0;
    for (XL16UForeignBoundaryArrayBytecodeEmissionResult.ArrayBytecodeEmission emission
        : bytecodeEmissionResult.getEmissions()) {
      count += emission.getEmittedInstructionCount();
    }
    return count;
  }

  /**
   * Passes the visitor to the emission stage and returns its int result unchanged.
   */
  public int emitAfterValueTo(MethodVisitor methodVisitor) {
    return bytecodeEmissionResult.emitAfterValueTo(methodVisitor);
  }

  /**
   * Delegates to the runtime invocation stage's first entry; whatever that call throws propagates
   * to the caller.
   */
  public Object invokeFirst(Object argument) throws Throwable {
    return runtimeInvocationResult.invokeFirst(argument);
  }

  /**
   * Stops at the first stage, in construction order, that is not ready, so later stage checks are
   * skipped.
   */
  public boolean readyForArrayBackendPipeline() {
    return conversionModel.readyForArrayConversionModel()
        && bytecodeRequestResult.readyForArrayBytecodeRequests()
        && preparedWork.readyForArrayPreparedWork()
        && bytecodePlan.readyForArrayBytecodePlan()
        && bytecodeEmissionResult.readyForArrayBytecodeEmission()
        && runtimeInvocationResult.readyForArrayRuntimeInvocations()
        && sourceExpressionBindingResult.readyForArraySourceExpressionBindings();
  }

  public boolean requiresCompatibilitySourceFallback() {
    // Even with every unsupported count at zero, the fallback is still required when the
    // conversion model flags it.
    return getUnsupportedStageCount() > 0 || conversionModel.requiresCompatibilitySourceFallback();
  }

  /**
   * Gives one fixed id for the whole pipeline whenever fallback is needed, whichever stage caused
   * it.
   */
  public String getFirstCompatibilityFallbackRouteKindId() {
    if (!requiresCompatibilitySourceFallback()) {
      return null;
    }
    return "FOREIGN_BOUNDARY_ARRAY_BACKEND_PIPELINE";
  }

  /**
   * Uses the conversion model's blocker reason when it is non-null, even if the fallback came from
   * another stage's unsupported entries. The generic message is used only when that reason is
   * null.
   */
  public String getFirstCompatibilityFallbackRouteReason() {
    if (!requiresCompatibilitySourceFallback()) {
      return null;
    }
    String reason = conversionModel.getCurrentBackendBlockerReason();
    return reason == null
        ? "Physical-array foreign-boundary pipeline has unsupported stages."
        : reason;
  }
}
