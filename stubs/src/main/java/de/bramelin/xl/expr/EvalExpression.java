// Stand-in for the XL compiler's de.bramelin.xl.expr.EvalExpression: the base of nodes that evaluate and write themselves.
package de.bramelin.xl.expr;

import de.bramelin.reflect.Type;
import de.bramelin.xl.compiler.BytecodeWriter;
import de.bramelin.xl.vmx.VMXState;

public abstract class EvalExpression extends Expression
{
	protected EvalExpression (Type<?> type)
	{
		super (type);
	}

	@Override
	protected abstract Object evaluateObjectImpl (VMXState s);

	public abstract void link (boolean typeResolution);

	@Override
	protected abstract void writeImpl (BytecodeWriter b, boolean asStatement);
}
