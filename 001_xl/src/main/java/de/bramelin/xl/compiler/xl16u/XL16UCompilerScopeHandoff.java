/*
 * Holds the results of the XL 1.6U compiler stages for one compilation unit and answers backend
 * queries about them. Static of factories and private constructors fill the final stage fields.
 * Null symbol metadata, callables or lowering plan become empty defaults, while any other stage
 * may stay null to mean it produced nothing. Gates, the frontend parse summary and the execution
 * plans are attached later through methods that return this, so calls can be chained. Attaching
 * the ownership gate also derives a product path gate and an execution schedule from it. Guarded
 * queries check presence first and fall back to null, 0, false, an empty list or a fixed
 * absent-state string, and many rebuild derived plans from the execution schedule on every call.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.reflect.Member;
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
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadataRegistry;

import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * Instances come only from the static factories. The stage fields are fixed at construction, while
 * the gate, pipeline and plan fields set by the attach methods stay mutable, so one handoff is
 * completed in steps by whoever calls those methods after creating it.
 */
public final class XL16UCompilerScopeHandoff
{
	/**
	 * Takes every stage result in pipeline order and hands them unchanged to the private
	 * constructor with the same parameter list. Null for any stage marks that stage as absent, and
	 * the matching has-method then reports false. A null registry or lowering plan is replaced by
	 * an empty default inside that constructor, not here.
	 */
	public static XL16UCompilerScopeHandoff of(
		XL16USymbolMetadataRegistry symbolMetadata,
		XL16UCallableRegistry callables,
		XL16ULoweringPlan loweringPlan,
		XL16USourceOwnedLegacyCodeGenerationBoundaryResult sourceOwnedLegacyCodeGenerationBoundaryResult,
		XL16USourceOwnedLegacyBackendConsumptionResult sourceOwnedLegacyBackendConsumptionResult,
		XL16USourceOwnedLegacyBackendConsumptionPlan sourceOwnedLegacyBackendConsumptionPlan,
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
			backendRuntimeAstOwnedBridgeCallSiteReplacementResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult
			backendRuntimeAstOwnedRuntimeHookRequestResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan
			backendRuntimeAstOwnedRuntimeHookInvocationPlan,
		XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult
			backendRuntimeAstOwnedRuntimeHookBindingResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
			backendRuntimeAstOwnedRuntimeHookTargetResolutionResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult
			backendRuntimeAstOwnedRuntimeHookOverloadSelectionResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult
			backendRuntimeAstOwnedRuntimeHookTypedSelectionResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult
			backendRuntimeAstOwnedRuntimeHookCallPreparationResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult
			backendRuntimeAstOwnedRuntimeHookCallExecutionResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult
			backendRuntimeAstOwnedRuntimeHookCallMaterializationResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex
			backendRuntimeAstOwnedRuntimeHookPayloadIndex,
		XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute
			backendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute,
		XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork
			backendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork,
		XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult
			backendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult
			backendRuntimeAstOwnedRuntimeHookPayloadActivationResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult
			backendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
			backendRuntimeAstOwnedRuntimeHookPayloadPublicationResult,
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
		XL16UBackendMigrationWorkPackages migrationWorkPackages)
	{
		// The argument list matches the widest private constructor one to one, so this call
		// resolves to it rather than to the narrower constructor that stops at the runtime-hook
		// writer result.
		return new XL16UCompilerScopeHandoff(
			symbolMetadata,
			callables,
			loweringPlan,
			sourceOwnedLegacyCodeGenerationBoundaryResult,
			sourceOwnedLegacyBackendConsumptionResult,
			sourceOwnedLegacyBackendConsumptionPlan,
			backendRuntimeAstOwnedBridgeCallSiteReplacementResult,
			backendRuntimeAstOwnedRuntimeHookRequestResult,
			backendRuntimeAstOwnedRuntimeHookInvocationPlan,
			backendRuntimeAstOwnedRuntimeHookBindingResult,
			backendRuntimeAstOwnedRuntimeHookTargetResolutionResult,
			backendRuntimeAstOwnedRuntimeHookOverloadSelectionResult,
			backendRuntimeAstOwnedRuntimeHookTypedSelectionResult,
			backendRuntimeAstOwnedRuntimeHookCallPreparationResult,
			backendRuntimeAstOwnedRuntimeHookCallExecutionResult,
			backendRuntimeAstOwnedRuntimeHookCallMaterializationResult,
			backendRuntimeAstOwnedRuntimeHookPayloadIndex,
			backendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute,
			backendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork,
			backendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult,
			backendRuntimeAstOwnedRuntimeHookPayloadActivationResult,
			backendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult,
			backendRuntimeAstOwnedRuntimeHookPayloadPublicationResult,
			runtimeHookBytecodeBoundaryResult,
			runtimeHookBytecodeEmissionPlan,
			runtimeHookBytecodePreparedWork,
			runtimeHookBytecodeEmissionResult,
			runtimeHookInstructionPlan,
			runtimeHookInstructionResult,
			runtimeHookWriterPlan,
			runtimeHookWriterResult,
			runtimeHookInvocationFrame,
			runtimeHookAsmPlan,
			runtimeHookAsmResult,
			runtimeHookAsmEmitterResult,
			runtimeHookMethodBodyTemplate,
			runtimeHookBytecodeArtifact,
			runtimeHookLoadedArtifact,
			runtimeHookInvocationDispatcher,
			runtimeHookBackendExecutionBinding,
			runtimeHookBackendActionResult,
			runtimeHookBackendMethodBodyPlan,
			runtimeHookBackendMethodBodyPreparedWork,
			migrationWorkPackages);
	}

	/**
	 * Short form for callers whose pipeline finished only up to the runtime-hook invocation plan.
	 * It forwards to the full factory with null for the binding result and for every later stage,
	 * and keeps the migration work packages as the final argument.
	 */
	public static XL16UCompilerScopeHandoff of(
		XL16USymbolMetadataRegistry symbolMetadata,
		XL16UCallableRegistry callables,
		XL16ULoweringPlan loweringPlan,
		XL16USourceOwnedLegacyCodeGenerationBoundaryResult sourceOwnedLegacyCodeGenerationBoundaryResult,
		XL16USourceOwnedLegacyBackendConsumptionResult sourceOwnedLegacyBackendConsumptionResult,
		XL16USourceOwnedLegacyBackendConsumptionPlan sourceOwnedLegacyBackendConsumptionPlan,
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
			backendRuntimeAstOwnedBridgeCallSiteReplacementResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult
			backendRuntimeAstOwnedRuntimeHookRequestResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan
			backendRuntimeAstOwnedRuntimeHookInvocationPlan,
		XL16UBackendMigrationWorkPackages migrationWorkPackages)
	{
		// Every position after the invocation plan is null, so the has-methods for binding,
		// artifact, dispatcher, execution binding, action result and method-body stages report
		// false. Their queries then return the neutral defaults, for example
		// COMPATIBILITY_SOURCE_FALLBACK for no call-site path or 0 for emission counts.
		return of(
			symbolMetadata,
			callables,
			loweringPlan,
			sourceOwnedLegacyCodeGenerationBoundaryResult,
			sourceOwnedLegacyBackendConsumptionResult,
			sourceOwnedLegacyBackendConsumptionPlan,
			backendRuntimeAstOwnedBridgeCallSiteReplacementResult,
			backendRuntimeAstOwnedRuntimeHookRequestResult,
			backendRuntimeAstOwnedRuntimeHookInvocationPlan,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			migrationWorkPackages);
	}

	/**
	 * Same as the short form, but it also carries the runtime-hook binding result. Every stage
	 * from target resolution onward is passed as null.
	 */
	public static XL16UCompilerScopeHandoff of(
		XL16USymbolMetadataRegistry symbolMetadata,
		XL16UCallableRegistry callables,
		XL16ULoweringPlan loweringPlan,
		XL16USourceOwnedLegacyCodeGenerationBoundaryResult sourceOwnedLegacyCodeGenerationBoundaryResult,
		XL16USourceOwnedLegacyBackendConsumptionResult sourceOwnedLegacyBackendConsumptionResult,
		XL16USourceOwnedLegacyBackendConsumptionPlan sourceOwnedLegacyBackendConsumptionPlan,
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
			backendRuntimeAstOwnedBridgeCallSiteReplacementResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult
			backendRuntimeAstOwnedRuntimeHookRequestResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan
			backendRuntimeAstOwnedRuntimeHookInvocationPlan,
		XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult
			backendRuntimeAstOwnedRuntimeHookBindingResult,
		XL16UBackendMigrationWorkPackages migrationWorkPackages)
	{
		// The binding result fills the tenth position. Null starts at target resolution and runs
		// up to the migration work packages, which stay last.
		return of(
			symbolMetadata,
			callables,
			loweringPlan,
			sourceOwnedLegacyCodeGenerationBoundaryResult,
			sourceOwnedLegacyBackendConsumptionResult,
			sourceOwnedLegacyBackendConsumptionPlan,
			backendRuntimeAstOwnedBridgeCallSiteReplacementResult,
			backendRuntimeAstOwnedRuntimeHookRequestResult,
			backendRuntimeAstOwnedRuntimeHookInvocationPlan,
			backendRuntimeAstOwnedRuntimeHookBindingResult,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			migrationWorkPackages);
	}

	/**
	 * For compilation units without an XL 1.6U program. Every stage is null, the registries and the
	 * lowering plan get the constructor's empty defaults, and the frontend route, parse summary and
	 * aggregate query gate get the attach methods' defaults, so the queries made on such a unit read
	 * neutral values.
	 */
	public static XL16UCompilerScopeHandoff empty()
	{
		// Ten null arguments select the ten-parameter factory, not the eleven-parameter one that
		// also takes a binding result. The two attach calls then store non-null route, summary and
		// gate values, so getFrontendRouteId, the parse-summary accessors and
		// getDirectAggregateEmitterPlan can be called on the result without dereferencing null.
		return of(null, null, null, null, null, null, null, null, null, null)
			.attachFrontendParseSummary(null, null)
			.attachAggregateQueryFallbackGate(null);
	}

	/**
	 * Takes the stages up to the runtime-hook writer result plus the migration packages. It
	 * delegates to the full constructor with null for the twelve later stages, from the invocation
	 * frame to the method-body prepared work.
	 */
	private XL16UCompilerScopeHandoff(
		XL16USymbolMetadataRegistry symbolMetadata,
		XL16UCallableRegistry callables,
		XL16ULoweringPlan loweringPlan,
		XL16USourceOwnedLegacyCodeGenerationBoundaryResult sourceOwnedLegacyCodeGenerationBoundaryResult,
		XL16USourceOwnedLegacyBackendConsumptionResult sourceOwnedLegacyBackendConsumptionResult,
		XL16USourceOwnedLegacyBackendConsumptionPlan sourceOwnedLegacyBackendConsumptionPlan,
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
			backendRuntimeAstOwnedBridgeCallSiteReplacementResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult
			backendRuntimeAstOwnedRuntimeHookRequestResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan
			backendRuntimeAstOwnedRuntimeHookInvocationPlan,
		XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult
			backendRuntimeAstOwnedRuntimeHookBindingResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
			backendRuntimeAstOwnedRuntimeHookTargetResolutionResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult
			backendRuntimeAstOwnedRuntimeHookOverloadSelectionResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult
			backendRuntimeAstOwnedRuntimeHookTypedSelectionResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult
			backendRuntimeAstOwnedRuntimeHookCallPreparationResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult
			backendRuntimeAstOwnedRuntimeHookCallExecutionResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult
			backendRuntimeAstOwnedRuntimeHookCallMaterializationResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex
			backendRuntimeAstOwnedRuntimeHookPayloadIndex,
		XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute
			backendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute,
		XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork
			backendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork,
		XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult
			backendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult
			backendRuntimeAstOwnedRuntimeHookPayloadActivationResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult
			backendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult,
		XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
			backendRuntimeAstOwnedRuntimeHookPayloadPublicationResult,
		XL16URuntimeHookBytecodeBoundaryResult runtimeHookBytecodeBoundaryResult,
		XL16URuntimeHookBytecodeEmissionPlan runtimeHookBytecodeEmissionPlan,
		XL16URuntimeHookBytecodePreparedWork runtimeHookBytecodePreparedWork,
		XL16URuntimeHookBytecodeEmissionResult runtimeHookBytecodeEmissionResult,
		XL16URuntimeHookInstructionPlan runtimeHookInstructionPlan,
		XL16URuntimeHookInstructionResult runtimeHookInstructionResult,
		XL16URuntimeHookWriterPlan runtimeHookWriterPlan,
		XL16URuntimeHookWriterResult runtimeHookWriterResult,
		XL16UBackendMigrationWorkPackages migrationWorkPackages)
	{
		// Delegating keeps the null-to-default handling for the registries and the lowering plan
		// in the full constructor only, so it is not duplicated in this shorter constructor.
		this(
			symbolMetadata,
			callables,
			loweringPlan,
			sourceOwnedLegacyCodeGenerationBoundaryResult,
			sourceOwnedLegacyBackendConsumptionResult,
			sourceOwnedLegacyBackendConsumptionPlan,
			backendRuntimeAstOwnedBridgeCallSiteReplacementResult,
			backendRuntimeAstOwnedRuntimeHookRequestResult,
			backendRuntimeAstOwnedRuntimeHookInvocationPlan,
			backendRuntimeAstOwnedRuntimeHookBindingResult,
			backendRuntimeAstOwnedRuntimeHookTargetResolutionResult,
			backendRuntimeAstOwnedRuntimeHookOverloadSelectionResult,
			backendRuntimeAstOwnedRuntimeHookTypedSelectionResult,
			backendRuntimeAstOwnedRuntimeHookCallPreparationResult,
			backendRuntimeAstOwnedRuntimeHookCallExecutionResult,
			backendRuntimeAstOwnedRuntimeHookCallMaterializationResult,
			backendRuntimeAstOwnedRuntimeHookPayloadIndex,
			backendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute,
			backendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork,
			backendRuntimeAstOwnedRuntimeHookPayloadDeliveryResult,
			backendRuntimeAstOwnedRuntimeHookPayloadActivationResult,
			backendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult,
			backendRuntimeAstOwnedRuntimeHookPayloadPublicationResult,
			runtimeHookBytecodeBoundaryResult,
			runtimeHookBytecodeEmissionPlan,
			runtimeHookBytecodePreparedWork,
			runtimeHookBytecodeEmissionResult,
			runtimeHookInstructionPlan,
			runtimeHookInstructionResult,
			runtimeHookWriterPlan,
			runtimeHookWriterResult,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			migrationWorkPackages);
	}

	/**
	 * Never null after construction, because a null argument is replaced by a new empty registry.
	 * Both getSymbolMetadata overloads and attachSymbolMetadata therefore call it without a check.
	 */
	private final XL16USymbolMetadataRegistry symbolMetadata;
	/**
	 * Never null after construction, because a null argument becomes a new empty registry. The
	 * callable-signature lookups use it without a presence check.
	 */
	private final XL16UCallableRegistry callables;
	/**
	 * Never null after construction, because a null argument becomes a plan built from an empty
	 * segment list. The name overload of getSymbolMetadata falls back to it after a registry miss.
	 */
	private final XL16ULoweringPlan loweringPlan;

	/**
	 * From here on, each stage field keeps its argument exactly, including null. Its has-method
	 * tests that null to decide whether the stage is present.
	 */
	private final XL16USourceOwnedLegacyCodeGenerationBoundaryResult sourceOwnedLegacyCodeGenerationBoundaryResult;
	private final XL16USourceOwnedLegacyBackendConsumptionResult sourceOwnedLegacyBackendConsumptionResult;
	private final XL16USourceOwnedLegacyBackendConsumptionPlan sourceOwnedLegacyBackendConsumptionPlan;
	/**
	 * Read by the bridge and call-site replacement queries near the end. When this is null, those
	 * queries report not ready, require compatibility fallback and select the
	 * COMPATIBILITY_SOURCE_FALLBACK path.
	 */
	private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult backendRuntimeAstOwnedBridgeCallSiteReplacementResult;
	/**
	 * Backs the runtime-hook request queries. Without it,
	 * backendRuntimeAstOwnedRuntimeHookRequestsReady is false.
	 */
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
	/**
	 * The stages from the invocation frame through the method-body prepared work are null whenever
	 * the handoff was built through the shorter constructor or one of the short factories.
	 */
	private final XL16URuntimeHookInvocationFrame runtimeHookInvocationFrame;
	private final XL16URuntimeHookAsmPlan runtimeHookAsmPlan;
	private final XL16URuntimeHookAsmResult runtimeHookAsmResult;
	private final XL16URuntimeHookAsmEmitterResult runtimeHookAsmEmitterResult;
	private final XL16URuntimeHookMethodBodyTemplate runtimeHookMethodBodyTemplate;
	private final XL16URuntimeHookBytecodeArtifact runtimeHookBytecodeArtifact;
	private final XL16URuntimeHookLoadedArtifact runtimeHookLoadedArtifact;
	/**
	 * Target of invokeRuntimeHook. While it is null, invocation throws IllegalStateException, the
	 * parameter count is 0, the return type is null and the parameter types are an empty array.
	 */
	private final XL16URuntimeHookInvocationDispatcher runtimeHookInvocationDispatcher;

