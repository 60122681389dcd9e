// Stand-in for the XL compiler's de.bramelin.xl.compiler.scope.Scope: a level of name declarations inside an enclosing scope.
package de.bramelin.xl.compiler.scope;

public abstract class Scope
{
	private final Scope enclosing;

	protected Scope (Scope enclosing)
	{
		this.enclosing = enclosing;
	}

	public Scope getEnclosingScope ()
	{
		return enclosing;
	}

	/**
	 * What name stands for in this scope itself (an Expression, a Method or a Type), or null;
	 * a host scope such as the default imports overrides this.
	 */
	public Object findName (String name)
	{
		return null;
	}
}
