// Stand-in for the XL compiler's de.bramelin.xl.expr.GetLocal: reads a local variable.
package de.bramelin.xl.expr;

import de.bramelin.xl.compiler.scope.Local;

public class GetLocal extends Expression
{
	private final Local local;

	public GetLocal (Local local)
	{
		super (local.getType ());
		this.local = local;
	}

	/** The index-th local that this expression reads: it reads one. */
	public Local getLocal (int index)
	{
		if (index != 0)
		{
			throw new IndexOutOfBoundsException (index);
		}
		return local;
	}
}
