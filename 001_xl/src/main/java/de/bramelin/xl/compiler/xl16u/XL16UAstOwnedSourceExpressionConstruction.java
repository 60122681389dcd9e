/*
 * Builds every backend handoff object that the source-expression path needs, in one fixed order,
 * from a semantic-AST handoff, a backend lookup payload and a foreign-boundary handoff.
 * fromEarlyBackend runs a straight trunk of stages up to a codegen IR result. That IR fans out
 * into intrinsic-call, alias-cast, physical-projection and runtime-hook chains, and each chain
 * step is a static factory fed by the previous step's object. The runtime-hook emission result,
 * three chains' method-body collection results and the foreign-boundary binding then meet in a
 * final codegen contract, from which the source-expression chain runs to a concrete backend route.
 * The instance keeps eight of these objects, sets them once and exposes them through getters.
 */
package de.bramelin.xl.compiler.xl16u;

import static de.bramelin.xl.compiler.xl16u.XL16UContracts.requireNotNull;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;

/**
 * Bootstrap construction chain from the early AST-owned backend seam into the
 * concrete source-expression runtime bridge.
 */
final class XL16UAstOwnedSourceExpressionConstruction
{
	/**
	 * Each of these eight fields is assigned once in the private constructor, from the value
	 * requireNotNull returns.
	 */
	private final XL16UAstOwnedIntrinsicCallBackendHandoff intrinsicCallHandoff;
	private final XL16UAstOwnedAliasCastBackendHandoff aliasCastHandoff;
	private final XL16UAstOwnedPhysicalProjectionBackendHandoff physicalProjectionHandoff;
	private final XL16UAstOwnedRuntimeHookBackendHandoff runtimeHookHandoff;
	private final XL16UAstOwnedPhysicalIntegralNormalizationPolicyHandoff physicalIntegralNormalizationPolicyHandoff;
	private final XL16UAstRuntimeHookBackendHandoff astRuntimeHookHandoff;
	private final XL16UAstOwnedBackendHandoff astOwnedBackendHandoff;
	private final XL16USourceExpressionBackendHandoff sourceExpressionHandoff;

