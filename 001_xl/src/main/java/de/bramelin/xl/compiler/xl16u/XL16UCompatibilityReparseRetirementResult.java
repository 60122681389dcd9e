/*
 * Presents a retirement plan as a value object for callers and answers every query by delegating
 * to that plan, which in turn forwards most queries to its backend gate. Instances come from
 * fromPlan, which the plan's toResult calls. The decision, the result id and the reparse-free flag
 * therefore reflect the snapshot the plan took when it was constructed. It exposes most of the
 * plan's queries, but not package status or slice status, which remain reachable through getPlan
 * or getGate.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

/**
 * Compatibility-only result wrapper for the source-to-AST reparse retirement decision.
 *
 * <p>It exposes the retirement plan as a value object with one vocabulary:</p>
 *
 * <ul>
 * <li>reparse-required means the backend gate still requires compatibility-source
 * reparse retirement,</li>
 * <li>reparse-free means the compatibility reparse boundary has been
 * retired.</li>
 * </ul>
 *
 * <p>All queries are delegated to the underlying plan.</p>
 */
final class XL16UCompatibilityReparseRetirementResult {
    /**
     * The only state; every getter reads through it, so the result never disagrees with its plan.
     */
    private final XL16UCompatibilityReparseRetirementPlan plan;

    private XL16UCompatibilityReparseRetirementResult(
        final XL16UCompatibilityReparseRetirementPlan plan) {
        // The plan is checked here so that a result cannot be built around a missing plan and fail
        // later on the first delegated getter.
        this.plan = XL16UContracts.requireNotNull(plan, "plan");
    }

    /**
     * Package-private factory that the plan's toResult uses; it wraps without copying, so two
     * results from one plan share that plan.
     */
    static XL16UCompatibilityReparseRetirementResult fromPlan(
            final XL16UCompatibilityReparseRetirementPlan plan) {
        return new XL16UCompatibilityReparseRetirementResult(plan);
    }

    public XL16UCompatibilityReparseRetirementPlan getPlan() {
        return plan;
    }

    public XL16UCompatibilityReparseRetirementBackendGate getGate() {
        return plan.getGate();
    }

    public XL16UCompatibilityReparseRetirementMigrationWork getWork() {
        return plan.getWork();
    }

    public XL16UBackendMigrationPackage getMigrationPackage() {
        return plan.getMigrationPackage();
    }

    public XL16UBackendMigrationSlice getSlice() {
        return plan.getSlice();
    }

    /**
     * Returns the decision the plan fixed at its construction, not a fresh evaluation of the gate.
     */
    public XL16UCompatibilityReparseRetirementPlan.Decision getDecision() {
        return plan.getDecision();
    }

    /**
     * The result id and the plan's decision id are the same string, for example
     * "COMPATIBILITY_REPARSE_RETIREMENT:REPARSE_FREE" when the gate reported no requirement.
     */
    public String getResultId() {
        return plan.getDecisionId();
    }

    public String getSource() {
        return plan.getSource();
    }

    public String getCompatibilitySource() {
        return plan.getCompatibilitySource();
    }

    public AST getLegacyTree() {
        return plan.getLegacyTree();
    }

    public XL16UPreparedProgram.LegacyTreeOrigin getLegacyTreeOrigin() {
        return plan.getLegacyTreeOrigin();
    }

    public XL16USourceOwnedLoweringAstConstructionResult
            getSourceOwnedAstConstructionResult() {
        return plan.getSourceOwnedAstConstructionResult();
    }

    public XL16UExpressionCallableAstConstructionResult
            getExpressionCallableAstConstructionResult() {
        return plan.getExpressionCallableAstConstructionResult();
    }

    public XL16UMetadataAstConstructionResult
            getMetadataAstConstructionResult() {
        return plan.getMetadataAstConstructionResult();
    }

    public int getWorkCount() {
        return plan.getWorkCount();
    }

