package de.bramelin.xl.lang;

/**
 * Range checks that lowered XL 1.6U source and generated helpers call on values assigned to
 * ranged symbols. A value inside the range is returned. Outside it, strict handling throws an
 * IllegalArgumentException, and otherwise the violation is reported on System.err and the value
 * is kept.
 */
public final class XL16URangeRuntime
{
	private XL16URangeRuntime()
	{
	}

	public static int checkInt(String context, String name, int value, int lower, boolean lowerInclusive,
		int upper, boolean upperInclusive, boolean strict)
	{
		if (!inside(value, lower, lowerInclusive, upper, upperInclusive))
		{
			violation(context, name, value, lower, lowerInclusive, upper, upperInclusive, strict);
		}
		return value;
	}

	public static long checkLong(String context, String name, long value, long lower, boolean lowerInclusive,
		long upper, boolean upperInclusive, boolean strict)
	{
		if (!((lowerInclusive ? value >= lower : value > lower) && (upperInclusive ? value <= upper : value < upper)))
		{
			violation(context, name, value, lower, lowerInclusive, upper, upperInclusive, strict);
		}
		return value;
	}

	public static float checkFloat(String context, String name, float value, float lower, boolean lowerInclusive,
		float upper, boolean upperInclusive, boolean strict)
	{
		if (!inside(value, lower, lowerInclusive, upper, upperInclusive))
		{
			violation(context, name, value, lower, lowerInclusive, upper, upperInclusive, strict);
		}
		return value;
	}

	public static double checkDouble(String context, String name, double value, double lower,
		boolean lowerInclusive, double upper, boolean upperInclusive, boolean strict)
	{
		if (!inside(value, lower, lowerInclusive, upper, upperInclusive))
		{
			violation(context, name, value, lower, lowerInclusive, upper, upperInclusive, strict);
		}
		return value;
	}

	/** A NaN lies in no range. */
	private static boolean inside(double value, double lower, boolean lowerInclusive, double upper,
		boolean upperInclusive)
	{
		return (lowerInclusive ? value >= lower : value > lower) && (upperInclusive ? value <= upper : value < upper);
	}

	private static void violation(String context, String name, Object value, Object lower, boolean lowerInclusive,
		Object upper, boolean upperInclusive, boolean strict)
	{
		String message = context + ": value " + value + " of " + name + " is outside "
			+ (lowerInclusive ? "[" : "(") + lower + ", " + upper + (upperInclusive ? "]" : ")");
		if (strict)
		{
			throw new IllegalArgumentException(message);
		}
		System.err.println("XL 1.6U range check: " + message);
	}
}
