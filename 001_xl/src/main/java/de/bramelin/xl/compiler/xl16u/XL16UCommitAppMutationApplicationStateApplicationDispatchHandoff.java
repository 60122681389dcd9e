/*
 * Bundles ten results from the commit-app state-application pipeline into one immutable value:
 * call site, invocation, binding, backend execution, backend implementation, snapshot, stage
 * completion, dispatch completion, guarded mutation and stage. The static of factory is the only
 * way in. It forwards to the private constructor, which passes each argument through a null check
 * and stores it, and plain getters hand the stored references back. No method reads into any
 * result, runs it or compares one with another, so keeping the ten consistent is up to whoever
 * calls of.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Source-owned private commit-app handoff over a completed backend invocation,
 * staged owner output, stage finalization, boundary completion, guarded mutation,
 * and stage candidates.
 */
final class XL16UCommitAppMutationApplicationStateApplicationDispatchHandoff {
  /**
   * All ten fields are final and set once in the constructor, and no setter exists; the objects
   * they point to remain reachable by whoever supplied them.
   */
  private final XL16UCommitAppMutationApplicationStateApplicationCallSiteResult callSiteResult;
  private final XL16UCommitAppMutationApplicationStateApplicationInvocationResult invocationResult;
  private final XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult invocationBindingResult;
  private final XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult invocationExecutionResult;
  private final XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult backendImplementationResult;
  /**
   * Named stageOutputResult but typed as the backend snapshot result; its getter keeps the
   * stageOutputResult name.
   */
  private final XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult stageOutputResult;
  /**
   * Holds the stage completion result under the name stageFinalizationResult, the same parameter
   * name the dispatch completion result uses for it.
   */
  private final XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult stageFinalizationResult;
  /**
   * Exposed through getCompletionResult rather than a getter carrying the field's name.
   */
  private final XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult handoffCompletionResult;
  private final XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult guardedMutationResult;
  private final XL16UCommitAppMutationApplicationStateApplicationStageResult stageResult;

  /**
   * Arguments reach the constructor in the order received, and each one lands in the field of the
   * same name.
   */
  static XL16UCommitAppMutationApplicationStateApplicationDispatchHandoff of(
      XL16UCommitAppMutationApplicationStateApplicationCallSiteResult callSiteResult,
      XL16UCommitAppMutationApplicationStateApplicationInvocationResult invocationResult,
      XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult invocationBindingResult,
      XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult invocationExecutionResult,
      XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult backendImplementationResult,
      XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult stageOutputResult,
      XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult stageFinalizationResult,
      XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult handoffCompletionResult,
      XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult guardedMutationResult,
      XL16UCommitAppMutationApplicationStateApplicationStageResult stageResult) {
    return new XL16UCommitAppMutationApplicationStateApplicationDispatchHandoff(
        callSiteResult,
        invocationResult,
        invocationBindingResult,
        invocationExecutionResult,
        backendImplementationResult,
        stageOutputResult,
        stageFinalizationResult,
        handoffCompletionResult,
        guardedMutationResult,
        stageResult);
  }

  private XL16UCommitAppMutationApplicationStateApplicationDispatchHandoff(
      XL16UCommitAppMutationApplicationStateApplicationCallSiteResult callSiteResult,
      XL16UCommitAppMutationApplicationStateApplicationInvocationResult invocationResult,
      XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult invocationBindingResult,
      XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult invocationExecutionResult,
      XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult backendImplementationResult,
      XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult stageOutputResult,
      XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult stageFinalizationResult,
      XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult handoffCompletionResult,
      XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult guardedMutationResult,
      XL16UCommitAppMutationApplicationStateApplicationStageResult stageResult) {
    // Each argument goes through XL16UContracts.requireNotNull with its own parameter name as the
    // label, in parameter order, and the returned reference is what gets stored.
    this.callSiteResult = XL16UContracts.requireNotNull(callSiteResult, "callSiteResult");
    this.invocationResult = XL16UContracts.requireNotNull(invocationResult, "invocationResult");
    this.invocationBindingResult = XL16UContracts.requireNotNull(
        invocationBindingResult,
        "invocationBindingResult");
    this.invocationExecutionResult = XL16UContracts.requireNotNull(
        invocationExecutionResult,
        "invocationExecutionResult");
    this.backendImplementationResult = XL16UContracts.requireNotNull(
        backendImplementationResult,
        "backendImplementationResult");
    this.stageOutputResult = XL16UContracts.requireNotNull(stageOutputResult, "stageOutputResult");
    this.stageFinalizationResult = XL16UContracts.requireNotNull(stageFinalizationResult, "stageFinalizationResult");
    this.handoffCompletionResult = XL16UContracts.requireNotNull(handoffCompletionResult, "handoffCompletionResult");
    this.guardedMutationResult = XL16UContracts.requireNotNull(guardedMutationResult, "guardedMutationResult");
    this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
  }

  public XL16UCommitAppMutationApplicationStateApplicationCallSiteResult getCallSiteResult() { return callSiteResult; }

  public XL16UCommitAppMutationApplicationStateApplicationInvocationResult getInvocationResult() { return invocationResult; }

  public XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult getInvocationBindingResult() { return invocationBindingResult; }

  /**
   * The getter name says BackendInvocationExecutionResult while the field is
   * invocationExecutionResult; they refer to the same value.
   */
  public XL16UCommitAppMutationApplicationStateApplicationBackendInvocationExecutionResult getBackendInvocationExecutionResult() { return invocationExecutionResult; }

  public XL16UCommitAppMutationApplicationStateApplicationBackendImplementationResult getBackendImplementationResult() { return backendImplementationResult; }

  /**
   * Returns the backend snapshot result held in stageOutputResult.
   */
  public XL16UCommitAppMutationApplicationStateApplicationBackendSnapshotResult getStageOutputResult() { return stageOutputResult; }

  public XL16UCommitAppMutationApplicationStateApplicationStageCompletionResult getStageFinalizationResult() { return stageFinalizationResult; }

  /**
   * Returns the dispatch completion result held in handoffCompletionResult.
   */
  public XL16UCommitAppMutationApplicationStateApplicationDispatchCompletionResult getCompletionResult() { return handoffCompletionResult; }

  public XL16UCommitAppMutationApplicationStateApplicationGuardedMutationResult getGuardedMutationResult() { return guardedMutationResult; }

  public XL16UCommitAppMutationApplicationStateApplicationStageResult getStageResult() { return stageResult; }
}
