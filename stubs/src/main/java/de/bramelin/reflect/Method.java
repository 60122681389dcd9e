// Stand-in for the platform's reflection method de.bramelin.reflect.Method: a method of a Java class, or one a compiler declares.
package de.bramelin.reflect;

public class Method implements Member
{
	private final String name;
	private final Type<?> returnType;
	private final Type<?>[] parameterTypes;
	private final int modifiers;

	public Method (String name, Type<?> declaringType, Type<?> returnType, Type<?>[] parameterTypes, int modifiers)
	{
		this.name = name;
		this.returnType = returnType;
		this.parameterTypes = parameterTypes;
		this.modifiers = modifiers;
	}

	public Method (java.lang.reflect.Method m)
	{
		this (m.getName (), new Type (m.getDeclaringClass ()), new Type (m.getReturnType ()),
			types (m.getParameterTypes ()), m.getModifiers ());
	}

	private static Type<?>[] types (Class<?>[] classes)
	{
		Type<?>[] t = new Type<?>[classes.length];
		for (int i = 0; i < t.length; i++)
		{
			t[i] = new Type (classes[i]);
		}
		return t;
	}

	@Override
	public String getSimpleName ()
	{
		return name;
	}

	@Override
	public int getModifiers ()
	{
		return modifiers;
	}

	public Type<?> getReturnType ()
	{
		return returnType;
	}

	public int getParameterCount ()
	{
		return parameterTypes.length;
	}

	public Type<?> getParameterType (int index)
	{
		return parameterTypes[index];
	}
}
