package de.bramelin.xl.compiler.xl16u;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadataRegistry;

import java.util.Collections;

/**
 * Carries everything one compiler run hands to later stages: the registries, the lowering plan and
 * one result per backend and runtime hook stage. Fields set by the constructor are final. Gates,
 * the codegen pipeline, the frontend route and its parse summary are attached afterwards by attach
 * methods, which change this instance in place and return it for chaining.
 */
public final class XL16UCompilerScopeHandoff {
	private final XL16USymbolMetadataRegistry symbolMetadata;
	private final XL16UCallableRegistry callables;
	private final XL16ULoweringPlan loweringPlan;

	private final XL16USourceOwnedLegacyCodeGenerationBoundaryResult sourceOwnedLegacyCodeGenerationBoundaryResult;
	private final XL16USourceOwnedLegacyBackendConsumptionResult sourceOwnedLegacyBackendConsumptionResult;
	private final XL16USourceOwnedLegacyBackendConsumptionPlan sourceOwnedLegacyBackendConsumptionPlan;
	private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult backendRuntimeAstOwnedBridgeCallSiteReplacementResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult backendRuntimeAstOwnedRuntimeHookRequestResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan backendRuntimeAstOwnedRuntimeHookInvocationPlan;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult backendRuntimeAstOwnedRuntimeHookBindingResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult backendRuntimeAstOwnedRuntimeHookTargetResolutionResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult backendRuntimeAstOwnedRuntimeHookOverloadSelectionResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult backendRuntimeAstOwnedRuntimeHookTypedSelectionResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult backendRuntimeAstOwnedRuntimeHookCallPreparationResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult backendRuntimeAstOwnedRuntimeHookCallExecutionResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult backendRuntimeAstOwnedRuntimeHookCallMaterializationResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex backendRuntimeAstOwnedRuntimeHookPayloadIndex;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute backendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork backendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult backendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult backendRuntimeAstOwnedRuntimeHookPayloadActivationResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult backendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult backendRuntimeAstOwnedRuntimeHookPayloadPublicationResult;
	private final XL16URuntimeHookBytecodeBoundaryResult runtimeHookBytecodeBoundaryResult;
	private final XL16URuntimeHookBytecodeEmissionPlan runtimeHookBytecodeEmissionPlan;
	private final XL16URuntimeHookBytecodePreparedWork runtimeHookBytecodePreparedWork;
	private final XL16URuntimeHookBytecodeEmissionResult runtimeHookBytecodeEmissionResult;
	private final XL16URuntimeHookInstructionPlan runtimeHookInstructionPlan;
	private final XL16URuntimeHookInstructionResult runtimeHookInstructionResult;
	private final XL16URuntimeHookWriterPlan runtimeHookWriterPlan;
	private final XL16URuntimeHookWriterResult runtimeHookWriterResult;
	private final XL16URuntimeHookInvocationFrame runtimeHookInvocationFrame;
	private final XL16URuntimeHookAsmPlan runtimeHookAsmPlan;
	private final XL16URuntimeHookAsmResult runtimeHookAsmResult;
	private final XL16URuntimeHookAsmEmitterResult runtimeHookAsmEmitterResult;
	private final XL16URuntimeHookMethodBodyTemplate runtimeHookMethodBodyTemplate;
	private final XL16URuntimeHookBytecodeArtifact runtimeHookBytecodeArtifact;
	private final XL16URuntimeHookLoadedArtifact runtimeHookLoadedArtifact;
	private final XL16URuntimeHookInvocationDispatcher runtimeHookInvocationDispatcher;

