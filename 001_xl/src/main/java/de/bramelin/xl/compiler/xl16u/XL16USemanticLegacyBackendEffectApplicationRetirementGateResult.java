/*
 * Takes one snapshot of a summary's readiness and fallback flags and combines them into a single
 * answer on whether compatibility source retirement is blocked.
 */
package de.bramelin.xl.compiler.xl16u;

public final class XL16USemanticLegacyBackendEffectApplicationRetirementGateResult
{

	private final XL16USemanticLegacyBackendEffectApplicationSummary summary;
	private final boolean readyForRetirement;
	private final boolean compatibilityFallbackRequired;

	static XL16USemanticLegacyBackendEffectApplicationRetirementGateResult fromSummary(
			XL16USemanticLegacyBackendEffectApplicationSummary summary)
	{
		return new XL16USemanticLegacyBackendEffectApplicationRetirementGateResult(summary);
	}

	private XL16USemanticLegacyBackendEffectApplicationRetirementGateResult(
			XL16USemanticLegacyBackendEffectApplicationSummary summary)
	{
		this.summary = XL16UContracts.requireNotNull(summary, "summary");
		// Both flags are read once here, so later calls return the values from construction time
		// rather than asking the summary again.
		this.readyForRetirement = summary.readyForSemanticLegacyBackendEffectApplication();
		this.compatibilityFallbackRequired = summary.requiresCompatibilitySourceFallback();
	}

	public XL16USemanticLegacyBackendEffectApplicationSummary getSummary()
	{
		return summary;
	}

	public boolean readyForSemanticLegacyBackendEffectApplicationRetirement()
	{
		return readyForRetirement;
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		return compatibilityFallbackRequired;
	}

	public boolean blocksCompatibilitySourceRetirement()
	{
		// Blocks unless the summary was ready and needed no fallback; either failed condition
		// alone is enough.
		return !readyForSemanticLegacyBackendEffectApplicationRetirement()
				|| requiresCompatibilitySourceFallback();
	}
}
