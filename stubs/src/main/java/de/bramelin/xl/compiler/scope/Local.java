// Stand-in for the XL compiler's de.bramelin.xl.compiler.scope.Local: a local variable.
package de.bramelin.xl.compiler.scope;

import antlr.collections.AST;

import de.bramelin.reflect.Annotation;
import de.bramelin.reflect.Type;
import de.bramelin.xl.expr.Expression;
import de.bramelin.xl.expr.ExpressionFactory;
import de.bramelin.xl.expr.GetLocal;
import de.bramelin.xl.expr.SetLocal;
import de.bramelin.xl.util.ObjectList;

/** As an expression factory, a local gives reads of itself. */
public class Local implements ExpressionFactory
{
	private final String name;
	private final Type<?> type;
	private ObjectList<Annotation> annotations = new ObjectList<Annotation> ();

	public Local (String name, long modifiers, Type<?> type)
	{
		this.name = name;
		this.type = type;
	}

	public String getName ()
	{
		return name;
	}

	@Override
	public Type<?> getType ()
	{
		return type;
	}

	public void setAnnotations (ObjectList<Annotation> annotations)
	{
		this.annotations = annotations;
	}

	public Expression createGet ()
	{
		return new GetLocal (this);
	}

	/** An assignment; its child gives the value. */
	public Expression createSet ()
	{
		return new SetLocal (this);
	}

	@Override
	public Expression createExpression (Scope scope, AST position)
	{
		return createGet ();
	}
}
