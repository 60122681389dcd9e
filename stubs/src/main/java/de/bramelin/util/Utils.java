// Stand-in for the platform's helper class de.bramelin.util.Utils: XML escaping and reflective instantiation.
package de.bramelin.util;

import java.lang.reflect.InvocationTargetException;

public final class Utils
{
	private Utils ()
	{
	}

	/** Replaces &amp;, &lt;, &gt;, &quot; and ' from index start of b on by their XML entities. */
	public static void escapeForXML (StringBuffer b, int start)
	{
		for (int i = start; i < b.length (); i++)
		{
			String e;
			switch (b.charAt (i))
			{
				case '&': e = "&amp;"; break;
				case '<': e = "&lt;"; break;
				case '>': e = "&gt;"; break;
				case '"': e = "&quot;"; break;
				case '\'': e = "&apos;"; break;
				default: continue;
			}
			b.replace (i, i + 1, e);
			i += e.length () - 1;
		}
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
