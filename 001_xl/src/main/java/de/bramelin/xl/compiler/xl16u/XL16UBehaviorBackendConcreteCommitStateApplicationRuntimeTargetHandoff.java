/*
 * Bundles seven concrete commit-state application target results so that later steps can query
 * them through one holder: application, invocation, stage, mutation, state, state mutation and
 * guarded mutation. Every query forwards to the matching result, without caching, combining or
 * reordering anything. No method aggregates across the results. A caller that needs every stage
 * ready or unblocked must therefore check each pair of methods itself. The holder keeps references
 * only, so answers are whatever the wrapped results report when asked.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetHandoff {
  private final XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult applicationRuntimeTargetResult;
  private final XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult invocationRuntimeTargetResult;
  private final XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult stageRuntimeTargetResult;
  private final XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult mutationRuntimeTargetResult;
  private final XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult stateRuntimeTargetResult;
  private final XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult stateMutationRuntimeTargetResult;
  /**
   * Holds the state tail-2 guarded mutation result. The getters below drop the StateTail2 part of
   * the name and call it the guarded mutation result.
   */
  private final XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult guardedMutationRuntimeTargetResult;

  static XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetHandoff of(
      XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult applicationRuntimeTargetResult,
      XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult invocationRuntimeTargetResult,
      XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult stageRuntimeTargetResult,
      XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult mutationRuntimeTargetResult,
      XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult stateRuntimeTargetResult,
      XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult stateMutationRuntimeTargetResult,
      XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult guardedMutationRuntimeTargetResult) {
    // The seven parameters all have distinct types, so swapping two arguments fails to compile
    // instead of quietly miswiring the stages.
    return new XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetHandoff(
        applicationRuntimeTargetResult, invocationRuntimeTargetResult, stageRuntimeTargetResult,
        mutationRuntimeTargetResult, stateRuntimeTargetResult, stateMutationRuntimeTargetResult,
        guardedMutationRuntimeTargetResult);
  }

  private XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetHandoff(
      XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult applicationRuntimeTargetResult,
      XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult invocationRuntimeTargetResult,
      XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult stageRuntimeTargetResult,
      XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult mutationRuntimeTargetResult,
      XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult stateRuntimeTargetResult,
      XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult stateMutationRuntimeTargetResult,
      XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult guardedMutationRuntimeTargetResult) {
    // Every input goes through XL16UContracts.requireNotNull with its own parameter name as label.
    // The getters and forwarding methods therefore dereference these fields without further null
    // checks.
    this.applicationRuntimeTargetResult = XL16UContracts.requireNotNull(applicationRuntimeTargetResult, "applicationRuntimeTargetResult");
    this.invocationRuntimeTargetResult = XL16UContracts.requireNotNull(invocationRuntimeTargetResult, "invocationRuntimeTargetResult");
    this.stageRuntimeTargetResult = XL16UContracts.requireNotNull(stageRuntimeTargetResult, "stageRuntimeTargetResult");
    this.mutationRuntimeTargetResult = XL16UContracts.requireNotNull(mutationRuntimeTargetResult, "mutationRuntimeTargetResult");
    this.stateRuntimeTargetResult = XL16UContracts.requireNotNull(stateRuntimeTargetResult, "stateRuntimeTargetResult");
    this.stateMutationRuntimeTargetResult = XL16UContracts.requireNotNull(stateMutationRuntimeTargetResult, "stateMutationRuntimeTargetResult");
    this.guardedMutationRuntimeTargetResult = XL16UContracts.requireNotNull(guardedMutationRuntimeTargetResult, "guardedMutationRuntimeTargetResult");
  }

  public XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult getApplicationRuntimeTargetResult() {
    return applicationRuntimeTargetResult;
  }

  public XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult getInvocationRuntimeTargetResult() {
    return invocationRuntimeTargetResult;
  }

  public XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult getStageRuntimeTargetResult() {
    return stageRuntimeTargetResult;
  }

  public XL16UBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTargetResult getMutationRuntimeTargetResult() {
    return mutationRuntimeTargetResult;
  }

  public XL16UBehaviorBackendConcreteCommitStateApplicationStateRuntimeTargetResult getStateRuntimeTargetResult() {
    return stateRuntimeTargetResult;
  }

  public XL16UBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTargetResult getStateMutationRuntimeTargetResult() {
    return stateMutationRuntimeTargetResult;
  }

  public XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult getGuardedMutationRuntimeTargetResult() {
    return guardedMutationRuntimeTargetResult;
  }

  /**
   * Counts are read fresh from each result. For the mutation result this is the number of stage
   * targets bound to the selected call site, so it can be 0, 1 or more.
   */
  public int getApplicationRuntimeTargetCount() {
    return applicationRuntimeTargetResult.getTargetCount();
  }

  public int getInvocationRuntimeTargetCount() {
    return invocationRuntimeTargetResult.getTargetCount();
  }

  public int getStageRuntimeTargetCount() {
    return stageRuntimeTargetResult.getTargetCount();
  }

  /**
   * Mutation count above 1 is possible, but the mutation result then reports itself blocked,
   * because it requires exactly one target.
   */
  public int getMutationRuntimeTargetCount() {
    return mutationRuntimeTargetResult.getTargetCount();
  }

  public int getStateRuntimeTargetCount() {
    return stateRuntimeTargetResult.getTargetCount();
  }

  public int getStateMutationRuntimeTargetCount() {
    return stateMutationRuntimeTargetResult.getTargetCount();
  }

  public int getGuardedMutationRuntimeTargetCount() {
    return guardedMutationRuntimeTargetResult.getTargetCount();
  }

  /**
   * Presence checks forward to each result's hasTargets. For the mutation result this equals a
   * count greater than zero.
   */
  public boolean hasApplicationRuntimeTargets() {
    return applicationRuntimeTargetResult.hasTargets();
  }

  public boolean hasInvocationRuntimeTargets() {
    return invocationRuntimeTargetResult.hasTargets();
  }

  public boolean hasStageRuntimeTargets() {
    return stageRuntimeTargetResult.hasTargets();
  }

  /**
   * For the mutation result, true here does not imply readiness; a single unready target still
   * counts.
   */
  public boolean hasMutationRuntimeTargets() {
    return mutationRuntimeTargetResult.hasTargets();
  }

  public boolean hasStateRuntimeTargets() {
    return stateRuntimeTargetResult.hasTargets();
  }

  public boolean hasStateMutationRuntimeTargets() {
    return stateMutationRuntimeTargetResult.hasTargets();
  }

  public boolean hasGuardedMutationRuntimeTargets() {
    return guardedMutationRuntimeTargetResult.hasTargets();
  }

  /**
   * Each targetedSelected method forwards the result's own test of whether the selected runtime
   * was hit.
   */
  public boolean targetedSelectedApplicationRuntime() {
    return applicationRuntimeTargetResult.targetedSelectedBehaviorBackendCommitStateApplicationRuntime();
  }

  public boolean targetedSelectedInvocationRuntime() {
    return invocationRuntimeTargetResult.targetedSelectedBehaviorBackendCommitStateApplicationInvocationRuntime();
  }

  public boolean targetedSelectedStageRuntime() {
    return stageRuntimeTargetResult.targetedSelectedBehaviorBackendCommitStateApplicationStageRuntime();
  }

  /**
   * For the mutation result this is true only when the route consumed its selected call site and
   * exactly one target matched it.
   */
  public boolean targetedSelectedMutationRuntime() {
    return mutationRuntimeTargetResult.targetedSelectedBehaviorBackendCommitStateApplicationMutationRuntime();
  }

  public boolean targetedSelectedStateRuntime() {
    return stateRuntimeTargetResult.targetedSelectedBehaviorBackendCommitStateApplicationStateRuntime();
  }

  public boolean targetedSelectedStateMutationRuntime() {
    return stateMutationRuntimeTargetResult.targetedSelectedBehaviorBackendCommitStateApplicationStateMutationRuntime();
  }

  public boolean targetedSelectedGuardedMutationRuntime() {
    return guardedMutationRuntimeTargetResult.targetedSelectedBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntime();
  }

  /**
   * Readiness methods forward each stage's ready flag. None of them looks at the other stages, so
   * application readiness says nothing about invocation readiness.
   */
  public boolean applicationRuntimeTargetReady() {
    return applicationRuntimeTargetResult.readyForBehaviorBackendConcreteCommitStateApplicationRuntimeTarget();
  }

  public boolean invocationRuntimeTargetReady() {
    return invocationRuntimeTargetResult
        .readyForBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget();
  }

  public boolean stageRuntimeTargetReady() {
    return stageRuntimeTargetResult.readyForBehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget();
  }

  /**
   * For the mutation result this is the negation of the blocked flag fixed when that result was
   * built. Repeated calls therefore give the same answer.
   */
  public boolean mutationRuntimeTargetReady() {
    return mutationRuntimeTargetResult
        .readyForBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget();
  }

  public boolean stateRuntimeTargetReady() {
    return stateRuntimeTargetResult.readyForBehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget();
  }

  public boolean stateMutationRuntimeTargetReady() {
    return stateMutationRuntimeTargetResult
        .readyForBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget();
  }

  public boolean guardedMutationRuntimeTargetReady() {
    return guardedMutationRuntimeTargetResult
        .readyForBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget();
  }

  /**
   * Blocking methods forward each stage's blocked flag. Readiness and blocking are queried
   * separately so callers can use whichever reads more naturally.
   */
  public boolean applicationRuntimeTargetBlocked() {
    return applicationRuntimeTargetResult.blocksBehaviorBackendConcreteCommitStateApplicationRuntimeTarget();
  }

  public boolean invocationRuntimeTargetBlocked() {
    return invocationRuntimeTargetResult
        .blocksBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget();
  }

  public boolean stageRuntimeTargetBlocked() {
    return stageRuntimeTargetResult.blocksBehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget();
  }

  /**
   * For the mutation result this is blocked whenever the route needs the compatibility source
   * fallback, the stage result blocks, any target is unready, or the single selected call site did
   * not yield exactly one target.
   */
  public boolean mutationRuntimeTargetBlocked() {
    return mutationRuntimeTargetResult
        .blocksBehaviorBackendConcreteCommitStateApplicationMutationRuntimeTarget();
  }

  public boolean stateRuntimeTargetBlocked() {
    return stateRuntimeTargetResult.blocksBehaviorBackendConcreteCommitStateApplicationStateRuntimeTarget();
  }

  public boolean stateMutationRuntimeTargetBlocked() {
    return stateMutationRuntimeTargetResult
        .blocksBehaviorBackendConcreteCommitStateApplicationStateMutationRuntimeTarget();
  }

  /**
   * Last of the seven forwards. Adding an eighth stage means a new field, constructor argument and
   * matching set of count, presence, targeted, ready and blocked methods.
   */
  public boolean guardedMutationRuntimeTargetBlocked() {
    return guardedMutationRuntimeTargetResult
        .blocksBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget();
  }
}