	/**
	 * Builds the full source-expression construction contract from the early
	 * AST-owned backend seam.
	 *
	 * @param semanticAstHandoff staged semantic-AST handoff
	 * @param backendLookupPayload bridged consumer-side backend lookup payload
	 * @param foreignBoundaryHandoff foreign-boundary backend handoff
	 * @return full source-expression construction contract
	 */
	static XL16UAstOwnedSourceExpressionConstruction fromEarlyBackend(
		final XL16USemanticAstBackendHandoff semanticAstHandoff,
		final XL16UBackendLookupPayload backendLookupPayload,
		final XL16UForeignBoundaryBackendHandoff foreignBoundaryHandoff)
	{
		// All three inputs are checked with their parameter names before any stage object is
		// built.
		requireNotNull(semanticAstHandoff, "semanticAstHandoff");
		requireNotNull(backendLookupPayload, "backendLookupPayload");
		requireNotNull(foreignBoundaryHandoff, "foreignBoundaryHandoff");

		// The trunk is strictly linear: consumer result, then family result, then family emission
		// result, then codegen IR result, then work plan result, each built only from the one
		// before it.
		final XL16UAstOwnedBackendConsumerResult consumerResult =
			XL16UAstOwnedBackendConsumerResult
				.fromConsumptionResult(semanticAstHandoff.getConsumptionResult());
		final XL16UAstOwnedBackendFamilyResult familyResult =
			XL16UAstOwnedBackendFamilyResult.fromConsumerResult(consumerResult);
		final XL16UAstOwnedBackendFamilyEmissionResult familyEmissionResult =
			XL16UAstOwnedBackendFamilyEmissionResult.fromFamilyResult(familyResult);
		// The codegen IR stage is where the lookup payload's symbol metadata first enters; every
		// branch chain below starts from this result.
		final XL16UAstOwnedBackendCodegenIrResult codegenIrResult =
			XL16UAstOwnedBackendCodegenIrResult.fromEmissionResult(
				familyEmissionResult,
				backendLookupPayload.getSymbolMetadata());
		// The work plan result feeds no branch chain and is only passed on to
		// createAstOwnedBackendHandoff.
		final XL16UAstOwnedBackendWorkPlanResult workPlanResult =
			XL16UAstOwnedBackendWorkPlanResult.fromCodegenIrResult(codegenIrResult);
		// The intrinsic-call, alias-cast, physical-projection and runtime-hook chains each read
		// only codegenIrResult, plus alias definitions for alias-cast. The data alone does not fix
		// their order among themselves.
		final XL16UAstOwnedIntrinsicCallBackendHandoff intrinsicCallHandoff =
			createIntrinsicCallHandoff(codegenIrResult);
		final XL16UAstOwnedAliasCastBackendHandoff aliasCastHandoff =
			createAliasCastHandoff(codegenIrResult, backendLookupPayload.getAliasDefinitions());
		final XL16UAstOwnedPhysicalProjectionBackendHandoff physicalProjectionHandoff =
			createPhysicalProjectionHandoff(codegenIrResult);
		final XL16UAstOwnedRuntimeHookBackendHandoff runtimeHookHandoff =
			createRuntimeHookHandoff(codegenIrResult);
		// This step and the next both read runtimeHookHandoff.getBytecodeRequestResult(), so they
		// must come after createRuntimeHookHandoff.
		final XL16UAstOwnedPhysicalIntegralNormalizationPolicyHandoff
			physicalIntegralNormalizationPolicyHandoff =
				createPhysicalIntegralNormalizationPolicyHandoff(runtimeHookHandoff);
		final XL16UAstRuntimeHookBackendHandoff astRuntimeHookHandoff =
			createAstRuntimeHookHandoff(runtimeHookHandoff);
		// This call needs every earlier branch handoff, plus the foreign-boundary input, because
		// it assembles the final codegen contract from their results.
		final XL16UAstOwnedBackendHandoff astOwnedBackendHandoff =
			createAstOwnedBackendHandoff(
				consumerResult,
				familyResult,
				familyEmissionResult,
				codegenIrResult,
				workPlanResult,
				astRuntimeHookHandoff,
				aliasCastHandoff,
				physicalProjectionHandoff,
				intrinsicCallHandoff,
				foreignBoundaryHandoff);
		// The source-expression chain reads only the final codegen contract held inside
		// astOwnedBackendHandoff, so it has to run last.
		final XL16USourceExpressionBackendHandoff sourceExpressionHandoff =
			createSourceExpressionHandoff(astOwnedBackendHandoff);

		// The trunk results and workPlanResult are not stored as fields. They stay reachable only
		// through astOwnedBackendHandoff.
		return new XL16UAstOwnedSourceExpressionConstruction(
			intrinsicCallHandoff,
			aliasCastHandoff,
			physicalProjectionHandoff,
			runtimeHookHandoff,
			physicalIntegralNormalizationPolicyHandoff,
			astRuntimeHookHandoff,
			astOwnedBackendHandoff,
			sourceExpressionHandoff);
	}

