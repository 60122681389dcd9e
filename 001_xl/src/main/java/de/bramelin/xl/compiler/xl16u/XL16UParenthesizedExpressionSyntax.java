/*
 * Holds one parenthesized expression as fixed values: the full source text with a range derived
 * from it, the text inside the parentheses with its start and end offsets, and a nesting depth.
 * The constructor runs every input through contract helpers before storing it, and the getters
 * only return stored values.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

final class XL16UParenthesizedExpressionSyntax {
	private final String sourceText;
	private final XL16UOffsetRange sourceRange;
	private final String innerText;
	private final XL16UOffsetRange innerRange;
	private final int depth;

	public XL16UParenthesizedExpressionSyntax(String sourceText, String innerText, int innerStartOffset,
			int innerEndOffset, int depth) {
		this.sourceText = XL16UContracts.requireNotNull(sourceText, "sourceText");
		this.innerText = XL16UContracts.requireNotNull(innerText, "innerText");
		XL16UDeclarationEntryIndexes.validateRange(innerStartOffset, innerEndOffset, "innerStartOffset",
				"innerEndOffset");
		XL16UDeclarationEntryIndexes.validateOffset(depth, "depth");
		// The source range is computed from the text by a helper rather than passed in, so callers
		// give no separate offsets for it.
		this.sourceRange = XL16UDeclarationEntryIndexes.sourceRange(sourceText, "sourceText");
		this.innerRange = XL16UOffsetRange.of(innerStartOffset, innerEndOffset);
		this.depth = depth;
	}

	public String getSourceText() {
		return sourceText;
	}

	public XL16UOffsetRange getSourceRange() {
		return sourceRange;
	}

	public String getInnerText() {
		return innerText;
	}

	public int getInnerStartOffset() {
		return innerRange.getStart();
	}

	public int getInnerEndOffset() {
		return innerRange.getEnd();
	}

	public XL16UOffsetRange getInnerRange() {
		return innerRange;
	}

	public int getDepth() {
		return depth;
	}
}
