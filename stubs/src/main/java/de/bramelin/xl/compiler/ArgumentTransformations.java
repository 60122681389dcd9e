// Stand-in for the XL compiler's de.bramelin.xl.compiler.ArgumentTransformations: the implicit arguments an invocation gets.
package de.bramelin.xl.compiler;

import de.bramelin.xl.expr.Expression;

public interface ArgumentTransformations
{
	/** Adds no argument. */
	ArgumentTransformations NO_IMPLICIT_ARGS = (target, args) -> args;

	/** The arguments of an invocation on target whose explicit arguments are args. */
	Expression[] transform (Expression target, Expression[] args);
}
