/*
 * Builds an array whose length is the number of child expressions, either by interpreting the
 * children against a VM state or by emitting bytecode. Both paths walk the children in chain
 * order, putting the k-th child at index k and picking the typed store from the component type id.
 */
package de.bramelin.xl.expr;

import de.bramelin.reflect.Type;
import de.bramelin.xl.compiler.BytecodeWriter;
import de.bramelin.xl.vmx.VMXState;

import org.objectweb.asm.Opcodes;

public class ArrayInit extends EvalExpression
{
	public ArrayInit (Type type)
	{
		super (type);
	}

	@Override
	protected Object evaluateObjectImpl (VMXState s)
	{
		Type t = getType ();
		int n = getExpressionCount ();
		Object a = t.createArray (n);
		// n now becomes the store index, having served as the array length.
		n = 0;
		int componentTypeId = t.getComponentType ().getTypeId ();
		for (Expression e = getFirstExpression (); e != null; e = e.getNextExpression ())
		{
			// Each id selects the matching primitive or Object array cast and evaluate call; any
			// other id, such as 1, fails the assertion.
			switch (componentTypeId)
			{
				case 0: // object
					((Object[]) a) [n] = e.evaluateObject (s);
					break;
				case 2: // boolean
					((boolean[]) a) [n] = e.evaluateBoolean (s);
					break;
				case 3: // byte
					((byte[]) a) [n] = e.evaluateByte (s);
					break;
				case 4: // short
					((short[]) a) [n] = e.evaluateShort (s);
					break;
				case 5: // char
					((char[]) a) [n] = e.evaluateChar (s);
					break;
				case 6: // int
					((int[]) a) [n] = e.evaluateInt (s);
					break;
				case 7: // long
					((long[]) a) [n] = e.evaluateLong (s);
					break;
				case 8: // float
					((float[]) a) [n] = e.evaluateFloat (s);
					break;
				case 9: // double
					((double[]) a) [n] = e.evaluateDouble (s);
					break;
				default:
					throw new AssertionError ();
			}
			n++;
		}
		return a;
	}

	@Override
	public void link (boolean typeResolution)
	{
	}

	@Override
	protected void writeImpl (BytecodeWriter b, boolean asStatement)
	{
		if (asStatement)
		{
			// Used as a statement, no array is created; each child is still written as a statement
			// so its side effects remain.
			for (Expression e = getFirstExpression ();
				 e != null; e = e.getNextExpression ())
			{
				e.write (b, true);
			}
		}
		else
		{
			b.visiticonst (getExpressionCount ());
			b.visitNewArray (getType ().getComponentType ());
			int i = 0;
			for (Expression e = getFirstExpression ();
				 e != null; e = e.getNextExpression (), i++)
			{
				// a new array already holds default values, so constant defaults need no store
				boolean skip = false;
				if (e instanceof Constant)
				{
					// A constant's value needs no VM state, so null is passed.
					Object c = e.evaluateAsObject (null);
					switch (e.etype)
					{
						case 0: // object
							skip = (c == null);
							break;
						case 2: // boolean
							skip = Boolean.FALSE.equals (c);
							break;
						case 5: // char
							skip = (((Character) c).charValue () == 0);
							break;
						case 3: // byte
						case 4: // short
						case 6: // int
						case 7: // long
							skip = (((Number) c).longValue () == 0);
							break;
						case 8: // float
							// Float.equals compares bits, so -0.0f is not skipped and is still
							// stored, because it differs from the default 0.0f.
							skip = ((Float) c).equals (0f);
							break;
						case 9: // double
							skip = ((Double) c).equals (0d);
							break;
					}
				}
				if (!skip)
				{
					// DUP keeps the array reference on the stack beneath index and value, so it
					// survives the store for the next element and as the result.
					b.visitInsn (Opcodes.DUP);
					b.visiticonst (i);
					e.write (b, false);
					b.visitAStore (e.etype);
				}
			}
		}
	}
}
