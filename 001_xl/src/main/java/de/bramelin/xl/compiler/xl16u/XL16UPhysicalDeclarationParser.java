/*
 * Recognizes one declaration string made of optional modifiers, a numeric type keyword, an
 * optional angle-bracket physical annotation, an optional [] marker, one symbol name, an optional
 * angle-bracket preferred unit, an optional interval range and an optional initializer.
 * parseDeclaration walks the string once with a single position index, skipping whitespace after
 * every part and recording start and end offsets as it goes. The outcome is a Result in one of
 * three states: NOT_APPLICABLE, an error with rule id, category, message, optional hint, span and
 * expected tokens, or a success wrapping an XL16UPhysicalDeclarationSyntax built from the
 * collected text and offsets.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UErrorSpanUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UModifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UPhysicalAnnotationChecks;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UTokenScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;

import java.util.Collections;
import java.util.List;

/**
 * Parses a direct XL 1.6U physical declaration. Declarations without a
 * physical annotation or symbol-level preferred unit are returned as not
 * applicable.
 */
final class XL16UPhysicalDeclarationParser
{
	private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES = XL16UPhysicalTypeRegistry.getInstance();
	/**
	 * Passed, together with the shared type registry, to the shorthand checks that run once the
	 * syntax up to the optional second [] marker has been read.
	 */
	private final XL16UUnitExpressionParser unitParser = new XL16UUnitExpressionParser();

