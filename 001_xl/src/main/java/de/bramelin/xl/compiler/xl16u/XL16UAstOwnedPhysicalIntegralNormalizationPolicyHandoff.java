/*
 * Wraps one physical-integral normalization policy result and forwards its counts and verdicts.
 * The totals come from the result's no-argument methods, and the INT and LONG figures come from
 * its per-type overloads. The wrapper holds no other state.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Convenience view over an AST-owned physical-integral normalization policy result.
 * It exposes policy verdicts only.
 */
final class XL16UAstOwnedPhysicalIntegralNormalizationPolicyHandoff
{
    /**
     * The only state; every method reads from it at call time.
     */
    private final XL16UAstOwnedBackendPhysicalIntegralNormalizationPolicyResult policyResult;

    static XL16UAstOwnedPhysicalIntegralNormalizationPolicyHandoff of (
        XL16UAstOwnedBackendPhysicalIntegralNormalizationPolicyResult policyResult)
    {
        return new XL16UAstOwnedPhysicalIntegralNormalizationPolicyHandoff (policyResult);
    }

    private XL16UAstOwnedPhysicalIntegralNormalizationPolicyHandoff (
        XL16UAstOwnedBackendPhysicalIntegralNormalizationPolicyResult policyResult)
    {
        // Checked once here, so the forwarding methods below need no null handling.
        this.policyResult = XL16UContracts.requireNotNull (policyResult, "policyResult");
    }

    public XL16UAstOwnedBackendPhysicalIntegralNormalizationPolicyResult
        getPolicyResult ()
    {
        return policyResult;
    }

    public int getPendingPolicyCount ()
    {
        return policyResult.getPendingPolicyCount ();
    }

    public int getSelectedPolicyCount ()
    {
        return policyResult.getSelectedPolicyCount ();
    }

    public int getIntegralPhysicalNormalizationRequestCount ()
    {
        return policyResult.getIntegralPhysicalNormalizationRequestCount ();
    }

    /**
     * The per-type counts pass XL16UNumericType.INT or LONG to the result's overloads; these two
     * types are the only breakdowns offered.
     */
    public int getSelectedIntPolicyCount ()
    {
        return policyResult.getSelectedPolicyCount (XL16UNumericType.INT);
    }

    public int getSelectedLongPolicyCount ()
    {
        return policyResult.getSelectedPolicyCount (XL16UNumericType.LONG);
    }

    public int getPendingIntPolicyCount ()
    {
        return policyResult.getPendingPolicyCount (XL16UNumericType.INT);
    }

    public int getPendingLongPolicyCount ()
    {
        return policyResult.getPendingPolicyCount (XL16UNumericType.LONG);
    }

    /**
     * Coverage and exact selection are separate verdicts of the result, kept apart instead of
     * being combined.
     */
    public boolean policyCoverageComplete ()
    {
        return policyResult.coveredEveryIntegralPhysicalNormalizationRequest ();
    }

    public boolean exactSelectionComplete ()
    {
        return policyResult.selectedEveryIntegralPhysicalNormalizationRequest ();
    }

    /**
     * The result's readiness flag is returned unchanged, not derived from the counts above.
     */
    public boolean policyReady ()
    {
        return policyResult.readyForIntegralPhysicalNormalizationPolicy ();
    }
}
