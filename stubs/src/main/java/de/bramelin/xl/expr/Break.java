// Stand-in for the XL compiler's de.bramelin.xl.expr.Break: leaves the block with a break target id.
package de.bramelin.xl.expr;

import de.bramelin.reflect.Type;

public class Break extends Expression
{
	public Break (int targetId)
	{
		super (Type.VOID);
	}
}
