/*
 * Narrows a state-application runtime target result down to the targets that belong to the
 * call-site replacement the commit-stage route selected, and pairs each one with that route.
 * Matching compares object identity, not equality. The constructor builds the target list once and
 * then derives one blocked flag from it. That flag stays clear only when the route needs no
 * compatibility source fallback, the invocation result does not block, every kept target is ready,
 * and the route consumed its selection with exactly one match. Body emission and artifact creation
 * both go through the first target, if there is one.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitStageTargetResult {
	private final XL16UBehaviorBackendCommitStageRouteResult commitStageRouteResult;
	private final XL16UBehaviorBackendConcreteCommitInvocationTargetResult commitInvocationTargetResult;
	/**
	 * Unmodifiable view of the matched targets, built once in the constructor. It is empty when
	 * the route has no selection or nothing matched.
	 */
	private final List<BehaviorBackendConcreteCommitStageTarget> targets;
	/**
	 * Fixed at construction; the two readiness accessors at the end of the class report this value
	 * and its negation.
	 */
	private final boolean targetBlocked;

	static XL16UBehaviorBackendConcreteCommitStageTargetResult of(
			XL16UBehaviorBackendCommitStageRouteResult commitStageRouteResult,
			XL16UBehaviorBackendConcreteCommitInvocationTargetResult commitInvocationTargetResult) {
		return new XL16UBehaviorBackendConcreteCommitStageTargetResult(commitStageRouteResult,
				commitInvocationTargetResult);
	}

	private XL16UBehaviorBackendConcreteCommitStageTargetResult(
			XL16UBehaviorBackendCommitStageRouteResult commitStageRouteResult,
			XL16UBehaviorBackendConcreteCommitInvocationTargetResult commitInvocationTargetResult) {
		this.commitStageRouteResult = XL16UContracts.requireNotNull(commitStageRouteResult, "commitStageRouteResult");
		this.commitInvocationTargetResult = XL16UContracts.requireNotNull(commitInvocationTargetResult,
				"commitInvocationTargetResult");
		// Must be assigned before targetBlocked, because readyForTargets and
		// targetedSelectedBehaviorBackendCommitStage both read the finished target list through
		// this field.
		targets = Collections.unmodifiableList(createTargets(commitStageRouteResult, commitInvocationTargetResult));
		// Example: if two invocation targets share the selected replacement, the count is 2, so
		// the result is blocked even when both targets are ready. An empty list passes
		// readyForTargets trivially but fails the single-target check.
		targetBlocked = commitStageRouteResult.requiresCompatibilitySourceFallback()
				|| commitInvocationTargetResult.blocksBehaviorBackendConcreteCommitInvocationTarget()
				|| !readyForTargets(targets) || !targetedSelectedBehaviorBackendCommitStage();
	}

	private static List<BehaviorBackendConcreteCommitStageTarget> createTargets(
			XL16UBehaviorBackendCommitStageRouteResult commitStageRouteResult,
			XL16UBehaviorBackendConcreteCommitInvocationTargetResult commitInvocationTargetResult) {
		ArrayList<BehaviorBackendConcreteCommitStageTarget> targets = new ArrayList<BehaviorBackendConcreteCommitStageTarget>();
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite = commitStageRouteResult
				.getSelectedSemanticAstBytecodeCallSiteReplacement();
		// With no selected replacement nothing can match, so the empty list returned here leads to
		// a blocked result through the count check.
		if (selectedCallSite == null) {
			return targets;
		}
		for (XL16UBehaviorBackendConcreteCommitInvocationTargetResult.BehaviorBackendConcreteCommitInvocationTarget invocationTarget : commitInvocationTargetResult
				.getTargets()) {
			// Reference comparison: a replacement that is equal but is a different object is not
			// picked up.
			if (invocationTarget.getCallSiteReplacement() == selectedCallSite) {
				targets.add(BehaviorBackendConcreteCommitStageTarget.of(commitStageRouteResult, invocationTarget));
			}
		}
		return targets;
	}

	/**
	 * Returns true for an empty list, so on its own it does not reject the no-target case.
	 */
	private static boolean readyForTargets(List<BehaviorBackendConcreteCommitStageTarget> targets) {
		for (BehaviorBackendConcreteCommitStageTarget target : targets) {
			if (!target.readyForBehaviorBackendConcreteCommitStageTarget()) {
				return false;
			}
		}
		return true;
	}

	public XL16UBehaviorBackendCommitStageRouteResult getCommitStageRouteResult() {
		return commitStageRouteResult;
	}

	public XL16UBehaviorBackendConcreteCommitInvocationTargetResult getCommitInvocationTargetResult() {
		return commitInvocationTargetResult;
	}

	public List<BehaviorBackendConcreteCommitStageTarget> getTargets() {
		return targets;
	}

	public int getTargetCount() {
		return targets.size();
	}

	public boolean hasTargets() {
		return !targets.isEmpty();
	}

	/**
	 * Returns null when the list is empty, so callers must check for that.
	 */
	public BehaviorBackendConcreteCommitStageTarget getFirstTarget() {
		return targets.isEmpty() ? null : targets.get(0);
	}

	public boolean targetedSelectedBehaviorBackendCommitStage() {
		// Requires exactly one match; both zero and several matches return false.
		return commitStageRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement() && getTargetCount() == 1;
	}

	/**
	 * Returns 0 when there is no target, and otherwise the count reported by the invocation
	 * target's emit. The blocked flag is not consulted here.
	 */
	public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor) {
		BehaviorBackendConcreteCommitStageTarget target = getFirstTarget();
		return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
	}

	/**
	 * Returns null when there is no target, and, like emission, it does not check readiness first.
	 */
	public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(String artifactOwnerInternalName,
			String methodName) {
		BehaviorBackendConcreteCommitStageTarget target = getFirstTarget();
		return target == null ? null : target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
	}

	public boolean readyForBehaviorBackendConcreteCommitStageTarget() {
		return !targetBlocked;
	}

	public boolean blocksBehaviorBackendConcreteCommitStageTarget() {
		return targetBlocked;
	}

	/**
	 * Pairs the commit-stage route with one invocation target. It forwards body, hook and artifact
	 * requests to that invocation target and keeps its own id and ready flag.
	 */
	public static final class BehaviorBackendConcreteCommitStageTarget {
		private final XL16UBehaviorBackendCommitStageRouteResult commitStageRouteResult;
		private final XL16UBehaviorBackendConcreteCommitInvocationTargetResult.BehaviorBackendConcreteCommitInvocationTarget invocationTarget;
		private final String targetId;
		private final boolean ready;

		static BehaviorBackendConcreteCommitStageTarget of(
				XL16UBehaviorBackendCommitStageRouteResult commitStageRouteResult,
				XL16UBehaviorBackendConcreteCommitInvocationTargetResult.BehaviorBackendConcreteCommitInvocationTarget invocationTarget) {
			return new BehaviorBackendConcreteCommitStageTarget(commitStageRouteResult, invocationTarget);
		}

		private BehaviorBackendConcreteCommitStageTarget(
				XL16UBehaviorBackendCommitStageRouteResult commitStageRouteResult,
				XL16UBehaviorBackendConcreteCommitInvocationTargetResult.BehaviorBackendConcreteCommitInvocationTarget invocationTarget) {
			this.commitStageRouteResult = XL16UContracts.requireNotNull(commitStageRouteResult,
					"commitStageRouteResult");
			this.invocationTarget = XL16UContracts.requireNotNull(invocationTarget, "invocationTarget");
			// Example: an invocation target id "A" becomes
			// "A#behavior-backend-concrete-commit-stage-target".
			this.targetId = invocationTarget.getTargetId() + "#behavior-backend-concrete-commit-stage-target";
			// The identity test is repeated here, so a target created through of() with a
			// replacement other than the route's selection reports not ready even when both parts
			// are ready.
			this.ready = commitStageRouteResult.readyForBehaviorBackendCommitStageRoute()
					&& invocationTarget.readyForBehaviorBackendConcreteCommitInvocationTarget()
					&& commitStageRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement() == invocationTarget
							.getCallSiteReplacement();
		}

		public XL16UBehaviorBackendCommitStageRouteResult getCommitStageRouteResult() {
			return commitStageRouteResult;
		}

		public XL16UBehaviorBackendConcreteCommitInvocationTargetResult.BehaviorBackendConcreteCommitInvocationTarget getInvocationTarget() {
			return invocationTarget;
		}

		public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement() {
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

		public int emitMethodBodyTo(MethodVisitor methodVisitor) {
			return invocationTarget.emitMethodBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(String artifactOwnerInternalName,
				String methodName) {
			return invocationTarget.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
		}

		public boolean readyForBehaviorBackendConcreteCommitStageTarget() {
			return ready;
		}
	}
}
