/*
 * Narrows the concrete state targets down to those whose call-site replacement is the very object
 * the state-commit route selected, wraps each match as a commit target, and decides once, at
 * construction, whether the commit stage is blocked. The target list is unmodifiable and the
 * blocked flag is final, so neither changes after construction. The first matching target is the
 * one used to emit a method body or build a runtime-hook artifact, and both calls are forwarded to
 * the underlying state target.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteStateCommitTargetResult
{
	private final XL16UBehaviorBackendStateCommitRouteResult stateCommitRouteResult;
	private final XL16UBehaviorBackendConcreteStateTargetResult stateTargetResult;
	/**
	 * Unmodifiable list of wrapped matches, in the order the state-target result lists them; empty
	 * when the route selected no call site.
	 */
	private final List<BehaviorBackendConcreteStateCommitTarget> targets;
	private final boolean targetBlocked;

	static XL16UBehaviorBackendConcreteStateCommitTargetResult of(
		XL16UBehaviorBackendStateCommitRouteResult stateCommitRouteResult,
		XL16UBehaviorBackendConcreteStateTargetResult stateTargetResult)
	{
		return new XL16UBehaviorBackendConcreteStateCommitTargetResult(stateCommitRouteResult,
			stateTargetResult);
	}

	private XL16UBehaviorBackendConcreteStateCommitTargetResult(
		XL16UBehaviorBackendStateCommitRouteResult stateCommitRouteResult,
		XL16UBehaviorBackendConcreteStateTargetResult stateTargetResult)
	{
		this.stateCommitRouteResult = XL16UContracts.requireNotNull(stateCommitRouteResult, "stateCommitRouteResult");
		this.stateTargetResult = XL16UContracts.requireNotNull(stateTargetResult, "stateTargetResult");
		// The list is built from the parameters, but the blocked check below reads the fields
		// through targetedSelectedBehaviorBackendStateCommit, so both result fields and this list
		// must be assigned before targetBlocked is computed.
		this.targets = Collections.unmodifiableList(createTargets(stateCommitRouteResult, stateTargetResult));
		// Blocked if any one of four checks fails: the route wants the compatibility source
		// fallback, the upstream state stage is blocked, some wrapped target is not ready, or the
		// route has not consumed its selection with exactly one target. For example, a route that
		// consumed its selection but matched two state targets is blocked by the last check alone.
		this.targetBlocked = stateCommitRouteResult.requiresCompatibilitySourceFallback()
			|| stateTargetResult.blocksBehaviorBackendConcreteStateTarget()
			|| !readyForTargets(targets)
			|| !targetedSelectedBehaviorBackendStateCommit();
	}

	private static List<BehaviorBackendConcreteStateCommitTarget> createTargets(
		XL16UBehaviorBackendStateCommitRouteResult stateCommitRouteResult,
		XL16UBehaviorBackendConcreteStateTargetResult stateTargetResult)
	{
		ArrayList<BehaviorBackendConcreteStateCommitTarget> targets = new ArrayList<>();
		// The route's selected call site is the only key used to pick state targets.
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite =
			stateCommitRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
		// Without a selection the list stays empty, which later makes the count check fail and the
		// result blocked.
		if (selectedCallSite == null) {
			return targets;
		}
		for (XL16UBehaviorBackendConcreteStateTargetResult.BehaviorBackendConcreteStateTarget stateTarget :
			stateTargetResult.getTargets()) {
			// Reference equality, not equals: a state target matches only when it carries the same
			// replacement object that the route selected.
			if (stateTarget.getCallSiteReplacement() == selectedCallSite) {
				targets.add(BehaviorBackendConcreteStateCommitTarget.of(stateCommitRouteResult, stateTarget));
			}
		}
		return targets;
	}

	/**
	 * Returns true for an empty list, so an empty result is caught by the exactly-one count check
	 * rather than here.
	 */
	private static boolean readyForTargets(List<BehaviorBackendConcreteStateCommitTarget> targets)
	{
		for (BehaviorBackendConcreteStateCommitTarget target : targets) {
			if (!target.readyForBehaviorBackendConcreteStateCommitTarget()) {
				return false;
			}
		}
		return true;
	}

	public XL16UBehaviorBackendStateCommitRouteResult getStateCommitRouteResult()
	{
		return stateCommitRouteResult;
	}

	public XL16UBehaviorBackendConcreteStateTargetResult getStateTargetResult()
	{
		return stateTargetResult;
	}

	public List<BehaviorBackendConcreteStateCommitTarget> getTargets()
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

	public BehaviorBackendConcreteStateCommitTarget getFirstTarget()
	{
		// Null rather than an exception when nothing matched; the two emit helpers below rely on
		// this.
		return targets.isEmpty() ? null : targets.get(0);
	}

	public boolean targetedSelectedBehaviorBackendStateCommit()
	{
		// True only when the route reports consumption and exactly one target matched; zero
		// matches or two or more give false.
		return stateCommitRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement()
			&& getTargetCount() == 1;
	}

	public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor)
	{
		// Returns 0 when there is no target; the blocked flag is not consulted, so callers check
		// readiness themselves.
		BehaviorBackendConcreteStateCommitTarget target = getFirstTarget();
		return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
	}

	public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(
		String artifactOwnerInternalName, String methodName)
	{
		// Null when there is no first target; like the emit helper, this ignores the blocked flag.
		BehaviorBackendConcreteStateCommitTarget target = getFirstTarget();
		return target == null ? null : target.createRuntimeHookBytecodeArtifact(
			artifactOwnerInternalName, methodName);
	}

	public boolean readyForBehaviorBackendConcreteStateCommitTarget()
	{
		// Always the exact negation of blocksBehaviorBackendConcreteStateCommitTarget, since both
		// read the same final flag.
		return !targetBlocked;
	}

	public boolean blocksBehaviorBackendConcreteStateCommitTarget()
	{
		return targetBlocked;
	}

	/**
	 * Pairs one matching state target with the commit route; call site, hook kind, method body
	 * template, emission and artifact creation all forward to the state target, and only the id
	 * and readiness are computed here.
	 */
	public static final class BehaviorBackendConcreteStateCommitTarget
	{
		private final XL16UBehaviorBackendStateCommitRouteResult stateCommitRouteResult;
		private final XL16UBehaviorBackendConcreteStateTargetResult.
			BehaviorBackendConcreteStateTarget stateTarget;
		private final String targetId;
		private final boolean ready;

		static BehaviorBackendConcreteStateCommitTarget of(
			XL16UBehaviorBackendStateCommitRouteResult stateCommitRouteResult,
			XL16UBehaviorBackendConcreteStateTargetResult.
				BehaviorBackendConcreteStateTarget stateTarget)
		{
			return new BehaviorBackendConcreteStateCommitTarget(
				stateCommitRouteResult, stateTarget);
		}

		private BehaviorBackendConcreteStateCommitTarget(
			XL16UBehaviorBackendStateCommitRouteResult stateCommitRouteResult,
			XL16UBehaviorBackendConcreteStateTargetResult.
				BehaviorBackendConcreteStateTarget stateTarget)
		{
			this.stateCommitRouteResult = XL16UContracts.requireNotNull(
				stateCommitRouteResult, "stateCommitRouteResult");
			this.stateTarget = XL16UContracts.requireNotNull(
				stateTarget, "stateTarget");
			// The suffix keeps the id traceable to its state target: a state target id s becomes
			// s#behavior-backend-concrete-state-commit-target.
			this.targetId = stateTarget.getTargetId()
				+ "#behavior-backend-concrete-state-commit-target";
			// Ready needs the route ready, the wrapped state target ready and the same call-site
			// object on both; for targets made by createTargets the last clause already holds, so
			// it only adds a check for instances made directly through of.
			this.ready = stateCommitRouteResult.readyForBehaviorBackendStateCommitRoute()
				&& stateTarget.readyForBehaviorBackendConcreteStateTarget()
				&& stateCommitRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
					== stateTarget.getCallSiteReplacement();
		}

		public XL16UBehaviorBackendStateCommitRouteResult getStateCommitRouteResult()
		{
			return stateCommitRouteResult;
		}

		public XL16UBehaviorBackendConcreteStateTargetResult.
			BehaviorBackendConcreteStateTarget getStateTarget()
		{
			return stateTarget;
		}

		public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.
			AstOwnedBridgeCallSiteReplacement getCallSiteReplacement()
		{
			return stateTarget.getCallSiteReplacement();
		}

		public String getTargetId()
		{
			return targetId;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind()
		{
			return stateTarget.getRuntimeHookKind();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate()
		{
			return stateTarget.getMethodBodyTemplate();
		}

		public int emitMethodBodyTo(MethodVisitor methodVisitor)
		{
			return stateTarget.emitMethodBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
			String artifactOwnerInternalName, String methodName)
		{
			return stateTarget.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
		}

		public boolean readyForBehaviorBackendConcreteStateCommitTarget()
		{
			return ready;
		}
	}
}
