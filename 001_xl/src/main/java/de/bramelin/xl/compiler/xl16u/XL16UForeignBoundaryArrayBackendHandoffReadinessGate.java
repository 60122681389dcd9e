/*
 * Reduces a handoff batch to one of three states plus a blocker reason, both chosen once in the
 * constructor. Fallback is checked first, then ready handoffs, and an empty batch or one with no
 * ready handoff falls to the no-array-work state. The three boolean checks and the fallback
 * getters read only that stored state, and invokeFirstReady passes the call to the batch's first
 * ready handoff.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UForeignBoundaryArrayBackendHandoffReadinessGate {

  private final XL16UForeignBoundaryArrayBackendHandoffBatch batch;
  private final State state;
  private final String blockerReason;

  enum State {
    READY,
    NO_ARRAY_WORK,
    COMPATIBILITY_FALLBACK_REQUIRED
  }

  public static XL16UForeignBoundaryArrayBackendHandoffReadinessGate fromBatch(
      XL16UForeignBoundaryArrayBackendHandoffBatch batch) {
    return new XL16UForeignBoundaryArrayBackendHandoffReadinessGate(batch);
  }

  private XL16UForeignBoundaryArrayBackendHandoffReadinessGate(XL16UForeignBoundaryArrayBackendHandoffBatch batch) {
    this.batch = XL16UContracts.requireNotNull(batch, "batch");
    // Any handoff needing the fallback blocks the whole batch, even if others are ready.
    if (batch.getFallbackHandoffCount() > 0) {
      this.state = State.COMPATIBILITY_FALLBACK_REQUIRED;
      // The reason comes from the first fallback handoff in batch order and may be null if that
      // handoff reports none.
      this.blockerReason = batch.getFirstCompatibilityFallbackRouteReason();
    } else if (batch.getReadyHandoffCount() > 0) {
      this.state = State.READY;
      this.blockerReason = null;
    } else {
      this.state = State.NO_ARRAY_WORK;
      this.blockerReason = "No physical-array foreign-boundary backend handoff work is present.";
    }
  }

  public XL16UForeignBoundaryArrayBackendHandoffBatch getBatch() {
    return batch;
  }

  public State getState() {
    return state;
  }

  public String getBlockerReason() {
    return blockerReason;
  }

  public String getFirstCompatibilityFallbackRouteKindId() {
    return requiresCompatibilitySourceFallback() ? batch.getFirstCompatibilityFallbackRouteKindId() : null;
  }

  public String getFirstCompatibilityFallbackRouteReason() {
    return requiresCompatibilitySourceFallback() ? batch.getFirstCompatibilityFallbackRouteReason() : null;
  }

  /**
   * Checks only that a ready handoff exists, not that the state is READY, so a batch in the
   * fallback state that also holds a ready handoff still invokes; with no ready handoff it throws
   * IllegalStateException.
   */
  public Object invokeFirstReady(Object argument) throws Throwable {
    XL16UForeignBoundaryArrayBackendHandoff handoff = batch.getFirstReadyHandoff();
    if (handoff == null) {
      throw new IllegalStateException("foreign-boundary array handoff has no ready handoff");
    }
    return handoff.invokeFirst(argument);
  }

  public boolean readyForArrayBackendHandoff() {
    return state == State.READY;
  }

  public boolean hasNoArrayWork() {
    return state == State.NO_ARRAY_WORK;
  }

  public boolean requiresCompatibilitySourceFallback() {
    return state == State.COMPATIBILITY_FALLBACK_REQUIRED;
  }
}
