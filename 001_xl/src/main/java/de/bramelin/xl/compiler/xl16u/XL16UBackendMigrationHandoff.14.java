package de.bramelin.xl.compiler.xl16u;

/**
 * Read-only view over the retained handoffs: core, effect, backend dispatch and AST node delivery,
 * plus the runtime route tail. Each non-deprecated getter forwards to a deprecated twin, and only
 * that twin queries a handoff. To retire a deprecated name, first move its body into the new
 * getter, or the new getter stops compiling. Nothing is cached here: every call fetches the
 * retained handoff again, so a result reflects what that handoff returns at call time. The new
 * names keep the legacy return types, so callers can switch names without changing types.
 */
public final class XL16UBackendMigrationHandoff
{

	/**
	 * The depth goes through unchecked. Any range rule, or the outcome of a bad depth, is decided
	 * by getStageCountAtDepth on the route tail handoff.
	 */
	public int getBehaviorBackendCommitStateApplicationStateRuntimeRouteStageCountAtDepth(int depth) {
			return getRetainedBehaviorBackendRuntimeRouteTailHandoff().getStageCountAtDepth(depth);
		}

	/**
	 * Counts on the deprecated stage stack, which is queried separately from the stack counted by
	 * the method above. The same depth may therefore give different counts from the two methods.
	 */
	public int getBehaviorBackendCommitStateApplicationStateDeprecatedRuntimeRouteStageCountAtDepth(
			int deprecatedRuntimeRouteStageStackDepth) {
			return getRetainedBehaviorBackendRuntimeRouteTailHandoff()
					.getDeprecatedStageStackStageCountAtDepth(deprecatedRuntimeRouteStageStackDepth);
		}

