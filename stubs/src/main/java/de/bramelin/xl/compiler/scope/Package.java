// Stand-in for the XL compiler's de.bramelin.xl.compiler.scope.Package: a package being compiled.
package de.bramelin.xl.compiler.scope;

public class Package
{
	private final String name;

	public Package (String name)
	{
		this.name = name;
	}

	public String getName ()
	{
		return name;
	}
}
