/*
 * Holds an immutable set of counts and flags describing one backend slice, built only through
 * three factories, one per Slice constant. Each factory fills the fields its slice does not use
 * with zero or false and tags the snapshot with its slice, so XL16UBackendExecutionTransition can
 * read any snapshot through the same getters. Counts are stored as given, with no range check, and
 * hasWork is supplied by the caller separately from workItemCount rather than derived from it.
 */
package de.bramelin.xl.compiler.xl16u.backend;

public final class XL16UBackendExecutionSnapshot
{

  private final XL16UBackendExecutionPlan.Slice slice;
  /**
   * Slice-specific headline count: the AST node count, the effect application count or the tail
   * record count.
   */
  private final int primaryCount;
  private final int tailRecordCount;
  private final int deliveredPayloadCount;
  private final int committedMutationCount;
  private final int completedHandoffCount;
  private final int completedRetiredSourceCount;
  private final int workItemCount;
  /**
   * Independent of workItemCount; the plan uses this flag to decide whether the tail slice is
   * required, but uses workItemCount for the two semantic slices.
   */
  private final boolean hasWork;
  private final boolean ready;
  /**
   * Only the tail factory takes this from the caller; the other two factories pass false.
   */
  private final boolean compactTailClosed;
  private final boolean fallbackRequired;
  /**
   * The AST factory passes false here, while the effect and tail factories take it from the
   * caller.
   */
  private final boolean retirementBlocked;

  /**
   * Only the node count, work-item count and three flags vary; the tail counts are zero and both
   * compactTailClosed and retirementBlocked are false.
   */
  public static XL16UBackendExecutionSnapshot semanticAst(
      int nodeCount,
      int workItemCount,
      boolean hasWork,
      boolean ready,
      boolean fallbackRequired)
  {
    return new XL16UBackendExecutionSnapshot(
        XL16UBackendExecutionPlan.Slice.SEMANTIC_AST,
        nodeCount,
        0,
        0,
        0,
        0,
        0,
        workItemCount,
        hasWork,
        ready,
        false,
        fallbackRequired,
        false);
  }

  /**
   * Like semanticAst, except that the caller also supplies retirementBlocked, which the transition
   * does read for this slice.
   */
  public static XL16UBackendExecutionSnapshot semanticEffectApplication(
      int applicationCount,
      int workItemCount,
      boolean hasWork,
      boolean ready,
      boolean fallbackRequired,
      boolean retirementBlocked)
  {
    return new XL16UBackendExecutionSnapshot(
        XL16UBackendExecutionPlan.Slice.SEMANTIC_EFFECT_APPLICATION,
        applicationCount,
        0,
        0,
        0,
        0,
        0,
        workItemCount,
        hasWork,
        ready,
        false,
        fallbackRequired,
        retirementBlocked);
  }

  /**
   * Passes tailRecordCount twice, so for a tail snapshot getPrimaryCount and getTailRecordCount
   * return the same value, for example 7 and 7.
   */
  public static XL16UBackendExecutionSnapshot commitAppStateTail(
      int tailRecordCount,
      int deliveredPayloadCount,
      int committedMutationCount,
      int completedHandoffCount,
      int completedRetiredSourceCount,
      int workItemCount,
      boolean hasWork,
      boolean ready,
      boolean compactTailClosed,
      boolean fallbackRequired,
      boolean retirementBlocked)
  {
    return new XL16UBackendExecutionSnapshot(
        XL16UBackendExecutionPlan.Slice.COMMIT_APP_STATE_TAIL,
        tailRecordCount,
        tailRecordCount,
        deliveredPayloadCount,
        committedMutationCount,
        completedHandoffCount,
        completedRetiredSourceCount,
        workItemCount,
        hasWork,
        ready,
        compactTailClosed,
        fallbackRequired,
        retirementBlocked);
  }

  private XL16UBackendExecutionSnapshot(
      XL16UBackendExecutionPlan.Slice slice,
      int primaryCount,
      int tailRecordCount,
      int deliveredPayloadCount,
      int committedMutationCount,
      int completedHandoffCount,
      int completedRetiredSourceCount,
      int workItemCount,
      boolean hasWork,
      boolean ready,
      boolean compactTailClosed,
      boolean fallbackRequired,
      boolean retirementBlocked)
  {
    this.slice = XL16UBackendContracts.requireNotNull(
        slice, "slice");
    this.primaryCount = primaryCount;
    this.tailRecordCount = tailRecordCount;
    this.deliveredPayloadCount = deliveredPayloadCount;
    this.committedMutationCount = committedMutationCount;
    this.completedHandoffCount = completedHandoffCount;
    this.completedRetiredSourceCount = completedRetiredSourceCount;
    this.workItemCount = workItemCount;
    this.hasWork = hasWork;
    this.ready = ready;
    this.compactTailClosed = compactTailClosed;
    this.fallbackRequired = fallbackRequired;
    this.retirementBlocked = retirementBlocked;
  }

  public XL16UBackendExecutionPlan.Slice getSlice()
  {
    return this.slice;
  }

  public int getPrimaryCount()
  {
    return this.primaryCount;
  }

  public int getTailRecordCount()
  {
    return this.tailRecordCount;
  }

  public int getDeliveredPayloadCount()
  {
    return this.deliveredPayloadCount;
  }

  public int getCommittedMutationCount()
  {
    return this.committedMutationCount;
  }

  public int getCompletedHandoffCount()
  {
    return this.completedHandoffCount;
  }

  public int getCompletedRetiredSourceCount()
  {
    return this.completedRetiredSourceCount;
  }

  public int getWorkItemCount()
  {
    return this.workItemCount;
  }

  public boolean hasWork()
  {
    return this.hasWork;
  }

  public boolean ready()
  {
    return this.ready;
  }

  public boolean compactTailClosed()
  {
    return this.compactTailClosed;
  }

  public boolean requiresCompatibilitySourceFallback()
  {
    return this.fallbackRequired;
  }

  public boolean blocksCompatibilitySourceRetirement()
  {
    return this.retirementBlocked;
  }

}
