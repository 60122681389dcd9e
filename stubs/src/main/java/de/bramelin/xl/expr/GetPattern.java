// Stand-in for the XL compiler's de.bramelin.xl.expr.GetPattern: the compound pattern that a pattern builder built.
package de.bramelin.xl.expr;

import de.bramelin.reflect.Type;
import de.bramelin.xl.compiler.pattern.PatternBuilder;
import de.bramelin.xl.compiler.scope.Local;
import de.bramelin.xl.query.CompoundPattern;

public class GetPattern extends Expression
{
	private final PatternBuilder builder;
	private final CompoundPattern pattern;

	public GetPattern (PatternBuilder builder)
	{
		super (new Type (CompoundPattern.class));
		this.builder = builder;
		this.pattern = (CompoundPattern) builder.createCompositePattern ().getPattern ();
	}

	public CompoundPattern getPattern ()
	{
		return pattern;
	}

	/** The parameter of the pattern that holds local, -1 if none. */
	public int getIndexOfLocal (Local local)
	{
		return builder.getParameterIndex (local);
	}
}
