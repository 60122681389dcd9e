/*
 * Turns an emission result into one artifact per generated-helper emission, where each artifact
 * compiles its emission's method body with ASM into a standalone public final class holding one
 * public static method. The constructor builds the artifacts first, then derives a per-kind index
 * and parallel lists of ids, execution ids, descriptors, source texts and kinds from them, all in
 * the same order. Readiness is not stored per query: getConcreteMethodBodyArtifactState recomputes
 * it from the emission result, the artifact count and each artifact's own blocked flag, and the
 * blocker reason and fallback-route getters are chosen from that state.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

final class XL16USourceExpressionConcreteMethodBodyArtifactResult {

	private static final String DEFAULT_OWNER_PREFIX =
		"de/grogra/xl/compiler/xl16u/generated/XL16USourceExpressionConcreteMethodBody";

	private static final String DEFAULT_METHOD_PREFIX =
		"evaluateConcreteSourceExpression";

	enum ConcreteMethodBodyArtifactState {
		READY,
		EMISSION_BLOCKED,
		ARTIFACT_COVERAGE_GAP,
		ARTIFACT_NOT_READY
	}

	private final XL16USourceExpressionConcreteMethodBodyEmissionResult emissionResult;
	private final List<ConcreteSourceExpressionMethodBodyArtifact> artifacts;
	private final Map<XL16UAstOwnedSourceExpressionEmission.Kind, List<ConcreteSourceExpressionMethodBodyArtifact>> artifactsByKind;

	private final List<String> artifactIds;
	private final List<String> artifactExecutionIds;
	private final List<String> artifactMethodDescriptors;
	private final List<String> artifactSourceExpressionTexts;
	private final List<XL16UAstOwnedSourceExpressionEmission.Kind> artifactKinds;

	private final boolean blocked;

	static XL16USourceExpressionConcreteMethodBodyArtifactResult of(
		final XL16USourceExpressionConcreteMethodBodyEmissionResult emissionResult
	) {
		return new XL16USourceExpressionConcreteMethodBodyArtifactResult(emissionResult);
	}

	private XL16USourceExpressionConcreteMethodBodyArtifactResult(
		final XL16USourceExpressionConcreteMethodBodyEmissionResult emissionResult
	) {
		this.emissionResult = XL16UContracts.requireNotNull(
			emissionResult,
			"emissionResult"
		);

		// Must be assigned before the lines below, because the index and every collected list are
		// derived from this list and keep its order.
		this.artifacts = Collections.unmodifiableList(
			createArtifacts(emissionResult)
		);

		this.artifactsByKind = indexByKind(artifacts);

		this.artifactIds = Collections.unmodifiableList(
			collectArtifactIds(artifacts)
		);

		this.artifactExecutionIds = Collections.unmodifiableList(
			collectExecutionIds(artifacts)
		);

		this.artifactMethodDescriptors = Collections.unmodifiableList(
			collectMethodDescriptors(artifacts)
		);

		this.artifactSourceExpressionTexts = Collections.unmodifiableList(
			collectSourceExpressionTexts(artifacts)
		);

		this.artifactKinds = Collections.unmodifiableList(
			collectKinds(artifacts)
		);

		this.blocked =
			emissionResult.blocksSourceExpressionConcreteMethodBodyEmission()
				|| !generatedHelperEmissionsHaveArtifacts()
				|| !everyArtifactReady();
	}

	/**
	 * Artifact indexes come from the list size just before each add, so they run 0, 1, 2 in
	 * iteration order; the third emission gets index 2, owner name DEFAULT_OWNER_PREFIX + "2" and
	 * method name "evaluateConcreteSourceExpression2".
	 */
	private static List<ConcreteSourceExpressionMethodBodyArtifact> createArtifacts(
		final XL16USourceExpressionConcreteMethodBodyEmissionResult emissionResult
	) {
		final ArrayList<ConcreteSourceExpressionMethodBodyArtifact> artifacts =
			new ArrayList<ConcreteSourceExpressionMethodBodyArtifact>(
				emissionResult.getGeneratedHelperEmissionCount()
			);

		for (final XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission emission :
			emissionResult.getGeneratedHelperEmissions()) {
			artifacts.add(new ConcreteSourceExpressionMethodBodyArtifact(
				emission,
				artifacts.size()
			));
		}

		return artifacts;
	}

	/**
	 * Every Kind is given an empty list before filling, so for any non-null kind
	 * getArtifacts(kind) returns a list, possibly empty, and never null. Each list is wrapped as
	 * unmodifiable only after all artifacts are added, since adding through the wrapper would
	 * throw.
	 */
	private static Map<XL16UAstOwnedSourceExpressionEmission.Kind,
		List<ConcreteSourceExpressionMethodBodyArtifact>> indexByKind(
		final List<ConcreteSourceExpressionMethodBodyArtifact> artifacts
	) {
		final EnumMap<XL16UAstOwnedSourceExpressionEmission.Kind,
			List<ConcreteSourceExpressionMethodBodyArtifact>> indexed =
			new EnumMap<XL16UAstOwnedSourceExpressionEmission.Kind,
				List<ConcreteSourceExpressionMethodBodyArtifact>>(
				XL16UAstOwnedSourceExpressionEmission.Kind.class
			);

		for (XL16UAstOwnedSourceExpressionEmission.Kind kind :
			XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
			indexed.put(
				kind,
				new ArrayList<ConcreteSourceExpressionMethodBodyArtifact>()
			);
		}

		for (final ConcreteSourceExpressionMethodBodyArtifact artifact : artifacts) {
			indexed.get(artifact.getKind()).add(artifact);
		}

		for (XL16UAstOwnedSourceExpressionEmission.Kind kind :
			XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
			indexed.put(
				kind,
				Collections.unmodifiableList(indexed.get(kind))
			);
		}

		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * This and the next collectors build lists parallel to the artifact list, so position i in
	 * each matches getArtifact(i).
	 */
	private static List<String> collectArtifactIds(
		final List<ConcreteSourceExpressionMethodBodyArtifact> artifacts
	) {
		final ArrayList<String> ids = new ArrayList<String>();

		for (final ConcreteSourceExpressionMethodBodyArtifact artifact : artifacts) {
			ids.add(artifact.getArtifactId());
		}

		return ids;
	}

	private static List<String> collectExecutionIds(
		final List<ConcreteSourceExpressionMethodBodyArtifact> artifacts
	) {
		final ArrayList<String> ids = new ArrayList<String>();

		for (final ConcreteSourceExpressionMethodBodyArtifact artifact : artifacts) {
			ids.add(artifact.getExecutionId());
		}

		return ids;
	}

	private static List<String> collectMethodDescriptors(
		final List<ConcreteSourceExpressionMethodBodyArtifact> artifacts
	) {
		final ArrayList<String> descriptors = new ArrayList<String>();

		for (final ConcreteSourceExpressionMethodBodyArtifact artifact : artifacts) {
			descriptors.add(artifact.getMethodDescriptor());
		}

		return descriptors;
	}

	private static List<String> collectSourceExpressionTexts(
		final List<ConcreteSourceExpressionMethodBodyArtifact> artifacts
	) {
		final ArrayList<String> sourceTexts = new ArrayList<String>();

		for (final ConcreteSourceExpressionMethodBodyArtifact artifact : artifacts) {
			sourceTexts.add(artifact.getSourceExpressionText());
		}

		return sourceTexts;
	}

	private static List<XL16UAstOwnedSourceExpressionEmission.Kind> collectKinds(
		final List<ConcreteSourceExpressionMethodBodyArtifact> artifacts
	) {
		final ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind> kinds =
			new ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind>();

		for (final ConcreteSourceExpressionMethodBodyArtifact artifact : artifacts) {
			kinds.add(artifact.getKind());
		}

		return kinds;
	}

	public XL16USourceExpressionConcreteMethodBodyEmissionResult getEmissionResult() {
		return emissionResult;
	}

	public List<ConcreteSourceExpressionMethodBodyArtifact> getArtifacts() {
		return artifacts;
	}

	/**
	 * Returns the unmodifiable per-kind list built in indexByKind, in the same relative order as
	 * getArtifacts().
	 */
	public List<ConcreteSourceExpressionMethodBodyArtifact> getArtifacts(
		final XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return artifactsByKind.get(kind);
	}

	public List<String> getArtifactIds() {
		return artifactIds;
	}

	public List<String> getArtifactExecutionIds() {
		return artifactExecutionIds;
	}

	public List<String> getArtifactMethodDescriptors() {
		return artifactMethodDescriptors;
	}

	public List<String> getArtifactSourceExpressionTexts() {
		return artifactSourceExpressionTexts;
	}

	public List<XL16UAstOwnedSourceExpressionEmission.Kind> getArtifactKinds() {
		return artifactKinds;
	}

	public ConcreteSourceExpressionMethodBodyArtifact getArtifact(final int index) {
		return artifacts.get(index);
	}

	/**
	 * Returns null rather than throwing when no emissions produced artifacts.
	 */
	public ConcreteSourceExpressionMethodBodyArtifact getFirstArtifact() {
		return artifacts.isEmpty() ? null : artifacts.get(0);
	}

	public ConcreteSourceExpressionMethodBodyArtifact getFirstArtifact(
		final XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		final List<ConcreteSourceExpressionMethodBodyArtifact> matching =
			getArtifacts(kind);

		return matching.isEmpty() ? null : matching.get(0);
	}

	public int getArtifactCount() {
		return artifacts.size();
	}

	public int getArtifactCount(
		final XL16UAstOwnedSourceExpressionEmission.Kind kind
	) {
		return getArtifacts(kind).size();
	}

	/**
	 * Re-reads the count from the emission result on each call; comparing it with getArtifactCount
	 * is how a coverage gap is detected.
	 */
	public int getExpectedGeneratedHelperArtifactCount() {
		return emissionResult.getGeneratedHelperEmissionCount();
	}

	public int getAfterExistingStackValueEmissionCount() {
		return emissionResult.getAfterExistingStackValueEmissionCount();
	}

	/**
	 * True when the count reported by the emission result equals the number of emissions actually
	 * iterated in createArtifacts; for example a reported count of 3 with 2 iterated emissions
	 * gives false and the ARTIFACT_COVERAGE_GAP state.
	 */
	public boolean generatedHelperEmissionsHaveArtifacts() {
		return getArtifactCount() == getExpectedGeneratedHelperArtifactCount();
	}

	public boolean readyForSourceExpressionConcreteMethodBodyArtifacts() {
		return getConcreteMethodBodyArtifactState()
			== ConcreteMethodBodyArtifactState.READY;
	}

	/**
	 * Exact negation of the READY check above, so every non-READY state, not only
	 * EMISSION_BLOCKED, asks for the compatibility source fallback.
	 */
	public boolean requiresCompatibilitySourceFallbackForConcreteMethodBodyArtifacts() {
		return getConcreteMethodBodyArtifactState()
			!= ConcreteMethodBodyArtifactState.READY;
	}

	/**
	 * Checks run in a fixed priority: an upstream emission block wins over a coverage gap, which
	 * wins over a non-ready artifact. With no artifacts, an expected count of zero and no upstream
	 * block, everyArtifactReady returns true and the state is READY.
	 */
	public ConcreteMethodBodyArtifactState getConcreteMethodBodyArtifactState() {
		if (emissionResult.blocksSourceExpressionConcreteMethodBodyEmission()) {
			return ConcreteMethodBodyArtifactState.EMISSION_BLOCKED;
		}

		if (!generatedHelperEmissionsHaveArtifacts()) {
			return ConcreteMethodBodyArtifactState.ARTIFACT_COVERAGE_GAP;
		}

		return everyArtifactReady()
			? ConcreteMethodBodyArtifactState.READY
			: ConcreteMethodBodyArtifactState.ARTIFACT_NOT_READY;
	}

	/**
	 * Returns null only for READY; an upstream block reuses the emission result's own reason,
	 * while the two artifact-level states use fixed messages. The default branch is reached only
	 * if the enum gains a value not handled here.
	 */
	public String getConcreteMethodBodyArtifactBlockerReason() {
		switch (getConcreteMethodBodyArtifactState()) {
			case READY:
				return null;
			case EMISSION_BLOCKED:
				return emissionResult.getConcreteMethodBodyEmissionBlockerReason();
			case ARTIFACT_COVERAGE_GAP:
				return "Generated-helper concrete method-body artifact coverage is incomplete.";
			case ARTIFACT_NOT_READY:
				return "One or more concrete method-body artifacts are not ready.";
			default:
				throw new AssertionError(getConcreteMethodBodyArtifactState());
		}
	}

	/**
	 * Delegates only in the EMISSION_BLOCKED state; a coverage gap or non-ready artifact yields
	 * null here even though fallback is still required.
	 */
	public XL16UAstOwnedSourceExpressionEmission.Kind
	getFirstCompatibilityFallbackRouteKind() {
		return getConcreteMethodBodyArtifactState()
			== ConcreteMethodBodyArtifactState.EMISSION_BLOCKED
				? emissionResult.getFirstCompatibilityFallbackRouteKind()
				: null;
	}

	public String getFirstCompatibilityFallbackRouteReason() {
		return getConcreteMethodBodyArtifactState()
			== ConcreteMethodBodyArtifactState.EMISSION_BLOCKED
				? emissionResult.getFirstCompatibilityFallbackRouteReason()
				: null;
	}

	/**
	 * Returns true for an empty list and stops at the first artifact whose bytecode emission was
	 * blocked.
	 */
	private boolean everyArtifactReady() {
		for (final ConcreteSourceExpressionMethodBodyArtifact artifact : artifacts) {
			if (!artifact.readyForSourceExpressionConcreteMethodBodyArtifact()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * One compiled unit per emission: fixes its owner class and method names from the index,
	 * compiles the body once in the constructor and keeps the bytes and the instruction count the
	 * emission reported.
	 */
	public static final class ConcreteSourceExpressionMethodBodyArtifact {

		private final XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission emission;
		private final int artifactIndex;

		private final String artifactOwnerInternalName;
		private final String methodName;
		private final String methodDescriptor;

		private final byte[] bytecode;
		private final int emittedInstructionCount;
		private final boolean blocked;

		private ConcreteSourceExpressionMethodBodyArtifact(
			final XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission emission,
			final int artifactIndex
		) {
			this.emission = XL16UContracts.requireNotNull(
				emission,
				"emission"
			);
			this.artifactIndex = artifactIndex;

			this.artifactOwnerInternalName =
				DEFAULT_OWNER_PREFIX + artifactIndex;

			this.methodName =
				DEFAULT_METHOD_PREFIX + artifactIndex;

			// Taken from the same execution descriptor that emitBytecode passes to visitMethod, so
			// getMethodDescriptor always matches the compiled method.
			this.methodDescriptor =
				emission.getExecutionDescriptor();

			// Emissions that do not emit a generated-helper body are never compiled; they get an
			// empty byte array and zero instructions instead.
			final Emission artifactEmission = emission.emitsGeneratedHelperBody()
				? emitBytecode(emission, artifactOwnerInternalName, methodName)
				: Emission.blocked();

			this.bytecode = artifactEmission.bytecode;
			this.emittedInstructionCount =
				artifactEmission.emittedInstructionCount;

			// An artifact is blocked if no body was requested, no class bytes were produced, or
			// the emission reported zero instructions, so a compiled but empty body still counts
			// as not ready.
			this.blocked =
				!emission.emitsGeneratedHelperBody()
					|| bytecode.length == 0
					|| emittedInstructionCount == 0;
		}

		private static Emission emitBytecode(
			final XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission emission,
			final String artifactOwnerInternalName,
			final String methodName
		) {
			// COMPUTE_MAXS and COMPUTE_FRAMES make ASM derive stack and local sizes and the stack
			// map frames from the emitted instructions, which is why visitMaxs below is called
			// with zeros.
			final ClassWriter writer = new ClassWriter(
				ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES
			);

			// Declares a Java 21 class file, public and final, extending Object, whose internal
			// name is the per-index owner name.
			writer.visit(
				Opcodes.V21,
				Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL,
				artifactOwnerInternalName,
				null,
				"java/lang/Object",
				null
			);

			final MethodVisitor method = writer.visitMethod(
				Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC,
				methodName,
				emission.getExecutionDescriptor(),
				null,
				null
			);

			// ASM requires visitCode before any instruction and visitMaxs then visitEnd after the
			// last one; the count returned by the emission is kept as the artifact's instruction
			// count.
			method.visitCode();
			final int emitted = emission.emitMethodBodyTo(method);
			method.visitMaxs(0, 0);
			method.visitEnd();

			writer.visitEnd();

			return new Emission(
				writer.toByteArray(),
				emitted
			);
		}

		public XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission getEmission() {
			return emission;
		}

		public int getArtifactIndex() {
			return artifactIndex;
		}

		/**
		 * Built on each call from the emission id and the artifact index, so two artifacts over
		 * emissions with the same id still differ by index.
		 */
		public String getArtifactId() {
			return emission.getEmissionId()
				+ "#source-expression-concrete-method-body-artifact#"
				+ artifactIndex;
		}

		public XL16UAstOwnedSourceExpressionEmission.Kind getKind() {
			return emission.getKind();
		}

		public String getExecutionId() {
			return emission.getExecutionId();
		}

		public String getSourceExpressionText() {
			return emission.getSourceExpressionText();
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
		 * Hands out a copy so callers cannot change the stored class bytes.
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

		/**
		 * Emits the body again into the caller's visitor instead of reusing the stored bytecode,
		 * and throws IllegalStateException first when the artifact is blocked.
		 */
		public int emitMethodBodyTo(final MethodVisitor methodVisitor) {
			requireReady();
			return emission.emitMethodBodyTo(methodVisitor);
		}

		public boolean readyForSourceExpressionConcreteMethodBodyArtifact() {
			return !blocked;
		}

		public boolean requiresCompatibilitySourceFallback() {
			return blocked;
		}

		private void requireReady() {
			if (!readyForSourceExpressionConcreteMethodBodyArtifact()) {
				throw new IllegalStateException(
					"XL 1.6U source-expression concrete method-body artifact is not ready: "
						+ getArtifactId()
				);
			}
		}
	}

	/**
	 * Carries the two results of one compilation out of the static emitBytecode helper so the
	 * artifact constructor can assign its final fields.
	 */
	private static final class Emission {

		private final byte[] bytecode;
		private final int emittedInstructionCount;

		private Emission(
			final byte[] bytecode,
			final int emittedInstructionCount
		) {
			this.bytecode = bytecode;
			this.emittedInstructionCount =
				emittedInstructionCount;
		}

		/**
		 * Stands for a body that was never compiled; the empty array and zero count are what mark
		 * the artifact as blocked.
		 */
		private static Emission blocked() {
			return new Emission(
				new byte[0],
				0
			);
		}
	}
}
