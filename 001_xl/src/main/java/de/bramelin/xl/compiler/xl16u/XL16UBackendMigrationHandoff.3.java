package de.bramelin.xl.compiler.xl16u;
import java.util.List;

import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution;
import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput;
import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload;

/*
 * Accessors that forward final AST owned codegen route results, such as source expression,
 * runtime hook, and foreign boundary routes, to the direct execution and route result objects.
 */
public final class XL16UBackendMigrationHandoff {

	/**
	 * The element type is the imported RouteExecution, written in full. The list comes from the
	 * source expression route result, while the first fallback execution below comes from the
	 * direct execution. If the two objects ever disagree, a caller that mixes this list with the
	 * first-element getter sees different entries.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution> getFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRouteExecutions() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getCompatibilityFallbackSourceExpressionExecutions();
	}

	/**
	 * This reads the direct execution, while the deprecated list above reads the route result.
	 */
	public RouteExecution getFirstFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRouteExecution() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackSourceExpressionRouteExecution();
	}


	public int getFinalAstOwnedCodegenBlockedSourceExpressionRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution().getBlockedSourceExpressionRouteExecutionCount();
	}

	/**
	 * The blocked execution count above and the first blocked execution below read the direct
	 * execution, but this list reads the source expression route result.
	 */
	@Deprecated
	public List<RouteExecution> getFinalAstOwnedCodegenBlockedSourceExpressionRouteExecutions() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getBlockedSourceExpressionExecutions();
	}

	public RouteExecution getFirstFinalAstOwnedCodegenBlockedSourceExpressionRouteExecution() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedSourceExpressionRouteExecution();
	}


	/**
	 * Ready, fallback and blocked inputs each follow the same pattern. The count and the first
	 * element come from the direct execution, and the deprecated full list comes from the source
	 * expression route result.
	 */
	public int getFinalAstOwnedCodegenReadySourceExpressionRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution().getReadySourceExpressionRouteInputCount();
	}

	@Deprecated
	public List<RouteInput> getFinalAstOwnedCodegenReadySourceExpressionRouteInputs() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getReadySourceExpressionRouteInputs();
	}

	public RouteInput getFirstFinalAstOwnedCodegenReadySourceExpressionRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstReadySourceExpressionRouteInput();
	}


	public int getFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackSourceExpressionRouteInputCount();
	}

	@Deprecated
	public List<RouteInput> getFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRouteInputs() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getCompatibilityFallbackSourceExpressionRouteInputs();
	}

	public RouteInput getFirstFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackSourceExpressionRouteInput();
	}


	public int getFinalAstOwnedCodegenBlockedSourceExpressionRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution().getBlockedSourceExpressionRouteInputCount();
	}

	@Deprecated
	public List<RouteInput> getFinalAstOwnedCodegenBlockedSourceExpressionRouteInputs() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getBlockedSourceExpressionRouteInputs();
	}

	public RouteInput getFirstFinalAstOwnedCodegenBlockedSourceExpressionRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedSourceExpressionRouteInput();
	}


	/**
	 * The total input count and the first input have no deprecated list form. Both read only the
	 * direct execution, unlike the ready, fallback and blocked input accessors.
	 */
	public int getFinalAstOwnedCodegenSourceExpressionRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution().getSourceExpressionRouteInputCount();
	}

	public RouteInput getFirstFinalAstOwnedCodegenSourceExpressionRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution().getFirstSourceExpressionRouteInput();
	}

	/**
	 * As with inputs, the total payload count and the first payload exist only on the direct
	 * execution, with no list accessor beside them.
	 */
	public int getFinalAstOwnedCodegenSourceExpressionRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getSourceExpressionRoutePayloadCount();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenSourceExpressionRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstSourceExpressionRoutePayload();
	}


	/**
	 * Payload accessors repeat the input pattern: the count and first element come from the direct
	 * execution, and the deprecated list from the route result.
	 */
	public int getFinalAstOwnedCodegenReadySourceExpressionRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getReadySourceExpressionRoutePayloadCount();
	}

	@Deprecated
	public List<RoutePayload> getFinalAstOwnedCodegenReadySourceExpressionRoutePayloads() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getReadySourceExpressionRoutePayloads();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenReadySourceExpressionRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstReadySourceExpressionRoutePayload();
	}


	public int getFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackSourceExpressionRoutePayloadCount();
	}

	@Deprecated
	public List<RoutePayload> getFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRoutePayloads() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getCompatibilityFallbackSourceExpressionRoutePayloads();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenCompatibilityFallbackSourceExpressionRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackSourceExpressionRoutePayload();
	}


	public int getFinalAstOwnedCodegenBlockedSourceExpressionRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getBlockedSourceExpressionRoutePayloadCount();
	}

	@Deprecated
	public List<RoutePayload> getFinalAstOwnedCodegenBlockedSourceExpressionRoutePayloads() {
		return getFinalAstOwnedCodegenSourceExpressionRouteResult()
				.getBlockedSourceExpressionRoutePayloads();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenBlockedSourceExpressionRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedSourceExpressionRoutePayload();
	}


	/**
	 * The readiness and usability predicates are all deprecated. They answer from the direct
	 * execution only and never consult the route result objects that back the deprecated list
	 * accessors.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenSourceExpressionRouteReady() {
		// This reports readiness for source expression direct execution as decided by the direct
		// execution object alone.
		return getFinalAstOwnedCodegenDirectExecution()
				.readyForSourceExpressionDirectExecution();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadySourceExpressionRoutePayloadUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadySourceExpressionRoutePayload();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadySourceExpressionRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadySourceExpressionRouteInput();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadySourceExpressionRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadySourceExpressionRouteExecution();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackSourceExpressionRoutePayloadUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackSourceExpressionRoutePayload();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackSourceExpressionRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackSourceExpressionRouteInput();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackSourceExpressionRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackSourceExpressionRouteExecution();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedSourceExpressionRoutePayloadUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedSourceExpressionRoutePayload();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedSourceExpressionRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedSourceExpressionRouteInput();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedSourceExpressionRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedSourceExpressionRouteExecution();
	}

	/**
	 * The runtime hook route result is reached through the route execution result, not the direct
	 * execution. Every deprecated runtime hook list accessor below calls this method, so each call
	 * fetches the result object again instead of holding it.
	 */
	public XL16UFinalAstOwnedCodegenRuntimeHookRouteResult getFinalAstOwnedCodegenRuntimeHookRouteResult() {
		return getFinalAstOwnedCodegenRouteExecutionResult().getRuntimeHookRouteResult();
	}

	/**
	 * The total runtime hook execution count is paired with a deprecated full list but no
	 * first-element getter.
	 */
	public int getFinalAstOwnedCodegenRuntimeHookRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution().getRuntimeHookRouteExecutionCount();
	}

	/**
	 * The count above comes from the direct execution, but this list comes from the runtime hook
	 * route result. A change to either source can make the count differ from the list size.
	 */
	@Deprecated
	public List<RouteExecution> getFinalAstOwnedCodegenRuntimeHookRouteExecutions() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult().getRuntimeHookExecutions();
	}


	/**
	 * Ready, fallback and blocked runtime hook executions follow the split used elsewhere. The
	 * count and first element come from the direct execution, and the deprecated list from the
	 * runtime hook route result.
	 */
	public int getFinalAstOwnedCodegenReadyRuntimeHookRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getReadyRuntimeHookRouteExecutionCount();
	}

	@Deprecated
	public List<RouteExecution> getFinalAstOwnedCodegenReadyRuntimeHookRouteExecutions() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult().getReadyRuntimeHookExecutions();
	}

	public RouteExecution getFirstFinalAstOwnedCodegenReadyRuntimeHookRouteExecution() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstReadyRuntimeHookRouteExecution();
	}


	public int getFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackRuntimeHookRouteExecutionCount();
	}

	@Deprecated
	public List<RouteExecution> getFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRouteExecutions() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult()
				.getCompatibilityFallbackRuntimeHookExecutions();
	}

	public RouteExecution getFirstFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRouteExecution() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackRuntimeHookRouteExecution();
	}


	public int getFinalAstOwnedCodegenBlockedRuntimeHookRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution().getBlockedRuntimeHookRouteExecutionCount();
	}

	@Deprecated
	public List<RouteExecution> getFinalAstOwnedCodegenBlockedRuntimeHookRouteExecutions() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult().getBlockedRuntimeHookExecutions();
	}

	public RouteExecution getFirstFinalAstOwnedCodegenBlockedRuntimeHookRouteExecution() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedRuntimeHookRouteExecution();
	}


	/**
	 * Runtime hook inputs repeat the source expression input pattern, with the lists taken from
	 * the runtime hook route result instead.
	 */
	public int getFinalAstOwnedCodegenReadyRuntimeHookRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution().getReadyRuntimeHookRouteInputCount();
	}

	@Deprecated
	public List<RouteInput> getFinalAstOwnedCodegenReadyRuntimeHookRouteInputs() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult().getReadyRuntimeHookRouteInputs();
	}

	public RouteInput getFirstFinalAstOwnedCodegenReadyRuntimeHookRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution().getFirstReadyRuntimeHookRouteInput();
	}


	public int getFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackRuntimeHookRouteInputCount();
	}

	@Deprecated
	public List<RouteInput> getFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRouteInputs() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult()
				.getCompatibilityFallbackRuntimeHookRouteInputs();
	}

	public RouteInput getFirstFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackRuntimeHookRouteInput();
	}


	public int getFinalAstOwnedCodegenBlockedRuntimeHookRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution().getBlockedRuntimeHookRouteInputCount();
	}

	@Deprecated
	public List<RouteInput> getFinalAstOwnedCodegenBlockedRuntimeHookRouteInputs() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult().getBlockedRuntimeHookRouteInputs();
	}

	public RouteInput getFirstFinalAstOwnedCodegenBlockedRuntimeHookRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution().getFirstBlockedRuntimeHookRouteInput();
	}


	/**
	 * The total runtime hook input count and the first input read only the direct execution and
	 * have no list form.
	 */
	public int getFinalAstOwnedCodegenRuntimeHookRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution().getRuntimeHookRouteInputCount();
	}

	public RouteInput getFirstFinalAstOwnedCodegenRuntimeHookRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution().getFirstRuntimeHookRouteInput();
	}

	/**
	 * The total runtime hook payload count and the first payload likewise read only the direct
	 * execution.
	 */
	public int getFinalAstOwnedCodegenRuntimeHookRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getRuntimeHookRoutePayloadCount();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenRuntimeHookRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstRuntimeHookRoutePayload();
	}


	public int getFinalAstOwnedCodegenReadyRuntimeHookRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getReadyRuntimeHookRoutePayloadCount();
	}

	@Deprecated
	public List<RoutePayload> getFinalAstOwnedCodegenReadyRuntimeHookRoutePayloads() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult()
				.getReadyRuntimeHookRoutePayloads();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenReadyRuntimeHookRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstReadyRuntimeHookRoutePayload();
	}


	public int getFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackRuntimeHookRoutePayloadCount();
	}

	@Deprecated
	public List<RoutePayload> getFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRoutePayloads() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult()
				.getCompatibilityFallbackRuntimeHookRoutePayloads();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenCompatibilityFallbackRuntimeHookRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackRuntimeHookRoutePayload();
	}


	public int getFinalAstOwnedCodegenBlockedRuntimeHookRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getBlockedRuntimeHookRoutePayloadCount();
	}

	@Deprecated
	public List<RoutePayload> getFinalAstOwnedCodegenBlockedRuntimeHookRoutePayloads() {
		return getFinalAstOwnedCodegenRuntimeHookRouteResult()
				.getBlockedRuntimeHookRoutePayloads();
	}

	public RoutePayload getFirstFinalAstOwnedCodegenBlockedRuntimeHookRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedRuntimeHookRoutePayload();
	}


	/**
	 * All deprecated runtime hook predicates answer from the direct execution, mirroring the
	 * source expression predicates above.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenRuntimeHookRouteReady() {
		// This reports readiness for runtime hook direct execution as decided by the direct
		// execution object alone.
		return getFinalAstOwnedCodegenDirectExecution().readyForRuntimeHookDirectExecution();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadyRuntimeHookRoutePayloadUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadyRuntimeHookRoutePayload();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadyRuntimeHookRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadyRuntimeHookRouteInput();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadyRuntimeHookRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadyRuntimeHookRouteExecution();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackRuntimeHookRoutePayloadUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackRuntimeHookRoutePayload();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackRuntimeHookRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackRuntimeHookRouteInput();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackRuntimeHookRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackRuntimeHookRouteExecution();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedRuntimeHookRoutePayloadUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedRuntimeHookRoutePayload();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedRuntimeHookRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedRuntimeHookRouteInput();
	}

	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedRuntimeHookRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedRuntimeHookRouteExecution();
	}

	/**
	 * Foreign boundary routes expose only the route result and one execution count here. Any finer
	 * detail has to be read from the returned result object.
	 */
	public XL16UFinalAstOwnedCodegenForeignBoundaryRouteResult getFinalAstOwnedCodegenForeignBoundaryRouteResult() {
		return getFinalAstOwnedCodegenRouteExecutionResult().getForeignBoundaryRouteResult();
	}

	/**
	 * This count comes from the direct execution, like the other counts, not from the foreign
	 * boundary route result returned above.
	 */
	public int getFinalAstOwnedCodegenForeignBoundaryRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution().getForeignBoundaryRouteExecutionCount();
	}


}
