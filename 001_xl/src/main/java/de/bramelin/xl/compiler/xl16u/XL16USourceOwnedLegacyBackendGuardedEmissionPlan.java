/*
 * Turns one eligibility result into a fixed emission plan. Each eligible node becomes exactly one
 * DirectEmissionCandidate, built in the order the result lists its eligible nodes. The declaration
 * and statement lists are filtered views over those same candidate objects, not new ones. The
 * decision is read once, in the constructor, from the result's readiness flag. The prepared-work
 * stage later builds its own candidates from this plan, and it matches them by object identity, so
 * these shared instances matter.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16USourceOwnedLegacyBackendGuardedEmissionPlan 
{
    
    /**
     * The two outcomes a plan can hold; the constructor picks one, and
     * usesCompatibilitySourceFallback and readyForGuardedDirectEmission each test for one of them.
     */
    public enum Decision 
    {
        
        
        GUARDED_DIRECT_EMISSION,
        
        
        COMPATIBILITY_SOURCE_FALLBACK
    }
    
    
    private final XL16USourceOwnedLegacyBackendEmissionEligibilityResult eligibilityResult;
    /**
     * One candidate per eligible node, in eligible-node order, in an unmodifiable list; the two
     * lists below hold references into this list.
     */
    private final List<DirectEmissionCandidate> candidates;
    /**
     * Subset of candidates whose node appears in the result's declaration list, kept in the order
     * of candidates rather than the order of that list.
     */
    private final List<DirectEmissionCandidate> declarationCandidates;
    private final List<DirectEmissionCandidate> statementCandidates;
    private final Decision decision;
    
    
    static XL16USourceOwnedLegacyBackendGuardedEmissionPlan fromEligibilityResult(
        XL16USourceOwnedLegacyBackendEmissionEligibilityResult eligibilityResult)
    {
        return new XL16USourceOwnedLegacyBackendGuardedEmissionPlan(eligibilityResult);
    }
    
    private XL16USourceOwnedLegacyBackendGuardedEmissionPlan(
        XL16USourceOwnedLegacyBackendEmissionEligibilityResult eligibilityResult)
    {
        this.eligibilityResult = XL16UContracts.requireNotNull(eligibilityResult, "eligibilityResult");
        // Candidates must exist before the two selections below, because both filter
        // this.candidates and not the raw nodes.
        this.candidates = createCandidates(eligibilityResult.getEligibleNodes());
        this.declarationCandidates = selectCandidates(
            this.candidates, 
            eligibilityResult.getEligibleDeclarationNodes());
        this.statementCandidates = selectCandidates(
            this.candidates, 
            eligibilityResult.getEligibleStatementNodes());
        // The decision depends only on the result's flag and not on how many candidates were
        // built, so a plan with zero candidates can still be GUARDED_DIRECT_EMISSION.
        this.decision = eligibilityResult.readyForGuardedDirectEmission()
            ? Decision.GUARDED_DIRECT_EMISSION
            : Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }
    
    
    private static List<DirectEmissionCandidate> createCandidates(
        List<XL16USourceOwnedLegacyBackendEmissionEligibilityResult.EligibleConsumedNode> eligibleNodes)
    {
        // Presized to the node count because the loop adds exactly one candidate per node.
        ArrayList<DirectEmissionCandidate> candidates = new ArrayList<DirectEmissionCandidate>(eligibleNodes.size());
        for (XL16USourceOwnedLegacyBackendEmissionEligibilityResult.EligibleConsumedNode node : eligibleNodes)
        {
            candidates.add(DirectEmissionCandidate.fromEligibleNode(node));
        }
        // Wrapped so that callers of getCandidates cannot add or remove entries after
        // construction.
        return Collections.unmodifiableList(candidates);
    }
    
    
    /**
     * Returns the candidates whose eligible node is in eligibleNodes, in candidate order; for
     * nodes A, B, C and a sub-list [C, A], the result is [candidate A, candidate C]. A repeated
     * node in the sub-list still yields one candidate, and a node with no candidate yields
     * nothing.
     */
    private static List<DirectEmissionCandidate> selectCandidates(
        List<DirectEmissionCandidate> candidates,
        List<XL16USourceOwnedLegacyBackendEmissionEligibilityResult.EligibleConsumedNode> eligibleNodes)
    {
        // The set gives constant-time lookups and relies on the node type's equals and hashCode
        // for matching.
        java.util.Set<XL16USourceOwnedLegacyBackendEmissionEligibilityResult.EligibleConsumedNode> selected =
            new java.util.HashSet<XL16USourceOwnedLegacyBackendEmissionEligibilityResult.EligibleConsumedNode>(eligibleNodes);
        ArrayList<DirectEmissionCandidate> selectedCandidates = new ArrayList<DirectEmissionCandidate>(eligibleNodes.size());
        for (DirectEmissionCandidate candidate : candidates)
        {
            if (selected.contains(candidate.getEligibleNode()))
            {
                selectedCandidates.add(candidate);
            }
        }
        return Collections.unmodifiableList(selectedCandidates);
    }
    
    
    public XL16USourceOwnedLegacyBackendEmissionEligibilityResult getEligibilityResult()
    {
        return eligibilityResult;
    }
    
    
    public Decision getDecision()
    {
        return decision;
    }
    
    
    public String getDecisionId()
    {
        // Prefixes the enum constant name, for example giving
        // "SOURCE_OWNED_LEGACY_BACKEND_GUARDED_EMISSION:COMPATIBILITY_SOURCE_FALLBACK".
        return "SOURCE_OWNED_LEGACY_BACKEND_GUARDED_EMISSION:" + decision.name();
    }
    
    
    public List<DirectEmissionCandidate> getCandidates()
    {
        return candidates;
    }
    
    
    public List<DirectEmissionCandidate> getDeclarationCandidates()
    {
        return declarationCandidates;
    }
    
    
    public List<DirectEmissionCandidate> getStatementCandidates()
    {
        return statementCandidates;
    }
    
    
    public DirectEmissionCandidate getFirstCandidate()
    {
        // Returns null rather than throwing when the plan has no candidates.
        return candidates.isEmpty() ? null : candidates.get(0);
    }
    
    
    public int getCandidateCount()
    {
        return candidates.size();
    }
    
    
    public int getDeclarationCandidateCount()
    {
        return declarationCandidates.size();
    }
    
    
    public int getStatementCandidateCount()
    {
        return statementCandidates.size();
    }
    
    
    public boolean hasCandidates()
    {
        return !candidates.isEmpty();
    }
    
    
    public boolean readyForGuardedDirectEmission()
    {
        return decision == Decision.GUARDED_DIRECT_EMISSION;
    }
    
    
    public boolean usesCompatibilitySourceFallback()
    {
        return decision == Decision.COMPATIBILITY_SOURCE_FALLBACK;
    }
    
    
    public boolean requiresCompatibilitySourceFallback()
    {
        // Same answer as usesCompatibilitySourceFallback, because the plan holds no other fallback
        // condition.
        return usesCompatibilitySourceFallback();
    }
    
    
    /**
     * Pairs one eligible node with a derived id. Every accessor reads through to the node on each
     * call, so nothing is cached here. It does not override equals or hashCode, so sets and maps
     * treat two candidates as equal only if they are the same object.
     */
    public static final class DirectEmissionCandidate 
    {
        
        
        private final XL16USourceOwnedLegacyBackendEmissionEligibilityResult.EligibleConsumedNode eligibleNode;
        private final String candidateId;
        
        
        /**
         * Private, so only the enclosing plan can create candidates.
         */
        private static DirectEmissionCandidate fromEligibleNode(
            XL16USourceOwnedLegacyBackendEmissionEligibilityResult.EligibleConsumedNode eligibleNode)
        {
            return new DirectEmissionCandidate(eligibleNode);
        }
        
        private DirectEmissionCandidate(
            XL16USourceOwnedLegacyBackendEmissionEligibilityResult.EligibleConsumedNode eligibleNode)
        {
            this.eligibleNode = XL16UContracts.requireNotNull(eligibleNode, "eligibleNode");
            // Appends a fixed suffix to the node's id, so an eligibility id "N" becomes
            // "N#guarded-direct-emission-candidate".
            this.candidateId = eligibleNode.getEligibilityId() + "#guarded-direct-emission-candidate";
        }
        
        public XL16USourceOwnedLegacyBackendEmissionEligibilityResult.EligibleConsumedNode getEligibleNode()
        {
            return eligibleNode;
        }
        
        public String getCandidateId()
        {
            return candidateId;
        }
        
        public AST getCandidateAst()
        {
            return eligibleNode.getEligibleAst();
        }
        
        public int getCandidateTokenType()
        {
            return eligibleNode.getEligibleTokenType();
        }
        
        public String getCandidateText()
        {
            return eligibleNode.getEligibleText();
        }
        
        public AST getCandidateFirstChild()
        {
            return eligibleNode.getEligibleFirstChild();
        }
        
        public int getCandidateChildCount()
        {
            return eligibleNode.getEligibleChildCount();
        }
        
        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getCandidateChildren()
        {
            return eligibleNode.getEligibleChildren();
        }
        
        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstCandidateChild()
        {
            return eligibleNode.getFirstEligibleChild();
        }
        
        public XL16UBackendMigrationSlice getSlice()
        {
            return eligibleNode.getSlice();
        }
        
        public boolean isDeclarationLowering()
        {
            return eligibleNode.isDeclarationLowering();
        }
        
        public boolean isStatementLowering()
        {
            return eligibleNode.isStatementLowering();
        }
    }
}
