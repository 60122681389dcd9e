/*
 * Builds the set of backend handoffs from a prepared program in one static pass and holds them in
 * final fields. fromPreparedProgram first wraps four migration works, each pairing its package
 * status from the migration plan with its own inputs. It then feeds the source-owned lowering,
 * expression-callable and metadata work through the same chain: backend batch, emission plan,
 * prepared work, emitter result and AST construction result. The compatibility reparse retirement
 * handoff is gated on those three AST construction results. The semantic AST handoff consumes all
 * three plus the retirement result, so the steps must run in this order.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Aggregate that builds the backend handoffs from a prepared program, its migration plan
 * and its backend queues.
 */
public final class XL16UEarlyBackendConstruction {
	/**
	 * Bundles the four migration works; the handoffs hold these same work objects, so both views
	 * refer to identical instances.
	 */
	private final XL16UBackendMigrationWorkPackages workPackages;
	private final XL16USourceOwnedLoweringBackendHandoff sourceOwnedLoweringHandoff;
	private final XL16UExpressionCallableBackendHandoff expressionCallableHandoff;
	private final XL16UMetadataBackendHandoff metadataHandoff;
	private final XL16UCompatibilityReparseRetirementHandoff compatibilityReparseRetirementHandoff;
	private final XL16USemanticAstBackendHandoff semanticAstHandoff;

	/**
	 * All five inputs are checked before any work is built, so a null or unprepared argument fails
	 * before any conversion runs.
	 */
	static XL16UEarlyBackendConstruction fromPreparedProgram (XL16UPreparedProgram prepared,
			XL16UBackendMigrationPlan migrationPlan,
			XL16UBackendExpressionSiteQueue expressionSiteQueue,
			XL16UBackendResolverQueue resolverQueue,
			XL16UBackendMetadataQueue metadataQueue)
	{
		XL16UContracts.requirePreparedWithProgramSources (prepared);
		XL16UContracts.requireNotNull (migrationPlan, "migrationPlan");
		XL16UContracts.requireNotNull (expressionSiteQueue, "expressionSiteQueue");
		XL16UContracts.requireNotNull (resolverQueue, "resolverQueue");
		XL16UContracts.requireNotNull (metadataQueue, "metadataQueue");
		// Each migration work pairs the status the plan records for its package with the inputs
		// that package works on. The lowering work takes the three lowering plans of the prepared
		// program.
		XL16USourceOwnedLoweringMigrationWork sourceOwnedLoweringWork =
				XL16USourceOwnedLoweringMigrationWork.of (
						migrationPlan.getPackageStatus (XL16UBackendMigrationPackage.SOURCE_OWNED_LOWERING),
						prepared.getLoweringPlan (),
						prepared.getDeclarationLoweringPlan (),
						prepared.getStatementLoweringPlan ());
		// The expression-callable work reads both the expression-site and resolver queues, while
		// the metadata work below uses only the metadata queue.
		XL16UExpressionCallableBackendMigrationWork expressionCallableWork =
				XL16UExpressionCallableBackendMigrationWork.of (
						migrationPlan.getPackageStatus (XL16UBackendMigrationPackage.EXPRESSION_CALLABLE_BACKEND),
						expressionSiteQueue,
						resolverQueue);
		XL16UMetadataBackendHandoffMigrationWork metadataWork =
				XL16UMetadataBackendHandoffMigrationWork.of (
						migrationPlan.getPackageStatus (XL16UBackendMigrationPackage.METADATA_BACKEND_HANDOFF),
						metadataQueue);
		// Retirement work receives the whole prepared program rather than a queue.
		XL16UCompatibilityReparseRetirementMigrationWork compatibilityReparseRetirementWork =
				XL16UCompatibilityReparseRetirementMigrationWork.of (
						migrationPlan.getPackageStatus (
								XL16UBackendMigrationPackage.COMPATIBILITY_REPARSE_RETIREMENT),
						prepared);
		// The same four work objects are passed to the handoff builders below.
		XL16UBackendMigrationWorkPackages workPackages = XL16UBackendMigrationWorkPackages.of (
				sourceOwnedLoweringWork,
				expressionCallableWork,
				metadataWork,
				compatibilityReparseRetirementWork);
		XL16USourceOwnedLoweringBackendHandoff sourceOwnedLoweringHandoff =
				createSourceOwnedLoweringHandoff (sourceOwnedLoweringWork);
		XL16UExpressionCallableBackendHandoff expressionCallableHandoff =
				createExpressionCallableHandoff (expressionCallableWork);
		XL16UMetadataBackendHandoff metadataHandoff = createMetadataHandoff (metadataWork);
		// Must come after the three handoffs above, since its gate reads their AST construction
		// results.
		XL16UCompatibilityReparseRetirementHandoff compatibilityReparseRetirementHandoff =
				createCompatibilityReparseRetirementHandoff (compatibilityReparseRetirementWork,
						sourceOwnedLoweringHandoff,
						expressionCallableHandoff,
						metadataHandoff);
		// Built last because it consumes the retirement result as well as the three AST
		// construction results.
		XL16USemanticAstBackendHandoff semanticAstHandoff = createSemanticAstHandoff (
				sourceOwnedLoweringHandoff,
				expressionCallableHandoff,
				metadataHandoff,
				compatibilityReparseRetirementHandoff);
		return new XL16UEarlyBackendConstruction (workPackages,
				sourceOwnedLoweringHandoff,
				expressionCallableHandoff,
				metadataHandoff,
				compatibilityReparseRetirementHandoff,
				semanticAstHandoff);
	}

