/*
 * Wraps each generated method-body artifact in an execution record that loads the artifact and
 * creates an invocation dispatcher from the loaded form. All records are built eagerly in the
 * constructor, in artifact order, and never change afterwards. Their readiness, together with the
 * artifact result's own blocked state, is folded into a single flag. Callers reach the hooks
 * through the first record only: argument checks and invocations are forwarded to its dispatcher.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Execution records for generated behavior runtime-hook artifacts.
 *
 * <p>This stage connects each generated method-body artifact to the loaded-artifact and dispatcher
 * layers so the generated behavior bytecode can be exercised through the ordinary runtime-hook
 * invocation contract. The result is blocked when the artifact result is blocked or any execution
 * is not ready.</p>
 */
final class XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult {

  private final XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult artifactResult;
  private final List<BehaviorRuntimeHookGeneratedMethodBodyExecution> executions;
  /**
   * Fixed at construction: true when the artifact result already blocks artifacts or at least one
   * record is not ready; an empty record list alone does not set it.
   */
  private final boolean executionBlocked;

  static XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult of(
      XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult artifactResult) {
    return new XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult(artifactResult);
  }

  private XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult(
      XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult artifactResult) {
    this.artifactResult = XL16UContracts.requireNotNull(artifactResult, "artifactResult");
    // The list is built once and only its read-only view is kept, so getExecutions cannot be used
    // to add or drop records.
    executions = Collections.unmodifiableList(createExecutions(artifactResult));
    executionBlocked =
        artifactResult.blocksBehaviorRuntimeHookGeneratedMethodBodyArtifacts()
            || !readyForExecutions(executions);
  }

  /**
   * One record per artifact, in the order getArtifacts returns them; constructing each record also
   * loads its artifact and creates its dispatcher.
   */
  private static List<BehaviorRuntimeHookGeneratedMethodBodyExecution> createExecutions(
      XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult artifactResult) {
    ArrayList<BehaviorRuntimeHookGeneratedMethodBodyExecution> executions =
        new ArrayList<BehaviorRuntimeHookGeneratedMethodBodyExecution>();
    for (XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult.BehaviorRuntimeHookGeneratedMethodBodyArtifact artifact
        : artifactResult.getArtifacts()) {
      executions.add(BehaviorRuntimeHookGeneratedMethodBodyExecution.of(artifact));
    }
    return executions;
  }

  /**
   * Stops at the first record that is not ready; for three records where only the second is not
   * ready, it returns false after checking two. An empty list yields true.
   */
  private static boolean readyForExecutions(
      List<BehaviorRuntimeHookGeneratedMethodBodyExecution> executions) {
    for (BehaviorRuntimeHookGeneratedMethodBodyExecution execution : executions) {
      if (!execution.readyForBehaviorRuntimeHookGeneratedMethodBodyExecution()) {
        return false;
      }
    }
    return true;
  }

  public XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult getArtifactResult() {
    return artifactResult;
  }

  public List<BehaviorRuntimeHookGeneratedMethodBodyExecution> getExecutions() {
    return executions;
  }

  public int getExecutionCount() {
    return executions.size();
  }

  public boolean hasExecutions() {
    return !executions.isEmpty();
  }

  public BehaviorRuntimeHookGeneratedMethodBodyExecution getFirstExecution() {
    return executions.isEmpty() ? null : executions.get(0);
  }

  /**
   * Returns false rather than throwing when there is no record, so it can serve as a guard before
   * invokeFirstRuntimeHook.
   */
  public boolean acceptsFirstRuntimeHookArguments(Object... arguments) {
    BehaviorRuntimeHookGeneratedMethodBodyExecution execution = getFirstExecution();
    return execution != null && execution.acceptsRuntimeHookArguments(arguments);
  }

  /**
   * Neither this method nor the record checks the ready flags before dispatching; anything the
   * dispatcher throws propagates unchanged.
   */
  public Object invokeFirstRuntimeHook(Object... arguments) throws Throwable {
    BehaviorRuntimeHookGeneratedMethodBodyExecution execution = getFirstExecution();
    if (execution == null) {
      throw new IllegalStateException("No behavior runtime-hook execution is available");
    }
    return execution.invokeRuntimeHook(arguments);
  }

  public boolean readyForBehaviorRuntimeHookGeneratedMethodBodyExecution() {
    return !executionBlocked;
  }

  public boolean blocksBehaviorRuntimeHookGeneratedMethodBodyExecution() {
    return executionBlocked;
  }

  /** Execution result for one generated runtime-hook artifact. */
  public static final class BehaviorRuntimeHookGeneratedMethodBodyExecution {

    private final XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult
        .BehaviorRuntimeHookGeneratedMethodBodyArtifact artifact;
    private final XL16URuntimeHookLoadedArtifact loadedArtifact;
    private final XL16URuntimeHookInvocationDispatcher dispatcher;
    private final String executionId;
    private final boolean ready;

    static BehaviorRuntimeHookGeneratedMethodBodyExecution of(
        XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult
            .BehaviorRuntimeHookGeneratedMethodBodyArtifact artifact) {
      return new BehaviorRuntimeHookGeneratedMethodBodyExecution(artifact);
    }

    private BehaviorRuntimeHookGeneratedMethodBodyExecution(
        XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult
            .BehaviorRuntimeHookGeneratedMethodBodyArtifact artifact) {
      // Order matters: the dispatcher is created from the loaded artifact, which is created from
      // the artifact, and all three must exist before the readiness check below.
      this.artifact = XL16UContracts.requireNotNull(artifact, "artifact");
      loadedArtifact = artifact.createRuntimeHookLoadedArtifact();
      dispatcher = loadedArtifact.createRuntimeHookInvocationDispatcher();
      // For an artifact id of "a1" this yields "a1#behavior-runtime-hook-execution".
      executionId = artifact.getArtifactId() + "#behavior-runtime-hook-execution";
      // Readiness is captured once here from all three layers; later changes in the artifact,
      // loaded artifact or dispatcher are not reflected by this record's ready flag.
      ready =
          artifact.readyForBehaviorRuntimeHookGeneratedMethodBodyArtifact()
              && loadedArtifact.readyForRuntimeHookLoadedArtifact()
              && dispatcher.readyForRuntimeHookInvocationDispatcher();
    }

    public XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult
        .BehaviorRuntimeHookGeneratedMethodBodyArtifact getArtifact() {
      return artifact;
    }

    public XL16URuntimeHookLoadedArtifact getLoadedArtifact() {
      return loadedArtifact;
    }

    public XL16URuntimeHookInvocationDispatcher getDispatcher() {
      return dispatcher;
    }

    public String getExecutionId() {
      return executionId;
    }

    public boolean acceptsRuntimeHookArguments(Object... arguments) {
      return dispatcher.acceptsRuntimeHookArguments(arguments);
    }

    public Object invokeRuntimeHook(Object... arguments) throws Throwable {
      return dispatcher.invokeRuntimeHook(arguments);
    }

    public boolean readyForBehaviorRuntimeHookGeneratedMethodBodyExecution() {
      return ready;
    }
  }
}