	/**
	 * The intrinsic-call chain goes plan, bytecode plan, emission, method-body template, artifact,
	 * loaded artifact. Unlike the alias-cast and projection chains, it has no request or
	 * prepared-work step between plan and bytecode plan.
	 */
	private static XL16UAstOwnedIntrinsicCallBackendHandoff createIntrinsicCallHandoff(
		final XL16UAstOwnedBackendCodegenIrResult codegenIrResult)
	{
		final XL16UAstOwnedBackendIntrinsicCallPlanResult planResult =
			XL16UAstOwnedBackendIntrinsicCallPlanResult.fromCodegenIrResult(codegenIrResult);
		final XL16UAstOwnedBackendIntrinsicCallBytecodePlan bytecodePlan =
			XL16UAstOwnedBackendIntrinsicCallBytecodePlan.fromPlanResult(planResult);
		final XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult bytecodeEmissionResult =
			XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult.fromBytecodePlan(bytecodePlan);
		final XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate methodBodyTemplate =
			XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate.fromEmissionResult(bytecodeEmissionResult);
		final XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact bytecodeArtifact =
			XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact.fromMethodBodyTemplate(methodBodyTemplate);
		// The loaded artifact comes from an instance method on the bytecode artifact, not from a
		// static factory like the other steps.
		final XL16UAstOwnedBackendIntrinsicCallLoadedArtifact loadedArtifact =
			bytecodeArtifact.createAstOwnedIntrinsicCallLoadedArtifact();
		// The single method-body result combines the plan with the template, the artifact and the
		// loaded artifact built from it.
		final XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult
			sourceExpressionMethodBodyResult =
				XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult
					.fromLoadedArtifact(
						planResult,
						methodBodyTemplate,
						bytecodeArtifact,
						loadedArtifact);
		// The collection result is built from planResult alone, not from the single method-body
		// result. This collection is what the final codegen contract later receives.
		final XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult
			sourceExpressionMethodBodyCollectionResult =
				XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult
					.fromPlanResult(planResult);

		// Every intermediate object of the chain goes into the handoff in chain order, so later
		// code can reach any stage.
		return XL16UAstOwnedIntrinsicCallBackendHandoff.of(
			planResult,
			bytecodePlan,
			bytecodeEmissionResult,
			methodBodyTemplate,
			bytecodeArtifact,
			loadedArtifact,
			sourceExpressionMethodBodyResult,
			sourceExpressionMethodBodyCollectionResult);
	}

	/**
	 * Alias definitions enter only at the plan step. After that the chain adds a bytecode request
	 * and prepared work before the bytecode plan.
	 */
	private static XL16UAstOwnedAliasCastBackendHandoff createAliasCastHandoff(
		final XL16UAstOwnedBackendCodegenIrResult codegenIrResult,
		final XL16UAliasRegistry aliasDefinitions)
	{
		final XL16UAstOwnedBackendAliasCastPlanResult planResult =
			XL16UAstOwnedBackendAliasCastPlanResult.fromCodegenIrResult(
				codegenIrResult,
				aliasDefinitions);
		final XL16UAstOwnedBackendAliasCastBytecodeRequestResult requestResult =
			XL16UAstOwnedBackendAliasCastBytecodeRequestResult.fromPlanResult(planResult);
		final XL16UAstOwnedBackendAliasCastPreparedWork preparedWork =
			XL16UAstOwnedBackendAliasCastPreparedWork.fromRequestResult(requestResult);
		final XL16UAstOwnedBackendAliasCastBytecodePlan bytecodePlan =
			XL16UAstOwnedBackendAliasCastBytecodePlan.fromPreparedWork(preparedWork);
		final XL16UAstOwnedBackendAliasCastBytecodeEmissionResult bytecodeEmissionResult =
			XL16UAstOwnedBackendAliasCastBytecodeEmissionResult.fromBytecodePlan(bytecodePlan);
		final XL16UAstOwnedBackendAliasCastMethodBodyTemplate methodBodyTemplate =
			XL16UAstOwnedBackendAliasCastMethodBodyTemplate.fromEmissionResult(bytecodeEmissionResult);
		final XL16UAstOwnedBackendAliasCastBytecodeArtifact bytecodeArtifact =
			XL16UAstOwnedBackendAliasCastBytecodeArtifact.fromMethodBodyTemplate(methodBodyTemplate);
		final XL16UAstOwnedBackendAliasCastLoadedArtifact loadedArtifact =
			bytecodeArtifact.createAstOwnedAliasCastLoadedArtifact();
		// Unlike the intrinsic-call and projection chains, this result takes the request result
		// rather than the plan result as its first argument.
		final XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult
			sourceExpressionMethodBodyResult =
				XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult
					.fromLoadedArtifact(
						requestResult,
						methodBodyTemplate,
						bytecodeArtifact,
						loadedArtifact);
		// As in the other chains, the collection result is derived directly from the plan result.
		final XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult
			sourceExpressionMethodBodyCollectionResult =
				XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult
					.fromPlanResult(planResult);

		// Ten objects are passed here: the two extra request and prepared-work stages make this
		// longer than the intrinsic-call handoff.
		return XL16UAstOwnedAliasCastBackendHandoff.of(
			planResult,
			requestResult,
			preparedWork,
			bytecodePlan,
			bytecodeEmissionResult,
			methodBodyTemplate,
			bytecodeArtifact,
			loadedArtifact,
			sourceExpressionMethodBodyResult,
			sourceExpressionMethodBodyCollectionResult);
	}

