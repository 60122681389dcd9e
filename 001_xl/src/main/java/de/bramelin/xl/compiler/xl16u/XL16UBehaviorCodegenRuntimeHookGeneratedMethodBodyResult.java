/*
 * Builds one generated method-body record per behavior code-generation artifact, but only when the
 * selected primary runtime-hook attachment is linked, and pairs each record with that attachment.
 * The code-generation result is reached through the attachment result's selected call-site link
 * result. Every emission and bytecode-artifact request is forwarded to the attachment, so the
 * behavior artifact contributes only the record's id. A single blocked flag, also reported as the
 * compatibility-source-fallback signal, is fixed at construction.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * Generated method-body assembly for source-owned behavior runtime hooks.
 *
 * <p>This stage pairs each generated behavior artifact with the selected primary hook attachment
 * and exposes generated method-body handles, MethodVisitor method-body emission and a
 * generated-bytecode artifact factory. No bodies are created unless the selected primary
 * runtime-hook attachment is linked.</p>
 */
final class XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyResult {

  private final XL16UBehaviorCodegenSelectedPrimaryRuntimeHookAttachmentResult attachmentLinkResult;
  private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult behaviorCodeGenerationResult;
  private final List<BehaviorRuntimeHookGeneratedMethodBody> generatedMethodBodies;
  /**
   * True when the attachment result requires the compatibility source fallback or any body is not
   * ready; requiresCompatibilitySourceFallback and blocksBehaviorRuntimeHookGeneratedMethodBody
   * both return it.
   */
  private final boolean generatedMethodBodyBlocked;

  static XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyResult of(
      XL16UBehaviorCodegenSelectedPrimaryRuntimeHookAttachmentResult attachmentLinkResult) {
    return new XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyResult(attachmentLinkResult);
  }

  private XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyResult(
      XL16UBehaviorCodegenSelectedPrimaryRuntimeHookAttachmentResult attachmentLinkResult) {
    this.attachmentLinkResult =
        XL16UContracts.requireNotNull(attachmentLinkResult, "attachmentLinkResult");
    // Read before the bodies are built because createGeneratedMethodBodies iterates its artifacts.
    behaviorCodeGenerationResult =
        attachmentLinkResult.getSelectedCallSiteLinkResult().getBehaviorCodeGenerationResult();
    generatedMethodBodies =
        Collections.unmodifiableList(
            createGeneratedMethodBodies(attachmentLinkResult, behaviorCodeGenerationResult));
    // With an unlinked attachment the body list is empty, and an empty list counts as ready, so
    // the flag then depends on requiresCompatibilitySourceFallback alone.
    generatedMethodBodyBlocked =
        attachmentLinkResult.requiresCompatibilitySourceFallback()
            || !readyForGeneratedMethodBodies(generatedMethodBodies);
  }

  private static List<BehaviorRuntimeHookGeneratedMethodBody> createGeneratedMethodBodies(
      XL16UBehaviorCodegenSelectedPrimaryRuntimeHookAttachmentResult attachmentLinkResult,
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult behaviorCodeGenerationResult) {
    ArrayList<BehaviorRuntimeHookGeneratedMethodBody> generatedMethodBodies =
        new ArrayList<BehaviorRuntimeHookGeneratedMethodBody>();
    // Unlinked attachment: the empty list is returned without looking at the artifacts, whatever
    // their count.
    if (!attachmentLinkResult.linkedSelectedPrimaryRuntimeHookAttachment()) {
      return generatedMethodBodies;
    }
    // Each body gets one artifact plus whatever getSelectedAttachment returns; two artifacts give
    // two bodies, in artifact order.
    for (XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.Artifact artifact
        : behaviorCodeGenerationResult.getArtifacts()) {
      generatedMethodBodies.add(
          BehaviorRuntimeHookGeneratedMethodBody.of(
              artifact, attachmentLinkResult.getSelectedAttachment()));
    }
    return generatedMethodBodies;
  }

  /**
   * Returns false at the first body that is not ready and true for an empty list.
   */
  private static boolean readyForGeneratedMethodBodies(
      List<BehaviorRuntimeHookGeneratedMethodBody> generatedMethodBodies) {
    for (BehaviorRuntimeHookGeneratedMethodBody generatedMethodBody : generatedMethodBodies) {
      if (!generatedMethodBody.readyForBehaviorRuntimeHookGeneratedMethodBody()) {
        return false;
      }
    }
    return true;
  }

  public XL16UBehaviorCodegenSelectedPrimaryRuntimeHookAttachmentResult getAttachmentLinkResult() {
    return attachmentLinkResult;
  }

