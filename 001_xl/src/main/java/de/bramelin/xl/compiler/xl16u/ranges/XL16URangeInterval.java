/*
 * Describes a numeric interval in which each bound keeps its source text, a Number value and an
 * inclusive flag. Only format uses the text. The contains overloads compare against the values
 * after converting them to the argument's primitive type. The constructor requires all four text
 * and value fields to be non-null, but does not check that lower is below upper.
 * hasStrictlyIncreasingBounds is a separate static check for that.
 */
package de.bramelin.xl.compiler.xl16u.ranges;

public final class XL16URangeInterval
{
	private final String lowerText;
	private final String upperText;
	private final Number lowerValue;
	private final Number upperValue;
	private final boolean lowerInclusive;
	private final boolean upperInclusive;

	public XL16URangeInterval(String lowerText,
		Number lowerValue,
		boolean lowerInclusive,
		String upperText,
		Number upperValue,
		boolean upperInclusive)
	{
		if (!isPresent(lowerText) || !isPresent(upperText))
		{
			throw new IllegalArgumentException(
				"range bound text must not be null.");
		}

		if (!isPresent(lowerValue) || !isPresent(upperValue))
		{
			throw new IllegalArgumentException(
				"range bound values must not be null.");
		}

		this.lowerText = lowerText;
		this.lowerValue = lowerValue;
		this.lowerInclusive = lowerInclusive;

		this.upperText = upperText;
		this.upperValue = upperValue;
		this.upperInclusive = upperInclusive;
	}

	public String getLowerText()
	{
		return lowerText;
	}

	public String getUpperText()
	{
		return upperText;
	}

	public Number getLowerValue()
	{
		return lowerValue;
	}

	public Number getUpperValue()
	{
		return upperValue;
	}

	public boolean isLowerInclusive()
	{
		return lowerInclusive;
	}

	public boolean isUpperInclusive()
	{
		return upperInclusive;
	}

	/**
	 * Compares as doubles with Double.compare, so equal bounds give false and a null bound gives
	 * false rather than throwing.
	 */
	public static boolean hasStrictlyIncreasingBounds(
		Number lower,
		Number upper)
	{
		if (!isPresent(lower) || !isPresent(upper))
		{
			return false;
		}

		return Double.compare(lower.doubleValue(), upper.doubleValue()) < 0;
	}

	/**
	 * Bounds are narrowed with intValue, which truncates. With an inclusive lower bound of 2.5,
	 * lower becomes 2, so contains(2) returns true even though 2 is below 2.5.
	 */
	public boolean contains(int value)
	{
		int lower = lowerValue.intValue();
		int upper = upperValue.intValue();

		// && binds tighter than ||, so each side reads: past the bound, or equal to it when that
		// side is inclusive.
		return (value > lower || lowerInclusive && value == lower)
			&& (value < upper || upperInclusive && value == upper);
	}

	public boolean contains(long value)
	{
		long lower = lowerValue.longValue();
		long upper = upperValue.longValue();

		return (value > lower || lowerInclusive && value == lower)
			&& (value < upper || upperInclusive && value == upper);
	}

	public boolean contains(float value)
	{
		float lower = lowerValue.floatValue();
		float upper = upperValue.floatValue();

		return (value > lower || lowerInclusive && value == lower)
			&& (value < upper || upperInclusive && value == upper);
	}

	/**
	 * A NaN bound or value makes every comparison false, so the result is false.
	 */
	public boolean contains(double value)
	{
		double lower = lowerValue.doubleValue();
		double upper = upperValue.doubleValue();

		return (value > lower || lowerInclusive && value == lower)
			&& (value < upper || upperInclusive && value == upper);
	}

	/**
	 * Builds from the source text, not the values. For example, an inclusive lower "0" and
	 * exclusive upper "10" give "[0,10)".
	 */
	public String format()
	{
		return (lowerInclusive ? '[' : '(')
			+ lowerText
			+ ","
			+ upperText
			+ (upperInclusive ? ']' : ')');
	}

	private static boolean isPresent(Object value)
	{
		return value != null;
	}
}
