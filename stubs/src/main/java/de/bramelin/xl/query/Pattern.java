// Stand-in for the XL query runtime's de.bramelin.xl.query.Pattern: a predicate on graph nodes with typed parameters.
package de.bramelin.xl.query;

import de.bramelin.reflect.Type;

public abstract class Pattern
{
	private final Type<?>[] parameterTypes;

	protected Pattern (Type<?>[] parameterTypes)
	{
		this.parameterTypes = parameterTypes;
	}

	public int getDeclaredParameterCount ()
	{
		return parameterTypes.length;
	}

	public Type<?> getParameterType (int index)
	{
		return parameterTypes[index];
	}
}
