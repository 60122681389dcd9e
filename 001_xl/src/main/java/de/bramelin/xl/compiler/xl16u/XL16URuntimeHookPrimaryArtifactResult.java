/*
 * Turns each emission of a primary backend-method emission result into a
 * PrimaryRuntimeHookArtifact. Each one asks its emission for a runtime-hook bytecode artifact
 * under an owner name and a method name numbered by the emission's position. The artifact list is
 * built once in the constructor and cannot be changed afterwards. The result is blocked when the
 * emission result blocks or when any single artifact is not ready. Convenience methods take the
 * first artifact and go from its bytecode artifact to a loaded artifact and then to an invocation
 * dispatcher, while execution-plan queries are passed through to the emission result.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Primary artifact result for XL16U runtime hooks.
 *
 * <p>Creates one runtime-hook bytecode artifact for each primary backend
 * method emission.</p>
 */
final class XL16URuntimeHookPrimaryArtifactResult {

  /**
   * The emission index is appended to both prefixes, so the emission at position 2 gets the method
   * name invokePrimaryRuntimeHook2 and an owner name ending in XL16UPrimaryRuntimeHook2.
   */
  private static final String ARTIFACT_OWNER_PREFIX =
      "de/grogra/xl/compiler/xl16u/generated/XL16UPrimaryRuntimeHook";
  private static final String METHOD_NAME_PREFIX = "invokePrimaryRuntimeHook";

  private final XL16URuntimeHookPrimaryBackendMethodEmissionResult emissionResult;
  private final List<PrimaryRuntimeHookArtifact> artifacts;
  private final boolean primaryArtifactBlocked;

  static XL16URuntimeHookPrimaryArtifactResult of(
      XL16URuntimeHookPrimaryBackendMethodEmissionResult emissionResult) {
    return new XL16URuntimeHookPrimaryArtifactResult(emissionResult);
  }

  private XL16URuntimeHookPrimaryArtifactResult(
      XL16URuntimeHookPrimaryBackendMethodEmissionResult emissionResult) {
    this.emissionResult =
        XL16UContracts.requireNotNull(emissionResult, "emissionResult");
    this.artifacts = Collections.unmodifiableList(createArtifacts(emissionResult));
    // With no emissions readyForArtifacts returns true, so in that case only the emission result
    // decides whether the result is blocked.
    this.primaryArtifactBlocked = emissionResult.blocksPrimaryBackendMethodEmission()
        || !readyForArtifacts(artifacts);
  }

  private static List<PrimaryRuntimeHookArtifact> createArtifacts(
      XL16URuntimeHookPrimaryBackendMethodEmissionResult emissionResult) {
    ArrayList<PrimaryRuntimeHookArtifact> artifacts =
        new ArrayList<PrimaryRuntimeHookArtifact>();
    // The index follows the iteration order of getEmissions and is the only source of the numbers
    // in the generated names.
    int index = 0;
    for (XL16URuntimeHookPrimaryBackendMethodEmissionResult.PrimaryRuntimeHookBackendMethodEmission
        emission : emissionResult.getEmissions()) {
      artifacts.add(PrimaryRuntimeHookArtifact.of(emission, index));
      index++;
    }
    return artifacts;
  }

  /**
   * Stops at the first artifact that is not ready; an empty list counts as ready.
   */
  private static boolean readyForArtifacts(List<PrimaryRuntimeHookArtifact> artifacts) {
    for (PrimaryRuntimeHookArtifact artifact : artifacts) {
      if (!artifact.readyForPrimaryRuntimeHookArtifact()) {
        return false;
      }
    }
    return true;
  }

  public XL16URuntimeHookPrimaryBackendMethodEmissionResult getEmissionResult() {
    return emissionResult;
  }

  public List<PrimaryRuntimeHookArtifact> getArtifacts() {
    return artifacts;
  }

  public int getArtifactCount() {
    return artifacts.size();
  }

  public boolean hasArtifacts() {
    return !artifacts.isEmpty();
  }

  /**
   * Null when there were no emissions; the three first-artifact helpers below then return null
   * instead of throwing.
   */
  public PrimaryRuntimeHookArtifact getFirstArtifact() {
    return artifacts.isEmpty() ? null : artifacts.get(0);
  }

  public XL16URuntimeHookBytecodeArtifact getFirstRuntimeHookBytecodeArtifact() {
    PrimaryRuntimeHookArtifact artifact = getFirstArtifact();
    return artifact == null ? null : artifact.getBytecodeArtifact();
  }

