// Stand-in for the XL compiler's de.bramelin.xl.expr.InvokeStatic: invocation of a static method.
package de.bramelin.xl.expr;

import de.bramelin.reflect.Method;

public class InvokeStatic extends Invoke
{
	public InvokeStatic (Method method)
	{
		super (method);
	}
}
