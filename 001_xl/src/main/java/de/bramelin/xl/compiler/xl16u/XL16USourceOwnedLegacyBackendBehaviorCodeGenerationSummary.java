/*
 * Combines a stage result and an emitter result, both required non-null, into one yes-or-no choice
 * computed fresh on every call, with nothing cached. The adapted count and the adapted-all check
 * come from the stage result. The emitted, declaration and statement counts, and the selected
 * call-site replacement, come from the emitter result. Readiness needs both results ready plus
 * full adaptation and full emission.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Summary for the source-owned behavior code-generation stage.
 *
 * <p>Combines the stage result and the emitter result into one decision
 * between behavior code generation and the compatibility source fallback.</p>
 */
final class XL16USourceOwnedLegacyBackendBehaviorCodeGenerationSummary
{
	private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult stageResult;
	private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult emitterResult;

	private XL16USourceOwnedLegacyBackendBehaviorCodeGenerationSummary(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult stageResult,
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult emitterResult
		)
	{
		this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
		this.emitterResult = XL16UContracts.requireNotNull(emitterResult, "emitterResult");
	}

	static XL16USourceOwnedLegacyBackendBehaviorCodeGenerationSummary of(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult stageResult,
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult emitterResult
		)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorCodeGenerationSummary(
				stageResult, emitterResult);
	}

	public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationStageResult getStageResult()
	{
		return stageResult;
	}

	public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult getEmitterResult()
	{
		return emitterResult;
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
		getSelectedSemanticAstBytecodeCallSiteReplacement()
	{
		// Read from the emitter result, not from the replacement the stage result may hold.
		return emitterResult.getSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement()
	{
		return emitterResult.hasSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement()
	{
		return hasSelectedSemanticAstBytecodeCallSiteReplacement()
			&& readyForBehaviorCodeGeneration();
	}

	public int getAdaptedBehaviorNodeCount()
	{
		return stageResult.getAdaptedBehaviorNodeCount();
	}

	public int getEmittedBehaviorNodeCount()
	{
		return emitterResult.getEmittedBehaviorNodeCount();
	}

	/**
	 * Declaration and statement counts are the emitter's, which need not match the stage result's
	 * own counts.
	 */
	public int getDeclarationNodeCount()
	{
		return emitterResult.getDeclarationNodeCount();
	}

	public int getStatementNodeCount()
	{
		return emitterResult.getStatementNodeCount();
	}

	/**
	 * With the stage ready, the emitter ready, all nodes adapted and all adapted nodes emitted,
	 * this gives BEHAVIOR_CODE_GENERATION; if any of the four checks fails, it gives
	 * COMPATIBILITY_SOURCE_FALLBACK.
	 */
	public Decision getDecision()
	{
		return readyForBehaviorCodeGeneration()
			? Decision.BEHAVIOR_CODE_GENERATION
			: Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}

	public String getDecisionId()
	{
		// For example, when not ready this yields
		// SOURCE_OWNED_LEGACY_BACKEND_BEHAVIOR_CODE_GENERATION:COMPATIBILITY_SOURCE_FALLBACK.
		return "SOURCE_OWNED_LEGACY_BACKEND_BEHAVIOR_CODE_GENERATION:" + getDecision().name();
	}

	public boolean hasAdaptedBehaviorNodes()
	{
		return getAdaptedBehaviorNodeCount() > 0;
	}

	public boolean hasEmittedBehaviorNodes()
	{
		return getEmittedBehaviorNodeCount() > 0;
	}

	public boolean adaptedAllBehaviorNodes()
	{
		return stageResult.adaptedAllBehaviorNodes();
	}

	public boolean emittedAllAdaptedBehaviorNodes()
	{
		return emitterResult.emittedAllAdaptedBehaviorNodes();
	}

	/**
	 * Stage readiness already includes adaptedAllBehaviorNodes, so the third operand cannot change
	 * the result once the first is true.
	 */
	public boolean readyForBehaviorCodeGeneration()
	{
		return stageResult.readyForBehaviorCodeGenerationStage()
			&& emitterResult.readyForBehaviorCodeGenerationEmission()
			&& adaptedAllBehaviorNodes()
			&& emittedAllAdaptedBehaviorNodes();
	}

	public boolean usesBehaviorCodeGeneration()
	{
		return readyForBehaviorCodeGeneration();
	}

	public boolean usesCompatibilitySourceFallback()
	{
		return requiresCompatibilitySourceFallback();
	}

	/**
	 * Also true when either result asks for fallback, so this and usesBehaviorCodeGeneration can
	 * both be true while getDecision reports BEHAVIOR_CODE_GENERATION.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return stageResult.requiresCompatibilitySourceFallback()
			|| emitterResult.requiresCompatibilitySourceFallback()
			|| !readyForBehaviorCodeGeneration();
	}

	enum Decision
	{
		BEHAVIOR_CODE_GENERATION,
		COMPATIBILITY_SOURCE_FALLBACK
	}
}
