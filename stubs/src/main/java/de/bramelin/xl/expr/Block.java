// Stand-in for the XL compiler's de.bramelin.xl.expr.Block: a block of statements, maybe a break target.
package de.bramelin.xl.expr;

import de.bramelin.reflect.Type;

public class Block extends Expression
{
	private boolean sequential;
	private int targetId = -1;

	public Block ()
	{
		super (Type.VOID);
	}

	/** A block whose statements run in sequence without a scope of their own. */
	public static Block createSequentialBlock ()
	{
		Block b = new Block ();
		b.sequential = true;
		return b;
	}

	public void setTargetId (int targetId)
	{
		this.targetId = targetId;
	}
}
