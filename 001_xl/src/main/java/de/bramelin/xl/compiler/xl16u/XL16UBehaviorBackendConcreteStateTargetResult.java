/*
 * Builds the concrete state targets for a state-mutation route by keeping only the payload targets
 * whose call-site replacement is the exact object the route selected, wrapping each match, and
 * fixing a blocked flag once in the constructor. Readiness flows downstream: this result counts as
 * blocked when the payload stage is blocked, and the state-commit result in turn folds this
 * blocked flag into its own. Method-body emission and runtime-hook artifacts come from the first
 * target and are forwarded to its wrapped payload target.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteStateTargetResult
{
	private final XL16UBehaviorBackendStateMutationRouteResult stateMutationRouteResult;
	private final XL16UBehaviorBackendConcretePayloadTargetResult payloadTargetResult;
	/**
	 * Unmodifiable; each entry wraps a payload target matching the route's selection, kept in the
	 * payload result's order.
	 */
	private final List<BehaviorBackendConcreteStateTarget> targets;
	/**
	 * Set once in the constructor and never reassigned.
	 */
	private final boolean targetBlocked;

	static XL16UBehaviorBackendConcreteStateTargetResult of(
		XL16UBehaviorBackendStateMutationRouteResult stateMutationRouteResult,
		XL16UBehaviorBackendConcretePayloadTargetResult payloadTargetResult)
	{
		return new XL16UBehaviorBackendConcreteStateTargetResult(
			stateMutationRouteResult, payloadTargetResult);
	}

	private XL16UBehaviorBackendConcreteStateTargetResult(
		XL16UBehaviorBackendStateMutationRouteResult stateMutationRouteResult,
		XL16UBehaviorBackendConcretePayloadTargetResult payloadTargetResult)
	{
		this.stateMutationRouteResult = XL16UContracts.requireNotNull(
			stateMutationRouteResult, "stateMutationRouteResult");
		this.payloadTargetResult = XL16UContracts.requireNotNull(
			payloadTargetResult, "payloadTargetResult");
		// Must be assigned before targetBlocked, because
		// targetedSelectedBehaviorBackendStateMutation reads this list and the route field rather
		// than the constructor parameters.
		this.targets = Collections.unmodifiableList(createTargets(
			stateMutationRouteResult, payloadTargetResult));
		// Blocked when the route needs the compatibility source fallback, the payload stage is
		// blocked, any wrapped target is not ready, or the route did not consume its selection
		// with exactly one target; a route with no selection yields an empty list and so is
		// blocked by the last check.
		this.targetBlocked = stateMutationRouteResult.requiresCompatibilitySourceFallback()
			|| payloadTargetResult.blocksBehaviorBackendConcretePayloadTarget()
			|| !readyForTargets(targets)
			|| !targetedSelectedBehaviorBackendStateMutation();
	}

	private static List<BehaviorBackendConcreteStateTarget> createTargets(
		XL16UBehaviorBackendStateMutationRouteResult stateMutationRouteResult,
		XL16UBehaviorBackendConcretePayloadTargetResult payloadTargetResult)
	{
		ArrayList<BehaviorBackendConcreteStateTarget> targets = new ArrayList<>();
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite =
			stateMutationRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
		// No selection means no state targets; the result can still be constructed but ends up
		// blocked.
		if (selectedCallSite == null) {
			return targets;
		}
		for (XL16UBehaviorBackendConcretePayloadTargetResult.
			BehaviorBackendConcretePayloadTarget payloadTarget : payloadTargetResult.getTargets()) {
			// Identity comparison: two distinct replacement objects that compare equal do not
			// match.
			if (payloadTarget.getCallSiteReplacement() == selectedCallSite) {
				targets.add(BehaviorBackendConcreteStateTarget.of(stateMutationRouteResult, payloadTarget));
			}
		}
		return targets;
	}

	/**
	 * Vacuously true for an empty list.
	 */
	private static boolean readyForTargets(List<BehaviorBackendConcreteStateTarget> targets)
	{
		for (BehaviorBackendConcreteStateTarget target : targets) {
			if (!target.readyForBehaviorBackendConcreteStateTarget()) {
				return false;
			}
		}
		return true;
	}

	public XL16UBehaviorBackendStateMutationRouteResult getStateMutationRouteResult()
	{
		return stateMutationRouteResult;
	}

	public XL16UBehaviorBackendConcretePayloadTargetResult getPayloadTargetResult()
	{
		return payloadTargetResult;
	}

	public List<BehaviorBackendConcreteStateTarget> getTargets()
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

	public BehaviorBackendConcreteStateTarget getFirstTarget()
	{
		// Null when nothing matched, which the emit and artifact helpers turn into 0 and null.
		return targets.isEmpty() ? null : targets.get(0);
	}

	public boolean targetedSelectedBehaviorBackendStateMutation()
	{
		// Requires exactly one matching target; with a consumed selection but no match, the count
		// is 0 and the result is false.
		return stateMutationRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
			&& getTargetCount() == 1;
	}

	public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor)
	{
		// Ignores the blocked flag; a blocked result that still has a first target emits its body
		// anyway.
		BehaviorBackendConcreteStateTarget target = getFirstTarget();
		return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
	}

	public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
		String artifactOwnerInternalName, String methodName)
	{
		BehaviorBackendConcreteStateTarget target = getFirstTarget();
		return target == null ? null : target.createRuntimeHookBytecodeArtifact(
			artifactOwnerInternalName, methodName);
	}

	public boolean readyForBehaviorBackendConcreteStateTarget()
	{
		return !targetBlocked;
	}

	public boolean blocksBehaviorBackendConcreteStateTarget()
	{
		return targetBlocked;
	}

	/**
	 * Wraps one matching payload target for the state-mutation route; call site, hook kind,
	 * template, emission and artifact creation forward to the payload target, while the id and
	 * readiness are fixed here.
	 */
	public static final class BehaviorBackendConcreteStateTarget
	{
		private final XL16UBehaviorBackendStateMutationRouteResult stateMutationRouteResult;
		private final XL16UBehaviorBackendConcretePayloadTargetResult.
			BehaviorBackendConcretePayloadTarget payloadTarget;
		private final String targetId;
		private final boolean ready;

		static BehaviorBackendConcreteStateTarget of(
			XL16UBehaviorBackendStateMutationRouteResult stateMutationRouteResult,
			XL16UBehaviorBackendConcretePayloadTargetResult.
				BehaviorBackendConcretePayloadTarget payloadTarget)
		{
			return new BehaviorBackendConcreteStateTarget(
				stateMutationRouteResult, payloadTarget);
		}

		private BehaviorBackendConcreteStateTarget(
			XL16UBehaviorBackendStateMutationRouteResult stateMutationRouteResult,
			XL16UBehaviorBackendConcretePayloadTargetResult.
				BehaviorBackendConcretePayloadTarget payloadTarget)
		{
			this.stateMutationRouteResult = XL16UContracts.requireNotNull(
				stateMutationRouteResult, "stateMutationRouteResult");
			this.payloadTarget = XL16UContracts.requireNotNull(
				payloadTarget, "payloadTarget");
			// For a payload target id p the state target id is
			// p#behavior-backend-concrete-state-target, and the commit stage appends its own
			// suffix after that.
			this.targetId = payloadTarget.getTargetId()
				+ "#behavior-backend-concrete-state-target";
			// Ready only when the mutation route is ready, the payload target is ready and both
			// refer to the same call-site object; the route's own readiness enters the enclosing
			// blocked flag only through this per-target check, so an empty list never consults it.
			this.ready = stateMutationRouteResult.readyForBehaviorBackendStateMutationRoute()
				&& payloadTarget.readyForBehaviorBackendConcretePayloadTarget()
				&& stateMutationRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
					== payloadTarget.getCallSiteReplacement();
		}

		public XL16UBehaviorBackendStateMutationRouteResult getStateMutationRouteResult()
		{
			return stateMutationRouteResult;
		}

		public XL16UBehaviorBackendConcretePayloadTargetResult.
			BehaviorBackendConcretePayloadTarget getPayloadTarget()
		{
			return payloadTarget;
		}

		public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.
			AstOwnedBridgeCallSiteReplacement getCallSiteReplacement()
		{
			return payloadTarget.getCallSiteReplacement();
		}

		public String getTargetId()
		{
			return targetId;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind()
		{
			return payloadTarget.getRuntimeHookKind();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate()
		{
			return payloadTarget.getMethodBodyTemplate();
		}

		public int emitMethodBodyTo(MethodVisitor methodVisitor)
		{
			return payloadTarget.emitMethodBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
			String artifactOwnerInternalName, String methodName)
		{
			return payloadTarget.createRuntimeHookBytecodeArtifact(
				artifactOwnerInternalName, methodName);
		}

		public boolean readyForBehaviorBackendConcreteStateTarget()
		{
			return ready;
		}
	}
}
