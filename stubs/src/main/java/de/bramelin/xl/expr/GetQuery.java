// Stand-in for the XL compiler's de.bramelin.xl.expr.GetQuery: the query of the compound pattern a pattern builder built.
package de.bramelin.xl.expr;

import de.bramelin.reflect.Type;
import de.bramelin.xl.compiler.pattern.PatternBuilder;
import de.bramelin.xl.query.CompoundPattern;
import de.bramelin.xl.query.Query;

public class GetQuery extends Expression
{
	private final CompoundPattern pattern;
	private final boolean forProduction;

	/** forProduction: the query is the left-hand side of a rule. */
	public GetQuery (PatternBuilder builder, boolean forProduction)
	{
		super (new Type (Query.class));
		this.pattern = (CompoundPattern) builder.createCompositePattern ().getPattern ();
		this.forProduction = forProduction;
	}

	public CompoundPattern getPattern ()
	{
		return pattern;
	}
}