  public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult getBehaviorCodeGenerationResult() {
    return behaviorCodeGenerationResult;
  }

  public List<BehaviorRuntimeHookGeneratedMethodBody> getGeneratedMethodBodies() {
    return generatedMethodBodies;
  }

  public int getGeneratedMethodBodyCount() {
    return generatedMethodBodies.size();
  }

  public boolean hasGeneratedMethodBodies() {
    return !generatedMethodBodies.isEmpty();
  }

  public BehaviorRuntimeHookGeneratedMethodBody getFirstGeneratedMethodBody() {
    return generatedMethodBodies.isEmpty() ? null : generatedMethodBodies.get(0);
  }

  /**
   * Returns 0 without touching the visitor when there is no body; otherwise returns whatever the
   * attachment's emission returns.
   */
  public int emitFirstGeneratedMethodBodyTo(MethodVisitor methodVisitor) {
    BehaviorRuntimeHookGeneratedMethodBody generatedMethodBody = getFirstGeneratedMethodBody();
    return generatedMethodBody == null
        ? 0
        : generatedMethodBody.emitMethodBodyTo(methodVisitor);
  }

  /**
   * Yields null when there is no body, so the result must be checked before use.
   */
  public XL16URuntimeHookBytecodeArtifact createFirstGeneratedMethodBodyArtifact(
      String artifactOwnerInternalName, String methodName) {
    BehaviorRuntimeHookGeneratedMethodBody generatedMethodBody = getFirstGeneratedMethodBody();
    return generatedMethodBody == null
        ? null
        : generatedMethodBody.createRuntimeHookBytecodeArtifact(
            artifactOwnerInternalName, methodName);
  }

  public boolean readyForBehaviorRuntimeHookGeneratedMethodBody() {
    return !generatedMethodBodyBlocked;
  }

  public boolean blocksBehaviorRuntimeHookGeneratedMethodBody() {
    return generatedMethodBodyBlocked;
  }

  /**
   * Same value as blocksBehaviorRuntimeHookGeneratedMethodBody; one flag serves as both signals.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return generatedMethodBodyBlocked;
  }

  /** One generated method-body candidate backed by a behavior artifact and the selected attachment. */
  public static final class BehaviorRuntimeHookGeneratedMethodBody {

    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.Artifact behaviorArtifact;
    private final XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult
        .SelectedPrimaryGeneratedMethodBodyAttachment selectedAttachment;
    private final String generatedMethodBodyId;
    private final boolean ready;

    static BehaviorRuntimeHookGeneratedMethodBody of(
        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.Artifact behaviorArtifact,
        XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult
            .SelectedPrimaryGeneratedMethodBodyAttachment selectedAttachment) {
      return new BehaviorRuntimeHookGeneratedMethodBody(behaviorArtifact, selectedAttachment);
    }

    private BehaviorRuntimeHookGeneratedMethodBody(
        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.Artifact behaviorArtifact,
        XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult
            .SelectedPrimaryGeneratedMethodBodyAttachment selectedAttachment) {
      this.behaviorArtifact = XL16UContracts.requireNotNull(behaviorArtifact, "behaviorArtifact");
      this.selectedAttachment =
          XL16UContracts.requireNotNull(selectedAttachment, "selectedAttachment");
      // For a behavior artifact id of "b7" this gives "b7#runtime-hook-generated-method-body".
      generatedMethodBodyId =
          behaviorArtifact.getArtifactId() + "#runtime-hook-generated-method-body";
      // Readiness comes only from the attachment and is captured once; the behavior artifact is
      // not consulted.
      ready =
          selectedAttachment.readyForSelectedPrimaryGeneratedMethodBodyAttachment();
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.Artifact getBehaviorArtifact() {
      return behaviorArtifact;
    }

    public XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult
        .SelectedPrimaryGeneratedMethodBodyAttachment getSelectedAttachment() {
      return selectedAttachment;
    }

    public String getGeneratedMethodBodyId() {
      return generatedMethodBodyId;
    }

    public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
      return selectedAttachment.getMethodBodyTemplate();
    }

    /**
     * Bytecode comes from the attachment alone; the behavior artifact plays no part in what is
     * emitted.
     */
    public int emitMethodBodyTo(MethodVisitor methodVisitor) {
      return selectedAttachment.emitMethodBodyTo(methodVisitor);
    }

    public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
        String artifactOwnerInternalName, String methodName) {
      return selectedAttachment.createRuntimeHookBytecodeArtifact(
          artifactOwnerInternalName, methodName);
    }

    public boolean readyForBehaviorRuntimeHookGeneratedMethodBody() {
      return ready;
    }
  }
}