	/**
	 * Runs the lowering work through batch, emission plan, prepared work and emitter result, then
	 * derives the AST construction result. Every stage is stored in the handoff alongside the
	 * work.
	 */
	private static XL16USourceOwnedLoweringBackendHandoff createSourceOwnedLoweringHandoff (
			XL16USourceOwnedLoweringMigrationWork migrationWork)
	{
		XL16USourceOwnedLoweringBackendBatch backendBatch = migrationWork.toBackendBatch ();
		XL16USourceOwnedLoweringEmissionPlan emissionPlan = backendBatch.toEmissionPlan ();
		XL16USourceOwnedLoweringPreparedBackendWork preparedWork =
				emissionPlan.toPreparedBackendWork ();
		XL16USourceOwnedLoweringBackendEmitterResult emitterResult =
				preparedWork.toEmitterResult ();
		XL16USourceOwnedLoweringAstConstructionResult astConstructionResult =
				XL16USourceOwnedLoweringAstConstructionResult.fromEmitterResult (emitterResult);
		return XL16USourceOwnedLoweringBackendHandoff.of (migrationWork,
				backendBatch,
				emissionPlan,
				preparedWork,
				emitterResult,
				astConstructionResult);
	}

	/**
	 * Same stage chain as the lowering handoff, applied to the expression-callable work.
	 */
	private static XL16UExpressionCallableBackendHandoff createExpressionCallableHandoff (
			XL16UExpressionCallableBackendMigrationWork migrationWork)
	{
		XL16UExpressionCallableBackendBatch backendBatch = migrationWork.toBackendBatch ();
		XL16UExpressionCallableEmissionPlan emissionPlan = backendBatch.toEmissionPlan ();
		XL16UExpressionCallablePreparedBackendWork preparedWork = emissionPlan.toPreparedBackendWork ();
		XL16UExpressionCallableBackendEmitterResult emitterResult = preparedWork.toEmitterResult ();
		XL16UExpressionCallableAstConstructionResult astConstructionResult =
				XL16UExpressionCallableAstConstructionResult.fromEmitterResult (emitterResult);
		return XL16UExpressionCallableBackendHandoff.of (migrationWork,
				backendBatch,
				emissionPlan,
				preparedWork,
				emitterResult,
				astConstructionResult);
	}

	/**
	 * Same stage chain again for metadata work; of its stages, only the AST construction result is
	 * read by the later handoffs in this class.
	 */
	private static XL16UMetadataBackendHandoff createMetadataHandoff (
			XL16UMetadataBackendHandoffMigrationWork migrationWork)
	{
		XL16UMetadataBackendHandoffBatch backendBatch = migrationWork.toBackendBatch ();
		XL16UMetadataBackendEmissionPlan emissionPlan = backendBatch.toEmissionPlan ();
		XL16UMetadataBackendPreparedWork preparedWork = emissionPlan.toPreparedBackendWork ();
		XL16UMetadataBackendEmitterResult emitterResult = preparedWork.toEmitterResult ();
		XL16UMetadataAstConstructionResult astConstructionResult =
				XL16UMetadataAstConstructionResult.fromEmitterResult (emitterResult);
		return XL16UMetadataBackendHandoff.of (migrationWork,
				backendBatch,
				emissionPlan,
				preparedWork,
				emitterResult,
				astConstructionResult);
	}

