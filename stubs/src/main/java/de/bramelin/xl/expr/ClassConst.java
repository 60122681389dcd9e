// Stand-in for the XL compiler's de.bramelin.xl.expr.ClassConst: the Class object of a type as a constant.
package de.bramelin.xl.expr;

import de.bramelin.reflect.Type;

public class ClassConst extends Constant
{
	public ClassConst (Type<?> type)
	{
		super (new Type (Class.class), type.getImplementationClass ());
	}
}