	/**
	 * First of the six core results: AST construction, emission, action attachment, action
	 * execution, effect and commit plan. All of them read
	 * getRetainedSourceOwnedLegacyBehaviorCoreHandoff.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult
			getSourceOwnedBackendBehaviorAstConstructionResult() {
			return getSourceOwnedLegacyBackendBehaviorAstConstructionResult();
		}

	/**
	 * This deprecated body holds the actual handoff call, and the non-deprecated getter above
	 * relies on it. The same holds for every deprecated twin in this class.
	 */
	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorAstConstructionResult
			getSourceOwnedLegacyBackendBehaviorAstConstructionResult() {
			return getRetainedSourceOwnedLegacyBehaviorCoreHandoff().getAstConstructionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEmissionResult getSourceOwnedBackendBehaviorEmissionResult() {
			return getSourceOwnedLegacyBackendBehaviorEmissionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEmissionResult getSourceOwnedLegacyBackendBehaviorEmissionResult() {
			return getRetainedSourceOwnedLegacyBehaviorCoreHandoff().getEmissionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult
			getSourceOwnedBackendBehaviorActionAttachmentResult() {
			return getSourceOwnedLegacyBackendBehaviorActionAttachmentResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorActionAttachmentResult
			getSourceOwnedLegacyBackendBehaviorActionAttachmentResult() {
			return getRetainedSourceOwnedLegacyBehaviorCoreHandoff().getActionAttachmentResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult
			getSourceOwnedBackendBehaviorActionExecutionResult() {
			return getSourceOwnedLegacyBackendBehaviorActionExecutionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorActionExecutionResult
			getSourceOwnedLegacyBackendBehaviorActionExecutionResult() {
			return getRetainedSourceOwnedLegacyBehaviorCoreHandoff().getActionExecutionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectResult getSourceOwnedBackendBehaviorEffectResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectResult getSourceOwnedLegacyBackendBehaviorEffectResult() {
			return getRetainedSourceOwnedLegacyBehaviorCoreHandoff().getEffectResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult getSourceOwnedBackendBehaviorCommitPlanResult() {
			return getSourceOwnedLegacyBackendBehaviorCommitPlanResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult getSourceOwnedLegacyBackendBehaviorCommitPlanResult() {
			return getRetainedSourceOwnedLegacyBehaviorCoreHandoff().getCommitPlanResult();
		}

	/**
	 * From here through final handoff activation, values come from the effect handoff, not the
	 * core handoff. So the commit plan above and the effect commit results below are taken from
	 * different handoffs.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult
			getSourceOwnedBackendBehaviorEffectApplicationResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectApplicationResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult
			getSourceOwnedLegacyBackendBehaviorEffectApplicationResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectApplicationResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute
			getSourceOwnedBackendBehaviorEffectApplicationRoute() {
			return getSourceOwnedLegacyBackendBehaviorEffectApplicationRoute();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute
			getSourceOwnedLegacyBackendBehaviorEffectApplicationRoute() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectApplicationRoute();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex
			getSourceOwnedBackendBehaviorEffectApplicationPayloadIndex() {
			return getSourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex
			getSourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectApplicationPayloadIndex();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult
			getSourceOwnedBackendBehaviorEffectExecutionResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectExecutionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult
			getSourceOwnedLegacyBackendBehaviorEffectExecutionResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectExecutionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult
			getSourceOwnedBackendBehaviorEffectMutationPlanResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectMutationPlanResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult
			getSourceOwnedLegacyBackendBehaviorEffectMutationPlanResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectMutationPlanResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult
			getSourceOwnedBackendBehaviorEffectCommandExecutionResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult
			getSourceOwnedLegacyBackendBehaviorEffectCommandExecutionResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectCommandExecutionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult
			getSourceOwnedBackendBehaviorMaterializedEffectResult() {
			return getSourceOwnedLegacyBackendBehaviorMaterializedEffectResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult
			getSourceOwnedLegacyBackendBehaviorMaterializedEffectResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getMaterializedEffectResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult
			getSourceOwnedBackendBehaviorEffectCommitIntentResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectCommitIntentResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult
			getSourceOwnedLegacyBackendBehaviorEffectCommitIntentResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectCommitIntentResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult
			getSourceOwnedBackendBehaviorEffectCommitResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectCommitResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult
			getSourceOwnedLegacyBackendBehaviorEffectCommitResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectCommitResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectStageResult
			getSourceOwnedBackendBehaviorEffectStageResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectStageResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectStageResult
			getSourceOwnedLegacyBackendBehaviorEffectStageResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectStageResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult
			getSourceOwnedBackendBehaviorEffectIntegrationGateResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult
			getSourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectIntegrationGateResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult
			getSourceOwnedBackendBehaviorEffectIntegrationExecutionResult() {
			return getSourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult
			getSourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getEffectIntegrationExecutionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult
			getSourceOwnedBackendBehaviorFinalHandoffActivationResult() {
			return getSourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult
			getSourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff().getFinalHandoffActivationResult();
		}

	/**
	 * Returns what getRetainedSourceOwnedLegacyBehaviorEffectHandoff returns, which is the same
	 * call the effect result getters above use.
	 */
	public XL16USourceOwnedLegacyBehaviorEffectHandoff getSourceOwnedBehaviorEffectHandoff() {
			return getSourceOwnedLegacyBehaviorEffectHandoff();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBehaviorEffectHandoff getSourceOwnedLegacyBehaviorEffectHandoff() {
			return getRetainedSourceOwnedLegacyBehaviorEffectHandoff();
		}

	/**
	 * The backend dispatch results start here, and all of them read
	 * getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff, up to the getter that returns
	 * that handoff itself.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult
			getSourceOwnedBackendBehaviorBackendCallSiteResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendCallSiteResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult
			getSourceOwnedLegacyBackendBehaviorBackendCallSiteResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getCallSiteResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult
			getSourceOwnedBackendBehaviorBackendInvocationResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendInvocationResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult
			getSourceOwnedLegacyBackendBehaviorBackendInvocationResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getInvocationResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult
			getSourceOwnedBackendBehaviorBackendInvocationBindingResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult
			getSourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getInvocationBindingResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult
			getSourceOwnedBackendBehaviorBackendInvocationBindingExecutionResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult
			getSourceOwnedLegacyBackendBehaviorBackendInvocationBindingExecutionResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getInvocationBindingExecutionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult
			getSourceOwnedBackendBehaviorBackendImplementationResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendImplementationResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult
			getSourceOwnedLegacyBackendBehaviorBackendImplementationResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getBackendImplementationResult();
		}

	/**
	 * Named "Snapshot" but resolved through the two deprecated "StageOutput" getters below. All
	 * three return the value of getStageOutputResult on the dispatch handoff, so editing either
	 * deprecated body also changes this getter.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult
			getSourceOwnedBackendBehaviorBackendSnapshotResult() {
			return getSourceOwnedBackendBehaviorBackendStageOutputResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult
			getSourceOwnedBackendBehaviorBackendStageOutputResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendStageOutputResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult
			getSourceOwnedLegacyBackendBehaviorBackendStageOutputResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getStageOutputResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult
			getSourceOwnedBackendBehaviorBackendImplementationCompletionResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult();
		}

	/**
	 * Returns getBackendFinalizationResult from the dispatch handoff, not a getter named for
	 * completion. Keep this pairing if either side is renamed.
	 */
	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult
			getSourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getBackendFinalizationResult();
		}

	/**
	 * Passes through two deprecated getters before reaching getCompletionResult on the dispatch
	 * handoff. The "Dispatch" and "Handoff" names give the same value. That value is a separate
	 * type from the implementation completion result above.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult
			getSourceOwnedBackendBehaviorBackendDispatchCompletionResult() {
			return getSourceOwnedBackendBehaviorBackendHandoffCompletionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult
			getSourceOwnedBackendBehaviorBackendHandoffCompletionResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendHandoffCompletionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult
			getSourceOwnedLegacyBackendBehaviorBackendHandoffCompletionResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getCompletionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult
			getSourceOwnedBackendBehaviorBackendGuardedMutationResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult
			getSourceOwnedLegacyBackendBehaviorBackendGuardedMutationResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getGuardedMutationResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult
			getSourceOwnedBackendBehaviorBackendGuardedMutationStageResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult
			getSourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getGuardedMutationStageResult();
		}

	/**
	 * The node update result comes from the backend dispatch handoff. The node object update
	 * result further down comes from the AST node delivery handoff. Despite the similar names, the
	 * two have different types and sources.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult
			getSourceOwnedBackendBehaviorBackendNodeUpdateResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult
			getSourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff().getNodeUpdateResult();
		}

	/**
	 * Returns the dispatch handoff itself, matching the effect handoff getter for its group.
	 */
	public XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff
			getSourceOwnedBehaviorBackendDispatchHandoff() {
			return getSourceOwnedLegacyBehaviorBackendDispatchHandoff();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBehaviorBackendDispatchHandoff
			getSourceOwnedLegacyBehaviorBackendDispatchHandoff() {
			return getRetainedSourceOwnedLegacyBehaviorBackendDispatchHandoff();
		}

	/**
	 * The remaining getters read getRetainedSourceOwnedLegacyBehaviorAstNodeDeliveryHandoff, not
	 * the dispatch handoff, although their type names still say "Backend".
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult
			getSourceOwnedBackendBehaviorBackendNodeObjectUpdateResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult
			getSourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult() {
			return getRetainedSourceOwnedLegacyBehaviorAstNodeDeliveryHandoff().getNodeObjectUpdateResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult
			getSourceOwnedBackendBehaviorBackendAstNodeObjectMutationResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult
			getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult() {
			return getRetainedSourceOwnedLegacyBehaviorAstNodeDeliveryHandoff().getAstNodeObjectMutationResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
			getSourceOwnedBackendBehaviorBackendAstNodeObjectCommitResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
			getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult() {
			return getRetainedSourceOwnedLegacyBehaviorAstNodeDeliveryHandoff().getAstNodeObjectCommitResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult
			getSourceOwnedBackendBehaviorBackendAstNodeObjectRetirementGateResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult
			getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult() {
			return getRetainedSourceOwnedLegacyBehaviorAstNodeDeliveryHandoff().getAstNodeObjectRetirementGateResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult
			getSourceOwnedBackendBehaviorBackendAstNodeObjectExecutionResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult
			getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult() {
			return getRetainedSourceOwnedLegacyBehaviorAstNodeDeliveryHandoff().getAstNodeObjectExecutionResult();
		}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
			getSourceOwnedBackendBehaviorBackendAstNodeObjectMaterializationResult() {
			return getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult();
		}

	@Deprecated
	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
			getSourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult() {
			return getRetainedSourceOwnedLegacyBehaviorAstNodeDeliveryHandoff().getAstNodeObjectMaterializationResult();
		}

}
