package de.bramelin.xl.compiler.xl16u;

/**
 * Sums up one guarded emission pass: the node counts come from the eligibility result, and the
 * decision from the readiness that chains through plan, prepared work and emission result.
 */
final class XL16USourceOwnedLegacyBackendGuardedEmissionSummary
{
    private final XL16USourceOwnedLegacyBackendEmissionEligibilityResult eligibilityResult;
    private final XL16USourceOwnedLegacyBackendGuardedEmissionPlan plan;
    private final XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork preparedWork;
    private final XL16USourceOwnedLegacyBackendGuardedEmissionResult emissionResult;

    static XL16USourceOwnedLegacyBackendGuardedEmissionSummary of(
        XL16USourceOwnedLegacyBackendEmissionEligibilityResult eligibilityResult,
        XL16USourceOwnedLegacyBackendGuardedEmissionPlan plan,
        XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork preparedWork,
        XL16USourceOwnedLegacyBackendGuardedEmissionResult emissionResult)
    {
        return new XL16USourceOwnedLegacyBackendGuardedEmissionSummary(
            eligibilityResult, plan, preparedWork, emissionResult);
    }

    private XL16USourceOwnedLegacyBackendGuardedEmissionSummary(
        XL16USourceOwnedLegacyBackendEmissionEligibilityResult eligibilityResult,
        XL16USourceOwnedLegacyBackendGuardedEmissionPlan plan,
        XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork preparedWork,
        XL16USourceOwnedLegacyBackendGuardedEmissionResult emissionResult)
    {
        this.eligibilityResult = XL16UContracts.requireNotNull(eligibilityResult, "eligibilityResult");
        this.plan = XL16UContracts.requireNotNull(plan, "plan");
        this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
        this.emissionResult = XL16UContracts.requireNotNull(emissionResult, "emissionResult");
    }

    public XL16USourceOwnedLegacyBackendGuardedEmissionResult getEmissionResult()
    {
        return emissionResult;
    }

    /**
     * Guarded direct emission is chosen only when every stage is ready, so a plan that chose it
     * but lost candidates on the way still falls back here.
     */
    public XL16USourceOwnedLegacyBackendGuardedEmissionPlan.Decision getDecision()
    {
        return readyForGuardedDirectEmission()
            ? XL16USourceOwnedLegacyBackendGuardedEmissionPlan.Decision.GUARDED_DIRECT_EMISSION
            : XL16USourceOwnedLegacyBackendGuardedEmissionPlan.Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }

    /**
     * For example "SOURCE_OWNED_LEGACY_BACKEND_GUARDED_EMISSION_SUMMARY:GUARDED_DIRECT_EMISSION".
     */
    public String getDecisionId()
    {
        return "SOURCE_OWNED_LEGACY_BACKEND_GUARDED_EMISSION_SUMMARY:" + getDecision().name();
    }

    public int getConsumedNodeCount()
    {
        return eligibilityResult.getConsumedNodeCount();
    }

    public int getEligibleNodeCount()
    {
        return eligibilityResult.getEligibleNodeCount();
    }

    public int getIneligibleNodeCount()
    {
        return eligibilityResult.getIneligibleNodeCount();
    }

    public int getEmittedCandidateCount()
    {
        return emissionResult.getEmittedCandidateCount();
    }

    public boolean usesGuardedDirectEmission()
    {
        return getDecision() == XL16USourceOwnedLegacyBackendGuardedEmissionPlan.Decision.GUARDED_DIRECT_EMISSION;
    }

    public boolean usesCompatibilitySourceFallback()
    {
        return !usesGuardedDirectEmission();
    }

    /**
     * The plan must have chosen guarded emission, and the prepared work and emission result must
     * have carried all of its candidates through.
     */
    public boolean readyForGuardedDirectEmission()
    {
        return plan.readyForGuardedDirectEmission()
            && preparedWork.readyForGuardedDirectEmission()
            && emissionResult.readyForGuardedDirectEmission();
    }

    public boolean requiresCompatibilitySourceFallback()
    {
        return emissionResult.requiresCompatibilitySourceFallback() || !readyForGuardedDirectEmission();
    }
}
