// Stand-in for the XL compiler's de.bramelin.xl.compiler.pattern.PatternData: one predicate of a pattern being built.
package de.bramelin.xl.compiler.pattern;

import antlr.collections.AST;

import de.bramelin.reflect.Type;
import de.bramelin.xl.expr.Expression;
import de.bramelin.xl.query.EdgeDirection;
import de.bramelin.xl.query.Pattern;

/**
 * parameters holds the indices of the pattern parameters the predicate joins: the node, or
 * source and target of an edge (-1 while the target is still to come).
 */
public class PatternData
{
	public final int[] parameters;
	private final Pattern pattern;

	PatternData (String kind, AST label, Object subject, EdgeDirection direction, int edgeType,
		Expression[] arguments, int[] parameters, Pattern pattern)
	{
		this.parameters = parameters;
		this.pattern = (pattern != null) ? pattern : new Predicate ();
	}

	/** The pattern that the predicate tests. */
	public Pattern getPattern ()
	{
		return pattern;
	}

	/** A predicate that is not a wrapped pattern; the parameters it joins are those of its PatternData. */
	private final class Predicate extends Pattern
	{
		Predicate ()
		{
			super (new Type<?>[0]);
		}
	}
}
