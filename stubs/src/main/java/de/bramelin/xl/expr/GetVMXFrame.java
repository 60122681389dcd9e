// Stand-in for the XL compiler's de.bramelin.xl.expr.GetVMXFrame: the interpreter frame of the running method.
package de.bramelin.xl.expr;

import de.bramelin.reflect.Type;
import de.bramelin.xl.vmx.VMXState;

public class GetVMXFrame extends Expression
{
	public GetVMXFrame ()
	{
		super (new Type (VMXState.class));
	}
}
