// Stand-in for the platform's reflection type de.bramelin.reflect.Type: a type backed by a Java class.
package de.bramelin.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class Type<T>
{
	public static final Type FLOAT = new Type (float.class);
	public static final Type VOID = new Type (void.class);
	public static final Type BOOLEAN = new Type (boolean.class);
	public static final Type INT = new Type (int.class);
	public static final Type LONG = new Type (long.class);
	public static final Type DOUBLE = new Type (double.class);
	public static final Type OBJECT = new Type (Object.class);
	public static final Type STRING = new Type (String.class);
	/** The type of null, a reference type with no other value. */
	public static final Type NULL = new Type (Void.class);

	private static final List<Class<?>> PRIMITIVES = List.of (void.class, boolean.class, byte.class,
		short.class, char.class, int.class, long.class, float.class, double.class);

	private final Class<?> implementationClass;

	public Type (Class<?> implementationClass)
	{
		this.implementationClass = implementationClass;
	}

	public Class<?> getImplementationClass ()
	{
		return implementationClass;
	}

	/** 0 for reference types; void, boolean, byte, short, char, int, long, float, double are 1 to 9. */
	public int getTypeId ()
	{
		return implementationClass.isPrimitive () ? 1 + PRIMITIVES.indexOf (implementationClass) : 0;
	}

	/** The element type of an array type, else null. */
	public Type<?> getComponentType ()
	{
		Class<?> c = implementationClass.getComponentType ();
		return (c == null) ? null : new Type (c);
	}

	/** A new array of this array type. */
	public Object createArray (int length)
	{
		return Array.newInstance (implementationClass.getComponentType (), length);
	}

	public int getDeclaredMethodCount ()
	{
		return implementationClass.getDeclaredMethods ().length;
	}

	public Method getDeclaredMethod (int index)
	{
		return new Method (implementationClass.getDeclaredMethods ()[index]);
	}

	@Override
	public String toString ()
	{
		return implementationClass.getName ();
	}

	public Object newInstance () throws InvocationTargetException, InstantiationException, IllegalAccessException
	{
		try
		{
			return implementationClass.getDeclaredConstructor ().newInstance ();
		}
		catch (NoSuchMethodException e)
		{
			throw new InstantiationException (e.toString ());
		}
	}
}
