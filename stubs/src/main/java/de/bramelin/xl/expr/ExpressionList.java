// Stand-in for the XL compiler's de.bramelin.xl.expr.ExpressionList: evaluates its children in turn, the last one giving the value.
package de.bramelin.xl.expr;

import de.bramelin.reflect.Type;

public class ExpressionList extends Expression
{
	public ExpressionList ()
	{
		super (Type.VOID);
	}

	public ExpressionList (Type<?> type)
	{
		super (type);
	}
}
