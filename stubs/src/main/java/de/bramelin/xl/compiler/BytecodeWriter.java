// Stand-in for the XL compiler's de.bramelin.xl.compiler.BytecodeWriter: writes instructions into an ASM method visitor.
package de.bramelin.xl.compiler;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import de.bramelin.reflect.Type;

public class BytecodeWriter
{
	private static final int[] ARRAY_STORES = {Opcodes.AASTORE, 0, Opcodes.BASTORE, Opcodes.BASTORE,
		Opcodes.SASTORE, Opcodes.CASTORE, Opcodes.IASTORE, Opcodes.LASTORE, Opcodes.FASTORE, Opcodes.DASTORE};
	private static final int[] ARRAY_TYPES = {0, 0, Opcodes.T_BOOLEAN, Opcodes.T_BYTE, Opcodes.T_SHORT,
		Opcodes.T_CHAR, Opcodes.T_INT, Opcodes.T_LONG, Opcodes.T_FLOAT, Opcodes.T_DOUBLE};

	private final MethodVisitor mv;

	public BytecodeWriter (MethodVisitor mv)
	{
		this.mv = mv;
	}

	public void visitInsn (int opcode)
	{
		mv.visitInsn (opcode);
	}

	/** Pushes the int value with the shortest instruction. */
	public void visiticonst (int value)
	{
		if (value >= -1 && value <= 5)
		{
			mv.visitInsn (Opcodes.ICONST_0 + value);
		}
		else if (value == (byte) value)
		{
			mv.visitIntInsn (Opcodes.BIPUSH, value);
		}
		else if (value == (short) value)
		{
			mv.visitIntInsn (Opcodes.SIPUSH, value);
		}
		else
		{
			mv.visitLdcInsn (value);
		}
	}

	/** Pushes a constant: null, a Class, a String or a boxed number. */
	public void visitLdcInsn (Object value)
	{
		if (value == null)
		{
			mv.visitInsn (Opcodes.ACONST_NULL);
		}
		else
		{
			mv.visitLdcInsn ((value instanceof Class) ? org.objectweb.asm.Type.getType ((Class<?>) value) : value);
		}
	}

	/** Creates an array of component type from the length on the stack. */
	public void visitNewArray (Type<?> componentType)
	{
		if (componentType.getTypeId () == 0)
		{
			mv.visitTypeInsn (Opcodes.ANEWARRAY, org.objectweb.asm.Type.getInternalName (componentType.getImplementationClass ()));
		}
		else
		{
			mv.visitIntInsn (Opcodes.NEWARRAY, ARRAY_TYPES[componentType.getTypeId ()]);
		}
	}

	/** Stores into an array whose component has the type id etype. */
	public void visitAStore (int etype)
	{
		mv.visitInsn (ARRAY_STORES[etype]);
	}
}
