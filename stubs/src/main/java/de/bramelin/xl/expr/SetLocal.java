// Stand-in for the XL compiler's assignment to a local variable: its child gives the value, which is also the value of the node.
package de.bramelin.xl.expr;

import de.bramelin.xl.compiler.scope.Local;

public class SetLocal extends Expression
{
	public SetLocal (Local local)
	{
		super (local.getType ());
	}
}
