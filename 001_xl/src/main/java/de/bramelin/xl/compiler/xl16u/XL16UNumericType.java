/*
 * Maps the four numeric keywords to types that parse, range-check, format and convert values of
 * that type. Literal text is normalized first, removing enclosing balanced parentheses and
 * underscores, and then parsed for the type. Any parse failure yields null instead of an
 * exception. forKeyword looks up the constant through an index built once when the enum class
 * initializes.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum XL16UNumericType
{
	INT("int", "checkInt", "int"),
	LONG("long", "checkLong", "long"),
	FLOAT("float", "checkFloat", "float"),
	DOUBLE("double", "checkDouble", "double");

	/**
	 * Built from values() during class initialization and unmodifiable afterwards. A null keyword
	 * is turned away before lookup, and an unknown one returns null.
	 */
	private static final Map<String, XL16UNumericType> BY_KEYWORD = createKeywordIndex();

	private final String keyword;
	private final String helperMethod;
	private final String castKeyword;

	XL16UNumericType(String keyword, String helperMethod, String castKeyword)
	{
		this.keyword = keyword;
		this.helperMethod = helperMethod;
		this.castKeyword = castKeyword;
	}

	public String getKeyword()
	{
		return keyword;
	}

	public String getHelperMethod()
	{
		return helperMethod;
	}

	public String getCastKeyword()
	{
		return castKeyword;
	}

	public static XL16UNumericType forKeyword(String keyword)
	{
		if (!isPresent(keyword))
		{
			return null;
		}
		return BY_KEYWORD.get(keyword);
	}

	private static Map<String, XL16UNumericType> createKeywordIndex()
	{
		HashMap<String, XL16UNumericType> indexed = new HashMap<String, XL16UNumericType>();
		for (XL16UNumericType type : values())
		{
			indexed.put(type.keyword, type);
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Examples: INT parses "(1_000)" as 1000, LONG parses "12L" as 12, and INT rejects "12L" with
	 * null. A NumberFormatException from the library parsers is caught as a RuntimeException and
	 * becomes null.
	 */
	public Number parseLiteral(String literal)
	{
		String s = normalizeLiteral(literal);
		if (!isPresent(s))
		{
			return null;
		}
		try
		{
			switch (this)
			{
				case INT:
				{
					Long i = parseIntegerLiteral(s, false);
					if (!isPresent(i))
					{
						return null;
					}
					// INT reuses the long parser without the L suffix and narrows its result to an
					// int.
					return Integer.valueOf(i.intValue());
				}
				case LONG:
					return parseIntegerLiteral(s, true);
				case FLOAT:
					return Float.valueOf(stripFloatingSuffix(s));
				case DOUBLE:
					return Double.valueOf(stripFloatingSuffix(s));
				default:
					return null;
			}
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	/**
	 * Converts the value to this type first, so the interval check uses the matching primitive
	 * overload.
	 */
	public boolean contains(XL16URangeInterval interval, Number value)
	{
		switch (this)
		{
			case INT:
				return interval.contains(value.intValue());
			case LONG:
				return interval.contains(value.longValue());
			case FLOAT:
				return interval.contains(value.floatValue());
			case DOUBLE:
				return interval.contains(value.doubleValue());
			default:
				return false;
		}
	}

	/**
	 * LONG and FLOAT get L and f suffixes so the text reads back as the same type; INT and DOUBLE
	 * need none.
	 */
	public String formatLiteral(Number value)
	{
		switch (this)
		{
			case INT:
				return Integer.toString(value.intValue());
			case LONG:
				return Long.toString(value.longValue()) + "L";
			case FLOAT:
				return Float.toString(value.floatValue()) + "f";
			case DOUBLE:
				return Double.toString(value.doubleValue());
			default:
				return value.toString();
		}
	}

	/**
	 * Narrowing casts truncate toward zero, so 3.9 becomes 3 for INT and LONG.
	 */
	public Number asNumber(double value)
	{
		switch (this)
		{
			case INT:
				return Integer.valueOf((int)value);
			case LONG:
				return Long.valueOf((long)value);
			case FLOAT:
				return Float.valueOf((float)value);
			case DOUBLE:
				return Double.valueOf(value);
			default:
				return Double.valueOf(value);
		}
	}

	private static String normalizeLiteral(String literal)
	{
		if (!isPresent(literal))
		{
			return null;
		}
		String s = literal.trim();
		// Peels one outer pair per pass, and only when the inside is balanced. For example,
		// "((7))" becomes "7", while "(1)+(2)" is kept because its inside "1)+(2" drops below
		// depth zero.
		while (s.length() > 1 && s.startsWith("(") && s.endsWith(")") &&
			   balanced(s.substring(1, s.length() - 1)))
		{
			s = s.substring(1, s.length() - 1).trim();
		}
		return s.replace("_", "");
	}

	private static boolean isPresent(Object value)
	{
		return value != null;
	}

	/**
	 * Balanced means the depth never goes negative and ends at zero.
	 */
	private static boolean balanced(String s)
	{
		int depth = 0;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '(')
			{
				depth++;
			}
			else if (c == ')' && --depth < 0)
			{
				return false;
			}
		}
		return depth == 0;
	}

	private static String stripFloatingSuffix(String s)
	{
		// A single-character string keeps its last character, so a bare "f" is passed on and then
		// fails to parse.
		if (s.length() > 1 && "fFdD".indexOf(s.charAt(s.length() - 1)) >= 0)
		{
			return s.substring(0, s.length() - 1);
		}
		return s;
	}

	private static Long parseIntegerLiteral(String s, boolean allowLongSuffix)
	{
		// 'e'/'E' are valid hex digits, so the exponent check applies to non-hex literals only
		String digits = s.startsWith("+") || s.startsWith("-") ? s.substring(1) : s;
		// Hex detection looks past a leading sign, and # counts as hex because Long.decode accepts
		// it.
		boolean hex = digits.startsWith("0x") || digits.startsWith("0X") || digits.startsWith("#");
		// The L suffix is stripped only for LONG. Otherwise a trailing L, any dot, or an exponent
		// outside hex literals rejects the text, so "1e5" gives null but "0x1E" parses as 30.
		if (s.length() > 1 && allowLongSuffix && (s.endsWith("l") || s.endsWith("L")))
		{
			s = s.substring(0, s.length() - 1);
		}
		else if (s.endsWith("l") || s.endsWith("L") || s.indexOf('.') >= 0 ||
				 (!hex && (s.indexOf('e') >= 0 || s.indexOf('E') >= 0)))
		{
			return null;
		}
		// Binary literals are parsed here because Long.decode has no 0b form.
		if (s.startsWith("0b") || s.startsWith("0B"))
		{
			return Long.valueOf(Long.parseLong(s.substring(2), 2));
		}
		// A leading plus is removed before Long.decode sees the text.
		if (s.startsWith("+"))
		{
			s = s.substring(1);
		}
		return Long.valueOf(Long.decode(s).longValue());
	}
}
