/*
 * Derives, once at construction, which work slices a transition requires, which blockers stand in
 * the way and a single execution state, and then answers queries from those cached results. The
 * static factory calls the private constructor, which copies flags from the transition and then
 * runs the blocker and state builders against the partly built plan, so every field those builders
 * read must already be set. Per-slice counts and readiness are still read live from the transition
 * through switches on Slice. Required slices and blockers are kept both as unmodifiable lists in
 * enum order and as EnumSets for membership tests.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Execution ownership view for production backend migration slices.
 *
 * <p>An execution plan combines the core {@link XL16UBackendExecutionTransition}
 * counts and readiness flags into the set of required slices, the execution
 * blockers and an overall execution state.</p>
 */
public final class XL16UBackendExecutionPlan
{

  /**
   * Work slices that participate in an AST-owned backend execution plan.
   */
  public enum Slice
  {
    SEMANTIC_AST,
    SEMANTIC_EFFECT_APPLICATION,
    COMMIT_APP_STATE_TAIL
  }

  /**
   * High-level execution planning state for this transition plan.
   */
  public enum ExecutionState
  {
    NO_WORK,
    EXECUTABLE,
    /**
     * Chosen when there is work but at least one of the three snapshots, required or not, is not
     * ready.
     */
    WAITING_FOR_READY_SLICES,
    COMPATIBILITY_SOURCE_FALLBACK_REQUIRED,
    COMPATIBILITY_SOURCE_RETIREMENT_BLOCKED
  }

  /**
   * Blocker categories for backend execution planning.
   */
  public enum ExecutionBlocker
  {
    /**
     * Does not suppress the later checks, so a plan with no required slice that is ready but needs
     * fallback lists both this blocker and COMPATIBILITY_SOURCE_FALLBACK_REQUIRED.
     */
    NO_EXECUTABLE_WORK,
    SEMANTIC_AST_NOT_READY,
    SEMANTIC_EFFECT_APPLICATION_NOT_READY,
    COMMIT_APP_STATE_TAIL_NOT_READY,
    COMPATIBILITY_SOURCE_FALLBACK_REQUIRED,
    COMPATIBILITY_SOURCE_RETIREMENT_BLOCKED
  }

  /**
   * Per-slice execution state.
   */
  public enum SliceExecutionState
  {
    NOT_REQUIRED,
    READY,
    NOT_READY
  }

  /**
   * Kept so that per-slice counts and readiness can be read from it on demand rather than cached
   * here.
   */
  private final XL16UBackendExecutionTransition transition;
  private final List<Slice> requiredSlices;
  /**
   * Mirror of requiredSlices used only for membership tests; no getter returns it.
   */
  private final EnumSet<Slice> requiredSliceSet;
  private final List<ExecutionBlocker> executionBlockers;
  private final EnumSet<ExecutionBlocker> executionBlockerSet;
  private final ExecutionState executionState;
  /**
   * Total over all three snapshots as reported by the transition, not only over the required
   * slices.
   */
  private final int workItemCount;
  /**
   * True only when all three snapshots are ready, including those of slices that are not required.
   */
  private final boolean ready;
  /**
   * Copied from the transition, which also reports fallback whenever it is not ready.
   */
  private final boolean fallbackRequired;
  private final boolean retirementBlocked;

  public static XL16UBackendExecutionPlan fromTransition(
      XL16UBackendExecutionTransition transition)
  {
    return new XL16UBackendExecutionPlan(transition);
  }

  private XL16UBackendExecutionPlan(XL16UBackendExecutionTransition transition)
  {
    this.transition = XL16UBackendContracts.requireNotNull(
        transition, "transition");
    this.requiredSlices = Collections.unmodifiableList(
        createRequiredSlices(transition));
    this.requiredSliceSet = createRequiredSliceSet(this.requiredSlices);
    this.workItemCount = transition.getBackendExecutionTransitionWorkItemCount();
    this.ready = transition.readyForBackendExecutionTransition();
    this.fallbackRequired = transition.requiresCompatibilitySourceFallback();
    this.retirementBlocked = transition.blocksCompatibilitySourceRetirement();
    // Runs only after every field it reads is set: the builder calls hasExecutableWork, the slice
    // checks and the readiness and compatibility getters on this partly built plan, which would
    // see null or false if the assignments above were moved below this call.
    this.executionBlockers = Collections.unmodifiableList(
        createExecutionBlockers(this));
    this.executionBlockerSet = createExecutionBlockerSet(this.executionBlockers);
    // Must follow the flag assignments for the same reason; it reads the flags and the required
    // slices but not the blocker list.
    this.executionState = createExecutionState(this);
  }

