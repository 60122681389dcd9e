package de.bramelin.xl.compiler.xl16u.units;

import de.bramelin.xl.compiler.xl16u.XL16UDidYouMean;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses XL 1.6U unit expressions and unit-aware quantity literals.
 */
public final class XL16UUnitExpressionParser
{

	private final XL16UUnitRegistry registry;

	/**
	 * Creates one parser with the dynamically selected unit registry.
	 */
	public XL16UUnitExpressionParser()
	{
		// The dynamic registry reads the thread's active registry on every lookup, so a parser
		// built once follows later push and restore calls.
		this (XL16UUnitRegistryContext.dynamicRegistry());
	}

	/**
	 * Creates one parser with one explicit registry.
	 *
	 * @param registry parser registry
	 */
	public XL16UUnitExpressionParser(XL16UUnitRegistry registry)
	{
		this.registry = XL16UUnitContracts.requireNotNull(registry, "registry");
	}

	/**
	 * Parses one XL 1.6U unit expression.
	 *
	 * @param text source text
	 * @param context parse context
	 * @return parsed result
	 * @throws XL16UUnitParseException when parsing fails
	 */
	public XL16UParsedUnitExpression parseUnitExpression(
		String                   text,
		XL16UUnitParseContext context)
		throws XL16UUnitParseException
	{
		// Context is checked before text, so a call with both null reports the missing context.
		if (!isPresent(context))
		{
			throw new XL16UUnitParseException(
				"Unit expressions require an explicit XL 1.6U unit-aware context."
			);
		}
		if (!isPresent(text))
		{
			throw new XL16UUnitParseException("Unit expression must not be null.");
		}
		// Offsets from here on are absolute in the untrimmed text; for "  m/s " the span is 2..5.
		TrimmedSource trimmed = trimmedSource(text);
		int sourceStart = trimmed.getStart();
		int sourceEnd = trimmed.getEnd();
		String source = trimmed.text;
		if (source.isEmpty())
		{
			throw fail("Unit expression must not be empty.", sourceStart, sourceEnd);
		}
		// Trimming removed the edges, so any whitespace found here lies between tokens, as in "m
		// /s".
		int whitespace = firstWhitespaceIndex(source);
		if (whitespace >= 0)
		{
			throw fail(
				"Whitespace is not allowed inside canonical XL 1.6U unit expressions.",
				sourceStart + whitespace,
				sourceStart + whitespace + 1
			);
		}
		UnitExpressionCursor cursor = new UnitExpressionCursor(source, sourceStart);
		// '\0' means no stop character. The top level then ends at the first character that is not
		// '*' or '/', and hasRemaining reports it, as for the ')' in "m)".
		UnitPart parsed = cursor.parseExpression('\0');
		if (cursor.hasRemaining())
		{
			int offset = cursor.absoluteOffset();
			throw fail("Unexpected token in XL 1.6U unit expression.", offset, offset + 1);
		}
		// The unit is named by its canonical text, so "m/s*s" yields a unit called "m" with the
		// cancelled s gone.
		XL16UUnit unit = new XL16UUnit(
			parsed.canonicalText(),
			parsed.dimension,
			parsed.scaleToCanonical,
			parsed.offsetToCanonical
		);
		return new XL16UParsedUnitExpression(
			source,
			parsed.canonicalText(),
			unit,
			context,
			sourceStart,
			sourceEnd
		);
	}