	/**
	 * All offsets are indices into core. For "float<LENGTH> h<cm>" the scan yields typeStart 0,
	 * typeKeywordEnd 5, annotation "LENGTH" at 6 to 12, name "h" at 14 and preferred unit "cm" at
	 * 16 to 18. The method returns at the first problem it finds, so a declaration produces at
	 * most one error.
	 */
	public Result parseDeclaration(String core)
	{
		// Consumes leading declaration modifiers word by word; the first word that is not a
		// modifier ends the loop and is then read again as the type keyword. An "alias" word among
		// the modifiers makes the whole declaration not applicable.
		int pos = XL16UWhitespace.skipWs(core, 0);
		for (String word = XL16UTokenScanner.readWord(core, pos); present(word); word = XL16UTokenScanner
				.readWord(core, pos))
		{
			if ("alias".equals(word))
			{
				return Result.NOT_APPLICABLE;
			}
			if (!XL16UModifierUtil.isDeclarationModifier(word))
			{
				break;
			}
			pos = XL16UWhitespace.skipWs(core, pos + word.length());
		}

		// Everything before typeStart, including whitespace after the modifiers, becomes the
		// leading prefix of the result.
		int typeStart = pos;
		String typeWord = XL16UTokenScanner.readWord(core, pos);
		XL16UNumericType type = XL16UNumericType.forKeyword(typeWord);
		// Anything other than a known numeric type keyword is reported as not applicable rather
		// than as an error.
		if (!present(type))
		{
			return Result.NOT_APPLICABLE;
		}
		// typeKeywordEnd already includes the whitespace after the keyword, so for "float x" it is
		// 6, not 5.
		int typeKeywordEnd = XL16UWhitespace.skipWs(core, pos + typeWord.length());
		pos = typeKeywordEnd;

		// Offsets stay -1 while a part is absent; the syntax object turns these into absent
		// optional ranges.
		String physicalAnnotation = null;
		int physicalStart = -1;
		int physicalEnd = -1;
		if (pos < core.length() && core.charAt(pos) == '<')
		{
			int close = XL16UParenMatcher.findClosingAngle(core, pos);
			if (close < 0)
			{
				return new Result(null, "XL16U-DECLARATION-SYNTAX",
						"declaration.syntax",
						"XL 1.6U declaration annotations must close with '>'.", null, pos, core.length(),
						expected(">"));
			}
			// Stored offsets exclude the angle brackets: physicalStart is one past '<' and
			// physicalEnd is the index of '>'. Later diagnostics widen them by one on each side so
			// the brackets are underlined too.
			physicalStart = pos + 1;
			physicalEnd = close;
			physicalAnnotation = core.substring(physicalStart, close);
			pos = XL16UWhitespace.skipWs(core, close + 1);
		}

		boolean array = false;
		// The marker must be the two adjacent characters []; it may stand before the name or after
		// it, but a second marker is rejected below.
		if (hasArrayMarker(core, pos))
		{
			array = true;
			pos = XL16UWhitespace.skipWs(core, pos + 2);
		}

		String name = XL16UTokenScanner.readIdentifier(core, pos);
		// Without a name, an annotated declaration is a syntax error, while an unannotated one is
		// simply not a physical declaration.
		if (!present(name))
		{
			if (present(physicalAnnotation))
			{
				return new Result(null, "XL16U-DECLARATION-SYNTAX",
						"declaration.syntax",
						"After the XL 1.6U physical type annotation, the declaration must name the symbol before any symbol-level preferred unit.",
						null, pos, XL16UErrorSpanUtil.errorEnd(core, pos, true), expected("IDENTIFIER"));
			}
			return Result.NOT_APPLICABLE;
		}

		int nameStart = pos;
		pos = XL16UWhitespace.skipWs(core, pos + name.length());
		String preferredUnit = null;
		int preferredStart = -1;
		int preferredEnd = -1;
		// Same bracket handling as the physical annotation, but text in angle brackets after the
		// name is the symbol-level preferred unit.
		if (pos < core.length() && core.charAt(pos) == '<')
		{
			int close = XL16UParenMatcher.findClosingAngle(core, pos);
			if (close < 0)
			{
				return new Result(null, "XL16U-DECLARATION-SYNTAX",
						"declaration.syntax",
						"XL 1.6U symbol-level preferred units must close with '>'.", null, pos,
						core.length(), expected(">"));
			}
			preferredStart = pos + 1;
			preferredEnd = close;
			preferredUnit = core.substring(preferredStart, close);
			pos = XL16UWhitespace.skipWs(core, close + 1);
		}

		if (hasArrayMarker(core, pos))
		{
			if (array)
			{
				return new Result(null, "XL16U-DECLARATION-SYNTAX",
						"declaration.syntax",
						"XL 1.6U physical array declarations may use only one [] marker.",
						"Write one-dimensional physical arrays as float<LENGTH>[] values.", pos, pos + 2,
						expected("END_OF_DECLARATION"));
			}
			array = true;
			pos = XL16UWhitespace.skipWs(core, pos + 2);
		}

		// Applicability is decided only here: plain declarations such as "float x = 1" return
		// NOT_APPLICABLE, so their range or initializer is never checked by this method. Errors
		// raised earlier, such as a second [] marker, are still reported for unannotated
		// declarations.
		if (!present(physicalAnnotation) && !present(preferredUnit))
		{
			return Result.NOT_APPLICABLE;
		}

		// The duplicate check runs before the temperature check, so a declaration failing both
		// reports the duplicate. For "float<cm> h<mm>", when cm counts as concrete-unit shorthand,
		// the span is 11 to 15, covering "<mm>" with its brackets.
		if (present(preferredUnit)
				&& XL16UPhysicalAnnotationChecks.isConcreteUnitShorthand(physicalAnnotation, PHYSICAL_TYPES, unitParser))
		{
			return new Result(null, "XL16U-PREFERRED-UNIT-DUPLICATE",
					"declaration.preferred-unit",
					"Concrete-unit shorthand already fixes the symbol's preferred unit, so an additional symbol-level preferred unit is ambiguous.",
					"Use either float<cm> h or float<LENGTH> h<cm>, but not both in the same declaration.",
					preferredStart - 1, preferredEnd + 1, expected("END_OF_DECLARATION"));
		}

		if (XL16UPhysicalAnnotationChecks.isForbiddenTemperatureShorthand(physicalAnnotation, PHYSICAL_TYPES,
				unitParser))
		{
			return new Result(null, "XL16U-TEMPERATURE-SHORTHAND-AMBIGUOUS",
					"declaration.physical-type",
					"Concrete-unit shorthand such as float<K> or float<degC> is forbidden for temperature declarations because XL 1.6U distinguishes TEMPERATURE from TEMPERATURE_DIFF.",
					"Write float<TEMPERATURE> t<degC> or float<TEMPERATURE_DIFF> dt<K> explicitly.",
					physicalStart - 1, physicalEnd + 1, expected("PHYSICAL_TYPE"));
		}

		boolean rangeLowerInclusive = false;
		boolean rangeUpperInclusive = false;
		String lowerBound = null;
		String upperBound = null;
		int rangeStart = -1;
		int rangeEnd = -1;
		int lowerStart = -1;
		int lowerEnd = -1;
		int upperStart = -1;
		int upperEnd = -1;
		// A range is opened by '[' or '('. Array declarations are rejected here before any bound
		// is read.
		if (hasRangeStart(core, pos))
		{
			if (array)
			{
				return new Result(null, "XL16U-DECLARATION-SYNTAX",
						"declaration.syntax",
						"XL 1.6U physical array declarations do not use scalar range intervals.",
						"Apply ranges to scalar symbols, or validate array elements explicitly.", pos,
						XL16UErrorSpanUtil.errorEnd(core, pos, true), expected("END_OF_DECLARATION"));
			}
			// The opening bracket decides lower inclusivity later, '[' inclusive and '('
			// exclusive; the closing bracket decides the upper side independently, so "(0, 10]"
			// gives an exclusive lower and an inclusive upper bound.
			char open = core.charAt(pos);
			rangeStart = pos;
			pos = XL16UWhitespace.skipWs(core, pos + 1);
			if (pos >= core.length())
			{
				return new Result(null, "XL16U-DECLARATION-SYNTAX",
						"declaration.syntax",
						"XL 1.6U declaration ranges require a literal lower bound.", null, rangeStart,
						rangeStart + 1, expected("NUMBER"));
			}
			// The declared numeric type is handed to the bound reader; a null token means no
			// literal of that type starts at pos.
			XL16URangeBoundToken lower = XL16URangeBoundTokenReader.readNumericBound(core, pos, type);
			if (!present(lower))
			{
				return new Result(null, "XL16U-DECLARATION-SYNTAX",
						"declaration.syntax",
						"XL 1.6U range bounds must be literal numerics of the declared base type.", null, pos,
						XL16UErrorSpanUtil.errorEnd(core, pos, true), expected("NUMBER"));
			}
			lowerBound = lower.text;
			lowerStart = lower.start;
			lowerEnd = lower.end;
			pos = XL16UWhitespace.skipWs(core, lower.end);
			if (pos >= core.length() || core.charAt(pos) != ',')
			{
				return new Result(null, "XL16U-DECLARATION-SYNTAX",
						"declaration.syntax",
						"XL 1.6U ranges use common interval notation with a comma between lower and upper bound.",
						null, pos, XL16UErrorSpanUtil.errorEnd(core, pos, true), expected("COMMA"));
			}
			pos = XL16UWhitespace.skipWs(core, pos + 1);
			if (pos >= core.length())
			{
				// Input ends right after the comma, so the error underlines the last character of
				// core.
				return new Result(null, "XL16U-DECLARATION-SYNTAX",
						"declaration.syntax",
						"XL 1.6U declaration ranges require a literal upper bound.", null, core.length() - 1,
						core.length(), expected("NUMBER"));
			}
			XL16URangeBoundToken upper = XL16URangeBoundTokenReader.readNumericBound(core, pos, type);
			if (!present(upper))
			{
				return new Result(null, "XL16U-DECLARATION-SYNTAX",
						"declaration.syntax",
						"XL 1.6U range bounds must be literal numerics of the declared base type.", null, pos,
						XL16UErrorSpanUtil.errorEnd(core, pos, true), expected("NUMBER"));
			}
			upperBound = upper.text;
			upperStart = upper.start;
			upperEnd = upper.end;
			pos = XL16UWhitespace.skipWs(core, upper.end);
			if (!hasRangeEnd(core, pos))
			{
				return new Result(null, "XL16U-DECLARATION-SYNTAX",
						"declaration.syntax",
						"XL 1.6U declaration ranges must end with ']' or ')'.", null, pos,
						XL16UErrorSpanUtil.errorEnd(core, pos, true), expected("RANGE_CLOSE"));
			}
			rangeLowerInclusive = open == '[';
			rangeUpperInclusive = core.charAt(pos) == ']';
			// rangeEnd is one past the closing bracket, so rangeStart to rangeEnd covers the whole
			// interval including both brackets.
			rangeEnd = pos + 1;
			pos = XL16UWhitespace.skipWs(core, rangeEnd);
		}

		String initializer = null;
		int initStart = -1;
		int initEnd = -1;
		// Any remaining text must be an initializer introduced by '='; a comma or a second name
		// falls into the error below, which limits a declaration to one symbol.
		if (pos < core.length())
		{
			if (core.charAt(pos) != '=')
			{
				return new Result(null, "XL16U-DECLARATION-SYNTAX",
						"declaration.syntax",
						"XL 1.6U declaration syntax allows only one symbol, followed by an optional range and optional initializer.",
						null, pos, XL16UErrorSpanUtil.errorEnd(core, pos, true), expected("END_OF_DECLARATION"));
			}
			initStart = XL16UWhitespace.skipWs(core, pos + 1);
			if (initStart >= core.length())
			{
				return new Result(null, "XL16U-DECLARATION-SYNTAX",
						"declaration.syntax",
						"Declarations with an initializer must provide an expression after '='.", null, pos,
						XL16UErrorSpanUtil.errorEnd(core, pos, true), expected("EXPRESSION"));
			}
			// trimRight drops trailing whitespace without going below initStart; the initializer
			// text is kept unparsed.
			initEnd = XL16UWhitespace.trimRight(core, core.length(), initStart);
			initializer = core.substring(initStart, initEnd);
		}

		// Success carries no error fields; declarationEnd is core.length(), so the declaration
		// span runs from the type keyword to the end of core and leaves out the modifier prefix.
		return new Result(new XL16UPhysicalDeclarationSyntax(core.substring(0, typeStart), type, name,
				physicalAnnotation, preferredUnit, array, rangeLowerInclusive, rangeUpperInclusive, lowerBound,
				upperBound, initializer, typeStart, typeKeywordEnd, nameStart, physicalStart, physicalEnd,
				preferredStart, preferredEnd, rangeStart, rangeEnd, lowerStart, lowerEnd, upperStart, upperEnd,
				initStart, initEnd, core.length()), null, null, null, null, -1, -1);
	}

