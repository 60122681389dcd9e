package de.bramelin.xl.compiler.xl16u;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Optional standalone bytecode artifact for the AST-owned nominal alias-cast path.
 *
 * <p>The artifact wraps one nonempty {@link XL16UAstOwnedBackendAliasCastMethodBodyTemplate} in a valid ASM
 * public static helper method. Method-body templates that are not ready produce no
 * bytecode, giving compatibility-source fallback paths a fail-closed artifact boundary.</p>
 *
 * <p><b>Runtime bridge:</b></p>
 * <pre>
 * legacy AST(.cast(...))
 *   -&gt; nominal alias cast AST
 *   -&gt; alias cast operation bytecode plan
 *   -&gt; alias cast emission result
 *   -&gt; alias cast prepared work
 *   -&gt; alias cast method-body template
 *   -&gt; optional alias-cast bytecode artifact
 *   -&gt; optional alias-cast loaded artifact
 * </pre>
 *
 * <p>If the wrapped template is not ready, the artifact exposes an empty byte array.
 * If the template still requires compatibility-source fallback, or if no instructions
 * are emitted, the artifact remains blocked. That keeps invalid ASM classes out of the
 * loaded-artifact lane.</p>
 *
 * @see XL16UAstOwnedBackendAliasCastMethodBodyTemplate
 * @see XL16UAstOwnedBackendAliasCastLoadedArtifact
 */
final class XL16UAstOwnedBackendAliasCastBytecodeArtifact {

  /**
   * Default generated owner for AST-owned nominal alias-cast helper artifacts.
   */
  private static final String DEFAULT_ARTIFACT_OWNER
          = "de/grogra/xl/compiler/xl16u/generated/XL16UAliasCastGeneratedArtifact";

  /**
   * Default generated helper method name.
   */
  private static final String DEFAULT_METHOD_NAME = "castAliasValue";

  /**
   * Method-body template wrapped by this bytecode artifact.
   */
  private final XL16UAstOwnedBackendAliasCastMethodBodyTemplate methodBodyTemplate;

  /**
   * Internal ASM owner name used for the generated artifact class.
   */
  private final String artifactOwnerInternalName;

  /**
   * Generated helper method name.
   */
  private final String methodName;

  /**
   * Generated helper method descriptor.
   */
  private final String methodDescriptor;

  /**
   * Emitted bytecode.
   *
   * <p>This array is empty for method-body templates that are not ready.</p>
   */
  private final byte[] bytecode;

  /**
   * Number of instructions emitted into the generated method body.
   */
  private final int emittedInstructionCount;

  /**
   * Whether this artifact must fail closed.
   */
  private final boolean bytecodeArtifactBlocked;

  /**
   * Creates a bytecode artifact for a method-body template.
   *
   * @param methodBodyTemplate method-body template
   * @return bytecode artifact
   */
  static XL16UAstOwnedBackendAliasCastBytecodeArtifact fromMethodBodyTemplate(
          XL16UAstOwnedBackendAliasCastMethodBodyTemplate methodBodyTemplate) {
    return new XL16UAstOwnedBackendAliasCastBytecodeArtifact(
            methodBodyTemplate,
            DEFAULT_ARTIFACT_OWNER,
            DEFAULT_METHOD_NAME);
  }

  /**
   * Creates a bytecode artifact for a method-body template with an explicit generated
   * owner and method name.
   *
   * @param methodBodyTemplate method-body template
   * @param artifactOwnerInternalName generated ASM owner name
   * @param methodName generated helper method name
   * @return bytecode artifact
   */
  static XL16UAstOwnedBackendAliasCastBytecodeArtifact fromMethodBodyTemplate(
          XL16UAstOwnedBackendAliasCastMethodBodyTemplate methodBodyTemplate,
          String artifactOwnerInternalName,
          String methodName) {
    return new XL16UAstOwnedBackendAliasCastBytecodeArtifact(
            methodBodyTemplate,
            artifactOwnerInternalName,
            methodName);
  }

  /**
   * Creates a bytecode artifact facade.
   *
   * @param methodBodyTemplate method-body template
   * @param artifactOwnerInternalName generated ASM owner name
   * @param methodName generated helper method name
   */
  private XL16UAstOwnedBackendAliasCastBytecodeArtifact(
          XL16UAstOwnedBackendAliasCastMethodBodyTemplate methodBodyTemplate,
          String artifactOwnerInternalName,
          String methodName) {
    // A null template is rejected here, before line 136 and the readiness checks below dereference
    // it.
    this.methodBodyTemplate = XL16UContracts.requireNotNull(
            methodBodyTemplate,
            "methodBodyTemplate");
    this.artifactOwnerInternalName = requireGeneratedIdentifier(
            artifactOwnerInternalName,
            "artifactOwnerInternalName");
    this.methodName = requireGeneratedIdentifier(methodName, "methodName");
    // The descriptor comes from the template; emitBytecode reads it again from the template, so
    // both always agree.
    this.methodDescriptor = methodBodyTemplate.getMethodDescriptor();

    // Only a ready template reaches ASM; any other template gets an empty array and a count of
    // zero without touching a ClassWriter.
    Emission emission = methodBodyTemplate.readyForAstOwnedAliasCastMethodBodyTemplate()
            ? emitBytecode(methodBodyTemplate, this.artifactOwnerInternalName, this.methodName)
            : Emission.blocked();
    this.bytecode = emission.bytecode;
    this.emittedInstructionCount = emission.emittedInstructionCount;
    // Readiness alone is not enough: a ready template that still wants fallback, or that emits
    // zero instructions, also blocks even though a class file was written.
    this.bytecodeArtifactBlocked = methodBodyTemplate.requiresCompatibilitySourceFallback()
            || this.emittedInstructionCount == 0
            || this.bytecode.length == 0;
  }