	/**
	 * Private, so instances come only from factory code inside this class.
	 */
	private XL16UCompilerScopeHandoff(XL16USymbolMetadataRegistry symbolMetadata,
			XL16UCallableRegistry callables,
			XL16ULoweringPlan loweringPlan,
			XL16USourceOwnedLegacyCodeGenerationBoundaryResult sourceOwnedLegacyCodeGenerationBoundaryResult,
			XL16USourceOwnedLegacyBackendConsumptionResult sourceOwnedLegacyBackendConsumptionResult,
			XL16USourceOwnedLegacyBackendConsumptionPlan sourceOwnedLegacyBackendConsumptionPlan,
			XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult backendRuntimeAstOwnedBridgeCallSiteReplacementResult,
			XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult backendRuntimeAstOwnedRuntimeHookRequestResult,
			XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan backendRuntimeAstOwnedRuntimeHookInvocationPlan,
			XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult backendRuntimeAstOwnedRuntimeHookBindingResult,
			XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult backendRuntimeAstOwnedRuntimeHookTargetResolutionResult,
			XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult backendRuntimeAstOwnedRuntimeHookOverloadSelectionResult,
			XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult backendRuntimeAstOwnedRuntimeHookTypedSelectionResult,
			XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult backendRuntimeAstOwnedRuntimeHookCallPreparationResult,
			XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult backendRuntimeAstOwnedRuntimeHookCallExecutionResult,
			XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult backendRuntimeAstOwnedRuntimeHookCallMaterializationResult,
			XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex backendRuntimeAstOwnedRuntimeHookPayloadIndex,
			XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute backendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute,
			XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork backendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork,
			XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult backendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult,
			XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult backendRuntimeAstOwnedRuntimeHookPayloadActivationResult,
			XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult backendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult,
			XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult backendRuntimeAstOwnedRuntimeHookPayloadPublicationResult,
			XL16URuntimeHookBytecodeBoundaryResult runtimeHookBytecodeBoundaryResult,
			XL16URuntimeHookBytecodeEmissionPlan runtimeHookBytecodeEmissionPlan,
			XL16URuntimeHookBytecodePreparedWork runtimeHookBytecodePreparedWork,
			XL16URuntimeHookBytecodeEmissionResult runtimeHookBytecodeEmissionResult,
			XL16URuntimeHookInstructionPlan runtimeHookInstructionPlan,
			XL16URuntimeHookInstructionResult runtimeHookInstructionResult,
			XL16URuntimeHookWriterPlan runtimeHookWriterPlan,
			XL16URuntimeHookWriterResult runtimeHookWriterResult,
			XL16URuntimeHookInvocationFrame runtimeHookInvocationFrame,
			XL16URuntimeHookAsmPlan runtimeHookAsmPlan,
			XL16URuntimeHookAsmResult runtimeHookAsmResult,
			XL16URuntimeHookAsmEmitterResult runtimeHookAsmEmitterResult,
			XL16URuntimeHookMethodBodyTemplate runtimeHookMethodBodyTemplate,
			XL16URuntimeHookBytecodeArtifact runtimeHookBytecodeArtifact,
			XL16URuntimeHookLoadedArtifact runtimeHookLoadedArtifact,
			XL16URuntimeHookInvocationDispatcher runtimeHookInvocationDispatcher,
			XL16URuntimeHookBackendExecutionBinding runtimeHookBackendExecutionBinding,
			XL16URuntimeHookBackendActionResult runtimeHookBackendActionResult,
			XL16URuntimeHookBackendMethodBodyPlan runtimeHookBackendMethodBodyPlan,
			XL16URuntimeHookBackendMethodBodyPreparedWork runtimeHookBackendMethodBodyPreparedWork,
			XL16UBackendMigrationWorkPackages migrationWorkPackages) {
		// Only the symbol metadata, callables and lowering plan get defaults: empty registries and
		// a lowering plan with no segments. Every stage result and backend object after them is
		// stored exactly as passed and may be null.
		this.symbolMetadata = symbolMetadata != null ? symbolMetadata : new XL16USymbolMetadataRegistry();
		this.callables = callables != null ? callables : new XL16UCallableRegistry();
		this.loweringPlan = loweringPlan != null ? loweringPlan : XL16ULoweringPlan.fromSegments(Collections.emptyList());
		this.sourceOwnedLegacyCodeGenerationBoundaryResult = sourceOwnedLegacyCodeGenerationBoundaryResult;
		this.sourceOwnedLegacyBackendConsumptionResult = sourceOwnedLegacyBackendConsumptionResult;
		this.sourceOwnedLegacyBackendConsumptionPlan = sourceOwnedLegacyBackendConsumptionPlan;
		this.backendRuntimeAstOwnedBridgeCallSiteReplacementResult = backendRuntimeAstOwnedBridgeCallSiteReplacementResult;
		this.backendRuntimeAstOwnedRuntimeHookRequestResult = backendRuntimeAstOwnedRuntimeHookRequestResult;
		this.backendRuntimeAstOwnedRuntimeHookInvocationPlan = backendRuntimeAstOwnedRuntimeHookInvocationPlan;
		this.backendRuntimeAstOwnedRuntimeHookBindingResult = backendRuntimeAstOwnedRuntimeHookBindingResult;
		this.backendRuntimeAstOwnedRuntimeHookTargetResolutionResult = backendRuntimeAstOwnedRuntimeHookTargetResolutionResult;
		this.backendRuntimeAstOwnedRuntimeHookOverloadSelectionResult = backendRuntimeAstOwnedRuntimeHookOverloadSelectionResult;
		this.backendRuntimeAstOwnedRuntimeHookTypedSelectionResult = backendRuntimeAstOwnedRuntimeHookTypedSelectionResult;
		this.backendRuntimeAstOwnedRuntimeHookCallPreparationResult = backendRuntimeAstOwnedRuntimeHookCallPreparationResult;
		this.backendRuntimeAstOwnedRuntimeHookCallExecutionResult = backendRuntimeAstOwnedRuntimeHookCallExecutionResult;
		this.backendRuntimeAstOwnedRuntimeHookCallMaterializationResult = backendRuntimeAstOwnedRuntimeHookCallMaterializationResult;
		this.backendRuntimeAstOwnedRuntimeHookPayloadIndex = backendRuntimeAstOwnedRuntimeHookPayloadIndex;
		this.backendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute = backendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute;
		this.backendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork = backendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork;
		this.backendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult = backendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult;
		this.backendRuntimeAstOwnedRuntimeHookPayloadActivationResult = backendRuntimeAstOwnedRuntimeHookPayloadActivationResult;
		this.backendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult = backendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult;
		this.backendRuntimeAstOwnedRuntimeHookPayloadPublicationResult = backendRuntimeAstOwnedRuntimeHookPayloadPublicationResult;
		this.runtimeHookBytecodeBoundaryResult = runtimeHookBytecodeBoundaryResult;
		this.runtimeHookBytecodeEmissionPlan = runtimeHookBytecodeEmissionPlan;
		this.runtimeHookBytecodePreparedWork = runtimeHookBytecodePreparedWork;
		this.runtimeHookBytecodeEmissionResult = runtimeHookBytecodeEmissionResult;
		this.runtimeHookInstructionPlan = runtimeHookInstructionPlan;
		this.runtimeHookInstructionResult = runtimeHookInstructionResult;
		this.runtimeHookWriterPlan = runtimeHookWriterPlan;
		this.runtimeHookWriterResult = runtimeHookWriterResult;
		this.runtimeHookInvocationFrame = runtimeHookInvocationFrame;
		this.runtimeHookAsmPlan = runtimeHookAsmPlan;
		this.runtimeHookAsmResult = runtimeHookAsmResult;
		this.runtimeHookAsmEmitterResult = runtimeHookAsmEmitterResult;
		this.runtimeHookMethodBodyTemplate = runtimeHookMethodBodyTemplate;
		this.runtimeHookBytecodeArtifact = runtimeHookBytecodeArtifact;
		this.runtimeHookLoadedArtifact = runtimeHookLoadedArtifact;
		this.runtimeHookInvocationDispatcher = runtimeHookInvocationDispatcher;
		this.runtimeHookBackendExecutionBinding = runtimeHookBackendExecutionBinding;
		this.runtimeHookBackendActionResult = runtimeHookBackendActionResult;
		this.runtimeHookBackendMethodBodyPlan = runtimeHookBackendMethodBodyPlan;
		this.runtimeHookBackendMethodBodyPreparedWork = runtimeHookBackendMethodBodyPreparedWork;
		this.migrationWorkPackages = migrationWorkPackages;
	}

