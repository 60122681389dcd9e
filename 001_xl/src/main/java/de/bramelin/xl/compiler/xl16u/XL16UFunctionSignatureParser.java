/*
 * Parses one function header string in three pieces. The text before the name holds optional
 * modifiers, a numeric or void return keyword, an optional angle-bracketed physical annotation and
 * an optional single [] marker. Then comes the parenthesised parameter list, and after it an
 * optional return preferred unit in angle brackets followed by an interval range. Each piece
 * yields a small result object holding either parsed data or an error made of rule id, category,
 * message, hint, local offsets and expected token names. parseFunctionHeader shifts those offsets
 * into header coordinates and stops at the first error. A header that parses but uses no XL 1.6U
 * syntax in any piece is reported as not applicable.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UErrorSpanUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UKeywordScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UModifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UPhysicalAnnotationChecks;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UTextTokenScanUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UTokenScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fields only hold the sub-parsers built in the constructor; everything a call produces lives in
 * locals and in the returned result objects.
 */
final class XL16UFunctionSignatureParser
{
	/**
	 * One registry shared by all instances, handed to the temperature-shorthand and
	 * concrete-unit-shorthand checks on the return annotation.
	 */
	private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES =
		XL16UPhysicalTypeRegistry.getInstance();

	/**
	 * Parses each comma-separated parameter segment in parseParameterList; getParameterParser
	 * returns this same instance.
	 */
	private final XL16USymbolContractParser parameterParser;
	/**
	 * Passed with the registry into the annotation checks; not used for parsing directly here.
	 */
	private final XL16UUnitExpressionParser unitParser;

	public XL16UFunctionSignatureParser()
	{
		this.parameterParser = new XL16USymbolContractParser();
		this.unitParser = new XL16UUnitExpressionParser();
	}

	/**
	 * Returns not applicable, an error whose offsets are relative to core, or a signature. For
	 * "float<LENGTH> f(float<LENGTH> x)<cm>[0,300]": open is 15 and close is 31, the prefix is
	 * "float<LENGTH> ", paramsText is "float<LENGTH> x", and the suffix is "<cm>[0,300]".
	 */
	public Result parseFunctionHeader(String core)
	{
		// A negative index means no parameter list was found, so the text is not taken as a
		// function header at all.
		int open = XL16UParenMatcher.findTopLevelParenOutsideAngles(core);
		if (open < 0)
		{
			return Result.notApplicable();
		}

		// Unbalanced parentheses also give not applicable rather than an error, leaving the text
		// to whatever handles non-headers.
		int close = XL16UParenMatcher.findMatchingParen(core, open);
		if (close < 0)
		{
			return Result.notApplicable();
		}

		// Extract function name
		int nameEnd = XL16UWhitespace.skipBackwardWs(core, open);
		// Reads the identifier that ends just before the paren; a negative start means nothing
		// name-like precedes the paren.
		int nameStart = XL16UTextTokenScanUtil.readIdentifierStartBackward(core, nameEnd - 1);
		if (nameStart < 0)
		{
			return Result.notApplicable();
		}

		String name = core.substring(nameStart, nameEnd);
		// Rejects control keywords so that a keyword followed by a parenthesised condition is not
		// read as a call-shaped header.
		if (XL16UKeywordScanner.isControlKeyword(name))
		{
			return Result.notApplicable();
		}

		// Parse return type before name, without allowing return metadata before the name.
		ReturnPrefixResult returnPrefix = parseReturnPrefix(core.substring(0, nameStart));
		// Not applicable covers a missing return keyword, a keyword that is neither numeric nor
		// void, and a plain [] without a physical annotation.
		if (!returnPrefix.isApplicable())
		{
			return Result.notApplicable();
		}
		if (!returnPrefix.isSuccess())
		{
			// The prefix substring starts at 0, so its offsets already match core and need no
			// shift, unlike the two later pieces.
			XL16UOffsetRange errorRange = returnPrefix.getErrorRange();
			return Result.error(returnPrefix.ruleId, returnPrefix.categoryId,
				returnPrefix.errorMessage, returnPrefix.hint, errorRange.getStart(), errorRange.getEnd(),
				returnPrefix.getExpectedTokenNames());
		}

		// Parse parameters
		String paramsText = core.substring(open + 1, close);
		// Offsets inside paramsText count from the character after the opening paren, which is why
		// the error range below is shifted by open + 1.
		ParameterListResult parameters = parseParameterList(paramsText);
		if (!parameters.isSuccess())
		{
			XL16UOffsetRange errorRange = parameters.getErrorRange().shift(open + 1);
			return Result.error(parameters.ruleId, parameters.categoryId,
				parameters.errorMessage, parameters.hint, errorRange.getStart(), errorRange.getEnd(),
				parameters.getExpectedTokenNames());
		}

		// The prefix result is passed in so the metadata parser can reject units or ranges on void
		// returns and a second unit after a concrete-unit shorthand.
		ReturnMetadataResult returnMetadata = parseReturnMetadata(core.substring(close + 1), returnPrefix);
		if (!returnMetadata.isSuccess())
		{
			XL16UOffsetRange errorRange = returnMetadata.getErrorRange().shift(close + 1);
			return Result.error(returnMetadata.ruleId, returnMetadata.categoryId,
				returnMetadata.errorMessage, returnMetadata.hint, errorRange.getStart(), errorRange.getEnd(),
				returnMetadata.getExpectedTokenNames());
		}

		// Prefix counts when it carried a physical annotation, parameters when any parsed
		// parameter reports XL 1.6U syntax, metadata when a unit or range was read. "float f(int
		// x)" therefore parses cleanly but still ends as not applicable.
		boolean hasXL16USyntax = returnPrefix.hasXL16USyntax || parameters.hasXL16USyntax
			|| returnMetadata.hasXL16USyntax;
		if (!hasXL16USyntax)
		{
			return Result.notApplicable();
		}

		// Every offset passed here is relative to core: the type and annotation offsets come from
		// the prefix, which starts at 0, and nameStart, open and close are core indexes.
		return Result.success(new XL16UFunctionSignatureSyntax(
			returnPrefix.leadingPrefix,
			returnPrefix.returnNumericType,
			returnPrefix.voidReturn,
			returnPrefix.returnPhysicalAnnotation,
			returnPrefix.returnArray,
			name,
			parameters.parameters,
			returnMetadata.metadata,
			true,
			returnPrefix.getReturnTypeStart(),
			returnPrefix.getReturnTypeKeywordEnd(),
			returnPrefix.getReturnPhysicalAnnotationStart(),
			returnPrefix.getReturnPhysicalAnnotationEnd(),
			nameStart,
			open,
			close));
	}