	/**
	 * Parses one XL 1.6U quantity literal consisting of one numeric part and one unit expression.
	 *
	 * @param text source text
	 * @return parsed quantity literal
	 * @throws XL16UUnitParseException when parsing fails
	 */
	public XL16UQuantityLiteral parseQuantityLiteral(String text)
		throws XL16UUnitParseException
	{
		if (!isPresent(text))
		{
			throw new XL16UUnitParseException("Quantity literal must not be null.");
		}
		TrimmedSource trimmed = trimmedSource(text);
		int sourceStart = trimmed.getStart();
		int sourceEnd = trimmed.getEnd();
		String source = trimmed.text;
		int blank = firstWhitespaceIndex(source);
		if (blank < 0)
		{
			throw fail(
				"XL 1.6U quantity literals require a blank between number and unit expression.",
				sourceStart,
				sourceEnd
			);
		}
		// The number is everything before the first whitespace, and the unit may start after any
		// run of further blanks.
		String numberText = source.substring(0, blank);
		int unitRelativeStart = firstNonWhitespaceIndex(source, blank);
		String unitText = unitTextFrom(source, unitRelativeStart);
		if (unitText.isEmpty())
		{
			throw fail(
				"Quantity literal is missing its unit expression.",
				sourceStart + blank,
				sourceEnd
			);
		}
		// The number is parsed before the unit, so a literal with both parts malformed reports the
		// number.
		BigDecimal numericValue = parseNumber(numberText, sourceStart, sourceStart + blank);
		XL16UParsedUnitExpression unitExpression;
		try
		{
			unitExpression = parseUnitExpression(unitText, XL16UUnitParseContext.QUANTITY_LITERAL);
		}
		catch (XL16UUnitParseException e)
		{
			int shift = sourceStart + unitRelativeStart;
			throw e.hasRange() ? fail(e.getMessage(), shift + e.getStartOffset(), shift + e.getEndOffset()) : e;
		}
		// The nested parse saw only the unit text, so its span starts at 0. This copy moves the
		// span, like a failure's above, into the literal's coordinates: for "2.5  m/s" the unit
		// span becomes 5..8.
		XL16UParsedUnitExpression unitWithSourceSpan = new XL16UParsedUnitExpression(
			unitExpression.getSourceText(),
			unitExpression.getCanonicalText(),
			unitExpression.getUnit(),
			unitExpression.getContext(),
			sourceStart + unitRelativeStart,
			sourceEnd
		);
		return new XL16UQuantityLiteral(
			source,
			numberText,
			numericValue,
			unitWithSourceSpan,
			sourceStart,
			sourceEnd,
			sourceStart,
			sourceStart + blank,
			sourceStart + unitRelativeStart,
			sourceEnd
		);
	}

	private static BigDecimal parseNumber(String numberText, int start, int end)
		throws XL16UUnitParseException
	{
		try
		{
			// Underscores are dropped wherever they stand, so "1_000" and "1__00_0" both give
			// 1000. BigDecimal then accepts a sign and an exponent such as "-2.5e3".
			return new BigDecimal(numberText.replace("_", ""));
		}
		catch (NumberFormatException ex)
		{
			throw fail(
				"Invalid numeric part '" + numberText + "' in XL 1.6U quantity literal.",
				start,
				end
			);
		}
	}

	private static int parseExponent(String exponentText, String factor, int start, int end)
		throws XL16UUnitParseException
	{
		// Only a direct call can pass null, because the cursor always supplies at least one digit.
		if (!isPresent(exponentText))
		{
			return 1;
		}
		int exponent;
		try
		{
			// Integer.parseInt accepts a leading '+' or '-'. Values beyond int range fail and are
			// reported as an invalid exponent.
			exponent = Integer.parseInt(exponentText);
		}
		catch (NumberFormatException ex)
		{
			throw fail("Invalid exponent in unit factor '" + factor + "'.", start, end);
		}
		// ^1 and ^+1 are rejected so that each unit has one canonical spelling; ^-1 stays valid.
		if (exponent == 0 || exponent == 1)
		{
			throw fail(
				"Canonical XL 1.6U unit syntax omits ^1 and forbids ^0 in '" + factor + "'.",
				start,
				end
			);
		}
		return exponent;
	}

	/**
	 * Recursive parser cursor for one unit expression.
	 */
	private final class UnitExpressionCursor
	{
		private final String source;
		private final int absoluteStart;
		private int index;

		/**
		 * Creates one cursor.
		 *
		 * @param source trimmed source
		 * @param absoluteStart absolute source offset of the first source character
		 */
		UnitExpressionCursor(String source, int absoluteStart)
		{
			this.source = source;
			this.absoluteStart = absoluteStart;
		}

