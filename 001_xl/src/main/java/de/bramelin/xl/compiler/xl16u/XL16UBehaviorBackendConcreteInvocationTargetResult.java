/*
 * Narrows a call-site target result to the entries that belong to the invocation route's selected
 * call-site replacement, wraps each one as an invocation target, and decides once whether the
 * invocation stage is blocked. The constructor checks both inputs, builds the unmodifiable target
 * list, and only then derives the blocked flag from the route, the call-site result and the built
 * targets. For code generation only the first target is used, and its body emission and artifact
 * creation pass straight through to the wrapped call-site target.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind;
import de.bramelin.xl.compiler.xl16u.XL16UBehaviorBackendConcreteCallSiteTargetResult.BehaviorBackendConcreteCallSiteTarget;

final class XL16UBehaviorBackendConcreteInvocationTargetResult {

	private final XL16UBehaviorBackendInvocationRouteResult invocationRouteResult;

	private final XL16UBehaviorBackendConcreteCallSiteTargetResult callSiteTargetResult;

	/**
	 * Holds only call-site targets whose replacement is the very object the route selected. It is
	 * empty when the route selected nothing or when nothing matched, and it cannot be modified.
	 */
	private final List<BehaviorBackendConcreteInvocationTarget> targets;

	/**
	 * Fixed at construction. It is true when the route needs the compatibility fallback, the
	 * call-site result blocks, any wrapped target is not ready, or the selection did not end in
	 * exactly one target. For example, two matching ready targets still leave it true, because the
	 * count is 2 and not 1.
	 */
	private final boolean targetBlocked;

	static XL16UBehaviorBackendConcreteInvocationTargetResult of(
		XL16UBehaviorBackendInvocationRouteResult invocationRouteResult,
		XL16UBehaviorBackendConcreteCallSiteTargetResult callSiteTargetResult)
	{
		return new XL16UBehaviorBackendConcreteInvocationTargetResult(
			invocationRouteResult, callSiteTargetResult);
	}

	private XL16UBehaviorBackendConcreteInvocationTargetResult(
		XL16UBehaviorBackendInvocationRouteResult invocationRouteResult,
		XL16UBehaviorBackendConcreteCallSiteTargetResult callSiteTargetResult)
	{
		this.invocationRouteResult = XL16UContracts.requireNotNull(
			invocationRouteResult,
			"invocationRouteResult");
		this.callSiteTargetResult = XL16UContracts.requireNotNull(
			callSiteTargetResult,
			"callSiteTargetResult");
		// Must be assigned before targetBlocked below, because
		// targetedSelectedBehaviorBackendInvocation reads this field through getTargetCount.
		// Swapping the two statements would dereference a null list.
		this.targets = Collections.unmodifiableList(
			createTargets(invocationRouteResult, callSiteTargetResult));
		this.targetBlocked = invocationRouteResult
				.requiresCompatibilitySourceFallback()
			|| callSiteTargetResult.blocksBehaviorBackendConcreteCallSiteTarget()
			|| !readyForTargets(targets)
			|| !targetedSelectedBehaviorBackendInvocation();
	}

	private static List<BehaviorBackendConcreteInvocationTarget> createTargets(
		XL16UBehaviorBackendInvocationRouteResult invocationRouteResult,
		XL16UBehaviorBackendConcreteCallSiteTargetResult callSiteTargetResult)
	{
		ArrayList<BehaviorBackendConcreteInvocationTarget> targets = new ArrayList<BehaviorBackendConcreteInvocationTarget>();
		AstOwnedBridgeCallSiteReplacement selectedCallSite = invocationRouteResult
			.getSelectedSemanticAstBytecodeCallSiteReplacement();
		// With no selection the list stays empty. readyForTargets then passes vacuously, but the
		// count check fails, so the result ends up blocked.
		if (selectedCallSite == null)
		{
			return targets;
		}
		for (BehaviorBackendConcreteCallSiteTarget callSiteTarget
			: callSiteTargetResult.getTargets())
		{
			// Matching is by reference identity, not equals, so a distinct but equal replacement
			// object is skipped.
			if (callSiteTarget.getCallSiteReplacement() == selectedCallSite)
			{
				targets.add(BehaviorBackendConcreteInvocationTarget.of(
					invocationRouteResult,
					callSiteTarget));
			}
		}
		return targets;
	}

	private static boolean readyForTargets(
		List<BehaviorBackendConcreteInvocationTarget> targets)
	{
		for (BehaviorBackendConcreteInvocationTarget target : targets)
		{
			if (!target.readyForBehaviorBackendConcreteInvocationTarget())
			{
				return false;
			}
		}
		return true;
	}

	public XL16UBehaviorBackendInvocationRouteResult getInvocationRouteResult()
	{
		return invocationRouteResult;
	}

	public XL16UBehaviorBackendConcreteCallSiteTargetResult getCallSiteTargetResult()
	{
		return callSiteTargetResult;
	}

	public List<BehaviorBackendConcreteInvocationTarget> getTargets()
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

	public BehaviorBackendConcreteInvocationTarget getFirstTarget()
	{
		// Returns null instead of throwing when the list is empty; the two first-target helpers
		// below rely on this.
		return targets.isEmpty() ? null : targets.get(0);
	}

	public boolean targetedSelectedBehaviorBackendInvocation()
	{
		// Needs the route to report its selected replacement as consumed and exactly one matching
		// target. Zero targets and several targets both give false.
		return invocationRouteResult
				.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
			&& getTargetCount() == 1;
	}

	public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor)
	{
		BehaviorBackendConcreteInvocationTarget target = getFirstTarget();
		// Without a target this returns 0 and leaves the visitor untouched; otherwise it returns
		// whatever the call-site target returns. The blocked flag is not consulted here.
		return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
	}

	public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
		String artifactOwnerInternalName,
		String methodName)
	{
		BehaviorBackendConcreteInvocationTarget target = getFirstTarget();
		// Returns null when there is no target; otherwise the owner internal name and the method
		// name go through unchanged.
		return target == null ? null : target.createRuntimeHookBytecodeArtifact(
			artifactOwnerInternalName,
			methodName);
	}

	public boolean readyForBehaviorBackendConcreteInvocationTarget()
	{
		return !targetBlocked;
	}

	public boolean blocksBehaviorBackendConcreteInvocationTarget()
	{
		return targetBlocked;
	}

	/**
	 * Pairs one call-site target with the invocation route and caches its own id and readiness.
	 * Every other accessor reads through to the call-site target.
	 */
	public static final class BehaviorBackendConcreteInvocationTarget
	{
		private final XL16UBehaviorBackendInvocationRouteResult invocationRouteResult;

		private final BehaviorBackendConcreteCallSiteTarget callSiteTarget;

		private final String targetId;

		private final boolean ready;

		static BehaviorBackendConcreteInvocationTarget of(
			XL16UBehaviorBackendInvocationRouteResult invocationRouteResult,
			BehaviorBackendConcreteCallSiteTarget callSiteTarget)
		{
			return new BehaviorBackendConcreteInvocationTarget(
				invocationRouteResult, callSiteTarget);
		}

		private BehaviorBackendConcreteInvocationTarget(
			XL16UBehaviorBackendInvocationRouteResult invocationRouteResult,
			BehaviorBackendConcreteCallSiteTarget callSiteTarget)
		{
			this.invocationRouteResult = XL16UContracts.requireNotNull(
				invocationRouteResult,
				"invocationRouteResult");
			this.callSiteTarget = XL16UContracts.requireNotNull(
				callSiteTarget,
				"callSiteTarget");
			// Appends a fixed suffix to the call-site target's id, so an id "a" becomes
			// "a#behavior-backend-concrete-invocation-target".
			this.targetId = callSiteTarget.getTargetId()
				+ "#behavior-backend-concrete-invocation-target";
			// Ready only when the route is ready, the call-site target is ready, and both refer to
			// the same replacement object. Targets built by createTargets always pass the identity
			// test, but of is package-visible, so a mismatched pair built elsewhere comes out not
			// ready.
			this.ready = invocationRouteResult
					.readyForBehaviorBackendInvocationRoute()
				&& callSiteTarget.readyForBehaviorBackendConcreteCallSiteTarget()
				&& invocationRouteResult
					.getSelectedSemanticAstBytecodeCallSiteReplacement()
					== callSiteTarget.getCallSiteReplacement();
		}

		public XL16UBehaviorBackendInvocationRouteResult getInvocationRouteResult()
		{
			return invocationRouteResult;
		}

		public BehaviorBackendConcreteCallSiteTarget getCallSiteTarget()
		{
			return callSiteTarget;
		}

		public AstOwnedBridgeCallSiteReplacement getCallSiteReplacement()
		{
			return callSiteTarget.getCallSiteReplacement();
		}

		public String getTargetId()
		{
			return targetId;
		}

		public RuntimeHookKind getRuntimeHookKind()
		{
			return callSiteTarget.getRuntimeHookKind();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate()
		{
			return callSiteTarget.getMethodBodyTemplate();
		}

		public int emitMethodBodyTo(MethodVisitor methodVisitor)
		{
			return callSiteTarget.emitMethodBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
			String artifactOwnerInternalName,
			String methodName)
		{
			return callSiteTarget.createRuntimeHookBytecodeArtifact(
				artifactOwnerInternalName,
				methodName);
		}

		public boolean readyForBehaviorBackendConcreteInvocationTarget()
		{
			return ready;
		}
	}
}
