/*
 * Uses ASM to turn an intrinsic-call method body template into the bytes of a class holding one
 * public static method with the template's descriptor. The constructor validates the owner and
 * method names. It asks the template to emit its body only when the template reports it is ready,
 * and otherwise records an empty byte array. It then derives a single blocked flag, which the
 * readiness and fallback queries return in opposite senses. A loaded artifact can be created from
 * an instance, but no class loading happens here.
 */
package de.bramelin.xl.compiler.xl16u;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Package-private AST-owned backend intrinsic-call bytecode artifact.
 *
 * <p>Wraps the method body emitted by
 * {@link XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate} in a generated public final
 * class with one public static method. It does not load or define a class; it only produces
 * the class bytes.</p>
 */
final class XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact {

    /**
     * The slash-separated internal class name and the method name used by the one-argument
     * factory.
     */
    private static final String DEFAULT_ARTIFACT_OWNER =
            "de/grogra/xl/compiler/xl16u/generated/XL16UIntrinsicCallGeneratedArtifact";
    private static final String DEFAULT_METHOD_NAME = "invokeIntrinsic";

    private final XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate methodBodyTemplate;
    private final String artifactOwnerInternalName;
    private final String methodName;
    private final String methodDescriptor;
    private final byte[] bytecode;
    private final int emittedInstructionCount;
    /**
     * Set when the template needs fallback, when the body reported a count other than one
     * instruction, or when there are no bytes.
     */
    private final boolean bytecodeArtifactBlocked;

    static XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact fromMethodBodyTemplate(
            XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate methodBodyTemplate) {
        return new XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact(
                methodBodyTemplate,
                DEFAULT_ARTIFACT_OWNER,
                DEFAULT_METHOD_NAME);
    }

    static XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact fromMethodBodyTemplate(
            XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate methodBodyTemplate,
            String artifactOwnerInternalName,
            String methodName) {
        return new XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact(
                methodBodyTemplate,
                artifactOwnerInternalName,
                methodName);
    }

    private XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact(
            XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate methodBodyTemplate,
            String artifactOwnerInternalName,
            String methodName) {
        this.methodBodyTemplate = XL16UContracts.requireNotNull(
                methodBodyTemplate,
                "methodBodyTemplate");
        this.artifactOwnerInternalName = requireGeneratedIdentifier(
                artifactOwnerInternalName,
                "artifactOwnerInternalName");
        this.methodName = requireGeneratedIdentifier(methodName, "methodName");
        // Read from the template once and stored; emitBytecode reads the descriptor from the
        // template again when it writes the method.
        this.methodDescriptor = methodBodyTemplate.getMethodDescriptor();

        // Emission is skipped entirely for a template that is not ready, which gives empty bytes
        // and a count of zero and so forces the blocked flag below.
        Emission emission = methodBodyTemplate.readyForAstOwnedIntrinsicCallMethodBodyTemplate()
                ? emitBytecode(methodBodyTemplate, this.artifactOwnerInternalName, this.methodName)
                : Emission.blocked();
        this.bytecode = emission.bytecode;
        this.emittedInstructionCount = emission.emittedInstructionCount;
        // For example, a ready template whose emitBodyTo reports 2 still produces class bytes, but
        // the count check marks the artifact blocked. A skipped emission fails both the count
        // check and the length check.
        this.bytecodeArtifactBlocked = methodBodyTemplate.requiresCompatibilitySourceFallback()
                || emittedInstructionCount != 1
                || bytecode.length == 0;
    }

    private static String requireGeneratedIdentifier(String value, String name) {
        // Trims surrounding whitespace, so " invokeIntrinsic " becomes "invokeIntrinsic" and a
        // whitespace-only value is rejected below; no other characters are checked.
        String identifier = XL16UContracts.requireNotNull(value, name).trim();
        if (identifier.length() == 0) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
        return identifier;
    }

    private static Emission emitBytecode(
            XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate methodBodyTemplate,
            String artifactOwnerInternalName,
            String methodName) {
        // These flags make ASM compute max stack, max locals and stack map frames, which is why
        // visitMaxs below can pass zeros.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
        // Class file version for Java 21, public and final, a direct subclass of Object, with no
        // generic signature and no interfaces.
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
        // The template writes the instructions and returns how many it emitted; that count feeds
        // the blocked check in the constructor.
        int emitted = methodBodyTemplate.emitBodyTo(method);
        // Must come after the body and before visitEnd; the zero arguments are ignored because of
        // the compute flags.
        method.visitMaxs(0, 0);
        method.visitEnd();
        writer.visitEnd();
        // The bytes are taken only after both visitEnd calls, so the class is complete.
        return new Emission(writer.toByteArray(), emitted);
    }

    public XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate getMethodBodyTemplate() {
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
     * Returns a defensive copy of the generated class bytes.
     */
    public byte[] getBytecode() {
        return bytecode.clone();
    }

    /**
     * Reports the length without the copy that getBytecode makes; the value is zero when emission
     * was skipped.
     */
    public int getBytecodeLength() {
        return bytecode.length;
    }

    public int getEmittedInstructionCount() {
        return emittedInstructionCount;
    }

    public boolean readyForAstOwnedIntrinsicCallBytecodeArtifact() {
        return !bytecodeArtifactBlocked;
    }

    /**
     * The readiness flag inverted, so exactly one of the two queries is true.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return bytecodeArtifactBlocked;
    }

    public XL16UAstOwnedBackendIntrinsicCallLoadedArtifact
            createAstOwnedIntrinsicCallLoadedArtifact() {
        return XL16UAstOwnedBackendIntrinsicCallLoadedArtifact
                .fromBytecodeArtifact(this);
    }

    /**
     * Carries the bytes and the instruction count back to the constructor, so both final fields
     * are assigned from one result.
     */
    private static final class Emission {

        private final byte[] bytecode;
        private final int emittedInstructionCount;

        private static Emission blocked() {
            // A skipped emission is represented by an empty array and a count of zero.
            return new Emission(new byte[0], 0);
        }

        private Emission(byte[] bytecode, int emittedInstructionCount) {
            this.bytecode = bytecode;
            this.emittedInstructionCount = emittedInstructionCount;
        }
    }
}
