// Stand-in for the XL compiler's de.bramelin.xl.compiler.Resolvable: a declaration the compiler resolves later.
package de.bramelin.xl.compiler;

public interface Resolvable
{
	void resolve ();
}