		/**
		 * Parses one complete expression.
		 *
		 * @param stop optional stop character
		 * @return parsed part
		 * @throws XL16UUnitParseException when parsing fails
		 */
		UnitPart parseExpression(char stop)
			throws XL16UUnitParseException
		{
			// '^' binds tighter than '*' and '/', and operators associate to the left: "m/s/s"
			// becomes m*s^-2.
			UnitPart result = parsePoweredPrimary();
			while (index < source.length())
			{
				char operator = source.charAt(index);
				// A nested call leaves the closing character for parsePrimary to consume.
				if (stop != '\0' && operator == stop)
				{
					return result;
				}
				if (operator != '*' && operator != '/')
				{
					return result;
				}
				index++;
				// Catches a trailing operator, as in "m*" or "(m/)".
				if (index >= source.length() || stop != '\0' && source.charAt(index) == stop)
				{
					throw fail(
						"Missing unit factor after '" + operator + "'.",
						absoluteStart + index - 1,
						absoluteStart + index
					);
				}
				UnitPart right = parsePoweredPrimary();
				// The offset passed points just past the right operand and is used only for
				// offset-unit diagnostics.
				result = result.combine(right, operator == '*' ? 1 : -1, absoluteStart + index);
			}
			return result;
		}



		/**
		 * Parses one primary plus one optional exponent.
		 *
		 * @return parsed part
		 * @throws XL16UUnitParseException when parsing fails
		 */
		private UnitPart parsePoweredPrimary()
			throws XL16UUnitParseException
		{
			int primaryStart = index;
			UnitPart primary = parsePrimary();
			// An exponent applies to one primary, so "(m/s)^2" powers the whole group while
			// "m/s^2" powers only s.
			if (index < source.length() && source.charAt(index) == '^')
			{
				int exponentStart = index;
				index++;
				int signStart = index;
				if (index < source.length() && (source.charAt(index) == '-' || source.charAt(index) == '+'))
				{
					index++;
				}
				int digitsStart = index;
				while (index < source.length() && Character.isDigit(source.charAt(index)))
				{
					index++;
				}
				// The error span starts at '^', covers any sign and is at least one character
				// wide.
				if (digitsStart == index)
				{
					throw fail(
						"Invalid exponent in unit expression '" + source + "'.",
						absoluteStart + exponentStart,
						absoluteStart + Math.max(index, signStart + 1)
					);
				}
				// The factor text, for example "m^0", includes the primary and its exponent and is
				// used in the message.
				int exponent = parseExponent(
					source.substring(exponentStart + 1, index),
					source.substring(primaryStart, index),
					absoluteStart + primaryStart,
					absoluteStart + index
				);
				primary = primary.pow(exponent, absoluteStart + primaryStart, absoluteStart + index);
			}
			return primary;
		}

		/**
		 * Parses one primary unit or one parenthesized expression.
		 *
		 * @return parsed part
		 * @throws XL16UUnitParseException when parsing fails
		 */
		private UnitPart parsePrimary()
			throws XL16UUnitParseException
		{
			if (index >= source.length())
			{
				throw fail(
					"Unit expression ended before a unit factor.",
					absoluteStart + index,
					absoluteStart + index
				);
			}
			char c = source.charAt(index);
			if (c == '(')
			{
				// The opening position anchors the error span, which then runs to the end of the
				// source.
				int open = index++;
				UnitPart nested = parseExpression(')');
				if (index >= source.length() || source.charAt(index) != ')')
				{
					throw fail(
						"Parenthesized unit expression must close with ')'.",
						absoluteStart + open,
						absoluteStart + source.length()
					);
				}
				index++;
				return nested;
			}
			// Symbols follow Java identifier rules, so a leading digit or operator fails here,
			// while '_' and '$' are accepted.
			if (!Character.isJavaIdentifierStart(c))
			{
				throw fail(
					"Invalid unit factor in '" + source + "'.",
					absoluteStart + index,
					absoluteStart + index + 1
				);
			}
			int symbolStart = index++;
			while (index < source.length() && Character.isJavaIdentifierPart(source.charAt(index)))
			{
				index++;
			}
			String symbol = source.substring(symbolStart, index);
			XL16UUnit unit = registry.resolve(symbol);
			// A null lookup means the symbol is unknown. The message gets extra detail only when
			// XL16UDidYouMean returns some.
			if (!XL16UUnitExpressionParser.isPresent(unit))
			{
				String detail = XL16UDidYouMean.detail(symbol, registry.getReservedSymbols());
				throw fail(
					"Unknown XL 1.6U unit '" + symbol + "'." + (XL16UUnitExpressionParser.isPresent(detail) ? " " + detail : ""),
					absoluteStart + symbolStart,
					absoluteStart + index
				);
			}
			return UnitPart.single(symbol, unit);
		}

