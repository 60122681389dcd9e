// Stand-in for the XL compiler's de.bramelin.xl.compiler.scope.MethodScope: the scope of a method body, its parameters and break targets.
package de.bramelin.xl.compiler.scope;

import de.bramelin.reflect.Method;
import de.bramelin.reflect.Type;
import de.bramelin.xl.expr.Block;
import de.bramelin.xl.expr.Expression;
import de.bramelin.xl.util.ObjectList;

public class MethodScope extends BlockScope
{
	private final long modifiers;
	private final ObjectList<Local> parameters = new ObjectList<Local> ();
	private final ObjectList<String> targetLabels = new ObjectList<String> ();
	private final ObjectList<Integer> targetIds = new ObjectList<Integer> ();
	private int nextTargetId;

	public MethodScope (TypeScope enclosing, long modifiers)
	{
		super (enclosing, new Block ());
		this.modifiers = modifiers;
	}

	public Local declareParameter (String name, long modifiers, Type<?> type)
	{
		Local l = declareLocal (name, modifiers, type, null);
		parameters.add (l);
		return l;
	}

	/** Declares the method name with the parameters declared so far in the enclosing type. */
	public Method createAndDeclareMethod (String name, Type<?> returnType)
	{
		TypeScope t = (TypeScope) getEnclosingScope ();
		Type<?>[] types = new Type<?>[parameters.size ()];
		for (int i = 0; i < types.length; i++)
		{
			types[i] = parameters.get (i).getType ();
		}
		Method m = new Method (name, t.getDeclaredType (), returnType, types, (int) modifiers);
		t.declareMethod (m);
		return m;
	}

	/** Enters a statement that a Break with label (null: no label) can leave. */
	public void enterBreakTarget (String label)
	{
		targetLabels.push (label);
		targetIds.push (nextTargetId++);
	}

	/** The id of the innermost target with label (null: the innermost), -1 if none; continue targets are the same. */
	public int getTargetId (String label, boolean forContinue)
	{
		for (int i = targetIds.size () - 1; i >= 0; i--)
		{
			if (label == null || label.equals (targetLabels.get (i)))
			{
				return targetIds.get (i);
			}
		}
		return -1;
	}

	/** Leaves the innermost target; a block becomes the statement that its Breaks leave. */
	public void leave (Expression statement)
	{
		targetLabels.pop ();
		int id = targetIds.pop ();
		if (statement instanceof Block)
		{
			((Block) statement).setTargetId (id);
		}
	}
}
