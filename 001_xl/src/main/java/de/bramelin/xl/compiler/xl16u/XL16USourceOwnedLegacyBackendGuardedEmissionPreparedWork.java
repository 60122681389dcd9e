/*
 * Second stage after the plan: wraps every plan candidate in exactly one PreparedCandidate, in
 * plan order. It rebuilds the declaration and statement subsets from the prepared objects, so both
 * subsets share those instances. Readiness combines the plan's decision with a check that the
 * candidate counts match. toResult passes this object on to the result stage, which repeats the
 * same wrapping one more time.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork 
{
    
    
    private final XL16USourceOwnedLegacyBackendGuardedEmissionPlan plan;
    /**
     * Unmodifiable, one entry per plan candidate in plan order; the two subset lists below
     * reference these same objects.
     */
    private final List<PreparedCandidate> preparedCandidates;
    private final List<PreparedCandidate> declarationCandidates;
    private final List<PreparedCandidate> statementCandidates;
    
    
    static XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork fromPlan(
        XL16USourceOwnedLegacyBackendGuardedEmissionPlan plan)
    {
        return new XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork(plan);
    }
    
    private XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork(
        XL16USourceOwnedLegacyBackendGuardedEmissionPlan plan)
    {
        this.plan = XL16UContracts.requireNotNull(plan, "plan");
        // Must run before the two selections, which filter this list by the plan's subset
        // candidates.
        this.preparedCandidates = prepareCandidates(plan.getCandidates());
        this.declarationCandidates = selectPreparedCandidates(
            this.preparedCandidates, 
            plan.getDeclarationCandidates());
        this.statementCandidates = selectPreparedCandidates(
            this.preparedCandidates, 
            plan.getStatementCandidates());
    }
    
    XL16USourceOwnedLegacyBackendGuardedEmissionResult toResult()
    {
        // Each call builds a new result object, which wraps the prepared candidates again.
        return XL16USourceOwnedLegacyBackendGuardedEmissionResult.fromPreparedWork(this);
    }
    
    
    private static List<PreparedCandidate> prepareCandidates(
        List<XL16USourceOwnedLegacyBackendGuardedEmissionPlan.DirectEmissionCandidate> candidates)
    {
        // Presized because the loop adds exactly one prepared candidate per plan candidate.
        ArrayList<PreparedCandidate> prepared = new ArrayList<PreparedCandidate>(candidates.size());
        for (XL16USourceOwnedLegacyBackendGuardedEmissionPlan.DirectEmissionCandidate candidate : candidates)
        {
            prepared.add(PreparedCandidate.fromCandidate(candidate));
        }
        return Collections.unmodifiableList(prepared);
    }
    
    
    /**
     * Keeps the prepared candidates whose wrapped plan candidate is in directCandidates, in
     * prepared order. Because DirectEmissionCandidate uses identity equality, a match works only
     * because the plan's subset lists hold the very objects found in plan.getCandidates.
     */
    private static List<PreparedCandidate> selectPreparedCandidates(
        List<PreparedCandidate> candidates,
        List<XL16USourceOwnedLegacyBackendGuardedEmissionPlan.DirectEmissionCandidate> directCandidates)
    {
        java.util.Set<XL16USourceOwnedLegacyBackendGuardedEmissionPlan.DirectEmissionCandidate> selected =
            new java.util.HashSet<XL16USourceOwnedLegacyBackendGuardedEmissionPlan.DirectEmissionCandidate>(directCandidates);
        // The capacity is only a size hint; if directCandidates repeats an entry, the list can end
        // up shorter than this.
        ArrayList<PreparedCandidate> selectedCandidates = new ArrayList<PreparedCandidate>(directCandidates.size());
        for (PreparedCandidate candidate : candidates)
        {
            if (selected.contains(candidate.getCandidate()))
            {
                selectedCandidates.add(candidate);
            }
        }
        return Collections.unmodifiableList(selectedCandidates);
    }
    
    
    public XL16USourceOwnedLegacyBackendGuardedEmissionPlan getPlan()
    {
        return plan;
    }
    
    
    public List<PreparedCandidate> getPreparedCandidates()
    {
        return preparedCandidates;
    }
    
    
    public List<PreparedCandidate> getDeclarationCandidates()
    {
        return declarationCandidates;
    }
    
    
    public List<PreparedCandidate> getStatementCandidates()
    {
        return statementCandidates;
    }
    
    
    public PreparedCandidate getFirstPreparedCandidate()
    {
        // Returns null when the plan produced no candidates.
        return preparedCandidates.isEmpty() ? null : preparedCandidates.get(0);
    }
    
    
    public int getPreparedCandidateCount()
    {
        return preparedCandidates.size();
    }
    
    
    public int getDeclarationCandidateCount()
    {
        return declarationCandidates.size();
    }
    
    
    public int getStatementCandidateCount()
    {
        return statementCandidates.size();
    }
    
    
    public boolean preparedAllPlanCandidates()
    {
        // prepareCandidates adds one entry per plan candidate, so for any instance built by this
        // constructor the two counts are equal.
        return getPreparedCandidateCount() == plan.getCandidateCount();
    }
    
    
    public boolean readyForGuardedDirectEmission()
    {
        // Both conditions must hold: for example, if the plan decided GUARDED_DIRECT_EMISSION and
        // prepared 3 of 3 candidates, this returns true.
        return plan.readyForGuardedDirectEmission() && preparedAllPlanCandidates();
    }
    
    
    public boolean requiresCompatibilitySourceFallback()
    {
        // True if the plan already chose fallback, or if the readiness check above fails; with a
        // plan that chose guarded emission and matching counts, it returns false.
        return plan.requiresCompatibilitySourceFallback() || !readyForGuardedDirectEmission();
    }
    
    
    /**
     * Wraps one plan candidate with a derived id and reads every AST detail through that candidate
     * on each call. It has no equals or hashCode override, so the result stage matches instances
     * by identity.
     */
    public static final class PreparedCandidate 
    {
        
        
        private final XL16USourceOwnedLegacyBackendGuardedEmissionPlan.DirectEmissionCandidate candidate;
        private final String preparedCandidateId;
        
        
        /**
         * Private, so only the enclosing prepared-work object creates these.
         */
        private static PreparedCandidate fromCandidate(
            XL16USourceOwnedLegacyBackendGuardedEmissionPlan.DirectEmissionCandidate candidate)
        {
            return new PreparedCandidate(candidate);
        }
        
        private PreparedCandidate(
            XL16USourceOwnedLegacyBackendGuardedEmissionPlan.DirectEmissionCandidate candidate)
        {
            this.candidate = XL16UContracts.requireNotNull(candidate, "candidate");
            // Extends the plan candidate's id, so "N#guarded-direct-emission-candidate" becomes
            // "N#guarded-direct-emission-candidate#prepared".
            this.preparedCandidateId = candidate.getCandidateId() + "#prepared";
        }
        
        public XL16USourceOwnedLegacyBackendGuardedEmissionPlan.DirectEmissionCandidate getCandidate()
        {
            return candidate;
        }
        
        public String getPreparedCandidateId()
        {
            return preparedCandidateId;
        }
        
        /**
         * Reads through two levels, from the plan candidate to the eligible node, on each call.
         */
        public AST getPreparedAst()
        {
            return candidate.getCandidateAst();
        }
        
        public int getPreparedTokenType()
        {
            return candidate.getCandidateTokenType();
        }
        
        public String getPreparedText()
        {
            return candidate.getCandidateText();
        }
        
        public AST getPreparedFirstChild()
        {
            return candidate.getCandidateFirstChild();
        }
        
        public int getPreparedChildCount()
        {
            return candidate.getCandidateChildCount();
        }
        
        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getPreparedChildren()
        {
            return candidate.getCandidateChildren();
        }
        
        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstPreparedChild()
        {
            return candidate.getFirstCandidateChild();
        }
        
        public XL16UBackendMigrationSlice getSlice()
        {
            return candidate.getSlice();
        }
        
        public boolean isDeclarationLowering()
        {
            return candidate.isDeclarationLowering();
        }
        
        public boolean isStatementLowering()
        {
            return candidate.isStatementLowering();
        }
    }
}
