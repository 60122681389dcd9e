/*
 * Rewrites XL 1.6U query source text in three independent passes. Each pass is a character scan
 * that jumps over string and character literals and comments, so matches are found only in code.
 * lowerDefaultGraphSelections drops leading "@extent();" and "(graph())" items after a "(*";
 * lowerOpenNodeAggregates replaces count or empty over an open-node query with graph-size calls;
 * lowerQueryLocalInitializers inlines one initialized local declared at the start of a query. Each
 * pass allocates output only on its first match, copies the unchanged span between the last copied
 * offset and each match, and returns the input itself when nothing matched; null input gives null.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;

/**
 * Bounded textual normalization for advanced XL 1.6U graph queries.
 *
 * <p>These normalizations are constrained to known query defaults and leave
 * unsupported query text untouched.
 */
final class XL16UAdvancedQueryLowering
{
	private XL16UAdvancedQueryLowering ()
	{
	}

	static String lowerDefaultGraphSelections (String source)
	{
		if (source == null)
		{
			return null;
		}
		StringBuilder lowered = null;
		int copied = 0;
		for (int i = 0; i < source.length ();)
		{
			char c = source.charAt (i);
			if (c == '"' || c == '\'')
			{
				// skipQuoted returns the closing quote's index, or the last index when the literal
				// is unterminated, so the +1 lands just past it and the loop ends at the end of
				// the text.
				i = skipQuoted (source, i, c) + 1;
				continue;
			}
			if (c == '/' && i + 1 < source.length () && source.charAt (i + 1) == '/')
			{
				i = skipLineComment (source, i + 2) + 1;
				continue;
			}
			if (c == '/' && i + 1 < source.length () && source.charAt (i + 1) == '*')
			{
				i = skipBlockComment (source, i + 2) + 1;
				continue;
			}
			QueryPrefix prefix = queryPrefixAt (source, i);
			if (prefix == null)
			{
				i++;
				continue;
			}
			if (lowered == null)
			{
				lowered = new StringBuilder (source.length ());
			}
			lowered.append (source, copied, i);
			lowered.append ("(* ");
			copied = prefix.end;
			// Scanning resumes after the removed prefix, so the query body is still searched for
			// nested queries.
			i = prefix.end;
		}
		if (lowered == null)
		{
			return source;
		}
		lowered.append (source, copied, source.length ());
		return lowered.toString ();
	}

	/**
	 * Replaces count and empty over the open-node query, written "(* *)" or "(* . *)". "count((* .
	 * *))" becomes "de.bramelin.rgg.Library.getGraphSize()". Any other argument is left as written.
	 */
	static String lowerOpenNodeAggregates (String source)
	{
		if (source == null)
		{
			return null;
		}
		StringBuilder lowered = null;
		int copied = 0;
		for (int i = 0; i < source.length ();)
		{
			char c = source.charAt (i);
			if (c == '"' || c == '\'')
			{
				i = skipQuoted (source, i, c) + 1;
				continue;
			}
			if (c == '/' && i + 1 < source.length () && source.charAt (i + 1) == '/')
			{
				i = skipLineComment (source, i + 2) + 1;
				continue;
			}
			if (c == '/' && i + 1 < source.length () && source.charAt (i + 1) == '*')
			{
				i = skipBlockComment (source, i + 2) + 1;
				continue;
			}
			// Whole-word matching in aggregateHeadAt keeps names such as "recount" or "counter"
			// from matching. Whitespace is allowed between every token, so "count ( (* . *) )" is
			// also replaced.
			OpenNodeAggregate aggregate = openNodeAggregateAt (source, i);
			if (aggregate == null)
			{
				i++;
				continue;
			}
			if (lowered == null)
			{
				lowered = new StringBuilder (source.length ());
			}
			lowered.append (source, copied, i);
			lowered.append (aggregate.replacement);
			copied = aggregate.end;
			i = aggregate.end;
		}
		if (lowered == null)
		{
			return source;
		}
		lowered.append (source, copied, source.length ());
		return lowered.toString ();
	}

