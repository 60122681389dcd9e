/*
 * Describes one call argument by its syntax node plus either an expression, a local or a place;
 * the expression form also records the local that a GetLocal expression reads. Each constructor
 * first calls getClass on its main value, so a null value throws NullPointerException before any
 * field is set.
 */
package de.bramelin.xl.compiler.pattern;

import antlr.collections.AST;

import de.bramelin.xl.compiler.Compiler;
import de.bramelin.xl.compiler.scope.Local;
import de.bramelin.xl.expr.Expression;
import de.bramelin.xl.expr.GetLocal;

public final class ArgumentDescription
{
	public final AST ast;
	public final Expression expr;
	public final Local local;
	public final Place place;

	public ArgumentDescription (AST ast, Expression expr)
	{
		expr.getClass ();
		// With no syntax node given, the node is looked up from the expression itself.
		this.ast = (ast != null) ? ast : Compiler.getAST (expr);
		this.expr = expr;
		local = (expr instanceof GetLocal) ? ((GetLocal) expr).getLocal (0) : null;
		place = null;
	}

	public ArgumentDescription (AST ast, Local l)
	{
		l.getClass ();
		this.ast = ast;
		this.expr = null;
		local = l;
		place = null;
	}

	public ArgumentDescription (AST ast, Place p)
	{
		p.getClass ();
		this.ast = ast;
		this.expr = null;
		local = null;
		place = p;
	}

	public static ArgumentDescription[] create (Expression[] args)
	{
		ArgumentDescription[] a = new ArgumentDescription[args.length];
		for (int i = 0; i < args.length; i++)
		{
			// Null entries in args stay null in the result.
			a[i] = (args[i] != null) ? new ArgumentDescription (null, args[i]) : null;
		}
		return a;
	}
}
