// Stand-in for the platform's XL aggregate state de.bramelin.xl.lang.Aggregate: the values an aggregate method keeps between calls.
package de.bramelin.xl.lang;

import de.bramelin.reflect.Type;

/**
 * An aggregate method is called once per value and once more after the last one. initialize()
 * is true on the first call only; isFinished() is true on the last call, after setFinished().
 */
public final class Aggregate
{
	public Object aval, aval1;
	public int ival;
	public long lval;
	public float fval;
	public double dval, dval1;

	private final Type type;
	private boolean initialized, finished;

	/** type: the type of the aggregate's result. */
	public Aggregate (Type type)
	{
		this.type = type;
	}

	public Type getType ()
	{
		return type;
	}

	public boolean initialize ()
	{
		boolean first = !initialized;
		initialized = true;
		return first;
	}

	public boolean isFinished ()
	{
		return finished;
	}

	/** Called by the caller before the last call of the aggregate method. */
	public void setFinished ()
	{
		finished = true;
	}

	/** The results by the JVM letter of their type. */
	public static int ival (Aggregate a)
	{
		return a.ival;
	}

	public static long lval (Aggregate a)
	{
		return a.lval;
	}

	public static float fval (Aggregate a)
	{
		return a.fval;
	}

	public static double dval (Aggregate a)
	{
		return a.dval;
	}

	public static Object aval (Aggregate a)
	{
		return a.aval;
	}
}