  /**
   * Validates one generated identifier.
   *
   * @param value value
   * @param name parameter name
   * @return trimmed value
   */
  private static String requireGeneratedIdentifier(String value, String name) {
    // The stored value is trimmed, so " castAliasValue " becomes "castAliasValue", and a
    // whitespace-only name fails like an empty one.
    String identifier = XL16UContracts.requireNotNull(value, name).trim();
    if (identifier.length() == 0) {
      throw new IllegalArgumentException(name + " must not be empty");
    }
    return identifier;
  }

  /**
   * Emits bytecode for a nonempty method-body template.
   *
   * @param methodBodyTemplate method-body template
   * @param artifactOwnerInternalName generated ASM owner name
   * @param methodName generated helper method name
   * @return emission result
   */
  private static Emission emitBytecode(
          XL16UAstOwnedBackendAliasCastMethodBodyTemplate methodBodyTemplate,
          String artifactOwnerInternalName,
          String methodName) {
    // The class is written as version 21, which needs stack map frames, so ASM computes both the
    // frames and the max stack and locals.
    ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
    // Only one static method is written and no constructor is written, so the helper is reached
    // through a static call.
    writer.visit(
            Opcodes.V21,
            Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL,
            artifactOwnerInternalName,
            null,
            "java/lang/Object",
            null);

    MethodVisitor methodVisitor = writer.visitMethod(
            Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC,
            methodName,
            methodBodyTemplate.getMethodDescriptor(),
            null,
            null);
    methodVisitor.visitCode();
    // The count reported by the template decides blocking: zero blocks the artifact even though
    // the class bytes are nonempty.
    int emitted = methodBodyTemplate.emitBodyTo(methodVisitor);
    // The arguments are ignored because COMPUTE_MAXS recomputes them, but the call is still
    // required to close the code.
    methodVisitor.visitMaxs(0, 0);
    methodVisitor.visitEnd();
    writer.visitEnd();

    return new Emission(writer.toByteArray(), emitted);
  }

  /**
   * Returns the wrapped method-body template.
   *
   * @return method-body template
   */
  public XL16UAstOwnedBackendAliasCastMethodBodyTemplate getMethodBodyTemplate() {
    return methodBodyTemplate;
  }

  /**
   * Returns the generated ASM owner internal name.
   *
   * @return generated ASM owner internal name
   */
  public String getArtifactOwnerInternalName() {
    return artifactOwnerInternalName;
  }

  /**
   * Returns the generated helper method name.
   *
   * @return generated helper method name
   */
  public String getMethodName() {
    return methodName;
  }

  /**
   * Returns the generated helper method descriptor.
   *
   * @return generated helper method descriptor
   */
  public String getMethodDescriptor() {
    return methodDescriptor;
  }

  /**
   * Returns a defensive copy of emitted bytecode.
   *
   * @return emitted bytecode
   */
  public byte[] getBytecode() {
    // Callers get a copy, so they cannot alter the stored bytes; a blocked artifact returns a new
    // empty array.
    return bytecode.clone();
  }

  /**
   * Returns generated bytecode length.
   *
   * @return generated bytecode length
   */
  public int getBytecodeLength() {
    // This reads the length without copying the array.
    return bytecode.length;
  }

  /**
   * Returns number of emitted instructions.
   *
   * @return emitted instruction count
   */
  public int getEmittedInstructionCount() {
    return emittedInstructionCount;
  }

  /**
   * Returns whether this bytecode artifact is ready for a nominal alias-cast loaded artifact.
   *
   * @return true when bytecode can be loaded
   */
  public boolean readyForAstOwnedAliasCastBytecodeArtifact() {
    // This and requiresCompatibilitySourceFallback are exact opposites over the same flag.
    return !bytecodeArtifactBlocked;
  }

  /**
   * Returns whether compatibility-source fallback remains required.
   *
   * @return true when fallback is required
   */
  public boolean requiresCompatibilitySourceFallback() {
    // The answer is true for every blocked case, including empty emission, not only when the
    // template itself asks for fallback.
    return bytecodeArtifactBlocked;
  }

  /**
   * Creates a loaded or fail-closed alias-cast artifact wrapper.
   *
   * @return alias-cast loaded artifact
   */
  public XL16UAstOwnedBackendAliasCastLoadedArtifact createAstOwnedAliasCastLoadedArtifact() {
    return XL16UAstOwnedBackendAliasCastLoadedArtifact.fromBytecodeArtifact(this);
  }

  /**
   * Internal bytecode emission result.
   */
  private static final class Emission {

    /**
     * Emitted bytecode.
     */
    private final byte[] bytecode;

    /**
     * Emitted instruction count.
     */
    private final int emittedInstructionCount;

    /**
     * Creates a blocked emission result.
     *
     * @return blocked emission result
     */
    private static Emission blocked() {
      // Each blocked result gets its own zero-length array with a count of zero, which line 143
      // always treats as blocked.
      return new Emission(new byte[0], 0);
    }

    /**
     * Creates an emission result.
     *
     * @param bytecode bytecode
     * @param emittedInstructionCount emitted instruction count
     */
    private Emission(byte[] bytecode, int emittedInstructionCount) {
      // The array is stored as given; emitBytecode passes the fresh array from toByteArray, so
      // nothing else holds it.
      this.bytecode = bytecode;
      this.emittedInstructionCount = emittedInstructionCount;
    }
  }

}
