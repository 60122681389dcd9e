// Stand-in for the XL compiler's de.bramelin.xl.expr.Invoke: a method invocation, its children being the arguments (the receiver first if any).
package de.bramelin.xl.expr;

import de.bramelin.reflect.Method;

public abstract class Invoke extends Expression
{
	private final Method method;
	private boolean generator;

	protected Invoke (Method method)
	{
		super (method.getReturnType ());
		this.method = method;
	}

	public Method getOriginalMethod ()
	{
		return method;
	}

	/** Marks a generator invocation: the method yields its values to the enclosing loop body. */
	public void setGenerator ()
	{
		generator = true;
	}

	@Override
	public String toString ()
	{
		return method.getSimpleName () + ":" + super.toString ();
	}
}
