/*
 * Holds the five results of the commit-app mutation application state steps (output, finalization,
 * commit intent, commit and gate) side by side, so that one object can be passed on. It adds no
 * logic: the factory forwards to the constructor, which checks each argument with requireNotNull
 * and stores it, and the getters return the stored references.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UCommitAppMutationApplicationStateHandoff
{
	private final XL16UCommitAppMutationApplicationStateOutputResult outputResult;
	private final XL16UCommitAppMutationApplicationStateFinalizationResult finalizationResult;
	private final XL16UCommitAppMutationApplicationStateCommitIntentResult commitIntentResult;
	private final XL16UCommitAppMutationApplicationStateCommitResult commitResult;
	private final XL16UCommitAppMutationApplicationStateGateResult gateResult;

	/**
	 * The only way to create an instance, since the constructor is private; the argument order
	 * matches the field order.
	 */
	static XL16UCommitAppMutationApplicationStateHandoff of(
		XL16UCommitAppMutationApplicationStateOutputResult outputResult,
		XL16UCommitAppMutationApplicationStateFinalizationResult finalizationResult,
		XL16UCommitAppMutationApplicationStateCommitIntentResult commitIntentResult,
		XL16UCommitAppMutationApplicationStateCommitResult commitResult,
		XL16UCommitAppMutationApplicationStateGateResult gateResult)
	{
		return new XL16UCommitAppMutationApplicationStateHandoff(
			outputResult,
			finalizationResult,
			commitIntentResult,
			commitResult,
			gateResult);
	}

	/**
	 * Each result is stored as given. Nothing here checks that, for example, the gate result was
	 * built from the same commit result, so keeping the five consistent is up to the caller of
	 * of().
	 */
	private XL16UCommitAppMutationApplicationStateHandoff(
		XL16UCommitAppMutationApplicationStateOutputResult outputResult,
		XL16UCommitAppMutationApplicationStateFinalizationResult finalizationResult,
		XL16UCommitAppMutationApplicationStateCommitIntentResult commitIntentResult,
		XL16UCommitAppMutationApplicationStateCommitResult commitResult,
		XL16UCommitAppMutationApplicationStateGateResult gateResult)
	{
		this.outputResult = XL16UContracts.requireNotNull(
			outputResult, "outputResult");
		this.finalizationResult = XL16UContracts.requireNotNull(
			finalizationResult, "finalizationResult");
		this.commitIntentResult = XL16UContracts.requireNotNull(
			commitIntentResult, "commitIntentResult");
		this.commitResult = XL16UContracts.requireNotNull(
			commitResult, "commitResult");
		this.gateResult = XL16UContracts.requireNotNull(
			gateResult, "gateResult");
	}

	public XL16UCommitAppMutationApplicationStateOutputResult getOutputResult()
	{
		return outputResult;
	}

	public XL16UCommitAppMutationApplicationStateFinalizationResult getFinalizationResult()
	{
		return finalizationResult;
	}

	public XL16UCommitAppMutationApplicationStateCommitIntentResult getCommitIntentResult()
	{
		return commitIntentResult;
	}

	public XL16UCommitAppMutationApplicationStateCommitResult getCommitResult()
	{
		return commitResult;
	}

	public XL16UCommitAppMutationApplicationStateGateResult getGateResult()
	{
		return gateResult;
	}
}
