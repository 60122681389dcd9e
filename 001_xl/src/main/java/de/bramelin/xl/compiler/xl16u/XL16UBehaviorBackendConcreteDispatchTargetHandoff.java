/*
 * Bundles the five concrete dispatch target results (call site, invocation, stage, completion and
 * mutation) into one immutable handoff built only through its static factory. Every query method
 * forwards to exactly one stored result and returns that answer unchanged. The handoff keeps no
 * state beyond the five references and never merges answers across results. The completion result
 * here is the one that limits selection to exactly one target matching the route's selected
 * call-site replacement.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendConcreteDispatchTargetHandoff
{
	/**
	 * These final references are set once by the constructor, so the handoff always reports on the
	 * results it was built from.
	 */
	private final XL16UBehaviorBackendConcreteCallSiteTargetResult callSiteTargetResult;
	private final XL16UBehaviorBackendConcreteInvocationTargetResult invocationTargetResult;
	private final XL16UBehaviorBackendConcreteStageTargetResult stageTargetResult;
	private final XL16UBehaviorBackendConcreteCompletionTargetResult completionTargetResult;
	private final XL16UBehaviorBackendConcreteMutationTargetResult mutationTargetResult;

	static XL16UBehaviorBackendConcreteDispatchTargetHandoff of(XL16UBehaviorBackendConcreteCallSiteTargetResult callSiteTargetResult,
		XL16UBehaviorBackendConcreteInvocationTargetResult invocationTargetResult,
		XL16UBehaviorBackendConcreteStageTargetResult stageTargetResult,
		XL16UBehaviorBackendConcreteCompletionTargetResult completionTargetResult,
		XL16UBehaviorBackendConcreteMutationTargetResult mutationTargetResult)
	{
		// The factory is the only entry point, because the constructor is private. Arguments are
		// forwarded in the same positional order.
		return new XL16UBehaviorBackendConcreteDispatchTargetHandoff(callSiteTargetResult, invocationTargetResult,
			stageTargetResult, completionTargetResult, mutationTargetResult);
	}

	private XL16UBehaviorBackendConcreteDispatchTargetHandoff(XL16UBehaviorBackendConcreteCallSiteTargetResult callSiteTargetResult,
		XL16UBehaviorBackendConcreteInvocationTargetResult invocationTargetResult,
		XL16UBehaviorBackendConcreteStageTargetResult stageTargetResult,
		XL16UBehaviorBackendConcreteCompletionTargetResult completionTargetResult,
		XL16UBehaviorBackendConcreteMutationTargetResult mutationTargetResult)
	{
		// Each argument passes through XL16UContracts.requireNotNull with its parameter name as
		// the label, and the returned value is stored. The forwarding methods below then use the
		// fields without further checks.
		this.callSiteTargetResult = XL16UContracts.requireNotNull(callSiteTargetResult, "callSiteTargetResult");
		this.invocationTargetResult = XL16UContracts.requireNotNull(invocationTargetResult, "invocationTargetResult");
		this.stageTargetResult = XL16UContracts.requireNotNull(stageTargetResult, "stageTargetResult");
		this.completionTargetResult = XL16UContracts.requireNotNull(completionTargetResult, "completionTargetResult");
		this.mutationTargetResult = XL16UContracts.requireNotNull(mutationTargetResult, "mutationTargetResult");
	}

	public XL16UBehaviorBackendConcreteCallSiteTargetResult getCallSiteTargetResult()
	{
		return callSiteTargetResult;
	}

	public XL16UBehaviorBackendConcreteInvocationTargetResult getInvocationTargetResult()
	{
		return invocationTargetResult;
	}

	public XL16UBehaviorBackendConcreteStageTargetResult getStageTargetResult()
	{
		return stageTargetResult;
	}

	public XL16UBehaviorBackendConcreteCompletionTargetResult getCompletionTargetResult()
	{
		return completionTargetResult;
	}

	public XL16UBehaviorBackendConcreteMutationTargetResult getMutationTargetResult()
	{
		return mutationTargetResult;
	}

	/**
	 * Counts are read independently from each result. Nothing here checks that, for example, the
	 * completion count does not exceed the stage count.
	 */
	public int getCallSiteTargetCount()
	{
		return callSiteTargetResult.getTargetCount();
	}

	public int getInvocationTargetCount()
	{
		return invocationTargetResult.getTargetCount();
	}

	public int getStageTargetCount()
	{
		return stageTargetResult.getTargetCount();
	}

	public int getCompletionTargetCount()
	{
		return completionTargetResult.getTargetCount();
	}

	public int getMutationTargetCount()
	{
		return mutationTargetResult.getTargetCount();
	}

	public boolean hasCallSiteTargets()
	{
		return callSiteTargetResult.hasTargets();
	}

	public boolean hasInvocationTargets()
	{
		return invocationTargetResult.hasTargets();
	}

	public boolean hasStageTargets()
	{
		return stageTargetResult.hasTargets();
	}

	public boolean hasCompletionTargets()
	{
		return completionTargetResult.hasTargets();
	}

	public boolean hasMutationTargets()
	{
		return mutationTargetResult.hasTargets();
	}

	/**
	 * Each targetedSelected query forwards to one result's own selection test. The handoff applies
	 * no rule of its own.
	 */
	public boolean targetedSelectedCallSite()
	{
		return callSiteTargetResult.targetedSelectedBehaviorBackendCallSite();
	}

	public boolean targetedSelectedInvocation()
	{
		return invocationTargetResult.targetedSelectedBehaviorBackendInvocation();
	}

	public boolean targetedSelectedStage()
	{
		return stageTargetResult.targetedSelectedBehaviorBackendStage();
	}

	/**
	 * For completion, this is true only when the route consumed its selected replacement and
	 * exactly one stage target carried that same replacement object.
	 */
	public boolean targetedSelectedCompletion()
	{
		return completionTargetResult.targetedSelectedBehaviorBackendCompletion();
	}

	public boolean targetedSelectedMutation()
	{
		return mutationTargetResult.targetedSelectedBehaviorBackendMutation();
	}

	/**
	 * Ready values come from each result's own method. For the completion result, this is the
	 * exact negation of its blocked flag.
	 */
	public boolean callSiteTargetReady()
	{
		return callSiteTargetResult.readyForBehaviorBackendConcreteCallSiteTarget();
	}

	public boolean invocationTargetReady()
	{
		return invocationTargetResult.readyForBehaviorBackendConcreteInvocationTarget();
	}

	public boolean stageTargetReady()
	{
		return stageTargetResult.readyForBehaviorBackendConcreteStageTarget();
	}

	public boolean completionTargetReady()
	{
		return completionTargetResult.readyForBehaviorBackendConcreteCompletionTarget();
	}

	public boolean mutationTargetReady()
	{
		return mutationTargetResult.readyForBehaviorBackendConcreteMutationTarget();
	}

	/**
	 * Blocked queries forward one-to-one. To treat dispatch as blocked when any stage blocks, a
	 * caller has to check all five methods.
	 */
	public boolean callSiteTargetBlocked()
	{
		return callSiteTargetResult.blocksBehaviorBackendConcreteCallSiteTarget();
	}

	public boolean invocationTargetBlocked()
	{
		return invocationTargetResult.blocksBehaviorBackendConcreteInvocationTarget();
	}

	public boolean stageTargetBlocked()
	{
		return stageTargetResult.blocksBehaviorBackendConcreteStageTarget();
	}

	public boolean completionTargetBlocked()
	{
		return completionTargetResult.blocksBehaviorBackendConcreteCompletionTarget();
	}

	public boolean mutationTargetBlocked()
	{
		return mutationTargetResult.blocksBehaviorBackendConcreteMutationTarget();
	}

}
