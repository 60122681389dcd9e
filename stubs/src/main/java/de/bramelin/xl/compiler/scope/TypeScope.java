// Stand-in for the XL compiler's de.bramelin.xl.compiler.scope.TypeScope: the scope of a type declaration and its methods.
package de.bramelin.xl.compiler.scope;

import de.bramelin.reflect.Method;
import de.bramelin.reflect.Type;
import de.bramelin.xl.util.ObjectList;

public class TypeScope extends Scope
{
	private final Type<?> declaredType;
	private final ObjectList<Method> methods = new ObjectList<Method> ();

	public TypeScope (Scope enclosing, Type<?> declaredType)
	{
		super (enclosing);
		this.declaredType = declaredType;
	}

	public Type<?> getDeclaredType ()
	{
		return declaredType;
	}

	public MethodScope createMethodScope (long modifiers)
	{
		return new MethodScope (this, modifiers);
	}

	void declareMethod (Method m)
	{
		methods.add (m);
	}

	/** A method declared so far named name. */
	@Override
	public Object findName (String name)
	{
		for (Method m : methods)
		{
			if (m.getSimpleName ().equals (name))
			{
				return m;
			}
		}
		return null;
	}
}