	public XL16USymbolContractParser getParameterParser()
	{
		return parameterParser;
	}

	/**
	 * Offsets in the returned entries and errors are relative to paramsText. The first parameter
	 * that is applicable but fails aborts the whole list, so later segments are never parsed.
	 */
	ParameterListResult parseParameterList(String paramsText)
	{
		// Empty parameter list
		if (XL16UWhitespace.trimLeft(paramsText, 0, paramsText.length()) >=
			XL16UWhitespace.trimRight(paramsText, paramsText.length(), 0))
		{
			// An empty list rather than null, because isSuccess tests the list for null; "()" is a
			// success without XL 1.6U syntax.
			return new ParameterListResult(Collections.<XL16UFunctionSignatureSyntax.ParameterEntry>emptyList(),
				false, null, null, null, null, -1, -1);
		}

		List<XL16UFunctionSignatureSyntax.ParameterEntry> parameters = new ArrayList<>();
		// Splits only at top-level commas, so commas nested inside brackets do not end a
		// parameter.
		List<XL16UTopLevelCommaSplitter.Segment> parts = XL16UTopLevelCommaSplitter.split(paramsText);
		boolean hasXL16USyntax = false;

		for (XL16UTopLevelCommaSplitter.Segment part : parts)
		{
			String trimmed = part.text.trim();
			// Blank segments, as between two adjacent commas or after a trailing comma, are
			// dropped without an entry or an error.
			if (trimmed.isEmpty())
			{
				continue;
			}

			// Moves the segment start past leading whitespace so entry offsets point at the
			// trimmed text. A segment " int b" starting at 16 gets localStart 17.
			int localStart = part.start + XL16UWhitespace.skipWs(part.text, 0);
			int localEnd = part.start + XL16UWhitespace.trimRight(part.text, part.text.length());

			// The parameter parser sees only the trimmed text, so its offsets count from
			// localStart; the error shift below depends on that.
			XL16USymbolContractParser.Result parsed = parameterParser.parseParameter(trimmed);
			if (parsed.isSuccess())
			{
				XL16UCallableParameterSyntax parameter = parsed.getParameter();
				parameters.add(new XL16UFunctionSignatureSyntax.ParameterEntry(
					trimmed, localStart, localEnd, parameter));
				// Accumulates over all parsed parameters; one XL 1.6U parameter is enough to make
				// the list count.
				hasXL16USyntax |= parameter.hasXL16USyntax();
			}
			else if (parsed.isApplicable())
			{
				// Converts the parameter-local error span into paramsText coordinates before it is
				// wrapped; parseFunctionHeader later shifts it again into core.
				XL16UOffsetRange errorRange = parsed.getErrorRange().shift(localStart);
				return new ParameterListResult(null, false,
					parsed.getRuleId(), parsed.getCategoryId(), parsed.getErrorMessage(),
					parsed.getHint(), errorRange.getStart(), errorRange.getEnd(), parsed.getExpectedTokenNames());
			}
			else
			{
				// Not applicable — treat as opaque parameter
				parameters.add(new XL16UFunctionSignatureSyntax.ParameterEntry(
					trimmed, localStart, localEnd, null));
			}
		}

		// Opaque entries, those added with a null parameter, never raise the XL 1.6U flag.
		return new ParameterListResult(parameters, hasXL16USyntax, null, null, null, null, -1, -1);
	}

