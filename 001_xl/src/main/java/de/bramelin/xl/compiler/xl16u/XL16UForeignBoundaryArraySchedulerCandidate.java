/*
 * Classifies a generated method body route into one of three scheduler states and records why it
 * cannot be scheduled when it falls back. The constructor reads the first source expression
 * binding from the route's pipeline, derives the state from the pipeline's conversion count, that
 * binding and the route's readiness, and then derives the blocker reason from that state. Every
 * value is fixed at construction.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UForeignBoundaryArraySchedulerCandidate
{
  enum SchedulerState
  {
    READY,
    NO_ARRAY_WORK,
    COMPATIBILITY_FALLBACK_REQUIRED
  }

  private final XL16UForeignBoundaryArrayGeneratedMethodBodyRoute route;
  private final SchedulerState schedulerState;
  private final String blockerReason;
  private final String sourceExpressionText;
  private final String executionDescriptor;

  public static XL16UForeignBoundaryArraySchedulerCandidate fromRoute(
    XL16UForeignBoundaryArrayGeneratedMethodBodyRoute route)
  {
    return new XL16UForeignBoundaryArraySchedulerCandidate(route);
  }

  private XL16UForeignBoundaryArraySchedulerCandidate(
    XL16UForeignBoundaryArrayGeneratedMethodBodyRoute route)
  {
    this.route = XL16UContracts.requireNotNull(route, "route");
    // Only the first binding is considered; null here means the pipeline produced no binding.
    XL16UForeignBoundaryArraySourceExpressionBindingResult.ArraySourceExpressionBinding binding =
      route.getPipeline().getSourceExpressionBindingResult().getFirstBinding();
    this.sourceExpressionText = binding == null ? null : binding.getSourceValueExpression();
    this.executionDescriptor = route.getMethodDescriptor();
    // The state must be computed before the blocker reason, which is chosen from it.
    this.schedulerState = determineState(route, binding);
    this.blockerReason = blockerReasonFor(schedulerState, route, binding);
  }

  private static SchedulerState determineState(
    XL16UForeignBoundaryArrayGeneratedMethodBodyRoute route,
    XL16UForeignBoundaryArraySourceExpressionBindingResult.ArraySourceExpressionBinding binding)
  {
    // Zero conversions takes precedence: such a route is NO_ARRAY_WORK even when no binding exists
    // or the route is not ready.
    if (route.getPipeline().getConversionCount() == 0)
    {
      return SchedulerState.NO_ARRAY_WORK;
    }
    // With conversions present, a missing binding or an unready route both force the compatibility
    // fallback.
    if (binding == null || !route.readyForArrayGeneratedMethodBodyRoute())
    {
      return SchedulerState.COMPATIBILITY_FALLBACK_REQUIRED;
    }
    return SchedulerState.READY;
  }

  private static String blockerReasonFor(
    SchedulerState state,
    XL16UForeignBoundaryArrayGeneratedMethodBodyRoute route,
    XL16UForeignBoundaryArraySourceExpressionBindingResult.ArraySourceExpressionBinding binding)
  {
    switch (state)
    {
      case READY:
        return null;
      case NO_ARRAY_WORK:
        return "No physical-array foreign-boundary work is present.";
      case COMPATIBILITY_FALLBACK_REQUIRED:
        // Reasons are tried in order: the binding's own reason, then a generic message when any
        // pipeline stage is unsupported, then a generic not-ready message.
        if (binding != null && binding.getUnsupportedReason() != null)
        {
          return binding.getUnsupportedReason();
        }
        if (route.getPipeline().getUnsupportedStageCount() > 0)
        {
          return "Physical-array foreign-boundary pipeline has unsupported stages.";
        }
        return "Physical-array foreign-boundary generated method body route is not ready.";
      default:
        throw new AssertionError(state);
    }
  }

  public XL16UForeignBoundaryArrayGeneratedMethodBodyRoute getRoute()
  {
    return route;
  }

  public SchedulerState getSchedulerState()
  {
    return schedulerState;
  }

  public String getBlockerReason()
  {
    return blockerReason;
  }

  /**
   * Returns the enum name "COMPATIBILITY_FALLBACK_REQUIRED" only in the fallback state, otherwise
   * null.
   */
  public String getFirstCompatibilityFallbackRouteKindId()
  {
    return requiresCompatibilitySourceFallback() ? schedulerState.name() : null;
  }

  public String getFirstCompatibilityFallbackRouteReason()
  {
    return requiresCompatibilitySourceFallback() ? blockerReason : null;
  }

  public String getSourceExpressionText()
  {
    return sourceExpressionText;
  }

  public String getExecutionDescriptor()
  {
    return executionDescriptor;
  }

  public int getEmittedInstructionCount()
  {
    return route.getEmittedInstructionCount();
  }

  public boolean readyForScheduling()
  {
    return schedulerState == SchedulerState.READY;
  }

  public boolean hasNoArrayWork()
  {
    return schedulerState == SchedulerState.NO_ARRAY_WORK;
  }

  public boolean requiresCompatibilitySourceFallback()
  {
    return schedulerState == SchedulerState.COMPATIBILITY_FALLBACK_REQUIRED;
  }
}
