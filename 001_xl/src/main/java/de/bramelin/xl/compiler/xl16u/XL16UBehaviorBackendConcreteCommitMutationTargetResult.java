/*
 * Narrows the stage targets of a concrete commit stage result to those whose call-site replacement
 * is the very object the commit mutation route selected, and wraps each match as a mutation
 * target. Construction checks both inputs for null, builds the unmodifiable target list, and then
 * derives one blocked flag. That flag is set by the route's fallback demand, by a block on the
 * stage result, by any target that is not ready, or by a count other than exactly one match for a
 * consumed selection. Emission and artifact creation use only the first target and pass through to
 * its stage target.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitMutationTargetResult
{
	private final XL16UBehaviorBackendCommitMutationRouteResult commitMutationRouteResult;
	private final XL16UBehaviorBackendConcreteCommitStageTargetResult commitStageTargetResult;
	/**
	 * Holds only stage targets whose replacement is identical to the route's selection, in the
	 * stage result's order; the list is built once and cannot be modified.
	 */
	private final List<BehaviorBackendConcreteCommitMutationTarget> targets;
	/**
	 * This must be assigned after targets, because readyForTargets and
	 * targetedSelectedBehaviorBackendCommitMutation both read the finished list.
	 */
	private final boolean targetBlocked;

	static XL16UBehaviorBackendConcreteCommitMutationTargetResult of(
		XL16UBehaviorBackendCommitMutationRouteResult commitMutationRouteResult,
		XL16UBehaviorBackendConcreteCommitStageTargetResult commitStageTargetResult)
	{
		return new XL16UBehaviorBackendConcreteCommitMutationTargetResult(
			commitMutationRouteResult, commitStageTargetResult);
	}

	private XL16UBehaviorBackendConcreteCommitMutationTargetResult(
		XL16UBehaviorBackendCommitMutationRouteResult commitMutationRouteResult,
		XL16UBehaviorBackendConcreteCommitStageTargetResult commitStageTargetResult)
	{
		this.commitMutationRouteResult = XL16UContracts.requireNotNull(
			commitMutationRouteResult, "commitMutationRouteResult");
		this.commitStageTargetResult = XL16UContracts.requireNotNull(
			commitStageTargetResult, "commitStageTargetResult");
		this.targets = Collections.unmodifiableList(createTargets(
			commitMutationRouteResult, commitStageTargetResult));
		// Example: no fallback and an unblocked stage result, but two ready stage targets sharing
		// the selected replacement; the count is 2, so the last check fails and the result is
		// blocked.
		this.targetBlocked = commitMutationRouteResult.requiresCompatibilitySourceFallback()
			|| commitStageTargetResult.blocksBehaviorBackendConcreteCommitStageTarget()
			|| !readyForTargets(this.targets)
			|| !targetedSelectedBehaviorBackendCommitMutation();
	}

	private static List<BehaviorBackendConcreteCommitMutationTarget> createTargets(
		XL16UBehaviorBackendCommitMutationRouteResult commitMutationRouteResult,
		XL16UBehaviorBackendConcreteCommitStageTargetResult commitStageTargetResult)
	{
		ArrayList<BehaviorBackendConcreteCommitMutationTarget> targets = new ArrayList<>();
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
			selectedCallSite = commitMutationRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
		// With no selection the list stays empty, and the target count of zero then blocks the
		// result.
		if (selectedCallSite == null)
		{
			return targets;
		}
		for (XL16UBehaviorBackendConcreteCommitStageTargetResult.BehaviorBackendConcreteCommitStageTarget stageTarget
			: commitStageTargetResult.getTargets())
		{
			// Matching is by reference, so a replacement that is equal but a different object is
			// not picked up.
			if (stageTarget.getCallSiteReplacement() == selectedCallSite)
			{
				targets.add(BehaviorBackendConcreteCommitMutationTarget.of(
					commitMutationRouteResult, stageTarget));
			}
		}
		return targets;
	}

	/**
	 * Returns true for an empty list, so an empty result is caught only by the count check in
	 * targetedSelectedBehaviorBackendCommitMutation.
	 */
	private static boolean readyForTargets(
		List<BehaviorBackendConcreteCommitMutationTarget> targets)
	{
		for (BehaviorBackendConcreteCommitMutationTarget target : targets)
		{
			if (!target.readyForBehaviorBackendConcreteCommitMutationTarget())
			{
				return false;
			}
		}
		return true;
	}

	public XL16UBehaviorBackendCommitMutationRouteResult getCommitMutationRouteResult()
	{
		return commitMutationRouteResult;
	}

	public XL16UBehaviorBackendConcreteCommitStageTargetResult getCommitStageTargetResult()
	{
		return commitStageTargetResult;
	}

	public List<BehaviorBackendConcreteCommitMutationTarget> getTargets()
	{
		return targets;
	}

	public int getTargetCount()
	{
		return targets.size();
	}

	public boolean hasTargets()
	{
		return !targets.isEmpty();
	}

	/**
	 * Returns null when nothing matched; callers below rely on that to skip work.
	 */
	public BehaviorBackendConcreteCommitMutationTarget getFirstTarget()
	{
		return targets.isEmpty() ? null : targets.get(0);
	}

	/**
	 * Zero or several matches give false even when the route consumed its selection.
	 */
	public boolean targetedSelectedBehaviorBackendCommitMutation()
	{
		return commitMutationRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
			&& getTargetCount() == 1;
	}

	/**
	 * Returns 0 without touching the visitor when there is no target; otherwise it returns
	 * whatever the stage target's emitter returns.
	 */
	public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor)
	{
		BehaviorBackendConcreteCommitMutationTarget target = getFirstTarget();
		return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
	}

	/**
	 * Returns null when there is no target, so callers must check before using the artifact.
	 */
	public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(String artifactOwnerInternalName,
		String methodName)
	{
		BehaviorBackendConcreteCommitMutationTarget target = getFirstTarget();
		return target == null ? null : target.createRuntimeHookBytecodeArtifact(
			artifactOwnerInternalName, methodName);
	}

	public boolean readyForBehaviorBackendConcreteCommitMutationTarget()
	{
		return !targetBlocked;
	}

	public boolean blocksBehaviorBackendConcreteCommitMutationTarget()
	{
		return targetBlocked;
	}

	/**
	 * Pairs the route with one matching stage target, and fixes its id and readiness when it is
	 * built.
	 */
	public static final class BehaviorBackendConcreteCommitMutationTarget
	{
		private final XL16UBehaviorBackendCommitMutationRouteResult commitMutationRouteResult;
		private final XL16UBehaviorBackendConcreteCommitStageTargetResult.BehaviorBackendConcreteCommitStageTarget stageTarget;
		private final String targetId;
		private final boolean ready;

		static BehaviorBackendConcreteCommitMutationTarget of(
			XL16UBehaviorBackendCommitMutationRouteResult commitMutationRouteResult,
			XL16UBehaviorBackendConcreteCommitStageTargetResult.BehaviorBackendConcreteCommitStageTarget stageTarget)
		{
			return new BehaviorBackendConcreteCommitMutationTarget(commitMutationRouteResult, stageTarget);
		}

		private BehaviorBackendConcreteCommitMutationTarget(
			XL16UBehaviorBackendCommitMutationRouteResult commitMutationRouteResult,
			XL16UBehaviorBackendConcreteCommitStageTargetResult.BehaviorBackendConcreteCommitStageTarget stageTarget)
		{
			this.commitMutationRouteResult = XL16UContracts.requireNotNull(
				commitMutationRouteResult, "commitMutationRouteResult");
			this.stageTarget = XL16UContracts.requireNotNull(stageTarget, "stageTarget");
			// Example: stage target id "s1" gives
			// "s1#behavior-backend-concrete-commit-mutation-target".
			this.targetId = stageTarget.getTargetId() + "#behavior-backend-concrete-commit-mutation-target";
			// The identity match is checked again here because of() is reachable from the package
			// with any stage target, not only from createTargets.
			this.ready = commitMutationRouteResult.readyForBehaviorBackendCommitMutationRoute()
				&& stageTarget.readyForBehaviorBackendConcreteCommitStageTarget()
				&& commitMutationRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
					== stageTarget.getCallSiteReplacement();
		}

		public XL16UBehaviorBackendCommitMutationRouteResult getCommitMutationRouteResult()
		{
			return commitMutationRouteResult;
		}

		public XL16UBehaviorBackendConcreteCommitStageTargetResult.BehaviorBackendConcreteCommitStageTarget getStageTarget()
		{
			return stageTarget;
		}

		public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement()
		{
			return stageTarget.getCallSiteReplacement();
		}

		public String getTargetId()
		{
			return targetId;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind()
		{
			return stageTarget.getRuntimeHookKind();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate()
		{
			return stageTarget.getMethodBodyTemplate();
		}

		/**
		 * Emission and artifact creation below delegate wholly to the stage target, so this
		 * wrapper adds no bytecode of its own.
		 */
		public int emitMethodBodyTo(MethodVisitor methodVisitor)
		{
			return stageTarget.emitMethodBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(String artifactOwnerInternalName,
			String methodName)
		{
			return stageTarget.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
		}

		public boolean readyForBehaviorBackendConcreteCommitMutationTarget()
		{
			return ready;
		}
	}
}
