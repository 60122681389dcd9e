package de.bramelin.xl.compiler.xl16u;

import java.util.Collection;
import java.util.Locale;

/**
 * "Did you mean" suggestions for unknown names. A candidate is close when its case-insensitive
 * edit distance to the unknown name is at most a third of the name's length (at least 1, at most
 * 3). The closest candidate wins; ties go to the alphabetically first, so the answer does not
 * depend on the iteration order of the collection.
 */
public final class XL16UDidYouMean
{
	private XL16UDidYouMean()
	{
	}

	/**
	 * Returns the closest candidate, or null when none is close enough or the text is empty.
	 */
	public static String suggest(String text, Collection<String> candidates)
	{
		if (text == null || text.trim().isEmpty() || candidates == null)
		{
			return null;
		}
		String unknown = text.trim();
		int limit = Math.max(1, Math.min(3, unknown.length() / 3));
		String best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (String candidate : candidates)
		{
			if (candidate == null || candidate.isEmpty() || candidate.equals(unknown))
			{
				continue;
			}
			int distance = distance(unknown.toLowerCase(Locale.ROOT), candidate.toLowerCase(Locale.ROOT));
			if (distance > limit)
			{
				continue;
			}
			if (distance < bestDistance || (distance == bestDistance && candidate.compareTo(best) < 0))
			{
				best = candidate;
				bestDistance = distance;
			}
		}
		return best;
	}

	/**
	 * Returns the sentence "Did you mean 'x'?", or null when there is no suggestion.
	 */
	public static String detail(String text, Collection<String> candidates)
	{
		String suggestion = suggest(text, candidates);
		return suggestion == null ? null : "Did you mean '" + suggestion + "'?";
	}

	/**
	 * Puts the suggestion in front of the fallback hint. Without a suggestion the fallback is
	 * returned unchanged.
	 */
	public static String hint(String text, Collection<String> candidates, String fallback)
	{
		String detail = detail(text, candidates);
		if (detail == null)
		{
			return fallback;
		}
		return fallback == null ? detail : detail + " " + fallback;
	}

	/**
	 * Levenshtein distance with adjacent transpositions counted as one edit.
	 */
	private static int distance(String a, String b)
	{
		int[][] d = new int[a.length() + 1][b.length() + 1];
		for (int i = 0; i <= a.length(); i++)
		{
			d[i][0] = i;
		}
		for (int j = 0; j <= b.length(); j++)
		{
			d[0][j] = j;
		}
		for (int i = 1; i <= a.length(); i++)
		{
			for (int j = 1; j <= b.length(); j++)
			{
				int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
				d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
				if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1))
				{
					d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
				}
			}
		}
		return d[a.length()][b.length()];
	}
}
