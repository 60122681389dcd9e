// Stand-in for the platform's de.bramelin.reflect.ClassAdapter: wraps a Java class as a Type.
package de.bramelin.reflect;

public class ClassAdapter extends Type
{
	private ClassAdapter (Class<?> c)
	{
		super (c);
	}

	public static ClassAdapter wrap (Class<?> c)
	{
		return new ClassAdapter (c);
	}
}
