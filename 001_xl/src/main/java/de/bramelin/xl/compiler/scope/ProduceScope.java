/*
 * Scope whose current instance can be saved and restored: push stores getInstance on a stack, and
 * pop reinstates the most recently saved one, so calls must pair in last-in, first-out order.
 */
package de.bramelin.xl.compiler.scope;

import de.bramelin.xl.expr.Block;
import de.bramelin.xl.expr.ExpressionFactory;
import de.bramelin.xl.util.ObjectList;

public class ProduceScope extends InstanceScope
{
	private ObjectList<ExpressionFactory> producerStack
		= new ObjectList<ExpressionFactory> ();

	public ProduceScope (BlockScope enclosing, Local producer)
	{
		super (enclosing, new Block (), producer, 10, false);
	}

	public static ProduceScope get (Scope s)
	{
		// Walks outward through enclosing block scopes only; reaching any non-BlockScope first, a
		// null scope included, yields null.
		for (; !(s instanceof ProduceScope); s = s.getEnclosingScope ())
		{
			if (!(s instanceof BlockScope))
			{
				return null;
			}
		}
		return (ProduceScope) s;
	}

	public void push ()
	{
		producerStack.push (getInstance ());
	}

	public void pop ()
	{
		setInstance (producerStack.pop ());
	}
}
