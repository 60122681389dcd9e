// Stand-in for the XL compiler's de.bramelin.xl.compiler.scope.BlockScope: the scope of a block and its local variables.
package de.bramelin.xl.compiler.scope;

import antlr.collections.AST;

import de.bramelin.reflect.Type;
import de.bramelin.xl.compiler.Compiler;
import de.bramelin.xl.expr.Expression;
import de.bramelin.xl.property.CompiletimeModel;
import de.bramelin.xl.util.ObjectList;

public class BlockScope extends Scope
{
	private final Expression block;
	private final ObjectList<Local> locals = new ObjectList<Local> ();
	private boolean useNewScopeForQueries;

	/** block: the expression whose locals this scope holds, maybe null. */
	public BlockScope (Scope enclosing, Expression block)
	{
		super (enclosing);
		this.block = block;
	}

	public Local declareLocal (String name, long modifiers, Type<?> type, AST position)
	{
		Local l = new Local (name, modifiers, type);
		locals.add (l);
		return l;
	}

	/** Hands the locals of this scope over to scope, which keeps them declared from now on. */
	public void receiveLocals (BlockScope scope, AST position)
	{
		scope.locals.addAll (locals);
		locals.clear ();
	}

	/** The scope of the enclosing method, null outside a method. */
	public MethodScope getMethodScope ()
	{
		Scope s = this;
		while (s != null && !(s instanceof MethodScope))
		{
			s = s.getEnclosingScope ();
		}
		return (MethodScope) s;
	}

	public CompiletimeModel getPropertyModel (Type<?> type, Compiler compiler, AST position)
	{
		return compiler.getPropertyModel (type);
	}

	/** Whether a query in this scope gets a scope of its own. */
	public void setUseNewScopeForQueries (boolean value)
	{
		useNewScopeForQueries = value;
	}

	/** The last local declared as name is read. */
	@Override
	public Object findName (String name)
	{
		for (int i = locals.size () - 1; i >= 0; i--)
		{
			if (locals.get (i).getName ().equals (name))
			{
				return locals.get (i).createGet ();
			}
		}
		return null;
	}
}
