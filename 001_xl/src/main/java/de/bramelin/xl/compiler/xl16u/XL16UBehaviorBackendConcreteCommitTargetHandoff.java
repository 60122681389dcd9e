/*
 * Bundles the six concrete commit target results (app, delivery, invocation, stage, mutation and
 * result) into one immutable handoff object, so later steps receive them together instead of as
 * six separate arguments. Callers build it only through the static factory, which forwards to the
 * private constructor. Every query method reads from exactly one stored result and returns that
 * result's answer unchanged. The handoff holds no state of its own beyond the six references and
 * never combines the answers across results, so any overall decision such as "all ready" must be
 * made by the caller.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendConcreteCommitTargetHandoff
{
	/**
	 * The six result references are final and set once in the constructor, so a handoff always
	 * reports on the same results it was built with.
	 */
	private final XL16UBehaviorBackendConcreteCommitAppTargetResult commitAppTargetResult;
	private final XL16UBehaviorBackendConcreteCommitDeliveryTargetResult commitDeliveryTargetResult;
	private final XL16UBehaviorBackendConcreteCommitInvocationTargetResult commitInvocationTargetResult;
	private final XL16UBehaviorBackendConcreteCommitStageTargetResult commitStageTargetResult;
	private final XL16UBehaviorBackendConcreteCommitMutationTargetResult commitMutationTargetResult;
	private final XL16UBehaviorBackendConcreteCommitResultTargetResult commitResultTargetResult;

	/**
	 * The factory is the only way to create a handoff because the constructor is private. Its
	 * parameter order must match the constructor's, since all six arguments have distinct types
	 * and are forwarded positionally.
	 */
	static XL16UBehaviorBackendConcreteCommitTargetHandoff of(XL16UBehaviorBackendConcreteCommitAppTargetResult commitAppTargetResult,
		XL16UBehaviorBackendConcreteCommitDeliveryTargetResult commitDeliveryTargetResult,
		XL16UBehaviorBackendConcreteCommitInvocationTargetResult commitInvocationTargetResult,
		XL16UBehaviorBackendConcreteCommitStageTargetResult commitStageTargetResult,
		XL16UBehaviorBackendConcreteCommitMutationTargetResult commitMutationTargetResult,
		XL16UBehaviorBackendConcreteCommitResultTargetResult commitResultTargetResult)
	{
		return new XL16UBehaviorBackendConcreteCommitTargetHandoff(commitAppTargetResult, commitDeliveryTargetResult,
			commitInvocationTargetResult, commitStageTargetResult, commitMutationTargetResult, commitResultTargetResult);
	}

	private XL16UBehaviorBackendConcreteCommitTargetHandoff(XL16UBehaviorBackendConcreteCommitAppTargetResult commitAppTargetResult,
		XL16UBehaviorBackendConcreteCommitDeliveryTargetResult commitDeliveryTargetResult,
		XL16UBehaviorBackendConcreteCommitInvocationTargetResult commitInvocationTargetResult,
		XL16UBehaviorBackendConcreteCommitStageTargetResult commitStageTargetResult,
		XL16UBehaviorBackendConcreteCommitMutationTargetResult commitMutationTargetResult,
		XL16UBehaviorBackendConcreteCommitResultTargetResult commitResultTargetResult)
	{
		// Each argument passes through XL16UContracts.requireNotNull, labelled with its parameter
		// name, and the returned value is stored. This lets the delegating methods below
		// dereference the fields without null checks of their own.
		this.commitAppTargetResult     = XL16UContracts.requireNotNull(commitAppTargetResult, "commitAppTargetResult");
		this.commitDeliveryTargetResult = XL16UContracts.requireNotNull(commitDeliveryTargetResult, "commitDeliveryTargetResult");
		this.commitInvocationTargetResult = XL16UContracts.requireNotNull(commitInvocationTargetResult, "commitInvocationTargetResult");
		this.commitStageTargetResult   = XL16UContracts.requireNotNull(commitStageTargetResult, "commitStageTargetResult");
		this.commitMutationTargetResult = XL16UContracts.requireNotNull(commitMutationTargetResult, "commitMutationTargetResult");
		this.commitResultTargetResult  = XL16UContracts.requireNotNull(commitResultTargetResult, "commitResultTargetResult");
	}

	/**
	 * These six getters expose the bundled results directly, for callers that need more than the
	 * count, selection, ready and blocked queries this class forwards.
	 */
	public XL16UBehaviorBackendConcreteCommitAppTargetResult getCommitAppTargetResult()
	{
		return commitAppTargetResult;
	}

	public XL16UBehaviorBackendConcreteCommitDeliveryTargetResult getCommitDeliveryTargetResult()
	{
		return commitDeliveryTargetResult;
	}

	public XL16UBehaviorBackendConcreteCommitInvocationTargetResult getCommitInvocationTargetResult()
	{
		return commitInvocationTargetResult;
	}

	public XL16UBehaviorBackendConcreteCommitStageTargetResult getCommitStageTargetResult()
	{
		return commitStageTargetResult;
	}

	public XL16UBehaviorBackendConcreteCommitMutationTargetResult getCommitMutationTargetResult()
	{
		return commitMutationTargetResult;
	}

	public XL16UBehaviorBackendConcreteCommitResultTargetResult getCommitResultTargetResult()
	{
		return commitResultTargetResult;
	}

	/**
	 * Each count comes straight from its result's getTargetCount, so the six counts are
	 * independent. For example, three app targets and zero delivery targets can exist in the same
	 * handoff.
	 */
	public int getCommitAppTargetCount()
	{
		return commitAppTargetResult.getTargetCount();
	}

	public int getCommitDeliveryTargetCount()
	{
		return commitDeliveryTargetResult.getTargetCount();
	}

	public int getCommitInvocationTargetCount()
	{
		return commitInvocationTargetResult.getTargetCount();
	}

	public int getCommitStageTargetCount()
	{
		return commitStageTargetResult.getTargetCount();
	}

	public int getCommitMutationTargetCount()
	{
		return commitMutationTargetResult.getTargetCount();
	}

	public int getCommitResultTargetCount()
	{
		return commitResultTargetResult.getTargetCount();
	}

	/**
	 * Each has-query delegates to its result's hasTargets and is not derived from the count
	 * methods above.
	 */
	public boolean hasCommitAppTargets()
	{
		return commitAppTargetResult.hasTargets();
	}

	public boolean hasCommitDeliveryTargets()
	{
		return commitDeliveryTargetResult.hasTargets();
	}

	public boolean hasCommitInvocationTargets()
	{
		return commitInvocationTargetResult.hasTargets();
	}

	public boolean hasCommitStageTargets()
	{
		return commitStageTargetResult.hasTargets();
	}

	public boolean hasCommitMutationTargets()
	{
		return commitMutationTargetResult.hasTargets();
	}

	public boolean hasCommitResultTargets()
	{
		return commitResultTargetResult.hasTargets();
	}

	/**
	 * Each targetedSelected query forwards to the matching targetedSelectedBehaviorBackendCommit
	 * method of one result. Whatever selection rule that result applies, the handoff neither
	 * recomputes nor combines it.
	 */
	public boolean targetedSelectedCommitApplication()
	{
		return commitAppTargetResult.targetedSelectedBehaviorBackendCommitApplication();
	}

	public boolean targetedSelectedCommitDelivery()
	{
		return commitDeliveryTargetResult.targetedSelectedBehaviorBackendCommitDelivery();
	}

	public boolean targetedSelectedCommitInvocation()
	{
		return commitInvocationTargetResult.targetedSelectedBehaviorBackendCommitInvocation();
	}

	public boolean targetedSelectedCommitStage()
	{
		return commitStageTargetResult.targetedSelectedBehaviorBackendCommitStage();
	}

	public boolean targetedSelectedCommitMutation()
	{
		return commitMutationTargetResult.targetedSelectedBehaviorBackendCommitMutation();
	}

	public boolean targetedSelectedCommitResult()
	{
		return commitResultTargetResult.targetedSelectedBehaviorBackendCommitResult();
	}

	/**
	 * The ready queries forward to each result's own readyFor method. The handoff does not enforce
	 * that ready is the negation of blocked. That relationship depends entirely on how each result
	 * class defines the two methods.
	 */
	public boolean commitAppTargetReady()
	{
		return commitAppTargetResult.readyForBehaviorBackendConcreteCommitAppTarget();
	}

	public boolean commitDeliveryTargetReady()
	{
		return commitDeliveryTargetResult.readyForBehaviorBackendConcreteCommitDeliveryTarget();
	}

	public boolean commitInvocationTargetReady()
	{
		return commitInvocationTargetResult.readyForBehaviorBackendConcreteCommitInvocationTarget();
	}

	public boolean commitStageTargetReady()
	{
		return commitStageTargetResult.readyForBehaviorBackendConcreteCommitStageTarget();
	}

	public boolean commitMutationTargetReady()
	{
		return commitMutationTargetResult.readyForBehaviorBackendConcreteCommitMutationTarget();
	}

	public boolean commitResultTargetReady()
	{
		return commitResultTargetResult.readyForBehaviorBackendConcreteCommitResultTarget();
	}

	/**
	 * The blocked queries forward to each result's blocks method. Because the handoff only
	 * forwards, to find out whether any commit target blocks, a caller must check all six methods
	 * itself.
	 */
	public boolean commitAppTargetBlocked()
	{
		return commitAppTargetResult.blocksBehaviorBackendConcreteCommitAppTarget();
	}

	public boolean commitDeliveryTargetBlocked()
	{
		return commitDeliveryTargetResult.blocksBehaviorBackendConcreteCommitDeliveryTarget();
	}

	public boolean commitInvocationTargetBlocked()
	{
		return commitInvocationTargetResult.blocksBehaviorBackendConcreteCommitInvocationTarget();
	}

	public boolean commitStageTargetBlocked()
	{
		return commitStageTargetResult.blocksBehaviorBackendConcreteCommitStageTarget();
	}

	public boolean commitMutationTargetBlocked()
	{
		return commitMutationTargetResult.blocksBehaviorBackendConcreteCommitMutationTarget();
	}

	public boolean commitResultTargetBlocked()
	{
		return commitResultTargetResult.blocksBehaviorBackendConcreteCommitResultTarget();
	}
}
