/*
 * Builds the commit-result layer on top of a commit mutation target result, keeping those mutation
 * targets whose call-site replacement is the object the commit result route selected. Each kept
 * mutation target is wrapped as a result target that chains the route, the mutation target and a
 * derived id. A mutation target's replacement always equals the mutation route's selection, so
 * result targets exist only when both routes selected the same replacement object. The blocked
 * flag repeats the four checks of the layer below, so a block in the mutation result carries up to
 * this result.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCommitResultTargetResult
{
	private final XL16UBehaviorBackendCommitResultRouteResult commitResultRouteResult;
	private final XL16UBehaviorBackendConcreteCommitMutationTargetResult commitMutationTargetResult;
	/**
	 * Filtered by reference identity against the result route's selection and kept in the mutation
	 * result's order; the list is unmodifiable.
	 */
	private final List<BehaviorBackendConcreteCommitResultTarget> targets;
	/**
	 * This must be assigned after targets, since the readiness loop and the exactly-one check both
	 * read that list.
	 */
	private final boolean targetBlocked;

	static XL16UBehaviorBackendConcreteCommitResultTargetResult of(
		XL16UBehaviorBackendCommitResultRouteResult commitResultRouteResult,
		XL16UBehaviorBackendConcreteCommitMutationTargetResult commitMutationTargetResult)
	{
		return new XL16UBehaviorBackendConcreteCommitResultTargetResult(
			commitResultRouteResult, commitMutationTargetResult);
	}

	private XL16UBehaviorBackendConcreteCommitResultTargetResult(
		XL16UBehaviorBackendCommitResultRouteResult commitResultRouteResult,
		XL16UBehaviorBackendConcreteCommitMutationTargetResult commitMutationTargetResult)
	{
		this.commitResultRouteResult = XL16UContracts.requireNotNull(
			commitResultRouteResult, "commitResultRouteResult");
		this.commitMutationTargetResult = XL16UContracts.requireNotNull(
			commitMutationTargetResult, "commitMutationTargetResult");
		this.targets = Collections.unmodifiableList(createTargets(
			commitResultRouteResult, commitMutationTargetResult));
		// Example: mutation result blocked because its count was 2, while this layer found one
		// ready match; the second condition still makes this result blocked.
		this.targetBlocked = commitResultRouteResult.requiresCompatibilitySourceFallback()
			|| commitMutationTargetResult.blocksBehaviorBackendConcreteCommitMutationTarget()
			|| !readyForTargets(this.targets)
			|| !targetedSelectedBehaviorBackendCommitResult();
	}

	private static List<BehaviorBackendConcreteCommitResultTarget> createTargets(
		XL16UBehaviorBackendCommitResultRouteResult commitResultRouteResult,
		XL16UBehaviorBackendConcreteCommitMutationTargetResult commitMutationTargetResult)
	{
		ArrayList<BehaviorBackendConcreteCommitResultTarget> targets = new ArrayList<>();
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
			selectedCallSite = commitResultRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
		// A null selection yields no targets, and the zero count then blocks this result.
		if (selectedCallSite == null)
		{
			return targets;
		}
		for (XL16UBehaviorBackendConcreteCommitMutationTargetResult.BehaviorBackendConcreteCommitMutationTarget mutationTarget
			: commitMutationTargetResult.getTargets())
		{
			// Reference comparison, so the chain holds only when both routes hold the same
			// replacement instance.
			if (mutationTarget.getCallSiteReplacement() == selectedCallSite)
			{
				targets.add(BehaviorBackendConcreteCommitResultTarget.of(
					commitResultRouteResult, mutationTarget));
			}
		}
		return targets;
	}

	/**
	 * An empty list passes this loop, so the exactly-one rule is what rejects it.
	 */
	private static boolean readyForTargets(
		List<BehaviorBackendConcreteCommitResultTarget> targets)
	{
		for (BehaviorBackendConcreteCommitResultTarget target : targets)
		{
			if (!target.readyForBehaviorBackendConcreteCommitResultTarget())
			{
				return false;
			}
		}
		return true;
	}

	public XL16UBehaviorBackendCommitResultRouteResult getCommitResultRouteResult()
	{
		return commitResultRouteResult;
	}

	public XL16UBehaviorBackendConcreteCommitMutationTargetResult getCommitMutationTargetResult()
	{
		return commitMutationTargetResult;
	}

	public List<BehaviorBackendConcreteCommitResultTarget> getTargets()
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
	 * Returns null when there is no target; emission and artifact creation below depend on this.
	 */
	public BehaviorBackendConcreteCommitResultTarget getFirstTarget()
	{
		return targets.isEmpty() ? null : targets.get(0);
	}

	/**
	 * Requires exactly one match together with a consumed selection on the result route.
	 */
	public boolean targetedSelectedBehaviorBackendCommitResult()
	{
		return commitResultRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
			&& getTargetCount() == 1;
	}

	/**
	 * Returns 0 with the visitor untouched when there are no targets.
	 */
	public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor)
	{
		BehaviorBackendConcreteCommitResultTarget target = getFirstTarget();
		return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
	}

	/**
	 * Returns null when no target exists.
	 */
	public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(String artifactOwnerInternalName,
		String methodName)
	{
		BehaviorBackendConcreteCommitResultTarget target = getFirstTarget();
		return target == null ? null : target.createRuntimeHookBytecodeArtifact(
			artifactOwnerInternalName, methodName);
	}

	public boolean readyForBehaviorBackendConcreteCommitResultTarget()
	{
		return !targetBlocked;
	}

	public boolean blocksBehaviorBackendConcreteCommitResultTarget()
	{
		return targetBlocked;
	}

	/**
	 * Wraps one mutation target, and its readiness also needs the mutation target itself to be
	 * ready.
	 */
	public static final class BehaviorBackendConcreteCommitResultTarget
	{
		private final XL16UBehaviorBackendCommitResultRouteResult commitResultRouteResult;
		private final XL16UBehaviorBackendConcreteCommitMutationTargetResult.BehaviorBackendConcreteCommitMutationTarget mutationTarget;
		private final String targetId;
		private final boolean ready;

		static BehaviorBackendConcreteCommitResultTarget of(
			XL16UBehaviorBackendCommitResultRouteResult commitResultRouteResult,
			XL16UBehaviorBackendConcreteCommitMutationTargetResult.BehaviorBackendConcreteCommitMutationTarget mutationTarget)
		{
			return new BehaviorBackendConcreteCommitResultTarget(commitResultRouteResult, mutationTarget);
		}

		private BehaviorBackendConcreteCommitResultTarget(
			XL16UBehaviorBackendCommitResultRouteResult commitResultRouteResult,
			XL16UBehaviorBackendConcreteCommitMutationTargetResult.BehaviorBackendConcreteCommitMutationTarget mutationTarget)
		{
			this.commitResultRouteResult = XL16UContracts.requireNotNull(
				commitResultRouteResult, "commitResultRouteResult");
			this.mutationTarget = XL16UContracts.requireNotNull(mutationTarget, "mutationTarget");
			// Ids accumulate suffixes: "s1" becomes
			// "s1#behavior-backend-concrete-commit-mutation-target#behavior-backend-concrete-commit-result-target".
			this.targetId = mutationTarget.getTargetId() + "#behavior-backend-concrete-commit-result-target";
			// The identity check is repeated because of() can be called directly within the
			// package.
			this.ready = commitResultRouteResult.readyForBehaviorBackendCommitResultRoute()
				&& mutationTarget.readyForBehaviorBackendConcreteCommitMutationTarget()
				&& commitResultRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
					== mutationTarget.getCallSiteReplacement();
		}

		public XL16UBehaviorBackendCommitResultRouteResult getCommitResultRouteResult()
		{
			return commitResultRouteResult;
		}

		public XL16UBehaviorBackendConcreteCommitMutationTargetResult.BehaviorBackendConcreteCommitMutationTarget getMutationTarget()
		{
			return mutationTarget;
		}

		public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement()
		{
			return mutationTarget.getCallSiteReplacement();
		}

		public String getTargetId()
		{
			return targetId;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind()
		{
			return mutationTarget.getRuntimeHookKind();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate()
		{
			return mutationTarget.getMethodBodyTemplate();
		}

		/**
		 * Each call here goes through the mutation target to the stage target, which does the real
		 * work.
		 */
		public int emitMethodBodyTo(MethodVisitor methodVisitor)
		{
			return mutationTarget.emitMethodBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(String artifactOwnerInternalName,
			String methodName)
		{
			return mutationTarget.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
		}

		public boolean readyForBehaviorBackendConcreteCommitResultTarget()
		{
			return ready;
		}
	}
}