	/**
	 * This chain has the same shape as the alias-cast chain but needs no alias registry, because
	 * the plan is built from the codegen IR alone.
	 */
	private static XL16UAstOwnedPhysicalProjectionBackendHandoff createPhysicalProjectionHandoff(
		final XL16UAstOwnedBackendCodegenIrResult codegenIrResult)
	{
		final XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult =
			XL16UAstOwnedBackendPhysicalProjectionPlanResult.fromCodegenIrResult(codegenIrResult);
		final XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult requestResult =
			XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult.fromPlanResult(planResult);
		final XL16UAstOwnedBackendPhysicalProjectionPreparedWork preparedWork =
			XL16UAstOwnedBackendPhysicalProjectionPreparedWork.fromRequestResult(requestResult);
		final XL16UAstOwnedBackendPhysicalProjectionBytecodePlan bytecodePlan =
			XL16UAstOwnedBackendPhysicalProjectionBytecodePlan.fromPreparedWork(preparedWork);
		final XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult bytecodeEmissionResult =
			XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult.fromBytecodePlan(bytecodePlan);
		final XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate methodBodyTemplate =
			XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate.fromEmissionResult(bytecodeEmissionResult);
		final XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact bytecodeArtifact =
			XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact.fromMethodBodyTemplate(methodBodyTemplate);
		final XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact loadedArtifact =
			bytecodeArtifact.createAstOwnedPhysicalProjectionLoadedArtifact();
		// Here the plan result, not the request result, is the first argument, which matches the
		// intrinsic-call chain.
		final XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult
			sourceExpressionMethodBodyResult =
				XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult
					.fromLoadedArtifact(
						planResult,
						methodBodyTemplate,
						bytecodeArtifact,
						loadedArtifact);
		final XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult
			sourceExpressionMethodBodyCollectionResult =
				XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult
					.fromPlanResult(planResult);

		// All ten stage objects are kept, in the order they were built.
		return XL16UAstOwnedPhysicalProjectionBackendHandoff.of(
			planResult,
			requestResult,
			preparedWork,
			bytecodePlan,
			bytecodeEmissionResult,
			methodBodyTemplate,
			bytecodeArtifact,
			loadedArtifact,
			sourceExpressionMethodBodyResult,
			sourceExpressionMethodBodyCollectionResult);
	}

	/**
	 * Runtime-hook planning stops at a bytecode request (intent, plan, request). The bytecode for
	 * hooks is produced later in createAstRuntimeHookHandoff, from this request.
	 */
	private static XL16UAstOwnedRuntimeHookBackendHandoff createRuntimeHookHandoff(
		final XL16UAstOwnedBackendCodegenIrResult codegenIrResult)
	{
		final XL16UAstOwnedBackendRuntimeHookIntentResult intentResult =
			XL16UAstOwnedBackendRuntimeHookIntentResult.fromCodegenIrResult(codegenIrResult);
		final XL16UAstOwnedBackendRuntimeHookPlanResult planResult =
			XL16UAstOwnedBackendRuntimeHookPlanResult.fromIntentResult(intentResult);
		final XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult requestResult =
			XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult.fromPlanResult(planResult);

		return XL16UAstOwnedRuntimeHookBackendHandoff.of(
			intentResult,
			planResult,
			requestResult);
	}

	/**
	 * The normalization policy depends only on the runtime-hook bytecode request result. Nothing
	 * from the other chains feeds into it.
	 */
	private static XL16UAstOwnedPhysicalIntegralNormalizationPolicyHandoff
		createPhysicalIntegralNormalizationPolicyHandoff(
			final XL16UAstOwnedRuntimeHookBackendHandoff runtimeHookHandoff)
	{
		return XL16UAstOwnedPhysicalIntegralNormalizationPolicyHandoff.of(
			XL16UAstOwnedBackendPhysicalIntegralNormalizationPolicyResult.fromRequestResult(
				runtimeHookHandoff.getBytecodeRequestResult()));
	}

