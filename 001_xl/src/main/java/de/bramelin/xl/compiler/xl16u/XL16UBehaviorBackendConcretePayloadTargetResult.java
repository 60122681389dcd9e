/*
 * Narrows the concrete retirement targets to those attached to the payload delivery route's
 * selected call site, and wraps each one as a payload target. It then decides once, at
 * construction, whether this stage is blocked. Each wrapper passes hook kind, method-body
 * template, bytecode emission and artifact creation through to its retirement target, and adds
 * only its own id suffix and readiness flag. The result is blocked when the route needs a
 * compatibility source fallback, when the retirement result is blocked, when any wrapped target is
 * unready, or when the route did not consume its selected call site with exactly one match.
 * Emission and artifact creation use only the first target.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcretePayloadTargetResult
{

	private final XL16UBehaviorBackendPayloadDeliveryRouteResult
		payloadDeliveryRouteResult;
	private final XL16UBehaviorBackendConcreteRetirementTargetResult
		retirementTargetResult;
	/**
	 * Unmodifiable and built once in the constructor, in the order the retirement result lists its
	 * targets; it may be empty.
	 */
	private final List<BehaviorBackendConcretePayloadTarget> targets;
	/**
	 * Fixed at construction, so the ready and blocks accessors always return exact negations of
	 * each other.
	 */
	private final boolean targetBlocked;

	static XL16UBehaviorBackendConcretePayloadTargetResult of (
		XL16UBehaviorBackendPayloadDeliveryRouteResult payloadDeliveryRouteResult,
		XL16UBehaviorBackendConcreteRetirementTargetResult retirementTargetResult)
	{
		return new XL16UBehaviorBackendConcretePayloadTargetResult (
			payloadDeliveryRouteResult, retirementTargetResult);
	}

	private XL16UBehaviorBackendConcretePayloadTargetResult (
		XL16UBehaviorBackendPayloadDeliveryRouteResult payloadDeliveryRouteResult,
		XL16UBehaviorBackendConcreteRetirementTargetResult retirementTargetResult)
	{
		super ();
		this.payloadDeliveryRouteResult = XL16UContracts.requireNotNull (
			payloadDeliveryRouteResult, "payloadDeliveryRouteResult");
		this.retirementTargetResult = XL16UContracts.requireNotNull (
			retirementTargetResult, "retirementTargetResult");
		// Must be assigned before targetBlocked, because the blocked test calls
		// targetedSelectedBehaviorBackendPayloadDelivery, which reads getTargetCount on this list.
		this.targets = Collections.unmodifiableList (createTargets (
			payloadDeliveryRouteResult, retirementTargetResult));
		// Example: the route consumed its call site, needs no fallback and the retirement result
		// is not blocked, but two retirement targets share that call site; the count is 2, the
		// exactly-one test fails, and the result is blocked. With zero matches, readyForTargets is
		// true on the empty list, but the count test still blocks.
		this.targetBlocked = payloadDeliveryRouteResult
			.requiresCompatibilitySourceFallback ()
			|| retirementTargetResult.blocksBehaviorBackendConcreteRetirementTarget ()
			|| !readyForTargets (targets) || !(targetedSelectedBehaviorBackendPayloadDelivery ());
	}

	// keeps only the retirement targets that belong to the selected call site
	private static List<BehaviorBackendConcretePayloadTarget> createTargets (
		XL16UBehaviorBackendPayloadDeliveryRouteResult payloadDeliveryRouteResult,
		XL16UBehaviorBackendConcreteRetirementTargetResult retirementTargetResult)
	{
		ArrayList<BehaviorBackendConcretePayloadTarget> targets = new ArrayList<BehaviorBackendConcretePayloadTarget> ();
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite = payloadDeliveryRouteResult
			.getSelectedSemanticAstBytecodeCallSiteReplacement ();
		// Without a selected call site no target can match, so the empty list is returned and the
		// count test later blocks the result.
		if (selectedCallSite == null)
		{
			return targets;
		}
		for (XL16UBehaviorBackendConcreteRetirementTargetResult.BehaviorBackendConcreteRetirementTarget retirementTarget : retirementTargetResult
			.getTargets ())
		{
			// Reference identity, not equals: a retirement target matches only if it holds the
			// very same call-site replacement object the route selected.
			if (retirementTarget.getCallSiteReplacement () == selectedCallSite)
			{
				targets.add (BehaviorBackendConcretePayloadTarget.of (
					payloadDeliveryRouteResult, retirementTarget));
			}
		}
		return targets;
	}

	private static boolean readyForTargets (
		List<BehaviorBackendConcretePayloadTarget> targets)
	{
		// One unready target makes the whole list unready; an empty list passes this check.
		for (BehaviorBackendConcretePayloadTarget target : targets)
		{
			if (!target.readyForBehaviorBackendConcretePayloadTarget ())
			{
				return false;
			}
		}
		return true;
	}

	public XL16UBehaviorBackendPayloadDeliveryRouteResult
		getPayloadDeliveryRouteResult ()
	{
		return payloadDeliveryRouteResult;
	}

	public XL16UBehaviorBackendConcreteRetirementTargetResult
		getRetirementTargetResult ()
	{
		return retirementTargetResult;
	}

	public List<BehaviorBackendConcretePayloadTarget> getTargets ()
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

	public BehaviorBackendConcretePayloadTarget getFirstTarget ()
	{
		// Null when there are no targets; both first-target helpers below check for this before
		// delegating.
		return targets.isEmpty () ? null : targets.get (0);
	}

	public boolean targetedSelectedBehaviorBackendPayloadDelivery ()
	{
		// True only when the route reports it consumed its selected call site and exactly one
		// target matched that call site.
		return payloadDeliveryRouteResult
			.consumedSelectedSemanticAstBytecodeCallSiteReplacement ()
			&& getTargetCount () == 1;
	}

	public int emitFirstTargetMethodBodyTo (MethodVisitor methodVisitor)
	{
		BehaviorBackendConcretePayloadTarget target = getFirstTarget ();
		// Makes no visitor call and returns 0 when there is no target; otherwise returns whatever
		// the wrapped target's emission returns.
		return target == null ? 0 : target.emitMethodBodyTo (methodVisitor);
	}

	public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact (
		String artifactOwnerInternalName, String methodName)
	{
		BehaviorBackendConcretePayloadTarget target = getFirstTarget ();
		// Null when there are no targets; the caller's owner internal name and method name are
		// passed on unchanged.
		return target == null ? null : target.createRuntimeHookBytecodeArtifact (
			artifactOwnerInternalName, methodName);
	}

	public boolean readyForBehaviorBackendConcretePayloadTarget ()
	{
		return !targetBlocked;
	}

	public boolean blocksBehaviorBackendConcretePayloadTarget ()
	{
		return targetBlocked;
	}

	/**
	 * Pairs one retirement target with the route that selected it; everything except the id and
	 * readiness is read from the retirement target.
	 */
	public static final class BehaviorBackendConcretePayloadTarget
	{

		private final XL16UBehaviorBackendPayloadDeliveryRouteResult
			payloadDeliveryRouteResult;
		private final XL16UBehaviorBackendConcreteRetirementTargetResult.BehaviorBackendConcreteRetirementTarget
			retirementTarget;
		private final String targetId;
		private final boolean ready;

		static BehaviorBackendConcretePayloadTarget of (
			XL16UBehaviorBackendPayloadDeliveryRouteResult payloadDeliveryRouteResult,
			XL16UBehaviorBackendConcreteRetirementTargetResult.BehaviorBackendConcreteRetirementTarget retirementTarget)
		{
			return new BehaviorBackendConcretePayloadTarget (
				payloadDeliveryRouteResult, retirementTarget);
		}

		private BehaviorBackendConcretePayloadTarget (
			XL16UBehaviorBackendPayloadDeliveryRouteResult payloadDeliveryRouteResult,
			XL16UBehaviorBackendConcreteRetirementTargetResult.BehaviorBackendConcreteRetirementTarget retirementTarget)
		{
			super ();
			this.payloadDeliveryRouteResult = XL16UContracts.requireNotNull (
				payloadDeliveryRouteResult, "payloadDeliveryRouteResult");
			this.retirementTarget = XL16UContracts.requireNotNull (
				retirementTarget, "retirementTarget");
			// Example: a retirement target id "t" becomes
			// "t#behavior-backend-concrete-payload-target"; each stage appends its own suffix to
			// the id it wraps.
			this.targetId = retirementTarget.getTargetId ()
				+ "#behavior-backend-concrete-payload-target";
			// Repeats the call-site identity check from createTargets, so a target built through
			// of() with a non-matching pair still reports unready.
			this.ready = payloadDeliveryRouteResult.readyForBehaviorBackendPayloadDeliveryRoute ()
				&& retirementTarget.readyForBehaviorBackendConcreteRetirementTarget ()
				&& payloadDeliveryRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement () == retirementTarget
					.getCallSiteReplacement ();
		}

		public XL16UBehaviorBackendPayloadDeliveryRouteResult
			getPayloadDeliveryRouteResult ()
		{
			return payloadDeliveryRouteResult;
		}

		public XL16UBehaviorBackendConcreteRetirementTargetResult.BehaviorBackendConcreteRetirementTarget getRetirementTarget ()
		{
			return retirementTarget;
		}

		public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement ()
		{
			return retirementTarget.getCallSiteReplacement ();
		}

		public String getTargetId ()
		{
			return targetId;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind ()
		{
			return retirementTarget.getRuntimeHookKind ();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate ()
		{
			return retirementTarget.getMethodBodyTemplate ();
		}

		public int emitMethodBodyTo (MethodVisitor methodVisitor)
		{
			return retirementTarget.emitMethodBodyTo (methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact (
			String artifactOwnerInternalName, String methodName)
		{
			return retirementTarget.createRuntimeHookBytecodeArtifact (
				artifactOwnerInternalName, methodName);
		}

		public boolean readyForBehaviorBackendConcretePayloadTarget ()
		{
			return ready;
		}

	}

}
