/*
 * Holds one parsed two-operand expression: the full source text, plus the left operand, the
 * operator and the right operand. Each part is kept as its text and a start/end offset range into
 * that source. Every field is set once in the constructor, which rejects null texts and runs each
 * offset pair through a shared range check before wrapping it. The offset getters read back from
 * those range objects, so the ints and the ranges cannot drift apart.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

final class XL16UBinaryExpressionSyntax {

    private final String sourceText;
    /**
     * Derived from sourceText alone, not from any operand offsets; the three operand ranges are
     * offsets into this same text.
     */
    private final XL16UOffsetRange sourceRange;
    private final String leftText;
    private final XL16UOffsetRange leftRange;
    /**
     * For "a + b" the parser stores "a" with range 0..1, "+" with range 2..3 and "b" with range
     * 4..5, end offsets being exclusive as in substring.
     */
    private final String operatorText;
    private final XL16UOffsetRange operatorRange;
    private final String rightText;
    private final XL16UOffsetRange rightRange;

    /**
     * @xl16u.kind parser
     * @xl16u.id binary-expression.parse.syntax
     * @xl16u.pipeline-locations full-build plan-compiler: structured syntax emitted for supported binary expressions.
     * @xl16u.owned-artifacts BinaryExpressionAst node
     * @xl16u.side-effects none
     * @xl16u.determinism deterministic for the same validated source text and offsets
     * @xl16u.provenance inputs: parser accepted source range, operator span, left operand, and right operand; outputs: immutable BinaryExpressionAst-style syntax
     */
    public XL16UBinaryExpressionSyntax(
        String sourceText,
        String leftText,
        int leftStartOffset,
        int leftEndOffset,
        String operatorText,
        int operatorStartOffset,
        int operatorEndOffset,
        String rightText,
        int rightStartOffset,
        int rightEndOffset
    ) {
        this.sourceText = XL16UContracts.requireNotNull(sourceText, "sourceText");
        this.leftText = XL16UContracts.requireNotNull(leftText, "leftText");
        // Each pair goes through the shared range check before being wrapped. No step here checks
        // that a text equals the substring of sourceText at its offsets, so callers must keep the
        // two consistent.
        XL16UDeclarationEntryIndexes.validateRange(leftStartOffset, leftEndOffset, "leftStartOffset", "leftEndOffset");
        this.sourceRange = XL16UDeclarationEntryIndexes.sourceRange(sourceText, "sourceText");
        this.leftRange = XL16UOffsetRange.of(leftStartOffset, leftEndOffset);
        this.operatorText = XL16UContracts.requireNotNull(operatorText, "operatorText");
        XL16UDeclarationEntryIndexes.validateRange(
            operatorStartOffset,
            operatorEndOffset,
            "operatorStartOffset",
            "operatorEndOffset"
        );
        this.operatorRange = XL16UOffsetRange.of(operatorStartOffset, operatorEndOffset);
        this.rightText = XL16UContracts.requireNotNull(rightText, "rightText");
        XL16UDeclarationEntryIndexes.validateRange(rightStartOffset, rightEndOffset, "rightStartOffset", "rightEndOffset");
        this.rightRange = XL16UOffsetRange.of(rightStartOffset, rightEndOffset);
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
     * Read from leftRange rather than from separate fields, so this always matches getLeftRange;
     * the operator and right getters follow the same pattern.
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