	/**
	 * Attached after construction by the attach methods below. Null until then.
	 */
	private XL16UFrontendRouteGate.Route frontendRoute;
	/**
	 * Set in the same call as frontendRoute. Its default is computed from the route already
	 * stored, so the two values stay consistent.
	 */
	private XL16UFrontendParseSummary frontendParseSummary;
	/**
	 * Read without a null check by getDirectAggregateEmitterPlan, so
	 * attachAggregateQueryFallbackGate must run before that query.
	 */
	private XL16UAggregateQueryFallbackGate aggregateQueryFallbackGate;
	/**
	 * Set only by attachFinalAstOwnedCodegenPipeline, together with its direct execution. The
	 * has-method tests this field alone.
	 */
	private XL16UFinalAstOwnedCodegenPipeline finalAstOwnedCodegenPipeline;

	/**
	 * Assigns each argument to its field. Null is replaced by an empty default only for the symbol
	 * metadata registry, the callable registry and the lowering plan, and every other stage keeps
	 * null as its absent marker. The attached gates, pipeline, summary and plans are not
	 * parameters and start null.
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
		this.symbolMetadata = symbolMetadata != null ? symbolMetadata : new XL16USymbolMetadataRegistry();
		this.callables = callables != null ? callables : new XL16UCallableRegistry();
		this.loweringPlan = loweringPlan != null ? loweringPlan : XL16ULoweringPlan.fromSegments(Collections.emptyList());
		// From here to the end, fields take the argument as given, with no validation and no
		// default substitution.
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
		// May be null. Every migration-package query guards on hasBackendMigrationWorkPackages
		// before reading it.
		this.migrationWorkPackages = migrationWorkPackages;
	}

	/**
	 * Package-private. Stores the gate after passing it through XL16UContracts.requireNotNull,
	 * then derives two more values from the same gate: a product path gate, stored through
	 * attachBackendProductPathGate, and an execution schedule. One call therefore enables the
	 * ownership, product-path and schedule query groups at once. Returns this for chaining.
	 */
	XL16UCompilerScopeHandoff attachAstOwnedBackendOwnershipGate(XL16UAstOwnedBackendOwnershipGate astOwnedBackendOwnershipGate) {
		this.astOwnedBackendOwnershipGate = XL16UContracts.requireNotNull(astOwnedBackendOwnershipGate, "astOwnedBackendOwnershipGate");
		// Runs after the gate field is set and replaces any path gate attached earlier. Calling
		// attachBackendProductPathGate after this replaces the derived gate in turn, so the last
		// call wins.
		attachBackendProductPathGate(XL16UBackendProductPathGate.fromOwnershipGate(astOwnedBackendOwnershipGate));
		// The schedule is the root of the command plan, batch schedule, readiness view, action
		// request plan, prepared action work and writer chain below. Without it those queries
		// return null, 0, false or empty lists, and the fallback-requirement queries return true.
		this.astOwnedBackendExecutionSchedule = XL16UAstOwnedBackendExecutionSchedule.fromOwnershipGate(astOwnedBackendOwnershipGate);
		return this;
	}

	/**
	 * Can be called on its own, but attachAstOwnedBackendOwnershipGate also calls it with a gate
	 * derived from the ownership gate. Whichever call comes last decides the stored path gate.
	 */
	XL16UCompilerScopeHandoff attachBackendProductPathGate(XL16UBackendProductPathGate backendProductPathGate) {
		this.backendProductPathGate = XL16UContracts.requireNotNull(backendProductPathGate, "backendProductPathGate");
		return this;
	}

	/**
	 * Public, unlike the package-private attach methods for gates and plans. Both arguments go
	 * through requireNotNull before being stored. When no backend product execution plan is
	 * attached, this direct execution is the one the writer typed input queries read.
	 */
	public XL16UCompilerScopeHandoff attachFinalAstOwnedCodegenPipeline(XL16UFinalAstOwnedCodegenPipeline finalAstOwnedCodegenPipeline,
			XL16UFinalAstOwnedCodegenDirectExecution finalAstOwnedCodegenDirectExecution) {
		this.finalAstOwnedCodegenPipeline = XL16UContracts.requireNotNull(finalAstOwnedCodegenPipeline, "finalAstOwnedCodegenPipeline");
		this.finalAstOwnedCodegenDirectExecution = XL16UContracts.requireNotNull(finalAstOwnedCodegenDirectExecution, "finalAstOwnedCodegenDirectExecution");
		return this;
	}

	/**
	 * Package-private. Once attached, the writer typed input queries read through this plan
	 * instead of the separately attached direct execution, and every backendProduct query stops
	 * returning its absent default.
	 */
	XL16UCompilerScopeHandoff attachBackendProductExecutionPlan(XL16UBackendProductExecutionPlan backendProductExecutionPlan) {
		this.backendProductExecutionPlan = XL16UContracts.requireNotNull(backendProductExecutionPlan, "backendProductExecutionPlan");
		return this;
	}

	/**
	 * Stores the route first and the summary second, because the summary default is
	 * XL16UFrontendParseSummary.none for the route just stored. Passing null for both gives the
	 * ANTLR route with a none summary built for ANTLR. Calling this again overwrites both values.
	 */
	public XL16UCompilerScopeHandoff attachFrontendParseSummary(XL16UFrontendRouteGate.Route frontendRoute,
			XL16UFrontendParseSummary frontendParseSummary) {
		this.frontendRoute = frontendRoute != null ? frontendRoute : XL16UFrontendRouteGate.Route.ANTLR;
		this.frontendParseSummary = frontendParseSummary != null ? frontendParseSummary : XL16UFrontendParseSummary.none(this.frontendRoute);
		return this;
	}

	/**
	 * Null is replaced by the gate XL16UAggregateQueryFallbackGate.fromPlan(null) returns, so
	 * after this call the field holds whatever that factory produces rather than the caller's
	 * null.
	 */
	public XL16UCompilerScopeHandoff attachAggregateQueryFallbackGate(XL16UAggregateQueryFallbackGate aggregateQueryFallbackGate) {
		this.aggregateQueryFallbackGate = aggregateQueryFallbackGate != null ? aggregateQueryFallbackGate : XL16UAggregateQueryFallbackGate.fromPlan(null);
		return this;
	}

	/**
	 * Null until attachFrontendParseSummary runs. After that it is at least the ANTLR default.
	 */
	public XL16UFrontendRouteGate.Route getFrontendRoute() {
		return frontendRoute;
	}

	/**
	 * Calls name() on the route without a check, so attachFrontendParseSummary must run first.
	 * Example: after empty() this returns "ANTLR".
	 */
	public String getFrontendRouteId() {
		return frontendRoute.name();
	}

	/**
	 * Returns false for every handoff. The attached route is not read.
	 */
	public boolean usesHandBuiltFrontendRoute() {
		return false;
	}

	/**
	 * True for the ANTLR route, which is also the value attachFrontendParseSummary stores when
	 * given null. False while no route is attached, since null is not equal to ANTLR.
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
	 * Reads the plan from the attached gate and converts it through
	 * XL16UDirectAggregateEmitterPlan.fromAggregatePlan on every call, so repeated calls return
	 * separate emitter plan objects. The gate is dereferenced without a check, so
	 * attachAggregateQueryFallbackGate must come first.
	 */
	public XL16UDirectAggregateEmitterPlan getDirectAggregateEmitterPlan() {
		XL16UAggregateQueryExecutionPlan plan = aggregateQueryFallbackGate.getPlan();
		return XL16UDirectAggregateEmitterPlan.fromAggregatePlan(plan);
	}

	/**
	 * This and the three count accessors below dereference frontendParseSummary without a check.
	 * They need attachFrontendParseSummary first, after which a none summary answers when no real
	 * summary was supplied.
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

	/**
	 * Null until attachAstOwnedBackendOwnershipGate runs, which is the only setter for this field.
	 */
	public XL16UAstOwnedBackendOwnershipGate getAstOwnedBackendOwnershipGate() {
		return astOwnedBackendOwnershipGate;
	}

	/**
	 * Guard used by each ownership query below. When it is false, those queries return null, false
	 * or the absent-gate reason, except the fallback-requirement query, which returns true.
	 */
	public boolean hasAstOwnedBackendOwnershipGate() {
		return astOwnedBackendOwnershipGate != null;
	}

	public XL16UBackendProductPathGate getBackendProductPathGate() {
		return backendProductPathGate;
	}

	/**
	 * Also becomes true as a side effect of attaching the ownership gate, since that attach
	 * derives and stores a path gate.
	 */
	public boolean hasBackendProductPathGate() {
		return backendProductPathGate != null;
	}

	public XL16UFinalAstOwnedCodegenPipeline getFinalAstOwnedCodegenPipeline() {
		return finalAstOwnedCodegenPipeline;
	}

	/**
	 * Presence of the pipeline alone. The pipeline and the direct execution are set by the same
	 * attach call, so both are present or both are absent.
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

  /**
   * Mutable slots filled by the attach methods. Each starts null, and its has-method reads that
   * null as absent.
   */
  private XL16UAstOwnedBackendOwnershipGate astOwnedBackendOwnershipGate;
  /**
   * Set directly or derived from the ownership gate, whichever attach call ran last.
   */
  private XL16UBackendProductPathGate backendProductPathGate;
  /**
   * Set only alongside finalAstOwnedCodegenPipeline. It is the fallback source for writer typed
   * input plans and executions when no product execution plan is attached.
   */
  private XL16UFinalAstOwnedCodegenDirectExecution finalAstOwnedCodegenDirectExecution;
  /**
   * Set by attachBackendProductExecutionPlan. When present it takes priority over
   * finalAstOwnedCodegenDirectExecution in the writer typed input queries and backs every
   * backendProduct query.
   */
  private XL16UBackendProductExecutionPlan backendProductExecutionPlan;
  /**
   * Derived from the ownership gate inside attachAstOwnedBackendOwnershipGate, which is its only
   * setter.
   */
  private XL16UAstOwnedBackendExecutionSchedule astOwnedBackendExecutionSchedule;

  /**
   * Returns the final AST-owned code-generator writer typed input plan taken from the
   * backend product execution plan or, failing that, from the direct execution, or
   * {@code null} when neither is present.
   */
  public XL16UFinalAstOwnedCodegenWriterTypedInputPlan
      getFinalAstOwnedCodegenWriterTypedInputPlan() {
    // Priority is the product execution plan first, then this handoff's own direct execution. If a
    // product plan is attached, its answer is returned even when that answer is null, because the
    // direct execution is read only when no product plan exists.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getFinalAstOwnedCodegenWriterTypedInputPlan()
            : hasFinalAstOwnedCodegenDirectExecution()
                ? finalAstOwnedCodegenDirectExecution.getWriterTypedInputPlan()
                : null;
  }

  /**
   * Returns whether a final AST-owned code-generator writer typed input plan is
   * available.
   */
  public boolean hasFinalAstOwnedCodegenWriterTypedInputPlan() {
    // Recomputes the whole selection on each call. With a product plan attached that yields null,
    // this is false even when the separately attached direct execution holds a plan.
    return getFinalAstOwnedCodegenWriterTypedInputPlan() != null;
  }

  /**
   * Returns the number of writer typed inputs in the plan, or {@code 0} when no plan
   * is available.
   */
  public int getFinalAstOwnedCodegenWriterTypedInputPlanCount() {
    // Runs the selection twice, once for the presence test and once for the count. Example: with
    // no product plan and no direct execution the result is 0, without calling
    // getWriterTypedInputCount.
    return hasFinalAstOwnedCodegenWriterTypedInputPlan()
            ? getFinalAstOwnedCodegenWriterTypedInputPlan()
                .getWriterTypedInputCount()
            : 0;
  }

  /**
   * Returns the state id of the writer typed input plan, or an absent-state id when no
   * plan is available.
   */
  public String getFinalAstOwnedCodegenWriterTypedInputPlanStateId() {
    // The absent state is a fixed id string rather than null, so callers can compare state ids
    // without a null check.
    return hasFinalAstOwnedCodegenWriterTypedInputPlan()
            ? getFinalAstOwnedCodegenWriterTypedInputPlan().getPlanStateId()
            : "XL16U_FINAL_AST_OWNED_WRITER_TYPED_INPUT_PLAN:ABSENT";
  }

  /**
   * Returns the writer typed input plan blocker diagnostic, or an absent-state
   * explanation when no plan is available.
   */
  public String getFinalAstOwnedCodegenWriterTypedInputPlanBlockerReason() {
    // The absent explanation is a fixed sentence, so the result is never null from this side. With
    // a plan, the plan's own blocker reason is returned as is.
    return hasFinalAstOwnedCodegenWriterTypedInputPlan()
            ? getFinalAstOwnedCodegenWriterTypedInputPlan().getBlockerReason()
            : "final AST-owned writer typed input plan is absent";
  }

  /**
   * Returns the final AST-owned code-generator writer typed input execution taken from
   * the backend product execution plan or, failing that, from the direct execution, or
   * {@code null} when neither is present.
   */
  public XL16UFinalAstOwnedCodegenWriterTypedInputExecution
      getFinalAstOwnedCodegenWriterTypedInputExecution() {
    // The product-plan branch reads the plan's own direct execution, not the one attached to this
    // handoff, and dereferences it without a check. An attached product plan must therefore carry
    // a direct execution.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getFinalAstOwnedCodegenDirectExecution()
                .getWriterTypedInputExecution()
            : hasFinalAstOwnedCodegenDirectExecution()
                ? finalAstOwnedCodegenDirectExecution.getWriterTypedInputExecution()
                : null;
  }

  /**
   * Returns whether a final AST-owned code-generator writer typed input execution is
   * available.
   */
  public boolean hasFinalAstOwnedCodegenWriterTypedInputExecution() {
    // Follows the same precedence as the getter: an attached product plan answers through its own
    // direct execution, and the handoff's direct execution is consulted only when no product plan
    // is attached.
    return getFinalAstOwnedCodegenWriterTypedInputExecution() != null;
  }

  /**
   * Returns {@code true} when the direct execution is ready for writer typed input
   * execution.
   */
  public boolean finalAstOwnedCodegenWriterTypedInputExecutionReady() {
    // The product-plan branch asks the plan's direct execution. Otherwise the handoff's direct
    // execution must exist and report readiness, so with nothing attached the answer is false.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getFinalAstOwnedCodegenDirectExecution()
                .readyForWriterTypedInputExecution()
            : hasFinalAstOwnedCodegenDirectExecution()
                && finalAstOwnedCodegenDirectExecution
                    .readyForWriterTypedInputExecution();
  }

  /**
   * Returns the number of final AST-owned code-generator writer typed input
   * executions, or {@code 0} when none is available.
   */
  public int getFinalAstOwnedCodegenWriterTypedInputExecutionCount() {
    // 0 when neither source yields an execution. Otherwise the execution count comes from a second
    // selection call.
    return hasFinalAstOwnedCodegenWriterTypedInputExecution()
            ? getFinalAstOwnedCodegenWriterTypedInputExecution()
                .getExecutionCount()
            : 0;
  }

  /**
   * Returns the state id for writer typed input execution status, or an absent-state
   * id when no execution is available.
   */
  public String getFinalAstOwnedCodegenWriterTypedInputExecutionStateId() {
    // Like the plan state id, this returns a fixed absent id instead of null when no execution is
    // available.
    return hasFinalAstOwnedCodegenWriterTypedInputExecution()
            ? getFinalAstOwnedCodegenWriterTypedInputExecution()
                .getExecutionStateId()
            : "XL16U_FINAL_AST_OWNED_WRITER_TYPED_INPUT_EXECUTION:ABSENT";
  }

  /**
   * Returns the writer typed input execution blocker diagnostic, or an absent-state
   * explanation when no execution is available.
   */
  public String getFinalAstOwnedCodegenWriterTypedInputExecutionBlockerReason() {
    return hasFinalAstOwnedCodegenWriterTypedInputExecution()
            ? getFinalAstOwnedCodegenWriterTypedInputExecution().getBlockerReason()
            : "final AST-owned writer typed input execution is absent";
  }

  /**
   * Returns the recorded upstream product path.
   */
  public XL16UBackendProductPathGate.ProductPath getBackendProductPath() {
    // Null when no path gate is attached. After attachAstOwnedBackendOwnershipGate, the path gate
    // derived from the ownership gate answers.
    return hasBackendProductPathGate()
            ? backendProductPathGate.getProductPath()
            : null;
  }

  /**
   * Returns whether the recorded upstream product path selects the AST-owned backend.
   */
  public boolean backendProductPathSelectsAstOwnedBackend() {
    // This and the fallback selector below both return false without a gate, so a missing gate
    // selects neither the AST-owned backend nor the compatibility fallback path.
    return hasBackendProductPathGate()
            && backendProductPathGate.selectsAstOwnedBackendPath();
  }

  /**
   * Returns whether the recorded upstream product path selects the compatibility
   * fallback.
   */
  public boolean backendProductPathSelectsCompatibilityFallback() {
    return hasBackendProductPathGate()
            && backendProductPathGate.selectsCompatibilityFallbackPath();
  }

  /**
   * Returns the recorded backend product path gate blocker reason.
   */
  public String getBackendProductPathBlockerReason() {
    // Returns the same absent sentence as the no-reparse reason below when no path gate is
    // attached.
    return hasBackendProductPathGate()
            ? backendProductPathGate.getBlockerReason()
            : "compiler-scope backend product path gate is absent";
  }

  /**
   * Returns the recorded backend product path gate blocker kind.
   */
  public XL16UBackendProductPathGate.BlockerKind getBackendProductPathBlockerKind() {
    // Null without a gate, so callers must null-check before switching on the blocker kind.
    return hasBackendProductPathGate()
            ? backendProductPathGate.getBlockerKind()
            : null;
  }

