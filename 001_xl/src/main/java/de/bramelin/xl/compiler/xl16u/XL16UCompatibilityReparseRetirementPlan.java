/*
 * Fixes a two-valued reparse decision once, at construction, from the backend gate's
 * requiresCompatibilitySourceReparseRetirement answer, and forwards every other query straight to
 * that gate. Callers obtain a plan only through fromBackendGate. toResult wraps the plan in an
 * XL16UCompatibilityReparseRetirementResult, which delegates back here, so queries run result to
 * plan to gate. getDecision, getDecisionId, isReparseRequired and isReparseFree read the stored
 * snapshot. requiresCompatibilitySourceReparseRetirement asks the gate again on each call, so the
 * two can differ only if the gate's answer changes after construction.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.List;

/**
 * Compatibility-only plan for retiring the residual source-to-AST reparse
 * fallback inside the XL16U path.
 *
 * <p>It turns the package-local backend gate into one explicit compatibility
 * retirement decision:</p>
 *
 * <ul>
 * <li>{@link Decision#REPARSE_REQUIRED} means the retirement gate still requires
 * compatibility source reparse retirement.</li>
 * <li>{@link Decision#REPARSE_FREE} means it does not.</li>
 * </ul>
 *
 * <p>All other queries are delegated to the backend retirement gate.</p>
 */
final class XL16UCompatibilityReparseRetirementPlan {
    /**
     * The one collaborator behind every forwarded getter; it is set once and never replaced.
     */
    private final XL16UCompatibilityReparseRetirementBackendGate gate;
    /**
     * The snapshot taken in the constructor; it is always one of the two Decision constants and
     * never null.
     */
    private final Decision decision;

    private XL16UCompatibilityReparseRetirementPlan(
        final XL16UCompatibilityReparseRetirementBackendGate gate) {
        // The gate must be checked before the next statement because computing the decision
        // already calls into it.
        this.gate = XL16UContracts.requireNotNull(gate, "gate");
        // For example, if the gate answers true the decision is REPARSE_REQUIRED, and
        // getDecisionId then yields "COMPATIBILITY_REPARSE_RETIREMENT:REPARSE_REQUIRED"; false
        // gives REPARSE_FREE.
        this.decision = gate.requiresCompatibilitySourceReparseRetirement()
            ? Decision.REPARSE_REQUIRED
            : Decision.REPARSE_FREE;
    }

    /**
     * The only way to create a plan, since the constructor is private; the decision is computed
     * inside this call.
     */
    static XL16UCompatibilityReparseRetirementPlan fromBackendGate(
            final XL16UCompatibilityReparseRetirementBackendGate gate) {
        return new XL16UCompatibilityReparseRetirementPlan(gate);
    }

    /**
     * Each call builds a new result wrapper around this same plan; the wrapper holds no state of
     * its own beyond the plan reference.
     */
    XL16UCompatibilityReparseRetirementResult toResult() {
        return XL16UCompatibilityReparseRetirementResult.fromPlan(this);
    }

    public XL16UCompatibilityReparseRetirementBackendGate getGate() {
        return gate;
    }

    public XL16UCompatibilityReparseRetirementMigrationWork getWork() {
        return gate.getWork();
    }

    public XL16UBackendMigrationPackage getMigrationPackage() {
        return gate.getMigrationPackage();
    }

    public XL16UBackendMigrationPackageStatus getPackageStatus() {
        return gate.getPackageStatus();
    }

    public XL16UBackendMigrationSlice getSlice() {
        return gate.getSlice();
    }

    public XL16UBackendMigrationSliceStatus getStatus() {
        return gate.getStatus();
    }

    public Decision getDecision() {
        return decision;
    }

    /**
     * Built from the enum constant's name, so renaming a Decision constant changes this id string
     * for every consumer that compares it.
     */
    public String getDecisionId() {
        return "COMPATIBILITY_REPARSE_RETIREMENT:" + decision.name();
    }

    public String getSource() {
        return gate.getSource();
    }

    public String getCompatibilitySource() {
        return gate.getCompatibilitySource();
    }

    public AST getLegacyTree() {
        return gate.getLegacyTree();
    }

    public XL16UPreparedProgram.LegacyTreeOrigin getLegacyTreeOrigin() {
        return gate.getLegacyTreeOrigin();
    }

