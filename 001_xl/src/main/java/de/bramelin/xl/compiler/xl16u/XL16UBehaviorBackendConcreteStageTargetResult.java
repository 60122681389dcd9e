/*
 * Narrows the concrete invocation targets to those that hold the stage route's selected call site,
 * and wraps each one as a stage target. All readiness is decided in the constructor. The result is
 * blocked by a compatibility source fallback on the route, a blocked invocation-target result, an
 * unready wrapper, or anything but exactly one match for a consumed call site. Each wrapper passes
 * hook kind, template, bytecode emission and artifact creation through to its invocation target.
 * Only the first target drives emission and artifact creation.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteStageTargetResult
{

	private final XL16UBehaviorBackendStageRouteResult stageRouteResult;
	private final XL16UBehaviorBackendConcreteInvocationTargetResult
		invocationTargetResult;
	/**
	 * Unmodifiable and built in the constructor from the invocation-target result in its order; it
	 * can be empty.
	 */
	private final List<BehaviorBackendConcreteStageTarget> targets;
	/**
	 * Computed once; the two public readiness methods are its direct negation and its direct
	 * value.
	 */
	private final boolean targetBlocked;

	static XL16UBehaviorBackendConcreteStageTargetResult of (
		XL16UBehaviorBackendStageRouteResult stageRouteResult,
		XL16UBehaviorBackendConcreteInvocationTargetResult invocationTargetResult)
	{
		return new XL16UBehaviorBackendConcreteStageTargetResult (stageRouteResult,
			invocationTargetResult);
	}

	private XL16UBehaviorBackendConcreteStageTargetResult (
		XL16UBehaviorBackendStageRouteResult stageRouteResult,
		XL16UBehaviorBackendConcreteInvocationTargetResult invocationTargetResult)
	{
		super ();
		this.stageRouteResult = XL16UContracts.requireNotNull (stageRouteResult,
			"stageRouteResult");
		this.invocationTargetResult = XL16UContracts.requireNotNull (
			invocationTargetResult, "invocationTargetResult");
		// Has to precede the targetBlocked assignment, since targetedSelectedBehaviorBackendStage
		// counts this list while the blocked flag is computed.
		this.targets = Collections.unmodifiableList (createTargets (stageRouteResult,
			invocationTargetResult));
		// Example: with no fallback, an unblocked invocation result and a consumed call site, one
		// ready match leaves the result unblocked. One match whose invocation target is unready
		// blocks it through readyForTargets, and no match blocks it through the count test.
		this.targetBlocked = stageRouteResult
			.requiresCompatibilitySourceFallback ()
			|| invocationTargetResult.blocksBehaviorBackendConcreteInvocationTarget ()
			|| !readyForTargets (targets) || !(targetedSelectedBehaviorBackendStage());
	}

	// keeps only the invocation targets that belong to the selected call site
	private static List<BehaviorBackendConcreteStageTarget> createTargets (
		XL16UBehaviorBackendStageRouteResult stageRouteResult,
		XL16UBehaviorBackendConcreteInvocationTargetResult invocationTargetResult)
	{
		ArrayList<BehaviorBackendConcreteStageTarget> targets = new ArrayList<BehaviorBackendConcreteStageTarget> ();
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite = stageRouteResult
			.getSelectedSemanticAstBytecodeCallSiteReplacement ();
		// A null selection means nothing can match, so an empty list comes back and the count test
		// blocks the result.
		if (selectedCallSite == null)
		{
			return targets;
		}
		for (XL16UBehaviorBackendConcreteInvocationTargetResult.BehaviorBackendConcreteInvocationTarget invocationTarget : invocationTargetResult
			.getTargets ())
		{
			// Identity comparison: only the exact call-site replacement object held by the route
			// qualifies.
			if (invocationTarget.getCallSiteReplacement () == selectedCallSite)
			{
				targets.add (BehaviorBackendConcreteStageTarget.of (stageRouteResult,
					invocationTarget));
			}
		}
		return targets;
	}

	private static boolean readyForTargets (
		List<BehaviorBackendConcreteStageTarget> targets)
	{
		// Fails fast on the first unready target; the empty list passes here and is caught by the
		// exactly-one test.
		for (BehaviorBackendConcreteStageTarget target : targets)
		{
			if (!target.readyForBehaviorBackendConcreteStageTarget ())
			{
				return false;
			}
		}
		return true;
	}

	public XL16UBehaviorBackendStageRouteResult getStageRouteResult ()
	{
		return stageRouteResult;
	}

	public XL16UBehaviorBackendConcreteInvocationTargetResult
		getInvocationTargetResult ()
	{
		return invocationTargetResult;
	}

	public List<BehaviorBackendConcreteStageTarget> getTargets ()
	{
		return targets;
	}

	public int getTargetCount ()
	{
		return targets.size ();
	}

	public boolean hasTargets ()
	{
		return !targets.isEmpty ();
	}

	public BehaviorBackendConcreteStageTarget getFirstTarget ()
	{
		// Null when the list is empty, which the emit and artifact helpers handle before
		// delegating.
		return targets.isEmpty () ? null : targets.get (0);
	}
	
	public boolean targetedSelectedBehaviorBackendStage()
	{
		// Requires the route to have consumed its selected call site and exactly one invocation
		// target to match it; zero or two matches both give false.
		return stageRouteResult
				.consumedSelectedSemanticAstBytecodeCallSiteReplacement ()
				&& getTargetCount () == 1;
	}

	public int emitFirstTargetMethodBodyTo (MethodVisitor methodVisitor)
	{
		BehaviorBackendConcreteStageTarget target = getFirstTarget ();
		// No target gives 0 with no visitor call; otherwise the invocation target's return value
		// is passed up unchanged.
		return target == null ? 0 : target.emitMethodBodyTo (methodVisitor);
	}

	public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact (
		String artifactOwnerInternalName, String methodName)
	{
		BehaviorBackendConcreteStageTarget target = getFirstTarget ();
		// Null without a target; the owner internal name and method name go to the invocation
		// target unchanged.
		return target == null ? null : target.createRuntimeHookBytecodeArtifact (
			artifactOwnerInternalName, methodName);
	}

	public boolean readyForBehaviorBackendConcreteStageTarget ()
	{
		return !targetBlocked;
	}

	public boolean blocksBehaviorBackendConcreteStageTarget ()
	{
		return targetBlocked;
	}

	/**
	 * Wraps one invocation target for the stage route; all code-generation calls go straight to
	 * the invocation target.
	 */
	public static final class BehaviorBackendConcreteStageTarget
	{

		private final XL16UBehaviorBackendStageRouteResult stageRouteResult;
		private final XL16UBehaviorBackendConcreteInvocationTargetResult.BehaviorBackendConcreteInvocationTarget
			invocationTarget;
		private final String targetId;
		private final boolean ready;

		static BehaviorBackendConcreteStageTarget of (
			XL16UBehaviorBackendStageRouteResult stageRouteResult,
			XL16UBehaviorBackendConcreteInvocationTargetResult.BehaviorBackendConcreteInvocationTarget invocationTarget)
		{
			return new BehaviorBackendConcreteStageTarget (stageRouteResult,
				invocationTarget);
		}

		private BehaviorBackendConcreteStageTarget (
			XL16UBehaviorBackendStageRouteResult stageRouteResult,
			XL16UBehaviorBackendConcreteInvocationTargetResult.BehaviorBackendConcreteInvocationTarget invocationTarget)
		{
			super ();
			this.stageRouteResult = XL16UContracts.requireNotNull (stageRouteResult,
				"stageRouteResult");
			this.invocationTarget = XL16UContracts.requireNotNull (invocationTarget,
				"invocationTarget");
			// Example: an invocation target id "i" becomes
			// "i#behavior-backend-concrete-stage-target".
			this.targetId = invocationTarget.getTargetId ()
				+ "#behavior-backend-concrete-stage-target";
			// Combines the route's readiness, the invocation target's readiness and a
			// same-instance call-site check, so a mismatched pair built through of() is unready.
			this.ready = stageRouteResult.readyForBehaviorBackendStageRoute ()
				&& invocationTarget.readyForBehaviorBackendConcreteInvocationTarget ()
				&& stageRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement () == invocationTarget
					.getCallSiteReplacement ();
		}

		public XL16UBehaviorBackendStageRouteResult getStageRouteResult ()
		{
			return stageRouteResult;
		}

		public XL16UBehaviorBackendConcreteInvocationTargetResult.BehaviorBackendConcreteInvocationTarget getInvocationTarget ()
		{
			return invocationTarget;
		}

		public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement ()
		{
			return invocationTarget.getCallSiteReplacement ();
		}

		public String getTargetId ()
		{
			return targetId;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind ()
		{
			return invocationTarget.getRuntimeHookKind ();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate ()
		{
			return invocationTarget.getMethodBodyTemplate ();
		}

		public int emitMethodBodyTo (MethodVisitor methodVisitor)
		{
			return invocationTarget.emitMethodBodyTo (methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact (
			String artifactOwnerInternalName, String methodName)
		{
			return invocationTarget.createRuntimeHookBytecodeArtifact (
				artifactOwnerInternalName, methodName);
		}

		public boolean readyForBehaviorBackendConcreteStageTarget ()
		{
			return ready;
		}

	}

}
