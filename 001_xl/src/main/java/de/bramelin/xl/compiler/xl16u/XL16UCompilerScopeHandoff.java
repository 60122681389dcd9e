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

/**
 * Bundles the symbol and callable registries, the lowering plan and the result of each backend
 * stage into one value that crosses the compiler scope boundary. A stage that has not run is held
 * as null, so code reading this handoff must expect null for any stage after the ones the caller
 * produced.
 */
public final class XL16UCompilerScopeHandoff
{
	/**
	 * Full factory taking every stage in pipeline order, from the legacy source-owned results
	 * through the AST-owned runtime hook stages and the bytecode, writer and ASM stages to the
	 * backend method body work. It checks nothing and passes each argument on unchanged, so a
	 * missing stage stays null. The shorter overloads call this method with bare nulls. When a
	 * stage is added, removed or moved here, each of them needs the same change at the same
	 * position, or its call no longer matches this signature or lands on another overload of the
	 * same length.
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
		// Arguments go through in exactly the declared order. Swapping two stages of the same type
		// would still compile, so keep this list aligned with the parameter list.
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
	 * For callers that stop after the runtime hook invocation plan. Binding, target resolution and
	 * every later stage are passed as null, and migrationWorkPackages stays the last argument.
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
		// A bare null matches any reference parameter type, so the compiler checks only how many
		// nulls there are, not which stage each one fills. Every position from the binding result
		// up to migrationWorkPackages is null.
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
			migrationWorkPackages);
	}

	/**
	 * Same as the overload ending at the invocation plan, but it also takes the binding result.
	 * Target resolution and every stage after it are still null.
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
		// The binding result is the only argument that differs from the shorter overload. The
		// nulls begin one position later, at target resolution.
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
			migrationWorkPackages);
	}

	/**
	 * For callers that reach the runtime hook writer result but not the invocation frame, ASM,
	 * artifact, dispatcher or backend method body stages. Those stages are left null by the
	 * delegation below.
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
		// The trailing nulls fill the stages after runtimeHookWriterResult, and
		// migrationWorkPackages is passed last. As with the factories, bare nulls are checked only
		// by count, so keep them in step with the wider constructor's parameter order.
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

}
