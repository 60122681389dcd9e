// Stand-in for the platform's reflection type de.bramelin.reflect.Type: a type backed by a Java class.
package de.bramelin.reflect;

import java.lang.reflect.InvocationTargetException;

public class Type
{
	public static final Type FLOAT = new Type (float.class);

	private final Class<?> implementationClass;

	public Type (Class<?> implementationClass)
	{
		this.implementationClass = implementationClass;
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