	/**
	 * This continues from the runtime-hook request through bytecode plan, prepared work, emission,
	 * template, artifact and loaded artifact. Its emission result is the piece the final codegen
	 * contract uses.
	 */
	private static XL16UAstRuntimeHookBackendHandoff createAstRuntimeHookHandoff(
		final XL16UAstOwnedRuntimeHookBackendHandoff runtimeHookHandoff)
	{
		// The runtime-hook request result is read a second time here, after the policy step, so
		// both consumers share the same request object.
		final XL16UAstRuntimeHookBytecodePlan bytecodePlan =
			XL16UAstRuntimeHookBytecodePlan.fromRequestResult(
				runtimeHookHandoff.getBytecodeRequestResult());
		final XL16UAstRuntimeHookBytecodePreparedWork preparedWork =
			XL16UAstRuntimeHookBytecodePreparedWork.fromBytecodePlan(bytecodePlan);
		final XL16UAstRuntimeHookBytecodeEmissionResult emissionResult =
			XL16UAstRuntimeHookBytecodeEmissionResult.fromPreparedWork(preparedWork);
		final XL16UAstRuntimeHookMethodBodyTemplate methodBodyTemplate =
			XL16UAstRuntimeHookMethodBodyTemplate.fromEmissionResult(emissionResult);
		final XL16UAstRuntimeHookBytecodeArtifact bytecodeArtifact =
			XL16UAstRuntimeHookBytecodeArtifact.fromMethodBodyTemplate(methodBodyTemplate);
		final XL16UAstRuntimeHookLoadedArtifact loadedArtifact =
			bytecodeArtifact.createAstRuntimeHookLoadedArtifact();

		return XL16UAstRuntimeHookBackendHandoff.of(
			bytecodePlan,
			preparedWork,
			emissionResult,
			methodBodyTemplate,
			bytecodeArtifact,
			loadedArtifact);
	}

	/**
	 * Joins the trunk results with a final codegen contract assembled from the branch chains. Only
	 * selected outputs of each branch go into that contract.
	 */
	private static XL16UAstOwnedBackendHandoff createAstOwnedBackendHandoff(
		final XL16UAstOwnedBackendConsumerResult consumerResult,
		final XL16UAstOwnedBackendFamilyResult familyResult,
		final XL16UAstOwnedBackendFamilyEmissionResult familyEmissionResult,
		final XL16UAstOwnedBackendCodegenIrResult codegenIrResult,
		final XL16UAstOwnedBackendWorkPlanResult workPlanResult,
		final XL16UAstRuntimeHookBackendHandoff astRuntimeHookHandoff,
		final XL16UAstOwnedAliasCastBackendHandoff aliasCastHandoff,
		final XL16UAstOwnedPhysicalProjectionBackendHandoff physicalProjectionHandoff,
		final XL16UAstOwnedIntrinsicCallBackendHandoff intrinsicCallHandoff,
		final XL16UForeignBoundaryBackendHandoff foreignBoundaryHandoff)
	{
		// The contract takes the IR, the runtime-hook emission result, the collection results of
		// the alias-cast, projection and intrinsic-call chains, and the foreign-boundary emission
		// binding. Loaded artifacts and single method-body results are not passed.
		final XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract =
			XL16UAstOwnedBackendFinalCodegenContract.of(
				codegenIrResult,
				astRuntimeHookHandoff
					.getEmissionResult(),
				aliasCastHandoff
					.getSourceExpressionMethodBodyCollectionResult(),
				physicalProjectionHandoff
					.getSourceExpressionMethodBodyCollectionResult(),
				intrinsicCallHandoff
					.getSourceExpressionMethodBodyCollectionResult(),
				foreignBoundaryHandoff.getSourceExpressionEmissionBindingResult());
		// The work plan result travels with the trunk results here, even though the contract
		// itself does not take it.
		return XL16UAstOwnedBackendHandoff.of(
			consumerResult,
			familyResult,
			familyEmissionResult,
			codegenIrResult,
			workPlanResult,
			finalCodegenContract);
	}