  /**
   * Adds slices in enum order, so the list order is stable. The two semantic slices count as
   * required when their work-item count is above zero, while the tail slice follows its snapshot's
   * hasWork flag regardless of its count; for example, a tail snapshot with hasWork true and zero
   * work items is still required.
   */
  private static List<Slice> createRequiredSlices(
      XL16UBackendExecutionTransition transition)
  {
    ArrayList<Slice> slices = new ArrayList<Slice>();
    if (transition.getSemanticAstWorkItemCount() > 0)
    {
      slices.add(Slice.SEMANTIC_AST);
    }
    if (transition.getSemanticEffectApplicationWorkItemCount() > 0)
    {
      slices.add(Slice.SEMANTIC_EFFECT_APPLICATION);
    }
    if (transition.hasCommitAppStateTailWork())
    {
      slices.add(Slice.COMMIT_APP_STATE_TAIL);
    }
    return slices;
  }

  /**
   * Per-slice NOT_READY blockers appear only for required slices, and the two compatibility
   * blockers only when the whole transition is ready, so a plan that is not ready never lists
   * them. Example: AST required and ready, effect and tail not required but the effect snapshot
   * not ready; ready is false, so the list is empty even though the state is
   * WAITING_FOR_READY_SLICES.
   */
  private static List<ExecutionBlocker> createExecutionBlockers(
      XL16UBackendExecutionPlan plan)
  {
    ArrayList<ExecutionBlocker> blockers =
        new ArrayList<ExecutionBlocker>();
    if (!plan.hasExecutableWork())
    {
      blockers.add(ExecutionBlocker.NO_EXECUTABLE_WORK);
    }
    if (plan.hasSemanticAstSlice()
        && !plan.readyForExecution(Slice.SEMANTIC_AST))
    {
      blockers.add(ExecutionBlocker.SEMANTIC_AST_NOT_READY);
    }
    if (plan.hasSemanticEffectApplicationSlice()
        && !plan.readyForExecution(Slice.SEMANTIC_EFFECT_APPLICATION))
    {
      blockers.add(ExecutionBlocker.SEMANTIC_EFFECT_APPLICATION_NOT_READY);
    }
    if (plan.hasCommitAppStateTailSlice()
        && !plan.readyForExecution(Slice.COMMIT_APP_STATE_TAIL))
    {
      blockers.add(ExecutionBlocker.COMMIT_APP_STATE_TAIL_NOT_READY);
    }
    if (plan.readyForExecution() && plan.requiresCompatibilitySourceFallback())
    {
      blockers.add(ExecutionBlocker.COMPATIBILITY_SOURCE_FALLBACK_REQUIRED);
    }
    if (plan.readyForExecution()
        && plan.blocksCompatibilitySourceRetirement())
    {
      blockers.add(ExecutionBlocker.COMPATIBILITY_SOURCE_RETIREMENT_BLOCKED);
    }
    return blockers;
  }

  private static EnumSet<Slice> createRequiredSliceSet(
      List<Slice> requiredSlices)
  {
    EnumSet<Slice> slices = EnumSet.noneOf(Slice.class);
    slices.addAll(requiredSlices);
    return slices;
  }

  private static EnumSet<ExecutionBlocker> createExecutionBlockerSet(
      List<ExecutionBlocker> executionBlockers)
  {
    EnumSet<ExecutionBlocker> blockers =
        EnumSet.noneOf(ExecutionBlocker.class);
    blockers.addAll(executionBlockers);
    return blockers;
  }

  /**
   * Checks run in priority order and the first match wins; a ready plan with work that both needs
   * fallback and blocks retirement reports COMPATIBILITY_SOURCE_FALLBACK_REQUIRED, while its
   * blocker list holds both entries. Because the transition's fallback flag is true whenever it is
   * not ready, the waiting check has to come before the fallback check or the waiting state could
   * never be returned.
   */
  private static ExecutionState createExecutionState(
      XL16UBackendExecutionPlan plan)
  {
    if (!plan.hasExecutableWork())
    {
      return ExecutionState.NO_WORK;
    }
    if (!plan.readyForExecution())
    {
      return ExecutionState.WAITING_FOR_READY_SLICES;
    }
    if (plan.requiresCompatibilitySourceFallback())
    {
      return ExecutionState.COMPATIBILITY_SOURCE_FALLBACK_REQUIRED;
    }
    if (plan.blocksCompatibilitySourceRetirement())
    {
      return ExecutionState.COMPATIBILITY_SOURCE_RETIREMENT_BLOCKED;
    }
    return ExecutionState.EXECUTABLE;
  }

  public XL16UBackendExecutionTransition getTransition()
  {
    return this.transition;
  }

  public List<Slice> getRequiredSlices()
  {
    return this.requiredSlices;
  }

  public int getRequiredSliceCount()
  {
    return this.requiredSlices.size();
  }

  /**
   * Returns the cached transition total; the overload below reads a single slice's count live.
   */
  public int getWorkItemCount()
  {
    return this.workItemCount;
  }

