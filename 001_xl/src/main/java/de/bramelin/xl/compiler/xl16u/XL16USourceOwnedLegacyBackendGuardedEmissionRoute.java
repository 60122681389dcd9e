/*
 * A read-only view over one emission summary. Every query forwards to the summary, and the
 * candidate lists are taken from the summary's emission result. The route holds no other state, so
 * its answers change only if the summary's answers change.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

final class XL16USourceOwnedLegacyBackendGuardedEmissionRoute 
{
    
    
    /**
     * The single source for every query; the route keeps no copies of the summary's values.
     */
    private final XL16USourceOwnedLegacyBackendGuardedEmissionSummary summary;
    
    
    /**
     * The only way to create a route, because the constructor is private.
     */
    static XL16USourceOwnedLegacyBackendGuardedEmissionRoute fromSummary(
        XL16USourceOwnedLegacyBackendGuardedEmissionSummary summary)
    {
        return new XL16USourceOwnedLegacyBackendGuardedEmissionRoute(summary);
    }
    
    private XL16USourceOwnedLegacyBackendGuardedEmissionRoute(
        XL16USourceOwnedLegacyBackendGuardedEmissionSummary summary)
    {
        this.summary = XL16UContracts.requireNotNull(summary, "summary");
    }
    
    public XL16USourceOwnedLegacyBackendGuardedEmissionSummary getSummary()
    {
        return summary;
    }
    
    public XL16USourceOwnedLegacyBackendGuardedEmissionPlan.Decision getDecision()
    {
        return summary.getDecision();
    }
    
    public String getDecisionId()
    {
        return summary.getDecisionId();
    }
    
    public int getConsumedNodeCount()
    {
        return summary.getConsumedNodeCount();
    }
    
    public int getEligibleNodeCount()
    {
        return summary.getEligibleNodeCount();
    }
    
    public int getIneligibleNodeCount()
    {
        return summary.getIneligibleNodeCount();
    }
    
    public int getEmittedCandidateCount()
    {
        return summary.getEmittedCandidateCount();
    }
    
    public List<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> getEmittedCandidates()
    {
        // Fetches the emission result from the summary on each call instead of keeping a reference
        // to it.
        return summary.getEmissionResult().getEmittedCandidates();
    }
    
    public List<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> getDeclarationCandidates()
    {
        // Returns the emission result's declaration subset, whose entries are the same objects as
        // those in getEmittedCandidates.
        return summary.getEmissionResult().getDeclarationCandidates();
    }
    
    public List<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> getStatementCandidates()
    {
        return summary.getEmissionResult().getStatementCandidates();
    }
    
    public XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate getFirstEmittedCandidate()
    {
        // Null when the emission result has no emitted candidates.
        return summary.getEmissionResult().getFirstEmittedCandidate();
    }
    
    public boolean usesGuardedDirectEmission()
    {
        return summary.usesGuardedDirectEmission();
    }
    
    public boolean usesCompatibilitySourceFallback()
    {
        return summary.usesCompatibilitySourceFallback();
    }
    
    public boolean readyForGuardedDirectEmission()
    {
        return summary.readyForGuardedDirectEmission();
    }
    
    public boolean requiresCompatibilitySourceFallback()
    {
        // Passes the summary's answer through unchanged; the route adds no check of its own.
        return summary.requiresCompatibilitySourceFallback();
    }
}
