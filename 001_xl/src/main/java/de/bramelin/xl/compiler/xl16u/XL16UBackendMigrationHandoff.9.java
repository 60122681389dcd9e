package de.bramelin.xl.compiler.xl16u;
import java.util.List;

/**
 * Read-only facade over several retained backend handoffs: intrinsic call, alias cast, physical
 * projection, runtime hook, the general AST-owned handoff, source expression, physical integral
 * normalization policy and AST runtime hook. No fields or checks live here. Each getter asks its
 * retained handoff again on every call and passes the result through unchanged, so nothing is
 * cached and null results are not screened.
 */
public final class XL16UBackendMigrationHandoff {

	/**
	 * Intrinsic call parts, each read from the retained intrinsic call handoff. This family
	 * exposes no plan, request, prepared work or bytecode plan getter here, unlike alias cast and
	 * physical projection.
	 */
	public XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult
			getAstOwnedBackendIntrinsicCallBytecodeEmissionResult() {
		return getRetainedAstOwnedIntrinsicCallBackendHandoff().getBytecodeEmissionResult();
	}

	public XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate getAstOwnedBackendIntrinsicCallMethodBodyTemplate() {
		return getRetainedAstOwnedIntrinsicCallBackendHandoff().getMethodBodyTemplate();
	}

	public XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact getAstOwnedBackendIntrinsicCallBytecodeArtifact() {
		return getRetainedAstOwnedIntrinsicCallBackendHandoff().getBytecodeArtifact();
	}

	public XL16UAstOwnedBackendIntrinsicCallLoadedArtifact getAstOwnedBackendIntrinsicCallLoadedArtifact() {
		return getRetainedAstOwnedIntrinsicCallBackendHandoff().getLoadedArtifact();
	}

	public XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult
			getAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult() {
		return getRetainedAstOwnedIntrinsicCallBackendHandoff().getSourceExpressionMethodBodyResult();
	}

	public XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult
			getAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyCollectionResult() {
		return getRetainedAstOwnedIntrinsicCallBackendHandoff()
				.getSourceExpressionMethodBodyCollectionResult();
	}

