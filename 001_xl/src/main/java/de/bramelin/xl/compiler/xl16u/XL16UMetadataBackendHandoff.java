package de.bramelin.xl.compiler.xl16u;

/**
 * Explicit metadata-only backend handoff holder.
 *
 * <p>
 * This value composes the named metadata migration work, backend batch,
 * emission plan, prepared work, emitter result, and metadata AST construction
 * result. It only holds these values; it does not run a backend and does not
 * generate classes.
 * </p>
 */
final class XL16UMetadataBackendHandoff {

	private final XL16UMetadataBackendHandoffMigrationWork migrationWork;
	private final XL16UMetadataBackendHandoffBatch backendBatch;
	private final XL16UMetadataBackendEmissionPlan emissionPlan;
	private final XL16UMetadataBackendPreparedWork preparedWork;
	private final XL16UMetadataBackendEmitterResult emitterResult;
	private final XL16UMetadataAstConstructionResult astConstructionResult;

	private XL16UMetadataBackendHandoff(
			XL16UMetadataBackendHandoffMigrationWork migrationWork,
			XL16UMetadataBackendHandoffBatch backendBatch,
			XL16UMetadataBackendEmissionPlan emissionPlan,
			XL16UMetadataBackendPreparedWork preparedWork,
			XL16UMetadataBackendEmitterResult emitterResult,
			XL16UMetadataAstConstructionResult astConstructionResult) {
		// All six parts are required and stored as given. Nothing here checks that emitterResult
		// was derived from preparedWork or that the parts belong together, so the caller must keep
		// them consistent.
		this.migrationWork = XL16UContracts.requireNotNull(migrationWork,
				"migrationWork");
		this.backendBatch = XL16UContracts.requireNotNull(backendBatch,
				"backendBatch");
		this.emissionPlan = XL16UContracts.requireNotNull(emissionPlan,
				"emissionPlan");
		this.preparedWork = XL16UContracts.requireNotNull(preparedWork,
				"preparedWork");
		this.emitterResult = XL16UContracts.requireNotNull(emitterResult,
				"emitterResult");
		this.astConstructionResult =
				XL16UContracts.requireNotNull(astConstructionResult,
						"astConstructionResult");
	}

	/**
	 * Creates an explicit metadata-only backend handoff holder.
	 *
	 * @param migrationWork named migration work
	 * @param backendBatch named backend batch
	 * @param emissionPlan emission plan
	 * @param preparedWork prepared backend work
	 * @param emitterResult emitter result
	 * @param astConstructionResult AST construction result
	 * @return backend handoff
	 */
	static XL16UMetadataBackendHandoff of(
			XL16UMetadataBackendHandoffMigrationWork migrationWork,
			XL16UMetadataBackendHandoffBatch backendBatch,
			XL16UMetadataBackendEmissionPlan emissionPlan,
			XL16UMetadataBackendPreparedWork preparedWork,
			XL16UMetadataBackendEmitterResult emitterResult,
			XL16UMetadataAstConstructionResult astConstructionResult) {
		// The constructor is private, so code outside this class must build a handoff through this
		// package-private factory.
		return new XL16UMetadataBackendHandoff(migrationWork, backendBatch,
				emissionPlan, preparedWork, emitterResult, astConstructionResult);
	}

	/**
	 * Returns the named migration work preserved by this handoff.
	 *
	 * @return migration work
	 */
	public XL16UMetadataBackendHandoffMigrationWork getMigrationWork() {
		return migrationWork;
	}

	/**
	 * Returns the named backend batch preserved by this handoff.
	 *
	 * @return backend batch
	 */
	public XL16UMetadataBackendHandoffBatch getBackendBatch() {
		return backendBatch;
	}

	/**
	 * These accessors return the stored references, so callers see the same instances the handoff
	 * was built with.
	 */
	public XL16UMetadataBackendEmissionPlan getEmissionPlan() {
		return emissionPlan;
	}

	public XL16UMetadataBackendPreparedWork getPreparedWork() {
		return preparedWork;
	}

	public XL16UMetadataBackendEmitterResult getEmitterResult() {
		return emitterResult;
	}

	public XL16UMetadataAstConstructionResult getAstConstructionResult() {
		return astConstructionResult;
	}
}
