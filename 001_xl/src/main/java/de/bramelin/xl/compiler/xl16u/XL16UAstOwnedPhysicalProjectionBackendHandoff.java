/*
 * Bundles the ten results of the physical projection backend stages, from the plan result through
 * the loaded artifact to the source-expression method-body results, into one holder created only
 * through of. The static factory forwards its arguments unchanged to the private constructor,
 * which passes each through XL16UContracts.requireNotNull under its parameter name before storing
 * it in a final field. Every other method reads from one stage object on each call, with no
 * caching, so a caller sees whatever that object reports at that moment. No method combines the
 * ready flags, so callers must decide which stages have to be ready.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * AST-owned XL16U∞ backend handoff of the physical projection results.
 */
final class XL16UAstOwnedPhysicalProjectionBackendHandoff {

	/**
	 * The ten references are final and have no setters, so a built handoff always points at the
	 * same stage objects; whether those objects change is up to their own classes.
	 */
	private final XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult;
	private final XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult bytecodeRequestResult;
	private final XL16UAstOwnedBackendPhysicalProjectionPreparedWork preparedWork;
	private final XL16UAstOwnedBackendPhysicalProjectionBytecodePlan bytecodePlan;
	private final XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult bytecodeEmissionResult;
	private final XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate methodBodyTemplate;
	private final XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact bytecodeArtifact;
	private final XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact loadedArtifact;
	private final XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult
			sourceExpressionMethodBodyResult;
	private final XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult
			sourceExpressionMethodBodyCollectionResult;

	/**
	 * Sole way to build a handoff, since the constructor is private; it adds no logic of its own,
	 * so all argument checking happens in the constructor.
	 */
	static XL16UAstOwnedPhysicalProjectionBackendHandoff of(
			XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult,
			XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult bytecodeRequestResult,
			XL16UAstOwnedBackendPhysicalProjectionPreparedWork preparedWork,
			XL16UAstOwnedBackendPhysicalProjectionBytecodePlan bytecodePlan,
			XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult bytecodeEmissionResult,
			XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate methodBodyTemplate,
			XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact bytecodeArtifact,
			XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact loadedArtifact,
			XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult sourceExpressionMethodBodyResult,
			XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult
					sourceExpressionMethodBodyCollectionResult) {
		return new XL16UAstOwnedPhysicalProjectionBackendHandoff(
				planResult,
				bytecodeRequestResult,
				preparedWork,
				bytecodePlan,
				bytecodeEmissionResult,
				methodBodyTemplate,
				bytecodeArtifact,
				loadedArtifact,
				sourceExpressionMethodBodyResult,
				sourceExpressionMethodBodyCollectionResult);
	}

	private XL16UAstOwnedPhysicalProjectionBackendHandoff(
			XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult,
			XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult bytecodeRequestResult,
			XL16UAstOwnedBackendPhysicalProjectionPreparedWork preparedWork,
			XL16UAstOwnedBackendPhysicalProjectionBytecodePlan bytecodePlan,
			XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult bytecodeEmissionResult,
			XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate methodBodyTemplate,
			XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact bytecodeArtifact,
			XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact loadedArtifact,
			XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult
					sourceExpressionMethodBodyResult,
			XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult
					sourceExpressionMethodBodyCollectionResult) {
		// All ten stages are required and none has a default. Each passes through requireNotNull
		// with its own parameter name as the label, in the same order as the fields are declared.
		this.planResult = XL16UContracts.requireNotNull(planResult, "planResult");
		this.bytecodeRequestResult = XL16UContracts.requireNotNull(
				bytecodeRequestResult,
				"bytecodeRequestResult");
		this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
		this.bytecodePlan = XL16UContracts.requireNotNull(bytecodePlan, "bytecodePlan");
		this.bytecodeEmissionResult = XL16UContracts.requireNotNull(
				bytecodeEmissionResult,
				"bytecodeEmissionResult");
		this.methodBodyTemplate = XL16UContracts.requireNotNull(
				methodBodyTemplate,
				"methodBodyTemplate");
		this.bytecodeArtifact = XL16UContracts.requireNotNull(bytecodeArtifact, "bytecodeArtifact");
		this.loadedArtifact = XL16UContracts.requireNotNull(loadedArtifact, "loadedArtifact");
		this.sourceExpressionMethodBodyResult = XL16UContracts.requireNotNull(
				sourceExpressionMethodBodyResult,
				"sourceExpressionMethodBodyResult");
		this.sourceExpressionMethodBodyCollectionResult = XL16UContracts.requireNotNull(
				sourceExpressionMethodBodyCollectionResult,
				"sourceExpressionMethodBodyCollectionResult");
	}

	public XL16UAstOwnedBackendPhysicalProjectionPlanResult getPlanResult() {
		return planResult;
	}

	public XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult getBytecodeRequestResult() {
		return bytecodeRequestResult;
	}

	public XL16UAstOwnedBackendPhysicalProjectionPreparedWork getPreparedWork() {
		return preparedWork;
	}

	public XL16UAstOwnedBackendPhysicalProjectionBytecodePlan getBytecodePlan() {
		return bytecodePlan;
	}

	public XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult getBytecodeEmissionResult() {
		return bytecodeEmissionResult;
	}

	public XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate getMethodBodyTemplate() {
		return methodBodyTemplate;
	}

	public XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact getBytecodeArtifact() {
		return bytecodeArtifact;
	}

	public XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact getLoadedArtifact() {
		return loadedArtifact;
	}

	public XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult
			getSourceExpressionMethodBodyResult() {
		return sourceExpressionMethodBodyResult;
	}

