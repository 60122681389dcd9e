/*
 * Holds the source text and offset ranges of one return statement: the keyword span, plus an
 * expression span when expression text is given. The constructor passes the keyword offsets to a
 * range check every time. It passes the expression offsets to that check only when the expression
 * text is non-null. For a bare return, the accessors hide the stored expression range: they report
 * -1 offsets and an empty range placed at the end of the keyword.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

/**
 * Source-coordinate return statement syntax.
 */
final class XL16UReturnStatementSyntax {
    private final String sourceText;
    private final XL16UOffsetRange sourceRange;
    private final XL16UOffsetRange keywordRange;
    private final String expressionText;
    private final XL16UOffsetRange expressionRange;

    public XL16UReturnStatementSyntax(
            String sourceText,
            int keywordStartOffset,
            int keywordEndOffset,
            String expressionText,
            int expressionStartOffset,
            int expressionEndOffset) {
        // The text is required before sourceRange is derived from it on the next steps, so a null
        // fails here with the "sourceText" name.
        this.sourceText = XL16UContracts.requireNotNull(sourceText, "sourceText");

        XL16UDeclarationEntryIndexes.validateRange(keywordStartOffset, keywordEndOffset,
                "keywordStartOffset", "keywordEndOffset");
        this.sourceRange = XL16UDeclarationEntryIndexes.sourceRange(sourceText, "sourceText");
        this.keywordRange = XL16UOffsetRange.of(keywordStartOffset, keywordEndOffset);

        this.expressionText = expressionText;
        // The expression offsets are checked only when text is present, so a bare return may pass
        // placeholder offsets such as -1 and -1 without failing.
        if (isPresent(expressionText)) {
            XL16UDeclarationEntryIndexes.validateRange(expressionStartOffset, expressionEndOffset,
                    "expressionStartOffset", "expressionEndOffset");
        }
        // The same presence flag is passed on to optional(...); when it is false, the getters
        // below never expose what was stored.
        this.expressionRange = XL16UOffsetRange.optional(isPresent(expressionText),
                expressionStartOffset, expressionEndOffset);
    }

    /**
     * Only null counts as absent; any non-null string, whatever its content, makes the expression
     * present.
     */
    private static boolean isPresent(Object value) {
        return value != null;
    }

    public String getSourceText() {
        return sourceText;
    }

    public XL16UOffsetRange getSourceRange() {
        return sourceRange;
    }

    public int getKeywordStartOffset() {
        return keywordRange.getStart();
    }

    public int getKeywordEndOffset() {
        return keywordRange.getEnd();
    }

    public XL16UOffsetRange getKeywordRange() {
        return keywordRange;
    }

    public boolean hasExpression() {
        return isPresent(expressionText);
    }

    public String getExpressionText() {
        return expressionText;
    }

    /**
     * Returns -1 when there is no expression, whatever offsets were passed to the constructor.
     */
    public int getExpressionStartOffset() {
        return hasExpression() ? expressionRange.getStart() : -1;
    }

    public int getExpressionEndOffset() {
        return hasExpression() ? expressionRange.getEnd() : -1;
    }

    /**
     * For a bare return, this yields a zero-length range at the keyword end: keyword 10..16 gives
     * expression range 16..16.
     */
    public XL16UOffsetRange getExpressionRange() {
        return hasExpression() ? expressionRange : XL16UOffsetRange.of(
                keywordRange.getEnd(), keywordRange.getEnd());
    }
}
