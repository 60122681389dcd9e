/*
 * Value object for an expression statement. It holds the full source text, the expression text, a
 * source range that XL16UDeclarationEntryIndexes.sourceRange derives from that text, and the
 * expression's start and end offsets as a range. All fields are final and have no setters.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

final class XL16UExpressionStatementSyntax {
    private final String sourceText;
    private final XL16UOffsetRange sourceRange;
    private final String expressionText;
    private final XL16UOffsetRange expressionRange;

    public XL16UExpressionStatementSyntax(String sourceText, String expressionText,
                                          int expressionStartOffset, int expressionEndOffset) {
        this.sourceText = XL16UContracts.requireNotNull(sourceText, "sourceText");
        this.expressionText = XL16UContracts.requireNotNull(expressionText, "expressionText");
        // Start and end are validated together, with their names passed for error messages, before
        // any range is built. The expression range is then made from the same two values.
        XL16UDeclarationEntryIndexes.validateRange(
                expressionStartOffset,
                expressionEndOffset,
                "expressionStartOffset",
                "expressionEndOffset");
        this.sourceRange = XL16UDeclarationEntryIndexes.sourceRange(sourceText, "sourceText");
        this.expressionRange = XL16UOffsetRange.of(expressionStartOffset, expressionEndOffset);
    }

    public String getSourceText() {
        return sourceText;
    }

    public XL16UOffsetRange getSourceRange() {
        return sourceRange;
    }

    public String getExpressionText() {
        return expressionText;
    }

    /**
     * The start and end getters read from expressionRange, so each offset is stored only once.
     */
    public int getExpressionStartOffset() {
        return expressionRange.getStart();
    }

    public int getExpressionEndOffset() {
        return expressionRange.getEnd();
    }

    public XL16UOffsetRange getExpressionRange() {
        return expressionRange;
    }
}