	/**
	 * A long linear chain: emission planning, helper bytecode artifacts and their invocation,
	 * generated-body execution, a body schedule, final-body artifacts, a final method body, and
	 * concrete emission through invocation. Each step takes the previous step's object.
	 */
	private static XL16USourceExpressionBackendHandoff createSourceExpressionHandoff(
		final XL16UAstOwnedBackendHandoff astOwnedBackendHandoff)
	{
		// Only the final codegen contract is read from the incoming handoff at this point.
		final XL16UAstOwnedSourceExpressionEmissionPlan emissionPlan =
			XL16UAstOwnedSourceExpressionEmissionPlan
				.fromFinalCodegenContract(astOwnedBackendHandoff.getFinalCodegenContract());
		final XL16UAstOwnedSourceExpressionPreparedEmissionWork preparedWork =
			XL16UAstOwnedSourceExpressionPreparedEmissionWork.fromPlan(emissionPlan);
		final XL16UAstOwnedSourceExpressionEmissionResult emissionResult =
			XL16UAstOwnedSourceExpressionEmissionResult.fromPreparedWork(preparedWork);
		final XL16UAstOwnedSourceExpressionMethodBodyBuilder methodBodyBuilder =
			XL16UAstOwnedSourceExpressionMethodBodyBuilder.fromEmissionResult(emissionResult);
		final XL16UAstOwnedSourceExpressionMethodBodyPlan methodBodyPlan =
			XL16UAstOwnedSourceExpressionMethodBodyPlan.fromBuilder(methodBodyBuilder);
		final XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts helperBytecodeArtifacts =
			XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts.fromPlan(methodBodyPlan);
		final XL16UAstOwnedSourceExpressionLoadedHelperArtifacts loadedHelperArtifacts =
			XL16UAstOwnedSourceExpressionLoadedHelperArtifacts.fromBytecodeArtifacts(helperBytecodeArtifacts);
		// The dispatcher is built from the loaded helper artifacts, so helper bytecode must be
		// produced and loaded before any helper invocation result exists.
		final XL16UAstOwnedSourceExpressionHelperInvocationDispatcher helperInvocationDispatcher =
			XL16UAstOwnedSourceExpressionHelperInvocationDispatcher
				.fromLoadedHelperArtifacts(loadedHelperArtifacts);
		final XL16UAstOwnedSourceExpressionHelperInvocationResult helperInvocationResult =
			XL16UAstOwnedSourceExpressionHelperInvocationResult
				.fromDispatcher(helperInvocationDispatcher);
		final XL16UAstOwnedSourceExpressionGeneratedBodyRoute generatedBodyRoute =
			XL16UAstOwnedSourceExpressionGeneratedBodyRoute.of(helperInvocationResult);
		final XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork generatedBodyPreparedWork =
			XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
				.fromRoute(generatedBodyRoute);
		final XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult
			generatedBodyExecutionResult =
				XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult
					.fromPreparedWork(generatedBodyPreparedWork);
		// The body schedule reads the final codegen contract a second time and pairs it with the
		// generated-body execution result. This is the one place the chain rejoins its own
		// starting input.
		final XL16USourceExpressionBodySchedule bodySchedule =
			XL16USourceExpressionBodySchedule.of(
				astOwnedBackendHandoff.getFinalCodegenContract(),
				generatedBodyExecutionResult);
		final XL16USourceExpressionFinalBodyArtifacts finalBodyArtifacts =
			XL16USourceExpressionFinalBodyArtifacts.fromSchedule(bodySchedule);
		final XL16USourceExpressionFinalBodyLoadedArtifacts finalBodyLoadedArtifacts =
			XL16USourceExpressionFinalBodyLoadedArtifacts.fromArtifacts(finalBodyArtifacts);
		final XL16USourceExpressionFinalBodyInvocationResult finalBodyInvocationResult =
			XL16USourceExpressionFinalBodyInvocationResult.fromLoadedArtifacts(finalBodyLoadedArtifacts);
		// The final method body plan takes the body schedule as well as the invocation result, so
		// the schedule feeds both the final-body artifacts and this plan.
		final XL16USourceExpressionFinalMethodBodyPlan finalMethodBodyPlan =
			XL16USourceExpressionFinalMethodBodyPlan.of(
				bodySchedule,
				finalBodyInvocationResult);
		final XL16USourceExpressionFinalMethodBodyBuilder finalMethodBodyBuilder =
			XL16USourceExpressionFinalMethodBodyBuilder.fromPlan(finalMethodBodyPlan);
		final XL16USourceExpressionGeneratedMethodBodyIntegrationResult
			generatedMethodBodyIntegrationResult =
				XL16USourceExpressionGeneratedMethodBodyIntegrationResult
					.of(finalMethodBodyBuilder);
		// The four concrete steps form their own sub-chain: emission, then artifact, then loaded
		// artifact, then invocation.
		final XL16USourceExpressionConcreteMethodBodyEmissionResult
			concreteMethodBodyEmissionResult =
				XL16USourceExpressionConcreteMethodBodyEmissionResult
					.of(generatedMethodBodyIntegrationResult);
		final XL16USourceExpressionConcreteMethodBodyArtifactResult
			concreteMethodBodyArtifactResult =
				XL16USourceExpressionConcreteMethodBodyArtifactResult
					.of(concreteMethodBodyEmissionResult);
		final XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
			concreteMethodBodyLoadedArtifactResult =
				XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
					.of(concreteMethodBodyArtifactResult);
		final XL16USourceExpressionConcreteMethodBodyInvocationResult
			concreteMethodBodyInvocationResult =
				XL16USourceExpressionConcreteMethodBodyInvocationResult
					.of(concreteMethodBodyLoadedArtifactResult);
		// The route gathers the four concrete results rather than only the last one, so each
		// concrete stage stays reachable.
		final XL16USourceExpressionConcreteBackendRoute concreteBackendRoute =
			XL16USourceExpressionConcreteBackendRoute.of(
				concreteMethodBodyEmissionResult,
				concreteMethodBodyArtifactResult,
				concreteMethodBodyLoadedArtifactResult,
				concreteMethodBodyInvocationResult);
		// All twenty-four stage objects are handed over in the order they were built.
		return XL16USourceExpressionBackendHandoff.of(
			emissionPlan,
			preparedWork,
			emissionResult,
			methodBodyBuilder,
			methodBodyPlan,
			helperBytecodeArtifacts,
			loadedHelperArtifacts,
			helperInvocationDispatcher,
			helperInvocationResult,
			generatedBodyRoute,
			generatedBodyPreparedWork,
			generatedBodyExecutionResult,
			bodySchedule,
			finalBodyArtifacts,
			finalBodyLoadedArtifacts,
			finalBodyInvocationResult,
			finalMethodBodyPlan,
			finalMethodBodyBuilder,
			generatedMethodBodyIntegrationResult,
			concreteMethodBodyEmissionResult,
			concreteMethodBodyArtifactResult,
			concreteMethodBodyLoadedArtifactResult,
			concreteMethodBodyInvocationResult,
			concreteBackendRoute);
	}

