/*
 * Groups the actions of an executable action plan into one batch per writer/runtime target, then
 * builds the route input plan and writer commit plan from those batches. Each action's target
 * comes from Target.forExecutableAction, and TargetBatch pulls its own actions out of the owning
 * schedule's plan when it is built. Construction order matters: the plan field must be set before
 * batches are created, and both derived plans are built last because they receive this schedule.
 * Lookups by target go through a map of every created batch, while the list accessors see only
 * non-empty batches.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Final owner grouping for executable AST-owned codegen actions. */
final class XL16UFinalAstOwnedCodegenTargetSchedule {
  private final XL16UFinalAstOwnedCodegenExecutableActionPlan executableActionPlan;
  /**
   * Built from every created batch, including empty ones, so per-target lookups can still find a
   * batch that holds no actions.
   */
  private final Map<Target, TargetBatch> batchesByTarget;
  /**
   * Only batches whose hasRecords is true, as filtered by selectNonEmpty. All list, count and
   * first accessors on the schedule read this list.
   */
  private final List<TargetBatch> nonEmptyBatches;
  private final XL16UFinalAstOwnedCodegenRouteInputPlan routeInputPlan;
  private final XL16UFinalAstOwnedCodegenWriterCommitPlan writerCommitPlan;

  /** Writer/runtime targets that executable actions are scheduled to. */
  public enum Target {
    FINAL_CONTRACT_WRITER,
    WRITER_MANIFEST_COMMIT,
    RUNTIME_HOOK_BODY_WRITER,
    SOURCE_EXPRESSION_BODY_WRITER,
    FOREIGN_BOUNDARY_ARRAY_WRITER,
    COMPATIBILITY_FALLBACK,
    BLOCKED;

    public boolean requiresCompatibilityFallback() {
      return this == COMPATIBILITY_FALLBACK;
    }

    public boolean blocksDirectCodegen() {
      return this == BLOCKED;
    }

    /**
     * Checks the two flags before the route kind, so an action that needs the compatibility
     * fallback goes to COMPATIBILITY_FALLBACK even when it is also blocked. For example, an
     * unblocked action with route kind WRITER_MANIFEST maps to WRITER_MANIFEST_COMMIT.
     */
    static Target forExecutableAction(
        XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction action) {
      XL16UContracts.requireNotNull(action, "action");
      if (action.requiresCompatibilitySourceFallback()) {
        return COMPATIBILITY_FALLBACK;
      }
      if (action.blockedForDirectCodegen()) {
        return BLOCKED;
      }
      switch (action.getRouteKind()) {
        case FINAL_CODEGEN_CONTRACT:
          return FINAL_CONTRACT_WRITER;
        case WRITER_MANIFEST:
          return WRITER_MANIFEST_COMMIT;
        case RUNTIME_HOOK_GENERATED_BODY:
          return RUNTIME_HOOK_BODY_WRITER;
        case SOURCE_EXPRESSION_CONCRETE_BACKEND:
          return SOURCE_EXPRESSION_BODY_WRITER;
        case FOREIGN_BOUNDARY_ARRAY_BACKEND:
          return FOREIGN_BOUNDARY_ARRAY_WRITER;
      }
      // Reached for a route kind that has no case above. A null route kind fails earlier, at the
      // switch, with a NullPointerException.
      throw new AssertionError(action.getRouteKind());
    }
  }

  /** Actions selected for one final writer/runtime target. */
  public static final class TargetBatch
      implements XL16UFinalAstOwnedCodegenRouteFamilySupport.TargetRecord,
          XL16UFinalAstOwnedCodegenRouteFamilySupport.NonEmptyRecord {
    private final XL16UFinalAstOwnedCodegenTargetSchedule schedule;
    private final Target target;
    private final List<XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction>
        executableActions;

    /**
     * Reads schedule.executableActionPlan, so the schedule must assign that field before it
     * creates any batch.
     */
    private TargetBatch(XL16UFinalAstOwnedCodegenTargetSchedule schedule, Target target) {
      this.schedule = XL16UContracts.requireNotNull(schedule, "schedule");
      this.target = XL16UContracts.requireNotNull(target, "target");
      // Stores the selected actions once as an unmodifiable view, so the count, presence and
      // first-action queries all see the same list.
      executableActions =
          Collections.unmodifiableList(
              XL16UFinalAstOwnedCodegenTargetSchedule.selectActions(schedule.executableActionPlan,
                  target));
    }

    public XL16UFinalAstOwnedCodegenTargetSchedule getSchedule() {
      return schedule;
    }

    @Override
    public Target getTarget() {
      return target;
    }

    public List<XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction>
        getExecutableActions() {
      return executableActions;
    }

    public int getExecutableActionCount() {
      return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(executableActions);
    }

    public boolean hasExecutableActions() {
      return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasRecords(executableActions);
    }

    @Override
    public boolean hasRecords() {
      return hasExecutableActions();
    }

    public XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction getFirstExecutableAction() {
      return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(executableActions);
    }
  }