	/**
	 * Accepts modifiers, then a numeric or void keyword, then an optional <annotation> and an
	 * optional single [], and requires only whitespace after that. Errors cover an unclosed
	 * annotation, an annotation or array on void, temperature shorthand, a second angle group, a
	 * second [] and any leftover text.
	 */
	private ReturnPrefixResult parseReturnPrefix(String prefix)
	{
		int pos = 0;

		// Consumes callable modifiers and the whitespace after each, stopping at the first word
		// that is absent or not a modifier.
		while (true)
		{
			String word = XL16UTokenScanner.readWord(prefix, pos);
			if (!isPresent(word) || !XL16UModifierUtil.isCallableModifier(word))
			{
				break;
			}
			pos = XL16UWhitespace.skipWs(prefix, pos + word.length());
		}

		// Everything before typeStart becomes leadingPrefix. On success it is non-null even when
		// empty, and isSuccess depends on that.
		int typeStart = pos;
		String typeWord = XL16UTokenScanner.readWord(prefix, pos);
		if (!isPresent(typeWord))
		{
			return ReturnPrefixResult.notApplicable();
		}

		XL16UNumericType numericType = XL16UNumericType.forKeyword(typeWord);
		boolean voidReturn = "void".equals(typeWord);
		// Any other return word, such as a class name, makes the header not applicable rather than
		// an error.
		if (!isPresent(numericType) && !voidReturn)
		{
			return ReturnPrefixResult.notApplicable();
		}

		// The position after the keyword and following whitespace serves both as the end of the
		// recorded return-type range and as the next scan position.
		int typeKeywordEnd = XL16UWhitespace.skipWs(prefix, pos + typeWord.length());
		pos = typeKeywordEnd;

		String physicalAnnotation = null;
		int physicalAnnotationStart = -1;
		int physicalAnnotationEnd = -1;
		boolean returnArray = false;
		// An annotation is recognised only when '<' immediately follows the keyword and its
		// trailing whitespace.
		if (pos < prefix.length() && prefix.charAt(pos) == '<')
		{
			// An unclosed annotation is reported from the '<' to the end of the prefix.
			int close = XL16UParenMatcher.findClosingAngle(prefix, pos);
			if (close < 0)
			{
				return ReturnPrefixResult.error("XL16U-RETURN-PHYSICAL-SYNTAX", "function.return",
					"XL 1.6U physical return annotations must close with '>'.",
					"Use return contracts like float<LENGTH> f(... )<cm>[0,300].",
					pos, prefix.length(), expected(">"));
			}
			// Start and end exclude the brackets. In "float<LENGTH> " the '<' is at 5 and close is
			// 12, so the annotation spans 6 to 12 and reads "LENGTH".
			physicalAnnotationStart = pos + 1;
			physicalAnnotationEnd = close;
			physicalAnnotation = prefix.substring(physicalAnnotationStart, close);
			// The annotation text is captured first so that the void error can span the whole
			// "<...>" group, from pos to close + 1.
			if (voidReturn)
			{
				return ReturnPrefixResult.error("XL16U-RETURN-PHYSICAL-VOID", "function.return",
					"Void returns cannot carry XL 1.6U physical metadata.",
					"Remove the return metadata or use a numeric return type.",
					pos, close + 1, expected("NUMERIC_RETURN_TYPE"));
			}
			// Rejects temperature annotations written as a concrete unit; the check uses the
			// shared registry and unit parser.
			if (XL16UPhysicalAnnotationChecks.isForbiddenTemperatureShorthand(
				physicalAnnotation, PHYSICAL_TYPES, unitParser))
			{
				return ReturnPrefixResult.error("XL16U-TEMPERATURE-SHORTHAND-AMBIGUOUS", "function.return",
					"Concrete-unit shorthand such as float<K> or float<degC> is forbidden for temperature "
						+ "contracts because XL 1.6U distinguishes TEMPERATURE from TEMPERATURE_DIFF.",
					"Write float<TEMPERATURE> f(... )<degC> or float<TEMPERATURE_DIFF> f(... )<K> explicitly.",
					pos, close + 1, expected("PHYSICAL_TYPE"));
			}
			pos = XL16UWhitespace.skipWs(prefix, close + 1);
			// A second angle group right after the annotation is read as misplaced return
			// metadata; if it is unclosed, the error runs to the end of the prefix.
			if (pos < prefix.length() && prefix.charAt(pos) == '<')
			{
				int close2 = XL16UParenMatcher.findClosingAngle(prefix, pos);
				return ReturnPrefixResult.error("XL16U-RETURN-METADATA-PLACEMENT", "function.return",
					"Return preferred units and return ranges belong after the parameter list in XL 1.6U, "
						+ "not between the return type and function name.",
					"Write function signatures like float<LENGTH> f(float<LENGTH> x)<cm>[0,300].",
					pos, angleErrorEnd(close2, prefix.length()), expected("FUNCTION_NAME"));
			}
		}

		// Only two adjacent characters "[]" count as an array marker; "[ ]" falls through to the
		// leftover-text error.
		if (pos + 1 < prefix.length()
			&& prefix.charAt(pos) == '['
			&& prefix.charAt(pos + 1) == ']')
		{
			// The void test comes before the annotation test, so "void[]" is an error while
			// "float[]" without an annotation is only not applicable.
			if (voidReturn)
			{
				return ReturnPrefixResult.error("XL16U-RETURN-ARRAY-VOID", "function.return",
					"Void returns cannot be declared as XL 1.6U arrays.",
					"Use a numeric physical return such as float<LENGTH>[] or remove the array marker.",
					pos, pos + 2, expected("NUMERIC_RETURN_TYPE"));
			}
			// Plain array returns without physical metadata are left to other handling.
			if (!isPresent(physicalAnnotation))
			{
				return ReturnPrefixResult.notApplicable();
			}
			returnArray = true;
			pos = XL16UWhitespace.skipWs(prefix, pos + 2);
			// Whitespace between markers is skipped, so "[] []" also counts as a second rank.
			if (pos + 1 < prefix.length()
				&& prefix.charAt(pos) == '['
				&& prefix.charAt(pos + 1) == ']')
			{
				return ReturnPrefixResult.error("XL16U-RETURN-ARRAY-RANK", "function.return",
					"XL 1.6U physical return arrays currently support one [] marker.",
					"Write one-dimensional physical array returns as float<LENGTH>[] values().",
					pos, pos + 2, expected("FUNCTION_NAME"));
			}
		}

		// Anything left before the name is an error, even without a physical annotation. "float
		// extra f(...)" fails here instead of being not applicable.
		if (XL16UWhitespace.skipWs(prefix, pos) < prefix.length())
		{
			return ReturnPrefixResult.error("XL16U-FUNCTION-SIGNATURE", "callable.signature",
				"XL 1.6U function headers must place return metadata after the parameter list.",
				"Write function signatures like float<LENGTH> f(float<LENGTH> x)<cm>[0,300].",
				pos, prefix.length(), expected("FUNCTION_NAME"));
		}

		// The XL 1.6U flag is true exactly when an annotation was present; the error fields stay
		// null and -1.
		return new ReturnPrefixResult(prefix.substring(0, typeStart), numericType, voidReturn,
			physicalAnnotation, returnArray, typeStart, typeKeywordEnd,
			physicalAnnotationStart, physicalAnnotationEnd, isPresent(physicalAnnotation),
			null, null, null, null, -1, -1);
	}