	/**
	 * The constructor is private, so fromEarlyBackend is the only way to create an instance, and
	 * the fields always come from one consistent run of the chains.
	 */
	private XL16UAstOwnedSourceExpressionConstruction(
		final XL16UAstOwnedIntrinsicCallBackendHandoff intrinsicCallHandoff,
		final XL16UAstOwnedAliasCastBackendHandoff aliasCastHandoff,
		final XL16UAstOwnedPhysicalProjectionBackendHandoff physicalProjectionHandoff,
		final XL16UAstOwnedRuntimeHookBackendHandoff runtimeHookHandoff,
		final XL16UAstOwnedPhysicalIntegralNormalizationPolicyHandoff
			physicalIntegralNormalizationPolicyHandoff,
		final XL16UAstRuntimeHookBackendHandoff astRuntimeHookHandoff,
		final XL16UAstOwnedBackendHandoff astOwnedBackendHandoff,
		final XL16USourceExpressionBackendHandoff sourceExpressionHandoff)
	{
		// Each argument goes through requireNotNull with its field name, and the returned value is
		// what gets stored.
		this.intrinsicCallHandoff = requireNotNull(
			intrinsicCallHandoff,
			"intrinsicCallHandoff");
		this.aliasCastHandoff = requireNotNull(aliasCastHandoff, "aliasCastHandoff");
		this.physicalProjectionHandoff = requireNotNull(
			physicalProjectionHandoff,
			"physicalProjectionHandoff");
		this.runtimeHookHandoff = requireNotNull(runtimeHookHandoff, "runtimeHookHandoff");
		this.physicalIntegralNormalizationPolicyHandoff = requireNotNull(
			physicalIntegralNormalizationPolicyHandoff,
			"physicalIntegralNormalizationPolicyHandoff");
		this.astRuntimeHookHandoff = requireNotNull(
			astRuntimeHookHandoff,
			"astRuntimeHookHandoff");
		this.astOwnedBackendHandoff = requireNotNull(
			astOwnedBackendHandoff,
			"astOwnedBackendHandoff");
		this.sourceExpressionHandoff = requireNotNull(
			sourceExpressionHandoff,
			"sourceExpressionHandoff");
	}

