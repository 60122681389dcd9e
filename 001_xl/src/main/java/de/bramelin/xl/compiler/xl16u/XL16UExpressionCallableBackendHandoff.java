/*
 * Groups six objects from the expression and callable backend path into one holder: the migration
 * work, backend batch, emission plan, prepared work, emitter result and AST construction result.
 * It stores them after passing each through XL16UContracts.requireNotNull, and computes or
 * compares nothing itself.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UExpressionCallableBackendHandoff {

	private final XL16UExpressionCallableBackendMigrationWork migrationWork;
	private final XL16UExpressionCallableBackendBatch backendBatch;
	private final XL16UExpressionCallableEmissionPlan emissionPlan;
	private final XL16UExpressionCallablePreparedBackendWork preparedWork;
	private final XL16UExpressionCallableBackendEmitterResult emitterResult;
	private final XL16UExpressionCallableAstConstructionResult astConstructionResult;

	/**
	 * Sole factory; the arguments are passed straight to the private constructor in the same
	 * order.
	 */
	static XL16UExpressionCallableBackendHandoff of(
		final XL16UExpressionCallableBackendMigrationWork migrationWork,
		final XL16UExpressionCallableBackendBatch backendBatch,
		final XL16UExpressionCallableEmissionPlan emissionPlan,
		final XL16UExpressionCallablePreparedBackendWork preparedWork,
		final XL16UExpressionCallableBackendEmitterResult emitterResult,
		final XL16UExpressionCallableAstConstructionResult astConstructionResult) {
		return new XL16UExpressionCallableBackendHandoff(
			migrationWork,
			backendBatch,
			emissionPlan,
			preparedWork,
			emitterResult,
			astConstructionResult);
	}

	/**
	 * The objects are not compared with each other here, so callers must pass parts that belong
	 * together, for example the emitter result built from this same prepared work.
	 */
	private XL16UExpressionCallableBackendHandoff(
		final XL16UExpressionCallableBackendMigrationWork migrationWork,
		final XL16UExpressionCallableBackendBatch backendBatch,
		final XL16UExpressionCallableEmissionPlan emissionPlan,
		final XL16UExpressionCallablePreparedBackendWork preparedWork,
		final XL16UExpressionCallableBackendEmitterResult emitterResult,
		final XL16UExpressionCallableAstConstructionResult astConstructionResult) {
		// Each field passes through XL16UContracts.requireNotNull in parameter order before it is
		// assigned.
		this.migrationWork = XL16UContracts.requireNotNull(migrationWork, "migrationWork");
		this.backendBatch = XL16UContracts.requireNotNull(backendBatch, "backendBatch");
		this.emissionPlan = XL16UContracts.requireNotNull(emissionPlan, "emissionPlan");
		this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
		this.emitterResult = XL16UContracts.requireNotNull(emitterResult, "emitterResult");
		this.astConstructionResult = XL16UContracts.requireNotNull(astConstructionResult, "astConstructionResult");
	}

	/**
	 * The getters return the same instances that were given to of().
	 */
	public XL16UExpressionCallableBackendMigrationWork getMigrationWork() {
		return migrationWork;
	}

	public XL16UExpressionCallableBackendBatch getBackendBatch() {
		return backendBatch;
	}

	public XL16UExpressionCallableEmissionPlan getEmissionPlan() {
		return emissionPlan;
	}

	public XL16UExpressionCallablePreparedBackendWork getPreparedWork() {
		return preparedWork;
	}

	public XL16UExpressionCallableBackendEmitterResult getEmitterResult() {
		return emitterResult;
	}

	public XL16UExpressionCallableAstConstructionResult getAstConstructionResult() {
		return astConstructionResult;
	}
}