  /**
   * Reports the snapshot's count even for a slice that is not required. The default branch is
   * reached only by a Slice constant that is not listed in the cases.
   */
  public int getWorkItemCount(Slice slice)
  {
    XL16UBackendContracts.requireNotNull(
        slice, "slice");
    switch (slice)
    {
      case SEMANTIC_AST:
        return this.transition.getSemanticAstWorkItemCount();
      case SEMANTIC_EFFECT_APPLICATION:
        return this.transition.getSemanticEffectApplicationWorkItemCount();
      case COMMIT_APP_STATE_TAIL:
        return this.transition.getCommitAppStateTailWorkItemCount();
      default:
        throw new IllegalArgumentException(
            "Unsupported backend execution slice: " + slice);
    }
  }

  /**
   * Reads the snapshot's ready flag whether or not the slice is required; getSliceExecutionState
   * adds the required check on top.
   */
  public boolean readyForExecution(Slice slice)
  {
    XL16UBackendContracts.requireNotNull(
        slice, "slice");
    switch (slice)
    {
      case SEMANTIC_AST:
        return this.transition.readyForSemanticAstBackendTransition();
      case SEMANTIC_EFFECT_APPLICATION:
        return this.transition.readyForSemanticEffectApplicationTransition();
      case COMMIT_APP_STATE_TAIL:
        return this.transition.readyForCommitAppStateTailTransition();
      default:
        throw new IllegalArgumentException(
            "Unsupported backend execution slice: " + slice);
    }
  }

  /**
   * NOT_REQUIRED takes precedence, so an unrequired slice whose snapshot is not ready still
   * reports NOT_REQUIRED.
   */
  public SliceExecutionState getSliceExecutionState(Slice slice)
  {
    XL16UBackendContracts.requireNotNull(
        slice, "slice");
    if (!hasRequiredSlice(slice))
    {
      return SliceExecutionState.NOT_REQUIRED;
    }
    return readyForExecution(slice)
        ? SliceExecutionState.READY
        : SliceExecutionState.NOT_READY;
  }

  public boolean hasRequiredSlice(Slice slice)
  {
    XL16UBackendContracts.requireNotNull(
        slice, "slice");
    return this.requiredSliceSet.contains(slice);
  }

  public boolean hasRequiredSlices()
  {
    return getRequiredSliceCount() > 0;
  }

  public boolean hasSemanticAstSlice()
  {
    return hasRequiredSlice(Slice.SEMANTIC_AST);
  }

  public boolean hasSemanticEffectApplicationSlice()
  {
    return hasRequiredSlice(Slice.SEMANTIC_EFFECT_APPLICATION);
  }

  public boolean hasCommitAppStateTailSlice()
  {
    return hasRequiredSlice(Slice.COMMIT_APP_STATE_TAIL);
  }

  public boolean compactCommitAppStateTailClosed()
  {
    return this.transition.compactCommitAppStateTailClosed();
  }

  /**
   * Equivalent to hasRequiredSlices: work exists exactly when at least one slice is required.
   */
  public boolean hasExecutableWork()
  {
    return !this.requiredSlices.isEmpty();
  }

  public ExecutionState getExecutionState()
  {
    return this.executionState;
  }

  public List<ExecutionBlocker> getExecutionBlockers()
  {
    return this.executionBlockers;
  }

  public int getExecutionBlockerCount()
  {
    return this.executionBlockers.size();
  }

  public boolean hasExecutionBlocker(ExecutionBlocker blocker)
  {
    blocker = XL16UBackendContracts.requireNotNull(
        blocker, "blocker");
    return this.executionBlockerSet.contains(blocker);
  }

  public boolean hasExecutionBlockers()
  {
    return !this.executionBlockers.isEmpty();
  }

  /**
   * True only in the EXECUTABLE state, which needs work present, all snapshots ready and neither
   * compatibility flag set.
   */
  public boolean scheduledForAstOwnedBackendExecution()
  {
    return this.executionState == ExecutionState.EXECUTABLE;
  }

  public boolean waitingForBackendExecutionReadiness()
  {
    return this.executionState == ExecutionState.WAITING_FOR_READY_SLICES;
  }

  public boolean readyForExecution()
  {
    return this.ready;
  }

  public boolean requiresCompatibilitySourceFallback()
  {
    return this.fallbackRequired;
  }

  public boolean blocksCompatibilitySourceRetirement()
  {
    return this.retirementBlocked;
  }

  /**
   * Ignores whether any slice is required, so a plan in state NO_WORK with every flag clear
   * returns false here.
   */
  public boolean blocksExecution()
  {
    return this.fallbackRequired || this.retirementBlocked || !this.ready;
  }

  public XL16UBackendExecutableRuntimeResult createExecutableRuntimeResult()
  {
    return XL16UBackendExecutableRuntimeResult.fromExecutionPlan(this);
  }

}
