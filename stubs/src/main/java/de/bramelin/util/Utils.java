// Stand-in for the platform's helper class de.bramelin.util.Utils: reflective instantiation.
package de.bramelin.util;

import java.lang.reflect.InvocationTargetException;

public final class Utils
{
	private Utils ()
	{
	}

	/**
	 * Creates an instance of <code>cls</code> through its public constructor whose parameter
	 * types are the classes of <code>args</code>.
	 */
	public static Object newInstance (Class cls, Object[] args)
		throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException
	{
		Class[] types = new Class[args.length];
		for (int i = 0; i < args.length; i++)
		{
			types[i] = args[i].getClass ();
		}
		return cls.getConstructor (types).newInstance (args);
	}
}
