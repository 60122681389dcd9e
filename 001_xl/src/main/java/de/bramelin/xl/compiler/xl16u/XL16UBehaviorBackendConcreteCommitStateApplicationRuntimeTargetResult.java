/*
 * Narrows the concrete commit-state runtime targets to those whose call-site replacement is the
 * same object the application runtime route selected, and wraps each match in a nested target with
 * its own id and readiness. The constructor builds the unmodifiable match list first, then derives
 * one blocked flag from it and from both inputs. The result counts as targeted only when the route
 * consumed its selected replacement and exactly one target matched. Body emission and artifact
 * creation go to the first target and fall back to 0 or null when nothing matched.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult {

	private final XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult stateApplicationRuntimeRouteResult;

	private final XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult stateRuntimeTargetResult;

	/**
	 * Holds only upstream targets that matched the selected call site, in the order
	 * stateRuntimeTargetResult.getTargets() returns them; wrapped unmodifiable after construction.
	 */
	private final List<BehaviorBackendConcreteCommitStateApplicationRuntimeTarget> targets;

	/**
	 * Computed once in the constructor; the ready and blocks queries both read it, so they always
	 * return opposite values.
	 */
	private final boolean targetBlocked;

	static XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult of(
			XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult stateApplicationRuntimeRouteResult,
			XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult stateRuntimeTargetResult) {
		return new XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult(
			stateApplicationRuntimeRouteResult,
			stateRuntimeTargetResult);
	}

	private XL16UBehaviorBackendConcreteCommitStateApplicationRuntimeTargetResult(
			XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult stateApplicationRuntimeRouteResult,
			XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult stateRuntimeTargetResult) {
		this.stateApplicationRuntimeRouteResult = XL16UContracts.requireNotNull(
			stateApplicationRuntimeRouteResult,
			"stateApplicationRuntimeRouteResult");
		this.stateRuntimeTargetResult = XL16UContracts.requireNotNull(
			stateRuntimeTargetResult,
			"stateRuntimeTargetResult");
		// The list must be assigned before targetBlocked, because readyForTargets(targets) and
		// targetedSelectedBehaviorBackendCommitStateApplicationRuntime() (through getTargetCount)
		// read it.
		this.targets = Collections.unmodifiableList(
			createTargets(stateApplicationRuntimeRouteResult, stateRuntimeTargetResult));
		// Blocked if the route needs the compatibility fallback, the upstream result blocks, any
		// match is not ready, or the exactly-one-target rule fails. For example, two upstream
		// targets sharing the selected replacement give a count of 2 and block even if both are
		// ready.
		this.targetBlocked = stateApplicationRuntimeRouteResult
			.requiresCompatibilitySourceFallback()
			|| stateRuntimeTargetResult
				.blocksBehaviorBackendConcreteCommitStateRuntimeTarget()
			|| !readyForTargets(targets)
			|| !targetedSelectedBehaviorBackendCommitStateApplicationRuntime();
	}

	private static List<BehaviorBackendConcreteCommitStateApplicationRuntimeTarget> createTargets(
			XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult stateApplicationRuntimeRouteResult,
			XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult stateRuntimeTargetResult) {
		ArrayList<BehaviorBackendConcreteCommitStateApplicationRuntimeTarget> targets =
			new ArrayList<BehaviorBackendConcreteCommitStateApplicationRuntimeTarget>();
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
			selectedCallSite = stateApplicationRuntimeRouteResult
				.getSelectedSemanticAstBytecodeCallSiteReplacement();
		// With no selected call site nothing can match, so the empty list makes the count 0 and
		// the result blocked.
		if (selectedCallSite == null) {
			return targets;
		}
		for (XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult
			.BehaviorBackendConcreteCommitStateRuntimeTarget stateRuntimeTarget
			: stateRuntimeTargetResult.getTargets()) {
			// Reference identity (==), not equals: only the very same replacement instance selects
			// a target.
			if (stateRuntimeTarget.getCallSiteReplacement() == selectedCallSite) {
				targets.add(
					BehaviorBackendConcreteCommitStateApplicationRuntimeTarget.of(
						stateApplicationRuntimeRouteResult,
						stateRuntimeTarget));
			}
		}
		return targets;
	}

	private static boolean readyForTargets(
			List<BehaviorBackendConcreteCommitStateApplicationRuntimeTarget> targets) {
		// An empty list passes this check; emptiness is caught only by the count test in the
		// blocked flag.
		for (BehaviorBackendConcreteCommitStateApplicationRuntimeTarget target : targets) {
			if (!target
				.readyForBehaviorBackendConcreteCommitStateApplicationRuntimeTarget()) {
				return false;
			}
		}
		return true;
	}

	public XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult getStateApplicationRuntimeRouteResult() {
		return stateApplicationRuntimeRouteResult;
	}

	public XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult getStateRuntimeTargetResult() {
		return stateRuntimeTargetResult;
	}

	public List<BehaviorBackendConcreteCommitStateApplicationRuntimeTarget> getTargets() {
		return targets;
	}

	public int getTargetCount() {
		return targets.size();
	}

	public boolean hasTargets() {
		return !targets.isEmpty();
	}

	public BehaviorBackendConcreteCommitStateApplicationRuntimeTarget getFirstTarget() {
		return targets.isEmpty() ? null : targets.get(0);
	}

	/**
	 * Both zero matches and several matches give false; consuming the replacement alone is not
	 * enough.
	 */
	public boolean targetedSelectedBehaviorBackendCommitStateApplicationRuntime() {
		return stateApplicationRuntimeRouteResult
			.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
			&& getTargetCount() == 1;
	}

	/**
	 * Returns 0 when nothing matched, otherwise whatever the first target's emission returns; the
	 * blocked flag is not consulted here.
	 */
	public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
		BehaviorBackendConcreteCommitStateApplicationRuntimeTarget target =
			getFirstTarget();
		return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
	}

	/**
	 * Yields null when the list is empty; like emission, it does not check readiness first.
	 */
	public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
			String artifactOwnerInternalName, String methodName) {
		BehaviorBackendConcreteCommitStateApplicationRuntimeTarget target =
			getFirstTarget();
		return target == null
			? null
			: target.createRuntimeHookBytecodeArtifact(
				artifactOwnerInternalName,
				methodName);
	}

	public boolean readyForBehaviorBackendConcreteCommitStateApplicationRuntimeTarget() {
		return !targetBlocked;
	}

	public boolean blocksBehaviorBackendConcreteCommitStateApplicationRuntimeTarget() {
		return targetBlocked;
	}

	/**
	 * Pairs the application route with one matching upstream runtime target; hook kind, template,
	 * emission and artifact creation all come from that upstream target.
	 */
	public static final class BehaviorBackendConcreteCommitStateApplicationRuntimeTarget {

		private final XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult stateApplicationRuntimeRouteResult;

		private final XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult.BehaviorBackendConcreteCommitStateRuntimeTarget stateRuntimeTarget;

		private final String targetId;

		private final boolean ready;

		static BehaviorBackendConcreteCommitStateApplicationRuntimeTarget of(
				XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult stateApplicationRuntimeRouteResult,
				XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult
					.BehaviorBackendConcreteCommitStateRuntimeTarget stateRuntimeTarget) {
			return new BehaviorBackendConcreteCommitStateApplicationRuntimeTarget(
				stateApplicationRuntimeRouteResult,
				stateRuntimeTarget);
		}

		private BehaviorBackendConcreteCommitStateApplicationRuntimeTarget(
				XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult stateApplicationRuntimeRouteResult,
				XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult
					.BehaviorBackendConcreteCommitStateRuntimeTarget stateRuntimeTarget) {
			this.stateApplicationRuntimeRouteResult = XL16UContracts.requireNotNull(
				stateApplicationRuntimeRouteResult,
				"stateApplicationRuntimeRouteResult");
			this.stateRuntimeTarget = XL16UContracts.requireNotNull(
				stateRuntimeTarget,
				"stateRuntimeTarget");
			// Builds the id from the upstream id plus a fixed suffix, so every layer adds its own
			// marker to the same base id.
			this.targetId = stateRuntimeTarget.getTargetId()
				+ "#behavior-backend-concrete-commit-state-application-runtime-target";
			// Ready needs the route ready, the upstream target ready, and the same identity match.
			// Targets built by createTargets always pass the match, but of() is package-visible
			// and could be given a mismatched pair.
			this.ready = stateApplicationRuntimeRouteResult
				.readyForBehaviorBackendCommitStateApplicationRuntimeRoute()
				&& stateRuntimeTarget.readyForBehaviorBackendConcreteCommitStateRuntimeTarget()
				&& stateApplicationRuntimeRouteResult
					.getSelectedSemanticAstBytecodeCallSiteReplacement()
					== stateRuntimeTarget.getCallSiteReplacement();
		}

		public XL16UBehaviorBackendCommitStateApplicationRuntimeRouteResult getStateApplicationRuntimeRouteResult() {
			return stateApplicationRuntimeRouteResult;
		}

		public XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult
				.BehaviorBackendConcreteCommitStateRuntimeTarget getStateRuntimeTarget() {
			return stateRuntimeTarget;
		}

		public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
				.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement() {
			return stateRuntimeTarget.getCallSiteReplacement();
		}

		public String getTargetId() {
			return targetId;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
			return stateRuntimeTarget.getRuntimeHookKind();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
			return stateRuntimeTarget.getMethodBodyTemplate();
		}

		public int emitMethodBodyTo(MethodVisitor methodVisitor) {
			return stateRuntimeTarget.emitMethodBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
				String artifactOwnerInternalName, String methodName) {
			return stateRuntimeTarget.createRuntimeHookBytecodeArtifact(
				artifactOwnerInternalName,
				methodName);
		}

		public boolean readyForBehaviorBackendConcreteCommitStateApplicationRuntimeTarget() {
			return ready;
		}
	}
}
