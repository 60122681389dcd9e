/*
 * Wraps one frontend parse summary and answers which later compiler stages it is ready to feed.
 * Every flag and count is read from the summary on each call, so the handoff keeps no state of its
 * own besides that reference. The readiness checks combine the summary's "parsed by selected
 * frontend" flag with owner counts.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UFrontendTypedAstHandoff {

    private final XL16UFrontendParseSummary summary;

    /**
     * The constructor is private, so fromSummary is the only way to build one, and the summary
     * goes through XL16UContracts.requireNotNull first.
     */
    private XL16UFrontendTypedAstHandoff(XL16UFrontendParseSummary summary) {
        this.summary = XL16UContracts.requireNotNull(summary, "summary");
    }

    public static XL16UFrontendTypedAstHandoff fromSummary(XL16UFrontendParseSummary summary) {
        return new XL16UFrontendTypedAstHandoff(summary);
    }

    public XL16UFrontendParseSummary getSummary() {
        return summary;
    }

    public String getRouteId() {
        return summary.getRouteId();
    }

    public boolean parsedBySelectedFrontend() {
        return summary.parsedBySelectedFrontend();
    }

    public boolean hasTypedAstFacts() {
        return summary.hasTypedAstFacts();
    }

    /**
     * Only the semantic, lowering, expression, graph and physical-value counts take part here. The
     * alias, declaration, callable, range, rewrite-rule and call-kind counts do not. For example,
     * an alias count of 3 with those five counts at zero gives false.
     */
    public boolean hasOwnerFacts() {
        return getSemanticOwnerCount() > 0
                || getLoweringOwnerCount() > 0
                || getExpressionOwnerCount() > 0
                || getGraphOwnerCount() > 0
                || getPhysicalValueOwnerCount() > 0;
    }

    /**
     * All three conditions must hold. A summary parsed by the selected frontend, with typed AST
     * facts but all five owner counts at zero, is not ready.
     */
    public boolean readyForBackendHandoff() {
        return parsedBySelectedFrontend() && hasTypedAstFacts() && hasOwnerFacts();
    }

    /**
     * Unlike the backend check, this one and the lowering check below ignore hasTypedAstFacts.
     * Each needs only the parse flag and its own owner count.
     */
    public boolean readyForSemanticHandoff() {
        return parsedBySelectedFrontend() && getSemanticOwnerCount() > 0;
    }

    public boolean readyForLoweringHandoff() {
        return parsedBySelectedFrontend() && getLoweringOwnerCount() > 0;
    }

    public int getTypedAstNodeCount() {
        return summary.getTypedAstNodeCount();
    }

    public int getSemanticOwnerCount() {
        return summary.getTypedAstSemanticOwnerCount();
    }

    public int getLoweringOwnerCount() {
        return summary.getTypedAstLoweringOwnerCount();
    }

    public int getExpressionOwnerCount() {
        return summary.getTypedAstExpressionOwnerCount();
    }

    public int getGraphOwnerCount() {
        return summary.getTypedAstGraphOwnerCount();
    }

    public int getPhysicalValueOwnerCount() {
        return summary.getTypedAstPhysicalValueOwnerCount();
    }

    /**
     * The getters below are named for owners, but this one and the next three read the summary's
     * plain alias, declaration, callable and range counts.
     */
    public int getAliasOwnerCount() {
        return summary.getTypedAstAliasCount();
    }

    public int getDeclarationOwnerCount() {
        return summary.getTypedAstDeclarationCount();
    }

    public int getCallableOwnerCount() {
        return summary.getTypedAstCallableCount();
    }

    public int getRangeOwnerCount() {
        return summary.getTypedAstRangeCount();
    }

    public int getRewriteRuleOwnerCount() {
        return summary.getTypedAstRewriteRuleCount();
    }

    public int getIntrinsicCallOwnerCount() {
        return summary.getTypedAstIntrinsicCallOwnerCount();
    }

    public int getAggregateCallOwnerCount() {
        return summary.getTypedAstAggregateCallOwnerCount();
    }

    public int getForeignBoundaryCallOwnerCount() {
        return summary.getTypedAstForeignBoundaryCallOwnerCount();
    }

    public int getPlainCallOwnerCount() {
        return summary.getTypedAstPlainCallOwnerCount();
    }

    public int getNormalizableQuantityOwnerCount() {
        return summary.getTypedAstNormalizableQuantityOwnerCount();
    }

    public int getLiteralRangeOwnerCount() {
        return summary.getTypedAstLiteralRangeOwnerCount();
    }

    public int getBranchedGraphOwnerCount() {
        return summary.getTypedAstBranchedGraphOwnerCount();
    }

    public int getRewriteGraphElementPayloadCount() {
        return summary.getTypedAstRewriteGraphElementPayloadCount();
    }

}