	/**
	 * Reads an optional "<unit>" followed by an optional range "[lo,hi]", where '(' or ')' marks
	 * an exclusive end. Offsets are relative to suffix, and whatever follows the metadata is kept
	 * as trailing text in the result.
	 */
	private ReturnMetadataResult parseReturnMetadata(String suffix, ReturnPrefixResult returnPrefix)
	{
		int pos = XL16UWhitespace.skipWs(suffix, 0);
		String preferredUnit = null;
		int preferredUnitStart = -1;
		int preferredUnitEnd = -1;
		boolean lowerInclusive = false;
		boolean upperInclusive = false;
		String lowerBound = null;
		String upperBound = null;
		int rangeStart = -1;
		int rangeEnd = -1;
		int lowerBoundStart = -1;
		int lowerBoundEnd = -1;
		int upperBoundStart = -1;
		int upperBoundEnd = -1;
		boolean hasMetadata = false;

		// Setting hasMetadata before any validation is harmless because every later failure
		// returns an error result without the flag.
		if (pos < suffix.length() && suffix.charAt(pos) == '<')
		{
			hasMetadata = true;
			int close = XL16UParenMatcher.findClosingAngle(suffix, pos);
			if (close < 0)
			{
				return ReturnMetadataResult.error("XL16U-RETURN-PREFERRED-UNIT-SYNTAX", "function.return",
					"XL 1.6U return preferred units must close with '>'.",
					"Write return metadata after the parameter list, for example )<cm>[0,300].",
					pos, suffix.length(), expected(">"));
			}
			preferredUnitStart = pos + 1;
			preferredUnitEnd = close;
			preferredUnit = suffix.substring(preferredUnitStart, close);
			// Void is checked after the unit text is read so that the error can span the whole
			// "<...>" group.
			if (returnPrefix.voidReturn)
			{
				return ReturnMetadataResult.error("XL16U-RETURN-PHYSICAL-VOID", "function.return",
					"Void returns cannot carry XL 1.6U physical metadata.",
					"Remove the return metadata or use a numeric return type.",
					pos, close + 1, expected("NO_RETURN_METADATA"));
			}
			// A concrete-unit shorthand on the return already fixes the unit. "float<cm> f()<mm>"
			// is rejected here, while "float<LENGTH> f()<cm>" passes.
			if (isPresent(preferredUnit)
				&& XL16UPhysicalAnnotationChecks.isConcreteUnitShorthand(
					returnPrefix.returnPhysicalAnnotation, PHYSICAL_TYPES, unitParser))
			{
				return ReturnMetadataResult.error("XL16U-PREFERRED-UNIT-DUPLICATE", "function.return",
					"Concrete-unit shorthand already fixes the return preferred unit, so an additional "
						+ "return preferred unit is ambiguous.",
					"Use either float<cm> f(... ) or float<LENGTH> f(... )<cm>, but not both in the same signature.",
					pos, close + 1, expected("RETURN_RANGE_OR_END"));
			}
			pos = XL16UWhitespace.skipWs(suffix, close + 1);
		}

		if (pos < suffix.length()
			&& (suffix.charAt(pos) == '[' || suffix.charAt(pos) == '('))
		{
			// For void, a bracket that does not form a complete range stays trailing text with the
			// flag false, so the header still succeeds. A complete range is an error.
			if (returnPrefix.voidReturn)
			{
				if (!startsWithCompleteRangeMetadata(suffix, pos))
				{
					return new ReturnMetadataResult(new XL16UReturnMetadataSyntax(null, false, false,
						null, null, -1, -1, -1, -1, -1, -1, -1, -1,
						suffix.substring(pos)), false, null, null, null, null, -1, -1);
				}
				return ReturnMetadataResult.error("XL16U-RETURN-PHYSICAL-VOID", "function.return",
					"Void returns cannot carry XL 1.6U physical metadata.",
					"Remove the return range or use a numeric return type.",
					pos, pos + 1, expected("NO_RETURN_METADATA"));
			}
			hasMetadata = true;
			// The opening character is kept so that lowerInclusive can be set once the closing
			// bracket has been validated.
			char open = suffix.charAt(pos);
			rangeStart = pos;
			pos = XL16UWhitespace.skipWs(suffix, pos + 1);
			if (pos >= suffix.length())
			{
				return ReturnMetadataResult.error("XL16U-RETURN-RANGE-SYNTAX", "function.return",
					"XL 1.6U ranges require a lower bound.",
					"Write return ranges after the parameter list, for example )<cm>[0,300] or )[0,1].",
					rangeStart, rangeStart + 1, expected("RANGE_BOUND"));
			}
			// The bound token's start and end are used directly as suffix offsets; a null token
			// means no bound could be read at pos.
			XL16URangeBoundToken lower = XL16URangeBoundTokenReader.readBoundAllowingAngles(suffix, pos);
			if (!isPresent(lower))
			{
				return ReturnMetadataResult.error("XL16U-RETURN-RANGE-SYNTAX", "function.return",
					"XL 1.6U ranges require a lower bound.",
					"Write return ranges after the parameter list, for example )<cm>[0,300] or )[0,1].",
					pos,
					XL16UErrorSpanUtil.errorEnd(suffix, pos, false),
					expected("RANGE_BOUND"));
			}
			lowerBound = lower.text;
			lowerBoundStart = lower.start;
			lowerBoundEnd = lower.end;
			pos = XL16UWhitespace.skipWs(suffix, lower.end);
			// Both a missing character and a wrong one at pos produce the comma error.
			if (pos >= suffix.length() || suffix.charAt(pos) != ',')
			{
				return ReturnMetadataResult.error("XL16U-RETURN-RANGE-SYNTAX", "function.return",
					"XL 1.6U ranges use common interval notation with a comma between lower and upper bound.",
					"Write return ranges after the parameter list, for example )<cm>[0,300] or )[0,1].",
					pos,
					XL16UErrorSpanUtil.errorEnd(suffix, pos, false),
					expected("COMMA"));
			}
			pos = XL16UWhitespace.skipWs(suffix, pos + 1);
			if (pos >= suffix.length())
			{
				// When the text ends right after the comma, the error marks its last character.
				return ReturnMetadataResult.error("XL16U-RETURN-RANGE-SYNTAX", "function.return",
					"XL 1.6U ranges require an upper bound.",
					"Write return ranges after the parameter list, for example )<cm>[0,300] or )[0,1].",
					suffix.length() - 1, suffix.length(), expected("RANGE_BOUND"));
			}
			XL16URangeBoundToken upper = XL16URangeBoundTokenReader.readBoundAllowingAngles(suffix, pos);
			if (!isPresent(upper))
			{
				return ReturnMetadataResult.error("XL16U-RETURN-RANGE-SYNTAX", "function.return",
					"XL 1.6U ranges require an upper bound.",
					"Write return ranges after the parameter list, for example )<cm>[0,300] or )[0,1].",
					pos,
					XL16UErrorSpanUtil.errorEnd(suffix, pos, false),
					expected("RANGE_BOUND"));
			}
			upperBound = upper.text;
			upperBoundStart = upper.start;
			upperBoundEnd = upper.end;
			pos = XL16UWhitespace.skipWs(suffix, upper.end);
			if (pos >= suffix.length()
				|| (suffix.charAt(pos) != ']' && suffix.charAt(pos) != ')'))
			{
				return ReturnMetadataResult.error("XL16U-RETURN-RANGE-SYNTAX", "function.return",
					"XL 1.6U ranges must end with ']' or ')'.",
					"Write return ranges after the parameter list, for example )<cm>[0,300] or )[0,1].",
					pos,
					XL16UErrorSpanUtil.errorEnd(suffix, pos, false),
					expected("RANGE_CLOSE"));
			}
			// "(0,300]" gives lowerInclusive false and upperInclusive true; "[0,1]" gives both
			// true.
			lowerInclusive = open == '[';
			upperInclusive = suffix.charAt(pos) == ']';
			rangeEnd = pos + 1;
			pos = XL16UWhitespace.skipWs(suffix, rangeEnd);
			// A unit written after the range is reported as misplaced; the span ends at the
			// closing '>' or, if there is none, at the end of the suffix.
			if (pos < suffix.length() && suffix.charAt(pos) == '<')
			{
				int close = XL16UParenMatcher.findClosingAngle(suffix, pos);
				return ReturnMetadataResult.error("XL16U-RETURN-METADATA-PLACEMENT", "function.return",
					"Return preferred units must appear before return ranges in XL 1.6U, "
						+ "and all return metadata belongs immediately after the parameter list.",
					"Write return metadata as )<cm>[0,300], not )[0,300]<cm>.",
					pos, angleErrorEnd(close, suffix.length()), expected("END_OF_SIGNATURE"));
			}
		}

		// The last argument is whatever follows the metadata, for example " {", kept so callers
		// can see the rest of the header line.
		return new ReturnMetadataResult(new XL16UReturnMetadataSyntax(preferredUnit, lowerInclusive, upperInclusive,
			lowerBound, upperBound,
			preferredUnitStart, preferredUnitEnd, rangeStart, rangeEnd,
			lowerBoundStart, lowerBoundEnd, upperBoundStart, upperBoundEnd,
			suffix.substring(pos)), hasMetadata, null, null, null, null, -1, -1);
	}

