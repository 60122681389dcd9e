// Stand-in for the XL compiler's de.bramelin.xl.expr.ExpressionFactory: creates an expression of a type on demand.
package de.bramelin.xl.expr;

import antlr.collections.AST;

import de.bramelin.reflect.Type;
import de.bramelin.xl.compiler.scope.Scope;

public interface ExpressionFactory
{
	Type<?> getType ();

	Expression createExpression (Scope scope, AST position);
}
