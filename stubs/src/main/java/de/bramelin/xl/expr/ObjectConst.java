// Stand-in for the XL compiler's de.bramelin.xl.expr.ObjectConst: a constant of a reference type.
package de.bramelin.xl.expr;

import de.bramelin.reflect.Type;

public class ObjectConst extends Constant
{
	public ObjectConst (Object value, Type<?> type)
	{
		super (type, value);
	}
}
