/*
 * Turns each generated-helper body of a source-expression body schedule into a standalone class
 * containing one public static method, using ASM, and reports whether the whole set is usable. The
 * private constructor walks the schedule's generated-helper bodies in order and wraps each in a
 * FinalBodyArtifact, which emits its bytes eagerly and records whether it is blocked. The
 * aggregate state is recomputed on every call. It checks the schedule first, then whether the
 * artifact count matches the schedule's helper-body count, then each artifact. Fallback route
 * queries defer to the schedule when it already needs a fallback, otherwise to the first artifact
 * only.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

final class XL16USourceExpressionFinalBodyArtifacts
{
	private static final String DEFAULT_OWNER_PREFIX =
			"de/grogra/xl/compiler/xl16u/generated/XL16USourceExpressionFinalBody";
	private static final String DEFAULT_METHOD_PREFIX =
			"evaluateScheduledSourceExpression";

	/**
	 * Aggregate outcomes, checked in the order getFinalBodyArtifactsState tests them; only READY
	 * lets callers skip the compatibility source fallback.
	 */
	enum FinalBodyArtifactsState
	{
		READY,
		SCHEDULE_FALLBACK_REQUIRED,
		SCHEDULE_NOT_READY,
		ARTIFACT_COVERAGE_GAP,
		ARTIFACT_NOT_READY
	}

	/**
	 * One emitted class per scheduled body; all fields are fixed in the constructor, so bytecode
	 * generation happens once, at construction.
	 */
	public static final class FinalBodyArtifact
	{
		private final XL16USourceExpressionBodySchedule.ScheduledBody body;
		private final int artifactIndex;
		private final String artifactOwnerInternalName;
		private final String methodName;
		private final String methodDescriptor;
		private final byte[] bytecode;
		private final int emittedInstructionCount;
		/**
		 * True when the body is not a generated helper body, the emitted class is empty, or no
		 * instructions were emitted; drives every readiness and fallback answer below.
		 */
		private final boolean artifactBlocked;

		private FinalBodyArtifact (XL16USourceExpressionBodySchedule.ScheduledBody body,
								   int artifactIndex)
		{
			this.body = XL16UContracts.requireNotNull (body, "body");
			this.artifactIndex = artifactIndex;
			// The index makes names unique within one set, e.g. index 2 gives DEFAULT_OWNER_PREFIX
			// + "2" and method DEFAULT_METHOD_PREFIX + "2".
			this.artifactOwnerInternalName =
					DEFAULT_OWNER_PREFIX + artifactIndex;
			this.methodName = DEFAULT_METHOD_PREFIX + artifactIndex;
			this.methodDescriptor = body.getExecutionDescriptor ();
			// Non-helper bodies get an empty emission, which also forces artifactBlocked to true.
			Emission emission = body.isGeneratedHelperBody ()
					? emitBytecode (body, artifactOwnerInternalName,
									methodName)
					: Emission.blocked ();
			this.bytecode = emission.bytecode;
			this.emittedInstructionCount = emission.emittedInstructionCount;
			// A helper body whose emitTo reports zero instructions is still blocked, even though a
			// class file was produced.
			this.artifactBlocked = !body.isGeneratedHelperBody ()
					|| bytecode.length == 0
					|| emittedInstructionCount == 0;
		}

		private static Emission emitBytecode (XL16USourceExpressionBodySchedule.ScheduledBody body,
										 String artifactOwnerInternalName,
										 String methodName)
		{
			// With COMPUTE_MAXS and COMPUTE_FRAMES, ASM derives stack size, locals and stack map
			// frames itself, so the body emitter only writes instructions.
			ClassWriter writer = new ClassWriter (
					ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
			// Declares a public final class extending Object with no constructor; the single
			// method below is static, so no instance is needed.
			writer.visit (Opcodes.V21, Opcodes.ACC_PUBLIC
						  + Opcodes.ACC_FINAL,
						  artifactOwnerInternalName, null,
						  "java/lang/Object", null);
			MethodVisitor method = writer.visitMethod (
					Opcodes.ACC_PUBLIC + Opcodes.ACC_STATIC,
					methodName, body.getExecutionDescriptor (), null, null);
			method.visitCode ();
			// The body writes its own instructions into the method and returns how many it wrote;
			// that count feeds the blocked check.
			int emitted = body.emitTo (method);
			// The zero arguments are ignored because the writer computes the real maxima.
			method.visitMaxs (0, 0);
			method.visitEnd ();
			writer.visitEnd ();
			return new Emission (writer.toByteArray (), emitted);
		}

		public XL16USourceExpressionBodySchedule.ScheduledBody getScheduledBody ()
		{
			return body;
		}

		public int getArtifactIndex ()
		{
			return artifactIndex;
		}

		/**
		 * Derived from the body's execution id, so e.g. execution id "x" and index 2 give
		 * "x#final-body-artifact#2".
		 */
		public String getArtifactId ()
		{
			return body.getExecutionId () + "#final-body-artifact#"
					+ artifactIndex;
		}

		public String getExecutionId ()
		{
			return body.getExecutionId ();
		}

		public XL16UAstOwnedSourceExpressionEmission.Kind getKind ()
		{
			return body.getKind ();
		}

		public String getSourceExpressionText ()
		{
			return body.getSourceExpressionText ();
		}

		public String getArtifactOwnerInternalName ()
		{
			return artifactOwnerInternalName;
		}

		public String getMethodName ()
		{
			return methodName;
		}

		public String getMethodDescriptor ()
		{
			return methodDescriptor;
		}

		/**
		 * Returns a copy so callers cannot alter the stored class bytes.
		 */
		public byte[] getBytecode ()
		{
			return bytecode.clone ();
		}

		public int getBytecodeLength ()
		{
			return bytecode.length;
		}

		public int getEmittedInstructionCount ()
		{
			return emittedInstructionCount;
		}

		/**
		 * Replays the same body into a caller-supplied visitor, allowed only for a ready artifact;
		 * otherwise requireReady throws IllegalStateException naming the artifact id.
		 */
		public int emitMethodBodyTo (MethodVisitor methodVisitor)
		{
			requireReady ();
			return body.emitTo (methodVisitor);
		}

		public boolean readyForSourceExpressionFinalBodyArtifact ()
		{
			return !artifactBlocked;
		}

		public boolean requiresCompatibilitySourceFallback ()
		{
			return artifactBlocked;
		}

		/**
		 * Kind and reason are non-null exactly when the artifact is blocked.
		 */
		public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackRouteKind ()
		{
			return requiresCompatibilitySourceFallback () ? getKind () : null;
		}

		public String getFirstCompatibilityFallbackRouteReason ()
		{
			return requiresCompatibilitySourceFallback ()
					? "Source-expression final-body artifact is not ready."
					: null;
		}

		private void requireReady ()
		{
			if (!readyForSourceExpressionFinalBodyArtifact ())
			{
				throw new IllegalStateException (
						"XL 1.6U source-expression final-body artifact is not ready: "
								+ getArtifactId ());
			}
		}
	}

	static XL16USourceExpressionFinalBodyArtifacts fromSchedule (XL16USourceExpressionBodySchedule schedule)
	{
		return new XL16USourceExpressionFinalBodyArtifacts (schedule);
	}

	private final XL16USourceExpressionBodySchedule schedule;
	private final List<FinalBodyArtifact> artifacts;

	private XL16USourceExpressionFinalBodyArtifacts (XL16USourceExpressionBodySchedule schedule)
	{
		this.schedule = XL16UContracts.requireNotNull (schedule, "schedule");
		// The list is wrapped read-only so index positions stay aligned with artifact indices.
		this.artifacts = Collections.unmodifiableList (createArtifacts (schedule));
	}

	/**
	 * Indices are zero-based in the schedule's iteration order, because each artifact takes the
	 * list size before it is added.
	 */
	private static List<FinalBodyArtifact> createArtifacts (XL16USourceExpressionBodySchedule schedule)
	{
		ArrayList<FinalBodyArtifact> artifacts = new ArrayList<FinalBodyArtifact> (
				schedule.getGeneratedHelperBodyCount ());
		for (XL16USourceExpressionBodySchedule.ScheduledBody body : schedule
				.getGeneratedHelperBodies ())
		{
			artifacts.add (new FinalBodyArtifact (body, artifacts.size ()));
		}
		return artifacts;
	}

	public XL16USourceExpressionBodySchedule getSchedule ()
	{
		return schedule;
	}

	public List<FinalBodyArtifact> getArtifacts ()
	{
		return artifacts;
	}

	public FinalBodyArtifact getArtifact (int index)
	{
		// An out-of-range index throws from List.get.
		return artifacts.get (index);
	}

	public FinalBodyArtifact getFirstArtifact ()
	{
		return artifacts.isEmpty () ? null : artifacts.get (0);
	}

	public int getArtifactCount ()
	{
		return artifacts.size ();
	}

	public int getExpectedGeneratedHelperBodyArtifactCount ()
	{
		return schedule.getGeneratedHelperBodyCount ();
	}

	public int getAfterExistingStackValueBodyCount ()
	{
		return schedule.getAfterExistingStackValueBodyCount ();
	}

	/**
	 * Compares the built list with the schedule's reported helper-body count; a mismatch means the
	 * count and the body list disagree.
	 */
	public boolean generatedHelperBodiesHaveArtifacts ()
	{
		return getArtifactCount () == getExpectedGeneratedHelperBodyArtifactCount ();
	}

	public boolean readyForSourceExpressionFinalBodyArtifacts ()
	{
		return getFinalBodyArtifactsState () == FinalBodyArtifactsState.READY;
	}

	/**
	 * Unlike the schedule's own flag, this is true for every non-READY state, including coverage
	 * gaps and blocked artifacts.
	 */
	public boolean requiresCompatibilitySourceFallback ()
	{
		return getFinalBodyArtifactsState () != FinalBodyArtifactsState.READY;
	}

	/**
	 * Example: the schedule is ready and reports 3 helper bodies, 3 artifacts were built, and the
	 * second emitted no instructions; the coverage check passes and the result is
	 * ARTIFACT_NOT_READY.
	 */
	public FinalBodyArtifactsState getFinalBodyArtifactsState ()
	{
		// Schedule problems take precedence, and the schedule's fallback flag decides between its
		// two states.
		if (!schedule.readyForSourceExpressionBodySchedule ())
		{
			return schedule.requiresCompatibilitySourceFallback ()
					? FinalBodyArtifactsState.SCHEDULE_FALLBACK_REQUIRED
					: FinalBodyArtifactsState.SCHEDULE_NOT_READY;
		}
		if (!generatedHelperBodiesHaveArtifacts ())
		{
			return FinalBodyArtifactsState.ARTIFACT_COVERAGE_GAP;
		}
		return everyArtifactReady ()
				? FinalBodyArtifactsState.READY
				: FinalBodyArtifactsState.ARTIFACT_NOT_READY;
	}

	/**
	 * Recomputes the state, so the answer reflects the schedule at call time; only
	 * SCHEDULE_FALLBACK_REQUIRED reuses the schedule's own reason.
	 */
	public String getFinalBodyArtifactsBlockerReason ()
	{
		switch (getFinalBodyArtifactsState ())
		{
			case READY:
				return null;
			case SCHEDULE_FALLBACK_REQUIRED:
				return schedule.getBlockerReason ();
			case SCHEDULE_NOT_READY:
				return "Source-expression final-body schedule is not ready.";
			case ARTIFACT_COVERAGE_GAP:
				return "Generated-helper final-body artifact coverage is incomplete.";
			case ARTIFACT_NOT_READY:
				return "One or more source-expression final-body artifacts are not ready.";
			default:
				throw new AssertionError (getFinalBodyArtifactsState ());
		}
	}

	/**
	 * Only the first artifact is consulted, so a blocked later artifact with a ready first one
	 * yields null; an empty set also yields null.
	 */
	public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackRouteKind ()
	{
		if (schedule.requiresCompatibilitySourceFallback ())
		{
			return schedule.getFirstCompatibilityFallbackRouteKind ();
		}
		FinalBodyArtifact artifact = getFirstArtifact ();
		return artifact == null ? null : artifact.getFirstCompatibilityFallbackRouteKind ();
	}

	public String getFirstCompatibilityFallbackRouteReason ()
	{
		if (schedule.requiresCompatibilitySourceFallback ())
		{
			return schedule.getFirstCompatibilityFallbackRouteReason ();
		}
		FinalBodyArtifact artifact = getFirstArtifact ();
		return artifact == null ? null : artifact.getFirstCompatibilityFallbackRouteReason ();
	}

	/**
	 * Vacuously true for an empty list, so an empty schedule with matching count of zero reaches
	 * READY.
	 */
	private boolean everyArtifactReady ()
	{
		for (FinalBodyArtifact artifact : artifacts)
		{
			if (!artifact.readyForSourceExpressionFinalBodyArtifact ())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Carries the emitted class bytes and instruction count from emitBytecode back to the
	 * constructor; blocked() is the empty, zero-count case.
	 */
	private static final class Emission
	{
		private final byte[] bytecode;
		private final int emittedInstructionCount;

		private static Emission blocked ()
		{
			return new Emission (new byte[0], 0);
		}

		private Emission (byte[] bytecode, int emittedInstructionCount)
		{
			this.bytecode = bytecode;
			this.emittedInstructionCount = emittedInstructionCount;
		}
	}
}