	/**
	 * Stores the ownership gate and derives the product path gate and the execution schedule from
	 * it. Any product path gate attached earlier is replaced, so attaching a different path gate
	 * must come after this call. A null gate fails the check before any field is touched.
	 */
	XL16UCompilerScopeHandoff attachAstOwnedBackendOwnershipGate(XL16UAstOwnedBackendOwnershipGate astOwnedBackendOwnershipGate) {
		this.astOwnedBackendOwnershipGate = XL16UContracts.requireNotNull(astOwnedBackendOwnershipGate, "astOwnedBackendOwnershipGate");
		attachBackendProductPathGate(XL16UBackendProductPathGate.fromOwnershipGate(astOwnedBackendOwnershipGate));
		this.astOwnedBackendExecutionSchedule = XL16UAstOwnedBackendExecutionSchedule.fromOwnershipGate(astOwnedBackendOwnershipGate);
		return this;
	}

	/**
	 * Null is rejected, so hasBackendProductPathGate turns true only after a path gate is attached
	 * here or through attachAstOwnedBackendOwnershipGate.
	 */
	XL16UCompilerScopeHandoff attachBackendProductPathGate(XL16UBackendProductPathGate backendProductPathGate) {
		this.backendProductPathGate = XL16UContracts.requireNotNull(backendProductPathGate, "backendProductPathGate");
		return this;
	}