	public XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult
			getSourceExpressionMethodBodyCollectionResult() {
		return sourceExpressionMethodBodyCollectionResult;
	}

	/**
	 * The counts and flags from here on each delegate to exactly one stage, with nothing derived
	 * here. For example, if planResult reports 5 plans of which 2 are unsupported, getPlanCount
	 * returns 5 and getUnsupportedPlanCount returns 2, with no subtraction or sum applied.
	 */
	public int getPlanCount() {
		return planResult.getPlanCount();
	}

	public int getUnsupportedPlanCount() {
		return planResult.getUnsupportedPlanCount();
	}

	public boolean planningReady() {
		return planResult.readyForAstOwnedPhysicalProjectionPlanning();
	}

	public int getBytecodeRequestCount() {
		return bytecodeRequestResult.getRequestCount();
	}

	public int getUnsupportedBytecodeRequestCount() {
		return bytecodeRequestResult.getUnsupportedRequestCount();
	}

	public boolean bytecodeRequestsReady() {
		return bytecodeRequestResult.readyForAstOwnedPhysicalProjectionBytecodeRequests();
	}

	/**
	 * Prepared work is counted in projections: the prepared-work count is the stage's projection
	 * count, and the unsupported count is its unsupported projection count.
	 */
	public int getPreparedWorkCount() {
		return preparedWork.getProjectionCount();
	}

	public int getUnsupportedPreparedWorkCount() {
		return preparedWork.getUnsupportedProjectionCount();
	}

	public boolean preparedWorkReady() {
		return preparedWork.readyForAstOwnedPhysicalProjectionPreparedWork();
	}

	public int getBytecodeOperationCount() {
		return bytecodePlan.getOperationCount();
	}

	public int getUnsupportedBytecodeOperationCount() {
		return bytecodePlan.getUnsupportedOperationCount();
	}

	public boolean bytecodePlanReady() {
		return bytecodePlan.readyForAstOwnedPhysicalProjectionBytecodePlan();
	}

	public int getBytecodeEmissionCount() {
		return bytecodeEmissionResult.getEmissionCount();
	}

	public int getUnsupportedBytecodeEmissionCount() {
		return bytecodeEmissionResult.getUnsupportedEmissionCount();
	}

	public boolean bytecodeEmissionReady() {
		return bytecodeEmissionResult.readyForAstOwnedPhysicalProjectionBytecodeEmission();
	}

	/**
	 * The method-body template, bytecode artifact and loaded artifact stages expose only a ready
	 * flag through the handoff, with no counts.
	 */
	public boolean methodBodyTemplateReady() {
		return methodBodyTemplate.readyForAstOwnedPhysicalProjectionMethodBodyTemplate();
	}

	public boolean bytecodeArtifactReady() {
		return bytecodeArtifact.readyForAstOwnedPhysicalProjectionBytecodeArtifact();
	}

	public boolean loadedArtifactReady() {
		return loadedArtifact.readyForAstOwnedPhysicalProjectionLoadedArtifact();
	}

	public boolean sourceExpressionMethodBodyReady() {
		return sourceExpressionMethodBodyResult
				.readyForAstOwnedPhysicalProjectionSourceExpressionMethodBody();
	}

	/**
	 * This count comes from the single method-body result.
	 * getSourceExpressionMethodBodyCollectionEmissionCount at the end reads the collection result
	 * instead; they are separate stage objects and the handoff does not relate their values.
	 */
	public int getSourceExpressionMethodBodyEmissionCount() {
		return sourceExpressionMethodBodyResult.getEmittedInstructionCount();
	}

	public boolean sourceExpressionMethodBodyCollectionReady() {
		return sourceExpressionMethodBodyCollectionResult
				.readyForAstOwnedPhysicalProjectionSourceExpressionMethodBodyCollection();
	}

	/**
	 * The state, the blocker reason and the first compatibility-fallback blocker kind and reason
	 * are all read from the collection result. The kind is one of the four Kind constants declared
	 * in XL16UAstOwnedSourceExpressionEmission.
	 */
	public XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult
			.SourceExpressionMethodBodyCollectionState getSourceExpressionMethodBodyCollectionState() {
		return sourceExpressionMethodBodyCollectionResult.getSourceExpressionMethodBodyCollectionState();
	}

	public String getSourceExpressionMethodBodyCollectionBlockerReason() {
		return sourceExpressionMethodBodyCollectionResult.getSourceExpressionMethodBodyCollectionBlockerReason();
	}

	public XL16UAstOwnedSourceExpressionEmission.Kind
			getSourceExpressionMethodBodyCollectionFirstCompatibilityFallbackBlockerKind() {
		return sourceExpressionMethodBodyCollectionResult
				.getFirstCompatibilityFallbackBlockerKind();
	}

	public String getSourceExpressionMethodBodyCollectionFirstCompatibilityFallbackBlockerReason() {
		return sourceExpressionMethodBodyCollectionResult
				.getFirstCompatibilityFallbackBlockerReason();
	}

	/**
	 * Binding counts also come from the collection result. As with the other pairs, the
	 * unsupported count is passed on as the stage reports it, not derived from the total.
	 */
	public int getSourceExpressionMethodBodyBindingCount() {
		return sourceExpressionMethodBodyCollectionResult.getBindingCount();
	}

	public int getSourceExpressionMethodBodyUnsupportedBindingCount() {
		return sourceExpressionMethodBodyCollectionResult.getUnsupportedBindingCount();
	}

	public int getSourceExpressionMethodBodyCollectionEmissionCount() {
		return sourceExpressionMethodBodyCollectionResult.getEmittedInstructionCount();
	}
}
