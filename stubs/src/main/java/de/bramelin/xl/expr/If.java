// Stand-in for the XL compiler's de.bramelin.xl.expr.If: children condition, then-statement and an optional else-statement.
package de.bramelin.xl.expr;

import de.bramelin.reflect.Type;

public class If extends Expression
{
	public If ()
	{
		super (Type.VOID);
	}
}
