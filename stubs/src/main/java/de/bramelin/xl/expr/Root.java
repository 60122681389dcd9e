// Stand-in for the XL compiler's de.bramelin.xl.expr.Root: the root node of the graph of the query state its child gives.
package de.bramelin.xl.expr;

import de.bramelin.reflect.Type;

public class Root extends Expression
{
	public Root (Type<?> nodeType, Expression queryState)
	{
		super (nodeType);
		add (queryState);
	}
}
