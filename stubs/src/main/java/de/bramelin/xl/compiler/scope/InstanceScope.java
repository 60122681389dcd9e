// Stand-in for the XL compiler's de.bramelin.xl.compiler.scope.InstanceScope: a block scope with an implicit instance whose methods are found by name.
package de.bramelin.xl.compiler.scope;

import de.bramelin.reflect.Reflection;
import de.bramelin.xl.expr.Block;
import de.bramelin.xl.expr.ExpressionFactory;

public class InstanceScope extends BlockScope
{
	private ExpressionFactory instance;

	public InstanceScope (BlockScope enclosing)
	{
		super (enclosing, null);
	}

	/** flags: the compiler's flags of the scope, which the stand-in does not use. */
	public InstanceScope (BlockScope enclosing, Block block, Local instance, int flags, boolean useNewScopeForQueries)
	{
		super (enclosing, block);
		this.instance = instance;
		setUseNewScopeForQueries (useNewScopeForQueries);
	}

	public ExpressionFactory getInstance ()
	{
		return instance;
	}

	public void setInstance (ExpressionFactory instance)
	{
		this.instance = instance;
	}

	/** A local, else a method of the instance's type. */
	@Override
	public Object findName (String name)
	{
		Object r = super.findName (name);
		return (r == null && instance != null && instance.getType () != null)
			? Reflection.findMethodInClasses (instance.getType (), name) : r;
	}
}
