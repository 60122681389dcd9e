// Stand-in for the XL compiler's de.bramelin.xl.expr.ModelExpression: the graph model at run time.
package de.bramelin.xl.expr;

import de.bramelin.reflect.Type;
import de.bramelin.xl.query.CompiletimeModel;

public class ModelExpression extends Expression
{
	public ModelExpression (CompiletimeModel model)
	{
		super (new Type (model.getClass ()));
	}
}