	/**
	 * Returns the intrinsic-call handoff contract.
	 *
	 * @return intrinsic-call handoff contract
	 */
	public XL16UAstOwnedIntrinsicCallBackendHandoff getIntrinsicCallHandoff()
	{
		// This handoff's collection result is the one already folded into the final codegen
		// contract.
		return intrinsicCallHandoff;
	}

	/**
	 * Returns the alias-cast handoff contract.
	 *
	 * @return alias-cast handoff contract
	 */
	public XL16UAstOwnedAliasCastBackendHandoff getAliasCastHandoff()
	{
		return aliasCastHandoff;
	}

	/**
	 * Returns the physical-projection handoff contract.
	 *
	 * @return physical-projection handoff contract
	 */
	public XL16UAstOwnedPhysicalProjectionBackendHandoff getPhysicalProjectionHandoff()
	{
		return physicalProjectionHandoff;
	}

	/**
	 * Returns the runtime-hook planning handoff contract.
	 *
	 * @return runtime-hook planning handoff contract
	 */
	public XL16UAstOwnedRuntimeHookBackendHandoff getRuntimeHookHandoff()
	{
		// Holds only the planning side of runtime hooks (intent, plan, bytecode request), not
		// emitted bytecode.
		return runtimeHookHandoff;
	}

	/**
	 * Returns the physical integral normalization/policy contract.
	 *
	 * @return physical integral normalization/policy contract
	 */
	public XL16UAstOwnedPhysicalIntegralNormalizationPolicyHandoff
		getPhysicalIntegralNormalizationPolicyHandoff()
	{
		// Derived solely from the runtime-hook bytecode request, so it matches the request held by
		// getRuntimeHookHandoff.
		return physicalIntegralNormalizationPolicyHandoff;
	}

	/**
	 * Returns the runtime-hook handoff contract.
	 *
	 * @return runtime-hook handoff contract
	 */
	public XL16UAstRuntimeHookBackendHandoff getAstRuntimeHookHandoff()
	{
		// Holds the emitted runtime-hook bytecode path, built from the same request as the
		// planning handoff.
		return astRuntimeHookHandoff;
	}

	/**
	 * Returns the final AST-owned backend handoff contract.
	 *
	 * @return final AST-owned backend handoff contract
	 */
	public XL16UAstOwnedBackendHandoff getAstOwnedBackendHandoff()
	{
		// Carries the trunk results and the final codegen contract that the source-expression
		// chain was built from.
		return astOwnedBackendHandoff;
	}

	/**
	 * Returns the source-expression handoff contract.
	 *
	 * @return source-expression handoff contract
	 */
	public XL16USourceExpressionBackendHandoff getSourceExpressionHandoff()
	{
		// The end of the construction chain, ending in the concrete backend route.
		return sourceExpressionHandoff;
	}
}
