package de.bramelin.xl.compiler.xl16u;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * Every accessor re-fetches one of four views on each call: the direct execution, the
 * foreign-boundary route result, the plan or the pipeline. The accessors shown cache nothing, so
 * two consecutive reads are two separate calls.
 */
public final class XL16UBackendMigrationHandoff {

	/**
	 * Retained-state accessor for final AST-owned codegen foreign boundary route
	 * execution inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution>
			getFinalAstOwnedCodegenForeignBoundaryRouteExecutions() {
		// The list is read from the foreign-boundary route result, while the matching count and
		// first-element accessors read the direct execution. Nothing here ties the two reads
		// together, so a list size and a count fetched in separate calls are not guaranteed to
		// come from the same view.
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult().getForeignBoundaryExecutions();
	}

	/**
	 * Returns how many ready foreign-boundary generated-helper route execution
	 * requests are retained by the final AST-owned codegen boundary.
	 */
	public int getFinalAstOwnedCodegenReadyForeignBoundaryRouteExecutionCount() {
		// This count comes from the direct execution, not from the size of the deprecated list,
		// which is read from the route result. Keep both in mind when replacing the list accessor
		// with this count.
		return getFinalAstOwnedCodegenDirectExecution()
				.getReadyForeignBoundaryRouteExecutionCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen ready foreign boundary route
	 * execution inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution>
			getFinalAstOwnedCodegenReadyForeignBoundaryRouteExecutions() {
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getReadyForeignBoundaryExecutions();
	}

	/**
	 * Returns the first ready foreign-boundary generated-helper route execution request,
	 * if one is retained by the final AST-owned codegen boundary.
	 */
	public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution
			getFirstFinalAstOwnedCodegenReadyForeignBoundaryRouteExecution() {
		// The first element is asked of the direct execution rather than taken from the head of
		// the deprecated list. What is returned when nothing is retained is decided there, not
		// here.
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstReadyForeignBoundaryRouteExecution();
	}

	/**
	 * Returns how many foreign-boundary generated-helper route execution
	 * requests still use temporary compatibility-lowering routes.
	 */
	public int getFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackForeignBoundaryRouteExecutionCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen compatibility-fallback
	 * foreign-boundary route execution inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution>
			getFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRouteExecutions() {
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getCompatibilityFallbackForeignBoundaryExecutions();
	}

	/**
	 * Returns the first compatibility-fallback foreign-boundary generated-helper
	 * route execution request.
	 */
	public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution
			getFirstFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRouteExecution() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackForeignBoundaryRouteExecution();
	}

	/**
	 * Returns how many foreign-boundary generated-helper route execution requests are
	 * still blocked.
	 */
	public int getFinalAstOwnedCodegenBlockedForeignBoundaryRouteExecutionCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getBlockedForeignBoundaryRouteExecutionCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen blocked foreign boundary route
	 * execution inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution>
			getFinalAstOwnedCodegenBlockedForeignBoundaryRouteExecutions() {
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getBlockedForeignBoundaryExecutions();
	}

