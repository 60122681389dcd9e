/*
 * Bundles the results of every stage of the AST mutation handoff into one immutable object, with
 * one final field per stage. The static factory passes its fifteen arguments straight to the
 * private constructor, which runs each through requireNotNull under its parameter name and stores
 * it. Nothing here computes a value or checks that the stages come from the same run; consistency
 * between stages is left to whoever builds the object. Every parameter has a distinct type, so
 * swapped arguments fail to compile rather than being stored in the wrong field.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstMutationStateApplicationPublicationResult;

/**
 * Value object carrying the full source-side AST mutation handoff chain.
 *
 * <p>
 * The chain is ordered: consumer, materialization, commit plan, commit,
 * publication, integration gate, state integration, state publication, state
 * activation, state handoff, state completion/delivery, state application
 * preparation, state application, and state application publication.
 * </p>
 */
public final class XL16UBackendRuntimeAstMutationHandoff
{
	/**
	 * First stage; the other fields are not checked against it.
	 */
	private final XL16UBackendRuntimeAstMutationConsumerResult consumerResult;
	/**
	 * Stored as given; this class does not verify that it was produced from consumerResult.
	 */
	private final XL16UBackendRuntimeAstMutationMaterializationResult materializationResult;
	private final XL16UBackendRuntimeAstMutationCommitPlanResult commitPlanResult;
	private final XL16UBackendRuntimeAstMutationCommitResult commitResult;
	private final XL16UBackendRuntimeAstMutationPublicationResult publicationResult;
	private final XL16UBackendRuntimeAstMutationIntegrationGateResult integrationGateResult;
	private final XL16UBackendRuntimeAstMutationStateIntegrationResult stateIntegrationResult;
	private final XL16UBackendRuntimeAstMutationStatePublicationResult statePublicationResult;
	private final XL16UBackendRuntimeAstMutationStateActivationResult stateActivationResult;
	private final XL16UBackendRuntimeAstMutationStateHandoffResult stateHandoffResult;
	private final XL16UBackendRuntimeAstMutationStateCompletionResult stateCompletionResult;
	private final XL16UBackendRuntimeAstMutationStateDeliveryResult stateDeliveryResult;
	private final XL16UBackendRuntimeAstMutationStateApplicationPreparationResult stateApplicationPreparationResult;
	private final XL16UBackendRuntimeAstMutationStateApplicationResult stateApplicationResult;
	/**
	 * Only field whose type is imported from the parent package; every other stage type lives in
	 * this package.
	 */
	private final XL16UBackendRuntimeAstMutationStateApplicationPublicationResult stateApplicationPublicationResult;

	/**
	 * Sole public way to build the object; every stage result must be available at once, since
	 * there are no setters or partial forms.
	 */
	public static XL16UBackendRuntimeAstMutationHandoff of(
			XL16UBackendRuntimeAstMutationConsumerResult consumerResult,
			XL16UBackendRuntimeAstMutationMaterializationResult materializationResult,
			XL16UBackendRuntimeAstMutationCommitPlanResult commitPlanResult,
			XL16UBackendRuntimeAstMutationCommitResult commitResult,
			XL16UBackendRuntimeAstMutationPublicationResult publicationResult,
			XL16UBackendRuntimeAstMutationIntegrationGateResult integrationGateResult,
			XL16UBackendRuntimeAstMutationStateIntegrationResult stateIntegrationResult,
			XL16UBackendRuntimeAstMutationStatePublicationResult statePublicationResult,
			XL16UBackendRuntimeAstMutationStateActivationResult stateActivationResult,
			XL16UBackendRuntimeAstMutationStateHandoffResult stateHandoffResult,
			XL16UBackendRuntimeAstMutationStateCompletionResult stateCompletionResult,
			XL16UBackendRuntimeAstMutationStateDeliveryResult stateDeliveryResult,
			XL16UBackendRuntimeAstMutationStateApplicationPreparationResult stateApplicationPreparationResult,
			XL16UBackendRuntimeAstMutationStateApplicationResult stateApplicationResult,
			XL16UBackendRuntimeAstMutationStateApplicationPublicationResult stateApplicationPublicationResult)
	{
		return new XL16UBackendRuntimeAstMutationHandoff(consumerResult, materializationResult, commitPlanResult,
				commitResult, publicationResult, integrationGateResult, stateIntegrationResult, statePublicationResult,
				stateActivationResult, stateHandoffResult, stateCompletionResult, stateDeliveryResult,
				stateApplicationPreparationResult, stateApplicationResult, stateApplicationPublicationResult);
	}

