/*
 * Third stage after prepared work: wraps every prepared candidate in exactly one EmittedCandidate,
 * in prepared order. It rebuilds the declaration and statement subsets from those emitted objects.
 * The code shown produces wrappers and ids only; it writes no output of its own. Readiness and
 * fallback are the prepared work's answers, further gated by a count check. The route reaches
 * these lists through a summary's emission result.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16USourceOwnedLegacyBackendGuardedEmissionResult 
{
    
    
    private final XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork preparedWork;
    /**
     * Unmodifiable, one entry per prepared candidate in prepared order; the subset lists below
     * reference these same objects.
     */
    private final List<EmittedCandidate> emittedCandidates;
    private final List<EmittedCandidate> declarationCandidates;
    private final List<EmittedCandidate> statementCandidates;
    
    
    static XL16USourceOwnedLegacyBackendGuardedEmissionResult fromPreparedWork(
        XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork preparedWork)
    {
        return new XL16USourceOwnedLegacyBackendGuardedEmissionResult(preparedWork);
    }
    
    private XL16USourceOwnedLegacyBackendGuardedEmissionResult(
        XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork preparedWork)
    {
        this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
        // Built before the subsets because both selections filter this.emittedCandidates.
        this.emittedCandidates = emitCandidates(preparedWork.getPreparedCandidates());
        this.declarationCandidates = selectEmittedCandidates(
            this.emittedCandidates, 
            preparedWork.getDeclarationCandidates());
        this.statementCandidates = selectEmittedCandidates(
            this.emittedCandidates, 
            preparedWork.getStatementCandidates());
    }
    
    
    private static List<EmittedCandidate> emitCandidates(
        List<XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork.PreparedCandidate> preparedCandidates)
    {
        // Presized because each prepared candidate yields exactly one emitted candidate.
        ArrayList<EmittedCandidate> emitted = new ArrayList<EmittedCandidate>(preparedCandidates.size());
        for (XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork.PreparedCandidate candidate : preparedCandidates)
        {
            emitted.add(EmittedCandidate.fromPreparedCandidate(candidate));
        }
        return Collections.unmodifiableList(emitted);
    }
    
    
    /**
     * Keeps the emitted candidates whose prepared candidate is in preparedCandidates, in emitted
     * order. Matching is by identity, because PreparedCandidate has no equals override, so it
     * relies on the prepared work's subsets holding the same objects as its full list.
     */
    private static List<EmittedCandidate> selectEmittedCandidates(
        List<EmittedCandidate> candidates,
        List<XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork.PreparedCandidate> preparedCandidates)
    {
        java.util.Set<XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork.PreparedCandidate> selected =
            new java.util.HashSet<XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork.PreparedCandidate>(preparedCandidates);
        ArrayList<EmittedCandidate> selectedCandidates = new ArrayList<EmittedCandidate>(preparedCandidates.size());
        for (EmittedCandidate candidate : candidates)
        {
            if (selected.contains(candidate.getPreparedCandidate()))
            {
                selectedCandidates.add(candidate);
            }
        }
        return Collections.unmodifiableList(selectedCandidates);
    }
    
    
    public XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork getPreparedWork()
    {
        return preparedWork;
    }
    
    
    public List<EmittedCandidate> getEmittedCandidates()
    {
        return emittedCandidates;
    }
    
    
    public List<EmittedCandidate> getDeclarationCandidates()
    {
        return declarationCandidates;
    }
    
    
    public List<EmittedCandidate> getStatementCandidates()
    {
        return statementCandidates;
    }
    
    
    public EmittedCandidate getFirstEmittedCandidate()
    {
        // Returns null when nothing was prepared, and so nothing was emitted.
        return emittedCandidates.isEmpty() ? null : emittedCandidates.get(0);
    }
    
    
    public int getEmittedCandidateCount()
    {
        return emittedCandidates.size();
    }
    
    
    public int getDeclarationCandidateCount()
    {
        return declarationCandidates.size();
    }
    
    
    public int getStatementCandidateCount()
    {
        return statementCandidates.size();
    }
    
    
    public boolean emittedAllPreparedCandidates()
    {
        // emitCandidates adds one entry per prepared candidate, so these counts are equal for any
        // instance built by this constructor.
        return getEmittedCandidateCount() == preparedWork.getPreparedCandidateCount();
    }
    
    
    public boolean readyForGuardedDirectEmission()
    {
        // Chains the checks, so this is true only if the plan chose guarded emission and both the
        // prepared and emitted counts match.
        return preparedWork.readyForGuardedDirectEmission() && emittedAllPreparedCandidates();
    }
    
    
    public boolean requiresCompatibilitySourceFallback()
    {
        // Falls back if any earlier stage requires it or if the readiness chain above fails.
        return preparedWork.requiresCompatibilitySourceFallback() || !readyForGuardedDirectEmission();
    }
    
    
    /**
     * Wraps one prepared candidate with a derived id and reads all AST details through the
     * prepared and plan candidates on each call.
     */
    public static final class EmittedCandidate 
    {
        
        
        private final XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork.PreparedCandidate preparedCandidate;
        private final String emissionId;
        
        
        /**
         * Private, so only the enclosing result creates these.
         */
        private static EmittedCandidate fromPreparedCandidate(
            XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork.PreparedCandidate preparedCandidate)
        {
            return new EmittedCandidate(preparedCandidate);
        }
        
        private EmittedCandidate(
            XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork.PreparedCandidate preparedCandidate)
        {
            this.preparedCandidate = XL16UContracts.requireNotNull(preparedCandidate, "preparedCandidate");
            // Extends the prepared id, so "N#guarded-direct-emission-candidate#prepared" becomes
            // "N#guarded-direct-emission-candidate#prepared#guarded-emitted".
            this.emissionId = preparedCandidate.getPreparedCandidateId() + "#guarded-emitted";
        }
        
        public XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork.PreparedCandidate getPreparedCandidate()
        {
            return preparedCandidate;
        }
        
        public String getEmissionId()
        {
            return emissionId;
        }
        
        /**
         * Reads through three levels of wrappers down to the eligible node's AST on each call.
         */
        public AST getEmittedAst()
        {
            return preparedCandidate.getPreparedAst();
        }
        
        public int getEmittedTokenType()
        {
            return preparedCandidate.getPreparedTokenType();
        }
        
        public String getEmittedText()
        {
            return preparedCandidate.getPreparedText();
        }
        
        public AST getEmittedFirstChild()
        {
            return preparedCandidate.getPreparedFirstChild();
        }
        
        public int getEmittedChildCount()
        {
            return preparedCandidate.getPreparedChildCount();
        }
        
        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getEmittedChildren()
        {
            return preparedCandidate.getPreparedChildren();
        }
        
        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstEmittedChild()
        {
            return preparedCandidate.getFirstPreparedChild();
        }
        
        public XL16UBackendMigrationSlice getSlice()
        {
            return preparedCandidate.getSlice();
        }
        
        public boolean isDeclarationLowering()
        {
            return preparedCandidate.isDeclarationLowering();
        }
        
        public boolean isStatementLowering()
        {
            return preparedCandidate.isStatementLowering();
        }
    }
}
