// Stand-in for the XL compiler's de.bramelin.xl.compiler.scope.CompilationUnitScope: the scope of one source file inside its default imports.
package de.bramelin.xl.compiler.scope;

import de.bramelin.reflect.Annotation;
import de.bramelin.xl.compiler.Compiler;

public class CompilationUnitScope extends Scope
{
	private final Object xl16uScopeHandoff;

	/** xl16uScopeHandoff: the XL16U front end's hand-off for the unit (an XL16UCompilerScopeHandoff). */
	public CompilationUnitScope (Scope defaultImports, String source, Annotation[] annotations,
		Object xl16uScopeHandoff, Compiler compiler)
	{
		super (defaultImports);
		this.xl16uScopeHandoff = xl16uScopeHandoff;
	}

	public Object getXL16UScopeHandoff ()
	{
		return xl16uScopeHandoff;
	}
}