    public boolean isRequired() {
        return plan.isRequired();
    }

    public boolean usesCompatibilitySourceReparse() {
        return plan.usesCompatibilitySourceReparse();
    }

    /**
     * Returns whether the prepared legacy tree can be consumed without a
     * compatibility source-to-AST reparse fallback.
     */
    public boolean canUsePreparedLegacyTreeWithoutReparse() {
        return plan.canUsePreparedLegacyTreeWithoutReparse();
    }

    /**
     * Reaches the gate live through the plan, whereas isReparseRequired reads the stored decision.
     */
    public boolean requiresCompatibilitySourceReparseRetirement() {
        return plan.requiresCompatibilitySourceReparseRetirement();
    }

    public boolean readyForAstOwnedConsumerRetirement() {
        return plan.readyForAstOwnedConsumerRetirement();
    }

    public boolean blocksAstOwnedConsumerRetirement() {
        return plan.blocksAstOwnedConsumerRetirement();
    }

    public boolean sourceOwnedAstConstructionBlocksRetirement() {
        return plan.sourceOwnedAstConstructionBlocksRetirement();
    }

    public boolean expressionCallableAstConstructionBlocksRetirement() {
        return plan.expressionCallableAstConstructionBlocksRetirement();
    }

    public boolean metadataAstConstructionBlocksRetirement() {
        return plan.metadataAstConstructionBlocksRetirement();
    }

    /**
     * Returns the number of AST-owned consumer retirement blockers reported by
     * the retirement plan.
     */
    public int getAstOwnedConsumerRetirementBlockerCount() {
        return plan.getAstOwnedConsumerRetirementBlockerCount();
    }

    public List<XL16UCompatibilityReparseRetirementBackendGate
            .AstOwnedConsumerRetirementBlockerKind>
            getAstOwnedConsumerRetirementBlockers() {
        return plan.getAstOwnedConsumerRetirementBlockers();
    }

    public XL16UCompatibilityReparseRetirementBackendGate
            .AstOwnedConsumerRetirementBlockerKind
            getFirstAstOwnedConsumerRetirementBlocker() {
        return plan.getFirstAstOwnedConsumerRetirementBlocker();
    }

    public String getFirstAstOwnedConsumerRetirementBlockerId() {
        return plan.getFirstAstOwnedConsumerRetirementBlockerId();
    }

    public String getFirstAstOwnedConsumerRetirementBlockerReason() {
        return plan.getFirstAstOwnedConsumerRetirementBlockerReason();
    }

    public boolean hasAstOwnedConsumerRetirementBlocker() {
        return plan.hasAstOwnedConsumerRetirementBlocker();
    }

    public boolean hasAstOwnedConsumerRetirementBlocker(
            final XL16UCompatibilityReparseRetirementBackendGate
            .AstOwnedConsumerRetirementBlockerKind kind) {
        return plan.hasAstOwnedConsumerRetirementBlocker(kind);
    }

    public String getAstOwnedConsumerRetirementBlockerReason(
            final XL16UCompatibilityReparseRetirementBackendGate
            .AstOwnedConsumerRetirementBlockerKind kind) {
        return plan.getAstOwnedConsumerRetirementBlockerReason(kind);
    }

    /**
     * True exactly when the plan's snapshot is REPARSE_REQUIRED; it is always the negation of
     * isReparseFree.
     */
    public boolean isReparseRequired() {
        return plan.isReparseRequired();
    }

    public boolean isReparseFree() {
        return plan.isReparseFree();
    }

    /**
     * Returns whether the compatibility source-to-AST reparse boundary is retired.
     */
    public boolean retiredCompatibilitySourceReparse() {
        // Alias for isReparseFree; it returns true only when the plan's decision is REPARSE_FREE,
        // meaning the gate did not require compatibility-source reparse retirement when the plan
        // was built.
        return isReparseFree();
    }
}
