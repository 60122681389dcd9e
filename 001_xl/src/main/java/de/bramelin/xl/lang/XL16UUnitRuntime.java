package de.bramelin.xl.lang;

/**
 * Unit conversions that lowered XL 1.6U source and generated helpers call. A value in a unit
 * becomes canonical as value * scale + offset; delta: the value is a temperature difference,
 * which is scaled only.
 */
public final class XL16UUnitRuntime
{
	private XL16UUnitRuntime()
	{
	}

	public static double toCanonicalDouble(double value, double scale, double offset, boolean delta)
	{
		return delta ? value * scale : value * scale + offset;
	}

	public static float toCanonicalFloat(float value, double scale, double offset, boolean delta)
	{
		return (float) toCanonicalDouble(value, scale, offset, delta);
	}

	/** Throws an ArithmeticException when the canonical value is not an int. */
	public static int toCanonicalIntExact(int value, double scale, double offset, boolean delta)
	{
		double canonical = toCanonicalDouble(value, scale, offset, delta);
		if (canonical != (int) canonical)
		{
			throw new ArithmeticException(value + " has no exact int canonical value: " + canonical);
		}
		return (int) canonical;
	}

	/** Throws an ArithmeticException when the canonical value is not a long. */
	public static long toCanonicalLongExact(long value, double scale, double offset, boolean delta)
	{
		double canonical = toCanonicalDouble(value, scale, offset, delta);
		if (canonical != (long) canonical || canonical >= 0x1p63)
		{
			throw new ArithmeticException(value + " has no exact long canonical value: " + canonical);
		}
		return (long) canonical;
	}

	public static double fromCanonicalDouble(double canonical, double scale, double offset, boolean delta)
	{
		return delta ? canonical / scale : (canonical - offset) / scale;
	}

	public static float fromCanonicalFloat(float canonical, double scale, double offset, boolean delta)
	{
		return (float) fromCanonicalDouble(canonical, scale, offset, delta);
	}

	/** The canonical value in the unit symbol, as "value symbol". */
	public static String formatPreferredQuantity(double canonical, String symbol, double scale, double offset,
		boolean delta)
	{
		String value = String.valueOf(fromCanonicalDouble(canonical, scale, offset, delta));
		return symbol.isEmpty() ? value : value + " " + symbol;
	}
}