	/**
	 * Example: "(* int n = 3; Foo(n) *)" becomes "(*  Foo(3)  *)". The declaration up to its
	 * semicolon is removed and n is replaced in the rest of the query; the extra spaces come from
	 * the kept text plus the "(* " and " *)" added around it. Only the first declaration after
	 * "(*" is handled, because scanning resumes after the query's "*)".
	 */
	static String lowerQueryLocalInitializers (String source)
	{
		if (source == null)
		{
			return null;
		}
		StringBuilder lowered = null;
		int copied = 0;
		for (int i = 0; i < source.length ();)
		{
			char c = source.charAt (i);
			if (c == '"' || c == '\'')
			{
				i = skipQuoted (source, i, c) + 1;
				continue;
			}
			if (c == '/' && i + 1 < source.length () && source.charAt (i + 1) == '/')
			{
				i = skipLineComment (source, i + 2) + 1;
				continue;
			}
			if (c == '/' && i + 1 < source.length () && source.charAt (i + 1) == '*')
			{
				i = skipBlockComment (source, i + 2) + 1;
				continue;
			}
			QueryLocalInitializer initializer = queryLocalInitializerAt (source, i);
			if (initializer == null)
			{
				i++;
				continue;
			}
			if (lowered == null)
			{
				lowered = new StringBuilder (source.length ());
			}
			lowered.append (source, copied, i);
			lowered.append (initializer.replacement);
			copied = initializer.end;
			i = initializer.end;
		}
		if (lowered == null)
		{
			return source;
		}
		lowered.append (source, copied, source.length ());
		return lowered.toString ();
	}

	private static OpenNodeAggregate openNodeAggregateAt (String source, int offset)
	{
		// count is tried before empty; both need the same argument shape, and the returned end
		// lies just past the aggregate call's closing parenthesis.
		AggregateHead head = aggregateHeadAt (source, offset, "count");
		if (head != null)
		{
			int end = consumeOpenNodeQueryArgument (source, head.argumentStart);
			if (end >= 0)
			{
				return new OpenNodeAggregate (end, "de.bramelin.rgg.Library.getGraphSize()");
			}
		}
		head = aggregateHeadAt (source, offset, "empty");
		if (head != null)
		{
			int end = consumeOpenNodeQueryArgument (source, head.argumentStart);
			if (end >= 0)
			{
				return new OpenNodeAggregate (end, "(de.bramelin.rgg.Library.getGraphSize() == 0)");
			}
		}
		return null;
	}

	private static QueryLocalInitializer queryLocalInitializerAt (String source, int offset)
	{
		if (!startsWith (source, offset, "(*"))
		{
			return null;
		}
		// The query end is found first, so the declaration and its initializer are searched only
		// within this query.
		int queryEnd = findQueryEnd (source, offset + 2);
		if (queryEnd < 0)
		{
			return null;
		}
		int p = XL16UWhitespace.skipWs (source, offset + 2);
		InitializedDeclaration declaration = initializedDeclarationAt (source, p, queryEnd);
		if (declaration == null)
		{
			return null;
		}
		String rest = source.substring (declaration.end, queryEnd);
		String replacement = "(* " + substituteIdentifier (rest, declaration.name,
			replacementExpression (declaration.initializer)) + " *)";
		// queryEnd + 2 steps over the "*)" that the replacement writes again.
		return new QueryLocalInitializer (queryEnd + 2, replacement);
	}

	private static String replacementExpression (String initializer)
	{
		// An initializer made only of identifier characters and dots is inserted bare.
		// Anything else is parenthesized, so "x*2" becomes "(x*2)".
		return isSimpleInitializerAtom (initializer) ? initializer : "(" + initializer + ")";
	}