		/**
		 * Returns whether additional source remains.
		 *
		 * @return {@code true}, when one more token follows
		 */
		boolean hasRemaining()
		{
			return index < source.length();
		}

		/**
		 * Returns the absolute source offset of the current position.
		 *
		 * @return absolute source offset
		 */
		int absoluteOffset()
		{
			return absoluteStart + index;
		}
	}

	/**
	 * One parsed factor expression inside a unit expression.
	 */
	private static final class UnitPart
	{
		/**
		 * Exponents are keyed by source symbol in order of first appearance. Canonical text
		 * follows that order, so "m*s" and "s*m" give different text.
		 */
		private final LinkedHashMap<String, Integer> factors;
		private final DimensionVector dimension;
		private final double scaleToCanonical;
		private final double offsetToCanonical;

		/**
		 * Creates one part.
		 *
		 * @param factors exponent map
		 * @param dimension dimension
		 * @param scaleToCanonical scale
		 * @param offsetToCanonical offset
		 */
		private UnitPart(
			LinkedHashMap<String, Integer> factors,
			DimensionVector                dimension,
			double                         scaleToCanonical,
			double                         offsetToCanonical)
		{
			this.factors = factors;
			this.dimension = dimension;
			this.scaleToCanonical = scaleToCanonical;
			this.offsetToCanonical = offsetToCanonical;
		}

		/**
		 * Creates one singleton part for one resolved unit.
		 *
		 * @param symbol source symbol
		 * @param unit resolved unit
		 * @return singleton part
		 */
		static UnitPart single(String symbol, XL16UUnit unit)
		{
			LinkedHashMap<String, Integer> factors = new LinkedHashMap<String, Integer>();
			factors.put(symbol, Integer.valueOf(1));
			return new UnitPart(
				factors,
				unit.getDimensionVector(),
				unit.getScaleToCanonical(),
				unit.getOffsetToCanonical()
			);
		}

		/**
		 * Combines this part with one other part.
		 *
		 * @param other other part
		 * @param sign multiply or divide
		 * @param offset source offset for diagnostics
		 * @return combined part
		 * @throws XL16UUnitParseException when one operand carries an offset
		 */
		UnitPart combine(UnitPart other, int sign, int offset)
			throws XL16UUnitParseException
		{
			// An offset on either side fails, so an offset unit cannot be multiplied or divided by
			// anything. The result's offset is always 0.
			if (offsetToCanonical != 0.0d || other.offsetToCanonical != 0.0d)
			{
				throw fail(
					"Offset units like degC may only appear as standalone XL 1.6U units.",
					offset,
					offset + 1
				);
			}
			// The map is copied so both operands stay unchanged; parts are never modified after
			// construction.
			LinkedHashMap<String, Integer> merged = new LinkedHashMap<String, Integer>(factors);
			for (Map.Entry<String, Integer> entry : other.factors.entrySet())
			{
				int exponent = entry.getValue().intValue() * sign;
				Integer previous = merged.get(entry.getKey());
				int combined = (previous != null ? previous.intValue() : 0) + exponent;
				// Cancelled factors are removed, so canonical text omits them and "m/m" ends with
				// an empty map.
				if (combined == 0)
				{
					merged.remove(entry.getKey());
				}
				else
				{
					merged.put(entry.getKey(), Integer.valueOf(combined));
				}
			}
			return new UnitPart(
				merged,
				sign > 0 ? dimension.add(other.dimension) : dimension.subtract(other.dimension),
				scaleToCanonical * Math.pow(other.scaleToCanonical, sign),
				0.0d
			);
		}

		/**
		 * Rewrites this part with one exponent.
		 *
		 * @param exponent explicit exponent
		 * @param start diagnostic start
		 * @param end diagnostic end
		 * @return powered part
		 * @throws XL16UUnitParseException when one offset unit is powered
		 */
		UnitPart pow(int exponent, int start, int end)
			throws XL16UUnitParseException
		{
			// The parser never passes exponent 1, but a direct call with 1 leaves an offset unit
			// unchanged.
			if (offsetToCanonical != 0.0d && exponent != 1)
			{
				throw fail(
					"Offset units like degC may only appear as standalone XL 1.6U units.",
					start,
					end
				);
			}
			LinkedHashMap<String, Integer> powered = new LinkedHashMap<String, Integer>();
			for (Map.Entry<String, Integer> entry : factors.entrySet())
			{
				// Exponents multiply, so (m*s^-1)^2 gives m^2*s^-2. The parser never passes 0, so
				// no entry becomes 0 here.
				powered.put(entry.getKey(), Integer.valueOf(entry.getValue().intValue() * exponent));
			}
			return new UnitPart(
				powered,
				dimension.scale(exponent),
				Math.pow(scaleToCanonical, exponent),
				exponent == 1 ? offsetToCanonical : 0.0d
			);
		}

