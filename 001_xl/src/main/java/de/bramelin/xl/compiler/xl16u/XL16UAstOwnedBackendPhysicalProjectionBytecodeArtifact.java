/*
 * Wraps a preferred-unit projection method-body template in a freshly written class file that
 * holds one public static method, and records whether that class can replace the compatibility
 * source path. The constructor does all the work once. It validates the owner and method names,
 * asks the template whether it is ready, and only then drives ASM through emitBytecode, where the
 * template writes its instructions into the method visitor and reports how many it wrote. The
 * resulting bytes and count are fixed after that, and the two readiness queries are exact
 * complements derived from them. Loading is handed on to the loaded-artifact type, which receives
 * this instance.
 */
package de.bramelin.xl.compiler.xl16u;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Creates a generated artifact around preferred-unit projection method-body templates.
 *
 * <p>The artifact allocates a generated artifact class, emits the projection
 * method into that class, and keeps the resulting class bytes. The artifact is
 * blocked when the template is not ready, the template requires a compatibility
 * source fallback, or the emitted body is not exactly one instruction.</p>
 */
final class XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact {

  /**
   * Owner internal name used by the single-argument factory; the three-argument factory lets
   * callers choose both the owner and the method name.
   */
  private static final String DEFAULT_ARTIFACT_OWNER =
      "de/grogra/xl/compiler/xl16u/generated/XL16UPhysicalProjectionGeneratedArtifact";
  private static final String DEFAULT_METHOD_NAME = "projectPhysicalValue";

  private final XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate methodBodyTemplate;
  private final String artifactOwnerInternalName;
  private final String methodName;
  private final String methodDescriptor;
  /**
   * Empty when the template was not ready; it is never exposed directly, because getBytecode hands
   * out copies.
   */
  private final byte[] bytecode;
  private final int emittedInstructionCount;
  /**
   * Computed once so that both readiness queries always agree with each other.
   */
  private final boolean bytecodeArtifactBlocked;

  private XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact(
      XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate methodBodyTemplate,
      String artifactOwnerInternalName,
      String methodName) {
    this.methodBodyTemplate =
        XL16UContracts.requireNotNull(methodBodyTemplate, "methodBodyTemplate");
    this.artifactOwnerInternalName =
        requireGeneratedIdentifier(artifactOwnerInternalName, "artifactOwnerInternalName");
    this.methodName = requireGeneratedIdentifier(methodName, "methodName");
    this.methodDescriptor = methodBodyTemplate.getMethodDescriptor();
    // Only a ready template is emitted; otherwise the blocked emission supplies an empty array and
    // zero instructions, which the blocked test below catches on both count and length.
    Emission emission = methodBodyTemplate.readyForAstOwnedPhysicalProjectionMethodBodyTemplate()
        ? emitBytecode(methodBodyTemplate, this.artifactOwnerInternalName, this.methodName)
        : Emission.blocked();
    this.bytecode = emission.bytecode;
    this.emittedInstructionCount = emission.emittedInstructionCount;
    // The unqualified names read the fields assigned just above, so those two assignments must
    // stay before this one. Example: a ready template that writes one instruction and needs no
    // fallback yields a ready artifact; if the template reports two instructions, the artifact is
    // blocked even though class bytes exist.
    this.bytecodeArtifactBlocked = methodBodyTemplate.requiresCompatibilitySourceFallback()
        || emittedInstructionCount != 1
        || bytecode.length == 0;
  }

  static XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact fromMethodBodyTemplate(
      XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate methodBodyTemplate) {
    return new XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact(
        methodBodyTemplate, DEFAULT_ARTIFACT_OWNER, DEFAULT_METHOD_NAME);
  }

  static XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact fromMethodBodyTemplate(
      XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate methodBodyTemplate,
      String artifactOwnerInternalName,
      String methodName) {
    return new XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact(
        methodBodyTemplate, artifactOwnerInternalName, methodName);
  }

  /**
   * Returns the trimmed value, so surrounding whitespace never reaches the class file; a null
   * value fails in requireNotNull and a blank one such as "  " fails here.
   */
  private static String requireGeneratedIdentifier(String value, String name) {
    String identifier = XL16UContracts.requireNotNull(value, name).trim();
    if (identifier.length() == 0) {
      throw new IllegalArgumentException(name + " must not be empty");
    }
    return identifier;
  }

  private static Emission emitBytecode(
      XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate methodBodyTemplate,
      String artifactOwnerInternalName,
      String methodName) {
    // With COMPUTE_MAXS and COMPUTE_FRAMES, ASM derives the stack size, locals and stack map
    // frames itself, which is why visitMaxs later receives zeros.
    ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
    // Declares a public final class for Java 21 bytecode that extends Object; no constructor is
    // visited, so the class carries only the static method.
    writer.visit(
        Opcodes.V21,
        Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL,
        artifactOwnerInternalName,
        null,
        "java/lang/Object",
        null);
    MethodVisitor method = writer.visitMethod(
        Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC,
        methodName,
        methodBodyTemplate.getMethodDescriptor(),
        null,
        null);
    method.visitCode();
    // The template writes the body between visitCode and visitMaxs; the count it returns is what
    // the constructor compares against one.
    int emitted = methodBodyTemplate.emitBodyTo(method);
    method.visitMaxs(0, 0);
    method.visitEnd();
    writer.visitEnd();
    return new Emission(writer.toByteArray(), emitted);
  }

  public XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate getMethodBodyTemplate() {
    return methodBodyTemplate;
  }

  public String getArtifactOwnerInternalName() {
    return artifactOwnerInternalName;
  }

  public String getMethodName() {
    return methodName;
  }

  public String getMethodDescriptor() {
    return methodDescriptor;
  }

  /**
   * Returns a copy so callers cannot alter the stored bytes; getBytecodeLength reads the length
   * without making that copy.
   */
  public byte[] getBytecode() {
    return bytecode.clone();
  }

  public int getBytecodeLength() {
    return bytecode.length;
  }

  public int getEmittedInstructionCount() {
    return emittedInstructionCount;
  }

  public boolean readyForAstOwnedPhysicalProjectionBytecodeArtifact() {
    return !bytecodeArtifactBlocked;
  }

  public boolean requiresCompatibilitySourceFallback() {
    return bytecodeArtifactBlocked;
  }

  public XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact createAstOwnedPhysicalProjectionLoadedArtifact() {
    return XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact.fromBytecodeArtifact(this);
  }

  /**
   * Pairs the class bytes with the template's instruction count, so the constructor can assign
   * both final fields from one conditional expression.
   */
  private static final class Emission {
    private final byte[] bytecode;
    private final int emittedInstructionCount;

    private static Emission blocked() {
      return new Emission(new byte[0], 0);
    }

    private Emission(byte[] bytecode, int emittedInstructionCount) {
      this.bytecode = bytecode;
      this.emittedInstructionCount = emittedInstructionCount;
    }
  }
}
