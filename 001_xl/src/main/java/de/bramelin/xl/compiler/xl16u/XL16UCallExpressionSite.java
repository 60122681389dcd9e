/*
 * Places a parsed call syntax, whose offsets are relative to its own source text, at an absolute
 * position in a larger text. The absolute range starts at the given offset and spans the length of
 * that source text; the constructor rejects a null syntax and checks the offset with
 * validateOffset.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

public final class XL16UCallExpressionSite
{

	private final XL16UCallExpressionSyntax syntax;

	private final XL16UOffsetRange absoluteRange;

	public XL16UCallExpressionSite(
		XL16UCallExpressionSyntax syntax,
		int absoluteStartOffset)
	{
		this.syntax = XL16UContracts.requireNotNull(syntax, "syntax");
		XL16UDeclarationEntryIndexes.validateOffset(absoluteStartOffset, "absoluteStartOffset");
		this.absoluteRange = XL16UOffsetRange.forLength(
			absoluteStartOffset,
			syntax.getSourceText().length(),
			"absoluteStartOffset",
			"sourceText.length");
	}

    public XL16UCallExpressionSyntax getSyntax()
	{
		return syntax;
	}

    public int getAbsoluteStartOffset()
	{
		return absoluteRange.getStart();
	}

    public int getAbsoluteEndOffset()
	{
		return absoluteRange.getEnd();
	}

    public XL16UOffsetRange getAbsoluteRange()
	{
		return absoluteRange;
	}

}
