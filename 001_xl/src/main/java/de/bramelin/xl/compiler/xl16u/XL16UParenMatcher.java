package de.bramelin.xl.compiler.xl16u;

/**
 * Bracket matching on raw source text. Every search returns the index of the matching closing
 * character, or -1 when the opening index does not hold the opening character or the text ends
 * before the brackets balance.
 */
public final class XL16UParenMatcher
{
	private XL16UParenMatcher()
	{
	}

	public static int findMatchingParen(String text, int open)
	{
		return findMatching(text, open, text.length(), '(', ')', false);
	}

	public static int findMatchingParenSkippingLiterals(String text, int open)
	{
		return findMatchingParenSkippingLiterals(text, open, text.length());
	}

	/**
	 * Parentheses inside string and char literals do not count. The search stops before
	 * endExclusive.
	 */
	public static int findMatchingParenSkippingLiterals(String text, int open, int endExclusive)
	{
		return findMatching(text, open, Math.min(endExclusive, text.length()), '(', ')', true);
	}

	/**
	 * Brackets inside string and char literals do not count.
	 */
	public static int findMatchingBracketSkippingLiterals(String text, int open)
	{
		return findMatching(text, open, text.length(), '[', ']', true);
	}

	/**
	 * Nested angle groups are matched, so "float<LENGTH<x>>" closes at the last '>'.
	 */
	public static int findClosingAngle(String text, int open)
	{
		return findMatching(text, open, text.length(), '<', '>', false);
	}

	/**
	 * Returns the first '(' that is not inside an angle group, or -1. In "float<kg*(m)> f(x)" this
	 * is the parenthesis after f.
	 */
	public static int findTopLevelParenOutsideAngles(String text)
	{
		int angleDepth = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '<')
			{
				angleDepth++;
			}
			else if (c == '>')
			{
				if (angleDepth > 0)
				{
					angleDepth--;
				}
			}
			else if (c == '(' && angleDepth == 0)
			{
				return i;
			}
		}
		return -1;
	}

	private static int findMatching(String text, int open, int end, char opening, char closing,
		boolean skipLiterals)
	{
		if (open < 0 || open >= end || text.charAt(open) != opening)
		{
			return -1;
		}
		int depth = 0;
		for (int i = open; i < end; i++)
		{
			char c = text.charAt(i);
			if (skipLiterals && (c == '"' || c == '\''))
			{
				i = literalEnd(text, i, end);
				if (i < 0)
				{
					return -1;
				}
			}
			else if (c == opening)
			{
				depth++;
			}
			else if (c == closing && --depth == 0)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the index of the quote that closes the literal starting at start, or -1 when the
	 * literal is not closed before end. A backslash escapes the next character.
	 */
	private static int literalEnd(String text, int start, int end)
	{
		char quote = text.charAt(start);
		for (int i = start + 1; i < end; i++)
		{
			char c = text.charAt(i);
			if (c == '\\')
			{
				i++;
			}
			else if (c == quote)
			{
				return i;
			}
		}
		return -1;
	}
}