	private XL16UBackendRuntimeAstMutationHandoff(
			XL16UBackendRuntimeAstMutationConsumerResult consumerResult,
			XL16UBackendRuntimeAstMutationMaterializationResult materializationResult,
			XL16UBackendRuntimeAstMutationCommitPlanResult commitPlanResult,
			XL16UBackendRuntimeAstMutationCommitResult commitResult,
			XL16UBackendRuntimeAstMutationPublicationResult publicationResult,
			XL16UBackendRuntimeAstMutationIntegrationGateResult integrationGateResult,
			XL16UBackendRuntimeAstMutationStateIntegrationResult stateIntegrationResult,
			XL16UBackendRuntimeAstMutationStatePublicationResult statePublicationResult,
			XL16UBackendRuntimeAstMutationStateActivationResult stateActivationResult,
			XL16UBackendRuntimeAstMutationStateHandoffResult stateHandoffResult,
			XL16UBackendRuntimeAstMutationStateCompletionResult stateCompletionResult,
			XL16UBackendRuntimeAstMutationStateDeliveryResult stateDeliveryResult,
			XL16UBackendRuntimeAstMutationStateApplicationPreparationResult stateApplicationPreparationResult,
			XL16UBackendRuntimeAstMutationStateApplicationResult stateApplicationResult,
			XL16UBackendRuntimeAstMutationStateApplicationPublicationResult stateApplicationPublicationResult)
	{
		// Each argument is checked with its own parameter name before being stored, in the same
		// order as the fields.
		this.consumerResult = XL16UBackendContracts.requireNotNull(consumerResult, "consumerResult");
		this.materializationResult = XL16UBackendContracts.requireNotNull(materializationResult,
				"materializationResult");
		this.commitPlanResult = XL16UBackendContracts.requireNotNull(commitPlanResult, "commitPlanResult");
		this.commitResult = XL16UBackendContracts.requireNotNull(commitResult, "commitResult");
		this.publicationResult = XL16UBackendContracts.requireNotNull(publicationResult, "publicationResult");
		this.integrationGateResult = XL16UBackendContracts.requireNotNull(integrationGateResult,
				"integrationGateResult");
		this.stateIntegrationResult = XL16UBackendContracts.requireNotNull(stateIntegrationResult,
				"stateIntegrationResult");
		this.statePublicationResult = XL16UBackendContracts.requireNotNull(statePublicationResult,
				"statePublicationResult");
		this.stateActivationResult = XL16UBackendContracts.requireNotNull(stateActivationResult,
				"stateActivationResult");
		this.stateHandoffResult = XL16UBackendContracts.requireNotNull(stateHandoffResult, "stateHandoffResult");
		this.stateCompletionResult = XL16UBackendContracts.requireNotNull(stateCompletionResult,
				"stateCompletionResult");
		this.stateDeliveryResult = XL16UBackendContracts.requireNotNull(stateDeliveryResult, "stateDeliveryResult");
		this.stateApplicationPreparationResult = XL16UBackendContracts.requireNotNull(
				stateApplicationPreparationResult, "stateApplicationPreparationResult");
		this.stateApplicationResult = XL16UBackendContracts.requireNotNull(stateApplicationResult,
				"stateApplicationResult");
		this.stateApplicationPublicationResult = XL16UBackendContracts.requireNotNull(
				stateApplicationPublicationResult, "stateApplicationPublicationResult");
	}

	/**
	 * Returns the stored reference itself; no copy is made here or in any getter below.
	 */
	public XL16UBackendRuntimeAstMutationConsumerResult getConsumerResult()
	{
		return consumerResult;
	}

	public XL16UBackendRuntimeAstMutationMaterializationResult getMaterializationResult()
	{
		return materializationResult;
	}

	public XL16UBackendRuntimeAstMutationCommitPlanResult getCommitPlanResult()
	{
		return commitPlanResult;
	}

	/**
	 * The commit result and the commit plan result are held independently; this getter does not
	 * consult the plan.
	 */
	public XL16UBackendRuntimeAstMutationCommitResult getCommitResult()
	{
		return commitResult;
	}

	public XL16UBackendRuntimeAstMutationPublicationResult getPublicationResult()
	{
		return publicationResult;
	}

	/**
	 * Returned as stored; the integration gate outcome is not evaluated by this class.
	 */
	public XL16UBackendRuntimeAstMutationIntegrationGateResult getIntegrationGateResult()
	{
		return integrationGateResult;
	}

	public XL16UBackendRuntimeAstMutationStateIntegrationResult getStateIntegrationResult()
	{
		return stateIntegrationResult;
	}

	public XL16UBackendRuntimeAstMutationStatePublicationResult getStatePublicationResult()
	{
		return statePublicationResult;
	}

	public XL16UBackendRuntimeAstMutationStateActivationResult getStateActivationResult()
	{
		return stateActivationResult;
	}

	public XL16UBackendRuntimeAstMutationStateHandoffResult getStateHandoffResult()
	{
		return stateHandoffResult;
	}

	/**
	 * Completion and delivery are separate fields even though they occupy one step of the chain.
	 */
	public XL16UBackendRuntimeAstMutationStateCompletionResult getStateCompletionResult()
	{
		return stateCompletionResult;
	}

	public XL16UBackendRuntimeAstMutationStateDeliveryResult getStateDeliveryResult()
	{
		return stateDeliveryResult;
	}

	public XL16UBackendRuntimeAstMutationStateApplicationPreparationResult getStateApplicationPreparationResult()
	{
		return stateApplicationPreparationResult;
	}

	public XL16UBackendRuntimeAstMutationStateApplicationResult getStateApplicationResult()
	{
		return stateApplicationResult;
	}

	/**
	 * Last stage held; there is no method that summarizes readiness across all stages.
	 */
	public XL16UBackendRuntimeAstMutationStateApplicationPublicationResult getStateApplicationPublicationResult()
	{
		return stateApplicationPublicationResult;
	}
}