		/**
		 * Returns the canonical text of this part.
		 *
		 * @return canonical text
		 */
		String canonicalText()
		{
			if (factors.isEmpty())
			{
				// An empty map arises only when every factor cancelled.
				return "1";
			}
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, Integer> entry : factors.entrySet())
			{
				if (text.length() > 0)
				{
					text.append('*');
				}
				text.append(canonicalFactorText(entry.getKey(), entry.getValue().intValue()));
			}
			return text.toString();
		}
	}

	/**
	 * Formats one symbol power in canonical XL 1.6U syntax.
	 *
	 * @param symbol source symbol
	 * @param exponent explicit exponent
	 * @return canonical factor text
	 */
	private static String canonicalFactorText(String symbol, int exponent)
	{
		// Exponent 1 is omitted and all others are written as "^n", matching what parseExponent
		// accepts, so canonical text parses back to itself.
		if (Math.abs(exponent) != 1)
		{
			return symbol + "^" + exponent;
		}
		if (exponent == -1)
		{
			return symbol + "^-1";
		}
		return symbol;
	}

	private static String unitTextFrom(String source, int unitRelativeStart)
	{
		// -1 means that no non-whitespace follows the blank.
		return unitRelativeStart >= 0 ? source.substring(unitRelativeStart) : "";
	}

	private static boolean isPresent(Object value)
	{
		return value != null;
	}

	private static TrimmedSource trimmedSource(String text)
	{
		// Uses Character.isWhitespace rather than String.trim, so the trimmed edges agree with the
		// whitespace tests used elsewhere.
		int sourceStart = leadingTrimIndex(text);
		int sourceEnd = Math.max(sourceStart, trailingTrimIndex(text));
		return new TrimmedSource(text.substring(sourceStart, sourceEnd), sourceStart, sourceEnd);
	}

	private static int firstWhitespaceIndex(String text)
	{
		for (int i = 0; i < text.length(); i++)
		{
			if (Character.isWhitespace(text.charAt(i)))
			{
				return i;
			}
		}
		return -1;
	}

	private static int firstNonWhitespaceIndex(String text, int start)
	{
		for (int i = start; i < text.length(); i++)
		{
			if (!Character.isWhitespace(text.charAt(i)))
			{
				return i;
			}
		}
		return -1;
	}

	private static int leadingTrimIndex(String text)
	{
		int start = 0;
		while (start < text.length() && Character.isWhitespace(text.charAt(start)))
		{
			start++;
		}
		return start;
	}

	private static int trailingTrimIndex(String text)
	{
		int end = text.length();
		while (end > 0 && Character.isWhitespace(text.charAt(end - 1)))
		{
			end--;
		}
		return end;
	}

	private static final class TrimmedSource
	{
		private final String text;
		private final XL16UOffsetRange range;

		/**
		 * Creates one trimmed source view.
		 *
		 * @param text trimmed text
		 * @param start absolute source start offset
		 * @param end absolute source end offset
		 */
		private TrimmedSource(String text, int start, int end)
		{
			this.text = text;
			this.range = XL16UOffsetRange.of(start, end);
		}

		/**
		 * Returns the absolute source start offset.
		 *
		 * @return absolute source start offset
		 */
		private int getStart()
		{
			return range.getStart();
		}

		/**
		 * Returns the exclusive absolute source end offset.
		 *
		 * @return absolute source end offset
		 */
		private int getEnd()
		{
			return range.getEnd();
		}
	}

	/**
	 * Returns rather than throws, so callers write "throw fail(...)" and the compiler sees that
	 * the branch ends.
	 */
	private static XL16UUnitParseException fail(
		String message,
		int    start,
		int    end)
	{
		return new XL16UUnitParseException(message, start, end);
	}
}
