// Stand-in for the XL compiler's expression node de.bramelin.xl.expr.Expression: a typed node with its child expressions.
package de.bramelin.xl.expr;

import antlr.collections.AST;

import de.bramelin.reflect.Type;
import de.bramelin.xl.compiler.BytecodeWriter;
import de.bramelin.xl.vmx.VMXState;

/**
 * The children form a list: getFirstExpression, then getNextExpression of each child. Only
 * constants are evaluated and written by the stand-in; the host compiler does the other nodes.
 */
public abstract class Expression
{
	public static final Expression[] EXPR_0 = new Expression[0];

	/** The type id of the expression's type (see Type.getTypeId). */
	public int etype;

	private Type<?> type;
	private Expression first, last, next;
	private int count;
	private AST ast;

	protected Expression (Type<?> type)
	{
		setType (type);
	}

	/** A constant of type; a null value stands for the type's default value. */
	public static Expression createConst (Type<?> type, Object value)
	{
		return new Constant (type, value);
	}

	public Type<?> getType ()
	{
		return type;
	}

	public void setType (Type<?> type)
	{
		this.type = type;
		etype = type.getTypeId ();
	}

	/** The source position the expression was compiled from, or null. */
	public AST getAST ()
	{
		return ast;
	}

	public void setAST (AST ast)
	{
		this.ast = ast;
	}

	/** Appends e as the last child and returns this expression. */
	public Expression add (Expression e)
	{
		if (first == null)
		{
			first = e;
		}
		else
		{
			last.next = e;
		}
		last = e;
		count++;
		return this;
	}

	public Expression getFirstExpression ()
	{
		return first;
	}

	public Expression getNextExpression ()
	{
		return next;
	}

	public int getExpressionCount ()
	{
		return count;
	}

	protected Object evaluateObjectImpl (VMXState s)
	{
		throw new UnsupportedOperationException (getClass ().getSimpleName () + " is evaluated by compiled code only");
	}

	public Object evaluateObject (VMXState s)
	{
		return evaluateObjectImpl (s);
	}

	/** The value, boxed for a primitive type. */
	public Object evaluateAsObject (VMXState s)
	{
		return evaluateObjectImpl (s);
	}

	public boolean evaluateBoolean (VMXState s)
	{
		return (Boolean) evaluateObjectImpl (s);
	}

	public char evaluateChar (VMXState s)
	{
		return (Character) evaluateObjectImpl (s);
	}

	private Number evaluateNumber (VMXState s)
	{
		Object v = evaluateObjectImpl (s);
		return (v instanceof Character) ? Integer.valueOf ((Character) v) : (Number) v;
	}

	public byte evaluateByte (VMXState s)
	{
		return evaluateNumber (s).byteValue ();
	}

	public short evaluateShort (VMXState s)
	{
		return evaluateNumber (s).shortValue ();
	}

	public int evaluateInt (VMXState s)
	{
		return evaluateNumber (s).intValue ();
	}

	public long evaluateLong (VMXState s)
	{
		return evaluateNumber (s).longValue ();
	}

	public float evaluateFloat (VMXState s)
	{
		return evaluateNumber (s).floatValue ();
	}

	public double evaluateDouble (VMXState s)
	{
		return evaluateNumber (s).doubleValue ();
	}

	/** Writes the code of this expression; asStatement: its value is not kept. */
	public void write (BytecodeWriter b, boolean asStatement)
	{
		writeImpl (b, asStatement);
	}

	protected void writeImpl (BytecodeWriter b, boolean asStatement)
	{
		throw new UnsupportedOperationException (getClass ().getSimpleName () + " is written by the host compiler");
	}

	@Override
	public String toString ()
	{
		StringBuilder b = new StringBuilder (getClass ().getSimpleName ()).append ('<').append (type).append ('>');
		if (first != null)
		{
			b.append ('(');
			for (Expression e = first; e != null; e = e.next)
			{
				b.append (e).append ((e.next != null) ? ", " : ")");
			}
		}
		return b.toString ();
	}
}
