/*
 * Builds one method-emission record for each AST-owned call-site replacement that requires a
 * runtime hook, and gives every record the same primary backend snapshot. Each record's
 * descriptor, local slot count, return opcode, template, emitted body and bytecode artifact all
 * come from that shared snapshot, while its id and hook kind come from its call site. The outer
 * result is blocked if the call-site result blocks, the snapshot blocks or any record is not
 * ready. The first-emission helpers act on the first record only, and return 0 or null when no
 * call site needed a hook.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * Materializes backend method-body emission records for primary runtime-hook
 * snapshots, one for each AST-owned call-site replacement that requires a
 * runtime hook.
 */
final class XL16URuntimeHookPrimaryBackendMethodEmissionResult {

	private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
		callSiteReplacementResult;
	private final XL16URuntimeHookPrimaryBackendSnapshot primarySnapshot;
	/**
	 * Unmodifiable list with one record per hook-requiring call site, in the order
	 * getCallSiteReplacements yields them; call sites that need no hook get no record.
	 */
	private final List<PrimaryRuntimeHookBackendMethodEmission> emissions;
	private final boolean primaryBackendMethodEmissionBlocked;

	static XL16URuntimeHookPrimaryBackendMethodEmissionResult of(
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult,
		XL16URuntimeHookPrimaryBackendSnapshot primarySnapshot) {
		return new XL16URuntimeHookPrimaryBackendMethodEmissionResult(
			callSiteReplacementResult,
			primarySnapshot);
	}

	private XL16URuntimeHookPrimaryBackendMethodEmissionResult(
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult,
		XL16URuntimeHookPrimaryBackendSnapshot primarySnapshot) {
		this.callSiteReplacementResult = XL16UContracts.requireNotNull(
			callSiteReplacementResult,
			"callSiteReplacementResult");
		this.primarySnapshot = XL16UContracts.requireNotNull(
			primarySnapshot,
			"primarySnapshot");
		// The emissions are built before the blocked flag is computed, because readyForEmissions
		// inspects them.
		emissions = Collections.unmodifiableList(createEmissions(
			callSiteReplacementResult,
			primarySnapshot));
		// With no hook-requiring call sites the list is empty and readyForEmissions returns true,
		// so only the call-site result and the snapshot decide the flag.
		primaryBackendMethodEmissionBlocked = callSiteReplacementResult
			.blocksAstOwnedCallSiteReplacement()
			|| primarySnapshot.blocksPrimaryBackendSnapshot()
			|| !readyForEmissions(emissions);
	}

	private static List<PrimaryRuntimeHookBackendMethodEmission> createEmissions(
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult,
		XL16URuntimeHookPrimaryBackendSnapshot primarySnapshot) {
		ArrayList<PrimaryRuntimeHookBackendMethodEmission> records =
			new ArrayList<PrimaryRuntimeHookBackendMethodEmission>();
		for (XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
			callSite : callSiteReplacementResult.getCallSiteReplacements()) {
			// Example: three call sites where only the second and third require a hook give a
			// two-element list, and both records share the same snapshot.
			if (callSite.requiresRuntimeHook()) {
				records.add(PrimaryRuntimeHookBackendMethodEmission.of(
					callSite,
					primarySnapshot));
			}
		}
		return records;
	}

