/*
 * Builds the concrete completion targets for the selected call-site replacement and decides, once
 * and at construction, whether completion is blocked. The constructor keeps only those stage
 * targets whose call-site replacement is the very object the completion route selected. Each kept
 * target is wrapped in a nested target that computes its own readiness. Blocking is then derived
 * from the route's fallback flag, the stage result's blocking, the readiness of every kept target,
 * and the rule that exactly one target was consumed. Emission and artifact creation act only on
 * the first target and delegate to its stage target.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UBehaviorBackendConcreteCompletionTargetResult
{
	private final XL16UBehaviorBackendCompletionRouteResult completionRouteResult;
	private final XL16UBehaviorBackendConcreteStageTargetResult stageTargetResult;
	private final List<BehaviorBackendConcreteCompletionTarget> targets;
	/**
	 * Computed once in the constructor and never changed. The ready and blocks methods both read
	 * it, so they are always exact opposites.
	 */
	private final boolean targetBlocked;

	static XL16UBehaviorBackendConcreteCompletionTargetResult of(XL16UBehaviorBackendCompletionRouteResult completionRouteResult,
		XL16UBehaviorBackendConcreteStageTargetResult stageTargetResult)
	{
		return new XL16UBehaviorBackendConcreteCompletionTargetResult(completionRouteResult, stageTargetResult);
	}

	private XL16UBehaviorBackendConcreteCompletionTargetResult(XL16UBehaviorBackendCompletionRouteResult completionRouteResult,
		XL16UBehaviorBackendConcreteStageTargetResult stageTargetResult)
	{
		this.completionRouteResult = XL16UContracts.requireNotNull(completionRouteResult, "completionRouteResult");
		this.stageTargetResult = XL16UContracts.requireNotNull(stageTargetResult, "stageTargetResult");
		// The targets must be assigned before targetBlocked is computed, because
		// targetedSelectedBehaviorBackendCompletion reads the target count through this. Wrapping
		// the list as unmodifiable keeps the count fixed for the object's lifetime.
		targets = Collections.unmodifiableList(createTargets(completionRouteResult, stageTargetResult));
		// Any one of four conditions blocks completion. Zero targets passes readyForTargets
		// vacuously but fails the one-target rule, so it blocks. Two ready targets on the selected
		// call site also block, because the count is 2 rather than 1.
		targetBlocked = completionRouteResult.requiresCompatibilitySourceFallback()
			|| stageTargetResult.blocksBehaviorBackendConcreteStageTarget()
			|| !readyForTargets(targets)
			|| !this.targetedSelectedBehaviorBackendCompletion();
	}

	private static List<BehaviorBackendConcreteCompletionTarget> createTargets(XL16UBehaviorBackendCompletionRouteResult completionRouteResult,
		XL16UBehaviorBackendConcreteStageTargetResult stageTargetResult)
	{
		ArrayList<BehaviorBackendConcreteCompletionTarget> targets = new ArrayList<BehaviorBackendConcreteCompletionTarget>();
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement selectedCallSite = completionRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
		// When the route has no selected call-site replacement, no stage target is matched and an
		// empty list is returned.
		if(selectedCallSite == null)
		{
			return targets;
		}
		for(XL16UBehaviorBackendConcreteStageTargetResult.BehaviorBackendConcreteStageTarget stageTarget : stageTargetResult.getTargets())
		{
			// The comparison uses reference identity, not equals. A stage target matches only when
			// it holds the same replacement object the route selected.
			if(stageTarget.getCallSiteReplacement() == selectedCallSite)
			{
				targets.add(BehaviorBackendConcreteCompletionTarget.of(completionRouteResult, stageTarget));
			}
		}
		return targets;
	}

	/**
	 * Returns true only if no target reports not-ready. An empty list therefore returns true,
	 * which leaves the empty case to the count check.
	 */
	private static boolean readyForTargets(List<BehaviorBackendConcreteCompletionTarget> targets)
	{
		for(BehaviorBackendConcreteCompletionTarget target : targets)
		{
			if(!target.readyForBehaviorBackendConcreteCompletionTarget())
			{
				return false;
			}
		}
		return true;
	}

	public XL16UBehaviorBackendCompletionRouteResult getCompletionRouteResult()
	{
		return completionRouteResult;
	}

	public XL16UBehaviorBackendConcreteStageTargetResult getStageTargetResult()
	{
		return stageTargetResult;
	}

	public List<BehaviorBackendConcreteCompletionTarget> getTargets()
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

	public BehaviorBackendConcreteCompletionTarget getFirstTarget()
	{
		return targets.isEmpty() ? null : targets.get(0);
	}

	public boolean targetedSelectedBehaviorBackendCompletion()
	{
		// Both conditions must hold. If the route consumed the selected replacement but two stage
		// targets shared it, the count is 2 and the result is false.
		return completionRouteResult.consumedSelectedSemanticAstBytecodeCallSiteReplacement() && this.getTargetCount() == 1;
	}

	public int emitFirstTargetMethodBodyTo(MethodVisitor methodVisitor)
	{
		BehaviorBackendConcreteCompletionTarget target = this.getFirstTarget();
		// With no target nothing is emitted and 0 is returned. Otherwise the return value comes
		// from the stage target's emitMethodBodyTo.
		return target == null ? 0 : target.emitMethodBodyTo(methodVisitor);
	}

	public XL16URuntimeHookBytecodeArtifact createFirstTargetArtifact(String artifactOwnerInternalName,
		String methodName)
	{
		BehaviorBackendConcreteCompletionTarget target = this.getFirstTarget();
		// Returns null when there are no targets, so callers must check for null.
		return target == null ? null
			: target.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
	}

	public boolean readyForBehaviorBackendConcreteCompletionTarget()
	{
		return !targetBlocked;
	}

	public boolean blocksBehaviorBackendConcreteCompletionTarget()
	{
		return targetBlocked;
	}

	public static final class BehaviorBackendConcreteCompletionTarget
	{
		private final XL16UBehaviorBackendCompletionRouteResult completionRouteResult;
		private final XL16UBehaviorBackendConcreteStageTargetResult.BehaviorBackendConcreteStageTarget stageTarget;
		private final String targetId;
		private final boolean ready;

		static BehaviorBackendConcreteCompletionTarget of(XL16UBehaviorBackendCompletionRouteResult completionRouteResult,
			XL16UBehaviorBackendConcreteStageTargetResult.BehaviorBackendConcreteStageTarget stageTarget)
		{
			return new BehaviorBackendConcreteCompletionTarget(completionRouteResult, stageTarget);
		}

		private BehaviorBackendConcreteCompletionTarget(XL16UBehaviorBackendCompletionRouteResult completionRouteResult,
			XL16UBehaviorBackendConcreteStageTargetResult.BehaviorBackendConcreteStageTarget stageTarget)
		{
			this.completionRouteResult = XL16UContracts.requireNotNull(completionRouteResult, "completionRouteResult");
			this.stageTarget = XL16UContracts.requireNotNull(stageTarget, "stageTarget");
			// The ID extends the stage target's ID with a fixed suffix, so a completion target can
			// be traced back to its stage target.
			this.targetId = stageTarget.getTargetId() + "#behavior-backend-concrete-completion-target";
			// Readiness requires a ready route, a ready stage target, and the same identity match
			// used in createTargets. For targets built there, the match always holds, so readiness
			// then rests on the route and the stage target.
			this.ready = completionRouteResult.readyForBehaviorBackendCompletionRoute()
				&& stageTarget.readyForBehaviorBackendConcreteStageTarget()
				&& completionRouteResult.getSelectedSemanticAstBytecodeCallSiteReplacement()
				== stageTarget.getCallSiteReplacement();
		}

		public XL16UBehaviorBackendCompletionRouteResult getCompletionRouteResult()
		{
			return completionRouteResult;
		}

		public XL16UBehaviorBackendConcreteStageTargetResult.BehaviorBackendConcreteStageTarget getStageTarget()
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

		public int emitMethodBodyTo(MethodVisitor methodVisitor)
		{
			return stageTarget.emitMethodBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(String artifactOwnerInternalName,
			String methodName)
		{
			return stageTarget.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
		}

		public boolean readyForBehaviorBackendConcreteCompletionTarget()
		{
			return ready;
		}
	}
}
