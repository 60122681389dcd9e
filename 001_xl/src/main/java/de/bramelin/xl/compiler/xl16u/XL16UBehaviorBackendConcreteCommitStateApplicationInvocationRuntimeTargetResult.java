/*
 * Builds the invocation-runtime stage on top of a state-application runtime target result. It
 * keeps only the state-application targets whose call-site replacement is the same object the
 * invocation-runtime route selected, wraps each with that route, and fixes a blocked flag at
 * construction. The flag stays clear only when the route needs no compatibility source fallback,
 * the state-application result does not block, every wrapped target is ready, and the route
 * consumed its selection with exactly one target. Body emission and hook-artifact creation forward
 * to the first wrapped target, and from there to its state-application target.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult {
	private final XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult invocationRuntimeRouteResult;
	private final XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult stateApplicationRuntimeTargetResult;
	/**
	 * Unmodifiable view built once in the constructor. It can be empty, and it holds more than one
	 * entry only when several upstream targets share the selected replacement object.
	 */
	private final List<BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget> targets;
	/**
	 * Computed once. readyFor… returns its negation and blocks… returns it unchanged.
	 */
	private final boolean targetBlocked;

	static XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult of(
			XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult invocationRuntimeRouteResult,
			XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult stateApplicationRuntimeTargetResult) {
		return new XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult(
				invocationRuntimeRouteResult, stateApplicationRuntimeTargetResult);
	}

	private XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult(
			XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult invocationRuntimeRouteResult,
			XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult stateApplicationRuntimeTargetResult) {
		this.invocationRuntimeRouteResult = XL16UContracts.requireNotNull(invocationRuntimeRouteResult,
				"invocationRuntimeRouteResult");
		this.stateApplicationRuntimeTargetResult = XL16UContracts.requireNotNull(stateApplicationRuntimeTargetResult,
				"stateApplicationRuntimeTargetResult");
		// The list is assigned before targetBlocked is computed, because the readiness loop and
		// the single-target check both read this field.
		targets = Collections.unmodifiableList(
				createTargets(invocationRuntimeRouteResult, stateApplicationRuntimeTargetResult));
		// Any one clause blocks the result. Example: a route that needs source fallback blocks
		// even with one ready, matching target, and three matched targets block even if all are
		// ready, because the count is not 1.
		targetBlocked = invocationRuntimeRouteResult.requiresCompatibilitySourceFallback()
				|| stateApplicationRuntimeTargetResult
						.blocksBehaviorBackendConcreteCommitStateApplicationRuntimeTarget()
				|| !readyForTargets(targets)
				|| !targetedSelectedBehaviorBackendCommitStateApplicationInvocationRuntime();
	}

	private static List<BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget> createTargets(
			XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult invocationRuntimeRouteResult,
			XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult stateApplicationRuntimeTargetResult) {
		ArrayList<BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget> targets = new ArrayList<BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget>();
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite = invocationRuntimeRouteResult
				.getSelectedSemanticAstBytecodeCallSiteReplacement();
		// With no selection the method returns an empty list, which later fails the
		// exactly-one-target check and so blocks the result.
		if (selectedCallSite == null) {
			return targets;
		}
		for (XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationRuntimeTarget stateApplicationTarget : stateApplicationRuntimeTargetResult
				.getTargets()) {
			// Uses ==, so only the identical replacement instance the route selected counts as a
			// match, not an equal copy.
			if (stateApplicationTarget.getCallSiteReplacement() == selectedCallSite) {
				targets.add(BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget
						.of(invocationRuntimeRouteResult, stateApplicationTarget));
			}
		}
		return targets;
	}

	/**
	 * Vacuously true for an empty list; the zero-target case is rejected by the count check
	 * instead.
	 */
	private static boolean readyForTargets(
			List<BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget> targets) {
		for (BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget target : targets) {
			if (!target.readyForBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget()) {
				return false;
			}
		}
		return true;
	}

	public XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult getInvocationRuntimeRouteResult() {
		return invocationRuntimeRouteResult;
	}

	public XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult getStateApplicationRuntimeTargetResult() {
		return stateApplicationRuntimeTargetResult;
	}

	public List<BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget> getTargets() {
		return targets;
	}

	public int getTargetCount() {
		return targets.size();
	}

	public boolean hasTargets() {
		return !targets.isEmpty();
	}

	/**
	 * Gives null for an empty list, which the two forwarding methods below rely on.
	 */
	public BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget getFirstTarget() {
		return targets.isEmpty() ? null : targets.get(0);
	}

	/**
	 * True only for exactly one target together with a consumed selection; zero or several targets
	 * give false.
	 */
	public boolean targetedSelectedBehaviorBackendCommitStateApplicationInvocationRuntime() {
		return invocationRuntimeRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
				&& getTargetCount() == 1;
	}

	/**
	 * With no target this returns 0 without touching the visitor. Otherwise it returns whatever
	 * the state-application target reports. Readiness is not checked, so callers should consult
	 * the blocked flag first.
	 */
	public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
		BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget target = getFirstTarget();
		return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
	}

	/**
	 * Returns null when no target exists. Otherwise the owner internal name and method name pass
	 * through unchanged to the state-application target.
	 */
	public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(String artifactOwnerInternalName,
			String methodName) {
		BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget target = getFirstTarget();
		return target == null ? null : target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
	}

	public boolean readyForBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget() {
		return !targetBlocked;
	}

	public boolean blocksBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget() {
		return targetBlocked;
	}

	/**
	 * Pairs the invocation-runtime route with one state-application target. Its callers here only
	 * create it for a matching replacement, yet it still checks the match itself when computing
	 * ready.
	 */
	public static final class BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget {
		private final XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult invocationRuntimeRouteResult;
		private final XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationRuntimeTarget stateApplicationTarget;
		private final String targetId;
		private final boolean ready;

		static BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget of(
				XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult invocationRuntimeRouteResult,
				XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationRuntimeTarget stateApplicationTarget) {
			return new BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget(
					invocationRuntimeRouteResult, stateApplicationTarget);
		}

		private BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget(
				XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult invocationRuntimeRouteResult,
				XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationRuntimeTarget stateApplicationTarget) {
			this.invocationRuntimeRouteResult = XL16UContracts.requireNotNull(invocationRuntimeRouteResult,
					"invocationRuntimeRouteResult");
			this.stateApplicationTarget = XL16UContracts.requireNotNull(stateApplicationTarget,
					"stateApplicationTarget");
			// Example: an upstream id "S" becomes
			// "S#behavior-backend-concrete-commit-state-application-invocation-runtime-target", so
			// each stage adds its own suffix to the id it wraps.
			this.targetId = stateApplicationTarget.getTargetId()
					+ "#behavior-backend-concrete-commit-state-application-invocation-runtime-target";
			// All three conditions must hold: the route is ready, the wrapped state-application
			// target is ready, and the route's selected replacement is the very object the wrapped
			// target carries. A target created directly through of() with a different replacement
			// therefore reports false.
			this.ready = invocationRuntimeRouteResult
					.readyForBehaviorBackendCommitStateApplicationInvocationRuntimeRoute()
					&& stateApplicationTarget.readyForBehaviorBackendConcreteCommitStateApplicationRuntimeTarget()
					&& invocationRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement() == stateApplicationTarget
							.getCallSiteReplacement();
		}

		public XL16UBehaviorBackendCommitStateApplicationInvocationRuntimeRouteResult getInvocationRuntimeRouteResult() {
			return invocationRuntimeRouteResult;
		}

		public XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationRuntimeTarget getStateApplicationTarget() {
			return stateApplicationTarget;
		}

		/**
		 * Read through the wrapped target each time rather than stored, so it always agrees with
		 * the object compared in the readiness check.
		 */
		public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement() {
			return stateApplicationTarget.getCallSiteReplacement();
		}

		public String getTargetId() {
			return targetId;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
			return stateApplicationTarget.getRuntimeHookKind();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
			return stateApplicationTarget.getMethodBodyTemplate();
		}

		/**
		 * Emission belongs to the wrapped state-application target; this wrapper adds no
		 * instructions of its own.
		 */
		public int emitMethodBodyTo(MethodVisitor methodVisitor) {
			return stateApplicationTarget.emitMethodBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(String artifactOwnerInternalName,
				String methodName) {
			return stateApplicationTarget.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
		}

		public boolean readyForBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget() {
			return ready;
		}
	}
}