	private static boolean readyForEmissions(
		List<PrimaryRuntimeHookBackendMethodEmission> emissions) {
		// Stops at the first record that is not ready; an empty list passes.
		for (PrimaryRuntimeHookBackendMethodEmission emission : emissions) {
			if (!emission.readyForPrimaryBackendMethodEmission()) {
				return false;
			}
		}
		return true;
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult getCallSiteReplacementResult() {
		return callSiteReplacementResult;
	}

	public XL16URuntimeHookPrimaryBackendSnapshot getPrimarySnapshot() {
		return primarySnapshot;
	}

	public List<PrimaryRuntimeHookBackendMethodEmission> getEmissions() {
		return emissions;
	}

	public int getEmissionCount() {
		return emissions.size();
	}

	public boolean hasEmissions() {
		return !emissions.isEmpty();
	}

	public PrimaryRuntimeHookBackendMethodEmission getFirstEmission() {
		return emissions.isEmpty() ? null : emissions.get(0);
	}

	/**
	 * Emits the method body of the first emission; returns 0 if there is
	 * no emission.
	 */
	public int emitFirstPrimaryBackendMethodBodyTo(MethodVisitor methodVisitor) {
		PrimaryRuntimeHookBackendMethodEmission emission = getFirstEmission();
		// Only the first record is used, and later records are never emitted here. Since every
		// record built here holds the same snapshot, the body written depends on that snapshot,
		// not on the call site.
		return emission == null ? 0 : emission.emitMethodBodyTo(methodVisitor);
	}

	/**
	 * Creates a bytecode artifact for the first emission; returns null if
	 * there is no emission.
	 */
	public XL16URuntimeHookBytecodeArtifact createFirstPrimaryBackendMethodArtifact(
		String artifactOwnerInternalName,
		String methodName) {
		PrimaryRuntimeHookBackendMethodEmission emission = getFirstEmission();
		// The owner internal name and method name pass straight through to the shared snapshot.
		return emission == null
			? null
			: emission.createRuntimeHookBytecodeArtifact(
				artifactOwnerInternalName,
				methodName);
	}

	/**
	 * State and blockers are read from the call-site replacement result only, so they can show no
	 * blocker while readiness is still false because of the snapshot or an emission.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return callSiteReplacementResult.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return callSiteReplacementResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return callSiteReplacementResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return callSiteReplacementResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return callSiteReplacementResult.waitingForBackendExecutionReadiness();
	}

	public boolean readyForPrimaryBackendMethodEmission() {
		return !primaryBackendMethodEmissionBlocked;
	}

	public boolean blocksPrimaryBackendMethodEmission() {
		return primaryBackendMethodEmissionBlocked;
	}

	/**
	 * One record per hook-requiring call site. Its identity and hook kind come from the call site,
	 * and everything needed to emit the method comes from the primary snapshot.
	 */
	public static final class PrimaryRuntimeHookBackendMethodEmission {

		private final
			XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
			callSiteReplacement;
		private final XL16URuntimeHookPrimaryBackendSnapshot primarySnapshot;
		private final String emissionId;
		private final boolean ready;

		static PrimaryRuntimeHookBackendMethodEmission of(
			XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
				callSiteReplacement,
			XL16URuntimeHookPrimaryBackendSnapshot primarySnapshot) {
			return new PrimaryRuntimeHookBackendMethodEmission(
				callSiteReplacement,
				primarySnapshot);
		}

		private PrimaryRuntimeHookBackendMethodEmission(
			XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
				callSiteReplacement,
			XL16URuntimeHookPrimaryBackendSnapshot primarySnapshot) {
			this.callSiteReplacement = XL16UContracts.requireNotNull(
				callSiteReplacement,
				"callSiteReplacement");
			this.primarySnapshot = XL16UContracts.requireNotNull(
				primarySnapshot,
				"primarySnapshot");
			// Example: a call-site replacement id of cs-7 gives
			// cs-7#primary-runtime-hook-backend-method-emission, so ids are unique only as far as
			// the call-site ids are.
			emissionId = callSiteReplacement.getCallSiteReplacementId()
				+ "#primary-runtime-hook-backend-method-emission";
			// All four checks must hold. requiresRuntimeHook is already true for records made by
			// createEmissions, but it is checked again because of can also be called directly from
			// within the package.
			ready = callSiteReplacement.readyForAstOwnedCallSiteReplacement()
				&& callSiteReplacement.requiresRuntimeHook()
				&& primarySnapshot.readyForPrimaryBackendSnapshot()
				&& primarySnapshot.methodBodyTemplateReady();
		}

		public
			XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
			getCallSiteReplacement() {
			return callSiteReplacement;
		}

		public XL16URuntimeHookPrimaryBackendSnapshot getPrimarySnapshot() {
			return primarySnapshot;
		}

		public String getEmissionId() {
			return emissionId;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind
			getRuntimeHookKind() {
			return callSiteReplacement.getRuntimeHookKind();
		}

		public String getMethodDescriptor() {
			return primarySnapshot.getMethodDescriptor();
		}

		public int getLocalSlotCount() {
			return primarySnapshot.getMethodBodyTemplateLocalSlotCount();
		}

		public int getReturnOpcode() {
			return primarySnapshot.getMethodBodyTemplateReturnOpcode();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
			return primarySnapshot.getMethodBodyTemplate();
		}

		/**
		 * Emits the primary snapshot's method body into the given method
		 * visitor.
		 */
		public int emitMethodBodyTo(MethodVisitor methodVisitor) {
			return primarySnapshot.emitMethodBodyTo(methodVisitor);
		}

		/**
		 * Creates a bytecode artifact from the primary snapshot.
		 */
		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
			String artifactOwnerInternalName,
			String methodName) {
			return primarySnapshot.createRuntimeHookBytecodeArtifact(
				artifactOwnerInternalName,
				methodName);
		}

		/**
		 * Fixed at construction; the outer result combines these flags through readyForEmissions.
		 */
		public boolean readyForPrimaryBackendMethodEmission() {
			return ready;
		}
	}
}