	private static boolean hasRangeStart(String core, int index)
	{
		return index < core.length() && (core.charAt(index) == '[' || core.charAt(index) == '(');
	}

	private static boolean hasArrayMarker(String core, int index)
	{
		// index + 1 is checked first, so a lone '[' at the end of core is not read past the
		// string.
		return index + 1 < core.length() && core.charAt(index) == '[' && core.charAt(index + 1) == ']';
	}

	private static boolean hasRangeEnd(String core, int index)
	{
		return index < core.length() && (core.charAt(index) == ']' || core.charAt(index) == ')');
	}

	private static boolean present(Object value)
	{
		return value != null;
	}

	/**
	 * Each error here names a single expected token, wrapped in a one-element list.
	 */
	private static List<String> expected(String tokenName)
	{
		return Collections.singletonList(tokenName);
	}

	/**
	 * Three states: declaration set for success, errorMessage set for a diagnostic, neither set
	 * for NOT_APPLICABLE.
	 */
	public static final class Result
	{
		/**
		 * Shared instance with every field null and start -1, so isApplicable, isSuccess and
		 * hasError all return false.
		 */
		static final Result NOT_APPLICABLE = new Result(null, null, null, null, null, -1, -1);
		private final XL16UPhysicalDeclarationSyntax declaration;
		private final String ruleId;
		private final String categoryId;
		private final String errorMessage;
		private final String hint;
		private final XL16UOffsetRange errorRange;
		private final boolean hasErrorRange;
		private final List<String> expectedTokenNames;

