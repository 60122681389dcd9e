/*
 * Builds a fixed, linear chain of backend runtime stage results from three consumer snapshots and
 * bundles the results into two handoff objects. fromSnapshots turns the snapshots into an
 * execution transition, and every later stage is then produced by a create method on the stage
 * before it. The first twenty-two results, from the transition through semantic mutation
 * application, go into the execution handoff. The last of those results seeds a second chain of
 * fifteen AST mutation results, which go into the AST mutation handoff. The finished object only
 * carries both handoffs and reads one result back out of the execution handoff.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutableRuntimeResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionTransition;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionExecutionResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationCommitPlanResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationCommitResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationConsumerResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationHandoff;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationIntegrationGateResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationMaterializationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationPublicationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationStateActivationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationStateApplicationPreparationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationStateApplicationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationStateCompletionResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationStateDeliveryResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationStateHandoffResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationStateIntegrationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationStatePublicationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorExecutionResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeEffectApplicationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeExecutionHandoff;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeFinalHandoffResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimePayloadActivationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimePayloadDeliveryResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimePayloadDeliveryRoute;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimePayloadIndex;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimePayloadMaterializationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimePayloadPreparedDeliveryWork;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimePublishedResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticExecutionResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticMutationApplicationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticMutationIntentResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticMutationStateResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticStateUpdateResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeStateResult;

/**
 * Instances exist only through fromSnapshots, so both handoffs held here always come from the same
 * single pass through the chain.
 */
final class XL16UBackendRuntimeExecutionConstruction
{

	/**
	 * Holds the twenty-two execution stage results, starting with the transition and ending with
	 * the semantic mutation application result.
	 */
	private final XL16UBackendRuntimeExecutionHandoff executionHandoff;
	/**
	 * Holds the fifteen AST mutation stage results, all derived from the semantic mutation
	 * application result inside executionHandoff.
	 */
	private final XL16UBackendRuntimeAstMutationHandoff astMutationHandoff;

	/**
	 * Private so that callers cannot pair an execution handoff with an AST mutation handoff from a
	 * different run.
	 */
	private XL16UBackendRuntimeExecutionConstruction (XL16UBackendRuntimeExecutionHandoff executionHandoff,
												XL16UBackendRuntimeAstMutationHandoff astMutationHandoff)
	{
		// Each argument passes through XL16UContracts.requireNotNull with its parameter name as
		// the label, and the value that call returns is the one stored.
		this.executionHandoff = XL16UContracts.requireNotNull (executionHandoff, "executionHandoff");
		this.astMutationHandoff = XL16UContracts.requireNotNull (astMutationHandoff, "astMutationHandoff");
	}

