/*
 * Combines three slice snapshots, for semantic AST, semantic effect application and the commit
 * app-state tail, into transition-wide counts and flags. Per-slice getters read straight through
 * to one snapshot, while the aggregate methods sum counts or combine flags across snapshots;
 * nothing is cached, and the snapshots themselves hold only final fields.
 * XL16UBackendExecutionPlan is built from a transition and reads these aggregates once, while it
 * is being constructed.
 */
package de.bramelin.xl.compiler.xl16u.backend;

public final class XL16UBackendExecutionTransition
{

  private final XL16UBackendExecutionSnapshot semanticAstSnapshot;
  private final XL16UBackendExecutionSnapshot semanticEffectSnapshot;
  private final XL16UBackendExecutionSnapshot commitAppStateTailSnapshot;

  /**
   * Arguments are positional: the first is read as the AST snapshot, the second as the effect
   * snapshot and the third as the tail snapshot, whatever slice each snapshot is tagged with.
   */
  public static XL16UBackendExecutionTransition of(
      XL16UBackendExecutionSnapshot semanticAstSnapshot,
      XL16UBackendExecutionSnapshot semanticEffectSnapshot,
      XL16UBackendExecutionSnapshot commitAppStateTailSnapshot)
  {
    return new XL16UBackendExecutionTransition(
        semanticAstSnapshot, semanticEffectSnapshot, commitAppStateTailSnapshot);
  }

  private XL16UBackendExecutionTransition(
      XL16UBackendExecutionSnapshot semanticAstSnapshot,
      XL16UBackendExecutionSnapshot semanticEffectSnapshot,
      XL16UBackendExecutionSnapshot commitAppStateTailSnapshot)
  {
    this.semanticAstSnapshot = XL16UBackendContracts.requireNotNull(
        semanticAstSnapshot, "semanticAstSnapshot");
    this.semanticEffectSnapshot = XL16UBackendContracts.requireNotNull(
        semanticEffectSnapshot, "semanticEffectSnapshot");
    this.commitAppStateTailSnapshot = XL16UBackendContracts.requireNotNull(
        commitAppStateTailSnapshot, "commitAppStateTailSnapshot");
  }

  public XL16UBackendExecutionSnapshot getSemanticAstSnapshot()
  {
    return this.semanticAstSnapshot;
  }

  public XL16UBackendExecutionSnapshot getSemanticEffectApplicationSnapshot()
  {
    return this.semanticEffectSnapshot;
  }

  public XL16UBackendExecutionSnapshot getCommitAppStateTailSnapshot()
  {
    return this.commitAppStateTailSnapshot;
  }

  public int getSemanticAstNodeCount()
  {
    return this.semanticAstSnapshot.getPrimaryCount();
  }

  public int getSemanticEffectApplicationCount()
  {
    return this.semanticEffectSnapshot.getPrimaryCount();
  }

  public int getSemanticAstWorkItemCount()
  {
    return this.semanticAstSnapshot.getWorkItemCount();
  }

  public int getSemanticEffectApplicationWorkItemCount()
  {
    return this.semanticEffectSnapshot.getWorkItemCount();
  }

  public int getCommitAppStateTailRecordCount()
  {
    return this.commitAppStateTailSnapshot.getTailRecordCount();
  }

  public int getCommitAppStateTailDeliveredPayloadCount()
  {
    return this.commitAppStateTailSnapshot.getDeliveredPayloadCount();
  }

  public int getCommitAppStateTailCommittedMutationCount()
  {
    return this.commitAppStateTailSnapshot.getCommittedMutationCount();
  }

  public int getCommitAppStateTailCompletedHandoffCount()
  {
    return this.commitAppStateTailSnapshot.getCompletedHandoffCount();
  }

  public int getCommitAppStateTailCompletedRetiredSourceCount()
  {
    return this.commitAppStateTailSnapshot.getCompletedRetiredSourceCount();
  }

  public int getCommitAppStateTailWorkItemCount()
  {
    return this.commitAppStateTailSnapshot.getWorkItemCount();
  }

  /**
   * Sums all three work-item counts whether or not each snapshot has work; for example, counts of
   * 3, 0 and 2 give 5.
   */
  public int getBackendExecutionTransitionWorkItemCount()
  {
    return getSemanticAstWorkItemCount()
        + getSemanticEffectApplicationWorkItemCount()
        + getCommitAppStateTailWorkItemCount();
  }

  /**
   * Based on the hasWork flags, whereas the plan treats the semantic slices as required by their
   * work-item counts, so this result can differ from the plan's hasExecutableWork.
   */
  public boolean hasSemanticBackendExecutionWork()
  {
    return this.semanticAstSnapshot.hasWork()
        || this.semanticEffectSnapshot.hasWork();
  }

  public boolean hasCommitAppStateTailWork()
  {
    return this.commitAppStateTailSnapshot.hasWork();
  }

  public boolean hasBackendExecutionTransitionWork()
  {
    return hasSemanticBackendExecutionWork()
        || hasCommitAppStateTailWork();
  }

  public boolean readyForSemanticAstBackendTransition()
  {
    return this.semanticAstSnapshot.ready();
  }

  public boolean readyForSemanticEffectApplicationTransition()
  {
    return this.semanticEffectSnapshot.ready();
  }

  public boolean readyForCommitAppStateTailTransition()
  {
    return this.commitAppStateTailSnapshot.ready();
  }

  public boolean compactCommitAppStateTailClosed()
  {
    return this.commitAppStateTailSnapshot.compactTailClosed();
  }

  /**
   * Consults only the effect and tail snapshots; the AST snapshot's retirement flag, which its
   * factory sets to false, is not read.
   */
  public boolean blocksCompatibilitySourceRetirement()
  {
    return this.semanticEffectSnapshot.blocksCompatibilitySourceRetirement()
        || this.commitAppStateTailSnapshot.blocksCompatibilitySourceRetirement();
  }

  /**
   * Returns the same result as blocksCompatibilitySourceRetirement.
   */
  public boolean hasCompatibilitySourceRetirementBlocker()
  {
    return blocksCompatibilitySourceRetirement();
  }

  /**
   * Requires all three snapshots to be ready, including any that have no work.
   */
  public boolean readyForBackendExecutionTransition()
  {
    return readyForSemanticAstBackendTransition()
        && readyForSemanticEffectApplicationTransition()
        && readyForCommitAppStateTailTransition();
  }

  /**
   * Also true whenever the transition is not ready: with every fallback flag false but the tail
   * snapshot not ready, it still returns true. The plan tests readiness first to tell waiting
   * apart from fallback.
   */
  public boolean requiresCompatibilitySourceFallback()
  {
    return this.semanticAstSnapshot.requiresCompatibilitySourceFallback()
        || this.semanticEffectSnapshot.requiresCompatibilitySourceFallback()
        || this.commitAppStateTailSnapshot.requiresCompatibilitySourceFallback()
        || !readyForBackendExecutionTransition();
  }

  /**
   * Because the fallback test already includes readiness, this is also true for any transition
   * that is not ready.
   */
  public boolean blocksExecutableBackendTransition()
  {
    return requiresCompatibilitySourceFallback()
        || blocksCompatibilitySourceRetirement();
  }

  /**
   * Builds a new plan on each call; since the snapshots are immutable, repeated calls yield plans
   * with equal derived state.
   */
  public XL16UBackendExecutionPlan createExecutionPlan()
  {
    return XL16UBackendExecutionPlan.fromTransition(this);
  }

}