  /**
   * Returns whether the upstream backend product path gate is ready for no-reparse
   * product path selection.
   */
  public boolean backendProductPathReadyForNoReparse() {
    // False without a gate. With a gate, only the gate's own no-reparse readiness decides,
    // independent of the product execution plan.
    return hasBackendProductPathGate()
            && backendProductPathGate.readyForNoReparseProductPath();
  }

  /**
   * Returns the current no-reparse product path blocker kind.
   */
  public XL16UBackendProductPathGate.BlockerKind
      getBackendProductPathNoReparseBlockerKind() {
    // Separate from the general blocker kind above. Both return null when no path gate is
    // attached.
    return hasBackendProductPathGate()
            ? backendProductPathGate.getNoReparseBlockerKind()
            : null;
  }

  /**
   * Returns the current no-reparse product path blocker reason.
   */
  public String getBackendProductPathNoReparseBlockerReason() {
    return hasBackendProductPathGate()
            ? backendProductPathGate.getNoReparseBlockerReason()
            : "compiler-scope backend product path gate is absent";
  }

  /**
   * Returns the recorded AST-owned backend ownership gate state.
   */
  public XL16UAstOwnedBackendOwnershipGate.OwnershipState getAstOwnedBackendOwnershipState() {
    // Null without a gate, like the structural state below, so callers must null-check before
    // comparing states.
    return hasAstOwnedBackendOwnershipGate()
            ? astOwnedBackendOwnershipGate.getState()
            : null;
  }

  /**
   * Returns the current AST-owned backend structural ownership state.
   */
  public XL16UAstOwnedBackendOwnershipGate.OwnershipState
      getAstOwnedBackendStructuralOwnershipState() {
    return hasAstOwnedBackendOwnershipGate()
            ? astOwnedBackendOwnershipGate.getStructuralOwnershipState()
            : null;
  }

  /**
   * Returns whether the AST-owned backend ownership gate is currently ready.
   */
  public boolean astOwnedBackendOwnershipReady() {
    // Both this and the structural readiness query are false without a gate, so absence never
    // reads as ready.
    return hasAstOwnedBackendOwnershipGate()
            && astOwnedBackendOwnershipGate.readyForAstOwnedBackendOwnership();
  }

  /**
   * Returns whether the AST-owned backend structure is ready for ownership.
   */
  public boolean astOwnedBackendStructuralOwnershipReady() {
    return hasAstOwnedBackendOwnershipGate()
            && astOwnedBackendOwnershipGate.readyForAstOwnedBackendStructure();
  }

  /**
   * Returns whether ownership is blocked only by the reparse decision.
   */
  public boolean astOwnedBackendOwnershipBlockedOnlyByReparseDecision() {
    // False without a gate. With a gate, true only when the gate reports that the reparse decision
    // is its sole blocker.
    return hasAstOwnedBackendOwnershipGate()
            && astOwnedBackendOwnershipGate.reparseDecisionOnlyBlocksOwnership();
  }

  /**
   * Returns whether AST-owned backend ownership remains blocked.
   */
  public boolean astOwnedBackendOwnershipBlocked() {
    // False without a gate, so absence does not count as blocked here.
    // astOwnedBackendOwnershipRequiresCompatibilitySourceFallback treats the same absence as
    // requiring fallback.
    return hasAstOwnedBackendOwnershipGate()
            && astOwnedBackendOwnershipGate.blocksAstOwnedBackendOwnership();
  }

  /**
   * Returns whether the ownership gate forbids compatibility source retirement.
   */
  public boolean astOwnedBackendOwnershipBlocksCompatibilitySourceRetirement() {
    // False without a gate, so a missing gate reports no block on compatibility source retirement.
    return hasAstOwnedBackendOwnershipGate()
            && astOwnedBackendOwnershipGate.blocksCompatibilitySourceRetirement();
  }

  /**
   * Returns whether compatibility fallback remains required by the recorded ownership
   * state; this is also the case when no gate is present.
   */
  public boolean astOwnedBackendOwnershipRequiresCompatibilitySourceFallback() {
    return !hasAstOwnedBackendOwnershipGate()
            || astOwnedBackendOwnershipGate.requiresCompatibilitySourceFallback();
  }

  /**
   * Returns the recorded AST-owned backend ownership blocker reason.
   */
  public String getAstOwnedBackendOwnershipBlockerReason() {
    // The absent sentence is shared with the structural blocker reason below.
    return hasAstOwnedBackendOwnershipGate()
            ? astOwnedBackendOwnershipGate.getBlockerReason()
            : "compiler-scope AST-owned backend ownership gate is absent";
  }

  /**
   * Returns the structural AST-owned backend ownership blocker reason.
   */
  public String getAstOwnedBackendStructuralOwnershipBlockerReason() {
    return hasAstOwnedBackendOwnershipGate()
            ? astOwnedBackendOwnershipGate.getStructuralBlockerReason()
            : "compiler-scope AST-owned backend ownership gate is absent";
  }

  /**
   * Returns the first recorded compatibility fallback route kind id, or {@code null}
   * when no ownership gate is present.
   */
  public String getAstOwnedBackendOwnershipFirstCompatibilityFallbackRouteKindId() {
    // Null without a gate. The kind id and the reason below come from the same gate, so both are
    // null or both are read together.
    return hasAstOwnedBackendOwnershipGate()
            ? astOwnedBackendOwnershipGate
                .getFirstCompatibilityFallbackRouteKindId()
            : null;
  }

  /**
   * Returns the first recorded compatibility fallback route reason, or {@code null}
   * when no ownership gate is present.
   */
  public String getAstOwnedBackendOwnershipFirstCompatibilityFallbackRouteReason() {
    return hasAstOwnedBackendOwnershipGate()
            ? astOwnedBackendOwnershipGate
                .getFirstCompatibilityFallbackRouteReason()
            : null;
  }

  /**
   * Returns the upstream AST-owned backend execution schedule, or {@code null} when
   * no schedule has been supplied.
   */
  public XL16UAstOwnedBackendExecutionSchedule getAstOwnedBackendExecutionSchedule() {
    // The same instance derived in attachAstOwnedBackendOwnershipGate. The family, capability and
    // work-kind schedules and the command plan are all built from it on demand.
    return astOwnedBackendExecutionSchedule;
  }

  /**
   * Returns whether an AST-owned backend execution schedule was supplied.
   */
  public boolean hasAstOwnedBackendExecutionSchedule() {
    return astOwnedBackendExecutionSchedule != null;
  }

  /**
   * Returns the currently selected AST-owned backend route.
   */
  public XL16UAstOwnedBackendExecutionSchedule.Route
      getAstOwnedBackendExecutionScheduleRoute() {
    // Null without a schedule. Otherwise the route comes from the schedule as stored.
    return hasAstOwnedBackendExecutionSchedule()
            ? astOwnedBackendExecutionSchedule.getRoute()
            : null;
  }

  /**
   * Builds a typed command plan from the currently recorded execution schedule.
   *
   * @return the derived command plan, or {@code null} when no schedule exists
   */
  public XL16UAstOwnedBackendExecutionCommandPlan
      getAstOwnedBackendExecutionCommandPlan() {
    // Builds a new command plan on every call. The batch schedule, readiness and command list
    // queries each call this again, so repeated queries rebuild the plan rather than share one
    // instance.
    return hasAstOwnedBackendExecutionSchedule()
            ? XL16UAstOwnedBackendExecutionCommandPlan
                .fromExecutionSchedule(astOwnedBackendExecutionSchedule)
            : null;
  }

  /**
   * Returns whether a derived execution command plan is currently available.
   */
  public boolean hasAstOwnedBackendExecutionCommandPlan() {
    // Builds the whole command plan just to test it, so it costs as much as the getter.
    return getAstOwnedBackendExecutionCommandPlan() != null;
  }

  /**
   * Builds typed command batches from the currently derived execution command plan.
   *
   * @return the derived batch schedule, or {@code null} when no schedule exists
   */
  public XL16UAstOwnedBackendCommandBatchSchedule
      getAstOwnedBackendCommandBatchSchedule() {
    // Builds a fresh command plan and batches it. Both objects are discarded after the call, so
    // batch queries never see cached state.
    return hasAstOwnedBackendExecutionSchedule()
            ? XL16UAstOwnedBackendCommandBatchSchedule
                .fromCommandPlan(getAstOwnedBackendExecutionCommandPlan())
            : null;
  }

  /**
   * Returns whether a derived command batch schedule is currently available.
   */
  public boolean hasAstOwnedBackendCommandBatchSchedule() {
    // Rebuilds the command plan and the batch schedule only to compare the result with null.
    return getAstOwnedBackendCommandBatchSchedule() != null;
  }

  /**
   * Builds command readiness from the currently derived execution command plan.
   *
   * @return the derived readiness view, or {@code null} when no schedule exists
   */
  public XL16UAstOwnedBackendCommandReadiness
      getAstOwnedBackendCommandReadiness() {
    // Readiness is derived from a freshly built command plan, the same way as the batch schedule,
    // so two readiness calls return separate objects.
    return hasAstOwnedBackendExecutionSchedule()
            ? XL16UAstOwnedBackendCommandReadiness
                .fromCommandPlan(getAstOwnedBackendExecutionCommandPlan())
            : null;
  }

  /**
   * Returns whether derived command readiness is currently available.
   */
  public boolean hasAstOwnedBackendCommandReadiness() {
    return getAstOwnedBackendCommandReadiness() != null;
  }

  /**
   * Returns the current derived command readiness state.
   */
  public XL16UAstOwnedBackendCommandReadiness.ReadinessState
      getAstOwnedBackendCommandReadinessState() {
    // Guards on the schedule rather than on the readiness object, then dereferences the readiness
    // result directly. It therefore relies on fromCommandPlan returning a readiness view whenever
    // a schedule exists.
    return hasAstOwnedBackendExecutionSchedule()
            ? getAstOwnedBackendCommandReadiness().getState()
            : null;
  }

  /**
   * Returns the upstream backend product execution plan, or {@code null} when none
   * has been supplied.
   */
  public XL16UBackendProductExecutionPlan getBackendProductExecutionPlan() {
    // Null until attachBackendProductExecutionPlan runs. Every backendProduct query below tests
    // this first.
    return backendProductExecutionPlan;
  }

  /**
   * Returns whether a backend product execution plan was supplied.
   */
  public boolean hasBackendProductExecutionPlan() {
    // Goes through the getter rather than the field, so both read the same attached value.
    return getBackendProductExecutionPlan() != null;
  }

