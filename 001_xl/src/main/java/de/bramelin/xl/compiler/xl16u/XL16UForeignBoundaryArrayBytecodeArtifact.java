/*
 * Builds a one-method class file with ASM from an array method body template, and records its
 * bytes, its instruction count and a blocked flag, all fixed at construction. The factory fixes
 * the owner and method name to the defaults. The constructor validates its inputs and emits
 * bytecode only if the template reports it is ready; otherwise it keeps an empty byte array and a
 * count of zero. The fallback getters pass the template's route details through only when the
 * artifact is blocked. createArrayLoadedArtifact hands this artifact to the loaded-artifact step.
 */
package de.bramelin.xl.compiler.xl16u;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * XL/16U foreign-boundary array bytecode artifact contract.
 */
final class XL16UForeignBoundaryArrayBytecodeArtifact
{
	/**
	 * Slash-separated internal name that is written as the generated class's own name in the class
	 * header.
	 */
	private static final String DEFAULT_ARTIFACT_OWNER =
		"de/grogra/xl/compiler/xl16u/generated/XL16UForeignBoundaryArrayGeneratedArtifact";
	private static final String DEFAULT_METHOD_NAME = "convertArray";

	private final XL16UForeignBoundaryArrayMethodBodyTemplate methodBodyTemplate;
	private final String artifactOwnerInternalName;
	private final String methodName;
	private final String methodDescriptor;
	private final byte[] bytecode;
	private final int emittedInstructionCount;
	/**
	 * True when the template asks for source fallback, or when emission produced no instructions
	 * or no bytes, so a template that is not ready always ends up blocked.
	 */
	private final boolean blocked;

	public static XL16UForeignBoundaryArrayBytecodeArtifact fromMethodBodyTemplate(
		XL16UForeignBoundaryArrayMethodBodyTemplate methodBodyTemplate)
	{
		return new XL16UForeignBoundaryArrayBytecodeArtifact(methodBodyTemplate,
			DEFAULT_ARTIFACT_OWNER, DEFAULT_METHOD_NAME);
	}

	private XL16UForeignBoundaryArrayBytecodeArtifact(
		XL16UForeignBoundaryArrayMethodBodyTemplate methodBodyTemplate,
		String artifactOwnerInternalName,
		String methodName)
	{
		// The template must be checked for null first, because its descriptor is read two lines
		// later.
		this.methodBodyTemplate = XL16UContracts.requireNotNull(
			methodBodyTemplate, "methodBodyTemplate");
		this.artifactOwnerInternalName = requireIdentifier(
			artifactOwnerInternalName, "artifactOwnerInternalName");
		this.methodName = requireIdentifier(methodName, "methodName");
		this.methodDescriptor = methodBodyTemplate.getMethodDescriptor();
		// A template that is not ready yields Emission.blocked(), an empty array with a count of
		// 0, and the length and count checks below then set blocked.
		Emission emission = methodBodyTemplate.readyForArrayMethodBodyTemplate()
			? emitBytecode(methodBodyTemplate, this.artifactOwnerInternalName, this.methodName)
			: Emission.blocked();
		this.bytecode = emission.bytecode;
		this.emittedInstructionCount = emission.emittedInstructionCount;
		// For example, a ready template that emits 3 instructions but also asks for fallback is
		// still blocked.
		this.blocked = methodBodyTemplate.requiresCompatibilitySourceFallback()
			|| this.emittedInstructionCount <= 0
			|| this.bytecode.length == 0;
	}

	/**
	 * Stores the trimmed value, so " convertArray " becomes "convertArray"; a blank or
	 * whitespace-only value throws IllegalArgumentException.
	 */
	private static String requireIdentifier(String value, String name)
	{
		String trimmed = XL16UContracts.requireNotNull(value, name).trim();
		if (trimmed.length() == 0)
		{
			throw new IllegalArgumentException(name + " must not be empty");
		}
		return trimmed;
	}

	private static Emission emitBytecode(
		XL16UForeignBoundaryArrayMethodBodyTemplate methodBodyTemplate,
		String artifactOwnerInternalName,
		String methodName)
	{
		// COMPUTE_FRAMES makes ASM compute the stack map frames and the max stack and locals
		// itself, which is why the later visitMaxs(0, 0) arguments are placeholders.
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
		// V21 is the Java 21 class file version, so older JVMs reject the result; the class is
		// public final and extends Object.
		writer.visit(Opcodes.V21, Opcodes.ACC_PUBLIC + Opcodes.ACC_FINAL,
			artifactOwnerInternalName, null, "java/lang/Object", null);
		MethodVisitor method = writer.visitMethod(Opcodes.ACC_PUBLIC + Opcodes.ACC_STATIC,
			methodName, methodBodyTemplate.getMethodDescriptor(), null, null);
		method.visitCode();
		// The template writes its instructions between visitCode and visitMaxs, and the count it
		// returns decides whether the artifact is blocked.
		int emitted = methodBodyTemplate.emitBodyTo(method);
		// The calls must come in this order, visitMaxs, then the method's visitEnd, then the
		// writer's visitEnd, before toByteArray.
		method.visitMaxs(0, 0);
		method.visitEnd();
		writer.visitEnd();
		return new Emission(writer.toByteArray(), emitted);
	}

	public XL16UForeignBoundaryArrayMethodBodyTemplate getMethodBodyTemplate()
	{
		return methodBodyTemplate;
	}

	public String getArtifactOwnerInternalName()
	{
		return artifactOwnerInternalName;
	}

	public String getMethodName()
	{
		return methodName;
	}

	public String getMethodDescriptor()
	{
		return methodDescriptor;
	}

	/**
	 * Returns a copy so callers cannot change the stored bytes; getBytecodeLength reads the length
	 * without copying.
	 */
	public byte[] getBytecode()
	{
		return bytecode.clone();
	}

	public int getBytecodeLength()
	{
		return bytecode.length;
	}

	public int getEmittedInstructionCount()
	{
		return emittedInstructionCount;
	}

	public boolean readyForArrayBytecodeArtifact()
	{
		return !blocked;
	}

	/**
	 * An artifact blocked only because emission produced nothing returns false here, since the
	 * template's own flag must also be set.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return blocked && methodBodyTemplate.requiresCompatibilitySourceFallback();
	}

	public String getFirstCompatibilityFallbackRouteKindId()
	{
		return requiresCompatibilitySourceFallback()
			? methodBodyTemplate.getFirstCompatibilityFallbackRouteKindId() : null;
	}

	public String getFirstCompatibilityFallbackRouteReason()
	{
		return requiresCompatibilitySourceFallback()
			? methodBodyTemplate.getFirstCompatibilityFallbackRouteReason() : null;
	}

	public XL16UForeignBoundaryArrayLoadedArtifact createArrayLoadedArtifact()
	{
		return XL16UForeignBoundaryArrayLoadedArtifact.fromBytecodeArtifact(this);
	}

	/**
	 * Pairs the bytes with the count so the constructor can fill both final fields from a single
	 * conditional.
	 */
	private static final class Emission
	{
		private final byte[] bytecode;
		private final int emittedInstructionCount;

		private static Emission blocked()
		{
			return new Emission(new byte[0], 0);
		}

		private Emission(byte[] bytecode, int emittedInstructionCount)
		{
			this.bytecode = bytecode;
			this.emittedInstructionCount = emittedInstructionCount;
		}
	}
}