	/**
	 * Public, unlike the gate attach methods, which are package-private. Both arguments are
	 * required, and they are set together so the pipeline and its direct execution come from the
	 * same call.
	 */
	public XL16UCompilerScopeHandoff attachFinalAstOwnedCodegenPipeline(XL16UFinalAstOwnedCodegenPipeline finalAstOwnedCodegenPipeline,
			XL16UFinalAstOwnedCodegenDirectExecution finalAstOwnedCodegenDirectExecution) {
		// The two checks run in order. A null pipeline leaves both fields unchanged, but a null
		// direct execution fails only after the pipeline field has already been replaced.
		this.finalAstOwnedCodegenPipeline = XL16UContracts.requireNotNull(finalAstOwnedCodegenPipeline, "finalAstOwnedCodegenPipeline");
		this.finalAstOwnedCodegenDirectExecution = XL16UContracts.requireNotNull(finalAstOwnedCodegenDirectExecution, "finalAstOwnedCodegenDirectExecution");
		return this;
	}

	/**
	 * Null is rejected. A second call replaces the plan attached earlier.
	 */
	XL16UCompilerScopeHandoff attachBackendProductExecutionPlan(XL16UBackendProductExecutionPlan backendProductExecutionPlan) {
		this.backendProductExecutionPlan = XL16UContracts.requireNotNull(backendProductExecutionPlan, "backendProductExecutionPlan");
		return this;
	}

	/**
	 * Public and tolerant of null arguments, so callers without a parse result can still attach a
	 * route-consistent empty summary.
	 */
	public XL16UCompilerScopeHandoff attachFrontendParseSummary(XL16UFrontendRouteGate.Route frontendRoute,
			XL16UFrontendParseSummary frontendParseSummary) {
		// A null route falls back to ANTLR. The route is assigned before the summary default, so
		// XL16UFrontendParseSummary.none receives the route actually stored rather than a null
		// argument.
		this.frontendRoute = frontendRoute != null ? frontendRoute : XL16UFrontendRouteGate.Route.ANTLR;
		this.frontendParseSummary = frontendParseSummary != null ? frontendParseSummary : XL16UFrontendParseSummary.none(this.frontendRoute);
		return this;
	}

