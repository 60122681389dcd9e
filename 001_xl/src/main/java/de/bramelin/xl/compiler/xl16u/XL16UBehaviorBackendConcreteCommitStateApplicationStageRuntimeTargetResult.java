/*
 * Links the stage runtime route to the concrete application-invocation runtime targets. It keeps
 * only invocation targets whose call-site replacement is the very object the stage route selected,
 * and wraps each in a stage target that has a derived id and readiness. After the match list is
 * built, the constructor works out a single blocked flag from the route's fallback need, the
 * invocation result's blocking, each match's readiness and an exactly-one-match rule. Emission and
 * artifact creation are handed to the first match and yield 0 or null when there are none.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult {

	private final XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult stageRuntimeRouteResult;

	private final XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult invocationRuntimeTargetResult;

	/**
	 * Unmodifiable list of invocation targets matched by identity to the stage route's selected
	 * replacement, kept in the invocation result's order.
	 */
	private final List<BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget> targets;

	/**
	 * Set once; readyFor...StageRuntimeTarget and blocks...StageRuntimeTarget simply negate each
	 * other over this value.
	 */
	private final boolean targetBlocked;

	static XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult of(
			XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult stageRuntimeRouteResult,
			XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult
				invocationRuntimeTargetResult) {
		return new XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult(
			stageRuntimeRouteResult,
			invocationRuntimeTargetResult);
	}

	private XL16UBehaviorBackendConcreteCommitStateApplicationStageRuntimeTargetResult(
			XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult stageRuntimeRouteResult,
			XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult
				invocationRuntimeTargetResult) {
		this.stageRuntimeRouteResult = XL16UContracts.requireNotNull(
			stageRuntimeRouteResult,
			"stageRuntimeRouteResult");
		this.invocationRuntimeTargetResult = XL16UContracts.requireNotNull(
			invocationRuntimeTargetResult,
			"invocationRuntimeTargetResult");
		// Must run before targetBlocked is computed, since both readyForTargets and the targeted
		// check read this field; reversing the order would read a null list.
		this.targets = Collections.unmodifiableList(
			createTargets(stageRuntimeRouteResult, invocationRuntimeTargetResult));
		// Any one condition blocks: fallback required, invocation result blocking, an unready
		// match, or the route not consuming its selection or not getting exactly one match. An
		// empty match list passes readyForTargets yet still blocks through the count check.
		this.targetBlocked = stageRuntimeRouteResult.requiresCompatibilitySourceFallback()
			|| invocationRuntimeTargetResult
				.blocksBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget()
			|| !readyForTargets(targets)
			|| !targetedSelectedBehaviorBackendCommitStateApplicationStageRuntime();
	}

	private static List<BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget> createTargets(
			XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult stageRuntimeRouteResult,
			XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult
				invocationRuntimeTargetResult) {
		ArrayList<BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget>
			targets =
				new ArrayList<
					BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget>();
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
			selectedCallSite =
				stageRuntimeRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
		// A null selection means no invocation target can be matched, so an empty list is returned
		// and the result ends up blocked.
		if (selectedCallSite == null) {
			return targets;
		}
		for (XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult
			.BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget
			invocationTarget : invocationRuntimeTargetResult.getTargets()) {
			// Compares by reference, so an equal but distinct replacement object is not taken.
			if (invocationTarget.getCallSiteReplacement() == selectedCallSite) {
				targets.add(
					BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget.of(
						stageRuntimeRouteResult,
						invocationTarget));
			}
		}
		return targets;
	}

	private static boolean readyForTargets(
			List<BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget> targets) {
		// Returns true for an empty list, so this check alone never rejects the case with no
		// matches.
		for (BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget target : targets) {
			if (!target
				.readyForBehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget())
			{
				return false;
			}
		}
		return true;
	}

	public XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult getStageRuntimeRouteResult() {
		return stageRuntimeRouteResult;
	}

	public XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult getInvocationRuntimeTargetResult() {
		return invocationRuntimeTargetResult;
	}

	public List<BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget>
			getTargets() {
		return targets;
	}

	public int getTargetCount() {
		return targets.size();
	}

	public boolean hasTargets() {
		return !targets.isEmpty();
	}

	public BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget
			getFirstTarget() {
		return targets.isEmpty() ? null : targets.get(0);
	}

	/**
	 * True only for exactly one match after the stage route consumed its selected replacement; for
	 * example, one consumed replacement with two matching invocation targets gives false.
	 */
	public boolean targetedSelectedBehaviorBackendCommitStateApplicationStageRuntime() {
		return stageRuntimeRouteResult
			.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
			&& getTargetCount() == 1;
	}

	/**
	 * Gives 0 when there are no matches, otherwise the value from the first match's emission,
	 * whether or not this result is blocked.
	 */
	public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
		BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget target =
			getFirstTarget();
		return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
	}

	/**
	 * Returns null on an empty list and makes no readiness check before building the artifact.
	 */
	public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
			String artifactOwnerInternalName, String methodName) {
		BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget target =
			getFirstTarget();
		return target == null
			? null
			: target.createRuntimeHookBytecodeArtifact(
				artifactOwnerInternalName,
				methodName);
	}

	public boolean readyForBehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget() {
		return !targetBlocked;
	}

	public boolean blocksBehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget() {
		return targetBlocked;
	}

	/**
	 * Couples the stage route with one matched invocation target; every code-generation call goes
	 * through the invocation target.
	 */
	public static final class BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget {

		private final XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult stageRuntimeRouteResult;

		/**
		 * All getters and emission calls from hook kind to artifact read through this target; the
		 * stage wrapper adds only its id and readiness.
		 */
		private final XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult
			.BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget
				invocationTarget;

		private final String targetId;

		private final boolean ready;

		static BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget of(
				XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult stageRuntimeRouteResult,
				XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult
					.BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget
						invocationTarget) {
			return new BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget(
				stageRuntimeRouteResult,
				invocationTarget);
		}

		private BehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget(
				XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult stageRuntimeRouteResult,
				XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult
					.BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget
						invocationTarget) {
			this.stageRuntimeRouteResult = XL16UContracts.requireNotNull(
				stageRuntimeRouteResult,
				"stageRuntimeRouteResult");
			this.invocationTarget = XL16UContracts.requireNotNull(
				invocationTarget,
				"invocationTarget");
			// Appends a fixed stage suffix to the invocation target's id, so the id records each
			// wrapping layer.
			this.targetId = invocationTarget.getTargetId()
				+ "#behavior-backend-concrete-commit-state-application-stage-runtime-target";
			// Ready requires the stage route ready, the invocation target ready, and the selected
			// replacement to be this target's replacement. Matches from createTargets always meet
			// the third condition, but the package-visible of() accepts any pair.
			this.ready = stageRuntimeRouteResult
				.readyForBehaviorBackendCommitStateApplicationStageRuntimeRoute()
				&& invocationTarget
					.readyForBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget()
				&& stageRuntimeRouteResult
					.getSelectedSemanticAstBytecodeCallSiteReplacement()
					== invocationTarget.getCallSiteReplacement();
		}

		public XL16UBehaviorBackendCommitStateApplicationStageRuntimeRouteResult getStageRuntimeRouteResult() {
			return stageRuntimeRouteResult;
		}

		public XL16UBehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTargetResult
			.BehaviorBackendConcreteCommitStateApplicationInvocationRuntimeTarget
				getInvocationTarget() {
			return invocationTarget;
		}

		public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
				.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement() {
			return invocationTarget.getCallSiteReplacement();
		}

		public String getTargetId() {
			return targetId;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
			return invocationTarget.getRuntimeHookKind();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
			return invocationTarget.getMethodBodyTemplate();
		}

		/**
		 * Passes the visitor to the invocation target unchanged and returns its result; the ready
		 * flag is not checked.
		 */
		public int emitMethodBodyTo(MethodVisitor methodVisitor) {
			return invocationTarget.emitMethodBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
				String artifactOwnerInternalName, String methodName) {
			return invocationTarget.createRuntimeHookBytecodeArtifact(
				artifactOwnerInternalName,
				methodName);
		}

		/**
		 * Reports the value fixed at construction; later changes in the route or invocation target
		 * are not reflected.
		 */
		public boolean readyForBehaviorBackendConcreteCommitStateApplicationStageRuntimeTarget() {
			return ready;
		}
	}
}