	/**
	 * A lookahead with the same bracket, lower, comma, upper, close sequence as the range parser.
	 * It returns false instead of reporting an error, so the void path can tell a real range from
	 * other bracketed text.
	 */
	private static boolean startsWithCompleteRangeMetadata(String suffix, int open)
	{
		if (open >= suffix.length()
			|| (suffix.charAt(open) != '[' && suffix.charAt(open) != '('))
		{
			return false;
		}
		int pos = XL16UWhitespace.skipWs(suffix, open + 1);
		XL16URangeBoundToken lower = XL16URangeBoundTokenReader.readBoundAllowingAngles(suffix, pos);
		if (!isPresent(lower))
		{
			return false;
		}
		pos = XL16UWhitespace.skipWs(suffix, lower.end);
		if (pos >= suffix.length() || suffix.charAt(pos) != ',')
		{
			return false;
		}
		pos = XL16UWhitespace.skipWs(suffix, pos + 1);
		XL16URangeBoundToken upper = XL16URangeBoundTokenReader.readBoundAllowingAngles(suffix, pos);
		if (!isPresent(upper))
		{
			return false;
		}
		pos = XL16UWhitespace.skipWs(suffix, upper.end);
		return pos < suffix.length() && (suffix.charAt(pos) == ']' || suffix.charAt(pos) == ')');
	}

