/*
 * Wraps one behavior-code-generation summary, which must be non-null at construction, and answers
 * every query by delegating to it. Node lists are read from the summary's emitter result. The
 * route holds no state besides the summary, so each call reflects what the summary returns at that
 * moment. Only two kinds of answer are combined here: the consumed-replacement check, and the
 * has-declaration and has-statement checks, which compare the summary's counts with zero.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

/**
 * Route object exposing a behavior-code-generation summary in typed form.
 *
 * <p>The route keeps the summary's decision and records whether emitted
 * behavior nodes exist and whether the compatibility source fallback is still
 * required. No executable source generation happens here.
 */
final class XL16USourceOwnedLegacyBackendBehaviorCodeGenerationRoute {

    // @invar summary != null
    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationSummary summary;

    /**
     * This factory is the only way to build a route, and the summary passes through the non-null
     * check in the constructor.
     */
    static XL16USourceOwnedLegacyBackendBehaviorCodeGenerationRoute fromSummary(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationSummary summary) {
        return new XL16USourceOwnedLegacyBackendBehaviorCodeGenerationRoute(summary);
    }

    private XL16USourceOwnedLegacyBackendBehaviorCodeGenerationRoute(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationSummary summary) {
        this.summary = XL16UContracts.requireNotNull(summary, "summary");
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationSummary getSummary() {
        return summary;
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationSummary.Decision getDecision() {
        return summary.getDecision();
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return summary.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return summary.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * A selected replacement counts as consumed only when the summary also reports readiness. For
     * example, a present replacement with readiness false yields false.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return hasSelectedSemanticAstBytecodeCallSiteReplacement()
                && readyForBehaviorCodeGeneration();
    }

    public String getDecisionId() {
        return summary.getDecisionId();
    }

    public int getEmittedBehaviorNodeCount() {
        return summary.getEmittedBehaviorNodeCount();
    }

    public int getDeclarationNodeCount() {
        return summary.getDeclarationNodeCount();
    }

    public int getStatementNodeCount() {
        return summary.getStatementNodeCount();
    }

    /**
     * The lists come from the emitter result rather than from the summary itself, so their sizes
     * are not compared here with the summary's node counts.
     */
    public List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode> getEmittedBehaviorNodes() {
        return summary.getEmitterResult().getEmittedBehaviorNodes();
    }

    public List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode> getDeclarationNodes() {
        return summary.getEmitterResult().getDeclarationNodes();
    }

    public List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode> getStatementNodes() {
        return summary.getEmitterResult().getStatementNodes();
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationEmitterResult.EmittedBehaviorNode getFirstEmittedBehaviorNode() {
        return summary.getEmitterResult().getFirstEmittedBehaviorNode();
    }

    public boolean hasEmittedBehaviorNodes() {
        return summary.hasEmittedBehaviorNodes();
    }

    /**
     * This is derived from the summary's declaration count rather than from the emitter's
     * declaration list, so a count of zero gives false.
     */
    public boolean hasDeclarationNodes() {
        return getDeclarationNodeCount() > 0;
    }

    public boolean hasStatementNodes() {
        return getStatementNodeCount() > 0;
    }

    public boolean readyForBehaviorCodeGeneration() {
        return summary.readyForBehaviorCodeGeneration();
    }

    public boolean usesBehaviorCodeGeneration() {
        return summary.usesBehaviorCodeGeneration();
    }

    public boolean usesCompatibilitySourceFallback() {
        return summary.usesCompatibilitySourceFallback();
    }

    /**
     * The summary's answer passes through unchanged, separately from
     * usesCompatibilitySourceFallback, which is also delegated as is.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return summary.requiresCompatibilitySourceFallback();
    }
}