	/**
	 * Alias cast parts, from plan result through source expression method body collection, all
	 * read from the retained alias cast handoff.
	 */
	public XL16UAstOwnedBackendAliasCastPlanResult getAstOwnedBackendAliasCastPlanResult() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getPlanResult();
	}

	public XL16UAstOwnedBackendAliasCastBytecodeRequestResult
			getAstOwnedBackendAliasCastBytecodeRequestResult() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getBytecodeRequestResult();
	}

	public XL16UAstOwnedBackendAliasCastPreparedWork getAstOwnedBackendAliasCastPreparedWork() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getPreparedWork();
	}

	public XL16UAstOwnedBackendAliasCastBytecodePlan getAstOwnedBackendAliasCastBytecodePlan() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getBytecodePlan();
	}

	public XL16UAstOwnedBackendAliasCastBytecodeEmissionResult
			getAstOwnedBackendAliasCastBytecodeEmissionResult() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getBytecodeEmissionResult();
	}

	public XL16UAstOwnedBackendAliasCastMethodBodyTemplate getAstOwnedBackendAliasCastMethodBodyTemplate() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getMethodBodyTemplate();
	}

	public XL16UAstOwnedBackendAliasCastBytecodeArtifact getAstOwnedBackendAliasCastBytecodeArtifact() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getBytecodeArtifact();
	}

	public XL16UAstOwnedBackendAliasCastLoadedArtifact getAstOwnedBackendAliasCastLoadedArtifact() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getLoadedArtifact();
	}

	public XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult
			getAstOwnedBackendAliasCastSourceExpressionMethodBodyResult() {
		return getRetainedAstOwnedAliasCastBackendHandoff().getSourceExpressionMethodBodyResult();
	}

	public XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult
			getAstOwnedBackendAliasCastSourceExpressionMethodBodyCollectionResult() {
		return getRetainedAstOwnedAliasCastBackendHandoff()
				.getSourceExpressionMethodBodyCollectionResult();
	}

	/**
	 * Physical projection parts, in the same order and with the same set of getters as alias cast.
	 */
	public XL16UAstOwnedBackendPhysicalProjectionPlanResult
			getAstOwnedBackendPhysicalProjectionPlanResult() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getPlanResult();
	}

	public XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult
			getAstOwnedBackendPhysicalProjectionBytecodeRequestResult() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getBytecodeRequestResult();
	}

	public XL16UAstOwnedBackendPhysicalProjectionPreparedWork
			getAstOwnedBackendPhysicalProjectionPreparedWork() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getPreparedWork();
	}

	public XL16UAstOwnedBackendPhysicalProjectionBytecodePlan
			getAstOwnedBackendPhysicalProjectionBytecodePlan() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getBytecodePlan();
	}

	public XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult
			getAstOwnedBackendPhysicalProjectionBytecodeEmissionResult() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getBytecodeEmissionResult();
	}

	public XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate
			getAstOwnedBackendPhysicalProjectionMethodBodyTemplate() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getMethodBodyTemplate();
	}

	public XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact
			getAstOwnedBackendPhysicalProjectionBytecodeArtifact() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getBytecodeArtifact();
	}

	public XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact
			getAstOwnedBackendPhysicalProjectionLoadedArtifact() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff().getLoadedArtifact();
	}

	public XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult
			getAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff()
				.getSourceExpressionMethodBodyResult();
	}

	public XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult
			getAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult() {
		return getRetainedAstOwnedPhysicalProjectionBackendHandoff()
				.getSourceExpressionMethodBodyCollectionResult();
	}

	/**
	 * Only intent, plan and request results are exposed for the AST-owned runtime hook handoff.
	 */
	public XL16UAstOwnedBackendRuntimeHookIntentResult getAstOwnedBackendRuntimeHookIntentResult() {
		return getRetainedAstOwnedRuntimeHookBackendHandoff().getIntentResult();
	}

	public XL16UAstOwnedBackendRuntimeHookPlanResult getAstOwnedBackendRuntimeHookPlanResult() {
		return getRetainedAstOwnedRuntimeHookBackendHandoff().getPlanResult();
	}

	public XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult
			getAstOwnedBackendRuntimeHookBytecodeRequestResult() {
		return getRetainedAstOwnedRuntimeHookBackendHandoff().getBytecodeRequestResult();
	}

	/**
	 * The final codegen contract comes from the general AST-owned handoff, not from any
	 * family-specific one.
	 */
	public XL16UAstOwnedBackendFinalCodegenContract getAstOwnedBackendFinalCodegenContract() {
		return getRetainedAstOwnedBackendHandoff().getFinalCodegenContract();
	}

	/**
	 * Source expression parts, all read from the retained source expression handoff.
	 */
	public XL16UAstOwnedSourceExpressionEmissionPlan getAstOwnedSourceExpressionEmissionPlan() {
		return getRetainedSourceExpressionBackendHandoff().getEmissionPlan();
	}

	public XL16UAstOwnedSourceExpressionPreparedEmissionWork
			getAstOwnedSourceExpressionPreparedEmissionWork() {
		return getRetainedSourceExpressionBackendHandoff().getPreparedWork();
	}

	public XL16UAstOwnedSourceExpressionEmissionResult getAstOwnedSourceExpressionEmissionResult() {
		return getRetainedSourceExpressionBackendHandoff().getEmissionResult();
	}

	public XL16UAstOwnedSourceExpressionMethodBodyBuilder
			getAstOwnedSourceExpressionMethodBodyBuilder() {
		return getRetainedSourceExpressionBackendHandoff().getMethodBodyBuilder();
	}

	public XL16UAstOwnedSourceExpressionMethodBodyPlan getAstOwnedSourceExpressionMethodBodyPlan() {
		return getRetainedSourceExpressionBackendHandoff().getMethodBodyPlan();
	}

	public XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts
			getAstOwnedSourceExpressionHelperBytecodeArtifacts() {
		return getRetainedSourceExpressionBackendHandoff().getHelperBytecodeArtifacts();
	}

	public XL16UAstOwnedSourceExpressionLoadedHelperArtifacts
			getAstOwnedSourceExpressionLoadedHelperArtifacts() {
		return getRetainedSourceExpressionBackendHandoff().getLoadedHelperArtifacts();
	}

	public XL16UAstOwnedSourceExpressionHelperInvocationDispatcher
			getAstOwnedSourceExpressionHelperInvocationDispatcher() {
		return getRetainedSourceExpressionBackendHandoff().getHelperInvocationDispatcher();
	}

	public XL16UAstOwnedSourceExpressionHelperInvocationResult
			getAstOwnedSourceExpressionHelperInvocationResult() {
		return getRetainedSourceExpressionBackendHandoff().getHelperInvocationResult();
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyRoute
			getAstOwnedSourceExpressionGeneratedBodyRoute() {
		return getRetainedSourceExpressionBackendHandoff().getGeneratedBodyRoute();
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
			getAstOwnedSourceExpressionGeneratedBodyPreparedWork() {
		return getRetainedSourceExpressionBackendHandoff().getGeneratedBodyPreparedWork();
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult
			getAstOwnedSourceExpressionGeneratedBodyExecutionResult() {
		return getRetainedSourceExpressionBackendHandoff().getGeneratedBodyExecutionResult();
	}

	/**
	 * These getters lack the AstOwned prefix but still read the same source expression handoff as
	 * the ones above.
	 */
	public XL16USourceExpressionBodySchedule getSourceExpressionBodySchedule() {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule();
	}

	public XL16USourceExpressionFinalBodyArtifacts getSourceExpressionFinalBodyArtifacts() {
		return getRetainedSourceExpressionBackendHandoff().getFinalBodyArtifacts();
	}

	public XL16USourceExpressionFinalBodyLoadedArtifacts
			getSourceExpressionFinalBodyLoadedArtifacts() {
		return getRetainedSourceExpressionBackendHandoff().getFinalBodyLoadedArtifacts();
	}

	public XL16USourceExpressionFinalBodyInvocationResult
			getSourceExpressionFinalBodyInvocationResult() {
		return getRetainedSourceExpressionBackendHandoff().getFinalBodyInvocationResult();
	}

	public XL16USourceExpressionFinalMethodBodyPlan getSourceExpressionFinalMethodBodyPlan() {
		return getRetainedSourceExpressionBackendHandoff().getFinalMethodBodyPlan();
	}

	public XL16USourceExpressionFinalMethodBodyBuilder getSourceExpressionFinalMethodBodyBuilder() {
		return getRetainedSourceExpressionBackendHandoff().getFinalMethodBodyBuilder();
	}

	public XL16USourceExpressionGeneratedMethodBodyIntegrationResult
			getSourceExpressionGeneratedMethodBodyIntegrationResult() {
		return getRetainedSourceExpressionBackendHandoff().getGeneratedMethodBodyIntegrationResult();
	}

	public XL16USourceExpressionConcreteMethodBodyEmissionResult
			getSourceExpressionConcreteMethodBodyEmissionResult() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult();
	}

	public XL16USourceExpressionConcreteMethodBodyArtifactResult
			getSourceExpressionConcreteMethodBodyArtifactResult() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactResult();
	}

	public XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
			getSourceExpressionConcreteMethodBodyLoadedArtifactResult() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult();
	}

	public XL16USourceExpressionConcreteMethodBodyInvocationResult
			getSourceExpressionConcreteMethodBodyInvocationResult() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyInvocationResult();
	}

	public XL16USourceExpressionConcreteBackendRoute getSourceExpressionConcreteBackendRoute() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteBackendRoute();
	}

	/**
	 * Returns the whole retained source expression handoff rather than one part. To read several
	 * parts from one consistent handoff, fetch it here once instead of calling the narrower
	 * getters in sequence, since each of those fetches the handoff again.
	 */
	public XL16USourceExpressionBackendHandoff getSourceExpressionBackendHandoff() {
		return getRetainedSourceExpressionBackendHandoff();
	}

	/**
	 * Only the policy result is exposed for the physical integral normalization handoff.
	 */
	public XL16UAstOwnedBackendPhysicalIntegralNormalizationPolicyResult
			getAstOwnedBackendPhysicalIntegralNormalizationPolicyResult() {
		return getRetainedAstOwnedPhysicalIntegralNormalizationPolicyHandoff().getPolicyResult();
	}

	/**
	 * This AST runtime hook handoff is a different object from the AST-owned runtime hook handoff
	 * used at 132. Despite the similar names, plan, prepared work and artifacts must be read from
	 * this one, not mixed with the intent, plan and request results there.
	 */
	public XL16UAstRuntimeHookBytecodePlan getAstRuntimeHookBytecodePlan() {
		return getRetainedAstRuntimeHookBackendHandoff().getBytecodePlan();
	}

	public XL16UAstRuntimeHookBytecodePreparedWork getAstRuntimeHookBytecodePreparedWork() {
		return getRetainedAstRuntimeHookBackendHandoff().getPreparedWork();
	}

	public XL16UAstRuntimeHookBytecodeEmissionResult getAstRuntimeHookBytecodeEmissionResult() {
		return getRetainedAstRuntimeHookBackendHandoff().getEmissionResult();
	}

	public XL16UAstRuntimeHookMethodBodyTemplate getAstRuntimeHookMethodBodyTemplate() {
		return getRetainedAstRuntimeHookBackendHandoff().getMethodBodyTemplate();
	}

	public XL16UAstRuntimeHookBytecodeArtifact getAstRuntimeHookBytecodeArtifact() {
		return getRetainedAstRuntimeHookBackendHandoff().getBytecodeArtifact();
	}

	public XL16UAstRuntimeHookLoadedArtifact getAstRuntimeHookLoadedArtifact() {
		return getRetainedAstRuntimeHookBackendHandoff().getLoadedArtifact();
	}

	/**
	 * Node counts come from the consumer result, while the operation counts from 396 on come from
	 * the family result. A node count and an operation count for the same kind are separate
	 * figures and need not match.
	 */
	public int getAstOwnedBackendConsumerNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult().getConsumedNodeCount();
	}

	/**
	 * Overload that narrows the consumed node count to one family; the filtering is done by the
	 * consumer result.
	 */
	public int getAstOwnedBackendConsumerNodeCount(
			final XL16UAstOwnedBackendConsumer.Family family) {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getConsumedNodeCount(family);
	}

	/**
	 * Overload that narrows the consumed node count to one capability instead of one family.
	 */
	public int getAstOwnedBackendConsumerNodeCount(
			final XL16UAstOwnedBackendConsumer.Capability capability) {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getConsumedNodeCount(capability);
	}

	/**
	 * The unsupported count, list, first node and flag below are read from the handoff itself, not
	 * from its consumer result. Keep these four consistent with each other rather than mixing them
	 * with consumer result counts.
	 */
	public int getAstOwnedBackendUnsupportedConsumerNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getUnsupportedConsumerNodeCount();
	}

	/**
	 * The list is passed through exactly as the handoff returns it; this class neither copies nor
	 * wraps it.
	 */
	public List<XL16UAstOwnedBackendConsumerResult.ConsumedFamilyNode>
			getAstOwnedBackendUnsupportedConsumerNodes() {
		return getRetainedAstOwnedBackendHandoff().getUnsupportedConsumerNodes();
	}

	/**
	 * Test astOwnedBackendHasUnsupportedConsumerNodes first. What this returns when no node is
	 * unsupported is decided by the handoff, not here.
	 */
	public XL16UAstOwnedBackendConsumerResult.ConsumedFamilyNode
			getAstOwnedBackendFirstUnsupportedConsumerNode() {
		return getRetainedAstOwnedBackendHandoff().getFirstUnsupportedConsumerNode();
	}

	public boolean astOwnedBackendHasUnsupportedConsumerNodes() {
		return getRetainedAstOwnedBackendHandoff().hasUnsupportedConsumerNodes();
	}

	public int getAstOwnedBackendVariableDeclarationNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getVariableDeclarationNodeCount();
	}

	public int getAstOwnedBackendRangedDeclarationNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getRangedDeclarationNodeCount();
	}

	public int getAstOwnedBackendPhysicalDeclarationNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getPhysicalDeclarationNodeCount();
	}

	public int getAstOwnedBackendReturnStatementNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getReturnStatementNodeCount();
	}

	public int getAstOwnedBackendAssignmentStatementNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getAssignmentStatementNodeCount();
	}

	public int getAstOwnedBackendIncrementStatementNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getIncrementStatementNodeCount();
	}

	public int getAstOwnedBackendExpressionStatementNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getExpressionStatementNodeCount();
	}

	public int getAstOwnedBackendCallExpressionNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult().getCallExpressionNodeCount();
	}

	public int getAstOwnedBackendCastExpressionNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult().getCastExpressionNodeCount();
	}

	public int getAstOwnedBackendCallableSignatureNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getCallableSignatureNodeCount();
	}

	public int getAstOwnedBackendAliasMetadataNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getAliasMetadataNodeCount();
	}

	public int getAstOwnedBackendPreferredUnitMetadataNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getPreferredUnitMetadataNodeCount();
	}

	public int getAstOwnedBackendSymbolMetadataNodeCount() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.getSymbolMetadataNodeCount();
	}

	/**
	 * Readiness here reflects only the consumer result. Family operation readiness at 470 is
	 * checked separately, so a caller that needs both must ask both.
	 */
	public boolean astOwnedBackendConsumerReady() {
		return getRetainedAstOwnedBackendHandoff().getConsumerResult()
				.readyForAstOwnedBackendConsumer();
	}

	public int getAstOwnedBackendFamilyOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult().getOperationCount();
	}

	/**
	 * Overload that narrows the operation count to one operation kind; the per-kind getters below
	 * read the same family result.
	 */
	public int getAstOwnedBackendFamilyOperationCount(
			final XL16UAstOwnedBackendFamilyResult.Operation operation) {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult().getOperationCount(operation);
	}

	public int getAstOwnedBackendVariableDeclarationOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getVariableDeclarationOperationCount();
	}

	public int getAstOwnedBackendRangedDeclarationOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getRangedDeclarationOperationCount();
	}

	public int getAstOwnedBackendPhysicalDeclarationOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getPhysicalDeclarationOperationCount();
	}

	public int getAstOwnedBackendReturnStatementOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getReturnStatementOperationCount();
	}

	public int getAstOwnedBackendAssignmentStatementOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getAssignmentStatementOperationCount();
	}

	public int getAstOwnedBackendIncrementStatementOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getIncrementStatementOperationCount();
	}

	public int getAstOwnedBackendExpressionStatementOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getExpressionStatementOperationCount();
	}

	public int getAstOwnedBackendCallExpressionOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getCallExpressionOperationCount();
	}

	public int getAstOwnedBackendCastExpressionOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getCastExpressionOperationCount();
	}

	public int getAstOwnedBackendCallableSignatureOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getCallableSignatureOperationCount();
	}

	public int getAstOwnedBackendAliasMetadataOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getAliasMetadataOperationCount();
	}

	public int getAstOwnedBackendPreferredUnitMetadataOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getPreferredUnitMetadataOperationCount();
	}

	public int getAstOwnedBackendSymbolMetadataOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.getSymbolMetadataOperationCount();
	}

	public boolean astOwnedBackendFamilyOperationsReady() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult()
				.readyForAstOwnedBackendFamilyOperations();
	}

	/**
	 * Unlike the unsupported consumer node count at 310, this count comes from the family result
	 * rather than the handoff itself.
	 */
	public int getAstOwnedBackendFamilyUnsupportedOperationCount() {
		return getRetainedAstOwnedBackendHandoff().getFamilyResult().getUnsupportedOperationCount();
	}

}