	private static XL16UCompatibilityReparseRetirementHandoff createCompatibilityReparseRetirementHandoff (
			XL16UCompatibilityReparseRetirementMigrationWork migrationWork,
			XL16USourceOwnedLoweringBackendHandoff sourceOwnedLoweringHandoff,
			XL16UExpressionCallableBackendHandoff expressionCallableHandoff,
			XL16UMetadataBackendHandoff metadataHandoff)
	{
		// The gate takes only the three AST construction results, in lowering,
		// expression-callable, metadata order. The retirement plan and result are derived from the
		// gate in turn.
		XL16UCompatibilityReparseRetirementBackendGate backendGate = migrationWork.toBackendGate (
				sourceOwnedLoweringHandoff.getAstConstructionResult (),
				expressionCallableHandoff.getAstConstructionResult (),
				metadataHandoff.getAstConstructionResult ());
		XL16UCompatibilityReparseRetirementPlan retirementPlan = backendGate.toRetirementPlan ();
		XL16UCompatibilityReparseRetirementResult retirementResult = retirementPlan.toResult ();
		return XL16UCompatibilityReparseRetirementHandoff.of (migrationWork,
				backendGate,
				retirementPlan,
				retirementResult);
	}

	private static XL16USemanticAstBackendHandoff createSemanticAstHandoff (
			XL16USourceOwnedLoweringBackendHandoff sourceOwnedLoweringHandoff,
			XL16UExpressionCallableBackendHandoff expressionCallableHandoff,
			XL16UMetadataBackendHandoff metadataHandoff,
			XL16UCompatibilityReparseRetirementHandoff compatibilityReparseRetirementHandoff)
	{
		// The consumption result combines the three AST construction results with the retirement
		// result. The emitter result is derived from it, and the snapshot records both.
		XL16USemanticAstBackendConsumptionResult consumptionResult =
				XL16USemanticAstBackendConsumptionResult.of (
						sourceOwnedLoweringHandoff.getAstConstructionResult (),
						expressionCallableHandoff.getAstConstructionResult (),
						metadataHandoff.getAstConstructionResult (),
						compatibilityReparseRetirementHandoff.getRetirementResult ());
		XL16USemanticAstBackendEmitterResult emitterResult = consumptionResult.toEmitterResult ();
		XL16USemanticAstBackendConsumerSnapshot consumerSnapshot =
				XL16USemanticAstBackendConsumerSnapshot.of (consumptionResult, emitterResult);
		return XL16USemanticAstBackendHandoff.of (consumerSnapshot, consumptionResult, emitterResult);
	}

	private XL16UEarlyBackendConstruction (XL16UBackendMigrationWorkPackages workPackages,
			XL16USourceOwnedLoweringBackendHandoff sourceOwnedLoweringHandoff,
			XL16UExpressionCallableBackendHandoff expressionCallableHandoff,
			XL16UMetadataBackendHandoff metadataHandoff,
			XL16UCompatibilityReparseRetirementHandoff compatibilityReparseRetirementHandoff,
			XL16USemanticAstBackendHandoff semanticAstHandoff)
	{
		// Each component must be non-null, so a conversion step that returned null makes
		// construction fail here instead of leaving a missing handoff.
		this.workPackages = XL16UContracts.requireNotNull (workPackages, "workPackages");
		this.sourceOwnedLoweringHandoff = XL16UContracts.requireNotNull (
				sourceOwnedLoweringHandoff, "sourceOwnedLoweringHandoff");
		this.expressionCallableHandoff = XL16UContracts.requireNotNull (
				expressionCallableHandoff, "expressionCallableHandoff");
		this.metadataHandoff = XL16UContracts.requireNotNull (metadataHandoff, "metadataHandoff");
		this.compatibilityReparseRetirementHandoff = XL16UContracts.requireNotNull (
				compatibilityReparseRetirementHandoff, "compatibilityReparseRetirementHandoff");
		this.semanticAstHandoff = XL16UContracts.requireNotNull (semanticAstHandoff, "semanticAstHandoff");
	}

	/** Returns the work packages. */
	public XL16UBackendMigrationWorkPackages getWorkPackages ()
	{
		// Returns the same bundle the handoffs were built from, not a copy.
		return workPackages;
	}

	/** Returns the source owned lowering handoff. */
	public XL16USourceOwnedLoweringBackendHandoff getSourceOwnedLoweringHandoff ()
	{
		return sourceOwnedLoweringHandoff;
	}

	/** Returns the expression callable handoff. */
	public XL16UExpressionCallableBackendHandoff getExpressionCallableHandoff ()
	{
		return expressionCallableHandoff;
	}

	/** Returns the metadata handoff. */
	public XL16UMetadataBackendHandoff getMetadataHandoff ()
	{
		return metadataHandoff;
	}

	/** Returns the compatibility reparse retirement handoff. */
	public XL16UCompatibilityReparseRetirementHandoff getCompatibilityReparseRetirementHandoff ()
	{
		return compatibilityReparseRetirementHandoff;
	}

	/** Returns the semantic ast handoff. */
	public XL16USemanticAstBackendHandoff getSemanticAstHandoff ()
	{
		return semanticAstHandoff;
	}
}
