/*
 * Narrows a completion target result to the targets whose call-site replacement is the one the
 * mutation route selected, wraps each as a mutation target, and fixes a single blocked flag.
 * Construction checks both inputs for null, builds the target list, and then evaluates the flag,
 * which reads that list. Emission and artifact creation go to the first target only, which passes
 * them on to its completion target. This result is itself the input that the node stage filters
 * next.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind;
import de.bramelin.xl.compiler.xl16u.XL16UBehaviorBackendConcreteCompletionTargetResult.BehaviorBackendConcreteCompletionTarget;

final class XL16UBehaviorBackendConcreteMutationTargetResult {

	private final XL16UBehaviorBackendMutationRouteResult mutationRouteResult;

	private final XL16UBehaviorBackendConcreteCompletionTargetResult completionTargetResult;

	/**
	 * Only completion targets whose replacement is identical (by reference) to the mutation
	 * route's selection end up here. The list is read-only and empty when the route selected
	 * nothing.
	 */
	private final List<BehaviorBackendConcreteMutationTarget> targets;

	/**
	 * Computed once. It is true if the mutation route needs the compatibility fallback, the
	 * completion result is itself blocked, any mutation target is not ready, or the route's
	 * selection did not yield exactly one target.
	 */
	private final boolean targetBlocked;

	static XL16UBehaviorBackendConcreteMutationTargetResult of(
		XL16UBehaviorBackendMutationRouteResult mutationRouteResult,
		XL16UBehaviorBackendConcreteCompletionTargetResult completionTargetResult)
	{
		return new XL16UBehaviorBackendConcreteMutationTargetResult(
			mutationRouteResult, completionTargetResult);
	}

	private XL16UBehaviorBackendConcreteMutationTargetResult(
		XL16UBehaviorBackendMutationRouteResult mutationRouteResult,
		XL16UBehaviorBackendConcreteCompletionTargetResult
			completionTargetResult)
	{
		this.mutationRouteResult = XL16UContracts.requireNotNull(
			mutationRouteResult,
			"mutationRouteResult");
		this.completionTargetResult = XL16UContracts.requireNotNull(
			completionTargetResult,
			"completionTargetResult");
		// Assigned ahead of targetBlocked, because targetedSelectedBehaviorBackendMutation counts
		// this field. If the order were reversed, the count would hit a null list.
		this.targets = Collections.unmodifiableList(
			createTargets(mutationRouteResult, completionTargetResult));
		this.targetBlocked = mutationRouteResult
				.requiresCompatibilitySourceFallback()
			|| completionTargetResult
				.blocksBehaviorBackendConcreteCompletionTarget()
			|| !readyForTargets(targets)
			|| !targetedSelectedBehaviorBackendMutation();
	}

	private static List<BehaviorBackendConcreteMutationTarget> createTargets(
		XL16UBehaviorBackendMutationRouteResult mutationRouteResult,
		XL16UBehaviorBackendConcreteCompletionTargetResult
			completionTargetResult)
	{
		ArrayList<BehaviorBackendConcreteMutationTarget> targets =
			new ArrayList<BehaviorBackendConcreteMutationTarget>();
		AstOwnedBridgeCallSiteReplacement selectedCallSite =
			mutationRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
		// A missing selection returns an empty list. That leaves the flag blocked through the
		// count check, even though readyForTargets accepts an empty list.
		if (selectedCallSite == null)
		{
			return targets;
		}
		for (BehaviorBackendConcreteCompletionTarget completionTarget
			: completionTargetResult.getTargets())
		{
			// Compares with ==, so only the exact replacement object the route holds is matched,
			// never an equal copy.
			if (completionTarget.getCallSiteReplacement() == selectedCallSite)
			{
				targets.add(BehaviorBackendConcreteMutationTarget.of(
					mutationRouteResult,
					completionTarget));
			}
		}
		return targets;
	}

	private static boolean readyForTargets(
		List<BehaviorBackendConcreteMutationTarget> targets)
	{
		for (BehaviorBackendConcreteMutationTarget target : targets)
		{
			// A single unready target is enough to report false; an empty list reports true.
			if (!target.readyForBehaviorBackendConcreteMutationTarget())
			{
				return false;
			}
		}
		return true;
	}

	public XL16UBehaviorBackendMutationRouteResult getMutationRouteResult()
	{
		return mutationRouteResult;
	}

	public XL16UBehaviorBackendConcreteCompletionTargetResult
		getCompletionTargetResult()
	{
		return completionTargetResult;
	}

	public List<BehaviorBackendConcreteMutationTarget> getTargets()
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

	public BehaviorBackendConcreteMutationTarget getFirstTarget()
	{
		// Null stands for "no target"; the helpers below test for it before delegating.
		return targets.isEmpty() ? null : targets.get(0);
	}

	public boolean targetedSelectedBehaviorBackendMutation()
	{
		// True only when the route consumed its selection and exactly one completion target
		// matched. For example, a count of 0 or 2 gives false.
		return mutationRouteResult
				.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
			&& getTargetCount() == 1;
	}

	public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor)
	{
		BehaviorBackendConcreteMutationTarget target = getFirstTarget();
		// Returns 0 and emits nothing when the list is empty. Otherwise the completion target's
		// return value comes back unchanged, whether or not this result is blocked.
		return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
	}

	public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
		String artifactOwnerInternalName,
		String methodName)
	{
		BehaviorBackendConcreteMutationTarget target = getFirstTarget();
		// Gives null when there is no target; the owner internal name and the method name are
		// forwarded as they are.
		return target == null ? null : target.createRuntimeHookBytecodeArtifact(
			artifactOwnerInternalName,
			methodName);
	}

	public boolean readyForBehaviorBackendConcreteMutationTarget()
	{
		return !targetBlocked;
	}

	public boolean blocksBehaviorBackendConcreteMutationTarget()
	{
		return targetBlocked;
	}

	/**
	 * Binds one completion target to the mutation route, keeping its own suffixed id and
	 * readiness. The hook kind, template, emission and artifact all come from the completion
	 * target.
	 */
	public static final class BehaviorBackendConcreteMutationTarget
	{
		private final XL16UBehaviorBackendMutationRouteResult mutationRouteResult;

		private final BehaviorBackendConcreteCompletionTarget completionTarget;

		private final String targetId;

		private final boolean ready;

		static BehaviorBackendConcreteMutationTarget of(
			XL16UBehaviorBackendMutationRouteResult mutationRouteResult,
			BehaviorBackendConcreteCompletionTarget completionTarget)
		{
			return new BehaviorBackendConcreteMutationTarget(
				mutationRouteResult, completionTarget);
		}

		private BehaviorBackendConcreteMutationTarget(
			XL16UBehaviorBackendMutationRouteResult mutationRouteResult,
			BehaviorBackendConcreteCompletionTarget completionTarget)
		{
			this.mutationRouteResult = XL16UContracts.requireNotNull(
				mutationRouteResult,
				"mutationRouteResult");
			this.completionTarget = XL16UContracts.requireNotNull(
				completionTarget,
				"completionTarget");
			// The completion id gains a suffix, so "c" becomes
			// "c#behavior-backend-concrete-mutation-target".
			this.targetId = completionTarget.getTargetId()
				+ "#behavior-backend-concrete-mutation-target";
			// All three must hold: the route is ready, the completion target is ready, and the
			// route's selected replacement is the same object as the completion target's.
			// createTargets already ensures the last one, but of can also be called from elsewhere
			// in the package.
			this.ready = mutationRouteResult
					.readyForBehaviorBackendMutationRoute()
				&& completionTarget.readyForBehaviorBackendConcreteCompletionTarget()
				&& mutationRouteResult
					.getSelectedSemanticAstBytecodeCallSiteReplacement()
					== completionTarget.getCallSiteReplacement();
		}

		public XL16UBehaviorBackendMutationRouteResult getMutationRouteResult()
		{
			return mutationRouteResult;
		}

		public BehaviorBackendConcreteCompletionTarget getCompletionTarget()
		{
			return completionTarget;
		}

		public AstOwnedBridgeCallSiteReplacement getCallSiteReplacement()
		{
			return completionTarget.getCallSiteReplacement();
		}

		public String getTargetId()
		{
			return targetId;
		}

		public RuntimeHookKind getRuntimeHookKind()
		{
			return completionTarget.getRuntimeHookKind();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate()
		{
			return completionTarget.getMethodBodyTemplate();
		}

		public int emitMethodBodyTo(MethodVisitor methodVisitor)
		{
			return completionTarget.emitMethodBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
			String artifactOwnerInternalName,
			String methodName)
		{
			return completionTarget.createRuntimeHookBytecodeArtifact(
				artifactOwnerInternalName,
				methodName);
		}

		public boolean readyForBehaviorBackendConcreteMutationTarget()
		{
			return ready;
		}
	}
}
