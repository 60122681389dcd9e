// Stand-in for the XL compiler's constant node de.bramelin.xl.expr.Constant.
package de.bramelin.xl.expr;

import java.lang.reflect.Array;

import de.bramelin.reflect.Type;
import de.bramelin.xl.compiler.BytecodeWriter;
import de.bramelin.xl.vmx.VMXState;

public class Constant extends Expression
{
	private final Object value;

	/** A null value of a primitive type stands for its default value. */
	public Constant (Type<?> type, Object value)
	{
		super (type);
		this.value = (value == null && type.getImplementationClass ().isPrimitive () && etype != 1)
			? Array.get (Array.newInstance (type.getImplementationClass (), 1), 0) : value;
	}

	@Override
	protected Object evaluateObjectImpl (VMXState s)
	{
		return value;
	}

	@Override
	protected void writeImpl (BytecodeWriter b, boolean asStatement)
	{
		if (asStatement)
		{
			return;
		}
		switch (etype)
		{
			case 2:
				b.visiticonst (((Boolean) value) ? 1 : 0);
				break;
			case 5:
				b.visiticonst ((Character) value);
				break;
			case 3:
			case 4:
			case 6:
				b.visiticonst (((Number) value).intValue ());
				break;
			default:
				b.visitLdcInsn (value);
		}
	}

	@Override
	public String toString ()
	{
		return super.toString () + "=" + value;
	}
}
