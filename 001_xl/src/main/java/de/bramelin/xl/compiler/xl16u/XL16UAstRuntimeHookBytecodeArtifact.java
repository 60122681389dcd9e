/*
 * Turns a method body template into a complete class file with ASM. The class is public, final and
 * extends java.lang.Object, and it holds one public static method. The template supplies that
 * method's descriptor and writes its instructions through emitBodyTo. All the work happens in the
 * constructor: it validates and trims the names, emits the bytes once, then records whether the
 * artifact is blocked, so every getter reads fixed state. The finished artifact is the input for
 * creating the loaded artifact.
 */
package de.bramelin.xl.compiler.xl16u;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

final class XL16UAstRuntimeHookBytecodeArtifact {
    /**
     * These are the owner internal name and method name used by the one-argument factory.
     */
    private static final String DEFAULT_ARTIFACT_OWNER =
            "de/grogra/xl/compiler/xl16u/generated/XL16UAstRuntimeHookGeneratedArtifact";
    private static final String DEFAULT_METHOD_NAME = "invokeRuntimeHooks";

    private final XL16UAstRuntimeHookMethodBodyTemplate methodBodyTemplate;
    private final String artifactOwnerInternalName;
    private final String methodName;
    private final String methodDescriptor;
    private final byte[] bytecode;
    private final int emittedInstructionCount;
    private final boolean bytecodeArtifactBlocked;

    static XL16UAstRuntimeHookBytecodeArtifact fromMethodBodyTemplate(
            XL16UAstRuntimeHookMethodBodyTemplate methodBodyTemplate) {
        return new XL16UAstRuntimeHookBytecodeArtifact(methodBodyTemplate, DEFAULT_ARTIFACT_OWNER, DEFAULT_METHOD_NAME);
    }

    static XL16UAstRuntimeHookBytecodeArtifact fromMethodBodyTemplate(
            XL16UAstRuntimeHookMethodBodyTemplate methodBodyTemplate,
            String artifactOwnerInternalName,
            String methodName) {
        return new XL16UAstRuntimeHookBytecodeArtifact(methodBodyTemplate, artifactOwnerInternalName, methodName);
    }

    private XL16UAstRuntimeHookBytecodeArtifact(
            XL16UAstRuntimeHookMethodBodyTemplate methodBodyTemplate,
            String artifactOwnerInternalName,
            String methodName) {
        this.methodBodyTemplate = XL16UContracts.requireNotNull(methodBodyTemplate, "methodBodyTemplate");
        // Names are trimmed before they are used, so the stored values can differ from the
        // arguments. For example, " invokeRuntimeHooks " is stored as "invokeRuntimeHooks".
        this.artifactOwnerInternalName = requireGeneratedIdentifier(artifactOwnerInternalName,
                "artifactOwnerInternalName");
        this.methodName = requireGeneratedIdentifier(methodName, "methodName");
        this.methodDescriptor = methodBodyTemplate.getMethodDescriptor();

        // Emission runs only after both names are validated, because the trimmed values are the
        // ones written into the class file.
        Emission emission = emitBytecode(methodBodyTemplate, this.artifactOwnerInternalName, this.methodName);
        this.bytecode = emission.bytecode;
        this.emittedInstructionCount = emission.emittedInstructionCount;
        // The artifact is blocked in three cases: the template already requires the fallback,
        // emitBodyTo reported a count different from the template's own emission count, or no
        // bytes were produced. For example, a template expecting 3 emissions whose body reports 2
        // gives a blocked artifact even though a class file exists.
        this.bytecodeArtifactBlocked = methodBodyTemplate.requiresCompatibilitySourceFallback()
                || emittedInstructionCount != methodBodyTemplate.getEmissionCount()
                || bytecode.length == 0;
    }

    /**
     * Null is handled by XL16UContracts. Input that is empty or only whitespace after trimming
     * throws IllegalArgumentException.
     */
    private static String requireGeneratedIdentifier(String value, String name) {
        String identifier = XL16UContracts.requireNotNull(value, name).trim();
        if (identifier.length() == 0) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
        return identifier;
    }

    private static Emission emitBytecode(
            XL16UAstRuntimeHookMethodBodyTemplate methodBodyTemplate,
            String artifactOwnerInternalName,
            String methodName) {
        // COMPUTE_MAXS and COMPUTE_FRAMES make ASM work out the stack and local sizes and the
        // stack map frames itself, which is why visitMaxs later receives zeros.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
        writer.visit(
                Opcodes.V21,
                Opcodes.ACC_PUBLIC + Opcodes.ACC_FINAL,
                artifactOwnerInternalName,
                null,
                "java/lang/Object",
                null);

        MethodVisitor method = writer.visitMethod(
                Opcodes.ACC_STATIC + Opcodes.ACC_PUBLIC,
                methodName,
                methodBodyTemplate.getMethodDescriptor(),
                null,
                null);
        method.visitCode();
        // The template writes the body and returns its own emission count, which the constructor
        // then compares for the blocked flag.
        int emitted = methodBodyTemplate.emitBodyTo(method);
        method.visitMaxs(0, 0);
        method.visitEnd();
        writer.visitEnd();
        return new Emission(writer.toByteArray(), emitted);
    }

    public XL16UAstRuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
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

    public byte[] getBytecode() {
        // A copy is returned so callers cannot change the stored class bytes.
        return bytecode.clone();
    }

    public int getBytecodeLength() {
        return bytecode.length;
    }

    public int getEmittedInstructionCount() {
        return emittedInstructionCount;
    }

    public boolean readyForAstRuntimeHookBytecodeArtifact() {
        return !bytecodeArtifactBlocked;
    }

    public boolean requiresCompatibilitySourceFallback() {
        return bytecodeArtifactBlocked;
    }

    public XL16UAstRuntimeHookLoadedArtifact createAstRuntimeHookLoadedArtifact() {
        return XL16UAstRuntimeHookLoadedArtifact.fromBytecodeArtifact(this);
    }

    /**
     * Carries both the bytes and the emitted count out of the static emitBytecode, so the
     * constructor can assign both final fields.
     */
    private static final class Emission {
        private final byte[] bytecode;
        private final int emittedInstructionCount;

        private Emission(byte[] bytecode, int emittedInstructionCount) {
            this.bytecode = bytecode;
            this.emittedInstructionCount = emittedInstructionCount;
        }
    }
}