	public XL16UCompilerScopeHandoff attachAggregateQueryFallbackGate(XL16UAggregateQueryFallbackGate aggregateQueryFallbackGate) {
		// A null gate is replaced by one built from a null plan, so the getter and
		// getDirectAggregateEmitterPlan get a gate object instead of null once this method has
		// run.
		this.aggregateQueryFallbackGate = aggregateQueryFallbackGate != null ? aggregateQueryFallbackGate : XL16UAggregateQueryFallbackGate.fromPlan(null);
		return this;
	}

	public XL16UFrontendRouteGate.Route getFrontendRoute() {
		return frontendRoute;
	}

	public String getFrontendRouteId() {
		// The id is the enum constant name, so renaming a Route constant changes the id seen by
		// callers.
		return frontendRoute.name();
	}

	/**
	 * This returns false whatever route is attached, unlike the ANTLR check below, which reads the
	 * stored route.
	 */
	public boolean usesHandBuiltFrontendRoute() {
		return false;
	}

	/**
	 * This is also true when null was passed as the route, since that resolves to ANTLR.
	 */
	public boolean usesExperimentalAntlrFrontendRoute() {
		return frontendRoute == XL16UFrontendRouteGate.Route.ANTLR;
	}

	public XL16UFrontendParseSummary getFrontendParseSummary() {
		return frontendParseSummary;
	}

	public XL16UAggregateQueryFallbackGate getAggregateQueryFallbackGate() {
		return aggregateQueryFallbackGate;
	}

	/**
	 * The emitter plan is derived from the gate's plan on every call and is not stored on this
	 * instance.
	 */
	public XL16UDirectAggregateEmitterPlan getDirectAggregateEmitterPlan() {
		XL16UAggregateQueryExecutionPlan plan = aggregateQueryFallbackGate.getPlan();
		return XL16UDirectAggregateEmitterPlan.fromAggregatePlan(plan);
	}

	/**
	 * This and the count getters delegate to the attached summary, so they read whatever that
	 * summary reports, including for the default built from none.
	 */
	public boolean parsedBySelectedFrontend() {
		return frontendParseSummary.parsedBySelectedFrontend();
	}

	public int getFrontendParseTokenCount() {
		return frontendParseSummary.getTokenCount();
	}

	public int getFrontendParseDeclarationCount() {
		return frontendParseSummary.getDeclarationCount();
	}

	public int getFrontendParseCallableCount() {
		return frontendParseSummary.getCallableCount();
	}

	public XL16UAstOwnedBackendOwnershipGate getAstOwnedBackendOwnershipGate() {
		return astOwnedBackendOwnershipGate;
	}

	/**
	 * Null means no ownership gate has been attached yet. The attach method rejects null, so once
	 * true this stays true.
	 */
	public boolean hasAstOwnedBackendOwnershipGate() {
		return astOwnedBackendOwnershipGate != null;
	}

	public XL16UBackendProductPathGate getBackendProductPathGate() {
		return backendProductPathGate;
	}

	/**
	 * This becomes true after either attach path, because attaching the ownership gate also
	 * derives and attaches a path gate.
	 */
	public boolean hasBackendProductPathGate() {
		return backendProductPathGate != null;
	}

	public XL16UFinalAstOwnedCodegenPipeline getFinalAstOwnedCodegenPipeline() {
		return finalAstOwnedCodegenPipeline;
	}

	/**
	 * The pipeline and direct execution are only attached together, but a failed attach with a
	 * null direct execution can leave this true while hasFinalAstOwnedCodegenDirectExecution is
	 * false.
	 */
	public boolean hasFinalAstOwnedCodegenPipeline() {
		return finalAstOwnedCodegenPipeline != null;
	}

	public XL16UFinalAstOwnedCodegenDirectExecution getFinalAstOwnedCodegenDirectExecution() {
		return finalAstOwnedCodegenDirectExecution;
	}

	public boolean hasFinalAstOwnedCodegenDirectExecution() {
		return finalAstOwnedCodegenDirectExecution != null;
	}

}