  public XL16URuntimeHookLoadedArtifact createFirstRuntimeHookLoadedArtifact() {
    PrimaryRuntimeHookArtifact artifact = getFirstArtifact();
    return artifact == null ? null : artifact.createRuntimeHookLoadedArtifact();
  }

  public XL16URuntimeHookInvocationDispatcher createFirstRuntimeHookInvocationDispatcher() {
    PrimaryRuntimeHookArtifact artifact = getFirstArtifact();
    return artifact == null ? null : artifact.createRuntimeHookInvocationDispatcher();
  }

  public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
    return emissionResult.getExecutionState();
  }

  public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
    return emissionResult.getExecutionBlockers();
  }

  public int getExecutionBlockerCount() {
    return emissionResult.getExecutionBlockerCount();
  }

  public boolean scheduledForAstOwnedBackendExecution() {
    return emissionResult.scheduledForAstOwnedBackendExecution();
  }

  public boolean waitingForBackendExecutionReadiness() {
    return emissionResult.waitingForBackendExecutionReadiness();
  }

  public boolean readyForPrimaryRuntimeHookArtifactResult() {
    return !primaryArtifactBlocked;
  }

  public boolean blocksPrimaryRuntimeHookArtifactResult() {
    return primaryArtifactBlocked;
  }

  /**
   * Pairs one emission with the bytecode artifact that the emission creates, together with a ready
   * flag fixed at construction.
   */
  public static final class PrimaryRuntimeHookArtifact {

    private final XL16URuntimeHookPrimaryBackendMethodEmissionResult.PrimaryRuntimeHookBackendMethodEmission emission;
    private final String artifactId;
    private final XL16URuntimeHookBytecodeArtifact bytecodeArtifact;
    private final boolean ready;

    static PrimaryRuntimeHookArtifact of(
        XL16URuntimeHookPrimaryBackendMethodEmissionResult.PrimaryRuntimeHookBackendMethodEmission emission,
        int index) {
      return new PrimaryRuntimeHookArtifact(emission, index);
    }

    private PrimaryRuntimeHookArtifact(
        XL16URuntimeHookPrimaryBackendMethodEmissionResult.PrimaryRuntimeHookBackendMethodEmission emission,
        int index) {
      this.emission =
          XL16UContracts.requireNotNull(emission, "emission");
      // The id is the emission id with a fixed suffix, so each artifact id can be traced back to
      // its emission.
      this.artifactId = emission.getEmissionId() + "#primary-runtime-hook-artifact";
      this.bytecodeArtifact = emission.createRuntimeHookBytecodeArtifact(
          ARTIFACT_OWNER_PREFIX + index,
          METHOD_NAME_PREFIX + index);
      // Ready only if the emission is ready and the bytecode artifact it returned exists and
      // reports itself ready; a null artifact leaves the flag false instead of throwing.
      this.ready = emission.readyForPrimaryBackendMethodEmission()
          && bytecodeArtifact != null
          && bytecodeArtifact.readyForRuntimeHookBytecodeArtifact();
    }

    public XL16URuntimeHookPrimaryBackendMethodEmissionResult.PrimaryRuntimeHookBackendMethodEmission getEmission() {
      return emission;
    }

    public String getArtifactId() {
      return artifactId;
    }

    public XL16URuntimeHookBytecodeArtifact getBytecodeArtifact() {
      return bytecodeArtifact;
    }

    /**
     * Nothing is cached here: each call goes back to the bytecode artifact, and a null artifact
     * gives null.
     */
    public XL16URuntimeHookLoadedArtifact createRuntimeHookLoadedArtifact() {
      return bytecodeArtifact == null ? null : bytecodeArtifact.createRuntimeHookLoadedArtifact();
    }

    /**
     * Builds the dispatcher through a loaded artifact; a null at either step gives null.
     */
    public XL16URuntimeHookInvocationDispatcher createRuntimeHookInvocationDispatcher() {
      XL16URuntimeHookLoadedArtifact loadedArtifact = createRuntimeHookLoadedArtifact();
      return loadedArtifact == null ? null : loadedArtifact.createRuntimeHookInvocationDispatcher();
    }

    public boolean readyForPrimaryRuntimeHookArtifact() {
      return ready;
    }
  }
}