  static XL16UFinalAstOwnedCodegenTargetSchedule fromExecutableActionPlan(
      XL16UFinalAstOwnedCodegenExecutableActionPlan executableActionPlan) {
    return new XL16UFinalAstOwnedCodegenTargetSchedule(executableActionPlan);
  }

  private XL16UFinalAstOwnedCodegenTargetSchedule(
      XL16UFinalAstOwnedCodegenExecutableActionPlan executableActionPlan) {
    // Must be assigned first, because createBatches builds TargetBatch instances that read this
    // field through the schedule.
    this.executableActionPlan =
        XL16UContracts.requireNotNull(executableActionPlan, "executableActionPlan");
    List<TargetBatch> batches = createBatches();
    batchesByTarget = XL16UFinalAstOwnedCodegenRouteFamilySupport.indexFirstByTarget(batches);
    nonEmptyBatches = XL16UFinalAstOwnedCodegenRouteFamilySupport.selectNonEmpty(batches);
    // Both derived plans receive this schedule after the batch fields are set. routeInputPlan is
    // assigned before writerCommitPlan is created, so getRouteInputPlan returns a value while the
    // commit plan is being built.
    routeInputPlan = XL16UFinalAstOwnedCodegenRouteInputPlan.fromTargetSchedule(this);
    writerCommitPlan = XL16UFinalAstOwnedCodegenWriterCommitPlan.fromTargetSchedule(this);
  }

  public XL16UFinalAstOwnedCodegenExecutableActionPlan getExecutableActionPlan() {
    return executableActionPlan;
  }

  public List<TargetBatch> getBatches() {
    return nonEmptyBatches;
  }

  public int getBatchCount() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(nonEmptyBatches);
  }

  public boolean hasBatches() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasRecords(nonEmptyBatches);
  }

  public TargetBatch getFirstBatch() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(nonEmptyBatches);
  }

  public boolean hasFirstBatch() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstBatch());
  }

  /**
   * Reads from the map of all batches, not the non-empty list. If no batch was indexed for the
   * target, this returns null and the per-target delegates below throw a NullPointerException.
   */
  public TargetBatch getBatch(Target target) {
    return batchesByTarget.get(XL16UContracts.requireNotNull(target, "target"));
  }

  public List<XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction> getExecutableActions(
      Target target) {
    return getBatch(target).getExecutableActions();
  }

  public int getExecutableActionCount(Target target) {
    return getBatch(target).getExecutableActionCount();
  }

  public XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction getFirstExecutableAction(
      Target target) {
    return getBatch(target).getFirstExecutableAction();
  }

  public boolean hasExecutableActions(Target target) {
    return getBatch(target).hasExecutableActions();
  }

  /**
   * Builds a new readiness object from the batch on each call rather than caching one.
   */
  public XL16UFinalAstOwnedCodegenTargetReadiness getReadiness(Target target) {
    return XL16UFinalAstOwnedCodegenTargetReadiness.fromTargetBatch(getBatch(target));
  }

  public XL16UFinalAstOwnedCodegenRouteInputPlan getRouteInputPlan() {
    return routeInputPlan;
  }

  /**
   * Builds a new writer input on each call. That input captures the batch, route inputs and
   * readiness at that moment.
   */
  public XL16UFinalAstOwnedCodegenTargetWriterInput getWriterInput(Target target) {
    return XL16UFinalAstOwnedCodegenTargetWriterInput.fromTargetSchedule(this, target);
  }

  public XL16UFinalAstOwnedCodegenWriterCommitPlan getWriterCommitPlan() {
    return writerCommitPlan;
  }

  /**
   * Uses the anonymous factory to create one TargetBatch per target handed over by
   * transformTargets. The index argument is ignored, and each batch is bound to this schedule.
   */
  private List<TargetBatch> createBatches() {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.transformTargets(
        new XL16UFinalAstOwnedCodegenRouteFamilySupport.IndexedRecordFactory<
            Target, TargetBatch>() {
          @Override
          public TargetBatch create(Target target, int index) {
            return new TargetBatch(XL16UFinalAstOwnedCodegenTargetSchedule.this, target);
          }
        });
  }

  private static List<XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction> selectActions(
      XL16UFinalAstOwnedCodegenExecutableActionPlan executableActionPlan, Target target) {
    return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectTarget(
        executableActionPlan.getExecutableActions(), target);
  }
}
