/*
 * Checks XL 1.6U source text before compilation. It collects errors and warnings into a
 * RecognitionExceptionList, and each one is positioned by character offsets against an Input that
 * has already read the whole source. validateSource runs the checks in a fixed order. The encoding
 * and unit-declaration checks read the raw text. The pattern checks for quote splicing,
 * graph-production loops, advanced queries and @PreferredUnit read a copy in which comments and
 * string or character literals are blanked with spaces at the same offsets, so text inside them is
 * never flagged. A count or empty call wrapped around a simple query is exempted by scanning
 * backwards and forwards from each match. wrapParserFailures separately turns parser failures into
 * uniform fallback errors, and CompilerOptions decide which warnings, hints and detail texts
 * appear.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionException;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseException;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitRegistryFactory;
import de.bramelin.xl.compiler.xl16u.units.XL16UUserDefinedUnitRegistry;

import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class XL16UDiagnostics
{
	/**
	 * Rule id carried by the encoding warning, of which validateSource reports at most one per
	 * source.
	 */
	static final String SOURCE_ENCODING_RULE_ID = "XL16U-SOURCE-ENCODING-WARNING";

	private static final Pattern PREFERRED_UNIT = Pattern
		.compile("@PreferredUnit\\s*\\(([^)]*)\\)(?s)(.*?;)");
	/**
	 * Matches an arrow '==>', '==>>' or '::>' followed by a backtick-quoted span that stays on one
	 * line. For '==>> `x`' the first alternative fails at the second '>', and the regex backtracks
	 * to '==>>'.
	 */
	private static final Pattern GRAPH_QUOTE_EXPRESSION = Pattern
		.compile("(?:==>|==>>|::>)\\s*`[^`\\r\\n]*`");
	/**
	 * Matches '(*', optional whitespace, then '*)', such as '(* *)' or '(**)'.
	 */
	private static final Pattern ADVANCED_QUERY_OPEN = Pattern
		.compile("\\(\\*\\s*\\*\\)");
	/**
	 * Matches '(* . *)' with any whitespace around the dot.
	 */
	private static final Pattern ADVANCED_QUERY_ANY_NODE = Pattern
		.compile("\\(\\*\\s*\\.\\s*\\*\\)");
	/**
	 * Matches a query '(* ... *)' containing a '{# ... #}' clique, all on one line with no ';'
	 * anywhere inside it.
	 */
	private static final Pattern ADVANCED_QUERY_CLIQUE = Pattern
		.compile("\\(\\*[^\\r\\n;]*\\{#[^\\r\\n;]*#\\}[^\\r\\n;]*\\*\\)");

	private XL16UDiagnostics()
	{
	}

	public static RecognitionExceptionList validateSource (String source, String systemId, CompilerOptions options)
		throws IOException
	{
		RecognitionExceptionList list = new RecognitionExceptionList ();
		// The Input is drained to its end here, before any diagnostic below is positioned with
		// set(input, start, end). A read failure aborts the whole validation.
		Input input = createLoadedInput (source, systemId);
		// Comments and literals become spaces, so the patterns below cannot match text inside
		// them.
		String searchableSource = maskCommentsAndLiterals (source);
		addSourceEncodingWarnings (list, input, source, options);
		addSourceUnitDeclarationDiagnostics (list, input, source, options);
		addUnsupportedDeclarations (list, input, searchableSource, GRAPH_QUOTE_EXPRESSION,
			"XL16U-GRAPH-QUOTE-DEFERRED", "frontend.unsupported",
			"Backtick quote expressions are supported in Java expression contexts, but graph-production/query quote splicing is not implemented in the current XL 1.6U product route.",
			createHint(options, "Move the quote into a Java expression context, or use the XL 1.2 compiler for models that depend on quoted graph/query fragment execution."));
		// Receives the masked text, like the other pattern checks.
		XL16UGraphProductionLoopLowering.addUnsupportedLoopDiagnostics (list, input, searchableSource, options);
		addAdvancedQueryDeferredDiagnostics (list, input, searchableSource, options);
		addPreferredUnitWarnings (list, input, options, searchableSource, source);
		return list;
	}

	/**
	 * Builds the same unit-declaration error that validateSource would add, for a failure raised
	 * elsewhere. It loads a fresh Input from the given source so that the failure's offsets
	 * resolve against that text.
	 */
	static RecognitionException sourceUnitDeclarationDiagnostic (
		XL16UUnitParseException failure, String source, String systemId, CompilerOptions options)
		throws IOException
	{
		Input input = createLoadedInput (source, systemId);
		return createSourceUnitDeclarationDiagnostic (failure, input, source, options);
	}

	/**
	 * Only the first failure is reported, because the exception ends applyTo. The registry is
	 * built from the options for this check alone and is not kept.
	 */
	private static void addSourceUnitDeclarationDiagnostics (
		RecognitionExceptionList list, Input input, String source, CompilerOptions options)
	{
		try
		{
			XL16UUserDefinedUnitRegistry registry = XL16UUnitRegistryFactory.userDefinedFromOptions (options);
			// Reads the raw source, not the masked copy.
			XL16USourceUnitDeclarations.applyTo (source, registry);
		}
		catch (XL16UUnitParseException e)
		{
			list.add (createSourceUnitDeclarationDiagnostic (e, input, source, options));
		}
	}

	private static XLDiagnostic createSourceUnitDeclarationDiagnostic (
		XL16UUnitParseException failure, Input input, String source, CompilerOptions options)
	{
		// Without a range, the error marks the first character. For an empty source it marks the
		// empty span 0..0, since end is min(length, 1).
		int start = failure.hasRange () ? failure.getStartOffset () : 0;
		int end = failure.hasRange () ? failure.getEndOffset () : Math.min (source.length (), 1);
		return (XLDiagnostic) new XLDiagnostic (XLDiagnosticSeverity.ERROR,
			"XL16U-SOURCE-UNIT-DECLARATION", "unit.declaration", failure.getMessage (),
			createHint (options, "Use top-level declarations such as 'unit leafPitch = 2.5 cm;' with a fresh identifier and a non-zero, non-offset quantity literal."),
			null)
			.set (input, start, end);
	}

	private static void addAdvancedQueryDeferredDiagnostics (RecognitionExceptionList list, Input input,
		String searchableSource, CompilerOptions options)
	{
		String explanation = "Advanced XL 1.2 query interiors are accepted by the XL 1.6U ANTLR parser for syntax parity, but this query form is not executable through the current XL 1.6U product route while the old backend parser bridge is still involved.";
		String hint = createHint (options,
			"Use the XL 1.2 compiler for this advanced query form, or rewrite the query to a currently product-supported simple/guarded query until XL 1.6U direct query lowering owns this syntax.");
		// Open-node and any-node queries share one routine, which exempts count or empty calls
		// wrapped directly around the query. Cliques use a separate test, but all three report the
		// same rule id, explanation and hint.
		addUnsupportedOpenNodeQueryDiagnostics (list, input, searchableSource, ADVANCED_QUERY_OPEN,
			explanation, hint);
		addUnsupportedOpenNodeQueryDiagnostics (list, input, searchableSource, ADVANCED_QUERY_ANY_NODE,
			explanation, hint);
		addUnsupportedCliqueQueryDiagnostics (list, input, searchableSource, explanation, hint);
	}

	private static void addUnsupportedCliqueQueryDiagnostics (
		RecognitionExceptionList list, Input input, String searchableSource, String explanation, String hint)
	{
		Matcher matcher = ADVANCED_QUERY_CLIQUE.matcher (searchableSource);
		while (matcher.find ())
		{
			// A clique match is skipped only when the identifier before its '(' is count or empty
			// and the clique lists at least two identifiers. Every other match becomes an error
			// over the matched span.
			if (isSupportedSimpleCliqueAggregate (searchableSource, matcher.start (), matcher.end ()))
			{
				continue;
			}
			list.add (new XLDiagnostic (XLDiagnosticSeverity.ERROR, "XL16U-ADVANCED-QUERY-DEFERRED",
				"frontend.unsupported", explanation, hint, null).set (input, matcher.start (), matcher.end ()));
		}
	}

	/**
	 * Example: 'count((* {# a b #} *))' passes. 'count((* {# a #} *))' fails on its single name,
	 * and 'sum((* {# a b #} *))' fails on the aggregate name. No closing ')' is required after the
	 * query.
	 */
	private static boolean isSupportedSimpleCliqueAggregate (String source, int queryStart, int queryEnd)
	{
		String aggregateName = aggregateNameBeforeQuery (source, queryStart);
		if (!"count".equals (aggregateName) && !"empty".equals (aggregateName))
		{
			return false;
		}
		String query = source.substring (queryStart, queryEnd);
		int cliqueStart = query.indexOf ("{#");
		// Searching from cliqueStart + 2 means that in '{#}' the '#' of the opener is not reused
		// as a closer.
		int cliqueEnd = query.indexOf ("#}", cliqueStart + 2);
		if (cliqueStart < 0 || cliqueEnd < 0)
		{
			return false;
		}
		String body = query.substring (cliqueStart + 2, cliqueEnd).trim ();
		if (body.length () == 0)
		{
			return false;
		}
		// Names are split on whitespace runs after trimming, so '{# a  b #}' gives a and b.
		String[] names = body.split ("\\s+");
		if (names.length < 2)
		{
			return false;
		}
		for (String name : names)
		{
			if (!isIdentifier (name))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the identifier directly before the '(' that precedes the query, skipping whitespace
	 * on both sides. It returns an empty string when there is no '(' or no identifier there. For
	 * 'count ( (* ... *)' it returns 'count'.
	 */
	private static String aggregateNameBeforeQuery (String source, int queryStart)
	{
		int open = previousNonWhitespace (source, queryStart - 1);
		if (open < 0 || source.charAt (open) != '(')
		{
			return "";
		}
		// When '(' is at offset 0, previousNonWhitespace returns -1 and end becomes 0, so start
		// equals end and the name is empty.
		int end = previousNonWhitespace (source, open - 1) + 1;
		int start = end;
		// Walks back over every identifier character, so 'recount' is returned whole and does not
		// equal 'count'.
		while (start > 0 && Character.isJavaIdentifierPart (source.charAt (start - 1)))
		{
			start--;
		}
		return start == end ? "" : source.substring (start, end);
	}

	/**
	 * Applies Java identifier rules: one start character followed by part characters. Null and
	 * empty text fail.
	 */
	private static boolean isIdentifier (String text)
	{
		if (text == null || text.length () == 0 || !Character.isJavaIdentifierStart (text.charAt (0)))
		{
			return false;
		}
		for (int i = 1; i < text.length (); i++)
		{
			if (!Character.isJavaIdentifierPart (text.charAt (i)))
			{
				return false;
			}
		}
		return true;
	}

	private static void addUnsupportedOpenNodeQueryDiagnostics (RecognitionExceptionList list, Input input,
		String searchableSource, Pattern pattern, String explanation, String hint)
	{
		Matcher matcher = pattern.matcher (searchableSource);
		while (matcher.find ())
		{
			if (isSupportedOpenNodeAggregate (searchableSource, matcher.start (), matcher.end ()))
			{
				continue;
			}
			list.add (new XLDiagnostic (XLDiagnosticSeverity.ERROR, "XL16U-ADVANCED-QUERY-DEFERRED",
				"frontend.unsupported", explanation, hint, null).set (input, matcher.start (), matcher.end ()));
		}
	}

	/**
	 * Exempts a query written as the sole argument of count or empty. The previous non-whitespace
	 * character must be '(', and the identifier before it must be one of those two names. The
	 * character at the offset returned by XL16UWhitespace.skipWs from the query's end must be ')'.
	 * 'empty((* . *))' passes, while 'empty(x, (* . *))' fails because ',' precedes the query.
	 */
	private static boolean isSupportedOpenNodeAggregate (String source, int queryStart, int queryEnd)
	{
		int open = previousNonWhitespace (source, queryStart - 1);
		if (open < 0 || source.charAt (open) != '(')
		{
			return false;
		}
		int nameEnd = previousNonWhitespace (source, open - 1) + 1;
		int nameStart = nameEnd;
		while (nameStart > 0 && Character.isJavaIdentifierPart (source.charAt (nameStart - 1)))
		{
			nameStart--;
		}
		String name = source.substring (nameStart, nameEnd);
		if (!"count".equals (name) && !"empty".equals (name))
		{
			return false;
		}
		if (nameStart > 0 && Character.isJavaIdentifierPart (source.charAt (nameStart - 1)))
		{
			return false;
		}
		int close = XL16UWhitespace.skipWs (source, queryEnd);
		return close < source.length () && source.charAt (close) == ')';
	}

	/**
	 * Scans left from offset, inclusive. A negative offset returns -1 at once, as does text that
	 * is all whitespace up to offset.
	 */
	private static int previousNonWhitespace (String source, int offset)
	{
		for (int i = offset; i >= 0; i--)
		{
			if (!Character.isWhitespace (source.charAt (i)))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * A lone XLDiagnostic is passed through unchanged in a new list. Any other failure is replaced
	 * by one legacy-parser fallback error, and so is every member of a RecognitionExceptionList,
	 * including XLDiagnostic members. The result therefore has one entry per original failure.
	 */
	public static RecognitionExceptionList wrapParserFailures (RecognitionException failure, CompilerOptions options)
	{
		if (failure instanceof XLDiagnostic)
		{
			RecognitionExceptionList list = new RecognitionExceptionList ();
			list.add (failure);
			return list;
		}
		RecognitionExceptionList wrapped = new RecognitionExceptionList ();
		if (failure instanceof RecognitionExceptionList)
		{
			RecognitionException[] exceptions = ((RecognitionExceptionList) failure).toArray ();
			for (int i = 0; i < exceptions.length; i++)
			{
				wrapped.add (wrapFailure (exceptions[i], options));
			}
		}
		else
		{
			wrapped.add (wrapFailure (failure, options));
		}
		return wrapped;
	}

	private static RecognitionException wrapFailure (RecognitionException failure, CompilerOptions options)
	{
		XLDiagnostic diagnostic = new XLDiagnostic (XLDiagnosticSeverity.ERROR,
			"XL16U-LEGACY-PARSER-FALLBACK", "frontend.syntax",
			"The current XL 1.6U frontend still delegates parsing to the legacy XL 1.2 parser, so this source could not be parsed in XL 1.6U mode.",
			createHint(options, "Use XL 1.2 for legacy syntax, or restrict the source to the currently supported XL 1.6U syntax until the standalone parser is integrated."),
			null);
		// Each fallback error carries the same fixed explanation and hint; only what set takes
		// from the original failure differs.
		return diagnostic.set (failure);
	}

	/**
	 * Adds one error per regex match over the searched text, spanning exactly the matched
	 * characters.
	 */
	private static void addUnsupportedDeclarations (RecognitionExceptionList list, Input input, String source,
		Pattern pattern, String ruleId, String categoryId, String explanation, String hint)
	{
		Matcher matcher = pattern.matcher (source);
		while (matcher.find ())
		{
			list.add (
				new XLDiagnostic (XLDiagnosticSeverity.ERROR, ruleId, categoryId, explanation, hint, null)
					.set (input, matcher.start (), matcher.end ()));
		}
	}

	/**
	 * Returns a copy of the same length in which comments and string or character literals,
	 * delimiters included, are spaces while line breaks stay. Offsets and line numbers therefore
	 * match the raw source. Null yields an empty string. At most one of the four modes is active
	 * at a time, and scanning starts in code mode.
	 */
	private static String maskCommentsAndLiterals (String source)
	{
		if (source == null)
		{
			return "";
		}
		StringBuilder masked = new StringBuilder (source);
		boolean lineComment = false;
		boolean blockComment = false;
		boolean stringLiteral = false;
		boolean charLiteral = false;
		boolean escaped = false;
		for (int i = 0; i < masked.length (); i++)
		{
			char c = masked.charAt (i);
			// At the last index next is '\0', which matches no delimiter, so the two-character
			// checks need no bounds test.
			char next = i + 1 < masked.length () ? masked.charAt (i + 1) : '\0';
			if (lineComment)
			{
				// The line break itself is kept and ends the comment.
				if (c == '\n' || c == '\r')
				{
					lineComment = false;
				}
				else
				{
					masked.setCharAt (i, ' ');
				}
			}
			else if (blockComment)
			{
				// Both closing characters are blanked, and i skips past the '/'.
				if (c == '*' && next == '/')
				{
					masked.setCharAt (i, ' ');
					masked.setCharAt (i + 1, ' ');
					i++;
					blockComment = false;
				}
				else if (c != '\n' && c != '\r')
				{
					masked.setCharAt (i, ' ');
				}
			}
			else if (stringLiteral || charLiteral)
			{
				// Decided before escaped is updated: a quote ends the literal only if the previous
				// character was not an unescaped backslash. A quote of the other kind, such as an
				// apostrophe inside a string, does not end it.
				boolean ends = !escaped && ((stringLiteral && c == '"') || (charLiteral && c == '\''));
				// Line breaks inside a literal are kept, and the literal stays open across them
				// until its closing quote.
				if (c != '\n' && c != '\r')
				{
					masked.setCharAt (i, ' ');
				}
				// A backslash escapes the next character unless it is itself escaped. In a literal
				// ending with two backslashes and a quote, the second backslash only clears the
				// flag, so the quote then closes the literal.
				escaped = !escaped && c == '\\';
				if (ends)
				{
					stringLiteral = false;
					charLiteral = false;
					escaped = false;
				}
			}
			else
			{
				// In code mode only comment openers and quote characters change state; all other
				// characters are left as they are.
				if (c == '/' && next == '/')
				{
					masked.setCharAt (i, ' ');
					masked.setCharAt (i + 1, ' ');
					i++;
					lineComment = true;
				}
				else if (c == '/' && next == '*')
				{
					masked.setCharAt (i, ' ');
					masked.setCharAt (i + 1, ' ');
					i++;
					blockComment = true;
				}
				else if (c == '"')
				{
					masked.setCharAt (i, ' ');
					stringLiteral = true;
					escaped = false;
				}
				else if (c == '\'')
				{
					masked.setCharAt (i, ' ');
					charLiteral = true;
					escaped = false;
				}
			}
		}
		return masked.toString ();
	}

	/**
	 * Matches against source and reads the annotation argument text from rawSource at the same
	 * offsets.
	 */
	private static void addPreferredUnitWarnings (RecognitionExceptionList list, Input input,
		CompilerOptions options, String source, String rawSource)
	{
		// Warning level 0 or a disabled mismatch switch turns the check off. At level 2 every
		// @PreferredUnit is reported; at other non-zero levels only those whose statement contains
		// '=' are reported.
		if (options.xl16uWarningLevel == 0 || !options.xl16uWarnPreferredUnitMismatch)
		{
			return;
		}
		Matcher matcher = PREFERRED_UNIT.matcher (source);
		while (matcher.find ())
		{
			String statement = matcher.group (2);
			// Any '=' in the text up to the first ';' counts as an initializer, so
			// '@PreferredUnit(cm) float len = 5;' gets the initializer rule.
			boolean hasInitializer = statement.indexOf ('=') >= 0;
			if (!hasInitializer && options.xl16uWarningLevel != 2)
			{
				continue;
			}
			String explanation = hasInitializer
				? "This declaration combines legacy @PreferredUnit annotation style with an initializer. The supported XL 1.6U route normalizes inline preferred-unit declarations such as float<LENGTH> len<cm> = 5 cm."
				: "This declaration uses legacy @PreferredUnit annotation style. The supported XL 1.6U route uses inline preferred-unit syntax such as float<LENGTH> len<cm>.";
			// The argument is read from the raw source because the masked copy has blanks where a
			// string literal was. For '@PreferredUnit("cm")' the raw text yields the quoted "cm",
			// while the masked copy holds only spaces there.
			String normalized = options.xl16uShowNormalizedUnitDetails
				? "Preferred-unit annotation argument: " + rawSource.substring (matcher.start (1), matcher.end (1)).trim ()
					+ ". Inline XL 1.6U preferred-unit declarations provide normalized/base-unit details on the supported route."
				: null;
			// Each warning goes through addWarning with XLDiagnostic.XL16U_WARNING and spans the
			// whole match, from the annotation through the ';'.
			list.addWarning (new XLDiagnostic (XLDiagnosticSeverity.WARNING,
				hasInitializer ? "XL16U-PREFERRED-UNIT-INITIALIZER" : "XL16U-PREFERRED-UNIT-ANNOTATION",
				"initializer.preferred-unit", explanation,
				createHint(options, hasInitializer
					? "Prefer inline XL 1.6U syntax such as float<LENGTH> len<cm> = 5 cm, or review this legacy annotation manually during migration."
					: "Prefer inline XL 1.6U syntax such as float<LENGTH> len<cm>, or keep this as a migration note only."), normalized)
				.set (input, matcher.start (), matcher.end ()), XLDiagnostic.XL16U_WARNING);
		}
	}

	/**
	 * Reports at most one warning, for the first suspicious character, and then returns. A null
	 * source or warning level 0 skips the scan. Unlike the pattern checks it reads the raw source,
	 * so characters inside comments and literals are examined too.
	 */
	private static void addSourceEncodingWarnings (RecognitionExceptionList list, Input input, String source,
		CompilerOptions options)
	{
		if (source == null || options.xl16uWarningLevel == 0)
		{
			return;
		}
		for (int i = 0; i < source.length (); i++)
		{
			char ch = source.charAt (i);
			if (isSuspiciousSourceCharacter (ch))
			{
				String normalized = options.xl16uShowNormalizedUnitDetails
					? "Suspicious source character " + renderCodePoint (ch)
						+ ". This often means a legacy file with CP1252 punctuation or another non-UTF-8 encoding was decoded incorrectly."
					: null;
				// The warning marks one character, from i to i + 1. Its detail text names the code
				// point only when normalized details are enabled.
				list.addWarning (new XLDiagnostic (XLDiagnosticSeverity.WARNING, SOURCE_ENCODING_RULE_ID,
					"source.encoding",
					"This source contains a character that looks like an encoding mismatch or unsupported control character.",
					createHint(options, "Save the file as UTF-8, or replace/remove the highlighted character if parsing behaves strangely."), normalized)
					.set (input, i, Math.min (i + 1, source.length ())), XLDiagnostic.XL16U_WARNING);
				return;
			}
		}
	}

	/**
	 * Flags U+FFFD, C0 controls other than tab, line feed, carriage return and form feed, and the
	 * C1 range U+0080 to U+009F. For example, U+0093 is suspicious while U+00E9 is not.
	 */
	private static boolean isSuspiciousSourceCharacter (char ch)
	{
		if (ch == '\uFFFD')
		{
			return true;
		}
		if (ch < 32 && ch != '\t' && ch != '\n' && ch != '\r' && ch != '\f')
		{
			return true;
		}
		return ch >= 0x80 && ch <= 0x9F;
	}

	/**
	 * Pads to at least four upper-case hex digits after 'U+': 0x1B gives '1b', then '1B', then
	 * 'U+001B'. A char never needs more than four digits.
	 */
	private static String renderCodePoint (char ch)
	{
		String hex = Integer.toHexString (ch).toUpperCase ();
		StringBuilder b = new StringBuilder ("U+");
		for (int i = hex.length (); i < 4; i++)
		{
			b.append ('0');
		}
		return b.append (hex).toString ();
	}

	/**
	 * Returns null when hints are disabled, so every hint passed to an XLDiagnostic here may be
	 * null.
	 */
	private static String createHint(CompilerOptions options, String hint)
	{
		return options.xl16uShowFixHints ? hint : null;
	}

	/**
	 * Drains the reader to end of input before returning. A RecognitionException raised while
	 * reading becomes the cause of an IOException.
	 */
	private static Input createLoadedInput (String source, String systemId) throws IOException
	{
		Input input = new Input (true);
		input.setSource (new StringReader (source), systemId);
		try
		{
			while (input.getChar () != -1)
			{
			}
		}
		catch (RecognitionException e)
		{
			throw new IOException (e);
		}
		return input;
	}
}
