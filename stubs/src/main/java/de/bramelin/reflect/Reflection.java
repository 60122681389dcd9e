// Stand-in for the platform's de.bramelin.reflect.Reflection: lookups of types, methods and fields, and type ids.
package de.bramelin.reflect;

public final class Reflection
{
	private Reflection ()
	{
	}

	/** Whether a and b stand for the same class. */
	public static boolean equal (Type<?> a, Type<?> b)
	{
		return (a == null) ? (b == null) : (b != null) && a.getImplementationClass () == b.getImplementationClass ();
	}

	public static boolean isStatic (Member m)
	{
		return java.lang.reflect.Modifier.isStatic (m.getModifiers ());
	}

	public static boolean isSuperclassOrSame (Class<?> c, Type<?> t)
	{
		return c.isAssignableFrom (t.getImplementationClass ());
	}

	/** The first method named name that t itself declares, or null. */
	public static Method getDeclaredMethod (Type<?> t, String name)
	{
		for (int i = 0; i < t.getDeclaredMethodCount (); i++)
		{
			Method m = t.getDeclaredMethod (i);
			if (m.getSimpleName ().equals (name))
			{
				return m;
			}
		}
		return null;
	}

	/** The first method named name of t or of its superclasses and interfaces, or null. */
	public static Method findMethodInClasses (Type<?> t, String name)
	{
		for (java.lang.reflect.Method m : t.getImplementationClass ().getMethods ())
		{
			if (m.getName ().equals (name))
			{
				return new Method (m);
			}
		}
		for (Class<?> c = t.getImplementationClass (); c != null; c = c.getSuperclass ())
		{
			Method m = getDeclaredMethod (new Type (c), name);
			if (m != null)
			{
				return m;
			}
		}
		return null;
	}

	/** The field named name of t or of its superclasses, or null. */
	public static Field findFieldInClasses (Type<?> t, String name)
	{
		for (Class<?> c = t.getImplementationClass (); c != null; c = c.getSuperclass ())
		{
			for (java.lang.reflect.Field f : c.getDeclaredFields ())
			{
				if (f.getName ().equals (name))
				{
					return new XField (f);
				}
			}
		}
		return null;
	}

	/** The letter of t's JVM instructions: a for references, i for int and the smaller integers, none for void. */
	public static String getJVMPrefix (Type<?> t)
	{
		return "a iiiiilfd".substring (t.getTypeId (), t.getTypeId () + 1).trim ();
	}

	/** The name part of a type id in method names: empty for references, else Void, Boolean, ..., Double. */
	public static String getTypeSuffix (int typeId)
	{
		return SUFFIXES[typeId];
	}

	private static final String[] SUFFIXES
		= {"", "Void", "Boolean", "Byte", "Short", "Char", "Int", "Long", "Float", "Double"};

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
