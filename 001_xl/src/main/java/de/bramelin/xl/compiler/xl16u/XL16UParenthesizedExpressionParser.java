/*
 * Recognizes text that is wholly one parenthesized expression and reports the innermost content,
 * its offsets in the original text and the nesting depth. Each recursive call unwraps one pair and
 * maps the nested result's offsets back outward. NOT_APPLICABLE comes back when the input is null
 * or blank, does not start with '(', or has its matching ')' before the last non-space character.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

final class XL16UParenthesizedExpressionParser
{
	public Result parseExpression(String source)
	{
		return parseExpression(source, 0);
	}

	private Result parseExpression(String source, int depth)
	{
		if (!isPresent(source))
		{
			return Result.NOT_APPLICABLE;
		}
		int start = XL16UWhitespace.skipWs(source, 0);
		int end = XL16UWhitespace.trimRight(source, source.length());
		if (start >= end || source.charAt(start) != '(')
		{
			return Result.NOT_APPLICABLE;
		}
		// Matching skips literals, so a ')' inside a string does not end the group. "(a)+(b)"
		// fails here because the match is not the final character.
		int close = XL16UParenMatcher.findMatchingParenSkippingLiterals(source, start);
		if (close != end - 1)
		{
			return Result.NOT_APPLICABLE;
		}
		int innerStart = XL16UWhitespace.skipWs(source, start + 1);
		int innerEnd = XL16UWhitespace.trimRight(source, close);
		if (innerStart >= innerEnd)
		{
			return Result.NOT_APPLICABLE;
		}
		// For "((a))" the inner call sees "(a)" and reports a at 1..2 with depth 2; adding
		// innerStart 1 gives 2..3 in the full text.
		Result nested = parseExpression(source.substring(innerStart, innerEnd), depth + 1);
		if (nested.isSuccess())
		{
			XL16UParenthesizedExpressionSyntax nestedSyntax = nested.getSyntax();
			XL16UOffsetRange nestedRange = nestedSyntax.getInnerRange();
			return new Result(new XL16UParenthesizedExpressionSyntax(
				source,
				nestedSyntax.getInnerText(),
				innerStart + nestedRange.getStart(),
				innerStart + nestedRange.getEnd(),
				nestedSyntax.getDepth()));
		}
		// No further pair lies inside, so this level is the innermost, and depth counts the pairs
		// peeled.
		return new Result(new XL16UParenthesizedExpressionSyntax(
			source,
			source.substring(innerStart, innerEnd),
			innerStart,
			innerEnd,
			depth + 1));
	}

	private static boolean isPresent(Object value)
	{
		return value != null;
	}

	public static final class Result
	{
		/**
		 * Shared failure result with no syntax; isSuccess and hasSyntax both test whether syntax
		 * is present.
		 */
		static final Result NOT_APPLICABLE = new Result(null);

		private final XL16UParenthesizedExpressionSyntax syntax;

		private Result(XL16UParenthesizedExpressionSyntax syntax)
		{
			this.syntax = syntax;
		}

		public boolean isSuccess()
		{
			return isPresent(syntax);
		}

		public boolean hasSyntax()
		{
			return isPresent(syntax);
		}

		public XL16UParenthesizedExpressionSyntax getSyntax()
		{
			return syntax;
		}
	}
}
