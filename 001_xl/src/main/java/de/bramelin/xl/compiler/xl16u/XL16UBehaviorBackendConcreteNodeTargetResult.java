/*
 * Takes the mutation targets that belong to the node-object route's selected call-site
 * replacement, wraps each as a node target, and records whether the node stage is blocked. The
 * result sits on top of a chain: each node target wraps a mutation target, which wraps a
 * completion target. Readiness and ids therefore build up layer by layer. The constructor builds
 * the list before the blocked flag, which reads it, and code generation again uses only the first
 * target, passing down the chain.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind;
import de.bramelin.xl.compiler.xl16u.XL16UBehaviorBackendConcreteMutationTargetResult.BehaviorBackendConcreteMutationTarget;

final class XL16UBehaviorBackendConcreteNodeTargetResult {

	private final XL16UBehaviorBackendNodeObjectRouteResult nodeObjectRouteResult;

	private final XL16UBehaviorBackendConcreteMutationTargetResult mutationTargetResult;

	/**
	 * Contains only mutation targets holding the same replacement object as the node-object
	 * route's selection. It is unmodifiable and empty when the route selected nothing.
	 */
	private final List<BehaviorBackendConcreteNodeTarget> targets;

	/**
	 * Set once. It is true when the node-object route needs the compatibility fallback, the
	 * mutation result is blocked, any node target is unready, or the route's selection did not
	 * produce exactly one target. Because the mutation result's own flag is included, a block
	 * anywhere lower in the chain also blocks here.
	 */
	private final boolean targetBlocked;

	static XL16UBehaviorBackendConcreteNodeTargetResult of(
		XL16UBehaviorBackendNodeObjectRouteResult nodeObjectRouteResult,
		XL16UBehaviorBackendConcreteMutationTargetResult mutationTargetResult)
	{
		return new XL16UBehaviorBackendConcreteNodeTargetResult(
			nodeObjectRouteResult, mutationTargetResult);
	}

	private XL16UBehaviorBackendConcreteNodeTargetResult(
		XL16UBehaviorBackendNodeObjectRouteResult nodeObjectRouteResult,
		XL16UBehaviorBackendConcreteMutationTargetResult
			mutationTargetResult)
	{
		this.nodeObjectRouteResult = XL16UContracts.requireNotNull(
			nodeObjectRouteResult,
			"nodeObjectRouteResult");
		this.mutationTargetResult = XL16UContracts.requireNotNull(
			mutationTargetResult,
			"mutationTargetResult");
		// Has to come before targetBlocked, since targetedSelectedBehaviorBackendNodeObject reads
		// this list through getTargetCount.
		this.targets = Collections.unmodifiableList(
			createTargets(nodeObjectRouteResult, mutationTargetResult));
		this.targetBlocked = nodeObjectRouteResult
				.requiresCompatibilitySourceFallback()
			|| mutationTargetResult
				.blocksBehaviorBackendConcreteMutationTarget()
			|| !readyForTargets(targets)
			|| !targetedSelectedBehaviorBackendNodeObject();
	}

	private static List<BehaviorBackendConcreteNodeTarget> createTargets(
		XL16UBehaviorBackendNodeObjectRouteResult nodeObjectRouteResult,
		XL16UBehaviorBackendConcreteMutationTargetResult
			mutationTargetResult)
	{
		ArrayList<BehaviorBackendConcreteNodeTarget> targets =
			new ArrayList<BehaviorBackendConcreteNodeTarget>();
		AstOwnedBridgeCallSiteReplacement selectedCallSite =
			nodeObjectRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
		// No selection means no targets. The empty list passes readyForTargets, but the count
		// check still marks the result blocked.
		if (selectedCallSite == null)
		{
			return targets;
		}
		for (BehaviorBackendConcreteMutationTarget mutationTarget
			: mutationTargetResult.getTargets())
		{
			// Identity, not equality, decides the match, so only the exact object the route
			// selected is accepted.
			if (mutationTarget.getCallSiteReplacement() == selectedCallSite)
			{
				targets.add(BehaviorBackendConcreteNodeTarget.of(
					nodeObjectRouteResult,
					mutationTarget));
			}
		}
		return targets;
	}

	private static boolean readyForTargets(
		List<BehaviorBackendConcreteNodeTarget> targets)
	{
		for (BehaviorBackendConcreteNodeTarget target : targets)
		{
			// One unready target makes the whole list unready; an empty list counts as ready.
			if (!target.readyForBehaviorBackendConcreteNodeTarget())
			{
				return false;
			}
		}
		return true;
	}

	public XL16UBehaviorBackendNodeObjectRouteResult getNodeObjectRouteResult()
	{
		return nodeObjectRouteResult;
	}

	public XL16UBehaviorBackendConcreteMutationTargetResult getMutationTargetResult()
	{
		return mutationTargetResult;
	}

	public List<BehaviorBackendConcreteNodeTarget> getTargets()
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

	public BehaviorBackendConcreteNodeTarget getFirstTarget()
	{
		// Returns null for an empty list; the emission and artifact helpers check for it.
		return targets.isEmpty() ? null : targets.get(0);
	}

	public boolean targetedSelectedBehaviorBackendNodeObject()
	{
		// Needs the route to have consumed its selection and exactly one matching mutation target.
		// For example, 0 or 2 targets both yield false.
		return nodeObjectRouteResult
				.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
			&& getTargetCount() == 1;
	}

	public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor)
	{
		BehaviorBackendConcreteNodeTarget target = getFirstTarget();
		// With no target this returns 0 and touches nothing. Otherwise it returns what the
		// mutation target, and through it the completion target, returns, without checking the
		// blocked flag.
		return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
	}

	public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
		String artifactOwnerInternalName,
		String methodName)
	{
		BehaviorBackendConcreteNodeTarget target = getFirstTarget();
		// Gives null for an empty list; otherwise the request goes down through the mutation
		// target unchanged.
		return target == null ? null : target.createRuntimeHookBytecodeArtifact(
			artifactOwnerInternalName,
			methodName);
	}

	public boolean readyForBehaviorBackendConcreteNodeTarget()
	{
		return !targetBlocked;
	}

	public boolean blocksBehaviorBackendConcreteNodeTarget()
	{
		return targetBlocked;
	}

	/**
	 * Wraps one mutation target together with the node-object route. It keeps only its own id and
	 * readiness, and everything else reads through the wrapped target.
	 */
	public static final class BehaviorBackendConcreteNodeTarget
	{
		private final XL16UBehaviorBackendNodeObjectRouteResult nodeObjectRouteResult;

		private final BehaviorBackendConcreteMutationTarget mutationTarget;

		private final String targetId;

		private final boolean ready;

		static BehaviorBackendConcreteNodeTarget of(
			XL16UBehaviorBackendNodeObjectRouteResult
				nodeObjectRouteResult,
			BehaviorBackendConcreteMutationTarget mutationTarget)
		{
			return new BehaviorBackendConcreteNodeTarget(
				nodeObjectRouteResult, mutationTarget);
		}

		private BehaviorBackendConcreteNodeTarget(
			XL16UBehaviorBackendNodeObjectRouteResult
				nodeObjectRouteResult,
			BehaviorBackendConcreteMutationTarget mutationTarget)
		{
			this.nodeObjectRouteResult = XL16UContracts.requireNotNull(
				nodeObjectRouteResult,
				"nodeObjectRouteResult");
			this.mutationTarget = XL16UContracts.requireNotNull(
				mutationTarget,
				"mutationTarget");
			// Ids grow by one suffix per layer. A completion id "c" becomes
			// "c#behavior-backend-concrete-mutation-target" and then
			// "c#behavior-backend-concrete-mutation-target#behavior-backend-concrete-node-target".
			this.targetId = mutationTarget.getTargetId()
				+ "#behavior-backend-concrete-node-target";
			// Requires a ready node-object route, a ready mutation target (which in turn needed a
			// ready completion target), and the same replacement object on both sides. The
			// identity test always holds for targets built by createTargets, but not necessarily
			// for pairs passed to of elsewhere.
			this.ready = nodeObjectRouteResult
					.readyForBehaviorBackendNodeObjectRoute()
				&& mutationTarget.readyForBehaviorBackendConcreteMutationTarget()
				&& nodeObjectRouteResult
					.getSelectedSemanticAstBytecodeCallSiteReplacement()
					== mutationTarget.getCallSiteReplacement();
		}

		public XL16UBehaviorBackendNodeObjectRouteResult
			getNodeObjectRouteResult()
		{
			return nodeObjectRouteResult;
		}

		public BehaviorBackendConcreteMutationTarget getMutationTarget()
		{
			return mutationTarget;
		}

		public AstOwnedBridgeCallSiteReplacement getCallSiteReplacement()
		{
			return mutationTarget.getCallSiteReplacement();
		}

		public String getTargetId()
		{
			return targetId;
		}

		public RuntimeHookKind getRuntimeHookKind()
		{
			return mutationTarget.getRuntimeHookKind();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate()
		{
			return mutationTarget.getMethodBodyTemplate();
		}

		public int emitMethodBodyTo(MethodVisitor methodVisitor)
		{
			return mutationTarget.emitMethodBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
			String artifactOwnerInternalName,
			String methodName)
		{
			return mutationTarget.createRuntimeHookBytecodeArtifact(
				artifactOwnerInternalName,
				methodName);
		}

		public boolean readyForBehaviorBackendConcreteNodeTarget()
		{
			return ready;
		}
	}
}
