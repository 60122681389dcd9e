package de.bramelin.xl.compiler.xl16u;

/**
 * Bundle of the model-neutral source-owned lowering stages.
 *
 * <p>
 * Holds the migration-work, backend-batch, emission-plan, prepared-backend-work,
 * emitter-result and AST-construction-result layers; none of them may be
 * {@code null}.
 */
final class XL16USourceOwnedLoweringBackendHandoff
{
	/**
	 * Layers are stored as given, and this class does not relate them to one another. Keeping
	 * emitterResult and astConstructionResult derived from this preparedWork is up to whoever
	 * calls of.
	 */
	private final XL16USourceOwnedLoweringMigrationWork migrationWork;
	private final XL16USourceOwnedLoweringBackendBatch backendBatch;
	private final XL16USourceOwnedLoweringEmissionPlan emissionPlan;
	private final XL16USourceOwnedLoweringPreparedBackendWork preparedWork;
	private final XL16USourceOwnedLoweringBackendEmitterResult emitterResult;
	private final XL16USourceOwnedLoweringAstConstructionResult astConstructionResult;

	/**
	 * Creates a source-owned backend handoff bundle.
	 *
	 * @param migrationWork migration work
	 * @param backendBatch backend batch
	 * @param emissionPlan emission plan
	 * @param preparedWork prepared backend work
	 * @param emitterResult model-neutral emitter result
	 * @param astConstructionResult model-neutral AST construction result
	 * @return handoff bundle
	 */
	static XL16USourceOwnedLoweringBackendHandoff of(
		XL16USourceOwnedLoweringMigrationWork migrationWork,
		XL16USourceOwnedLoweringBackendBatch backendBatch,
		XL16USourceOwnedLoweringEmissionPlan emissionPlan,
		XL16USourceOwnedLoweringPreparedBackendWork preparedWork,
		XL16USourceOwnedLoweringBackendEmitterResult emitterResult,
		XL16USourceOwnedLoweringAstConstructionResult astConstructionResult)
	{
		// Package-private factory: only code in this package can assemble a handoff, even though
		// the getters are public.
		return new XL16USourceOwnedLoweringBackendHandoff(
			migrationWork,
			backendBatch,
			emissionPlan,
			preparedWork,
			emitterResult,
			astConstructionResult);
	}

	private XL16USourceOwnedLoweringBackendHandoff(
		XL16USourceOwnedLoweringMigrationWork migrationWork,
		XL16USourceOwnedLoweringBackendBatch backendBatch,
		XL16USourceOwnedLoweringEmissionPlan emissionPlan,
		XL16USourceOwnedLoweringPreparedBackendWork preparedWork,
		XL16USourceOwnedLoweringBackendEmitterResult emitterResult,
		XL16USourceOwnedLoweringAstConstructionResult astConstructionResult)
	{
		// Each layer passes requireNotNull in parameter order before its field is assigned,
		// matching the class rule that no layer may be null.
		this.migrationWork = XL16UContracts.requireNotNull(migrationWork, "migrationWork");
		this.backendBatch = XL16UContracts.requireNotNull(backendBatch, "backendBatch");
		this.emissionPlan = XL16UContracts.requireNotNull(emissionPlan, "emissionPlan");
		this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
		this.emitterResult = XL16UContracts.requireNotNull(emitterResult, "emitterResult");
		this.astConstructionResult = XL16UContracts.requireNotNull(astConstructionResult, "astConstructionResult");
	}

	/**
	 * Returns the migration-work layer.
	 *
	 * @return migration work
	 */
	public XL16USourceOwnedLoweringMigrationWork getMigrationWork()
	{
		return migrationWork;
	}

	/**
	 * Returns the backend-batch layer.
	 *
	 * @return backend batch
	 */
	public XL16USourceOwnedLoweringBackendBatch getBackendBatch()
	{
		return backendBatch;
	}

	/**
	 * Returns the emission-plan layer.
	 *
	 * @return emission plan
	 */
	public XL16USourceOwnedLoweringEmissionPlan getEmissionPlan()
	{
		return emissionPlan;
	}

	/**
	 * Returns the prepared-backend-work layer.
	 *
	 * @return prepared backend work
	 */
	public XL16USourceOwnedLoweringPreparedBackendWork getPreparedWork()
	{
		return preparedWork;
	}

	/**
	 * Returns the model-neutral emitter result layer.
	 *
	 * @return emitter result
	 */
	public XL16USourceOwnedLoweringBackendEmitterResult getEmitterResult()
	{
		return emitterResult;
	}

	/**
	 * Returns the model-neutral AST construction layer.
	 *
	 * @return AST construction result
	 */
	public XL16USourceOwnedLoweringAstConstructionResult getAstConstructionResult()
	{
		return astConstructionResult;
	}
}