    public XL16USourceOwnedLoweringAstConstructionResult
            getSourceOwnedAstConstructionResult() {
        return gate.getSourceOwnedAstConstructionResult();
    }

    public XL16UExpressionCallableAstConstructionResult
            getExpressionCallableAstConstructionResult() {
        return gate.getExpressionCallableAstConstructionResult();
    }

    public XL16UMetadataAstConstructionResult
            getMetadataAstConstructionResult() {
        return gate.getMetadataAstConstructionResult();
    }

    public int getWorkCount() {
        return gate.getWorkCount();
    }

    public boolean isRequired() {
        return gate.isRequired();
    }

    public boolean usesCompatibilitySourceReparse() {
        return gate.usesCompatibilitySourceReparse();
    }

    /**
     * Returns whether the prepared legacy tree can be used without a
     * compatibility source-to-AST reparse fallback.
     */
    public boolean canUsePreparedLegacyTreeWithoutReparse() {
        return gate.canUsePreparedLegacyTreeWithoutReparse();
    }

    /**
     * Asks the gate live, unlike getDecision, which returns the value captured when the plan was
     * built.
     */
    public boolean requiresCompatibilitySourceReparseRetirement() {
        return gate.requiresCompatibilitySourceReparseRetirement();
    }

    public boolean readyForAstOwnedConsumerRetirement() {
        return gate.readyForAstOwnedConsumerRetirement();
    }

    public boolean blocksAstOwnedConsumerRetirement() {
        return gate.blocksAstOwnedConsumerRetirement();
    }

    public boolean sourceOwnedAstConstructionBlocksRetirement() {
        return gate.sourceOwnedAstConstructionBlocksRetirement();
    }

    public boolean expressionCallableAstConstructionBlocksRetirement() {
        return gate.expressionCallableAstConstructionBlocksRetirement();
    }

    public boolean metadataAstConstructionBlocksRetirement() {
        return gate.metadataAstConstructionBlocksRetirement();
    }

    /**
     * Returns the number of AST-owned consumer retirement blockers reported by
     * the backend gate.
     */
    public int getAstOwnedConsumerRetirementBlockerCount() {
        return gate.getAstOwnedConsumerRetirementBlockerCount();
    }

    public List<XL16UCompatibilityReparseRetirementBackendGate
            .AstOwnedConsumerRetirementBlockerKind>
            getAstOwnedConsumerRetirementBlockers() {
        return gate.getAstOwnedConsumerRetirementBlockers();
    }

    public XL16UCompatibilityReparseRetirementBackendGate
            .AstOwnedConsumerRetirementBlockerKind
            getFirstAstOwnedConsumerRetirementBlocker() {
        return gate.getFirstAstOwnedConsumerRetirementBlocker();
    }

    public String getFirstAstOwnedConsumerRetirementBlockerId() {
        return gate.getFirstAstOwnedConsumerRetirementBlockerId();
    }

    public String getFirstAstOwnedConsumerRetirementBlockerReason() {
        return gate.getFirstAstOwnedConsumerRetirementBlockerReason();
    }

    public boolean hasAstOwnedConsumerRetirementBlocker() {
        return gate.hasAstOwnedConsumerRetirementBlocker();
    }

    public boolean hasAstOwnedConsumerRetirementBlocker(
            final XL16UCompatibilityReparseRetirementBackendGate
            .AstOwnedConsumerRetirementBlockerKind kind) {
        return gate.hasAstOwnedConsumerRetirementBlocker(kind);
    }

    public String getAstOwnedConsumerRetirementBlockerReason(
            final XL16UCompatibilityReparseRetirementBackendGate
            .AstOwnedConsumerRetirementBlockerKind kind) {
        return gate.getAstOwnedConsumerRetirementBlockerReason(kind);
    }

    /**
     * Because decision is always one of the two constants, exactly one of isReparseRequired and
     * isReparseFree returns true.
     */
    public boolean isReparseRequired() {
        return decision == Decision.REPARSE_REQUIRED;
    }

    public boolean isReparseFree() {
        return decision == Decision.REPARSE_FREE;
    }

    /**
     * Package-private and limited to two outcomes, matching the boolean that the constructor maps
     * from the gate.
     */
    enum Decision {
        REPARSE_REQUIRED,
        REPARSE_FREE
    }
}
