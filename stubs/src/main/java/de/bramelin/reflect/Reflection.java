// Stand-in for the platform's de.bramelin.reflect.Reflection: type lookup by class name.
package de.bramelin.reflect;

public final class Reflection
{
	private Reflection ()
	{
	}

	/**
	 * Returns the type of the class <code>name</code> as seen by <code>loader</code>, or
	 * <code>null</code> if the loader has no such class.
	 */
	public static Type getType (String name, ClassLoader loader)
	{
		try
		{
			return ClassAdapter.wrap (Class.forName (name, false, loader));
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}
}
