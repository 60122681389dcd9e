// Stand-in for the XL compiler's de.bramelin.xl.expr.Cast: converts its child to a type.
package de.bramelin.xl.expr;

import de.bramelin.reflect.Type;

public class Cast extends Expression
{
	public Cast (Type<?> type)
	{
		super (type);
	}
}