  /**
   * Returns the recorded backend product execution state.
   */
  public XL16UBackendProductExecutionPlan.ExecutionState getBackendProductExecutionState() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getState()
            : null;
  }

  /**
   * Returns whether the execution plan is ready to execute the AST-owned backend
   * product.
   */
  public boolean backendProductReadyForAstOwnedExecution() {
    // False without a plan. With one, the plan alone decides AST-owned product readiness.
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().readyForAstOwnedProductExecution();
  }

  /**
   * Returns whether compatibility fallback is still required; this is also the case
   * when no execution plan is present.
   */
  public boolean backendProductRequiresCompatibilityFallback() {
    return !hasBackendProductExecutionPlan()
            || getBackendProductExecutionPlan().requiresCompatibilityFallback();
  }

  /**
   * Returns whether the recorded execution plan blocks product execution.
   */
  public boolean backendProductExecutionBlocked() {
    // An absent plan is not blocked here, while backendProductRequiresCompatibilityFallback treats
    // absence as requiring fallback. Callers must check both to tell absent from merely unblocked.
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().blocksProductExecution();
  }

  /**
   * Returns whether the backend execution candidate profile is eligible for the
   * product-route switch.
   */
  public boolean backendProductExecutionCandidateProfileEligibleForProductSwitch() {
    // False without a plan. Otherwise the plan decides whether the candidate profile may take part
    // in the product-route switch.
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan()
                .backendExecutionCandidateProfileEligibleForProductSwitch();
  }

  /**
   * Returns the reason the backend execution candidate profile is blocked from the
   * product-route switch.
   */
  public String getBackendProductExecutionCandidateProfileSwitchBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getBackendExecutionCandidateProfileSwitchBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the typed blocker id for the candidate-profile product-route switch.
   */
  public String getBackendProductExecutionCandidateProfileSwitchBlockerId() {
    // The absent id is built from a prefix plus the PRODUCT_EXECUTION_PLAN_ABSENT suffix. The
    // coverage and route-switch ids below reuse the same suffix with their own prefixes, so one
    // suffix check detects absence across all three.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getBackendExecutionCandidateProfileSwitchBlockerId()
            : "XL16U_BACKEND_EXECUTION_CANDIDATE_PROFILE_SWITCH_BLOCKER:"
                    + "PRODUCT_EXECUTION_PLAN_ABSENT";
  }

  /**
   * Returns whether the backend execution coverage is eligible for the product-route
   * switch.
   */
  public boolean backendProductExecutionCoverageEligibleForProductSwitch() {
    // Coverage eligibility is a separate query from candidate-profile eligibility above. Both are
    // false without a plan.
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan()
                .backendExecutionCoverageEligibleForProductSwitch();
  }

  /**
   * Returns the reason the backend execution coverage is blocked from the
   * product-route switch.
   */
  public String getBackendProductExecutionCoverageSwitchBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getBackendExecutionCoverageSwitchBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the typed blocker id for the execution coverage product-route switch.
   */
  public String getBackendProductExecutionCoverageSwitchBlockerId() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getBackendExecutionCoverageSwitchBlockerId()
            : "XL16U_BACKEND_EXECUTION_COVERAGE_SWITCH_BLOCKER:"
                    + "PRODUCT_EXECUTION_PLAN_ABSENT";
  }

  /**
   * Returns whether the backend product route switch is currently eligible.
   */
  public boolean backendProductRouteSwitchEligible() {
    // False without a plan. The overall switch eligibility comes from the plan, not from combining
    // the two eligibility queries above here.
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().backendProductRouteSwitchEligible();
  }

  /**
   * Returns the product-route switch blocker reason.
   */
  public String getBackendProductRouteSwitchBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getBackendProductRouteSwitchBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the typed product-route switch blocker id.
   */
  public String getBackendProductRouteSwitchBlockerId() {
    // Produces the same absent id as getBackendProductRouteSwitchDecisionBlockerId, so an absent
    // switch and an absent decision report identically.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getBackendProductRouteSwitchBlockerId()
            : "XL16U_BACKEND_PRODUCT_ROUTE_SWITCH_BLOCKER:"
                    + "PRODUCT_EXECUTION_PLAN_ABSENT";
  }

  /**
   * Returns the product-route switch decision recorded by the execution plan.
   */
  public XL16UBackendProductRouteActivationDecision getBackendProductRouteSwitchDecision() {
    // Null without a plan, so callers must null-check before reading the decision.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getBackendProductRouteSwitchDecision()
            : null;
  }

  /**
   * Returns the typed product-route activation decision id.
   */
  public String getBackendProductRouteSwitchDecisionId() {
    // The decision id is null when no plan is attached, while the decision reason below returns
    // the absent-plan sentence instead.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getBackendProductRouteSwitchDecisionId()
            : null;
  }

  /**
   * Returns the product-route activation decision reason.
   */
  public String getBackendProductRouteSwitchDecisionReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getBackendProductRouteSwitchDecisionReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the typed blocker id for the product-route activation decision.
   */
  public String getBackendProductRouteSwitchDecisionBlockerId() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getBackendProductRouteSwitchDecisionBlockerId()
            : "XL16U_BACKEND_PRODUCT_ROUTE_SWITCH_BLOCKER:"
                    + "PRODUCT_EXECUTION_PLAN_ABSENT";
  }

  /**
   * Returns the current execution plan blocker reason.
   */
  public String getBackendProductExecutionBlockerReason() {
    // Returns the plan's general blocker reason, or the shared absent-plan sentence used
    // throughout this group when no plan is attached.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the action request count.
   */
  public int getBackendProductExecutionActionRequestCount() {
    // Count accessors in this group return 0 without a plan, so a missing plan reads like an empty
    // one. Use hasBackendProductExecutionPlan to tell the two apart.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getActionRequestCount()
            : 0;
  }

  /**
   * Returns the prepared action count.
   */
  public int getBackendProductExecutionPreparedActionCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getPreparedActionCount()
            : 0;
  }

  /**
   * Returns the executable action count.
   */
  public int getBackendProductExecutionExecutableActionCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getExecutableActionCount()
            : 0;
  }

  /**
   * Returns the AST-owned executable action count.
   */
  public int getBackendProductExecutionAstOwnedExecutableActionCount() {
    // The AST-owned and compatibility-fallback executable counts are separate plan queries. This
    // handoff does not check that they add up to the executable count.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getAstOwnedExecutableActionCount()
            : 0;
  }

  /**
   * Returns the compatibility-fallback executable action count.
   */
  public int getBackendProductExecutionCompatibilityFallbackExecutableActionCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getCompatibilityFallbackExecutableActionCount()
            : 0;
  }

  /**
   * Returns the target batch count.
   */
  public int getBackendProductExecutionTargetBatchCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getTargetBatchCount()
            : 0;
  }

  /**
   * Returns the compatibility-fallback writer action count.
   */
  @Deprecated
  public int getBackendProductExecutionCompatibilityFallbackWriterActionCount() {
    // Deprecated. It still delegates to the plan and returns 0 without one, like the
    // non-deprecated counts.
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan()
                .getCompatibilityFallbackWriterActionCount()
            : 0;
  }

  /**
   * Returns whether the backend execution plan records a writer that requires
   * compatibility fallback.
   */
  @Deprecated
  public boolean backendProductCompatibilityFallbackWriterRequiresFallback() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan()
                .compatibilityFallbackWriterRequiresFallback();
  }

  /**
   * Returns the writer output count carried by the execution plan.
   */
  public int getBackendProductExecutionWriterOutputCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getWriterOutputCount()
            : 0;
  }

  /**
   * Returns whether writer outputs are currently carried by the execution plan.
   */
  public boolean backendProductExecutionHasWriterOutputs() {
    // The readiness flags from here follow the writer stages the plan carries: outputs, commit
    // plan, committed steps, published records, publication index, delivery, consumption, use
    // plan, use result and use index. Each flag is false without a plan.
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().hasWriterOutputs();
  }

  /**
   * Returns whether carried writer outputs are ready for commitment.
   */
  public boolean backendProductExecutionWriterCommitReady() {
    // Readiness for committing the carried writer outputs is asked of the plan directly. Without a
    // plan it is false, whatever the output count.
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().writerCommitReady();
  }

  /**
   * Returns the current writer output blocker diagnostic, or an absent-plan
   * explanation when no execution plan has been recorded.
   */
  public String getBackendProductExecutionWriterBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getWriterBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the writer commit step count carried by the execution plan.
   */
  public int getBackendProductExecutionWriterCommitStepCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getWriterCommitStepCount()
            : 0;
  }

  /**
   * Returns whether the execution plan carries a ready writer commit plan.
   */
  public boolean backendProductExecutionWriterCommitPlanReady() {
    // Commit plan readiness is a separate plan query from writer commit readiness above. Both are
    // false without a plan.
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().writerCommitPlanReady();
  }

  /**
   * Returns the current writer commit plan blocker diagnostic.
   */
  public String getBackendProductExecutionWriterCommitBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getWriterCommitBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the committed writer step count carried by the execution plan.
   */
  public int getBackendProductExecutionCommittedWriterStepCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getCommittedWriterStepCount()
            : 0;
  }

  /**
   * Returns whether every writer step has been committed.
   */
  public boolean backendProductExecutionCommittedEveryWriterStep() {
    // False without a plan, so an absent plan never reads as having committed every step, even
    // though its committed step count is 0.
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().committedEveryWriterStep();
  }

  /**
   * Returns whether the committed writer result is ready.
   */
  public boolean backendProductExecutionCommittedWriterReady() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().committedWriterReady();
  }

  /**
   * Returns the current committed writer blocker diagnostic.
   */
  public String getBackendProductExecutionCommittedWriterBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getCommittedWriterBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the published writer record count.
   */
  public int getBackendProductExecutionPublishedWriterRecordCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getPublishedWriterRecordCount()
            : 0;
  }

  /**
   * Returns whether every committed writer step has been published.
   */
  public boolean backendProductExecutionPublishedEveryCommittedWriterStep() {
    // False without a plan. Otherwise the plan reports whether every committed writer step has
    // been published.
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().publishedEveryCommittedWriterStep();
  }

  /**
   * Returns whether the published writer result is ready.
   */
  public boolean backendProductExecutionPublishedWriterReady() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().publishedWriterReady();
  }

  /**
   * Returns the current published writer blocker diagnostic.
   */
  public String getBackendProductExecutionPublishedWriterBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getPublishedWriterBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the publication index record count.
   */
  public int getBackendProductExecutionPublicationIndexRecordCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getPublicationIndexRecordCount()
            : 0;
  }

  /**
   * Returns whether the publication index holds published records.
   */
  public boolean backendProductExecutionPublicationIndexHasPublishedRecords() {
    // The index queries mirror the publication stages: has records, indexed every record, ready
    // and blocker reason. Each answers false or the absent sentence without a plan.
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().publicationIndexHasPublishedRecords();
  }

  /**
   * Returns whether the publication index covers every published record.
   */
  public boolean backendProductExecutionPublicationIndexIndexedEveryRecord() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().publicationIndexIndexedEveryRecord();
  }

  /**
   * Returns whether the publication index is ready.
   */
  public boolean backendProductExecutionPublicationIndexReady() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().publicationIndexReady();
  }

  /**
   * Returns the current publication index blocker diagnostic.
   */
  public String getBackendProductExecutionPublicationIndexBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getPublicationIndexBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

  /**
   * Returns the writer delivery item count.
   */
  public int getBackendProductExecutionWriterDeliveryItemCount() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getWriterDeliveryItemCount()
            : 0;
  }

  /**
   * Returns whether writer delivery is planned for every record.
   */
  public boolean backendProductExecutionWriterDeliveryPlannedEveryRecord() {
    // False without a plan. Otherwise the plan reports whether writer delivery is planned for
    // every record.
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().writerDeliveryPlannedEveryRecord();
  }

  /**
   * Returns whether writer delivery is ready.
   */
  public boolean backendProductExecutionWriterDeliveryReady() {
    return hasBackendProductExecutionPlan()
            && getBackendProductExecutionPlan().writerDeliveryReady();
  }

  /**
   * Returns the current writer delivery blocker diagnostic.
   */
  public String getBackendProductExecutionWriterDeliveryBlockerReason() {
    return hasBackendProductExecutionPlan()
            ? getBackendProductExecutionPlan().getWriterDeliveryBlockerReason()
            : "compiler-scope backend product execution plan is absent";
  }

	// Backend product execution plan

	public int getBackendProductExecutionDeliveredWriterRecordCount ()
	{
		// Delivered, consumed and used record counts continue the same writer chain. Each count is
		// 0 and each flag false when no plan is attached.
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getDeliveredWriterRecordCount ()
			: 0;
	}

	public boolean backendProductExecutionDeliveredEveryWriterDeliveryItem ()
	{
		// The plan reports whether every writer delivery item was delivered. False without a plan.
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().deliveredEveryWriterDeliveryItem ();
	}

	public boolean backendProductExecutionDeliveredWriterReady ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().deliveredWriterReady ();
	}

	public String getBackendProductExecutionDeliveredWriterBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getDeliveredWriterBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public int getBackendProductExecutionConsumedWriterRecordCount ()
	{
		// Consumed record count comes from the plan. 0 without one.
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getConsumedWriterRecordCount ()
			: 0;
	}

	public boolean backendProductExecutionConsumedEveryDeliveredWriterRecord ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().consumedEveryDeliveredWriterRecord ();
	}

	public boolean backendProductExecutionConsumedWriterReady ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().consumedWriterReady ();
	}

	public String getBackendProductExecutionConsumedWriterBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getConsumedWriterBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public int getBackendProductExecutionConsumptionIndexRecordCount ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getConsumptionIndexRecordCount ()
			: 0;
	}

	public boolean backendProductExecutionConsumptionIndexHasConsumedRecords ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().consumptionIndexHasConsumedRecords ();
	}

	public boolean backendProductExecutionConsumptionIndexIndexedEveryRecord ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().consumptionIndexIndexedEveryRecord ();
	}

	public boolean backendProductExecutionConsumptionIndexReady ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().consumptionIndexReady ();
	}

	public String getBackendProductExecutionConsumptionIndexBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getConsumptionIndexBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public int getBackendProductExecutionWriterUseItemCount ()
	{
		// Writer use item count from the plan. 0 without a plan, like the other counts.
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getWriterUseItemCount ()
			: 0;
	}

	public boolean backendProductExecutionWriterUsePlannedEveryConsumedRecord ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().writerUsePlannedEveryConsumedRecord ();
	}

	public boolean backendProductExecutionWriterUsePlanReady ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().writerUsePlanReady ();
	}

	public String getBackendProductExecutionWriterUsePlanBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getWriterUsePlanBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public int getBackendProductExecutionUsedWriterRecordCount ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getUsedWriterRecordCount ()
			: 0;
	}

	public boolean backendProductExecutionUsedEveryWriterUseItem ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().usedEveryWriterUseItem ();
	}

	public boolean backendProductExecutionWriterUseResultReady ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().writerUseResultReady ();
	}

	public String getBackendProductExecutionWriterUseResultBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getWriterUseResultBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public int getBackendProductExecutionWriterUseIndexRecordCount ()
	{
		// The use-index group repeats the publication and consumption index pattern for used
		// records.
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getWriterUseIndexRecordCount ()
			: 0;
	}

	public boolean backendProductExecutionWriterUseIndexHasUsedRecords ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().writerUseIndexHasUsedRecords ();
	}

	public boolean backendProductExecutionWriterUseIndexIndexedEveryRecord ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().writerUseIndexIndexedEveryRecord ();
	}

	public boolean backendProductExecutionWriterUseIndexReady ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().writerUseIndexReady ();
	}

	public String getBackendProductExecutionWriterUseIndexBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getWriterUseIndexBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public boolean backendProductReadyForNoReparseExecution ()
	{
		// The plan's own no-reparse execution readiness, separate from the readiness breakdown
		// below and from the path gate's no-reparse readiness. False without a plan.
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().readyForNoReparseProductExecution ();
	}

	/**
	 * Null without a plan. The breakdown accessors below guard on the plan and then dereference
	 * this result directly, so they rely on an attached plan always yielding a breakdown.
	 */
	public XL16UBackendNoReparseReadinessBreakdown getBackendNoReparseReadinessBreakdown ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getNoReparseReadinessBreakdown ()
			: null;
	}

	public boolean backendNoReparseReadinessReady ()
	{
		// Uses plan presence as the guard, then calls ready() on the breakdown without a null
		// check.
		return hasBackendProductExecutionPlan ()
			&& getBackendNoReparseReadinessBreakdown ().ready ();
	}

	public String getBackendNoReparseReadinessId ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendNoReparseReadinessBreakdown ().getReadinessId ()
			: null;
	}

	public XL16UBackendNoReparseReadinessBreakdown.Stage getBackendNoReparseFirstIncompleteStage ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendNoReparseReadinessBreakdown ().getFirstIncompleteStage ()
			: null;
	}

	/**
	 * Ids return null without a plan, while the reason accessors return the absent-plan sentence,
	 * so callers reading ids and reasons need different absence checks.
	 */
	public String getBackendNoReparseFirstIncompleteStageId ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendNoReparseReadinessBreakdown ().getFirstIncompleteStageId ()
			: null;
	}

	public String getBackendNoReparseFirstIncompleteStageReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendNoReparseReadinessBreakdown ().getFirstIncompleteStageReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public String getBackendNoReparseNextActionId ()
	{
		// The next action id comes from the breakdown. It is null without a plan, like the stage
		// ids.
		return hasBackendProductExecutionPlan ()
			? getBackendNoReparseReadinessBreakdown ().getNextActionId ()
			: null;
	}

	public String getBackendNoReparseNextActionReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendNoReparseReadinessBreakdown ().getNextActionReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public XL16UBackendNoReparseProductExecutionGate getBackendNoReparseProductExecutionGate ()
	{
		// Null without a plan. The route accessors below read the plan directly rather than
		// through this gate object.
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getNoReparseProductExecutionGate ()
			: null;
	}

	public XL16UBackendNoReparseProductExecutionGate.Route getBackendNoReparseProductExecutionRoute ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getNoReparseProductExecutionRoute ()
			: null;
	}

	public String getBackendNoReparseProductExecutionRouteId ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getNoReparseProductExecutionRouteId ()
			: null;
	}

	public boolean backendNoReparseProductExecutionSelectsDirect ()
	{
		// This and the fallback selector below both return false without a plan, so neither the
		// direct route nor the compatibility fallback is selected then.
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().noReparseProductExecutionSelectsDirect ();
	}

	public boolean backendNoReparseProductExecutionSelectsCompatibilityFallback ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().noReparseProductExecutionSelectsCompatibilityFallback ();
	}

	public boolean backendNoReparseProductExecutionBlocked ()
	{
		// False without a plan. With one, the plan reports whether no-reparse execution is
		// blocked.
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().noReparseProductExecutionBlocked ();
	}

	public String getBackendNoReparseProductExecutionBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getNoReparseProductExecutionBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	public XL16UFinalAstOwnedCodegenPipeline.State getBackendProductFinalAstOwnedCodegenPipelineState ()
	{
		// The pipeline state is read through the product plan, not from the pipeline attached to
		// this handoff. It is null without a plan.
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenPipelineState ()
			: null;
	}

	public XL16UFinalAstOwnedCodegenCoverageProfile getBackendProductFinalAstOwnedCodegenCoverageProfile ()
	{
		// Coverage profile and coverage state come from the plan. Both are null without one.
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenCoverageProfile ()
			: null;
	}

	public XL16UFinalAstOwnedCodegenCoverageProfile.CoverageState getBackendProductFinalAstOwnedCodegenCoverageState ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenCoverageState ()
			: null;
	}

	public boolean backendProductFinalAstOwnedCodegenCoverageReadyForNoReparse ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().finalAstOwnedCodegenCoverageReadyForNoReparse ();
	}

	public boolean backendProductFinalAstOwnedCodegenCoverageRequiresCompatibilityFallback ()
	{
		// Returns false without a plan, unlike backendProductRequiresCompatibilityFallback, which
		// returns true when the plan is absent.
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().finalAstOwnedCodegenCoverageRequiresCompatibilityFallback ();
	}

	public boolean backendProductFinalAstOwnedCodegenCoverageBlocked ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().finalAstOwnedCodegenCoverageBlocked ();
	}

	public String getBackendProductFinalAstOwnedCodegenCoverageBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenCoverageBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenPipelineReady ()
	{
		// The deprecated pipeline and direct-execution summaries still delegate to the product
		// plan and keep the same absent defaults as the coverage queries.
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().finalAstOwnedCodegenPipelineReady ();
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenPipelineBlocked ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().finalAstOwnedCodegenPipelineBlocked ();
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenPipelineRequiresCompatibilityFallback ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ()
				.finalAstOwnedCodegenPipelineRequiresCompatibilityFallback ();
	}

	@Deprecated
	public String getBackendProductFinalAstOwnedCodegenPipelineBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenPipelineBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	@Deprecated
	public int getBackendProductFinalAstOwnedCodegenDirectExecutionCount ()
	{
		// Deprecated direct-execution counts come from the plan. They are 0 without one, and the
		// ready, fallback and blocked counts are separate plan queries.
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenDirectExecutionCount ()
			: 0;
	}

	@Deprecated
	public int getBackendProductFinalAstOwnedCodegenReadyDirectExecutionCount ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenReadyDirectExecutionCount ()
			: 0;
	}

	@Deprecated
	public int getBackendProductFinalAstOwnedCodegenCompatibilityFallbackDirectExecutionCount ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ()
				.getFinalAstOwnedCodegenCompatibilityFallbackDirectExecutionCount ()
			: 0;
	}

	@Deprecated
	public int getBackendProductFinalAstOwnedCodegenBlockedDirectExecutionCount ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenBlockedDirectExecutionCount ()
			: 0;
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenDirectExecutionReady ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().finalAstOwnedCodegenDirectExecutionReady ();
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenDirectExecutionRequiresCompatibilityFallback ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ()
				.finalAstOwnedCodegenDirectExecutionRequiresCompatibilityFallback ();
	}

	@Deprecated
	public boolean backendProductFinalAstOwnedCodegenDirectExecutionBlocked ()
	{
		return hasBackendProductExecutionPlan ()
			&& getBackendProductExecutionPlan ().finalAstOwnedCodegenDirectExecutionBlocked ();
	}

	@Deprecated
	public String getBackendProductFinalAstOwnedCodegenDirectExecutionBlockerReason ()
	{
		return hasBackendProductExecutionPlan ()
			? getBackendProductExecutionPlan ().getFinalAstOwnedCodegenDirectExecutionBlockerReason ()
			: "compiler-scope backend product execution plan is absent";
	}

	// AST-owned backend commands

	public boolean astOwnedBackendCommandsReadyForExecution ()
	{
		// Needs the schedule. Readiness is rebuilt from a fresh command plan on each call before
		// its execution flag is read.
		return hasAstOwnedBackendExecutionSchedule ()
			&& getAstOwnedBackendCommandReadiness ().readyForAstOwnedCommandExecution ();
	}

	public boolean astOwnedBackendCommandsBlocked ()
	{
		// Inverse default: with no schedule the commands count as blocked, and as requiring
		// compatibility source fallback, while astOwnedBackendCommandsReadyForExecution returns
		// false.
		return !hasAstOwnedBackendExecutionSchedule ()
			|| getAstOwnedBackendCommandReadiness ().blocksAstOwnedCommandExecution ();
	}

	public boolean astOwnedBackendCommandsRequireCompatibilitySourceFallback ()
	{
		return !hasAstOwnedBackendExecutionSchedule ()
			|| getAstOwnedBackendCommandReadiness ().requiresCompatibilitySourceFallback ();
	}

	public String getAstOwnedBackendCommandReadinessBlockerReason ()
	{
		// With a schedule, the blocker reason comes from a freshly derived readiness view. Without
		// one, a fixed absent sentence is returned.
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandReadiness ().getBlockerReason ()
			: "compiler-scope AST-owned backend command readiness is absent";
	}

	public String getAstOwnedBackendCommandReadinessFirstCompatibilityFallbackRouteKindId ()
	{
		// Null without a schedule. Otherwise the kind id is read from a newly derived readiness
		// view.
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandReadiness ()
				.getFirstCompatibilityFallbackRouteKindId ()
			: null;
	}

	public String getAstOwnedBackendCommandReadinessFirstCompatibilityFallbackRouteReason ()
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandReadiness ()
				.getFirstCompatibilityFallbackRouteReason ()
			: null;
	}

	// Backend command action requests
	public XL16UAstOwnedBackendCommandActionRequestPlan getAstOwnedBackendCommandActionRequestPlan ()
	{
		// Each call rebuilds the chain from schedule to command plan to readiness to action
		// request plan. The accessors below repeat that whole derivation for every query they
		// answer.
		return hasAstOwnedBackendExecutionSchedule ()
			? XL16UAstOwnedBackendCommandActionRequestPlan.fromReadiness (
				getAstOwnedBackendCommandReadiness ())
			: null;
	}

	public boolean hasAstOwnedBackendCommandActionRequestPlan ()
	{
		// Derives the full request plan just to compare it with null.
		return getAstOwnedBackendCommandActionRequestPlan () != null;
	}

	public String getAstOwnedBackendCommandActionRequestFirstCompatibilityFallbackRouteKindId ()
	{
		return hasAstOwnedBackendCommandActionRequestPlan ()
			? getAstOwnedBackendCommandActionRequestPlan ()
				.getFirstCompatibilityFallbackRouteKindId ()
			: null;
	}

	public String getAstOwnedBackendCommandActionRequestFirstCompatibilityFallbackRouteReason ()
	{
		return hasAstOwnedBackendCommandActionRequestPlan ()
			? getAstOwnedBackendCommandActionRequestPlan ()
				.getFirstCompatibilityFallbackRouteReason ()
			: null;
	}

	public List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> getAstOwnedBackendCommandActionRequests ()
	{
		// Guarded by the schedule, then reads a freshly built request plan. Without a schedule it
		// returns Collections.emptyList, which is immutable, so callers must not add to the
		// result.
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandActionRequestPlan ().getActionRequests ()
			: Collections.<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>emptyList ();
	}

	public int getAstOwnedBackendCommandActionRequestCount ()
	{
		// Builds the request list once and takes its size, so the count is 0 without a schedule.
		return getAstOwnedBackendCommandActionRequests ().size ();
	}

	public XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest getFirstAstOwnedBackendCommandActionRequest ()
	{
		List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> requests =
			getAstOwnedBackendCommandActionRequests ();
		// Example: with three requests it returns the one at index 0. An empty list, or a missing
		// schedule, gives null.
		return requests.isEmpty () ? null : requests.get (0);
	}

	public List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> getAstOwnedBackendCommandAstOwnedActionRequests ()
	{
		// The AST-owned and compatibility-fallback request lists below are separate filters on the
		// same derived plan. Both are empty without a schedule.
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandActionRequestPlan ().getAstOwnedActionRequests ()
			: Collections.<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>emptyList ();
	}

	public List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> getAstOwnedBackendCommandCompatibilityFallbackActionRequests ()
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandActionRequestPlan ()
				.getCompatibilityFallbackActionRequests ()
			: Collections.<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>emptyList ();
	}

	/**
	 * The filter overloads pass the action kind, family, capability or work kind straight to the
	 * request plan. Java picks the overload from the argument's static type, so a literal null
	 * argument needs a cast to choose one.
	 */
	public List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> getAstOwnedBackendCommandActionRequests (
		XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind)
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandActionRequestPlan ().getActionRequests (actionKind)
			: Collections.<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>emptyList ();
	}

	public List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> getAstOwnedBackendCommandActionRequests (
		XL16UAstOwnedBackendConsumer.Family family)
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandActionRequestPlan ().getActionRequests (family)
			: Collections.<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>emptyList ();
	}

	public List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> getAstOwnedBackendCommandActionRequests (
		XL16UAstOwnedBackendConsumer.Capability capability)
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandActionRequestPlan ().getActionRequests (capability)
			: Collections.<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>emptyList ();
	}

	public List<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest> getAstOwnedBackendCommandActionRequests (
		XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind)
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendCommandActionRequestPlan ().getActionRequests (workKind)
			: Collections.<XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest>emptyList ();
	}

	// Backend prepared actions
	public XL16UAstOwnedBackendPreparedActionWork getAstOwnedBackendPreparedActionWork ()
	{
		// Prepared work is built from a request plan that is itself rebuilt from readiness. Apart
		// from the writer chain, this is the deepest derivation below the schedule.
		return hasAstOwnedBackendExecutionSchedule ()
			? XL16UAstOwnedBackendPreparedActionWork.fromRequestPlan (
				getAstOwnedBackendCommandActionRequestPlan ())
			: null;
	}

	public boolean hasAstOwnedBackendPreparedActionWork ()
	{
		// Rebuilds the prepared work only to test it against null.
		return getAstOwnedBackendPreparedActionWork () != null;
	}

	public String getAstOwnedBackendPreparedActionFirstCompatibilityFallbackRouteKindId ()
	{
		// Null when no prepared work can be derived. Otherwise the kind id is read from a newly
		// built prepared work.
		return hasAstOwnedBackendPreparedActionWork ()
			? getAstOwnedBackendPreparedActionWork ()
				.getFirstCompatibilityFallbackRouteKindId ()
			: null;
	}

	public String getAstOwnedBackendPreparedActionFirstCompatibilityFallbackRouteReason ()
	{
		return hasAstOwnedBackendPreparedActionWork ()
			? getAstOwnedBackendPreparedActionWork ()
				.getFirstCompatibilityFallbackRouteReason ()
			: null;
	}

	public List<XL16UAstOwnedBackendPreparedActionWork.PreparedAction> getAstOwnedBackendPreparedActions ()
	{
		// Guarded by the schedule rather than by hasAstOwnedBackendPreparedActionWork, then reads
		// the prepared actions from a fresh derivation.
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendPreparedActionWork ().getPreparedActions ()
			: Collections.<XL16UAstOwnedBackendPreparedActionWork.PreparedAction>emptyList ();
	}

	public int getAstOwnedBackendPreparedActionCount ()
	{
		return getAstOwnedBackendPreparedActions ().size ();
	}

	public XL16UAstOwnedBackendPreparedActionWork.PreparedAction getFirstAstOwnedBackendPreparedAction ()
	{
		List<XL16UAstOwnedBackendPreparedActionWork.PreparedAction> actions =
			getAstOwnedBackendPreparedActions ();
		// Example: an empty prepared action list or a missing schedule gives null. Otherwise the
		// action at index 0 is returned.
		return actions.isEmpty () ? null : actions.get (0);
	}

	public List<XL16UAstOwnedBackendPreparedActionWork.PreparedAction> getAstOwnedBackendPreparedActions (
		XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind)
	{
		return hasAstOwnedBackendExecutionSchedule ()
			? getAstOwnedBackendPreparedActionWork ().getPreparedActions (actionKind)
			: Collections.<XL16UAstOwnedBackendPreparedActionWork.PreparedAction>emptyList ();
	}

	public int getAstOwnedBackendPreparedActionCount (
		XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind)
	{
		// Count per action kind, built from the filtered list, so it is 0 without a schedule.
		return getAstOwnedBackendPreparedActions (actionKind).size ();
	}

    /**
     * Derived from the schedule on every call, like the use result and index below: prepared
     * action work, executable action plan and target schedule, the writer results bundled in one
     * manifest, then commit, publication, delivery and consumption up to the consumption index.
     * Null when the schedule is absent.
     */
    public XL16UAstOwnedBackendWriterUsePlan getAstOwnedBackendWriterUsePlan() {
        // Without a schedule there is nothing to derive, so this returns null. The wrapper queries
        // below test the schedule first so they never dereference that null.
        if (!hasAstOwnedBackendExecutionSchedule()) {
            return null;
        }
        // Prepared work becomes an executable action plan and then a target schedule. This one
        // target schedule feeds every writer input below, so all writers work from the same
        // targets.
        XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule =
                XL16UAstOwnedBackendExecutableActionTargetSchedule.fromExecutableActionPlan(
                        XL16UAstOwnedBackendExecutableActionPlan.fromPreparedWork(
                                getAstOwnedBackendPreparedActionWork()));
        // The manifest arguments in order are the declaration-state writer, the statement and
        // expression bytecode writers, the callable-registry and metadata-model writers, the
        // runtime-hook and source-expression body writers, and the compatibility fallback writer
        // input. The last one is passed without a result wrapper.
        XL16UAstOwnedBackendWriterManifest writerManifest = XL16UAstOwnedBackendWriterManifest.fromWriterResults(
                XL16UAstOwnedBackendDeclarationStateWriterResult.fromWriterInput(
                        XL16UAstOwnedBackendDeclarationStateWriterInput.fromTargetSchedule(targetSchedule)),
                XL16UAstOwnedBackendBytecodeWriterResult.fromWriterInput(
                        XL16UAstOwnedBackendBytecodeWriterInput.forStatementTarget(targetSchedule)),
                XL16UAstOwnedBackendBytecodeWriterResult.fromWriterInput(
                        XL16UAstOwnedBackendBytecodeWriterInput.forExpressionTarget(targetSchedule)),
                XL16UAstOwnedBackendModelWriterResult.fromWriterInput(
                        XL16UAstOwnedBackendModelWriterInput.forCallableRegistry(targetSchedule)),
                XL16UAstOwnedBackendModelWriterResult.fromWriterInput(
                        XL16UAstOwnedBackendModelWriterInput.forMetadataModel(targetSchedule)),
                XL16UAstOwnedBackendExecutableBodyWriterResult.fromWriterInput(
                        XL16UAstOwnedBackendExecutableBodyWriterInput.forRuntimeHook(targetSchedule)),
                XL16UAstOwnedBackendExecutableBodyWriterResult.fromWriterInput(
                        XL16UAstOwnedBackendExecutableBodyWriterInput.forSourceExpressionBody(targetSchedule)),
                XL16UAstOwnedBackendCompatibilityFallbackWriterInput.fromTargetSchedule(targetSchedule));
        // The commit plan comes from the manifest, then the commit result, then the publication
        // result, and finally a publication index over that result.
        XL16UAstOwnedBackendWriterPublicationIndex publicationIndex =
                XL16UAstOwnedBackendWriterPublicationIndex.fromPublicationResult(
                        XL16UAstOwnedBackendWriterPublicationResult.fromCommitResult(
                                XL16UAstOwnedBackendWriterCommitResult.fromCommitPlan(
                                        XL16UAstOwnedBackendWriterCommitPlan.fromWriterManifest(writerManifest))));
        // The delivery plan comes from the publication index, then the delivery result,
        // consumption result and consumption index, and finally the use plan built from that
        // index.
        return XL16UAstOwnedBackendWriterUsePlan.fromConsumptionIndex(
                XL16UAstOwnedBackendWriterConsumptionIndex.fromConsumptionResult(
                        XL16UAstOwnedBackendWriterConsumptionResult.fromDeliveryResult(
                                XL16UAstOwnedBackendWriterDeliveryResult.fromDeliveryPlan(
                                        XL16UAstOwnedBackendWriterDeliveryPlan.fromPublicationIndex(publicationIndex)))));
    }

    public boolean astOwnedBackendWriterUsePlannedEveryConsumedRecord() {
        // Rebuilds the whole chain from prepared actions to use plan on every call. False without
        // a schedule.
        return hasAstOwnedBackendExecutionSchedule()
                && getAstOwnedBackendWriterUsePlan().plannedEveryConsumedRecord();
    }

    public boolean astOwnedBackendWriterUsePlanReady() {
        // Each call repeats the full derivation before asking whether the use plan is ready for
        // backend use.
        return hasAstOwnedBackendExecutionSchedule()
                && getAstOwnedBackendWriterUsePlan().readyForBackendUse();
    }

    public String getAstOwnedBackendWriterUsePlanBlockerReason() {
        // With a schedule, the blocker reason comes from a newly built use plan. Without one, a
        // fixed absent sentence is returned.
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUsePlan().getBlockerReason()
                : "compiler-scope AST-owned backend writer use plan is absent";
    }

    public String getAstOwnedBackendWriterUsePlanFirstCompatibilityFallbackRouteKindId() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUsePlan().getFirstCompatibilityFallbackRouteKindId()
                : null;
    }

    public String getAstOwnedBackendWriterUsePlanFirstCompatibilityFallbackRouteReason() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUsePlan().getFirstCompatibilityFallbackRouteReason()
                : null;
    }

    /**
     * Wraps a freshly built use plan, so each call repeats the full writer chain once more.
     */
    public XL16UAstOwnedBackendWriterUseResult getAstOwnedBackendWriterUseResult() {
        return hasAstOwnedBackendExecutionSchedule()
                ? XL16UAstOwnedBackendWriterUseResult.fromUsePlan(
                        getAstOwnedBackendWriterUsePlan())
                : null;
    }

    public int getAstOwnedBackendUsedWriterRecordCount() {
        // 0 without a schedule. Otherwise the count is taken from a newly built use result.
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseResult().getUsedRecordCount()
                : 0;
    }

    public XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord getFirstAstOwnedBackendUsedWriterRecord() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseResult().getFirstUsedRecord()
                : null;
    }

    public boolean astOwnedBackendWriterUsedEveryPlannedItem() {
        // False without a schedule. Otherwise the result reports whether every planned use item
        // was used.
        return hasAstOwnedBackendExecutionSchedule()
                && getAstOwnedBackendWriterUseResult().usedEveryPlannedItem();
    }

    public boolean astOwnedBackendWriterUseResultReady() {
        return hasAstOwnedBackendExecutionSchedule()
                && getAstOwnedBackendWriterUseResult().readyForBackendUse();
    }

    public String getAstOwnedBackendWriterUseResultBlockerReason() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseResult().getBlockerReason()
                : "compiler-scope AST-owned backend writer use result is absent";
    }

    public String getAstOwnedBackendWriterUseResultFirstCompatibilityFallbackRouteKindId() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseResult().getFirstCompatibilityFallbackRouteKindId()
                : null;
    }

    public String getAstOwnedBackendWriterUseResultFirstCompatibilityFallbackRouteReason() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseResult().getFirstCompatibilityFallbackRouteReason()
                : null;
    }

    public XL16UAstOwnedBackendWriterUseIndex getAstOwnedBackendWriterUseIndex() {
        // The index is built over a new use result, which itself rebuilds the use plan, so each
        // call repeats the whole chain.
        return hasAstOwnedBackendExecutionSchedule()
                ? XL16UAstOwnedBackendWriterUseIndex.fromUseResult(
                        getAstOwnedBackendWriterUseResult())
                : null;
    }

    public List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord> getAstOwnedBackendUsedWriterRecords(
            XL16UAstOwnedBackendWriterCommitPlan.CommitKind kind) {
        // Filtering by commit kind, or by target in the next overload, happens inside the index.
        // Without a schedule the result is an empty list.
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseIndex().getUsedRecords(kind)
                : Collections.emptyList();
    }

    public List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord> getAstOwnedBackendUsedWriterRecords(
            XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseIndex().getUsedRecords(target)
                : Collections.emptyList();
    }

    public XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord getFirstAstOwnedBackendUsedWriterRecord(
            XL16UAstOwnedBackendWriterCommitPlan.CommitKind kind) {
        // Null without a schedule. Otherwise the first used record for the commit kind comes from
        // a newly built index.
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseIndex().getFirstUsedRecord(kind)
                : null;
    }

    public XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord getFirstAstOwnedBackendUsedWriterRecord(
            XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseIndex().getFirstUsedRecord(target)
                : null;
    }

    public boolean astOwnedBackendWriterUseIndexedEveryRecord() {
        // False without a schedule. Otherwise the index reports whether it covers every used
        // record.
        return hasAstOwnedBackendExecutionSchedule()
                && getAstOwnedBackendWriterUseIndex().indexedEveryUsedRecord();
    }

    public boolean astOwnedBackendWriterUseIndexReady() {
        return hasAstOwnedBackendExecutionSchedule()
                && getAstOwnedBackendWriterUseIndex().readyForBackendUse();
    }

    public String getAstOwnedBackendWriterUseIndexBlockerReason() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseIndex().getBlockerReason()
                : "compiler-scope AST-owned backend writer use index is absent";
    }

    public String getAstOwnedBackendWriterUseIndexFirstCompatibilityFallbackRouteKindId() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseIndex().getFirstCompatibilityFallbackRouteKindId()
                : null;
    }

    public String getAstOwnedBackendWriterUseIndexFirstCompatibilityFallbackRouteReason() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWriterUseIndex().getFirstCompatibilityFallbackRouteReason()
                : null;
    }

    public List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch> getAstOwnedBackendCommandKindBatches() {
        // The batch lists come from a newly built batch schedule on each call, and are empty
        // without a schedule.
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getCommandKindBatches()
                : Collections.emptyList();
    }

    public List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch> getAstOwnedBackendFamilyCommandBatches() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getFamilyBatches()
                : Collections.emptyList();
    }

    public List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch> getAstOwnedBackendCapabilityCommandBatches() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getCapabilityBatches()
                : Collections.emptyList();
    }

    public List<XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch> getAstOwnedBackendWorkKindCommandBatches() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getWorkKindBatches()
                : Collections.emptyList();
    }

    public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch getAstOwnedBackendCommandKindBatch(
            XL16UAstOwnedBackendExecutionCommandPlan.CommandKind kind) {
        // Lookup by command kind. It is null without a schedule, and otherwise whatever the batch
        // schedule returns for that kind.
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getCommandKindBatch(kind)
                : null;
    }

    public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch getAstOwnedBackendFamilyCommandBatch(
            XL16UAstOwnedBackendConsumer.Family family) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getFamilyBatch(family)
                : null;
    }

    public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch getAstOwnedBackendCapabilityCommandBatch(
            XL16UAstOwnedBackendConsumer.Capability capability) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getCapabilityBatch(capability)
                : null;
    }

    public XL16UAstOwnedBackendCommandBatchSchedule.CommandBatch getAstOwnedBackendWorkKindCommandBatch(
            XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCommandBatchSchedule().getWorkKindBatch(workKind)
                : null;
    }

    public List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> getAstOwnedBackendExecutionCommands() {
        // The command list comes from a rebuilt command plan. The count and first-command helpers
        // below call this and so rebuild the plan too.
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendExecutionCommandPlan().getCommands()
                : Collections.emptyList();
    }

    public int getAstOwnedBackendExecutionCommandCount() {
        return getAstOwnedBackendExecutionCommands().size();
    }

    public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand() {
        List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands =
                getAstOwnedBackendExecutionCommands();
        // Example: an empty list or a missing schedule gives null. Otherwise the command at index
        // 0 is returned.
        return commands.isEmpty() ? null : commands.get(0);
    }

    public List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> getAstOwnedBackendExecutionCommands(
            XL16UAstOwnedBackendExecutionCommandPlan.CommandKind kind) {
        // Filtered by command kind inside the plan. The count and first-command overloads below
        // build on this filtered list.
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendExecutionCommandPlan().getCommands(kind)
                : Collections.emptyList();
    }

    public int getAstOwnedBackendExecutionCommandCount(
            XL16UAstOwnedBackendExecutionCommandPlan.CommandKind kind) {
        return getAstOwnedBackendExecutionCommands(kind).size();
    }

    public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand(
            XL16UAstOwnedBackendExecutionCommandPlan.CommandKind kind) {
        List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands =
                getAstOwnedBackendExecutionCommands(kind);
        return commands.isEmpty() ? null : commands.get(0);
    }

    public List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> getAstOwnedBackendExecutionCommands(
            XL16UAstOwnedBackendConsumer.Family family) {
        // Family filter on a fresh command plan. The result is empty without a schedule.
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendExecutionCommandPlan().getCommands(family)
                : Collections.emptyList();
    }

    public int getAstOwnedBackendExecutionCommandCount(XL16UAstOwnedBackendConsumer.Family family) {
        return getAstOwnedBackendExecutionCommands(family).size();
    }

    public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand(
            XL16UAstOwnedBackendConsumer.Family family) {
        List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands =
                getAstOwnedBackendExecutionCommands(family);
        return commands.isEmpty() ? null : commands.get(0);
    }

    public List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> getAstOwnedBackendExecutionCommands(
            XL16UAstOwnedBackendConsumer.Capability capability) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendExecutionCommandPlan().getCommands(capability)
                : Collections.emptyList();
    }

    public int getAstOwnedBackendExecutionCommandCount(XL16UAstOwnedBackendConsumer.Capability capability) {
        return getAstOwnedBackendExecutionCommands(capability).size();
    }

    public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand(
            XL16UAstOwnedBackendConsumer.Capability capability) {
        List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands =
                getAstOwnedBackendExecutionCommands(capability);
        return commands.isEmpty() ? null : commands.get(0);
    }

    public List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> getAstOwnedBackendExecutionCommands(
            XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendExecutionCommandPlan().getCommands(workKind)
                : Collections.emptyList();
    }

    public int getAstOwnedBackendExecutionCommandCount(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
        return getAstOwnedBackendExecutionCommands(workKind).size();
    }

    public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCommand(
            XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
        List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands =
                getAstOwnedBackendExecutionCommands(workKind);
        return commands.isEmpty() ? null : commands.get(0);
    }

    public List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> getAstOwnedBackendExecutionAstOwnedCommands() {
        // The AST-owned and compatibility-fallback command lists are separate queries on the same
        // rebuilt plan, each with its own count and first-command helper.
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendExecutionCommandPlan().getAstOwnedCommands()
                : Collections.emptyList();
    }

    public int getAstOwnedBackendExecutionAstOwnedCommandCount() {
        return getAstOwnedBackendExecutionAstOwnedCommands().size();
    }

    public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionAstOwnedCommand() {
        List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands =
                getAstOwnedBackendExecutionAstOwnedCommands();
        return commands.isEmpty() ? null : commands.get(0);
    }

    public List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> getAstOwnedBackendExecutionCompatibilityFallbackCommands() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendExecutionCommandPlan().getCompatibilityFallbackCommands()
                : Collections.emptyList();
    }

    public int getAstOwnedBackendExecutionCompatibilityFallbackCommandCount() {
        return getAstOwnedBackendExecutionCompatibilityFallbackCommands().size();
    }

    public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstAstOwnedBackendExecutionCompatibilityFallbackCommand() {
        List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands =
                getAstOwnedBackendExecutionCompatibilityFallbackCommands();
        return commands.isEmpty() ? null : commands.get(0);
    }

    public XL16UAstOwnedBackendFamilyExecutionSchedule getAstOwnedBackendFamilyExecutionSchedule() {
        // The family, capability and work-kind schedules are built directly from the execution
        // schedule, not from the command plan.
        return hasAstOwnedBackendExecutionSchedule()
                ? XL16UAstOwnedBackendFamilyExecutionSchedule.fromExecutionSchedule(
                        astOwnedBackendExecutionSchedule)
                : null;
    }

    public boolean hasAstOwnedBackendFamilyExecutionSchedule() {
        // Builds the family schedule just to test it.
        return getAstOwnedBackendFamilyExecutionSchedule() != null;
    }

    public List<XL16UAstOwnedBackendFamilyExecutionSchedule.FamilyBatch> getAstOwnedBackendFamilyExecutionBatches() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendFamilyExecutionSchedule().getBatches()
                : Collections.emptyList();
    }

    public int getAstOwnedBackendFamilyExecutionBatchCount() {
        return getAstOwnedBackendFamilyExecutionBatches().size();
    }

    public XL16UAstOwnedBackendFamilyExecutionSchedule.FamilyBatch
            getFirstAstOwnedBackendFamilyExecutionBatch() {
        List<XL16UAstOwnedBackendFamilyExecutionSchedule.FamilyBatch> batches =
                getAstOwnedBackendFamilyExecutionBatches();
        // The first batch of a fresh family schedule, or null when the list is empty or no
        // schedule exists.
        return batches.isEmpty() ? null : batches.get(0);
    }

    public XL16UAstOwnedBackendFamilyExecutionSchedule.FamilyBatch
            getAstOwnedBackendFamilyExecutionBatch(XL16UAstOwnedBackendConsumer.Family family) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendFamilyExecutionSchedule().getBatch(family)
                : null;
    }

    public XL16UAstOwnedBackendCapabilityExecutionSchedule getAstOwnedBackendCapabilityExecutionSchedule() {
        // Capability schedule from the execution schedule. It is rebuilt on each call, like the
        // family schedule.
        return hasAstOwnedBackendExecutionSchedule()
                ? XL16UAstOwnedBackendCapabilityExecutionSchedule.fromExecutionSchedule(
                        astOwnedBackendExecutionSchedule)
                : null;
    }

    public boolean hasAstOwnedBackendCapabilityExecutionSchedule() {
        return getAstOwnedBackendCapabilityExecutionSchedule() != null;
    }

    public List<XL16UAstOwnedBackendCapabilityExecutionSchedule.CapabilityBatch> getAstOwnedBackendCapabilityExecutionBatches() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCapabilityExecutionSchedule().getBatches()
                : Collections.emptyList();
    }

    public int getAstOwnedBackendCapabilityExecutionBatchCount() {
        return getAstOwnedBackendCapabilityExecutionBatches().size();
    }

    public XL16UAstOwnedBackendCapabilityExecutionSchedule.CapabilityBatch
            getFirstAstOwnedBackendCapabilityExecutionBatch() {
        List<XL16UAstOwnedBackendCapabilityExecutionSchedule.CapabilityBatch> batches =
                getAstOwnedBackendCapabilityExecutionBatches();
        return batches.isEmpty() ? null : batches.get(0);
    }

    public XL16UAstOwnedBackendCapabilityExecutionSchedule.CapabilityBatch
            getAstOwnedBackendCapabilityExecutionBatch(XL16UAstOwnedBackendConsumer.Capability capability) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendCapabilityExecutionSchedule().getBatch(capability)
                : null;
    }

    public XL16UAstOwnedBackendWorkKindExecutionSchedule getAstOwnedBackendWorkKindExecutionSchedule() {
        // Work-kind schedule from the execution schedule. It is rebuilt on each call, like the
        // other two.
        return hasAstOwnedBackendExecutionSchedule()
                ? XL16UAstOwnedBackendWorkKindExecutionSchedule.fromExecutionSchedule(
                        astOwnedBackendExecutionSchedule)
                : null;
    }

    public boolean hasAstOwnedBackendWorkKindExecutionSchedule() {
        return getAstOwnedBackendWorkKindExecutionSchedule() != null;
    }

    public List<XL16UAstOwnedBackendWorkKindExecutionSchedule.WorkKindBatch> getAstOwnedBackendWorkKindExecutionBatches() {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWorkKindExecutionSchedule().getBatches()
                : Collections.emptyList();
    }

    public int getAstOwnedBackendWorkKindExecutionBatchCount() {
        return getAstOwnedBackendWorkKindExecutionBatches().size();
    }

    public XL16UAstOwnedBackendWorkKindExecutionSchedule.WorkKindBatch
            getFirstAstOwnedBackendWorkKindExecutionBatch() {
        List<XL16UAstOwnedBackendWorkKindExecutionSchedule.WorkKindBatch> batches =
                getAstOwnedBackendWorkKindExecutionBatches();
        return batches.isEmpty() ? null : batches.get(0);
    }

    public XL16UAstOwnedBackendWorkKindExecutionSchedule.WorkKindBatch
            getAstOwnedBackendWorkKindExecutionBatch(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind) {
        return hasAstOwnedBackendExecutionSchedule()
                ? getAstOwnedBackendWorkKindExecutionSchedule().getBatch(workKind)
                : null;
    }

    public boolean astOwnedBackendExecutionScheduleUsesAstOwnedBackendRoute() {
        // False without a schedule, while the fallback-route query below returns true, so an
        // absent schedule reads as the compatibility fallback route.
        return hasAstOwnedBackendExecutionSchedule()
                && astOwnedBackendExecutionSchedule.usesAstOwnedBackendRoute();
    }

    public boolean astOwnedBackendExecutionScheduleUsesCompatibilitySourceFallbackRoute() {
        return !hasAstOwnedBackendExecutionSchedule()
                || astOwnedBackendExecutionSchedule
                        .usesCompatibilitySourceFallbackRoute();
    }

    public int getAstOwnedBackendExecutionScheduledWorkItemCount() {
        // The work item counts read the stored schedule directly with no derivation, and are 0
        // when it is absent.
        return hasAstOwnedBackendExecutionSchedule()
                ? astOwnedBackendExecutionSchedule.getScheduledWorkItemCount()
                : 0;
    }

    public int getAstOwnedBackendExecutionAstOwnedWorkItemCount() {
        return hasAstOwnedBackendExecutionSchedule()
                ? astOwnedBackendExecutionSchedule.getAstOwnedWorkItemCount()
                : 0;
    }

    public int getAstOwnedBackendExecutionSupportedAstOwnedCandidateWorkItemCount() {
        return hasAstOwnedBackendExecutionSchedule()
                ? astOwnedBackendExecutionSchedule.getSupportedAstOwnedCandidateWorkItemCount()
                : 0;
    }

	public int getAstOwnedBackendExecutionCompatibilityFallbackWorkItemCount()
	{
		// Compatibility fallback and unsupported fallback candidate counts are separate schedule
		// queries. Both are 0 without a schedule.
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getCompatibilityFallbackWorkItemCount()
			: 0;
	}

	public int getAstOwnedBackendExecutionUnsupportedCompatibilityFallbackCandidateWorkItemCount()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule
				.getUnsupportedCompatibilityFallbackCandidateWorkItemCount()
			: 0;
	}

	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> getAstOwnedBackendExecutionScheduledWorkItems()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getScheduledWorkItems()
			: Collections.emptyList();
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionScheduledWorkItem()
	{
		// Builds the list once and returns its first item, or null when the list is empty or no
		// schedule exists.
		final List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> items = getAstOwnedBackendExecutionScheduledWorkItems();
		return items.isEmpty() ? null : items.get(0);
	}

	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> getAstOwnedBackendExecutionAstOwnedWorkItems()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getAstOwnedWorkItems()
			: Collections.emptyList();
	}

	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> getAstOwnedBackendExecutionSupportedAstOwnedCandidateWorkItems()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getSupportedAstOwnedCandidateWorkItems()
			: Collections.emptyList();
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionAstOwnedWorkItem()
	{
		// Unlike the scheduled-item helper, these first-item queries ask the schedule itself for
		// its first item instead of indexing a list here.
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getFirstAstOwnedWorkItem()
			: null;
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionSupportedAstOwnedCandidateWorkItem()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule
				.getFirstSupportedAstOwnedCandidateWorkItem()
			: null;
	}

	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
	getAstOwnedBackendExecutionCompatibilityFallbackWorkItems()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getCompatibilityFallbackWorkItems()
			: Collections.emptyList();
	}

	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
	getAstOwnedBackendExecutionUnsupportedCompatibilityFallbackCandidateWorkItems()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule
				.getUnsupportedCompatibilityFallbackCandidateWorkItems()
			: Collections.emptyList();
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionCompatibilityFallbackWorkItem()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getFirstCompatibilityFallbackWorkItem()
			: null;
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
	getFirstAstOwnedBackendExecutionUnsupportedCompatibilityFallbackCandidateWorkItem()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule
				.getFirstUnsupportedCompatibilityFallbackCandidateWorkItem()
			: null;
	}

	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
	getAstOwnedBackendExecutionScheduledWorkItems(final XL16UAstOwnedBackendConsumer.Family family)
	{
		// The family, capability and work-kind filters go to the schedule's matching overloads.
		// The count and first-item helpers wrap the filtered list.
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getScheduledWorkItems(family)
			: Collections.emptyList();
	}

	public int getAstOwnedBackendExecutionScheduledWorkItemCount(final XL16UAstOwnedBackendConsumer.Family family)
	{
		return getAstOwnedBackendExecutionScheduledWorkItems(family).size();
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionScheduledWorkItem(
		final XL16UAstOwnedBackendConsumer.Family family)
	{
		final List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> items =
			getAstOwnedBackendExecutionScheduledWorkItems(family);
		// First item of the family-filtered list, or null when that list is empty.
		return items.isEmpty() ? null : items.get(0);
	}

	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
	getAstOwnedBackendExecutionScheduledWorkItems(final XL16UAstOwnedBackendConsumer.Capability capability)
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getScheduledWorkItems(capability)
			: Collections.emptyList();
	}

	public int getAstOwnedBackendExecutionScheduledWorkItemCount(
		final XL16UAstOwnedBackendConsumer.Capability capability)
	{
		return getAstOwnedBackendExecutionScheduledWorkItems(capability).size();
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionScheduledWorkItem(
		final XL16UAstOwnedBackendConsumer.Capability capability)
	{
		final List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> items =
			getAstOwnedBackendExecutionScheduledWorkItems(capability);
		return items.isEmpty() ? null : items.get(0);
	}

	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> getAstOwnedBackendExecutionScheduledWorkItems(
		final XL16UAstOwnedBackendWorkPlanResult.WorkKind kind)
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getScheduledWorkItems(kind)
			: Collections.emptyList();
	}

	public int getAstOwnedBackendExecutionScheduledWorkItemCount(final XL16UAstOwnedBackendWorkPlanResult.WorkKind kind)
	{
		return getAstOwnedBackendExecutionScheduledWorkItems(kind).size();
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionScheduledWorkItem(
		final XL16UAstOwnedBackendWorkPlanResult.WorkKind kind)
	{
		final List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> items =
			getAstOwnedBackendExecutionScheduledWorkItems(kind);
		return items.isEmpty() ? null : items.get(0);
	}

	public XL16USymbolMetadata getSymbolMetadata(String symbolName)
	{
		// The registry is consulted first, and a hit is returned even if a lowering-plan entry
		// carries different metadata.
		XL16USymbolMetadata metadata = symbolMetadata.get(symbolName);

		if (metadata != null)
		{
			return metadata;
		}

		// Fallback for names missing from the registry. Example: a name absent there but present
		// in two lowering entries returns the first entry's metadata. A name found in neither
		// gives null.
		XL16ULoweringPlan.Entry entry = loweringPlan.getFirstEntryForSymbol(symbolName);
		
		return entry != null ? entry.getSymbolMetadata() : null;
	}

	public XL16USymbolMetadata getSymbolMetadata(Member member)
	{
		// The Member lookup has no lowering-plan fallback, unlike the name overload, so a miss in
		// the registry returns whatever the registry gives.
		return symbolMetadata.get(member);
	}

	public XL16USymbolMetadata attachSymbolMetadata(Member member,
		XL16USymbolMetadata metadata)
	{
		// Passes the member and metadata to the held registry's attach method and returns its
		// result. The handoff stores nothing of its own here.
		return symbolMetadata.attach(member, metadata);
	}

	public XL16UCallableSignature getCallableSignature(String name)
	{
		// Looks up a single signature by name. getCallableSignatures asks the registry for the
		// whole list under the same name.
		return callables.get(name);
	}

	public List<XL16UCallableSignature> getCallableSignatures(String name)
	{
		return callables.getAll(name);
	}

	public XL16UCallableSignature getCallableSignatureByGeneratedName(
		String generatedName)
	{
		// Searches the registry by generated name rather than source name.
		return callables.findByGeneratedName(generatedName);
	}

	@Deprecated
	public XL16USourceOwnedLegacyCodeGenerationBoundaryResult
	getSourceOwnedLegacyCodeGenerationBoundaryResult()
	{
		// The deprecated Legacy-named accessors read the fields. Each non-Legacy alias below
		// delegates to its Legacy twin, so both names return the same value.
		return sourceOwnedLegacyCodeGenerationBoundaryResult;
	}

	public XL16USourceOwnedLegacyCodeGenerationBoundaryResult
	getSourceOwnedCodeGenerationBoundaryResult()
	{
		return getSourceOwnedLegacyCodeGenerationBoundaryResult();
	}

	@Deprecated
	public XL16USourceOwnedLegacyBackendConsumptionResult
	getSourceOwnedLegacyBackendConsumptionResult()
	{
		return sourceOwnedLegacyBackendConsumptionResult;
	}

	public XL16USourceOwnedLegacyBackendConsumptionResult
	getSourceOwnedBackendConsumptionResult()
	{
		return getSourceOwnedLegacyBackendConsumptionResult();
	}

	@Deprecated
	public XL16USourceOwnedLegacyBackendConsumptionPlan
	getSourceOwnedLegacyBackendConsumptionPlan()
	{
		return sourceOwnedLegacyBackendConsumptionPlan;
	}

	public XL16USourceOwnedLegacyBackendConsumptionPlan
	getSourceOwnedBackendConsumptionPlan()
	{
		return getSourceOwnedLegacyBackendConsumptionPlan();
	}

	@Deprecated
	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
	getSourceOwnedLegacyBackendConsumedNodes()
	{
		// Empty list when no consumption result is present. The count helpers take size() of these
		// lists, so their counts are 0 then.
		return hasSourceOwnedLegacyBackendConsumptionResult()
			? sourceOwnedLegacyBackendConsumptionResult.getConsumedNodes()
			: Collections.emptyList();
	}

	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
	getSourceOwnedBackendConsumedNodes()
	{
		return getSourceOwnedLegacyBackendConsumedNodes();
	}

	@Deprecated
	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
	getSourceOwnedLegacyBackendDeclarationConsumedNodes()
	{
		return hasSourceOwnedLegacyBackendConsumptionResult()
			? sourceOwnedLegacyBackendConsumptionResult.getDeclarationNodes()
			: Collections.emptyList();
	}

	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
	getSourceOwnedBackendDeclarationConsumedNodes()
	{
		return getSourceOwnedLegacyBackendDeclarationConsumedNodes();
	}

	@Deprecated
	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
	getSourceOwnedLegacyBackendStatementConsumedNodes()
	{
		return hasSourceOwnedLegacyBackendConsumptionResult()
			? sourceOwnedLegacyBackendConsumptionResult.getStatementNodes()
			: Collections.emptyList();
	}

	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
	getSourceOwnedBackendStatementConsumedNodes()
	{
		return getSourceOwnedLegacyBackendStatementConsumedNodes();
	}

	@Deprecated
	public int getSourceOwnedLegacyBackendConsumedNodeCount()
	{
		return getSourceOwnedLegacyBackendConsumedNodes().size();
	}

	public int getSourceOwnedBackendConsumedNodeCount()
	{
		return getSourceOwnedLegacyBackendConsumedNodeCount();
	}

	@Deprecated
	public boolean hasSourceOwnedLegacyBackendConsumptionResult()
	{
		return sourceOwnedLegacyBackendConsumptionResult != null;
	}

	public boolean hasSourceOwnedBackendConsumptionResult()
	{
		return hasSourceOwnedLegacyBackendConsumptionResult();
	}

	@Deprecated
	public boolean consumedAllSourceOwnedLegacyBackendBoundaryNodes()
	{
		// False without a consumption result. Otherwise the result reports whether every boundary
		// node was consumed.
		return hasSourceOwnedLegacyBackendConsumptionResult()
			&& sourceOwnedLegacyBackendConsumptionResult.consumedAllBoundaryNodes();
	}

	public boolean consumedAllSourceOwnedBackendBoundaryNodes()
	{
		return consumedAllSourceOwnedLegacyBackendBoundaryNodes();
	}

	@Deprecated
	public boolean sourceOwnedLegacyBackendConsumptionReady()
	{
		// False without a consumption result. The non-Legacy alias returns the same value.
		return hasSourceOwnedLegacyBackendConsumptionResult()
			&& sourceOwnedLegacyBackendConsumptionResult
				.readyForLegacyBackendConsumption();
	}

	public boolean sourceOwnedBackendConsumptionReady()
	{
		return sourceOwnedLegacyBackendConsumptionReady();
	}

	@Deprecated
	public boolean hasSourceOwnedLegacyBackendConsumptionPlan()
	{
		return sourceOwnedLegacyBackendConsumptionPlan != null;
	}

	public boolean hasSourceOwnedBackendConsumptionPlan()
	{
		return hasSourceOwnedLegacyBackendConsumptionPlan();
	}

	@Deprecated
	public boolean usesAstOwnedLegacyBackendConsumption()
	{
		// False without a consumption plan. With one, the plan decides whether AST-owned
		// consumption is used.
		return hasSourceOwnedLegacyBackendConsumptionPlan()
			&& sourceOwnedLegacyBackendConsumptionPlan
				.usesAstOwnedLegacyBackendConsumption();
	}

	public boolean usesAstOwnedBackendConsumption()
	{
		return usesAstOwnedLegacyBackendConsumption();
	}

	@Deprecated
	public boolean usesCompatibilitySourceFallbackForLegacyBackend()
	{
		// True without a consumption plan, so an absent plan means the compatibility source
		// fallback is in use.
		return !hasSourceOwnedLegacyBackendConsumptionPlan()
			|| sourceOwnedLegacyBackendConsumptionPlan
				.usesCompatibilitySourceFallback();
	}

	public boolean usesCompatibilitySourceFallbackForSourceOwnedBackend()
	{
		return usesCompatibilitySourceFallbackForLegacyBackend();
	}

	@Deprecated
	public List<XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode>
	getSourceOwnedLegacyCodeGenerationBoundaryNodes()
	{
		// Empty list without a boundary result. The declaration and statement node lists below
		// follow the same rule.
		return hasSourceOwnedLegacyCodeGenerationBoundaryResult()
			? sourceOwnedLegacyCodeGenerationBoundaryResult.getBoundaryNodes()
			: Collections.emptyList();
	}

	public List<XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode>
	getSourceOwnedCodeGenerationBoundaryNodes()
	{
		return getSourceOwnedLegacyCodeGenerationBoundaryNodes();
	}

	@Deprecated
	public List<XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode>
	getSourceOwnedLegacyCodeGenerationDeclarationBoundaryNodes()
	{
		return hasSourceOwnedLegacyCodeGenerationBoundaryResult()
			? sourceOwnedLegacyCodeGenerationBoundaryResult.getDeclarationNodes()
			: Collections.emptyList();
	}

	public List<XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode>
	getSourceOwnedCodeGenerationDeclarationBoundaryNodes()
	{
		return getSourceOwnedLegacyCodeGenerationDeclarationBoundaryNodes();
	}

	@Deprecated
	public List<XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode>
	getSourceOwnedLegacyCodeGenerationStatementBoundaryNodes()
	{
		return hasSourceOwnedLegacyCodeGenerationBoundaryResult()
			? sourceOwnedLegacyCodeGenerationBoundaryResult.getStatementNodes()
			: Collections.emptyList();
	}

	public List<XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode>
	getSourceOwnedCodeGenerationStatementBoundaryNodes()
	{
		return getSourceOwnedLegacyCodeGenerationStatementBoundaryNodes();
	}

	@Deprecated
	public int getSourceOwnedLegacyCodeGenerationBoundaryNodeCount()
	{
		// Size of the boundary node list, which is 0 when no boundary result is present.
		return getSourceOwnedLegacyCodeGenerationBoundaryNodes().size();
	}

	public int getSourceOwnedCodeGenerationBoundaryNodeCount()
	{
		return getSourceOwnedLegacyCodeGenerationBoundaryNodeCount();
	}

	@Deprecated
	public int getSourceOwnedLegacyCodeGenerationDeclarationBoundaryNodeCount()
	{
		return getSourceOwnedLegacyCodeGenerationDeclarationBoundaryNodes().size();
	}

	public int getSourceOwnedCodeGenerationDeclarationBoundaryNodeCount()
	{
		return getSourceOwnedLegacyCodeGenerationDeclarationBoundaryNodeCount();
	}

	@Deprecated
	public int getSourceOwnedLegacyCodeGenerationStatementBoundaryNodeCount()
	{
		return getSourceOwnedLegacyCodeGenerationStatementBoundaryNodes().size();
	}

	public int getSourceOwnedCodeGenerationStatementBoundaryNodeCount()
	{
		return getSourceOwnedLegacyCodeGenerationStatementBoundaryNodeCount();
	}

	@Deprecated
	public boolean hasSourceOwnedLegacyCodeGenerationBoundaryResult()
	{
		return sourceOwnedLegacyCodeGenerationBoundaryResult != null;
	}

	public boolean hasSourceOwnedCodeGenerationBoundaryResult()
	{
		return hasSourceOwnedLegacyCodeGenerationBoundaryResult();
	}

	@Deprecated
	public boolean hasSourceOwnedLegacyCodeGenerationBoundaryWork()
	{
		// False without a boundary result. Otherwise the result reports whether there is boundary
		// work.
		return hasSourceOwnedLegacyCodeGenerationBoundaryResult()
			&& sourceOwnedLegacyCodeGenerationBoundaryResult.hasBoundaryWork();
	}

	public boolean hasSourceOwnedCodeGenerationBoundaryWork()
	{
		return hasSourceOwnedLegacyCodeGenerationBoundaryWork();
	}

	@Deprecated
	public boolean sourceOwnedLegacyCodeGenerationBoundaryReady()
	{
		// False without a boundary result. With one, the result's own readiness decides.
		return hasSourceOwnedLegacyCodeGenerationBoundaryResult()
			&& sourceOwnedLegacyCodeGenerationBoundaryResult
				.readyForLegacyCodeGenerationBoundary();
	}

	public boolean sourceOwnedCodeGenerationBoundaryReady()
	{
		return sourceOwnedLegacyCodeGenerationBoundaryReady();
	}

	@Deprecated
	public boolean sourceOwnedLegacyCodeGenerationRequiresCompatibilitySourceFallback()
	{
		// True without a boundary result, matching the other fallback-requirement queries, which
		// treat absence as needing fallback.
		return !hasSourceOwnedLegacyCodeGenerationBoundaryResult()
			|| sourceOwnedLegacyCodeGenerationBoundaryResult
				.requiresCompatibilitySourceFallback();
	}

	public boolean sourceOwnedCodeGenerationRequiresCompatibilitySourceFallback()
	{
		return sourceOwnedLegacyCodeGenerationRequiresCompatibilitySourceFallback();
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
	getBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
	{
		return backendRuntimeAstOwnedBridgeCallSiteReplacementResult;
	}

	public boolean hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
	{
		return backendRuntimeAstOwnedBridgeCallSiteReplacementResult != null;
	}

	public boolean backendRuntimeAstOwnedBridgeCallSiteReplacementReady()
	{
		// False without a replacement result. Otherwise the result decides AST-owned call-site
		// replacement readiness.
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
			&& backendRuntimeAstOwnedBridgeCallSiteReplacementResult
				.readyForAstOwnedCallSiteReplacement();
	}

	public boolean backendRuntimeAstOwnedBridgeCallSiteReplacementRequiresCompatibilitySourceFallback()
	{
		// Reads the result's own blocking flag instead of negating the readiness query above. An
		// absent result counts as requiring fallback.
		return !hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
			|| backendRuntimeAstOwnedBridgeCallSiteReplacementResult
				.blocksAstOwnedCallSiteReplacement();
	}

	public boolean compactCommitAppStateTailClosed()
	{
		// False without a replacement result. Otherwise the result answers directly.
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
			&& backendRuntimeAstOwnedBridgeCallSiteReplacementResult
				.compactCommitAppStateTailClosed();
	}

	public XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult
	getBackendRuntimeAstOwnedRuntimeHookRequestResult()
	{
		return backendRuntimeAstOwnedRuntimeHookRequestResult;
	}

	public boolean hasBackendRuntimeAstOwnedRuntimeHookRequestResult()
	{
		return backendRuntimeAstOwnedRuntimeHookRequestResult != null;
	}

	public boolean backendRuntimeAstOwnedRuntimeHookRequestsReady()
	{
		// False without a request result. Otherwise the result decides readiness for runtime-hook
		// requests.
		return hasBackendRuntimeAstOwnedRuntimeHookRequestResult()
			&& backendRuntimeAstOwnedRuntimeHookRequestResult
				.readyForRuntimeHookRequests();
	}

	/**
	 * Final fields for the last four runtime-hook stages. They are set once in the full
	 * constructor and are null when the handoff was built through the shorter constructor or a
	 * short factory.
	 */
	private final XL16URuntimeHookBackendExecutionBinding runtimeHookBackendExecutionBinding;

	private final XL16URuntimeHookBackendActionResult runtimeHookBackendActionResult;

	private final XL16URuntimeHookBackendMethodBodyPlan runtimeHookBackendMethodBodyPlan;

	private final XL16URuntimeHookBackendMethodBodyPreparedWork runtimeHookBackendMethodBodyPreparedWork;

	public XL16URuntimeHookMethodBodyTemplate getRuntimeHookMethodBodyTemplate() {
		return runtimeHookMethodBodyTemplate;
	}

	public boolean hasRuntimeHookMethodBodyTemplate() {
		return runtimeHookMethodBodyTemplate != null;
	}

	public boolean runtimeHookMethodBodyTemplateReady() {
		// Template, bytecode artifact, loaded artifact and dispatcher follow one pattern:
		// readiness is false and the emission count 0 when the stage is absent.
		return hasRuntimeHookMethodBodyTemplate()
				&& runtimeHookMethodBodyTemplate.readyForRuntimeHookMethodBodyTemplate();
	}

	public int getPhysicalValueRuntimeHookMethodBodyEmissionCount() {
		return hasRuntimeHookMethodBodyTemplate()
				? runtimeHookMethodBodyTemplate.getPhysicalValueRuntimeHookEmissionCount()
				: 0;
	}

	public boolean hasPhysicalValueRuntimeHookMethodBodyEmissions() {
		// A positive count means emissions exist. Example: a template reporting 2 physical-value
		// emissions makes this true, while an absent template gives 0 and false.
		return getPhysicalValueRuntimeHookMethodBodyEmissionCount() > 0;
	}

	public XL16URuntimeHookBytecodeArtifact getRuntimeHookBytecodeArtifact() {
		return runtimeHookBytecodeArtifact;
	}

	public boolean hasRuntimeHookBytecodeArtifact() {
		return runtimeHookBytecodeArtifact != null;
	}

	public boolean runtimeHookBytecodeArtifactReady() {
		// False without an artifact. Otherwise the artifact decides its own readiness.
		return hasRuntimeHookBytecodeArtifact()
				&& runtimeHookBytecodeArtifact.readyForRuntimeHookBytecodeArtifact();
	}

	public int getPhysicalValueRuntimeHookArtifactEmissionCount() {
		return hasRuntimeHookBytecodeArtifact()
				? runtimeHookBytecodeArtifact.getPhysicalValueRuntimeHookEmissionCount()
				: 0;
	}

	public boolean hasPhysicalValueRuntimeHookArtifactEmissions() {
		return getPhysicalValueRuntimeHookArtifactEmissionCount() > 0;
	}

	public XL16URuntimeHookLoadedArtifact getRuntimeHookLoadedArtifact() {
		return runtimeHookLoadedArtifact;
	}

	public boolean hasRuntimeHookLoadedArtifact() {
		return runtimeHookLoadedArtifact != null;
	}

	public boolean runtimeHookLoadedArtifactReady() {
		// False without a loaded artifact. The emission count below is 0 in that case.
		return hasRuntimeHookLoadedArtifact()
				&& runtimeHookLoadedArtifact.readyForRuntimeHookLoadedArtifact();
	}

	public int getPhysicalValueRuntimeHookLoadedEmissionCount() {
		return hasRuntimeHookLoadedArtifact()
				? runtimeHookLoadedArtifact.getPhysicalValueRuntimeHookEmissionCount()
				: 0;
	}

	public boolean hasPhysicalValueRuntimeHookLoadedEmissions() {
		return getPhysicalValueRuntimeHookLoadedEmissionCount() > 0;
	}

	public XL16URuntimeHookInvocationDispatcher getRuntimeHookInvocationDispatcher() {
		return runtimeHookInvocationDispatcher;
	}

	public boolean hasRuntimeHookInvocationDispatcher() {
		return runtimeHookInvocationDispatcher != null;
	}

	public boolean runtimeHookInvocationDispatcherReady() {
		// False without a dispatcher, so callers can check readiness before invoking.
		return hasRuntimeHookInvocationDispatcher()
				&& runtimeHookInvocationDispatcher.readyForRuntimeHookInvocationDispatcher();
	}

	public int getPhysicalValueRuntimeHookDispatcherEmissionCount() {
		return hasRuntimeHookInvocationDispatcher()
				? runtimeHookInvocationDispatcher.getPhysicalValueRuntimeHookEmissionCount()
				: 0;
	}

	public boolean hasPhysicalValueRuntimeHookDispatcherEmissions() {
		return getPhysicalValueRuntimeHookDispatcherEmissionCount() > 0;
	}

	public int getRuntimeHookInvocationParameterCount() {
		// 0 without a dispatcher, while the return type is null and the parameter types are an
		// empty array.
		return hasRuntimeHookInvocationDispatcher()
				? runtimeHookInvocationDispatcher.getParameterCount()
				: 0;
	}

	public Class<?> getRuntimeHookInvocationReturnType() {
		return hasRuntimeHookInvocationDispatcher()
				? runtimeHookInvocationDispatcher.getReturnType()
				: null;
	}

	public Class<?>[] getRuntimeHookInvocationParameterTypes() {
		// A new zero-length array is created on each call when there is no dispatcher. With one,
		// the dispatcher's array is returned as it gives it.
		return hasRuntimeHookInvocationDispatcher()
				? runtimeHookInvocationDispatcher.getParameterTypes()
				: new Class<?>[0];
	}

	public boolean acceptsRuntimeHookInvocationArguments(Object... arguments) {
		// False without a dispatcher, so callers can test arguments before invokeRuntimeHook
		// without having to catch its exception.
		return hasRuntimeHookInvocationDispatcher()
				&& runtimeHookInvocationDispatcher.acceptsRuntimeHookArguments(arguments);
	}

	/**
	 * Throws IllegalStateException when no dispatcher exists. Otherwise it passes the arguments
	 * array through and lets whatever the dispatcher throws propagate, which is why it declares
	 * Throwable.
	 */
	public Object invokeRuntimeHook(Object... arguments) throws Throwable {
		if (!hasRuntimeHookInvocationDispatcher()) {
			throw new IllegalStateException(
				"XL 1.6U runtime-hook dispatcher is not available");
		}
		return runtimeHookInvocationDispatcher.invokeRuntimeHook(arguments);
	}

	public XL16URuntimeHookBackendExecutionBinding
			getRuntimeHookBackendExecutionBinding() {
		return runtimeHookBackendExecutionBinding;
	}

	public boolean hasRuntimeHookBackendExecutionBinding() {
		return runtimeHookBackendExecutionBinding != null;
	}

	public boolean runtimeHookBackendExecutionReady() {
		// False without an execution binding. Otherwise the binding decides readiness.
		return hasRuntimeHookBackendExecutionBinding()
				&& runtimeHookBackendExecutionBinding
						.readyForRuntimeHookBackendExecution();
	}

	public int getRuntimeHookBackendExecutionRecordCount() {
		// Record count and executable work item count are separate binding queries. Both are 0
		// without a binding.
		return hasRuntimeHookBackendExecutionBinding()
				? runtimeHookBackendExecutionBinding
						.getBackendRuntimeExecutionRecordCount()
				: 0;
	}

	public int getRuntimeHookBackendExecutableWorkItemCount() {
		return hasRuntimeHookBackendExecutionBinding()
				? runtimeHookBackendExecutionBinding
						.getBackendRuntimeExecutableWorkItemCount()
				: 0;
	}

	public int getPhysicalValueRuntimeHookBackendExecutionEmissionCount() {
		return hasRuntimeHookBackendExecutionBinding()
				? runtimeHookBackendExecutionBinding
						.getPhysicalValueRuntimeHookEmissionCount()
				: 0;
	}

	public boolean hasPhysicalValueRuntimeHookBackendExecutionEmissions() {
		return getPhysicalValueRuntimeHookBackendExecutionEmissionCount() > 0;
	}

	public XL16URuntimeHookBackendActionResult getRuntimeHookBackendActionResult() {
		return runtimeHookBackendActionResult;
	}

	public boolean hasRuntimeHookBackendActionResult() {
		return runtimeHookBackendActionResult != null;
	}

	public boolean runtimeHookBackendActionsReady() {
		// False without an action result. Otherwise the result decides its own readiness.
		return hasRuntimeHookBackendActionResult()
				&& runtimeHookBackendActionResult
						.readyForRuntimeHookBackendActions();
	}

	public int getRuntimeHookBackendActionCount() {
		return hasRuntimeHookBackendActionResult()
				? runtimeHookBackendActionResult.getActionCount()
				: 0;
	}

	public boolean hasRuntimeHookBackendActions() {
		// Derived from the action count, not from the result's readiness. An action result with
		// actions that are not ready still makes this true.
		return getRuntimeHookBackendActionCount() > 0;
	}

	public int getPhysicalValueRuntimeHookBackendActionCount() {
		return hasRuntimeHookBackendActionResult()
				? runtimeHookBackendActionResult.getPhysicalValueActionCount()
				: 0;
	}

	public boolean hasPhysicalValueRuntimeHookBackendActions() {
		return getPhysicalValueRuntimeHookBackendActionCount() > 0;
	}

	public XL16URuntimeHookBackendActionResult.RuntimeHookBackendAction getFirstRuntimeHookBackendAction() {
		// Null without an action result. Otherwise the result's first action is returned.
		return hasRuntimeHookBackendActionResult()
				? runtimeHookBackendActionResult.getFirstAction()
				: null;
	}

	public XL16URuntimeHookBackendMethodBodyPlan
			getRuntimeHookBackendMethodBodyPlan() {
		return runtimeHookBackendMethodBodyPlan;
	}

	public boolean hasRuntimeHookBackendMethodBodyPlan() {
		return runtimeHookBackendMethodBodyPlan != null;
	}

	public boolean runtimeHookBackendMethodBodyPlanReady() {
		// False without a method-body plan. The plan record count below is 0 in that case.
		return hasRuntimeHookBackendMethodBodyPlan()
				&& runtimeHookBackendMethodBodyPlan
						.readyForRuntimeHookMethodBodyPlan();
	}

	public int getRuntimeHookBackendMethodBodyPlanRecordCount() {
		return hasRuntimeHookBackendMethodBodyPlan()
				? runtimeHookBackendMethodBodyPlan.getPlanRecordCount()
				: 0;
	}

	public XL16URuntimeHookBackendMethodBodyPlan.RuntimeHookMethodBodyPlanRecord
			getFirstRuntimeHookBackendMethodBodyPlanRecord() {
		// Null without a plan. Otherwise the plan's first record is returned.
		return hasRuntimeHookBackendMethodBodyPlan()
				? runtimeHookBackendMethodBodyPlan.getFirstPlanRecord()
				: null;
	}

	public XL16URuntimeHookBackendMethodBodyPreparedWork
			getRuntimeHookBackendMethodBodyPreparedWork() {
		return runtimeHookBackendMethodBodyPreparedWork;
	}

	public boolean hasRuntimeHookBackendMethodBodyPreparedWork() {
		return runtimeHookBackendMethodBodyPreparedWork != null;
	}

	public boolean runtimeHookBackendMethodBodyPreparationReady() {
		// False without prepared work. Otherwise the prepared work decides its own readiness.
		return hasRuntimeHookBackendMethodBodyPreparedWork()
				&& runtimeHookBackendMethodBodyPreparedWork
						.readyForRuntimeHookMethodBodyPreparation();
	}

	public int getRuntimeHookBackendMethodBodyPreparedWorkCount() {
		return hasRuntimeHookBackendMethodBodyPreparedWork()
				? runtimeHookBackendMethodBodyPreparedWork.getPreparedWorkCount()
				: 0;
	}

	public XL16URuntimeHookBackendMethodBodyPreparedWork.PreparedRuntimeHookMethodBodyWork
			getFirstRuntimeHookBackendMethodBodyPreparedWork() {
		return hasRuntimeHookBackendMethodBodyPreparedWork()
				? runtimeHookBackendMethodBodyPreparedWork.getFirstPreparedWork()
				: null;
	}

	public int emitFirstRuntimeHookBackendMethodBodyPreparedWorkTo(
			MethodVisitor methodVisitor) {
		// Emits the first prepared work into the given MethodVisitor. Without prepared work it
		// emits nothing and returns 0. Otherwise it returns the value the prepared work reports.
		return hasRuntimeHookBackendMethodBodyPreparedWork()
				? runtimeHookBackendMethodBodyPreparedWork
						.emitFirstPreparedWorkTo(methodVisitor)
				: 0;
	}

	public XL16URuntimeHookBytecodeArtifact
			createFirstRuntimeHookBackendMethodBodyArtifact(
				String artifactOwnerInternalName,
				String methodName) {
		// Null without prepared work. Otherwise the prepared work creates the artifact for the
		// given owner internal name and method name.
		return hasRuntimeHookBackendMethodBodyPreparedWork()
				? runtimeHookBackendMethodBodyPreparedWork
						.createFirstRuntimeHookBytecodeArtifact(
							artifactOwnerInternalName,
							methodName)
				: null;
	}

	public XL16URuntimeHookGeneratedMethodBodyBuilder
			createRuntimeHookGeneratedMethodBodyBuilder() {
		// Passes this whole handoff to
		// XL16URuntimeHookGeneratedMethodBodyBuilder.fromCompilerScopeHandoff, with no presence
		// check made here.
		return XL16URuntimeHookGeneratedMethodBodyBuilder
				.fromCompilerScopeHandoff(this);
	}

	/**
	 * Final and possibly null. Every migration query guards on it and falls back to empty lists,
	 * null or 0.
	 */
	private final XL16UBackendMigrationWorkPackages migrationWorkPackages;

	public XL16UBackendMigrationWorkPackages getBackendMigrationWorkPackages() {
		return migrationWorkPackages;
	}

	public boolean hasBackendMigrationWorkPackages() {
		return migrationWorkPackages != null;
	}

	public List<XL16UBackendMigrationPackageWork> getBackendMigrationPackageWorks() {
		// Empty lists, null and 0 stand in for an absent package set throughout this group.
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getPackageWorks()
				: Collections.<XL16UBackendMigrationPackageWork>emptyList();
	}

	public List<XL16UBackendMigrationPackageWork>
			getRequiredBackendMigrationPackageWorks() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getRequiredPackageWorks()
				: Collections.<XL16UBackendMigrationPackageWork>emptyList();
	}

	public List<XL16UBackendMigrationPackageStatus> getBackendMigrationPackageStatuses() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getPackageStatuses()
				: Collections.<XL16UBackendMigrationPackageStatus>emptyList();
	}

	public List<XL16UBackendMigrationPackageStatus> getRequiredBackendMigrationPackageStatuses() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getRequiredPackageStatuses()
				: Collections.<XL16UBackendMigrationPackageStatus>emptyList();
	}

	public List<XL16UBackendMigrationPackage> getRequiredBackendMigrationPackages() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getRequiredPackages()
				: Collections.<XL16UBackendMigrationPackage>emptyList();
	}

	public XL16UBackendMigrationPackageWork getNextBackendMigrationPackageWork() {
		// Null without work packages. Otherwise the next required package work comes from the
		// packages object.
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getNextRequiredPackageWork()
				: null;
	}

	public XL16UBackendMigrationPackage getNextBackendMigrationPackage() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getNextRequiredPackage()
				: null;
	}

	public XL16UBackendMigrationPackageStatus getNextBackendMigrationPackageStatus() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getNextRequiredPackageStatus()
				: null;
	}

	public XL16UBackendMigrationPackageStatus getBackendMigrationPackageStatus(
			XL16UBackendMigrationPackage migrationPackage) {
		// Lookups for a given package or slice pass their arguments through unchecked. A null
		// argument reaches the work-packages object as is.
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getPackageStatus(migrationPackage)
				: null;
	}

	public XL16UBackendMigrationSliceStatus getBackendMigrationSliceStatus(
			XL16UBackendMigrationPackage migrationPackage,
			XL16UBackendMigrationSlice slice) {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getSliceStatus(migrationPackage, slice)
				: null;
	}

	public List<XL16UBackendMigrationSliceStatus> getRequiredBackendMigrationSliceStatuses(
			XL16UBackendMigrationPackage migrationPackage) {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getRequiredSliceStatuses(migrationPackage)
				: Collections.<XL16UBackendMigrationSliceStatus>emptyList();
	}

	public List<XL16UBackendMigrationSlice> getRequiredBackendMigrationSlices(
			XL16UBackendMigrationPackage migrationPackage) {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getRequiredSlices(migrationPackage)
				: Collections.<XL16UBackendMigrationSlice>emptyList();
	}

	public XL16UBackendMigrationSliceStatus getNextRequiredBackendMigrationSliceStatus(
			XL16UBackendMigrationPackage migrationPackage) {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getNextRequiredSliceStatus(migrationPackage)
				: null;
	}

	public XL16UBackendMigrationSlice getNextRequiredBackendMigrationSlice(
			XL16UBackendMigrationPackage migrationPackage) {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getNextRequiredSlice(migrationPackage)
				: null;
	}

	public boolean requiresBackendMigrationPackage(
			XL16UBackendMigrationPackage migrationPackage) {
		// False without work packages. Otherwise the packages object decides whether the package
		// is required.
		return hasBackendMigrationWorkPackages()
				&& migrationWorkPackages.requiresPackage(migrationPackage);
	}

	public int getRequiredBackendMigrationPackageWorkCount() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getRequiredPackageWorkCount()
				: 0;
	}

	public int getTotalRequiredBackendMigrationWorkCount() {
		// The total required work count is a separate query from the required package work count
		// above. Both are 0 without work packages.
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getTotalRequiredWorkCount()
				: 0;
	}

	public boolean hasRequiredBackendMigrationPackageWork() {
		// False without work packages. Otherwise the packages object reports whether there is
		// required package work.
		return hasBackendMigrationWorkPackages()
				&& migrationWorkPackages.hasRequiredPackageWork();
	}

	public int getRequiredBackendMigrationPackageWorkCount(
			XL16UBackendMigrationPackage migrationPackage) {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getRequiredPackageWorkCount(migrationPackage)
				: 0;
	}

	public int getBackendMigrationPackageSliceWorkCount(
			XL16UBackendMigrationPackage migrationPackage,
			XL16UBackendMigrationSlice slice) {
		// The work count for a package slice comes from the packages object. It is 0 without work
		// packages.
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getWorkCountForSlice(
					migrationPackage,
					slice)
				: 0;
	}

	public boolean hasBackendMigrationPackageSliceWork(
			XL16UBackendMigrationPackage migrationPackage,
			XL16UBackendMigrationSlice slice) {
		return hasBackendMigrationWorkPackages()
				&& migrationWorkPackages.hasWorkForSlice(
					migrationPackage,
					slice);
	}

	public boolean requiresBackendMigrationPackageSlice(
			XL16UBackendMigrationPackage migrationPackage,
			XL16UBackendMigrationSlice slice) {
		// False without work packages. Otherwise the packages object decides whether the package
		// slice is required.
		return hasBackendMigrationWorkPackages()
				&& migrationWorkPackages.requiresSlice(
					migrationPackage,
					slice);
	}

	public boolean semanticAstBytecodeCallSiteReplacementReady() {
		// The semantic AST bytecode, semantic effect runtime and commit tail call sites each have
		// a ready flag, a fallback flag, a path selector and a selected replacement, all read from
		// the same replacement result.
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				&& backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.readyForSemanticAstBytecodeCallSiteReplacement();
	}

	public boolean semanticAstBytecodeCallSiteReplacementRequiresCompatibilitySourceFallback() {
		// True without a replacement result, matching the fallback-requirement convention used
		// elsewhere in this class.
		return !hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				|| backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.semanticAstBytecodeCallSiteReplacementRequiresCompatibilitySourceFallback();
	}

	public XL16UBackendCallSitePath selectSemanticAstBytecodeCallSitePath() {
		// Without a replacement result the path is COMPATIBILITY_SOURCE_FALLBACK, never null,
		// while the selected replacement getter below returns null.
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				? backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.selectSemanticAstBytecodeCallSitePath()
				: XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
			.AstOwnedBridgeCallSiteReplacement
			getSelectedSemanticAstBytecodeCallSiteReplacement() {
		// Null without a replacement result. Otherwise the result's selected replacement for this
		// call site is returned.
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				? backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.getSelectedSemanticAstBytecodeCallSiteReplacement()
				: null;
	}

	public boolean semanticEffectRuntimeCallSiteReplacementReady() {
		// False without a replacement result. With one, the result decides readiness for the
		// semantic effect runtime call site.
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				&& backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.readyForSemanticEffectRuntimeCallSiteReplacement();
	}

	public boolean semanticEffectRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback() {
		return !hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				|| backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.semanticEffectRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback();
	}

	public XL16UBackendCallSitePath selectSemanticEffectRuntimeCallSitePath() {
		// Falls back to COMPATIBILITY_SOURCE_FALLBACK when the replacement result is absent, the
		// same default as the other two path selectors.
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				? backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.selectSemanticEffectRuntimeCallSitePath()
				: XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
			.AstOwnedBridgeCallSiteReplacement
			getSelectedSemanticEffectRuntimeCallSiteReplacement() {
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				? backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.getSelectedSemanticEffectRuntimeCallSiteReplacement()
				: null;
	}

	public boolean commitTailRuntimeCallSiteReplacementReady() {
		// False without a replacement result. Otherwise the result decides commit tail readiness.
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				&& backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.readyForCommitTailRuntimeCallSiteReplacement();
	}

	public boolean commitTailRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback() {
		return !hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				|| backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.commitTailRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback();
	}

	public XL16UBackendCallSitePath selectCommitTailRuntimeCallSitePath() {
		// COMPATIBILITY_SOURCE_FALLBACK when the replacement result is absent. Otherwise the
		// result selects the commit tail path.
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				? backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.selectCommitTailRuntimeCallSitePath()
				: XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
			.AstOwnedBridgeCallSiteReplacement
			getSelectedCommitTailRuntimeCallSiteReplacement() {
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				? backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.getSelectedCommitTailRuntimeCallSiteReplacement()
				: null;
	}
}