	private static boolean isSimpleInitializerAtom (String initializer)
	{
		if (initializer.length () == 0)
		{
			return false;
		}
		for (int i = 0; i < initializer.length (); i++)
		{
			char c = initializer.charAt (i);
			if (!Character.isJavaIdentifierPart (c) && c != '.')
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * A type is required before the name: for "n = 3;" skipTypeLike takes n as the type, the next
	 * character is "=" rather than a name start, and null is returned. The returned end is one
	 * past the semicolon.
	 */
	private static InitializedDeclaration initializedDeclarationAt (String source, int offset, int queryEnd)
	{
		if (offset >= queryEnd)
		{
			return null;
		}
		int p = skipTypeLike (source, offset, queryEnd);
		if (p < 0)
		{
			return null;
		}
		p = XL16UWhitespace.skipWs (source, p);
		int nameStart = p;
		if (p >= queryEnd || !Character.isJavaIdentifierStart (source.charAt (p)))
		{
			return null;
		}
		p++;
		while (p < queryEnd && Character.isJavaIdentifierPart (source.charAt (p)))
		{
			p++;
		}
		String name = source.substring (nameStart, p);
		p = XL16UWhitespace.skipWs (source, p);
		if (p >= queryEnd || source.charAt (p) != '=')
		{
			return null;
		}
		int initializerStart = XL16UWhitespace.skipWs (source, p + 1);
		int initializerEnd = findTopLevelSemicolon (source, initializerStart, queryEnd);
		if (initializerEnd < 0)
		{
			return null;
		}
		String initializer = source.substring (initializerStart, initializerEnd).trim ();
		if (initializer.length () == 0)
		{
			return null;
		}
		return new InitializedDeclaration (name, initializer, initializerEnd + 1);
	}

	private static int skipTypeLike (String source, int offset, int end)
	{
		int p = offset;
		// The only caller passes offset below end, so this first read is in range.
		if (!Character.isJavaIdentifierStart (source.charAt (p)))
		{
			return -1;
		}
		p++;
		while (p < end)
		{
			char c = source.charAt (p);
			// Spaces end the type, so "List<String>" is accepted whole. "Map<K, V>" stops after
			// "Map<K," and then fails, because the name "V" is followed by ">" instead of "=".
			if (Character.isJavaIdentifierPart (c) || c == '.' || c == '<' || c == '>'
				|| c == '[' || c == ']' || c == '?' || c == ',')
			{
				p++;
			}
			else
			{
				break;
			}
		}
		return p;
	}

	/**
	 * Returns the first semicolon at bracket depth zero before end, or -1: in "g(() -> { a; });
	 * rest" the inner semicolon sits inside parentheses and braces, so the one after ")" is
	 * returned. The helpers return the last index of a skipped literal or comment, and the loop's
	 * own i++ moves past it.
	 */
	private static int findTopLevelSemicolon (String source, int start, int end)
	{
		int paren = 0;
		int bracket = 0;
		int brace = 0;
		for (int i = start; i < end; i++)
		{
			char c = source.charAt (i);
			if (c == '"' || c == '\'')
			{
				i = skipQuoted (source, i, c);
				continue;
			}
			if (c == '/' && i + 1 < end && source.charAt (i + 1) == '/')
			{
				i = skipLineComment (source, i + 2);
				continue;
			}
			if (c == '/' && i + 1 < end && source.charAt (i + 1) == '*')
			{
				i = skipBlockComment (source, i + 2);
				continue;
			}
			if (c == '(') { paren++; continue; }
			if (c == ')') { paren--; continue; }
			if (c == '[') { bracket++; continue; }
			if (c == ']') { bracket--; continue; }
			if (c == '{') { brace++; continue; }
			if (c == '}') { brace--; continue; }
			if (c == ';' && paren == 0 && bracket == 0 && brace == 0)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the index of the "*" in the first "*)" after start that lies outside literals and
	 * comments, or -1 when there is none.
	 */
	private static int findQueryEnd (String source, int start)
	{
		for (int i = start; i + 1 < source.length (); i++)
		{
			char c = source.charAt (i);
			if (c == '"' || c == '\'')
			{
				i = skipQuoted (source, i, c);
				continue;
			}
			if (c == '/' && source.charAt (i + 1) == '/')
			{
				i = skipLineComment (source, i + 2);
				continue;
			}
			if (c == '/' && source.charAt (i + 1) == '*')
			{
				i = skipBlockComment (source, i + 2);
				continue;
			}
			if (c == '*' && source.charAt (i + 1) == ')')
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Replaces each whole-word occurrence of name outside literals and comments; for example, name
	 * n with "3" turns "n+nn" into "3+nn". The source is returned unchanged when name never
	 * occurs.
	 */
	private static String substituteIdentifier (String source, String name,
		String replacement)
	{
		StringBuilder result = null;
		int copied = 0;
		for (int i = 0; i < source.length ();)
		{
			char c = source.charAt (i);
			if (c == '"' || c == '\'')
			{
				i = skipQuoted (source, i, c) + 1;
				continue;
			}
			if (c == '/' && i + 1 < source.length () && source.charAt (i + 1) == '/')
			{
				i = skipLineComment (source, i + 2) + 1;
				continue;
			}
			if (c == '/' && i + 1 < source.length () && source.charAt (i + 1) == '*')
			{
				i = skipBlockComment (source, i + 2) + 1;
				continue;
			}
			if (startsWithWord (source, i, name))
			{
				if (result == null)
				{
					result = new StringBuilder (source.length () + replacement.length ());
				}
				result.append (source, copied, i);
				result.append (replacement);
				i += name.length ();
				copied = i;
			}
			else
			{
				i++;
			}
		}
		if (result == null)
		{
			return source;
		}
		result.append (source, copied, source.length ());
		return result.toString ();
	}

	private static AggregateHead aggregateHeadAt (String source, int offset, String name)
	{
		if (!startsWithWord (source, offset, name))
		{
			return null;
		}
		int p = XL16UWhitespace.skipWs (source, offset + name.length ());
		return p < source.length () && source.charAt (p) == '(' ? new AggregateHead (p + 1) : null;
	}

	private static int consumeOpenNodeQueryArgument (String source, int offset)
	{
		// Accepts "(*", an optional ".", "*)" and the aggregate call's closing ")", with optional
		// whitespace between them. It returns the index after that ")", or -1; "(**)" also
		// matches, since the spaces are optional.
		int p = XL16UWhitespace.skipWs (source, offset);
		if (!startsWith (source, p, "(*"))
		{
			return -1;
		}
		p = XL16UWhitespace.skipWs (source, p + 2);
		if (p >= source.length ())
		{
			return -1;
		}
		char marker = source.charAt (p);
		if (marker == '.')
		{
			p = XL16UWhitespace.skipWs (source, p + 1);
		}
		if (!startsWith (source, p, "*)"))
		{
			return -1;
		}
		p = XL16UWhitespace.skipWs (source, p + 2);
		return p < source.length () && source.charAt (p) == ')' ? p + 1 : -1;
	}

	private static QueryPrefix queryPrefixAt (String source, int offset)
	{
		if (!startsWith (source, offset, "(*"))
		{
			return null;
		}
		int p = XL16UWhitespace.skipWs (source, offset + 2);
		// changed stays false unless at least one default is consumed, so a bare "(*" is not
		// rewritten. The defaults may repeat and come in any order.
		boolean changed = false;
		while (p < source.length ())
		{
			int next = consumeDefaultExtentVisibility (source, p);
			if (next >= 0)
			{
				p = XL16UWhitespace.skipWs (source, next);
				changed = true;
				continue;
			}
			next = consumeDefaultGraphSelection (source, p);
			if (next >= 0)
			{
				p = XL16UWhitespace.skipWs (source, next);
				changed = true;
				continue;
			}
			break;
		}
		return changed ? new QueryPrefix (p) : null;
	}

	/**
	 * Matches "@ extent ( ) ;" with optional whitespace and returns the index after the semicolon,
	 * or -1.
	 */
	private static int consumeDefaultExtentVisibility (String source, int offset)
	{
		int p = offset;
		if (p >= source.length () || source.charAt (p) != '@')
		{
			return -1;
		}
		p = XL16UWhitespace.skipWs (source, p + 1);
		if (!startsWithWord (source, p, "extent"))
		{
			return -1;
		}
		p = XL16UWhitespace.skipWs (source, p + "extent".length ());
		if (p >= source.length () || source.charAt (p) != '(')
		{
			return -1;
		}
		p = XL16UWhitespace.skipWs (source, p + 1);
		if (p >= source.length () || source.charAt (p) != ')')
		{
			return -1;
		}
		p = XL16UWhitespace.skipWs (source, p + 1);
		return p < source.length () && source.charAt (p) == ';' ? p + 1 : -1;
	}

	/**
	 * Matches "( graph ( ) )" with optional whitespace and returns the index after the final ")",
	 * or -1.
	 */
	private static int consumeDefaultGraphSelection (String source, int offset)
	{
		int p = offset;
		if (p >= source.length () || source.charAt (p) != '(')
		{
			return -1;
		}
		p = XL16UWhitespace.skipWs (source, p + 1);
		if (!startsWithWord (source, p, "graph"))
		{
			return -1;
		}
		p = XL16UWhitespace.skipWs (source, p + "graph".length ());
		if (p >= source.length () || source.charAt (p) != '(')
		{
			return -1;
		}
		p = XL16UWhitespace.skipWs (source, p + 1);
		if (p >= source.length () || source.charAt (p) != ')')
		{
			return -1;
		}
		p = XL16UWhitespace.skipWs (source, p + 1);
		return p < source.length () && source.charAt (p) == ')' ? p + 1 : -1;
	}

	private static boolean startsWith (String source, int offset, String text)
	{
		// Out-of-range offsets give false instead of throwing.
		return offset >= 0 && offset + text.length () <= source.length ()
			&& source.regionMatches (offset, text, 0, text.length ());
	}

	/**
	 * Both neighbours must be non-identifier characters or text edges, so "count" matches in
	 * "x+count(" but not in "recount(" or "counts".
	 */
	private static boolean startsWithWord (String source, int offset, String word)
	{
		int end = offset + word.length ();
		return startsWith (source, offset, word)
			&& (offset == 0 || !Character.isJavaIdentifierPart (source.charAt (offset - 1)))
			&& (end == source.length ()
				|| !Character.isJavaIdentifierPart (source.charAt (end)));
	}

	/**
	 * A backslash skips the next character, so an escaped quote does not end the literal. Returns
	 * the closing quote's index, or the last index if the literal never closes.
	 */
	private static int skipQuoted (String source, int quoteStart, char quote)
	{
		for (int i = quoteStart + 1; i < source.length (); i++)
		{
			char c = source.charAt (i);
			if (c == '\\')
			{
				i++;
			}
			else if (c == quote)
			{
				return i;
			}
		}
		return source.length () - 1;
	}

	/**
	 * Returns the index of the first line break, or the last index when the comment runs to the
	 * end of the text.
	 */
	private static int skipLineComment (String source, int start)
	{
		for (int i = start; i < source.length (); i++)
		{
			if (source.charAt (i) == '\n' || source.charAt (i) == '\r')
			{
				return i;
			}
		}
		return source.length () - 1;
	}

	/**
	 * Returns the index of the "/" that closes the comment, or the last index if it never closes.
	 */
	private static int skipBlockComment (String source, int start)
	{
		for (int i = start; i + 1 < source.length (); i++)
		{
			if (source.charAt (i) == '*' && source.charAt (i + 1) == '/')
			{
				return i + 1;
			}
		}
		return source.length () - 1;
	}

	private static final class QueryPrefix
	{
		/**
		 * Index of the first non-whitespace character after the last consumed default; text up to
		 * here is replaced by "(* ".
		 */
		private final int end;

		QueryPrefix (int end)
		{
			this.end = end;
		}
	}

	private static final class AggregateHead
	{
		/**
		 * Index just after the aggregate's opening parenthesis.
		 */
		private final int argumentStart;

		AggregateHead (int argumentStart)
		{
			this.argumentStart = argumentStart;
		}
	}

	private static final class OpenNodeAggregate
	{
		private final int end;
		private final String replacement;

		OpenNodeAggregate (int end, String replacement)
		{
			this.end = end;
			this.replacement = replacement;
		}
	}

	private static final class QueryLocalInitializer
	{
		private final int end;
		private final String replacement;

		QueryLocalInitializer (int end, String replacement)
		{
			this.end = end;
			this.replacement = replacement;
		}
	}

	private static final class InitializedDeclaration
	{
		private final String name;
		private final String initializer;
		/**
		 * Index just past the declaration's semicolon, where the rest of the query begins.
		 */
		private final int end;

		InitializedDeclaration (String name, String initializer, int end)
		{
			this.name = name;
			this.initializer = initializer;
			this.end = end;
		}
	}
}