	/**
	 * Gives the error end just past a found '>', or the fallback, which both callers set to the
	 * text length, when no closing angle exists.
	 */
	private static int angleErrorEnd(int close, int fallback)
	{
		if (close >= 0)
		{
			return close + 1;
		}
		return fallback;
	}

	/**
	 * Absence is always signalled by null here, and every result object's state tests go through
	 * this check.
	 */
	private static boolean isPresent(Object value)
	{
		return value != null;
	}

	/**
	 * Each error in this parser names exactly one expected token.
	 */
	private static List<String> expected(String tokenName)
	{
		return Collections.singletonList(tokenName);
	}

	/**
	 * Encodes three states through null fields: success when leadingPrefix is set, error when
	 * ruleId is set, and not applicable when both are null.
	 */
	private static final class ReturnPrefixResult
	{
		/**
		 * Shared instance; all its offsets are -1, so both optional ranges are built absent.
		 */
		private static final ReturnPrefixResult NOT_APPLICABLE = new ReturnPrefixResult(null, null,
			false, null, false, -1, -1, -1, -1, false, null, null, null, null, -1, -1);

		private final String leadingPrefix;
		private final XL16UNumericType returnNumericType;
		private final boolean voidReturn;
		private final String returnPhysicalAnnotation;
		private final boolean returnArray;
		private final XL16UOffsetRange returnTypeRange;
		private final XL16UOffsetRange returnPhysicalAnnotationRange;
		private final boolean hasXL16USyntax;
		private final String ruleId;
		private final String categoryId;
		private final String errorMessage;
		private final String hint;
		private final XL16UOffsetRange errorRange;
		private final boolean hasErrorRange;
		private final List<String> expectedTokenNames;

		private ReturnPrefixResult(String leadingPrefix, XL16UNumericType returnNumericType, boolean voidReturn,
			String returnPhysicalAnnotation, boolean returnArray,
			int returnTypeStart, int returnTypeKeywordEnd,
			int returnPhysicalAnnotationStart, int returnPhysicalAnnotationEnd,
			boolean hasXL16USyntax, String ruleId, String categoryId, String errorMessage, String hint,
			int errorStart, int errorEnd)
		{
			this(leadingPrefix, returnNumericType, voidReturn, returnPhysicalAnnotation, returnArray,
				returnTypeStart, returnTypeKeywordEnd,
				returnPhysicalAnnotationStart, returnPhysicalAnnotationEnd,
				hasXL16USyntax, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd,
				Collections.<String>emptyList());
		}

		private ReturnPrefixResult(String leadingPrefix, XL16UNumericType returnNumericType, boolean voidReturn,
			String returnPhysicalAnnotation, boolean returnArray,
			int returnTypeStart, int returnTypeKeywordEnd,
			int returnPhysicalAnnotationStart, int returnPhysicalAnnotationEnd,
			boolean hasXL16USyntax, String ruleId, String categoryId, String errorMessage, String hint,
			int errorStart, int errorEnd, List<String> expectedTokenNames)
		{
			this.leadingPrefix = leadingPrefix;
			this.returnNumericType = returnNumericType;
			this.voidReturn = voidReturn;
			this.returnPhysicalAnnotation = returnPhysicalAnnotation;
			this.returnArray = returnArray;
			// The return-type range is present whenever typeStart is non-negative, which holds for
			// success results and not for errors.
			returnTypeRange = XL16UOffsetRange.optional(returnTypeStart >= 0, returnTypeStart, returnTypeKeywordEnd);
			returnPhysicalAnnotationRange = XL16UOffsetRange.optional(
				XL16UFunctionSignatureParser.isPresent(returnPhysicalAnnotation),
				returnPhysicalAnnotationStart, returnPhysicalAnnotationEnd);
			this.hasXL16USyntax = hasXL16USyntax;
			this.ruleId = ruleId;
			this.categoryId = categoryId;
			this.errorMessage = errorMessage;
			this.hint = hint;
			// A negative start marks "no error range"; the range object is still built, through
			// XL16UOffsetRange.optional.
			this.hasErrorRange = errorStart >= 0;
			this.errorRange = XL16UOffsetRange.optional(hasErrorRange, errorStart, errorEnd);
			// Wraps the given list in a read-only view; the lists passed here come from emptyList
			// or singletonList.
			this.expectedTokenNames = Collections.unmodifiableList(expectedTokenNames);
		}