	/**
	 * Returns the first blocked foreign-boundary generated-helper route execution
	 * request.
	 */
	public XL16UFinalAstOwnedCodegenRouteExecutionResult.RouteExecution
			getFirstFinalAstOwnedCodegenBlockedForeignBoundaryRouteExecution() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedForeignBoundaryRouteExecution();
	}

	/**
	 * Returns how many ready foreign-boundary generated-helper route inputs are
	 * retained by the final AST-owned codegen boundary.
	 */
	public int getFinalAstOwnedCodegenReadyForeignBoundaryRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getReadyForeignBoundaryRouteInputCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen ready foreign boundary route
	 * input inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput>
			getFinalAstOwnedCodegenReadyForeignBoundaryRouteInputs() {
		// The ready inputs list is read from the route result, while the ready input count uses
		// the direct execution.
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getReadyForeignBoundaryRouteInputs();
	}

	/**
	 * Returns the first ready foreign-boundary generated-helper route input, if one is
	 * retained by the final AST-owned codegen boundary.
	 */
	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput
			getFirstFinalAstOwnedCodegenReadyForeignBoundaryRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstReadyForeignBoundaryRouteInput();
	}

	/**
	 * Returns how many foreign-boundary generated-helper route inputs still use
	 * temporary compatibility-lowering routes.
	 */
	public int getFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackForeignBoundaryRouteInputCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen compatibility-fallback
	 * foreign-boundary route input inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput>
			getFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRouteInputs() {
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getCompatibilityFallbackForeignBoundaryRouteInputs();
	}

	/**
	 * Returns the first compatibility-fallback foreign-boundary generated-helper route
	 * input retained by the final AST-owned codegen boundary.
	 */
	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput
			getFirstFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackForeignBoundaryRouteInput();
	}

	/**
	 * Returns how many foreign-boundary generated-helper route inputs are still blocked.
	 */
	public int getFinalAstOwnedCodegenBlockedForeignBoundaryRouteInputCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getBlockedForeignBoundaryRouteInputCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen blocked foreign boundary route
	 * input inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput>
			getFinalAstOwnedCodegenBlockedForeignBoundaryRouteInputs() {
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getBlockedForeignBoundaryRouteInputs();
	}

	/**
	 * Returns the first blocked foreign-boundary generated-helper route input, if one is
	 * retained by the final AST-owned codegen boundary.
	 */
	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput
			getFirstFinalAstOwnedCodegenBlockedForeignBoundaryRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedForeignBoundaryRouteInput();
	}

	/**
	 * Returns how many foreign-boundary route inputs feed the final AST-owned
	 * codegen boundary.
	 */
	public int getFinalAstOwnedCodegenForeignBoundaryRouteInputCount() {
		// This total is read directly. It is not computed here from the ready, fallback and
		// blocked input counts.
		return getFinalAstOwnedCodegenDirectExecution()
				.getForeignBoundaryRouteInputCount();
	}

	/**
	 * Returns the first foreign-boundary route input retained by the final
	 * AST-owned codegen boundary, if one is present.
	 */
	public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput
			getFirstFinalAstOwnedCodegenForeignBoundaryRouteInput() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstForeignBoundaryRouteInput();
	}

	/**
	 * Returns how many foreign-boundary route payloads feed the final AST-owned
	 * codegen boundary.
	 */
	public int getFinalAstOwnedCodegenForeignBoundaryRoutePayloadCount() {
		// The total payload count is read directly, not summed here from the three per-state
		// payload counts.
		return getFinalAstOwnedCodegenDirectExecution()
				.getForeignBoundaryRoutePayloadCount();
	}

	/**
	 * Returns the first foreign-boundary route payload retained by the final
	 * AST-owned codegen boundary, if one is present.
	 */
	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
			getFirstFinalAstOwnedCodegenForeignBoundaryRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstForeignBoundaryRoutePayload();
	}

	/**
	 * Returns how many ready foreign-boundary route payloads are retained by the
	 * final AST-owned codegen boundary.
	 */
	public int getFinalAstOwnedCodegenReadyForeignBoundaryRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getReadyForeignBoundaryRoutePayloadCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen ready foreign boundary route
	 * payload inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload>
			getFinalAstOwnedCodegenReadyForeignBoundaryRoutePayloads() {
		// The payload list comes from the route result, while the matching count and first payload
		// come from the direct execution.
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getReadyForeignBoundaryRoutePayloads();
	}

	/**
	 * Returns the first ready foreign-boundary route payload, if one is retained by the
	 * final AST-owned codegen boundary.
	 */
	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
			getFirstFinalAstOwnedCodegenReadyForeignBoundaryRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstReadyForeignBoundaryRoutePayload();
	}

	/**
	 * Returns how many foreign-boundary route payloads still use temporary
	 * compatibility-lowering routes.
	 */
	public int getFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getCompatibilityFallbackForeignBoundaryRoutePayloadCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen compatibility-fallback
	 * foreign-boundary route payload inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload>
			getFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRoutePayloads() {
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getCompatibilityFallbackForeignBoundaryRoutePayloads();
	}

	/**
	 * Returns the first compatibility-fallback foreign-boundary route payload retained
	 * by the final AST-owned codegen boundary.
	 */
	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
			getFirstFinalAstOwnedCodegenCompatibilityFallbackForeignBoundaryRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstCompatibilityFallbackForeignBoundaryRoutePayload();
	}

	/**
	 * Returns how many foreign-boundary route payloads are still blocked.
	 */
	public int getFinalAstOwnedCodegenBlockedForeignBoundaryRoutePayloadCount() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getBlockedForeignBoundaryRoutePayloadCount();
	}

	/**
	 * Retained-state accessor for final AST-owned codegen blocked foreign boundary route
	 * payload inspection.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload>
			getFinalAstOwnedCodegenBlockedForeignBoundaryRoutePayloads() {
		return getFinalAstOwnedCodegenForeignBoundaryRouteResult()
				.getBlockedForeignBoundaryRoutePayloads();
	}

	/**
	 * Returns the first blocked foreign-boundary route payload, if one is retained by
	 * the final AST-owned codegen boundary.
	 */
	public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload
			getFirstFinalAstOwnedCodegenBlockedForeignBoundaryRoutePayload() {
		return getFinalAstOwnedCodegenDirectExecution()
				.getFirstBlockedForeignBoundaryRoutePayload();
	}

	/**
	 * Returns whether the foreign-boundary routes are ready for direct execution
	 * at the final AST-owned codegen boundary.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenForeignBoundaryRouteReady() {
		// This readiness flag comes from the direct execution. Pipeline readiness is read from the
		// pipeline instead, so the two flags are separate questions and can be asked
		// independently.
		return getFinalAstOwnedCodegenDirectExecution()
				.readyForForeignBoundaryDirectExecution();
	}

	/**
	 * Returns whether the first ready foreign-boundary route payload can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadyForeignBoundaryRoutePayloadUsable() {
		// Each usable check re-fetches the direct execution and asks it one question. Checking the
		// payload, then the input, then the execution is three independent calls.
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadyForeignBoundaryRoutePayload();
	}

	/**
	 * Returns whether the first ready foreign-boundary route input can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadyForeignBoundaryRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadyForeignBoundaryRouteInput();
	}

	/**
	 * Returns whether the first ready foreign-boundary route execution can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstReadyForeignBoundaryRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstReadyForeignBoundaryRouteExecution();
	}

	/**
	 * Returns whether the first compatibility-fallback foreign-boundary route
	 * payload can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackForeignBoundaryRoutePayloadUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackForeignBoundaryRoutePayload();
	}

	/**
	 * Returns whether the first compatibility-fallback foreign-boundary route
	 * input can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackForeignBoundaryRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackForeignBoundaryRouteInput();
	}

	/**
	 * Returns whether the first compatibility-fallback foreign-boundary route
	 * execution can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstCompatibilityFallbackForeignBoundaryRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstCompatibilityFallbackForeignBoundaryRouteExecution();
	}

	/**
	 * Returns whether the first blocked foreign-boundary route payload can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedForeignBoundaryRoutePayloadUsable() {
		// The answer for a blocked payload comes from the direct execution. This wrapper adds no
		// rule that blocked entries are never usable.
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedForeignBoundaryRoutePayload();
	}

	/**
	 * Returns whether the first blocked foreign-boundary route input can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedForeignBoundaryRouteInputUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedForeignBoundaryRouteInput();
	}

	/**
	 * Returns whether the first blocked foreign-boundary route execution can be used.
	 */
	@Deprecated
	public boolean finalAstOwnedCodegenFirstBlockedForeignBoundaryRouteExecutionUsable() {
		return getFinalAstOwnedCodegenDirectExecution()
				.canUseFirstBlockedForeignBoundaryRouteExecution();
	}

	/**
	 * Returns how many individual route requests the final AST-owned codegen input
	 * contains for a concrete route kind.
	 */
	public int getFinalAstOwnedCodegenWorkItemCount(
			XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		// The route kind reaches the plan unchanged. What a null kind or a kind with no work items
		// yields is decided by the plan.
		return getFinalAstOwnedCodegenPlan().getWorkItemCount(routeKind);
	}

	/**
	 * Returns the lowering state for one concrete route kind inside the final
	 * AST-owned codegen input.
	 */
	public XL16UFinalAstOwnedCodegenPlan.WorkItemState getFinalAstOwnedCodegenWorkItemState(
			XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		// The route kind is forwarded as given, and the returned state object comes straight from
		// the plan.
		return getFinalAstOwnedCodegenPlan().getWorkItemState(routeKind);
	}

	/**
	 * Returns how many individual final AST-owned codegen input requests are
	 * ready.
	 */
	public int getFinalAstOwnedCodegenReadyRouteCount() {
		// The ready, compatibility-fallback and blocked counts are three separate plan calls. No
		// sum or consistency check between them is made here.
		return getFinalAstOwnedCodegenPlan().getReadyRouteCount();
	}

	/**
	 * Returns how many individual final AST-owned codegen input requests still
	 * use temporary compatibility-lowering routes.
	 */
	public int getFinalAstOwnedCodegenCompatibilityFallbackRouteCount() {
		return getFinalAstOwnedCodegenPlan().getCompatibilityFallbackRouteCount();
	}

	/**
	 * Returns how many individual final AST-owned codegen input requests are
	 * still blocked.
	 */
	public int getFinalAstOwnedCodegenBlockedRouteCount() {
		return getFinalAstOwnedCodegenPlan().getBlockedRouteCount();
	}

	/**
	 * Returns whether the final AST-owned codegen plan has direct codegen work.
	 */
	public boolean finalAstOwnedCodegenHasDirectWork() {
		return getFinalAstOwnedCodegenPlan().hasDirectCodegenWork();
	}

	/**
	 * Returns whether every individual codegen work item is ready.
	 */
	public boolean finalAstOwnedCodegenAllWorkItemsReady() {
		// This all-ready flag is read from the plan independently of the three counts above.
		return getFinalAstOwnedCodegenPlan().allWorkItemsReady();
	}

	/**
	 * Returns true when any individual codegen work item still compiles through
	 * the source-level compatibility fallback.
	 */
	public boolean finalAstOwnedCodegenUsesCompatibilitySourceFallback() {
		// This flag and the one below come from different plan methods. They are not derived from
		// each other in this class.
		return getFinalAstOwnedCodegenPlan().usesCompatibilitySourceFallback();
	}

	/**
	 * Returns whether at least one individual final AST-owned codegen input
	 * request still uses a temporary compatibility-lowering route.
	 */
	public boolean finalAstOwnedCodegenHasCompatibilityFallbackWorkItems() {
		return getFinalAstOwnedCodegenPlan().hasCompatibilityFallbackWorkItems();
	}

	/**
	 * Returns whether at least one individual final AST-owned codegen input
	 * request is still blocked.
	 */
	public boolean finalAstOwnedCodegenHasBlockedWorkItems() {
		return getFinalAstOwnedCodegenPlan().hasBlockedWorkItems();
	}

	/**
	 * Returns the state of the final AST-owned codegen pipeline.
	 */
	public XL16UFinalAstOwnedCodegenPipeline.State getFinalAstOwnedCodegenPipelineState() {
		// The pipeline state is returned as the pipeline holds it, with no mapping applied here.
		return getFinalAstOwnedCodegenPipeline().getState();
	}

	/**
	 * Returns which route families are present in the migration boundary.
	 */
	@Deprecated
	public List<XL16UFinalAstOwnedCodegenPipeline.RouteKind> getPresentFinalAstOwnedCodegenRouteKinds() {
		// The list comes straight from the pipeline, and whether it can be modified is up to the
		// pipeline.
		return getFinalAstOwnedCodegenPipeline().getPresentRouteKinds();
	}

	/**
	 * Returns how many route families are present in the migration boundary.
	 */
	public int getPresentFinalAstOwnedCodegenRouteKindCount() {
		// This count is read from the pipeline separately, not computed from the deprecated list
		// above.
		return getFinalAstOwnedCodegenPipeline().getPresentRouteKindCount();
	}

	/**
	 * Returns whether the requested route family is present in the migration
	 * boundary.
	 */
	public boolean hasPresentFinalAstOwnedCodegenRouteKind(
			XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		// The route kind is forwarded unchanged to the pipeline.
		return getFinalAstOwnedCodegenPipeline().hasPresentRouteKind(routeKind);
	}

	/**
	 * Returns whether the final AST-owned codegen pipeline is ready.
	 */
	public boolean finalAstOwnedCodegenPipelineReady() {
		// The pipeline answers ready and blocked in separate calls. Nothing here states that
		// exactly one of them is true.
		return getFinalAstOwnedCodegenPipeline().readyForFinalAstOwnedCodegen();
	}

	/**
	 * Returns whether the final AST-owned codegen pipeline is blocked.
	 */
	public boolean finalAstOwnedCodegenPipelineBlocked() {
		// This is read independently of the ready flag, with no combined check in this class.
		return getFinalAstOwnedCodegenPipeline().blockedForFinalAstOwnedCodegen();
	}

	/**
	 * Returns the reason why the final AST-owned codegen pipeline is blocked.
	 */
	public String getFinalAstOwnedCodegenPipelineBlockerReason() {
		// The reason string is returned exactly as the pipeline gives it. No empty or null
		// replacement happens here.
		return getFinalAstOwnedCodegenPipeline().getBlockerReason();
	}

	/**
	 * Returns the id of the first route family that still uses temporary
	 * compatibility lowering.
	 */
	public String getFinalAstOwnedCodegenPipelineFirstCompatibilityFallbackRouteKindId() {
		// The id and the matching reason are fetched in two separate pipeline calls. They describe
		// the same route family only if the pipeline answers both about the same first entry.
		return getFinalAstOwnedCodegenPipeline().getFirstCompatibilityFallbackRouteKindId();
	}

	/**
	 * Returns the reason why the first compatibility-lowering route family still
	 * uses compatibility lowering.
	 */
	public String getFinalAstOwnedCodegenPipelineFirstCompatibilityFallbackRouteReason() {
		// Pair this with the id accessor above. Each call goes to the pipeline again.
		return getFinalAstOwnedCodegenPipeline().getFirstCompatibilityFallbackRouteReason();
	}

	/**
	 * Emits method-body bytecode for the first runtime-hook fragment.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstRuntimeHookMethodBodyTo(
			MethodVisitor methodVisitor)
	{
		// Bytecode goes into the caller's visitor, and ASM appends instructions in the order of
		// the visit calls. Emitting several bodies into one visitor therefore concatenates them in
		// call order. The int result is passed through unchanged.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstRuntimeHookMethodBodyTo(methodVisitor);
	}

	/**
	 * Emits method-body bytecode for the first route payload that refers to a
	 * runtime-hook fragment.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstRuntimeHookRoutePayloadMethodBodyTo(
			MethodVisitor methodVisitor)
	{
		// This picks the first payload referring to a runtime-hook fragment. The overload below
		// restricts it to ready payloads, and that selection happens in the direct execution.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstRuntimeHookRoutePayloadMethodBodyTo(methodVisitor);
	}

	/**
	 * Emits method-body bytecode for the first ready route payload that refers
	 * to a runtime-hook fragment.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstReadyRuntimeHookRoutePayloadMethodBodyTo(
			MethodVisitor methodVisitor)
	{
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstReadyRuntimeHookRoutePayloadMethodBodyTo(methodVisitor);
	}

	/**
	 * Emits method-body bytecode for one explicit runtime-hook route payload at
	 * the final AST-owned codegen boundary.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenRuntimeHookRoutePayloadMethodBodyTo(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			MethodVisitor methodVisitor)
	{
		// The payload and visitor are handed over unchanged. This wrapper does not check that the
		// payload refers to a runtime-hook fragment or that the direct execution retains it.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitRuntimeHookRoutePayloadMethodBodyTo(routePayload, methodVisitor);
	}

	/**
	 * Creates a method-body artifact for the first runtime-hook fragment.
	 */
	@Deprecated
	public XL16URuntimeHookBytecodeArtifact createFinalAstOwnedCodegenFirstRuntimeHookMethodBodyArtifact(
			String artifactOwnerInternalName,
			String methodName)
	{
		// Both names go to the direct execution unchanged. No conversion between dotted and
		// slash-separated class names happens here, so callers must already use the form the
		// direct execution expects.
		return getFinalAstOwnedCodegenDirectExecution()
				.createFirstRuntimeHookMethodBodyArtifact(
						artifactOwnerInternalName,
						methodName);
	}

	/**
	 * Creates a method-body artifact for the first runtime-hook route payload.
	 */
	@Deprecated
	public XL16URuntimeHookBytecodeArtifact createFinalAstOwnedCodegenFirstRuntimeHookRoutePayloadMethodBodyArtifact(
			String artifactOwnerInternalName,
			String methodName)
	{
		return getFinalAstOwnedCodegenDirectExecution()
				.createFirstRuntimeHookRoutePayloadMethodBodyArtifact(
						artifactOwnerInternalName,
						methodName);
	}

	/**
	 * Creates a method-body artifact for the first ready runtime-hook route
	 * payload.
	 */
	@Deprecated
	public XL16URuntimeHookBytecodeArtifact createFinalAstOwnedCodegenFirstReadyRuntimeHookRoutePayloadMethodBodyArtifact(
			String artifactOwnerInternalName,
			String methodName)
	{
		return getFinalAstOwnedCodegenDirectExecution()
				.createFirstReadyRuntimeHookRoutePayloadMethodBodyArtifact(
						artifactOwnerInternalName,
						methodName);
	}

	/**
	 * Creates a method-body artifact for one explicit runtime-hook route payload.
	 */
	@Deprecated
	public XL16URuntimeHookBytecodeArtifact createFinalAstOwnedCodegenRuntimeHookRoutePayloadMethodBodyArtifact(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			String artifactOwnerInternalName,
			String methodName)
	{
		// The explicit payload and both names pass through as given. Any check on the payload kind
		// happens in the direct execution, not here.
		return getFinalAstOwnedCodegenDirectExecution()
				.createRuntimeHookRoutePayloadMethodBodyArtifact(routePayload, artifactOwnerInternalName, methodName);
	}

	/**
	 * Emits the first available source-expression fragment into a method body.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstSourceExpressionMethodBodyTo(
			MethodVisitor methodVisitor)
	{
		// This overload has no kind parameter. Java chooses between it and the kind-taking
		// overload by argument count, so dropping the kind changes which method of the direct
		// execution runs.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstSourceExpressionMethodBodyTo(methodVisitor);
	}

	/**
	 * Emits the first route payload that refers to a source-expression fragment
	 * into a method body.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstSourceExpressionRoutePayloadMethodBodyTo(
			MethodVisitor methodVisitor)
	{
		// The first matching payload is chosen by the direct execution, and its bytecode goes into
		// the caller's visitor.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstSourceExpressionRoutePayloadMethodBodyTo(methodVisitor);
	}

	/**
	 * Emits the first ready route payload that refers to a source-expression
	 * fragment into a method body.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstReadySourceExpressionRoutePayloadMethodBodyTo(
			MethodVisitor methodVisitor)
	{
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstReadySourceExpressionRoutePayloadMethodBodyTo(methodVisitor);
	}

	/**
	 * Emits one explicit source-expression route payload into a method body.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenSourceExpressionRoutePayloadMethodBodyTo(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			MethodVisitor methodVisitor)
	{
		// The payload and visitor pass through unchanged, with no kind filter applied here.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitSourceExpressionRoutePayloadMethodBodyTo(routePayload, methodVisitor);
	}

	/**
	 * Emits the first available source-expression fragment of the requested
	 * kind into a method body.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstSourceExpressionMethodBodyTo(
			XL16UAstOwnedSourceExpressionEmission.Kind expressionKind,
			MethodVisitor methodVisitor)
	{
		// The kind is forwarded unchanged. How a null kind is treated depends on the direct
		// execution.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstSourceExpressionMethodBodyTo(expressionKind, methodVisitor);
	}

	/**
	 * Emits the first route payload that refers to a source-expression fragment
	 * of the requested kind into a method body.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstSourceExpressionRoutePayloadMethodBodyTo(
			XL16UAstOwnedSourceExpressionEmission.Kind expressionKind,
			MethodVisitor methodVisitor)
	{
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstSourceExpressionRoutePayloadMethodBodyTo(expressionKind, methodVisitor);
	}

	/**
	 * Emits the first ready route payload that refers to a source-expression
	 * fragment of the requested kind into a method body.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenFirstReadySourceExpressionRoutePayloadMethodBodyTo(
			XL16UAstOwnedSourceExpressionEmission.Kind expressionKind,
			MethodVisitor methodVisitor)
	{
		return getFinalAstOwnedCodegenDirectExecution()
				.emitFirstReadySourceExpressionRoutePayloadMethodBodyTo(expressionKind, methodVisitor);
	}

	/**
	 * Emits one explicit source-expression route payload into a method body of
	 * the requested kind.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenSourceExpressionRoutePayloadMethodBodyTo(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			XL16UAstOwnedSourceExpressionEmission.Kind expressionKind,
			MethodVisitor methodVisitor)
	{
		// The payload, kind and visitor are forwarded in this order, which matches the delegate's
		// parameter order. Swapping them would not compile, because their types differ.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitSourceExpressionRoutePayloadMethodBodyTo(
						routePayload,
						expressionKind,
						methodVisitor);
	}

	/**
	 * Emits all source-expression fragments into method bodies.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenSourceExpressionMethodBodiesTo(
			MethodVisitor methodVisitor)
	{
		// Every source-expression body is emitted into the one visitor given, in the order the
		// direct execution produces them. The int result is passed through unchanged.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitAllSourceExpressionMethodBodiesTo(methodVisitor);
	}

	/**
	 * Emits all source-expression fragments of the requested kind into method
	 * bodies.
	 */
	@Deprecated
	public int emitFinalAstOwnedCodegenSourceExpressionMethodBodiesTo(
			XL16UAstOwnedSourceExpressionEmission.Kind expressionKind,
			MethodVisitor methodVisitor)
	{
		// This is the same single-visitor behaviour as the overload without a kind, limited to the
		// requested kind.
		return getFinalAstOwnedCodegenDirectExecution()
				.emitAllSourceExpressionMethodBodiesTo(expressionKind, methodVisitor);
	}

	/**
	 * Invokes the first source-expression generated helper with the given
	 * arguments.
	 */
	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstSourceExpressionGeneratedHelper(Object... args)
			throws ReflectiveOperationException
	{
		// The arguments reach the helper as one array, passed on unchanged. A call with no
		// arguments passes an empty array. A lone literal null is taken by Java as the array
		// itself, not as one null argument; cast it to Object to pass a single null. Any
		// ReflectiveOperationException from the direct execution propagates unchanged, since
		// nothing here catches it.
		return getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstSourceExpressionGeneratedHelper(args);
	}

}