		/**
		 * Form with an empty expected-token list, used for the success result and NOT_APPLICABLE.
		 */
		private Result(XL16UPhysicalDeclarationSyntax declaration, String ruleId, String categoryId,
				String errorMessage, String hint, int errorStart, int errorEnd)
		{
			this(declaration, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd, Collections.<String>emptyList());
		}

		private Result(XL16UPhysicalDeclarationSyntax declaration, String ruleId, String categoryId,
				String errorMessage, String hint, int errorStart, int errorEnd, List<String> expectedTokenNames)
		{
			this.declaration = declaration;
			this.ruleId = ruleId;
			this.categoryId = categoryId;
			this.errorMessage = errorMessage;
			this.hint = hint;
			// Only errorStart decides whether a span exists; the success result and NOT_APPLICABLE
			// pass -1.
			this.hasErrorRange = errorStart >= 0;
			this.errorRange = XL16UOffsetRange.optional(hasErrorRange, errorStart, errorEnd);
			// The given list is wrapped read-only, so callers of getExpectedTokenNames cannot
			// modify it through this result.
			this.expectedTokenNames = Collections.unmodifiableList(expectedTokenNames);
		}

		public boolean isApplicable()
		{
			return present(declaration) || present(errorMessage);
		}

		public boolean isSuccess()
		{
			return present(declaration);
		}

		public boolean hasError()
		{
			return present(errorMessage);
		}

		public XL16UPhysicalDeclarationSyntax getDeclaration()
		{
			return declaration;
		}

		public String getErrorMessage()
		{
			return errorMessage;
		}

		public String getRuleId()
		{
			return ruleId;
		}

		public boolean hasRuleId()
		{
			return present(ruleId);
		}

		public String getCategoryId()
		{
			return categoryId;
		}

		public boolean hasCategoryId()
		{
			return present(categoryId);
		}

		public String getHint()
		{
			return hint;
		}

		public boolean hasHint()
		{
			return present(hint);
		}

		public int getErrorStart()
		{
			// Returns -1 without touching errorRange when no span was recorded.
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