		static ReturnPrefixResult notApplicable()
		{
			return NOT_APPLICABLE;
		}

		static ReturnPrefixResult error(String ruleId, String categoryId, String errorMessage, String hint,
			int errorStart, int errorEnd, List<String> expectedTokenNames)
		{
			return new ReturnPrefixResult(null, null, false, null, false, -1, -1, -1, -1, false,
				ruleId, categoryId, errorMessage, hint, errorStart, errorEnd, expectedTokenNames);
		}

		/**
		 * Errors count as applicable, so parseFunctionHeader reports them instead of falling back
		 * to not applicable.
		 */
		private boolean isApplicable()
		{
			return XL16UFunctionSignatureParser.isPresent(leadingPrefix)
				|| XL16UFunctionSignatureParser.isPresent(ruleId);
		}

		private boolean isSuccess()
		{
			return XL16UFunctionSignatureParser.isPresent(leadingPrefix);
		}

		private XL16UOffsetRange getErrorRange()
		{
			return errorRange;
		}

		private List<String> getExpectedTokenNames()
		{
			return expectedTokenNames;
		}

		private int getReturnTypeStart()
		{
			return returnTypeRange.getStart();
		}

		private int getReturnTypeKeywordEnd()
		{
			return returnTypeRange.getEnd();
		}

		/**
		 * Returns -1 when there is no annotation, matching the -1 convention the signature
		 * constructor receives for absent parts.
		 */
		private int getReturnPhysicalAnnotationStart()
		{
			return XL16UFunctionSignatureParser.isPresent(returnPhysicalAnnotation)
				? returnPhysicalAnnotationRange.getStart() : -1;
		}

		private int getReturnPhysicalAnnotationEnd()
		{
			return XL16UFunctionSignatureParser.isPresent(returnPhysicalAnnotation)
				? returnPhysicalAnnotationRange.getEnd() : -1;
		}
	}

	/**
	 * Success when the list is non-null, including an empty list; error results always carry a
	 * null list and a non-null rule id.
	 */
	static final class ParameterListResult
	{
		private final List<XL16UFunctionSignatureSyntax.ParameterEntry> parameters;
		private final boolean hasXL16USyntax;
		private final String ruleId;
		private final String categoryId;
		private final String errorMessage;
		private final String hint;
		private final XL16UOffsetRange errorRange;
		private final boolean hasErrorRange;
		private final List<String> expectedTokenNames;

		private ParameterListResult(List<XL16UFunctionSignatureSyntax.ParameterEntry> parameters, boolean hasXL16USyntax,
			String ruleId, String categoryId, String errorMessage, String hint, int errorStart, int errorEnd)
		{
			this(parameters, hasXL16USyntax, ruleId, categoryId, errorMessage, hint,
				errorStart, errorEnd, Collections.<String>emptyList());
		}

		private ParameterListResult(List<XL16UFunctionSignatureSyntax.ParameterEntry> parameters, boolean hasXL16USyntax,
			String ruleId, String categoryId, String errorMessage, String hint, int errorStart, int errorEnd,
			List<String> expectedTokenNames)
		{
			this.parameters = parameters;
			this.hasXL16USyntax = hasXL16USyntax;
			this.ruleId = ruleId;
			this.categoryId = categoryId;
			this.errorMessage = errorMessage;
			this.hint = hint;
			this.hasErrorRange = errorStart >= 0;
			this.errorRange = XL16UOffsetRange.optional(hasErrorRange, errorStart, errorEnd);
			this.expectedTokenNames = Collections.unmodifiableList(expectedTokenNames);
		}

		boolean isSuccess()
		{
			return XL16UFunctionSignatureParser.isPresent(parameters);
		}

		List<XL16UFunctionSignatureSyntax.ParameterEntry> getParameters()
		{
			return parameters;
		}

		String getRuleId()
		{
			return ruleId;
		}

		String getCategoryId()
		{
			return categoryId;
		}

		String getErrorMessage()
		{
			return errorMessage;
		}

		String getHint()
		{
			return hint;
		}

		XL16UOffsetRange getErrorRange()
		{
			return errorRange;
		}

		List<String> getExpectedTokenNames()
		{
			return expectedTokenNames;
		}
	}