	/**
	 * Runs the whole chain eagerly in one call and returns only after every stage object exists.
	 * No stage is created lazily or later on.
	 */
	static XL16UBackendRuntimeExecutionConstruction fromSnapshots (XL16USemanticAstBackendConsumerSnapshot semanticAstSnapshot,
																 XL16USemanticLegacyBackendEffectApplicationConsumerSnapshot legacyEffectApplicationSnapshot,
																 XL16UCommitAppStateTailConsumerSnapshot commitAppTailSnapshot)
	{
		// The three snapshots are checked and converted in a fixed argument order: semantic AST,
		// then legacy effect application, then commit app tail. The transition built from them is
		// the root of both chains.
		final XL16UBackendExecutionTransition executionTransition = XL16UBackendExecutionTransition.of (
			XL16UContracts.requireNotNull (semanticAstSnapshot, "semanticAstSnapshot").toBackendExecutionSnapshot (),
			XL16UContracts.requireNotNull (legacyEffectApplicationSnapshot, "legacyEffectApplicationSnapshot").toBackendExecutionSnapshot (),
			XL16UContracts.requireNotNull (commitAppTailSnapshot, "commitAppTailSnapshot").toBackendExecutionSnapshot ()
		);
		// From here on, each stage is created only from the object returned on the line before it,
		// so these lines cannot be reordered. Every intermediate result is kept in a local because
		// the handoffs need all of them, not just the last one.
		final XL16UBackendExecutionPlan executionPlan = executionTransition.createExecutionPlan ();
		final XL16UBackendExecutableRuntimeResult executableRuntimeResult = executionPlan.createExecutableRuntimeResult ();
		final XL16UBackendRuntimeActionConsumerResult actionConsumerResult = executableRuntimeResult.createRuntimeActionConsumerResult ();
		final XL16UBackendRuntimeActionExecutionResult actionExecutionResult = actionConsumerResult.createRuntimeActionExecutionResult ();
		// The payload stages run in order: materialization, then an index over it, then a delivery
		// route, prepared delivery work, the delivery result, and activation.
		final XL16UBackendRuntimePayloadMaterializationResult payloadMaterializationResult = actionExecutionResult.createRuntimePayloadMaterializationResult ();
		final XL16UBackendRuntimePayloadIndex payloadIndex = payloadMaterializationResult.createRuntimePayloadIndex ();
		final XL16UBackendRuntimePayloadDeliveryRoute payloadDeliveryRoute = payloadIndex.createRuntimePayloadDeliveryRoute ();
		final XL16UBackendRuntimePayloadPreparedDeliveryWork payloadPreparedDeliveryWork = payloadDeliveryRoute.createRuntimePayloadPreparedDeliveryWork ();
		final XL16UBackendRuntimePayloadDeliveryResult payloadDeliveryResult = payloadPreparedDeliveryWork.createRuntimePayloadDeliveryResult ();
		final XL16UBackendRuntimePayloadActivationResult payloadActivationResult = payloadDeliveryResult.createRuntimePayloadActivationResult ();
		// The final handoff result is the bridge from the payload stages to the behavior stages
		// that follow.
		final XL16UBackendRuntimeFinalHandoffResult finalHandoffResult = payloadActivationResult.createRuntimeFinalHandoffResult ();
		final XL16UBackendRuntimeBehaviorResult behaviorResult = finalHandoffResult.createRuntimeBehaviorResult ();
		final XL16UBackendRuntimeBehaviorExecutionResult behaviorExecutionResult = behaviorResult.createRuntimeBehaviorExecutionResult ();
		final XL16UBackendRuntimeEffectApplicationResult effectApplicationResult = behaviorExecutionResult.createRuntimeEffectApplicationResult ();
		// The state result feeds the published result, and the published result is where the
		// semantic stages begin.
		final XL16UBackendRuntimeStateResult stateResult = effectApplicationResult.createRuntimeStateResult ();
		final XL16UBackendRuntimePublishedResult publishedResult = stateResult.createRuntimePublishedResult ();
		final XL16UBackendRuntimeSemanticExecutionResult semanticExecutionResult = publishedResult.createRuntimeSemanticExecutionResult ();
		final XL16UBackendRuntimeSemanticStateUpdateResult semanticStateUpdateResult = semanticExecutionResult.createRuntimeSemanticStateUpdateResult ();
		final XL16UBackendRuntimeSemanticMutationIntentResult semanticMutationIntentResult = semanticStateUpdateResult.createRuntimeSemanticMutationIntentResult ();
		final XL16UBackendRuntimeSemanticMutationStateResult semanticMutationStateResult = semanticMutationIntentResult.createRuntimeSemanticMutationStateResult ();
		// The semantic mutation application result is both the last execution stage and the source
		// of the AST mutation chain created below.
		final XL16UBackendRuntimeSemanticMutationApplicationResult semanticMutationApplicationResult = semanticMutationStateResult.createRuntimeSemanticMutationApplicationResult ();
		// Receives all twenty-two execution results in the same order in which they were created,
		// from the transition to semantic mutation application.
		final XL16UBackendRuntimeExecutionHandoff executionHandoff = XL16UBackendRuntimeExecutionHandoff.of (
			executionTransition,
			executionPlan,
			executableRuntimeResult,
			actionConsumerResult,
			actionExecutionResult,
			payloadMaterializationResult,
			payloadIndex,
			payloadDeliveryRoute,
			payloadPreparedDeliveryWork,
			payloadDeliveryResult,
			payloadActivationResult,
			finalHandoffResult,
			behaviorResult,
			behaviorExecutionResult,
			effectApplicationResult,
			stateResult,
			publishedResult,
			semanticExecutionResult,
			semanticStateUpdateResult,
			semanticMutationIntentResult,
			semanticMutationStateResult,
			semanticMutationApplicationResult
		);
		// The AST mutation chain starts only after executionHandoff is assembled. Nothing created
		// from here on is passed back into that handoff.
		final XL16UBackendRuntimeAstMutationConsumerResult astMutationConsumerResult = semanticMutationApplicationResult.createAstRuntimeMutationConsumerResult ();
		final XL16UBackendRuntimeAstMutationMaterializationResult astMutationMaterializationResult = astMutationConsumerResult.createAstRuntimeMutationMaterializationResult ();
		final XL16UBackendRuntimeAstMutationCommitPlanResult astMutationCommitPlanResult = astMutationMaterializationResult.createAstRuntimeMutationCommitPlanResult ();
		final XL16UBackendRuntimeAstMutationCommitResult astMutationCommitResult = astMutationCommitPlanResult.createAstRuntimeMutationCommitResult ();
		final XL16UBackendRuntimeAstMutationPublicationResult astMutationPublicationResult = astMutationCommitResult.createAstRuntimeMutationPublicationResult ();
		// The integration gate result sits between the publication result and the state stages.
		// Every later AST mutation state result is derived through it.
		final XL16UBackendRuntimeAstMutationIntegrationGateResult astMutationIntegrationGateResult = astMutationPublicationResult.createAstRuntimeMutationIntegrationGateResult ();
		final XL16UBackendRuntimeAstMutationStateIntegrationResult astMutationStateIntegrationResult = astMutationIntegrationGateResult.createAstRuntimeMutationStateIntegrationResult ();
		final XL16UBackendRuntimeAstMutationStatePublicationResult astMutationStatePublicationResult = astMutationStateIntegrationResult.createAstRuntimeMutationStatePublicationResult ();
		final XL16UBackendRuntimeAstMutationStateActivationResult astMutationStateActivationResult = astMutationStatePublicationResult.createAstRuntimeMutationStateActivationResult ();
		final XL16UBackendRuntimeAstMutationStateHandoffResult astMutationStateHandoffResult = astMutationStateActivationResult.createAstRuntimeMutationStateHandoffResult ();
		final XL16UBackendRuntimeAstMutationStateCompletionResult astMutationStateCompletionResult = astMutationStateHandoffResult.createAstRuntimeMutationStateCompletionResult ();
		final XL16UBackendRuntimeAstMutationStateDeliveryResult astMutationStateDeliveryResult = astMutationStateCompletionResult.createAstRuntimeMutationStateDeliveryResult ();
		final XL16UBackendRuntimeAstMutationStateApplicationPreparationResult astMutationStateApplicationPreparationResult = astMutationStateDeliveryResult.createAstRuntimeMutationStateApplicationPreparationResult ();
		// The state application result comes from a separate preparation result rather than
		// directly from the delivery result.
		final XL16UBackendRuntimeAstMutationStateApplicationResult astMutationStateApplicationResult = astMutationStateApplicationPreparationResult.createAstRuntimeMutationStateApplicationResult ();
		final XL16UBackendRuntimeAstMutationStateApplicationPublicationResult astMutationStateApplicationPublicationResult = astMutationStateApplicationResult.createAstRuntimeMutationStateApplicationPublicationResult ();
		// Receives the fifteen AST mutation results in creation order, from the consumer result to
		// the state application publication result.
		final XL16UBackendRuntimeAstMutationHandoff astMutationHandoff = XL16UBackendRuntimeAstMutationHandoff.of (
			astMutationConsumerResult,
			astMutationMaterializationResult,
			astMutationCommitPlanResult,
			astMutationCommitResult,
			astMutationPublicationResult,
			astMutationIntegrationGateResult,
			astMutationStateIntegrationResult,
			astMutationStatePublicationResult,
			astMutationStateActivationResult,
			astMutationStateHandoffResult,
			astMutationStateCompletionResult,
			astMutationStateDeliveryResult,
			astMutationStateApplicationPreparationResult,
			astMutationStateApplicationResult,
			astMutationStateApplicationPublicationResult
		);
		// Both handoffs pass the constructor's checks before the object is returned.
		return new XL16UBackendRuntimeExecutionConstruction (executionHandoff, astMutationHandoff);
	}

	/**
	 * Returns the stored handoff as it is; repeated calls give the same object.
	 */
	public XL16UBackendRuntimeExecutionHandoff getExecutionHandoff ()
	{
		return executionHandoff;
	}

	public XL16UBackendRuntimeAstMutationHandoff getAstMutationHandoff ()
	{
		return astMutationHandoff;
	}

	/**
	 * Convenience accessor that reads the executable runtime result from the execution handoff
	 * instead of keeping a separate field for it.
	 */
	public XL16UBackendExecutableRuntimeResult getExecutableRuntimeResult ()
	{
		return this.executionHandoff.getExecutableRuntimeResult ();
	}

}
