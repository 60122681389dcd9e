// Stand-in for the XL compiler's de.bramelin.xl.expr.InvokeVirtual: invocation of an instance method on the first child.
package de.bramelin.xl.expr;

import de.bramelin.reflect.Method;

public class InvokeVirtual extends Invoke
{
	public InvokeVirtual (Method method)
	{
		super (method);
	}
}
