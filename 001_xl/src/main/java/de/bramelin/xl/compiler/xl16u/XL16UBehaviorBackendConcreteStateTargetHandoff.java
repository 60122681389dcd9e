/*
 * Bundles the five concrete-target results of a behavior backend pass, node, retirement, payload,
 * state and state commit, so a caller can query every stage from a single object. Each query
 * forwards straight to the matching result and nothing is cached or combined, so answers reflect
 * those results at the moment they are asked. The constructor only passes each argument through
 * XL16UContracts.requireNotNull; it does not check that the state-commit result was built from the
 * given state result, or the state result from the given payload result.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorBackendConcreteStateTargetHandoff
{
	private final XL16UBehaviorBackendConcreteNodeTargetResult nodeTargetResult;
	private final XL16UBehaviorBackendConcreteRetirementTargetResult retirementTargetResult;
	private final XL16UBehaviorBackendConcretePayloadTargetResult payloadTargetResult;
	private final XL16UBehaviorBackendConcreteStateTargetResult stateTargetResult;
	private final XL16UBehaviorBackendConcreteStateCommitTargetResult stateCommitTargetResult;

	static XL16UBehaviorBackendConcreteStateTargetHandoff of(
		XL16UBehaviorBackendConcreteNodeTargetResult nodeTargetResult,
		XL16UBehaviorBackendConcreteRetirementTargetResult retirementTargetResult,
		XL16UBehaviorBackendConcretePayloadTargetResult payloadTargetResult,
		XL16UBehaviorBackendConcreteStateTargetResult stateTargetResult,
		XL16UBehaviorBackendConcreteStateCommitTargetResult stateCommitTargetResult)
	{
		return new XL16UBehaviorBackendConcreteStateTargetHandoff(
			nodeTargetResult, retirementTargetResult, payloadTargetResult,
			stateTargetResult, stateCommitTargetResult);
	}

	private XL16UBehaviorBackendConcreteStateTargetHandoff(
		XL16UBehaviorBackendConcreteNodeTargetResult nodeTargetResult,
		XL16UBehaviorBackendConcreteRetirementTargetResult retirementTargetResult,
		XL16UBehaviorBackendConcretePayloadTargetResult payloadTargetResult,
		XL16UBehaviorBackendConcreteStateTargetResult stateTargetResult,
		XL16UBehaviorBackendConcreteStateCommitTargetResult stateCommitTargetResult)
	{
		this.nodeTargetResult = XL16UContracts.requireNotNull(nodeTargetResult,
			"nodeTargetResult");
		this.retirementTargetResult = XL16UContracts.requireNotNull(retirementTargetResult,
			"retirementTargetResult");
		this.payloadTargetResult = XL16UContracts.requireNotNull(payloadTargetResult,
			"payloadTargetResult");
		this.stateTargetResult = XL16UContracts.requireNotNull(stateTargetResult,
			"stateTargetResult");
		this.stateCommitTargetResult = XL16UContracts.requireNotNull(stateCommitTargetResult,
			"stateCommitTargetResult");
	}

	public XL16UBehaviorBackendConcreteNodeTargetResult getNodeTargetResult()
	{
		return nodeTargetResult;
	}

	public XL16UBehaviorBackendConcreteRetirementTargetResult getRetirementTargetResult()
	{
		return retirementTargetResult;
	}

	public XL16UBehaviorBackendConcretePayloadTargetResult getPayloadTargetResult()
	{
		return payloadTargetResult;
	}

	public XL16UBehaviorBackendConcreteStateTargetResult getStateTargetResult()
	{
		return stateTargetResult;
	}

	public XL16UBehaviorBackendConcreteStateCommitTargetResult getStateCommitTargetResult()
	{
		return stateCommitTargetResult;
	}

	/**
	 * Counts, presence and the targeted-selection checks below come as one method per stage, in
	 * node, retirement, payload, state, state-commit order, each delegating to that stage's
	 * result.
	 */
	public int getNodeTargetCount()
	{
		return nodeTargetResult.getTargetCount();
	}

	public int getRetirementTargetCount()
	{
		return retirementTargetResult.getTargetCount();
	}

	public int getPayloadTargetCount()
	{
		return payloadTargetResult.getTargetCount();
	}

	public int getStateTargetCount()
	{
		return stateTargetResult.getTargetCount();
	}

	public int getStateCommitTargetCount()
	{
		return stateCommitTargetResult.getTargetCount();
	}

	public boolean hasNodeTargets()
	{
		return nodeTargetResult.hasTargets();
	}

	public boolean hasRetirementTargets()
	{
		return retirementTargetResult.hasTargets();
	}

	public boolean hasPayloadTargets()
	{
		return payloadTargetResult.hasTargets();
	}

	public boolean hasStateTargets()
	{
		return stateTargetResult.hasTargets();
	}

	public boolean hasStateCommitTargets()
	{
		return stateCommitTargetResult.hasTargets();
	}

	/**
	 * For the state and state-commit stages this is true only when the route consumed its selected
	 * call site and exactly one target matched; the handoff does not combine the five answers into
	 * one.
	 */
	public boolean targetedSelectedNodeObject()
	{
		return nodeTargetResult.targetedSelectedBehaviorBackendNodeObject();
	}

	public boolean targetedSelectedRetirement()
	{
		return retirementTargetResult.targetedSelectedBehaviorBackendRetirement();
	}

	public boolean targetedSelectedPayloadDelivery()
	{
		return payloadTargetResult.targetedSelectedBehaviorBackendPayloadDelivery();
	}

	public boolean targetedSelectedStateMutation()
	{
		return stateTargetResult.targetedSelectedBehaviorBackendStateMutation();
	}

	public boolean targetedSelectedStateCommit()
	{
		return stateCommitTargetResult.targetedSelectedBehaviorBackendStateCommit();
	}

	/**
	 * Readiness and blocking are separate queries; for the state and state-commit stages one is
	 * always the negation of the other, because each reads a single final flag of that result.
	 */
	public boolean nodeTargetReady()
	{
		return nodeTargetResult.readyForBehaviorBackendConcreteNodeTarget();
	}

	public boolean retirementTargetReady()
	{
		return retirementTargetResult.readyForBehaviorBackendConcreteRetirementTarget();
	}

	public boolean payloadTargetReady()
	{
		return payloadTargetResult.readyForBehaviorBackendConcretePayloadTarget();
	}

	public boolean stateTargetReady()
	{
		return stateTargetResult.readyForBehaviorBackendConcreteStateTarget();
	}

	public boolean stateCommitTargetReady()
	{
		return stateCommitTargetResult.readyForBehaviorBackendConcreteStateCommitTarget();
	}

	/**
	 * No overall blocked answer is offered; a caller that needs one has to check each of the five
	 * stages itself.
	 */
	public boolean nodeTargetBlocked()
	{
		return nodeTargetResult.blocksBehaviorBackendConcreteNodeTarget();
	}

	public boolean retirementTargetBlocked()
	{
		return retirementTargetResult.blocksBehaviorBackendConcreteRetirementTarget();
	}

	public boolean payloadTargetBlocked()
	{
		return payloadTargetResult.blocksBehaviorBackendConcretePayloadTarget();
	}

	public boolean stateTargetBlocked()
	{
		return stateTargetResult.blocksBehaviorBackendConcreteStateTarget();
	}

	/**
	 * The state-commit stage also reports blocked whenever the state stage does, since its result
	 * folds the state result's blocked flag into its own.
	 */
	public boolean stateCommitTargetBlocked()
	{
		return stateCommitTargetResult.blocksBehaviorBackendConcreteStateCommitTarget();
	}
}
