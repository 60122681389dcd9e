/*
 * Narrows the concrete node targets to those that share the retirement route's selected call site,
 * and wraps each one as a retirement target. The payload stage reads these targets in turn.
 * Blocking is settled in the constructor: a compatibility source fallback on the route, a blocked
 * node-target result, an unready wrapped target, or anything other than exactly one match for a
 * consumed call site blocks the result. Each wrapper passes hook kind, template, bytecode emission
 * and artifact creation through to its node target. Only the first target is emitted or turned
 * into an artifact.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteRetirementTargetResult
{

	private final XL16UBehaviorBackendRetirementRouteResult
		retirementRouteResult;
	private final XL16UBehaviorBackendConcreteNodeTargetResult nodeTargetResult;
	/**
	 * Unmodifiable and filled once from the node-target result in its own order; empty when
	 * nothing matches the selected call site.
	 */
	private final List<BehaviorBackendConcreteRetirementTarget> targets;
	/**
	 * Set once; readyForBehaviorBackendConcreteRetirementTarget and
	 * blocksBehaviorBackendConcreteRetirementTarget return opposite values of it.
	 */
	private final boolean targetBlocked;

	static XL16UBehaviorBackendConcreteRetirementTargetResult of (
		XL16UBehaviorBackendRetirementRouteResult retirementRouteResult,
		XL16UBehaviorBackendConcreteNodeTargetResult nodeTargetResult)
	{
		return new XL16UBehaviorBackendConcreteRetirementTargetResult (
			retirementRouteResult, nodeTargetResult);
	}

	private XL16UBehaviorBackendConcreteRetirementTargetResult (
		XL16UBehaviorBackendRetirementRouteResult retirementRouteResult,
		XL16UBehaviorBackendConcreteNodeTargetResult nodeTargetResult)
	{
		super ();
		this.retirementRouteResult = XL16UContracts.requireNotNull (
			retirementRouteResult, "retirementRouteResult");
		this.nodeTargetResult = XL16UContracts.requireNotNull (nodeTargetResult,
			"nodeTargetResult");
		// Assigned before targetBlocked on purpose: the exactly-one test in
		// targetedSelectedBehaviorBackendRetirement counts this list.
		this.targets = Collections.unmodifiableList (createTargets (
			retirementRouteResult, nodeTargetResult));
		// Example: a route with no fallback that consumed its call site, an unblocked node-target
		// result and one matching, ready node target gives a single ready wrapper, so the result
		// is not blocked. Adding a second match for the same call site makes the count 2 and
		// blocks it.
		this.targetBlocked = retirementRouteResult
			.requiresCompatibilitySourceFallback ()
			|| nodeTargetResult.blocksBehaviorBackendConcreteNodeTarget ()
			|| !readyForTargets (targets) || !(targetedSelectedBehaviorBackendRetirement ());
	}

	// keeps only the node targets that belong to the selected call site
	private static List<BehaviorBackendConcreteRetirementTarget> createTargets (
		XL16UBehaviorBackendRetirementRouteResult retirementRouteResult,
		XL16UBehaviorBackendConcreteNodeTargetResult nodeTargetResult)
	{
		ArrayList<BehaviorBackendConcreteRetirementTarget> targets = new ArrayList<BehaviorBackendConcreteRetirementTarget> ();
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite = retirementRouteResult
			.getSelectedSemanticAstBytecodeCallSiteReplacement ();
		// A route with no selected call site yields no targets, so the result is always blocked
		// through the count test.
		if (selectedCallSite == null)
		{
			return targets;
		}
		for (XL16UBehaviorBackendConcreteNodeTargetResult.BehaviorBackendConcreteNodeTarget nodeTarget : nodeTargetResult
			.getTargets ())
		{
			// Compared with ==, so only the identical call-site replacement instance counts, even
			// if another instance would be equal.
			if (nodeTarget.getCallSiteReplacement () == selectedCallSite)
			{
				targets.add (BehaviorBackendConcreteRetirementTarget.of (
					retirementRouteResult, nodeTarget));
			}
		}
		return targets;
	}

	private static boolean readyForTargets (
		List<BehaviorBackendConcreteRetirementTarget> targets)
	{
		// Stops at the first unready target; an empty list returns true, and the count test
		// decides the empty case instead.
		for (BehaviorBackendConcreteRetirementTarget target : targets)
		{
			if (!target.readyForBehaviorBackendConcreteRetirementTarget ())
			{
				return false;
			}
		}
		return true;
	}

	public XL16UBehaviorBackendRetirementRouteResult getRetirementRouteResult ()
	{
		return retirementRouteResult;
	}

	public XL16UBehaviorBackendConcreteNodeTargetResult getNodeTargetResult ()
	{
		return nodeTargetResult;
	}

	public List<BehaviorBackendConcreteRetirementTarget> getTargets ()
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

	public BehaviorBackendConcreteRetirementTarget getFirstTarget ()
	{
		// Null on an empty list; the emit and artifact helpers test for that before delegating.
		return targets.isEmpty () ? null : targets.get (0);
	}

	public boolean targetedSelectedBehaviorBackendRetirement ()
	{
		// Both conditions are needed: a consumed call site with zero or several matching node
		// targets does not count as targeted.
		return retirementRouteResult
			.consumedSelectedSemanticAstBytecodeCallSiteReplacement ()
			&& getTargetCount () == 1;
	}

	public int emitFirstTargetMethodBodyTo (MethodVisitor methodVisitor)
	{
		BehaviorBackendConcreteRetirementTarget target = getFirstTarget ();
		// Returns 0 and leaves the visitor untouched when there is no target; otherwise returns
		// the node target's result as is.
		return target == null ? 0 : target.emitMethodBodyTo (methodVisitor);
	}

	public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact (
		String artifactOwnerInternalName, String methodName)
	{
		BehaviorBackendConcreteRetirementTarget target = getFirstTarget ();
		// Null when no node target matched; otherwise the node target builds the artifact under
		// the given owner and method names.
		return target == null ? null : target.createRuntimeHookBytecodeArtifact (
			artifactOwnerInternalName, methodName);
	}

	public boolean readyForBehaviorBackendConcreteRetirementTarget ()
	{
		return !targetBlocked;
	}

	public boolean blocksBehaviorBackendConcreteRetirementTarget ()
	{
		return targetBlocked;
	}

	/**
	 * One node target seen through the retirement route; the route is kept only for the readiness
	 * check and its getter.
	 */
	public static final class BehaviorBackendConcreteRetirementTarget
	{

		private final XL16UBehaviorBackendRetirementRouteResult
			retirementRouteResult;
		private final XL16UBehaviorBackendConcreteNodeTargetResult.BehaviorBackendConcreteNodeTarget
			nodeTarget;
		private final String targetId;
		private final boolean ready;

		static BehaviorBackendConcreteRetirementTarget of (
			XL16UBehaviorBackendRetirementRouteResult retirementRouteResult,
			XL16UBehaviorBackendConcreteNodeTargetResult.BehaviorBackendConcreteNodeTarget nodeTarget)
		{
			return new BehaviorBackendConcreteRetirementTarget (
				retirementRouteResult, nodeTarget);
		}

		private BehaviorBackendConcreteRetirementTarget (
			XL16UBehaviorBackendRetirementRouteResult retirementRouteResult,
			XL16UBehaviorBackendConcreteNodeTargetResult.BehaviorBackendConcreteNodeTarget nodeTarget)
		{
			super ();
			this.retirementRouteResult = XL16UContracts.requireNotNull (
				retirementRouteResult, "retirementRouteResult");
			this.nodeTarget = XL16UContracts.requireNotNull (nodeTarget,
				"nodeTarget");
			// Example: a node target id "n" becomes
			// "n#behavior-backend-concrete-retirement-target".
			this.targetId = nodeTarget.getTargetId ()
				+ "#behavior-backend-concrete-retirement-target";
			// Readiness needs the route ready, the node target ready, and the same call-site
			// instance on both; the last check also covers wrappers made through of() outside
			// createTargets.
			this.ready = retirementRouteResult
				.readyForBehaviorBackendRetirementRoute ()
				&& nodeTarget.readyForBehaviorBackendConcreteNodeTarget ()
				&& retirementRouteResult
					.getSelectedSemanticAstBytecodeCallSiteReplacement () == nodeTarget
					.getCallSiteReplacement ();
		}

		public XL16UBehaviorBackendRetirementRouteResult getRetirementRouteResult ()
		{
			return retirementRouteResult;
		}

		public XL16UBehaviorBackendConcreteNodeTargetResult.BehaviorBackendConcreteNodeTarget getNodeTarget ()
		{
			return nodeTarget;
		}

		public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement ()
		{
			return nodeTarget.getCallSiteReplacement ();
		}

		public String getTargetId ()
		{
			return targetId;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind ()
		{
			return nodeTarget.getRuntimeHookKind ();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate ()
		{
			return nodeTarget.getMethodBodyTemplate ();
		}

		public int emitMethodBodyTo (MethodVisitor methodVisitor)
		{
			return nodeTarget.emitMethodBodyTo (methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact (
			String artifactOwnerInternalName, String methodName)
		{
			return nodeTarget.createRuntimeHookBytecodeArtifact (
				artifactOwnerInternalName, methodName);
		}

		public boolean readyForBehaviorBackendConcreteRetirementTarget ()
		{
			return ready;
		}

	}

}
