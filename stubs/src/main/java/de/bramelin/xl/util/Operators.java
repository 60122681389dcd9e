// Stand-in for the platform's XL runtime operators de.bramelin.xl.util.Operators: the shared random generator and the aggregate operators.
package de.bramelin.xl.util;

import java.util.Random;

import de.bramelin.xl.lang.Aggregate;

public final class Operators
{
	private static final Random RANDOM = new Random ();

	private Operators ()
	{
	}

	public static Random getRandomGenerator ()
	{
		return RANDOM;
	}

	// Aggregate operators: called once per value, then once more after setFinished with a default
	// value, which finishes the result (sum and mean keep it in the field of their type's letter).

	public static void count (Aggregate a, Object value)
	{
		if (!a.isFinished ())
		{
			a.lval++;
		}
	}

	public static void count (Aggregate a, int value)
	{
		count (a, (Object) null);
	}

	/** ival is 1 while no value came; the first value finishes the aggregate. */
	public static void empty (Aggregate a, Object value)
	{
		if (a.initialize ())
		{
			a.ival = 1;
		}
		if (!a.isFinished ())
		{
			a.ival = 0;
			a.setFinished ();
		}
	}

	public static void empty (Aggregate a, int value)
	{
		empty (a, (Object) null);
	}

	public static void sum (Aggregate a, int value)
	{
		a.ival += a.isFinished () ? 0 : value;
	}

	public static void sum (Aggregate a, long value)
	{
		a.lval += a.isFinished () ? 0 : value;
	}

	public static void sum (Aggregate a, float value)
	{
		a.fval += a.isFinished () ? 0 : value;
	}

	public static void sum (Aggregate a, double value)
	{
		a.dval += a.isFinished () ? 0 : value;
	}

	/** dval1 sums the values and lval counts them until the last call. */
	private static double mean (Aggregate a, double value, boolean add)
	{
		if (add)
		{
			a.dval1 += value;
			a.lval++;
		}
		return a.dval1 / a.lval;
	}

	public static void mean (Aggregate a, int value)
	{
		double m = mean (a, value, !a.isFinished ());
		if (a.isFinished ())
		{
			a.ival = (int) m;
		}
	}

	public static void mean (Aggregate a, long value)
	{
		double m = mean (a, value, !a.isFinished ());
		if (a.isFinished ())
		{
			a.lval = (long) m;
		}
	}

	public static void mean (Aggregate a, float value)
	{
		double m = mean (a, value, !a.isFinished ());
		if (a.isFinished ())
		{
			a.fval = (float) m;
		}
	}

	public static void mean (Aggregate a, double value)
	{
		double m = mean (a, value, !a.isFinished ());
		if (a.isFinished ())
		{
			a.dval = m;
		}
	}

	public static void min (Aggregate a, int value)
	{
		a.ival = a.initialize () ? Integer.MAX_VALUE : a.ival;
		a.ival = a.isFinished () ? a.ival : Math.min (a.ival, value);
	}

	public static void min (Aggregate a, long value)
	{
		a.lval = a.initialize () ? Long.MAX_VALUE : a.lval;
		a.lval = a.isFinished () ? a.lval : Math.min (a.lval, value);
	}

	public static void min (Aggregate a, float value)
	{
		a.fval = a.initialize () ? Float.POSITIVE_INFINITY : a.fval;
		a.fval = a.isFinished () ? a.fval : Math.min (a.fval, value);
	}

	public static void min (Aggregate a, double value)
	{
		a.dval = a.initialize () ? Double.POSITIVE_INFINITY : a.dval;
		a.dval = a.isFinished () ? a.dval : Math.min (a.dval, value);
	}

	public static void max (Aggregate a, int value)
	{
		a.ival = a.initialize () ? Integer.MIN_VALUE : a.ival;
		a.ival = a.isFinished () ? a.ival : Math.max (a.ival, value);
	}

	public static void max (Aggregate a, long value)
	{
		a.lval = a.initialize () ? Long.MIN_VALUE : a.lval;
		a.lval = a.isFinished () ? a.lval : Math.max (a.lval, value);
	}

	public static void max (Aggregate a, float value)
	{
		a.fval = a.initialize () ? Float.NEGATIVE_INFINITY : a.fval;
		a.fval = a.isFinished () ? a.fval : Math.max (a.fval, value);
	}

	public static void max (Aggregate a, double value)
	{
		a.dval = a.initialize () ? Double.NEGATIVE_INFINITY : a.dval;
		a.dval = a.isFinished () ? a.dval : Math.max (a.dval, value);
	}

	/** dval sums value * weight and dval1 the weights until the last call divides them. */
	public static void weighted_avg (Aggregate a, double value, double weight)
	{
		if (a.isFinished ())
		{
			a.dval /= a.dval1;
		}
		else
		{
			a.dval += value * weight;
			a.dval1 += weight;
		}
	}
}
