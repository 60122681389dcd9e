/*
 * Groups the source-owned, expression-callable and metadata consumption results of the legacy
 * backend behind a single object. Each query delegates to the three results and combines their
 * answers: counts are summed, readiness needs all three, and fallback needs any one. The results
 * are set once at construction and never replaced.
 */
package de.bramelin.xl.compiler.xl16u;

public final class XL16USemanticLegacyBackendConsumptionBundle
{
	private final XL16USourceOwnedLegacyBackendConsumptionResult sourceOwnedConsumptionResult;
	private final XL16UExpressionCallableLegacyBackendConsumptionResult expressionCallableConsumptionResult;
	private final XL16UMetadataLegacyBackendConsumptionResult metadataConsumptionResult;

	static XL16USemanticLegacyBackendConsumptionBundle of(
		final XL16USourceOwnedLegacyBackendConsumptionResult sourceOwnedConsumptionResult,
		final XL16UExpressionCallableLegacyBackendConsumptionResult expressionCallableConsumptionResult,
		final XL16UMetadataLegacyBackendConsumptionResult metadataConsumptionResult)
	{
		return new XL16USemanticLegacyBackendConsumptionBundle(
			sourceOwnedConsumptionResult,
			expressionCallableConsumptionResult,
			metadataConsumptionResult);
	}

	private XL16USemanticLegacyBackendConsumptionBundle(
		final XL16USourceOwnedLegacyBackendConsumptionResult sourceOwnedConsumptionResult,
		final XL16UExpressionCallableLegacyBackendConsumptionResult expressionCallableConsumptionResult,
		final XL16UMetadataLegacyBackendConsumptionResult metadataConsumptionResult)
	{
		this.sourceOwnedConsumptionResult = XL16UContracts.requireNotNull(
			sourceOwnedConsumptionResult,
			"sourceOwnedConsumptionResult");
		this.expressionCallableConsumptionResult = XL16UContracts.requireNotNull(
			expressionCallableConsumptionResult,
			"expressionCallableConsumptionResult");
		this.metadataConsumptionResult = XL16UContracts.requireNotNull(
			metadataConsumptionResult,
			"metadataConsumptionResult");
	}

	public XL16USourceOwnedLegacyBackendConsumptionResult getSourceOwnedConsumptionResult()
	{
		return sourceOwnedConsumptionResult;
	}

	public XL16UExpressionCallableLegacyBackendConsumptionResult
		getExpressionCallableConsumptionResult()
	{
		return expressionCallableConsumptionResult;
	}

	public XL16UMetadataLegacyBackendConsumptionResult getMetadataConsumptionResult()
	{
		return metadataConsumptionResult;
	}

	public int getSourceOwnedConsumedNodeCount()
	{
		return sourceOwnedConsumptionResult.getConsumedNodeCount();
	}

	public int getExpressionCallableConsumedNodeCount()
	{
		return expressionCallableConsumptionResult.getConsumedNodeCount();
	}

	public int getMetadataConsumedNodeCount()
	{
		return metadataConsumptionResult.getConsumedNodeCount();
	}

	/**
	 * Sums the three per-category counts; for example, 2 source-owned, 3 expression-callable and 0
	 * metadata nodes gives 5.
	 */
	public int getConsumedNodeCount()
	{
		return getSourceOwnedConsumedNodeCount() +
			getExpressionCallableConsumedNodeCount() +
			getMetadataConsumedNodeCount();
	}

	public boolean hasSourceOwnedConsumedNodes()
	{
		return sourceOwnedConsumptionResult.hasConsumedNodes();
	}

	public boolean hasExpressionCallableConsumedNodes()
	{
		return expressionCallableConsumptionResult.hasConsumedNodes();
	}

	public boolean hasMetadataConsumedNodes()
	{
		return metadataConsumptionResult.hasConsumedNodes();
	}

	/**
	 * Empty means the summed count is zero, not that any single category is empty; 0 + 0 + 1 is
	 * not empty.
	 */
	public boolean isEmpty()
	{
		return getConsumedNodeCount() == 0;
	}

	/**
	 * Needs all three categories ready; evaluation stops at the first category that is not.
	 */
	public boolean readyForSemanticLegacyBackendConsumption()
	{
		return sourceOwnedConsumptionResult.readyForLegacyBackendConsumption() &&
			expressionCallableConsumptionResult.readyForLegacyBackendConsumption() &&
			metadataConsumptionResult.readyForLegacyBackendConsumption();
	}

	/**
	 * A single category that asks for fallback makes the whole bundle ask for it; evaluation stops
	 * at the first one that does.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return sourceOwnedConsumptionResult.requiresCompatibilitySourceFallback() ||
			expressionCallableConsumptionResult.requiresCompatibilitySourceFallback() ||
			metadataConsumptionResult.requiresCompatibilitySourceFallback();
	}
}
