// Stand-in for the XL compiler's de.bramelin.xl.expr.NotEquals: compares its two children with !=.
package de.bramelin.xl.expr;

import antlr.collections.AST;

import de.bramelin.reflect.Type;

public class NotEquals extends Expression
{
	public NotEquals ()
	{
		super (Type.BOOLEAN);
	}

	/** Takes a and b as operands; returns this expression. */
	public Expression compile (AST position, Expression a, Expression b)
	{
		setAST (position);
		return add (a).add (b);
	}
}
