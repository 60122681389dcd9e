/*
 * Holds a split comparison in final fields: the full source text with a range covering it, plus
 * the text and offset range of the left operand, the operator and the right operand. The
 * constructor passes each text through XL16UContracts.requireNotNull. It passes each start/end
 * pair through XL16UDeclarationEntryIndexes.validateRange before wrapping the pair in an
 * XL16UOffsetRange. Offset getters read from those ranges rather than from separate int fields.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

final class XL16UComparisonExpressionSyntax {
    private final String sourceText;
    private final XL16UOffsetRange sourceRange;

    private final String leftText;
    private final XL16UOffsetRange leftRange;

    private final String operatorText;
    private final XL16UOffsetRange operatorRange;

    private final String rightText;
    private final XL16UOffsetRange rightRange;

    /**
     * Offsets are positions in sourceText, with exclusive ends. The constructor never compares a
     * text with the source at its offsets, so callers must pass matching pairs.
     * XL16UComparisonExpressionParser does this by taking each text as a substring over the same
     * offsets.
     */
    public XL16UComparisonExpressionSyntax(
            String sourceText,
            String leftText,
            int leftStartOffset,
            int leftEndOffset,
            String operatorText,
            int operatorStartOffset,
            int operatorEndOffset,
            String rightText,
            int rightStartOffset,
            int rightEndOffset) {
        this.sourceText = XL16UContracts.requireNotNull(
                sourceText, "sourceText");

        this.leftText = XL16UContracts.requireNotNull(
                leftText, "leftText");
        XL16UDeclarationEntryIndexes.validateRange(
                leftStartOffset,
                leftEndOffset,
                "leftStartOffset",
                "leftEndOffset");
        // Computed after sourceText is stored, so it is derived from the checked value. It covers
        // the whole source, not just the comparison, which may begin after leading whitespace.
        this.sourceRange = XL16UDeclarationEntryIndexes
                .sourceRange(this.sourceText, "sourceText");
        this.leftRange = XL16UOffsetRange.of(
                leftStartOffset,
                leftEndOffset);

        this.operatorText = XL16UContracts.requireNotNull(
                operatorText, "operatorText");
        XL16UDeclarationEntryIndexes.validateRange(
                operatorStartOffset,
                operatorEndOffset,
                "operatorStartOffset",
                "operatorEndOffset");
        this.operatorRange = XL16UOffsetRange.of(
                operatorStartOffset,
                operatorEndOffset);

        this.rightText = XL16UContracts.requireNotNull(
                rightText, "rightText");
        XL16UDeclarationEntryIndexes.validateRange(
                rightStartOffset,
                rightEndOffset,
                "rightStartOffset",
                "rightEndOffset");
        this.rightRange = XL16UOffsetRange.of(
                rightStartOffset,
                rightEndOffset);
    }

    public String getSourceText() {
        return sourceText;
    }

    public XL16UOffsetRange getSourceRange() {
        return sourceRange;
    }

    public String getLeftText() {
        return leftText;
    }

    /**
     * Start and end come from leftRange, so these int getters and getLeftRange always agree; the
     * operator and right getters work the same way.
     */
    public int getLeftStartOffset() {
        return leftRange.getStart();
    }

    public int getLeftEndOffset() {
        return leftRange.getEnd();
    }

    public XL16UOffsetRange getLeftRange() {
        return leftRange;
    }

    public String getOperatorText() {
        return operatorText;
    }

    public int getOperatorStartOffset() {
        return operatorRange.getStart();
    }

    public int getOperatorEndOffset() {
        return operatorRange.getEnd();
    }

    public XL16UOffsetRange getOperatorRange() {
        return operatorRange;
    }

    public String getRightText() {
        return rightText;
    }

    public int getRightStartOffset() {
        return rightRange.getStart();
    }

    public int getRightEndOffset() {
        return rightRange.getEnd();
    }

    public XL16UOffsetRange getRightRange() {
        return rightRange;
    }
}