	/**
	 * Success when metadata is non-null. The void trailing-text case is a success whose XL 1.6U
	 * flag is false.
	 */
	private static final class ReturnMetadataResult
	{
		private final XL16UReturnMetadataSyntax metadata;
		private final boolean hasXL16USyntax;
		private final String ruleId;
		private final String categoryId;
		private final String errorMessage;
		private final String hint;
		private final XL16UOffsetRange errorRange;
		private final boolean hasErrorRange;
		private final List<String> expectedTokenNames;

		private ReturnMetadataResult(XL16UReturnMetadataSyntax metadata, boolean hasXL16USyntax,
			String ruleId, String categoryId, String errorMessage, String hint, int errorStart, int errorEnd)
		{
			this(metadata, hasXL16USyntax, ruleId, categoryId, errorMessage, hint,
				errorStart, errorEnd, Collections.<String>emptyList());
		}

		private ReturnMetadataResult(XL16UReturnMetadataSyntax metadata, boolean hasXL16USyntax,
			String ruleId, String categoryId, String errorMessage, String hint, int errorStart, int errorEnd,
			List<String> expectedTokenNames)
		{
			this.metadata = metadata;
			this.hasXL16USyntax = hasXL16USyntax;
			this.ruleId = ruleId;
			this.categoryId = categoryId;
			this.errorMessage = errorMessage;
			this.hint = hint;
			this.hasErrorRange = errorStart >= 0;
			this.errorRange = XL16UOffsetRange.optional(hasErrorRange, errorStart, errorEnd);
			this.expectedTokenNames = Collections.unmodifiableList(expectedTokenNames);
		}

		static ReturnMetadataResult error(String ruleId, String categoryId, String errorMessage, String hint,
			int errorStart, int errorEnd, List<String> expectedTokenNames)
		{
			return new ReturnMetadataResult(null, false, ruleId, categoryId, errorMessage, hint,
				errorStart, errorEnd, expectedTokenNames);
		}

		private boolean isSuccess()
		{
			return XL16UFunctionSignatureParser.isPresent(metadata);
		}

		private XL16UOffsetRange getErrorRange()
		{
			return errorRange;
		}

		private List<String> getExpectedTokenNames()
		{
			return expectedTokenNames;
		}
	}

	/**
	 * Public outcome of parseFunctionHeader: success carries a signature, an error carries a
	 * message, and NOT_APPLICABLE has neither.
	 */
	public static final class Result
	{
		static final Result NOT_APPLICABLE = new Result(null, null, null, null, null, -1, -1);

		private final XL16UFunctionSignatureSyntax signature;
		private final String ruleId;
		private final String categoryId;
		private final String errorMessage;
		private final String hint;
		private final XL16UOffsetRange errorRange;
		private final boolean hasErrorRange;
		private final List<String> expectedTokenNames;

		private Result(XL16UFunctionSignatureSyntax signature, String ruleId,
			String categoryId, String errorMessage, String hint, int errorStart, int errorEnd)
		{
			this(signature, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd,
				Collections.<String>emptyList());
		}

		private Result(XL16UFunctionSignatureSyntax signature, String ruleId,
			String categoryId, String errorMessage, String hint, int errorStart, int errorEnd,
			List<String> expectedTokenNames)
		{
			this.signature = signature;
			this.ruleId = ruleId;
			this.categoryId = categoryId;
			this.errorMessage = errorMessage;
			this.hint = hint;
			this.hasErrorRange = errorStart >= 0;
			this.errorRange = XL16UOffsetRange.optional(hasErrorRange, errorStart, errorEnd);
			this.expectedTokenNames = Collections.unmodifiableList(expectedTokenNames);
		}

		static Result notApplicable()
		{
			return NOT_APPLICABLE;
		}

		static Result success(XL16UFunctionSignatureSyntax signature)
		{
			return new Result(signature, null, null, null, null, -1, -1);
		}

		static Result error(String ruleId, String categoryId, String errorMessage, String hint,
			int errorStart, int errorEnd, List<String> expectedTokenNames)
		{
			return new Result(null, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd,
				expectedTokenNames);
		}

		public boolean isApplicable()
		{
			// Tests errorMessage rather than ruleId; every error built in this parser supplies
			// both, so the two tests agree here.
			return XL16UFunctionSignatureParser.isPresent(signature) || XL16UFunctionSignatureParser.isPresent(errorMessage);
		}

		public boolean isSuccess()
		{
			return XL16UFunctionSignatureParser.isPresent(signature);
		}

		public boolean hasError()
		{
			return XL16UFunctionSignatureParser.isPresent(errorMessage);
		}

		public XL16UFunctionSignatureSyntax getSignature()
		{
			return signature;
		}

		public String getRuleId()
		{
			return ruleId;
		}

		public String getCategoryId()
		{
			return categoryId;
		}

		public String getErrorMessage()
		{
			return errorMessage;
		}

		public String getHint()
		{
			return hint;
		}

		public boolean hasHint()
		{
			return XL16UFunctionSignatureParser.isPresent(hint);
		}

		public int getErrorStart()
		{
			// Returns -1 for success and not-applicable results, which carry no error range.
			return hasErrorRange ? errorRange.getStart() : -1;
		}

		public int getErrorEnd()
		{
			return hasErrorRange ? errorRange.getEnd() : -1;
		}

		public XL16UOffsetRange getErrorRange()
		{
			return errorRange;
		}

		public List<String> getExpectedTokenNames()
		{
			return expectedTokenNames;
		}
	}
}
