/*
 * Ties a parsed cast syntax to its position in a larger text: the absolute range starts at the
 * given offset and spans the length of the syntax's full source text.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

public final class XL16UCastExpressionSite {
    private final XL16UCastExpressionSyntax syntax;
    private final XL16UOffsetRange absoluteRange;

    /**
     * Rejects a null syntax and an invalid offset before building the range. For example, offset
     * 40 with a 12-char source text gives the range 40..52.
     */
    public XL16UCastExpressionSite(XL16UCastExpressionSyntax syntax, int absoluteStartOffset) {
        this.syntax = XL16UContracts.requireNotNull(syntax, "syntax");
        XL16UDeclarationEntryIndexes.validateOffset(absoluteStartOffset, "absoluteStartOffset");
        this.absoluteRange = XL16UOffsetRange.forLength(absoluteStartOffset, syntax.getSourceText().length(),
                "absoluteStartOffset", "sourceText.length");
    }

    public XL16UCastExpressionSyntax getSyntax() {
        return syntax;
    }

    public int getAbsoluteStartOffset() {
        return absoluteRange.getStart();
    }

    public int getAbsoluteEndOffset() {
        return absoluteRange.getEnd();
    }

    public XL16UOffsetRange getAbsoluteRange() {
        return absoluteRange;
    }
}
