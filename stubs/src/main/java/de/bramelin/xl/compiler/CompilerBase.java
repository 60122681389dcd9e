// Stand-in for the XL compiler's de.bramelin.xl.compiler.CompilerBase: the compiler's record of the class being compiled.
package de.bramelin.xl.compiler;

import de.bramelin.reflect.Field;
import de.bramelin.xl.compiler.scope.MethodScope;
import de.bramelin.xl.expr.GetPattern;

public abstract class CompilerBase
{
	/** A module class being compiled. */
	public static class ClassInfo
	{
		/** The scope of the module's constructor. */
		public MethodScope moduleConstructorScope;
		/** The fields of the module, in the order of the constructor's parameters. */
		public Field[] moduleFields;
		/** The pattern declared by the module, once built. */
		public GetPattern pattern;
	}
}
